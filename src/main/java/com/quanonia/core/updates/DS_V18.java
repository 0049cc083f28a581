/*
 * Declares the table layouts for data structure version 18 as static descriptors. Each nested
 * class builds one Cold per column from a name string and a type string, then bundles those
 * columns with a Kdb value and a table name string into a single Tabd. The outer class gathers
 * twenty-one of those Tabd objects into rgtabd; Schema is built the same way but left out of that
 * array. All work runs in static initializers, so no call order is needed: reading rgtabd or any
 * nested field initializes whatever classes it touches. The classes share nothing but these final
 * references.
 */
package com.quanonia.core.updates;

import com.quanonia.core.dal.DataAccessLayer.Cold;
import com.quanonia.core.dal.DataAccessLayer.Tabd;
import com.quanonia.core.dal.Kdb;

/**
 * Data structure version 18.
 */
public class DS_V18 {

    /**
     * The initializer is a compile-time constant, so Java copies the value 18 into any class that
     * reads it when that class is compiled; changing it means recompiling those readers too.
     */
    public static final int ver = 18;

    /**
     * Holds twenty-one descriptors in the order written below, which is not the declaration order
     * of the nested classes: Topr and Texrs come right after Bito here, but are declared last in
     * the class body.
     */
    public static final Tabd[] rgtabd;

    static {
        // Reading each nested tabd is the first active use of a non-constant static field, so Java
        // runs that nested class's static block before the value is read, and every slot gets a
        // built Tabd instead of null. A new table appears here only if its tabd is added to this
        // list.
        rgtabd = new Tabd[]{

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

                Gempac.tabd,
                Bamt.tabd,
                Rtab.tabd,
                Iconinf.tabd,
        };
    }

    /**
     * Describes a table named "__schema" whose columns pair a Kdb, a table name and a column name
     * with a type name, a flag, a column index and a not-null marker. Its tabd is not part of
     * rgtabd.
     */
    public static final class Schema {

        /**
         * Each column is kept as its own public field so callers can name a column directly; the
         * same objects fill the array passed to Tabd, in the same order.
         */
        public static final Cold coldKdb;
        public static final Cold coldTabn;
        public static final Cold coldColn;
        public static final Cold coldTypn;
        public static final Cold coldfPk;
        public static final Cold coldIcol;
        public static final Cold coldfNotNull;

        public static final Tabd tabd;

        static {
            // Every nested class ties its table to either Kdb.Fova or Kdb.Rece. Schema and eleven
            // of the listed tables use Fova; the other ten use Rece.
            final Kdb kdb = Kdb.Fova;

            // Three columns, Kdb, Tabn and Coln, chain PrimaryKey(); the remaining four chain
            // NotNull(). The chain's result is assigned to a Cold field, so each of these calls
            // yields a Cold.
            coldKdb = new Cold("Kdb", "String").PrimaryKey();
            coldTabn = new Cold("Tabn", "String").PrimaryKey();
            coldColn = new Cold("Coln", "String").PrimaryKey();
            coldTypn = new Cold("Typn", "String").NotNull();
            coldfPk = new Cold("fPk", "Boolean").NotNull();
            coldIcol = new Cold("Icol", "Int32").NotNull();
            coldfNotNull = new Cold("fNotNull", "Int32").NotNull();

            // The table name string is "__schema", not the class name, so any lookup by name must
            // use that string.
            tabd = new Tabd(kdb, "__schema", new Cold[]{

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

    /**
     * Fova table of six columns keyed on Id; FormId is the only other column marked NotNull().
     */
    public static final class AssignmentDataList {

        public static final Cold coldId;
        public static final Cold coldFormId;
        public static final Cold coldStartDate;
        public static final Cold coldEndDate;
        public static final Cold coldDescription;
        public static final Cold coldStatus;

        public static final Tabd tabd;

        static {
            final Kdb kdb = Kdb.Fova;

            // StartDate, EndDate, Description and Status make no constraint call, unlike Id and
            // FormId.
            coldId = new Cold("Id", "Int32").PrimaryKey();
            coldFormId = new Cold("FormId", "Int32").NotNull();
            coldStartDate = new Cold("StartDate", "DateTime");
            coldEndDate = new Cold("EndDate", "DateTime");
            coldDescription = new Cold("Description", "String");
            coldStatus = new Cold("Status", "Int32");

            tabd = new Tabd(kdb, "AssignmentDataList", new Cold[]{
                    coldId,
                    coldFormId,
                    coldStartDate,
                    coldEndDate,
                    coldDescription,
                    coldStatus,
            });
        }
    }

    /**
     * Fova table keyed on Id, with two Boolean flag columns that both carry defaults.
     */
    public static final class FormList {

        public static final Cold coldId;
        public static final Cold coldDescription;
        public static final Cold coldFHidden;
        public static final Cold coldFAu;

        public static final Tabd tabd;

        static {
            final Kdb kdb = Kdb.Fova;

            coldId = new Cold("Id", "Int32").PrimaryKey();
            coldDescription = new Cold("Description", "String");
            // The default is passed as the string "false", not a Java boolean, and NotNull() is
            // chained before Default() on both flags.
            coldFHidden = new Cold("FHidden", "Boolean").NotNull().Default("false");
            coldFAu = new Cold("FAu", "Boolean").NotNull().Default("false");

            tabd = new Tabd(kdb, "FormList", new Cold[]{
                    coldId,
                    coldDescription,
                    coldFHidden,
                    coldFAu,
            });
        }
    }

    /**
     * Fova table keyed on Id; FormId and the String MetaData column are both NotNull(), while
     * Status is not.
     */
    public static final class MetaDataList {

        public static final Cold coldId;
        public static final Cold coldFormId;
        public static final Cold coldMetaData;
        public static final Cold coldStatus;

        public static final Tabd tabd;

        static {
            final Kdb kdb = Kdb.Fova;

            coldId = new Cold("Id", "Int32").PrimaryKey();
            coldFormId = new Cold("FormId", "Int32").NotNull();
            coldMetaData = new Cold("MetaData", "String").NotNull();
            coldStatus = new Cold("Status", "Int32");

            tabd = new Tabd(kdb, "MetaDataList", new Cold[]{
                    coldId,
                    coldFormId,
                    coldMetaData,
                    coldStatus,
            });
        }
    }

    /**
     * Largest descriptor here, with thirteen columns, and the first one tied to Kdb.Rece.
     */
    public static final class ResultDataList {

        public static final Cold coldId;
        public static final Cold coldMetaDataId;
        public static final Cold coldAssignmentId;
        public static final Cold coldResultData;
        public static final Cold coldDraftData;
        public static final Cold coldSubmitted;
        public static final Cold coldLastModified;
        public static final Cold coldSentDate;
        public static final Cold coldDelayedSynchNeeded;
        public static final Cold coldResultGuid;
        public static final Cold coldRdtName;
        public static final Cold coldFTriggerSync;
        public static final Cold coldNpthSubmit;

        public static final Tabd tabd;

        static {
            final Kdb kdb = Kdb.Rece;

            coldId = new Cold("Id", "Int32").PrimaryKey();
            coldMetaDataId = new Cold("MetaDataId", "Int32");
            coldAssignmentId = new Cold("AssignmentId", "Int32");
            coldResultData = new Cold("ResultData", "String");
            coldDraftData = new Cold("DraftData", "String");
            coldSubmitted = new Cold("Submitted", "Int32");
            coldLastModified = new Cold("LastModified", "DateTime");
            coldSentDate = new Cold("SentDate", "DateTime");
            // Of the twelve columns after Id, only DelayedSynchNeeded, ResultGuid and fTriggerSync
            // make a NotNull() call.
            coldDelayedSynchNeeded = new Cold("DelayedSynchNeeded", "Int32").NotNull();
            // AttachmentList declares a column with the same name, type and NotNull() marking.
            coldResultGuid = new Cold("ResultGuid", "String").NotNull();
            coldRdtName = new Cold("RdtName", "String");
            // Like the FormList flags, this column gets the string default "false". Its name
            // starts with a lowercase f, so the descriptor uses "fTriggerSync" exactly as written.
            coldFTriggerSync = new Cold("fTriggerSync", "Boolean").NotNull().Default("false");
            coldNpthSubmit = new Cold("NpthSubmit", "String");

            // The array order matches the field order above; Id stays first and NpthSubmit last.
            tabd = new Tabd(kdb, "ResultDataList", new Cold[]{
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
    }

    /**
     * Fova table keyed on the String TableName; TableVersion is an Int32 marked NotNull().
     */
    public static final class VersionInfoList {

        public static final Cold coldTableName;
        public static final Cold coldTableVersion;

        public static final Tabd tabd;

        static {
            final Kdb kdb = Kdb.Fova;

            coldTableName = new Cold("TableName", "String").PrimaryKey();
            coldTableVersion = new Cold("TableVersion", "Int32").NotNull();

            tabd = new Tabd(kdb, "VersionInfoList", new Cold[]{
                    coldTableName,
                    coldTableVersion,
            });
        }
    }

    /**
     * Rece table keyed on a String Id, unlike the Int32 Id used by most other tables here.
     */
    public static final class MobileClientConfigurations {

        public static final Cold coldId;
        public static final Cold coldValue;

        public static final Tabd tabd;

        static {
            final Kdb kdb = Kdb.Rece;

            // Value makes no NotNull() call, so only Id is constrained.
            coldId = new Cold("Id", "String").PrimaryKey();
            coldValue = new Cold("Value", "String");

            tabd = new Tabd(kdb, "MobileClientConfigurations", new Cold[]{
                    coldId,
                    coldValue,
            });
        }
    }

    /**
     * Fova table keyed on an Int32 AttachmentType rather than an Id column.
     */
    public static final class MobileClientConfigurationAttachment {

        public static final Cold coldAttachmentType;
        public static final Cold coldData;

        public static final Tabd tabd;

        static {
            final Kdb kdb = Kdb.Fova;

            coldAttachmentType = new Cold("AttachmentType", "Int32").PrimaryKey();
            // Data is typed "Byte[]" with no NotNull(), unlike the Data column in Iconinf, which
            // is marked NotNull().
            coldData = new Cold("Data", "Byte[]");

            tabd = new Tabd(kdb, "MobileClientConfigurationAttachment", new Cold[]{
                    coldAttachmentType,
                    coldData,
            });
        }
    }

    /**
     * All three columns make no PrimaryKey() or NotNull() call, making this the only table here
     * with no constrained column.
     */
    public static final class ColumnDefList {

        public static final Cold coldTableName;
        public static final Cold coldColumnName;
        public static final Cold coldColumnId;

        public static final Tabd tabd;

        static {
            final Kdb kdb = Kdb.Fova;

            coldTableName = new Cold("TableName", "String");
            coldColumnName = new Cold("ColumnName", "String");
            coldColumnId = new Cold("ColumnId", "Int32");

            tabd = new Tabd(kdb, "ColumnDefList", new Cold[]{
                    coldTableName,
                    coldColumnName,
                    coldColumnId,
            });
        }
    }

    /**
     * Rece table keyed on Id; it holds a DateTime, two Double columns, an Int32 Accuracy and a
     * String Provider.
     */
    public static final class ResultTrackDataList {

        public static final Cold coldId;
        public static final Cold coldDtu;
        public static final Cold coldLongitude;
        public static final Cold coldLatitude;
        public static final Cold coldAccuracy;
        public static final Cold coldProvider;

        public static final Tabd tabd;

        static {
            final Kdb kdb = Kdb.Rece;

            coldId = new Cold("Id", "Int32").PrimaryKey();
            coldDtu = new Cold("Dtu", "DateTime");
            // Longitude and Latitude are the only "Double" columns in this version.
            coldLongitude = new Cold("Longitude", "Double");
            coldLatitude = new Cold("Latitude", "Double");
            coldAccuracy = new Cold("Accuracy", "Int32");
            coldProvider = new Cold("Provider", "String");

            tabd = new Tabd(kdb, "ResultTrackDataList", new Cold[]{
                    coldId,
                    coldDtu,
                    coldLongitude,
                    coldLatitude,
                    coldAccuracy,
                    coldProvider,
            });
        }
    }

    /**
     * Rece table keyed on Id; every column except CheckSum is marked NotNull().
     */
    public static final class AttachmentList {

        public static final Cold coldId;
        public static final Cold coldAttachmentGuid;
        public static final Cold coldCheckSum;
        public static final Cold coldAttachmentType;
        public static final Cold coldResultGuid;

        public static final Tabd tabd;

        static {
            final Kdb kdb = Kdb.Rece;

            coldId = new Cold("Id", "Int32").PrimaryKey();
            coldAttachmentGuid = new Cold("AttachmentGuid", "String").NotNull();
            coldCheckSum = new Cold("CheckSum", "String");
            coldAttachmentType = new Cold("AttachmentType", "Int32").NotNull();
            coldResultGuid = new Cold("ResultGuid", "String").NotNull();

            tabd = new Tabd(kdb, "AttachmentList", new Cold[]{
                    coldId,
                    coldAttachmentGuid,
                    coldCheckSum,
                    coldAttachmentType,
                    coldResultGuid,
            });
        }
    }

    /**
     * Fova table in which two columns, Id and IdMetadata, both chain PrimaryKey().
     */
    public static final class Rfsr {

        public static final Cold coldId;
        public static final Cold coldStName;
        public static final Cold coldRfsil;
        public static final Cold coldIdMetadata;

        public static final Tabd tabd;

        static {
            final Kdb kdb = Kdb.Fova;

            coldId = new Cold("Id", "Int32").PrimaryKey();
            coldStName = new Cold("StName", "String").NotNull();
            coldRfsil = new Cold("Rfsil", "String").NotNull();
            // This second PrimaryKey() call sits on the last column, after the two NotNull()
            // String columns.
            coldIdMetadata = new Cold("IdMetadata", "Int32").PrimaryKey();

            tabd = new Tabd(kdb, "Rfsr", new Cold[]{
                    coldId,
                    coldStName,
                    coldRfsil,
                    coldIdMetadata,
            });
        }
    }

    /**
     * Rece table keyed on Id; VerMin and VerMax are NotNull(), while OidRdt is not.
     */
    public static final class Evir {

        public static final Cold coldId;
        public static final Cold coldOidRdt;
        public static final Cold coldVerMin;
        public static final Cold coldVerMax;

        public static final Tabd tabd;

        static {
            final Kdb kdb = Kdb.Rece;

            coldId = new Cold("Id", "Int32").PrimaryKey();
            coldOidRdt = new Cold("OidRdt", "Int32");
            coldVerMin = new Cold("VerMin", "Int32").NotNull();
            coldVerMax = new Cold("VerMax", "Int32").NotNull();

            tabd = new Tabd(kdb, "Evir", new Cold[]{
                    coldId,
                    coldOidRdt,
                    coldVerMin,
                    coldVerMax,
            });
        }
    }

    /**
     * Rece table keyed on Id; all four remaining columns are marked NotNull(), including the
     * DateTime DtuCreated.
     */
    public static final class Updrs {

        public static final Cold coldId;
        public static final Cold coldKupdrs;
        public static final Cold coldUrlUpdpac;
        public static final Cold coldStMessage;
        public static final Cold coldDtuCreated;

        public static final Tabd tabd;

        static {
            final Kdb kdb = Kdb.Rece;

            coldId = new Cold("Id", "Int32").PrimaryKey();
            coldKupdrs = new Cold("Kupdrs", "Int32").NotNull();
            coldUrlUpdpac = new Cold("UrlUpdpac", "String").NotNull();
            coldStMessage = new Cold("StMessage", "String").NotNull();
            coldDtuCreated = new Cold("DtuCreated", "DateTime").NotNull();

            tabd = new Tabd(kdb, "Updrs", new Cold[]{
                    coldId,
                    coldKupdrs,
                    coldUrlUpdpac,
                    coldStMessage,
                    coldDtuCreated,
            });
        }
    }

    /**
     * Rece table of thirteen columns in which no column chains PrimaryKey(); constraints come only
     * from NotNull().
     */
    public static final class Updpac {

        public static final Cold coldKupst;
        public static final Cold coldApver;
        public static final Cold coldUri;
        public static final Cold coldKau;
        public static final Cold coldStMsg;
        public static final Cold coldShash;
        public static final Cold coldOminNotificationPeriod;
        public static final Cold coldOminTimeoutToForced;
        public static final Cold coldOdtuDownloaded;
        public static final Cold coldOdtuLastAdvertise;
        public static final Cold coldFlpUpdpac;
        public static final Cold coldCbyteDownloaded;
        public static final Cold coldCInstallAttempt;

        public static final Tabd tabd;

        static {
            final Kdb kdb = Kdb.Rece;

            coldKupst = new Cold("Kupst", "Int32").NotNull();
            coldApver = new Cold("Apver", "String").NotNull();
            coldUri = new Cold("Uri", "String").NotNull();
            coldKau = new Cold("Kau", "Int32").NotNull();
            coldStMsg = new Cold("StMsg", "String");
            coldShash = new Cold("Shash", "String").NotNull();
            coldOminNotificationPeriod = new Cold("OminNotificationPeriod", "Int32");
            coldOminTimeoutToForced = new Cold("OminTimeoutToForced", "Int32");
            coldOdtuDownloaded = new Cold("OdtuDownloaded", "DateTime");
            coldOdtuLastAdvertise = new Cold("OdtuLastAdvertise", "DateTime");
            coldFlpUpdpac = new Cold("FlpUpdpac", "String");
            // One of just two "Int64" columns in this version; the other is CbyteUploaded in
            // Gempac.
            coldCbyteDownloaded = new Cold("CbyteDownloaded", "Int64").NotNull();
            coldCInstallAttempt = new Cold("CInstallAttempt", "Int32").NotNull();

            tabd = new Tabd(kdb, "Updpac", new Cold[]{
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
    }

    /**
     * Fova table keyed on the String GuidRdt, with one required Int32 column.
     */
    public static final class Bito {

        public static final Cold coldGuidRdt;
        public static final Cold coldKbito;

        public static final Tabd tabd;

        static {
            final Kdb kdb = Kdb.Fova;

            coldGuidRdt= new Cold("GuidRdt", "String").PrimaryKey();
            coldKbito = new Cold("Kbito", "Int32").NotNull();

            tabd = new Tabd(kdb, "Bito", new Cold[] {
                    coldGuidRdt,
                    coldKbito,
            });
        }
    }

    /**
     * Rece table keyed on the String Gemid; FpatGem and UrlTarget make no NotNull() call.
     */
    public static final class Gempac {
        public static final Cold coldGemid;
        public static final Cold coldCbyteUploaded;
        public static final Cold coldFpatGem;
        public static final Cold coldKuplst;
        public static final Cold coldUrlTarget;

        public static final Tabd tabd;

        static {
            // The final array entry has no trailing comma, unlike most other arrays here; both
            // forms are valid Java.
            final Kdb kdb = Kdb.Rece;
            coldGemid = new Cold("Gemid", "String").PrimaryKey();
            coldCbyteUploaded = new Cold("CbyteUploaded", "Int64").NotNull();
            coldFpatGem = new Cold("FpatGem", "String");
            coldKuplst = new Cold("Kuplst", "Int32").NotNull();
            coldUrlTarget = new Cold("UrlTarget", "String");

            tabd = new Tabd(kdb, "Gempac", new Cold[] {
                    coldGemid,
                    coldCbyteUploaded,
                    coldFpatGem,
                    coldKuplst,
                    coldUrlTarget
            });
        }
    }

    /**
     * Rece table of two columns: an Int32 key and a required DateTime.
     */
    public static final class Bamt {
        public static final Cold coldIdMt;
        public static final Cold coldDtuLast;
        public static final Tabd tabd;

        static {
            final Kdb kdb = Kdb.Rece;
            coldIdMt = new Cold("IdMt", "Int32").PrimaryKey();
            coldDtuLast = new Cold("DtuLast", "DateTime").NotNull();

            tabd = new Tabd(kdb, "Bamt", new Cold[]{
                    coldIdMt,
                    coldDtuLast
            });
        }
    }


    /**
     * Fova table keyed on Id, holding a table name string and a Boolean flag, both NotNull().
     */
    public static final class Rtab {
        public static final Cold coldId;
        public static final Cold coldTabn;
        public static final Cold coldFHasSk;
        public static final Tabd tabd;

        static {
            final Kdb kdb = Kdb.Fova;
            coldId = new Cold("Id", "Int32").PrimaryKey();
            // The column name string is the lowercase "tabn", while Schema uses "Tabn". The
            // descriptor carries the string, not the Java field name.
            coldTabn = new Cold("tabn", "String").NotNull();
            coldFHasSk = new Cold("fHasSk", "Boolean").NotNull();

            tabd = new Tabd(kdb, "Rtab", new Cold[]{
                    coldId,
                    coldTabn,
                    coldFHasSk
            });
        }
    }

    /**
     * The class is Iconinf, but the Tabd below is given a different table name.
     */
    public static final class Iconinf {
        public static final Cold coldIconn;
        public static final Cold coldSha1;
        public static final Cold coldData;
        public static final Tabd tabd;

        static {
            final Kdb kdb = Kdb.Fova;
            coldIconn = new Cold("Iconn", "String").PrimaryKey();
            coldSha1 = new Cold("Sha1", "String").NotNull();
            coldData = new Cold("Data", "Byte[]").NotNull();

            // The table name string is "Icons", so lookups by name must use that string, not the
            // class name.
            tabd = new Tabd(kdb, "Icons", new Cold[]{
                    coldIconn,
                    coldSha1,
                    coldData
            });
        }
    }

    /**
     * Rece table keyed on IdTopr, with a single required DateTime column.
     */
    public static final class Texrs {
        public static final Cold coldIdTopr;
        public static final Cold coldDtuExcued;
        public static final Tabd tabd;

        static {
            final Kdb kdb = Kdb.Rece;
            coldIdTopr = new Cold("IdTopr", "Int32").PrimaryKey();
            // The column name string is "dtuExcued" exactly as written; any query by name must
            // match that spelling and its case.
            coldDtuExcued = new Cold("dtuExcued", "DateTime").NotNull();

            tabd = new Tabd(kdb, "Texrs", new Cold[]{
                    coldIdTopr,
                    coldDtuExcued
            });
        }
    }

    /**
     * Fova table keyed on Id; both String columns, StFormName and StxmlRgtpar, are NotNull().
     */
    public static final class Topr {
        public static final Cold coldId;
        public static final Cold coldStFormName;
        public static final Cold coldStxmlRgtpar;
        public static final Tabd tabd;

        static {
            final Kdb kdb = Kdb.Fova;
            coldId = new Cold("Id", "Int32").PrimaryKey();
            coldStFormName = new Cold("StFormName", "String").NotNull();
            coldStxmlRgtpar = new Cold("StxmlRgtpar", "String").NotNull();

            tabd = new Tabd(kdb, "Topr", new Cold[]{
                    coldId,
                    coldStFormName,
                    coldStxmlRgtpar
            });
        }
    }
}
