/*
 * Maps ConfigItem key and value pairs to the configurations table through the hooks that
 * TableController calls to build inserts, updates and selects. The Id and Value columns pair with
 * the item's key and value, and rows are read back by position.
 */
package com.quanonia.core.dal.controllers;

import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.dal.IDbcon;
import com.quanonia.core.dal.entities.ConfigItem;
import com.quanonia.core.tools.Converter;
import com.quanonia.core.updates.DS_V18;

import java.util.List;
import java.util.Vector;

public class ConfigurationListController extends TableController<ConfigItem>
	{
	private static final Logger LOG=MobileDeviceAPI.getInstance().getLogger(ConfigurationListController.class);

	@Deprecated
	public ConfigurationListController()
		{
		}

	public ConfigurationListController(IDbcon dbcon)
		{
		super(dbcon);
		}

	@Override
	protected String[] getCreateColumnList()
		{
		return new String[] { "Id", "Value" };
		}

	@Override
	protected List<Object> getParamVector(ConfigItem item, Kop kop)
		{
		List<Object> args = new Vector<Object>();
		args.add(item.getKey());
		args.add(item.getValue());
		return args;
		}

	@Override
	protected String[] getSelectColumnList()
		{
		return new String[] { "Id", "Value" };

		}

	@Override
	protected String getTableName()
		{
		return DS_V18.MobileClientConfigurations.tabd.tabn;
		}

	/**
	 * Columns are read by position, Id then Value, matching getSelectColumnList. A row that fails
	 * conversion is logged and skipped, so the list can be shorter than the result set. A null
	 * result set yields an empty list.
	 */
	@Override
	protected List<ConfigItem> parseResultSet(List<Object[]> resultSet)
		{
		List<ConfigItem> configItems = new Vector<ConfigItem>();

		if (resultSet != null)
			{
			for (int i = 0; i < resultSet.size(); i++)
				{
				try
					{
					Object[] row = resultSet.get(i);
					ConfigItem configItem = new ConfigItem();
					configItem.setKey(Converter.toString(row[0], null));
					configItem.setValue(Converter.toString(row[1], null));
					configItems.add(configItem);
					}
				catch (Exception e)
					{
					LOG.error("Error in parsing result set. ", e);
					}
				}
			}
		return configItems;

		}

	@Override
	protected String getUpdateFilter()
		{
		return "Id = @1";
		}

	@Override
	protected String getUpdateList()
		{
		return "Value = @2";
		}
	}
