/*
 * Shows the user's support tickets for a chosen date range, loads them from a remote service, and
 * offers search plus Excel and PDF export of the loaded tickets. onCreateView calls bindViews,
 * which sets both date fields to today and runs the first load through getTicketHistory. Picking a
 * start date clears the end field and hides the list. Picking an end date loads again using the
 * text of both fields. Every response refills the shared complaintHistoryList, which the status
 * search, the Excel export and createPdf all read, so each shows only what the last successful
 * load left there.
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
import com.belnodex.paytech.adapter.RaisedTicketReportAdapter;
import com.belnodex.paytech.helper.CustomProgressDialog;
import com.belnodex.paytech.helper.ExportExcel;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.pojo.complaint_history.ComplaintHistory;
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
 * The fragment's own onClick handles only the two date fields; the search field and both export
 * buttons get anonymous listeners in bindViews.
 */
public class TicketHistoryFragment extends Fragment implements View.OnClickListener {
    Context mContext;
    private ProgressBar mRegistrationProgressBar;
    private RecyclerView mMy_recycler_view;
    private ComplaintHistory complaintHistory;
    PrefUtils prefs;
    private TextView mEmpty_view, mText_search;
    private EditText mFromDate, mToDate;
    private ImageView SearchImageview;
    RaisedTicketReportAdapter raisedTicketAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Built when the fragment is created and only read afterwards, so both pickers open on that
     * moment's date and cannot go past it.
     */
    Calendar myCalendar = Calendar.getInstance();
    /**
     * The two picked dates live here only to format the field labels; requests and file names use
     * the label text, not these calendars.
     */
    Calendar myFromCalender = Calendar.getInstance();
    Calendar myToCalender = Calendar.getInstance();
    ServiceCallApi service;
    /**
     * Filled by each successful load and handed to the adapter when tickets arrive; filter builds
     * a separate list from it and leaves this one unchanged.
     */
    List<ComplaintHistory> complaintHistoryList = new ArrayList<>();
    private Button btn_export, Btn_pdf_download;

    /**
     * Choosing a start date does not load anything: it empties the end field and hides the list,
     * so a new load happens only once an end date is picked.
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
     * The picker's month is zero-based like Calendar.MONTH, so monthOfYear 2 with day 7 becomes
     * the label 03/07/yyyy.
     */
    DatePickerDialog.OnDateSetListener myDatePickerDialogEndDate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
            myToCalender.set(Calendar.YEAR, year);
            myToCalender.set(Calendar.MONTH, monthOfYear);
            myToCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel(mToDate, myToCalender);
            // Both bounds come from the field text in MM/dd/yyyy form; if only the end date was
            // picked, the start field still holds the date set in bindViews.
            getTicketHistory(mFromDate.getText().toString().trim(), mToDate.getText().toString().trim());

        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.transaction_history, container, false);
        bindViews(rootView);
        return rootView;
    }

    private void bindViews(View view) {
        // getTicketHistory uses mContext for its progress dialog and preference reads, so it must
        // be set before the first load below.
        mContext = getActivity();
        mMy_recycler_view = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        mRegistrationProgressBar = (ProgressBar) view.findViewById(R.id.registrationProgressBar);
        mEmpty_view = (TextView) view.findViewById(R.id.empty_view);
        mFromDate = (EditText) view.findViewById(R.id.fromDate);
        mToDate = (EditText) view.findViewById(R.id.toDate);

        mText_search = (TextView) view.findViewById(R.id.text_search);
        btn_export = (Button) view.findViewById(R.id.btn_export);
        Btn_pdf_download = (Button) view.findViewById(R.id.Btn_pdf_download);
        SearchImageview = (ImageView) view.findViewById(R.id.SearchImageview);
        mLayoutManager = new LinearLayoutManager(getActivity());
        // The inline progress bar stays hidden; loads show a modal dialog instead.
        mRegistrationProgressBar.setVisibility(View.GONE);
        mMy_recycler_view.setLayoutManager(mLayoutManager);
        mFromDate.setOnClickListener(this);
        mToDate.setOnClickListener(this);
        mFromDate.setVisibility(View.VISIBLE);
        mToDate.setVisibility(View.VISIBLE);
        // Both fields get the same current date, so the first load asks for a range that starts
        // and ends today.
        Calendar myNewCalendar = Calendar.getInstance();
        updateLabel(mFromDate, myNewCalendar);
        updateLabel(mToDate, myNewCalendar);
        // Runs only after every view above is found, because the load and its callback touch the
        // progress bar, list and empty view.
        getTicketHistory(mFromDate.getText().toString().trim(), mToDate.getText().toString().trim());
        // Filtering runs once per edit, after the text has changed.
        mText_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });

        Btn_pdf_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list exits here without a file, whereas the Excel export below still
                // writes a header-only sheet.
                if (complaintHistoryList.isEmpty())
                    return;

                createPdf(complaintHistoryList);
            }
        });

        btn_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept outside the try so the finally block can dismiss whichever dialog was
                // shown.
                ProgressDialog progressDialog = null;
                try {
                    progressDialog = CustomProgressDialog.ctor(getActivity());
                    progressDialog.show();
                    // Slashes become dashes because "/" separates path parts; labels 01/02/yyyy
                    // and 01/05/yyyy give the base name 01-02-yyyy-to-01-05-yyyy.
                    String mFromDate_str = mFromDate.getText().toString().trim().replace("/", "-");
                    String mToDate_str = mToDate.getText().toString().trim().replace("/", "-");
                    ExportExcel exportExcel = new ExportExcel(getActivity());
                    File file = exportExcel.createExportFile(mFromDate_str + "-to-" + mToDate_str, "tickets");
                    WorkbookSettings wbSettings = new WorkbookSettings();
                    wbSettings.setLocale(new Locale("en", "EN"));
                    WritableWorkbook workbook = null;
                    // Creating the workbook can throw IOException, which lands in the first catch
                    // below with the dialog dismissed in finally.
                    workbook = Workbook.createWorkbook(file, wbSettings);
                    try {
                    //Excel sheet name. 0 represents first sheet
                    WritableSheet sheet = workbook.createSheet("demo", 0);
                    // column and row
                    sheet.addCell(new Label(0, 0, "OrderId"));
                    // Row 0 holds the nine headers; tickets start at row 1.
                    sheet.addCell(new Label(1, 0, "TransId"));
                    sheet.addCell(new Label(2, 0, "AddData"));
                    sheet.addCell(new Label(3, 0, "Name"));
                    sheet.addCell(new Label(4, 0, "ReqDate"));
                    sheet.addCell(new Label(5, 0, "ReplayDate"));
                    sheet.addCell(new Label(6, 0, "SupportType"));
                    sheet.addCell(new Label(7, 0, "Status"));
                    sheet.addCell(new Label(8, 0, "Remark"));
                    // The ticket at index i goes to row i + 1, so index 0 fills row 1; column 8
                    // takes getMessage, and Message2 is not exported.
                    if (!complaintHistoryList.isEmpty()) {
                        for (int i = 0; i < complaintHistoryList.size(); i++) {
                            ComplaintHistory complaintHistory = complaintHistoryList.get(i);
                            sheet.addCell(new Label(0, i + 1, complaintHistory.getId()));
                            sheet.addCell(new Label(1, i + 1, complaintHistory.getTranId()));
                            sheet.addCell(new Label(2, i + 1, complaintHistory.getAddDate()));
                            sheet.addCell(new Label(3, i + 1, complaintHistory.getName()));
                            sheet.addCell(new Label(4, i + 1, complaintHistory.getReqDate()));
                            sheet.addCell(new Label(5, i + 1, complaintHistory.getReplyDate()));
                            sheet.addCell(new Label(6, i + 1, complaintHistory.getSupportType()));
                            sheet.addCell(new Label(7, i + 1, complaintHistory.getStatus()));
                            sheet.addCell(new Label(8, i + 1, complaintHistory.getMessage()));
                        }
                    }
                    // Cells reach the file only on write; close in the finally then releases the
                    // file even when a cell write throws.
                    workbook.write();
                    } finally {
                        workbook.close();
                    }

                    // Dismissed before the result dialog opens; the finally below checks
                    // isShowing, so its second dismiss does nothing.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Report");
                    // The success dialog reports the full path of the file returned by
                    // createExportFile.
                    builder.setMessage("Report Generated Successfully at " + file.getAbsolutePath());
                    builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create();
                    builder.show();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_LONG).show();

                } catch (RowsExceededException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_LONG).show();
                } catch (WriteException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_LONG).show();
                } finally {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Matches the search text against each ticket's status only, ignoring case: "PE" matches a
     * status "Open" because "pe" occurs in "open", and empty text matches every ticket.
     */
    private void filter(String text) {
        //new array list that will hold the filtered data
        List<ComplaintHistory> listComplaint = new ArrayList<>();
        // raisedTicketAdapter is only assigned once a load has added entries; this check skips
        // filtering until then.
        if (!complaintHistoryList.isEmpty() && raisedTicketAdapter != null) {
            //looping through existing elements
            for (ComplaintHistory s : complaintHistoryList) {
                //if the existing elements contains the search input
                if (s.getStatus().toLowerCase().contains(text.toLowerCase())) {
                    //adding the element to filtered list
                    listComplaint.add(s);
                }
            }
            //calling a method of the adapter class and passing the filtered list

            raisedTicketAdapter.filter(listComplaint);
        }
    }


    /**
     * s and s1 are the start and end labels in MM/dd/yyyy form; the stored user name and password,
     * each "" when absent from preferences, go with them.
     */
    private void getTicketHistory(String s, String s1) {
        // Only the modal progress dialog signals loading here.
        mRegistrationProgressBar.setVisibility(View.GONE);
        ApplicationConstant.hideKeypad(getActivity());
        final ProgressDialog progressDialog = CustomProgressDialog.ctor(mContext);
        progressDialog.show();
        // A new service instance is created for each load and kept in the field.
        service = ApiServiceGenerator.createService(ServiceCallApi.class);
        Call<ResponseBody> result = service.getTicketHistory(PrefUtils.getFromPrefs(mContext, "userName", ""),
                PrefUtils.getFromPrefs(mContext, "password", ""), s, s1);
        // enqueue returns at once; Retrofit on Android runs these callbacks on the main thread, so
        // they can update views directly.
        result.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response != null && response.body() != null) {
                        // The dialog closes before parsing, so a parse error below leaves no
                        // dialog open.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // string() reads the whole body and consumes it; it can be read only once.
                        String MyResult = response.body().string();
                        if (MyResult != null) {
                            // The list is emptied first; if a JSONException stops parsing midway,
                            // it keeps the tickets read so far and the views below are not
                            // updated.
                            complaintHistoryList.clear();
                            // Expects a top-level JSON array of objects; getString throws when any
                            // of the ten keys is missing and turns numbers into text.
                            JSONArray jsonArray = new JSONArray(MyResult);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // A fresh object per element keeps list entries distinct even
                                // though the field is reused.
                                complaintHistory = new ComplaintHistory();
                                complaintHistory.setId(jsonObject.getString("Id"));
                                complaintHistory.setSupportType(jsonObject.getString("SupportType"));
                                complaintHistory.setName(jsonObject.getString("Name"));
                                complaintHistory.setAddDate(jsonObject.getString("AddDate"));
                                complaintHistory.setMessage(jsonObject.getString("Message"));
                                complaintHistory.setTranId(jsonObject.getString("TranId"));
                                complaintHistory.setStatus(jsonObject.getString("Status"));
                                complaintHistory.setReqDate(jsonObject.getString("ReqDate"));
                                complaintHistory.setReplyDate(jsonObject.getString("ReplyDate"));
                                complaintHistory.setMessage2(jsonObject.getString("Message2"));
                                complaintHistoryList.add(complaintHistory);
                            }

                            // A new adapter is set only when at least one ticket came back. An
                            // empty result hides the list and shows the empty view instead.
                            if (complaintHistoryList.size() > 0) {
                                mEmpty_view.setVisibility(View.GONE);
                                mMy_recycler_view.setVisibility(View.VISIBLE);
                                // Replacing the adapter on every non-empty load also undoes any
                                // search filter that was applied to the previous adapter.
                                raisedTicketAdapter = new RaisedTicketReportAdapter(mContext, complaintHistoryList, getActivity());
                                mMy_recycler_view.setAdapter(raisedTicketAdapter);
                            } else {
                                // The earlier adapter was built over this same list object, which
                                // is now empty, so it is refreshed before the list is hidden.
                                if (raisedTicketAdapter != null) {
                                    raisedTicketAdapter.notifyDataSetChanged();
                                }
                                mMy_recycler_view.setVisibility(View.GONE);
                                mEmpty_view.setVisibility(View.VISIBLE);
                            }

                        }
                    } else {
                        // A response with no body (such as an HTTP error) closes the dialog and
                        // leaves the list and views as they were.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network or conversion failures only close the dialog; the last loaded tickets stay
            // on screen.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Both pickers open on myCalendar's date, not on the previously picked one, and the start
        // choice does not limit the end picker.
        switch (view.getId()) {
            case R.id.fromDate:
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(myDatePickerDialogStartDate, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                // The picker is a platform dialog fragment, so it goes through the activity's
                // framework FragmentManager; accent and max date are applied right after show.
                datePickerDialog.show(getActivity().getFragmentManager(), "Datepickerdialog");
                datePickerDialog.setAccentColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                // Caps the selectable date at the fragment's creation date.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    datePickerDialog.setMaxDate(myCalendar);
                }
                break;
            case R.id.toDate:
                DatePickerDialog datePickerEndDialog = DatePickerDialog.newInstance(myDatePickerDialogEndDate, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerEndDialog.show(getActivity().getFragmentManager(), "Datepickerdialog");
                datePickerEndDialog.setAccentColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    datePickerEndDialog.setMaxDate(myCalendar);
                }
                break;
        }
    }


    /**
     * Locale.US keeps the digits and separators fixed whatever the device language, since this
     * text is sent to the server and reused in file names.
     */
    private void updateLabel(EditText ed_date, Calendar myNewCalendar) {
        String myFormat = "MM/dd/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        ed_date.setText(sdf.format(myNewCalendar.getTime()));

    }

    /**
     * Counts the lines createPdf draws for one ticket: eight fields, a remark line and a divider
     * make 10; a remark with pipes adds one line per piece, so "a|b|c" gives 13, and "a|b|" gives
     * 12 because split drops trailing empty pieces.
     */
    private int ticketLines(ComplaintHistory ticket) {
        String message = ticket.getMessage().trim();
        return message.contains("|") ? 10 + message.split("\\|").length : 10;
    }

    /**
     * Renders the tickets into a PDF of 300x600 pages, one block of text lines per ticket, and
     * writes it to a file named after the current date range. Page one takes at most tickets 0 to
     * 3, and each later page opens at an index divisible by 4, or sooner when the next ticket would
     * run past the page bottom. With 10 tickets with one-line remarks, pages hold 0-3, 4-7 and
     * 8-9, so three pages.
     */
    private void createPdf(List<ComplaintHistory> rechargeHistoryList) {
        // Only one page is open at a time; each new page requires finishing the previous one
        // first.
        PdfDocument document = new PdfDocument();
        // y is the baseline of the last drawn line; starting at 35, the first ticket's first line
        // lands at 48 because each draw adds 13 before drawing.
        int pageNumber = 1, i, y = 35;
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(300, 600, pageNumber).create();
        PdfDocument.Page page = document.startPage(pageInfo);
        for (i = 0; i < rechargeHistoryList.size(); i++) {
            // Tickets 0 and 1 both draw onto page one, and tickets 2 and 3 draw there through the
            // final branch when they fit, so page one fills like every other page.
            if (i == 0 || i == 1) {
                // Ten lines here move y by 130, so ticket 0 ends at 165 and ticket 1 at 295.
                ComplaintHistory rechargeHistory = rechargeHistoryList.get(i);
                Canvas canvas = page.getCanvas();
                Paint myPaint = new Paint();
                myPaint.setColor(Color.BLACK);
                // The assignment inside the argument advances y and then draws at the new value.
                canvas.drawText("OrderId:- " + rechargeHistory.getId(), 35, y = y + 13, myPaint);
                canvas.drawText("TransId:- " + rechargeHistory.getTranId(), 35, y = y + 13, myPaint);
                canvas.drawText("AddData:- " + rechargeHistory.getAddDate(), 35, y = y + 13, myPaint);
                canvas.drawText("Name:- " + rechargeHistory.getName(), 35, y = y + 13, myPaint);
                canvas.drawText("ReqDate:- " + rechargeHistory.getReqDate(), 35, y = y + 13, myPaint);
                canvas.drawText("ReplayDate:- " + rechargeHistory.getReplyDate(), 35, y = y + 13, myPaint);
                canvas.drawText("SupportType:- " + rechargeHistory.getSupportType(), 35, y = y + 13, myPaint);
                canvas.drawText("Status:- " + rechargeHistory.getStatus(), 35, y = y + 13, myPaint);
                // A remark with pipes gets a header line and then one line per piece, each
                // converted from HTML to plain text; a remark without pipes is drawn raw after its
                // label.
                if (rechargeHistory.getMessage().trim().contains("|")) {
                    canvas.drawText("Remark:- ", 35, y = y + 13, myPaint);
                    String[] devices = rechargeHistory.getMessage().trim().split("\\|");
                    for (String device : devices) {
                        canvas.drawText(String.valueOf(Html.fromHtml(device)), 35, y = y + 13, myPaint);
                    }
                } else {
                    canvas.drawText("Remark:- " + rechargeHistory.getMessage(), 35, y = y + 13, myPaint);
                }
                // The divider is the ticket's last line and counts toward the ten in ticketLines.
                canvas.drawText("------------------------------------------------", 35, y = y + 13, myPaint);
            } else if (i % 4 == 0 || y + 13 * ticketLines(rechargeHistoryList.get(i)) > 600) {
                // Each index divisible by 4 (4, 8, 12, ...), or a ticket whose lines would pass
                // the page bottom, closes the open page and starts the next number with y back at 35.
                pageNumber++;
                // Reset before drawing, so this branch puts the first line at 35 itself.
                y = 35;
                // The open page must be finished before startPage, since PdfDocument refuses a
                // second open page.
                document.finishPage(page);
                ComplaintHistory rechargeHistory = rechargeHistoryList.get(i);
                pageInfo = new PdfDocument.PageInfo.Builder(300, 600, pageNumber).create();
                page = document.startPage(pageInfo);
                Canvas canvas = page.getCanvas();
                Paint myPaint = new Paint();
                myPaint.setColor(Color.BLACK);
                // This first line uses y unchanged; the rest advance by 13, so a ten-line ticket
                // here ends at 152.
                canvas.drawText("OrderId:- " + rechargeHistory.getId(), 35, y, myPaint);
                canvas.drawText("TransId:- " + rechargeHistory.getTranId(), 35, y = y + 13, myPaint);
                canvas.drawText("AddData:- " + rechargeHistory.getAddDate(), 35, y = y + 13, myPaint);
                canvas.drawText("Name:- " + rechargeHistory.getName(), 35, y = y + 13, myPaint);
                canvas.drawText("ReqDate:- " + rechargeHistory.getReqDate(), 35, y = y + 13, myPaint);
                canvas.drawText("ReplayDate:- " + rechargeHistory.getReplyDate(), 35, y = y + 13, myPaint);
                canvas.drawText("SupportType:- " + rechargeHistory.getSupportType(), 35, y = y + 13, myPaint);
                canvas.drawText("Status:- " + rechargeHistory.getStatus(), 35, y = y + 13, myPaint);
                if (rechargeHistory.getMessage().trim().contains("|")) {
                    canvas.drawText("Remark:- ", 35, y = y + 13, myPaint);
                    String[] devices = rechargeHistory.getMessage().trim().split("\\|");
                    for (String device : devices) {
                        canvas.drawText(String.valueOf(Html.fromHtml(device)), 35, y = y + 13, myPaint);
                    }
                } else {
                    canvas.drawText("Remark:- " + rechargeHistory.getMessage(), 35, y = y + 13, myPaint);
                }
                canvas.drawText("------------------------------------------------", 35, y = y + 13, myPaint);
            } else {
                // Continues on the current page from the current y, advancing 13 per line like the
                // first branch.
                ComplaintHistory rechargeHistory = rechargeHistoryList.get(i);
                Canvas canvas = page.getCanvas();
                Paint myPaint = new Paint();
                myPaint.setColor(Color.BLACK);
                canvas.drawText("OrderId:- " + rechargeHistory.getId(), 35, y = y + 13, myPaint);
                canvas.drawText("TransId:- " + rechargeHistory.getTranId(), 35, y = y + 13, myPaint);
                canvas.drawText("AddData:- " + rechargeHistory.getAddDate(), 35, y = y + 13, myPaint);
                canvas.drawText("Name:- " + rechargeHistory.getName(), 35, y = y + 13, myPaint);
                canvas.drawText("ReqDate:- " + rechargeHistory.getReqDate(), 35, y = y + 13, myPaint);
                canvas.drawText("ReplayDate:- " + rechargeHistory.getReplyDate(), 35, y = y + 13, myPaint);
                canvas.drawText("SupportType:- " + rechargeHistory.getSupportType(), 35, y = y + 13, myPaint);
                canvas.drawText("Status:- " + rechargeHistory.getStatus(), 35, y = y + 13, myPaint);
                if (rechargeHistory.getMessage().trim().contains("|")) {
                    canvas.drawText("Remark:- ", 35, y = y + 13, myPaint);
                    String[] devices = rechargeHistory.getMessage().trim().split("\\|");
                    for (String device : devices) {
                        canvas.drawText(String.valueOf(Html.fromHtml(device)), 35, y = y + 13, myPaint);
                    }
                } else {
                    canvas.drawText("Remark:- " + rechargeHistory.getMessage(), 35, y = y + 13, myPaint);
                }
                canvas.drawText("------------------------------------------------", 35, y = y + 13, myPaint);
            }
        }

        // Closes the page still open after the loop; an empty list would leave page one blank,
        // which the button handler never passes.
        document.finishPage(page);
        // The progress dialog covers only the file write, not the drawing above.
        final ProgressDialog progressDialog = CustomProgressDialog.ctor(getActivity());
        progressDialog.show();
        // Same slash-to-dash naming as the Excel export, so both files share a base name for a
        // range.
        String mFromDate_str = mFromDate.getText().toString().trim().replace("/", "-");
        String mToDate_str = mToDate.getText().toString().trim().replace("/", "-");
        ExportExcel exportExcel = new ExportExcel(getActivity());
        try {
            File file = exportExcel.createPdfFile(mFromDate_str + "-to-" + mToDate_str, "tickets");
            FileOutputStream outputStream = new FileOutputStream(file);
            // The stream closes in finally even when writeTo throws, and that IOException then
            // reaches the catch below.
            try {
                document.writeTo(outputStream);
            } finally {
                outputStream.close();
            }
            // Dismissed before the result dialog so the two do not overlap.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Report");
            builder.setMessage("Report Generated Successfully at " + file.getAbsolutePath());
            builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create();
            builder.show();
        } catch (IOException e) {
            Log.e("main", "error " + e.toString());
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Toast.makeText(getActivity(), "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
        }
        // Runs after both the success and IOException paths, releasing the document only once
        // writing is over.
        document.close();
    }
}
