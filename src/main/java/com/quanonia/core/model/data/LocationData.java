/*
 * Holds a location control's position and a GPS-needed flag, and writes the position as its result
 * XML. setPosition stores the position on this node and then on the root node, and toResultXml
 * writes only the position, substituting a Pncl built from null when none is set.
 */
package com.quanonia.core.model.data;

import com.quanonia.core.location.Pncl;
import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.Metr;
import com.quanonia.core.model.values.Flgpl;
import com.quanonia.core.model.values.Pldscman;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class LocationData extends CommonControlData {
    public static LocationData createLocationData(Metr metr, final String id) {
        return new LocationData()
                .init(metr, new DataNode.Init<LocationData>() {
                    @Override
                    public void init(LocationData dn) {
                        CommonControlData.initControlData(dn, id, ControlType.LOCATION);
                    }
                });
    }

    public Pncl getPosition() {
        return (Pncl) getSimpleValue(Plsid.Location, null);
    }

    public void setPosition(Pncl position) {
        setPlsprm(Plsid.Location, position);
        // Copies the position to the root node too, so the root's location follows each change
        // made here.
        nodeRootGet().setLocation(position);
    }

    public Boolean getGPSNeeded() {
        return getSimpleValue(Plsid.GpsNeeded, false);
    }

    @Override
    protected void declarePlSchema(Pldscman pldscman) {
        super.declarePlSchema(pldscman);
        pldscman.declarePlSimple(Plsid.Location, Pncl.class, null, Flgpl.NONE);
        pldscman.declarePlSimple(Plsid.GpsNeeded, Boolean.class, false, Flgpl.Meta);
        pldscman.declarePlsfo(Plsfoid.Text, String.class, "", Flgpl.NONE);
        pldscman.declarePlsfo(Plsfoid.Label, String.class, "", Flgpl.NONE);
    }

    @Override
    public void toResultXml(XmlSerializer rgXmlSerializeResult) throws IOException {
        Pncl rampl = getPosition();
        // With no stored position a Pncl built from null stands in, so toResultXml is still called
        // on a Pncl instance.
        if (rampl == null) {
            rampl = new Pncl(null);
        }
        rampl.toResultXml(rgXmlSerializeResult, "form");
    }
}
