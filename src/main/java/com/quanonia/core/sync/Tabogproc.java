/*
 * Applies incoming sync operations for one local table through the shared Ppctx: row create and
 * update, row delete by single primary key, and schema create and drop. TabogprocFromTabn picks
 * the subclass: four known table names get fixed-column handlers, two of them with a status
 * column, and any other name gets a generic handler that reads its columns from the database
 * definition. Row writes turn each text value into a typed SQL argument with sqargFromComv, then
 * run a prepared statement that is built once and reused. Any schema change must be followed by
 * tabdInvalidate so the cached definition and statements are rebuilt.
 */
package com.quanonia.core.sync;

import com.quanonia.core.abstracts.IDateHelper;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.dal.DataAccessLayer;
import com.quanonia.core.dal.Sqcp;
import com.quanonia.core.tools.StringTool;
import com.quanonia.core.updates.DS_V18;

import java.util.List;
import java.util.Vector;

abstract class Tabogproc {

    protected final String tabn;
    Ppctx ppctx;

    /**
     * Lazily loaded by tabd() from ppctx.dbconSync and reset by tabdInvalidate; null means it is
     * not loaded yet.
     */
    private DataAccessLayer.Tabd tabdCached = null;

    protected DataAccessLayer.Tabd tabd() {
        if (tabdCached == null) {
            tabdCached = ppctx.dbconSync.tabdGet(tabn);
        }
        return tabdCached;
    }

    /** invalidate table definition and related structures. */
    void tabdInvalidate() {
        // The statements must be dropped together with the definition, because the generic handler
        // builds the insert from rgcoln(), which reads the cached definition; a stale statement
        // would still name the old columns.
        tabdCached = null;
        sqlInsertCached = null;
        sqlDeleteCached = null;
    }

    protected abstract String[] rgcoln();

    abstract void processOpgscr(List<Colsch> colschesExpected);

    abstract void processOpgsde();

    protected abstract String[] rgtypn();

    Tabogproc(String tn, Ppctx ppctx) {
        this.tabn = tn;
        this.ppctx = ppctx;
    }

    /**
     * Names are matched ignoring case, but known tables get the canonical name from DS_V18, while
     * an unknown name is passed on with its given spelling. For example, "formlist" would still
     * yield a handler for DS_V18.FormList if that is its name.
     */
    static Tabogproc TabogprocFromTabn(String tableName, Ppctx ppctx) {
        if (DS_V18.AssignmentDataList.tabd.tabn.equalsIgnoreCase(tableName)) {
            return new Tabogprocstat(
                DS_V18.AssignmentDataList.tabd.tabn,
                new DataAccessLayer.Cold[] {
                    DS_V18.AssignmentDataList.coldId,
                    DS_V18.AssignmentDataList.coldFormId,
                    DS_V18.AssignmentDataList.coldStartDate,
                    DS_V18.AssignmentDataList.coldEndDate,
                    DS_V18.AssignmentDataList.coldDescription
                }, DS_V18.AssignmentDataList.coldStatus, ppctx
            );
        } else if (DS_V18.FormList.tabd.tabn.equalsIgnoreCase(tableName)) {
            return new Tabogprocsys(
                DS_V18.FormList.tabd.tabn,
                new DataAccessLayer.Cold[] {
                    DS_V18.FormList.coldId,
                    DS_V18.FormList.coldDescription,
                    DS_V18.FormList.coldFHidden,
                    DS_V18.FormList.coldFAu
                }, ppctx
            );
        } else if (DS_V18.MetaDataList.tabd.tabn.equalsIgnoreCase(tableName)) {
            return new Tabogprocstat(
                DS_V18.MetaDataList.tabd.tabn,
                new DataAccessLayer.Cold[] {
                    DS_V18.MetaDataList.coldId,
                    DS_V18.MetaDataList.coldFormId,
                    DS_V18.MetaDataList.coldMetaData,
                }, DS_V18.MetaDataList.coldStatus, ppctx
            );
        } else if (DS_V18.Rfsr.tabd.tabn.equalsIgnoreCase(tableName)) {
            return new Tabogprocsys(
                DS_V18.Rfsr.tabd.tabn,
                new DataAccessLayer.Cold[] {
                    DS_V18.Rfsr.coldId,
                    DS_V18.Rfsr.coldStName,
                    DS_V18.Rfsr.coldRfsil,
                    DS_V18.Rfsr.coldIdMetadata
                }, ppctx
            );
        } else {
            return new Tabogprocref(tableName, ppctx);
        }
    }

    private Sqcp sqlInsertCached = null;

    /**
     * The statement is prepared on first use with the columns from rgcoln() and then reused; the
     * values are converted using rgtypn(), so both arrays must list columns in the same order as
     * the incoming arguments.
     */
    void processOpgcr(List<String> arguments) {
        if (sqlInsertCached == null) {
            sqlInsertCached = ppctx.sqcpPrepareInsertOrReplace(tabn, rgcoln());
        }
        ppctx.executeSqcp(sqlInsertCached, rgsqargFromRgcomv(arguments, rgtypn()).toArray());
    }


    void processOpgud(List<String> arguments) {
        // An update reuses the same insert-or-replace statement as creation, so it sends the full
        // set of column values rather than only the changed ones.
        processOpgcr(arguments);
    }

    private Sqcp sqlDeleteCached = null;

    void processOpgde(String sk) {
        DataAccessLayer.Cold coldPk = tabd().coldPkSingleGet();
        // The delete statement is keyed on the table's single primary-key column, and the key text
        // is converted with that column's type name.
        if (sqlDeleteCached == null) { sqlDeleteCached = ppctx.sqcpPrepareDelete(tabn, coldPk.coln); }
        ppctx.executeSqcp(sqlDeleteCached, sqargFromComv(sk, tabd().coldPkSingleGet().typn));
    }

    protected List<Object> rgsqargFromRgcomv(List<String> arguments, String[] typeNames) {
        // A count mismatch throws Ercom before any value is converted, so no partial row is
        // written.
        if (arguments.size() != typeNames.length) {
            throw new Ercom("Argument count in input is different than expected.");
        }
        // The list must stay growable, because Tabogprocstat appends its status value to the
        // returned list.
        List<Object> r = new Vector<Object>();
        for (int i=0; i<typeNames.length; ++i) {
            r.add(sqargFromComv(arguments.get(i), typeNames[i]));
        }
        return r;
    }

    /**
     * Maps a type name to a Java value. For example, "Int32" with "42" gives Long 42, and "Double"
     * with "3,5" gives 3.5 because a comma is read as a decimal point. An empty or null text gives
     * null for numeric, Boolean and DateTime types, while "String" and unknown type names return
     * the text unchanged. Malformed numbers throw NumberFormatException from the parse call.
     */
    static Object sqargFromComv(String text, String typeName) {
        Object r;
        if ("String".equals(typeName)) {
            r = text;
        } else if ("Int32".equals(typeName) || "UInt32".equals(typeName)) {
            r = !StringTool.isNullOrEmpty(text) ? Long.parseLong(text, 10) : null;
        } else if ("Double".equals(typeName)) {
            r = !StringTool.isNullOrEmpty(text) ? Double.parseDouble(text.replace(',','.')) : null;
        } else if ("Boolean".equals(typeName)) {
            if (StringTool.isNullOrEmpty(text)) {
                r = null;
            } else if ("true".equals(text)) {
                r = true;
            } else if ("false".equals(text)) {
                r = false;
            } else {
                throw new Ercom("invalid comv");
            }
        } else if ("DateTime".equals(typeName)) {
            IDateHelper dateHelper = MobileDeviceAPI.getInstance().getDateHelper();
            r = !StringTool.isNullOrEmpty(text) ? dateHelper.parseUSDate(text) : null;
        } else {
            r = text;
        }
        return r;
    }
}
