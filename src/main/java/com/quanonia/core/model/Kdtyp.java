/*
 * Maps each supported data type to its Java storage class and XML name, and parses names back.
 * kdtypFromSt falls back to the given default on null or empty text. orgkdtypFromSt splits a comma
 * list and trims each item, so "int, bool" gives [Int, Bool]. Unknown names throw
 * IllegalArgumentException. rgstgcFromRgkdtyp turns a type list into its classes, keeping the
 * order.
 */
package com.quanonia.core.model;

import com.quanonia.core.tools.StringTool;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public enum Kdtyp
{
	String(String.class,"string"), 
	Int(Integer.class,"int"),
	/**
	 * Float values are stored as Double.
	 */
	Float(Double.class,"float"),
	DateTime(Date.class,"datetime"),
	Bool(Boolean.class,"bool");
	
	public final Class<?> stgc;
	private final String stXml;

	private Kdtyp(Class<?> stgc, String stXml) {
		this.stgc = stgc;
		this.stXml = stXml;
	}

	public static Kdtyp kdtypFromSt(String stKdtyp, Kdtyp defaultKdtypWhenStIsNull){
		if (StringTool.isNullOrEmpty(stKdtyp)) return defaultKdtypWhenStIsNull;
		else return kdtypFromStXml(stKdtyp);
	}
	protected static Kdtyp kdtypFromStXml(String stKdtyp) {
		for (Kdtyp objKdtyp : Kdtyp.values()) {
			if (objKdtyp.stXml.equals(stKdtyp)) return objKdtyp;
		}
		throw new IllegalArgumentException("Cannot parse Kdtyp form: " + stKdtyp);
	}
	
	public static List<Kdtyp> orgkdtypFromSt(String st) {
		if(StringTool.isNullOrEmpty(st)) return null;
		
		List<Kdtyp> rgkdtyp = new ArrayList<Kdtyp>();
		final String[] rgsplittedTypeKdtypes = st.split(",");	
		for (String stItem : rgsplittedTypeKdtypes) {
			rgkdtyp.add(kdtypFromStXml(stItem.trim()));
		}
		return rgkdtyp;
	}

	public static Class<?>[] rgstgcFromRgkdtyp(List<Kdtyp> rgkdtypTypes) {
		Class<?>[] rgstgc = new Class<?>[rgkdtypTypes.size()];
		for (int i = 0; i < rgkdtypTypes.size(); i++) {
			rgstgc[i] = rgkdtypTypes.get(i).stgc;
		}
		return rgstgc;
	}
}
