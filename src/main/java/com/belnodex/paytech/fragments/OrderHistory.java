/*
 * Shows the signed-in user's recharge history for a date range or for one transaction ID, and
 * exports the loaded rows to an Excel sheet or a PDF. onCreateView inflates the layout, and
 * bindViews wires the controls, fills both date fields with today's date and runs the first range
 * query. Both network queries send the stored user name and password through Retrofit, then
 * replace the contents of the shared rechargeHistoryList and bind a new adapter to it. Picking a
 * start date clears the end field and picking an end date re-queries, while the export buttons
 * read whatever rechargeHistoryList holds at that moment and name the file after the two date
 * fields.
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
import com.belnodex.paytech.adapter.TransactionHistoryRecyclerAdapter;
import com.belnodex.paytech.helper.CustomProgressDialog;
import com.belnodex.paytech.helper.ExportExcel;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.pojo.recharge_history.RechargeHistory;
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

public class OrderHistory extends Fragment implements View.OnClickListener {

    private RecyclerView mMy_recycler_view;
    private TextView mEmpty_view;
    private ProgressBar mRegistrationProgressBar;
    /**
     * Hold the range as MM/dd/yyyy text, and both the queries and the export file names read this
     * text rather than the calendars.
     */
    private EditText mFromDate,mToDate;
    private Button btn_export,Btn_pdf_download;
    private LinearLayoutManager mLayoutManager;
    /**
     * Rebuilt by ApiServiceGenerator on every query instead of once per fragment.
     */
    ServiceCallApi service;
    private TextView mText_search;
    private ImageView SearchImageview;

    TransactionHistoryRecyclerAdapter transactionHistoryRecyclerAdapter;
    /**
     * Captured when the fragment object is constructed and used as both the opening date and the
     * maximum date of each picker, so neither picker can go past that moment.
     */
    Calendar myCalendar = Calendar.getInstance();
    /**
     * Receive the picked start and end dates; they are only used to format the labels in the two
     * fields.
     */
    Calendar myFromCalender = Calendar.getInstance(),myToCalender = Calendar.getInstance();
    PrefUtils prefs;
    Context mContext;
    /**
     * Scratch slot that the range-query parse loop reuses for each row; after a load it points at
     * the last parsed record.
     */
    private RechargeHistory rechargeHistory;
    /**
     * One list object shared by both queries, the adapters and the two exports: the queries clear
     * and refill it in place, so an adapter built earlier sees the new contents once notified.
     */
    List<RechargeHistory> rechargeHistoryList = new ArrayList<>();

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public OrderHistory() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView     = inflater.inflate(R.layout.transaction_history, container, false);
        // All wiring happens here, and it also starts the first query, so data loading begins as
        // soon as the view exists.
        bindViews(rootView);
        return rootView;
    }
    private void bindViews(View rootView) {

        // Used for preferences, dialogs, toasts and adapters; it is null if the fragment is not
        // attached to an activity.
        mContext              = getActivity();
        mMy_recycler_view     = rootView.findViewById(R.id.my_recycler_view);
        mRegistrationProgressBar = rootView.findViewById(R.id.registrationProgressBar);
        mEmpty_view           = rootView.findViewById(R.id.empty_view);
        mFromDate             = rootView.findViewById(R.id.fromDate);
        mToDate               = rootView.findViewById(R.id.toDate);
        btn_export            = rootView.findViewById(R.id.btn_export);
        Btn_pdf_download      = rootView.findViewById(R.id.Btn_pdf_download);
        mText_search          = rootView.findViewById(R.id.text_search);
        SearchImageview       = rootView.findViewById(R.id.SearchImageview);
        mLayoutManager        = new LinearLayoutManager(getActivity());
        // The bar stays hidden; loading is shown with a ProgressDialog instead.
        mRegistrationProgressBar.setVisibility(View.GONE);
        mMy_recycler_view.setLayoutManager(mLayoutManager);
        mFromDate.setOnClickListener(this);
        mToDate.setOnClickListener(this);
        mFromDate.setVisibility(View.VISIBLE);
        mToDate.setVisibility(View.VISIBLE);
        // Searching by ID replaces the date-range results with the rows returned for that one
        // transaction.
        SearchImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!mText_search.getText().toString().isEmpty()){
                    getHistoryByID(mText_search.getText().toString().trim());
                }
            }
        });
        Btn_pdf_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing loaded no PDF is produced and the tap does nothing.
                if(!rechargeHistoryList.isEmpty()){
                    createPdf(rechargeHistoryList);
                }
            }
        });
        btn_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is shown before any file work and dismissed both on success and in
                // the finally block, so it does not stay up after an exception.
                ProgressDialog progressDialog = CustomProgressDialog.ctor(getActivity());
                progressDialog.show();
                try{
                    String fromDate   = mFromDate.getText().toString().trim();
                    // Slashes are replaced because they would act as path separators; for example
                    // "MM/dd/yyyy" text in both fields gives the name "MM-dd-yyyy-to-MM-dd-yyyy".
                    String from_date  = fromDate.replace("/","-");
                    String toDate     = mToDate.getText().toString().trim();
                    String to_date    = toDate.replace("/","-");
                    String fileName   = from_date+"-to-"+to_date;

                    ExportExcel exportExcel = new ExportExcel(getActivity());
                    // ExportExcel decides the folder and extension; this code only supplies the
                    // base name and the "history" argument.
                    File file = exportExcel.createExportFile(fileName,"history");

                    WorkbookSettings wbSettings = new WorkbookSettings();
                    wbSettings.setLocale(new Locale("en","EN"));
                    // createWorkbook can throw IOException, which is reported by the outer catch
                    // with a toast.
                    WritableWorkbook  workbook = Workbook.createWorkbook(file,wbSettings);
                    // The inner finally closes the workbook even if adding a cell or writing
                    // fails, before the outer catch shows the error.
                    try{
                    // Create sheet
                    WritableSheet newsheet = workbook.createSheet("demo",0);

                    // Row 0 holds the five headers; the column order here must match the column
                    // indices used for each record below.
                    newsheet.addCell(new Label(0,0,"TransId"));
                    newsheet.addCell(new Label(1,0,"PhoneNumber"));
                    newsheet.addCell(new Label(2,0,"Operator"));
                    newsheet.addCell(new Label(3,0,"Amount"));
                    newsheet.addCell(new Label(4,0,"Status"));
                    if(!rechargeHistoryList.isEmpty()){
                        // Record i goes to row i + 1 because row 0 is the header; for example, the
                        // third record (i = 2) lands in row 3. An empty list yields a sheet with
                        // only the header row.
                        for(int i=0;i<rechargeHistoryList.size();i++){

                            RechargeHistory rechargeHistory1 = rechargeHistoryList.get(i);
                            newsheet.addCell(new Label(0,i+1,rechargeHistory1.getId()));
                            newsheet.addCell(new Label(1,i+1,rechargeHistory1.getNumber()));
                            newsheet.addCell(new Label(2,i+1,rechargeHistory1.getOperator()));
                            // The amount is stored as text with an "Rs " prefix, so the cell is a
                            // label and not a numeric value.
                            newsheet.addCell(new Label(3,i+1,"Rs "+rechargeHistory1.getAmount()));
                            newsheet.addCell(new Label(4,i+1,rechargeHistory1.getStatus()));

                        }
                    }
                    // write must come before close, since close alone does not write the added
                    // cells.
                    workbook.write();
                    }finally{
                        workbook.close();
                    }
                    // Dismissed before the alert is built so the alert is not shown under the
                    // progress dialog.
                    if(progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Report");
                    // The message shows the full path so the user can find the file.
                    builder.setMessage("Report Generated Successfully at " + file.getAbsolutePath());
                    builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    // show() builds and displays its own dialog, so the dialog returned by
                    // create() here is not the one shown.
                    builder.create();
                    builder.show();
                }catch (IOException io){
                    io.printStackTrace();
                    Toast.makeText(getActivity(),String.valueOf(io.getMessage()),Toast.LENGTH_LONG).show();
                }catch (RowsExceededException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(),String.valueOf(e.getMessage()),Toast.LENGTH_LONG).show();
                } catch (WriteException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(),String.valueOf(e.getMessage()),Toast.LENGTH_LONG).show();
                }finally{
                    // isShowing guards against a second dismiss after the success path already
                    // closed the dialog.
                    if(progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            }
        });
        // Both fields start at today's date, so the first query covers today only.
        Calendar calendar = Calendar.getInstance();

        updateLabel(mFromDate,calendar);
        updateLabel(mToDate,calendar);
        getRechargeHistory(mFromDate.getText().toString().trim(),mToDate.getText().toString().trim());

    }

    /**
     * Fetches the records for one transaction ID and, if any come back, shows them in place of the
     * current list.
     */
    private void getHistoryByID(String transId){
        mRegistrationProgressBar.setVisibility(View.GONE);
        // Hides the soft keyboard so it does not cover the results after a search.
        ApplicationConstant.hideKeypad(getActivity());
        final ProgressDialog progressDialog = CustomProgressDialog.ctor(mContext);
        progressDialog.show();

        service  = ApiServiceGenerator.createService(ServiceCallApi.class);

        // Credentials come from preferences with an empty-string default when none were saved.
        Call<ResponseBody> result = service.getRechargeHistoryByID(PrefUtils.getFromPrefs(mContext,"userName",""),
                                                                   PrefUtils.getFromPrefs(mContext,"password",""),transId);
        // enqueue runs the request off the main thread; Retrofit on Android delivers these
        // callbacks on the main thread, so the views can be touched directly.
        result.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
               if(response != null ){
                   try{
                       // Dismissed before parsing so that a parse error's toast is not hidden
                       // behind it.
                       if (progressDialog != null && progressDialog.isShowing())
                           progressDialog.dismiss();

                       // error responses carry no body
                       ResponseBody body       = response.body();
                       // string() reads the whole body at once and can throw IOException, which is
                       // handled below.
                       String MyResult         = body != null ? body.string() : null;

                       if(MyResult != null){
                           // Cleared before parsing, so if a later record fails to parse, the
                           // records read before it stay in the list.
                           rechargeHistoryList.clear();
                           // The body must be a top-level JSON array; any other shape throws
                           // JSONException.
                           JSONArray jsonArray = new JSONArray(MyResult);

                           for(int i=0;i<jsonArray.length();i++){
                               JSONObject jsonObject    = jsonArray.getJSONObject(i);

                               RechargeHistory rechargeHistory = new RechargeHistory();

                               // getString throws JSONException when a key is absent, so each
                               // record must carry all twelve keys read here.
                               rechargeHistory.setId(jsonObject.getString("Id"));
                               rechargeHistory.setNumber(jsonObject.getString("Number"));
                               rechargeHistory.setRPCode(jsonObject.getString("RPCode"));
                               rechargeHistory.setUsername(jsonObject.getString("Username"));
                               rechargeHistory.setOperator(jsonObject.getString("Operator"));
                               rechargeHistory.setAmount(jsonObject.getString("Amount"));
                               rechargeHistory.setStatus(jsonObject.getString("Status"));
                               rechargeHistory.setRechargeMode(jsonObject.getString("RechargeMode"));
                               rechargeHistory.setRechargeDate(jsonObject.getString("RechargeDate"));
                               rechargeHistory.setBalance(jsonObject.getString("Balance"));
                               rechargeHistory.setCost(jsonObject.getString("Cost"));
                               rechargeHistory.setOPTID(jsonObject.getString("OPTID"));

                               rechargeHistoryList.add(rechargeHistory);
                           }
                           // A new adapter is bound to the same shared list each time rows are
                           // found.
                           if(rechargeHistoryList.size() >0){
                               mMy_recycler_view.setVisibility(View.VISIBLE);
                               transactionHistoryRecyclerAdapter = new TransactionHistoryRecyclerAdapter(mContext, rechargeHistoryList,getActivity());
                               mMy_recycler_view.setAdapter(transactionHistoryRecyclerAdapter);
                           }
                       }
                   }catch(IOException e){
                       e.printStackTrace();
                       showLoadError(e);
                   } catch (JSONException e) {
                       e.printStackTrace();
                       showLoadError(e);
                   }
               }else{
                   // Only the dialog is closed on this path; the list and views are left
                   // unchanged.
                   if (progressDialog != null && progressDialog.isShowing())
                       progressDialog.dismiss();
               }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });

    }
    /**
     * Loads the records between the two dates and switches between the list and the empty view
     * depending on the count.
     */
    private void getRechargeHistory(String fromDate, String toDate) {
        mRegistrationProgressBar.setVisibility(View.GONE);
        ApplicationConstant.hideKeypad(getActivity());
        final ProgressDialog progressDialog = CustomProgressDialog.ctor(mContext);
        progressDialog.show();

        service  = ApiServiceGenerator.createService(ServiceCallApi.class);

        // The dates are sent exactly as the fields show them, in MM/dd/yyyy form.
        Call<ResponseBody> result = service.getRechargeHistory(PrefUtils.getFromPrefs(mContext,"userName",""),
                PrefUtils.getFromPrefs(mContext,"password",""),fromDate,toDate);
        result.enqueue(
                new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if(response != null ){
                            try{

                                if (progressDialog != null && progressDialog.isShowing())
                                    progressDialog.dismiss();
                                // error responses carry no body
                                ResponseBody body = response.body();
                                String MyResult = body != null ? body.string() : null;
                                if(MyResult != null){
                                    // Same in-place clear as the ID search, so the exports see
                                    // only the latest result or the part of it that parsed.
                                    rechargeHistoryList.clear();
                                    JSONArray jsonArray = new JSONArray(MyResult);
                                    for(int i=0;i<jsonArray.length();i++){
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        rechargeHistory = new RechargeHistory();

                                        rechargeHistory.setId(jsonObject.getString("Id"));
                                        rechargeHistory.setNumber(jsonObject.getString("Number"));
                                        rechargeHistory.setRPCode(jsonObject.getString("RPCode"));
                                        rechargeHistory.setUsername(jsonObject.getString("Username"));
                                        rechargeHistory.setOperator(jsonObject.getString("Operator"));
                                        rechargeHistory.setAmount(jsonObject.getString("Amount"));
                                        rechargeHistory.setStatus(jsonObject.getString("Status"));
                                        rechargeHistory.setRechargeMode(jsonObject.getString("RechargeMode"));
                                        rechargeHistory.setRechargeDate(jsonObject.getString("RechargeDate"));
                                        rechargeHistory.setBalance(jsonObject.getString("Balance"));
                                        rechargeHistory.setCost(jsonObject.getString("Cost"));
                                        rechargeHistory.setOPTID(jsonObject.getString("OPTID"));

                                        rechargeHistoryList.add(rechargeHistory);
                                    }
                                    // With rows, the empty view is hidden and a fresh adapter is
                                    // bound.
                                    if(rechargeHistoryList.size() >0){
                                        mEmpty_view.setVisibility(View.GONE);
                                        mMy_recycler_view.setVisibility(View.VISIBLE);
                                        transactionHistoryRecyclerAdapter = new TransactionHistoryRecyclerAdapter(mContext, rechargeHistoryList,getActivity());
                                        mMy_recycler_view.setAdapter(transactionHistoryRecyclerAdapter);
                                    }else{
                                        // With no rows, the old adapter, which wraps the now-empty
                                        // shared list, is notified before the list is hidden and
                                        // the empty view shown.
                                        if(transactionHistoryRecyclerAdapter != null)
                                            transactionHistoryRecyclerAdapter.notifyDataSetChanged();
                                        mMy_recycler_view.setVisibility(View.GONE);
                                        mEmpty_view.setVisibility(View.VISIBLE);
                                    }
                                }
                            }catch(IOException e){
                                e.printStackTrace();
                                showLoadError(e);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showLoadError(e);
                            }
                        }else{
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                }
        );
    }

    @Override
    public void onClick(View view) {
        // Both date fields open a picker; any other view id is ignored.
        switch (view.getId()){

            case R.id.fromDate:
                // The picker always opens at myCalendar's date, not at the date the field
                // currently shows.
                final DatePickerDialog dpd = DatePickerDialog.newInstance(myDatePickerDialogStartDate, myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");
                dpd.setAccentColor(ContextCompat.getColor(mContext,R.color.colorPrimary));
                // setMaxDate stops the user from picking a day after myCalendar.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    dpd.setMaxDate(myCalendar);
                }
                break;

            case R.id.toDate:
                // Uses its own listener so the picked date goes to the end field and triggers a
                // query.
                final DatePickerDialog datePickerEndDialog = DatePickerDialog.newInstance(myDatePickerDialogEndDate, myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));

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
     * Setting a start date clears the end field and hides the list, so no query runs until an end
     * date is picked.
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
     * Picking the end date is what runs the range query, using the text of both fields.
     */
    DatePickerDialog.OnDateSetListener myDatePickerDialogEndDate = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
            myToCalender.set(Calendar.YEAR, year);
            myToCalender.set(Calendar.MONTH, monthOfYear);
            myToCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel(mToDate, myToCalender);

            getRechargeHistory(mFromDate.getText().toString().trim(),mToDate.getText().toString().trim());
        }
    };
    /**
     * Formats with a fixed US locale so the text is always MM/dd/yyyy with ASCII digits, which is
     * the form the queries and file names read.
     */
    private void updateLabel(EditText ed_date,Calendar myNewCalendar) {
        String myFormat = "MM/dd/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        ed_date.setText(sdf.format(myNewCalendar.getTime()));

    }

    /**
     * Notifies any bound adapter because the shared list may have been cleared or partly refilled
     * before the error, then shows the exception text.
     */
    private void showLoadError(Exception e) {
        if(transactionHistoryRecyclerAdapter != null)
            transactionHistoryRecyclerAdapter.notifyDataSetChanged();
        Toast.makeText(mContext, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
    }

    /**
     * Draws each record as six text lines on 300 by 600 point pages, five records per page, then
     * writes the document to a file and reports its path.
     */
    private void createPdf(List<RechargeHistory> rechargeHistoryList) {
    // Holds the y baseline of the next line; each line advances it by 13 points.
    int currentItem = 35;
    int pageNo = 1;
    PdfDocument document = new PdfDocument();
    PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(300,600,pageNo).create();
    // Only one page may be open at a time, so each page is finished before the next is started.
    PdfDocument.Page page = document.startPage(pageInfo);

        for(int i=0 ; i<rechargeHistoryList.size() ; i++){
            // Records 0 and 1 add 13 before each line: record 0 fills y 48 to 113 and record 1
            // fills y 126 to 191.
            if(i == 0 || i ==1){
                RechargeHistory rechargeHistory = rechargeHistoryList.get(i);
                Canvas canvas = page.getCanvas();
                Paint paint = new Paint();
                paint.setColor(Color.BLACK);
                currentItem = currentItem + 13;
                canvas.drawText("TransId:- " + rechargeHistory.getId(), 35, currentItem, paint); // Show mesage in PDF Document
                currentItem = currentItem + 13;
                canvas.drawText("PhoneNumber:- " + rechargeHistory.getNumber() , 35, currentItem, paint);
                currentItem = currentItem + 13;
                canvas.drawText("Operator:- " + rechargeHistory.getOperator() , 35, currentItem, paint);
                currentItem = currentItem + 13;
                canvas.drawText("Amount:- Rs " + rechargeHistory.getAmount() , 35, currentItem, paint);
                currentItem = currentItem + 13;
                canvas.drawText("Status:- " + rechargeHistory.getStatus() , 35, currentItem, paint);
                currentItem = currentItem + 13;
                canvas.drawText("------------------------------------------------", 35, currentItem, paint);
            }else{
                // Every index divisible by 5 starts a new page, so page 1 holds records 0 to 4 and
                // page 2 holds records 5 to 9; record 4 ends at y 425, inside the 600-point
                // height.
                if(i%5 == 0){
                    pageNo = pageNo + 1;
                    // Reset to the top margin for the new page.
                    currentItem = 35;
                    document.finishPage(page);
                    RechargeHistory rechargeHistory = rechargeHistoryList.get(i);
                    pageInfo   = new PdfDocument.PageInfo.Builder(300,600,pageNo).create();
                    page       = document.startPage(pageInfo);
                    Canvas canvas = page.getCanvas();
                    Paint paint = new Paint();
                    paint.setColor(Color.BLACK);
                    // The first record on a new page draws its first line at y 35 before
                    // advancing, so its six lines sit at 35 to 100 and the next record continues
                    // from 113.
                    canvas.drawText("TransId:- " + rechargeHistory.getId(), 35, currentItem, paint); // Show mesage in PDF Document
                    currentItem = currentItem + 13;
                    canvas.drawText("PhoneNumber:- " + rechargeHistory.getNumber() , 35, currentItem, paint);
                    currentItem = currentItem + 13;
                    canvas.drawText("Operator:- " + rechargeHistory.getOperator() , 35, currentItem, paint);
                    currentItem = currentItem + 13;
                    canvas.drawText("Amount:- Rs " + rechargeHistory.getAmount() , 35, currentItem, paint);
                    currentItem = currentItem + 13;
                    canvas.drawText("Status:- " + rechargeHistory.getStatus() , 35, currentItem, paint);
                    currentItem = currentItem + 13;
                    canvas.drawText("----------------------------------------------------", 35, currentItem, paint);

                }else{
                    // Records 2, 3, 4 and those not at a page start follow the same 13-point steps
                    // as records 0 and 1, each taking 78 points in all.
                    RechargeHistory rechargeHistory = rechargeHistoryList.get(i);
                    Canvas canvas = page.getCanvas();
                    Paint paint = new Paint();
                    paint.setColor(Color.BLACK);
                    currentItem = currentItem + 13;
                    canvas.drawText("TransId:- " + rechargeHistory.getId(), 35, currentItem, paint); // Show mesage in PDF Document
                    currentItem = currentItem + 13;
                    canvas.drawText("PhoneNumber:- " + rechargeHistory.getNumber() , 35, currentItem, paint);
                    currentItem = currentItem + 13;
                    canvas.drawText("Operator:- " + rechargeHistory.getOperator() , 35, currentItem, paint);
                    currentItem = currentItem + 13;
                    canvas.drawText("Amount:- Rs " + rechargeHistory.getAmount() , 35, currentItem, paint);
                    currentItem = currentItem + 13;
                    canvas.drawText("Status:- " + rechargeHistory.getStatus() , 35, currentItem, paint);
                    currentItem = currentItem + 13;
                    canvas.drawText("--------------------------------------------------------", 35, currentItem, paint);

                }

            }
        }
        // The last open page must be finished before writeTo is called.
        document.finishPage(page);
        ProgressDialog progressDialog = CustomProgressDialog.ctor(getActivity());
        progressDialog.show();
        // Same naming as the Excel export: slashes become dashes and the two dates are joined with
        // "-to-".
        String fromDate   = mFromDate.getText().toString().trim();
        String from_date  = fromDate.replace("/","-");
        String toDate     = mToDate.getText().toString().trim();
        String to_date    = toDate.replace("/","-");
        String fileName   = from_date+"-to-"+to_date;

        ExportExcel exportExcel = new ExportExcel(getActivity());
        try {
            // createPdfFile can throw IOException, which goes to the catch below along with any
            // write failure.
            File file = exportExcel.createPdfFile(fileName,"history");
            FileOutputStream outputStream = new FileOutputStream(file);
            // The inner finally closes the stream even if writeTo throws.
            try {
                document.writeTo(outputStream);
            } finally {
                outputStream.close();
            }
            if(progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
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
            // On failure the error is logged, the dialog is closed and the message is shown; no
            // alert is shown.
            Log.e("main", "error " + e.toString());

            if( progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            Toast.makeText(getActivity(), "Something wrong: " + e.toString(),  Toast.LENGTH_LONG).show();
        }
        /**
         * After completing the document it is required to call close on the PdfDocument
         */
        document.close();
    }
}
