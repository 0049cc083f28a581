/*
 * String and char literals used as XML element names, attribute names and attribute values, so
 * code that reads or writes these documents can share one spelling for each. Every member is a
 * public static final constant, and the private constructor keeps the class from being
 * instantiated. Attribute names, element names and attribute values are kept as separate constants
 * even where their text matches.
 */
package com.quanonia.core.model.serialization;

public class XMLConstants {
	/**
	 * Holds "engine_version", which is a different attribute from VERSION_ATTR's "version".
	 */
	public static final String ENGINE_VERSION_ATTR = "engine_version";
	public static final String DATE_ATTR_NOW = "now";
	public static final String DEVICE_ID_ATTR = "deviceId";
	public static final String TIMESTAMP_ATTR = "timeStamp";
	public static final String SYNCHTIMESTAMP_ATTR = "synchTimeStamp";
	public static final String IS_RELIABLE_ATTR = "isReliable";
	public static final String MESSAGE_ATTR = "message";
	public static final String VALUE_ATTR = "value";
	public static final String META_TYPE_ATTR = "meta_type";
	/**
	 * The constant name does not match its text, "data_type", so search by the string when tracing
	 * where this attribute is used.
	 */
	public static final String KDTYP_ATTR = "data_type";
	public static final String NAME_ATTR = "name";
	public static final String INLINE_REF_ATTR = "inlineReference";
	public static final String VERSION_ATTR = "version";
	public static final String FORM_TAG = "Form";
	public static final String SYL_TAG = "Syl";
	public static final String VALUE_TAG = "Value";
	public static final String CONTROL_TAG = "Control";
	/**
	 * This is a char rather than a String, so it fits char-based split and indexOf calls directly.
	 */
	public static final char PATH_SEPARATOR = '/';
	public static final String RDT_NAME_ATTR = "rdt_name";
	
	public static final String CANBESUBMITTED_ATTR = "canbesubmitted";
	public static final String SUBMIT_INDICATOR_ATTR = "submitindicator";
	public static final String REMOVE_ATTR = "remove";
	
	public static final String NPTH_SUBMIT = "npth_submit";
	
	public static final String CHANGE_INDICATOR_ATTR = "changeindicator";

	public static final String XAT_FILTER_TEXT = "filter_text";
	public static final String XAT_KEY = "cpsa_key";
	
	public static final String ATTACHMENTREF_VALUE = "attachmentref";
	public static final String GEOINFO_VALUE = "geoinfo";
	public static final String PAYLOAD_VALUE = "payload";
	public static final String FORM_META_TYPE_VALUE = "form";
	public static final String GENERATOR_VALUE = "generator";
	public static final String FROM_DATE_ATTR = "from";
	public static final String TO_DATE_ATTR = "to";
	public static final String WHOLENUMBER_ATTR = "wholenumber";
	/**
	 * This shares the text "value" with VALUE_ATTR but is a separate constant for use as an
	 * attribute value.
	 */
	public static final String VALUE_VALUE = "value";
	public static final String REGEXP_ATTR = "regexp";
	public static final String MIN_ATTR = "min";
	public static final String MAX_ATTR = "max";
	/**
	 * "typed" differs from TYPE_ATTR's "type" by one letter, so the two are easy to swap by
	 * mistake.
	 */
	public static final String TYPED_ATTR = "typed";
	public static final String TYPE_ATTR = "type";
	public static final String SUMMARY_VALUE = "summary";
	public static final String UST_WITH_TYPE_INFO_ATTR = "ust_with_type_info";

	/**
	 * This is also a char constant, not a String.
	 */
	public static final char INSTANCE_NUMBER_PREFIX = '<';
	public static final String PREFIX_ATTR = "prefix";

	public static final String PARAMETERS_ATTR = "parameters";
	
	public static final String VALIDATOR_GROUP_ATTR = "group";
	
	public static final String FORMATTED_LIST_ATTR = "formatted_list";
	public static final String PHOTO_VALUE = "photo";
	public static final String VERIFYAT_ATTR = "verifyat";
	public static final String PANEL_VALUE = "panel";

	public static final String FORCECRASH_ATTR = "Quanonia_TEST_MakeThisFormCrashUponOpen_6850";
	public static final String FORCEASSERT_ATTR = "Quanonia_TEST_MakeThisFormAssertUponOpen_6850";
	
	public static final String ADDBUTTON_VALUE = "addbutton";
	public static final String SHOOTDATE_VALUE = "shootdate";
	
	/**
	 * All members are static, so no instance is needed.
	 */
	private XMLConstants() {
	}

}
