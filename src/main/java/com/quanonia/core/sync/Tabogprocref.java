/*
 * Handles tables not listed in the factory. A schema create builds column definitions from the
 * received Colsch list and creates the table through Ppctx; a schema delete drops it. Both then
 * clear the cached definition, so later row writes read fresh column names and types from the
 * database.
 */
package com.quanonia.core.sync;

import com.quanonia.core.dal.DataAccessLayer;
import com.quanonia.core.dal.Kdb;

import java.util.ArrayList;
import java.util.List;

class Tabogprocref extends Tabogproc {

    Tabogprocref(String tn, Ppctx ppctx) {
        super(tn, ppctx);
    }

    private static final String COLN_ROWID = "RowId";

    @Override
    public void processOpgscr(List<Colsch> colschesExpected) {
        DataAccessLayer.Cold[] rgcold = new DataAccessLayer.Cold[colschesExpected.size()];
        List<String> rgkeyColns = new ArrayList<>();

        for (int i=0; i<colschesExpected.size(); ++i) {
            Colsch col = colschesExpected.get(i);
            // A column named RowId, in any letter case, gets true as the third Cold argument;
            // every other column gets false.
            rgcold[i] = new DataAccessLayer.Cold(col.coln, col.typn, COLN_ROWID.equalsIgnoreCase(col.coln), col.fNotNull, null);
            // Columns flagged fSk are passed separately to createTable as the key column names, in
            // the order they were received.
            if (col.fSk) {
                rgkeyColns.add(col.coln);
            }
        }

        this.ppctx.createTable(new DataAccessLayer.Tabd(Kdb.Rtab, tabn, rgcold), rgkeyColns.toArray(new String[0]));
        this.tabdInvalidate();
    }

    @Override
    public void processOpgsde() {
        this.ppctx.dropTable(tabn);
        this.tabdInvalidate();
    }

    @Override
    protected String[] rgcoln() {
        return tabd().rgcoln();
    }

    @Override
    protected String[] rgtypn() {
        return tabd().rgtypn();
    }

}
