package com.quanonia.core.sync;

import android.content.Context;

import com.quanonia.android.fdx.Mexer;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.config.ConfigConstants;
import com.quanonia.core.config.ConfigurationService;
import com.quanonia.core.config.IConfigurationService;
import com.quanonia.core.sync.logic.Syc;
import com.quanonia.core.tools.DEBUG_PRECOMPILE;
import com.quanonia.core.tools.U;

import java.util.concurrent.Callable;

/**
 * Propagates the database copies: sync files to utl files (pattintSyncUtl) and utl files to ui
 * files (pattintUtlUi). A copy is made only when its target is not in use: sync to utl on the Utl
 * thread before a pass, utl to ui when no ordinary (Gon) form is open. Au forms may stay open
 * across a copy. The Utl worker is woken through the Chewbacca event.
 * Called from the UI thread, form workers, the sync thread and the Utl thread; the monitor is never
 * held while files are copied.
 */
public class Patt {

    /**
     * Au: the form's FormList.FAu is set (pull to refresh, stays open). Gon: any other form.
     */
    public static enum Kfo {
        Au,
        Gon
    }

    private Logger log;

    private final Arems arems = new Arems();

    private boolean fBusySync = false;
    private boolean fBusyUtl = false;
    private int cBusyUiGon = 0;
    private int cBusyUiAu = 0;

    /** The sync files hold data that is not yet in the utl files. */
    private boolean fSyncNewerThanUtl = false;
    /** The utl files hold data that is not yet in the ui files. */
    private boolean fUtlNewerThanUi = false;
    /** The data waiting for the ui files came from a sync, so plug-ins are told once it arrives. */
    private boolean fSyncedPendingUi = false;
    private boolean fPattintSyncUtl = false;
    private boolean fPattintUtlUi = false;

    public Patt() {
    }

    /**
     * Runs before the database exists, so nothing here may touch it.
     */
    public void init(Context ctx) {
        log = MobileDeviceAPI.getInstance().getLogger(Patt.class);
        log.debug("Patt init");
    }

    public Arems aremsGet_Chewbacca() {
        return arems;
    }

    // sync ===================================================================================

    public void BeginBusySync() {
        synchronized (this) {
            // The sync files must not change while they are being copied to utl.
            while (fPattintSyncUtl) {
                waitI();
            }
            fBusySync = true;
        }
        ruslSleep_DEBUG(DEBUG_PRECOMPILE.Krusl_DEBUG.Sync);
    }

    /**
     * fSuccess is false when the packages were rolled back; the sync files are then unchanged.
     */
    public void EndBusySync(boolean fSuccess, boolean fNewTopr, boolean fntfrv) {
        logGet().debug("EndBusySync fSuccess: " + fSuccess + " fNewTopr: " + fNewTopr + " fntfrv: " + fntfrv);
        synchronized (this) {
            fBusySync = false;
            if (fSuccess) {
                fSyncNewerThanUtl = true;
            }
            notifyAll();
        }
        if (fSuccess) {
            arems.set();
        }
    }

    // utl ====================================================================================

    /**
     * On the Utl thread before a pass: brings fresh sync data into the utl files. If the copy
     * fails, the pass does not start and EndBusyUtl is not expected.
     */
    public void BeginBusyUtl() {
        boolean fCopy;
        synchronized (this) {
            // The utl files are read while they are copied to ui.
            while (fPattintUtlUi) {
                waitI();
            }
            fBusyUtl = true;
            fCopy = fSyncNewerThanUtl && !fBusySync;
            if (fCopy) {
                fSyncNewerThanUtl = false;
                fPattintSyncUtl = true;
            }
        }
        if (fCopy) {
            boolean fCopied = false;
            try {
                logGet().debug("pattint sync -> utl");
                MobileDeviceAPI.getInstance().dalGet().pattintSyncUtl();
                fCopied = true;
            } finally {
                synchronized (this) {
                    fPattintSyncUtl = false;
                    if (fCopied) {
                        fUtlNewerThanUi = true;
                        fSyncedPendingUi = true;
                    } else {
                        fSyncNewerThanUtl = true;
                        fBusyUtl = false;
                    }
                    notifyAll();
                }
            }
        }
        ruslSleep_DEBUG(DEBUG_PRECOMPILE.Krusl_DEBUG.Utl);
    }

    /**
     * On the Utl thread after a pass. The utl files are consistent after a failed pass too, so they
     * are propagated either way.
     */
    public void EndBusyUtl(boolean fSuccess) {
        boolean fCopy;
        boolean fAgain;
        synchronized (this) {
            fBusyUtl = false;
            fCopy = fCanPattintUtlUiI(0);
            if (fCopy) {
                fPattintUtlUi = true;
            }
            // A sync that ended during the pass is picked up by the next pass.
            fAgain = fSyncNewerThanUtl && !fBusySync;
            notifyAll();
        }
        if (!fSuccess) {
            logGet().warn("Utl pass failed");
        }
        if (fCopy) {
            pattintUtlUi();
        }
        if (fAgain) {
            arems.set();
        }
    }

    // ui =====================================================================================

    /**
     * On the form worker while a form opens; paired with EndBusyUi_Kludge.
     */
    public void BeginBusyUi(Kfo kfo) {
        synchronized (this) {
            // The form should not start reading the ui files halfway through a copy.
            while (fPattintUtlUi) {
                waitI();
            }
            if (kfo == Kfo.Gon) {
                cBusyUiGon++;
            } else {
                cBusyUiAu++;
            }
        }
        ruslSleep_DEBUG(DEBUG_PRECOMPILE.Krusl_DEBUG.Opfo);
    }

    /**
     * On the form worker before the rfs rules of a save run: the form is closing, so fresh data
     * may be copied under it now. The form stays busy.
     */
    public void UpdateAndKeepBusyUi(Kfo kfo) {
        boolean fCopy;
        synchronized (this) {
            fCopy = fCanPattintUtlUiI(kfo == Kfo.Gon ? 1 : 0);
            if (fCopy) {
                fPattintUtlUi = true;
            }
        }
        if (fCopy) {
            pattintUtlUi();
        }
    }

    /**
     * A new result was stored: the Utl worker runs the rules on it.
     */
    public void HasPendingTodoUi() {
        arems.set();
    }

    /**
     * On the UI thread when a form closes. A copy held back by the form is left to the Utl worker,
     * so no files are copied on the UI thread.
     */
    public void EndBusyUi_Kludge(Kfo kfo) {
        boolean fWake;
        synchronized (this) {
            if (kfo == Kfo.Gon) {
                cBusyUiGon = Math.max(0, cBusyUiGon - 1);
            } else {
                cBusyUiAu = Math.max(0, cBusyUiAu - 1);
            }
            fWake = fUtlNewerThanUi && cBusyUiGon == 0;
        }
        if (fWake) {
            arems.set();
        }
    }

    // helpers ================================================================================

    /**
     * cGonOwn: Gon forms of the caller itself, which do not hold the copy back.
     */
    private boolean fCanPattintUtlUiI(int cGonOwn) {
        return fUtlNewerThanUi && !fBusyUtl && !fPattintSyncUtl && !fPattintUtlUi && cBusyUiGon - cGonOwn <= 0;
    }

    /**
     * The caller has set fPattintUtlUi.
     */
    private void pattintUtlUi() {
        boolean fCopied = false;
        boolean fSynced = false;
        try {
            logGet().debug("pattint utl -> ui");
            MobileDeviceAPI.getInstance().dalGet().pattintUtlUi();
            fCopied = true;
        } finally {
            synchronized (this) {
                fPattintUtlUi = false;
                if (fCopied) {
                    fUtlNewerThanUi = false;
                    fSynced = fSyncedPendingUi;
                    fSyncedPendingUi = false;
                }
                notifyAll();
            }
        }
        // The screens re-read what they show once the copy landed in their files.
        if (fCopied)
            Syc.getInstance().getSyncEvent().fire(this, null);
        // Plug-ins hear of a successful sync once its data is readable from the ui files. A
        // failing broadcast must not fail the caller, which may be saving a form.
        if (fSynced) {
            try {
                Mexer.notifyPluginSynced(true);
            } catch (RuntimeException e) {
                logGet().error("notifyPluginSynced failed", e);
            }
        }
    }

    private void waitI() {
        try {
            wait();
        } catch (InterruptedException ignored) {
        }
    }

    private Logger logGet() {
        if (log == null) {
            log = MobileDeviceAPI.getInstance().getLogger(Patt.class);
        }
        return log;
    }

    /**
     * Debug delay set on the debug screen, in ms; 0 or missing: none.
     */
    private void ruslSleep_DEBUG(DEBUG_PRECOMPILE.Krusl_DEBUG krusl) {
        IConfigurationService cfg = ConfigurationService.getInstance();
        if (cfg == null) {
            return;
        }
        int msts = cfg.getValueOrDefault(ConfigConstants.cofnFromKrusl_DEBUG(krusl), Integer.class, 0);
        if (msts > 0) {
            logGet().debug("rusl " + krusl + ": " + msts + " ms");
            U.sleep(msts);
        }
    }

    /**
     * Auto-reset event: wait2 returns once set and consumes the signal. resetAndRunDg drops a
     * signal before reading the pending work, so a set during the work is kept for the next wait.
     */
    public static class Arems {
        private boolean fSet = false;

        public synchronized void set() {
            fSet = true;
            notifyAll();
        }

        public synchronized void wait2() {
            while (!fSet) {
                try {
                    wait();
                } catch (InterruptedException ignored) {
                }
            }
            fSet = false;
        }

        public <T> T resetAndRunDg(Callable<T> dg) throws Exception {
            synchronized (this) {
                fSet = false;
            }
            return dg.call();
        }
    }
}
