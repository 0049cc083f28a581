package com.quanonia.core.tasks.execution;

import android.content.Context;

import com.quanonia.core.abstracts.Ctimer;
import com.quanonia.core.abstracts.MobileDeviceAPI;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * App-wide events and one-shot timers, delivered to tasks on their wase: UI runs on the UI
 * thread, SYNC and LOCATION each on a worker thread of their own (so the work of one wase runs one
 * piece after another). Work posted before startWases is queued and runs, in order, once the wases
 * start.
 */
public class Scheduler {
	private static Scheduler instance;

	private final Map<SystemEvent, List<Reg>> mprgregByEvent = new EnumMap<>(SystemEvent.class);
	/** The current run of each started timer; a run that is no longer current does nothing. */
	private final Map<EventId, Object> mptokenByEventid = new HashMap<>();
	private final ExecutorService exsSync = exsNew("Scheduler SYNC");
	private final ExecutorService exsLocation = exsNew("Scheduler LOCATION");
	/** In-process timer for the plain timers. */
	private final ITimer timer = new Ctimer();
	/** The device's timer (alarms) for timers with a timer mode. */
	private ITimer timerDevice;
	private boolean fStarted;
	private final List<Post> rgpostPending = new ArrayList<>();

	public static void createInstance() {
		instance = new Scheduler();
	}

	public static Scheduler getInstance() {
		return instance;
	}

	public synchronized void registerForSystemEvent(SystemEvent event, IScheduledTask task, Kwase wase) {
		List<Reg> rgreg = mprgregByEvent.get(event);
		if (rgreg == null) {
			rgreg = new ArrayList<>();
			mprgregByEvent.put(event, rgreg);
		}
		rgreg.add(new Reg(task, wase));
	}

	public synchronized void unregisterFromSystemEventUI(SystemEvent event, IScheduledTask task) {
		List<Reg> rgreg = mprgregByEvent.get(event);
		if (rgreg == null)
			return;
		for (int i = rgreg.size() - 1; i >= 0; --i) {
			if (rgreg.get(i).task == task && rgreg.get(i).wase == Kwase.UI)
				rgreg.remove(i);
		}
	}

	/**
	 * Callable from any thread; each task registered for event gets it on its wase.
	 */
	public void triggerSystemEvent(final SystemEvent event) {
		List<Reg> rgreg;
		synchronized (this) {
			List<Reg> rgregRegistered = mprgregByEvent.get(event);
			if (rgregRegistered == null)
				return;
			rgreg = new ArrayList<>(rgregRegistered);
		}
		for (final Reg reg : rgreg) {
			post(reg.wase, new Runnable() {
				@Override
				public void run() {
					reg.task.scheduledEventHandler(event);
				}
			});
		}
	}

	/**
	 * After ms, task gets CUSTOM_TIMER on wase; 0 ms hands it to the wase at once. Starting a timer
	 * under an eventid that is running replaces it.
	 */
	public void startTimer(IScheduledTask task, long ms, Kwase wase, EventId eventid) {
		startTimer(task, ms, wase, eventid, timer, 0);
	}

	/**
	 * Like the other startTimer, but on the device's timer with timer mode tmrm (1 wakes the
	 * device up), under the eventid's name as alarm id.
	 */
	public void startTimer(IScheduledTask task, long ms, Kwase wase, int tmrm, EventId eventid) {
		ITimer timerDeviceCur;
		synchronized (this) {
			if (timerDevice == null)
				timerDevice = MobileDeviceAPI.getInstance().createTimer();
			timerDeviceCur = timerDevice;
		}
		startTimer(task, ms, wase, eventid, timerDeviceCur, tmrm);
	}

	public synchronized void stopTimer(EventId eventid, Kwase wase) {
		mptokenByEventid.remove(eventid);
	}

	/**
	 * Runs the work posted so far and from now on.
	 */
	public void startWases() {
		List<Post> rgpost;
		synchronized (this) {
			fStarted = true;
			rgpost = new ArrayList<>(rgpostPending);
			rgpostPending.clear();
			// Handed over while still holding the lock, so later posts come after these.
			for (Post post : rgpost)
				execute(post.wase, post.runnable);
		}
	}

	private void startTimer(final IScheduledTask task, long ms, final Kwase wase, final EventId eventid, ITimer timerUse, int tmrm) {
		final Object token = new Object();
		synchronized (this) {
			mptokenByEventid.put(eventid, token);
		}
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				synchronized (Scheduler.this) {
					if (mptokenByEventid.get(eventid) != token)
						return;
					mptokenByEventid.remove(eventid);
				}
				task.scheduledEventHandler(SystemEvent.CUSTOM_TIMER);
			}
		};
		if (ms <= 0) {
			post(wase, runnable);
			return;
		}
		timerUse.schedule(new IDgtimer() {
			@Override
			public void run(Context context) {
				post(wase, runnable);
			}
		}, ms, tmrm, eventid.nameGet());
	}

	private void post(Kwase wase, Runnable runnable) {
		synchronized (this) {
			if (!fStarted) {
				rgpostPending.add(new Post(wase, runnable));
				return;
			}
		}
		execute(wase, runnable);
	}

	private void execute(Kwase wase, final Runnable runnable) {
		Runnable runnableLogged = new Runnable() {
			@Override
			public void run() {
				try {
					runnable.run();
				} catch (RuntimeException ex) {
					MobileDeviceAPI.getInstance().getLogger(Scheduler.class).error("Scheduled task failed", ex);
				}
			}
		};
		switch (wase) {
			case UI:
				MobileDeviceAPI.getInstance().executeInUIThread(runnableLogged);
				break;
			case SYNC:
				exsSync.execute(runnableLogged);
				break;
			case LOCATION:
				exsLocation.execute(runnableLogged);
				break;
		}
	}

	private static ExecutorService exsNew(final String stThreadName) {
		return Executors.newSingleThreadExecutor(runnable -> {
			Thread thread = new Thread(runnable, stThreadName);
			thread.setDaemon(true);
			return thread;
		});
	}

	private static class Reg {
		final IScheduledTask task;
		final Kwase wase;

		Reg(IScheduledTask task, Kwase wase) {
			this.task = task;
			this.wase = wase;
		}
	}

	private static class Post {
		final Kwase wase;
		final Runnable runnable;

		Post(Kwase wase, Runnable runnable) {
			this.wase = wase;
			this.runnable = runnable;
		}
	}
}
