package com.pelbevik.aepslib.adaptors;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/** The rows of the library's bank spinners: one name a row. */
public class SpinnerAdapter extends ArrayAdapter<String> {

    public SpinnerAdapter(Context context, int resource, List<String> objects) {
        super(context, resource, objects);
    }
}
