/*
 * Application entry point that builds the app's singletons in a fixed order when the process
 * starts. In mantu mode it sets only the MobileDeviceAPI instance and returns. Otherwise it may
 * set up crash reporting (ACRA through Errep, with Bugsnag used only to collect native crashes and
 * forward them as ACRA reports) and records context values in Rncx. It then creates the data
 * access layer, configuration, pairing, communication, sync, scheduling, location, push and update
 * services. The order matters: Parman gets the UI database connection only after AndroidDal.init,
 * and Pushman receives ConfigurationService and CommunicationService only after both exist.
 */
package com.quanonia.android;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.bugsnag.android.Bugsnag;
import com.bugsnag.android.Configuration;
import com.bugsnag.android.ErrorReportApiClient;
import com.bugsnag.android.JsonStream;
import com.bugsnag.android.Report;
import com.quanonia.android.fdx.client.PluginSupport;
import com.quanonia.android.login.Parman;
import com.quanonia.android.mantu.Mantuman;
import com.quanonia.android.mobildeviceapi.AndroidDal;
import com.quanonia.android.mobildeviceapi.AndroidMobilDeviceAPI;
import com.quanonia.android.mobildeviceapi.Errep;
import com.quanonia.android.mobildeviceapi.UtlService;
import com.quanonia.android.services.Ccr;
import com.quanonia.android.upd.Aupdman;
import com.quanonia.android.upd.PkgReceiver;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.config.ConfigurationService;
import com.quanonia.core.dal.IDbcon;
import com.quanonia.core.gcmpush.Pushman;
import com.quanonia.core.location.LocationService;
import com.quanonia.core.location.Tracman;
import com.quanonia.core.photo.PhotoService;
import com.quanonia.core.serv.comm2.CommunicationService;
import com.quanonia.core.sync.SyncService;
import com.quanonia.core.sync.logic.AutoSyncTask;
import com.quanonia.core.sync.logic.DelayedSubmissionTask;
import com.quanonia.core.sync.logic.Syc;
import com.quanonia.core.tasks.execution.Scheduler;
import com.quanonia.core.time.Sertman;
import com.quanonia.core.tools.Rncx;
import com.quanonia.core.tools.Tmrn;
import com.quanonia.core.tools.U;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.acra.ACRA;
import org.acra.ErrorReporter;
import org.acra.annotation.ReportsCrashes;
import org.acra.sender.HttpSender;

/**
 * ACRA settings: reports are sent as JSON with an HTTP PUT and basic authentication; the backend
 * address is also set at runtime from an asset through Errep.setUrl.
 */
@ReportsCrashes(
        formUri = "https://crash.example/acra-me-android/_design/acra-storage/_update/report",
        httpMethod = HttpSender.Method.PUT, disableSSLCertValidation = false,
        reportType = HttpSender.Type.JSON, formUriBasicAuthLogin = "crashreporter",
        formUriBasicAuthPassword = "PLACEHOLDER_PASSWORD"
)
public class QuanoniaApplication extends Application {

    /**
     * Set before the mantu check, so it exists in both modes.
     */
    public static PluginSupport pluginSupport;
    /**
     * Assigned at the start of onCreate; getInstance returns null before that.
     */
    private static QuanoniaApplication instance;

    /**
     * Reads the boolean meta-data entry "fCrashrep" of the package. Boolean.TRUE.equals treats a
     * missing or non-boolean value as false, and a package that cannot be found also gives false.
     */
    public static boolean fCrashrep(Context ctx_) {
        try {
            ApplicationInfo info = ctx_.getPackageManager().getApplicationInfo(
                    ctx_.getPackageName(), PackageManager.GET_META_DATA);
            return Boolean.TRUE.equals(info.metaData.get("fCrashrep"));

        } catch (PackageManager.NameNotFoundException e) {
            Log.e(U.class.getName(), "Could not get package info for version");
            return false;
        }
    }

    public void onCreate() {
        super.onCreate();

        instance = this;

        pluginSupport = new PluginSupport(this);

        // In mantu mode only the device API is set; no database, Rncx values or services are
        // created, and Actlunc routes straight to the mantu screen.
        if (Mantuman.fRunInMantuMode(getApplicationContext())) {
            Log.i("Mantu", "running in mantu mode");
            MobileDeviceAPI.setInstance(new AndroidMobilDeviceAPI(this));
            return;
        }

        CorstBoot.InitRids();

        // needed to show memory of application
        ActivityManager actsrvc =
                (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        Runtime runtime = Runtime.getRuntime();

        Errep errep = null;
        // Without the meta-data flag errep stays null and is handed as null to the device API.
        if (fCrashrep(this)) {
            errep = new Errep();
            errep.init(this);
            errep.setUrl(getAcraBackendURL());

            if(actsrvc != null) {
                errep.setCxvInCrashReport("memoryClass", "" + actsrvc.getMemoryClass());
                errep.setCxvInCrashReport("largeMemoryClass", "" + actsrvc.getLargeMemoryClass());
            }

            if(runtime != null) {
                // maxMemory is in bytes, and two divisions by 1024 give MiB, e.g. 268435456
                // becomes 256.
                errep.setCxvInCrashReport("Runtime.maxMemory", "" + runtime.maxMemory() / 1024 / 1024);
            }

            // Bugsnag is only used to pick up native crashes, which are then sent as ACRA reports
            initBugsnagForNativeCrash(errep);
        }

        if(actsrvc!=null){
            Log.i("MEM", "memoryClass "+actsrvc.getMemoryClass());
            Log.i("MEM", "largeMemoryClass "+actsrvc.getLargeMemoryClass());
        }else{
            Log.i("MEM", "actsrvc is null");
        }

        if(runtime!=null){
            Log.i("MEM", "maxMemory: " +runtime.maxMemory()/1024/1024);
        }else{
            Log.i("MEM", "runtime is null");
        }


        // The device API has to be installed before any of the MobileDeviceAPI.getInstance calls
        // below, the logger on the next lines included.
        AndroidMobilDeviceAPI api = new AndroidMobilDeviceAPI(this);
        api.setErrep(errep);
        MobileDeviceAPI.setInstance(api);
        MobileDeviceAPI.getInstance().getLogger(QuanoniaApplication.class).info("starting application");

        Tmrn.enable("Tmr show");

        // create notification channels
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            MobileDeviceAPI.getInstance().ntfsrvGet().createNotificationChannel(this);
        }

        // Values needing no database are recorded before the data layer starts, so crash reports
        // made during the rest of startup already carry them.
        initRncxNoDB();

        MobileDeviceAPI.getInstance().pattGet().init(this);

        // The flag from init is kept until the end of startup and passed to checkEvis.
        boolean fNewerDbSet = ((AndroidDal) MobileDeviceAPI.getInstance().dalGet()).init();

        ConfigurationService.createInstance();
        // Parman needs the UI connection, which is available only after AndroidDal.init.
        Parman.createInstance(MobileDeviceAPI.getInstance().dalGet().dbconUiGet());

        Parman.getInstance().unpairIfSup();

        // Remembered here and passed to Pushman.init further down.
        boolean fCreatedStage = MobileDeviceAPI.getInstance().updmanGet().fCheckIfNewVersion();

        // create communication service
        CommunicationService.createInstance();

        PhotoService.createInstance();

        // init simple RNCs
        initRncxDB(MobileDeviceAPI.getInstance().dalGet().dbconUiGet());

        MobileDeviceAPI.getInstance().dtcsGet().setStateFromConfig();

        // Created before the tasks below, which take Scheduler.getInstance; startWases is called
        // only after those tasks exist.
        Scheduler.createInstance();

        Sertman.createInstance();

        // sync mgmt
        SyncService.createIstance(MobileDeviceAPI.getInstance().dalGet().dbconSyncGet(), MobileDeviceAPI.getInstance().dalGet().dbconUiGet(), MobileDeviceAPI.getInstance().pattGet());
        Syc.createInstance();

        Parman.getInstance().processStart(this);

        MobileDeviceAPI.getInstance().mantumanGet().updateGempacks(this);

        LocationService.createInstances();

        Tracman.checkTrac("startup");

        DelayedSubmissionTask.createInstance(Scheduler.getInstance(), MobileDeviceAPI.getInstance().dalGet().dbconUiGet());

        AutoSyncTask.createInstance();

        // cancel old notifications
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears notifications left over from an earlier run of the process.
        notificationManager.cancelAll();

        // wake up the update manager
        MobileDeviceAPI.getInstance().updmanGet().wakeUp();

        // Pushman gets the configuration, the communication service and a fresh timer; init also
        // learns whether the version check created a stage.
        Pushman.createInstance(ConfigurationService.getInstance(), CommunicationService.getInstance(), MobileDeviceAPI.getInstance().createTimer());

        Pushman.instance().init(fCreatedStage);

        Scheduler.getInstance().startWases();

        UtlService.start(MobileDeviceAPI.getInstance().dalGet().dbconUtlGet(), MobileDeviceAPI.getInstance().dalGet().dbconUiGet(), MobileDeviceAPI.getInstance().pattGet());

        Ccr.start(this);

        PkgReceiver.start(this, MobileDeviceAPI.getInstance().updmanGet());

        ((AndroidDal)MobileDeviceAPI.getInstance().dalGet()).checkEvis(fNewerDbSet);
    }


    /**
     * Only called inside the crash-reporting branch, so errep is non-null here.
     */
    private void initBugsnagForNativeCrash(final Errep errep) {
        // dummy config
        Configuration bugsnagConfiguration = new Configuration("NO_API_KEY");
        // Bugsnag's uncaught-exception handler is turned off, so Java crashes stay with ACRA and
        // Bugsnag serves only native crashes.
        bugsnagConfiguration.setEnableExceptionHandler(false);
        // make sure bugsnag doesn't send the report
        bugsnagConfiguration.setEndpoint("http://127.0.0.1:1");
        bugsnagConfiguration.setLaunchCrashThresholdMs(0);

        // Takes over Bugsnag's delivery: each report is serialized to JSON and attached to an ACRA
        // report with the message "Native crash" under the custom key BUGSNAG_REPORT. If
        // serialization fails, the failure is reported and the ACRA report is still sent without
        // that key.
        ErrorReportApiClient bugsnagForNativeCrash = new ErrorReportApiClient() {
            @Override
            public void postReport(String s, Report report) {
                Log.i("QuanoniaApplication", "Sending ACRA report from Bugsnag native crash...");
                ErrorReporter.ReportBuilder reportBuilder = ACRA.getErrorReporter().reportBuilder();
                reportBuilder.message("Native crash");
                StringWriter stringWriter = new StringWriter();
                try {
                    JsonStream jsonStream = new JsonStream(stringWriter);
                    report.toStream(jsonStream);
                    reportBuilder.customData("BUGSNAG_REPORT", stringWriter.toString());
                } catch (Exception e) {
                    Log.e("QuanoniaApplication", "Error writing native crash json to string", e);
                    errep.reportNotARealCrash(e, "Cannot set BUGSNAG_REPORT custom data");
                }
                reportBuilder.send();
            }
        };

        try {
            // ErrorStore is not public: flush the stored reports through our client by reflection
            Class<?> errorStoreClazz = Class.forName("com.bugsnag.android.ErrorStore");
            Constructor<?> declaredConstructor = errorStoreClazz.getDeclaredConstructor(Configuration.class, Context.class);
            declaredConstructor.setAccessible(true);
            // The store is built with the same configuration, and flushOnLaunch is called with the
            // client above, so anything it delivers goes to ACRA instead of Bugsnag's endpoint.
            Object errorStoreInstance = declaredConstructor.newInstance(bugsnagConfiguration, this);

            Method flushOnLaunchMethod = errorStoreInstance.getClass().getDeclaredMethod("flushOnLaunch", ErrorReportApiClient.class);
            flushOnLaunchMethod.setAccessible(true);
            flushOnLaunchMethod.invoke(errorStoreInstance, bugsnagForNativeCrash);

            Bugsnag.init(this, bugsnagConfiguration);
            // Reports raised after init use the same client.
            Bugsnag.setErrorReportApiClient(bugsnagForNativeCrash);

        } catch (Exception e) {
            Log.e("QuanoniaApplication", "Cannot init bugsnag", e);
            // Any reflection or init failure is reported as a non-crash, and startup continues.
            errep.reportNotARealCrash(e, "Cannot init bugsnag");
        }
    }

    /**
     * Reads the crash backend urls from the acra_url.txt asset; the first line is split on whitespace.
     */
    public String[] getAcraBackendURL() {
        // Only the first line of the asset is read and split on runs of whitespace, e.g. "a  b"
        // gives ["a", "b"]. An IOException is printed and null is returned. Closing the stream in
        // finally also releases the asset behind the reader.
        Context context = getApplicationContext();
        InputStream in = null;
        BufferedReader reader;
        String[] ret = null;
        try {
            in = context.getAssets().open("acra_url.txt");
            reader = new BufferedReader(new InputStreamReader(in));
            String line = reader.readLine();
            ret = line.split("\\s+");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * Each value is looked up in its own try, so one failed lookup stores "<unknown>" and the
     * remaining values are still set.
     */
    private void initRncxDB(IDbcon dbcon) {
        try {
            Rncx.setCxv("Database version", Integer.toString(MobileDeviceAPI.getInstance().dalGet().verDbGet(dbcon)));
        } catch (Exception e) {
            Rncx.setCxv("Database version", "<unknown>");
        }

        try {
            Rncx.setCxv("Company", ConfigurationService.getInstance().stCompanyName());
        } catch (Throwable t) {
            Rncx.setCxv("Company", "<unknown>");
        }

        try {
            Rncx.setCxv("Server", CommunicationService.getInstance().stServiceUrlGet());
        } catch (Throwable t) {
            Rncx.setCxv("Server", "<unknown>");
        }

        try {
            Rncx.setCxv("Instid", MobileDeviceAPI.getInstance().getProduct().instidGet());
        } catch (Throwable t) {
            Rncx.setCxv("Instid", "<unknown>");
        }

        Aupdman.updateRncxRgveri();
    }

    /**
     * Same pattern as initRncxDB, for values that need only the device and product objects of the
     * device API.
     */
    private void initRncxNoDB() {
        try {
            Rncx.setCxv("Platform version", MobileDeviceAPI.getInstance().getDevice().getClientPlatformVersion());
        } catch (Exception e) {
            Rncx.setCxv("Platform version", "<unknown>");
        }

        try {
            Rncx.setCxv("Client version", MobileDeviceAPI.getInstance().getProduct().stVersionNameGet());
        } catch (Exception e) {
            Rncx.setCxv("Client version", "<unknown>");
        }

        try {
            Rncx.setCxv("Hardware ID", MobileDeviceAPI.getInstance().getDevice().getHardwareId());
        } catch (Throwable t) {
            Rncx.setCxv("Hardware ID", "<unknown>");
        }

    }

    /**
     * Returns null until onCreate has run.
     */
    public static QuanoniaApplication getInstance() {
        return instance;
    }
}
