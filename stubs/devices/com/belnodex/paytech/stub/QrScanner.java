package com.belnodex.paytech.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.shadows.ShadowActivity;

/**
 * Stand-in for the device's barcode scanner (a camera): it answers the scan intent
 * ({@code com.google.zxing.client.android.SCAN}) the activity started last with the code it "read", as
 * {@code SCAN_RESULT}.
 */
public class QrScanner {
    public static final String SCAN = "com.google.zxing.client.android.SCAN";

    /** The text of a printed Aadhaar QR code for the number. */
    public static String aadhaarCode(String aadhaar, String name) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><PrintLetterBarcodeData uid=\"" + aadhaar + "\" name=\"" + name
                + "\" gender=\"F\" yob=\"1990\" state=\"Maharashtra\" pc=\"411001\"/>";
    }

    /** Answers the scan the activity started last with the code; false when it started none. */
    public static boolean answer(Activity activity, String code) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        if (started == null || !SCAN.equals(started.intent.getAction())) {
            return false;
        }
        shadow.receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        return true;
    }
}
