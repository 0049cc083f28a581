/*
 * Records a dtuExcued time per idTopr in the Texrs table through TableController, with insert,
 * delete and select but no update. The idTopr column acts as the key because getUpdateFilter
 * matches on it. As a result, delete and selectOneById look rows up by idTopr.
 */
package com.quanonia.core.dal.controllers;

import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.dal.IDbcon;
import com.quanonia.core.dal.entities.EntityBase;
import com.quanonia.core.dal.entities.Texrs;
import com.quanonia.core.tools.Converter;
import com.quanonia.core.tools.Er;
import com.quanonia.core.updates.DS_V18;

import java.util.List;
import java.util.Vector;

/**
 * The Class which operates on Texrs entities.
 */
public class TexrsController extends TableController<Texrs>
{
	private static final Logger LOG = MobileDeviceAPI.getInstance().getLogger(TexrsController.class);

	public TexrsController(IDbcon dbcon)
	{
		super(dbcon);
	}

	@Override
	protected String[] getCreateColumnList() {
		return new String[] {DS_V18.Texrs.coldIdTopr.coln, DS_V18.Texrs.coldDtuExcued.coln};
	}

	@Override
	protected List<Object> getParamVector(Texrs misrsd, Kop kop) {
		List<Object> params = new Vector<Object>();
		switch(kop){
		// INSERT binds idTopr and dtuExcued as @1 and @2, DELETE binds only idTopr for the filter,
		// and UPDATE gets no values.
		case INSERT:
			params.add(misrsd.idTopr);
			params.add(misrsd.dtuExcued);
			break;
		case DELETE:
			params.add(misrsd.idTopr);
			break;
		default:
			break;
		}
		return params;
	}

	@Override
	protected String[] getSelectColumnList() {
		return new String[] {DS_V18.Texrs.coldIdTopr.coln, DS_V18.Texrs.coldDtuExcued.coln};
	}

	@Override
	protected String getTableName() {
		return DS_V18.Texrs.tabd.tabn;
	}

	@Override
	protected String getUpdateFilter() {
		return DS_V18.Texrs.coldIdTopr.coln + " = @1";
	}

	@Override
	protected String getUpdateList() {
		// No update list is given; both update methods throw before the base class could build a
		// statement from it.
		return null;
	}

	public synchronized void update(EntityBase object)
	{
		throw new Er("update not supported");
	}

	/**
	 * This overrides the inherited update for Texrs, so a call through a TableController reference
	 * also throws Er.
	 */
	public synchronized void update(Texrs object)
	{
		throw new Er("update not supported");
	}

	protected List<Texrs> parseResultSet(List<Object[]> rgoObj)
	{
		List<Texrs> texrss = new Vector<Texrs>();
		if(rgoObj != null){
		for (int i = 0; i < rgoObj.size(); i++) {

			Object[] rgoRow = rgoObj.get(i);

			try {
				// The id is read by position and the time is parsed with parseSQLite; a row that
				// fails either step is logged and skipped.
				texrss.add(new Texrs(
						Converter.toInteger(rgoRow[0]),
						MobileDeviceAPI.getInstance().getDateHelper().parseSQLite((String) rgoRow[1])));


			} catch (Exception e) {
				LOG.error("Error in parsing resultSet! ", e);
			}
		}
		}
		return texrss;
	}

}
