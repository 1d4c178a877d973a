/*
 * Shows an AEPS entry screen inside MainActivity's frame. The done card starts the library's
 * AepsActivity with agent credentials from preferences, theme colours and a fresh client
 * transaction ID, using request code 300. onActivityResult then shows the returned message in a
 * dialog. The class also builds a TPin prompt dialog. It also has a cash withdrawal request that
 * posts stored credentials, bank name and amount to ServiceCallApi, then reads a status and
 * message from the JSON reply.
 */
package com.belnodex.paytech.aeps;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.pelbevik.aepslib.newCode.AepsActivity;
import com.belnodex.paytech.MainActivity;
import com.belnodex.paytech.R;
import com.belnodex.paytech.helper.CustomProgressDialog;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.utils.ApiServiceGenerator;
import com.belnodex.paytech.utils.ApplicationConstant;
import com.belnodex.paytech.utils.ServiceCallApi;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewAEPSActivity extends MainActivity {
    CardView mBtnDone,mBtnRefumd;
    Context mContext;
    PrefUtils prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into frameLayout from MainActivity instead of calling setContentView, so the
        // parent's surrounding layout stays in place.
        inflater.inflate(R.layout.laeps, frameLayout);

        mContext = this;
        mBtnDone = findViewById(R.id.BtnDone);
        mBtnRefumd = findViewById(R.id.BtnRefumd);
        mBtnRefumd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mBtnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(NewAEPSActivity.this, AepsActivity.class);
                // Agent credentials are read from preferences under these keys, with an empty
                // string passed as the default.
                i.putExtra("agent_id",PrefUtils.getFromPrefs(mContext,"AEPSAGENT_ID",""));
                i.putExtra("developer_id",PrefUtils.getFromPrefs(mContext,"AEPSDEVELOPER_ID",""));
                i.putExtra("password",PrefUtils.getFromPrefs(mContext,"AEPSPASSWORD",""));
                // Colour resource IDs are passed, not resolved colour values.
                i.putExtra("primary_color",R.color.colorPrimary);
                i.putExtra("accent_color",R.color.black);
                i.putExtra("primary_dark_color",R.color.colorPrimary);
                // A new ID is generated on every tap, so each launch carries its own transaction
                // ID.
                i.putExtra("clientTransactionId", createMultipleTransactionID());
                // The request code 300 is what onActivityResult checks to pick out this result.
                startActivityForResult(i,300);
            }
        });
    }




    /**
     * Builds a dialog from the TPin layout. The cancel icon dismisses it. Send rejects blank input
     * with a field error; otherwise it hides the keypad and shows a progress dialog.
     */
    private void CallRefundAEPSTransaction() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.tiphashgeneration,null);
        ImageView image_cancel = (ImageView)view.findViewById(R.id.image_cancel);
        Button btn_send_password = (Button)view.findViewById(R.id.btn_send_password);
        EditText mEditTPin = (EditText)view.findViewById(R.id.edit_user_name);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog alertDialog  = builder.create();
        alertDialog.setView(view);
        image_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        btn_send_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim makes input of only spaces count as empty.
                if(TextUtils.isEmpty(mEditTPin.getText().toString().trim())){
                    mEditTPin.setError("Enter Valid TPin");
                }else{
                    mEditTPin.setError(null);
                    ApplicationConstant.hideKeypad(NewAEPSActivity.this);
                    final ProgressDialog dialog = CustomProgressDialog.ctor(NewAEPSActivity.this);
                    dialog.show();
                    ServiceCallApi service =
                            ApiServiceGenerator.createService(ServiceCallApi.class);


                }
            }
        });
        alertDialog.show();
    }

    /**
     * Returns a timestamp in the form yyMMddHHmmssSS followed by a six-digit random number. With n
     * = 6, startNum is 100000 and range is 900000. nextInt then gives 0 to 899999, so ranNumber is
     * 100000 to 999999 and always has six digits. SS formats milliseconds with at least two
     * digits: 45 ms gives "45" and 123 ms gives "123". So the whole ID is 20 or 21 characters.
     */
    public final String createMultipleTransactionID() {
        String AgentTranID = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmssSS");
            Date date = new Date();
            String tranID = sdf.format(date);
            int n =6;
            Random randGen = new Random();
            int startNum = (int) Math.pow(10, n - 1);
            int range = (int) (Math.pow(10, n) - startNum);
            int ranNumber = (int) (startNum + randGen.nextInt(range));
            String ran = String.valueOf(ranNumber);
            AgentTranID = tranID + ran;
        } catch (Throwable ex) {
        }
        return AgentTranID;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the launch with code 300 that ends in RESULT_OK is handled; every other result is
        // ignored.
        if (requestCode == 300) {
            if (resultCode == RESULT_OK) {
                String message = data.getStringExtra("message");

                // A statusCode of "0" shows the message in both branches. For messages other than
                // a balance enquiry, the data extra is also parsed as JSON, and a parse error is
                // only logged after the dialog is already up.
                if (data.getStringExtra("statusCode").equals("0")) {
                    if (message.contains("Available Balance is")) {
                        ApplicationConstant.DisplayMessageDialog(this, "Response", message);
                    } else {
                        try {

                            ApplicationConstant.DisplayMessageDialog(this, "Response", message);
                            new JSONObject(data.getStringExtra("data"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if(message.contains("CURRENTLY THIS BANK AEPS SERVICES IS NOT AVAILAVLE, PLEASE TRY AFTER SOME TIME.") || message.contains("BIOMETRIC DATA DID NOT  MATCH")) {


                    ApplicationConstant.DisplayMessageDialog(this, "Response", message);

                } else {

                    ApplicationConstant.DisplayMessageDialog(this, "Response", message);
                }
            }
        }
    }

    /**
     * Posts a cash withdrawal request using the stored user name and password, bankName and
     * transactionAmount. It then reports the server's status in a dialog.
     */
    private void showAlertDialog(final String message, String bankName, String bankrefrenceNo, String service, String stanNo, String transactionAmount, String transactionId, String transactionNO, String uidNo) {
        ApplicationConstant.hideKeypad(this);
        final ProgressDialog progressDialog = CustomProgressDialog.ctor(this);
        progressDialog.show();
        ServiceCallApi service1 =
                ApiServiceGenerator.createService(ServiceCallApi.class);
         Call<ResponseBody> result = service1.withdrwalcash(PrefUtils.getFromPrefs(mContext,"userName",""),PrefUtils.getFromPrefs(mContext,"password",""),"12321","testpaytech",bankName,"9632587412","remark",transactionAmount);
        // The call runs asynchronously, and both callbacks close the progress dialog first.
        result.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(progressDialog!=null&& progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                if (response.isSuccessful()) {
                    if (response != null) {
try{
    String MyResult = response.body().string();
    if(MyResult!=null) {
        String Status = "";
        String Message = "";
        JSONObject jsonObject = new JSONObject(MyResult);
        // An ExceptionMessage key makes Status the exception text and Message "Failure". A Status
        // key takes both Status and Message from the JSON. With neither key, both become
        // "Failure".
        if (jsonObject.has("ExceptionMessage")) {
            // the exception text is what gets shown to the user
            Status = jsonObject.getString("ExceptionMessage");
            Message = "Failure";
        } else if (jsonObject.has("Status")) {
            Status = jsonObject.getString("Status");
            if (Status.equalsIgnoreCase("Success")) {
                Status = jsonObject.getString("Status");
                Message = jsonObject.getString("Message");
            } else {
                Message = jsonObject.getString("Message");
            }
        } else {
            Status = "Failure";
            Message = "Failure";
        }
        // Success shows Status as the title and Message as the body; anything else shows
        // "Response" with Status as the body. For example, {"Status":"Failed","Message":"Low
        // balance"} shows "Response" and "Failed".
        if (Status.equalsIgnoreCase("Success")) {
            ApplicationConstant.DisplayMessageDialog((Activity) mContext, Status, Message);

        } else {
            ApplicationConstant.DisplayMessageDialog((Activity) mContext, "Response", Status);

        }

    }
}catch (IOException e) {
    e.printStackTrace();
}catch (JSONException e) {
    e.printStackTrace();
}

                    }
                }else{
                    // Any non-2xx HTTP reply shows this generic message.
                    ApplicationConstant.DisplayMessageDialog((Activity) mContext, "Response", "An error has occurred");

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a network failure the progress dialog closes and nothing else is shown.
                if(progressDialog!=null&& progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
        });


    }
}
