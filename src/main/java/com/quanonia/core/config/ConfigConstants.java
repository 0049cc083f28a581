/*
 * Holds the string keys under which ConfigurationService stores and looks up configuration values,
 * plus a helper that builds debug keys from a fixed prefix. Values are saved as strings in the
 * database under these keys. When that table is empty at startup, they are seeded from the name
 * attributes of the Setting elements in Common_Config.xml. Readers then convert them with
 * getValueOrDefault, cofFromCofn or kcofFromCofn.
 */
package com.quanonia.core.config;

import com.quanonia.core.tools.DEBUG_PRECOMPILE;

public final class ConfigConstants {

	
	/**
	 * Private so that the class, which offers only static members, cannot be instantiated.
	 */
	private ConfigConstants()  {}
	
	/**
	 * Lookups compare the exact key string. Changing a key's text orphans values already stored in
	 * the database under the old text, while renaming the Java constant is harmless.
	 */
	public static final String SYC_CLEVEL2RETRY = "Syc.clevel2retry";


	public static final String SYC_CRETRY = "Syc.cretry";

	
	public static final String SYNCSERVICE_FUPDATENEEDED = "SyncService.FUpdateNeeded";

	
	public static final String SEC_DLOADMAN_MAX_AGE = "SecDloadmanMaxAge";
	
	public static final String MB_DLOADMAN_MAX_TOTAL_SIZE = "MbDloadmanMaxTotalSize";
	
	public static final String PARMAN_DUSUP = "Parman.DuSup";

	
    public static final String DTCS_SEC_WAIT_FOR_CONNECTION_TIMEOUT = "Dtcs.SecWaitForConnectionTimeout";
    
	public static final String RFS_TIMEOUT_SECONDS = "Rfs.TimeOutSeconds";
	
	
	/**
	 * Unlike the surrounding members, these are int values, not key names.
	 */
	public static final int TsfNever = -1;
	
	public static final int TsfAlways = 0;
	
	public static final String TSF_SERVER_LOGIN_INTERVAL = "LoginModule.MandatoryServerLogin";
	

	
	public static final String PARMAN_KPAR = "Parman.Kpar";
	
	public static final String PARMAN_KWIPE = "Parman.Kwipe";
	
	public static final String PARMAN_KLOGOUT = "Parman.Klogout";
	
	public static final String PARMAN_TSF_LWI = "Parman.TsfLwi";
	
	public static final String COMPANY_TZ_OFFSET_BEFORE = "COMPANY_TZ_OFFSET_BEFORE";
	
	public static final String COMPANY_TZ_OFFSET_AFTER = "COMPANY_TZ_OFFSET_AFTER";
	
	public static final String COMPANY_TZ_OFFSET_TRANSITION = "COMPANY_TZ_OFFSET_TRANSITION";

	
	/**
	 * The stored key text need not match the constant's name: this one is JSON_RGPKGN.
	 */
	public static final String JSON_RGPKGN_INSTALLING = "JSON_RGPKGN";
	
	public static final String JSON_RGPKGN_INSTALLED = "JSON_RGPKGN_INSTALLED";

	
	public static final String GCM_GCMR = "gcm.gcmr";
	
	public static final String GCM_GCMR_SENT = "gcm.gcmr.sent";

	
	
	public static final String APP_VERSION = "App.Version";
	
	public static final String APP_INSTID = "App.Instid";
	
	
	
	public static final String COMMUNICATION_TIMEOUT = "CommunicationLayer.Timeout";

	
	/**
	 * Read by stCompanyName with a null default. updateRncx publishes that result as the Company
	 * runtime context value, falling back to <unknown> if the call throws.
	 */
	public static final String MAINSCREEN_COMPANY_NAME = "MainScreenModule.CompanyName";

	
	public static final String LOCATION_DATA_VALIDITY_DURATION = "LocationModule.LocationDataValidityDuration";

	
	public static final String LOCATION_INVALID_GPS_FORM_TIMEOUT = "LocationModule.InvalidGPSFormTimeout";

	
	public static final String COMMUNICATION_RESTRICTMOBILEDATA = "CommunicationLayer.RestrictMobileData";

	
	public static final String MOBILESERVICE_URL = "__MOBILESERVICE_URL";

	
	public static final String MtrTrackingMinDistance = "MtrTrackingMinDistance";

	
	public static final String SecTrackingInterval = "SecTrackingInterval";
	
	public static final String SecTrackingUploadInterval = "SecTrackingUploadInterval";
	
	public static final String MtrTrackingAccuacy = "MtrTrackingAccuacy";
	

	
	public static final String StTrackNotiTitle = "StTrackNotiTitle";
	
	public static final String StTrackNotiMessage = "StTrackNotiMessage";
	

	
	public static final String MtrFormLocationAccuacy = "MtrFormLocationAccuacy";
	
	public static final String SecFormLocationInterval = "SecFormLocationInterval";
	
	public static final String SECURITY_COMPANY_SETTING = "Security.SecureTimeStampNeeded";
	

	
	/**
	 * fTracking defaults this to false, but a non-null Boolean read under FTrackingLocal takes
	 * precedence over it.
	 */
	public static final String FTracking = "FTracking";
	
	public static final String FTrackingLocal = "FTrackingLocal";

	public static final String PARMAN_UID = "LoginModule.LastLogin";

	public static final String PARMAN_TOK = "LoginModule.PasswordToken";

	public static final String PARMAN_FRIENDLYNAME = "LoginModule.FriendlyName";

	public static final String PARMAN_MOBTOK = "LoginModule.Mobtok";

	public static final String PREVIOUS_FLASH_MODE = "Camera.Flash";

	public static final String LAST_POP_ID = "Last.Pop.Id";

	public static final String SYNC_OLD_RESULT_LIFETIME = "SynchModule.OldResultLifeTime";

	public static final String PARMAN_GOOGLEIDTOKEN = "LoginModule.GoogleIdToken";

	public static final String PARMAN_DTU_LAST_AUTHENTICATE_ON_SERVER = "LoginModule.LastServerConnection";

	/** Prefix of the debug config keys. */
	private static final String DEBUG_MSTS_RUSL = "___DBG_MSTS_RUSL_";

	/** Builds the config key belonging to the given debug setting. */
	public static String cofnFromKrusl_DEBUG(DEBUG_PRECOMPILE.Krusl_DEBUG rusl){
		// A setting whose toString returns FOO maps to the key ___DBG_MSTS_RUSL_FOO, so each
		// distinct toString result gets its own key.
		return DEBUG_MSTS_RUSL + rusl.toString();
	}

	/**
	 * Both the SyncModule and SynchModule prefixes occur among these keys. They are separate
	 * stored keys, so swapping one for the other reads a different value.
	 */
	public static final String SYNC_RETRY_TIMEOUT_SEC = "SyncModule.SecRetryTimeout";
	public static final String SYNC_RETRY_FREQUENCY_SEC = "SyncModule.SecRetryFrequency";

	public static final String SYNC_LEVEL_2_RETRY_TIMEOUT_MIN = "SyncModule.MinLevel2RetryTimeout";
	public static final String SYNC_LEVEL_2_RETRY_FREQUENCY_MIN = "SyncModule.MinLevel2RetryFrequency";

	public static final String SYNC_FULL_SYNC_INTERVAL = "SynchModule.AutoSynchCompleteInterval";

	public static final String SYNC_LAST_FULL_SYNC_DATE = "SynchModule.AutoLastRefMetaSynch";

	public static final String SYNC_LAST_RESULT_SYNC_DATE = "SynchModule.AutoLastResultSynch";

	public static final String SYNC_RFSPENDING_POLL_SEC = "SynchModule.RfsPendingPollSec";

}
