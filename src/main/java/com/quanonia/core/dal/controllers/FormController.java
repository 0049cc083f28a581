/*
 * Maps Form entries (id, description, hidden flag and FAu flag) to the form list table through
 * TableController hooks, and adds a lookup by id that reports failure as null. A select reads four
 * columns by position. The update list writes only Description and fHidden, keyed by Id.
 */
package com.quanonia.core.dal.controllers;

import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.dal.IDbcon;
import com.quanonia.core.dal.entities.Form;
import com.quanonia.core.tools.Converter;
import com.quanonia.core.updates.DS_V18;

import java.util.List;
import java.util.Vector;

public class FormController extends TableController<Form>
	{
	private static final Logger LOG=MobileDeviceAPI.getInstance().getLogger(FormController.class);
	
	@Deprecated
	public FormController()
		{
		}

	public FormController(IDbcon dbcon)
		{
		super(dbcon);
		}

	@Override
	protected String[] getCreateColumnList()
		{
		return new String[]{ "Id", "Description" };
		}

	@Override
	protected List<Object> getParamVector(Form form, Kop kop)
		{
		List<Object> paramVector=new Vector<Object>();
		paramVector.add(form.getId());
		paramVector.add(form.getDescription());
		paramVector.add(form.fHidden());
		
		return paramVector;
		}

	@Override
	protected String[] getSelectColumnList()
		{
		return new String[]{ "Id", "Description", "fHidden", "FAu" };
		}

	@Override
	protected String getTableName()
		{
		return DS_V18.FormList.tabd.tabn;
		}

	/**
	 * Positions follow getSelectColumnList, so fHidden and FAu are read from the third and fourth
	 * cells. A row that fails conversion is logged and skipped.
	 */
	@Override
	protected List<Form> parseResultSet(List<Object[]> resultSet)
		{
		List<Form> forms=new Vector<Form>();
		
		if(resultSet!=null)
			{
			for(int i=0; i<resultSet.size(); i++)
				{
				try
					{
					Object[] row=resultSet.get(i);
					Form form=new Form();
					form.setId(Converter.toInteger(row[0],null));
					form.setDescription(Converter.toString(row[1],null));
					form.setFHidden(Converter.toBoolean(row[2],null));
					form.setFAu(Converter.toBoolean(row[3],null));
					forms.add(form);
					}
				catch(Exception e)
					{
					LOG.error("Error in parsing resultSet! ",e);
					}
				}
			}
		return forms;
		}
	
	/**
	 * Any exception from selectOneById is logged and turned into null, so callers get null instead
	 * of an exception.
	 */
	public Form getFormById(Integer id)
		{
		try
			{
			return selectOneById(id);
			}
		catch(Exception e)
			{
			LOG.error("Error finding Form with Id " + id, e);
			}
		return null;
		}

	@Override
	protected String getUpdateFilter()
		{
		return "Id = @1";
		}

	@Override
	protected String getUpdateList()
		{
		return "Description = @2, fHidden = @3";
		}
	}
