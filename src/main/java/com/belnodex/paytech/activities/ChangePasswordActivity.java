/*
 * Validates three fields locally, then sends the saved credentials together with the typed old and
 * new passwords through ServiceCallApi.changePassword. The saved "password" pref is replaced only
 * on a reply whose Status is not "Error", because later calls authenticate with it; replacing it
 * before the server agreed would leave the session out of step with the account. Every reply or
 * failure ends in a message dialog.
 */
package com.belnodex.paytech.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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
 * Profile's "Change password": the old and the new password go to the server; once changed, the saved session
 * carries the new one, since every call sends it.
 */
public class ChangePasswordActivity extends AppCompatActivity {
    private EditText mEdit_old, mEdit_new, mEdit_confirm;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        setTitle("Change Password");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mEdit_old = findViewById(R.id.edit_old_password);
        mEdit_new = findViewById(R.id.edit_new_password);
        mEdit_confirm = findViewById(R.id.edit_confirm_password);
        Button mBtn_change = findViewById(R.id.btn_change_password);
        mBtn_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    changePassword(mEdit_old.getText().toString(), mEdit_new.getText().toString());
                }
            }
        });
    }

    /**
     * Checks in order and stops at the first problem, focusing that field: old empty, then new
     * empty, then new differing from confirm. Values are not trimmed, so spaces count as
     * characters, e.g. "abc " and "abc" do not match. A new password equal to the old one is not
     * checked here.
     */
    private boolean validate() {
        if (mEdit_old.getText().toString().isEmpty()) {
            mEdit_old.setError("Enter Old Password");
            mEdit_old.requestFocus();
            return false;
        } else if (mEdit_new.getText().toString().isEmpty()) {
            mEdit_new.setError("Enter New Password");
            mEdit_new.requestFocus();
            return false;
        } else if (!mEdit_new.getText().toString().equals(mEdit_confirm.getText().toString())) {
            mEdit_confirm.setError("Passwords do not match");
            mEdit_confirm.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * newPassword is final because the callback stores it after a success.
     */
    private void changePassword(String oldPassword, final String newPassword) {
        progressDialog = CustomProgressDialog.ctor(this);
        progressDialog.show();
        ServiceCallApi service = ApiServiceGenerator.createService(ServiceCallApi.class);
        // The call authenticates with the saved credentials, not the typed old password; the
        // server receives both.
        Call<BaseResponse> result = service.changePassword(PrefUtils.getFromPrefs(this, "userName", ""),
                PrefUtils.getFromPrefs(this, "password", ""), oldPassword, newPassword);
        result.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                // A null body means an HTTP error or an unreadable reply, so only the status code
                // can be shown.
                if (response.body() == null) {
                    ApplicationConstant.DisplayMessageDialog(ChangePasswordActivity.this, "Response", "Server error " + response.code());
                } else if (response.body().getStatus().equals("Error")) {
                    ApplicationConstant.DisplayMessageDialog(ChangePasswordActivity.this, "Error", response.body().getMessage());
                } else {
                    // Saving it here means later calls from any screen authenticate with the new
                    // password.
                    PrefUtils.saveToPrefs(ChangePasswordActivity.this, "password", newPassword);
                    mEdit_old.setText("");
                    mEdit_new.setText("");
                    mEdit_confirm.setText("");
                    ApplicationConstant.DisplayMessageDialog(ChangePasswordActivity.this, "Success", response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                // On a failed call the saved password is left unchanged.
                ApplicationConstant.DisplayMessageDialog(ChangePasswordActivity.this, "Response", t.getMessage());
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
