package com.quanonia.core.sync.logic;

import com.quanonia.android.login.Parman;
import com.quanonia.core.config.ConfigEventArgs;
import com.quanonia.core.config.ConfigurationService;
import com.quanonia.core.sync.SyncService;
import com.quanonia.core.tasks.execution.EventId;
import com.quanonia.core.tasks.execution.IScheduledTask;
import com.quanonia.core.tasks.execution.Kwase;
import com.quanonia.core.tasks.execution.Scheduler;
import com.quanonia.core.tasks.execution.SystemEvent;
import com.quanonia.core.time.Sertman;
import com.quanonia.core.tools.events.EventArgs;
import com.quanonia.core.tools.events.IEventListener;

import java.util.Date;

/**
 * This class takes care of the scheduling of full-synch in the background. It keeps track of the last
 * synch-time, and it's derived from config.
 */
public class AutoSyncTask implements IScheduledTask, IEventListener {

	/**
	 * Default full-synch interval in seconds: 24 * 3600 = 86400, one day.
	 */
	private static final long FULL_SYNCH_DEFAULT_SEC = 24 * 3600;

	private static AutoSyncTask singletonInstance;

	private long m_msecSynchTime;

	private final EventId autoSynchEventId = EventId.newTimer("AutoSyncTask");


	private AutoSyncTask() {
		ConfigurationService.getInstance().getOnConfigChanged().subscribe(this);
		calcSyncTime();
	}



	/**
	 * Creates the singleton instance, and starts its timer in the Scheduler.
	 */
	public static void createInstance() {
		singletonInstance = new AutoSyncTask();
	}



	/**
	 * @return The singleton instance.
	 */
	public static AutoSyncTask getInstance() {
		return singletonInstance;
	}


	/**
	 * Gets the timer value from config.
	 * If the last "full synch" was too long ago, the timer is set so it gets executed as soon as possible.
	 */
	private void calcSyncTime() {
		// The config value is in seconds, so it becomes ms here; the default gives 86,400,000 ms.
		m_msecSynchTime = 1000L * ConfigurationService.getInstance().getValueOrDefault(
				"SynchModule.AutoSynchCompleteInterval", Long.class, FULL_SYNCH_DEFAULT_SEC);

		long msecTimeoutUntilNextSynch = m_msecSynchTime;

		Date dtuLastRefMetaSynch = ConfigurationService.getInstance().getValueOrDefault("SynchModule.AutoLastRefMetaSynch", Date.class, new Date(0));
		// A zero time, the default, means no last synch is known, so the full interval is used
		// unchanged.
		if (dtuLastRefMetaSynch.getTime() > 0) {
			// Remaining time is last synch + interval - now. For example, with a 24 h interval and
			// the last synch 10 h ago, this gives 14 h.
			msecTimeoutUntilNextSynch = dtuLastRefMetaSynch.getTime() + m_msecSynchTime - Sertman.getInstance().dtuNow().getTime();
			// An overdue synch gives a negative value, which is clamped to 0 so the timer fires as
			// soon as possible.
			if (msecTimeoutUntilNextSynch <= 0) {
				msecTimeoutUntilNextSynch = 0;
			}
		}

		resetTimer(msecTimeoutUntilNextSynch);
	}



	/**
	 * Resets the timer - it starts over.
	 */
	public void resetTimer() {
		// Starts again with the full interval, not with the remainder measured from the last
		// synch.
		resetTimer(m_msecSynchTime);
	}



	/**
	 * Resets the timer for the given amount of time.
	 * @param msecGoalTime timeout.
	 */
	private void resetTimer(long msecGoalTime) {
		Scheduler.getInstance().startTimer(this, msecGoalTime, Kwase.SYNC, 1, autoSynchEventId);
	}



	/**
	 * Reacts to the timer event, starts synch.
	 * @param eSysEvent The event that triggered the handler.
	 */
	@Override
	public void scheduledEventHandler(SystemEvent eSysEvent) {
		startFullSync();
	}



	/**
	 * Is to get called by Scheduler. It starts a full synch if the device is paired.
	 */
	private static void startFullSync() {
		// When not paired, the timer event does nothing and no new timer is started here.
		if (Parman.getInstance().kparGet().fPaired()) {
			SyncService.getInstance().pokeUpdate("automatic sync", Syc.Kpoke.Lewk);
		}
	}



	/**
	 * Handles incoming config changed event.
	 * @param objSender It's a ConfigurationService.
	 * @param eArgs     If it's our key, we recalc the config value.
	 */
	@Override
	public void eventHandler(Object objSender, EventArgs eArgs) {
		// Only a change to the interval key triggers a recalculation. A change to the last-synch
		// key does not.
		if (eArgs instanceof ConfigEventArgs &&
				((ConfigEventArgs) eArgs).getKey().equals("SynchModule.AutoSynchCompleteInterval")) {
			calcSyncTime();
		}
	}


}
