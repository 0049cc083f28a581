/*
 * A child screen component held by a host activity: it owns a full-size FrameLayout as its view
 * root, receives lifecycle, menu, context-menu, intent and rotation callbacks from the host, and
 * calls back through hoc for context, background tasks and menu invalidation. create must run
 * before anything that uses hoc or vfl, since it sets both. The xip's own resumed flag is kept
 * apart from whether onResume was actually delivered, and delivery needs both the xip and its host
 * to be running.
 */
package com.quanonia.android.mainmenu;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quanonia.android.util.Asyt;
import com.quanonia.android.util.Inp;

import java.util.UUID;

abstract public class Xip
{
	/**
	 * Random for each instance; the host puts it in pending intents and hashes it into their
	 * request codes to route intents back here.
	 */
	public final String		xipid =			UUID.randomUUID().toString();

	protected Ihoc			hoc;
	public FrameLayout		vfl;

	// True while this xip itself is resumed
	//
	private boolean			frning =		false;

	// True if xip and its parent host are running
	//
	boolean					frningI =		false;

	@SuppressWarnings("serial")
	public final class Ernomenu_PKLUDGE extends Exception
	{
	}

	protected void onCreate(Inp inp)
	{
	}

	protected void onPause()
	{
	}

	protected void onResume()
	{
	}

	protected void onDestroy()
	{
	}

	protected boolean onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		return false;
	}

	protected boolean onPrepareOptionsMenu(Menu menu, MenuInflater inflater)
		throws Ernomenu_PKLUDGE
	{
		return false;
	}

	protected boolean onOptionsItemSelected(MenuItem item)
	{
		return false;
	}

	public boolean onBackPressed()
	{
		return false;
	}

	protected void onNewIntent(Intent intent)
	{
	}

	protected void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
	}

	protected boolean onContextItemSelected(MenuItem item)
	{
		return false;
	}

	public final View.OnCreateContextMenuListener occmlNew()
	{
		// Each listener marks this xip as the context-menu owner before building items, so the
		// host sends the chosen item back here.
		return
			new View.OnCreateContextMenuListener()
			{
				@Override
				public void onCreateContextMenu(ContextMenu menu, View view,
					ContextMenu.ContextMenuInfo menuInfo)
				{
					hoc.nextContextMenuSet_Chewbacca(Xip.this);
					Xip.this.onCreateContextMenu(menu, view, menuInfo);
				}
			};
	}

	// Called by the host when it pauses
	//
	protected final void xiphPausing()
	{
		// A xip that is paused on its own already got onPause, so the host's pause does not
		// deliver it again.
		if (frning)
		{
			pauseI();
		}
	}

	// Called by the host when it resumes
	//
	protected final void xiphResuming()
	{
		if (frning)
		{
			resumeI();
		}
	}

	public final void create(Ihoc hoc, Inp inp)
	{
		this.hoc = hoc;
		vfl = new FrameLayout(hoc.contextGet());
		vfl.setLayoutParams(
			new ViewGroup.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		onCreate(inp);
	}

	public final void destroy()
	{
		onDestroy();
	}

	public final boolean frningGet()
	{
		return frning;
	}

	public final void pause()
	{
		// The xip's own flag always changes, but the callback is delivered only while the host
		// runs; resume() on a paused host just records the state, and the host's next onResume
		// delivers onResume through xiphResuming.
		frning = false;
		if (hoc.frningGet())
		{
			pauseI();
		}
		// The running state decides whether this xip contributes menu items, so the menu is
		// rebuilt.
		invalidateOptionsMenu();
	}

	public final void resume()
	{
		frning = true;
		if (hoc.frningGet())
		{
			resumeI();
		}
		invalidateOptionsMenu();
	}

	private void pauseI()
	{
		frningI = false;
		onPause();
	}

	private void resumeI()
	{
		frningI = true;
		onResume();
	}

	public final Context contextGet()
	{
		return
			hoc == null ?
				null :
				hoc.contextGet();
	}

	protected final <T> void runAsyt(
		int peoid,
		int peoflags,
		Asyt<T> asyt,
		boolean fShowPleaseWaitAlso)
	{
		hoc.runAsytFromXip(peoid, peoflags, asyt, fShowPleaseWaitAlso);
	}

	protected final <T> void runAsyt(int peoid, int peoflags, Asyt<T> asyt)
	{
		hoc.runAsytFromXip(peoid, peoflags, asyt);
	}

	protected final <T> void runAsyt(final int peoid, Asyt<T> asyt)
	{
		hoc.runAsytFromXip(peoid, asyt);
	}

	protected final <T> void runAsyt(Asyt<T> asyt)
	{
		hoc.runAsytFromXip(asyt);
	}

	protected boolean fRunAfterAsytIfBusy(Runnable runnable)
	{
		return
			hoc.fRunAfterAsytIfBusy(runnable);
	}

	protected void runWhenAsytIdle(Runnable runnable)
	{
		hoc.runWhenAsytIdle(runnable);
	}

	protected final void setContentView(int contentID)
	{
		// Replaces any earlier content; the layout is inflated with vfl as its parent.
		vfl.removeAllViews();
		View.inflate(contextGet(), contentID, vfl);
	}

	protected final void setContentView(View content)
	{
		vfl.removeAllViews();
		vfl.addView(content);
	}

	public final View findViewById(int resourceid)
	{
		return vfl.findViewById(resourceid);
	}

	public final String getString(int resid)
	{
		return contextGet().getString(resid);
	}

	public final Resources getResources()
	{
		return contextGet().getResources();
	}

	// The xip needs its host to show ensuing invalidated options menu
	//
	public final void invalidateOptionsMenu()
	{
		// After detachXip, hoc is null and the call does nothing.
		if (hoc != null)
		{
			hoc.invalidateOptionsMenu(this);
		}
	}

	public final Pia PiaCreate()
	{
		return hoc.PiaFromXip(this);
	}

	public final void finish(Inp inp)
	{
		hoc.finishXip(this, inp);
	}

	/**
	 * Called by the host only when the orientation really differs from the previous one.
	 */
	public void onRotated(int orientation)
	{
	}

	public abstract void setSyncing(boolean syncing);
}
