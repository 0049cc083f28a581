package com.quanonia.android.mobildeviceapi;

import com.quanonia.core.abstracts.IFileConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * IFileConnection on one java.io.File. open may be called again to point the same instance at
 * another path. Uses neither MobileDeviceAPI nor U (whose logger needs it): the logger opens its
 * file through this class while the API instance is still being set up.
 */
public class AndroidFileConnection implements IFileConnection {
    private File file;

    public AndroidFileConnection() {
    }

    /**
     * Only remembers the path; no I/O is done here.
     */
    @Override
    public void open(String path) {
        file = new File(path);
    }

    /**
     * The absolute path given to open.
     */
    public String FpatGet() {
        return file.getAbsolutePath();
    }

    /**
     * The last segment of the path, e.g. "Quanonia_sync.db".
     */
    public String filnGet() {
        return file.getName();
    }

    @Override
    public InputStream openInputStream() throws IOException {
        return new FileInputStream(file);
    }

    /**
     * Truncates an existing file. Missing parent directories are created.
     */
    @Override
    public OutputStream openOutputStream() throws IOException {
        ensureParent();
        return new FileOutputStream(file);
    }

    @Override
    public OutputStream appendOutputStream() throws IOException {
        ensureParent();
        return new FileOutputStream(file, true);
    }

    /**
     * Absolute paths of the entries; empty when this is not a directory.
     */
    @Override
    public String[] dir() {
        File[] rgfile = file.listFiles();
        if (rgfile == null)
            return new String[0];
        String[] rgfpat = new String[rgfile.length];
        for (int i = 0; i < rgfile.length; i++)
            rgfpat[i] = rgfile[i].getAbsolutePath();
        return rgfpat;
    }

    /**
     * The target is created or truncated; both streams are closed.
     */
    @Override
    public void copy(IFileConnection to) throws IOException {
        InputStream is = openInputStream();
        try {
            OutputStream os = to.openOutputStream();
            try {
                byte[] rgb = new byte[8192];
                for (int cb; (cb = is.read(rgb)) != -1; )
                    os.write(rgb, 0, cb);
            } finally {
                os.close();
            }
        } finally {
            is.close();
        }
    }

    @Override
    public boolean fIsFile() {
        return file.isFile();
    }

    /**
     * Creates the parent directories and an empty file; an existing file is kept as it is.
     */
    @Override
    public void create() throws IOException {
        ensureParent();
        if (!file.createNewFile() && !file.isFile())
            throw new IOException("Cannot create file " + file.getAbsolutePath());
    }

    @Override
    public boolean exists() {
        return file.exists();
    }

    /**
     * Moves the file to the given full path. This instance keeps pointing at the old path.
     */
    @Override
    public boolean rename(String fpatNew) {
        return file.renameTo(new File(fpatNew));
    }

    /**
     * Nothing to do when the file does not exist.
     */
    @Override
    public void delete() throws IOException {
        if (file.exists() && !file.delete())
            throw new IOException("Cannot delete " + file.getAbsolutePath());
    }

    /**
     * A stream of the last cbyteTail bytes of the file (all of it when it is shorter). The
     * callers keep the tail of the log: truncateLogFile its last 100 KB, isLogTail at most 500 KB.
     */
    @Override
    public InputStream isToTail(long cbyteTail) throws IOException {
        FileInputStream is = new FileInputStream(file);
        long cbyteSkip = Math.max(0, file.length() - cbyteTail);
        try {
            while (cbyteSkip > 0) {
                long cbyteSkipped = is.skip(cbyteSkip);
                if (cbyteSkipped <= 0)
                    break;
                cbyteSkip -= cbyteSkipped;
            }
        } catch (IOException e) {
            is.close();
            throw e;
        }
        return is;
    }

    private void ensureParent() {
        File dirParent = file.getAbsoluteFile().getParentFile();
        if (dirParent != null && !dirParent.exists())
            dirParent.mkdirs();
    }
}
