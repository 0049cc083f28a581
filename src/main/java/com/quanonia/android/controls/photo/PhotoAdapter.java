/*
 * Connects a photo form control to its data node and brings photos into it from the app's camera
 * screen or the system photo library. takePhoto and intentPhotolibrary build the launching
 * intents. Library results go through readPhotosFromPickerResult into saveImages, which stores
 * each photo on a background task and passes the stored items to a callback. Camera results come
 * back through onActivityResult as attachment ids, which are loaded and added to the node by a
 * control command. updateCnt pushes changed node properties back into the control.
 */
package com.quanonia.android.controls.photo;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.quanonia.android.R;
import com.quanonia.android.controls.AdapterBase;
import com.quanonia.android.controls.CmdControl;
import com.quanonia.android.mobildeviceapi.AndroidImageHelper;
import com.quanonia.android.mobildeviceapi.AndroidMobilDeviceAPI;
import com.quanonia.android.util.Ads;
import com.quanonia.android.util.Asyt;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.abstracts.OstrmSha1;
import com.quanonia.core.dal.controllers.AttachmentController;
import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.Noc;
import com.quanonia.core.model.Nptx;
import com.quanonia.core.model.data.PhotoData;
import com.quanonia.core.model.data.Pllfoid;
import com.quanonia.core.model.data.Plsfoid;
import com.quanonia.core.model.types.CustomResolution;
import com.quanonia.core.model.types.Kpicsrc;
import com.quanonia.core.model.values.Pl;
import com.quanonia.core.photo.PhotoItem;
import com.quanonia.core.photo.PhotoService;
import com.quanonia.core.tools.Er;
import com.quanonia.core.tools.U;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class PhotoAdapter extends AdapterBase<PhotoData, PhotoControl> {
    
    /**
     * Static because both the static helpers and the instance methods log through it.
     */
    private static final Logger LOG = AndroidMobilDeviceAPI.getInstance().getLogger(PhotoAdapter.class);

    // Lazily reads the picked photos one by one; a photo that cannot be read yields null
    @NonNull
    static Iterator<byte[]> readPhotosFromPickerResult(final Context context, Intent intent) {
        Uri[] rguriFinal = null;
        Uri uriOne = intent.getData();
        // A single pick arrives in getData, while a multi-selection arrives as ClipData, which is
        // only read on API 16 and later.
        if (uriOne != null) {
            rguriFinal = new Uri[] { intent.getData() };
        } else if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            ClipData clipData = intent.getClipData();
            // A missing ClipData gives an empty array, so the iterator yields nothing.
            rguriFinal = new Uri[clipData == null ? 0 : clipData.getItemCount()];
            for (int i = 0; i < rguriFinal.length; i++) {
                ClipData.Item item = clipData.getItemAt(i);
                rguriFinal[i] = item.getUri();
            }
        }
        
        // Copied into a final local so the anonymous iterator can capture it.
        final Uri[] rguri = rguriFinal;
        return new Iterator<byte[]>() {
            
            int i = 0;
            
            @Override
            public boolean hasNext() {
                return i < rguri.length;
            }
            
            @Override
            public byte[] next() {
                // Callers must check hasNext first; going past the end throws
                // ArrayIndexOutOfBoundsException.
                Uri uri = rguri[i++];
                
                InputStream inp = null;
                try {
                    inp = context.getContentResolver().openInputStream(uri);
                    // This memory allocation may fail with an OutOfMemoryError;
                    // catching it lets the remaining photos still be read.
                    ByteArrayOutputStream ostrm = new ByteArrayOutputStream();
                    U.copyStream(inp, ostrm);
                    return ostrm.toByteArray();
                } catch (OutOfMemoryError | SecurityException | IOException error) {
                    LOG.error("Error reading picked photo", error);
                } finally {
                    U.close(inp);
                }
                // Reached only after a caught failure; saveImages treats the null as an unreadable
                // photo.
                return null;
            }
            
            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
            
        };
    }

    public PhotoAdapter(PhotoControl ctl, Noc nocParent) {
        super(ctl, nocParent);
    }

    /**
     * Runs the work as an Ads task with a progress dialog. The photos iterator is consumed inside
     * doInBackground, so reading from the content resolver also happens off the UI thread. Each
     * photo is handled on its own: a failure sets a flag and the loop goes on. The callback, if
     * not null, gets only the photos that were stored.
     */
    static void saveImages(final Ads ads, final boolean fReencode, final int pctQuality, final String guidRdt, final Iterator<byte[]> photos, final DgSaveImagesDone odgSaveImagesDone) {
        ads.runAsyt(R.string.Camera_ProgressDialogText, new Asyt<List<PhotoItem>>() {
            
            // Set on the background thread and read in onPostExecute, so each flag shows at most
            // one toast however many photos failed.
            private boolean fErrorReadingImage;
            private boolean fSkippedTooLargeImage;

            @Override
            public List<PhotoItem> doInBackground() {
                List<PhotoItem> rgphotoitem = new ArrayList<>();
                while (photos.hasNext()) {
                    byte[] bytImage = photos.next();
                    if (bytImage == null) {
                        fErrorReadingImage = true;
                        continue;
                    }
                    
                    OstrmSha1 ostrmHash = null;
                    try {
                        AndroidMobilDeviceAPI mdapi = AndroidMobilDeviceAPI.getInstance();
                        mdapi.logmem("Photo saving start");

                        // A fresh GUID for each photo, created before the output stream because
                        // the stream is obtained for that GUID.
                        final String guidPhoto = MobileDeviceAPI.getInstance().newGUID();

                        PhotoService photoservice = PhotoService.getInstance();
                        ostrmHash = photoservice.ostrmsha1PhotoGet(guidPhoto);

                        // The format is checked from the magic bytes before any decoding, so
                        // non-image data is rejected early.
                        ImageFormat ifmt = ImageFormat.fromRgbyte(bytImage);
                        if (ifmt == ImageFormat.INVALID) {
                            LOG.error("Image looks invalid based on the first few bytes");
                            fErrorReadingImage = true;
                            continue;
                        }

                        // A non-JPEG photo is always converted to JPEG, whatever fReencode says.
                        // pctQuality only affects this path.
                        if (fReencode || ifmt != ImageFormat.JPEG) {
                            // Re-encoding through a Bitmap drops the original image's
                            // EXIF data (orientation, GPS coordinates etc.).
                            Bitmap bitmap = BitmapFactory.decodeByteArray(bytImage, 0, bytImage.length);
                            mdapi.logmem("Created bitmap");
                            bitmap.compress(Bitmap.CompressFormat.JPEG, pctQuality, ostrmHash);
                        } else {
                            // The size limit applies only when the JPEG is written through
                            // unchanged. 10e6 is 10,000,000 bytes: a 12,000,000-byte JPEG is
                            // skipped when fReencode is false but decoded and recompressed when
                            // fReencode is true.
                            if (bytImage.length > 10e6) {
                                LOG.error("Image is too large to load (" + bytImage.length + " bytes)");
                                fSkippedTooLargeImage = true;
                                continue;
                            }
                            
                            ostrmHash.write(bytImage);
                        }
                        mdapi.logmem("Saved compressed photo jpeg");
                        
                        // Dimensions come from the original bytes, not from the re-encoded output.
                        // A null result means the bytes could not be decoded; the thrown Er lands
                        // in the catch below.
                        CustomResolution ocr = AndroidImageHelper.ocrFromImg(bytImage);
                        if (ocr == null) {
                            fErrorReadingImage = true;
                            throw new Er("Cannot decode photo");
                        }

                        // The thumbnail is also built from the original bytes, using the
                        // dimensions just read.
                        byte[] rgbyteThumb = photoservice.jpgThumbnailMake(bytImage, ocr.getWidth(), ocr.getHeight());
                        mdapi.logmem("Created thumbnail jpeg");

                        // The photo is registered under the result GUID with the digest from the
                        // hash stream and the thumbnail, then wrapped as a new item.
                        PhotoItem photoitem = PhotoItem.createNewPhotoItem(
                                photoservice.addPhoto(guidPhoto, guidRdt, ostrmHash.sha1Get(), rgbyteThumb));
                        mdapi.logmem("Photo saving end");
                        rgphotoitem.add(photoitem);
                    } catch (Exception exception) {
                        fErrorReadingImage = true;
                        LOG.error("Error saving photo", exception);
                        MobileDeviceAPI.getInstance().sendReportNotARealCrash(exception, "error saving photo");
                    } finally {
                        // This also runs on each continue path, so every opened stream is closed.
                        U.close(ostrmHash);
                    }
                }
                return rgphotoitem;
            }

            @Override
            public void onPostExecute(List<PhotoItem> rgphotoitem) {
                // Both toasts can appear for the same batch.
                if (fSkippedTooLargeImage) {
                    Toast.makeText(ads, R.string.FormFillScreen_PhotoControl_ImageTooLargeToast, Toast.LENGTH_LONG).show();
                }
                if (fErrorReadingImage) {
                    Toast.makeText(ads, R.string.FormFillScreen_PhotoControl_CannotReadImageToast, Toast.LENGTH_LONG).show();
                }
                
                if (odgSaveImagesDone != null) {
                    // The array may be empty if every photo failed.
                    odgSaveImagesDone.saveImagesDone(rgphotoitem.toArray(new PhotoItem[rgphotoitem.size()]));
                }
            }
        });
    }
    
    @Override
    protected void updateCnt(Pl pl) {
        PhotoControl pcnt = getControl();
        PhotoData notd = nodeGet();
        if (fPlChanged(Plsfoid.Text, pl)) {
            pcnt.setText(notd.ustText());
        }
        if (fPlChanged(Plsfoid.SylCrown, pl)) {
            pcnt.setSylCrown(notd.sylCrownGet());
        }
        if (fPlChanged(Plsfoid.ShowErrIndicator, pl)) {
            pcnt.setShowErrorIndicator(nodeGet().fShowErrorIndicator());
        }
        if (fPlChanged(Plsfoid.ValidationMessage, pl)) {
            pcnt.setValidatorText(nodeGet().ustValidatorText());
        }
        // A change to the item list rebuilds the thumbnail strip from the node.
        if (fPlChanged(Pllfoid.Items, pl)) {
            pcnt.updateThumbs(notd);
        }
    }
    
    /**
     * Packs the node's settings into InpCamera and starts the camera activity. The captured photos
     * come back through onActivityResult. The ALL flag is passed separately from the list of
     * allowed cameras.
     */
    void takePhoto() {
        PhotoData notd = nodeGet();
        
        CustomResolution ocr = notd.getResolution();
        Kpicsrc picsrc = notd.kpicsrc();
        
        InpCamera cid = new InpCamera(
            Nptx.npthFromNode(notd).stnptxGet(),
            notd.fConsistentQuality(),
            model().guidResult(),
            notd.pctQualityGet(),
            ocr.getWidth(),
            ocr.getHeight(),
            notd.fMultiShoot(),
            picsrc == Kpicsrc.ALL,
            notd.rgkcamera()
        );
        
        // The camera settings travel in the intent's extras, written by cid.writeToIntent.
        Intent intent = new Intent(getControl().getContext(), Actcamera.class);
        cid.writeToIntent(intent);
        startSa(intent, null);
    }
    
    /**
     * EXTRA_ALLOW_MULTIPLE is set only when fMulti is true and the device runs API 18 or later;
     * otherwise the picker allows a single image.
     */
    static Intent intentPhotolibrary(boolean fMulti) {
        // Open the photo library through ACTION_GET_CONTENT
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (fMulti && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        return intent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result or one without data is ignored.
        if (data != null && resultCode == Activity.RESULT_OK) {
            int[] rgk = data.getIntArrayExtra("IDENTATTACHMENT_KEYS");
            cmdSavePhotos(rgk);
        }
    }
    
    /**
     * Replaces the item at iphoto inside a control command. Errors are logged and reported but not
     * rethrown, so the command always completes.
     */
    void cmdReplacePhoto(final int iphoto, final PhotoItem photoItemNew) {
        ctl().runCmd(new CmdControl(getControl(), "Cmd replace photo") {
            
            @Override
            public void execute() {
                try {
                    PhotoAdapter.this.nodeGet().replaceImage(iphoto, photoItemNew);
                } catch (Exception exception) {
                    LOG.error("Error saving photo", exception);
                    MobileDeviceAPI.getInstance().sendReportNotARealCrash(exception, "Error saving photo");
                }
            }
            
            @Override
            public String TSTO(DataNode nd) {
                return "replace photo at index " + iphoto;
            }
        });
    }

    /**
     * Loads each attachment by id and wraps it as a new photo item. An empty id array adds nothing
     * and runs no command.
     */
    private void cmdSavePhotos(int[] rgattid) {
        AttachmentController controller = new AttachmentController();
        PhotoItem[] rgphotoitem = new PhotoItem[rgattid.length];
        for (int i = 0; i < rgattid.length; i++) {
            rgphotoitem[i] = PhotoItem.createNewPhotoItem(controller.selectOneById(rgattid[i]));
        }
        
        if (rgphotoitem.length != 0) {
            cmdSavePhotos(rgphotoitem);
        }
    }
    
    /**
     * Adds all items to the node in one command, so the whole batch is recorded as a single step.
     */
    void cmdSavePhotos(final PhotoItem[] rgphotoitem) {
        ctl().runCmd(new CmdControl(getControl(), "Cmd save photo") {
            
            @Override
            public void execute() {
                try {
                    PhotoAdapter.this.nodeGet().addRgphotoimage(rgphotoitem);
                } catch (Exception exception) {
                    LOG.error("Error saving photo", exception);
                    MobileDeviceAPI.getInstance().sendReportNotARealCrash(exception, "Error saving photo");
                }
            }
            
            @Override
            public String TSTO(DataNode nd) {
                return "take photo";
            }
        });
    }

    private static enum ImageFormat {
        BMP,
        GIF,
        JPEG,
        WEBP,
        PNG,
        INVALID;
        
        // Detects the image format from the leading magic bytes
        public static ImageFormat fromRgbyte(byte[] bytesImage) {
            byte[] rgbyteJpegHead = U.rgbyte(0xff, 0xd8);
            if (Arrays.equals(rgbyteJpegHead, Arrays.copyOf(bytesImage, 0x2))) {
                return JPEG;
            }
            
            byte[] rgbyteBmpHead = U.rgbyte(0x42, 0x4d);
            if (Arrays.equals(rgbyteBmpHead, Arrays.copyOf(bytesImage, 0x2))) {
                return BMP;
            }
            
            byte[] rgbyteGifHead87 = "GIF87a".getBytes();
            byte[] rgbyteGifHead89 = "GIF89a".getBytes();
            // Either GIF version tag is accepted.
            if (Arrays.equals(rgbyteGifHead87, Arrays.copyOf(bytesImage, 0x6)) ||
                Arrays.equals(rgbyteGifHead89, Arrays.copyOf(bytesImage, 0x6)))
            {
                return GIF;
            }
            
            byte[] rgbyteRiff = "RIFF".getBytes();
            byte[] rgbyteWebp = "WEBP".getBytes();
            if (Arrays.equals(rgbyteRiff, Arrays.copyOf(bytesImage, 0x4)) &&
                Arrays.equals(rgbyteWebp, Arrays.copyOfRange(bytesImage, 0x8, 0x8 + 0x4)))
            {
                return WEBP;
            }
            
            byte[] rgbytePng = U.rgbyte(0x89, 0x50, 0x4e, 0x47, 0xd, 0xa, 0x1a, 0xa);
            if (Arrays.equals(rgbytePng, Arrays.copyOf(bytesImage, 0x8))) {
                return PNG;
            }
            
            // Anything unrecognized is INVALID, and saveImages rejects it before decoding.
            return INVALID;
        }
    }
    
}
