/*
 * Builds alert dialogs with shared settings and, when U.fGetPtIsBetter holds for the dialog's
 * context, walks a shown dialog's view tree to reset its text sizes in pt units. adbldGet and
 * adbldCancelableGet both create an Adbld_pkludge, whose show() passes the new dialog through
 * ensureTextSizes_pkludge, so every dialog built this way gets the adjustment. The recursive walk
 * acts on the first type a view matches: Vsiz views are left alone, buttons get fixed sizes, other
 * text views keep their size re-expressed in pt, and remaining view groups are descended into.
 */
package com.quanonia.android.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quanonia.android.R;
import com.quanonia.core.tools.U;

import customviews.Vsiz;

public class AU
{
    // Builder whose shown dialogs get their text sizes adjusted.
    public static class Adbld_pkludge extends AlertDialog.Builder
    {
        public Adbld_pkludge(Context context)
        {
            // Every dialog from this builder uses the METheme_Dialog style resource.
            super(context, R.style.METheme_Dialog);
        }

        @Override
        public AlertDialog show()
        {
            // The size walk runs after super.show() because it needs the views that showing the
            // dialog creates.
            AlertDialog dialog = super.show();
            return adlgKludge(dialog);
        }

        private AlertDialog adlgKludge(AlertDialog dialog)
        {
            AU.ensureTextSizes_pkludge(dialog);
            return dialog;
        }
    }

    /**
     * Shared listener that only dismisses the dialog; Ads.onAlert uses it for its positive button.
     */
    public static final DialogInterface.OnClickListener dlgDismiss = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            dialog.dismiss();
        }
    };

    public static AlertDialog.Builder adbldGet(Context context)
    {
        // Non-cancelable, so the back key does not close the dialog and the user must press a
        // button.
        return adbldCancelableGet(context).setCancelable(false);
    }

    public static AlertDialog.Builder adbldCancelableGet(Context context)
    {
        // Returning true consumes the key, so search and menu presses never reach the dialog,
        // while every other key falls through.
        return new Adbld_pkludge(context).setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                // Swallow the search and menu keys.
                if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_MENU)
                    return true;

                return false;
            }
        });
    }

    public static AlertDialog showAlert(Context context, int titleId, int messageId, int okbuttonlabelId)
    {
        return adbldGet(context)
                .setTitle(titleId)
                .setMessage(messageId)
                .setPositiveButton(okbuttonlabelId, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public static AlertDialog showAlert(Context context, CharSequence title, CharSequence message, CharSequence buttonIdLabel)
    {
        // A null neutral listener still gives a working button, because AlertDialog dismisses
        // itself on any button press.
        return adbldGet(context)
                .setTitle(title)
                .setMessage(message)
                .setNeutralButton(buttonIdLabel, null)
                .show();
    }

    public static AlertDialog ensureTextSizes_pkludge(AlertDialog dialog)
    {
        // The walk starts at the window's decor view, so the title, message and button views are
        // all reached.
        if (U.fGetPtIsBetter(dialog.getContext()))
            ensureTextSizesR_pkludge(dialog.getWindow().getDecorView());

        return dialog;
    }

    public static ProgressDialog ensureTextSizes_pkludge(ProgressDialog dialog)
    {
        if (U.fGetPtIsBetter(dialog.getContext()))
            ensureTextSizesR_pkludge(dialog.getWindow().getDecorView());

        return dialog;
    }

    private static void ensureTextSizesR_pkludge(View v)
    {
        // Order matters: Button is a TextView subclass and must be tested first, and a Vsiz view
        // is neither resized nor descended into.
        if (v instanceof Vsiz) // Left untouched.
        {
            U.nop();
        }
        else if (v instanceof Button)
        {
            Button button = (Button) v;
            // Buttons get fixed 7pt text and a minimum height of 24pt converted to pixels, e.g.
            // about 53 px on a 160 dpi screen.
            button.setTextSize(TypedValue.COMPLEX_UNIT_PT, 7);
            button.setMinHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, 24, button.getResources().getDisplayMetrics()));

            // Padding on every side equals the text size in pixels; 7pt on a 160 dpi screen is
            // about 15.5 px, which the int cast makes 15 px.
            int paddingPx = (int) button.getTextSize();
            button.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        }
        else if (v instanceof TextView)
        {
            TextView textView = (TextView) v;

            float pxTextSize = textView.getTextSize();
            float ptTextSize = U.dptFromDpx(textView.getContext(), pxTextSize); // Re-apply the current size in pt units.

            textView.setTextSize(TypedValue.COMPLEX_UNIT_PT, ptTextSize);
        }
        else if (v instanceof ViewGroup)
        {
            ViewGroup viewGroup = (ViewGroup) v;

            // Reached only for groups that are not text views; each child goes through the same
            // rules.
            for (int i = 0; i < viewGroup.getChildCount(); i++)
                ensureTextSizesR_pkludge(viewGroup.getChildAt(i));
        }
    }
}
