/*
 * Writes result records into an XmlPull XmlSerializer as SOAP body content. serialize walks the
 * results array, and writeResult emits one Op element per record, each holding a single R row of
 * five V values. fReqa and stActionGet throw UnsupportedOperationException, so callers must use
 * this object only through serialize.
 */
package com.quanonia.core.serv.comm2;

import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.serv.comm.entities.ResultData;
import com.quanonia.core.updates.DS_V18;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

class SrlzResultData implements ISrlz {

    /**
     * Records are written in array order; the constructor keeps the array reference as passed.
     */
    private ResultData[] results;

    private static final String ST_OP    = "Op";
    private static final String ST_ROW   = "R";
    private static final String ST_VALUE = "V";

    public SrlzResultData(ResultData[] results) {
        this.results = results;
    }

    @Override
    public void serialize(XmlSerializer xs) throws IOException {
        // A null array is treated like an empty one, and no Op element is written.
        if (results != null) {
            for (int i = 0, l = results.length; i < l; i++) {
                writeResult(xs, results[i]);
            }
        }
    }

    @Override
    public boolean fReqa() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String stActionGet() {
        throw new UnsupportedOperationException();
    }

    private void writeResult(XmlSerializer xs, ResultData result) throws IOException {
        xs.startTag("http://www.service.example/2008/DeviceService.soap", ST_OP);

        xs.attribute("", "Tn", DS_V18.ResultDataList.tabd.tabn);
        // With createPrefix false, getPrefix returns the prefix already bound to the service
        // namespace, or null. For example, a binding to tns gives the type value tns:CrD, and no
        // binding gives plain CrD.
        String prefix = xs.getPrefix("http://www.service.example/2008/DeviceService.soap", false);
        xs.attribute("http://www.w3.org/2001/XMLSchema-instance", "type", prefix == null ? "CrD" : prefix + ":CrD");

        xs.startTag("http://www.service.example/2008/DeviceService.soap", ST_ROW);

        // The V elements carry no names, so only their order here tells them apart: assignment id,
        // data, metadata id, result guid, then submit date.
        xs.startTag("http://www.service.example/2008/DeviceService.soap", ST_VALUE); xs.text("" + result.getAssignmentId()); xs.endTag("http://www.service.example/2008/DeviceService.soap", ST_VALUE);
        // The data goes out as a CDATA section, so its markup characters are written raw rather
        // than escaped.
        xs.startTag("http://www.service.example/2008/DeviceService.soap", ST_VALUE); xs.cdsect(result.getData()); xs.endTag("http://www.service.example/2008/DeviceService.soap", ST_VALUE);
        xs.startTag("http://www.service.example/2008/DeviceService.soap", ST_VALUE); xs.text("" + result.getMetaDataID()); xs.endTag("http://www.service.example/2008/DeviceService.soap", ST_VALUE);
        xs.startTag("http://www.service.example/2008/DeviceService.soap", ST_VALUE); xs.text(result.getResultGuid()); xs.endTag("http://www.service.example/2008/DeviceService.soap", ST_VALUE);
        xs.startTag("http://www.service.example/2008/DeviceService.soap", ST_VALUE); xs.text(MobileDeviceAPI.getInstance().getDateHelper().stFromDto(result.dtoSubmitGet())); xs.endTag("http://www.service.example/2008/DeviceService.soap", ST_VALUE);

        xs.endTag("http://www.service.example/2008/DeviceService.soap", ST_ROW);

        xs.endTag("http://www.service.example/2008/DeviceService.soap", ST_OP);
    }

}
