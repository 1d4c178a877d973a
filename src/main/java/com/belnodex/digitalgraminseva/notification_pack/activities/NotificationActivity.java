/*
 * Reads every stored notification from NotifyDb once, in onCreate, and shows them in a vertical
 * list with dividers. Nothing reloads while the screen stays open, so the list reflects the table
 * as it was when the screen was created.
 */
package com.belnodex.digitalgraminseva.notification_pack.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnodex.digitalgraminseva.notification_pack.NotifyDb;
import com.belnodex.digitalgraminseva.notification_pack.adapters.NotificationAdapter;
import com.belnodex.digitalgraminseva.notification_pack.models.NotificationsMessage;
import com.belnodex.paytech.R;
import com.belnodex.paytech.utils.SimpleDividerItemDecoration;

import java.util.List;

/**
 * The home screen's Notifications tab: the push messages stored in NotifyDb, newest first.
 */
public class NotificationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        setTitle("Notifications");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The result must not be null, because isEmpty is called on it below.
        List<NotificationsMessage> notifications = new NotifyDb(this).getAllNotifications();
        RecyclerView recyclerView = findViewById(R.id.recycler_notifications);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
        recyclerView.setAdapter(new NotificationAdapter(this, notifications));
        TextView textEmpty = findViewById(R.id.text_empty);
        // The empty-state text is shown only when there are no rows and is hidden otherwise; the
        // RecyclerView stays in place either way.
        textEmpty.setVisibility(notifications.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
