/*
 * Defines a Binder IPC contract for exchanging strings, string arrays, byte chunks and Parcelable
 * results with a service that may run in another process, together with both ends of the
 * transport. A caller gets an FdxRemote from Stub.asInterface. In the same process this is the
 * implementing object itself; otherwise it is a Proxy that packs each call's arguments into a
 * Parcel behind the interface token, sends it under a fixed transaction code and unpacks the
 * reply. On the serving side, Stub.onTransact switches on that code, checks the token, reads the
 * arguments in the same order, calls the abstract method a subclass supplies, and writes a
 * no-exception marker followed by the result. Proxy and onTransact must therefore agree field by
 * field on order and type for every code, and each optional Parcelable travels behind an int flag:
 * 1 when present, 0 for null.
 */
package com.quanonia.android.fdx.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Extends IInterface so any implementation can hand out its Binder through asBinder; the nested
 * Stub and Proxy provide the two ends of the transport for every method declared below.
 */
public interface FdxRemote extends IInterface {

    /**
     * Abstract server-side base: a serving class subclasses it and implements the FdxRemote
     * methods, and the instance itself is the Binder that remote callers reach.
     */
    abstract class Stub extends Binder implements FdxRemote {

        /**
         * Transaction codes are consecutive offsets from IBinder.FIRST_CALL_TRANSACTION, so
         * getChildren is FIRST_CALL_TRANSACTION + 0 and removeAllImages is FIRST_CALL_TRANSACTION
         * + 25. Proxy and onTransact both use these constants, so each code maps to one method on
         * both sides; a peer process holding a different numbering would dispatch calls to the
         * wrong method. Codes below FIRST_CALL_TRANSACTION are reserved by the platform.
         */
        static final int TRANSACTION_getChildren = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getPlids = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getPlidValue = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getValue = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_setValue = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_addRow = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_removeRow = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getMetaFromNpth = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getAllMetaFromNpth = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getImageChunk = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_startAddImage = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_appendImageChunk = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_endAddImage = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_cancelAddImage = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_getTablePlids = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_getTablePlidValue = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_getKey = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_discard = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_submit = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_query = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_getControlType = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_registerCallbackWithToken = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_discardConfirm = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_removeImage = IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_removeAllImages= IBinder.FIRST_CALL_TRANSACTION + 25;

        /**
         * Interface token that every Proxy call writes first and enforceInterface checks on
         * arrival; it is also the key the constructor registers for queryLocalInterface, so all
         * three uses depend on this exact string.
         */
        private static final String DESCRIPTOR = "com.quanonia.android.fdx.client.FdxRemote";

        public Stub() {
            // attachInterface stores this object with the descriptor inside the Binder, which lets
            // queryLocalInterface on this same Binder return it directly instead of routing
            // through a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder; otherwise yields the local implementation when the
         * binder lives in this process, and a new Proxy wrapping the binder when it belongs to
         * another process.
         */
        public static FdxRemote asInterface(IBinder inBinder) {
            if (inBinder == null) {
                return null;
            }

            // queryLocalInterface returns the object registered by attachInterface only for a
            // local Binder with a matching descriptor; for a remote handle it yields null, which
            // fails the instanceof test and selects the Proxy.
            IInterface inInterface = inBinder.queryLocalInterface(DESCRIPTOR);
            return inInterface instanceof FdxRemote ? (FdxRemote) inInterface : new Proxy(inBinder);
        }

        /**
         * The Stub is itself the Binder, so it returns this; Proxy instead returns the remote
         * handle it wraps.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Runs on a Binder thread of the serving process for each incoming call. Each case follows
         * the same steps: verify the token, read arguments in the order the Proxy wrote them, call
         * the subclass implementation, write the no-exception marker, then write the result.
         * Returning true tells the Binder the code was handled. If the implementation throws, the
         * marker and result writes for that call are skipped.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Platform-defined code asking which interface this Binder implements; the request
                // carries no interface token, so none is enforced.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;

                case TRANSACTION_getChildren: {
                    // enforceInterface reads the token the Proxy wrote first and throws
                    // SecurityException if it differs from DESCRIPTOR; reading it also moves the
                    // parcel position past the token so the argument reads start at the right
                    // place.
                    data.enforceInterface(DESCRIPTOR);
                    String[] result = getChildren(data.readString());
                    reply.writeNoException();
                    // writeStringArray accepts a null result by writing a -1 length, which
                    // createStringArray on the Proxy side turns back into null.
                    reply.writeStringArray(result);
                    return true;
                }

                case TRANSACTION_getPlids: {
                    data.enforceInterface(DESCRIPTOR);
                    String[] result = getPlids(data.readString());
                    reply.writeNoException();
                    reply.writeStringArray(result);
                    return true;
                }

                case TRANSACTION_getPlidValue: {
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates method arguments left to right, so the first readString fills
                    // the first parameter and the second fills the next, matching
                    // Proxy.getPlidValue writing plid and then the second string.
                    String value = getPlidValue(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeString(value);
                    return true;
                }

                case TRANSACTION_getValue: {
                    data.enforceInterface(DESCRIPTOR);
                    String value = getValue(data.readString());
                    reply.writeNoException();
                    reply.writeString(value);
                    return true;
                }

                case TRANSACTION_setValue: {
                    data.enforceInterface(DESCRIPTOR);
                    setValue(data.readString(), data.readString());
                    // No result follows the marker; Proxy.setValue reads only the exception
                    // header.
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_addRow: {
                    data.enforceInterface(DESCRIPTOR);
                    // The returned string is written after the marker and read back as the return
                    // value of Proxy.addRow.
                    String plid = addRow(data.readString());
                    reply.writeNoException();
                    reply.writeString(plid);
                    return true;
                }

                case TRANSACTION_removeRow: {
                    data.enforceInterface(DESCRIPTOR);
                    removeRow(data.readString());
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_getMetaFromNpth: {
                    data.enforceInterface(DESCRIPTOR);
                    // The three strings are passed positionally in the order Proxy.getMetaFromNpth
                    // writes them (plid, meta, nPath); only position carries meaning on the wire,
                    // so a change of order has to be made in both places together.
                    String result = getMetaFromNpth(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }

                case TRANSACTION_getAllMetaFromNpth: {
                    data.enforceInterface(DESCRIPTOR);
                    // Two strings in, a string array out, decoded by createStringArray on the
                    // Proxy side.
                    String[] result = getAllMetaFromNpth(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeStringArray(result);
                    return true;
                }

                case TRANSACTION_getImageChunk: {
                    data.enforceInterface(DESCRIPTOR);
                    // One string and three ints are read in the order Proxy.getImageChunk writes
                    // them: plid, id, offset, length. For example, a call with id 2, offset 4096
                    // and length 4096 arrives as those three ints in that order, asking the
                    // implementation for 4096 bytes starting at byte 4096 of that image.
                    byte[] bytes = getImageChunk(data.readString(), data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    // writeByteArray writes a length prefix followed by the bytes, or a -1 length
                    // for null, which createByteArray in the Proxy reverses.
                    reply.writeByteArray(bytes);
                    return true;
                }

                case TRANSACTION_startAddImage: {
                    data.enforceInterface(DESCRIPTOR);
                    // The returned session string is sent back as is; the Proxy hands it to the
                    // caller for the later append, end or cancel calls.
                    String result = startAddImage(data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }

                case TRANSACTION_appendImageChunk: {
                    data.enforceInterface(DESCRIPTOR);
                    // createByteArray allocates a new array from the length prefix written by
                    // Proxy.appendImageChunk; a null buffer sent by the caller arrives here as
                    // null.
                    appendImageChunk(data.readString(), data.createByteArray());
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_endAddImage: {
                    data.enforceInterface(DESCRIPTOR);
                    endAddImage(data.readString());
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_cancelAddImage: {
                    data.enforceInterface(DESCRIPTOR);
                    cancelAddImage(data.readString());
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_getTablePlids: {
                    data.enforceInterface(DESCRIPTOR);
                    String[] result = getTablePlids(data.readString());
                    reply.writeNoException();
                    reply.writeStringArray(result);
                    return true;
                }

                case TRANSACTION_getTablePlidValue: {
                    data.enforceInterface(DESCRIPTOR);
                    Table table = getTablePlidValue(data.readString(), data.readString());
                    reply.writeNoException();
                    // The leading int says whether a Table follows: 1 and then the Table's own
                    // parcel data, or 0 alone for null; Proxy.getTablePlidValue checks this flag
                    // before calling Table.CREATOR.
                    if (table != null) {
                        reply.writeInt(1);
                        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the object
                        // as a return value rather than an argument.
                        table.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }

                case TRANSACTION_getKey: {
                    data.enforceInterface(DESCRIPTOR);
                    String key = getKey(data.readString());
                    reply.writeNoException();
                    reply.writeString(key);
                    return true;
                }

                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    FcbBinderWrp fcb;
                    // Mirrors Proxy.registerCallback: a nonzero flag means an FcbBinderWrp was
                    // written and is rebuilt through its CREATOR, while zero passes null to the
                    // implementation.
                    if (data.readInt() != 0) {
                        fcb = FcbBinderWrp.CREATOR.createFromParcel(data);
                    } else {
                        fcb = null;
                    }
                    registerCallback(fcb);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_registerCallbackWithToken: {
                    data.enforceInterface(DESCRIPTOR);
                    FcbBinderWrp fcb;
                    // The token is read before the presence flag because
                    // Proxy.registerCallbackWithToken writes it first; doing this read ahead of
                    // the flag check keeps the read order equal to the write order.
                    String token = data.readString();
                    if (data.readInt() != 0) {
                        fcb = FcbBinderWrp.CREATOR.createFromParcel(data);
                    } else {
                        fcb = null;
                    }
                    registerCallbackWithToken(token, fcb);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_discard: {
                    data.enforceInterface(DESCRIPTOR);
                    // The request holds only the interface token, so there is nothing to read
                    // after enforceInterface.
                    discard();
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_submit: {
                    data.enforceInterface(DESCRIPTOR);
                    Krlt resultCode = submit();
                    reply.writeNoException();
                    // The Krlt result uses the same 1 or 0 presence flag as the Table results,
                    // read back by Proxy.submit.
                    if (resultCode != null) {
                        reply.writeInt(1);
                        resultCode.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }

                case TRANSACTION_query: {
                    data.enforceInterface(DESCRIPTOR);
                    Table table = null;
                    // fql is read first, then the presence flag and the optional QueryParams, the
                    // order Proxy.query writes them; a null params arrives as flag 0 and stays
                    // null.
                    String fql = data.readString();
                    QueryParams params = null;
                    if (data.readInt() != 0) {
                        params = QueryParams.CREATOR.createFromParcel(data);
                    }
                    table = query(fql, params);
                    reply.writeNoException();
                    if (table != null) {
                        reply.writeInt(1);
                        table.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }

                case TRANSACTION_getControlType: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getControlType(data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }

                case TRANSACTION_discardConfirm: {
                    data.enforceInterface(DESCRIPTOR);
                    Kconfirm confirm = null;
                    // Kconfirm follows the nullable Parcelable pattern, so with flag 0 the
                    // implementation receives null.
                    if (data.readInt() != 0) {
                        confirm = Kconfirm.CREATOR.createFromParcel(data);
                    }
                    discardConfirm(confirm);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_removeImage: {
                    data.enforceInterface(DESCRIPTOR);
                    // The plid string precedes the int id, matching the write order in
                    // Proxy.removeImage.
                    removeImage(data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_removeAllImages: {
                    data.enforceInterface(DESCRIPTOR);
                    // Single string argument and no result, like removeRow, under its own code.
                    removeAllImages(data.readString());
                    reply.writeNoException();
                    return true;
                }

                default:
                    // Codes not listed here, including unknown ones, go to Binder.onTransact,
                    // which handles platform-reserved codes and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);

            }
        }

        /**
         * Client-side implementation used when the service lives in another process: each method
         * marshals its arguments, makes a blocking transact with flags 0 and unmarshals the reply.
         * It keeps no state besides the remote handle.
         */
        private static class Proxy implements FdxRemote {

            /**
             * Handle to the remote Stub; every call goes through its transact.
             */
            private IBinder mRemote;

            /**
             * Only constructed by asInterface, after queryLocalInterface found no local object.
             */
            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Returns DESCRIPTOR, the same token each call writes at the head of its request.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public String getValue(String uri) throws RemoteException {
                // Both parcels come from the platform pool and are recycled in the finally block
                // even when transact or readException throws, so a failed call does not leak them;
                // neither parcel is used after recycle.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // Stays null if an exception escapes, but the method then exits by throwing, so
                // null is returned only when the service itself sent a null string.
                String value = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(uri);
                    // Flags 0 makes this a synchronous call: the thread waits until the remote
                    // onTransact has filled reply. transact can throw RemoteException, for example
                    // DeadObjectException when the serving process has died.
                    mRemote.transact(TRANSACTION_getValue, data, reply, 0);
                    // readException reads the header written by writeNoException; if the remote
                    // side recorded an exception instead, it is rethrown here and the result read
                    // below is skipped.
                    reply.readException();
                    value = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return value;
            }

            /**
             * Writes the two strings in the order the Stub's getPlidValue case reads them, then
             * reads one string back.
             */
            @Override
            public String getPlidValue(String plid, String fql) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String value = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(plid);
                    data.writeString(fql);
                    mRemote.transact(TRANSACTION_getPlidValue, data, reply, 0);
                    reply.readException();
                    value = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return value;
            }

            /**
             * Waits for the reply even though nothing is returned, so the caller still learns of a
             * remote exception through readException.
             */
            @Override
            public void setValue(String uri, String val) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(uri);
                    data.writeString(val);
                    mRemote.transact(TRANSACTION_setValue, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String[] getChildren(String uri) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String[] result = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(uri);
                    mRemote.transact(TRANSACTION_getChildren, data, reply, 0);
                    reply.readException();
                    // createStringArray returns null when the service wrote a null array, and
                    // otherwise a new array of the length sent, which may be empty.
                    result = reply.createStringArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Same marshalling as getChildren with only the transaction code changed, so each code
             * constant must stay paired with its own method on both sides.
             */
            @Override
            public String[] getPlids(String fql) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String[] result = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(fql);
                    mRemote.transact(TRANSACTION_getPlids, data, reply, 0);
                    reply.readException();
                    result = reply.createStringArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public String addRow(String uri) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // Left unassigned at declaration; the compiler accepts it because any path that
                // skips the assignment leaves the method by exception.
                String plid;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(uri);
                    mRemote.transact(TRANSACTION_addRow, data, reply, 0);
                    reply.readException();
                    plid = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return plid;
            }

            /**
             * Same single-string request as getValue under its own code, reading only the
             * exception header back.
             */
            @Override
            public void removeRow(String plid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(plid);
                    mRemote.transact(TRANSACTION_removeRow, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getMetaFromNpth(String plid, String meta, String nPath) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String value = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Written in the order plid, meta, nPath, which is the order the Stub passes
                    // them positionally to getMetaFromNpth.
                    data.writeString(plid);
                    data.writeString(meta);
                    data.writeString(nPath);
                    mRemote.transact(TRANSACTION_getMetaFromNpth, data, reply, 0);
                    reply.readException();
                    value = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return value;
            }

            @Override
            public String[] getAllMetaFromNpth(String nPath, String meta) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String[] values = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // nPath goes first and meta second; the Stub forwards them to
                    // getAllMetaFromNpth in that position.
                    data.writeString(nPath);
                    data.writeString(meta);
                    mRemote.transact(TRANSACTION_getAllMetaFromNpth, data, reply, 0);
                    reply.readException();
                    values = reply.createStringArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return values;
            }

            @Override
            public byte[] getImageChunk(String plid, int id, int offset, int length) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                byte[] buffer = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(plid);
                    // The three ints follow the plid in a fixed order; since offset and length are
                    // both plain ints, swapping them here or in the Stub would request the wrong
                    // range with no error.
                    data.writeInt(id);
                    data.writeInt(offset);
                    data.writeInt(length);
                    mRemote.transact(TRANSACTION_getImageChunk, data, reply, 0);
                    reply.readException();
                    // The returned array has whatever length the service wrote, which need not
                    // equal the requested length; a null from the service comes back as null.
                    buffer = reply.createByteArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return buffer;
            }

            /**
             * The returned session string is only carried here, never inspected; the caller passes
             * it back to appendImageChunk, endAddImage or cancelAddImage.
             */
            @Override
            public String startAddImage(String plid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String sessionId = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(plid);
                    mRemote.transact(TRANSACTION_startAddImage, data, reply, 0);
                    reply.readException();
                    sessionId = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return sessionId;
            }

            @Override
            public void appendImageChunk(String sessionId, byte[] buffer) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(sessionId);
                    // Each chunk is its own transaction; because a Binder transaction buffer is
                    // limited in size, sending an image as several chunks keeps each parcel small.
                    data.writeByteArray(buffer);
                    mRemote.transact(TRANSACTION_appendImageChunk, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends only the session string, like cancelAddImage; the two differ only in their
             * transaction code.
             */
            @Override
            public void endAddImage(String sessionId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(sessionId);
                    mRemote.transact(TRANSACTION_endAddImage, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cancelAddImage(String sessionId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(sessionId);
                    mRemote.transact(TRANSACTION_cancelAddImage, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * One string in, a string array out, decoded as in getChildren.
             */
            @Override
            public String[] getTablePlids(String meta) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String[] result = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(meta);
                    mRemote.transact(TRANSACTION_getTablePlids, data, reply, 0);
                    reply.readException();
                    result = reply.createStringArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public Table getTablePlidValue(String plid, String meta) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                Table result = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(plid);
                    data.writeString(meta);
                    mRemote.transact(TRANSACTION_getTablePlidValue, data, reply, 0);
                    reply.readException();
                    // Reads the presence flag the Stub wrote before the Table; 0 leaves result
                    // null without calling Table.CREATOR.
                    if (reply.readInt() != 0) {
                        result = Table.CREATOR.createFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Same string-in, string-out shape as getValue, under TRANSACTION_getKey.
             */
            @Override
            public String getKey(String uri) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(uri);
                    mRemote.transact(TRANSACTION_getKey, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public void registerCallback(FcbBinderWrp fcb) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes 1 plus the callback's own parcel data, or 0 alone for null, matching
                    // the flag check in the Stub's registerCallback case.
                    if (fcb != null) {
                        data.writeInt(1);
                        // Flags 0 marks an ordinary argument, unlike the return-value flag the
                        // Stub uses when writing results.
                        fcb.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_registerCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerCallbackWithToken(String token, FcbBinderWrp fcb) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The token precedes the presence flag, the order in which the Stub reads
                    // them.
                    data.writeString(token);
                    if (fcb != null) {
                        data.writeInt(1);
                        fcb.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_registerCallbackWithToken, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The request carries only the interface token; the call still waits for the reply so
             * remote exceptions surface.
             */
            @Override
            public void discard() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_discard, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Krlt submit() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                Krlt result = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_submit, data, reply, 0);
                    reply.readException();
                    // A 0 flag yields null; otherwise Krlt.CREATOR rebuilds the result from the
                    // rest of the reply.
                    if (reply.readInt() != 0) {
                        result = Krlt.CREATOR.createFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public Table query(String fql, QueryParams params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                Table table = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(fql);
                    // params is optional: null is sent as flag 0 with nothing after it, and the
                    // Stub then passes null to query.
                    if (params != null) {
                        data.writeInt(1);
                        params.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_query, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        table = Table.CREATOR.createFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return table;
            }

            /**
             * Single string in, single string out, under TRANSACTION_getControlType.
             */
            @Override
            public String getControlType(String uri) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String value = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(uri);
                    mRemote.transact(TRANSACTION_getControlType, data, reply, 0);
                    reply.readException();
                    value = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return value;
            }

            @Override
            public void discardConfirm(Kconfirm confirm) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null confirm is sent as flag 0 alone; otherwise 1 and the Kconfirm's
                    // parcel data follow.
                    if (confirm != null) {
                        data.writeInt(1);
                        confirm.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_discardConfirm, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void removeImage(String plid, int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(plid);
                    // The image id is sent as an int after the plid, matching the read order in
                    // the Stub's removeImage case.
                    data.writeInt(id);
                    mRemote.transact(TRANSACTION_removeImage, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends the plid alone and reads only the exception header back.
             */
            @Override
            public void removeAllImages(String plid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(plid);
                    mRemote.transact(TRANSACTION_removeAllImages, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Get children of given npth
     **/
    String[] getChildren(String npth) throws RemoteException;

    /**
     * Get record plids of the given table npth
     **/
    String[] getPlids(String npth) throws RemoteException;

    /**
     * Gets single value of the field for given record plid.
     **/
    String getPlidValue(String plid, String field) throws RemoteException;

    /** Gets single value of the node at given npth **/
    String getValue(String npth) throws RemoteException;

    /** Sets single value of the node at given npth **/
    void setValue(String npth, String value) throws RemoteException;

    /** Adds new table record at given table npth **/
    String addRow(String npth) throws RemoteException;

    /** Removes a table record with given plid **/
    void removeRow(String rowId) throws RemoteException;

    /**
     * Gets a meta value of given node.
     **/
    String getMetaFromNpth(String nPath, String postfix, String metaValue) throws RemoteException;

    /**
     * Gets all values of a meta value of given node.
     **/
    String[] getAllMetaFromNpth(String nPath, String postfix) throws RemoteException;

    /**
     * Read some chunk from FDX node of type "binary" (e.g. image)
     * offset - offset in the binary data
     * size - number of bytes to read starting at offset
     **/
    byte[] getImageChunk(String plid, int id, int offset, int size) throws RemoteException;

    /**
     * Starts adding new image to fdx node of type "binary" (e.g. image)
     * Returns session ID that has to be used in appendImageChunk and endAddImage
     **/
    String startAddImage(String plid) throws RemoteException;

    /**
     * Appends new image chunk to fdx node using sessionId
     * sessionId - ID obtained from call to startAddImage
     * buffer - byte array with image chunk to append
     **/
    void appendImageChunk(String sessionId, byte[] buffer) throws RemoteException;

    /**
     * Ends adding new image
     * sessionId - ID obtained from call to startAddImage
     **/
    void endAddImage(String sessionId) throws RemoteException;

    /**
     * Cancels previously started operation of addImage
     * sessionId - ID obtained from call to startAddImage
     **/
    void cancelAddImage(String sessionId) throws RemoteException;

    /**
     * Get record plids of all table records
     **/
    String[] getTablePlids(String meta) throws RemoteException;

    /**
     * The result may be null; it crosses the process boundary behind a presence flag and is
     * rebuilt through Table.CREATOR, so Table has to stay Parcelable.
     */
    Table getTablePlidValue(String plid, String meta) throws RemoteException;

    /** Gets key of the node at given npth **/
    String getKey(String npth) throws RemoteException;

    /**
     * Registers callback object to allow FDX to do callbacks
     **/
    void registerCallback(FcbBinderWrp fcb) throws RemoteException;

    /**
     * Registers callback object with token provided by client
     * @param token to be associated with this callback object
     * @param fcb callback object derived from FcbBinderWrp
     */
    void registerCallbackWithToken(String token, FcbBinderWrp fcb) throws RemoteException;

    /**
     * Discards active FDX session
     **/
    void discard() throws RemoteException;

    /**
     * Submits active FDX session
     **/
    Krlt submit() throws RemoteException;

    /*
     * Queries fdx
     **/
    Table query(String fql, QueryParams params) throws RemoteException;

    /**
     * Returns the string the service wrote for the given path, sent with a single string argument
     * under TRANSACTION_getControlType.
     */
    String getControlType(String npath) throws RemoteException;

    /**
     * The Kconfirm argument may be null; it is sent behind a presence flag, and the call waits for
     * the service's reply before returning.
     */
    void discardConfirm(Kconfirm confirm) throws RemoteException;

    /**
     * Removes one image by id
     **/
    void removeImage(String plid, int id) throws RemoteException;

    /**
     * Removes all images
     **/
    void removeAllImages(String plid) throws RemoteException;
}
