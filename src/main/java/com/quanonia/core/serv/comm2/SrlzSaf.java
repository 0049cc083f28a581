/*
 * Builds the Saf request. serialize writes a Saf element holding one evi element, whose IdevrMin
 * and IdevrMax attributes come from the Evi passed to the constructor. stActionGet reports the
 * same Saf name.
 */
package com.quanonia.core.serv.comm2;

import com.quanonia.core.dal.entities.Evi;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/*package*/class SrlzSaf extends ISrlzreqa {

    private Evi versionRange;

    private static final String ST_SAF = "Saf";
    private static final String ST_EVI = "evi";

    public SrlzSaf(Evi versionRange) {
        this.versionRange = versionRange;
    }

    @Override
    public String stActionGet() {
        return ST_SAF;
    }

    @Override
    public void serialize(XmlSerializer xs) throws IOException {
        xs.startTag("http://www.service.example/2008/DeviceService.soap", ST_SAF);

        xs.startTag("http://www.service.example/2008/DeviceService.soap", ST_EVI);
        // String.valueOf turns verMin and verMax into their plain text form for the attributes.
        xs.attribute("", "IdevrMin", String.valueOf(versionRange.verMin));
        xs.attribute("", "IdevrMax", String.valueOf(versionRange.verMax));
        xs.endTag("http://www.service.example/2008/DeviceService.soap", ST_EVI);

        xs.endTag("http://www.service.example/2008/DeviceService.soap", ST_SAF);
    }

}
