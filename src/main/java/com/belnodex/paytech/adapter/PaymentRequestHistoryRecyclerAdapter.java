package com.belnodex.paytech.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.belnodex.paytech.R;
import com.belnodex.paytech.pojo.payment_request_history.PaymentRequestHistoryData;

import java.util.List;

/**
 * The payment request history list: the rows of PaymentAcceptHistoryRecyclerAdapter, narrowed by the search box.
 * These are the agent's own requests, so no row offers the approver's Approve/Reject link.
 */
public class PaymentRequestHistoryRecyclerAdapter extends PaymentAcceptHistoryRecyclerAdapter {

    public PaymentRequestHistoryRecyclerAdapter(Context mContext, List<PaymentRequestHistoryData> data) {
        super(mContext, data, (Activity) mContext);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        holder.itemView.findViewById(R.id.DisputeTextView).setVisibility(View.GONE);
    }

    public void filter(List<PaymentRequestHistoryData> list) {
        transactionReport = list;
        notifyDataSetChanged();
    }
}
