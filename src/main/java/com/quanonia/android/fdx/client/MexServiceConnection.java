package com.quanonia.android.fdx.client;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * ServiceConnection to AnbService (see {@link PluginSupport#bindToQuanonia(boolean, ServiceConnection)}) that hands on
 * the bound binder as a {@link Mex}.
 */
public abstract class MexServiceConnection implements ServiceConnection
{
	public abstract void onServiceConnected(ComponentName name, Mex mex);

	@Override
	public void onServiceConnected(ComponentName name, IBinder service)
	{
		onServiceConnected(name, Mex.Stub.asInterface(service));
	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
	}
}
