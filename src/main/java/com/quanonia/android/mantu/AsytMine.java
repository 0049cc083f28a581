package com.quanonia.android.mantu;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;

// -----------------------------------------------------------------------------------------------

class AsytMine extends AsyncTask<Context, String, Void>
    {
    /**
     * Mines one gem into fileGem on a worker thread and reports progress lines back on the UI
     * thread.
     */
    private Mstup mstup;
    private File fileGem;
    private Runnable dgOnFinish;
    private IProgrpt progrpt;

    public AsytMine(File fileGem, Mstup mstup, Runnable dgOnFinish, IProgrpt progrpt)
        {
        this.fileGem = fileGem;
        this.mstup = mstup;
        this.dgOnFinish = dgOnFinish;
        this.progrpt = progrpt;
        }

    @Override
    protected void onPreExecute()
        {
        }

    @Override
    protected Void doInBackground(Context... contexts)
        {
        // The task must be executed with at least one Context, because contexts[0] is passed to
        // the miner.
        boolean fSuccess = false;
        publishProgress("mining gem " + fileGem.getAbsolutePath());
        try
            {
            FileOutputStream fos = new FileOutputStream(fileGem);
            try
                {
                Miner miner = new Miner();
                // The miner's own progress lines go through publishProgress, so progrpt.log always
                // runs on the UI thread.
                miner.mineGem(mstup, fos, contexts[0], new IProgrpt() { @Override public void log(String stLine) { publishProgress(stLine); } } );
                if (mstup.fCd)
                    {
                    miner.cd(contexts[0], fileGem.getAbsolutePath(), mstup.filnInstid);
                    }
                // This is reached only when mining and the optional cd both finish without
                // throwing; otherwise the partial gem is deleted below.
                fSuccess = true;
                }
            finally
                {
                // The stream is closed before the outer finally block may delete the file.
                fos.close();
                }
            }
        catch (Exception e)
            {
            Mlg.error("Could not mine gem, deleting", e);
            }
        finally
            {
            if (!fSuccess)
                {
                Mfilu.delete(fileGem);
                }
            publishProgress("done");
            }
        // This runs whether or not mining succeeded, so the finish action cannot tell the two
        // apart.
        dgOnFinish.run();
        return null;
        }

    @Override
    protected void onProgressUpdate(String... values)
        {
        for (String s : values)
            {
            progrpt.log(s);
            }
        }

    @Override
    protected void onPostExecute(Void aVoid)
        {
        }
    }
