/*
 * Binder interface with a single call, onFormClose, which delivers a Kfin result and a register
 * token. Stub reads incoming transactions and dispatches them to the implementation, Proxy writes
 * calls to a remote binder, and asInterface picks one of the two. The order Proxy writes arguments
 * in, with a presence int before the Kfin, must match the order onTransact reads them.
 */
package com.quanonia.android.fdx.client;

import android.os.IInterface;

public interface Fcb extends IInterface {
    public void onFormClose(Kfin kfin, String stRegisterToken) throws android.os.RemoteException;
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements Fcb {
        private static final java.lang.String DESCRIPTOR = "com.quanonia.android.fdx.client.Fcb";
        /** Construct the stub and attach it to the interface. */
        public Stub() {
            // Lets queryLocalInterface return this object to callers in the same process, so
            // asInterface can skip the Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * Cast an IBinder object into an Fcb interface,
         * generating a proxy if needed.
         */
        public static Fcb asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof Fcb))) {
                return ((Fcb) iin);
            }
            // A remote binder, or one with another descriptor, is wrapped in a Proxy that sends
            // parcels.
            return new Fcb.Stub.Proxy(obj);
        }
        @Override public android.os.IBinder asBinder() {
            return this;
        }
        @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
            case INTERFACE_TRANSACTION: {
                // Answers descriptor queries from callers checking which interface this binder
                // implements.
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_onFormClose: {
                // Checks the token Proxy wrote with writeInterfaceToken; a mismatch throws
                // SecurityException before any argument is read.
                data.enforceInterface(DESCRIPTOR);
                Kfin _arg0;
                // A leading 0 marks a null Kfin, so null survives the trip.
                if ((0 != data.readInt())) {
                    _arg0 = Kfin.CREATOR.createFromParcel(data);
                }
                else {
                    _arg0 = null;
                }
                java.lang.String _arg1;
                _arg1 = data.readString();
                this.onFormClose(_arg0, _arg1);
                // Lets the Proxy's readException return normally.
                reply.writeNoException();
                return true;
            }
            default: {
                return super.onTransact(code, data, reply, flags);
            }
            }
        }
        private static class Proxy implements Fcb {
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
            @Override public void onFormClose(Kfin kfin, String stRegisterToken) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((kfin != null)) {
                        _data.writeInt(1);
                        kfin.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    _data.writeString(stRegisterToken);
                    // Flags 0 makes the call synchronous, so it blocks until the other side
                    // replies.
                    mRemote.transact(Stub.TRANSACTION_onFormClose, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    // Recycling in finally puts both parcels back in the pool even when transact
                    // or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
        /**
         * Both sides must use the same code; the first user transaction code is taken.
         */
        static final int TRANSACTION_onFormClose = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }
}
