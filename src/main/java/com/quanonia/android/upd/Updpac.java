/*
 * Holds the single update-package record kept in one database table. It stores the state, version
 * text, URI, update kind, message, hash, minute settings, and download and install progress.
 * updpacGet reads the first row or falls back to a default record. Setters change only the
 * in-memory fields, and save then replaces the table contents with them, so changes persist only
 * after save. fForcedUpdpac combines install attempts, the update kind and time since download to
 * decide whether the update is forced.
 */
package com.quanonia.android.upd;

import com.quanonia.android.rfs.Lang.DtfpU;
import com.quanonia.core.abstracts.IDateHelper;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.dal.IDbcon;
import com.quanonia.core.dal.Txm;
import com.quanonia.core.serv.update.Kau;
import com.quanonia.core.serv.update.Kupst;
import com.quanonia.core.time.Sertman;
import com.quanonia.core.updates.DS_V18;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

// POJO persisted in SQLite
class Updpac {
    private static final Logger LOG = MobileDeviceAPI.getInstance().getLogger(Updpac.class);

    Kupst kupst;

    // pre-S27 versions use the dotted "1.2.7.0" format
    String apver;

    // url
    String uri;

    Kau kau;
    String stMsg;
    String shash;
    Integer ominNotificationPeriod;

    /**
     * Minutes after dtuDownloaded at which an update of a kind other than LIGHT or FORCE becomes
     * forced; null turns that switch off.
     */
    Integer ominTimeoutToForced;

    /**
     * Start point of the forced timeout in fForcedUpdpac; null in both factory records.
     */
    Date dtuDownloaded;
    Date dtuLastAdvertise;
    String flpUpdpac;
    /**
     * updpacGet reads this back through IntegerGet, so the stored value returns as an int widened
     * to long.
     */
    long cbyteDownloaded;

    /**
     * Any value above 0 makes fForcedUpdpac return true.
     */
    int cInstallAttempt;

    public static Updpac updpacGet() {
        // The select list order must match the row indices 0 to 12 read below and the column order
        // of the INSERT in save.
        List<Object[]> rgroweq = MobileDeviceAPI.getInstance().dalGet().dbconUiGet().query(
                "SELECT "+ DS_V18.Updpac.coldKupst.coln+", "
                        + DS_V18.Updpac.coldApver.coln + ", "
                        + DS_V18.Updpac.coldUri.coln + ", "
                        + DS_V18.Updpac.coldKau.coln + ", "
                        + DS_V18.Updpac.coldStMsg.coln + ", "
                        + DS_V18.Updpac.coldShash.coln + ", "
                        + DS_V18.Updpac.coldOminNotificationPeriod.coln + ", "
                        + DS_V18.Updpac.coldOminTimeoutToForced.coln + ", "
                        + DS_V18.Updpac.coldOdtuDownloaded.coln + ", "
                        + DS_V18.Updpac.coldOdtuLastAdvertise.coln + ", "
                        + DS_V18.Updpac.coldFlpUpdpac.coln + ", "
                        + DS_V18.Updpac.coldCbyteDownloaded.coln + ", "
                        + DS_V18.Updpac.coldCInstallAttempt.coln+" FROM "+ DS_V18.Updpac.tabd.tabn);
        // An empty table yields the default record rather than null, so callers always get an
        // object.
        if (rgroweq.isEmpty()) {
            return Updpac.updpacDefaultGet();
        } else {

            // Only the first row is read; save keeps the table at one row by deleting before it
            // inserts.
            Object[] row = rgroweq.get(0);

            IDateHelper ihelpDate  = MobileDeviceAPI.getInstance().getDateHelper();

            // Enum ids go back through lookupEnum, and the two dates through the date helper's
            // SQLite parser; these are the values that save writes.
            return new Updpac(com.quanonia.core.tools.Enum.lookupEnum(Kupst.class, ((Number) row[0]).intValue()),
                    (String)row[1],
                    (String)row[2],
                    com.quanonia.core.tools.Enum.lookupEnum(Kau.class, ((Number) row[3]).intValue()),
                    (String)row[4],
                    (String)row[5],
                    IntegerGet((Number)row[6]),
                    IntegerGet((Number)row[7]),
                    ihelpDate.parseSQLite((String) row[8]),
                    ihelpDate.parseSQLite((String) row[9]),
                    (String)row[10],
                    IntegerGet((Number) row[11]),
                    IntegerGet((Number) row[12])
            );
        }
    }

    /**
     * Keeps a SQL NULL as null instead of failing when unboxing.
     */
    private static Integer IntegerGet(Number onum) {
        return (onum == null ? null : onum.intValue());
    }

    public void save() {
        MobileDeviceAPI.getInstance().dalGet().dbconUiGet().txx(new Txm.Txc() {
            @Override
            public void execute(IDbcon dbcon) {
                // The delete must come before the insert. Without it rows would pile up and
                // updpacGet would read whichever row comes first.
                dbcon.exec("DELETE FROM "+ DS_V18.Updpac.tabd.tabn);
                dbcon.insert("INSERT INTO "+ DS_V18.Updpac.tabd.tabn +" ("
                        + DS_V18.Updpac.coldKupst.coln + ", "
                        + DS_V18.Updpac.coldApver.coln + ", "
                        + DS_V18.Updpac.coldUri.coln + ", "
                        + DS_V18.Updpac.coldKau.coln + ", "
                        + DS_V18.Updpac.coldStMsg.coln + ", "
                        + DS_V18.Updpac.coldShash.coln + ", "
                        + DS_V18.Updpac.coldOminNotificationPeriod.coln + ", "
                        + DS_V18.Updpac.coldOminTimeoutToForced.coln + ", "
                        + DS_V18.Updpac.coldOdtuDownloaded.coln +", "
                        + DS_V18.Updpac.coldOdtuLastAdvertise.coln + ", "
                        + DS_V18.Updpac.coldFlpUpdpac.coln + ", "
                        + DS_V18.Updpac.coldCbyteDownloaded.coln + ", "
                        + DS_V18.Updpac.coldCInstallAttempt.coln+" ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ",
                        kupst.getId(), apver, uri, kau.getId(), stMsg, shash, ominNotificationPeriod, ominTimeoutToForced, dtuDownloaded, dtuLastAdvertise, flpUpdpac, cbyteDownloaded, cInstallAttempt);
            }
        });
    }

    public static Updpac updpacDefaultGet() {
        // Default record: DONTCARE state and LIGHT kind, so it is never forced by kind. Its empty
        // strings make fHasUfil false and let fPreS27Apver run. It has no dates or path, and zero
        // counters.
        return new Updpac (Kupst.DONTCARE, "", "", Kau.LIGHT, "", "", null, null, null, null, null, 0, 0);
    }

    public static Updpac create(Kupst kupst, String apver, String uri, Kau kau, String stMsgLf, String shash, Integer ominNotificationPeriod, Integer ominTimeoutToForced) {
        // A new package starts with no download date, path or progress, and no install attempts.
        return new Updpac (kupst, apver, uri, kau, stMsgLf, shash, ominNotificationPeriod, ominTimeoutToForced, null, null, null, 0, 0);
    }

    private Updpac(Kupst kupst, String apver, String uri, Kau kau, String stMsg, String shash, Integer ominNotificationPeriod, Integer ominTimeoutToForced, Date dtuDownloaded, Date dtuLastAdvertise, String flpUpdpac, long cbyteDownloaded, int cInstallAttempt) {
        this.kupst = kupst;
        this.apver = apver;
        this.uri = uri;
        this.kau = kau;
        this.stMsg = stMsg;
        this.shash = shash;
        this.ominNotificationPeriod = ominNotificationPeriod;
        this.ominTimeoutToForced = ominTimeoutToForced;
        this.dtuDownloaded = dtuDownloaded;
        this.dtuLastAdvertise = dtuLastAdvertise;
        this.flpUpdpac = flpUpdpac;
        this.cbyteDownloaded = cbyteDownloaded;
        this.cInstallAttempt = cInstallAttempt;
    }

    public void setDtuDownloaded(Date dtuDownloaded) {
        this.dtuDownloaded = dtuDownloaded;
    }

    public Date dtuDownloadedGet() {
        return dtuDownloaded;
    }

    public Integer ominTimeoutToForcedGet() {
        return ominTimeoutToForced;
    }

    public void setDtuLastAdvertise(Date dtuLastAdvertise) {
        this.dtuLastAdvertise = dtuLastAdvertise;
    }

    public Integer ominNotificationPeriodGet() {
        return ominNotificationPeriod;
    }

    public Date dtuLastAdvertiseGet() {
        return dtuLastAdvertise;
    }

    public void setKupst(Kupst kupst) {
        // Logs each state change as old then new value.
        LOG.debug("kupst " +this .kupst+"->"+kupst);
        this.kupst = kupst;
    }

    public String urlUpdpacGet() {
        return uri;
    }

    public String stMsgUpdpacGet() {
        return stMsg;
    }

    public Kau kauGet() {
        return kau;
    }

    public String shashGet() {
        return shash;
    }

    public Kupst kupstGet() {
        return kupst;
    }

    public void setFlpUpdpac(String path) {
        this.flpUpdpac = path;
    }

    public String flpUpdpacGet() {
        return flpUpdpac;
    }

    public void setCbyteDownloaded(long cbyteDownloaded) {
        this.cbyteDownloaded = cbyteDownloaded;
    }

    public long cbyteDownloadedGet() {
        return cbyteDownloaded;
    }

    public int cInstallAttemptGet() {
        return cInstallAttempt;
    }

    public void setCInstallAttempt(int cInstallAttempt) {
        this.cInstallAttempt = cInstallAttempt;
    }

    /**
     * Debug text listing every field through its getter, separated by tabs.
     */
    public String TSTO() {
        return "apver: "+ apverGet() +";\tkupst: "+com.quanonia.core.tools.Enum.tsto(kupstGet())+";\tkau: "+com.quanonia.core.tools.Enum.tsto(kauGet())+";\turlUpdpac: "+urlUpdpacGet()+";\tcbyteDownload: "+cbyteDownloadedGet()+";\tcInstallAttempt: "+cInstallAttemptGet()+";\tdtuDownloaded: "+dtuDownloadedGet()+";\tdtuLastAdvertise: "+dtuLastAdvertiseGet()+";\tflpUpdpac: "+flpUpdpacGet()+";\tominNotificationPeriod: "+ominNotificationPeriodGet()+";\tominTimeoutToForced: "+ominTimeoutToForcedGet()+";\tshash: "+ shashGet()+";\tstMsgUpdpac: "+ stMsgUpdpacGet()+";\t";
    }

    public void setKau(Kau kau) {
        this.kau = kau;
    }

    public void setStMsg(String stMsg) {
        this.stMsg = stMsg;
    }

    public void setOminNotificationPeriod(Integer ominNotificationPeriod) {
        this.ominNotificationPeriod = ominNotificationPeriod;
    }

    public void setOminTimeoutToForced(Integer ominTimeoutToForced) {
        this.ominTimeoutToForced = ominTimeoutToForced;
    }

    public String apverGet() {
        return apver;
    }

    public boolean fPreS27Apver() {
        // checks for the dotted "1.2.7.xxxx" format
        return apver.matches("[0-9]+\\.[0-9]+\\.[0-9]+\\.[0-9]+");
    }

    boolean fForcedUpdpac() {
        // decides whether the update is forced based on the Kau

        if (cInstallAttemptGet() > 0) {
            return true;
        }

        Kau kau = kauGet();

        if (kau == Kau.FORCE) {
            return true;
        }

        if (kau == Kau.LIGHT) {
            return false;
        }

        // Other kinds become forced only after the timeout has run out since download; without a
        // timeout they never do.
        Integer ominTimeoutToForced = ominTimeoutToForcedGet();
        if (ominTimeoutToForced == null) {
            return false;
        }

        // Example: downloaded at 10:00 with a 30-minute timeout, the update is forced once the
        // current time is after 10:30.
        Calendar cal = DtfpU.calendarFromDtu(dtuDownloadedGet());
        cal.add(Calendar.MINUTE, ominTimeoutToForced);
        Date now = Sertman.getInstance().dtuNow();

        // Strictly later: at exactly the deadline the update is not yet forced.
        return cal.getTime().getTime() < now.getTime();
    }

    public List<Insti> rginsti() {
        // Parses the apver text as a JSON list of Insti, so this needs apver to hold such JSON
        // rather than a dotted version.
        return Insti.rginstiFromJson(apverGet());
    }

    public boolean fHasUfil() {
        // True when a hash is set; the empty hash of the default record means there is no file to
        // fetch.
        return !shash.isEmpty();
    }
}
