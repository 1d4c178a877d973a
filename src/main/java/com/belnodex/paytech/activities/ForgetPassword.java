/*
 * Lets a user ask for a new password by entering a username. onCreate loads the layout, and
 * bindViews wires the toolbar back arrow and the submit button. onClick checks the trimmed
 * username, shows a progress dialog and queues an asynchronous forgotPassword call. The Retrofit
 * callback shows one of three things: the server's raw text from a successful body, the JSON
 * "Message" field from an error body, or a fixed failure message.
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
import androidx.appcompat.widget.Toolbar;

import com.belnodex.paytech.R;
import com.belnodex.paytech.helper.CustomProgressDialog;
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

/**
 * Activity for entering the username and requesting a new password
 * @serviceCallApi: For Request new password
 */
public class ForgetPassword extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the username. Its trimmed text is both checked for emptiness and sent to the server.
     */
    private EditText mEditBoxForget;
    private Button mBtnForgetPassword;
    /**
     * Rebuilt through ApiServiceGenerator on each valid tap, just before the request is made.
     */
    ServiceCallApi serviceCallApi;
    /**
     * Set to this activity in bindViews; the progress dialog is created from it.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password);
        bindViews();
    }

    private void bindViews() {
        mContext = this;
        mEditBoxForget = (EditText) findViewById(R.id.editBoxForget);
        mBtnForgetPassword = (Button) findViewById(R.id.btnForgetPassword);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.ic_navigation_arrow_back);
        toolbar.setVisibility(View.VISIBLE);
        // The back arrow only calls finish(), so leaving this way sends no request.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The activity itself handles the button tap, in onClick.
        mBtnForgetPassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnForgetPassword:
                // Hides the keypad on every tap, even when the username turns out to be empty.
                ApplicationConstant.hideKeypad(this);
                // The text is trimmed first, so whitespace-only input counts as empty. For
                // example, "   " shows the error and sends nothing.
                if (TextUtils.isEmpty(mEditBoxForget.getText().toString().trim())) {
                    mEditBoxForget.setError("Enter Username");
                } else {
                    mEditBoxForget.setError(null);
                    // The dialog is final so that both callback methods can dismiss it once the
                    // request ends.
                    final ProgressDialog progressDialog = CustomProgressDialog.ctor(mContext);
                    progressDialog.show();
                    serviceCallApi = ApiServiceGenerator.createService(ServiceCallApi.class);
                    Call<ResponseBody> result = serviceCallApi.forgotPassword(mEditBoxForget.getText().toString().trim());
                    // enqueue returns at once. On Android, Retrofit runs onResponse or onFailure
                    // on the main thread, which is why they can show dialogs directly.
                    result.enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            try {
                                if (response != null) {
                                    if (response.body() != null) {
                                        // string() reads the whole successful body, and the body
                                        // can be read only once. The raw text, not parsed JSON,
                                        // becomes the dialog message.
                                        String MyResult = response.body().string();
                                        if (MyResult != null) {
                                            ApplicationConstant.DisplayMessageDialog(ForgetPassword.this,
                                                    "", MyResult);
                                        }
                                    } else {
                                        // For non-2xx responses Retrofit leaves body() null and
                                        // puts the payload in errorBody(). The dialog shows the
                                        // "Message" field of that JSON. If the payload is not JSON
                                        // or lacks "Message", the JSONException is caught and a
                                        // general failure dialog appears.
                                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                                        ApplicationConstant.DisplayMessageDialog(ForgetPassword.this,
                                                response.message(), jObjError.getString("Message"));
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                ApplicationConstant.DisplayMessageDialog(ForgetPassword.this,
                                        "", "Unable to request a new password. Please try again.");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ApplicationConstant.DisplayMessageDialog(ForgetPassword.this,
                                        "", "Unable to request a new password. Please try again.");
                            }
                            // This also runs after either catch block, so a read or parse failure
                            // still closes the progress dialog.
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                        }

                        // Called when no HTTP response arrived, for example on a network error.
                        // The generic message appears with no server detail.
                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                            ApplicationConstant.DisplayMessageDialog(ForgetPassword.this,
                                    "", "Unable to request a new password. Please try again.");
                        }
                    });
                }
                break;

            default:
                break;
        }
    }
}
