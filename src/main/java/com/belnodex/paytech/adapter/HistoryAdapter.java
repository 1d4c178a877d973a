/*
 * Supplies the pages of the history screen's tabbed pager. Each page index maps to a new history
 * fragment. FragmentStatePagerAdapter calls getItem only when a page has to be created, and it
 * saves and restores the state of pages that leave the screen. The page count is whatever tab
 * count the constructor received.
 */
package com.belnodex.paytech.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.belnodex.paytech.fragments.AepsHistoryFragment;
import com.belnodex.paytech.fragments.CDHistoryFragment;
import com.belnodex.paytech.fragments.DMRHistoryFragment;
import com.belnodex.paytech.fragments.LICHistoryFragment;
import com.belnodex.paytech.fragments.MATMHistoryFragment;
import com.belnodex.paytech.fragments.OrderHistory;
import com.belnodex.paytech.fragments.PassbookReportFragment;
import com.belnodex.paytech.fragments.TicketHistoryFragment;
import com.belnodex.paytech.fragments.WalletReportFragment;

public class HistoryAdapter extends FragmentStatePagerAdapter {
    /**
     * Stored as an Integer and auto-unboxed when getCount returns it.
     */
    Integer numberOfTabs;

    /**
     * tabCount is returned unchanged by getCount, so it decides how many positions getItem is
     * asked for. A value of 9 covers every fragment below exactly once.
     */
    public HistoryAdapter(FragmentManager fm, int tabCount) {
        super(fm);
        numberOfTabs = tabCount;
    }

    /**
     * Positions 0 to 7 each map to one fragment type. Every other position falls to the final
     * else, so with 9 tabs position 8 is LIC history, and any position past 8 is LIC history too.
     */
    @Override
    public Fragment getItem(int position) {
        // A fresh fragment is built on each call. The pager, not this adapter, keeps it alive and
        // restores its saved state.
        if (position == 0) {
            OrderHistory electricityFragment = new OrderHistory();
            return electricityFragment;
        } else if (position == 1) {
            PassbookReportFragment walletSummaryFragment = new PassbookReportFragment();
            return walletSummaryFragment;
        } else if (position == 2) {
            WalletReportFragment walletReportFragment = new WalletReportFragment();
            return walletReportFragment;
        } else if (position == 3) {
            TicketHistoryFragment ticketReportFragment = new TicketHistoryFragment();
            return ticketReportFragment;
        }

        else if (position == 4) {
            AepsHistoryFragment aepsHistoryFragment = new AepsHistoryFragment();
            return aepsHistoryFragment;
        }
        else if (position == 5) {
            MATMHistoryFragment matmHistoryFragment = new MATMHistoryFragment();
            return matmHistoryFragment;
        }
        else if (position == 6) {
            DMRHistoryFragment dmrHistoryFragment = new DMRHistoryFragment();
            return dmrHistoryFragment;
        }
        else if (position == 7) {
            CDHistoryFragment cdHistoryFragment = new CDHistoryFragment();
            return cdHistoryFragment;
        }
        else {
            LICHistoryFragment licHistoryFragment = new LICHistoryFragment();
            return licHistoryFragment;
        }
    }

    @Override
    public int getCount() {
        return numberOfTabs;
    }
}
