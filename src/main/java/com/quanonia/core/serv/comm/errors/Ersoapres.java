package com.quanonia.core.serv.comm.errors;

/**
 * error carrying a result object
 */
public class Ersoapres  extends Ersoap{
    public final Object res;

    public Ersoapres(Object res) {
        this.res = res;
    }
}
