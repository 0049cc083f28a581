/*
 * Keeps one version number per table name in the DS_V18.VersionInfoList table through the
 * TableController hooks. Unlike the other controllers here, it allows updates: the filter
 * "TableName = @1" and the list "TableVersion = @2" match the UPDATE binding order of name, then
 * version. Delete binds only the name. tvrFromTabn looks up one table's row by name.
 */
package com.quanonia.core.dal.controllers;

import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.dal.IDbcon;
import com.quanonia.core.dal.entities.Tvr;
import com.quanonia.core.tools.Converter;
import com.quanonia.core.updates.DS_V18;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class VersionInfoController extends TableController<Tvr>
{
    public VersionInfoController(IDbcon dbcon)
    {
        super(dbcon);
    }

    @Override
    protected String[] getCreateColumnList()
    {
        return new String[]
        {
                "TableName",
                "TableVersion"
        };
    }

    @Override
    protected List<Object> getParamVector(
            Tvr entity, Kop kop)
    {
        List<Object> params = new Vector<Object>();
        switch (kop)
        {
            // Delete binds only the table name, which fills @1 in the filter.
            case DELETE:
                params.add(entity.getTableName());
                break;
            // UPDATE shares INSERT's binding, so @1 is the table name and @2 the new version.
            case UPDATE: // fallthrough
            case INSERT:
                params.add(entity.getTableName());
                params.add(entity.getTableVersion());
                break;
        }
        return params;
    }

    @Override
    protected String[] getSelectColumnList()
    {
        return new String[]
        {
                "TableName",
                "TableVersion"
        };
    }

    @Override
    protected String getTableName()
    {
        return DS_V18.VersionInfoList.tabd.tabn;
    }

    @Override
    protected String getUpdateFilter()
    {
        return "TableName = @1";
    }

    @Override
    protected String getUpdateList()
    {
        return "TableVersion = @2";
    }

    @Override
    protected List<Tvr> parseResultSet(List<Object[]> results)
    {
        List<Tvr> resultList = new Vector<Tvr>();
        if(results != null)
            for (int i = 0; i < results.size(); i++)
            {
                try
                {
                    Object[] objs = results.get(i);

                    // Fields are set one by one after construction, in select-column order: name
                    // at index 0, version at index 1.
                    Tvr tvr = new Tvr();
                    tvr.setTableName(Converter.toString(objs[0], null));
                    tvr.setTableVersion(Converter.toInteger(objs[1], null));

                    resultList.add(tvr);
                }
                catch (Exception e)
                {
                    // A row that fails conversion is logged and left out of the list.
                    LOG.error("Error in parsing resultSet! ", e);
                }
            }
        return resultList;
    }

    private static final Logger LOG = MobileDeviceAPI.getInstance()
            .getLogger(VersionInfoController.class);

    public Tvr tvrFromTabn(String tabn)
    {
        List<Tvr> rgtvr = select(DS_V18.VersionInfoList.coldTableName.coln + " = @1", Collections.<Object>singletonList(tabn));
        // Gives null when the name has no row. When several rows share the name, only the first
        // returned is used.
        return (rgtvr.size() == 0) ? null : rgtvr.get(0);
    }
}
