/*
 * Renders DTH plans as rows, each showing the plan name, its description and its price for four
 * periods. Tapping a row closes the hosting screen and returns that plan's one-month price in an
 * "Amount" extra. The context must be an Activity, because the click handler casts it to set the
 * result and finish.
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
import com.belnodex.paytech.pojo.Plan;

import java.util.List;

public class DTHRechargePlansRecyclerAdapter extends RecyclerView.Adapter<DTHRechargePlansRecyclerAdapter.ViewHolder>{

    String searchType;
   /**
    * Used both to read the Rs string resource and, cast to Activity, to set the result and finish
    * on a click.
    */
   private Context mContext;

    /**
     * Rows are read from this list by position in binding, counting and clicking, so it must not
     * change without the adapter being notified.
     */
    List<Plan> data;

    /**
     * Passed to setResult as the result code, so the caller receives 200 in resultCode, not in
     * requestCode.
     */
    private int PLANREQUESTCODE = 200;

    public DTHRechargePlansRecyclerAdapter(Context aContext, List<Plan> beanArrayList) {
        mContext = aContext;
        data = beanArrayList;

    }
    @Override
    public DTHRechargePlansRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_dth_recharge_plans_layout, parent, false);
        DTHRechargePlansRecyclerAdapter.ViewHolder viewHolder = new DTHRechargePlansRecyclerAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final DTHRechargePlansRecyclerAdapter.ViewHolder holder, final int position) {
        // Each price line is the Rs string resource, a space, then that period's price. For
        // example "Rs" and a one-month price of 150 give "Rs 150". The four price views take one
        // month, three months, six months and one year in turn.
        holder.mTxtSet1monthPrice.setText(mContext.getResources().getString(R.string.Rs)+" "+data.get(position).getRs().getONE_MONTHS());
        holder.mSet2MonthPrice.setText(mContext.getResources().getString(R.string.Rs)+" "+data.get(position).getRs().getTHREE_MONTHS());
        holder.mSet3MonthPrice.setText(mContext.getResources().getString(R.string.Rs)+" "+data.get(position).getRs().getSIX_MONTHS());
        holder.mSet4MonthPrice.setText(mContext.getResources().getString(R.string.Rs)+" "+data.get(position).getRs().getONE_YEAR());
        holder.mTxtDescriptionType.setText(data.get(position).getDesc());
        holder.mTxtPlan.setText(data.get(position).getPlan_name());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView mTxtSet1monthPrice;
        private TextView mTxt1MOnth;
        private TextView mSet2MonthPrice;
        private TextView mTxt2month;
        private TextView mSet3MonthPrice;
        private TextView mTxt3month;
        private TextView mSet4MonthPrice;
        private TextView mTxt4month;
        private TextView mTxtDescriptionType;
        private TextView mTxtPlan;

        public ViewHolder(View itemView) {
            super(itemView);
            mTxtSet1monthPrice = (TextView) itemView.findViewById(R.id.TxtSet1monthPrice);
            mTxt1MOnth = (TextView) itemView.findViewById(R.id.Txt1MOnth);
            mSet2MonthPrice = (TextView) itemView.findViewById(R.id.set2MonthPrice);
            mTxt2month = (TextView) itemView.findViewById(R.id.Txt2month);
            mSet3MonthPrice = (TextView) itemView.findViewById(R.id.set3MonthPrice);
            mTxt3month = (TextView) itemView.findViewById(R.id.Txt3month);
            mSet4MonthPrice = (TextView) itemView.findViewById(R.id.set4MonthPrice);
            mTxt4month = (TextView) itemView.findViewById(R.id.Txt4month);
            mTxtDescriptionType = (TextView) itemView.findViewById(R.id.txtDescriptionType);
            mTxtPlan = (TextView) itemView.findViewById(R.id.TxtPlan);
            // The whole row is clickable, and this holder is its handler.
            itemView.setOnClickListener(this);
        }

        /**
         * getAdapterPosition gives the row's current position. Only the one-month price is
         * returned, whichever period the user looked at. finish closes the screen so the caller
         * gets the result.
         */
        @Override
        public void onClick(View v) {
            ((Activity) mContext).setResult(PLANREQUESTCODE, new Intent().putExtra("Amount", data.get(getAdapterPosition()).getRs().getONE_MONTHS()));
            ((Activity) mContext).finish();
        }
    }
}
