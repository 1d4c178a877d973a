/*
 * Collects a complaint type from a spinner, an optional transaction id and a required message,
 * then posts them through ServiceCallApi.raiseComplaint along with the saved userName and
 * password. Only the message is checked before sending, so an empty transaction id goes out as an
 * empty string. Every reply or failure ends in a message dialog. The text fields are cleared only
 * when the server's Status is not "Error", so a refused ticket can be corrected and sent again.
 */
package com.belnodex.digitalgraminseva;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.belnodex.paytech.R;
import com.belnodex.paytech.helper.CustomProgressDialog;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.pojo.BaseResponse;
import com.belnodex.paytech.utils.ApiServiceGenerator;
import com.belnodex.paytech.utils.ApplicationConstant;
import com.belnodex.paytech.utils.ServiceCallApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Profile's "Complaint": raises a support ticket (what it is about, the transaction if any, the complaint) with the
 * server; the reports list it under "Raise Ticket History".
 */
public class HelpSupportActivity extends AppCompatActivity {
    private Spinner mSpinner_type;
    private EditText mEdit_tranId, mEdit_message;
    /**
     * Kept as a field so both callbacks can dismiss it; each submission replaces it with a new
     * dialog.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_support);
        setTitle("Raise Complaint");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mSpinner_type = findViewById(R.id.spinner_support_type);
        mEdit_tranId = findViewById(R.id.edit_transaction_id);
        mEdit_message = findViewById(R.id.edit_message);
        Button mBtn_raise = findViewById(R.id.btn_raise_complaint);
        mBtn_raise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is trimmed before the check, so text of only spaces counts as empty
                // and nothing is sent.
                if (mEdit_message.getText().toString().trim().isEmpty()) {
                    mEdit_message.setError("Describe your complaint");
                    mEdit_message.requestFocus();
                } else {
                    // The chosen spinner entry's display text is what the server receives as the
                    // support type.
                    raiseComplaint(mSpinner_type.getSelectedItem().toString(), mEdit_tranId.getText().toString().trim(),
                            mEdit_message.getText().toString().trim());
                }
            }
        });
    }

    private void raiseComplaint(String supportType, String tranId, String message) {
        progressDialog = CustomProgressDialog.ctor(this);
        progressDialog.show();
        ServiceCallApi service = ApiServiceGenerator.createService(ServiceCallApi.class);
        // The credentials come from the prefs that LoginActivity fills; a missing key sends an
        // empty string and leaves the outcome to the server.
        Call<BaseResponse> result = service.raiseComplaint(PrefUtils.getFromPrefs(this, "userName", ""),
                PrefUtils.getFromPrefs(this, "password", ""), supportType, tranId, message);
        result.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                // An HTTP error or an unreadable reply leaves the body null, so the status code is
                // shown instead, e.g. "Server error 500".
                if (response.body() == null) {
                    ApplicationConstant.DisplayMessageDialog(HelpSupportActivity.this, "Response", "Server error " + response.code());
                } else if (response.body().getStatus().equals("Error")) {
                    ApplicationConstant.DisplayMessageDialog(HelpSupportActivity.this, "Error", response.body().getMessage());
                } else {
                    // Only the two text fields are reset; the type spinner keeps its current
                    // choice.
                    mEdit_tranId.setText("");
                    mEdit_message.setText("");
                    ApplicationConstant.DisplayMessageDialog(HelpSupportActivity.this, "Success", response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                // Network or conversion failures land here and show the throwable's message.
                ApplicationConstant.DisplayMessageDialog(HelpSupportActivity.this, "Response", t.getMessage());
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
