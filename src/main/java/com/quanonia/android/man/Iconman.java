/*
 * Loads named icons from the database once and keeps each decoded Bitmap in memory for the
 * lifetime of the instance. oiconEnsure checks the cache first, then queries the icon table by
 * name, decodes the stored bytes and caches the result. Null is cached as well, for icons that are
 * missing, cannot be decoded or fail to load, so a bad name is queried only once.
 */
package com.quanonia.android.man;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;

import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.dal.IDbcon;
import com.quanonia.core.dal.controllers.EnticonController;
import com.quanonia.core.dal.entities.Enticon;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Iconman {
    private static final Logger LOG = MobileDeviceAPI.getInstance().getLogger(Iconman.class);

    private final IDbcon dbcon;
    public Iconman(IDbcon dbcon) {
        this.dbcon = dbcon;
    }

    /**
     * Cache of decoded icons; a null value marks an icon that failed to load.
     */
    private final Map<String, Bitmap> bitmapByIconn = new HashMap<>();

    /**
     * Returns null for a null name, and for any name cached as failed, without touching the
     * database.
     */
    public Bitmap oiconEnsure(String iconn) {
        if (iconn == null) {
            return null;
        }
        else if (bitmapByIconn.containsKey(iconn)) {
            Bitmap result = bitmapByIconn.get(iconn);
            if (result == null) {
                LOG.debug("Not trying to load icon '" + iconn + "' again, failed previously");
            }
            return result;
        }
        try {
            long startTimeMs = SystemClock.elapsedRealtime();
            // Binds the name as parameter @1 rather than pasting it into the condition; only the
            // first matching row is used.
            List<Enticon> icons = new EnticonController(dbcon).select("iconn = @1", Collections.singletonList(iconn));

            if (icons.size() == 0) {
                LOG.debug("Icon '" + iconn + "' not found in the db");
                bitmapByIconn.put(iconn, null);
                return null;
            }
            Enticon enticon = icons.get(0);
            Bitmap result = BitmapFactory.decodeByteArray(enticon.data, 0, enticon.data.length);
            // Cached under the row's name; a failed decode stores null here and shows the alert
            // once, and later calls get the cached null.
            bitmapByIconn.put(enticon.iconn, result);
            if (result == null) {
                LOG.debug("icon '" + enticon.iconn + "' could not be decoded");
                MobileDeviceAPI.getInstance().showAlert("Cannot create bitmap from icon data. Icon name: " + enticon.iconn);
            } else
                LOG.debug("icon '" + enticon.iconn + "' loaded in " + (SystemClock.elapsedRealtime() - startTimeMs) + "ms");

            return result;
        } catch (OutOfMemoryError e) {
            LOG.warn("Out of memory while loading icon '" + iconn + "'", e);
            bitmapByIconn.put(iconn, null);
            return null;
        } catch (Exception e) {
            LOG.warn("Error loading icon '" + iconn + "'", e);
            bitmapByIconn.put(iconn, null);
            return null;
        }
    }
}
