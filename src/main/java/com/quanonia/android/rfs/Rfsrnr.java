/*
 * Runs the script attached to a form's metadata against the submitted form result, and saves the
 * Kbito record for the given guid on every path that gets past the initial lookups. runRfsrs looks
 * up the entries for the metadata id. For exactly one entry it calls runRfsr inside a timed
 * transaction. runRfsr deserializes the program, gives an evaluator an RnEnv over that
 * transaction's connection, and has initEvlrI install the db, tracking, form and company globals
 * before the timed run. Failures are wrapped in Errfsrnr to get out of the transaction, after
 * which the Kbito is saved in a fresh transaction.
 */
package com.quanonia.android.rfs;

import android.os.SystemClock;

import com.quanonia.android.login.Parman;
import com.quanonia.android.rfs.Lang.Rtabrstm;
import com.quanonia.android.rfs.Lang.Rv;
import com.quanonia.android.rfs.Lang.Stmprog;
import com.quanonia.android.rfs.Pzo.Pzodeser;
import com.quanonia.android.rfs.rtab.Rtabbz;
import com.quanonia.android.rfs.rtab.Tracking;
import com.quanonia.core.abstracts.IRfsrnr;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.config.ConfigurationService;
import com.quanonia.core.config.IConfigurationService;
import com.quanonia.core.dal.IDbcon;
import com.quanonia.core.dal.Txm;
import com.quanonia.core.dal.controllers.BitoController;
import com.quanonia.core.dal.controllers.MetaDataController;
import com.quanonia.core.dal.controllers.Rfsrman;
import com.quanonia.core.dal.entities.Kbito;
import com.quanonia.core.resource.Rstu;
import com.quanonia.core.time.Sertman;
import com.quanonia.core.tools.Er;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Rfsrnr implements IRfsrnr {

    private static final Logger LOG = MobileDeviceAPI.getInstance().getLogger(Rfsrnr.class);

    /**
     * Returns at most one entry, and only when exactly one Rfsre entry exists for the metadata.
     * With zero or several entries the map stays empty but the Kbito is still stored. A throwable
     * not handled inside the branches is logged, and the map built so far is returned.
     */
    @Override
    public Map<Rfsrman.Entrfsr, Rfsre> runRfsrs(final IDbcon dbcon, int idMetadata, final String stxmlResult, Kbito kbito, String guidRdt) {

        Map<Rfsrman.Entrfsr, Rfsre> result = new HashMap<Rfsrman.Entrfsr, Rfsre>();

        try {
            final IConfigurationService configService = ConfigurationService.getInstance();
            MetaDataController metaController = new MetaDataController(dbcon);
            final String stMetaData = metaController.getMetaDataById(idMetadata).getMetaData();
            final BitoController bitoc = new BitoController(dbcon);

            final List<Rfsrman.Entrfsr> rgentrfsr = Rfsrman.rgentrfsrForIdMetadata(dbcon, idMetadata);
            // Both config reads have defaults: 10 seconds for the script, and an empty company
            // name.
            int secTimeout = configService.getValueOrDefault("Rfs.TimeOutSeconds", Integer.class, 10);
            final String ustCompanyName = configService.getValueOrDefault("MainScreenModule.CompanyName", String.class, "");
            final String ustUserName = Parman.getInstance().credGet().uid;
            if (rgentrfsr.size() == 1) {
                final int secTimeoutFromCfg = secTimeout;
                final int cWorkiavon = -1;
                final int guserid = -1;

                long mstsRun = SystemClock.uptimeMillis();

                final Rfsre rfsresult = new Rfsre();
                final Rfsrman.Entrfsr entrfsr = rgentrfsr.get(0);
                // The transaction gets 10 seconds more than the script's own limit. With the
                // default of 10 s, the transaction is allowed 20000 ms while RunWithTimeOut gets
                // 10 s.
                int timeOutInMillis = (secTimeout + 10) * 1000;
                try {
                    try {
                        dbcon.txx(timeOutInMillis, new Txm.Txc() {
                            @Override
                            public void execute(IDbcon dbconTx) {
                                try {
                                    runRfsr(dbconTx, stMetaData, stxmlResult, entrfsr, secTimeoutFromCfg, cWorkiavon, ustCompanyName, guserid, ustUserName);
                                    // The Kbito is stored in the same transaction only after the
                                    // script has finished, and an empty ster then marks success.
                                    bitoc.setKbito(guidRdt, kbito);
                                    rfsresult.ster = "";
                                } catch (Throwable ex) {
                                    // Wrapping any Throwable, checked ones included, in this
                                    // private unchecked type lets the catch below tell script
                                    // failures apart from errors raised by txx itself, and recover
                                    // the cause.
                                    throw new Errfsrnr(ex);
                                }
                            }
                        });
                    } catch (Errfsrnr ex) {
                        // store the Kbito in a separate transaction, then report the original error
                        final BitoController controller = bitoc;
                        dbcon.txx(new Txm.Txc() {
                            @Override
                            public void execute(IDbcon dbconTx) {
                                controller.setKbito(guidRdt, kbito);
                            }
                        });
                        // Rethrowing the cause sends the script's own error, not the wrapper, to
                        // the handler below.
                        throw ex.getCause();
                    }
                } catch (Throwable ex) {
                    LOG.error("Error during executing rfs " + entrfsr.getStName(), ex);
                    String stError;
                    // Errt errors are stored by message only. Any other throwable is stored with
                    // its full stack trace and is also sent as a report.
                    if (ex instanceof Errt) {
                        stError = ((Errt) ex).getMessage();
                    } else {
                        StringWriter sw = new StringWriter();
                        ex.printStackTrace(new PrintWriter(sw));
                        stError = sw.toString();
                        MobileDeviceAPI.getInstance().sendReportNotARealCrash(ex, "Error during runRfsr");
                    }

                    rfsresult.ster = stError;
                }

                // The elapsed uptime covers both transactions and the error handling, not only the
                // script run.
                rfsresult.mstsRun = SystemClock.uptimeMillis() - mstsRun;
                result.put(entrfsr, rfsresult);
            } else if (rgentrfsr.size() > 1) {
                StringBuilder rfsrIds = new StringBuilder();
                // The ids are joined with a trailing comma, so entries 3 and 7 give "3,7,". No
                // script runs in this branch.
                for (Rfsrman.Entrfsr entrfsr : rgentrfsr) {
                    rfsrIds.append(entrfsr.getId());
                    rfsrIds.append(",");
                }
                MobileDeviceAPI.getInstance().sendReportNotARealCrash(
                    new Er("More than one rfs for form."),
                    "metadata id: " + idMetadata + ", rfs ids: " + rfsrIds.toString());
                dbcon.txx(new Txm.Txc() {
                    @Override
                    public void execute(IDbcon dbconTx) {
                        bitoc.setKbito(guidRdt, kbito);
                    }
                });
            } else {
                final BitoController controller = bitoc;
                dbcon.txx(new Txm.Txc() {
                    @Override
                    public void execute(IDbcon dbconTx) {
                        controller.setKbito(guidRdt, kbito);
                    }
                });
            }

            return result;
        } catch (Throwable ex) {
            // Reached for failures outside the single-entry handling, such as the metadata lookup
            // or the Kbito transactions of the other branches.
            LOG.error("Error during executing rfs stack for form", ex);
        }
        return result;
    }

    /**
     * Tracking changes are applied only after RunWithTimeOut returns normally. If the run throws,
     * apply is skipped and the error travels up to runRfsrs.
     */
    private void runRfsr(IDbcon dbcon, String stMetaData, String stxmlResult, Rfsrman.Entrfsr rfsr, int secTimeoutFromCfg, int cWorkiavon, String ustCompanyName, int guserid, String ustUserName) {
        LOG.info("Evlr starting on " + rfsr.getStName() + " (idRfsr: " + rfsr.getId() + ", idMeta:" + rfsr.getIdMetadata() + ", dbcon:" + dbcon.stDbconNameGet() + ")");
        // The evaluator's printed output goes to the info log.
        Evlr evlr = new Evlr() {
            @Override
            protected void println(String stToPrint) {
                LOG.info(stToPrint);
            }
        };
        final Stmprog stmprog = Pzodeser.StmprogFromRfsil(rfsr.getRfsil());
        evlr.Env = new RnEnv(dbcon);
        initEvlrI(evlr, stMetaData, stxmlResult, stmprog, cWorkiavon, ustCompanyName, guserid, ustUserName);

        long mstsRun = SystemClock.uptimeMillis();
        evlr.RunWithTimeOut(stmprog, secTimeoutFromCfg);
        evlr.Env.tracking.apply();
        LOG.info("Evlr run: " + (SystemClock.uptimeMillis() - mstsRun) + "ms\n");
    }

    /**
     * Exposes initEvlrI unchanged to callers outside this class, which supply their own evaluator
     * and program.
     */
    public void initEvlrI_ForTnr(Evlr evlr, String stMetaData, String stxmlResult, Stmprog stmprog, int cWorkiavon, String ustCompanyName, int guserid, String ustUserName) {
        initEvlrI(evlr, stMetaData, stxmlResult, stmprog, cWorkiavon, ustCompanyName, guserid, ustUserName);
    }

    /**
     * Installs the db, tracking and company globals, plus form only when the metadata string is
     * non-empty.
     */
    private void initEvlrI(Evlr evlr, String stMetaData, String stxmlResult, Stmprog stmprog, int workiavon, String ustCompanyName, int guserid, String ustUserName) {
        // db
        List<Slotv> rgnamedvalueDb = new ArrayList<Slotv>();
        for (Rtabrstm rtabr : stmprog.Rgrtabr) {
            // The slot name is Oslot when set, otherwise the table name. A table "orders" with no
            // Oslot gets slot "orders".
            String stSlot = rtabr.Oslot == null ? rtabr.Rtabn : rtabr.Oslot;
            Rv vRtrtab = Rtapi.Rtrtab.NapiNew(evlr, rtabr.Rtabn, stmprog);
            rgnamedvalueDb.add(new Slotv(stSlot, vRtrtab));
        }
        Rv vRtmapDb = Rtapi.Rtmap.NapiNew(evlr, rgnamedvalueDb, false, false);
        evlr.AddRvToRuntime("db", vRtmapDb);

        // tracking
        Rv vRttracking = Rtapi.Rttracking.NapiNew(Rtapi.Rttracking.class, evlr, Payloadvoid.I);
        evlr.AddRvToRuntime("tracking", vRttracking);

        // form
        long msFormToRv = System.currentTimeMillis();
        if (stMetaData.length() != 0) {
            Rv vRvform = RdtU.RvformFromRdt(evlr, stMetaData, stxmlResult, guserid, ustUserName);
            evlr.AddRvToRuntime("form", vRvform);
        }

        List<Slotv> rgnamedvalueCompany = new ArrayList<Slotv>();
        // The company id comes from workiavon, which runRfsrs passes as -1.
        rgnamedvalueCompany.add(new Slotv("id", Rtapi.Rtint.NapiNew(Rtapi.Rtint.class, evlr, workiavon)));
        rgnamedvalueCompany.add(new Slotv("name", Rtapi.Rtstring.NapiNew(Rtapi.Rtstring.class, evlr, ustCompanyName)));

        Rv vRtMapCompany = Rtapi.Rtmap.NapiNew(evlr, rgnamedvalueCompany);
        evlr.AddRvToRuntime("company", vRtMapCompany);
        LOG.info("Form -> Rv: " + (System.currentTimeMillis() - msFormToRv) + "ms\n");
    }

    /**
     * Unchecked carrier for any throwable raised inside the script transaction, so runRfsrs can
     * catch exactly these and unwrap the cause.
     */
    private class Errfsrnr extends RuntimeException {

        private static final long serialVersionUID = 1L;

        public Errfsrnr(Throwable cause) {
            super(cause);
        }
    }

    /**
     * Environment bound to one connection. Tables are reached through Rtabbz, and tracking is
     * switched by FTracking (default false) and FTrackingLocal (default null). Guids come from the
     * device API, and local and UTC times from Sertman.
     */
    public static class RnEnv extends Env {

        public RnEnv(IDbcon dbcon) {
            rtabbz = new Rtabbz(dbcon);
            tracking = new Tracking(
                ConfigurationService.getInstance().getValueOrDefault("FTracking", Boolean.class, false),
                ConfigurationService.getInstance().getValueOrDefault("FTrackingLocal", Boolean.class, null));
            ci = Rstu.TODO_LATER(Locale.US, "locale");
        }

        @Override
        public String NewGuid() {
            return MobileDeviceAPI.getInstance().newGUID();
        }

        @Override
        public Date dtlNow() {
            return Sertman.getInstance().dtlNow();
        }

        @Override
        public Date dtuNow() {
            return Sertman.getInstance().dtuNow();
        }
    }

    /**
     * mstsRun is elapsed milliseconds of uptime. ster is empty on success and holds the error text
     * on failure.
     */
    public static class Rfsre {

        public long mstsRun;
        public String ster;
    }
}
