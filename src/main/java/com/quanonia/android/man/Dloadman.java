/*
 * Downloads files from the mobile service into a local store under the product's attachment path
 * and returns the local File, reusing any copy already there. Each public ensure method validates
 * the id, takes a per-name semaphore and, on a miss, streams the body through downloadFromUrl into
 * a temp file that is renamed into place only when complete. Images are stored directly in the
 * store, while reports and media get a directory per id whose final file name comes from the
 * Content-Disposition header. Every hit refreshes the modification time, which cleanup reads to
 * expire old files before trimming the store to a size budget.
 */
package com.quanonia.android.man;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Pair;

import com.quanonia.android.login.Parman;
import com.quanonia.android.mobildeviceapi.AndroidMobilDeviceAPI;
import com.quanonia.android.mobildeviceapi.Iscn;
import com.quanonia.android.mobildeviceapi.Scn;
import com.quanonia.android.util.Asyt;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.config.ConfigurationService;
import com.quanonia.core.tools.StringTool;
import com.quanonia.core.tools.U;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Semaphore;
import java.util.regex.Pattern;

import javax.net.ssl.SSLException;

public class Dloadman {
    public static int MS_RETRY_AFTER                = 15000;

    private static final String TEMPFILE_SUFFIX = ".tmp";

    /**
     * Unchecked exception thrown by checkId, so callers learn of an invalid id without a declared
     * throws clause.
     */
    public static class InvalidIdException extends RuntimeException {

        public InvalidIdException(String msg) {
            super(msg);
        }
    }
    private static Logger LOG = AndroidMobilDeviceAPI.getInstance().getLogger(Dloadman.class);

    /**
     * Exactly 32 hex digits in upper or lower case, such as a GUID written without dashes; ids
     * with dashes or braces are rejected.
     */
    private static final Pattern VALID_GUID_PATTERN = Pattern.compile("^[a-fA-F0-9]{32}$");

    /**
     * Guards each id before it is joined into a file path or URL; null and empty ids fail too.
     */
    private static void checkId(String s) {
        if (StringTool.isNullOrEmpty(s) || !VALID_GUID_PATTERN.matcher(s).matches())
            throw new InvalidIdException("Invalid reportviewid/mediaid: '" + s + "'");
    }

    /**
     * Stores the image as "<mediaid>.jpg" directly in the store directory and fetches it from the
     * media endpoint under that same name.
     */
    public static File ensureImageDownloaded(String mediaid) {
        checkId(mediaid);
        return ensureFileDownloaded(mediaid + ".jpg");
    }

    /**
     * One binary semaphore per key, shared by all threads, so two callers asking for the same file
     * download it once and the second finds it on disk; entries stay in the map after use.
     */
    private static ConcurrentMap<String, Semaphore> lckByFilnDownloading = new ConcurrentHashMap<String, Semaphore>();
    private static Semaphore semForFiln(String filn) {
        // Thread-safe way of creating the per-file lock on first use
        lckByFilnDownloading.putIfAbsent(filn, new Semaphore(1));
        // Reading back through get, rather than using the fresh Semaphore, makes every caller
        // share the instance that actually landed in the map.
        return lckByFilnDownloading.get(filn);
    }

    private static File ensureFileDownloaded(String filn) {
        // Acquired before the existence check so that the check and the download happen as one
        // step per file name; the finally block releases it even when the download throws.
        Semaphore lckLocal = semForFiln(filn); lckLocal.acquireUninterruptibly();
        try {
            File dest = new File(fpatStoreFromFiln(filn));
            if (!dest.exists()) {
                try {
                    String urlPre = ConfigurationService.getInstance().getValueOrDefault("__MOBILESERVICE_URL", String.class, null);
                    // Any failure, including a malformed URI, is rethrown unchecked, and dest is
                    // not created because downloadFromUrl only renames a finished temp file onto
                    // it.
                    downloadFromUrl(new URI(urlPre + "/media?file=" + filn), dest);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            // Touching the file on every access, not only after a download, keeps files that are
            // in use from being removed by the age check in cleanup.
            updateLastModificationTime(dest);
            return dest;
        } finally {
            lckLocal.release();
        }
    }

    public static File ensureReportDownloaded(String id) {
        return ensureMediaDownloaded("report?reportviewId=", id);
    }
    public static File ensureMediaDownloaded(String id) {
        return ensureMediaDownloaded("mediaId?mediaId=", id);
    }
    /**
     * Caches each report or media item in a directory named after its id, because the stored file
     * name is only known from the server's response; the lock is keyed by the bare id.
     */
    private static File ensureMediaDownloaded(String pre, String id) {
        checkId(id);
        Semaphore lckLocal = semForFiln(id); lckLocal.acquireUninterruptibly();
        try {
            File dir = new File(fpatStoreFromFiln(id));
            if (dir.exists()) {
                File latestFile = null;
                // Any non-temp file counts as the cached copy; if there are several, the last one
                // listFiles yields is returned.
                for (File f : dir.listFiles()) {
                    // Files still being downloaded are skipped
                    if (!f.getName().endsWith(TEMPFILE_SUFFIX))
                        latestFile = f;
                }
                if (latestFile != null) {
                    updateLastModificationTime(latestFile);
                    return latestFile;
                }
            }
            if (!dir.exists())
                U.mkdirOrThrow(dir);

            // Ends in the temp suffix, so the directory scan above ignores it until it has been
            // renamed to the server-given name.
            File fRepdwnLDataInp = new File(dir, "report.tmp");
            Iscn strmUrlRes;
            try {
                String urlPre = ConfigurationService.getInstance().getValueOrDefault("__MOBILESERVICE_URL", String.class, null);
                strmUrlRes = downloadFromUrl(new URI(urlPre + "/" + pre + id), fRepdwnLDataInp);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }

            // Uses the first Content-Disposition value of the response; fileInDir then checks the
            // name before the rename.
            String filn = filnFromContentDispositionHeader(strmUrlRes.getHeaderFields().get("Content-Disposition"));
            File dest = fileInDir(dir, filn);

            if (!fRepdwnLDataInp.renameTo(dest))
                throw new RuntimeException("Dloadman: cannot rename report '" + fRepdwnLDataInp.getAbsolutePath() + "' to  '" + dest.getAbsolutePath() + "'");

            return dest;
        } finally {
            lckLocal.release();
        }
    }

    /**
     * Resolves both paths canonically and requires the file to sit inside dir. For dir
     * /s/dloadman/ID, a header name "../x" resolves to /s/dloadman/x, fails the prefix
     * "/s/dloadman/ID/" and throws. The appended separator also rejects a sibling such as
     * /s/dloadman/ID2.
     */
    private static File fileInDir(File dir, String filn) {
        File f = new File(dir, filn);
        try {
            String fpatDir = dir.getCanonicalPath() + File.separator;
            if (!f.getCanonicalPath().startsWith(fpatDir))
                throw new RuntimeException("Dloadman: invalid file name '" + filn + "'");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return f;
    }

    /**
     * Three forms are tried in order. For attachment; filename="r.pdf" the first branch cuts from
     * after the opening quote up to the last character, dropping the closing quote. An unquoted
     * filename=r.pdf; size=3 gives r.pdf through the split on semicolons. The extended form never
     * matches the second branch, because "filename*=" does not contain "filename=".
     */
    private static String filnFromContentDispositionHeader(List<String> contentDisposition) {
        String str = contentDisposition.get(0),
                prefnoenc = "filename=\"";
        int start = str.indexOf(prefnoenc);
        if (start >= 0)
            return str.substring(start + prefnoenc.length(), str.length() - 1);
        else if ((start = str.indexOf(prefnoenc = "filename=")) >= 0)
            return str.substring(start + prefnoenc.length()).split(";")[0].trim();
        else if ((start = str.indexOf(prefnoenc = "filename*=UTF-8")) >= 0)
            try {
                // start plus the prefix length points at the first apostrophe after UTF-8;
                // searching from one past it finds the second, so filename*=UTF-8''a%20b.pdf
                // yields a%20b.pdf, which decodes to "a b.pdf".
                return URLDecoder.decode(str.substring(str.indexOf('\'', start + prefnoenc.length() + 1) + 1), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        else
            throw new RuntimeException("Cannot get filename from Content-Disposition header: " + str);
    }

    /**
     * Creates the store directory whenever it is missing, so callers never prepare it; exists is
     * checked first so that an existing directory is not taken as a mkdirs failure.
     */
    private static String fpatStoreEnsure() {
        String fpatStore = AndroidMobilDeviceAPI.getInstance().getProduct().getAttachmentPath() + "/dloadman";
        if (!new File(fpatStore).exists() && !new File(fpatStore).mkdirs())
            throw new RuntimeException("Could not create dloadman directory: " + fpatStore);
        return fpatStore;
    }

    private static String fpatStoreFromFiln(String filn) {
        return fpatStoreEnsure() + "/" + filn;
    }

    /**
     * Returns the opened connection rather than the file, so callers can read response headers
     * after the body has been saved to fnRes.
     */
    private static Iscn downloadFromUrl(URI uri, File fnRes) throws IOException {
        LOG.debug("Downloading from URI: " + uri);
        Iscn strmUrlRes = new Scn(uri);
        strmUrlRes.setBasicAuth(Parman.getInstance().credGet());

        // Downloads go to a unique temp file first and are renamed only when complete
        File fDownloading = new File(fnRes + "."
                + MobileDeviceAPI.getInstance().newGUID() + ".downloading" + TEMPFILE_SUFFIX);
        fDownloading.delete();

        InputStream strmRseCon = null;
        FileOutputStream strmOutputFile = null;
        try {
            strmRseCon = strmUrlRes.getInputStream();
            strmOutputFile = new FileOutputStream(fDownloading);
            U.copyStream_DiskFullException(strmRseCon, strmOutputFile);

            if (!fDownloading.renameTo(fnRes))
                throw new RuntimeException("Dloadman: download cannot rename '" + fDownloading.getAbsolutePath() + "' to  '" + fnRes.getAbsolutePath() + "'");

            return strmUrlRes;
        } catch (IOException e) {
            // Logs the HTTP status; if reading the status fails as well, that second error is
            // dropped and the original exception is rethrown.
            try {
                LOG.warn("Error while downloading: " + strmUrlRes.getResponseCode() + ": " + strmUrlRes.getResponseMessage());
            } catch (IOException ignored) {
            }
            throw e;
        } finally {
            U.close(strmOutputFile);
            U.close(strmRseCon);
            // After a successful rename this path no longer exists; after a failure the delete
            // removes the partial download, so no temp file is left behind.
            fDownloading.delete();
        }
    }

    /**
     * Marks a file as recently used; cleanup measures age from this timestamp.
     */
    private static void updateLastModificationTime(File fsObj) {
        fsObj.setLastModified(System.currentTimeMillis());
    }

    /**
     * Background task that fetches "<mediaid>_preview.jpg" through the same locked download path
     * and decodes it; decodeFile gives null when the bytes are not a decodable image.
     */
    public static class AsytPhotoThumbnailDownload extends Asyt<Bitmap> {
        protected static final Logger LOG = AndroidMobilDeviceAPI.getInstance().getLogger(AsytPhotoThumbnailDownload.class);
        protected final String mediaid;

        public AsytPhotoThumbnailDownload(String mediaid) {
            this.mediaid = mediaid;
        }

        @Override
        public Bitmap doInBackground() {
            checkId(mediaid);
            File f = ensureFileDownloaded(mediaid + "_preview.jpg");
            return BitmapFactory.decodeFile(f.getAbsolutePath());
        }
    }

    // Deletes files older than maxAge and collects the remaining ones with their sizes
    private static Void findAndCleanOldFilesR(File parentdir, List<Pair<File, Long>> res, long maxAge) {
        // Only files are deleted, and emptied per-id directories are left in place; a file exactly
        // maxAge old is kept because the test is strictly greater.
        if (parentdir.isFile()) {
            if (System.currentTimeMillis() - parentdir.lastModified() > maxAge)
                parentdir.delete();
            else
                res.add(new Pair<File, Long>(parentdir, parentdir.length()));
        } else if (parentdir.isDirectory()) {
            for (File child : parentdir.listFiles())
                findAndCleanOldFilesR(child, res, maxAge);
        }
        return null;
    }

    public static void cleanup() {
        // With the defaults, 1000 MB becomes 1000 × 1024 × 1024 = 1,048,576,000 bytes, and
        // 2,419,200 seconds × 1000 becomes 2,419,200,000 ms.
        long maxTotalSize   = ConfigurationService.getInstance().getValueOrDefault("MbDloadmanMaxTotalSize", Long.class, 1000L).longValue() * 1024L * 1024L;
        long maxAge         = ConfigurationService.getInstance().getValueOrDefault("SecDloadmanMaxAge", Long.class, /* 4 weeks */ 2419200L).longValue() * 1000L;

        List<Pair<File, Long>> res = new ArrayList<Pair<File, Long>>();
        findAndCleanOldFilesR(new File(fpatStoreEnsure()), res, maxAge);

        { // largest files first
            // Sorts by size in descending order by comparing the second argument with the first.
            Collections.sort(res, new Comparator<Pair<File, Long>>() {
                @Override
                public int compare(Pair<File, Long> elso, Pair<File, Long> masodik) {
                    return masodik.second.compareTo(elso.second);
                }
            });
        }

        // Keeps the largest files that fit: the running sum also counts deleted files, so once it
        // passes the limit every later file is deleted. With a limit of 100 and sizes 80, 50 and
        // 10, the 80 is kept, the sum of 130 deletes the 50, and 140 deletes the 10.
        long currentTotalSize = 0L;
        for (Pair<File, Long> e : res) {
            currentTotalSize += e.second;
            if (currentTotalSize > maxTotalSize)
                e.first.delete();
        }
    }

    /**
     * Deletes the whole store; the next fpatStoreEnsure call recreates the empty directory.
     */
    public static void wipe() {
        U.delRecursive(new File(fpatStoreEnsure()));
        new ArrayList<>();
    }

    /**
     * Walks the cause chain recursively, so a RuntimeException wrapping a SocketTimeoutException,
     * which is an InterruptedIOException, counts as a network issue; a null cause ends the walk
     * with false.
     */
    public static boolean fNetworkIssue(Throwable err) {
        return (err == null) ? false
                : (err instanceof InterruptedIOException ||
                err instanceof SocketException || // ConnectException, NoRouteToHostException extend SocketException
                err instanceof UnknownHostException ||
                err instanceof SSLException ||
                fNetworkIssue(err.getCause()));
    }

}
