/*
 * Runs the balance enquiry screen. It reads the agent's credentials from the launching intent,
 * loads the bank list and the capture options from the server, and asks the server whether the
 * agent must first pass a biometric check. The user then fills in the form, ticks both consents,
 * picks a device and captures a fingerprint through an external RD service app started with
 * startActivityForResult. onActivityResult sends the returned PID XML either to the enquiry form
 * or to the agent check, and balanceEnquiry posts the form with Retrofit. Fields such as
 * dynamicUrl, the PID option strings, BankIIN and pidData are written by async callbacks and read
 * later, so the bank list response must arrive before a capture or a submit can carry the right
 * values.
 */
package com.pelbevik.aepslib.newCode;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import androidx.appcompat.widget.AppCompatCheckBox;

import com.pelbevik.aepslib.R;
import com.pelbevik.aepslib.ScanCodeActivity;
import com.pelbevik.aepslib.Volley.MySingleton;
import com.pelbevik.aepslib.adaptors.SpinnerAdapter;
import com.pelbevik.aepslib.interfaces.APIClient;
import com.pelbevik.aepslib.interfaces.RetrofitApiInterface;
import com.pelbevik.aepslib.model.BalanceEnquiryResp.BalanceEnquiryModel;
import com.pelbevik.aepslib.model.BankData;
import com.pelbevik.aepslib.model.Data;
import com.pelbevik.aepslib.model.DataResponse;
import com.pelbevik.aepslib.utils.ConnectivityCheckUtility;
import com.pelbevik.aepslib.utils.GetLocation;
import com.pelbevik.aepslib.utils.MaterialSpinner;
import com.pelbevik.aepslib.utils.Utils;
import com.pelbevik.aepslib.utils.Validator;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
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
 * onActivityResult branches on four request codes: 100 for a capture in the enquiry flow, 7 for a
 * capture made from the agent check dialog, 121 for the sibling transaction screens and
 * ScanRequestCode for the QR scanner. A new launch has to reuse one of these or get its own branch
 * there. Success and most failures end the activity through setResult, so the caller always gets a
 * "message" extra.
 */
public class BEActivity extends Activity implements View.OnClickListener{

    //Tabs
    Button cashWithdrawBtn, balanceEnquiryBtn, miniStatementBtn, aadhaarPayBtn, cashDepositBtn;

    //this is for mobile number increment
    private TextView mobileNumberCount;
    /**
     * Shows "Digit-N" for the Aadhaar field and is updated by the watcher set in onCreate; the
     * mobile counter above works the same way.
     */
    private TextView adharNumberCount;
    /**
     * Opens ScanCodeActivity; the number it returns is written into adhaarNo by the
     * ScanRequestCode branch of onActivityResult.
     */
    private ImageView imgQrScan;

    private TextView termConditionAgent;
    private TextView termConditionCustomer;
    /**
     * Clicks go to captureFingerData. onActivityResult hides this view after a capture with
     * errCode "0", and showAlertDialog's OK button shows it again.
     */
    private TextView captureFinger;
    /**
     * Made visible by the capture result: green with the success text when errCode is "0", red
     * with the device's errInfo otherwise.
     */
    private TextView deviceInfo;
    /**
     * Clicks go to submitData. It is shown after a successful capture and hidden again by
     * showAlertDialog, and balanceEnquiry disables it while a request is in flight.
     */
    private TextView submit;
    private TextInputEditText adhaarNo;
    private TextInputEditText mobileNo;
    TextView  nameShowTT;

    private Spinner bankNameSpinner;
    private AppCompatCheckBox checkBoxAgent;
    private AppCompatCheckBox checkBoxCustomer;
    /**
     * Its adapter wraps deviceList. Each selection stores the chosen label in deviceName and
     * re-enables the inputs.
     */
    private MaterialSpinner biometricDeviceSpinner;

    /**
     * Progress panel shown while the bank list, agent check or enquiry request is pending; each
     * response and error handler hides it.
     */
    LinearLayout llProgress;

    /**
     * Filled from the intent extras in onCreate and passed on unchanged by openActivity.
     * developer_id and password form the Basic auth header of every request. getStringExtra
     * returns null for a missing extra, so a field can end up null.
     */
    String agentId = "", password = "", developer_id = "", clientTransactionId = "", bankVendorType = "";

    //List
    private List<String> deviceList;
    /**
     * Starts empty, so the bank selection listener does nothing until a response arrives. After
     * the bank list response or error it always holds the "Select Bank Name" entry with IIN "0" at
     * index 0, followed by the server's banks.
     */
    private List<BankData> bankDataList = new ArrayList<>(0);
    /**
     * Rebuilt on every submit in balanceEnquiry, because its base URL includes dynamicUrl.
     */
    private RetrofitApiInterface apiInterface;

    //Temp
    private boolean status = false;


    //for connectivity
    private ConnectivityCheckUtility networkCheck;
    /**
     * Path suffix from the bank list response. balanceEnquiry appends it to the base service URL,
     * so while it is still "" the enquiry goes to the base path alone.
     */
    private String dynamicUrl = "";
    /**
     * Set to true only when a capture returns errCode "0".
     */
    private Boolean isCaptured = false;
    private int startekRequestCode = 100;
    private BroadcastReceiver onComplete;

    private static final int PERMISSION_REQUEST_CODE = 200;

    private GetLocation getLocation = null;
    private String location = "";


    /**
     * Request code for captures in the enquiry flow. Its value 100 must stay equal to the literal
     * 100 checked in onActivityResult and used for the evolute capture in fingerResonse.
     */
    private int devicekRequestCode = 100;
    /**
     * Request code for the QR scanner. onActivityResult reads "AdharNumber" on RESULT_OK and
     * "message" otherwise.
     */
    private final int ScanRequestCode = 1098;
    //for devices
    private String pidMorpho = "";
    private String pidMantra = "";
    private String pidStartek = "";
    /**
     * evolute, tatvik and secugen are written both by the bank list callback and by kycDialogView.
     * Both run from async responses, so the one handled last decides the value a later capture
     * sends.
     */
    private String evolute = "";
    private String pidprecision = "";
    /**
     * morpho, mantra, mantraIris, startek and precision are built only in kycDialogView, with
     * format "0", and are used only by captures started from the agent check dialog.
     */
    private String morpho = "";
    private String mantra = "";
    private String mantraIris = "";
    private String startek = "";
    private String tatvik = "";
    private String precision = "";

    //KYC variable
    String kycVendor = "", serviceType = "";
    /**
     * nextBiometric, secugen and aratek hold the PID options for the matching agent check devices.
     */
    private String nextBiometric = "";
    private String secugen = "", aratek = "";
    /**
     * Label of the device chosen in the agent check dialog, sent as "device" by
     * checkStatusOfKYC_Submit.
     */
    String kycDeviceName = "";

    /**
     * Agent check dialog. checkStatusOfKYC_Submit dismisses it once the server answers with a
     * non-null response.
     */
    Dialog dialogKyc;
    /**
     * Read from the dialog when its capture button passes validation. They are read again after
     * the capture app returns, when checkStatusOfKYC_Submit sends them.
     */
    String kyc_MobileNo_Str, kyc_AadhaarNo_Str;

    /**
     * Raw PID XML from the last request code 7 result, stored before its errCode is checked.
     */
    private String pidDataKyc = "";

    private boolean isViewShown = false;
    private String fileName = "";

    /**
     * Set by the bank spinner listener. It is "" until a bank is selected, and picking the
     * placeholder gives "0".
     */
    private String BankIIN  = "";
    /**
     * Label from the main device spinner, updated on every selection.
     */
    private String deviceName = "";
    /**
     * Device label captured at the moment of a successful capture, sent as "device" in the
     * enquiry. It can differ from deviceName if the spinner changes afterwards.
     */
    private String device = "";
    /**
     * Raw PID XML from the last request code 100 result, whatever its errCode; balanceEnquiry
     * sends it as "pidData".
     */
    private String pidData = "";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beactivity);
        // initView has to run before the listeners below, because it assigns mobileNo, adhaarNo,
        // both spinners and imgQrScan, which those listeners are attached to.
        initView();

        nameShowTT = findViewById(R.id.nameShowTT);
        nameShowTT.setText("Balance Enquiry");

        //tab buttons
        (cashWithdrawBtn) = findViewById(R.id.cashWithdrawBtn);
        (balanceEnquiryBtn) = findViewById(R.id.balanceEnquiryBtn);
        (miniStatementBtn) = findViewById(R.id.miniStatementBtn);
        (aadhaarPayBtn) = findViewById(R.id.aadhaarPayBtn);
        (cashDepositBtn) = findViewById(R.id.cashDepositBtn);

        // llProgress must be assigned before setBankSpinner and checkStatusOfKYC, since both make
        // it visible right away.
        llProgress = findViewById(R.id.llProgress);

        //get Intent
        Intent i = getIntent();
        agentId = i.getStringExtra("agent_id");
        developer_id = i.getStringExtra("developer_id");
        password = i.getStringExtra("password");
        clientTransactionId = i.getStringExtra("clientTransactionId");
        bankVendorType = i.getStringExtra("bankVendorType");

        // upperHandler and setTabButtonSelected use the five tab buttons found above, and
        // setBankSpinner reads bankVendorType, so these calls must come after the lookups and
        // intent reads.
        upperHandler();
        setTabButtonSelected();

        // Used only by submitData for its first check, the internet check.
        networkCheck = new ConnectivityCheckUtility(BEActivity.this);

        // First location instance. submitData and balanceEnquiry each replace it with a new
        // GetLocation, and checkStatusOfKYC_Submit reads whichever instance is current.
        if (getLocation == null) {
            getLocation = new GetLocation(this);
        }

        // Starts the async bank list load; the spinner is filled only when the response arrives.
        setBankSpinner();

        bankNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Matches the selected label against bankDataList without regard to case and
                // copies the IIN of the first match. With duplicate bank names the earlier entry
                // wins. Choosing the placeholder sets BankIIN to "0".
                if (bankDataList.size() != 0) {
                    String strCashInBankName = parent.getSelectedItem().toString();
                    for (int i = 0; i < bankDataList.size(); i++) {
                        if (bankDataList.get(i).getBankName().equalsIgnoreCase(strCashInBankName)) {
                            BankIIN = bankDataList.get(i).getBankIIN();
                            break;
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //check device
        biometricDeviceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each device change re-enables every input, undoing the disable that a passing
                // validateData applied.
                enableAllInouts();
                int operatorPosition = biometricDeviceSpinner.getSelectedItemPosition();
                deviceName = biometricDeviceSpinner.getItemAtPosition(operatorPosition).toString();
                Utils.hideKeyboard(BEActivity.this);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mobileNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the characters of the whole field text. For example, typing "98765" shows
                // "Digit-5".
                mobileNumberCount.setText("Digit-" + mobileNo.getText().toString().length());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        adhaarNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adharNumberCount.setText("Digit-" + adhaarNo.getText().toString().length());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The scan result comes back through onActivityResult under ScanRequestCode.
        imgQrScan.setOnClickListener(v -> startActivityForResult(new Intent(BEActivity.this, ScanCodeActivity.class), ScanRequestCode));

        // If the server's bioAuthData status is "0", the agent check dialog opens on top of this
        // form; any other status leaves the form usable.
        checkStatusOfKYC();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setTabButtonSelected() {
        // Gives the balance enquiry tab the second drawable and every other tab the first, marking
        // this screen as the current tab.
        cashWithdrawBtn.setBackground(getDrawable(R.drawable.button_bg_add_money2));
        balanceEnquiryBtn.setBackground(getDrawable(R.drawable.button_bg_add_money));
        miniStatementBtn.setBackground(getDrawable(R.drawable.button_bg_add_money2));
        aadhaarPayBtn.setBackground(getDrawable(R.drawable.button_bg_add_money2));
        cashDepositBtn.setBackground(getDrawable(R.drawable.button_bg_add_money2));

    }

    private void upperHandler() {
        // The other tabs leave through openActivity. The balance enquiry tab only repaints the
        // tabs, since it is already the current screen.
        cashWithdrawBtn.setOnClickListener(view -> openActivity(AepsActivity.class));

        balanceEnquiryBtn.setOnClickListener(view -> {
            setTabButtonSelected();
        });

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
                openActivity(CDActivity.class);
            }
        });
    }


    private void openActivity(Class<? extends Activity> activity) {
        // Passes the same five extras this screen received and uses request code 121.
        // onActivityResult then finishes this activity with the sibling screen's message, so the
        // sibling's outcome reaches this activity's caller.
        Intent intent = new Intent(BEActivity.this, activity);
        intent.putExtra("agent_id", agentId);
        intent.putExtra("developer_id", developer_id);
        intent.putExtra("password", password);
        intent.putExtra("clientTransactionId", clientTransactionId);
        intent.putExtra("bankVendorType", bankVendorType);
        startActivityForResult(intent, 121);
    }

    private void initView() {
        // View lookups must come first, because the listener setup, setDeviceListAdaptor and
        // setColor below all use these fields.
        mobileNumberCount = findViewById(R.id.txt_mobile_count);
        adharNumberCount = findViewById(R.id.txt_adhar_count);
        termConditionAgent = findViewById(R.id.term_condition_agent);
        termConditionCustomer = findViewById(R.id.term_condition_customer);
        captureFinger = findViewById(R.id.capture_finger_txt);
        deviceInfo = findViewById(R.id.txt_device_info);
        submit = findViewById(R.id.submit);
        adhaarNo = findViewById(R.id.edittextAdharNo);
        mobileNo = findViewById(R.id.edittextMobileNo);
        bankNameSpinner = findViewById(R.id.bank_name_spinner);
        biometricDeviceSpinner = findViewById(R.id.biometric_spinner_device);
        checkBoxAgent = findViewById(R.id.check_agent);
        checkBoxCustomer = findViewById(R.id.check_customer);
        imgQrScan = findViewById(R.id.imgQrScan);

        submit.setOnClickListener(this);
        captureFinger.setOnClickListener(this);
        termConditionAgent.setOnClickListener(this);
        termConditionCustomer.setOnClickListener(this);
        setDeviceListAdaptor();
        setColor();
    }

    private void setDeviceListAdaptor() {
        // Builds the device choices for the enquiry flow from string resources. Entry 0 is the
        // placeholder that validateData rejects. fingerResonse compares the selected text with
        // these same resources, so the labels and the dispatch match as long as both use the same
        // IDs.
        deviceList = new ArrayList<>();
        deviceList.add(getString(R.string.choose_biometric_device));
        deviceList.add(getString(R.string.morpho_device));
        deviceList.add(getString(R.string.morpho_device_l1));
        deviceList.add(getString(R.string.mantra_device));
        deviceList.add(getString(R.string.mantra_device_l1));
        deviceList.add(getString(R.string.startek_device));
        deviceList.add(getString(R.string.startek_device_l1));
        deviceList.add(getString(R.string.evolute_device));
        deviceList.add(getString(R.string.precision_pb510));
        deviceList.add(getString(R.string.bluprint_device));

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, deviceList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        biometricDeviceSpinner.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Selects the placeholder with animation turned off.
        biometricDeviceSpinner.setSelection(0, false);
    }

    private void setBankListAdaptor() {
        // Copies the bank names in list order, so spinner position i and bankDataList index i are
        // the same bank.
        ArrayList<String> BankNameList = new ArrayList<>();

        for (int index = 0; index < bankDataList.size(); index++) {
            BankNameList.add(bankDataList.get(index).getBankName());
        }
        ArrayAdapter<String> adapter = new SpinnerAdapter(this, android.R.layout.simple_spinner_item, BankNameList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bankNameSpinner.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {

        // Dispatches by view ID to the four views that initView registered with this listener.
        int id = v.getId();

        if (id == R.id.submit) {
            submitData();

        } else if (id == R.id.capture_finger_txt) {
            captureFingerData();

        } else if (id == R.id.term_condition_agent) {
            showTermAndConditionDialog("agent");

        } else if (id == R.id.term_condition_customer) {
            showTermAndConditionDialog("customer");

        }

    }

    /**
     * Returns "success" or the message of the first failing rule. The rules run in this order:
     * mobile, bank, Aadhaar present, Aadhaar format, length of at least 12, agent consent,
     * customer consent, device. Passing also disables the inputs, a side effect every caller gets.
     */
    private String validateData() {

        if (!Validator.mobileValidate(mobileNo.getText().toString())) {
            return "Invalid Mobile No.";
        } else if (bankNameSpinner.getSelectedItem() == null || bankNameSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.select_bank_name))) {
            return "Please select bank name.";
        } else if (adhaarNo.getText().toString().length() == 0) {
            return "Please Enter Aadhar No.";
        } else if (!(Validator.aadhaarValidate(adhaarNo.getText().toString()))) {
            return "Invalid Account No.";
        } else if (adhaarNo.getText().toString().length() < 12) {
            return "Invalid Account No.";
        } else if (!checkBoxAgent.isChecked()) {
            return "Please check agent consent clause.";

        } else if (!checkBoxCustomer.isChecked()) {
            return "Please customer agent consent clause.";

        } else if (biometricDeviceSpinner.getSelectedItem() == null || biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.choose_biometric_device))) {
            return "Please select any biometric device.";
        } else {
            // Inputs stay disabled until enableAllInouts runs, which happens on a failed submit, a
            // device change, a failed capture dialog or the retry dialog.
            disableAllInputs();
            return "success";
        }
    }

    private void submitData() {
        // A fresh GetLocation is made on every submit so the GPS check and coordinates reflect the
        // current state. Internet, GPS, coordinates and the form are checked in that order, and
        // only when all pass does balanceEnquiry run.
        getLocation = new GetLocation(this);
        if (!networkCheck.isInternetAvailable()) {
            Toast.makeText(BEActivity.this, "Please check, Network is not available", Toast.LENGTH_SHORT).show();
        } else if (!getLocation.isGPSEnabled) {
            getLocation.showSettingsAlert();
        } else if (getLocation.getLatitude() <= 0 || getLocation.getLongitude() <= 0) {
            Toast.makeText(BEActivity.this, "Please check Network, Internet seems to be weak! ", Toast.LENGTH_SHORT).show();
        } else {
            if (!validateData().equalsIgnoreCase("success")) {
                // validateData is called again to get the text. A failing check has no side
                // effect, so the second call returns the same message.
                Toast.makeText(BEActivity.this, validateData(), Toast.LENGTH_SHORT).show();
                // The failing check did not disable anything, but this still re-enables submit and
                // the fields.
                enableAllInouts();
            } else {
                balanceEnquiry();
            }
        }
    }

    private void captureFingerData() {
        // Runs the same checks before any capture app starts. A passing check disables the inputs
        // while the capture is in progress.
        if (!validateData().equalsIgnoreCase("success")) {
            Toast.makeText(this, validateData(), Toast.LENGTH_SHORT).show();
        } else {
            fingerResonse();
        }
    }

    //this is for checking app installed or not
    private boolean appInstalledOrNot(String uri) {
        // getPackageInfo throws NameNotFoundException when no package with this name is installed,
        // which is mapped to false.
        PackageManager packageManager = BEActivity.this.getPackageManager();
        try {
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    private void showTermAndConditionDialog(String type) {
        // The "Ok" button has no extra action, since an AlertDialog button already dismisses the
        // dialog. Reading the text does not tick either consent box.
        final AlertDialog.Builder dialog = new AlertDialog.Builder(BEActivity.this);
        dialog.setPositiveButton(
                "Ok",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.clause_layout, null);
        dialog.setView(dialogView);
        final AlertDialog alertDialog = dialog.create();
        TextView title = dialogView.findViewById(R.id.heading);
        TextView message = dialogView.findViewById(R.id.message);
        ImageView close = dialogView.findViewById(R.id.close);
        View view = dialogView.findViewById(R.id.view_dialog);
        title.setTextColor(getResources().getColor(Utils.ACCENT_COLOR));
        view.setBackgroundColor(getResources().getColor(Utils.PRIMARY_COLOR));

        // Only "customer" and "agent" set text; any other type leaves the layout's own text. The
        // agent message is formatted with bankVendorType.
        if (type.equalsIgnoreCase("customer")) {
            title.setText(getString(R.string.customer_clause));
            message.setText(getString(R.string.customer_clause_message));

        } else if (type.equalsIgnoreCase("agent")) {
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

    private void setBankSpinner() {
        // The vendor type is sent as a query parameter, so a null bankVendorType is sent as the
        // text "null".
        String url = "https://services.example:8443/CMS/customer/v1/banklist?bankVendorType=" + bankVendorType;
        llProgress.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(
                Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        llProgress.setVisibility(View.GONE);
                        // On success this sets dynamicUrl, builds the enquiry PID option strings
                        // and then fills the bank spinner, all before any capture can use them.
                        if (response != null) {
                            bankDataList = new ArrayList<>();

                            try {
                                Gson gson = new Gson();
                                DataResponse dataResponse = gson.fromJson(response, DataResponse.class);

                                // Base path suffix later used by balanceEnquiry.
                                dynamicUrl = dataResponse.getUrl();

                                // The evolute string has a fixed format attribute. The others put
                                // the server's getPidoption() value into their format attribute,
                                // so a null value would be written as the text "null".
                                evolute = "<PidOptions ver =\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"2\" iCount=\"1\" iType=\"0\" pCount=\"1\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\"/> <Demo></Demo> <CustOpts> <Param name=\"Param1\" value=\"\"/>  </CustOpts></PidOptions>";
                                pidMorpho = "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"\" pCount=\"0\" pType=\"\" format=\"" + dataResponse.getPidoption() + "\" pidVer=\"2.0\" timeout=\"10000\" otp=\"\"  posh=\"UNKNOWN\" env=\"P\"/></PidOptions>";
                                pidMantra = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"" + dataResponse.getPidoption() + "\" pidVer=\"2.0\" timeout=\"10000\"  env=\"P\"  /> <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> </PidOptions>";
                                pidStartek = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"" + dataResponse.getPidoption() + "\" pidVer=\"2.0\" timeout=\"10000\"  env=\"P\"  /><Demo></Demo> <CustOpts><Param name=\"Param1\" value=\"\" /></CustOpts> </PidOptions>";
                                pidprecision = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"" + dataResponse.getPidoption() + "\" pidVer=\"2.0\" timeout=\"20000\"  env=\"P\"  /> <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> </PidOptions>";
                                tatvik = "<PidOptions ver='1.0'><Opts env='P' fCount='1' fType='2' format=\"" + dataResponse.getPidoption() + "\" pType='0' pCount='0' pgCount='0' pTimeout='20000' pidVer='2.0'></Opts><Demo></Demo><CustOpts></CustOpts><Bios></Bios></PidOptions>";
                                secugen = "<PidOptions ver='1.0'><Opts env='P' fCount='1' fType='2' format=\"" + dataResponse.getPidoption() + "\" pType='0' pCount='0' pgCount='0' pTimeout='20000' pidVer='2.0'></Opts><Demo></Demo><CustOpts></CustOpts><Bios></Bios></PidOptions>";
                                // The placeholder with IIN "0" goes first so it fills index 0
                                // ahead of the server's banks.
                                bankDataList = new ArrayList<>();
                                BankData bankData = new BankData();
                                bankData.setBankIIN("0");
                                bankData.setBankName("Select Bank Name");
                                bankDataList.add(bankData);
                                // The bank list arrives as JSON array text. A missing bankName
                                // makes getString throw, which lands in the catch below, while a
                                // missing bankIIN becomes "" through optString.
                                JSONArray jsonArray = new JSONArray(dataResponse.getBankList());

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    bankData = new BankData();
                                    bankData.setBankIIN((jsonObject.optString("bankIIN")));
                                    bankData.setBankName(jsonObject.getString("bankName"));
                                    bankDataList.add(bankData);
                                }

                                if (bankDataList.size() > 0) {
                                    setBankListAdaptor();
                                }

                            } catch (JSONException | RuntimeException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // parseVolleyError always ends in showAuthFailedError, which sets
                        // RESULT_CANCELED and calls finish, so a failed bank list closes the
                        // screen. The placeholder list below is set on an activity that is already
                        // finishing.
                        llProgress.setVisibility(View.GONE);
                        parseVolleyError(error);

                        bankDataList = new ArrayList<>();
                        BankData bankData = new BankData();
                        bankData.setBankIIN("0");
                        bankData.setBankName("Select Bank Name");
                        bankDataList.add(bankData);

                        if (bankDataList.size() > 0) {
                            setBankListAdaptor();
                        }
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                // Basic auth from developer_id and password. NO_WRAP keeps the encoded value on
                // one line, since a line break is not allowed inside an HTTP header value.
                String credentials = developer_id + ":" + password;
                String auth = "Basic "
                        + Base64.encodeToString(credentials.getBytes(),
                        Base64.NO_WRAP);
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("Authorization", auth);
                params.put("agent_id", agentId);
                return params;
            }
        };

        // 8,000,000 ms is about 133 minutes per attempt. With 0 retries the 2.0 backoff multiplier
        // never applies, so the request waits until the server answers or the connection fails.
        int socketTimeout = 8000000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 2.0F);
        stringRequest.setRetryPolicy(policy);
        // Goes through the app-wide Volley queue held by MySingleton.
        MySingleton.getInstance(BEActivity.this).addToRequestQueue(stringRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultcode, Intent data) {
        super.onActivityResult(requestCode, resultcode, data);

        // Result of an enquiry-flow capture. The PID_DATA XML is turned into JSON with org.json's
        // XML class and read at PidData.Resp, where errCode "0" means the capture succeeded.
        if(resultcode == RESULT_OK && requestCode == 100) {
            Bundle b = data.getExtras();
            if (b != null) {
                String PidData = b.getString("PID_DATA");
                // Stored before errCode is checked, so a failed capture also replaces the previous
                // pidData.
                pidData = PidData;
                try {
                    JSONObject jsonObj = XML.toJSONObject(PidData);
                    JSONObject jsonObject = jsonObj.getJSONObject("PidData");
                    JSONObject Response = jsonObject.getJSONObject("Resp");
                    deviceInfo.setVisibility(View.VISIBLE);
                    // On success the capture button is swapped for submit and the device label is
                    // recorded. The dialog is shown with type false, so closing it keeps the
                    // screen open.
                    if (Response.getString("errCode").equals("0")) {
                        deviceInfo.setText(getString(R.string.capturing_successful));
                        deviceInfo.setTextColor(getResources().getColor(R.color.libcolorGreen));
                        submit.setVisibility(View.VISIBLE);
                        captureFinger.setVisibility(View.GONE);
                        submit.requestFocus();
                        device = biometricDeviceSpinner.getSelectedItem().toString();
                        isCaptured = true;
                        showingMessageDialog(false, getString(R.string.capturing_successful));
                    } else {
                        String errMessage = Response.getString("errInfo");
                        // A failed capture shows a fixed non-cancelable dialog whose OK re-enables
                        // the inputs. deviceInfo gets the device's errInfo, with one specific
                        // errInfo text replaced by "Device not ready.".
                        new AlertDialog.Builder(this).setMessage("Device not ready.").setCancelable(false).setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        enableAllInouts();
                                        dialog.dismiss();

                                    }
                                }).show();
                        if (errMessage.equalsIgnoreCase("SafetyNet Integrity not passed so please refresh RD Service manually.")) {
                            errMessage = "Device not ready.";
                        }
                        deviceInfo.setText(errMessage);
                        deviceInfo.setTextColor(getResources().getColor(R.color.libcolorRed));
                    }
                } catch (JSONException e) {
                    // getJSONObject throws when PidData or Resp is missing, and that case is only
                    // logged.
                    Log.e("JSON exception", e.getMessage());
                    e.printStackTrace();
                }
            }
        }


        // for KYC
        if (resultcode == RESULT_OK && requestCode == 7) {

            // Result of a capture started from the agent check dialog. errCode "0" with an active
            // network goes on to checkStatusOfKYC_Submit, codes 700 and 720 map to fixed string
            // resources, and any other code toasts errInfo. optJSONObject returns null for a
            // missing key instead of throwing.
            Bundle b = data.getExtras();
            if (b != null) {
                String PidData = b.getString("PID_DATA");
                pidDataKyc = PidData;
                try {
                    JSONObject jsonObj = XML.toJSONObject(PidData);
                    JSONObject jsonObject = jsonObj.optJSONObject("PidData");
                    JSONObject Response = jsonObject.optJSONObject("Resp");
                    if (Response.optString("errCode").equals("0")) {
                        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                        // Checks the active network straight through ConnectivityManager; without
                        // a connection only a Snackbar appears and the capture is kept in
                        // pidDataKyc.
                        if (networkInfo != null && networkInfo.isConnected()) {
                            checkStatusOfKYC_Submit();
                        } else {
                            Snackbar.make(submit, "Please check internet connection", Snackbar.LENGTH_LONG)
                                    .setAction("Please check internet connection", null).show();
                        }
                    } else if (Response.optString("errCode").equals("700")) {
                        Toast.makeText(this, R.string.biomeric_data, Toast.LENGTH_SHORT).show();
                    } else if (Response.optString("errCode").equals("720")) {
                        Toast.makeText(this, R.string.biometric_plugin, Toast.LENGTH_SHORT).show();
                    } else {
                        String errMessage = Response.optString("errInfo");

                        // One specific errInfo text is replaced by a hint to plug in the device;
                        // all other texts are shown as they are.
                        if (errMessage.equalsIgnoreCase("SafetyNet Integrity not passed so please refresh RD Servicelist manually.")) {
                            errMessage = "Plugin Biometric Device And Retry.";
                        }

                        Toast.makeText(this, errMessage, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Log.e("JSON exception", e.getMessage());
                }
            }
        } else if (requestCode == 121) {
            // Result from a sibling tab screen. With data present, its "message" is passed up with
            // RESULT_CANCELED whatever result code the sibling used, and this screen finishes.
            // Without data the screen stays open.
            if (data != null) {
                String message = data.getStringExtra("message");

                Intent i = new Intent();
                i.putExtra("message", message);
                setResult(RESULT_CANCELED, i);
                finish();
            }
        } else if (requestCode == ScanRequestCode) {
            // Scanner result: on RESULT_OK the scanned number fills the Aadhaar field, otherwise
            // the scanner's message is toasted.
            Bundle bundle = data.getExtras();

            if (resultcode == RESULT_OK) {

                assert bundle != null;
                String adharNo = bundle.getString("AdharNumber");

                adhaarNo.setText(adharNo);
            } else {
                String message = bundle.getString("message");
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        }
    }


    private void disableAllInputs() {
        // Locks the fields that feed the request. The consent boxes and submit are not touched
        // here.
        mobileNo.setEnabled(false);
        adhaarNo.setEnabled(false);
        bankNameSpinner.setEnabled(false);
        biometricDeviceSpinner.setEnabled(false);
    }

    private void enableAllInouts() {
        // Counterpart of disableAllInputs. It also re-enables submit, which balanceEnquiry
        // disables while a request is in flight.
        submit.setEnabled(true);
        submit.setClickable(true);
        mobileNo.setEnabled(true);
        adhaarNo.setEnabled(true);
        bankNameSpinner.setEnabled(true);
        biometricDeviceSpinner.setEnabled(true);
    }


    //this is for balance Enquiry API

    private void balanceEnquiry() {

        // Submit is disabled during the request. Every response path either finishes the activity
        // or, when closeScreen is set, shows a dialog whose OK calls enableAllInouts.
        submit.setEnabled(false);
        llProgress.setVisibility(View.VISIBLE);

        // The base URL includes dynamicUrl from the bank list response, so the client is built
        // here and not once in onCreate.
        apiInterface = APIClient.getClient("https://services.example:8443/CMS/customer/" + dynamicUrl).create(RetrofitApiInterface.class);
        getLocation = new GetLocation(this);
        HashMap<String, String> datahashMap = new HashMap<>(0);

        String adhar = adhaarNo.getText().toString();
        try {

            datahashMap.put("pidData", pidData);
            // Keep the DEFAULT flag as it is. NO_WRAP would drop the trailing line break that
            // DEFAULT adds and change the bytes the server receives.
            datahashMap.put("uidNumber", Base64.encodeToString(adhar.getBytes(), Base64.DEFAULT));
            datahashMap.put("bankIIN", BankIIN);

            // Fixed values sent the same way on every enquiry: modality "bio", isIris "2", both
            // consents "Y", txnAmount "0" and deviceId "NA".
            datahashMap.put("modality", "bio");
            datahashMap.put("isIris", "2");
            datahashMap.put("consent", "Y");
            datahashMap.put("customerconsent", "Y");
            datahashMap.put("txnAmount", "0");
            datahashMap.put("deviceId", "NA");
            datahashMap.put("agent_id", agentId);
            datahashMap.put("device", device);
            datahashMap.put("mobile", mobileNo.getText().toString());

            // The address for the current coordinates gets an "Address :" prefix, and a null or
            // empty address leaves location empty.
            String address = getLocation.getAddress(getLocation.getLatitude(), getLocation.getLongitude());
            String location = address == null || address.length() == 0 ? "" : "Address :" + address;

            if (location.length() == 0) {
                // With no address the screen finishes with a failure before any request goes out.
                showAuthFailedError("Unable To fetch Location");
                return;
            } else if (location.length() > 40) {
                // The limit is 40 characters, and the 9-character prefix leaves room for 31
                // address characters. For example, a 50-character address gives 59 characters, cut
                // to the prefix plus the first 31.
                location = location.substring(0, 40);
                datahashMap.put("transLocName", location);
            } else {
                datahashMap.put("transLocName", location);
            }

            // Coordinates are sent as decimal text made by string concatenation.
            datahashMap.put("lat", "" + getLocation.getLatitude());
            datahashMap.put("lng", "" + getLocation.getLongitude());
            datahashMap.put("clientTransactionId", clientTransactionId);
            datahashMap.put("bankVendorType", bankVendorType);
            datahashMap.put("channel", "SDK");


        } catch (Exception e) {
            e.printStackTrace();
        }
        // only the parameter names are logged, the values hold Aadhaar and biometric data
        Log.d("Request Param", datahashMap.keySet().toString());

        // Same Basic auth header as the Volley requests, with NO_WRAP for the same reason.
        String credentials = developer_id + ":" + password;

        String auth = "Basic "
                + Base64.encodeToString(credentials.getBytes(),
                Base64.NO_WRAP);

        Call<BalanceEnquiryModel> call = apiInterface.balanceenquiry(datahashMap, auth, agentId);
        call.enqueue(new Callback<BalanceEnquiryModel>() {
            @Override
            public void onResponse(Call<BalanceEnquiryModel> call, retrofit2.Response<BalanceEnquiryModel> response) {

                llProgress.setVisibility(View.GONE);

                // A 2xx response with status "0" is a success only when getData is non-null;
                // status "0" without data is reported as a failure.
                if (response.isSuccessful()) {
                    try {
                        if (response.body().getStatus().equalsIgnoreCase("0")) {
                            if (response.body().getData() == null) {
                                showAuthFailedError(response.body().getMessage());
                            } else {
                                showSuccess(response.body().getStatus(), response.body().getMessage(), response.body().getData());
                            }
                        } else {
                            // When the server asks for a retry through closeScreen, a new
                            // clientTransactionId is generated so the next enquiry is sent under a
                            // new ID, and the screen stays open for a fresh capture.
                            if (response.body().getCloseScreen()) {
                                clientTransactionId = Utils.createMultipleTransactionID();
                                showAlertDialog(response.body().getMessage());
                            } else {
                                showAuthFailedError(response.body().getMessage());
                            }
                        }

                    } catch (Throwable t) {
                        // Any exception while reading the body goes to the failure path, using the
                        // body's message.
                        showAuthFailedError(response.body().getMessage());

                    }
                } else {
                    Gson gson = new GsonBuilder().create();
                    BalanceEnquiryModel mError = new BalanceEnquiryModel();
                    try {
                        // 404 gets a fixed message. Other error codes use the message parsed from
                        // the error body, and a parse failure shows a generic message.
                        if (response.code() == 404) {
                            showAuthFailedError("Server is currently not available,Please try later!");
                        } else {
                            mError = gson.fromJson(response.errorBody().string(), BalanceEnquiryModel.class);
                            showAuthFailedError(mError.getMessage());
                        }
                    } catch (Exception e) {
                        // an unreadable error body gets a generic message
                        showAuthFailedError("Something went wrong!");
                    }
                }
            }

            @Override
            public void onFailure(Call<BalanceEnquiryModel> call, Throwable t) {
                llProgress.setVisibility(View.GONE);

                // Only an exact match with one of the two timeout texts, ignoring case, gets the
                // transaction-history hint. Any other message, including null, is passed on as it
                // is.
                if ("timeout".equalsIgnoreCase(t.getMessage())
                        || "SSL handshake timed out".equalsIgnoreCase(t.getMessage())) {
                    showAuthFailedError("Transaction is timeout, Please check your transaction history!");
                } else {
                    showAuthFailedError(t.getMessage());
                }
            }
        });
    }

    /**
     * Turns a Volley error into a message and finishes through showAuthFailedError. A decode or
     * JSON failure ends it with a generic message.
     */
    public void parseVolleyError(VolleyError error) {
        try {
            // Volley leaves networkResponse null when no HTTP response came back, for example on a
            // timeout or with no connection.
            if (error.networkResponse == null) {
                showAuthFailedError("Timeout recieved , Please check your transaction history!");

            } else if (error.networkResponse.statusCode == 404) {
                showAuthFailedError("Server is currently not available,Please try later!");

            } else if (error.networkResponse.data != null) {
                // The error body is decoded as UTF-8 and parsed as JSON. Only "message" is used,
                // and optString returns "" when that key is missing.
                String responseBody = new String(error.networkResponse.data, "utf-8");
                JSONObject data = new JSONObject(responseBody);
                String message = data.optString("message");
                data.optString("status");
                showAuthFailedError(message);

            } else {
                showAuthFailedError("Something went wrong!");
            }
        } catch (JSONException | UnsupportedEncodingException errorr) {
            showAuthFailedError("Something went wrong!");
        }
    }

    private void setColor() {
        // Paints the line under the bank spinner and gives the capture and submit buttons the
        // primary color.
        findViewById(R.id.bank_spinner_bottom_view).setBackgroundColor(getResources().getColor(R.color.libcolorBlack));
        captureFinger.setTextColor(getResources().getColor(Utils.PRIMARY_COLOR));

        setStrokeColor(captureFinger);
        setStrokeColor(submit);
    }

    private void setStrokeColor(TextView textView) {
        // Requires the view's background to be a GradientDrawable, otherwise the cast throws
        // ClassCastException. The stroke width is 2 pixels.
        GradientDrawable drawable = (GradientDrawable) textView.getBackground();
        drawable.setStroke(2, getResources().getColor(Utils.PRIMARY_COLOR));
        textView.setTextColor(getResources().getColor(Utils.PRIMARY_COLOR));
    }


    private void showSuccess(String status, String message, Data data) {
        // Returns RESULT_OK with statusCode, message, and data as a JSON string made by Gson,
        // which the caller has to parse back into its own type.
        Intent i = new Intent();
        i.putExtra("statusCode", status);
        i.putExtra("message", message);
        Gson gson = new Gson();
        i.putExtra("data", gson.toJson(data));
        setResult(RESULT_OK, i);
        finish();
    }

    private void showAuthFailedError(String message) {
        // Common exit for every failure: RESULT_CANCELED with a "message" extra, then finish.
        Intent i = new Intent();
        i.putExtra("message", message);
        setResult(RESULT_CANCELED, i);
        finish();
    }

    private void showAlertDialog(String message) {
        // The OK button puts the screen back in its pre-capture state, hiding submit and
        // deviceInfo, showing the capture button and enabling the inputs, so a new capture goes
        // with the new clientTransactionId.
        AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage(message).setCancelable(false).setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        submit.setVisibility(View.GONE);
                        deviceInfo.setVisibility(View.GONE);
                        captureFinger.setVisibility(View.VISIBLE);
                        enableAllInouts();
                    }
                }).create();
        alertDialog.show();
    }


    private void fingerResonse() {
        // Dispatches on the selected label. Some devices check that their app is installed before
        // the capture and otherwise offer the store page. Others try the capture directly and show
        // the install prompt when startActivityForResult throws because no app matches.
        if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.precision_pb510))) {
            if (appInstalledOrNot("com.precision.pb510.rdservice")) {
                // Sets the CAPTURE action, fixes the package and passes the PID options from the
                // bank list response. The result returns under devicekRequestCode.
                Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                intent.setPackage("com.precision.pb510.rdservice");
                intent.putExtra("PID_OPTIONS", pidprecision);
                startActivityForResult(intent, devicekRequestCode);
            } else {

                new AlertDialog.Builder(this).setMessage(getString(R.string.install_app_precision)).setCancelable(false).setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    // Tries the store app's scheme first and falls back to the web
                                    // store page when no app handles it.
                                    intent.setData(Uri.parse("market://details?id=com.precision.pb510.rdservice"));
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.precision.pb510.rdservice")));
                                }
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.morpho_device))) {
            if (appInstalledOrNot("com.scl.rdservice")) {
                Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                intent.setPackage("com.scl.rdservice");
                intent.putExtra("PID_OPTIONS", pidMorpho);
                startActivityForResult(intent, devicekRequestCode);
            } else {
                new AlertDialog.Builder(this).setMessage(getString(R.string.install_app_morpho)).setCancelable(false).setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    fileName = "Morpho";
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.scl.rdservice&hl=en_IN"));
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                }
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.morpho_device_l1))) {
            try {
                // No install check here. startActivityForResult throws ActivityNotFoundException
                // when no app matches, and the catch below turns that into the install prompt.
                Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                intent.setPackage("com.idemia.l1rdservice");
                intent.putExtra("PID_OPTIONS", pidMorpho);
                startActivityForResult(intent, devicekRequestCode);
            } catch (Exception e) {
                new AlertDialog.Builder(this).setMessage(getString(R.string.install_app_morpho)).setCancelable(false).setPositiveButton("Ok",
                        (dialog, id) -> {
                            try
                            {
                                fileName = "Morpho";
                                Intent intent6 = new Intent(Intent.ACTION_VIEW);
                                intent6.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.idemia.l1rdservice&hl=en_IN"));
                                startActivity(intent6);
                            }
                            catch(ActivityNotFoundException anfe)
                            {

                                anfe.printStackTrace();

                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.mantra_device))) {
            if (appInstalledOrNot("com.mantra.rdservice")) {
                Intent intent2 = new Intent();
                intent2.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                intent2.setPackage("com.mantra.rdservice");
                intent2.putExtra("PID_OPTIONS", pidMantra);
                startActivityForResult(intent2, devicekRequestCode);
            } else {

                new AlertDialog.Builder(this).setMessage(getString(R.string.install_app_mantra)).setCancelable(false).setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    fileName = "Mantra";
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.mantra.rdservice&hl=en_IN"));
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                }
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.mantra_device_l1))) {
            try {
                Intent intent2 = new Intent();
                intent2.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                intent2.setPackage("com.mantra.mfs110.rdservice");
                intent2.putExtra("PID_OPTIONS", pidMantra);
                startActivityForResult(intent2, devicekRequestCode);
            } catch (Exception e) {
                new AlertDialog.Builder(this).setMessage(getString(R.string.install_app_mantra)).setCancelable(false).setPositiveButton("Ok",
                        (dialog, id) -> {
                            try {
                                Intent intent6 = new Intent(Intent.ACTION_VIEW);
                                intent6.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.mantra.mfs110.rdservice"));
                                startActivity(intent6);
                            } catch (ActivityNotFoundException e2) {

                            }
                        }).setNegativeButton("Cancel", (dialog, which) -> {

                }).show();
            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.startek_device))) {
            if (appInstalledOrNot("com.acpl.registersdk")) {
                Intent intent2 = new Intent();
                intent2.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                intent2.setPackage("com.acpl.registersdk");
                intent2.putExtra("PID_OPTIONS", pidStartek);
                startActivityForResult(intent2, devicekRequestCode);
            } else {

                new AlertDialog.Builder(this).setMessage(getString(R.string.install_app_startek)).setCancelable(false).setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.acpl.registersdk&hl=en_IN"));
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                }
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.startek_device_l1))) {
            if (appInstalledOrNot("com.acpl.registersdk_l1")) {
                Intent intent2 = new Intent();
                intent2.setAction("in.gov.uidai.rdservice.fp.INFO");
                // setAction replaces the INFO action set just before, so this intent carries only
                // the CAPTURE action.
                intent2.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                intent2.setPackage("com.acpl.registersdk_l1");
                intent2.putExtra("PID_OPTIONS", pidStartek);
                startActivityForResult(intent2, devicekRequestCode);
            } else {

                new AlertDialog.Builder(this).setMessage(getString(R.string.install_app_startek)).setCancelable(false).setPositiveButton("Ok",
                        (dialog, id) -> {
                            try {
                                Intent intent6 = new Intent(Intent.ACTION_VIEW);
                                intent6.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.acpl.registersdk_l1"));
                                startActivity(intent6);
                            } catch (ActivityNotFoundException e) {

                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.acpl.registersdk_l1")));
                            }
                        }).setNegativeButton("Cancel", (dialog, which) -> {

                }).show();
            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.bluprint_device))) {
            try {
                // Uses the same package and PID options as the L1 entry above; only the label and
                // the install message differ.
                Intent intent2 = new Intent();
                intent2.setAction("in.gov.uidai.rdservice.fp.INFO");
                intent2.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                intent2.setPackage("com.acpl.registersdk_l1");
                intent2.putExtra("PID_OPTIONS", pidStartek);
                startActivityForResult(intent2, devicekRequestCode);
            } catch (Exception e) {
                new AlertDialog.Builder(this).setMessage(getString(R.string.install_app_bluprints)).setCancelable(false).setPositiveButton("Ok",
                        (dialog, id) -> {
                            try {
                                Intent intent6 = new Intent(Intent.ACTION_VIEW);
                                intent6.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.acpl.registersdk_l1"));
                                startActivity(intent6);
                            } catch (ActivityNotFoundException e2) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.acpl.registersdk_l1")));
                            }
                        }).setNegativeButton("Cancel", (dialog, which) -> {

                }).show();
            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.evolute_device))) {
            if (appInstalledOrNot("com.evolute.rdservice")) {
                Intent intent1 = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                intent1.setPackage("com.evolute.rdservice");
                intent1.putExtra("PID_OPTIONS", evolute);
                // The literal 100 is the same value as devicekRequestCode, so this result goes to
                // the enquiry branch of onActivityResult.
                startActivityForResult(intent1, 100);
            } else {
                new AlertDialog.Builder(this).setMessage(getString(R.string.install_app_evolute)).setCancelable(false).setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    fileName = "Morpho";
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.evolute.rdservice&hl=en_IN"));
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                }
                            }
                        }).setNegativeButton("Cancel", (dialog, which) -> {

                }).show();
            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.tatvik))) {
            if (appInstalledOrNot("com.tatvik.bio.tmf20")) {
                try {
                    Intent intent2 = new Intent();
                    intent2.setAction("in.gov.uidai.rdservice.fp.INFO");
                    intent2.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                    intent2.setPackage("com.tatvik.bio.tmf20");
                    intent2.putExtra("PID_OPTIONS", tatvik);
                    startActivityForResult(intent2, 7);
                } catch (ActivityNotFoundException e) {

                }
            } else {
                try {
                    Intent intent1 = new Intent(Intent.ACTION_VIEW);
                    intent1.setData(Uri.parse("market://details?id=com.tatvik.bio.tmf20"));
                    startActivity(intent1);
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.tatvik.bio.tmf20")));
                }
            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.secugen))) {
            String appPkgNmae = "com.secugen.rdservice";
            if (appInstalledOrNot(appPkgNmae)) {
                try {
                    Intent intent2 = new Intent();
                    intent2.setAction("in.gov.uidai.rdservice.fp.INFO");
                    intent2.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                    intent2.setPackage(appPkgNmae);
                    intent2.putExtra("PID_OPTIONS", secugen);
                    startActivityForResult(intent2, 7);
                } catch (ActivityNotFoundException anf) {
                    anf.printStackTrace();
                }
            } else {
                String url = "https://play.google.com/store/apps/details?id=" + appPkgNmae;
                try {
                    Intent intent1 = new Intent(Intent.ACTION_VIEW);
                    intent1.setData(Uri.parse(url));
                    startActivity(intent1);
                } catch (ActivityNotFoundException anf) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        }
    }

    private void checkStatusOfKYC() {
        // Posts agent_id with operator "BE" and opens the agent check dialog when the server says
        // a check is needed.
        llProgress.setVisibility(View.VISIBLE);
        String request = "https://services.example:8443/CMS/customer/apiCheck2FA";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("agent_id", agentId);
            jsonObject.put("operator", "BE");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest myRequest = new JsonObjectRequest(Request.Method.POST, request, jsonObject, response -> {
            try {

                Log.e("FINAL-Response-BE","" + String.valueOf(response));
                if (response != null) {
                    // data and bioAuthData are each read with optString and parsed again.
                    // optString returns nested objects as text too, so this works whether the
                    // server sends objects or JSON text. Any parse failure hides the progress
                    // panel and shows no dialog.
                    String dataRes = response.optString("data");
                    String bioAuthData = new JSONObject(dataRes).optString("bioAuthData");
                    JSONObject jsonObject3 = new JSONObject(bioAuthData);
                    // status "0" means the agent must pass the check. The vendor and type are kept
                    // for the dialog and for the later submit.
                    if (jsonObject3.optString("status").equals("0")) {
                        kycVendor = jsonObject3.optString("vendor");
                        serviceType = jsonObject3.optString("type");
                        Log.e("TT", "" + kycVendor);
                        kycDialogView();
                    }
                    llProgress.setVisibility(View.GONE);
                }
            } catch (Exception e1) {
                llProgress.setVisibility(View.GONE);

            }
        }, error -> {
            // On a network error the progress panel is hidden and the form stays usable without a
            // check.
            Log.e("FINAL-ResponseF-1","" + String.valueOf(error));

            llProgress.setVisibility(View.GONE);
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                String credentials = developer_id + ":" + password;
                String auth = "Basic "
                        + Base64.encodeToString(credentials.getBytes(),
                        Base64.NO_WRAP);
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Authorization", auth);
                return headers;
            }
        };

        // Same long single-attempt timeout as the bank list request.
        int socketTimeout = 8000000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 2.0F);
        myRequest.setRetryPolicy(policy);
        MySingleton.getInstance(this).addToRequestQueue(myRequest);

    }


    private void kycDialogView() {
        // Built fresh on each call and made non-cancelable below, so the agent leaves it only by
        // completing the check or closing the whole screen.
        dialogKyc = new Dialog(BEActivity.this);
        dialogKyc.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogKyc.setContentView(R.layout.kyc_for_all);
        final EditText mobileKycET = (EditText) dialogKyc.findViewById(R.id.mobileKycET);
        final EditText aadhaarKycET = (EditText) dialogKyc.findViewById(R.id.aadhaarKycET);
        final TextView captureKycBtn = (TextView) dialogKyc.findViewById(R.id.captureKycBtn);
        final ImageView close = (ImageView) dialogKyc.findViewById(R.id.close);
        final LinearLayout kycLayout = (LinearLayout) dialogKyc.findViewById(R.id.kycLayout);
        final LinearLayout errorLayout = (LinearLayout) dialogKyc.findViewById(R.id.errorLayout);
        // A vendor value of "Insufficient Balance" shows the error layout instead of the capture
        // form.
        if (kycVendor.equalsIgnoreCase("Insufficient Balance")) {
            kycLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        } else {
            kycLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
        }
        final MaterialSpinner spinnerBiometricKyc = (MaterialSpinner) dialogKyc.findViewById(R.id.spinnerBiometricKyc);
        // The close icon finishes the activity, not just the dialog.
        close.setOnClickListener(view -> {
            finish();
        });
        // deviceList is the same list object the main spinner's ArrayAdapter was built on, so
        // after this the main spinner's adapter also holds these KYC labels.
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

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, deviceList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerBiometricKyc.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        spinnerBiometricKyc.setSelection(0, false);
        TextView headerTT = (TextView) dialogKyc.findViewById(R.id.headerTT);
        if (serviceType.equalsIgnoreCase("Registration")) {
            headerTT.setText("Complete your Agent Registration");
        } else {
            headerTT.setText("Balance Enquiry-Agent 2FA for the day");
        }
        // Format "0" asks the capture app for XML output, which onActivityResult parses with the
        // XML class.
        String format = "0";//0 for xml, 1 for json

        // These KYC option strings are rebuilt every time the dialog opens.
        morpho = "<PidOptions ver=\"1.0\"><Opts env='P' fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"\" pCount=\"0\" pType=\"\" format=\"" + format + "\" pidVer=\"2.0\" timeout=\"20000\"  otp=\"\"  posh=\"UNKNOWN\"/></PidOptions>";
        mantra = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"" + format + "\" pidVer=\"2.0\" timeout=\"20000\"  env=\"P\"  /> <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> </PidOptions>";
        precision = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"" + format + "\" pidVer=\"2.0\" timeout=\"20000\"  env=\"P\"  /> <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> </PidOptions>";
        mantraIris = "<PidOptions ver=\"1.0\"> <Opts fCount=\"0\" fType=\"2\" iCount=\"1\" pCount=\"0\" format=\"" + format + "\" pidVer=\"2.0\" timeout=\"20000\"  env=\"P\"  /> <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> </PidOptions>";
        startek = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"" + format + "\" pidVer=\"2.0\" timeout=\"20000\"  env=\"P\"  /> <Demo></Demo> <CustOpts><Param name=\"Param1\" value=\"\" /></CustOpts> </PidOptions>";
        tatvik = "<PidOptions ver='1.0'><Opts env='P' fCount='1' fType='2' format=\"" + format + "\" pType='0' pCount='0' pgCount='0' pTimeout='20000' pidVer='2.0'></Opts><Demo></Demo><CustOpts></CustOpts><Bios></Bios></PidOptions>";
        evolute = "<PidOptions ver='1.0'><Opts env='P' fCount='1' fType='2' format=\"" + format + "\" pType='0' pCount='0' pgCount='0' pTimeout='20000' pidVer='2.0'></Opts><Demo></Demo><CustOpts></CustOpts><Bios></Bios></PidOptions>";
        secugen = "<PidOptions ver='1.0'><Opts env='P' fCount='1' fType='2' format=\"" + format + "\" pType='0' pCount='0' pgCount='0' pTimeout='20000' pidVer='2.0'></Opts><Demo></Demo><CustOpts></CustOpts><Bios></Bios></PidOptions>";
        nextBiometric = "<PidOptions ver='1.0'><Opts env='P' fCount='1' fType='2' format=\"" + format + "\" pType='0' pCount='0' pgCount='0' pTimeout='20000' pidVer='2.0'></Opts><Demo></Demo><CustOpts></CustOpts><Bios></Bios></PidOptions>";
        aratek = "<PidOptions ver='1.0'><Opts env='P' fCount='1' fType='2' format=\"" + format + "\" pType='0' pCount='0' pgCount='0' pTimeout='20000' pidVer='2.0'></Opts><Demo></Demo><CustOpts></CustOpts><Bios></Bios></PidOptions>";

        captureKycBtn.setOnClickListener(view -> {
            // The fields are stored before validation, so checkStatusOfKYC_Submit later sends what
            // was typed at the last click.
            kyc_MobileNo_Str = mobileKycET.getText().toString();
            kyc_AadhaarNo_Str = aadhaarKycET.getText().toString();

            if (kyc_MobileNo_Str.equalsIgnoreCase("")) {
                mobileKycET.setError("Please enter mobile number");
            } else if (kyc_MobileNo_Str.length() == 10 && Utils.validatePhoneNumber(kyc_MobileNo_Str)) {
                if (kyc_AadhaarNo_Str.equalsIgnoreCase("")) {
                    aadhaarKycET.setError("Please enter Aadhaar card number");
                } else {
                    // Only the length is checked here: exactly 12 characters.
                    if (kyc_AadhaarNo_Str.length() == 12) {
                        if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Choose Biometric Device")) {
                            Toast.makeText(BEActivity.this, "Please select device", Toast.LENGTH_SHORT).show();
                        } else {
                            // Recorded before dispatch, so the label is kept even if the capture
                            // app is missing and the store page opens instead.
                            kycDeviceName = spinnerBiometricKyc.getSelectedItem().toString();
                            if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Morpho MSO 1300")) {
                                String appPkgNmae = "com.scl.rdservice";
                                if (appInstalledOrNot(appPkgNmae)) {
                                    try {
                                        Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                                        intent.setPackage("com.scl.rdservice");
                                        intent.putExtra("PID_OPTIONS", morpho);
                                        // Every KYC capture uses request code 7, which routes its
                                        // result to checkStatusOfKYC_Submit via onActivityResult.
                                        startActivityForResult(intent, 7);
                                    } catch (ActivityNotFoundException e) {
                                    }
                                } else {
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse("market://details?id=com.scl.rdservice"));
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.scl.rdservice")));
                                    }
                                }
                            } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Morpho MSO 1300 L1")) {
                                // L1 variants skip the install check and open the store page when
                                // the capture intent finds no app.
                                try {
                                    Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                                    intent.setPackage("com.idemia.l1rdservice");
                                    intent.putExtra("PID_OPTIONS", morpho);
                                    startActivityForResult(intent, 7);
                                } catch (ActivityNotFoundException e) {
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse("market://details?id=com.idemia.l1rdservice"));
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.idemia.l1rdservice&hl=en_IN")));
                                    }
                                }
                            } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Mantra MFS 100")) {
                                String appPkgNmae = "com.mantra.rdservice";
                                if (appInstalledOrNot(appPkgNmae)) {
                                    try {
                                        Intent intent2 = new Intent();
                                        intent2.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                        intent2.setPackage("com.mantra.rdservice");
                                        intent2.putExtra("PID_OPTIONS", mantra);
                                        startActivityForResult(intent2, 7);
                                    } catch (ActivityNotFoundException e) {
                                    }
                                } else {
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse("market://details?id=com.mantra.rdservice"));
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mantra.rdservice")));
                                    }
                                }
                            } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Mantra MFS 110")) {
                                try {
                                    Intent intent2 = new Intent();
                                    intent2.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                    intent2.setPackage("com.mantra.mfs110.rdservice");
                                    intent2.putExtra("PID_OPTIONS", mantra);
                                    startActivityForResult(intent2, 7);
                                } catch (ActivityNotFoundException e) {
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse("market://details?id=com.mantra.mfs110.rdservice"));
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mantra.mfs110.rdservice")));
                                    }
                                }
                            } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Precision PB510")) {
                                String appPkgNmae = "com.precision.pb510.rdservice";
                                if (appInstalledOrNot(appPkgNmae)) {
                                    try {
                                        Intent intent2 = new Intent();
                                        intent2.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                        intent2.setPackage("com.precision.pb510.rdservice");
                                        intent2.putExtra("PID_OPTIONS", precision);
                                        startActivityForResult(intent2, 7);
                                    } catch (ActivityNotFoundException e) {

                                    }
                                } else {
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse("market://details?id=com.precision.pb510.rdservice"));
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.precision.pb510.rdservice")));
                                    }
                                }
                            } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Mantra IRIS")) {
                                String appPkgNmae = "com.mantra.mis100v2.rdservice";
                                if (appInstalledOrNot(appPkgNmae)) {
                                    try {
                                        Intent intent2 = new Intent();
                                        // The iris device uses the iris CAPTURE action instead of
                                        // the fingerprint one, with mantraIris options that ask
                                        // for one iris and no finger.
                                        intent2.setAction("in.gov.uidai.rdservice.iris.CAPTURE");
                                        intent2.setPackage("com.mantra.mis100v2.rdservice");
                                        intent2.putExtra("PID_OPTIONS", mantraIris);
                                        startActivityForResult(intent2, 7);
                                    } catch (ActivityNotFoundException e) {
                                    }
                                } else {
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse("market://details?id=com.mantra.mis100v2.rdservice"));
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mantra.mis100v2.rdservice")));
                                    }
                                }
                            } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Startek FM220U")) {
                                String appPkgNmae = "com.acpl.registersdk";
                                if (appInstalledOrNot(appPkgNmae)) {
                                    try {
                                        Intent intent2 = new Intent();
                                        intent2.setAction("in.gov.uidai.rdservice.fp.INFO");
                                        intent2.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                        intent2.setPackage("com.acpl.registersdk");
                                        intent2.putExtra("PID_OPTIONS", startek);
                                        startActivityForResult(intent2, 7);
                                    } catch (ActivityNotFoundException e) {
                                    }
                                } else {
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse("market://details?id=com.acpl.registersdk"));
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.acpl.registersdk")));
                                    }
                                }
                            } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Startek FM220U L1")) {
                                try {
                                    Intent intent2 = new Intent();
                                    intent2.setAction("in.gov.uidai.rdservice.fp.INFO");
                                    intent2.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                    intent2.setPackage("com.acpl.registersdk_l1");
                                    intent2.putExtra("PID_OPTIONS", startek);
                                    startActivityForResult(intent2, 7);
                                } catch (ActivityNotFoundException e) {
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.acpl.registersdk_l1")));
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Bluprints")) {
                                try {
                                    Intent intent2 = new Intent();
                                    intent2.setAction("in.gov.uidai.rdservice.fp.INFO");
                                    intent2.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                    intent2.setPackage("com.acpl.registersdk_l1");
                                    // Uses the same package and startek options as the L1 entry
                                    // above.
                                    intent2.putExtra("PID_OPTIONS", startek);
                                    startActivityForResult(intent2, 7);
                                } catch (ActivityNotFoundException e) {
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.acpl.registersdk_l1")));
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Tatvik TMF20")) {
                                String appPkgNmae = "com.tatvik.bio.tmf20";
                                if (appInstalledOrNot(appPkgNmae)) {
                                    try {
                                        Intent intent2 = new Intent();
                                        intent2.setAction("in.gov.uidai.rdservice.fp.INFO");
                                        intent2.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                        intent2.setPackage("com.tatvik.bio.tmf20");
                                        intent2.putExtra("PID_OPTIONS", tatvik);
                                        startActivityForResult(intent2, 7);
                                    } catch (ActivityNotFoundException e) {
                                    }
                                } else {
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse("market://details?id=com.tatvik.bio.tmf20"));
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.tatvik.bio.tmf20")));
                                    }
                                }
                            } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Evolute i5")) {
                                String appPkgNmae = "com.evolute.rdservice";
                                if (appInstalledOrNot(appPkgNmae)) {
                                    try {
                                        Intent intent2 = new Intent();
                                        intent2.setAction("in.gov.uidai.rdservice.fp.INFO");
                                        intent2.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                        intent2.setPackage(appPkgNmae);
                                        intent2.putExtra("PID_OPTIONS", evolute);
                                        startActivityForResult(intent2, 7);
                                    } catch (ActivityNotFoundException anf) {
                                        anf.printStackTrace();
                                    }
                                } else {
                                    String url = "https://play.google.com/store/apps/details?id=" + appPkgNmae;
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse(url));
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException anf) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                    }
                                }
                            } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("SecuGen")) {
                                String appPkgNmae = "com.secugen.rdservice";
                                if (appInstalledOrNot(appPkgNmae)) {
                                    try {
                                        Intent intent2 = new Intent();
                                        intent2.setAction("in.gov.uidai.rdservice.fp.INFO");
                                        intent2.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                        intent2.setPackage(appPkgNmae);
                                        intent2.putExtra("PID_OPTIONS", secugen);
                                        startActivityForResult(intent2, 7);
                                    } catch (ActivityNotFoundException anf) {
                                        anf.printStackTrace();
                                    }
                                } else {
                                    String url = "https://play.google.com/store/apps/details?id=" + appPkgNmae;
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse(url));
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException anf) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                    }
                                }
                            } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Next Biometric")) {
                                String appPkgNmae = "com.nextbiometrics.onetouchrdservice";
                                if (appInstalledOrNot(appPkgNmae)) {
                                    try {
                                        Intent intent2 = new Intent();
                                        intent2.setAction("in.gov.uidai.rdservice.fp.INFO");
                                        intent2.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                        intent2.setPackage(appPkgNmae);
                                        intent2.putExtra("PID_OPTIONS", nextBiometric);
                                        startActivityForResult(intent2, 7);
                                    } catch (ActivityNotFoundException anf) {
                                        anf.printStackTrace();
                                    }
                                } else {
                                    String url = "https://play.google.com/store/apps/details?id=" + appPkgNmae;
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse(url));
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException anf) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                    }
                                }
                            } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Aratek A600 RD Service")) {
                                String appPkgNmae = "co.aratek.asix_gms.rdservice";
                                if (appInstalledOrNot(appPkgNmae)) {
                                    try {
                                        Intent intent2 = new Intent();
                                        intent2.setAction("in.gov.uidai.rdservice.fp.INFO");
                                        intent2.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                        intent2.setPackage(appPkgNmae);
                                        intent2.putExtra("PID_OPTIONS", aratek);
                                        startActivityForResult(intent2, 7);
                                    } catch (ActivityNotFoundException anf) {
                                        anf.printStackTrace();
                                    }
                                } else {
                                    String url = "https://play.google.com/store/apps/details?id=" + appPkgNmae;
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse(url));
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException anf) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                    }
                                }
                            } else {
                                // Reached when the label matches no branch.
                                Toast.makeText(BEActivity.this, getString(R.string.select_device_aeps), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        aadhaarKycET.setError("Please enter valid Aadhaar card number");
                    }
                }
            } else {
                mobileKycET.setError("Please enter valid mobile number");
            }
        });

        // Widens the dialog to full width and fits its height to its content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialogKyc.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogKyc.getWindow().setAttributes(lp);

        dialogKyc.setCancelable(false);
        dialogKyc.show();

    }

    private void checkStatusOfKYC_Submit() {
        // Blocking progress dialog, dismissed on every response and error path below.
        ProgressDialog dialog = new ProgressDialog(BEActivity.this);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.show();
        String request = "https://services.example:8443/CMS/customer/twoFactorAuthentication";
        JSONObject jsonObject = new JSONObject();
        try {
            // Fixed values: channel "APP", a loopback IPv6 address and empty strings for the
            // consents, amount and api_id.
            jsonObject.put("api_id", "");
            jsonObject.put("agent_id", agentId);
            jsonObject.put("channel", "APP");
            jsonObject.put("ip", "0:0:0:0:0:0:0:1");
            jsonObject.put("pidData", pidDataKyc);
            jsonObject.put("mobile", kyc_MobileNo_Str);
            // Base64 with DEFAULT, the same encoding balanceEnquiry uses for the Aadhaar number.
            jsonObject.put("uidNumber", Base64.encodeToString(kyc_AadhaarNo_Str.getBytes(), Base64.DEFAULT));
            jsonObject.put("consent", "");
            jsonObject.put("customerconsent", "");
            jsonObject.put("amount", "");
            // The coordinates come from GetLocation, as in the balance enquiry request.
            jsonObject.put("lat", "" + getLocation.getLatitude());
            jsonObject.put("lng", "" + getLocation.getLongitude());
            jsonObject.put("device", kycDeviceName);
            jsonObject.put("serviceType", serviceType);
            jsonObject.put("operator", "BE");
            jsonObject.put("clientTransactionId", "");
            jsonObject.put("vendor", kycVendor);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // only the field names are logged, the values hold Aadhaar and biometric data
        Log.e("FINAL-Request-1","" + jsonObject.names());

        JsonObjectRequest myRequest = new JsonObjectRequest(Request.Method.POST, request, jsonObject, response -> {
            try {

                Log.e("FINAL-Request-2","" + String.valueOf(response));

                if (response != null) {
                    // Both statuses show the server's message with type true, so closing that
                    // dialog finishes the screen whatever the outcome.
                    if (response.optString("status").equals("0")) {
                        showingMessageDialog(true, response.optString("message"));
                    } else {
                        showingMessageDialog(true, response.optString("message"));
                    }
                    // The agent check dialog is dismissed only when a non-null response arrives.
                    dialogKyc.dismiss();
                }
                dialog.dismiss();
            } catch (Exception e1) {
                dialog.dismiss();
            }
        }, error -> dialog.dismiss()) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                String credentials = developer_id + ":" + password;
                String auth = "Basic "
                        + Base64.encodeToString(credentials.getBytes(),
                        Base64.NO_WRAP);
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Authorization", auth);
                return headers;
            }
        };

        int socketTimeout = 8000000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 2.0F);
        myRequest.setRetryPolicy(policy);
        MySingleton.getInstance(this).addToRequestQueue(myRequest);
    }

    private void showingMessageDialog(boolean type, String msg) {
        // Shows msg in the custom layout. type true makes the close button finish the activity,
        // and false only dismisses the dialog. If building the custom dialog throws, a plain
        // AlertDialog with the same behaviour is used.
        try {
            Dialog myDialog = new Dialog(BEActivity.this);
            myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            myDialog.setContentView(R.layout.showing_dialog_ok);
            final TextView textMsgTT = (TextView) myDialog.findViewById(R.id.textMsgTT);
            final TextView closeBtn = (TextView) myDialog.findViewById(R.id.closeBtn);
            textMsgTT.setText(msg);
            closeBtn.setOnClickListener(view -> {
                try {
                    if (type) {
                        finish();
                    } else {
                        myDialog.dismiss();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            });

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(myDialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            myDialog.getWindow().setAttributes(lp);

            myDialog.setCancelable(false);
            myDialog.show();
        } catch (Exception e) {
            e.printStackTrace();

            AlertDialog.Builder dialog = new AlertDialog.Builder(BEActivity.this);
            dialog.setMessage(msg);
            dialog.setCancelable(false);
            dialog.setPositiveButton("Ok", (dialog1, which) -> {
                try {
                    if (type) {
                        finish();
                    } else {
                        dialog1.dismiss();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            });
            // The fallback dialog is skipped once the activity is finishing, since showing a
            // window then is not possible.
            if (!isFinishing()) {
                dialog.show();
            }
        }
    }

}
