/*
 * Keeps a fixed set of profiling timers and switches them on and off together. enable resets and
 * enables each timer in rgtmr, then stores the title; fEnabled reports whether a title is set.
 * disable does its work only while a title is set: it disables each timer, collects one line per
 * timer under the title, clears the title and logs the text at info level. A timer declared here
 * but left out of rgtmr is never reset, enabled or reported.
 */
package com.quanonia.core.tools;

import com.quanonia.core.abstracts.MobileDeviceAPI;

/**
 * The named profiling timers. enable starts them all from zero under a title; disable writes
 * their figures to the log under that title and stops them.
 */
public class Tmrn {
	public static final Tmr tmrListPopuplate = new Tmr("ListPopuplate");
	public static final Tmr tmrCntInflate = new Tmr("CntInflate");
	public static final Tmr tmrApplySyl = new Tmr("ApplySyl");
	public static final Tmr tmrControlFactory = new Tmr("ControlFactory");
	public static final Tmr tmrNclcComputePl = new Tmr("NclcComputePl");
	public static final Tmr tmrDclcComputeVsbl = new Tmr("DclcComputeVsbl");
	public static final Tmr tmrDclcComputePl = new Tmr("DclcComputePl");
	public static final Tmr tmrUpdateTargetValue = new Tmr("UpdateTargetValue");
	public static final Tmr tmrWastedBecauseOfReupdate = new Tmr("WastedBecauseOfReupdate");
	public static final Tmr tmrComputeGenpanel = new Tmr("ComputeGenpanel");
	public static final Tmr tmrTreeNavigator = new Tmr("TreeNavigator");
	public static final Tmr tmrTreeNavigator0 = new Tmr("TreeNavigator0");
	public static final Tmr tmrTreeNavigator1 = new Tmr("TreeNavigator1");
	public static final Tmr tmrTreeNavigator2 = new Tmr("TreeNavigator2");
	public static final Tmr tmrTreeNavigator3 = new Tmr("TreeNavigator3");
	public static final Tmr tmrTreeNavigator4 = new Tmr("TreeNavigator4");
	public static final Tmr tmrTreeNavigator5 = new Tmr("TreeNavigator5");
	public static final Tmr tmrRgnodeMatchingRelativeFromNodeNptx = new Tmr("RgnodeMatchingRelativeFromNodeNptx");
	public static final Tmr tmrTreeNavNull = new Tmr("TreeNavNull");
	public static final Tmr tmrRgnodeMatchingFromRgnodePx = new Tmr("RgnodeMatchingFromRgnodePx");
	public static final Tmr tmrRgnodeMatchingFromRgnodePxNull = new Tmr("RgnodeMatchingFromRgnodePxNull");
	public static final Tmr tmrAttachedTreeToModel = new Tmr("AttachedTreeToModel");
	public static final Tmr tmrDetachingTreeFromModel = new Tmr("DetachingTreeFromModel");
	public static final Tmr tmrOcxfRepopulate = new Tmr("OcxfRepopulate");
	public static final Tmr tmrRgrgvalueGet = new Tmr("RgrgvalueGet");
	public static final Tmr tmrRgvalueFlattened = new Tmr("RgvalueFlattened");
	public static final Tmr tmrRgvalueFirst = new Tmr("RgvalueFirst");
	public static final Tmr tmrComputeTQL = new Tmr("ComputeTQL");

	/**
	 * enable and disable reach the timers only through this array, so each new timer field must be
	 * listed here as well.
	 */
	private static final Tmr[] rgtmr = {
			tmrListPopuplate,
			tmrCntInflate,
			tmrApplySyl,
			tmrControlFactory,
			tmrNclcComputePl,
			tmrDclcComputeVsbl,
			tmrDclcComputePl,
			tmrUpdateTargetValue,
			tmrWastedBecauseOfReupdate,
			tmrComputeGenpanel,
			tmrTreeNavigator,
			tmrTreeNavigator0,
			tmrTreeNavigator1,
			tmrTreeNavigator2,
			tmrTreeNavigator3,
			tmrTreeNavigator4,
			tmrTreeNavigator5,
			tmrRgnodeMatchingRelativeFromNodeNptx,
			tmrTreeNavNull,
			tmrRgnodeMatchingFromRgnodePx,
			tmrRgnodeMatchingFromRgnodePxNull,
			tmrAttachedTreeToModel,
			tmrDetachingTreeFromModel,
			tmrOcxfRepopulate,
			tmrRgrgvalueGet,
			tmrRgvalueFlattened,
			tmrRgvalueFirst,
			tmrComputeTQL,
	};

	/**
	 * Null while profiling is off; it is set last in enable, so fEnabled turns true only after
	 * every timer was reset and enabled.
	 */
	private static volatile String stTitle;

	public static boolean fEnabled() {
		return stTitle != null;
	}

	/**
	 * Calling this while already enabled restarts every timer from zero under the new title, and
	 * the old figures are never logged.
	 */
	public static synchronized void enable(String stTitleNew) {
		for (Tmr tmr : rgtmr) {
			tmr.reset();
			tmr.enable();
		}
		stTitle = stTitleNew;
	}

	public static synchronized void disable() {
		// A disable with no enable before it returns here, so no report made only of the title is
		// logged.
		if (stTitle == null)
			return;
		StringBuilder stb = new StringBuilder(stTitle);
		// Each timer's toString gives "name: X ms in N runs", with X its nanosecond sum divided
		// down by integer division, e.g. 2500000 ns shows as 2 ms.
		for (Tmr tmr : rgtmr) {
			tmr.disable();
			stb.append('\n').append(tmr);
		}
		stTitle = null;
		MobileDeviceAPI.getInstance().getLogger(Tmrn.class).info(stb.toString());
	}
}
