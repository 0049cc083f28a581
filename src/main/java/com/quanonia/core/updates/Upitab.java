package com.quanonia.core.updates;

import com.quanonia.core.dal.DataAccessLayer;
import com.quanonia.core.dal.IDbcon;
import com.quanonia.core.tools.StringTool;
import com.quanonia.core.tools.U;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Migrates one table to a new structure. The old table is renamed aside, the new one is created,
 * data is copied and the statements are run, then the renamed copy is dropped.
 */
class Upitab extends Upi {

    /**
     * A step run against the new table once it exists, after the automatic column copy when that
     * is enabled.
     */
    static abstract class Stm {

        abstract void run(Upitab updater);

    }

    /**
     * Runs an SQL statement for the table. $TABN_NEW refers to THE table's name, $TABN_OLD to the table's name before
     * migrating.</br>Example: <code>sql("CREATE INDEX $TABN_NEW_type ON $TABN_NEW(type)")</code>
     */
    public static Stm sql(String sqc) {
        return new Stmsqc(sqc);
    }

    /**
     * Sets the given value to every row's column.
     *
     * @param coln  The column.
     * @param value The new value.
     */
    public static Stm set_col(String coln, Object value) {
        return new Stmsqc("UPDATE $TABN_NEW SET " + coln + " = ?", value);
    }

    /**
     * Maps a specific column of each row to a function and sets the result to the same column
     *
     * @param coln   The column.
     * @param colconv The function mapping the row's value to the new value.
     */
    public static Stm convert_col(String coln, Sqargconv colconv) {
        return new Stmcolmap.Stmcolconv(coln, colconv);
    }

    /**
     * Maps a specific column of each row to a function and copies the result to another column
     *
     * @param colnFrom The column serving as a source.
     * @param colnTo   The column to where to copy the mapped value.
     * @param colconv  The function mapping the row's value to the new value.
     */
    public static Stm map(String colnFrom, String colnTo, Sqargconv colconv) {
        return new Stmcolmap(colnFrom, colnTo, colconv);
    }

    /**
     * Migrates the table to comply with a new structure. Any previous data is automatically copied, for the selected
     * columns as well as for the statements called.
     *
     * @param dbcon            The database connection.
     * @param tabdOld          The old table description.
     * @param tabdNew          The new table description.
     * @param fAutoCopyColumns Indicates whether to copy all columns with the same name. Data of new columns won't
     *                         be copied.
     * @param rgstm            Statements to apply in the processing
     */
    public static void migrate(IDbcon dbcon, DataAccessLayer.Tabd tabdOld, DataAccessLayer.Tabd tabdNew, boolean fAutoCopyColumns,
                                    Stm... rgstm) {
        Upitab upitab = new Upitab(dbcon, tabdOld, tabdNew, fAutoCopyColumns, rgstm);
        upitab.process();
    }


    /**
     * Reads every row of the new table and writes colconv's result for colnFrom into colnTo on
     * that row. Both names must be columns of the new table description, or run throws before any
     * query.
     */
    static class Stmcolmap extends Stm {

        Sqargconv colconv;
        String colnFrom;
        String colnTo;

        public Stmcolmap(String colnFrom, String colnTo, Sqargconv colconv) {

            this.colnFrom = colnFrom;
            this.colnTo = colnTo;
            this.colconv = colconv;

        }

        void run(Upitab updater) {

            List<String> colnsNew = Arrays.asList(updater.tabdNew.rgcoln());
            int icolnFrom = colnsNew.indexOf(colnFrom);
            if (icolnFrom < 0)
                throw new RuntimeException("invalid column " + colnFrom + " possible values: " + StringTool.join(", ", colnsNew));
            int icolnTo = colnsNew.indexOf(colnTo);
            if (icolnTo < 0)
                throw new RuntimeException("invalid column " + colnTo + " possible values: " + StringTool.join(", ", colnsNew));

            List<Object[]> rgrgobj = updater.dbconUpdate.query("SELECT " + StringTool.join(",", colnsNew) + " FROM " + updater.tabnNew);

            String stWhere = "";
            for (String coln : colnsNew) {
                if (!U.fNullOrEmpty(stWhere)) {
                    stWhere += " AND ";
                }
                stWhere += coln + " IS ?";
            }
            // Rows are matched on every column of the new table, so rows that are identical in all
            // columns are all updated by each of those rows' statements.
            String sqc = "UPDATE " + updater.tabnNew + " SET " + colnTo + " = ? WHERE " + stWhere;

            for (int irgobj = 0; irgobj < rgrgobj.size(); irgobj++) {

                // the new value goes first, followed by the row's values for the WHERE clause
                List<Object> lstobj = new ArrayList<Object>(Arrays.asList(rgrgobj.get(irgobj)));
                // The argument is read before the insert shifts the list, so icolnFrom still
                // points at the source value. Example: columns (a, b), row [1, 2], mapping b to a
                // gives [conv(2), 1, 2] for SET a = ? WHERE a = ? AND b = ?.
                lstobj.add(0, colconv.sqargNew(lstobj.get(icolnFrom)));
                updater.dbconUpdate.exec(sqc, lstobj.toArray());

            }

        }


        /**
         * Converts a column in place: the source and the target are the same column.
         */
        static class Stmcolconv extends Stmcolmap {

            Sqargconv colconv;
            String coln;

            public Stmcolconv(String coln, Sqargconv colconv) {

                super(coln, coln, colconv);

            }

        }

    }


    static class Stmsqc extends Stm {

        Object[] rgsqarg;
        String sqc;

        public Stmsqc(String sqc, Object... rgsqarg) {

            this.sqc = sqc;
            this.rgsqarg = rgsqarg;

        }

        void run(Upitab updater) {

            // $TABN_OLD resolves to the temporary name holding the old data during migration, e.g.
            // "__items" for a table named "items".
            sqc = StringTool.replaceAll(sqc, "$TABN_NEW", updater.tabnNew);
            sqc = StringTool.replaceAll(sqc, "$TABN_OLD", updater.tabnTemp);
            updater.dbconUpdate.exec(sqc, rgsqarg);

        }

    }


    private final DataAccessLayer.Tabd tabdNew;
    private final DataAccessLayer.Tabd tabdOld;
    private final IDbcon dbconUpdate;
    private final String tabnNew;
    private final String tabnTemp;
    private final String tabnOld;
    final Stm[] rgstm;
    final boolean fAuto;

    private Upitab(IDbcon dbconUpdate, DataAccessLayer.Tabd tabdOld, DataAccessLayer.Tabd tabdNew, boolean fAutoCopyColumns, Stm[] rgstm) {

        tabnOld = tabdOld.tabn;
        tabnNew = tabdNew.tabn;
        // The old table is renamed to this name, e.g. "orders" becomes "__orders".
        tabnTemp = "__" + tabdNew.tabn;

        this.tabdOld = tabdOld;
        this.tabdNew = tabdNew;
        this.dbconUpdate = dbconUpdate;
        fAuto = fAutoCopyColumns;
        this.rgstm = rgstm;

    }

    /**
     * The order matters: create needs the old name freed, and the copy and statements read from
     * the temporary table before it is dropped. The first drop also discards any data left under
     * the temporary name.
     */
    private void process() {

        dropTable(tabnTemp);
        renameTable(tabnOld, tabnTemp);
        createTable(tabdNew);

        // Only columns named in both descriptions are copied. Columns that exist only in the new
        // table are not filled here.
        if (fAuto) {

            List<String> colns = rgcolnCommonGet(tabdNew, tabdOld);
            Stmsqc sqarg = new Stmsqc("INSERT INTO $TABN_NEW (" + StringTool.join(", ", colns) +
                  ") SELECT " + StringTool.join(", ", colns) + " FROM $TABN_OLD");

            sqarg.run(this);

        }

        // Statements run in the given order after the copy, so they see the copied rows.
        for (Stm stm : rgstm)
            stm.run(this);

        dropTable(tabnTemp);

    }

    /**
     * Returns the column names of tabdNew that also appear in tabdOld, in tabdNew's order.
     */
    private static List<String> rgcolnCommonGet(DataAccessLayer.Tabd tabdNew, DataAccessLayer.Tabd tabdOld) {

        List<String> colns = new ArrayList<String>();
        List<String> colnsOld = Arrays.asList(tabdNew.rgcoln());
        List<String> colnsNew = Arrays.asList(tabdOld.rgcoln());

        for (int i = 0; i < colnsOld.size(); i++)
            if (colnsNew.contains(colnsOld.get(i)))
                colns.add(colnsOld.get(i));

        return colns;

    }

    private void dropTable(String tabn) {

        String sqc = "DROP TABLE IF EXISTS " + tabn;

        dbconUpdate.exec(sqc);

    }


    private void renameTable(String tabNameOld, String tabNameNew) {

        String sqc = "ALTER TABLE " + tabNameOld + " RENAME TO " + tabNameNew;

        dbconUpdate.exec(sqc);

    }

    private void createTable(DataAccessLayer.Tabd tabd) {

        dbconUpdate.createTable(tabd);

    }

}
