/*
 * Fetches history records for a date range from a remote service. It shows them in a list that can
 * be narrowed by typed text, and can write them out as an Excel sheet or a PDF. When the view is
 * created, both date fields are set to today and a first fetch runs at once. After that, picking a
 * start date clears the end date and hides the list, and picking an end date runs a new fetch
 * using the text of both fields. The network callback refills one shared list in place, and the
 * text filter, the Excel export and the PDF export all read that same list. The list adapter is
 * created in the callback only when rows arrive, so the refresh paths check for the adapter before
 * notifying it.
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
import com.belnodex.paytech.adapter.LicHistoryReportAdapter;
import com.belnodex.paytech.helper.CustomProgressDialog;
import com.belnodex.paytech.helper.ExportExcel;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.pojo.LicHistory;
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
 * Acts as the click listener for the two date fields only; the PDF and Excel buttons get their own
 * anonymous listeners in bindViews.
 */
public class LICHistoryFragment extends Fragment implements View.OnClickListener {
    private TextView mEmpty_view;
    private EditText mFromDate, mToDate;
    private TextView mText_search;
    private Button Btn_pdf_download, btn_export;
    private ImageView SearchImageview;

    /**
     * Captured once when the fragment object is created. Both date pickers open on this date and
     * use it as their latest selectable day, so later days cannot be picked.
     */
    Calendar myCalendar = Calendar.getInstance();
    /**
     * Holds the start date last chosen in the dialog. Only the field text, not this calendar, is
     * sent to the service and used in file names.
     */
    Calendar myFromCalender = Calendar.getInstance();
    /**
     * Holds the end date last chosen in the dialog. As with the start date, only the matching
     * field text is used afterwards.
     */
    Calendar myToCalender = Calendar.getInstance();
    private RecyclerView mMy_recycler_view;
    private ProgressBar mRegistrationProgressBar;
    private LinearLayoutManager mLayoutManager;
    Context mContext;
    PrefUtils prefs;
    ServiceCallApi service;
    LicHistoryReportAdapter raisedTicketAdapter;
    /**
     * Reused by the parse loop, which assigns a fresh object to it for each JSON row before adding
     * that object to the list.
     */
    private LicHistory aepsHistory;
    /**
     * Shared by the network callback, the filter and both exports. It is cleared and refilled in
     * place rather than replaced, and the same instance is passed to each new adapter.
     */
    List<LicHistory> aepsHistoryList = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.transaction_history, container, false);
        bindViews(rootView);
        return rootView;
    }

    private void bindViews(View rootView) {
        // mContext comes from the hosting activity here and is later used for preferences, toasts
        // and the progress dialog. bindViews must therefore run before getTicketHistory.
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
        // The inline bar stays hidden; loading is shown with a modal progress dialog instead.
        mRegistrationProgressBar.setVisibility(View.GONE);
        mMy_recycler_view.setLayoutManager(mLayoutManager);

        mFromDate.setOnClickListener(this);
        mToDate.setOnClickListener(this);
        mFromDate.setVisibility(View.VISIBLE);
        mToDate.setVisibility(View.VISIBLE);

        // Both fields get the same current date in MM/dd/yyyy form before the first fetch, so the
        // first request covers a single day.
        Calendar myInitialCalender = Calendar.getInstance();
        updateLabel(mFromDate, myInitialCalender);
        updateLabel(mToDate, myInitialCalender);

        // The first fetch reads the text just written to the fields, so its start and end are the
        // same day.
        getTicketHistory(mFromDate.getText().toString().trim(), mToDate.getText().toString().trim());

        mText_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering runs after every edit of the search text; the other two watcher
                // callbacks do nothing.
                filter(s.toString());
            }
        });


        Btn_pdf_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The PDF is built only when rows exist, and an empty list makes the tap do
                // nothing. The Excel export below has no such check and still writes a file
                // holding only the header row.
                if (!aepsHistoryList.isEmpty()) {
                    createPdf(aepsHistoryList);
                }
            }
        });

        btn_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One progress dialog covers the whole export. It is dismissed before the result
                // dialog on success, or in each catch clause on failure.
                final ProgressDialog progressDialog = CustomProgressDialog.ctor(getActivity());
                try {
                    progressDialog.show();
                    // Slashes become dashes so the date text can sit in a file name. MM/dd/yyyy
                    // turns into MM-dd-yyyy, and the two dates are joined with "-to-".
                    String fromDate = mFromDate.getText().toString().trim().replace("/", "-");
                    String toDate = mToDate.getText().toString().trim().replace("/", "-");
                    ExportExcel exportExcel = new ExportExcel(getActivity());
                    File file = exportExcel.createExportFile(fromDate + "-to-" + toDate, "lic");
                    WorkbookSettings wbSettings = new WorkbookSettings();
                    wbSettings.setLocale(new Locale("en", "EN"));
                    WritableWorkbook workbook = Workbook.createWorkbook(file, wbSettings);
                    // Row 0 holds the twelve column headers (columns 0 to 11).
                    WritableSheet sheet = workbook.createSheet("demo", 0);

                    Label id = new Label(0, 0, "ID");
                    sheet.addCell(id);

                    Label fullName = new Label(1, 0, "Full Name");
                    sheet.addCell(fullName);

                    Label mobileNo = new Label(2, 0, "Mobile No");
                    sheet.addCell(mobileNo);

                    Label emailID = new Label(3, 0, "Email ID");
                    sheet.addCell(emailID);

                    Label AEPSMobile = new Label(4, 0, "Policy No");
                    sheet.addCell(AEPSMobile);

                    Label mobile_operator = new Label(5, 0, "Amount");
                    sheet.addCell(mobile_operator);

                    Label circle_name = new Label(6, 0, "Recharge ID");
                    sheet.addCell(circle_name);

                    Label amount = new Label(7, 0, "Due Date");
                    sheet.addCell(amount);

                    Label transactionType = new Label(8, 0, "Submitted Date");
                    sheet.addCell(transactionType);

                    Label subject = new Label(9, 0, "Remarks");
                    sheet.addCell(subject);

                    Label dateSubmitted = new Label(10, 0, "Date");
                    sheet.addCell(dateSubmitted);

                    Label status = new Label(11, 0, "Status");
                    sheet.addCell(status);

                    // Record i is written on row i + 1, so record 0 sits just under the headers on
                    // row 1. Each record's twelve fields go into the same column order as the
                    // headers.
                    if (!aepsHistoryList.isEmpty()) {
                        for (int i = 0; i < aepsHistoryList.size(); i++) {
                            LicHistory complaintHistory = aepsHistoryList.get(i);

                            Label a1 = new Label(0, i + 1, complaintHistory.getId());
                            sheet.addCell(a1);
                            Label b1 = new Label(1, i + 1, complaintHistory.getFullName());
                            sheet.addCell(b1);

                            Label c1 = new Label(2, i + 1, complaintHistory.getMobileNumber());
                            sheet.addCell(c1);

                            Label d1 = new Label(3, i + 1, complaintHistory.getEmailAddress());
                            sheet.addCell(d1);

                            Label e1 = new Label(4, i + 1, complaintHistory.getPolicyNumber());
                            sheet.addCell(e1);

                            // The amount is stored as a text label with an "Rs " prefix, so "250"
                            // appears as "Rs 250" and the cell is text, not a number.
                            Label f1 = new Label(5, i + 1, "Rs " + complaintHistory.getAmount());
                            sheet.addCell(f1);

                            Label g1 = new Label(6, i + 1, complaintHistory.getRechargeID());
                            sheet.addCell(g1);

                            Label h1 = new Label(7, i + 1, complaintHistory.getDueDate());
                            sheet.addCell(h1);

                            Label i1 = new Label(8, i + 1, complaintHistory.getDateSubmitted());
                            sheet.addCell(i1);

                            Label j1 = new Label(9, i + 1, complaintHistory.getAdminRemarks());
                            sheet.addCell(j1);

                            Label k1 = new Label(10, i + 1, complaintHistory.getActionDate());
                            sheet.addCell(k1);

                            Label l1 = new Label(11, i + 1, complaintHistory.getStatus());
                            sheet.addCell(l1);
                        }
                    }
                    // write() puts the sheet contents into the file and close() finishes the
                    // workbook. Both run before the path is reported to the user.
                    workbook.write();
                    workbook.close();
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    // The result dialog shows the absolute path of the file that was just written.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Report");
                    builder.setMessage("Report Generated Successfully at " + file.getAbsolutePath());
                    builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create();
                    builder.show();
                } catch (IOException e) {
                    e.printStackTrace();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // String.valueOf turns a null exception message into the text "null" instead
                    // of throwing while building the toast.
                    Toast.makeText(getActivity(), String.valueOf(e.getMessage()), Toast.LENGTH_LONG).show();

                } catch (RowsExceededException e) {
                    // In jxl, RowsExceededException is a subclass of WriteException, so Java
                    // requires it to be caught before the WriteException clause. Both clauses do
                    // the same dismissal and toast.
                    e.printStackTrace();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(getActivity(), String.valueOf(e.getMessage()), Toast.LENGTH_LONG).show();

                } catch (WriteException e) {
                    // Catches the remaining jxl write errors raised by addCell, write or close,
                    // with the same handling as above.
                    e.printStackTrace();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(getActivity(), String.valueOf(e.getMessage()), Toast.LENGTH_LONG).show();

                }
            }
        });
    }

    /**
     * Keeps records whose status, policy number, full name, mobile number or ID contains the
     * query, ignoring case, and hands the matches to the adapter. An empty query matches every
     * record, because every string contains "". The base list is never changed, so deleting
     * characters widens the result again.
     */
    private void filter(String s) {
        List<LicHistory> listComplaint = new ArrayList<>();
        // With no rows there is nothing to filter and the adapter is left alone. In the callback,
        // rows stay in the list only after a new adapter has been set.
        if (!aepsHistoryList.isEmpty()) {
            for (LicHistory aepsHistory : aepsHistoryList) {
                if (aepsHistory.getStatus().toLowerCase().contains(s.toLowerCase()) || aepsHistory.getPolicyNumber().toLowerCase().contains(s.toLowerCase()) || aepsHistory.getFullName().toLowerCase().contains(s.toLowerCase()) || aepsHistory.getMobileNumber().toLowerCase().contains(s.toLowerCase()) || aepsHistory.getId().toLowerCase().contains(s.toLowerCase())) {
                    listComplaint.add(aepsHistory);
                }
            }
            raisedTicketAdapter.filter(listComplaint);
        }
    }

    /**
     * Starts an asynchronous request and returns at once. The list and the views change only
     * inside the callback, after the response arrives.
     */
    private void getTicketHistory(String fromDate, String toDate) {
        mRegistrationProgressBar.setVisibility(View.GONE);
        final ProgressDialog progressDialog;
        // The keyboard is hidden before the modal progress dialog covers the screen.
        ApplicationConstant.hideKeypad(getActivity());
        progressDialog = CustomProgressDialog.ctor(mContext);
        progressDialog.show();

        // A new service instance is built for every fetch.
        service = ApiServiceGenerator.createService(ServiceCallApi.class);

        // The request sends the user name and password values stored in preferences, with empty
        // strings as the defaults. It also sends the two date strings exactly as shown in the
        // fields, in MM/dd/yyyy form.
        retrofit2.Call<ResponseBody> result = service.getLicHistory(PrefUtils.getFromPrefs(mContext, "userName", ""),
                PrefUtils.getFromPrefs(mContext, "password", ""), fromDate, toDate);
        result.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null) {
                    try {
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                        // Retrofit gives a null body for a non-success status, so MyResult is null
                        // then and the list and view stay as they were. string() reads the whole
                        // body and can throw IOException.
                        String MyResult = response.body() != null ? response.body().string() : null;
                        if (MyResult != null) {
                            // The list is cleared only once a body has been read, just before
                            // parsing, so a response with no body keeps the previous rows.
                            aepsHistoryList.clear();
                            // The body must be a JSON array of objects. getString throws
                            // JSONException when any of the twelve keys is missing, which lands in
                            // the catch below.
                            JSONArray jsonArray = new JSONArray(MyResult);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                aepsHistory = new LicHistory();
                                aepsHistory.setId(jsonObject.getString("ID"));
                                aepsHistory.setFullName(jsonObject.getString("FullName"));
                                aepsHistory.setMobileNumber(jsonObject.getString("MobileNumber"));
                                aepsHistory.setEmailAddress(jsonObject.getString("EmailAddress"));
                                aepsHistory.setPolicyNumber(jsonObject.getString("PolicyNumber"));
                                aepsHistory.setAmount(jsonObject.getString("Amount"));
                                aepsHistory.setStatus(jsonObject.getString("Status"));
                                aepsHistory.setDueDate(jsonObject.getString("DueDate"));
                                aepsHistory.setDateSubmitted(jsonObject.getString("DateSubmitted"));
                                aepsHistory.setActionDate(jsonObject.getString("ActionDate"));
                                aepsHistory.setAdminRemarks(jsonObject.getString("AdminRemarks"));
                                aepsHistory.setRechargeID(jsonObject.getString("RechargeID"));
                                aepsHistoryList.add(aepsHistory);
                            }
                            // A new adapter is set only when rows came back. With zero rows, the
                            // existing adapter is notified and the recycler view keeps its visibility.
                            if (aepsHistoryList.size() > 0) {
                                mMy_recycler_view.setVisibility(View.VISIBLE);
                                // A new adapter over the shared list is set each time rows arrive.
                                // The view is made visible here because choosing a start date
                                // hides it.
                                raisedTicketAdapter = new LicHistoryReportAdapter(mContext, aepsHistoryList, getActivity());
                                mMy_recycler_view.setAdapter(raisedTicketAdapter);
                            } else if (raisedTicketAdapter != null) {
                                raisedTicketAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (IOException e) {
                        // An IOException here comes from reading the body, before the list is
                        // cleared, so the previous rows remain.
                        e.printStackTrace();
                        Toast.makeText(mContext, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse error can stop the loop partway with some rows already added.
                        // Clearing here leaves the list empty rather than half filled, and the
                        // adapter is notified if one exists.
                        aepsHistoryList.clear();
                        if (raisedTicketAdapter != null)
                            raisedTicketAdapter.notifyDataSetChanged();
                        Toast.makeText(mContext, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // With no response object, only the progress dialog is closed.
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a network failure only the dialog closes. The list and views keep their
                // previous state and no message is shown.
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Only the two date fields are registered with this listener; any other id matches no
        // case.
        switch (v.getId()) {
            case R.id.fromDate:
                // The start picker opens on myCalendar's date and, through setMaxDate below,
                // allows that day or earlier.
                DatePickerDialog dpd = DatePickerDialog.newInstance(myDatePickerDialogStartDate, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");
                dpd.setAccentColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    dpd.setMaxDate(myCalendar);
                }
                break;

            case R.id.toDate:
                // The end picker uses the same initial date and the same limit as the start
                // picker. It does not look at the chosen start date.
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
     * Stores the picked start date, clears the end field and hides the list, so nothing is fetched
     * until an end date is chosen. The list stays hidden until a later fetch returns rows.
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
     * Stores the picked end date, writes it to the field and starts a fetch with the text of both
     * fields.
     */
    DatePickerDialog.OnDateSetListener myDatePickerDialogEndDate = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
            myToCalender.set(Calendar.YEAR, year);
            myToCalender.set(Calendar.MONTH, monthOfYear);
            myToCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel(mToDate, myToCalender);
            // If no start date was picked after the view was created, the start field still holds
            // its initial date.
            getTicketHistory(mFromDate.getText().toString().trim(), mToDate.getText().toString().trim());
        }

    };

    /**
     * Writes the calendar's date into the field as MM/dd/yyyy using Locale.US, so digits and
     * layout do not depend on the device locale. A calendar on 7 March gives "03/07/" followed by
     * the four-digit year. The service receives this same text, and export file names are built
     * from it.
     */
    private void updateLabel(EditText ed_date, Calendar myNewCalendar) {
        String myFormat = "MM/dd/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        ed_date.setText(sdf.format(myNewCalendar.getTime()));
    }

    /**
     * Draws four records per page on pages 300 wide and 750 high, in PDF points. Records 0 to 3
     * share page 1, and each index divisible by 4 (4, 8 and so on) starts a new page.
     */
    private void createPdf(List<LicHistory> rechargeHistoryList) {
        PdfDocument document = new PdfDocument();
        int pageNumber = 1;
        // Vertical text position on the current page; each drawn line moves it by 13.
        int initialHeight = 35;
        // Page 1 is opened before the loop, and whichever page is still open is finished after it.
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(300, 750, pageNumber).create();
        PdfDocument.Page page = document.startPage(pageInfo);
        for (int i = 0; i < rechargeHistoryList.size(); i++) {
            // Indexes 0 and 1 take their own branches ahead of the modulo test, so index 0 never
            // starts a new page. Those two branches and the final else all draw on the current
            // page in the same way.
            if (i == 0) {
                LicHistory rechargeHistory = rechargeHistoryList.get(i);
                Canvas canvas = page.getCanvas();
                Paint paint = new Paint();
                paint.setColor(Color.BLACK);
                // Each line first moves down 13 and then draws, so a record (twelve fields plus a
                // divider) takes 13 steps, or 169 units. Record 0 draws its ID at 48 and its
                // divider at 204; records 1, 2 and 3 end at 373, 542 and 711, inside the 750
                // height.
                initialHeight = initialHeight + 13;
                canvas.drawText("Id:- " + rechargeHistory.getId(), 35, initialHeight, paint);
                initialHeight = initialHeight + 13;
                canvas.drawText("Full Name:- " + rechargeHistory.getFullName(), 35, initialHeight, paint);
                initialHeight = initialHeight + 13;
                canvas.drawText("Mobile:- " + rechargeHistory.getMobileNumber(), 35, initialHeight, paint);
                initialHeight = initialHeight + 13;
                canvas.drawText("Email:- " + rechargeHistory.getEmailAddress(), 35, initialHeight, paint);
                initialHeight = initialHeight + 13;
                canvas.drawText("Policy Number:- " + rechargeHistory.getPolicyNumber(), 35, initialHeight, paint);
                initialHeight = initialHeight + 13;
                canvas.drawText("Amount:- Rs " + rechargeHistory.getAmount(), 35, initialHeight, paint);
                initialHeight = initialHeight + 13;
                canvas.drawText("Due Date:- " + rechargeHistory.getDueDate(), 35, initialHeight, paint);
                initialHeight = initialHeight + 13;
                canvas.drawText("Submitted Date:- " + rechargeHistory.getDateSubmitted(), 35, initialHeight, paint);
                initialHeight = initialHeight + 13;
                canvas.drawText("Date:- " + rechargeHistory.getActionDate(), 35, initialHeight, paint);
                initialHeight = initialHeight + 13;
                canvas.drawText("Response:- " + rechargeHistory.getAdminRemarks(), 35, initialHeight, paint);
                initialHeight = initialHeight + 13;
                canvas.drawText("Recharge ID:- " + rechargeHistory.getRechargeID(), 35, initialHeight, paint);
                initialHeight = initialHeight + 13;
                canvas.drawText("Status:- " + rechargeHistory.getStatus(), 35, initialHeight, paint);
                initialHeight = initialHeight + 13;
                canvas.drawText("------------------------------------------------", 35, initialHeight, paint);
            } else if (i == 1) {
                // Same drawing as index 0, continuing from the position record 0 left.
                LicHistory rechargeHistory = rechargeHistoryList.get(i);
                Canvas canvas = page.getCanvas();
                Paint paint = new Paint();
                paint.setColor(Color.BLACK);
                initialHeight = initialHeight + 13;
                canvas.drawText("Id:- " + rechargeHistory.getId(), 35, initialHeight, paint);
                initialHeight = initialHeight + 13;
                canvas.drawText("Full Name:- " + rechargeHistory.getFullName(), 35, initialHeight, paint);
                initialHeight = initialHeight + 13;
                canvas.drawText("Mobile:- " + rechargeHistory.getMobileNumber(), 35, initialHeight, paint);
                initialHeight = initialHeight + 13;
                canvas.drawText("Email:- " + rechargeHistory.getEmailAddress(), 35, initialHeight, paint);
                initialHeight = initialHeight + 13;
                canvas.drawText("Policy Number:- " + rechargeHistory.getPolicyNumber(), 35, initialHeight, paint);
                initialHeight = initialHeight + 13;
                canvas.drawText("Amount:- Rs " + rechargeHistory.getAmount(), 35, initialHeight, paint);
                initialHeight = initialHeight + 13;
                canvas.drawText("Due Date:- " + rechargeHistory.getDueDate(), 35, initialHeight, paint);
                initialHeight = initialHeight + 13;
                canvas.drawText("Submitted Date:- " + rechargeHistory.getDateSubmitted(), 35, initialHeight, paint);
                initialHeight = initialHeight + 13;
                canvas.drawText("Date:- " + rechargeHistory.getActionDate(), 35, initialHeight, paint);
                initialHeight = initialHeight + 13;
                canvas.drawText("Response:- " + rechargeHistory.getAdminRemarks(), 35, initialHeight, paint);
                initialHeight = initialHeight + 13;
                canvas.drawText("Recharge ID:- " + rechargeHistory.getRechargeID(), 35, initialHeight, paint);
                initialHeight = initialHeight + 13;
                canvas.drawText("Status:- " + rechargeHistory.getStatus(), 35, initialHeight, paint);
                initialHeight = initialHeight + 13;
                canvas.drawText("------------------------------------------------", 35, initialHeight, paint);

            } else if ((i % 4) == 0) {
                // Reached for index 4, 8 and so on. The current page is finished, the next page
                // number is opened and the position resets to 35.
                pageNumber = pageNumber + 1;
                initialHeight = 35;
                document.finishPage(page);
                LicHistory rechargeHistory = rechargeHistoryList.get(i);
                PdfDocument.PageInfo pageInfo1 = new PdfDocument.PageInfo.Builder(300, 750, pageNumber).create();
                page = document.startPage(pageInfo1);
                Canvas canvas = page.getCanvas();
                Paint paint = new Paint();
                paint.setColor(Color.BLACK);
                // Unlike the other branches, this first line is drawn at 35 before any step, so
                // the record runs from 35 to its divider at 191. The next three records then end
                // at 360, 529 and 698.
                canvas.drawText("Id:- " + rechargeHistory.getId(), 35, initialHeight, paint);
                initialHeight = initialHeight + 13;
                canvas.drawText("Full Name:- " + rechargeHistory.getFullName(), 35, initialHeight, paint);
                initialHeight = initialHeight + 13;
                canvas.drawText("Mobile:- " + rechargeHistory.getMobileNumber(), 35, initialHeight, paint);
                initialHeight = initialHeight + 13;
                canvas.drawText("Email:- " + rechargeHistory.getEmailAddress(), 35, initialHeight, paint);
                initialHeight = initialHeight + 13;
                canvas.drawText("Policy Number:- " + rechargeHistory.getPolicyNumber(), 35, initialHeight, paint);
                initialHeight = initialHeight + 13;
                canvas.drawText("Amount:- Rs " + rechargeHistory.getAmount(), 35, initialHeight, paint);
                initialHeight = initialHeight + 13;
                canvas.drawText("Due Date:- " + rechargeHistory.getDueDate(), 35, initialHeight, paint);
                initialHeight = initialHeight + 13;
                canvas.drawText("Submitted Date:- " + rechargeHistory.getDateSubmitted(), 35, initialHeight, paint);
                initialHeight = initialHeight + 13;
                canvas.drawText("Date:- " + rechargeHistory.getActionDate(), 35, initialHeight, paint);
                initialHeight = initialHeight + 13;
                canvas.drawText("Response:- " + rechargeHistory.getAdminRemarks(), 35, initialHeight, paint);
                initialHeight = initialHeight + 13;
                canvas.drawText("Recharge ID:- " + rechargeHistory.getRechargeID(), 35, initialHeight, paint);
                initialHeight = initialHeight + 13;
                canvas.drawText("Status:- " + rechargeHistory.getStatus(), 35, initialHeight, paint);
                initialHeight = initialHeight + 13;
                canvas.drawText("------------------------------------------------", 35, initialHeight, paint);
            } else {
                // Indexes 2 and 3, and any later index not divisible by 4, continue on the current
                // page below the previous record.
                LicHistory rechargeHistory = rechargeHistoryList.get(i);
                Canvas canvas = page.getCanvas();
                Paint paint = new Paint();
                paint.setColor(Color.BLACK);
                initialHeight = initialHeight + 13;
                canvas.drawText("Id:- " + rechargeHistory.getId(), 35, initialHeight, paint);
                initialHeight = initialHeight + 13;
                canvas.drawText("Full Name:- " + rechargeHistory.getFullName(), 35, initialHeight, paint);
                initialHeight = initialHeight + 13;
                canvas.drawText("Mobile:- " + rechargeHistory.getMobileNumber(), 35, initialHeight, paint);
                initialHeight = initialHeight + 13;
                canvas.drawText("Email:- " + rechargeHistory.getEmailAddress(), 35, initialHeight, paint);
                initialHeight = initialHeight + 13;
                canvas.drawText("Policy Number:- " + rechargeHistory.getPolicyNumber(), 35, initialHeight, paint);
                initialHeight = initialHeight + 13;
                canvas.drawText("Amount:- Rs " + rechargeHistory.getAmount(), 35, initialHeight, paint);
                initialHeight = initialHeight + 13;
                canvas.drawText("Due Date:- " + rechargeHistory.getDueDate(), 35, initialHeight, paint);
                initialHeight = initialHeight + 13;
                canvas.drawText("Submitted Date:- " + rechargeHistory.getDateSubmitted(), 35, initialHeight, paint);
                initialHeight = initialHeight + 13;
                canvas.drawText("Date:- " + rechargeHistory.getActionDate(), 35, initialHeight, paint);
                initialHeight = initialHeight + 13;
                canvas.drawText("Response:- " + rechargeHistory.getAdminRemarks(), 35, initialHeight, paint);
                initialHeight = initialHeight + 13;
                canvas.drawText("Recharge ID:- " + rechargeHistory.getRechargeID(), 35, initialHeight, paint);
                initialHeight = initialHeight + 13;
                canvas.drawText("Status:- " + rechargeHistory.getStatus(), 35, initialHeight, paint);
                initialHeight = initialHeight + 13;
                canvas.drawText("------------------------------------------------", 35, initialHeight, paint);
            }
        }
        // The last open page must be finished before writeTo is called.
        document.finishPage(page);
        // The progress dialog appears only after drawing is done and covers just the file writing.
        final ProgressDialog progressDialog = CustomProgressDialog.ctor(getActivity());
        progressDialog.show();
        String fromDate = mFromDate.getText().toString().trim().replace("/", "-");
        String toDate = mToDate.getText().toString().trim().replace("/", "-");
        ExportExcel exportExcel = new ExportExcel(getActivity());
        File file;
        try {
            // This uses the same date-based name as the Excel export, with "lic" as the second
            // argument, but is created through createPdfFile.
            file = exportExcel.createPdfFile(fromDate + "-to-" + toDate, "lic");
            // The stream is opened on the file returned by createPdfFile.
            FileOutputStream outputStream = new FileOutputStream(file);
            try {
                document.writeTo(outputStream);
            } finally {
                // The finally clause closes the stream even when writeTo throws. The exception
                // still reaches the outer catch, which dismisses the dialog.
                outputStream.close();
            }
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Report");
            builder.setMessage("Report Generated Successfully at " + file.getAbsolutePath());
            builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create();
            builder.show();
        } catch (IOException e) {
            // On failure the error is logged and shown in a toast, and no result dialog appears.
            // document.close() below still runs on both paths.
            Log.e("main", "error " + e.toString());
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            Toast.makeText(getActivity(), "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
        }
        // close the document
        document.close();
    }
}
