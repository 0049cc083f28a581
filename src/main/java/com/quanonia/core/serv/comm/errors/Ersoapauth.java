/*
 * Ersoap subtype that always wraps a cause and can be caught separately.
 */
package com.quanonia.core.serv.comm.errors;

public class Ersoapauth extends Ersoap {
    public Ersoapauth(Throwable eUnderlying) {
        super(eUnderlying);
    }
}
