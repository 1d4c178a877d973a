/*
 * Shows history reports as nine swipeable pages under a scrollable tab strip. bindViews adds the
 * tabs, builds a HistoryAdapter sized to the tab count and attaches it. It then opens the page
 * named by an optional "Page" extra and links pager and tabs in both directions through two
 * listeners. The action bar's up arrow acts as the back button.
 */
package com.belnodex.paytech.activities;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.belnodex.paytech.R;
import com.belnodex.paytech.adapter.HistoryAdapter;

public class HistoryActivity extends AppCompatActivity {

    Context mContext;
    /**
     * Null until bindViews builds it from the tab count.
     */
    HistoryAdapter adapter;
    private ViewPager mViewpager;
    private TabLayout mDetail_tabs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history);
        setTitle("History Reports");
        // Shows the up arrow that onSupportNavigateUp handles. These calls need the theme to
        // supply an action bar, since getSupportActionBar() returns null otherwise.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        bindViews();
    }

    public void bindViews() {
        mContext = this;
        mViewpager = (ViewPager) findViewById(R.id.viewpager);
        mViewpager.setAdapter(adapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.detail_tabs);
        // Tab order fixes page positions, because tab index n shows page n. The Page mapping below
        // relies on this: "CD" picks 7, the eighth tab, "Cash Deposit".
        tabLayout.addTab(tabLayout.newTab().setText("Recharge Bill Payment"));
        tabLayout.addTab(tabLayout.newTab().setText("Passbook"));
        tabLayout.addTab(tabLayout.newTab().setText("Settlement"));
        tabLayout.addTab(tabLayout.newTab().setText("Raise Ticket History"));
        tabLayout.addTab(tabLayout.newTab().setText("AEPS"));
        tabLayout.addTab(tabLayout.newTab().setText("MATM"));
        tabLayout.addTab(tabLayout.newTab().setText("Money Transfer"));
        tabLayout.addTab(tabLayout.newTab().setText("Cash Deposit"));
        tabLayout.addTab(tabLayout.newTab().setText("LIC Bill Payment"));


        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Scrollable mode lets the nine tabs run past the screen width and be scrolled sideways.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        //Creating our pager adapter
        adapter = new HistoryAdapter(getSupportFragmentManager(), tabLayout.getTabCount());

        //Adding adapter to pager
        mViewpager.setAdapter(adapter);

        // An optional "Page" extra opens one tab: codes map A→4, P→1, S→2, T→3, M→5, Money→6, R→0,
        // CD→7, LIC→8. Without it (the profile screen sends none) or with an unknown code the pager
        // opens on page 0.
        if (getIntent().getStringExtra("Page") == null) getIntent().putExtra("Page", "");
        // Each matching branch scrolls smoothly to its page. For example, "Money" selects page 6,
        // "Money Transfer".
        if (getIntent().getStringExtra("Page").equals("A")) {
            mViewpager.setCurrentItem(4, true);
        } else if (getIntent().getStringExtra("Page").equals("Money")) {
            mViewpager.setCurrentItem(6, true);
        } else if (getIntent().getStringExtra("Page").equals("M")) {
            mViewpager.setCurrentItem(5, true);
        } else if (getIntent().getStringExtra("Page").equals("R")) {
            mViewpager.setCurrentItem(0, true);
        } else if (getIntent().getStringExtra("Page").equals("CD")) {
            mViewpager.setCurrentItem(7, true);
        } else if (getIntent().getStringExtra("Page").equals("LIC")) {
            mViewpager.setCurrentItem(8, true);
        } else if (getIntent().getStringExtra("Page").equals("T")) {
            mViewpager.setCurrentItem(3, true);
        }else if (getIntent().getStringExtra("Page").equals("P")) {
            mViewpager.setCurrentItem(1, true);
        } else if (getIntent().getStringExtra("Page").equals("S")) {
            mViewpager.setCurrentItem(2, true);
        }
        getIntent().putExtra("Page", "");


        //Keeping the selected tab in sync with swiped pages
        mViewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // The "Page" extra is cleared once the opening page is chosen, so every tab tap shows
        // the tapped tab's own position.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Selecting a tab moves the pager, and the page listener then sees that same tab
            // already selected and leaves it alone. So the two listeners don't call each other in
            // a loop.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {


                if (getIntent().getStringExtra("Page").equals("A")) {
                    mViewpager.setCurrentItem(4, true);
                } else if (getIntent().getStringExtra("Page").equals("Money")) {
                    mViewpager.setCurrentItem(6, true);
                } else if (getIntent().getStringExtra("Page").equals("M")) {
                    mViewpager.setCurrentItem(5, true);
                } else if (getIntent().getStringExtra("Page").equals("R")) {
                    mViewpager.setCurrentItem(0, true);
                } else if (getIntent().getStringExtra("Page").equals("CD")) {
                    mViewpager.setCurrentItem(7, true);
                } else if (getIntent().getStringExtra("Page").equals("LIC")) {
                    mViewpager.setCurrentItem(8, true);
                } else if (getIntent().getStringExtra("Page").equals("T")) {
                    mViewpager.setCurrentItem(3, true);
                }else if (getIntent().getStringExtra("Page").equals("P")) {
                    mViewpager.setCurrentItem(1, true);
                } else if (getIntent().getStringExtra("Page").equals("S")) {
                    mViewpager.setCurrentItem(2, true);
                } else {
                    // The normal path. The tapped tab's position equals its page index, so tab and
                    // page stay matched.
                    mViewpager.setCurrentItem(tab.getPosition(), true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * The up arrow behaves like back and closes this screen. Returning true marks the navigation
     * as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
