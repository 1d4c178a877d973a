/*
 * Shows the MATM history rows that the server returns for a date range, lets the user narrow them
 * by text, and saves them as an Excel sheet or a PDF. When the view is created, both date fields
 * are set to the current day and a fetch runs at once. Picking an end date runs another fetch with
 * the two field texts, while picking a start date only clears the end field and hides the list.
 * Each fetch that returns a body replaces the contents of aepsHistoryList, which the adapter, the
 * text filter, the Excel export and the PDF writer all read. The exports read aepsHistoryList, not
 * the list that filter builds.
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
import com.belnodex.paytech.adapter.MatmHistoryReportAdapter;
import com.belnodex.paytech.helper.CustomProgressDialog;
import com.belnodex.paytech.helper.ExportExcel;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.pojo.MatmHistory;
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
 * Registered as the click listener of both date fields, so onClick tells the two apart by view id.
 */
public class MATMHistoryFragment extends Fragment implements View.OnClickListener {

    /**
     * Set to the host activity in bindViews. The fetch, its progress dialog, the preferences
     * lookup and the picker colour use it, so it is null until the view is created.
     */
    Context mContext;
    RecyclerView mMy_recycler_view;
    ProgressBar mRegistrationProgressBar;
    MatmHistoryReportAdapter raisedTicketAdapter;
    PrefUtils prefs;
    private TextView mEmpty_view;
    private EditText mFromDate, mToDate;
    private LinearLayoutManager mLayoutManager;
    /**
     * Taken when the fragment is created and never changed afterward. Both pickers open on this
     * day and use it as the latest day that can be picked.
     */
    Calendar myCalendar = Calendar.getInstance();
    /**
     * Hold the picked start and end days. They only feed updateLabel; the fetch reads the field
     * texts instead.
     */
    Calendar myFromCalender = Calendar.getInstance();
    Calendar myToCalender = Calendar.getInstance();
    /**
     * Rebuilt by every getTicketHistory call before the request is made.
     */
    ServiceCallApi service;
    private TextView mText_search;
    private Button btn_export;
    private Button Btn_pdf_download;
    private ImageView SearchImageview;
    /**
     * Rows of the last fetch that returned a body. The list is cleared and refilled in place,
     * handed to each new adapter, and read by filter, the Excel export and createPdf.
     */
    List<MatmHistory> aepsHistoryList = new ArrayList<MatmHistory>();
    /**
     * Holds the row being parsed. A new object is made for each JSON element, so no two rows in
     * the list share one instance.
     */
    private MatmHistory aepsHistory;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.transaction_history, container, false);
        bindViews(view);
        return view;
    }

    /**
     * Wires every view, sets both date fields to the current day and starts the first fetch, so
     * the list is requested as soon as the view exists. mContext is assigned first because
     * getTicketHistory reads it for preferences and its dialog.
     */
    private void bindViews(View view) {
        mContext = getActivity();
        mMy_recycler_view = view.findViewById(R.id.my_recycler_view);
        mRegistrationProgressBar = view.findViewById(R.id.registrationProgressBar);
        mEmpty_view = view.findViewById(R.id.empty_view);
        mFromDate = view.findViewById(R.id.fromDate);
        mToDate = view.findViewById(R.id.toDate);
        mText_search = view.findViewById(R.id.text_search);
        btn_export = view.findViewById(R.id.btn_export);
        Btn_pdf_download = view.findViewById(R.id.Btn_pdf_download);
        SearchImageview = view.findViewById(R.id.SearchImageview);

        mLayoutManager = new LinearLayoutManager(getActivity());

        // Hidden here and again at the start of each fetch; loading is shown through a progress
        // dialog instead.
        mRegistrationProgressBar.setVisibility(View.GONE);

        mMy_recycler_view.setLayoutManager(mLayoutManager);

        mFromDate.setOnClickListener(this);
        mToDate.setOnClickListener(this);
        mFromDate.setVisibility(View.VISIBLE);
        mToDate.setVisibility(View.VISIBLE);
        //update the date in UI
        Calendar myInitialCalender = Calendar.getInstance();
        updateLabel(mFromDate, myInitialCalender);
        updateLabel(mToDate, myInitialCalender);
        // Reads back the texts just written, so the request carries the MM/dd/yyyy form that
        // updateLabel produces.
        getTicketHistory(mFromDate.getText().toString().trim(),
                mToDate.getText().toString().trim());

        mText_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, deletions included. An empty query matches every row
                // because contains("") is true, which hands the adapter the full list again.
                filter(editable.toString());
            }
        });

        Btn_pdf_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The PDF is made only when the last fetch left rows. Unlike the Excel export, an
                // empty list gives no file and no message.
                if (!aepsHistoryList.isEmpty()) {
                    createPdf(aepsHistoryList);
                }
            }
        });

        btn_export.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Dismissed when the export ends, whether or not it succeeds.
                ProgressDialog progressDialog = CustomProgressDialog.ctor(getActivity());
                progressDialog.show();
                // Kept null until a workbook opens and set back to null once it is closed, so the
                // finally block closes it only when an exception cut the write short.
                WritableWorkbook workbook = null;
                try {
                    // Slashes in the field text become dashes because the text ends up in a file
                    // name, where a slash would read as a folder separator.
                    String FromDate = mFromDate.getText().toString().trim();
                    FromDate = FromDate.replace("/", "-");
                    String ToDate = mToDate.getText().toString().trim();
                    ToDate = ToDate.replace("/", "-");
                    ExportExcel excelExport = new ExportExcel(getActivity());

                    // The file name combines the converted dates, for example
                    // MM-dd-yyyy-to-MM-dd-yyyy, with "matm" passed as the second argument.
                    File fileExcel = excelExport.createExportFile(FromDate + "-to-" + ToDate, "matm");

                    WorkbookSettings wbSettings = new WorkbookSettings();
                    wbSettings.setLocale(new Locale("en", "EN"));
                    workbook = Workbook.createWorkbook(fileExcel, wbSettings);
                    //create sheet by name demo at position 0 in the workbook
                    WritableSheet sheet = workbook.createSheet("demo", 0);
                    //create label and add to sheet
                    sheet.addCell(new Label(0, 0, "TransId"));
                    // Label takes the column first, then the row. Row 0 holds the twelve headers,
                    // and the loop fills the same twelve columns from row 1 down.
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

                    // With no rows, the sheet still gets its header row and a file is written, so
                    // an empty range yields a report that holds only headers.
                    if (!aepsHistoryList.isEmpty()) {
                        for (int i = 0; i < aepsHistoryList.size(); i++) {
                            // Data row i lands on sheet row i + 1 to stay under the header; for
                            // example, the third record, index 2, goes to sheet row 3.
                            MatmHistory complaintHistoryData = aepsHistoryList.get(i);
                            // first column
                            sheet.addCell(new Label(0, i + 1, complaintHistoryData.getId()));
                            // second column
                            sheet.addCell(new Label(1, i + 1, complaintHistoryData.getNumber()));
                            // third column
                            sheet.addCell(new Label(2, i + 1, complaintHistoryData.getRPCode()));
                            // fourth column
                            sheet.addCell(new Label(3, i + 1, complaintHistoryData.getUsername()));
                            // fifth column
                            sheet.addCell(new Label(4, i + 1, complaintHistoryData.getOperator()));
                            // Amount is written as text with an "Rs " prefix, so the cell holds a
                            // label rather than a number.
                            sheet.addCell(new Label(5, i + 1, "Rs " + complaintHistoryData.getAmount()));
                            sheet.addCell(new Label(6, i + 1, complaintHistoryData.getStatus()));
                            sheet.addCell(new Label(7, i + 1, complaintHistoryData.getRechargeMode()));
                            sheet.addCell(new Label(8, i + 1, complaintHistoryData.getRechargeDate()));
                            sheet.addCell(new Label(9, i + 1, complaintHistoryData.getBalance()));
                            sheet.addCell(new Label(10, i + 1, complaintHistoryData.getCost()));
                            sheet.addCell(new Label(11, i + 1, complaintHistoryData.getOptid()));
                        }
                    }
                    // write must run before close. The success dialog appears only after both
                    // return, since any exception jumps to the catch blocks and skips it.
                    workbook.write();
                    workbook.close();
                    workbook = null;
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // The message carries the absolute path of the file that createExportFile
                    // returned, so the user can find it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Report");
                    builder.setMessage("Report Generated Successfully at " + fileExcel.getAbsolutePath());
                    builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create();
                    builder.show();
                } catch (IOException e) {
                    // Each of the three failure kinds prints the trace and shows the exception
                    // text in a long toast. The progress dialog is then dismissed in finally.
                    e.printStackTrace();
                    Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_LONG).show();
                } catch (RowsExceededException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_LONG).show();
                } catch (WriteException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_LONG).show();
                } finally {
                    // A live workbook reaches this point only if something threw between
                    // createWorkbook and the close above. Errors from this second close are
                    // dropped.
                    if (workbook != null) {
                        try {
                            workbook.close();
                        } catch (Exception ignored) {
                        }
                    }
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Keeps the rows whose status, number, operator id or username contains the query as a
     * substring; for example, the query succ keeps a row whose status is SUCCESS. The result is a
     * new list handed to the adapter, and this method does not change aepsHistoryList.
     */
    private void filter(String text) {
        List<MatmHistory> listComplaint = new ArrayList<>();
        // The adapter is created only when a fetch returns rows. The empty and adapter checks mean
        // filter does nothing before an adapter is bound.
        if (!aepsHistoryList.isEmpty() && raisedTicketAdapter != null) {
            for (MatmHistory item : aepsHistoryList) {
                // Both the field value and the query are lowercased, so case is ignored on both
                // sides. The four checks stop at the first field that matches.
                if (item.getStatus().toLowerCase().contains(text.toLowerCase()) ||
                        item.getNumber().toLowerCase().contains(text.toLowerCase()) ||
                        item.getOptid().toLowerCase().contains(text.toLowerCase()) ||
                        item.getUsername().toLowerCase().contains(text.toLowerCase())) {
                    listComplaint.add(item);
                }
            }
            // The matching rows keep the order they have in aepsHistoryList.
            raisedTicketAdapter.filter(listComplaint);
        }
    }

    /**
     * Requests rows for the two date strings exactly as they appear in the fields, with the user
     * name and password read from preferences (empty strings when absent). enqueue returns at
     * once, and Retrofit delivers the callbacks on the main thread on Android, which lets them
     * change the list and views directly.
     */
    private void getTicketHistory(String startDate, String endDate) {
        mRegistrationProgressBar.setVisibility(View.GONE);
        ApplicationConstant.hideKeypad(getActivity());
        // Created for each call and captured by the callback, which dismisses it on each path
        // through onResponse and onFailure.
        ProgressDialog progressDialog = CustomProgressDialog.ctor(mContext);
        progressDialog.show();
        service = ApiServiceGenerator.createService(ServiceCallApi.class);
        Call<ResponseBody> result;
        result = service.getMATMHistory(
                PrefUtils.getFromPrefs(mContext, "userName", ""),
                PrefUtils.getFromPrefs(mContext, "password", ""),
                startDate,
                endDate);


        result.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null) {
                    try {
                        if (null != progressDialog && progressDialog.isShowing())
                            progressDialog.dismiss();
                        // string() reads the whole body once. Retrofit gives a null body for
                        // replies outside the 2xx range, which skips parsing and leaves the list
                        // and adapter as they were.
                        String MyResult = response.body() != null ? response.body().string() : null;
                        if (MyResult != null) {

                            // Cleared before parsing, so an exception partway through leaves only
                            // the rows parsed up to that point, and the adapter binding below is
                            // skipped.
                            aepsHistoryList.clear();
                            // The body must be a JSON array of objects. getString throws when a
                            // key is missing, and the exception lands in the catch below, which
                            // only prints it.
                            JSONArray jsonArray = new JSONArray(MyResult);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // This local shadows the outer Call also named result; inside the
                                // loop, result is the JSON object.
                                JSONObject result = jsonArray.getJSONObject(i);
                                aepsHistory = new MatmHistory();
                                aepsHistory.setId(result.getString("ID"));
                                aepsHistory.setNumber(result.getString("Number"));
                                aepsHistory.setRPCode(result.getString("RPCode"));
                                aepsHistory.setUsername(result.getString("Username"));
                                aepsHistory.setOperator(result.getString("Operator"));
                                aepsHistory.setAmount(result.getString("Amount"));
                                aepsHistory.setStatus(result.getString("Status"));
                                aepsHistory.setRechargeMode(result.getString("RechargeMode"));
                                aepsHistory.setRechargeDate(result.getString("RechargeDate"));
                                aepsHistory.setBalance(result.getString("Balance"));
                                aepsHistory.setCost(result.getString("Cost"));
                                // Keys are matched with their exact case; for example, ID feeds
                                // setId and OPTID feeds setOptid.
                                aepsHistory.setOptid(result.getString("OPTID"));
                                aepsHistoryList.add(aepsHistory);
                            }

                            // When the response holds no rows, the previous adapter is notified and
                            // the visibility left as it is.
                            if (aepsHistoryList.size() > 0) {
                                // A new adapter is built for every non-empty result and given
                                // aepsHistoryList. Making the list visible undoes the hiding done
                                // when a start date is picked.
                                mMy_recycler_view.setVisibility(View.VISIBLE);
                                raisedTicketAdapter = new MatmHistoryReportAdapter(mContext, aepsHistoryList, getActivity());
                                mMy_recycler_view.setAdapter(raisedTicketAdapter);
                            } else if (raisedTicketAdapter != null) {
                                raisedTicketAdapter.notifyDataSetChanged();
                            }

                        }
                    } catch (IOException ex) {
                        // Both failures are only printed. The dialog is already gone by then, and
                        // the user sees no message.
                        ex.printStackTrace();
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // A null response only closes the dialog.
                    if (null != progressDialog && progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network or conversion failures only close the dialog, so the list keeps the rows
                // of the last fetch that returned a body.
                if (null != progressDialog && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The two ids are the date fields registered in bindViews; a click from any other view
        // matches no case and does nothing.
        switch (v.getId()) {
            case R.id.fromDate:
                // The picker opens on the day held by myCalendar, not on the day last picked,
                // because neither picker updates that calendar.
                DatePickerDialog dpd = DatePickerDialog.newInstance(myDatePickerDialogStartDate, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                // The picker's show is given the framework fragment manager that
                // getFragmentManager on the activity returns.
                dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");
                dpd.setAccentColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                //disable future dates
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // With myCalendar as the maximum, no day after the fragment's creation day can
                    // be picked.
                    dpd.setMaxDate(myCalendar);
                }
                break;
            case R.id.toDate:
                // The end picker has the same starting day and cap as the start picker and no
                // lower bound, so an end day before the start day can be picked and is sent as it
                // is.
                DatePickerDialog datePickerEndDialog = DatePickerDialog.newInstance(myDatePickerDialogEndDate, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerEndDialog.show(getActivity().getFragmentManager(), "Datepickerdialog");
                datePickerEndDialog.setAccentColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                //disable future dates
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    datePickerEndDialog.setMaxDate(myCalendar);
                }
                break;
        }
    }

    /**
     * Picking a start date clears the end field and hides the list without fetching. Only the end
     * picker triggers a request, so a new range takes effect once both days are picked, start
     * first.
     */
    DatePickerDialog.OnDateSetListener myDatePickerDialogStartDate = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
            // Only year, month and day are set, and any other fields keep their values; the label
            // shows only the date part.
            myFromCalender.set(Calendar.YEAR, year);
            myFromCalender.set(Calendar.MONTH, monthOfYear);
            myFromCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            //reset end date
            mToDate.setText("");
            //hide the list
            mMy_recycler_view.setVisibility(View.GONE);
            updateLabel(mFromDate, myFromCalender);
        }
    };

    /**
     * Sets the end label and fetches at once with both field texts. If no start date was picked,
     * the start text is still the day written in bindViews.
     */
    DatePickerDialog.OnDateSetListener myDatePickerDialogEndDate = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
            myToCalender.set(Calendar.YEAR, year);
            myToCalender.set(Calendar.MONTH, monthOfYear);
            myToCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel(mToDate, myToCalender);
            getTicketHistory(mFromDate.getText().toString().trim(),
                    mToDate.getText().toString().trim());

        }
    };

    /**
     * Formats the date as a two-digit month, a two-digit day and a four-digit year separated by
     * slashes. Locale.US keeps the digits ASCII whatever the device language. These strings are
     * what the server receives and what the exports turn into file names.
     */
    private void updateLabel(EditText ed_date, Calendar myNewCalendar) {
        String myFormat = "MM/dd/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        ed_date.setText(sdf.format(myNewCalendar.getTime()));
    }

    /**
     * Draws every record as a block of text lines on 300x750 pages and writes the PDF to a file
     * named after the current date range. It is only called with a non-empty list.
     */
    private void createPdf(List<MatmHistory> rechargeHistoryList) {
        // Each record takes thirteen lines spaced 13 units apart, and four records fit on one page
        // 750 units high. Page one runs from y 48 to 711, and later pages run from 35 to 698.
        PdfDocument document = new PdfDocument();
        // Baseline of the last line drawn. Branches that continue a page add 13 before each line
        // they draw.
        int yAxis = 35;
        int numberOfPage = 1;
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(300, 750, numberOfPage).create();
        PdfDocument.Page page = document.startPage(pageInfo);
        for (int i = 0; i < rechargeHistoryList.size(); i++) {
            // Indexes 0 and 1 are tested before the modulo test because 0 % 4 is 0. Without that
            // check, record 0 would close the first, still blank page and open a second one.
            if (i == 0) {
                MatmHistory rechargeHistory = rechargeHistoryList.get(i);
                Canvas canvas = page.getCanvas();
                Paint title = new Paint();
                title.setColor(Color.BLACK);
                // First record: 35 + 13 gives the first baseline at 48, and after the separator
                // yAxis is 35 + 13 * 13 = 204.
                yAxis = yAxis + 13;
                canvas.drawText("Id:- " + rechargeHistory.getId(), 35, yAxis, title);
                yAxis = yAxis + 13;
                canvas.drawText("Number:- " + rechargeHistory.getNumber(), 35, yAxis, title);
                yAxis = yAxis + 13;
                canvas.drawText("RPCode:- " + rechargeHistory.getRPCode(), 35, yAxis, title);
                yAxis = yAxis + 13;
                canvas.drawText("Amount:- Rs " + rechargeHistory.getAmount(), 35, yAxis, title);
                yAxis = yAxis + 13;
                canvas.drawText("Username:- " + rechargeHistory.getUsername(), 35, yAxis, title);
                yAxis = yAxis + 13;
                canvas.drawText("Operator:- " + rechargeHistory.getOperator(), 35, yAxis, title);
                yAxis = yAxis + 13;
                canvas.drawText("RechargeMode:- " + rechargeHistory.getRechargeMode(), 35, yAxis, title);
                yAxis = yAxis + 13;
                canvas.drawText("RechargeDate:- " + rechargeHistory.getRechargeDate(), 35, yAxis, title);
                yAxis = yAxis + 13;
                canvas.drawText("Balance:- " + rechargeHistory.getBalance(), 35, yAxis, title);
                yAxis = yAxis + 13;
                canvas.drawText("Cost:- " + rechargeHistory.getCost(), 35, yAxis, title);
                yAxis = yAxis + 13;
                canvas.drawText("OPTID:- " + rechargeHistory.getOptid(), 35, yAxis, title);
                yAxis = yAxis + 13;
                canvas.drawText("Status:- " + rechargeHistory.getStatus(), 35, yAxis, title);
                yAxis = yAxis + 13;
                canvas.drawText("------------------------------------------------", 35, yAxis, title);
            } else if (i == 1) {
                MatmHistory rechargeHistory = rechargeHistoryList.get(i);
                Canvas canvas = page.getCanvas();
                Paint title = new Paint();
                title.setColor(Color.BLACK);
                // The second record continues from 204, with lines from 217 down to the separator
                // at 373.
                yAxis = yAxis + 13;
                canvas.drawText("Id:- " + rechargeHistory.getId(), 35, yAxis, title);
                yAxis = yAxis + 13;
                canvas.drawText("Number:- " + rechargeHistory.getNumber(), 35, yAxis, title);
                yAxis = yAxis + 13;
                canvas.drawText("RPCode:- " + rechargeHistory.getRPCode(), 35, yAxis, title);
                yAxis = yAxis + 13;
                canvas.drawText("Amount:- Rs " + rechargeHistory.getAmount(), 35, yAxis, title);
                yAxis = yAxis + 13;
                canvas.drawText("Username:- " + rechargeHistory.getUsername(), 35, yAxis, title);
                yAxis = yAxis + 13;
                canvas.drawText("Operator:- " + rechargeHistory.getOperator(), 35, yAxis, title);
                yAxis = yAxis + 13;
                canvas.drawText("RechargeMode:- " + rechargeHistory.getRechargeMode(), 35, yAxis, title);
                yAxis = yAxis + 13;
                canvas.drawText("RechargeDate:- " + rechargeHistory.getRechargeDate(), 35, yAxis, title);
                yAxis = yAxis + 13;
                canvas.drawText("Balance:- " + rechargeHistory.getBalance(), 35, yAxis, title);
                yAxis = yAxis + 13;
                canvas.drawText("Cost:- " + rechargeHistory.getCost(), 35, yAxis, title);
                yAxis = yAxis + 13;
                canvas.drawText("OPTID:- " + rechargeHistory.getOptid(), 35, yAxis, title);
                yAxis = yAxis + 13;
                canvas.drawText("Status:- " + rechargeHistory.getStatus(), 35, yAxis, title);
                yAxis = yAxis + 13;
                canvas.drawText("------------------------------------------------", 35, yAxis, title);
            } else if (i % 4 == 0) {
                ++numberOfPage;
                // yAxis is reset to 35 and the first line is drawn without adding 13, so the first
                // record on a new page spans 35 to 191, 13 units higher than on page one.
                yAxis = 35;
                document.finishPage(page);
                MatmHistory rechargeHistory = rechargeHistoryList.get(i);
                // Page numbers run 1, 2, 3 in order. startPage is called only after finishPage,
                // since PdfDocument allows one open page at a time.
                pageInfo = new PdfDocument.PageInfo.Builder(300, 750, numberOfPage).create();
                page = document.startPage(pageInfo);
                Canvas canvas = page.getCanvas();
                Paint title = new Paint();
                title.setColor(Color.BLACK);
                canvas.drawText("Id:- " + rechargeHistory.getId(), 35, yAxis, title);
                yAxis = yAxis + 13;
                canvas.drawText("Number:- " + rechargeHistory.getNumber(), 35, yAxis, title);
                yAxis = yAxis + 13;
                canvas.drawText("RPCode:- " + rechargeHistory.getRPCode(), 35, yAxis, title);
                yAxis = yAxis + 13;
                canvas.drawText("Amount:- Rs " + rechargeHistory.getAmount(), 35, yAxis, title);
                yAxis = yAxis + 13;
                canvas.drawText("Username:- " + rechargeHistory.getUsername(), 35, yAxis, title);
                yAxis = yAxis + 13;
                canvas.drawText("Operator:- " + rechargeHistory.getOperator(), 35, yAxis, title);
                yAxis = yAxis + 13;
                canvas.drawText("RechargeMode:- " + rechargeHistory.getRechargeMode(), 35, yAxis, title);
                yAxis = yAxis + 13;
                canvas.drawText("RechargeDate:- " + rechargeHistory.getRechargeDate(), 35, yAxis, title);
                yAxis = yAxis + 13;
                canvas.drawText("Balance:- " + rechargeHistory.getBalance(), 35, yAxis, title);
                yAxis = yAxis + 13;
                canvas.drawText("Cost:- " + rechargeHistory.getCost(), 35, yAxis, title);
                yAxis = yAxis + 13;
                canvas.drawText("OPTID:- " + rechargeHistory.getOptid(), 35, yAxis, title);
                yAxis = yAxis + 13;
                canvas.drawText("Status:- " + rechargeHistory.getStatus(), 35, yAxis, title);
                yAxis = yAxis + 13;
                canvas.drawText("------------------------------------------------", 35, yAxis, title);
            } else {
                // Handles the third and fourth records of page one (386 to 542 and 555 to 711) and
                // the second to fourth records of later pages (204 to 360, 373 to 529 and 542 to
                // 698).
                MatmHistory rechargeHistory = rechargeHistoryList.get(i);
                Canvas canvas = page.getCanvas();
                Paint title = new Paint();
                title.setColor(Color.BLACK);
                yAxis = yAxis + 13;
                canvas.drawText("Id:- " + rechargeHistory.getId(), 35, yAxis, title);
                yAxis = yAxis + 13;
                canvas.drawText("Number:- " + rechargeHistory.getNumber(), 35, yAxis, title);
                yAxis = yAxis + 13;
                canvas.drawText("RPCode:- " + rechargeHistory.getRPCode(), 35, yAxis, title);
                yAxis = yAxis + 13;
                canvas.drawText("Amount:- Rs " + rechargeHistory.getAmount(), 35, yAxis, title);
                yAxis = yAxis + 13;
                canvas.drawText("Username:- " + rechargeHistory.getUsername(), 35, yAxis, title);
                yAxis = yAxis + 13;
                canvas.drawText("Operator:- " + rechargeHistory.getOperator(), 35, yAxis, title);
                yAxis = yAxis + 13;
                canvas.drawText("RechargeMode:- " + rechargeHistory.getRechargeMode(), 35, yAxis, title);
                yAxis = yAxis + 13;
                canvas.drawText("RechargeDate:- " + rechargeHistory.getRechargeDate(), 35, yAxis, title);
                yAxis = yAxis + 13;
                canvas.drawText("Balance:- " + rechargeHistory.getBalance(), 35, yAxis, title);
                yAxis = yAxis + 13;
                canvas.drawText("Cost:- " + rechargeHistory.getCost(), 35, yAxis, title);
                yAxis = yAxis + 13;
                canvas.drawText("OPTID:- " + rechargeHistory.getOptid(), 35, yAxis, title);
                yAxis = yAxis + 13;
                canvas.drawText("Status:- " + rechargeHistory.getStatus(), 35, yAxis, title);
                yAxis = yAxis + 13;
                canvas.drawText("------------------------------------------------", 35, yAxis, title);
            }
        }
        // Closes the last page whether or not it holds four records; this must happen before
        // writeTo.
        document.finishPage(page);
        // The dialog is shown only after all pages are drawn, so it covers the file write and not
        // the drawing.
        ProgressDialog progressDialog = CustomProgressDialog.ctor(getActivity());
        progressDialog.show();
        // The file name comes from the current field texts, not from the range of the fetched
        // rows. After a start date is picked and before an end date is, the end text is empty and
        // the name ends in "-to-".
        String FromDate = mFromDate.getText().toString().trim();
        FromDate = FromDate.replace("/", "-");
        String ToDate = mToDate.getText().toString().trim();
        ToDate = ToDate.replace("/", "-");
        ExportExcel excelExport = new ExportExcel(getActivity());
        try {
            // createPdfFile gets the same date name and "matm" argument that the Excel export
            // passes to createExportFile.
            File targetFile = excelExport.createPdfFile(FromDate + "-to-" + ToDate, "matm");
            FileOutputStream outputStream = new FileOutputStream(targetFile);
            try {
                // The stream is closed in finally whether or not writeTo throws. An IOException
                // from either call goes to the catch below.
                document.writeTo(outputStream);
            } finally {
                outputStream.close();
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Report");
            builder.setMessage("Report Generated Successfully at " + targetFile.getAbsolutePath());
            builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create();
            builder.show();
        } catch (IOException e) {
            // The error is logged and shown in a toast, and no report dialog appears.
            Log.e("main", "error " + e.toString());
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Toast.makeText(getActivity(), "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
        }
        // close the document
        document.close();
    }
}
