/*
 * Shows notification records in a RecyclerView, one inflated row per item with title, message,
 * date and a delete icon. Tapping the icon asks for confirmation in an AlertDialog. On Yes, the
 * row is deleted from the NotifyDb table by its id and removed from the list object the adapter
 * was built with, so the caller's list shrinks as well. A DeleteNotifications listener can be
 * registered through NotificationListener and is kept in a field.
 */
package com.belnodex.digitalgraminseva.notification_pack.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnodex.digitalgraminseva.notification_pack.NotifyDb;
import com.belnodex.digitalgraminseva.notification_pack.models.NotificationsMessage;
import com.belnodex.paytech.R;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyMessageHolder> {
    private Context context;
    List<NotificationsMessage> listNotifications;
    DeleteNotifications deleteNotifications;

    public NotificationAdapter(Context context, List<NotificationsMessage> listNotifications) {
        this.context = context;
        this.listNotifications = listNotifications;
    }

    public interface DeleteNotifications {
        void deleteMessage(int pos, List<NotificationsMessage> Notifications);
    }

    public void NotificationListener(DeleteNotifications listener) {
        this.deleteNotifications = listener;
    }

    @Override
    public MyMessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_notifiations, parent, false);
        return new MyMessageHolder(view);
    }

    @Override
    public void onBindViewHolder(MyMessageHolder holder, final int position) {
        holder.text_title.setText(listNotifications.get(position).getTitle());
        holder.text_message.setText(listNotifications.get(position).getMessage());
        holder.text_date.setText(listNotifications.get(position).getDate());

        holder.image_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder deleteDialog = new AlertDialog.Builder(context);
                deleteDialog.setTitle("Delete Notification");
                deleteDialog.setMessage("Are you sure to delete the notification?");
                deleteDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // A fresh helper is created per deletion; deletePerticularOperator closes
                        // its own database handle.
                        NotifyDb db = new NotifyDb(context);
                        // The database row goes first because its id is read from the list entry
                        // that the next line removes.
                        db.deletePerticularOperator(listNotifications.get(position).getId());
                        listNotifications.remove(position);
                        notifyItemRemoved(position);
                        // Rebinding from position to the end refreshes the positions captured by
                        // later rows. For example, with 5 items and position 1 deleted, 4 remain
                        // and rows from index 1 onward are rebound.
                        notifyItemRangeChanged(position, listNotifications.size());
                        dialogInterface.dismiss();

                    }
                });
                deleteDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                deleteDialog.create();
                deleteDialog.show();                           }
        });
    }

    @Override
    public int getItemCount() {
        return listNotifications.size();
    }

    public class MyMessageHolder extends RecyclerView.ViewHolder {

        TextView text_title, text_message, text_date;
        ImageView image_delete;

        /**
         * Views are looked up once per inflated row and reused on every bind.
         */
        public MyMessageHolder(View itemView) {
            super(itemView);
            text_title = itemView.findViewById(R.id.text_title);
            text_message = itemView.findViewById(R.id.text_Message1);
            text_date = itemView.findViewById(R.id.text_date1);
            image_delete = itemView.findViewById(R.id.image_delete1);
        }
    }
}
