package com.belnodex.paytech;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The shell that the home screen and the drawer's screens extend: a navigation drawer
 * ({@code R.id.drawer_layout}) around the {@link #frameLayout} that each screen inflates its content into.
 */
public class MainActivity extends AppCompatActivity {

    protected FrameLayout frameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        frameLayout = findViewById(R.id.frameLayout);
    }
}
