package com.quanonia.core.tools;

/**
 * A cursor over a text. The read methods return null (or "") at the end instead of throwing.
 */
public class StringParser {
	private final String st;
	private int ich;

	public StringParser(String st) {
		this.st = st;
		this.ich = 0;
	}

	public String getString() {
		return st;
	}

	public int getCurrentIndex() {
		return ich;
	}

	public void reset() {
		ich = 0;
	}

	public boolean isAtEnd() {
		return ich >= st.length();
	}

	/**
	 * The character under the cursor without consuming it; null at the end.
	 */
	public Character currentCharacter() {
		return isAtEnd() ? null : st.charAt(ich);
	}

	/**
	 * Consumes and returns the character under the cursor; null at the end.
	 */
	public Character readCharacter() {
		return isAtEnd() ? null : st.charAt(ich++);
	}

	/**
	 * Reads up to, not including, the first character that is in stStops; that character is not
	 * consumed. An empty stStops reads the rest of the text.
	 */
	public String readUpToAnyCharOf(String stStops) {
		int ichStart = ich;
		while (!isAtEnd() && stStops.indexOf(st.charAt(ich)) < 0)
			++ich;
		return st.substring(ichStart, ich);
	}

	public void skipWhitespace() {
		while (!isAtEnd() && CharacterTool.WHITESPACE.indexOf(st.charAt(ich)) >= 0)
			++ich;
	}

	/**
	 * Reads a run of digits; null, consuming nothing, when there is none.
	 */
	public Integer readUnsignedInteger() {
		int ichStart = ich;
		while (!isAtEnd() && st.charAt(ich) >= '0' && st.charAt(ich) <= '9')
			++ich;
		if (ich == ichStart)
			return null;
		return Integer.valueOf(st.substring(ichStart, ich));
	}
}
