/*
 * Shows settlement requests for a date range and exports them. bindViews fills both date fields
 * with today's date and fetches at once. After that, picking a from-date clears the to-date and
 * hides the list, and only picking a to-date fetches again. Each fetch sends the stored userName
 * and password with the two date strings, parses the JSON array reply into rechargeHistoryList and
 * shows it through the adapter. The search box narrows the shown rows by id, while the Excel and
 * PDF buttons write the whole rechargeHistoryList, not the filtered view, to files named after the
 * two dates.
 */
package com.belnodex.paytech.activities;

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
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.belnodex.paytech.R;
import com.belnodex.paytech.adapter.SattlementReportAdapter;
import com.belnodex.paytech.helper.CustomProgressDialog;
import com.belnodex.paytech.helper.ExportExcel;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.pojo.sattelmenthistory.SattlementResponse;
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
 * The two date fields use this activity's onClick, while the buttons and the search box get their
 * own anonymous listeners in onCreate.
 */
public class SattlmentRequestHistory extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Stays null until a fetch returns at least one row; until then filter's call on it throws and
     * the exception is caught there.
     */
    SattlementReportAdapter transactionHistoryRecyclerAdapter;
    private ImageView SearchImageview;
    private Button Btn_pdf_download;
    private Button btn_export;
    Context mContext;
    private TextView mEmpty_view;
    private EditText mFromDate;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView mMy_recycler_view;
    private ProgressBar mRegistrationProgressBar;
    private TextView mText_search;
    private EditText mToDate;
    PrefUtils prefs;
    ServiceCallApi service;
    /**
     * Rows from the latest fetch. The list is cleared and refilled on each reply that has a body,
     * and it is the source for filtering and for the Excel and PDF output.
     */
    List<SattlementResponse> rechargeHistoryList = new ArrayList<>();
    /**
     * Created along with the activity and never changed: both date pickers open on this date and
     * use it as the latest date that can be picked.
     */
    Calendar myCalendar = Calendar.getInstance();
    /**
     * These hold the picked from and to dates. Fetches and file names read the text fields, not
     * these calendars.
     */
    Calendar myFromCalender = Calendar.getInstance();
    Calendar myToCalender = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.transaction_history);
        setTitle("Settlement Request History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Must run before the listeners below are attached, because it assigns the view fields
        // they use; it also starts the first fetch.
        bindViews();
        this.mText_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each change filters again from the full list, so deleting text brings rows back;
                // an empty query matches every id.
                SattlmentRequestHistory.this.filter(editable.toString());
            }
        });
        this.Btn_pdf_download.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                // With no rows the tap does nothing and shows no message.
                if (!SattlmentRequestHistory.this.rechargeHistoryList.isEmpty()) {
                    SattlmentRequestHistory.this.createPdf(rechargeHistoryList);
                }
            }
        });
        this.btn_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProgressDialog progressDialog = CustomProgressDialog.ctor(SattlmentRequestHistory.this);
                progressDialog.show();
                try {
                    // Slashes from the MM/dd/yyyy labels become dashes, so the base name reads
                    // MM-dd-yyyy-to-MM-dd-yyyy and holds no path separator.
                    String fromDate = SattlmentRequestHistory.this.mFromDate.getText().toString().trim().replace("/", "-");
                    String toDate = SattlmentRequestHistory.this.mToDate.getText().toString().trim().replace("/", "-");
                    ExportExcel exportExcel = new ExportExcel(SattlmentRequestHistory.this);
                    File exportFile = exportExcel.createExportFile(fromDate + "-to-" + toDate, "SettleHistory");
                    WorkbookSettings workbookSettings = new WorkbookSettings();
                    workbookSettings.setLocale(new Locale("en", "EN"));
                    WritableWorkbook workbook = Workbook.createWorkbook(exportFile, workbookSettings);
                    // The inner try closes the workbook even when adding a cell throws, so the
                    // file is released before the outer catch reports the error.
                    try {
                    // Row 0 holds the nine headers, and entry i goes to row i + 1 with the columns
                    // in the same order; jxl's Label takes the column first, then the row.
                    WritableSheet sheet = workbook.createSheet("demo", 0);
                    sheet.addCell(new Label(0, 0, "TxnId"));
                    sheet.addCell(new Label(1, 0, "Id"));
                    sheet.addCell(new Label(2, 0, "PaymentDate"));
                    sheet.addCell(new Label(3, 0, "Amount"));
                    sheet.addCell(new Label(4, 0, "AccountNo"));
                    sheet.addCell(new Label(5, 0, "AccHolderName"));
                    sheet.addCell(new Label(6, 0, "DepositBank"));
                    sheet.addCell(new Label(7, 0, "Status"));
                    sheet.addCell(new Label(8, 0, "Remark"));
                    // With no rows only the header row is written.
                    if (!SattlmentRequestHistory.this.rechargeHistoryList.isEmpty()) {
                        for (int i = 0; i < SattlmentRequestHistory.this.rechargeHistoryList.size(); i++) {
                            SattlementResponse rechargeHistory = SattlmentRequestHistory.this.rechargeHistoryList.get(i);
                            sheet.addCell(new Label(0, i + 1, rechargeHistory.getTranNo()));
                            sheet.addCell(new Label(1, i + 1, rechargeHistory.getId()));
                            sheet.addCell(new Label(2, i + 1, rechargeHistory.getPaymentDate()));
                            // Every cell is a text Label, and amounts get an "Rs " prefix, so an
                            // amount of 250 is stored as the text "Rs 250".
                            sheet.addCell(new Label(3, i + 1, "Rs " + rechargeHistory.getAmount()));
                            sheet.addCell(new Label(4, i + 1, rechargeHistory.getAccountNo()));
                            sheet.addCell(new Label(5, i + 1, rechargeHistory.getAccountHolderName()));
                            sheet.addCell(new Label(6, i + 1, rechargeHistory.getDepositBank()));
                            // Status arrives as HTML; Html.fromHtml followed by toString keeps
                            // only its visible text.
                            sheet.addCell(new Label(7, i + 1, Html.fromHtml(rechargeHistory.getStatus()).toString()));
                            sheet.addCell(new Label(8, i + 1, rechargeHistory.getRemarks()));
                        }
                    }
                    // write must come before close, or the cells never reach the file.
                    workbook.write();
                    } finally {
                        workbook.close();
                    }
                    // Dismissed here so the dialog is gone before the success alert appears; the
                    // isShowing check in the finally block makes the second dismiss do nothing.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(SattlmentRequestHistory.this);
                    builder.setTitle("Report");
                    builder.setMessage("Report Generated Successfully at " + exportFile.getAbsolutePath());
                    builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.create();
                    builder.show();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(SattlmentRequestHistory.this, String.valueOf(e.getMessage()), Toast.LENGTH_LONG).show();
                } catch (RowsExceededException e) {
                    e.printStackTrace();
                    Toast.makeText(SattlmentRequestHistory.this, String.valueOf(e.getMessage()), Toast.LENGTH_LONG).show();
                } catch (WriteException e) {
                    e.printStackTrace();
                    Toast.makeText(SattlmentRequestHistory.this, String.valueOf(e.getMessage()), Toast.LENGTH_LONG).show();
                } finally {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        });
    }


    /**
     * Keeps the rows whose id text contains the query, case-sensitively, and hands them to the
     * adapter; the stored list is left untouched. For example, the query "12" keeps ids "12" and
     * "312" but not "21". Any exception, such as a null id or no adapter yet, is logged and the
     * shown rows stay as they were.
     */
    private void filter(String text)
    {
        try {
            List<SattlementResponse> filteredList = new ArrayList<>();
            for (SattlementResponse sattlementResponse : this.rechargeHistoryList)
                if (sattlementResponse.getId().toString().contains(text.toString()))
                    filteredList.add(sattlementResponse);
            this.transactionHistoryRecyclerAdapter.filter(filteredList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Looks up the views, sends clicks on the date fields to this activity's onClick, puts today's
     * date in both fields and fetches at once. The fields it assigns are used by the listeners in
     * onCreate.
     */
    private void bindViews()
    {
        this.mContext = this;
        this.mMy_recycler_view = (RecyclerView) findViewById(R.id.my_recycler_view);
        this.mRegistrationProgressBar = (ProgressBar) findViewById(R.id.registrationProgressBar);
        this.mEmpty_view = (TextView) findViewById(R.id.empty_view);
        this.mText_search = (TextView) findViewById(R.id.text_search);
        this.SearchImageview = (ImageView) findViewById(R.id.SearchImageview);
        this.btn_export = (Button) findViewById(R.id.btn_export);
        this.Btn_pdf_download = (Button) findViewById(R.id.Btn_pdf_download);
        this.mFromDate = (EditText) findViewById(R.id.fromDate);
        this.mToDate = (EditText) findViewById(R.id.toDate);
        this.mLayoutManager = new LinearLayoutManager(this);
        this.mRegistrationProgressBar.setVisibility(View.GONE);
        this.mMy_recycler_view.setLayoutManager(this.mLayoutManager);
        this.mFromDate.setOnClickListener(this);
        this.mToDate.setOnClickListener(this);
        this.mFromDate.setVisibility(View.VISIBLE);
        this.mToDate.setVisibility(View.VISIBLE);
        // Both fields get the same instant, so the first fetch sends equal from and to strings.
        Calendar initialCalendar = Calendar.getInstance();
        updateLabel(this.mFromDate, initialCalendar);
        updateLabel(this.mToDate, initialCalendar);
        getRechargeHistory(this.mFromDate.getText().toString().trim(), this.mToDate.getText().toString().trim());
    }

    /**
     * Fetches rows for the given date strings, which are sent as they appear in the fields
     * (MM/dd/yyyy), together with the userName and password from preferences, or empty strings if
     * those are absent. A progress dialog covers the wait, and the callback below handles the
     * reply on the main thread.
     */
    private void getRechargeHistory(final String fromDate, final String toDate)
    {
        this.mRegistrationProgressBar .setVisibility(View.GONE);
        ApplicationConstant.hideKeypad(this);
        final ProgressDialog progressDialog = CustomProgressDialog.ctor(this.mContext);
        progressDialog.show();
        // A new service instance is created on every call and kept in the field.
        this.service = ApiServiceGenerator.createService(ServiceCallApi.class);
        this.service.getsattelmentPaymentHistory(PrefUtils.getFromPrefs(this.mContext, "userName", ""), PrefUtils.getFromPrefs(this.mContext, "password", ""), fromDate, toDate).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                try
                {
                    // Both successful and HTTP error replies take this branch and return, so the
                    // dismiss after the branch runs only for a null response.
                    if (response != null)
                    {
                        if (progressDialog != null && progressDialog.isShowing())
                        {
                            progressDialog.dismiss();
                        }
                        // error responses carry no body
                        ResponseBody body = response.body();
                        // string() reads and closes the body, so the body can be read only once.
                        String MyResult = body != null ? body.string() : null;
                        if (MyResult != null)
                        {
                            // The old rows are cleared only when a body exists, so an error reply
                            // leaves the previous list on screen.
                            SattlmentRequestHistory.this.rechargeHistoryList.clear();
                            // The body must be a top-level JSON array; anything else throws a
                            // JSONException, which is caught below and leaves the list empty.
                            JSONArray jsonArray = new JSONArray(MyResult);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                SattlementResponse rechargeHistory = new SattlementResponse();

                                // getString throws if any of these keys is missing, which stops
                                // parsing at that object: rows added earlier stay in the list, but
                                // the adapter step below is skipped. Numeric values come back as
                                // their text, so 250 becomes "250".
                                rechargeHistory.setId(jsonObject.getString("Id"));
                                rechargeHistory.setUserId(jsonObject.getString("UserId"));
                                rechargeHistory.setUsername(jsonObject.getString("Username"));
                                rechargeHistory.setAmount(jsonObject.getString("Amount"));
                                rechargeHistory.setAccountHolderName(jsonObject.getString("AccountHolderName"));
                                rechargeHistory.setAccountNo(jsonObject.getString("AccountNo"));
                                rechargeHistory.setAccountType(jsonObject.getString("AccountType"));
                                rechargeHistory.setIFSC(jsonObject.getString("IFSC"));
                                rechargeHistory.setDepositBank(jsonObject.getString("DepositBank"));
                                rechargeHistory.setRemarks(jsonObject.getString("Remarks"));
                                rechargeHistory.setRequestDate(jsonObject.getString("RequestDate"));
                                rechargeHistory.setApproved(jsonObject.getString("Approved"));
                                rechargeHistory.setApprovalRemarks(jsonObject.getString("ApprovalRemarks"));
                                rechargeHistory.setTranNo(jsonObject.getString("TranNo"));
                                rechargeHistory.setStatus(jsonObject.getString("Status"));
                                rechargeHistory.setPaymentDate(jsonObject.getString("PaymentDate"));

                                SattlmentRequestHistory.this.rechargeHistoryList.add(rechargeHistory);
                            }
                            // With an empty array the list is cleared and an existing adapter is
                            // notified, but the recycler's visibility is left as it was. After a
                            // from-date pick the recycler stays hidden.
                            if (SattlmentRequestHistory.this.rechargeHistoryList.size() > 0) {
                                SattlmentRequestHistory.this.mMy_recycler_view.setVisibility(View.VISIBLE);
                                // A new adapter is built on every non-empty reply instead of
                                // reusing the old one.
                                SattlmentRequestHistory.this.transactionHistoryRecyclerAdapter = new SattlementReportAdapter(SattlmentRequestHistory.this.mContext, SattlmentRequestHistory.this.rechargeHistoryList);
                                SattlmentRequestHistory.this.mMy_recycler_view.setAdapter(SattlmentRequestHistory.this.transactionHistoryRecyclerAdapter);
                            } else if (SattlmentRequestHistory.this.transactionHistoryRecyclerAdapter != null) {
                                SattlmentRequestHistory.this.transactionHistoryRecyclerAdapter.notifyDataSetChanged();
                            }
                        }

                        return;
                    }
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                // Network and conversion failures only close the dialog; the list and the screen
                // stay as they were, with no message.
                ProgressDialog dialog = progressDialog;
                if (dialog != null && dialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }


    /**
     * Picking a from-date does not fetch. It blanks the to-date and hides the list, so the next
     * fetch waits for a to-date pick.
     */
    DatePickerDialog.OnDateSetListener myDatePickerDialogStartDate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
            // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH; the picker's month is
            // zero-based, like Calendar's.
            SattlmentRequestHistory.this.myFromCalender.set(1, year);
            SattlmentRequestHistory.this.myFromCalender.set(2, monthOfYear);
            SattlmentRequestHistory.this.myFromCalender.set(5, dayOfMonth);
            SattlmentRequestHistory.this.mToDate.setText("");
            SattlmentRequestHistory.this.mMy_recycler_view.setVisibility(View.GONE);
            SattlmentRequestHistory sattlmentRequestHistory = SattlmentRequestHistory.this;
            sattlmentRequestHistory.updateLabel(sattlmentRequestHistory.mFromDate, sattlmentRequestHistory.myFromCalender);

        }
    };
    /**
     * After startup, picking a to-date is the only step that fetches, and it uses whatever text
     * the from field holds at that moment.
     */
    DatePickerDialog.OnDateSetListener myDatePickerDialogEndDate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
            SattlmentRequestHistory.this.myToCalender.set(1, year);
            SattlmentRequestHistory.this.myToCalender.set(2, monthOfYear);
            SattlmentRequestHistory.this.myToCalender.set(5, dayOfMonth);
            SattlmentRequestHistory sattlmentRequestHistory = SattlmentRequestHistory.this;
            sattlmentRequestHistory.updateLabel(sattlmentRequestHistory.mToDate, sattlmentRequestHistory.myToCalender);
            SattlmentRequestHistory sattlmentRequestHistory2 = SattlmentRequestHistory.this;
            sattlmentRequestHistory2.getRechargeHistory(sattlmentRequestHistory2.mFromDate.getText().toString().trim(), SattlmentRequestHistory.this.mToDate.getText().toString().trim());

        }
    };

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.fromDate:

                {
                    // Both pickers open on myCalendar's date and cap choices at it, so no date
                    // after the activity was created can be picked.
                    DatePickerDialog dpd = DatePickerDialog.newInstance(this.myDatePickerDialogStartDate, this.myCalendar.get(1), this.myCalendar.get(2), this.myCalendar.get(5));
                    dpd.show(getFragmentManager(), "Datepickerdialog");
                    dpd.setAccentColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                    if (Build.VERSION.SDK_INT >= 11) {
                        dpd.setMaxDate(this.myCalendar);
                        return;
                    }
                    return;
                }
            // This case has no return and falls into default, which only returns.
            case R.id.toDate:
                DatePickerDialog datePickerEndDialog = DatePickerDialog.newInstance(this.myDatePickerDialogEndDate, this.myCalendar.get(1), this.myCalendar.get(2), this.myCalendar.get(5));
                datePickerEndDialog.show(getFragmentManager(), "Datepickerdialog");
                datePickerEndDialog.setAccentColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                if (Build.VERSION.SDK_INT >= 11) {
                    datePickerEndDialog.setMaxDate(this.myCalendar);
                }
            default:
                return;
        }
    }

    /**
     * Writes the calendar's date as a two-digit month, a two-digit day and a four-digit year
     * separated by slashes. Locale.US keeps the digits Western whatever the device locale. This
     * text is what fetches send and what the export file names are built from.
     */
    private void updateLabel(EditText ed_date, Calendar myNewCalendar) {
        String myFormat = "MM/dd/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        ed_date.setText(sdf.format(myNewCalendar.getTime()));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The action-bar up arrow acts as back, and returning true marks the event as handled.
        onBackPressed();
        return true;
    }


    /**
     * Draws each row as ten text lines, 13 units apart, on 300 by 600 pages with four rows per
     * page. It then writes the document to a file named after the two dates and shows the file's
     * path. Drawing finishes before the progress dialog is shown.
     */
    private void createPdf( List<SattlementResponse> rechargeHistoryList) {
        PdfDocument pdfDocument = new PdfDocument();
        int pgno = 1;
        int y = 35;
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(300, 600, pgno).create();
        PdfDocument.Page mPage  = pdfDocument.startPage(pageInfo);

        // every fourth entry (from index 4 on) starts a new page
        for (int i = 0; i < rechargeHistoryList.size(); i++) {
            // Index 0 needs this branch because 0 % 4 is 0 and would otherwise finish the page
            // that was just started; index 1 would take the last branch anyway, which draws the
            // same way. With y starting at 35 and 13 added before each line, row 0 spans y 48 to
            // 165, row 1 spans 178 to 295, row 2 spans 308 to 425 and row 3 spans 438 to 555, all
            // inside the 600-high page.
            if (i == 0 || i == 1 ) {

                SattlementResponse rechargeHistory = rechargeHistoryList.get(i);


                Canvas canvas = mPage.getCanvas();

                Paint myPaint = new Paint();
                myPaint.setColor(Color.BLACK);
                canvas.drawText("TransId:- "+ rechargeHistory.getTranNo(), 35, y += 13, myPaint);
                canvas.drawText("Id:- "+ rechargeHistory.getId(), 35, y += 13, myPaint);
                canvas.drawText("PaymentDate:- "+ rechargeHistory.getPaymentDate(), 35, y += 13, myPaint);
                canvas.drawText("Amount:- Rs "+ rechargeHistory.getAmount(), 35, y += 13, myPaint);
                canvas.drawText("AccountNo:- "+ rechargeHistory.getAccountNo(), 35, y += 13, myPaint);
                canvas.drawText("AccHolderName:- "+ rechargeHistory.getAccountHolderName(), 35, y += 13, myPaint);
                canvas.drawText("DepositBank:- "+ rechargeHistory.getDepositBank(), 35, y += 13, myPaint);
                canvas.drawText("Status:- "+ Html.fromHtml(rechargeHistory.getStatus()), 35, y += 13, myPaint);
                canvas.drawText("Remark:- "+ rechargeHistory.getRemarks(), 35, y += 13, myPaint);
                canvas.drawText("------------------------------------------------", 35, y += 13, myPaint);


            }
            else if (i % 4  == 0)
            {
                // A new page resets y to 35 and draws its first line there without adding 13, so
                // rows 4 to 7 span 35 to 152, 165 to 282, 295 to 412 and 425 to 542.
                pgno++;
                y = 35;
                // PdfDocument allows only one open page at a time, so the current page must be
                // finished before startPage is called; page numbers count up from 1.
                pdfDocument.finishPage(mPage);

                SattlementResponse rechargeHistory = rechargeHistoryList.get(i);

                PdfDocument.PageInfo mypageInfo = new PdfDocument.PageInfo.Builder(300, 600, pgno).create();
                mPage = pdfDocument.startPage(mypageInfo);

                Canvas canvas = mPage.getCanvas();
                Paint myPaint = new Paint();
                myPaint.setColor(Color.BLACK);
                canvas.drawText("TransId:- "+ rechargeHistory.getTranNo(), 35, y, myPaint);
                canvas.drawText("Id:- "+ rechargeHistory.getId(), 35, y += 13, myPaint);
                canvas.drawText("PaymentDate:- "+ rechargeHistory.getPaymentDate(), 35, y += 13, myPaint);
                canvas.drawText("Amount:- Rs "+ rechargeHistory.getAmount(), 35, y += 13, myPaint);
                canvas.drawText("AccountNo:- "+ rechargeHistory.getAccountNo(), 35, y += 13, myPaint);
                canvas.drawText("AccHolderName:- "+ rechargeHistory.getAccountHolderName(), 35, y += 13, myPaint);
                canvas.drawText("DepositBank:- "+ rechargeHistory.getDepositBank(), 35, y += 13, myPaint);
                canvas.drawText("Status:- "+ Html.fromHtml(rechargeHistory.getStatus()), 35, y += 13, myPaint);
                canvas.drawText("Remark:- "+ rechargeHistory.getRemarks(), 35, y += 13, myPaint);
                canvas.drawText("------------------------------------------------", 35, y += 13, myPaint);

            }

            else
            {
                SattlementResponse rechargeHistory = rechargeHistoryList.get(i);

                Canvas canvas = mPage.getCanvas();

                Paint myPaint = new Paint();
                myPaint.setColor(Color.BLACK);
                canvas.drawText("TransId:- "+ rechargeHistory.getTranNo(), 35, y += 13, myPaint);
                canvas.drawText("Id:- "+ rechargeHistory.getId(), 35, y += 13, myPaint);
                canvas.drawText("PaymentDate:- "+ rechargeHistory.getPaymentDate(), 35, y += 13, myPaint);
                canvas.drawText("Amount:- Rs "+ rechargeHistory.getAmount(), 35, y += 13, myPaint);
                canvas.drawText("AccountNo:- "+ rechargeHistory.getAccountNo(), 35, y += 13, myPaint);
                canvas.drawText("AccHolderName:- "+ rechargeHistory.getAccountHolderName(), 35, y += 13, myPaint);
                canvas.drawText("DepositBank:- "+ rechargeHistory.getDepositBank(), 35, y += 13, myPaint);
                canvas.drawText("Status:- "+ Html.fromHtml(rechargeHistory.getStatus()), 35, y += 13, myPaint);
                canvas.drawText("Remark:- "+ rechargeHistory.getRemarks(), 35, y += 13, myPaint);
                canvas.drawText("------------------------------------------------", 35, y += 13, myPaint);
            }
        }

        // Finishes the last open page; an empty list would produce one blank page.
        pdfDocument.finishPage(mPage);

        ProgressDialog progressDialog = CustomProgressDialog.ctor(this);
        progressDialog.show();
        String fromDate = this.mFromDate.getText().toString().trim().replace("/", "-");
        String toDate = this.mToDate.getText().toString().trim().replace("/", "-");
        ExportExcel exportExcel = new ExportExcel(this);
        try {
            // Uses the same dashed date name as the Excel export, but through ExportExcel's
            // createPdfFile.
            File pdfFile = exportExcel.createPdfFile(fromDate + "-to-" + toDate, "SettleHistory");
            // try-with-resources closes the stream even if writeTo fails, and the IOException then
            // reaches the catch below.
            try (FileOutputStream outputStream = new FileOutputStream(pdfFile)) {
                pdfDocument.writeTo(outputStream);
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Report");
            builder.setMessage("Report Generated Successfully at " + pdfFile.getAbsolutePath());
            builder.setNegativeButton("Ok", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                }
            });
            builder.create();
            builder.show();
        } catch (IOException e) {
            // On failure the error is logged under the tag "main" and shown in a long toast, and
            // no file path is reported.
            Log.e("main", "error " + e.toString());
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Toast.makeText(this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
        }

        // Releases the document after both the success path and the IOException path; the document
        // is not reused.
        pdfDocument.close();

    }

}
