/*
 * Three constants, each tied to the short string that kcofnGet returns as its config name.
 */
package com.quanonia.android.login;

import com.quanonia.core.config.Ikcof;

public enum Klogout implements Ikcof<Klogout>
{
	Nlo("nlo"),
	Exo("exo"),
	Lck("lck");

	public final String klogoutn;

	private Klogout(String klogoutn)
	{
		this.klogoutn = klogoutn;
	}

	@Override
	public String kcofnGet()
	{
		return klogoutn;
	}
}
