/*
 * Supplies state search results to an Android spinner and shows each entry's getStateName text
 * both in the closed spinner and in the drop-down list. getCount reports the list size, and
 * getView and getDropDownView each look up their position in masterBankList. The list is held by
 * reference and must not be null. An empty list leaves the spinner with no rows.
 */
package com.belnodex.paytech.moneytransfr_dmr2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnodex.paytech.R;
import com.belnodex.paytech.dmrBankIt.pojo.searchbank.stateseach.SearchStateBankResponseData;

import java.util.List;

public class DMR2CustomSpinnerBankStateAdapter extends BaseAdapter {
    Context context;
    List<SearchStateBankResponseData> masterBankList;
    LayoutInflater inflter;

    public DMR2CustomSpinnerBankStateAdapter(Context applicationContext, List<SearchStateBankResponseData> masterBankList) {
        this.context = applicationContext;
        this.masterBankList = masterBankList;
        inflter = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        return masterBankList.size();
    }

    /**
     * Every position gives a null item and a 0 id. The chosen state is read from masterBankList at
     * the selected position, not from the spinner's selected item.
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
        // Builds a new row from spinnertext each time and does not reuse the passed view. The null
        // parent means the row's root layout parameters are not applied.
        view = inflter.inflate(R.layout.spinnertext, null);
        TextView names = (TextView) view.findViewById(R.id.spinerItem);
        names.setText(masterBankList.get(i).getStateName());
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View rootView = inflter.inflate(R.layout.dropdownspinnertext,  parent, false);
        TextView dropdownItem = (TextView) rootView.findViewById(R.id.dropdownItem);
        dropdownItem.setText(masterBankList.get(position).getStateName());
        return rootView;
    }
}
