/*
 * Collects the details of a new RBL remitter and submits them together with the OTP sent during
 * the login-screen check. The number comes prefilled from the "mobileNumber" extra, and the date
 * of birth is chosen with a date picker that writes yyyy-MM-dd into the field. The Register button
 * validates the fields in a fixed order and stops at the first failure, marking only that field.
 * Once everything passes, the form is sent with the stored credentials, session id and agent code.
 * A "Success" status shows the service message and closes the screen; other statuses show a dialog
 * and keep the form.
 */
package com.belnodex.paytech.money_transfer_rbl;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.belnodex.paytech.R;
import com.belnodex.paytech.helper.CustomProgressDialog;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.money_transfer_rbl.pojo.verify.VerifyBeneficiary;
import com.belnodex.paytech.money_transfer_rbl.utils.RandomJenerator;
import com.belnodex.paytech.money_transfer_rbl.utils.ServiceCallApiRBL;
import com.belnodex.paytech.utils.ApiServiceGenerator;
import com.belnodex.paytech.utils.ApplicationConstant;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MoneyRegisterRBL extends AppCompatActivity implements View.OnClickListener {

    /**
     * mEditOTP takes the code sent by the OTP request made on the login screen before this screen
     * opened.
     */
    private EditText mEditNumber, mEditFirstName, mEditLastName,mEditDOB,mEditPinCode,mEditOTP;
    private Button mBtnRegister;
    Context mContext;
    PrefUtils prefs;
    ServiceCallApiRBL serviceCallApiRBL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.money_register);
        bindViews();
    }

    private void bindViews() {
        mContext = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        // The navigation arrow only finishes this activity, which returns to the screen that
        // started it.
        toolbar.setNavigationIcon(R.mipmap.ic_navigation_arrow_back);
        toolbar.setTitle("Register");
        if(toolbar!=null){
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        mEditNumber = (EditText) findViewById(R.id.editNumber);
        mEditFirstName = (EditText) findViewById(R.id.editFirstName);
        mEditLastName = (EditText) findViewById(R.id.editLastName);
        mBtnRegister = (Button) findViewById(R.id.btnRegister);
        mEditDOB = (EditText) findViewById(R.id.editDOB);
        mEditPinCode = (EditText) findViewById(R.id.editPinCode);
        mBtnRegister.setOnClickListener(this);
        // Prefills the number passed by the login screen; if the extra is absent, the field starts
        // empty.
        mEditNumber.setText(getIntent().getStringExtra("mobileNumber"));
        mEditOTP = (EditText) findViewById(R.id.editOTP);
        // The DOB field opens the date picker on tap instead of taking typed input.
        mEditDOB.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            // Validation order: number, first name, last name, DOB and pin code must be non-empty;
            // then the number must be 10 characters and the pin code 6; finally the OTP must be
            // non-empty. For example, a fully filled form with a 9-digit number stops at "Enter
            // Mobile Number" and sends nothing.
            case R.id.btnRegister:
                if ( TextUtils.isEmpty(mEditNumber.getText().toString().trim())) {
                    mEditNumber.setError( "Enter Number" );

                }else{
                    mEditNumber.setError (null);
                    if ( TextUtils.isEmpty(mEditFirstName.getText().toString().trim())) {
                        mEditFirstName.setError( "Enter First Name" );
                    }else{
                        mEditFirstName.setError (null);
                        if ( TextUtils.isEmpty(mEditLastName.getText().toString().trim())) {
                            mEditLastName.setError( "Enter Last Name" );
                        }else{
                            mEditLastName.setError (null);
                            if ( TextUtils.isEmpty(mEditDOB.getText().toString().trim())) {
                                mEditDOB.setError( "Enter DOB" );
                            }else{
                                mEditDOB.setError (null);
                                if ( TextUtils.isEmpty(mEditPinCode.getText().toString().trim())) {
                                    mEditPinCode.setError( "Enter Pin Code" );
                                }else{
                                    mEditPinCode.setError (null);
                                    if(mEditNumber.getText().toString().trim().length()==10){
                                        mEditNumber.setError(null);
                                        // A 5-digit pin code fails here and gets the same "Enter
                                        // Pin Code" error as an empty one.
                                        if(mEditPinCode.getText().toString().trim().length()==6){
                                            mEditPinCode.setError(null);
                                            if ( TextUtils.isEmpty(mEditOTP.getText().toString().trim())) {
                                                mEditOTP.setError( "Enter OTP" );
                                            }else{
                                                mEditOTP.setError (null);
                                                registerUser(mEditNumber.getText().toString().trim(),mEditFirstName.getText().toString().trim(),mEditLastName.getText().toString().trim(),mEditDOB.getText().toString().trim(),mEditPinCode.getText().toString().trim(),mEditOTP.getText().toString().trim());
                                            }

                                        }else{
                                            mEditPinCode.setError("Enter Pin Code");
                                        }
                                    }else {
                                        mEditNumber.setError("Enter Mobile Number");
                                    }

                                }
                            }
                        }
                    }
                }
            break;
            case R.id.editDOB:

                // The picker opens on myCalendar's date, and its result goes to
                // myDatePickerDialogStartDate.
                com.wdullaer.materialdatetimepicker.date.DatePickerDialog dpd = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(myDatePickerDialogStartDate, myCalendar.get(java.util.Calendar.YEAR), myCalendar.get(java.util.Calendar.MONTH), myCalendar.get(java.util.Calendar.DAY_OF_MONTH));
                dpd.show(getFragmentManager(), "Datepickerdialog");
                dpd.setAccentColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // Caps the selectable date at myCalendar, so a birth date after the moment
                    // this activity instance was created cannot be chosen.
                    dpd.setMaxDate(myCalendar);
                }
                break;
        }
    }
    /**
     * Captured once, when the activity instance is created; it is used both as the picker's start
     * date and as its maximum.
     */
    Calendar myCalendar = java.util.Calendar.getInstance();
    /**
     * Receives the picked date; only year, month and day are set, and the time of day left from
     * creation is dropped by the output format.
     */
    Calendar myFromCalender = Calendar.getInstance();
    DatePickerDialog.OnDateSetListener myDatePickerDialogStartDate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
            // The picker's monthOfYear is zero-based like Calendar.MONTH, so it can be stored
            // without adjustment.
            myFromCalender.set(Calendar.YEAR, year);
            myFromCalender.set(Calendar.MONTH, monthOfYear);
            myFromCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel(mEditDOB, myFromCalender);
        }
    };

    private void updateLabel(EditText ed_date, Calendar myNewCalendar) {
        String myFormat = "yyyy-MM-dd";
        // Locale.US keeps the digits and separators fixed whatever the device's language, so the
        // server always receives the same yyyy-MM-dd shape.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        ed_date.setText(sdf.format(myNewCalendar.getTime()));
    }

    /**
     * Submits the validated form to the RBL registration endpoint.
     */
    private void registerUser( final String registerNumber, String firstName, String lastName, String dob, String pinCode, String OTP) {
        ApplicationConstant.hideKeypad(MoneyRegisterRBL.this);
        final ProgressDialog pDialog = CustomProgressDialog.ctor(mContext);
        pDialog.show();
        serviceCallApiRBL = ApiServiceGenerator.createService(ServiceCallApiRBL.class);
        // The session id read here is the one saved by the OTP step on the login screen. A fresh
        // number from RandomJenerator.nextIntInRange(10000,999999) and the "AgentCode" pref go
        // with the agent credentials and the form values.
        Call<VerifyBeneficiary> result = serviceCallApiRBL.CustomerRegistration(PrefUtils.getFromPrefs(mContext,"userName",""),PrefUtils.getFromPrefs(mContext,"password",""),PrefUtils.getFromPrefs(mContext,"sessionID",""),RandomJenerator.nextIntInRange(10000,999999),registerNumber,firstName,lastName,dob,pinCode,OTP, PrefUtils.getFromPrefs(mContext,"AgentCode",""));
        result.enqueue(new Callback<VerifyBeneficiary>() {
            @Override
            public void onResponse(Call<VerifyBeneficiary> call, Response<VerifyBeneficiary> response) {

                if (pDialog != null && pDialog.isShowing()){
                    pDialog.dismiss();
                }
                if(response!=null) {
                    if (response.body() != null) {
                        VerifyBeneficiary addBeneficiaryResponse = response.body();
                        if(addBeneficiaryResponse != null && addBeneficiaryResponse.getStatus() != null){
                            // A "Success" status (case-insensitive) shows the service message as a
                            // toast, clears the fields and finishes, returning to the login
                            // screen.
                            if (addBeneficiaryResponse.getStatus().equalsIgnoreCase("Success")) {
                                Toast.makeText(MoneyRegisterRBL.this, addBeneficiaryResponse.getResponseMessage(), Toast.LENGTH_SHORT).show();
                                mEditNumber.setText("");
                                mEditFirstName.setText("");
                                mEditLastName.setText("");
                                mEditDOB.setText("");
                                mEditPinCode.setText("");
                                finish();
                            } else {
                                // Any other status shows the service's status and message in a
                                // dialog and keeps the form filled for another attempt.
                                ApplicationConstant.DisplayMessageDialog(MoneyRegisterRBL.this, addBeneficiaryResponse.getStatus(), addBeneficiaryResponse.getResponseMessage());
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<VerifyBeneficiary> call, Throwable t) {
                if (pDialog != null && pDialog.isShowing()){
                    pDialog.dismiss();
                }
                // A transport failure, such as no network or an unparsable response, only shows a
                // toast; the form stays as entered.
                Toast.makeText(MoneyRegisterRBL.this, "Registration failed, please try again", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
