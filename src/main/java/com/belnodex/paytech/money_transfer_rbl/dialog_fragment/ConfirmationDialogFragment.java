/*
 * Shows a yes/no question, built from the arguments, in the shared confirm layout and reports a
 * Yes to the hosting activity. The activity is bound as the listener on attach, and the arguments
 * are read when the view is built. Each click dismisses the dialog before any callback runs.
 */
package com.belnodex.paytech.money_transfer_rbl.dialog_fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belnodex.paytech.R;
import com.belnodex.paytech.money_transfer_rbl.pojo.beneficiary_list.BeneficiaryDetail;

/**
 * Asks the user to confirm a validation ("VALIDATERBL") or a deletion ("DELETERBL") of the beneficiary in the
 * arguments ("type", "beneficiaryData"); "Yes" hands both to the host's OnCompleteListener.
 */
public class ConfirmationDialogFragment extends DialogFragment implements View.OnClickListener {

    private OnCompleteListener mListener;
    private BeneficiaryDetail beneficiary;
    private String type;

    public interface OnCompleteListener {
        void onComplete(String type, BeneficiaryDetail beneficiary);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the listener fails here at attach time, not later on
            // a Yes click.
            mListener = (OnCompleteListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnCompleteListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_confirm, container, false);
        // The arguments must be set and must hold "type"; otherwise this line or the equals below
        // throws.
        type = getArguments().getString("type");
        beneficiary = (BeneficiaryDetail) getArguments().getSerializable("beneficiaryData");
        TextView message = rootView.findViewById(R.id.MoneyTrnsfernews);
        message.setSingleLine(false);
        // Only "DELETERBL" picks the delete wording, and any other type reads as a validation. For
        // example, "DELETERBL" with name X and account 123 gives "Delete beneficiary X (123)?".
        message.setText((type.equals("DELETERBL") ? "Delete beneficiary " : "Validate the account of ")
                + beneficiary.getName() + " (" + beneficiary.getBankAccountNumber() + ")?");
        EditText pin = rootView.findViewById(R.id.otpET);
        // The layout also serves OTP entry, so the field is hidden and the two OTP buttons are
        // relabelled to stand for Yes and No.
        pin.setVisibility(View.GONE);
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
        // Either button dismisses first; only the Yes id forwards type and beneficiary, and No
        // just closes.
        dismiss();
        if (v.getId() == R.id.verifyOtpBtn) {
            mListener.onComplete(type, beneficiary);
        }
    }
}
