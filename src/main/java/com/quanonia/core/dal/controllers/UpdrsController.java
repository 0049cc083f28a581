/*
 * Maps Updrs entities onto the DS_V18.Updrs table for the TableController base. Insert columns
 * leave out Id while the select list reads Id first, so every parse index is one higher than the
 * matching insert position. The kind is stored through its getId and read back with
 * Converter.toEnum. The creation time is parsed from SQLite text. Deletes bind the id and updates
 * are refused. rgupdrsPendingGet returns the whole table.
 */
package com.quanonia.core.dal.controllers;

import com.quanonia.core.abstracts.IDateHelper;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.dal.IDbcon;
import com.quanonia.core.dal.entities.EntityBase;
import com.quanonia.core.dal.entities.Kupdrs;
import com.quanonia.core.dal.entities.Updrs;
import com.quanonia.core.tools.Converter;
import com.quanonia.core.tools.Er;
import com.quanonia.core.updates.DS_V18;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class UpdrsController extends TableController<Updrs>
{
    private static final Logger LOG = MobileDeviceAPI.getInstance().getLogger(UpdrsController.class);

    public UpdrsController(IDbcon db)
    {
        super(db);
    }

    @Override
    protected String[] getCreateColumnList()
    {
        return new String[]
                {
                        DS_V18.Updrs.coldKupdrs.coln,
                        DS_V18.Updrs.coldUrlUpdpac.coln,
                        DS_V18.Updrs.coldStMessage.coln,
                        DS_V18.Updrs.coldDtuCreated.coln
                };
    }

    @Override
    protected List<Object> getParamVector(Updrs entity, Kop kop)
    {

        // Operations other than INSERT and DELETE get an empty parameter list.
        List<Object> params = new Vector<Object>();
        switch (kop)
        {
            case INSERT:

                // The enum is stored by its getId value, which toEnum in parseResultSet turns back
                // into a Kupdrs.
                params.add(entity.kupdrsGet().getId());
                params.add(entity.urlUpdpacGet());
                params.add(entity.stMessageGet());
                params.add(entity.dtuCreatedGet());
                break;

            case DELETE:
                params.add(entity.idGet());
                break;
        }
        return params;
    }

    @Override
    protected String[] getSelectColumnList()
    {
        return new String[]
                {
                        DS_V18.Updrs.coldId.coln,
                        DS_V18.Updrs.coldKupdrs.coln,
                        DS_V18.Updrs.coldUrlUpdpac.coln,
                        DS_V18.Updrs.coldStMessage.coln,
                        DS_V18.Updrs.coldDtuCreated.coln
                };
    }

    @Override
    protected String getTableName()
    {
        return DS_V18.Updrs.tabd.tabn;
    }

    @Override
    protected String getUpdateFilter()
    {
        // The @1 placeholder takes the id, which is the only value the DELETE branch binds.
        return DS_V18.Updrs.coldId.coln + " = @1";
    }

    @Override
    protected String getUpdateList()
    {
        // There is no update list because update throws on every call.
        return null;
    }

    public synchronized void update(EntityBase entity)
    {
        throw new Er("update not supported");
    }

    @Override
    protected List<Updrs> parseResultSet(List<Object[]> results)
    {
        List<Updrs> resultList = new Vector<Updrs>();
        // The date helper is fetched once per call and reused for every row.
        IDateHelper dateHelper = MobileDeviceAPI.getInstance().getDateHelper();
        if(results != null)
        for (int i = 0; i < results.size(); ++i)
        {
            try
            {
                Object[] objs = results.get(i);
                Updrs updrs = new Updrs(
                        Converter.toInteger(objs[0]),
                        Converter.toEnum(objs[1], Kupdrs.class),
                        Converter.toString(objs[2]),
                        Converter.toString(objs[3]),
                        dateHelper.parseSQLite((String) objs[4])
                );
                resultList.add(updrs);
            }
            catch (Exception e)
            {
                // A failed row is only logged, so the remaining rows still come back.
                LOG.error("Error in parsing resultSet! ", e);
            }
        }
        return resultList;
    }

    public List<Updrs> rgupdrsPendingGet()
    {
        // Passes no filter and an empty parameter list, so every stored Updrs row is returned.
        return select(null, Collections.<Object>emptyList());
    }
}
