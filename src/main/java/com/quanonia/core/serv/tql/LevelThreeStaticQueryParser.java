package com.quanonia.core.serv.tql;

import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.Stgcu;
import com.quanonia.core.model.values.ListValueRepresentation;
import com.quanonia.core.model.values.SimpleValueRepresentation;
import com.quanonia.core.model.values.TableValueRepresentation;
import com.quanonia.core.model.values.ValueRepresentationBase;
import com.quanonia.core.tools.StringParser;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Parses the result of "static query" contracts/calculations, which describe a
 * hardcoded result table. The format of static query is {{v0 v1
 * 'function(arg1)'...}{...} ...}
 *
 */
class LevelThreeStaticQueryParser {
	private static final Logger LOG = MobileDeviceAPI.getInstance()
			.getLogger(LevelThreeStaticQueryParser.class);
	/** String parser for the internal query */
	private StringParser parser;
	/**
	 * Values in the result. Each value is either a single value or a List of
	 * values (if in curly braces). The result is tabular if any value is such
	 * a List.
	 */
	private List values = new Vector();

	/** If currently parsing a tabular result, records values in this Vector */
	private List valuesOfCurrentRow = null;

	/** True if at least one tabular row like {v0 v1 v2} has been seen */
	private boolean resultIsTabular = false;

	/** DataNode where the current static query is defined */
	private DataNode node;

	/** Refargs if any */
	private Refargs refargs;

    /**
     * Type information about values in the result (one element per column) or
     * null if not available
     */
    private Class<?>[] rgstgcResult;

	/**
	 * Creates a new instance of this static query parser and sets its internal
	 * query to QUERY. Do not call result() twice.
	 */
	public LevelThreeStaticQueryParser(String query, Refargs refargs,
			DataNode node, Class<?>[] rgstgcResult) {
		this.rgstgcResult = rgstgcResult;
		parser = new StringParser(query);
		values = new Vector();
		valuesOfCurrentRow = null;
		resultIsTabular = false;
		this.node = node;
		this.refargs = refargs;
	}

	/**
	 * Parses the query, and returns the result
	 */
	public ValueRepresentationBase result() {
		// The error is logged together with the whole query text, then rethrown to the caller.
		try {
			processStaticQuery();
		} catch (ParseException pe) {
			LOG.warn("Error parsing static query: " + parser.getString(), pe);
			throw pe;
		}

		// resultIsTabular set inside processStaticQuery
		if (resultIsTabular) {
			// Scalars are wrapped into one-element rows first, because checkValuesIsTabular casts
			// every element to Vector. Example: "1 {2 3}" becomes [[1],[2,3]], then
			// [[1,null],[2,3]] with an alert.
			convertValuesToTabular();
			checkValuesIsTabular();
			TableValueRepresentation tvr = new TableValueRepresentation(values);
			return tvr;
		} else {
			return new ListValueRepresentation(values, true);
		}
	}

	/**
	 * Checks that all rows in values are the same length (if they are lists).
	 * If not, change this.values in place so that each row has the specified
	 * number of elements and a warning is issued
	 */
	private void checkValuesIsTabular() {
		boolean lengthWarningShown = false;

		int length = -1; // current length
		// First pass finds the longest row; the flag records that at least two lengths differ.
		for (Iterator i = values.iterator(); i.hasNext();) {
			// All rows should be Vectors by now
			Vector row = (Vector) i.next();
			int len2 = row.size();
			if (length == -1) {
				length = len2;
			} else if (length != len2) {
				if (!lengthWarningShown) {
					lengthWarningShown = true;
				}
				length = Math.max(length, len2);
			}
		}

		// Shorter rows are padded with null up to the longest length, and the alert is shown once
		// per result.
		if (lengthWarningShown) {
			MobileDeviceAPI
					.getInstance()
					.showAlert(
							node.TSTO_QualifiedNameGet()
									+ ": Each row should be the same length in static query");
			for (Iterator i = values.iterator(); i.hasNext();) {
				Vector row = (Vector) i.next();

				while (row.size() < length) {
					row.add(null);
				}
			}
		}
	}

	/**
	 * Convert the result in this.values to tabular if it isn't already. Do
	 * nothing if `this' is already tabular. This has to be done when there is a
	 * mixture of elements like v0 v1 {v2 v3 ..} v4...
	 */
	private void convertValuesToTabular() {
		// Replaces in place: the wrapper is inserted at index and the shifted original removed, so
		// the size and the following indexes are unchanged.
		for (int index = 0; index < values.size(); index++) {
			Object o = values.get(index);
			if (!(o instanceof List)) {
				// TODO more efficient!
				Vector temp = new Vector(1);
				temp.add(o);
				values.add(index, temp);
				values.remove(index + 1);
			}
		}
	}

	/** Does the work of parsing the query */
	private void processStaticQuery() {
		// At top level, '{' opens a row, ',' is a separator and anything else is a scalar value.
		while (!parser.isAtEnd()) {
			parser.skipWhitespace();
			Character c = parser.currentCharacter();

			// Null here is treated as a parse error, not as the end of the input.
			if (c == null) {
				throw new ParseException("Unexpected end of operation");
			}

			if (c.charValue() == '{') {
				parser.readCharacter(); // Skip brace
				processRow();
			} else if (c.charValue() == ',') {
				parser.readCharacter();
			} else {
				processValue();
			}
		}
	}

	/**
	 * The first character is already consumed. A quote starts a quoted literal; otherwise that
	 * character is joined with the text up to the next ',' or '}' and trimmed. So "a b, c" gives
	 * "a b" and then "c".
	 */
	private void processValue() {
		Character c = parser.readCharacter();
		Object o;

		if (c.charValue() == '\'') {
			o = processValueInQuotes();
		} else {
			o = executeE2((c + parser.readUpToAnyCharOf(",}")).trim());
		}
		appendValueToResult(o);
	}

	/**
	 * Process a single quoted value in the static query, return its text with
	 * doubled quotes turned into single ones.
	 */
	private String processValueInQuotes() {
		// A doubled quote stands for one quote: 'it''s' gives it's. The loop repeats only when a
		// closing quote is directly followed by another quote.
		StringBuilder sb = new StringBuilder();
		boolean hasQuote = false;
		do {
			hasQuote = false;
			sb.append(parser.readUpToAnyCharOf("'"));

			// Skip past quote
			if (parser.readCharacter() == null) {
				throw new ParseException("Expected `'` but found end of operation");
			}

			Character peek = parser.currentCharacter();
			if (peek != null && peek.charValue() == '\'') {
				hasQuote = true;
				sb.append('\'');
				parser.readCharacter();
			}
		} while (hasQuote);
		return sb.toString();
	}

	/**
	 * Process a single unquoted value in the query, return the result
	 *
	 * @param text
	 *            Text to evaluate as a legacy expression E2 type expression
     */
	private Object executeE2(String text) {
		// Text containing '@' is evaluated as a LevelTwoOperation with a leading "="; on null or
		// vrbError the raw text is kept. Typed nodes try Integer, Double, date, then true/false,
		// in that order. "1" becomes Integer and "1.5" Double; quoted values never reach here and
		// stay strings.
		Object o = text;

		if (text.indexOf('@') >= 0) {
			// Evaluate using modifier syntax
			SimpleValueRepresentation vrb = new LevelTwoOperation(node,
					new Expression("=" + text), refargs, rgstgcResult)
					.execute();
			if (vrb != null && vrb != Stgcu.vrbError) {
				o = vrb.getItem(0, 0, Object.class, null);
			}
		} else if (node.fTyped()) {
            // Convert to a typed value
            try {
                return Integer.valueOf(text);
            } catch (NumberFormatException nfe) {
                // Not integer
            }
            try {
                return Double.parseDouble(text);
            } catch (NumberFormatException nfe) {
                // Not double
            }
            // Next, check on "date"
            Object temp = MobileDeviceAPI.getInstance().getDateHelper()
                    .odateParseSQLiteWithOrWithoutMilliseconds(text);
            if (temp != null) {
                return temp;
            }
            if ("true".equals(text)) {
                return Boolean.TRUE;
            } else if ("false".equals(text)) {
                return Boolean.FALSE;
            }
        }
		return o;
	}

	/**
	 * If parsing in tabular mode, add cell VALUE to row. Else, append new value
	 * to this.values
	 */
	private void appendValueToResult(Object value) {
		// Inside a row the value goes into that row; otherwise it becomes a top-level value.
		if (valuesOfCurrentRow != null) {
			valuesOfCurrentRow.add(value);
		} else {
			values.add(value);
		}
	}

	/**
	 * Process a single row {v0 v1 v2} in the query, return nothing. Called
	 * after the opening `{' has been read.
	 */
	private void processRow() {
		// Row ends in a `}'. So if null seen, it's an error.

		resultIsTabular = true;
		valuesOfCurrentRow = new Vector();
		Character peek;

		while (true) {
			parser.skipWhitespace();
			peek = parser.currentCharacter();

			if (peek == null) {
				throw new ParseException(
						"Expected `}` for end of row, but found end of operation.");
			} else if (peek.charValue() == '}') {
				parser.readCharacter(); // Skip brace
				// Clearing the row sends any later values outside braces back to the top level.
				values.add(valuesOfCurrentRow);
				valuesOfCurrentRow = null;
				return;
			} else if (peek.charValue() == ',') {
				parser.readCharacter();
			} else {
				processValue();
			}
		}
	}
}
