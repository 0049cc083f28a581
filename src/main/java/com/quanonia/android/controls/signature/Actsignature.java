/*
 * An activity that lets the user draw a signature, or view one passed in, and returns it as JPEG
 * bytes. onCreate aborts unless the session is paired, then sets the title from the form name
 * carried in the intent. Clear empties the drawing and makes it editable. OK exports the drawing
 * and returns it with RESULT_OK through a Piw result intent. A bitmap passed in is shown read-only
 * until Clear is pressed.
 */
package com.quanonia.android.controls.signature;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.quanonia.android.R;
import com.quanonia.android.login.Parman;
import com.quanonia.android.util.Adsl;

public class Actsignature extends Adsl {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // normální bezpečnostní check (uživatel se nemusel přihlásit nebo pošlat)...
        if (!Parman.getInstance().kparGet().fPaired())
        {
            // Without pairing it aborts and returns before any layout is set, so none of the
            // listeners below are attached.
            Aborc();
            return;
        }

        setContentView(R.layout.actsignature);
        getSupportActionBar().setTitle(Piw.stGetFormName(getIntent()));

        ((Button) findViewById(R.id.signature_clear)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DrawingView drawing = (DrawingView) findViewById(R.id.signature_drawing);
                drawing.clear();
                drawing.setReadOnly(false);
            }
        });

        ((Button) findViewById(R.id.signature_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DrawingView drawing = (DrawingView) findViewById(R.id.signature_drawing);

                // getJpg returns the untouched original bytes while a passed-in signature is still
                // loaded, or null when nothing was drawn. A null result makes the adapter remove
                // the stored signature.
                byte[] bitmap = drawing.getJpg();

                // The result copies the STNPTX extra of the launching intent, so the node path
                // goes back together with the image.
                Intent output = Piw.intentCreateSignatureResult(getIntent(), bitmap);

                setResult(RESULT_OK, output);
                finish();
            }
        });

        // A passed-in image is locked read-only. Clear also drops the kept original bytes, so a
        // redrawn signature is exported fresh.
        byte[] bitmap = Piw.rgbyGetBitmap(getIntent());

        if (bitmap != null) {
            DrawingView drawing = (DrawingView) findViewById(R.id.signature_drawing);
            drawing.setJpg(bitmap);
            drawing.setReadOnly(true);
        }
    }
}
