/*
 * Builds its text, PIN field and buttons from the arguments in onCreateView, so "type" and
 * "beneficiaryData" must be set before it is shown. The host activity must implement
 * DMR2OnCompleteListener, which onAttach checks. onClick then closes the dialog, asks for a PIN,
 * or closes and reports.
 */
package com.belnodex.paytech.dmrBankIt.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belnodex.paytech.R;
import com.belnodex.paytech.dmrBankIt.pojo.allrecepeint.BankItRecipientListItem;

/**
 * Asks the user to confirm a validation ("VALIDATERBL") or a deletion ("DELETERBL") of the recipient in the
 * arguments ("type", "beneficiaryData"). A deletion also takes the agent's PIN. "Yes" hands type, recipient and
 * PIN ("" for a validation) to the host's DMR2OnCompleteListener.
 */
public class BankItConfirmationDialogFragment extends DialogFragment implements View.OnClickListener {

    private DMR2OnCompleteListener mListener;
    private BankItRecipientListItem beneficiary;
    private String type;
    private EditText mPin;

    public interface DMR2OnCompleteListener {
        void onComplete(String type, BankItRecipientListItem beneficiary, String pin);
    }

    /**
     * Casts the host once, at attach. A host without the interface fails here, naming itself,
     * instead of at the first Yes.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (DMR2OnCompleteListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement DMR2OnCompleteListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_confirm, container, false);
        // Read on every view creation, so type and recipient follow the arguments, which Android
        // keeps with the fragment when it is recreated.
        type = getArguments().getString("type");
        beneficiary = (BankItRecipientListItem) getArguments().getSerializable("beneficiaryData");
        TextView message = rootView.findViewById(R.id.MoneyTrnsfernews);
        message.setSingleLine(false);
        // Any type but "DELETERBL" is worded as a validation. For example, recipient X with udf1 Y
        // gives "Validate the account of X (Y)?".
        message.setText((type.equals("DELETERBL") ? "Delete beneficiary " : "Validate the account of ")
                + beneficiary.getRecipientName() + " (" + beneficiary.getUdf1() + ")?");
        mPin = rootView.findViewById(R.id.otpET);
        mPin.setHint("PIN");
        // Hidden for a validation, so onClick then reads the untouched empty field and reports ""
        // as the PIN.
        mPin.setVisibility(type.equals("DELETERBL") ? View.VISIBLE : View.GONE);
        // Reuses the OTP dialog layout: verifyOtpBtn acts as Yes and resendOtpBtn as No,
        // relabelled below.
        Button yes = rootView.findViewById(R.id.verifyOtpBtn);
        Button no = rootView.findViewById(R.id.resendOtpBtn);
        yes.setText("Yes");
        no.setText("No");
        yes.setOnClickListener(this);
        no.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Only two buttons carry this listener, so any view but Yes is No and just closes.
        if (v.getId() != R.id.verifyOtpBtn) {
            dismiss();
        } else if (type.equals("DELETERBL") && TextUtils.isEmpty(mPin.getText().toString().trim())) {
            mPin.setError("Enter PIN");
        } else {
            // Closes before calling back, passing the trimmed PIN text.
            dismiss();
            mListener.onComplete(type, beneficiary, mPin.getText().toString().trim());
        }
    }
}
