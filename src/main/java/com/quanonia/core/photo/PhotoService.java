/*
 * Stores, reads and deletes encrypted photo files and their attachment records, and builds square
 * thumbnails. Each photo gets a GUID that names its files under the product attachment path and,
 * from character 10 on, supplies the initialization vector for both encrypting and decrypting
 * them. addPhoto writes the encrypted image while hashing it, inserts the record with the hex
 * checksum, and writes an optional thumbnail. getPhoto decrypts and rejects data whose SHA-1
 * differs from that checksum. createInstance must run before getInstance returns a usable object.
 */
package com.quanonia.core.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.quanonia.android.R;
import com.quanonia.android.mobildeviceapi.AndroidImageHelper;
import com.quanonia.android.mobildeviceapi.AndroidMobilDeviceAPI;
import com.quanonia.android.util.BitmapHelper;
import com.quanonia.core.abstracts.ICryptoService;
import com.quanonia.core.abstracts.IFileConnection;
import com.quanonia.core.abstracts.IstrmSha1;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.abstracts.OstrmSha1;
import com.quanonia.core.dal.IDbcon;
import com.quanonia.core.dal.Txm;
import com.quanonia.core.dal.controllers.AttachmentController;
import com.quanonia.core.dal.entities.Attachment;
import com.quanonia.core.tools.CryptoHelper;
import com.quanonia.core.tools.U;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class PhotoService {

    /**
     * Resolved when the class loads, so MobileDeviceAPI must be set up before PhotoService is
     * first used.
     */
    private static final Logger LOG = MobileDeviceAPI.getInstance().getLogger(PhotoService.class);

    private static final int BUFFER_SIZE = 4 * 1024;
    private static final int INIT_VECTOR_SUBSTRING_START = 10;

    private static PhotoService instance;

    /**
     * Each call replaces the shared instance; until the first call, getInstance returns null.
     */
    public static void createInstance() {
        instance = new PhotoService();
    }
    public static PhotoService getInstance() {
        return instance;
    }


    private PhotoService() {
        super();
    }

    /**
     * The GUID must be longer than 10 characters, or substring throws. The photo and its thumbnail
     * share one GUID, so both use the same key bytes.
     */
    private byte[] getInitializationVectorFromGUID(final String attachment_guid) {
        return attachment_guid.substring(INIT_VECTOR_SUBSTRING_START).getBytes();
    }

    public byte[] jpgThumbnailMake(final byte[] imgBuf, int vw, int vh) {
        final int th = AndroidMobilDeviceAPI.getInstance()
                .getMainContext()
                .getResources()
                .getDimensionPixelSize(R.dimen.photo_thumbnail_size);

        AndroidMobilDeviceAPI.getInstance().logmem("Thumbnail: before jpeg decode");

        final BitmapFactory.Options options = new BitmapFactory.Options();

        // Picks a power-of-two decode downscale from the shorter side. Example: 3000x2000 with a
        // 200 px thumbnail size gives 2000/200 = 10, so inSampleSize is 8 and the decode is about
        // 375x250.
        int resizeScale = Math.min(vw, vh)/th;
        options.inSampleSize = numTwoPowerLesserThan(resizeScale);

        Bitmap im = BitmapFactory.decodeByteArray(imgBuf, 0, imgBuf.length, options);

        AndroidMobilDeviceAPI.getInstance().logmem("Thumbnail: after jpeg decode");

        // Rotates by the orientation read from the JPEG bytes so that the crop works on the
        // upright image.
        final int ro = AndroidImageHelper.orientationFromJpg(imgBuf);

        final Matrix m0 = new Matrix();
        m0.postRotate(ro);
        im = Bitmap.createBitmap(im, 0, 0, im.getWidth(), im.getHeight(), m0, true);

        AndroidMobilDeviceAPI.getInstance().logmem("Thumbnail: after rotate");

        final int wh = Math.min(im.getWidth(), im.getHeight());

        // Centre crop to a square the size of the shorter side; for 375x250 the offsets are
        // (375-250)/2 = 62 and 0.
        im = Bitmap.createBitmap(im, (im.getWidth() - wh) / 2, (im.getHeight() - wh) / 2, wh, wh);

        AndroidMobilDeviceAPI.getInstance().logmem("Thumbnail: after crop");

        final byte[] tn = BitmapHelper.jpgFromBitmap(im, 80);

        AndroidMobilDeviceAPI.getInstance().logmem("Thumbnail: after jpeg create");

        return tn;
    }

    /**
     * Returns half the smallest power of two not below length, that is the largest power of two
     * strictly below it. For example, 10 gives 8, 8 gives 4, and 1 or less gives 0, which
     * BitmapFactory treats like 1. The long accumulator keeps the doubling from overflowing int on
     * large inputs.
     */
    private int numTwoPowerLesserThan(int length){
        long result=1;
        while (result<length)
            result*=2;
        return (int)(result/2);
    }

    public PhotoItem addPhoto(final String resultGuid, final byte[] data, final byte[] thumbnailData) throws Exception {
        // A fresh GUID is made on each call, so adding the same bytes twice produces separate
        // files and records.
        final String attachment_guid = MobileDeviceAPI.getInstance().newGUID();

        OstrmSha1 ostrmsha1 = null;

        try {
            ostrmsha1 = ostrmsha1PhotoGet(attachment_guid);
            ostrmsha1.write(data);
            // The stream is closed before sha1Get is called. On any failure the stream is closed,
            // the exception is rethrown, and no record is inserted.
            ostrmsha1.close();
        }
        catch (Exception e) {
            U.close(ostrmsha1);
            throw e;
        }

        // The digest stored here is what getPhoto later compares against getSHA1Hash of the
        // decrypted file contents.
        Attachment attachment = addPhoto(attachment_guid, resultGuid, ostrmsha1.sha1Get(), thumbnailData);

        return PhotoItem.createNewPhotoItem(attachment);
    }

    public OstrmSha1 ostrmsha1PhotoGet(final String guid) throws IOException {
        final String filename = getImageFileName(guid);

        final IFileConnection connection = MobileDeviceAPI.getInstance().getFileConnection();
        connection.open(filename);

        // Unlike ostrmPhotoGet, this path does not call exists or create before opening the output
        // stream.
        OutputStream strmImg = connection.openOutputStream();

        // The hashing stream wraps the encrypting one, so it is fed the plaintext bytes.
        strmImg = MobileDeviceAPI.getInstance().getCryptoService()
                .getEncryptedStream(strmImg, getInitializationVectorFromGUID(guid));

        return new OstrmSha1(strmImg);
    }

    private OutputStream ostrmPhotoGet(final String filename, final String guid) throws IOException {
        byte[] initVectorBytes = getInitializationVectorFromGUID(guid);

        final ICryptoService encryptionService = MobileDeviceAPI.getInstance().getCryptoService();


        // create a local file where the image will be stored
        final IFileConnection connection = MobileDeviceAPI.getInstance().getFileConnection();
        connection.open(filename);
        if (!connection.exists()) {
            connection.create();
        }

        // create an outgoing encryption stream
        return encryptionService.getEncryptedStream(connection.openOutputStream(), initVectorBytes);
    }

    /**
     * The record is inserted before the thumbnail file is written. The thumbnail is optional and
     * is encrypted with the same key as the photo.
     */
    public Attachment addPhoto(final String guid, final String resultGuid, final byte[] sha1, final byte[] thumbnailData) throws IOException {

        // create a new Attachment record in database
        final Attachment attachment = new Attachment();
        // Type 0 is the value set on every photo record written here.
        attachment.setAttachmentType(0);
        String checksum = CryptoHelper.byteArrayToHexString(sha1);
        attachment.setCheckSum(checksum);
        attachment.setAttachmentGUID(guid);
        attachment.guidResultSet(resultGuid);

        AttachmentController attachmentController = new AttachmentController();
        U.Todo("txx");
        // The id assigned by insert is stored on the entity so createNewPhotoItem can copy it.
        attachment.setId(attachmentController.insert(attachment));

        // Создаем файл миниатюры
        if (thumbnailData != null){
            // If writing the thumbnail throws, the stream is still closed, but the inserted record
            // remains and the exception reaches the caller.
            OutputStream ostrmThumb = ostrmPhotoGet(getThumbnailFileName(guid), guid);
            try {
                ostrmThumb.write(thumbnailData);
            } finally {
                ostrmThumb.close();
            }
        }

        return attachment;
    }

    public void deletePhoto(final Attachment attachment, final AttachmentController attachmentController) {
        // The record is removed inside a transaction first. File removal follows outside it and
        // only logs its errors, so a failed file delete still leaves the row gone.
        attachmentController.dbconGet().txx(new Txm.Txc() {
            @Override
            public void execute(final IDbcon dbcon) {
                attachmentController.delete(attachment);
            }
        });

        deletePhotoFromFileSystem(attachment);
    }


    public byte[] getPhoto(final int attachmentId) throws RuntimeException {

        MobileDeviceAPI.getInstance().logmem("getPhoto start");

        // find photo attachment
        AttachmentController attachmentController = new AttachmentController();
        // A missing record, an unreadable file and a checksum mismatch each end in a
        // RuntimeException rather than a null result.
        Attachment attachment = attachmentController.selectOneById(Integer.valueOf(attachmentId));
        if (attachment == null) {
            throw new RuntimeException("Could not find attachment with id " + attachmentId);
        }

        String guid = attachment.getAttachmentGUID();

        final String filename = getImageFileName(guid);

        byte[] photoData;

        // read photo data
        try {
            // Reads and decrypts the whole file into memory before the checksum can be computed.
            photoData = readImageData(filename, guid);
        } catch (IOException e) {
            throw new RuntimeException("cannot read photo data for photo with id " + attachmentId + " from " + filename, e);
        }

        // check the checksum
        MobileDeviceAPI.getInstance().logmem("Before calculating photo checksum");
        String checksumCheck = CryptoHelper.byteArrayToHexString(MobileDeviceAPI.getInstance().getCryptoService().getSHA1Hash(photoData));
        MobileDeviceAPI.getInstance().logmem("After calculating photo checksum");
        if (!checksumCheck.equals(attachment.getCheckSum())) {
            throw new RuntimeException("attachment checksum does not match for attachment " + attachmentId + " in file " + filename);
        }

        MobileDeviceAPI.getInstance().logmem("getPhoto end");
        return photoData;
    }

    public InputStream getPhotoStream(final int attachmentId) throws IOException {
        // find photo attachment
        final AttachmentController attachmentController = new AttachmentController();
        // Returns null when no record matches; otherwise the caller owns the decrypting stream and
        // must close it. No checksum is checked on this path.
        final Attachment attachment = attachmentController.selectOneById(attachmentId);
        if (attachment == null) {
            return null;
        }

        String guid = attachment.getAttachmentGUID();

        final String filename = getImageFileName(guid);

        return getImageInputStream(filename, guid);
    }

    public byte[] getThumbnail(final int attachmentId) {

        // Unlike getPhoto, every failure here is logged and turned into null, and the thumbnail
        // bytes are not checked against any checksum.
        Attachment attachment = null;
        try {
            AttachmentController attachmentController = new AttachmentController();
            attachment = attachmentController.selectOneById(Integer.valueOf(attachmentId));
        } catch (Exception e) {
            LOG.error("Cannor read attachment", e);
        }
        if (attachment == null) {
            return null;
        }

        final String guid = attachment.getAttachmentGUID();

        final String filename = getThumbnailFileName(guid);

        // read photo data
        try {
            return readImageData(filename, guid);
        } catch (IOException e) {
            LOG.error("Cannot read thumbnail data", e);
            return null;
        }
    }

    private InputStream getImageInputStream(final String filename, final String guid) throws IOException {
        InputStream result;

        // open the local file where the image is stored
        IFileConnection connection = MobileDeviceAPI.getInstance().getFileConnection();
        connection.open(filename);

        byte[] initVectorBytes = getInitializationVectorFromGUID(guid);

        // create an incoming decryption stream
        result = MobileDeviceAPI.getInstance().getCryptoService().getDecryptedStream(connection.openInputStream(), initVectorBytes);

        return result;
    }

    private byte[] readImageData(final String filename, final String guid) throws IOException {
        MobileDeviceAPI.getInstance().logmem("Before reading photo data");
        InputStream inputStream = getImageInputStream(filename, guid);
        // Starts with a 1 MB buffer to limit regrowth for typical photos, and copies in 4 KB
        // chunks.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(1024 * 1024);

        byte[] buffer = new byte[BUFFER_SIZE];
        int bytesRead;

        try {
            // Stops when read returns -1 at end of stream, and also on a zero-length read.
            while ((bytesRead = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, bytesRead);
            }
        } finally {
            inputStream.close();
        }

        MobileDeviceAPI.getInstance().logmem("After reading photo data");

        byte[] result = outputStream.toByteArray();

        MobileDeviceAPI.getInstance().logmem("After converting photo data to byte[]");

        outputStream.close();

        return result;
    }

    private String getBaseImageFileName(final String attachmentGUID){
        // Example: GUID abc under attachment path p gives p/abc.jpg for the photo and
        // p/abc-thumbnail.jpg for its thumbnail.
        return MobileDeviceAPI.getInstance().getProduct().getAttachmentPath() + "/" + attachmentGUID;
    }

    private String getThumbnailFileName(final String attachmentGUID){
        return getBaseImageFileName(attachmentGUID)+"-thumbnail.jpg";

    }
    private String getImageFileName(final String attachmentGUID) {
        return getBaseImageFileName(attachmentGUID)+".jpg";
    }

    /**
     * Удаляет все вложения, связанные с указанным результатом
     */
    public void deleteAllPhotosByResultGuid(String resultGuid){
        final AttachmentController attachmentController = new AttachmentController();
        // Both lookup and deletion are delegated to the controller; this method itself touches no
        // files.
        attachmentController.deleteAttachments(attachmentController.getAttachmentsByResultGuid(resultGuid));
    }

    public void deletePhotoFromFileSystem(final Attachment attachment){
        final String attachmentGUID = attachment.getAttachmentGUID();
        final String filename = getImageFileName(attachmentGUID);
        final String thumbnailFileName = getThumbnailFileName(attachmentGUID);

        final IFileConnection connection = MobileDeviceAPI.getInstance().getFileConnection();

        // One connection is reopened for each file. A missing file is skipped, and an IOException
        // on the photo also skips the thumbnail and is only logged.
        try {
            // delete photo file
            connection.open(filename);
            if (connection.exists()){
                connection.delete();
            }

            //delete thumbnail file
            connection.open(thumbnailFileName);
            if (connection.exists()){
                connection.delete();
            }

        } catch (IOException e) {
            LOG.error("Cannot delete photo file/thumbnail", e);
        }
    }

    public IstrmSha1 strmPhotoGet(final String _attachmentGuid) throws IOException {


        String filename = getImageFileName(_attachmentGuid);
        InputStream imageInputStream = getImageInputStream(filename, _attachmentGuid);

        // Wraps the decrypting stream in IstrmSha1 and opens it without looking up an attachment
        // record, so the caller needs only the GUID.
        return new IstrmSha1(imageInputStream);
    }
}
