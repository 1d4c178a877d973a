/*
 * Lists payment requests as row_tansaction_layout rows and lets the user act on pending ones.
 * onBindViewHolder fills each row from PaymentRequestHistoryData. It takes the date parts from
 * ConvertData and the owner name from the part of RPCode after a slash, and sets the status color,
 * icon and action link from the status string. Tapping the action link does no work here: it posts
 * a PaymentAcceptEvent carrying the request ID and username on the default EventBus for whichever
 * subscriber is registered.
 */
package com.belnodex.paytech.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belnodex.paytech.R;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.pojo.PaymentAcceptEvent;
import com.belnodex.paytech.pojo.payment_request_history.PaymentRequestHistoryData;
import com.belnodex.paytech.utils.ConvertData;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PaymentAcceptHistoryRecyclerAdapter  extends RecyclerView.Adapter<PaymentAcceptHistoryRecyclerAdapter.ViewHolder> {
    PrefUtils prefs;
    List<PaymentRequestHistoryData> transactionReport;
    private Context mContext;
    Activity mActivity;


    public PaymentAcceptHistoryRecyclerAdapter(Context mContext, List<PaymentRequestHistoryData> data, Activity mActivity) {
        this.transactionReport = data;
        this.mContext = mContext;
        this.mActivity=mActivity;
    }

    /**
     * Static holder, so it carries no adapter reference; each row's views are looked up once here.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mMonthAndYearTextView;
        private TextView mDateTextView;
        private TextView mTimeTextView;
        private TextView mR_phone_number;
        private TextView mTransaction_id_textView;
        private ImageView mStatus_imageView;
        private ImageView mOperatorImageView;
        private TextView mOperatorNameTextView;
        private TextView mAmountTextView;
        private TextView mStatusTextVIew;
        private TextView mDisputeTextView;
        private TextView mOwnerNameTextVIew;


        public ViewHolder(View itemView) {
            super(itemView);
            mMonthAndYearTextView = itemView.findViewById(R.id.monthAndYearTextView);
            mDateTextView = itemView.findViewById(R.id.dateTextView);
            mTimeTextView = itemView.findViewById(R.id.timeTextView);
            mR_phone_number = itemView.findViewById(R.id.r_phone_number);
            mTransaction_id_textView = itemView.findViewById(R.id.transaction_id_textView);
            mOperatorNameTextView = itemView.findViewById(R.id.operatorNameTextView);
            mStatus_imageView = itemView.findViewById(R.id.status_imageView);
            mOperatorImageView = itemView.findViewById(R.id.operatorImageView);
            mAmountTextView = itemView.findViewById(R.id.amountTextView);
            mStatusTextVIew = itemView.findViewById(R.id.statusTextVIew);
            mDisputeTextView = itemView.findViewById(R.id.DisputeTextView);
            mOwnerNameTextVIew = itemView.findViewById(R.id.OwnerNameTextView);

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_tansaction_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Splits the code on "/": "ABC/XYZ" gives ["ABC", "XYZ"], so the owner shows "XYZ". A null
        // code throws here, before the try block.
        String fullTxid=transactionReport.get(position).getRPCode();
        String[] separated = fullTxid.split("/");

        // A code with no slash splits into one element, so index 1 throws. The exception is only
        // logged, and the owner field is cleared further down.
        try
        {
        holder.mOwnerNameTextVIew.setText(separated[1]);
        }catch(IndexOutOfBoundsException e)
        {
            e.printStackTrace();
        }catch(NullPointerException ee)
        {
            ee.printStackTrace();
        }

        // The amount is shown as given after the currency prefix, without the two-decimal
        // formatting the ledger adapter applies.
        holder.mAmountTextView.setText(mContext.getString(R.string.Rs) + " " + transactionReport.get(position).getAmount());
        holder.mMonthAndYearTextView.setText(ConvertData.getYearandMonth(transactionReport.get(position).getDateAdded()));
        holder.mTimeTextView.setText(ConvertData.getTime(transactionReport.get(position).getDateAdded()));
        holder.mDateTextView.setText(ConvertData.getDate(transactionReport.get(position).getDateAdded()));
        // The phone number field is hidden in every row of this list.
        holder.mR_phone_number.setVisibility(View.GONE);
        holder.mStatusTextVIew.setText(transactionReport.get(position).getStatus());
        holder.mTransaction_id_textView.setText("Trans ID : " + transactionReport.get(position).getID());
        holder.mOperatorNameTextView.setText(transactionReport.get(position).getUsername());
        holder.mOwnerNameTextVIew.setVisibility(View.VISIBLE);
        // This guarded write decides the final owner text: the second segment when there is one,
        // otherwise empty. A recycled row therefore never keeps a previous owner.
        if (separated.length > 1) {
            holder.mOwnerNameTextVIew.setText(separated[1]);
        } else {
            holder.mOwnerNameTextVIew.setText("");
        }

        // Status is matched exactly and case-sensitively. Only "Pending" shows the Approve/Reject
        // link, with dark orange text and the fail icon. "Rejected" is red with the fail icon, and
        // "Aprooved" is green with the success icon. Any other string, including another spelling
        // of approval, falls to the last branch, which looks the same as "Aprooved". A null status
        // throws at the first equals call.
        if (transactionReport.get(position).getStatus().equals("Pending")) {
            holder.mDisputeTextView.setVisibility(View.VISIBLE);
            holder.mStatusTextVIew.setTextColor(ContextCompat.getColor(mContext, android.R.color.holo_orange_dark));
            holder.mStatus_imageView.setImageResource(R.drawable.fail_icon_light);

        } else if (transactionReport.get(position).getStatus().equals("Rejected")) {
            holder.mDisputeTextView.setVisibility(View.GONE);
            holder.mStatusTextVIew.setTextColor(ContextCompat.getColor(mContext, R.color.red));
            holder.mStatus_imageView.setImageResource(R.drawable.fail_icon_light);

        }
        else if (transactionReport.get(position).getStatus().equals("Aprooved")) {
            holder.mDisputeTextView.setVisibility(View.GONE);
            holder.mStatusTextVIew.setTextColor(ContextCompat.getColor(mContext, R.color.green));
            holder.mStatus_imageView.setImageResource(R.drawable.success_icon);

        } else {
            holder.mDisputeTextView.setVisibility(View.GONE);
            holder.mStatusTextVIew.setTextColor(ContextCompat.getColor(mContext, R.color.green));
            holder.mStatus_imageView.setImageResource(R.drawable.success_icon);
        }

        holder.mDisputeTextView.setText("Approve/Reject");

        // Each rebind replaces the previous listener, so a click uses the position from the latest
        // binding. ID and username are read from the list at click time, not at bind time.
        holder.mDisputeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new PaymentAcceptEvent(transactionReport.get(position).getID(), transactionReport.get(position).getUsername()));
            }
        });




    }

    @Override
    public int getItemCount() {
        // Row count is the size of the list passed to the constructor, which this adapter never
        // replaces.
        return transactionReport.size();
    }
}
