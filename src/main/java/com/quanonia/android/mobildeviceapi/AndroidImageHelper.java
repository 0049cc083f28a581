package com.quanonia.android.mobildeviceapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;

import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.model.types.CustomResolution;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Size, EXIF orientation, scaling and rotation of encoded images (JPEG photos of the photo
 * controls and plug-ins).
 */
public final class AndroidImageHelper {
    private static final Logger LOG = MobileDeviceAPI.getInstance().getLogger(AndroidImageHelper.class);

    private AndroidImageHelper() {
    }

    /**
     * Width and height of the stored pixels (EXIF orientation not applied), read without decoding
     * the pixels. Null when the bytes are no image BitmapFactory can read.
     */
    public static CustomResolution ocrFromImg(byte[] encoded) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(encoded, 0, encoded.length, options);
        if (options.outWidth <= 0 || options.outHeight <= 0)
            return null;
        return new CustomResolution(options.outWidth, options.outHeight);
    }

    /**
     * Shrinks the bitmap, keeping its aspect ratio, so that it fits in ocrMax; a bitmap that
     * already fits is returned as it is. E.g. 3000x2000 in 640x480 gives 640x427.
     */
    public static Bitmap scaleDown(Bitmap bitmap, CustomResolution ocrMax) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        double scale = Math.min(1.0, Math.min((double) ocrMax.getWidth() / w, (double) ocrMax.getHeight() / h));
        if (scale >= 1.0)
            return bitmap;
        int wNew = Math.max(1, (int) Math.round(w * scale));
        int hNew = Math.max(1, (int) Math.round(h * scale));
        return Bitmap.createScaledBitmap(bitmap, wNew, hNew, true);
    }

    /**
     * Clockwise degrees (0, 90, 180, 270) the image has to be turned to stand upright, from the
     * EXIF orientation tag of a JPEG. 0 when there is no tag or the bytes cannot be read.
     */
    public static int orientationFromJpg(byte[] jpg) {
        int orientation;
        try {
            orientation = exifGet(jpg).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException | RuntimeException e) {
            LOG.warn("Cannot read EXIF orientation", e);
            return 0;
        }
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * A new bitmap turned clockwise by degrees; the same bitmap for 0 (or null).
     */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees % 360 == 0)
            return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * ExifInterface reads a stream from API 24; before that only a file, so the bytes go to a
     * temporary file in the cache directory.
     */
    private static ExifInterface exifGet(byte[] jpg) throws IOException {
        if (Build.VERSION.SDK_INT >= 24)
            return new ExifInterface(new ByteArrayInputStream(jpg));

        File fileTmp = File.createTempFile("exif", ".jpg",
                AndroidMobilDeviceAPI.getInstance().getMainContext().getCacheDir());
        try {
            FileOutputStream os = new FileOutputStream(fileTmp);
            try {
                os.write(jpg);
            } finally {
                os.close();
            }
            return new ExifInterface(fileTmp.getAbsolutePath());
        } finally {
            fileTmp.delete();
        }
    }
}
