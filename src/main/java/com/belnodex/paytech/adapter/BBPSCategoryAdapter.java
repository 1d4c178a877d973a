/*
 * Shows BBPS operators as cards labelled by name. Tapping a card opens BillFetchFormActivity with
 * that operator's id as "operator" and its name as "categoryName".
 */
package com.belnodex.paytech.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnodex.digitalgraminseva.bbps_pack.activities.BillFetchFormActivity;
import com.belnodex.digitalgraminseva.bbps_pack.model_class.BbpsOperatorDetails;
import com.belnodex.paytech.R;

import java.util.ArrayList;
import java.util.List;

public class BBPSCategoryAdapter extends RecyclerView.Adapter<BBPSCategoryAdapter.MyViewHolder>
{

    String mMode;
    /**
     * The constructor replaces the empty list with the caller's list, so the adapter shows the
     * caller's list as it is.
     */
    private List<BbpsOperatorDetails> listOperators = new ArrayList<>();
    Context context;
    SelectOperator selectOperator;

    public BBPSCategoryAdapter(Context context, List<BbpsOperatorDetails> operatorDataArrayList) {
        this.context = context;
        listOperators = operatorDataArrayList;
    }

    /**
     * Stores the host's selection callback.
     */
    public void ChooseOperator(SelectOperator selectOperator) {
        this.selectOperator = selectOperator;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView operatorname;
        private LinearLayout layout_card;

        public MyViewHolder(View view) {
            super(view);
            // The operator name is shown in the row's title1 view.
            operatorname = view.findViewById(R.id.title1);
            layout_card = (LinearLayout) view.findViewById(R.id.layout_card);

        }

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_bbps_items1, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.operatorname.setText(listOperators.get(position).getName());

        // The listener uses the position captured when the row was bound to look up the operator's
        // id and name.
        holder.layout_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context, BillFetchFormActivity.class);
                intent.putExtra("operator",listOperators.get(position).getId());
                intent.putExtra("categoryName",listOperators.get(position).getName());
                context.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        return listOperators.size();
    }

    /**
     * A host callback that receives the index of an operator in the list.
     */
    public interface SelectOperator {
        void selectOperatorfromlist(int position);
    }

}
