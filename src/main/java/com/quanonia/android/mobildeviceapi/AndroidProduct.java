/*
 * Supplies the app's identity facts: display name, version name and code read once from the
 * package manager, storage paths, a persistent installation id, and version info for a configured
 * list of packages. The constructor resolves the version data eagerly. The paths and package
 * lookups go through the main context of the device API singleton on each call. The installation
 * id is cached in a field after it is first read or created, and is kept in a file beside the
 * attachments, so it survives restarts.
 */
package com.quanonia.android.mobildeviceapi;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanonia.android.QuanoniaApplication;
import com.quanonia.android.R;
import com.quanonia.android.fdx.client.Veri;
import com.quanonia.core.abstracts.IProduct;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.config.ConfigurationService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("FieldCanBeLocal")
public class AndroidProduct implements IProduct {
    private String appName;
    private int verc;
    private String stVersion;
    /**
     * True when the installed version name ended with GPMK_SUFFIX; stVersionNameGet uses it to put
     * the suffix back.
     */
    private boolean fGpmk;
    /**
     * Cached installation id; null until instidGet has read or created it.
     */
    private String oinstid = null;
    public static final String filnInstid = ".instid";
    public static final String GPMK_SUFFIX = " play";

    public AndroidProduct(Context context) {
        setStVersionFromContext(context);

        appName = context.getString(R.string.app_name);
    }

    @Override
    public String stAppName() {
        return appName;
    }

    @Override
    public String apverGet() {
        return stVersion;
    }

    @Override
    public int vercGet() {
        return verc;
    }

    @Override
    public String stVersionNameGet() {
        // Puts back the suffix stripped at construction and adds a debug tag; for example, a
        // stored "1.2.3" with the flag set, in debug mode, gives "1.2.3 play DEBUG".
        return stVersion + (fGpmk() ? GPMK_SUFFIX : "") + (MobileDeviceAPI.getInstance().isDebugMode() ? " DEBUG" : "");
    }

    private void setStVersionFromContext(Context context) {
        String stVersion;
        try {
            String pkgn = QuanoniaApplication.getInstance().getPackageName();
            PackageInfo pinf = context.getPackageManager().getPackageInfo(pkgn, 0);
            stVersion = pinf.versionName;
            // A version name such as "1.2.3 play" sets the flag, and the next step cuts it to
            // "1.2.3".
            fGpmk = stVersion.endsWith(GPMK_SUFFIX);
            if (fGpmk)
                stVersion = stVersion.substring(0, stVersion.length() - GPMK_SUFFIX.length());

            verc = pinf.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // verc keeps its default of 0 here, because only the try block assigns it.
            Log.e(AndroidProduct.this.getClass().getName(), "Could not get package info for version");
            stVersion = "0.0.0.0";

            fGpmk = false;
        }

        this.stVersion = stVersion;
    }

    @Override
    public String getAttachmentPath() {
        // Context.getFilesDir(): " Note: this does not verify the returned directory actually exists"
        // The path is used for attachment up/download.

        Context context = ((AndroidMobilDeviceAPI) MobileDeviceAPI.getInstance()).getMainContext();
        // The trailing slash lets callers append a file name directly, as instidGet does.
        String stPath = context.getFilesDir().getAbsolutePath() + "/";
        return stPath;
    }

    @Override
    public String getDBPath() {
        Context context = ((AndroidMobilDeviceAPI) MobileDeviceAPI.getInstance()).getMainContext();
        final String dbName = "AnyFileName";
        // The database name is only used to find the databases directory; that file need not
        // exist.
        String stPath = context.getDatabasePath(dbName).getParentFile().getAbsolutePath() + "/";
        return stPath;
    }

    @Override
    public String instidGet() {

        File file;
        // The file is read or created only on the first call; later calls return the cached value
        // without touching the file.
        if (null == oinstid) {
            file = new File(getAttachmentPath() + filnInstid);
            try {
                // On first run the id is taken from configuration when present, otherwise a new
                // GUID is generated, and then it is persisted.
                if (!file.exists()) {
                    PrintWriter pw = null;
                    try {
                        String stFromCfg = ConfigurationService.getInstance().getValueOrDefault("App.Instid", String.class, null);

                        String stInstid;
                        if (null == stFromCfg) {
                            stInstid = MobileDeviceAPI.getInstance().newGUID();
                        } else {
                            // Move an instid kept in the configuration into the file ".instid".
                            stInstid = stFromCfg;
                        }

                        pw = new PrintWriter(file);
                        pw.append(stInstid);
                        // PrintWriter swallows IOExceptions, so its error flag is checked; on
                        // failure the partial file is removed so that the next call starts over.
                        if (pw.checkError()) {
                            file.delete();
                            throw new IOException("Could not write " + filnInstid);
                        }
                        // The configuration entry is cleared only after the file write has
                        // succeeded, so a failed write keeps the id available for a retry.
                        if (null != stFromCfg)
                            ConfigurationService.getInstance().setValue("App.Instid", null);
                        oinstid = stInstid;
                    } finally {
                        if (null != pw)
                            pw.close();
                    }
                } else {
                    BufferedReader br = null;
                    try {
                        br = new BufferedReader(new FileReader(file));
                        // Only the first line is used; an empty file yields null, which leaves the
                        // cache unset, so the next call reads the file again.
                        oinstid = br.readLine();
                    } finally {
                        if (br != null) {
                            br.close();
                        }
                    }
                }
            } catch (IOException e) {
                // File errors are rethrown unchecked because this method declares no checked
                // exceptions.
                throw new RuntimeException("Error getting instid.", e);
            }
        }
        return oinstid;
    }

    @Override
    public boolean fGpmk() {
        return fGpmk;
    }

    private List<String> rgpkgnFromConstantGet(String jsonKey) {
        final String stRgpkgnFromJson;
        final String pkgnMyApp = QuanoniaApplication.getInstance().getPackageName();
        // The configuration value is read as a JSON array of package names; for example,
        // ["a.b","c.d"] gives a two-element list.
        stRgpkgnFromJson = ConfigurationService.getInstance().getValueOrDefault(jsonKey, String.class, null);

        List<String> hlpkgn;
        if (null == stRgpkgnFromJson)
            hlpkgn = Collections.singletonList(pkgnMyApp);
        else {
            Gson gson = new Gson();
            Type type = new TypeToken<List<String>>(){}.getType();
            hlpkgn = gson.fromJson(stRgpkgnFromJson, type);
        }
        return hlpkgn;
    }

    private List<Veri> rgveriCurrent(String jsonKey) {
        List<String> rgpkgn = rgpkgnFromConstantGet(jsonKey);

        List<Veri> rgveriResult = new ArrayList<>();
        for (String pkgn : rgpkgn) {
            PackageInfo pkgi = packageinfoForPkgn(pkgn);
            // Packages that are not installed yield null and are left out, so the result can be
            // shorter than the configured list.
            if (null != pkgi)
                rgveriResult.add(new Veri(pkgn, pkgi.versionName, pkgi.versionCode));
        }
        return rgveriResult;
    }

    @Override
    public PackageInfo packageinfoForPkgn(String pkgn) {
        AndroidMobilDeviceAPI adeviceapi = AndroidMobilDeviceAPI.getInstance();
        Context context = adeviceapi.getMainContext();
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getPackageInfo(pkgn, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is reported as null rather than as an exception, so callers must
            // check for it.
            return null;
        }
    }

    @Override
    public List<Veri> rgveriInstalledCurrent() {
        return rgveriCurrent("JSON_RGPKGN_INSTALLED");
    }

    @Override
    public List<String> rgpkgnInstalled() {
        return rgpkgnFromConstantGet("JSON_RGPKGN_INSTALLED");
    }

    @Override
    public String jsonRgveriInstalledCurrent() {
        // Gson serializes the list as a JSON array, one element per installed package found.
        return new Gson().toJson(rgveriInstalledCurrent());
    }
}
