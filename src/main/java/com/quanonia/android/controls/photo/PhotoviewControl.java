/*
 * Shows a node's photos as a row of square thumbnails, one per media id in its value list, and
 * opens a photo dialog or shares a photo on request. updateThumbs reuses or inflates item views
 * and starts one AsytThumbDload per item. Each loader stores itself as its image view's tag, and
 * results or errors from a loader that is no longer the tag are dropped. Each loader switches its
 * item among spinner, image, offline retry and failure retry. openPhoto allows one open dialog at
 * a time, and sharePhoto allows one share at a time.
 */
package com.quanonia.android.controls.photo;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.quanonia.android.R;
import com.quanonia.android.controls.Cnt;
import com.quanonia.android.formfill.XipForm;
import com.quanonia.android.man.Dloadman;
import com.quanonia.android.util.Ads;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.model.Noc;
import com.quanonia.core.model.Nptx;
import com.quanonia.core.model.Syl;
import com.quanonia.core.model.data.PhotoviewData;
import com.quanonia.core.model.values.Pll;
import com.quanonia.core.resource.Corst;
import com.quanonia.core.tools.Tmrn;
import com.quanonia.core.tools.U;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PhotoviewControl extends Cnt<PhotoviewAdapter> implements View.OnClickListener {

    /**
     * Set while a share runs and cleared by the share task on success or error, so a sharePhoto
     * call in between does nothing.
     */
    private boolean fEditing = false;
    /**
     * Non-null while a dialog opened by openPhoto is showing; that dialog's stop listener clears
     * it.
     */
    private volatile PhotoDialog photodialog;

    public PhotoviewControl(XipForm adxf) {
        super(adxf);
        ensureInflated(null);
    }

    @Override
    protected void inflate() {
        Tmrn.tmrCntInflate.entry();
        inflate(getContext(), R.layout.control_photoview, this);
        Tmrn.tmrCntInflate.exit();
    }

    public PhotoviewData photoviewDataGet() {
        // Null when the adapter has no Noc.
        if (getAdapter().nocGet() != null)
            return (PhotoviewData) getAdapter().nocGet().nodeGet();
        return null;
    }

    @Override
    protected void applySylCrown() {
        super.applySylCrown();
        LinearLayout linMainLayout = (LinearLayout) findViewById(R.id.thumbs);
        // Resizes items that are already built, so a style change to the thumbnail size takes
        // effect without rebuilding them.
        for (int iChild = 0; iChild < linMainLayout.getChildCount(); iChild++) {
            View child = linMainLayout.getChildAt(iChild);
            setPhotoviewItemSizeToThumbnailSize(child);
        }
    }

    @Override
    protected Syl sylDefault() {
        return Syl.sylPhotoDefault.mergeWith(super.sylDefault());
    }

    private void setPhotoviewItemSizeToThumbnailSize(View root) {
        setViewSizeToThumbnailSize(root, 1);

        ImageView imageView = (ImageView) root.findViewById(R.id.imageView);
        ProgressBar progressBar = (ProgressBar) root.findViewById(R.id.progressBar);

        // The spinner gets 0.66 of the thumbnail side and the image the full side; with a 90 px
        // side the spinner gets (int)(90 * 0.66) = 59 px.
        setViewSizeToThumbnailSize(progressBar, 0.66f);
        setViewSizeToThumbnailSize(imageView, 1);
    }

    private void setViewSizeToThumbnailSize(View root, float pctSize) {
        ViewGroup.LayoutParams layoutParamsRoot = root.getLayoutParams();
        // Width and height are set equal, so items are square; the fraction is applied after the
        // styled size is converted to pixels, and the result is truncated.
        layoutParamsRoot.width = layoutParamsRoot.height = (int) (sylCrown.sylgValue.duvThumbnail.dpxi() * pctSize);
        root.setLayoutParams(layoutParamsRoot);
    }

    public void updateThumbs(PhotoviewData nod) {
        LinearLayout linMainLayout = (LinearLayout) findViewById(R.id.thumbs);

        Pll thumbs = nod.getValues();

        // Drop surplus thumbnail views
        if (linMainLayout.getChildCount() > thumbs.getCount()) {
            // Surplus views are removed from the end, so views at lower indexes are reused: with 5
            // items and 3 values, removeViews(3, 2) drops the last two.
            int countToRemove = linMainLayout.getChildCount() - thumbs.getCount();
            linMainLayout.removeViews(linMainLayout.getChildCount() - countToRemove, countToRemove);
        }

        // Inflating with linMainLayout as root appends each new item to it, so the loop ends once
        // the child count matches the value count.
        while (linMainLayout.getChildCount() < thumbs.getCount()) {
            //Drop in a new thumbnail placeholder
            LayoutInflater.from(getContext()).inflate(R.layout.control_photoview_item, linMainLayout);
        }

        for (int iPhoto = 0; iPhoto < thumbs.getCount(); iPhoto++) {
            String mediaid = thumbs.ustGetValue(iPhoto);

            View root = linMainLayout.getChildAt(iPhoto);

            setPhotoviewItemSizeToThumbnailSize(root);

            ImageView imageView = (ImageView) root.findViewById(R.id.imageView);
            ProgressBar progressBar = (ProgressBar) root.findViewById(R.id.progressBar);

            View btnRetryFailed = root.findViewById(R.id.btnRetryFailed);
            View btnRetryOffline = root.findViewById(R.id.btnRetryOffline);

            // Height serves as the thumbnail width because setPhotoviewItemSizeToThumbnailSize has
            // just made the item square.
            int width = root.getLayoutParams().height;
            AsytThumbDload atd = new AsytThumbDload(mediaid, width, progressBar, imageView, btnRetryOffline, btnRetryFailed);
            // After a hard failure, retry reruns the same loader; the offline retry clears fOffine
            // first so the spinner shows again during its manual attempt.
            btnRetryFailed.setOnClickListener(v -> U.runAsyt(atd));
            btnRetryOffline.setOnClickListener(v -> {atd.fOffine = false; U.runAsyt(atd);});
            final int iPhotoOpen = iPhoto;
            imageView.setOnClickListener(v -> openPhoto(iPhotoOpen));
            imageView.setTag(R.id.tag_npth, Nptx.npthFromNode(getAdapter().nodeGet()).stnptxGet());
            imageView.setTag(R.id.tag_iphoto, iPhoto);
            imageView.setTag(R.id.tag_kcnt, kcntGet());
            imageView.setTag(R.id.tag_shareable, nod.fShareable());
            // The new loader replaces any earlier one as the view's tag; older loaders still
            // running see the mismatch and leave the view alone.
            imageView.setTag(atd);
            imageView.setOnCreateContextMenuListener(xipForm.occmlNew());

            U.runAsyt(atd);
        }
    }

    /**
     * Does nothing while a dialog is already open or the adapter has no Noc; otherwise it shows
     * the dialog, registers it with the Noc and loads photo iPhoto into it with Asyphotodl.
     */
    public void openPhoto(int iPhoto) {
        Noc noc = getAdapter().nocGet();
        if (photodialog == null && noc != null) {
            photodialog = new PhotoDialog(getContext());
            // Clearing both the field and the Noc's dialog on stop lets the next tap open a new
            // dialog.
            photodialog.setOnStopListener(dlgm -> {photodialog = null; noc.setDlg(null);});
            photodialog.show();
            noc.setDlg(photodialog);
            new Asyphotodl(photodialog, photoviewDataGet(), this, iPhoto).execute();
        }
    }

    /**
     * Downloads one thumbnail, crops it to a square of dpxDest pixels and shows it with rounded
     * corners, switching the item's four views to reflect progress and failures.
     */
    private class AsytThumbDload extends Dloadman.AsytPhotoThumbnailDownload {

        private final ProgressBar progressBar;
        private final ImageView imageView;
        private final View offlineRetryButton;
        private final View failedRetryButton;
        private final View[] views;
        /**
         * The corner radius is derived once per loader from the value 2 through the display
         * metrics.
         */
        private final float dpxRad = U.tysiGet(getContext(), 2).dpxFromTysi(getResources().getDisplayMetrics());
        private final int dpxDest;
        /**
         * True after a network error, so automatic retries keep the offline button visible instead
         * of showing the spinner.
         */
        boolean fOffine;
        
        private void show(View aview) {
            // Leaves exactly one of the four views visible; INVISIBLE rather than GONE keeps the
            // item's size stable.
            for (View view : views)
                view.setVisibility(view == aview ? View.VISIBLE : View.INVISIBLE);
        }


        AsytThumbDload(String mediaid, int dpxDest, ProgressBar progressBar, ImageView imageView, View offlineRetryButton, View failedRetryButton) {
            super(mediaid);
            this.dpxDest = dpxDest;
            this.progressBar = progressBar;
            this.imageView = imageView;
            this.offlineRetryButton = offlineRetryButton;
            this.failedRetryButton = failedRetryButton;
            this.views = new View[] {progressBar, imageView, offlineRetryButton, failedRetryButton};
        }

        @Override
        public void onPreExecute() {
            if (!fOffine)
                show(progressBar);
        }

        @Override
        public Bitmap doInBackground() {
            Bitmap bmp = super.doInBackground();
            // extractThumbnail scales and centre-crops to a dpxDest square, so a 400x300 photo
            // with dpxDest 90 becomes 90x90.
            return ThumbnailUtils.extractThumbnail(bmp, dpxDest, dpxDest);
        }

        @Override
        public void onPostExecute(Bitmap bmp) {
            // Skips results for a view that updateThumbs has since bound to another loader.
            if (imageView.getTag() != this)
                return;
            RoundedBitmapDrawable rbd = RoundedBitmapDrawableFactory.create(getResources(), bmp);
            rbd.setCornerRadius(dpxRad);
            imageView.setImageDrawable(rbd);
            show(imageView);
        }

        @Override
        public void onError(RuntimeException re) {
            if (imageView.getTag() != this)
                return;
            // Network failures retry on their own after MS_RETRY_AFTER on the main thread, and
            // each further network failure schedules another retry; other failures wait for the
            // user.
            if (Dloadman.fNetworkIssue(re)) {
                AsytThumbDload dload = this;
                Runnable ret = () -> {
                    // The retry is dropped if the control has lost its node or the view now
                    // belongs to a newer loader.
                    if (getAdapter().nocGet() != null && imageView.getTag() == dload)
                        U.runAsyt(dload);
                };
                new Handler(Looper.getMainLooper()).postDelayed(ret, Dloadman.MS_RETRY_AFTER);
                fOffine = true;
                show(offlineRetryButton);
            } else {
                //It's a failure
                LOG.warn("Error downloading thumbnail for mediaid " + mediaid, re);
                show(failedRetryButton);
            }
        }
    }

    @Override
    public Cnt.Kcnt kcntGet() {
        return Cnt.Kcnt.photoview;
    }

    @Override
    protected void connectAdapterToUserValueChange() {
    }

    @Override
    protected void disconnectAdapterFromUserValueChange() {
    }

    @Override
    public void onClick(View view) {

    }

    public void sharePhoto(final int iphoto) {
        // Only one share runs at a time; calls made while one runs are ignored.
        if (fEditing)
            return;

        fEditing = true;

        ((Ads)getContext()).runAsytMetoe(-1, R.string.FormFillScreen_PhotoviewControl_SharingPhoto, new Asytxphoto(getAdapter(), Asytxphoto.Kexport.SHARE)
            {
                @Override
                InputStream openPhotoInputStream() throws IOException {
                    PhotoviewData pv = photoviewDataGet();
                    // Gets a local file for the media id at index iphoto through
                    // ensureImageDownloaded and opens it as the stream to export.
                    File downloaded = Dloadman.ensureImageDownloaded(pv.getValues().ustGetValue(iphoto));
                    return new FileInputStream(downloaded);
                }

                @Override
                public Uri doInBackground() {
                    return super.doInBackground();
                }

                @Override
                public void onPostExecute(Uri uri) {
                    super.onPostExecute(uri);
                    // Resetting the guard here and in onError lets the next share start.
                    fEditing = false;
                }

                @Override
                void replacePhoto(Uri downloaded) {
                }

                @Override
                public void onError(RuntimeException re) {
                    // On failure the user sees a toast, the error is reported, and then the guard
                    // is reset.
                    Toast.makeText(getContext(), Corst.FormFillScreen.PhotoviewControl.SharingPhotoError.Mst().UstGet(), Toast.LENGTH_LONG).show();
                    MobileDeviceAPI.getInstance().sendReportNotARealCrash(re, "Error sharing photoview photo");
                    fEditing = false;
                }
            });
    }

}
