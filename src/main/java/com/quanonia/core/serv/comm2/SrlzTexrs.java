/*
 * Builds the ToprExcued request from a list of Texrs. serialize writes one Texrs element per list
 * entry, in list order, inside rgtexrs, which sits inside ToprExcued. stActionGet reports
 * ToprExcued as the action name. An empty list still writes both wrapper elements, with nothing
 * inside rgtexrs.
 */
package com.quanonia.core.serv.comm2;

import com.quanonia.core.abstracts.IDateHelper;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.dal.entities.Texrs;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class SrlzTexrs extends ISrlzreqa {

    private List<Texrs> rgtexrs;

    private static final String RGTEXRS    = "rgtexrs";
    private static final String TEXRS      = "Texrs";
    private static final String TOPR_EXCUED= "ToprExcued";


    public SrlzTexrs(List<Texrs> rgtexrs)
    {
        this.rgtexrs = rgtexrs;
    }

    @Override
    public String stActionGet() {

        return TOPR_EXCUED;
    }

    @Override
    public void serialize(XmlSerializer xs) throws IOException {
        xs.startTag("http://www.service.example/2008/DeviceService.soap", TOPR_EXCUED);

        xs.startTag("http://www.service.example/2008/DeviceService.soap", RGTEXRS);
        // The date helper is looked up once, before the loop, and reused for every entry's
        // dtuExcued.
        IDateHelper dh = MobileDeviceAPI.getInstance().getDateHelper();

        for (Texrs texrs: rgtexrs)
        {
            xs.startTag("http://www.service.example/2008/DeviceService.soap", TEXRS);
            // idtopr is written with String.valueOf and dtuExcued through stFromDtu, both as
            // attributes in no namespace.
            xs.attribute("", "idtopr", String.valueOf(texrs.idTopr));
            xs.attribute("", "dtuExcued", dh.stFromDtu(texrs.dtuExcued));
            xs.endTag("http://www.service.example/2008/DeviceService.soap", TEXRS);
        }
        xs.endTag("http://www.service.example/2008/DeviceService.soap", RGTEXRS);

        xs.endTag("http://www.service.example/2008/DeviceService.soap", TOPR_EXCUED);
    }

}
