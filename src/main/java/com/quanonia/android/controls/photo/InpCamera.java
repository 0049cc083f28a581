/*
 * Carries the settings for one camera capture as public fields. It is built either from explicit
 * arguments or from an Intent through the inherited fillFromIntent.
 */
package com.quanonia.android.controls.photo;

import android.content.Intent;

import com.quanonia.android.util.Inp;
import com.quanonia.core.model.types.Kcamera;

public class InpCamera extends Inp {
        public String npth;
        public boolean fConsistentQuality;
        public String guidRdt;
        public int pctQuality, dxpx, dypx;
        public boolean fMultishoot;
        public boolean fShowPickerButton;
        public Kcamera[] rgkcamera;

        InpCamera(String npth, boolean fConsistentQuality, String guidRdt,
                  int pctQuality, int dxpx, int dypx, boolean fMultishoot, boolean _fShowPickerButton, Kcamera[] rgkcamera) {
            this.npth = npth;
            this.fConsistentQuality = fConsistentQuality;
            this.guidRdt = guidRdt;
            this.pctQuality = pctQuality;
            this.dxpx = dxpx;
            this.dypx = dypx;
            this.fMultishoot = fMultishoot;
            this.fShowPickerButton = _fShowPickerButton;
            this.rgkcamera = rgkcamera;
        }

        /**
         * Nothing here sets defaults, so any field that fillFromIntent leaves unset keeps Java's
         * default of null, false or 0.
         */
        InpCamera(Intent intent) {
            fillFromIntent(intent);
        }

    }
