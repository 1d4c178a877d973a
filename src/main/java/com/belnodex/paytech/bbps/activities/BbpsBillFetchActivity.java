/*
 * Runs one BBPS bill-payment screen. It loads a biller's input parameters into up to five labelled
 * fields, fetches the current bill with the values the user typed, shows the bill in a dialog
 * where an amount is chosen, and submits the payment. Control moves from getBillerDetails (started
 * in onCreate) to validate and getBillAmount (on the button tap), then to displayBill, then to
 * doBBPSRecharge (on the dialog's pay button). A successful fetch leaves shared state behind:
 * RequestId, listamt, InputParam, AdditionalInfo, billFetchAmount and billFetchRes. The dialog and
 * the payment request read that state, so a payment is only built after a successful fetch. Each
 * network call is queued through Retrofit, and its result is handled in a callback while a
 * progress dialog is shown.
 */
package com.belnodex.paytech.bbps.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.belnodex.paytech.R;
import com.belnodex.paytech.bbps.pojo.BBPSBillDetailsResponse;
import com.belnodex.paytech.bbps.pojo.BBPSBillerParamResponse;
import com.belnodex.paytech.bbps.pojo.BillFetchResponse;
import com.belnodex.paytech.bbps.pojo.BillPayResponse;
import com.belnodex.paytech.bbps.pojo.BillerParamData;
import com.belnodex.paytech.bbps.pojo.BillerResponse;
import com.belnodex.paytech.bbps.pojo.InfoData;
import com.belnodex.paytech.bbps.pojo.InputData;
import com.belnodex.paytech.bbps.pojo.OptionData;
import com.belnodex.paytech.bbps.service.BBPSApiInterface;
import com.belnodex.paytech.helper.CustomProgressDialog;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.utils.ApiServiceGenerator;
import com.belnodex.paytech.utils.ApplicationConstant;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BbpsBillFetchActivity  extends AppCompatActivity {

    private ImageView mImage_category;
    private TextView mText_category;
    private FrameLayout mFrame_first;
    private EditText mEdit_first;
    private TextView mText_first;
    private FrameLayout mFrame_second;
    private EditText mEdit_second;
    private TextView mText_second;
    private FrameLayout mFrame_third;
    private EditText mEdit_third;
    private TextView mText_third;
    private FrameLayout mFrame_forth;
    private EditText mEdit_forth;
    private TextView mText_forth;
    private FrameLayout mFrame_fifth;
    private EditText mEdit_fifth;
    private TextView mText_fifth;
    private FrameLayout mFrame_sixth;
    private EditText mEdit_tpin;
    private TextView mText_tpin;
    private EditText edit_mobile;
    private Button mBtn_bill_Payment;
    /**
     * Biller code from the launching intent. It is passed to getBillParam, sent as Billercode in
     * the fetch, and sent as both Billercode and BillerId in the payment.
     */
    String billerId = "";
    String billerName = "";
    String categoryName = "";
    /**
     * Sets the bill dialog's mode in displayBill. The value NOT_SUPPORTED makes the amount
     * editable and the payment Offline; any other value locks the amount and uses Pay. onCreate
     * replaces this default with the intent extra.
     */
    String billFetchRequire = "NOT_SUPPORTED";
    /**
     * One flag per input slot, true when the biller marks that parameter as not optional. validate
     * checks only the slots whose flag is set.
     */
    private boolean first_parameter = false,
            second_parameter = false,
            third_parameter = false,
            forth_parameter = false,
            fifth_parameter = false;
    /**
     * Neither of these is set or read anywhere in this class.
     */
    private boolean validate_allo = false, partial_allo = false;
    String paramName = "";
    /**
     * Length bounds per slot, copied from the biller parameter that filled the slot. validate
     * rejects text shorter than min or longer than max; with min 10 and max 12, a 9-character
     * entry fails.
     */
    private int min_first, min_second, min_third, min_forth, min_fifth;
    private int max_first, max_second, max_third, max_forth, max_fifth;
    /**
     * Payment state that doBBPSRecharge sends. RequestId comes from the fetched biller response,
     * and InputParam and AdditionalInfo are XML fragments concatenated from the fetch.
     * BillerResponse holds amount options as XML built on the pay tap, and BillPaymentsMode is set
     * by displayBill.
     */
    private String TransactionId = "", InputParam = "", BillerResponse = "", AdditionalInfo = "", RequestId = "", BillPaymentsMode = "";
    private String ourCode = "";
    /**
     * Spinner rows for the bill dialog, each in the form name:rupees, e.g. bill amount:120.5. The
     * part after the colon becomes the displayed amount. The list is cleared and rebuilt on every
     * successful fetch.
     */
    List<String> listamt = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbps_bill_fetch);
        setTitle("BBPS Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        bindViews();
        // All five extras are read from the intent bundle without a fallback value, so the
        // launching screen has to put every key, including the exact spelling
        // billerFetchRequiremet used below.
        billerId = getIntent().getExtras().getString("billerId");
        billerName = getIntent().getExtras().getString("billerName");
        categoryName = getIntent().getExtras().getString("categoryName");
        ourCode = getIntent().getExtras().getString("ourCode");
        billFetchRequire = getIntent().getExtras().getString("billerFetchRequiremet");
        mText_category.setText(billerName);
        // Every slot starts hidden. getBillerDetails shows only the slots it fills, and validate
        // skips hidden slots entirely.
        mFrame_first.setVisibility(View.GONE);
        mFrame_second.setVisibility(View.GONE);
        mFrame_third.setVisibility(View.GONE);
        mFrame_forth.setVisibility(View.GONE);
        mFrame_fifth.setVisibility(View.GONE);
        // The parameter lookup is asynchronous, so the slots appear only once its callback runs.
        // If the button is tapped before then, validate sees every slot hidden and checks only the
        // mobile number.
        getBillerDetails();
        mBtn_bill_Payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fetch starts only after the mobile number and every visible required slot pass
                // validate; otherwise the failing field shows its error and nothing is sent.
                if (validate()) {
                    getBillAmount();
                }
            }
        });
    }

    /**
     * Sends the stored login, mobile number, biller code and the five slot values to the
     * bill-details endpoint. On success it resets and refills the shared fetch state and opens the
     * bill dialog. Each failing case shows a toast or a message dialog and leaves the screen
     * unchanged.
     */
    private void getBillAmount() {
        final ProgressDialog progressDialog = CustomProgressDialog.ctor(this);
        progressDialog.show();
        HashMap<String, String> body = new HashMap<>();
        // Credentials come from stored preferences and fall back to empty strings when nothing is
        // saved.
        body.put("UserName", PrefUtils.getFromPrefs(this, "userName", ""));
        body.put("Password", PrefUtils.getFromPrefs(this, "password", ""));
        body.put("Customermobileno", edit_mobile.getText().toString().trim());
        body.put("Billercode", billerId);

        // A slot is sent as value$label only when getBillerDetails gave it a label, e.g.
        // 123456789$Consumer No. Unlabelled slots are sent as empty strings, so all five keys are
        // present in every request.
        if (!mText_first.getText().toString().trim().isEmpty()) {
            body.put("Consumernumber", mEdit_first.getText().toString().trim() +"$"+mText_first.getText().toString().trim());
        } else {
            body.put("Consumernumber", "");
        }
        if (!mText_second.getText().toString().trim().isEmpty()) {
            body.put("Param2", mEdit_second.getText().toString().trim()+"$"+mText_second.getText().toString().trim());
        } else {
            body.put("Param2", "");
        }
        if (!mText_third.getText().toString().trim().isEmpty()) {
            body.put("Param3", mEdit_third.getText().toString().trim()+"$"+mText_third.getText().toString().trim());
        } else {
            body.put("Param3", "");
        }
        if (!mText_forth.getText().toString().trim().isEmpty()) {

            body.put("Param4", mEdit_forth.getText().toString().trim()+"$"+mText_forth.getText().toString().trim());
        } else {
            body.put("Param4", "");
        }
        if (!mText_fifth.getText().toString().trim().isEmpty()) {

            body.put("Param5", mEdit_fifth.getText().toString().trim()+"$"+mText_fifth.getText().toString().trim());
        } else {
            body.put("Param5", "");
        }

        BBPSApiInterface apiInterface = ApiServiceGenerator.createService(BBPSApiInterface.class);
        Call<BBPSBillDetailsResponse> result = apiInterface.getBillDetails(body);
        result.enqueue(new Callback<BBPSBillDetailsResponse>() {
            @Override
            public void onResponse(Call<BBPSBillDetailsResponse> call, Response<BBPSBillDetailsResponse> response) {
                // The progress dialog is dismissed before any branch runs, so no outcome leaves it
                // on screen.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response.body() != null) {
                    // A ResponseStatus of 1 marks success; any other status shows the server's
                    // remarks in a message dialog.
                    if (response.body().getResponseStatus().equals("1")) {
                        if (response.body().getData() != null) {
                            try {
                                if (response.body().getData() != null) {
                                    // The RequestId from this fetch is later sent as both
                                    // RequestId and Transactionid, which ties the payment to this
                                    // fetch.
                                    BillerResponse billData = response.body().getData().getBillFetchResponse().getBillerResponse();
                                    RequestId = billData.getRequestId();
                                    // Resetting the list and the XML strings before refilling
                                    // keeps a second fetch on the same screen from appending to
                                    // the first fetch's entries.
                                    listamt.clear();
                                    InputParam = "";
                                    AdditionalInfo = "";
                                    // The bill amount arrives in paise and is converted for
                                    // display, so 12050 becomes 120.5. A non-numeric amount throws
                                    // NumberFormatException, which is caught below; the rest of
                                    // this block and the dialog are then skipped.
                                    listamt.add("bill amount:" + paiseToRupees(billData.getBillAmount()));
                                    // The raw paise string is kept unchanged and later sent as
                                    // FetchBillAmount.
                                    billFetchAmount=billData.getBillAmount();
                                    // Each amount option adds one spinner row after the bill
                                    // amount, in the order the server lists them.
                                    if (billData.getAmountOptions() != null) {
                                        for (int i = 0; i < billData.getAmountOptions().getOption().size(); i++) {
                                            listamt.add(billData.getAmountOptions().getOption().get(i).getAmountName() + ":" + paiseToRupees(billData.getAmountOptions().getOption().get(i).getAmountValue()));

                                        }
                                    }
                                    // Stored in a field because the dialog's pay button reads the
                                    // amount options from it after this callback has returned.
                                    billFetchRes = response.body().getData().getBillFetchResponse();
                                    // The dialog opens before InputParam and AdditionalInfo are
                                    // built below. This order works because those strings are read
                                    // only when the pay button is tapped.
                                    displayBill(billData.getCustomerName(), billData.getBillDate(),
                                            billData.getDueDate(), billData.getBillAmount(),
                                            response.body().getRemarks(),
                                            billData.getBillNumber(), billData.getBillPeriod());

                                    // Each echoed input parameter is appended in order as one
                                    // element, e.g. <input><paramName>Consumer
                                    // No</paramName><paramValue>123</paramValue></input>.
                                    if (billFetchRes.getInputParams().getInput() != null) {
                                        for (InputData item : billFetchRes.getInputParams().getInput()) {
                                            InputParam = InputParam + "<input><paramName>" + item.getParamName() + "</paramName>" +
                                                    "<paramValue>" + item.getParamValue() + "</paramValue></input>";
                                        }
                                    }
                                    // Additional info pairs are flattened the same way into info
                                    // elements for the payment request.
                                    if (billFetchRes.getAdditionalInfo() != null) {
                                        for (InfoData item : billFetchRes.getAdditionalInfo().getInfo()) {
                                            AdditionalInfo = AdditionalInfo + "<info><infoName>" + item.getInfoName() + "</infoName>" +
                                                    "<infoValue>" + item.getInfoValue() + "</infoValue></info>";
                                        }
                                    }
                                } else {
                                    Toast.makeText(BbpsBillFetchActivity.this, "an error occured", Toast.LENGTH_LONG).show();
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(BbpsBillFetchActivity.this, "an error occured", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        ApplicationConstant.DisplayMessageDialog(BbpsBillFetchActivity.this, "Response", response.body().getRemarks());
                    }
                } else {
                    try {
                        // On an HTTP error the raw error body text is shown. Reading it can throw
                        // IOException, which is only logged.
                        ApplicationConstant.DisplayMessageDialog(BbpsBillFetchActivity.this, "Response", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<BBPSBillDetailsResponse> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Network or conversion failures show the throwable's message.
                ApplicationConstant.DisplayMessageDialog(BbpsBillFetchActivity.this, "Resposne", t.getMessage());

            }
        });


    }

    /**
     * Result of the last successful fetch. It is null until a fetch succeeds and is read by the
     * pay button in displayBill.
     */
    BillFetchResponse billFetchRes;

    /**
     * Converts a whole-paise string to rupee text. valueOf with scale 2 divides by 100,
     * stripTrailingZeros drops zero decimals, and toPlainString avoids exponent form. For example,
     * 12345 gives 123.45 and 10000 gives 100 rather than 1E+2. The input must parse as an int, or
     * parseInt throws NumberFormatException.
     */
    private static String paiseToRupees(String paise) {
        return BigDecimal.valueOf(Integer.parseInt(paise), 2).stripTrailingZeros().toPlainString();
    }

    /**
     * Shows the fetched bill in a custom dialog. Its spinner picks the amount, and its pay button
     * builds the amount-option XML and calls doBBPSRecharge with the displayed amount. The price
     * argument is the bill amount in paise and is used only as a fallback display value.
     */
    private void displayBill(final String consumername, final String billdate, final String duedate, final String price, String remarks, final String billNumber, final String reference) {
        View view = getLayoutInflater().inflate(R.layout.layout_bbps_bill, null);
        ImageView image_delete = view.findViewById(R.id.image_delete);
        Button btn_proceed_pay = view.findViewById(R.id.btn_proceed_pay);
        TextView txt_remarks, text_consumer_name, text_billdate, text_duedate;
        txt_remarks = view.findViewById(R.id.txt_remarks);
        text_consumer_name = view.findViewById(R.id.text_consumer_name);
        text_billdate = view.findViewById(R.id.text_billdate);
        text_duedate = view.findViewById(R.id.text_duedate);
        EditText text_price=view.findViewById(R.id.text_price);
        Spinner spinner_Amount = view.findViewById(R.id.spinner_Amount);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setView(view);
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        alertDialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        text_consumer_name.setText(consumername);
        text_billdate.setText("Billdate: " + billdate);
        text_duedate.setText("Duedate: " + duedate);
        // The adapter is backed by listamt itself, so its rows are the ones filled by the fetch
        // that opened this dialog.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, listamt);
        spinner_Amount.setAdapter(adapter);
        spinner_Amount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                   // Copies the second colon-separated part of the chosen row into the amount
                   // field, so bill amount:120.5 shows 120.5.
                   text_price.setText("" + adapterView.getItemAtPosition(i).toString().split(":")[1]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    text_price.setText(price);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        txt_remarks.setText(remarks);
        text_price.setFocusableInTouchMode(false);
        // Billers that support fetching keep the fetched amount read-only and pay in Pay mode.
        // NOT_SUPPORTED billers let the user type an amount and pay in Offline mode.
        if (!billFetchRequire.equals("NOT_SUPPORTED")) {
            text_price.setFocusableInTouchMode(false);
            BillPaymentsMode = "Pay";
        } else{
            text_price.setFocusableInTouchMode(true);
            BillPaymentsMode = "Offline";
        }
        image_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        btn_proceed_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both strings are reset on each tap, so repeated taps do not append to values
                // from an earlier tap.
                BillerResponse = "";
                amountTags = "";
                // Every amount option is added to BillerResponse, and the option whose paise value
                // equals the displayed amount becomes the AmountTag.
                if (billFetchRes.getBillerResponse().getAmountOptions() != null) {
                    for (OptionData item : billFetchRes.getBillerResponse().getAmountOptions().getOption()) {
                        BillerResponse = BillerResponse + "<option><amountName>" + item.getAmountName() + "</amountName>" +
                                "<amountValue>" + item.getAmountValue() + "</amountValue></option>";
                        try {
                            // The displayed rupee text is scaled back to paise for the comparison,
                            // so 120.5 becomes 12050 and matches an option value of 12050.
                            // compareTo ignores scale, so 12050.0 also matches. When several
                            // options match, the last one wins. If either value is not numeric,
                            // the exception is logged and the loop moves on.
                            if (new BigDecimal(text_price.getText().toString().trim()).movePointRight(2).compareTo(new BigDecimal(item.getAmountValue())) == 0) {
                                amountTags = "<amountTag>"+item.getAmountName()+"</amountTag><value>"+item.getAmountValue()+"</value>";
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The amount passed is the displayed rupee text, not the paise value, and is sent
                // as BillAmount.
                doBBPSRecharge(consumername, billdate, text_price.getText().toString(), billNumber, duedate, reference);

            }
        });

    }

    /**
     * Checks the mobile number first, then each of the five slots in order. It stops at the first
     * failure, shows the error on that field and moves focus to it. A slot is checked only when it
     * is both visible and required, so an optional slot passes whatever its length.
     */
    private boolean validate() {
        // Needs at least 10 characters after trimming; longer entries pass, so a 12-digit number
        // is accepted.
        if (edit_mobile.getText().toString().isEmpty() || edit_mobile.getText().toString().trim().length() < 10) {
            edit_mobile.setError("Enter correct Mobile number");
            edit_mobile.requestFocus();
            return false;
        }

        if (mFrame_first.getVisibility() == View.VISIBLE && first_parameter) {
            if (mEdit_first.getText().toString().isEmpty()) {
                mEdit_first.setError("should not empty field");
                mEdit_first.requestFocus();
                return false;
            } else if (mEdit_first.getText().toString().length() < min_first || mEdit_first.getText().toString().length() > max_first) {
                mEdit_first.setError("Character lenght between " + min_first + " to " + max_first);
                mEdit_first.requestFocus();
                return false;
            }
        }
        if (mFrame_second.getVisibility() == View.VISIBLE && second_parameter) {
            if (mEdit_second.getText().toString().isEmpty()) {
                mEdit_second.setError("should not empty field");
                mEdit_second.requestFocus();
                return false;
            } else if (mEdit_second.getText().toString().length() < min_second || mEdit_second.getText().toString().length() > max_second) {
                mEdit_second.setError("Character lenght between " + min_second + " to " + max_second);
                mEdit_second.requestFocus();
                return false;
            }
        }
        if (mFrame_third.getVisibility() == View.VISIBLE && third_parameter) {
            if (mEdit_third.getText().toString().isEmpty()) {
                mEdit_third.setError("should not empty field");
                mEdit_third.requestFocus();
                return false;
            } else if (mEdit_third.getText().toString().length() < min_third || mEdit_third.getText().toString().length() > max_third) {
                mEdit_third.setError("Character lenght between " + min_third + " to " + max_third);
                mEdit_third.requestFocus();
                return false;
            }
        }
        if (mFrame_forth.getVisibility() == View.VISIBLE && forth_parameter) {
            if (mEdit_forth.getText().toString().isEmpty()) {
                mEdit_forth.setError("should not empty field");
                mEdit_forth.requestFocus();
                return false;
            } else if (mEdit_forth.getText().toString().length() < min_forth || mEdit_forth.getText().toString().length() > max_forth) {
                mEdit_forth.setError("Character lenght between " + min_forth + " to " + max_forth);
                mEdit_forth.requestFocus();
                return false;
            }
        }

        if (mFrame_fifth.getVisibility() == View.VISIBLE && fifth_parameter) {
            if (mEdit_fifth.getText().toString().isEmpty()) {
                mEdit_fifth.setError("should not empty field");
                mEdit_fifth.requestFocus();
                return false;
            } else if (mEdit_fifth.getText().toString().length() < min_fifth || mEdit_fifth.getText().toString().length() > max_fifth) {
                mEdit_fifth.setError("Character lenght between " + min_fifth + " to " + max_fifth);
                mEdit_fifth.requestFocus();
                return false;
            }
        }
        return true;
    }

    /**
     * Requests the biller's parameter list and gives each entry to the next unlabelled slot. For
     * each slot it sets the visibility, label, required flag, length bounds, length filter and
     * keyboard type. Slots are filled in list order, and the first slot is the one getBillAmount
     * and doBBPSRecharge send as Consumernumber.
     */
    private void getBillerDetails() {
        final ProgressDialog progressDialog = CustomProgressDialog.ctor(this);
        progressDialog.show();
        BBPSApiInterface apiInterface = ApiServiceGenerator.createService(BBPSApiInterface.class);
        Call<BBPSBillerParamResponse> result = apiInterface.getBillParam(billerId);
        result.enqueue(new Callback<BBPSBillerParamResponse>() {
            @Override
            public void onResponse(Call<BBPSBillerParamResponse> call, Response<BBPSBillerParamResponse> response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A missing body, such as an HTTP error, only shows a toast, and every slot stays
                // hidden.
                if (response.body() == null) {
                    Toast.makeText(BbpsBillFetchActivity.this, "an error occured", Toast.LENGTH_LONG).show();
                } else if (response.body().getResponseStatus().equals("1")) {
                    if (response.body().getData() != null) {
                        if (response.body().getData() != null) {
                            if (response.body().getData().size() > 0) {
                                try {
                                    BBPSBillerParamResponse billerResponse = response.body();
                                    List<BillerParamData> listBilldata = billerResponse.getData();
                                    // paramName records whether the first parameter's name
                                    // contains BU.
                                    if (listBilldata.get(0).getParamName().contains("BU")) {
                                        paramName = "BU";
                                    } else {
                                        paramName = "Consumer No";
                                    }
                                    // Each parameter fills the first input whose label is still empty
                                    for (BillerParamData billerData : listBilldata) {
                                        // A slot counts as free while its label is empty, so
                                        // setting the label is what marks the slot as taken.
                                        // Parameters after the fifth find no free slot and are
                                        // dropped.
                                        if (mText_first.getText().toString().trim().isEmpty()) {
                                            mFrame_first.setVisibility(View.VISIBLE);
                                            mText_first.setText(billerData.getParamName());
                                            min_first = billerData.getMinLength();
                                            max_first = billerData.getMaxLength();
                                            // The slot is required when the biller does not mark
                                            // the parameter optional.
                                            first_parameter = !billerData.getIsOptional();
                                            // The length filter stops typing beyond the biller's
                                            // maximum and replaces any filters already on the
                                            // field.
                                            mEdit_first.setFilters(new InputFilter[]{new InputFilter.LengthFilter(billerData.getMaxLength())});
                                            // TEXT and NUMERIC choose the keyboard; any other data
                                            // type leaves the input type unchanged. Moving the
                                            // cursor to the end after the change keeps it behind
                                            // any text already entered.
                                            if (billerData.getDataType().equalsIgnoreCase("TEXT")) {
                                                mEdit_first.setInputType(InputType.TYPE_CLASS_TEXT);
                                                mEdit_first.setSelection(mEdit_first.getText().length());
                                            } else if (billerData.getDataType().equalsIgnoreCase("NUMERIC")) {
                                                mEdit_first.setInputType(InputType.TYPE_CLASS_NUMBER);
                                                mEdit_first.setSelection(mEdit_first.getText().length());
                                            }
                                        } else if (mText_second.getText().toString().trim().isEmpty()) {
                                            mFrame_second.setVisibility(View.VISIBLE);
                                            second_parameter = !billerData.getIsOptional();
                                            min_second = billerData.getMinLength();
                                            max_second = billerData.getMaxLength();
                                            mText_second.setText(billerData.getParamName());
                                            mEdit_second.setFilters(new InputFilter[]{new InputFilter.LengthFilter(billerData.getMaxLength())});
                                            if (billerData.getDataType().equalsIgnoreCase("TEXT")) {
                                                mEdit_second.setInputType(InputType.TYPE_CLASS_TEXT);
                                                mEdit_second.setSelection(mEdit_second.getText().length());
                                            } else if (billerData.getDataType().equalsIgnoreCase("NUMERIC")) {
                                                mEdit_second.setInputType(InputType.TYPE_CLASS_NUMBER);
                                                mEdit_second.setSelection(mEdit_second.getText().length());
                                            }
                                        } else if (mText_third.getText().toString().trim().isEmpty()) {
                                            mFrame_third.setVisibility(View.VISIBLE);
                                            third_parameter = !billerData.getIsOptional();
                                            min_third = billerData.getMinLength();
                                            max_third = billerData.getMaxLength();
                                            mText_third.setText(billerData.getParamName());
                                            mEdit_third.setFilters(new InputFilter[]{new InputFilter.LengthFilter(billerData.getMaxLength())});
                                            if (billerData.getDataType().equalsIgnoreCase("TEXT")) {
                                                mEdit_third.setInputType(InputType.TYPE_CLASS_TEXT);
                                                mEdit_third.setSelection(mEdit_third.getText().length());
                                            } else if (billerData.getDataType().equalsIgnoreCase("NUMERIC")) {
                                                mEdit_third.setInputType(InputType.TYPE_CLASS_NUMBER);
                                                mEdit_third.setSelection(mEdit_third.getText().length());
                                            }
                                        } else if (mText_forth.getText().toString().trim().isEmpty()) {
                                            mFrame_forth.setVisibility(View.VISIBLE);
                                            forth_parameter = !billerData.getIsOptional();
                                            min_forth = billerData.getMinLength();
                                            max_forth = billerData.getMaxLength();
                                            mText_forth.setText(billerData.getParamName());
                                            mEdit_forth.setFilters(new InputFilter[]{new InputFilter.LengthFilter(billerData.getMaxLength())});
                                            if (billerData.getDataType().equalsIgnoreCase("TEXT")) {
                                                mEdit_forth.setInputType(InputType.TYPE_CLASS_TEXT);
                                                mEdit_forth.setSelection(mEdit_forth.getText().length());
                                            } else if (billerData.getDataType().equalsIgnoreCase("NUMERIC")) {
                                                mEdit_forth.setInputType(InputType.TYPE_CLASS_NUMBER);
                                                mEdit_forth.setSelection(mEdit_forth.getText().length());
                                            }
                                        } else if (mText_fifth.getText().toString().trim().isEmpty()) {
                                            mFrame_fifth.setVisibility(View.VISIBLE);
                                            mText_fifth.setText(billerData.getParamName());
                                            min_fifth = billerData.getMinLength();
                                            max_fifth = billerData.getMaxLength();
                                            mEdit_fifth.setFilters(new InputFilter[]{new InputFilter.LengthFilter(billerData.getMaxLength())});
                                            fifth_parameter = !billerData.getIsOptional();
                                            if (billerData.getDataType().equalsIgnoreCase("TEXT")) {
                                                mEdit_fifth.setInputType(InputType.TYPE_CLASS_TEXT);
                                                mEdit_fifth.setSelection(mEdit_fifth.getText().length());
                                            } else if (billerData.getDataType().equalsIgnoreCase("NUMERIC")) {
                                                mEdit_fifth.setInputType(InputType.TYPE_CLASS_NUMBER);
                                                mEdit_fifth.setSelection(mEdit_fifth.getText().length());
                                            }
                                        }
                                    }
                                } catch (ArrayIndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                ApplicationConstant.DisplayMessageDialog(BbpsBillFetchActivity.this, response.body().getStatus(), response.body().getRemarks());
                            }
                        } else {
                            Toast.makeText(BbpsBillFetchActivity.this, "an error occured", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(BbpsBillFetchActivity.this, "an error occured", Toast.LENGTH_LONG).show();
                    }

                } else {
                    ApplicationConstant.DisplayMessageDialog(BbpsBillFetchActivity.this, response.body().getStatus(), response.body().getRemarks());
                }
            }

            @Override
            public void onFailure(Call<BBPSBillerParamResponse> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ApplicationConstant.DisplayMessageDialog(BbpsBillFetchActivity.this, "Response", t.getMessage());

            }
        });
    }

    /**
     * Looks up every view this screen uses. It must run after setContentView and before any other
     * method touches these fields.
     */
    private void bindViews() {
        mImage_category = findViewById(R.id.image_category);
        mText_category = findViewById(R.id.text_category);
        mFrame_first = findViewById(R.id.frame_first);
        mEdit_first = findViewById(R.id.edit_first);
        mText_first = findViewById(R.id.text_first);
        mFrame_second = findViewById(R.id.frame_second);
        mEdit_second = findViewById(R.id.edit_second);
        mText_second = findViewById(R.id.text_second);
        mFrame_third = findViewById(R.id.frame_third);
        mEdit_third = findViewById(R.id.edit_third);
        mText_third = findViewById(R.id.text_third);
        mFrame_forth = findViewById(R.id.frame_forth);
        mEdit_forth = findViewById(R.id.edit_forth);
        mText_forth = findViewById(R.id.text_forth);
        mFrame_fifth = findViewById(R.id.frame_fifth);
        mEdit_fifth = findViewById(R.id.edit_fifth);
        mText_fifth = findViewById(R.id.text_fifth);
        mFrame_sixth = findViewById(R.id.frame_sixth);
        mEdit_tpin = findViewById(R.id.edit_tpin);
        mText_tpin = findViewById(R.id.text_tpin);
        edit_mobile = findViewById(R.id.edit_mobile);
        mBtn_bill_Payment = findViewById(R.id.btn_bill_Payment);
    }

    /**
     * The toolbar's up arrow behaves like the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * AmountTag XML for the option that matches the paid amount, in the form
     * <amountTag>name</amountTag><value>paise</value>, or empty when no option matched.
     */
    private String amountTags="";
    /**
     * Bill amount in paise from the last fetch, sent unchanged as FetchBillAmount.
     */
    private String billFetchAmount="";
    /**
     * Posts the payment with the login, biller, customer and bill details, the fetch state kept by
     * getBillAmount and displayBill, and the five slot values in the same value$label form as the
     * fetch. A Success status shows the remarks and closes the screen once acknowledged. Every
     * other outcome shows a message dialog and leaves the bill dialog open.
     */
    private void doBBPSRecharge(final String consumer_name, final String billdate, final String price, String billNumber, String dueDate, String reference) {
        ProgressDialog progressDialog = CustomProgressDialog.ctor(this);
        progressDialog.show();
        HashMap<String, String> body = new HashMap<>();
        body.put("UserName", PrefUtils.getFromPrefs(this, "userName", ""));
        body.put("Password", PrefUtils.getFromPrefs(this, "password", ""));
        body.put("Billercode", billerId);
        body.put("BillerId", billerId);
        body.put("Ourcode", ourCode);
        // price is the rupee text shown in the dialog, e.g. 120.5, while FetchBillAmount below
        // carries the fetched value in paise.
        body.put("BillAmount", price);
        body.put("Customermobileno", edit_mobile.getText().toString().trim());
        body.put("customerName", consumer_name);
        body.put("BillDate",billdate);
        body.put("DueDate", dueDate);
        body.put("BillNumber", billNumber);
        body.put("BillPeriod", reference);
        body.put("Transactionid", "");

        body.put("InputParam", InputParam);
        body.put("BillerResponse", BillerResponse);
        body.put("AdditionalInfo", AdditionalInfo);
        body.put("RequestId", RequestId);
        // A second put with the same key replaces the empty Transactionid above, so the request
        // carries RequestId under both names.
        body.put("Transactionid", RequestId);
        // Either Pay or Offline, as chosen by displayBill for this biller.
        body.put("BillpaymentsMode", BillPaymentsMode);
        body.put("FetchBillAmount", billFetchAmount);
        body.put("AmountTag", amountTags);

        // Slot values are read again from the current fields, so the payment carries any edits
        // made after the fetch.
        if (!mText_first.getText().toString().trim().isEmpty()) {
            body.put("Consumernumber", mEdit_first.getText().toString().trim() +"$"+mText_first.getText().toString().trim());
        } else {
            body.put("Consumernumber", "");
        }
        if (!mText_second.getText().toString().trim().isEmpty()) {
            body.put("Param2", mEdit_second.getText().toString().trim()+"$"+mText_second.getText().toString().trim());
        } else {
            body.put("Param2", "");
        }
        if (!mText_third.getText().toString().trim().isEmpty()) {
            body.put("Param3", mEdit_third.getText().toString().trim()+"$"+mText_third.getText().toString().trim());
        } else {
            body.put("Param3", "");
        }
        if (!mText_forth.getText().toString().trim().isEmpty()) {

            body.put("Param4", mEdit_forth.getText().toString().trim()+"$"+mText_forth.getText().toString().trim());
        } else {
            body.put("Param4", "");
        }
        if (!mText_fifth.getText().toString().trim().isEmpty()) {

            body.put("Param5", mEdit_fifth.getText().toString().trim()+"$"+mText_fifth.getText().toString().trim());
        } else {
            body.put("Param5", "");
        }

        BBPSApiInterface apiInterface = ApiServiceGenerator.createService(BBPSApiInterface.class);
        Call<BillPayResponse> call = apiInterface.getBillPay(body);
        call.enqueue(new Callback<BillPayResponse>() {
            @Override
            public void onResponse(Call<BillPayResponse> call, Response<BillPayResponse> response) {
                // The progress dialog is closed before any branch runs, as in the fetch callback.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response.body() != null) {
                    response.body().getData();
                    // Only the exact status Success counts as paid; any other status shows the
                    // server's remarks.
                    if (response.body().getStatus().equals("Success")) {
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(BbpsBillFetchActivity.this);
                        builder1.setMessage(response.body().getRemarks());
                        builder1.setCancelable(true);
                        builder1.setTitle("Response");
                        builder1.setPositiveButton(
                                "Okay",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        // Closing the activity after the user acknowledges returns
                                        // to the previous screen.
                                        finish();
                                    }
                                });

                        AlertDialog alert11 = builder1.create();
                        alert11.show();
                    } else {
                        ApplicationConstant.DisplayMessageDialog(BbpsBillFetchActivity.this, "Response", response.body().getRemarks());
                    }
                } else {
                    try {
                        // As in the fetch, an HTTP error shows the raw error body, and an
                        // IOException while reading it is only logged.
                        ApplicationConstant.DisplayMessageDialog(BbpsBillFetchActivity.this, "Response", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<BillPayResponse> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Network failures show the throwable's message, and the bill dialog stays open so
                // the pay button can be tapped again.
                ApplicationConstant.DisplayMessageDialog(BbpsBillFetchActivity.this, "Response", t.getMessage());
            }
        });
    }
}
