/*
 * Loads one stored photo of a PhotoData value by its attachment id and shows it in a PhotoDialog.
 * onPreExecute binds the dialog's navigation, delete, edit and share buttons to this index.
 * doInBackground fetches and decodes the bytes, and onPostExecute shows the image or the error
 * message. Navigation starts a new task for the adjacent index and cancels this one, so each task
 * serves a single index.
 */
package com.quanonia.android.controls.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;

import com.quanonia.android.mobildeviceapi.AndroidImageHelper;
import com.quanonia.android.mobildeviceapi.AndroidMobilDeviceAPI;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.model.data.PhotoData;
import com.quanonia.core.photo.PhotoItem;
import com.quanonia.core.photo.PhotoService;
import com.quanonia.core.resource.Corst;

final class Asypl extends AsyncTask<Void, Void, Bitmap> {

    private static final Logger LOG = MobileDeviceAPI.getInstance().getLogger(Asypl.class);
    private final PhotoDialog photodialog;
    private final PhotoData photodata;
    private final PhotoControl cntPhoto;
    private int iphoto;

    Asypl(PhotoDialog photodialog, PhotoData photodata, PhotoControl cntPhoto, int iphoto) {
        this.photodialog = photodialog;
        this.photodata = photodata;
        this.cntPhoto = cntPhoto;
        this.iphoto = iphoto;
    }

    /**
     * Returns null on any failure instead of throwing. OutOfMemoryError is only logged, while
     * other exceptions are also reported. inSampleSize divides each side by that factor before the
     * bitmap is allocated, so larger values use less memory.
     */
    private Bitmap tryLoadBitmap(int attachmentId, int inSampleSize) {
        try {
            if (isCancelled())
                return null;
            // The bytes are fetched again on every call, once for each sample size tried.
            byte[] b = PhotoService.getInstance().getPhoto(attachmentId);
            final int orientation = AndroidImageHelper.orientationFromJpg(b);
            if (isCancelled())
                return null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = inSampleSize;
            // Example: a 4000x3000 photo at inSampleSize 2 decodes to 2000x1500, a quarter of the
            // pixels.
            final Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length, options);
            if (isCancelled())
                return null;
            return AndroidImageHelper.rotate(bitmap, orientation);
        } catch (OutOfMemoryError e) {
            LOG.error("out of memory in loading bitmap", e);
            return null;
        } catch (Exception e) {
            LOG.error("error reading photo", e);
            AndroidMobilDeviceAPI.getInstance().sendReportNotARealCrash(e, "error reading photo");
            return null;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        photodialog.showProgress();
        // btnPrev moves to the higher index here. Example: with 3 items and iphoto 0 it loads
        // index 1; at iphoto 2 it is hidden.
        photodialog.btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iphoto < photodata.getItemsCount() - 1) {
                    new Asypl(photodialog, photodata, cntPhoto, iphoto + 1).execute();
                    cancel(true);
                }
            }
        });
        photodialog.btnPrev.setVisibility(iphoto < photodata.getItemsCount() - 1 ? View.VISIBLE : View.GONE);
        // btnNext moves to the lower index and is hidden at index 0.
        photodialog.btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iphoto > 0) {
                    new Asypl(photodialog, photodata, cntPhoto, iphoto - 1).execute();
                    cancel(true);
                }
            }
        });
        photodialog.btnNext.setVisibility(iphoto > 0 ? View.VISIBLE : View.GONE);
        // Delete and edit act through the PhotoControl, using the index this task shows.
        photodialog.btnRecycle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cntPhoto.confirmDeletePhoto(iphoto);
            }
        });
        photodialog.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cntPhoto.editPhoto(iphoto, Asytxphoto.Kexport.EDIT);
            }
        });
        photodialog.btnEdit.setVisibility(photodata.fEditable() ? View.VISIBLE : View.GONE);
        photodialog.btnShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cntPhoto.editPhoto(iphoto, Asytxphoto.Kexport.SHARE);
            }
        });
        photodialog.btnShare.setVisibility(photodata.fShareable() ? View.VISIBLE : View.GONE);
        photodialog.setErrorMessage(Corst.FormFillScreen.PhotoControl.ViewDialog.ErrorLoadingPhoto.Mst().UstGet());
    }

    @Override
    protected Bitmap doInBackground(Void... params) {

        // A missing item yields null, which onPostExecute shows as the error.
        PhotoItem item = photodata.getPhotoItem(iphoto);
        if (item == null)
            return null;

        // Tries full size, then half, then a quarter per side. Any failure at one size, not only
        // running out of memory, moves on to the next; null after the last try means the error
        // message.
        Bitmap result = tryLoadBitmap(item.getAttachmentId(), 1);
        if (result != null)
            return result;

        result = tryLoadBitmap(item.getAttachmentId(), 2);
        if (result != null)
            return result;

        return tryLoadBitmap(item.getAttachmentId(), 4);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        // A cancelled task or a dismissed dialog discards its result, so a superseded load never
        // overwrites the current photo.
        if (!isCancelled() && photodialog.isShowing()) {
            if (result != null) {
                photodialog.showImage(result);
            } else
                photodialog.showError();
        }
    }

}
