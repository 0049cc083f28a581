/*
 * Declares what a Xip may ask of its host: running state, creation and teardown of xips, menu
 * invalidation, pending intents that route back to a xip, background task scheduling, and the
 * host's Context and Window. A xip keeps the host as hoc and reaches it only through these
 * methods.
 */
package com.quanonia.android.mainmenu;

import android.content.Context;
import android.view.Window;

import com.quanonia.android.formfill.XipForm;
import com.quanonia.android.util.Asyt;
import com.quanonia.android.util.Inp;

public interface Ihoc
{
	boolean fPlist();
	void pluginStarted();
	<Txip extends Xip> Txip xipCreate(Class<Txip> cls, Inp inp);
	void destroyXip(Xip xip);
	void nextContextMenuSet_Chewbacca(Xip xip);
	boolean frningGet();
	void invalidateOptionsMenu(Xip xip);
	Pia PiaFromXip(Xip xip);
	void finishXip(Xip xip, Inp inp);

	<T> void runAsytFromXip(final int peoid, Asyt<T> asyt);
	<T> void runAsytFromXip(Asyt<T> asyt);
	<T> void runAsytFromXip(int peoid, int peoflags, Asyt<T> asyt);
	<T> void runAsytFromXip(int peoid, int peoflags, Asyt<T> asyt, boolean fShowPleaseWaitAlso);
	boolean fRunAfterAsytIfBusy(Runnable runnable);
	void runWhenAsytIdle(Runnable runnable);
	Context contextGet();
	Window windowGet();
	void openForm(XipForm.InpFormfill inp);
}
