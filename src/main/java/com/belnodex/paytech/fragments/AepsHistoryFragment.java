/*
 * Shows a user's transaction history for a chosen date range in a list, and lets the user narrow
 * it by search text or save it as an Excel sheet or a PDF. bindViews wires the views, puts today's
 * date in both date fields and fetches the history at once. Later fetches happen only after an end
 * date is picked. getTicketHistory refills the shared aepsHistoryList from the server's JSON, and
 * every later step reads that list: the adapter, the text filter, the Excel export and createPdf.
 * Picking a start date clears the end date and hides the list until an end date is chosen.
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
import com.belnodex.paytech.adapter.AepsHistoryReportAdapter;
import com.belnodex.paytech.helper.CustomProgressDialog;
import com.belnodex.paytech.helper.ExportExcel;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.pojo.AepsHistory;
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

public class AepsHistoryFragment extends Fragment implements View.OnClickListener {

    Context mContext;
    private EditText mFromDate, mToDate;
    private RecyclerView mMy_recycler_view;
    private ProgressBar mRegistrationProgressBar;
    private TextView mEmpty_view;
    private TextView mText_search;
    private Button Btn_pdf_download;
    private ImageView SearchImageview;
    private Button btn_export;
    /**
     * Captured when the fragment is created. Both pickers open on this date and use it as their
     * latest selectable day, so the user cannot pick a day after that moment.
     */
    Calendar myCalendar = Calendar.getInstance();
    /**
     * These hold the picked start and end days. The request itself reads the formatted text of the
     * two date fields, not these calendars.
     */
    Calendar myFromCalender = Calendar.getInstance();
    Calendar myToCalender = Calendar.getInstance();
    AepsHistoryReportAdapter raisedTicketAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Holds the rows from the latest response. It is cleared and refilled on each successful
     * parse, and it is the source for filtering, the Excel export and the PDF. The same list
     * object is handed to the adapter.
     */
    List<AepsHistory> aepsHistoryList = new ArrayList<>();
    /**
     * Reused as a scratch variable while parsing. Each JSON element gets a freshly constructed
     * instance before it is added, so the list never holds the same object twice.
     */
    private AepsHistory aepsHistory;
    PrefUtils prefs;
    ServiceCallApi service;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflation and binding happen here. bindViews also starts the first network request, so a
        // request is made each time the view is created.
        View rootView = inflater.inflate(R.layout.transaction_history, container, false);
        bindViews(rootView);
        return rootView;
    }

    private void bindViews(View rootView) {
        // Kept as a field because the network callback, the adapter and the progress dialogs use
        // it after this method returns.
        this.mContext = getActivity();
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

        // Both labels are set before the request because getTicketHistory reads the field text.
        // The first load therefore covers the current day only, with today as both the from and
        // the to date.
        Calendar myInitialCalender = Calendar.getInstance();
        updateLabel(mFromDate, myInitialCalender);
        updateLabel(mToDate, myInitialCalender);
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
                filter(s.toString());
            }
        });

        Btn_pdf_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no loaded rows, the PDF button does nothing.
                if (!aepsHistoryList.isEmpty()) {
                    createPdf(aepsHistoryList);
                }
            }
        });

        btn_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declared outside the try so that the finally block can still reach and dismiss
                // it when an exception is thrown.
                ProgressDialog progressDialog = null;
                try {
                    progressDialog = CustomProgressDialog.ctor(getActivity());
                    progressDialog.show();

                    // The labels are in MM/dd/yyyy form. Slashes cannot appear in a file name, so
                    // they are swapped for dashes. For example, two labels become
                    // "MM-dd-yyyy-to-MM-dd-yyyy", and that name is passed to ExportExcel together
                    // with the "aeps" tag.
                    String fDate = mFromDate.getText().toString().trim().replace("/", "-");
                    String tDate = mToDate.getText().toString().trim().replace("/", "-");
                    ExportExcel excelSheet = new ExportExcel(getActivity());
                    File file = excelSheet.createExportFile(fDate + "-to-" + tDate, "aeps");

                    WorkbookSettings wbSettings = new WorkbookSettings();
                    wbSettings.setLocale(new Locale("en", "EN"));

                    // The workbook is written to the File returned by createExportFile, using
                    // English locale settings.
                    WritableWorkbook workbook = Workbook.createWorkbook(file, wbSettings);
                    try {
                    WritableSheet sheet = workbook.createSheet("demo", 0);

                    // Row 0 holds the 12 column headers, in the same order as the data columns
                    // written below.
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


                    // Data rows are offset by one because row 0 is the header. List index 0 goes
                    // to row 1, and index 4 goes to row 5. With an empty list the sheet has only
                    // the header row.
                    if (!aepsHistoryList.isEmpty()) {
                        for (int i = 0; i < aepsHistoryList.size(); i++) {
                            AepsHistory complaintHistory = aepsHistoryList.get(i);
                            sheet.addCell(new Label(0, i + 1, complaintHistory.getId()));
                            sheet.addCell(new Label(1, i + 1, complaintHistory.getNumber()));
                            sheet.addCell(new Label(2, i + 1, complaintHistory.getRPCode()));
                            sheet.addCell(new Label(3, i + 1, complaintHistory.getUsername()));
                            sheet.addCell(new Label(4, i + 1, complaintHistory.getOperator()));
                            // Only the Amount column gets the "Rs " prefix. Every other column is
                            // written as a plain text Label.
                            sheet.addCell(new Label(5, i + 1, "Rs " + complaintHistory.getAmount()));
                            sheet.addCell(new Label(6, i + 1, complaintHistory.getStatus()));
                            sheet.addCell(new Label(7, i + 1, complaintHistory.getRechargeMode()));
                            sheet.addCell(new Label(8, i + 1, complaintHistory.getRechargeDate()));
                            sheet.addCell(new Label(9, i + 1, complaintHistory.getBalance()));
                            sheet.addCell(new Label(10, i + 1, complaintHistory.getCost()));
                            sheet.addCell(new Label(11, i + 1, complaintHistory.getOptid()));
                        }
                    }

                    // write must come before close, or the rows never reach the file. The finally
                    // block closes the workbook even if adding a cell throws.
                    workbook.write();
                    } finally {
                        workbook.close();
                    }

                    // Dismissed before the alert so the success message is not hidden behind the
                    // spinner. The finally block repeats the dismissal, and the isShowing check
                    // makes the second call do nothing.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                    alertDialog.setTitle("Report");
                    alertDialog.setMessage("Report Generated Successfully at " + file.getAbsolutePath());
                    alertDialog.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    alertDialog.create();
                    alertDialog.show();

                } catch (IOException e) {
                    // Each error path prints the stack trace and shows the message as a long
                    // toast. String.valueOf turns a null message into the text "null" instead of
                    // failing.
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
     * Builds a new list of rows whose status, number, OPTID or username contains the text,
     * ignoring case, and gives it to the adapter. aepsHistoryList itself stays whole, so each new
     * search starts from every loaded row.
     */
    private void filter(String text) {
        List<AepsHistory> listComplaint = new ArrayList<>();
        // Does nothing before the first non-empty load, because no adapter exists until then.
        if (!aepsHistoryList.isEmpty() && raisedTicketAdapter != null) {
            for (AepsHistory aepsHistory : aepsHistoryList) {
                //if the existing elements contains the search input
                if (aepsHistory.getStatus().toLowerCase().contains(text.toLowerCase())
                        || aepsHistory.getNumber().toLowerCase().contains(text.toLowerCase())
                        || aepsHistory.getOptid().toLowerCase().contains(text.toLowerCase())
                        || aepsHistory.getUsername().toLowerCase().contains(text.toLowerCase())) {
                    //adding the element to filtered list
                    listComplaint.add(aepsHistory);
                }
            }
            //calling a method of the adapter class and passing the filtered list
            raisedTicketAdapter.filter(listComplaint);
        }
    }

    /**
     * Fetches history for the two date strings as given, in MM/dd/yyyy form, and rebuilds the list
     * when the reply arrives. A modal progress dialog covers the wait and is dismissed on every
     * callback path.
     */
    private void getTicketHistory(String fromDate, String toDate) {
        mRegistrationProgressBar.setVisibility(View.GONE);
        // Hides the soft keyboard so that the spinner and the results are not covered.
        ApplicationConstant.hideKeypad(getActivity());
        ProgressDialog progressDialog = CustomProgressDialog.ctor(mContext);
        progressDialog.show();

        // A fresh service is created on each call and stored in the field, replacing the previous
        // one.
        service = ApiServiceGenerator.createService(ServiceCallApi.class);
        // The login credentials are read from preferences under "userName" and "password". If
        // nothing is stored, both default to an empty string.
        Call<ResponseBody> result = service.getAepsHistory(
                PrefUtils.getFromPrefs(mContext, "userName", ""),
                PrefUtils.getFromPrefs(mContext, "password", ""),
                fromDate, toDate);
        // The request runs asynchronously. Retrofit on Android delivers these callbacks on the
        // main thread, which is why they can touch the views directly.
        result.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A missing response or body only dismisses the dialog. The list and the screen
                // keep their previous content.
                if (response != null && response.body() != null) {
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // string() reads the body, and it can be read only once, so the text is
                        // kept in MyResult.
                        String MyResult = response.body().string();
                        if (MyResult != null) {
                            // The list is cleared first so that a new range replaces the old rows
                            // instead of adding to them.
                            aepsHistoryList.clear();
                            // The reply must be a top-level JSON array. getString throws
                            // JSONException if any listed key is missing. In that case the catch
                            // below leaves the list holding only the rows parsed so far, and the
                            // adapter is not updated.
                            JSONArray jsonArray = new JSONArray(MyResult);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                aepsHistory = new AepsHistory();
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
                                // The server key is "OPTID" in upper case, while the setter and
                                // getter use Optid.
                                aepsHistory.setOptid(jsonObject.getString("OPTID"));
                                aepsHistoryList.add(aepsHistory);
                            }
                            // A new adapter is attached only for a non-empty result. With zero
                            // rows the previous adapter is notified and the visibility kept.
                            if (aepsHistoryList.size() > 0) {
                                mMy_recycler_view.setVisibility(View.VISIBLE);
                                // The adapter receives the same list object that filter and the
                                // exports read.
                                raisedTicketAdapter = new AepsHistoryReportAdapter(mContext, aepsHistoryList, getActivity());
                                mMy_recycler_view.setAdapter(raisedTicketAdapter);
                            } else if (raisedTicketAdapter != null) {
                                raisedTicketAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }

            // On a network failure only the dialog is closed. No message is shown, and the
            // previous data stays.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both date fields route here. Each opens a picker whose result goes to its own listener.
        switch (v.getId()) {
            case R.id.fromDate:
                // The start picker opens on the day stored in myCalendar, not on the date
                // currently shown in the field.
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        myDatePickerDialogStartDate,
                        myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                // The library dialog is shown through the activity's platform fragment manager.
                // The accent color is applied after show.
                dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");
                dpd.setAccentColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // The latest selectable day is myCalendar, so dates after the fragment was
                    // created are disabled.
                    dpd.setMaxDate(myCalendar);
                }
                break;
            case R.id.toDate:
                // The end picker also opens on the myCalendar day. Nothing here stops an end date
                // earlier than the start date.
                DatePickerDialog datePickerEndDialog = DatePickerDialog.newInstance(
                        myDatePickerDialogEndDate,
                        myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                // Uses the same dialog tag as the start picker. Only one of the two is open at a
                // time.
                datePickerEndDialog.show(getActivity().getFragmentManager(), "Datepickerdialog");
                datePickerEndDialog.setAccentColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // The end date has the same upper limit as the start date.
                    datePickerEndDialog.setMaxDate(myCalendar);
                }
                break;
        }
    }

    /**
     * Picking a start date does not fetch. It clears the end date and hides the list, so the user
     * must then pick an end date to load data for the new range.
     */
    DatePickerDialog.OnDateSetListener myDatePickerDialogStartDate = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePickerDialog view, int year,
                              int monthOfYear, int dayOfMonth) {
            myFromCalender.set(Calendar.YEAR, year);
            myFromCalender.set(Calendar.MONTH, monthOfYear);
            myFromCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // Blanking the end field also marks the range as incomplete. If an export runs now,
            // its file name is built with an empty to-part.
            mToDate.setText("");
            mMy_recycler_view.setVisibility(View.GONE);
            updateLabel(mFromDate, myFromCalender);
        }
    };

    /**
     * Choosing an end date is the only user action that triggers a new fetch, using both field
     * texts as the range.
     */
    DatePickerDialog.OnDateSetListener myDatePickerDialogEndDate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog view, int year,
                              int monthOfYear, int dayOfMonth) {
            myToCalender.set(Calendar.YEAR, year);
            myToCalender.set(Calendar.MONTH, monthOfYear);
            myToCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel(mToDate, myToCalender);
            getTicketHistory(mFromDate.getText().toString().trim(), mToDate.getText().toString().trim());
        }
    };

    /**
     * Formats with Locale.US so that month and day digits stay ASCII whatever the device language.
     * For example, the seventh of March is shown as 03/07 followed by the year.
     */
    private void updateLabel(EditText ed_date, Calendar myNewCalendar) {
        String myFormat = "MM/dd/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        ed_date.setText(sdf.format(myNewCalendar.getTime()));
    }

    /**
     * Draws each row as 13 text lines on 300 by 750 pages, starts a new page at every fourth
     * index, then writes the document to a file named after the date range and reports the path.
     * Callers pass only non-empty lists.
     */
    private void createPdf(List<AepsHistory> ticketHistories) {
        PdfDocument document = new PdfDocument();
        int height = 750;
        int width = 300;
        int pageNumber = 1;
        // Text is drawn at x = 35. The y position starts at 35 and moves down 13 points per line,
        // so each 13-line entry takes 169 points.
        int fixStartYpoint = 35;
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(width, height, pageNumber).create();
        PdfDocument.Page page = document.startPage(pageInfo);

        // Page layout follows the index. Entries 0–3 go on page 1 and every index divisible by 4
        // opens a new page, so page 2 holds 4–7, page 3 holds 8–11, and so on. Each page is 300
        // wide and 750 high.
        for (int i = 0; i < ticketHistories.size(); i++) {
            // The branches for index 0 and 1 advance before each line. On page 1 the four entries
            // end with their dividers at y = 35 + 169, 35 + 338, 35 + 507 and 35 + 676 = 711,
            // which is still inside the 750 height.
            if (i == 0) {
                AepsHistory ticketHistory = ticketHistories.get(i);
                Canvas canvas = page.getCanvas();
                Paint title = new Paint();
                title.setColor(Color.BLACK);
                fixStartYpoint += 13;
                canvas.drawText("Id:- " + ticketHistory.getId(), 35, fixStartYpoint, title);
                fixStartYpoint += 13;
                canvas.drawText("Number:- " + ticketHistory.getNumber(), 35, fixStartYpoint, title);
                fixStartYpoint += 13;
                canvas.drawText("RPCode:- " + ticketHistory.getRPCode(), 35, fixStartYpoint, title);
                fixStartYpoint += 13;
                canvas.drawText("Amount:- Rs " + ticketHistory.getAmount(), 35, fixStartYpoint, title);
                fixStartYpoint += 13;
                canvas.drawText("Username:- " + ticketHistory.getUsername(), 35, fixStartYpoint, title);
                fixStartYpoint += 13;
                canvas.drawText("Operator:- " + ticketHistory.getOperator(), 35, fixStartYpoint, title);
                fixStartYpoint += 13;
                canvas.drawText("RechargeMode:- " + ticketHistory.getRechargeMode(), 35, fixStartYpoint, title);
                fixStartYpoint += 13;
                canvas.drawText("RechargeDate:- " + ticketHistory.getRechargeDate(), 35, fixStartYpoint, title);
                fixStartYpoint += 13;
                canvas.drawText("Balance:- " + ticketHistory.getBalance(), 35, fixStartYpoint, title);
                fixStartYpoint += 13;
                canvas.drawText("Cost:- " + ticketHistory.getCost(), 35, fixStartYpoint, title);
                fixStartYpoint += 13;
                canvas.drawText("OPTID:- " + ticketHistory.getOptid(), 35, fixStartYpoint, title);
                fixStartYpoint += 13;
                canvas.drawText("Status:- " + ticketHistory.getStatus(), 35, fixStartYpoint, title);
                fixStartYpoint += 13;
                canvas.drawText("------------------------------------------------", 35, fixStartYpoint, title);
            } else if (i == 1) {
                // Identical to index 0. It continues from the y position where entry 0 ended, with
                // its first line at 204.
                AepsHistory ticketHistory = ticketHistories.get(i);
                Canvas canvas = page.getCanvas();
                Paint title = new Paint();
                title.setColor(Color.BLACK);
                fixStartYpoint += 13;
                canvas.drawText("Id:- " + ticketHistory.getId(), 35, fixStartYpoint, title);
                fixStartYpoint += 13;
                canvas.drawText("Number:- " + ticketHistory.getNumber(), 35, fixStartYpoint, title);
                fixStartYpoint += 13;
                canvas.drawText("RPCode:- " + ticketHistory.getRPCode(), 35, fixStartYpoint, title);
                fixStartYpoint += 13;
                canvas.drawText("Amount:- Rs " + ticketHistory.getAmount(), 35, fixStartYpoint, title);
                fixStartYpoint += 13;
                canvas.drawText("Username:- " + ticketHistory.getUsername(), 35, fixStartYpoint, title);
                fixStartYpoint += 13;
                canvas.drawText("Operator:- " + ticketHistory.getOperator(), 35, fixStartYpoint, title);
                fixStartYpoint += 13;
                canvas.drawText("RechargeMode:- " + ticketHistory.getRechargeMode(), 35, fixStartYpoint, title);
                fixStartYpoint += 13;
                canvas.drawText("RechargeDate:- " + ticketHistory.getRechargeDate(), 35, fixStartYpoint, title);
                fixStartYpoint += 13;
                canvas.drawText("Balance:- " + ticketHistory.getBalance(), 35, fixStartYpoint, title);
                fixStartYpoint += 13;
                canvas.drawText("Cost:- " + ticketHistory.getCost(), 35, fixStartYpoint, title);
                fixStartYpoint += 13;
                canvas.drawText("OPTID:- " + ticketHistory.getOptid(), 35, fixStartYpoint, title);
                fixStartYpoint += 13;
                canvas.drawText("Status:- " + ticketHistory.getStatus(), 35, fixStartYpoint, title);
                fixStartYpoint += 13;
                canvas.drawText("------------------------------------------------", 35, fixStartYpoint, title);
            } else if (i % 4 == 0) {
                // every fourth entry starts a new page
                pageNumber += 1;
                // y is reset for the new page. This branch draws its first line at 35 and only
                // then advances, so the entry ends at 35 + 12 * 13 = 191. Three more entries bring
                // the last divider to 191 + 3 * 169 = 698.
                fixStartYpoint = 35;
                // The current page must be finished before the next one is started, because
                // PdfDocument allows only one open page at a time.
                document.finishPage(page);
                AepsHistory ticketHistory = ticketHistories.get(i);
                // Page numbers count up from 1, matching the pageNumber stored in each PageInfo.
                PdfDocument.PageInfo pageInfo1 = new PdfDocument.PageInfo.Builder(width, height, pageNumber).create();
                page = document.startPage(pageInfo1);
                Canvas canvas = page.getCanvas();
                Paint title = new Paint();
                title.setColor(Color.BLACK);
                canvas.drawText("Id:- " + ticketHistory.getId(), 35, fixStartYpoint, title);
                fixStartYpoint += 13;
                canvas.drawText("Number:- " + ticketHistory.getNumber(), 35, fixStartYpoint, title);
                fixStartYpoint += 13;
                canvas.drawText("RPCode:- " + ticketHistory.getRPCode(), 35, fixStartYpoint, title);
                fixStartYpoint += 13;
                canvas.drawText("Amount:- Rs " + ticketHistory.getAmount(), 35, fixStartYpoint, title);
                fixStartYpoint += 13;
                canvas.drawText("Username:- " + ticketHistory.getUsername(), 35, fixStartYpoint, title);
                fixStartYpoint += 13;
                canvas.drawText("Operator:- " + ticketHistory.getOperator(), 35, fixStartYpoint, title);
                fixStartYpoint += 13;
                canvas.drawText("RechargeMode:- " + ticketHistory.getRechargeMode(), 35, fixStartYpoint, title);
                fixStartYpoint += 13;
                canvas.drawText("RechargeDate:- " + ticketHistory.getRechargeDate(), 35, fixStartYpoint, title);
                fixStartYpoint += 13;
                canvas.drawText("Balance:- " + ticketHistory.getBalance(), 35, fixStartYpoint, title);
                fixStartYpoint += 13;
                canvas.drawText("Cost:- " + ticketHistory.getCost(), 35, fixStartYpoint, title);
                fixStartYpoint += 13;
                canvas.drawText("OPTID:- " + ticketHistory.getOptid(), 35, fixStartYpoint, title);
                fixStartYpoint += 13;
                canvas.drawText("Status:- " + ticketHistory.getStatus(), 35, fixStartYpoint, title);
                fixStartYpoint += 13;
                canvas.drawText("------------------------------------------------", 35, fixStartYpoint, title);
            } else {
                // Handles indices 2 and 3 on page 1 and every index not divisible by 4 after that.
                // Each continues on the open page below the previous entry.
                AepsHistory ticketHistory = ticketHistories.get(i);
                Canvas canvas = page.getCanvas();
                Paint title = new Paint();
                title.setColor(Color.BLACK);
                fixStartYpoint += 13;
                canvas.drawText("Id:- " + ticketHistory.getId(), 35, fixStartYpoint, title);
                fixStartYpoint += 13;
                canvas.drawText("Number:- " + ticketHistory.getNumber(), 35, fixStartYpoint, title);
                fixStartYpoint += 13;
                canvas.drawText("RPCode:- " + ticketHistory.getRPCode(), 35, fixStartYpoint, title);
                fixStartYpoint += 13;
                canvas.drawText("Amount:- Rs " + ticketHistory.getAmount(), 35, fixStartYpoint, title);
                fixStartYpoint += 13;
                canvas.drawText("Username:- " + ticketHistory.getUsername(), 35, fixStartYpoint, title);
                fixStartYpoint += 13;
                canvas.drawText("Operator:- " + ticketHistory.getOperator(), 35, fixStartYpoint, title);
                fixStartYpoint += 13;
                canvas.drawText("RechargeMode:- " + ticketHistory.getRechargeMode(), 35, fixStartYpoint, title);
                fixStartYpoint += 13;
                canvas.drawText("RechargeDate:- " + ticketHistory.getRechargeDate(), 35, fixStartYpoint, title);
                fixStartYpoint += 13;
                canvas.drawText("Balance:- " + ticketHistory.getBalance(), 35, fixStartYpoint, title);
                fixStartYpoint += 13;
                canvas.drawText("Cost:- " + ticketHistory.getCost(), 35, fixStartYpoint, title);
                fixStartYpoint += 13;
                canvas.drawText("OPTID:- " + ticketHistory.getOptid(), 35, fixStartYpoint, title);
                fixStartYpoint += 13;
                canvas.drawText("Status:- " + ticketHistory.getStatus(), 35, fixStartYpoint, title);
                fixStartYpoint += 13;
                canvas.drawText("------------------------------------------------", 35, fixStartYpoint, title);
            }
        }
        // Finishes the last open page, which is page 1 when there are four rows or fewer. This
        // must happen before writeTo.
        document.finishPage(page);
        ProgressDialog progressDialog = null;
        // The spinner appears only after all drawing is done, so it covers just the file write.
        progressDialog = CustomProgressDialog.ctor(getActivity());
        progressDialog.show();

        String fDate = mFromDate.getText().toString().trim().replace("/", "-");
        String tDate = mToDate.getText().toString().trim().replace("/", "-");
        ExportExcel excelSheet = new ExportExcel(getActivity());
        try {
            // Uses the same dash-joined range name as the Excel export. The File comes from
            // ExportExcel.createPdfFile with the "aeps" tag.
            File myFile = excelSheet.createPdfFile(fDate + "-to-" + tDate, "aeps");
            // try-with-resources closes the stream after writeTo, even if the write throws.
            try (FileOutputStream outputStream = new FileOutputStream(myFile)) {
                document.writeTo(outputStream);
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Shows the absolute path of the written file in a dialog with a single Ok button.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            alertDialog.setTitle("Report");
            alertDialog.setMessage("Report Generated Successfully at " + myFile.getAbsolutePath());
            alertDialog.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            alertDialog.create();
            alertDialog.show();
        } catch (IOException e) {
            // A failure to create or write the file is logged under the "main" tag, clears the
            // spinner and shows the exception text in a long toast.
            Log.e("main", "error " + e.toString());
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Toast.makeText(getActivity(), "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
        }
        // The document is closed on both the success path and the IOException path, which releases
        // its pages.
        document.close();
    }
}
