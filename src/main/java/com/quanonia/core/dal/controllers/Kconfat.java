/*
 * Lists the configuration attachment kinds, each bound to the numeric id stored in SQL. parse maps
 * the text "1" or "2" back to a kind and returns null for anything else.
 */
package com.quanonia.core.dal.controllers;

public enum Kconfat
	{
	CompanyLogo(1),
	CoverPhoto(2);
	
	private int id;
	
	Kconfat(int id)
		{
		this.id=id;
		}
	
	public Object toSqarg()
		{
		return id;
		}

	@SuppressWarnings({"SpellCheckingInspection", "unused"})
	public static Kconfat parse(String StKonfat)
		{
		if(StKonfat.equals("1"))
			return(CompanyLogo);
		else if(StKonfat.equals("2"))
			return(CoverPhoto);
		else
			return(null);
		}
	
	}
