package com.quanonia.core.dal.controllers;

import com.quanonia.core.abstracts.IDateHelper;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.config.ConfigurationService;
import com.quanonia.core.dal.Erdb;
import com.quanonia.core.dal.IDbcon;
import com.quanonia.core.dal.entities.Kbito;
import com.quanonia.core.dal.entities.ResultData;
import com.quanonia.core.photo.PhotoService;
import com.quanonia.core.time.Dto;
import com.quanonia.core.time.Sertman;
import com.quanonia.core.tools.Converter;
import com.quanonia.core.tools.U;
import com.quanonia.core.updates.DS_V18;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * The Class which operates on ResultData entities.
 */
public class ResultDataController extends TableController<ResultData>
{
	private static final Logger LOG = MobileDeviceAPI.getInstance().getLogger(ResultDataController.class);
	/**
	 * Lifetime in seconds; 86400 s is 24 h, so sent results are kept one day unless configured
	 * otherwise.
	 */
	private static final Integer DEFAULT_SYNC_OLD_RESULT_LIFETIME = 86400;

	@Deprecated
	public ResultDataController()
	{

	}

	@Override
	public String getTableName() {
		return DS_V18.ResultDataList.tabd.tabn;
	}

	public ResultDataController(IDbcon dbcon)
	{
		super(dbcon);
	}

	/**
	 * Photos are deleted by the result guid first, because the guid is read from the row that the
	 * next step removes.
	 */
	public void deleteResultById(int resultId)
	{
		ResultData rdt = getResultDataById(resultId);
		if (rdt == null) {
			return;
		}

	    PhotoService.getInstance().deleteAllPhotosByResultGuid(rdt.guidRdtGet());

		U.Todo("txx (deleteallphotosbyresultguid txx)");

		delete(rdt);
	}

	protected String[] getCreateColumnList() {
		return new String[] {"MetaDataId", "AssignmentId", "ResultData", "DraftData", "Submitted", "LastModified",
				"SentDate", "DelayedSynchNeeded", "ResultGuid", "RdtName", "FTriggerSync",
				DS_V18.ResultDataList.coldNpthSubmit.coln};
	}

	protected String[] getSelectColumnList() {
		return new String[] {"Id", "MetaDataId", "AssignmentId", "ResultData", "DraftData", "Submitted", "LastModified",
				"SentDate", "DelayedSynchNeeded", "ResultGuid", "RdtName", "FTriggerSync",
			DS_V18.ResultDataList.coldNpthSubmit.coln};
	}

	protected List<Object> getParamVector(ResultData rdt, Kop kop) {
		List<Object> params = new Vector<Object>();
		switch(kop){
		case DELETE:
			params.add(rdt.getId());
			break;
		case UPDATE:
			params.add(rdt.getId());
		case INSERT:
			params.add(rdt.getMetaDataId());
			params.add(rdt.getAssignmentId());
			params.add(rdt.getResultData());
			params.add(rdt.getDraftData());
			params.add(rdt.getSubmitted());
			params.add(rdt.dtoLastModifiedGet());
			params.add(rdt.getSentDate());

			params.add(rdt.getDelayedSynchNeeded());

			params.add(rdt.guidRdtGet());
			params.add(rdt.stRdtNameGet());

			params.add(rdt.fTriggerSyncGet());

			params.add(rdt.StNpthSubmitGet());
			break;
		default:
			break;
		}
		return params;
	}

	protected String getUpdateFilter() {
		return "Id = @1";
	}

	protected String getUpdateList() {
		return "MetaDataId = @2, AssignmentId = @3, ResultData = @4, DraftData = @5, Submitted = @6, "
				+ "LastModified = @7, SentDate = @8, DelayedSynchNeeded = @9, ResultGuid = @10, "
				+ "RdtName = @11, FTriggerSync = @12, " + DS_V18.ResultDataList.coldNpthSubmit.coln + " = @13";
	}

	/**
	 * Column indices follow getSelectColumnList. A row that fails to convert is logged and
	 * skipped, so the list can be shorter than the input. A null input gives an empty list.
	 */
	protected List<ResultData> parseResultSet(List<Object[]> rgoObj)
	{
		List<ResultData> rgrdt = new Vector<>();
		if(rgoObj != null){
		for (int i = 0; i < rgoObj.size(); i++) {

			Object[] rgoRow = rgoObj.get(i);

			try {
				ResultData rdt = new ResultData();

				IDateHelper dateHelper = MobileDeviceAPI.getInstance().getDateHelper();

				rdt.setId(Converter.toInteger(rgoRow[0], null));
				rdt.setMetaDataId(Converter.toInteger(rgoRow[1], null));
				rdt.setAssignmentId(Converter.toInteger(rgoRow[2], null));
				rdt.setResultData(Converter.toString(rgoRow[3], null));
				rdt.setDraftData(Converter.toString(rgoRow[4], null));
				rdt.setSubmitted(Converter.toEnum(rgoRow[5], ResultData.Krdtsub.class));
				rdt.setDtoLastModified(dateHelper.dtoFromSt((String) rgoRow[6]));
				// A null SentDate stays null, while a null DelayedSynchNeeded is read as false.
				rdt.setSentDate(rgoRow[7] == null ? null : dateHelper.dtoFromSt((String) rgoRow[7]));
				rdt.setDelayedSynchNeeded(rgoRow[8] == null ? Boolean.FALSE : Converter.toBoolean(rgoRow[8]));

				rdt.setResultGuid(Converter.toString(rgoRow[9], null));
				rdt.setStRdtName(Converter.toString(rgoRow[10], null));

				rdt.setFTriggerSync(Converter.toBoolean(rgoRow[11], Boolean.FALSE));

				rdt.SetStNpthSubmit(Converter.toString(rgoRow[12], null));

				rgrdt.add(rdt);

			} catch (Exception e) {
				LOG.error("Error parsing row in result set: " + rgoRow, e);
			}
		}
		}
		return rgrdt;
	}

	/** Retrieves a single ResultData by its id, or null if it cannot be found. */

	public ResultData getResultDataById(int id)
	{
		ResultData rdt = null;
		try {
			rdt = selectOneById(id);
		} catch (Exception e) {
			LOG.error("Error finding ResultData with id: " + id, e);
		}
		return rdt;
	}

	/**
	 * Returns the first row with this guid. Returns null when no row matches or the query fails; a
	 * failure is also logged.
	 */
	public ResultData rdtFromguidRdt(String guidRdt)
	{
		ResultData rdt = null;
		try {
			rdt = selectOne("ResultGuid = @1", Collections.singletonList(guidRdt));
		} catch (Exception e) {
			LOG.error("Error finding ResultData with id: " + guidRdt, e);
		}
		return rdt;
	}

	/**
	 * Gets a Count corresponding to the specified Sql Query.
	 *
	 * @param sqcWhere the Sql Where Clause
	 * @param oa the parameters of the where clause
	 * @return the count of ResultDatas satisfying the specified query.
	 */
	public int crdtFromSqcWhere(String sqcWhere, Object... oa) {
		String sql = "SELECT COUNT(*) FROM " + DS_V18.ResultDataList.tabd.tabn + " WHERE " + sqcWhere;
		List<Object[]> rgo = dbconGet().query(sql, oa);
		// COUNT(*) arrives as a Long and is narrowed to int.
		return (int) (long) (Long) rgo.get(0)[0];
	}

	/**
	 * Deletes all RFSED ResultDatas whose sent date is older than the configured lifetime (in seconds).
	 */
	public void deleteOldResults() {

		int lifeTime = ConfigurationService.getInstance().getValueOrDefault("SynchModule.OldResultLifeTime", Integer.class, DEFAULT_SYNC_OLD_RESULT_LIFETIME);
		Sertman sertman = Sertman.getInstance();
		Dto dtoNow = sertman.dtoNow();
		// The cutoff is now minus the lifetime, in the same offset as now. With 86400 s it is
		// 86,400,000 ms earlier. The 1000L keeps the product in long; int arithmetic would
		// overflow above 2,147,483 s.
		Dto dtoLifeTime = Dto.dtoFromDtlofst(new Date(dtoNow.dtlGet().getTime() - lifeTime * 1000L), dtoNow.ofstGet());
		try {
			// datetime() is applied to both sides so stored values are compared as dates, not as
			// raw strings. Each match goes through deleteResultById so its photos are removed too.
			// Only Erdb is caught; it is logged and reported.
			List<Object[]> rgoIds = dbconGet().query("SELECT `" + DS_V18.ResultDataList.coldId.coln + "` FROM " + getTableName() + " WHERE `" + DS_V18.ResultDataList.coldSubmitted.coln + "` = @1 AND datetime(`" + DS_V18.ResultDataList.coldSentDate.coln + "`) < datetime(@2)", ResultData.Krdtsub.RFSED, MobileDeviceAPI.getInstance().getDateHelper().stFromDto(dtoLifeTime));
			for (Object[] rgoId : rgoIds) {
				int resultId = (int) (long) (Long) rgoId[0];
				deleteResultById(resultId);
			}
		} catch (Erdb erdb) {
			LOG.error("Could not delete old results", erdb);
			MobileDeviceAPI.getInstance().sendReportNotARealCrash(erdb, "old result delete failed");
		}
	}

	/**
	 * Gets the count of ResultDatas that are submitted or only partially sent.
	 *
	 * @return the count of all not yet fully sent ResultData entities
	 */
	public int crdtUnsent() {
		return crdtFromSqcWhere("Submitted IN (@1,@2)", ResultData.Krdtsub.SUBMITTED, ResultData.Krdtsub.SENT_PARTIALLY);
	}

	/**
	 * Are there any Results Pending. Meaning submitted or partially sent, without delayed synch.
	 *
	 * @return true, if any pending results exist
	 */
	public boolean hasPendingResults() {
		return cPendingResults() > 0;
	}

	/**
	 * Gets the count of Results Pending. Meaning submitted or partially sent, without delayed synch.
	 *
	 * @return the count of pending results
	 */
	public int cPendingResults() {
		// Unlike crdtUnsent, results flagged for delayed synch are not counted.
		return crdtFromSqcWhere("Submitted IN (@1,@2) AND DelayedSynchNeeded = @3",
				ResultData.Krdtsub.SUBMITTED,
				ResultData.Krdtsub.SENT_PARTIALLY,
				Boolean.FALSE);
	}

	/**
	 * Gets a list of result guids which have been sent.
	 *
	 * @return the guids of the sent results
	 */
	public List<String> rgstGuidSent() {
		List<String> rgstGuidResults = new Vector<>();
		String sql = "SELECT " +  DS_V18.ResultDataList.coldResultGuid.coln+ " FROM " + DS_V18.ResultDataList.tabd.tabn + " WHERE " +  DS_V18.ResultDataList.coldSubmitted.coln + " = @1";
		List<Object[]> rgo = dbconGet().query(sql, ResultData.Krdtsub.SENT);
		for(Object[] objects : rgo){
			String guidRdt = (String) objects[0];
			rgstGuidResults.add(guidRdt);
		}
		return rgstGuidResults;
	}

	/**
	 * Sets all ResultDatas to RFSED whose guid belongs to a Bito of kind SYNC.
	 */
	public void propagateRfsed()
	{
		// A single statement marks every result whose guid appears in a Bito row of kind SYNC.
		String sql = "UPDATE " + getTableName() + " SET " + DS_V18.ResultDataList.coldSubmitted.coln + "= @1 WHERE " + DS_V18.ResultDataList.coldResultGuid.coln + " IN (SELECT " + DS_V18.Bito.coldGuidRdt.coln + " FROM " + DS_V18.Bito.tabd.tabn + " WHERE " + DS_V18.Bito.coldKbito.coln + " = @2)";
		dbconGet().exec(sql, ResultData.Krdtsub.RFSED, Kbito.SYNC);
	}

}
