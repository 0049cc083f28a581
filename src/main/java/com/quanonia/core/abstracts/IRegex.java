package com.quanonia.core.abstracts;

/** An pattern matching to check for regexes */
public interface IRegex {
	/**
	 * setPattern comes before matching. match may find the pattern anywhere, while matchEntire
	 * needs the whole string to match.
	 */
	public void setPattern(String stRegex);
	public boolean match(String st);
	public boolean matchEntire(String st);
}
