/*
 * Runs one AEPS transaction screen whose four overridable hooks (title, selected tab, operator
 * code and the Retrofit call) let the Aadhaar Pay subclass reuse all of it. onCreate reads the
 * extras, builds the form and fires two independent requests: the bank list, which sets dynamicUrl
 * and pidOption, and the 2FA check, which may raise a blocking dialog whose capture (request code
 * 7) is posted to twoFactorAuthentication. The main path runs in order: validation locks the
 * inputs, a good PID capture (request code 100) reveals the submit button, then submit rechecks
 * network, GPS and the form before postTransaction. Fields carry the state these callbacks share:
 * the chosen IIN, both PID records and the device label.
 */
package com.pelbevik.aepslib.newCode;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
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

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Cash withdrawal, the AEPS library's entry screen and first of its five tabs (the others are BEActivity,
 * MSActivity, {@link APActivity} and CDActivity). The caller starts it for a result with agent_id, developer_id,
 * password, clientTransactionId, bankVendorType and the colour resource ids primary_color, accent_color and
 * primary_dark_color. It loads the bank list, asks for the agent's daily 2FA when the gateway wants it, collects
 * mobile number, Aadhaar number (typed or scanned), bank, amount, both consents and one fingerprint from an RD
 * service app, then posts the withdrawal. Result: RESULT_OK with statusCode, message and data (Gson JSON of Data);
 * RESULT_CANCELED with message on a failure. Another tab replaces this screen and answers the caller itself.
 */
public class AepsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Base of every call: the bank list and both 2FA requests go to it directly, while
     * postTransaction appends the vendor path returned with the bank list.
     */
    private static final String GATEWAY = "https://aeps-gateway.example:8443/CMS/customer/";

    /**
     * Package-visible so a subclass can return one of them from selectedTab; they are assigned in
     * onCreate, so selectedTab gives null before that.
     */
    Button cashWithdrawBtn, balanceEnquiryBtn, miniStatementBtn, aadhaarPayBtn, cashDepositBtn;
    TextView nameShowTT;
    private TextView mobileNumberCount, adharNumberCount, termConditionAgent, termConditionCustomer, captureFinger,
            deviceInfo, submit;
    private ImageView imgQrScan;
    private EditText adhaarNo, mobileNo, edittextAmount;
    private Spinner bankNameSpinner;
    private MaterialSpinner biometricDeviceSpinner;
    private AppCompatCheckBox checkBoxAgent, checkBoxCustomer;
    LinearLayout llProgress;

    /**
     * Copied from the launching intent in onCreate and passed on unchanged when another tab opens;
     * getStringExtra yields null for a missing extra, replacing these empty defaults.
     */
    String agentId = "", password = "", developer_id = "", clientTransactionId = "", bankVendorType = "";
    /**
     * Once the list loads, index 0 holds the placeholder entry, so spinner positions map straight
     * onto this list.
     */
    private List<BankData> bankDataList = new ArrayList<>(0);
    /**
     * BankIIN follows the bank spinner; dynamicUrl and pidOption come from the bank list answer,
     * with pidOption at "0" until that answer sets it; pidData is the raw PID XML of the last
     * capture and device the label of the good one, both sent by postTransaction.
     */
    private String BankIIN = "", dynamicUrl = "", pidOption = "0", pidData = "", device = "";
    private ConnectivityCheckUtility networkCheck;
    /**
     * Replaced by a fresh instance on each submit so the position is read again; the 2FA post uses
     * whichever instance is current.
     */
    private GetLocation getLocation = null;
    /**
     * Request codes that onActivityResult uses to tell the transaction capture, the 2FA capture
     * and the Aadhaar scan apart.
     */
    private final int devicekRequestCode = 100, kycRequestCode = 7, ScanRequestCode = 1098;

    // agent 2FA
    String kycVendor = "", serviceType = "", kycDeviceName = "", kyc_MobileNo_Str = "", kyc_AadhaarNo_Str = "";
    /**
     * Raw PID XML of the 2FA capture, held apart from pidData so the two captures never overwrite
     * each other.
     */
    private String pidDataKyc = "";
    /**
     * Kept as a field so the 2FA request callback can dismiss it.
     */
    Dialog dialogKyc;

    /** RD service app of each device label, for the main capture and the 2FA capture. */
    private final Map<String, String> devicePackages = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aepsactivity);

        Intent i = getIntent();
        agentId = i.getStringExtra("agent_id");
        developer_id = i.getStringExtra("developer_id");
        password = i.getStringExtra("password");
        clientTransactionId = i.getStringExtra("clientTransactionId");
        bankVendorType = i.getStringExtra("bankVendorType");
        // Colour resource ids, kept for the sibling tabs; a tab started without them keeps the ones set before.
        Utils.PRIMARY_COLOR = i.getIntExtra("primary_color", Utils.PRIMARY_COLOR);
        Utils.ACCENT_COLOR = i.getIntExtra("accent_color", Utils.ACCENT_COLOR);
        Utils.PRIMARY_DARK_COLOR = i.getIntExtra("primary_dark_color", Utils.PRIMARY_DARK_COLOR);

        // initView finds the form views and fills devicePackages before the listeners and requests
        // below use them.
        initView();
        nameShowTT = findViewById(R.id.nameShowTT);
        nameShowTT.setText(title());
        cashWithdrawBtn = findViewById(R.id.cashWithdrawBtn);
        balanceEnquiryBtn = findViewById(R.id.balanceEnquiryBtn);
        miniStatementBtn = findViewById(R.id.miniStatementBtn);
        aadhaarPayBtn = findViewById(R.id.aadhaarPayBtn);
        cashDepositBtn = findViewById(R.id.cashDepositBtn);
        llProgress = findViewById(R.id.llProgress);
        // The tab listeners and highlighting need the five buttons found just above;
        // setTabButtonSelected compares each against the subclass's selectedTab().
        upperHandler();
        setTabButtonSelected();

        networkCheck = new ConnectivityCheckUtility(this);
        getLocation = new GetLocation(this);
        // Starts the bank list request; the bank spinner has no adapter until its answer arrives,
        // and an error closes the screen instead.
        setBankSpinner();

        bankNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a position beyond the loaded list; position 0 sets BankIIN to the
                // placeholder's "0".
                if (position < bankDataList.size()) {
                    BankIIN = bankDataList.get(position).getBankIIN();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mobileNo.addTextChangedListener(counter(mobileNo, mobileNumberCount));
        adhaarNo.addTextChangedListener(counter(adhaarNo, adharNumberCount));
        // The scanner answers under ScanRequestCode with the number in AdharNumber, or with a
        // message when it fails.
        imgQrScan.setOnClickListener(v -> startActivityForResult(new Intent(this, ScanCodeActivity.class), ScanRequestCode));

        // Runs alongside the bank list request; the form stays usable unless the answer opens the
        // 2FA dialog.
        checkStatusOfKYC();
    }

    /** The screen's title; the Aadhaar Pay tab has its own. */
    protected String title() {
        return "Cash Withdrawal";
    }

    /** This screen's tab. */
    protected Button selectedTab() {
        return cashWithdrawBtn;
    }

    /** The service code the gateway's 2FA check and the transaction go under. */
    protected String operator() {
        // Sent as operator to apiCheck2FA and twoFactorAuthentication, so the 2FA check is asked
        // per service code.
        return "CW";
    }

    /** The transaction this tab posts. */
    protected Call<BalanceEnquiryModel> transaction(RetrofitApiInterface api, HashMap<String, String> datahashMap, String auth) {
        // Called by postTransaction with the filled form map and the Basic auth header; the agent
        // id goes as a separate argument.
        return api.cashwithdrawal(datahashMap, auth, agentId);
    }

    private void initView() {
        mobileNumberCount = findViewById(R.id.txt_mobile_count);
        adharNumberCount = findViewById(R.id.txt_adhar_count);
        termConditionAgent = findViewById(R.id.term_condition_agent);
        termConditionCustomer = findViewById(R.id.term_condition_customer);
        captureFinger = findViewById(R.id.capture_finger_txt);
        deviceInfo = findViewById(R.id.txt_device_info);
        submit = findViewById(R.id.submit);
        adhaarNo = findViewById(R.id.edittextAdharNo);
        mobileNo = findViewById(R.id.edittextMobileNo);
        edittextAmount = findViewById(R.id.edittextAmount);
        bankNameSpinner = findViewById(R.id.bank_name_spinner);
        biometricDeviceSpinner = findViewById(R.id.biometric_spinner_device);
        checkBoxAgent = findViewById(R.id.check_agent);
        checkBoxCustomer = findViewById(R.id.check_customer);
        imgQrScan = findViewById(R.id.imgQrScan);

        // The four clickable texts share onClick, which branches on the view id.
        submit.setOnClickListener(this);
        captureFinger.setOnClickListener(this);
        termConditionAgent.setOnClickListener(this);
        termConditionCustomer.setOnClickListener(this);

        // Pairs each device label with its RD service package; startCapture looks the package up
        // by the exact selected text, so labels here must match the spinner strings.
        String[][] devices = {
                {getString(R.string.morpho_device), "com.scl.rdservice"},
                {getString(R.string.morpho_device_l1), "com.idemia.l1rdservice"},
                {"Mantra IRIS", "com.mantra.mis100v2.rdservice"},
                {getString(R.string.mantra_device), "com.mantra.rdservice"},
                {getString(R.string.mantra_device_l1), "com.mantra.mfs110.rdservice"},
                {getString(R.string.precision_pb510), "com.precision.pb510.rdservice"},
                {getString(R.string.startek_device), "com.acpl.registersdk"},
                {getString(R.string.startek_device_l1), "com.acpl.registersdk_l1"},
                {getString(R.string.tatvik), "com.tatvik.bio.tmf20"},
                {getString(R.string.evolute_device), "com.evolute.rdservice"},
                {getString(R.string.secugen), "com.secugen.rdservice"},
                {"Aratek A600 RD Service", "co.aratek.asix_gms.rdservice"},
                {getString(R.string.bluprint_device), "com.acpl.registersdk_l1"}};
        // Two labels may map to the same package, as the first and last entries' neighbours show
        // with the shared registersdk_l1 package.
        for (String[] d : devices) {
            devicePackages.put(d[0], d[1]);
        }
        // The main spinner offers only a subset of the mapped labels, headed by a placeholder that
        // validateData rejects and that has no package.
        List<String> deviceList = new ArrayList<>(Arrays.asList(getString(R.string.choose_biometric_device),
                getString(R.string.morpho_device), getString(R.string.morpho_device_l1), getString(R.string.mantra_device),
                getString(R.string.mantra_device_l1), getString(R.string.startek_device), getString(R.string.startek_device_l1),
                getString(R.string.evolute_device), getString(R.string.precision_pb510), getString(R.string.bluprint_device)));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, deviceList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        biometricDeviceSpinner.setAdapter(adapter);
        biometricDeviceSpinner.setSelection(0, false);

        findViewById(R.id.bank_spinner_bottom_view).setBackgroundColor(getResources().getColor(R.color.libcolorBlack));
        // Both views need a GradientDrawable background, or the cast in setStrokeColor throws
        // ClassCastException.
        setStrokeColor(captureFinger);
        setStrokeColor(submit);
    }

    private TextWatcher counter(EditText field, TextView count) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int after) {
                // Shows the field's current length, for example "Digit-10" once ten digits are
                // typed.
                count.setText("Digit-" + field.getText().toString().length());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

    private void setStrokeColor(TextView textView) {
        GradientDrawable drawable = (GradientDrawable) textView.getBackground();
        // Stroke width 2 is in pixels; the colour is the resource id taken from the caller's
        // primary_color extra, resolved at this point.
        drawable.setStroke(2, getResources().getColor(Utils.PRIMARY_COLOR));
        textView.setTextColor(getResources().getColor(Utils.PRIMARY_COLOR));
    }

    private void setTabButtonSelected() {
        for (Button tab : new Button[]{cashWithdrawBtn, balanceEnquiryBtn, miniStatementBtn, aadhaarPayBtn, cashDepositBtn}) {
            // The button that equals selectedTab() gets the selected background and the other four
            // the plain one.
            tab.setBackground(getDrawable(tab == selectedTab() ? R.drawable.button_bg_add_money : R.drawable.button_bg_add_money2));
        }
    }

    private void upperHandler() {
        cashWithdrawBtn.setOnClickListener(view -> openActivity(AepsActivity.class));
        balanceEnquiryBtn.setOnClickListener(view -> openActivity(BEActivity.class));
        miniStatementBtn.setOnClickListener(view -> openActivity(MSActivity.class));
        aadhaarPayBtn.setOnClickListener(view -> openActivity(APActivity.class));
        cashDepositBtn.setOnClickListener(view -> openActivity(CDActivity.class));
    }

    /**
     * Opens another tab in place of this one with the same extras; the caller's result request passes on to it.
     * This screen's own tab only redraws the tabs.
     */
    private void openActivity(Class<? extends Activity> activity) {
        // Exact class match, so the cash withdrawal tab pressed on the Aadhaar Pay screen still
        // opens AepsActivity as a new tab.
        if (activity == getClass()) {
            setTabButtonSelected();
            return;
        }
        Intent intent = new Intent(this, activity);
        intent.putExtra("agent_id", agentId);
        intent.putExtra("developer_id", developer_id);
        intent.putExtra("password", password);
        // Passes the current id, including one renewed after a retryable refusal.
        intent.putExtra("clientTransactionId", clientTransactionId);
        intent.putExtra("bankVendorType", bankVendorType);
        // FORWARD_RESULT sends the new tab's result to this screen's caller; finish then removes
        // this screen so only the new tab answers.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.submit) {
            submitData();
        } else if (id == R.id.capture_finger_txt) {
            // On failure validateData runs again just for the message; a failing run returns
            // before enableAllInputs, so repeating it changes nothing.
            if (!validateData().equalsIgnoreCase("success")) {
                Toast.makeText(this, validateData(), Toast.LENGTH_SHORT).show();
            } else {
                // Validation has just locked the inputs; startCapture or the capture result
                // unlocks them on failure, and pidOption from the bank list picks the PID format.
                startCapture(biometricDeviceSpinner.getSelectedItem().toString(), pidOptions(pidOption, false), devicekRequestCode);
            }
        } else if (id == R.id.term_condition_agent) {
            // The agent clause text is formatted with the vendor type from the extras.
            showTermAndConditionDialog(getString(R.string.agent_clause), getString(R.string.agent_clause_message_yes, bankVendorType));
        } else if (id == R.id.term_condition_customer) {
            showTermAndConditionDialog(getString(R.string.customer_clause), getString(R.string.customer_clause_message));
        }
    }

    /** The first failing check's message, or "success" (which also locks the inputs). */
    private String validateData() {
        if (!Validator.mobileValidate(mobileNo.getText().toString())) {
            return "Invalid Mobile No.";
        } else if (bankNameSpinner.getSelectedItem() == null || bankNameSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.select_bank_name))) {
            return "Please select bank name.";
        } else if (adhaarNo.getText().toString().length() == 0) {
            return "Please Enter Aadhar No.";
        } else if (!Validator.aadhaarValidate(adhaarNo.getText().toString())) {
            return "Invalid Aadhar No.";
        } else if (!Validator.commonValidate(edittextAmount.getText().toString())) {
            return "Invalid amount.";
        } else if (!Validator.amountValidate(edittextAmount.getText().toString())) {
            return "Amount must be 100 to 10000 Rs.";
        } else if (!checkBoxAgent.isChecked()) {
            return "Please check agent consent clause.";
        } else if (!checkBoxCustomer.isChecked()) {
            return "Please check customer consent clause.";
        } else if (biometricDeviceSpinner.getSelectedItem() == null || biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.choose_biometric_device))) {
            return "Please select any biometric device.";
        }
        enableAllInputs(false);
        return "success";
    }

    private void enableAllInputs(boolean enabled) {
        mobileNo.setEnabled(enabled);
        adhaarNo.setEnabled(enabled);
        edittextAmount.setEnabled(enabled);
        bankNameSpinner.setEnabled(enabled);
        biometricDeviceSpinner.setEnabled(enabled);
        // Locking leaves submit as it is; only unlocking re-enables it, undoing the disable in
        // postTransaction.
        if (enabled) {
            submit.setEnabled(true);
        }
    }

    private void submitData() {
        // A fresh instance re-reads GPS state and position for this submission.
        getLocation = new GetLocation(this);
        if (!networkCheck.isInternetAvailable()) {
            Toast.makeText(this, "Please check, Network is not available", Toast.LENGTH_SHORT).show();
        } else if (!getLocation.isGPSEnabled) {
            getLocation.showSettingsAlert();
        } else if (getLocation.getLatitude() <= 0 || getLocation.getLongitude() <= 0) {
            Toast.makeText(this, "Please check Network, Internet seems to be weak! ", Toast.LENGTH_SHORT).show();
        } else if (!validateData().equalsIgnoreCase("success")) {
            // The form is rechecked after capture; a failure here unlocks it so the agent can
            // correct it.
            Toast.makeText(this, validateData(), Toast.LENGTH_SHORT).show();
            enableAllInputs(true);
        } else {
            // Passing validation has locked the inputs again, so the values posted match those on
            // screen.
            postTransaction();
        }
    }

    private String basicAuth() {
        // For developer_id "dev" and password "pw" the header reads "Basic ZGV2OnB3"; NO_WRAP
        // keeps the value on a single line as a header needs.
        String credentials = developer_id + ":" + password;
        return "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
    }

    /** Loads the banks of the vendor, the path of its transaction calls and the PID format its captures use. */
    private void setBankSpinner() {
        llProgress.setVisibility(View.VISIBLE);
        // The vendor type goes in the query string; the answer is taken as text so the bank list
        // inside it can be parsed separately.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, GATEWAY + "v1/banklist?bankVendorType=" + bankVendorType,
                response -> {
                    llProgress.setVisibility(View.GONE);
                    // Rebuilt from scratch so a reply replaces any earlier list; the placeholder
                    // goes in before parsing, so the spinner gets at least that entry even when
                    // parsing fails.
                    bankDataList = new ArrayList<>();
                    BankData select = new BankData();
                    select.setBankIIN("0");
                    select.setBankName("Select Bank Name");
                    bankDataList.add(select);
                    try {
                        // A parse failure stops the loop where it happened; banks added before it
                        // stay listed, and the adapter is still set below.
                        DataResponse dataResponse = new Gson().fromJson(response, DataResponse.class);
                        dynamicUrl = dataResponse.getUrl();
                        pidOption = dataResponse.getPidoption();
                        JSONArray jsonArray = new JSONArray(dataResponse.getBankList());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            BankData bankData = new BankData();
                            // A missing bankIIN becomes an empty string, while a missing bankName
                            // throws and ends the loop at that entry.
                            bankData.setBankIIN(jsonArray.getJSONObject(i).optString("bankIIN"));
                            bankData.setBankName(jsonArray.getJSONObject(i).getString("bankName"));
                            bankDataList.add(bankData);
                        }
                    } catch (Exception e) {
                        Log.e("banklist", String.valueOf(e));
                    }
                    setBankListAdaptor();
                },
                error -> {
                    llProgress.setVisibility(View.GONE);
                    // A failed bank list closes the screen with RESULT_CANCELED through
                    // parseVolleyError.
                    parseVolleyError(error);
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json; charset=utf-8");
                // agent_id also travels as a header here; the Content-Type entry goes out on a GET
                // that has no body.
                params.put("Authorization", basicAuth());
                params.put("agent_id", agentId);
                return params;
            }
        };
        // Volley timeout of 8,000,000 ms, about 2 h 13 min, with zero retries, so the backoff
        // multiplier never takes effect.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(8000000, 0, 2.0F));
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    private void setBankListAdaptor() {
        // Names are added in list order, so spinner position i is bankDataList entry i, which the
        // selection listener relies on.
        List<String> names = new ArrayList<>();
        for (BankData bankData : bankDataList) {
            names.add(bankData.getBankName());
        }
        ArrayAdapter<String> adapter = new SpinnerAdapter(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bankNameSpinner.setAdapter(adapter);
    }

    /** One-finger PID options in the given format (0 XML, 1 JSON); the iris device asks for one iris instead. */
    private String pidOptions(String format, boolean iris) {
        // For format "0" and a finger this yields fCount="1" iCount="0" format="0"; the iris form
        // swaps the counts to fCount="0" iCount="1", with the 20000 ms timeout and other
        // attributes unchanged.
        return "<PidOptions ver=\"1.0\"><Opts fCount=\"" + (iris ? 0 : 1) + "\" fType=\"2\" iCount=\"" + (iris ? 1 : 0)
                + "\" pCount=\"0\" format=\"" + format + "\" pidVer=\"2.0\" timeout=\"20000\" posh=\"UNKNOWN\" env=\"P\" /></PidOptions>";
    }

    private boolean appInstalledOrNot(String packageName) {
        try {
            // Only the thrown NameNotFoundException marks a missing app; the fetched info itself
            // is not used.
            getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Starts the RD service capture of the device, or offers its app from the store when it is not installed. */
    private void startCapture(String deviceLabel, String options, int requestCode) {
        // The placeholder label and any label without a package give null, which unlocks the form
        // for another choice.
        String packageName = devicePackages.get(deviceLabel);
        if (packageName == null) {
            Toast.makeText(this, getString(R.string.select_device_aeps), Toast.LENGTH_SHORT).show();
            enableAllInputs(true);
        } else if (appInstalledOrNot(packageName)) {
            // Only the iris label switches the intent action, and it always sends iris options in
            // format "0", whatever options the caller passed.
            boolean iris = deviceLabel.equals("Mantra IRIS");
            Intent intent = new Intent(iris ? "in.gov.uidai.rdservice.iris.CAPTURE" : "in.gov.uidai.rdservice.fp.CAPTURE");
            // Fixing the package means only the chosen device's RD app receives the capture
            // intent.
            intent.setPackage(packageName);
            intent.putExtra("PID_OPTIONS", iris ? pidOptions("0", true) : options);
            startActivityForResult(intent, requestCode);
        } else {
            // The dialog cannot be dismissed outside its buttons, and both buttons unlock the
            // form.
            new AlertDialog.Builder(this).setMessage("Install the " + deviceLabel + " RD Service app to capture the fingerprint.")
                    .setCancelable(false)
                    .setPositiveButton("Ok", (dialog, id) -> {
                        enableAllInputs(true);
                        try {
                            // Opens the store page of the missing package; when no app can handle
                            // the link the exception is swallowed and nothing else happens.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                        } catch (ActivityNotFoundException e) {
                            // no store or browser
                        }
                    })
                    .setNegativeButton("Cancel", (dialog, which) -> enableAllInputs(true)).show();
        }
    }

    /** The Resp element of a PID record, or null when the record is not readable. */
    private JSONObject pidResponse(String pid) {
        try {
            // XML.toJSONObject turns the attributes of Resp into keys, so callers read errCode and
            // errInfo with optString.
            return XML.toJSONObject(pid).getJSONObject("PidData").getJSONObject("Resp");
        } catch (JSONException | NullPointerException e) {
            Log.e("JSON exception", String.valueOf(e));
            return null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed capture with data is parsed; any other outcome under code 100 falls to
        // the next branch and unlocks the form.
        if (requestCode == devicekRequestCode && resultCode == RESULT_OK && data != null) {
            // Stored raw; postTransaction sends the XML text exactly as the RD app returned it.
            pidData = data.getStringExtra("PID_DATA");
            JSONObject response = pidResponse(pidData);
            if (response == null) {
                enableAllInputs(true);
                return;
            }
            deviceInfo.setVisibility(View.VISIBLE);
            // errCode "0" is a good capture: the capture button gives way to submit, and device
            // records the label to send.
            if (response.optString("errCode").equals("0")) {
                deviceInfo.setText(getString(R.string.capturing_successful));
                deviceInfo.setTextColor(getResources().getColor(R.color.libcolorGreen));
                submit.setVisibility(View.VISIBLE);
                captureFinger.setVisibility(View.GONE);
                device = biometricDeviceSpinner.getSelectedItem().toString();
                showingMessageDialog(false, getString(R.string.capturing_successful));
            } else {
                // Any other errCode shows its errInfo in red, and the form unlocks once the dialog
                // is confirmed.
                deviceInfo.setText(response.optString("errInfo"));
                deviceInfo.setTextColor(getResources().getColor(R.color.libcolorRed));
                new AlertDialog.Builder(this).setMessage("Device not ready.").setCancelable(false)
                        .setPositiveButton("Ok", (dialog, id) -> enableAllInputs(true)).show();
            }
        } else if (requestCode == devicekRequestCode) {
            enableAllInputs(true);
        } else if (requestCode == kycRequestCode && resultCode == RESULT_OK && data != null) {
            // The 2FA dialog stays open throughout, so an unreadable record just returns and the
            // agent can capture again from the dialog.
            pidDataKyc = data.getStringExtra("PID_DATA");
            JSONObject response = pidResponse(pidDataKyc);
            if (response == null) {
                return;
            }
            String errCode = response.optString("errCode");
            // Only errCode "0" goes on to the 2FA post; 700 and 720 get their own string resources
            // and any other code shows errInfo.
            if (errCode.equals("0")) {
                checkStatusOfKYC_Submit();
            } else if (errCode.equals("700")) {
                Toast.makeText(this, R.string.biomeric_data, Toast.LENGTH_SHORT).show();
            } else if (errCode.equals("720")) {
                Toast.makeText(this, R.string.biometric_plugin, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, response.optString("errInfo"), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == ScanRequestCode && data != null) {
            if (resultCode == RESULT_OK) {
                adhaarNo.setText(data.getStringExtra("AdharNumber"));
            } else {
                Toast.makeText(getApplicationContext(), data.getStringExtra("message"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** Posts the transaction with the captured fingerprint and hands the answer to the caller. */
    private void postTransaction() {
        // Submit stays disabled until a retryable refusal unlocks the form; the progress view
        // covers the wait.
        submit.setEnabled(false);
        llProgress.setVisibility(View.VISIBLE);
        // The base URL is the gateway plus the vendor path from the bank list, and transaction()
        // picks the endpoint under it.
        RetrofitApiInterface apiInterface = APIClient.getClient(GATEWAY + dynamicUrl).create(RetrofitApiInterface.class);
        HashMap<String, String> datahashMap = new HashMap<>();
        datahashMap.put("pidData", pidData);
        // The Aadhaar number is sent Base64 encoded with DEFAULT flags, which end the text with a
        // line break, unlike the NO_WRAP auth header.
        datahashMap.put("uidNumber", Base64.encodeToString(adhaarNo.getText().toString().getBytes(), Base64.DEFAULT));
        datahashMap.put("bankIIN", BankIIN);
        // Fixed values sent as they are: bio modality, isIris "2", and both consents "Y", which
        // validateData required to be ticked.
        datahashMap.put("modality", "bio");
        datahashMap.put("isIris", "2");
        datahashMap.put("consent", "Y");
        datahashMap.put("customerconsent", "Y");
        // The amount goes as typed text; validateData has already checked it.
        datahashMap.put("txnAmount", edittextAmount.getText().toString());
        datahashMap.put("deviceId", "NA");
        datahashMap.put("agent_id", agentId);
        // The label of the device that gave the good capture; deviceId itself is always sent as
        // "NA".
        datahashMap.put("device", device);
        datahashMap.put("mobile", mobileNo.getText().toString());
        String location = "Address :" + getLocation.getAddress(getLocation.getLatitude(), getLocation.getLongitude());
        // With the 9-character "Address :" prefix, at most 31 characters of the address survive
        // the 40-character cut; a 60-character string keeps its first 40.
        datahashMap.put("transLocName", location.length() > 40 ? location.substring(0, 40) : location);
        datahashMap.put("lat", "" + getLocation.getLatitude());
        datahashMap.put("lng", "" + getLocation.getLongitude());
        // Either the caller's id or a fresh one made after a retryable refusal.
        datahashMap.put("clientTransactionId", clientTransactionId);
        datahashMap.put("bankVendorType", bankVendorType);
        datahashMap.put("channel", "SDK");

        transaction(apiInterface, datahashMap, basicAuth()).enqueue(new Callback<BalanceEnquiryModel>() {
            @Override
            public void onResponse(Call<BalanceEnquiryModel> call, retrofit2.Response<BalanceEnquiryModel> response) {
                llProgress.setVisibility(View.GONE);
                BalanceEnquiryModel body = response.body();
                if (response.isSuccessful() && body != null) {
                    // Success needs status "0" and a data object; status "0" without data falls
                    // through to the closeScreen check.
                    if (body.getStatus().equalsIgnoreCase("0") && body.getData() != null) {
                        showSuccess(body.getStatus(), body.getMessage(), body.getData());
                    } else if (body.getCloseScreen()) {
                        // the agent may try again on this screen under a new transaction id
                        clientTransactionId = Utils.createMultipleTransactionID();
                        showAlertDialog(body.getMessage());
                    } else {
                        showAuthFailedError(body.getMessage());
                    }
                } else if (response.code() == 404) {
                    showAuthFailedError("Server is currently not available,Please try later!");
                } else {
                    try {
                        // Other HTTP errors carry their message in a body of the same shape; a
                        // missing body or unreadable JSON falls back to the generic message.
                        showAuthFailedError(new Gson().fromJson(response.errorBody().string(), BalanceEnquiryModel.class).getMessage());
                    } catch (Exception e) {
                        showAuthFailedError("Something went wrong!");
                    }
                }
            }

            @Override
            public void onFailure(Call<BalanceEnquiryModel> call, Throwable t) {
                llProgress.setVisibility(View.GONE);
                // Only these two exact messages, ignoring case, count as a timeout whose outcome
                // is unknown; any other failure passes on its own message.
                if ("timeout".equalsIgnoreCase(t.getMessage()) || "SSL handshake timed out".equalsIgnoreCase(t.getMessage())) {
                    showAuthFailedError("Transaction is timeout, Please check your transaction history!");
                } else {
                    showAuthFailedError(t.getMessage());
                }
            }
        });
    }

    /** Finishes with the caller's message for a failed request to the gateway. */
    public void parseVolleyError(VolleyError error) {
        // No network response means the request timed out or never reached the server, so the
        // caller is told to check the history.
        if (error.networkResponse == null) {
            showAuthFailedError("Timeout recieved , Please check your transaction history!");
        } else if (error.networkResponse.statusCode == 404) {
            showAuthFailedError("Server is currently not available,Please try later!");
        } else {
            showAuthFailedError(Utils.checkConnectionError(error));
        }
    }

    private void showSuccess(String status, String message, Data data) {
        Intent i = new Intent();
        // statusCode carries the gateway's status text, which is "0" on this path.
        i.putExtra("statusCode", status);
        i.putExtra("message", message);
        // Data is serialised back to JSON under the gateway's own field names, as its
        // SerializedName annotations give.
        i.putExtra("data", new Gson().toJson(data));
        setResult(RESULT_OK, i);
        finish();
    }

    private void showAuthFailedError(String message) {
        Intent i = new Intent();
        i.putExtra("message", message);
        // The caller receives RESULT_CANCELED with only a message, no statusCode or data.
        setResult(RESULT_CANCELED, i);
        finish();
    }

    /** Back to the capture step after a refusal the agent may retry. */
    private void showAlertDialog(String message) {
        new AlertDialog.Builder(this).setMessage(message).setCancelable(false).setPositiveButton("OK", (dialog, id) -> {
            // Hides submit and the device info and shows the capture button again, so a new
            // capture must come before the next submit.
            submit.setVisibility(View.GONE);
            deviceInfo.setVisibility(View.GONE);
            captureFinger.setVisibility(View.VISIBLE);
            enableAllInputs(true);
        }).show();
    }

    private void showTermAndConditionDialog(String heading, String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.clause_layout, null);
        // The Ok button only dismisses; the close view inside the layout does the same.
        builder.setView(dialogView).setPositiveButton("Ok", null);
        AlertDialog alertDialog = builder.create();
        TextView title = dialogView.findViewById(R.id.heading);
        title.setText(heading);
        // Heading and divider take the caller's accent and primary colours from Utils.
        title.setTextColor(getResources().getColor(Utils.ACCENT_COLOR));
        ((TextView) dialogView.findViewById(R.id.message)).setText(text);
        dialogView.findViewById(R.id.view_dialog).setBackgroundColor(getResources().getColor(Utils.PRIMARY_COLOR));
        dialogView.findViewById(R.id.close).setOnClickListener(v -> alertDialog.dismiss());
        alertDialog.show();
    }

    /** With type true closing the message finishes the screen; with false it only closes the message. */
    private void showingMessageDialog(boolean type, String msg) {
        Dialog myDialog = new Dialog(this);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.showing_dialog_ok);
        ((TextView) myDialog.findViewById(R.id.textMsgTT)).setText(msg);
        myDialog.findViewById(R.id.closeBtn).setOnClickListener(view -> {
            // true is passed after a failed 2FA post; finishing here sets no result, so the caller
            // gets RESULT_CANCELED with no data.
            if (type) {
                finish();
            } else {
                myDialog.dismiss();
            }
        });
        myDialog.setCancelable(false);
        myDialog.show();
    }

    /**
     * Shared by both 2FA requests; unlike the bank list headers there is no agent_id header, the
     * id goes in the JSON body instead.
     */
    private Map<String, String> jsonHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("Authorization", basicAuth());
        return headers;
    }

    /** Asks the gateway whether the agent must register or do today's 2FA before this service. */
    private void checkStatusOfKYC() {
        llProgress.setVisibility(View.VISIBLE);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("agent_id", agentId);
            // operator() lets the Aadhaar Pay subclass ask under its own service code.
            jsonObject.put("operator", operator());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest myRequest = new JsonObjectRequest(Request.Method.POST, GATEWAY + "apiCheck2FA", jsonObject, response -> {
            llProgress.setVisibility(View.GONE);
            try {
                // data and its bioAuthData are JSON objects sent as text
                JSONObject bioAuthData = new JSONObject(new JSONObject(response.optString("data")).optString("bioAuthData"));
                // Only status "0" inside bioAuthData opens the dialog; any other status, a parse
                // failure or a network error leaves the form open without 2FA.
                if (bioAuthData.optString("status").equals("0")) {
                    // vendor and type shape the dialog text and are both sent back in the 2FA
                    // post.
                    kycVendor = bioAuthData.optString("vendor");
                    serviceType = bioAuthData.optString("type");
                    kycDialogView();
                }
            } catch (JSONException e) {
                Log.e("apiCheck2FA", String.valueOf(e));
            }
        }, error -> llProgress.setVisibility(View.GONE)) {
            @Override
            public Map<String, String> getHeaders() {
                return jsonHeaders();
            }
        };
        // Same 8,000,000 ms timeout with no retries as the bank list request.
        myRequest.setRetryPolicy(new DefaultRetryPolicy(8000000, 0, 2.0F));
        MySingleton.getInstance(this).addToRequestQueue(myRequest);
    }

    /** The blocking registration / daily 2FA dialog: mobile, Aadhaar, device and a capture under request code 7. */
    private void kycDialogView() {
        dialogKyc = new Dialog(this);
        dialogKyc.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogKyc.setContentView(R.layout.kyc_for_all);
        EditText mobileKycET = dialogKyc.findViewById(R.id.mobileKycET);
        EditText aadhaarKycET = dialogKyc.findViewById(R.id.aadhaarKycET);
        // The vendor value doubles as an error flag: "Insufficient Balance" swaps the capture
        // layout for the error layout, leaving only close.
        boolean insufficient = kycVendor.equalsIgnoreCase("Insufficient Balance");
        dialogKyc.findViewById(R.id.kycLayout).setVisibility(insufficient ? View.GONE : View.VISIBLE);
        dialogKyc.findViewById(R.id.errorLayout).setVisibility(insufficient ? View.VISIBLE : View.GONE);
        // Close finishes the whole screen, not just the dialog, with no result set.
        dialogKyc.findViewById(R.id.close).setOnClickListener(view -> finish());
        ((TextView) dialogKyc.findViewById(R.id.headerTT)).setText(serviceType.equalsIgnoreCase("Registration")
                ? "Complete your Agent Registration" : title() + "-Agent 2FA for the day");

        List<String> kycDevices = new ArrayList<>();
        kycDevices.add(getString(R.string.choose_biometric_device));
        // Offers every mapped label, the iris one included, in map order after the placeholder at
        // position 0.
        kycDevices.addAll(devicePackages.keySet());
        MaterialSpinner spinnerBiometricKyc = dialogKyc.findViewById(R.id.spinnerBiometricKyc);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, kycDevices);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerBiometricKyc.setAdapter(adapter);
        spinnerBiometricKyc.setSelection(0, false);

        dialogKyc.findViewById(R.id.captureKycBtn).setOnClickListener(view -> {
            kyc_MobileNo_Str = mobileKycET.getText().toString();
            kyc_AadhaarNo_Str = aadhaarKycET.getText().toString();
            if (!Utils.validatePhoneNumber(kyc_MobileNo_Str)) {
                mobileKycET.setError("Please enter valid mobile number");
            } else if (kyc_AadhaarNo_Str.length() != 12) {
                aadhaarKycET.setError("Please enter valid Aadhaar card number");
            } else if (spinnerBiometricKyc.getSelectedItemPosition() == 0) {
                Toast.makeText(this, "Please select device", Toast.LENGTH_SHORT).show();
            } else {
                kycDeviceName = spinnerBiometricKyc.getSelectedItem().toString();
                // The 2FA capture always asks for format "0", whatever pidOption the bank list
                // gave; the iris label still switches to an iris capture inside startCapture.
                startCapture(kycDeviceName, pidOptions("0", false), kycRequestCode);
            }
        });
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialogKyc.getWindow().getAttributes());
        // Full-width dialog whose height fits its content.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogKyc.getWindow().setAttributes(lp);
        // Not cancelable, so back or an outside tap cannot skip it; only close or a 2FA answer
        // removes it.
        dialogKyc.setCancelable(false);
        dialogKyc.show();
    }

    /** Posts the 2FA capture: on success the form is open to use, else the message closes the screen. */
    private void checkStatusOfKYC_Submit() {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            // Empty strings and the IPv6 loopback address are sent as fixed values for these
            // fields.
            jsonObject.put("api_id", "");
            jsonObject.put("agent_id", agentId);
            jsonObject.put("channel", "APP");
            jsonObject.put("ip", "0:0:0:0:0:0:0:1");
            jsonObject.put("pidData", pidDataKyc);
            jsonObject.put("mobile", kyc_MobileNo_Str);
            // The 2FA Aadhaar number is Base64 of its UTF-8 bytes, with DEFAULT flags.
            jsonObject.put("uidNumber", Base64.encodeToString(kyc_AadhaarNo_Str.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT));
            jsonObject.put("consent", "");
            jsonObject.put("customerconsent", "");
            jsonObject.put("amount", "");
            // Coordinates come from the GetLocation made in onCreate or by the latest submit, not
            // from a fresh read.
            jsonObject.put("lat", "" + getLocation.getLatitude());
            jsonObject.put("lng", "" + getLocation.getLongitude());
            jsonObject.put("device", kycDeviceName);
            jsonObject.put("serviceType", serviceType);
            jsonObject.put("operator", operator());
            jsonObject.put("clientTransactionId", "");
            jsonObject.put("vendor", kycVendor);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest myRequest = new JsonObjectRequest(Request.Method.POST, GATEWAY + "twoFactorAuthentication", jsonObject, response -> {
            dialog.dismiss();
            // The progress and 2FA dialogs both close on any parsed answer, whatever its status.
            dialogKyc.dismiss();
            showingMessageDialog(!response.optString("status").equals("0"), response.optString("message"));
        }, error -> {
            dialog.dismiss();
            // On a request error only a toast appears; the 2FA dialog stays, so the agent can
            // capture and post again.
            Toast.makeText(this, Utils.checkConnectionError(error), Toast.LENGTH_SHORT).show();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return jsonHeaders();
            }
        };
        // Same 8,000,000 ms timeout with no retries as the other Volley requests.
        myRequest.setRetryPolicy(new DefaultRetryPolicy(8000000, 0, 2.0F));
        MySingleton.getInstance(this).addToRequestQueue(myRequest);
    }
}
