/*
 * Binds money-transfer history records to the rows of a RecyclerView, colouring each row by its
 * status and giving it two actions: refund and check status. Both actions hide the keypad, show a
 * progress dialog, read the stored user name, password and session ID from preferences (empty
 * string when absent), and send an asynchronous request through the RBL service interface. A
 * refund answered with response code "0" is posted as a MoneyHistoryReiniateClick event on the
 * default EventBus for a subscriber to handle; any other code shows the server's status and
 * message in a dialog. Status results are shown as toasts.
 */
package com.belnodex.paytech.money_transfer_rbl.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belnodex.paytech.R;
import com.belnodex.paytech.helper.CustomProgressDialog;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.money_transfer_rbl.events.MoneyHistoryReiniateClick;
import com.belnodex.paytech.money_transfer_rbl.pojo.history_check.HistoryCheckStatusResponse;
import com.belnodex.paytech.money_transfer_rbl.pojo.money_history.MoneyList;
import com.belnodex.paytech.money_transfer_rbl.pojo.otp_sent.OTPSentResponse;
import com.belnodex.paytech.money_transfer_rbl.utils.ServiceCallApiRBL;
import com.belnodex.paytech.utils.ApiServiceGenerator;
import com.belnodex.paytech.utils.ApplicationConstant;
import com.belnodex.paytech.utils.ConvertData;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Bind data to recycler view
 */
public class RBLMoneyHistoryRecyclerAdapter extends RecyclerView.Adapter<RBLMoneyHistoryRecyclerAdapter.ViewHolder> {

    /**
     * The context supplies strings, colours, preferences and toasts; the activity is used for
     * dialogs, the keypad and progress dialogs.
     */
    private Context mContext;
    /**
     * The list is stored as given; getItemCount and every bind read it directly.
     */
    List<MoneyList> transDetails;
    private Activity activity;

    PrefUtils prefs;
    /**
     * Replaced with a newly created service on each refund or status request.
     */
    ServiceCallApiRBL serviceCallApiRBL;


    public RBLMoneyHistoryRecyclerAdapter(Context context, List<MoneyList> transDetails,
                                          Activity activity) {
        this.mContext = context;
        this.transDetails = transDetails;
        this.activity = activity;
    }

    @Override
    public RBLMoneyHistoryRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.money_history_row, parent, false);
        // Create a ViewHolder which will take care of recycling Views
        // Return that ViewHolder
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Prefixes the amount with the Rs string resource and a space, so an amount of "500" shows
        // as that string, a space and "500".
        holder.mTxtAmount.setText(mContext.getString(R.string.Rs) + " " + transDetails.get(position).getAmount());
        holder.mTxtDate.setText(ConvertData.changeFormat(transDetails.get(position).getAddDate()));
        holder.mTxtImpsRefNo.setText("Ref No #" + transDetails.get(position).getTranRefNo());
        // Visibility is set again on each bind because recycled rows keep whatever state the
        // previous record left.
        holder.mTxtImpsRefNo.setVisibility(View.VISIBLE);
        holder.mTxtStatus.setText(transDetails.get(position).getStatus());
        holder.mTxtOrderDetails.setText(transDetails.get(position).getParam1());


        // The refund button's style is reset on each bind; only its visibility depends on status.
        holder.mTxtReIniate.setBackgroundResource(R.drawable.button_shape_green);
        holder.mTxtReIniate.setTextColor(ContextCompat.getColor(mContext, R.color.white));


        holder.mTxtReIniate.setGravity(Gravity.CENTER);

        // The status must be non-null, since equalsIgnoreCase is called on it. Case is ignored, so
        // "pending" and "Pending" both take the orange branch.
        if (transDetails.get(position).getStatus().equalsIgnoreCase("PENDING")) {

            holder.mTxtReIniate.setVisibility(View.VISIBLE);
            holder.mTxtStatus.setTextColor(ContextCompat.getColor(mContext, android.R.color.holo_orange_dark));
            holder.mTxtAmount.setTextColor(ContextCompat.getColor(mContext, android.R.color.holo_orange_dark));
        } else if (transDetails.get(position).getStatus().equalsIgnoreCase("Failed")) {

            holder.mTxtReIniate.setVisibility(View.VISIBLE);
            holder.mTxtStatus.setTextColor(ContextCompat.getColor(mContext, R.color.red));
            holder.mTxtAmount.setTextColor(ContextCompat.getColor(mContext, R.color.red));
        } else {

            // Any status other than pending or failed, for example "SUCCESS", hides the refund
            // button and colours status and amount green.
            holder.mTxtReIniate.setVisibility(View.GONE);
            holder.mTxtStatus.setTextColor(ContextCompat.getColor(mContext, R.color.green));
            holder.mTxtAmount.setTextColor(ContextCompat.getColor(mContext, R.color.green));
        }


        holder.mTxtAcNo.setVisibility(View.VISIBLE);
        holder.mTxtAcNo.setText("Trans Type: " + transDetails.get(position).getRemittanceType());
        // The label reads "Refund" for every record; the button is hidden only by the status
        // branches above.
        holder.mTxtReIniate.setText("Refund");

        holder.mTxtResponseMessage.setText(transDetails.get(position).getResponseMsg());

        holder.mTxtReIniate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The status is checked again at click time, so a refund request goes out only for
                // PENDING or FAILED records; otherwise an error dialog is shown.
                if (transDetails.get(position).getStatus().equalsIgnoreCase("PENDING") ||
                        transDetails.get(position).getStatus().equalsIgnoreCase("FAILED")) {
                    CallReiniateTransaction(transDetails.get(position).getRemitterCode(),
                            transDetails.get(position).getBeneficiaryCode(),
                            transDetails.get(position).getRemittanceType(),
                            transDetails.get(position).getAmount(),
                            transDetails.get(position).getAckNo(),
                            transDetails.get(position).getTranRefNo());

                } else {

                    ApplicationConstant.DisplayMessageDialog(activity, "Error",
                            "Sorry you can't Re-Iniate.Select a valid record..!!");
                }
            }
        });

        // Status check is offered on every row, whatever its status.
        holder.mTxtCheckStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                checkstatus(transDetails.get(position).getSessionId(),
                        transDetails.get(position).getAckNo(),
                        transDetails.get(position).getTranRefNo());
            }
        });
    }

    /**
     * Sends a refund request with the stored credentials and the record's remitter code,
     * beneficiary code, remittance type, amount, acknowledgement number and reference number. Code
     * "0" posts an event carrying the same six values. A missing body or null response code only
     * closes the progress dialog and shows nothing.
     */
    private void CallReiniateTransaction(final String remitterCode, final String beneficiaryCode, final String remittanceType,
                                         final String amount, final String ackNo, final String tranRefNo) {

        ApplicationConstant.hideKeypad(activity);
        final ProgressDialog pDialog = CustomProgressDialog.ctor(activity);
        pDialog.show();


        serviceCallApiRBL = ApiServiceGenerator.createService(ServiceCallApiRBL.class);
        Call<OTPSentResponse> result = serviceCallApiRBL.refundTransaction(PrefUtils.getFromPrefs(mContext, "userName", ""),
                PrefUtils.getFromPrefs(mContext, "password", ""), PrefUtils.getFromPrefs(mContext, "sessionID", ""), remitterCode,
                beneficiaryCode, remittanceType, amount, ackNo, tranRefNo);
        // enqueue returns at once; Retrofit on Android delivers one of these callbacks on the main
        // thread, which allows the dialog and toast calls inside.
        result.enqueue(new Callback<OTPSentResponse>() {
            @Override
            public void onResponse(Call<OTPSentResponse> call, Response<OTPSentResponse> response) {

                // The progress dialog is closed first in both callbacks, so it never stays open
                // after the request ends.
                if (pDialog != null && pDialog.isShowing()) {

                    pDialog.dismiss();
                }

                if (response != null && response.body() != null) {

                    OTPSentResponse otpSentResponse = response.body();
                    if (otpSentResponse != null && otpSentResponse.getResponseCode() != null) {

                        // Success is the string "0"; a code such as "1" goes to the dialog branch.
                        if (otpSentResponse.getResponseCode().equals("0")) {
                            // successful

                            EventBus.getDefault().post(new MoneyHistoryReiniateClick(remitterCode, beneficiaryCode, remittanceType,
                                    amount, ackNo, tranRefNo));

                        } else {

                            ApplicationConstant.DisplayMessageDialog(activity, otpSentResponse.getStatus(),
                                    otpSentResponse.getResponseMessage());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<OTPSentResponse> call, Throwable t) {

                if (pDialog != null && pDialog.isShowing()) {

                    pDialog.dismiss();
                }
                // Runs when no usable response arrives, for example on a network error.
                Toast.makeText(mContext, "Refund request failed. Please try again.", Toast.LENGTH_SHORT).show();

            }
        });

    }


    /**
     * Requests the transaction's status with the stored credentials, the acknowledgement number
     * and the reference number, and shows the server's message as a short toast.
     */
    private void checkstatus(String sessinid, String ackno, String tranRefNo) {

        ApplicationConstant.hideKeypad(activity);
        final ProgressDialog pDialog = CustomProgressDialog.ctor(activity);
        pDialog.show();


        serviceCallApiRBL = ApiServiceGenerator.createService(ServiceCallApiRBL.class);
        Call<HistoryCheckStatusResponse> result = serviceCallApiRBL.checkStatus(PrefUtils.getFromPrefs(mContext, "userName", ""),
                PrefUtils.getFromPrefs(mContext, "password", ""), PrefUtils.getFromPrefs(mContext, "sessionID", ""), ackno, tranRefNo);
        result.enqueue(new Callback<HistoryCheckStatusResponse>() {
            @Override
            public void onResponse(Call<HistoryCheckStatusResponse> call, Response<HistoryCheckStatusResponse> response) {

                if (pDialog != null && pDialog.isShowing()) {

                    pDialog.dismiss();
                }

                // Retrofit gives a null body for non-2xx responses; in that case only the progress
                // dialog is closed.
                HistoryCheckStatusResponse historyCheckStatus = response.body();

                if (historyCheckStatus != null) {

                    Toast.makeText(mContext, historyCheckStatus.getResponseMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<HistoryCheckStatusResponse> call, Throwable t) {

                if (pDialog != null && pDialog.isShowing()) {

                    pDialog.dismiss();
                }
                Toast.makeText(mContext, "Unable to check the status. Please try again.", Toast.LENGTH_SHORT).show();

            }
        });

    }

    @Override
    public int getItemCount() {
        // One row for each record in the list.
        return transDetails.size();
    }


    /**
     * View holder class
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * mTxtReIniate is the refund button and mTxtCheckStatus the status button; both get click
         * listeners in onBindViewHolder.
         */
        private TextView mTxtOrderDetails,
                mTxtStatus,
                mTxtDate,
                mTxtAmount,
                mTxtRaiseComplain,
                mTxtAcNo,
                mTxtImpsRefNo,
                mTxtReIniate,
                mTxtResponseMessage,
                mTxtCheckStatus;

        public ViewHolder(View itemView) {
            super(itemView);

            mTxtOrderDetails = (TextView) itemView.findViewById(R.id.txtOrderDetails);
            mTxtStatus = (TextView) itemView.findViewById(R.id.txtStatus);

            mTxtDate = (TextView) itemView.findViewById(R.id.txtDate);
            mTxtAmount = (TextView) itemView.findViewById(R.id.txtAmount);
            mTxtRaiseComplain = (TextView) itemView.findViewById(R.id.txtRaiseComplain);
            mTxtAcNo = (TextView) itemView.findViewById(R.id.txtAcNo);
            mTxtImpsRefNo = (TextView) itemView.findViewById(R.id.txtImpsRefNo);
            mTxtReIniate = (TextView) itemView.findViewById(R.id.txtReIniate);
            mTxtResponseMessage = (TextView) itemView.findViewById(R.id.txtResponseMessage);
            mTxtCheckStatus = (TextView) itemView.findViewById(R.id.txtcheckStatus);
            // The status button is made visible once, when the holder is created, and no bind
            // hides it.
            mTxtCheckStatus.setVisibility(View.VISIBLE);


        }
    }

}
