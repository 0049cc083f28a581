/*
 * Runs a background loop that reprocesses stored results. entryPoint waits on the event from patt,
 * then repeats passes until stopAsync sets the stop flag and signals that event. Each pass fetches
 * result briefs through the UI connection and skips those BitoController already has a record for
 * by result guid. It runs the rfsr runner on the rest with Kbito.UTL over the utl connection. Each
 * pass is wrapped by BeginBusyUtl and EndBusyUtl, which reports success or failure.
 */
package com.quanonia.core.sync;

import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.dal.IDbcon;
import com.quanonia.core.dal.controllers.BitoController;
import com.quanonia.core.dal.controllers.ResultDataBriefController;
import com.quanonia.core.dal.controllers.ResultDataController;
import com.quanonia.core.dal.entities.Kbito;
import com.quanonia.core.dal.entities.ResultDataBrief;

import java.util.List;
import java.util.concurrent.Callable;

public class Utl {

    private static Logger LOG = MobileDeviceAPI.getInstance().getLogger(Utl.class);
    private IDbcon dbconUtl;
    private IDbcon dbconUi;

    private Patt patt;
    /**
     * Set while passes keep failing, so only the first failure in a row sends a crash report;
     * every failure is still logged.
     */
    private boolean fCrashed = false;
    /**
     * Written by stopAsync on another thread and read by the loop, so it is volatile to make the
     * change visible.
     */
    private volatile boolean fStopReq = false;

    public Utl(IDbcon dbconUtl, IDbcon dbconUi, Patt patt) {
        this.dbconUtl = dbconUtl;
        this.dbconUi = dbconUi;
        this.patt = patt;
    }

    /**
     * Shares the instance lock with reprocessResults, so a stop request waits for a running pass
     * to finish. The signal then wakes the loop so it checks the flag.
     */
    public synchronized void stopAsync() {
        fStopReq = true;
        patt.aremsGet_Chewbacca().set();
    }

    public void entryPoint() {
        // The first pass only starts after the event has been signalled once.
        patt.aremsGet_Chewbacca().wait2();
        while (!this.fStopReq) {
            try {
                reprocessResults();
                fCrashed = false;
            } catch (Exception ex) {
                if (!fCrashed) { MobileDeviceAPI.getInstance().sendReportNotARealCrash(ex, "Utl failed"); }
                fCrashed = true;
                LOG.error("Utl failed", ex);
            }
            patt.aremsGet_Chewbacca().wait2();
        }
    }

    private synchronized void reprocessResults() throws Exception {
        patt.BeginBusyUtl();
        try {
            // The brief list is fetched through resetAndRunDg on the same event the loop waits on,
            // using the UI connection.
            List<ResultDataBrief> rgrdt = patt.aremsGet_Chewbacca().resetAndRunDg(new Callable<List<ResultDataBrief>>() {
                @Override
                public List<ResultDataBrief> call() {
                    ResultDataBriefController ctr = new ResultDataBriefController(dbconUi);
                    return ctr.rgrdtNotRfsed();
                }
            });

            BitoController ctrl_Bito = new BitoController(dbconUtl);
            ResultDataController ctrl_Rdt = new ResultDataController(dbconUi);
            for (ResultDataBrief rdb : rgrdt) {
                if (ctrl_Bito.fHasBitoFromGuidRdt(rdb.getResultGuid())) {
                    LOG.debug("skipping rdt " + rdb.getResultGuid());
                    continue;
                }

                // The full result data is loaded by id only for results that were not skipped.
                MobileDeviceAPI.getInstance().rfsrnrGet().runRfsrs(dbconUtl, rdb.getMetaDataId(), ctrl_Rdt.selectOneById(rdb.getId()).getResultData(), Kbito.UTL, rdb.getResultGuid());
                LOG.info("reprocessing rdt " + rdb.getResultGuid());
            }
        } catch (Throwable ex) {
            patt.EndBusyUtl(false);
            throw ex;
        }
        patt.EndBusyUtl(true);
    }
}
