/*
 * Shows bank names from a list of DefaultIFSCCode entries in a spinner. The closed view uses the
 * spinnertext layout and each dropdown row uses dropdownspinnertext, and both read getBankName()
 * at the same position, so the list given at construction sets both the row count and the labels.
 */
package com.belnodex.paytech.dmrBankIt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnodex.paytech.R;
import com.belnodex.paytech.dmrBankIt.pojo.DefaultIFSCCode;

import java.util.List;

public class BankItCustomSpinnerAdapter extends BaseAdapter {
    Context context;
    List<DefaultIFSCCode> defaultIFSCBankList;
    LayoutInflater inflter;

    public BankItCustomSpinnerAdapter(Context applicationContext, List<DefaultIFSCCode> masterBankList) {
        this.context = applicationContext;
        // Only the reference is kept, so this adapter and the caller share the same list; a null
        // list fails at the first getCount().
        this.defaultIFSCBankList = masterBankList;
        inflter = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        return defaultIFSCBankList.size();
    }

    @Override
    public Object getItem(int i) {
        // Always null, so the chosen bank must be read from the list by position.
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

        spinerItem.setText(defaultIFSCBankList.get(i).getBankName());

        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Passing parent with attachToRoot false applies the row layout's params without adding
        // the row; the spinner adds it itself.
        View row = inflter.inflate(R.layout.dropdownspinnertext, parent, false);
        TextView dropdownItem = (TextView) row.findViewById(R.id.dropdownItem);

        dropdownItem.setText(defaultIFSCBankList.get(position).getBankName());
        return row;
    }
}
