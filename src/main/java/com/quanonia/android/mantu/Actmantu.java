package com.quanonia.android.mantu;

import android.app.Activity;
import android.os.Bundle;

import com.quanonia.android.Actlunc;
import com.quanonia.android.R;

import java.io.File;

// -----------------------------------------------------------------------------------------------

public class Actmantu extends Activity
    {
    @Override
    public void onCreate(Bundle savedInstanceState)
        {
        super.onCreate(savedInstanceState);
        Mlg.info("Starting mantu");
        setContentView(R.layout.actmantu);
        // Without a stored setup the activity only shows its layout and neither mines nor finishes
        // by itself.
        Mstup mstup = Mstup.ostupDeserialize(this);
        if (mstup != null)
            {
            mine(mstup);
            }
        }

    private void mine(Mstup mstup)
        {
        File fileGem = null;
        try
            {
            fileGem = Mfilu.fileGemCreate(this, mstup.gemid);
            new AsytMine(fileGem, mstup, onFinish(), progrptGet()).execute(this);
            }
        catch (Exception e)
            {
            Mlg.error(e.getMessage());
            // The gem file exists before the task starts, so a failure here would leave an empty
            // gem behind.
            if (fileGem != null)
                {
                Mfilu.delete(fileGem);
                }
            onFinish().run();
            }
        }

    private Runnable onFinish()
        {
        return new Runnable()
        {
        @Override
        public void run()
            {
            // This runs on the task's background thread, after mining has ended successfully or
            // not.
            Actlunc.InpLunc.setResultFromKtd(Actmantu.this, Actlunc.Ktd.Restart);
            Actmantu.this.finish();
            }
        };
        }

    private IProgrpt progrptGet()
        {
        return new IProgrpt()
        {
        @Override
        public void log(String stLine)
            {
            Mlg.info(stLine);
            }
        };
        }
    }
