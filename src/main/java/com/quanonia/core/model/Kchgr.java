package com.quanonia.core.model;

/** flag which defines whether node is child of another node (after insert) or not */
public class Kchgr {
	/** any value */
	public static final int all = -1;

	/** node is template - one of many possible child's of another node */
	public static final int tmpl = 1;

	/** node is not child of another node */
	public static final int none = -2;

	/** node is child of another node */
	public final static int vsbl = 0;

	/** NoChild */
	public final static int noc = 2;

	public final static int mac = 3;

	/**
	 * Only vsbl, tmpl and noc have names; all, none, mac and any other int print "????".
	 */
	public static String toString(int x) {
		switch (x) {
		case vsbl:
            return "vsbl";
		case tmpl:
			return "tmpl";
		case noc:
			return "noc";
		}
		return "????";
	}
}
