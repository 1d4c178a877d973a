/*
 * Shows cash-deposit history records as cards in a RecyclerView, one layout_cd card per record.
 * onCreateViewHolder inflates a card, and MyViewHolder looks up its text views once.
 * onBindViewHolder then fills those views from the CashDepositHistory at the bound position. The
 * list field is the shared state: getItemCount and onBindViewHolder both read it, and filter swaps
 * in a new list and makes the RecyclerView rebind every row.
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
import com.belnodex.paytech.pojo.CashDepositHistory;

import java.util.List;

public class CDHistoryReportAdapter extends RecyclerView.Adapter<CDHistoryReportAdapter.MyViewHolder> {
    /**
     * The list is held by reference, so later changes the caller makes to it appear only after a
     * notify call such as the one in filter.
     */
    List<CashDepositHistory> complaintHistoryList;
    PrefUtils prefs;
    Activity mActivity;
    private Context mContext;

    public CDHistoryReportAdapter(Context mContext, List<CashDepositHistory> listSatetments, FragmentActivity activity) {
        this.complaintHistoryList = listSatetments;
        this.mContext = mContext;
        mActivity = activity;
    }

    @Override
    public CDHistoryReportAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the card the RecyclerView's layout
        // params but leaves the attaching to the RecyclerView itself.
        View itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.layout_cd, parent, false);

        return new CDHistoryReportAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final CDHistoryReportAdapter.MyViewHolder holder, final int position) {
        CashDepositHistory earnData = complaintHistoryList.get(position);
        // This line and the other trimmed fields dereference their getter's result, so a null
        // value throws a NullPointerException while binding. A raw value " NEFT " shows as "Txn
        // Type : NEFT".
        holder.TextRechargeMode.setText("Txn Type : " + earnData.getTransactionType().toString().trim());
        // Status and date are joined by plain string concatenation without toString(), so a null
        // here prints as "null" instead of throwing.
        holder.TextStatus.setText("Status : " + earnData.getStatus());
        holder.TextDate.setText("Date : " + earnData.getDateAdded());
        // The currency symbol comes from the R.string.Rs resource and sits between the label and
        // the number. An amount of 500 shows as "Amount : ", then the symbol, then " 500".
        holder.TextAmount.setText("Amount : " + mContext.getResources().getString(R.string.Rs) + " " + earnData.getAmount().toString());
        holder.TextBankName.setText("Bank : " + earnData.getBankName().toString().trim());
        // IFSC is the only field set without a label prefix.
        holder.TextBankIfsc.setText(earnData.getBankIFSC().toString().trim());
        holder.TextNumber.setText("Recharge Id : " + earnData.getRechargeID().toString().trim());
        holder.TextTxnNo.setText("Txn No : " + earnData.getTranNo().toString().trim());
        holder.TextAccNo.setText("Acc No : " + earnData.getAccountNumber().toString().trim());
        holder.TextResponse.setText("Response : " + earnData.getAdminResponse().toString().trim());
        holder.TextId.setText("ID : " + earnData.getId().toString().trim());


    }

    @Override
    public int getItemCount() {

        return complaintHistoryList.size();
    }

    /**
     * Replaces the whole backing list rather than filtering in place, so the caller passes the
     * already-filtered list. notifyDataSetChanged makes the RecyclerView re-read getItemCount and
     * rebind all visible rows.
     */
    public void filter(List<CashDepositHistory> listComplaint) {
        complaintHistoryList = listComplaint;
        notifyDataSetChanged();
    }


    /**
     * Caches the card's eleven TextViews when the view is inflated, so a recycled card is rebound
     * without repeating findViewById.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView TextDate, TextId, TextNumber, TextBankName, TextRechargeMode, TextAmount, TextStatus, TextTxnNo, TextBankIfsc, TextAccNo, TextResponse;

        public MyViewHolder(View itemView) {
            super(itemView);
            TextDate = (TextView) itemView.findViewById(R.id.TextDate);
            TextId = (TextView) itemView.findViewById(R.id.TextId);
            TextNumber = (TextView) itemView.findViewById(R.id.TextNumber);
            TextBankName = (TextView) itemView.findViewById(R.id.TextBankName);
            TextRechargeMode = (TextView) itemView.findViewById(R.id.TextRechargeMode);
            TextAmount = (TextView) itemView.findViewById(R.id.TextAmount);
            TextStatus = (TextView) itemView.findViewById(R.id.TextStatus);
            TextTxnNo = (TextView) itemView.findViewById(R.id.TextTxnNo);
            TextBankIfsc = (TextView) itemView.findViewById(R.id.TextBankIfsc);
            TextAccNo = (TextView) itemView.findViewById(R.id.TextAccNo);
            TextResponse = (TextView) itemView.findViewById(R.id.TextResponse);
        }
    }
}
