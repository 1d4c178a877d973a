/*
 * Presents a screen where an agent enters a remitter's mobile number and starts one of two
 * money-transfer flows, RBL or DMR. While the views are bound it requests an RBL session id, which
 * it keeps in prefs under "sessionID", and loads a news text into a scrolling banner. The DMR
 * button checks the remitter with the DMR service and then opens either the DMR dashboard or DMR
 * registration. The RBL path checks the remitter using the stored session id; on response code
 * "274" it requests an OTP and then opens RBL registration. Every call except the news fetch is an
 * asynchronous Retrofit call that sends the stored "userName" and "password" prefs and shows a
 * progress dialog, which both callbacks dismiss.
 */
package com.belnodex.paytech.money_transfer_rbl;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belnodex.paytech.R;
import com.belnodex.paytech.helper.CustomProgressDialog;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.money_transfer_rbl.pojo.check_remitter.CheckRemitter;
import com.belnodex.paytech.money_transfer_rbl.pojo.otp_sent.OTPSentResponse;
import com.belnodex.paytech.money_transfer_rbl.pojo.session_check.LoginRBL;
import com.belnodex.paytech.money_transfer_rbl.utils.RandomJenerator;
import com.belnodex.paytech.money_transfer_rbl.utils.ServiceCallApiRBL;
import com.belnodex.paytech.moneytransfr_dmr2.activity.MoneyDashboardDMR2;
import com.belnodex.paytech.moneytransfr_dmr2.activity.MoneyRegisterDMR;
import com.belnodex.paytech.moneytransfr_dmr2.pojo.validcust.DMR2ValidCsutomerResponse;
import com.belnodex.paytech.moneytransfr_dmr2.utilsdmr.ServiceCallApiDMR;
import com.belnodex.paytech.utils.ApiServiceGenerator;
import com.belnodex.paytech.utils.ApplicationConstant;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MoneyLoginActivityRBL extends AppCompatActivity implements View.OnClickListener{

    Context mContext;
    PrefUtils prefs;
    TextView mMoneyTrnsfernews;
    ServiceCallApiRBL serviceCallApiRBL;
    ServiceCallApiDMR serviceCallApiDMR;
    /**
     * Filled by getSessionID, but the later RBL requests read the "sessionID" pref instead of this
     * field.
     */
    String sessionID;
    /**
     * Sent unchanged as the request type of the new-remitter OTP request in
     * sendOtpToUserForNewCustomer.
     */
    String RequestType="R";
    private EditText mOtpET;
    private Button mVerifyOtpBtn;
    private Button mResendOtpBtn;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the confirm-dialog layout: bindViews turns its OTP field into the mobile-number
        // input and relabels its two buttons.
        setContentView(R.layout.dialog_confirm);

        setTitle("Money Transfer");
        // The Up arrow is handled by onSupportNavigateUp, which acts like the back button.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        bindViews();

    }

    private void bindViews() {
        mContext = this;
        mVerifyOtpBtn = (Button) findViewById(R.id.verifyOtpBtn);
        mOtpET = (EditText) findViewById(R.id.otpET);
        mMoneyTrnsfernews = (TextView) findViewById(R.id.MoneyTrnsfernews);
        mMoneyTrnsfernews.setVisibility(View.VISIBLE);
        // A TextView only runs its marquee scrolling while it is selected, so the banner is
        // selected here and again after its text is replaced.
        mMoneyTrnsfernews.setSelected(true);
        mResendOtpBtn = (Button) findViewById(R.id.resendOtpBtn);

        // The RBL button is hidden, so from this layout only the DMR path can be started; its
        // click case in onClick is still wired.
        mVerifyOtpBtn.setVisibility(View.GONE);
        mVerifyOtpBtn.setText("RBL ");
        mResendOtpBtn.setText("DMR ");
        mResendOtpBtn.setVisibility(View.VISIBLE);
        mVerifyOtpBtn.setOnClickListener(this);
        mResendOtpBtn.setOnClickListener(this);
        mOtpET.setHint("Mobile Number");
        // Started now so the session id is likely stored before the user acts. A later RBL request
        // reads the pref when it is sent, so if this response has not arrived, it uses the value
        // already in prefs or the empty default.
        getSessionID();
        callDMRBanknews();
    }

    private void callDMRBanknews() {
        serviceCallApiDMR = ApiServiceGenerator.createService(ServiceCallApiDMR.class);
        Call<ResponseBody> result = serviceCallApiDMR.getdmrnabknews();
        result.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only a successful HTTP response changes the banner; a failure or error status
                // leaves the text from the layout in place.
                if(response.isSuccessful()){
                    try {
                        // ResponseBody.string() reads the whole body and can be consumed only
                        // once, so the result is kept in a local.
                        String MyResult = response.body().string();
                        if(MyResult!=null){
                            mMoneyTrnsfernews.setText(MyResult);
                            mMoneyTrnsfernews.setSelected(true);
                        }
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.resendOtpBtn:
                // Checks for empty input first, then for exactly 10 characters after trimming:
                // "9876543210" passes, while "987654321" gets the "Enter Valid Mobile Number"
                // dialog. trim only strips the ends, so an inner space still counts toward the
                // length.
                if (TextUtils.isEmpty(mOtpET.getText().toString().trim())) {
                    mOtpET.setError("Enter UserName");
                } else {
                    mOtpET.setError(null);
                    if(mOtpET.getText().toString().trim().length()==10){
                        getCallDMR(mOtpET.getText().toString().trim());
                    }else{
                        ApplicationConstant.DisplayMessageDialog(this, "Response", "Enter Valid Mobile Number");
                    }

                }
                break;

            // Unlike the DMR case, this path has no length check; any non-empty trimmed text is
            // sent.
            case R.id.verifyOtpBtn:
                if (TextUtils.isEmpty(mOtpET.getText().toString().trim())) {
                    mOtpET.setError("Enter UserName");
                } else {
                    mOtpET.setError(null);
                    getUserDetails(mOtpET.getText().toString().trim());
                }
                break;
        }

    }

    /**
     * Looks the number up with the DMR service and routes the user to the DMR dashboard or DMR
     * registration.
     */
    private void getCallDMR( final String username) {
        ApplicationConstant.hideKeypad(MoneyLoginActivityRBL.this);
        final ProgressDialog pDialog = CustomProgressDialog.ctor(mContext);
        pDialog.show();
        serviceCallApiDMR = ApiServiceGenerator.createService(ServiceCallApiDMR.class);
        Call<DMR2ValidCsutomerResponse> result = serviceCallApiDMR.checkRemitter(PrefUtils.getFromPrefs(mContext,"userName",""),PrefUtils.getFromPrefs(mContext,"password",""),username);
        result.enqueue(new Callback<DMR2ValidCsutomerResponse>() {
            @Override
            public void onResponse(Call<DMR2ValidCsutomerResponse> call, Response<DMR2ValidCsutomerResponse> response) {
                if (pDialog != null && pDialog.isShowing()){
                    pDialog.dismiss();
                }
                    if (response != null) {
                        if (response.isSuccessful()) {
                            DMR2ValidCsutomerResponse response1 = response.body();
                                if (response.body() != null) {
                                    // An errorMsg of "SUCCESS" (case-insensitive) is taken as an
                                    // existing remitter. The customer id, wallet balance, name and
                                    // mobile are cached under the DMR2 keys for the dashboard. Any
                                    // other message is treated as unregistered and opens
                                    // MoneyRegisterDMR with the number in "MOBILENUMBER".
                                    if(response1.getErrorMsg().equalsIgnoreCase("SUCCESS")){
                                        prefs.saveToPrefs(mContext,"DMR2customerId",response1.getData().getCustomerId());
                                        prefs.saveToPrefs(mContext,"DMR2BALANCE",response1.getData().getWalletbal());
                                        prefs.saveToPrefs(mContext,"DMR2NAME",response1.getData().getName());
                                        prefs.saveToPrefs(mContext,"DMR2MOBILE",username);
                                        Intent intent = new Intent(MoneyLoginActivityRBL.this, MoneyDashboardDMR2.class);
                                        startActivity(intent);
                                        // Clears the input so the screen is blank when the user
                                        // returns from the dashboard.
                                        mOtpET.setText("");
                                    }else{
                                        Intent intent = new Intent(mContext, MoneyRegisterDMR.class);
                                        intent.putExtra("MOBILENUMBER",username);
                                        startActivity(intent);
                                    }
                                }
                            }
                        }

            }

            @Override
            public void onFailure(Call<DMR2ValidCsutomerResponse> call, Throwable t) {
                if (pDialog != null && pDialog.isShowing()){
                    pDialog.dismiss();
                }
            }
        });
    }

    /**
     * Fetches an RBL session for the agent's stored credentials and keeps its id in prefs for the
     * later RBL requests.
     */
    private void getSessionID() {
        final ProgressDialog pDialog = CustomProgressDialog.ctor(mContext);
        pDialog.show();
        serviceCallApiRBL = ApiServiceGenerator.createService(ServiceCallApiRBL.class);
        Call<LoginRBL> result = serviceCallApiRBL.getSessionDetails(PrefUtils.getFromPrefs(mContext,"userName",""),PrefUtils.getFromPrefs(mContext,"password",""));
        result.enqueue(new Callback<LoginRBL>() {
            @Override
            public void onResponse(Call<LoginRBL> call, Response<LoginRBL> response) {
                if (pDialog != null && pDialog.isShowing()){
                    pDialog.dismiss();
                }
                if(response!=null) {
                    if (response.body() != null) {
                        LoginRBL loginRBL = response.body();
                        // Only the presence of a response code is checked, not its value, so any
                        // coded response overwrites the stored session id.
                        if(loginRBL != null && loginRBL.getResponseCode() != null){
                            sessionID = loginRBL.getSessionID();
                            prefs.saveToPrefs(mContext,"sessionID",sessionID);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginRBL> call, Throwable t) {
                if (pDialog != null && pDialog.isShowing()){
                    pDialog.dismiss();
                }
            }
        });
    }

    /**
     * Checks whether the number is a registered RBL remitter; the result decides between the
     * dashboard, OTP-and-registration, or an error dialog.
     */
    private void getUserDetails( final String userName) {
        ApplicationConstant.hideKeypad(MoneyLoginActivityRBL.this);
        final ProgressDialog pDialog = CustomProgressDialog.ctor(mContext);
        pDialog.show();
        serviceCallApiRBL = ApiServiceGenerator.createService(ServiceCallApiRBL.class);
        // Each request carries a fresh number from RandomJenerator.nextIntInRange(10000,999999),
        // together with the stored session id and the typed number.
        Call<CheckRemitter> result = serviceCallApiRBL.checkRemitter(PrefUtils.getFromPrefs(mContext,"userName",""),PrefUtils.getFromPrefs(mContext,"password",""),PrefUtils.getFromPrefs(mContext,"sessionID",""), RandomJenerator.nextIntInRange(10000,999999),userName);
        result.enqueue(new Callback<CheckRemitter>() {
            @Override
            public void onResponse(Call<CheckRemitter> call, Response<CheckRemitter> response) {
                if (pDialog != null && pDialog.isShowing()){
                    pDialog.dismiss();
                }
                if (response != null) {
                    if (response.body() != null) {
                        CheckRemitter checkRemitter = response.body();
                        if (checkRemitter != null && checkRemitter.getResponseCode() != null) {
                            // Code "0" means the remitter exists: the profile fields are saved,
                            // the stored session id is replaced with the one returned, the
                            // available limit is stored, and MoneyDashboardRBL opens.
                            if (checkRemitter.getResponseCode().equals("0")) {
                                prefs.saveMoneyPref(mContext, checkRemitter.getFirstName(),checkRemitter.getLastName(),checkRemitter.getMobile(),checkRemitter.getDateOfBirth(),checkRemitter.getPinCode(),checkRemitter.getTransactionStatus());
                                prefs.saveToPrefs(mContext,"sessionID",checkRemitter.getSessionID());
                                prefs.saveToPrefs(mContext,"availLimit",checkRemitter.getAvailLimit());

                                Intent intent = new Intent(MoneyLoginActivityRBL.this, MoneyDashboardRBL.class);
                                startActivity(intent);

                            }else if(checkRemitter.getResponseCode().equals("274")){
                                // Remitter not registered yet: request an OTP and go to registration
                                sendOtpToUserForNewCustomer(userName);
                            }else{
                                // Any other code shows the service's own status and message; the
                                // input stays so the user can correct it.
                                ApplicationConstant.DisplayMessageDialog(MoneyLoginActivityRBL.this, checkRemitter.getStatus(), checkRemitter.getResponseMessage());
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<CheckRemitter> call, Throwable t) {
                if (pDialog != null && pDialog.isShowing()){
                    pDialog.dismiss();
                }
            }
        });
    }

    /**
     * Requests a registration OTP for an unregistered number; on success it opens
     * MoneyRegisterRBL, where the user enters that OTP.
     */
    private void sendOtpToUserForNewCustomer( final String userName) {
        final ProgressDialog pDialog = CustomProgressDialog.ctor(mContext);
        pDialog.show();
        serviceCallApiRBL = ApiServiceGenerator.createService(ServiceCallApiRBL.class);
        Call<OTPSentResponse> result = serviceCallApiRBL.getOTPForNewUser(PrefUtils.getFromPrefs(mContext,"userName",""),PrefUtils.getFromPrefs(mContext,"password",""),userName,RequestType, PrefUtils.getFromPrefs(mContext,"sessionID",""));
        result.enqueue(new Callback<OTPSentResponse>() {
            @Override
            public void onResponse(Call<OTPSentResponse> call, Response<OTPSentResponse> response) {
                if (pDialog != null && pDialog.isShowing()){
                    pDialog.dismiss();
                }
                if(response!=null) {
                    if (response.body() != null) {
                        OTPSentResponse userRegistration = response.body();
                        if(userRegistration != null && userRegistration.getResponseCode()!=null){
                            if (userRegistration.getResponseCode().equals("0")) {
                                // The returned session id replaces the stored one, because the
                                // registration request reads it from prefs. The number goes in the
                                // "mobileNumber" extra, which the registration screen uses to
                                // prefill its field.
                                prefs.saveToPrefs(mContext,"sessionID",userRegistration.getSessionID());
                                Intent intent = new Intent(MoneyLoginActivityRBL.this, MoneyRegisterRBL.class);
                                intent.putExtra("mobileNumber",userName);
                                startActivity(intent);
                            }else{
                                ApplicationConstant.DisplayMessageDialog(MoneyLoginActivityRBL.this, userRegistration.getStatus(), userRegistration.getResponseMessage());
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<OTPSentResponse> call, Throwable t) {
                if (pDialog != null && pDialog.isShowing()){
                    pDialog.dismiss();
                }
            }
        });
    }

    /**
     * Treats the Up arrow as back and returns true to mark the navigation as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
