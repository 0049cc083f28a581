/*
 * Checks and converts values against expected column types, using one shared object, quxErr, and
 * its wrapper vrbError to mark failures. VrbCheckStgc walks every cell of a value representation,
 * converts each through quxCastToStgc and writes it back in place. A failed conversion shows an
 * alert naming the origin node and puts quxErr in that cell. Callers test results by identity,
 * with fError or against vrbError.
 */
package com.quanonia.core.model;

import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.model.values.SimpleValueRepresentation;
import com.quanonia.core.model.values.ValueRepresentationBase;
import com.quanonia.core.resource.Corst;

import java.util.Date;
import java.util.Locale;

public class Stgcu {

    /**
     * Compared by reference only; the private constructor keeps it the sole instance.
     */
    public final static QuxErr quxErr = new QuxErr();


    public static class QuxErr {
        private QuxErr() {
        }
    }

    public final static SimpleValueRepresentation vrbError = new SimpleValueRepresentation(quxErr, QuxErr.class);

    public static boolean fError(Object value) {
        return value == quxErr;
    }

    public static String ustErrGet() {
        return Corst.FormFillScreen.ErrorValue.Mst().UstGet();
    }

    public static ValueRepresentationBase VrbCheckStgc(ValueRepresentationBase vrb, Class<?>[] rgclsType, DataNode nodeOrigin) {
        if (rgclsType == null)
            return vrb;
        // Identity check: the shared error wrapper passes straight through.
        if (vrb == vrbError)
            return vrbError;

        int ccol = vrb.ccolGet();
        int crow = vrb.crowGet();

        // More columns than types is rejected; fewer is allowed, as the index below shows.
        if (ccol > rgclsType.length) {
            MobileDeviceAPI.getInstance().showAlert(nodeOrigin.TSTO_QualifiedNameGet() + ": Column count mismatch, found " + ccol + " instead of " + rgclsType.length);
            return vrbError; //HACK
        }

        for (int irow = 0; irow < crow; irow+=1) {
            for (int icol = 0; icol < ccol; icol+=1) {
                // Types are right-aligned to columns: with 3 types and 2 columns, column 0 takes
                // rgclsType[1] and column 1 takes rgclsType[2].
                Class<?> clsType = rgclsType[rgclsType.length + icol - ccol];
                Object value = vrb.getItem(irow, icol, Object.class); //HACK read generic value
                value = quxCastToStgc(value, clsType, nodeOrigin);
                // The same object is changed and returned; a failed cell holds quxErr while the
                // result as a whole is not vrbError.
                vrb.setItemIddqd(irow, icol, value, clsType);
            }
        }
        return vrb;
    }

    /* Stgcu.quxCastToStgc -
    Does basic type casting, returns the value or quxErr on a type mismatch
    */
    public static Object quxCastToStgc(Object object, Class<?> clsType, DataNode nodeOrigin) {
        if (object == quxErr)
            return quxErr;

        // Integer widens to Double. A Double becomes Integer only when whole: 3.0 gives 3, while
        // 3.5 falls through to the mismatch alert.
        if (clsType == Double.class && object instanceof Integer) {
            return ((Integer) object).doubleValue();
        }

        if (clsType == Integer.class && object instanceof Double) {
            Double d = (Double)object;
            if (d.intValue() == d.doubleValue()) {
                return d.intValue();
            }
        }
        if (object instanceof String && com.quanonia.core.tools.Enum.class.isAssignableFrom(clsType)) {
            return com.quanonia.core.tools.Enum.oenumTryParseByNameType((String) object, (Class) clsType);
        }
        // Boolean.parseBoolean gives true only for "true" in any case; every other string, "yes"
        // included, becomes false.
        if (object instanceof String && clsType == Boolean.class) {
            return Boolean.parseBoolean((String)object);
        }

        // null passes through unchanged.
        if (object != null && !clsType.isInstance(object)) {
            MobileDeviceAPI.getInstance().showAlert(nodeOrigin.TSTO_QualifiedNameGet() + ": Invalid type, found " + stTypeGet(object.getClass()) + " instead of " + stTypeGet(clsType) + " value: " + object.toString());
            return quxErr;
        }

        return object;
    }

    /**
     * Builds the braced type name used in the alerts, e.g. Integer gives {int} and String gives
     * {string}. Locale.US keeps the lowercasing the same on every device locale.
     */
    public static String stTypeGet(Class<?> cls) {
        String stTypeName;
        if (cls == Integer.class)
            stTypeName = "int";
        else if (cls == Boolean.class)
            stTypeName = "bool";
        else if (cls == Double.class)
            stTypeName = "float";
        else if (cls == Date.class)
            stTypeName = "datetime";
        else
            stTypeName = cls.getSimpleName().toLowerCase(Locale.US);
        return "{" + stTypeName + "}";
    }
}
