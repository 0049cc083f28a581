package com.quanonia.core.config;

import com.quanonia.core.tools.events.EventArgs;
import com.quanonia.core.tools.events.Kevent;

/**
<p>An Event argument for configuration change events.</p>

 */
public class ConfigEventArgs extends EventArgs {

	/**
	 * The name of the changed key
	 */
	private String key;

	/**
	 * Gets the the name of the changed key.
	 * 
	 * @return the the name of the changed key
	 */
	public String getKey() {
		return key;
	}

	/**
	 * Initializes a new ConfigEventArgs instance.
	 * 
	 * @param key
	 *            the name of the changed key
	 */
	public ConfigEventArgs(String key) {
		// Every instance carries Kevent.CONFIGKEY_CHANGED, so listeners can tell config changes
		// apart from other events.
		super(Kevent.CONFIGKEY_CHANGED);
		this.key = key;
	}
}
