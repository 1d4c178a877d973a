/*
 * Displays LicHistory records as layout_lic rows, one record per position. onCreateViewHolder
 * inflates a row and MyViewHolder caches its text views. onBindViewHolder writes each record field
 * behind a fixed label such as "Due Date : ". The list is the only data the methods share:
 * getItemCount reports its size, and filter replaces it and refreshes every row.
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
import com.belnodex.paytech.pojo.LicHistory;

import java.util.List;

public class LicHistoryReportAdapter  extends RecyclerView.Adapter<LicHistoryReportAdapter.MyViewHolder> {
    PrefUtils prefs;
    List<LicHistory> complaintHistoryList;
    private Context mContext;
    Activity mActivity;



    public LicHistoryReportAdapter(Context mContext, List<LicHistory> listSatetments, FragmentActivity mActivity) {
        this.complaintHistoryList = listSatetments;
        this.mContext = mContext;
        this.mActivity = mActivity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates through the adapter's stored context rather than the parent's. attachToRoot is
        // false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_lic, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        LicHistory earnData = complaintHistoryList.get(position);
        // Most fields go through toString and trim, so if any of them is null in the record a
        // NullPointerException is thrown while binding that row. Status and action date are
        // concatenated directly and show "null" instead.
        holder.TextDueDate.setText("Due Date : " + earnData.getDueDate().toString().trim());
        holder.TextStatus.setText("Status : " + earnData.getStatus());
        holder.TextDate.setText("Date : " + earnData.getActionDate());
        // The currency string resource sits between the label and the value, giving "Amount : " +
        // currency + " " + amount. The value is not rounded.
        holder.TextAmount.setText("Amount : " + mContext.getResources().getString(R.string.Rs)+" " + earnData.getAmount().toString());
        holder.TextFullName.setText("Full Name : " + earnData.getFullName().toString().trim());
        holder.TextMobile.setText("Mobile : " + earnData.getMobileNumber().toString().trim());
        holder.TextNumber.setText("Recharge Id : " + earnData.getRechargeID().toString().trim());
        holder.TextEmail.setText("Email : " + earnData.getEmailAddress().toString().trim());
        holder.TextPolicyNo.setText("Policy No : " + earnData.getPolicyNumber().toString().trim());
        holder.TextId.setText("ID : " + earnData.getId().toString().trim());
        holder.TextSubmitDate.setText("Submitted Date : " + earnData.getDateSubmitted().toString().trim());



    }

    /**
     * Non-static inner class, so each holder keeps a reference to its adapter. It caches one
     * TextView per labelled field in the row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView TextDueDate,TextDate,TextId,TextEmail,TextFullName,TextMobile,TextAmount,TextStatus,TextPolicyNo,TextSubmitDate,TextResponse,TextNumber;

        public MyViewHolder(View view) {
            super(view);
            TextDueDate = view.findViewById(R.id.TextDueDate);
            TextDate = view.findViewById(R.id.TextDate);
            TextId = view.findViewById(R.id.TextId);
            TextEmail = view.findViewById(R.id.TextEmail);
            TextFullName = view.findViewById(R.id.TextFullName);
            TextMobile = view.findViewById(R.id.TextMobile);
            TextAmount = view.findViewById(R.id.TextAmount);
            TextStatus = view.findViewById(R.id.TextStatus);
            TextPolicyNo = view.findViewById(R.id.TextPolicyNo);
            TextSubmitDate = view.findViewById(R.id.TextSubmitDate);
            TextResponse = view.findViewById(R.id.TextResponse);
            TextNumber = view.findViewById(R.id.TextNumber);
        }
    }


    @Override
    public int getItemCount() {
        return complaintHistoryList.size();
    }

    public void filter(List<LicHistory> listComplaint) {
        // Swaps the list reference and rebinds all rows. The caller keeps the list, so later
        // changes it makes appear on the next refresh.
        this.complaintHistoryList = listComplaint;
        notifyDataSetChanged();
    }


}
