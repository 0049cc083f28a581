/*
 * Holds a date/time picker's data on top of TextboxData: 24-hour, spinner, clear and now options
 * plus their labels. Where format or labels are unset, the fallback depends on
 * getPresentationType(): DATE, TIME and DATETIME each pick a default Dtf and label text, and any
 * other type gives null. dtlNowGet supplies the current time from Sertman.
 */
package com.quanonia.core.model.data;

import android.os.Build;

import com.quanonia.android.rfs.Lang.Dtf;
import com.quanonia.android.rfs.Lang.Dtfp;
import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.Kdtyp;
import com.quanonia.core.model.Metr;
import com.quanonia.core.model.types.PresentationType;
import com.quanonia.core.model.values.Flgpl;
import com.quanonia.core.model.values.Pldscman;
import com.quanonia.core.resource.Corst;
import com.quanonia.core.time.Sertman;

import java.util.Date;
import java.util.List;

public class Nodtpick extends TextboxData {
    /**
     * Defaults: four-digit year, two-digit month and day joined by dashes; the time one is
     * two-digit hour and minute joined by a colon; the datetime one joins both with a space.
     */
    private static final Dtf DTF_DATEFORMAT_DEFAULT = new Dtf(
            Dtfp.Year4,
            Dtfp.FromString("-"),
            Dtfp.Month2,
            Dtfp.FromString("-"),
            Dtfp.Day2);

    private static final Dtf DTF_TIMEFORMAT_DEFAULT = new Dtf(
            Dtfp.Hour2,
            Dtfp.FromString(":"),
            Dtfp.Min2);

    private static final Dtf DTF_DATETIMEFORMAT_DEFAULT = new Dtf(
            Dtfp.Year4,
            Dtfp.FromString("-"),
            Dtfp.Month2,
            Dtfp.FromString("-"),
            Dtfp.Day2,
            Dtfp.FromString(" "),
            Dtfp.Hour2,
            Dtfp.FromString(":"),
            Dtfp.Min2);

    /**
     * Factory method
     */
    public static Nodtpick createNodtpick(Metr metr, final String id,
                                          final List<Kdtyp> rgkdtyp, final boolean fTyped) {
        return new Nodtpick().init(metr, new DataNode.Init<Nodtpick>() {
            @Override
            public void init(Nodtpick dn) {
                // Passes false as fFormattedList; only the kinds and typing come from the caller.
                initTextboxData(dn, id, rgkdtyp, false, fTyped);
            }
        });
    }

    @Override
    protected void declarePlSchema(Pldscman pldscman) {
        super.declarePlSchema(pldscman);
        // Declared defaults agree with the getters' fallbacks: F24h, FSpinner and FShowNow true,
        // FShowClear false; both labels default to null so their getters fall back to localized
        // text.
        pldscman.declarePlSimple(Plsid.F24h, Boolean.class, true, Flgpl.Meta);
        pldscman.declarePlSimple(Plsid.FSpinner, Boolean.class, true, Flgpl.Meta);
        pldscman.declarePlSimple(Plsid.FShowClear, Boolean.class, false, Flgpl.Meta);
        pldscman.declarePlSimple(Plsid.FShowNow, Boolean.class, true, Flgpl.Meta);
        pldscman.declarePlSimple(Plsid.ClearLabel, String.class, null, Flgpl.Meta);
        pldscman.declarePlSimple(Plsid.NowLabel, String.class, null, Flgpl.Meta);
    }

    @Override
    public Dtf dtfGet() {
        // The default Dtf is computed on every call, even when a Dtf is stored, and is null for
        // presentation types other than DATE, TIME or DATETIME.
        return getSimpleValue(Plsid.Dtf, dtfDefaultGet());
    }

    public boolean f24hGet() {
        return getSimpleValue(Plsid.F24h, true);
    }

    public boolean fSpinnerGet() {
        // below API 21 the spinner is always used
        return getSimpleValue(Plsid.FSpinner, true) || Build.VERSION.SDK_INT < 21;
    }

    public boolean fShowNowGet() {
        return getSimpleValue(Plsid.FShowNow, true);
    }

    public String stNowLabelGet() {
        return (String) getSimpleValue(Plsid.NowLabel, stNowLabelDefaultGet());
    }

    public boolean fShowClearGet() {
        return getSimpleValue(Plsid.FShowClear, false);
    }

    public String stClearLabelGet() {
        return (String) getSimpleValue(Plsid.ClearLabel, stClearLabelDefaultGet());
    }

    /**
     * Returns the localized Clear text as Object, hence the cast in stClearLabelGet.
     */
    private Object stClearLabelDefaultGet() {
        return Corst.FormFillScreen.DatePickerDialog.Clear.Mst().UstGet();
    }

    private Object stNowLabelDefaultGet() {
        // DATE gets the Today text; DATETIME and TIME both get the Now text; any other type
        // returns null, which then serves as the fallback.
        if (PresentationType.DATETIME.equals(getPresentationType())) {
            return Corst.FormFillScreen.DatePickerDialog.Now.Mst().UstGet();
        } else if (PresentationType.DATE.equals(getPresentationType())) {
            return Corst.FormFillScreen.DatePickerDialog.Today.Mst().UstGet();
        } else if (PresentationType.TIME.equals(getPresentationType())) {
            return Corst.FormFillScreen.DatePickerDialog.Now.Mst().UstGet();
        }
        return null;
    }

    private Dtf dtfDefaultGet() {
        if (PresentationType.DATETIME.equals(getPresentationType())) {
            return DTF_DATETIMEFORMAT_DEFAULT;
        } else if (PresentationType.DATE.equals(getPresentationType())) {
            return DTF_DATEFORMAT_DEFAULT;
        } else if (PresentationType.TIME.equals(getPresentationType())) {
            return DTF_TIMEFORMAT_DEFAULT;
        }
        return null;
    }

    public Date dtlNowGet() {
        // The time comes from the Sertman singleton's dtoNow(), converted with dtlGet().
        return Sertman.getInstance().dtoNow().dtlGet();
    }
}
