/*
 * Describes a fixed database layout tagged as version 17, entirely through static descriptors.
 * Each nested class holds one DataAccessLayer.Cold per column and one DataAccessLayer.Tabd built
 * from them, and each Tabd is tied to either Kdb.Fova or Kdb.Rece. The outer array rgtabd gathers
 * twenty-one of those Tabd objects, so reading it forces each listed nested class to initialize
 * and build its columns first. No method runs here: all the work happens in static initializers,
 * in the textual order Java uses for them. The Schema class builds its own Tabd for the "__schema"
 * table, which rgtabd does not include.
 */
package com.quanonia.core.updates;

import com.quanonia.core.dal.DataAccessLayer;
import com.quanonia.core.dal.Kdb;

/**
 * Holds no instances and no methods; other code reads its static fields, and each nested class
 * stays uninitialized until one of its fields is first touched.
 */
public class DS_V17 {
    /**
     * Version number paired with the layout below. It is a compile-time constant, so classes that
     * read it get 17 inlined when they are compiled and must be recompiled if it changes.
     */
    public static final int ver = 17;
    /**
     * Table list for this version, in a fixed order that mixes Fova and Rece tables and differs
     * from the order the nested classes are declared in. Reading each X.tabd here triggers static
     * initialization of that nested class, which builds its Cold fields before its tabd. The final
     * modifier fixes only the array reference; its slots stay assignable. Schema.tabd is not an
     * element, so code that walks this array alone never reaches the __schema descriptor.
     */
    public static final DataAccessLayer.Tabd rgtabd[] = {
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
    /**
     * Descriptor for the "__schema" table in Kdb.Fova. Its three PrimaryKey columns are Kdb, Tabn
     * and Coln, and the other four are NotNull. It is built only when Schema itself is first used,
     * since rgtabd never touches it.
     */
    public static final class Schema {
        public static final DataAccessLayer.Cold coldKdb =
            new DataAccessLayer.Cold("Kdb", "String").PrimaryKey();
        public static final DataAccessLayer.Cold coldTabn =
            new DataAccessLayer.Cold("Tabn", "String").PrimaryKey();
        public static final DataAccessLayer.Cold coldColn =
            new DataAccessLayer.Cold("Coln", "String").PrimaryKey();
        public static final DataAccessLayer.Cold coldTypn =
            new DataAccessLayer.Cold("Typn", "String").NotNull();
        public static final DataAccessLayer.Cold coldfPk =
            new DataAccessLayer.Cold("fPk", "Boolean").NotNull();
        public static final DataAccessLayer.Cold coldIcol =
            new DataAccessLayer.Cold("Icol", "Int32").NotNull();
        public static final DataAccessLayer.Cold coldfNotNull =
            new DataAccessLayer.Cold("fNotNull", "Int32").NotNull();
        /**
         * Static fields initialize top to bottom, so this Tabd must stay below the seven Cold
         * fields it lists; if it were moved above them, the array would capture null references.
         * The order of the array, not the order of the fields, sets the order in which the columns
         * are handed to Tabd.
         */
        public static final DataAccessLayer.Tabd tabd = new DataAccessLayer.Tabd(Kdb.Fova, "__schema",
            new DataAccessLayer.Cold[] { coldKdb, coldTabn, coldColn, coldTypn, coldfPk, coldIcol, coldfNotNull });
    }

    /**
     * Fova table keyed on Id. FormId is the only other NotNull column; the two DateTime columns,
     * Description and Status carry no flags.
     */
    public static final class AssignmentDataList {
        public static final DataAccessLayer.Cold coldId =
            new DataAccessLayer.Cold("Id", "Int32").PrimaryKey();
        public static final DataAccessLayer.Cold coldFormId =
            new DataAccessLayer.Cold("FormId", "Int32").NotNull();
        public static final DataAccessLayer.Cold coldStartDate =
            new DataAccessLayer.Cold("StartDate", "DateTime");
        public static final DataAccessLayer.Cold coldEndDate =
            new DataAccessLayer.Cold("EndDate", "DateTime");
        public static final DataAccessLayer.Cold coldDescription =
            new DataAccessLayer.Cold("Description", "String");
        public static final DataAccessLayer.Cold coldStatus =
            new DataAccessLayer.Cold("Status", "Int32");
        public static final DataAccessLayer.Tabd tabd = new DataAccessLayer.Tabd(Kdb.Fova, "AssignmentDataList",
            new DataAccessLayer.Cold[] { coldId, coldFormId, coldStartDate, coldEndDate, coldDescription, coldStatus });
    }

    /**
     * Fova table whose two Boolean columns are NotNull with Default("false") chained after that.
     * Each builder call yields a Cold, which is why the chain can end in a plain assignment to a
     * Cold field.
     */
    public static final class FormList {
        public static final DataAccessLayer.Cold coldId =
            new DataAccessLayer.Cold("Id", "Int32").PrimaryKey();
        public static final DataAccessLayer.Cold coldDescription =
            new DataAccessLayer.Cold("Description", "String");
        public static final DataAccessLayer.Cold coldFHidden =
            new DataAccessLayer.Cold("FHidden", "Boolean").NotNull().Default("false");
        public static final DataAccessLayer.Cold coldFAu =
            new DataAccessLayer.Cold("FAu", "Boolean").NotNull().Default("false");
        public static final DataAccessLayer.Tabd tabd = new DataAccessLayer.Tabd(Kdb.Fova, "FormList",
            new DataAccessLayer.Cold[] { coldId, coldDescription, coldFHidden, coldFAu });
    }

    /**
     * Fova table keyed on Id, with FormId and MetaData both NotNull and Status left without a
     * flag.
     */
    public static final class MetaDataList {
        public static final DataAccessLayer.Cold coldId =
            new DataAccessLayer.Cold("Id", "Int32").PrimaryKey();
        public static final DataAccessLayer.Cold coldFormId =
            new DataAccessLayer.Cold("FormId", "Int32").NotNull();
        public static final DataAccessLayer.Cold coldMetaData =
            new DataAccessLayer.Cold("MetaData", "String").NotNull();
        public static final DataAccessLayer.Cold coldStatus =
            new DataAccessLayer.Cold("Status", "Int32");
        public static final DataAccessLayer.Tabd tabd = new DataAccessLayer.Tabd(Kdb.Fova, "MetaDataList",
            new DataAccessLayer.Cold[] { coldId, coldFormId, coldMetaData, coldStatus });
    }

    /**
     * Fova table in which two columns, Id and IdMetadata, are each marked PrimaryKey, so the key
     * marking spans more than one column; StName and Rfsil are NotNull.
     */
    public static final class Rfsr {
        public static final DataAccessLayer.Cold coldId =
            new DataAccessLayer.Cold("Id", "Int32").PrimaryKey();
        public static final DataAccessLayer.Cold coldStName =
            new DataAccessLayer.Cold("StName", "String").NotNull();
        public static final DataAccessLayer.Cold coldRfsil =
            new DataAccessLayer.Cold("Rfsil", "String").NotNull();
        public static final DataAccessLayer.Cold coldIdMetadata =
            new DataAccessLayer.Cold("IdMetadata", "Int32").PrimaryKey();
        public static final DataAccessLayer.Tabd tabd = new DataAccessLayer.Tabd(Kdb.Fova, "Rfsr",
            new DataAccessLayer.Cold[] { coldId, coldStName, coldRfsil, coldIdMetadata });
    }

    /**
     * Fova table keyed on the Int32 AttachmentType, with one Byte[] column that carries no NotNull
     * flag, unlike the Data column in Iconinf.
     */
    public static final class MobileClientConfigurationAttachment {
        public static final DataAccessLayer.Cold coldAttachmentType =
            new DataAccessLayer.Cold("AttachmentType", "Int32").PrimaryKey();
        public static final DataAccessLayer.Cold coldData =
            new DataAccessLayer.Cold("Data", "Byte[]");
        public static final DataAccessLayer.Tabd tabd = new DataAccessLayer.Tabd(Kdb.Fova, "MobileClientConfigurationAttachment",
            new DataAccessLayer.Cold[] { coldAttachmentType, coldData });
    }

    /**
     * Fova table keyed on the String TableName, pairing each name with a NotNull Int32
     * TableVersion.
     */
    public static final class VersionInfoList {
        public static final DataAccessLayer.Cold coldTableName =
            new DataAccessLayer.Cold("TableName", "String").PrimaryKey();
        public static final DataAccessLayer.Cold coldTableVersion =
            new DataAccessLayer.Cold("TableVersion", "Int32").NotNull();
        public static final DataAccessLayer.Tabd tabd = new DataAccessLayer.Tabd(Kdb.Fova, "VersionInfoList",
            new DataAccessLayer.Cold[] { coldTableName, coldTableVersion });
    }

    /**
     * Fova table in which none of the three columns is marked PrimaryKey or NotNull, so its
     * descriptor carries no key marking at all.
     */
    public static final class ColumnDefList {
        public static final DataAccessLayer.Cold coldTableName =
            new DataAccessLayer.Cold("TableName", "String");
        public static final DataAccessLayer.Cold coldColumnName =
            new DataAccessLayer.Cold("ColumnName", "String");
        public static final DataAccessLayer.Cold coldColumnId =
            new DataAccessLayer.Cold("ColumnId", "Int32");
        public static final DataAccessLayer.Tabd tabd = new DataAccessLayer.Tabd(Kdb.Fova, "ColumnDefList",
            new DataAccessLayer.Cold[] { coldTableName, coldColumnName, coldColumnId });
    }

    /**
     * One of two thirteen-column Rece tables, Updpac being the other. It is keyed on Int32 Id,
     * with DelayedSynchNeeded, ResultGuid and fTriggerSync marked NotNull and the rest unflagged.
     * Adding a column needs both a new Cold field above tabd and an entry in the array, because a
     * field left out of the array is never handed to Tabd.
     */
    public static final class ResultDataList {
        public static final DataAccessLayer.Cold coldId =
            new DataAccessLayer.Cold("Id", "Int32").PrimaryKey();
        public static final DataAccessLayer.Cold coldMetaDataId =
            new DataAccessLayer.Cold("MetaDataId", "Int32");
        public static final DataAccessLayer.Cold coldAssignmentId =
            new DataAccessLayer.Cold("AssignmentId", "Int32");
        public static final DataAccessLayer.Cold coldResultData =
            new DataAccessLayer.Cold("ResultData", "String");
        public static final DataAccessLayer.Cold coldDraftData =
            new DataAccessLayer.Cold("DraftData", "String");
        public static final DataAccessLayer.Cold coldSubmitted =
            new DataAccessLayer.Cold("Submitted", "Int32");
        public static final DataAccessLayer.Cold coldLastModified =
            new DataAccessLayer.Cold("LastModified", "DateTime");
        public static final DataAccessLayer.Cold coldSentDate =
            new DataAccessLayer.Cold("SentDate", "DateTime");
        public static final DataAccessLayer.Cold coldDelayedSynchNeeded =
            new DataAccessLayer.Cold("DelayedSynchNeeded", "Int32").NotNull();
        public static final DataAccessLayer.Cold coldResultGuid =
            new DataAccessLayer.Cold("ResultGuid", "String").NotNull();
        public static final DataAccessLayer.Cold coldRdtName =
            new DataAccessLayer.Cold("RdtName", "String");
        /**
         * The field name has an upper-case F, but the string passed to Cold is "fTriggerSync";
         * renaming the field leaves that string unchanged.
         */
        public static final DataAccessLayer.Cold coldFTriggerSync =
            new DataAccessLayer.Cold("fTriggerSync", "Boolean").NotNull().Default("false");
        public static final DataAccessLayer.Cold coldNpthSubmit =
            new DataAccessLayer.Cold("NpthSubmit", "String");
        public static final DataAccessLayer.Tabd tabd = new DataAccessLayer.Tabd(Kdb.Rece, "ResultDataList",
            new DataAccessLayer.Cold[] { coldId, coldMetaDataId, coldAssignmentId, coldResultData, coldDraftData, coldSubmitted, coldLastModified, coldSentDate, coldDelayedSynchNeeded, coldResultGuid, coldRdtName, coldFTriggerSync, coldNpthSubmit });
    }

    /**
     * Rece table of String Id and String Value pairs keyed on Id; Value carries no NotNull flag.
     */
    public static final class MobileClientConfigurations {
        public static final DataAccessLayer.Cold coldId =
            new DataAccessLayer.Cold("Id", "String").PrimaryKey();
        public static final DataAccessLayer.Cold coldValue =
            new DataAccessLayer.Cold("Value", "String");
        public static final DataAccessLayer.Tabd tabd = new DataAccessLayer.Tabd(Kdb.Rece, "MobileClientConfigurations",
            new DataAccessLayer.Cold[] { coldId, coldValue });
    }

    /**
     * Rece table whose ResultData column is typed "Char", while the column of the same name in
     * ResultDataList is "String". The two are separate Cold objects, so changing one does not
     * touch the other.
     */
    public static final class ResultTrackDataList {
        public static final DataAccessLayer.Cold coldId =
            new DataAccessLayer.Cold("Id", "Int32").PrimaryKey();
        public static final DataAccessLayer.Cold coldLastModified =
            new DataAccessLayer.Cold("LastModified", "DateTime");
        public static final DataAccessLayer.Cold coldResultData =
            new DataAccessLayer.Cold("ResultData", "Char");
        public static final DataAccessLayer.Tabd tabd = new DataAccessLayer.Tabd(Kdb.Rece, "ResultTrackDataList",
            new DataAccessLayer.Cold[] { coldId, coldLastModified, coldResultData });
    }

    /**
     * Rece table keyed on Id, where AttachmentGuid, AttachmentType and ResultGuid are NotNull and
     * CheckSum is unflagged. ResultGuid is declared with the same name and type string as in
     * ResultDataList.
     */
    public static final class AttachmentList {
        public static final DataAccessLayer.Cold coldId =
            new DataAccessLayer.Cold("Id", "Int32").PrimaryKey();
        public static final DataAccessLayer.Cold coldAttachmentGuid =
            new DataAccessLayer.Cold("AttachmentGuid", "String").NotNull();
        public static final DataAccessLayer.Cold coldCheckSum =
            new DataAccessLayer.Cold("CheckSum", "String");
        public static final DataAccessLayer.Cold coldAttachmentType =
            new DataAccessLayer.Cold("AttachmentType", "Int32").NotNull();
        public static final DataAccessLayer.Cold coldResultGuid =
            new DataAccessLayer.Cold("ResultGuid", "String").NotNull();
        public static final DataAccessLayer.Tabd tabd = new DataAccessLayer.Tabd(Kdb.Rece, "AttachmentList",
            new DataAccessLayer.Cold[] { coldId, coldAttachmentGuid, coldCheckSum, coldAttachmentType, coldResultGuid });
    }

    /**
     * Fova table keyed on the String GuidRdt, with one NotNull Int32 column, Kbito.
     */
    public static final class Bito {
        public static final DataAccessLayer.Cold coldGuidRdt =
            new DataAccessLayer.Cold("GuidRdt", "String").PrimaryKey();
        public static final DataAccessLayer.Cold coldKbito =
            new DataAccessLayer.Cold("Kbito", "Int32").NotNull();
        public static final DataAccessLayer.Tabd tabd = new DataAccessLayer.Tabd(Kdb.Fova, "Bito",
            new DataAccessLayer.Cold[] { coldGuidRdt, coldKbito });
    }

    /**
     * Fova table keyed on Int32 Id, where both String columns, StFormName and StxmlRgtpar, are
     * NotNull.
     */
    public static final class Topr {
        public static final DataAccessLayer.Cold coldId =
            new DataAccessLayer.Cold("Id", "Int32").PrimaryKey();
        public static final DataAccessLayer.Cold coldStFormName =
            new DataAccessLayer.Cold("StFormName", "String").NotNull();
        public static final DataAccessLayer.Cold coldStxmlRgtpar =
            new DataAccessLayer.Cold("StxmlRgtpar", "String").NotNull();
        public static final DataAccessLayer.Tabd tabd = new DataAccessLayer.Tabd(Kdb.Fova, "Topr",
            new DataAccessLayer.Cold[] { coldId, coldStFormName, coldStxmlRgtpar });
    }

    /**
     * Fova table whose column string is lower-case "tabn" while the field is coldTabn. fHasSk is a
     * NotNull Boolean with no Default chained, unlike the Boolean columns in FormList.
     */
    public static final class Rtab {
        public static final DataAccessLayer.Cold coldId =
            new DataAccessLayer.Cold("Id", "Int32").PrimaryKey();
        public static final DataAccessLayer.Cold coldTabn =
            new DataAccessLayer.Cold("tabn", "String").NotNull();
        public static final DataAccessLayer.Cold coldFHasSk =
            new DataAccessLayer.Cold("fHasSk", "Boolean").NotNull();
        public static final DataAccessLayer.Tabd tabd = new DataAccessLayer.Tabd(Kdb.Fova, "Rtab",
            new DataAccessLayer.Cold[] { coldId, coldTabn, coldFHasSk });
    }

    /**
     * Rece table in which VerMin and VerMax are both NotNull Int32 columns and OidRdt is
     * unflagged. Nothing in these descriptors requires VerMin to be at most VerMax.
     */
    public static final class Evir {
        public static final DataAccessLayer.Cold coldId =
            new DataAccessLayer.Cold("Id", "Int32").PrimaryKey();
        public static final DataAccessLayer.Cold coldOidRdt =
            new DataAccessLayer.Cold("OidRdt", "Int32");
        public static final DataAccessLayer.Cold coldVerMin =
            new DataAccessLayer.Cold("VerMin", "Int32").NotNull();
        public static final DataAccessLayer.Cold coldVerMax =
            new DataAccessLayer.Cold("VerMax", "Int32").NotNull();
        public static final DataAccessLayer.Tabd tabd = new DataAccessLayer.Tabd(Kdb.Rece, "Evir",
            new DataAccessLayer.Cold[] { coldId, coldOidRdt, coldVerMin, coldVerMax });
    }

    /**
     * Rece table in which every column is flagged: Id is the key, and Kupdrs, UrlUpdpac, StMessage
     * and DtuCreated are NotNull.
     */
    public static final class Updrs {
        public static final DataAccessLayer.Cold coldId =
            new DataAccessLayer.Cold("Id", "Int32").PrimaryKey();
        public static final DataAccessLayer.Cold coldKupdrs =
            new DataAccessLayer.Cold("Kupdrs", "Int32").NotNull();
        public static final DataAccessLayer.Cold coldUrlUpdpac =
            new DataAccessLayer.Cold("UrlUpdpac", "String").NotNull();
        public static final DataAccessLayer.Cold coldStMessage =
            new DataAccessLayer.Cold("StMessage", "String").NotNull();
        public static final DataAccessLayer.Cold coldDtuCreated =
            new DataAccessLayer.Cold("DtuCreated", "DateTime").NotNull();
        public static final DataAccessLayer.Tabd tabd = new DataAccessLayer.Tabd(Kdb.Rece, "Updrs",
            new DataAccessLayer.Cold[] { coldId, coldKupdrs, coldUrlUpdpac, coldStMessage, coldDtuCreated });
    }

    /**
     * Rece table with no column marked PrimaryKey. Seven of its thirteen columns are NotNull,
     * including CbyteDownloaded, the only Int64 column here; the two Omin columns, the two Odtu
     * columns, StMsg and FlpUpdpac are unflagged.
     */
    public static final class Updpac {
        public static final DataAccessLayer.Cold coldKupst =
            new DataAccessLayer.Cold("Kupst", "Int32").NotNull();
        public static final DataAccessLayer.Cold coldApver =
            new DataAccessLayer.Cold("Apver", "String").NotNull();
        public static final DataAccessLayer.Cold coldUri =
            new DataAccessLayer.Cold("Uri", "String").NotNull();
        public static final DataAccessLayer.Cold coldKau =
            new DataAccessLayer.Cold("Kau", "Int32").NotNull();
        public static final DataAccessLayer.Cold coldStMsg =
            new DataAccessLayer.Cold("StMsg", "String");
        public static final DataAccessLayer.Cold coldShash =
            new DataAccessLayer.Cold("Shash", "String").NotNull();
        public static final DataAccessLayer.Cold coldOminNotificationPeriod =
            new DataAccessLayer.Cold("OminNotificationPeriod", "Int32");
        public static final DataAccessLayer.Cold coldOminTimeoutToForced =
            new DataAccessLayer.Cold("OminTimeoutToForced", "Int32");
        public static final DataAccessLayer.Cold coldOdtuDownloaded =
            new DataAccessLayer.Cold("OdtuDownloaded", "DateTime");
        public static final DataAccessLayer.Cold coldOdtuLastAdvertise =
            new DataAccessLayer.Cold("OdtuLastAdvertise", "DateTime");
        public static final DataAccessLayer.Cold coldFlpUpdpac =
            new DataAccessLayer.Cold("FlpUpdpac", "String");
        public static final DataAccessLayer.Cold coldCbyteDownloaded =
            new DataAccessLayer.Cold("CbyteDownloaded", "Int64").NotNull();
        public static final DataAccessLayer.Cold coldCInstallAttempt =
            new DataAccessLayer.Cold("CInstallAttempt", "Int32").NotNull();
        public static final DataAccessLayer.Tabd tabd = new DataAccessLayer.Tabd(Kdb.Rece, "Updpac",
            new DataAccessLayer.Cold[] { coldKupst, coldApver, coldUri, coldKau, coldStMsg, coldShash, coldOminNotificationPeriod, coldOminTimeoutToForced, coldOdtuDownloaded, coldOdtuLastAdvertise, coldFlpUpdpac, coldCbyteDownloaded, coldCInstallAttempt });
    }

    /**
     * Rece table keyed on the String Gemid. CbyteUploaded is a NotNull Int64 and Kuplst a NotNull
     * Int32, while FpatGem and UrlTarget are unflagged.
     */
    public static final class Gempac {
        public static final DataAccessLayer.Cold coldGemid =
            new DataAccessLayer.Cold("Gemid", "String").PrimaryKey();
        public static final DataAccessLayer.Cold coldCbyteUploaded =
            new DataAccessLayer.Cold("CbyteUploaded", "Int64").NotNull();
        public static final DataAccessLayer.Cold coldFpatGem =
            new DataAccessLayer.Cold("FpatGem", "String");
        public static final DataAccessLayer.Cold coldKuplst =
            new DataAccessLayer.Cold("Kuplst", "Int32").NotNull();
        public static final DataAccessLayer.Cold coldUrlTarget =
            new DataAccessLayer.Cold("UrlTarget", "String");
        public static final DataAccessLayer.Tabd tabd = new DataAccessLayer.Tabd(Kdb.Rece, "Gempac",
            new DataAccessLayer.Cold[] { coldGemid, coldCbyteUploaded, coldFpatGem, coldKuplst, coldUrlTarget });
    }

    /**
     * Rece table keyed on Int32 IdTopr; no Cold here refers to the Topr table, so these
     * descriptors mark no link between the two. The column string "dtuExcued" starts lower-case
     * while the field is coldDtuExcued.
     */
    public static final class Texrs {
        public static final DataAccessLayer.Cold coldIdTopr =
            new DataAccessLayer.Cold("IdTopr", "Int32").PrimaryKey();
        public static final DataAccessLayer.Cold coldDtuExcued =
            new DataAccessLayer.Cold("dtuExcued", "DateTime").NotNull();
        public static final DataAccessLayer.Tabd tabd = new DataAccessLayer.Tabd(Kdb.Rece, "Texrs",
            new DataAccessLayer.Cold[] { coldIdTopr, coldDtuExcued });
    }

    /**
     * Rece table keyed on Int32 IdMt, with one NotNull DateTime column, DtuLast.
     */
    public static final class Bamt {
        public static final DataAccessLayer.Cold coldIdMt =
            new DataAccessLayer.Cold("IdMt", "Int32").PrimaryKey();
        public static final DataAccessLayer.Cold coldDtuLast =
            new DataAccessLayer.Cold("DtuLast", "DateTime").NotNull();
        public static final DataAccessLayer.Tabd tabd = new DataAccessLayer.Tabd(Kdb.Rece, "Bamt",
            new DataAccessLayer.Cold[] { coldIdMt, coldDtuLast });
    }

    /**
     * Fova table passed to Tabd under the string "Icons" rather than the class name, so a search
     * for "Iconinf" finds this class but not that table string. All three columns are flagged,
     * including the Byte[] Data, which is NotNull.
     */
    public static final class Iconinf {
        public static final DataAccessLayer.Cold coldIconn =
            new DataAccessLayer.Cold("Iconn", "String").PrimaryKey();
        public static final DataAccessLayer.Cold coldSha1 =
            new DataAccessLayer.Cold("Sha1", "String").NotNull();
        public static final DataAccessLayer.Cold coldData =
            new DataAccessLayer.Cold("Data", "Byte[]").NotNull();
        public static final DataAccessLayer.Tabd tabd = new DataAccessLayer.Tabd(Kdb.Fova, "Icons",
            new DataAccessLayer.Cold[] { coldIconn, coldSha1, coldData });
    }

}
