/*
 * Holds the sync database connection, the controllers and the services that package parsing writes
 * through. It creates and drops tables while keeping the table registry and stored version rows in
 * step, and it builds insert-or-replace, delete and update statements with quoted table and column
 * names. Table versions are collected in a map and written only when applyTableVersions is called.
 * Configuration values and update offers are forwarded to services obtained from MobileDeviceAPI.
 */
package com.quanonia.core.sync;

import com.quanonia.core.abstracts.Iupdman;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.config.ConfigurationService;
import com.quanonia.core.config.IConfigurationService;
import com.quanonia.core.dal.DataAccessLayer;
import com.quanonia.core.dal.Dbcon;
import com.quanonia.core.dal.IDbcon;
import com.quanonia.core.dal.Sqcp;
import com.quanonia.core.dal.controllers.RtabController;
import com.quanonia.core.dal.controllers.VersionInfoController;
import com.quanonia.core.dal.entities.Tvr;
import com.quanonia.core.serv.update.Kau;
import com.quanonia.core.tools.StringTool;

import java.util.HashMap;
import java.util.Map;

public class Ppctx {

    public final DataAccessLayer dal;
    public IDbcon dbconSync;
    /**
     * Keyed by table name, so a second version for the same table replaces the first; it is not
     * cleared after being applied.
     */
    private Map<String, Integer> mpverByTabn = new HashMap<String, Integer>();
    private final IConfigurationService configservice;
    private Iupdman updateManager;
    private VersionInfoController versionInfoController;
    private RtabController rtabController;

    /**
     * Every field, including both controllers, stays null.
     */
    protected Ppctx() {
        dal = null;
        dbconSync = null;
        configservice = null;
        updateManager = null;
    }

    public Ppctx(IDbcon dbconSync) {
        dal = MobileDeviceAPI.getInstance().dalGet();
        versionInfoController = new VersionInfoController(dbconSync);
        rtabController = new RtabController(dbconSync);
        configservice = ConfigurationService.getInstance();
        this.dbconSync = dbconSync;
        updateManager = MobileDeviceAPI.getInstance().updmanGet();
    }

    /**
     * The unique index "sk" is created only when key columns are given, and the registry row
     * records whether one exists; an empty array gives no index and false.
     */
    public void createTable(DataAccessLayer.Tabd tabd, String[] colnamePk) {
        dbconSync.createTable(tabd);
        boolean fPkDefined = colnamePk.length > 0;

        if (fPkDefined) {
            dbconSync.createUniqueIndex("sk", tabd, colnamePk);
        }

        rtabController.insert(tabd.tabn, fPkDefined);
    }

    /**
     * Removing the registry and version rows as well means a table created again under the same
     * name starts without a stored version.
     */
    public void dropTable(String tabn) {
        dbconSync.dropTable(tabn);
        rtabController.deleteByTabn(tabn);
        versionInfoController.delete(new Tvr(tabn));
    }

    /**
     * One placeholder per column, so arguments passed to executeSqcp must follow the order of
     * colns: table "t" with columns a and b gives an insert into "t" with two placeholders.
     */
    public Sqcp sqcpPrepareInsertOrReplace(String tabn, String[] colns) {
        String stInsrep = buildInsertStatement(tabn, colns, colns.length);
        return new Sqcp(stInsrep);
    }

    public void executeSqcp(Sqcp sqcp, Object... args) {
        dbconSync.exec(sqcp.sqc, args);
    }

    public void updateConfiguration(String ompKey, String ompVal) {
        configservice.setValue(ompKey, ompVal);
    }

    /**
     * Table names are quoted with quoteIdentifier and column names with Dbcon.stQuote; a null
     * colns leaves out the column list.
     */
    private static String buildInsertStatement(String tabn, String[] colns, int colQty) {
        StringBuilder sb = new StringBuilder(512);
        sb.append("INSERT OR REPLACE INTO ");
        sb.append(quoteIdentifier(tabn));

        if (colns != null) {
            sb.append(" (");
            sb.append(Dbcon.stQuote(colns[0]));
            for (int i = 1; i < colns.length; i++) {
                sb.append(",");
                sb.append(Dbcon.stQuote(colns[i]));
            }
            sb.append(")");
        }

        sb.append(" VALUES (");

        for (int i = 0; i < colQty; i++) {
            if (i != 0) {
                sb.append(',');
            }

            sb.append(" ?");
        }

        sb.append(")");
        String result = sb.toString();
        return result;
    }

    /**
     * Deletes by a single key column, bound through the one placeholder.
     */
    public Sqcp sqcpPrepareDelete(String tabn, String colnPk) {
        StringBuilder sb = new StringBuilder(512);
        sb.append("DELETE FROM ");
        sb.append(quoteIdentifier(tabn));
        sb.append(" WHERE ");
        sb.append(quoteIdentifier(colnPk));
        sb.append(" = ?");
        return new Sqcp(sb.toString());
    }

    public void recordTableVersion(String tabn, Integer iVer) {
        mpverByTabn.put(tabn, iVer);
    }

    /**
     * Writes one version row per staged table through insertOrReplace, so an existing row for that
     * table is replaced.
     */
    void applyTableVersions() {
        String tabn;
        Integer ver;
        for (Map.Entry<String, Integer> pair : mpverByTabn.entrySet()) {
            tabn = pair.getKey();
            ver = pair.getValue();
            Tvr tvr = new Tvr();
            tvr.setTableName(tabn);
            tvr.setTableVersion(ver);
            versionInfoController.insertOrReplace(tvr);
        }
    }

    public void saveAvailableUpdate(String sVer, String sUrl, String sKau,
                                    String sMsg, String sShash,
                                    String sOminNotificationPeriod, String sOminTimeoutToForced) {

        // A null or empty value becomes null; a non-numeric one throws NumberFormatException.
        Integer iOminNotificationPeriod = (StringTool.isNullOrEmpty(sOminNotificationPeriod))
                ? null : Integer.valueOf(sOminNotificationPeriod);

        Integer iOminTimeoutToForced = (StringTool.isNullOrEmpty(sOminTimeoutToForced))
                ? null : Integer.valueOf(sOminTimeoutToForced);

        // "Light", "Strong" and "Force" map to the matching Kau; any other text leaves it null.
        Kau kau = null;
        if (sKau.equals("Light"))
            kau = Kau.LIGHT;
        else if (sKau.equals("Strong"))
            kau = Kau.STRONG;
        else if (sKau.equals("Force"))
            kau = Kau.FORCE;

        updateManager.registerUpdpac(sVer, sUrl, kau, sMsg, sShash,
                iOminNotificationPeriod, iOminTimeoutToForced);
    }

    public void update(String tabn, String colname, Object newval, String pk, Object pkval) {
        // Numbered placeholders bind newval to ?1 and pkval to ?2.
        String sql = "UPDATE " + quoteIdentifier(tabn) + " SET " + quoteIdentifier(colname)
                + " = ?1 WHERE " + quoteIdentifier(pk) + " = ?2";
        dbconSync.exec(sql, newval, pkval);
    }

    /**
     * Wraps the name in double quotes and doubles inner quotes, so my"tab becomes "my""tab".
     */
    private static String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }
}
