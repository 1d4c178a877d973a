/*
 * Shows a report of AEPS transactions for a date range picked by the user and fetches it from the
 * server. onCreate binds the views, fills both date fields with today's date in MM/dd/yyyy form
 * and starts the first fetch. After that, each date chosen in a picker can trigger getAepsReport
 * again. getAepsReport sends the credentials and dates with Retrofit, then either fills the
 * RecyclerView with a new FAepsReportAdapter or shows a message in its place. The adapter can call
 * refresAepsList back to reload the list with the dates now in the fields.
 */
package com.example.aepssdk_digigovi.aeps_pack_.activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.aepssdk.R;
import com.example.aepssdk_digigovi.aeps_pack_.adapters.FAepsReportAdapter;
import com.example.aepssdk_digigovi.aeps_pack_.response_pojo.AepsReportResponse;
import com.example.aepssdk_digigovi.aeps_pack_.services.FApiInterface;
import com.example.aepssdk_digigovi.aeps_pack_.services.FApiService;
import com.example.aepssdk_digigovi.aeps_pack_.services.FApplicationConstant;
import com.example.aepssdk_digigovi.aeps_pack_.services.FCustomProgressDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the adapter's refresh interface so that rows in the list can ask this screen to fetch
 * the report again.
 */
public class FAepsReportsActivity extends AppCompatActivity implements FAepsReportAdapter.RefreshListenerInterface {

    private LinearLayout mLayout_fromdate;
    private EditText mText_fromdate;
    private ImageView mImage_fromdate;
    private LinearLayout mLayout_todate;
    private EditText mText_todate;
    private ImageView mImage_todate;
    private EditText mEdit_mobile_no;
    private TextView mText_no_content;
    private RecyclerView mRecycle_transactions;
    private Calendar myCalendar;
    /**
     * Today's year, zero-based month and day, read once in onCreate; both date pickers open on
     * these values.
     */
    private int mYear, mMonth, mDay;

    /**
     * Set to this activity in onCreate and used for the pickers, the message dialogs and the
     * adapter built in the response callback.
     */
    Context context;
    /**
     * Filled from the launching intent's "TOKEN" extra and passed along on every fetch.
     */
    String TOKEN = "";

    /**
     * Shown before each request and hidden in both Retrofit callbacks.
     */
    private FCustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aeps_reports1);

        // The up arrow shown here is handled by onSupportNavigateUp, which treats it as Back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle("AEPS Report");


        // Must run before any view field is used below, since those fields stay null until
        // findViewById assigns them.
        bindView();
        progressDialog=new FCustomProgressDialog(this);
        TOKEN = getIntent().getExtras().getString("TOKEN");

        myCalendar = Calendar.getInstance();
        mYear = myCalendar.get(Calendar.YEAR);
        mMonth = myCalendar.get(Calendar.MONTH);
        mDay = myCalendar.get(Calendar.DAY_OF_MONTH);

        mRecycle_transactions.setLayoutManager(new LinearLayoutManager(this));

        // Calendar months are zero-based, so one is added, and a leading zero is prepended through
        // int-to-String concatenation; month index 2 gives "3", which is one character, so it
        // becomes "03".
        String sMonth;
        if (String.valueOf(mMonth + 1).length() == 1) {
            sMonth = 0 + String.valueOf(mMonth + 1);
        } else {
            sMonth = String.valueOf(mMonth + 1);
        }

        String sDay;
        if (String.valueOf(mDay).length() == 1) {
            sDay = 0 + String.valueOf(mDay);
        } else {
            sDay = String.valueOf(mDay);
        }

        // Both fields start as today, so the first fetch covers a single day, e.g. "03/07/"
        // followed by the year.
        mText_fromdate.setText(sMonth + "/" + sDay + "/" + mYear);
        mText_todate.setText(sMonth + "/" + sDay + "/" + mYear);

        context=this;
        // The first fetch runs only when a network is available; otherwise a dialog explains why
        // nothing loads.
        if (!FApplicationConstant.isNetworkAvailable(this)) {
            FApplicationConstant.displayMessageDialog(context, "No Internet Connection", "Please enable internet connection first to proceed");
        } else {
            getAepsReport(mText_fromdate.getText().toString(), mText_todate.getText().toString(), TOKEN);
        }

        // Tapping either the row layout or the text field opens the same picker, for the from date
        // here and the to date below.
        mLayout_fromdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fromDateSelection();
            }
        });

        mText_fromdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fromDateSelection();
            }
        });

        mLayout_todate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toDateSelection();
            }
        });

        mText_todate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toDateSelection();
            }
        });
    }

    /**
     * Opens a themed date picker; the chosen date is zero-padded the same way as in onCreate, then
     * written to the to-date field.
     */
    private void toDateSelection() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                new ContextThemeWrapper(context, R.style.DialogTheme),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        String sMonth;
                        if (String.valueOf(monthOfYear + 1).length() == 1) {
                            sMonth = 0 + String.valueOf(monthOfYear + 1);
                        } else {
                            sMonth = String.valueOf(monthOfYear + 1);
                        }

                        String sDay;
                        if (String.valueOf(dayOfMonth).length() == 1) {
                            sDay = 0 + String.valueOf(dayOfMonth);
                        } else {
                            sDay = String.valueOf(dayOfMonth);
                        }

                        // If the from field is empty, the chosen to date is discarded, no fetch is
                        // made, and the error is shown on the from field instead.
                        if (mText_fromdate.getText().toString().isEmpty()) {
                            mText_fromdate.setError("Select from date first");
                            mText_fromdate.requestFocus();
                        } else {
                            // The to date is stored only in the field's text; getAepsReport reads
                            // both dates back from the fields rather than from these locals.
                            mText_todate.setText(sMonth + "/" + sDay + "/" + year);
                            if (!FApplicationConstant.isNetworkAvailable(context)) {
                                FApplicationConstant.displayMessageDialog(context, "No Internet Connection", "Please enable internet connection first to proceed");
                            } else {
                                getAepsReport(mText_fromdate.getText().toString(), mText_todate.getText().toString(), TOKEN);
                            }
                        }
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * Works like toDateSelection but writes the from-date field, and it needs no guard of its own.
     */
    private void fromDateSelection() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                new ContextThemeWrapper(context, R.style.DialogTheme),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        String sMonth;
                        if (String.valueOf(monthOfYear + 1).length() == 1) {
                            sMonth = 0 + String.valueOf(monthOfYear + 1);
                        } else {
                            sMonth = String.valueOf(monthOfYear + 1);
                        }

                        String sDay;
                        if (String.valueOf(dayOfMonth).length() == 1) {
                            sDay = 0 + String.valueOf(dayOfMonth);
                        } else {
                            sDay = String.valueOf(dayOfMonth);
                        }

                        mText_fromdate.setText(sMonth + "/" + sDay + "/" + year);
                        // Clears any "Select from date first" error set earlier by
                        // toDateSelection, now that a from date exists.
                        mText_fromdate.setError(null);

                        // A new fetch is made only when a to date is already present, so picking a
                        // from date never sends a request with an empty end date.
                        if (!mText_todate.getText().toString().isEmpty()) {
                            if (!FApplicationConstant.isNetworkAvailable(context)) {
                                FApplicationConstant.displayMessageDialog(context, "No Internet Connection", "Please enable internet connection first to proceed");
                            } else {
                                getAepsReport(mText_fromdate.getText().toString(), mText_todate.getText().toString(), TOKEN);
                            }
                        }
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * Runs one asynchronous report request; whichever callback answers rebuilds either the list or
     * the message view.
     */
    private void getAepsReport(String fromDate,String toDate,String token) {

        // The username and password are read from the launching intent's extras again on every
        // call.
        String username = getIntent().getExtras().getString("USERNAME");
        String password = getIntent().getExtras().getString("PASSWORD");
        // progressbar
        progressDialog.getDialogue();

        // parameters
        HashMap<String, String> body = new HashMap<>();
        body.put("UserName", username);
        body.put("Password", password);
        body.put("FromDate", fromDate);
        body.put("ToDate", toDate);
        body.put("MobileNumber", "");

        FApiInterface apiservice = FApiService.getApiClient2()
                .create(FApiInterface.class);
        // The server gets the username, password and the two MM/dd/yyyy strings exactly as they
        // appear in the date fields.
        Call<List<AepsReportResponse>> result = apiservice.getAepsHistory(username, password, fromDate, toDate);
        // Retrofit's enqueue runs the request off the main thread and on Android delivers these
        // callbacks on the main thread, so the views can be changed directly.
        result.enqueue(new Callback<List<AepsReportResponse>>() {
            @Override
            public void onResponse(Call<List<AepsReportResponse>> call, Response<List<AepsReportResponse>> response) {

                // The dialog is hidden before the body is inspected, so it closes even when the
                // body is null.
                progressDialog.hideDialog();
                try {
                    // Retrofit gives a null body for unsuccessful HTTP responses; an empty but
                    // non-null list still takes this branch and shows an empty list instead of the
                    // message.
                    if (response.body() != null) {
                        mRecycle_transactions.setVisibility(View.VISIBLE);
                        mText_no_content.setVisibility(View.GONE);

                        // A new adapter replaces the old one on each fetch, so results from an
                        // earlier date range are dropped rather than merged.
                        FAepsReportAdapter aepsReportAdapter = new FAepsReportAdapter(context,response.body());
                        // Registers this activity so the adapter can later call refresAepsList.
                        aepsReportAdapter.refreshListner(FAepsReportsActivity.this);
                        mRecycle_transactions.setAdapter(aepsReportAdapter);

                    } else {
                        mRecycle_transactions.setVisibility(View.GONE);
                        mText_no_content.setVisibility(View.VISIBLE);
                        mText_no_content.setText("No Reports found");
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<List<AepsReportResponse>> call, Throwable t) {

                // Network or parsing failures end up here; the list is hidden and a retry message
                // is shown in its place.
                progressDialog.hideDialog();
                mRecycle_transactions.setVisibility(View.GONE);
                mText_no_content.setVisibility(View.VISIBLE);
                mText_no_content.setText("Unable to load reports. Please try again");
            }
        });
    }

    /**
     * Looks up every view from activity_aeps_reports1, so those ids must exist in that layout.
     */
    private void bindView() {

        mLayout_fromdate = (LinearLayout) findViewById(R.id.layout_fromdate);
        mText_fromdate = (EditText) findViewById(R.id.text_fromdate);
        mImage_fromdate = (ImageView) findViewById(R.id.image_fromdate);
        mLayout_todate = (LinearLayout) findViewById(R.id.layout_todate);
        mText_todate = (EditText) findViewById(R.id.text_todate);
        mImage_todate = (ImageView) findViewById(R.id.image_todate);
        mEdit_mobile_no = (EditText) findViewById(R.id.edit_mobile_no);
        mText_no_content = (TextView) findViewById(R.id.text_no_content);
        mRecycle_transactions = (RecyclerView) findViewById(R.id.recycle_transactions);
    }

    /**
     * Called by the adapter through RefreshListenerInterface; it reloads the list with the dates
     * currently in the two fields, without a network check first.
     */
    @Override
    public void refresAepsList() {
        getAepsReport(mText_fromdate.getText().toString(), mText_todate.getText().toString(), TOKEN);
    }




    /**
     * Makes the action-bar up arrow act like the system Back button; returning true marks the
     * event as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

}
