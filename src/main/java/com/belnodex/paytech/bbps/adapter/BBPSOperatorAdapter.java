/*
 * Shows each category name as one row of list_bbps_items1, and a tap starts
 * BBPSSubCategoryActivity with that name as the "category" extra. The click listener reads
 * listCategory when the tap happens, not when the row was bound. So after setNewList, a tap opens
 * the category now at that position.
 */
package com.belnodex.paytech.bbps.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnodex.paytech.R;
import com.belnodex.paytech.bbps.activities.BBPSSubCategoryActivity;

import java.util.List;

/**
 * The BBPS categories; tapping one opens its billers (BBPSSubCategoryActivity with "category").
 */
public class BBPSOperatorAdapter extends RecyclerView.Adapter<BBPSOperatorAdapter.MyViewHolder> {

    /**
     * Held by reference, not copied. A caller's later changes to this list show on screen only
     * after a notify call such as the one in setNewList.
     */
    private List<String> listCategory;
    private Context context;

    public BBPSOperatorAdapter(Context context, List<String> listCategory) {
        this.context = context;
        this.listCategory = listCategory;
    }

    /**
     * Swaps in the whole list and redraws every row, since notifyDataSetChanged gives no per-item
     * change.
     */
    public void setNewList(List<String> listnew_category) {
        this.listCategory = listnew_category;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.list_bbps_items1, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.title1.setText(listCategory.get(position));
    }

    @Override
    public int getItemCount() {
        return listCategory.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title1;
        LinearLayout layout_card;

        public MyViewHolder(View itemView) {
            super(itemView);
            title1 = itemView.findViewById(R.id.title1);
            layout_card = itemView.findViewById(R.id.layout_card);
            // Set once per holder when it is created, while getAdapterPosition finds the row at
            // tap time. A recycled holder therefore opens the category it currently shows.
            layout_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, BBPSSubCategoryActivity.class);
                    intent.putExtra("category", listCategory.get(getAdapterPosition()));
                    context.startActivity(intent);
                }
            });
        }
    }
}
