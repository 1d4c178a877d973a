package com.pelbevik.aepslib.newCode;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.pelbevik.aepslib.R;
import com.pelbevik.aepslib.Volley.MySingleton;
import com.pelbevik.aepslib.adaptors.SpinnerAdapter;
import com.pelbevik.aepslib.interfaces.APIClient;
import com.pelbevik.aepslib.interfaces.RetrofitApiInterface;
import com.pelbevik.aepslib.model.BalanceEnquiryResp.BalanceEnquiryModel;
import com.pelbevik.aepslib.model.BankData;
import com.pelbevik.aepslib.model.Data;
import com.pelbevik.aepslib.model.DataResponse;
import com.pelbevik.aepslib.model.cashdeposit.CashDepositModel;
import com.pelbevik.aepslib.utils.ConnectivityCheckUtility;
import com.pelbevik.aepslib.utils.GetLocation;
import com.pelbevik.aepslib.utils.MaterialSpinner;
import com.pelbevik.aepslib.utils.Utils;
import com.pelbevik.aepslib.utils.Validator;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * The activity is its own click listener for submit, the capture text, the resend link and both
 * clause links; onClick tells them apart by view id, so a new clickable view needs both a
 * setOnClickListener(this) call in initView and a branch in onClick.
 */
public class CDActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * captureFinger starts the initiate request and submit sends the final deposit.
     * initiateTransaction's success shows submit and hides captureFinger, and showAlertDialog
     * reverses that, so these two views act as the two stages of the form.
     */
    private TextView termConditionAgent,captureFinger,termConditionCustomer,deviceInfo,submit;
    private AppCompatCheckBox checkBoxAgent,checkBoxCustomer;
    private TextInputEditText adhaarNo,mobileNo,edittextAmount,etOtp;
    private Spinner bankNameSpinner;
    private  ConnectivityCheckUtility networkCheck;
    private TextView mobileNumberCount,adharNumberCount,tv_resend_otp;
    /**
     * Filled from the launch intent in onCreate and forwarded unchanged by openActivity.
     * getStringExtra returns null for a missing key, and string concatenation turns null into the
     * text "null", so a missing developer_id or password still produces an Authorization header.
     */
    String agentId="",password="",developer_id="",clientTransactionId="",bankVendorType="";
    private RetrofitApiInterface apiInterface;
    /**
     * Index i of this list matches spinner position i, because setBankListAdaptor builds the
     * adapter's names in list order. Entry 0 is always the placeholder row with IIN "0" once
     * setBankSpinner has answered.
     */
    private List<BankData> bankDataList=new ArrayList<>(0);
    /**
     * Holds the IIN of the bank chosen in the spinner and is sent as bankIIN in both the initiate
     * and the deposit request. It stays empty until the spinner listener finds a matching name;
     * choosing the placeholder row sets it to "0".
     */
    private String BankIIN = "";
    private String deviceName = "", device = "",pidData="",dynamicUrl="";
    private Boolean isCaptured=false;
    private GetLocation getLocation =null;
    LinearLayout llProgress;
    private TextInputLayout itlOtp;


    Button cashWithdrawBtn,balanceEnquiryBtn,miniStatementBtn,aadhaarPayBtn,cashDepositBtn;
    TextView nameShowTT;

    private static final int PERMISSION_REQUEST_CODE = 200;
    /**
     * Set only from the data object of a successful initiate response and sent as
     * clientTransactionId in balanceEnquiry. The caller's own clientTransactionId extra goes only
     * into the initiate body, so the two requests carry different ids under the same key.
     */
    private String transactionId="";
    /**
     * These PID option strings are assigned in kycDialogView each time the dialog is built, and
     * the capture handler puts one of them into the PID_OPTIONS extra of the RD service intent.
     */
    private String pidMorpho="",pidMantra="",pidStartek="",evolute="",pidprecision="", morpho="", mantra="",mantraIris="", startek="",tatvik="", precision="";
    /**
     * Both come from the inner bioAuthData object of the two-factor status check. kycVendor
     * decides whether the KYC dialog shows its form or its error layout, serviceType picks the
     * dialog heading, and both are sent back unchanged in the two-factor submit.
     */
    String kycVendor="",serviceType="";
    private String  nextBiometric="", secugen="", aratek="";
    private List<String> deviceList;
    /**
     * The two kyc strings are copied from the dialog's inputs when the capture button is tapped.
     * They must survive until onActivityResult fires, because checkStatusOfKYC_Submit reads them
     * from these fields rather than from the dialog.
     */
    String kycDeviceName="", kyc_MobileNo_Str, kyc_AadhaarNo_Str;
    /**
     * Receives the raw PID_DATA XML from the RD service result before it is checked, so a capture
     * that fails still overwrites the value from any earlier capture.
     */
    private String pidDataKyc="";
    private boolean isViewShown=false;
    /**
     * Kept as a field so that the two-factor submit response, which arrives long after
     * kycDialogView returns, can dismiss the same dialog.
     */
    Dialog dialogKyc;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, because every findViewById call there and in
        // setColor needs the inflated views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cdactivity);
        initView();

        networkCheck=new ConnectivityCheckUtility(this);

        // A fresh GetLocation is also created before each location read in submitData,
        // initiateTransaction and balanceEnquiry, so this instance matters mainly to
        // checkStatusOfKYC_Submit, which reads coordinates from whichever instance the field holds
        // at that moment.
        if (getLocation ==null)
            getLocation =new GetLocation(this);

        nameShowTT=findViewById(R.id.nameShowTT);
        nameShowTT.setText("Cash Deposit");

        cashWithdrawBtn=findViewById(R.id.cashWithdrawBtn);
        balanceEnquiryBtn=findViewById(R.id.balanceEnquiryBtn);
        miniStatementBtn=findViewById(R.id.miniStatementBtn);
        aadhaarPayBtn=findViewById(R.id.aadhaarPayBtn);
        cashDepositBtn=findViewById(R.id.cashDepositBtn);
        llProgress=findViewById(R.id.llProgress);


        // Read after the views are bound but before any request is queued, since setBankSpinner
        // and checkStatusOfKYC below put these values into their URL, body and headers.
        Intent i=getIntent();
        agentId=i.getStringExtra("agent_id");
        developer_id=i.getStringExtra("developer_id");
        password=i.getStringExtra("password");
        clientTransactionId=i.getStringExtra("clientTransactionId");
        bankVendorType=i.getStringExtra("bankVendorType");

        // The tab buttons have to be found before these two calls, which attach their listeners
        // and mark the cash deposit tab as the selected one.
        upperHandler();
        setTabButtonSelected();
        // Maps the selected name back to its IIN with a case-insensitive linear search, and the
        // first match wins. Example: with the list [placeholder "0", bank B with IIN "X"], picking
        // B sets BankIIN to "X", and picking the placeholder sets it to "0". A spinner usually
        // reports position 0 as soon as it gets an adapter, so BankIIN often starts at "0".
        bankNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selections made before the bank list has loaded leave BankIIN unchanged.
                if (bankDataList.size()!=0){
                    String strCashInBankName= parent.getSelectedItem().toString();

                    for ( int i=0;i<bankDataList.size();i++ ){
                        if (bankDataList.get(i).getBankName().equalsIgnoreCase(strCashInBankName)){
                            BankIIN = bankDataList.get(i).getBankIIN();
                            return;
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Shows the running length of the input as a counter; typing ten digits shows "Digit-10".
        // The value is informational only, and the length rules live in Validator.
        mobileNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mobileNumberCount.setText("Digit-"+mobileNo.getText().toString().length());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Same counter for the adhaarNo field, refreshed on every edit, including deletions.
        adhaarNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adharNumberCount.setText("Digit-"+adhaarNo.getText().toString().length());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // Both requests are queued back to back with no ordering between them, and both toggle
        // llProgress, so whichever answers first hides the spinner while the other may still be
        // running.
        setBankSpinner();
        checkStatusOfKYC();

    }

    /**
     * Shows a non-cancelable message with one close button. When type is true, closing it finishes
     * the activity; otherwise it only dismisses the dialog. If building the custom layout throws,
     * the catch shows a plain AlertDialog with the same message and the same close behavior.
     */
    private void showingMessageDialog(boolean type, String msg){
        try{
            Dialog myDialog = new Dialog(this);
            myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            myDialog.setContentView(R.layout.showing_dialog_ok);

            TextView textMsgTT = myDialog.findViewById(R.id.textMsgTT);
            TextView closeBtn = myDialog.findViewById(R.id.closeBtn);

            textMsgTT.setText(msg);

            closeBtn.setOnClickListener(view -> {
                try{
                    if (type){
                        finish();

                    } else {
                        myDialog.dismiss();

                    }

                } catch (Exception e){
                    e.printStackTrace();
                }

            });

            // The dialog's window attributes are copied and then widened to full screen width with
            // content height. This has to happen after setContentView, when the window already
            // holds the dialog's attributes.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(myDialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            myDialog.getWindow().setAttributes(layoutParams);
            myDialog.setCancelable(false);
            myDialog.show();

        } catch (Exception e){
            androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(this);
            dialog.setMessage(msg);
            dialog.setCancelable(false);
            dialog.setPositiveButton("Ok", (dialog1, which) -> {
                try {
                    if (type){
                        finish();

                    } else {
                        dialog1.dismiss();

                    }

                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            });
            // An AlertDialog shown while the activity is finishing would have no live window to
            // attach to, so the fallback is skipped in that case.
            if (!isFinishing()) {
                dialog.show();
            }
        }
    }


    /**
     * Gives the four other tabs the unselected background and the cash deposit tab the selected
     * one. This screen never switches its own highlight to another tab, because those tabs open
     * other activities.
     */
    private void setTabButtonSelected(){
        cashWithdrawBtn.setBackground(getDrawable(R.drawable.button_bg_add_money2));
        balanceEnquiryBtn.setBackground(getDrawable(R.drawable.button_bg_add_money2));
        miniStatementBtn.setBackground(getDrawable(R.drawable.button_bg_add_money2));
        aadhaarPayBtn.setBackground(getDrawable(R.drawable.button_bg_add_money2));
        cashDepositBtn.setBackground(getDrawable(R.drawable.button_bg_add_money));
    }


    /**
     * Each of the other four tabs replaces this screen through openActivity. The cash deposit tab
     * only reapplies the highlight, since it is the screen already showing.
     */
    private void upperHandler(){
        cashWithdrawBtn.setOnClickListener(view -> openActivity(AepsActivity.class));
        balanceEnquiryBtn.setOnClickListener(view -> openActivity(BEActivity.class));
        miniStatementBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(MSActivity.class);
            }
        });
        aadhaarPayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(APActivity.class);
            }
        });

        cashDepositBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTabButtonSelected();
            }
        });

    }

    /**
     * Forwards the launch extras and finishes this screen, so switching tabs leaves only the newly
     * opened activity behind; it answers this screen's caller.
     */
    private void openActivity(Class<? extends Activity> activity){
        Intent intent=new Intent(this, activity);
        intent.putExtra("agent_id",agentId);
        intent.putExtra("developer_id",developer_id);
        intent.putExtra("password",password);
        intent.putExtra("clientTransactionId",clientTransactionId);
        intent.putExtra("bankVendorType",bankVendorType);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        finish();
    }



    /**
     * Binds the form views and registers this activity for clicks. tv_resend_otp routes to the
     * same captureFingerData as the capture text, so a resend repeats the whole initiate request
     * and overwrites transactionId with the new response's value.
     */
    private void initView() {
        mobileNumberCount=findViewById(R.id.txt_mobile_count);
        adharNumberCount=findViewById(R.id.txt_adhar_count);

        termConditionAgent =findViewById(R.id.term_condition_agent);
        termConditionCustomer =findViewById(R.id.term_condition_customer);
        captureFinger=findViewById(R.id.capture_finger_txt);
        deviceInfo=findViewById(R.id.txt_device_info);
        submit=findViewById(R.id.submit);
        adhaarNo =findViewById(R.id.edittextAdharNo);
        edittextAmount=findViewById(R.id.edittextAmount);

        etOtp=findViewById(R.id.etOtp);
        itlOtp=findViewById(R.id.itlOtp);
        tv_resend_otp=findViewById(R.id.tv_resend_otp);


        mobileNo =findViewById(R.id.edittextMobileNo);
        bankNameSpinner=findViewById(R.id.bank_name_spinner);
        checkBoxAgent=findViewById(R.id.check_agent);
        checkBoxCustomer=findViewById(R.id.check_customer);
        submit.setOnClickListener(this);
        captureFinger.setOnClickListener(this);

        tv_resend_otp.setOnClickListener(this);

        termConditionAgent.setOnClickListener(this);
        termConditionCustomer.setOnClickListener(this);

        // The device list filled here from string resources is cleared and replaced by
        // kycDialogView, so the KYC spinner shows only the fixed names listed there.
        setDeviceListAdaptor();
        // setColor casts the backgrounds of captureFinger and submit to GradientDrawable, so the
        // layout must give both a shape drawable; any other background type throws
        // ClassCastException during onCreate.
        setColor();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Puts the placeholder prompt first, followed by one entry per device string resource, into
     * the shared deviceList field.
     */
    private void setDeviceListAdaptor() {
        this.deviceList = new ArrayList<String>();
        this.deviceList.add(getString(R.string.choose_biometric_device));
        this.deviceList.add(getString(R.string.morpho_device));
        this.deviceList.add(getString(R.string.mantra_device));
        this.deviceList.add(getString(R.string.mantra_device_l1));
        this.deviceList.add(getString(R.string.startek_device));
        this.deviceList.add(getString(R.string.startek_device_l1));
        this.deviceList.add(getString(R.string.bluprint_device));
    }
    /**
     * Builds the adapter from bankDataList in its current order, which keeps spinner positions
     * aligned with list indices. It must run on the main thread, which holds here because Volley
     * delivers responses on it.
     */
    private void setBankListAdaptor() {

        ArrayList<String> BankNameList = new ArrayList<String>();
        for ( int index=0;index<bankDataList.size();index++ ) {
            BankNameList.add(bankDataList.get(index).getBankName());
        }
        ArrayAdapter<String> adapter = new SpinnerAdapter(this,
                android.R.layout.simple_spinner_item, BankNameList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        bankNameSpinner.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    /**
     * The four branches use if-else on ids because resource ids in a library module are not
     * compile-time constants, so a switch statement on them would not compile.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.submit) {
            submitData();
        } else if (id == R.id.capture_finger_txt) {
            captureFingerData();
        } else if (id == R.id.term_condition_agent) {
            showTermAndConditionDialog("agent");
        } else if (id == R.id.term_condition_customer) {
            showTermAndConditionDialog("customer");
        } else if (id == R.id.tv_resend_otp) {
            // Resending the OTP reruns the complete validation and initiate request rather than
            // calling a separate resend endpoint.
            captureFingerData();
        }
    }


    /**
     * Returns the first failing check's message in a fixed order, or "success". The order decides
     * which error the user sees: with a bad mobile number and an empty OTP, only "Invalid Mobile
     * No." appears. Only the success path disables inputs, so callers must re-enable them
     * themselves when they act on a failure.
     */
    private String validateData(){
        if (!Validator.mobileValidate(mobileNo.getText().toString())){
            return "Invalid Mobile No.";
        } else if (bankNameSpinner.getSelectedItem()==null||bankNameSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.select_bank_name))){
            return "Please select bank name.";
        }else if (adhaarNo.getText().toString().length() ==0){
            return "Please Enter Account No.";
        } else if (!Validator.commonValidate(adhaarNo.getText().toString())){
            return "Invalid acount.";
        } else if ( !Validator.commonValidate(edittextAmount.getText().toString())){
            return "Invalid amount.";
        } else if ( !Validator.amountValidate(edittextAmount.getText().toString())){
            return "Amount must be 100 to 10000 Rs.";
        } else if (etOtp.getText().toString().equalsIgnoreCase("") || etOtp.getText().toString().length() != 6){
            return "Invalid OTP.";
        } else if (!checkBoxAgent.isChecked()){
            return "Please check agent consent clause.";
        } else if (!checkBoxCustomer.isChecked()){
            return "Please customer agent consent clause.";
        }


        // Locks the three fields whose values go into the deposit request. The amount is not
        // disabled here, because initiateTransaction has already made it non-focusable after a
        // successful initiate.
        disableAllInputs();
        return "success";
    }

    /**
     * Same checks and order as validateData minus the OTP, because the OTP exists only after the
     * initiate request this validation guards. It disables inputs on success, and the initiate
     * call that follows never re-enables them.
     */
    private String validateData1(){
        if (!Validator.mobileValidate(mobileNo.getText().toString())){
            return "Invalid Mobile No.";
        } else if (bankNameSpinner.getSelectedItem()==null||bankNameSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.select_bank_name))){
            return "Please select bank name.";
        }else if (adhaarNo.getText().toString().length() ==0){
            return "Please Enter Account No.";
        } else if (!Validator.commonValidate(adhaarNo.getText().toString())){
            return "Invalid acount.";
        } else if ( !Validator.commonValidate(edittextAmount.getText().toString())){
            return "Invalid amount.";
        } else if ( !Validator.amountValidate(edittextAmount.getText().toString())){
            return "Amount must be 100 to 10000 Rs.";
        } else if (!checkBoxAgent.isChecked()){
            return "Please check agent consent clause.";
        } else if (!checkBoxCustomer.isChecked()){
            return "Please customer agent consent clause.";
        } else {
            disableAllInputs();
            return "success";

        }
    }

    /**
     * Checks run cheapest first: connectivity, GPS setting, a usable fix, then the form.
     * Coordinates at or below zero count as no fix, so a GetLocation that reports 0.0 for latitude
     * stops here with the weak network toast.
     */
    private void submitData(){

        // A new GetLocation is created on each submit so that isGPSEnabled and the coordinates
        // reflect the state at tap time, not at activity start.
        getLocation = new GetLocation(this);
        if (!networkCheck.isInternetAvailable()){
            Toast.makeText(this, "Please check, Network is not available", Toast.LENGTH_SHORT).show();
        } else if (!getLocation.isGPSEnabled){
            getLocation.showSettingsAlert();
        } else if (getLocation.getLatitude() <= 0 || getLocation.getLongitude() <= 0){
            Toast.makeText(this, "Please check Network, Internet seems to be weak! ", Toast.LENGTH_SHORT).show();
        } else if (!validateData().equalsIgnoreCase("success")){
            Toast.makeText(this, validateData(), Toast.LENGTH_SHORT).show();
            enableAllInouts();
        } else {
            balanceEnquiry();

        }

    }

    /**
     * Calls validateData1 a second time to obtain the toast text; on success the inputs are
     * already disabled when initiateTransaction starts.
     */
    private void captureFingerData() {
        if (!validateData1().equalsIgnoreCase("success")) {
            Toast.makeText(this, validateData1(), Toast.LENGTH_SHORT).show();
        } else {
            initiateTransaction();
        }
    }


    /**
     * Posts the customer details to the initiate endpoint behind a blocking progress dialog. On
     * status "0" it switches the form to its OTP stage: the OTP field, submit and a resend link
     * appear, the amount becomes read-only and the capture text disappears. transactionId is then
     * taken from the nested data object. Any other status, or a transport error, ends the activity
     * with a cancelled result.
     */
    private void initiateTransaction () {

        Utils.showProgressDialog(this,"Please wait",false);

        final String url = "https://services.aeps-gateway.example:8443/CMS/customer/initiate/cashdeposit";
        JSONObject jsonObject = new JSONObject();
        try {
            getLocation=new GetLocation(this);
            jsonObject.put("agent_id", agentId);
            // Android's Base64.DEFAULT flag appends a newline, unlike the NO_WRAP used for the
            // header. A 12-character input encodes to 16 characters plus that newline.
            jsonObject.put("uidNumber", Base64.encodeToString(adhaarNo.getText().toString().getBytes(), Base64.DEFAULT));
            jsonObject.put("bankIIN", BankIIN);
            jsonObject.put("consent","Y");
            jsonObject.put("customerconsent","Y");
            jsonObject.put("amount", edittextAmount.getText().toString());
            jsonObject.put("device", device);
            jsonObject.put("deviceId", "NA");
            jsonObject.put("mobile", mobileNo.getText().toString());
            String address = getLocation.getAddress(getLocation.getLatitude(), getLocation.getLongitude());
            String googleAddress = "Address :"+ address;
            // The progress dialog is hidden before the early return, because no response callback
            // will run to hide it. showAuthFailedError then finishes the activity with a cancelled
            // result.
            if (address == null || address.length() == 0) {
                Utils.hideProgressDialog();
                showAuthFailedError("Unable To fetch Location");
                return;
            }
            // The "Address :" prefix uses 9 of the 40 allowed characters, so at most 31 characters
            // of the address are sent. For example, a 50-character address keeps only its first
            // 31.
            jsonObject.put("transLocName", googleAddress.length() > 40 ? googleAddress.substring(0, 40) : googleAddress);
            jsonObject.put("lat", getLocation.getLatitude());
            jsonObject.put("lng", getLocation.getLongitude());
            jsonObject.put("clientTransactionId", clientTransactionId);
            jsonObject.put("channel", "SDK");
            jsonObject.put("txnType", "CD");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A StringRequest is used with getBody and getBodyContentType overridden, so the JSON
        // object built above travels as the raw request body while the response is still read as
        // plain text.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Utils.hideProgressDialog();
                if (response!=null) {
                    JSONObject jsonObject = null;
                    try {

                        jsonObject = new JSONObject(response);

                        // status is compared as the string "0"; optString turns a numeric 0 in the
                        // JSON into "0" as well, so either form passes.
                        if (jsonObject.optString("status").equals("0")) {
                            itlOtp.setVisibility(View.VISIBLE);
                            submit.setVisibility(View.VISIBLE);

                            edittextAmount.setFocusable(false);
                            edittextAmount.setFocusableInTouchMode(false);
                            edittextAmount.setCursorVisible(false);

                            captureFinger.setVisibility(View.GONE);
                            tv_resend_otp.setVisibility(View.VISIBLE);
                            tv_resend_otp.setPaintFlags(tv_resend_otp.getPaintFlags() |   Paint.UNDERLINE_TEXT_FLAG);
                            submit.setEnabled(true);


                            // The data field is parsed as JSON a second time. If it is missing,
                            // optString yields "" and this constructor throws. The catch below
                            // then shows nothing, because jsonObject is already set, and the form
                            // stays in its revealed state with transactionId unchanged.
                            JSONObject jsonObject2 = new JSONObject(jsonObject.optString("data"));
                            transactionId = jsonObject2.optString("transactionId");

                        }else {
                            showAuthFailedError(jsonObject.optString("message"));
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Only a response body that is not JSON at all reaches this message and
                        // finishes the activity.
                        if (jsonObject == null) {
                            showAuthFailedError("Something went wrong!");
                        }
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                Utils.hideProgressDialog();
                // parseVolleyError ends the activity through showAuthFailedError in every branch,
                // so a failed initiate never leaves the form open.
                parseVolleyError(volleyError);
            }
        }){
            // Builds Basic authentication from developer_id and password joined by a colon and
            // encoded with NO_WRAP. For example, "dev" and "pw" give "Basic ZGV2OnB3". The
            // agent_id header is sent alongside.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String>  params = new HashMap<>();


                String credentials = developer_id + ":" + password;
                String auth = "Basic "
                        + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("Authorization", auth);
                params.put("agent_id", agentId);

                return params;

            }
            @Override
            public byte[] getBody() throws AuthFailureError {
                // The JSON is fully built before the request is queued; getBody serializes it when
                // Volley sends the request.
                return jsonObject.toString().getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=UTF-8";
            }
        };
        // The 8,000,000 ms timeout is 8,000 seconds, about 2 hours 13 minutes. With zero retries,
        // the 2.0 backoff multiplier never takes effect, and a timeout reaches the error listener
        // after a single attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(8000000, 0, 2.0F));
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }


    /**
     * Fills one shared clause layout according to type. "agent" formats its message with
     * bankVendorType, and any other value than "agent" or "customer" leaves the layout's own
     * heading and message text. The close icon dismisses the dialog through the AlertDialog
     * created from the builder, and the Ok button dismisses it by default.
     */
    private void showTermAndConditionDialog(String type){
        AlertDialog.Builder dialog=new AlertDialog.Builder(this);
        dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.clause_layout, null);
        dialog.setView(dialogView);
        AlertDialog alertDialog = dialog.create();

        TextView title=dialogView.findViewById(R.id.heading);
        TextView message=dialogView.findViewById(R.id.message);
        ImageView close=dialogView.findViewById(R.id.close);
        View view=dialogView.findViewById(R.id.view_dialog);

        // Heading and divider colors come from the color ids held in Utils rather than from the
        // layout, so they follow whatever Utils sets.
        title.setTextColor(getResources().getColor(Utils.ACCENT_COLOR));
        view.setBackgroundColor(getResources().getColor(Utils.PRIMARY_COLOR));

        if (type.equalsIgnoreCase("customer")){
            title.setText(getString(R.string.customer_clause));
            message.setText(getString(R.string.customer_clause_message));
        } else if (type.equalsIgnoreCase("agent")){
            title.setText(getString(R.string.agent_clause));
            message.setText(getString(R.string.agent_clause_message_yes, bankVendorType));
        }

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();


    }

    /**
     * Loads banks for bankVendorType, which is appended to the query string without encoding. Gson
     * reads the wrapper into DataResponse, whose bank list is itself JSON array text and is parsed
     * again with org.json. Success rebuilds the spinner; failure ends the activity through
     * parseVolleyError.
     */
    private void setBankSpinner() {

        String url = "https://services.aeps-gateway.example:8443/CMS/customer/v1/banklist?bankVendorType="+bankVendorType;
        llProgress.setVisibility(View.VISIBLE);


        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                llProgress.setVisibility(View.GONE);
                if (response!=null) {
                    bankDataList=new ArrayList<>();
                    try {
                        Gson gson = new Gson();
                        // A body Gson cannot map throws JsonSyntaxException, which is a
                        // RuntimeException and is caught below. In that case the spinner is never
                        // given an adapter and validation reports that no bank is selected.
                        DataResponse dataResponse= gson.fromJson(response, DataResponse.class);
                        dynamicUrl=dataResponse.getUrl();

                        bankDataList=new ArrayList<>();
                        BankData bankDataSelect=new BankData();
                        bankDataSelect.setBankIIN("0");
                        bankDataSelect.setBankName("Select Bank Name");
                        // The placeholder goes in first so that spinner position 0 is the prompt
                        // and validateData can reject it.
                        bankDataList.add(bankDataSelect);

                        JSONArray jsonArray = new JSONArray(dataResponse.getBankList());
                        for ( int i=0;i<jsonArray.length();i++ ) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            // Only entries whose bankName equals one fixed bank name, ignoring
                            // case, are kept. getString throws when an entry lacks bankName, which
                            // abandons the whole loop and leaves the spinner without an adapter.
                            if (jsonObject.getString("bankName").equalsIgnoreCase("ICICI Bank")){
                                BankData bankData = new BankData();
                                bankData.setBankIIN(jsonObject.optString("bankIIN"));
                                bankData.setBankName(jsonObject.getString("bankName"));
                                bankDataList.add(bankData);
                            }

                        }

                        // The placeholder guarantees at least one entry, so this test always
                        // passes once the loop completes.
                        if (bankDataList.size()>0){
                            setBankListAdaptor();
                        }


                    } catch (JSONException | RuntimeException e) {
                        e.printStackTrace();
                    }
                }

            }
        }, new Response.ErrorListener() {
            // Rebuilding a placeholder-only list gives the spinner an adapter, but
            // parseVolleyError has already started finishing the activity with a cancelled result.
            @Override
            public void onErrorResponse(VolleyError error) {
                llProgress.setVisibility(View.GONE);
                parseVolleyError(error);

                bankDataList=new ArrayList<>();
                BankData bankDataSelect=new BankData();
                bankDataSelect.setBankIIN("0");
                bankDataSelect.setBankName("Select Bank Name");
                bankDataList.add(bankDataSelect);

                if (bankDataList.size()>0){
                    setBankListAdaptor();
                }

            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String>  params = new HashMap<>();


                String credentials = developer_id + ":" + password;
                String auth = "Basic "
                        + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("Authorization", auth);
                params.put("agent_id", agentId);

                return params;

            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(8000000, 0, 2.0F));
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Leaves the amount, the checkboxes and submit untouched; only the customer identity and bank
     * fields are frozen.
     */
    private void disableAllInputs(){
        mobileNo.setEnabled(false);
        adhaarNo.setEnabled(false);
        bankNameSpinner.setEnabled(false);
    }

    /**
     * Also re-enables submit, but does not restore the amount's focusability, so after an initiate
     * the amount stays read-only even when the other fields reopen.
     */
    private void enableAllInouts(){
        submit.setEnabled(true);
        submit.setClickable(true);
        mobileNo.setEnabled(true);
        adhaarNo.setEnabled(true);
        bankNameSpinner.setEnabled(true);
    }


    /**
     * Final deposit call with OTP and location. Success or failure ends the activity through the
     * result helpers, except for the closeScreen case.
     */
    private void balanceEnquiry() {

        // Disabling submit before the request stops a second tap from sending another deposit
        // while this one is in flight. Only showAlertDialog's path or a failed validation turns it
        // back on.
        submit.setEnabled(false);
        llProgress.setVisibility(View.VISIBLE);
        // A Retrofit client and interface are created on every deposit from the fixed base URL;
        // the relative path comes from the cashdeposit method of RetrofitApiInterface.
        apiInterface = APIClient.getClient("https://services.aeps-gateway.example:8443/CMS/customer/").create(RetrofitApiInterface.class);

        getLocation=new GetLocation(this);
        HashMap<String,String> datahashMap=new HashMap<>(0);
        String  adhar= adhaarNo.getText().toString();

        try {

            datahashMap.put("pidData",pidData);
            // Same Base64.DEFAULT encoding as the initiate request, so both requests carry
            // identical uidNumber text, trailing newline included.
            datahashMap.put("uidNumber", Base64.encodeToString(adhar.getBytes(), Base64.DEFAULT));
            datahashMap.put("bankIIN",BankIIN);
            datahashMap.put("modality","bio");
            datahashMap.put("consent", "Y");
            datahashMap.put("customerconsent","Y");
            datahashMap.put("amount",edittextAmount.getText().toString());
            datahashMap.put("deviceId", "NA");
            datahashMap.put("agent_id",agentId);
            datahashMap.put("device",device);
            datahashMap.put("mobile",mobileNo.getText().toString());
            datahashMap.put("otp", etOtp.getText().toString());
            datahashMap.put("txnType", "CD");
            // Unlike initiateTransaction, there is no null test before length(). A null address
            // throws here, the catch below swallows it, and the request is still sent, lacking the
            // location, clientTransactionId, bankVendorType and channel entries that follow.
            String address = getLocation.getAddress(getLocation.getLatitude(), getLocation.getLongitude());
            String googleAddress = "Address :"+ address;
            // An empty address finishes the activity with a cancelled result, and the spinner left
            // visible disappears along with it.
            if (address.length() == 0) {
                showAuthFailedError("Unable To fetch Location");
                return;
            }

            datahashMap.put("transLocName",googleAddress.length() > 40 ? googleAddress.substring(0, 40) : googleAddress);
            datahashMap.put("lat",""+getLocation.getLatitude());
            datahashMap.put("lng", ""+getLocation.getLongitude());
            // The server's transactionId from the initiate response, not the caller's
            // clientTransactionId extra, ties this deposit to that initiation.
            datahashMap.put("clientTransactionId", transactionId);
            datahashMap.put("bankVendorType", bankVendorType);
            datahashMap.put("channel", "SDK");


        } catch (Exception e) {
            e.printStackTrace();
        }

        // The same Basic header as the Volley requests, here passed as an argument to the
        // interface method alongside agentId.
        String credentials = developer_id + ":" + password;
        String auth = "Basic "
                + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);

        Call<CashDepositModel> call = apiInterface.cashdeposit(datahashMap, auth, agentId);
        call.enqueue(new Callback<CashDepositModel>() {
            @Override
            public void onResponse(Call<CashDepositModel> call, retrofit2.Response<CashDepositModel> response) {
                llProgress.setVisibility(View.GONE);


                // isSuccessful covers HTTP 2xx only; every other code falls to the error-body
                // branch below.
                if (response.isSuccessful()) {
                    try {
                        // Status "0" with no data object counts as a failure, and only status "0"
                        // with data reaches showSuccess and a RESULT_OK result.
                        if (response.body().getStatus().equalsIgnoreCase("0")) {
                            if (response.body().getData() == null) {
                                showAuthFailedError(response.body().getMessage());
                            } else {
                                showSuccess(response.body().getStatus(), response.body().getMessage(), response.body().getData());
                            }
                        } else {


                            // When the server asks to keep the screen, the dialog resets the form
                            // for a fresh initiate instead of finishing. Any other non-zero status
                            // ends the activity with the server's message.
                            if (response.body().getCloseScreen()){
                                showAlertDialog(response.body().getMessage());

                            }else {
                                showAuthFailedError(response.body().getMessage());
                            }

                        }
                    } catch (Throwable t) {
                        // Any throw while reading the body is reported with the body's message and
                        // a cancelled result.
                        showAuthFailedError(response.body().getMessage());
                    }
                } else {
                    Gson gson = new GsonBuilder().create();
                    BalanceEnquiryModel errorResponse = new BalanceEnquiryModel();


                    try {

                        // A 404 gets a fixed message. Other error bodies are parsed for a message,
                        // and if parsing fails a generic message is returned instead.
                        if (response.code()==404){
                            showAuthFailedError("Server is currently not available,Please try later!");
                        }else {
                            errorResponse = gson.fromJson(response.errorBody().string(), BalanceEnquiryModel.class);
                            showAuthFailedError(errorResponse.getMessage());
                        }

                    } catch (Exception e) {
                        showAuthFailedError("Something went wrong!");
                    }

                }
            }

            @Override
            public void onFailure(Call<CashDepositModel> call, Throwable t) {
                llProgress.setVisibility(View.GONE);


                // Two exact failure texts, compared ignoring case, get a message pointing to
                // transaction history because the deposit may have gone through. Any other failure
                // passes the Throwable's own message, which may be null.
                if ("timeout".equalsIgnoreCase(t.getMessage()) || "SSL handshake timed out".equalsIgnoreCase(t.getMessage())) {
                    showAuthFailedError("Transaction is timeout, Please check your transaction history!");
                } else
                    showAuthFailedError(t.getMessage());

            }
        });

    }


    /**
     * Maps a Volley error to a message and ends the activity through showAuthFailedError. A body
     * that is not JSON, or not decodable, ends it with a generic message.
     */
    public void parseVolleyError(VolleyError error) {
        try {
            // A missing network response covers timeouts and connection failures alike, so both
            // get the timeout message.
            if (error.networkResponse==null) {
                showAuthFailedError("Timeout recieved , Please check your transaction history!");
            } else if (error.networkResponse.statusCode==404) {
                showAuthFailedError("Server is currently not available,Please try later!");
            } else if (error.networkResponse.data != null) {
                // The error body is decoded as UTF-8 and must be a JSON object; anything else
                // throws JSONException and gets the generic message.
                String responseBody = new String(error.networkResponse.data, "utf-8");
                JSONObject data = new JSONObject(responseBody);
                // optString gives "" for a missing key, so a JSON body without message still
                // finishes the activity, with an empty message extra.
                String message = data.optString("message");
                String status = data.optString("status");
                showAuthFailedError(message);
            } else {
                showAuthFailedError("Something went wrong!");
            }
        } catch (JSONException | UnsupportedEncodingException e) {
            showAuthFailedError("Something went wrong!");
        }
    }

    /**
     * Applies the theme color from Utils to the capture text and to the border and text of both
     * action views, and paints the spinner's underline black.
     */
    private void setColor(){
        findViewById(R.id.bank_spinner_bottom_view).
                setBackgroundColor(getResources().getColor(R.color.libcolorBlack));
        captureFinger.setTextColor(getResources().getColor(Utils.PRIMARY_COLOR));
        setStrokeColor(captureFinger);
        setStrokeColor(submit);
    }

    /**
     * Draws a 2-pixel border in the primary color. The cast requires the view's background to be a
     * GradientDrawable.
     */
    private void setStrokeColor(TextView textView){
        GradientDrawable drawable = (GradientDrawable)textView.getBackground();
        drawable.setStroke(2, getResources().getColor(Utils.PRIMARY_COLOR));
        textView.setTextColor(getResources().getColor(Utils.PRIMARY_COLOR));
    }

    /**
     * Hands the outcome to the caller as RESULT_OK with three extras: statusCode, message, and
     * data serialized to a JSON string by Gson, so the caller parses data back with its own Gson.
     */
    private void showSuccess(String status, String message, Data data){
        Intent i = new Intent();
        i.putExtra("statusCode", status);
        i.putExtra("message", message);
        Gson gson=new Gson();
        i.putExtra("data", gson.toJson(data));
        setResult(Activity.RESULT_OK, i);
        finish();
    }

    /**
     * Every failure path, from server errors to missing location or timeouts, ends here with
     * RESULT_CANCELED and a single message extra, and the activity finishes immediately.
     */
    private void showAuthFailedError(String message){
        Intent i = new Intent();
        i.putExtra("message", message);
        setResult(Activity.RESULT_CANCELED, i);
        finish();
    }

    /**
     * A non-cancelable dialog whose OK returns the form to its capture stage: submit hidden, the
     * capture text shown, inputs re-enabled. The OTP field and resend link stay visible and the
     * amount stays read-only, so the next step is a new initiate through either capture or resend.
     */
    private void showAlertDialog(String message){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        submit.setVisibility(View.GONE);
                        deviceInfo.setVisibility(View.GONE);

                        captureFinger.setVisibility(View.VISIBLE);
                        enableAllInouts();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();


    }

    /**
     * Asks the package manager for the package's info; NameNotFoundException means it is not
     * available to this app and yields false.
     */
    private boolean appInstalledOrNot(String uri){
        PackageManager packageManager = getPackageManager();
        boolean app_installed;
        try {
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }

        return app_installed;

    }


    /**
     * Posts agent_id and operator "CD" to the status endpoint. The response's data field and its
     * bioAuthData field are each JSON text parsed again. An inner status of "0" stores vendor and
     * type and opens the KYC dialog. Any other status, a parse failure or a network error only
     * hides the progress bar and leaves the deposit form usable.
     */
    private void checkStatusOfKYC(){

        llProgress.setVisibility(View.VISIBLE);

        String myUrlTT = "https://services.aeps-gateway.example:8443/CMS/customer/apiCheck2FA";


        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("agent_id", agentId);
            jsonObject.put("operator", "CD");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest myRequest = new JsonObjectRequest(Request.Method.POST,
                myUrlTT, jsonObject,
                (com.android.volley.Response.Listener<JSONObject>) response -> {
                    try {
                        Log.e("FINAL-Response-BE", ""+String.valueOf(response));
                        if (response != null) {

                            String dataRes, bioAuthData;

                            dataRes = response.optString("data");
                            // optString returns "" for a missing field, and new JSONObject("")
                            // throws, which the catch below turns into a silent hide of the
                            // progress bar.
                            bioAuthData = new JSONObject(dataRes).optString("bioAuthData");
                            JSONObject jsonObject3 = new JSONObject(bioAuthData);

                            if (jsonObject3.optString("status").equals("0")){
                                kycVendor = jsonObject3.optString("vendor");
                                serviceType = jsonObject3.optString("type");
                                Log.e("TT", ""+kycVendor);

                                kycDialogView();


                            }


                            // Hidden after the dialog is shown as well, since the dialog covers
                            // the form and blocks input by itself.
                            llProgress.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        llProgress.setVisibility(View.GONE);

                    }

                },
                error -> {
                    Log.e("FINAL-ResponseF-1", ""+String.valueOf(error));
                    llProgress.setVisibility(View.GONE);

                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // add headers <key,value>
                HashMap<String, String> headers = new HashMap<String, String>();

                String credentials = developer_id + ":" + password;
                String auth = "Basic "
                        + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Authorization", auth);

                return headers;
            }

        };


        // Same single-attempt policy with an 8,000-second timeout as the other Volley requests.
        myRequest.setRetryPolicy(new DefaultRetryPolicy(8000000, 0, 2.0F));
        MySingleton.getInstance(this).addToRequestQueue(myRequest);

    }

    /**
     * Builds the non-cancelable KYC dialog. Its close icon finishes the whole activity rather than
     * just the dialog, so the deposit form cannot be reached without completing the check. A
     * kycVendor of "Insufficient Balance" shows the error layout in place of the capture form.
     */
    private void kycDialogView() {

        dialogKyc = new Dialog(this);
        dialogKyc.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogKyc.setContentView(R.layout.kyc_for_all);

        EditText mobileKycET = dialogKyc.findViewById(R.id.mobileKycET);
        EditText aadhaarKycET = dialogKyc.findViewById(R.id.aadhaarKycET);
        TextView captureKycBtn = dialogKyc.findViewById(R.id.captureKycBtn);
        ImageView close = dialogKyc.findViewById(R.id.close);
        LinearLayout kycLayout = dialogKyc.findViewById(R.id.kycLayout);
        LinearLayout errorLayout = dialogKyc.findViewById(R.id.errorLayout);

        if (kycVendor.equalsIgnoreCase("Insufficient Balance")){
            kycLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }else {
            kycLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
        }

        MaterialSpinner spinnerBiometricKyc = dialogKyc.findViewById(R.id.spinnerBiometricKyc);
        close.setOnClickListener(view -> {finish();});


        // The shared deviceList is cleared and refilled with fourteen fixed names, and the adapter
        // below holds this same list. Index 0 is the prompt, which the capture handler rejects by
        // its exact text.
        deviceList.clear();
        deviceList.add("Choose Biometric Device");
        deviceList.add("Morpho MSO 1300");
        deviceList.add("Morpho MSO 1300 L1");
        deviceList.add("Mantra IRIS");
        deviceList.add("Mantra MFS 100");
        deviceList.add("Mantra MFS 110");
        deviceList.add("Precision PB510");
        deviceList.add("Startek FM220U");
        deviceList.add("Startek FM220U L1");
        deviceList.add("Tatvik TMF20");
        deviceList.add("Evolute i5");
        deviceList.add("SecuGen");
        deviceList.add("Aratek A600 RD Service");
        deviceList.add("Bluprints");

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, deviceList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerBiometricKyc.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Selecting position 0 without animation leaves the prompt showing each time the dialog
        // opens.
        spinnerBiometricKyc.setSelection(0, false);


        TextView headerTT = dialogKyc.findViewById(R.id.headerTT);

        // "Registration" gets the registration heading; any other type, including an empty one,
        // gets the daily two-factor heading.
        if (serviceType.equalsIgnoreCase("Registration")){
            headerTT.setText("Complete your Agent Registration");
        }else {
            headerTT.setText("Cash Deposit-Agent 2FA for the day");
        }


        // PID options passed to each RD service
        String format = "0";
        // Each string has the same format value inserted and is rebuilt every time the dialog
        // opens. The mantra and precision strings are identical; the tatvik, evolute, secugen,
        // nextBiometric and aratek strings are identical to one another; and mantraIris differs
        // from mantra only in its fCount and iCount values.
        morpho = "<PidOptions ver=\"1.0\"><Opts env='P' fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"\" pCount=\"0\" pType=\"\" format=\"" + format + "\" pidVer=\"2.0\" timeout=\"20000\"  otp=\"\"  posh=\"UNKNOWN\"/></PidOptions>";
        mantra = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"" + format + "\" pidVer=\"2.0\" timeout=\"20000\"  env=\"P\"  /> <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> </PidOptions>";
        precision = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"" + format + "\" pidVer=\"2.0\" timeout=\"20000\"  env=\"P\"  /> <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> </PidOptions>";
        mantraIris = "<PidOptions ver=\"1.0\"> <Opts fCount=\"0\" fType=\"2\" iCount=\"1\" pCount=\"0\" format=\"" + format + "\" pidVer=\"2.0\" timeout=\"20000\"  env=\"P\"  /> <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> </PidOptions>";
        startek = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"" + format + "\" pidVer=\"2.0\" timeout=\"20000\"  env=\"P\"  /> <Demo></Demo> <CustOpts><Param name=\"Param1\" value=\"\" /></CustOpts> </PidOptions>";
        tatvik = "<PidOptions ver='1.0'><Opts env='P' fCount='1' fType='2' format=\"" + format + "\" pType='0' pCount='0' pgCount='0' pTimeout='20000' pidVer='2.0'></Opts><Demo></Demo><CustOpts></CustOpts><Bios></Bios></PidOptions>";
        evolute = "<PidOptions ver='1.0'><Opts env='P' fCount='1' fType='2' format=\""+format+"\" pType='0' pCount='0' pgCount='0' pTimeout='20000' pidVer='2.0'></Opts><Demo></Demo><CustOpts></CustOpts><Bios></Bios></PidOptions>";
        secugen = "<PidOptions ver='1.0'><Opts env='P' fCount='1' fType='2' format=\""+format+"\" pType='0' pCount='0' pgCount='0' pTimeout='20000' pidVer='2.0'></Opts><Demo></Demo><CustOpts></CustOpts><Bios></Bios></PidOptions>";
        nextBiometric = "<PidOptions ver='1.0'><Opts env='P' fCount='1' fType='2' format=\""+format+"\" pType='0' pCount='0' pgCount='0' pTimeout='20000' pidVer='2.0'></Opts><Demo></Demo><CustOpts></CustOpts><Bios></Bios></PidOptions>";
        aratek = "<PidOptions ver='1.0'><Opts env='P' fCount='1' fType='2' format=\""+format+"\" pType='0' pCount='0' pgCount='0' pTimeout='20000' pidVer='2.0'></Opts><Demo></Demo><CustOpts></CustOpts><Bios></Bios></PidOptions>";


        // Validates the dialog's own fields in order: a non-empty 10-character mobile that
        // Utils.validatePhoneNumber accepts, a 12-character Aadhaar value (length only, so any 12
        // characters pass) and a chosen device. It then sends an RD service capture intent for the
        // selected device. The result comes back to onActivityResult under request code 7.
        captureKycBtn.setOnClickListener(view -> {
            {

            kyc_MobileNo_Str = mobileKycET.getText().toString();
            kyc_AadhaarNo_Str = aadhaarKycET.getText().toString();

            if (kyc_MobileNo_Str.equalsIgnoreCase("")) {
                mobileKycET.setError("Please enter mobile number");
                return;
            } else if (kyc_MobileNo_Str.length() != 10 || !Utils.validatePhoneNumber(kyc_MobileNo_Str)) {
                mobileKycET.setError("Please enter valid mobile number");
                return;
            } else if (kyc_AadhaarNo_Str.equalsIgnoreCase("")) {
                aadhaarKycET.setError("Please enter Aadhaar card number");
                return;
            } else if (kyc_AadhaarNo_Str.length() != 12) {
                aadhaarKycET.setError("Please enter valid Aadhaar card number");
                return;
            } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Choose Biometric Device")) {
                Toast.makeText(this, "Please select device", Toast.LENGTH_SHORT).show();
                return;
            }

                // Stored for checkStatusOfKYC_Submit, which sends the spinner's display name as
                // the device field.
                kycDeviceName = spinnerBiometricKyc.getSelectedItem().toString();

                // Installed-check branches follow one pattern. If the package is present, a
                // capture intent addressed to it carries the matching PID options. Otherwise the
                // store is opened through a market URI, falling back to the https store page when
                // no app handles that scheme.
                if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Morpho MSO 1300")) {
                    if (appInstalledOrNot("com.scl.rdservice")) {
                        try {
                            Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                            intent.setPackage("com.scl.rdservice");

                            intent.putExtra("PID_OPTIONS", morpho);
                            startActivityForResult(intent, 7);
                        } catch (ActivityNotFoundException e) {

                        }
                    } else {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=" + "com.scl.rdservice"));
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.scl.rdservice")));

                        }
                    }


                }else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Morpho MSO 1300 L1")) {

                    // This branch skips the installed check and relies on startActivityForResult
                    // throwing ActivityNotFoundException for an absent package, which leads to the
                    // same store fallback. It reuses the morpho options.
                    try {
                        Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                        intent.setPackage("com.idemia.l1rdservice");
                        intent.putExtra("PID_OPTIONS", morpho);
                        startActivityForResult(intent, 7);

                    } catch (ActivityNotFoundException e){
                        try {
                            Intent intent=new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id="+"com.idemia.l1rdservice"));
                            startActivity(intent);
                        } catch (ActivityNotFoundException ex){
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.idemia.l1rdservice&hl=en_IN")));

                        }
                    }

                } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Mantra MFS 100")) {
                    // Uses the mantra options; if the package is installed but exposes no capture
                    // activity, the empty catch means nothing visible happens on tap.
                    if (appInstalledOrNot("com.mantra.rdservice")) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                            intent.setPackage("com.mantra.rdservice");
                            intent.putExtra("PID_OPTIONS", mantra);
                            startActivityForResult(intent, 7);
                        } catch (ActivityNotFoundException e) {

                        }

                    } else {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=" + "com.mantra.rdservice"));
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.mantra.rdservice")));

                        }
                    }


                } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Mantra MFS 110")) {

                    // Same throw-driven fallback as the L1 branch, with the mantra options.
                    try {
                        Intent intent = new Intent();
                        intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                        intent.setPackage("com.mantra.mfs110.rdservice");
                        intent.putExtra("PID_OPTIONS", mantra);
                        startActivityForResult(intent, 7);
                    } catch (ActivityNotFoundException e) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=" + "com.mantra.mfs110.rdservice"));
                            startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.mantra.mfs110.rdservice")));

                        }
                    }


                } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Precision PB510")) {
                    // Sends the precision string, whose content is the same as the mantra string.
                    if (appInstalledOrNot("com.precision.pb510.rdservice")) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                            intent.setPackage("com.precision.pb510.rdservice");
                            intent.putExtra("PID_OPTIONS", precision);
                            startActivityForResult(intent, 7);
                        } catch (ActivityNotFoundException e) {
                        }
                    } else {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=" + "com.precision.pb510.rdservice"));
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.precision.pb510.rdservice")));


                        }
                    }


                } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Mantra IRIS")) {
                    // The only branch that sends the iris capture action instead of the
                    // fingerprint one, paired with the mantraIris options.
                    if (appInstalledOrNot("com.mantra.mis100v2.rdservice")) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction("in.gov.uidai.rdservice.iris.CAPTURE");
                            intent.setPackage("com.mantra.mis100v2.rdservice");
                            intent.putExtra("PID_OPTIONS", mantraIris);
                            startActivityForResult(intent, 7);
                        } catch (ActivityNotFoundException e) {


                        }
                    } else {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=" + "com.mantra.mis100v2.rdservice"));
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.mantra.mis100v2.rdservice")));


                        }
                    }


                } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Startek FM220U")) {
                    if (appInstalledOrNot("com.acpl.registersdk")) {
                        try {

                            // The second setAction replaces the first, so the intent carries only
                            // the CAPTURE action; the same holds in each later branch that sets
                            // both.
                            Intent intent = new Intent();
                            intent.setAction("in.gov.uidai.rdservice.fp.INFO");
                            intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                            intent.setPackage("com.acpl.registersdk");
                            intent.putExtra("PID_OPTIONS", startek);
                            startActivityForResult(intent, 7);
                        } catch (ActivityNotFoundException e) {


                        }
                    } else {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=" + "com.acpl.registersdk"));
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.acpl.registersdk")));
                        }
                    }


                } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Startek FM220U L1") || spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Bluprints")) {
                    // Two device names share one package and the startek options. When that
                    // package is absent, the https store page opens directly with no market URI
                    // attempt, and any failure there is only printed.
                    try {

                        Intent intent = new Intent();
                        intent.setAction("in.gov.uidai.rdservice.fp.INFO");
                        intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");

                        intent.setPackage("com.acpl.registersdk_l1");
                        intent.putExtra("PID_OPTIONS", startek);
                        startActivityForResult(intent, 7);
                    } catch (ActivityNotFoundException e) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.acpl.registersdk_l1")));

                        } catch (Exception ex) {

                            ex.printStackTrace();
                        }
                    }

                } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Tatvik TMF20")) {
                    // Sends the tatvik options to the package and otherwise opens the store the
                    // usual way.
                    if (appInstalledOrNot("com.tatvik.bio.tmf20")) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction("in.gov.uidai.rdservice.fp.INFO");
                            intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                            intent.setPackage("com.tatvik.bio.tmf20");
                            intent.putExtra("PID_OPTIONS", tatvik);
                            startActivityForResult(intent, 7);
                        } catch (ActivityNotFoundException e) {

                        }
                    } else {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=" + "com.tatvik.bio.tmf20"));
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.tatvik.bio.tmf20")));

                        }
                    }


                } else if(spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Evolute i5")) {

                    // Both store attempts in this branch use the same https URL, so the second try
                    // repeats the first.
                    if (appInstalledOrNot("com.evolute.rdservice"))
                    {
                        try {
                            Intent intent=new Intent();
                            intent.setAction("in.gov.uidai.rdservice.fp.INFO");
                            intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                            intent.setPackage("com.evolute.rdservice");
                            intent.putExtra("PID_OPTIONS", evolute);
                            startActivityForResult(intent, 7);
                        } catch (ActivityNotFoundException anf) {
                            anf.printStackTrace();

                        }
                    }else{
                        String url="https://play.google.com/store/apps/details?id=com.evolute.rdservice";
                        try {
                            Intent intent=new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        }catch (ActivityNotFoundException e){
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

                        }

                    }
                }
                else if(spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("SecuGen")) {

                    // Same structure as the previous branch, with the secugen options and package.
                    if (appInstalledOrNot("com.secugen.rdservice"))
                    {
                        try {
                            Intent intent=new Intent();
                            intent.setAction("in.gov.uidai.rdservice.fp.INFO");
                            intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                            intent.setPackage("com.secugen.rdservice");
                            intent.putExtra("PID_OPTIONS", secugen);
                            startActivityForResult(intent, 7);
                        } catch (ActivityNotFoundException anf) {
                            anf.printStackTrace();

                        }
                    }else{
                        String url="https://play.google.com/store/apps/details?id=com.secugen.rdservice";
                        try {
                            Intent intent=new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        }catch (ActivityNotFoundException e){
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

                        }

                    }
                }
                else if(spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Next Biometric")) {

                    // Same structure again, with the nextBiometric options and package.
                    if (appInstalledOrNot("com.nextbiometrics.onetouchrdservice"))
                    {
                        try {
                            Intent intent=new Intent();
                            intent.setAction("in.gov.uidai.rdservice.fp.INFO");
                            intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                            intent.setPackage("com.nextbiometrics.onetouchrdservice");
                            intent.putExtra("PID_OPTIONS", nextBiometric);
                            startActivityForResult(intent, 7);
                        } catch (ActivityNotFoundException anf) {
                            anf.printStackTrace();

                        }
                    }else{
                        String url="https://play.google.com/store/apps/details?id=com.nextbiometrics.onetouchrdservice";
                        try {
                            Intent intent=new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        }catch (ActivityNotFoundException e){
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

                        }

                    }
                }
                else if(spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Aratek A600 RD Service")) {

                    // Same structure, with the aratek options and package.
                    if (appInstalledOrNot("co.aratek.asix_gms.rdservice"))
                    {
                        try {
                            Intent intent=new Intent();
                            intent.setAction("in.gov.uidai.rdservice.fp.INFO");
                            intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                            intent.setPackage("co.aratek.asix_gms.rdservice");
                            intent.putExtra("PID_OPTIONS", aratek);
                            startActivityForResult(intent, 7);
                        } catch (ActivityNotFoundException anf) {
                            anf.printStackTrace();

                        }
                    }else{
                        String url="https://play.google.com/store/apps/details?id=co.aratek.asix_gms.rdservice";
                        try {
                            Intent intent=new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        }catch (ActivityNotFoundException e){
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

                        }

                    }
                }
                else {
                    // Any selected name with no matching branch gets the generic device prompt.
                    Toast.makeText(this, getString(R.string.select_device_aeps), Toast.LENGTH_SHORT).show();

                }

            }
        });

        // Full-width window, as in showingMessageDialog; setCancelable(false) leaves the close
        // icon and a successful submit as the only ways out.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialogKyc.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogKyc.getWindow().setAttributes(layoutParams);
        dialogKyc.setCancelable(false);
        dialogKyc.show();


    }

    /**
     * Sends the captured PID XML with the KYC mobile, encoded Aadhaar value, device name,
     * serviceType and kycVendor to the two-factor endpoint. Any JSON response shows its message in
     * a dialog whose close finishes the activity. A network error only dismisses the progress
     * dialog, leaving the KYC dialog open for another capture.
     */
    private void checkStatusOfKYC_Submit(){

        ProgressDialog progressDialog;
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        String myUrlTT;

        myUrlTT = "https://services.aeps-gateway.example:8443/CMS/customer/twoFactorAuthentication";

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("api_id", "");
            jsonObject.put("agent_id", agentId);
            jsonObject.put("channel", "APP");
            jsonObject.put("ip", "0:0:0:0:0:0:0:1");
            jsonObject.put("pidData", pidDataKyc);
            jsonObject.put("mobile", kyc_MobileNo_Str);
            // Base64.DEFAULT again, so the encoded value ends with a newline, matching the deposit
            // requests.
            jsonObject.put("uidNumber", Base64.encodeToString(kyc_AadhaarNo_Str.getBytes(), Base64.DEFAULT));
            jsonObject.put("consent", "");
            jsonObject.put("customerconsent", "");
            jsonObject.put("amount", "");
            // The coordinates come from GetLocation, as in the deposit request.
            jsonObject.put("lat", ""+getLocation.getLatitude());
            jsonObject.put("lng", ""+getLocation.getLongitude());
            jsonObject.put("device", kycDeviceName);
            jsonObject.put("serviceType", serviceType);
            jsonObject.put("operator", "CD");
            jsonObject.put("clientTransactionId", "");
            jsonObject.put("vendor", kycVendor);



        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest myRequest = new JsonObjectRequest(Request.Method.POST,
                myUrlTT, jsonObject,
                (com.android.volley.Response.Listener<JSONObject>) response -> {
                    try {
                        Log.e("FINAL-Request-2", ""+String.valueOf(response));
                        if (response != null) {


                            // Both statuses take the same path: the server's message in a dialog
                            // that finishes the activity when closed.
                            if (response.optString("status").equals("0")){
                                showingMessageDialog(true,response.optString("message"));

                            }else {
                                showingMessageDialog(true,response.optString("message"));

                            }
                            // The KYC dialog is dismissed after the message dialog is shown, so
                            // only the message dialog stays on screen.
                            dialogKyc.dismiss();

                        }
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        progressDialog.dismiss();

                    }

                },
                error -> {

                    progressDialog.dismiss();
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // add headers <key,value>
                HashMap<String, String> headers = new HashMap<String, String>();

                String credentials = developer_id + ":" + password;
                String auth = "Basic "
                        + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Authorization", auth);

                return headers;
            }

        };


        // Same 8,000-second, single-attempt policy as the other requests.
        myRequest.setRetryPolicy(new DefaultRetryPolicy(8000000, 0, 2.0F));
        MySingleton.getInstance(this).addToRequestQueue(myRequest);

    }

    /**
     * Only RESULT_OK for request code 7 is handled, so a cancelled or failed capture returns
     * silently. The PID_DATA XML is converted to JSON with org.json's XML helper and read at
     * PidData.Resp.errCode. Code "0" submits the two-factor request if a connected network exists;
     * "700" and "720" show fixed resource messages; anything else shows errInfo.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if(resultCode == Activity.RESULT_OK){
            switch(requestCode){
                case 7:{
                    Bundle b = data.getExtras();
                    if(b != null){
                        String PidData = b.getString("PID_DATA");
                        pidDataKyc = PidData;
                        try {
                            JSONObject jsonObj = XML.toJSONObject(PidData);
                            JSONObject response = jsonObj.optJSONObject("PidData").optJSONObject("Resp");
                            if (response.optString("errCode").equals("0")) {
                                // Only a connected active network allows the submit; otherwise a
                                // snackbar asks for a connection and the stored PID data waits for
                                // the next successful capture.
                                ConnectivityManager connMgr = (ConnectivityManager)
                                        getSystemService(Context.CONNECTIVITY_SERVICE);

                                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                                if (networkInfo != null && networkInfo.isConnected()) {
                                    checkStatusOfKYC_Submit();
                                }else {
                                    Snackbar.make(submit, "Please check internet connection", Snackbar.LENGTH_LONG)
                                            .setAction("Please check internet connection", null).show();
                                }

                            }  else if (response.optString("errCode").equals("700")) {
                                Toast.makeText(this, R.string.biomeric_data, Toast.LENGTH_SHORT).show();
                            } else if (response.optString("errCode").equals("720")) {
                                Toast.makeText(this, R.string.biometric_plugin, Toast.LENGTH_SHORT).show();
                            }
                            else {
                                String errMessage = response.optString("errInfo");
                                // One exact errInfo text is replaced by a shorter instruction;
                                // every other errInfo is shown as received.
                                if (errMessage.equalsIgnoreCase("SafetyNet Integrity not passed so please refresh RD Servicelist manually.")) {
                                    errMessage = "Plugin Biometric Device And Retry.";
                                }
                                Toast.makeText(this, errMessage, Toast.LENGTH_SHORT).show(); }

                        } catch (JSONException e1) {
                            Log.e("JSON exception", e1.getMessage());
                        }


                    }
                }
            }
        }



    }

}
