/*
 * Shows city names in a spinner from a list of SearchCityBankData, reading getCITY() at the given
 * position for the closed view (spinnertext) and for each dropdown row (dropdownspinnertext). The
 * count and the labels come straight from the list given at construction.
 */
package com.belnodex.paytech.dmrBankIt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnodex.paytech.R;
import com.belnodex.paytech.dmrBankIt.pojo.searchbank.citysearch.SearchCityBankData;

import java.util.List;

public class BankItCustomSpinnerBankCityAdapter extends BaseAdapter {

    Context context;
    List<SearchCityBankData> masterBankList;
    LayoutInflater inflter;

    public BankItCustomSpinnerBankCityAdapter(Context applicationContext, List<SearchCityBankData> masterBankList) {
        this.context = applicationContext;
        // Only the reference is stored, so the caller's list and this adapter see the same
        // entries.
        this.masterBankList=masterBankList;
        inflter = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        return masterBankList.size();
    }
    @Override
    public Object getItem(int i) {
        // No item object is exposed, and getItemId below returns 0 for every row, so position is
        // the only key into the list.
        return null;
    }
    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The recycled view argument is replaced by a fresh inflation on each call, and the null
        // parent means the root layout params of spinnertext are not applied.
        view = inflter.inflate(R.layout.spinnertext, null);
        TextView spinerItem = (TextView) view.findViewById(R.id.spinerItem);

        spinerItem.setText(masterBankList.get(i).getCITY());

        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View row = inflter.inflate(R.layout.dropdownspinnertext, parent, false);
        TextView dropdownItem = (TextView) row.findViewById(R.id.dropdownItem);

        dropdownItem.setText(masterBankList.get(position).getCITY());
        return row;
    }
}
