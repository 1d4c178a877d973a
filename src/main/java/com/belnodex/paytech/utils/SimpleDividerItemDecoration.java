/*
 * Draws a divider along the bottom edge of each row a RecyclerView has on screen, in a gray taken
 * from the app's colors. It draws after the rows.
 */
package com.belnodex.paytech.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belnodex.paytech.R;

/**
 * A thin line under each row of a list.
 */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();

    public SimpleDividerItemDecoration(Context context) {
        paint.setColor(ContextCompat.getColor(context, R.color.darker_gray));
        // One pixel per density unit, and never thinner than 1 px. At density 2.0 the line is 2 px
        // thick.
        paint.setStrokeWidth(Math.max(1, context.getResources().getDisplayMetrics().density));
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            float y = child.getBottom();
            // The line runs across the list's width minus its side padding. No space is kept for
            // it, so it is drawn over the bottom of each row.
            c.drawLine(parent.getPaddingLeft(), y, parent.getWidth() - parent.getPaddingRight(), y, paint);
        }
    }
}
