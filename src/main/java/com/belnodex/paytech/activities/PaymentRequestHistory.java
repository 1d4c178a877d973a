/*
 * Shows the signed-in user's payment requests for a date range and lets the user search them,
 * export them to an Excel sheet, or render them into a PDF. Picking an end date calls
 * getRechargeHistory, which fetches JSON from the server and parses it into rechargeHistoryList,
 * and that list then feeds the adapter. The search box, the Excel button and the PDF button all
 * read this one shared list. Each fetch clears and refills it. Every export and dialog runs on the
 * main thread, and only the server call is asynchronous.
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
import com.belnodex.paytech.adapter.PaymentRequestHistoryRecyclerAdapter;
import com.belnodex.paytech.helper.CustomProgressDialog;
import com.belnodex.paytech.helper.ExportExcel;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.pojo.payment_request_history.PaymentRequestHistoryData;
import com.belnodex.paytech.utils.ApiServiceGenerator;
import com.belnodex.paytech.utils.ApplicationConstant;
import com.belnodex.paytech.utils.ServiceCallApi;
import com.belnodex.paytech.utils.SimpleDividerItemDecoration;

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
 * Activity that also acts as the click listener for the two date fields, so onClick receives both
 * and tells them apart by view id.
 */
public class PaymentRequestHistory extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView mMy_recycler_view;
    private LinearLayoutManager mLayoutManager;
    private TextView mEmpty_view;

    private ProgressBar mRegistrationProgressBar;
    private EditText mFromDate, mToDate;
    private TextView mText_search;
    private ImageView SearchImageview;
    private Button btn_export, Btn_pdf_download;

    //For Date Picker Dialog
    Calendar myCalendar = Calendar.getInstance();
    /**
     * myCalendar is read only when each picker opens, as both its start day and its latest
     * selectable day; the two calendars below only hold the picked day for formatting into the
     * fields.
     */
    Calendar myFromCalender = Calendar.getInstance();
    Calendar myToCalender = Calendar.getInstance();

    Context mContext;
    /**
     * Shared, mutable list of the last fetched rows; exports and the PDF read this full list even
     * while a search filter narrows what the adapter shows.
     */
    List<PaymentRequestHistoryData> rechargeHistoryList = new ArrayList<>();
    /**
     * Recreated on every non-empty fetch, so it stays null until the first fetch returns at least
     * one row.
     */
    PaymentRequestHistoryRecyclerAdapter transactionHistoryRecyclerAdapter;

    PrefUtils prefs;
    ServiceCallApi service;

    /**
     * Binding the views also starts the first fetch, for today as both start and end, before the
     * search listener below is attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.transaction_history);
        this.setTitle("Payment Request History");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        bindViews();

        mText_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-filters on every edit, so clearing the box restores all rows because an empty
                // string is contained in every value.
                filter(s.toString());
            }
        });

    }

    /**
     * filter the recycler data
     */
    private void filter(String text) {
        // Case-insensitive substring match against getUserId, which the parser fills from the
        // server's PaymentMode field, so searching matches payment modes. The result goes to the
        // adapter while rechargeHistoryList stays untouched.
        try {
            List<PaymentRequestHistoryData> listPayments = new ArrayList<>();

            //looping through existing elements
            for (PaymentRequestHistoryData paymentReqHistory : rechargeHistoryList) {
                //if the existing elements contains the search input
                if (paymentReqHistory.getUserId().toLowerCase().contains(text.toLowerCase())) {
                    //adding the element to filtered list
                    listPayments.add(paymentReqHistory);
                }
            }

            // If no rows have loaded yet the adapter is null, and the resulting exception is
            // caught and only printed below.
            transactionHistoryRecyclerAdapter.filter(listPayments);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the views, sets both date fields to today, requests today's history and attaches both
     * export buttons; mContext must be assigned first because getRechargeHistory uses it.
     */
    private void bindViews() {
        mContext = this;
        mMy_recycler_view = findViewById(R.id.my_recycler_view);
        mRegistrationProgressBar = findViewById(R.id.registrationProgressBar);
        mEmpty_view = findViewById(R.id.empty_view);

        mText_search = findViewById(R.id.text_search);
        SearchImageview = findViewById(R.id.SearchImageview);
        btn_export = findViewById(R.id.btn_export);
        Btn_pdf_download = findViewById(R.id.Btn_pdf_download);

        mFromDate = findViewById(R.id.fromDate);
        mToDate = findViewById(R.id.toDate);

        // Vertical list with a divider between rows.
        mLayoutManager = new LinearLayoutManager(this);

        mRegistrationProgressBar.setVisibility(View.GONE);
        mMy_recycler_view.setLayoutManager(mLayoutManager);
        mMy_recycler_view.addItemDecoration(new SimpleDividerItemDecoration(this));
        mFromDate.setOnClickListener(this);
        mToDate.setOnClickListener(this);

        mFromDate.setVisibility(View.VISIBLE);
        mToDate.setVisibility(View.VISIBLE);

        // One shared "now" is used for both fields so the initial range is a single day.
        Calendar myInitialCalender = Calendar.getInstance();

        updateLabel(mFromDate, myInitialCalender);
        updateLabel(mToDate, myInitialCalender);

        // The date strings are read back from the fields, so the server receives them in the
        // MM/dd/yyyy form that updateLabel writes.
        getRechargeHistory(mFromDate.getText().toString().trim(), mToDate.getText().toString().trim());

        Btn_pdf_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty list produces no PDF and no message.
                if (!rechargeHistoryList.isEmpty())
                    createPdf(rechargeHistoryList);
            }
        });

        // Builds an .xls file synchronously on the main thread, with a header in row 0 and one row
        // per fetched entry, then reports the file path in a dialog.
        btn_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgressDialog progressDialog = null;
                WritableWorkbook workbook = null;
                try {
                    progressDialog = CustomProgressDialog.ctor(PaymentRequestHistory.this);
                    progressDialog.show();
                    // Slashes in the dates are swapped for dashes because a slash in the file name
                    // would be read as a directory separator.
                    String fromDate = mFromDate.getText().toString().trim().replace("/", "-");
                    String toDate = mToDate.getText().toString().trim().replace("/", "-");

                    ExportExcel exportExcel = new ExportExcel(PaymentRequestHistory.this);
                    // The file name joins both dates with "-to-". Where the file lands is decided
                    // by ExportExcel.
                    File file = exportExcel.createExportFile(fromDate + "-to-" + toDate, "PaymentRequest");
                    WorkbookSettings wbSettings = new WorkbookSettings();
                    wbSettings.setLocale(new Locale("en", "EN"));
                    // jxl writes nothing to disk until write() is called below.
                    workbook = Workbook.createWorkbook(file, wbSettings);
                    WritableSheet sheet = workbook.createSheet("demo", 0);
                    // Column order here must match the column index used in the row loop below.
                    sheet.addCell(new Label(0, 0, "Id"));
                    sheet.addCell(new Label(1, 0, "UserId"));
                    sheet.addCell(new Label(2, 0, "AddedDate"));
                    sheet.addCell(new Label(3, 0, "Amount"));
                    sheet.addCell(new Label(4, 0, "Username"));
                    sheet.addCell(new Label(5, 0, "Status"));
                    sheet.addCell(new Label(6, 0, "RpCode"));

                    if (!rechargeHistoryList.isEmpty()) {
                        for (int i = 0; i < rechargeHistoryList.size(); i++) {
                            PaymentRequestHistoryData rechargeHistory = rechargeHistoryList.get(i);

                            // Data rows start at 1 because row 0 holds the header. Column 1 holds
                            // the payment mode, since that is what setUserId received.
                            sheet.addCell(new Label(0, i + 1, rechargeHistory.getID()));
                            sheet.addCell(new Label(1, i + 1, rechargeHistory.getUserId()));
                            sheet.addCell(new Label(2, i + 1, rechargeHistory.getDateAdded()));
                            // The amount is stored as text with an "Rs " prefix, so the
                            // spreadsheet sees it as a label, not a number.
                            sheet.addCell(new Label(3, i + 1, "Rs " + rechargeHistory.getAmount()));
                            sheet.addCell(new Label(4, i + 1, rechargeHistory.getUsername()));
                            sheet.addCell(new Label(5, i + 1, rechargeHistory.getStatus()));
                            sheet.addCell(new Label(6, i + 1, rechargeHistory.getRPCode()));
                        }
                    }
                    // write must come before close for the cells to be saved.
                    workbook.write();
                    workbook.close();
                    // Nulling the workbook stops the finally block from closing it a second time
                    // after a successful write.
                    workbook = null;
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();

                    // Shown only on success. The failure paths show a toast with the exception
                    // message instead.
                    AlertDialog.Builder builder = new AlertDialog.Builder(PaymentRequestHistory.this);

                    builder.setTitle("Report");
                    builder.setMessage("Report Generated Successfully at " + file.getAbsolutePath());
                    builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.create();
                    builder.show();

                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(PaymentRequestHistory.this, String.valueOf(e.getMessage()), Toast.LENGTH_LONG).show();
                } catch (RowsExceededException e) {
                    e.printStackTrace();
                    Toast.makeText(PaymentRequestHistory.this, String.valueOf(e.getMessage()), Toast.LENGTH_LONG).show();
                } catch (WriteException e) {
                    e.printStackTrace();
                    Toast.makeText(PaymentRequestHistory.this, String.valueOf(e.getMessage()), Toast.LENGTH_LONG).show();
                } finally {
                    // Runs on every path, so the progress dialog is dismissed and the workbook
                    // closed even when writing throws. Any error from that close is ignored.
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    if (workbook != null) {
                        try {
                            workbook.close();
                        } catch (IOException | WriteException ignored) {
                        }
                    }
                }
            }
        });
    }

    /**
     * Called after a parse or read error. Whatever rows were parsed before the error stay in the
     * list, so the adapter is refreshed to match before the toast appears.
     */
    private void showLoadError() {
        if (transactionHistoryRecyclerAdapter != null)
            transactionHistoryRecyclerAdapter.notifyDataSetChanged();
        Toast.makeText(mContext, "Unable to load payment request history", Toast.LENGTH_LONG).show();
    }

    /**
     * Fetches the history for the given MM/dd/yyyy dates and updates the list, the empty view and
     * the adapter when the callback returns. A blocking progress dialog covers the wait.
     */
    private void getRechargeHistory(String fdate, String tdate) {
        mRegistrationProgressBar.setVisibility(View.GONE);
        ApplicationConstant.hideKeypad(PaymentRequestHistory.this);
        // Final so the callback can dismiss it. It is dismissed in every branch of both callbacks.
        final ProgressDialog progressDialog = CustomProgressDialog.ctor(mContext);
        progressDialog.show();

        // A new service instance is created on every fetch and kept in the field.
        service = ApiServiceGenerator.createService(ServiceCallApi.class);
        // Credentials come from preferences and default to empty strings when none are saved.
        Call<ResponseBody> result = service.getPaymentHistory(
                PrefUtils.getFromPrefs(mContext, "userName", ""),
                PrefUtils.getFromPrefs(mContext, "password", ""),
                fdate, tdate);

        // Retrofit delivers both callbacks on the main thread, so they can change views directly.
        result.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The else branch only dismisses the dialog, leaving the list and views as they
                // were.
                if (response != null) {
                    try {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        // error responses carry no body
                        ResponseBody body = response.body();
                        // string() reads the whole body. With a null body, nothing below runs and
                        // the previous rows stay on screen.
                        String MyResult = body != null ? body.string() : null;
                        if (MyResult != null) {
                            // Cleared only once a body exists, so a failed call keeps the old
                            // data, while a body that is not a JSON array leaves the list empty.
                            rechargeHistoryList.clear();
                            // Expects a top-level JSON array of objects. getString throws
                            // JSONException if any of the seven keys is missing.
                            JSONArray jsonArray = new JSONArray(MyResult);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                PaymentRequestHistoryData rechargeHistory = new PaymentRequestHistoryData();

                                // Server fields map onto the data object by these fixed keys, not
                                // by matching names.
                                rechargeHistory.setID(jsonObject.getString("Id"));
                                rechargeHistory.setAmount(jsonObject.getString("Amount"));
                                rechargeHistory.setStatus(jsonObject.getString("Status"));
                                rechargeHistory.setDateAdded(jsonObject.getString("PaymentDate"));
                                // PaymentMode is stored as the user id, and below DepositBank is
                                // stored as the RP code.
                                rechargeHistory.setUserId(jsonObject.getString("PaymentMode"));
                                rechargeHistory.setRPCode(jsonObject.getString("DepositBank"));
                                rechargeHistory.setUsername(jsonObject.getString("Username"));
                                rechargeHistoryList.add(rechargeHistory);

                            }
                            // A fresh adapter is set on each non-empty result, which also discards
                            // any search filter applied to the old adapter.
                            if (rechargeHistoryList.size() > 0) {
                                mEmpty_view.setVisibility(View.GONE);
                                mMy_recycler_view.setVisibility(View.VISIBLE);
                                transactionHistoryRecyclerAdapter = new PaymentRequestHistoryRecyclerAdapter(mContext, rechargeHistoryList);
                                mMy_recycler_view.setAdapter(transactionHistoryRecyclerAdapter);
                            } else {
                                // On an empty result the old adapter is only notified, and it may
                                // still hold a filtered list.
                                if (transactionHistoryRecyclerAdapter != null)
                                    transactionHistoryRecyclerAdapter.notifyDataSetChanged();
                                mMy_recycler_view.setVisibility(View.GONE);
                                mEmpty_view.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (IOException e) {
                        // A read error on the body and a JSON error both lead to the same toast.
                        e.printStackTrace();
                        showLoadError();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showLoadError();
                    }
                } else {
                    // Reached only when the response object is null.
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure dismisses the dialog and shows no message; the list keeps its
                // previous contents.
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    /**
     * Opens a date picker for whichever date field was tapped. Each dialog starts on myCalendar's
     * day and allows nothing later.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fromDate:
                // The start picker's listener clears the end date, so a new range is fetched only
                // after an end date is picked too.
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        myDatePickerDialogStartDate,
                        myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)
                );
                dpd.show(getFragmentManager(), "Datepickerdialog");
                dpd.setAccentColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                // Caps the choice at the day stored in myCalendar when the activity was created.
                if (Build.VERSION.SDK_INT >= 11) {
                    dpd.setMaxDate(myCalendar);
                }
                break;
            case R.id.toDate:
                // The end picker's listener triggers the fetch.
                DatePickerDialog datePickerEndDialog = DatePickerDialog.newInstance(
                        myDatePickerDialogEndDate,
                        myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)
                );

                datePickerEndDialog.show(getFragmentManager(), "Datepickerdialog");
                datePickerEndDialog.setAccentColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                if (Build.VERSION.SDK_INT >= 11) {
                    datePickerEndDialog.setMaxDate(myCalendar);
                }
                break;
        }
    }


    //Date Picker Dialog
    DatePickerDialog.OnDateSetListener myDatePickerDialogStartDate = new DatePickerDialog.OnDateSetListener() {
        // Stores the chosen start date and writes it to the field. No fetch runs here.
        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
            myFromCalender.set(Calendar.YEAR, year);
            myFromCalender.set(Calendar.MONTH, monthOfYear);
            myFromCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // Clearing the end field and hiding the list forces the user to pick an end date
            // before fresh results show.
            mToDate.setText("");
            // Only the list is hidden; the rows stay in rechargeHistoryList, so exports still use
            // the previous range.
            mMy_recycler_view.setVisibility(View.GONE);
            updateLabel(mFromDate, myFromCalender);
        }
    };

    //Date Picker Dialog
    DatePickerDialog.OnDateSetListener myDatePickerDialogEndDate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
            // Stores the chosen end date and fetches right away, using whatever text the start
            // field holds.
            myToCalender.set(Calendar.YEAR, year);
            myToCalender.set(Calendar.MONTH, monthOfYear);
            myToCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel(mToDate, myToCalender);
            // The start field is not compared with the end field, so the range is sent exactly as
            // picked.
            getRechargeHistory(mFromDate.getText().toString().trim(), mToDate.getText().toString().trim());
        }
    };

    //To Set Date
    private void updateLabel(EditText ed_date, Calendar myNewCalendar) {
        // This format is both what the user sees and what is sent to the server.
        String myFormat = "MM/dd/yyyy";
        // Locale.US keeps the digits and separators fixed whatever the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        ed_date.setText(sdf.format(myNewCalendar.getTime()));
    }

    /**
     * The toolbar's up arrow acts like the back button and closes this screen.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * method for generate PDF
     */
    private void createPdf(List<PaymentRequestHistoryData> list) {
        // Draws each entry as eight text lines on 300 by 600 pages, writes the document to a file
        // and reports its path. Only the PdfDocument steps check for KitKat or later.
        PdfDocument document = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            document = new PdfDocument();
        }


        // height is the y position of the last line drawn, and each line moves it down 13 units.
        int height = 35;
        int page = 1;

        // create a page info with width, height and page number
        PdfDocument.PageInfo pageInfo = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Page numbers start at 1 and are raised by one whenever a page is finished in the
            // loop.
            pageInfo = new PdfDocument.PageInfo.Builder(300, 600, page).create();
        }


        // create a new page from the PageInfo
        PdfDocument.Page pages = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            pages = document.startPage(pageInfo);
        }


        // draw each entry into the page, starting a new page every fourth entry
        for (int i = 0; i < list.size(); i++) {
            // Indexes 0 and 1, like the else branch, add to the current page: entry 0 fills y from
            // 48 to 139, entry 1 from 152 to 243, and entries 2 and 3 continue to 451.
            if (i == 0 || i == 1) {

                PaymentRequestHistoryData model = list.get(i);


                Canvas canvas = pages.getCanvas();

                Paint paint = new Paint();
                paint.setColor(Color.BLACK);
                // Each of the eight lines is placed 13 units below the one before it, so one entry
                // takes 104 units.
                height += 13;
                canvas.drawText("Id:- " + model.getID(), 35, height, paint);
                height += 13;
                canvas.drawText("UserId:- " + model.getUserId(), 35, height, paint);
                height += 13;
                canvas.drawText("AddedDate:- " + model.getDateAdded(), 35, height, paint);
                height += 13;
                canvas.drawText("Amount:- Rs " + model.getAmount(), 35, height, paint);
                height += 13;
                canvas.drawText("Username:- " + model.getUsername(), 35, height, paint);
                height += 13;
                canvas.drawText("Status:- " + Html.fromHtml(model.getStatus()), 35, height, paint);
                height += 13;
                canvas.drawText("RpCode:- " + model.getRPCode(), 35, height, paint);
                height += 13;
                canvas.drawText("------------------------------------------------", 35, height, paint);


            } else if (i % 4 == 0) {

                // At index 4, 8, 12 and so on, the current page is finished and a new one starts
                // with height reset to 35.
                page += 1;
                // On a new page the first line is drawn at y 35, before any step, so entry 4 runs
                // from 35 to 126 and entry 5 continues from 139.
                height = 35;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    document.finishPage(pages);
                }


                PaymentRequestHistoryData model = list.get(i);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    pageInfo = new PdfDocument.PageInfo.Builder(300, 600, page).create();
                }


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    pages = document.startPage(pageInfo);
                }


                Canvas canvas = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    canvas = pages.getCanvas();
                }

                Paint paint = new Paint();
                paint.setColor(Color.BLACK);
                // This branch draws first and steps after, unlike the other two branches, which
                // step first.
                canvas.drawText("Id:- " + model.getID(), 35, height, paint);
                height += 13;
                canvas.drawText("UserId:- " + model.getUserId(), 35, height, paint);
                height += 13;
                canvas.drawText("AddedDate:- " + model.getDateAdded(), 35, height, paint);
                height += 13;
                canvas.drawText("Amount:- Rs " + model.getAmount(), 35, height, paint);
                height += 13;
                canvas.drawText("Username:- " + model.getUsername(), 35, height, paint);
                height += 13;
                canvas.drawText("Status:- " + Html.fromHtml(model.getStatus()), 35, height, paint);
                height += 13;
                canvas.drawText("RpCode:- " + model.getRPCode(), 35, height, paint);
                height += 13;
                canvas.drawText("------------------------------------------------", 35, height, paint);


            } else {

                // Entries that neither fall at 0 or 1 nor start a page are appended to the current
                // page.
                PaymentRequestHistoryData model = list.get(i);

                Canvas canvas = pages.getCanvas();

                Paint paint = new Paint();
                paint.setColor(Color.BLACK);
                // Continues from the last line's y, so the entry starts 13 units below the
                // previous separator.
                height += 13;
                canvas.drawText("Id:- " + model.getID(), 35, height, paint);
                height += 13;
                canvas.drawText("UserId:- " + model.getUserId(), 35, height, paint);
                height += 13;
                canvas.drawText("AddedDate:- " + model.getDateAdded(), 35, height, paint);
                height += 13;
                canvas.drawText("Amount:- Rs " + model.getAmount(), 35, height, paint);
                height += 13;
                canvas.drawText("Username:- " + model.getUsername(), 35, height, paint);
                height += 13;
                canvas.drawText("Status:- " + Html.fromHtml(model.getStatus()), 35, height, paint);
                height += 13;
                canvas.drawText("RpCode:- " + model.getRPCode(), 35, height, paint);
                height += 13;
                canvas.drawText("------------------------------------------------", 35, height, paint);
            }
        }
        // The last open page must be finished before writeTo is called.
        document.finishPage(pages);
        ProgressDialog progressDialog = CustomProgressDialog.ctor(PaymentRequestHistory.this);
        progressDialog.show();
        // Same name scheme as the Excel export, with slashes replaced by dashes for the file name.
        String fromDate = mFromDate.getText().toString().trim().replace("/", "-");
        String toDate = mToDate.getText().toString().trim().replace("/", "-");

        ExportExcel exportExcel = new ExportExcel(PaymentRequestHistory.this);
        try {
            // ExportExcel decides where the PDF file goes and what extension it gets.
            File file = exportExcel.createPdfFile(fromDate + "-to-" + toDate, "PaymentRequest");
            FileOutputStream out = new FileOutputStream(file);
            // The stream is closed even when writeTo throws, and the IOException then reaches the
            // catch below.
            try {
                document.writeTo(out);
            } finally {
                out.close();
            }
            // The dialog is dismissed before the success alert shows.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            AlertDialog.Builder builder = new AlertDialog.Builder(PaymentRequestHistory.this);

            builder.setTitle("Report");
            builder.setMessage("Report Generated Successfully at " + file.getAbsolutePath());
            builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.create();
            builder.show();

        } catch (IOException e) {
            // Only IOException is caught here, so both file creation and writing report through
            // this toast.
            Log.e("main", "error " + e.toString());

            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            Toast.makeText(PaymentRequestHistory.this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
        }
        // close the document
        document.close();


    }
}
