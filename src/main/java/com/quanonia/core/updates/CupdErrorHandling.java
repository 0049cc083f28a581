/*
 * Builds plain-text diagnostic reports from a database connection. One report gives the stored
 * last login. The other is a schema dump with the version, every schema object and the column info
 * for each object. dpsGet collects the object names and then calls ptabdGet for each one. Each
 * query failure is caught and written into the text, so the methods return a partial report
 * instead of throwing.
 */
package com.quanonia.core.updates;

import com.quanonia.core.dal.IDbcon;
import com.quanonia.core.tools.StringTool;

import java.util.List;
import java.util.Vector;

public class CupdErrorHandling {

    /**
     * Get user related strings.
     */
    public static String stLastUserGet(IDbcon dbcon) {
        StringBuilder sb = new StringBuilder();
        sb.append("User\n");
        sb.append("####################\n");
        try {
            // Reads the row whose id column equals 'LoginModule.LastLogin'. The table and column
            // names come from the DS_V18 descriptors.
            List<Object[]> data = dbcon.query("SELECT value FROM `" + DS_V18.MobileClientConfigurations.tabd.tabn +
                "` WHERE `" + DS_V18.MobileClientConfigurations.coldId.coln + "` = 'LoginModule.LastLogin'");
            // Only the first row is used, and an empty result prints a placeholder.
            if (data.size() > 0) {
                sb.append(data.get(0)[0]);
            } else {
                sb.append("(no last user)");
            }
            sb.append('\n');
        } catch (Throwable t) {
            sb.append("Error getting last user:\n").append(t.toString());
        }
        return sb.toString();
    }

    /**
     * Get database schema string.
     * @param dbcon
     *      Database connection
     * @return
     *      Database schema
     */
    public static String dpsGet(IDbcon dbcon) {
        List<String> atnls = new Vector<String>();
        StringBuilder sb = new StringBuilder();
        sb.append("DB Schema\n");
        // Report current schema version.
        try {
            List<Object[]> data = dbcon.query("PRAGMA user_version");
            // An empty result makes get(0) throw, and the catch reports that error.
            sb.append("Version:").append(data.get(0)[0]).append('\n');
        } catch (Throwable t) {
            sb.append("Error getting db version:\n").append(t.toString());
        }
        sb.append("####################\n");
        sb.append("type,name,tbl_name,rootpage,sql\n");
        try {
            // Combines the catalogs of the main database and of one attached under the alias
            // static. That alias must be attached, or this query fails. Column 1 of each row is
            // the object name.
            List<Object[]> data = dbcon.query("SELECT type,name,tbl_name,rootpage,sql FROM static.sqlite_master UNION SELECT type,name,tbl_name,rootpage,sql FROM main.sqlite_master");
            for (int i = 0; i < data.size(); i++) {
                atnls.add((String)data.get(i)[1]);
                sb.append(StringTool.join(",", data.get(i))).append('\n');
            }
            sb.append('\n');
            // Table info for every listed schema object.
            for (int i = 0; i < atnls.size(); i++) {
                // Each object gets its own section. ptabdGet catches its own errors, so one
                // failing name does not stop the rest.
                sb.append(ptabdGet(dbcon, atnls.get(i)));
            }
        } catch (Throwable t) {
            sb.append("Error getting schema:\n").append(t.toString());
        }
        return sb.toString();
    }

    private static String ptabdGet(IDbcon dbcon, String tabn) {
        StringBuilder sb = new StringBuilder(10000);
        sb.append(tabn);
        sb.append("\n--------------------");
        sb.append("\ncid,name,type,notnull,dflt_value,pk\n");
        // Table info.
        try {
            // Quotes in the name are doubled so the SQL literal stays intact.
            String quotedTabn = tabn == null ? null : tabn.replace("'", "''");
            // A null name produces the literal 'null' in this statement.
            List<Object[]> data = dbcon.query("PRAGMA table_info('" + quotedTabn + "')");
            for (int i = 0; i < data.size(); i++) {
                sb.append(StringTool.join(",", data.get(i)));
                sb.append('\n');
            }
            sb.append('\n');
        } catch (Throwable t) {
            sb.append("Error getting table info:\n").append(t.toString());
        }
        return sb.toString();
    }

}
