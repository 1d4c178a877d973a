/*
 * Shows the user's saved bank accounts in a RecyclerView and lets the user make one the default or
 * delete one through Retrofit calls. Each click handler reads the stored user name and password
 * from PrefUtils and queues a request. After a response, the adapter asks the host to reload
 * through the RefreshAccountList listener that refreshListListener sets. Deleting takes two steps
 * when the server asks for an OTP: getAccDelete shows an OTP dialog, and its send button calls
 * confirmRemoveAcc with the typed code and the server's OTP reference. The context is cast to
 * Activity for dialogs, so the adapter has to be built with an Activity.
 */
package com.belnodex.paytech.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.belnodex.paytech.R;
import com.belnodex.paytech.helper.CustomProgressDialog;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.pojo.AccConfirmDeleteResponse;
import com.belnodex.paytech.pojo.AccDefaultResponse;
import com.belnodex.paytech.pojo.AccDeleteResponse;
import com.belnodex.paytech.pojo.AccountListResposne;
import com.belnodex.paytech.utils.ApiServiceGenerator;
import com.belnodex.paytech.utils.ApplicationConstant;
import com.belnodex.paytech.utils.ServiceCallApi;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountListAdapter extends RecyclerView.Adapter<AccountListAdapter.MyViewHolder>
{
    /**
     * The adapter keeps the caller's list reference, so binding and getItemCount reflect whatever
     * the caller puts in that list.
     */
    private List<AccountListResposne> listTxns;
    /**
     * Holds the label last read back from preferences in onBindViewHolder; it is used only to set
     * the TextSet text.
     */
    private String AccDefault = "";
    private Context context;
    /**
     * Set only through refreshListListener. Every response path that refreshes the list calls
     * refreshList() on it, so it must be set before any set-default or delete response arrives.
     */
    private RefreshAccountList refreshAccountList;

    public AccountListAdapter(Context context, List<AccountListResposne> txns)
    {
        this.listTxns = txns;
        this.context = context;
    }

    /**
     * Caches the views of one layout_accounts row by id, so binding does not repeat the lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView TextName, TextBAnkName, TextAccType, TextAccNo, TextSet,TextIFSC;
        ImageView ImageDelete;

        public MyViewHolder(View view) {
            super(view);
            TextName = (TextView) view.findViewById(R.id.TextName);
            TextBAnkName = (TextView) view.findViewById(R.id.TextBAnkName);
            TextAccType = (TextView) view.findViewById(R.id.TextAccType);
            TextAccNo = (TextView) view.findViewById(R.id.TextAccNo);
            TextSet = (TextView) view.findViewById(R.id.TextSet);
            TextIFSC = (TextView) view.findViewById(R.id.TextIFSC);
            ImageDelete = (ImageView) view.findViewById(R.id.ImageDelete);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.layout_accounts, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Final so the anonymous click listeners below can capture this row's account.
        final AccountListResposne c = listTxns.get(position);
        holder.TextName.setText(c.getAccountHolderName());
        holder.TextBAnkName.setText(c.getBankName());
        holder.TextAccType.setText(c.getAccountType());
        holder.TextAccNo.setText(c.getAccountNo());
        holder.TextIFSC.setText(c.getIfsc());

        holder.ImageDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Only the account id is passed; getAccDelete handles the server call and any OTP
                // step.
                getAccDelete(c.getId());
            }
        });

        // The label depends on isDefault: a row whose flag is true shows "Default Account", and
        // every other row shows "Set Default". The label goes through the "defaultAcc" preference
        // key and is read back below, so after a pass the key holds the label of the last row
        // bound.
        if (c.getIsDefault())
        {
            PrefUtils.saveToPrefs(context, "defaultAcc", "Default Account");
        }
        else
        {
            PrefUtils.saveToPrefs(context, "defaultAcc", "Set Default");
        }

        // The "" fallback applies only if the key is missing, and it was just written above.
        AccDefault = PrefUtils.getFromPrefs(context, "defaultAcc", "");
        holder.TextSet.setText(AccDefault);

        // Tapping the label asks the server to make this row's account the default. The request is
        // sent even when the row already shows "Default Account".
        holder.TextSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The spinner is shown before the request is queued and is dismissed first in both
                // callbacks.
                final ProgressDialog progressDialog = CustomProgressDialog.ctor(context);
                progressDialog.show();

                String username = PrefUtils.getFromPrefs(context, "userName", "");
                String password = PrefUtils.getFromPrefs(context, "password", "");

                ServiceCallApi apiservice = ApiServiceGenerator.createService(ServiceCallApi.class);

                Call<AccDefaultResponse> result = apiservice.setDefaultAcc(username, password, c.getId());

                result.enqueue(new Callback<AccDefaultResponse>() {
                    @Override
                    public void onResponse(Call<AccDefaultResponse> call, Response<AccDefaultResponse> response)
                    {

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        // Any status other than exactly "Error" counts as success. In that case
                        // the host reloads the list, then the server message is shown. On "Error"
                        // only the message is shown.
                        if (!response.body().getStatus().equals("Error")) {
                            refreshAccountList.refreshList();
                            ApplicationConstant.DisplayMessageDialog((Activity) context, "Response", response.body().getMessage());
                        } else {
                            ApplicationConstant.DisplayMessageDialog((Activity) context, "Response", response.body().getMessage());
                        }

                    }

                    @Override
                    public void onFailure(Call<AccDefaultResponse> call, Throwable t) {

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        // Reached on network or conversion failure; the throwable's message is
                        // shown as the dialog text.
                        ApplicationConstant.DisplayMessageDialog((Activity) context, "Response", t.getMessage());

                    }
                });

            }
        });
    }

    /**
     * First delete step. The response decides what follows: if getIsOTP() is true, an OTP dialog
     * is shown and deletion waits for confirmRemoveAcc; otherwise the server has already finished
     * and the list is reloaded.
     */
    private void getAccDelete(final String id)
    {
        final ProgressDialog progressDialog = CustomProgressDialog.ctor(context);
        progressDialog.show();

        String username = PrefUtils.getFromPrefs(context, "userName", "");
        String password = PrefUtils.getFromPrefs(context, "password", "");
        ServiceCallApi apiservice = ApiServiceGenerator.createService(ServiceCallApi.class);

        Call<AccDeleteResponse> result = apiservice.getAccDelete(username, password, id);

        result.enqueue(new Callback<AccDeleteResponse>() {
            @Override
            public void onResponse(Call<AccDeleteResponse> call, final Response<AccDeleteResponse> response) {

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (!response.body().getStatus().equals("Error"))
                {
                    // The OTP form is inflated from layout_otp_beneficiary into an AlertDialog
                    // built in code.
                    if (response.body().getIsOTP())
                    {
                        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_otp_beneficiary, null);
                        final EditText edit_otp_number = (EditText) view.findViewById(R.id.edit_otp_number);
                        TextView view1 = (TextView) view.findViewById(R.id.text_resend);
                        edit_otp_number.setHint("Enter Otp");
                        Button btn_send_otp = (Button) view.findViewById(R.id.btn_send_otp);
                        ImageView image_delete = (ImageView) view.findViewById(R.id.image_cancel);

                        // The dialog cannot be cancelled by back or an outside touch, so only the
                        // cancel icon or a successful confirm closes it. It is final so
                        // confirmRemoveAcc can dismiss it.
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                        final AlertDialog alertDialog = dialogBuilder.create();
                        alertDialog.setView(view);
                        alertDialog.show();
                        alertDialog.setCancelable(false);
                        alertDialog.setCanceledOnTouchOutside(false);

                        image_delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Closing from the icon makes no server call, so the account stays
                                // in place.
                                alertDialog.dismiss();

                            }
                        });

                        btn_send_otp.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // The OTP text is read at tap time, and the OTP reference comes
                                // from the first response captured here. Each tap sends a new
                                // confirm request while the dialog stays open.
                                confirmRemoveAcc(alertDialog, id, edit_otp_number.getText().toString(), response.body().getOTPRef());

                            }
                        });
                    }
                    else
                    {
                        // No OTP was needed, so the delete is complete: reload the list and show
                        // the server's message.
                        refreshAccountList.refreshList();
                        ApplicationConstant.DisplayMessageDialog((Activity) context, "Response", response.body().getMessage());
                    }

                }
                else
                {
                    // On "Error" the message is shown and the list is still reloaded.
                    ApplicationConstant.DisplayMessageDialog((Activity) context, "Response", response.body().getMessage());
                    refreshAccountList.refreshList();
                }

            }

            @Override
            public void onFailure(Call<AccDeleteResponse> call, Throwable t) {

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                ApplicationConstant.displayMessageDialog(context, "Response", t.getMessage());

            }
        });
    }

    /**
     * Second delete step: sends the account id, the typed OTP and the server's otpRef together
     * with the stored credentials.
     */
    private void confirmRemoveAcc(final AlertDialog alertDialog, String id, String otp, String otpRef)
    {
        final ProgressDialog progressDialog = CustomProgressDialog.ctor(context);
        progressDialog.show();

        String username = PrefUtils.getFromPrefs(context, "userName", "");
        String password = PrefUtils.getFromPrefs(context, "password", "");
        ServiceCallApi apiservice = ApiServiceGenerator.createService(ServiceCallApi.class);

        Call<AccConfirmDeleteResponse> result = apiservice.getAccConfirmDelete(username, password, id, otp, otpRef);

        result.enqueue(new Callback<AccConfirmDeleteResponse>() {
            @Override
            public void onResponse(Call<AccConfirmDeleteResponse> call, Response<AccConfirmDeleteResponse> response)
            {

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // On success the OTP dialog is closed, the message shown and the list reloaded. On
                // "Error" the dialog stays open so the user can type the code again.
                if (!response.body().getStatus().equals("Error")) {

                    alertDialog.dismiss();
                    ApplicationConstant.DisplayMessageDialog((Activity) context, "Response", response.body().getMessage());
                    refreshAccountList.refreshList();
                } else {
                    ApplicationConstant.DisplayMessageDialog((Activity) context, "Response", response.body().getMessage());
                }

            }

            @Override
            public void onFailure(Call<AccConfirmDeleteResponse> call, Throwable t) {

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                ApplicationConstant.DisplayMessageDialog((Activity) context, "Response", t.getMessage());

            }
        });

    }

    /**
     * Registers the host's reload callback and redraws every row.
     */
    public void refreshListListener(RefreshAccountList refreshOut)
    {
        this.refreshAccountList = refreshOut;
        notifyDataSetChanged();
    }

    public interface RefreshAccountList
    {
        void refreshList();
    }

    @Override
    public int getItemCount()
    {
        return listTxns.size();
    }
}
