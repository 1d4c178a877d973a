/*
 * Checks seven fields in a fixed order, then posts them through ServiceCallApi.applyMatm with the
 * saved userName and password, and shows the reply in a dialog. The form is cleared only when
 * Status is not "Error", so a refused application keeps what was typed. A null body or a failed
 * call also ends in a dialog and leaves the fields as they were.
 */
package com.belnodex.paytech.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belnodex.paytech.R;
import com.belnodex.paytech.helper.CustomProgressDialog;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.pojo.SubmitMatmResponse;
import com.belnodex.paytech.utils.ApiServiceGenerator;
import com.belnodex.paytech.utils.ApplicationConstant;
import com.belnodex.paytech.utils.ServiceCallApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Application form for a Micro-ATM, shaped like the Hitachi ATM form: the details go to the server with the
 * saved credentials, and its message is shown.
 */
public class MATMApplyActivity extends AppCompatActivity {
    EditText editNAme, editMobile, editEmail, editShopAddress, editState, editCity, editAddress;
    Button BtnSubmit;
    TextView txtNews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matmapply);
        setTitle("MATM Apply");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        bindView();
        BtnSubmit.setOnClickListener(v -> {
            // fields and errors are parallel arrays, with errors[i] belonging to fields[i]. Their
            // order decides which empty field is flagged first, e.g. with both mobile and city
            // empty, mobile is flagged.
            EditText[] fields = {editNAme, editMobile, editEmail, editState, editCity, editAddress, editShopAddress};
            String[] errors = {"Enter name of applicant", "Enter mobile", "Enter email", "Enter state", "Enter city", "Enter address", "Enter shop address "};
            for (int i = 0; i < fields.length; i++) {
                // Each field's old error is cleared as the loop reaches it; fields after the first
                // empty one keep theirs until the next tap.
                fields[i].setError(null);
                // Values are not trimmed, so a field holding only spaces passes the check.
                if (fields[i].getText().toString().isEmpty()) {
                    fields[i].setError(errors[i]);
                    fields[i].requestFocus();
                    return;
                }
            }
            // The arguments follow submitMatm's order, with the shop address in fourth place.
            submitMatm(editNAme.getText().toString(), editMobile.getText().toString(), editEmail.getText().toString(),
                    editShopAddress.getText().toString(), editState.getText().toString(),
                    editCity.getText().toString(), editAddress.getText().toString());
        });
    }

    private void submitMatm(String name, String mobile, String email, String shopno, String state, String city, String address) {
        final ProgressDialog pDialog = CustomProgressDialog.ctor(MATMApplyActivity.this);
        pDialog.show();
        String username = PrefUtils.getFromPrefs(MATMApplyActivity.this, "userName", "");
        String password = PrefUtils.getFromPrefs(MATMApplyActivity.this, "password", "");
        ServiceCallApi service = ApiServiceGenerator.createService(ServiceCallApi.class);
        // applyMatm takes shopno last, after address, unlike submitMatm's own parameter order.
        Call<SubmitMatmResponse> result = service.applyMatm(username, password, name, mobile, email, state, city, address, shopno);
        result.enqueue(new Callback<SubmitMatmResponse>() {
            @Override
            public void onResponse(Call<SubmitMatmResponse> call, Response<SubmitMatmResponse> response) {
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                // With no body, only the HTTP reason text from response.message() is available to
                // show.
                if (response.body() == null) {
                    ApplicationConstant.DisplayMessageDialog(MATMApplyActivity.this, "Response", response.message());
                    return;
                }
                // Any Status other than exactly "Error" counts as success.
                if (!response.body().getStatus().equals("Error")) {
                    ApplicationConstant.displayMessageDialog(MATMApplyActivity.this, "Response", response.body().getMessage());
                    // All seven input fields are emptied after a success.
                    for (EditText e : new EditText[]{editNAme, editMobile, editEmail, editShopAddress, editState, editAddress, editCity}) {
                        e.setText("");
                    }
                } else {
                    ApplicationConstant.DisplayMessageDialog(MATMApplyActivity.this, "Response", response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<SubmitMatmResponse> call, Throwable t) {
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                // Network or conversion failures show the throwable's message and keep the form
                // filled.
                ApplicationConstant.DisplayMessageDialog(MATMApplyActivity.this, "Response", t.getMessage());
            }
        });
    }

    private void bindView() {
        txtNews = findViewById(R.id.txtNews);
        // Selecting the view lets it scroll when it is set up as a marquee.
        txtNews.setSelected(true);
        editNAme = findViewById(R.id.editNAme);
        editMobile = findViewById(R.id.editMobile);
        editEmail = findViewById(R.id.editEmail);
        editShopAddress = findViewById(R.id.editShopAddress);
        editState = findViewById(R.id.editState);
        editCity = findViewById(R.id.editCity);
        editAddress = findViewById(R.id.editAddress);
        BtnSubmit = findViewById(R.id.BtnSubmit);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
