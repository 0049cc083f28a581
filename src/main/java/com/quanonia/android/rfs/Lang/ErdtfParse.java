package com.quanonia.android.rfs.Lang;

// Error, parsing dtf literal
public class ErdtfParse extends RuntimeException {
	/**
	 * The message holds the literal, the reason and the cursor position.
	 */
	public ErdtfParse(String mess) {
		super(mess);
	}
}
