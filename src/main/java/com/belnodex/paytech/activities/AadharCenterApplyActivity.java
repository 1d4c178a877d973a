/*
 * Collects an applicant's name, mobile, PAN, Aadhar number, state, city and address and submits
 * them, together with the saved login credentials, as an Aadhar center application. The submit
 * button's listener checks the fields in a fixed order and stops at the first empty one, so
 * submitMatm runs only once every field has text. submitMatm shows a progress dialog and enqueues
 * the request. Its callback dismisses the dialog, then shows the server's message and clears the
 * form unless the status is "Error".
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
import com.belnodex.paytech.pojo.SubmitAadharCenterResponse;
import com.belnodex.paytech.utils.ApiServiceGenerator;
import com.belnodex.paytech.utils.ApplicationConstant;
import com.belnodex.paytech.utils.ServiceCallApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AadharCenterApplyActivity extends AppCompatActivity {

    /**
     * These views are bound once in bindView from onCreate; every listener and callback below
     * reads them, so bindView must run before any of those.
     */
    EditText  editNAme, editMobile, editPan, editAddress, editAadharNo, editState, editCity;
    Button BtnSubmit;
    TextView txtNews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aadhar_center_apply);
        setTitle("Aadhar Center Apply");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        bindView();
        BtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run top to bottom, and only the first empty field gets an error and
                // focus. For example, with name filled and mobile empty, the name error is cleared
                // and only mobile is flagged. Each branch clears the error of the field checked
                // just before it, since reaching that branch means that field now has text.
                if (editNAme.getText().toString().isEmpty()) {
                    editNAme.setError("Enter name of applicant");
                    editNAme.requestFocus();
                } else if (editMobile.getText().toString().isEmpty()) {
                    editNAme.setError(null);
                    editMobile.setError("Enter mobile");
                    editMobile.requestFocus();
                } else if (editPan.getText().toString().isEmpty()) {
                    editMobile.setError(null);
                    editPan.setError("Enter pan no ");
                    editPan.requestFocus();
                } else if (editAadharNo.getText().toString().isEmpty()) {
                    editPan.setError(null);
                    editAadharNo.setError("Enter aadhar no ");
                    editAadharNo.requestFocus();
                } else if (editState.getText().toString().isEmpty()) {
                    editAadharNo.setError(null);
                    editState.setError("Enter state");
                    editState.requestFocus();
                }
                else if (editCity.getText().toString().isEmpty()) {
                    editState.setError(null);
                    editCity.setError("Enter city");
                    editCity.requestFocus();
                }else if (editAddress.getText().toString().isEmpty()) {
                    editCity.setError(null);
                    editAddress.setError("Enter address");
                    editAddress.requestFocus();
                } else {
                    // Values are passed as typed, without trimming, so a field holding only spaces
                    // passes the isEmpty checks above.
                    submitMatm(editNAme.getText().toString(), editMobile.getText().toString(), editPan.getText().toString(), editAadharNo.getText().toString(), editState.getText().toString(), editCity.getText().toString(), editAddress.getText().toString());
                }
            }
        });
    }

    private void submitMatm(String name, String mobile, String pan, String aadhar, String state,String city,String address) {
        final ProgressDialog pDialog = CustomProgressDialog.ctor(this);
        pDialog.show();
        // Credentials default to empty strings when nothing is stored, and they are sent as they
        // are.
        String username = PrefUtils.getFromPrefs(AadharCenterApplyActivity.this, "userName", "");
        String password = PrefUtils.getFromPrefs(AadharCenterApplyActivity.this, "password", "");
        ServiceCallApi serviceCallApi = ApiServiceGenerator.createService(ServiceCallApi.class);
        // The API takes its arguments in a different order from this method (state, city and
        // address, then pan and aadhar), so both lists must be kept in step when either one
        // changes.
        Call<SubmitAadharCenterResponse> result = serviceCallApi.applyAadharCenter(username,password, name, mobile,state,city,address,pan,aadhar);
        result.enqueue(new Callback<SubmitAadharCenterResponse>() {
            @Override
            public void onResponse(Call<SubmitAadharCenterResponse> call, Response<SubmitAadharCenterResponse> response) {
                // The dialog is dismissed first on every path, so neither a missing body nor an
                // error status leaves the progress dialog on screen.
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                // A null body, as Retrofit gives for a non-2xx reply, falls back to the HTTP
                // status message and returns before the getStatus() call below can run on null.
                if (response.body() == null) {
                    ApplicationConstant.DisplayMessageDialog(AadharCenterApplyActivity.this, "Response", response.message());
                    return;
                }
                // Any status other than the exact, case-sensitive string "Error" counts as success
                // and blanks all seven fields.
                if (!response.body().getStatus().equals("Error")) {
                    ApplicationConstant.displayMessageDialog(AadharCenterApplyActivity.this, "Response", response.body().getMessage());
                    editNAme.setText("");
                    editMobile.setText("");
                    editPan.setText("");
                    editAadharNo.setText("");
                    editState.setText("");
                    editAddress.setText("");
                    editCity.setText("");

                } else {
                    ApplicationConstant.DisplayMessageDialog(AadharCenterApplyActivity.this, "Response", response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<SubmitAadharCenterResponse> call, Throwable t) {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                // Shows the throwable's message for failures that produced no HTTP reply, such as
                // network errors.
                ApplicationConstant.DisplayMessageDialog(AadharCenterApplyActivity.this, "Response", t.getMessage());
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
        editPan = (EditText) findViewById(R.id.editPan);
        editAadharNo = (EditText) findViewById(R.id.editAadharNo);
        editState = (EditText) findViewById(R.id.editState);
        editCity = (EditText) findViewById(R.id.editCity);
        editAddress = (EditText) findViewById(R.id.editAddress);
        BtnSubmit = (Button) findViewById(R.id.BtnSubmit);

    }

    @Override
    public boolean onSupportNavigateUp() {
        // The action-bar up arrow behaves like the back button; returning true marks the event as
        // handled.
        onBackPressed();
        return true;
    }
}
