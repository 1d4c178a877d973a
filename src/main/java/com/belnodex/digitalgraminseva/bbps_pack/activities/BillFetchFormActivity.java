/*
 * Collects the details for one bill payment and submits it. onCreate reads the operator code and
 * category name from the intent, hides five optional parameter frames, and asks the server for
 * that operator's parameter names. Each returned name reveals the next hidden frame with that
 * label. On button press, validate checks the mobile number, the amount and each visible parameter
 * field, then displayBill opens a confirmation dialog whose pay button calls payForRecharge. The
 * progressDialog field is shared by both network callbacks. The frames' visibility links the
 * parameter load to validation, and the label text decides which slot the next parameter fills.
 */
package com.belnodex.digitalgraminseva.bbps_pack.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.belnodex.digitalgraminseva.bbps_pack.model_class.BbpsRechargeResponse;
import com.belnodex.digitalgraminseva.bbps_pack.services.BbpsInterface;
import com.belnodex.paytech.R;
import com.belnodex.paytech.helper.CustomProgressDialog;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.utils.ApiServiceGenerator;
import com.belnodex.paytech.utils.ApplicationConstant;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BillFetchFormActivity extends AppCompatActivity {
    private ImageView mImage_category;
    private TextView mText_category;
    private FrameLayout mFrame_first;
    private EditText mEdit_first;
    private TextView mText_first;
    private FrameLayout mFrame_second;
    private EditText mEdit_second;
    private TextView mText_second;
    private FrameLayout mFrame_third;
    private EditText mEdit_third;
    private TextView mText_third;
    private FrameLayout mFrame_forth;
    private EditText mEdit_forth;
    private TextView mText_forth;
    private FrameLayout mFrame_fifth;
    private EditText mEdit_fifth;
    private TextView mText_fifth;
    private Button mBtn_bill_Payment;
    private EditText edit_mobile;
    private EditText edit_amount;

    private BbpsInterface service;
    /**
     * Both strings come from the launching intent's extras in onCreate; operator is sent both to
     * fetch the parameter names and in the payment body.
     */
    private String category_txt="";
    private String operator="";
    /**
     * Only payForRecharge creates this dialog, so during the parameter load in onCreate it is
     * normally still null and the dismiss guards there do nothing.
     */
    private ProgressDialog progressDialog;
    private boolean first_parameter = false;
    private boolean second_parameter = false;
    private boolean third_parameter = false;
    private boolean forth_parameter = false;
    private boolean fifth_parameter = false;

    private int min_first;
    private int max_first;
    private int min_second;
    private int max_second;
    private int min_third;
    private int max_third;
    private int min_forth;
    private int max_forth;
    private int min_fifth;
    private int max_fifth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_fetch_form);

        bindViews();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle("Bill Details");
        // The launching intent must carry extras, because getExtras() returns null otherwise and
        // this line throws; a missing "operator" key gives a null operator.
        operator = getIntent().getExtras().getString("operator");
        category_txt = getIntent().getExtras().getString("categoryName");
        mText_category.setText(category_txt);
        // All frames start hidden, and getBillerDetails reveals only as many as the server returns
        // names for; validate then checks only the visible ones.
        mFrame_first.setVisibility(View.GONE);
        mFrame_second.setVisibility(View.GONE);
        mFrame_third.setVisibility(View.GONE);
        mFrame_forth.setVisibility(View.GONE);
        mFrame_fifth.setVisibility(View.GONE);

        // The load runs asynchronously. If the button is pressed before it returns, no frames are
        // visible yet and validation covers only the mobile number and amount.
        getBillerDetails();

        mBtn_bill_Payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No payment happens here; a valid form only opens the confirmation dialog, and
                // paying is triggered from that dialog.
                if(validate())
                    displayBill();
            }
        });

    }

    /**
     * Sends the payment and reports the server's message. The confirmation dialog is passed in so
     * it can be closed on success and left open on a "Failure" status.
     */
    private void payForRecharge(final AlertDialog alertDialog) {
        progressDialog = CustomProgressDialog.ctor(this);
        progressDialog.show();
         HashMap<String,String> body = new HashMap<>();
        // Stored credentials are read with an empty-string default, so missing preferences still
        // produce the keys with empty values.
        body.put("Username", PrefUtils.getFromPrefs(this,"userName",""));
        body.put("Password", PrefUtils.getFromPrefs(this,"password",""));
        body.put("Number", edit_mobile.getText().toString().trim());
        body.put("Amount", edit_amount.getText().toString().trim());
        body.put("Operator", operator);
        // All five optional keys are always sent. Fields in hidden frames are normally blank, so
        // they go out as empty strings.
        body.put("optional1", mEdit_first.getText().toString().trim());
        body.put("optional2", mEdit_second.getText().toString().trim());
        body.put("optional3", mEdit_third.getText().toString().trim());
        body.put("optional4", mEdit_forth.getText().toString().trim());
        body.put("optional5", mEdit_fifth.getText().toString().trim());

        service = ApiServiceGenerator.createService(BbpsInterface.class);
        Call<BbpsRechargeResponse> result= service.getBbpsRecharge(body);
        result.enqueue(new Callback<BbpsRechargeResponse>() {
            @Override
            public void onResponse(Call<BbpsRechargeResponse> call, Response<BbpsRechargeResponse> response) {
                if(progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }

                if(response.body() != null){
                    // Status is trimmed and compared to "Failure" ignoring case, so " failure "
                    // shows the message in place; any other status, such as "Success", goes to the
                    // else branch.
                    if(response.body().getStatus().trim().equalsIgnoreCase("Failure")){
                        ApplicationConstant.DisplayMessageDialog(BillFetchFormActivity.this,"Response",response.body().getMessage());
                    }else {
                        // The confirmation dialog is closed before the result dialog opens, so
                        // only the result remains on screen.
                        alertDialog.dismiss();
                        AlertDialog.Builder builder = new AlertDialog.Builder(BillFetchFormActivity.this);
                        builder.setTitle("Response");
                        builder.setMessage(response.body().getMessage());
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Confirming the result leaves this form through the normal back
                                // behaviour.
                                onBackPressed();
                            }
                        });
                        builder.create();
                        builder.show();
                    }
                }else{
                    // Retrofit leaves body null for non-2xx replies and puts the payload in
                    // errorBody, whose raw text is shown as the message.
                    try {
                        ApplicationConstant.DisplayMessageDialog(BillFetchFormActivity.this,"Response",response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<BbpsRechargeResponse> call, Throwable t) {
                if(progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                // Here the request may still have reached the server, so the message points the
                // user to the transaction history instead of suggesting an immediate retry.
                ApplicationConstant.DisplayMessageDialog(BillFetchFormActivity.this,"Response","Payment status unknown. Please check your transaction history before trying again.");
            }
        });


    }


    /**
     * Checks fields in screen order and stops at the first problem, setting its error and focus,
     * so only one error is shown at a time.
     */
    private boolean validate() {
        if(edit_mobile.getText().toString().trim().isEmpty()){
            edit_mobile.setError("enter mobile number");
            edit_mobile.requestFocus();
            return false;
        }

        // Only the trimmed length is checked: " 9876543210 " passes as 10 characters, while
        // "987654321" (9) fails.
        if(edit_mobile.getText().toString().trim().length() != 10){
            edit_mobile.setError("enter correct mobile number");
            edit_mobile.requestFocus();
            return false;
        }

        if(edit_amount.getText().toString().trim().isEmpty()){
            edit_amount.setError("enter amount");
            edit_amount.requestFocus();
            return false;
        }
        // Parameter fields are checked only while their frame is visible, and unlike mobile and
        // amount they are not trimmed, so input made only of spaces counts as filled.
        if(mFrame_first.getVisibility() == View.VISIBLE){
            if(mEdit_first.getText().toString().isEmpty()){
                mEdit_first.setError("should not empty field");
                mEdit_first.requestFocus();
                return false;
            }
        }
        if(mFrame_second.getVisibility() == View.VISIBLE){
            if(mEdit_second.getText().toString().isEmpty()){
                mEdit_second.setError("should not empty field");
                mEdit_second.requestFocus();
                return false;
            }
        }
        if(mFrame_third.getVisibility() == View.VISIBLE){
            if(mEdit_third.getText().toString().isEmpty()){
                mEdit_third.setError("should not empty field");
                mEdit_third.requestFocus();
                return false;
            }
        }
        if(mFrame_forth.getVisibility() == View.VISIBLE){
            if(mEdit_forth.getText().toString().isEmpty()){
                mEdit_forth.setError("should not empty field");
                mEdit_forth.requestFocus();
                return false;
            }
        }
        if(mFrame_fifth.getVisibility() == View.VISIBLE){
            if(mEdit_fifth.getText().toString().isEmpty()){
                mEdit_fifth.setError("should not empty field");
                mEdit_fifth.requestFocus();
                return false;
            }
        }

        return true;
    }

    /**
     * Looks up every view once from the layout; the other methods read these fields and assume
     * this ran first in onCreate.
     */
    private void bindViews() {
        mImage_category = (ImageView) findViewById(R.id.image_category);
        mText_category = (TextView) findViewById(R.id.text_category);
        mFrame_first = (FrameLayout) findViewById(R.id.frame_first);
        mEdit_first = (EditText) findViewById(R.id.edit_first);
        mText_first = (TextView) findViewById(R.id.text_first);
        mFrame_second = (FrameLayout) findViewById(R.id.frame_second);
        mEdit_second = (EditText) findViewById(R.id.edit_second);
        mText_second = (TextView) findViewById(R.id.text_second);
        mFrame_third = (FrameLayout) findViewById(R.id.frame_third);
        mEdit_third = (EditText) findViewById(R.id.edit_third);
        mText_third = (TextView) findViewById(R.id.text_third);
        mFrame_forth = (FrameLayout) findViewById(R.id.frame_forth);
        mEdit_forth = (EditText) findViewById(R.id.edit_forth);
        mText_forth = (TextView) findViewById(R.id.text_forth);
        mFrame_fifth = (FrameLayout) findViewById(R.id.frame_fifth);
        mEdit_fifth = (EditText) findViewById(R.id.edit_fifth);
        mText_fifth = (TextView) findViewById(R.id.text_fifth);

        mBtn_bill_Payment = (Button) findViewById(R.id.btn_bill_Payment);

        edit_mobile = (EditText) findViewById(R.id.edit_mobile);
        edit_amount = (EditText) findViewById(R.id.edit_amount);

    }
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
    /**
     * Requests the list of parameter names for the current operator. Each name becomes the label
     * of one visible input frame, and the number of names decides how many optional fields the
     * user must fill.
     */
    private void getBillerDetails(){

        service = ApiServiceGenerator.createService(BbpsInterface.class);
        Call<List<String>> result= service.getOperatorparams(operator);
        result.enqueue(new Callback<List<String>>() {
            @Override
            public void onResponse(Call<List<String>> call, Response<List<String>> response) {

                if(progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }

                // A null body means a non-2xx reply, whose raw error text is shown, and no frames
                // are revealed.
                if(response.body() != null){
                    List<String> listparams = response.body();
                    if(!listparams.isEmpty()){
                        // Each parameter fills the next still-empty field slot
                        for(String param : listparams){
                            // A slot counts as free while its label is blank, so ["Consumer
                            // No","BU"] fills the first and second frames and leaves the rest
                            // hidden. A blank name leaves its slot free for the next name to
                            // overwrite, and a sixth or later name matches no branch and is
                            // dropped.
                            if(mText_first.getText().toString().trim().isEmpty()){
                                mFrame_first.setVisibility(View.VISIBLE);
                                mText_first.setText(param);
                                // Plain text input, so the user can type letters as well as digits
                                // in the revealed field.
                                mEdit_first.setInputType(InputType.TYPE_CLASS_TEXT);
                            }else if(mText_second.getText().toString().trim().isEmpty()){
                                mFrame_second.setVisibility(View.VISIBLE);
                                mText_second.setText(param);
                                mEdit_second.setInputType(InputType.TYPE_CLASS_TEXT);
                            }else if(mText_third.getText().toString().trim().isEmpty()){
                                mFrame_third.setVisibility(View.VISIBLE);
                                mText_third.setText(param);
                                mEdit_third.setInputType(InputType.TYPE_CLASS_TEXT);
                            }else if(mText_forth.getText().toString().trim().isEmpty()){
                                mFrame_forth.setVisibility(View.VISIBLE);
                                mText_forth.setText(param);
                                mEdit_forth.setInputType(InputType.TYPE_CLASS_TEXT);
                            }else if(mText_fifth.getText().toString().trim().isEmpty()){
                                mFrame_fifth.setVisibility(View.VISIBLE);
                                mText_fifth.setText(param);
                                mEdit_fifth.setInputType(InputType.TYPE_CLASS_TEXT);
                            }

                        }
                    }else{
                        // With an empty list no frames appear, but the form stays usable with only
                        // the mobile number and amount.
                        ApplicationConstant.DisplayMessageDialog(BillFetchFormActivity.this,"Response","No parameters found for this operator");
                    }
                }else{
                    try {
                        ApplicationConstant.DisplayMessageDialog(BillFetchFormActivity.this,"Response",response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<List<String>> call, Throwable t) {
                if(progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                // Disabling the button stops the user from reaching payment while the operator's
                // required fields are unknown.
                mBtn_bill_Payment.setEnabled(false);
                ApplicationConstant.DisplayMessageDialog(BillFetchFormActivity.this,"Response","Unable to load biller details. Please go back and try again.");
            }
        });

    }



    /**
     * Builds the confirmation dialog from the values already entered; no bill is fetched from the
     * server here.
     */
    private void displayBill() {
        View view = getLayoutInflater().inflate(R.layout.layout_bill_response, null);
        Button btn_proceed_pay = (Button) view.findViewById(R.id.btn_proceed_pay);
        TextView text_remarks = (TextView) view.findViewById(R.id.txt_remarks);
        TextView text_consumer_name = (TextView) view.findViewById(R.id.text_consumer_name);
        TextView text_billdate = (TextView) view.findViewById(R.id.text_billdate);
        TextView text_duedate = (TextView) view.findViewById(R.id.text_duedate);
        EditText text_price = (EditText) view.findViewById(R.id.text_price);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setView(view);
        alertDialog.show();

        // The layout's views are reused: the consumer-name view shows the first parameter, the
        // bill-date view shows the mobile number, and the due-date view shows the second
        // parameter. When the second frame is hidden that line reads just ": ".
        text_consumer_name.setText(mText_first.getText().toString().trim()+": "+mEdit_first.getText().toString().trim());
        text_billdate.setText("Mobile: "+edit_mobile.getText().toString().trim());
        text_duedate.setText(mText_second.getText().toString().trim()+": "+mEdit_second.getText().toString().trim());
        text_price.setText(edit_amount.getText().toString().trim());
        // The amount is shown in an edit box that touch cannot focus, so it cannot be changed
        // here; payForRecharge reads edit_amount, not this view.
        text_price.setFocusableInTouchMode(false);

        btn_proceed_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is passed along so payForRecharge can close it after a successful
                // payment.
                payForRecharge(alertDialog);
            }
        });
    }
}
