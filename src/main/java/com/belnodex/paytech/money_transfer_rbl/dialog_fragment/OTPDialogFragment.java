/*
 * Shows a dialog where the user types an OTP for the beneficiary whose code is passed in the
 * "benCode" argument, then either verifies it or asks for a new one. Both requests send the stored
 * user name, password, session ID and mobile, plus a random number from
 * RandomJenerator.nextIntInRange(10000, 99999), and run asynchronously behind a progress dialog.
 * The host activity must implement OnOTPSUCCESSListener, which onAttach enforces. After a
 * verification with response code "0" the dialog closes and the listener receives "Success" with
 * the server's message. bindViews sets mContext and the views in onCreateView, before any click
 * can reach them.
 */
package com.belnodex.paytech.money_transfer_rbl.dialog_fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belnodex.paytech.R;
import com.belnodex.paytech.helper.CustomProgressDialog;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.money_transfer_rbl.pojo.otp_sent.OTPSentResponse;
import com.belnodex.paytech.money_transfer_rbl.utils.RandomJenerator;
import com.belnodex.paytech.money_transfer_rbl.utils.ServiceCallApiRBL;
import com.belnodex.paytech.utils.ApiServiceGenerator;
import com.belnodex.paytech.utils.ApplicationConstant;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A dialog is shown for otp
 */
public class OTPDialogFragment extends DialogFragment implements View.OnClickListener {


    private EditText mOtpET;
    private TextView mResendOtpBtn;
    private Button mVerifyOtpBtn;
    /**
     * Set in onAttach from the host activity; it is called only after a successful verification.
     */
    private OnOTPSUCCESSListener mListener;
    /**
     * Receives a title and the server's response message.
     */
    public interface OnOTPSUCCESSListener {
        void OnOTPSUCCESSListener(String title ,String response);
    }
    /**
     * Taken from getContext in bindViews and used for preference reads and toasts.
     */
    Context mContext;

    PrefUtils prefs;
    ServiceCallApiRBL serviceCallApiRBL;

    @Override
    public void onClick(View v) {
        // Both views registered in bindViews route here, matched by id.
        switch (v.getId()) {
            case R.id.resendOtpBtn:
                resendOTP();
                break;

            case R.id.verifyOtpBtn:
                ApplicationConstant.hideKeypad(getActivity());
                // The input is trimmed, so an entry made only of spaces counts as empty and sets
                // an inline error without sending a request.
                if (TextUtils.isEmpty(mOtpET.getText().toString().trim())) {
                    mOtpET.setError("Enter OTP");
                } else {
                    deleteBeneficiary(mOtpET.getText().toString().trim());
                }

                break;
        }
    }

    /**
     * Sends the entered OTP to the verifyBeneficiary endpoint together with the stored
     * credentials, mobile and beneficiary code.
     */
    private void deleteBeneficiary(String otp) {

        final ProgressDialog pDialog = CustomProgressDialog.ctor(getActivity());
        pDialog.show();


        serviceCallApiRBL = ApiServiceGenerator.createService(ServiceCallApiRBL.class);
        // The fragment must be created with an arguments Bundle, because the beneficiary code is
        // read from its "benCode" key.
        Call<OTPSentResponse> result = serviceCallApiRBL.verifyBeneficiary(PrefUtils.getFromPrefs(mContext, "userName", ""),
                PrefUtils.getFromPrefs(mContext, "password", ""), PrefUtils.getFromPrefs(mContext, "sessionID", ""),
                RandomJenerator.nextIntInRange(10000, 99999), getArguments().getString("benCode"),
                PrefUtils.getFromPrefs(mContext, "mobile", ""), otp);

        result.enqueue(new Callback<OTPSentResponse>() {
            @Override
            public void onResponse(Call<OTPSentResponse> call, Response<OTPSentResponse> response) {

                if (pDialog != null && pDialog.isShowing()) {

                    pDialog.dismiss();
                }

                if (response != null && response.body() != null) {

                    OTPSentResponse addBeneficiaryResponse = response.body();
                    if (addBeneficiaryResponse != null && addBeneficiaryResponse.getResponseCode() != null) {

                        // On "0" the dialog is dismissed before the listener is called. Any other
                        // code shows a message dialog and leaves the OTP dialog open for another
                        // try.
                        if (addBeneficiaryResponse.getResponseCode().equals("0")) {
                            // successful

                            getDialog().dismiss();

                            mListener.OnOTPSUCCESSListener("Success", addBeneficiaryResponse.getResponseMessage());

                        } else {

                            ApplicationConstant.DisplayMessageDialog(getActivity(), addBeneficiaryResponse.getStatus(),
                                    addBeneficiaryResponse.getResponseMessage());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<OTPSentResponse> call, Throwable t) {

                if (pDialog != null && pDialog.isShowing()) {

                    pDialog.dismiss();
                }

                // Shown when no usable response arrives, for example on a network error.
                ApplicationConstant.displayToastMessage(
                        mContext, "Unable to verify OTP. Please try again.");
            }
        });
    }


    /**
     * Asks the server to send a new OTP for the same beneficiary and mobile. Whatever the response
     * code, the server's message is shown as a toast.
     */
    private void resendOTP() {

        ApplicationConstant.hideKeypad(getActivity());
        final ProgressDialog pDialog = CustomProgressDialog.ctor(getActivity());
        pDialog.show();


        serviceCallApiRBL = ApiServiceGenerator.createService(ServiceCallApiRBL.class);
        Call<OTPSentResponse> result = serviceCallApiRBL.resendOTP(PrefUtils.getFromPrefs(mContext, "userName", ""),
                PrefUtils.getFromPrefs(mContext, "password", ""), PrefUtils.getFromPrefs(mContext, "sessionID", ""),
                RandomJenerator.nextIntInRange(10000, 99999), getArguments().getString("benCode"),
                PrefUtils.getFromPrefs(mContext, "mobile", ""));

        result.enqueue(new Callback<OTPSentResponse>() {
            @Override
            public void onResponse(Call<OTPSentResponse> call, Response<OTPSentResponse> response) {

                if (pDialog != null && pDialog.isShowing()) {

                    pDialog.dismiss();
                }

                if (response != null && response.body() != null) {

                    OTPSentResponse addBeneficiaryResponse = response.body();
                    if (addBeneficiaryResponse != null && addBeneficiaryResponse.getResponseCode() != null) {

                        ApplicationConstant.displayToastMessage(
                                getActivity(), addBeneficiaryResponse.getResponseMessage());
                    }
                }
            }

            // A failed resend only closes the progress dialog and shows no message.
            @Override
            public void onFailure(Call<OTPSentResponse> call, Throwable t) {

                if (pDialog != null && pDialog.isShowing()) {

                    pDialog.dismiss();
                }

            }
        });
    }


    /**
     * The cast fails early if the host activity does not implement the listener. The exception is
     * rethrown with the activity's description so the crash names the host.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnOTPSUCCESSListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnCompleteListener");
        }
    }

    /**
     * A new LayoutParams with centre gravity replaces the window's attributes.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);

        return dialog;
    }

    /**
     * Width and height are set here because the dialog's window exists by onStart. getDialog
     * returns null when the fragment is not shown as a dialog, which the null check covers.
     */
    @Override
    public void onStart() {
        super.onStart();
        // safety check
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.otp_dialog, container, false);

        setStyle(DialogFragment.STYLE_NORMAL, 0);
        bindViews(rootView);

        return rootView;
    }

    /**
     * Must run before any click: it sets mContext, which both requests read, and registers this
     * fragment as the click listener of both buttons.
     */
    private void bindViews(View view) {
        mContext = getContext();
        mOtpET = (EditText) view.findViewById(R.id.otpET);
        mResendOtpBtn = (TextView) view.findViewById(R.id.resendOtpBtn);
        mVerifyOtpBtn = (Button) view.findViewById(R.id.verifyOtpBtn);

        mResendOtpBtn.setOnClickListener(this);
        mVerifyOtpBtn.setOnClickListener(this);
    }
}
