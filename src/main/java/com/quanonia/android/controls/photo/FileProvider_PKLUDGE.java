/*
 * Extends the support FileProvider so that a query asking only for the MediaStore DATA column gets
 * a one-row cursor of its own. Every other query passes through to FileProvider unchanged.
 */
package com.quanonia.android.controls.photo;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;

public class FileProvider_PKLUDGE extends FileProvider  {
    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The match needs exactly one projected column. A null projection, or one that lists DATA
        // among other columns, goes to the base provider.
        if (projection != null && projection.length == 1 && MediaStore.Images.ImageColumns.DATA.equals(projection[0])) {
            // a single "_data" column is answered with one empty row
            final MatrixCursor mc = new MatrixCursor(projection, 1);
            mc.addRow(new Object[] {null});
            return mc;
        } else
            return super.query(uri, projection, selection, selectionArgs, sortOrder);
    }
}
