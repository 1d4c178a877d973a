package com.pelbevik.aepslib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the customer's Aadhaar QR code with the device's barcode scanner (the scanner app's SCAN intent) and hands
 * back the Aadhaar number: RESULT_OK with "AdharNumber", else RESULT_CANCELED with "message".
 */
public class ScanCodeActivity extends Activity {
    public static final String SCAN = "com.google.zxing.client.android.SCAN";
    private static final int SCAN_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Intent scan = new Intent(SCAN);
        scan.putExtra("SCAN_MODE", "QR_CODE_MODE");
        try {
            startActivityForResult(scan, SCAN_REQUEST);
        } catch (ActivityNotFoundException e) {
            finishWith(RESULT_CANCELED, "message", "No QR code scanner found on this device");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != SCAN_REQUEST) {
            return;
        }
        String code = resultCode == RESULT_OK && data != null ? data.getStringExtra("SCAN_RESULT") : null;
        if (code == null) {
            finishWith(RESULT_CANCELED, "message", "Scan cancelled");
            return;
        }
        // The printed Aadhaar QR code is an XML element whose uid attribute is the number; a plain code is the number itself.
        Matcher m = Pattern.compile("uid=\"(\\d{12})\"").matcher(code);
        String number = m.find() ? m.group(1) : code.trim();
        if (number.matches("\\d{12}")) {
            finishWith(RESULT_OK, "AdharNumber", number);
        } else {
            finishWith(RESULT_CANCELED, "message", "This QR code holds no Aadhaar number");
        }
    }

    private void finishWith(int resultCode, String key, String value) {
        setResult(resultCode, new Intent().putExtra(key, value));
        finish();
    }
}
