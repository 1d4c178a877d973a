/*
 * Loads the agent's deposit bank accounts as soon as the screen opens and shows them both as a
 * list and as the choices of the deposit-bank spinner. On submit it checks the form and posts the
 * payment request. Both calls send the user name and password kept in preferences and show a
 * progress dialog, which each callback dismisses before acting on the result. Submitting depends
 * on getBankDetails having filled the spinner: until then no bank is selected and the request is
 * refused. A successful request clears the amount and remark so the form can be used again.
 */
package com.belnodex.paytech.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnodex.paytech.R;
import com.belnodex.paytech.adapter.GetBankDetailsAdapter;
import com.belnodex.paytech.helper.CustomProgressDialog;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.pojo.BaseResponse;
import com.belnodex.paytech.pojo.GetBankDetails;
import com.belnodex.paytech.utils.ApiServiceGenerator;
import com.belnodex.paytech.utils.ApplicationConstant;
import com.belnodex.paytech.utils.ServiceCallApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Add money / update payment: lists the company's bank accounts the agent deposits into, and sends a payment
 * request (amount, payment mode, the bank deposited into, remark) for the wallet to be topped up.
 */
public class Payment_Request extends AppCompatActivity {

    RecyclerView recyclerBankDetails;
    Spinner spinnerDepositBank, spinnerPaymentMode;
    EditText editAmount, editRemark;
    Button btnSubmitRequest;
    /**
     * A successful load replaces this whole list with the server's list. The spinner's names are
     * built from it in the same order, so spinner position i matches entry i.
     */
    private List<GetBankDetails> bankDetailsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_request);
        setTitle("Payment Request");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The views must be bound before getBankDetails, because its callback writes to the
        // recycler and the spinner.
        bindView();
        getBankDetails();

        btnSubmitRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and the first one that fails stops the submit: a blank
                // amount first, then a missing bank. The amount is sent as its trimmed text.
                if (editAmount.getText().toString().trim().isEmpty()) {
                    editAmount.setError("Enter Amount");
                    editAmount.requestFocus();
                } else if (spinnerDepositBank.getSelectedItem() == null) {
                    ApplicationConstant.DisplayMessageDialog(Payment_Request.this, "Required", "Please select bank");
                } else {
                    editAmount.setError(null);
                    ApplicationConstant.hideKeypad(Payment_Request.this);
                    // The bank is sent by its display name, the selected spinner string, and the
                    // remark may be an empty string.
                    makePaymentRequest(editAmount.getText().toString().trim(), spinnerPaymentMode.getSelectedItem().toString(),
                            spinnerDepositBank.getSelectedItem().toString(), editRemark.getText().toString().trim());
                }
            }
        });
    }

    private void getBankDetails() {
        // The dialog is shown before the call is queued and dismissed in both callbacks. The
        // isShowing check avoids dismissing a dialog that is already closed.
        final ProgressDialog pDialog = CustomProgressDialog.ctor(this);
        pDialog.show();
        ServiceCallApi service = ApiServiceGenerator.createService(ServiceCallApi.class);
        Call<ArrayList<GetBankDetails>> result = service.getBankDetails(PrefUtils.getFromPrefs(this, "userName", ""), PrefUtils.getFromPrefs(this, "password", ""));
        result.enqueue(new Callback<ArrayList<GetBankDetails>>() {
            @Override
            public void onResponse(Call<ArrayList<GetBankDetails>> call, Response<ArrayList<GetBankDetails>> response) {
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                // A null body means a non-success HTTP status, so the raw text of the error body
                // is shown instead. Reading it can throw IOException, which is only logged.
                if (response.body() != null) {
                    bankDetailsList = response.body();
                    recyclerBankDetails.setAdapter(new GetBankDetailsAdapter(Payment_Request.this, bankDetailsList));
                    // Builds one spinner label per bank in server order; for example, accounts
                    // named A and B give the choices A, B.
                    List<String> bankNames = new ArrayList<>();
                    for (GetBankDetails bank : bankDetailsList) {
                        bankNames.add(bank.getName());
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(Payment_Request.this, android.R.layout.simple_spinner_item, bankNames);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerDepositBank.setAdapter(adapter);
                } else {
                    try {
                        ApplicationConstant.displayMessageDialog(Payment_Request.this, "Response", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<GetBankDetails>> call, Throwable t) {
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                ApplicationConstant.displayMessageDialog(Payment_Request.this, "Response", t.getMessage());
            }
        });
    }

    private void makePaymentRequest(String amount, String paymentMode, String depositBank, String remarks) {
        final ProgressDialog pDialog = CustomProgressDialog.ctor(this);
        pDialog.show();
        ServiceCallApi service = ApiServiceGenerator.createService(ServiceCallApi.class);
        // Amount, mode, bank and remark are passed exactly as given. The server decides whether to
        // accept and reports this through the status and message.
        Call<BaseResponse> result = service.paymentRequest(PrefUtils.getFromPrefs(this, "userName", ""), PrefUtils.getFromPrefs(this, "password", ""),
                amount, paymentMode, depositBank, remarks);
        result.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                if (response.body() == null) {
                    try {
                        ApplicationConstant.displayMessageDialog(Payment_Request.this, "Response", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (!response.body().getStatus().equals("Error")) {
                    ApplicationConstant.displayMessageDialog(Payment_Request.this, "Response", response.body().getMessage());
                    editAmount.setText("");
                    editRemark.setText("");
                } else {
                    ApplicationConstant.DisplayMessageDialog(Payment_Request.this, "Response", response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                // On a network or conversion failure the exception message is shown and the form
                // keeps what was typed.
                ApplicationConstant.DisplayMessageDialog(Payment_Request.this, "Response", t.getMessage());
            }
        });
    }

    private void bindView() {
        recyclerBankDetails = findViewById(R.id.recyclerBankDetails);
        spinnerDepositBank = findViewById(R.id.spinnerDepositBank);
        spinnerPaymentMode = findViewById(R.id.spinnerPaymentMode);
        editAmount = findViewById(R.id.editAmount);
        editRemark = findViewById(R.id.editRemark);
        btnSubmitRequest = findViewById(R.id.btnSubmitRequest);
        // The recycler needs a layout manager before it can lay out the rows from the adapter set
        // later in getBankDetails.
        recyclerBankDetails.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow enabled in onCreate acts like the back button.
        onBackPressed();
        return true;
    }
}
