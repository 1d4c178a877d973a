/*
 * Binds each SattlementResponse to a row_tansaction_layout row, reusing the transaction row's
 * views for settlement fields. The remark goes in the phone-number slot, the bank and account
 * number in the operator slot, and the holder's name in the owner slot. ConvertData splits the
 * payment date into month and year, day and time. The status decides the colour and icon, and
 * filter replaces the list and redraws it.
 */
package com.belnodex.paytech.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belnodex.paytech.R;
import com.belnodex.paytech.pojo.sattelmenthistory.SattlementResponse;
import com.belnodex.paytech.utils.ConvertData;

import java.util.List;

/**
 * Lists settlement requests, one row_tansaction_layout row each: date, request id, the bank account paid into,
 * amount, status and remark.
 */
public class SattlementReportAdapter extends RecyclerView.Adapter<SattlementReportAdapter.ViewHolder> {
    /**
     * The list the adapter counts and binds from; filter replaces it.
     */
    List<SattlementResponse> settlementList;
    private Context mContext;

    public SattlementReportAdapter(Context mContext, List<SattlementResponse> data) {
        this.settlementList = data;
        this.mContext = mContext;
    }

    /**
     * Static, so it holds no reference to the adapter. It binds every view of the shared
     * transaction layout, including the dispute link that settlements hide.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mMonthAndYearTextView, mDateTextView, mTimeTextView, mR_phone_number, mTransaction_id_textView;
        private TextView mOperatorNameTextView, mAmountTextView, mStatusTextVIew, mDisputeTextView, mOwnerNameTextVIew;
        private ImageView mStatus_imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            mMonthAndYearTextView = itemView.findViewById(R.id.monthAndYearTextView);
            mDateTextView = itemView.findViewById(R.id.dateTextView);
            mTimeTextView = itemView.findViewById(R.id.timeTextView);
            mR_phone_number = itemView.findViewById(R.id.r_phone_number);
            mTransaction_id_textView = itemView.findViewById(R.id.transaction_id_textView);
            mOperatorNameTextView = itemView.findViewById(R.id.operatorNameTextView);
            mStatus_imageView = itemView.findViewById(R.id.status_imageView);
            mAmountTextView = itemView.findViewById(R.id.amountTextView);
            mStatusTextVIew = itemView.findViewById(R.id.statusTextVIew);
            mDisputeTextView = itemView.findViewById(R.id.DisputeTextView);
            mOwnerNameTextVIew = itemView.findViewById(R.id.OwnerNameTextView);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_tansaction_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        SattlementResponse settlement = settlementList.get(position);
        // The same payment date string feeds three ConvertData helpers, one for each of the three
        // date views.
        holder.mMonthAndYearTextView.setText(ConvertData.getYearandMonth(settlement.getPaymentDate()));
        holder.mDateTextView.setText(ConvertData.getDate(settlement.getPaymentDate()));
        holder.mTimeTextView.setText(ConvertData.getTime(settlement.getPaymentDate()));
        holder.mTransaction_id_textView.setText("Trans ID : " + settlement.getId());
        // For example, bank X with account 1234 shows "X A/c 1234".
        holder.mOperatorNameTextView.setText(settlement.getDepositBank() + " A/c " + settlement.getAccountNo());
        holder.mOwnerNameTextVIew.setText(settlement.getAccountHolderName());
        // The phone-number view is reused to show the remark.
        holder.mR_phone_number.setText(settlement.getRemarks());
        holder.mAmountTextView.setText(mContext.getString(R.string.Rs) + " " + settlement.getAmount());
        holder.mStatusTextVIew.setText(settlement.getStatus());
        // Hidden on every bind because a settlement row offers no dispute link.
        holder.mDisputeTextView.setVisibility(View.GONE);
        // Status matching is exact and case-sensitive. Rejected and Failed show red with the
        // failure icon, and Pending shows orange with the same icon. Any other value, including an
        // unknown one, shows green with the success icon. Each branch sets both colour and icon,
        // so a recycled row keeps nothing from its previous bind.
        if (settlement.getStatus().equals("Rejected") || settlement.getStatus().equals("Failed")) {
            holder.mStatusTextVIew.setTextColor(ContextCompat.getColor(mContext, R.color.red));
            holder.mStatus_imageView.setImageResource(R.drawable.fail_icon_light);
        } else if (settlement.getStatus().equals("Pending")) {
            holder.mStatusTextVIew.setTextColor(ContextCompat.getColor(mContext, android.R.color.holo_orange_dark));
            holder.mStatus_imageView.setImageResource(R.drawable.fail_icon_light);
        } else {
            holder.mStatusTextVIew.setTextColor(ContextCompat.getColor(mContext, R.color.green));
            holder.mStatus_imageView.setImageResource(R.drawable.success_icon);
        }
    }

    /**
     * Swaps in the given list without copying it and redraws every row.
     */
    public void filter(List<SattlementResponse> list) {
        settlementList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return settlementList.size();
    }
}
