package com.google.android.gms.gcm;

/**
 * Stand-in for Google Play services' GCM client (play-services-gcm, which no registry here serves): the scope of a
 * push token, the only member the app uses.
 */
public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";
}
