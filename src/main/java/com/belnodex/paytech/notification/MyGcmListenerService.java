/*
 * Turns each pushed message into a stored record and a shown notification, keeping no state
 * between messages.
 */
package com.belnodex.paytech.notification;

import android.os.Bundle;

import com.belnodex.digitalgraminseva.notification_pack.NotifyDb;
import com.belnodex.digitalgraminseva.notification_pack.models.NotificationsMessage;
import com.belnodex.paytech.R;
import com.belnodex.paytech.helper.NotificationHelper;
import com.belnodex.paytech.notification.model.GCMMessage;
import com.google.android.gms.gcm.GcmListenerService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Receives a pushed message (data keys "title", "message" and an optional "link"): shows it as a notification and
 * stores it for the Notifications screen.
 */
public class MyGcmListenerService extends GcmListenerService {

    @Override
    public void onMessageReceived(String from, Bundle data) {
        GCMMessage gcmMessage = new GCMMessage();
        // A missing message becomes "" and a missing title becomes the app name, so neither the
        // stored record nor the notification gets null text.
        gcmMessage.setMessage(data.getString("message", ""));
        // Locale.US keeps the time text in ASCII digits whatever the device language; it records
        // when the message was received, not a time from the payload.
        gcmMessage.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        String title = data.getString("title", getString(R.string.app_name));

        NotificationsMessage notification = new NotificationsMessage();
        notification.setTitle(title);
        notification.setMessage(gcmMessage.getMessage());
        notification.setDate(gcmMessage.getTime());
        // Stored before the notification is built, so the record exists even if showing it throws;
        // a repeated message is stored again.
        new NotifyDb(this).insertNotification(notification);

        NotificationHelper helper = new NotificationHelper(this);
        helper.createNotification(helper.createBuilder(title, gcmMessage.getMessage(), data.getString("link", "")));
    }
}
