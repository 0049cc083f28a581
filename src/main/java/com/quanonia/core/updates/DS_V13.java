/*
 * Defines, as static constants, the tables of schema version 13, built from DataAccessLayer.Cold
 * column definitions and DataAccessLayer.Tabd table definitions. Each nested class stands for one
 * table. Its Cold fields each pair a column name with a type-name string, and some are marked with
 * PrimaryKey, NotNull or Default. Its tabd field gathers those columns in array order, together
 * with a Kdb value and the table name. The top-level rgtabd array lists the tabd of twenty of the
 * twenty-one nested classes; Schema is the one left out. Nothing here has methods: every value is
 * built once during class initialization and is only read after that.
 */
package com.quanonia.core.updates;

import com.quanonia.core.dal.DataAccessLayer;
import com.quanonia.core.dal.Kdb;

/**
 * Holds no state of its own beyond the static constants. The nested classes are loaded lazily by
 * the JVM, so a table's columns are created the first time that class's fields are read.
 */
public class DS_V13 {

	/**
	 * Schema version number for this set of definitions. It has the same value as the number in
	 * the class name.
	 */
	public static final int ver = 13;
	
	/**
	 * Reading this array initializes every listed nested class, because each element reads that
	 * class's tabd field. Schema.tabd is not among the twenty entries, so code that walks only
	 * rgtabd never sees it. Adding a table for this version means adding its tabd here as well as
	 * declaring the class.
	 */
	public static final DataAccessLayer.Tabd[] rgtabd={ 
		AssignmentDataList.tabd
		, FormList.tabd
		, MetaDataList.tabd
		, ResultDataList.tabd
		, VersionInfoList.tabd
		, MobileClientConfigurations.tabd
		, MobileClientConfigurationAttachment.tabd
		, ColumnDefList.tabd
		, ResultTrackDataList.tabd
		, AttachmentList.tabd
		, Rfsr.tabd
		, Evir.tabd
		, Updrs.tabd
		, Updpac.tabd
		, Bito.tabd
		, Topr.tabd
		, Texrs.tabd
		, Gempac.tabd
		, Bamt.tabd
		, Rtab.tabd
	};

	
	/**
	 * Table in Kdb.Fova with an Int32 key Id and a required FormId. The start and end DateTime
	 * columns and the description and status columns carry no NotNull mark.
	 */
	public static final class AssignmentDataList{
		/**
		 * Each Cold builder call returns a Cold that is stored directly in the final field. That
		 * is why PrimaryKey() and NotNull() are chained on the constructor.
		 */
		public static final DataAccessLayer.Cold coldId = new DataAccessLayer.Cold("Id","Int32").PrimaryKey();
		public static final DataAccessLayer.Cold coldFormId = new DataAccessLayer.Cold("FormId","Int32").NotNull();
		public static final DataAccessLayer.Cold coldStartDate = new DataAccessLayer.Cold("StartDate","DateTime");
		public static final DataAccessLayer.Cold coldEndDate = new DataAccessLayer.Cold("EndDate","DateTime");
		public static final DataAccessLayer.Cold coldDescription = new DataAccessLayer.Cold("Description","String");
		public static final DataAccessLayer.Cold coldStatus = new DataAccessLayer.Cold("Status","Int32");
		/**
		 * Java runs static initializers in textual order, so every Cold field above must be
		 * declared before tabd. If one were moved below, the array would capture null for that
		 * column.
		 */
		public static final DataAccessLayer.Tabd tabd = new DataAccessLayer.Tabd(
				Kdb.Fova
				,"AssignmentDataList"
				,new DataAccessLayer.Cold[]{
						coldId
						, coldFormId
						, coldStartDate
						, coldEndDate
						, coldDescription
						, coldStatus
						}
				);
	}

	/**
	 * Its columns record, per column, the Kdb, table name (Tabn), column name (Coln), type name
	 * (Typn), a primary-key flag, an Int32 Icol and an fNotNull flag. It is the only nested class
	 * whose tabd is absent from rgtabd.
	 */
	public static final class Schema{
		/**
		 * Kdb, Tabn and Coln are all marked PrimaryKey, so a row is identified by the three
		 * together. The two same names in one table give a single row per Kdb.
		 */
		public static final DataAccessLayer.Cold coldKdb = new DataAccessLayer.Cold("Kdb","String").PrimaryKey();
		public static final DataAccessLayer.Cold coldTabn = new DataAccessLayer.Cold("Tabn","String").PrimaryKey();
		public static final DataAccessLayer.Cold coldColn = new DataAccessLayer.Cold("Coln","String").PrimaryKey();
		public static final DataAccessLayer.Cold coldTypn = new DataAccessLayer.Cold("Typn","String").NotNull();
		public static final DataAccessLayer.Cold coldfPk = new DataAccessLayer.Cold("fPk","Boolean").NotNull();
		public static final DataAccessLayer.Cold coldIcol = new DataAccessLayer.Cold("Icol","Int32").NotNull();
		/**
		 * fNotNull is typed Int32 here, while fPk just above is typed Boolean.
		 */
		public static final DataAccessLayer.Cold coldfNotNull = new DataAccessLayer.Cold("fNotNull","Int32").NotNull();
		
		/**
		 * The table name "__schema" is passed as written, with its two leading underscores.
		 */
		public static final DataAccessLayer.Tabd tabd = new DataAccessLayer.Tabd(
				Kdb.Fova
				, "__schema"
				, new DataAccessLayer.Cold[]{
						coldKdb
						, coldTabn
						, coldColn
						, coldTypn
						, coldfPk
						, coldIcol
						, coldfNotNull
						} 
				);
	}


	/**
	 * Table in Kdb.Fova keyed by Int32 Id, with a nullable description and two required Boolean
	 * flags.
	 */
	public static final class FormList{
		public static final DataAccessLayer.Cold coldId = new DataAccessLayer.Cold("Id","Int32").PrimaryKey();
		public static final DataAccessLayer.Cold coldDescription = new DataAccessLayer.Cold("Description","String");
		/**
		 * NotNull is paired with Default("false"), so rows that do not give FHidden still hold a
		 * value. The default is passed as the text "false", not as a Java boolean. FAu below uses
		 * the same pattern.
		 */
		public static final DataAccessLayer.Cold coldFHidden = new DataAccessLayer.Cold("FHidden","Boolean").NotNull().Default("false");
		public static final DataAccessLayer.Cold coldFAu = new DataAccessLayer.Cold("FAu","Boolean").NotNull().Default("false");
		public static final DataAccessLayer.Tabd tabd = new DataAccessLayer.Tabd(
				Kdb.Fova
				,"FormList"
				,new DataAccessLayer.Cold[]{
						coldId
						, coldDescription
						, coldFHidden
						, coldFAu
						}
				);
	}

	/**
	 * Table in Kdb.Fova whose rows link to a form through the required FormId and carry a required
	 * MetaData string.
	 */
	public static final class MetaDataList{
		public static final DataAccessLayer.Cold coldId = new DataAccessLayer.Cold("Id","Int32").PrimaryKey();
		public static final DataAccessLayer.Cold coldFormId = new DataAccessLayer.Cold("FormId","Int32").NotNull();
		public static final DataAccessLayer.Cold coldMetaData = new DataAccessLayer.Cold("MetaData","String").NotNull();
		public static final DataAccessLayer.Cold coldStatus = new DataAccessLayer.Cold("Status","Int32");
		public static final DataAccessLayer.Tabd tabd = new DataAccessLayer.Tabd(
				Kdb.Fova
				,"MetaDataList"
				,new DataAccessLayer.Cold[]{
						coldId
						,coldFormId
						, coldMetaData
						, coldStatus
						}
				);
	}

	/**
	 * Table in Kdb.Fova with two required strings, StName and Rfsil.
	 */
	public static final class Rfsr{
		public static final DataAccessLayer.Cold coldId = new DataAccessLayer.Cold("Id","Int32").PrimaryKey();
		public static final DataAccessLayer.Cold coldStName = new DataAccessLayer.Cold("StName","String").NotNull();
		public static final DataAccessLayer.Cold coldRfsil = new DataAccessLayer.Cold("Rfsil","String").NotNull();
		/**
		 * Both Id and IdMetadata are marked PrimaryKey, so this table's key spans two Int32
		 * columns, just as Schema's spans three strings.
		 */
		public static final DataAccessLayer.Cold coldIdMetadata = new DataAccessLayer.Cold("IdMetadata","Int32").PrimaryKey();
		public static final DataAccessLayer.Tabd tabd = new DataAccessLayer.Tabd(
				Kdb.Fova
				,"Rfsr"
				,new DataAccessLayer.Cold[]{
						coldId
						, coldStName
						, coldRfsil
						, coldIdMetadata
						}
				);
	}

	/**
	 * Table in Kdb.Fova keyed by the TableName string, storing one required Int32 TableVersion for
	 * each name.
	 */
	public static final class VersionInfoList{
		public static final DataAccessLayer.Cold coldTableName = new DataAccessLayer.Cold("TableName","String").PrimaryKey();
		public static final DataAccessLayer.Cold coldTableVersion = new DataAccessLayer.Cold("TableVersion","Int32").NotNull();
		
		public static final DataAccessLayer.Tabd tabd = new DataAccessLayer.Tabd(
				Kdb.Fova
				,"VersionInfoList"
				,new DataAccessLayer.Cold[]{
						coldTableName
						,coldTableVersion
						}
				);
	}

	/**
	 * Table in Kdb.Rece keyed by Int32 Id.
	 */
	public static final class ResultTrackDataList{
		public static final DataAccessLayer.Cold coldId = new DataAccessLayer.Cold("Id","Int32").PrimaryKey();
		public static final DataAccessLayer.Cold coldLastModified = new DataAccessLayer.Cold("LastModified","DateTime");
		/**
		 * ResultData is typed "Char" here, while the column of the same name in ResultDataList is
		 * typed "String".
		 */
		public static final DataAccessLayer.Cold coldResultData = new DataAccessLayer.Cold("ResultData","Char");
		
		public static final DataAccessLayer.Tabd tabd = new DataAccessLayer.Tabd(
				Kdb.Rece
				,"ResultTrackDataList"
				,new DataAccessLayer.Cold[]{
						coldId
						, coldLastModified
						, coldResultData
						}
				);
	}

	
	/**
	 * The widest table here, placed in Kdb.Rece with thirteen columns. Only Id is a key.
	 * DelayedSynchNeeded, ResultGuid and fTriggerSync are the only columns marked NotNull; the
	 * rest have no such mark.
	 */
	public static final class ResultDataList{
		public static final DataAccessLayer.Cold coldId = new DataAccessLayer.Cold("Id","Int32").PrimaryKey();
		public static final DataAccessLayer.Cold coldMetaDataId = new DataAccessLayer.Cold("MetaDataId","Int32");
		public static final DataAccessLayer.Cold coldAssignmentId = new DataAccessLayer.Cold("AssignmentId","Int32");
		public static final DataAccessLayer.Cold coldResultData = new DataAccessLayer.Cold("ResultData","String");
		public static final DataAccessLayer.Cold coldDraftData = new DataAccessLayer.Cold("DraftData","String");
		public static final DataAccessLayer.Cold coldSubmitted = new DataAccessLayer.Cold("Submitted","Int32");
		public static final DataAccessLayer.Cold coldLastModified = new DataAccessLayer.Cold("LastModified","DateTime");
		public static final DataAccessLayer.Cold coldSentDate = new DataAccessLayer.Cold("SentDate","DateTime");
		/**
		 * DelayedSynchNeeded is Int32 and NotNull but has no Default, unlike fTriggerSync. Rows
		 * must therefore supply it explicitly.
		 */
		public static final DataAccessLayer.Cold coldDelayedSynchNeeded = new DataAccessLayer.Cold("DelayedSynchNeeded","Int32").NotNull();
		public static final DataAccessLayer.Cold coldResultGuid = new DataAccessLayer.Cold("ResultGuid","String").NotNull();
		public static final DataAccessLayer.Cold coldRdtName = new DataAccessLayer.Cold("RdtName","String");
		/**
		 * The column name starts with a lowercase f, while FormList writes FHidden and FAu with an
		 * uppercase F. The strings are passed exactly as written.
		 */
		public static final DataAccessLayer.Cold coldFTriggerSync = new DataAccessLayer.Cold("fTriggerSync","Boolean").NotNull().Default("false");
		public static final DataAccessLayer.Cold coldNpthSubmit = new DataAccessLayer.Cold("NpthSubmit","String");
		
		/**
		 * The array order matches the field declaration order above. The leading space before
		 * coldId and the comma placement are only layout.
		 */
		public static final DataAccessLayer.Tabd tabd = new DataAccessLayer.Tabd(
				Kdb.Rece
				,"ResultDataList"
				,new DataAccessLayer.Cold[]{
						 coldId
						,coldMetaDataId
						,coldAssignmentId
						,coldResultData
						,coldDraftData
						,coldSubmitted
						,coldLastModified
						,coldSentDate
						,coldDelayedSynchNeeded
						, coldResultGuid
						,coldRdtName
						,coldFTriggerSync
						,coldNpthSubmit
						}
				);
	}

	/**
	 * Table in Kdb.Rece keyed by Int32 Id. Its rows carry a required ResultGuid string, the same
	 * name and type as the NotNull column in ResultDataList.
	 */
	public static final class AttachmentList{
		public static final DataAccessLayer.Cold coldId = new DataAccessLayer.Cold("Id","Int32").PrimaryKey();
		public static final DataAccessLayer.Cold coldAttachmentGuid = new DataAccessLayer.Cold("AttachmentGuid","String").NotNull();
		public static final DataAccessLayer.Cold coldCheckSum = new DataAccessLayer.Cold("CheckSum","String");
		public static final DataAccessLayer.Cold coldAttachmentType = new DataAccessLayer.Cold("AttachmentType","Int32").NotNull();
		public static final DataAccessLayer.Cold coldResultGuid = new DataAccessLayer.Cold("ResultGuid","String").NotNull();
		public static final DataAccessLayer.Tabd tabd = new DataAccessLayer.Tabd(
				Kdb.Rece
				,"AttachmentList"
				,new DataAccessLayer.Cold[]{
						coldId
						,coldAttachmentGuid
						,coldCheckSum
						,coldAttachmentType
						,coldResultGuid
						}
				);
	}

	/**
	 * Table in Kdb.Fova with three columns, none of them marked PrimaryKey or NotNull.
	 */
	public static final class ColumnDefList{
		public static final DataAccessLayer.Cold coldTableName = new DataAccessLayer.Cold("TableName","String");
		public static final DataAccessLayer.Cold coldColumnName = new DataAccessLayer.Cold("ColumnName","String");
		public static final DataAccessLayer.Cold coldColumnId = new DataAccessLayer.Cold("ColumnId","Int32");
		
		public static final DataAccessLayer.Tabd tabd = new DataAccessLayer.Tabd(
				Kdb.Fova
				,"ColumnDefList"
				,new DataAccessLayer.Cold[]{
						coldTableName
						,coldColumnName
						,coldColumnId
						}
				);
	}

	/**
	 * Table in Kdb.Rece whose key is a String Id rather than an Int32, pairing each Id with a
	 * nullable Value string.
	 */
	public static final class MobileClientConfigurations{
		public static final DataAccessLayer.Cold coldId = new DataAccessLayer.Cold("Id","String").PrimaryKey();
		public static final DataAccessLayer.Cold coldValue = new DataAccessLayer.Cold("Value","String");
		
		public static final DataAccessLayer.Tabd tabd = new DataAccessLayer.Tabd(
				Kdb.Rece
				,"MobileClientConfigurations"
				,new DataAccessLayer.Cold[]{
						coldId
						,coldValue
						}
				);
	}

	/**
	 * Table in Kdb.Fova keyed by the Int32 AttachmentType, whose second column is typed "Byte[]".
	 */
	public static final class MobileClientConfigurationAttachment{
		public static final DataAccessLayer.Cold coldAttachmentType = new DataAccessLayer.Cold("AttachmentType","Int32").PrimaryKey();
		//rawdata 表示byte[]
		public static final DataAccessLayer.Cold coldData = new DataAccessLayer.Cold("Data","Byte[]");
		
		/**
		 * It is placed in Kdb.Fova even though MobileClientConfigurations is in Kdb.Rece.
		 */
		public static final DataAccessLayer.Tabd tabd = new DataAccessLayer.Tabd(
				Kdb.Fova
				, "MobileClientConfigurationAttachment"
				,new DataAccessLayer.Cold[]{
						coldAttachmentType
						,coldData
						}
				);
	}
	/**
	 * Table in Kdb.Rece keyed by Int32 Id, with an optional OidRdt and two required Int32 bounds.
	 */
	public static final class Evir{
		public static final DataAccessLayer.Cold coldId = new DataAccessLayer.Cold("Id","Int32").PrimaryKey();
		public static final DataAccessLayer.Cold coldOidRdt = new DataAccessLayer.Cold("OidRdt","Int32");
		/**
		 * VerMin and VerMax are both NotNull. Nothing in this definition ties one to the other.
		 */
		public static final DataAccessLayer.Cold coldVerMin = new DataAccessLayer.Cold("VerMin","Int32").NotNull();
		public static final DataAccessLayer.Cold coldVerMax = new DataAccessLayer.Cold("VerMax","Int32").NotNull();
		
		public static final DataAccessLayer.Tabd tabd = new DataAccessLayer.Tabd(
				Kdb.Rece
				,"Evir"
				,new DataAccessLayer.Cold[]{
						coldId
						,coldOidRdt
						,coldVerMin
						, coldVerMax
						}
				);
	}
	/**
	 * Table in Kdb.Rece keyed by Int32 Id; all of its other four columns are marked NotNull.
	 */
	public static final class Updrs{
		public static final DataAccessLayer.Cold coldId = new DataAccessLayer.Cold("Id","Int32").PrimaryKey();
		public static final DataAccessLayer.Cold coldKupdrs = new DataAccessLayer.Cold("Kupdrs","Int32").NotNull();
		public static final DataAccessLayer.Cold coldUrlUpdpac = new DataAccessLayer.Cold("UrlUpdpac","String").NotNull();
		public static final DataAccessLayer.Cold coldStMessage = new DataAccessLayer.Cold("StMessage","String").NotNull();
		public static final DataAccessLayer.Cold coldDtuCreated = new DataAccessLayer.Cold("DtuCreated","DateTime").NotNull();
		
		public static final DataAccessLayer.Tabd tabd = new DataAccessLayer.Tabd(
				Kdb.Rece
				,"Updrs"
				,new DataAccessLayer.Cold[]{
						coldId
						,coldKupdrs
						,coldUrlUpdpac
						,coldStMessage
						,coldDtuCreated
						}
				);
	}
	/**
	 * Table in Kdb.Rece with thirteen columns, none of them marked PrimaryKey. Kupst, Apver, Uri,
	 * Kau, Shash, CbyteDownloaded and CInstallAttempt are NotNull.
	 */
	public static final class Updpac{
		public static final DataAccessLayer.Cold coldKupst = new DataAccessLayer.Cold("Kupst","Int32").NotNull();
		public static final DataAccessLayer.Cold coldApver = new DataAccessLayer.Cold("Apver","String").NotNull();
		public static final DataAccessLayer.Cold coldUri = new DataAccessLayer.Cold("Uri","String").NotNull();
		public static final DataAccessLayer.Cold coldKau = new DataAccessLayer.Cold("Kau","Int32").NotNull();
		public static final DataAccessLayer.Cold coldStMsg = new DataAccessLayer.Cold("StMsg","String");
		public static final DataAccessLayer.Cold coldShash = new DataAccessLayer.Cold("Shash","String").NotNull();
		public static final DataAccessLayer.Cold coldOminNotificationPeriod = new DataAccessLayer.Cold("OminNotificationPeriod","Int32");
		public static final DataAccessLayer.Cold coldOminTimeoutToForced = new DataAccessLayer.Cold("OminTimeoutToForced","Int32");
		public static final DataAccessLayer.Cold coldOdtuDownloaded = new DataAccessLayer.Cold("OdtuDownloaded","DateTime");
		public static final DataAccessLayer.Cold coldOdtuLastAdvertise = new DataAccessLayer.Cold("OdtuLastAdvertise","DateTime");
		public static final DataAccessLayer.Cold coldFlpUpdpac = new DataAccessLayer.Cold("FlpUpdpac","String");
		/**
		 * Typed Int64 rather than Int32, so byte counts above 2147483647 fit. Gempac's
		 * CbyteUploaded uses the same type.
		 */
		public static final DataAccessLayer.Cold coldCbyteDownloaded = new DataAccessLayer.Cold("CbyteDownloaded","Int64").NotNull();
		public static final DataAccessLayer.Cold coldCInstallAttempt = new DataAccessLayer.Cold("CInstallAttempt","Int32").NotNull();
		
		/**
		 * The columns are listed here in the same order they are declared.
		 */
		public static final DataAccessLayer.Tabd tabd = new DataAccessLayer.Tabd(
				Kdb.Rece
				,"Updpac"
				,new DataAccessLayer.Cold[]{
						coldKupst
						,coldApver
						,coldUri
						, coldKau
						, coldStMsg
						, coldShash
						,coldOminNotificationPeriod
						,coldOminTimeoutToForced
						, coldOdtuDownloaded
						, coldOdtuLastAdvertise
						, coldFlpUpdpac
						, coldCbyteDownloaded
						, coldCInstallAttempt
						}
				);
	}
	
	/**
	 * Table in Kdb.Fova keyed by the GuidRdt string, holding one required Int32 Kbito per key.
	 */
	public static final class Bito{
		public static final DataAccessLayer.Cold coldGuidRdt = new DataAccessLayer.Cold("GuidRdt","String").PrimaryKey();
		public static final DataAccessLayer.Cold coldKbito = new DataAccessLayer.Cold("Kbito","Int32").NotNull();
		
		public static final DataAccessLayer.Tabd tabd = new DataAccessLayer.Tabd(
				Kdb.Fova
				,"Bito"
				,new DataAccessLayer.Cold[]{
						coldGuidRdt
						, coldKbito
						}
				);
	}

	/**
	 * Table in Kdb.Fova keyed by Int32 Id; both of its string columns are NotNull.
	 */
	public static final class Topr{
		public static final DataAccessLayer.Cold coldId = new DataAccessLayer.Cold("Id","Int32").PrimaryKey();
		public static final DataAccessLayer.Cold coldStFormName = new DataAccessLayer.Cold("StFormName","String").NotNull();
		public static final DataAccessLayer.Cold coldStxmlRgtpar = new DataAccessLayer.Cold("StxmlRgtpar","String").NotNull();
		
		public static final DataAccessLayer.Tabd tabd = new DataAccessLayer.Tabd(
				Kdb.Fova
				,"Topr"
				,new DataAccessLayer.Cold[]{
						coldId
						, coldStFormName
						, coldStxmlRgtpar
						}
				);
	}

	/**
	 * Table in Kdb.Rece keyed by IdTopr, an Int32 column that shares its Int32 type with the Id
	 * key of Topr.
	 */
	public static final class Texrs{
		public static final DataAccessLayer.Cold coldIdTopr = new DataAccessLayer.Cold("IdTopr","Int32").PrimaryKey();
		public static final DataAccessLayer.Cold coldDtuExcued = new DataAccessLayer.Cold("dtuExcued","DateTime").NotNull();
		
		public static final DataAccessLayer.Tabd tabd = new DataAccessLayer.Tabd(
				Kdb.Rece
				,"Texrs"
				,new DataAccessLayer.Cold[]{
						 coldIdTopr
						,coldDtuExcued
						}
				);
	}

	/**
	 * Table in Kdb.Rece keyed by the Gemid string. CbyteUploaded and Kuplst are required, while
	 * FpatGem and UrlTarget may be left empty.
	 */
	public static final class Gempac{
		public static final DataAccessLayer.Cold coldGemid = new DataAccessLayer.Cold("Gemid","String").PrimaryKey();
		public static final DataAccessLayer.Cold coldCbyteUploaded = new DataAccessLayer.Cold("CbyteUploaded","Int64").NotNull();
		public static final DataAccessLayer.Cold coldFpatGem = new DataAccessLayer.Cold("FpatGem","String");
		public static final DataAccessLayer.Cold coldKuplst = new DataAccessLayer.Cold("Kuplst","Int32").NotNull();
		public static final DataAccessLayer.Cold coldUrlTarget = new DataAccessLayer.Cold("UrlTarget","String");
		
		public static final DataAccessLayer.Tabd tabd = new DataAccessLayer.Tabd(
				Kdb.Rece
				,"Gempac"
				,new DataAccessLayer.Cold[]{
						coldGemid
						,coldCbyteUploaded
						,coldFpatGem
						, coldKuplst
						, coldUrlTarget
						}
				);
	}

	/**
	 * Table in Kdb.Rece with two columns, an Int32 key IdMt and a required DateTime DtuLast.
	 */
	public static final class Bamt{
		public static final DataAccessLayer.Cold coldIdMt = new DataAccessLayer.Cold("IdMt","Int32").PrimaryKey();
		public static final DataAccessLayer.Cold coldDtuLast = new DataAccessLayer.Cold("DtuLast","DateTime").NotNull();
		
		public static final DataAccessLayer.Tabd tabd = new DataAccessLayer.Tabd(
				Kdb.Rece
				,"Bamt"
				,new DataAccessLayer.Cold[]{
						coldIdMt
						, coldDtuLast
						}
				);
	}

	
	/**
	 * Table in Kdb.Fova keyed by Int32 Id. The column names "tabn" and "fHasSk" begin in lowercase
	 * and are passed as written.
	 */
	public static final class Rtab{
		public static final DataAccessLayer.Cold coldId = new DataAccessLayer.Cold("Id","Int32").PrimaryKey();
		public static final DataAccessLayer.Cold coldTabn = new DataAccessLayer.Cold("tabn","String").NotNull();
		public static final DataAccessLayer.Cold coldFHasSk = new DataAccessLayer.Cold("fHasSk","Boolean").NotNull();
		/**
		 * Rtab is the last entry of rgtabd, so in that array's order its tabd follows every other
		 * table.
		 */
		public static final DataAccessLayer.Tabd tabd = new DataAccessLayer.Tabd(
				Kdb.Fova
				,"Rtab"
				, new DataAccessLayer.Cold[]{
						coldId
						, coldTabn
						, coldFHasSk
						}
				);
	}
	
}
