/*
 * An unchecked exception that carries only a message, with no cause.
 */
package com.quanonia.core.abstracts;

public class CryptoServiceException extends RuntimeException {
	public CryptoServiceException(String message) {
		super(message);
	}
}
