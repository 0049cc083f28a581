/*
 * Wraps a query's argument array so it can cross a Parcel. writeToParcel and CREATOR round-trip it
 * with writeArray and readArray, using this class's class loader. NONE is a shared empty instance
 * for queries without arguments.
 */
package com.quanonia.android.fdx.client;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Must be an array where all elements are {@link Parcel#writeArray(Object[])}-able, so e.g. cannot contain List.
 */
public class QueryParams implements Parcelable {
    public final Object[] params;
    public final static QueryParams NONE = new QueryParams();

    public QueryParams(Object... params) {
        // A call with no arguments gives an empty array, but a bare null argument is taken as the
        // array itself and rejected here.
        if (params == null) {
            throw new NullPointerException("params cannot be null");
        }

        this.params = params;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeArray(params);
    }

    public final static Creator<QueryParams> CREATOR = new Creator<QueryParams>() {
        public QueryParams[] newArray(int size) {
            return new QueryParams[size];
        }

        public QueryParams createFromParcel(Parcel parcel) {
            Object[] array = parcel.readArray(QueryParams.class.getClassLoader());

            return new QueryParams(array);
        }
    };
}
