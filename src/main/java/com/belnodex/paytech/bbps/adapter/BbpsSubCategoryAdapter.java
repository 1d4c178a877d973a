/*
 * Shows each biller's name as a row and, on a tap, passes that biller's id to the
 * OperatorListener. The list and the listener are shared by every holder, and both are read only
 * at tap time. setListner must therefore be called before the first tap, and setNewList changes
 * which biller a position reports.
 */
package com.belnodex.paytech.bbps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnodex.paytech.R;
import com.belnodex.paytech.bbps.pojo.BbpsSubOperatorData;

import java.util.List;

/**
 * The billers of a category; tapping one reports its biller id to the listener set through setListner.
 */
public class BbpsSubCategoryAdapter extends RecyclerView.Adapter<BbpsSubCategoryAdapter.MyViewHolder> {

    private List<BbpsSubOperatorData> listBillers;
    private Context context;
    /**
     * Null until setListner is called. Only the holder's click handler reads it.
     */
    private OperatorListener operatorListener;

    public BbpsSubCategoryAdapter(Context context, List<BbpsSubOperatorData> listBillers) {
        this.context = context;
        this.listBillers = listBillers;
    }

    /**
     * Replaces any earlier listener, so only the last one set hears taps.
     */
    public void setListner(OperatorListener operatorListener) {
        this.operatorListener = operatorListener;
    }

    public void setNewList(List<BbpsSubOperatorData> listnew_category) {
        this.listBillers = listnew_category;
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
        // Rows show only billerName. The hidden billerId is what a tap reports.
        holder.title1.setText(listBillers.get(position).getBillerName());
    }

    @Override
    public int getItemCount() {
        return listBillers.size();
    }

    /**
     * Receives the biller's BBPS id, not its name or its row position.
     */
    public interface OperatorListener {
        void operatorListner(String billerId);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title1;
        LinearLayout layout_card;

        public MyViewHolder(View itemView) {
            super(itemView);
            title1 = itemView.findViewById(R.id.title1);
            layout_card = itemView.findViewById(R.id.layout_card);
            layout_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Looks the biller up at the holder's current adapter position, so the id
                    // matches the row the user sees.
                    operatorListener.operatorListner(listBillers.get(getAdapterPosition()).getBillerId());
                }
            });
        }
    }
}
