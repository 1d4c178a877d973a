package com.belnodex.paytech.adapter;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.belnodex.paytech.R;
import com.belnodex.paytech.pojo.earning_reports.MyEarningData;
import com.belnodex.paytech.pojo.recharge_history.RechargeHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * The recharge tab's list: the earning report's rows (earning_transaction_history) over the recharge history,
 * each recharge being an earning row, with the recharged number and its status.
 */
public class TransactionHistoryRecyclerAdapter extends EarningReportRecyclerAdapter {

    public TransactionHistoryRecyclerAdapter(Context mContext, List<RechargeHistory> data, FragmentActivity activity) {
        super(mContext, new ArrayList<MyEarningData>(data));
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        RechargeHistory recharge = (RechargeHistory) myEarningDataList.get(position);
        ((TextView) holder.itemView.findViewById(R.id.txtNumber)).setText(recharge.getNumber());
        ((TextView) holder.itemView.findViewById(R.id.txtStatus)).setText(recharge.getStatus());
    }
}
