/*
 * Maps the brief form of result data rows to the result data list table through TableController
 * hooks, and adds queries by submit status. Each row carries a metadata id, an assignment id, a
 * submit status, last-modified and sent dates stored as text, a delayed-synch flag, a result GUID
 * and a name. Pending results are those with status SUBMITTED or SENT_PARTIALLY that need no
 * delayed synch. rgrdtbPendingGet lists them in ascending Id order, and oidGetLastLocalRdt returns
 * the id of the newest one.
 */
package com.quanonia.core.dal.controllers;

import com.quanonia.core.abstracts.IDateHelper;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.dal.IDbcon;
import com.quanonia.core.dal.entities.ResultData;
import com.quanonia.core.dal.entities.ResultDataBrief;
import com.quanonia.core.tools.Converter;
import com.quanonia.core.updates.DS_V18;

import java.util.List;
import java.util.Vector;

public class ResultDataBriefController extends TableController<ResultDataBrief>
	{
	private static final Logger LOG=MobileDeviceAPI.getInstance().getLogger(ResultDataBriefController.class);

	@Override
	public String getTableName()
		{
		return DS_V18.ResultDataList.tabd.tabn;
		}

	@Deprecated
	public ResultDataBriefController()
		{
		}

	public ResultDataBriefController(IDbcon dbcon)
		{
		super(dbcon);
		}

	/**
	 * Id is not an insert column, so the eight values that getParamVector binds for INSERT fill
	 * these columns in this order.
	 */
	@Override
	protected String[] getCreateColumnList()
		{
		return new String[] { "MetaDataId", "AssignmentId", "Submitted", "LastModified", "SentDate", "DelayedSynchNeeded", "ResultGuid", "RdtName" };
		}

	@Override
	protected String[] getSelectColumnList()
		{
		// Id leads the select list, so parseResultSet reads it from cell 0 and every other field
		// sits one position later than in the insert list.
		return new String[] { "Id", "MetaDataId", "AssignmentId", "Submitted", "LastModified", "SentDate", "DelayedSynchNeeded", "ResultGuid", "RdtName" };
		}

	@Override
	protected List<Object> getParamVector(ResultDataBrief value, Kop kop)
		{
		List<Object> paramVector=new Vector<Object>();
		switch(kop)
			{
			// DELETE binds only the Id, which fills the @1 filter.
			case DELETE:
				{
				paramVector.add(value.getId());
				}
				break;

			// There is no break here: UPDATE binds Id as @1 and then falls through into INSERT, so
			// the eight remaining fields become @2 to @9 of the update list. Reordering the INSERT
			// values or adding a break would shift or drop every update parameter.
			case UPDATE:
				{
				paramVector.add(value.getId());
				}
			case INSERT:
				{
				paramVector.add(value.getMetaDataId());
				paramVector.add(value.getAssignmentId());
				paramVector.add(value.getSubmitted());
				paramVector.add(value.dtoLastModifiedGet());
				paramVector.add(value.getSentDate());
				paramVector.add(value.getDelayedSynchNeeded());
				paramVector.add(value.getResultGuid());
				paramVector.add(value.ustRdtNameGet());
				}
				break;
			}

		return paramVector;
		}

	@Override
	protected List<ResultDataBrief> parseResultSet(List<Object[]> resultSet)
		{
		List<ResultDataBrief> resultDatas=new Vector<ResultDataBrief>();
		if(resultSet!=null)
			{
			for(int i=0; i<resultSet.size(); i++)
				{
				Object[] row=resultSet.get(i);
				try
					{
					ResultDataBrief resultData=new ResultDataBrief();
					// Dates are stored as strings and parsed with the device date helper.
					// LastModified goes straight to dtoFromSt, while a null SentDate is kept as
					// null.
					IDateHelper dth=MobileDeviceAPI.getInstance().getDateHelper();
					resultData.setId(Converter.toInteger(row[0],null));
					resultData.setMetaDataId(Converter.toInteger(row[1],null));
					resultData.setAssignmentId(Converter.toInteger(row[2],null));
					resultData.setSubmitted(Converter.toEnum(row[3], ResultData.Krdtsub.class));
					resultData.setDtoLastModified(dth.dtoFromSt((String)row[4]));
					resultData.setSentDate(row[5]==null ? null : dth.dtoFromSt((String)row[5]));
					// A null flag is read as false.
					resultData.setDelayedSynchNeeded(row[6]==null ? Boolean.FALSE : Converter.toBoolean(row[6]));
					resultData.setResultGuid(Converter.toString(row[7],null));
					resultData.setUstRdtName(Converter.toString(row[8],null));

					resultDatas.add(resultData);
					}
				catch(Exception e)
					{
					// The failing row is logged and skipped, and the other rows are still
					// returned.
					LOG.error("Error parsing row in result set: "+row, e);
					}
				}
			}
		return resultDatas;
		}

	public ResultDataBrief getResultDataBriefById(int resultDataId)
		{
		try
			{
			// Exceptions from selectOneById are logged below and turned into null.
			return selectOneById(resultDataId);
			}
		catch(Exception e)
			{
			LOG.error("Error finding ResultData with id: "+resultDataId, e);
			}
		return null;
		}

	/**
	 * Find results which are submitted, partially sent or sent
	 * 
	 * @return rgrdtb list of submitted, partially sent or sent result briefs
	 */
	public List<ResultDataBrief> rgrdtNotRfsed()
		{
		List<Object> params=new Vector<Object>();
		// The three statuses bind @1 to @3, and the results come back in ascending Id order.
		params.add(ResultData.Krdtsub.SUBMITTED);
		params.add(ResultData.Krdtsub.SENT_PARTIALLY);
		params.add(ResultData.Krdtsub.SENT);
		return select("Submitted IN (@1,@2,@3) ORDER BY Id", params);
		}

	/**
	 * Find pending result data. This will find results which have a submit status SUBMITTED or SENT_PARTIALLY
	 * and need no delayed synch
	 */
	public List<ResultDataBrief> rgrdtbPendingGet()
		{
		List<Object> params=new Vector<Object>();
		params.add(ResultData.Krdtsub.SUBMITTED);
		params.add(ResultData.Krdtsub.SENT_PARTIALLY);
		// FALSE binds @3, so only results that need no delayed synch match.
		params.add(Boolean.FALSE);
		return select("Submitted IN (@1,@2) AND DelayedSynchNeeded = @3 ORDER BY Id", params);
		}

	/**
	 * Get the id of the last pending result, or null if there is none
	 */
	public Integer oidGetLastLocalRdt()
		{
		List<Object> params=new Vector<Object>();
		params.add(ResultData.Krdtsub.SUBMITTED);
		params.add(ResultData.Krdtsub.SENT_PARTIALLY);
		params.add(Boolean.FALSE);
		// Descending order with LIMIT 1 selects the highest pending Id; for example, pending ids
		// 4, 8 and 11 yield 11. An empty or null list yields null.
		List<ResultDataBrief> rgrdt=select("Submitted IN (@1,@2) AND DelayedSynchNeeded = @3 ORDER BY Id DESC LIMIT 1", params);
		return rgrdt==null || rgrdt.isEmpty() ? null : rgrdt.get(0).getId();
		}

	@Override
	protected String getUpdateFilter()
		{
		return "Id = @1";
		}

	@Override
	protected String getUpdateList()
		{
		return "MetaDataId = @2, AssignmentId = @3, Submitted = @4, LastModified = @5, SentDate = @6, DelayedSynchNeeded = @7, ResultGuid = @8, RdtName = @9";
		}
	}
