/*
 * Lets the user request a balance top-up of at least 100 by entering an amount and tapping submit.
 * InitilizeControl binds the views, caps the amount at seven characters and hides the mobile
 * field. onClick validates the amount and calls makePaymentRequest, which sends it with the saved
 * credentials. The reply is then shown in a dialog, either as the raw body text or as the error
 * body's "Message".
 */
package com.belnodex.paytech.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.belnodex.paytech.R;
import com.belnodex.paytech.helper.CustomProgressDialog;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.utils.ApiServiceGenerator;
import com.belnodex.paytech.utils.ApplicationConstant;
import com.belnodex.paytech.utils.ServiceCallApi;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddBalance extends AppCompatActivity implements View.OnClickListener {

    private Button mBtn_submit;
    private EditText mEditText_balance, mEditTextMobileNumber;
    /**
     * Set to the activity in InitilizeControl and used as the context for the progress dialog and
     * the preference reads.
     */
    Context mContext;
    PrefUtils prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_balance);
        setTitle("Add Balance");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        InitilizeControl();
    }


    private void InitilizeControl() {

        mContext = this;
        mEditText_balance = (EditText) findViewById(R.id.editText_balance);
        mEditTextMobileNumber = (EditText) findViewById(R.id.editTextMobileNumber);
        mBtn_submit = (Button) findViewById(R.id.btn_submit);
        // A seven-character cap bounds a digits-only amount at 9999999, which fits in an int, so
        // the parseInt in onClick cannot overflow on digits alone.
        ApplicationConstant.setEditTextMaxLength(mEditText_balance, 7);
        mEditTextMobileNumber.setVisibility(View.GONE);
        mBtn_submit.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_submit:

                // Blank input shows an inline error, and a parsed value under 100 shows a dialog
                // instead. For example, "50" is rejected with the dialog, while "250" hides the
                // keypad and is sent as the string "250".
                if (mEditText_balance.getText() != null) {
                    if (TextUtils.isEmpty(mEditText_balance.getText().toString().trim())) {
                        mEditText_balance.setError("Enter Ammount");
                    } else if (Integer.parseInt(mEditText_balance.getText().toString().trim()) < 100) {
                        ApplicationConstant.DisplayMessageDialog(this, "invalid Request", "Amount should not be less than 100");
                    } else {
                        ApplicationConstant.hideKeypad(this);
                        // The trimmed text is sent, not the parsed number, so an input such as
                        // "0150" passes the check as 150 but reaches the server as "0150".
                        makePaymentRequest(mEditText_balance.getText().toString().trim());
                    }
                }

                break;


            default:
                break;
        }
    }


    private void makePaymentRequest(String amount) {

        final ProgressDialog pDialog = CustomProgressDialog.ctor(mContext);
        pDialog.show();
        ServiceCallApi service = ApiServiceGenerator.createService(ServiceCallApi.class);
        Call<ResponseBody> result = service.addBalance(PrefUtils.getFromPrefs(mContext, "userName", ""), PrefUtils.getFromPrefs(mContext, "password", ""), amount);

        result.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                if (response != null) {
                    try {
                        if (response.body() != null) {
                            // ResponseBody.string() consumes the stream, so the body is read once
                            // here and its whole text is shown as the message.
                            String MyResult = response.body().string();
                            if (MyResult != null) {
                                ApplicationConstant.DisplayMessageDialog(AddBalance.this, "", MyResult);
                            }
                        } else {
                            // For a non-2xx reply the error body is read as JSON with a "Message"
                            // key. A body that is not such JSON throws JSONException and falls
                            // through to the generic message below.
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            ApplicationConstant.DisplayMessageDialog(AddBalance.this, response.message(), jObjError.getString("Message"));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        ApplicationConstant.DisplayMessageDialog(AddBalance.this, response.message(), "Unable to add balance. Please try again.");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ApplicationConstant.DisplayMessageDialog(AddBalance.this, response.message(), "Unable to add balance. Please try again.");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                // Failures that produced no HTTP reply show a fixed connection message rather than
                // the throwable's text.
                ApplicationConstant.DisplayMessageDialog(AddBalance.this, "", "Unable to add balance. Please check your connection and try again.");
            }
        });

    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow acts as the back button; returning true marks the event as handled.
        onBackPressed();
        return true;
    }
}
