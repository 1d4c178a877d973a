/*
 * Shows DMR history records as cards in a RecyclerView, each card inflated from layout_aepss.
 * onCreateViewHolder inflates the card and MyViewHolder finds its seven text views once.
 * onBindViewHolder copies the DMRHistory at that position into those views with label prefixes.
 * filter replaces the shared list field that getItemCount and onBindViewHolder read, then forces a
 * full rebind.
 */
package com.belnodex.paytech.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belnodex.paytech.R;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.pojo.DMRHistory;

import java.util.List;

public class DMRHistoryReportAdapter extends RecyclerView.Adapter<DMRHistoryReportAdapter.MyViewHolder> {
    /**
     * This list is read by position on every bind. Changes to it appear only after a notify call.
     */
    List<DMRHistory> complaintHistoryList;
    PrefUtils prefs;
    Activity mActivity;
    private Context mContext;

    public DMRHistoryReportAdapter(Context mContext, List<DMRHistory> listSatetments, FragmentActivity activity) {
        this.complaintHistoryList = listSatetments;
        this.mContext = mContext;
        mActivity = activity;
    }

    @Override
    public DMRHistoryReportAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the card itself.
        View itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.layout_aepss, parent, false);

        return new DMRHistoryReportAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final DMRHistoryReportAdapter.MyViewHolder holder, final int position) {
        DMRHistory earnData = complaintHistoryList.get(position);
        // Recharge mode, operator, number and id are dereferenced with toString().trim(), so a
        // null in any of them throws while binding. Surrounding spaces are removed before display.
        holder.TextRechargeMode.setText("Recharge Mode : " + earnData.getRechargeMode().toString().trim());
        // Status and date are concatenated directly, so a null prints as "null".
        holder.TextStatus.setText("Status : " + earnData.getStatus());
        holder.TextDate.setText("Date : " + earnData.getRechargeDate());
        // The amount is shown after the R.string.Rs currency symbol and a space, for example the
        // symbol followed by " 250".
        holder.TextAmount.setText("Amount : " + mContext.getResources().getString(R.string.Rs) + " " + earnData.getAmount().toString());
        holder.TextOperator.setText("Operator : " + earnData.getOperator().toString().trim());
        holder.TextNumber.setText("Number : " + earnData.getNumber().toString().trim());
        holder.TextId.setText("ID : " + earnData.getId().toString().trim());


    }

    @Override
    public int getItemCount() {

        return complaintHistoryList.size();
    }

    /**
     * Takes an already-filtered list and makes it the new backing list. notifyDataSetChanged then
     * re-reads the count and rebinds every visible card.
     */
    public void filter(List<DMRHistory> listComplaint) {
        complaintHistoryList = listComplaint;
        notifyDataSetChanged();
    }


    /**
     * Holds the seven TextViews looked up once per inflated card.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView TextDate,TextId,TextNumber,TextOperator,TextRechargeMode,TextAmount,TextStatus;

        public MyViewHolder(View itemView) {
            super(itemView);
            TextDate=(TextView)itemView.findViewById(R.id.TextDate);
            TextId=(TextView)itemView.findViewById(R.id.TextId);
            TextNumber=(TextView)itemView.findViewById(R.id.TextNumber);
            TextOperator=(TextView)itemView.findViewById(R.id.TextOperator);
            TextRechargeMode=(TextView)itemView.findViewById(R.id.TextRechargeMode);
            TextAmount=(TextView)itemView.findViewById(R.id.TextAmount);
            TextStatus=(TextView)itemView.findViewById(R.id.TextStatus);
        }
    }
}
