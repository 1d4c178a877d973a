/*
 * Collects an IRCTC application form, checks that each of its eight text fields is filled in, and
 * sends it to the server together with the stored login credentials. onCreate inflates the layout,
 * calls bindView to find the widgets, and wires the submit button. Only a click with no empty
 * field calls submitMatm. submitMatm shows a progress dialog and sends an asynchronous Retrofit
 * call. The callback dismisses the dialog, shows the server's message and clears every field when
 * the status is not an error.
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
import com.belnodex.paytech.pojo.SubmitIRCTCResponse;
import com.belnodex.paytech.utils.ApiServiceGenerator;
import com.belnodex.paytech.utils.ApplicationConstant;
import com.belnodex.paytech.utils.ServiceCallApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IRCTCApplyActivity extends AppCompatActivity {
    /**
     * Each field stays null until bindView assigns it in onCreate.
     */
    EditText editNAme, editMobile, editPan, editEmail, editAadharNo, editState, editCity,editAddress;
    Button BtnSubmit;
    TextView txtNews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_irctcapply);
        setTitle("IRCTC Apply");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // bindView must come before the listener setup, because BtnSubmit is null until it runs.
        bindView();
        BtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks go in screen order (name, mobile, email, PAN, Aadhaar, state, city,
                // address) and stop at the first empty field. Each branch clears the error of the
                // field checked just before it, because reaching that branch means that field is
                // now filled. For example, with email filled and PAN empty, the email error is
                // cleared and the PAN field gets the error and focus. Text made only of spaces
                // passes isEmpty.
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
                }else if(editPan.getText().toString().isEmpty()) {
                    editEmail.setError(null);
                    editPan.setError("Enter pan no ");
                    editPan.requestFocus();
                }else if(editAadharNo.getText().toString().isEmpty()) {
                    editPan.setError(null);
                    editAadharNo.setError("Enter aadhar no ");
                    editAadharNo.requestFocus();
                }else if(editState.getText().toString().isEmpty()) {
                    editAadharNo.setError(null);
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
                } else {
                    // PAN is passed before Aadhaar here, which matches submitMatm's parameter
                    // order.
                    submitMatm(editNAme.getText().toString(), editMobile.getText().toString(), editEmail.getText().toString(),
                            editPan.getText().toString(), editAadharNo.getText().toString(), editState.getText().toString(),
                            editCity.getText().toString(),editAddress.getText().toString());
                }
            }
        });
    }
    private void submitMatm(String name, String mobile, String email, String pan, String aadhar, String state, String city,  String address) {
        // The dialog is final so both callbacks can dismiss it.
        final ProgressDialog pDialog = CustomProgressDialog.ctor(IRCTCApplyActivity.this);
        pDialog.show();
        // The credentials are read from shared preferences and default to an empty string. The
        // request is sent even when they are missing.
        String username = PrefUtils.getFromPrefs(IRCTCApplyActivity.this, "userName", "");
        String password = PrefUtils.getFromPrefs(IRCTCApplyActivity.this, "password", "");

        ServiceCallApi service = ApiServiceGenerator.createService(ServiceCallApi.class);
        // applyIrctc takes aadhar before pan, the reverse of this method's parameter order.
        // Swapping them would send each number in the other's field.
        Call<SubmitIRCTCResponse> result = service.applyIrctc(username,password,name,mobile,email,state,city,address,aadhar,pan);
        // The call runs in the background. On Android, Retrofit posts the callbacks to the main
        // thread, so they may touch the views.
        result.enqueue(new Callback<SubmitIRCTCResponse>() {
            @Override
            public void onResponse(Call<SubmitIRCTCResponse> call, Response<SubmitIRCTCResponse> response) {
                // The dialog is closed first in both callbacks so it never hides the result
                // message.
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }

                // A non-2xx reply or an empty body gives a null body. The HTTP reason phrase is
                // then shown instead of a server message.
                if (response.body() == null) {
                    ApplicationConstant.DisplayMessageDialog(IRCTCApplyActivity.this, "Response", response.message());
                    return;
                }
                // Only the exact, case-sensitive status "Error" is treated as failure. Every other
                // status is shown as success.
                if(!response.body().getStatus().equals("Error")) {
                    ApplicationConstant.displayMessageDialog(IRCTCApplyActivity.this, "Response", response.body().getMessage());
                    // The form is cleared only on success, so after an error the entries remain
                    // for correction.
                    editNAme.setText("");
                    editMobile.setText("");
                    editEmail.setText("");
                    editPan.setText("");
                    editAadharNo.setText("");
                    editState.setText("");
                    editAddress.setText("");
                    editCity.setText("");
                }else{
                    ApplicationConstant.DisplayMessageDialog(IRCTCApplyActivity.this, "Response", response.body().getMessage());
                }
            }
            @Override
            public void onFailure(Call<SubmitIRCTCResponse> call, Throwable t) {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                // This covers network and conversion failures. The throwable's message is shown
                // unchanged and can be null.
                ApplicationConstant.DisplayMessageDialog(IRCTCApplyActivity.this, "Response", t.getMessage());
            }
        });
    }

    private void bindView() {
        txtNews = (TextView)findViewById(R.id.txtNews);
        // Selecting the view lets a marquee ellipsize scroll, if the layout defines one.
        txtNews.setSelected(true);
        editNAme = (EditText)findViewById(R.id.editNAme);
        editMobile = (EditText)findViewById(R.id.editMobile);
        editPan = (EditText)findViewById(R.id.editPan);
        editEmail = (EditText)findViewById(R.id.editEmail);
        editAadharNo = (EditText)findViewById(R.id.editAadharNo);
        editState = (EditText)findViewById(R.id.editState);
        editCity = (EditText)findViewById(R.id.editCity);
        editAddress  = (EditText)findViewById(R.id.editAddress);
        BtnSubmit = (Button)findViewById(R.id.BtnSubmit);
    }
    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves like Back. Returning true marks the event as handled.
        onBackPressed();
        return true;
    }
}
