/*
 * Keeps one static stack of Tmr objects so that only the top one is active. entry exits the
 * current top, then pushes and enters the new one. exit pops and exits the top, then re-enters the
 * one beneath.
 */
package com.quanonia.core.tools;

import java.util.Stack;

public class Tmrstack {
	private static Stack<Tmr> rgtmr = new Stack<>();

	public static void reset() {
		rgtmr.removeAllElements();
	}

	public static void entry(Tmr tmr) {
		Tmr tmrTop = tmrTop();
		if (null != tmrTop)
			tmrTop.exit();
		rgtmr.push(tmr);
		tmr.entry();
	}

	public static void exit() {
		Tmr tmr = rgtmr.pop();
		tmr.exit();
		Tmr tmrTop = tmrTop();
		if (null != tmrTop)
			tmrTop.entry();
	}

	private static Tmr tmrTop() {
		return (0 < rgtmr.size()) ? rgtmr.peek() : null;
	}
}
