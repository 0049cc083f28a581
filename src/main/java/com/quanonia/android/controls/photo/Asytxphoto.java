/*
 * Hands a photo to another app for editing or sharing, as chosen by Kexport. doInBackground copies
 * the stream from the subclass's openPhotoInputStream into a temporary photo.jpg through Shareman
 * and returns its Uri. onPostExecute builds an edit or send intent for that Uri and starts it
 * through the adapter. An edit that returns RESULT_OK passes the edited Uri to the subclass's
 * replacePhoto, while a non-OK result, a missing handler or an error wipes Shareman's temporary
 * data.
 */
package com.quanonia.android.controls.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.quanonia.android.R;
import com.quanonia.android.controls.AdapterBase;
import com.quanonia.android.formfill.Shareman;
import com.quanonia.android.formfill.XipForm;
import com.quanonia.android.mobildeviceapi.AndroidMobilDeviceAPI;
import com.quanonia.android.util.Asyt;
import com.quanonia.core.resource.Corst;
import com.quanonia.core.tools.events.EventArgs;
import com.quanonia.core.tools.events.IEventListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

public abstract class Asytxphoto extends Asyt<Uri> {

    public enum Kexport {
        SHARE, //share tx photo
        EDIT //edit tx photo
    }

    /**
     * Used only to start the activity and receive its result.
     */
    private final AdapterBase adapter;
    private final Kexport kexport;

    public Asytxphoto(AdapterBase adapter, @NonNull Kexport kexport) {
        this.adapter = adapter;
        this.kexport = kexport;
    }

    @Override
    public Uri doInBackground() {
        try {
            return Shareman.getTempUri("photo.jpg", new Callable<InputStream>() {
                @Override
                public InputStream call() throws Exception {
                    InputStream is = Asytxphoto.this.openPhotoInputStream();
                    return is;
                }
            });
        } catch (Exception e) {
            // Checked exceptions from opening or copying are rethrown unchecked, because
            // doInBackground declares none.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onPostExecute(final Uri uri) {
        final Intent intent = new Intent(
                (kexport == Kexport.EDIT) ? Intent.ACTION_EDIT : Intent.ACTION_SEND);
        final Context context = AndroidMobilDeviceAPI.getInstance().getMainContext();
        // An edit passes the Uri as the data and as the DATA and EXTRA_OUTPUT extras, so the
        // editor reads and writes the same file. A share sends it as EXTRA_STREAM.
        if (kexport == Kexport.EDIT) {
            intent.setDataAndType(uri, "image/jpeg");
            intent.putExtra(MediaStore.Images.ImageColumns.DATA, uri);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            intent.setType("image/jpeg");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        // Only a share is wrapped in a chooser titled from the resources; an edit launches its
        // intent directly.
        Intent finalIntent = (kexport == Kexport.EDIT) ? intent :
                Intent.createChooser(intent, Corst.FormFillScreen.PhotoControl.ViewDialog.ShareDialogTitle.Mst().UstGet());
        // These grants give the receiving app read and write access to the content Uri. setFlags
        // replaces any flags already on the intent.
        finalIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // With no app to handle the intent, no result will ever arrive, so the temporary data is
        // wiped at once.
        if (!AndroidMobilDeviceAPI.getInstance().fCanHandleIntent(finalIntent)) {
            Toast.makeText(context, R.string.FormFillScreen_PhotoControl_EditingPhotoError, Toast.LENGTH_LONG).show();
            Shareman.wipe();
            return;
        }
        // The listener unsubscribes itself on its first call, so it handles exactly one activity
        // result. On RESULT_OK an edit prefers the Uri returned by the editor and falls back to
        // the temporary Uri. A share with RESULT_OK does nothing more.
        adapter.startSa(finalIntent, new IEventListener() {
            @Override
            public void eventHandler(Object sender, EventArgs args) {
                ((XipForm) sender).getActivityResultEvent().unsubscribe(this);
                final XipForm.Eaar eaar = (XipForm.Eaar) args;
                if (eaar.getResultCode() == Activity.RESULT_OK) {
                    if (kexport == Kexport.EDIT) {
                        final Intent result = eaar.getData();
                        replacePhoto((result != null && result.getData() != null) ? result.getData() : uri);
                    }
                } else
                    Shareman.wipe();
            }
        });
    }

    @Override
    public void onError(RuntimeException e) {
        // The temporary data is wiped before the base error handling runs.
        Shareman.wipe();
        super.onError(e);
    }

    /**
     * Runs on the background thread through the Callable; an IOException it throws reaches the
     * caller wrapped as a RuntimeException.
     */
    abstract InputStream openPhotoInputStream() throws IOException;

    abstract void replacePhoto(Uri uri);
}
