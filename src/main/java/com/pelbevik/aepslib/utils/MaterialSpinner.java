/*
 * An AppCompatSpinner with no added behaviour; its three constructors pass straight to the
 * superclass, so it can be built in code or inflated from layout XML.
 */
package com.pelbevik.aepslib.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/** The library's styled spinner (device pickers). */
public class MaterialSpinner extends AppCompatSpinner {

    public MaterialSpinner(Context context) {
        super(context);
    }

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
