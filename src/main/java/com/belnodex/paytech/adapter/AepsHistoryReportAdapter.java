/*
 * Lists AEPS history records in a RecyclerView, filling each row with labelled text ("Date : ",
 * "Amount : " and so on) from one AepsHistory item. The host can swap the shown records through
 * filter, which replaces the list reference and redraws every row.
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
import com.belnodex.paytech.pojo.AepsHistory;

import java.util.List;

public class AepsHistoryReportAdapter extends RecyclerView.Adapter<AepsHistoryReportAdapter.MyViewHolder>
{
    /**
     * The records being shown; filter replaces this reference as a whole.
     */
    List<AepsHistory> complaintHistoryList;
    private Context mContext;
    Activity mActivity;
    PrefUtils prefs;

    public AepsHistoryReportAdapter(Context mConetx, List<AepsHistory> listSatetments, FragmentActivity mActivity)
    {
        this.complaintHistoryList = listSatetments;
        this.mContext = mConetx;
        this.mActivity = mActivity;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView TextDate, TextId, TextNumber, TextOperator,
                TextRechargeMode, TextAmount,TextStatus;

        public MyViewHolder(View view)
        {
            super(view);
            // itemView is the view passed to super, so these lookups search the inflated
            // layout_aepss row.
            TextDate = (TextView) itemView.findViewById(R.id.TextDate);
            TextId = (TextView) itemView.findViewById(R.id.TextId);
            TextNumber = (TextView) itemView.findViewById(R.id.TextNumber);
            TextOperator= (TextView) itemView.findViewById(R.id.TextOperator);
            TextRechargeMode = (TextView) itemView.findViewById(R.id.TextRechargeMode);
            TextAmount = (TextView) itemView.findViewById(R.id.TextAmount);
            TextStatus = (TextView) itemView.findViewById(R.id.TextStatus);
        }


    }

    @Override
    public AepsHistoryReportAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_aepss, parent, false);
        return new AepsHistoryReportAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AepsHistoryReportAdapter.MyViewHolder holder, int position) {
        AepsHistory earnData = complaintHistoryList.get(position);

        {
            // Each value is converted with toString() and trimmed before the label is added.
            holder.TextRechargeMode.setText("Recharge Mode : " + earnData.getRechargeMode().toString().trim());
            holder.TextStatus.setText("Status : " + earnData.getStatus());
            holder.TextDate.setText("Date : " + earnData.getRechargeDate());
            // The amount is prefixed with the R.string.Rs resource and a space. For example, an
            // amount of 250 shows "Amount : ", then that string, then " 250".
            holder.TextAmount.setText("Amount : " + mContext.getResources().getString(R.string.Rs)+" " + earnData.getAmount().toString());
            holder.TextOperator.setText("Operator : " +  earnData.getOperator().toString().trim());
            holder.TextNumber.setText("Number : " +  earnData.getNumber().toString().trim());
            holder.TextId.setText("ID : " + earnData.getId().toString().trim());
        }
    }

    @Override
    public int getItemCount() {
        return complaintHistoryList.size();
    }

    /**
     * The caller's list becomes the data set as it is. notifyDataSetChanged then rebinds every
     * row, since no per-item change is computed.
     */
    public void filter(List<AepsHistory> listComplaint) {
        complaintHistoryList = listComplaint;
        notifyDataSetChanged();
    }
}
