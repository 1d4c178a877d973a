/*
 * Collects an LIC premium payment request: applicant name, mobile, amount, policy number, due
 * date, email and remark. A date picker fills the due date field. The submit button checks the
 * seven fields in order and calls submitLIC only when all of them are non-empty. submitLIC sends
 * the values, together with the stored login credentials, through a Retrofit ServiceCallApi call.
 * Its asynchronous callback closes the progress dialog, shows the server's message, and clears the
 * form when the status is anything but "Error".
 */
package com.belnodex.paytech.activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belnodex.paytech.R;
import com.belnodex.paytech.helper.CustomProgressDialog;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.pojo.SubmitLicResponse;
import com.belnodex.paytech.utils.ApiServiceGenerator;
import com.belnodex.paytech.utils.ApplicationConstant;
import com.belnodex.paytech.utils.ServiceCallApi;

import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LICActivity extends AppCompatActivity {
    TextView txtNews;
    EditText editNAme,editMobile,editAmount,editPolicyNo,editDueDate,editEmail,editRemark;
    Button BtnSubmit;
    private Calendar myCalendar;
    /**
     * Set once in onCreate from the current time, so the picker always opens on the day of launch
     * and not on the last date picked.
     */
    private int mYear, mMonth, mDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_licactivity);
        setTitle("LIC Insurance Premium");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        bindView();

        myCalendar = Calendar.getInstance();
        mYear = myCalendar.get(Calendar.YEAR);
        mMonth = myCalendar.get(Calendar.MONTH);
        mDay = myCalendar.get(Calendar.DAY_OF_MONTH);
        editDueDate.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                // Wrapping the activity in a ContextThemeWrapper applies R.style.DialogTheme to
                // this picker alone.
                DatePickerDialog dialog = new DatePickerDialog(new ContextThemeWrapper(LICActivity.this,R.style.DialogTheme), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // The picker's month is zero-based, hence the +1; parts are not padded, so
                        // month index 2 and day 5 give 3/5/ followed by the year, unlike the
                        // MM/dd/yyyy form used in InsuranceFragment.
                        editDueDate.setText((monthOfYear+1) + "/" + dayOfMonth + "/" + year);
                    }
                }, mYear, mMonth, mDay);
               dialog.show();
            }
        });

        BtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first empty field gets an error and focus; each branch clears the error
                // of the field checked just before it, which must be filled for that branch to
                // run. isEmpty does not trim, so a field of spaces passes and is sent as it is.
                if(editNAme.getText().toString().isEmpty()){
                    editNAme.setError("Enter name of applicant");
                    editNAme.requestFocus();
                }else if(editMobile.getText().toString().isEmpty()){
                    editNAme.setError(null);
                    editMobile.setError("Enter mobile");
                    editMobile.requestFocus();
                }else if(editAmount.getText().toString().isEmpty()){
                    editMobile.setError(null);
                    editAmount.setError("Enter amount ");
                    editAmount.requestFocus();
                }else if(editPolicyNo.getText().toString().isEmpty()){
                    editAmount.setError(null);
                    editPolicyNo.setError("Enter policy no ");
                    editPolicyNo.requestFocus();
                }else if(editDueDate.getText().toString().isEmpty()){
                    editPolicyNo.setError(null);
                    editDueDate.setError("Enter due date ");
                    editDueDate.requestFocus();
                }else if(editEmail.getText().toString().isEmpty()){
                    editDueDate.setError(null);
                    editEmail.setError("Enter email ");
                    editEmail.requestFocus();
                }else if(editRemark.getText().toString().isEmpty()){
                    editEmail.setError(null);
                    editRemark.setError("Enter remark ");
                    editRemark.requestFocus();
                }else{
                    submitLIC(editNAme.getText().toString(), editMobile.getText().toString(),editAmount.getText().toString(),
                            editPolicyNo.getText().toString(),editDueDate.getText().toString(),
                            editEmail.getText().toString(),editRemark.getText().toString());
                }
            }
        });
    }

    /**
     * Reads userName and password from PrefUtils, with empty strings as defaults, and passes the
     * fields to getSubmitLic in a different order from this method's parameters: mobile, email,
     * policy, name, due date, amount, remarks.
     */
    private void submitLIC(String name, String mobile,String amount,String policy,String duedate,String email,String remarks) {
        ProgressDialog pDialog = CustomProgressDialog.ctor(LICActivity.this);
        pDialog.show();
        String username = PrefUtils.getFromPrefs(this, "userName", "");
        String password = PrefUtils.getFromPrefs(this, "password", "");
        ServiceCallApi serviceCallApi = ApiServiceGenerator.createService(ServiceCallApi.class);

        Call<SubmitLicResponse> result = serviceCallApi.getSubmitLic(username,password ,mobile,email ,policy ,name ,duedate ,amount,remarks);

        // enqueue returns at once; Retrofit runs the request off the main thread and, on Android,
        // delivers onResponse or onFailure on the main thread, where these callbacks update the
        // views.
        result.enqueue(new Callback<SubmitLicResponse>() {
            @Override
            public void onResponse(Call<SubmitLicResponse> call, Response<SubmitLicResponse> response) {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }

                // body() is null for a non-2xx reply, so the HTTP status message is shown instead.
                if (response.body() == null) {
                    ApplicationConstant.DisplayMessageDialog(LICActivity.this, "Response", response.message());
                    return;
                }

                // Any status other than exactly "Error" counts as success: the server message is
                // shown and all seven input fields are cleared.
                if(!response.body().getStatus().equals("Error")) {
                    ApplicationConstant.displayMessageDialog(LICActivity.this, "Response", response.body().getMessage());
                    editNAme.setText("");
                    editMobile.setText("");
                    editAmount.setText("");
                    editDueDate.setText("");
                    editEmail.setText("");
                    editPolicyNo.setText("");
                    editRemark.setText("");

                }else
                    ApplicationConstant.DisplayMessageDialog(LICActivity.this, "Response", response.body().getMessage());

            }

            @Override
            public void onFailure(Call<SubmitLicResponse> call, Throwable t) {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                // Network and conversion failures end here, and the throwable's message is shown
                // as the response.
                ApplicationConstant.DisplayMessageDialog(LICActivity.this, "Response", t.getMessage());

            }
        });
    }

    private void bindView() {

        txtNews = findViewById(R.id.txtNews);
        // The selected state lets a TextView scroll when the layout gives it marquee ellipsizing.
        txtNews.setSelected(true);

        editNAme = findViewById(R.id.editNAme);
        editMobile = findViewById(R.id.editMobile);
        editAmount = findViewById(R.id.editAmount);
        editPolicyNo = findViewById(R.id.editPolicyNo);
        editDueDate = findViewById(R.id.editDueDate);
        editEmail = findViewById(R.id.editEmail);
        editRemark = findViewById(R.id.editRemark);
        BtnSubmit = findViewById(R.id.BtnSubmit);



    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the up arrow enabled in onCreate act like the back button; returning true marks
        // the navigation as handled.
        onBackPressed();
        return true;
    }
}
