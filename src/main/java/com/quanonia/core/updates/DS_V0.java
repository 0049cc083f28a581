/*
 * Describes schema version 0 as constants. Each nested class defines column descriptors, each with
 * a name, a type string and optional PrimaryKey or NotNull flags, and then one Tabd that groups
 * them under a table name in Kdb.Rece. Each Tabd array lists its columns in the same order the
 * fields are declared. The class is final and package-private, so only code in this package reads
 * these descriptors.
 */
package com.quanonia.core.updates;

import com.quanonia.core.dal.DataAccessLayer.Cold;
import com.quanonia.core.dal.DataAccessLayer.Tabd;
import com.quanonia.core.dal.Kdb;

final class DS_V0 {
    /**
     * Schema version number that these descriptors belong to.
     */
    public static final int ver = 0;

    public static final class VersionInfoList {
        /**
         * PrimaryKey and NotNull are chained on the new Cold, so the field holds whatever that
         * chain returns.
         */
        public static final Cold coldId = new Cold("Id", "Int32").PrimaryKey();
        /**
         * TableName and TableVersion are required, and LastModified is optional.
         */
        public static final Cold coldTableName = new Cold("TableName", "String").NotNull();
        public static final Cold coldTableVersion = new Cold("TableVersion", "Int32").NotNull();
        public static final Cold coldLastModified = new Cold("LastModified", "Int32");
        /**
         * Static fields initialize in textual order, so the Cold fields above must come before
         * tabd. If they were moved below it, the array would capture nulls.
         */
        public static final Tabd tabd = new Tabd(Kdb.Rece, "VersionInfoList", new Cold[] { coldId, coldTableName, coldTableVersion, coldLastModified });
    }

    public static final class ResultTrackDataList {
        public static final Cold coldId = new Cold("Id", "Int32").PrimaryKey();
        /**
         * This table declares LastModified with the type DateTime, while the other tables here use
         * Int32 for it.
         */
        public static final Cold coldLastModified = new Cold("LastModified", "DateTime");
        public static final Cold coldResultData = new Cold("ResultData", "Int32");
        /**
         * The Tabd is built after its three columns, following the same ordering rule as every
         * table in this class.
         */
        public static final Tabd tabd = new Tabd(Kdb.Rece, "ResultTrackDataList", new Cold[] { coldId, coldLastModified, coldResultData });
    }

    public static final class ResultDataList {
        /**
         * Apart from Id, no column in this table carries PrimaryKey or NotNull, so every other
         * column is declared without flags.
         */
        public static final Cold coldId = new Cold("Id", "Int32").PrimaryKey();
        public static final Cold coldMetaDataId = new Cold("MetaDataId", "Int32");
        public static final Cold coldAssignmentId = new Cold("AssignmentId", "Int32");
        public static final Cold coldResultData = new Cold("ResultData", "String");
        public static final Cold coldSubmitted = new Cold("Submitted", "Int32");
        public static final Cold coldLastModified = new Cold("LastModified", "Int32");
        public static final Cold coldSentDate = new Cold("SentDate", "Int32");
        public static final Cold coldDelayedSynchNeeded = new Cold("DelayedSynchNeeded", "Int32");
        public static final Cold coldResultGuid = new Cold("ResultGuid", "String");
        public static final Tabd tabd = new Tabd(Kdb.Rece, "ResultDataList", new Cold[] { coldId, coldMetaDataId, coldAssignmentId, coldResultData, coldSubmitted, coldLastModified, coldSentDate, coldDelayedSynchNeeded, coldResultGuid });
    }

    public static final class MobileClientConfigurations {
        /**
         * The key is a String, so configuration rows are addressed by text ids rather than
         * numbers.
         */
        public static final Cold coldId = new Cold("Id", "String").PrimaryKey();
        public static final Cold coldValue = new Cold("Value", "String");
        public static final Tabd tabd = new Tabd(Kdb.Rece, "MobileClientConfigurations", new Cold[] { coldId, coldValue });
    }

    public static final class MobileClientConfigurationAttachment {
        public static final Cold coldId = new Cold("Id", "Int32").PrimaryKey();
        /**
         * AttachmentType is required both here and in AttachmentList.
         */
        public static final Cold coldAttachmentType = new Cold("AttachmentType", "Int32").NotNull();
        /**
         * Data is declared with the type string Byte[], the only such column in this version.
         */
        public static final Cold coldData = new Cold("Data", "Byte[]");
        public static final Tabd tabd = new Tabd(Kdb.Rece, "MobileClientConfigurationAttachment", new Cold[] { coldId, coldAttachmentType, coldData });
    }

    public static final class MetaDataList {
        public static final Cold coldId = new Cold("Id", "Int32").PrimaryKey();
        /**
         * FormId, Version and MetaData are NotNull, while Valid may be left empty.
         */
        public static final Cold coldFormId = new Cold("FormId", "Int32").NotNull();
        public static final Cold coldVersion = new Cold("Version", "Int32").NotNull();
        public static final Cold coldMetaData = new Cold("MetaData", "String").NotNull();
        public static final Cold coldValid = new Cold("Valid", "Int32");
        public static final Tabd tabd = new Tabd(Kdb.Rece, "MetaDataList", new Cold[] { coldId, coldFormId, coldVersion, coldMetaData, coldValid });
    }

    public static final class FormList {
        /**
         * Status and Version are required, and Description is optional.
         */
        public static final Cold coldId = new Cold("Id", "Int32").PrimaryKey();
        public static final Cold coldDescription = new Cold("Description", "String");
        public static final Cold coldStatus = new Cold("Status", "Int32").NotNull();
        public static final Cold coldVersion = new Cold("Version", "Int32").NotNull();
        public static final Tabd tabd = new Tabd(Kdb.Rece, "FormList", new Cold[] { coldId, coldDescription, coldStatus, coldVersion });
    }

    public static final class ColumnDefList {
        /**
         * No column here calls PrimaryKey, so this table declares no key.
         */
        public static final Cold coldTableName = new Cold("TableName", "String");
        public static final Cold coldColumnName = new Cold("ColumnName", "String");
        public static final Cold coldColumnId = new Cold("ColumnId", "Int32");
        public static final Tabd tabd = new Tabd(Kdb.Rece, "ColumnDefList", new Cold[] { coldTableName, coldColumnName, coldColumnId });
    }

    public static final class AttachmentList {
        public static final Cold coldId = new Cold("Id", "Int32").PrimaryKey();
        /**
         * AttachmentGuid and AttachmentType are required, while CheckSum and ResultId may be
         * missing.
         */
        public static final Cold coldAttachmentGuid = new Cold("AttachmentGuid", "String").NotNull();
        public static final Cold coldCheckSum = new Cold("CheckSum", "String");
        public static final Cold coldAttachmentType = new Cold("AttachmentType", "Int32").NotNull();
        public static final Cold coldResultId = new Cold("ResultId", "Int32");
        public static final Tabd tabd = new Tabd(Kdb.Rece, "AttachmentList", new Cold[] { coldId, coldAttachmentGuid, coldCheckSum, coldAttachmentType, coldResultId });
    }

    public static final class AssignmentDataList {
        /**
         * With eleven columns this is the widest table here. Besides the key, FormId, Status,
         * Version and AssignmentOrder are the required fields.
         */
        public static final Cold coldId = new Cold("Id", "Int32").PrimaryKey();
        public static final Cold coldFormId = new Cold("FormId", "Int32").NotNull();
        public static final Cold coldStartDate = new Cold("StartDate", "Int32");
        public static final Cold coldEndDate = new Cold("EndDate", "Int32");
        public static final Cold coldDescription = new Cold("Description", "String");
        public static final Cold coldReferenceTable = new Cold("ReferenceTable", "String");
        public static final Cold coldReferenceRow = new Cold("ReferenceRow", "Int32");
        public static final Cold coldStatus = new Cold("Status", "Int32").NotNull();
        public static final Cold coldVersion = new Cold("Version", "Int32").NotNull();
        public static final Cold coldAssignmentOrder = new Cold("AssignmentOrder", "Int32").NotNull();
        public static final Cold coldExtendedAssignmentInfo = new Cold("ExtendedAssignmentInfo", "String");
        public static final Tabd tabd = new Tabd(Kdb.Rece, "AssignmentDataList", new Cold[] { coldId, coldFormId, coldStartDate, coldEndDate, coldDescription, coldReferenceTable, coldReferenceRow, coldStatus, coldVersion, coldAssignmentOrder, coldExtendedAssignmentInfo });
    }
}
