package com.quanonia.core.sync;

/**
 * One column of a reference table's schema as sent by the server in a Colsch element. fSk marks a
 * column of the server key.
 */
public class Colsch {
    final String coln;
    final String typn;
    final boolean fSk;
    final boolean fNotNull;

    public Colsch(String coln, String typn, boolean fSk, boolean fNotNull) {
        this.coln = coln;
        this.typn = typn;
        this.fSk = fSk;
        this.fNotNull = fNotNull;
    }

    @Override
    public String toString() {
        return coln + " " + typn + (fSk ? " sk" : "") + (fNotNull ? " notnull" : "");
    }
}
