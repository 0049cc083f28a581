/*
 * Raised when expression text, such as a function parameter list, cannot be parsed.
 */
package com.quanonia.core.serv.tql;

public class ParseException extends TQLException {

    private static final long serialVersionUID = 1L;

    public ParseException(String message) {
        super(message);
    }

}
