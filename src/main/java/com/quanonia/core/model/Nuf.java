package com.quanonia.core.model;

import com.quanonia.core.tools.StringTool;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/** Represents a number format around translations between Ust and Nst.
 *
 * Ust is a number in human-editable format and Nst is a structure where we normalize the
 * representation internally.
 * 
 * NOTE: The number format has the 'decimalSeparator' element. It identifies the character sequence to be
 * used as the separator between the integral and the fractional parts of a float numeric value. The
 * element is MANDATORY.
 */
public class Nuf {
	/**
	 * These are the JSON keys read by create.
	 */
	public static final String SlotDecimalSeparator = "decimalSeparator";
	public static final String SlotGroupSeparator = "groupSeparator";
	public static final String SlotGroupSize = "groupSize";  
	public static final String SlotPrefix = "prefix";
	public static final String SlotPostfix = "postfix";
	   
	public static final String SlotMaxFraction = "maxFraction";

	/** The slots in the format */
	public static final List<String> Rgslot = 
			Arrays.asList(new String[] { SlotDecimalSeparator, SlotGroupSeparator, SlotGroupSize, SlotMaxFraction, SlotPostfix, SlotPrefix });
	
	/** Invariant format */
	public static Nuf Inv = new Nuf(".", null, null, null, null, 2);
	
	/**
	 * All fields are final, so a Nuf, Inv included, never changes after construction.
	 */
	public final String stDecimalSeparator;  
	public final String stGroupSeparator;  
	public final Integer ocdigGroup;  
	public final String stPrefix;  
	public final String stPostfix;  
	   
	 // # of digits after the decimal point, null for no limit
	public final Integer omaxFraction;   
	
	/** Create a number format from the json */
	public static Nuf create(String stNumberFormat) {
		try {
			// Every slot is read with optString, so missing slots become null. A group size or max
			// fraction that is not an integer string makes Integer.valueOf throw
			// NumberFormatException, which the catch below does not handle.
			JSONObject numberFormat = new JSONObject(stNumberFormat);
			return new Nuf(
					numberFormat.optString(SlotDecimalSeparator, null), 
					numberFormat.optString(SlotGroupSeparator, null), 
					ointGetFromJson(numberFormat, SlotGroupSize), 
					numberFormat.optString(SlotPrefix, null), 
					numberFormat.optString(SlotPostfix, null), 
					ointGetFromJson(numberFormat, SlotMaxFraction)
					);
		} catch (JSONException e) {
			// Malformed JSON surfaces as IllegalArgumentException, the same type the constructor
			// throws for invalid slots.
			throw new IllegalArgumentException(e); 
		}	
	}

	/** Get the int in the json */
	private static Integer ointGetFromJson(JSONObject jo, String stSlot) {
		String st = jo.optString(stSlot, null);
		if (st == null)
			return null;
		return Integer.valueOf(st); 
	}

	/** Create a number format. */
	public Nuf(String stDecimalSeparator, String stGroupSeparator, Integer ocdigGroup,
								String stPrefix, String stPostfix, Integer omaxFraction) {
		this.stDecimalSeparator = stDecimalSeparator;  
		this.stGroupSeparator = stGroupSeparator;  
		this.ocdigGroup = ocdigGroup;  
		this.stPrefix = stPrefix;  
		this.stPostfix = stPostfix;  
		this.omaxFraction = omaxFraction;
		// A decimal separator is required, and a group separator and group size must be given
		// together or both left out.
		if (StringTool.isNullOrEmpty(stDecimalSeparator))
			throw new IllegalArgumentException("Decimal separator is required");
		if (StringTool.isNullOrEmpty(stGroupSeparator) && ocdigGroup != null)
			throw new IllegalArgumentException("Group separator is needed if group size is given");
		if (!StringTool.isNullOrEmpty(stGroupSeparator) && ocdigGroup == null)
			throw new IllegalArgumentException("Group size is needed if group separator is given");
	}
	 	
	/** Get the Ust from a float */ 
	public String ustFromFloat(Double flt) {
		// Note, the handling of the precision and rounding is done as the following.
		// If we are told what the precision is, we round the BigDecimal used to store 
		// the value to that precision.
		// Otherwise, we make the Nst with all the digits and normalize the Nst which 
		// gives as the natural digits
		if (flt.isNaN() || flt.isInfinite())
			return ustFromNst(Nst.fromNumber(omaxFraction, flt));
		BigDecimal bd = BigDecimal.valueOf(flt);
		// With omaxFraction 2, 1.005 rounds HALF_UP to 1.01, and 2.5 becomes 2.50, which
		// nstNormalize trims back to "2.5".
		if (null != omaxFraction)
			bd = bd.setScale(omaxFraction, RoundingMode.HALF_UP);
		Nst nst = Nst.fromNumber(omaxFraction, bd);
		nst = Nst.nstNormalize(nst);
		String st = ustFromNst(nst);
		return st;
	}

	/** Get an Ust from a Nst */
	public String ustFromNst(Nst nst) {
		// A null Nst formats as an empty string.
		if(null == nst)
			return "";		
		// With separator "," and group size 3, the whole digits 1234567 get a separator before
		// indexes 1 and 4, giving "1,234,567". The prefix goes before the sign, e.g. "$-12".
		StringBuilder sbUst = new StringBuilder();
		
		if (!StringTool.isNullOrEmpty(stPrefix)) {
			sbUst.append(stPrefix);
		}
		if (nst.fNegative)
			sbUst.append("-");
		if (nst.fInfinity)
			sbUst.append("Infinity");
		else if (nst.fNaN)
			sbUst.append("NaN");
		else {
			// Add the whole digits to the sb.
			for (int i = 0; i < nst.rgWholeDigit.size(); ++i) {
				// If we are adding group separators, and the group size is
				// non-null, and we arrived at a location where the digits left
				// minus the group size we are at is a multiple of the group size,
				// and we are not at the beginning of the digits appenders,
				// then we append a group separator
				if (!StringTool.isNullOrEmpty(stGroupSeparator) && 
						ocdigGroup != null && 
								 (i != 0 && 
					(nst.rgWholeDigit.size() - i) % ocdigGroup == 0))
					sbUst.append(stGroupSeparator);
				// Append the digit.
				sbUst.append(nst.rgWholeDigit.chGet(i));
			}
			// Add the fraction digits to the sb.
			if (nst.fFractional)
				sbUst.append(stDecimalSeparator);
			for (Character digit : nst.rgFractionDigit.enchGet()) {
				// Add the digit.
				sbUst.append(digit);
			}
		}
		if (!StringTool.isNullOrEmpty(stPostfix)) {
			sbUst.append(stPostfix);
		}
		return sbUst.toString();
	}
	
	/** Get a Nst from an Ust, throws when conditions for the contents 
	 * of the ust string are contradicting with the definitions in 
	 * the current instance of the number formatter */
	public Nst nstFromUst(String ust) {
		// A null or empty ust gives null, not an exception.
		if(StringTool.isNullOrEmpty(ust))
			return null;
		// Take out group separators from raw user string.	
		String st = (!StringTool.isNullOrEmpty(stGroupSeparator)) ? 
				ust.replace(stGroupSeparator, "") : ust;
		// Take out prefix.	
		if (!StringTool.isNullOrEmpty(stPrefix)) {
			if (!st.startsWith(stPrefix))
				throw new NumberFormatException("Ust: '" + ust + "' does not match prefix: '" 
								+ stPrefix + "'");
			st = st.substring(stPrefix.length());
		}
		// Take out postfix.	
		if(!StringTool.isNullOrEmpty(stPostfix)) {
			if (!st.endsWith(stPostfix))
				throw new NumberFormatException("Ust: '" + ust + "' does not match postfix: '" 
						+ stPostfix + "'");
			st = st.substring(0, st.length() - stPostfix.length());
		}
		// Split into whole and fraction.
		final String[] parts = st.split(Pattern.quote(stDecimalSeparator));
		if (parts.length > 2)
			throw new NumberFormatException("Ust: '" + ust + "' contains more than one decimal separator: '" 
								+ stDecimalSeparator + "'");
		else if (parts.length == 0)
			throw new NumberFormatException("Ust: '" + ust + "' is only a decimal separator");
		// Add digits.
		Nst nstRet = new Nst(omaxFraction);
		// Checked on the string because split loses the trailing empty part of "12.".
		nstRet.fFractional = st.contains(stDecimalSeparator);
		try {
			String stWhole = parts[0];
			if (stWhole.startsWith("-")) {
				nstRet.fNegative = true;
				stWhole = stWhole.substring(1);
			}
			if (stWhole.equals("Infinity"))
				nstRet.fInfinity = true;
			else if (stWhole.equals("-Infinity"))
				nstRet.fInfinity = true;
			else if (stWhole.equals("NaN"))
				nstRet.fNaN = true;
			else {
				// A non-digit makes addDigits throw, and the catch below rethrows it with the ust
				// text.
				nstRet.rgWholeDigit.addDigits(stWhole);
				if (parts.length > 1)
					nstRet.rgFractionDigit.addDigits(parts[1]);
			}
		} catch (NumberFormatException ex) {
			NumberFormatException nfe = new NumberFormatException("Ust: '" + ust + "' contains illegal numbers");
			nfe.initCause(ex);
			throw nfe;
		}
		return nstRet;
	}

	
	/** Get a normalized Double from an Ust */
	public Double ofloatFromUst(String ust) {
		Double oflt;
		try {
			// A null or empty ust passes through as null, and any format error also yields null.
			// stNumberGet emits "NaN" and "Infinity", which Double.valueOf accepts.
			Nst nst = Nst.nstNormalize(nstFromUst(ust));
			String stNumber = Nst.stNumberGet(nst);
			oflt = stNumber == null ? null : Double.valueOf(stNumber);
		} catch (NumberFormatException ex) {
			oflt = null;
		}
		return oflt;
	}


	/** Get an Ust from an int */ 
	public String ustFromInt(int i) {
		// int.toString has no '.', so the result has only whole digits.
		Nst nst = Nst.fromNumber(omaxFraction, i);
		String st = ustFromNst(nst);
		return st;
	}

	/** Get an int from an Ust */
	public Integer ointFromUst(String ust) {
		Integer oi;
		try {
			Nst nst = Nst.nstNormalize(nstFromUst(ust));
			String stNumber = Nst.stNumberGet(nst);
			// Normalizing lets "3.00" parse as 3, while "3.5", NaN or an out-of-range value yield
			// null.
			oi = stNumber == null ? null : Integer.valueOf(stNumber);
		} catch (NumberFormatException ex) {
			oi = null;
		}
		return oi;
	}

	/** Number during typing */  
	public static class Nst
	{
		
		/** The flag that the number is negative. */
		public boolean fNegative;

		/** The flag that the decimal point has been typed. */
		public boolean  fFractional;
		  
		/** Whole portion */
		private final RgDigit rgWholeDigit; 
	
		/** Fraction portion */
		private final RgDigit rgFractionDigit;

		/** The flag that the number is NaN. From a non-number */ 
		public boolean fNaN;
		  
		/** The flag that the number is Infinity. */ 
		public boolean fInfinity;

		/** Fractional size */
		private Integer omaxFraction;

		public Nst(Integer omaxFraction)
		{
			this.omaxFraction = omaxFraction;
			rgFractionDigit = new RgDigit();
			rgWholeDigit = new RgDigit();
		}

		/**
		 * Copies the digits into new lists, so changing the copy leaves nst untouched.
		 */
		public Nst(Nst nst) {
			this(nst.omaxFraction);
			fNegative = nst.fNegative;
			rgWholeDigit.addAll(nst.rgWholeDigit);
			fFractional = nst.fFractional;
			rgFractionDigit.addAll(nst.rgFractionDigit);
			fNaN = nst.fNaN;
			fInfinity = nst.fInfinity;
		}
		

		/** Get a Nst from a number */
		public static Nst fromNumber(Integer omd, Number num) {
			if (num == null)
				return null; 			
			final Nst nst = new Nst(omd);
			// Infinity keeps its sign, but NaN gets none.
			if (Double.isInfinite(num.doubleValue())){
				nst.fInfinity = true;
				nst.fNegative = num.doubleValue()<0;
			}else if (Double.isNaN(num.doubleValue())) {
				nst.fNaN = true;
			} else {
				// Reads the number's toString, e.g. -42 sets fNegative with whole digits 4 and 2,
				// and BigDecimal 1.50 gives whole 1 and fraction 5, 0.
				char[] rgch = ((num instanceof BigDecimal) ? ((BigDecimal) num).toPlainString() : num.toString()).toCharArray();
				for (char ch : rgch) {
					switch (ch) {
						case '.':
							nst.fFractional = true;
							break;
						case '-':
							nst.fNegative = true;
							break;
						default:
							RgDigit rgDigit =  (nst.fFractional) ? nst.rgFractionDigit : nst.rgWholeDigit;
							rgDigit.addDigit(ch);
							break;
					}
				}
			}
			return nst;
		}


		/** Get a string representing the number */
		public static String stNumberGet(Nst nst) {
			// Emits a form such as "-12.5" that Double.valueOf and Integer.valueOf parse.
			if (nst == null)
				return null;
			final StringBuilder sb = new StringBuilder();
			if (nst.fNegative)
				sb.append("-");
			if (nst.fNaN)
				sb.append("NaN");	
			else if (nst.fInfinity)
				sb.append("Infinity");	
			else {
				for (Character ch : nst.rgWholeDigit.enchGet())
					sb.append(ch);
				if (nst.fFractional) {
					sb.append(".");
					for (Character ch : nst.rgFractionDigit.enchGet())
						sb.append(ch);
				}
			}
			return sb.toString();
		}

		/**
		 * Normalize the nst so that excess zeros are removed.
		 * <p>
		 * Removes excess "0"'s from the digit strings as follows:
		 * <ul><li> Integer digit string has no leading 0 (a single 0 is kept).
		 * <li> Fraction digit string has no trailing 0.
		 * <li> If the fraction digit string is empty after the previous item,
		 * the fFractional flag is cleared.
		 * <li> If the number is a plain 0, the sign is set to +.
		 * <li> If there are fraction digits but no integer digits, a leading
		 * integer 0 is added.
		 */
		public static Nst nstNormalize(Nst nst)
		{
			// Returns a new Nst and never modifies the input.
			if (nst == null)
				return null;
			// The decimal is converted to null, which represent no number at all.
			if (nst.isEmpty())
				return null;
			// If we are Infinity or NaN, skip this.
			else if (nst.fInfinity || nst.fNaN)
				return nst;
			
			Nst nstNormal = new Nst(nst);

			// The leading-zero scan stops before the last digit, so "007" becomes "7" and "000"
			// becomes "0". Trailing fraction zeros go, so "500" becomes "5".
			int ichNorm;
			
			// Skip leading integer zeros.
			for (ichNorm = 0;
				ichNorm + 1 < nstNormal.rgWholeDigit.size() &&
					nstNormal.rgWholeDigit.chGet(ichNorm).equals('0'); ichNorm++);
			// Remove the leading zeroes if they exist.
			if (ichNorm > 0)
				nstNormal.rgWholeDigit.clear(0, ichNorm);

			// Skip trailing fraction zeros.
			for (ichNorm = nstNormal.rgFractionDigit.size() - 1;
				ichNorm != -1 &&
					nstNormal.rgFractionDigit.chGet(ichNorm).equals('0'); ichNorm--);
			// If at least 1 trailing zero was found, ichNorm will be < length-1.
			if (ichNorm < nstNormal.rgFractionDigit.size() - 1)
				nstNormal.rgFractionDigit.clear(ichNorm + 1, nstNormal.rgFractionDigit.size());

			// A fraction with no digits is not a fraction anymore.
			if (nstNormal.rgFractionDigit.size() == 0)
				nstNormal.fFractional = false;

			// "-0.0" normalizes to "0", and "-.5" becomes "-0.5".
			if (!nstNormal.fFractional)
			{
				// Handle zero.
				if (nstNormal.rgWholeDigit.size() == 1 &&
					nstNormal.rgWholeDigit.chGet(0).equals('0'))
					nstNormal.fNegative = false;
			}
			else
			{
				// Since we have at least one fraction digit, always have at least one
				// whole digit.
				if (nstNormal.rgWholeDigit.size() == 0)
					nstNormal.rgWholeDigit.addDigit('0');
			}
			return nstNormal;
		}

		  /** Is this description of a decimal empty? */
		  public boolean isEmpty()
		  {
			  // The sign and the decimal point do not count, so "-." is empty.
			  return !fNaN && !fInfinity && rgWholeDigit.size() == 0 && rgFractionDigit.size() == 0;
		  }
		  
		/** Append a ch to the number */
		public void append(char ch) {
			// Fraction digits beyond omaxFraction are dropped silently. Whole digits have no
			// limit, and a non-digit makes addDigit throw.
			if (!fFractional) 
				rgWholeDigit.addDigit(ch);
			else if (omaxFraction == null || rgFractionDigit.size() < omaxFraction)	
				rgFractionDigit.addDigit(ch);
		}

		/** Delete a ch from the number */
		public void del() {
			// Undoes typing in reverse order: fraction digits, then the decimal point, then whole
			// digits, then the sign.
			if (rgFractionDigit.size() > 0) 
				rgFractionDigit.removeLast();
			else if (fFractional)
				fFractional = false;
			else if (rgWholeDigit.size() > 0) 
				rgWholeDigit.removeLast();
			else if (fNegative)
				fNegative = false;
	        // Ignore del on empty structure.
		}

		/**
		 * List of digits in a digit string. Could be whole or fractional.
		 *
		 */
		static public class RgDigit
		{
			/** The list of digits in the digit string. */
			private final List<Character> rgch = new ArrayList<Character>();
			
			/** An iterator for this list. */
			public Iterable<Character> enchGet()
			{
				// Returns the backing list itself, not a copy.
				return rgch;
			}
			
			/** Get the digit at the given index. */
			public Character chGet(int ich)
			{
				return rgch.get(ich);
			}
			
			/** Get the number of digits in the list. */
			public int size()
			{
				return rgch.size();
			}
			
			/**
			 * Add digits from the given string to this list.
			 * 
			 * @throws NumberFormatException if any characters are not digits.
			 */
			public void addDigits(String st)
			{
				// Digits before a bad character stay added, e.g. "12a" adds 1 and 2, then throws.
				for (char ch : st.toCharArray())
					addDigit(ch);
			}

			/**
			 * Add a digit.
			 * 
			 * @throws NumberFormatException if the character is not a digit.
			 */
			public void addDigit(char ch)
			{
				// Accepts only ASCII 0 to 9.
				switch (ch)
				{
				case '0':
				case '1':
				case '2':
				case '3':
				case '4':
				case '5':
				case '6':
				case '7':
				case '8':
				case '9':
					rgch.add(ch);
					break;
				default:
					throw new NumberFormatException();
				}
			}

			/**
			 * Add all the digits of the given digit string.
			 */
			public void addAll(RgDigit rgDigit)
			{
				rgch.addAll(rgDigit.rgch);
			}

			/** 
			 * Clear the digits in the given digit range.
			 */
			public void clear(int start, int end)
			{
				// end is exclusive.
				rgch.subList(start, end).clear();
			}
		
			/** Clear all the digits. */
			public void clear() {
				rgch.clear();
			}

			/** Removes the last digit in the digit string. */
			public void removeLast() {
				// Precondition: the list is not empty. del checks the size before calling this.
				rgch.remove(rgch.size() - 1);
			}
		}	


	}	

}
