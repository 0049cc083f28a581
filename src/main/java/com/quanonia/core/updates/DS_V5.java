/*
 * Declares twelve table layouts as static constants and tags them with the number 5 in ver. Each
 * nested class builds DataAccessLayer.Cold values from a name string and a type string such as
 * "Int32" or "DateTime". Some of these are chained through PrimaryKey(), NotNull() or
 * Default(...). Each class then gathers its Colds into one DataAccessLayer.Tabd, together with a
 * Kdb value and a table name. The outer rgtabd array collects eleven of those Tabd values and
 * leaves out the __schema layout in Schema. Nothing here runs until a class is first touched, when
 * its static initializer builds every value.
 */
package com.quanonia.core.updates;

import com.quanonia.core.dal.DataAccessLayer;
import com.quanonia.core.dal.Kdb;

public class DS_V5 {
    /**
     * This is a static final int set from a literal, so the compiler inlines it into callers.
     * Reading ver therefore does not initialise DS_V5 and does not load any nested class.
     */
    public static final int ver = 5;
    /**
     * Reading rgtabd initialises DS_V5, which touches each listed nested class and runs its static
     * initializer, so this line builds every Cold and Tabd in those eleven classes. The order runs
     * from AssignmentDataList to Rfsr and Schema.tabd is absent, so anything that walks the array
     * sees tables in that order and never reaches __schema.
     */
    public static final DataAccessLayer.Tabd[] rgtabd =
            new DataAccessLayer.Tabd[] {
                    AssignmentDataList.tabd, FormList.tabd, MetaDataList.tabd, ResultDataList.tabd,
                    VersionInfoList.tabd, MobileClientConfigurations.tabd, MobileClientConfigurationAttachment.tabd,
                    ColumnDefList.tabd, ResultTrackDataList.tabd, AttachmentList.tabd, Rfsr.tabd };

    public final static class AssignmentDataList {
        public static final DataAccessLayer.Cold coldId = new DataAccessLayer.Cold("Id", "Int32").PrimaryKey();
        public static final DataAccessLayer.Cold coldFormId = new DataAccessLayer.Cold("FormId", "Int32").NotNull();
        public static final DataAccessLayer.Cold coldStartDate = new DataAccessLayer.Cold("StartDate", "DateTime");
        public static final DataAccessLayer.Cold coldEndDate = new DataAccessLayer.Cold("EndDate", "DateTime");
        public static final DataAccessLayer.Cold coldDescription = new DataAccessLayer.Cold("Description", "String");
        public static final DataAccessLayer.Cold coldStatus = new DataAccessLayer.Cold("Status", "Int32");
        /**
         * Static fields initialise in textual order, so tabd has to stay below the Cold fields it
         * lists; placed above them, the array would capture nulls. The columns appear in the array
         * in the order given here, with Id first.
         */
        public static final DataAccessLayer.Tabd tabd = new DataAccessLayer.Tabd(Kdb.Fova, "AssignmentDataList", new DataAccessLayer.Cold[] { coldId, coldFormId, coldStartDate, coldEndDate, coldDescription, coldStatus });
    }

    /**
     * This is the smallest layout: an Int32 primary key and a free-text Description.
     */
    public final static class FormList {
        public static final DataAccessLayer.Cold coldId = new DataAccessLayer.Cold("Id", "Int32").PrimaryKey();
        public static final DataAccessLayer.Cold coldDescription = new DataAccessLayer.Cold("Description", "String");
        public static final DataAccessLayer.Tabd tabd = new DataAccessLayer.Tabd(Kdb.Fova, "FormList", new DataAccessLayer.Cold[] { coldId, coldDescription });
    }

    /**
     * FormId and MetaData are both marked NotNull, while Status carries no mark.
     */
    public final static class MetaDataList {
        public static final DataAccessLayer.Cold coldId = new DataAccessLayer.Cold("Id", "Int32").PrimaryKey();
        public static final DataAccessLayer.Cold coldFormId = new DataAccessLayer.Cold("FormId", "Int32").NotNull();
        public static final DataAccessLayer.Cold coldMetaData = new DataAccessLayer.Cold("MetaData", "String").NotNull();
        public static final DataAccessLayer.Cold coldStatus = new DataAccessLayer.Cold("Status", "Int32");
        public static final DataAccessLayer.Tabd tabd = new DataAccessLayer.Tabd(Kdb.Fova, "MetaDataList", new DataAccessLayer.Cold[] { coldId, coldFormId, coldMetaData, coldStatus });
    }

    /**
     * This is one of four layouts given Kdb.Rece rather than Kdb.Fova; the other three are
     * MobileClientConfigurations, ResultTrackDataList and AttachmentList.
     */
    public final static class ResultDataList {
        public static final DataAccessLayer.Cold coldId = new DataAccessLayer.Cold("Id", "Int32").PrimaryKey();
        /**
         * MetaDataId and AssignmentId are plain Int32 columns with no marks, and nothing in this
         * layout ties them to the ids of MetaDataList or AssignmentDataList.
         */
        public static final DataAccessLayer.Cold coldMetaDataId = new DataAccessLayer.Cold("MetaDataId", "Int32");
        public static final DataAccessLayer.Cold coldAssignmentId = new DataAccessLayer.Cold("AssignmentId", "Int32");
        public static final DataAccessLayer.Cold coldResultData = new DataAccessLayer.Cold("ResultData", "String");
        public static final DataAccessLayer.Cold coldDraftData = new DataAccessLayer.Cold("DraftData", "String");
        public static final DataAccessLayer.Cold coldSubmitted = new DataAccessLayer.Cold("Submitted", "Int32");
        public static final DataAccessLayer.Cold coldLastModified = new DataAccessLayer.Cold("LastModified", "DateTime");
        public static final DataAccessLayer.Cold coldSentDate = new DataAccessLayer.Cold("SentDate", "DateTime");
        public static final DataAccessLayer.Cold coldDelayedSynchNeeded = new DataAccessLayer.Cold("DelayedSynchNeeded", "Int32").NotNull();
        public static final DataAccessLayer.Cold coldResultGuid = new DataAccessLayer.Cold("ResultGuid", "String").NotNull();
        public static final DataAccessLayer.Cold coldRdtName = new DataAccessLayer.Cold("RdtName", "String");
        /**
         * This is the only Cold in the file given a Default, and the value is passed as the string
         * "0" even though the type name is "Boolean".
         */
        public static final DataAccessLayer.Cold coldFTriggerSync = new DataAccessLayer.Cold("fTriggerSync", "Boolean").NotNull().Default("0");
        /**
         * With twelve columns this is the widest layout in the file, and its array runs from Id to
         * fTriggerSync in declaration order.
         */
        public static final DataAccessLayer.Tabd tabd = new DataAccessLayer.Tabd(Kdb.Rece, "ResultDataList", new DataAccessLayer.Cold[] { coldId, coldMetaDataId, coldAssignmentId, coldResultData, coldDraftData, coldSubmitted, coldLastModified, coldSentDate, coldDelayedSynchNeeded, coldResultGuid, coldRdtName, coldFTriggerSync });
    }

    public final static class VersionInfoList {
        /**
         * The table is keyed by a String TableName rather than an Int32 Id, so each row is
         * identified by a name.
         */
        public static final DataAccessLayer.Cold coldTableName = new DataAccessLayer.Cold("TableName", "String").PrimaryKey();
        public static final DataAccessLayer.Cold coldTableVersion = new DataAccessLayer.Cold("TableVersion", "Int32").NotNull();
        public static final DataAccessLayer.Tabd tabd = new DataAccessLayer.Tabd(Kdb.Fova, "VersionInfoList", new DataAccessLayer.Cold[] { coldTableName, coldTableVersion });
    }

    public final static class MobileClientConfigurations {
        /**
         * Like VersionInfoList, this table takes a String primary key, and Value carries no mark.
         */
        public static final DataAccessLayer.Cold coldId = new DataAccessLayer.Cold("Id", "String").PrimaryKey();
        public static final DataAccessLayer.Cold coldValue = new DataAccessLayer.Cold("Value", "String");
        public static final DataAccessLayer.Tabd tabd = new DataAccessLayer.Tabd(Kdb.Rece, "MobileClientConfigurations", new DataAccessLayer.Cold[] { coldId, coldValue });
    }

    public final static class MobileClientConfigurationAttachment {
        public static final DataAccessLayer.Cold coldId = new DataAccessLayer.Cold("Id", "Int32").PrimaryKey();
        public static final DataAccessLayer.Cold coldAttachmentType = new DataAccessLayer.Cold("AttachmentType", "Int32").NotNull();
        /**
         * This column holds data under the type name "Byte[]", the only column in the file with
         * that type.
         */
        public static final DataAccessLayer.Cold coldData = new DataAccessLayer.Cold("Data", "Byte[]");
        public static final DataAccessLayer.Tabd tabd = new DataAccessLayer.Tabd(Kdb.Fova, "MobileClientConfigurationAttachment", new DataAccessLayer.Cold[] { coldId, coldAttachmentType, coldData });
    }

    /**
     * No Cold in this class calls PrimaryKey() or NotNull(), so all three columns are left
     * unmarked.
     */
    public final static class ColumnDefList {
        public static final DataAccessLayer.Cold coldTableName = new DataAccessLayer.Cold("TableName", "String");
        public static final DataAccessLayer.Cold coldColumnName = new DataAccessLayer.Cold("ColumnName", "String");
        public static final DataAccessLayer.Cold coldColumnId = new DataAccessLayer.Cold("ColumnId", "Int32");
        public static final DataAccessLayer.Tabd tabd = new DataAccessLayer.Tabd(Kdb.Fova, "ColumnDefList", new DataAccessLayer.Cold[] { coldTableName, coldColumnName, coldColumnId });
    }

    public final static class ResultTrackDataList {
        public static final DataAccessLayer.Cold coldId = new DataAccessLayer.Cold("Id", "Int32").PrimaryKey();
        public static final DataAccessLayer.Cold coldLastModified = new DataAccessLayer.Cold("LastModified", "DateTime");
        /**
         * ResultData is typed "Char" here, unlike the "String" column of the same name in
         * ResultDataList.
         */
        public static final DataAccessLayer.Cold coldResultData = new DataAccessLayer.Cold("ResultData", "Char");
        public static final DataAccessLayer.Tabd tabd = new DataAccessLayer.Tabd(Kdb.Rece, "ResultTrackDataList", new DataAccessLayer.Cold[] { coldId, coldLastModified, coldResultData });
    }

    public final static class AttachmentList {
        public static final DataAccessLayer.Cold coldId = new DataAccessLayer.Cold("Id", "Int32").PrimaryKey();
        public static final DataAccessLayer.Cold coldAttachmentGuid = new DataAccessLayer.Cold("AttachmentGuid", "String").NotNull();
        public static final DataAccessLayer.Cold coldCheckSum = new DataAccessLayer.Cold("CheckSum", "String");
        public static final DataAccessLayer.Cold coldAttachmentType = new DataAccessLayer.Cold("AttachmentType", "Int32").NotNull();
        /**
         * ResultId is an Int32 with no mark and no declared tie to ResultDataList. AttachmentGuid
         * and AttachmentType are the columns marked NotNull.
         */
        public static final DataAccessLayer.Cold coldResultId = new DataAccessLayer.Cold("ResultId", "Int32");
        public static final DataAccessLayer.Tabd tabd = new DataAccessLayer.Tabd(Kdb.Rece, "AttachmentList", new DataAccessLayer.Cold[] { coldId, coldAttachmentGuid, coldCheckSum, coldAttachmentType, coldResultId });
    }

    /**
     * This layout is for a table named "__schema", and its Colds name a table, a column, a type
     * name, a primary-key flag, a position and a not-null flag. Its tabd is not in rgtabd, so
     * reading rgtabd does not initialise this class; code has to reference Schema directly.
     */
    public final static class Schema {
        public static final DataAccessLayer.Cold coldDbals = new DataAccessLayer.Cold("Dbals", "String").PrimaryKey();
        /**
         * Dbals, Tabn and Coln each call PrimaryKey(), which makes this the only layout in the
         * file with more than one Cold marked that way.
         */
        public static final DataAccessLayer.Cold coldTabn = new DataAccessLayer.Cold("Tabn", "String").PrimaryKey();
        public static final DataAccessLayer.Cold coldColn = new DataAccessLayer.Cold("Coln", "String").PrimaryKey();
        public static final DataAccessLayer.Cold coldTypn = new DataAccessLayer.Cold("Typn", "String").NotNull();
        public static final DataAccessLayer.Cold coldfPk = new DataAccessLayer.Cold("fPk", "Boolean").NotNull();
        public static final DataAccessLayer.Cold coldIcol = new DataAccessLayer.Cold("Icol", "Int32").NotNull();
        public static final DataAccessLayer.Cold coldfNotNull = new DataAccessLayer.Cold("fNotNull", "Int32").NotNull();
        public static final DataAccessLayer.Tabd tabd = new DataAccessLayer.Tabd(Kdb.Fova, "__schema", new DataAccessLayer.Cold[] { coldDbals, coldTabn, coldColn, coldTypn, coldfPk, coldIcol, coldfNotNull });
    }

    /**
     * Rfsr is the last entry in rgtabd. All four of its Colds are marked: Id with PrimaryKey() and
     * the other three with NotNull().
     */
    public final static class Rfsr {
        public static final DataAccessLayer.Cold coldId = new DataAccessLayer.Cold("Id", "Int32").PrimaryKey();
        public static final DataAccessLayer.Cold coldStName = new DataAccessLayer.Cold("StName", "String").NotNull();
        public static final DataAccessLayer.Cold coldRfsil = new DataAccessLayer.Cold("Rfsil", "String").NotNull();
        public static final DataAccessLayer.Cold coldIdMetadata = new DataAccessLayer.Cold("IdMetadata", "Int32").NotNull();
        public static final DataAccessLayer.Tabd tabd = new DataAccessLayer.Tabd(Kdb.Fova, "Rfsr", new DataAccessLayer.Cold[] { coldId, coldStName, coldRfsil, coldIdMetadata });
    }
}
