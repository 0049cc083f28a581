/*
 * Implements the platform services of MobileDeviceAPI for Android on top of one Context. It hands
 * out helpers that are either shared from the constructor or created fresh per call, reads feature
 * switches from asset files and manifest meta-data and caches them, and builds loggers whose
 * threshold follows debug mode. Main-thread work goes through executeInUIThread, which posts to
 * the main looper or, while suspended, queues runnables until resumeExecuteInUI drains them in
 * order; the blocking variants wait on a lock for the result. It also shows assertion dialogs and
 * alerts, forwards non-crash reports to an optional Errep, and stops or restarts the process
 * through AlarmManager.
 */
package com.quanonia.android.mobildeviceapi;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Debug;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.annotation.Nullable;

import com.quanonia.android.Actlunc;
import com.quanonia.android.R;
import com.quanonia.android.mantu.Mantuman;
import com.quanonia.android.rfs.Rfsrnr;
import com.quanonia.android.rst.Adaprit;
import com.quanonia.android.rst.Ustbz;
import com.quanonia.android.upd.Aupdman;
import com.quanonia.core.abstracts.ICryptoService;
import com.quanonia.core.abstracts.IDateHelper;
import com.quanonia.core.abstracts.IDevice;
import com.quanonia.core.abstracts.IDtcs;
import com.quanonia.core.abstracts.IFileConnection;
import com.quanonia.core.abstracts.IProduct;
import com.quanonia.core.abstracts.IRegex;
import com.quanonia.core.abstracts.IRfsrnr;
import com.quanonia.core.abstracts.Iupdman;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.abstracts.Ntfsrv;
import com.quanonia.core.abstracts.Trs;
import com.quanonia.core.dal.DataAccessLayer;
import com.quanonia.core.model.Nuf;
import com.quanonia.core.resource.Idaprit;
import com.quanonia.core.resource.Iustbz;
import com.quanonia.core.sync.Patt;
import com.quanonia.core.tasks.execution.ITimer;
import com.quanonia.core.tools.U;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class AndroidMobilDeviceAPI extends MobileDeviceAPI {
    private IDevice device;
    private IDateHelper dateHelper;
    private ICryptoService cryptoService;
    private Context context;
    /**
     * Holds runnables while executeInUISuspended is true; this queue is also the lock guarding
     * that flag, so queueing and draining never interleave.
     */
    private final Queue<Runnable> executeInUIQueue = new LinkedList<Runnable>();
    private boolean executeInUISuspended = false;
    private Nuf numberFormatter;
    private MediaPlayer startSound;
    private IProduct product;
    private Ntfsrv notifier;
    private DataAccessLayer dataAccessLayer;
    private Errep errep;
    /**
     * Cached switches: null means not computed yet, and each getter fills its field on the first
     * call.
     */
    private Boolean isDebugMode;
    private Boolean fDemoreg;
    private Boolean fGooglogin;
    private Boolean fFedlogin;
    private Patt patt;

    public AndroidMobilDeviceAPI(Context context_) {
        context = context_;

        // MediaPlayer.create returns null when the sound cannot be prepared, and csipp tolerates
        // that.
        startSound = MediaPlayer.create(getMainContext(), R.raw.oringz_pack_nine_15);

        device = new AndroidDevice();
        cryptoService = new AndroidCryptoService();
        dateHelper = new AndroidDateHelper();
        product = new AndroidProduct(context_);
        numberFormatter = Nuf.Inv;
        notifier = new AntfsrvAndroid4();
        dataAccessLayer = new AndroidDal();
        patt = new Patt();
    }

    public static AndroidMobilDeviceAPI getInstance() {
        // Throws ClassCastException if the registered instance is another MobileDeviceAPI
        // subclass.
        return (AndroidMobilDeviceAPI) MobileDeviceAPI.getInstance();
    }

    @Override
    public IFileConnection getFileConnection() {
        // Creates a new connection on every call, whereas the device, crypto, date and product
        // helpers are shared from the constructor.
        return new AndroidFileConnection();
    }

    @Override
    public ICryptoService getCryptoService() {
        return cryptoService;
    }

    @Override
    public IDateHelper getDateHelper() {
        return dateHelper;
    }

    @Override
    public IRegex getRegex() {
        return new AndroidRegex();
    }

    @Override
    public IProduct getProduct() {
        return product;
    }

    @Override
    public IDevice getDevice() {
        return device;
    }

    @Override
    public Logger getLogger(Class<?> clazz) {
        // In debug mode everything from level 1 up is logged; otherwise only levels 5 and 6. The
        // attachment path gets a trailing slash.
        return new AndroidLogger(clazz, this.getProduct().getAttachmentPath() + "/", isDebugMode() ? 1 : 5);
    }

    @Override
    public DataAccessLayer dalGet() {
        return dataAccessLayer;
    }

    public Context getMainContext() {
        return context;
    }

    @Override
    public String getInstallServiceUrl() {
        // Returns the first line of the url.txt asset, or null when that file is empty.
        InputStream is = null;
        try {
            is = getMainContext().getAssets().open("url.txt");
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            return br.readLine();
        } catch (IOException e) {
            // A missing or unreadable asset is tolerated only in debug mode; otherwise it becomes
            // a RuntimeException.
            if (isDebugMode())
                return null;
            throw new RuntimeException("Cannot read url.txt: " + e.getMessage(), e);
        } finally {
            U.close(is);
        }
    }

    @Nullable
    private Boolean fXLoginByAsset(String assetName_) {
        InputStream is = null;
        try {
            is = getMainContext().getAssets().open(assetName_);
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line = br.readLine();
            if (line != null && !line.trim().isEmpty()) {
                return line.trim().toLowerCase().equals("true");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            U.close(is);
        }
        return null;
    }

    @Override
    public boolean isDebugMode() {
        if (isDebugMode == null) {
            int flags = context.getApplicationInfo().flags;
            // The debuggable flag is only logged; the result comes solely from the fDebugMode
            // meta-data.
            boolean flag = (flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            Object isdbg = null;
            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                isdbg = ai.metaData == null ? null : ai.metaData.get("fDebugMode");
                // Debug mode is enabled only when the value's string form is exactly "true"; a
                // missing key or a missing meta-data bundle gives false.
                isDebugMode = isdbg != null && isdbg.toString().equals("true");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            U.log.debug("[Debug] " + (flag ? "debugger attachable" : "cannot attach debugger"));
            U.log.debug("[Debug] manifest contains fDebugMode: " + isdbg);
            U.log.debug("[Debug] fDebugMode: " + isDebugMode);
        }
        return isDebugMode;
    }

    @Override
    public boolean fDemoreg() {
        if (fDemoreg == null) {
            ApplicationInfo ai_ = this.context.getApplicationInfo();
            Object demoreg = null;
            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                demoreg = ai.metaData.get("fDemoreg");
                // Without an explicit fDemoreg entry, the answer follows the product's fGpmk.
                if(demoreg == null){
                    fDemoreg = fGpmk();
                } else {
                    fDemoreg = demoreg.toString().equals("true");
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            U.log.debug("manifest contains fDemoreg: " + demoreg);
            U.log.debug("fDemoreg: " + fDemoreg);
        }
        return fDemoreg;
    }

    @Override
    public boolean fGoogleloginEnabled() {
        // Computed once; later calls return the cached value.
        if (null == fGooglogin) {
            fGooglogin = fXLogin("googleLogin.txt", "fGoogleLogin");
        }
        return fGooglogin;
    }

    @Override
    public boolean fFedloginEnabled() {
        if (null == fFedlogin) {
            fFedlogin = fXLogin("fedlogin.txt", "fFedlogin");
        }
        return fFedlogin;
    }

    /**
     * Resolves in order: the asset file xDotTxt, then the manifest meta-data key fXlogin, then the
     * product's fGpmk. A failed package lookup yields false. Nothing is cached here, so callers
     * cache the result.
     */
    private boolean fXLogin(String xDotTxt, String fXlogin) {
        Boolean fXFromAsset = fXLoginByAsset(xDotTxt);
        if (null != fXFromAsset) {
            return fXFromAsset;
        } else {
            ApplicationInfo ai_ = this.context.getApplicationInfo();
            Object fXlogin_ = null;
            boolean fXloginb_ = false;
            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                fXlogin_ = ai.metaData.get(fXlogin);
                fXloginb_ = fXlogin_ == null ? fGpmk() : fXlogin_.toString().equals("true");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            U.log.debug("manifest contains fXlogin: " + fXlogin_ + " for " + fXlogin);
            U.log.debug("fXlogin: " + fXloginb_ + " for " + fXlogin);
            return fXloginb_;
        }
    }

    @Override
    public Nuf getNumberFormatter() {
        return numberFormatter;
    }

    @Override
    public void startMethodTracing(String fileName) {
        Debug.startMethodTracing(fileName);
    }

    @Override
    public void stopMethodTracing() {
        Debug.stopMethodTracing();
    }

    @Override
    public void showAssertFailedMessage(String messageText, Throwable e) {
        // The tech details are the throwable's stack trace, or the caller's filtered stack when e
        // is null.
        Afds afds = afdsFromMsg(messageText, e);
        Intent newIntent = new Intent(context, AssertionFailedDialog.class);
        afds.toIntent(newIntent);
        // NEW_TASK is required to start an activity from a non-activity context; SINGLE_TOP reuses
        // a dialog already on top instead of stacking another one.
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(newIntent);
    }

    @Override
    public void showAlert(String messageText) {
        Afds afds = afdsFromMsg(messageText, null);
        getLogger(AndroidMobilDeviceAPI.class).warn("form error: " + messageText);

        // Delivered as a broadcast with the action "ShowAlert" instead of starting an activity.
        context.sendBroadcast(afds.toIntent(new Intent("ShowAlert")));
    }

    private Afds afdsFromMsg(String messageText, Throwable e) {
        return new Afds(messageText, stTechDetails(e));
    }

    public static String stTechDetails(Throwable e) {
        if (e != null) {
            StringWriter writer = new StringWriter();
            e.printStackTrace(new PrintWriter(writer));
            return writer.toString();
        }

        // With no throwable, the details describe the current call site, taken from this thread's
        // stack.
        return stFromrgste(rgsteFromrgsteFilterDBGPC(Thread.currentThread().getStackTrace()));
    }

    public static StackTraceElement[] rgsteFromrgsteFilterDBGPC(StackTraceElement[] stackTrace) {
        List<StackTraceElement> filtered = new ArrayList<StackTraceElement>();
        boolean began = false;
        // Starts at index 4 to skip the innermost frames. Leading frames whose text contains
        // DEBUG_PRECOMP are dropped. Once one frame is kept, every later frame is kept even if it
        // matches, so [P, A, P, B], with P matching, gives [A, P, B].
        for (int i = 4, l = stackTrace.length; i < l; i++) {
            StackTraceElement el = stackTrace[i];
            if (!el.toString().contains("DEBUG_PRECOMP") || began) {
                filtered.add(el);
                began = true;
            }
        }

        // Fewer than five input frames give an empty array.
        return filtered.toArray(new StackTraceElement[0]);
    }

    public static String stFromrgste(StackTraceElement[] stackTrace) {
        // Each frame becomes the line "\tat frame\n", the same shape printStackTrace uses; an
        // empty array gives an empty string.
        StringBuilder sb = new StringBuilder(1000 * 10);

        for (StackTraceElement traceElement : stackTrace) {
            String traceStr = traceElement.toString();

            sb.append("\tat ")
                    .append(traceStr)
                    .append("\n");
        }
        return sb.toString();
    }

    @Override
    public void sendReportNotARealCrash(Throwable exception, String title) {
        // Does nothing until setErrep has supplied a reporter.
        if (errep != null)
            errep.reportNotARealCrash(exception, title);
    }

    @Override
    public void setCxvInCrashReport(String cxvName, String cxvValue) {
        if (errep != null)
            errep.setCxvInCrashReport(cxvName, cxvValue);
    }

    @Override
    public String newGUID() {
        // A random UUID with the dashes removed, giving 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    @Override
    public Ntfsrv ntfsrvGet() {
        return notifier;
    }

    public Intent intentCreateApp() {
        Intent i = new Intent(getMainContext(), Actlunc.class);
        i.setAction(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        // NEW_TASK lets this intent start from the application context and from the alarm set in
        // setAlarmAndExit.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return i;
    }

    private void stopTheWorld() {
        // In Mantu mode nothing is torn down, although stopApplication and restart still go on to
        // kill the process.
        if (Mantuman.fRunInMantuMode(context))
            return;

        // Teardown order: remove notifications, stop the background service, reset the dtcs state
        // from config, then stop UtlService.
        ntfsrvGet().removeOnAppExit();
        AnbService.stopService();
        dtcsGet().setStateFromConfig();

        UtlService.stop();
    }

    public void restartApplication_ForParman() {
        // Must run on the UI thread; unlike restart, it skips stopTheWorld and goes straight to
        // the alarm and the kill.
        U.assertInUi();
        setAlarmAndExit();
    }

    @Override
    public void stopApplication() {
        stopTheWorld();

        // The kill goes through executeInUIThread, so it runs after work already posted to the
        // main looper. If posting is suspended, it waits for resumeExecuteInUI.
        executeInUIThread(new Runnable() {
            @Override
            public void run() {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }

    public void restart() {
        stopTheWorld();

        executeInUIThread(new Runnable() {
            @Override
            public void run() {
                setAlarmAndExit();
            }
        });
    }

    private void setAlarmAndExit() {
        Intent intent = intentCreateApp();
        int _id = 0;
        // Request code 0 with no flags, so an existing matching PendingIntent is reused rather
        // than duplicated.
        PendingIntent pIntent = PendingIntent.getActivity(context, _id, intent, 0);

        AlarmManager m = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The alarm is held by the system service, so it fires about 2000 ms later even though
        // this process is gone, and relaunches the app; ELAPSED_REALTIME_WAKEUP wakes the device
        // if needed.
        m.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 2000, pIntent);

        // Must come after the alarm is set, since killing first would leave nothing to relaunch
        // the app.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public ITimer createTimer() {
        return new Atimer();
    }

    @Override
    public void suspendExecuteInUI() {
        // The flag is set first, so anything submitted from now on is queued instead of posted.
        synchronized (executeInUIQueue) {
            executeInUISuspended = true;
        }
        final BlockingQueue<Object> bq = new ArrayBlockingQueue<Object>(1);
        // Posts a marker directly, bypassing the suspension. Everything posted to the main looper
        // before it runs first, and taking from bq blocks the caller until the marker runs, so
        // earlier posts from executeInUIThread have finished on return.
        executeInUIThreadI(new Runnable() {
            @Override
            public void run() {
                bq.add(new Object());
            }
        });
        try {
            bq.take();
        } catch (InterruptedException e) {
            throw new RuntimeException("suspendExecuteInUI", e);
        }
    }

    @Override
    public void resumeExecuteInUI() {
        // Draining under the same lock keeps FIFO order: a concurrent executeInUIThread waits for
        // the lock and posts after the queued runnables.
        synchronized (executeInUIQueue) {
            executeInUISuspended = false;
            while (true) {
                Runnable action = executeInUIQueue.poll();
                if (action == null)
                    break;
                executeInUIThreadI(action);
            }
        }
    }

    @Override
    public boolean fInUi() {
        return getMainContext().getMainLooper().getThread() == Thread.currentThread();
    }

    private void executeInUIThreadI(Runnable r) {
        // Posts unconditionally through a new Handler on each call, ignoring the suspend flag;
        // suspend, resume and executeInUIThread rely on that.
        new Handler(getMainContext().getMainLooper()).post(r);
    }

    @Override
    public void executeInUIThread(Runnable r) {
        synchronized (executeInUIQueue) {
            if (executeInUISuspended) {
                executeInUIQueue.add(r);
            } else {
                executeInUIThreadI(r);
            }
        }
    }

    @Override
    public void executeInUIThreadAndBlock(final Runnable r) {
        // Wrapped as a Callable so both overloads share the same Erui error wrapping.
        executeInUIThreadAndBlock(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                r.run();
                return null;
            }
        });
    }

    /**
     * Unchecked wrapper for errors thrown by work run through executeInUIThreadAndBlock, and for
     * an interruption while waiting.
     */
    public class Erui extends RuntimeException {
        public Erui() {
        }

        public Erui(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }

        public Erui(String detailMessage) {
            super(detailMessage);
        }

        public Erui(Throwable throwable) {
            super(throwable);
        }
    }

    @Override
    public <TResult> TResult executeInUIThreadAndBlock(final Callable<TResult> r) {
        // Already on the main thread, so the task runs inline; posting and then waiting would
        // block the very thread that must run it.
        if (fInUi()) {
            try {
                return r.call();
            } catch (Throwable t) {
                throw new Erui("Error rethrown from UI thread", t);
            }
        }
        final Object lock = new Object();

        final AtomicReference<TResult> result = new AtomicReference<TResult>();
        final AtomicReference<Throwable> error = new AtomicReference<Throwable>();
        // The caller holds lock while posting and until wait releases it, so the UI runnable
        // cannot notify before the caller is waiting, and the wake-up is not lost.
        synchronized (lock) {
            executeInUIThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        result.set(r.call());
                    } catch (Throwable t) {
                        error.set(t);
                    }
                    synchronized (lock) {
                        // Notifies after an error as well, so a failing callable still wakes the
                        // caller; result and error are read after that.
                        lock.notify();
                    }
                }
            });

            try {
                // While execution is suspended, this waits until resumeExecuteInUI posts the
                // queued runnable and it runs.
                lock.wait();
            } catch (InterruptedException e) {
                throw new Erui("InterruptedException from java", e);
            }

            // Any throwable from the callable, checked or not, reaches the caller wrapped in Erui;
            // a null result is returned as null.
            if (error.get() != null) {
                throw new Erui("Error rethrown from UI thread", error.get());
            } else {
                return result.get();
            }
        }
    }

    @Override
    public IDtcs dtcsGet() {
        // Creates a new Dtcs on every call, so no state is kept between callers.
        return new Dtcs(context);
    }

    @Override
    public void logmem(String top) {
        if (isDebugMode()) {
            Debug.MemoryInfo mi = new Debug.MemoryInfo();
            // Logs total private dirty memory in kB, and only in debug mode.
            Debug.getMemoryInfo(mi);
            U.log.debug("Memory usage (" + top + "): " + mi.getTotalPrivateDirty() + "k");
        }
    }

    @Override
    public Trs trsGet(String sqlSetClause_, String sqlWhereClause_) {
        return new TrsAndroid(sqlSetClause_, sqlWhereClause_);
    }

    @Override
    public XmlPullParser xmlpullparserGet() {
        try {
            // Creates a new factory on each call; the checked parser exception becomes a
            // RuntimeException.
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            return factory.newPullParser();
        } catch (XmlPullParserException e) {
            throw new RuntimeException("Cannot create new XmlPullParser", e);
        }
    }

    @Override
    public XmlSerializer xmlserializerGet() {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            return factory.newSerializer();
        } catch (XmlPullParserException e) {
            throw new RuntimeException("Cannot create new XmlSerializer", e);
        }
    }

    @Override
    public Iupdman updmanGet() {
        return new Aupdman();
    }

    @Override
    public Idaprit dapritGet() {
        return new Adaprit();
    }

    @Override
    public Iustbz ustbzGet() {
        return new Ustbz(this);
    }

    @Override
    public Patt pattGet() {
        return patt;
    }

    @Override
    public IRfsrnr rfsrnrGet() {
        return new Rfsrnr();
    }

    public void setErrep(Errep v_) {
        errep = v_;
    }

    @Override
    public void csipp() {
        Vibrator vibrator = (Vibrator) getMainContext().getSystemService(Context.VIBRATOR_SERVICE);

        if (startSound != null)
            startSound.start();

        if (vibrator != null) {
            // The first value is the delay before starting, then on and off durations alternate:
            // after 250 ms, on 500, off 250, on 250, off 250, on 500, off 250, about 2250 ms in
            // all. The -1 means play once without repeating.
            long[] vibrationPattern = {250, 500, 250, 250, 250, 500, 250};
            vibrator.vibrate(vibrationPattern, -1);
        }
    }

    @Override
    public boolean fGpmk() {
        // Delegates to the product, which also serves as the fallback for the manifest switches
        // above.
        return getProduct().fGpmk();
    }

    public boolean fCanHandleIntent(Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        // True when at least one activity resolves the intent; flags 0 applies no extra match
        // flags.
        List activities = packageManager.queryIntentActivities(intent, 0);
        return activities.size() > 0;
    }
}
