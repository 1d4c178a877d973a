/*
 * Shows DMR transaction history for a chosen date range, lets the user filter it, and exports it
 * to an Excel sheet or a PDF. On creation both date fields are set to today, and getTicketHistory
 * fetches records using the credentials stored in preferences. It parses the JSON array into
 * DMRHistory objects and hands them to a RecyclerView adapter. The list aepsHistoryList is the
 * shared store: filtering, both exports and the empty-state reset all read or clear it. Choosing a
 * start date clears the end date and hides the list; choosing an end date triggers a new fetch for
 * the range now shown in the fields.
 */
package com.belnodex.paytech.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.belnodex.paytech.R;
import com.belnodex.paytech.adapter.DMRHistoryReportAdapter;
import com.belnodex.paytech.helper.CustomProgressDialog;
import com.belnodex.paytech.helper.ExportExcel;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.pojo.DMRHistory;
import com.belnodex.paytech.utils.ApiServiceGenerator;
import com.belnodex.paytech.utils.ApplicationConstant;
import com.belnodex.paytech.utils.ServiceCallApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for both date fields; onClick tells them apart by view id and opens a
 * date picker for each.
 */
public class DMRHistoryFragment extends Fragment implements View.OnClickListener {

    /**
     * Set from getActivity() in bindViews, so it is null until the view is created; the network
     * callback, the progress dialogs and the toasts use it afterwards.
     */
    Context mContext;
    PrefUtils prefs;
    /**
     * Assigned afresh by getTicketHistory on every fetch.
     */
    ServiceCallApi service;
    private RecyclerView mMy_recycler_view;
    private LinearLayoutManager mLayoutManager;
    private TextView mEmpty_view, mText_search;
    private ProgressBar mRegistrationProgressBar;
    private EditText mFromDate, mToDate;
    /**
     * Holds the moment the fragment was constructed and is never changed; both pickers open on
     * this day and use it as their latest selectable date.
     */
    Calendar myCalendar = Calendar.getInstance();
    /**
     * Receives the day picked in the start picker, and the next field receives the end day;
     * fetches and file names read the text fields, not these calendars.
     */
    Calendar myFromCalender = Calendar.getInstance();
    Calendar myToCalender = Calendar.getInstance();
    /**
     * Stays null until a fetch returns at least one record, and is replaced by a new adapter on
     * every such fetch.
     */
    DMRHistoryReportAdapter raisedTicketAdapter;
    /**
     * Full result of the latest fetch. Filtering never changes it, so the Excel and PDF exports
     * always cover every loaded record, not just the ones the search leaves visible.
     */
    List<DMRHistory> aepsHistoryList = new ArrayList<>();
    private Button btn_export;
    private ImageView SearchImageview;
    /**
     * Scratch holder for the record being parsed; each JSON row gets a new instance that is then
     * added to the list.
     */
    private DMRHistory aepsHistory;
    private Button Btn_pdf_download;
    /**
     * Inflates without attaching to the container, because the fragment machinery adds the
     * returned view itself, then wires everything up in bindViews.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.transaction_history, container, false);
        bindViews(rootView);
        return rootView;
    }

    /**
     * Looks up every view, installs the listeners and starts the first fetch, so it must run once
     * the layout is inflated and before any user action.
     */
    private void bindViews(View rootView) {
        mContext = getActivity();
        mMy_recycler_view = rootView.findViewById(R.id.my_recycler_view);
        mRegistrationProgressBar = rootView.findViewById(R.id.registrationProgressBar);
        mEmpty_view = rootView.findViewById(R.id.empty_view);
        mFromDate = rootView.findViewById(R.id.fromDate);
        mToDate = rootView.findViewById(R.id.toDate);
        mText_search = rootView.findViewById(R.id.text_search);
        btn_export = rootView.findViewById(R.id.btn_export);
        Btn_pdf_download = rootView.findViewById(R.id.Btn_pdf_download);
        SearchImageview = rootView.findViewById(R.id.SearchImageview);
        mLayoutManager = new LinearLayoutManager(getActivity());
        // The ProgressBar stays hidden; loading is shown with a ProgressDialog instead.
        mRegistrationProgressBar.setVisibility(View.GONE);
        mMy_recycler_view.setLayoutManager(mLayoutManager);
        mFromDate.setOnClickListener(this);
        mToDate.setOnClickListener(this);
        mFromDate.setVisibility(View.VISIBLE);
        mToDate.setVisibility(View.VISIBLE);
        Calendar myInitialCalender = Calendar.getInstance();
        // Both fields start with today's date in MM/dd/yyyy form, so the first request covers just
        // the current day.
        updateLabel(mFromDate, myInitialCalender);
        updateLabel(mToDate, myInitialCalender);
        // The request starts as soon as the view is built, using the trimmed text of the two date
        // fields as the range.
        getTicketHistory((mFromDate.getText().toString().trim()), (mToDate.getText().toString().trim()));
        mText_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs after every edit of the search text; an empty query matches every record,
            // because contains with an empty argument is always true.
            @Override
            public void afterTextChanged(Editable s) {
                // filter your list from your input
                filter(s.toString());
            }
        });
        Btn_pdf_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is drawn or written when no records are loaded.
                if (!aepsHistoryList.isEmpty()) {
                    createPdf(aepsHistoryList);
                }
            }
        });
        btn_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the spreadsheet synchronously on the main thread while the progress
                // dialog is up; the success path and each catch block dismiss it.
                ProgressDialog pg = CustomProgressDialog.ctor(getActivity());
                WritableWorkbook workbook = null;
                try {
                    pg.show();
                    // Slashes in the MM/dd/yyyy text become dashes so the dates can go into a file
                    // name, giving a base name of the form MM-dd-yyyy-to-MM-dd-yyyy.
                    String fromdate = mFromDate.getText().toString().trim().replace("/", "-");
                    String todate = mToDate.getText().toString().trim().replace("/", "-");
                    ExportExcel exportExcel = new ExportExcel(getActivity());
                    // Passes the range-based name and the tag dmr to the ExportExcel helper, which
                    // returns the File the workbook is written to.
                    File file = exportExcel.createExportFile(fromdate + "-to-" + todate, "dmr");
                    WorkbookSettings wbSettings = new WorkbookSettings();
                    wbSettings.setLocale(new Locale("en", "EN"));
                    workbook = Workbook.createWorkbook(file, wbSettings);
                    // All rows go on a single sheet named demo at index 0.
                    WritableSheet sheet = workbook.createSheet("demo", 0);
                    // Row 0 holds twelve headers; jxl's Label takes the column first, then the
                    // row, then the text.
                    sheet.addCell(new Label(0, 0, "TransId"));
                    sheet.addCell(new Label(1, 0, "Number"));
                    sheet.addCell(new Label(2, 0, "RPCode"));
                    sheet.addCell(new Label(3, 0, "Username"));
                    sheet.addCell(new Label(4, 0, "Operator"));
                    sheet.addCell(new Label(5, 0, "Amount"));
                    sheet.addCell(new Label(6, 0, "Status"));
                    sheet.addCell(new Label(7, 0, "Recharge Mode"));
                    sheet.addCell(new Label(8, 0, "Recharge Date"));
                    sheet.addCell(new Label(9, 0, "Balance"));
                    sheet.addCell(new Label(10, 0, "Cost"));
                    sheet.addCell(new Label(11, 0, "Opt ID"));
                    // Each record goes on row i + 1 under the header, so the third record (i = 2)
                    // lands on row 3. With an empty list the file is still written, holding just
                    // the header row.
                    if (!aepsHistoryList.isEmpty()) {
                        for (int i = 0; i < aepsHistoryList.size(); i++) {
                            DMRHistory complaintHistory = aepsHistoryList.get(i);
                            sheet.addCell(new Label(0, i + 1, complaintHistory.getId()));
                            sheet.addCell(new Label(1, i + 1, complaintHistory.getNumber()));
                            sheet.addCell(new Label(2, i + 1, complaintHistory.getRPCode()));
                            sheet.addCell(new Label(3, i + 1, complaintHistory.getUsername()));
                            sheet.addCell(new Label(4, i + 1, complaintHistory.getOperator()));
                            // The amount is stored as text with an Rs prefix, so spreadsheet tools
                            // see it as a string, not a number.
                            sheet.addCell(new Label(5, i + 1, "Rs " + complaintHistory.getAmount()));
                            sheet.addCell(new Label(6, i + 1, complaintHistory.getStatus()));
                            sheet.addCell(new Label(7, i + 1, complaintHistory.getRechargeMode()));
                            sheet.addCell(new Label(8, i + 1, complaintHistory.getRechargeDate()));
                            sheet.addCell(new Label(9, i + 1, complaintHistory.getBalance()));
                            sheet.addCell(new Label(10, i + 1, complaintHistory.getCost()));
                            sheet.addCell(new Label(11, i + 1, complaintHistory.getOptid()));
                        }
                    }
                    // Writing and then closing flushes the workbook's cells to the file.
                    workbook.write();
                    workbook.close();
                    // Clearing the reference after a successful close keeps closeWorkbook in the
                    // handlers from closing the same workbook a second time.
                    workbook = null;
                    if (pg != null && pg.isShowing()) {
                        pg.dismiss();
                    }
                    // Shows the absolute path of the written file so the user can find it.
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                    builder1.setTitle("Report");
                    builder1.setMessage("Report Generated Successfully at " + file.getAbsolutePath());
                    builder1.setNegativeButton(
                            "Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog alert11 = builder1.create();
                    alert11.show();
                } catch (IOException e) {
                    // Each failure logs the trace, closes any half-built workbook, dismisses the
                    // dialog and shows the exception message; String.valueOf turns a null message
                    // into the text null rather than throwing.
                    e.printStackTrace();
                    closeWorkbook(workbook);
                    if (pg != null && pg.isShowing()) {
                        pg.dismiss();
                    }
                    Toast.makeText(getActivity(), String.valueOf(e.getMessage()), Toast.LENGTH_LONG).show();
                } catch (RowsExceededException e) {
                    e.printStackTrace();
                    closeWorkbook(workbook);
                    if (pg != null && pg.isShowing()) {
                        pg.dismiss();
                    }
                    Toast.makeText(getActivity(), String.valueOf(e.getMessage()), Toast.LENGTH_LONG).show();
                } catch (WriteException e) {
                    e.printStackTrace();
                    closeWorkbook(workbook);
                    if (pg != null && pg.isShowing()) {
                        pg.dismiss();
                    }
                    Toast.makeText(getActivity(), String.valueOf(e.getMessage()), Toast.LENGTH_LONG).show();
                }
            }

        });
    }

    /**
     * Keeps records whose status, number, OPTID or username contains the query, ignoring case; for
     * example the query succ keeps a record whose status is SUCCESS. Operator, amount and the
     * other fields are not searched.
     */
    private void filter(String s) {
        List<DMRHistory> listComplaint = new ArrayList<>();
        // The adapter exists only after a non-empty fetch, and an empty list skips this block, so
        // filter reaches the adapter only once one has been built.
        if (!aepsHistoryList.isEmpty()) {
            for (DMRHistory aepsHistory : aepsHistoryList) {
                if (aepsHistory.getStatus().toLowerCase().contains(s.toLowerCase()) ||
                        aepsHistory.getNumber().toLowerCase().contains(s.toLowerCase()) ||
                        aepsHistory.getOptid().toLowerCase().contains(s.toLowerCase()) ||
                        aepsHistory.getUsername().toLowerCase().contains(s.toLowerCase())) {
                    listComplaint.add(aepsHistory);
                }
            }
            // The adapter receives a new list on each call, while aepsHistoryList stays whole, so
            // clearing the query brings back every row.
            raisedTicketAdapter.filter(listComplaint);
        }
    }
    /**
     * Fetches the records for the given range and, on success, rebuilds aepsHistoryList and the
     * adapter. The call is asynchronous; results arrive in the callback below on a later pass.
     */
    private void getTicketHistory(String fromdate,String todate) {
        mRegistrationProgressBar.setVisibility(View.GONE);
        // Closes the soft keyboard before the blocking dialog appears.
        ApplicationConstant.hideKeypad(getActivity());
        ProgressDialog pg = CustomProgressDialog.ctor(mContext);
        pg.show();
        service = ApiServiceGenerator.createService(ServiceCallApi.class);
        // Sends the stored user name and password, which default to empty strings when missing
        // from preferences, together with the two date strings exactly as they appear in the
        // fields.
        Call<ResponseBody> result = service.getDmrHistory(PrefUtils.getFromPrefs(mContext, "userName", ""),
                PrefUtils.getFromPrefs(mContext, "password", ""), fromdate, todate);
        result.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A response without a body, which includes an error status where Retrofit leaves
                // body null, only dismisses the dialog and leaves the current list and views as
                // they are.
                if (response != null && response.body() != null) {
                    try {
                        if (pg != null && pg.isShowing()) {
                            pg.dismiss();
                        }
                        // The body is read as one string and parsed as a JSON array of objects.
                        String MyResult = response.body().string();
                        if (MyResult != null) {
                            // Clearing first keeps repeated fetches from stacking old and new
                            // records.
                            aepsHistoryList.clear();
                            JSONArray jsonArray = new JSONArray(MyResult);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                aepsHistory = new DMRHistory();
                                // getString throws JSONException when a key is absent, so one
                                // incomplete object sends the whole load to the empty state with
                                // an error toast, discarding rows already parsed.
                                aepsHistory.setId(jsonObject.getString("Id"));
                                aepsHistory.setNumber(jsonObject.getString("Number"));
                                aepsHistory.setRPCode(jsonObject.getString("RPCode"));
                                aepsHistory.setUsername(jsonObject.getString("Username"));
                                aepsHistory.setOperator(jsonObject.getString("Operator"));
                                aepsHistory.setAmount(jsonObject.getString("Amount"));
                                aepsHistory.setStatus(jsonObject.getString("Status"));
                                aepsHistory.setRechargeMode(jsonObject.getString("RechargeMode"));
                                aepsHistory.setRechargeDate(jsonObject.getString("RechargeDate"));
                                aepsHistory.setBalance(jsonObject.getString("Balance"));
                                aepsHistory.setCost(jsonObject.getString("Cost"));
                                aepsHistory.setOptid(jsonObject.getString("OPTID"));
                                aepsHistoryList.add(aepsHistory);
                            }
                            // A non-empty result replaces the adapter entirely rather than
                            // updating the old one; an empty array shows the empty view instead.
                            if (aepsHistoryList.size() > 0) {
                                mEmpty_view.setVisibility(View.GONE);
                                mMy_recycler_view.setVisibility(View.VISIBLE);
                                raisedTicketAdapter = new DMRHistoryReportAdapter(mContext, aepsHistoryList, getActivity());
                                mMy_recycler_view.setAdapter(raisedTicketAdapter);
                            } else {
                                showEmptyHistory();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        showEmptyHistory();
                        Toast.makeText(mContext, "Unable to load history", Toast.LENGTH_LONG).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showEmptyHistory();
                        Toast.makeText(mContext, "Unable to load history", Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (pg != null && pg.isShowing()) {
                        pg.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only dismisses the dialog; the previous list stays on screen
                // and no message is shown.
                if (pg != null && pg.isShowing()) {
                    pg.dismiss();
                }
            }
        });
    }

    /**
     * Stores the chosen start day, blanks the end date and hides the list, so no new fetch happens
     * until an end date is picked.
     */
    DatePickerDialog.OnDateSetListener myDatePickerDialogStartDate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear,
                              int dayOfMonth) {
            myFromCalender.set(Calendar.YEAR, year);
            // The picker is seeded from Calendar.MONTH and its month goes straight back into
            // Calendar.MONTH, so both sides use the same zero-based numbering.
            myFromCalender.set(Calendar.MONTH, monthOfYear);
            myFromCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            mToDate.setText("");
            mMy_recycler_view.setVisibility(View.GONE);
            updateLabel(mFromDate, myFromCalender);
        }
    };

    /**
     * Stores the chosen end day, writes it into the field and fetches the range now shown in both
     * fields.
     */
    DatePickerDialog.OnDateSetListener myDatePickerDialogEndDate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear,
                              int dayOfMonth) {
            myToCalender.set(Calendar.YEAR, year);
            myToCalender.set(Calendar.MONTH, monthOfYear);
            myToCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel(mToDate, myToCalender);
            getTicketHistory((mFromDate.getText().toString().trim()), (mToDate.getText().toString().trim()));
        }
    };

    /**
     * Opens a picker for whichever date field was tapped; both start on the day held in myCalendar
     * rather than on the date already in the field.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fromDate:
                DatePickerDialog dpd = DatePickerDialog.newInstance(myDatePickerDialogStartDate, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");
                dpd.setAccentColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // Limits the picker to days up to the moment myCalendar was created, so future
                    // dates cannot be chosen.
                    dpd.setMaxDate(myCalendar);
                }
                break;

            case R.id.toDate:
                DatePickerDialog datePickerEndDialog = DatePickerDialog.newInstance(myDatePickerDialogEndDate, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerEndDialog.show(getActivity().getFragmentManager(), "Datepickerdialog");
                datePickerEndDialog.setAccentColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    datePickerEndDialog.setMaxDate(myCalendar);
                }
                break;
        }
    }
    /**
     * Writes the calendar's date into the field as a two-digit month, two-digit day and four-digit
     * year separated by slashes; Locale.US keeps this formatting independent of the device locale.
     */
    private void updateLabel(EditText ed_date, Calendar myNewCalendar) {
        String myFormat = "MM/dd/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        ed_date.setText(sdf.format(myNewCalendar.getTime()));
    }
    /**
     * Best-effort close used on the failure paths; its own exception is only logged, so the
     * caller's error handling can go on.
     */
    private void closeWorkbook(WritableWorkbook workbook) {
        if (workbook != null) {
            try {
                workbook.close();
            } catch (IOException | WriteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Puts the screen into its empty state. Clearing the shared list also empties later exports:
     * the PDF button then does nothing and the Excel export writes only headers.
     */
    private void showEmptyHistory() {
        aepsHistoryList.clear();
        // The adapter is null if no fetch has yet returned records.
        if (raisedTicketAdapter != null) {
            raisedTicketAdapter.notifyDataSetChanged();
        }
        mMy_recycler_view.setVisibility(View.GONE);
        mEmpty_view.setVisibility(View.VISIBLE);
    }
    /**
     * Draws each record as thirteen text lines on 300 by 750 point pages, four records per page,
     * then writes the document to a file named from the date range and shows its path. x is the
     * baseline of the next line, advanced 13 points per line.
     */
    private void createPdf(List<DMRHistory> rechargeHistoryList) {
        PdfDocument myPdfDocument = new PdfDocument();
        // The third argument is the page number; j tracks it for each page started later.
        PdfDocument.PageInfo myPageInfo1 = new PdfDocument.PageInfo.Builder(300, 750, 1).create();
        PdfDocument.Page myPage1 = myPdfDocument.startPage(myPageInfo1);
        int x = 35;
        int j = 1;
        for (int i = 0; i < rechargeHistoryList.size(); i++) {
            // Records 0 and 1 are drawn the same way as the general branch at the bottom. Index 0
            // is caught here before the modulo test, so neither 0 nor any index up to 3 starts a
            // new page.
            if (i == 0) {
                DMRHistory rechargeHistory = rechargeHistoryList.get(i);
                Canvas canvas = myPage1.getCanvas();
                Paint myPaint = new Paint();
                String myString1 = "------------------------------------------------";
                myPaint.setColor(Color.BLACK);
                // With x starting at 35, the twelve fields and the dashed separator each add 13
                // before drawing. Record 0 therefore ends at 35 + 13 × 13 = 204, record 1 at 373,
                // record 2 at 542 and record 3 at 711, still inside the 750-point page.
                x = x + 13;
                String myString = "Id:- " + rechargeHistory.getId();
                canvas.drawText(myString, 35, x, myPaint);
                x = x + 13;
                myString = "Number:- " + rechargeHistory.getNumber();
                canvas.drawText(myString, 35, x, myPaint);
                x = x + 13;
                myString = "RPCode:- " + rechargeHistory.getRPCode();
                canvas.drawText(myString, 35, x, myPaint);
                x = x + 13;
                myString = "Amount:- Rs " + rechargeHistory.getAmount();
                canvas.drawText(myString, 35, x, myPaint);
                x = x + 13;
                myString = "Username:- " + rechargeHistory.getUsername();
                canvas.drawText(myString, 35, x, myPaint);
                x = x + 13;
                myString = "Operator:- " + rechargeHistory.getOperator();
                canvas.drawText(myString, 35, x, myPaint);
                x = x + 13;
                myString = "RechargeMode:- " + rechargeHistory.getRechargeMode();
                canvas.drawText(myString, 35, x, myPaint);
                x = x + 13;
                myString = "RechargeDate:- " + rechargeHistory.getRechargeDate();
                canvas.drawText(myString, 35, x, myPaint);
                x = x + 13;
                myString = "Balance:- " + rechargeHistory.getBalance();
                canvas.drawText(myString, 35, x, myPaint);
                x = x + 13;
                myString = "Cost:- " + rechargeHistory.getCost();
                canvas.drawText(myString, 35, x, myPaint);
                x = x + 13;
                myString = "OPTID:- " + rechargeHistory.getOptid();
                canvas.drawText(myString, 35, x, myPaint);
                x = x + 13;
                myString = "Status:- " + rechargeHistory.getStatus();
                canvas.drawText(myString, 35, x, myPaint);
                x = x + 13;
                canvas.drawText(myString1, 35, x, myPaint);
            } else if (i == 1) {
                DMRHistory rechargeHistory = rechargeHistoryList.get(i);
                Canvas canvas = myPage1.getCanvas();
                Paint myPaint = new Paint();
                String myString1 = "------------------------------------------------";
                myPaint.setColor(Color.BLACK);
                x = x + 13;
                String myString = "Id:- " + rechargeHistory.getId();
                canvas.drawText(myString, 35, x, myPaint);
                x = x + 13;
                myString = "Number:- " + rechargeHistory.getNumber();
                canvas.drawText(myString, 35, x, myPaint);
                x = x + 13;
                myString = "RPCode:- " + rechargeHistory.getRPCode();
                canvas.drawText(myString, 35, x, myPaint);
                x = x + 13;
                myString = "Amount:- Rs " + rechargeHistory.getAmount();
                canvas.drawText(myString, 35, x, myPaint);
                x = x + 13;
                myString = "Username:- " + rechargeHistory.getUsername();
                canvas.drawText(myString, 35, x, myPaint);
                x = x + 13;
                myString = "Operator:- " + rechargeHistory.getOperator();
                canvas.drawText(myString, 35, x, myPaint);
                x = x + 13;
                myString = "RechargeMode:- " + rechargeHistory.getRechargeMode();
                canvas.drawText(myString, 35, x, myPaint);
                x = x + 13;
                myString = "RechargeDate:- " + rechargeHistory.getRechargeDate();
                canvas.drawText(myString, 35, x, myPaint);
                x = x + 13;
                myString = "Balance:- " + rechargeHistory.getBalance();
                canvas.drawText(myString, 35, x, myPaint);
                x = x + 13;
                myString = "Cost:- " + rechargeHistory.getCost();
                canvas.drawText(myString, 35, x, myPaint);
                x = x + 13;
                myString = "OPTID:- " + rechargeHistory.getOptid();
                canvas.drawText(myString, 35, x, myPaint);
                x = x + 13;
                myString = "Status:- " + rechargeHistory.getStatus();
                canvas.drawText(myString, 35, x, myPaint);
                x = x + 13;
                canvas.drawText(myString1, 35, x, myPaint);
            } else if (i % 4 == 0) {
                // every fourth entry starts a new page
                j = j + 1;
                // On a new page x restarts at 35 and the Id line is drawn there without the usual
                // 13-point step. Record 4 thus ends at 35 + 12 × 13 = 191, and records 5 to 7 end
                // at 360, 529 and 698.
                x = 35;
                // PdfDocument allows only one open page at a time, so the current page must be
                // finished before the next is started.
                myPdfDocument.finishPage(myPage1);
                DMRHistory rechargeHistory = rechargeHistoryList.get(i);
                PdfDocument.PageInfo myPageInfo = new PdfDocument.PageInfo.Builder(300, 750, j).create();
                myPage1 = myPdfDocument.startPage(myPageInfo);
                Canvas canvas = myPage1.getCanvas();
                String myString1 = "------------------------------------------------";
                Paint myPaint = new Paint();
                myPaint.setColor(Color.BLACK);
                String myString = "Id:- " + rechargeHistory.getId();
                canvas.drawText(myString, 35, x, myPaint);
                x = x + 13;
                myString = "Number:- " + rechargeHistory.getNumber();
                canvas.drawText(myString, 35, x, myPaint);
                x = x + 13;
                myString = "RPCode:- " + rechargeHistory.getRPCode();
                canvas.drawText(myString, 35, x, myPaint);
                x = x + 13;
                myString = "Amount:- Rs " + rechargeHistory.getAmount();
                canvas.drawText(myString, 35, x, myPaint);
                x = x + 13;
                myString = "Username:- " + rechargeHistory.getUsername();
                canvas.drawText(myString, 35, x, myPaint);
                x = x + 13;
                myString = "Operator:- " + rechargeHistory.getOperator();
                canvas.drawText(myString, 35, x, myPaint);
                x = x + 13;
                myString = "RechargeMode:- " + rechargeHistory.getRechargeMode();
                canvas.drawText(myString, 35, x, myPaint);
                x = x + 13;
                myString = "RechargeDate:- " + rechargeHistory.getRechargeDate();
                canvas.drawText(myString, 35, x, myPaint);
                x = x + 13;
                myString = "Balance:- " + rechargeHistory.getBalance();
                canvas.drawText(myString, 35, x, myPaint);
                x = x + 13;
                myString = "Cost:- " + rechargeHistory.getCost();
                canvas.drawText(myString, 35, x, myPaint);
                x = x + 13;
                myString = "OPTID:- " + rechargeHistory.getOptid();
                canvas.drawText(myString, 35, x, myPaint);
                x = x + 13;
                myString = "Status:- " + rechargeHistory.getStatus();
                canvas.drawText(myString, 35, x, myPaint);
                x = x + 13;
                canvas.drawText(myString1, 35, x, myPaint);
            } else {
                DMRHistory rechargeHistory = rechargeHistoryList.get(i);
                Canvas canvas = myPage1.getCanvas();
                Paint myPaint = new Paint();
                String myString1 = "------------------------------------------------";
                myPaint.setColor(Color.BLACK);
                x = x + 13;
                String myString = "Id:- " + rechargeHistory.getId();
                canvas.drawText(myString, 35, x, myPaint);
                x = x + 13;
                myString = "Number:- " + rechargeHistory.getNumber();
                canvas.drawText(myString, 35, x, myPaint);
                x = x + 13;
                myString = "RPCode:- " + rechargeHistory.getRPCode();
                canvas.drawText(myString, 35, x, myPaint);
                x = x + 13;
                myString = "Amount:- Rs " + rechargeHistory.getAmount();
                canvas.drawText(myString, 35, x, myPaint);
                x = x + 13;
                myString = "Username:- " + rechargeHistory.getUsername();
                canvas.drawText(myString, 35, x, myPaint);
                x = x + 13;
                myString = "Operator:- " + rechargeHistory.getOperator();
                canvas.drawText(myString, 35, x, myPaint);
                x = x + 13;
                myString = "RechargeMode:- " + rechargeHistory.getRechargeMode();
                canvas.drawText(myString, 35, x, myPaint);
                x = x + 13;
                myString = "RechargeDate:- " + rechargeHistory.getRechargeDate();
                canvas.drawText(myString, 35, x, myPaint);
                x = x + 13;
                myString = "Balance:- " + rechargeHistory.getBalance();
                canvas.drawText(myString, 35, x, myPaint);
                x = x + 13;
                myString = "Cost:- " + rechargeHistory.getCost();
                canvas.drawText(myString, 35, x, myPaint);
                x = x + 13;
                myString = "OPTID:- " + rechargeHistory.getOptid();
                canvas.drawText(myString, 35, x, myPaint);
                x = x + 13;
                myString = "Status:- " + rechargeHistory.getStatus();
                canvas.drawText(myString, 35, x, myPaint);
                x = x + 13;
                canvas.drawText(myString1, 35, x, myPaint);
            }
        }
        // The last page is still open after the loop and must be finished before writeTo.
        myPdfDocument.finishPage(myPage1);
        // The dialog appears only after all drawing is done, so it covers just the file creation
        // and the write.
        ProgressDialog pg = CustomProgressDialog.ctor(getActivity());
        pg.show();
        String fromdate = mFromDate.getText().toString().trim().replace("/", "-");
        String todate = mToDate.getText().toString().trim().replace("/", "-");
        ExportExcel exportExcel = new ExportExcel(getActivity());
        try {
            // Uses the same date-range base name as the Excel export, but asks the helper for its
            // PDF file instead.
            File file = exportExcel.createPdfFile(fromdate + "-to-" + todate, "dmr");
            // try-with-resources closes the stream even if writeTo fails; the IOException then
            // reaches the handler below.
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                myPdfDocument.writeTo(fileOutputStream);
            }
            if (pg != null && pg.isShowing()) {
                pg.dismiss();
            }
            AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
            builder1.setTitle("Report");
            builder1.setMessage("Report Generated Successfully at " + file.getAbsolutePath());
            builder1.setNegativeButton(
                    "Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog alert11 = builder1.create();
            alert11.show();
        } catch (IOException e) {
            // A failure logs the error, dismisses the dialog and shows the exception text; the
            // document is closed afterwards either way.
            Log.e("main", "error " + e.toString());
            if (pg != null && pg.isShowing()) {
                pg.dismiss();
            }
            Toast.makeText(getActivity(), "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
        }
        // close the document
        myPdfDocument.close();
    }
}
