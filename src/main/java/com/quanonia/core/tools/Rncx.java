package com.quanonia.core.tools;

import com.quanonia.core.abstracts.MobileDeviceAPI;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Run-context values (user, server, versions, open form ...) kept for error reports: each change
 * also goes into the crash report's custom data.
 */
public class Rncx {
	private static final Map<String, String> mpstValueByKey = new LinkedHashMap<>();

	/**
	 * A null value removes the key.
	 */
	public static void setCxv(String key, String value) {
		synchronized (mpstValueByKey) {
			if (value == null)
				mpstValueByKey.remove(key);
			else
				mpstValueByKey.put(key, value);
		}
		MobileDeviceAPI api = MobileDeviceAPI.getInstance();
		if (api != null)
			api.setCxvInCrashReport(key, value);
	}

	/**
	 * Appends "key: value" lines in the order the keys were first set.
	 */
	public static void t(StringBuilder sb) {
		synchronized (mpstValueByKey) {
			for (Map.Entry<String, String> entry : mpstValueByKey.entrySet())
				sb.append(entry.getKey()).append(": ").append(entry.getValue()).append('\n');
		}
	}
}
