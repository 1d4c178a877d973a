/*
 * Lists commission rates per operator in a RecyclerView, one commission_layout row per
 * CommissionData. Each bind writes the operator id and name, formats the charge and percentage to
 * two decimals, and loads the operator image with Glide. updateData swaps in a new list and
 * refreshes every row.
 */
package com.belnodex.paytech.adapter;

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
import com.belnodex.paytech.pojo.commission_history.CommissionData;

import java.util.List;

public class CommissionReportRecyclerAdapter extends RecyclerView.Adapter<CommissionReportRecyclerAdapter.ViewHolder> {
    List<CommissionData> commissionReport;
    PrefUtils prefs;
    private Context mContext;

    public CommissionReportRecyclerAdapter(Context mContext, List<CommissionData> data) {
        this.commissionReport = data;
        this.mContext = mContext;
    }

    /**
     * After the list is replaced, getItemCount and onBindViewHolder read the new one.
     * notifyDataSetChanged is needed because the RecyclerView gets no finer detail about what
     * changed.
     */
    public void updateData(List<CommissionData> data) {
        this.commissionReport = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent's context rather than the stored mContext, and attachToRoot is
        // false so the RecyclerView attaches the row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.commission_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        holder.mTxtOprId.setText("Operator ID " + commissionReport.get(position).getId());
        holder.mTxtOperatorName.setText(commissionReport.get(position).getOperators());
        // The charge is wrapped in a Double and formatted with "%.2f", so 5 shows as "5.00" and
        // 1.5 as "1.50". The formatting uses the default locale, which can change the decimal
        // separator.
        holder.mTxtSurCharge.setText("" + String.format("%.2f", new Double(commissionReport.get(position).getCharge())));
        holder.mTxtCommission.setText("" + String.format("%.2f", new Double(commissionReport.get(position).getPercentage())));
        // The image address is a fixed base path with getImage() appended. app_logo is shown while
        // the image loads, and the request is tied to mContext's lifecycle.
        Glide.with(mContext)
                .load("http://portal.example/images/Recharge/Operators/" + commissionReport.get(position).getImage())
                .placeholder(R.drawable.app_logo)
                .into(holder.mImageOperator);
    }

    @Override
    public int getItemCount() {
        return commissionReport.size();
    }

    /**
     * As a static nested class it holds no reference to the adapter. It caches the four text views
     * and the operator image.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTxtOprId, mTxtSurCharge, mTxtCommission, mTxtOperatorName;
        private ImageView mImageOperator;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            mTxtOprId = itemView.findViewById(R.id.txtOprId);
            mTxtSurCharge = itemView.findViewById(R.id.txtSurCharge);
            mTxtCommission = itemView.findViewById(R.id.txtCommission);
            mImageOperator = itemView.findViewById(R.id.imageOperator);
            mTxtOperatorName = itemView.findViewById(R.id.txtOperatorName);
        }
    }
}
