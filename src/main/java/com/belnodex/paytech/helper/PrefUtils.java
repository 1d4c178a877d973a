package com.belnodex.paytech.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The saved session and settings: every value lives as a String in the app's default preferences.
 */
public class PrefUtils {

    public static void saveToPrefs(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static String getFromPrefs(Context context, String key, String defaultValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            return prefs.getString(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    /**
     * The remitter found by the RBL money-transfer login, read by its dashboard and forms.
     */
    public static void saveMoneyPref(Context context, String firstName, String lastName, String mobile, String dateOfBirth,
                                     String pinCode, String transactionStatus) {
        saveToPrefs(context, "firstName", firstName);
        saveToPrefs(context, "lastName", lastName);
        saveToPrefs(context, "mobile", mobile);
        saveToPrefs(context, "dateOfBirth", dateOfBirth);
        saveToPrefs(context, "pinCode", pinCode);
        saveToPrefs(context, "transactionStatus", transactionStatus);
    }
}
