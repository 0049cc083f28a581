package com.quanonia.core.config;

import com.quanonia.core.tools.events.Event;

public interface IConfigurationService {

	/**
	 * Gets a required configuration value as the required type.
	 * If the key is unknown, or cannot be converted,
	 * and ConfigException is thrown.
	 * @param key
	 *      the name of the key to be read
	 * @param rtyVal
	 *      the converted return value's type
	 * @return
	 *      the converted actual key's value
	 */
	public abstract <T> T cofFromCofn(String key, Class<T> rtyVal);




	/**
	 * Gets a value that indicates whether the device is tracked.
	 * @return true if tracking is enabled; otherwise false
	 */
	public boolean fTracking();

	/**
	 * ConfigurationService fires this after each setValue, with ConfigEventArgs carrying the key.
	 */
	public Event getOnConfigChanged();

	<T> T getValueOrDefault(String key, Class<T> rtyVal, T dftVal);

	<T extends Enum<T> & Ikcof<T>> T kcofFromCofn(String key, Class<T> rtyVal);



	/**
	 * A null val removes the key. Failures are logged, not thrown.
	 */
	void setValue(String key, Object val);



	String stCompanyName();
}
