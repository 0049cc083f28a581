/*
 * Forwards an Intent carried in the "intent" extra to startActivity and then closes itself at
 * once, so it never stays visible. If no activity can handle the intent, it shows a localized
 * toast and logs a warning instead of crashing.
 */
package com.quanonia.android.formfill;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.resource.Corst;

/**
 * Starts the intent passed in the "intent" extra and shows a message if no activity can handle it
 */
public class Actpllaunch extends Activity {
    public static final Logger log = MobileDeviceAPI.getInstance().getLogger(Actpllaunch.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // This runs only on first creation, so when the activity is recreated from saved state
            // the intent is not launched a second time.
            if (savedInstanceState == null) {
                try {
                    Intent intent = getIntent().getParcelableExtra("intent");
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, stErrorMessageGet(), Toast.LENGTH_SHORT).show();
                    log.warn("Intent cannot be handled", e);
                }
            }
        } finally {
            // finish sits in finally, so the activity closes whether the launch succeeds, fails,
            // or throws.
            finish();
        }
    }

    private String stErrorMessageGet() {
        return Corst.FormFillScreen.NoHandlerForIntent.Mst().UstGet();
    }
}
