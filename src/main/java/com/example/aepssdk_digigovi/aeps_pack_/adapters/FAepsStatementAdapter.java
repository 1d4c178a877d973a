/*
 * Shows mini-statement entries in a RecyclerView, one table-style row per item. Each bind copies
 * the item's date, type, amount and narration straight into the row's four text views. The list
 * passed in is held by reference, so changes to it show only after the owner notifies the adapter.
 */
package com.example.aepssdk_digigovi.aeps_pack_.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.aepssdk.R;
import com.example.aepssdk_digigovi.aeps_pack_.response_pojo.MinistatementItem;

import java.util.List;

public class FAepsStatementAdapter extends RecyclerView.Adapter<FAepsStatementAdapter.MyViewHolder> {
    private final Context context;
    private final List<MinistatementItem> list_transaction;
    RefreshListenerInterface refreshListenerInterface;


    public FAepsStatementAdapter(Context context, List<MinistatementItem> list_transaction) {
        this.list_transaction = list_transaction;
        this.context = context;


    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_table_entry1, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        // position indexes list_transaction directly; getItemCount reports its size, so the two
        // agree only while the list is not changed without a notify call.
        final MinistatementItem history = list_transaction.get(position);


        // Values are shown exactly as received, with no currency or date formatting.
        holder.TextFirstDate.setText(history.getDate());
        holder.TextFirstType.setText(history.getTxnType());
        holder.TextFirstAmount.setText(history.getAmount());
        holder.TextFirstNarration.setText(history.getNarration());
    }

    @Override
    public int getItemCount() {
        return list_transaction.size();
    }

    public void refreshListner(RefreshListenerInterface refreshInterface) {
        this.refreshListenerInterface = refreshInterface;
    }


    public interface RefreshListenerInterface {

        void refresAepsList();
    }

    /**
     * Caches the four cells of one row so that binding does no view lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView TextFirstNarration;

        TextView TextFirstDate;
        TextView TextFirstType;
        TextView TextFirstAmount;

        public MyViewHolder(View itemView) {
            super(itemView);
            TextFirstDate = itemView.findViewById(R.id.TextFirstDate);
            TextFirstType = itemView.findViewById(R.id.TextFirstType);
            TextFirstAmount = itemView.findViewById(R.id.TextFirstAmount);
            TextFirstNarration = itemView.findViewById(R.id.TextFirstNarration);

        }

    }

}
