package com.quanonia.core.updates;

import com.quanonia.core.dal.DataAccessLayer.Cold;
import com.quanonia.core.dal.DataAccessLayer.Tabd;
import com.quanonia.core.dal.Kdb;

// DS for the base device storage databases

public class DS_V10 {
    /**
     * ver is the version that rgtabd below describes; a table whose tabd is left out of that array
     * is not among the tables required at this version.
     */
    public static final int ver = 10;  // The version of these DataSet classes

    // Array of all tabds required at version 10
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
        Updrs.tabd,
        Updpac.tabd,
   };
    // AssignmentDataList
    // 
    // Assignments that this device is capable of working with

    public static final class AssignmentDataList {
	public static final Cold coldId=new Cold("Id","Int32").PrimaryKey();
	public static final Cold coldFormId=new Cold("FormId","Int32").NotNull();
	public static final Cold coldStartDate=new Cold("StartDate","DateTime");
	public static final Cold coldEndDate=new Cold("EndDate","DateTime");
	public static final Cold coldDescription=new Cold("Description","String");
	public static final Cold coldStatus=new Cold("Status","Int32"); 

	/**
	 * Each Cold field above must stay declared before tabd, because static fields initialize in
	 * textual order; if tabd moved above them, this array would capture null entries.
	 */
	public static final Tabd tabd=new Tabd(
	    Kdb.Fova,
	    "AssignmentDataList",
	    new Cold[]{
        coldId,
        coldFormId,
        coldStartDate,
        coldEndDate,
        coldDescription,
        coldStatus
        }
      );
    }

    // The list of forms available
    public static final class FormList {
    	public static final Cold coldId=new Cold("Id","Int32").PrimaryKey();
    	public static final Cold coldDescription=new Cold("Description","String");
    	/**
    	 * Default("false") gives rows inserted without FHidden a value, so the NotNull rule still
    	 * holds.
    	 */
    	public static final Cold coldFHidden=new Cold("FHidden","Boolean").NotNull().Default("false");
    		
    	public static final Tabd tabd=new Tabd(
		Kdb.Fova,
		"FormList",
    		new Cold[]{coldId,coldDescription,coldFHidden}
	);
    
    }
	
    // The MetaDataList 
    // 
    // The meta data of a form, i.e. what the device needs to know
    // to complete the form.

    public static final class MetaDataList {
	public static final Cold coldId=new Cold("Id","Int32").PrimaryKey();
	public static final Cold coldFormId=new Cold("FormId","Int32").NotNull();
	public static final Cold coldMetaData=new Cold("MetaData","String").NotNull();
	public static final Cold coldStatus=new Cold("Status","Int32");

	public static final Tabd tabd=new Tabd(
	    Kdb.Fova,
	    "MetaDataList",
	    new Cold[]{coldId,coldFormId,coldMetaData,coldStatus}
      );
    }
    
    // Result Summary file storage
    // This records which results summary files have been added to the database repository
    public static final class Rfsr {
    /**
     * Rfsr.Id is NotNull but, unlike the other Id columns, not marked PrimaryKey.
     */
    public static final Cold coldId=new Cold("Id","Int32").NotNull();
    public static final Cold coldStName=new Cold("StName","String").NotNull(); // This is the name attributed to the file
    public static final Cold coldRfsil=new Cold("Rfsil","String").NotNull();
    public static final Cold coldIdMetadata=new Cold("IdMetadata","Int32").NotNull(); // The meta data corresponding to the file
    
    public static final Tabd tabd=new Tabd(
    	    Kdb.Fova,
    	    "Rfsr",
        	    new Cold[]{
    	        coldId,
    	        coldStName,
    	        coldRfsil,
    	        coldIdMetadata
    	     }
    );
    }

    // Evir
    // 
    // Version information of the data in the Rdt
    public static final class Evir {
	public static final Cold coldId = new Cold("Id","Int32").PrimaryKey();

	public static final Cold coldOidRdt = new Cold("OidRdt","Int32");

	// The version range
	public static final Cold coldVerMin = new Cold("VerMin","Int32").NotNull();
	public static final Cold coldVerMax = new Cold("VerMax","Int32").NotNull();

	/**
	 * Evir, Updrs, Updpac, MobileClientConfigurations, ResultDataList, ResultTrackDataList and
	 * AttachmentList use Kdb.Rece; the other tables use Kdb.Fova. Moving a table means changing
	 * the Kdb passed here.
	 */
	public static final Tabd tabd = new Tabd(
	    Kdb.Rece,
	    "Evir",
	    new Cold[]{coldId,coldOidRdt,coldVerMin,coldVerMax}
      );
    }

    // Updrs
    // 
    // Update response (server to device)
    public static final class Updrs {
	public static final Cold coldId = new Cold("Id","Int32").PrimaryKey();

	public static final Cold coldKupdrs = new Cold("Kupdrs","Int32").NotNull();
	public static final Cold coldUrlUpdpac = new Cold("UrlUpdpac","String").NotNull();
	public static final Cold coldStMessage = new Cold("StMessage","String").NotNull();

	// When the update record was created
	public static final Cold coldDtuCreated = new Cold("DtuCreated","DateTime").NotNull();

	public static final Tabd tabd = new Tabd(
	    Kdb.Rece,
	    "Updrs",
	    new Cold[]{coldId,coldKupdrs,coldUrlUpdpac,coldStMessage,coldDtuCreated}
      );
    }

    // Updpac
    // 
    // Update package record on the device
    public static final class Updpac {
	/**
	 * Kupst, Kau, Shash and CInstallAttempt are NotNull, so every insert must supply them.
	 */
	public static final Cold coldKupst = new Cold("Kupst","Int32").NotNull();
	public static final Cold coldApver = new Cold("Apver","String").NotNull();
	public static final Cold coldUri = new Cold("Uri","String").NotNull();
	public static final Cold coldKau = new Cold("Kau","Int32").NotNull();

	// Some message from the server about this.
	public static final Cold coldStMsg = new Cold("StMsg","String");

	// Hash of the package contents
	public static final Cold coldShash = new Cold("Shash","String").NotNull();

	// For the non-forced update scenario
	// This is how long the device tells the user they have to update
	public static final Cold coldOminNotificationPeriod = new Cold("OminNotificationPeriod","Int32");

	// Once the notification period is over
	// this indicates how long to wait until it is considered a forced install
	public static final Cold coldOminTimeoutToForced = new Cold("OminTimeoutToForced","Int32");

	// When this update package was downloaded (null means not downloaded yet)
	public static final Cold coldOdtuDownloaded = new Cold("OdtuDownloaded","DateTime");

	// When this update package was last advertised
	public static final Cold coldOdtuLastAdvertise = new Cold("OdtuLastAdvertise","DateTime");

	// The file name of the downloaded update or null if not downloaded
	public static final Cold coldFlpUpdpac = new Cold("FlpUpdpac","String");

	// Number of bytes saved so far if in the process of downloading
	public static final Cold coldCbyteDownloaded = new Cold("CbyteDownloaded","Int64").NotNull();

	// Number of times the install was attempted
	public static final Cold coldCInstallAttempt = new Cold("CInstallAttempt","Int32").NotNull();

	/**
	 * Updpac has no column marked PrimaryKey and no Id column, unlike most tables here, so nothing
	 * in this definition keeps two rows with the same values apart.
	 */
	public static final Tabd tabd = new Tabd(
	    Kdb.Rece,
	    "Updpac",
	    new Cold[]{
		coldKupst,coldApver,coldUri,coldKau,coldStMsg,coldShash,coldOminNotificationPeriod,coldOminTimeoutToForced
		,coldOdtuDownloaded,coldOdtuLastAdvertise,coldFlpUpdpac,coldCbyteDownloaded,coldCInstallAttempt
		}
      );
    }

    // MobileClientConfiguration 
    // 
    // Configurable values for mobile capture application
    public static final class MobileClientConfigurations {
	/**
	 * Keys here are String, unlike the Int32 Id columns elsewhere; the primary key allows one
	 * Value per name.
	 */
	public static final Cold coldId=new Cold("Id","String").PrimaryKey();
	public static final Cold coldValue=new Cold("Value","String");

	public static final Tabd tabd=new Tabd(
	    Kdb.Rece,  
	    "MobileClientConfigurations",
	    new Cold[]{coldId,coldValue}
      );
    }

    // MobileClientConfigurationAttachment
    // 
    // Configuration attachments for mobile capture application
    public static final class MobileClientConfigurationAttachment {
	public static final Cold coldId=new Cold("Id","Int32").PrimaryKey();
	public static final Cold coldAttachmentType=new Cold("AttachmentType","Int32").NotNull();
	public static final Cold coldData = new Cold("Data","Byte[]");

	public static final Tabd tabd=new Tabd(
	    Kdb.Fova,  
	    "MobileClientConfigurationAttachment",
	    new Cold[]{coldId,coldAttachmentType,coldData}
      );
    }

    // The Result List
    // 
    // Results captured on the device
    public static final class ResultDataList {
	public static final Cold coldId=new Cold("Id","Int32").PrimaryKey();
	public static final Cold coldMetaDataId=new Cold("MetaDataId","Int32");
	public static final Cold coldAssignmentId=new Cold("AssignmentId","Int32");
	public static final Cold coldResultData=new Cold("ResultData","String");
	public static final Cold coldDraftData=new Cold("DraftData","String");
	public static final Cold coldSubmitted=new Cold("Submitted","Int32");
	public static final Cold coldLastModified=new Cold("LastModified","DateTime");
	public static final Cold coldSentDate=new Cold("SentDate","DateTime");

	public static final Cold coldDelayedSynchNeeded = new Cold("DelayedSynchNeeded","Int32").NotNull();

	/**
	 * ResultGuid is the value AttachmentList rows use to refer to this result.
	 */
	public static final Cold coldResultGuid=new Cold("ResultGuid","String").NotNull();

	// RdtName
        public static final Cold coldRdtName = new Cold("RdtName","String");
        
        // fTriggerSync
        public static final Cold coldFTriggerSync = new Cold("fTriggerSync","Boolean").NotNull().Default("false");   
       
	/**
	 * The Cold[] order is the order in which the columns are passed to Tabd; keep new columns in
	 * step with the field list above.
	 */
	public static final Tabd tabd=new Tabd(
	    Kdb.Rece,
	    "ResultDataList",
	    new Cold[]{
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
		coldFTriggerSync
	    }
      );
    }

    // ResultTrackDataList
    // 
    // Stored result data of the device
    public static final class ResultTrackDataList {
	public static final Cold coldId=new Cold("Id","Int32").PrimaryKey();
	public static final Cold coldLastModified=new Cold("LastModified","DateTime");
	public static final Cold coldResultData=new Cold("ResultData","Char");
	public static final Tabd tabd=new Tabd(
    Kdb.Rece,
    "ResultTrackDataList",
    new Cold[]{
        coldId,
        coldLastModified,
        coldResultData
    	}
      );
    }

    // AttachmentList
    // 
    // Attachments belonging to results
    //  
    public static final class AttachmentList {
	public static final Cold coldId=new Cold("Id","Int32").PrimaryKey();
	public static final Cold coldAttachmentGuid=new Cold("AttachmentGuid","String").NotNull();
	public static final Cold coldCheckSum=new Cold("CheckSum","String");
	public static final Cold coldAttachmentType=new Cold("AttachmentType","Int32").NotNull();
	/**
	 * An attachment names its result by ResultGuid, not by the integer Id, so the result's
	 * ResultGuid must be set before attachments point at it; both columns are NotNull.
	 */
	public static final Cold coldResultGuid=new Cold("ResultGuid","String").NotNull();
	public static final Tabd tabd=new Tabd(
    Kdb.Rece,
    "AttachmentList",
    new Cold[]{
        coldId,
        coldAttachmentGuid,
        coldCheckSum,
        coldAttachmentType,
        coldResultGuid
	}
      );
    }

    // ColumnDefList
    // 
    // This is the schema
    public static final class ColumnDefList {
        public static final Cold coldTableName=new Cold("TableName","String");
        public static final Cold coldColumnName=new Cold("ColumnName","String");
        public static final Cold coldColumnId=new Cold("ColumnId","Int32");
        /**
         * No column here is marked PrimaryKey or NotNull, so duplicate and partly empty rows are
         * allowed.
         */
        public static final Tabd tabd=new Tabd(
    	        Kdb.Fova,
    	        "ColumnDefList",
    	            new Cold[]{
    	                coldTableName,
    	                coldColumnName,
    	                coldColumnId
    	            }
        );
    }

    // VersionInfoList
    // 
    // This is the schema version of the database (per table)
    public static final class VersionInfoList {
        /**
         * Primary key on TableName allows only one version row per table.
         */
        public static final Cold coldTableName = new Cold("TableName","String").PrimaryKey();
        public static final Cold coldTableVersion = new Cold("TableVersion","Int32").NotNull();
        public static final Tabd tabd = new Tabd(
    	        Kdb.Fova,
    	        "VersionInfoList",
    	            new Cold[]{
    	                coldTableName,
    	                coldTableVersion
    	            }
        );
    }

    // The __schema Table
    // Stores the schema of tables and columns
    //
    public static final class Schema {
        /**
         * Dbals, Tabn and Coln are each marked PrimaryKey; a row here describes one column of one
         * table.
         */
        public static final Cold coldDbals = new Cold("Dbals","String").PrimaryKey();
        public static final Cold coldTabn = new Cold("Tabn","String").PrimaryKey();
        public static final Cold coldColn = new Cold("Coln","String").PrimaryKey();
        public static final Cold coldTypn = new Cold("Typn","String").NotNull();
        public static final Cold coldfPk = new Cold("fPk","Boolean").NotNull();
        public static final Cold coldIcol = new Cold("Icol","Int32").NotNull();
        public static final Cold coldfNotNull = new Cold("fNotNull","Int32").NotNull();


        /**
         * Schema.tabd is not listed in rgtabd, so code that walks rgtabd never sees __schema.
         */
        public static final Tabd tabd=new Tabd(
    	        Kdb.Fova,
    	        "__schema",  // The name of the schema table
    	            new Cold[]{
    	                coldDbals,
    	                coldTabn,
    	                coldColn,
    	                coldTypn,
    	                coldfPk,
    	                coldIcol,
    	                coldfNotNull
    	            }
        );
    }
}
