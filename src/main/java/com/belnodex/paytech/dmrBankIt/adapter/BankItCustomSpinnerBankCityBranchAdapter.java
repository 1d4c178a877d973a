/*
 * Fills a spinner with branch names from a list of BranchIFSCBankData. It reads getBRANCH() at the
 * same position for the closed view and for each dropdown row, which use the spinnertext and
 * dropdownspinnertext layouts. The list given at construction sets both the row count and the
 * labels.
 */
package com.belnodex.paytech.dmrBankIt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnodex.paytech.R;
import com.belnodex.paytech.dmrBankIt.pojo.searchbank.branchifscseach.BranchIFSCBankData;

import java.util.List;

public class BankItCustomSpinnerBankCityBranchAdapter extends BaseAdapter {

    Context context;
    List<BranchIFSCBankData> masterBankList;
    LayoutInflater inflter;

    public BankItCustomSpinnerBankCityBranchAdapter(Context applicationContext, List<BranchIFSCBankData> masterBankList) {
        this.context = applicationContext;
        this.masterBankList=masterBankList;
        inflter = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        // The row count is the list's size: an empty list gives an empty spinner, and a null list
        // throws here.
        return masterBankList.size();
    }
    @Override
    public Object getItem(int i) {
        return null;
    }
    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell branches apart; use the position instead.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        view = inflter.inflate(R.layout.spinnertext, null);
        TextView spinerItem = (TextView) view.findViewById(R.id.spinerItem);

        spinerItem.setText(masterBankList.get(i).getBRANCH());

        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The row is inflated against parent without attaching, so it keeps its layout params; the
        // spinner attaches it.
        View row = inflter.inflate(R.layout.dropdownspinnertext, parent, false);
        TextView dropdownItem = (TextView) row.findViewById(R.id.dropdownItem);

        dropdownItem.setText(masterBankList.get(position).getBRANCH());

        return row;
    }
}
