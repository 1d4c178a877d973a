/*
 * Shows bank names as tappable cards and reports the tapped bank's name and IIN to a listener. The
 * owner sets the listener with setBankListener and can swap in another list with setNewList, which
 * redraws every row. Each card's click handler reads the list entry at the position captured when
 * the row was bound.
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
import com.example.aepssdk_digigovi.aeps_pack_.response_pojo.BankListData;

import java.util.List;

public class FBankListAdapter extends RecyclerView.Adapter<FBankListAdapter.MyViewHolder> {
    private final Context context;
    private List<BankListData> listBanks;
    private SelectBankFromList bankListener;

    public FBankListAdapter(Context context, List<BankListData> listBanks) {
        this.context = context;
        this.listBanks = listBanks;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_bankdata_aeps_1, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.text_bank.setText(listBanks.get(position).getBankName());
        holder.card_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bankListener is called without a null check, so it must be set before any card
                // is tapped. The list field is read at click time, so after setNewList the
                // captured position indexes the new list.
                bankListener.selectbank(listBanks.get(position).getBankName(), listBanks.get(position).getIinno());
            }
        });
    }

    @Override
    public int getItemCount() {
        return listBanks.size();
    }

    public void setBankListener(SelectBankFromList bankListener) {
        this.bankListener = bankListener;
    }


    /**
     * Stores the new list reference without copying it, then notifyDataSetChanged rebinds all
     * rows, since no per-item change is worked out.
     */
    public void setNewList(List<BankListData> listnew_banks) {
        this.listBanks = listnew_banks;
        notifyDataSetChanged();
    }

    /**
     * Receives the display name and the IIN string of the chosen bank.
     */
    public interface SelectBankFromList {
        void selectbank(String bankName, String iinNo);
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
