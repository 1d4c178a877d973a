/*
 * Displays MatmHistory records as layout_aepss rows, one record per position. MyViewHolder caches
 * the text views, onBindViewHolder fills each one with a labelled field, and filter replaces the
 * backing list and redraws everything. getItemCount reads the current list's size, so the list
 * must never be set to null.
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
import com.belnodex.paytech.pojo.MatmHistory;

import java.util.List;

public class MatmHistoryReportAdapter  extends RecyclerView.Adapter<MatmHistoryReportAdapter.MyViewHolder> {
    PrefUtils prefs;
    List<MatmHistory> complaintHistoryList;
    private Context mContext;
    Activity mActivity;



    public MatmHistoryReportAdapter(Context mContext, List<MatmHistory> listSatetments, FragmentActivity mActivity) {
        this.complaintHistoryList = listSatetments;
        this.mContext = mContext;
        this.mActivity = mActivity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates with the adapter's stored context; attachToRoot stays false because
        // RecyclerView attaches the row.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_aepss, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        MatmHistory earnData = complaintHistoryList.get(position);
        // Recharge mode, operator, number, amount and id go through toString, so any of them being
        // null throws here. Status and recharge date are appended as they are and print "null"
        // when missing.
        holder.TextRechargeMode.setText("Recharge Mode : " + earnData.getRechargeMode().toString().trim());
        holder.TextStatus.setText("Status : " + earnData.getStatus());
        holder.TextDate.setText("Date : " + earnData.getRechargeDate());
        // Label, currency string resource, a space, then the raw amount with no rounding.
        holder.TextAmount.setText("Amount : " + mContext.getResources().getString(R.string.Rs)+" " + earnData.getAmount().toString());
        holder.TextOperator.setText("Operator : " + earnData.getOperator().toString().trim());
        holder.TextNumber.setText("Number : " + earnData.getNumber().toString().trim());
        holder.TextId.setText("ID : " + earnData.getId().toString().trim());



    }

    /**
     * Inner holder keeping one TextView for each field bound above.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView TextRechargeMode,TextDate,TextId,TextNumber,TextOperator,TextAmount,TextStatus;

        public MyViewHolder(View view) {
            super(view);
            TextRechargeMode = view.findViewById(R.id.TextRechargeMode);
            TextDate = view.findViewById(R.id.TextDate);
            TextId = view.findViewById(R.id.TextId);
            TextNumber = view.findViewById(R.id.TextNumber);
            TextOperator = view.findViewById(R.id.TextOperator);
            TextAmount = view.findViewById(R.id.TextAmount);
            TextStatus = view.findViewById(R.id.TextStatus);

        }
    }


    @Override
    public int getItemCount() {
        return complaintHistoryList.size();
    }

    public void filter(List<MatmHistory> listComplaint) {
        // Replaces the list reference with the caller's list and rebinds every row; nothing is
        // copied or diffed.
        this.complaintHistoryList = listComplaint;
        notifyDataSetChanged();
    }


}
