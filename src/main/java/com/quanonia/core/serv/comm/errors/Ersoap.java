/*
 * Base of the Ersoap error family; the cause constructor passes null and the throwable to Er.
 */
package com.quanonia.core.serv.comm.errors;

import com.quanonia.core.tools.Er;

public class Ersoap extends Er {
    public Ersoap() {
        super();
    }

    public Ersoap(Throwable eUnderlying) {
        super(null, eUnderlying);
    }
}
