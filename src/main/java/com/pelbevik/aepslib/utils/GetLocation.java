package com.pelbevik.aepslib.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import java.util.List;
import java.util.Locale;

/**
 * The device's position when it is made: whether GPS is on ({@link #isGPSEnabled}, also as a method), the last
 * known fix of the GPS or network provider (0 when there is none), and the address of a position.
 */
public class GetLocation {
    public boolean isGPSEnabled;
    private final Context context;
    private double latitude;
    private double longitude;

    public GetLocation(Context context) {
        this.context = context;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return;
        }
        isGPSEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        try {
            Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        } catch (SecurityException e) {
            // no location permission: no fix
        }
    }

    public boolean isGPSEnabled() {
        return isGPSEnabled;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** The first address line of the position, or "" when none is known. */
    public String getAddress(double latitude, double longitude) {
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getAddressLine(0) != null) {
                return addresses.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            // no geocoder or no network: no address
        }
        return "";
    }

    /** Asks the agent to switch location on, opening the location settings on OK. */
    public void showSettingsAlert() {
        new AlertDialog.Builder(context)
                .setTitle("GPS settings")
                .setMessage("GPS is not enabled. Do you want to go to settings menu?")
                .setPositiveButton("Settings", (dialog, which) ->
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .setNegativeButton("Cancel", (dialog, which) -> dialog.cancel())
                .show();
    }
}
