/*
 * Base for the data access layer: it holds three database connections, the portable column type
 * names used in table descriptions, and two success flags that kdbisReset folds into a Kdbis
 * status. The nested Cold and Tabd describe columns and tables in memory, and Dbcon turns them
 * into SQL and records them in its schema table. Subclasses provide wiping, moving database files,
 * reading and writing the version, and the pattint methods.
 */
package com.quanonia.core.dal;

import java.util.List;
import java.util.Vector;

public abstract class DataAccessLayer {

    public static final String PARAM_PREFIX = "@";

    public static final String StabnEvr = "Evr";

    public static final String StabnTopr = "topr";

    /**
     * Columns record their type as one of these strings, and Dbcon subclasses map them to the
     * database's own types through dbtypnFromTypn.
     */
    public static final String typnString = "String";
    public static final String typnSByte = "SByte";
    public static final String typnByte = "Byte";
    public static final String typnInt16 = "Int16";
    public static final String typnUInt16 = "UInt16";
    public static final String typnInt32 = "Int32";
    public static final String typnUInt32 = "UInt32";
    public static final String typnInt64 = "Int64";
    public static final String typnUInt64 = "UInt64";
    public static final String typnSingle = "Single";
    public static final String typnDouble = "Double";
    public static final String typnChar = "Char";
    public static final String typnDecimal = "Decimal";
    public static final String typnBoolean = "Boolean";
    public static final String typnDateTime = "DateTime";
    public static final String typnTimeSpan = "TimeSpan";
    public static final String typnByteArray = "Byte[]";
    /**
     * All seventeen type names above, in alphabetical order with Byte[] last.
     */
    public static final String[] rgtypn = {
            typnBoolean,
            typnByte,
            typnChar,
            typnDateTime,
            typnDecimal,
            typnDouble,
            typnInt16,
            typnInt32,
            typnInt64,
            typnSByte,
            typnSingle,
            typnString,
            typnTimeSpan,
            typnUInt16,
            typnUInt32,
            typnUInt64,
            typnByteArray
    };

    public static final String REFERENCE_TABLE_PREFIX = "Reference_";
    protected IDbcon dbconSync;
    protected IDbcon dbconUi;
    protected IDbcon dbconUtl;
    /**
     * Both flags start true and are set back to true by kdbisReset after a failure has been
     * reported.
     */
    protected boolean fUpdateSuccess = true;

    protected boolean fCreateSuccess = true;

    @Deprecated
    public IDbcon dbconUiGet() {
        return dbconUi;
    }

    @Deprecated
    public IDbcon dbconUtlGet() {
        return dbconUtl;
    }

    @Deprecated
    public IDbcon dbconSyncGet() {
        return dbconSync;
    }

    public abstract void wipe();

    public abstract void pattintSyncUtl();

    public abstract void pattintUtlUi();

    public abstract int verDbGet(IDbcon dbcon);

    public abstract void setDbver(IDbcon dbcon, int ver);

    /**
     * Maps the two success flags to a status, then resets both flags to true. Create ok with
     * update failed gives Updf, and update ok with create failed gives Cref. When both failed,
     * neither branch applies and Crupf is returned.
     */
    public Kdbis kdbisReset() {
        // Both flags are already true on this path, so returning early skips no reset.
        if (fCreateSuccess && fUpdateSuccess) {
            return Kdbis.Suc;
        }
        Kdbis kdbis = Kdbis.Crupf;
        if (fCreateSuccess) {
            kdbis = Kdbis.Updf;
        }
        if (fUpdateSuccess) {
            kdbis = Kdbis.Cref;
        }
        this.fCreateSuccess = this.fUpdateSuccess = true;
        return kdbis;
    }

    public abstract boolean moveDbFile(String stFrom, String stTo);

    /**
     * Status of database creation and update.
     */
    public static enum Kdbis {
        Suc, Updf, Cref, Crupf;
    }

    /**
     * Cold is immutable: NotNull, PrimaryKey and Default each return a changed copy, so calls
     * chain, as in new Cold("id", "Int32").PrimaryKey().NotNull().
     */
    public static class Cold {
        public final String coln;
        public final String typn;
        public final String stDefaultValue;
        public final boolean fPrimaryKey;
        public final boolean fNotNull;

        public Cold(String coln, String typn) {
            // The short form gives a nullable, non-key column with no default.
            this(coln, typn, false, false, null);
        }

        public Cold(String coln, String typn, boolean fPrimaryKey, boolean fNotNull, String stDefaultValue) {
            this.coln = coln;
            this.typn = typn;
            this.stDefaultValue = stDefaultValue;
            this.fPrimaryKey = fPrimaryKey;
            this.fNotNull = fNotNull;
        }

        public Cold NotNull() {
            return new Cold(coln, typn, fPrimaryKey, true, stDefaultValue);
        }

        public Cold PrimaryKey() {
            return new Cold(coln, typn, true, fNotNull, stDefaultValue);
        }

        public Cold Default(String stDef) {
            return new Cold(coln, typn, fPrimaryKey, fNotNull, stDef);
        }
    }

    public static class Tabd {
        public final String tabn;

        public final Cold[] rgcold;

        public final Kdb kdb;

        public Tabd(Kdb kdb, String tabn, Cold[] rgcold) {
            this.kdb = kdb;
            this.tabn = tabn;
            this.rgcold = rgcold;
        }

        /**
         * Linear, case-sensitive match on the name; returns null when no column has it.
         */
        public Cold coldFromColn(String coln) {
            for (int i = 0; i < rgcold.length; i++) {
                if (coln.equals(rgcold[i].coln)) {
                    return rgcold[i];
                }
            }
            return null;
        }

        public String[] rgtypn() {
            String[] rgtypn = new String[rgcold.length];
            for (int i = 0; i < rgcold.length; i++) {
                rgtypn[i] = rgcold[i].typn;
            }
            return rgtypn;
        }

        public String[] rgcoln() {
            String[] rgcoln = new String[rgcold.length];
            for (int i = 0; i < rgcold.length; i++) {
                rgcoln[i] = rgcold[i].coln;
            }
            return rgcoln;
        }

        /**
         * Built once, on the first call, from rgcold; later calls return that same list, so
         * callers must not modify it.
         */
        private List<Cold> rgcoldPkCached = null;

        public List<Cold> rgcoldPk() {
            if (rgcoldPkCached == null) {
                rgcoldPkCached = new Vector<Cold>();
                for (Cold cold : rgcold) {
                    if (cold.fPrimaryKey) {
                        rgcoldPkCached.add(cold);
                    }
                }
            }//if
            return rgcoldPkCached;
        }

        public Cold coldPkSingleGet() {
            // Throws an out-of-range exception when the table has no primary key column. With a
            // composite key it returns only the first key column in declaration order.
            return rgcoldPk().get(0);
        }

        /**
         * dbalsMain is the alias that Dfb.DfbMain gives the main database file. Dbcon prefixes
         * table names with the alias of the file registered for the table's kind.
         */
        public static final String dbalsMain = "main";
        public static final String dbalsRtab = "refdata";
        public static final String dbalsFova = "static";
    }
}
