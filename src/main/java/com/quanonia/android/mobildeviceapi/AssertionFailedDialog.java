/*
 * Activity that shows failed assertions with their stack traces, collected in afdsag as intents
 * arrive: onCreate registers the first, onNewIntent each later one, and a horizontal swipe cycles
 * through them. setCurrentAfds renders one entry and sets afdsCurrent, which updateTitle reads for
 * its "position/count message" title. While the activity exists, a notification with a fixed tag
 * and id offers a way back, and onDestroy cancels it. The mail button hands all collected entries
 * to Repsen.send.
 */
package com.quanonia.android.mobildeviceapi;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quanonia.android.R;
import com.quanonia.android.util.Ads;
import com.quanonia.core.tools.StringTool;

import java.util.Iterator;

public class AssertionFailedDialog extends Ads {
    Afdsag afdsag = new Afdsag();
    private Afds afdsCurrent = null;
    /**
     * Counts every registered failure; afdsag.cafds() supplies the count shown as unique.
     */
    private volatile int cAssertionFailures = 0;
    /**
     * Raw x position of the last ACTION_DOWN, compared against on ACTION_UP.
     */
    private float initialX = 0;
    // Distance that a swipe needs to be to switch to another assert.
    private static final float SWIPE_THRESHOLD = 4.f;
    private static final String stCausedBy = "Caused by:";
    private static final String tagNotification = AssertionFailedDialog.class.getName();
    private static final int idNotification = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        synchronized (event) {
            try {
                // Blocks the calling thread for up to 16 ms (1000/60 in integer division) before
                // handling the event; an interrupt skips the handling and still consumes the
                // event.
                event.wait(1000/60);

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    initialX = event.getRawX();
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    float finalX = event.getRawX();
                    float deltaX = finalX - initialX;
                    // Either direction counts: a press at x=100 and a release at x=97 give -3 and
                    // are ignored, while a release at x=90 gives -10 and moves on.
                    if (deltaX > SWIPE_THRESHOLD || deltaX < -SWIPE_THRESHOLD) {
                        showNextAssert();
                    }
                }
            } catch (InterruptedException ignored) {
                return true;
            }
        }
        return true;
    }

    private void showNextAssert() {
        // With fewer than two entries there is nothing to switch to.
        if (afdsag.cafds() < 2) {
            return;
        }
        Iterator<Afds> iter = afdsag.iterator();
        while (iter.hasNext()) {
            Afds afds = iter.next();
            if (afds.equals(afdsCurrent)) {
                // Advances to the entry after the current one and wraps to the first after the
                // last; with three entries, the third leads back to the first.
                if (iter.hasNext())
                    setCurrentAfds(iter.next());
                else
                    setCurrentAfds(afdsag.iterator().next());
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_assertion_failed);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        findViewById(R.id.ok).setOnClickListener(view -> finish());

        findViewById(R.id.mail).setOnClickListener(new SendHlmafdsByEmail());

        // Register initial assert failure and stack trace.
        Intent intent = getIntent();
        Afds afds = afdsRegisterStckFromIntent(intent);

        setCurrentAfds(afds);

        // Create a notification for later use (in case the app goes to background)

        int requestCodeShall = 0;
        // Request code and flags of 0; the tap intent targets this activity class and carries no
        // extras.
        int flags = 0;
        Intent intentEmpty = new Intent(this, AssertionFailedDialog.class);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, requestCodeShall, intentEmpty, flags);

        Notification.Builder bld = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_assert_anim)
                .setContentTitle("Assert failed")
                .setContentText("")
                .setOnlyAlertOnce(true)
                .setTicker("Assert failed")
                .setContentIntent(resultPendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            bld.setColor((Color.RED));
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            bld = bld.setChannelId(AntfsrvAndroid4.DefaultChannelId);
        }

        Notification notification = bld.getNotification();
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // onDestroy cancels this notification by the same tag and id pair.
        notificationManager.notify(tagNotification, idNotification, notification);
    }
    private void setCurrentAfds(Afds afds){
        TextView tv = (TextView) findViewById(R.id.stacktrace);
        SpannableStringBuilder sb = new SpannableStringBuilder(afds.stTechnicalDetails());

        // Make every "Caused by:" bold.
        int indexStart = 0;
        while(indexStart > -1) {
            // The search resumes one character past the previous hit, and the loop ends once
            // indexOf returns -1.
            indexStart = afds.stTechnicalDetails().indexOf(stCausedBy, indexStart + 1);
            if (indexStart >= 0) {
                // Each span covers exactly the characters of the marker.
                sb.setSpan(new StyleSpan(Typeface.BOLD), indexStart, indexStart + stCausedBy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        tv.setText(sb);

        afdsCurrent = afds;
        updateTitle();
    }

    private void updateTitle() {
        String title = afdsCurrent.stMessage();
        if (StringTool.isNullOrEmpty(title)) {
            title = "Assertion Failed";
        }
        TextView tvTitle = (TextView) findViewById(R.id.titleX);
        // Shows the 1-based position and the count; for example, the second of three entries with
        // message "x" reads "2/3 x".
        tvTitle.setText((afdsag.iafds(afdsCurrent) + 1) + "/" + afdsag.cafds() + " " + title);
        tvTitle.requestLayout();

        TextView tvTitleOld = (TextView) findViewById(R.id.title);
        // The layout may hold an older title view; it is hidden only when present.
        if (tvTitleOld != null) tvTitleOld.setVisibility(View.GONE);
    }

    private Afds afdsRegisterStckFromIntent(Intent intent)
    {
        // Missing extras give a null message or stack trace; a null or empty message falls back to
        // "Assertion Failed" in updateTitle.
        Afds afds = new Afds(intent.getStringExtra("message"),
                                intent.getStringExtra("stacktrace"));
        afdsag.add(afds);
        cAssertionFailures++;

        return afds;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The new entry is registered but not displayed; the view keeps the current entry, and
        // only the counts and the title change.
        afdsRegisterStckFromIntent(intent);
        int cafds = afdsag.cafds();

        TextView tvOthers = (TextView) findViewById(R.id.others);
        tvOthers.setVisibility(View.VISIBLE);
        // For example, cAssertionFailures of 3 and cafds of 2 read "3 assertion failure(s), 2
        // unique."
        tvOthers.setText(cAssertionFailures + " assertion failure(s), " + cafds + " unique.");

        updateTitle();
    }

    // Buttons...
    private final class SendHlmafdsByEmail implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            Repsen.send(AssertionFailedDialog.this, afdsag);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(tagNotification, idNotification);
    }
}
