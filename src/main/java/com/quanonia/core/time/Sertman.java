package com.quanonia.core.time;

import android.os.SystemClock;

import com.quanonia.core.abstracts.IDtcs;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.serv.comm.entities.Otif;
import com.quanonia.core.serv.comm.errors.Ersoapauth;
import com.quanonia.core.serv.comm.errors.Ersoapnet;
import com.quanonia.core.serv.comm2.CommunicationService;
import com.quanonia.core.sync.logic.Syr;

import java.util.Date;
import java.util.TimeZone;

/**
 * Secure time: the server's UTC time, carried forward by the elapsed-realtime clock so that
 * changing the device clock does not move it, and the server's time-zone offsets (with its
 * previous and next transition). Kept in memory only: until the first server time after a start
 * (fHasSert false) the device clock and time zone stand in.
 */
public class Sertman {
	private static Sertman instance;

	private long msServerAtAnchor;
	private long msElapsedAtAnchor;
	/** Null until the first server time. */
	private Otif otif;

	public static synchronized void createInstance() {
		instance = new Sertman();
	}

	/**
	 * Also usable before createInstance (the logger asks for the time while opening its file).
	 */
	public static synchronized Sertman getInstance() {
		if (instance == null)
			instance = new Sertman();
		return instance;
	}

	/**
	 * Positive when dtuA is later than dtuB.
	 */
	public static long msiBetween(Date dtuA, Date dtuB) {
		return dtuA.getTime() - dtuB.getTime();
	}

	public synchronized void setTimeFromOtif(Otif otif) {
		this.msServerAtAnchor = otif.dtuNow.getTime();
		this.msElapsedAtAnchor = SystemClock.elapsedRealtime();
		this.otif = otif;
	}

	public synchronized boolean fHasSert() {
		return otif != null;
	}

	public synchronized Date dtuNow() {
		if (otif == null)
			return new Date();
		return new Date(msServerAtAnchor + SystemClock.elapsedRealtime() - msElapsedAtAnchor);
	}

	public Dto dtoNow() {
		return dtoFromDtu(dtuNow());
	}

	public Date dtlNow() {
		return dtoNow().dtlGet();
	}

	/**
	 * With the offset in force at dtu: the server's next offset from its next transition on, its
	 * previous offset before its previous transition, else the current one.
	 */
	public synchronized Dto dtoFromDtu(Date dtu) {
		int ofst;
		if (otif == null)
			ofst = TimeZone.getDefault().getOffset(dtu.getTime()) / 60000;
		else if (otif.oofstNext != null && otif.odtuNextTransition != null && !dtu.before(otif.odtuNextTransition))
			ofst = otif.oofstNext;
		else if (otif.oofstPrevious != null && otif.odtuPreviousTransition != null && dtu.before(otif.odtuPreviousTransition))
			ofst = otif.oofstPrevious;
		else
			ofst = otif.ofstCurrent;
		return Dto.dtoFromDtuofst(dtu, ofst);
	}

	/**
	 * First step of a sync run.
	 */
	public Syr syrAcquireSert() {
		try {
			acquireSert();
			return Syr.SesOK;
		} catch (Ersoapauth ex) {
			return Syr.Aer;
		} catch (Ersoapnet ex) {
			log().info("Acquiring server time failed", ex);
			return Syr.NerFAILED;
		} catch (RuntimeException ex) {
			log().warn("Acquiring server time failed", ex);
			return Syr.CarFAILED;
		}
	}

	/**
	 * Throws Ersoap (Ersoapauth for a refused login).
	 */
	public void acquireSertForActnsa() {
		acquireSertInDataSession();
	}

	/**
	 * Failures are only logged: the caller checks fHasSert afterwards. On the UI thread the request
	 * runs on a worker thread, and this call waits for it.
	 */
	public void acquireSertForXipForm() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					acquireSertInDataSession();
				} catch (RuntimeException ex) {
					log().warn("Acquiring server time for the form failed", ex);
				}
			}
		};
		if (!MobileDeviceAPI.getInstance().fInUi()) {
			runnable.run();
			return;
		}
		Thread thread = new Thread(runnable, "Sertman");
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		}
	}

	private void acquireSertInDataSession() {
		IDtcs dtcs = MobileDeviceAPI.getInstance().dtcsGet();
		dtcs.start();
		try {
			acquireSert();
		} finally {
			dtcs.end();
		}
	}

	private void acquireSert() {
		setTimeFromOtif(CommunicationService.getInstance().getServerTimeWithOffset());
	}

	private static Logger log() {
		return MobileDeviceAPI.getInstance().getLogger(Sertman.class);
	}
}
