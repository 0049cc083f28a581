/*
 * Stores one Kbito value per result-data GUID in the bito table. Rows are only inserted, deleted
 * or truncated, because update throws and getUpdateList has no columns. fHasBitoFromGuidRdt tests
 * whether a row exists, setKbito inserts one, and truncate clears the whole table.
 */
package com.quanonia.core.dal.controllers;

import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.dal.IDbcon;
import com.quanonia.core.dal.entities.Bito;
import com.quanonia.core.dal.entities.EntityBase;
import com.quanonia.core.dal.entities.Kbito;
import com.quanonia.core.tools.Converter;
import com.quanonia.core.tools.Er;
import com.quanonia.core.updates.DS_V18;

import java.util.List;
import java.util.Vector;

public class BitoController extends TableController<Bito> {
    private final static Logger LOG = MobileDeviceAPI.getInstance().getLogger(BitoController.class);

    public BitoController(IDbcon dbcon) {
        super(dbcon);
    }

    @Override
    protected String[] getCreateColumnList() {
        return new String[] {
                DS_V18.Bito.coldGuidRdt.coln,
                DS_V18.Bito.coldKbito.coln,
        };
    }

    @Override
    protected List<Object> getParamVector(Bito entity, Kop kop) {

        List<Object> params = new Vector<>();
        switch (kop) {


            case INSERT:
                params.add(entity.guidRdtGet());
                params.add(entity.kbitoGet().getId());
                break;

            case DELETE: {
                params.add(entity.guidRdtGet());
                break;
            }
        }

        return params;
    }

    @Override
    protected String[] getSelectColumnList() {
        return new String[] {
                DS_V18.Bito.coldGuidRdt.coln,
                DS_V18.Bito.coldKbito.coln,
        };
    }

    @Override
    protected String getTableName() {
        return DS_V18.Bito.tabd.tabn;
    }

    @Override
    protected String getUpdateFilter() {
        return DS_V18.Bito.coldGuidRdt.coln + " = @1";
    }

    @Override
    protected String getUpdateList() {
        return null;
    }

    /**
     * Throws Er on every call, so rows change only through insert, delete or truncate.
     */
    public synchronized void update(EntityBase entity) {
        throw new Er("update not supported");
    }

    /**
     * Converter.toEnum maps the stored kbito column back to Kbito. Rows that fail are logged and
     * skipped, and null input gives an empty list.
     */
    @SuppressWarnings("WeakerAccess")
    @Override
    protected List<Bito> parseResultSet(List<Object[]> resultSet) {
        List<Bito> tempList = new Vector<>();
        if(resultSet != null) {
            for (int i = 0; i < resultSet.size(); i++) {
                try {
                    Object[] queryResultRow = resultSet.get(i);
                    tempList.add(new Bito(
                            Converter.toString(queryResultRow[0]), // guid
                            Converter.toEnum(queryResultRow[1], Kbito.class) // kbito
                    ));

                } catch (Exception e) {
                    LOG.error("Error in parsing resultSet! ", e);
                }
            }
        }
        return tempList;
    }

    /**
     * True when at least one row has this GUID; the rows are loaded and counted rather than using
     * count(*).
     */
    public boolean fHasBitoFromGuidRdt(String guidRdt) {
        List<Object> lstEnsParam = new Vector<>();
        lstEnsParam.add(guidRdt);
        return select(DS_V18.Bito.coldGuidRdt.coln + " = @1", lstEnsParam).size() > 0;
    }

    /**
     * Deletes every row, with no filter and no bound values.
     */
    public void truncate() {
        dbconGet().exec("DELETE FROM " + getTableName());
    }

    /**
     * Uses a plain insert, not insertOrReplace as BamtController.mark does.
     */
    public void setKbito(String guidRdt, Kbito kbito) {
        insert(new Bito(guidRdt, kbito));
    }
}
