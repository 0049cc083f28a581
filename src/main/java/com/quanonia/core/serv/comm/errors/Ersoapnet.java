/*
 * Ersoap subtype that carries a cause, so callers can catch it separately.
 */
package com.quanonia.core.serv.comm.errors;

public class Ersoapnet extends Ersoap {
    public Ersoapnet(Throwable e) {
        super(e);
    }
}
