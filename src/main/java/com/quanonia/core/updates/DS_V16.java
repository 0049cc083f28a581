/*
 * Declares version 16 of the database layout as constant data, with no queries or logic of its
 * own. Each nested class builds Cold column descriptors, marked through chained PrimaryKey,
 * NotNull and Default calls, and gathers them in order into one Tabd that pairs a Kdb value with a
 * table name. The outer rgtabd array collects twenty of these Tabd objects, so code can walk this
 * version's tables through one list and check them against ver. Each nested class is initialized
 * on first access, so reading rgtabd builds every table it lists.
 */
package com.quanonia.core.updates;

import com.quanonia.core.dal.DataAccessLayer;
import com.quanonia.core.dal.DataAccessLayer.Cold;
import com.quanonia.core.dal.DataAccessLayer.Tabd;
import com.quanonia.core.dal.Kdb;

/**
 * Database scheme, version: 16
 */
public class DS_V16 {
/**
 * Holds 16, the same number the class name carries. As a compile-time constant it is inlined into
 * code that reads it, so that code must be recompiled whenever this value changes.
 */
public static final int ver = 16;
/**
 * Callers iterating this array see tables in this order, not in the declaration order of the
 * nested classes. There are twenty entries, ten using Kdb.Fova and ten using Kdb.Rece. Schema.tabd
 * is not listed, so the __schema table is reached only through Schema itself.
 */
public static final DataAccessLayer.Tabd rgtabd[] = new DataAccessLayer.Tabd[] {
 AssignmentDataList.tabd
,FormList.tabd
,MetaDataList.tabd
,ResultDataList.tabd
,VersionInfoList.tabd
,MobileClientConfigurations.tabd
,MobileClientConfigurationAttachment.tabd
,ColumnDefList.tabd
,ResultTrackDataList.tabd
,AttachmentList.tabd
,Rfsr.tabd
,Evir.tabd
,Updrs.tabd
,Updpac.tabd
,Bito.tabd
,Topr.tabd
,Texrs.tabd
,Gempac.tabd
,Bamt.tabd
,Rtab.tabd
};
/**
 * Describes the __schema table. Its key spans three columns, Kdb, Tabn and Coln, so a row is
 * unique only for the combination of all three. The other four columns are all marked NotNull.
 */
public static final class Schema {
	/**
	 * Each Cold field must be declared above tabd, because tabd's initializer reads these fields
	 * by name and Java rejects such forward references in static initializers.
	 */
	public static final Cold coldKdb = new Cold("Kdb", "String").PrimaryKey();
	public static final Cold coldTabn = new Cold("Tabn", "String").PrimaryKey();
	public static final Cold coldColn = new Cold("Coln", "String").PrimaryKey();
	public static final Cold coldTypn = new Cold("Typn", "String").NotNull();
	public static final Cold coldfPk = new Cold("fPk", "Boolean").NotNull();
	public static final Cold coldIcol = new Cold("Icol", "Int32").NotNull();
	public static final Cold coldfNotNull = new Cold("fNotNull", "Int32").NotNull();
	/**
	 * The Cold array fixes column order for the table, and that order matches the field order
	 * above.
	 */
	public static final Tabd tabd = new Tabd(Kdb.Fova,"__schema",new Cold[]{
		coldKdb,
		coldTabn,
		coldColn,
		coldTypn,
		coldfPk,
		coldIcol,
		coldfNotNull, });
		}
/**
 * Only Id and FormId are required in this table; both dates, Description and Status may be left
 * null.
 */
public static final class AssignmentDataList {
	public static final Cold coldId = new Cold("Id", "Int32").PrimaryKey();
	public static final Cold coldFormId = new Cold("FormId", "Int32").NotNull();
	public static final Cold coldStartDate = new Cold("StartDate", "DateTime");
	public static final Cold coldEndDate = new Cold("EndDate", "DateTime");
	public static final Cold coldDescription = new Cold("Description", "String");
	public static final Cold coldStatus = new Cold("Status", "Int32");
	public static final Tabd tabd = new Tabd(Kdb.Fova,"AssignmentDataList",new Cold[]{
		coldId,
		coldFormId,
		coldStartDate,
		coldEndDate,
		coldDescription,
		coldStatus, });
		}
public static final class FormList {
	public static final Cold coldId = new Cold("Id", "Int32").PrimaryKey();
	public static final Cold coldDescription = new Cold("Description", "String");
	/**
	 * Combines NotNull with a declared default of the string "false", so the column is required
	 * yet carries a value for rows that supply none. FAu below follows the same pattern.
	 */
	public static final Cold coldFHidden = new Cold("FHidden", "Boolean").NotNull().Default("false");
	public static final Cold coldFAu = new Cold("FAu", "Boolean").NotNull().Default("false");
	public static final Tabd tabd = new Tabd(Kdb.Fova,"FormList",new Cold[]{
		coldId,
		coldDescription,
		coldFHidden,
		coldFAu, });
		}
public static final class MetaDataList {
	public static final Cold coldId = new Cold("Id", "Int32").PrimaryKey();
	public static final Cold coldFormId = new Cold("FormId", "Int32").NotNull();
	public static final Cold coldMetaData = new Cold("MetaData", "String").NotNull();
	public static final Cold coldStatus = new Cold("Status", "Int32");
	public static final Tabd tabd = new Tabd(Kdb.Fova,"MetaDataList",new Cold[]{
		coldId,
		coldFormId,
		coldMetaData,
		coldStatus, });
		}
/**
 * Two columns, Id and IdMetadata, are marked PrimaryKey, so the key is their pair. A given Id may
 * therefore repeat as long as IdMetadata differs.
 */
public static final class Rfsr {
	public static final Cold coldId = new Cold("Id", "Int32").PrimaryKey();
	public static final Cold coldStName = new Cold("StName", "String").NotNull();
	public static final Cold coldRfsil = new Cold("Rfsil", "String").NotNull();
	public static final Cold coldIdMetadata = new Cold("IdMetadata", "Int32").PrimaryKey();
	public static final Tabd tabd = new Tabd(Kdb.Fova,"Rfsr",new Cold[]{
		coldId,
		coldStName,
		coldRfsil,
		coldIdMetadata, });
		}
/**
 * AttachmentType is the only key column, so the table holds at most one Data value per type. Data
 * itself may be null.
 */
public static final class MobileClientConfigurationAttachment {
	public static final Cold coldAttachmentType = new Cold("AttachmentType", "Int32").PrimaryKey();
	public static final Cold coldData = new Cold("Data", "Byte[]");
	public static final Tabd tabd = new Tabd(Kdb.Fova,"MobileClientConfigurationAttachment",new Cold[]{
		coldAttachmentType,
		coldData, });
		}
/**
 * TableName alone is the key, giving exactly one required TableVersion per name.
 */
public static final class VersionInfoList {
	public static final Cold coldTableName = new Cold("TableName", "String").PrimaryKey();
	public static final Cold coldTableVersion = new Cold("TableVersion", "Int32").NotNull();
	public static final Tabd tabd = new Tabd(Kdb.Fova,"VersionInfoList",new Cold[]{
		coldTableName,
		coldTableVersion, });
		}
/**
 * No column here is marked PrimaryKey or NotNull, so all three values may be null and this
 * declaration does not rule out duplicate rows.
 */
public static final class ColumnDefList {
	public static final Cold coldTableName = new Cold("TableName", "String");
	public static final Cold coldColumnName = new Cold("ColumnName", "String");
	public static final Cold coldColumnId = new Cold("ColumnId", "Int32");
	public static final Tabd tabd = new Tabd(Kdb.Fova,"ColumnDefList",new Cold[]{
		coldTableName,
		coldColumnName,
		coldColumnId, });
		}
public static final class Topr {
	public static final Cold coldId = new Cold("Id", "Int32").PrimaryKey();
	public static final Cold coldStFormName = new Cold("StFormName", "String").NotNull();
	public static final Cold coldStxmlRgtpar = new Cold("StxmlRgtpar", "String").NotNull();
	public static final Tabd tabd = new Tabd(Kdb.Fova,"Topr",new Cold[]{
		coldId,
		coldStFormName,
		coldStxmlRgtpar, });
		}
public static final class Rtab {
	public static final Cold coldId = new Cold("Id", "Int32").PrimaryKey();
	/**
	 * The stored column name is the string passed to Cold, here the lowercase tabn, not the Java
	 * field name coldTabn.
	 */
	public static final Cold coldTabn = new Cold("tabn", "String").NotNull();
	public static final Cold coldFHasSk = new Cold("fHasSk", "Boolean").NotNull();
	public static final Tabd tabd = new Tabd(Kdb.Fova,"Rtab",new Cold[]{
		coldId,
		coldTabn,
		coldFHasSk, });
		}
public static final class Bito {
	public static final Cold coldGuidRdt = new Cold("GuidRdt", "String").PrimaryKey();
	public static final Cold coldKbito = new Cold("Kbito", "Int32").NotNull();
	public static final Tabd tabd = new Tabd(Kdb.Fova,"Bito",new Cold[]{
		coldGuidRdt,
		coldKbito, });
		}
/**
 * This is the first Kdb.Rece table in declaration order. Its key Id is declared as a String,
 * unlike the Int32 Id keys of most other tables.
 */
public static final class MobileClientConfigurations {
	public static final Cold coldId = new Cold("Id", "String").PrimaryKey();
	public static final Cold coldValue = new Cold("Value", "String");
	public static final Tabd tabd = new Tabd(Kdb.Rece,"MobileClientConfigurations",new Cold[]{
		coldId,
		coldValue, });
		}
/**
 * Of the thirteen columns, four are required: Id, DelayedSynchNeeded, ResultGuid and fTriggerSync.
 * The other nine may be null.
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
	 * Only fTriggerSync in this table pairs NotNull with a default, the string "false".
	 */
	public static final Cold coldFTriggerSync = new Cold("fTriggerSync", "Boolean").NotNull().Default("false");
	public static final Cold coldNpthSubmit = new Cold("NpthSubmit", "String");
	public static final Tabd tabd = new Tabd(Kdb.Rece,"ResultDataList",new Cold[]{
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
		coldNpthSubmit, });
		}
/**
 * This table's ResultData column is declared with type "Char", whereas ResultDataList declares a
 * column of the same name as "String".
 */
public static final class ResultTrackDataList {
	public static final Cold coldId = new Cold("Id", "Int32").PrimaryKey();
	public static final Cold coldLastModified = new Cold("LastModified", "DateTime");
	public static final Cold coldResultData = new Cold("ResultData", "Char");
	public static final Tabd tabd = new Tabd(Kdb.Rece,"ResultTrackDataList",new Cold[]{
		coldId,
		coldLastModified,
		coldResultData, });
		}
/**
 * Every column except CheckSum is required here.
 */
public static final class AttachmentList {
	public static final Cold coldId = new Cold("Id", "Int32").PrimaryKey();
	public static final Cold coldAttachmentGuid = new Cold("AttachmentGuid", "String").NotNull();
	public static final Cold coldCheckSum = new Cold("CheckSum", "String");
	public static final Cold coldAttachmentType = new Cold("AttachmentType", "Int32").NotNull();
	/**
	 * This column shares its name and type with ResultDataList.coldResultGuid, but no link between
	 * the two tables is declared in this class.
	 */
	public static final Cold coldResultGuid = new Cold("ResultGuid", "String").NotNull();
	public static final Tabd tabd = new Tabd(Kdb.Rece,"AttachmentList",new Cold[]{
		coldId,
		coldAttachmentGuid,
		coldCheckSum,
		coldAttachmentType,
		coldResultGuid, });
		}
/**
 * Rows key on Id, and OidRdt is the only column that may be null.
 */
public static final class Evir {
	public static final Cold coldId = new Cold("Id", "Int32").PrimaryKey();
	public static final Cold coldOidRdt = new Cold("OidRdt", "Int32");
	/**
	 * VerMin and VerMax are both required, but nothing here relates their values to each other.
	 */
	public static final Cold coldVerMin = new Cold("VerMin", "Int32").NotNull();
	public static final Cold coldVerMax = new Cold("VerMax", "Int32").NotNull();
	public static final Tabd tabd = new Tabd(Kdb.Rece,"Evir",new Cold[]{
		coldId,
		coldOidRdt,
		coldVerMin,
		coldVerMax, });
		}
/**
 * Every column, including DtuCreated, is marked NotNull.
 */
public static final class Updrs {
	public static final Cold coldId = new Cold("Id", "Int32").PrimaryKey();
	public static final Cold coldKupdrs = new Cold("Kupdrs", "Int32").NotNull();
	public static final Cold coldUrlUpdpac = new Cold("UrlUpdpac", "String").NotNull();
	public static final Cold coldStMessage = new Cold("StMessage", "String").NotNull();
	public static final Cold coldDtuCreated = new Cold("DtuCreated", "DateTime").NotNull();
	public static final Tabd tabd = new Tabd(Kdb.Rece,"Updrs",new Cold[]{
		coldId,
		coldKupdrs,
		coldUrlUpdpac,
		coldStMessage,
		coldDtuCreated, });
		}
/**
 * No column in this table is marked PrimaryKey. Required and optional columns are interleaved, and
 * tabd keeps that exact order.
 */
public static final class Updpac {
	public static final Cold coldKupst = new Cold("Kupst", "Int32").NotNull();
	public static final Cold coldApver = new Cold("Apver", "String").NotNull();
	public static final Cold coldUri = new Cold("Uri", "String").NotNull();
	public static final Cold coldKau = new Cold("Kau", "Int32").NotNull();
	public static final Cold coldStMsg = new Cold("StMsg", "String");
	public static final Cold coldShash = new Cold("Shash", "String").NotNull();
	public static final Cold coldOminNotificationPeriod = new Cold("OminNotificationPeriod", "Int32");
	public static final Cold coldOminTimeoutToForced = new Cold("OminTimeoutToForced", "Int32");
	public static final Cold coldOdtuDownloaded = new Cold("OdtuDownloaded", "DateTime");
	public static final Cold coldOdtuLastAdvertise = new Cold("OdtuLastAdvertise", "DateTime");
	public static final Cold coldFlpUpdpac = new Cold("FlpUpdpac", "String");
	/**
	 * Declared as "Int64" rather than "Int32", so byte counts beyond the 32-bit range fit;
	 * CbyteUploaded in Gempac uses the same type.
	 */
	public static final Cold coldCbyteDownloaded = new Cold("CbyteDownloaded", "Int64").NotNull();
	public static final Cold coldCInstallAttempt = new Cold("CInstallAttempt", "Int32").NotNull();
	public static final Tabd tabd = new Tabd(Kdb.Rece,"Updpac",new Cold[]{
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
		coldCInstallAttempt, });
		}
/**
 * Rows key on the String Gemid. Only CbyteUploaded and Kuplst are required besides the key, so
 * FpatGem and UrlTarget may be null.
 */
public static final class Gempac {
	public static final Cold coldGemid = new Cold("Gemid", "String").PrimaryKey();
	public static final Cold coldCbyteUploaded = new Cold("CbyteUploaded", "Int64").NotNull();
	public static final Cold coldFpatGem = new Cold("FpatGem", "String");
	public static final Cold coldKuplst = new Cold("Kuplst", "Int32").NotNull();
	public static final Cold coldUrlTarget = new Cold("UrlTarget", "String");
	public static final Tabd tabd = new Tabd(Kdb.Rece,"Gempac",new Cold[]{
		coldGemid,
		coldCbyteUploaded,
		coldFpatGem,
		coldKuplst,
		coldUrlTarget, });
		}
public static final class Texrs {
	/**
	 * IdTopr is the sole key, so each value appears at most once; its Int32 type matches
	 * Topr.coldId, though no link is declared.
	 */
	public static final Cold coldIdTopr = new Cold("IdTopr", "Int32").PrimaryKey();
	public static final Cold coldDtuExcued = new Cold("dtuExcued", "DateTime").NotNull();
	public static final Tabd tabd = new Tabd(Kdb.Rece,"Texrs",new Cold[]{
		coldIdTopr,
		coldDtuExcued, });
		}
/**
 * The last table in the class: IdMt keys each row and DtuLast is required for every one.
 */
public static final class Bamt {
	public static final Cold coldIdMt = new Cold("IdMt", "Int32").PrimaryKey();
	public static final Cold coldDtuLast = new Cold("DtuLast", "DateTime").NotNull();
	public static final Tabd tabd = new Tabd(Kdb.Rece,"Bamt",new Cold[]{
		coldIdMt,
		coldDtuLast, });
		}
} // DS_V16 class
