package com.quanonia.android.fdx;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.quanonia.android.Standin;
import com.quanonia.android.fdx.client.FdxBinderWrp;
import com.quanonia.android.fdx.client.FdxRemote;
import com.quanonia.android.fdx.client.Mcb;
import com.quanonia.android.fdx.client.McbBinderWrp;
import com.quanonia.android.fdx.client.Mex;
import com.quanonia.android.fdx.client.MexServiceConnection;
import com.quanonia.android.fdx.client.PluginSupport;
import com.quanonia.android.mobildeviceapi.AnbService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: a plug-in app as the tests play it. It binds AnbService through PluginSupport,
 * keeps the Mex it gets and records what its Mcb hears.
 */
final class Plugin extends Mcb.Stub
{
	final Application	app =	RuntimeEnvironment.getApplication();
	final PluginSupport	ps =	new PluginSupport(app);
	Mex	mex;

	final List<String>	rgstFormOpened =	new CopyOnWriteArrayList<>();
	final List<FdxBinderWrp>	rgfdxwrpOpened =	new CopyOnWriteArrayList<>();
	final List<Boolean>	rgfSynced =	new CopyOnWriteArrayList<>();
	volatile boolean	fUnpaired;

	/**
	 * The host's part: AnbService is created and its binder handed to every bind of its component
	 * (Robolectric's bindService never calls onBind), Mexer's bind at login as a plug-in's. Call
	 * before the login. A form an earlier test of this JVM queued is dropped.
	 */
	static IBinder serveAnbService()
	{
		Application app = RuntimeEnvironment.getApplication();
		IBinder binder = Robolectric.buildService(AnbService.class).create().get().onBind(new Intent());
		shadowOf(app).setComponentNameAndServiceForBindService(
			new ComponentName(app.getPackageName(), AnbService.class.getName()), binder);
		Mexer.oinpToOpenGetAndClear();
		return binder;
	}

	/** a plug-in bound to the app with PluginSupport, its Mcb registered */
	static Plugin bind() throws RemoteException
	{
		Plugin plugin = new Plugin();
		plugin.ps.bindToQuanonia(true, new MexServiceConnection()
		{
			@Override
			public void onServiceConnected(ComponentName name, Mex mex)
			{
				plugin.mex = mex;
			}
		});
		Standin.idle();
		if (plugin.mex == null)
			throw new AssertionError("AnbService did not connect");
		plugin.mex.registerCallback(new McbBinderWrp(plugin));
		return plugin;
	}

	/** the FdxRemote of the form formn, once Mcb.formOpened told of it */
	FdxRemote fdxAwait(String formn)
	{
		if (!Standin.await(() -> rgstFormOpened.contains(formn), Standin.MS_WAIT))
			throw new AssertionError(formn + " not opened; opened: " + rgstFormOpened);
		Intent intent = new Intent();
		rgfdxwrpOpened.get(rgstFormOpened.indexOf(formn)).writeToIntent(intent, null);
		return FdxBinderWrp.FdxRemoteFromIntent(intent);
	}

	@Override
	public void paired()
	{
	}

	@Override
	public void unpaired()
	{
		fUnpaired = true;
	}

	@Override
	public void formOpened(FdxBinderWrp fdx, String formName)
	{
		rgfdxwrpOpened.add(fdx);
		rgstFormOpened.add(formName);
	}

	@Override
	public void synced(boolean fSuccess)
	{
		rgfSynced.add(fSuccess);
	}
}
