/*
 * Manages the SQLite database files behind three connections, ui, sync and utl. Each connection is
 * a main file with other files attached under the aliases static and refdata. init resolves the
 * file paths under the product's database directory and builds the connections, then initDatabases
 * upgrades or creates the files; if an upgrade fails, it moves the old files aside and starts
 * fresh. Data moves one way by whole-file copies: updates land in the sync files, sync is copied
 * to utl, and utl is copied to ui. Each copy closes the target connection, swaps its files through
 * a temporary copy and reopens it; pattintUtlUi also records an Evi when the Evr table version
 * changes.
 */
package com.quanonia.android.mobildeviceapi;

import com.quanonia.core.abstracts.IFileConnection;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.dal.DataAccessLayer;
import com.quanonia.core.dal.Dbcon;
import com.quanonia.core.dal.Erdb;
import com.quanonia.core.dal.IDbcon;
import com.quanonia.core.dal.Kdb;
import com.quanonia.core.dal.Txm;
import com.quanonia.core.dal.controllers.EviController;
import com.quanonia.core.dal.controllers.ResultDataBriefController;
import com.quanonia.core.dal.controllers.ResultDataController;
import com.quanonia.core.dal.controllers.VersionInfoController;
import com.quanonia.core.dal.entities.Evi;
import com.quanonia.core.dal.entities.ResultData;
import com.quanonia.core.dal.entities.Tvr;
import com.quanonia.core.sync.logic.Syc;
import com.quanonia.core.tools.Er;
import com.quanonia.core.tools.U;
import com.quanonia.core.updates.Cupd;
import com.quanonia.core.updates.DS_V18;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AndroidDal extends DataAccessLayer {
    /**
     * Bare file names; pathFromDbName resolves each one against the product's database directory,
     * so they always name files in that one directory.
     */
    private final static String receDbFile = "Quanonia.db";
    private final static String uiStaticDbFile = "Quanonia_static.db";
    private final static String uiRefdataDbFile = "Quanonia_refdata.db";
    private final static String utlStaticDbFile = "Quanonia_fova_utl.db";
    private final static String utlRefdataDbFile = "Quanonia_refdata_utl.db";
    private final static String syncStaticDbFile = "Quanonia_sync.db";
    private final static String syncRefdataDbFile = "Quanonia_refdata_sync.db";
    private final static String tmpExt = ".tmp"; // suffix of the temporary copy made before renaming into place
    private final static String extBackup = ".backup";

    /**
     * Used only by dbconTnrCreate, which deletes and rebuilds them on every call.
     */
    private final static String staticTestDbFile = "Quanonia_static_test.db";
    private final static String refdataTestDbFile = "Quanonia_refdata_test.db";

    private Logger log;

    /**
     * All the file connections below are set once by init, each opened on its resolved path, and
     * are reused by later copies and renames.
     */
    private AndroidFileConnection receFile;

    private AndroidFileConnection uiFovaFile;
    private AndroidFileConnection utlFovaFile;
    private AndroidFileConnection syncFovaFile;

    private AndroidFileConnection uiRtabFile;
    private AndroidFileConnection syncRtabFile;
    private AndroidFileConnection utlRtabFile;

    @Override
    public int verDbGet(IDbcon dbcon) {
        return Integer.parseInt(dbcon.query("pragma user_version").get(0)[0].toString());
    }

    @Override
    public void setDbver(IDbcon dbcon, final int aVerNew) {
        dbcon.query("pragma user_version = " + Integer.toString(aVerNew));
    }

    @Override
    public boolean moveDbFile(String from, String to) {
        File fileFrom = new File(pathFromDbName(from));
        File fileTo = new File(pathFromDbName(to));
        // File.renameTo reports failure as false rather than throwing, and that result is returned
        // unchanged.
        return fileFrom.renameTo(fileTo);
    }

    private static String pathFromDbName(String dbFile) {
        return new File(AndroidMobilDeviceAPI.getInstance().getProduct().getDBPath(), dbFile).getAbsolutePath();
    }

    public boolean init() {
        log = MobileDeviceAPI.getInstance().getLogger(AndroidDal.class);

        receFile = fileConnectionFromDbName(receDbFile);
        syncFovaFile = fileConnectionFromDbName(syncStaticDbFile);
        uiFovaFile = fileConnectionFromDbName(uiStaticDbFile);
        utlFovaFile = fileConnectionFromDbName(utlStaticDbFile);

        syncRtabFile = fileConnectionFromDbName(syncRefdataDbFile);
        uiRtabFile = fileConnectionFromDbName(uiRefdataDbFile);
        utlRtabFile = fileConnectionFromDbName(utlRefdataDbFile);

        // The ui connection's main file is Rece, with the ui Fova and Rtab copies attached; sync
        // and utl instead use their own Fova file as main and attach only refdata.
        dbconUi = new AndroidDbcon("ui", Dbcon.Dfb.DfbMain(Kdb.Rece, receFile.FpatGet()),
                Dbcon.Dfb.DfbAttach(Kdb.Fova, "static", uiFovaFile.FpatGet()),
                Dbcon.Dfb.DfbAttach(Kdb.Rtab, "refdata", uiRtabFile.FpatGet())
        );

        dbconSync = new AndroidDbcon("sync", Dbcon.Dfb.DfbMain(Kdb.Fova, syncFovaFile.FpatGet()),
                Dbcon.Dfb.DfbAttach(Kdb.Rtab, "refdata", syncRtabFile.FpatGet())
        );

        dbconUtl = new AndroidDbcon("utl", Dbcon.Dfb.DfbMain(Kdb.Fova, utlFovaFile.FpatGet()),
                Dbcon.Dfb.DfbAttach(Kdb.Rtab, "refdata", utlRtabFile.FpatGet())
        );

        // Connections are only built here; initDatabases decides whether files must be created or
        // copied before any of them is opened.
        return initDatabases();
    }

    private boolean initDatabases() {
        final Cupd cupd = new Cupd();

        // Runs before any version check, so the file checks and renames below see whatever state
        // processFiles leaves.
        Cupd.processFiles(this);

        // Main db file
        boolean newDb = false;
        if (receFile.exists()) {
            AndroidDbcon dbconUpdate = null;
            AndroidDbcon dbconRece = null;
            Er error = null;
            try {
                dbconRece = new AndroidDbcon("rece", Dbcon.Dfb.DfbMain(Kdb.Rece, receFile.FpatGet()));
                dbconRece.open();
                int dbver = verDbGet(dbconRece);
                // Closed before the ui files are renamed and before dbconUpdateCreate opens the
                // same Rece file through a second connection.
                dbconRece.close();

                // For versions below 11, existing ui static and refdata files are renamed to the
                // sync names, but only when the sync file is missing, so existing sync data is
                // never overwritten.
                if (dbver < 11) {
                    if (!syncFovaFile.exists() && uiFovaFile.exists()) {
                        rename(uiFovaFile, syncFovaFile);
                    }
                    if (!syncRtabFile.exists() && uiRtabFile.exists()) {
                        rename(uiRtabFile, syncRtabFile);
                    }
                }

                dbconUpdate = dbconUpdateCreate();
                // The update runs against the sync files; the copy cascade below then carries its
                // result to utl and ui.
                newDb = cupd.updateDb(this, dbconUpdate);
                dbconUpdate.close();
            } catch (Erdb aError) {
                error = aError;
            } catch (Cupd.Erupd aError) {
                error = aError;
            }

            if (error != null) {
                // Closing errors are swallowed so that recovery still runs while a connection is
                // half open.
                try {
                    if (dbconRece != null && dbconRece.fOpen()) {
                        dbconRece.close();
                    }
                } catch (Exception ignore) {
                }
                try {
                    if (dbconUpdate != null && dbconUpdate.fOpen()) {
                        dbconUpdate.close();
                    }
                } catch (Exception ignore) {
                }
                fUpdateSuccess = false;
                log.error("Error creating/updating database", error);
                MobileDeviceAPI.getInstance().sendReportNotARealCrash(error, "Error creating/updating database");

                try {
                    // Moves every .db file out of the database directory, so createDb starts from
                    // empty files.
                    backupAndRemoveFiles();
                    createDb();
                } catch (Exception e) {
                    fCreateSuccess = false;
                    log.error("Error recreating database", e);
                    MobileDeviceAPI.getInstance().sendReportNotARealCrash(e, null);
                }
                // Set even when recreation failed; fCreateSuccess carries that failure instead.
                newDb = true;
            }
        } else {
            createDb();
            newDb = true;
        }

        // Utl must be filled from sync before ui is filled from utl, because the second copy reads
        // the utl files just written; a missing file in either pair also triggers its copy.
        if (newDb || !utlFovaFile.exists() || !utlRtabFile.exists()) {
            // copy sync -> utl
            copyDbFile(syncFovaFile, utlFovaFile);
            copyDbFile(syncRtabFile, utlRtabFile);
        }

        boolean uiCopied = false;
        if (newDb || !uiFovaFile.exists() || !uiRtabFile.exists()) {
            // copy utl -> ui
            copyDbFile(utlFovaFile, uiFovaFile);
            copyDbFile(utlRtabFile, uiRtabFile);
            uiCopied = true;
        }

        dbconMainOpen();
        dbconSyncOpen();
        dbconUtlOpen();

        // True means the ui static and refdata files were just replaced, for example on a fresh
        // install where newDb is true.
        return uiCopied;
    }

    /**
     * With aFupd set, createEvis gets a null old version, which CreateEvisTransaction treats as
     * -1, so an Evi is written whenever an Evr version exists.
     */
    public void checkEvis(boolean aFupd) {
        if (aFupd) {
            createEvis(dbconUiGet(), null);
        }
    }

    /**
     * Attaches the sync Fova and Rtab files, not the ui ones, so upgrades and new schemas are
     * written to sync first.
     */
    private AndroidDbcon dbconUpdateCreate() {
        AndroidDbcon dbcon = new AndroidDbcon(
                "update",
                Dbcon.Dfb.DfbMain(Kdb.Rece, receFile.FpatGet()),
                Dbcon.Dfb.DfbAttach(Kdb.Fova, "static", syncFovaFile.FpatGet()),
                Dbcon.Dfb.DfbAttach(Kdb.Rtab, "refdata", syncRtabFile.FpatGet())
        );
        dbcon.createAndOpen();
        return dbcon;
    }

    @Override
    public void wipe() {
        try {
            dbconUi.close();
            dbconUtl.close();
            dbconSync.close();

            removeFiles();
        } catch (IOException e) {
            throw new Er("File operations failed", e);
        }
    }

    private void removeFiles() throws IOException {
        // Every entry listed in the database directory is deleted with no file-type check.
        IFileConnection fileCon = MobileDeviceAPI.getInstance().getFileConnection();
        fileCon.open(MobileDeviceAPI.getInstance().getProduct().getDBPath());
        String[] files = fileCon.dir();
        for (String f : files) {
            fileCon.open(f);
            fileCon.delete();
        }

        fileCon.open(MobileDeviceAPI.getInstance().getProduct().getAttachmentPath());
        files = fileCon.dir();
        for (String f : files) {
            String name = new File(f).getName();
            // In the attachment directory, .instid, names ending in ACRA-INSTALLATION, .stacktrace
            // and .log files are kept, and only regular files are deleted.
            if (!name.equals(".instid") && !name.endsWith("ACRA-INSTALLATION") && !name.endsWith(".stacktrace") && !name.endsWith(".log")) {
                fileCon.open(f);
                if (fileCon.fIsFile()) {
                    fileCon.delete();
                }
            }
        }
    }

    private void backupAndRemoveFiles() {
        AndroidFileConnection fileCon = (AndroidFileConnection)MobileDeviceAPI.getInstance().getFileConnection();
        fileCon.open(MobileDeviceAPI.getInstance().getProduct().getDBPath());
        String dst = MobileDeviceAPI.getInstance().getProduct().getAttachmentPath();
        String[] files = fileCon.dir();

        // The stamp has minute resolution and uses Locale.US, so its digits are ASCII on every
        // device locale.
        String date = new SimpleDateFormat("yyyyMMddHHmm", Locale.US).format(new Date());
        for (String f : files) {
            // Only files ending in .db are moved; -journal and -wal side files stay in place.
            if (f.endsWith(".db")) {
                AndroidFileConnection dbFile = fileConnectionFromPath(f);
                // Each file is renamed into the attachment directory as its filnGet name, an
                // underscore, the stamp and .bak.
                dbFile.rename(dst + "/" + dbFile.filnGet() + "_" + date + ".bak");
            }
        }
    }

    private void createDb() {
        File file = new File(AndroidMobilDeviceAPI.getInstance().getProduct().getDBPath());
        // mkdir creates only the last directory level, so a missing parent also leads to this
        // Erdb.
        if (!file.exists() && !file.mkdir()) {
            throw new Erdb("Cannot create database directory" + file.getAbsolutePath());
        }

        AndroidDbcon dbcon = dbconUpdateCreate();
        try {
            // A setup failure is flagged through fCreateSuccess and reported, not rethrown, and
            // the connection is still closed.
            Cupd.setupNewDb(this, dbcon);
        } catch (Cupd.Erupd error) {
            fCreateSuccess = false;
            MobileDeviceAPI.getInstance().sendReportNotARealCrash(error, null);
        }
        dbcon.close();
    }

    private void dbconMainOpen() {
        dbconUi.open();
    }

    private void dbconSyncOpen() {
        dbconSync.open();
    }

    private void dbconUtlOpen() {
        dbconUtl.open();
    }

    public IDbcon dbconTnrCreate() throws IOException {
        final AndroidFileConnection staticTest = fileConnectionFromDbName(staticTestDbFile);
        final AndroidFileConnection refdataTest = fileConnectionFromDbName(refdataTestDbFile);
        // Stale test files and their journal and WAL files go first; only the static file is then
        // refilled from the ui copy, while refdata starts empty.
        deleteDbFiles(staticTestDbFile);
        deleteDbFiles(refdataTestDbFile);

        copyDbFile(uiFovaFile, staticTest);

        AndroidDbcon dbcon = new AndroidDbcon(
                "tnr",
                Dbcon.Dfb.DfbMain(Kdb.Rece, receFile.FpatGet()),
                Dbcon.Dfb.DfbAttach(Kdb.Fova, "static", staticTest.FpatGet()),
                Dbcon.Dfb.DfbAttach(Kdb.Rtab, "refdata", refdataTest.FpatGet())
        );
        dbcon.createAndOpen();
        U.Todo("txx");

        // In SQL LIKE the underscore matches any single character, so this removes every tabd row
        // whose table name is Reference followed by at least one character.
        dbcon.exec("DELETE FROM " + DS_V18.Schema.tabd.tabn + " WHERE " + DS_V18.Schema.coldTabn.coln + " LIKE ?", "Reference_%");

        return dbcon;
    }

    private void createEvis(final IDbcon dbcon, final Tvr aOld) {
        try {
            CreateEvisTransaction creTx = new CreateEvisTransaction(aOld);
            // txx runs the transaction's execute; eviReadyToSend is read only afterwards, so Syc
            // is poked only when execute has set the flag.
            dbcon.txx(creTx);
            if (creTx.eviReadyToSend) {
                Syc.poke("New Evi", Syc.Kpoke.Lewk);
            }
        } catch (RuntimeException e) {
            log.error("Error during result creating evis", e);
            U.Todo("To throw or not to throw?");
            throw e;
        }
    }

    private AndroidFileConnection fileConnectionFromDbName(String dbFile) {
        return fileConnectionFromPath(pathFromDbName(dbFile));
    }

    private AndroidFileConnection fileConnectionFromPath(String path) {
        AndroidFileConnection fileCon =
                (AndroidFileConnection)MobileDeviceAPI.getInstance().getFileConnection();
        fileCon.open(path);
        return fileCon;
    }

    private void copyDbFile(AndroidFileConnection src, AndroidFileConnection dst) {
        try {
            String journal = src.FpatGet() + "-journal";
            // Copying to a .tmp file and then renaming means dst is replaced only after the full
            // copy exists, e.g. Quanonia_sync.db goes through Quanonia_sync.db.tmp to become
            // Quanonia_fova_utl.db.
            final AndroidFileConnection tmpCopy = createTmpCopy(src);
            rename(tmpCopy, dst);
        } catch (IOException e) {
            throw new Erdb("Cannot copy database file " + src.FpatGet() + " to " + dst.FpatGet(), e);
        }
    }

    private AndroidFileConnection createTmpCopy(AndroidFileConnection src) throws IOException {
        AndroidFileConnection tempFile = fileConnectionFromPath(src.FpatGet() + tmpExt);
        // A .tmp file left from an earlier run is removed so the copy starts from nothing.
        if (tempFile.exists()) {
            log.debug("Tmp file '" + tempFile.FpatGet() + "' already exists, deleting");
            tempFile.delete();
        }
        src.copy(tempFile);

        return tempFile;
    }

    private void rename(final AndroidFileConnection aSource, final AndroidFileConnection aDestination) {
        // The destination is deleted first because the rename is not relied on to overwrite an
        // existing file; a failure in either step raises Erdb naming both paths.
        if (aDestination.exists()) {
            log.debug("Target file '" + aDestination.FpatGet() + "' already exists, deleting");
            try {
                aDestination.delete();
            } catch (IOException e) {
                throw new Erdb("'" + aDestination.FpatGet() + "' cannot be deleted (while moving from '" + aSource.FpatGet() + "')", e);
            }
        }

        if (!aSource.rename(aDestination.FpatGet())) {
            throw new Erdb("'" + aSource.FpatGet() + "' cannot be renamed to '" + aDestination.FpatGet() + "'");
        }
    }

    private void deleteDbFiles(String aFile) throws IOException {
        AndroidFileConnection dbFile = fileConnectionFromDbName(aFile);
        AndroidFileConnection journal = fileConnectionFromDbName(aFile + "-journal");
        AndroidFileConnection wal = fileConnectionFromDbName(aFile + "-wal");

        // The main file is deleted unconditionally; journal and WAL files are removed when
        // present, so SQLite does not pair a leftover one with the newly copied file.
        dbFile.delete();
        if (journal.exists()) {
            journal.delete();
        }
        if (wal.exists()) {
            wal.delete();
        }
    }

    /**
     * Clears the destination and its side files, then copies the source through a temporary file;
     * both names are resolved in the database directory.
     */
    public void cleanAndCopyDb(String aSource, String aDestination) throws IOException {
        AndroidFileConnection dst = fileConnectionFromDbName(aDestination);
        deleteDbFiles(aDestination);
        copyDbFile(fileConnectionFromDbName(aSource), dst);
    }

    public void makeSyncBackup() {
        try {
            // Backups sit next to the originals, e.g. Quanonia_sync.db becomes
            // Quanonia_sync.db.backup.
            cleanAndCopyDb(syncStaticDbFile, syncStaticDbFile + extBackup);
            cleanAndCopyDb(syncRefdataDbFile, syncRefdataDbFile + extBackup);
        } catch (IOException e) {
            // IOException from either copy is rethrown as Erdb, and the static copy may already
            // have been replaced.
            throw new Erdb("Can not make Sync backup", e);
        }
    }

    public void restoreSyncFromBackup() {
        // Runs under the sync connection's read and write lock with Integer.MAX_VALUE as the
        // limit; the connection is closed while its files are replaced and reopened afterwards.
        dbconSync.lockForReadAndWrite(Integer.MAX_VALUE, new Runnable() {
            @Override
            public void run() {
                try {
                    dbconSync.close();
                    cleanAndCopyDb(syncStaticDbFile + extBackup, syncStaticDbFile);
                    cleanAndCopyDb(syncRefdataDbFile + extBackup, syncRefdataDbFile);
                    dbconSyncOpen();
                } catch (IOException e) {
                    // If a copy fails, dbconSync stays closed because the reopen is skipped.
                    throw new Erdb("Cannot restore sync from backup", e);
                }
            }
        });
    }

    @Override
    public void pattintSyncUtl() {
        dbconUtl.lockForReadAndWrite(Integer.MAX_VALUE, new Runnable() {
            @Override
            public void run() {
                try {
                    try {
                        dbconUtl.close();
                        cleanAndCopyDb(syncStaticDbFile, utlStaticDbFile);
                        cleanAndCopyDb(syncRefdataDbFile, utlRefdataDbFile);
                        dbconUtlOpen();
                    } catch (Throwable ex) {
                        MobileDeviceAPI.getInstance().sendReportNotARealCrash(ex, "error while pattintSyncUtl");
                        log.error("error while pattintSyncUtl", ex);
                        throw ex;
                    }
                } catch (IOException e) {
                    throw new Erdb("Cannot pattint sync -> utl", e);
                }
            }
        });
    }

    /**
     * Returns false when any result in one of the three submitted or sent states has no matching
     * Bito row.
     */
    private static boolean assertNoBackInTime(IDbcon aDbcon) {
        boolean ok = true;

        // submitted or sent results that have no matching Bito row
        Long parentNullCount = (Long) aDbcon.query(
                "SELECT COUNT(*) FROM " + DS_V18.ResultDataList.tabd.tabn + " AS todo LEFT JOIN " + DS_V18.Bito.tabd.tabn + " AS done ON todo." + DS_V18.ResultDataList.coldResultGuid.coln
                        + " = done." + DS_V18.Bito.coldGuidRdt.coln
                        + " WHERE todo." + DS_V18.ResultDataList.coldSubmitted.coln + " IN (@1,@2,@3) AND done." + DS_V18.Bito.coldGuidRdt.coln + " IS NULL",
                ResultData.Krdtsub.SUBMITTED, ResultData.Krdtsub.SENT_PARTIALLY, ResultData.Krdtsub.SENT
        ).get(0)[0];
        // COUNT(*) comes back as a Long, hence the cast; the query binds the three Krdtsub values
        // to @1, @2 and @3.
        if (parentNullCount > 0) {
            ok = false;
        }

        return ok;
    }

    @Override
    public void pattintUtlUi() {
        dbconUi.lockForReadAndWrite(Integer.MAX_VALUE, new Runnable() {
                    @Override
                    public void run() {
                        try {
                            try {
                                // The Evr version is read before the files are swapped, so it
                                // reflects the old ui data; reading it after the copy would match
                                // the new version and no Evi would be made.
                                final Tvr lprev = new VersionInfoController(dbconUi).tvrFromTabn("Evr");

                                dbconUi.close();
                                cleanAndCopyDb(utlStaticDbFile, uiStaticDbFile);
                                cleanAndCopyDb(utlRefdataDbFile, uiRefdataDbFile);
                                dbconMainOpen();

                                // Runs on the reopened connection, so the new version comes from
                                // the files just copied from utl.
                                createEvis(dbconUi, lprev);

                                // Runs last so it sees the reopened ui files and any Evi just
                                // written.
                                new ResultDataController(dbconUi).propagateRfsed();
                            } catch (Throwable ex) {
                                MobileDeviceAPI.getInstance().sendReportNotARealCrash(ex, "error while pattintUtlUi");
                                log.error("error while pattintUtlUi", ex);
                                throw ex;
                            }
                        } catch (IOException e) {
                            throw new Erdb("Cannot pattint utl -> ui", e);
                        }
                    }
                }
        );
    }

    /**
     * Runs inside a transaction from createEvis; eviReadyToSend starts false and is set only when
     * a version change is found.
     */
    private class CreateEvisTransaction extends Txm.Txc {
        boolean eviReadyToSend;

        private final Tvr oldVersionInfo;

        CreateEvisTransaction(final Tvr aOld) {
            oldVersionInfo = aOld;
        }

        @Override
        public void execute(final IDbcon dbcon) {
            final Tvr lnew = new VersionInfoController(dbcon).tvrFromTabn("Evr");
            // Without an Evr version row nothing is written and the flag stays false.
            if (lnew != null) {
                EviController eviAccess = new EviController(dbcon);

                // A null old version counts as -1, so any real version differs from it; e.g. old 5
                // and new 6 store Evi(oid, 5, 6), while equal versions store nothing.
                int oldVersion = oldVersionInfo == null ? -1 : oldVersionInfo.getTableVersion();
                int newVersion = lnew.getTableVersion();
                if (oldVersion != newVersion) {
                    Integer oidLastLocalRdt = new ResultDataBriefController(dbcon).oidGetLastLocalRdt();
                    // The Evi is ready to send only when no local result exists, that is, when
                    // oidGetLastLocalRdt returns null.
                    eviReadyToSend = oidLastLocalRdt == null;
                    eviAccess.insertOrReplace(
                            new Evi(oidLastLocalRdt, oldVersion, newVersion)
                    );
                }
            }
        }
    }
}
