/*
 * Collects an applicant's name, mobile, email, chosen CSP bank, state, city, home address and shop
 * address, and submits them with the saved login credentials as a CSP application. A spinner
 * listener copies the selected item's text into CSP_BANK. The submit listener then checks each
 * input in a fixed order and calls submitCSP only when all are present. submitCSP shows a progress
 * dialog and enqueues the request; its callback dismisses the dialog, reports the server's message
 * and resets the form unless the status is "Error".
 */
package com.belnodex.paytech.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belnodex.paytech.R;
import com.belnodex.paytech.helper.CustomProgressDialog;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.pojo.SubmitCspResponse;
import com.belnodex.paytech.utils.ApiServiceGenerator;
import com.belnodex.paytech.utils.ApplicationConstant;
import com.belnodex.paytech.utils.ServiceCallApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CSPApplyActivity extends AppCompatActivity {

    EditText editNAme, editMobile, editEmail, editAddress, editShopAddress, editState, editCity;
    Button BtnSubmit;
    TextView txtNews;
    Spinner editCspBank;
    /**
     * Holds the text of the last spinner selection. It starts empty and stays empty until the
     * listener in onCreate reports a selection, and that emptiness is what the bank check in the
     * submit listener tests.
     */
    String CSP_BANK = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cspapply);
        setTitle("CSP Apply");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        bindView();
        editCspBank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the item's toString(), so whatever text the spinner adapter shows is what
                // gets submitted as the bank.
                CSP_BANK = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        BtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation stops at the first missing value and flags only that one. Each branch
                // clears the error left on the field checked just before it, since reaching that
                // branch means that field is filled. The bank is reported with a dialog rather
                // than an inline error because a Spinner is not an EditText.
                if (editNAme.getText().toString().isEmpty()) {
                    editNAme.setError("Enter name of applicant");
                    editNAme.requestFocus();
                } else if (editMobile.getText().toString().isEmpty()) {
                    editNAme.setError(null);
                    editMobile.setError("Enter mobile");
                    editMobile.requestFocus();
                } else if (editEmail.getText().toString().isEmpty()) {
                    editMobile.setError(null);
                    editEmail.setError("Enter email");
                    editEmail.requestFocus();
                } else if (CSP_BANK.isEmpty()) {
                    editEmail.setError(null);
                    ApplicationConstant.DisplayMessageDialog(CSPApplyActivity.this,"Response","Select CSP Bank");
                } else if (editState.getText().toString().isEmpty()) {
                    editState.setError("Enter state");
                    editState.requestFocus();
                } else if (editCity.getText().toString().isEmpty()) {
                    editState.setError(null);
                    editCity.setError("Enter city");
                    editCity.requestFocus();
                } else if (editAddress.getText().toString().isEmpty()) {
                    editCity.setError(null);
                    editAddress.setError("Enter address");
                    editAddress.requestFocus();
                } else if (editShopAddress.getText().toString().isEmpty()) {
                    editAddress.setError(null);
                    editShopAddress.setError("Enter shop address ");
                    editShopAddress.requestFocus();
                } else {
                    submitCSP(editNAme.getText().toString(), editMobile.getText().toString(), editEmail.getText().toString(), CSP_BANK, editState.getText().toString(), editCity.getText().toString(), editAddress.getText().toString(), editShopAddress.getText().toString());
                }
            }
        });
    }

    private void submitCSP(String name, String mobile, String email, String CspBank, String state, String city, String address, String shopAddress) {
        final ProgressDialog pDialog = CustomProgressDialog.ctor(this);
        pDialog.show();
        String username = PrefUtils.getFromPrefs(CSPApplyActivity.this, "userName", "");
        String password = PrefUtils.getFromPrefs(CSPApplyActivity.this, "password", "");
        ServiceCallApi serviceCallApi = ApiServiceGenerator.createService(ServiceCallApi.class);
        // The bank is passed last to the API although it is the fourth parameter of submitCSP, so
        // the two argument orders must be kept in step.
        Call<SubmitCspResponse> result = serviceCallApi.applyCsp(username, password, name, mobile, email, state, city, address, shopAddress, CspBank);
        result.enqueue(new Callback<SubmitCspResponse>() {
            @Override
            public void onResponse(Call<SubmitCspResponse> call, Response<SubmitCspResponse> response) {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                // A null body falls back to the HTTP status message. Checking it first keeps the
                // getStatus() call below from running on null.
                if (response.body() == null) {
                    ApplicationConstant.DisplayMessageDialog(CSPApplyActivity.this, "Response", response.message());
                } else if (!response.body().getStatus().equals("Error")) {
                    ApplicationConstant.displayMessageDialog(CSPApplyActivity.this, "Response", response.body().getMessage());
                    editNAme.setText("");
                    editMobile.setText("");
                    editEmail.setText("");
                    // The spinner itself is not reset, so CSP_BANK is re-read from its current
                    // selection to keep the field and the spinner in agreement after the text
                    // fields are cleared.
                    CSP_BANK = editCspBank.getSelectedItem() != null ? editCspBank.getSelectedItem().toString() : "";
                    editShopAddress.setText("");
                    editState.setText("");
                    editAddress.setText("");
                    editCity.setText("");

                } else {
                    ApplicationConstant.DisplayMessageDialog(CSPApplyActivity.this, "Response", response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<SubmitCspResponse> call, Throwable t) {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                // Shows the throwable's message for failures that produced no HTTP reply.
                ApplicationConstant.DisplayMessageDialog(CSPApplyActivity.this, "Response", t.getMessage());
            }
        });

    }

    private void bindView() {
        txtNews = (TextView) findViewById(R.id.txtNews);
        // Marks the news text as selected, which Android requires before a view set to marquee
        // ellipsizing will scroll.
        txtNews.setSelected(true);
        editNAme = (EditText) findViewById(R.id.editNAme);
        editMobile = (EditText) findViewById(R.id.editMobile);
        editEmail = (EditText) findViewById(R.id.editEmail);
        editShopAddress = (EditText) findViewById(R.id.editShopAddress);
        editCspBank = (Spinner) findViewById(R.id.editCspBank);
        editState = (EditText) findViewById(R.id.editState);
        editCity = (EditText) findViewById(R.id.editCity);
        editAddress = (EditText) findViewById(R.id.editAddress);
        BtnSubmit = (Button) findViewById(R.id.BtnSubmit);

    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow acts as the back button; returning true marks the event as handled.
        onBackPressed();
        return true;
    }
}
