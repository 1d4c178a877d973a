/*
 * Shows the ledger for a date range, using the user name and password held in preferences, and
 * exports it. When the view is created, both date fields are set to today and a fetch runs.
 * Picking a From date clears the To field and hides the list; picking a To date runs a new fetch.
 * Each fetch parses a JSON array into the shared walletHistoryData list, which a recycler adapter
 * displays, and a text watcher narrows the adapter to entries whose transaction type contains the
 * typed text. Two buttons write the full list, not the narrowed one, to an XLS sheet or a paged
 * PDF, and both file names are built from the chosen range.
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
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.belnodex.paytech.R;
import com.belnodex.paytech.adapter.LedgerHistoryRecyclerAdapter;
import com.belnodex.paytech.helper.CustomProgressDialog;
import com.belnodex.paytech.helper.ExportExcel;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.pojo.billing_history.BillingData;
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
 * The fragment is its own click listener for the two date fields, and onClick picks the action by
 * view id.
 */
public class PassbookReportFragment extends Fragment implements View.OnClickListener{
    Context mContext;
    private RecyclerView mMy_recycler_view;
    private LinearLayoutManager mLayoutManager;
    private ProgressBar mRegistrationProgressBar;
    private EditText mFromDate, mToDate;
    private TextView mText_search;
    private ImageView SearchImageview;
    private Button btn_export, Btn_pdf_download;

    /**
     * This is set once, when the fragment is created. Both pickers open on it and use it as the
     * latest selectable day, so it stays on that day even if the fragment outlives midnight.
     */
    Calendar myCalendar = Calendar.getInstance();
    /**
     * These hold the day picked in each dialog. Only year, month and day are set, so their time of
     * day stays from creation, which updateLabel ignores because it prints only the date.
     */
    Calendar myFromCalender = Calendar.getInstance();
    Calendar myToCalender = Calendar.getInstance();

    ServiceCallApi service;
    /**
     * This list is the one source of rows. getLedgerHistory fills it, and filter, the XLS export
     * and createPdf read it. It is cleared and refilled on each load that returns a body.
     */
    List<BillingData> walletHistoryData = new ArrayList<>();
    LedgerHistoryRecyclerAdapter passbookHistoryRecyclerAdapter;

    PrefUtils prefs;

    /**
     * A new start date voids the current range, so the end field is emptied and the list hidden
     * until an end date is picked. No fetch runs here.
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
     * This completes the range. The end label is written first so that the fetch reads the new
     * text from both fields.
     */
    DatePickerDialog.OnDateSetListener myDatePickerDialogEndDate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
            myToCalender.set(Calendar.YEAR, year);
            myToCalender.set(Calendar.MONTH, monthOfYear);
            myToCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel(mToDate, myToCalender);
            // The API receives the fields' MM/dd/yyyy text, not the calendars.
            getLedgerHistory(mFromDate.getText().toString().trim(), mToDate.getText().toString().trim());
        }
    };

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // bindViews does all the wiring and the first fetch, and it needs the inflated root to
        // find its views.
        View rootView = inflater.inflate(R.layout.transaction_history, container, false);
        bindViews(rootView);
        return rootView;
    }

    /**
     * Finds the views, sets both date fields to today and fetches at once, so the screen opens
     * with today's entries. It also attaches the export, PDF and search handlers.
     */
    private void bindViews(View rootView){
        mContext = getActivity();
        mMy_recycler_view = (RecyclerView)rootView.findViewById(R.id.my_recycler_view);
        mRegistrationProgressBar = (ProgressBar)rootView.findViewById(R.id.registrationProgressBar);
        mFromDate = (EditText) rootView.findViewById(R.id.fromDate);
        mToDate = (EditText) rootView.findViewById(R.id.toDate);
        mText_search = (TextView) rootView.findViewById(R.id.text_search);
        btn_export = (Button) rootView.findViewById(R.id.btn_export);
        Btn_pdf_download = (Button) rootView.findViewById(R.id.Btn_pdf_download);
        SearchImageview = (ImageView) rootView.findViewById(R.id.SearchImageview);

        mLayoutManager = new LinearLayoutManager(getActivity());

        // The bar stays hidden because the ProgressDialog in getLedgerHistory is the loading
        // indicator.
        mRegistrationProgressBar.setVisibility(View.GONE);

        mMy_recycler_view.setLayoutManager(mLayoutManager);

        mFromDate.setOnClickListener(this);
        mToDate.setOnClickListener(this);
        mFromDate.setVisibility(View.VISIBLE);
        mToDate.setVisibility(View.VISIBLE);

        // Formatting the same Calendar into both labels gives a one-day range, from today to
        // today.
        Calendar myInitialCalender = Calendar.getInstance();
        updateLabel(mFromDate, myInitialCalender);
        updateLabel(mToDate, myInitialCalender);

        getLedgerHistory(mFromDate.getText().toString().trim(), mToDate.getText().toString().trim());

        Btn_pdf_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // createPdf draws the first entry on a page it has already opened, so an empty
                // list is skipped here.
                if(!walletHistoryData.isEmpty()){
                    createPdf(walletHistoryData); }
            }
        });

        btn_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    //Get the workbook instance for XLS file //
                    final ProgressDialog progressDialog = CustomProgressDialog.ctor(getActivity());
                    progressDialog.show();

                    // A slash would act as a path separator, so MM/dd/yyyy becomes MM-dd-yyyy. The
                    // name passed to ExportExcel then reads "MM-dd-yyyy-to-MM-dd-yyyy", with the
                    // "passbook" tag.
                    String fromDate = mFromDate.getText().toString().trim().replace("/", "-");
                    String toDate = mToDate.getText().toString().trim().replace("/", "-");

                    ExportExcel exportExcel = new ExportExcel(getActivity());
                    File file = exportExcel.createExportFile(fromDate + "-to-" + toDate, "passbook");
                    file.createNewFile();
                    FileProvider.getUriForFile(
                            getActivity(),
                            "com.dgs.digitalgraminseva.android.fileprovider",
                            file);
                    // The workbook locale is set here instead of being taken from the device.
                    WorkbookSettings wbSettings = new WorkbookSettings();
                    wbSettings.setLocale(new Locale("en", "EN"));
                    WritableWorkbook workbook = Workbook.createWorkbook(file, wbSettings);
                    try {
                    // Row 0 holds the eight headers, and entry i goes to row i + 1, so entry 0
                    // lands in row 1 and entry 9 in row 10.
                    WritableSheet sheet = workbook.createSheet("demo", 0);
                    sheet.addCell(new Label(0, 0, "OrderId"));
                    sheet.addCell(new Label(1, 0, "UserId"));
                    sheet.addCell(new Label(2, 0, "TxnType"));
                    sheet.addCell(new Label(3, 0, "Amount"));
                    sheet.addCell(new Label(4, 0, "CrDrType"));
                    sheet.addCell(new Label(5, 0, "NewBalance"));
                    sheet.addCell(new Label(6, 0, "OldBalance"));
                    sheet.addCell(new Label(7, 0, "Remark"));

                    if(!walletHistoryData.isEmpty()){
                        for(int i=0; i<walletHistoryData.size(); i++){
                            BillingData rechargeHistory = walletHistoryData.get(i);
                            sheet.addCell(new Label(0, i + 1, rechargeHistory.getId()));
                            sheet.addCell(new Label(1, i + 1, rechargeHistory.getUserId()));
                            sheet.addCell(new Label(2, i + 1, rechargeHistory.getTransType()));
                            // Every cell is a text Label. The amount also gets a "Rs " prefix, so
                            // the sheet holds text rather than numbers.
                            sheet.addCell(new Label(3, i + 1, "Rs " + rechargeHistory.getAmount()));
                            sheet.addCell(new Label(4, i + 1, rechargeHistory.getCrDrType()));
                            sheet.addCell(new Label(5, i + 1, rechargeHistory.getNewBalance()));
                            sheet.addCell(new Label(6, i + 1, rechargeHistory.getOldBalance()));
                            sheet.addCell(new Label(7, i + 1, rechargeHistory.getRemarks()));
                        }
                    }

                    // write() must run before close(). The finally block closes the workbook and
                    // hides the dialog even when adding a cell throws.
                    workbook.write();
                    } finally {
                        if(progressDialog != null && progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        workbook.close();
                    }

                    // By now the finally block has usually dismissed the dialog, and the isShowing
                    // check keeps this second dismiss harmless.
                    if(progressDialog != null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }

                    // The success dialog shows the absolute path so the user can find the file.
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
                    // An I/O or jxl failure appears as a long toast of the exception message.
                    // String.valueOf turns a null message into the text "null".
                    Toast.makeText(getActivity(), String.valueOf(e.getMessage()), Toast.LENGTH_LONG).show();
                } catch (RowsExceededException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), String.valueOf(e.getMessage()), Toast.LENGTH_LONG).show();
                } catch (WriteException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), String.valueOf(e.getMessage()), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Only afterTextChanged does anything; the other two callbacks are empty.
        mText_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs on every edit, deletions included. Clearing the box passes "", which
                // every type contains, so the full list comes back.
                filter(s.toString());
            }
        });
    }

    /**
     * Builds a new list of rows whose transaction type contains s, ignoring case, and gives it to
     * the adapter. walletHistoryData is never narrowed, so exports still see every row. If no
     * adapter exists yet, or a type is null, the exception is caught and printed and the display
     * is left as it was.
     */
    private void filter(String s){
        try {
            List<BillingData> listBillData = new ArrayList<>();
            for (BillingData passbookHistroy : walletHistoryData) {
                if (passbookHistroy.getTransType().toLowerCase().contains(s.toLowerCase()))
                    listBillData.add(passbookHistroy);
            }
            passbookHistoryRecyclerAdapter.filter(listBillData);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows a progress dialog, sends the stored credentials and both date strings, and, when a
     * body arrives, turns each array element into a BillingData. A new service instance is created
     * on each call.
     */
    private void getLedgerHistory(String fromDate, String toDate) {
        mRegistrationProgressBar.setVisibility(View.GONE);
        ApplicationConstant.hideKeypad(getActivity());

        final ProgressDialog progressDialog = CustomProgressDialog.ctor(mContext);
        progressDialog.show();

        service = ApiServiceGenerator.createService(ServiceCallApi.class);
        // The credentials come from the preference keys "userName" and "password", and each
        // defaults to "" when unset.
        Call<ResponseBody> result = service.getBalancePassbookHistory(PrefUtils.getFromPrefs(mContext, "userName", ""), PrefUtils.getFromPrefs(mContext, "password", ""), fromDate, toDate);
        result.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response != null) {
                    try {
                        String MyResult = null;

                        // The dialog is dismissed before parsing, so a read or JSON error still
                        // clears it. A response with no body also passes here and leaves the list
                        // untouched.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        MyResult = response.body() != null ? response.body().string() : null;

                        if (MyResult != null) {
                            // The list is cleared only once a body exists, so a request that fails
                            // or has no body keeps the previous rows.
                            walletHistoryData.clear();
                            // The body must be a top-level JSON array, and each object needs all
                            // ten keys. getString throws JSONException on a missing key, which
                            // stops the loop, keeps the rows parsed so far and skips the view
                            // update.
                            JSONArray jsonArray = new JSONArray(MyResult);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                BillingData rechargeHistory = new BillingData();
                                rechargeHistory.setId(jsonObject.getString("balance_id"));
                                rechargeHistory.setUserId(jsonObject.getString("user_id"));
                                rechargeHistory.setOldBalance(jsonObject.getString("old_bal"));
                                rechargeHistory.setNewBalance(jsonObject.getString("new_bal"));
                                rechargeHistory.setTransType(jsonObject.getString("transaction_type"));
                                rechargeHistory.setRemarks(jsonObject.getString("remarks"));
                                rechargeHistory.setDate(jsonObject.getString("transaction_date"));
                                rechargeHistory.setCrDrType(jsonObject.getString("cr_dr_type"));
                                rechargeHistory.setRefNo(jsonObject.getString("pay_ref_id"));
                                rechargeHistory.setAmount(jsonObject.getString("amount"));
                                walletHistoryData.add(rechargeHistory);
                            }

                            // Each non-empty result gets a new adapter over the shared list, so an
                            // earlier search filter no longer applies even though its text stays
                            // in the box.
                            if (walletHistoryData.size() > 0) {
                                mMy_recycler_view.setVisibility(View.VISIBLE);
                                passbookHistoryRecyclerAdapter = new LedgerHistoryRecyclerAdapter(mContext, walletHistoryData);
                                mMy_recycler_view.setAdapter(passbookHistoryRecyclerAdapter);
                            } else {
                                // An empty array hides the list. The old adapter, if there is one,
                                // is notified because it was given this same list object, which is
                                // now empty.
                                if (passbookHistoryRecyclerAdapter != null) {
                                    passbookHistoryRecyclerAdapter.notifyDataSetChanged();
                                }
                                mMy_recycler_view.setVisibility(View.GONE);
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

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only hides the dialog. The list and view keep their last
                // state, and the user gets no message.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both date fields come here, and the two cases differ only in the listener handed to the
        // picker.
        switch (v.getId()){
            case R.id.fromDate:
                // The picker opens on the fragment's creation day, not on the date in the field.
                // setMaxDate caps the choice at that same day, so a range cannot extend into the
                // future.
                final DatePickerDialog dpd = DatePickerDialog.newInstance(myDatePickerDialogStartDate, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));

                dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");
                dpd.setAccentColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    dpd.setMaxDate(myCalendar);
                }
                break;

            case R.id.toDate:
                //Create an instance of the Date Picker Dialog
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
     * Formats in Locale.US so the digits and their order do not depend on the device locale. This
     * text is the API date parameter and, with slashes replaced, part of the export file names.
     */
    private void updateLabel(EditText ed_date, Calendar myNewCalendar) {
        String myFormat = "MM/dd/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        ed_date.setText(sdf.format(myNewCalendar.getTime()));
    }

    /**
     * Number of lines the remark part of an entry takes in the PDF.
     */
    private int remarkLines(BillingData rechargeHistory) {
        // With pipes, the remark is drawn as a bare "Remark:-" line plus one line per part, so
        // "a|b|c" counts 3 + 1 = 4. split drops trailing empty parts, and so does the drawing
        // loop, which uses the same split, so "a|" counts 2.
        String remarks = rechargeHistory.getRemarks().trim();
        return remarks.contains("|") ? remarks.split("\\|").length + 1 : 1;
    }

    private void createPdf(List<BillingData> rechargeHistoryList) {
        // Pages are 300 by 750 points, text sits at x = 35 and lines are 13 apart. y holds the
        // baseline of the last line drawn and carries across entries until a new page resets it.
        int len = rechargeHistoryList.size();

        // create a new document
        PdfDocument document = null;
        // PdfDocument exists only from API 19, hence the KITKAT checks around creating the
        // document, its page info and the first page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            document = new PdfDocument();
        }

        int pageno = 1;

        // create a page description
        PdfDocument.PageInfo pageInfo = null;
        PdfDocument.Page page = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            pageInfo = new PdfDocument.PageInfo.Builder(300, 750,  pageno).create();
        }

        //Start Page
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            page = document.startPage(pageInfo);
        }

        Canvas canvas;

        BillingData rechargeHistory;
        Paint paint;

        // Entry 0 adds 13 before its first line, so it begins at 48.
        int y = 35;

        // at most four entries per page, fewer when long remarks would run off it
        for (int i = 0; i < len; i++) {

            // The first entry is drawn on the page opened above, without starting a new one.
            if (i == 0) {

                rechargeHistory = rechargeHistoryList.get(i);

                canvas = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    canvas = page.getCanvas();
                }
                paint = new Paint();
                paint.setColor(Color.BLACK);

                // Line 1
                y += 13;
                canvas.drawText("OrderId:- " + rechargeHistory.getId(), 35, y, paint);

                // Line 2
                y += 13;
                canvas.drawText("UserId:- " + rechargeHistory.getUserId(), 35, y, paint);

                // Line 3
                y += 13;
                canvas.drawText("TxnType:- " + rechargeHistory.getTransType(), 35, y, paint);

                // Line 4
                y += 13;
                canvas.drawText("Amount:- Rs " + rechargeHistory.getAmount(), 35, y, paint);

                // Line 5
                y += 13;
                canvas.drawText("CrDrType:- " + rechargeHistory.getCrDrType(), 35, y, paint);

                // Line 6
                y += 13;
                canvas.drawText("NewBalance:- " + rechargeHistory.getNewBalance(), 35, y, paint);

                // Line 7
                y += 13;
                canvas.drawText("OldBalance:- " + rechargeHistory.getOldBalance(), 35, y, paint);

                // Line 8
                y += 13;
                // A remark with "|" is split into parts. Each part is drawn on its own line under
                // a bare "Remark:-" header, and Html.fromHtml turns any markup in a part into
                // plain text.
                if (rechargeHistory.getRemarks().trim().contains("|")) {

                    canvas.drawText("Remark:- ", 35, y, paint);
                    y += 13;
                    String[] data = rechargeHistory.getRemarks().trim().split("\\|");
                    for (String d: data){
                        canvas.drawText(String.valueOf(Html.fromHtml(d)), 35, y, paint);
                        y += 13;
                    }
                }
                else {
                    // With a one-line remark, the separator lands 117 below where the entry began:
                    // 7 field lines, the remark and one more step of 13. Entry 0 therefore puts
                    // its separator at 35 + 117 = 152.
                    canvas.drawText("Remark:- " + rechargeHistory.getRemarks(), 35, y, paint);
                    y += 13;
                }

                // Line 9
                canvas.drawText("------------------------------------------------", 35, y, paint);

            }
            else if (i % 4 == 0 || y + 13 * (8 + remarkLines(rechargeHistoryList.get(i))) > 750){

                // A new page starts when i is a multiple of 4, or when the entry would end past
                // 750, since it needs 13 × (8 + remarkLines) below y. With one-line remarks, the
                // first page's separators fall at 152, 269, 386 and 503, so entry 4 breaks only on
                // the index rule. After entry 0, a remark of 40 parts needs 13 × 49 = 637, and 152
                // + 637 = 789 > 750, so that entry moves to a new page.
                pageno += 1;
                y = 35;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // The open page must be finished before the next one starts, because
                    // PdfDocument allows only one open page at a time.
                    document.finishPage(page);
                }

                rechargeHistory = rechargeHistoryList.get(i);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    pageInfo = new PdfDocument.PageInfo.Builder(300, 750,  pageno).create();
                }
                //Start Page
                page = document.startPage(pageInfo);
                canvas = page.getCanvas();

                paint = new Paint();
                paint.setColor(Color.BLACK);

                // Line 1
                canvas.drawText("OrderId:- " + rechargeHistory.getId(), 35, y, paint);

                // Line 2
                y += 13;
                canvas.drawText("UserId:- " + rechargeHistory.getUserId(), 35, y, paint);

                // Line 3
                y += 13;
                canvas.drawText("TxnType:- " + rechargeHistory.getTransType(), 35, y, paint);

                // Line 4
                y += 13;
                canvas.drawText("Amount:- Rs " + rechargeHistory.getAmount(), 35, y, paint);

                // Line 5
                y += 13;
                canvas.drawText("CrDrType:- " + rechargeHistory.getCrDrType(), 35, y, paint);

                // Line 6
                y += 13;
                canvas.drawText("NewBalance:- " + rechargeHistory.getNewBalance(), 35, y, paint);

                // Line 7
                y += 13;
                canvas.drawText("OldBalance:- " + rechargeHistory.getOldBalance(), 35, y, paint);

                // Line 8
                y += 13;                
                if (rechargeHistory.getRemarks().trim().contains("|")) {

                    canvas.drawText("Remark:- ", 35, y, paint);
                    y += 13;
                    String[] data = rechargeHistory.getRemarks().trim().split("\\|");
                    for (String d: data){
                        canvas.drawText(String.valueOf(Html.fromHtml(d)), 35, y, paint);
                        y += 13;
                    }
                }
                else {
                    canvas.drawText("Remark:- " + rechargeHistory.getRemarks(), 35, y, paint);
                    y += 13;
                }

                // Line 9
                canvas.drawText("------------------------------------------------", 35, y, paint);

            }
            else {

                rechargeHistory = rechargeHistoryList.get(i);

                // The canvas comes again from the same page, and each entry gets a fresh black
                // Paint.
                canvas = page.getCanvas();
                paint = new Paint();
                paint.setColor(Color.BLACK);

                // Line 1
                y += 13;
                canvas.drawText("OrderId:- " + rechargeHistory.getId(), 35, y, paint);

                // Line 2
                y += 13;
                canvas.drawText("UserId:- " + rechargeHistory.getUserId(), 35, y, paint);

                // Line 3
                y += 13;
                canvas.drawText("TxnType:- " + rechargeHistory.getTransType(), 35, y, paint);

                // Line 4
                y += 13;
                canvas.drawText("Amount:- Rs " + rechargeHistory.getAmount(), 35, y, paint);

                // Line 5
                y += 13;
                canvas.drawText("CrDrType:- " + rechargeHistory.getCrDrType(), 35, y, paint);

                // Line 6
                y += 13;
                canvas.drawText("NewBalance:- " + rechargeHistory.getNewBalance(), 35, y, paint);

                // Line 7
                y += 13;
                canvas.drawText("OldBalance:- " + rechargeHistory.getOldBalance(), 35, y, paint);

                // Line 8
                y += 13;                
                if (rechargeHistory.getRemarks().trim().contains("|")) {

                    canvas.drawText("Remark:- ", 35, y, paint);
                    y += 13;
                    String[] data = rechargeHistory.getRemarks().trim().split("\\|");
                    for (String d: data){
                        canvas.drawText(String.valueOf(Html.fromHtml(d)), 35, y, paint);
                        y += 13;
                    }
                }
                else {
                    canvas.drawText("Remark:- " + rechargeHistory.getRemarks(), 35, y, paint);
                    y += 13;
                }

                // Line 9
                canvas.drawText("------------------------------------------------", 35, y, paint);
            }
        }
        // finish the page
        document.finishPage(page);

        // write the document content
        ProgressDialog progressDialog = CustomProgressDialog.ctor(getActivity());
        // The progress dialog is shown only while the file is written, after all pages have been
        // drawn.
        progressDialog.show();

        String fromDate = mFromDate.getText().toString().trim().replace("/", "-");
        String toDate = mToDate.getText().toString().trim().replace("/", "-");

        ExportExcel exportExcel = new ExportExcel(getActivity());

        File file = null;
        try {
            // The name comes from the date fields as in the XLS export, with the same "passbook"
            // tag, and ExportExcel's createPdfFile decides where the file goes.
            file = exportExcel.createPdfFile(fromDate + "-to-" + toDate, "passbook");
            FileOutputStream outputStream = new FileOutputStream(file);
            // The stream is closed in finally so that a failed write does not leave it open. The
            // IOException still reaches the catch below.
            try {
                document.writeTo(outputStream);
            } finally {
                outputStream.close();
            }

            if(progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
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
            // A write failure is logged under the tag "main", the dialog is closed and the
            // exception text is shown in a toast.
            Log.e("main", "error " + e.toString());
            // Close progress dialog
            if(progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Toast.makeText(getActivity(), "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
        }

        // The document is closed after writing on both the success and failure paths, because it
        // cannot be written once closed.
        document.close();
    }
}
