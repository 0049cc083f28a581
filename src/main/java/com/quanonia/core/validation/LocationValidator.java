/*
 * Requires a fresh location before a form is sent. Unless the control is location data that
 * explicitly does not need GPS, the latest location from the form location service must be valid
 * and unexpired. Otherwise submission is delayed rather than forbidden.
 */
package com.quanonia.core.validation;

import com.quanonia.core.location.LocationService;
import com.quanonia.core.location.Pncl;
import com.quanonia.core.model.data.ControlData;
import com.quanonia.core.model.data.LocationData;
import com.quanonia.core.resource.Corst;

import org.xml.sax.Attributes;

public class LocationValidator extends ValidatorBase {

    public LocationValidator(Attributes atts) {

        super(atts);

    }

    @Override
    protected Valres valresFromNodeI(ControlData controlData) {

        if (controlData instanceof LocationData && ((LocationData) controlData).getGPSNeeded() == Boolean.FALSE)
            return Valres.permitSubmission;

        Pncl loch = LocationService.getInstance(LocationService.Klocsrv.Form).getLatestLocation();

        if (loch.isValid() && !loch.isExpired())
            return Valres.permitSubmission;
        else
            return Valres.delayedSubmission(Corst.Validation.Location.DelayedSubmitInvalidLocation.Mst());

    }

}
