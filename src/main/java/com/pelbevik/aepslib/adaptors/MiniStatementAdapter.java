/*
 * Binds MiniStatementModel.Statement items to rows inflated from mini_statement_row in a
 * RecyclerView. The list is stored by reference, not copied, so later changes to it appear only
 * after the caller notifies the adapter.
 */
package com.pelbevik.aepslib.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbevik.aepslib.R;
import com.pelbevik.aepslib.model.ministatement.MiniStatementModel;

import java.util.List;

/** The statement lines of a mini statement receipt: date, type (credit/debit), amount and narration. */
public class MiniStatementAdapter extends RecyclerView.Adapter<MiniStatementAdapter.ViewHolder> {
    private final Context context;
    private final List<MiniStatementModel.Statement> statements;

    public MiniStatementAdapter(Context context, List<MiniStatementModel.Statement> statements) {
        this.context = context;
        this.statements = statements;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent gives the row its layout params. attachToRoot is false because the
        // RecyclerView adds the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.mini_statement_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MiniStatementModel.Statement statement = statements.get(position);
        holder.tvDate.setText(statement.getDate());
        holder.tvType.setText(statement.getTxnType());
        // Puts the rupee sign before the amount exactly as sent, with no number formatting. A null
        // amount therefore shows as "₹ null".
        holder.tvAmount.setText("\u20B9 " + statement.getAmount());
        holder.tvNarration.setText(statement.getNarration());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing, so onBindViewHolder is never reached
        // in that case.
        return statements == null ? 0 : statements.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvDate, tvType, tvAmount, tvNarration;

        ViewHolder(View itemView) {
            super(itemView);
            // Each of the four ids must exist in mini_statement_row. Otherwise findViewById
            // returns null and binding the row throws.
            tvDate = itemView.findViewById(R.id.tvDate);
            tvType = itemView.findViewById(R.id.tvType);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            tvNarration = itemView.findViewById(R.id.tvNarration);
        }
    }
}
