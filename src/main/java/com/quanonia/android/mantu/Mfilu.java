package com.quanonia.android.mantu;

import android.content.Context;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Mfilu
    {
    public static boolean fGemExists(Context ctx)
        {
        File fileMstup = fileMstup(ctx);
        // check if any gem files exist that are newer than the setup file
        for (File fileGem : rgfileGem(ctx))
            {
            // A gem modified after the setup file counts as created for that request.
            if (fileMstup.lastModified() < fileGem.lastModified())
                {
                return true;
                }
            }
        return false;
        }

    /**
     * Returns only .gem files, or an empty array when the directory is missing or cannot be
     * listed.
     */
    public static File[] rgfileGem(Context ctx)
        {
        File[] rgfile = null;
        File dirSdcard = Mfilu.dirSdcardRoot(ctx);
        if (dirSdcard.isDirectory())
            {
            rgfile = dirSdcard.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String filename)
                {
                return filename.endsWith(".gem");
                }
            });
            }
        if (rgfile == null)
            {
            rgfile = new File[0]; // make it easier for caller
            }
        return rgfile;
        }

    public static File fileMstup(Context ctx)
        {
        return new File(ctx.getFilesDir(), ".mantu");
        }

    public static void delete(File fileIn)
        {
        if (!fileIn.delete())
            {
            Mlg.error("Could not delete file: " + fileIn.getAbsolutePath());
            }
        }

    public static String gemidFromFileGem(File file)
        {
        // For gemid.stamp.gem this returns gemid.
        return file.getName().split("\\.")[0];
        }

    public static File fileGemCreate(Context ctx, String gemid) throws IOException
        {
        File dirGem = dirSdcardRoot(ctx);
        if (!dirGem.exists() && !dirGem.mkdirs())
            {
            Mlg.error("Could not create directory: " + dirGem.getAbsolutePath());
            // Returns null instead of throwing when the directory cannot be created.
            return null;
            }
        // The stamp uses device local time to the second.
        String stPat = gemid + "." + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".gem";
        File fileGem = new File(dirGem, stPat);
        // Rejects a gemid that would place the file outside the gem directory, such as one with
        // separators or "..".
        if (!dirGem.getCanonicalFile().equals(fileGem.getCanonicalFile().getParentFile()))
            {
            throw new IOException("Invalid gem id: " + gemid);
            }
        // An existing file of the same name is reused, because createNewFile then returns false.
        fileGem.createNewFile();
        return fileGem;
        }

    public static File dirSdcardRoot(Context ctx)
        {
        // This is null when external storage is unavailable, so internal storage is used instead.
        File dirSdcard = ctx.getExternalFilesDir("mantu");
        if (dirSdcard != null) { return dirSdcard; }
        return new File(ctx.getFilesDir() + "/mantu");
        }
    }
