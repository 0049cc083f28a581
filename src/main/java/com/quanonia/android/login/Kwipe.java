/*
 * Three constants, each tied to the short string that kcofnGet returns as its config name.
 */
package com.quanonia.android.login;

import com.quanonia.core.config.Ikcof;

public enum Kwipe implements Ikcof<Kwipe>
{
	Nowip ("nowip"),
	Opt   ("opt"),
	Alwy  ("alwy");

	public final String kwipen;

	private Kwipe(String kwipen)
	{
		this.kwipen = kwipen;
	}

	@Override
	public String kcofnGet()
	{
		return kwipen;
	}
}
