/*
 * Builds the UpdpacStatus request from a list of Updrs. stActionGet returns the same name as the
 * root element that serialize writes. Each list entry, in order, becomes one element whose four
 * attributes are its kupdrs label, urlUpdpac, stMessage and dtuCreated.
 */
package com.quanonia.core.serv.comm2;

import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.dal.entities.Updrs;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class SrlzUpdrs
    extends ISrlzreqa
{
    // Serializes the update package statuses as UpdpacStatus / rgupdrs / Updrs elements


    private static final String ST_UPDRS_TAG = "Updrs";
    private static final String WM_UPDPAC_STATUS = "UpdpacStatus";

    private static final String RGUPDRS = "rgupdrs";



    private List<Updrs> rgupdrs;

    public SrlzUpdrs (List<Updrs> rgupdrs)
    {
        this.rgupdrs = rgupdrs;
    }


    @Override
    public String stActionGet() {
         return WM_UPDPAC_STATUS;
    }

    @Override
    public void serialize(XmlSerializer xs) throws IOException {
        xs.startTag("http://www.service.example/2008/DeviceService.soap", WM_UPDPAC_STATUS);

        xs.startTag("http://www.service.example/2008/DeviceService.soap", RGUPDRS);

        // An empty list still writes the UpdpacStatus and rgupdrs wrappers, with no entries
        // inside.
        for (int i = 0; i < rgupdrs.size(); i++) {
            final Updrs o = rgupdrs.get(i);
            xs.startTag("http://www.service.example/2008/DeviceService.soap", ST_UPDRS_TAG);
            xs.attribute("", "kupdrs", o.kupdrsGet().getLabel());
            xs.attribute("", "urlUpdpac", o.urlUpdpacGet());
            xs.attribute("", "stMessage", o.stMessageGet());
            // dtuCreated is formatted through stFromDtu, and the date helper is fetched anew for
            // each entry rather than once before the loop.
            xs.attribute("", "dtuCreated", MobileDeviceAPI.getInstance().getDateHelper().stFromDtu(o.dtuCreatedGet()));
            xs.endTag("http://www.service.example/2008/DeviceService.soap", ST_UPDRS_TAG);
        }

        xs.endTag("http://www.service.example/2008/DeviceService.soap", RGUPDRS);

        xs.endTag("http://www.service.example/2008/DeviceService.soap", WM_UPDPAC_STATUS);
    }
}
