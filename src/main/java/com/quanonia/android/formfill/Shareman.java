/*
 * Copies streamed content into files under the app's "shared" files directory and hands out
 * FileProvider content URIs for them. Each file gets its own GUID subdirectory, so equal file
 * names do not collide. Every returned URI is recorded in a process-wide static list. wipe revokes
 * read and write grants on the recorded URIs, forgets them, and deletes the whole shared
 * directory.
 */
package com.quanonia.android.formfill;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;

import com.quanonia.android.QuanoniaApplication;
import com.quanonia.android.mobildeviceapi.AndroidMobilDeviceAPI;
import com.quanonia.core.tools.U;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class Shareman {

    /**
     * This is resolved when the class loads, so AndroidMobilDeviceAPI must already have a main
     * context before Shareman is first used.
     */
    private final static File dpatShare = new File(AndroidMobilDeviceAPI.getInstance().getMainContext().getFilesDir(), "shared");
    private static List<Uri> sharedTempFiles = new ArrayList<>();

    private static void dpatShareEnsure() throws IOException {
        if (!dpatShare.exists() && !dpatShare.mkdirs()) {
            throw new IOException("Error creating directory: " + dpatShare.getAbsolutePath());
        }
    }

    /**
     * The opinStream callable is called only after the target directory exists; the file keeps the
     * given name so receiving apps see it.
     */
    public static Uri getTempUri(String fileName, Callable<InputStream> opinStream) throws Exception {
        InputStream in = null;
        FileOutputStream outputStream = null;
        try {
            dpatShareEnsure();
            File dirTemp = new File(dpatShare, AndroidMobilDeviceAPI.getInstance().newGUID());
            //noinspection ResultOfMethodCallIgnored
            dirTemp.mkdir();
            File file = new File(dirTemp, fileName);
            in = opinStream.call();
            outputStream = new FileOutputStream(file);
            U.copyStream_DiskFullException(in, outputStream);

            // The URI is created only after the full copy, so a failed copy records no URI.
            Uri uri = FileProvider.getUriForFile(AndroidMobilDeviceAPI.getInstance().getMainContext(), authority(), file);
            sharedTempFiles.add(uri);
            return uri;
        } finally {
            // Both streams are closed on every path, including when the copy or the callable
            // throws.
            U.close(in);
            U.close(outputStream);
        }
    }

    @NonNull
    public static String authority() {
        // The authority must match the FileProvider declared for this package, or getUriForFile
        // rejects the file.
        return QuanoniaApplication.getInstance().getPackageName() + ".sharedfileprovider";
    }

    public static void wipe() {
        for (Uri uri : sharedTempFiles) {
            AndroidMobilDeviceAPI.getInstance().getMainContext().revokeUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        sharedTempFiles.clear();
        // The whole directory is deleted, including any files whose URIs were never recorded.
        U.delRecursive(dpatShare);
    }
}
