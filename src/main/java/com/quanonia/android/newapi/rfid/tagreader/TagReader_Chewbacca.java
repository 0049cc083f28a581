package com.quanonia.android.newapi.rfid.tagreader;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.os.Vibrator;

import com.quanonia.android.formfill.XipForm;
import com.quanonia.android.mainmenu.Pia;
import com.quanonia.android.newapi.rfid.nfcadapter.INfcAdapter;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.model.Cmd;
import com.quanonia.core.model.values.Plsfo;
import com.quanonia.core.tools.CryptoHelper;
import com.quanonia.core.tools.U;

import java.util.concurrent.atomic.AtomicBoolean;

// Creation of this class should be done only by TagReaderFactory.
	
class TagReader_Chewbacca implements ITagReader {

	private static final Logger LOG = MobileDeviceAPI.getInstance().getLogger(TagReader_Chewbacca.class);
	private INfcAdapter nfcAdapter;
	private Pia pia;
	private AtomicBoolean isHandlingTagEvents = new AtomicBoolean(false);
	private Plsfo plsfoRFID;

	/**
	 * Rejects null arguments up front so the other methods can use both fields without checks.
	 */
	public TagReader_Chewbacca(INfcAdapter nfcAdapter, Plsfo plsfoRFID) {
		if (nfcAdapter == null || plsfoRFID == null) {
			throw new NullPointerException();
		}
		
		this.nfcAdapter = nfcAdapter;
		this.plsfoRFID = plsfoRFID;		
	}
	//
	// Makes activity to start receiving new intents.
	// Should be called only from main thread.
	//	
	@Override
	public void startHandlingTagEvents(XipForm form) {
		U.assertInUi();
		// compareAndSet makes a repeated start a no-op, so dispatch is registered once until stop
		// runs.
		if (isHandlingTagEvents.compareAndSet(false, true)) {
			LOG.debug("Registering activity for tag events: " + form.contextGet());
			// pia is kept because stop needs the same activity and pending intent to unregister
			// and cancel.
			pia = form.PiaCreate();
			LOG.debug("\tPia: act:" + pia.act + " pintent:" + pia.pintent);
		    /* Create IntentFilters to know if the NFC Tag is detected */
			IntentFilter filters[] = new IntentFilter[1];
			// Only the generic tag action is filtered; readDiscoveredTag ignores every other
			// action.
			filters[0] = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
		    /* Create the TechList that tells the adapter which TAGs are going to be managed by this activity */
			String[][] techList = new String[][] 
		    { 
				{NfcA.class.getName(),
				NfcB.class.getName(),
				NfcF.class.getName(),
				NfcV.class.getName(),
		        IsoDep.class.getName(),
		        MifareClassic.class.getName(),
		        MifareUltralight.class.getName(),
		        Ndef.class.getName()}
		    };
			nfcAdapter.enableForegroundDispatch(pia.act, pia.pintent,
					filters, techList);
		}
	}
	
	//
	// Makes activity to stop receiving new intents.
	// Should be called only from main thread.
	//
	@Override
	public void stopHandlingTagEvents(){
		U.assertInUi();
		// Without an active start, pia may still be null, so nothing is touched.
		if (isHandlingTagEvents.get()) {
			LOG.debug("Unregistering activity from tag events: " + pia.act);
			nfcAdapter.disableForegroundDispatch(pia.act);
			if (pia.pintent != null) {
				// The cancelled pending intent is not reused; the next start asks the form for a
				// new pia.
				pia.pintent.cancel();
			}
			isHandlingTagEvents.compareAndSet(true, false);
		}
	}
	
	private void cmdUpdateSysp(final String newTagId)
	{
		// The update runs as a command on the node's model controller, with fUserChange returning
		// true.
		plsfoRFID.nodeGet().model().ctl.runCmd(new Cmd("Cmd read nfc id") {
			@Override public void execute() {
				plsfoRFID.ensureClcThenSetPrm_Chewbacca(newTagId);
			}
			@Override public boolean fUserChange() { return true; }
		});
	}
		
	/**
	 * synchronized so two tag intents cannot interleave the compare with the stored ID and the
	 * update.
	 */
	@Override
	public synchronized void readDiscoveredTag(Intent newIntent, Context context) {
		
		String action = newIntent.getAction();
		if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
			Bundle extras = newIntent.getExtras();
			if (extras == null) {
				LOG.warn("No extras in TAG_DISCOVERED event?");
				return;
			}
			// The tag ID bytes are hex-encoded before logging and comparison.
			String newTagId = CryptoHelper.byteArrayToHexString(extras.getByteArray(NfcAdapter.EXTRA_ID));
			LOG.info("Read NFC tag with ID " + newTagId);
			// Vibrate for time interval of 100 ms for notifying a user of touching the RFID reader
			Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			if (v != null)
				v.vibrate(100);
						
			final String oldTagId = (String) plsfoRFID.fopl().qux; 
			// Re-reading the tag already stored issues no command, though the device still
			// vibrates; a null stored value compares unequal.
			if (newTagId.equals(oldTagId)) return;			
						
			cmdUpdateSysp(newTagId);						
		} 
	}

}
