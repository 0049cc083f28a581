package com.quanonia.core.config;

import com.quanonia.core.tools.Er;

/**
 * Thrown by cofFromCofn for missing or unconvertible values. Callers outside the package can only
 * catch it as Er.
 */
class ConfigException extends Er {


	/**
	 * Initializes a new ConfigException instance.
	 * @param msg
	 *      error message
	 * @param ict
	 *      the inner exception
	 */
	ConfigException(String msg, Throwable ict) {
		super(msg, ict);
	}
	
	/**
	 * Initializes a new ConfigException instance.
	 * @param msg
	 *      error message
	 */
	ConfigException(String msg) {
		super(msg);
	}
	

}
