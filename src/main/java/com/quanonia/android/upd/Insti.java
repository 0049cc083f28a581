/*
 * Describes one installable app package parsed with Gson from a JSON list. Each entry holds a Veri
 * with package name and version code, a friendly name, a file name and a hash. Static helpers
 * parse the list, find an entry by package name and collect the Veri objects. Instance methods
 * compare an entry with what the package manager reports as installed.
 */
package com.quanonia.android.upd;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanonia.android.fdx.client.Veri;
import com.quanonia.android.mobildeviceapi.AndroidMobilDeviceAPI;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

// POJO
public class Insti {
    public Veri Veri;

    // app
    public String NFriendly;
    public String Filn;

    // security
    public String Shash;

    public static List<Insti> rginstiFromJson(String ust) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<Insti>>() {
        }.getType();
        return gson.fromJson(ust, type);
    }

    public static Insti oinstiFromPkgn(List<Insti> rgxins, String pkgn) {
        for (Insti ins : rgxins) {
            // Returns the first entry whose package name matches, or null when none does.
            if (ins.Veri.Pkgn.equals(pkgn)) {
                return ins;
            }
        }
        return null;
    }

    public static List<Veri> rgveriFromRginsti(List<Insti> rgins) {
        ArrayList<Veri> rgveri = new ArrayList<>();
        for (Insti ins: rgins) {
            rgveri.add(ins.Veri);
        }
        return rgveri;
    }

    public boolean fUpToDate() {
        // only Verc
        PackageInfo packageInfo;

        packageInfo = opackageInfo();

        // An app that is not installed counts as out of date. Otherwise the installed code must
        // equal Verc, unless fPlay holds (Filn is null), where a higher installed code also
        // passes: installed 12 against Verc 10 is up to date only when Filn is null.
        return packageInfo != null && (packageInfo.versionCode == Veri.Verc || fPlay() && packageInfo.versionCode >= Veri.Verc);
    }

    public boolean fPlay() {
        return Filn == null;
    }

    public PackageInfo opackageInfo() {
        try {
            return AndroidMobilDeviceAPI.getInstance().getMainContext().getPackageManager().getPackageInfo(Veri.Pkgn, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed yields null rather than an exception.
            return null;
        }
    }
}
