/*
 * ctor builds a plain ProgressDialog, not this subclass, with fixed text, indeterminate and not
 * cancelable. The caller must therefore dismiss it on every outcome.
 */
package com.belnodex.paytech.helper;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The spinner shown while a server call runs.
 */
public class CustomProgressDialog extends ProgressDialog {

    public CustomProgressDialog(Context context) {
        super(context);
    }

    public static ProgressDialog ctor(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.setIndeterminate(true);
        return dialog;
    }
}
