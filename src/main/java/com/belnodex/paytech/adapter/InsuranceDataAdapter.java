/*
 * Shows insurance services as cards in a RecyclerView, each with a service name and a logo loaded
 * by Glide. MyViewHolder attaches a click listener when the card is inflated. Tapping a card opens
 * InsurancePage with that position's InsuranceData passed as a Serializable extra. The adapter's
 * list and context are shared by binding and by the click handler.
 */
package com.belnodex.paytech.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belnodex.paytech.R;
import com.belnodex.paytech.activities.InsurancePage;
import com.belnodex.paytech.pojo.InsuranceData;

import java.io.Serializable;
import java.util.List;

public class InsuranceDataAdapter extends RecyclerView.Adapter<InsuranceDataAdapter.MyViewHolder> {

    /**
     * This list is used both when binding and, later, when a card is tapped, so its order must
     * still match the displayed rows at click time.
     */
    private List<InsuranceData> listTxns;
    private Context context;

    public InsuranceDataAdapter(Context context, List<InsuranceData> data) {
        this.listTxns = data;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the stored context and attachToRoot false, so the RecyclerView attaches
        // the card.
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.layout_insurance, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        InsuranceData c = listTxns.get(position);
        holder.TextName.setText(c.getServiceName());
        // The service image path is appended directly to a fixed host with no separator added, so
        // the path must carry its own leading slash. The launcher icon shows while the image
        // loads.
        Glide.with(context)
                .load("http://media.example" + c.getServiceImage())
                .placeholder(R.mipmap.ic_launcher).into(holder.ImageLogo);

    }

    @Override
    public int getItemCount() {
        return listTxns.size();
    }

    /**
     * It is an inner class so the click listener can reach the adapter's list and context.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        CardView CardInsurance;
        TextView TextName;
        ImageView ImageLogo;
        public MyViewHolder(View itemView) {
            super(itemView);
            CardInsurance = (CardView) itemView.findViewById(R.id.CardInsurance);
            TextName = (TextView) itemView.findViewById(R.id.TextName);
            ImageLogo=(ImageView)itemView.findViewById(R.id.ImageLogo);
            // The listener is set once per holder, not on each bind. It finds its item at click
            // time through getAdapterPosition, so a recycled card opens the record it currently
            // shows.
            CardInsurance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,InsurancePage.class);
                    // The cast requires InsuranceData to implement Serializable, or the click
                    // throws a ClassCastException.
                    intent.putExtra("InsuranceData", (Serializable) listTxns.get(getAdapterPosition()));
                    // No new-task flag is added, so the context given to the constructor must be
                    // an Activity for this start to work.
                    context.startActivity(intent);
                }
            });
        }
    }
}
