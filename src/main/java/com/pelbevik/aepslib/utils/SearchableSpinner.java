/*
 * Replaces the spinner's dropdown with a dialog. A tap copies the adapter's items as strings and
 * shows them under a search field that filters them as the user types. A tapped row is mapped back
 * to its index in the full list and selected. Without an adapter, the normal spinner behaviour
 * runs.
 */
package com.pelbevik.aepslib.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SpinnerAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.List;

/**
 * A spinner whose tap opens a list with a search box: typing narrows the items, picking one selects it.
 */
public class SearchableSpinner extends AppCompatSpinner {

    public SearchableSpinner(Context context) {
        super(context);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchableSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean performClick() {
        SpinnerAdapter adapter = getAdapter();
        if (adapter == null) {
            return super.performClick();
        }
        // Items are captured once per tap as their String.valueOf text, so later adapter changes
        // appear only on the next tap.
        final List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(String.valueOf(adapter.getItem(i)));
        }
        // shown is a separate list backing the ListView; filtering rewrites it in place and then
        // calls notifyDataSetChanged, while items stays the full list.
        final List<String> shown = new ArrayList<>(items);
        final ArrayAdapter<String> list = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, shown);
        EditText search = new EditText(getContext());
        search.setHint("Search");
        ListView listView = new ListView(getContext());
        listView.setAdapter(list);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(search);
        content.addView(listView);
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).setView(content).setNegativeButton("Close", null).show();
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                shown.clear();
                for (String item : items) {
                    // This is a case-insensitive substring match, and an empty query keeps every
                    // item; for example, typing "an" keeps both "Scanner" and "ANDROID".
                    if (item.toLowerCase().contains(s.toString().toLowerCase())) {
                        shown.add(item);
                    }
                }
                list.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // position indexes the filtered list, so it is mapped back through items; with
            // duplicate labels indexOf finds the first one, so selection lands on the earlier
            // duplicate.
            setSelection(items.indexOf(shown.get(position)));
            dialog.dismiss();
        });
        return true;
    }
}
