/*
 * Tests the push-message path and the device's push registration. Pushes are delivered by starting
 * the listener service with a receive intent. They are checked as a posted notification, then as
 * rows in NotificationActivity backed by NotifyDb, then as what remains after deleting one.
 * Registration is run twice through the intent service: once accepted and once refused after a
 * stale password is saved. A local broadcast receiver counts the completion reports.
 */
package com.belnodex.paytech.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnodex.digitalgraminseva.notification_pack.NotifyDb;
import com.belnodex.digitalgraminseva.notification_pack.activities.NotificationActivity;
import com.belnodex.paytech.AppTest;
import com.belnodex.paytech.R;
import com.belnodex.paytech.helper.PrefUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** A pushed message shown, stored and listed; the device's push registration. */
public class NotificationsTest extends AppTest {

    /** A push as Play services hands it to the app. */
    private void push(String title, String message) {
        // The receive action and its extras build the kind of intent the listener service is
        // started with for a push.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "000000000000").putExtra("title", title).putExtra("message", message);
        // startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(MyGcmListenerService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Reads the text of one view in the bound row at the given position; that row must already be
     * laid out.
     */
    private static String row(RecyclerView rv, int position, int id) {
        View v = rv.findViewHolderForAdapterPosition(position).itemView;
        return ((android.widget.TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void pushedMessageIsShownStoredListedAndDeleted() {
        push("Wallet", "Your wallet was credited with 500");
        push("Offer", "Cashback on DTH recharge today");

        List<Notification> shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        // Only one notification remains after two pushes, so the second one replaced the first.
        assertEquals(1, shown.size()); // the helper posts under one id: the newest replaces the last
        assertEquals("Offer", shadowOf(shown.get(0)).getContentTitle().toString());
        assertEquals("Cashback on DTH recharge today", shadowOf(shown.get(0)).getContentText().toString());

        NotificationActivity a = Robolectric.buildActivity(NotificationActivity.class,
                new Intent(context, NotificationActivity.class)).setup().get();
        RecyclerView rv = a.findViewById(R.id.recycler_notifications);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        // Both pushes were stored, and the newest is listed first.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Offer", row(rv, 0, R.id.text_title));
        assertEquals("Cashback on DTH recharge today", row(rv, 0, R.id.text_Message1));
        assertEquals("Your wallet was credited with 500", row(rv, 1, R.id.text_Message1));
        // The stored time is shown as year-month-day hours:minutes:seconds.
        assertTrue(row(rv, 0, R.id.text_date1).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_delete1).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure to delete the notification?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the deletion, after which the adapter and the database each hold only the
        // older message.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rv.getAdapter().getItemCount());
        List<com.belnodex.digitalgraminseva.notification_pack.models.NotificationsMessage> left =
                new NotifyDb(context).getAllNotifications();
        assertEquals(1, left.size());
        assertEquals("Wallet", left.get(0).getTitle());
    }

    @Test
    public void registrationSendsTheTokenAndTellsTheHomeScreen() throws Exception {
        AtomicInteger completed = new AtomicInteger();
        // Counts the registrationComplete broadcasts, one for each run of the service.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                completed.incrementAndGet();
            }
        }, new IntentFilter("registrationComplete"));
        Intent start = new Intent(context, RegistrationIntentService.class);

        Robolectric.buildIntentService(RegistrationIntentService.class, start).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, completed.get());
        // A successful run sets sentTokenToServer and stores one token on the server.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("sentTokenToServer", false));
        assertEquals(1, server.list("deviceToken").size());
        String token = (String) server.list("deviceToken").get(0).get("token");
        assertTrue(token.length() >= 16);

        // a refused registration is noted and still reported
        PrefUtils.saveToPrefs(context, "password", "stale");
        Robolectric.buildIntentService(RegistrationIntentService.class, start).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, completed.get());
        // The refused run clears the flag but still sends the broadcast, so the count reaches 2.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("sentTokenToServer", true));
        // The refused run adds no token.
        assertEquals(1, server.list("deviceToken").size());
    }
}
