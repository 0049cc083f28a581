/*
 * Unchecked error for TQL processing; TQLService catches and logs it.
 */
package com.quanonia.core.serv.tql;

public class TQLException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public TQLException(String string) {
		super(string);
	}

}
