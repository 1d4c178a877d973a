/*
 * Lists state names from a list of SearchStateBankResponseData in a spinner. Both the collapsed
 * view (spinnertext) and each dropdown row (dropdownspinnertext) are inflated anew on every call.
 * Each is labelled with getStateName() at the requested position, so the list given at
 * construction sets the count and the labels.
 */
package com.belnodex.paytech.dmrBankIt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnodex.paytech.R;
import com.belnodex.paytech.dmrBankIt.pojo.searchbank.stateseach.SearchStateBankResponseData;

import java.util.List;

public class BankItCustomSpinnerBankStateAdapter extends BaseAdapter {

    Context context;
    List<SearchStateBankResponseData> masterBankList;
    LayoutInflater inflter;

    public BankItCustomSpinnerBankStateAdapter(Context applicationContext, List<SearchStateBankResponseData> masterBankList) {
        this.context = applicationContext;
        // The list is held as given, and its size and order decide what the spinner shows.
        this.masterBankList=masterBankList;
        inflter = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        return masterBankList.size();
    }
    @Override
    public Object getItem(int i) {
        // Returns null for every position, so code reading the chosen state must index the list
        // with the selected position.
        return null;
    }
    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        view = inflter.inflate(R.layout.spinnertext, null);
        TextView spinerItem = (TextView) view.findViewById(R.id.spinerItem);

        // A null state name shows as an empty label, since TextView treats null text as empty.
        spinerItem.setText(masterBankList.get(i).getStateName());

        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View row = inflter.inflate(R.layout.dropdownspinnertext, parent, false);
        TextView dropdownItem = (TextView) row.findViewById(R.id.dropdownItem);

        dropdownItem.setText(masterBankList.get(position).getStateName());

        return row;
    }
}
