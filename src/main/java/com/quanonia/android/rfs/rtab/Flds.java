/*
 * Holds one value per column name for a table row, as Fld entries keyed by column. Values can be
 * merged, compared against another set, turned into equality conditions as a Fldsext, or rendered
 * as text; iteration order follows the HashMap and is unspecified.
 */
package com.quanonia.android.rfs.rtab;

import android.support.annotation.NonNull;

import com.annimon.stream.Objects;
import com.quanonia.core.dal.Dbcon;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Flds implements  Iterable<Flds.Fld> {

	public class Fld {
		public final String Coln;
		public final Object Val;

		public String SqcColn() {
			return Dbcon.stQuote(Coln);
		}

		public Fld(String coln, Object val) {
			this.Coln = coln;
			this.Val = val;
		}
	}

	private final Map<String, Fld> mpfldBycoln;

	public Flds() {
		mpfldBycoln = new HashMap<>();
	}

	@NonNull
	@Override
	public Iterator<Fld> iterator() {
		return mpfldBycoln.values().iterator();
	}

	public void Set(String coln, Object val) {
		// Replaces any earlier value for the same column.
		mpfldBycoln.put(coln, new Fld(coln, val));
	}

	public static Flds FldsSet(Flds flds1, Flds flds2) {
		var flds = new Flds();
		// Starts from flds1 and overlays flds2, so for a column present in both, flds2's value
		// wins.
		flds.mpfldBycoln.putAll(flds1.mpfldBycoln);
		for (var fld : flds2)
			flds.Set(fld.Coln, fld.Val);
		return flds;
	}

	public boolean Update(Flds flds) {
		Boolean fChanged = false;
		for (var fld : flds) {
			// Each column in flds must already exist here, since the old value is read from the
			// existing entry.
			var valOld = mpfldBycoln.get(fld.Coln).Val;
			if (!Objects.equals(valOld, fld.Val)) {
				fChanged = true;
				Set(fld.Coln, fld.Val);
			}
		}
		return fChanged;
	}

	/**
	 * @return Return Fldsext containing this flds
	 */
	public Fldsext Fldsext() {
		var fldsext = new Fldsext();
		for (var fld : this) {
			// Each column becomes an Eq condition on its current value.
			fldsext.Add(fld.Coln, Fldsext.Kop.Eq, fld.Val);
		}
		return fldsext;
	}

	/**
	 * @return Return TSTO representation
	 */
	public String tsto() {
		var stb = new StringBuilder();
		var fFirst = true;
		// Gives "a = 1 and b = 2", with columns in unspecified order.
		for (var coln : mpfldBycoln.keySet()) {
			if (!fFirst)
				stb.append(" and ");
			stb.append(coln);
			stb.append(" = ");
			stb.append(mpfldBycoln.get(coln).Val);
			fFirst = false;
		}
		return stb.toString();
	}
}
