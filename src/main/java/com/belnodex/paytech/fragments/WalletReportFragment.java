/*
 * Shows a user's wallet history for a date range, fetched from a remote service, with a text
 * filter and Excel and PDF export. bindViews sets both date fields to today and runs a first
 * fetch. After that, choosing a start date clears the end field and hides the list, and choosing
 * an end date fetches again. getRechargeHistory parses the JSON reply into the shared billingData
 * list. filter, the Excel button and createPdf all read that list, so they reflect the last
 * successful fetch. Every file name is built from the current text of the two date fields.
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
import android.text.Html;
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
import com.belnodex.paytech.adapter.WalletHistoryRecyclerAdapter;
import com.belnodex.paytech.helper.CustomProgressDialog;
import com.belnodex.paytech.helper.ExportExcel;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.pojo.wallet_history.WalletHistoryData;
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
 * Serves as the click listener for the two date fields only; the export buttons and the search box
 * get their own anonymous listeners in bindViews.
 */
public class WalletReportFragment extends Fragment implements View.OnClickListener {

    WalletHistoryRecyclerAdapter walletHistoryRecyclerAdapter;
    private ProgressBar mRegistrationProgressBar;
    private TextView mEmpty_view;
    Context mContext;
    PrefUtils prefs;
    private EditText mFromDate, mToDate;
    private Button btn_export, Btn_pdf_download;
    /**
     * Taken when the fragment is created: both date pickers open on this day and cannot go past
     * it.
     */
    Calendar myCalendar = Calendar.getInstance();
    /**
     * These hold the picked start and end days, but only the text that updateLabel writes into the
     * date fields is sent to the service or used in file names.
     */
    Calendar myFromCalender = Calendar.getInstance();
    Calendar myToCalender = Calendar.getInstance();
    private RecyclerView mMy_recycler_view;
    private TextView mText_search;
    private LinearLayoutManager mLayoutManager;

    private ImageView SearchImageview;

    /**
     * Shared result list: getRechargeHistory clears and refills it, and filter, the Excel export
     * and createPdf read from it.
     */
    private List<WalletHistoryData> billingData = new ArrayList<>();

    ServiceCallApi service;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.transaction_history, container, false);
        bindViews(rootView);
        return rootView;
    }

    private void bindViews(View rootView) {
        // mContext must be set before the initial fetch below, since getRechargeHistory builds its
        // dialog, reads preferences and shows toasts with it.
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
        mRegistrationProgressBar.setVisibility(View.GONE);
        mMy_recycler_view.setLayoutManager(mLayoutManager);

        mFromDate.setOnClickListener(this);
        mToDate.setOnClickListener(this);
        mFromDate.setVisibility(View.VISIBLE);
        mToDate.setVisibility(View.VISIBLE);

        // Both fields start on the same day, so the first fetch covers only the current day, sent
        // in the MM/dd/yyyy form that updateLabel writes.
        Calendar myInitialCalender = Calendar.getInstance();
        updateLabel(mFromDate, myInitialCalender);
        updateLabel(mToDate, myInitialCalender);

        // The fetch gets the field texts, not the calendars, so whatever the labels show is what
        // the service receives.
        getRechargeHistory(mFromDate.getText().toString().trim(), mToDate.getText().toString().trim());

        mText_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including clearing the box; an empty string is contained
                // in every name and id, so clearing brings back the full list.
                filter(s.toString());
            }
        });

        Btn_pdf_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no rows loaded the PDF button does nothing, while the Excel button below
                // still writes a sheet that holds only the header row.
                if (!(billingData.isEmpty())) {
                    createPdf(billingData);
                }
            }
        });

        btn_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ProgressDialog progressDialog = CustomProgressDialog.ctor(getActivity());
                try {
                    progressDialog.show();

                    // Slashes from the MM/dd/yyyy labels become dashes, so the file name holds no
                    // path separators; the name has the shape "MM-dd-yyyy-to-MM-dd-yyyy".
                    String fromDate = mFromDate.getText().toString().trim().replace("/", "-");
                    String toDate = mToDate.getText().toString().trim().replace("/", "-");

                    ExportExcel exportExcel = new ExportExcel(getActivity());
                    File file = exportExcel.createExportFile(fromDate + "-to-" + toDate, "settelment");

                    WorkbookSettings wbSettings = new WorkbookSettings();
                    wbSettings.setLocale(new Locale("en", "EN"));

                    WritableWorkbook workbook = Workbook.createWorkbook(file, wbSettings);
                    // The inner finally closes the workbook even when a cell write throws; the
                    // outer catches then show the error message.
                    try {
                    WritableSheet sheet = workbook.createSheet("demo", 0);

                    // Row 0 holds the headers. Entry i goes to row i + 1 with its columns in the
                    // same order as these labels, so the first entry lands on row 1.
                    sheet.addCell(new Label(0, 0, "OrderId"));
                    sheet.addCell(new Label(1, 0, "PaymentType"));
                    sheet.addCell(new Label(2, 0, "PaymentDate"));
                    sheet.addCell(new Label(3, 0, "Amount"));
                    sheet.addCell(new Label(4, 0, "CrUsername"));
                    sheet.addCell(new Label(5, 0, "DrUsername"));
                    sheet.addCell(new Label(6, 0, "Balance"));
                    sheet.addCell(new Label(7, 0, "Remark"));

                    if (!(billingData.isEmpty())) {

                        for (int i = 0; i < billingData.size(); i++) {

                            WalletHistoryData rechargeHistory = (WalletHistoryData) billingData.get(i);

                            sheet.addCell(new Label(0, (i + 1), rechargeHistory.getId()));
                            sheet.addCell(new Label(1, (i + 1), rechargeHistory.getPaymentType()));
                            sheet.addCell(new Label(2, (i + 1), rechargeHistory.getPaymentDate()));
                            // Amount and balance are written as text labels with an "Rs " prefix,
                            // not as numeric cells.
                            sheet.addCell(new Label(3, (i + 1), "Rs " + rechargeHistory.getAmount()));
                            sheet.addCell(new Label(4, (i + 1), rechargeHistory.getCrUserName()));
                            sheet.addCell(new Label(5, (i + 1), rechargeHistory.getDrUserName()));
                            sheet.addCell(new Label(6, (i + 1), "Rs " + rechargeHistory.getBalance()));
                            sheet.addCell(new Label(7, (i + 1), rechargeHistory.getRemarks()));
                        }
                    }

                    workbook.write();
                    } finally {
                        workbook.close();
                    }

                    // Dismissed before the alert opens so it does not cover the path message; the
                    // finally below checks isShowing again and so does nothing after this.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Report");
                    builder.setMessage("Report Generated Successfully at " + file.getAbsolutePath());

                    builder.setNegativeButton("Ok",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface,
                                                    int i) {
                                    dialogInterface.dismiss();
                                }
                            });

                    builder.create();
                    builder.show();


                } catch (IOException e) {
                    // Each failure type is logged and its message shown as a toast; no alert
                    // appears on these paths.
                    e.printStackTrace();
                    Toast.makeText(getActivity(), String.valueOf(e.getMessage()), Toast.LENGTH_LONG).show();
                } catch (RowsExceededException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), String.valueOf(e.getMessage()), Toast.LENGTH_LONG).show();
                } catch (WriteException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), String.valueOf(e.getMessage()), Toast.LENGTH_LONG).show();
                } finally {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        });

    }

    /**
     * Keeps the entries, in billingData order, whose CrUserName contains the text ignoring case or
     * whose id contains it exactly, and hands that new list to the adapter; billingData itself is
     * not modified here.
     */
    private void filter(String text) {
        try {
            List<WalletHistoryData> listBillData = new ArrayList<>();
            for (WalletHistoryData passbookHistroy : billingData) {
                if (passbookHistroy.getCrUserName().toLowerCase().contains(text.toLowerCase()) ||
                        passbookHistroy.getId().toString().contains(text.toString())) {

                    listBillData.add(passbookHistroy);
                }
            }
            walletHistoryRecyclerAdapter.filter(listBillData);
        } catch (Exception e) {
            // Any exception while filtering is only logged, and the adapter keeps whatever it
            // showed before.
            e.printStackTrace();
        }

    }

    /**
     * The parameters shadow the EditText fields of the same name and are plain date strings. The
     * call runs asynchronously, and the progress dialog stays up until onResponse or onFailure
     * dismisses it.
     */
    private void getRechargeHistory(String mFromDate, String mToDate) {
        mRegistrationProgressBar.setVisibility(View.GONE);
        ApplicationConstant.hideKeypad(getActivity());
        final ProgressDialog progressDialog = CustomProgressDialog.ctor(mContext);
        progressDialog.show();

        service = ApiServiceGenerator.createService(ServiceCallApi.class);

        // Credentials are read from preferences under "userName" and "password", defaulting to ""
        // when absent, and are sent with the two date strings.
        Call<ResponseBody> result = service.getBillingSummaryHistory(PrefUtils.getFromPrefs(mContext, "userName", ""),
                PrefUtils.getFromPrefs(mContext, "password", ""),
                mFromDate, mToDate);
        result.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // Retrofit leaves body() null for a non-success status, so such a reply takes the
                // else branch, which only closes the dialog and keeps the previous list.
                if (response != null && response.body() != null) {
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        // string() reads the whole response stream, and an OkHttp body can be
                        // consumed only once.
                        String MyResult = response.body().string();
                        if (MyResult != null) {
                            // The list is cleared before parsing, so a parse error partway through
                            // leaves only the entries read up to that point.
                            billingData.clear();
                            JSONArray jsonArray = new JSONArray(MyResult);
                            // Every element must carry all eight keys, because getString throws
                            // JSONException on a missing key; that ends the loop and shows the
                            // toast below.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                WalletHistoryData rechargeHistory = new WalletHistoryData();
                                rechargeHistory.setId(jsonObject.getString("Id"));
                                rechargeHistory.setCrUserName(jsonObject.getString("CrUser"));
                                rechargeHistory.setDrUserName(jsonObject.getString("DrUser"));
                                rechargeHistory.setPaymentType(jsonObject.getString("PaymentType"));
                                rechargeHistory.setAmount(jsonObject.getString("Amount"));
                                rechargeHistory.setRemarks(jsonObject.getString("Remarks"));
                                rechargeHistory.setPaymentDate(jsonObject.getString("PaymentDate"));
                                rechargeHistory.setBalance(jsonObject.getString("Balance"));
                                billingData.add(rechargeHistory);

                            }

                            // With zero rows the old adapter is notified; after a new start date the
                            // list stays hidden, because that listener hid it.
                            if (billingData.size() > 0) {
                                mMy_recycler_view.setVisibility(View.VISIBLE);
                                // Each non-empty result builds a fresh adapter instead of updating
                                // the old one, and the list is made visible again in case a
                                // start-date pick hid it.
                                walletHistoryRecyclerAdapter = new WalletHistoryRecyclerAdapter(mContext, billingData);
                                mMy_recycler_view.setAdapter(walletHistoryRecyclerAdapter);
                            } else if (walletHistoryRecyclerAdapter != null) {
                                walletHistoryRecyclerAdapter.notifyDataSetChanged();
                            }
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "Unable to load wallet history", Toast.LENGTH_LONG).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "Unable to load wallet history", Toast.LENGTH_LONG).show();
                    }

                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }


            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                // A network failure only closes the dialog, with no message; billingData and the
                // shown list keep the last result.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fromDate:
                // Both pickers open on the creation day and are capped at it through setMaxDate,
                // so a future day cannot be picked.
                DatePickerDialog dpd = DatePickerDialog.newInstance(myDatePickerDialogStartDate, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");
                dpd.setAccentColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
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

            default:
                break;
        }

    }

    /**
     * Picking a start date clears the end field and hides the list, so the next fetch happens only
     * once an end date is picked.
     */
    DatePickerDialog.OnDateSetListener myDatePickerDialogStartDate = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

            myFromCalender.set(Calendar.YEAR, year);
            myFromCalender.set(Calendar.MONTH, monthOfYear);
            myFromCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            mToDate.setText("");
            mMy_recycler_view.setVisibility(View.GONE);
            updateLabel(mFromDate, myFromCalender);

        }

    };

    /**
     * Picking an end date fetches at once, using whatever text both fields hold; if the start was
     * never changed, that is still the creation day.
     */
    DatePickerDialog.OnDateSetListener myDatePickerDialogEndDate = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

            myToCalender.set(Calendar.YEAR, year);
            myToCalender.set(Calendar.MONTH, monthOfYear);
            myToCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel(mToDate, myToCalender);
            // The text written by updateLabel on the line above is what gets sent, so this call
            // must come after it.
            getRechargeHistory(mFromDate.getText().toString().trim(), mToDate.getText().toString().trim());


        }

    };

    /**
     * Formats the date as MM/dd/yyyy in Locale.US, so the digits and their order do not depend on
     * the device locale; the service and the file names receive this exact text.
     */
    private void updateLabel(EditText ed_date, Calendar myNewCalendar) {
        String myFormat = "MM/dd/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        ed_date.setText(sdf.format(myNewCalendar.getTime()));

    }

    /**
     * Number of lines the remark part of an entry takes in the PDF.
     */
    private int remarkLines(WalletHistoryData rechargeHistory) {
        // Must match how createPdf draws remarks. For example, "a|b|c" splits into 3 parts and
        // gives 4 lines: the "Remark:-" header plus one line per part. Without a "|" the remark
        // takes one line. Both places trim first and use the same split.
        String remarks = rechargeHistory.getRemarks().trim();
        return remarks.contains("|") ? remarks.split("\\|").length + 1 : 1;
    }

    /**
     * Draws one text block per entry onto fixed 300x600 pages and saves them as a PDF named after
     * the current date range. A page break comes at every fourth entry, or earlier when the next
     * entry would run past the page bottom. Callers pass a non-empty list; an empty one would still write one blank
     * page.
     */
    private void createPdf(List<WalletHistoryData> rechargeHistoryList) {
        PdfDocument document = new PdfDocument();
        // The first page is 300 by 600 points and numbered 1; later pages take their number from
        // count.
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(300, 600, 1).create();
        PdfDocument.Page page = document.startPage(pageInfo);
        // count is the current page number. newline is the y baseline in points: it starts at 35
        // and moves down 13 for each text line.
        int count = 1;
        int newline = 35;

        // Entries are laid out at most four per page; a new page starts at every index divisible by four (after the first)
        // or when an entry would not fit on the current page
        for (int i = 0; i < rechargeHistoryList.size(); i++) {
            // The first entry adds 13 before each field. With a one-line remark, the fields sit at
            // 48 to 126, the remark at 139 and the separator at 152.
            if (i == 0) {
                WalletHistoryData rechargeHistory = rechargeHistoryList.get(i);
                Canvas canvas = page.getCanvas();
                Paint paint = new Paint();
                paint.setColor(Color.BLACK);
                newline = newline + 13;
                canvas.drawText("OrderId:- " + rechargeHistory.getId(), 35, newline, paint);
                newline = newline + 13;
                canvas.drawText("PaymentType:- " + rechargeHistory.getPaymentType(), 35, newline, paint);
                newline = newline + 13;
                canvas.drawText("PaymentDate:- " + rechargeHistory.getPaymentDate(), 35, newline, paint);
                newline = newline + 13;
                canvas.drawText("Amount:- Rs " + rechargeHistory.getAmount(), 35, newline, paint);
                newline = newline + 13;
                canvas.drawText("CrUsername:- " + rechargeHistory.getCrUserName(), 35, newline, paint);
                newline = newline + 13;
                canvas.drawText("DrUsername:- " + rechargeHistory.getDrUserName(), 35, newline, paint);
                newline = newline + 13;
                canvas.drawText("Balance:- Rs " + rechargeHistory.getBalance(), 35, newline, paint);
                newline = newline + 13;

                if (rechargeHistory.getRemarks().trim().contains("|")) {
                    canvas.drawText("Remark:- ", 35, newline, paint);
                    newline = newline + 13;
                    String[] data = rechargeHistory.getRemarks().trim().split("\\|");
                    for (String d : data) {
                        canvas.drawText(String.valueOf(Html.fromHtml(d)), 35, newline, paint);
                        newline = newline + 13;
                    }
                } else {
                    canvas.drawText("Remark:- " + rechargeHistory.getRemarks(), 35, newline, paint);
                    newline = newline + 13;
                }
                // The separator is drawn at the current baseline without advancing it; the next
                // entry's leading +13 moves below it.
                canvas.drawText("------------------------------------------------", 35, newline, paint);
            } else if (i == 1) {

                WalletHistoryData rechargeHistory = rechargeHistoryList.get(i);
                Canvas canvas = page.getCanvas();
                Paint paint = new Paint();
                paint.setColor(Color.BLACK);
                newline = newline + 13;
                canvas.drawText("OrderId:- " + rechargeHistory.getId(), 35, newline, paint);
                newline = newline + 13;
                canvas.drawText("PaymentType:- " + rechargeHistory.getPaymentType(), 35, newline, paint);
                newline = newline + 13;
                canvas.drawText("PaymentDate:- " + rechargeHistory.getPaymentDate(), 35, newline, paint);
                newline = newline + 13;
                canvas.drawText("Amount:- Rs " + rechargeHistory.getAmount(), 35, newline, paint);
                newline = newline + 13;
                canvas.drawText("CrUsername:- " + rechargeHistory.getCrUserName(), 35, newline, paint);
                newline = newline + 13;
                canvas.drawText("DrUsername:- " + rechargeHistory.getDrUserName(), 35, newline, paint);
                newline = newline + 13;
                canvas.drawText("Balance:- Rs " + rechargeHistory.getBalance(), 35, newline, paint);
                newline = newline + 13;

                if (rechargeHistory.getRemarks().trim().contains("|")) {
                    canvas.drawText("Remark:- ", 35, newline, paint);
                    newline = newline + 13;
                    String[] data = rechargeHistory.getRemarks().trim().split("\\|");
                    for (String d : data) {
                        canvas.drawText(String.valueOf(Html.fromHtml(d)), 35, newline, paint);
                        newline = newline + 13;
                    }
                } else {
                    canvas.drawText("Remark:- " + rechargeHistory.getRemarks(), 35, newline, paint);
                    newline = newline + 13;
                }
                canvas.drawText("------------------------------------------------", 35, newline, paint);
            } else {
                // Indices 4, 8, 12 and so on open a new page, as does an entry that would run past
                // the page bottom; so a page never holds more than four entries.
                if ((i % 4) == 0 || newline + 13 * (8 + remarkLines(rechargeHistoryList.get(i))) > 600) {
                    count = count + 1;
                    // A fresh page restarts at 35 and, unlike the other branches, draws OrderId
                    // before advancing. So a one-line-remark entry here ends its separator at 139
                    // rather than 152.
                    newline = 35;
                    // PdfDocument allows only one open page at a time, so the current page must be
                    // finished before startPage is called again.
                    document.finishPage(page);
                    WalletHistoryData rechargeHistory = rechargeHistoryList.get(i);
                    // Page numbers go up by one at each break: 2, 3 and so on.
                    PdfDocument.PageInfo pageInfo1 = new PdfDocument.PageInfo.Builder(300, 600, count).create();
                    page = document.startPage(pageInfo1);
                    Canvas canvas = page.getCanvas();
                    Paint paint = new Paint();
                    paint.setColor(Color.BLACK);
                    canvas.drawText("OrderId:- " + rechargeHistory.getId(), 35, newline, paint);
                    newline = newline + 13;
                    canvas.drawText("PaymentType:- " + rechargeHistory.getPaymentType(), 35, newline, paint);
                    newline = newline + 13;
                    canvas.drawText("PaymentDate:- " + rechargeHistory.getPaymentDate(), 35, newline, paint);
                    newline = newline + 13;
                    canvas.drawText("Amount:- Rs " + rechargeHistory.getAmount(), 35, newline, paint);
                    newline = newline + 13;
                    canvas.drawText("CrUsername:- " + rechargeHistory.getCrUserName(), 35, newline, paint);
                    newline = newline + 13;
                    canvas.drawText("DrUsername:- " + rechargeHistory.getDrUserName(), 35, newline, paint);
                    newline = newline + 13;
                    canvas.drawText("Balance:- Rs " + rechargeHistory.getBalance(), 35, newline, paint);
                    newline = newline + 13;
                    if (rechargeHistory.getRemarks().trim().contains("|")) {
                        canvas.drawText("Remark:- ", 35, newline, paint);
                        newline = newline + 13;
                        String[] data = rechargeHistory.getRemarks().trim().split("\\|");
                        for (String d : data) {
                            canvas.drawText(String.valueOf(Html.fromHtml(d)), 35, newline, paint);
                            newline = newline + 13;
                        }
                    } else {
                        canvas.drawText("Remark:- " + rechargeHistory.getRemarks(), 35, newline, paint);
                        newline = newline + 13;
                    }
                    canvas.drawText("------------------------------------------------", 35, newline, paint);
                } else {
                    // The entry continues on the current page with the same layout as the second
                    // entry, advancing 13 before each field.
                    WalletHistoryData rechargeHistory = rechargeHistoryList.get(i);
                    Canvas canvas = page.getCanvas();
                    Paint paint = new Paint();
                    paint.setColor(Color.BLACK);
                    newline = newline + 13;
                    canvas.drawText("OrderId:- " + rechargeHistory.getId(), 35, newline, paint);
                    newline = newline + 13;
                    canvas.drawText("PaymentType:- " + rechargeHistory.getPaymentType(), 35, newline, paint);
                    newline = newline + 13;
                    canvas.drawText("PaymentDate:- " + rechargeHistory.getPaymentDate(), 35, newline, paint);
                    newline = newline + 13;
                    canvas.drawText("Amount:- Rs " + rechargeHistory.getAmount(), 35, newline, paint);
                    newline = newline + 13;
                    canvas.drawText("CrUsername:- " + rechargeHistory.getCrUserName(), 35, newline, paint);
                    newline = newline + 13;
                    canvas.drawText("DrUsername:- " + rechargeHistory.getDrUserName(), 35, newline, paint);
                    newline = newline + 13;
                    canvas.drawText("Balance:- Rs " + rechargeHistory.getBalance(), 35, newline, paint);
                    newline = newline + 13;
                    if (rechargeHistory.getRemarks().trim().contains("|")) {
                        canvas.drawText("Remark:- ", 35, newline, paint);
                        newline = newline + 13;
                        String[] data = rechargeHistory.getRemarks().trim().split("\\|");
                        for (String d : data) {
                            canvas.drawText(String.valueOf(Html.fromHtml(d)), 35, newline, paint);
                            newline = newline + 13;
                        }
                    } else {
                        canvas.drawText("Remark:- " + rechargeHistory.getRemarks(), 35, newline, paint);
                        newline = newline + 13;
                    }
                    canvas.drawText("------------------------------------------------", 35, newline, paint);
                }
            }

        }
        // Finishes the last open page; with an empty list this is the blank first page.
        document.finishPage(page);

        // The progress dialog appears only after all pages are drawn, so it covers just the file
        // write.
        ProgressDialog progressDialog = CustomProgressDialog.ctor(getActivity());
        progressDialog.show();

        String fromDate = mFromDate.getText().toString().trim().replace("/", "-");
        String toDate = mToDate.getText().toString().trim().replace("/", "-");

        ExportExcel exportExcel = new ExportExcel(getActivity());

        try {
            // Uses the same date-range name pattern as the Excel export, but through
            // createPdfFile.
            File file = exportExcel.createPdfFile(fromDate + "-to-" + toDate, "settelment");
            FileOutputStream outputStream = new FileOutputStream(file);
            // The stream is closed in the finally even if writeTo throws; the IOException still
            // reaches the catch below.
            try {
                document.writeTo(outputStream);
            } finally {
                outputStream.close();
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Report");
            builder.setMessage("Report Generated Successfully at " + file.getAbsolutePath());

            builder.setNegativeButton("Ok",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface,
                                            int i) {
                            dialogInterface.dismiss();
                        }
                    });

            builder.create();
            builder.show();
        } catch (IOException e) {
            // Only IOException is handled here: it is logged, the dialog is closed and the error
            // text is toasted, and no alert is shown.
            Log.e("main", "error " + e.toString());
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Toast.makeText(getActivity(), "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
        }

        // Reached after both success and an IOException, since the catch does not return, so the
        // document is released either way.
        document.close();
    }
}
