/*
 * Lets a user request settlement of an amount to one of their bank accounts, guarded by a one-time
 * password. On start it binds the views and then fires two independent requests: one fills the
 * bank-detail fields, the other loads the account list into a spinner. Submitting checks the
 * amount and a remark, then asks the server whether an OTP is needed. If one is, a dialog takes a
 * six-digit code that triggers the final settlement call, which matches the selected spinner label
 * back to an account id. Credentials for every call are read from shared preferences.
 */
package com.belnodex.paytech.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.belnodex.paytech.R;
import com.belnodex.paytech.helper.CustomProgressDialog;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.moneytransfr_dmr2.pojo.GetSettelmantOtp;
import com.belnodex.paytech.pojo.AccountListResposne;
import com.belnodex.paytech.pojo.OperatorList;
import com.belnodex.paytech.pojo.UserBankDetails;
import com.belnodex.paytech.utils.ApiServiceGenerator;
import com.belnodex.paytech.utils.ApplicationConstant;
import com.belnodex.paytech.utils.DBHelper;
import com.belnodex.paytech.utils.ServiceCallApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SattelmentRequestActvity extends AppCompatActivity implements View.OnClickListener {

    private Button mBtn_submit;
    private EditText mEditTextMobileNumber, mEditText_balance;
    Context mContext;
    TextView mTxtLabel;
    PrefUtils prefs;
    ServiceCallApi service;
    /**
     * Spinner entries, one per account in accData, each with the account id as opId and a readable
     * label as name.
     */
    List<OperatorList> settlementAccountDataArrayList = new ArrayList<>();
    private Spinner msettlementAccounts;
    private EditText mText_name, mText_account, mText_IFSC, mText_bank, mText_AccType;
    /**
     * Raw account list from the server, replaced when the list response arrives and searched again
     * when the settlement is sent.
     */
    private List<AccountListResposne> accData = new ArrayList<>();

    DBHelper dbHelper;
    ArrayAdapter<OperatorList> adapterSettlementAccount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_balance);
        setTitle("Settlement Request");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Must run first, because it sets mContext and the view fields that both network callbacks
        // write into.
        InitilizeControl();
        // The two requests run concurrently, each with its own progress dialog, and each callback
        // dismisses only its own.
        getUserBankDetails();
        getAccList();
    }


    /**
     * Fetches the user's bank details and writes each one into its field with a label prefix, such
     * as "IFSC : " followed by the code. A response without a body shows the error body text. A
     * network failure only closes the progress dialog and leaves the fields as they were.
     */
    private void getUserBankDetails() {
        final ProgressDialog progressDialog = CustomProgressDialog.ctor(mContext);
        progressDialog.show();
        service = ApiServiceGenerator.createService(ServiceCallApi.class);
        Call<UserBankDetails> result = service.getUserBankDetails(PrefUtils.getFromPrefs(mContext, "userName", ""), PrefUtils.getFromPrefs(mContext, "password", ""));
        result.enqueue(new Callback<UserBankDetails>() {
            @Override
            public void onResponse(Call<UserBankDetails> call, Response<UserBankDetails> response) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response != null) {
                    UserBankDetails Bankdetails = response.body();
                    if (Bankdetails != null) {

                        try {
                            mText_name.setText("Acc Holder Name : " + Bankdetails.getAccountHolderName());
                            mText_account.setText("Acc No : " + Bankdetails.getAccountNo());
                            mText_bank.setText("Bank Name : " + Bankdetails.getName());
                            mText_AccType.setText("Acc Type : " + Bankdetails.getAccountType());
                            mText_IFSC.setText("IFSC : " + Bankdetails.getIFSC());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        try {
                            ApplicationConstant.displayMessageDialog(mContext, "Reponse", response.errorBody().string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<UserBankDetails> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            }
        });

    }


    /**
     * Reuses the add-balance layout: the mobile-number field becomes a free-text remark field, and
     * the label is hidden.
     */
    private void InitilizeControl() {
        mContext = this;
        mEditText_balance = (EditText) findViewById(R.id.editText_balance);
        msettlementAccounts = (Spinner) findViewById(R.id.settlementAccounts);
        mEditTextMobileNumber = (EditText) findViewById(R.id.editTextMobileNumber);
        mBtn_submit = (Button) findViewById(R.id.btn_submit);
        mTxtLabel = (TextView) findViewById(R.id.TxtLabel);

        mText_name = (EditText) findViewById(R.id.text_name);
        mText_bank = (EditText) findViewById(R.id.text_bank);
        mText_account = (EditText) findViewById(R.id.text_account);
        mText_IFSC = (EditText) findViewById(R.id.text_IFSC);
        mText_AccType = (EditText) findViewById(R.id.text_AccType);

        // The amount field accepts at most 7 characters.
        ApplicationConstant.setEditTextMaxLength(mEditText_balance, 7);
        mEditTextMobileNumber.setVisibility(View.VISIBLE);
        mEditTextMobileNumber.setHint("Remark");
        mEditTextMobileNumber.setInputType(InputType.TYPE_CLASS_TEXT);
        mTxtLabel.setVisibility(View.GONE);
        mBtn_submit.setText("Settlement Request");
        mBtn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.btn_submit:
                // The amount must be non-blank after trimming and the remark must be non-blank.
                // Only then is the keypad hidden and an OTP requested; otherwise the failing field
                // is marked with an error.
                if (mEditText_balance.getText().toString().trim().length() > 0) {
                    if (TextUtils.isEmpty(mEditText_balance.getText().toString().trim())) {
                        mEditText_balance.setError("Enter Ammount");
                    } else {
                        if (TextUtils.isEmpty(mEditTextMobileNumber.getText().toString().trim())) {
                            mEditTextMobileNumber.setError("Enter Remark");
                        } else {
                            mEditTextMobileNumber.setError(null);
                            ApplicationConstant.hideKeypad(SattelmentRequestActvity.this);
                            getSettelmentOTP();
                        }
                    }
                } else {
                    mEditText_balance.setError("Enter Amount");
                }
                break;

        }
    }

    /**
     * Fetches the accounts and turns each into a spinner entry whose id is the account id and
     * whose name is "accountNo / bankName / ifsc" in upper case. For example, "12345 / abc bank /
     * abcd0001" becomes "12345 / ABC BANK / ABCD0001".
     */
    private void getAccList() {
        final ProgressDialog pDialog = CustomProgressDialog.ctor(SattelmentRequestActvity.this);
        pDialog.show();
        String username = PrefUtils.getFromPrefs(SattelmentRequestActvity.this, "userName", "");
        String password = PrefUtils.getFromPrefs(SattelmentRequestActvity.this, "password", "");
        ServiceCallApi serviceCallApi = ApiServiceGenerator.createService(ServiceCallApi.class);
        Call<ArrayList<AccountListResposne>> result = serviceCallApi.getMultipleAccList(username, password);
        result.enqueue(new Callback<ArrayList<AccountListResposne>>() {
            @Override
            public void onResponse(Call<ArrayList<AccountListResposne>> call, Response<ArrayList<AccountListResposne>> response) {
                if (pDialog != null) {
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                }
                if (response.body() != null) {
                    // The response list is kept as is, so makePaymentRequest can rebuild the same
                    // labels from it.
                    accData = response.body();
                    for (Iterator<AccountListResposne> i = accData.iterator(); i.hasNext(); ) {
                        AccountListResposne object = i.next();
                        OperatorList operatorList = new OperatorList();
                        operatorList.setOpId(object.getId());
                        String bankData = object.getAccountNo() + " / " + object.getBankName() + " / " + object.getIfsc();
                        operatorList.setOpName(bankData.toUpperCase());
                        // Entries are appended without clearing; getAccList runs once from
                        // onCreate, so each account appears once.
                        settlementAccountDataArrayList.add(operatorList);
                    }
                    // The adapter is set only after the entries are added. Until then the spinner
                    // has no selected item, and makePaymentRequest refuses to proceed.
                    setDataToSpinner();
                } else {
                    try {
                        ApplicationConstant.displayMessageDialog(SattelmentRequestActvity.this, "Response", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<AccountListResposne>> call, Throwable t) {
                if (pDialog != null) {
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                }
                // String.valueOf turns a null failure message into the text "null" instead of
                // throwing.
                ApplicationConstant.displayMessageDialog(SattelmentRequestActvity.this, "Response", String.valueOf(t.getMessage()));
            }
        });
    }

    private void setDataToSpinner() {
        adapterSettlementAccount = new ArrayAdapter<OperatorList>(this,
                android.R.layout.simple_spinner_item, settlementAccountDataArrayList);
        adapterSettlementAccount
                .setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        msettlementAccounts.setAdapter(adapterSettlementAccount);
    }

    /**
     * Asks the server whether settling the entered amount needs an OTP. If IsOTP is "false", the
     * server's message is shown with the HTTP reason phrase as its title. Any other value stores
     * the OTP reference in preferences and opens a dialog that back presses and outside touches
     * cannot close.
     */
    private void getSettelmentOTP() {
        final ProgressDialog progressDialog = CustomProgressDialog.ctor(mContext);
        progressDialog.show();
        ServiceCallApi serviceCallApi = ApiServiceGenerator.createService(ServiceCallApi.class);
        Call<GetSettelmantOtp> result = serviceCallApi.getSettalmentOtp(PrefUtils.getFromPrefs(mContext, "userName", ""), PrefUtils.getFromPrefs(mContext, "password", ""), mEditText_balance.getText().toString().trim());
        result.enqueue(new Callback<GetSettelmantOtp>() {
            @Override
            public void onResponse(Call<GetSettelmantOtp> call, Response<GetSettelmantOtp> response) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response.body() != null) {
                    try {
                        // Exact string comparison, so any other value, including "False" or
                        // "true", takes the OTP branch. A null IsOTP throws and is caught below,
                        // so nothing is shown.
                        if (response.body().getIsOTP().equals("false")) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            ApplicationConstant.DisplayMessageDialog(SattelmentRequestActvity.this, response.message(), response.body().getMessage());
                        } else {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // Stored so the confirm button can read it back when the code is
                            // submitted.
                            PrefUtils.saveToPrefs(mContext, "OTPRefrence", response.body().getOTPRef());
                            // The cast holds because mContext is set to this activity.
                            LayoutInflater layoutInflater = ((Activity) mContext).getLayoutInflater();
                            final View view = layoutInflater.inflate(R.layout.layout_otp_beneficiary, null);
                            final EditText edit_otp_number = (EditText) view.findViewById(R.id.edit_otp_number);
                            edit_otp_number.setHint("Enter Otp");
                            Button btn_send_otp = (Button) view.findViewById(R.id.btn_send_otp);
                            ImageView image_delete = (ImageView) view.findViewById(R.id.image_cancel);
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            final AlertDialog alertDialog = builder.create();
                            alertDialog.setView(view);
                            alertDialog.show();
                            // Applied after show, so only the cancel image or a successful
                            // settlement closes the dialog.
                            alertDialog.setCancelable(false);
                            alertDialog.setCanceledOnTouchOutside(false);
                            image_delete.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    alertDialog.dismiss();
                                }
                            });
                            btn_send_otp.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (TextUtils.isEmpty(edit_otp_number.getText().toString().trim())) {
                                        edit_otp_number.setError("Enter OTP");
                                    } else {
                                        // The code must be exactly 6 characters after trimming;
                                        // for example, "12345" gives "Enter Valid OTP" and
                                        // refocuses the field.
                                        if (edit_otp_number.getText().toString().trim().length() != 6) {
                                            edit_otp_number.setError("Enter Valid OTP");
                                            edit_otp_number.requestFocus();
                                        } else {
                                            // Amount and remark are read again at click time, so
                                            // edits made while the dialog is open are what get
                                            // sent.
                                            makePaymentRequest(mEditText_balance.getText().toString().trim(), mEditTextMobileNumber.getText().toString().trim(), edit_otp_number.getText().toString().trim(), PrefUtils.getFromPrefs(mContext, "OTPRefrence", ""), alertDialog);
                                        }
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        ApplicationConstant.DisplayMessageDialog(SattelmentRequestActvity.this, "Response", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<GetSettelmantOtp> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ApplicationConstant.DisplayMessageDialog(SattelmentRequestActvity.this, "Response", String.valueOf(t.getMessage()));
            }
        });

    }

    /**
     * Resolves the selected spinner label to an account id, then sends the settlement with amount,
     * remark, OTP and OTP reference. The OTP dialog is passed in so it closes only when the server
     * returns a body.
     */
    private void makePaymentRequest(String amount, String remark, String otp, String otpref, final AlertDialog alertDialog) {
        final OperatorList operatorList = new OperatorList();
        // With no selection, such as after a failed or empty account list, a message is shown and
        // the OTP dialog stays open.
        if (msettlementAccounts.getSelectedItem() == null) {
            ApplicationConstant.displayMessageDialog(SattelmentRequestActvity.this, "Response", "Select settlement account");
            return;
        }
        String account = msettlementAccounts.getSelectedItem().toString().trim();
        // Rebuilds each account's label and compares it without regard to case, because the
        // spinner entries were upper-cased in getAccList. If two accounts give the same label the
        // last one wins; if none matches, the id is never set.
        for (Iterator<AccountListResposne> i = accData.iterator(); i.hasNext(); ) {
            AccountListResposne object = i.next();
            String accountData = object.getAccountNo() + " / " + object.getBankName() + " / " + object.getIfsc();
            if (accountData.equalsIgnoreCase(account)) {
                operatorList.setOpId(object.getId());
                operatorList.setOpName(object.getAccountNo() + " / " + object.getBankName() + " / " + object.getIfsc());
            }
        }
        final ProgressDialog pDialog = CustomProgressDialog.ctor(mContext);
        pDialog.show();
        ServiceCallApi service = ApiServiceGenerator.createService(ServiceCallApi.class);
        Call<ResponseBody> result = service.sattelmentrequestNew1(PrefUtils.getFromPrefs(mContext, "userName", ""), PrefUtils.getFromPrefs(mContext, "password", ""), amount, remark, otp, otpref, operatorList.getOpId());
        result.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                if (response != null) {

                    try {
                        if (response.body() != null) {
                            // On success the raw body text is shown as is, and amount and remark
                            // are cleared before the OTP dialog closes.
                            String MyResult = response.body().string();
                            if (MyResult != null) {
                                ApplicationConstant.DisplayMessageDialog(SattelmentRequestActvity.this, "", MyResult);
                                mEditText_balance.setText("");
                                mEditTextMobileNumber.setText("");
                                alertDialog.dismiss();
                            }
                        } else {
                            // Error bodies are read as JSON with a "Message" field; any other body
                            // falls to the JSONException branch with a generic text. Either way
                            // the OTP dialog stays open for another try.
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            ApplicationConstant.DisplayMessageDialog(SattelmentRequestActvity.this, response.message(), jObjError.getString("Message"));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ApplicationConstant.DisplayMessageDialog(SattelmentRequestActvity.this, response.message(), "Settlement request failed");
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                ApplicationConstant.DisplayMessageDialog(SattelmentRequestActvity.this, "Response", String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * The action bar's up arrow behaves like back; returning true marks the event handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

}
