/*
 * Shows state names as tappable cards and passes the tapped state's name and id to a listener. It
 * reuses the bank row layout with its text_bank and card_bank ids, so the holder fields keep those
 * names. setStateListener must be called before a tap, and setNewList replaces the list and
 * redraws every row.
 */
package com.example.aepssdk_digigovi.aeps_pack_.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.example.aepssdk.R;
import com.example.aepssdk_digigovi.aeps_pack_.response_pojo.StatesNameItem;

import java.util.List;

public class FStateListAdapter extends RecyclerView.Adapter<FStateListAdapter.MyViewHolder> {
    private final Context context;
    private List<StatesNameItem> listStates;
    private SelectStateFromList stateListener;

    public FStateListAdapter(Context context, List<StatesNameItem> listStates) {
        this.context = context;
        this.listStates = listStates;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Same row layout as the bank list; only the text shown differs.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_bankdata_aeps_1, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.text_bank.setText(listStates.get(position).getStatename());
        holder.card_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // stateListener is called without a null check, so a tap before setStateListener
                // throws; the entry is read from the current list at the position captured at bind
                // time.
                stateListener.selectState(listStates.get(position).getStatename(), listStates.get(position).getStateId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return listStates.size();
    }

    public void setStateListener(SelectStateFromList stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Stores the new list by reference and refreshes all rows with notifyDataSetChanged.
     */
    public void setNewList(List<StatesNameItem> listnew_banks) {
        this.listStates = listnew_banks;
        notifyDataSetChanged();
    }

    /**
     * Receives the state's display name and id as strings.
     */
    public interface SelectStateFromList {
        void selectState(String stateName, String stateId);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView text_bank;
        private final CardView card_bank;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            text_bank = itemView.findViewById(R.id.text_bank);
            card_bank = itemView.findViewById(R.id.card_bank);
        }
    }
}
