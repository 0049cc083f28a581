/*
 * Immutable record of one update step: install of an Insti, directly or through the play path, or
 * uninstall of a package name. The static factories choose the kind, and withFpat returns a copy
 * carrying the update package file path.
 */
package com.quanonia.android.mobildeviceapi;

import com.quanonia.android.upd.Insti;

public class Updop {

	private final Kupdop kupdop;
	private final Insti oinsti; // only kupdop.inst or kupdop.instplay
	private final String flpUpdpac; // filepath of the update package
	private final String pkgn; // only when kupdop.inst or kupdop.uninst
	
	public String descr() {
		// For package p, version name 1.2 and code 12 this gives "+ p/1.2(12)"; uninstall gives "-
		// p".
		if(kupdop == Kupdop.inst) return
			"+ " + oinsti.Veri.Pkgn
			+ "/" + oinsti.Veri.Vern + "(" + oinsti.Veri.Verc + ")";
		if(kupdop == Kupdop.instplay) return
				"+play " + oinsti.Veri.Pkgn
				+ "/" + oinsti.Veri.Vern + "(" + oinsti.Veri.Verc + ")";
		return "- " + pkgn;
	}

	public Insti insti() {
		return oinsti;
	}

	public Updop withFpat(String flpUpdpacp) {
		return new Updop(kupdop, oinsti, flpUpdpacp, pkgn);
	}

	public enum Kupdop {
		inst,
		instplay,
		uninst
	};
	
	private Updop(Kupdop kupdopp, Insti oinstip, String flpUpdpac, String pkgnp) {
		kupdop= kupdopp;
		this.flpUpdpac= flpUpdpac;
		this.pkgn= pkgnp;
		oinsti= oinstip;
	}

	public static Updop updopForInstall(Insti insti) {
		// The play kind leaves pkgn null, so pkgnUninstall returns null for it.
		return insti.fPlay()?
				new Updop(Kupdop.instplay, insti, null, null)
			: new Updop(Kupdop.inst, insti, null, insti.Veri.Pkgn);
	}

	public static Updop updopForUninstall(String pkgnp) {
		return new Updop(Kupdop.uninst, null, null, pkgnp);
	}
	
	public Kupdop kupdop() { return kupdop; }

	public String flpUpdpac() {
		return flpUpdpac;
	}

	public String pkgnUninstall() {
		return pkgn;
	}

	/**
	 * Needs an install kind, since uninstall steps have no Insti.
	 */
	public String pkgnInstall() {
		return oinsti.Veri.Pkgn;
	}
	
}
