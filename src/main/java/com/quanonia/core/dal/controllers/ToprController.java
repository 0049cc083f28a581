/*
 * Maps Topr entities onto the table named by DS_V18.Topr through the TableController hooks.
 * Inserts bind id, form name and the XML parameter text, deletes bind only the id, and updates are
 * refused. parseResultSet rebuilds entities from rows in select-column order. otoprGetNext reads
 * rows one at a time in ascending id order, and Topc uses it as a cursor.
 */
package com.quanonia.core.dal.controllers;

import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.dal.IDbcon;
import com.quanonia.core.dal.entities.EntityBase;
import com.quanonia.core.dal.entities.Topr;
import com.quanonia.core.tools.Converter;
import com.quanonia.core.tools.Er;
import com.quanonia.core.updates.DS_V18;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class ToprController extends TableController<Topr>
{
    private static final Logger LOG = MobileDeviceAPI.getInstance().getLogger(ToprController.class);

    public ToprController(IDbcon dbcon)
    {
        super(dbcon);
    }

    @Override
    protected String[] getCreateColumnList()
    {
        // This order must match the INSERT branch of getParamVector, which adds id, form name and
        // XML text in the same sequence.
        return new String[] {
                DS_V18.Topr.coldId.coln,
                DS_V18.Topr.coldStFormName.coln,
                DS_V18.Topr.coldStxmlRgtpar.coln
        };
    }

    @Override
    protected List<Object> getParamVector(Topr topr, Kop kop)
    {
        // Any operation other than INSERT or DELETE yields an empty list.
        List<Object> params = new Vector<Object>();
        switch (kop)
        {
            case INSERT:
                params.add(topr.id);
                params.add(topr.stFormName);
                params.add(topr.stxmlRgtpar);
                break;
            case DELETE:
                params.add(topr.id);
                break;
        }
        return params;
    }

    @Override
    protected String[] getSelectColumnList()
    {
        return new String[] {
                DS_V18.Topr.coldId.coln,
                DS_V18.Topr.coldStFormName.coln,
                DS_V18.Topr.coldStxmlRgtpar.coln
        };
    }

    @Override
    protected String getTableName()
    {
        return DS_V18.Topr.tabd.tabn;
    }

    @Override
    protected String getUpdateFilter()
    {
        // The single @1 placeholder lines up with the id, which getParamVector binds first for
        // both insert and delete.
        return DS_V18.Topr.coldId.coln + " = @1";
    }

    @Override
    protected String getUpdateList()
    {
        // No update list is given because update below rejects every call.
        return null;
    }

    public synchronized void update(EntityBase entity)
    {
        throw new Er("update not supported");
    }

    @Override
    protected List<Topr> parseResultSet(List<Object[]> results)
    {
        List<Topr> resultList = new Vector<Topr>();
            // A null result gives an empty list rather than null.
            if(results != null)
        for (int i = 0; i < results.size(); ++i)
        {
            try
            {
                Object[] objs = results.get(i);
                // Indexes 0 to 2 follow getSelectColumnList: id, form name, XML parameter text.
                Topr topr = new Topr(
                        (Converter.toInteger(objs[0])),
                        Converter.toString(objs[1]),
                        Converter.toString(objs[2])
                );
                resultList.add(topr);
            }
            catch (Exception e)
            {
                // A row that fails conversion is logged and dropped, so the list can be shorter
                // than the raw results.
                LOG.error("Error in parsing resultSet! ", e);
            }
        }
        return resultList;
    }

    public Topr otoprGetNext(int idtopr)
    {
        // The subquery picks the smallest id above the argument. With ids 3, 7 and 12, an argument
        // of 3 returns row 7, while 12 makes the subquery null, so nothing matches.
        String where = "Id = " +
                "(select min(t.Id) " +
                "from "+DS_V18.Topr.tabd.tabn+" t where t.id > @1)";

        List<Topr> results = select(where, new Vector<Object>(Arrays.asList(idtopr)));

        // An empty result means no row lies past the given id.
        return results.size()==0 ? null : results.get(0);
    }
}
