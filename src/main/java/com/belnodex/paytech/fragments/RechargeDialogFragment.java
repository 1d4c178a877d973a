/*
 * The dialog text comes from summary plus an amount line, and Confirm runs send. send builds the
 * call through request and routes the outcome through onResult; subclasses override those three
 * hooks and keep the rest. The call starts only after Confirm and runs asynchronously behind a
 * spinner the user cannot cancel. Each outcome, including a missing body or a network error, ends
 * in one onResult call carrying a status string.
 */
package com.belnodex.paytech.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.belnodex.paytech.R;
import com.belnodex.paytech.helper.CustomProgressDialog;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.pojo.BaseResponse;
import com.belnodex.paytech.utils.ApiServiceGenerator;
import com.belnodex.paytech.utils.ServiceCallApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Confirms a prepaid, DTH or postpaid recharge (arguments amount, mobile, opcode, circle, operator), sends it
 * once the user confirms, and hands the server's Status and Message to the host activity, which implements
 * {@link OnCompleteListener}.
 */
public class RechargeDialogFragment extends DialogFragment {

    /**
     * Both methods sit on one interface, so a single host can serve this dialog and the postpaid
     * one. The base calls onComplete, and the postpaid subclass calls PostonComplete.
     */
    public interface OnCompleteListener {
        void onComplete(String status, String message);

        void PostonComplete(String status, String message);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments must hold "amount" and whatever summary reads. Cancel only dismisses, with
        // no request sent.
        return new AlertDialog.Builder(getActivity())
                .setTitle("Confirm")
                .setMessage(summary(getArguments()) + "\nAmount : " + getString(R.string.Rs) + " " + getArguments().getString("amount"))
                .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The activity taken at the tap is passed on and held by the callback, so
                        // the result is handed to that same activity object.
                        send(getActivity());
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();
    }

    /**
     * Adds the Circle line only when circle is non-empty. For example, circle null or "" leaves
     * just the Operator and Number lines.
     */
    protected String summary(Bundle args) {
        String circle = args.getString("circle");
        return "Operator : " + args.getString("operator") + (TextUtils.isEmpty(circle) ? "" : "\nCircle : " + circle)
                + "\nNumber : " + args.getString("mobile");
    }

    protected Call<BaseResponse> request(ServiceCallApi service, String userName, String password, Bundle args) {
        return service.doRecharge(userName, password, args.getString("mobile"), args.getString("amount"),
                args.getString("opcode"), args.getString("circle"));
    }

    protected void onResult(Activity activity, String status, String message) {
        ((OnCompleteListener) activity).onComplete(status, message);
    }

    private void send(final Activity activity) {
        final ProgressDialog progressDialog = CustomProgressDialog.ctor(activity);
        progressDialog.show();
        ServiceCallApi service = ApiServiceGenerator.createService(ServiceCallApi.class);
        // Credentials come from the saved preferences, and a missing one is sent as an empty
        // string.
        Call<BaseResponse> result = request(service, PrefUtils.getFromPrefs(activity, "userName", ""),
                PrefUtils.getFromPrefs(activity, "password", ""), getArguments());
        result.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                progressDialog.dismiss();
                // Retrofit gives a null body for a non-2xx reply. The HTTP reason phrase from
                // response.message() is then reported with "Failure".
                BaseResponse body = response.body();
                if (body != null) {
                    onResult(activity, body.getStatus(), body.getMessage());
                } else {
                    onResult(activity, "Failure", response.message());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                progressDialog.dismiss();
                // Network and conversion errors report the throwable's message, which may be null.
                onResult(activity, "Failure", t.getMessage());
            }
        });
    }
}
