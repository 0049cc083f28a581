package com.quanonia.core.dal.entities;

/**
 * ConfigItem: one key/value row of MobileClientConfigurations. A null value marks a removed key.
 *
 *
 */
public class ConfigItem implements EntityBase {
	private String key;
	private String value;

	public ConfigItem() {
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
