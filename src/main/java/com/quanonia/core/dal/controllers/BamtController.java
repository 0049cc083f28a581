/*
 * Keeps a table of object ids, each with the time it was last marked. mark writes the current
 * Sertman time through insertOrReplace, unmark deletes the row, and fBamtGet tests whether a row
 * comes back. The rest maps Bamt entities onto the two columns for TableController.
 */
package com.quanonia.core.dal.controllers;

import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.dal.IDbcon;
import com.quanonia.core.dal.entities.Bamt;
import com.quanonia.core.time.Sertman;
import com.quanonia.core.tools.Converter;
import com.quanonia.core.updates.DS_V18;

import java.util.List;
import java.util.Vector;

public class BamtController extends TableController<Bamt> {
    private final static Logger LOG = MobileDeviceAPI.getInstance().getLogger(BamtController.class);

    public BamtController(IDbcon dbcon) {
        super(dbcon);
    }

    @Override
    protected String[] getCreateColumnList() {
        return new String[] {
                DS_V18.Bamt.coldIdMt.coln,
                DS_V18.Bamt.coldDtuLast.coln,
        };
    }

    @Override
    protected List<Object> getParamVector(Bamt entity, Kop kop) {

        List<Object> params = new Vector<>();
        switch (kop) {
            case INSERT:
                params.add(entity.idMt);
                params.add(entity.dtuLast);
                break;

            case UPDATE:
                params.add(entity.idMt);
                params.add(entity.dtuLast);
                break;

            case DELETE:
                params.add(entity.idMt);
                break;
        }

        return params;
    }

    @Override
    protected String[] getSelectColumnList() {
        return new String[] {
                DS_V18.Bamt.coldIdMt.coln,
                DS_V18.Bamt.coldDtuLast.coln,
        };
    }

    @Override
    protected String getTableName() {
        return DS_V18.Bamt.tabd.tabn;
    }

    @Override
    protected String getUpdateFilter() {
        return DS_V18.Bamt.coldIdMt.coln + " = @1";
    }

    @Override
    protected String getUpdateList() {
        return DS_V18.Bamt.coldDtuLast.coln + " = @2";
    }

    /**
     * Values are read by position. A row that fails to convert is logged and skipped, and null
     * input gives an empty list.
     */
    @SuppressWarnings("WeakerAccess")
    @Override
    protected List<Bamt> parseResultSet(List<Object[]> resultSet) {
        List<Bamt> tempList = new Vector<>();
        if(resultSet != null) {
            for (int i = 0; i < resultSet.size(); i++) {
                try {
                    Object[] queryResultRow = resultSet.get(i);
                    tempList.add(new Bamt(
                            Converter.toInteger(queryResultRow[0]), // id
                            MobileDeviceAPI.getInstance().getDateHelper().parseSQLite((String)queryResultRow[1]) // Datetime
                    ));

                } catch (Exception e) {
                    LOG.error("Error in parsing resultSet! ", e);
                }
            }
        }
        return tempList;
    }

    public void mark(int idMemoObject) {
        insertOrReplace(new Bamt(idMemoObject, Sertman.getInstance().dtuNow()));
    }

    /**
     * The time may be null because delete binds only idMt.
     */
    public void unmark(int idMemoObject) {
        delete(new Bamt(idMemoObject, null));
    }

    /**
     * An id counts as marked when selectOneById returns a row for it.
     */
    public boolean fBamtGet(int idMemoObject) {
        return selectOneById(idMemoObject) != null;
    }
}
