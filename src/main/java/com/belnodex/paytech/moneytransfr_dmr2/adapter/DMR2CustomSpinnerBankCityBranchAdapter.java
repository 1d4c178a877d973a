/*
 * Fills an Android spinner with branch search results and shows each entry's getBRANCH text in the
 * spinner and its drop-down. The spinner learns the size from getCount and asks for each row by
 * position. Both the closed view and the drop-down view index masterBankList directly, so that
 * list must be non-null and must hold the entry for each position.
 */
package com.belnodex.paytech.moneytransfr_dmr2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnodex.paytech.R;
import com.belnodex.paytech.dmrBankIt.pojo.searchbank.branchifscseach.BranchIFSCBankData;

import java.util.List;

public class DMR2CustomSpinnerBankCityBranchAdapter extends BaseAdapter {
    Context context;
    List<BranchIFSCBankData> masterBankList;
    LayoutInflater inflter;

    public DMR2CustomSpinnerBankCityBranchAdapter(Context applicationContext, List<BranchIFSCBankData> masterBankList) {
        this.context = applicationContext;
        this.masterBankList = masterBankList;
        inflter = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        return masterBankList.size();
    }

    /**
     * Returns null for every position, and getItemId returns 0. To find the selected branch,
     * callers read masterBankList at the selected index.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflates the spinnertext layout anew for each position and replaces the given view. With
        // no parent passed, the row gets no layout parameters from the spinner.
        view = inflter.inflate(R.layout.spinnertext, null);
        TextView names = (TextView) view.findViewById(R.id.spinerItem);
        names.setText(masterBankList.get(i).getBRANCH());
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View rootView = inflter.inflate(R.layout.dropdownspinnertext,  parent, false);
        TextView dropdownItem = (TextView) rootView.findViewById(R.id.dropdownItem);
        dropdownItem.setText(masterBankList.get(position).getBRANCH());
        return rootView;
    }
}
