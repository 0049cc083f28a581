/*
 * Converts between bitmaps and bytes: one method JPEG-compresses a bitmap into a byte array at the
 * given quality, the other decodes bytes into a mutable ARGB_8888 copy.
 */
package com.quanonia.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class BitmapHelper
{
    private static final Logger LOG = MobileDeviceAPI.getInstance().getLogger(BitmapHelper.class);

    private BitmapHelper()
    {
    }

    public static byte[] jpgFromBitmap(Bitmap bitmap, int quality)
    {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);

        try
        {
            // Closing a ByteArrayOutputStream does not clear its buffer, so toByteArray still
            // returns the written bytes.
            byteArrayOutputStream.flush();
            byteArrayOutputStream.close();
        }
        catch (IOException e)
        {
            LOG.error("Signature bitmap conversion failed!", e);
        }

        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return byteArray;
    }

    public static Bitmap fromByteArray(byte[] fileBytes)
    {
        // The decoded bitmap is copied as mutable ARGB_8888; bytes that cannot be decoded make
        // decodeByteArray return null, so the copy call then throws.
        Bitmap bitmap = BitmapFactory.decodeByteArray(fileBytes, 0, fileBytes.length).copy(Bitmap.Config.ARGB_8888, true);
        return bitmap;
    }
}
