/*
 * Builds the shared screen for login-area activities: it inflates one base layout, fills its
 * background with a stored cover photo scaled to the display, shows an optional title, and
 * inflates the subclass's own layout into the main panel. Subclasses supply the panel layout and
 * title through two abstract methods, which the base onCreate calls via init(). Any subclass field
 * those methods read must therefore be set before calling super.onCreate. In debug mode the
 * background is tinted red, and a server-URL label is shown that follows configuration changes and
 * calls changeUrl() when tapped.
 */
package com.quanonia.android.login;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanonia.android.R;
import com.quanonia.android.util.Ads;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.config.ConfigurationService;
import com.quanonia.core.dal.controllers.ConfigAttachmentController;
import com.quanonia.core.dal.controllers.Kconfat;
import com.quanonia.core.resource.Corst;
import com.quanonia.core.resource.Mst;
import com.quanonia.core.serv.comm2.CommunicationService;
import com.quanonia.core.tools.events.EventArgs;
import com.quanonia.core.tools.events.IEventListener;

public abstract class ActregBase extends Ads {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actreg_base);

        // init() looks up views in actreg_base, so it must follow setContentView; it also calls
        // residMain() and mstTitle() on the subclass.
        init();

        if (MobileDeviceAPI.getInstance().isDebugMode()) {
            ImageView bg = (ImageView) findViewById(R.id.ivBg);
            Drawable d = bg.getDrawable();
            d.setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
            bg.setImageDrawable(d);

            LinearLayout panelMain = (LinearLayout) findViewById(R.id.panelMain);
            panelMain.setBackgroundColor(Color.RED);
        }

        TextView versionLabel = (TextView) findViewById(R.id.versionLabel);
        versionLabel.setText(MobileDeviceAPI.getInstance().getProduct().stVersionNameGet());

        if (MobileDeviceAPI.getInstance().isDebugMode()) {
            TextView tvUrl = (TextView) findViewById(R.id.serverurl);
            tvUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeUrl();
                }
            });
            tvUrl.setVisibility(View.VISIBLE);
            ConfigurationService.getInstance().getOnConfigChanged().subscribe(urlChangeListener_DEBUG);
            // The handler is run once by hand so the label shows the current URL before any change
            // event arrives.
            urlChangeListener_DEBUG.eventHandler(null, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the listener added in onCreate so the configuration service stops calling into
        // this destroyed activity's views.
        ConfigurationService.getInstance().getOnConfigChanged().unsubscribe(urlChangeListener_DEBUG);
    }

    private final IEventListener urlChangeListener_DEBUG = new IEventListener() {
            @Override
            public void eventHandler(Object sender, EventArgs args) {
                TextView tv = (TextView) findViewById(R.id.serverurl);
                final String url = CommunicationService.getInstance().stServiceUrlGet();
                // The label update is passed to executeInUIThread instead of running on the thread
                // that raised the event.
                MobileDeviceAPI.getInstance().executeInUIThread(() -> {
                    tv.setText(Corst.Actsignup.ServiceUrl.Mst(url).UstGet());
                });
            }
        };

    void init() {
        ConfigAttachmentController bc = new ConfigAttachmentController(MobileDeviceAPI.getInstance().dalGet().dbconUiGet());
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Asks for the cover photo at the display's full pixel width and height; on null the
        // layout's own ivBg image is kept.
        Bitmap b = bc.obmpFromKconfat(Kconfat.CoverPhoto, metrics.widthPixels, metrics.heightPixels);
        if (b != null)
            ((ImageView)findViewById(R.id.ivBg)).setImageBitmap(b);

        TextView twVisible = (TextView)findViewById(R.id.title);
        TextView twHidden = (TextView)findViewById(R.id.titleHack);

        Mst mstTitle = mstTitle();

        if (mstTitle != null) {
            String st = mstTitle.UstGet();
            twVisible.setText(st);
            twVisible.setVisibility(View.VISIBLE);

            twHidden.setText(st);
            // INVISIBLE, unlike GONE, keeps its layout space, so the hidden copy with the same
            // text reserves room matching the visible title.
            twHidden.setVisibility(View.INVISIBLE);
        } else {
            twVisible.setVisibility(View.GONE);
            twHidden.setVisibility(View.GONE);
        }

        LinearLayout panelMain = (LinearLayout)findViewById(R.id.panelMain);
        // Clearing first leaves exactly one copy of the subclass layout in the panel.
        panelMain.removeAllViews();
        View.inflate(ActregBase.this, residMain(), panelMain);
    }

    /**
     * Empty by default; only the debug URL label's click calls it.
     */
    protected void changeUrl() {}

    protected abstract int residMain();

    /**
     * Title shown above the main panel; when null, the title views are hidden.
     */
    protected abstract Mst mstTitle();
}
