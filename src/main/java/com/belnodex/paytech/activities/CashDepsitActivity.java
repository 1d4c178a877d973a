/*
 * Runs the cash deposit screen: it loads a bank list into a searchable spinner, lets the user pick
 * IMPS or NEFT, checks the form and submits the deposit in two network steps. A valid form first
 * triggers an OTP request. When the server reports that an OTP was sent, its reference is saved in
 * preferences and a modal dialog collects a six-character code, which is sent with every form
 * field and that reference in the deposit call. The stored user name and password from preferences
 * go with every request, and the pinEnable preference decides whether a PIN is shown, required and
 * sent.
 */
package com.belnodex.paytech.activities;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.pelbevik.aepslib.utils.SearchableSpinner;
import com.belnodex.paytech.R;
import com.belnodex.paytech.helper.CustomProgressDialog;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.moneytransfr_dmr2.pojo.GetSettelmantOtp;
import com.belnodex.paytech.pojo.BankListResposne;
import com.belnodex.paytech.pojo.CashDepositResponse;
import com.belnodex.paytech.utils.ApiServiceGenerator;
import com.belnodex.paytech.utils.ApplicationConstant;
import com.belnodex.paytech.utils.ServiceCallApi;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps form state in fields shared between listeners and callbacks, so the chosen bank, IFSC,
 * transaction type and PIN mode are still readable when the OTP dialog later triggers the deposit
 * call.
 */
public class CashDepsitActivity extends AppCompatActivity {

    SearchableSpinner spinnerBank;

    LinearLayout type_imps,type_neft;

    TextView text_neft,text_imps,TextPin;
    Button cashDeposit;

    EditText editNAme,editMobile,editIFSC,editPan,editAccNo,editAmount,editRemark,editPin;

    /**
     * Set by the spinner listener and empty until a bank is selected, which the submit checks
     * reject.
     */
    String BankName ="";
String IFSC = "";
    /**
     * Holds IMPS or NEFT once a type button has been tapped; it stays empty on devices below API
     * 16, where the tap handlers change nothing.
     */
    String transaction_type = "";

    /**
     * Replaced wholesale by the bank list response; index i here matches index i of
     * updateBankListData, so a spinner position can look up that bank's default IFSC.
     */
    private List<BankListResposne> bankListData = new ArrayList<>();
    /**
     * Holds only the bank names, added in response order, and backs the spinner adapter.
     */
    private List<String> updateBankListData = new ArrayList<>();

    /**
     * Copy of the pinEnable preference; only the exact string "true" turns PIN entry on.
     */
    String EnableTpin = "";
    /**
     * Set once in onCreate, either to the PIN field's text at that moment or to "0" when PIN entry
     * is off.
     */
    String  Pin ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_depsit);
        setTitle("Cash Deposit");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Views must be bound before the PIN check and the listeners below touch them.
        bindView();


//        check pin Enable or disable

        EnableTpin = PrefUtils.getFromPrefs(CashDepsitActivity.this, "pinEnable","");

        // Any stored value other than "true", including the empty default, hides the PIN label and
        // field.
        if(EnableTpin.equals("true")) {
            editPin.setVisibility(View.VISIBLE);
            TextPin.setVisibility(View.VISIBLE);
            Pin = editPin.getText().toString().trim();
        }else{
            editPin.setVisibility(View.GONE);
            TextPin.setVisibility(View.GONE);
            Pin = "0";
        }
        // The bank request runs asynchronously, and the spinner has no adapter until a body
        // arrives.
        getBankList();

        spinnerBank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                BankName = parent.getItemAtPosition(position).toString();

                // The position indexes bankListData directly because the adapter was built from it
                // in the same order; for position 2, the third bank's default IFSC goes into the
                // IFSC field, where the user can still edit it.
                IFSC = bankListData.get(position).getDefaultIFSC();
                editIFSC.setText(IFSC);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        type_imps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // setBackground(Drawable) needs API 16; below that the tap does nothing and
                // transaction_type keeps its previous value.
                if(Build.VERSION.SDK_INT>=16){

                    type_imps.setBackground(getResources().getDrawable(R.drawable.button_shape));
                    text_imps.setTextColor(Color.WHITE);

                    type_neft.setBackground(getResources().getDrawable(R.drawable.text_view_border));
                    text_neft.setTextColor(Color.BLACK);

                    transaction_type="IMPS";

                }

            }
        });
        type_neft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Build.VERSION.SDK_INT>=16){

                    type_neft.setBackground(getResources().getDrawable(R.drawable.button_shape));
                    text_neft.setTextColor(Color.WHITE);

                    type_imps.setBackground(getResources().getDrawable(R.drawable.text_view_border));
                    text_imps.setTextColor(Color.BLACK);

                    transaction_type="NEFT";

                }
            }
        });
        // Simulates a tap so that IMPS is the selected type whenever the screen opens.
        type_imps.performClick();

        cashDeposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order and stop at the first failure, so only one new error appears
                // per tap; some branches also clear the error left on the field checked just
                // before.
                if (editNAme.getText().toString().isEmpty()) {
                    editNAme.setError("Enter Name");
                    editNAme.requestFocus();
                } else if (editMobile.getText().toString().isEmpty()) {
                    editNAme.setError(null);
                    editMobile.setError("Enter Mobile");
                    editMobile.requestFocus();
                } else if (editMobile.getText().toString().length() != 10) {
                    editMobile.setError("Enter Correct Mobile");
                    editMobile.requestFocus();
                }else if (BankName.isEmpty()) {
                    editMobile.setError(null);
                    ApplicationConstant.DisplayMessageDialog(CashDepsitActivity.this,"Required","Please Select Bank");
                }else if (editIFSC.getText().toString().isEmpty()) {
                    editIFSC.setError("Enter IFSC");
                    editIFSC.requestFocus();
                }else if (editAccNo.getText().toString().isEmpty()) {
                    editIFSC.setError(null);
                    editAccNo.setError("Enter Account No");
                    editAccNo.requestFocus();
                }
                else if (editPan.getText().toString().isEmpty()) {

                    editAccNo.setError(null);
                    editPan.setError("Enter Pancard Number");
                    editPan.requestFocus();
                }
                else if (editAmount.getText().toString().isEmpty()) {

                    editPan.setError(null);
                    editAmount.setError("Enter Amount");
                    editAmount.requestFocus();
                }
                else if (transaction_type.isEmpty()){
                    editAmount.setError(null);
                    ApplicationConstant.DisplayMessageDialog(CashDepsitActivity.this,"Required","Please Select Transaction Type");
                }
                else if (editRemark.getText().toString().isEmpty()) {
                        editRemark.setError("Enter Remark");
                        editRemark.requestFocus();
                }
                else {

                    // With PIN entry on, an empty PIN blocks the OTP request; with it off, the PIN
                    // field is never checked.
                    if (EnableTpin.equals("true")) {

                        if (editPin.getText().toString().isEmpty()) {
                            editRemark.setError(null);
                            editPin.setError("Enter Pin");
                            editPin.requestFocus();
                        } else {
                            getcashdepositOTP();
                        }
                    }else{
                        getcashdepositOTP();
                    }

                }
            }

    });
    }

    /**
     * Requests an OTP using only the stored credentials; the form values are read later, when the
     * OTP dialog is submitted.
     */
    private void getcashdepositOTP() {

        ProgressDialog progressDialog = CustomProgressDialog.ctor(CashDepsitActivity.this);
        progressDialog.show();

        ServiceCallApi serviceCallApi = ApiServiceGenerator.createService(ServiceCallApi.class);
        Call<GetSettelmantOtp> result = serviceCallApi.getcashdepoOtp(PrefUtils.getFromPrefs(CashDepsitActivity.this, "userName",""),PrefUtils.getFromPrefs(CashDepsitActivity.this, "password",""));

        result.enqueue(new Callback<GetSettelmantOtp>() {
            @Override
            public void onResponse(Call<GetSettelmantOtp> call, Response<GetSettelmantOtp> response) {

                // The progress dialog is dismissed before the body is inspected, so the later
                // dismiss checks in this callback find it already hidden.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A null body means a non-success HTTP response or an empty payload, so Retrofit's
                // status message is shown instead.
                if (response.body() != null) {
                    try {

                        // Any value other than "false" is treated as an OTP having been sent; a
                        // null value throws here and ends in the catch below.
                        if (response.body().getIsOTP().equals("false")) {

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            // The dialog title comes from the HTTP status message and the text
                            // from the server's own message.
                            ApplicationConstant.DisplayMessageDialog(CashDepsitActivity.this,response.message(),response.body().getMessage());

                        } else {

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            // The reference is stored in preferences and read back when the code
                            // is submitted, so the deposit call pairs the code with this request.
                            PrefUtils.saveToPrefs(CashDepsitActivity.this,"OTPRefrence",  response.body().getOTPRef());
                            View view = getLayoutInflater().inflate(R.layout.layout_otp_beneficiary, null);
                            EditText edit_otp_number = (EditText) view.findViewById(R.id.edit_otp_number);
                            edit_otp_number.setHint("Enter Otp");
                            Button btn_send_otp = (Button) view.findViewById(R.id.btn_send_otp);
                            ImageView image_delete = (ImageView) view.findViewById(R.id.image_cancel);

                            AlertDialog.Builder builder = new AlertDialog.Builder(CashDepsitActivity.this);
                            AlertDialog alertDialog = builder.create();
                            alertDialog.setView(view);
                            // The dialog is shown before being made non-cancellable, and only the
                            // close image dismisses it, so back presses and outside taps leave it
                            // open.
                            alertDialog.show();
                            alertDialog.setCancelable(false);
                            alertDialog.setCanceledOnTouchOutside(false);
                            image_delete.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dismiss();
                                }
                            });

                            btn_send_otp.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    if (TextUtils.isEmpty(edit_otp_number.getText().toString().trim())) {

                                        edit_otp_number.setError("Enter OTP");

                                    } else if (edit_otp_number.getText().toString().trim().length() != 6) {
                                        edit_otp_number.setError("Enter Valid OTP");
                                        edit_otp_number.requestFocus();

                                    } else {
                                        // Form fields are read at this moment rather than when the
                                        // OTP was requested, so edits made while the dialog is
                                        // open go into the deposit; the dialog is passed along so
                                        // that it closes only on success.
                                        getCashDeposit(editNAme.getText().toString(),editMobile.getText().toString(),BankName,editIFSC.getText().toString(),editAccNo.getText().toString(),editPan.getText().toString(),editAmount.getText().toString(),transaction_type,editRemark.getText().toString(),editPin.getText().toString(),edit_otp_number.getText().toString().trim(),PrefUtils.getFromPrefs(CashDepsitActivity.this, "OTPRefrence",""),alertDialog);
                                    }
                                }
                            });
                        }

                    } catch (Exception e) {
                        // Any exception while handling the body, such as a null field, ends in a
                        // generic message instead of a crash.
                        e.printStackTrace();
                        ApplicationConstant.DisplayMessageDialog(CashDepsitActivity.this,"Response","Invalid response");
                    }
                } else {
                    ApplicationConstant.DisplayMessageDialog(CashDepsitActivity.this,"Response",response.message());
                }
            }

            @Override
            public void onFailure(Call<GetSettelmantOtp> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // String.valueOf turns a null message into the text "null" instead of failing.
                ApplicationConstant.DisplayMessageDialog(CashDepsitActivity.this, "Response", String.valueOf(t.getMessage()));
            }
        });

    }

    /**
     * Fetches the cash deposit bank list with the stored credentials and builds the spinner
     * adapter from the bank names.
     */
    private void getBankList() {
        final ProgressDialog pDialog = CustomProgressDialog.ctor(CashDepsitActivity.this);
        pDialog.show();

        String username = PrefUtils.getFromPrefs(CashDepsitActivity.this, "userName", "");
        String password = PrefUtils.getFromPrefs(CashDepsitActivity.this, "password", "");
        ServiceCallApi serviceCallApi = ApiServiceGenerator.createService(ServiceCallApi.class);
        Call<ArrayList<BankListResposne>> result = serviceCallApi.getCDBankList(username,password);

        result.enqueue(new Callback<ArrayList<BankListResposne>>() {

            @Override
            public void onResponse(Call<ArrayList<BankListResposne>> call, Response<ArrayList<BankListResposne>> response) {

                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                // On a null body the spinner gets no adapter and no message is shown, so no bank
                // can be chosen and submit stops at the bank check.
                if (response.body() != null) {

                    bankListData = response.body();

                    // Names are appended to the existing list, which starts empty; this runs once
                    // each time the screen is created.
                    for (BankListResposne bankData : bankListData) {
                        updateBankListData.add(bankData.getBankName());
                    }

                    ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(CashDepsitActivity.this, android.R.layout.simple_list_item_1, updateBankListData);
                    adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    spinnerBank.setAdapter(adapter1);

                }

            }

            @Override
            public void onFailure(Call<ArrayList<BankListResposne>> call, Throwable t) {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                ApplicationConstant.displayMessageDialog(CashDepsitActivity.this, "Response", String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * Sends the deposit with every form value, the OTP and its reference. On success it clears the
     * form and closes the OTP dialog; otherwise the dialog stays open for another try.
     */
    private void getCashDeposit(String name,String mobile,String bankName,String ifsc,String accNo,String pan,String amount,String txn_type,String remarks,String pin,String OTP,String OTPRef,AlertDialog alertDialog) {
        final ProgressDialog pDialog = CustomProgressDialog.ctor(CashDepsitActivity.this);
        pDialog.show();

//        without TPIN the service expects pin "0"
        if(!EnableTpin.equals("true")) {
            pin = "0";
        }

        String username = PrefUtils.getFromPrefs(CashDepsitActivity.this, "userName", "");
        String password = PrefUtils.getFromPrefs(CashDepsitActivity.this, "password", "");
        ServiceCallApi serviceCallApi = ApiServiceGenerator.createService(ServiceCallApi.class);
        // Arguments follow the service method's order, which differs from this method's
        // parameters: account number, then amount, then IFSC.
        Call<CashDepositResponse> result = serviceCallApi.getCashDeposit(username,password,name,mobile,bankName,accNo,amount,ifsc,pan,remarks,txn_type,OTP,OTPRef,pin);

        result.enqueue(new Callback<CashDepositResponse>() {

            @Override
            public void onResponse(Call<CashDepositResponse> call, Response<CashDepositResponse> response) {

                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                if (response.body() != null) {

                    // Only the exact status "Error" counts as a failure, and any other status is
                    // handled as success.
                    if(!response.body().getStatus().equals("Error")){

                        ApplicationConstant.displayMessageDialog(CashDepsitActivity.this, "Response", response.body().getMessage());
                        editNAme.setText("");
                        editMobile.setText("");
                        // The spinner itself is not reset, so BankName is set to whatever it still
                        // shows, keeping it consistent with the visible selection.
                        BankName = spinnerBank.getSelectedItem() != null ? spinnerBank.getSelectedItem().toString() : "";
                        editIFSC.setText("");
                        editAccNo.setText("");
                        editPan.setText("");
                        editAmount.setText("");
                        // The type is cleared and then set again through a simulated IMPS tap,
                        // which restores the default for the next deposit.
                        transaction_type="";
                        type_imps.performClick();
                        editRemark.setText("");
                        editPin.setText("");
                        // The OTP dialog closes only here, on a successful deposit.
                        alertDialog.dismiss();
                    }else{
                        ApplicationConstant.displayMessageDialog(CashDepsitActivity.this, "Response", response.body().getMessage());
                    }

                }
            }

            @Override
            public void onFailure(Call<CashDepositResponse> call, Throwable t) {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                // A network or conversion failure shows its message, and the OTP dialog stays open
                // so the code can be sent again.
                ApplicationConstant.displayMessageDialog(CashDepsitActivity.this, "Response", t.getMessage());

            }
        });
    }

    /**
     * Looks up every view that the listeners and callbacks use, so it must run before any of them
     * is touched.
     */
    private void bindView() {


        editNAme=findViewById(R.id.editNAme);
        editMobile=findViewById(R.id.editMobile);

        editIFSC=findViewById(R.id.editIFSC);
        editPan=findViewById(R.id.editPan);
        editAccNo=findViewById(R.id.editAccNo);
        editAmount=findViewById(R.id.editAmount);
        editRemark=findViewById(R.id.editRemark);
        editPin=findViewById(R.id.editPin);

        spinnerBank=findViewById(R.id.spinnerBank);
        type_imps=findViewById(R.id.type_imps);
        type_neft=findViewById(R.id.type_neft);
        text_neft=findViewById(R.id.text_neft);
        text_imps=findViewById(R.id.text_imps);
        TextPin=findViewById(R.id.TextPin);
        cashDeposit=findViewById(R.id.cashDeposit);

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

}
