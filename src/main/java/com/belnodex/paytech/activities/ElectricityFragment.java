/*
 * Runs the electricity bill payment screen inside MainActivity's frame: the user enters a
 * subscriber id, amount, billing unit and cycle number, then submits the payment. bindViews fills
 * the operator spinner from DBHelper rows of type "Electricity". If none exist, it first inserts
 * one operator row and then loads it. On submit, onClick checks each field in order and parses the
 * amount as an int. DoRecharge then sends a UtilityBill with the stored credentials to
 * MSEDCBillPay. The raw JSON reply, or any failure, is turned into a message dialog through
 * onComplete.
 */
package com.belnodex.paytech.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.belnodex.paytech.MainActivity;
import com.belnodex.paytech.R;
import com.belnodex.paytech.helper.CustomProgressDialog;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.pojo.OperatorList;
import com.belnodex.paytech.pojo.UtilityBill;
import com.belnodex.paytech.utils.ApiServiceGenerator;
import com.belnodex.paytech.utils.ApplicationConstant;
import com.belnodex.paytech.utils.DBHelper;
import com.belnodex.paytech.utils.ServiceCallApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Inherits MainActivity, whose frameLayout receives this screen's layout in onCreate.
 */
public class ElectricityFragment extends MainActivity implements View.OnClickListener {

    Context mContext;
    PrefUtils prefs;
    DBHelper dbHelper;
    ArrayAdapter<OperatorList> adapterOperator;
    List<OperatorList> operatorDataArrayList = new ArrayList<>();
    /**
     * Holds the untrimmed amount text from the most recent submission that got past the
     * empty-field checks.
     */
    String amount;
    private EditText mEdAmount;
    private EditText mEdSubscriberId;
    private EditText mEddueDate;
    private EditText mEditTextCycleNumber;
    private Spinner mSpinnerOperator;
    private Button mSubmitRequest;
    private TextView mTxtAmount;
    private TextView mTxtBillDueDate;
    private TextView mTxtOperator;
    private TextView mTxtValidate, mTxtCycle, mTxtBillingUnit;
    private EditText mEditTextBillingUnit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates into MainActivity's frameLayout instead of calling setContentView. For this to
        // work, super.onCreate must run first so the frame exists, and bindViews must come after
        // so findViewById can find the inflated views.
        getLayoutInflater().inflate(R.layout.utility_screen, frameLayout);
        bindViews();
    }


    private void bindViews() {
        mContext = this;
        mTxtOperator = (TextView) findViewById(R.id.txtOperator);
        mSpinnerOperator = (Spinner) findViewById(R.id.spinnerOperator);
        mEdSubscriberId = (EditText) findViewById(R.id.edSubscriberId);
        mTxtValidate = (TextView) findViewById(R.id.txtValidate);
        mTxtCycle = (TextView) findViewById(R.id.txtCycle);
        mEditTextCycleNumber = (EditText) findViewById(R.id.editTextCycleNumber);
        mTxtBillingUnit = (TextView) findViewById(R.id.txtBillingUnit);
        mEditTextBillingUnit = (EditText) findViewById(R.id.editTextBillingUnit);
        mTxtBillDueDate = (TextView) findViewById(R.id.txtBillDueDate);
        mEddueDate = (EditText) findViewById(R.id.eddueDate);
        mTxtAmount = (TextView) findViewById(R.id.txtAmount);
        mEdAmount = (EditText) findViewById(R.id.edAmount);
        mSubmitRequest = (Button) findViewById(R.id.submitRequest);
        mSubmitRequest.setOnClickListener(this);

        mTxtBillDueDate.setOnClickListener(this);
        mTxtValidate.setOnClickListener(this);
        SetVisibilityGone(mEddueDate);
        SetVisibilityGone(mEditTextCycleNumber);

        SetVisibilityGone(mEditTextBillingUnit);
        mTxtBillingUnit.setVisibility(View.GONE);
        mTxtBillDueDate.setVisibility(View.GONE);
        mTxtCycle.setVisibility(View.GONE);
        dbHelper = new DBHelper(mContext);
        // Operators are loaded only when countNumberOfRecord returns exactly 1. Inside that
        // branch, an empty Electricity list triggers getElectricityOperator.
        if (dbHelper.countNumberOfRecord("operator") == 1) {
            operatorDataArrayList.clear();
            operatorDataArrayList = dbHelper.fetchAllOperatorByType("Electricity");
            if (operatorDataArrayList.size() > 0) {
                setDataToSpinner(operatorDataArrayList);
            } else {
                getElectricityOperator();
            }
        }
        // After both passes, the cycle and billing-unit labels and fields are visible, while the
        // due-date label, due-date field and Validate link stay hidden.
        SetVisibilityVisible(mEditTextCycleNumber);
        // The number input type gives the subscriber id, cycle number and billing unit fields a
        // digits-only keyboard.
        mEdSubscriberId.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEditTextCycleNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
        mTxtCycle.setVisibility(View.VISIBLE);
        mTxtBillingUnit.setVisibility(View.VISIBLE);
        mEditTextBillingUnit.setVisibility(View.VISIBLE);
        mEditTextBillingUnit.setInputType(InputType.TYPE_CLASS_NUMBER);
        mTxtValidate.setVisibility(View.GONE);
    }

    /**
     * Inserts an "MSEDC" operator of type "Electricity" with "120", then re-reads that type from
     * the DB. The spinner is filled only if the re-read returns rows.
     */
    private void getElectricityOperator() {
        dbHelper.insertOperator("MSEDC", "Electricity", "120");
        operatorDataArrayList.clear();
        operatorDataArrayList = dbHelper.fetchAllOperatorByType("Electricity");
        if (operatorDataArrayList.size() > 0) {
            setDataToSpinner(operatorDataArrayList);
        }
    }

    private void setDataToSpinner(List<OperatorList> operatorDataArrayList) {
        adapterOperator = new ArrayAdapter<OperatorList>(this, android.R.layout.simple_spinner_item, operatorDataArrayList);
        adapterOperator.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        mSpinnerOperator.setAdapter(adapterOperator);
    }

    Calendar myCalendar = Calendar.getInstance();
    Calendar myDueDate = Calendar.getInstance();

    private void SetVisibilityGone(EditText mEd) {
        mEd.setVisibility(View.GONE);
    }

    private void SetVisibilityVisible(EditText mEd) {
        mEd.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Only submitRequest has a case. Clicks from the due-date label and Validate link match
        // nothing and do nothing.
        int id = view.getId();
        switch (id) {
            case R.id.submitRequest:
                // Fields are checked in a fixed order: subscriber id, amount, billing unit, then
                // cycle number. The first empty one gets the error and ends the click.
                if (TextUtils.isEmpty(mEdSubscriberId.getText().toString().trim())) {
                    mEdSubscriberId.setError("Enter Subscriber Id");
                } else {
                    mEdSubscriberId.setError(null);
                    if (TextUtils.isEmpty(mEdAmount.getText().toString().trim())) {
                        mEdAmount.setError("Enter Amount");
                    } else {
                        mEdAmount.setError(null);
                        if (TextUtils.isEmpty(mEditTextBillingUnit.getText().toString().trim())) {
                            mEditTextBillingUnit.setError("Enter Billing Unit");
                        } else {
                            mEditTextBillingUnit.setError(null);
                            if (TextUtils.isEmpty(mEditTextCycleNumber.getText().toString().trim())) {
                                mEditTextCycleNumber.setError("Enter Cycle Number");
                            } else {
                                mEditTextCycleNumber.setError(null);
                                if (TextUtils.isEmpty(mEdAmount.getText().toString().trim())) {
                                    mEdAmount.setError("Enter Amount");
                                } else {
                                    mEdAmount.setError(null);
                                    amount = mEdAmount.getText().toString();
                                    int amt = 0;
                                    try {
                                        // For example, "150" gives 150 and proceeds. "0" gives 0,
                                        // while "12.5" and "abc" fail to parse and stay 0, so both
                                        // cases are rejected with "Enter Amount".
                                        amt = Integer.parseInt(amount);
                                    } catch (NumberFormatException nfe) {
                                        // a non-numeric amount leaves amt at 0
                                    }
                                    if (amt == 0) {
                                        mEdAmount.setError("Enter Amount");
                                    } else {
                                        mEdAmount.setError(null);

                                        // Only non-zero amounts reach here. The text fields are
                                        // passed trimmed, and the amount goes as the parsed int.
                                        DoRecharge(amt, mEdSubscriberId.getText().toString().trim(), mEditTextBillingUnit.getText().toString().trim(), mEditTextCycleNumber.getText().toString().trim());
                                    }
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Fills a UtilityBill from the form and stored credentials, shows a progress dialog and posts
     * the bill asynchronously. Every reply and failure path ends in onComplete, except a null
     * response.
     */
    private void DoRecharge(int amunt, String consumerID, String billingUnit, String cycleNumber) {
        UtilityBill utilityBill = new UtilityBill();
        // Credentials come from PrefUtils, with an empty string used when a key has never been
        // saved.
        utilityBill.Username = PrefUtils.getFromPrefs(mContext, "userName", "");
        utilityBill.Password = PrefUtils.getFromPrefs(mContext, "password", "");
        utilityBill.CONSUMERNUMBER = consumerID;
        utilityBill.AMOUNT = amunt;
        utilityBill.BILLINGUNIT = billingUnit;
        utilityBill.PROCESSINGCYCLE = cycleNumber;
        ApplicationConstant.hideKeypad(this);
        final ProgressDialog pDialog = CustomProgressDialog.ctor(mContext);
        pDialog.show();
        ServiceCallApi MyServiceClass = ApiServiceGenerator.createService(ServiceCallApi.class);
        // The call returns a raw ResponseBody, so the JSON reply is parsed by hand below.
        Call<ResponseBody> result = MyServiceClass.MSEDCBillPay(utilityBill);
        result.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                if (response != null) {
                    try {
                        if (response.body() != null) {
                            // string() reads the whole body at once, so the text is read a single
                            // time into ss.
                            String ss = response.body().string();
                            if (ss != null) {
                                JSONObject jsonResponse = new JSONObject(ss);
                                // Status defaults to "Failure" when the key is absent. For
                                // example, {"Message":"Invalid consumer"} ends as
                                // onComplete("Failure", "Invalid consumer").
                                String status = "Failure";
                                if (jsonResponse.has("Status")) {
                                    status = jsonResponse.getString("Status");
                                }
                                String tr = "";
                                // Builds " Trans ID " plus the id only when TranID exists and is
                                // not the literal text "null".
                                if ((jsonResponse.has("TranID")) && (!jsonResponse.getString("TranID").equals("null"))) {
                                    tr = " Trans ID " + jsonResponse.getString("TranID");
                                }
                                // An empty Status shows the ErrorWarning text as "Warning", and
                                // any other Status shows Message. A missing key throws
                                // JSONException, which is caught below and shown as a warning.
                                if (status.equals("Failure")) {
                                    // A reply such as {"Status":"Success","Message":"Paid"} skips
                                    // the first two branches and ends as onComplete("Success",
                                    // "Paid").
                                    onComplete(status, jsonResponse.getString("Message"));
                                } else if (status.equals("")) {
                                    onComplete("Warning", jsonResponse.getString("ErrorWarning"));
                                } else {
                                    onComplete(status, jsonResponse.getString("Message"));
                                }
                            }
                        } else {
                            // Retrofit leaves body() null for a non-2xx status, so the HTTP reason
                            // phrase is shown under "Warning".
                            onComplete("Warning", response.message());
                        }
                    } catch (IOException e) {
                        // A body that cannot be read and a reply that is not valid JSON both show
                        // the same warning. The message asks the user to check their history
                        // because the payment outcome is unknown.
                        e.printStackTrace();
                        onComplete("Warning", "Payment status could not be read. Please check your transaction history before trying again.");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onComplete("Warning", "Payment status could not be read. Please check your transaction history before trying again.");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failures close the progress dialog and show a warning to the user.
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                onComplete("Warning", "Payment request could not be completed. Please check your transaction history before trying again.");
            }
        });
    }

    /**
     * Private helper, not a listener callback. Unlike DTHFragment.onComplete it leaves the form as
     * it is and only shows the message dialog.
     */
    private void onComplete(String result, String desc) {
        ApplicationConstant.DisplayMessageDialog(this, result, desc);
    }
}
