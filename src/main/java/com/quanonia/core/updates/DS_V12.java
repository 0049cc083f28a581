/*
 * Declares the database layout for schema version 12 as static data: each nested class holds one
 * table's column descriptors (Cold) and a table descriptor (Tabd) built from them, tagged with
 * either Kdb.Rece or Kdb.Fova. A column is described by a name, a type name given as a string, and
 * chained PrimaryKey, NotNull or Default markers. The rgtabd array gathers 17 of these table
 * descriptors in one place for code that walks the whole version. The Schema class is built the
 * same way but is not in rgtabd.
 */
package com.quanonia.core.updates;

import com.quanonia.core.dal.DataAccessLayer.Cold;
import com.quanonia.core.dal.DataAccessLayer.Tabd;
import com.quanonia.core.dal.Kdb;

public class DS_V12 {
    /**
     * Version number of this layout; it is the same 12 that appears in the class name, so keep the
     * two in step if this file is copied for another version.
     */
    public static final int ver = 12;

    /**
     * Reading each nested class's tabd field here triggers that class's static initialization, so
     * every entry is a built descriptor rather than null. The array order is not alphabetical and
     * not grouped by Kdb. Schema.tabd is not listed, so anything that loops over rgtabd never sees
     * the "__schema" table.
     */
    public static final Tabd[] rgtabd =
    {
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
        Updrs.tabd,
        Updpac.tabd,
        Bito.tabd,
        Topr.tabd,
        Texrs.tabd,
    };

    /**
     * Table under Kdb.Rece keyed by the Int32 column IdTopr, with one required DateTime. Nothing
     * here declares a link to Topr's Id.
     */
    public static final class Texrs {
        public static final Cold coldIdTopr = new Cold("IdTopr","Int32").PrimaryKey();
        public static final Cold coldDtuExcued = new Cold("dtuExcued","DateTime").NotNull();
        /**
         * Static fields are initialized in textual order, so the Cold fields must stay above tabd;
         * moving tabd first would put nulls into the column array. The same holds in every nested
         * class below.
         */
        public static final Tabd tabd = new Tabd(Kdb.Rece, "Texrs", new Cold[] {
                coldIdTopr,
                coldDtuExcued,
        });
    }

    /**
     * Kdb.Fova table keyed by an Int32 Id, with two required String columns.
     */
    public static final class Topr {
        public static final Cold coldId = new Cold("Id","Int32").PrimaryKey();
        public static final Cold coldStFormName = new Cold("StFormName","String").NotNull();
        public static final Cold coldStxmlRgtpar = new Cold("StxmlRgtpar","String").NotNull();
        public static final Tabd tabd = new Tabd(Kdb.Fova, "Topr", new Cold[] {
                coldId,
                coldStFormName,
                coldStxmlRgtpar,
        });
    }

    /**
     * The primary key is a String column, and the only other column is a required Int32.
     */
    public static final class Bito {
        public static final Cold coldGuidRdt = new Cold("GuidRdt","String").PrimaryKey();
        public static final Cold coldKbito = new Cold("Kbito","Int32").NotNull();
        public static final Tabd tabd = new Tabd(Kdb.Fova, "Bito", new Cold[] {
                coldGuidRdt,
                coldKbito,
        });
    }

    /**
     * The only table in this version with no column marked PrimaryKey. Its six columns without
     * NotNull (StMsg, the two OminX Int32 values, the two OdtuX DateTime values and FlpUpdpac) are
     * the ones allowed to be empty.
     */
    public static final class Updpac {
        public static final Cold coldKupst = new Cold("Kupst","Int32").NotNull();
        public static final Cold coldApver = new Cold("Apver","String").NotNull();
        public static final Cold coldUri = new Cold("Uri","String").NotNull();
        public static final Cold coldKau = new Cold("Kau","Int32").NotNull();
        public static final Cold coldStMsg = new Cold("StMsg","String");
        public static final Cold coldShash = new Cold("Shash","String").NotNull();
        public static final Cold coldOminNotificationPeriod = new Cold("OminNotificationPeriod","Int32");
        public static final Cold coldOminTimeoutToForced = new Cold("OminTimeoutToForced","Int32");
        public static final Cold coldOdtuDownloaded = new Cold("OdtuDownloaded","DateTime");
        public static final Cold coldOdtuLastAdvertise = new Cold("OdtuLastAdvertise","DateTime");
        public static final Cold coldFlpUpdpac = new Cold("FlpUpdpac","String");
        /**
         * The only Int64 column in this file; every other integer column is Int32.
         */
        public static final Cold coldCbyteDownloaded = new Cold("CbyteDownloaded","Int64").NotNull();
        public static final Cold coldCInstallAttempt = new Cold("CInstallAttempt","Int32").NotNull();
        public static final Tabd tabd = new Tabd(Kdb.Rece, "Updpac", new Cold[] {
                coldKupst,
                coldApver,
                coldUri,
                coldKau,
                coldStMsg,
                coldShash,
                coldOminNotificationPeriod,
                coldOminTimeoutToForced,
                coldOdtuDownloaded,
                coldOdtuLastAdvertise,
                coldFlpUpdpac,
                coldCbyteDownloaded,
                coldCInstallAttempt,
        });
    }

    /**
     * Kdb.Rece table in which every column is either the key or NotNull, so no column here may be
     * empty.
     */
    public static final class Updrs {
        public static final Cold coldId = new Cold("Id","Int32").PrimaryKey();
        public static final Cold coldKupdrs = new Cold("Kupdrs","Int32").NotNull();
        public static final Cold coldUrlUpdpac = new Cold("UrlUpdpac","String").NotNull();
        public static final Cold coldStMessage = new Cold("StMessage","String").NotNull();
        public static final Cold coldDtuCreated = new Cold("DtuCreated","DateTime").NotNull();
        public static final Tabd tabd = new Tabd(Kdb.Rece, "Updrs", new Cold[] {
                coldId,
                coldKupdrs,
                coldUrlUpdpac,
                coldStMessage,
                coldDtuCreated,
        });
    }

    /**
     * VerMin and VerMax are both required Int32 values, while OidRdt may be null.
     */
    public static final class Evir {
        public static final Cold coldId = new Cold("Id","Int32").PrimaryKey();
        public static final Cold coldOidRdt = new Cold("OidRdt","Int32");
        public static final Cold coldVerMin = new Cold("VerMin","Int32").NotNull();
        public static final Cold coldVerMax = new Cold("VerMax","Int32").NotNull();
        public static final Tabd tabd = new Tabd(Kdb.Rece, "Evir", new Cold[] {
                coldId,
                coldOidRdt,
                coldVerMin,
                coldVerMax,
        });
    }

    /**
     * AttachmentGuid and ResultGuid are required strings; CheckSum is the only optional column.
     */
    public static final class AttachmentList {
        public static final Cold coldId = new Cold("Id","Int32").PrimaryKey();
        public static final Cold coldAttachmentGuid = new Cold("AttachmentGuid","String").NotNull();
        public static final Cold coldCheckSum = new Cold("CheckSum","String");
        public static final Cold coldAttachmentType = new Cold("AttachmentType","Int32").NotNull();
        public static final Cold coldResultGuid = new Cold("ResultGuid","String").NotNull();
        public static final Tabd tabd = new Tabd(Kdb.Rece, "AttachmentList", new Cold[] {
                coldId,
                coldAttachmentGuid,
                coldCheckSum,
                coldAttachmentType,
                coldResultGuid,
        });
    }

    /**
     * ResultData uses the "Char" type name here, whereas ResultDataList declares its ResultData
     * column as "String"; the two tables keep separate descriptors.
     */
    public static final class ResultTrackDataList {
        public static final Cold coldId = new Cold("Id","Int32").PrimaryKey();
        public static final Cold coldLastModified = new Cold("LastModified","DateTime");
        public static final Cold coldResultData = new Cold("ResultData","Char");
        public static final Tabd tabd = new Tabd(Kdb.Rece, "ResultTrackDataList", new Cold[] {
                coldId,
                coldLastModified,
                coldResultData,
        });
    }

    /**
     * Keyed by a String Id rather than an integer, with a nullable String Value for each key.
     */
    public static final class MobileClientConfigurations {
        public static final Cold coldId = new Cold("Id","String").PrimaryKey();
        public static final Cold coldValue = new Cold("Value","String");
        public static final Tabd tabd = new Tabd(Kdb.Rece, "MobileClientConfigurations", new Cold[] {
                coldId,
                coldValue,
        });
    }

    /**
     * Most columns here are nullable; only DelayedSynchNeeded, ResultGuid and fTriggerSync carry
     * NotNull.
     */
    public static final class ResultDataList {
        public static final Cold coldId = new Cold("Id","Int32").PrimaryKey();
        public static final Cold coldMetaDataId = new Cold("MetaDataId","Int32");
        public static final Cold coldAssignmentId = new Cold("AssignmentId","Int32");
        public static final Cold coldResultData = new Cold("ResultData","String");
        public static final Cold coldDraftData = new Cold("DraftData","String");
        public static final Cold coldSubmitted = new Cold("Submitted","Int32");
        public static final Cold coldLastModified = new Cold("LastModified","DateTime");
        public static final Cold coldSentDate = new Cold("SentDate","DateTime");
        public static final Cold coldDelayedSynchNeeded = new Cold("DelayedSynchNeeded","Int32").NotNull();
        public static final Cold coldResultGuid = new Cold("ResultGuid","String").NotNull();
        public static final Cold coldRdtName = new Cold("RdtName","String");
        /**
         * The default is passed as the string "false", not as a Java boolean, paired with NotNull
         * on this Boolean column.
         */
        public static final Cold coldFTriggerSync = new Cold("fTriggerSync","Boolean").NotNull().Default("false");
        public static final Cold coldNpthSubmit = new Cold("NpthSubmit","String");
        public static final Tabd tabd = new Tabd(Kdb.Rece, "ResultDataList", new Cold[] {
                coldId,
                coldMetaDataId,
                coldAssignmentId,
                coldResultData,
                coldDraftData,
                coldSubmitted,
                coldLastModified,
                coldSentDate,
                coldDelayedSynchNeeded,
                coldResultGuid,
                coldRdtName,
                coldFTriggerSync,
                coldNpthSubmit,
        });
    }

    /**
     * No column is marked PrimaryKey or NotNull, so the descriptor itself places no uniqueness or
     * presence rule on rows.
     */
    public static final class ColumnDefList {
        public static final Cold coldTableName = new Cold("TableName","String");
        public static final Cold coldColumnName = new Cold("ColumnName","String");
        public static final Cold coldColumnId = new Cold("ColumnId","Int32");
        public static final Tabd tabd = new Tabd(Kdb.Fova, "ColumnDefList", new Cold[] {
                coldTableName,
                coldColumnName,
                coldColumnId,
        });
    }

    /**
     * TableName is the key, so each name can appear only once, paired with a required Int32
     * TableVersion.
     */
    public static final class VersionInfoList {
        public static final Cold coldTableName = new Cold("TableName","String").PrimaryKey();
        public static final Cold coldTableVersion = new Cold("TableVersion","Int32").NotNull();
        public static final Tabd tabd = new Tabd(Kdb.Fova, "VersionInfoList", new Cold[] {
                coldTableName,
                coldTableVersion,
        });
    }

    public static final class MobileClientConfigurationAttachment {
        public static final Cold coldId = new Cold("Id","Int32").PrimaryKey();
        public static final Cold coldAttachmentType = new Cold("AttachmentType","Int32").NotNull();
        /**
         * The one "Byte[]" column in this version, and it is nullable.
         */
        public static final Cold coldData = new Cold("Data","Byte[]");
        public static final Tabd tabd = new Tabd(Kdb.Fova, "MobileClientConfigurationAttachment", new Cold[] {
                coldId,
                coldAttachmentType,
                coldData,
        });
    }

    /**
     * Both Id and IdMetadata are marked PrimaryKey, so this table's key markers span two columns,
     * unlike the single-key tables around it.
     */
    public static final class Rfsr {
        public static final Cold coldId = new Cold("Id","Int32").PrimaryKey();
        public static final Cold coldStName = new Cold("StName","String").NotNull();
        public static final Cold coldRfsil = new Cold("Rfsil","String").NotNull();
        public static final Cold coldIdMetadata = new Cold("IdMetadata","Int32").PrimaryKey();
        public static final Tabd tabd = new Tabd(Kdb.Fova, "Rfsr", new Cold[] {
                coldId,
                coldStName,
                coldRfsil,
                coldIdMetadata,
        });
    }

    /**
     * Kdb.Fova table with a required FormId and MetaData string; Status may be null.
     */
    public static final class MetaDataList {
        public static final Cold coldId = new Cold("Id","Int32").PrimaryKey();
        public static final Cold coldFormId = new Cold("FormId","Int32").NotNull();
        public static final Cold coldMetaData = new Cold("MetaData","String").NotNull();
        public static final Cold coldStatus = new Cold("Status","Int32");
        public static final Tabd tabd = new Tabd(Kdb.Fova, "MetaDataList", new Cold[] {
                coldId,
                coldFormId,
                coldMetaData,
                coldStatus,
        });
    }

    /**
     * FHidden follows the same Boolean pattern as ResultDataList.fTriggerSync: NotNull with the
     * string default "false".
     */
    public static final class FormList {
        public static final Cold coldId = new Cold("Id","Int32").PrimaryKey();
        public static final Cold coldDescription = new Cold("Description","String");
        public static final Cold coldFHidden = new Cold("FHidden","Boolean").NotNull().Default("false");
        public static final Tabd tabd = new Tabd(Kdb.Fova, "FormList", new Cold[] {
                coldId,
                coldDescription,
                coldFHidden,
        });
    }

    /**
     * Only Id and FormId are required; the two dates, Description and Status may all be null.
     */
    public static final class AssignmentDataList {
        public static final Cold coldId = new Cold("Id","Int32").PrimaryKey();
        public static final Cold coldFormId = new Cold("FormId","Int32").NotNull();
        public static final Cold coldStartDate = new Cold("StartDate","DateTime");
        public static final Cold coldEndDate = new Cold("EndDate","DateTime");
        public static final Cold coldDescription = new Cold("Description","String");
        public static final Cold coldStatus = new Cold("Status","Int32");
        public static final Tabd tabd = new Tabd(Kdb.Fova, "AssignmentDataList", new Cold[] {
                coldId,
                coldFormId,
                coldStartDate,
                coldEndDate,
                coldDescription,
                coldStatus,
        });
    }

    /**
     * Its columns line up with the values used for every table above: a Kdb, a table name, a
     * column name, a type name, a primary-key flag, a position and a not-null flag. Unlike the
     * other nested classes, its descriptor is not part of rgtabd.
     */
    public static final class Schema
    {
        /**
         * Kdb, Tabn and Coln are all marked PrimaryKey, so a row is identified by these three
         * values together.
         */
        public static final Cold coldKdb = new Cold("Kdb","String").PrimaryKey();
        public static final Cold coldTabn = new Cold("Tabn","String").PrimaryKey();
        public static final Cold coldColn = new Cold("Coln","String").PrimaryKey();
        public static final Cold coldTypn = new Cold("Typn","String").NotNull();
        public static final Cold coldfPk = new Cold("fPk","Boolean").NotNull();
        public static final Cold coldIcol = new Cold("Icol","Int32").NotNull();
        /**
         * The not-null flag is declared as Int32, while fPk just above is declared as Boolean.
         */
        public static final Cold coldfNotNull = new Cold("fNotNull","Int32").NotNull();

        /**
         * The table name "__schema" is passed literally, in the same Tabd form as the other
         * tables, under Kdb.Fova.
         */
        public static final Tabd tabd = new Tabd(Kdb.Fova, "__schema", new Cold[] {
            coldKdb,
            coldTabn,
            coldColn,
            coldTypn,
            coldfPk,
            coldIcol,
            coldfNotNull,
        });
    }


}
