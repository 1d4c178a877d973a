/*
 * Lists PlansDatum entries as layout_plan_row rows showing price, validity and description. Each
 * row's holder is its own click listener. A tap sets the hosting activity's result to code 200,
 * with the tapped plan's price under "Amount", and finishes that activity. Because of this, the
 * context passed in must be that Activity.
 */
package com.belnodex.paytech.adapter.plan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnodex.paytech.R;
import com.belnodex.paytech.pojo.plans.PlansDatum;

import java.util.List;

/**
 * Lists single-price plans (DTH add-on packs, mobile plans and R-offers). A tap hands the plan's price back to the
 * recharge screen that opened the plans screen, as "Amount" with result code 200.
 */
public class DTHRechargeAddOnPack_RecyclerAdapter extends RecyclerView.Adapter<DTHRechargeAddOnPack_RecyclerAdapter.ViewHolder> {

    private final Context mContext;
    private final List<PlansDatum> data;

    /**
     * Passed to setResult as the result code, not used as a request code.
     */
    private int PLANREQUESTCODE = 200;

    public DTHRechargeAddOnPack_RecyclerAdapter(Context aContext, List<PlansDatum> beanArrayList) {
        mContext = aContext;
        data = beanArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_plan_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The price follows the currency sign; for example, a getRs() of "199" shows the sign, a
        // space, then 199.
        holder.mTxtPlanAmount.setText(mContext.getResources().getString(R.string.Rs) + " " + data.get(position).getRs());
        holder.mTxtPlanValidity.setText(data.get(position).getValidity());
        holder.mTxtPlanDesc.setText(data.get(position).getDesc());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView mTxtPlanAmount;
        private TextView mTxtPlanValidity;
        private TextView mTxtPlanDesc;

        public ViewHolder(View itemView) {
            super(itemView);
            mTxtPlanAmount = (TextView) itemView.findViewById(R.id.TxtPlanAmount);
            mTxtPlanValidity = (TextView) itemView.findViewById(R.id.TxtPlanValidity);
            mTxtPlanDesc = (TextView) itemView.findViewById(R.id.TxtPlanDesc);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Activity activity = (Activity) mContext;
            // getAdapterPosition gives the row's position at the moment of the tap, which can
            // differ from the position it was bound at. The price string is sent back unchanged.
            activity.setResult(PLANREQUESTCODE, new Intent().putExtra("Amount", data.get(getAdapterPosition()).getRs()));
            // Finishing the activity hands the result back to the screen that started it.
            activity.finish();
        }
    }
}
