/*
 * Watches pending results whose waitingForGps flag is set and finishes them once a location is
 * available or their delayed submission has expired. A check runs at construction, on the
 * DELAYED_RESULT_SUBMITTED event, on each location change and when its own timer fires; all of
 * these reach scheduledEventHandler through the scheduler. Each check reads the waiting items from
 * the database, fills them with the latest valid location or else handles the expired ones, then
 * re-reads them. If any still wait, it restarts the timer and keeps listening for locations;
 * otherwise it stops listening. createInstance must run before getInstance returns a non-null
 * task.
 */
package com.quanonia.core.sync.logic;

import com.quanonia.core.customfields.ResultList;
import com.quanonia.core.customfields.ResultListItem;
import com.quanonia.core.dal.IDbcon;
import com.quanonia.core.location.ILocationListener;
import com.quanonia.core.location.LocationService;
import com.quanonia.core.location.Pncl;
import com.quanonia.core.tasks.execution.EventId;
import com.quanonia.core.tasks.execution.IScheduledTask;
import com.quanonia.core.tasks.execution.Kwase;
import com.quanonia.core.tasks.execution.Scheduler;
import com.quanonia.core.tasks.execution.SystemEvent;

import java.util.List;
import java.util.Vector;

/**
 * ~This task has the purpose to keep the given result item in know, and to check periodically
 * if a) we got coords, or 2) the coordinates have expired.
 */

public final class DelayedSubmissionTask implements IScheduledTask, ILocationListener {

	/**
	 * Stays null until createInstance is called.
	 */
	private static DelayedSubmissionTask instance;

	private final EventId eventid;

	private IDbcon dbconUi;


	private DelayedSubmissionTask(Scheduler scheduler, IDbcon db) {
		eventid = EventId.newTimer("DelayedSubmissionTask");
		this.dbconUi = db;

		// Makes scheduledEventHandler run on the SYNC queue whenever a delayed result is
		// submitted.
		scheduler.registerForSystemEvent(SystemEvent.DELAYED_RESULT_SUBMITTED, this, Kwase.SYNC);

		// Check for waiting results right away.
		scheduler.startTimer(this, 0, Kwase.SYNC, eventid);
	}



	/**
	 * Builds a new list on each call from the database's pending results, keeping only items with
	 * waitingForGps set and skipping any item the list already contains.
	 */
	private synchronized List<ResultListItem> rgresultlistitemGetWaiting() {

		ResultList resultList = new ResultList(dbconUi);

		List<ResultListItem> rgResultListItem = resultList.getPendingResults();
		List<ResultListItem> rgWaiting = new Vector<ResultListItem>();

		rgWaiting.clear();

		for (int iResult = 0; iResult < rgResultListItem.size(); ++iResult) {
			ResultListItem resultitem = rgResultListItem.get(iResult);
			if (!resultitem.waitingForGps) {
				continue;
			}
			if (rgWaiting.contains(resultitem)) {
				continue;
			}
			rgWaiting.add(resultitem);
		}
		return rgWaiting;
	}



	/**
	 * This task needs a :IDbcon and a :Scheduler; instantiate and use singleton ptr from now on.
	 * @param scheduler
	 * @param dbcon
	 */
	public static void createInstance(Scheduler scheduler, IDbcon dbcon) {
		instance = new DelayedSubmissionTask(scheduler, dbcon);
	}



	public static DelayedSubmissionTask getInstance() {
		return instance;
	}



	@Override
	synchronized public void scheduledEventHandler(SystemEvent eSysEvent) {

		// Stops any pending run of this task's timer first; the timer is started again below only
		// if results are still waiting.
		Scheduler.getInstance().stopTimer(eventid, Kwase.SYNC);

		List<ResultListItem> rgWaiting = rgresultlistitemGetWaiting();
		if (rgWaiting.isEmpty()) {
			// No result is waiting, so location updates are not needed.
			LocationService.getInstance(LocationService.Klocsrv.Form).stopListening(this);
			return;
		}

		// So, there are result (or results) that are waiting for location data.
		final Pncl latestLocation = LocationService.getInstance(LocationService.Klocsrv.Form).getLatestLocation();
		if (latestLocation.isValid()) {

			// If location is available, fill the waiting results with it.
			fillResultsWithLocation(rgWaiting, latestLocation);
		} else {

			// Update the results whose delayed submission has expired.
			updateExpiredResults(rgWaiting, latestLocation);
		}

		// Reads the waiting items again so the steps below see the state left by the fill or
		// expiry step.
		List<ResultListItem> rgstillWaitingAfterUpdate = rgresultlistitemGetWaiting();
		if (!rgstillWaitingAfterUpdate.isEmpty()) {
			// Starting at Long.MAX_VALUE lets the first item's value always win; with expirations
			// 5000 and 2000 the timer is set to 2000.
			long msecDelayGoal = Long.MAX_VALUE;
			for (int i = 0; i < rgstillWaitingAfterUpdate.size(); ++i) {
				ResultListItem result = rgstillWaitingAfterUpdate.get(i);
				long msecExpire = result.msecGetExpiration();

				msecDelayGoal = java.lang.Math.min(msecExpire, msecDelayGoal);
			}
			Scheduler.getInstance().startTimer(this, msecDelayGoal, Kwase.SYNC, eventid);
			LocationService.getInstance(LocationService.Klocsrv.Form).startListening(this);
		} else {
			LocationService.getInstance(LocationService.Klocsrv.Form).stopListening(this);
		}

	}



	@Override
	public void onLocationChanged(Pncl loc) {
		// A timeout of 0 runs scheduledEventHandler as soon as the scheduler gets to it, so new
		// coordinates are used at once.
		Scheduler.getInstance().startTimer(this, 0, Kwase.SYNC, eventid);
	}



	private synchronized static void fillResultsWithLocation(List<ResultListItem> rgWaiting, Pncl location) {

		for (int i = 0; i < rgWaiting.size(); ++i) {
			ResultListItem item = rgWaiting.get(i);

			item.updateGpsData_Chewbacca(location, /*fUpdateEvenIfNotExpired*/ false);

			// An item keeps waiting while the location it got is expired.
			item.waitingForGps = location.isExpired();
		}

		// Triggers RESULT_SUBMITTED and pokes a sync only if the location is still fresh and at
		// least one item was filled.
		final boolean fReadyForSync = (!location.isExpired() && !rgWaiting.isEmpty());
		if (fReadyForSync) {
			Scheduler.getInstance().triggerSystemEvent(SystemEvent.RESULT_SUBMITTED);
			Syc.poke("Delayed form submit", Syc.Kpoke.Lewk);
		}

	}



	/**
	 * Used when no valid location exists; only items whose delayed submission has expired get the
	 * invalid location, with fUpdateEvenIfNotExpired set to true.
	 */
	private synchronized static void updateExpiredResults(List<ResultListItem> rgWaiting, Pncl location) {
		boolean fReadyForSync = false;

		for (int i = 0; i < rgWaiting.size(); ++i) {
			ResultListItem item = rgWaiting.get(i);

			boolean result = item.isDelayedSubmissionExpired();

			if (result) {
				item.updateGpsData_Chewbacca(location, result);
			}

			// A single expired item is enough to trigger submission and a sync below.
			fReadyForSync |= result;
		}

		if (fReadyForSync) {
			Scheduler.getInstance().triggerSystemEvent(SystemEvent.RESULT_SUBMITTED);
			Syc.poke("Delayed form submit", Syc.Kpoke.Lewk);
		}
	}

}
