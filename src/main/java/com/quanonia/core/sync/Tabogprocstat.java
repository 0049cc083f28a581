/*
 * Handles tables whose status column the sender does not supply. Each created or updated row gets
 * status 0 appended after the received values, and a delete sets status to 1 on the row matching
 * the primary key instead of removing it.
 */
package com.quanonia.core.sync;

import com.quanonia.core.dal.DataAccessLayer;

import java.util.List;

class Tabogprocstat extends Tabogprocsys {

    private final DataAccessLayer.Cold coldStat;
    private final String[] colNamesWithStat;

    Tabogprocstat(String tableName, DataAccessLayer.Cold[] rgcolR, DataAccessLayer.Cold coldStat, Ppctx ppctx) {
        super(tableName, rgcolR, ppctx);

        this.coldStat = coldStat;

        // the stat column is appended after the received columns
        this.colNamesWithStat = new String[rgcolR.length + 1];
        for (int i=0; i<rgcolR.length; ++i) {
            this.colNamesWithStat[i] = rgcolR[i].coln;
        }
        // The status name goes last so its position matches the 0 that rgsqargFromRgcomv appends
        // last.
        this.colNamesWithStat[this.colNamesWithStat.length-1] = coldStat.coln;
    }

    @Override
    protected List<Object> rgsqargFromRgcomv(List<String> arguments, String[] typeNames) {
        // The type names come from the received columns only, so the count check and conversion
        // cover just the sent values; the status is added afterwards.
        List<Object> r = super.rgsqargFromRgcomv(arguments, typeNames);
        r.add(0); // add STAT
        return r;
    }

    @Override
    protected String[] rgcoln() {
        return this.colNamesWithStat;
    }

    @Override
    public void processOpgde(String sk) {
        // rows are not deleted, only marked through the stat column
        DataAccessLayer.Cold coldPk = this.tabd().coldPkSingleGet();
        ppctx.update(this.tabn, coldStat.coln, 1, coldPk.coln, sqargFromComv(sk, coldPk.typn));

    }

}
