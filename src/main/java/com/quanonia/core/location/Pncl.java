/*
 * Wraps a possibly null LocationInfo and routes XML reading and writing through a new
 * LocationSerialization on each call. isValid only checks that a LocationInfo is present, and
 * isExpired delegates to it, so callers check isValid first. Serialization exceptions are logged
 * and swallowed rather than thrown. Equality and hash code depend only on the wrapped
 * LocationInfo, and two empty wrappers are equal.
 */
package com.quanonia.core.location;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.model.serialization.HandlerManager;

import java.io.ByteArrayOutputStream;

import org.xmlpull.v1.XmlSerializer;

public class Pncl {
    private static Logger LOG = MobileDeviceAPI.getInstance().getLogger(Pncl.class);
    private LocationInfo locationInfo = null;

    public Pncl(@Nullable LocationInfo locationInfo) {
        this.locationInfo = locationInfo;
    }

    public void setLocationinfo(@NonNull LocationInfo locationInfo) {
        this.locationInfo = locationInfo;
    }

    @Nullable
    public LocationInfo getLocationinfo() {
        return locationInfo;
    }

    public boolean isValid() {
        return locationInfo != null;
    }

    public boolean isExpired() {
    	// Dereferences locationInfo directly, so this throws NullPointerException when isValid is
    	// false.
    	return locationInfo.isExpired();
    }

    public void toResultXml(XmlSerializer sr, String stElemName) {
        try {
            LocationSerialization zer = new LocationSerialization();
            zer.toResultXml(Pncl.this, sr, stElemName);
        } catch (Exception e) {
            LOG.error("Error in LocationSerialization. ", e);
        }
    }

    public void fromResultXml(HandlerManager handlerManager) {
        try {
            LocationSerialization zer = new LocationSerialization();
            zer.fromResultXml(Pncl.this, handlerManager);
        } catch (Exception e) {
            LOG.error("Error in LocationSerialization. ", e);
        }
    }

    /**
     * Writes a complete UTF-8 document holding the element stElemName into memory, then decodes
     * the bytes with the same charset. It returns "" on errors in setup or decoding; errors inside
     * toResultXml are caught there, so the document can still be returned without the element.
     */
    public String toString(String stElemName) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            XmlSerializer serializer = MobileDeviceAPI.getInstance().xmlserializerGet();
            serializer.setOutput(baos, "UTF-8");
            serializer.startDocument("UTF-8", false);
            this.toResultXml(serializer, stElemName);
            serializer.endDocument();
            return new String(baos.toByteArray(), "UTF-8");
        } catch (Exception e) {
            LOG.error("Error in Location object. ", e);
            return "";
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Pncl that = (Pncl) o;

        // A null-safe comparison: a null LocationInfo equals only another null one.
        return locationInfo != null ? locationInfo.equals(that.locationInfo) : that.locationInfo == null;
    }

    @Override
    public int hashCode() {
        return locationInfo != null ? locationInfo.hashCode() : 0;
    }
}
