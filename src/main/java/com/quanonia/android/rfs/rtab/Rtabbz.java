/*
 * Provides row-level read, existence, insert, update and delete operations on tables named
 * relative to a company, which each public method first maps to a physical table name. Before a
 * statement runs, column names and value types are checked against a per-table description fetched
 * once from the connection and cached. Filter conditions become a WHERE clause whose positional
 * values are appended to a list in placeholder order, then executed through the connection's exec
 * or query. When a table's fHasSk flag is false, inserts and updates first query for an identical
 * row to enforce uniqueness, and constraint errors from the database are rewritten into readable
 * messages.
 */
package com.quanonia.android.rfs.rtab;

import com.quanonia.android.rfs.Env;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.dal.DataAccessLayer;
import com.quanonia.core.dal.Dbcon;
import com.quanonia.core.dal.Erdb;
import com.quanonia.core.dal.IDbcon;
import com.quanonia.core.dal.controllers.RtabController;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Rtabbz implements Irtabbz {
    static Logger log = MobileDeviceAPI.getInstance().getLogger(Rtabbz.class);
    private final IDbcon dbcon;
    private final RtabController rtabController;

    public Rtabbz(IDbcon dbcon) {
        this.dbcon = dbcon;
        // The controller shares this connection and is used only to look up the fHasSk flag per
        // table.
        this.rtabController = new RtabController(dbcon);
    }

    @Override
    public void CheckRtabn(Env.EnvCompany c, String rtabn) {
        // Validation consists only of fetching the table description; whatever dbcon.tabdGet does
        // for an unknown table propagates, and a successful result is cached for later calls.
        tabdGet(c.TabnFromRtabn(rtabn));
    }

    @Override
    public void DeleteRow(Env.EnvCompany c, String rtabn, Fldsext rgfldext) {
        DeleteI(c, rtabn, rgfldext, false);
    }

    @Override
    public void DeleteManyRows(Env.EnvCompany c, String rtabn, Fldsext rgfldext) {
        DeleteI(c, rtabn, rgfldext, true);
    }

    /**
     * Counts matches before deleting so single-row mode can demand exactly one: with fMany false,
     * 0 or 2 matches throw and nothing is deleted, while with fMany true any count, including
     * zero, proceeds. The count and the DELETE are two separate statements.
     */
    private void DeleteI(Env.EnvCompany c, String rtabn, Fldsext rgfldext, boolean fMany) {
        String tabn = c.TabnFromRtabn(rtabn);
        DataAccessLayer.Tabd tabd = tabdGet(tabn);
        // The caller's table name, not the physical one, is passed here, so validation errors name
        // rtabn.
        CheckRctExt(rtabn, tabd, rgfldext);
        long crow = count(tabn, rgfldext);
        if (!fMany && crow == 0) {
            throw new IllegalArgumentException("Could not find row to delete where " + rgfldext.tsto());
        }
        if (!fMany && crow > 1) {
            throw new IllegalArgumentException("More than one row found to delete where " + rgfldext.tsto());
        }
        // stWhereExt fills this list as it emits each placeholder, so it must start empty for the
        // values to line up with the SQL.
        List<Object> rgval = new Vector<>();
        String sql = "DELETE" + stFrom(tabn) + stWhereExt(rgfldext, rgval);
        dbcon.exec(sql, rgval.toArray());
    }

    @Override
    public boolean FRowExists(Env.EnvCompany c, String rtabn, Fldsext rgfldext) {
        String tabn = c.TabnFromRtabn(rtabn);
        DataAccessLayer.Tabd tabd = tabdGet(tabn);
        CheckRctExt(rtabn, tabd, rgfldext);
        return count(tabn, rgfldext)!=0;
    }

    private long count(String tabn, Fldsext rgfldext) {
        List<Object> rgval = new Vector<>();
        // The cast relies on the connection returning COUNT(*) as a Long in the first column of
        // the first row.
        return (Long) dbcon.query("SELECT COUNT(*)" + stFrom(tabn) + stWhereExt(rgfldext, rgval), rgval.toArray()).get(0)[0];
    }

    @Override
    public void InsertRow(Env.EnvCompany c, String rtabn, Flds rgfld) {
        String tabn = c.TabnFromRtabn(rtabn);

        // Only tables whose fHasSk flag is false get this pre-check, which turns the supplied row
        // into a filter and rejects the insert if any matching row exists.
        if (!fHasSk(tabn)) {
            if (FRowExists(c, rtabn, rgfld.Fldsext())) {
                throw new IllegalArgumentException("Unique constraint violation");
            }
        }

        // Column list and placeholder list are built in the same iteration order, so fields Qty
        // and Name give "INSERT INTO T(Qty, Name) VALUES (?, ?)" with values [Qty, Name].
        List<Object> rgval = new Vector<>();
        StringBuilder st = new StringBuilder();
        for (Flds.Fld fld : rgfld) {
            if (st.length() == 0) {
                st.append("(");
            } else {
                st.append(", ");
            }
            st.append(fld.SqcColn());
        }
        if (st.length() != 0) {
            st.append(")");
        }
        StringBuilder st2 = new StringBuilder();
        for (Flds.Fld fld : rgfld) {
            if (st2.length() == 0) {
                st2.append("(");
            } else {
                st2.append(", ");
            }
            st2.append("?");
            rgval.add(fld.Val);
        }
        if (st2.length() != 0) {
            st2.append(")");
        }
        try {
            dbcon.exec("INSERT INTO " + tabn + st.toString() + " VALUES " + st2.toString(), rgval.toArray());
        } catch (Erdb erdb){
            throw erdbTranslate(erdb);
        }
    }

    /**
     * 19 is SQLite's constraint-violation code. For example, "Orders.Qty may not be NULL" (older
     * SQLite) or "NOT NULL constraint failed: Orders.Qty" becomes "Column 'Qty' cannot be null".
     * Any other error is rethrown unchanged rather than returned.
     */
    private RuntimeException erdbTranslate(Erdb erdb) {
        if (erdb.errorCode == 19) {
            // Group 1 matches the older "Table.Col may not be NULL" form and group 2 the newer
            // "NOT NULL constraint failed: Table.Col" form; only one is non-null for a given
            // match.
            Matcher m = Pattern.compile("[^\\.]*\\.([^ ]+) may not be NULL|NOT NULL constraint failed: [^\\.]*\\.([^ ]+)").matcher(erdb.getCause().getMessage());
            if (m.find()) {
                return new Erdb("Column '" + (m.group(1) != null ? m.group(1) : m.group(2)) + "' cannot be null");
            } else if (erdb.getCause().getMessage().endsWith("not unique") || erdb.getCause().getMessage().startsWith("UNIQUE constraint failed")) {
                return new Erdb("Unique constraint violation");
            }
        }
        throw erdb;
    }

    /**
     * Every field must name an existing column; null values skip the type check. For example, a
     * Long value for a column typed Double fails with "Wrong type: Integer ... Should be Float".
     */
    private void CheckRct(String tabn, DataAccessLayer.Tabd tabd, Flds rgfld) {
        Map<String, DataAccessLayer.Cold> mpColnCold = new HashMap<>();
        for (DataAccessLayer.Cold cold : tabd.rgcold) {
            mpColnCold.put(cold.coln, cold);
        }
        for (Flds.Fld fld : rgfld) {
            DataAccessLayer.Cold cold = mpColnCold.get(fld.Coln);
            if (cold == null) {
                throw new IllegalArgumentException("No column " + fld.Coln + " in table " + tabn);
            }
            if(fld.Val==null) continue;
            String typn = typnFromClass(fld.Val.getClass());
            if (!typn.equals(cold.typn)) {
                throw new IllegalArgumentException("Wrong type: " + rctFromTypn(typn) + " for column " + fld.Coln + " in table " + tabn + ". Should be " + rctFromTypn(cold.typn));
            }
        }
    }

    /**
     * Same checks as CheckRct, except that an array value, used by multi-value operators, must be
     * an object array whose every element maps to the column's type.
     */
    private void CheckRctExt(String tabn, DataAccessLayer.Tabd tabd, Fldsext rgfldext) {

        Map<String, DataAccessLayer.Cold> mpColnCold = new HashMap<>();
        for (DataAccessLayer.Cold cold : tabd.rgcold) {
            mpColnCold.put(cold.coln, cold);
        }
        for (Fldsext.Fldext fldext : rgfldext) {
            DataAccessLayer.Cold cold = mpColnCold.get(fldext.Coln);
            if (cold == null) {
                throw new IllegalArgumentException("No column " + fldext.Coln + " in table " + tabn);
            }
            if(fldext.Val==null) continue;
            log.debug("fldext.Val.GetType(): "+fldext.Val.getClass()+", isArray: "+fldext.Val.getClass().isArray());
            if(fldext.Val.getClass().isArray()){
                Object[] vals = (Object[])fldext.Val;
                for (Object val : vals) {
                    String typn = typnFromClass(val.getClass());
                    if (!typn.equals(cold.typn)) {
                        throw new IllegalArgumentException("Wrong type: " + rctFromTypn(typn) + " for column " + fldext.Coln + " in table " + tabn + ". Should be " + rctFromTypn(cold.typn));
                    }
                }
            }else{
                String typn = typnFromClass(fldext.Val.getClass());
                if (!typn.equals(cold.typn)) {
                    throw new IllegalArgumentException("Wrong type: " + rctFromTypn(typn) + " for column " + fldext.Coln + " in table " + tabn + ". Should be " + rctFromTypn(cold.typn));
                }
            }
        }
    }

    @Override
    public List<Flds> RgfldsRead(Env.EnvCompany c, String rtabn, Fldsext rgfldext) {
        String tabn = c.TabnFromRtabn(rtabn);
        DataAccessLayer.Tabd tabd = tabdGet(tabn);
        CheckRctExt(rtabn, tabd, rgfldext);
        StringBuilder st = new StringBuilder();
        // Selects every described column in description order, so arrval[col] below corresponds to
        // rgcold[col].
        for (DataAccessLayer.Cold cold : tabd.rgcold) {
            if (st.length() == 0) {
                st.append("SELECT ");
            } else {
                st.append(", ");
            }
            st.append(Dbcon.stQuote(cold.coln));
        }
        List<Object> rgval = new Vector<>();
        List<Object[]> rgarrval = dbcon.query(st.toString() + stFrom(tabn) + stWhereExt(rgfldext, rgval), rgval.toArray());
        List<Flds> rgfld = new ArrayList<>();
        for (Object[] arrval : rgarrval) {
            Flds fld = new Flds();
            for (int col = 0; col < tabd.rgcold.length; col++) {
                DataAccessLayer.Cold cold = tabd.rgcold[col];
                String coln = cold.coln;
                // RowId is fetched but left out of the returned rows.
                if ("RowId".equals(coln))
                {
                    continue;
                }
                Object val = arrval[col];
                if ("DateTime".equals(cold.typn)) {
                    // DateTime columns come back as strings and are parsed into Dates so returned
                    // values match the types accepted by the checks.
                    val = MobileDeviceAPI.getInstance().getDateHelper().parseSQLite((String) val);
                }
                fld.Set(coln, val);
            }
            rgfld.add(fld);
        }
        return rgfld;
    }

    @Override
    public void UpdateRow(Env.EnvCompany c, String rtabn, Flds rgfldValues, Fldsext rgfldext) {
        UpdateI(c, rtabn, rgfldValues, rgfldext, false);
    }

    @Override
    public void UpdateManyRows(Env.EnvCompany c, String rtabn, Flds rgfldValues, Fldsext rgfldext) {
        UpdateI(c, rtabn, rgfldValues, rgfldext, true);
    }

    private void UpdateI(Env.EnvCompany c, String rtabn, Flds rgfld, Fldsext rgfldext, boolean fMany) {
        String tabn = c.TabnFromRtabn(rtabn);
        DataAccessLayer.Tabd tabd = tabdGet(tabn);
        CheckRct(rtabn, tabd, rgfld);
        CheckRctExt(rtabn, tabd, rgfldext);
        // Reads the current matching rows both to enforce the single-row count and to derive each
        // row's post-update values for the uniqueness check.
        List<Flds> rgfld10Old = RgfldsRead(c, rtabn, rgfldext);

        if (!fMany && rgfld10Old.size() == 0) {
            throw new IllegalArgumentException("Could not find row to update where " + rgfldext.tsto());
        }
        if (!fMany && rgfld10Old.size() > 1) {
            throw new IllegalArgumentException("More than one row found to update where " + rgfldext.tsto());
        }
        for (Flds fld : rgfld10Old) {
            // Only rows where Update returns true are checked, and each check uses that row's new
            // values; a conflict throws before any UPDATE is sent, leaving the table unchanged.
            boolean fChanged = fld.Update(rgfld);
            if (fChanged && !fHasSk(tabn)) {
                if (FRowExists(c, rtabn, fld.Fldsext())) {
                    throw new IllegalArgumentException("Unique constraint violation");
                }
            }
        }


        // SET values are added before stWhereExt appends the filter values, matching placeholder
        // order: " SET Qty = ? WHERE (...Id...)" binds [newQty, id].
        List<Object> rgval = new Vector<>();
        StringBuilder st = new StringBuilder();
        for (Flds.Fld fld : rgfld) {
            if (st.length() == 0) {
                st.append(" SET ");
            } else {
                st.append(", ");
            }
            st.append(fld.SqcColn());
            st.append(" = ?");
            rgval.add(fld.Val);
        }
        try {
            dbcon.exec("UPDATE " + tabn + st.toString() + stWhereExt(rgfldext, rgval), rgval.toArray());
        } catch (Erdb erdb){
            throw erdbTranslate(erdb);
        }
    }

    /**
     * Per-instance cache that is never cleared, so a flag change in the stored table definition is
     * not seen by an existing instance.
     */
    private Map<String,Boolean> mpfHasSkByTabnCache = new HashMap<>();
    private boolean fHasSk(String tabn) {
        if (!mpfHasSkByTabnCache.containsKey(tabn)) {
            mpfHasSkByTabnCache.put(tabn, rtabController.rtabByTabn(tabn).fHasSk);
        }
        return mpfHasSkByTabnCache.get(tabn);
    }

    /**
     * Per-instance cache of table descriptions, used by every validation and by RgfldsRead's
     * column list; the first call per table queries the connection.
     */
    private Map<String, DataAccessLayer.Tabd> mptabdByTabnCache = new HashMap<>();
    private DataAccessLayer.Tabd tabdGet(String tabn) {
        if (!mptabdByTabnCache.containsKey(tabn)) {
            mptabdByTabnCache.put(tabn, dbcon.tabdGet(tabn));
        }
        return mptabdByTabnCache.get(tabn);
    }

    private String stFrom(String tabn) {
        return " FROM " + tabn;
    }
    /**
     * Each top-level filter becomes one parenthesised group and groups are joined with AND. Within
     * a group, toSimpleOp supplies an optional leading fragment, a joiner placed between child
     * conditions, and the child conditions themselves.
     */
    private String stWhereExt(Fldsext rgfldext, List<Object> rgval) {
        StringBuilder st = new StringBuilder();
        for (Fldsext.Fldext fldextT1orT2 : rgfldext) {
            if (st.length() == 0)
                st.append(" WHERE ");
            else
                st.append(" AND ");
            Fldsext.Ifldextaggr fldextAggrToSimpleOp = fldextT1orT2.toSimpleOp();
            st.append("(");
            boolean fFirst = true;
            if (fldextAggrToSimpleOp.getSqlstart() != null) {
                st.append(fldextAggrToSimpleOp.getSqlstart());
                fFirst = false;
            }
            for (Fldsext.Fldext fldext : fldextAggrToSimpleOp.getRgfldext()) {
                if (!fFirst) {
                    st.append(" ");
                    st.append(fldextAggrToSimpleOp.getSqlaggr());
                    st.append(" ");
                }
                fFirst = false;
                String stCond;
                // Equality against null cannot use a parameter, so Eq becomes "col IS NULL" with
                // no bound value, and Neq wraps it as "NOT (col IS NULL)".
                if (fldext.Kop == Fldsext.Kop.Eq || fldext.Kop == Fldsext.Kop.Neq) {
                    if (fldext.Val != null) {
                        stCond = fldext.SqcColn() + Fldsext.toSql(fldext.Kop) + " ?";
                        rgval.add(fldext.Val);
                    } else {
                        stCond = fldext.SqcColn() + " IS NULL";
                    }
                    if (fldext.Kop == Fldsext.Kop.Neq) {
                        stCond = "NOT (" + stCond + ")";
                    }
                } else {
                    // Other operators always bind a parameter, including a null or array value, in
                    // the order the placeholder appears.
                    stCond = fldext.SqcColn() + Fldsext.toSql(fldext.Kop) + " ?";
                    rgval.add(fldext.Val);
                }
                st.append(stCond);
            }
            st.append(")");
        }
        return st.toString();
    }

    /**
     * Only Long maps to Int32, so an Integer value is rejected with "Unknown class" rather than a
     * type mismatch.
     */
    private String typnFromClass(Class<?> c) {
        if (c == Long.class || c == long.class) {
            return "Int32";
        } else if (c == Double.class || c == double.class) {
            return "Double";
        } else if (c == Date.class) {
            return "DateTime";
        } else if (c == String.class) {
            return "String";
        } else {
            throw new IllegalArgumentException("Unknown class: " + c.getName());
        }
    }

    /**
     * Converts internal type names into the wording used in error messages.
     */
    private String rctFromTypn(String typn) {
        if ("Int32".equals(typn)) {
            return "Integer";
        } else if ("Double".equals(typn)) {
            return "Float";
        } else if ("String".equals(typn)) {
            return "Text";
        } else if ("DateTime".equals(typn)) {
            return "Date";
        } else {
            throw new IllegalArgumentException("Unknown typn: " + typn);
        }
    }
}
