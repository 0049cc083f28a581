/*
 * Declares, as static constants, the table layouts for schema version 8. Each nested class builds
 * its column descriptors (Cold) with chained PrimaryKey, NotNull and Default calls, then wraps
 * them in a Tabd with a Kdb value and a table name. The rgtabd array gathers twelve of these Tabd
 * constants so the layout can be walked as one list. Everything is built during class
 * initialization, so nothing needs to be called in any order before the constants are read.
 */
package com.quanonia.core.updates;

import com.quanonia.core.dal.DataAccessLayer.Cold;
import com.quanonia.core.dal.DataAccessLayer.Tabd;
import com.quanonia.core.dal.Kdb;

public class DS_V8 {
    /**
     * Version number for the layouts in this class; it matches the V8 in the class name.
     */
    public static final int ver = 8;

    /**
     * Reading each nested class's tabd field here triggers that class's static initialization, so
     * every element is non-null once DS_V8 is initialized. The array holds twelve tables, seven
     * under Kdb.Fova and five under Kdb.Rece. Its order differs from the order of the class
     * declarations below, with Rfsr and Evir at the end. Schema.tabd is not one of its entries.
     */
    public static final Tabd[] rgtabd = new Tabd[] {
            AssignmentDataList.tabd,
            FormList.tabd,
            MetaDataList.tabd,
            ResultDataList.tabd,
            VersionInfoList.tabd,
            MobileClientConfigurations.tabd,
            MobileClientConfigurationAttachment.tabd,
            ColumnDefList.tabd,
            ResultTrackDataList.tabd,
            AttachmentList.tabd,
            Rfsr.tabd,
            Evir.tabd,
    };

    /**
     * Describes a table whose rows record one column each: a table name, a column name, a type
     * name, flags and an index.
     */
    public static final class Schema {
        /**
         * Three columns (Dbals, Tabn, Coln) carry PrimaryKey, so a row is identified by the three
         * values together.
         */
        public static final Cold coldDbals = new Cold("Dbals", "String").PrimaryKey();
        public static final Cold coldTabn  = new Cold("Tabn", "String").PrimaryKey();
        public static final Cold coldColn  = new Cold("Coln", "String").PrimaryKey();
        public static final Cold coldTypn  = new Cold("Typn", "String").NotNull();
        public static final Cold coldfPk   = new Cold("fPk", "Boolean").NotNull();
        public static final Cold coldIcol  = new Cold("Icol", "Int32").NotNull();
        /**
         * Unlike coldfPk, which is Boolean, this flag column is declared Int32.
         */
        public static final Cold coldfNotNull = new Cold("fNotNull", "Int32").NotNull();

        /**
         * Column order in each Cold array follows the order of the field declarations above it.
         */
        public static final Tabd tabd = new Tabd(Kdb.Fova, "__schema", new Cold[] {
                coldDbals, coldTabn, coldColn, coldTypn, coldfPk, coldIcol, coldfNotNull
        });
    }

    /**
     * Each table class creates its own Cold instances, so two columns named "Id" in different
     * classes are separate objects.
     */
    public static final class AssignmentDataList {
        public static final Cold coldId = new Cold("Id", "Int32").PrimaryKey();
        public static final Cold coldFormId = new Cold("FormId", "Int32").NotNull();
        public static final Cold coldStartDate = new Cold("StartDate", "DateTime");
        public static final Cold coldEndDate = new Cold("EndDate", "DateTime");
        public static final Cold coldDescription = new Cold("Description", "String");
        public static final Cold coldStatus = new Cold("Status", "Int32");

        /**
         * Only FormId is NotNull here; the dates, description and status may be empty.
         */
        public static final Tabd tabd = new Tabd(Kdb.Fova, "AssignmentDataList", new Cold[] {
                coldId, coldFormId, coldStartDate, coldEndDate, coldDescription, coldStatus
        });
    }

    public static final class FormList {
        public static final Cold coldId = new Cold("Id", "Int32").PrimaryKey();
        public static final Cold coldDescription = new Cold("Description", "String");
        /**
         * The default is passed as the text "false" rather than a Java boolean, and the column is
         * also NotNull.
         */
        public static final Cold coldFHidden = new Cold("FHidden", "Boolean").NotNull().Default("false");

        public static final Tabd tabd = new Tabd(Kdb.Fova, "FormList", new Cold[] {
                coldId, coldDescription, coldFHidden
        });
    }

    /**
     * MetaData is NotNull while Status is not.
     */
    public static final class MetaDataList {
        public static final Cold coldId = new Cold("Id", "Int32").PrimaryKey();
        public static final Cold coldFormId = new Cold("FormId", "Int32").NotNull();
        public static final Cold coldMetaData = new Cold("MetaData", "String").NotNull();
        public static final Cold coldStatus = new Cold("Status", "Int32");

        public static final Tabd tabd = new Tabd(Kdb.Fova, "MetaDataList", new Cold[] {
                coldId, coldFormId, coldMetaData, coldStatus
        });
    }

    /**
     * All four columns are required: Id is the key and the other three are NotNull.
     */
    public static final class Rfsr {
        public static final Cold coldId = new Cold("Id", "Int32").PrimaryKey();
        public static final Cold coldStName = new Cold("StName", "String").NotNull();
        public static final Cold coldRfsil = new Cold("Rfsil", "String").NotNull();
        public static final Cold coldIdMetadata = new Cold("IdMetadata", "Int32").NotNull();

        public static final Tabd tabd = new Tabd(Kdb.Fova, "Rfsr", new Cold[] {
                coldId, coldStName, coldRfsil, coldIdMetadata
        });
    }

    /**
     * Of the eleven columns after Id, only DelayedSynchNeeded, ResultGuid and fTriggerSync are
     * NotNull.
     */
    public static final class ResultDataList {
        public static final Cold coldId = new Cold("Id", "Int32").PrimaryKey();
        public static final Cold coldMetaDataId = new Cold("MetaDataId", "Int32");
        public static final Cold coldAssignmentId = new Cold("AssignmentId", "Int32");
        public static final Cold coldResultData = new Cold("ResultData", "String");
        public static final Cold coldDraftData = new Cold("DraftData", "String");
        public static final Cold coldSubmitted = new Cold("Submitted", "Int32");
        public static final Cold coldLastModified = new Cold("LastModified", "DateTime");
        public static final Cold coldSentDate = new Cold("SentDate", "DateTime");
        public static final Cold coldDelayedSynchNeeded = new Cold("DelayedSynchNeeded", "Int32").NotNull();
        public static final Cold coldResultGuid = new Cold("ResultGuid", "String").NotNull();
        public static final Cold coldRdtName = new Cold("RdtName", "String");
        /**
         * Same pattern as FormList's FHidden: a NotNull Boolean column with the textual default
         * "false".
         */
        public static final Cold coldFTriggerSync = new Cold("fTriggerSync", "Boolean").NotNull().Default("false");

        /**
         * Placed under Kdb.Rece, unlike the form and metadata tables above, which use Kdb.Fova.
         */
        public static final Tabd tabd = new Tabd(Kdb.Rece, "ResultDataList", new Cold[] {
                coldId, coldMetaDataId, coldAssignmentId, coldResultData, coldDraftData, coldSubmitted, coldLastModified,
                coldSentDate, coldDelayedSynchNeeded, coldResultGuid, coldRdtName, coldFTriggerSync
        });
    }

    /**
     * The key here is a String Id, not the Int32 Id that most other tables use.
     */
    public static final class MobileClientConfigurations {
        public static final Cold coldId = new Cold("Id", "String").PrimaryKey();
        public static final Cold coldValue = new Cold("Value", "String");

        public static final Tabd tabd = new Tabd(Kdb.Rece, "MobileClientConfigurations", new Cold[] {
                coldId, coldValue
        });
    }

    public static final class MobileClientConfigurationAttachment {
        public static final Cold coldId = new Cold("Id", "Int32").PrimaryKey();
        public static final Cold coldAttachmentType = new Cold("AttachmentType", "Int32").NotNull();
        /**
         * The Data column uses the type name "Byte[]" and has no NotNull, so it may be empty.
         */
        public static final Cold coldData = new Cold("Data", "Byte[]");

        public static final Tabd tabd = new Tabd(Kdb.Fova, "MobileClientConfigurationAttachment", new Cold[] {
                coldId, coldAttachmentType, coldData
        });
    }

    /**
     * None of the three columns is marked PrimaryKey, and none is NotNull.
     */
    public static final class ColumnDefList {
        public static final Cold coldTableName = new Cold("TableName", "String");
        public static final Cold coldColumnName = new Cold("ColumnName", "String");
        public static final Cold coldColumnId = new Cold("ColumnId", "Int32");

        public static final Tabd tabd = new Tabd(Kdb.Fova, "ColumnDefList", new Cold[] {
                coldTableName, coldColumnName, coldColumnId
        });
    }

    public static final class ResultTrackDataList {
        public static final Cold coldId = new Cold("Id", "Int32").PrimaryKey();
        public static final Cold coldLastModified = new Cold("LastModified", "DateTime");
        /**
         * ResultData is typed "Char" here, while ResultDataList declares a column of the same name
         * as "String".
         */
        public static final Cold coldResultData = new Cold("ResultData", "Char");

        public static final Tabd tabd = new Tabd(Kdb.Rece, "ResultTrackDataList", new Cold[] {
                coldId, coldLastModified, coldResultData
        });
    }

    /**
     * ResultGuid is NotNull here, matching ResultDataList's NotNull ResultGuid column of the same
     * name and type.
     */
    public static final class AttachmentList {
        public static final Cold coldId = new Cold("Id", "Int32").PrimaryKey();
        public static final Cold coldAttachmentGuid = new Cold("AttachmentGuid", "String").NotNull();
        public static final Cold coldCheckSum = new Cold("CheckSum", "String");
        public static final Cold coldAttachmentType = new Cold("AttachmentType", "Int32").NotNull();
        public static final Cold coldResultGuid = new Cold("ResultGuid", "String").NotNull();

        public static final Tabd tabd = new Tabd(Kdb.Rece, "AttachmentList", new Cold[] {
                coldId, coldAttachmentGuid, coldCheckSum, coldAttachmentType, coldResultGuid
        });
    }

    /**
     * Keyed by the String TableName, so each table name can appear in only one row.
     */
    public static final class VersionInfoList {
        public static final Cold coldTableName = new Cold("TableName", "String").PrimaryKey();
        public static final Cold coldTableVersion = new Cold("TableVersion", "Int32").NotNull();

        public static final Tabd tabd = new Tabd(Kdb.Fova, "VersionInfoList", new Cold[] {
                coldTableName, coldTableVersion
        });
    }

    public static final class Evir {
        public static final Cold coldId = new Cold("Id", "Int32").PrimaryKey();
        public static final Cold coldOidRdt = new Cold("OidRdt", "Int32");
        /**
         * VerMin and VerMax are both NotNull, while OidRdt may be empty.
         */
        public static final Cold coldVerMin = new Cold("VerMin", "Int32").NotNull();
        public static final Cold coldVerMax = new Cold("VerMax", "Int32").NotNull();

        public static final Tabd tabd = new Tabd(Kdb.Rece, "Evir", new Cold[] {
                coldId, coldOidRdt, coldVerMin, coldVerMax
        });
    }
}
