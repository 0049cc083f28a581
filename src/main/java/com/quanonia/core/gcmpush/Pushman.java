/*
 * Keeps the push registration token and handles incoming push data through one shared instance,
 * which createInstance must create before instance() is used. registerNewGmcr asks Firebase for a
 * token asynchronously and stores it with its sent flag cleared, and syrRegisterGcmWithBO later
 * sends the stored token to the backend and sets the flag. push and refreshGcmr hold a partial
 * wake lock while they run, tracked in a static map keyed by UUID and guarded by LOCK.
 */
package com.quanonia.core.gcmpush;

import android.content.Context;
import android.os.PowerManager;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.quanonia.android.mobildeviceapi.AndroidMobilDeviceAPI;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.config.IConfigurationService;
import com.quanonia.core.serv.comm.errors.Ersoapauth;
import com.quanonia.core.serv.comm.errors.Ersoapnet;
import com.quanonia.core.serv.comm2.CommunicationService;
import com.quanonia.core.sync.SyncService;
import com.quanonia.core.sync.logic.Syc;
import com.quanonia.core.sync.logic.Syr;
import com.quanonia.core.tasks.execution.ITimer;
import com.quanonia.core.tools.U;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Pushman {

	private static final String KPMSG_TRIGGERSYNC = "triggerSync";
	public static final String KPMSG_CREATEGEM = "createGem";
	public static final String ACTION_REGISTER = "Register";
	private static final String PUSH_PAYLOAD_KEY = "kpmsg";

	private static final String UUID_WAKE_LOCK = "UuidWakeLock";
	/**
	 * Holds each acquired wake lock under its UUID until releaseWakeLock removes it; it is read
	 * and written only inside synchronized (LOCK).
	 */
	private static Map<String, PowerManager.WakeLock> wakeLocksByUuid = new HashMap<>();
	private static final Object LOCK = Pushman.class;
	private static final Logger LOG = MobileDeviceAPI.getInstance().getLogger(Pushman.class);

	private static final long msBackoffInitial = 100;

	private static Pushman instance;

	private ITimer timer;

	private CommunicationService comm = null;
	private IConfigurationService cfg;
	private long msBackoffCurrent = msBackoffInitial;

	private Pushman(IConfigurationService cfg, CommunicationService comm, ITimer timer) {
		this.cfg = cfg;
		this.comm = comm;
		this.timer = timer;
	}

	public static void createInstance(IConfigurationService cfg, CommunicationService comm, ITimer timer) {
		instance = new Pushman(cfg, comm, timer);
	}

	public static Pushman instance() {
		return instance;
	}

	private void registerWithGoogle() {
		refreshGcmr();
	}

	/**
	 * Sends the stored token to the backend at most once: returns Nos when there is no token yet
	 * or it was already sent, SesOK after sending, and Aer, NerFAILED or CarFAILED for auth,
	 * network or other exceptions.
	 */
	public Syr syrRegisterGcmWithBO() {
		try {
			String gcmr = storedGcmrToken();
			boolean fGcmrSent = fGcmrSent();
			if(gcmr == null)
				// no token stored yet: request a new one
				refreshGcmr();
			// refreshGcmr only starts an asynchronous request, so gcmr is still null here on the
			// first call and Nos is returned; a later call finds the stored token.
			if(gcmr==null || fGcmrSent) {
				// no registration or nothing to send
				return Syr.Nos;
			}

			// send registration to BO
			comm.gcmRegister(gcmr);
			// The flag is set only after gcmRegister returns without throwing, so a failed send
			// leaves it false and the next call tries again.
			cfg.setValue(KcfgGcmrSent, true);
			return Syr.SesOK;
		}
		catch(Ersoapauth ea) {
			return Syr.Aer;
		}
		catch(Ersoapnet en) {
			LOG.info("RegisterGcmWithBO failed", en);
			return Syr.NerFAILED;
		}
		catch(Exception e) {
			LOG.info("RegisterGcmWithBO failed", e);
			// catch all
			return Syr.CarFAILED;
		}
	}

	private String storedGcmrToken() {
		return cfg.getValueOrDefault(KcfgGcmr, String.class, null);
	}

	private boolean fGcmrSent() {
		return cfg.getValueOrDefault(KcfgGcmrSent, Boolean.class, false);
	}

	/**
	 * With fReconfigure the token and flag are cleared and no new token is requested; otherwise a
	 * missing token is requested, and an existing one only triggers the same Syc poke that
	 * registerNewGmcr sends after storing a token.
	 */
	public void init(boolean fReconfigure) {
		if(fReconfigure) {
			cfg.setValue(KcfgGcmr, null);
			cfg.setValue(KcfgGcmrSent, false);
		}
		else {
			String gcmrToken = storedGcmrToken();
			if (gcmrToken == null) {
				registerWithGoogle();
			} else {
				Syc.poke("Push registration", Syc.Kpoke.Lewk);
			}
		}
	}


	/**
	 * Stores the new wake lock under a fresh random UUID and returns that UUID, which the caller
	 * passes to releaseWakeLock to find and release it.
	 */
	private static String aquireWakeLock(Context ctx) {
		synchronized (LOCK) {
			String uuid = UUID.randomUUID().toString();
			PowerManager.WakeLock wlck = U.wlckPartialNew(ctx, "Pushman");
			wakeLocksByUuid.put(uuid, wlck);
			wlck.acquire();
			return uuid;
		}
	}

	private static void releaseWakeLock(String wlckUuid) {
		synchronized (LOCK) {
			// remove returns null for an unknown or already released UUID, so a second release
			// does nothing.
			PowerManager.WakeLock wlck = wakeLocksByUuid.remove(wlckUuid);

			if (wlck != null) {
				wlck.release();
			}
		}
	}

	public void refreshGcmr() {

		String wlckUuid = null;

		try
		{
			AndroidMobilDeviceAPI amda = AndroidMobilDeviceAPI.getInstance();
			Context ctx = amda.getMainContext();

			// registerNewGmcr returns once its listener is attached, so this lock covers starting
			// the request, not the arrival of the token.
			wlckUuid = ensureWakeLock(ctx, "WclkRefreshGcmr");

			registerNewGmcr();
		}
		finally
		{
			// wlckUuid stays null if an exception is thrown before ensureWakeLock returns, and
			// then there is nothing to release.
			if (wlckUuid != null) {
				releaseWakeLock(wlckUuid);
			}
		}
	}

	public void push(Map<String, String> data) {
		String wlckUuid = null;

		try
		{
			AndroidMobilDeviceAPI amda = AndroidMobilDeviceAPI.getInstance();
			Context ctx = amda.getMainContext();

			wlckUuid = ensureWakeLock(ctx, "WclkPush");

			onMsgReceived(data);
		}
		finally
		{
			if (wlckUuid != null) {
				releaseWakeLock(wlckUuid);
			}
		}
	}

	private static String ensureWakeLock(Context ctx, String wlckId)
	{
		synchronized (LOCK) {
			// wlckId is returned unchanged when it is already a key of the map; otherwise a new
			// lock is acquired and its UUID returned, both under the same monitor.
			if (!wakeLocksByUuid.containsKey(wlckId)) {
				return aquireWakeLock(ctx);
			} else {
				return wlckId;
			}
		}
	}

	public void setGcmsidFromServer(String gcmsid)
	{
		FirebaseApp firebase = FirebaseApp.getInstance();
		FirebaseOptions opts = firebase.getOptions();
		LOG.debug("Gcmsid from server: " + gcmsid + " - from app config: " + opts.getGcmSenderId());
	}

	private void registerNewGmcr()
	{
		// The listener runs later on success: it stores the new token, clears the sent flag so the
		// next syrRegisterGcmWithBO sends it, resets the backoff to its initial 100 ms and pokes
		// Syc.
		FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(instanceIdResult -> {
			final String token = instanceIdResult.getToken();
			msBackoffCurrent = msBackoffInitial;
			LOG.info("registered with gcmr: " + token);
			cfg.setValue(KcfgGcmr, token);
			cfg.setValue(KcfgGcmrSent, false);
			Syc.poke("Push registration changed", Syc.Kpoke.Lewk);
		});
	}


	private final static String KcfgGcmrSent = "gcm.gcmr.sent";
	private final static String KcfgGcmr = "gcm.gcmr";

	/**
	 * Dispatches on the value under kpmsg: the sync trigger calls pokeUpdate on SyncService when
	 * one exists, and any other value is read as a JSON object whose field t selects the action,
	 * so {"t":"createGem", ...} passes the whole object to setupFromPmsg with the main context,
	 * and other t values are ignored.
	 */
	private void onMsgReceived(Map<String, String> data)
	{
		String st = data.get(PUSH_PAYLOAD_KEY);
		LOG.debug("received: " + st);
		if (KPMSG_TRIGGERSYNC.equals(st))
		{
			// server asks for a sync
			SyncService sse = SyncService.getInstance();
			if (sse != null)
			{
				sse.pokeUpdate("Push", Syc.Kpoke.Upsb);
			}
			else
			{
				LOG.debug("ignoring push, no SyncService instance");
			}
		}
		else
		{
			try
			{
				// Check if it is a CreateGem message
				JSONObject jo = new JSONObject(st);
				// getString throws JSONException when t is missing, as does the constructor for
				// text that is not a JSON object; both end in the catch that logs an unknown
				// kpmsg.
				String type = jo.getString("t");

				if (type.equals(KPMSG_CREATEGEM))
				{
					MobileDeviceAPI mda = MobileDeviceAPI.getInstance();
					AndroidMobilDeviceAPI amda = AndroidMobilDeviceAPI.getInstance();
					Context ctx = amda.getMainContext();

					mda.mantumanGet().setupFromPmsg(ctx, jo);
				}
			}
			catch (JSONException e)
			{
				LOG.error("unknown kpmsg: " + st);
			}
		}
	}
}
