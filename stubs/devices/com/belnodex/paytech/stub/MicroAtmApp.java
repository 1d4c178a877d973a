package com.belnodex.paytech.stub;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;

/**
 * Stand-in for the Micro-ATM app, an outside app: installed in Robolectric's package manager, so that the home screen
 * hands the transaction to its activity {@link #MAIN}, which it starts by name.
 */
public class MicroAtmApp {
    public static final ComponentName MAIN = new ComponentName("com.microatm.services", "com.microatm.services.Activities.MainActivity");

    public static void install() {
        PackageInfo info = new PackageInfo();
        info.packageName = MAIN.getPackageName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
