/*
 * Reports whether the device's active network is connected, reading ConnectivityManager afresh on
 * each call so the answer reflects that moment.
 */
package com.pelbevik.aepslib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Whether the device has a connected network. */
public class ConnectivityCheckUtility {
    private final Context context;

    public ConnectivityCheckUtility(Context context) {
        this.context = context;
    }

    public boolean isInternetAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
