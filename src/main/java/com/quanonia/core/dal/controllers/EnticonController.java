/*
 * Maps Enticon icons (name, SHA-1 text and raw data) to the icon table through TableController
 * hooks. The icon name acts as the row key: it is @1 in the update filter and the only value bound
 * for deletes.
 */
package com.quanonia.core.dal.controllers;

import com.quanonia.core.dal.IDbcon;
import com.quanonia.core.dal.entities.Enticon;
import com.quanonia.core.updates.DS_V18;

import java.util.List;
import java.util.Vector;

public class EnticonController extends TableController<Enticon>
	{
	public EnticonController(IDbcon dbcon)
		{
		super(dbcon);
		}
	
	@Override
	protected String[] getCreateColumnList()
		{
		return new String[] { DS_V18.Iconinf.coldIconn.coln, DS_V18.Iconinf.coldSha1.coln, DS_V18.Iconinf.coldData.coln };
		}

	@Override
	protected String[] getSelectColumnList()
		{
		return new String[] { DS_V18.Iconinf.coldIconn.coln, DS_V18.Iconinf.coldSha1.coln, DS_V18.Iconinf.coldData.coln };
		}

	@Override
	protected List<Object> getParamVector(Enticon value, Kop kop)
		{
		List<Object> paramVector = new Vector<Object>();
		switch (kop)
			{
			case INSERT:
				paramVector.add(value.iconn);
				paramVector.add(value.sha1);
				paramVector.add(value.data);
				break;
			case UPDATE:
				paramVector.add(value.iconn);
				paramVector.add(value.sha1);
				paramVector.add(value.data);
				break;
			case DELETE:
				paramVector.add(value.iconn);
				break;
			}
		return paramVector;
		}

	@Override
	protected String getTableName()
		{
		return DS_V18.Iconinf.tabd.tabn;
		}

	@Override
	protected String getUpdateFilter()
		{
		return DS_V18.Iconinf.coldIconn.coln + " = @1";
		}

	@Override
	protected String getUpdateList()
		{
		return DS_V18.Iconinf.coldSha1.coln + " = @2, " + DS_V18.Iconinf.coldData.coln + " = @3";
		}

	/**
	 * Each column is cast by its position in select order. A null result set gives an empty list.
	 */
	@Override
	protected List<Enticon> parseResultSet(List<Object[]> resultSet)
		{
		List<Enticon> enticons = new Vector<Enticon>();
		
		if (resultSet != null)
			{
			for (int i = 0; i < resultSet.size(); i++)
				{
				Enticon enticon;
				Object[] row = resultSet.get(i);
				enticon = new Enticon((String) row[0], (String) row[1], (byte[]) row[2]);
				enticons.add(enticon);
				}
			}
		return enticons;
		}
	}
