/*
 * Form control that shows a button for getting photos and a row of thumbnails for the photos
 * already stored in its PhotoData. A button tap picks a source: the photo library through an
 * intent, or the camera after a permission check. The resulting image bytes go to
 * PhotoAdapter.saveImages, whose completion callback turns them into adapter commands. Tapping a
 * thumbnail opens one PhotoDialog, loaded by Asypl; a static flag allows only one such dialog
 * across all instances. From that dialog, editing or sharing runs Asytxphoto, an edited image is
 * re-saved through replacePhoto, and deletion is confirmed first and then runs as a CmdControl.
 */
package com.quanonia.android.controls.photo;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanonia.android.QuanoniaApplication;
import com.quanonia.android.R;
import com.quanonia.android.controls.CmdControl;
import com.quanonia.android.controls.Cnt;
import com.quanonia.android.formfill.Shareman;
import com.quanonia.android.formfill.XipForm;
import com.quanonia.android.mobildeviceapi.AndroidMobilDeviceAPI;
import com.quanonia.android.mobildeviceapi.CameraInf;
import com.quanonia.android.util.AU;
import com.quanonia.android.util.Ads;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.Noc;
import com.quanonia.core.model.Nptx;
import com.quanonia.core.model.Syl;
import com.quanonia.core.model.Sylg;
import com.quanonia.core.model.data.PhotoData;
import com.quanonia.core.model.types.Kpicsrc;
import com.quanonia.core.model.values.Pll;
import com.quanonia.core.photo.PhotoItem;
import com.quanonia.core.photo.PhotoService;
import com.quanonia.core.resource.Corst;
import com.quanonia.core.tools.Er;
import com.quanonia.core.tools.Tmrn;
import com.quanonia.core.tools.U;
import com.quanonia.core.tools.events.EventArgs;
import com.quanonia.core.tools.events.IEventListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Iterator;

/**
 * Binds to a PhotoAdapter through Cnt. The control is the click listener of its background button,
 * but only between connectAdapterToUserValueChange and disconnectAdapterFromUserValueChange.
 */
public class PhotoControl extends Cnt<PhotoAdapter> implements View.OnClickListener
{
    /**
     * Delete confirmation currently showing, or null. Its dismiss listener clears it, and
     * confirmDeletePhoto refuses to open a second one while it is set.
     */
    private AlertDialog confirmdialog;
	/**
	 * Static, so it is shared by every photo control: openPhoto opens no new dialog in any
	 * instance until the open dialog's stop listener resets this flag.
	 */
	private static boolean fPhotoDialogShown;

    private static Logger LOG = MobileDeviceAPI.getInstance().getLogger(PhotoControl.class);

    /**
     * The dialog this control opened, or null once it stopped. replacePhoto and confirmDeletePhoto
     * check it before reloading or confirming.
     */
    private volatile PhotoDialog photodialog;

    /**
     * True while an edit or share task runs, so repeated editPhoto calls are ignored. It is reset
     * both on post-execute and on error, so a failure does not block later edits.
     */
    private boolean fEditing = false;

    public PhotoControl(XipForm form){
        super(form);
        // Inflates right away, so the child views found by id in the other methods exist from
        // construction on.
        ensureInflated(null);
    }

    @Override
    protected void inflate(){
        Tmrn.tmrCntInflate.entry();
        inflate(getContext(), R.layout.control_photo, this);
        View view = findViewById(R.id.button_background);
        // The dimension resource is in pixels and truncated to int; it is used as both minimum
        // width and minimum height, so the button is at least a square of that side.
        int side = (int) getResources().getDimension(R.dimen.screen_camera_photoButton_height_width);

        view.setMinimumWidth(side);
        view.setMinimumHeight(side);

        Tmrn.tmrCntInflate.exit();

        // Makes the control's baseline follow its first child, so it lines up with neighbouring
        // controls in a row.
        setBaselineAlignedChildIndex(0);
    }

    @Override
    protected void connectAdapterToUserValueChange() {
        ((Button)findViewById(R.id.button_background)).setOnClickListener(this);
    }

	/**
	 * Returns null when the adapter has no Noc. confirmDeletePhoto and deletePhoto treat null as a
	 * deleted control and stop.
	 */
	public PhotoData photodataGet() {
		if (getAdapter().nocGet() != null) {
            return (PhotoData) getAdapter().nocGet().nodeGet();
        } else {
            return null;
        }
	}

    @Override
    protected void disconnectAdapterFromUserValueChange() {
        ((Button)findViewById(R.id.button_background)).setOnClickListener(null);
    }

    /**
     * Wraps the adapter in a completion callback, so all items saved in one run become a single
     * cmdSavePhotos call. Being static, the callback captures only the adapter, not the control.
     */
    private static DgSaveImagesDone DgSaveImagesToAdapter(final PhotoAdapter a){
		return new DgSaveImagesDone() {
			@Override
			public void saveImagesDone(PhotoItem[] items) {
				a.cmdSavePhotos(items);
			}
		};
	}

	@Override
	public void onClick(View v) {
		final Ads ads = adsGet();
		// Events stay suspended while an external activity or permission prompt is pending. Only
		// the branches below that start nothing resume them here, because nothing is started there.
		ads.suspendEvents();

        final PhotoData photoData = photodataGet();

        // The camera counts as usable only if at least one of the camera kinds allowed by the data
        // is available on this device.
        boolean fHasCamera = CameraInf.getCameraInfo().rgicameraAllowed(photoData.rgkcamera()).size() > 0;

        Kpicsrc kpicsrc = photoData.kpicsrc();

        // take the photo from library only if it is the only option or it is explicitly set
        if(kpicsrc.equals(Kpicsrc.PHOTOLIBRARY) || ( !fHasCamera && kpicsrc.equals(Kpicsrc.ALL))){
            // The multi-shoot flag of the data decides whether the library intent asks for one
            // image or several.
            Intent intent = PhotoAdapter.intentPhotolibrary(photoData.fMultiShoot());

            if(AndroidMobilDeviceAPI.getInstance().fCanHandleIntent(intent)){
                // The listener unsubscribes itself first, so each library launch is handled by
                // exactly one result callback. A result other than RESULT_OK saves nothing.
                getAdapter().startSa (intent, new IEventListener() {
                    @Override
                    public void eventHandler(Object eventSource, EventArgs args) {
                        ((XipForm)eventSource).getActivityResultEvent().unsubscribe(this);

                        XipForm.Eaar eaar = (XipForm.Eaar)args;
                        LOG.info("Got result from photolibrary activity: " + eaar);
                        if(eaar.getResultCode() == Activity.RESULT_OK){
                            // The picked images are read lazily through an iterator and saved with
                            // the data's quality settings under the model's result guid.
                            Iterator<byte[]> images = PhotoAdapter.readPhotosFromPickerResult(ads, eaar.getData());
                            PhotoAdapter.saveImages(ads, photoData.fConsistentQuality(), photoData.pctQualityGet(), photoData.model().guidResult(),
                                    images, DgSaveImagesToAdapter(getAdapter()));
                        }
                    }
                });
            } else {
                // No installed app can handle the library intent, so nothing is started and events
                // are resumed at once.
                Toast.makeText(AndroidMobilDeviceAPI.getInstance().getMainContext(), R.string.FormFillScreen_PhotoControl_CannotOpenLibraryToast, Toast.LENGTH_LONG).show();
                ads.resumeEvents();
            }
        } else if (fHasCamera) {
            // take a picture
            ads.guardPermission(23645, new String[]{
                    Manifest.permission.CAMERA
                }, new Runnable() {
                    @Override
                    public void run() {
                        getAdapter().takePhoto();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ads, R.string.FormFillScreen_PhotoControl_NoPermissionToast, Toast.LENGTH_LONG).show();
                    }
                });
        } else {
            // a camera is needed but there is none (this will display a warning)
            showHasNoCameraDevice(getContext());
            ads.resumeEvents();
        }
	}

	/**
	 * Captures one photo with an external camera app. The app writes the full-size image to a temp
	 * JPEG exposed through a FileProvider URI. The result handler reads that file into memory,
	 * saves it, and deletes the file. When no app handles the intent, nothing happens.
	 */
	private static void takePhotoWithBuiltinApp(final Ads ads, final PhotoData photoData, final PhotoAdapter photoAdapter) {
		final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		if(AndroidMobilDeviceAPI.getInstance().fCanHandleIntent(intent)){
            final File tempFile;
            Uri outputUri = null;
            try {
                // The cameraout directory under the app's files dir is created on demand. A mkdirs
                // failure is raised as IOException so it shares the catch path below.
                File outdir = new File(ads.getFilesDir(), "cameraout");
                if (!outdir.exists()) {
                    if (!outdir.mkdirs()) {
                        throw new IOException("Error creating directory: " + outdir.getAbsolutePath());
                    }
                }
                // createTempFile yields a unique name, so successive captures never overwrite each
                // other's output.
                tempFile = File.createTempFile("cameraout", ".jpg", outdir);
                // FileProvider only issues a URI when this authority matches a provider configured
                // for the app: package name plus ".sharedfileprovider".
                outputUri = FileProvider.getUriForFile(
                        ads,
                        QuanoniaApplication.getInstance().getPackageName() + ".sharedfileprovider",
                        tempFile
                );

            } catch (IOException e) {
                // cannot create the output directory or the file
                LOG.error("Cannot create temp file for camera output", e);
                // Without an output file the camera is not started at all.
                return;
            }

            final IEventListener listener = new IEventListener() {
                @Override
                public void eventHandler(Object eventSource, EventArgs args) {
                    ((XipForm) eventSource).getActivityResultEvent().unsubscribe(this);

                    XipForm.Eaar eaar = (XipForm.Eaar) args;
                    LOG.info("Got resultCode from external camera app: " + eaar.getResultCode());
                    if (eaar.getResultCode() == Activity.RESULT_OK) {
                        FileInputStream fis = null;
                        try {
                            fis = new FileInputStream(tempFile);
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // The whole JPEG is copied into memory, because saveImages takes byte
                            // arrays.
                            U.copyStream(fis, baos);

                            PhotoAdapter.saveImages(ads, photoData.fConsistentQuality(), photoData.pctQualityGet(),
                                    photoData.model().guidResult(), Collections.singleton(baos.toByteArray()).iterator(),
                                    DgSaveImagesToAdapter(photoAdapter)
                            );
                            // The temp file is deleted only after saving. A failed delete is
                            // reported as a non-crash and logged, and the file stays in cameraout.
                            if (!tempFile.delete()) {
                                AndroidMobilDeviceAPI.getInstance().sendReportNotARealCrash(new Er("Cannot delete temp image file"), tempFile.getAbsolutePath());
                                LOG.warn("Cannot delete temp image file: " + tempFile.getAbsolutePath());
                            }
                        } catch (IOException e) {
                            AndroidMobilDeviceAPI.getInstance().sendReportNotARealCrash(e, "Cannot read builtin camera output: " + tempFile.getAbsolutePath());
                            LOG.error("Cannot read photo from temp file", e);
                        } finally {
                            U.close(fis);
                        }
                    }
                }
            };

			// EXTRA_OUTPUT tells the camera app where to write, and the listener receives the
			// result once it finishes.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
			photoAdapter.startSa(intent, listener);
		}
	}

    /**
     * Cancelable message dialog whose only button, OK, has no listener, so pressing it just closes
     * the dialog.
     */
    public static void showHasNoCameraDevice(Context context) {
        AU.adbldCancelableGet(context)
            .setTitle(R.string.PhotoControl_ErrorDialog_Title)
            .setMessage(R.string.PhotoControl_ErrorDialog_Message)
            .setPositiveButton(R.string.PhotoControl_ErrorDialog_OkButton, null)
            .show();
    }

    public void setShowErrorIndicator(boolean fShowErrorIndicator) {
        FrameLayout errorFrame = (FrameLayout) findViewById(R.id.error_frame);
        if (fShowErrorIndicator) {
            // compositeColors draws the value background over the control background. An opaque
            // value colour is returned unchanged, and a fully transparent one yields the control
            // background.
            int clrBgControl = ColorUtils.compositeColors(sylCrown.sylgValue.clrBg, sylCrown.clrBgControl);
            // When the validation colour derived from that background equals -256, the yellow
            // outline drawable is used; otherwise the default outline is used.
            errorFrame.setForeground(ContextCompat.getDrawable(getContext(), Sylg.clrVldFromClrBg(clrBgControl) == -256 ? R.drawable.outline_diffpadding_textbox_yellow : R.drawable.outline_diffpadding_textbox));
        } else {
            errorFrame.setForeground(null);
        }
    }

    @Override
    protected void applySylCrown() {
        super.applySylCrown();
        // Re-sizes the existing thumbnails, so a new style takes effect without rebuilding them
        // through updateThumbs.
        applySylgWithIcons(findViewById(R.id.button_texticon), sylCrown, sylCrown.sylgValue);
        applySylgButton();

        LinearLayout thumbs = (LinearLayout) findViewById(R.id.thumbs);

        for (int i = 0; i < thumbs.getChildCount(); i++) {
            View view = thumbs.getChildAt(i);
            setThumbnailSize(view);
        }
    }

    private void setThumbnailSize(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Width and height use the same style value, so thumbnails are always square.
        layoutParams.width = sylCrown.sylgValue.duvThumbnail.dpxi();
        layoutParams.height = sylCrown.sylgValue.duvThumbnail.dpxi();
        view.setLayoutParams(layoutParams);
    }

    /**
     * Rebuilds every thumbnail from the data. Old views are removed first, so repeated calls never
     * duplicate thumbnails.
     */
    public void updateThumbs(final PhotoData data) {
        LinearLayout thumbs = (LinearLayout) findViewById(R.id.thumbs);
        thumbs.removeAllViews();

        // Corner radius of 2 in the util's size unit, converted to pixels with the display
        // metrics.
        float cornerRadius = U.tysiGet(getContext(), 2f).dpxFromTysi(getResources().getDisplayMetrics());

        final Pll items = data.getItems();
        for (int i = 0; i < items.getCount(); i++) {
            PhotoItem item = (PhotoItem) items.quxGetValue(i);

            byte[] thumbnail = PhotoService.getInstance().getThumbnail(item.getAttachmentId());

            // photos without a thumbnail are skipped
            if(thumbnail != null){
                ImageView imageView = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.control_photo_item, thumbs, false);

                setThumbnailSize(imageView);
                // Reads back the side just set by setThumbnailSize, so the bitmap crop matches the
                // view size.
                int side = imageView.getLayoutParams().height;

                Bitmap image = BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length);
                // Scales so the shorter edge fits, then centre-crops. For example, a 400x300
                // thumbnail with side 96 is scaled to 128x96 and cropped to 96x96.
                Bitmap croppedImage = ThumbnailUtils.extractThumbnail(image, side, side);

                RoundedBitmapDrawable roundDrawable = RoundedBitmapDrawableFactory.create(getResources(), croppedImage);
                roundDrawable.setCornerRadius(cornerRadius);

                imageView.setImageDrawable(roundDrawable);

                // Tags record the node path, photo index, control kind and edit/share flags on the
                // view. The form's context menu listener is attached alongside them.
                imageView.setTag(R.id.tag_npth, Nptx.npthFromNode(getAdapter().nodeGet()).stnptxGet());
                // The tag is the item index, not the child position: skipped items and insertion
                // at the front make the two differ.
                imageView.setTag(R.id.tag_iphoto, i);
                imageView.setTag(R.id.tag_kcnt, kcntGet());
                imageView.setTag(R.id.tag_editable, data.fEditable());
                imageView.setTag(R.id.tag_shareable, data.fShareable());
                imageView.setOnCreateContextMenuListener(xipForm.occmlNew());

                final int index = i;

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPhoto(index);
                    }
                });

                // Inserting at position 0 puts each thumbnail before the earlier ones, so items 0,
                // 1, 2 appear as 2, 1, 0.
                thumbs.addView(imageView, 0);
            }
        }
    }

    /**
     * Opens the photo dialog only when no dialog is shown anywhere and the adapter has a Noc. The
     * stop listener undoes everything done here, and also dismisses a pending delete confirmation.
     */
    public void openPhoto(final int iphoto){

        final PhotoData photoData = photodataGet();
        final Noc noc = getAdapter().nocGet();

        if(!fPhotoDialogShown && noc != null){
            fPhotoDialogShown = true;

            View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_photo, null);

            photodialog = new PhotoDialog(getContext());
			photodialog.setView(dialogView);
            photodialog.setOnStopListener(new Dlgstp.OnStopListener() {

                @Override
                public void onStop(Dialog dialog) {
                    fPhotoDialogShown = false;
                    photodialog = null;
				    noc.setDlg(null);

                    if(confirmdialog != null && confirmdialog.isShowing()){
                        confirmdialog.dismiss();
                    }
                }
            });

            photodialog.show();
			// Registers the dialog on the Noc after showing it; the stop listener sets it back to
			// null.
			noc.setDlg(photodialog);

            // Asypl loads the photo at iphoto into the already visible dialog.
            new Asypl(photodialog, photoData, this, iphoto).execute();
        }
    }

    /**
     * The kexport value selects the progress message, edit or share. The Asytxphoto subclass reads
     * the stored photo stream by attachment id and hands an edited image's URI to
     * askPermissionAndReplacePhoto.
     */
    public void editPhoto(final int iphoto, final Asytxphoto.Kexport kexport){

        if(fEditing){
            return;
        }
        fEditing = true;

        // The attachment id is captured before the task starts, so the task reads the photo that
        // was at iphoto at request time.
        final int idattachment = photodataGet().getPhotoItem(iphoto).getAttachmentId();
        final Ads ads = adsGet();


        ads.runAsytMetoe(-1, kexport == Asytxphoto.Kexport.EDIT ? R.string.FormFillScreen_PhotoControl_EditingPhoto : R.string.FormFillScreen_PhotoControl_SharingPhoto, new Asytxphoto(getAdapter(), kexport){

            @Override
            InputStream openPhotoInputStream() throws IOException {
                return PhotoService.getInstance().getPhotoStream(idattachment);
            }

            @Override
            void replacePhoto(Uri editImageUri) {
                askPermissionAndReplacePhoto(iphoto, editImageUri);

            }

            @Override
            public void onPostExecute(Uri result) {
                super.onPostExecute(result);
                fEditing = false;
            }

            @Override
            public void onError(RuntimeException e) {
                Toast.makeText(PhotoControl.this.getContext(), Corst.FormFillScreen.PhotoControl.EditingPhotoError.Mst().UstGet(), Toast.LENGTH_LONG).show();
                MobileDeviceAPI.getInstance().sendReportNotARealCrash(e, "Error sharing/editing photo from photo control");
                fEditing = false;
            }

        });
    }

    private Ads adsGet(){
        return (Ads)getContext();
    }

    /**
     * Probes whether the edited image can be opened. A SecurityException means a permission is
     * needed. An IOException is reported, shown as a toast, and ends the replacement after
     * Shareman.wipe.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void askPermissionAndReplacePhoto(final int iphoto, final Uri uriEditedPhoto) {
        boolean needsPermission = true;

        try {
            // check whether the edited photo can be read without asking for a permission
            U.close(adsGet().getContentResolver().openInputStream(uriEditedPhoto));

            needsPermission = false;
        } catch (SecurityException se) {
            needsPermission = true;
        } catch (IOException e) {
            MobileDeviceAPI.getInstance().sendReportNotARealCrash(e, "Error reading edited image while checking for permissions");
            Toast.makeText(adsGet(), R.string.FormFillScreen_PhotoControl_ErrorReadingEditedImage, Toast.LENGTH_LONG).show();
            Shareman.wipe();
            return;
        }

        if(needsPermission){
            // READ_EXTERNAL_STORAGE is requested only from JELLY_BEAN on; on older versions the
            // permission array is empty.
            String[] permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? new String[]{Manifest.permission.READ_EXTERNAL_STORAGE} : new String[]{};

            // Request code 34578. On refusal, Shareman is wiped and a toast explains that the
            // edited image could not be read.
            adsGet().guardPermission(34578, permission,
                new Runnable() {
                    @Override
                    public void run() {
                        replacePhoto(iphoto, uriEditedPhoto);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        Shareman.wipe();
                        Toast.makeText(adsGet(), R.string.FormFillScreen_PhotoControl_NoPermissionToReadEditedImage, Toast.LENGTH_LONG).show();
                    }
                }
            );
        } else {
            replacePhoto(iphoto, uriEditedPhoto);
        }
    }

    /**
     * Reads the edited image fully into memory and saves it with the data's quality settings. The
     * completion callback replaces the item at iphoto. The finally block closes the stream and
     * calls Shareman.wipe, even when reading fails.
     */
    private void replacePhoto(final int iphoto, Uri editImageUri) {
        final PhotoAdapter photoAdapter = getAdapter();
        final PhotoData photoData = photodataGet();

        InputStream is = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            is = adsGet().getContentResolver().openInputStream(editImageUri);
            U.copyStream(is, baos);

            PhotoAdapter.saveImages(adsGet(), photoData.fConsistentQuality(), photoData.pctQualityGet(), photoData.model().guidResult(),
                    Collections.singleton(baos.toByteArray()).iterator(), new DgSaveImagesDone() {
                        @Override
                        public void saveImagesDone(PhotoItem[] items) {
							// Only one image is passed to saveImages, so the first saved item is
							// the replacement.
							PhotoItem photoItem = items[0];
                            photoAdapter.cmdReplacePhoto(iphoto, photoItem);
							// Reloads the still-open dialog at the same index, so it shows the
							// edited photo.
							if (PhotoControl.fPhotoDialogShown && photodialog != null) {
                                new Asypl(photodialog, photoData, PhotoControl.this, iphoto).execute();
                            }
                        }
                    }
            );
		} catch (IOException|SecurityException e) {
			MobileDeviceAPI.getInstance().sendReportNotARealCrash(e, "Error reading edited image");
			Toast.makeText(adsGet(), R.string.FormFillScreen_PhotoControl_ErrorReadingEditedImage, Toast.LENGTH_LONG).show();
		} finally {
            U.close(is);
            Shareman.wipe();
		}
	}

    public void confirmDeletePhoto(final int iphoto){

        // Three guards: no open dialog, a confirmation already showing, or deleted data. Each one
        // logs and returns, so at most one confirmation exists at a time.
        if(photodialog == null){
            LOG.warn("ignoring confirmDeletePhoto as photodialog is already gone");
            return;
        }

        if(confirmdialog != null){
            LOG.warn("ignoring confirmDeletePhoto as a confirm dialog is already up");
            return;
        }

        final PhotoData photodata = photodataGet();

        if(photodata == null){
            // the photo control has been deleted
            LOG.warn("ignoring confirmDeletePhoto, the photo control is deleted");
            return;
        }

        // Built on the photo dialog's context, so the confirmation appears over that dialog.
        confirmdialog = AU.adbldCancelableGet(photodialog.getContext())
            .setMessage(R.string.FormFillScreen_PhotoDialog_DeleteDialog_Message)
            .setPositiveButton(R.string.FormFillScreen_PhotoDialog_DeleteDialog_Delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deletePhoto(iphoto);

                    // close the dialog when no photo is left, else reload it with the remaining photos
                    if(photodata.getItemsCount() == 0){
                        photodialog.dismiss();
                    } else {
                        // Example: with 3 photos, deleting index 2 leaves 2, and 2 < 2 fails, so
                        // index 1 is shown; deleting index 0 shows index 0, the former second
                        // photo.
                        if (iphoto < photodata.getItemsCount()) {
                            new Asypl(photodialog, photodata, PhotoControl.this, iphoto).execute();
                        } else {
                            new Asypl(photodialog, photodata, PhotoControl.this, iphoto - 1).execute();
                        }
                    }
                }
            })
            .setNegativeButton(R.string.FormFillScreen_PhotoDialog_DeleteDialog_Cancel, AU.dlgDismiss)
            .create();

        // Clearing the field on any dismissal (delete, cancel or back) lets confirmDeletePhoto
        // open a new confirmation later.
        confirmdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                confirmdialog = null;
            }
        });

        confirmdialog.show();
    }

    /**
     * Deletes through the model's controller as a CmdControl rather than changing the data
     * directly. TSTO gives the command's text description. Null data makes this a no-op.
     */
    public void deletePhoto(final int iphoto) {
        final PhotoData photodata = photodataGet();

        if(photodata == null){
            return;
        }

        LOG.debug("Delete photo at index " + iphoto + " from node at " + photodata.toString());

        photodata.model().ctl.runCmd(new CmdControl(this, "Cmd delete photo") {

            @Override
            public void execute() {
                photodata.deletePhoto(iphoto);
            }
            @Override
            public String TSTO(DataNode deb) {
                return "delete photo at index " + iphoto;
            }
        });
    }

    @Override
    public Cnt.Kcnt kcntGet() {
        // This kind value is also stored as a tag on every thumbnail in updateThumbs.
        return Cnt.Kcnt.photo;
    }

    @Override
    protected Syl sylDefault() {
        // Combines the photo-specific default style with the base control defaults.
        return Syl.sylPhotoDefault.mergeWith(super.sylDefault());
    }

    public void setText(String text){
        ((TextView)findViewById(R.id.button_texticon)).setText(U.fNullOrEmpty(text) ? "" : text);
    }

}
