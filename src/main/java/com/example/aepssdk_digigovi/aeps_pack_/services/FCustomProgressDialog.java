package com.example.aepssdk_digigovi.aeps_pack_.services;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The spinner shown while an AEPS call runs: getDialogue() shows it, hideDialog() takes it away.
 */
public class FCustomProgressDialog {
    private final ProgressDialog dialog;

    public FCustomProgressDialog(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.setIndeterminate(true);
    }

    public void getDialogue() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void hideDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
