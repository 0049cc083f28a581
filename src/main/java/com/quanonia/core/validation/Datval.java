/*
 * Validates the date typed into a date picker control. Blank text passes, and text the device date
 * parser rejects is forbidden. A parsed date is then checked against optional from and to bounds
 * taken from the XML attributes. The bounds are parsed with the picker's own date format, and a
 * bound of now uses the picker's current time.
 */
package com.quanonia.core.validation;

import com.quanonia.android.rfs.Lang.Dtf;
import com.quanonia.core.abstracts.Errdatform;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.model.data.ControlData;
import com.quanonia.core.model.data.Nodtpick;
import com.quanonia.core.resource.Corst;
import com.quanonia.core.resource.Fond;
import com.quanonia.core.resource.Idaprit;

import java.util.Date;

import org.xml.sax.Attributes;

public class Datval extends ValidatorBase {

    /**
     * Raw bound texts are kept as given and parsed again on every validation, so a missing or
     * blank attribute simply disables that bound.
     */
    private String stFromDate, stToDate;

    public Datval(Attributes atts) {
        super(atts);
        stFromDate = atts.getValue("from");
        stToDate = atts.getValue("to");
    }

    @Override
    protected Valres valresFromNodeI(ControlData nod) {
        Nodtpick nodtpick = (Nodtpick) nod;
        String stdate = nodtpick.ustText();
        if (stdate != null && !stdate.trim().equals("")) {
            Dtf dtf = nodtpick.dtfGet();
            Idaprit dapri = MobileDeviceAPI.getInstance().dapritGet();
            Date date = null;
            try {
                date = dapri.dtuParse(stdate, dtf);
            } catch (Errdatform err) {
                err.printStackTrace();
                return Valres.forbidSubmission(Corst.Validation.Date.NotValidDate.Mst());
            }
            if (stFromDate != null && !stFromDate.trim().equals("")) {
                Date datfrom = dateFromDatvalGet(dapri, stFromDate, dtf, nodtpick);
                // A bound that failed to parse comes back null and is skipped. The comparison is
                // strict, so a date equal to the bound passes.
                if (datfrom != null && date.getTime() < datfrom.getTime())
                    return Valres.forbidSubmission(Corst.Validation.Date.ShouldBeLaterThan.Mst(new Fond(datfrom, dtf)));
            }
            if (stToDate != null && !stToDate.trim().equals("")) {
                Date datto = dateFromDatvalGet(dapri, stToDate, dtf, nodtpick);
                if (datto != null && date.getTime() > datto.getTime())
                    return Valres.forbidSubmission(Corst.Validation.Date.ShouldBeEarlierThan.Mst(new Fond(datto, dtf)));
            }
            return Valres.permitSubmission;
        }
        return Valres.permitSubmission;
    }

    private static Date dateFromDatvalGet(Idaprit dapri, String stDate, Dtf dtf, Nodtpick nodtpick) {
        Date date = null;

        // The keyword is matched ignoring case, so NOW or Now also take the picker's current time
        // instead of being parsed.
        if (stDate.equalsIgnoreCase("now"))
            return nodtpick.dtlNowGet();

        try {
            date = dapri.dtuParse(stDate, dtf);
        } catch (Errdatform err) {
            MobileDeviceAPI.getInstance().showAlert("Invalid date in date validator: " + stDate);
            err.printStackTrace();
        }
        return date;
    }

}
