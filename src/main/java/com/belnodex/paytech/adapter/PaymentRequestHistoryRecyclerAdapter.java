package com.belnodex.paytech.adapter;

import android.app.Activity;
import android.content.Context;

import com.belnodex.paytech.pojo.payment_request_history.PaymentRequestHistoryData;

import java.util.List;

/**
 * The payment request history list: the rows of PaymentAcceptHistoryRecyclerAdapter, narrowed by the search box.
 */
public class PaymentRequestHistoryRecyclerAdapter extends PaymentAcceptHistoryRecyclerAdapter {

    public PaymentRequestHistoryRecyclerAdapter(Context mContext, List<PaymentRequestHistoryData> data) {
        super(mContext, data, (Activity) mContext);
    }

    public void filter(List<PaymentRequestHistoryData> list) {
        transactionReport = list;
        notifyDataSetChanged();
    }
}
