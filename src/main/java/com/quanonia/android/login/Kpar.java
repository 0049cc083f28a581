/*
 * Six states, each with a config string; fPaired, fSync and fLocked test fixed subsets.
 */
package com.quanonia.android.login;

import com.quanonia.core.config.Ikcof;
import com.quanonia.core.tools.U;

public enum  Kpar implements Ikcof<Kpar>
{
	Unlocked    ("unlocked"),
	Locked      ("locked"),
	Sup         ("sup"),
	Unpaired    ("unpaired"),
	LockedNsa   ("lockednsa"),
	Nsa         ("nsa");

	public final String kparn;

	private Kpar(String kparn)
	{
		this.kparn = kparn;
	}

	public boolean fPaired()
	{
		// Only Sup and Unpaired are outside this set.
		return U.fContains(this, new Kpar[]{ Locked, Unlocked, LockedNsa, Nsa });
	}

	public boolean fSync()
	{
		// LockedNsa is in fPaired and fLocked but not here.
		return U.fContains(this, new Kpar[]{ Locked, Unlocked, Nsa });
	}

	public boolean fLocked()
	{
		return U.fContains(this, new Kpar[]{ Locked, LockedNsa });
	}

	@Override
	public String kcofnGet()
	{
		return kparn;
	}
}
