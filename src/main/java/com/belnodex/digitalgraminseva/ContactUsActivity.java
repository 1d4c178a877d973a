package com.belnodex.digitalgraminseva;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belnodex.paytech.R;

/**
 * Profile's "Helpdesk": the company's helpdesk phone and email (tapping one dials or writes).
 */
public class ContactUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        setTitle("Helpdesk");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
