/*
 * Binds each WalletHistoryData to a wallet_history_row. A row shows the order id, the amount after
 * the currency sign, the date and time taken from the payment date by ConvertData, and the payment
 * type in the status slot. It also shows the credited user in the operator slot, the debited user
 * as "From ...", the remarks and the closing balance. filter swaps in a narrowed list and redraws
 * every row.
 */
package com.belnodex.paytech.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnodex.paytech.R;
import com.belnodex.paytech.pojo.wallet_history.WalletHistoryData;
import com.belnodex.paytech.utils.ConvertData;

import java.util.List;

/**
 * Lists settlements, one wallet_history_row per WalletHistoryData: from which user to which account, the amount,
 * the payment type and the balance after it.
 */
public class WalletHistoryRecyclerAdapter extends RecyclerView.Adapter<WalletHistoryRecyclerAdapter.ViewHolder> {
    /**
     * The list the adapter counts and binds from; filter replaces it.
     */
    List<WalletHistoryData> walletHistoryList;
    private Context mContext;

    public WalletHistoryRecyclerAdapter(Context mContext, List<WalletHistoryData> data) {
        this.walletHistoryList = data;
        this.mContext = mContext;
    }

    /**
     * Static, so it holds no reference to the adapter. Its views come from wallet_history_row, and
     * the adapter fills every one of them on each bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTxtOrderDetails, mTxtRemarks, mTxtDate, mTxtTime, mTxtAmount, mTxtNumber, mTxtStatus,
                mTxtOperatorName, mTxtClosingBalance;

        public ViewHolder(View itemView) {
            super(itemView);
            mTxtOrderDetails = itemView.findViewById(R.id.txtOrderDetails);
            mTxtRemarks = itemView.findViewById(R.id.txtRemarks);
            mTxtDate = itemView.findViewById(R.id.txtDate);
            mTxtTime = itemView.findViewById(R.id.txtTime);
            mTxtAmount = itemView.findViewById(R.id.txtAmount);
            mTxtNumber = itemView.findViewById(R.id.txtNumber);
            mTxtStatus = itemView.findViewById(R.id.txtStatus);
            mTxtOperatorName = itemView.findViewById(R.id.txtOperatorName);
            mTxtClosingBalance = itemView.findViewById(R.id.txtClosingBalance);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallet_history_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        WalletHistoryData data = walletHistoryList.get(position);
        // The trailing spaces are part of the text; for example, id 42 shows "Order No #42   ".
        holder.mTxtOrderDetails.setText("Order No #" + data.getId() + "   ");
        holder.mTxtAmount.setText(mContext.getString(R.string.Rs) + " " + data.getAmount());
        holder.mTxtDate.setText(ConvertData.getDate(data.getPaymentDate()));
        holder.mTxtTime.setText(ConvertData.getTime(data.getPaymentDate()));
        // The operator-name view holds the credited user, and the number view holds the debited
        // user after "From".
        holder.mTxtOperatorName.setText(data.getCrUserName());
        holder.mTxtNumber.setText("From " + data.getDrUserName());
        holder.mTxtStatus.setText(data.getPaymentType());
        holder.mTxtRemarks.setText(data.getRemarks());
        // The balance is printed as received after its label; for example, 500 shows "Closing
        // Balance : 500".
        holder.mTxtClosingBalance.setText("Closing Balance : " + data.getBalance());
    }

    @Override
    public int getItemCount() {
        return walletHistoryList.size();
    }

    /**
     * Uses the given list directly instead of copying it, and redraws every row.
     */
    public void filter(List<WalletHistoryData> list) {
        walletHistoryList = list;
        notifyDataSetChanged();
    }
}
