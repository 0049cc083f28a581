/*
 * Manages one persisted update package (Updpac). It registers a package the server announces,
 * downloads and checksum-verifies its zip, extracts and launches installs or uninstalls one
 * package at a time through system intents, and detects when every listed package is in place.
 * Most public entry points load the package with Updpac.updpacGet(), change it while holding the
 * static "UPDMAN" mutex, and save it back, so state changes happen one at a time. The Kupst state
 * moves from UPDAVAIL through DOWNLOADING and DOWNLOADED to INSTALLED_TEMPSTATE, or to DONTCARE
 * when the package is dropped. Progress is reported as Updrs records followed by a sync poke.
 */
package com.quanonia.android.upd;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quanonia.android.Dlgupd;
import com.quanonia.android.QuanoniaApplication;
import com.quanonia.android.R;
import com.quanonia.android.fdx.Mexer;
import com.quanonia.android.fdx.client.Veri;
import com.quanonia.android.formfill.Shareman;
import com.quanonia.android.mobildeviceapi.AndroidMobilDeviceAPI;
import com.quanonia.android.mobildeviceapi.AndroidProduct;
import com.quanonia.android.mobildeviceapi.Updop;
import com.quanonia.android.rfs.Lang.DtfpU;
import com.quanonia.core.abstracts.IProduct;
import com.quanonia.core.abstracts.Iupdman;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.config.ConfigurationService;
import com.quanonia.core.config.IConfigurationService;
import com.quanonia.core.dal.controllers.UpdrsController;
import com.quanonia.core.dal.entities.Kupdrs;
import com.quanonia.core.dal.entities.Updrs;
import com.quanonia.core.serv.update.Kau;
import com.quanonia.core.serv.update.Kupst;
import com.quanonia.core.sync.SyncService;
import com.quanonia.core.sync.logic.Syc;
import com.quanonia.core.sync.logic.Syr;
import com.quanonia.core.tasks.execution.Scheduler;
import com.quanonia.core.tasks.execution.SystemEvent;
import com.quanonia.core.time.Sertman;
import com.quanonia.core.tools.Er;
import com.quanonia.core.tools.Mtx;
import com.quanonia.core.tools.Rncx;
import com.quanonia.core.tools.U;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import lombok.SneakyThrows;

public class Aupdman implements Iupdman {

	private static final Logger LOG = MobileDeviceAPI.getInstance().getLogger(Aupdman.class);
	/**
	 * Checked with a strict greater-than in beginInstallI, so the 11th counted attempt and later
	 * ones trigger a full sync poke. The count rises on each launch by install, installFromPlay
	 * and uninstall.
	 */
	private static final int C_INSTALL_ATTEMPT_LIMIT = 10;
	
	
	/**
	 * Stores the installed package versions as the Rncx "Packages" value. Any Throwable, including
	 * a failure to get the context or product, stores "<unknown>" instead and is not propagated.
	 */
	public static void updateRncxRgveri() {
		try {
			Context context = AndroidMobilDeviceAPI.getInstance().getMainContext();
			AndroidProduct product = new AndroidProduct(context);
			List<Veri> rgveri1 = product.rgveriInstalledCurrent();
			String tsto1 = Veri.tstoFromRgveri(rgveri1);
			Rncx.setCxv("Packages", tsto1);
		} catch (Throwable e) {
			Rncx.setCxv("Packages", "<unknown>");
		} 
	}
	
	
	/**
	 * updpacGet required.
	 */
	@Override
	public void wakeUp() {
		try {
			// Passes the largest int as the wait limit, so callers of wakeUp effectively wait for
			// the lock rather than give up.
			mutex.acquire(Integer.MAX_VALUE);
			Updpac updpac = Updpac.updpacGet();
			logStatus("wakeUp", updpac);
			
			// fCheckIfNewVersion sets this flag when the running app was itself updated from the
			// downloaded package. The INSTALLING record is sent on the next wake-up, and only
			// once.
			if(fSendInstallingMkOnWakeUp) {
				sendInstalling(QuanoniaApplication.getInstance().getPackageName(), updpac);
				fSendInstallingMkOnWakeUp = false;
			}
			
			// While nothing has finished downloading, the event and the sync poke announce
			// availability again, so the download can be driven from there.
			if(updpac.kupstGet() == Kupst.UPDAVAIL || updpac.kupstGet() == Kupst.DOWNLOADING) {
				Scheduler.getInstance().triggerSystemEvent(SystemEvent.UPDPAC_AVAILABLE);
				Syc.poke("Upgrade Available", Syc.Kpoke.Lewk);
			} else if (updpac.kupstGet() == Kupst.DOWNLOADED) {
				// A downloaded package may have been completed by installs made since the last
				// wake-up. If installs remain, the notification is re-shown and advertiseUpdpac
				// may open the install dialog.
				if(setInstalledIfAllInstalled(updpac)) {
					handleInstalled(updpac);
				} else {
					showDownloadedNotification(updpac);
					advertiseUpdpac();
				}
				
			} else if (updpac.kupstGet() == Kupst.INSTALLED_TEMPSTATE) {
				// INSTALLED_TEMPSTATE is set only by setInstalledIfAllInstalled. It is finished
				// here by reporting and then discarding the package.
				handleInstalled(updpac);
			} else if (updpac.kupstGet() == Kupst.INSTALLED_MANUALLY_FROM_APK_TEMPSTATE) {
				// A manual APK install makes the package obsolete without an INSTALLED report. A
				// default package replaces it, and that default is what gets saved below.
				dontcareUpdpac(updpac);
				updpac = Updpac.updpacDefaultGet();
			}
			
			logStatus("save", updpac);
			updpac.save();
		} finally {
			mutex.release();
		}
	}
		
	/**
	 * Callers must save afterwards. With the state at INSTALLED_TEMPSTATE, dontcareUpdpac deletes
	 * the download directory, hides the notification, raises UPDPAC_REVOKEN and sets DONTCARE.
	 */
	private void handleInstalled(Updpac updpac) {
		Mexer.notifyPluginUpdated();
		sendUpdrs(Kupdrs.INSTALLED, updpac.urlUpdpacGet());
		dontcareUpdpac(updpac);
	}

	/**
	 * updpacGet required
	 */
	@Override
	public boolean fDownloadNeeded() {
		try {
			mutex.acquire(Integer.MAX_VALUE);
			Updpac updpac = Updpac.updpacGet();
			// Only these two states mean bytes still have to be fetched. A DOWNLOADED package
			// reports false.
			return updpac.kupstGet() == Kupst.UPDAVAIL || updpac.kupstGet() == Kupst.DOWNLOADING;
		} finally {
			mutex.release();
		}
	}


	/**
	 * updpacGet required.
	 */
	@Override
	public boolean fHasUfil() {
		try {
			mutex.acquire(Integer.MAX_VALUE);
			return Updpac.updpacGet().fHasUfil();
		} finally {
			mutex.release();
		}
	}

	
	/**
	 * Returns true on the first run after the app version changed.
	 * updpacGet required
	 */
	@Override
	public boolean fCheckIfNewVersion() {
		
		try {
			mutex.acquire(Integer.MAX_VALUE);
			Updpac updpac = Updpac.updpacGet();
			logStatus("checkIfNewVersion", updpac);
			
			IConfigurationService cs = ConfigurationService.getInstance();
			// A null stored version, as on the very first run, also counts as a new version.
			String staverPrevious = cs.getValueOrDefault("App.Version", String.class, null);
			IProduct product = MobileDeviceAPI.getInstance().getProduct();
			String staverCurrent = product.apverGet();
			boolean fNewVersion = staverPrevious == null || !staverPrevious.equals(staverCurrent);

			if (fNewVersion) {
				LOG.info("checkIfNewVersion: first run of " + staverCurrent + ", previous app was " + staverPrevious);

				SyncService.cleanup();

				cs.setValue("App.Version", staverCurrent);

				// Decides whether the new version came from the downloaded package. Without a
				// DOWNLOADED package, or with one from before S27, it counts as a manual APK
				// install.
				if (updpac.kupstGet() != Kupst.DOWNLOADED) {
					updpac.setKupst(Kupst.INSTALLED_MANUALLY_FROM_APK_TEMPSTATE);
				} else {
					if (updpac.fPreS27Apver()) {
						updpac.setKupst(Kupst.INSTALLED_MANUALLY_FROM_APK_TEMPSTATE);
					} else {

						List<Insti> rginsti1 = updpac.rginsti();
						List<Veri> rgveri1 = Insti.rgveriFromRginsti(rginsti1);
						String packageName1 = QuanoniaApplication.getInstance().getPackageName();
						// Finds this app's own entry among the versions the package wants
						// installed.
						Veri veri1 = Veri.veriPackageFromRgveri(rgveri1, packageName1);
						int verc1 = veri1.Verc;
						int verc2 = product.vercGet();
						
						// Example: the package lists this app with Verc 120. If the running app
						// reports Verc 119 it was installed by hand; if it reports 120, the
						// package's install took effect.
						if (verc1 != verc2)
							updpac.setKupst(Kupst.INSTALLED_MANUALLY_FROM_APK_TEMPSTATE);
						else {
							// Reporting is deferred to wakeUp. setInstalledIfAllInstalled may
							// already move the state to INSTALLED_TEMPSTATE, which wakeUp then
							// finishes.
							fSendInstallingMkOnWakeUp = true;
							setInstalledIfAllInstalled(updpac);
						}
					}
				}
			}

			logStatus("save", updpac);
			// Saved even when the version is unchanged, because updpacGet may have produced a
			// package that was not stored yet.
			updpac.save();
			return fNewVersion;
		} finally {
			mutex.release();
		}
	}
	
	/**
	 * Does nothing with the updpac unless it is DOWNLOADED.
	 */
	@Override
	public void packagesChanged(String pkgn) {
		try {
			mutex.acquire(Integer.MAX_VALUE);

			/** Update Rncx Packages */
			updateRncxRgveri();

			/** Update Updpac */
			Updpac updpac = Updpac.updpacGet();
			logStatus("packagesChanged", updpac);
			// The early return still releases the mutex through the finally block.
			if (updpac.kupstGet() != Kupst.DOWNLOADED)
				return;


			// Reports only when pkgn is part of the package and is now up to date, so a cancelled
			// or unrelated install creates no record.
			sendInstalling(pkgn, updpac);

			if (setInstalledIfAllInstalled(updpac)) {
				handleInstalled(updpac);
				// Saved only on completion. When installs remain, the package is left as it was
				// loaded.
				updpac.save();
			}
		} finally {
			mutex.release();
		}
	}

	private void sendInstalling(String pkgn, Updpac updpac) {
		List<Insti> rginsti = updpac.rginsti();
		// Returns null when pkgn is not among the package's entries. The null check below covers
		// that case.
		Insti insti = Insti.oinstiFromPkgn(rginsti, pkgn);


		if (insti != null && insti.fUpToDate()) {
			sendUpdrs(Kupdrs.INSTALLING, updpac.urlUpdpacGet(), "Installed package: " + insti.NFriendly + " ("+insti.Veri.Pkgn +" "+ insti.Veri.Vern + " #" + insti.Veri.Verc + ")");
		}

	}


	/**
	 * Returns true, if it set Kupst = INSTALLED. Otherwise return false.
	 * @param updpac updpac to be changed
	 * @return true, if it set Kupst = INSTALLED.
	 */
	private boolean setInstalledIfAllInstalled(Updpac updpac) {
		// Sets the state and writes JSON_RGPKGN_INSTALLED but does not save. Callers decide when
		// to persist.
		boolean fEverythingInstalled = fEverythingInstalled(updpac);
		if (fEverythingInstalled) {
	
			updpac.setKupst(Kupst.INSTALLED_TEMPSTATE);
	
			List<Veri> rgveriInstalledCurrent = Insti.rgveriFromRginsti(updpac.rginsti());
			// Stores the package names from the package list as JSON, as the set that is now
			// installed.
			ConfigurationService.getInstance().setValue("JSON_RGPKGN_INSTALLED", new Gson().toJson(Veri.rgpkgnFromRgveri(rgveriInstalledCurrent)));
	
		}
		return fEverythingInstalled;
	}
	
	private boolean fEverythingInstalled(Updpac updpac) {
		// True when no install or uninstall step remains. That means every entry is up to date and
		// no installed package outside the list still resolves. It is also true when the package
		// has no entry list.
		return !enupdopNext(updpac).iterator().hasNext();
	}
	
	private void sendUpdrs(Kupdrs kupdrs, String url, String descr) {
		U.Todo("txx");
		// Inserts through the UI database connection, stamped with server time. The poke then lets
		// sync upload the new record.
		UpdrsController updrsController = new UpdrsController(MobileDeviceAPI.getInstance().dalGet().dbconUiGet());
		updrsController.insert(new Updrs(null, kupdrs, url, descr, Sertman.getInstance().dtuNow()));
		
		Syc.poke("New Updrs", Syc.Kpoke.Lewk);
	}
	
	private void sendUpdrs(Kupdrs kupdrs, String url) {
		sendUpdrs(kupdrs, url, "");
	}

	@Override
	public boolean fCouldInstall() {
		// Reads the state without taking the mutex.
		return Updpac.updpacGet().kupstGet() == Kupst.DOWNLOADED;
	}

	/**
	 * Static, so every Aupdman instance shares the same lock.
	 */
	private static Mtx mutex = new Mtx("UPDMAN");
	/**
	 * Set right before an install, Play Store or uninstall launch. The next updopNext call
	 * compares it with the first pending step and then clears it.
	 */
	private static String pkgnInstallTried;
	@Override
	public void registerUpdpac(final String jsonRginsti, final String uri, 
			final Kau kau, final String stMsg, final String shash, final Integer ominNotificationPeriod, final Integer ominTimeoutToForced) {
		LOG.debug("register updpac called" 
				+ " apver: "+jsonRginsti + ", uri: "+uri
				+ ", kau: " + com.quanonia.core.tools.Enum.tsto(kau)
				+ ", stMsg: "+stMsg + ", shash: "+ shash
				+ ", ominNoti: " + ominNotificationPeriod + ", ominTimeout: " +ominTimeoutToForced
				);
		// taard runs mtxAcquired under the lock, or mtxCantAcquire with the error. Here that error
		// is rethrown to the caller.
		mutex.taard(Integer.MAX_VALUE, new Mtx.IDgTaard<Void> () {
			@Override
			public Void mtxAcquired() {
				
				Updpac updpac = Updpac.updpacGet();
				logStatus("registerUpdpac", updpac);
				
				List<Insti> rginsti = Insti.rginstiFromJson(jsonRginsti);
				List<Veri>rgveriNeeded = Insti.rgveriFromRginsti(rginsti);
				
				IConfigurationService cs = ConfigurationService.getInstance();
				// The names the package requires are stored even if the package is dropped below.
				cs.setValue("JSON_RGPKGN", new Gson().toJson(Veri.rgpkgnFromRgveri(rgveriNeeded)));
				
				List<Veri>rgveriInstalled = MobileDeviceAPI.getInstance().getProduct().rgveriInstalledCurrent();
				
				boolean fUpToDate = Veri.rguptodate(rgveriInstalled, rgveriNeeded);
				
				// a GPMK device with a hash never registers the updpac as available
				if(!(MobileDeviceAPI.getInstance().fGpmk() && !shash.isEmpty()) && !fUpToDate) {
					// Same URI: progress is kept and only the settings are refreshed. A null uri
					// always takes the else branch.
					if(uri != null && uri.equals(updpac.urlUpdpacGet())) {
						// great, it is the same updpac as in the past
						
						switch (updpac.kupstGet().getId()) {
						case 1:
							updpac = registerUpdpacI(updpac, jsonRginsti, uri, kau, stMsg, shash,
									ominNotificationPeriod, ominTimeoutToForced);
							break;
							
						case 2:
						case 3:
						case 4:
							updpac.setKau(kau);
							updpac.setStMsg(stMsg);
							updpac.setOminNotificationPeriod(ominNotificationPeriod);
							updpac.setOminTimeoutToForced(ominTimeoutToForced);
							
							if(updpac.kupstGet() == Kupst.DOWNLOADED) {
								// Re-raises the event so listeners learn again that an install can
								// start.
								Scheduler.getInstance().triggerSystemEvent(SystemEvent.UPDPAC_DOWNLOADED);
							}
							break;
							
						default:
							break;
						}
						
					} else {
						
						switch (updpac.kupstGet().getId()) {
						case 1:
							updpac = registerUpdpacI(updpac, jsonRginsti, uri, kau, stMsg, shash,
									ominNotificationPeriod, ominTimeoutToForced);
							break;
							
						case 2:
						case 3:
						case 4:
							// A different URI replaces the old package. dontcareUpdpac first
							// deletes its download and withdraws any notification.
							dontcareUpdpac(updpac);
							updpac = registerUpdpacI(updpac, jsonRginsti, uri, kau, stMsg, shash,
									ominNotificationPeriod, ominTimeoutToForced);
							break;
							
						default:
							break;
						}
					}
				} else
				{
					// Up-to-date devices, and GPMK devices with a hash, store the new data as
					// DONTCARE. Nothing gets downloaded or advertised.
					dontcareUpdpac(updpac);
					updpac = Updpac.create(Kupst.DONTCARE, jsonRginsti, uri, kau, stMsg, shash, ominNotificationPeriod, ominTimeoutToForced);
				}
				logStatus("save", updpac);
				updpac.save();
				return null;
			}

			@Override
			public Void mtxCantAcquire(Er er) {
				throw er;
			}
		});


	}
	
	@Override
	public Syr syrDownload() {
		// fDownloadNeeded locks and unlocks on its own. The wait limit of 1 below makes a busy
		// lock return CarFAILED instead of blocking.
		if (!fDownloadNeeded()) {
			return Syr.Nos;
		} else {
			Syr result = mutex.taard(1, new Mtx.IDgTaard<Syr>() {

				@Override
				public Syr mtxCantAcquire(Er er) {
					LOG.debug("Could not aquire mutex from ksyrDownload", er);
					return Syr.CarFAILED;
				}

				@Override
				public Syr mtxAcquired() {
					Updpac updpac = Updpac.updpacGet();
					logStatus("ksyrDownload", updpac);
					Syr syr;
					// Ids 1 and 4 need no download. Id 2 downloads, and id 3 deletes the partial
					// files and restarts with fPeekingOnReset set, which skips the DOWNLOADING
					// report. An unknown id throws before the save.
					switch (updpac.kupstGet().getId()) {
					case 1:
					case 4:
						syr = Syr.SesOK;
						break;
					case 2:
						syr = syrDownloadI(updpac, false);
						break;
					case 3:
						// retry from scratch
						resetDownload(updpac);
						syr = syrDownloadI(updpac, true);
						break;
					default:
						throw new RuntimeException("Unknown kupst");
					}
					logStatus("save", updpac);
					updpac.save();
					
					return syr;
				}
			});
			return result;
		}
	}
	
	
	@Override
	public void advertised() {
		mutex.taard(1, new Mtx.IDgTaard<Void>() {

			@Override
			public Void mtxAcquired() {
				Updpac updpac = Updpac.updpacGet();
				logStatus("advertised", updpac);
				// This timestamp starts the notification period that advertiseUpdpac checks.
				updpac.setDtuLastAdvertise(Sertman.getInstance().dtuNow());
				updpac.save();
				return null;
			}

			@Override
			public Void mtxCantAcquire(Er er) {
				LOG.debug("Could not aquire mutex from advertise");
				return null;
			}
		});
	}

	@Override
	public void advertiseUpdpac() {
		mutex.taard(1, new Mtx.IDgTaard<Void>() {

			@Override
			public Void mtxAcquired() {
				Updpac updpac = Updpac.updpacGet();
				logStatus("advertiseUpdpac", updpac);
				if(updpac.kupstGet() == Kupst.DOWNLOADED) {
				
					Kau kau = updpac.kauGet();
					// FORCE, or any earlier install attempt, shows the dialog at once. A LIGHT
					// package with no attempts never shows it from here.
					if (kau == Kau.FORCE || updpac.cInstallAttemptGet() > 0) {
						beginInstallI(updpac);
					} else if (kau != Kau.LIGHT) {
						Integer ominNotificationPeriod = updpac.ominNotificationPeriodGet();
						Date dtuLastAdvertise = updpac.dtuLastAdvertiseGet();
						
						// Without a last-advertise time or a period there is nothing to wait for,
						// so the dialog is shown now.
						if (dtuLastAdvertise == null || ominNotificationPeriod == null) {
							beginInstallI(updpac);
						} else {
							Calendar calendar = DtfpU.calendarFromDtu(dtuLastAdvertise);
							calendar.add(Calendar.MINUTE, ominNotificationPeriod);
							Date dtucNotificationPermission = Sertman.getInstance().dtuNow();
							long timeNotificationPermission = calendar.getTime().getTime();
							long timeNow = dtucNotificationPermission.getTime();
							// Example: last advertised at 10:00 with a 60-minute period, the
							// dialog shows only after 11:00, since exactly 11:00 fails the strict
							// check. A forced package skips the wait.
							if (timeNotificationPermission < timeNow || updpac.fForcedUpdpac())
								beginInstallI(updpac);
						}
					}
				}
				logStatus("save", updpac);
				// Saved in every branch. beginInstallI changes the last-advertise time.
				updpac.save();
				return null;
			}

			@Override
			public Void mtxCantAcquire(Er er) {
				LOG.debug("Could not aquire mutex from advertise");
				return null;
			}
		});
	}

	/**
	 * updpacGet required
	 */
	@Override
	public void beginInstall() {
		// Started by the user, so it waits longer for the lock and shows a toast when it cannot
		// get it.
		mutex.taard(10000, new Mtx.IDgTaard<Void>() {

			@Override
			public Void mtxAcquired() {
				Updpac updpac = Updpac.updpacGet();
				logStatus("beginInstall", updpac);
				beginInstallI(updpac);
				logStatus("save", updpac);
				updpac.save();
				return null;
			}

			@Override
			public Void mtxCantAcquire(Er e) {
				LOG.debug("Could not aquire mutex from beginInstall");
				Context context = ((AndroidMobilDeviceAPI) MobileDeviceAPI.getInstance()).getMainContext();
				Toast.makeText(context, R.string.Aupdman_CannotBeginInstall, Toast.LENGTH_LONG).show();
				return null;
			}
		});
	}

	
	@Override
	public void doNextInstall() {
		mutex.taard(10000, new Mtx.IDgTaard<Void>() {

			@Override
			public Void mtxAcquired() {
				Updpac updpac = Updpac.updpacGet();
				// updopNext may extract the next file and report a failed earlier attempt. Null
				// means nothing is pending or the extraction failed.
				final Updop updop = updopNext(updpac);
				if(updop==null)
					return null;
				
				if(updop.kupdop() == Updop.Kupdop.inst) {
					// Installs use the extracted file path that updopNext attached to the step.
					install(new File(updop.flpUpdpac()), updop.pkgnInstall());
				} else if(updop.kupdop() == Updop.Kupdop.instplay) {
					
					installFromPlay(updop.pkgnInstall());
				} else { // uninst
					uninstall(updop.pkgnUninstall());
				}
				return null;
			}

			@Override
			public Void mtxCantAcquire(Er e) {
				LOG.debug("Could not aquire mutex from doNextInstall");
				Context context = ((AndroidMobilDeviceAPI) MobileDeviceAPI.getInstance()).getMainContext();
				Toast.makeText(context, R.string.Aupdman_CannotBeginInstall, Toast.LENGTH_LONG).show();
				return null;
			}
		});
	}
	
	/**
	 * updpacGet required
	 */
	@Override
	public void installFromPlay(final String pkgn) {
		// Set before the lock is taken, so it stays set even if the lock cannot be acquired.
		pkgnInstallTried = pkgn;
		mutex.taard(10000, new Mtx.IDgTaard<Void>() {

			@Override
			public Void mtxAcquired() {
				
				Updpac updpac = Updpac.updpacGet();
				// The attempt is counted and saved before the activity starts, so it is kept even
				// if the process ends during installation.
				updpac.setCInstallAttempt(updpac.cInstallAttemptGet()+1);
				updpac.save();
				
				Context context = ((AndroidMobilDeviceAPI) MobileDeviceAPI.getInstance()).getMainContext();

				try {
					// The market: scheme opens the store page for the package. Without a handler
					// the error is only logged, and the attempt stays counted.
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgn));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} catch (ActivityNotFoundException e) {
                    LOG.error("cannot start play store", e);
				}
                return null;
            }

            @Override
            public Void mtxCantAcquire(Er e) {
                LOG.debug("Could not aquire mutex from install");
                Context context = ((AndroidMobilDeviceAPI) MobileDeviceAPI.getInstance()).getMainContext();
                Toast.makeText(context, R.string.Aupdman_CannotBeginInstall, Toast.LENGTH_LONG).show();
                return null;
            }
        });
		
	}
	
	/**
	 * updpacGet required
	 */
	@Override
	public void install(final File fileUpd, final String pkgnInstallTried) {
		// The parameter hides the static field, so the class name is needed to assign it.
		Aupdman.pkgnInstallTried = pkgnInstallTried;
		mutex.taard(10000, new Mtx.IDgTaard<Void>() {

			@Override
			public Void mtxAcquired() {
				
				Updpac updpac = Updpac.updpacGet();
				updpac.setCInstallAttempt(updpac.cInstallAttemptGet()+1);
				updpac.save();
				
				
				Context context = ((AndroidMobilDeviceAPI) MobileDeviceAPI.getInstance()).getMainContext();

                Intent intent;
                // From API 24, sharing a file: URI with another app throws
                // FileUriExposedException. The APK is passed as a FileProvider content URI with a
                // read grant instead. Older versions use a file: URI with the APK MIME type.
                if (Build.VERSION.SDK_INT >= 24) {
                    intent = new Intent (Intent.ACTION_INSTALL_PACKAGE);

                    Uri contentFileUri =
                            FileProvider.getUriForFile(
                                    context,
                                    Shareman.authority(),
                                    fileUpd
                            );
                    intent.setData(contentFileUri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
					intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(fileUpd), "application/vnd.android.package-archive");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
                context.startActivity(intent);
                return null;
            }

            @Override
            public Void mtxCantAcquire(Er e) {
                LOG.debug("Could not aquire mutex from install");
                Context context = ((AndroidMobilDeviceAPI) MobileDeviceAPI.getInstance()).getMainContext();
                Toast.makeText(context, R.string.Aupdman_CannotBeginInstall, Toast.LENGTH_LONG).show();
                return null;
            }
        });
		
	}

	
	@Override
	public void uninstall(final String pkgn) {
		pkgnInstallTried = pkgn;
		mutex.taard(10000, new Mtx.IDgTaard<Void>() {

			@Override
			public Void mtxAcquired() {
				
				Updpac updpac = Updpac.updpacGet();
				updpac.setCInstallAttempt(updpac.cInstallAttemptGet()+1);
				updpac.save();
				
				Context context = ((AndroidMobilDeviceAPI) MobileDeviceAPI.getInstance()).getMainContext();
				
					Uri packageUri = Uri.parse("package:" + pkgn);
					// ACTION_DELETE with a package: URI asks the system to confirm removing that
					// package.
					Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				
				return null;
			}

			@Override
	    	public Void mtxCantAcquire(Er e) {
	    		LOG.debug("Could not aquire mutex from uninstall");
        		Context context = ((AndroidMobilDeviceAPI) MobileDeviceAPI.getInstance()).getMainContext();
	    		Toast.makeText(context, R.string.Aupdman_CannotBeginInstall, Toast.LENGTH_LONG).show();
				return null;
	    	}
	    });
	}
	
	
	@Override
	public void resetData() {
		mutex.taard(10000, new Mtx.IDgTaard<Void>() {

			@Override
			public Void mtxAcquired() {
				Updpac updpac = Updpac.updpacGet();
				// Discards the package and its download. The DONTCARE state is then saved.
				dontcareUpdpac(updpac);
				updpac.save();
				return null;
			}

			@Override
			public Void mtxCantAcquire(Er er) {
				LOG.debug("Could not aquire mutex from resetData");
				return null;			
			}
		});
	
	}
	
	
	private void beginInstallI(Updpac updpac) {
		Context context = AndroidMobilDeviceAPI.getInstance().getMainContext();
		// Example: a count of 11 exceeds 10 and requests a full sync. The dialog below is still
		// shown.
		if(updpac.cInstallAttemptGet() > C_INSTALL_ATTEMPT_LIMIT) {				
			LOG.debug("full sync requested because of cInstallAttempt exceeds limit " + updpac.cInstallAttemptGet() + ">" + C_INSTALL_ATTEMPT_LIMIT);
			SyncService.getInstance().pokeUpdate("Aupdman install attempt limit", Syc.Kpoke.Upsb);
		}

		// Resets the timer, so advertiseUpdpac waits a full period before showing the dialog
		// again.
		updpac.setDtuLastAdvertise(Sertman.getInstance().dtuNow());
		Updop updop = updopNext(updpac);

		if(updop!=null) { // better safe than sorry
			Insti insti = updop.insti();
			// Uninstall steps carry no Insti, so the dialog receives a null friendly name.
			String insti_NFriendly = (insti == null) ? null : insti.NFriendly;
			Dlgupd.show(context, updpac.stMsgUpdpacGet(), insti_NFriendly, updpac.fForcedUpdpac());
		}
	}
	
	
	/**
	 * 20971520 bytes, that is 20 × 1024 × 1024. It is compared with the downloaded byte count
	 * summed over all attempts.
	 */
	private static final int cbyteDownloadLimit = 20971520;
	

	/**
	 * Returns the next pending operation. For an install from the updpac file,
	 * the package is extracted first.
 	 * @param updpac
 	 * @return the next operation, or null
 	 */
	@SneakyThrows
	private Updop updopNext (Updpac updpac) {
		
			Updop updopNext = oupdopNextUninstalled(updpac);
			// If the package launched last time is still the first pending install, that launch
			// did not complete. A non-crash report is sent. Uninstall steps are not checked.
			if(pkgnInstallTried != null &&
				updopNext != null && (updopNext.kupdop() == Updop.Kupdop.inst || updopNext.kupdop() == Updop.Kupdop.instplay)
				&& pkgnInstallTried.equals(updopNext.pkgnInstall())) {
				MobileDeviceAPI.getInstance().sendReportNotARealCrash(new Er("updpac install failed"), "updpac install has been started but was not completed");
				LOG.debug("tried install but failed, sending crashrep");
			}
			// Cleared on every call, so one launch is reported at most once.
			pkgnInstallTried = null;
			if(updopNext == null || updopNext.kupdop() == Updop.Kupdop.uninst)
				return updopNext;
			Insti insti = updopNext.insti();
			// Play Store installs need no file from the zip.
			if(insti.fPlay())
				return updopNext;


			// Example: with the directory /data/att/upd/ and Filn "../x.apk", the path resolves to
			// /data/att/x.apk. fInsideDir rejects it, and the step returns null after logging.
			String flpExtracted = dpatUpdGet() + "/" + insti.Filn;

			try {
				if (!fInsideDir(new File(dpatUpdGet()), new File(flpExtracted)))
					throw new IOException("Invalid package file name: " + insti.Filn);

				// Copies the named zip entry to the extracted path. The output, the entry stream
				// and the zip are closed in that order, even on failure.
				ZipFile zip = new ZipFile(updpac.flpUpdpacGet());
				try {
					ZipEntry entry = zip.getEntry(insti.Filn);
					InputStream is = zip.getInputStream(entry);
					try {
						OutputStream os = new FileOutputStream(flpExtracted);
						try {
							U.copyStream_DiskFullException(is, os);
							os.flush();
						} finally {
							U.close(os);
						}
					} finally {
						U.close(is);
					}
				} finally {
					U.close(zip);
				}

				// 644 lets the system installer read the file through a plain file URI.
				Dwnldr.grantPermission(flpExtracted, "644");
			} catch (IOException e) {
				LOG.error("Error extracting "+insti.Filn + " from " + updpac.flpUpdpacGet(), e);
				return null;
			}

			updopNext = updopNext.withFpat(flpExtracted);

			return updopNext;

	}
	
	
	/**
	 * Compares canonical paths, so "..", "." and symlinks are resolved first. The trailing
	 * separator stops a sibling prefix from matching: /a/updx/f does not count as inside /a/upd.
	 */
	private static boolean fInsideDir(File dir, File file) throws IOException {
		String dpatCanonical = dir.getCanonicalPath();
		if (!dpatCanonical.endsWith(File.separator))
			dpatCanonical += File.separator;
		return file.getCanonicalPath().startsWith(dpatCanonical);
	}
	
	private Updop oupdopNextUninstalled(Updpac updpac) {
		Iterable<Updop> enupdop = enupdopNext(updpac);
		// Returns the first step, or null when the sequence is empty.
		for(Updop updop:enupdop)
			return updop;
		return null;
	}
	
	private void printWhatsnext(Updpac updpac) {
		// Packages from before S27 list nothing to install.
		if(updpac.fPreS27Apver()) {
			LOG.debug("To Install: Nothing, will continue after next sync");
		} else {
			LOG.debug("To Install: ");
			Iterable<Updop> enupdop = enupdopNext(updpac);
			for (Updop updop:enupdop)
				LOG.debug("::: " + updop.descr());
		}
	}
	
	
	
	/**
	 * Lazy. Each iterator() call builds a fresh iterator from the current package and the current
	 * installed list. Install steps come first, for every out-of-date entry in list order.
	 * Uninstall steps follow, for installed packages not in the list. A null list yields nothing.
	 */
	private Iterable<Updop> enupdopNext(final Updpac updpac) {
		return new Iterable<Updop>() {

			@Override
			public Iterator<Updop> iterator() {
				if(updpac.rginsti() == null) {
					return new Iterator<Updop>() {

						@Override
						public boolean hasNext() {
							return false;
						}

						@Override
						public Updop next() {
							return null;
						}

						@Override
						public void remove() {
						}
					};
				} else {
					return new Iterator<Updop>() {

						
						Iterator<Insti> eninsti = updpac.rginsti().iterator();
						// Each iterator takes its own snapshot of the installed package names.
						Iterator<String> enpkgnInstalled = MobileDeviceAPI.getInstance().getProduct().rgpkgnInstalled().iterator();
						Updop updopNext = null;
						{	stepToNext();}
						
						// Once the entry iterator is used up, later calls skip straight to the
						// uninstall phase. Both loops resume where they stopped, so no step is
						// repeated.
						void stepToNext() {
							updopNext = null;
							for (;eninsti.hasNext();) {
								Insti insti = eninsti.next();
								if(!insti.fUpToDate()) {
									updopNext  = Updop.updopForInstall(insti);
									return;
								}
							}
							
							List<Insti> rginsti = updpac.rginsti();
							for (;enpkgnInstalled.hasNext();) {
								String pkgnInstalled = enpkgnInstalled.next();
								boolean fHasInsti = false;
								for(Insti insti : rginsti) {
									// Entries match installed packages by package name only.
									// Versions do not count here.
									fHasInsti = insti.Veri.Pkgn.equals(pkgnInstalled);
									if(fHasInsti)
										break;
								}
								// Only packages that still resolve on the device get an uninstall
								// step.
								if(!fHasInsti && MobileDeviceAPI.getInstance().getProduct().packageinfoForPkgn(pkgnInstalled) != null) {
									updopNext = Updop.updopForUninstall(pkgnInstalled);
									return;
								}
							}
						}
						
						@Override
						public boolean hasNext() {
							return updopNext != null;
						}

						@Override
						public Updop next() {
							// Returns the prefetched step and prefetches the one after it. Past
							// the end it returns null and does not throw.
							Updop updop = updopNext;
							stepToNext();
							return updop;
						}

						@Override
						public void remove() {
							throw new RuntimeException();
						}
					};
				}
			}
		};
		
	}

	private void resetDownload(Updpac updpacIn) {
		Kupst kupst = updpacIn.kupstGet();
		File file = new File(dpatUpdGet());
		// Deletes the whole update directory, both the downloaded zip and any extracted files.
		U.delRecursive(file);
		// INSTALLED_TEMPSTATE is kept. Every other state goes back to UPDAVAIL, and the downloaded
		// byte count is not reset.
		if(kupst != Kupst.INSTALLED_TEMPSTATE)
			updpacIn.setKupst(Kupst.UPDAVAIL);
	}
	
	
	private Updpac registerUpdpacI(Updpac updpac, String jsonRginsti, String uri, Kau kau, String stMsg, String shash,
			Integer ominNotificationPeriod, Integer ominTimeout) {
		
		// Raises the event and the poke before the new package exists. The caller saves the
		// returned package, and the old one passed in is not reused.
		Scheduler.getInstance().triggerSystemEvent(SystemEvent.UPDPAC_AVAILABLE);
		Syc.poke("Updpac available", Syc.Kpoke.Lewk);
		return Updpac.create(Kupst.UPDAVAIL, jsonRginsti, uri, kau, stMsg, shash, ominNotificationPeriod, ominTimeout);

	}

	private Syr syrDownloadI(final Updpac updpac, boolean fPeekingOnReset) {
		String urlUpdpac = updpac.urlUpdpacGet();
		boolean fOK;
		Throwable errorIfNotOK;
		try {
			// Set before any I/O, so an interrupted download still shows DOWNLOADING when loaded
			// again.
			updpac.setKupst(Kupst.DOWNLOADING);
			if(!fPeekingOnReset)
			sendUpdrs(Kupdrs.DOWNLOADING, updpac.urlUpdpacGet());

			// Progress adds to bytes counted by earlier attempts. Example: 15 MiB earlier plus 6
			// MiB now stores 21 MiB, so the next attempt exceeds the limit, throws Er and takes
			// the give-up path.
			final long cbyteDownloadInitial = updpac.cbyteDownloadedGet();
			if(updpac.cbyteDownloadedGet()>cbyteDownloadLimit)
				throw new com.quanonia.core.tools.Er("Too many failed download attempt.");


			String dpatUpd = dpatUpdGet();
			File fileDirUpd = new File(dpatUpd);
			fileDirUpd.mkdirs();
			Dwnldr.grantPermission(dpatUpd, "711");

			// Each attempt writes to a new temp file. Its path is saved before downloading so
			// later steps can find it.
			File fileUpd = File.createTempFile("updpac", ".zip", fileDirUpd);
			updpac.setFlpUpdpac(fileUpd.getAbsolutePath());
			updpac.save();

			// Each progress callback saves the package. A failure to save is only logged, so the
			// download goes on.
			Dwnldr.downloadFromUrl(URI.create(urlUpdpac), fileUpd, new IDldmon() {

				@Override
				public void notifyDownloaded(int cbyteDownloadedInTotal, int cbyteDownloadedRecent) {
				 	try {
						updpac.setCbyteDownloaded(cbyteDownloadInitial+cbyteDownloadedInTotal);
						updpac.save();
					} catch(Exception e) {
						LOG.error("notify manager error", e);
					}
				}

			});

			Dwnldr.grantPermission(fileUpd.getAbsolutePath(), "644");


			// A hash mismatch raises ChecksumEr, which is treated as permanent.
			Dwnldr.checkChecksum(fileUpd, updpac.shashGet());
			downloadFinished(updpac);
			fOK = true;
			errorIfNotOK = null;
		} catch (SocketTimeoutException e) {
			LOG.error("Error downloading package", e);
			return Syr.CarFAILED;
		} catch (UnknownHostException e){
			LOG.error("Error downloading package", e);
			return Syr.CarFAILED;
		} catch (Dwnldr.NetworkStreamIOException e){
			LOG.error("Error downloading package", e);
			return Syr.CarFAILED;
		} catch (SocketException e){
			LOG.error("Error downloading package", e);
			return Syr.CarFAILED;
		} catch (FileNotFoundException e) {
			// Every other failure, including the byte limit, leads to giving up below.
			fOK = false;
			errorIfNotOK = e;
			LOG.error("Error downloading package", errorIfNotOK);
		} catch (Dwnldr.ChecksumEr e) {
			fOK = false;
			errorIfNotOK = e;
			LOG.error("Error downloading package", errorIfNotOK);
		} catch (IOException e) {
			fOK = false;
			errorIfNotOK = e;
			LOG.error("Error downloading package", errorIfNotOK);
		} catch (NoSuchAlgorithmException e) {
			fOK = false;
			errorIfNotOK = e;
			LOG.error("Error downloading package", errorIfNotOK);
		} catch (Throwable e) {
			fOK = false;
			errorIfNotOK = e;
			LOG.error("Error downloading package", errorIfNotOK);
		}
		
		if(!fOK)	{
			// The stack trace goes into the GIVENUP record. Afterwards the download is deleted,
			// the package is set to DONTCARE and a non-crash report is sent. The caller saves.
			StringWriter sw = new StringWriter();
			errorIfNotOK.printStackTrace(new PrintWriter(sw));
			String stStackTrace = sw.toString();
			
			sendUpdrs(Kupdrs.GIVENUP, updpac.urlUpdpacGet(), stStackTrace);

			resetDownload(updpac);
			dontcareUpdpac(updpac);
			MobileDeviceAPI.getInstance().sendReportNotARealCrash(errorIfNotOK, "Update, gave up on unexpected error. updpac:" + updpac.TSTO());
			return Syr.SesPERMANENTLY_FAILED;
		} else
			return Syr.SesOK;
	}
	
	private String dpatUpdGet() {
		IProduct product = MobileDeviceAPI.getInstance().getProduct();
		// Appends "upd/" directly to the product's attachment path.
		return product.getAttachmentPath() + "upd/";
	}

	private void downloadFinished(Updpac updpac) {
		LOG.debug("downloaded set from downloadFinished");
		updpac.setKupst(Kupst.DOWNLOADED);
		updpac.setDtuDownloaded(Sertman.getInstance().dtuNow());
		sendUpdrs(Kupdrs.DOWNLOADED, updpac.urlUpdpacGet());
		// If nothing is left to install, for example everything already matches, the package
		// completes at once. Otherwise the user is notified.
		if(setInstalledIfAllInstalled(updpac))
			handleInstalled(updpac);
		else
			showDownloadedNotification(updpac);

	}
	
	
	@Override
	public Syr syrSkipDownload() {
		if (!this.fDownloadNeeded())
			return Syr.Nos;

		// Marks the package downloaded without fetching anything, then completes or notifies like
		// downloadFinished.
		Syr result = mutex.taard(1, new Mtx.IDgTaard<Syr>() {

			@Override
			public Syr mtxCantAcquire(Er er) {
				LOG.debug("Could not aquire mutex from ksyrDownload", er);
				return Syr.CarFAILED;
			}

			@Override
			public Syr mtxAcquired() {
				Updpac updpac = Updpac.updpacGet();
				LOG.debug("downloaded set from syrSkipDownload");
				updpac.setKupst(Kupst.DOWNLOADED);
				updpac.setDtuDownloaded(Sertman.getInstance().dtuNow());
				// The DOWNLOADED state is saved before the Updrs record is inserted.
				updpac.save();
				sendUpdrs(Kupdrs.DOWNLOADED, updpac.urlUpdpacGet());
				if(setInstalledIfAllInstalled(updpac)) {
					handleInstalled(updpac);
					updpac.save();
				} else
					showDownloadedNotification(updpac);

				return Syr.SesOK;
			}
		});
		return result;
	}
	
	private void showDownloadedNotification(Updpac updpac) {
		// Shows the package message, with no friendly name, and marks the notification as forced
		// when the package is.
		MobileDeviceAPI.getInstance().ntfsrvGet().notifyUpdpac(updpac.stMsgUpdpacGet(), null, updpac.fForcedUpdpac());
	}

	private void dontcareUpdpac(Updpac updpac) {
		Kupst kupstCurrent = updpac.kupstGet();
		// Only these states may have files in the update directory.
		if (kupstCurrent == Kupst.DOWNLOADING
				|| kupstCurrent == Kupst.DOWNLOADED 
				|| kupstCurrent == Kupst.INSTALLED_TEMPSTATE) {
			resetDownload(updpac);
		}
		
		// The notification and the REVOKEN event apply only to states reached after a completed
		// download.
		if (kupstCurrent == Kupst.DOWNLOADED || kupstCurrent == Kupst.INSTALLED_TEMPSTATE) {
			MobileDeviceAPI.getInstance().ntfsrvGet().hideUpdpac();
			Scheduler.getInstance().triggerSystemEvent(SystemEvent.UPDPAC_REVOKEN);
		}
		
		// Does not save; every caller persists the package itself.
		updpac.setKupst(Kupst.DONTCARE);
	}
	
	private void logStatus(String methodname, Updpac updpac) {
		while(methodname.length()<24) methodname += " ";
		LOG.debug(methodname + updpac.TSTO());
		printWhatsnext(updpac);
	}

	/**
	 * Kept only in memory and never persisted. It connects fCheckIfNewVersion to the next wakeUp
	 * within the same process.
	 */
	private static boolean fSendInstallingMkOnWakeUp;
}
