/*
 * Declares the table layout for schema version 11 as static data, with no queries or logic. Each
 * nested class builds one Cold per column from a name and a type string, chaining PrimaryKey,
 * NotNull or Default onto it. It then builds a Tabd that binds those columns, in the order listed,
 * to a table name and to Kdb.Fova or Kdb.Rece. The outer array rgtabd gathers fifteen of those
 * Tabd objects, and ver records the version they belong to. All values are fixed during class
 * initialization, and the only shared state is these final static references.
 */
package com.quanonia.core.updates;

import com.quanonia.core.dal.DataAccessLayer.Cold;
import com.quanonia.core.dal.DataAccessLayer.Tabd;
import com.quanonia.core.dal.Kdb;

/** Table definitions for schema version 11. */
public class DS_V11 {
  /**
   * Compile-time constant, so code that reads it gets the value inlined and must be recompiled if
   * it changes.
   */
  public static final int ver = 11;

  /**
   * Holds one entry per nested class except Schema, whose __schema table is left out. Order
   * follows this initializer, so a consumer walking it sees AssignmentDataList first and Bito
   * last. Reading each element triggers static initialization of that nested class, which builds
   * its Cold fields before its tabd.
   */
  public static final Tabd[] rgtabd = {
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
  };

  /**
   * Built under Kdb.Fova like most tables but absent from rgtabd. Three of its columns, Kdb, Tabn
   * and Coln, carry the PrimaryKey flag, and the other four are marked NotNull.
   */
  public static final class Schema {
    public static final Cold coldKdb =
      new Cold("Kdb", "String").PrimaryKey();
    public static final Cold coldTabn =
      new Cold("Tabn", "String").PrimaryKey();
    public static final Cold coldColn =
      new Cold("Coln", "String").PrimaryKey();
    public static final Cold coldTypn =
      new Cold("Typn", "String").NotNull();
    public static final Cold coldfPk =
      new Cold("fPk", "Boolean").NotNull();
    public static final Cold coldIcol =
      new Cold("Icol", "Int32").NotNull();
    public static final Cold coldfNotNull =
      new Cold("fNotNull", "Int32").NotNull();

    public static final Tabd tabd =
      new Tabd(Kdb.Fova, "__schema", new Cold[]{
        coldKdb, 
        coldTabn, 
        coldColn, 
        coldTypn, 
        coldfPk, 
        coldIcol, 
        coldfNotNull});
  }

  /**
   * Only Id and FormId are constrained; the two dates, Description and Status have nothing chained
   * after the constructor.
   */
  public static final class AssignmentDataList {
    public static final Cold coldId =
      new Cold("Id", "Int32").PrimaryKey();
    public static final Cold coldFormId =
      new Cold("FormId", "Int32").NotNull();
    public static final Cold coldStartDate =
      new Cold("StartDate", "DateTime");
    public static final Cold coldEndDate =
      new Cold("EndDate", "DateTime");
    public static final Cold coldDescription =
      new Cold("Description", "String");
    public static final Cold coldStatus =
      new Cold("Status", "Int32");

    /**
     * Each tabd comes after the Cold fields it lists because Java runs static initializers in
     * textual order; moving a tabd above a column it names would put null into its array.
     */
    public static final Tabd tabd =
      new Tabd(Kdb.Fova, "AssignmentDataList", new Cold[]{
        coldId, 
        coldFormId, 
        coldStartDate, 
        coldEndDate, 
        coldDescription, 
        coldStatus});
  }

  public static final class FormList {
    public static final Cold coldId =
      new Cold("Id", "Int32").PrimaryKey();
    public static final Cold coldDescription =
      new Cold("Description", "String");
    /**
     * NotNull is paired with a Default given as the string "false" rather than a Java boolean, the
     * same form ResultDataList uses for fTriggerSync.
     */
    public static final Cold coldFHidden =
      new Cold("FHidden", "Boolean").NotNull()
        .Default("false");

    public static final Tabd tabd =
      new Tabd(Kdb.Fova, "FormList", new Cold[]{
        coldId, 
        coldDescription, 
        coldFHidden});
  }

  /**
   * Apart from the key, FormId and MetaData are required, while Status is left unconstrained.
   */
  public static final class MetaDataList {
    public static final Cold coldId =
      new Cold("Id", "Int32").PrimaryKey();
    public static final Cold coldFormId =
      new Cold("FormId", "Int32").NotNull();
    public static final Cold coldMetaData =
      new Cold("MetaData", "String").NotNull();
    public static final Cold coldStatus =
      new Cold("Status", "Int32");

    public static final Tabd tabd =
      new Tabd(Kdb.Fova, "MetaDataList", new Cold[]{
        coldId, 
        coldFormId, 
        coldMetaData, 
        coldStatus});
  }

  /**
   * Built under Kdb.Rece and, with Updpac, the widest table here at thirteen columns. Only Id,
   * DelayedSynchNeeded, ResultGuid and fTriggerSync are constrained, and fTriggerSync alone has a
   * Default.
   */
  public static final class ResultDataList {
    public static final Cold coldId =
      new Cold("Id", "Int32").PrimaryKey();
    public static final Cold coldMetaDataId =
      new Cold("MetaDataId", "Int32");
    public static final Cold coldAssignmentId =
      new Cold("AssignmentId", "Int32");
    public static final Cold coldResultData =
      new Cold("ResultData", "String");
    public static final Cold coldDraftData =
      new Cold("DraftData", "String");
    public static final Cold coldSubmitted =
      new Cold("Submitted", "Int32");
    public static final Cold coldLastModified =
      new Cold("LastModified", "DateTime");
    public static final Cold coldSentDate =
      new Cold("SentDate", "DateTime");
    /**
     * Unlike fTriggerSync further down, this NotNull column has no Default chained onto it.
     */
    public static final Cold coldDelayedSynchNeeded =
      new Cold("DelayedSynchNeeded", "Int32").NotNull();
    /**
     * The same name, String type and NotNull flag appear on ResultGuid in AttachmentList; these
     * are two separate Cold objects, so a change to one does not carry over to the other.
     */
    public static final Cold coldResultGuid =
      new Cold("ResultGuid", "String").NotNull();
    public static final Cold coldRdtName =
      new Cold("RdtName", "String");
    public static final Cold coldFTriggerSync =
      new Cold("fTriggerSync", "Boolean").NotNull()
        .Default("false");
    public static final Cold coldNpthSubmit =
      new Cold("NpthSubmit", "String");

    public static final Tabd tabd =
      new Tabd(Kdb.Rece, "ResultDataList", new Cold[]{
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
        coldNpthSubmit});
  }

  /**
   * Keyed by the String TableName, with a required Int32 TableVersion as its only other column.
   */
  public static final class VersionInfoList {
    public static final Cold coldTableName =
      new Cold("TableName", "String").PrimaryKey();
    public static final Cold coldTableVersion =
      new Cold("TableVersion", "Int32").NotNull();

    public static final Tabd tabd =
      new Tabd(Kdb.Fova, "VersionInfoList", new Cold[]{
        coldTableName, 
        coldTableVersion});
  }

  /**
   * This table's Id is typed String, whereas every other column named Id in this file is Int32.
   */
  public static final class MobileClientConfigurations {
    public static final Cold coldId =
      new Cold("Id", "String").PrimaryKey();
    public static final Cold coldValue =
      new Cold("Value", "String");

    public static final Tabd tabd =
      new Tabd(Kdb.Rece, "MobileClientConfigurations", new Cold[]{
        coldId, 
        coldValue});
  }

  public static final class MobileClientConfigurationAttachment {
    public static final Cold coldId =
      new Cold("Id", "Int32").PrimaryKey();
    public static final Cold coldAttachmentType =
      new Cold("AttachmentType", "Int32").NotNull();
    /**
     * The only Byte[] column in the file, and it has no NotNull flag.
     */
    public static final Cold coldData =
      new Cold("Data", "Byte[]");

    public static final Tabd tabd =
      new Tabd(Kdb.Fova, "MobileClientConfigurationAttachment", new Cold[]{
        coldId, 
        coldAttachmentType, 
        coldData});
  }

  /**
   * No column here is marked PrimaryKey or NotNull, so the definition carries neither a key nor
   * any required field.
   */
  public static final class ColumnDefList {
    public static final Cold coldTableName =
      new Cold("TableName", "String");
    public static final Cold coldColumnName =
      new Cold("ColumnName", "String");
    public static final Cold coldColumnId =
      new Cold("ColumnId", "Int32");

    public static final Tabd tabd =
      new Tabd(Kdb.Fova, "ColumnDefList", new Cold[]{
        coldTableName, 
        coldColumnName, 
        coldColumnId});
  }

  public static final class ResultTrackDataList {
    public static final Cold coldId =
      new Cold("Id", "Int32").PrimaryKey();
    public static final Cold coldLastModified =
      new Cold("LastModified", "DateTime");
    /**
     * Typed Char, whereas ResultDataList declares its own ResultData column as String.
     */
    public static final Cold coldResultData =
      new Cold("ResultData", "Char");

    public static final Tabd tabd =
      new Tabd(Kdb.Rece, "ResultTrackDataList", new Cold[]{
        coldId, 
        coldLastModified, 
        coldResultData});
  }

  public static final class AttachmentList {
    public static final Cold coldId =
      new Cold("Id", "Int32").PrimaryKey();
    public static final Cold coldAttachmentGuid =
      new Cold("AttachmentGuid", "String").NotNull();
    public static final Cold coldCheckSum =
      new Cold("CheckSum", "String");
    public static final Cold coldAttachmentType =
      new Cold("AttachmentType", "Int32").NotNull();
    public static final Cold coldResultGuid =
      new Cold("ResultGuid", "String").NotNull();

    public static final Tabd tabd =
      new Tabd(Kdb.Rece, "AttachmentList", new Cold[]{
        coldId, 
        coldAttachmentGuid, 
        coldCheckSum, 
        coldAttachmentType, 
        coldResultGuid});
  }

  /**
   * Two columns, Id and IdMetadata, carry the PrimaryKey flag; StName and Rfsil are required
   * strings.
   */
  public static final class Rfsr {
    public static final Cold coldId =
      new Cold("Id", "Int32").PrimaryKey();
    public static final Cold coldStName =
      new Cold("StName", "String").NotNull();
    public static final Cold coldRfsil =
      new Cold("Rfsil", "String").NotNull();
    public static final Cold coldIdMetadata =
      new Cold("IdMetadata", "Int32").PrimaryKey();

    public static final Tabd tabd =
      new Tabd(Kdb.Fova, "Rfsr", new Cold[]{
        coldId, 
        coldStName, 
        coldRfsil, 
        coldIdMetadata});
  }

  /**
   * VerMin and VerMax are both required Int32 columns, while OidRdt may be left unset.
   */
  public static final class Evir {
    public static final Cold coldId =
      new Cold("Id", "Int32").PrimaryKey();
    public static final Cold coldOidRdt =
      new Cold("OidRdt", "Int32");
    public static final Cold coldVerMin =
      new Cold("VerMin", "Int32").NotNull();
    public static final Cold coldVerMax =
      new Cold("VerMax", "Int32").NotNull();

    public static final Tabd tabd =
      new Tabd(Kdb.Rece, "Evir", new Cold[]{
        coldId, 
        coldOidRdt, 
        coldVerMin, 
        coldVerMax});
  }

  /**
   * Every column after the Int32 key is marked NotNull, including the DateTime DtuCreated.
   */
  public static final class Updrs {
    public static final Cold coldId =
      new Cold("Id", "Int32").PrimaryKey();
    public static final Cold coldKupdrs =
      new Cold("Kupdrs", "Int32").NotNull();
    public static final Cold coldUrlUpdpac =
      new Cold("UrlUpdpac", "String").NotNull();
    public static final Cold coldStMessage =
      new Cold("StMessage", "String").NotNull();
    public static final Cold coldDtuCreated =
      new Cold("DtuCreated", "DateTime").NotNull();

    public static final Tabd tabd =
      new Tabd(Kdb.Rece, "Updrs", new Cold[]{
        coldId, 
        coldKupdrs, 
        coldUrlUpdpac, 
        coldStMessage, 
        coldDtuCreated});
  }

  /**
   * No column is marked PrimaryKey. Seven of the thirteen are NotNull. StMsg, both Omin columns,
   * both Odtu timestamps and FlpUpdpac are left unconstrained.
   */
  public static final class Updpac {
    public static final Cold coldKupst =
      new Cold("Kupst", "Int32").NotNull();
    public static final Cold coldApver =
      new Cold("Apver", "String").NotNull();
    public static final Cold coldUri =
      new Cold("Uri", "String").NotNull();
    public static final Cold coldKau =
      new Cold("Kau", "Int32").NotNull();
    public static final Cold coldStMsg =
      new Cold("StMsg", "String");
    public static final Cold coldShash =
      new Cold("Shash", "String").NotNull();
    public static final Cold coldOminNotificationPeriod =
      new Cold("OminNotificationPeriod", "Int32");
    public static final Cold coldOminTimeoutToForced =
      new Cold("OminTimeoutToForced", "Int32");
    public static final Cold coldOdtuDownloaded =
      new Cold("OdtuDownloaded", "DateTime");
    public static final Cold coldOdtuLastAdvertise =
      new Cold("OdtuLastAdvertise", "DateTime");
    public static final Cold coldFlpUpdpac =
      new Cold("FlpUpdpac", "String");
    /**
     * The only Int64 column in the file.
     */
    public static final Cold coldCbyteDownloaded =
      new Cold("CbyteDownloaded", "Int64").NotNull();
    public static final Cold coldCInstallAttempt =
      new Cold("CInstallAttempt", "Int32").NotNull();

    public static final Tabd tabd =
      new Tabd(Kdb.Rece, "Updpac", new Cold[]{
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
        coldCInstallAttempt});
  }

  /**
   * Keyed by the String GuidRdt and built under Kdb.Fova, with one required Int32 column, Kbito.
   */
  public static final class Bito {
    public static final Cold coldGuidRdt =
      new Cold("GuidRdt", "String").PrimaryKey();
    public static final Cold coldKbito =
      new Cold("Kbito", "Int32").NotNull();

    public static final Tabd tabd =
      new Tabd(Kdb.Fova, "Bito", new Cold[]{
        coldGuidRdt, 
        coldKbito});
  }
}
