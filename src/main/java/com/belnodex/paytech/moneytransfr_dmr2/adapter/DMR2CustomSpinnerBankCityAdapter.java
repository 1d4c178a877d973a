/*
 * Feeds a list of city search results to an Android spinner and shows each entry's getCITY text in
 * the closed spinner and in the drop-down rows. getCount sizes the spinner from masterBankList,
 * and both view methods read that same list by position. The list is kept by reference and must
 * not be null when the spinner first asks for its count.
 */
package com.belnodex.paytech.moneytransfr_dmr2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnodex.paytech.R;
import com.belnodex.paytech.dmrBankIt.pojo.searchbank.citysearch.SearchCityBankData;

import java.util.List;

public class DMR2CustomSpinnerBankCityAdapter extends BaseAdapter {
    Context context;
    List<SearchCityBankData> masterBankList;
    LayoutInflater inflter;

    public DMR2CustomSpinnerBankCityAdapter(Context applicationContext, List<SearchCityBankData> masterBankList) {
        this.context = applicationContext;
        this.masterBankList = masterBankList;
        inflter = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        return masterBankList.size();
    }

    /**
     * Gives null for every item and 0 for every id. A selection listener gets the chosen city by
     * looking up masterBankList at the selected position.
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
        // A fresh spinnertext row is inflated on each call and the recycled view argument is
        // overwritten. A null parent means no layout parameters from a parent are applied.
        view = inflter.inflate(R.layout.spinnertext, null);
        TextView names = (TextView) view.findViewById(R.id.spinerItem);
        names.setText(masterBankList.get(i).getCITY());
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View rootView = inflter.inflate(R.layout.dropdownspinnertext,  parent, false);
        TextView dropdownItem = (TextView) rootView.findViewById(R.id.dropdownItem);
        dropdownItem.setText(masterBankList.get(position).getCITY());
        return rootView;
    }
}
