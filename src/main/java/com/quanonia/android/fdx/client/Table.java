/*
 * Carries a two-dimensional result grid across a Parcel. The row count is written first, then each
 * row as its own array, and CREATOR reads them back in the same order.
 */
package com.quanonia.android.fdx.client;

import android.os.Parcel;
import android.os.Parcelable;

public class Table implements Parcelable{
    public final Object[][] contents;

    public Table(Object[][] contents) {
        if (contents == null) {
            throw new NullPointerException("result cannot be null");
        }

        this.contents = contents;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writing the count first lets the reader size the outer array; rows may differ in length
        // because each writeArray stores its own length.
        parcel.writeInt(contents.length);
        for (Object[] e : contents) {
            parcel.writeArray(e);
        }
    }

    public final static Creator<Table> CREATOR = new Creator<Table>() {
        public Table[] newArray(int size) {
            return new Table[size];
        }

        public Table createFromParcel(Parcel parcel) {
            Object[][] contents = new Object[parcel.readInt()][];
            for (int i = 0; i < contents.length; ++i) {
                // Reading uses this class's class loader to resolve any Parcelable elements inside
                // the rows.
                Object[] arr = parcel.readArray(Table.class.getClassLoader());
                contents[i] = arr;
            }
            return new Table(contents);
        }
    };
}
