/*
 * Shows an insurance bill payment form on the shared utility layout, inflated into the parent
 * activity's frameLayout. The operator spinner is filled with Insurance-type operators from the
 * local DBHelper when its operator count is exactly 1; otherwise getInsuranceOperator runs.
 * Submitting checks the policy number, amount and operator selection, then passes the values to
 * UtilityRechargeDialogFragment in a Bundle. That dialog reports back through onComplete, which
 * shows its message and, on a non-zero status, clears the form.
 */
package com.belnodex.paytech.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.belnodex.paytech.MainActivity;
import com.belnodex.paytech.R;
import com.belnodex.paytech.fragments.UtilityRechargeDialogFragment;
import com.belnodex.paytech.helper.CustomProgressDialog;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.pojo.OperatorList;
import com.belnodex.paytech.utils.ApplicationConstant;
import com.belnodex.paytech.utils.DBHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class InsuranceFragment extends MainActivity implements View.OnClickListener, UtilityRechargeDialogFragment.OnCompleteListener {


    Context mContext;

    private TextView mTxtOperator;
    private Spinner mSpinnerOperator;
    private EditText mEdSubscriberId;


    private TextView mTxtValidate;


    private TextView mTxtCycle;

    private EditText mEditTextCycleNumber;

    private TextView mTxtBillingUnit;

    private EditText mEditTextBillingUnit;

    private TextView mTxtBillDueDate;

    private EditText mEddueDate;

    private TextView mTxtAmount;
    private TextView mTxtConsumerNumber;
    private EditText mEdAmount;

    private Button mSubmitRequest;
    DBHelper dbHelper;
    PrefUtils prefs;


    /**
     * Holds the time the activity was created; onClick uses it as both the picker's starting day
     * and its minimum date, and nothing later changes it, so days before creation cannot be
     * picked.
     */
    Calendar myCalendar = Calendar.getInstance();
    /**
     * Receives each picked date from myDatePickerDialog; keeping it apart from myCalendar leaves
     * the picker's minimum date unchanged.
     */
    Calendar myDueDate = Calendar.getInstance();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the shared utility layout into the frameLayout inherited from MainActivity;
        // bindViews must run after this, or its findViewById calls find no views.
        getLayoutInflater().inflate(R.layout.utility_screen, frameLayout);
        bindViews();
    }

    private void bindViews() {
        mContext = InsuranceFragment.this;
        dbHelper = new DBHelper(mContext);

        mTxtOperator = findViewById(R.id.txtOperator);

        mSpinnerOperator = findViewById(R.id.spinnerOperator);
        mEdSubscriberId = findViewById(R.id.edSubscriberId);


        mTxtValidate = findViewById(R.id.txtValidate);
        mTxtCycle = findViewById(R.id.txtCycle);

        mEditTextCycleNumber = findViewById(R.id.editTextCycleNumber);
        mTxtBillingUnit = findViewById(R.id.txtBillingUnit);
        mEditTextBillingUnit = findViewById(R.id.editTextBillingUnit);
        mTxtBillDueDate = findViewById(R.id.txtBillDueDate);
        mEddueDate = findViewById(R.id.eddueDate);

        mTxtAmount = findViewById(R.id.txtAmount);
        mEdAmount = findViewById(R.id.edAmount);
        mTxtConsumerNumber = findViewById(R.id.txtConsumerNumber);
        mSubmitRequest = (Button) findViewById(R.id.submitRequest);

        mSubmitRequest.setOnClickListener(this);
        mEddueDate.setOnClickListener(this);
        // Hides the billing unit and cycle fields, which this insurance form does not use, and
        // keeps the due date label visible.
        mTxtValidate.setVisibility(View.GONE);
        dbHelper = new DBHelper(mContext);
        mTxtBillingUnit.setVisibility(View.GONE);
        mTxtBillDueDate.setVisibility(View.VISIBLE);
        mTxtCycle.setVisibility(View.GONE);
        mEditTextBillingUnit.setVisibility(View.GONE);
        // Loads operators from the local database only when countNumberOfRecord("operator")
        // returns exactly 1; any other count, including 0, goes to getInsuranceOperator instead.
        if (dbHelper.countNumberOfRecord("operator") == 1) {
            operatorDataArrayList.clear();
            // Replaces the list object rather than filling the old one, so the spinner must be
            // built from this new list for its positions to match indexes here.
            operatorDataArrayList = dbHelper.fetchAllOperatorByType("Insurance");
            setDataToSpinner(operatorDataArrayList);
        } else {
            getInsuranceOperator();
        }

        mSubmitRequest = findViewById(R.id.submitRequest);
        mSubmitRequest.setText("Submit Request");
        mSubmitRequest.setOnClickListener(this);

        mEddueDate.setOnClickListener(this);
        mEditTextCycleNumber.setVisibility(View.GONE);
        mTxtConsumerNumber.setHint("Policy Number");

    }


    private void getInsuranceOperator() {
        ProgressDialog PDialog = CustomProgressDialog.ctor(mContext);
        PDialog.show();

    }

    /**
     * Backs the operator spinner; the adapter wraps this same list, so a spinner position is a
     * direct index into it in onClick.
     */
    List<OperatorList> operatorDataArrayList = new ArrayList<>();

    ArrayAdapter<OperatorList> adapterOperator;

    /**
     * ArrayAdapter shows each OperatorList by its toString, which is also the text DoRecharge
     * sends under "operator".
     */
    private void setDataToSpinner(List<OperatorList> operatorDataArrayList) {
        adapterOperator = new ArrayAdapter<OperatorList>(this, android.R.layout.simple_spinner_item, operatorDataArrayList);
        adapterOperator.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        mSpinnerOperator.setAdapter(adapterOperator);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.eddueDate:

                // Opens the picker on myCalendar's day; the callback's monthOfYear is zero-based,
                // like Calendar.MONTH.
                DatePickerDialog dpd = DatePickerDialog.newInstance(myDatePickerDialog, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                dpd.show(getFragmentManager(), "Datepickerdialog");
                dpd.setAccentColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    dpd.setMinDate(myCalendar);
                }
                break;
            case R.id.submitRequest:
                // Checks run in the order policy number, amount, operator; the first failure marks
                // its view and returns before any dialog appears, and each passed check clears
                // that view's old error. Input is trimmed first, so a field of spaces alone counts
                // as empty.
                if (TextUtils.isEmpty(mEdSubscriberId.getText().toString().trim())) {
                    mEdSubscriberId.setError("Enter Policy Number");
                    return;
                }
                mEdSubscriberId.setError(null);

                if (TextUtils.isEmpty(mEdAmount.getText().toString().trim())) {
                    mEdAmount.setError("Enter Amount");
                    return;
                }
                mEdAmount.setError(null);

                // getSelectedItemPosition is negative only when nothing is selected, for example
                // when the adapter is empty.
                if (mSpinnerOperator.getSelectedItemPosition() < 0) {
                    mTxtOperator.setError("Select Operator");
                    return;
                }
                mTxtOperator.setError(null);

                ProgressDialog pDialog = CustomProgressDialog.ctor(mContext);
                pDialog.show();

                // Sends the trimmed amount and policy number, the selected operator's id, circle
                // "0", mode "Electricity" and the due date text as params1; the other five
                // parameters go as empty strings.
                DoRecharge(mEdAmount.getText().toString().trim(),
                        mEdSubscriberId.getText().toString().trim(), operatorDataArrayList.get(mSpinnerOperator.getSelectedItemPosition()).getOpId(),
                        "0", "Electricity", mEddueDate.getText().toString().trim(), "", "", "", "", "");
                // The progress dialog closes as soon as DoRecharge returns, because DoRecharge
                // only shows the dialog fragment and does not wait for its result.
                pDialog.dismiss();


                break;
            default:
                break;
        }
    }


    /**
     * Packs the values into the arguments of a new UtilityRechargeDialogFragment and shows it; the
     * policy number travels under the key "mobile" and the due date under "params1".
     */
    private void DoRecharge(String amount, String subscriberId, String opId, String CircleCode, String Mode, String params1, String params2, String Param3, String Param4, String Param5, String Param6) {
        FragmentManager fm = getSupportFragmentManager();
        UtilityRechargeDialogFragment operatorSelectionDialog = new UtilityRechargeDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString("amount", amount);
        bundle.putString("mobile", subscriberId);
        bundle.putString("opcode", opId);
        bundle.putString("circle", CircleCode);
        bundle.putString("Mode", Mode);
        bundle.putString("params1", params1);
        bundle.putString("params2", params2);
        bundle.putString("Param3", Param3);
        bundle.putString("Param4", Param4);
        bundle.putString("Param5", Param5);
        bundle.putString("Param6", Param6);
        bundle.putString("Extra", "Utility");
        bundle.putString("operator", mSpinnerOperator.getSelectedItem().toString().trim());


        operatorSelectionDialog.setArguments(bundle);
        operatorSelectionDialog.show(fm, "operatorSelectionDialog");

    }


    /**
     * Copies the picked day into myDueDate and writes it to the due date field; no +1 is needed
     * because the picker and Calendar.MONTH both count months from 0.
     */
    DatePickerDialog.OnDateSetListener myDatePickerDialog = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
            myDueDate.set(Calendar.YEAR, year);
            myDueDate.set(Calendar.MONTH, monthOfYear);
            myDueDate.set(Calendar.DATE, dayOfMonth);
            updateLabel(mEddueDate, myDueDate);
        }
    };


    /**
     * Updates the given date field with the given date.
     *
     * @param ed_date
     * @param myNewCalendar
     */
    private void updateLabel(EditText ed_date, Calendar myNewCalendar) {
        // MM and dd are zero-padded and yyyy is four digits, so a month or day of 3 is written as
        // 03; Locale.US keeps the digits ASCII whatever the device language.
        String myFormat = "MM/dd/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        ed_date.setText(sdf.format(myNewCalendar.getTime()));
    }

    /**
     * Outcome from the recharge dialog: responseStatus 0 only shows status and message and keeps
     * the entered values, while any other value first clears the inputs, refreshes the options
     * menu and selects the first operator, then shows the same message.
     */
    @Override
    public void onComplete(int responseStatus, String status, String message) {
        if (responseStatus == 0) {
            ApplicationConstant.DisplayMessageDialog(this, status, message);
        } else {

            /**
             * Reset all value
             */

            mEdAmount.setText("");
            mEdSubscriberId.setText("");
            mEddueDate.setText("");
            mEditTextBillingUnit.setText("");
            mEditTextCycleNumber.setText("");
            invalidateOptionsMenu();

            mSpinnerOperator.setSelection(0);

            ApplicationConstant.DisplayMessageDialog(this, status, message);

        }

    }

}
