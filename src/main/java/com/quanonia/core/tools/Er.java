package com.quanonia.core.tools;

/**
 * The project's base runtime error; unchecked, so it passes methods that declare nothing.
 */
public class Er extends RuntimeException {
	public Er() {
		super();
	}

	public Er(String st) {
		super(st);
	}

	public Er(String st, Throwable thrCause) {
		super(st, thrCause);
	}
}
