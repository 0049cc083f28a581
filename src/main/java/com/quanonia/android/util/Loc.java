/*
 * Reduces a Locale to its language code, dropping country and variant.
 */
package com.quanonia.android.util;

import java.util.Locale;

public class Loc {
	public static String LocFromLocale(Locale locale) {
		return locale.getLanguage();
	}
}
