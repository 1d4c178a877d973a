/*
 * Supplies the branch spinner's rows from a list of BankBranchList entries, showing each entry's
 * getBRANCH text in both the closed spinner and its drop-down. Positions are list indexes, so when
 * a row is picked the activity reads getIFSC from the same entry and writes it into the IFSC
 * field.
 */
package com.belnodex.paytech.money_transfer_rbl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnodex.paytech.R;
import com.belnodex.paytech.pojo.get_ifsc_from_service.BankBranchList;

import java.util.List;

class CustomSpinnerBankCityBranchAdapter extends BaseAdapter {
    Context context;
    List<BankBranchList> masterBankList;
    LayoutInflater inflter;

    /**
     * The list reference is kept as given and must not be null, since getCount calls size on it.
     */
    public CustomSpinnerBankCityBranchAdapter(Context applicationContext, List<BankBranchList> masterBankList ) {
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
        // A fresh row is inflated on every call and convertView is not reused; the drop-down row
        // below uses its own layout.
        View itemView = inflter.inflate(R.layout.spinnertext, null);
        TextView spinerItem = (TextView) itemView.findViewById(R.id.spinerItem);
        spinerItem.setText(masterBankList.get(position).getBRANCH());
        return itemView;
    }
    
   
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View row = inflter.inflate(R.layout.dropdownspinnertext, parent,false);
        TextView dropdownItem = (TextView) row.findViewById(R.id.dropdownItem);
        dropdownItem.setText(masterBankList.get(position).getBRANCH());
        return row;
    }
}
