/*
 * Collects a Hitachi ATM application form, checks that every field is filled in, and sends it to
 * the server together with the stored login credentials. onCreate inflates the layout and calls
 * bindView to find the widgets, then wires the submit button. A click reaches submitMatm only when
 * all seven text fields are non-empty. submitMatm shows a progress dialog and sends an
 * asynchronous Retrofit call. Its callback dismisses the dialog, shows the server's message and
 * clears the form when the status is not an error.
 */
package com.belnodex.paytech.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belnodex.paytech.R;
import com.belnodex.paytech.helper.CustomProgressDialog;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.pojo.SubmitHitachiResponse;
import com.belnodex.paytech.utils.ApiServiceGenerator;
import com.belnodex.paytech.utils.ApplicationConstant;
import com.belnodex.paytech.utils.ServiceCallApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HitachiApplyActivity extends AppCompatActivity {
    /**
     * Each field stays null until bindView runs in onCreate.
     */
    EditText editNAme, editMobile, editEmail, editShopAddress, editState, editCity, editAddress;
    Button BtnSubmit;
    TextView txtNews;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hitachiapply);
        setTitle("Hitachi ATM Apply");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // bindView must run before the listener is attached, because BtnSubmit is still null until
        // then.
        bindView();
        BtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run from top to bottom and stop at the first empty field, so one
                // click marks at most one field. Each later branch clears the error of the field
                // checked just before it, since reaching that branch proves that field is now
                // filled. For example, with the name filled and the mobile empty, the name error
                // is cleared, the mobile error is set and focus moves to mobile. isEmpty passes a
                // field that holds only spaces.
                if(editNAme.getText().toString().isEmpty()) {
                    editNAme.setError("Enter name of applicant");
                    editNAme.requestFocus();
                }else if(editMobile.getText().toString().isEmpty()) {
                    editNAme.setError(null);
                    editMobile.setError("Enter mobile");
                    editMobile.requestFocus();
                }else if(editEmail.getText().toString().isEmpty()) {
                    editMobile.setError(null);
                    editEmail.setError("Enter email");
                    editEmail.requestFocus();
                }else if(editState.getText().toString().isEmpty()) {
                    editEmail.setError(null);
                    editState.setError("Enter state");
                    editState.requestFocus();
                }else if(editCity.getText().toString().isEmpty()) {
                    editState.setError(null);
                    editCity.setError("Enter city");
                    editCity.requestFocus();
                }else if(editAddress.getText().toString().isEmpty()) {
                    editCity.setError(null);
                    editAddress.setError("Enter address");
                    editAddress.requestFocus();
                }else if(editShopAddress.getText().toString().isEmpty()) {
                    editAddress.setError(null);
                    editShopAddress.setError("Enter shop address ");
                    editShopAddress.requestFocus();
                } else {
                    // The values are passed in screen order, so the shop address arrives as
                    // submitMatm's fourth parameter, shopno.
                    submitMatm(editNAme.getText().toString(), editMobile.getText().toString(), editEmail.getText().toString(),
                            editShopAddress.getText().toString(), editState.getText().toString(),
                            editCity.getText().toString(),editAddress.getText().toString());
                }
            }
        });
    }
    private void submitMatm(String name, String mobile, String email, String shopno, String state, String city,  String address) {
        // The dialog is final so that both callbacks below can dismiss it.
        final ProgressDialog pDialog = CustomProgressDialog.ctor(HitachiApplyActivity.this);
        pDialog.show();
        // The credentials come from shared preferences. If nothing is stored, an empty string is
        // sent and the request still goes out.
        String username = PrefUtils.getFromPrefs(HitachiApplyActivity.this, "userName", "");
        String password = PrefUtils.getFromPrefs(HitachiApplyActivity.this, "password", "");

        ServiceCallApi service = ApiServiceGenerator.createService(ServiceCallApi.class);
        // applyHitachi takes shopno last, after address, which differs from this method's
        // parameter order. Reordering these arguments would send values under the wrong fields.
        Call<SubmitHitachiResponse> result = service.applyHitachi(username,password,name,mobile,email,state,city,address,shopno);
        // enqueue runs the request off the main thread. On Android, Retrofit delivers the
        // callbacks on the main thread, so they can update the views directly.
        result.enqueue(new Callback<SubmitHitachiResponse>() {
            @Override
            public void onResponse(Call<SubmitHitachiResponse> call, Response<SubmitHitachiResponse> response) {
                // The dialog is dismissed before any result dialog appears, so it never stays on
                // top of the message.
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                // body() is null for a non-2xx reply or an empty body. In that case the HTTP
                // reason phrase is shown instead.
                if (response.body() == null) {
                    ApplicationConstant.DisplayMessageDialog(HitachiApplyActivity.this, "Response", response.message());
                    return;
                }
                // Any status other than exactly "Error" (the comparison is case-sensitive) counts
                // as success.
                if(!response.body().getStatus().equals("Error")) {
                    ApplicationConstant.displayMessageDialog(HitachiApplyActivity.this, "Response", response.body().getMessage());
                    // The form is cleared only on success, so after an error the user can correct
                    // the entries and resubmit.
                    editNAme.setText("");
                    editMobile.setText("");
                    editEmail.setText("");
                    editShopAddress.setText("");
                    editState.setText("");
                    editAddress.setText("");
                    editCity.setText("");
                }else{
                    ApplicationConstant.DisplayMessageDialog(HitachiApplyActivity.this, "Response", response.body().getMessage());
                }
            }
            @Override
            public void onFailure(Call<SubmitHitachiResponse> call, Throwable t) {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                // onFailure covers network and conversion failures. The throwable's message is
                // shown as it is and may be null.
                ApplicationConstant.DisplayMessageDialog(HitachiApplyActivity.this, "Response", t.getMessage());
            }
        });
    }

    private void bindView() {
        txtNews = (TextView)findViewById(R.id.txtNews);
        // Selecting the view lets a marquee ellipsize scroll, if the layout sets one.
        txtNews.setSelected(true);
        editNAme = (EditText)findViewById(R.id.editNAme);
        editMobile = (EditText)findViewById(R.id.editMobile);
        editEmail = (EditText)findViewById(R.id.editEmail);
        editShopAddress = (EditText)findViewById(R.id.editShopAddress);
        editState = (EditText)findViewById(R.id.editState);
        editCity = (EditText)findViewById(R.id.editCity);
        editAddress  = (EditText)findViewById(R.id.editAddress);
        BtnSubmit = (Button)findViewById(R.id.BtnSubmit);
    }
    @Override
    public boolean onSupportNavigateUp() {
        // The action-bar Up arrow behaves like Back. Returning true marks the event as handled.
        onBackPressed();
        return true;
    }
}
