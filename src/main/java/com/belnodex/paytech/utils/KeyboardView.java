package com.belnodex.paytech.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The amount pad of the money-transfer screens: the amount typed so far over a pad of digits, "C" (clear)
 * and a backspace key. Amounts are whole rupees, so the pad has no decimal point.
 */
public class KeyboardView extends LinearLayout {

    private static final int MAX_DIGITS = 6;
    private final StringBuilder input = new StringBuilder();
    private TextView display;

    public KeyboardView(Context context) {
        super(context);
        init();
    }

    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        display = new TextView(getContext());
        display.setGravity(Gravity.CENTER);
        display.setTextSize(28);
        display.setHint("\u20b9 0");
        addView(display, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        String[][] keys = {{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {"C", "0", "\u232b"}};
        for (String[] row : keys) {
            LinearLayout line = new LinearLayout(getContext());
            for (final String key : row) {
                Button b = new Button(getContext());
                b.setText(key);
                b.setOnClickListener(v -> press(key));
                line.addView(b, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private void press(String key) {
        if (key.equals("C")) {
            input.setLength(0);
        } else if (key.equals("\u232b")) {
            if (input.length() > 0) {
                input.setLength(input.length() - 1);
            }
        } else if (input.length() < MAX_DIGITS && !(input.length() == 0 && key.equals("0"))) {
            input.append(key);
        }
        display.setText(input.length() == 0 ? "" : "\u20b9 " + input);
    }

    /** The amount typed, in whole rupees ("" when nothing was typed). */
    public String getInputText() {
        return input.toString();
    }
}
