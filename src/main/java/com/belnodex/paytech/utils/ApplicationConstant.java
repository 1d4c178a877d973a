/*
 * Each helper is static and acts only on the view, activity or context passed in, keeping no state
 * between calls.
 */
package com.belnodex.paytech.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Small UI helpers shared by every screen.
 */
public class ApplicationConstant {

    /**
     * Back and outside taps cannot close this dialog; only OK dismisses it. The context must be
     * able to host a window, such as an activity.
     */
    public static void displayMessageDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Skips the dialog when the activity is finishing, since adding a window to it then can throw.
     */
    public static void DisplayMessageDialog(Activity activity, String title, String message) {
        if (!activity.isFinishing()) {
            displayMessageDialog(activity, title, message);
        }
    }

    public static void displayToastMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Does nothing when no view holds focus.
     */
    public static void hideKeypad(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * setFilters replaces the whole filter array, so any filter set earlier on this field is
     * dropped.
     */
    public static void setEditTextMaxLength(EditText editText, int length) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }
}
