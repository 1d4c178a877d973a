/*
 * Static helpers for AEPS screens: a connectivity check on the active network, and two ways to
 * show a message dialog that has only an OK button and cannot be cancelled.
 */
package com.example.aepssdk_digigovi.aeps_pack_.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The AEPS SDK's small helpers: the network check and the message dialogs.
 */
public class FApplicationConstant {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network both give false, so the device
        // counts as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void displayMessageDialog(Context context, String title, String message) {
        // Needs a context that can host a window, such as an Activity. With cancel turned off, the
        // back key does not close the dialog; only OK does.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                .show();
    }

    public static void DisplayMessageDialog(Context context, String title, String message) {
        // Skips the dialog when the Activity is already finishing, so no window is opened on a
        // closing screen. A context that is not an Activity always gets the dialog.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            displayMessageDialog(context, title, message);
        }
    }
}
