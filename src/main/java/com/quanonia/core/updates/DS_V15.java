/*
 * Declares the stored table layout for schema version 15 as static constants, with no methods.
 * Each nested class builds one Cold per column from a column name and a type-name string, refined
 * by chained PrimaryKey, NotNull or Default calls. It then passes those Cold objects, a Kdb value
 * and the table name to a Tabd. The outer class pairs the version number with rgtabd, which lists
 * twenty of these Tabd values: ten built with Kdb.Fova and ten with Kdb.Rece. Schema builds one
 * more Tabd, for __schema, the same way, and all of this is fixed once the classes initialize.
 */
package com.quanonia.core.updates;

import com.quanonia.core.dal.DataAccessLayer.Cold;
import com.quanonia.core.dal.DataAccessLayer.Tabd;
import com.quanonia.core.dal.Kdb;

/**
 * Reading rgtabd initializes DS_V15, which reads each listed tabd and so initializes that nested
 * class first. No nested class refers back to DS_V15, so there is no initialization cycle and no
 * entry of rgtabd is null. The array order differs from the declaration order below.
 */
public class DS_V15 {
    /**
     * Compile-time constant, so other classes that read it get the value 15 inlined when they are
     * compiled.
     */
    public final static int ver = 15;
    // All tables of schema version 15; the __schema table is not part of this list.
    public final static Tabd[] rgtabd = {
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
            Evir.tabd, Updrs.tabd, Updpac.tabd, Bito.tabd,
            Topr.tabd, Texrs.tabd,
            Gempac.tabd, Bamt.tabd,
            Rtab.tabd,
    };

    /**
     * Built on Kdb.Fova; every column is either the key or required.
     */
    public final static class Rtab {
        public final static Cold coldId = new Cold("Id", "Int32").PrimaryKey();
        public final static Cold coldTabn = new Cold("tabn", "String").NotNull();
        public final static Cold coldFHasSk = new Cold("fHasSk", "Boolean").NotNull();
        /**
         * Tabd receives only the columns in this array, in this order, so a new Cold field must
         * also be added here or the table description never includes it.
         */
        public final static Tabd tabd = new Tabd(Kdb.Fova, "Rtab",
                new Cold[]{coldId, coldTabn, coldFHasSk});
    }

    /**
     * Marked key IdMt plus one required DateTime, so each IdMt value is meant to hold a single
     * DtuLast.
     */
    public final static class Bamt {
        public final static Cold coldIdMt = new Cold("IdMt", "Int32").PrimaryKey();
        public final static Cold coldDtuLast = new Cold("DtuLast", "DateTime").NotNull();
        public final static Tabd tabd = new Tabd(Kdb.Rece, "Bamt", new Cold[]{coldIdMt,
                coldDtuLast});
    }

    public final static class Gempac {
        public final static Cold coldGemid = new Cold("Gemid", "String").PrimaryKey();
        /**
         * Int64 rather than Int32, so byte counts above 2,147,483,647 still fit.
         */
        public final static Cold coldCbyteUploaded = new Cold("CbyteUploaded", "Int64").NotNull();
        public final static Cold coldFpatGem = new Cold("FpatGem", "String");
        public final static Cold coldKuplst = new Cold("Kuplst", "Int32").NotNull();
        public final static Cold coldUrlTarget = new Cold("UrlTarget", "String");
        /**
         * FpatGem and UrlTarget are the only columns declared without NotNull.
         */
        public final static Tabd tabd = new Tabd(Kdb.Rece, "Gempac",
                new Cold[]{coldGemid, coldCbyteUploaded, coldFpatGem, coldKuplst, coldUrlTarget});
    }

    public final static class Texrs {
        public final static Cold coldIdTopr = new Cold("IdTopr", "Int32").PrimaryKey();
        /**
         * The stored name is the string passed, cased as written ("dtuExcued" with a lower-case
         * d), independent of the Java field name.
         */
        public final static Cold coldDtuExcued = new Cold("dtuExcued", "DateTime").NotNull();
        public final static Tabd tabd = new Tabd(Kdb.Rece, "Texrs",
                new Cold[]{coldIdTopr, coldDtuExcued});
    }

    /**
     * Built on Kdb.Fova, with an integer key and two required strings.
     */
    public final static class Topr {
        public final static Cold coldId = new Cold("Id", "Int32").PrimaryKey();
        public final static Cold coldStFormName = new Cold("StFormName", "String").NotNull();
        public final static Cold coldStxmlRgtpar = new Cold("StxmlRgtpar", "String").NotNull();
        public final static Tabd tabd = new Tabd(Kdb.Fova, "Topr",
                new Cold[]{coldId, coldStFormName, coldStxmlRgtpar});
    }

    public final static class Bito {
        /**
         * Keyed by a String rather than an integer, like Gempac, MobileClientConfigurations and
         * VersionInfoList.
         */
        public final static Cold coldGuidRdt = new Cold("GuidRdt", "String").PrimaryKey();
        public final static Cold coldKbito = new Cold("Kbito", "Int32").NotNull();
        public final static Tabd tabd = new Tabd(Kdb.Fova, "Bito",
                new Cold[]{coldGuidRdt, coldKbito});
    }

    /**
     * Of the thirteen columns, StMsg, FlpUpdpac and the four starting with O are the only six
     * declared without NotNull. None carries PrimaryKey.
     */
    public final static class Updpac {
        public final static Cold coldKupst = new Cold("Kupst", "Int32").NotNull();
        public final static Cold coldApver = new Cold("Apver", "String").NotNull();
        public final static Cold coldUri = new Cold("Uri", "String").NotNull();
        public final static Cold coldKau = new Cold("Kau", "Int32").NotNull();
        public final static Cold coldStMsg = new Cold("StMsg", "String");
        public final static Cold coldShash = new Cold("Shash", "String").NotNull();
        public final static Cold coldOminNotificationPeriod = new Cold("OminNotificationPeriod", "Int32");
        public final static Cold coldOminTimeoutToForced = new Cold("OminTimeoutToForced", "Int32");
        public final static Cold coldOdtuDownloaded = new Cold("OdtuDownloaded", "DateTime");
        public final static Cold coldOdtuLastAdvertise = new Cold("OdtuLastAdvertise", "DateTime");
        public final static Cold coldFlpUpdpac = new Cold("FlpUpdpac", "String");
        /**
         * Int64, matching the byte count column in Gempac.
         */
        public final static Cold coldCbyteDownloaded = new Cold("CbyteDownloaded", "Int64").NotNull();
        public final static Cold coldCInstallAttempt = new Cold("CInstallAttempt", "Int32").NotNull();
        public final static Tabd tabd = new Tabd(Kdb.Rece, "Updpac",
                new Cold[]{coldKupst, coldApver, coldUri, coldKau, coldStMsg, coldShash,
                        coldOminNotificationPeriod, coldOminTimeoutToForced,
                        coldOdtuDownloaded, coldOdtuLastAdvertise, coldFlpUpdpac,
                        coldCbyteDownloaded, coldCInstallAttempt});
    }

    /**
     * All five columns are required, the Id by its key marking and the rest by NotNull.
     */
    public final static class Updrs {
        public final static Cold coldId = new Cold("Id", "Int32").PrimaryKey();
        public final static Cold coldKupdrs = new Cold("Kupdrs", "Int32").NotNull();
        public final static Cold coldUrlUpdpac = new Cold("UrlUpdpac", "String").NotNull();
        public final static Cold coldStMessage = new Cold("StMessage", "String").NotNull();
        public final static Cold coldDtuCreated = new Cold("DtuCreated", "DateTime").NotNull();
        public final static Tabd tabd = new Tabd(Kdb.Rece, "Updrs",
                new Cold[]{coldId, coldKupdrs, coldUrlUpdpac, coldStMessage, coldDtuCreated});
    }

    public final static class Evir {
        public final static Cold coldId = new Cold("Id", "Int32").PrimaryKey();
        /**
         * The only column of Evir that may be null; both version bounds are required.
         */
        public final static Cold coldOidRdt = new Cold("OidRdt", "Int32");
        public final static Cold coldVerMin = new Cold("VerMin", "Int32").NotNull();
        public final static Cold coldVerMax = new Cold("VerMax", "Int32").NotNull();
        public final static Tabd tabd = new Tabd(Kdb.Rece, "Evir",
                new Cold[]{coldId, coldOidRdt, coldVerMin, coldVerMax});
    }

    public final static class AttachmentList {
        public final static Cold coldId = new Cold("Id", "Int32").PrimaryKey();
        public final static Cold coldAttachmentGuid = new Cold("AttachmentGuid", "String").NotNull();
        /**
         * CheckSum is the only nullable column; the other four are key or NotNull.
         */
        public final static Cold coldCheckSum = new Cold("CheckSum", "String");
        public final static Cold coldAttachmentType = new Cold("AttachmentType", "Int32").NotNull();
        public final static Cold coldResultGuid = new Cold("ResultGuid", "String").NotNull();
        public final static Tabd tabd = new Tabd(Kdb.Rece, "AttachmentList",
                new Cold[]{coldId, coldAttachmentGuid, coldCheckSum, coldAttachmentType,
                        coldResultGuid});
    }

    /**
     * Apart from the key Id, both columns are declared without NotNull.
     */
    public final static class ResultTrackDataList {
        public final static Cold coldId = new Cold("Id", "Int32").PrimaryKey();
        public final static Cold coldLastModified = new Cold("LastModified", "DateTime");
        /**
         * Typed "Char", while the column of the same name in ResultDataList is typed "String";
         * each Cold stands alone, so sharing a name links nothing.
         */
        public final static Cold coldResultData = new Cold("ResultData", "Char");
        public final static Tabd tabd = new Tabd(Kdb.Rece, "ResultTrackDataList",
                new Cold[]{coldId, coldLastModified, coldResultData});
    }

    public final static class MobileClientConfigurations {
        /**
         * String key; Value is left nullable.
         */
        public final static Cold coldId = new Cold("Id", "String").PrimaryKey();
        public final static Cold coldValue = new Cold("Value", "String");
        public final static Tabd tabd = new Tabd(Kdb.Rece, "MobileClientConfigurations",
                new Cold[]{coldId, coldValue});
    }

    /**
     * Thirteen columns, of which only DelayedSynchNeeded, ResultGuid and fTriggerSync carry
     * NotNull besides the key.
     */
    public final static class ResultDataList {
        public final static Cold coldId = new Cold("Id", "Int32").PrimaryKey();
        public final static Cold coldMetaDataId = new Cold("MetaDataId", "Int32");
        public final static Cold coldAssignmentId = new Cold("AssignmentId", "Int32");
        public final static Cold coldResultData = new Cold("ResultData", "String");
        public final static Cold coldDraftData = new Cold("DraftData", "String");
        public final static Cold coldSubmitted = new Cold("Submitted", "Int32");
        public final static Cold coldLastModified = new Cold("LastModified", "DateTime");
        public final static Cold coldSentDate = new Cold("SentDate", "DateTime");
        public final static Cold coldDelayedSynchNeeded = new Cold("DelayedSynchNeeded", "Int32").NotNull();
        public final static Cold coldResultGuid = new Cold("ResultGuid", "String").NotNull();
        public final static Cold coldRdtName = new Cold("RdtName", "String");
        /**
         * The only column here with a default, given as the string "false" rather than a Java
         * boolean, the same form FormList uses.
         */
        public final static Cold coldFTriggerSync = new Cold("fTriggerSync", "Boolean").NotNull().Default("false");
        public final static Cold coldNpthSubmit = new Cold("NpthSubmit", "String");
        public final static Tabd tabd = new Tabd(Kdb.Rece, "ResultDataList",
                new Cold[]{coldId, coldMetaDataId, coldAssignmentId, coldResultData, coldDraftData,
                        coldSubmitted, coldLastModified, coldSentDate, coldDelayedSynchNeeded,
                        coldResultGuid, coldRdtName, coldFTriggerSync, coldNpthSubmit});
    }

    /**
     * All three columns are declared with no PrimaryKey or NotNull call.
     */
    public final static class ColumnDefList {
        public final static Cold coldTableName = new Cold("TableName", "String");
        public final static Cold coldColumnName = new Cold("ColumnName", "String");
        public final static Cold coldColumnId = new Cold("ColumnId", "Int32");
        public final static Tabd tabd = new Tabd(Kdb.Fova, "ColumnDefList",
                new Cold[]{coldTableName, coldColumnName, coldColumnId});
    }

    public final static class VersionInfoList {
        /**
         * Keyed by the table name as a String, with one required Int32 beside it.
         */
        public final static Cold coldTableName = new Cold("TableName", "String").PrimaryKey();
        public final static Cold coldTableVersion = new Cold("TableVersion", "Int32").NotNull();
        public final static Tabd tabd = new Tabd(Kdb.Fova, "VersionInfoList",
                new Cold[]{coldTableName, coldTableVersion});
    }

    public final static class MobileClientConfigurationAttachment {
        public final static Cold coldAttachmentType = new Cold("AttachmentType", "Int32").PrimaryKey();
        /**
         * Declared with the type name "Byte[]" and no NotNull, so a row may hold no data.
         */
        public final static Cold coldData = new Cold("Data", "Byte[]");
        public final static Tabd tabd = new Tabd(Kdb.Fova, "MobileClientConfigurationAttachment",
                new Cold[]{coldAttachmentType, coldData});
    }

    public final static class Rfsr {
        /**
         * Rfsr marks two columns as PrimaryKey, Id here and IdMetadata below, listed first and
         * last in the array.
         */
        public final static Cold coldId = new Cold("Id", "Int32").PrimaryKey();
        public final static Cold coldStName = new Cold("StName", "String").NotNull();
        public final static Cold coldRfsil = new Cold("Rfsil", "String").NotNull();
        public final static Cold coldIdMetadata = new Cold("IdMetadata", "Int32").PrimaryKey();
        public final static Tabd tabd = new Tabd(Kdb.Fova, "Rfsr",
                new Cold[]{coldId, coldStName, coldRfsil, coldIdMetadata});
    }

    public final static class MetaDataList {
        public final static Cold coldId = new Cold("Id", "Int32").PrimaryKey();
        public final static Cold coldFormId = new Cold("FormId", "Int32").NotNull();
        /**
         * Both FormId and MetaData are required; Status alone may be null.
         */
        public final static Cold coldMetaData = new Cold("MetaData", "String").NotNull();
        public final static Cold coldStatus = new Cold("Status", "Int32");
        public final static Tabd tabd = new Tabd(Kdb.Fova, "MetaDataList",
                new Cold[]{coldId, coldFormId, coldMetaData, coldStatus});
    }

    public final static class FormList {
        public final static Cold coldId = new Cold("Id", "Int32").PrimaryKey();
        public final static Cold coldDescription = new Cold("Description", "String");
        /**
         * FHidden and FAu each pair NotNull with a default of "false".
         */
        public final static Cold coldFHidden = new Cold("FHidden", "Boolean").NotNull().Default("false");
        public final static Cold coldFAu = new Cold("FAu", "Boolean").NotNull().Default("false");
        public final static Tabd tabd = new Tabd(Kdb.Fova, "FormList",
                new Cold[]{coldId, coldDescription, coldFHidden, coldFAu});
    }

    public final static class AssignmentDataList {
        public final static Cold coldId = new Cold("Id", "Int32").PrimaryKey();
        /**
         * FormId is the only required column apart from the key; the dates, description and status
         * may be null.
         */
        public final static Cold coldFormId = new Cold("FormId", "Int32").NotNull();
        public final static Cold coldStartDate = new Cold("StartDate", "DateTime");
        public final static Cold coldEndDate = new Cold("EndDate", "DateTime");
        public final static Cold coldDescription = new Cold("Description", "String");
        public final static Cold coldStatus = new Cold("Status", "Int32");
        public final static Tabd tabd = new Tabd(Kdb.Fova, "AssignmentDataList",
                new Cold[]{coldId, coldFormId, coldStartDate, coldEndDate, coldDescription,
                        coldStatus});
    }

    // Describes the columns of every stored table.
    public final static class Schema {
        /**
         * Kdb, Tabn and Coln are all marked PrimaryKey, so the key spans the three together. Kdb
         * is stored as a String.
         */
        public final static Cold coldKdb = new Cold("Kdb", "String").PrimaryKey();
        public final static Cold coldTabn = new Cold("Tabn", "String").PrimaryKey();
        public final static Cold coldColn = new Cold("Coln", "String").PrimaryKey();
        public final static Cold coldTypn = new Cold("Typn", "String").NotNull();
        public final static Cold coldfPk = new Cold("fPk", "Boolean").NotNull();
        public final static Cold coldIcol = new Cold("Icol", "Int32").NotNull();
        public final static Cold coldfNotNull = new Cold("fNotNull", "Int32").NotNull();
        /**
         * Built on Kdb.Fova like the other Fova tables, but it is not listed in rgtabd.
         */
        public final static Tabd tabd = new Tabd(Kdb.Fova, "__schema",
                new Cold[]{coldKdb, coldTabn, coldColn, coldTypn, coldfPk, coldIcol, coldfNotNull});
    }
}
