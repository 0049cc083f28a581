/*
 * Loads one photo of a photo-view value in the background and shows it in a PhotoDialog,
 * downloading the image first when needed. onPreExecute runs on the UI thread and binds the
 * dialog's buttons to this index. doInBackground takes the reference stored at that index and
 * loops in tryLoadBitmap. onPostExecute shows the bitmap or the error. Moving to another photo
 * starts a fresh task for the neighbouring index and cancels the current one, so each task serves
 * a single index.
 */
package com.quanonia.android.controls.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;

import com.quanonia.android.man.Dloadman;
import com.quanonia.android.mobildeviceapi.AndroidImageHelper;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.model.data.PhotoviewData;
import com.quanonia.core.resource.Corst;
import com.quanonia.core.tools.U;

import java.io.File;
import java.io.FileInputStream;

final class Asyphotodl extends AsyncTask<Void, Void, Bitmap> {

    private static final Logger LOG = MobileDeviceAPI.getInstance().getLogger(Asyphotodl.class);
    private final PhotoDialog photodialog;
    private final PhotoviewData photoviewData;
    private final PhotoviewControl cntPhotoview;
    private int iphoto;

    Asyphotodl(PhotoDialog photodialog, PhotoviewData photoviewData, PhotoviewControl cntPhotoview, int iphoto) {
        this.photodialog = photodialog;
        this.photoviewData = photoviewData;
        this.cntPhotoview = cntPhotoview;
        this.iphoto = iphoto;
    }

    /**
     * Repeats until it gets a bitmap or gives up. OutOfMemoryError and any non-network error
     * return null at once, and a network error returns null once the dialog is no longer showing.
     * After a failure that can be retried, it sleeps MS_RETRY_AFTER and starts again from the
     * download.
     */
    private Bitmap tryLoadBitmap(final String ref) {
        while (true) {
            try {
                // After cancel(true) interrupts the sleep below, the loop comes back here and
                // returns null.
                if (isCancelled())
                    return null;
                File file = Dloadman.ensureImageDownloaded(ref);
                // The whole file is read into one array, so the same bytes serve both the
                // orientation read and the decode.
                byte[] b = new byte[(int) file.length()];
                if (isCancelled())
                    return null;
                FileInputStream fileInputStream = null;
                try {
                    fileInputStream = new FileInputStream(file);
                    fileInputStream.read(b, 0, b.length);
                } finally {
                    U.close(fileInputStream);
                }
                final int orientation = AndroidImageHelper.orientationFromJpg(b);
                if (isCancelled())
                    return null;
                final Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                if (isCancelled())
                    return null;
                return AndroidImageHelper.rotate(bitmap, orientation);
            } catch (OutOfMemoryError e) {
                LOG.error("out of memory in loading bitmap", e);
                return null;
            } catch (Exception e) {
                LOG.warn("error loading/downloading photo", e);
                if (!photodialog.isShowing() || !Dloadman.fNetworkIssue(e))
                    return null;
            }
            try {
                Thread.sleep(Dloadman.MS_RETRY_AFTER);
            } catch (InterruptedException e) {
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        photodialog.showProgress();
        photodialog.btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with 3 values and iphoto 1, the new task loads index 2. At iphoto 2 the
                // click does nothing, and the button is hidden below.
                if (iphoto < photoviewData.cValueGet() - 1) {
                    new Asyphotodl(photodialog, photoviewData, cntPhotoview, iphoto + 1).execute();
                    // Cancelling this task makes its onPostExecute drop any late result, so only
                    // the new index reaches the dialog.
                    cancel(true);
                }
            }
        });
        photodialog.btnNext.setVisibility(iphoto < photoviewData.cValueGet() - 1 ? View.VISIBLE : View.GONE);
        photodialog.btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iphoto > 0) {
                    new Asyphotodl(photodialog, photoviewData, cntPhotoview, iphoto - 1).execute();
                    cancel(true);
                }
            }
        });
        photodialog.btnPrev.setVisibility(iphoto > 0 ? View.VISIBLE : View.GONE);
        photodialog.btnRecycle.setVisibility(View.GONE);
        photodialog.btnEdit.setVisibility(View.GONE);
        photodialog.btnShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cntPhotoview.sharePhoto(iphoto);
            }
        });
        photodialog.btnShare.setVisibility(photoviewData.fShareable() ? View.VISIBLE : View.GONE);
        // Share stays disabled until onPostExecute has a bitmap to show.
        photodialog.btnShare.setEnabled(false);
        photodialog.setErrorMessage(Corst.FormFillScreen.PhotoControl.ViewDialog.ErrorLoadingPhotoRetry.Mst().UstGet());
        // Tapping the error message retries the same index with a new task, because an AsyncTask
        // instance can execute only once.
        photodialog.setErrorMessageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Asyphotodl(photodialog, photoviewData, cntPhotoview, iphoto).execute();
            }
        });
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return tryLoadBitmap(photoviewData.getValues().ustGetValue(iphoto));
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        // A cancelled task or a dismissed dialog discards its result, so a superseded load never
        // replaces the photo now shown.
        if (!isCancelled() && photodialog.isShowing()) {
            if (result != null) {
                photodialog.showImage(result);
                photodialog.btnShare.setEnabled(true);
            } else
                photodialog.showError();
        }
    }

}
