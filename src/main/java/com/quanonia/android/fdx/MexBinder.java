/*
 * Lets bound plugins drive the app through a Binder stub: they ask for a form to open, start a
 * sync, register callbacks and read forms, user, server, version and crash-report settings.
 * openForm leaves the requested form input in a field, and Mexer later reads and clears it. The
 * call* methods pass app events to every registered callback; a callback that throws is logged and
 * skipped. openForm and getForms run their work on the UI thread and block the binder thread until
 * it returns.
 */
package com.quanonia.android.fdx;

import android.os.RemoteException;

import com.quanonia.android.QuanoniaApplication;
import com.quanonia.android.fdx.client.FdxBinderWrp;
import com.quanonia.android.fdx.client.MEAcraConfig;
import com.quanonia.android.fdx.client.Mcb;
import com.quanonia.android.fdx.client.McbBinderWrp;
import com.quanonia.android.fdx.client.Mex;
import com.quanonia.android.fdx.client.MexException;
import com.quanonia.android.fdx.client.OpenFormResult;
import com.quanonia.android.fdx.client.Veri;
import com.quanonia.android.formfill.XipForm;
import com.quanonia.android.login.Parman;
import com.quanonia.android.mainmenu.HocMain;
import com.quanonia.android.mobildeviceapi.AndroidMobilDeviceAPI;
import com.quanonia.android.mobildeviceapi.AndroidProduct;
import com.quanonia.android.util.Ads;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.dal.controllers.AssignmentController;
import com.quanonia.core.dal.controllers.MetaDataController;
import com.quanonia.core.dal.entities.Assignment;
import com.quanonia.core.serv.comm2.CommunicationService;
import com.quanonia.core.sync.SyncService;
import com.quanonia.core.sync.logic.Syc;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.acra.ACRA;
import org.acra.ACRAConfiguration;

public class MexBinder extends Mex.Stub
{

	/**
	 * CopyOnWriteArrayList lets the call* loops iterate while a binder thread adds a callback.
	 * Each registration adds one entry, so a callback registered twice is called twice per event.
	 */
	private List<Mcb> registeredCallbacks = new CopyOnWriteArrayList<>();

	/**
	 * Pending form request, or null when none; openForm sets it and Mexer.oinpToOpenGetAndClear
	 * reads and clears it.
	 */
	private XipForm.InpFormfill inpToOpen = null;

	@Override
	public OpenFormResult openForm(final String formName) throws RemoteException
	{
		// Stored before the UI check, so the form stays pending even when the result is
		// OK_BACKGROUND or OK_OTHER_FORM_OPEN.
		inpToOpen = XipForm.InpFormfill.inpFromStNextFormName(formName, null);

		if (inpToOpen == null) {
			// An unknown form name fails here, before any UI work.
			throw new MexException("No form with formn: " + formName);
		}

		// Blocks this binder thread until the lambda has run on the UI thread and returned its
		// result.
		return MobileDeviceAPI.getInstance().executeInUIThreadAndBlock(() -> {
			HocMain hoc = Ads.oads(HocMain.class);

			// With no HocMain from Ads.oads, nothing is shown now and the stored form waits for
			// later pickup.
			if (hoc == null) {
				 return OpenFormResult.OK_BACKGROUND;
			} else if(!Ads.fInFormFill()) {
				hoc.kreki("plugin");
				return OpenFormResult.OK;
			} else {
				return OpenFormResult.OK_OTHER_FORM_OPEN;
			}
		});


	}

	@Override
	public void sync() throws RemoteException
	{
		// Returns at once; the sync is only queued on the UI thread, and its outcome reaches
		// plugins later through callSynced.
		MobileDeviceAPI.getInstance().executeInUIThread(() -> SyncService.getInstance().pokeUpdate("Sync requested by plugin", Syc.Kpoke.Upsb));
	}


	public void clearInpToOpen()
	{
		inpToOpen  = null;
	}

	@Override
	public void registerCallback(McbBinderWrp mcb) throws RemoteException {
		registeredCallbacks.add(mcb.getMcb());
	}


	public XipForm.InpFormfill inpToOpen()
	{
		return inpToOpen;
	}

	/**
	 * Callbacks are called in registration order; catching per callback keeps one failing plugin
	 * from stopping the rest.
	 */
	public void callPaired() {
		for(Mcb m: registeredCallbacks)
		{
			try {
				m.paired();
			} catch (Exception e) {
				LOG.warn("Error calling mcb.paired",e);
			}
		}
	}

	public void callUnpaired()
	{
		for(Mcb m: registeredCallbacks)
		{
			try {
				m.unpaired();
			} catch (Exception e) {
				LOG.warn("Error calling mcb.unpaired",e);
			}
		}
	}

	public void callFormOpened(FdxBinder fdx, String formName)
	{
		for(Mcb m: registeredCallbacks)
		{
			try {
				// Each callback gets its own FdxBinderWrp around the same fdx binder.
				m.formOpened(new FdxBinderWrp(fdx), formName);
			} catch (Exception e) {
				LOG.warn("Error calling mcb.formOpened",e);
			}
		}
	}

	public void callSynced(boolean fSuccess) {
		for(Mcb m: registeredCallbacks)
		{
			try {
				m.synced(fSuccess);
			} catch (Exception e) {
				LOG.warn("Error calling mcb.synced",e);
			}
		}
	}

	private static final Logger LOG = MobileDeviceAPI.getInstance().getLogger(MexBinder.class);


	@Override
	public String[] getForms() throws RemoteException
	{
		return MobileDeviceAPI
		.getInstance()
		.executeInUIThreadAndBlock(
			() ->
			{
				List<String> lst = new ArrayList<>();

				// One name per assignment, in assignment order, so two assignments with the same
				// form id list that name twice.
				for (Assignment ass : new AssignmentController().rgassignmentAll()) {
					lst.add(new MetaDataController().getLatestMetaDataByFormId(ass.getFormId()).ostFormNameGet());
				}

				// No assignments gives an empty array, not null.
				return lst.toArray(new String[0]);
			});


	}

	@Override
	public MEAcraConfig getAcraConfig() throws RemoteException
	{
		AndroidProduct ap = new AndroidProduct(AndroidMobilDeviceAPI.getInstance().getMainContext());
		List<Veri> rgver  = ap.rgveriInstalledCurrent();
		ACRAConfiguration newDefaultConfig = ACRA.getNewDefaultConfig(QuanoniaApplication.getInstance());
		// Sends the crash-report flag, the installed versions and fields from a fresh default ACRA
		// configuration; the enum settings go as their constant names.
		MEAcraConfig ret = new MEAcraConfig(
			QuanoniaApplication.fCrashrep(AndroidMobilDeviceAPI.getInstance().getMainContext())
			,rgver.toArray(new Veri[0])
			,newDefaultConfig.httpMethod().name()
			,newDefaultConfig.reportType().name()
			,newDefaultConfig.formUri()
			,newDefaultConfig.formUriBasicAuthLogin()
			,newDefaultConfig.formUriBasicAuthPassword()
			,newDefaultConfig.disableSSLCertValidation()
		);
		return ret;
	}

	@Override
	public String getUsername() throws RemoteException
	{
		Parman instance = Parman.getInstance();
		// Unpaired returns null instead of the stored uid; getUserFriendlyName below follows the
		// same rule.
		if(instance.kparGet().fPaired()) return instance.credGet().uid; else return null;
	}

	@Override
	public String getUserFriendlyName() throws RemoteException
	{
		Parman instance = Parman.getInstance();
		if(instance.kparGet().fPaired()) return instance.stFriendlyName(); else return null;
	}

	@Override
	public String getServerURL() throws RemoteException
	{
		return CommunicationService.getInstance().stServiceUrlGet();
	}

	@Override
	public String getAppVersion() throws RemoteException
	{
		return MobileDeviceAPI.getInstance().getProduct().apverGet();
	}

	@Override
	public String getInstid() throws RemoteException
	{
		return MobileDeviceAPI.getInstance().getProduct().instidGet();
	}


}
