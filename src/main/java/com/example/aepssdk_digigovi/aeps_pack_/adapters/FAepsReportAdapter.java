/*
 * Shows AEPS report records as expandable rows and can turn one record into a one-page PDF receipt
 * that is opened in another app. Each bind copies the record's display strings, some of them read
 * from the record's JSON, into fields shared by the whole adapter. The detail panel and the PDF
 * both read those fields, so each click handler rebinds its row first to make the fields hold that
 * row's values. createPdf lays the fields out top to bottom using INC as a running vertical
 * offset, writes the file to the cache directory and hands it to a viewer through a content URI.
 */
package com.example.aepssdk_digigovi.aeps_pack_.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.aepssdk.R;
import com.example.aepssdk_digigovi.aeps_pack_.helper.FAepsSdkFileProvider;
import com.example.aepssdk_digigovi.aeps_pack_.response_pojo.AepsReportResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FAepsReportAdapter extends RecyclerView.Adapter<FAepsReportAdapter.MyViewHolder> {
    private final Context context;
    private final List<AepsReportResponse> list_paymentHistory;
    RefreshListenerInterface refreshListenerInterface;

    /**
     * Left and right text columns of the receipt, in PDF points; x2 also anchors the centred title
     * at x2 - 30 = 140.
     */
    private float x = 30.0f, x2 = 170.0f;
    /**
     * Base line from which every receipt line is offset by INC; the fingerprint icon is drawn in
     * the area above it.
     */
    private float y = 90.0f;

    /**
     * Receipt and detail-panel text shared by all rows: each onBindViewHolder overwrites them, so
     * they describe only the most recently bound record.
     */
    private String REF_NO = "", AADHAR = "", AMOUNT = "", STATUS = "", RRN = "", BANK = "", MOBILE = "", OPERATOR = "", DATE = "", TXN_MODE = "", MESSAGE = "", AEPS_MODE = "", MERCHANT = "", AGENTID = "";
    /**
     * Running vertical offset for the receipt; createPdf resets it to 13 before drawing and adds
     * 13 to 24 per line.
     */
    private int INC = 13;

    public FAepsReportAdapter(Context context, List<AepsReportResponse> list_paymentHistory) {
        this.list_paymentHistory = list_paymentHistory;
        this.context = context;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_aeps_data1, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final AepsReportResponse history = list_paymentHistory.get(position);

        // Every field is reset first, so values from a previously bound record never carry over
        // when this record's JSON lacks a key or fails to parse.
        REF_NO = "Txn Ref: " + history.getReferenceNo();
        RRN = "RRN: " + history.getId();
        DATE = getDate(history.getDate());
        STATUS = "Status: " + history.getStatus();
        AMOUNT = "Amount: " + history.getAmount();
        AADHAR = "Aadhar No: " + history.getAdhaarNumber();
        TXN_MODE = "Txn Mode: " + history.getTranscationType();
        // Operator and AEPS mode are never filled from the record; they stay bare labels.
        OPERATOR = "Operator Name: ";
        AEPS_MODE = "Aeps Mode: ";
        BANK = "Bank Name: ";
        MOBILE = "Mobile: ";
        MESSAGE = "Message: ";
        AGENTID = "Agent ID: ";
        MERCHANT = "Merchant: ";
        JSONObject jsnobject;
        try {
            // Extra fields come from the record's raw JSON string; a parse failure lands in the
            // catch below and leaves the bare labels set above.
            jsnobject = new JSONObject(history.getJson());
            if (jsnobject.has("status")) {
                // get returns the stored object, so only a string "false" or "true" matches; a
                // JSON boolean status matches neither branch and every extra field keeps its bare
                // label.
                if (jsnobject.get("status").equals("false")) {
                    // On a failed status only the message is taken; bank, mobile, agent and
                    // merchant keep their bare labels.
                    MESSAGE = "Message: " + jsnobject.get("message");
                } else if (jsnobject.get("status").equals("true")) {
                    if (jsnobject.has("bankName")) {
                        BANK = "Bank Name: " + jsnobject.get("bankName");
                    } else BANK = "Bank Name: ";
                    if (jsnobject.has("mobileNumber")) {
                        MOBILE = "Mobile: " + jsnobject.get("mobileNumber");
                    } else MOBILE = "Mobile: ";
                    if (jsnobject.has("message")) {
                        MESSAGE = "Message: " + jsnobject.get("message");
                    } else MESSAGE = "Message: ";
                    if (jsnobject.has("agentId")) {
                        AGENTID = "Agent ID: " + jsnobject.get("agentId");
                    } else AGENTID = "Agent ID: ";
                    if (jsnobject.has("merchantTxnId")) {
                        MERCHANT = "Merchant: " + jsnobject.get("merchantTxnId");
                    } else MERCHANT = "Merchant: ";
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The summary line is built from the record directly, not from the shared fields.
        holder.mText_orderid.setText("Txn Ref: " + history.getReferenceNo());
        holder.mText_txnid.setText("RRN: " + history.getId());
        holder.mText_date.setText(getDate(history.getDate()));
        holder.mText_closing.setText("Status: " + history.getStatus());
        holder.mText_amount.setText("Amount: " + history.getAmount());
        holder.mText_uid.setText("Aadhar No: " + history.getAdhaarNumber());


        holder.image_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebinding first reloads the shared fields with this row's record, since another
                // row may have been bound since; the position is the one captured when the
                // listener was set.
                onBindViewHolder(holder, position);
                // The receipt name comes from the reference number, e.g. reference 123 gives
                // AEPS_RECEIPT_123.pdf, so sharing the same record twice writes to the same file.
                createPdf("", "AEPS_RECEIPT_" + history.getReferenceNo());
            }
        });
        holder.LinearTransaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel's visibility is the toggle state: GONE expands it and fills the
                // details, anything else collapses it. Details are written only on expand, after
                // the rebind has refreshed the shared fields.
                if (holder.mOrderidLayout.getVisibility() == View.GONE) {
                    onBindViewHolder(holder, position);
                    holder.mOrderidLayout.setVisibility(View.VISIBLE);
                    holder.ImgDrop.setImageResource(R.drawable.ic_down_arrow);

                    holder.mText_transaction.setText(OPERATOR);
                    holder.mText_credituser.setText(BANK);
                    holder.mText_debituser.setText(MOBILE);
                    // Reference and raw date come straight from the record; the raw date keeps its
                    // T separator.
                    holder.mText_refNo.setText("Ref No: " + history.getReferenceNo());
                    holder.mText_editdate.setText("Edit Date: " + history.getDate());
                    holder.mText_txnmode.setText(TXN_MODE);
                    holder.mText_remark.setText(MESSAGE);
                    holder.mText_aepsMode.setText(AEPS_MODE);
                    holder.mText_agentid.setText(AGENTID);
                    holder.mText_merchant.setText(MERCHANT);

                } else {
                    holder.mOrderidLayout.setVisibility(View.GONE);
                    holder.ImgDrop.setImageResource(R.drawable.ic_forward_arrow);
                }
            }
        });
        // Colours follow the trimmed status: Success is green, Pending orange, anything else red.
        // With a null status no colour is set, so a recycled view keeps the colour of the record
        // it showed before.
        if (history.getStatus() != null) {
            if (history.getStatus().trim().equals("Success")) {
                holder.mText_closing.setTextColor(context.getResources().getColor(R.color.green));
                holder.mText_amount.setTextColor(context.getResources().getColor(R.color.green));
            } else if (history.getStatus().trim().equals("Pending")) {
                holder.mText_closing.setTextColor(context.getResources().getColor(R.color.orange));
                holder.mText_amount.setTextColor(context.getResources().getColor(R.color.orange));
            } else {
                holder.mText_closing.setTextColor(context.getResources().getColor(R.color.red));
                holder.mText_amount.setTextColor(context.getResources().getColor(R.color.red));
            }
        }
    }

    @Override
    public int getItemCount() {
        return list_paymentHistory.size();
    }

    public void refreshListner(RefreshListenerInterface refreshInterface) {
        this.refreshListenerInterface = refreshInterface;
    }


    public interface RefreshListenerInterface {

        void refresAepsList();
    }

    /**
     * Turns the record's date text into display form by replacing every T with a comma, so
     * dayTtime becomes day,time; text without a T is returned unchanged. Date must be non-null,
     * since contains is called on it directly.
     */
    public String getDate(String Date) {
        if (Date.contains("T")) {
            return Date.replaceAll("T", ",");
        } else {
            return Date;
        }
    }

    /**
     * Draws the shared fields onto one 300 by 600 point page and opens it in an external viewer.
     * It reads only the shared fields, so onBindViewHolder must have run for the target record
     * just before.
     */
    private void createPdf(String sometext, String filename) {
        // Resetting INC makes every receipt start at the same height, however many receipts were
        // drawn before.
        INC = 13;
        // create a new document
        PdfDocument document = new PdfDocument();
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(300, 600, 1).create();
        // create a page
        PdfDocument.Page page = document.startPage(pageInfo);
        Canvas canvas = page.getCanvas();
        Paint paint = new Paint();
        Paint paint_black = new Paint();
        Paint paint_green = new Paint();
        Paint paint_head = new Paint();
        paint_head.setTextAlign(Paint.Align.CENTER);
        paint_head.setColor(Color.BLACK);
        paint.setColor(Color.BLUE);
        paint_green.setColor(Color.BLACK);
        paint.setTextSize(8);
        paint_green.setTextSize(8);
        paint_black.setTextSize(8);

        Drawable myDrawable = ContextCompat.getDrawable(
                context, R.drawable.ic_fingerprint);
        Bitmap img = Bitmap.createBitmap((myDrawable.getIntrinsicWidth()), (myDrawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        // The icon is drawn straight onto the page canvas in the box 130..178 by 30..90, above the
        // title.
        myDrawable.setBounds(130, 30, 178, 90);
        myDrawable.draw(canvas);

        // INC holds the running vertical offset of the next line
        int INC1 = INC + 20;
        // The title baseline is y + 33 = 123, centred at x2 - 30 = 140 because paint_head aligns
        // to the centre.
        canvas.drawText("AEPS RECEIPT", x2 - 30, y + INC1, paint_head);

        INC = INC1;

        // The date gets a wider 24-point gap and lands at 147 in the right column; each later line
        // adds 13, so the reference is at 160, Aadhaar at 173 and so on down to the merchant at
        // 264.
        int INC77 = INC + 24;
        canvas.drawText(DATE, x2, y + INC77, paint_black);
        INC = INC77;

        int INC2 = INC + 13;
        canvas.drawText(REF_NO, x, y + INC2, paint);
        INC = INC2;

        int INC3 = INC + 13;
        canvas.drawText(AADHAR, x, y + INC3, paint);
        INC = INC3;

        int INC4 = INC + 13;
        canvas.drawText(BANK, x, y + INC4, paint);
        INC = INC4;


        int INC5 = INC + 13;
        canvas.drawText(MOBILE, x, y + INC5, paint);
        INC = INC5;

        int INC66 = INC + 13;
        canvas.drawText(AEPS_MODE, x, y + INC66, paint);
        INC = INC66;


        int INC6 = INC + 13;
        // Status and amount share one black line, separated by a bar.
        canvas.drawText(STATUS + "  |  " + AMOUNT, x, y + INC6, paint_green);
        INC = INC6;

        int INC7 = INC + 13;
        canvas.drawText(MESSAGE, x, y + INC7, paint);
        INC = INC7;

        int INC8 = INC + 13;
        canvas.drawText(AGENTID, x, y + INC8, paint);
        INC = INC8;

        int INC9 = INC + 13;
        // The merchant id is drawn from the right column x2, unlike the lines above it.
        canvas.drawText(MERCHANT, x2, y + INC9, paint);
        INC = INC9;


        // finish the page
        document.finishPage(page);

        // The receipt goes into an Ez-AEPS folder in the app's own cache, which other apps cannot
        // read; the viewer gets it through the provider. The folder is created when it does not exist.
        String directory_path = context.getCacheDir().getPath() + "/Ez-AEPS/";
        File file = new File(directory_path);
        if (!file.exists()) {
            file.mkdirs();
        }
        String targetPdf = directory_path + filename + ".pdf";
        File filePath = new File(targetPdf);
        try {
            // try-with-resources closes the stream before the viewer is asked to open the file;
            // FileOutputStream truncates an existing file of the same name.
            try (FileOutputStream out = new FileOutputStream(filePath)) {
                document.writeTo(out);
            }
            Intent target = new Intent(Intent.ACTION_VIEW);
            // The authority is the app package plus .provider and must match the authority the
            // provider is registered under, otherwise getUriForFile throws and the catch below
            // shows a toast.
            Uri apkURI = FAepsSdkFileProvider.getUriForFile(
                    context,
                    context.getApplicationContext()
                            .getPackageName() + ".provider", filePath);
            target.setDataAndType(apkURI, "application/pdf");
            // Read permission on the content URI goes to whichever app the user picks; NO_HISTORY
            // keeps the viewer out of the back stack once it is left.
            target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            target.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

            Intent intent = Intent.createChooser(target, "Open File");
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // no app available to open the PDF
            }
        } catch (Exception e) {
            // Any write or URI failure is logged and shown as a long toast; the document is closed
            // below on both paths.
            Log.e("main", "error " + e.toString());
            Toast.makeText(context, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
        }
        // close the document
        document.close();
    }

    /**
     * Returns a BitmapDrawable's own bitmap unchanged. Any other drawable is drawn into a new 30
     * by 30 bitmap, which needs a positive intrinsic width and height for createBitmap to succeed.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        final Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Bitmap bitmap_scaled = Bitmap.createScaledBitmap(bitmap, 30, 30, true);
        Canvas canvas = new Canvas(bitmap_scaled);
        // The bounds are the 30 by 30 canvas, so the drawable is squeezed to that size whatever
        // its intrinsic dimensions.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap_scaled;
    }

    /**
     * Holds one row's views: the always-visible summary, the collapsible panel mOrderidLayout with
     * its detail text views, the arrow ImgDrop and the share icon.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView mText_orderid;

        private final TextView mText_date, mText_closing, mText_txnid;
        private final TextView mText_refNo, mText_transaction, mText_amount;
        private final TextView mText_debituser;
        private final TextView mText_uid,
                mText_credituser,
                mText_remark,
                mText_editdate,
                mText_txnmode, mText_aepsMode, mText_agentid, mText_merchant;
        private final LinearLayout LinearTransaction;
        private final LinearLayout mOrderidLayout;
        private final ImageView ImgDrop;
        private final ImageView image_share;

        public MyViewHolder(View itemView) {
            super(itemView);
            LinearTransaction = itemView.findViewById(R.id.LinearTransaction);
            mOrderidLayout = itemView.findViewById(R.id.orderidLayout);

            mText_orderid = itemView.findViewById(R.id.text_orderid);
            mText_txnid = itemView.findViewById(R.id.text_txnid);
            mText_refNo = itemView.findViewById(R.id.text_refNo);
            mText_date = itemView.findViewById(R.id.text_date);
            mText_closing = itemView.findViewById(R.id.text_closing);
            mText_transaction = itemView.findViewById(R.id.text_transaction);


            mText_amount = itemView.findViewById(R.id.text_amount);
            mText_credituser = itemView.findViewById(R.id.text_credituser);
            mText_debituser = itemView.findViewById(R.id.text_debituser);
            mText_uid = itemView.findViewById(R.id.text_uid);
            mText_remark = itemView.findViewById(R.id.text_remark);
            mText_editdate = itemView.findViewById(R.id.text_editdate);
            mText_txnmode = itemView.findViewById(R.id.text_txnmode);
            ImgDrop = itemView.findViewById(R.id.ImgDrop);
            mText_aepsMode = itemView.findViewById(R.id.text_aepsMode);
            mText_agentid = itemView.findViewById(R.id.text_agentid);
            mText_merchant = itemView.findViewById(R.id.text_merchant);
            image_share = itemView.findViewById(R.id.image_share);

        }

    }
}
