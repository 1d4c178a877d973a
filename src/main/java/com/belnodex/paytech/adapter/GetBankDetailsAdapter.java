/*
 * Displays a list of bank accounts in a RecyclerView, one layout_bank_details_list card per
 * GetBankDetails. onCreateViewHolder inflates the card and ViewHolder finds its views once.
 * onBindViewHolder writes the id, account name, bank name, account number, IFSC and branch into
 * six text views. The list passed to the constructor is the only data source. There is no method
 * that replaces it, so content changes need the holder of that list to trigger a notify call.
 */
package com.belnodex.paytech.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.belnodex.paytech.R;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.pojo.GetBankDetails;

import java.util.List;

public class GetBankDetailsAdapter extends RecyclerView.Adapter<GetBankDetailsAdapter.ViewHolder> {


    /**
     * Context
     */
    private Context mContext;

    /**
     * List
     */
    List<GetBankDetails> getBankDetails;


    PrefUtils prefs;

    /**
     * Keeps the caller's list reference. getItemCount and onBindViewHolder read it directly on
     * every call, so its size decides how many cards exist.
     */
    public GetBankDetailsAdapter(Context mContext, List<GetBankDetails> bankDetailsList) {

        this.mContext = mContext;
        this.getBankDetails = bankDetailsList;
    }

    @NonNull
    @Override
    public GetBankDetailsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView can attach and recycle the card itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_bank_details_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(@NonNull GetBankDetailsAdapter.ViewHolder holder, int position) {
        // Id, account number, IFSC and branch get label prefixes through concatenation, so a
        // missing value shows as "null" after its label, e.g. "IFSC : null".
        holder.mText_id.setText("ID : " + getBankDetails.get(position).getId());
        // Account holder name and bank name are set without a label.
        holder.mText_name.setText(getBankDetails.get(position).getAccountName());
        holder.mText_bank.setText(getBankDetails.get(position).getName());
        holder.mText_account.setText("Acc : " + getBankDetails.get(position).getAccountNo());
        holder.mText_IFSC.setText("IFSC : " + getBankDetails.get(position).getIFSCode());
        holder.mText_branch.setText("Branch : " + getBankDetails.get(position).getBranch());


    }

    @Override
    public int getItemCount() {

        return getBankDetails.size();
    }

    /**
     * Inner class that caches the card, the delete icon and six text views, so rebinding a
     * recycled card does not repeat findViewById. Only the six text views are written in
     * onBindViewHolder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private CardView mCard_transfer;
        private ImageView mDelete_beneficiary;
        private TextView mText_id, mText_name, mText_bank, mText_account, mText_IFSC, mText_branch;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mCard_transfer = (CardView) itemView.findViewById(R.id.card_transfer);
            mDelete_beneficiary = (ImageView) itemView.findViewById(R.id.delete_beneficiary);
            mText_id = itemView.findViewById(R.id.text_id);
            mText_name = itemView.findViewById(R.id.text_name);
            mText_bank = itemView.findViewById(R.id.text_bank);
            mText_account = itemView.findViewById(R.id.text_account);
            mText_IFSC = itemView.findViewById(R.id.text_IFSC);
            mText_branch = itemView.findViewById(R.id.text_branch);

        }
    }
}
