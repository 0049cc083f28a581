/*
 * Converts a Date to a string and back again.
 */
package com.quanonia.core.model;

import java.util.Date;

public interface IDtust {
	public String UstFromDt(Date dt);
	public Date odtFromUst(String st);
}
