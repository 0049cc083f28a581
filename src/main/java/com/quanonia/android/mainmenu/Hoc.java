/*
 * Hosts a list of Xip child components inside one activity and forwards lifecycle, rotation,
 * options-menu, context-menu and new-intent callbacks to them. The host's running flag is shared
 * with each xip, which reads it through frningGet to decide whether its own onPause or onResume
 * runs now or waits for the host's next transition. Xips enter the list through xipCreate or
 * attachXip and leave it through destroyXip, which pauses a running xip, destroys it, then
 * detaches it. Xips reach back through the Ihoc methods for menu invalidation, pending intents
 * that return to them, and background tasks.
 */
package com.quanonia.android.mainmenu;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;

import com.quanonia.android.R;
import com.quanonia.android.formfill.XipForm;
import com.quanonia.android.util.Adsl;
import com.quanonia.android.util.Asyt;
import com.quanonia.android.util.Inp;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.tools.Er;

import java.util.ArrayList;
import java.util.List;

public abstract class Hoc	extends Adsl
							implements Ihoc
{
	/**
	 * Set by a xip's context-menu listener just before the menu is built and cleared in
	 * onContextMenuClosed, so a selected item goes only to the xip that opened the menu.
	 */
	private Xip				xipNextContextMenu_Chewbacca =	null;
	/**
	 * Each loop over this list visits xips in the order they were created or attached, so that
	 * order decides which xip gets the first chance at a menu item.
	 */
	private List<Xip>		xipList =						new ArrayList<Xip>();
	/**
	 * True between onResume and onPause of the host.
	 */
	private boolean			frning =						false;
	private boolean			fMenuDirty =					false;
	/**
	 * Set by pluginStarted and cleared at the very end of onResume, so it still reads true while
	 * xips handle xiphResuming after such a start.
	 */
	private boolean			fPlist =						false;

	public boolean fPlist()
	{
		return fPlist;
	}

	@Override
	public void pluginStarted()
	{
		fPlist = true;
	}

	private void ASSERT_XipIsMine(Xip xip)
	{
	}

	/**
	 * The class needs an accessible no-argument constructor, otherwise the reflective failure is
	 * wrapped in Er. create runs onCreate before the xip is added to the list, so during its
	 * onCreate the xip gets no host callbacks and cannot be found by xipid.
	 */
	public <Txip extends Xip> Txip xipCreate(
		Class<Txip> cls,
		Inp inp)
	{
		Txip xip;
		try
		{
			xip = cls.newInstance();
		}
		catch (InstantiationException e)
		{
			throw new Er("couldn't create xip '" + cls + "'", e);
		}
		catch (IllegalAccessException e)
		{
			throw new Er("couldn't create xip '" + cls + "'", e);
		}
		xip.create(this, inp);
		xipList.add(xip);
		return xip;
	}

	/**
	 * Only sets the back reference and registers the xip; it does not call create, so the caller
	 * must prepare onCreate and vfl itself.
	 */
	public void attachXip(Xip xip)
	{
		xip.hoc = this;
		xipList.add(xip);
	}

	public void detachXip(Xip xip)
	{
		ASSERT_XipIsMine(xip);
		xipList.remove(xip);
		// Once hoc is null, the xip's invalidateOptionsMenu does nothing and its contextGet
		// returns null.
		xip.hoc = null;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Cleared before the xips are notified, so a xip that calls resume() from its onPause only
		// records the state and does not receive onResume.
		frning = false;
		for (Xip xip : xipList)
		{
			xip.xiphPausing();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Set before the xips are notified, so a resume() made during a xip's onResume delivers
		// its callback at once.
		frning = true;
		for (Xip xip : xipList)
		{
			xip.xiphResuming();
		}
		fPlist = false;
	}

	@Override
	protected void onDestroy()
	{
		// Iterates over a copy because destroyXip removes each xip from xipList, and removing from
		// the list being iterated would throw ConcurrentModificationException.
		for (Xip xip : new ArrayList<Xip>(xipList))
		{
			destroyXip(xip);
		}
		super.onDestroy();
	}

	/**
	 * Pausing first makes a running xip get onPause before onDestroy; pause() also invalidates the
	 * menu while the xip is still attached.
	 */
	public void destroyXip(Xip xip)
	{
		ASSERT_XipIsMine(xip);
		if (xip.frningGet())
		{
			xip.pause();
		}
		xip.destroy();
		detachXip(xip);
	}

	public void nextContextMenuSet_Chewbacca(Xip xip)
	{
		ASSERT_XipIsMine(xip);
		xipNextContextMenu_Chewbacca = xip;
	}

	@Override
	public final boolean onContextItemSelected(MenuItem item)
	{
		// With no owning xip the item is reported as unhandled.
		return
			xipNextContextMenu_Chewbacca == null ?
				false :
				xipNextContextMenu_Chewbacca.onContextItemSelected(item);
	}

	private int				orientOld;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Stores the starting orientation so that onConfigurationChanged can tell a rotation apart
		// from other configuration changes.
		orientOld = getResources().getConfiguration().orientation;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		// Only a real change reaches xips: a configuration change that keeps the same orientation
		// just refreshes orientOld below.
		if (orientOld != newConfig.orientation)
		{
			log(
				"orientation changed to: " +
				(
					newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ?
						"landscape" :
						newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ?
							"portrait" :
							"???:" + newConfig.orientation));
			for (Xip xip : xipList)
			{
				xip.onRotated(newConfig.orientation);
			}
		}
		orientOld = newConfig.orientation;
	}

	@Override
	public void onContextMenuClosed(Menu menu)
	{
		super.onContextMenuClosed(menu);

		xipNextContextMenu_Chewbacca = null;
	}

	@Override
	public boolean frningGet()
	{
		return frning;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return fShowFromEnsureMenu(menu, getMenuInflater());
	}

	/**
	 * Results are ORed, so the menu is shown if the activity or any running xip asks for it;
	 * paused xips add no items.
	 */
	private boolean fShowFromEnsureMenu(Menu menu, MenuInflater menuInflater)
	{
		boolean f = super.onCreateOptionsMenu(menu);
		for (Xip xip : xipList)
		{
			if (xip.frningGet())
			{
				f |= xip.onCreateOptionsMenu(menu, menuInflater);
			}
		}
		fMenuDirty = false;
		return f;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		boolean f;
		MenuInflater menuInflater = getMenuInflater();
		
		// If any running xip throws Ernomenu_PKLUDGE, later xips are skipped and false is
		// returned, which keeps the menu from being shown this time.
		f = super.onPrepareOptionsMenu(menu);
		for (Xip xip : xipList)
		{
			if (xip.frningGet())
			{
				try
				{
					f |= xip.onPrepareOptionsMenu(menu, menuInflater);
				}
				catch (Xip.Ernomenu_PKLUDGE er)
				{
					return false;
				}
			}
		}
		return f;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The debug item is checked before the activity and the xips, and only in debug mode.
		if (MobileDeviceAPI.getInstance().isDebugMode() &&
			item.getItemId() == R.id.mitm_dbg)
		{
			showActDbg();
			return true;
		}
		if (super.onOptionsItemSelected(item))
		{
			return true;
		}
		// The first running xip that returns true consumes the item, and later xips are not asked.
		for (Xip xip : xipList)
		{
			if (xip.frningGet())
			{
				if (xip.onOptionsItemSelected(item))
				{
					return true;
				}
			}
		}
		return false;
	}

	public void invalidateOptionsMenu(Xip xip)
	{
		ASSERT_XipIsMine(xip);
		fMenuDirty = true;
		// Makes the framework rebuild the menu, which calls onCreateOptionsMenu and so asks the
		// running xips again.
		invalidateOptionsMenu();
	}

	public Pia PiaFromXip(Xip xip)
	{
		ASSERT_XipIsMine(xip);
		Intent intent = new Intent(this, getClass());
		// Targets this concrete host class with SINGLE_TOP, so an instance already on top receives
		// onNewIntent instead of a new instance starting.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra(EXTRAN_XIPID, xip.xipid);
		// The request code comes from the xip's id, because the system treats intents that differ
		// only in extras as one pending intent.
		PendingIntent sender = PendingIntent.getActivity(this, xip.xipid.hashCode(), intent, 0);
		return new Pia(sender, this);
	}

	private static final String		EXTRAN_XIPID =	"xipid";

	/**
	 * Returns null when no listed xip has the id, for instance after that xip was destroyed.
	 */
	private Xip xipFromXipid(String xipid)
	{
		for (Xip xip : xipList)
		{
			if (xip.xipid.equals(xipid))
			{
				return xip;
			}
		}
		return null;
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		// An intent with a xip id goes only to that xip and never to the activity; if the xip is
		// gone, the intent is dropped.
		if (intent.hasExtra(EXTRAN_XIPID))
		{
			Xip xip = xipFromXipid(intent.getStringExtra(EXTRAN_XIPID));
			if (xip != null)
			{
				xip.onNewIntent(intent);
			}
		}
		else
		{
			super.onNewIntent(intent);
		}
	}

	/**
	 * Ends a single xip by destroying it; the host activity keeps running.
	 */
	public void finishXip(Xip xip, Inp inp)
	{
		destroyXip(xip);
	}

	/**
	 * These overloads pass a xip's background tasks straight to the host's own runAsyt with the
	 * same arguments.
	 */
	@Override
	public final <T> void runAsytFromXip(final int peoid, Asyt<T> asyt)
	{
		this.runAsyt(peoid, asyt);
	}

	@Override
	public final <T> void runAsytFromXip(Asyt<T> asyt)
	{
		this.runAsyt(asyt);
	}

	@Override
	public final <T> void runAsytFromXip(int peoid, int peoflags, Asyt<T> asyt)
	{
		this.runAsyt(peoid, peoflags, asyt);
	}

	@Override
	public final <T> void runAsytFromXip(int peoid, int peoflags, Asyt<T> asyt, boolean fShowPleaseWaitAlso)
	{
		this.runAsyt(peoid, peoflags, asyt, fShowPleaseWaitAlso);
	}

	@Override
	public Context contextGet()
	{
		return this;
	}

	@Override
	public Window windowGet()
	{
		return getWindow();
	}

	abstract public void openForm(XipForm.InpFormfill inp);
}
