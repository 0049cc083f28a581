/*
 * Shows one photo in a dialog built from the dialog_photo layout, switching among a loading
 * spinner, the photo and an error text. showProgress, showImage and showError each change only
 * some views, so the screen state depends on call order: showProgress hides the photo and the
 * error, then showImage or showError hides the spinner. The five button fields are public for
 * callers to wire up and stay null until onCreate has run.
 */
package com.quanonia.android.controls.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quanonia.android.R;

@SuppressWarnings("unused")
public class PhotoDialog extends Dlgstp {

    public ImageView btnNext;
    public ImageView btnPrev;
    public ImageView btnRecycle;
    public ImageView btnEdit;
    public ImageView btnShare;

    public PhotoDialog(Context adc) {
        super(adc);
        // The layout is set here, before onCreate, so the ids looked up in onCreate and in the
        // other methods are found in it.
        setView(LayoutInflater.from(getContext()).inflate(R.layout.dialog_photo, null));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        btnNext = (ImageView) findViewById(R.id.btnNext);
        btnPrev = (ImageView) findViewById(R.id.btnPrev);
        btnRecycle = (ImageView) findViewById(R.id.btnRecycle);
        btnEdit = (ImageView) findViewById(R.id.btnEdit);
        btnShare = (ImageView) findViewById(R.id.btnShare);
    }

    public void setErrorMessage(String ustError) {
        TextView txtError = (TextView) findViewById(R.id.error);
        // getCompoundDrawables returns left, top, right and bottom; they are read before the text
        // changes and passed back unchanged in that order.
        Drawable[] compoundDrawables = txtError.getCompoundDrawables();
        txtError.setText(ustError);
        txtError.setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], compoundDrawables[2], compoundDrawables[3]);
    }

    public void setErrorMessageOnClickListener(View.OnClickListener l) {
        findViewById(R.id.error).setOnClickListener(l);
    }

    public void showProgress() {
        ImageView imPhoto = (ImageView) findViewById(R.id.image);
        imPhoto.setImageBitmap(null);
        // INVISIBLE rather than GONE keeps the image's space in the layout while loading, after
        // its old bitmap has been cleared.
        imPhoto.setVisibility(View.INVISIBLE);
        findViewById(R.id.error).setVisibility(View.GONE);
        ((ProgressBar) findViewById(R.id.progress)).setVisibility(View.VISIBLE);
    }

    public void showImage(Bitmap bmp) {
        ImageView imPhoto = (ImageView) findViewById(R.id.image);
        imPhoto.setImageBitmap(bmp);
        imPhoto.setVisibility(View.VISIBLE);
        ((ProgressBar) findViewById(R.id.progress)).setVisibility(View.GONE);
    }

    public void showError() {
        findViewById(R.id.error).setVisibility(View.VISIBLE);
        ((ProgressBar) findViewById(R.id.progress)).setVisibility(View.GONE);
    }
}
