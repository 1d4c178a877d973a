/*
 * Shows a centered OTP entry dialog that confirms refunding a money transfer. The fragment
 * arguments carry the remitter code, beneficiary code, remittance type, amount in rupees,
 * acknowledgement number and transaction reference number. Resend calls the refund endpoint with
 * these values and the amount string unchanged, which issues a new OTP. Verify sends the same
 * values with the amount converted to paise plus the typed OTP. A response code of "0" closes the
 * dialog and reports success to the hosting activity through the nested listener.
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
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.belnodex.paytech.R;
import com.belnodex.paytech.helper.CustomProgressDialog;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.money_transfer_rbl.pojo.otp_sent.OTPSentResponse;
import com.belnodex.paytech.money_transfer_rbl.utils.ServiceCallApiRBL;
import com.belnodex.paytech.utils.ApiServiceGenerator;
import com.belnodex.paytech.utils.ApplicationConstant;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OTPRefundDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Captured in bindViews and used for preference reads and toasts; it stays null until
     * onCreateView has run.
     */
    Context mContext;
    ServiceCallApiRBL serviceCallApiRBL;

    private EditText mOtpET;
    private Button mVerifyOtpBtn;
    private TextView mResendOtpBtn;

    /**
     * Host activity set in onAttach; receives only the successful refund result.
     */
    private OnOTPSUCCESSListener mListener;
    PrefUtils prefs;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.resendOtpBtn:
                resendOTP();
                break;
            case R.id.verifyOtpBtn:
                ApplicationConstant.hideKeypad(getActivity());
                // Trimmed input that is empty or only spaces gets an inline error and no request.
                if (TextUtils.isEmpty(mOtpET.getText().toString().trim())) {
                    mOtpET.setError("Enter OTP");
                } else {
                    refundTransaction(mOtpET.getText().toString().trim());
                }
                break;
        }
    }

    /**
     * Confirms the refund with the OTP; progress is shown before the amount is parsed, so a parse
     * exception leaves it on screen.
     */
    private void refundTransaction(String otp) {
        final ProgressDialog pDialog = CustomProgressDialog.ctor(getActivity());
        pDialog.show();
        // Double.valueOf throws NumberFormatException for a non-numeric amount and
        // NullPointerException when the "amount" argument is absent.
        double rs = Double.valueOf(getArguments().getString("amount"));
        // The verify call expects the amount in paise
        double paise = rs * 100;
        serviceCallApiRBL = ApiServiceGenerator.createService(ServiceCallApiRBL.class);
        Call<OTPSentResponse> result = serviceCallApiRBL.verifyRefundTransaction(
                PrefUtils.getFromPrefs(mContext, "userName", ""),
                PrefUtils.getFromPrefs(mContext, "password", ""),
                PrefUtils.getFromPrefs(mContext, "sessionID", ""),
                getArguments().getString("remitterCode"),
                getArguments().getString("beneficiaryCode"),
                getArguments().getString("remittanceType"),
                Math.round(paise),
                getArguments().getString("ackNo"),
                getArguments().getString("tranRefNo"),
                otp);
        result.enqueue(new Callback<OTPSentResponse>() {
            @Override
            public void onResponse(Call<OTPSentResponse> call, Response<OTPSentResponse> response) {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                if (response != null && response.body() != null) {
                    OTPSentResponse addBeneficiaryResponse = response.body();
                    if (addBeneficiaryResponse != null && addBeneficiaryResponse.getResponseCode() != null) {
                        // Only "0" is success; other codes show the server status and message and
                        // keep the dialog open for another attempt.
                        if (addBeneficiaryResponse.getResponseCode().equals("0")) {
                            // Closing happens before the callback, so the host sees the dialog
                            // already gone.
                            getDialog().dismiss();
                            mListener.OnOTPSUCCESSListener("Success", addBeneficiaryResponse.getResponseMessage());
                        } else {
                            ApplicationConstant.DisplayMessageDialog(getActivity(), addBeneficiaryResponse.getStatus(), addBeneficiaryResponse.getResponseMessage());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<OTPSentResponse> call, Throwable t) {
                // A network failure closes progress and shows a short message. The OTP can be
                // submitted again.
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                Toast.makeText(mContext, "Refund could not be confirmed. Please try again.", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Asks the server for a new refund OTP by calling the refund request again; unlike the verify
     * step, the amount goes as the raw rupee string, not paise.
     */
    private void resendOTP() {
        final ProgressDialog pDialog = CustomProgressDialog.ctor(getActivity());
        pDialog.show();
        serviceCallApiRBL = ApiServiceGenerator.createService(ServiceCallApiRBL.class);
        // Arguments follow the order user name, password, session ID, remitter code, beneficiary
        // code, remittance type, amount, ack number, transaction reference.
        Call<OTPSentResponse> result = serviceCallApiRBL.refundTransaction(
                PrefUtils.getFromPrefs(mContext, "userName", ""),
                PrefUtils.getFromPrefs(mContext, "password", ""),
                PrefUtils.getFromPrefs(mContext, "sessionID", ""),
                getArguments().getString("remitterCode"),
                getArguments().getString("beneficiaryCode"),
                getArguments().getString("remittanceType"),
                getArguments().getString("amount"),
                getArguments().getString("ackNo"),
                getArguments().getString("tranRefNo"));
        result.enqueue(new Callback<OTPSentResponse>() {
            @Override
            public void onResponse(Call<OTPSentResponse> call, Response<OTPSentResponse> response) {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                // Any response with a non-null code shows its message as a short toast, whether or
                // not the code means success.
                if (response != null && response.body() != null) {
                    OTPSentResponse otpSentResponse = response.body();
                    if (otpSentResponse != null && otpSentResponse.getResponseCode() != null) {
                        Toast.makeText(mContext, otpSentResponse.getResponseMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // A failed resend only closes the progress dialog, with no toast.
            @Override
            public void onFailure(Call<OTPSentResponse> call, Throwable t) {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
        });
    }

    /**
     * Throws when the host activity lacks the listener, so a missing implementation shows up at
     * attach time rather than on a successful refund.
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
     * Centers the dialog by replacing its window attributes with new params.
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
     * Width is set once the dialog exists: full screen width, height wrapping the OTP layout.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Reuses the same OTP layout and view IDs as the other OTP dialogs, which onClick relies
        // on.
        View rootView = inflater.inflate(R.layout.otp_dialog, container,
                false);

        setStyle(DialogFragment.STYLE_NORMAL, 0);

        bindViews(rootView);
        return rootView;
    }

    /**
     * Stores the context and attaches this fragment as the click listener for both the resend and
     * verify controls.
     */
    private void bindViews(View view) {
        this.mContext = getContext();
        mOtpET = view.findViewById(R.id.otpET);
        mResendOtpBtn = view.findViewById(R.id.resendOtpBtn);
        mVerifyOtpBtn = view.findViewById(R.id.verifyOtpBtn);

        mResendOtpBtn.setOnClickListener(this);
        mVerifyOtpBtn.setOnClickListener(this);
    }


    /**
     * The host activity implements this to learn of a confirmed refund; type is "Success" and
     * message is the server text.
     */
    public interface OnOTPSUCCESSListener {
        void OnOTPSUCCESSListener(String type, String message);
    }

}
