/*
 * Static-only holder; the private constructor blocks instances.
 */
package com.quanonia.core.tools;

/**
 * Character sets for StringParser.readUpToAnyCharOf.
 */
public final class CharacterTool {
	/**
	 * ASCII whitespace only, without other Unicode spaces.
	 */
	public static final String WHITESPACE = " \t\r\n\f";
	public static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private CharacterTool() {
	}
}
