/*
 * Sets up a drawer toggle and a plain list of labels, and maps each tapped row by its position to
 * a screen class held in a parallel array. Subclasses call super.onCreate first and then inflate
 * into frameLayout, so the field is set only after that call. The action-bar home button is routed
 * to the toggle so that it opens and closes the drawer.
 */
package com.belnodex.paytech;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.belnodex.digitalgraminseva.bbps_pack.activities.BBPS_ListActivity;
import com.belnodex.paytech.activities.AddBalance;
import com.belnodex.paytech.activities.ElectricityFragment;
import com.belnodex.paytech.activities.GasFragment;
import com.belnodex.paytech.activities.InsuranceFragment;
import com.belnodex.paytech.activities.PaymentRequestHistory;
import com.belnodex.paytech.activities.SattlmentRequestHistory;
import com.belnodex.paytech.aeps.NewAEPSActivity;
import com.belnodex.paytech.fragments.WaterFragment;

/**
 * The shell that the home screen and the drawer's screens extend: a navigation drawer
 * ({@code R.id.drawer_layout}) around the {@link #frameLayout} that each screen inflates its content into.
 * The drawer reaches the screens that no tile starts.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * DRAWER_ITEMS and DRAWER_SCREENS are parallel: entry i of one labels entry i of the other,
     * e.g. position 8, "AEPS", starts NewAEPSActivity. Both arrays must change together at the
     * same index, or a tap opens the wrong screen or runs past the end of DRAWER_SCREENS.
     */
    private static final String[] DRAWER_ITEMS = {"Money Transfer (BankIt)", "Add Balance", "Payment Request History",
            "Settlement History", "Electricity Bill", "Gas Bill", "Water Bill", "Insurance Premium", "AEPS", "BBPS"};
    private static final Class<?>[] DRAWER_SCREENS = {DMRMainActivity.class, AddBalance.class, PaymentRequestHistory.class,
            SattlmentRequestHistory.class, ElectricityFragment.class, GasFragment.class, WaterFragment.class,
            InsuranceFragment.class, NewAEPSActivity.class, BBPS_ListActivity.class};

    /**
     * Protected so subclasses can inflate their own content into it after calling super.onCreate.
     */
    protected FrameLayout frameLayout;
    private ActionBarDrawerToggle drawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        frameLayout = findViewById(R.id.frameLayout);
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawer, R.string.drawer_open, R.string.drawer_close);
        drawer.addDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Called after the listener is registered so the toggle icon matches the drawer's current
        // open or closed state.
        drawerToggle.syncState();
        ListView drawerList = findViewById(R.id.drawerList);
        drawerList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, DRAWER_ITEMS));
        drawerList.setOnItemClickListener((parent, view, position, id) -> {
            // The drawer is closed before the next screen starts, so it is already shut when the
            // user comes back.
            drawer.closeDrawer(GravityCompat.START);
            startActivity(new Intent(this, DRAWER_SCREENS[position]));
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes taps on the home button; other menu items fall through to the
        // default handling.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }
}
