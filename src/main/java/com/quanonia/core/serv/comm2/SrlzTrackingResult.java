/*
 * Builds the UploadTrack request. The element's text is a JSON-style array with one inner array
 * per ResultTrackData, holding the quoted time, latitude, longitude and accuracy. fReqa returns
 * true.
 */
package com.quanonia.core.serv.comm2;

import com.quanonia.core.abstracts.IDateHelper;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.dal.entities.ResultTrackData;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlSerializer;

/*package*/class SrlzTrackingResult implements ISrlz {

    private List<ResultTrackData> trackingResults;

    public SrlzTrackingResult(List<ResultTrackData> trackingResults) {
        this.trackingResults = trackingResults;
    }

    @Override
    public String stActionGet() {
        return ST_UPLOAD_TRACK;
    }
    private static final String ST_UPLOAD_TRACK = "UploadTrack";

    @Override
    public boolean fReqa() {
        return true;
    }

    @Override
    public void serialize(XmlSerializer xs) throws IOException {
        IDateHelper dh = MobileDeviceAPI.getInstance().getDateHelper();

        xs.startTag("", this.stActionGet());
        // The service namespace is written as a literal xmlns attribute on an unprefixed tag
        // rather than through a serializer namespace binding.
        xs.attribute("", "xmlns", "http://www.service.example/2008/DeviceService.soap");

        xs.text("["); // begin

        for (ResultTrackData rtd : trackingResults) {
            // Each entry is compared by reference with the first list element, and a comma is
            // written before any entry that is not that object. An empty list yields just [].
            if (rtd != trackingResults.get(0)) {
                xs.text(",");
            }
            xs.text("[\"");
            xs.text(dh.stFromDtu(rtd.dtu));
            xs.text("\",");
            // Locale.US keeps the decimal separator a dot whatever the device locale is. For
            // example, 52.1234567 is written with five decimals as 52.12346.
            xs.text(String.format(Locale.US, "%.5f", rtd.latitude));
            xs.text(",");
            xs.text(String.format(Locale.US, "%.5f", rtd.longitude));
            xs.text(",");
            // intValue drops any fraction, so an accuracy of 12.7 is written as 12.
            xs.text(Integer.toString(rtd.accuracy.intValue()));
            xs.text("]");
        }
        xs.text("]"); // end
        xs.endTag("", ST_UPLOAD_TRACK);
    }

}
