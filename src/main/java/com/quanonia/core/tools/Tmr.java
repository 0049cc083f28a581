package com.quanonia.core.tools;

/**
 * Profiling stopwatch in nanoseconds; does nothing while disabled. Nested entry/exit pairs count
 * once: the run lasts from the outermost entry to its exit. An exit without entry is ignored.
 */
public class Tmr {
	private final String name;
	private volatile boolean fEnabled;
	private int cDepth;
	private long tsEntry;

	/** Sum of the completed runs since the last reset. */
	public long tsRunWithChildren;
	/** Duration of the last completed run. */
	public long tsLastRunWithChildren;
	private int cRun;

	public Tmr(String name) {
		this.name = name;
	}

	public void enable() {
		fEnabled = true;
	}

	void disable() {
		fEnabled = false;
	}

	public synchronized void reset() {
		cDepth = 0;
		tsRunWithChildren = 0;
		tsLastRunWithChildren = 0;
		cRun = 0;
	}

	public synchronized void entry() {
		if (!fEnabled)
			return;
		if (cDepth++ == 0)
			tsEntry = System.nanoTime();
	}

	public synchronized void exit() {
		if (!fEnabled || cDepth == 0)
			return;
		if (--cDepth == 0)
			add(System.nanoTime() - tsEntry);
	}

	/**
	 * Counts a duration measured elsewhere as one run.
	 */
	public synchronized void add(long ts) {
		if (!fEnabled)
			return;
		tsLastRunWithChildren = ts;
		tsRunWithChildren += ts;
		++cRun;
	}

	@Override
	public synchronized String toString() {
		return name + ": " + (tsRunWithChildren / 1000000) + " ms in " + cRun + " runs";
	}
}
