/*
 * Shows a beneficiary passed in through the launching Intent and sends a fund transfer for an
 * amount typed on a KeyboardView. onCreate binds the views and reads the BeneficiaryDetail, and
 * the Pay Now button checks that an amount was entered. transferAmount then builds the request
 * from saved login values, the amount, the chosen IMPS or NEFT type, and the beneficiary's code
 * and name. The Retrofit callback closes the progress dialog and shows the server's status and
 * message. The screen finishes only after a response code of "0" is acknowledged.
 */
package com.belnodex.paytech.money_transfer_rbl;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belnodex.paytech.R;
import com.belnodex.paytech.helper.CustomProgressDialog;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.money_transfer_rbl.pojo.beneficiary_list.BeneficiaryDetail;
import com.belnodex.paytech.money_transfer_rbl.pojo.otp_sent.OTPSentResponse;
import com.belnodex.paytech.money_transfer_rbl.utils.ServiceCallApiRBL;
import com.belnodex.paytech.utils.ApiServiceGenerator;
import com.belnodex.paytech.utils.ApplicationConstant;
import com.belnodex.paytech.utils.KeyboardView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FundTransferActivity extends AppCompatActivity implements View.OnClickListener {

    //toolbar
    private Toolbar mToolbar;

    private ImageView mImage_view;
    private TextView mTxtName;
    private TextView mTxtAcountNumber;
    private TextView mTxtIFSC;
    private KeyboardView mKeyboardView;
    private Spinner mSpinnerTransferType;
    private Button mButtonPayNow;

    /**
     * The spinner choices; the selected string is passed as-is as the type argument of
     * fundTransfer.
     */
    String[] transferType = {"IMPS","NEFT"};
    private Context mContext;
    ServiceCallApiRBL serviceCallApiRBL;
    PrefUtils prefs;
    /**
     * Set in bindViews from the Intent extra and read again in transferAmount for the beneficiary
     * code and name.
     */
    BeneficiaryDetail beneficiary;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fund_transfer_spaisa);
        bindViews();
    }

    private void bindViews() {
        mContext = FundTransferActivity.this;
        //toolbar
        mToolbar = (Toolbar)findViewById(R.id.toolbar);
        mToolbar.setVisibility(View.VISIBLE);
        mToolbar.setNavigationIcon(R.mipmap.ic_navigation_arrow_back);
        mToolbar.setTitle("Fund Transfer");
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mImage_view = (ImageView) findViewById(R.id.image_view);
        mTxtName = (TextView) findViewById(R.id.txtName);
        mTxtAcountNumber = (TextView) findViewById(R.id.txtAcountNumber);
        mTxtIFSC = (TextView) findViewById(R.id.txtIFSC);
        mKeyboardView = (KeyboardView) findViewById(R.id.keyboardView);
        mSpinnerTransferType = (Spinner) findViewById(R.id.spinnerTransferType);
        mButtonPayNow = (Button) findViewById(R.id.buttonPayNow);

        // The caller must put a BeneficiaryDetail under the "BeneficiaryList" key. If the extra is
        // absent, the cast gives null and the next line throws.
        beneficiary = (BeneficiaryDetail) getIntent().getSerializableExtra("BeneficiaryList");

        mTxtName.setText(beneficiary.getName());
        mTxtAcountNumber.setText(beneficiary.getBankAccountNumber());
        mTxtIFSC.setText(beneficiary.getBankIfscode());

        // The adapter wraps transferType, so the spinner starts on its first entry, "IMPS".
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, transferType);
        spinnerArrayAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerTransferType.setAdapter(spinnerArrayAdapter);

        mButtonPayNow.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonPayNow:
                // Only emptiness after trimming is checked. An input of "   " is rejected, but any
                // non-blank text is sent on as the amount.
                if (TextUtils.isEmpty(mKeyboardView.getInputText().toString().trim())) {
                    Toast.makeText(mContext,"Enter Amount",Toast.LENGTH_LONG).show();
                } else {
                    // Both values are trimmed before sending; the spinner value is one of the two
                    // transferType strings.
                    transferAmount(mKeyboardView.getInputText().toString().trim(),mSpinnerTransferType.getSelectedItem().toString().trim());
                }
                break;
        }
    }

    private void transferAmount(String mAmount,String mType) {
        // The keypad is hidden before the progress dialog is shown over the screen.
        ApplicationConstant.hideKeypad(this);
        final ProgressDialog pDialog = CustomProgressDialog.ctor(this);
        pDialog.show();
        // A new service instance is created for each request and stored in the field.
        serviceCallApiRBL = ApiServiceGenerator.createService(ServiceCallApiRBL.class);

        // Credentials, session and mobile come from preferences with "" as the fallback, so a
        // missing entry is sent as an empty string instead of failing here.
        Call<OTPSentResponse> result = serviceCallApiRBL.fundTransfer(PrefUtils.getFromPrefs(mContext, "userName", ""),
                PrefUtils.getFromPrefs(mContext, "password", ""),
                PrefUtils.getFromPrefs(mContext, "sessionID", ""),
                PrefUtils.getFromPrefs(mContext, "mobile", ""),
                mAmount,mType,beneficiary.getBeneficiaryCode(),
                beneficiary.getName()
        );

        //Execute the mRequest and enqueue the response.
        result.enqueue(new Callback<OTPSentResponse>() {


            @Override
            public void onResponse(Call<OTPSentResponse> call, Response<OTPSentResponse> response) {
                // The dialog is dismissed first in both callbacks, so it closes whether the
                // request succeeds or fails.
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }

                // Any response without a body or response code gets the "status unknown" warning.
                // The nested checks below then do nothing more, and the user stays on this screen.
                if (response == null || response.body() == null || response.body().getResponseCode() == null) {
                    Toast.makeText(mContext, "Transfer status unknown. Please check before retrying.", Toast.LENGTH_LONG).show();
                }
                if (response != null) {
                    if (response.body() != null) {
                        OTPSentResponse addBeneficiaryResponse = response.body();
                        if (addBeneficiaryResponse != null) {
                            if (addBeneficiaryResponse.getResponseCode() != null) {
                                // Only code "0" leads to the cancelable dialog whose Okay button
                                // closes this activity. Any other non-null code shows a message
                                // dialog and leaves the screen open.
                                if (addBeneficiaryResponse.getResponseCode().equals("0")) {

                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(FundTransferActivity.this);
                                    builder1.setMessage(addBeneficiaryResponse.getResponseMessage());
                                    builder1.setCancelable(true);

                                    // The dialog title is the server's status text and the body is
                                    // its message.
                                    builder1.setTitle(addBeneficiaryResponse.getStatus());

                                    builder1.setPositiveButton(
                                            "Okay",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                    // Cancels the dialog and then closes this activity.
                                                    finish();
                                                }
                                            });

                                    AlertDialog alert11 = builder1.create();
                                    alert11.show();
                                } else {
                                    ApplicationConstant.DisplayMessageDialog(FundTransferActivity.this, addBeneficiaryResponse.getStatus(), addBeneficiaryResponse.getResponseMessage());
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<OTPSentResponse> call, Throwable t) {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                // A network or conversion failure does not show whether the transfer happened, so
                // the same check-before-retrying warning is given.
                Toast.makeText(mContext, "Transfer status unknown. Please check before retrying.", Toast.LENGTH_LONG).show();
            }
        });
    }
}
