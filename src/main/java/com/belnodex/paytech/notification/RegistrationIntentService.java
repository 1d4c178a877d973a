package com.belnodex.paytech.notification;

import android.app.IntentService;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belnodex.paytech.R;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.pojo.BaseResponse;
import com.belnodex.paytech.utils.ApiServiceGenerator;
import com.belnodex.paytech.utils.ServiceCallApi;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import retrofit2.Response;

/**
 * Started by the home screen: gets this device's push token from Play services and registers it with the server
 * for the agent, notes in the default preferences whether that worked ("sentTokenToServer") and tells the home
 * screen it is done ("registrationComplete").
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        boolean sent = false;
        try {
            String token = InstanceID.getInstance(this).getToken(getString(R.string.gcm_defaultSenderId),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            ServiceCallApi service = ApiServiceGenerator.createService(ServiceCallApi.class);
            Response<BaseResponse> response = service.updateDeviceToken(PrefUtils.getFromPrefs(this, "userName", ""),
                    PrefUtils.getFromPrefs(this, "password", ""), token).execute();
            sent = response.body() != null && !"Error".equals(response.body().getStatus());
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
        }
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("sentTokenToServer", sent).apply();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("registrationComplete"));
    }
}
