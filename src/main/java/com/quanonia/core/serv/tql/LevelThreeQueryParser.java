/*
 * Runs a SQL query with parameters taken from the current node's refargs and turns the returned
 * rows into a TableValueRepresentation. result gathers the parameters with rgtqaGet and sends the
 * query through the UI database connection. It adds the elapsed time and one count to static
 * totals, which resetQueryCounter clears, and converts each cell with quxFetch. The null flag set
 * at construction links the two ends: rgtqaGet sends missing parameters as "__NULL__"-prefixed
 * strings, and quxFetch turns such strings back into null.
 */
package com.quanonia.core.serv.tql;

import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.Stgcu;
import com.quanonia.core.model.Yafo;
import com.quanonia.core.model.values.Plsfo;
import com.quanonia.core.model.values.TableValueRepresentation;
import com.quanonia.core.model.values.ValueRepresentationBase;
import com.quanonia.core.resource.Corst;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Vector;

public class LevelThreeQueryParser {

    private static final Logger LOG = MobileDeviceAPI.getInstance()
            .getLogger(LevelThreeQueryParser.class);
    private String query;
    private Refargs refargs;
    private DataNode currentNode;
    private Class<?>[] rgstgcResult;
    private boolean fFuckedUpNulls;
    /**
     * Shared by all instances and read through getQueryCount and getQueryTime; queryTime holds
     * milliseconds.
     */
    private static long queryCount = 0;

    private static long queryTime = 0;

    public LevelThreeQueryParser(String query, Refargs refargs,
                                 DataNode currentNode, Class<?>[] rgstgcResult, boolean fFuckedUpNulls) {
        this.query = query;
        this.refargs = refargs;
        this.currentNode = currentNode;
        this.rgstgcResult = rgstgcResult;
        this.fFuckedUpNulls = fFuckedUpNulls;
    }

    /**
     * Gathers the query parameters for the refargs of the current node.
     *
     * @return list of parameters passed to the database query
     */
    private List<Object> rgtqaGet() {
        List<Object> result = new ArrayList<Object>();
        // Adds one parameter per Plsfo, in the order given. A null Plsfo or a null value still
        // takes a slot, so later parameters keep their positions.
        for (Plsfo plsfo : refargs.rgplsfoFirst(currentNode)) {
            Object qa = null;
            if (plsfo != null) {
                qa = Yafo.tqaGet(currentNode, plsfo.fopl());
            }
            if (qa != null) {
                result.add(qa);
            } else {
                if (fFuckedUpNulls) {
                    // Missing value is replaced by a random string marked with the __NULL__ prefix
                    result.add("__NULL__" + new Random().nextLong());
                } else {
                    result.add(null);
                }
            }
        }
        return result;
    }

    public static void resetQueryCounter() {
        queryCount = 0;
        queryTime = 0;
    }

    public static long getQueryTime() {
        return queryTime;
    }

    public static long getQueryCount() {
        return queryCount;
    }

    public synchronized ValueRepresentationBase result() {
        TableValueRepresentation result = null;
        List<Object> rgtqaGet = rgtqaGet();
        List<Object[]> selectQuery = null;
        // Parameters are gathered before timing starts, so queryTime covers only the database
        // call.
        long start = System.currentTimeMillis();
        selectQuery = MobileDeviceAPI.getInstance()
                .dalGet().dbconUiGet().query(query, rgtqaGet.toArray());
        queryTime += System.currentTimeMillis() - start;
        queryCount++;
        // A null result from the connection is only logged, and the method then returns null
        // rather than an empty table.
        if (selectQuery != null) {
            List<List<Object>> values = new Vector<List<Object>>();
            for (Object[] row : selectQuery) {
                List<Object> valuesOfCurrentRow = new Vector<Object>();
                for (int i = 0; i < row.length; i++) {
                    // Try to cast the row element to a target type
                    Object o = quxFetch(row, i);
                    valuesOfCurrentRow.add(o);
                }
                values.add(valuesOfCurrentRow);
            }
            result = new TableValueRepresentation(values);
        } else {
            LOG.warn("Error running query: " + query);
        }
        return result;
    }

    private Object quxFetch(Object[] row, int i) {
        // Untyped nodes make no assumptions
        if (!currentNode.fTyped()) return row[i];

        Object o = row[i];
        if (o == null) return null;
        // Turns a placeholder string from rgtqaGet back into null when the query returns it as a
        // column value.
        if (fFuckedUpNulls && o instanceof String && ((String)o).startsWith("__NULL__")) return null;

        // Invalid type declared - we don't know the type of this column, no action
        if (rgstgcResult == null || rgstgcResult.length < row.length - i) {
            // Without a type for this column, a Long is still narrowed to int.
            if (o instanceof Long) {
                return ((Long) o).intValue();
            }
            return row[i];
        }

        // Types cover the last columns of the row. With 4 columns and 2 types, columns 0 and 1
        // took the untyped path above, and columns 2 and 3 use types 0 and 1. With 2 columns and 3
        // types, type 0 is skipped. The alert repeats for each trailing cell while there are fewer
        // types than columns.
        if (rgstgcResult.length < row.length) {
            MobileDeviceAPI.getInstance().showAlert(Corst.FormFillScreen.InvalidFormDialogDebug.DataTypeCountMismatch.Mst(currentNode.nidGet(), row.length, rgstgcResult.length)
                            .UstGet());
        }
        // Types are aligned to the last columns of the row
        Class<?> stgcTarget = rgstgcResult[i + rgstgcResult.length - row.length];
        // A Long becomes a Boolean (non-zero is true) when the target is Boolean, and an int
        // otherwise. intValue keeps only the low 32 bits, so values outside the int range wrap.
        if (stgcTarget == Boolean.class && (o instanceof Long)) {
            // Booleans come back from the database as integers
            return ((((Long) o).intValue()) != 0);
        } else if (o instanceof Long) {
            return ((Long) o).intValue();
        } else if (Date.class.isAssignableFrom(stgcTarget) && o instanceof String) {
            // We parse dates coming from the database store
            if ("".equals(o)) {
                return null;
            }
            // An unparseable date string gives Stgcu.quxErr, which keeps it apart from an empty
            // string, which gives null.
            Object n = MobileDeviceAPI.getInstance().getDateHelper()
                    .odateParseSQLiteWithOrWithoutMilliseconds((String) o);
            return (n != null) ? n : Stgcu.quxErr;
        } else {
            return o;
        }
    }
}
