/*
 * Binds a list of bank search results to an Android spinner and shows each entry's bank name in
 * both the closed spinner and its drop-down. The spinner asks getCount for the size, then calls
 * getView or getDropDownView for each position. Both read masterBankList by index, so the list
 * passed in must not be null. It is stored by reference, so later changes to it show up here.
 */
package com.belnodex.paytech.moneytransfr_dmr2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnodex.paytech.R;
import com.belnodex.paytech.dmrBankIt.pojo.searchbank.DMRBankSearchData;

import java.util.List;

public class DMR2CustomSpinnerAdapter extends BaseAdapter {
    Context context;
    List<DMRBankSearchData> masterBankList;
    LayoutInflater inflter;

    public DMR2CustomSpinnerAdapter(Context applicationContext, List<DMRBankSearchData> masterBankList) {
        this.context = applicationContext;
        this.masterBankList = masterBankList;
        inflter = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        return masterBankList.size();
    }

    /**
     * Returns null, and getItemId returns 0, for every position. Code that reads the selection
     * must index masterBankList by position itself.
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
        // Inflates a new row on every call instead of reusing the passed view. With a null parent,
        // the layout's root parameters are not applied.
        view = inflter.inflate(R.layout.spinnertext, null);
        TextView names = (TextView) view.findViewById(R.id.spinerItem);
        names.setText(masterBankList.get(i).getBankName());
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View rootView = inflter.inflate(R.layout.dropdownspinnertext,  parent, false);
        TextView dropdownItem = (TextView) rootView.findViewById(R.id.dropdownItem);
        dropdownItem.setText(masterBankList.get(position).getBankName());
        return rootView;
    }
}
