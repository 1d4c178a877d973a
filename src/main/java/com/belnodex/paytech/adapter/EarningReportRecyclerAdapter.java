/*
 * Lists earning transactions in a RecyclerView, one earning_transaction_history row per
 * MyEarningData. Each bind formats the amount with the currency symbol and two decimals, and runs
 * the recharge date through ConvertData.getDate. It also shows the operator, order number, service
 * type and commission, and loads the operator image with Glide. updateData replaces the list and
 * refreshes all rows.
 */
package com.belnodex.paytech.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belnodex.paytech.R;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.pojo.earning_reports.MyEarningData;
import com.belnodex.paytech.utils.ConvertData;

import java.util.List;

public class EarningReportRecyclerAdapter extends RecyclerView.Adapter<EarningReportRecyclerAdapter.ViewHolder> {
    /**
     * The list is read by position in onBindViewHolder and sized in getItemCount. It changes only
     * through updateData.
     */
    List<MyEarningData> myEarningDataList;
    PrefUtils prefs;
    Activity activity;
    /**
     * Context
     */
    private Context mContext;

    public EarningReportRecyclerAdapter(Context mContext, List<MyEarningData> data) {

        this.mContext = mContext;
        this.myEarningDataList = data;
        activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent's context and attachToRoot false, so the RecyclerView attaches
        // the row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.earning_transaction_history, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // The amount is wrapped in a Double and formatted to two decimals after the R.string.Rs
        // symbol, so 100 becomes the symbol followed by " 100.00".
        holder.mTxnValue.setText(mContext.getString(R.string.Rs) + " " + String.format("%.2f", new Double(myEarningDataList.get(position).getAmount())));
        // The raw recharge date goes through ConvertData.getDate and its result is shown as is.
        holder.mTxtDate.setText(ConvertData.getDate(myEarningDataList.get(position).getRechargeDate()));
        holder.mTxtOperatorName.setText(myEarningDataList.get(position).getOperator());
        // The order line is "Order No #" followed by the record id, e.g. "Order No #42".
        holder.mTxtOrderDetails.setText("Order No #" + myEarningDataList.get(position).getId());
        // The view named mTxnPercentage receives the service type.
        holder.mTxnPercentage.setText(myEarningDataList.get(position).getServiceType());
        // The commission is formatted to two decimals without a currency symbol, so 2.5 shows as
        // "2.50".
        holder.mTxnCommission.setText(String.format("%.2f", new Double(myEarningDataList.get(position).getCommission())));
        // The operator image address is a fixed base path plus getImage(). The launcher icon
        // stands in while the image loads.
        Glide.with(mContext)
                .load("http://portal.example/images/Recharge/Operators/" + myEarningDataList.get(position).getImage())
                .placeholder(R.mipmap.ic_launcher).into(holder.mImageOperator);

        // Visibility is set on every bind, so a recycled row always shows the operator name,
        // whatever visibility its view had before.
        holder.mTxtOperatorName.setVisibility(View.VISIBLE);
        holder.mTxtDate.setText(ConvertData.getDate(myEarningDataList.get(position).getRechargeDate()));

    }

    @Override
    public int getItemCount() {

        return myEarningDataList.size();
    }

    /**
     * Swaps in the new list and calls notifyDataSetChanged, so the RecyclerView re-reads
     * getItemCount and rebinds every visible row.
     */
    public void updateData(List<MyEarningData> mainCommissionData) {
        this.myEarningDataList = mainCommissionData;
        notifyDataSetChanged();
    }


    /**
     * Static nested holder that keeps no adapter reference. It looks up its views once per
     * inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView mTxtOrderDetails, mTxnValue, mTxnCommission, mTxnPercentage, mTxtDate, mTxtAmount, mTxtOperatorName;
        private ImageView mImageOperator;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTxtOrderDetails = itemView.findViewById(R.id.txtOrderDetails);
            mTxnValue = itemView.findViewById(R.id.txnValue);
            mTxnCommission = itemView.findViewById(R.id.txnCommission);
            mTxnPercentage = itemView.findViewById(R.id.txnPercentage);
            mTxtDate = itemView.findViewById(R.id.txtDate);
            mImageOperator = itemView.findViewById(R.id.imageOperator);
            mTxtAmount = itemView.findViewById(R.id.txtAmount);
            mTxtOperatorName = itemView.findViewById(R.id.txtOperatorName);

        }

        @Override
        public void onClick(View v) {

        }
    }
}
