/*
 * Builds the gas bill payment screen inside MainActivity's frame. bindViews hides the fields gas
 * doesn't use and fills the operator spinner from the local database when one condition holds.
 * onClick either opens a date picker for the due date, or checks subscriber ID, amount and
 * operator. When all three are present, DoRecharge passes the values in a bundle to
 * UtilityRechargeDialogFragment. That fragment reports its result through onComplete, which shows
 * the message and clears the form on a nonzero status.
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

/**
 * Extends MainActivity, so this screen is drawn inside the host activity's frameLayout.
 * Implementing OnCompleteListener lets the payment dialog fragment send its result back here.
 */
public class GasFragment extends MainActivity implements View.OnClickListener, UtilityRechargeDialogFragment.OnCompleteListener {

    Context mContext;
    DBHelper dbHelper;
    PrefUtils prefs;
    private Button mSubmitRequest;
    private EditText mEdSubscriberId, mEddueDate, mEditTextBillingUnit, mEditTextCycleNumber, mEdAmount;
    private Spinner mSpinnerOperator;
    private TextView mTxtOperator, mTxtValidate, mTxtCycle, mTxtBillingUnit, mTxtBillDueDate, mTxtAmount, mTxtConsumerNumber;
    /**
     * Fixed at the moment the activity is created. It sets the picker's starting date and is also
     * its minimum, so earlier days can't be picked.
     */
    Calendar myCalendar = Calendar.getInstance();
    /**
     * Receives the picked due date; only updateLabel reads it.
     */
    Calendar myDueDate = Calendar.getInstance();

    /**
     * Spinner positions index straight into this list. It must therefore be the same list that was
     * passed to the adapter.
     */
    List<OperatorList> operatorDataArrayList = new ArrayList<>();
    ArrayAdapter<OperatorList> adapterOperator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Adds utility_screen into the inherited frameLayout rather than replacing the whole
        // content view.
        getLayoutInflater().inflate(R.layout.utility_screen, frameLayout);
        bindViews();
    }

    private void bindViews() {
        mContext = this;
        dbHelper = new DBHelper(mContext);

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
        mTxtConsumerNumber = (TextView) findViewById(R.id.txtConsumerNumber);
        mSubmitRequest = (Button) findViewById(R.id.submitRequest);
        mSubmitRequest.setOnClickListener(this);
        mEddueDate.setOnClickListener(this);
        // This layout is shared by several utilities. Gas hides the validate, cycle and billing
        // unit views, leaving subscriber ID, due date and amount.
        mTxtValidate.setVisibility(View.GONE);

        dbHelper = new DBHelper(mContext);


        mTxtBillingUnit.setVisibility(View.GONE);
        mTxtBillDueDate.setVisibility(View.VISIBLE);
        mTxtCycle.setVisibility(View.GONE);
        mEditTextBillingUnit.setVisibility(View.GONE);
        // Only when the operator record count is exactly 1 do operators come from the database,
        // filtered to "Gas". Any other count calls getInsuranceOperator, which puts nothing in the
        // list, so the spinner gets no adapter.
        if (dbHelper.countNumberOfRecord("operator") == 1) {
            operatorDataArrayList.clear();
            // The field is reassigned rather than filled. Passing this same list to
            // setDataToSpinner keeps spinner positions and list indices aligned.
            operatorDataArrayList = dbHelper.fetchAllOperatorByType("Gas");
            setDataToSpinner(operatorDataArrayList);
        } else {
            getInsuranceOperator();
        }

        mSubmitRequest = (Button) findViewById(R.id.submitRequest);
        mSubmitRequest.setText("Submit Request");
        mSubmitRequest.setOnClickListener(this);

        mEddueDate.setOnClickListener(this);

        mEditTextCycleNumber.setVisibility(View.GONE);
        // Relabels the consumer number field for gas subscribers.
        mTxtConsumerNumber.setHint("Subscriber ID");
    }

    private void getInsuranceOperator() {
        ProgressDialog PDialog = CustomProgressDialog.ctor(mContext);
        PDialog.show();

    }

    private void setDataToSpinner(List<OperatorList> operatorDataArrayList) {
        // ArrayAdapter labels each row with OperatorList.toString(). DoRecharge later sends that
        // same label under the "operator" key.
        adapterOperator = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, operatorDataArrayList);
        adapterOperator.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        mSpinnerOperator.setAdapter(adapterOperator);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submitRequest:
                // Checks run in order: subscriber ID, then amount, then operator. Only the first
                // missing field gets an error; a later field isn't marked until the earlier one is
                // filled.
                if (TextUtils.isEmpty(mEdSubscriberId.getText().toString().trim())) {
                    mEdSubscriberId.setError("Enter Subscriber Id");
                } else {
                    mEdSubscriberId.setError(null);
                    if (TextUtils.isEmpty(mEdAmount.getText().toString().trim())) {
                        mEdAmount.setError("Enter Amount");
                    } else {
                        mEdAmount.setError(null);
                        // With no adapter or an empty list, the spinner reports position -1. The
                        // tap then ends here silently instead of indexing into the list.
                        if (mSpinnerOperator.getSelectedItemPosition() < 0) {
                            break;
                        }
                        // DoRecharge only builds and shows the dialog fragment, so this progress
                        // dialog is dismissed as soon as that call returns.
                        ProgressDialog pDialog = CustomProgressDialog.ctor(mContext);
                        pDialog.show();
                        // The subscriber ID goes in the "mobile" slot and circle is "0". The due
                        // date goes in params1 and is empty if none was picked; the remaining
                        // params are empty strings.
                        DoRecharge(mEdAmount.getText().toString().trim(), mEdSubscriberId.getText().toString().trim(), operatorDataArrayList.get(mSpinnerOperator.getSelectedItemPosition()).getOpId(), "0", "Electricity",
                                mEddueDate.getText().toString().trim(), "", "", "", "", "");
                        pDialog.dismiss();
                    }
                }
                break;

            case R.id.eddueDate:
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        myDatePickerDialog,
                        myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)
                );
                dpd.show(getFragmentManager(), "Datepickerdialog");
                dpd.setAccentColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // The minimum is myCalendar, the time the activity was created. The picker
                    // opens on that day and won't go before it.
                    dpd.setMinDate(myCalendar);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Puts every argument into the fragment's bundle under fixed keys with mixed case, such as
     * "Mode" and "Param3", so the fragment must read the same spellings. "Extra" is always
     * "Utility", and "operator" is the selected row's label.
     */
    private void DoRecharge(String amount, String mobile, String opcode, String circle, String mode, String params1, String params2, String Param3, String Param4, String Param5, String Param6) {
        FragmentManager fm = getSupportFragmentManager();
        UtilityRechargeDialogFragment operatorSelectionDialog = new UtilityRechargeDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("amount", amount);
        bundle.putString("mobile", mobile);
        bundle.putString("opcode", opcode);
        bundle.putString("circle", circle);
        bundle.putString("Mode", mode);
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
     * Copies the picked year, zero-based month and day into myDueDate, then writes that date into
     * the due date field.
     */
    DatePickerDialog.OnDateSetListener myDatePickerDialog = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
            myDueDate.set(Calendar.YEAR, year);
            myDueDate.set(Calendar.MONTH, monthOfYear);
            myDueDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel(mEddueDate, myDueDate);
        }
    };


    private void updateLabel(EditText ed_date, Calendar myNewCalendar) {
        // Calendar months start at 0 and MM pads to two digits. So monthOfYear 2 with day 5 shows
        // as 03/05/ plus the four-digit year. Locale.US keeps the digits ASCII on any device.
        String myFormat = "MM/dd/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        ed_date.setText(sdf.format(myNewCalendar.getTime()));
    }

    /**
     * Called by the dialog fragment. Status 0 keeps every entered value so the user can retry. Any
     * other status clears the inputs, refreshes the options menu and resets the operator to the
     * first row. The message dialog appears in both cases.
     */
    @Override
    public void onComplete(int responseStatus, String status, String message) {
        if (responseStatus == 0) {
            ApplicationConstant.DisplayMessageDialog(this, status, message);
        } else {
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
