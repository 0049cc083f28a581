/*
 * Carries the host's crash report sender settings across a binder call as a Parcelable. The host
 * builds one, Mex.getAcraConfig parcels it field by field, and the plug-in side rebuilds it
 * through CREATOR and then calls update to copy the sender settings into its own
 * ACRAConfiguration. Only the six sender fields reach update; crashReportsEnabled and
 * packagesInstalled are public and read directly by the receiver.
 */
package com.quanonia.android.fdx.client;

import android.os.Parcel;
import android.os.Parcelable;

import org.acra.ACRAConfiguration;
import org.acra.sender.HttpSender;

/**
 * The host's crash report settings, handed to plug-ins so their reports go to the same place.
 */
public class MEAcraConfig implements Parcelable {
    public final boolean crashReportsEnabled;
    public final Veri[] packagesInstalled;
    private final String httpMethod;
    private final String reportType;
    private final String formUri;
    private final String formUriBasicAuthLogin;
    private final String formUriBasicAuthPassword;
    private final boolean disableSSLCertValidation;

    public MEAcraConfig(boolean crashReportsEnabled, Veri[] packagesInstalled, String httpMethod, String reportType, String formUri,
                        String formUriBasicAuthLogin, String formUriBasicAuthPassword, boolean disableSSLCertValidation) {
        this.crashReportsEnabled = crashReportsEnabled;
        this.packagesInstalled = packagesInstalled;
        this.httpMethod = httpMethod;
        this.reportType = reportType;
        this.formUri = formUri;
        this.formUriBasicAuthLogin = formUriBasicAuthLogin;
        this.formUriBasicAuthPassword = formUriBasicAuthPassword;
        this.disableSSLCertValidation = disableSSLCertValidation;
    }

    /**
     * Sets the report sender of config (method, type, url, login) to the host's.
     */
    public void update(ACRAConfiguration config) {
        // valueOf needs the exact name of an enum constant: a name the HttpSender enum lacks
        // throws IllegalArgumentException and null throws NullPointerException. If reportType
        // fails on the next line, the config keeps the method already set here.
        config.setHttpMethod(HttpSender.Method.valueOf(httpMethod));
        config.setReportType(HttpSender.Type.valueOf(reportType));
        config.setFormUri(formUri);
        config.setFormUriBasicAuthLogin(formUriBasicAuthLogin);
        config.setFormUriBasicAuthPassword(formUriBasicAuthPassword);
        config.setDisableSSLCertValidation(disableSSLCertValidation);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order here is the read order in createFromParcel; adding or moving a field
        // needs the same change on both sides, or every later field is read from the wrong bytes.
        parcel.writeInt(crashReportsEnabled ? 1 : 0);
        parcel.writeTypedArray(packagesInstalled, flags);
        parcel.writeString(httpMethod);
        parcel.writeString(reportType);
        parcel.writeString(formUri);
        parcel.writeString(formUriBasicAuthLogin);
        parcel.writeString(formUriBasicAuthPassword);
        parcel.writeInt(disableSSLCertValidation ? 1 : 0);
    }

    public static final Creator<MEAcraConfig> CREATOR = new Creator<MEAcraConfig>() {
        public MEAcraConfig createFromParcel(Parcel in) {
            // Java evaluates the arguments left to right, so the reads follow the constructor's
            // parameter order, which matches the order in writeToParcel.
            return new MEAcraConfig(in.readInt() != 0, in.createTypedArray(Veri.CREATOR), in.readString(), in.readString(),
                    in.readString(), in.readString(), in.readString(), in.readInt() != 0);
        }

        public MEAcraConfig[] newArray(int size) {
            return new MEAcraConfig[size];
        }
    };
}
