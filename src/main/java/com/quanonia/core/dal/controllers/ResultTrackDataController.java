/*
 * Maps ResultTrackData entities (time, longitude, latitude, accuracy, provider) to their table
 * through TableController. The base class builds the INSERT, UPDATE, DELETE and SELECT statements
 * from the column lists and filter strings given here. It binds the values from getParamVector to
 * the @n placeholders by position, and parseResultSet turns query rows back into entities. The
 * position of each value must therefore match the column order in these lists.
 */
package com.quanonia.core.dal.controllers;

import com.quanonia.core.abstracts.IDateHelper;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.dal.IDbcon;
import com.quanonia.core.dal.entities.ResultTrackData;
import com.quanonia.core.updates.DS_V18;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * The Class which operates on ResultTrackData entities.
 */
public class ResultTrackDataController extends TableController<ResultTrackData>
{
	private static final Logger LOG = MobileDeviceAPI.getInstance().getLogger(ResultTrackDataController.class);

	/**
	 * Leaves the connection null, so every statement goes through the UI connection that dbconGet
	 * falls back to.
	 */
	@Deprecated
	public ResultTrackDataController()
	{

	}

	public ResultTrackDataController(IDbcon dbcon)
	{
		super(dbcon);
	}

	@Override
	protected String[] getCreateColumnList() {
		return new String[] {"Dtu", "Longitude", "Latitude", "Accuracy", "Provider"};
	}

	@Override
	protected List<Object> getParamVector(ResultTrackData rtd, Kop kop) {
		List<Object> params = new Vector<>();
		// UPDATE puts the id first as @1 for the Id filter and then falls through to INSERT, so
		// the five data values land on @2 to @6 as getUpdateList expects; INSERT alone binds them
		// as @1 to @5.
		switch(kop){
		case DELETE:
			params.add(rtd.id);
			break;
		case UPDATE:
			params.add(rtd.id);
		case INSERT:
			// The time is stored as a string from the date helper, and parseResultSet reads it
			// back with dtuFromSt.
			params.add(MobileDeviceAPI.getInstance().getDateHelper().stFromDtu(rtd.dtu));
			params.add(rtd.longitude);
			params.add(rtd.latitude);
			params.add(rtd.accuracy);
			params.add(rtd.provider);
			break;
		default:
			break;
		}
		return params;
	}

	@Override
	protected String[] getSelectColumnList() {
		return new String[] {"Id", "Dtu", "Longitude", "Latitude", "Accuracy", "Provider"};
	}

	@Override
	protected String getTableName() {
		return DS_V18.ResultTrackDataList.tabd.tabn;
	}

	@Override
	protected List<ResultTrackData> parseResultSet(List<Object[]> rgoObj)
	{
		List<ResultTrackData> trackDatas = new Vector<>();
		if(rgoObj != null){
		for (int i = 0; i < rgoObj.size(); i++) {

			Object[] rgoRow = rgoObj.get(i);

			try {
				ResultTrackData trackData = new ResultTrackData();

				IDateHelper dateHelper = MobileDeviceAPI.getInstance().getDateHelper();

				// Integers arrive as Long and are narrowed to int; a row holding other types
				// throws here, is logged, and is left out of the returned list.
				trackData.id = (int) (long) (Long) rgoRow[0];
				trackData.dtu = dateHelper.dtuFromSt((String) rgoRow[1]);
				trackData.longitude = (Double) rgoRow[2];
				trackData.latitude = (Double) rgoRow[3];
				// A null accuracy stays null instead of failing the Long cast.
				trackData.accuracy = rgoRow[4] == null ? null : (int) (long) (Long) rgoRow[4];
				trackData.provider = (String) rgoRow[5];
				trackDatas.add(trackData);

			} catch (Exception e) {
				LOG.error("Error parsing row in result set: " + Arrays.toString(rgoRow), e);
			}
		}
		}
		return trackDatas;
	}

	/** Checks if there are any resultTrackDatas. */

	public boolean unsentDataExists() {
		// Counts rows with no filter, so any stored track row at all makes this true.
		return count(null, null) > 0;
	}

	@Override
	protected String getUpdateFilter() {
		return "Id = @1";
	}

	@Override
	protected String getUpdateList() {
		return "Dtu = @2, Longitude = @3, Latitude = @4, Accuracy = @5, Provider = @6";
	}


}
