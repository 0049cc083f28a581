/*
 * Builds row conditions for a table: each column name maps to a list of Fldext entries, each
 * pairing an operator with a value. Set replaces a column's conditions and Add appends to them.
 * toSimpleOp rewrites In, Nin, Le and Ge into groups of Eq, Neq, Lt or Gt joined by OR or AND, and
 * both simple and grouped conditions expose the Ifldextaggr view. kopFromSlot maps operation names
 * to Kop and toSql maps Kop to SQL operator text.
 */
package com.quanonia.android.rfs.rtab;

import android.support.annotation.NonNull;

import com.annimon.stream.Stream;
import com.quanonia.core.dal.Dbcon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Fldsext implements Iterable<Fldsext.Fldext> {
	public enum Kop {
		Eq, Neq, In, Nin, Gt, Ge, Lt, Le
	}

	public class Fldext implements Ifldextaggr {

		public final String Coln;
		public final Kop Kop;
		public final Object Val;

		public String sqcColn() {
			return Dbcon.stQuote(Coln);
		}

		public Fldext(String coln, Kop kop, Object val) {
			this.Coln = coln;
			this.Kop = kop;
			this.Val = val;
		}

		/**
		 * For In and Nin, Val must be an Object[]; In over {1, 2} becomes Eq 1 OR Eq 2 with start
		 * "0", Nin becomes Neq per value joined by AND with start "1". Le becomes Eq OR Lt and Ge
		 * becomes Eq OR Gt, both with a null start.
		 */
		public Ifldextaggr toSimpleOp() {
			var op = Kop;
			switch (op) {
				case Eq:
				case Neq:
				case Lt:
				case Gt:
					return this;
				case In:
					return new Fldextaggr(Stream.of((Object[]) Val).map(val ->
							new Fldext(Coln, Kop.Eq, val)).toList(), "OR", "0");
				case Nin:
					return new Fldextaggr(Stream.of((Object[]) Val).map(val ->
							new Fldext(Coln, Kop.Neq, val)).toList(), "AND", "1");
				case Le:
					return new Fldextaggr(Arrays.asList(new Fldext(Coln, Kop.Eq, Val), new Fldext(Coln, Kop.Lt, Val)), "OR", null);
				case Ge:
					return new Fldextaggr(Arrays.asList(new Fldext(Coln, Kop.Eq, Val), new Fldext(Coln, Kop.Gt, Val)), "OR", null);
				default:
					throw new IllegalStateException("Invalid Kop " + op + " in switch");
			}
		}

		public String SqcColn() {
			return Dbcon.stQuote(Coln);
		}

		@Override
		public List<Fldext> getRgfldext() {
			// A simple condition acts as a one-element group with empty joiner and null start, so
			// it can be used wherever an Ifldextaggr is expected.
			return Collections.singletonList(this);
		}

		@Override
		public String getSqlaggr() {
			return "";
		}

		@Override
		public String getSqlstart() {
			// Disable start string for simple fldext
			return null;
		}

	}

	public class Fldextaggr implements Ifldextaggr {
		private List<Fldext> rgfldext;
		private String sqlaggr;
		private String sqlstart;

		public List<Fldext> getRgfldext() {
			return rgfldext;
		}

		public String getSqlaggr() {
			return sqlaggr;
		}

		public String getSqlstart() {
			return sqlstart;
		}

		public Fldextaggr(List<Fldext> rgfldext, String sqlaggr, String sqlstart) {
			this.rgfldext = rgfldext;
			this.sqlaggr = sqlaggr;
			this.sqlstart = sqlstart;
		}
	}

	public interface Ifldextaggr {
		List<Fldext> getRgfldext();

		String getSqlaggr();

		String getSqlstart();
	}

	private final Map<String, List<Fldext>> mprgfldBycoln;

	public Fldsext() {
		mprgfldBycoln = new HashMap<>();
	}

	@NonNull
	@Override
	public Iterator<Fldext> iterator() {
		// Flattens every column's list into one sequence; order within a column is insertion
		// order, while order across columns is unspecified.
		return (Iterator<Fldext>) Stream.of(mprgfldBycoln.values()).flatMap(fldext -> Stream.of(fldext)).iterator();
	}

	public void Set(String coln, Kop kop, Object val) {
		var ar = new ArrayList<Fldext>();
		ar.add(new Fldext(coln, kop, val));
		mprgfldBycoln.put(coln, ar);
	}

	public void Add(String coln, Kop kop, Object val) {
		if (!mprgfldBycoln.containsKey(coln))
			mprgfldBycoln.put(coln, new ArrayList<>());
		// Appends, so one column can carry several conditions, such as Gt 1 and Lt 5.
		mprgfldBycoln.get(coln).add(new Fldext(coln, kop, val));
	}

	public boolean FContains(String coln) {
		return mprgfldBycoln.containsKey(coln);
	}

	public static Fldsext FldsSet(Fldsext flds1, Fldsext flds2) {
		// Columns named in flds2 are removed wholesale before its conditions are added; with flds1
		// a>1, a<5, b=2 and flds2 a=3, the result is a=3, b=2.
		var flds = Fldsext.Copy(flds1);
		for (var coln : flds2.mprgfldBycoln.keySet())
			flds.mprgfldBycoln.remove(coln);
		for (var fldext : flds2)
			flds.Add(fldext.Coln, fldext.Kop, fldext.Val);
		return flds;
	}

	public static Fldsext Copy(Fldsext flds) {
		var fldsNew = new Fldsext();
		// Only the map is new: the per-column lists are the same objects as in the source.
		fldsNew.mprgfldBycoln.putAll(flds.mprgfldBycoln);
		return fldsNew;
	}

	/**
	 * Operators are ignored and every value is followed by ", ", so a column with values 1 and 5
	 * gives "a = 1, 5, ".
	 */
	public String tsto() {
		var stb = new StringBuilder();
		var fFirst = true;
		for (var coln : mprgfldBycoln.keySet()) {
			if (!fFirst)
				stb.append(" and ");
			stb.append(coln);
			stb.append(" = ");
			for (var fldext : mprgfldBycoln.get(coln)) {
				stb.append(fldext.Val);
				stb.append(", ");
			}
			fFirst = false;
		}
		return stb.toString();
	}

	// Slot operation name to Kop
	public static Fldsext.Kop kopFromSlot(String slot) {
		// Unknown names throw IllegalStateException; a null name throws NullPointerException from
		// the string switch.
		switch (slot) {
			case "equal": return Kop.Eq;
			case ("notEqual") : return Kop.Neq;
			case ("greaterThan"): return Kop.Gt;
			case ("lessThan"): return Kop.Lt;
			case ("greaterOrEqual"): return Kop.Ge;
			case ("lessOrEqual"): return Kop.Le;
			case ("within"): return Kop.In;
			case ("notIn"): return Kop.Nin;
			default: throw new IllegalStateException("Unknown operation " + slot);
		}
	}

	// Kop to SQL operator
	public static String toSql(Kop op) {
		// Word operators come padded with spaces so they separate from column and value; symbol
		// operators do not.
		switch (op) {
			case Eq:
			case Neq:
				return " IS ";
			case Lt: return "<";
			case Gt: return ">";
			case In: return " IN ";
			case Nin: return " NOT IN ";
			case Le: return "<=";
			case Ge: return ">=";
			default:
				throw new IllegalStateException("kop");
		}
	}
}
