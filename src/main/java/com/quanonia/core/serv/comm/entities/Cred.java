/*
 * Builds the immutable credentials sent in the SOAP header, pairing a user id and token with a
 * Kaut and a snapshot of device and product data. Only the static factories can create one, and
 * each factory picks the Kaut and what goes into tok. The private constructor reads the hardware
 * id, installed version JSON, flags, platform version and install id from MobileDeviceAPI at
 * creation. MobileDeviceAPI must therefore be ready first, and later changes on the device are not
 * reflected in an existing Cred.
 */
package com.quanonia.core.serv.comm.entities;

import com.quanonia.core.abstracts.IDevice;
import com.quanonia.core.abstracts.IProduct;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.tools.CryptoHelper;

/**
 * Credentials and device data sent in the SOAP header.
 */
public class Cred {
    public static final String HEADER_NODE_APPLICATION_RUNTIME_VERSION = "ApplicationRuntimeVersion";
    public static final String HEADER_NODE_CLIENT_VERSION = "ClientVersion";
    public static final String HEADER_NODE_CLIENT_PLATFORM = "ClientPlatform";
    public static final String HEADER_NODE_CLIENT_PLATFORM_VERSION = "ClientPlatformVersion";
    public static final String HEADER_NODE_COMMUNICATION_PROTOCOL_VERSION = "CommunicationProtocolVersion";


    public static final String HEADER_NODE_USERNAME = "Username";
    public static final String HEADER_NODE_PASSWDTOKEN = "PasswordToken";
    public static final String HEADER_NODE_HARDWARE_ID = "HardwareId";
    public static final String HEADER_NODE_APPLICATION_FGPMK = "FGpmk";
    public static final String HEADER_NODE_APPLICATION_FDEMOREG = "FDemoreg";
    public static final String HEADER_APP_INSTID = "Instid";


    public static final String MOBILEENGINE_HEADER_ROOT = "SoapHeaderME";

    /**
     * Leaves both uid and tok null and uses Kaut.me.
     */
    public static Cred creadNoUser() {
        return new Cred(null, null, Kaut.me);
    }

    public static Cred credFromUidMobtok(String uid, String mobtok) {
        return new Cred(uid, mobtok, Kaut.fed);
    }


    public static Cred credFromUidGoogleIdToken(String uid, String idTokenJwt) {
        return new Cred(uid, idTokenJwt, Kaut.google);
    }

    public static Cred credFromUidPwdtok(String uid, String pwdtok) {
        return new Cred(uid, pwdtok, Kaut.me);
    }

    /**
     * Stores a hash instead of the password: tok is CryptoHelper.createSHA1String of uid followed
     * by pwd, so uid "ann" with pwd "x" hashes "annx".
     */
    public static Cred credFromUidPwd(String uid, String pwd) {
        return new Cred(uid, CryptoHelper.createSHA1String(uid + pwd), Kaut.me);
    }

    public final Kaut kaut;
    public final String uid;
    public final String tok;

    public final String hardwareId;
    public final String jsonRgveri;
    public final boolean fGpmk;
    public final boolean fDemoreg;
    public final String clientPlatformVersion;
    public final String instid;

    /**
     * The utup argument becomes tok unchanged; any hashing is done by the calling factory.
     */
    private Cred(String uid, String utup, Kaut kaut) {
        this.uid = uid;
        this.tok = utup;
        this.kaut = kaut;


        // The device and product values are read once here and kept for the life of the Cred.
        IDevice device = MobileDeviceAPI.getInstance().getDevice();
        hardwareId = device.getHardwareId();

        IProduct product = MobileDeviceAPI.getInstance().getProduct();
        jsonRgveri = product.jsonRgveriInstalledCurrent();

        fGpmk = product.fGpmk();
        fDemoreg = MobileDeviceAPI.getInstance().fDemoreg();
        clientPlatformVersion = device.getClientPlatformVersion();
        instid = product.instidGet();
    }

}
