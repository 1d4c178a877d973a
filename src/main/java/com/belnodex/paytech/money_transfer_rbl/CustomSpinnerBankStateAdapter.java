/*
 * Feeds a Spinner with the state names from a list of BankStateList entries. It builds a fresh row
 * view for both the closed spinner and its dropdown each time one is asked for. The list given to
 * the constructor is kept as the same reference and read by position.
 */
package com.belnodex.paytech.money_transfer_rbl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnodex.paytech.R;
import com.belnodex.paytech.pojo.get_ifsc_from_service.BankStateList;

import java.util.List;

class CustomSpinnerBankStateAdapter extends BaseAdapter {
    Context context;
    List<BankStateList> masterBankList;
    LayoutInflater inflter;

    public CustomSpinnerBankStateAdapter(Context applicationContext, List<BankStateList> _masterBankList) {
        this.context = applicationContext;
        this.masterBankList = _masterBankList;
        inflter = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        // The count comes straight from the held list, so the positions passed to getView run from
        // 0 to size minus one.
        return masterBankList.size();
    }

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
        // The recycled view is ignored, and a new spinnertext row is inflated on every call with
        // no parent given.
        view = inflter.inflate(R.layout.spinnertext, null);
        TextView spinerItem = (TextView) view.findViewById(R.id.spinerItem);
        spinerItem.setText(masterBankList.get(i).getStateName());
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        // The dropdown row is inflated against the parent without attaching it, so the parent's
        // layout params apply to the dropdownspinnertext row.
        convertView = inflter.inflate(R.layout.dropdownspinnertext,
                parent, false);
        TextView dropdownItem = (TextView) convertView.findViewById(R.id.dropdownItem);
        dropdownItem.setText(masterBankList.get(position).getStateName());
        return convertView;
    }
}
