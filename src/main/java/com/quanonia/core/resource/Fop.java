/*
 * Defines shared static formatters, each turning one message argument into its display string.
 * Callers pass an Object to UstFromO, and the FopI subclass casts it to the formatter's own type
 * before calling UstFromT. Date formatters delegate to the Idaprit from MobileDeviceAPI, and
 * number formatters delegate to its number formatter. The relative date formatters also take the
 * current time from Sertman, so their output depends on when they run.
 */
package com.quanonia.core.resource;

import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.time.Sertman;

import java.util.Date;

/**
 * Turns one message argument into its display string.
 * Each static instance handles one argument type.
 */
@SuppressWarnings("UnusedDeclaration")
public abstract class Fop {
    /**
     * Takes an untyped argument; a value of the wrong type fails with ClassCastException when the
     * typed method is reached.
     */
    public abstract String UstFromO(Object o);

    /**
     * Reads the current time on each call, so the same date gives different text as time passes.
     */
    public static Fop DtuRelativeVerbose = new FopI<Date>() {
        @Override
        public String UstFromT(Date dtu) {
            return
                    MobileDeviceAPI.getInstance().dapritGet().UstRelativeVerboseFromDtu(dtu, Sertman.getInstance().dtuNow());
        }
    };

    public static Fop DtuRelative = new FopI<Date>() {
        @Override
        public String UstFromT(Date dtu) {
            return
                    MobileDeviceAPI.getInstance().dapritGet().UstRelativeFromDtu(dtu, Sertman.getInstance().dtuNow());
        }
    };

    /**
     * Expects a Long, so passing an Integer fails the cast even though both are numbers.
     */
    public static Fop Msi = new FopI<Long>() {
        @Override
        public String UstFromT(Long ms) {
            // The Long is unboxed for the long parameter, so a null argument throws
            // NullPointerException.
            return
                    MobileDeviceAPI.getInstance().dapritGet().UstFromMsi(ms);
        }
    };

    public static Fop Number = new FopI<Integer>() {
        @Override
        public String UstFromT(Integer n) {
            return
                    MobileDeviceAPI.getInstance().getNumberFormatter().ustFromInt(n);
        }
    };
    public static Fop Decimal = new FopI<Double>() {
        @Override
        public String UstFromT(Double n) {
            return
                    MobileDeviceAPI.getInstance().getNumberFormatter().ustFromFloat(n);
        }
    };


    /**
     * contains templated params without further interpretation required
     */
    public static Fop Ust = new FopI<String>() {
        @Override
        public String UstFromT(String st) {
            return
                    st;
        }
    };

    /**
     * Returns the string unchanged, the same as Ust.
     */
    public static Fop Url = new FopI<String>() {
        @Override
        public String UstFromT(String st) {
            return st;
        }
    };
    /**
     * Unpacks the date and formatter choice held in the Fond argument.
     */
    public static Fop Fond = new FopI<Fond>() {
        @Override
        public String UstFromT(Fond fond) {
            return
                    MobileDeviceAPI.getInstance().dapritGet().ustFromDtuAndDtf(fond.dt, fond.dtf);
        }
    };

}
