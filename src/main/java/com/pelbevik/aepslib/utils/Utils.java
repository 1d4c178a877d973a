/*
 * Static helpers shared by the library's screens: colour resource ids that callers may reassign,
 * one app-wide progress dialog, input checks, user-facing text for Volley failures, transaction
 * ids and view snapshots. The progress dialog lives in a single static field, so only one is
 * tracked at a time, and each show should be paired with a hide.
 */
package com.pelbevik.aepslib.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.pelbevik.aepslib.R;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/** Shared helpers of the AEPS library: the caller's theme colours, the progress dialog, checks and ids. */
public class Utils {
    /** Colour resource ids the caller passes (primary_color, accent_color, primary_dark_color). */
    public static int PRIMARY_COLOR = R.color.colorPrimary;
    public static int ACCENT_COLOR = R.color.colorAccent;
    public static int PRIMARY_DARK_COLOR = R.color.colorPrimaryDark;

    /**
     * The single dialog tracked across calls; it holds the Context it was built with until it is
     * hidden.
     */
    private static ProgressDialog progressDialog;

    public static void showProgressDialog(Context context, String message, boolean cancelable) {
        // Any earlier dialog is dismissed first, so calling show twice never leaves an untracked
        // dialog on screen.
        hideProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public static void hideProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            // its window is gone with its activity
        }
        // The field is cleared even when dismissal throws, so the stale dialog and its Context are
        // released.
        progressDialog = null;
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean checkEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** A PAN: five letters, four digits, one letter. */
    public static boolean checkPanCard(String pan) {
        return pan != null && pan.matches("[A-Za-z]{5}\\d{4}[A-Za-z]");
    }

    public static boolean validatePhoneNumber(String phone) {
        return Validator.mobileValidate(phone);
    }

    public static void showAlert(String message, Context context) {
        new AlertDialog.Builder(context).setMessage(message).setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> dialog.dismiss()).show();
    }

    /** The text to show for a failed request: the server's message when it sent one. */
    public static String checkConnectionError(VolleyError error) {
        // No-connection and timeout failures are checked first; any other error falls through to
        // the server's response body if there is one.
        if (error instanceof NoConnectionError) {
            return "No internet connection, please try again";
        } else if (error instanceof TimeoutError) {
            return "Timeout recieved , Please check your transaction history!";
        } else if (error.networkResponse != null && error.networkResponse.data != null) {
            String message = "";
            try {
                message = new JSONObject(new String(error.networkResponse.data, StandardCharsets.UTF_8)).optString("message");
            } catch (Exception e) {
                // not JSON
            }
            // A body that is not JSON, or that has no non-empty "message", gives text such as
            // "Server error 500".
            return message.isEmpty() ? "Server error " + error.networkResponse.statusCode : message;
        }
        return "Something went wrong!";
    }

    /** A new client transaction id: the time to hundredths of a second and six random digits. */
    public static String createMultipleTransactionID() {
        // SS formats milliseconds padded to at least two digits, so the stamp is 14 or 15 digits
        // long; with six random digits (100000 to 999999) added, the id is 20 or 21 characters.
        String tranID = new SimpleDateFormat("yyMMddHHmmssSS").format(new Date());
        return tranID + (100000 + new Random().nextInt(900000));
    }

    public static Bitmap getBitmapFromView(View view) {
        // Width and height are raised to at least 1 because createBitmap rejects zero sizes, as
        // for a view not yet laid out; such a view yields a blank 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
