/*
 * Parses a reference string into a kind, a node path and a property name. The checks run in a
 * fixed order, so the first match wins. The ".key" and ".value" suffixes come first, which means
 * "@x.key" is a key reference, not a system parameter. Then a leading "@" marks a system parameter
 * on path "//". Next, a suffix after the last '.' that Plsfoid.fColFromProperty accepts marks a
 * column. After that come the fixed style, igp and filter suffixes. Anything else is a value
 * reference whose whole text is the path and whose property is empty. toString joins the path and
 * property with '.', so an empty property leaves a trailing '.'.
 */
package com.quanonia.core.serv.tql;

import com.quanonia.core.model.Nptx;
import com.quanonia.core.model.data.Plsfoid;

public class Refarg {
    public static final char PROPERTY_SEPARATOR = '.' ;
    public static final String VALUE_SUFFIX = "value" ;
    public static final String KEY_SUFFIX = "key" ;
    public static final String SYSP_PREFIX = "@" ;

    public final Kprop kprop ;
    public final Nptx nptx ;
    private final String prop ;

    public Refarg(String stqml) {
        // Computed for every input but used only when none of the earlier checks match, for
        // example "a/b.name" when "name" is accepted as a column.
        int ichProperty = ichOrNilFromPropertyCol(stqml);
        if (stqml.endsWith(PROPERTY_SEPARATOR + KEY_SUFFIX)) {
            kprop = Kprop.key ;
            prop = KEY_SUFFIX ;
            // Drops the property and its '.', so "a/b.key" has the path "a/b".
            nptx = Nptx.nptxFromSt(stqml.substring(0, stqml.length() - prop.length() - 1));
        } else if (stqml.endsWith(PROPERTY_SEPARATOR + VALUE_SUFFIX)) {
            kprop = Kprop.value ;
            prop = VALUE_SUFFIX ;
            nptx = Nptx.nptxFromSt(stqml.substring(0, stqml.length() - prop.length() - 1));
        } else if (stqml.startsWith(SYSP_PREFIX)) {
            kprop = Kprop.sysp ;
            prop = stqml.substring(SYSP_PREFIX.length()) ;
            nptx = Nptx.nptxFromSt("//") ;
        } else if(ichProperty != -1) {
            kprop = Kprop.col ;
            prop = stqml.substring(ichProperty + 1) ;
            nptx = Nptx.nptxFromSt(stqml.substring(0, ichProperty)) ;
        } else if (stqml.endsWith(PROPERTY_SEPARATOR+ Plsfoid.SylChild.plid())) {
            kprop = Kprop.sylChild ;
            prop = Plsfoid.SylChild.plid() ;
            nptx = Nptx.nptxFromSt(stqml.substring(0, stqml.length() - prop.length() - 1));
        } else if (stqml.endsWith(PROPERTY_SEPARATOR + "rowStyle")) {
            kprop = Kprop.sylRow ;
            prop = "rowStyle" ;
            nptx = Nptx.nptxFromSt(stqml.substring(0, stqml.length() - prop.length() - 1));
        } else if (stqml.endsWith(PROPERTY_SEPARATOR + "igp")) {
            kprop = Kprop.igp ;
            prop = "igp" ;
            nptx = Nptx.nptxFromSt(stqml.substring(0, stqml.length() - prop.length() - 1));
        } else if (stqml.endsWith(PROPERTY_SEPARATOR + "filter")) {
            kprop = Kprop.filter ;
            prop = "filter" ;
            nptx = Nptx.nptxFromSt(stqml.substring(0, stqml.length() - prop.length() - 1));
        } else {
            kprop = Kprop.value ;
            prop = "" ;
            nptx = Nptx.nptxFromSt(stqml) ;
        }
    }

    /**
     * Returns the index of the last '.' only when the text after it names a column, and -1
     * otherwise, including when there is no '.' at all.
     */
    private static int ichOrNilFromPropertyCol(String stqml) {
        int ich = stqml.lastIndexOf(PROPERTY_SEPARATOR);

        if (ich == -1) { return -1 ; }

        String stCol = stqml.substring(ich + 1) ;

        return Plsfoid.fColFromProperty(stCol) ? ich : -1 ;
    }


    public Nptx nptxGet() {
        return nptx ;
    }

    public String getProperty() {
        return prop ;
    }

    @Override
    public String toString() {
        return nptx.stnptxGet() + "." + prop ;
    }

    public enum Kprop {
        key, value, sysp, col, sylChild, sylRow, igp, filter,
    }
}
