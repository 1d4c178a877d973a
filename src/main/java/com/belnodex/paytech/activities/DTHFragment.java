/*
 * Runs the DTH recharge screen, where the user picks an operator, enters a DTH number and amount,
 * and then either looks up the account, browses plans or starts a recharge. bindViews fills the
 * circle spinner from JSONParser and the operator spinner from DBHelper rows of type "DTH". Every
 * click is routed through onClick, and the operator spinner's position indexes
 * operatorDataArrayList to get the operator id. "Get Info" asks for confirmation, then callinfo
 * sends the stored credentials, operator id and number to getDTHinfo and fills the info panel from
 * the first record returned. "Recharge" passes the form values to RechargeDialogFragment, which
 * reports back through onComplete. "Browse Plans" opens DTHRechargePlansActivity, and the amount
 * it returns is copied into the amount field.
 */
package com.belnodex.paytech.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.belnodex.paytech.R;
import com.belnodex.paytech.fragments.RechargeDialogFragment;
import com.belnodex.paytech.helper.CustomProgressDialog;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.pojo.DTHInfoResponset;
import com.belnodex.paytech.pojo.MobileCircle;
import com.belnodex.paytech.pojo.OperatorList;
import com.belnodex.paytech.utils.ApiServiceGenerator;
import com.belnodex.paytech.utils.ApplicationConstant;
import com.belnodex.paytech.utils.DBHelper;
import com.belnodex.paytech.utils.JSONParser;
import com.belnodex.paytech.utils.ServiceCallApi;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the RechargeDialogFragment.OnCompleteListener, so the dialog opened by DoRecharge
 * reaches onComplete and PostonComplete on this activity.
 */
public class DTHFragment extends AppCompatActivity implements View.OnClickListener, RechargeDialogFragment.OnCompleteListener {
    private Context mContext;
    PrefUtils prefs;
    DBHelper dbHelper;
    RelativeLayout mLayInfo;

    ArrayAdapter<MobileCircle> mobileCircleArrayAdapter;
    /**
     * Replaced in bindViews by the list from JSONParser.getCircleList, so this initial empty list
     * only exists until the screen is bound.
     */
    List<MobileCircle> mobileCircleList = new ArrayList<>();
    private EditText mEdittextAmount;
    private EditText mEdittextNumber;
    private Spinner mSpinnerCircle, mSpinnerOperator;
    private LinearLayout mTopLayout;
    private TextView mTxtAmount, mTxtBrowsePlans, mTxtCirlce, mTxtOperator, mTxtMonthlyAmount, mTxtCustomerName, mTxtStatus;
    private TextView mTxtLastRechargeAmount, mTxtLastRechargeDate, mTxtNextRechargeDate, mTxtLastPlan;
    private TextView mTxt2;
    private TextView mTxt3;
    private TextView mTxt4;
    private TextView mTxt5;
    private TextView mTxt6;
    private TextView mTxtMobile;
    private Button mMbtnRecharge;
    TextView mTxtROFFER;
    /**
     * Spinner positions index straight into this list. They stay in step because setDataToSpinner
     * builds the operator adapter from this same list.
     */
    List<OperatorList> operatorDataArrayList = new ArrayList<>();
    ArrayAdapter<OperatorList> adapterOperator;
    ServiceCallApi service;
    /**
     * 200 is used both as the request code and as the result code that onActivityResult expects
     * back from the plans screen.
     */
    private int PLANREQUESTCODE = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dth_screen);
        setTitle("DTH Recharge");
        // The Up arrow enabled here is handled by onSupportNavigateUp.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Must run after setContentView, because every findViewById in bindViews looks up views in
        // dth_screen.
        bindViews();
    }

    private void bindViews() {
        // mContext is the activity itself, and the DB helper, dialogs, preferences and network
        // callbacks all use it.
        mContext = this;
        dbHelper = new DBHelper(mContext);
        mLayInfo = (RelativeLayout) findViewById(R.id.LayInfo);
        mTxtMonthlyAmount = (TextView) findViewById(R.id.TxtMonthlyAmount);
        mTxtCustomerName = (TextView) findViewById(R.id.TxtCustomerName);
        mTxtStatus = (TextView) findViewById(R.id.TxtStatus);
        mTxtLastRechargeAmount = (TextView) findViewById(R.id.txtLastRechargeAmount);
        mTxtLastRechargeDate = (TextView) findViewById(R.id.TxtLastRechargeDate);
        mTxtNextRechargeDate = (TextView) findViewById(R.id.TxtNextRechargeDate);
        mTxtLastPlan = (TextView) findViewById(R.id.TxtLastPlan);

        mTopLayout = (LinearLayout) findViewById(R.id.topLayout);
        mEdittextNumber = (EditText) findViewById(R.id.EdittextNumber);
        mTxtOperator = (TextView) findViewById(R.id.txtOperator);
        mSpinnerOperator = (Spinner) findViewById(R.id.spinnerOperator);
        mSpinnerCircle = (Spinner) findViewById(R.id.spinnerCircle);
        mTxtBrowsePlans = (TextView) findViewById(R.id.txtBrowsePlans);
        mTxtAmount = (TextView) findViewById(R.id.txtAmount);
        mEdittextAmount = (EditText) findViewById(R.id.EdittextAmount);
        mMbtnRecharge = (Button) findViewById(R.id.mbtnRecharge);
        mTxtROFFER = (TextView) findViewById(R.id.TxtROFFER);
        mTxtROFFER.setText("Get Info");
        mTxtROFFER.setVisibility(View.VISIBLE);
        mTxtROFFER.setOnClickListener(this);

        mEdittextNumber.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        mMbtnRecharge.setOnClickListener(this);
        mTxtBrowsePlans.setOnClickListener(this);
        // The circle spinner is filled here but hidden at the end of bindViews. onComplete still
        // resets its selection.
        mobileCircleList = JSONParser.getCircleList(mContext);
        mobileCircleArrayAdapter = new ArrayAdapter<MobileCircle>(this, android.R.layout.simple_spinner_item, mobileCircleList);
        mobileCircleArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        mSpinnerCircle.setAdapter(mobileCircleArrayAdapter);
        mTxtBrowsePlans.setVisibility(View.VISIBLE);
        mEdittextNumber.setHint("DTH Number");
        // Limits the DTH number field to 18 characters.
        ApplicationConstant.setEditTextMaxLength(mEdittextNumber, 18);
        // Operators are loaded only when countNumberOfRecord returns exactly 1. Otherwise the
        // operator spinner gets no adapter, its selected position stays at -1, and onClick stops
        // at the operator check for every button.
        if (dbHelper.countNumberOfRecord("operator") == 1) {
            operatorDataArrayList.clear();
            // Reassigns the field to the list returned by the DB, so the earlier clear() only
            // empties the old list.
            operatorDataArrayList = dbHelper.fetchAllOperatorByType("DTH");
            setDataToSpinner(operatorDataArrayList);
        }
        mSpinnerCircle.setVisibility(View.GONE);
    }

    /**
     * The parameter shadows the field of the same name. Callers pass the field itself, so the
     * adapter and operatorDataArrayList share one list.
     */
    private void setDataToSpinner(List<OperatorList> operatorDataArrayList) {
        adapterOperator = new ArrayAdapter<OperatorList>(this, android.R.layout.simple_spinner_item, operatorDataArrayList);
        adapterOperator.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        mSpinnerOperator.setAdapter(adapterOperator);

    }

    /**
     * Of its parameters, only opcode, amount and number reach the dialog. The bundle's circle is
     * always the empty string, and the operator name is the selected spinner item's toString().
     */
    private void DoRecharge(String opcode, String circle, String amount, String number, String remark, String userId, String serviceType, String password) {
        FragmentManager fm = getSupportFragmentManager();
        RechargeDialogFragment Txt = new RechargeDialogFragment();
        // SETTING ARGUMENTS
        Bundle args = new Bundle();

        args.putString("amount", amount);
        args.putString("mobile", number);
        args.putString("opcode", opcode);
        args.putString("circle", "");
        args.putString("operator", mSpinnerOperator.getSelectedItem().toString().trim());

        Txt.setArguments(args);
        // Passing Bundles to DialogFragment
        Txt.show(fm, "operatorSelectionDialog");
    }

    @Override
    public void onClick(View view) {
        // Runs before the switch, so Get Info, Recharge and Browse Plans all need a selected
        // operator. A spinner with no items reports position -1 here.
        if (mSpinnerOperator.getSelectedItemPosition() < 0) {
            mTxtOperator.setError("Select Operator");
            return;
        }
        switch (view.getId()) {
            case R.id.TxtROFFER:
                if (TextUtils.isEmpty(mEdittextNumber.getText().toString().trim())) {
                    mEdittextNumber.setError("Enter Number");
                } else {
                    mEdittextNumber.setError(null);

                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("Warning");
                    builder.setCancelable(true);
                    // Nothing is sent until the user confirms. Cancel only closes the dialog, and
                    // no lookup happens.
                    builder.setMessage("Are you sure you want to get R-Offer Charge is 10 Paise ?");

                    // Set up the buttons
                    builder.setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The selected spinner position indexes operatorDataArrayList, and
                            // that entry's getOpId becomes the OPID sent by callinfo.
                            callinfo(operatorDataArrayList.get(mSpinnerOperator.getSelectedItemPosition()).getOpId(), mEdittextNumber.getText().toString().trim());
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
                break;
            case R.id.mbtnRecharge:

                if (TextUtils.isEmpty(mEdittextNumber.getText().toString().trim())) {
                    mEdittextNumber.setError("Enter Number");
                } else {
                    mEdittextNumber.setError(null);
                    if (TextUtils.isEmpty(mEdittextAmount.getText().toString().trim())) {
                        mEdittextAmount.setError("Enter Valid Amount");
                    } else {
                        mEdittextAmount.setError(null);

                        // The first empty field (number first, then amount) gets the error and
                        // stops the flow. Only when both are filled does the dialog open, with the
                        // operator id and the trimmed amount and number.
                        DoRecharge(operatorDataArrayList.get(mSpinnerOperator.getSelectedItemPosition()).getOpId(), "0",
                                mEdittextAmount.getText().toString().trim(), mEdittextNumber.getText().toString().trim(),
                                "Recharge From APP", PrefUtils.getFromPrefs(mContext, "userName", ""), "Mobile", PrefUtils.getFromPrefs(mContext, "password", ""));
                        // The fields can be cleared right after the dialog opens, because
                        // DoRecharge has already copied their values into the dialog's argument
                        // bundle.
                        mEdittextNumber.setText("");
                        mEdittextAmount.setText("");
                    }

                }

                break;
            case R.id.txtBrowsePlans:
                Intent intent = new Intent(this, DTHRechargePlansActivity.class);
                // The operator id, not its display name, travels under the extra key
                // "operatorName".
                intent.putExtra("operatorName", operatorDataArrayList.get(mSpinnerOperator.getSelectedItemPosition()).getOpId());
                // The chosen plan comes back through onActivityResult with PLANREQUESTCODE.
                startActivityForResult(intent, PLANREQUESTCODE);
                break;

        }
    }

    /**
     * Shows a progress dialog, then sends the stored userName and password with OPID and the
     * number to getDTHinfo asynchronously. The callback runs later and updates the info panel or
     * shows a toast.
     */
    private void callinfo(String OPID, String number) {
        ApplicationConstant.hideKeypad(DTHFragment.this);
        final ProgressDialog progressDialog = CustomProgressDialog.ctor(mContext);
        progressDialog.show();
        ApplicationConstant.hideKeypad(DTHFragment.this);
        service = ApiServiceGenerator.createService(ServiceCallApi.class);
        Call<DTHInfoResponset> mWalletBalanceCall = service.getDTHinfo(PrefUtils.getFromPrefs(mContext, "userName", ""), PrefUtils.getFromPrefs(mContext, "password", ""), OPID, number);
        mWalletBalanceCall.enqueue(new Callback<DTHInfoResponset>() {
            @Override
            public void onResponse(Call<DTHInfoResponset> call, Response<DTHInfoResponset> response) {
                // The progress dialog is dismissed first on every path. Each later dismiss is
                // guarded by isShowing, so it does nothing once the dialog is closed.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response != null) {
                    DTHInfoResponset MyResult = response.body();
                    System.out.println(" Wallet Transfer Response : " + MyResult);
                    try {
                        if (MyResult != null) {
                            // A null body only shows the "Record Not Found" toast. Null or empty
                            // records show the panel and the same toast. Otherwise only the first
                            // record fills the panel, and any further records are ignored.
                            if (MyResult.getRecords() != null) {
                                if (!MyResult.getRecords().isEmpty()) {

                                    mLayInfo.setVisibility(View.VISIBLE);
                                    // Amounts are prefixed with the R.string.Rs text and a space,
                                    // so a monthly recharge of 350 shows as that text followed by
                                    // " 350".
                                    mTxtMonthlyAmount.setText(mContext.getResources().getString(R.string.Rs) + " " + MyResult.getRecords().get(0).getMonthlyRecharge());
                                    mTxtCustomerName.setText(MyResult.getRecords().get(0).getCustomerName());
                                    mTxtStatus.setText(MyResult.getRecords().get(0).getStatus());
                                    mTxtLastRechargeAmount.setText(mContext.getResources().getString(R.string.Rs) + " " + MyResult.getRecords().get(0).getLastrechargeamount());
                                    mTxtLastRechargeDate.setText(MyResult.getRecords().get(0).getLastrechargedate());
                                    mTxtNextRechargeDate.setText(MyResult.getRecords().get(0).getNextRechargeDate());
                                    mTxtLastPlan.setText(MyResult.getRecords().get(0).getPlanname());

                                } else {
                                    mLayInfo.setVisibility(View.VISIBLE);
                                    ApplicationConstant.displayToastMessage(mContext, "Record Not Found");
                                }
                            } else {
                                mLayInfo.setVisibility(View.VISIBLE);
                                ApplicationConstant.displayToastMessage(mContext, "Record Not Found");
                            }
                        } else {
                            ApplicationConstant.displayToastMessage(mContext, "Record Not Found");
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<DTHInfoResponset> call, Throwable t) {
                // Shows the throwable's toString(), which is its class name followed by its
                // message, then closes the progress dialog.
                Toast.makeText(mContext, t.toString(), Toast.LENGTH_SHORT).show();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 200. Any other result, such as RESULT_CANCELED (0) when the user
        // backs out of the plans screen, leaves the amount field unchanged.
        if ((requestCode == PLANREQUESTCODE) && (resultCode == PLANREQUESTCODE)) {
            mEdittextAmount.setText(data.getStringExtra("Amount"));
        }
    }

    @Override
    public void onComplete(String result, String desc) {
        // Called through OnCompleteListener. It clears both fields, resets both spinners to their
        // first item, then shows result and desc in a message dialog.
        mEdittextAmount.setText("");
        mEdittextNumber.setText("");
        mSpinnerOperator.setSelection(0);
        mSpinnerCircle.setSelection(0);
        ApplicationConstant.DisplayMessageDialog(this, result, desc);
    }

    @Override
    public void PostonComplete(String result, String desc) {

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Treats the Up arrow as Back and returns true to mark the navigation as handled.
        onBackPressed();
        return true;
    }
}
