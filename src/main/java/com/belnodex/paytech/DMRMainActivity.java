/*
 * Entry screen for the BankIt money-transfer flow. It takes a customer mobile number, asks the
 * server whether that number belongs to a known remitter, and then opens either the dashboard or
 * the registration screen. The layout is inflated into the frameLayout that MainActivity provides.
 * Each time the screen resumes, a bank-status message is fetched and shown in tv_bankDown. Both
 * network calls run asynchronously through Retrofit and are handled in callbacks. A successful
 * lookup also stores the customer's id, wallet balance, name and mobile in preferences under
 * DMR2-prefixed keys.
 */
package com.belnodex.paytech;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belnodex.paytech.dmrBankIt.activity.BankItMoneyDashboard;
import com.belnodex.paytech.dmrBankIt.activity.BankItMoneyRegister;
import com.belnodex.paytech.helper.CustomProgressDialog;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.moneytransfr_dmr2.pojo.validcust.DMR2ValidCsutomerResponse;
import com.belnodex.paytech.moneytransfr_dmr2.utilsdmr.ServiceCallApiDMR;
import com.belnodex.paytech.utils.ApiServiceGenerator;
import com.belnodex.paytech.utils.ApplicationConstant;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DMRMainActivity extends MainActivity implements View.OnClickListener {
    Button btnDMRBankIt, btnDMRPayPoint, btnDMRAir, btnDMRIserveU;
    Context mContext;
    EditText edtMobileNo;
    ServiceCallApiDMR serviceCallApiDMR;
    TextView tv_bankDown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_dmr_main, frameLayout);
        bindViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here refreshes the message every time the user returns, not only on first
        // creation.
        getBankDown();
    }

    private void bindViews() {
        mContext = this;
        btnDMRBankIt = findViewById(R.id.btnDMRBankIt);
        edtMobileNo = findViewById(R.id.edtMobileNo);
        tv_bankDown = findViewById(R.id.tv_bankDown);
        // only the BankIt button is bound from the layout; the others may be unset
        if (btnDMRAir != null) {
            btnDMRAir.setOnClickListener(this);
        }
        btnDMRBankIt.setOnClickListener(this);
        if (btnDMRIserveU != null) {
            btnDMRIserveU.setOnClickListener(this);
        }
        if (btnDMRPayPoint != null) {
            btnDMRPayPoint.setOnClickListener(this);
        }


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnDMRBankIt) {
            // Empty input and input shorter than 10 characters are rejected; e.g. "98765" has
            // length 5 and gets the second error. Only a minimum length is checked, so longer
            // input passes.
            if (TextUtils.isEmpty(edtMobileNo.getText().toString().trim())) {
                edtMobileNo.setError("Enter mobile number");
            } else if (edtMobileNo.getText().toString().trim().length() < 10) {
                edtMobileNo.setError("Enter valid mobile number");
            } else {
                edtMobileNo.setError(null);
                getUserDetailsDmt2(edtMobileNo.getText().toString().trim());

            }
        }
    }

    private void getUserDetailsDmt2(final String username) {
        // A progress dialog is shown before the call, and both the response and failure callbacks
        // dismiss it.
        ApplicationConstant.hideKeypad(this);
        final ProgressDialog pDialog = CustomProgressDialog.ctor(mContext);
        pDialog.show();

        ServiceCallApiDMR serviceCallApiDMR = ApiServiceGenerator.createService(ServiceCallApiDMR.class);
        // The stored userName and password from preferences are sent together with the entered
        // mobile number.
        final Call<DMR2ValidCsutomerResponse> result = serviceCallApiDMR.checkRemitter(PrefUtils.getFromPrefs(mContext, "userName", ""), PrefUtils.getFromPrefs(mContext, "password", ""), username);
        result.enqueue(new Callback<DMR2ValidCsutomerResponse>() {
            @Override
            public void onResponse(Call<DMR2ValidCsutomerResponse> call, Response<DMR2ValidCsutomerResponse> response) {
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                if (response.isSuccessful()) {

                    DMR2ValidCsutomerResponse body = response.body();
                    // A successful reply without a body only closes the progress dialog.
                    if (response.body() != null) {
                        assert body != null;
                        // The body's error message doubles as the status. "SUCCESS" in any letter
                        // case means a known customer, whose data is cached before the dashboard
                        // opens. Any other text sends the number to registration as the
                        // MobileNumber extra.
                        if (body.getErrorMsg().equalsIgnoreCase("SUCCESS")) {
                            PrefUtils.saveToPrefs(mContext, "DMR2customerId", body.getData().getCustomerId());
                            PrefUtils.saveToPrefs(mContext, "DMR2BALANCE", body.getData().getWalletbal());
                            PrefUtils.saveToPrefs(mContext, "DMR2NAME", body.getData().getName());
                            PrefUtils.saveToPrefs(mContext, "DMR2MOBILE", username);
                            Intent intent = new Intent(mContext, BankItMoneyDashboard.class);
                            startActivity(intent);
                            // Clearing the field leaves it empty when the user comes back to this
                            // screen.
                            edtMobileNo.setText("");
                        } else {
                            Intent intent = new Intent(mContext, BankItMoneyRegister.class);
                            intent.putExtra("MobileNumber", username);
                            startActivity(intent);
                        }

                    }
                } else {
                    // an unsuccessful response carries no parsed body
                    String errorMsg = response.body() != null ? response.body().getErrorMsg() : response.message();
                    ApplicationConstant.DisplayMessageDialog(DMRMainActivity.this, "Response", errorMsg);
                }
            }

            @Override
            public void onFailure(Call<DMR2ValidCsutomerResponse> call, Throwable t) {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                // Network or parsing failures show the throwable's message in a dialog.
                ApplicationConstant.DisplayMessageDialog(DMRMainActivity.this, "Response", t.getMessage());
            }
        });

    }

    private void getBankDown() {
        // The service field is recreated on every resume.
        serviceCallApiDMR = ApiServiceGenerator.createService(ServiceCallApiDMR.class);
        final Call<ResponseBody> result = serviceCallApiDMR.getdmrnabknews();
        result.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    String MyResult = null;
                    try {
                        // The raw body text is shown as is; string() reads the whole body and may
                        // throw IOException, which is only printed.
                        MyResult = response.body().string();
                        tv_bankDown.setText(MyResult);
                        // A TextView scrolls as a marquee only while selected, so this starts
                        // scrolling when the layout sets marquee ellipsizing.
                        tv_bankDown.setSelected(true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

}
