/*
 * Supplies the bank spinner's rows from a list of BankList entries, showing each entry's
 * getBankName text in both the closed spinner and its drop-down. A row's position is its index in
 * the list, which is how the activity's bank listener finds the chosen bank's id.
 */
package com.belnodex.paytech.money_transfer_rbl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnodex.paytech.R;
import com.belnodex.paytech.pojo.get_ifsc_from_service.BankList;

import java.util.List;

public class CustomSpinnerAdapter extends BaseAdapter {
    Context context;
    List<BankList> masterBankList;
    LayoutInflater inflter;

    /**
     * The list reference is kept as given and must not be null, since getCount calls size on it.
     */
    public CustomSpinnerAdapter(Context applicationContext, List<BankList> masterBankList ) {
        this.context = applicationContext;
        this.masterBankList = masterBankList;
        inflter = (LayoutInflater.from(applicationContext));
    }


    @Override
    public int getCount() {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call; convertView is not reused.
        View itemView = inflter.inflate(R.layout.spinnertext, null);
        TextView spinerItem = (TextView) itemView.findViewById(R.id.spinerItem);
        spinerItem.setText(masterBankList.get(position).getBankName());
        return itemView;

    }
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View row = inflter.inflate(R.layout.dropdownspinnertext, parent,false);
        TextView dropdownItem = (TextView) row.findViewById(R.id.dropdownItem);
        dropdownItem.setText(masterBankList.get(position).getBankName());
        return row;
    }
}
