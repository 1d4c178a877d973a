/*
 * Water bill payment screen, built on MainActivity, whose frameLayout receives the utility_screen
 * layout. On creation it binds the views and fills the operator spinner with water operators read
 * from DBHelper. Picking an operator reveals the extra fields that operator code needs. Clicks on
 * the validate label and the submit button check the inputs in a fixed order. A valid submit packs
 * them into a Bundle and opens UtilityRechargeDialogFragment, and the result comes back through
 * onComplete. Every lookup uses the spinner's selected position as an index into
 * operatorDataArrayList, so the two must stay in the same order.
 */
package com.belnodex.paytech.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.belnodex.paytech.MainActivity;
import com.belnodex.paytech.R;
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

public class WaterFragment extends MainActivity implements View.OnClickListener, UtilityRechargeDialogFragment.OnCompleteListener {

    /**
     * Set to this activity in bindViews and used for DBHelper and the progress dialogs.
     */
    Context mContext;
    private TextView mTxtOperator;
    private Spinner mSpinnerOperator;
    private EditText mEdSubscriberId;
    private TextView mTxtValidate;
    private TextView mTxtCycle;
    private EditText mEditTextCycleNumber;
    private EditText mEditTextBillingUnit;
    private TextView mTxtBillDueDate;
    private EditText mEddueDate;
    private TextView mTxtAmount;
    private EditText mEdAmount;
    private TextView mTxtBillingUnit;
    private Button mSubmitRequest;
    PrefUtils prefs;
    /**
     * Today's date, used as both the starting date and the minimum date of the due-date picker.
     */
    Calendar myCalendar = Calendar.getInstance();
    /**
     * Holds the picked due date; onDateSet writes into it and updateLabel shows it.
     */
    Calendar myDueDate = Calendar.getInstance();
    /**
     * Operators in the same order as the spinner adapter, so a spinner position indexes this list
     * directly.
     */
    List<OperatorList> operatorDataArrayList = new ArrayList<>();
    ArrayAdapter<OperatorList> adapterOperator;
    DBHelper dbHelper;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating into the inherited frameLayout must happen before bindViews, because
        // findViewById only finds views already attached.
        getLayoutInflater().inflate(R.layout.utility_screen, frameLayout);

        bindViews();
    }

    /**
     * Called once from onCreate; it looks up the views, wires the clicks, hides the
     * operator-specific fields and loads the operator list.
     */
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
        mSubmitRequest.setText("Submit Request");
        mSubmitRequest.setOnClickListener(this);
        mTxtBillDueDate.setOnClickListener(this);
        mTxtValidate.setOnClickListener(this);
        // Cycle, billing unit and due date start hidden, and setValidationData shows the ones the
        // chosen operator needs; on submit their text is still sent, which is empty unless
        // something was typed.
        SetVisibilityGone(mEddueDate);
        SetVisibilityGone(mEditTextCycleNumber);
        SetVisibilityGone(mEditTextBillingUnit);
        mEdSubscriberId.setHint("Consumer Number");

        //check Database Records
        dbHelper = new DBHelper(mContext);
        // Operators are read from the local table only when countNumberOfRecord returns exactly 1;
        // any other count, including 0, goes to getElectricityOperator.
        if (dbHelper.countNumberOfRecord("operator") == 1) {
            operatorDataArrayList.clear();
            // The fetched Water list replaces the field object, so clear() above only empties the
            // old list.
            operatorDataArrayList = dbHelper.fetchAllOperatorByType("Water");
            setDataToSpinner(operatorDataArrayList);
        } else {
            getElectricityOperator();
        }

        // Selecting an operator reveals its fields; the size check skips the lookup when the list
        // is empty.
        mSpinnerOperator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                if (operatorDataArrayList.size() > 0) {
                    setValidationData(operatorDataArrayList.get(position));
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


    }

    /**
     * Maps an operator code to its fields: ER shows a numeric cycle field, EM shows numeric cycle
     * and billing unit fields, and ET reuses the cycle field as a text City field. Other codes
     * show no extra field, and the validate label is shown for every code.
     */
    private void setValidationData(OperatorList operatorList) {
        if (operatorList.getOpId().equals("ER")) {
            SetVisibilityVisible(mEditTextCycleNumber);
            mEditTextCycleNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (operatorList.getOpId().equals("EM")) {
            SetVisibilityVisible(mEditTextCycleNumber);
            SetVisibilityVisible(mEditTextBillingUnit);
            mEditTextCycleNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
            mEditTextBillingUnit.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (operatorList.getOpId().equals("ET")) {
            mEditTextCycleNumber.setHint("City");
            SetVisibilityVisible(mEditTextCycleNumber);
            mEditTextCycleNumber.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        mTxtValidate.setVisibility(View.VISIBLE);
    }

    private void getElectricityOperator() {
        ProgressDialog PDialog = CustomProgressDialog.ctor(mContext);
        PDialog.show();


    }

    private void setDataToSpinner(List<OperatorList> operatorDataArrayList) {

        // ArrayAdapter shows each OperatorList through its toString, and the same text is sent as
        // operator on submit.
        adapterOperator = new ArrayAdapter<OperatorList>(this, android.R.layout.simple_spinner_item, operatorDataArrayList);
        adapterOperator.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        mSpinnerOperator.setAdapter(adapterOperator);

    }

    private void SetVisibilityGone(EditText mEd) {
        mEd.setVisibility(View.GONE);
    }

    /**
     * Uses Locale.US so digit style and field order don't follow the device locale; month index 0
     * and day 7 come out as 01/07 followed by the year.
     */
    private void updateLabel(EditText ed_date, Calendar myNewCalendar) {
        String myFormat = "MM/dd/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        ed_date.setText(sdf.format(myNewCalendar.getTime()));
    }

    /**
     * The picker's monthOfYear is zero-based like Calendar.MONTH, so it is stored without
     * adjustment.
     */
    DatePickerDialog.OnDateSetListener myDatePickerDialog = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
            myDueDate.set(Calendar.YEAR, year);
            myDueDate.set(Calendar.MONTH, monthOfYear);
            myDueDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel(mEddueDate, myDueDate);
        }
    };

    private void SetVisibilityVisible(EditText mEditText) {
        mEditText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Every click except the due-date field first needs a selected operator;
        // getSelectedItemPosition returns -1 when nothing is selected, such as with an empty list.
        if (v.getId() != R.id.eddueDate && mSpinnerOperator.getSelectedItemPosition() < 0) {
            mTxtOperator.setError("Select Operator");
            return;
        }

        switch (v.getId()) {
            case R.id.eddueDate:
                // The picker opens at today, and setMinDate blocks earlier days.
                DatePickerDialog dpd = DatePickerDialog.newInstance(myDatePickerDialog, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                dpd.show(getFragmentManager(), "Datepickerdialog");
                dpd.setAccentColor(R.color.colorPrimary);
                if (Build.VERSION.SDK_INT >= 11)
                    dpd.setMinDate(myCalendar);
                break;
            case R.id.txtValidate:
                ApplicationConstant.hideKeypad(this);
                // The consumer ID is required for every operator. EM also needs the billing unit
                // and then the cycle, checked in that order, so only the first missing field shows
                // an error.
                if (TextUtils.isEmpty(mEdSubscriberId.getText().toString().trim())) {
                    mEdSubscriberId.setError("Enter ConsumerID");
                } else {
                    mEdSubscriberId.setError(null);
                    // ER and any code other than EM send only the consumer ID, with an empty
                    // billing unit and cycle.
                    if (operatorDataArrayList.get(mSpinnerOperator.getSelectedItemPosition()).getOpId().equals("ER")) {
                        ValidateOperator(operatorDataArrayList.get(mSpinnerOperator.getSelectedItemPosition()).getOpId(), mEdSubscriberId.getText().toString().trim(), "", "");
                    } else if (operatorDataArrayList.get(mSpinnerOperator.getSelectedItemPosition()).getOpId().equals("EM")) {
                        if (TextUtils.isEmpty(mEditTextBillingUnit.getText().toString().trim())) {
                            mEditTextBillingUnit.setError("Enter Bil Unit");
                        } else {
                            mEditTextBillingUnit.setError(null);
                            if (TextUtils.isEmpty(mEditTextCycleNumber.getText().toString().trim())) {
                                mEditTextCycleNumber.setError("Enter Cycle");
                            } else {
                                mEditTextCycleNumber.setError(null);
                                ValidateOperator(operatorDataArrayList.get(mSpinnerOperator.getSelectedItemPosition()).getOpId(), mEdSubscriberId.getText().toString().trim(), mEditTextBillingUnit.getText().toString().trim(), mEditTextCycleNumber.getText().toString().trim());
                            }
                        }
                    } else {
                        ValidateOperator(operatorDataArrayList.get(mSpinnerOperator.getSelectedItemPosition()).getOpId(), mEdSubscriberId.getText().toString().trim(), "", "");
                    }
                }
                break;
            case R.id.submitRequest:
                // Submit checks only the consumer ID and then the amount; the operator-specific
                // fields go out with whatever text they hold.
                if (TextUtils.isEmpty(mEdSubscriberId.getText().toString().trim())) {
                    mEdSubscriberId.setError("Enter ConsumerID");
                } else if (TextUtils.isEmpty(mEdAmount.getText().toString().trim())) {
                    mEdAmount.setError("Enter Amount");
                } else {
                    // mobile carries the consumer number and circle is fixed at 0. params1,
                    // params2 and Param3 carry the due date, billing unit and cycle. The result
                    // comes back through onComplete, since this activity implements the dialog's
                    // listener.
                    FragmentManager fm = getSupportFragmentManager();
                    UtilityRechargeDialogFragment operatorSelectionDialog = new UtilityRechargeDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("amount", mEdAmount.getText().toString().trim());
                    bundle.putString("mobile", mEdSubscriberId.getText().toString().trim());
                    bundle.putString("opcode", operatorDataArrayList.get(mSpinnerOperator.getSelectedItemPosition()).getOpId());
                    bundle.putString("circle", "0");
                    bundle.putString("Mode", "Water");
                    bundle.putString("params1", mEddueDate.getText().toString().trim());
                    bundle.putString("params2", mEditTextBillingUnit.getText().toString().trim());
                    bundle.putString("Param3", mEditTextCycleNumber.getText().toString().trim());
                    bundle.putString("Extra", "Utility");
                    bundle.putString("operator", mSpinnerOperator.getSelectedItem().toString().trim());
                    operatorSelectionDialog.setArguments(bundle);
                    operatorSelectionDialog.show(fm, "operatorSelectionDialog");
                }
                break;
        }
    }

    @Override
    public void onComplete(int responseStatus, String status, String message) {
        // A nonzero responseStatus clears the entered values, while 0 keeps them; the message
        // dialog is shown in both cases.
        if (responseStatus != 0) {
            mEdAmount.setText("");
            mEdSubscriberId.setText("");
            mEditTextBillingUnit.setText("");
            mEditTextCycleNumber.setText("");
        }
        ApplicationConstant.DisplayMessageDialog(this, status, message);
    }

    /**
     * Shows a progress dialog built by CustomProgressDialog for mContext.
     */
    private void ValidateOperator(String opcode, String subScriberId, String billingUnit, String cycleNumber) {
        ProgressDialog progressDialog = CustomProgressDialog.ctor(mContext);
        progressDialog.show();
    }

}
