/*
 * Declares the version 7 database layout as static descriptors, with no methods. Each nested class
 * builds Cold column descriptors from a column name and a type string. It marks some of them with
 * PrimaryKey, NotNull or Default. It then wraps them, together with a Kdb value and a table name,
 * into one Tabd. The outer class gathers twelve of those Tabd objects into rgtabd, and all of this
 * is fixed once Java runs the static initializers.
 */
package com.quanonia.core.updates;

import com.quanonia.core.dal.DataAccessLayer;
import com.quanonia.core.dal.DataAccessLayer.Cold;
import com.quanonia.core.dal.DataAccessLayer.Tabd;
import com.quanonia.core.dal.Kdb;

public class DS_V7
{
    /**
     * As a static final int with a constant initializer, ver is a compile-time constant, so code
     * that reads it gets the value 7 inlined.
     */
    public static final int ver = 7;
    /**
     * Initializing this array forces each listed nested class to initialize first, so every
     * element is a fully built Tabd. The order here differs from the declaration order below: for
     * example, ResultDataList comes fourth, and Rfsr and Evir come last. The Schema table is
     * declared but not listed.
     */
    public static final DataAccessLayer.Tabd [] rgtabd =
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
        Evir.tabd
    };


    /**
     * Three columns call PrimaryKey, so a row is keyed by the combination of Dbals, Tabn and Coln.
     * The flag fPk is typed Boolean, while fNotNull is typed Int32.
     */
    public static final class Schema
    {
        public static final Cold coldDbals = new Cold("Dbals", "String").PrimaryKey();
        public static final Cold coldTabn = new Cold("Tabn", "String").PrimaryKey();
        public static final Cold coldColn = new Cold("Coln", "String").PrimaryKey();
        public static final Cold coldTypn = new Cold("Typn", "String").NotNull();
        public static final Cold coldfPk = new Cold("fPk", "Boolean").NotNull();
        public static final Cold coldIcol = new Cold("Icol", "Int32").NotNull();
        public static final Cold coldfNotNull = new Cold("fNotNull", "Int32").NotNull();
        /**
         * tabd must stay after the Cold fields because static finals initialize in text order.
         * Moved above them, its column array would hold nulls.
         */
        public static final Tabd tabd = new Tabd(Kdb.Fova, "__schema", new Cold[] { coldDbals,  coldTabn, coldColn, coldTypn, coldfPk, coldIcol, coldfNotNull });
    }

    public static final class AssignmentDataList
    {
        public static final Cold coldId = new Cold("Id", "Int32").PrimaryKey();
        public static final Cold coldFormId = new Cold("FormId", "Int32").NotNull();
        public static final Cold coldStartDate = new Cold("StartDate", "DateTime");
        public static final Cold coldEndDate = new Cold("EndDate", "DateTime");
        public static final Cold coldDescription = new Cold("Description", "String");
        public static final Cold coldStatus = new Cold("Status", "Int32");
        public static final Tabd tabd = new Tabd(Kdb.Fova, "AssignmentDataList", new Cold [] {
                coldId, coldFormId, coldStartDate, coldEndDate, coldDescription, coldStatus});
    }

    public static final class FormList
    {
        public static final Cold coldId = new Cold("Id", "Int32").PrimaryKey();
        public static final Cold coldDescription = new Cold("Description", "String");
        /**
         * Only two columns carry a Default: this one and ResultDataList's fTriggerSync. Both are
         * NotNull Booleans whose default string is "false".
         */
        public static final Cold coldFHidden = new Cold("FHidden", "Boolean").NotNull().Default("false");
        public static final Tabd tabd = new Tabd(Kdb.Fova, "FormList", new Cold [] {
                coldId, coldDescription, coldFHidden });
    }

    public static final class MetaDataList
    {
        public static final Cold coldId = new Cold("Id", "Int32").PrimaryKey();
        public static final Cold coldFormId = new Cold("FormId", "Int32").NotNull();
        public static final Cold coldMetaData = new Cold("MetaData", "String").NotNull();
        public static final Cold coldStatus = new Cold("Status", "Int32");
        public static final Tabd tabd = new Tabd(Kdb.Fova, "MetaDataList", new Cold [] {
                coldId, coldFormId,  coldMetaData, coldStatus});
    }

    /**
     * Data is the only Byte[] column in this layout, and it may be null. AttachmentType is
     * required.
     */
    public static final class MobileClientConfigurationAttachment
    {
        public static final Cold coldId = new Cold("Id", "Int32").PrimaryKey();
        public static final Cold coldAttachmentType = new Cold("AttachmentType", "Int32").NotNull();
        public static final Cold coldData = new Cold("Data", "Byte[]");
        public static final Tabd tabd = new Tabd(Kdb.Fova, "MobileClientConfigurationAttachment",
                new Cold [] { coldId, coldAttachmentType, coldData });
    }

    public static final class VersionInfoList
    {
        /**
         * The key is the string TableName, so each name has at most one Int32 TableVersion row.
         */
        public static final Cold coldTableName = new Cold("TableName", "String").PrimaryKey();
        public static final Cold coldTableVersion = new Cold("TableVersion", "Int32").NotNull();
        public static final Tabd tabd = new Tabd(Kdb.Fova, "VersionInfoList",
                new Cold [] { coldTableName, coldTableVersion });
    }

    /**
     * None of these three columns is marked PrimaryKey or NotNull, unlike every other table in
     * this class.
     */
    public static final class ColumnDefList
    {
        public static final Cold coldTableName = new Cold("TableName", "String");
        public static final Cold coldColumnName = new Cold("ColumnName", "String");
        public static final Cold coldColumnId = new Cold("ColumnId", "Int32");
        public static final Tabd tabd = new Tabd(Kdb.Fova, "ColumnDefList",
                new Cold [] { coldTableName, coldColumnName, coldColumnId });
    }

    public static final class ResultTrackDataList
    {
        public static final Cold coldId = new Cold("Id", "Int32").PrimaryKey();
        public static final Cold coldLastModified = new Cold("LastModified", "DateTime");
        /**
         * ResultData is typed Char here, while the ResultData column of ResultDataList is typed
         * String.
         */
        public static final Cold coldResultData = new Cold("ResultData", "Char");
        /**
         * Five tables use Kdb.Rece: this one, MobileClientConfigurations, ResultDataList,
         * AttachmentList and Evir. The other eight, including Schema, use Kdb.Fova.
         */
        public static final Tabd tabd = new Tabd(Kdb.Rece, "ResultTrackDataList", new Cold [] {
                coldId, coldLastModified, coldResultData });
    }

    public static final class MobileClientConfigurations {
        /**
         * Id is typed String here, where most tables use an Int32 Id key.
         */
        public static final Cold coldId = new Cold("Id", "String").PrimaryKey();
        public static final Cold coldValue = new Cold("Value", "String");
        public static final Tabd tabd = new Tabd(Kdb.Rece, "MobileClientConfigurations",
                new Cold [] { coldId, coldValue });
    }

    public static final class ResultDataList
    {
        public static final Cold coldId = new Cold("Id", "Int32").PrimaryKey();
        public static final Cold coldMetaDataId = new Cold("MetaDataId", "Int32");
        public static final Cold coldAssignmentId = new Cold("AssignmentId", "Int32");
        public static final Cold coldResultData = new Cold("ResultData", "String");
        public static final Cold coldDraftData = new Cold("DraftData", "String");
        public static final Cold coldSubmitted = new Cold("Submitted", "Int32");
        public static final Cold coldLastModified = new Cold("LastModified", "DateTime");
        public static final Cold coldSentDate = new Cold("SentDate", "DateTime");
        /**
         * Besides the Id key, only DelayedSynchNeeded, ResultGuid and fTriggerSync are NotNull
         * among the twelve columns. The other eight may be null.
         */
        public static final Cold coldDelayedSynchNeeded =
                new Cold("DelayedSynchNeeded", "Int32").NotNull();
        public static final Cold coldResultGuid = new Cold("ResultGuid", "String").NotNull();
        public static final Cold coldRdtName = new Cold("RdtName", "String");
        public static final Cold coldFTriggerSync =
                new Cold("fTriggerSync", "Boolean").NotNull().Default("false");
        /**
         * The column array lists all twelve Cold fields in the same order they are declared above.
         */
        public static final Tabd tabd = new Tabd(Kdb.Rece, "ResultDataList",
                new Cold[] { coldId, coldMetaDataId, coldAssignmentId, coldResultData,
                        coldDraftData, coldSubmitted, coldLastModified, coldSentDate,
                        coldDelayedSynchNeeded, coldResultGuid, coldRdtName, coldFTriggerSync });
    }

    public static final class AttachmentList
    {
        public static final Cold coldId = new Cold("Id", "Int32").PrimaryKey();
        /**
         * AttachmentGuid and AttachmentType are required. CheckSum and ResultId may be null.
         */
        public static final Cold coldAttachmentGuid = new Cold("AttachmentGuid", "String").NotNull();
        public static final Cold coldCheckSum = new Cold("CheckSum", "String");
        public static final Cold coldAttachmentType = new Cold("AttachmentType", "Int32").NotNull();
        public static final Cold coldResultId = new Cold("ResultId", "Int32");
        public static final Tabd tabd = new Tabd(Kdb.Rece, "AttachmentList",
                new Cold[] {coldId, coldAttachmentGuid, coldCheckSum,
                        coldAttachmentType, coldResultId});
    }

    /**
     * All four columns are required: Id as the key, plus StName, Rfsil and IdMetadata as NotNull.
     */
    public static final class Rfsr
    {
        public static final Cold coldId = new Cold("Id", "Int32").PrimaryKey();
        public static final Cold coldStName = new Cold("StName", "String").NotNull();
        public static final Cold coldRfsil = new Cold("Rfsil", "String").NotNull();
        public static final Cold coldIdMetadata =  new Cold("IdMetadata", "Int32").NotNull();
        public static final Tabd tabd = new Tabd(Kdb.Fova, "Rfsr",
                new Cold[] { coldId,  coldStName, coldRfsil, coldIdMetadata });
    }

    public static final class Evir
    {
        public static final Cold coldId = new Cold("Id", "Int32").PrimaryKey();
        /**
         * OidRdt may be null, while VerMin and VerMax are both NotNull Int32 columns.
         */
        public static final Cold coldOidRdt = new Cold("OidRdt", "Int32");
        public static final Cold coldVerMin = new Cold("VerMin", "Int32").NotNull();
        public static final Cold coldVerMax = new Cold("VerMax", "Int32").NotNull();
        public static final Tabd tabd = new Tabd(Kdb.Rece, "Evir",
                new Cold[] { coldId,  coldOidRdt, coldVerMin, coldVerMax });
    }

}
