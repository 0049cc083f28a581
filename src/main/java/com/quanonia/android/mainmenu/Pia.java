/*
 * Pairs a pending intent that reopens a host activity with that activity.
 */
package com.quanonia.android.mainmenu;

import android.app.Activity;
import android.app.PendingIntent;

public class Pia
{
	public final PendingIntent pintent;
	public final Activity act;

	public Pia(PendingIntent pintent, Activity act)
	{
		this.pintent = pintent;
		this.act = act;
	}

}
