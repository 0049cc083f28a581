/*
 * Signals an unknown TQL function, carrying the function name as its message.
 */
package com.quanonia.core.serv.tql;

class UnknownFunctionException extends TQLException {

	private static final long serialVersionUID = 1L;

	public UnknownFunctionException(String functionName) {
		super(functionName);
	}

}
