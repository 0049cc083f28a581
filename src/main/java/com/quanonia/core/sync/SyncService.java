/*
 * Exchanges data between the device and a server: it uploads pending results, tracking rows, saf
 * ranges and updrs records, and it downloads and applies numbered, encrypted sync packages.
 * synchronizeUpdate runs only while a persisted flag is set, and it hands off to getChanges.
 * getChanges gathers the local table versions and icon hashes, can wait out results still pending
 * on the server, downloads packages to files package-0, package-1 and so on, and then processes
 * them in one txx call before deleting the files. On network or fault errors the package files are
 * kept, so a later run resumes from the first missing index. The syrSynchronize methods and
 * synchronizeUpdate catch their failures and report a Syr code instead of throwing.
 */
package com.quanonia.core.sync;

import com.quanonia.core.abstracts.IFileConnection;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.config.ConfigurationService;
import com.quanonia.core.config.IConfigurationService;
import com.quanonia.core.dal.IDbcon;
import com.quanonia.core.dal.Txm;
import com.quanonia.core.dal.controllers.EnticonController;
import com.quanonia.core.dal.controllers.EviController;
import com.quanonia.core.dal.controllers.ResultDataController;
import com.quanonia.core.dal.controllers.ResultTrackDataController;
import com.quanonia.core.dal.controllers.UpdrsController;
import com.quanonia.core.dal.controllers.VersionInfoController;
import com.quanonia.core.dal.entities.Enticon;
import com.quanonia.core.dal.entities.Evi;
import com.quanonia.core.dal.entities.ResultTrackData;
import com.quanonia.core.dal.entities.Tvr;
import com.quanonia.core.dal.entities.Updrs;
import com.quanonia.core.serv.comm.errors.Ersoap;
import com.quanonia.core.serv.comm.errors.Ersoapauth;
import com.quanonia.core.serv.comm.errors.Ersoapnet;
import com.quanonia.core.serv.comm.errors.RfsPendingException;
import com.quanonia.core.serv.comm2.CommunicationService;
import com.quanonia.core.serv.comm2.SoapFault;
import com.quanonia.core.sync.logic.Syc;
import com.quanonia.core.sync.logic.Syr;
import com.quanonia.core.tools.Er;
import com.quanonia.core.tools.U;
import com.quanonia.core.updates.DS_V18;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Singleton: createIstance must run before getInstance, which otherwise returns null, and calling
 * createIstance again replaces the instance.
 */
public final class SyncService {
	private static SyncService instance;
	public static void createIstance(IDbcon dbconSync, IDbcon dbconUi, Patt patt) {
		instance = new SyncService(dbconSync, dbconUi, patt);
	}
	public static SyncService getInstance() {
		return instance;
	}

	private static final Logger LOG = MobileDeviceAPI.getInstance().getLogger(SyncService.class);
	private IDbcon dbconSync;
	private IDbcon dbconUi;	
	private Patt patt;
	/**
	 * Is true while synchronizeUpdate runs and is cleared under this object's monitor with
	 * notifyAll, so threads waiting on the instance wake when an update ends.
	 */
	private volatile boolean fRunning = false;
	
	private SyncService(IDbcon dbconSync, IDbcon dbconUi, Patt patt) {
		super();
		this.dbconSync = dbconSync;
		this.dbconUi = dbconUi;
		this.patt = patt;
	}
	/**
	 * The flag lives in the configuration service rather than a field, so it outlasts this object.
	 * A missing key reads as false.
	 */
	public boolean fUpdateNeeded() {
		return ConfigurationService.getInstance().getValueOrDefault("SyncService.FUpdateNeeded", Boolean.class, false);
	}
	/**
	 * Sets the flag before poking, so the sync this triggers sees it and runs synchronizeUpdate
	 * instead of returning Nos.
	 */
	public void pokeUpdate(String why, Syc.Kpoke kpoke) {
		setFUpdateNeeded(true);
		Syc.poke(why + " with update", kpoke);
	}
	public void setFUpdateNeeded(boolean f) {
		ConfigurationService.getInstance().setValue("SyncService.FUpdateNeeded", f);
	}

	/**
	 * Returns Nos without contacting the server when hasPendingResults is false, which includes
	 * the case where its query failed.
	 */
	public Syr synchronizeSend() {
		if (hasPendingResults()) {
			LOG.debug("Sending forms");
			return ResultSynchronizer.uploadNew(dbconUi);
		}
		return Syr.Nos;
	}
	/**
	 * Returns Nos at once when the flag is unset. Auth, network, rfs-pending, missing-package and
	 * unexpected failures leave the flag set, so the next sync tries the update again.
	 */
	public Syr synchronizeUpdate(final ProgressCallback pcb) {
		if (!fUpdateNeeded())
			return Syr.Nos;
		
		Syr sesRes;
		// the update flag is only cleared after a successful update or a full disk
		boolean fClearUpdateNeeded = false;
		fRunning = true;
		try {
			LOG.debug("Updating");
			getChanges(pcb);
			fClearUpdateNeeded = true;
			sesRes = Syr.SesOK;
		} catch (DiskFullException dfe) {
			LOG.error("Error while synchronizing", dfe);
			fClearUpdateNeeded = true;
			sesRes = Syr.SesDISK_FULL;			
		} catch (Ersoapauth sa) {
			LOG.warn("Error while synchronizing", sa);
			sesRes = Syr.Aer;
		} catch (Ersoapnet se) {
			LOG.warn("Error while synchronizing", se);
			sesRes = Syr.NerFAILED;
		} catch (RfsPendingException rpe) {
			LOG.warn("Error while synchronizing", rpe);
			sesRes = Syr.CarFAILED;
		} catch (MissingPackageError mpe) {
			LOG.warn("Error while synchronizing, missing package", mpe);
			sesRes = Syr.CarFAILED;
		} catch (Exception e) {
			// Only this catch-all branch sends a report. The expected failures above are just
			// logged.
			MobileDeviceAPI.getInstance().sendReportNotARealCrash(e, "exception in synchronization");
			LOG.error("Error while synchronizing", e);
			sesRes = Syr.CarFAILED;
		} finally {
			if (fClearUpdateNeeded)
				setFUpdateNeeded(false);
			// The monitor must be held for notifyAll to be legal; the flag is reset here so
			// waiters see false when they wake.
			synchronized (this) {
				fRunning = false;
				notifyAll();
			}
		}
		
		return sesRes;
	}
	/**
	 * A failing query is logged and counted as no pending results.
	 */
	public static boolean hasPendingResults() {
		try {
			return new ResultDataController().hasPendingResults();
		} catch (Exception e) {
			LOG.error("Error in hasPendingData", e);
			return false;
		}
	}
	/**
	 * Per-run flags, ORed over every processed package and passed on to EndBusySync.
	 */
	private static class Prcr {
		public boolean fNewTopr;
		public boolean fntfrv;
	}
	/**
	 * Returns the number of package files on disk, indices 0 to n-1. For example, on a fresh
	 * session where package 0 names ticket T1 and package 1 names none: the scan stops at iIch 1,
	 * package 1 is downloaded with T1, its next ticket is null, iIch becomes 2, and 2 is returned.
	 */
	private int downloadAllChsp (List<Tvr> rgtvr,
			List<String> rgstGuidRdtNotSaved,
			HashMap<String, String> mpstIconnStStamp,
			final ProgressCallback pcb)
					throws IOException, XmlPullParserException, MissingPackageError {
		int iIch = 0;

		CommunicationService cs = CommunicationService.getInstance();

		// check if package at index 0 has been partially downloaded (interrupted sync):
		if (! fPackageFileExists(0)) {
			String stSyncSessionId = cs.beginSyncSession2(rgtvr, rgstGuidRdtNotSaved, mpstIconnStStamp);
			LOG.debug("Got sync session id " + stSyncSessionId);
			// wait until server is ready:
			final long POLL_INTERVAL = 2500;
			U.sleep(POLL_INTERVAL);
			while (true) {
				String stStatus = cs.getSyncSessionStatus(stSyncSessionId);
				if ("Ready".equals(stStatus)) {
					break;
				}
				if ("Missing".equals(stStatus)) {
					throw new MissingPackageError();
				}
				LOG.debug("Server not ready yet...");
				U.sleep(7500);
			}
			cs.getFirstSyncPackage(stSyncSessionId, flpFromichsp(0));
		} else {
			LOG.info("Continuing interrupted sync session.");
		}
			
		Reader in = null;
		String stTktNthset, stSyncSessionId;
		int cChspGet;
		try {
			in = openReaderForPackage(iIch);
			Sspr sspr = new Sspr(in);
			sspr.read();
			stTktNthset = sspr.stTktNextGet();
			stSyncSessionId = sspr.stSyncSessionIdGet();
			cChspGet = sspr.cChspGet();
			
		} finally {
			U.close(in);
		}

		// count already downloaded packages:
		while (true) {
			iIch++;
			if (fPackageFileExists(iIch)) {
				LOG.info("Package " + iIch + " found locally, skipping download.");
			} else {
				break;
			}
		}
		// When packages after 0 already exist, the next ticket comes from the last file found.
		// When iIch is 1, the ticket read from package 0 is already correct.
		if (iIch > 1) {
			stTktNthset = stTktNextFromIchsp(iIch-1);
		}
		
		// downloads:		
		while (stTktNthset != null) {
			downloadChsp(stTktNthset, iIch);
			stTktNthset = stTktNextFromIchsp(iIch);
			
			// remember to increment iIch at the end! (cruft)
			if (cChspGet > 1) {
				pcb.progressChanged(mapRange(0, cChspGet, 0, 100, iIch));
			}
			iIch++;
		}
		
		// A failure to end the session is only logged, so the downloaded packages still get
		// processed.
		try {
			LOG.info("Calling EndSyncSession");
			cs.endSyncSession(stSyncSessionId);
		} catch (Exception e) {
			LOG.warn("Error calling EndSynchronizationSession:" + e);
		}
		
		return iIch;
	}
	/**
	 * Sends the local state to the server and rebuilds local data from the packages it returns.
	 * Ersoap, rfs-pending and missing-package failures keep the package files for resumption. Auth
	 * errors and unexpected exceptions delete them, so everything is downloaded again next time.
	 */
	private void getChanges(final ProgressCallback pcb) throws Exception {			

		VersionInfoController vic = new VersionInfoController(dbconSync);
		List<Tvr> rgtvr = vic.list();
		
		HashMap<String, String> mpstIconnStStamp = new HashMap<String, String>();
		EnticonController ec = new EnticonController(dbconSync);
		List<Enticon> rgenticon = ec.select(null, null);
		for (Enticon enticon : rgenticon) {
			mpstIconnStStamp.put(enticon.iconn, enticon.sha1);
		}

		CommunicationService cs = CommunicationService.getInstance();
		int cchsp = 0;
		try {
			ResultDataController rdc = new ResultDataController();
			List<String> rgstGuidPreviouslySentRdt = rdc.rgstGuidSent();

			IConfigurationService cfgsvc = ConfigurationService.getInstance();
			// The default of -1 turns the rfs-pending check off. A positive value is the wait in
			// seconds.
			int csecRfsPendingPoll = cfgsvc.getValueOrDefault("SynchModule.RfsPendingPollSec", Integer.class, -1);
			
			
			// Unsent local results stop the update at once. Results already sent are checked on
			// the server, with one wait and one recheck before giving up.
			if (csecRfsPendingPoll > 0) {
				if (rdc.hasPendingResults()) {
					throw new RfsPendingException();
				}
				if (rgstGuidPreviouslySentRdt.size() > 0) { 
					if (cs.fHasRfsPending(rgstGuidPreviouslySentRdt)) {
						LOG.info("Some rdt(s) are in rfspending state, waiting");
						Thread.sleep(csecRfsPendingPoll * 1000); 
						if (cs.fHasRfsPending(rgstGuidPreviouslySentRdt)) {
							LOG.info("Some rdt(s) are in rfspending state, retry later");
							throw new RfsPendingException();
						}
					}
				}				
			}
			// Download progress is mapped into 0–50 and processing progress into 50–100 of the
			// caller's range.
			cchsp = downloadAllChsp(rgtvr, rgstGuidPreviouslySentRdt, mpstIconnStStamp, new ProgressCallback() {										
				@Override public void progressChanged(double progress) { pcb.progressChanged(progress / 2); }
			});

			
			// process downloaded packages:
			processAllChsp(cchsp, new ProgressCallback() {
				@Override public void progressChanged(double progress) { pcb.progressChanged(50 + progress / 2); }
			});
			// Package files are deleted only after processing returns normally.
			cleanup();
			LOG.info("GetChanges ended successfully");
		} catch (Ersoapauth sa) {
			cleanup();
			throw sa;
		} catch (RfsPendingException rpe) {
			throw rpe;
		} catch (MissingPackageError mpe) {
			throw mpe;
		} catch (Ersoap s) {
			// sync package download failure: (keep already downloaded packages, resume interrupted download session next time)
			throw s;
		} catch (Exception e) {
			// other failure: (remove downloaded packages, redownload and reprocess next time)
			LOG.debug("GetChanges failed with unknown exception, removing downloaded packages");
			cleanup();
			throw e;
		}
	}
	
	/**
	 * All packages are applied inside one txx call with a 600000 timeout value, and table versions
	 * are applied only after the last package. The database is then vacuumed under a read-write
	 * lock. EndBusySync always runs: if the transaction throws, prcr stays null and all three
	 * arguments are false.
	 */
	private void processAllChsp(final int cchsp, final ProgressCallback pcb) {
		Prcr prcr = null;
		try {
			patt.BeginBusySync();
			prcr = dbconSync.txx(600000, new Txm.Txc2<Prcr>() {
				@Override
				public Prcr execute(IDbcon dbcon) {
					Prcr prcr = new Prcr();
					Ppctx ppctx = new Ppctx(dbconSync);							
					
					for (int iIch = 0; iIch < cchsp; iIch++) {
						LOG.info("Processing package " + iIch + " of " + cchsp);
						Reader in = null;
						try {
							in = openReaderForPackage(iIch);
							Pkgproc pkgproc = new Pkgproc(in, ppctx);
							pkgproc.process();
							prcr.fntfrv |= pkgproc.fntfrv();
							prcr.fNewTopr |= pkgproc.fNewToprGet();

							if (iIch == cchsp - 1) {
								pkgproc.applyTableVersions();
							}
							// Progress uses the index before it advances, so with cchsp 4 the last
							// report is 75, not 100.
							if (cchsp > 1)
								pcb.progressChanged(mapRange(0, cchsp, 0, 100, iIch));
						} catch (IOException ioe) {
							// Checked IO and parse errors are wrapped in Er, because execute
							// declares none.
							throw new Er(ioe.getMessage(), ioe);
						} catch (XmlPullParserException e) {
							throw new Er(e.getMessage(), e);
						} finally {
							U.close(in);
						}
					}
					return prcr;
				}});
			
			dbconSync.lockForReadAndWrite(600000, new Runnable() {
				@Override
				public void run() {
					dbconSync.vacuum();
				}
			});
		} finally {
			patt.EndBusySync(prcr != null, prcr != null && prcr.fNewTopr, prcr != null && prcr.fntfrv);
		}
	}
	/**
	 * An IOException is only logged, so the file may stay behind.
	 */
	private static void deletePackage(String fileName) {
		try {
			// delete partially downloaded package:
			IFileConnection fc = MobileDeviceAPI.getInstance().getFileConnection();
			fc.open(fileName);
			fc.delete();
		} catch (IOException e1) {
			LOG.warn("Could not delete package at " + fileName, e1);
		}
	}
	/**
	 * Any failure deletes the partial file at this index. The resume scan in downloadAllChsp
	 * therefore stops before it and downloads it again.
	 */
	private static void downloadChsp(String stTktThis, int iIch)
			throws SoapFault, Ersoapnet {
		LOG.info("Downloading package " + iIch + " (" + stTktThis + ")");
		String lpp = flpFromichsp(iIch);

		try {
			CommunicationService cs = CommunicationService.getInstance();
			cs.getSyncPackage(stTktThis, lpp);
		} catch (SoapFault se) {
			// catch it to remove partially downloaded package:
			LOG.debug("Caught exception while downloading, removing incomplete package");
			deletePackage(lpp);
			
			// Both branches rethrow the same fault; only faults other than InvalidTicket are
			// logged here.
			if ("InvalidTicket".equals(se.faultcode)) {
				// NB: handle out in upper level
				throw se;
			}
			LOG.warn("Error executing SOAP request" + se);
			throw se;
		} catch (Ersoapnet ne) {
			// catch it to remove partially downloaded package:
			LOG.debug("Caught exception while downloading, removing incomplete package");
			deletePackage(lpp);
			
			// An IOException cause whose message contains ENOSPC is reported as DiskFullException,
			// which makes synchronizeUpdate clear the update flag.
			if ((ne.getCause() instanceof IOException)
					&& ((IOException) ne.getCause()).getMessage() != null
					&& ((IOException) ne.getCause()).getMessage().contains(
							"ENOSPC")) {
				throw new DiskFullException(ne);
			} else {
				throw ne;
			}
		}			
	}
	/**
	 * Reads the ticket for the package after iIch from iIch's header. A null ticket ends the
	 * download loop.
	 */
	private String stTktNextFromIchsp(int iIch) throws IOException, XmlPullParserException {
		Reader in = null;
		try {
			in = openReaderForPackage(iIch);
			Sspr sspr = new Sspr(in);
			sspr.read();
			String stTktThis = sspr.stTktNextGet();
			return stTktThis;
		} finally {
			U.close(in);
		}
	}
	
	//-----------------------------------------------------------------------------------
	
	public static Syr syrSynchronizeTrack() {
		try {
			IDbcon dbcon = MobileDeviceAPI.getInstance().dalGet().dbconUiGet();
			
			final int cmaxRowSend = 4000;
			ResultTrackDataController rtdc = new ResultTrackDataController(dbcon);
			List<ResultTrackData> rgrtd = rtdc.list(cmaxRowSend);
			
			if (rgrtd.isEmpty())
				return Syr.Nos;
			
			LOG.debug("Sending track");
			while (! rgrtd.isEmpty()) {
				CommunicationService cs = CommunicationService.getInstance();
				cs.uploadTrack(rgrtd);
				for (ResultTrackData rtd : rgrtd) {
					rtdc.delete(rtd);
				}
				rgrtd = rtdc.list(cmaxRowSend);
			}
			return Syr.SesOK;
		} catch (Ersoapauth sa) {
			return Syr.Aer;
		} catch (Ersoapnet ne) {
			LOG.info("Tracking data sync failed", ne);
			return Syr.NerFAILED;
		} catch (Exception e) {
			LOG.info("Tracking data sync failed", e);
			return Syr.CarFAILED;
		}
	}
	public static class MissingPackageError extends Exception {
		// ignore, does not need to do anything
	}
	private static Reader openReaderForPackage(int iIch) throws IOException {
		String stFlp = flpFromichsp(iIch);
		
		IFileConnection input = MobileDeviceAPI.getInstance().getFileConnection();
		// The path's UTF-8 bytes are passed to getDecryptedStream along with the raw stream.
		input.open(stFlp);
		InputStream inRaw = input.openInputStream();
		InputStream is = MobileDeviceAPI.getInstance().getCryptoService()
				.getDecryptedStream(inRaw, stFlp.getBytes("UTF-8"));
		return new InputStreamReader(is, "UTF-8");
	}
	private static boolean fPackageFileExists(int iIch) throws IOException {
		String stFlp = flpFromichsp(iIch);
		IFileConnection input = MobileDeviceAPI.getInstance().getFileConnection();
		input.open(stFlp);
		return input.exists();
	}

	
	/**
	 * Deletes package-0, package-1 and so on, stopping at the first missing index, so any file
	 * after a gap is left.
	 */
	public static void cleanup() {
		try {
			int iIch = 0;
			for (;; iIch++) {
				IFileConnection fc = MobileDeviceAPI.getInstance().getFileConnection();
				fc.open(flpFromichsp(iIch));
				if (!fc.exists())
					break;
				fc.delete();
			}
		} catch (IOException e) {
			LOG.error("Error cleaning up downloaded packages", e);
		}
	}
	/**
	 * Maps an index to its file path; download, reading, the resume scan and cleanup all use this
	 * mapping.
	 */
	private static String flpFromichsp(int iIch) {
		return MobileDeviceAPI.getInstance().getProduct().getAttachmentPath() + "/package-" + iIch;
	}
	/**
	 * Any exception counts as nothing pending.
	 */
	private static boolean hasPendingSaf() {
		try {
			IDbcon dbcon = MobileDeviceAPI.getInstance().dalGet().dbconUiGet();
			List<Evi> rgvi = rgeviGetPending(dbcon);
			if (rgvi.size() > 0)
				return true;
			else
				return false;
		} catch (Exception e) {
			LOG.error("Error in hasPendingSaf", e);
			return false;
		}
	}
	/**
	 * Pending rows are those with no rdt oid, ordered by verMin.
	 */
	private static List<Evi> rgeviGetPending(IDbcon dbcon) {
		EviController eviController = new EviController(dbcon);
		final String where = DS_V18.Evir.coldOidRdt.coln + " is null"
				+ " order by "
				+ DS_V18.Evir.coldVerMin.coln;
		return eviController.select(where, null);
	}
	/**
	 * Merges all pending rows into one Evi from the first row's verMin to the last row's verMax.
	 * For example, rows (1,3), (4,7) and (8,9) are sent as (1,9). Local rows are deleted only
	 * after saf returns.
	 */
	public static Syr syrSynchronizeSaf() {
		try {
			if (! hasPendingSaf()) {
				return Syr.Nos;
			}
			LOG.debug("Saf sync start");
			IDbcon dbcon = MobileDeviceAPI.getInstance().dalGet().dbconUiGet();
			final List<Evi> rgevi = rgeviGetPending(dbcon);
			Evi eviAgg = null;
			for (Evi evi : rgevi) {
				if (eviAgg == null) {
					eviAgg = new Evi(null, evi.verMin, evi.verMax);
				} else {
					eviAgg.verMax = evi.verMax;
				}
			}
			CommunicationService cs = CommunicationService.getInstance();
			cs.saf(eviAgg);
			
			dbcon.txx(new Txm.Txc() {					
				@Override
				public void execute(IDbcon dbcon) {
					EviController ec = new EviController(dbcon);
					for (Evi evi : rgevi) {
						ec.delete(evi);
					}
				}
			});
			LOG.debug("Saf sync succeeded");
			return Syr.SesOK;
		} catch (Ersoapauth sa) {
			return Syr.Aer;
		} catch (Ersoapnet ne) {
			LOG.info("Saf sync failed", ne);
			return Syr.NerFAILED;
		} catch (Exception e) {
			LOG.info("Saf sync failed", e);
			return Syr.CarFAILED;
		}
	}
	
	//-----------------------------------------------------------------------------------

	public static Syr syrSynchronizeUpdrs() {
		try {
			LOG.debug("Updrs sync start");
			IDbcon dbcon = MobileDeviceAPI.getInstance().dalGet().dbconUiGet();
			final UpdrsController updrsman = new UpdrsController(dbcon);
			
			final List<Updrs> rgupdrs = updrsman.rgupdrsPendingGet();
			if (rgupdrs.isEmpty()) {
				return Syr.Nos;
			}
			CommunicationService cs = CommunicationService.getInstance();
			cs.updrs(rgupdrs);
			
			dbcon.txx(new Txm.Txc() {
				@Override
				public void execute(IDbcon dbcon) {
					for (Updrs updrs : rgupdrs) {
						updrsman.delete(updrs);
					}					
				}
			});
			LOG.debug("Updrs sync succeeded");
			return Syr.SesOK;
		} catch (Ersoapauth sa) {
			return Syr.Aer;
		} catch (Ersoapnet ne) {
			LOG.info("Updrs sync failed", ne);
			return Syr.NerFAILED;
		} catch (Exception e) {
			LOG.info("Updrs sync failed", e);
			return Syr.CarFAILED;
		}
	}

	//-----------------------------------------------------------------------------------
	
	private static double mapRange(double rangeStart, double rangeEnd, double resultStart, double resultEnd, double valueToMap) {
		// y = Min + ((q - Amin) * (Max - Min) / (Amax - Amin))
		return resultStart + ((valueToMap - rangeStart) * (resultEnd - resultStart) / (rangeEnd - rangeStart));
	}
}
