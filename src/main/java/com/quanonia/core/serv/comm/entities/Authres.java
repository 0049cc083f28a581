/*
 * Immutable result of an authentication attempt: whether it succeeded, plus a friendly name.
 */
package com.quanonia.core.serv.comm.entities;

public class Authres {
    public final boolean fSuccess;
    public final String ostFriendlyName;

    public Authres(boolean fSuccess, String ostFriendlyName) {
        this.fSuccess = fSuccess;
        this.ostFriendlyName = ostFriendlyName;
    }
}
