/*
 * Brings the app's SQLite database up to schema version 18, or builds a new version-18 database
 * from scratch. processFiles runs first and handles files on disk: it deletes the trace file and
 * renames the database file. updateDb reads the stored version and runs each later upgrade step
 * inside one dbcon.txx call, then stamps version 18. Steps before version 11 go through
 * DbconUpdateDbals, which records tables in __schema by the old Dbals alias; from the 10→11 step
 * on, the normal connection is used. Failures are rethrown as Erupd.
 */
package com.quanonia.core.updates;

import com.quanonia.android.login.Klogout;
import com.quanonia.android.login.Kpar;
import com.quanonia.android.login.Kwipe;
import com.quanonia.android.mobildeviceapi.AndroidDbcon;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.dal.DataAccessLayer;
import com.quanonia.core.dal.DataAccessLayer.Cold;
import com.quanonia.core.dal.DataAccessLayer.Tabd;
import com.quanonia.core.dal.IDbcon;
import com.quanonia.core.dal.Kdb;
import com.quanonia.core.dal.Txm;
import com.quanonia.core.dal.controllers.AttachmentController;
import com.quanonia.core.dal.entities.ResultData;
import com.quanonia.core.tools.Er;
import com.quanonia.core.tools.StringTool;

import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * updateDb, the 10→11 to 13→15 steps and the alias helpers are instance members because
 * DbconUpdateDbals is an inner class that calls dbalsFromKdb on the enclosing Cupd.
 */
public class Cupd
{
	private static final Logger LOG = MobileDeviceAPI.getInstance().getLogger(Cupd.class);

	/**
	 * A failure to delete the trace file is only logged. A failed rename is logged, reported and
	 * rethrown as Erupd, so the caller cannot continue under the old file name.
	 */
	public static void processFiles(DataAccessLayer dal)
	{
		// Remove the old trace file
		try
		{
			Upifile.remove(MobileDeviceAPI.getInstance().getProduct().getAttachmentPath() + "/traceout.txt");
		}
		catch (Throwable e)
		{
			LOG.error("Could not delete old traceout.txt", e);
		}

		try
		{
			dal.moveDbFile("Quanonia", "Quanonia.db");
		}
		catch (Throwable e)
		{
			LOG.error("Could not rename database file Quanonia to Quanonia.db", e);
			MobileDeviceAPI.getInstance().sendReportNotARealCrash(e, null);
			throw new Erupd("Could not rename database file Quanonia to Quanonia.db", e);
		}
	}

	/**
	 * Upgrades the database step by step to the current version.
	 */
	public boolean updateDb(final DataAccessLayer dal, final IDbcon dbcon)
	{
		// Returns true only when the 17→18 step ran, which drops and recreates ResultTrackDataList
		// and so discards its rows. With a stored version of 18 it returns false.
		try
		{
			return dbcon.txx(new Txm.Txc2<Boolean>()
			{
				@Override
				public Boolean execute(IDbcon dbcon)
				{
					// The cast requires dbcon to be an AndroidDbcon; any other type throws
					// ClassCastException, which the catch below turns into Erupd.
					DbconUpdateDbals dbconUpdate = new DbconUpdateDbals((AndroidDbcon) dbcon);

					// Verify that the update is possible
					int verDbv = dal.verDbGet(dbcon);
					// Version 14 must be rejected here because the switch has no case 14. Without
					// this check it would fall to default, run no step and still be stamped 18.
					if (verDbv > 18) {
						throw new Er("Db version " + verDbv + " is larger then current DS version 18");
					}
					if (verDbv == 14) {
						throw new Er("Cannot upgrade from deprecated verDB " + verDbv);
					}

					LOG.debug("DB version: " + verDbv);

					boolean fDatOverwritten = false;

					// The cases deliberately have no break, so each step runs and then falls into
					// every later one. Example: stored version 9 runs 9→10, 10→11 and so on
					// through 17→18. Version 2 enters at case 0, and version 18 reaches default
					// and runs nothing.
					switch (dal.verDbGet(dbcon))
					{
						case 0:
						case 2:
							Cupd.upgrade_0_1_S4(dbconUpdate); // this upgrades to version 1
							// no break;
						case 1:
							Cupd.upgrade_1_3_S9(dbconUpdate); // this upgrades to version 3
						case 3:
							Cupd.upgrade_3_4_S10(dbconUpdate);
						case 4:
							Cupd.upgrade_4_5_S10(dbconUpdate);
						case 5:
							Cupd.upgrade_5_6_S11(dbconUpdate);
						case 6:
							Cupd.upgrade_6_7_S11(dbconUpdate);
						case 7:
							Cupd.upgrade_7_8_S11(dbconUpdate);
						case 8:
							Cupd.upgrade_8_9_S12(dbconUpdate);
						case 9:
							Cupd.upgrade_9_10_S13(dbconUpdate);
						case 10:
							upgrade_10_11_S14(dbconUpdate, dbcon);
						case 11:
							upgrade_11_12_S15(dbcon);
						case 12:
							upgrade_12_13_S16(dbcon);
						case 13:
							upgrade_13_15_S16HF1(dbcon);
						case 15:
							Cupd.upgrade_15_16_S17(dbcon);
						case 16:
							Cupd.upgrade_16_17_S34(dbcon);
						case 17:
							// Set before the step runs, so it is true for every start version from
							// 0 to 17 that reaches this case.
							fDatOverwritten = true;
							Cupd.upgrade_17_18_S37(dbcon);
						default:
							break;
					}

					// set current version number
					dal.setDbver(dbcon, 18);

					LOG.debug("DB version after upgrades: " + 18);

					return fDatOverwritten;
				}
			}).booleanValue();
		}
		catch (Exception e)
		{
			// The diagnostic text from CupdErrorHandling is logged, then reported together with
			// the last user, and the cause is rethrown wrapped in Erupd.
			String st = CupdErrorHandling.dpsGet(dbcon);
			LOG.error(st);
			MobileDeviceAPI.getInstance().sendReportNotARealCrash(e, CupdErrorHandling.stLastUserGet(dbcon) + "\n" + st);
			throw new Erupd("Error updating database", e);
		}
	}

	/**
	 * update from 0 (or 2) to 1
	 */
	private static void upgrade_0_1_S4(IDbcon dbconUpdate)
	{
		// The schema table comes first because DbconUpdateDbals.createTable and updateSchema both
		// write rows into __schema.
		dbconUpdate.createTable(DS_V1.Schema.tabd);
		// The custom statement keeps one row per TableName with its highest TableVersion. Example:
		// rows (A, 2) and (A, 5) become (A, 5).
		Upitab.migrate(dbconUpdate, DS_V0.VersionInfoList.tabd, DS_V1.VersionInfoList.tabd, false,
				Upitab.sql("INSERT INTO $TABN_NEW SELECT TableName, MAX(TableVersion) FROM $TABN_OLD GROUP BY TableName"));

		// Date columns are converted from millis or text to dates
		Upitab.migrate(dbconUpdate, DS_V0.AssignmentDataList.tabd, DS_V1.AssignmentDataList.tabd, true,
				Upitab.convert_col(DS_V1.AssignmentDataList.coldStartDate.coln, arg ->
				{
					// Date values are kept as they are. A Long is read as epoch milliseconds, so
					// 0L becomes 1970-01-01 UTC. An empty string becomes null, and other strings
					// go to the date helper. Any other non-null type throws ClassCastException,
					// which aborts the whole upgrade.
					if (arg instanceof Date)
						return arg;
					if (arg instanceof Long)
						return new Date((Long) arg);
					if (arg instanceof String)
					{
						if (arg.equals(""))
							return null;
						return MobileDeviceAPI.getInstance().getDateHelper().parse_Chewbacca((String) arg);
					}
					if (arg != null)
						throw new ClassCastException();
					return null;
				}),
				Upitab.convert_col(DS_V1.AssignmentDataList.coldEndDate.coln, arg ->
				{
					// Same conversion as for the start date.
					if (arg instanceof Date)
						return arg;
					if (arg instanceof Long)
						return new Date((Long) arg);
					if (arg instanceof String)
					{
						if (arg.equals(""))
							return null;
						return MobileDeviceAPI.getInstance().getDateHelper().parse_Chewbacca((String) arg);
					}
					if (arg != null)
						throw new ClassCastException();
					return null;
				}));
		Upitab.migrate(dbconUpdate, DS_V0.FormList.tabd, DS_V1.FormList.tabd, true);
		// Every migrated MetaDataList row gets Status 0.
		Upitab.migrate(dbconUpdate, DS_V0.MetaDataList.tabd, DS_V1.MetaDataList.tabd, true,
				Upitab.set_col(DS_V1.MetaDataList.coldStatus.coln, 0));
		// The map entry pairs ResultData with DraftData through an identity function, so the
		// values pass through unchanged.
		Upitab.migrate(dbconUpdate, DS_V0.ResultDataList.tabd, DS_V1.ResultDataList.tabd, true,
				Upitab.convert_col(DS_V1.ResultDataList.coldLastModified.coln, arg ->
				{
					// Same date conversion as in AssignmentDataList.
					if (arg instanceof Date)
						return arg;
					if (arg instanceof Long)
						return new Date((Long) arg);
					if (arg instanceof String)
					{
						if (arg.equals(""))
							return null;
						return MobileDeviceAPI.getInstance().getDateHelper().parse_Chewbacca((String) arg);
					}
					if (arg != null)
						throw new ClassCastException();
					return null;
				}),
				Upitab.convert_col(DS_V1.ResultDataList.coldSentDate.coln, arg ->
				{
					// Same date conversion for the sent date.
					if (arg instanceof Date)
						return arg;
					if (arg instanceof Long)
						return new Date((Long) arg);
					if (arg instanceof String)
					{
						if (arg.equals(""))
							return null;
						return MobileDeviceAPI.getInstance().getDateHelper().parse_Chewbacca((String) arg);
					}
					if (arg != null)
						throw new ClassCastException();
					return null;
				}),
				Upitab.map(DS_V1.ResultDataList.coldResultData.coln, DS_V1.ResultDataList.coldDraftData.coln, arg -> arg));
		Upitab.migrate(dbconUpdate, DS_V0.ResultTrackDataList.tabd, DS_V1.ResultTrackDataList.tabd, true,
				Upitab.convert_col(DS_V1.ResultTrackDataList.coldLastModified.coln, arg ->
				{
					// Same date conversion for track data.
					if (arg instanceof Date)
						return arg;
					if (arg instanceof Long)
						return new Date((Long) arg);
					if (arg instanceof String)
					{
						if (arg.equals(""))
							return null;
						return MobileDeviceAPI.getInstance().getDateHelper().parse_Chewbacca((String) arg);
					}
					if (arg != null)
						throw new ClassCastException();
					return null;
				}));
		Upitab.migrate(dbconUpdate, DS_V0.VersionInfoList.tabd, DS_V1.VersionInfoList.tabd, true);
		Upitab.migrate(dbconUpdate, DS_V0.MobileClientConfigurationAttachment.tabd, DS_V1.MobileClientConfigurationAttachment.tabd, true);

		Upitab.migrate(dbconUpdate, DS_V0.ColumnDefList.tabd, DS_V1.ColumnDefList.tabd, true);

		// Create missing tables, register existing ones in the schema
		for (int i = 0; i < DS_V1.rgtabd.length; ++i)
		{
			// A missing table is created, and createTable also registers it. A table that already
			// exists is only written into __schema.
			DataAccessLayer.Tabd tabd = DS_V1.rgtabd[i];
			if (!dbconUpdate.fTabExists(tabd))
			{
				dbconUpdate.createTable(tabd);
				continue;
			}
			dbconUpdate.updateSchema(null, tabd);
		}
		// remove old reference table data
		List rgrow = dbconUpdate.query("select name from sqlite_master where name like 'Reference_%' AND type='table'");
		// Each Reference_ table in the main database is dropped along with its VersionInfoList
		// row. The name is quoted with backticks because it comes straight from sqlite_master.
		for (int i = 0; i < rgrow.size(); ++i)
		{
			Object[] row = (Object[]) rgrow.get(i);
			String tabn = (String) row[0];
			dbconUpdate.exec("drop table `" + tabn + "`");
			dbconUpdate.exec("delete from " + DS_V0.VersionInfoList.tabd.tabn + " where " + DS_V0.VersionInfoList.coldTableName.coln + "=?", tabn);
		}

		// handle configuration item "SynchModule.AutoLastRefMetaSynch"
		dbconUpdate.exec("DELETE FROM `" + DS_V1.MobileClientConfigurations.tabd.tabn + "` "
				+ "WHERE `" + DS_V1.MobileClientConfigurations.coldId.coln + "` = 'SynchModule.AutoLastRefMetaSynch'");
	}

	/**
	 * update from 1 to 3
	 */
	private static void upgrade_1_3_S9(IDbcon dbconUpdate)
	{
		LOG.debug("upgrade_1_3");

		// These three configuration values are converted by Upidate before the date columns are.
		Upidate.convertConfigLongToDtu(dbconUpdate, "SynchModule.AutoLastRefMetaSynch");
		Upidate.convertConfigLongToDtu(dbconUpdate, "SynchModule.AutoLastResultSynch");
		Upidate.convertConfigLongToDtu(dbconUpdate, "LoginModule.LastServerConnection");

		Upidate.convertDtlToDto(dbconUpdate, DS_V3.ResultDataList.tabd.tabn, DS_V3.ResultDataList.coldId.coln, DS_V3.ResultDataList.coldLastModified.coln);
		Upidate.convertDtlToDto(dbconUpdate, DS_V3.ResultDataList.tabd.tabn, DS_V3.ResultDataList.coldId.coln, DS_V3.ResultDataList.coldSentDate.coln);
		Upidate.convertDtlToDto(dbconUpdate, DS_V3.ResultTrackDataList.tabd.tabn, DS_V3.ResultTrackDataList.coldId.coln, DS_V3.ResultTrackDataList.coldLastModified.coln);

		// The filter limits date conversion in ResultData and DraftData to results whose Submitted
		// value is neither SENT nor SENT_PARTIALLY. Track data is converted without a filter
		// (null).
		String sqc_x = "`" + DS_V3.ResultDataList.coldSubmitted.coln + "` NOT IN (" + ResultData.Krdtsub.SENT.getId() + ", " + ResultData.Krdtsub.SENT_PARTIALLY.getId() + ")";
		Upidate.convertDatesInResult(dbconUpdate, DS_V3.ResultDataList.tabd.tabn, DS_V3.ResultDataList.coldId.coln, DS_V3.ResultDataList.coldResultData.coln, sqc_x);
		Upidate.convertDatesInResult(dbconUpdate, DS_V3.ResultDataList.tabd.tabn, DS_V3.ResultDataList.coldId.coln, DS_V3.ResultDataList.coldDraftData.coln, sqc_x);
		Upidate.convertDatesInResult(dbconUpdate, DS_V3.ResultTrackDataList.tabd.tabn, DS_V3.ResultTrackDataList.coldId.coln, DS_V3.ResultTrackDataList.coldResultData.coln, null);
	}

	/**
	 * update from 3 to 4
	 */
	private static void upgrade_3_4_S10(IDbcon dbconUpdate)
	{
		LOG.debug("upgrade_3_4");

		// tabdOld is null here, so no __schema rows are deleted first; the new column rows are
		// written with INSERT OR REPLACE.
		Upitab.migrate(dbconUpdate, DS_V3.ResultDataList.tabd, DS_V4.ResultDataList.tabd, true);
		dbconUpdate.updateSchema(null, DS_V4.ResultDataList.tabd);

		dbconUpdate.createTable(DS_V4.Rfsr.tabd);


		// move the reference tables from the static db to the refdata db
		List rgrow = dbconUpdate.query("select name, sql from static.sqlite_master where name like 'Reference_%' AND type='table'");

		// The steps must run in this order: create in refdata, copy the rows, then drop from
		// static, so no data is lost before the copy. replaceAll swaps every occurrence of the
		// name, turning CREATE TABLE Reference_X (...) into CREATE TABLE refdata.Reference_X
		// (...).
		for (int i = 0; i < rgrow.size(); ++i) {
			Object[] row = (Object[]) rgrow.get(i);
			String tabn = (String) row[0];
			String sql = (String) row[1];
			String tabdParentStatic = "static." + tabn;
			String tabdParentRefdata = "refdata." + tabn;

			// create table in refdata
			sql = StringTool.replaceAll(sql, tabn, tabdParentRefdata);
			dbconUpdate.exec(sql);

			// move data over from static to refdata
			dbconUpdate.exec("insert into " + tabdParentRefdata + " select * from " + tabdParentStatic);

			// drop table in static
			dbconUpdate.exec("drop table " + tabdParentStatic);
		}
	}

	/**
	 * update from 4 to 5
	 */
	private static void upgrade_4_5_S10(IDbcon dbconUpdate)
	{
		LOG.debug("upgrade_4_5");

		// Same copy-then-register pattern as in the 3→4 step.
		Upitab.migrate(dbconUpdate, DS_V4.ResultDataList.tabd, DS_V5.ResultDataList.tabd, true);
		dbconUpdate.updateSchema(null, DS_V5.ResultDataList.tabd);
	}

	/**
	 * Only logs, so version 5 still has a step in the switch chain.
	 */
	private static void upgrade_5_6_S11(IDbcon dbconUpdate)
	{
		LOG.debug("upgrade_5_6");
	}

	/**
	 * update from 6 to 7
	 */
	private static void upgrade_6_7_S11(IDbcon dbconUpdate)
	{
		LOG.debug("upgrade_6_7");

		dbconUpdate.createTable(DS_V7.Evir.tabd);
	}

	/**
	 * update from 7 to 8
	 */
	private static void upgrade_7_8_S11(IDbcon dbconUpdate)
	{
		LOG.debug("upgrade_7_8");

		// Rebuilds each attachment row with the result's ResultGuid in place of ResultId through a
		// LEFT JOIN. Example: ResultId 7 with a result row whose Id is 7 gets that row's guid,
		// while ResultId 99 with no matching row gets 'N/A'.
		String sql = "INSERT INTO $TABN_NEW"
			+ " SELECT a." + DS_V7.AttachmentList.coldId.coln
			+ ", a." + DS_V7.AttachmentList.coldAttachmentGuid.coln
			+ ", a." + DS_V7.AttachmentList.coldCheckSum.coln
			+ ", a." + DS_V7.AttachmentList.coldAttachmentType.coln
			+ ", COALESCE(r." + DS_V7.ResultDataList.coldResultGuid.coln + ", 'N/A')"
				+ " FROM $TABN_OLD a LEFT JOIN " + DS_V7.ResultDataList.tabd.tabn + " r ON a." + DS_V7.AttachmentList.coldResultId.coln + "=r." + DS_V7.ResultDataList.coldId.coln;
		Upitab.Stmsqc stmsqc = new Upitab.Stmsqc(sql);
		Upitab.migrate(dbconUpdate, DS_V7.AttachmentList.tabd, DS_V8.AttachmentList.tabd, false, stmsqc);
		// Passing the old tabd deletes its __schema rows before the new layout is written.
		dbconUpdate.updateSchema(DS_V7.AttachmentList.tabd, DS_V8.AttachmentList.tabd);
	}

	/**
	 * update from 8 to 9
	 */
	private static void upgrade_8_9_S12(IDbcon dbconUpdate)
	{
		LOG.debug("upgrade_8_9");

		dbconUpdate.createTable(DS_V9.Updrs.tabd);
		dbconUpdate.createTable(DS_V9.Updpac.tabd);
	}

	/**
	 * update from 9 to 10
	 */
	private static void upgrade_9_10_S13(IDbcon dbconUpdate)
	{
		LOG.debug("upgrade_9_10");

		// in the reference tables convert all comma decimal seps to periods...
		List<Object[]> rgrow = dbconUpdate.query(
			"SELECT " + DS_V9.Schema.coldTabn.coln + ", " + DS_V9.Schema.coldColn.coln
			+ " FROM " + DS_V9.Schema.tabd.tabn
			+ " WHERE " + DS_V9.Schema.coldTabn.coln + " LIKE 'Reference_%'"
			+ " AND " + DS_V9.Schema.coldTypn.coln + " = 'Double'");
		// For every Double column that __schema lists for a Reference_ table, commas become
		// periods and the value is cast to REAL, e.g. '3,5' becomes 3.5.
		for (Object[] row : rgrow) {
			String tabn = (String) row[0];
			String coln = (String) row[1];
			dbconUpdate.exec("UPDATE " + tabn + " SET " + coln + " = CAST(REPLACE(" + coln + ", ',', '.') AS REAL)");
		}

		Upitab.migrate(dbconUpdate, DS_V9.Rfsr.tabd, DS_V10.Rfsr.tabd, true);
		dbconUpdate.updateSchema(DS_V9.Rfsr.tabd, DS_V10.Rfsr.tabd);
	}

	/**
	 * convert Kdb to the Dbals that is used until version 11.
	 */
	private String dbalsFromKdb(Kdb kdb)
	{
		// Any other kdb throws IllegalArgumentException, so createTable and updateSchema in
		// DbconUpdateDbals fail for tables outside these three aliases.
		switch (kdb) {
			case Fova: return "static";
			case Rtab: return "refdata";
			case Rece: return "main";
			default: throw new IllegalArgumentException();
		}
	}

	/**
	 * convert the Dbals that is used until version 11 to Kdb.
	 */
	private Kdb kdbFromDbals(String dbals)
	{
		// An unknown alias throws with the alias in the message, and a null alias fails on equals.
		// Either way the 10→11 upgrade aborts.
		if (dbals.equals("static"))
			return Kdb.Fova;
		else if (dbals.equals("main"))
			return Kdb.Rece;
		else if (dbals.equals("refdata"))
			return Kdb.Rtab;
		else
			throw new IllegalArgumentException("Cannot convert dbals '" + dbals + "' to kdb");
	}

	private void upgrade_10_11_S14(DbconUpdateDbals dbconUpdate, IDbcon dbconApi)
	{
		// Only the __schema migration still goes through the Dbals wrapper. After it, __schema has
		// a Kdb column, so every later call uses dbconApi. The convert_col turns each copied alias
		// into a kdb string, e.g. 'static' into Kdb.Fova.stkdbGet().
		LOG.debug("upgrade_10_11_S14");

		// Change the Dbals column to Kdb and drop the rows describing __schema itself
		Upitab.migrate(dbconUpdate,
				DS_V10.Schema.tabd,
				DS_V11.Schema.tabd,
				false,
				new Upitab.Stmsqc("INSERT INTO $TABN_NEW (Kdb, Tabn, Coln, Typn, fPk, Icol, fNotNull) SELECT Dbals, Tabn, Coln, Typn, fPk, Icol, fNotNull FROM $TABN_OLD WHERE Tabn <> '__schema'"),
				Upitab.convert_col(DS_V11.Schema.coldKdb.coln, arg -> kdbFromDbals((String) arg).stkdbGet()));

		// Recreate the FormList table
		dbconApi.dropTable(DS_V10.FormList.tabd.tabn);
		// The table is recreated empty, so its earlier rows are not kept.
		dbconApi.createTable(DS_V11.FormList.tabd);

		// Every assignment row gets Status 1.
		dbconApi.exec("UPDATE " + DS_V11.AssignmentDataList.tabd.tabn + " SET " + DS_V11.AssignmentDataList.coldStatus.coln + " = 1");

		// delete version infos of the assignment and form lists
		dbconApi.exec("DELETE FROM " + DS_V11.VersionInfoList.tabd.tabn
					+ " WHERE LOWER(" + DS_V0.VersionInfoList.coldTableName.coln + ") IN ('assignmentdatalist', 'formlist')");

		// reset the time of the last ref/meta sync to 1971
		dbconApi.exec("UPDATE " + DS_V11.MobileClientConfigurations.tabd.tabn
				+ " SET " + DS_V11.MobileClientConfigurations.coldValue.coln + " = '1971-01-01T00:00:00.000Z'"
				+ " WHERE " + DS_V11.MobileClientConfigurations.coldId.coln + " = ?", "SynchModule.AutoLastRefMetaSynch");

		// Migrate result data list table
		Upitab.migrate(dbconApi, DS_V10.ResultDataList.tabd, DS_V11.ResultDataList.tabd, true);
		dbconApi.updateSchema(DS_V10.ResultDataList.tabd, DS_V11.ResultDataList.tabd);

		// Migrate formsource references, keeping one row per Id and IdMetadata
		List rgrow = dbconApi.query("SELECT " + DS_V10.Rfsr.coldId.coln
					+ ", " + DS_V10.Rfsr.coldIdMetadata.coln
					+ ", " + DS_V10.Rfsr.coldRfsil.coln
					+ ", " + DS_V10.Rfsr.coldStName.coln
					+ " FROM " + DS_V10.Rfsr.tabd.tabn
					+ " GROUP BY " + DS_V10.Rfsr.coldId.coln
					+ ", " + DS_V10.Rfsr.coldIdMetadata.coln
					+ " HAVING COUNT(*) > 1");
		// For each (Id, IdMetadata) pair that occurs more than once, all its rows are deleted and
		// one row is reinserted from the grouped values, which SQLite takes from one row of the
		// group. Example: (5, 9, a, x) and (5, 9, b, y) leave a single row for (5, 9). The @1 to
		// @4 markers bind to row[0] through row[3].
		for (Object[] row : (List<Object[]>) rgrow)
		{
			dbconApi.exec("DELETE FROM " + DS_V10.Rfsr.tabd.tabn + " WHERE " + DS_V10.Rfsr.coldId.coln + "=@1 AND " + DS_V10.Rfsr.coldIdMetadata.coln + "=@2", row[0], row[1]);
			dbconApi.exec("INSERT INTO " + DS_V10.Rfsr.tabd.tabn + "("
										 + DS_V10.Rfsr.coldId.coln
										 + ", " + DS_V10.Rfsr.coldIdMetadata.coln
										 + ", " + DS_V10.Rfsr.coldRfsil.coln
										 + ", " + DS_V10.Rfsr.coldStName.coln
										 + ") VALUES (@1, @2, @3,@4)", row);
		}
		Upitab.migrate(dbconApi, DS_V10.Rfsr.tabd, DS_V11.Rfsr.tabd, true);
		dbconApi.updateSchema(DS_V10.Rfsr.tabd, DS_V11.Rfsr.tabd);

		// Add Bito table
		dbconApi.createTable(DS_V11.Bito.tabd);
	}

	private void upgrade_11_12_S15(IDbcon dbconApi)
	{
		LOG.debug("upgrade_11_12_S15");

		// Two new tables, created in their kdb's database.
		dbconApi.createTable(DS_V12.Topr.tabd);
		dbconApi.createTable(DS_V12.Texrs.tabd);
	}

	private static void upgrade_12_13_S16(IDbcon dbconApi)
	{
		LOG.debug("upgrade_12_13");

		// drop duplicate entries
		dbconApi.exec(
			"DELETE FROM " + DS_V12.MobileClientConfigurationAttachment.tabd.tabn + " WHERE " + DS_V12.MobileClientConfigurationAttachment.coldId.coln + " NOT IN \t"
				+ "(SELECT MAX(" + DS_V12.MobileClientConfigurationAttachment.coldId.coln + ") FROM " + DS_V12.MobileClientConfigurationAttachment.tabd.tabn + " GROUP BY " + DS_V12.MobileClientConfigurationAttachment.coldAttachmentType.coln + ")");

		// After the delete, only the row with the highest Id is left for each AttachmentType (Ids
		// 3 and 8 of one type keep only 8), and that is what gets copied to the V13 layout.
		Upitab.migrate(dbconApi, DS_V12.MobileClientConfigurationAttachment.tabd, DS_V13.MobileClientConfigurationAttachment.tabd, true);
		dbconApi.updateSchema(DS_V12.MobileClientConfigurationAttachment.tabd, DS_V13.MobileClientConfigurationAttachment.tabd);

		// Gempac, Bamt and Rtab are new in this version; Rtab is filled by the 13→15 step.
		dbconApi.createTable(DS_V13.Gempac.tabd);
		dbconApi.createTable(DS_V13.Bamt.tabd);
		dbconApi.createTable(DS_V13.Rtab.tabd);

		// Copy FormList table and add the FAu column, set to false.
		Upitab.migrate(dbconApi, DS_V12.FormList.tabd, DS_V13.FormList.tabd, true, Upitab.set_col(DS_V13.FormList.coldFAu.coln, Boolean.FALSE));
		dbconApi.updateSchema(DS_V12.FormList.tabd, DS_V13.FormList.tabd);
	}

	private void upgrade_13_15_S16HF1(IDbcon dbconApi)
	{
		// Reference tables already listed in Rtab are skipped, so each refdata table ends up with
		// exactly one row, inserted with fHasSk false.
		LOG.debug("upgrade_13_15");

		// Register every reference table of refdata that is missing from the Rtab table
		List rgrow = dbconApi.query("select name from refdata.sqlite_master where name like 'Reference_%' AND type='table'");

		// Existing Rtab names are gathered into a Vector so the contains check below can run
		// against them.
		List grtabnFromDb = dbconApi.query("select tabn from " + DS_V13.Rtab.tabd.tabn);
		List rgtabn = new Vector();
		for(Object grow: grtabnFromDb)
			rgtabn.add(((Object[]) grow)[0]);

		for (int i = 0; i < rgrow.size(); ++i) {
			String tabn = (String) ((Object[]) rgrow.get(i))[0];

			if (!rgtabn.contains(tabn))
				dbconApi.exec("insert into  " + DS_V13.Rtab.tabd.tabn + " (tabn, fHasSk) values (?, ?)", tabn, false);
		}
	}

	private static void upgrade_15_16_S17(IDbcon dbconApi)
	{
		LOG.debug("upgrade_15_16");

		String stLastLogin = (String)dbconApi.queryScalar("SELECT " + DS_V13.MobileClientConfigurations.coldValue.coln + " FROM " + DS_V13.MobileClientConfigurations.tabd.tabn + " WHERE " + DS_V13.MobileClientConfigurations.coldId.coln + " = ?", "LoginModule.LastLogin");
		String stPasswordToken = (String)dbconApi.queryScalar("SELECT " + DS_V13.MobileClientConfigurations.coldValue.coln + " FROM " + DS_V13.MobileClientConfigurations.tabd.tabn + " WHERE " + DS_V13.MobileClientConfigurations.coldId.coln + " = ?", "LoginModule.PasswordToken");
		String stTzOffsetBefore = (String)dbconApi.queryScalar("SELECT " + DS_V13.MobileClientConfigurations.coldValue.coln + " FROM " + DS_V13.MobileClientConfigurations.tabd.tabn + " WHERE " + DS_V13.MobileClientConfigurations.coldId.coln + " = ?", "COMPANY_TZ_OFFSET_BEFORE");

		// A missing or empty LastLogin gives Unpaired. A login without both the password token and
		// the timezone offset gives LockedNsa. All three present gives Unlocked.
		Kpar kparStart;

		if (StringTool.isNullOrEmpty(stLastLogin)) {
			kparStart = Kpar.Unpaired;
		} else {
			if (StringTool.isNullOrEmpty(stPasswordToken) || StringTool.isNullOrEmpty(stTzOffsetBefore)) {
				kparStart = Kpar.LockedNsa;
			} else {
				kparStart = Kpar.Unlocked;
			}
		}

		dbconApi.exec(
				"INSERT INTO " + DS_V13.MobileClientConfigurations.tabd.tabn + " ("
					+ DS_V13.MobileClientConfigurations.coldId.coln + "," 
					+ DS_V13.MobileClientConfigurations.coldValue.coln + ") VALUES (?,?)",
				"Parman.Kpar", kparStart.kparn);

		// INSERT OR IGNORE keeps any value already stored under the key, which holds here and for
		// the two inserts below.
		dbconApi.exec(
					"INSERT OR IGNORE INTO " + DS_V13.MobileClientConfigurations.tabd.tabn + " ("
						+ DS_V13.MobileClientConfigurations.coldId.coln + "," 
						+ DS_V13.MobileClientConfigurations.coldValue.coln + ") VALUES (?,?)",
					"Parman.Kwipe", Kwipe.Opt.kcofnGet());

		// Counts as remembered only when the stored value is exactly "True"; a missing row or any
		// other text counts as false. That choice picks the Klogout value and whether TsfLwi gets
		// -1 or 3600.
		Boolean VofPswRemembered = "True".equals(
			dbconApi.queryScalar(
				"SELECT " + DS_V13.MobileClientConfigurations.coldValue.coln
				+ " FROM " + DS_V13.MobileClientConfigurations.tabd.tabn
				+ " WHERE " + DS_V13.MobileClientConfigurations.coldId.coln + " = ?", "LoginModule.PasswordRemembered"));

		dbconApi.exec(
				"INSERT OR IGNORE INTO " + DS_V13.MobileClientConfigurations.tabd.tabn + " ("
					+ DS_V13.MobileClientConfigurations.coldId.coln + "," 
					+ DS_V13.MobileClientConfigurations.coldValue.coln + ") VALUES (?,?)",
				"Parman.Klogout", VofPswRemembered ? Klogout.Exo.kcofnGet() : Klogout.Lck.kcofnGet());

		dbconApi.exec(
				"INSERT OR IGNORE INTO " + DS_V13.MobileClientConfigurations.tabd.tabn + " ("
					+ DS_V13.MobileClientConfigurations.coldId.coln + "," 
					+ DS_V13.MobileClientConfigurations.coldValue.coln + ") VALUES (?,?)",
				"Parman.TsfLwi", VofPswRemembered ? -1 : 3600);
	}

	private static void upgrade_16_17_S34(IDbcon dbconApi)
	{
		LOG.debug("upgrade_16_17");

		// Adds the Iconinf table.
		dbconApi.createTable(DS_V17.Iconinf.tabd);
	}

	private static void upgrade_17_18_S37(IDbcon dbconApi)
	{
		LOG.debug("upgrade_17_18");

		// Dropping before creating is what discards the track rows reported by updateDb's flag.
		dbconApi.dropTable(DS_V17.ResultTrackDataList.tabd.tabn);
		dbconApi.createTable(DS_V18.ResultTrackDataList.tabd);
	}

	public static void setupNewDb(final DataAccessLayer dal, final IDbcon dbcon)
	{
		// A new database never goes through the upgrade steps: it gets the schema table, every
		// current table and version 18 directly, inside one txx call. The 18 must match the
		// version updateDb stamps.
		try
		{
			dbcon.txx(new Txm.Txc() {
				@Override
				public void execute(IDbcon dbconTx)
				{
					dbconTx.createTable(DS_V18.Schema.tabd);

					// The package path is written out in full because the nested private class DS
					// hides com.quanonia.core.dal.DS inside Cupd.
					for (int i = 0; i < com.quanonia.core.dal.DS.rgtabd.length; ++i)
					{
						Tabd tabd = com.quanonia.core.dal.DS.rgtabd[i];
						dbconTx.createTable(tabd);
					}
					dal.setDbver(dbconTx, 18);
				}
			});
		}
		catch (Exception e)
		{
			// Unlike updateDb, this path wraps the error without logging or reporting it.
			throw new Cupd.Erupd("Error setting up new database", e);
		}
	}

	/*
	 * IDbcon used by the updates before version 11: the __schema table is written
	 * with the Dbals column and tables are created in the database alias of their kdb.
	 * Only the calls needed by the updates are supported.
	 */
	class DbconUpdateDbals implements IDbcon
	{
		/**
		 * Every supported call is passed on to this connection; only updateSchema and createTable
		 * add logic of their own.
		 */
		AndroidDbcon dbconUpdate;

		DbconUpdateDbals(AndroidDbcon dbconUpdate_)
		{
			// The wrapper is built per upgrade run inside the transaction callback of updateDb.
			this.dbconUpdate = dbconUpdate_;
		}

		/*
		 * Writes the __schema rows using the Dbals column
		 */
		public void updateSchema(Tabd tabdOld, Tabd tabdNew)
		{
			// The old rows are found by the old table's alias and name, so renamed or moved tables
			// lose their stale entries.
			if (tabdOld != null)
				dbconUpdate.exec("DELETE FROM __schema WHERE Dbals = ? AND Tabn = ?", dbalsFromKdb(tabdOld.kdb), tabdOld.tabn);

			// Writes one row per column, with Icol set to its position, so three columns get 0, 1
			// and 2. The values must follow __schema's column order: Dbals, Tabn, Coln, Typn, fPk,
			// Icol, fNotNull.
			for (int i = 0; i < tabdNew.rgcold.length; ++i)
			{
				Cold cold = tabdNew.rgcold[i];
				dbconUpdate.exec("INSERT OR REPLACE INTO __schema VALUES (?, ?, ?, ?, ?, ?, ?)",
					dbalsFromKdb(tabdNew.kdb), tabdNew.tabn, cold.coln, cold.typn, cold.fPrimaryKey, i, cold.fNotNull);
			}
		}

		public void createTable(Tabd tabd)
		{
			// An existing table only triggers a warning; its __schema rows are left untouched.
			if (fTabExists(tabd))
			{
				LOG.warn("Table already exists, not creating. Tabn: " + tabd.tabn);
				return;
			}

			StringBuilder sb = new StringBuilder(512);
			// Build create table sqc
			sb.append("CREATE TABLE ");
			// The table name is prefixed with its alias, e.g. a Fova table becomes static.Name.
			sb.append(dbalsFromKdb(tabd.kdb)).append(".").append(tabd.tabn);
			sb.append(" (");

			// With a single key column, each column definition may carry its own key clause (true
			// is passed). With two or more, false is passed and a trailing clause such as PRIMARY
			// KEY (A, B) is added instead.
			boolean fMultiplePrimaryKey = tabd.rgcoldPk().size() > 1;

			for (int i = 0; i < tabd.rgcold.length; ++i)
			{
				if (i != 0)
					sb.append(", ");
				Cold cold = tabd.rgcold[i];
				sb.append(dbconUpdate.sqcFromColdI_ForCupd(cold, !fMultiplePrimaryKey));
			}
			if (fMultiplePrimaryKey)
			{
				sb.append(", PRIMARY KEY (");
				for (int i = 0; i < tabd.rgcoldPk().size(); ++i)
				{
					if (i != 0)
						sb.append(", ");
					sb.append(tabd.rgcoldPk().get(i).coln);
				}
				sb.append(")");
			}
			sb.append(")");

			// The table is registered in __schema only after its CREATE statement succeeds.
			exec(sb.toString());

			updateSchema(null, tabd);
		}

		public List<Object[]> query(String sqc, Object... args)
		{
			// The following members pass calls straight through to the wrapped AndroidDbcon.
			return dbconUpdate.query(sqc, args);
		}
		public <T> T queryScalar(String sqc, Object... args)
		{
			return dbconUpdate.queryScalar(sqc, args);
		}
		public void exec(String sqc, Object... args)
		{
			dbconUpdate.exec(sqc, args);
		}
		public boolean fTabExists(Tabd tabd)
		{
			return dbconUpdate.fTabExists(tabd);
		}
		public void dropTable(String tabn)
		{
			dbconUpdate.dropTable(tabn);
		}

		// Not supported calls

		public AttachmentController attachmentmanGet() { throw new UnsupportedOperationException(); }
		/**
		 * These members throw UnsupportedOperationException, so an upgrade step that calls txx,
		 * insert or any other unlisted member on the wrapper aborts the update.
		 */
		public void lockForReadAndWrite(int cHandlerWait, Runnable rn) {throw new UnsupportedOperationException(); }
		public void txx(int cHandlerWait, Txm.Txc txc) {throw new UnsupportedOperationException(); }
		public void txx(Txm.Txc txc) {throw new UnsupportedOperationException(); }
		public <TResult> TResult txx(int cHandlerWait, Txm.Txc2<TResult> txc) {throw new UnsupportedOperationException(); }
		public <TResult> TResult txx(Txm.Txc2<TResult> txc) {throw new UnsupportedOperationException(); }
		public long insert(String sqc, Object... args) {throw new UnsupportedOperationException();}

		public String stDbconNameGet() { throw new UnsupportedOperationException(); }
		public boolean fOpen() { throw new UnsupportedOperationException(); }
		public void open() { throw new UnsupportedOperationException(); }
		public void createAndOpen()  { throw new UnsupportedOperationException(); }
		public void close() { throw new UnsupportedOperationException(); }
		public void createUniqueIndex(String stName, Tabd tabd, String[] rgcoln) { throw new UnsupportedOperationException(); }
		public void vacuum() { throw new UnsupportedOperationException(); }
		public boolean fInTransaction() { throw new UnsupportedOperationException(); }
		public void beginTransactionI() { throw new UnsupportedOperationException(); }
		public void commitTransactionI() { throw new UnsupportedOperationException(); }
		public void rollbackTransactionI() { throw new UnsupportedOperationException(); }
		public Tabd tabdGet(String tabn) { throw new UnsupportedOperationException(); }
	}

	/**
	 * Empty; inside Cupd its name hides com.quanonia.core.dal.DS.
	 */
	private class DS {}

	/**
	 * Erupd is thrown when a database update step fails.
	 */
	public static class Erupd extends Er
	{
		/**
		 * Package-private, so only code in this package can create it; the message and cause pass
		 * through to Er.
		 */
		Erupd(String message_, Throwable innerException_)
		{
			super(message_, innerException_);
		}
	}

}
