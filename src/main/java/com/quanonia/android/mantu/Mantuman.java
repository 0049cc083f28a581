package com.quanonia.android.mantu;

import android.content.Context;
import android.content.DialogInterface;

import com.quanonia.android.R;
import com.quanonia.android.rfs.Lang.DtfpU;
import com.quanonia.android.util.AU;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.abstracts.Ntfsrv;
import com.quanonia.core.sync.logic.Syc;
import com.quanonia.core.sync.logic.Syr;
import com.quanonia.core.time.Sertman;
import com.quanonia.core.tools.U;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Handles gem requests, the prompt to restart into mining, and uploading finished gems. It keeps
 * Repogempac records in step with the gem files on disk.
 */
public class Mantuman
    {
    private static Date odtuLastAdvertized;
    /**
     * The minimum number of minutes between two prompts.
     */
    private final int mohBetweenAdvertise = 10;
    private Repogempac repogempac;
    /**
     * The answer is computed once per process; later changes to the setup file do not alter it.
     */
    private static Boolean ofRunInMantuMode;
    private static boolean fShown; // poor man synchronization

    public Mantuman(Repogempac repogempac)
        {
        this.repogempac = repogempac;
        }


    public static boolean fRunInMantuMode(Context ctx)
        {
        if (ofRunInMantuMode == null)
            {
            ofRunInMantuMode = fGemRequested(ctx);
            }
        return ofRunInMantuMode;
        }

    public static boolean fGemRequested(Context ctx)
        {
        boolean fPresent = Mstup.fPresent(ctx);
        // A gem newer than the setup file means the request was already served, so the stale setup
        // is cancelled instead of mining again.
        if (fPresent && Mfilu.fGemExists(ctx))
            {
            Mlg.error(".mantu file is present, but the gem is already created");
            Mstup.cancel(ctx);
            return false;
            }
        return fPresent;
        }

    public void setupManual(Context ctx)
        {
        // This gives 32 hex characters: a UUID without its dashes.
        String gemid = UUID.randomUUID().toString().replace("-", "");
        Mstup.create(ctx, gemid, Kgem.Ali, false, null, ".instid");
        // The record has no path yet; updateGempacks fills it in once the gem file appears.
        repogempac.create(new Gempac(gemid, null, Kuplst.Manual, 0, null));
        }

    public void setupFromPmsg(Context ctx, JSONObject jso) throws JSONException
        {
        Mlg.info("setup");
        // Only createGem messages are accepted, and a missing key throws JSONException.
        if (!jso.getString("t").equals("createGem"))
            {
            throw new RuntimeException();
            }
        String gemid = jso.getString("gemid");
        Kgem kgem = Kgem.fromPmsg(jso.getString("kgem"));
        boolean fCd = jso.getBoolean("fCd");
        String urlTarget = U.urlResolve(jso.getString("urlTarget"));
        Mstup.create(ctx, gemid, kgem, fCd, urlTarget, ".instid");
        }

    public void advertise(final Context ctx, final Runnable dgRestart)
        {
        MobileDeviceAPI.getInstance().executeInUIThread(new Runnable()
        {
        @Override
        public void run()
            {
            Date dtuNow = Sertman.getInstance().dtuNow();
            if (odtuLastAdvertized != null)
                {
                Calendar cal = DtfpU.calendarFromDtu(odtuLastAdvertized);
                cal.add(Calendar.MINUTE, mohBetweenAdvertise);
                Date dtuNext = cal.getTime();
                // For example, after a prompt at 12:00 every call returns here until 12:10.
                if (dtuNext.getTime() > dtuNow.getTime())
                    {
                    return; // too soon
                    }
                }
            // The time is stored before the fShown check, so a call while the dialog is still open
            // restarts the wait.
            odtuLastAdvertized = dtuNow;  // this might mark later, but it's ok

            if (fShown)
                {
                return;
                }
            fShown = true;
            AU.adbldGet(ctx)
                    .setMessage(R.string.Mantuman_GemRequested)
                    .setPositiveButton(R.string.Mantuman_OK, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dgRestart.run();
                            fShown = false;
                        }
                    })
                    .setNegativeButton(R.string.Mantuman_NotNow, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                           fShown = false;
                        }
                    })
                    .show();
            }
        });
        }

    public void updateGempacks(Context ctx)
        {
        for (File file : Mfilu.rgfileGem(ctx))
            {
            // The gemid is the file name up to its first dot, which matches the gemid.stamp.gem
            // names.
            String gemid = Mfilu.gemidFromFileGem(file);
            Gempac gempac = repogempac.ogempacGet(gemid);
            if (gempac == null)
                {
                String urlTarget = null;
                try
                    {
                    urlTarget = urlTargetFromFileGem(file);
                    }
                catch (Exception e)
                    {
                    Mlg.error("could not get urlTarget", e);
                    }
                // A gem without a readable target becomes Manual, and syrUpload never touches
                // Manual records.
                Kuplst kuplst = U.fNullOrEmpty(urlTarget) ? Kuplst.Manual : Kuplst.Upload;
                gempac = new Gempac(gemid, file.getAbsolutePath(), kuplst, 0, urlTarget);
                repogempac.create(gempac);
                if (urlTarget != null) { Syc.poke(getClass().getName(), Syc.Kpoke.Lewk); }
                }
            else
                {
                // The file is deleted first. The record is dropped only if the delete worked, so a
                // failed delete is retried on the next pass.
                if (U.fContains(gempac.kuplst(), Kuplst.GaveUpReported, Kuplst.Uploaded))
                    {
                    if (!file.delete())
                        {
                        Mlg.error("could not delete file " + gempac.fpatGem);
                        continue;
                        }
                    Mlg.info("deleting " + gempac.TSTO());
                    repogempac.delete(gempac.gemid);
                    }
                else if (gempac.kuplst() == Kuplst.Manual && gempac.fpatGem == null)
                    {
                    gempac.fpatGem = file.getAbsolutePath();
                    repogempac.save(gempac);
                    }
                }
            }
        }

    private String urlTargetFromFileGem(File file) throws IOException, XmlPullParserException
        {
        ZipFile zipFile = new ZipFile(file);
        try
            {
            return Gem.urlTargetGet(zipFile);
            }
        finally
            {
            zipFile.close();
            }
        }

    public void update(Gempac gempac)
        {
        // If the delete fails, the record is saved instead, so a later call tries again.
        if (U.fContains(gempac.kuplst(), Kuplst.GaveUpReported, Kuplst.Uploaded))
            {
            if (new File(gempac.fpatGem).delete())
                {
                Mlg.info("deleting " + gempac.TSTO());
                repogempac.delete(gempac.gemid);
                return;
                }
            Mlg.error("could not delete file " + gempac.fpatGem);
            }
        Mlg.info("saving " + gempac.TSTO());
        repogempac.save(gempac);
        }

    public Syr syrUpload(Ntfsrv ntfsrv) // gempac uploader
        {
        List<Gempac> rggempac = repogempac.rggempacGet();
        // When nothing is pending, this returns Nos without touching any record.
        boolean fSomething = false;
        for (Gempac gempac : rggempac)
            {
            if (gempac.kuplst() == Kuplst.GaveUp || gempac.kuplst() == Kuplst.Upload)
                {
                fSomething = true;
                break;
                }
            }
        if (!fSomething)
            {
            return Syr.Nos;
            }

        for (Gempac gempac : rggempac)
            {
            Syr syr;
            try
                {
                switch (gempac.kuplst())
                    {
                case GaveUp:
                    syr = syrGiveUp(gempac);
                    break;
                case Upload:
                    syr = syrUpload(gempac, ntfsrv);
                    break;
                default:
                    continue; // no serious work, continue
                    }
                // Remaining gems wait for the next sync.
                if (!syr.ksyr.fSes()) // stop at the first failure
                    {
                    return syr;
                    }
                }
            finally
                {
                // In a finally block, so byte counts and state changes are saved even on an early
                // return or an exception.
                update(gempac); // need to persist changes
                }
            }
        return Syr.SesOK;
        }

    private Syr syrUpload(Gempac gempac, Ntfsrv ntfsrv)
        {
        File file = new File(gempac.fpatGem());
        // The upload URL is the target with the gem's absolute path appended.
        ResumableUpload ru = new ResumableUpload(gempac.urlTarget() + gempac.fpatGem());
        RandomAccessFile fileIn;
        try
            {
            fileIn = new RandomAccessFile(file, "r");
            }
        catch (FileNotFoundException e)
            {
            Mlg.error("Could not open gem file " + gempac.fpatGem(), e);
            // An unopenable gem is given up rather than retried.
            return syrGiveUp(gempac);
            }
        try
            {
            ru.upload(fileIn, 64 * 1024, progessListenerGet(gempac, ntfsrv));
            }
        catch (IOException e)
            {
            // For example, a 1 MB gem is retried until more than 20 MB in total have been sent,
            // and then abandoned.
            if (gempac.cbyteUploaded() > 20 * file.length())
                {
                Mlg.error("Upload limit exceeded, giving up " + gempac.fpatGem());
                return syrGiveUp(gempac);
                }
            else
                {
                return Syr.CarFAILED;
                }
            }
        finally
            {
            try
                {
                fileIn.close();
                }
            catch (IOException e)
                {
                Mlg.error("Could not close gem file " + gempac.fpatGem(), e);
                }
            }
        gempac.setKuplst(Kuplst.Uploaded);
        return Syr.SesOK;
        }

    private ResumableUpload.ProgressListener progessListenerGet(final Gempac gempac, Ntfsrv ntfsrv)
        {
        return new ResumableUpload.ProgressListener()
        {
        @Override
        public void transferredPercent(int percent)
            {
            }

        @Override
        public void transferred(int cbyte)
            {
            gempac.addCbyteUploaded(cbyte);
            }
        };
        }

    private Syr syrGiveUp(Gempac gempac)
        {
        // GaveUp is kept if the report fails, so the next sync retries giveUp through the GaveUp
        // case.
        gempac.setKuplst(Kuplst.GaveUp);
        if (new ResumableUpload(gempac.urlTarget() + gempac.fpatGem()).giveUp())
            {
            gempac.setKuplst(Kuplst.GaveUpReported);
            return Syr.SesOK;
            }
        else
            {
            return Syr.CarFAILED;
            }
        }
    }
