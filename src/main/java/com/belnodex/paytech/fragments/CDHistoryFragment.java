/*
 * Shows a user's cash-deposit history for a chosen date range as a list, lets the user narrow the
 * list by typed text, and saves the loaded records as an Excel sheet or a PDF. When the view is
 * created, both date fields are set to today and the records for that range are requested at once;
 * picking a "to" date requests them again. Parsed records go into aepsHistoryList, which the list
 * adapter, the text filter and both exports all read, so an export always writes the last fetched
 * result and not the filtered view. Both export files are named from the two date labels, so the
 * labels must hold dates before an export runs.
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
import com.belnodex.paytech.adapter.CDHistoryReportAdapter;
import com.belnodex.paytech.helper.CustomProgressDialog;
import com.belnodex.paytech.helper.ExportExcel;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.pojo.CashDepositHistory;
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
 * Fragment that listens for clicks on the two date fields itself through onClick; the search text,
 * Excel and PDF buttons get their own listeners in bindViews.
 */
public class CDHistoryFragment extends Fragment implements View.OnClickListener {
    Context mContext;
    CDHistoryReportAdapter raisedTicketAdapter;
    PrefUtils prefs;
    ServiceCallApi service;
    private RecyclerView mMy_recycler_view;
    private ProgressBar mRegistrationProgressBar;
    private LinearLayoutManager mLayoutManager;
    private TextView mEmpty_view;
    private EditText mFromDate;
    private EditText mToDate;
    private TextView mText_search;
    private Button btn_export,Btn_pdf_download;
    /**
     * Taken once when the fragment is built; both date pickers open on this day and use it as the
     * latest day they allow, so no future date can be picked.
     */
    Calendar myCalendar = Calendar.getInstance();
    /**
     * Holds the picked "from" day; only the year, month and day are overwritten by the start
     * picker, and the time of day stays from construction.
     */
    Calendar myFromCalender = Calendar.getInstance();
    Calendar myToCalender = Calendar.getInstance();
    /**
     * Scratch record that the response parser overwrites for each JSON object before adding it to
     * the list; it holds no meaning between fetches.
     */
    private CashDepositHistory aepsHistory;
    /**
     * The one list of fetched records, filled in place by getTicketHistory; the adapter is built
     * on this same reference, so clearing it also empties what the adapter sees.
     */
    List<CashDepositHistory> aepsHistoryList = new ArrayList<>();
    private ImageView SearchImageview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is named for transactions but holds all the cash-deposit views looked up in
        // bindViews.
        View rootView = inflater.inflate(R.layout.transaction_history, container, false);
        bindViews(rootView);
        return rootView;
    }

    /**
     * Looks up every view, wires the listeners and starts the first fetch; it must run before any
     * listener fires, because they all read the fields it assigns.
     */
    private void bindViews(View rootView) {
        mContext = getActivity();
        mMy_recycler_view = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
        mRegistrationProgressBar = (ProgressBar) rootView.findViewById(R.id.registrationProgressBar);
        mEmpty_view = (TextView) rootView.findViewById(R.id.empty_view);
        mFromDate = (EditText) rootView.findViewById(R.id.fromDate);
        mToDate = (EditText) rootView.findViewById(R.id.toDate);
        mText_search = (TextView) rootView.findViewById(R.id.text_search);
        btn_export = (Button) rootView.findViewById(R.id.btn_export);
        Btn_pdf_download = (Button) rootView.findViewById(R.id.Btn_pdf_download);
        SearchImageview = (ImageView) rootView.findViewById(R.id.SearchImageview);
        mLayoutManager = new LinearLayoutManager(getActivity());
        // The inline bar stays hidden; loading is shown through a progress dialog in
        // getTicketHistory instead.
        mRegistrationProgressBar.setVisibility(View.GONE);
        mMy_recycler_view.setLayoutManager(mLayoutManager);
        mFromDate.setOnClickListener(this);
        mToDate.setOnClickListener(this);
        mFromDate.setVisibility(View.VISIBLE);
        mToDate.setVisibility(View.VISIBLE);

        // A fresh calendar gives today, so both labels read the same day, for example "MM/dd/yyyy"
        // text equal in both fields, and the first request covers just that day.
        Calendar myInitialCalender = Calendar.getInstance();
        updateLabel(mFromDate, myInitialCalender);
        updateLabel(mToDate, myInitialCalender);

        // The request takes the label text, not the calendar fields, so whatever updateLabel wrote
        // is what the server receives.
        getTicketHistory(mFromDate.getText().toString().trim(), mToDate.getText().toString().trim());

        mText_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every change, so each typed or deleted character filters the list
                // again from the full fetched list.
                filter(editable.toString());
            }
        });

        Btn_pdf_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no fetched records the tap does nothing, so no empty PDF is created.
                if (!aepsHistoryList.isEmpty()) {
                    createPdf(aepsHistoryList);
                }
            }
        });
        btn_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed on success and again in the finally block; the isShowing
                // check keeps the second call harmless.
                ProgressDialog progressDialog = CustomProgressDialog.ctor(getActivity());
                try {
                    progressDialog.show();
                    // Slashes in the MM/dd/yyyy labels become dashes so the dates can sit in a
                    // file name.
                    String fromDateFile = mFromDate.getText().toString().trim().replace("/", "-");
                    String toDateFile = mToDate.getText().toString().trim().replace("/", "-");
                    ExportExcel exportExcel = new ExportExcel(getActivity());
                    // The file name joins the two dates as "<from>-to-<to>"; where the file lands
                    // is decided by ExportExcel.
                    File excelFile = exportExcel.createExportFile(fromDateFile + "-to-" + toDateFile, "cashDeposit");
                    WorkbookSettings wbSettings = new WorkbookSettings();

                    // The locale is passed to the jxl workbook settings used when writing the
                    // sheet.
                    wbSettings.setLocale(new Locale("en", "EN"));

                    // Creates the output workbook on the file; the inner finally closes it even
                    // when writing a cell throws.
                    WritableWorkbook workbook = Workbook.createWorkbook(excelFile, wbSettings);
                    try {
                    // create a sheet within the workbook
                    // Workbook contains sheets and sheets hold the data/charts/images
                    WritableSheet sheet = workbook.createSheet("demo", 0);
                    // any time you add something to the sheet (label, number, content, chart, ...)
                    // you have to specify a column and a row
                    sheet.addCell(new Label(0, 0, "ID"));
                    sheet.addCell(new Label(1, 0, "Recharge ID"));
                    sheet.addCell(new Label(2, 0, "Bank Name"));
                    sheet.addCell(new Label(3, 0, "IFSC"));
                    sheet.addCell(new Label(4, 0, "Account Number"));
                    sheet.addCell(new Label(5, 0, "Amount"));
                    sheet.addCell(new Label(6, 0, "Transaction Type"));
                    sheet.addCell(new Label(7, 0, "Txn No"));
                    sheet.addCell(new Label(8, 0, "Date"));
                    sheet.addCell(new Label(9, 0, "Response"));
                    sheet.addCell(new Label(10, 0, "Admin Date"));
                    sheet.addCell(new Label(11, 0, "Status"));
                    // Row 0 holds the headers, so record i goes in row i + 1; with three records
                    // the sheet fills rows 1 to 3, in the same twelve-column order as the headers.
                    if (!aepsHistoryList.isEmpty()) {
                        for (int i = 0; i < aepsHistoryList.size(); i++) {
                            CashDepositHistory complaintHistory = aepsHistoryList.get(i);
                            sheet.addCell(new Label(0, i + 1, complaintHistory.getId()));
                            sheet.addCell(new Label(1, i + 1, complaintHistory.getRechargeID()));
                            sheet.addCell(new Label(2, i + 1, complaintHistory.getBankName()));
                            sheet.addCell(new Label(3, i + 1, complaintHistory.getBankIFSC()));
                            sheet.addCell(new Label(4, i + 1, complaintHistory.getAccountNumber()));
                            // The amount is written as text with an "Rs " prefix, not as a number
                            // cell.
                            sheet.addCell(new Label(5, i + 1, "Rs " + complaintHistory.getAmount()));
                            sheet.addCell(new Label(6, i + 1, complaintHistory.getTransactionType()));
                            sheet.addCell(new Label(7, i + 1, complaintHistory.getTranNo()));
                            sheet.addCell(new Label(8, i + 1, complaintHistory.getDateAdded()));
                            sheet.addCell(new Label(9, i + 1, complaintHistory.getAdminResponse()));
                            sheet.addCell(new Label(10, i + 1, complaintHistory.getAdminDateAdded()));
                            sheet.addCell(new Label(11, i + 1, complaintHistory.getStatus()));
                        }
                    }


                    // Writes all added cells to the file; nothing reaches disk before this call.
                    workbook.write();
                    } finally {
                        // Closing finishes the file; the success dialog below is shown only after
                        // both write and close return without throwing.
                        workbook.close();
                    }
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    // The message shows the full path so the user can find the saved sheet.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                    builder.setTitle("Report");
                    builder.setMessage("Report Generated Successfully at " + excelFile.getAbsolutePath());
                    builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    builder.create();
                    builder.show();
                } catch (IOException e) {
                    // Each failure is printed and its message shown in a toast; String.valueOf
                    // turns a null message into the text "null" instead of throwing.
                    e.printStackTrace();
                    Toast.makeText(getActivity(), String.valueOf(e.getMessage()), Toast.LENGTH_LONG).show();
                } catch (RowsExceededException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), String.valueOf(e.getMessage()), Toast.LENGTH_LONG).show();
                } catch (WriteException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), String.valueOf(e.getMessage()), Toast.LENGTH_LONG).show();
                } finally {
                    // Runs on every path, so the dialog never stays up after an export attempt.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Builds a new list of records where the text appears, ignoring case, in the status, bank
     * name, account number, recharge ID or transaction number, then hands it to the adapter;
     * aepsHistoryList itself is never changed here.
     */
    private void filter(String text) {
        List<CashDepositHistory> listComplaint = new ArrayList<>();
        // Before the first non-empty fetch there is no adapter, so typing then does nothing.
        if (!aepsHistoryList.isEmpty() && raisedTicketAdapter != null) {
            for (CashDepositHistory aepsHistory : aepsHistoryList) {
                // An empty search string is contained in every string, so clearing the box puts
                // every fetched record back in the list.
                if (aepsHistory.getStatus().toLowerCase().contains(text.toLowerCase()) || aepsHistory.getBankName().toLowerCase().contains(text.toLowerCase()) || aepsHistory.getAccountNumber().toLowerCase().contains(text.toLowerCase()) || aepsHistory.getRechargeID().toLowerCase().contains(text.toLowerCase()) || aepsHistory.getTranNo().toLowerCase().contains(text.toLowerCase()))
                    listComplaint.add(aepsHistory);
            }
            raisedTicketAdapter.filter(listComplaint);
        }

    }

    /**
     * Requests the records between the two date labels from the server and fills aepsHistoryList
     * from the JSON array in the reply; the call is asynchronous, so the list changes later on the
     * callback.
     */
    private void getTicketHistory(String fromDate, String toDate) {
        mRegistrationProgressBar.setVisibility(View.GONE);
        // Closes the soft keyboard before the progress dialog covers the screen.
        ApplicationConstant.hideKeypad(getActivity());
        final ProgressDialog progressDialog = CustomProgressDialog.ctor(mContext);
        progressDialog.show();
        service = ApiServiceGenerator.createService(ServiceCallApi.class);
        // The stored user name and password go with every request; both default to an empty string
        // when nothing is saved.
        Call<ResponseBody> result = service.getCDHistory(PrefUtils.getFromPrefs(mContext, "userName", ""), PrefUtils.getFromPrefs(mContext, "password", ""), fromDate, toDate);
        result.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A reply without a body, such as an error status, only closes the dialog and
                // leaves the list and adapter as they were.
                if (response != null && response.body() != null) {
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Reads the whole body as one string; this can throw IOException, caught
                        // below.
                        String MyResult = response.body().string();
                        if (MyResult != null) {
                            // Cleared before parsing, so if a later object lacks a key and
                            // getString throws, the list holds only the records parsed before that
                            // object.
                            aepsHistoryList.clear();
                            // The reply must be a top-level JSON array of objects; anything else
                            // throws JSONException and is only printed.
                            JSONArray jsonArray = new JSONArray(MyResult);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                aepsHistory = new CashDepositHistory();
                                aepsHistory.setId(jsonObject.getString("ID"));
                                aepsHistory.setRechargeID(jsonObject.getString("RechargeID"));
                                aepsHistory.setBankName(jsonObject.getString("BankName"));
                                aepsHistory.setBankIFSC(jsonObject.getString("BankIFSC"));
                                aepsHistory.setAccountNumber((jsonObject.getString("AccountNumber")));
                                aepsHistory.setAmount(jsonObject.getString("Amount"));
                                aepsHistory.setStatus((jsonObject.getString("Status")));
                                aepsHistory.setTransactionType(jsonObject.getString("TransactionType"));
                                aepsHistory.setTranNo(jsonObject.getString("TranNo"));
                                aepsHistory.setDateAdded((jsonObject.getString("DateAdded")));
                                aepsHistory.setAdminResponse(jsonObject.getString("AdminResponse"));
                                aepsHistory.setAdminDateAdded((jsonObject.getString("AdminDateAdded")));
                                // Each object needs all twelve keys; a missing one makes getString
                                // throw and stops the loop at that object.
                                aepsHistoryList.add(aepsHistory);
                            }

                            // A new adapter is built on each non-empty result, and the recycler is
                            // shown again, undoing the hide done when a new "from" date is picked.
                            if (aepsHistoryList.size() > 0) {
                                mMy_recycler_view.setVisibility(View.VISIBLE);
                                raisedTicketAdapter = new CDHistoryReportAdapter(mContext, aepsHistoryList, getActivity());
                                mMy_recycler_view.setAdapter(raisedTicketAdapter);
                            } else if (raisedTicketAdapter != null) {
                                raisedTicketAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (IOException e) {
                        // Read and parse errors are only printed; the dialog was already closed
                        // above, so the screen just stays as the parse left it.
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Closes the dialog when the reply has no body so the screen is not left
                    // blocked.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only closes the dialog; no message is shown and the list keeps
                // its previous records.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Only the two date fields are registered with this listener; any other id falls to the
        // default branch and does nothing.
        switch (v.getId()) {
            case R.id.fromDate:
                // Opens a picker for the start date on today, using the listener that updates the
                // "from" label.
                final DatePickerDialog dpd = DatePickerDialog.newInstance(myDatePickerDialogStartDate, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");
                dpd.setAccentColor(ContextCompat.getColor(mContext,R.color.colorPrimary));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // Caps the pickable day at today.
                    dpd.setMaxDate(myCalendar);
                }
                break;
            case R.id.toDate:
                // Opens a picker for the end date; it also starts on today, not on the chosen
                // "from" day, and uses the listener that triggers a fetch.
                final DatePickerDialog datePickerEndDialog = DatePickerDialog.newInstance(myDatePickerDialogEndDate, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerEndDialog.show(getActivity().getFragmentManager(), "Datepickerdialog");
                datePickerEndDialog.setAccentColor(ContextCompat.getColor(mContext,R.color.colorPrimary));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    datePickerEndDialog.setMaxDate(myCalendar);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stores the picked start day, shows it in the "from" label and clears the "to" label, so a
     * new range is sent only after an end date is picked.
     */
    DatePickerDialog.OnDateSetListener myDatePickerDialogStartDate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog datePicker, int year, int monthOfYear,
                              int dayOfMonth) {
            myFromCalender.set(Calendar.YEAR, year);
            myFromCalender.set(Calendar.MONTH, monthOfYear);
            myFromCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // The cleared "to" label means an export run now would name its file with an empty end
            // date.
            mToDate.setText("");
            // Hides the list until the next non-empty fetch makes it visible again.
            mMy_recycler_view.setVisibility(View.GONE);
            updateLabel(mFromDate, myFromCalender);
        }

    };

    /**
     * Stores the picked end day, writes it to the "to" label and then fetches for the range; the
     * label is set first because the fetch reads the label text.
     */
    DatePickerDialog.OnDateSetListener myDatePickerDialogEndDate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog datePicker, int year, int monthOfYear,
                              int dayOfMonth) {
            myToCalender.set(Calendar.YEAR, year);
            myToCalender.set(Calendar.MONTH, monthOfYear);
            myToCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel(mToDate, myToCalender);
            // The request uses the "from" label as it stands, which is today's date if no start
            // date was picked.
            getTicketHistory(mFromDate.getText().toString().trim(), mToDate.getText().toString().trim());
        }

    };


    /**
     * Writes the calendar's day into the field as MM/dd/yyyy; Locale.US keeps the digits and
     * separators the same on any device language.
     */
    private void updateLabel(EditText ed_date, Calendar myNewCalendar) {
        String myFormat = "MM/dd/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        ed_date.setText(sdf.format(myNewCalendar.getTime()));
    }

    /**
     * Draws each record as thirteen lines of text onto 300 by 750 pages, four records per page,
     * writes the document to a file named from the date labels and reports the path.
     */
    private void createPdf(List<CashDepositHistory> rechargeHistoryList) {
        PdfDocument document = new PdfDocument();

        // starthi is the baseline of the next text line; linelength is the gap between lines, so
        // one record of thirteen lines takes 13 × 13 = 169 points.
        int starthi = 35;
        int pageNumber = 1;
        int linelength = 13;
        // create a page description
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(300, 750, pageNumber).create();

        // create a new page from the PageInfo
        PdfDocument.Page page = document.startPage(pageInfo);

        // Records 0 to 3 share page 1: the first two take their own branches and records 2 and 3
        // use the last branch, all drawing on the same page.
        for (int i = 0; i < rechargeHistoryList.size(); i++) {

            // For record 0 the first line lands at 35 + 13 = 48, because each line adds the step
            // before drawing; after record 0 starthi is 35 + 169 = 204.
            if (i == 0) {
                CashDepositHistory rechargeHistory = rechargeHistoryList.get(i);
                Canvas canvas = page.getCanvas();
                Paint paint = new Paint();
                paint.setColor(Color.BLACK);
                canvas.drawText("Id:- " + rechargeHistory.getId(), 35, starthi += linelength, paint);
                canvas.drawText("RechargeID:- " + rechargeHistory.getRechargeID(), 35, starthi += linelength, paint);
                canvas.drawText("Bank Name:- " + rechargeHistory.getBankName(), 35, starthi += linelength, paint);
                canvas.drawText("Bank IFSC:- " + rechargeHistory.getBankIFSC(), 35, starthi += linelength, paint);
                canvas.drawText("Account Number:- " + rechargeHistory.getAccountNumber(), 35, starthi += linelength, paint);
                canvas.drawText("Amount:- Rs " + rechargeHistory.getAmount(), 35, starthi += linelength, paint);
                canvas.drawText("Transaction Type:- " + rechargeHistory.getTransactionType(), 35, starthi += linelength, paint);
                canvas.drawText("Tran No:- " + rechargeHistory.getTranNo(), 35, starthi += linelength, paint);
                canvas.drawText("DateAdded:- " + rechargeHistory.getDateAdded(), 35, starthi += linelength, paint);
                canvas.drawText("Admin Response:- " + rechargeHistory.getAdminResponse(), 35, starthi += linelength, paint);
                canvas.drawText("Admin Date Added:- " + rechargeHistory.getAdminDateAdded(), 35, starthi += linelength, paint);
                canvas.drawText("Status:- " + rechargeHistory.getStatus(), 35, starthi += linelength, paint);
                canvas.drawText("------------------------------------------------", 35, starthi += linelength, paint);
            } else if (i == 1) {
                // Record 1 continues where record 0 ended, from 204 down to 373.
                CashDepositHistory rechargeHistory = rechargeHistoryList.get(i);
                Canvas canvas = page.getCanvas();
                Paint paint = new Paint();
                paint.setColor(Color.BLACK);
                canvas.drawText("Id:- " + rechargeHistory.getId(), 35, starthi += linelength, paint);
                canvas.drawText("RechargeID:- " + rechargeHistory.getRechargeID(), 35, starthi += linelength, paint);
                canvas.drawText("Bank Name:- " + rechargeHistory.getBankName(), 35, starthi += linelength, paint);
                canvas.drawText("Bank IFSC:- " + rechargeHistory.getBankIFSC(), 35, starthi += linelength, paint);
                canvas.drawText("Account Number:- " + rechargeHistory.getAccountNumber(), 35, starthi += linelength, paint);
                canvas.drawText("Amount:- Rs " + rechargeHistory.getAmount(), 35, starthi += linelength, paint);
                canvas.drawText("Transaction Type:- " + rechargeHistory.getTransactionType(), 35, starthi += linelength, paint);
                canvas.drawText("Tran No:- " + rechargeHistory.getTranNo(), 35, starthi += linelength, paint);
                canvas.drawText("DateAdded:- " + rechargeHistory.getDateAdded(), 35, starthi += linelength, paint);
                canvas.drawText("Admin Response:- " + rechargeHistory.getAdminResponse(), 35, starthi += linelength, paint);
                canvas.drawText("Admin Date Added:- " + rechargeHistory.getAdminDateAdded(), 35, starthi += linelength, paint);
                canvas.drawText("Status:- " + rechargeHistory.getStatus(), 35, starthi += linelength, paint);
                canvas.drawText("------------------------------------------------", 35, starthi += linelength, paint);
            } else {
                // every fourth entry starts a new page
                if (i % 4 == 0) {
                    // Indexes 4, 8, 12 and so on start a new page; with ten records, pages hold
                    // records 0–3, 4–7 and 8–9.
                    pageNumber++;
                    // Resetting to 35 puts the new page's first line back at the top before the
                    // old page is finished and the next one started.
                    starthi = 35;
                    // finish the page
                    document.finishPage(page);
                    CashDepositHistory rechargeHistory = rechargeHistoryList.get(i);
                    // create a page description
                    PdfDocument.PageInfo pageInfo1 = new PdfDocument.PageInfo.Builder(300, 750, pageNumber).create();

                    // create a new page from the PageInfo
                    page = document.startPage(pageInfo1);

                    Canvas canvas = page.getCanvas();
                    Paint paint = new Paint();
                    paint.setColor(Color.BLACK);
                    // The first line on a new page is drawn at 35 without adding the step, so
                    // later pages sit 13 points higher than page 1; four records end at 35 + 12 ×
                    // 13 + 3 × 169 = 698.
                    canvas.drawText("Id:- " + rechargeHistory.getId(), 35, starthi, paint);
                    canvas.drawText("RechargeID:- " + rechargeHistory.getRechargeID(), 35, starthi += linelength, paint);
                    canvas.drawText("Bank Name:- " + rechargeHistory.getBankName(), 35, starthi += linelength, paint);
                    canvas.drawText("Bank IFSC:- " + rechargeHistory.getBankIFSC(), 35, starthi += linelength, paint);
                    canvas.drawText("Account Number:- " + rechargeHistory.getAccountNumber(), 35, starthi += linelength, paint);
                    canvas.drawText("Amount:- Rs " + rechargeHistory.getAmount(), 35, starthi += linelength, paint);
                    canvas.drawText("Transaction Type:- " + rechargeHistory.getTransactionType(), 35, starthi += linelength, paint);
                    canvas.drawText("Tran No:- " + rechargeHistory.getTranNo(), 35, starthi += linelength, paint);
                    canvas.drawText("DateAdded:- " + rechargeHistory.getDateAdded(), 35, starthi += linelength, paint);
                    canvas.drawText("Admin Response:- " + rechargeHistory.getAdminResponse(), 35, starthi += linelength, paint);
                    canvas.drawText("Admin Date Added:- " + rechargeHistory.getAdminDateAdded(), 35, starthi += linelength, paint);
                    canvas.drawText("Status:- " + rechargeHistory.getStatus(), 35, starthi += linelength, paint);
                    canvas.drawText("------------------------------------------------", 35, starthi += linelength, paint);
                } else {
                    // Records that neither start a page nor are among the first two continue on
                    // the current page, 169 points below the previous record.
                    CashDepositHistory rechargeHistory = rechargeHistoryList.get(i);
                    Canvas canvas = page.getCanvas();
                    Paint paint = new Paint();
                    paint.setColor(Color.BLACK);
                    canvas.drawText("Id:- " + rechargeHistory.getId(), 35, starthi += linelength, paint);
                    canvas.drawText("RechargeID:- " + rechargeHistory.getRechargeID(), 35, starthi += linelength, paint);
                    canvas.drawText("Bank Name:- " + rechargeHistory.getBankName(), 35, starthi += linelength, paint);
                    canvas.drawText("Bank IFSC:- " + rechargeHistory.getBankIFSC(), 35, starthi += linelength, paint);
                    canvas.drawText("Account Number:- " + rechargeHistory.getAccountNumber(), 35, starthi += linelength, paint);
                    canvas.drawText("Amount:- Rs " + rechargeHistory.getAmount(), 35, starthi += linelength, paint);
                    canvas.drawText("Transaction Type:- " + rechargeHistory.getTransactionType(), 35, starthi += linelength, paint);
                    canvas.drawText("Tran No:- " + rechargeHistory.getTranNo(), 35, starthi += linelength, paint);
                    canvas.drawText("DateAdded:- " + rechargeHistory.getDateAdded(), 35, starthi += linelength, paint);
                    canvas.drawText("Admin Response:- " + rechargeHistory.getAdminResponse(), 35, starthi += linelength, paint);
                    canvas.drawText("Admin Date Added:- " + rechargeHistory.getAdminDateAdded(), 35, starthi += linelength, paint);
                    canvas.drawText("Status:- " + rechargeHistory.getStatus(), 35, starthi += linelength, paint);
                    canvas.drawText("------------------------------------------------", 35, starthi += linelength, paint);
                }

            }
        }

        // finish the page
        document.finishPage(page);
        // The progress dialog is shown only after drawing is complete, just around creating and
        // writing the file.
        ProgressDialog progressDialog = CustomProgressDialog.ctor(getActivity());
        progressDialog.show();
        // Slashes in the labels become dashes so the dates can form the "<from>-to-<to>" file
        // name, as in the Excel export.
        String fromDateFile = mFromDate.getText().toString().trim().replace("/", "-");
        String toDateFile = mToDate.getText().toString().trim().replace("/", "-");
        ExportExcel exportExcel = new ExportExcel(getActivity());
        try {
            // ExportExcel also supplies the PDF file; creating it or opening the stream can throw
            // IOException, caught below.
            File pdfFile = exportExcel.createPdfFile(fromDateFile + "-to-" + toDateFile, "cashDeposit");
            FileOutputStream pdfOut = new FileOutputStream(pdfFile);
            // The inner finally closes the stream even if writing the document fails, before the
            // outer catch reports the error.
            try {
                document.writeTo(pdfOut);
            } finally {
                pdfOut.close();
            }
            // Closes the dialog before showing the success message with the saved file's full
            // path.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setTitle("Report");
            builder.setMessage("Report Generated Successfully at " + pdfFile.getAbsolutePath());
            builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            builder.create();
            builder.show();

        } catch (IOException e) {
            // Logs the error, closes the dialog and shows the exception text in a toast; the
            // document is still closed after this block on either path.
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
