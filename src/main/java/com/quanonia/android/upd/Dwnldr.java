/*
 * Downloads a URI to a local file while reporting progress, checks a file's SHA-1 hash against an
 * expected hex string, and runs chmod on a path. downloadFromUrl copies the network stream in 1 KB
 * chunks and closes both streams in finally. It reports network read failures as
 * NetworkStreamIOException, apart from the IOException that local file writes raise. checkChecksum
 * signals a mismatch by throwing ChecksumEr.
 */
package com.quanonia.android.upd;

import com.quanonia.android.mobildeviceapi.Iscn;
import com.quanonia.android.mobildeviceapi.Scn;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.tools.Er;
import com.quanonia.core.tools.U;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Dwnldr {
    final static Logger LOG = MobileDeviceAPI.getInstance().getLogger(Dwnldr.class);

    public static File downloadFromUrl(URI urlDownload, File fileDst, IDldmon idldmon) throws IOException, NetworkStreamIOException {
        LOG.info("Downloading " + urlDownload.toString());
        Iscn ntwrks = new Scn(urlDownload);
        InputStream is = ntwrks.getInputStream();
        // The reported content length is only passed on to the monitor as the total; it does not
        // limit the copy loop.
        int cbyte = ntwrks.getContentLength();
        FileOutputStream os = new FileOutputStream(fileDst);

        try {
            byte[] rgb = new byte[1024];
            int cayteRead;
            int cbyteTotal = 0;
            long msiLastNotification = System.currentTimeMillis();
            int ocCall = 0;

            // The monitor always gets a 0-byte call first, and a final call with the full count
            // once the loop ends, whatever the throttling skipped.
            idldmon.notifyDownloaded(0, cbyte);
            // Stops when a read returns 0 or -1.
            while ((cayteRead = readFromNetwork(is, rgb)) > 0) {
                os.write(rgb, 0, cayteRead);
                cbyteTotal += cayteRead;
                // Throttles progress calls. After more than 100 chunks the clock is checked on
                // every chunk, and a call goes out only if more than a second has passed since the
                // last one. The chunk counter resets only when a call is actually sent.
                if (ocCall > 100) {
                    long msiNow = System.currentTimeMillis();
                    if (msiNow - msiLastNotification > 1000) {
                        msiLastNotification = msiNow;
                        idldmon.notifyDownloaded(cbyteTotal, cbyte);
                        ocCall = 0;
                    }
                }
                ocCall += 1;
            }
            idldmon.notifyDownloaded(cbyteTotal, cbyte);
        } finally {
            U.close(os);
            U.close(is);
        }

        LOG.info("Downloaded");

        return fileDst;
    }

    /**
     * Keeps failures of the network read separate from IOException raised by writing the local
     * file.
     */
    private static int readFromNetwork(InputStream is, byte[] rgb) throws NetworkStreamIOException {
        try {
            return is.read(rgb);
        } catch (IOException e) {
            throw new NetworkStreamIOException(e);
        }
    }

    public static void checkChecksum(File fileChs, String shashU) throws NoSuchAlgorithmException, IOException {
        InputStream fis =  new FileInputStream(fileChs);

        MessageDigest complete = MessageDigest.getInstance("SHA-1");
        byte[] b = new byte[8192];
        int n;
        while ((n = fis.read(b)) != -1) {
            complete.update(b, 0, n);
        }
        fis.close();

        byte[] rgbyteXwvi = complete.digest();

        // Each digest byte becomes two uppercase hex digits, high nibble first; the comparison
        // below ignores case, so a lowercase expected hash also matches.
        final String stDigits = "0123456789ABCDEF";
        StringBuilder sb = new StringBuilder(2*rgbyteXwvi.length);
        for (byte byteXwvi : rgbyteXwvi) {
            sb.append(stDigits.charAt((byteXwvi&0xF0)>>4));
            sb.append(stDigits.charAt((byteXwvi&0x0F)));
        }
        String shash = sb.toString();

        if (!shash.equalsIgnoreCase(shashU)) {
            // ChecksumEr is not in the throws clause, so Er is unchecked and a caller must catch
            // it explicitly to handle a mismatch.
            throw new ChecksumEr("Checksum mismatch");
        }
    }

    public static class ChecksumEr extends Er {
        public ChecksumEr(String stMsg) {
            super(stMsg);
        }
    }

    public static class NetworkStreamIOException extends Exception {
        public NetworkStreamIOException(Exception e) {
            super(e);
        }
    }

    public static void grantPermission(String stPathXwps, String sttPerm) throws IOException {
        // Runtime.exec splits this string on whitespace into the command and its arguments. The
        // method returns once the process starts, without waiting for it.
        String command = "chmod "+sttPerm+" "+stPathXwps;
        Runtime runtime = Runtime.getRuntime();
        runtime.exec(command);
    }
}
