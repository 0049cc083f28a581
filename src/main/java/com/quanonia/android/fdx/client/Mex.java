/*
 * Binder interface that plug-ins call on the host: open a form by name, start a sync, register
 * their Mcb callbacks, and read the form list, crash report settings, user, server, app version
 * and instid. A plug-in turns the host's binder into a Mex with asInterface, as
 * MexServiceConnection does, and each call goes through Proxy, which writes the token and
 * arguments, transacts with the method's code and reads the reply. On the host, Stub.onTransact
 * reads the same values in the same order, calls the implementation and writes the result after
 * the no-exception marker.
 */
package com.quanonia.android.fdx.client;

import android.os.IInterface;

/**
 * App-level plug-in API, served by AnbService (the host's MexBinder).
 */
public interface Mex extends IInterface {
    public OpenFormResult openForm(String formName) throws android.os.RemoteException;
    public void sync() throws android.os.RemoteException;
    public void registerCallback(McbBinderWrp mcb) throws android.os.RemoteException;
    public String[] getForms() throws android.os.RemoteException;
    public MEAcraConfig getAcraConfig() throws android.os.RemoteException;
    public String getUsername() throws android.os.RemoteException;
    public String getUserFriendlyName() throws android.os.RemoteException;
    public String getServerURL() throws android.os.RemoteException;
    public String getAppVersion() throws android.os.RemoteException;
    public String getInstid() throws android.os.RemoteException;
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements Mex {
        /**
         * DESCRIPTOR is the interface token written by every proxy call and checked by every stub
         * case; both ends must carry the same string.
         */
        private static final java.lang.String DESCRIPTOR = "com.quanonia.android.fdx.client.Mex";
        /** Construct the stub and attach it to the interface. */
        public Stub() {
            // Lets queryLocalInterface hand back this object, so a caller in the host's own
            // process talks to it directly without parceling.
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * Cast an IBinder object into a Mex interface,
         * generating a proxy if needed.
         */
        public static Mex asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local object that is not a Mex under the same descriptor is not cast; the binder
            // is wrapped in a Proxy instead.
            if (((iin != null) && (iin instanceof Mex))) {
                return ((Mex) iin);
            }
            return new Mex.Stub.Proxy(obj);
        }
        @Override public android.os.IBinder asBinder() {
            return this;
        }
        @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_openForm: {
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _arg0;
                _arg0 = data.readString();
                // An exception thrown by the implementation skips writeNoException; Binder writes
                // it into the reply instead and the Proxy's readException rethrows it, which is
                // how MexException reaches the plug-in.
                OpenFormResult _result = this.openForm(_arg0);
                reply.writeNoException();
                // The result is preceded by a presence marker, 1 then the enum's name, 0 for null;
                // Proxy.openForm reads it the same way.
                if ((_result != null)) {
                    reply.writeInt(1);
                    // PARCELABLE_WRITE_RETURN_VALUE marks the object as a return value;
                    // OpenFormResult.writeToParcel ignores the flags and writes only its name.
                    _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                }
                else {
                    reply.writeInt(0);
                }
                return true;
            }
            // sync takes no arguments and returns nothing; the reply carries only the exception
            // marker.
            case TRANSACTION_sync: {
                data.enforceInterface(DESCRIPTOR);
                this.sync();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_registerCallback: {
                data.enforceInterface(DESCRIPTOR);
                McbBinderWrp _arg0;
                // registerCallback receives null when the plug-in passed null; the marker int
                // decides whether McbBinderWrp.CREATOR reads a binder.
                if ((0 != data.readInt())) {
                    _arg0 = McbBinderWrp.CREATOR.createFromParcel(data);
                }
                else {
                    _arg0 = null;
                }
                this.registerCallback(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getForms: {
                data.enforceInterface(DESCRIPTOR);
                java.lang.String[] _result = this.getForms();
                reply.writeNoException();
                // writeStringArray writes a null array as length -1, which the proxy's
                // createStringArray reads back as null, so null and an empty array stay distinct.
                reply.writeStringArray(_result);
                return true;
            }
            case TRANSACTION_getAcraConfig: {
                data.enforceInterface(DESCRIPTOR);
                MEAcraConfig _result = this.getAcraConfig();
                reply.writeNoException();
                if ((_result != null)) {
                    reply.writeInt(1);
                    // MEAcraConfig.writeToParcel ignores the flags; its fields follow the marker
                    // in the order its CREATOR reads them.
                    _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                }
                else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_getUsername: {
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _result = this.getUsername();
                reply.writeNoException();
                // writeString carries null as well, so a null name reaches the caller as null.
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_getUserFriendlyName: {
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _result = this.getUserFriendlyName();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_getServerURL: {
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _result = this.getServerURL();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_getAppVersion: {
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _result = this.getAppVersion();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_getInstid: {
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _result = this.getInstid();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            default: {
                // Codes outside this table are left to Binder.onTransact.
                return super.onTransact(code, data, reply, flags);
            }
            }
        }
        private static class Proxy implements Mex {
            /**
             * The host's binder; every call transacts on it.
             */
            private android.os.IBinder mRemote;
            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }
            @Override public android.os.IBinder asBinder() {
                return mRemote;
            }
            /**
             * The token this proxy writes; it is not part of the Mex interface.
             */
            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
            @Override public OpenFormResult openForm(String formName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                OpenFormResult _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // formName may be null; writeString carries it and the stub's readString
                    // returns null.
                    _data.writeString(formName);
                    // Blocks until the host has run openForm and written the reply; a dead host
                    // process surfaces here as a RemoteException (DeadObjectException).
                    mRemote.transact(Stub.TRANSACTION_openForm, _data, _reply, 0);
                    _reply.readException();
                    // Reads the presence marker written by the stub: nonzero means an
                    // OpenFormResult follows, rebuilt by valueOf from its name.
                    if ((0 != _reply.readInt())) {
                        _result = OpenFormResult.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                }
                finally {
                    // Both Parcels are recycled even when the transact fails; an exception skips
                    // the return, so _result is only returned after the try completed.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            @Override public void sync() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_sync, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override public void registerCallback(McbBinderWrp mcb) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes 1 and the wrapper's binder, or 0 for null, matching the stub's read
                    // before McbBinderWrp.CREATOR.
                    if ((mcb != null)) {
                        _data.writeInt(1);
                        mcb.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override public java.lang.String[] getForms() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getForms, _data, _reply, 0);
                    _reply.readException();
                    // createStringArray returns null when the host wrote a null array.
                    _result = _reply.createStringArray();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            @Override public MEAcraConfig getAcraConfig() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                MEAcraConfig _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getAcraConfig, _data, _reply, 0);
                    _reply.readException();
                    // 0 means the host returned null; the proxy then returns null rather than an
                    // empty config.
                    if ((0 != _reply.readInt())) {
                        _result = MEAcraConfig.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            @Override public java.lang.String getUsername() throws android.os.RemoteException {
                // The five string getters differ only in their code, so each delegates to stCall.
                return stCall(Stub.TRANSACTION_getUsername);
            }
            @Override public java.lang.String getUserFriendlyName() throws android.os.RemoteException {
                return stCall(Stub.TRANSACTION_getUserFriendlyName);
            }
            @Override public java.lang.String getServerURL() throws android.os.RemoteException {
                return stCall(Stub.TRANSACTION_getServerURL);
            }
            @Override public java.lang.String getAppVersion() throws android.os.RemoteException {
                return stCall(Stub.TRANSACTION_getAppVersion);
            }
            @Override public java.lang.String getInstid() throws android.os.RemoteException {
                return stCall(Stub.TRANSACTION_getInstid);
            }
            /** A call without arguments that returns one string. */
            private java.lang.String stCall(int code) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // code selects which host getter runs; it must be one of the string-returning
                    // TRANSACTION_ constants, since the reply is read as one string.
                    mRemote.transact(code, _data, _reply, 0);
                    _reply.readException();
                    // The string follows the exception marker, in the order the stub wrote them.
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
        /**
         * Each method's code is FIRST_CALL_TRANSACTION plus its position in the interface; Proxy
         * and Stub switch on the same constants, so renumbering one side breaks every call that
         * follows.
         */
        static final int TRANSACTION_openForm = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_sync = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_registerCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getForms = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getAcraConfig = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_getUsername = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_getUserFriendlyName = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_getServerURL = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_getAppVersion = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_getInstid = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
    }
}
