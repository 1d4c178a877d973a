/*
 * Registers a new customer for the mobile number passed in as the MOBILENUMBER extra, then loads
 * that customer and opens the dashboard. The register button checks the fields in a fixed order
 * and calls registerUser. When the server answers Success, callDetails runs checkRemitter for the
 * same number, saves the customer id, wallet balance, name and number to preferences, starts
 * MoneyDashboardDMR2 and finishes this screen. A resend button asks the server for another OTP for
 * the typed number, and tapping the date-of-birth field opens a date picker whose choice is
 * written back as yyyy-MM-dd. The userName and password preferences go with every request.
 */
package com.belnodex.paytech.moneytransfr_dmr2.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.belnodex.paytech.R;
import com.belnodex.paytech.helper.CustomProgressDialog;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.moneytransfr_dmr2.pojo.deletebene.DeleteBeneResponse;
import com.belnodex.paytech.moneytransfr_dmr2.pojo.validcust.DMR2ValidCsutomerResponse;
import com.belnodex.paytech.moneytransfr_dmr2.utilsdmr.ServiceCallApiDMR;
import com.belnodex.paytech.utils.ApiServiceGenerator;
import com.belnodex.paytech.utils.ApplicationConstant;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles clicks for the register button, the resend button and the date field, all registered in
 * bindViews.
 */
public class MoneyRegisterDMR extends AppCompatActivity implements View.OnClickListener {

    private EditText mEditNumber;
    private EditText mEditFirstName;
    private EditText mEditLastName;
    private Button mBtnRegister;
    private EditText mEditDOB;
    private EditText mEditPinCode;
    private Button mbtnResendOTPRegister;
    private EditText mEditOTP;
    LinearLayout mlayoutLastname;
    Context mContext;
    PrefUtils prefs;
    /**
     * Each network method creates this service again before its call, so no call relies on an
     * earlier one having set it.
     */
    ServiceCallApiDMR serviceCallApiDMR;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.money_register);
        bindViews();
    }



    private void bindViews() {
        mContext=this;
        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setNavigationIcon(R.mipmap.ic_navigation_arrow_back);
        toolbar.setTitle("Register");

        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        mEditNumber=findViewById(R.id.editNumber);
        mEditFirstName=findViewById(R.id.editFirstName);
        mEditLastName=findViewById(R.id.editLastName);
        mBtnRegister=findViewById(R.id.btnRegister);
        mEditDOB=findViewById(R.id.editDOB);
        mEditPinCode=findViewById(R.id.editPinCode);
        mBtnRegister.setOnClickListener(this);
        // With no MOBILENUMBER extra, getStringExtra returns null and the field is left empty.
        mEditNumber.setText(getIntent().getStringExtra("MOBILENUMBER"));
        mEditOTP=findViewById(R.id.editOTP);
        mbtnResendOTPRegister=findViewById(R.id.btnResendOTPRegister);
        // The field with the pin-code id serves as a free-text address: its hint and input type
        // are changed here, and its text is sent as the address argument.
        mEditPinCode.setHint("Address");
        mlayoutLastname=findViewById(R.id.layoutLastname);
        // Both the last-name layout and its field are hidden; the last name is never checked or
        // sent.
        mlayoutLastname.setVisibility(View.GONE);
        mEditLastName.setVisibility(View.GONE);

        mEditPinCode.setInputType(InputType.TYPE_CLASS_TEXT);
        mbtnResendOTPRegister.setVisibility(View.VISIBLE);
        mbtnResendOTPRegister.setOnClickListener(this);
        mEditDOB.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The checks run in this order: number not empty, first name, date of birth, address,
            // number length exactly 10, then OTP. Only the first failing field gets an error. For
            // example, "12345" with every other field filled shows "Enter Mobile Number" and
            // leaves the OTP unchecked. The length counts characters of the trimmed text.
            case R.id.btnRegister:
                if (TextUtils.isEmpty(mEditNumber.getText().toString().trim())) {
                    mEditNumber.setError("Enter Number");
                }
                else {
                    mEditNumber.setError(null);
                    if (TextUtils.isEmpty(mEditFirstName.getText().toString().trim())) {
                        mEditFirstName.setError("Enter First Name");
                    }
                    else {
                        mEditFirstName.setError(null);
                        if (TextUtils.isEmpty(mEditDOB.getText().toString().trim())) {
                            mEditDOB.setError("Enter DOB");
                        }
                        else{
                            mEditDOB.setError(null);

                            if (TextUtils.isEmpty(mEditPinCode.getText().toString().trim())) {
                                mEditPinCode.setError("Enter Address");
                            } else {
                                mEditPinCode.setError(null);

                                if (mEditNumber.getText().toString().trim().length() == 10) {
                                    mEditNumber.setError(null);

                                    if (TextUtils.isEmpty(mEditOTP.getText().toString().trim())) {
                                        mEditOTP.setError("Enter OTP");
                                    } else {
                                        mEditOTP.setError(null);
                                        registerUser(mEditNumber.getText().toString().trim(),
                                                mEditFirstName.getText().toString().trim(),
                                                mEditDOB.getText().toString().trim(), mEditPinCode.getText().toString().trim(), mEditOTP.getText().toString().trim());

                                    }
                                } else {
                                    mEditNumber.setError("Enter Mobile Number");

                                }
                            }
                        }
                    }
                }
                break;

            case R.id.btnResendOTPRegister:
                // The resend call takes the trimmed number as typed, with none of the register
                // checks, so an empty or short number is still sent.
                callResendOTP(mEditNumber.getText().toString().trim());
                break;

            case R.id.editDOB:
                // The picker always opens on myCalendar, the moment the activity was created, and
                // setMaxDate with that same calendar rules out any later date. The chosen date
                // goes to myFromCalender, so reopening the picker starts from the creation date
                // again.
                DatePickerDialog dpd = DatePickerDialog.newInstance(myDatePickerDialogStartDate,myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                dpd.show(getFragmentManager(), "Datepickerdialog");
                dpd.setAccentColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.HONEYCOMB) {
                dpd.setMaxDate(myCalendar);
                }
                break;

        }

    }

    /**
     * Shows whatever message the server returns, success or not; a failed request only closes the
     * progress dialog.
     */
    private void callResendOTP(String trim) {
        ApplicationConstant.hideKeypad(this);
        final ProgressDialog pDialog= CustomProgressDialog.ctor(mContext);
        pDialog.show();
        serviceCallApiDMR= ApiServiceGenerator.createService(ServiceCallApiDMR.class);
        Call<DeleteBeneResponse> result = serviceCallApiDMR.CustomerResendOTPRegistration(PrefUtils.getFromPrefs(mContext, "userName", ""), PrefUtils.getFromPrefs(mContext, "password", ""),trim);
        result.enqueue(new Callback<DeleteBeneResponse>() {
            @Override
            public void onResponse(Call<DeleteBeneResponse> call, Response<DeleteBeneResponse> temp) {


                if (null!=pDialog && pDialog.isShowing()){
                    pDialog.dismiss();
                }

                if (temp!=null && temp.body()!=null){
                    DeleteBeneResponse addBeneficiaryResponse=temp.body();
                    if (addBeneficiaryResponse!=null){
                        ApplicationConstant.DisplayMessageDialog(MoneyRegisterDMR.this,"Response",addBeneficiaryResponse.getErrorMsg());

                    }
                }


            }

            @Override
            public void onFailure(Call<DeleteBeneResponse> call, Throwable t) {
                if (null!=pDialog && pDialog.isShowing()){
                    pDialog.dismiss();
                }
            }
        });
    }

    /**
     * myCalendar is both the picker's start date and its maximum. myFromCalender takes the picked
     * year, month and day and keeps its time of day from creation, which the date-only format
     * never shows.
     */
    Calendar myCalendar = Calendar.getInstance();
    Calendar myFromCalender = Calendar.getInstance();

    /**
     * monthOfYear is zero-based like Calendar.MONTH, so it is stored without adjustment.
     */
    DatePickerDialog.OnDateSetListener myDatePickerDialogStartDate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

            myFromCalender.set(Calendar.YEAR, year);
            myFromCalender.set(Calendar.MONTH, monthOfYear);
            myFromCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel(mEditDOB, myFromCalender);
        }
    };



    private void updateLabel(EditText ed_date, Calendar myNewCalendar) {
        String myFormat = "yyyy-MM-dd";
        // Locale.US keeps ASCII digits whatever the device locale, and MM and dd pad to two
        // digits, so month index 4 and day 7 come out as 05 and 07.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        ed_date.setText(sdf.format(myNewCalendar.getTime()));

    }

    /**
     * CustomerRegistration takes the address before the date of birth, so the arguments are passed
     * in a different order from this method's parameters. registerNumber is final because the
     * callback passes it on to callDetails.
     */
    private void registerUser(final String registerNumber, String firstName, String dob, String address, String OTP) {
        ApplicationConstant.hideKeypad(this);
        final ProgressDialog pDialog= CustomProgressDialog.ctor(mContext);
        pDialog.show();
        serviceCallApiDMR= ApiServiceGenerator.createService(ServiceCallApiDMR.class);
        Call<DeleteBeneResponse> result = serviceCallApiDMR.CustomerRegistration(PrefUtils.getFromPrefs(mContext, "userName", ""), PrefUtils.getFromPrefs(mContext, "password", ""),registerNumber,firstName,address,dob,OTP);
        result.enqueue(new Callback<DeleteBeneResponse>() {
            @Override
            public void onResponse(Call<DeleteBeneResponse> call, Response<DeleteBeneResponse> temp) {
                if (pDialog.isShowing()){
                    pDialog.dismiss();
                }
               // Only a message equal to Success, ignoring case, continues to callDetails. Any
               // other message is shown in a dialog, and the form keeps its values for correction.
               if (temp.body()!=null){
                   DeleteBeneResponse addBeneficiaryResponse=temp.body();
                   if (addBeneficiaryResponse!=null){
                       if (addBeneficiaryResponse.getErrorMsg().equalsIgnoreCase("Success")){

                           Toast.makeText(MoneyRegisterDMR.this, addBeneficiaryResponse.getErrorMsg(), Toast.LENGTH_SHORT).show();

                           callDetails(registerNumber);
                       }else {
                           ApplicationConstant.DisplayMessageDialog(MoneyRegisterDMR.this,"Response",addBeneficiaryResponse.getErrorMsg());

                       }
                   }

               }

            }

            @Override
            public void onFailure(Call<DeleteBeneResponse> call, Throwable t) {
                if (null!=pDialog && pDialog.isShowing()){
                    pDialog.dismiss();
                }
            }
        });
    }


    /**
     * Runs only after a successful registration. The preferences are written before startActivity
     * because the dashboard reads DMR2BALANCE and DMR2NAME while it builds its views in bindViews
     * and DisplayLimit.
     */
    private void callDetails(final String registerNumber) {
        ApplicationConstant.hideKeypad(this);
        final ProgressDialog pDialog= CustomProgressDialog.ctor(mContext);
        pDialog.show();
        serviceCallApiDMR= ApiServiceGenerator.createService(ServiceCallApiDMR.class);
        Call<DMR2ValidCsutomerResponse> result = serviceCallApiDMR.checkRemitter(PrefUtils.getFromPrefs(mContext, "userName", ""), PrefUtils.getFromPrefs(mContext, "password", ""), registerNumber);
        result.enqueue(new Callback<DMR2ValidCsutomerResponse>() {
            @Override
            public void onResponse(Call<DMR2ValidCsutomerResponse> call, Response<DMR2ValidCsutomerResponse> temp) {


                if (pDialog.isShowing()){
                    pDialog.dismiss();
                }

                // An empty body or a non-SUCCESS message leaves the user on this screen with no
                // message shown.
                if (temp!=null && temp.isSuccessful()){
                    DMR2ValidCsutomerResponse response=temp.body();
                    if (temp.body()!=null) {
                        if (response.getErrorMsg().equalsIgnoreCase("SUCCESS")){

                            // The fields are cleared before the dashboard opens; the OTP field is
                            // not among them.
                            mEditNumber.setText("");
                            mEditFirstName.setText("");
                            mEditLastName.setText("");
                            mEditDOB.setText("");
                            mEditPinCode.setText("");
                            PrefUtils.saveToPrefs( mContext,"DMR2customerId",response.getData().getCustomerId());
                            PrefUtils.saveToPrefs(mContext, "DMR2BALANCE", response.getData().getWalletbal());
                            PrefUtils.saveToPrefs(mContext, "DMR2NAME", response.getData().getName());
                            // DMR2MOBILE is the number typed here, not a value from the response;
                            // the dashboard's rename and refresh calls send it.
                            PrefUtils.saveToPrefs(mContext, "DMR2MOBILE", registerNumber);
                            Intent mIntent=new Intent(mContext, MoneyDashboardDMR2.class);
                            startActivity(mIntent);
                            // Finishing removes this form from the back stack, so going back from
                            // the dashboard does not return to it.
                            finish();
                        }
                    }
                }


            }

            @Override
            public void onFailure(Call<DMR2ValidCsutomerResponse> call, Throwable t) {
                // A failed lookup closes the progress dialog and tells the user that the
                // registration went through but the customer details could not be loaded.
                if (pDialog.isShowing()){
                    pDialog.dismiss();
                }
                ApplicationConstant.DisplayMessageDialog(MoneyRegisterDMR.this,"Response","Registration succeeded, but customer details could not be loaded.");
            }
        });
    }
}
