/*
 * Shows billing ledger entries as rows of the wallet_history_row layout, one BillingData per
 * position. onCreateViewHolder inflates a row and caches its views in ViewHolder. onBindViewHolder
 * then fills those views from the list entry at that position: it formats money to two decimals
 * and picks the amount and status colors from the credit/debit type. The list reference is the
 * only shared state. getItemCount reads its size, and filter swaps in a new list and rebinds
 * everything, so the list must never be null when the RecyclerView asks for a count.
 */
package com.belnodex.paytech.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belnodex.paytech.R;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.pojo.billing_history.BillingData;
import com.belnodex.paytech.utils.ConvertData;

import java.util.List;

public class LedgerHistoryRecyclerAdapter extends RecyclerView.Adapter<LedgerHistoryRecyclerAdapter.ViewHolder> {
    PrefUtils prefs;
    List<BillingData> billingDataList;
    private Context mContext;

    public LedgerHistoryRecyclerAdapter(Context mcontext, List<BillingData> data) {
        // The caller's list is kept by reference, not copied, so changes the caller makes to it
        // appear after the next notify call.
        this.billingDataList = data;
        this.mContext = mcontext;
    }


    /**
     * Static holder that looks up the row's views once per inflated row, so binding does not
     * repeat findViewById on every scroll.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTxtOrderDetails;
        private TextView mTxtRemarks;
        private TextView mTxtDate;
        private ImageView mImageOperator;
        private TextView mTxtAmount;
        private TextView mTxtTime;
        private TextView mTxtNumber;
        private TextView mTxtStatus;
        private TextView mTxtOrder;
        private TextView mTxtRaiseComplain;
        private TextView mtxtOPRID;
        private TextView mTxtOperatorName;
        private TextView mTxtOpeningBalance;
        private TextView mTxtClosingBalance;
        private TextView mTxtStatus1;


        public ViewHolder(View itemView) {
            super(itemView);
            mTxtOrderDetails = itemView.findViewById(R.id.txtOrderDetails);
            mTxtRemarks = itemView.findViewById(R.id.txtRemarks);
            mTxtDate = itemView.findViewById(R.id.txtDate);
            mImageOperator = itemView.findViewById(R.id.imageOperator);
            mTxtAmount = itemView.findViewById(R.id.txtAmount);
            mTxtTime = itemView.findViewById(R.id.txtTime);
            mTxtNumber = itemView.findViewById(R.id.txtNumber);
            mTxtStatus = itemView.findViewById(R.id.txtStatus);
            mTxtOrder = itemView.findViewById(R.id.txtOrder);
            mTxtRaiseComplain = itemView.findViewById(R.id.txtRaiseComplain);
            mtxtOPRID = itemView.findViewById(R.id.txtOPRID);
            mTxtClosingBalance = itemView.findViewById(R.id.txtClosingBalance);
            mTxtOpeningBalance = itemView.findViewById(R.id.txtOpeningBalance);
            mTxtStatus1 = itemView.findViewById(R.id.txtStatus1);
            mTxtOperatorName = itemView.findViewById(R.id.txtOperatorName);


        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; passing the
        // parent still lets the row XML's layout params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallet_history_row, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Prefixes the currency string resource and formats to two decimals in the default locale,
        // so 150.5 becomes "150.50" after the prefix and a space.
        holder.mTxtAmount.setText(mContext.getString(R.string.Rs) + " " + String.format("%.2f", new Double(billingDataList.get(position).getAmount())));
        holder.mTxtDate.setText(ConvertData.getDate(billingDataList.get(position).getDate()));
        holder.mTxtTime.setText(ConvertData.getTime(billingDataList.get(position).getDate()));
        // Remarks are parsed as HTML, so tags in them render as styling instead of showing
        // literally.
        holder.mTxtRemarks.setText(Html.fromHtml(billingDataList.get(position).getRemarks()));
        holder.mTxtStatus.setText(billingDataList.get(position).getCrDrType());
        holder.mTxtOrderDetails.setText(
                "Order No #" + billingDataList.get(position).getId() + "   ");
        // The complaint link is hidden in every ledger row; INVISIBLE keeps its space in the
        // layout, unlike GONE.
        holder.mTxtRaiseComplain.setVisibility(View.INVISIBLE);
        // Colors status and amount by exact, case-sensitive match: "Credit" is green, "Initial
        // Balance Deposit" orange, "Payment Request Deposit" red, and any other non-null type
        // colorPrimary. A null type skips all of these, so both views keep whatever color they had
        // when the holder was last bound.
        if (billingDataList.get(position).getCrDrType() != null) {
            if (billingDataList.get(position).getCrDrType().equals("Credit")) {
                holder.mTxtStatus.setTextColor(ContextCompat.getColor(mContext, R.color.green));
                holder.mTxtAmount.setTextColor(ContextCompat.getColor(mContext, R.color.green));

            }
            else if (billingDataList.get(position).getCrDrType().equals("Initial Balance Deposit")) {
                holder.mTxtStatus.setTextColor(ContextCompat.getColor(mContext, R.color.orange));
                holder.mTxtAmount.setTextColor(ContextCompat.getColor(mContext, R.color.orange));

            } else if (billingDataList.get(position).getCrDrType().equals("Payment Request Deposit")) {
                holder.mTxtStatus.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                holder.mTxtAmount.setTextColor(ContextCompat.getColor(mContext, R.color.red));
            } else {
                holder.mTxtStatus.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                holder.mTxtAmount.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            }

        }

        // Balances are written only when present, so a null balance leaves the earlier text of a
        // recycled row in place. They use the same two-decimal format as the amount, so 1000 shows
        // as "Closing Balance : 1000.00".
        if (billingDataList.get(position).getNewBalance() != null) {
            holder.mTxtClosingBalance.setText("Closing Balance : "
                    + String.format("%.2f", new Double(billingDataList.get(position).getNewBalance())));

        }

        if (billingDataList.get(position).getOldBalance() != null) {
            holder.mTxtOpeningBalance.setText("Opening Balance : "
                    + String.format("%.2f", new Double(billingDataList.get(position).getOldBalance())));
        }

        if (billingDataList.get(position).getTransType() != null) {
            // Types over 24 characters are cut to their first 14: a 30-character type shows
            // characters 0 to 13, while a 20-character type is shown whole.
            if (billingDataList.get(position).getTransType().length() > 24) {
                holder.mTxtOperatorName.setText(billingDataList.get(position).getTransType().substring(0, 14));
            } else {
                holder.mTxtOperatorName.setText(billingDataList.get(position).getTransType());
            }
        }

        holder.mTxtOperatorName.setVisibility(View.VISIBLE);

        // The secondary status label reads "Credit" on every row, whatever the entry's type.
        holder.mTxtStatus1.setText("Credit");

    }

    /**
     * Swaps in the filtered list and redraws every row.
     */
    public void filter(List<BillingData> listBillData1) {
        // Replaces only the list reference. notifyDataSetChanged rebinds all visible rows because
        // no per-item difference is computed.
        billingDataList = listBillData1;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // Throws if the list is null, so the constructor and filter must be given a list, which
        // may be empty.
        return billingDataList.size();
    }
}
