/*
 * Abstract SQL connection over one main database file and any attached files, each registered
 * under its Kdb so that a table's alias can be found from its Tabd. Besides creating and dropping
 * tables, it keeps a schema table with one row per column, written by createTable and updateSchema
 * and read back by tabdGet. Transactions go through the Txm built in the constructor; the void
 * overloads wrap their callback, and every overload without a timeout uses 10000 ms. Subclasses
 * supply fTabExists and the mapping from type names to database types.
 */
package com.quanonia.core.dal;

import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.dal.controllers.AttachmentController;
import com.quanonia.core.tools.U;
import com.quanonia.core.updates.DS_V18;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Database connection over a main database file and optional attached database files.
 */
public abstract class Dbcon implements IDbcon {
    private static final Logger LOG = MobileDeviceAPI.getInstance().getLogger(Dbcon.class);
    protected final Txm txm;
    protected final Dfb dfbMain;
    protected final Dfb[] rgdfbAttached;
    private Map<Kdb, Dfb> mpdfbByKdb = new HashMap<Kdb, Dfb>();
    protected final String stDbconName;

    public Dbcon(String stDbconName, Dfb dfbMain, Dfb... rgdfbAttached) {
        this.stDbconName = stDbconName;
        txm = new Txm(this);
        this.dfbMain = dfbMain;
        this.rgdfbAttached = rgdfbAttached;

        // When two bundles share a Kdb, the later one wins in the map.
        mpdfbByKdb.put(dfbMain.kdb, dfbMain);
        for (Dfb dfbAttached : rgdfbAttached) {
            mpdfbByKdb.put(dfbAttached.kdb, dfbAttached);
        }
    }//ctor

    @Override
    public String stDbconNameGet() {
        return stDbconName;
    }

    public static String stQuote(String stIdent) {
        // Backticks inside the name are doubled before wrapping, so a`b becomes `a``b`.
        String stEscaped = stIdent.replaceAll("`", "``");
        return "`" + stEscaped + "`";
    }

    public String dbalsFromKdb(Kdb kdb) {
        // Throws NullPointerException for a Kdb that no bundle was registered under.
        return mpdfbByKdb.get(kdb).dbals;
    }

    public String dbalsFromTabd(DataAccessLayer.Tabd tabd) {
        return dbalsFromKdb(tabd.kdb);
    }

    @Override
    public DataAccessLayer.Tabd tabdGet(String tabn) {
        List<Object[]> res = query("SELECT " + DS_V18.Schema.coldKdb.coln + ", " + DS_V18.Schema.coldTabn.coln + ", " + DS_V18.Schema.coldColn.coln + ", " + DS_V18.Schema.coldTypn.coln + ", " + DS_V18.Schema.coldfPk.coln + ", " + DS_V18.Schema.coldfNotNull.coln +
                                   " FROM " + DS_V18.Schema.tabd.tabn +
                                   " WHERE " + DS_V18.Schema.coldTabn.coln + "=?" +
                                   " ORDER BY " + DS_V18.Schema.coldIcol.coln, tabn);
        // A table with no schema rows counts as unknown and raises Erdb.
        if (res.size() == 0) {
            throw new Erdb("Unknown tabn: " + tabn);
        }//if
        final DataAccessLayer.Cold[] rgcold = new DataAccessLayer.Cold[res.size()];
        Kdb kdb = null;
        for (int i = 0; i < rgcold.length; i++) {
            Object[] row = res.get(i);
            // Default values are not stored in the schema table, so they come back null. Flags are
            // read as strings and are true only for "true", ignoring case.
            rgcold[i] = new DataAccessLayer.Cold((String) row[2], (String) row[3], Boolean.parseBoolean((String) row[4]), Boolean.parseBoolean((String) row[5]), null);
            // Only the kind from the last row is kept.
            kdb = Kdb.fromStkdb((String) row[0]);
        }//fri
        return new DataAccessLayer.Tabd(kdb, tabn, rgcold);
    }//method

    @Override
    public void updateSchema(DataAccessLayer.Tabd tabdOld, DataAccessLayer.Tabd tabdNew) {
        if (tabdOld != null) {
            // Old rows are removed by kind and name first, so columns dropped from the new
            // description do not linger.
            exec("DELETE FROM " + DS_V18.Schema.tabd.tabn + " WHERE " + DS_V18.Schema.coldKdb.coln + " = ? AND " + DS_V18.Schema.coldTabn.coln + " = ?", tabdOld.kdb.stkdbGet(), tabdOld.tabn);
        }//if
        String stSql = "INSERT OR REPLACE INTO " + DS_V18.Schema.tabd.tabn + " VALUES (?, ?, ?, ?, ?, ?, ?)";
        for (int icolLoop = 0; icolLoop < tabdNew.rgcold.length; ++icolLoop) {
            DataAccessLayer.Cold cold = tabdNew.rgcold[icolLoop];
            // Each column gets its index in rgcold as its position value, and INSERT OR REPLACE
            // overwrites any row that collides with an existing key.
            exec(stSql, tabdNew.kdb.stkdbGet(), tabdNew.tabn, cold.coln, cold.typn, cold.fPrimaryKey, icolLoop, cold.fNotNull);
        }

    }

    @Override
    public void createTable(DataAccessLayer.Tabd tabd) {
        // An existing table is left as it is, and its schema rows are not rewritten.
        if (fTabExists(tabd)) {
            LOG.warn("Table already exists, not creating. Tabn: " + tabd.tabn);
            return;
        }
        final StringBuilder bld = new StringBuilder(512);
        bld.append("CREATE TABLE ").append(dbalsFromTabd(tabd)).append(".").append(tabd.tabn);
        //Composite keys must NOT be defined on the column,
        //otherwise we get each one as separate keys.
        bld.append(" (");
        // With one key column, PRIMARY KEY goes inline. With two or more, for example id and ver,
        // the columns are written plain and ", PRIMARY KEY (id, ver)" is appended.
        final boolean fCompositeKey = tabd.rgcoldPk().size() > 1;
        for (int i = 0; i < tabd.rgcold.length; i++) {
            if (i != 0) {
                bld.append(", ");
            }//if
            bld.append(sqcFromCold(tabd.rgcold[i], !fCompositeKey));
        }//for
        if (fCompositeKey) {
            bld.append(", PRIMARY KEY (");
            for (int i = 0; i < tabd.rgcoldPk().size(); i++) {
                if (i != 0) {
                    bld.append(", ");
                }//if
                bld.append(tabd.rgcoldPk().get(i).coln);
            }
            bld.append(")");
        }
        bld.append(")");
        exec(bld.toString());
        // Recording the description here lets tabdGet rebuild it later.
        updateSchema(null, tabd);
    }//method

    @Override
    public void createUniqueIndex(String stName, DataAccessLayer.Tabd tabd, String[] rgcoln) {
        StringBuilder bld = new StringBuilder();
        // The index name joins the alias, stName and the table name; for example, stName "ux" on
        // table Items in the main file gives main.ux_Items.
        bld.append("CREATE UNIQUE INDEX ")
            .append(dbalsFromTabd(tabd)).append(".").append(stName).append("_").append(tabd.tabn)
            .append(" ON ").append(tabd.tabn).append("(").append(U.stJoin(",", rgcoln)).append(")");
        exec(bld.toString());
    }


    protected abstract String dbtypnFromTypn(String typn);

    public String sqcFromColdI_ForCupd(DataAccessLayer.Cold cold, boolean fInlinePk) {
        return sqcFromCold(cold, fInlinePk);
    }//method

    /**
     * Builds one column clause: for example `id`, then the mapped type, then PRIMARY KEY when
     * inline keys are allowed, then NOT NULL, then DEFAULT with the raw default text.
     */
    private String sqcFromCold(DataAccessLayer.Cold cold, boolean fInlinePk) {
        StringBuilder bld = new StringBuilder(512);
        bld.append(Dbcon.stQuote(cold.coln));
        bld.append(" ").append(dbtypnFromTypn(cold.typn));
        if (fInlinePk && cold.fPrimaryKey) {
            bld.append(" PRIMARY KEY ");
        }//if
        if (cold.fNotNull) {
            bld.append(" NOT NULL ");
        }//if
        if (cold.stDefaultValue != null) {
            bld.append(" DEFAULT ").append(cold.stDefaultValue);
        }//if
        return bld.toString();
    }//method

    @Override
    public void dropTable(String tabn) {
        exec("DROP TABLE `" + tabn + "`");

        // Schema rows with that table name are removed for every kind.
        exec("DELETE FROM " + DS_V18.Schema.tabd.tabn + " WHERE " + DS_V18.Schema.coldTabn.coln + " = ?", tabn);
    }//method


    /**
     * Wraps a Txc into a Txc2 that returns <code>null</code>.
     */
    private Txm.Txc2<Void> txc2voidFromTxc(final Txm.Txc txc) {
        return new Txm.Txc2<Void>() {

            @Override
            public Void execute(IDbcon dbcon) {
                txc.execute(dbcon);
                // Copying fCommit after execute passes the wrapped callback's commit decision on
                // to Txm.
                this.fCommit = txc.fCommit;
                return null;
            }
        };
    }

    @Override
    public void txx(int msecIdleTimeout, final Txm.Txc txc) {
        txx(msecIdleTimeout, txc2voidFromTxc(txc));
    }

    @Override
    public void txx(Txm.Txc txc) {
        txx(10000, txc);
    }

    @Override
    public <TResult> TResult txx(int msecIdleTimeout, Txm.Txc2<TResult> txc) {
        return txm.txx(msecIdleTimeout, txc);
    }

    @Override
    public <TResult> TResult txx(Txm.Txc2<TResult> txc) {
        return txx(10000, txc);
    }

    @Override
    public AttachmentController attachmentmanGet() {
        // A new controller is built on every call.
        return new AttachmentController(this);
    }

    private boolean fHasTabd(DataAccessLayer.Tabd tabd) {
        return mpdfbByKdb.containsKey(tabd.kdb);
    }

    @Override
    public void vacuum() {
        exec("VACUUM");
    }

    @Override
    public abstract boolean fTabExists(DataAccessLayer.Tabd tabd);

    /**
     * DatabaseFileBundle.
     */
    public static class Dfb {
        public Kdb kdb;
        public String dbals;
        public String fpat;

        private Dfb(Kdb kdb, String dbals, String fpat) {
            this.kdb = kdb;
            this.dbals = dbals;
            this.fpat = fpat;
        }

        /**
         * Creates the main database file bundle.
         * @param kdb   database kind
         * @param fpat  file path
         * @return main database file bundle
         */
        public static Dfb DfbMain(Kdb kdb, String fpat) {
            return new Dfb(kdb, DataAccessLayer.Tabd.dbalsMain, fpat);
        }

        /**
         * Creates an attached database file bundle.
         * @param kdb    database kind
         * @param dbals  database alias
         * @param fpat   file path
         * @return attached database file bundle
         */
        public static Dfb DfbAttach(Kdb kdb, String dbals, String fpat) {
            return new Dfb(kdb, dbals, fpat);
        }
    }
}
