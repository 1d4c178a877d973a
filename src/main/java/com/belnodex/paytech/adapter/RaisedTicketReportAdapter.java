/*
 * Binds each ComplaintHistory in the list to a layout_ticket row, putting a label in front of each
 * field. The reply line is shown only when the ticket has reply text that is not blank. filter
 * swaps in a new list and redraws every row, so a search screen can pass a narrowed list, and the
 * adapter then counts and binds from that list.
 */
package com.belnodex.paytech.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belnodex.paytech.R;
import com.belnodex.paytech.pojo.complaint_history.ComplaintHistory;

import java.util.List;

/**
 * Lists the complaint tickets the agent raised, one layout_ticket row per ticket, with the reply when there is one.
 */
public class RaisedTicketReportAdapter extends RecyclerView.Adapter<RaisedTicketReportAdapter.MyViewHolder> {
    /**
     * The list the adapter counts and binds from. filter replaces it, so positions refer to
     * whichever list was set last.
     */
    List<ComplaintHistory> complaintHistoryList;
    private Context mContext;
    Activity mActivity;

    public RaisedTicketReportAdapter(Context mContext, List<ComplaintHistory> listComplaint, FragmentActivity mActivity) {
        this.complaintHistoryList = listComplaint;
        this.mContext = mContext;
        this.mActivity = mActivity;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView TextId, TextTranId, TextSupportType, TextName, TextDate, TextStatus, TextMessage, TextReply;

        public MyViewHolder(View view) {
            super(view);
            TextId = view.findViewById(R.id.TextId);
            TextTranId = view.findViewById(R.id.TextTranId);
            TextSupportType = view.findViewById(R.id.TextSupportType);
            TextName = view.findViewById(R.id.TextName);
            TextDate = view.findViewById(R.id.TextDate);
            TextStatus = view.findViewById(R.id.TextStatus);
            TextMessage = view.findViewById(R.id.TextMessage);
            TextReply = view.findViewById(R.id.TextReply);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_ticket, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ComplaintHistory ticket = complaintHistoryList.get(position);
        holder.TextId.setText("ID : " + ticket.getId());
        holder.TextTranId.setText("Trans ID : " + ticket.getTranId());
        holder.TextSupportType.setText("Support Type : " + ticket.getSupportType());
        holder.TextName.setText("Name : " + ticket.getName());
        holder.TextDate.setText("Date : " + ticket.getAddDate());
        holder.TextStatus.setText("Status : " + ticket.getStatus());
        holder.TextMessage.setText("Message : " + ticket.getMessage());
        // A reply counts only when message2 is non-null and not just whitespace; for example, "  "
        // hides the line.
        boolean replied = ticket.getMessage2() != null && !ticket.getMessage2().trim().isEmpty();
        holder.TextReply.setVisibility(replied ? View.VISIBLE : View.GONE);
        // The text is set whether the line is visible or not. When shown it reads like "Reply :
        // Done (date)", with the reply date in brackets.
        holder.TextReply.setText("Reply : " + ticket.getMessage2() + " (" + ticket.getReplyDate() + ")");
    }

    @Override
    public int getItemCount() {
        return complaintHistoryList.size();
    }

    /**
     * Uses the caller's list directly instead of copying it, and redraws all rows.
     */
    public void filter(List<ComplaintHistory> listComplaint) {
        complaintHistoryList = listComplaint;
        notifyDataSetChanged();
    }
}
