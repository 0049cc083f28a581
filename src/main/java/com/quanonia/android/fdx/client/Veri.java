package com.quanonia.android.fdx.client;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Package version info: package name, version name and version code.
 */
public class Veri implements Parcelable {
    public String Pkgn;
    public String Vern;
    public int Verc;

    public Veri(String packageName, String Vern, int Verc) {
        this.Pkgn = packageName;
        this.Vern = Vern;
        this.Verc = Verc;
    }

    /**
     * @param rgveriShould expected package versions
     * @param rgveriInstalled package versions on the device
     * @return true if both lists have the same size and every expected package is installed with the same or a lower version code
     */
    public static boolean rguptodate(List<Veri> rgveriShould, List<Veri> rgveriInstalled){
        if(rgveriShould.size()!=rgveriInstalled.size())
            return false;
        Map<String, Veri> packageVersions = new HashMap<String, Veri>();
        for (Veri veri : rgveriInstalled) {
            packageVersions.put(veri.Pkgn,veri);
        }
        for (Veri veri : rgveriShould) {
            Veri veriInstalled = packageVersions.get(veri.Pkgn);
            if(veriInstalled == null || veriInstalled.Verc > veri.Verc)//not installed, or installed version code is higher
                return false;
        }
        return true;
    }

    /**
     * @param rgveriShould expected package versions
     * @param rgveriInstalled package versions on the device
     * @return true if both lists have the same size and every expected package is installed with exactly the same version code
     */
    public static boolean rgequal(List<Veri> rgveriShould, List<Veri> rgveriInstalled){
        if(rgveriShould.size()!=rgveriInstalled.size())
            return false;
        Map<String, Veri> packageVersions = new HashMap<String, Veri>();
        for (Veri veri : rgveriInstalled) {
            packageVersions.put(veri.Pkgn,veri);
        }
        for (Veri veri : rgveriShould) {
            Veri veriInstalled = packageVersions.get(veri.Pkgn);
            if(veriInstalled == null || veriInstalled.Verc != veri.Verc)
                return false;
        }
        return true;
    }


    public static List<Veri> rgveriFromJson(String veriJson) {
        return new Gson().fromJson(veriJson,new TypeToken<List<Veri>>(){}.getType());
    }

    public static Veri veriPackageFromRgveri(List<Veri> rgveri, String packageName) {
        for (Veri veri : rgveri) {
            if (packageName.equals(veri.Pkgn))
                return veri;
        }
        throw new RuntimeException("No veriMk in Rgveri");
    }

    public static List<String> rgpkgnFromRgveri(List<Veri> rgveri){
        List<String> resu = new ArrayList<>();
        for (Veri veri : rgveri) {
            resu.add(veri.Pkgn);
        }
        return resu;
    }

    public static String tstoFromRgveri(List<Veri> rgveri){
        StringBuilder st = new StringBuilder();
        for (Veri veri : rgveri) {
            st.append(veri.Pkgn).append("(").append(veri.Vern).append(", ").append(veri.Verc).append(") | ");
        }
        return st.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(Pkgn);
        parcel.writeString(Vern);
        parcel.writeInt(Verc);
    }


    public static final Creator<Veri> CREATOR
            = new Creator<Veri>() {
        public Veri createFromParcel(Parcel in) {
            return new Veri(in.readString(), in.readString(), in.readInt());
        }

        public Veri[] newArray(int size) {
            return new Veri[size];
        }
    };
}
