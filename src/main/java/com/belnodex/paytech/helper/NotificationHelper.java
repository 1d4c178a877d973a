/*
 * Posts a notification whose tap offers a chooser to open an exported Excel file at a given URI.
 * Callers first build with createBuilder and then pass that builder to createNotification. On
 * Android O and later, createNotification creates channel 10001 and binds the builder to it before
 * posting. The notification id and the pending-intent request code are both fixed at 0, so each
 * new notification replaces the previous one.
 */
package com.belnodex.paytech.helper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.belnodex.paytech.R;

public class NotificationHelper {
    /**
     * Channel id used both when the channel is created and when the builder is bound to it.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "10001";
    private Context mContext;
    private NotificationManager mNotificationManager;

    public NotificationHelper(Context context) {
        mContext = context;
    }

    public NotificationCompat.Builder createBuilder(String title, String message, String link_url) {
        // Open the exported file with an app chosen by the user
        Intent resultIntent = new Intent();
        resultIntent.setAction(Intent.ACTION_VIEW);
        // The data type is always the Excel MIME type, whatever the URI points at.
        resultIntent.setDataAndType(Uri.parse(link_url), "application/vnd.ms-excel");
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent intent_choose = Intent.createChooser(resultIntent, "Open With");

        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier matching pending intent, so
        // only the latest target opens; FLAG_IMMUTABLE is required when targeting Android 12 and
        // later.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, 0, intent_choose, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Built without a channel; createNotification adds the channel id on O and later, so this
        // builder must be posted through it.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
        mBuilder.setSmallIcon(R.drawable.ic_file_download_black_24dp);

        // AutoCancel false keeps the notification in place after it is tapped.
        mBuilder.setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(false)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setContentIntent(resultPendingIntent);


        return mBuilder;
    }

    public void createNotification(NotificationCompat.Builder mBuilder) {
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
/*
   Notification channel should only be created for devices running Android 26
   (O) and higher.
 */
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", importance);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            // The pattern alternates waiting and vibrating in milliseconds: wait 100, vibrate 200,
            // wait 300, vibrate 400, wait 500.
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});

            if (mNotificationManager == null) throw new AssertionError();
            mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
            // Creating a channel whose id already exists keeps the existing channel, so the light
            // and vibration settings above take effect only the first time.
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        if (mNotificationManager == null) throw new AssertionError();
        // The fixed id 0 means each call replaces the notification shown before.
        mNotificationManager.notify(0, mBuilder.build());
    }
}
