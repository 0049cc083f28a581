package com.quanonia.core.config;

import com.quanonia.android.mobildeviceapi.AndroidMobilDeviceAPI;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.dal.DataAccessLayer;
import com.quanonia.core.dal.IDbcon;
import com.quanonia.core.dal.Txm;
import com.quanonia.core.dal.controllers.ConfigurationListController;
import com.quanonia.core.dal.entities.ConfigItem;
import com.quanonia.core.serv.comm2.CommunicationService;
import com.quanonia.core.tools.Converter;
import com.quanonia.core.tools.Er;
import com.quanonia.core.tools.Rncx;
import com.quanonia.core.tools.U;
import com.quanonia.core.tools.events.Event;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * Singleton: getInstance returns null until createInstance runs. Construction reads the database
 * and may seed defaults.
 */
public class ConfigurationService implements IConfigurationService {

    private static IConfigurationService instance;

        public static void createInstance() {
        instance = new ConfigurationService();
    }

    public static IConfigurationService getInstance() {
        return instance;
    }

    /**
     * Replaces the singleton, for example with a stub.
     */
    public static void test_setInstance(IConfigurationService aInstance) {
        instance = aInstance;
    }

	/* 
	 * begin members
	 * members:	
	 * - logger:			(static)
	 * - configChangedEvent:
	 */
	
	private static final Logger LOG = MobileDeviceAPI.getInstance().getLogger(ConfigurationService.class);
	
	/**
	 * Tha name of the attached resource file, which contains
	 * the default configuration values of the system.
	 */
	private static final String COMMON_CONFIG_RES = "Common_Config.xml";
	
	/**
	 * The previously stored configuration values.
	 */
	private Map<String, String> myItems = new HashMap<String, String>();
	
	/**
	 * Fired when a configuration key's value changes.
	 * 
	 * @see EventHandler, EventArgs
	 */
	private Event configChangedEvent = new Event();
	
	/* end members */

	@Override
	public Event getOnConfigChanged() {
		return configChangedEvent;
	}
	
	
	/**
	 * Initializes a new ConfigurationService instance.
	 * If configuration table is empty, file default values are used.
	 */
	private ConfigurationService() {
		init();
	}
	
	
	
	
	/**
	 * Sets a configuration key's value.
	 * Fires the onConfigChanged event in success case.
	 * @param key
	 *      the name of the key to be modified
	 * @param val
	 *      thw new key value       
	 */
	
	@Override
	public void setValue(String key, Object val) {
		try {
			// A null dal selects the default data access layer. The inner overload already logs
			// its own failures.
			setValue(key, val, null);
		} catch (Exception ex) {
			LOG.error("Failed to set configuration Key:" + key + 
					" Value:" + val, ex);
		}
	}
	
	/**
	 * Reads and converts a key's actual value.
	 * If key is unknown, or cannot be converted
	 * to the requested type, the given default value is returned.
	 * @param key
	 *      the name of the key to be read
	 * @param rtyVal
	 *      the converted return value's type
	 * @param dftVal
	 *      default value to be returned
	 * @return
	 *      the converted actual key's value
	 */
	@Override
	public <T> T getValueOrDefault(String key, Class<T> rtyVal, T dftVal) {
		if (myItems.containsKey(key)) {
			// Dates are parsed with the same date helper that setValue uses to write them, so
			// stored dates read back consistently.
			if (rtyVal == Date.class) {
				dftVal = (T)MobileDeviceAPI.getInstance().getDateHelper()
						.dtuFromSt(myItems.get(key));
			} else {	        
				dftVal = Converter.convert(myItems.get(key), rtyVal, dftVal);	        
			}
		} else {
			// A present key always has non-null text, because null values are removed from the
			// map.
			LOG.debug ("Unknown config setting: " + key);
		}
		return dftVal;
	}
	

	/**
	 * Unlike getValueOrDefault, a missing key throws ConfigException.
	 */
	@Override
	public <T> T cofFromCofn(String key, Class<T> rtyVal) {
		// Preconditions..
		if (!myItems.containsKey(key))
			throw new ConfigException("Missing cof: '" + key + "'");

		// Read value as string..
		String sVal = myItems.get(key);
					
		// Try convert value..
		if (rtyVal == Date.class) { 
			// This path is outside the try, so only the Converter's ClassCastException is wrapped
			// in ConfigException.
			return (T) MobileDeviceAPI.getInstance().getDateHelper()
					.dtuFromSt(sVal);
		}
		try { 
			return Converter.convert(sVal, rtyVal); 
		} catch (ClassCastException cce) {
			throw new ConfigException(
				"Couldn't convert cof. Cofn: '" + key +
				"', stcof: '" + sVal + "'" +
				", rtyCof: '" + rtyVal + "'", cce);
		}	
	}

	/**
	 * Compares the stored text with each constant's kcofnGet(), not its name(); the first match
	 * wins. A missing key throws from cofFromCofn.
	 */
	@Override
	public <T extends Enum<T> & Ikcof<T>> T kcofFromCofn(String key, Class<T> rtyVal) {
		String sVal = cofFromCofn(key, String.class);
		for (Ikcof<T> kcof : rtyVal.getEnumConstants()) {
			if (kcof.kcofnGet().equals(sVal)) { return (T)kcof; }
		}
		throw new Er("unkonwn kcof "
			+ "'" + sVal + "' for rtyKcof '" + rtyVal.getSimpleName() + "'");
	}
	
	
	
	/**
	 * Stores the specified configuration information.
	 * 
	 * @param key
	 *      the name of the new key
	 * @param value
	 *      value of the new key
	 * @param dal
	 *      the data access layer to be used, or null for the default one
	 */
	private void saveConfigItem(String key, String value, DataAccessLayer dal) {
		ConfigurationListController clc = null;
		if (dal == null) {
			clc = new ConfigurationListController();
		} else {
			clc = new ConfigurationListController(dal.dbconUiGet());
		}		
		ConfigItem item = new ConfigItem();
		item.setKey(key);
		item.setValue(value);
		U.Todo("txx");
		// insertOrReplace keeps one row per key.
		clc.insertOrReplace(item);
		// Runs after every write because the company name or server URL may have changed.
		updateRncx();
	}

	/**
	 * Updates runtime context information.
	 */
	private void updateRncx () {
        // Each lookup has its own try, so one failure still lets the other run. During seeding
        // from init the singleton is not yet assigned, so Company gets "<unknown>".
        try { Rncx.setCxv("Company", getInstance().stCompanyName()); }
        catch (Throwable thi) { Rncx.setCxv("Company", "<unknown>"); }
        try { Rncx.setCxv("Server", CommunicationService.getInstance().stServiceUrlGet()); }
        catch (Throwable thi) { Rncx.setCxv("Server", "<unknown>"); }
    }
	
	/**
	 * Uploads configuration values from database.
	 * If the configuration is empty, loads the values from an assets file.
	 */
    private void init() {
    	try {
    		loadConfig();
    		// Defaults are seeded only when no non-null row exists. Once any row exists, keys
    		// added to the asset file are never loaded.
    		if (myItems.size() == 0) {
    			LOG.debug("Config not found in database. "
    					+ "Using default values.");
    			// Null if the asset cannot be opened. SAXParser.parse then throws
    			// IllegalArgumentException, which parseConfig does not catch.
    			final InputStream commonConfig = loadConfigFromResource();
    			final DataAccessLayer dal = MobileDeviceAPI.getInstance().dalGet();
	    		// All default inserts run in one transaction. The dal is passed down so
	    		// saveConfigItem uses its UI connection.
	    		dal.dbconUiGet().txx(new Txm.Txc() {
					
					@Override
					public void execute(IDbcon con) {
						setValues(commonConfig, dal);								
					}
				});
    		}
    	} catch (Exception ex) {
    		// Not rethrown: the service keeps whatever values were loaded before the failure.
    		LOG.error("Error during init", ex);
    		MobileDeviceAPI.getInstance().sendReportNotARealCrash(ex, "Error during ConfigurationService init");
    	}
    }
    
    /**
     * Loads the InputStream for a default configuration file.
     * @return
     *      a new stream instance for the default configuration
     *      file, or null in error case
     */
    private InputStream loadConfigFromResource() {
    	InputStream ret = null;
    	try {
    		ret = ((AndroidMobilDeviceAPI)MobileDeviceAPI.getInstance()).getMainContext().getAssets().open(COMMON_CONFIG_RES);
    	} catch (Exception ex) {
    		LOG.error("loadConfig from resource", ex);
    	}
    	return ret;
    }

    /**
     * Stores all existing configuration values
     * from the database in memory.
     */
    private void loadConfig() {
    	// Rows with null values are skipped, so such a key reads as missing.
    	List<ConfigItem> itemList = (new ConfigurationListController()).list();
    	for (int idx = 0; idx < itemList.size(); ++idx) {
    		ConfigItem item = itemList.get(idx);
    		if (item.getValue() != null) {
	    		try {
	    			myItems.put(item.getKey(), item.getValue());
	    		} catch (Exception ex) {
	    			LOG.error("loadConfig add to dict error", ex);
	    		}
    		}
    	}    	
    }
    
	/**
	 * Loads configuration file and 
	 * parses its content to a map.
	 * 
	 * @param file
	 *      default configuration file to be loaded
	 * @return
	 *      a map of key-value pairs
	 */
	private Map<String, String> parseConfig(InputStream file) {
		Map<String, String> ret = null;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			SAXParser parser = factory.newSAXParser();
			ConfigXmlHandler handler = new ConfigXmlHandler();
			parser.parse(file, handler);
			file.close();
			// Any parse error returns null and drops all settings parsed so far.
			ret = handler.mpstByStSettings;
		} catch (ParserConfigurationException ex) {
			LOG.error("Parser configuration error", ex);
		} catch (SAXException ex) {
			LOG.error("Configuration not valid XML", ex);
		} catch (IOException ex) {
			LOG.error("Error reading configuration", ex);
		}
		return ret;
	}
	
	/**
	 * Loads default configuration values
	 * and writes them into database. 
	 * @param file
	 *      default configuration file to be loaded
	 * @see loadConfig, parseConfig      
	 */
	private void setValues(InputStream file, DataAccessLayer dal) {
		Map<String, String> itemMap = parseConfig(file);
		if (itemMap != null) {
			for (Map.Entry<String, String> item : itemMap.entrySet()) {
				setValue(item.getKey(), item.getValue(), dal);
			}
		}
	}
    
	
    /**
     * A null value removes the key. A Date is stored as date-helper text, and other values go
     * through Converter.toString.
     */
    private void setValue(String key, Object value, DataAccessLayer dal) {
    	try {
	    	String sVal = null;
			if (value == null) {
				sVal = null;
			} else if (value instanceof Date) {
				sVal = MobileDeviceAPI.getInstance().getDateHelper()
						.stFromDtu((Date)value);
			} else { // String, Integer, Boolean
					sVal = Converter.toString(value);			
			}
			// The database is written only on a real change: a new non-null value, a removal, or
			// different text. A removal saves a null row, which loadConfig skips.
			if ((!myItems.containsKey(key) && sVal != null)
				|| (myItems.containsKey(key) && sVal == null)
				|| (myItems.containsKey(key) && !myItems.get(key).equals(sVal))) {
				saveConfigItem (key, sVal, dal);
			}
			// If saveConfigItem throws, control jumps to the outer catch, so memory never holds an
			// unsaved value.
			if (sVal != null) {
				myItems.put(key, sVal);
			} else {
				myItems.remove(key);
			}
			// Fire onChange event.
			try {
				// Fires on every call, even when the value is unchanged. Listener exceptions are
				// logged at debug level and not propagated.
				ConfigEventArgs cea = new ConfigEventArgs(key);
				configChangedEvent.fire(this, cea);
				LOG.debug("Key changed:" + key + " - New value:" + value);
			} catch (Exception ex) {
				LOG.debug("Error in saveConfigItem event handling", ex);
			}			
    	} catch (Exception ex) {
    		LOG.error("Failed to set configuration Key:" + key + 
    				" Value:" + value, ex);
    	}
    }

	@Override
	public String stCompanyName() {
		return ConfigurationService.getInstance().getValueOrDefault(
				ConfigConstants.MAINSCREEN_COMPANY_NAME, String.class, null);
	}

	/**
	 * Gets a value that indicates whether the device is being tracked.
	 * The local setting overrides the global one when present.
	 * @return true if tracking is enabled; otherwise false
	 */
	@Override
	public boolean fTracking() {
		boolean isTracking = ConfigurationService.getInstance().getValueOrDefault(
				ConfigConstants.FTracking, Boolean.class, false);
		Boolean isTrackingLocal = ConfigurationService.getInstance().getValueOrDefault(
				ConfigConstants.FTrackingLocal, Boolean.class, null);
		// A stored local value wins even when it is false. With neither key stored, the result is
		// false.
		return isTrackingLocal != null ? isTrackingLocal.booleanValue() : isTracking;
	}



	
}
