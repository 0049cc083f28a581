/*
 * Describes the version-9 database schema purely as static descriptors. Each nested class holds
 * one Cold constant per column, built from a column name and a type name and refined with NotNull,
 * PrimaryKey or Default. It also holds one Tabd that pairs a Kdb value and a table name with those
 * columns. The top-level rgtabd array collects the Tabd of fourteen nested classes, so code that
 * walks this schema reads that array. Schema is the only nested class whose Tabd is not in rgtabd.
 * Nothing here runs queries: all the work is building objects when each class is first
 * initialized.
 */
package com.quanonia.core.updates;

import com.quanonia.core.dal.DataAccessLayer.Cold;
import com.quanonia.core.dal.DataAccessLayer.Tabd;
import com.quanonia.core.dal.Kdb;

/**
 * Database schema, version 9.
 */
public class DS_V9 {
  /**
   * Schema version number that the descriptors in this class belong to, kept as a plain int
   * constant.
   */
  public static final int ver = 9;
  /**
   * Reading each nested tabd here triggers initialization of that nested class, so the array
   * receives fully built descriptors. The list runs from AssignmentDataList to Updpac and leaves
   * out Schema.
   */
  public static final Tabd rgtabd[] = new Tabd[] {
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
  };
  /**
   * table Updpac: update packages.
   */
  public static final class Updpac {
    /**
     * First of the thirteen Updpac columns. NotNull is applied to seven of them; StMsg, both Omin
     * periods, both Odtu dates and FlpUpdpac are left without it.
     */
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
     * CbyteDownloaded is the only column in this schema declared as Int64; every other numeric
     * column is Int32.
     */
    public static final Cold coldCbyteDownloaded = new Cold("CbyteDownloaded", "Int64").NotNull();
    public final static Cold coldCInstallAttempt = new Cold("CInstallAttempt", "Int32").NotNull();


    /**
     * Static fields initialize in textual order, so this Tabd has to stay below the Cold fields it
     * lists; every nested class here keeps that layout. Updpac declares no PrimaryKey column, as
     * does ColumnDefList. It is registered under Kdb.Rece.
     */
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
   * table Updrs: update response rows.
   */
  public static final class Updrs {
    /**
     * Id is the primary key, and all four other Updrs columns carry NotNull, so every descriptor
     * here except Id has that marking.
     */
    public static final Cold coldId = new Cold("Id", "Int32").PrimaryKey();
    public static final Cold coldKupdrs = new Cold("Kupdrs", "Int32").NotNull();
    public static final Cold coldUrlUpdpac = new Cold("UrlUpdpac", "String").NotNull();
    public static final Cold coldStMessage = new Cold("StMessage", "String").NotNull();
    public static final Cold coldDtuCreated = new Cold("DtuCreated", "DateTime").NotNull();

    public static final Tabd tabd = new Tabd(Kdb.Rece, "Updrs", new Cold[] {
      coldId,
      coldKupdrs,
      coldUrlUpdpac,
      coldStMessage,
      coldDtuCreated,
      });
  }
  /**
   * table Evir: version ranges.
   */
  public static final class Evir {
    /**
     * OidRdt is the only Evir column with neither PrimaryKey nor NotNull. VerMin and VerMax are
     * both required Int32 values.
     */
    public static final Cold coldId =new Cold("Id","Int32").PrimaryKey();
    public static final Cold coldOidRdt =new Cold("OidRdt","Int32");
    public static final Cold coldVerMin =new Cold("VerMin","Int32").NotNull();
    public static final Cold coldVerMax =new Cold("VerMax","Int32").NotNull();

    /**
     * Evir is registered under Kdb.Rece, like Updpac, Updrs, AttachmentList, ResultTrackDataList,
     * MobileClientConfigurations and ResultDataList; the remaining tables use Kdb.Fova.
     */
    public static final Tabd tabd = new Tabd(Kdb.Rece, "Evir", new Cold[] {
      coldId,
      coldOidRdt,
      coldVerMin,
      coldVerMax,
      });
  }

  /**
   * Holds attachment rows keyed by an Int32 Id. Among the non-key columns, only CheckSum is
   * declared without NotNull.
   */
  public static final class AttachmentList {
    public static final Cold coldId = new Cold("Id", "Int32").PrimaryKey();
    public static final Cold coldAttachmentGuid = new Cold("AttachmentGuid", "String").NotNull();
    public static final Cold coldCheckSum = new Cold("CheckSum", "String");
    public static final Cold coldAttachmentType = new Cold("AttachmentType", "Int32").NotNull();
    /**
     * ResultGuid has the same column name and type as ResultDataList.coldResultGuid, and both are
     * NotNull.
     */
    public static final Cold coldResultGuid = new Cold("ResultGuid", "String").NotNull();

    public static final Tabd tabd = new Tabd(Kdb.Rece, "AttachmentList", new Cold[] {
      coldId,
      coldAttachmentGuid,
      coldCheckSum,
      coldAttachmentType,
      coldResultGuid,
      });
  }

  public static final class ResultTrackDataList {
    public final static Cold coldId =new Cold("Id","Int32").PrimaryKey();
    public final static Cold coldLastModified =new Cold("LastModified","DateTime");
    /**
     * ResultData is typed "Char" here, while the column of the same name in ResultDataList is
     * typed "String".
     */
    public final static Cold coldResultData =new Cold("ResultData","Char");

    public static final Tabd tabd = new Tabd(Kdb.Rece, "ResultTrackDataList", new Cold[] {
      coldId,
      coldLastModified,
      coldResultData,
      });
  }

  /**
   * Holds key/value pairs with a String Id as primary key, the only String key among the Kdb.Rece
   * tables. Upidate.convertConfigLongToDtu addresses rows of the DS_V18 version of this table by
   * that Id.
   */
  public static final class MobileClientConfigurations {
    public final static Cold coldId = new Cold("Id", "String").PrimaryKey();
    public final static Cold coldValue = new Cold("Value", "String");

    public final static Tabd tabd = new Tabd(Kdb.Rece, "MobileClientConfigurations", new Cold[] {
      coldId,
      coldValue,
    });
  }

  /**
   * Holds result rows with twelve columns. Besides the key, only DelayedSynchNeeded, ResultGuid
   * and fTriggerSync carry NotNull.
   */
  public static final class ResultDataList {
    public final static Cold coldId =new Cold("Id","Int32").PrimaryKey();
    public final static Cold coldMetaDataId =new Cold("MetaDataId","Int32");
    public final static Cold coldAssignmentId =new Cold("AssignmentId","Int32");
    public final static Cold coldResultData =new Cold("ResultData","String");
    public final static Cold coldDraftData =new Cold("DraftData","String");
    public final static Cold coldSubmitted =new Cold("Submitted","Int32");
    public final static Cold coldLastModified =new Cold("LastModified","DateTime");
    public final static Cold coldSentDate =new Cold("SentDate","DateTime");
    public final static Cold coldDelayedSynchNeeded =new Cold("DelayedSynchNeeded","Int32").NotNull();
    public final static Cold coldResultGuid =new Cold("ResultGuid","String").NotNull();
    public final static Cold coldRdtName =new Cold("RdtName","String");
    /**
     * The stored column name is the string "fTriggerSync", which starts with a lowercase letter,
     * not the field name. NotNull is paired with Default("false") here, the same pairing FormList
     * uses for FHidden.
     */
    public final static Cold coldFTriggerSync =new Cold("fTriggerSync","Boolean").NotNull().Default("false");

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
      });
  }
  /**
   * Maps each table name, used as a String primary key, to a required Int32 version. It is
   * registered under Kdb.Fova.
   */
  public static final class VersionInfoList {
    public static final Cold coldTableName = new Cold("TableName", "String").PrimaryKey();
    public static final Cold coldTableVersion = new Cold("TableVersion", "Int32").NotNull();

    public static final Tabd tabd = new Tabd(Kdb.Fova, "VersionInfoList", new Cold[] {
      coldTableName,
      coldTableVersion,
      });
  }


  /**
   * None of the three columns carries PrimaryKey or NotNull, so this Tabd declares no key and no
   * required column.
   */
  public static final class ColumnDefList {
    public static final Cold coldTableName = new Cold("TableName", "String");
    public static final Cold coldColumnName = new Cold("ColumnName", "String");
    public static final Cold coldColumnId = new Cold("ColumnId", "Int32");

    public static final Tabd tabd = new Tabd(Kdb.Fova, "ColumnDefList", new Cold[] {
      coldTableName,
      coldColumnName,
      coldColumnId,
    });
  }

  public static final class MobileClientConfigurationAttachment {
    public static final Cold coldId = new Cold("Id", "Int32").PrimaryKey();
    public static final Cold coldAttachmentType = new Cold("AttachmentType", "Int32").NotNull();
    /**
     * Data is typed "Byte[]", the only byte-array column in this schema. This table sits under
     * Kdb.Fova, while MobileClientConfigurations sits under Kdb.Rece.
     */
    public static final Cold coldData = new Cold("Data", "Byte[]");

    public static final Tabd tabd = new Tabd(Kdb.Fova, "MobileClientConfigurationAttachment", new Cold[] {
      coldId,
      coldAttachmentType,
      coldData,
    });
  }

  /**
   * Every Rfsr column other than the key Id carries NotNull. IdMetadata has the same Int32 type as
   * MetaDataList.coldId.
   */
  public final static class Rfsr {
    public static final Cold coldId =new Cold("Id","Int32").PrimaryKey();
    public static final Cold coldStName =new Cold("StName","String").NotNull();
    public static final Cold coldRfsil =new Cold("Rfsil","String").NotNull();
    public static final Cold coldIdMetadata =new Cold("IdMetadata","Int32").NotNull();

    public static final Tabd tabd = new Tabd(Kdb.Fova, "Rfsr", new Cold[] {
      coldId,
      coldStName,
      coldRfsil,
      coldIdMetadata,
    });
  }

  /**
   * FormId and MetaData are required, while Status may be left without NotNull.
   */
  public static final class MetaDataList {
    public final static Cold coldId =new Cold("Id","Int32").PrimaryKey();
    public final static Cold coldFormId =new Cold("FormId","Int32").NotNull();
    public final static Cold coldMetaData =new Cold("MetaData","String").NotNull();
    public final static Cold coldStatus =new Cold("Status","Int32");

    public static final Tabd tabd = new Tabd(Kdb.Fova, "MetaDataList", new Cold[] {
      coldId,
      coldFormId,
      coldMetaData,
      coldStatus,
      });
  }
  public static final class FormList {
    public static final Cold coldId = new Cold("Id", "Int32").PrimaryKey();
    public static final Cold coldDescription = new Cold("Description", "String");
    /**
     * FHidden is a required Boolean with Default("false"), the same pairing used for
     * ResultDataList.fTriggerSync.
     */
    public static final Cold coldFHidden = new Cold("FHidden", "Boolean").NotNull().Default("false");

    public static final Tabd tabd = new Tabd(Kdb.Fova, "FormList", new Cold[] {
      coldId,
      coldDescription,
      coldFHidden,
      });
  }
  /**
   * Only FormId carries NotNull besides the key. StartDate and EndDate are nullable DateTime
   * columns.
   */
  public final static class AssignmentDataList {
    public final static Cold coldId =new Cold("Id","Int32").PrimaryKey();
    public final static Cold coldFormId =new Cold("FormId","Int32").NotNull();
    public final static Cold coldStartDate =new Cold("StartDate","DateTime");
    public final static Cold coldEndDate =new Cold("EndDate","DateTime");
    public final static Cold coldDescription =new Cold("Description","String");
    public final static Cold coldStatus =new Cold("Status","Int32");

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
   * table for schema details.
   */
  public static final class Schema {
    /**
     * Dbals, Tabn and Coln each carry PrimaryKey, so three columns share the key marking in this
     * descriptor.
     */
    public final static Cold coldDbals =new Cold("Dbals","String").PrimaryKey();
    public final static Cold coldTabn =new Cold("Tabn","String").PrimaryKey();
    public final static Cold coldColn =new Cold("Coln","String").PrimaryKey();
    public final static Cold coldTypn =new Cold("Typn","String").NotNull();
    public final static Cold coldfPk =new Cold("fPk","Boolean").NotNull();
    public final static Cold coldIcol =new Cold("Icol","Int32").NotNull();
    public final static Cold coldfNotNull =new Cold("fNotNull","Int32").NotNull();

    /**
     * The table name is "__schema", not the class name. This Tabd is not part of rgtabd.
     */
    public static final Tabd tabd = new Tabd(Kdb.Fova, "__schema", new Cold[] {
      coldDbals,
      coldTabn,
      coldColn,
      coldTypn,
      coldfPk,
      coldIcol,
      coldfNotNull,
    });
  }
}
