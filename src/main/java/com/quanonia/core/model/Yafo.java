/*
 * Static helpers that read the value held in a Fopl (its qux field, or its ust text) or in a cell
 * of a ValueRepresentationBase, and convert between those values and strings. Every method
 * branches on fTyped of the node or format context. When it is false, values pass through
 * Converter as strings. When it is true, values are cast directly or formatted and parsed with the
 * context's number and date formatters. stringFromValue turns a value into text, and quxFromUst
 * parses text back, removing the same type suffix that stringFromValue can append.
 */
package com.quanonia.core.model;

import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.model.data.Kconfirm;
import com.quanonia.core.model.values.Fopl;
import com.quanonia.core.model.values.Plsa;
import com.quanonia.core.model.values.SimpleValueRepresentation;
import com.quanonia.core.model.values.ValueRepresentationBase;
import com.quanonia.core.tools.Converter;
import com.quanonia.core.tools.StringTool;
import com.quanonia.core.validation.ValidatorBase;

import java.util.Date;

public class Yafo {

    /**
     * Shared logger, used only when quxAsDouble_Chewbacca fails to parse a double.
     */
    private static final Logger LOG = MobileDeviceAPI.getInstance().getLogger(Yafo.class);

    public static boolean quxIsInteger(DataNode dataNode, Fopl fopl) {
        // An untyped node always yields false here, even when qux holds an Integer.
        return dataNode.fTyped() && fopl.qux instanceof Integer;
    }

    public static boolean quxIsNumber(DataNode dataNode, Fopl fopl) {
        // Untyped nodes report true without looking at qux.
        return !dataNode.fTyped() || fopl.qux instanceof Number;
    }

    public static Boolean quxIsBoolean(DataNode dataNode, Fopl fopl) {
        return !dataNode.fTyped() || fopl.qux instanceof Boolean;
    }

    /**
     * Pobiera value jako object
     *
     * @return Value
     */
    public static Object quxAsObject(DataNode dataNode, Fopl fopl) {
        Object o = fopl.qux;
        // Untyped nodes hand back qux converted to a String, so callers then see text rather than
        // the stored object.
        return !dataNode.fTyped()
                ? Converter.convert(o, String.class, null)
                : o;
    }

    /**
     * Pobiera value jako object
     */
    public static Object quxObject(Fopl fopl, Object valueDefault) {
        // Only a null qux falls back to the default.
        return fopl.qux != null ? fopl.qux : valueDefault;
    }

    /**
     * Pobiera value jako Double
     *
     * @return Value
     */
    public static Double quxAsDouble(DataNode dataNode, Fopl fopl) {
        if (!dataNode.fTyped()) {
            return Converter.convert(fopl.qux, Double.class, null);
        }
        // Typed nodes cast without conversion, so qux must already be a Double or null.
        return (Double) fopl.qux;
    }

    /**
     * Pobiera value jako Double
     *
     * @param dValueDefault Default value
     * @return Value
     */
    public static Double quxAsDouble_Chewbacca(DataNode dataNode, Fopl fopl, double dValueDefault) {
        if (!dataNode.fTyped()) {
            String st = Converter.convert(fopl.qux, String.class, null);
            // Null or empty text yields the default. For example, an empty qux gives
            // dValueDefault, while "abc" fails to parse, is logged and gives null.
            if (StringTool.isNullOrEmpty(st)) {
                return dValueDefault;
            }
            try {
                return Double.parseDouble(st);
            } catch (NumberFormatException nfx) {
                LOG.info("Error parsing double from " + st, nfx);
                return null;
            }
        }
        return (Double) fopl.qux;
    }

    /**
     * Pobiera value jako Boolean
     *
     * @return Value
     */
    public static Boolean quxAsBoolean(DataNode dataNode, Fopl fopl) {
        if (!dataNode.fTyped()) {
            return Converter.convert(fopl.qux, Boolean.class, null);
        }
        return (Boolean) fopl.qux;
    }

    /**
     * Pobiera z value zasobnika hodnoty jako object
     *
     * @return Object
     */
    public static Object quxAsObjectFromVrb(DataNode dataNode, ValueRepresentationBase valueRepresentationBase, int iRow, int iCol) {
        // The requested class follows typing: String for untyped nodes and Object for typed ones.
        // ustVrb relies on this when it casts the result to String.
        return !dataNode.fTyped()
                ? valueRepresentationBase.getItem(iRow, iCol, String.class)
                : valueRepresentationBase.getItem(iRow, iCol, Object.class);
    }

    /**
     * Pobiera z value zasobnika hodnoty jako string
     *
     * @return String
     */
    public static String ustVrb(DataNode dataNode, SimpleValueRepresentation simpleValueRepresentation) {
        // Reads cell (0,0), using the representation's own stgc as the target class.
        return ustVrb(dataNode, simpleValueRepresentation, simpleValueRepresentation.stgc(), 0/*iRow*/, 0/*iCol*/);
    }

    /**
     * Pobiera z value zasobnika hodnoty jako string
     *
     * @return String
     */
    public static String ustVrb(DataNode dataNode, ValueRepresentationBase valueRepresentationBase, Class<?> value, int iRow, int iCol) {
        Object o = quxAsObjectFromVrb(dataNode, valueRepresentationBase, iRow, iCol);
        // An error value is tested first, so an error marker becomes the error text instead of
        // reaching the String cast or a formatter.
        if (Stgcu.fError(o))
            return Stgcu.ustErrGet();

        if (!dataNode.fTyped()) {
            return (String) o;
        }

        return stringFromValue(dataNode, value, o);
    }

    public static String ustGet(DataNode dataNode, Fopl fopl) {
        if (!dataNode.fTyped()) {
            // quxAsObject already converted qux to String for untyped nodes, so this cast holds.
            return (String) quxAsObject(dataNode, fopl);
        }
        return fopl.ust;
    }

    public static String ustGet(DataNode dataNode, Fopl fopl, String stdDefault) {
        String st = ustGet(dataNode, fopl);
        return st == null ? stdDefault : st;
    }

    /**
     * Zwraca wartosc; Boolean jako 1 albo 0
     *
     * @param plsfo Fopl
     * @return Object
     */
    public static Object tqaGet(DataNode dataNode, Fopl plsfo) {
        if (!dataNode.fTyped()) {
            // Untyped values are delegated to Plsa, so the Boolean-to-1/0 mapping below applies to
            // typed nodes only.
            return Plsa.stFromPayload_Chewbacca(plsfo.qux);
        }
        if (plsfo.qux instanceof Boolean) {
            return ((Boolean) plsfo.qux) ? 1 : 0;
        }
        return plsfo.qux;
    }

    private static String stringFromValue(Ifmtcx formatContext, Class<?> value, Object o) {
        String str;

        // Untyped contexts yield null. ustFromQuxIForLevelTwo avoids this by calling
        // Converter.toString itself first.
        if (!formatContext.fTyped()) {
            str = null;
        } else if (Stgcu.fError(o)) {
            str = Stgcu.ustErrGet();
        } else {
            // Null values become "" for Integer, Boolean, Double and Date, but stay null for
            // String. Any class not listed throws UnsupportedOperationException.
            if (value == Integer.class)
                str = (o == null ? "" : formatContext.nufGet().ustFromInt((Integer) o));
            else if (value == String.class)
                str = (String) o;
            else if (value == Boolean.class)
                str = (o == null ? "" : Boolean.toString((Boolean) o));
            else if (value == Double.class)
                str = (o == null ? "" : formatContext.nufGet().ustFromFloat((Double) o));
            else if (value == Date.class)
                str = (o == null ? "" : formatContext.dtustGet().UstFromDt((Date) o));
            else if (value == ValidatorBase.Valresag.class || value == Syl.class || value == Kconfirm.class) {
                // These classes have no text form and always give "".
                str = "";
            } else
                throw new UnsupportedOperationException();
        }
        // The suffix is added only to non-empty, non-error text from a non-String value, so o
        // cannot be null here. For example, an Integer 5 formatted as "5" becomes "5" plus a space
        // plus stTypeGet(Integer.class).
        if (formatContext.fUstWithTypeInfo() && !(o instanceof String) && !StringTool.isNullOrEmpty(str) && !Stgcu.fError(o)) {
            str += " " + Stgcu.stTypeGet(o.getClass());
        }
        return str;
    }

    public static String ustFromQuxIForPlsfo(DataNode dataNode, Class<?> value, Object o) {
        return stringFromValue(dataNode, value, o);
    }

    public static String ustFromQuxIForLevelTwo(Ifmtcx formatContext, Class<?> value, Object o) {
        if (!formatContext.fTyped()) {
            return Converter.toString(o);
        }
        return stringFromValue(formatContext, value, o);
    }

    public static <T> T quxFromUst(Ifmtcx formatContext, Class<T> tClass, String text, DataNode node){
        if (!formatContext.fTyped()) {
            return Converter.convert(text, tClass);
        }
        // Strips the suffix that stringFromValue appends, so text produced with type info parses
        // back to the same class.
        if (formatContext.fUstWithTypeInfo() && text.endsWith(" " + Stgcu.stTypeGet(tClass))) {
            text = text.substring(0, text.length() - (" " + Stgcu.stTypeGet(tClass)).length());
        }
        if (tClass == Syl.class) {
            Syl sylx = formatContext.model().sylFromSyln(text);
            if(sylx == null) {
                // An unknown name raises an alert and returns Syl.sylUnspecified rather than null.
                MobileDeviceAPI.getInstance().showAlert("Syl does not exist: '" + text + "'");
                return (T) Syl.sylUnspecified;
            }
            return (T) sylx;
        }

        if (tClass == Integer.class) {
            return (T)formatContext.nufGet().ointFromUst(text);
        } else
            if (tClass == Double.class) {
            return (T)formatContext.nufGet().ofloatFromUst(text);
        } else
                if (tClass == String.class) {
            return (T) text;
        } else
                if (tClass == Boolean.class) {
            // Only the exact strings "true" and "false" are accepted. Any other text, such as
            // "TRUE" or "1", gives null.
            return Boolean.TRUE.toString().equals(text) ? (T) Boolean.TRUE :
                    Boolean.FALSE.toString().equals(text) ? (T) Boolean.FALSE :
                            null;
        } else if (tClass == Date.class) {
            return (T)formatContext.dtustGet().odtFromUst(text);
        } else
            throw new UnsupportedOperationException();
    }
}
