/*
 * Maps MetaData rows (id, form id, metadata text and status) to the metadata list table through
 * TableController hooks, and adds lookups by id and by form. Several rows can share a FormId;
 * getLatestMetaDataByFormId picks the one with the highest Id.
 */
package com.quanonia.core.dal.controllers;

import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.dal.IDbcon;
import com.quanonia.core.dal.entities.MetaData;
import com.quanonia.core.tools.Converter;
import com.quanonia.core.updates.DS_V18;

import java.util.List;
import java.util.Vector;

public class MetaDataController extends TableController<MetaData>
	{	
	private static final Logger LOG=MobileDeviceAPI.getInstance().getLogger(MetaDataController.class);
	
	@Deprecated
	public MetaDataController()
		{
		}

	public MetaDataController(IDbcon dbcon)
		{
		super(dbcon);
		}

	@Override
	protected String[] getCreateColumnList()
		{
		return new String[]{ "Id", "FormId", "MetaData", "Status" };
		}

	@Override
	protected List<Object> getParamVector(MetaData metaData, Kop kop)
		{
		List<Object> args=new Vector<Object>();
		args.add(metaData.getId());

		if(kop!=Kop.DELETE)
			{
			args.add(metaData.getFormId());
			args.add(metaData.getMetaData());
			args.add(metaData.getStatus());
			}
		return args;
		}

	@Override
	protected String[] getSelectColumnList()
		{
		return new String[] { "Id", "FormId", "MetaData", "Status" };
		}

	@Override
	protected String getTableName()
		{
		return DS_V18.MetaDataList.tabd.tabn;
		}

	/**
	 * Positions follow getSelectColumnList. Rows that fail conversion are logged and skipped, and
	 * a null result set gives an empty list.
	 */
	@Override
	protected List<MetaData> parseResultSet(List<Object[]> resultSet)
		{
		List<MetaData> metaDatas=new Vector<MetaData>();
		
		if(resultSet!=null)
			{
			for(int i=0; i<resultSet.size(); i++)
				{
				try
					{
					Object[] row=resultSet.get(i);
					MetaData metaData=new MetaData();
					metaData.setId(Converter.toInteger(row[0],null));
					metaData.setFormId(Converter.toInteger(row[1],null));
					metaData.setMetaData(Converter.toString(row[2],null));
					metaData.setStatus(Converter.toInteger(row[3],null));
					metaDatas.add(metaData);
					}
				catch(Exception e)
					{
					LOG.error("Error in parsing resultSet! ",e);
					}
				}
			}
		return metaDatas;
		}
	
	/**
	 * Get MetaData details by MetaData id, or null if it cannot be loaded
	 */
	public MetaData getMetaDataById(int metaDataId)
		{
		try
			{
			// An exception here is logged below and the method falls through to return null.
			return selectOneById(metaDataId);
			}
		catch(Exception e)
			{
			LOG.error("Error finding MetaData with id " + metaDataId, e);
			}
		return null;
		}
	
	public MetaData getLatestMetaDataByFormId(Integer formId)
		{
		List<Object> params = new Vector<Object>();
		params.add(formId);
		return selectOne("FormId = @1 AND Id = (SELECT MAX(m2.Id) FROM "+DS_V18.MetaDataList.tabd.tabn+" m2 WHERE m2.FormId = @1)", params);
		}
	
	@Override
	protected String getUpdateFilter()
		{
		return "Id = @1";
		}

	@Override
	protected String getUpdateList()
		{
		return "FormId = @2, MetaData = @3, Status=@4";
		}
	}
