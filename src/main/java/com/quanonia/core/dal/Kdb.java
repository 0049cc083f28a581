/*
 * Three named constants whose names round-trip through stkdbGet and fromStkdb; an unknown name
 * makes valueOf throw.
 */
package com.quanonia.core.dal;

public enum Kdb
{
	Rece,
	Fova,
	Rtab;

	public String stkdbGet()
	{
		return toString();
	}

	public static Kdb fromStkdb(String stkdb)
	{
		return Enum.valueOf(Kdb.class, stkdb);
	}

}
