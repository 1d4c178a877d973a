/*
 * Collects a postpaid number, amount and operator, then hands them to a recharge dialog fragment
 * shown over this activity. Operators come from the local database, filtered to type "Postpaid".
 * The same list object backs the operator spinner and the position lookups in the selection
 * listener and click handler, so a spinner position maps straight to a list entry. Picking
 * operator id "52" reveals an extra block with a type spinner and an account field. That block's
 * visibility then decides which of two dialogs the recharge button opens, and the completion
 * callbacks clear the form and show the returned status and message.
 */
package com.belnodex.paytech.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.belnodex.paytech.R;
import com.belnodex.paytech.fragments.PostpaidRechargeDialogFragment;
import com.belnodex.paytech.fragments.RechargeDialogFragment;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.pojo.MobileCircle;
import com.belnodex.paytech.pojo.OperatorList;
import com.belnodex.paytech.utils.ApplicationConstant;
import com.belnodex.paytech.utils.DBHelper;
import com.belnodex.paytech.utils.JSONParser;
import com.belnodex.paytech.utils.ServiceCallApi;

import java.util.ArrayList;
import java.util.List;

public class PostpaidFragment extends AppCompatActivity implements View.OnClickListener, RechargeDialogFragment.OnCompleteListener {
    List<MobileCircle> mobileCircleList = new ArrayList<>();
    /**
     * Must remain the very list the operator spinner's adapter holds, because selections are
     * turned back into operators by position against it.
     */
    List<OperatorList> operatorDataArrayList = new ArrayList<>();
    DBHelper dbHelper;
    ArrayAdapter<MobileCircle> mobileCircleArrayAdapter;
    ArrayAdapter<OperatorList> adapterOperator;
    ServiceCallApi service;
    PrefUtils prefs;
    private EditText mEdittextNumber, mEdittextAmount, mEditAcoount;
    private TextView mTxtMobile, mTxtOperator, mTxtCirlce, mTxtAmount, mTxtBrowsePlans, mTxtType, mTxtAccountnmber;
    private Spinner mSpinnerOperator, mSpinnerCircle, mSpinnerTypeCircle;
    private LinearLayout mTopLayout;
    private Context mContext;
    private Button mMbtnRecharge;
    private RelativeLayout mLayoutBSNL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.postpaid_recharge);
        setTitle("Postpaid Recharge");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Sets mContext and the database helper before anything else uses them, then wires views,
        // listeners and spinner data.
        bindViews();
    }

    private void bindViews() {
        mContext = this;
        dbHelper = new DBHelper(mContext);
        mTopLayout = (LinearLayout) findViewById(R.id.topLayout);
        mTxtMobile = (TextView) findViewById(R.id.txtMobile);
        mEdittextNumber = (EditText) findViewById(R.id.EdittextNumber);
        mTxtOperator = (TextView) findViewById(R.id.txtOperator);
        mSpinnerOperator = (Spinner) findViewById(R.id.spinnerOperator);
        mSpinnerCircle = (Spinner) findViewById(R.id.spinnerCircle);
        mTxtBrowsePlans = (TextView) findViewById(R.id.txtBrowsePlans);
        mTxtAmount = (TextView) findViewById(R.id.txtAmount);
        mEdittextAmount = (EditText) findViewById(R.id.EdittextAmount);
        mMbtnRecharge = (Button) findViewById(R.id.mbtnRecharge);
        mLayoutBSNL = (RelativeLayout) findViewById(R.id.LayoutBSNL);
        mTxtType = (TextView) findViewById(R.id.txtType);
        mSpinnerTypeCircle = (Spinner) findViewById(R.id.spinnerTypeCircle);
        mTxtAccountnmber = (TextView) findViewById(R.id.txtAccountnmber);
        mEditAcoount = (EditText) findViewById(R.id.EditAcoount);

        // Removes any left, top, right or bottom icon from the number field.
        mEdittextNumber.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        mMbtnRecharge.setOnClickListener(this);
        mTxtBrowsePlans.setOnClickListener(this);

        // The circle list is loaded and bound even though the spinner is hidden further down;
        // onComplete still resets its selection.
        mobileCircleList = JSONParser.getCircleList(mContext);
        mobileCircleArrayAdapter = new ArrayAdapter<MobileCircle>(this,
                android.R.layout.simple_spinner_item, mobileCircleList);
        mobileCircleArrayAdapter
                .setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        mSpinnerCircle.setAdapter(mobileCircleArrayAdapter);

        // Hidden, though its click listener is set; onClick has no case for it, so a click on it
        // falls through to the default branch.
        mTxtBrowsePlans.setVisibility(View.GONE);
        // The number field accepts at most 18 characters.
        ApplicationConstant.setEditTextMaxLength(mEdittextNumber, 18);

        // Operators are loaded only when the operator record count is exactly 1. With any other
        // count the spinner gets no adapter, its selected position stays -1, and onClick stops at
        // the "Select Operator" error.
        if (dbHelper.countNumberOfRecord("operator") == 1) {
            operatorDataArrayList.clear();
            // The fetched list is assigned here and then handed to the adapter, so field and
            // adapter refer to the same object and positions stay aligned.
            operatorDataArrayList = dbHelper.fetchAllOperatorByType("Postpaid");
            setDataToSpinner(operatorDataArrayList);
        }
        mSpinnerCircle.setVisibility(View.GONE);

        // Spinners also report the first selection once an adapter is attached, so the extra block
        // follows whichever operator is initially shown.
        mSpinnerOperator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Operator "52" needs the extra BSNL fields
                if (operatorDataArrayList.get(i).getOpId().equals("52")) {
                    mLayoutBSNL.setVisibility(View.VISIBLE);
                } else {
                    mLayoutBSNL.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * The adapter wraps the given list directly, which is what lets positions from the spinner
     * index into operatorDataArrayList.
     */
    private void setDataToSpinner(List<OperatorList> operatorDataArrayList) {
        adapterOperator = new ArrayAdapter<OperatorList>(this,
                android.R.layout.simple_spinner_item, operatorDataArrayList);
        adapterOperator
                .setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        mSpinnerOperator.setAdapter(adapterOperator);
    }

    /**
     * Builds the arguments for the standard recharge dialog: amount, the number under "mobile",
     * the operator id under "opcode", an empty "circle", and the spinner's selected label under
     * lower-case "operator". Only values placed in the bundle reach the dialog.
     */
    private void DoRecharge(String opcode, String circle, String amount, String number, String remark, String userId, String serviceType, String password) {
        FragmentManager fm = getSupportFragmentManager();
        RechargeDialogFragment operatorSelectionDialog = new RechargeDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("amount", amount);
        bundle.putString("mobile", number);
        bundle.putString("mobile", number);
        bundle.putString("opcode", opcode);
        bundle.putString("circle", "");
        bundle.putString("operator", mSpinnerOperator.getSelectedItem().toString().trim());
        operatorSelectionDialog.setArguments(bundle);
        operatorSelectionDialog.show(fm, "operatorSelectionDialog");
    }

    @Override
    public void onClick(View v) {
        // Checked before the switch, so it guards every view that uses this listener, including
        // browse plans.
        if (mSpinnerOperator.getSelectedItemPosition() < 0) {
            mTxtOperator.setError("Select Operator");
            return;
        }
        switch (v.getId()) {

            case R.id.mbtnRecharge:
                if (TextUtils.isEmpty(mEdittextNumber.getText().toString().trim())) {
                    mEdittextNumber.setError("Enter Number");
                } else {
                    mEdittextNumber.setError(null);
                    if (TextUtils.isEmpty(mEdittextAmount.getText().toString().trim())) {
                        mEdittextAmount.setError("Enter Valid Amount");
                    } else {
                        mEdittextAmount.setError(null);
                        // The block's visibility stands for "operator 52 is selected", since the
                        // selection listener keeps the two in step.
                        if (mLayoutBSNL.getVisibility() == View.VISIBLE) {
                            // The BSNL path sends the selected type text and the account number,
                            // then returns so the standard dialog is not also opened.
                            DoPostpaidRechargeRecharge(PrefUtils.getFromPrefs(mContext, "userName", ""), PrefUtils.getFromPrefs(mContext, "password", ""),
                                    operatorDataArrayList.get(mSpinnerOperator.getSelectedItemPosition()).getOpId(), mEdittextAmount.getText().toString().trim(),
                                    mSpinnerTypeCircle.getSelectedItem().toString(), mEditAcoount.getText().toString().trim(), mEdittextNumber.getText().toString().trim());
                            return;
                        }
                        // Here the circle is fixed at "0", and the remark and service type are
                        // constant strings.
                        DoRecharge(operatorDataArrayList.get(mSpinnerOperator.getSelectedItemPosition()).getOpId(), "0",
                                mEdittextAmount.getText().toString().trim(),
                                mEdittextNumber.getText().toString().trim(),
                                "Recharge From APP",
                                PrefUtils.getFromPrefs(mContext, "userName", ""),
                                "Mobile",
                                PrefUtils.getFromPrefs(mContext, "password", "")
                        );
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Arguments for the postpaid dialog. The keys "Operator", "Auth" and "Account" are
     * capitalised, unlike "operator" in DoRecharge, so each key must match what its own fragment
     * reads.
     */
    private void DoPostpaidRechargeRecharge(String userName, String password, String opId, String amount, String auth, String account, String postpaidNumber) {
        FragmentManager fm = getSupportFragmentManager();
        PostpaidRechargeDialogFragment operatorSelectionDialog = new PostpaidRechargeDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("amount", amount);
        bundle.putString("mobile", postpaidNumber);
        bundle.putString("opcode", opId);
        bundle.putString("Operator", mSpinnerOperator.getSelectedItem().toString().trim());
        // Exact, case-sensitive match: "Landline Individual" becomes "LLI", and any other spinner
        // text becomes "LLC".
        if (auth.equals("Landline Individual"))
            bundle.putString("Auth", "LLI");
        else
            bundle.putString("Auth", "LLC");
        bundle.putString("Account", account);
        operatorSelectionDialog.setArguments(bundle);
        operatorSelectionDialog.show(fm, "operatorSelectionDialog");

    }


    /**
     * Clears number and amount and resets both spinners to their first entry before showing the
     * status and message.
     */
    @Override
    public void onComplete(String status, String message) {

        mEdittextAmount.setText("");
        mEdittextNumber.setText("");
        mSpinnerOperator.setSelection(0);
        mSpinnerCircle.setSelection(0);
        ApplicationConstant.DisplayMessageDialog(PostpaidFragment.this, status, message);
    }

    /**
     * Also clears the account field and hides the extra block. Selecting the first operator can
     * fire the listener, which then sets the block's visibility from that operator.
     */
    @Override
    public void PostonComplete(String status, String message) {

        mEdittextAmount.setText("");
        mEdittextNumber.setText("");
        mEditAcoount.setText("");
        mSpinnerOperator.setSelection(0);
        mLayoutBSNL.setVisibility(View.GONE);
        ApplicationConstant.DisplayMessageDialog(PostpaidFragment.this, status, message);

    }

    /**
     * The action bar's up arrow behaves like back; returning true marks the event handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


}
