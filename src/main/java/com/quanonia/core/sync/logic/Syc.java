/*
 * Runs background sync as a singleton scheduled task: pokes from other code, or its own retry
 * timer, make Scheduler call scheduledEventHandler, which runs process. process weighs the
 * gathered poke reasons against the current retry state to decide whether to run. It then holds
 * wake and Wi-Fi locks while fHaltRunner executes a fixed, ordered list of steps and sends
 * notifications. The combined step results and the network state choose the next RetryState, whose
 * counters live in configuration and whose timer re-enters process. Listeners of the sync event
 * see the syncing flag and progress change.
 */
package com.quanonia.core.sync.logic;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import com.annimon.stream.Stream;
import com.quanonia.android.fdx.Mexer;
import com.quanonia.android.login.Parman;
import com.quanonia.android.mobildeviceapi.AndroidMobilDeviceAPI;
import com.quanonia.android.services.Ccr;
import com.quanonia.core.abstracts.IDtcs;
import com.quanonia.core.abstracts.Iupdman;
import com.quanonia.core.abstracts.Kntfr;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.abstracts.Ntfsrv;
import com.quanonia.core.config.ConfigurationService;
import com.quanonia.core.config.IConfigurationService;
import com.quanonia.core.dal.controllers.Topc;
import com.quanonia.core.gcmpush.Pushman;
import com.quanonia.core.sync.Ksyr;
import com.quanonia.core.sync.SyncService;
import com.quanonia.core.tasks.execution.EventId;
import com.quanonia.core.tasks.execution.IScheduledTask;
import com.quanonia.core.tasks.execution.Kwase;
import com.quanonia.core.tasks.execution.Scheduler;
import com.quanonia.core.tasks.execution.SystemEvent;
import com.quanonia.core.time.Sertman;
import com.quanonia.core.tools.U;
import com.quanonia.core.tools.events.Event;

import java.util.EnumSet;
import java.util.List;

public class Syc implements IScheduledTask {

    /**
     * Sentinel for pctProgress meaning no percentage is known; process sets it at the start and
     * end of every run.
     */
    private static final int PCT_UNAVAILABLE = -1;

    private static Syc instance;
    private static Logger LOG = MobileDeviceAPI.getInstance().getLogger(Syc.class);

    /**
     * Names the single retry timer, so stopTimer cancels the same timer startTimer armed.
     */
    private final EventId idtimer = EventId.newTimer("Syc");

    /**
     * Guards pokeReasons only, which poke fills from any caller and process drains.
     */
    private final Object lock = new Object();
    /**
     * Reasons gathered since the last process; several pokes before it runs merge into one run.
     */
    private final EnumSet<Kpoke> pokeReasons = EnumSet.noneOf(Kpoke.class);

    private Event syncEvent = new Event();

    /**
     * Written only by rtrSchedule; starting at Hlt means a lone Lent poke does not run until some
     * other run has set a different state.
     */
    private RetryState state = RetryState.Hlt;

    private boolean fSyncing = false;
    private boolean fError = false;
    private boolean fNetworkError = false;

    private int pctProgress = PCT_UNAVAILABLE;

    // ctors ====================================================================================================================================================

    private Syc() {
        Scheduler scheduler = Scheduler.getInstance();

        // Ties the SYC event that poke triggers to this task; retry timer firings arrive as
        // CUSTOM_TIMER instead.
        scheduler.registerForSystemEvent(SystemEvent.SYC, this, Kwase.SYNC);
    }

    public static void createInstance() {
        instance = new Syc();
    }

    @Override
    public void scheduledEventHandler(SystemEvent systemEvent) {
        // Retry timer firings count as timed runs, which always run and choose a new retry state.
        boolean fTimed = (systemEvent == SystemEvent.CUSTOM_TIMER);

        process(fTimed);
    }

    // retry config ============================================================================================================================================

    private static void setCRetry(int cretry) {
        IConfigurationService configurationService = ConfigurationService.getInstance();

        configurationService.setValue("Syc.cretry", cretry);
    }

    private static int cGetRetry() {
        IConfigurationService configurationService = ConfigurationService.getInstance();

        return configurationService.getValueOrDefault("Syc.cretry", Integer.class, 0);
    }

    /**
     * Level-2 counter for the slower retry tier used after the fast tier is spent.
     */
    private static void setCLevel2Retry(int cretry) {
        IConfigurationService configurationService = ConfigurationService.getInstance();

        configurationService.setValue("Syc.clevel2retry", cretry);
    }

    private static int cGetLevel2Retry() {
        IConfigurationService configurationService = ConfigurationService.getInstance();

        return configurationService.getValueOrDefault("Syc.clevel2retry", Integer.class, 0);
    }

    private void process(boolean fTimed) {
        boolean fRestartKitry;
        boolean fRestartNatry;
        boolean fRun;
        boolean fRetry;
        boolean fSchedule;
        synchronized (lock) {
            // Upsb restarts both retry tiers and Lewk only the level-2 tier; the counters are
            // zeroed further down, and only after the login check passes.
            fRestartKitry = pokeReasons.contains(Kpoke.Upsb);
            fRestartNatry = pokeReasons.contains(Kpoke.Upsb)
                    || pokeReasons.contains(Kpoke.Lewk);
            // A Lent poke runs only when the last run did not end well (any state but Hlt). A Lewk
            // poke runs unless a Kitry or Natry retry is pending, whose run carries the work. Upsb
            // and timer events always run.
            fRun = fTimed
                    || pokeReasons.contains(Kpoke.Upsb)
                    || (pokeReasons.contains(Kpoke.Lent)
                        && U.fContains(state, new RetryState[]{RetryState.Gup, RetryState.Non, RetryState.Kitry, RetryState.Natry}))
                    || (pokeReasons.contains(Kpoke.Lewk)
                        && !U.fContains(state, new RetryState[]{RetryState.Kitry, RetryState.Natry}));
            // Whether this run picks a new RetryState; a Lent poke does so only from Non, so a
            // failed Lent run while a timer is pending leaves counters and timer untouched.
            fSchedule = fTimed
                    || pokeReasons.contains(Kpoke.Upsb)
                    || pokeReasons.contains(Kpoke.Lewk)
                    || (pokeReasons.contains(Kpoke.Lent)
                            && state == RetryState.Non);
            fRetry = U.fContains(state, new RetryState[]{RetryState.Kitry, RetryState.Natry}) && !pokeReasons.contains(Kpoke.Upsb);
            // Clearing inside the lock lets the next poke find an empty set and trigger a fresh
            // SYC event.
            pokeReasons.clear();
        }
            LOG.debug("process" +
                " fRestartKitry: " + fRestartKitry + ", fRestartNatry: " + fRestartNatry +
                ", fRun: " + fRun + ", fRetry: " + fRetry + ", frtrSchedule: " + fSchedule);

        // Without a sync-capable login the run stops; the poke reasons are already consumed, and
        // moving to Hlt cancels any retry timer and zeroes counters.
        if (!Parman.getInstance().kparGet().fSync()) {
            LOG.debug("Halt because no logged in user or aer");
            if (state != RetryState.Hlt) {
                rtrSchedule(RetryState.Hlt);
            }
            return;
        }

        if (fRestartKitry) {
            setCRetry(0);
        }
        if (fRestartNatry) {
            setCLevel2Retry(0);
        }
        if (!fRun) {
            return;
        }

        IDtcs transferController = MobileDeviceAPI.getInstance().dtcsGet();

        WifiManager.WifiLock wifiLock = null;
        PowerManager.WakeLock wakeLock = null;

        try {
            transferController.start();

            fSyncing = true;
            pctProgress = PCT_UNAVAILABLE;
            syncEvent.fire(this, null);

            wakeLock = U.wlckPartialNew(AndroidMobilDeviceAPI.getInstance().getMainContext(), "QuanoniaSyncWake");
            // The timeout bounds the hold at 300000 ms on its own, separate from the release in
            // finally.
            wakeLock.acquire(300000); //5 minutes max

            WifiManager wifi = (WifiManager) AndroidMobilDeviceAPI.getInstance().getMainContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // The Wi-Fi lock is optional; without a WifiManager the run proceeds without it.
            if (wifi != null) {
                wifiLock = wifi.createWifiLock(WifiManager.WIFI_MODE_FULL, "QuanoniaSyncWifi");
                wifiLock.acquire();
            }

            // Worked example with the defaults (5 s frequency, 60 s timeout): cretry 0..11 gives
            // delays 0..55 s, below 60, so fast retries continue; at cretry 12 the delay is 60 and
            // the tier is spent.
            int cretry = cGetRetry();
            int kitryDelaySec = secGetRetryFreq() * cretry;
            int kitryHorizonSec = secGetRetryTimeout();
            // Level-2 defaults are 15 and 240 minutes, so nagyRetry 0..15 keeps fNagyRetry true
            // and 16 leads to Gup; since Natry zeroes cretry, each slow retry is followed by a
            // fresh series of fast retries.
            int nagyRetry = cGetLevel2Retry();
            int nagyDelay = minGetLevel2RetryFreq() * nagyRetry;
            int nagyHorizon = minGetLevel2RetryTimeout();
            boolean fUp = Ccr.fNet(((AndroidMobilDeviceAPI)MobileDeviceAPI.getInstance()).getMainContext());


            LOG.debug("Network is " + (fUp ? "UP" : "DOWN"));

            // Both flags are false with the network down, so a failed offline run lands in Non
            // instead of using up retries.
            boolean fKitry = fUp && (kitryDelaySec < kitryHorizonSec);
            boolean fNagyRetry = fUp && (nagyDelay < nagyHorizon);

            LOG.debug("process: KisRetry: " + cretry +
                    ", NagyRetry: " + nagyRetry);

            boolean fR = fHaltRunner(fKitry);

            // Precedence: a halting result wins, then no network, then the fast tier before the
            // slow tier, and Gup only when both are spent.
            if (fSchedule) {
                RetryState rtr;
                if (fR) {
                    rtr = RetryState.Hlt;
                } else if (!fUp) {
                    rtr = RetryState.Non;
                } else if (fKitry) {
                    rtr = RetryState.Kitry;
                } else if (fNagyRetry) {
                    rtr = RetryState.Natry;
                } else {
                    rtr = RetryState.Gup;
                }
                rtrSchedule(rtr);
            } else if (fR) {
                rtrSchedule(RetryState.Hlt);
            }

            LOG.debug("Schedule: " + state);
        } finally {
            // Listeners always see syncing end, even when a step throws.
            fSyncing = false;
            pctProgress = PCT_UNAVAILABLE;
            syncEvent.fire(this, null);

            if (null != wifiLock && wifiLock.isHeld()) {
                wifiLock.release();
            }

            if (null != wakeLock && wakeLock.isHeld()) {
                wakeLock.release();
            }

            // Pairs with start at the top of the try, so it runs on every exit from it.
            transferController.end();
        }
    }

    /**
     * Any existing timer is cancelled first, so at most one retry timer is pending. Hlt and Gup
     * zero both counters; Non keeps them and arms no timer, so only a SYC event resumes. Kitry
     * bumps the fast counter and arms a seconds timer; Natry zeroes the fast counter, bumps the
     * slow one and arms a minutes timer.
     */
    private void rtrSchedule(RetryState rtr) {
        stopTimer();

        switch (rtr) {
            case Hlt:
                setCRetry(0);
                setCLevel2Retry(0);
                break;
            case Gup:
                setCRetry(0);
                setCLevel2Retry(0);
                break;
            case Non:
                break;
            case Kitry:
                setCRetry(cGetRetry() + 1);
                startTimer(false);
                break;
            case Natry:
                setCRetry(0);
                setCLevel2Retry(cGetLevel2Retry() + 1);
                startTimer(true);
                break;
            default:
                throw new IllegalArgumentException("Unknown Kprs: " + rtr);
        }

        state = rtr;
    }

    // steps ===================================================================================================================================================

    private static abstract class Sycstep {
        /**
         * Null until run; steps skipped after an Aer or Ner break keep null, so readers check for
         * it.
         */
        Syr result;

        void run() {
            result = syrRun();
        }

        protected abstract Syr syrRun();
    }

    private static class SycstepSert extends Sycstep {
        @Override
        public Syr syrRun() {
            return Sertman.getInstance().syrAcquireSert();
        }
    }

    private static class SycstepSync extends Sycstep {
        /**
         * Holds whichever of the track, send and Saf results came last, since each call overwrites
         * it; updateSyncNoti reads it.
         */
        private Syr sendResult;
        private Syr updateResult;

        @Override
        public Syr syrRun() {
            SyncService syncService = SyncService.getInstance();

            // sync track
            sendResult = SyncService.syrSynchronizeTrack();
            // Each send-phase call must pass fSes() on its ksyr before the next runs; the first
            // failure becomes the step result, and update is skipped with updateResult left null.
            if (!sendResult.ksyr.fSes()) {
                return sendResult;
            }

            // sync send
            sendResult = syncService.synchronizeSend();
            if (!sendResult.ksyr.fSes()) {
                return sendResult;
            }

            sendResult = SyncService.syrSynchronizeSaf();
            if (!sendResult.ksyr.fSes()) {
                return sendResult;
            }

            // sync update
            updateResult = syncService.synchronizeUpdate((d) -> Syc.getInstance().advertiseProgress((int) Math.round(d)));
            // The last-refresh timestamp moves only when the update result is OK.
            if (updateResult.kntfr == Kntfr.OK){
                IConfigurationService configurationService = ConfigurationService.getInstance();
                Sertman sertman = Sertman.getInstance();
                configurationService.setValue("SynchModule.AutoLastRefMetaSynch", sertman.dtuNow());
            }
            AutoSyncTask autoSyncTask = AutoSyncTask.getInstance();
            // Any update outcome except Nos restarts the auto-sync timer, if that task exists.
            if (updateResult.ksyr != Ksyr.Nos && autoSyncTask != null) {
                autoSyncTask.resetTimer();
            }
            return updateResult;
        }
    }

    private static class SycstepGemupl extends Sycstep {
        @Override
        public Syr syrRun() {
            Ntfsrv notificationService = MobileDeviceAPI.getInstance().ntfsrvGet();

            return MobileDeviceAPI.getInstance().mantumanGet().syrUpload(notificationService);
        }
    }

    private static class SycstepUpdpac extends Sycstep {
        @Override
        public Syr syrRun() {
            Syr syncResult;

            Iupdman updateManager = MobileDeviceAPI.getInstance().updmanGet();
            // Takes the skip path when no update file is present; either result is reported the
            // same way.
            if (updateManager.fHasUfil()) {
                syncResult = updateManager.syrDownload();
            } else {
                syncResult = updateManager.syrSkipDownload();
            }

            // Only an exact SesOK result announces a downloaded package to the Scheduler.
            if (syncResult.equals(Syr.SesOK)) {
                Scheduler.getInstance().triggerSystemEvent(SystemEvent.UPDPAC_DOWNLOADED);
            }

            return syncResult;
        }
    }

    private static class SycstepTexrs extends Sycstep {
        @Override
        public Syr syrRun() {
            return new Topc(MobileDeviceAPI.getInstance().dalGet().dbconUiGet()).syrTexrsUpload();
        }
    }

    private static class SycstepUpdrs extends Sycstep {
        @Override
        public Syr syrRun() {
            return SyncService.syrSynchronizeUpdrs();
        }
    }

    private static class SycstepPushreg extends Sycstep {
        @Override
        public Syr syrRun() {
            return Pushman.instance().syrRegisterGcmWithBO();
        }
    }

    private boolean fHaltRunner(boolean fKitry) {
        // Execution order; SycstepSync and SycstepUpdpac must stay at indexes 5 and 6, because
        // they are cast by index below and moving them throws ClassCastException.
        Sycstep[] sycsteps = {
                new SycstepSert(),

                new SycstepGemupl(),

                new SycstepUpdrs(),
                new SycstepPushreg(),

                new SycstepTexrs(),

                new SycstepSync(),
                new SycstepUpdpac(),

        };

        // run
        for (Sycstep sycstep : sycsteps) {
            sycstep.run();


            Syr syr = sycstep.result;
            Ksyr ksyr = syr.ksyr;

            // Nos results are not logged.
            if (ksyr != Ksyr.Nos) {
                    LOG.debug("Sycstep:" + sycstep.getClass().getSimpleName() +
                        " Ksyr:" + ksyr +
                        " Kntfr:" + syr.kntfr);
            }
            // Auth or network errors stop the loop; later steps do not run and keep a null result.
            if (ksyr == Ksyr.Aer || ksyr == Ksyr.Ner) {
                break;
            }
        }

        SycstepSync sycstepSync = (SycstepSync) sycsteps[5]; // index based
        SycstepUpdpac sycstepUpdpac = (SycstepUpdpac) sycsteps[6]; // index based

        updateSyncNoti(fKitry, sycstepSync);
        updateUpdateNoti(fKitry, sycstepUpdpac);

        // A missing or non-OK sync result, including a step skipped by the break, reports the
        // plugin as not synced.
        if (sycstepSync.result == null || sycstepSync.result.kntfr != Kntfr.OK) {
            Mexer.notifyPluginSynced(false);
        }

        // Null results of skipped steps are dropped before the checks.
        List<Syr> results = Stream.of(sycsteps).map(s -> s.result).withoutNulls().toList();
        boolean fAer = Stream.of(results).anyMatch(r -> r.ksyr == Ksyr.Aer);
        boolean fNer = Stream.of(results).anyMatch(r -> r.ksyr == Ksyr.Ner);
        boolean fError = Stream.of(results).anyMatch(r -> r.kntfr != Kntfr.OK);
        // Example: SesOK with NerFAILED sets fNer, so fRet is false and process schedules a retry;
        // SesOK with SesPERMANENTLY_FAILED has neither Ner nor Car, so the run halts although
        // fError becomes true.
        boolean fCar = Stream.of(results).anyMatch(r -> r.ksyr == Ksyr.Car);

        // halt on AER, or when there is neither ner nor car
        boolean fRet = fAer || (!fNer && !fCar);

        // An auth error also locks the session through Parman.
        if (fAer) {
            Parman parman =Parman.getInstance();
            parman.locknsa("lnsa because sync aer");
        }
        // These flags describe only the latest run and are exposed through the public getters.
        this.fError = fError;

        fNetworkError = fNer;

        return fRet;
    }

    /**
     * While fast retries remain (fKitry), failures go unreported and only successes are sent.
     * Otherwise a send failure reports its Kntfr, or FAILED when the step never ran, and reports
     * UPDATE as OK; update is judged only after send succeeded.
     */
    private void updateSyncNoti(boolean fKitry, SycstepSync sycstepSync) {
        Ntfsrv ntfsrv = MobileDeviceAPI.getInstance().ntfsrvGet();

        boolean fSend = ((sycstepSync.sendResult != null) && (sycstepSync.sendResult.kntfr == Kntfr.OK));

        if (fSend) {
            ntfsrv.notifyResult(Ntfsrv.Kntf.SEND, Kntfr.OK);
        } else if (!fKitry) {
            Kntfr kntfr = (sycstepSync.sendResult == null)
                    ? Kntfr.FAILED
                    : sycstepSync.sendResult.kntfr;
            ntfsrv.notifyResult(Ntfsrv.Kntf.SEND, kntfr);
            ntfsrv.notifyResult(Ntfsrv.Kntf.UPDATE, Kntfr.OK);
        }

        if (!fSend) {
            return;
        }

        boolean fUpdate = (sycstepSync.updateResult != null) && (sycstepSync.updateResult.kntfr == Kntfr.OK);

        if (fUpdate) {
            ntfsrv.notifyResult(Ntfsrv.Kntf.UPDATE, Kntfr.OK);
        } else if (!fKitry) {
            Kntfr kntfr = (sycstepSync.updateResult == null)
                    ? Kntfr.FAILED
                    : sycstepSync.updateResult.kntfr;
            ntfsrv.notifyResult(Ntfsrv.Kntf.UPDATE, kntfr);
        }
    }

    private void updateUpdateNoti(boolean fKitry, SycstepUpdpac sycstepUpdpac) {
        Ntfsrv ntfsrv = MobileDeviceAPI.getInstance().ntfsrvGet();

        // FAILED is sent whenever the step did not succeed or no fast retry remains; OK follows on
        // success, so it is then the last UPDPAC notification.
        boolean fUpdpac = (sycstepUpdpac.result != null) && (sycstepUpdpac.result.kntfr == Kntfr.OK);

        if (!fUpdpac || !fKitry) {
            ntfsrv.notifyResult(Ntfsrv.Kntf.UPDPAC, Kntfr.FAILED);
        }

        if (fUpdpac) {
            ntfsrv.notifyResult(Ntfsrv.Kntf.UPDPAC, Kntfr.OK);
        }
    }

    /**
     * Configuration values for the two tiers: the fast tier is in seconds (spacing 5, budget 60),
     * level 2 in minutes (spacing 15, budget 240).
     */
    private static int secGetRetryFreq() {
        IConfigurationService configurationService = ConfigurationService.getInstance();

        return configurationService.getValueOrDefault("SyncModule.SecRetryFrequency", Integer.class, 5);
    }

    private static int secGetRetryTimeout() {
        IConfigurationService configurationService = ConfigurationService.getInstance();

        return configurationService.getValueOrDefault("SyncModule.SecRetryTimeout", Integer.class, 60);
    }

    private static int minGetLevel2RetryFreq() {
        IConfigurationService configurationService = ConfigurationService.getInstance();

        return configurationService.getValueOrDefault("SyncModule.MinLevel2RetryFrequency", Integer.class, 15);
    }

    private static int minGetLevel2RetryTimeout() {
        IConfigurationService configurationService = ConfigurationService.getInstance();

        return configurationService.getValueOrDefault("SyncModule.MinLevel2RetryTimeout", Integer.class, 240);
    }

    /**
     * The fast tier uses its seconds value directly, while level 2 converts minutes, e.g. 15 * 60
     * = 900 s, or 900000 ms; the long multiply avoids int overflow for large settings.
     */
    private void startTimer(boolean fLevel2) {
        int rdelay;

        if (!fLevel2) {
            rdelay = secGetRetryFreq();
        } else {
            rdelay = minGetLevel2RetryFreq() * 60;
        }
        long rdelayMsec = rdelay * 1000L;

        Scheduler scheduler = Scheduler.getInstance();

        scheduler.startTimer(this, rdelayMsec, Kwase.SYNC, 1, idtimer);
    }

    private void stopTimer() {
        if (idtimer == null) {
            return;
        }
        Scheduler scheduler = Scheduler.getInstance();
        scheduler.stopTimer(idtimer, Kwase.SYNC);
    }

    /**
     * Reasons for requesting a run; process decides from them whether to run, which retry counters
     * to zero and whether to reschedule.
     */
    public enum Kpoke {
        Lewk,
        Lent,
        Upsb;
    }

    /**
     * Adds a reason under the lock, and only the poke that finds the set empty triggers SYC; later
     * pokes join that pending run. createInstance must have run first, since instance is used
     * without a check.
     */
    public static void poke(String source, Kpoke pioke) {
        LOG.debug("Poking from: " + source + " with: " + pioke);

        boolean fWasEmpty;
        synchronized (instance.lock) {
            fWasEmpty = instance.pokeReasons.isEmpty();
            instance.pokeReasons.add(pioke);
        }

        if (fWasEmpty) {
            Scheduler.getInstance().triggerSystemEvent(SystemEvent.SYC);
        }
    }

    public static Syc getInstance() {
        return instance;
    }

    public Event getSyncEvent() {
        return syncEvent;
    }

    public boolean fSyncing() {
        return fSyncing;
    }

    public boolean fError() {
        return fError;
    }

    public boolean fNetworkError() {
        return fNetworkError;
    }

    /**
     * Called from the update step's progress callback during process, while fSyncing is true, so
     * fProgressAvailable reports the value.
     */
    private void advertiseProgress(int pctProgress) {
        LOG.info("Advertising progress: " + pctProgress + "%");
        this.pctProgress = pctProgress;
        getSyncEvent().fire(this, null);
    }

    public int pctProgress() {
        return pctProgress;
    }

    /**
     * False before a run's first progress callback and after the run ends, since process resets
     * pctProgress at both points.
     */
    public boolean fProgressAvailable() {
        return fSyncing && pctProgress != PCT_UNAVAILABLE;
    }

    /**
     * Kitry is the seconds-based fast retry, Natry the minutes-based level-2 retry, Gup means both
     * tiers are spent, Non means the network was down, and Hlt means no retry is pending.
     */
    private enum RetryState {
        Kitry,
        Natry,
        Gup,
        Non,
        Hlt,
    }
}
