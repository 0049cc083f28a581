/*
 * Binder interface through which the host calls back into a plug-in: pairing and unpairing, a form
 * being opened, and the end of a sync. The plug-in implements Stub and registers it with
 * Mex.registerCallback, wrapped in McbBinderWrp; the host gets an Mcb back through asInterface,
 * which is the Stub itself in the same process and a Proxy otherwise. Proxy packs each call into a
 * Parcel with the interface token and its transaction code, and Stub.onTransact unpacks it in the
 * same order and calls the implementation.
 */
package com.quanonia.android.fdx.client;

import android.os.IInterface;

/**
 * Callbacks of a plug-in, registered through {@link Mex#registerCallback(McbBinderWrp)}.
 */
public interface Mcb extends IInterface {
    public void paired() throws android.os.RemoteException;
    public void unpaired() throws android.os.RemoteException;
    public void formOpened(FdxBinderWrp fdx, String formName) throws android.os.RemoteException;
    public void synced(boolean fSuccess) throws android.os.RemoteException;
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements Mcb {
        private static final java.lang.String DESCRIPTOR = "com.quanonia.android.fdx.client.Mcb";
        /** Construct the stub and attach it to the interface. */
        public Stub() {
            // attachInterface makes queryLocalInterface return this object for DESCRIPTOR, which
            // is how asInterface skips the proxy within one process.
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * Cast an IBinder object into an Mcb interface,
         * generating a proxy if needed.
         */
        public static Mcb asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface returns null for a binder from another process, so that case
            // falls through to a new Proxy.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof Mcb))) {
                return ((Mcb) iin);
            }
            return new Mcb.Stub.Proxy(obj);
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
            case TRANSACTION_paired: {
                // enforceInterface checks the token written by the proxy's writeInterfaceToken and
                // throws SecurityException when they differ.
                data.enforceInterface(DESCRIPTOR);
                this.paired();
                // writeNoException is the marker the proxy's readException expects when the call
                // returned normally.
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_unpaired: {
                data.enforceInterface(DESCRIPTOR);
                this.unpaired();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_formOpened: {
                data.enforceInterface(DESCRIPTOR);
                FdxBinderWrp _arg0;
                // A leading int marks whether a FdxBinderWrp follows: 1 then its parcel, 0 for
                // null, matching Proxy.formOpened.
                if ((0 != data.readInt())) {
                    _arg0 = FdxBinderWrp.CREATOR.createFromParcel(data);
                }
                else {
                    _arg0 = null;
                }
                java.lang.String _arg1;
                _arg1 = data.readString();
                this.formOpened(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_synced: {
                data.enforceInterface(DESCRIPTOR);
                boolean _arg0;
                // The boolean travels as an int; any nonzero value reads as true.
                _arg0 = (0 != data.readInt());
                this.synced(_arg0);
                reply.writeNoException();
                return true;
            }
            default: {
                // Codes not listed here go to Binder.onTransact, which handles the system codes
                // and returns false for the rest.
                return super.onTransact(code, data, reply, flags);
            }
            }
        }
        private static class Proxy implements Mcb {
            private android.os.IBinder mRemote;
            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }
            @Override public android.os.IBinder asBinder() {
                return mRemote;
            }
            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
            @Override public void paired() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make a two-way call: transact blocks until the other side's
                    // onTransact has run and filled _reply.
                    mRemote.transact(Stub.TRANSACTION_paired, _data, _reply, 0);
                    // readException rethrows an exception the other side wrote into the reply,
                    // otherwise it consumes the no-exception marker.
                    _reply.readException();
                }
                finally {
                    // Recycled in finally so both Parcels go back to the pool even when transact
                    // or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override public void unpaired() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_unpaired, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override public void formOpened(FdxBinderWrp fdx, String formName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the null marker the Stub reads before deciding whether to unparcel a
                    // FdxBinderWrp.
                    if ((fdx != null)) {
                        _data.writeInt(1);
                        fdx.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    _data.writeString(formName);
                    mRemote.transact(Stub.TRANSACTION_formOpened, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override public void synced(boolean fSuccess) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((fSuccess) ? (1) : (0)));
                    mRemote.transact(Stub.TRANSACTION_synced, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
        /**
         * The transaction codes are the wire contract between Proxy and Stub: both ends must use
         * the same number for each method, counted from FIRST_CALL_TRANSACTION in declaration
         * order.
         */
        static final int TRANSACTION_paired = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_unpaired = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_formOpened = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_synced = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    }
}
