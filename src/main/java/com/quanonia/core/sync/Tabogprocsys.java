/*
 * Handles system tables whose column names and types are fixed by the Cold array passed to the
 * constructor rather than read from the database. Schema create and drop always throw Ercom.
 */
package com.quanonia.core.sync;

import com.quanonia.core.dal.DataAccessLayer;

import java.util.List;

class Tabogprocsys extends Tabogproc {

    private final String[] colNames;
    private final String[] typeNames;

    Tabogprocsys(String tn, DataAccessLayer.Cold[] rgcol, Ppctx ppctx) {
        super(tn, ppctx);
        // The Cold array's order sets the order in which the incoming values must arrive.
        this.colNames = new String[rgcol.length];
        this.typeNames = new String[rgcol.length];

        for (int i=0; i<rgcol.length; ++i) {
            this.colNames[i] = rgcol[i].coln;
            this.typeNames[i] = rgcol[i].typn;
        }
    }

    @Override
    public void processOpgscr(List<Colsch> colsDef) {
        throw new Ercom("Opgscr for system tables is not supported.");
    }

    @Override
    public void processOpgsde() {
        throw new Ercom("Opgsde for system tables is not supported.");
    }

    @Override
    protected String[] rgcoln() {
        return this.colNames;
    }

    @Override
    protected String[] rgtypn() {
        return this.typeNames;
    }
}
