/*
 * Passes app events to plugins in two ways: direct calls on callbacks registered with the
 * MexBinder, and broadcasts that only holders of the plugin permission receive. notifyPluginPaired
 * binds to AnbService. When the connection arrives, the returned binder is kept as mexBinder and
 * an ACTION_PAIRED broadcast carries it, so plugins can register callbacks on it. Until then
 * mexBinder is null and the other notifications only broadcast. oinpToOpenGetAndClear and fOinp
 * let the UI pick up a form a plugin asked to open.
 */
package com.quanonia.android.fdx;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.quanonia.android.QuanoniaApplication;
import com.quanonia.android.fdx.client.MexBinderWrp;
import com.quanonia.android.fdx.client.PluginSupport;
import com.quanonia.android.formfill.XipForm;
import com.quanonia.android.mobildeviceapi.AnbService;
import com.quanonia.android.mobildeviceapi.AndroidMobilDeviceAPI;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;

import java.util.Set;

public final class Mexer
{
 	private static final Logger LOG = MobileDeviceAPI.getInstance().getLogger(Mexer.class);

 	private Mexer()
 	{
	}

	/**
	 * Null until onServiceConnected; every use checks for null first.
	 */
	private static MexBinder mexBinder;

	private static ServiceConnection sercon = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			LOG.info("AnbService disconnected");
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			LOG.info("AnbService connected");
			// The cast only succeeds when the service hands back a MexBinder instance from this
			// process; any other binder type throws ClassCastException.
			mexBinder = (MexBinder)service;
			Intent intent = new Intent(QuanoniaApplication.pluginSupport.ACTION_PAIRED);
			// Puts the binder into the intent so receiving plugins can call the MexBinder and
			// register callbacks.
			new MexBinderWrp(mexBinder).writeToIntent(intent);
			Context mainc = AndroidMobilDeviceAPI.getInstance().getMainContext();
			mainc.sendBroadcast(intent, QuanoniaApplication.pluginSupport.PERMISSION_BROADCAST);
		}
	};


	public static void notifyPluginPaired() {

		LOG.info("notify plugins: paired");
		// Callbacks that are already registered hear of the pairing at once; the ACTION_PAIRED
		// broadcast waits for the bind.
		if(mexBinder!=null) mexBinder.callPaired();

		Context mainc = AndroidMobilDeviceAPI.getInstance().getMainContext();
		Intent intent = new Intent(mainc, AnbService.class);
		// Flags 0 omits BIND_AUTO_CREATE, so the connection only arrives if AnbService is created
		// by other means.
		mainc.bindService(intent, sercon , 0);

	}

	public static void notifyPluginUpdated()
	{
		LOG.info("notify plugins: updated");
		Intent intent = new Intent(QuanoniaApplication.pluginSupport.ACTION_UPDATED);
		// Lets plugins that are in the stopped state, such as never launched, still receive the
		// broadcast.
		intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		Context mainc = AndroidMobilDeviceAPI.getInstance().getMainContext();
		mainc.sendBroadcast(intent,QuanoniaApplication.pluginSupport.PERMISSION_BROADCAST );
	}


	/**
	 * Get-and-clear hands a pending form out once; a second call returns null until openForm runs
	 * again.
	 */
	public static XipForm.InpFormfill oinpToOpenGetAndClear() {
		if(mexBinder==null) return null;
		XipForm.InpFormfill ret = mexBinder.inpToOpen();
		mexBinder.clearInpToOpen();
		return ret;
	}

	/**
	 * Checks for a pending form without clearing it.
	 */
	public static boolean fOinp() {
		return mexBinder!=null && mexBinder.inpToOpen()!=null;
	}


	public static void notifyPluginUnpaired() {

		LOG.info("notify plugins: unpaired");

		if(mexBinder!=null) mexBinder.callUnpaired();

		Intent intent = new Intent(QuanoniaApplication.pluginSupport.ACTION_UNPAIRED);
		intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		Context mainc = AndroidMobilDeviceAPI.getInstance().getMainContext();
		mainc.sendBroadcast(intent,QuanoniaApplication.pluginSupport.PERMISSION_BROADCAST );
	}


	public static void notifyPluginFormOpened(FdxBinder fdx,String stFormName)
	{
		LOG.info("notify plugins: form opened");

		if(mexBinder!=null) mexBinder.callFormOpened(fdx, stFormName);

		// intentWithFdx passes no button name, so these broadcasts never carry the button extra.
		Intent intent = intentWithFdx(fdx, stFormName, QuanoniaApplication.pluginSupport.ACTION_FORM_OPENED);
		Context mainc = AndroidMobilDeviceAPI.getInstance().getMainContext();
		mainc.sendBroadcast(intent,QuanoniaApplication.pluginSupport.PERMISSION_BROADCAST );

	}

	private static Intent intentWithFdx(FdxBinder fdx, String stFormName, String action)
	{
		Intent intent = new Intent(action);
		intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		intent.putExtra(PluginSupport.EXTRA_FORM_NAME, stFormName);
		// Adds the fdx binder under FdxBinderWrp's intent key so receivers can rebuild an
		// FdxRemote from the intent.
		fdx.writeToIntent(intent,null);
		return intent;
	}


	public static void notifyPluginSynced(boolean fSuccess)
	{
		// Registered callbacks and broadcast receivers get the same success flag.
		LOG.info("notify plugins: sync ended: " + (fSuccess?"success":"failure"));

		if(mexBinder!=null) mexBinder.callSynced(fSuccess);

		Intent intent = new Intent(QuanoniaApplication.pluginSupport.ACTION_SYNC_FINISHED);
		intent.putExtra(PluginSupport.EXTRA_SYNC_SUCCEEDED,fSuccess);
		intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

		Context mainc = AndroidMobilDeviceAPI.getInstance().getMainContext();
		mainc.sendBroadcast(intent,QuanoniaApplication.pluginSupport.PERMISSION_BROADCAST );
	}

	/**
	 * Sends one broadcast per token, each with its own intent holding that token. An empty set
	 * sends nothing, and registered callbacks are not called.
	 */
	public static void notifyPluginResurrect(FdxBinder fdx, String nptForm, Set<String> rgstRegisterToken)
	{
		for(String token:rgstRegisterToken)
		{
			Intent intent = intentWithFdx(fdx, nptForm,QuanoniaApplication.pluginSupport.ACTION_RESURRECT);
			intent.putExtra(PluginSupport.EXTRA_REGISTER_TOKEN,token);

			Context mainc = AndroidMobilDeviceAPI.getInstance().getMainContext();
			mainc.sendBroadcast(intent,QuanoniaApplication.pluginSupport.PERMISSION_BROADCAST );
		}
	}
}
