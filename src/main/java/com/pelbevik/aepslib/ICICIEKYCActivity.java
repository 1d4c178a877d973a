/*
 * Runs an agent e-KYC flow against a remote gateway and hands the outcome back to the calling
 * activity. onCreate reads credentials and colour resource ids from the launching intent, builds
 * the form and asks the gateway for the agent's saved mobile, PAN, email, session id and wadh; the
 * wadh is baked into one capture-options XML string per biometric device. The user then generates
 * and verifies an OTP, captures a fingerprint through an external capture app (its PID XML comes
 * back in onActivityResult), and submits; postEKyc records the status and showSuccess returns it
 * with the message through setResult. When the onboarding flag is "0", a blocking dialog first
 * collects bank and Aadhaar details, fills its spinner from a bank-list request, and posts them
 * encrypted before the main form can be used.
 */
package com.pelbevik.aepslib;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pelbevik.aepslib.Volley.MySingleton;
import com.pelbevik.aepslib.adaptors.SpinnerAdapter;
import com.pelbevik.aepslib.interfaces.APIClient;
import com.pelbevik.aepslib.interfaces.RetrofitApiInterface;
import com.pelbevik.aepslib.model.BalanceEnquiryResp.BalanceEnquiryModel;
import com.pelbevik.aepslib.model.BankData;
import com.pelbevik.aepslib.model.BankIFSCDesc;
import com.pelbevik.aepslib.model.DataResponse;
import com.pelbevik.aepslib.model.OTPResponse;
import com.pelbevik.aepslib.model.ekyclgin.EKYCLogin;
import com.pelbevik.aepslib.utils.AesBase64Wrapper;
import com.pelbevik.aepslib.utils.ConnectivityCheckUtility;
import com.pelbevik.aepslib.utils.GetLocation;
import com.pelbevik.aepslib.utils.MaterialSpinner;
import com.pelbevik.aepslib.utils.Utils;
import com.pelbevik.aepslib.utils.Validator;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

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
import retrofit2.Response;

/**
 * Implements View.OnClickListener only for the submit and capture buttons; the OTP, back and
 * dialog buttons get their own listeners in initView and getAgentDetails.
 */
public class ICICIEKYCActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The Aadhaar number field; its text is Base64-encoded into uidNumber for the OTP, verify and
     * submit requests.
     */
    private EditText adhaarNo;

    /**
     * Starts a capture, is hidden once a capture succeeds, and is shown again after OTP
     * verification or resetData.
     */
    private TextView captureFinger;
    /**
     * Shown only after a successful capture, and hidden again by showAlertDialog, so a new capture
     * is needed before every submit attempt.
     */
    private TextView submit;
    /**
     * Hidden once an OTP is sent; from then on the resend button in lvResend takes its place.
     */
    private TextView btn_generateOTP;
    private TextInputLayout txtinputOTP;
    private TextView btn_resendTP;

    private AppCompatCheckBox checkBoxAgent;
    private AppCompatCheckBox checkBoxCustomer;

    private EditText mobileNo;
    private EditText etEmailAddress;
    private EditText etPanCard;

    /**
     * Item 0 is a placeholder label; onClick refuses to capture while it is selected.
     */
    private MaterialSpinner biometricDeviceSpinner;
    /**
     * Set to a fixed label when the user is sent to a store page for a missing capture app.
     */
    private String fileName = "";
    private EditText et_otp;
    private RetrofitApiInterface apiInterface;
    /**
     * Updated on every spinner selection, including the placeholder; the value sent to the server
     * is the separate device field.
     */
    private String deviceName = "";
    /**
     * Copied from the spinner only when a capture returns errCode "0", so it always names the
     * device that produced pidData.
     */
    private String device = "";
    private ConnectivityCheckUtility networkCheck;
    private List<String> deviceList;
    private TextView deviceInfo;
    /**
     * Raw PID XML returned by the capture app; it stays empty until the first capture result and
     * is Base64-encoded into the submit request.
     */
    private String pidData = "";
    /**
     * agentId, password and developer_id come from intent extras; developer_id:password becomes
     * the Basic auth header of every Retrofit call and of the bank-list request.
     */
    private String agentId = "";
    private String password = "";
    private String developer_id = "";
    /**
     * Set to true when a capture returns errCode "0".
     */
    private Boolean isCaptured = false;
    /**
     * Passed to startActivityForResult for every capture app; onActivityResult compares against
     * the literal 100, so both must stay equal.
     */
    private int devicekRequestCode = 100;
    private LinearLayout lvResend;
    private static final int PERMISSION_REQUEST_CODE = 200;

    private View view;
    private TextView btn_verifyOTP;

    /**
     * sessionid and wadh are filled only by a successful getKYCLogin response; wadh is embedded
     * into every PID options string.
     */
    private String sessionid = "";
    private String wadh = "";
    /** The status of the e-KYC submission, handed back to the caller with its message. */
    private String statusCode = "";
    /**
     * The options XML chosen for the selected device and passed to the capture app as the
     * PID_OPTIONS extra.
     */
    private String pidBlockXml="";

    /**
     * Maps a device label, exactly as the spinner shows it, to its PID options XML; it stays empty
     * until getKYCLogin succeeds, so a lookup before then yields null.
     */
    private HashMap<String,String> devicePidBlockHashMap =  new HashMap<>();

    /**
     * Address text resolved from GPS in onCreate; the onboarding payload keeps at most its first
     * 40 characters.
     */
    String location = "";

    /**
     * Bank name chosen in the onboarding dialog; selecting the placeholder at position 0 leaves
     * the previous value in place.
     */
    String strOperatorName="";
    String bankVendorType="";

    /**
     * "0" makes onCreate show the onboarding dialog and fetch the bank list; any other value skips
     * both.
     */
    String rnfi_onboarding_flag = "0";
    Spinner spinnerBankList;
    /**
     * When "1", a successful onboarding submission also finishes the activity instead of only
     * closing the dialog.
     */
    String icici_flag = "0";
    ArrayList<BankIFSCDesc> operatorList = new ArrayList<>();
    /**
     * Index 0 is always the "Select Bank Name" placeholder once the bank-list request returns,
     * whether it succeeded or failed; the spinner indexes line up with this list.
     */
    private List<BankData> bankDataList = new ArrayList<>(0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.icici_ekyc_fragments);
        Intent i = getIntent();
        // requestPermissions is asynchronous, so setup carries on immediately and the location
        // lookup below may run before the user has answered.
        checkPermissionForApp();
        if (i != null) {
            agentId = i.getStringExtra("agent_id");
            password = i.getStringExtra("password");
            developer_id = i.getStringExtra("developer_id");
            // These extras are colour resource ids rather than ARGB values, since every use passes
            // them to getResources().getColor(); a missing extra keeps the current Utils value.
            Utils.PRIMARY_COLOR = i.getIntExtra("primary_color",Utils.PRIMARY_COLOR);
            Utils.ACCENT_COLOR = i.getIntExtra("accent_color",Utils.ACCENT_COLOR);
            Utils.PRIMARY_DARK_COLOR = i.getIntExtra("primary_dark_color",Utils.PRIMARY_DARK_COLOR);
            rnfi_onboarding_flag = i.getStringExtra("rnfi_onboarding_flag");
            icici_flag = i.getStringExtra("icici_flag");
            bankVendorType = i.getStringExtra("bankVendorType");
        }
        initView();
        GetLocation gps = new GetLocation(ICICIEKYCActivity.this);
        // When GPS is off, location stays empty and the settings prompt is shown instead.
        if (gps.isGPSEnabled()) {
            location = gps.getAddress(gps.getLatitude(), gps.getLongitude());
        } else {
            Utils.hideProgressDialog();
            gps.showSettingsAlert();
        }
        if(rnfi_onboarding_flag.equalsIgnoreCase("0")) {
            // getAgentDetails assigns spinnerBankList, which setBankListAdaptor writes into when
            // the bank list arrives, so this call must come before the fetch starts.
            getAgentDetails(ICICIEKYCActivity.this);
            // Call api for getting bank list
            fnGetBankListFromServerApiCall();
        }
    }


    /**
     * Requests storage, location and camera permissions together under request code 1050 whenever
     * any of them is missing; both branches send the same request, so the rationale check does not
     * change the outcome.
     */
    private void checkPermissionForApp() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when all
            // five are granted; for example 0+0-1+0+0 = -1 triggers the request.
            if (ContextCompat.checkSelfPermission(ICICIEKYCActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) + ContextCompat.checkSelfPermission(ICICIEKYCActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) + ContextCompat.checkSelfPermission(ICICIEKYCActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) + ContextCompat.checkSelfPermission(ICICIEKYCActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) + ContextCompat.checkSelfPermission(ICICIEKYCActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(ICICIEKYCActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(ICICIEKYCActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(ICICIEKYCActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) || ActivityCompat.shouldShowRequestPermissionRationale(ICICIEKYCActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(ICICIEKYCActivity.this, Manifest.permission.CAMERA)) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA}, 1050);

                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA}, 1050);
                    }
                }
            }
        }else{
            // Below Android S the same test runs only from Android M upward, since runtime
            // permission requests exist only from M; older versions grant at install time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                if (ContextCompat.checkSelfPermission(ICICIEKYCActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) + ContextCompat.checkSelfPermission(ICICIEKYCActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) + ContextCompat.checkSelfPermission(ICICIEKYCActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) + ContextCompat.checkSelfPermission(ICICIEKYCActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) + ContextCompat.checkSelfPermission(ICICIEKYCActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(ICICIEKYCActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(ICICIEKYCActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(ICICIEKYCActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) || ActivityCompat.shouldShowRequestPermissionRationale(ICICIEKYCActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(ICICIEKYCActivity.this, Manifest.permission.CAMERA)) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA}, 1050);

                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA}, 1050);
                        }
                    }
                }
        }
    }

    /**
     * Binds every view, wires the listeners, fills the device spinner, then starts the login
     * request and applies colours; setColor must come after the lookups because it strokes the
     * button backgrounds found here.
     */
    private void initView(){
        captureFinger = (TextView) findViewById(R.id.capture_frag);

        RelativeLayout rl =  findViewById(R.id.rel);
        // PRIMARY_COLOR is resolved as a resource id here, so it must name a colour resource in
        // this package.
        rl.setBackgroundColor(getResources().getColor(Utils.PRIMARY_COLOR));
        deviceInfo = (TextView) findViewById(R.id.txt_device_info);

        submit = (TextView) findViewById(R.id.submit);
        adhaarNo = (EditText) findViewById(R.id.adhar_no);
        mobileNo = (EditText) findViewById(R.id.mobile_no);
        etEmailAddress = (EditText) findViewById(R.id.etEmailAddress);
        etPanCard = (EditText) findViewById(R.id.etPanCard);
        biometricDeviceSpinner = (MaterialSpinner) findViewById(R.id.biometric_spinner_device);
        checkBoxAgent = (AppCompatCheckBox) findViewById(R.id.check_agent);
        checkBoxCustomer = (AppCompatCheckBox) findViewById(R.id.check_customer);

        ImageView image_back = (ImageView) findViewById(R.id.image_back);
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        submit.setOnClickListener(this);
        captureFinger.setOnClickListener(this);

        /*New IDs*/
        btn_generateOTP = (TextView) findViewById(R.id.btn_generateOTP);
        et_otp = (EditText) findViewById(R.id.et_otp);
        txtinputOTP = (TextInputLayout) findViewById(R.id.txtinputOTP);
        lvResend = (LinearLayout) findViewById(R.id.lvResend);
        btn_resendTP = (TextView) findViewById(R.id.btn_resendTP);
        btn_verifyOTP = (TextView) findViewById(R.id.btn_verifyOTP);

        networkCheck = new ConnectivityCheckUtility(this);



        // Any selection, the placeholder included, re-enables the inputs that a successful
        // validateData disabled and records the label in deviceName.
        biometricDeviceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                enableAllInouts();
                int operatorPosition = biometricDeviceSpinner.getSelectedItemPosition();
                // Reads the item through getSelectedItemPosition instead of the callback's index,
                // so the stored name always matches the spinner's current selection.
                deviceName = biometricDeviceSpinner.getItemAtPosition(operatorPosition).toString();
                Utils.hideKeyboard(ICICIEKYCActivity.this);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

         /*Setting data to the device adaptor*/
        setDeviceListAdaptor();
        // On success validateData has already disabled the text fields, so they stay locked while
        // the OTP is requested; on failure the toast text comes from a second validateData call,
        // which returns the same message.
        btn_generateOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!validateData().equalsIgnoreCase("success")) {
                    Toast.makeText(ICICIEKYCActivity.this, validateData(), Toast.LENGTH_SHORT).show();
                    enableAllInouts();
                } else {
                    getOTP(false);
                }
            }
        });

        // Uses the same validation as generate, then getOTP(true) sends the identical body to the
        // resend endpoint.
        btn_resendTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!validateData().equalsIgnoreCase("success")) {
                    Toast.makeText(ICICIEKYCActivity.this, validateData(), Toast.LENGTH_SHORT).show();
                    enableAllInouts();
                } else {
                    getOTP(true);
                }

            }
        });

        // Only checks that the OTP is non-empty; its length and format are left to the server.
        btn_verifyOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (et_otp.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(ICICIEKYCActivity.this, "Enter Valid OTP", Toast.LENGTH_LONG).show();
                } else {
                    verifyOTP();
                }
            }
        });

        /*set KYC Login*/
        getKYCLogin();

        /*Set Color details*/
        setColor();
    }


    /**
     * The order of this list fixes the spinner positions; position 0 is the placeholder that
     * onClick checks for, and the other labels are matched by fingerResonse and by the keys of
     * devicePidBlockHashMap.
     */
    private void setDeviceListAdaptor(){
        deviceList = new ArrayList<>();
        deviceList.add(getString(R.string.choose_biometric_device));
        deviceList.add(getString(R.string.morpho_device));
        deviceList.add(getString(R.string.mantra_device));
        deviceList.add(getString(R.string.mantra_device_l1));
        deviceList.add(getString(R.string.startek_device));
        deviceList.add(getString(R.string.evolute_device));
        deviceList.add(getString(R.string.precision_pb510));

        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                        deviceList);
        adapter.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        biometricDeviceSpinner.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Passing false selects the placeholder without animating the change.
        biometricDeviceSpinner.setSelection(0,false);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.submit) {
            submitData();
        } else if (viewId == R.id.capture_frag) {
            // A null selection and the placeholder are both rejected before validation and capture
            // run.
            if ((biometricDeviceSpinner.getSelectedItem() == null) || biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.choose_biometric_device))) {
                Toast.makeText(getApplicationContext(), "Please select any biometric device.", Toast.LENGTH_LONG).show();
            } else {
                captureFingerData();
            }
        }
    }


    /**
     * Returns the form to its pre-capture state by clearing the Aadhaar and mobile text and
     * pidData, unchecking both boxes and reselecting the placeholder device.
     */
    private void resetData(){
        adhaarNo.setText("");
        pidData = "";
        deviceInfo.setVisibility(View.GONE);
        submit.setVisibility(View.GONE);
        captureFinger.setVisibility(View.VISIBLE);
        checkBoxCustomer.setChecked(false);
        checkBoxAgent.setChecked(false);
        biometricDeviceSpinner.setSelection(0);
        mobileNo.setText("");

        // The focus request is posted 100 ms later so it runs after the visibility and text
        // changes above have been processed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mobileNo.requestFocus();
            }
        }, 100);
    }

    /**
     * Returns "success" or the first failing check's message, in the order mobile, empty Aadhaar,
     * Aadhaar format, Aadhaar length, email, PAN; for example, a valid mobile with Aadhaar "12345"
     * stops at the format check, or at the length check (5 < 12) if the format check accepts it.
     * Only on success does it disable the four text fields.
     */
    private String validateData(){
        if (!Validator.mobileValidate(mobileNo.getText().toString())) {
            return "Invalid Mobile No.";
        } else if (adhaarNo.getText().toString().length() == 0) {
            return "Please Enter Aadhar No.";
        }else if (!Validator.aadhaarValidate(adhaarNo.getText().toString())) {
            return "Invalid Account No.";
        } else if (adhaarNo.getText().toString().length() < 12){
            return "Invalid Account No.";
        }else if((etEmailAddress.getText().toString().length() == 0) || !Utils.checkEmail(etEmailAddress.getText().toString())){
            return "Please enter valid email address";
        } else if(!(etPanCard.getText().toString().length() == 10) || !Utils.checkPanCard(etPanCard.getText().toString())) {
            return "Please enter valid Pancard number";
        }else {

            disableAllInputs();
            return "success";
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The network check comes first, so an offline device never gets as far as validateData
     * disabling the inputs.
     */
    private void submitData() {
        if (!networkCheck.isInternetAvailable()) {
            Toast.makeText(this, "Please check, Network is not available", Toast.LENGTH_SHORT).show();
        } else if (!validateData().equalsIgnoreCase("success")) {
            Toast.makeText(ICICIEKYCActivity.this, validateData(), Toast.LENGTH_SHORT).show();
            enableAllInouts();
        } else {


            postEKyc();
        }
    }

    /**
     * Validation here also disables the text fields when it passes, so the data being captured for
     * cannot be edited during the capture.
     */
    private void captureFingerData() {

        if (!validateData().equalsIgnoreCase("success")) {
            Toast.makeText(ICICIEKYCActivity.this, validateData(), Toast.LENGTH_SHORT).show();
        } else {
            fingerResonse();

        }

    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, so the exception
     * alone decides the false result.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();

        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return false;
    }

    /**
     * Only the types "customer" and "agent" set a title and message; any other type shows the
     * layout's own text. The Ok button has no action of its own and the close icon dismisses the
     * dialog.
     */
    private void showTermAndConditionDialog(final String type) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(ICICIEKYCActivity.this);
        dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.clause_layout, null);
        dialog.setView(dialogView);

        final AlertDialog alertDialog = dialog.create();

        TextView title = (TextView) dialogView.findViewById(R.id.heading);
        TextView message = (TextView) dialogView.findViewById(R.id.message);
        ImageView close = (ImageView) dialogView.findViewById(R.id.close);
        View view = (View) dialogView.findViewById(R.id.view_dialog);

        title.setTextColor(getResources().getColor(Utils.ACCENT_COLOR));
        view.setBackgroundColor(getResources().getColor(Utils.PRIMARY_COLOR));

        if(type.equalsIgnoreCase("customer")) {
            title.setText(getString(R.string.customer_clause));
            message.setText(getString(R.string.customer_clause_message));
        }else if(type.equalsIgnoreCase("agent")) {
            title.setText(getString(R.string.agent_clause));
            message.setText(getString(R.string.agent_clause_message_yes,"ICICI"));
        }

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Handles only an OK result for request code 100; a cancelled capture or any other request
     * leaves the screen unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                // getExtras is called on data directly, so an OK result is expected to carry an
                // Intent.
                Bundle b = data.getExtras();

                if (b != null) {
                    String PidData = b.getString("PID_DATA");
                    // pidData is overwritten before the response is parsed, so it holds the latest
                    // XML even when that capture reports an error; submit is made visible only on
                    // success, though.
                    pidData = PidData;
                    try {
                        JSONObject jsonObj =
                                XML.toJSONObject(PidData);
                        JSONObject response = jsonObj.getJSONObject("PidData").getJSONObject("Resp");
                        deviceInfo.setVisibility(View.VISIBLE);
                        // errCode "0" is the only success value; any other code shows "Device not
                        // ready." and writes errInfo in red under the capture button.
                        if (response.getString("errCode").equals("0")) {
                            deviceInfo.setText(getString(R.string.capturing_successful));
                            deviceInfo.setTextColor(getResources().getColor(R.color.libcolorGreen));
                            submit.setVisibility(View.VISIBLE);
                            captureFinger.setVisibility(View.GONE);
                            submit.requestFocus();
                            // The device is fixed at this moment, so changing the spinner after a
                            // capture does not change the device sent with that capture's data.
                            device = biometricDeviceSpinner.getSelectedItem().toString();
                            isCaptured = true;
                            new AlertDialog.Builder(this)
                                    .setMessage(getString(R.string.capturing_successful))
                                    .setCancelable(false)
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                            // Email and PAN are locked once the capture is
                                            // confirmed, since the PID data was captured for those
                                            // details.
                                            etEmailAddress.setEnabled(false);
                                            etPanCard.setEnabled(false);
                                        }
                                    }).show();
                        } else {
                            String errMessage = response.getString("errInfo");
                            new AlertDialog.Builder(this)
                                    .setMessage("Device not ready.")
                                    .setCancelable(false)
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            // A failed capture re-enables the inputs so the
                                            // details can be corrected before trying again.
                                            enableAllInouts();
                                            dialog.dismiss();
                                        }
                                    }).show();

                            // This one device message is replaced with the same generic text the
                            // dialog shows; every other errInfo is displayed as returned.
                            if(errMessage.equalsIgnoreCase("SafetyNet Integrity not passed so please refresh RD Service manually.")) {
                                errMessage = "Device not ready.";
                            }
                            deviceInfo.setText(errMessage);
                            deviceInfo.setTextColor(getResources().getColor(R.color.libcolorRed));
                        }

                    } catch (JSONException e) {
                        // Malformed XML only logs; the screen stays as it was, but pidData already
                        // holds the unparsed response.
                        Log.e("JSON exception", e.getMessage());
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    /**
     * Fetches the agent's saved details and the session data needed for capture; a progress dialog
     * blocks the screen until a response or failure hides it. The agent id goes both in the body
     * map and as a separate argument to the API method.
     */
    private void getKYCLogin() {
        Utils.showProgressDialog(this,"Please wait",false);
        apiInterface = APIClient.getClient("https://aeps-gateway.example:8443/CMS/customer/v1/").create(RetrofitApiInterface.class);

        HashMap<String, String> datahashMap = new HashMap<String, String>(0);
        datahashMap.put("agent_id", agentId);


        String credentials = developer_id + ":" + password;
        // The header is "Basic " plus Base64 of developer_id:password without line wrapping; for
        // example "dev:pw" gives "Basic ZGV2OnB3".
        String auth = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
        Call<EKYCLogin> call = apiInterface.ekyc_ICICI(datahashMap, auth,agentId);
        call.enqueue(new Callback<EKYCLogin>() {
            @Override
            public void onResponse(Call<EKYCLogin> call, Response<EKYCLogin> response) {

                Utils.hideProgressDialog();
                if (response.isSuccessful()) {
                    try {
                        // Status "0" in the body is success; any other status shows the server's
                        // message. The Throwable catch also covers a missing body or status,
                        // though its handler reads the body again.
                        if (response.body().getStatus().equalsIgnoreCase("0")) {
                            EKYCLogin ekycLogin = response.body();

                            mobileNo.setText(ekycLogin.getMobile());
                            etPanCard.setText(ekycLogin.getPancard());
                            etEmailAddress.setText(ekycLogin.getEmailId());

                            sessionid = ekycLogin.getSessionid();
                            wadh = ekycLogin.getWadh();

                            // Each string asks for one finger capture with the same wadh inserted;
                            // they differ in the options each device family's capture app accepts,
                            // and the last allows 20000 ms instead of 10000.
                            String morpho = "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"\" pCount=\"0\" pType=\"\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\"  otp=\"\" wadh=\""+wadh+"\" posh=\"UNKNOWN\"/></PidOptions>";
                            String mantra = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\"  env=\"P\"  wadh=\""+wadh+"\" /> <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> </PidOptions>";
                            String startek = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\"  env=\"P\"   wadh=\""+wadh+"\"/><Demo></Demo> <CustOpts><Param name=\"Param1\" value=\"\" /></CustOpts> </PidOptions>";
                            String evolute = "<PidOptions ver =\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"2\" iCount=\"1\" iType=\"0\" pCount=\"1\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" otp=\"\" wadh=\""+wadh+"\" posh=\"UNKNOWN\"/> <Demo></Demo> <CustOpts> <Param name=\"Param1\" value=\"\"/>  </CustOpts></PidOptions>";
                            String precision = "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"20000\"  env=\"P\" wadh=\""+wadh+"\"/> <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> </PidOptions>";

                            // Keys must equal the spinner labels character for character, because
                            // fingerResonse looks options up by the selected item's text; the two
                            // dual-device entries share the same options string.
                            devicePidBlockHashMap.put("Morpho MSO 1300",morpho);
                            devicePidBlockHashMap.put("Mantra MFS 100",mantra);
                            devicePidBlockHashMap.put("Mantra MFS 110",mantra);
                            devicePidBlockHashMap.put("Startek FM220U",startek);
                            devicePidBlockHashMap.put("Evolute Identi5",evolute);
                            // This key comes from the same string resource as the spinner entry,
                            // so it always matches that label.
                            devicePidBlockHashMap.put(getResources().getString(R.string.precision_pb510),precision);
                        } else {
                            showAlertDialog(response.body().getMessage());
                        }
                    } catch (Throwable throwable) {
                        showAlertDialog(response.body().getMessage());
                    }
                } else {
                    Gson gson = new GsonBuilder().create();
                    EKYCLogin mError = new EKYCLogin();
                    try {
                        // A 404 gets a fixed message, and so does any other error body that fails
                        // to parse.
                        if (response.code() == 404) {
                            showAlertDialog("Server is currently not available,Please try later!");
                        } else {
                            mError = gson.fromJson(response.errorBody().string(), EKYCLogin.class);
                            showAlertDialog(mError.getMessage());
                        }
                    } catch (Exception e) {
                        showAlertDialog("Server is currently not available,Please try later!");
                    }
                }

            }

            @Override
            public void onFailure(Call<EKYCLogin> call, Throwable t) {
                Utils.hideProgressDialog();
                // Only the exact messages "timeout" and "SSL handshake timed out" (ignoring case)
                // get the timeout text; every other failure shows the throwable's own message.
                if ("timeout".equalsIgnoreCase(t.getMessage())||"SSL handshake timed out".equalsIgnoreCase(t.getMessage())) {
                    showAlertDialog("Transaction is timeout, Please check your transaction history!");
                } else {
                    showAlertDialog(t.getMessage());
                }

            }
        });
    }

    /**
     * Sends an OTP to the agent, or resends it when isResendOTP is true; both endpoints receive
     * the same body and auth header.
     */
    private void getOTP(final boolean isResendOTP) {
        Utils.showProgressDialog(this,"Please wait",false);
        apiInterface = APIClient.getClient("https://aeps-gateway.example:8443/CMS/customer/v1/").create(RetrofitApiInterface.class);

        HashMap<String, String> datahashMap = new HashMap<String, String>(0);

        String adhar = adhaarNo.getText().toString();
        // Base64.DEFAULT wraps lines and appends a newline, unlike the NO_WRAP auth header; a
        // 12-digit number (12 bytes) becomes 16 Base64 characters plus the newline.
        datahashMap.put("uidNumber", Base64.encodeToString(adhar.getBytes(), Base64.DEFAULT));
        datahashMap.put("agent_id", agentId);
        datahashMap.put("mobile",mobileNo.getText().toString());
        datahashMap.put("pancard",etPanCard.getText().toString());
        datahashMap.put("emailId",etEmailAddress.getText().toString());
        datahashMap.put("channel","SDK");
        String credentials = developer_id + ":" + password;
        String auth = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
        Call<OTPResponse> call = apiInterface.sendotp_ICICI(datahashMap, auth,agentId);

        if(isResendOTP){
            // A Retrofit Call sends nothing until it is enqueued, so replacing the send call here
            // means only the resend request goes out.
            call = apiInterface.resendotp_ICICI(datahashMap, auth,agentId);
        }

        call.enqueue(new Callback<OTPResponse>() {
            @Override
            public void onResponse(Call<OTPResponse> call, Response<OTPResponse> response) {

                Utils.hideProgressDialog();
                if (response.isSuccessful()) {
                    try {
                        if (response.body().getStatus().equalsIgnoreCase("0")) {
                            // Success reveals the OTP field and the resend row and hides the
                            // generate button, so generate can be pressed only once per screen.
                            txtinputOTP.setVisibility(View.VISIBLE);
                            lvResend.setVisibility(View.VISIBLE);
                            btn_generateOTP.setVisibility(View.GONE);

                        } else {
                            showAlertDialog(response.body().getMessage());
                        }
                    } catch (Throwable throwable) {
                        showAlertDialog(response.body().getMessage());
                    }
                } else {
                    Gson gson = new GsonBuilder().create();
                    // Error bodies from the OTP endpoints are parsed with the EKYCLogin model, so
                    // only its message field is used.
                    EKYCLogin mError = new EKYCLogin();
                    try {
                        if (response.code() == 404) {
                            showAlertDialog("Server is currently not available,Please try later!");
                        } else {
                            mError = gson.fromJson(response.errorBody().string(), EKYCLogin.class);
                            showAlertDialog(mError.getMessage());
                        }
                    } catch (Exception e) {
                        showAlertDialog("Server is currently not available,Please try later!");
                    }
                }

            }

            @Override
            public void onFailure(Call<OTPResponse> call, Throwable t) {
                Utils.hideProgressDialog();
                if ("timeout".equalsIgnoreCase(t.getMessage())||"SSL handshake timed out".equalsIgnoreCase(t.getMessage())) {
                    showAlertDialog("Transaction is timeout, Please check your transaction history!");
                } else {
                    showAlertDialog(t.getMessage());
                }
            }
        });
    }

    /**
     * Verifies the entered OTP against the same identity fields used to request it; the text
     * fields are still disabled from the earlier validation, so those values are unchanged.
     */
    private void verifyOTP() {
        Utils.showProgressDialog(this,"Please wait",false);
        apiInterface = APIClient.getClient("https://aeps-gateway.example:8443/CMS/customer/v1/").create(RetrofitApiInterface.class);

        HashMap<String, String> datahashMap = new HashMap<String, String>(0);

        String adhar = adhaarNo.getText().toString();
        datahashMap.put("uidNumber", Base64.encodeToString(adhar.getBytes(), Base64.DEFAULT));
        datahashMap.put("agent_id", agentId);
        datahashMap.put("mobile",mobileNo.getText().toString());
        datahashMap.put("pancard",etPanCard.getText().toString());
        datahashMap.put("emailId",etEmailAddress.getText().toString());
        datahashMap.put("channel","SDK");

        datahashMap.put("otp",et_otp.getText().toString());

        String credentials = developer_id + ":" + password;
        String auth = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
        Call<OTPResponse> call = apiInterface.verifyotp_ICICI(datahashMap, auth,agentId);

        call.enqueue(new Callback<OTPResponse>() {
            @Override
            public void onResponse(Call<OTPResponse> call, Response<OTPResponse> response) {

                Utils.hideProgressDialog();
                if (response.isSuccessful()) {
                    try {
                        // Success locks the OTP field, shows and enables the device spinner and
                        // capture button, and hides the resend row, making capture the next step.
                        if (response.body().getStatus().equalsIgnoreCase("0")) {
                            Utils.hideProgressDialog();
                            et_otp.setEnabled(false);
                            captureFinger.setVisibility(View.VISIBLE);
                            biometricDeviceSpinner.setVisibility(View.VISIBLE);
                            biometricDeviceSpinner.setEnabled(true);
                            captureFinger.setEnabled(true);
                            lvResend.setVisibility(View.GONE);
                        } else {
                            showAlertDialog(response.body().getMessage());
                        }
                    } catch (Throwable throwable) {
                        showAlertDialog(response.body().getMessage());
                    }
                } else {
                    Gson gson = new GsonBuilder().create();
                    EKYCLogin mError = new EKYCLogin();
                    try {
                        if (response.code() == 404) {
                            showAlertDialog("Server is currently not available,Please try later!");
                        } else {
                            mError = gson.fromJson(response.errorBody().string(), EKYCLogin.class);
                            showAlertDialog(mError.getMessage());
                        }
                    } catch (Exception e) {
                        showAlertDialog("Server is currently not available,Please try later!");
                    }
                }
            }

            @Override
            public void onFailure(Call<OTPResponse> call, Throwable t) {
                Utils.hideProgressDialog();
                if ("timeout".equalsIgnoreCase(t.getMessage())||"SSL handshake timed out".equalsIgnoreCase(t.getMessage())) {
                    showAlertDialog("Transaction is timeout, Please check your transaction history!");
                } else {
                    showAlertDialog(t.getMessage());
                }
            }
        });
    }

    /**
     * Disables only the four text fields; the submit button and device spinner keep their state,
     * although enableAllInouts re-enables them too.
     */
    private void disableAllInputs(){
        mobileNo.setEnabled(false);
        adhaarNo.setEnabled(false);
        etPanCard.setEnabled(false);
        etEmailAddress.setEnabled(false);
    }

    /**
     * Re-enables the submit button, the device spinner and the text fields disabled by
     * validateData.
     */
    private void enableAllInouts(){
        submit.setEnabled(true);
        submit.setClickable(true);
        biometricDeviceSpinner.setEnabled(true);
        mobileNo.setEnabled(true);
        adhaarNo.setEnabled(true);
        etPanCard.setEnabled(true);
        etEmailAddress.setEnabled(true);
    }

    /**
     * Submits the captured PID data with the identity fields; the result dialog always ends the
     * activity, through showSuccess.
     */
    private void postEKyc() {
        Utils.showProgressDialog(this,"Please wait..",false);
        apiInterface = APIClient.getClient("https://aeps-gateway.example:8443/CMS/customer/v1/").create(RetrofitApiInterface.class);
        HashMap<String, String> datahashMap = new HashMap<String, String>(0);

        String adhar = adhaarNo.getText().toString();
        try {
            // pidData and the Aadhaar number both use Base64.DEFAULT, so each encoded value ends
            // with a newline.
            datahashMap.put("pidData", Base64.encodeToString(pidData.getBytes(), Base64.DEFAULT));
            datahashMap.put("uidNumber", Base64.encodeToString(adhar.getBytes(), Base64.DEFAULT));
            datahashMap.put("agent_id", agentId);
            datahashMap.put("device", device);
            datahashMap.put("mobile", mobileNo.getText().toString());
            datahashMap.put("pancard",etPanCard.getText().toString());
            datahashMap.put("emailId",etEmailAddress.getText().toString());
            datahashMap.put("channel","SDK");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String credentials = developer_id + ":" + password;
        String auth = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
        // The response is parsed with the balance-enquiry model, whose status and message fields
        // drive the result.
        Call<BalanceEnquiryModel> call = apiInterface.postkyc_ICICI(datahashMap, auth,agentId);

        call.enqueue(new Callback<BalanceEnquiryModel>() {
            @Override
            public void onResponse(Call<BalanceEnquiryModel> call, Response<BalanceEnquiryModel> response) {

                Utils.hideProgressDialog();
                // statusCode is set before branching, so showSuccess reports it; with no body the
                // HTTP code is used, for example a 500 error gives "500" and a RESULT_CANCELED
                // result.
                statusCode = response.body() != null ? response.body().getStatus() : String.valueOf(response.code());
                if (response.isSuccessful()) {

                    try {
                        // Both branches show the server message the same way; success versus
                        // failure is told apart only by statusCode when the dialog is dismissed.
                        if (response.body().getStatus().equalsIgnoreCase("0")) {
                            showSuccess(response.body().getMessage());
                        } else {
                            showSuccess(response.body().getMessage());
                        }
                    } catch (Throwable throwable) {
                        showSuccess(response.body().getMessage());
                    }
                } else {
                    Gson gson = new GsonBuilder().create();
                    BalanceEnquiryModel mError = new BalanceEnquiryModel();
                    try {
                        // On an HTTP error statusCode already holds the numeric code, so these
                        // messages always end with RESULT_CANCELED.
                        if (response.code() == 404) {
                            showSuccess("Server is currently not available,Please try later!");
                        } else {
                            mError = gson.fromJson(response.errorBody().string(), BalanceEnquiryModel.class);
                            showSuccess(mError.getMessage());
                        }
                    } catch (Exception e) {
                        showSuccess("Server is currently not available,Please try later!");
                    }
                }

            }

            @Override
            public void onFailure(Call<BalanceEnquiryModel> call, Throwable t) {
                // A transport failure never sets statusCode, so it keeps its earlier value (empty
                // on a first attempt) and the activity finishes with RESULT_CANCELED.
                Utils.hideProgressDialog();
                if ("timeout".equalsIgnoreCase(t.getMessage())||"SSL handshake timed out".equalsIgnoreCase(t.getMessage())) {
                    showSuccess("Timeout Recieved Please Check your Internet Connection");
                } else {
                    showSuccess(t.getMessage());
                }

            }
        });
    }

    /**
     * Shows a non-cancelable dialog whose OK button returns the message and statusCode as extras
     * and finishes; the result is RESULT_OK only when statusCode is exactly "0".
     */
    private void showSuccess(String message) {
        new AlertDialog.Builder(this).setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        setResult("0".equals(statusCode) ? RESULT_OK : RESULT_CANCELED,
                                new Intent().putExtra("message", message).putExtra("statusCode", statusCode));
                        finish();
                    }
                }).create().show();
    }

    /**
     * The Cancel button has a null listener, so it only dismisses the dialog; the OK action is
     * entirely up to the caller.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Casts the view background to GradientDrawable, so each button passed here must use a shape
     * drawable as its background; the stroke is 2 pixels wide in the primary colour.
     */
    private void setStrokeColor(TextView textView){
        GradientDrawable drawable = (GradientDrawable)textView.getBackground();
        drawable.setStroke(2,getResources().getColor(Utils.PRIMARY_COLOR));

        textView.setTextColor(getResources().getColor(Utils.PRIMARY_COLOR));
    }

    /**
     * OK hides submit and the capture status and re-enables all inputs, so after any API error the
     * user must capture a fingerprint again before submitting.
     */
    private void showAlertDialog(String message){
        new AlertDialog.Builder(ICICIEKYCActivity.this).setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        submit.setVisibility(View.GONE);
                        deviceInfo.setVisibility(View.GONE);
                        enableAllInouts();
                    }
                }).create().show();
    }

    /**
     * Looks up the options for the selected label, then sends the fingerprint capture intent to
     * the capture app matching that label with request code devicekRequestCode. When the app is
     * missing, most branches offer to open its store page instead.
     */
    private void fingerResonse() {

        // Before getKYCLogin has succeeded the lookup returns null, and the capture app receives a
        // null PID_OPTIONS extra.
        pidBlockXml = devicePidBlockHashMap.get(biometricDeviceSpinner.getSelectedItem().toString());

        if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.precision_pb510))) {

            // This branch first tries the market: scheme and falls back to the web store page when
            // no app handles that scheme.
            if (appInstalledOrNot("com.precision.pb510.rdservice")) {

                Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                intent.setPackage("com.precision.pb510.rdservice");
                intent.putExtra("PID_OPTIONS", pidBlockXml);
                startActivityForResult(intent, devicekRequestCode);
            } else {
                new AlertDialog.Builder(ICICIEKYCActivity.this)
                        .setMessage(getString(R.string.install_app_precision))
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("market://details?id=com.precision.pb510.rdservice"));
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.precision.pb510.rdservice")));
                                }
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            }

        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.morpho_device))) {

            if (appInstalledOrNot("com.scl.rdservice")) {
                // The capture action is both the Intent constructor argument and setAction in some
                // branches; either form sets the same action.
                Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                intent.setPackage("com.scl.rdservice");
                intent.putExtra("PID_OPTIONS", pidBlockXml);
                startActivityForResult(intent, devicekRequestCode);
            } else {
                new AlertDialog.Builder(ICICIEKYCActivity.this)
                        .setMessage(getString(R.string.install_app_morpho))
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    fileName = "Morpho";
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.scl.rdservice"));
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                }
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.mantra_device))) {

            if (appInstalledOrNot("com.mantra.rdservice")) {

                Intent intent = new Intent();
                intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                intent.setPackage("com.mantra.rdservice");
                intent.putExtra("PID_OPTIONS", pidBlockXml);
                startActivityForResult(intent, devicekRequestCode);
            } else {
                new AlertDialog.Builder(ICICIEKYCActivity.this)
                        .setMessage(getString(R.string.install_app_mantra))
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    fileName = "Mantra";
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.mantra.rdservice&hl=en_IN"));
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                }
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.mantra_device_l1))) {

            // No package check here: if no installed app handles the intent,
            // startActivityForResult throws ActivityNotFoundException, which the catch turns into
            // the install prompt.
            try {
                Intent intent = new Intent();
                intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                intent.setPackage("com.mantra.mfs110.rdservice");
                intent.putExtra("PID_OPTIONS", pidBlockXml);
                startActivityForResult(intent, devicekRequestCode);
            } catch (Exception e) {
                new AlertDialog.Builder(ICICIEKYCActivity.this)
                        .setMessage(getString(R.string.install_app_mantra))
                        .setCancelable(false)
                        .setPositiveButton("Ok", (dialog, id) -> {
                            try {
                                Intent intent1 = new Intent(Intent.ACTION_VIEW);
                                intent1.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.mantra.mfs110.rdservice"));
                                startActivity(intent1);
                            } catch (ActivityNotFoundException e1) {
                            }
                        })
                        .setNegativeButton("Cancel", (dialog, which) -> {
                        }).show();
            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.startek_device))) {

            // The capture app for this device is identified by its registration SDK package name
            // rather than an rdservice name.
            if (appInstalledOrNot("com.acpl.registersdk")) {

                Intent intent = new Intent();
                intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                intent.setPackage("com.acpl.registersdk");
                intent.putExtra("PID_OPTIONS", pidBlockXml);
                startActivityForResult(intent, devicekRequestCode);
            } else {
                new AlertDialog.Builder(ICICIEKYCActivity.this)
                        .setMessage(getString(R.string.install_app_startek))
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.acpl.registersdk&hl=en_IN"));
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                }
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.evolute_device))) {

            if (appInstalledOrNot("com.evolute.rdservice")) {
                Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                intent.setPackage("com.evolute.rdservice");
                intent.putExtra("PID_OPTIONS", pidBlockXml);
                startActivityForResult(intent, devicekRequestCode);
            } else {
                new AlertDialog.Builder(ICICIEKYCActivity.this)
                        .setMessage(getString(R.string.install_app_evolute))
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    fileName = "Morpho";
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.evolute.rdservice&hl=en_IN"));
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                }
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            }
        }

    }


    /**
     * Colours the capture button text and strokes all five action buttons with the primary colour;
     * each of them must have a GradientDrawable background because of setStrokeColor.
     */
    private void setColor() {
        captureFinger.setTextColor(getResources().getColor(Utils.PRIMARY_COLOR));
        setStrokeColor(captureFinger);
        setStrokeColor(submit);
        setStrokeColor(btn_resendTP);
        setStrokeColor(btn_verifyOTP);
        setStrokeColor(btn_generateOTP);
    }

    /**
     * Shows a non-cancelable onboarding form for Aadhaar, mobile, bank account and IFSC; Go Back
     * finishes the whole activity, and a valid submit encrypts the details and posts them through
     * submitKycDetails.
     */
    public void getAgentDetails(Activity context) {

        View view = LayoutInflater.from(context).inflate(R.layout.ekyc_icici_aeps_retail_details_popup, null, false);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);

        int width = context.getResources().getDisplayMetrics().widthPixels;

        EditText edMobileNo = (EditText) view.findViewById(R.id.edMobileNo);
        TextView txtMobileCount = (TextView) view.findViewById(R.id.text_mobile_count);
        EditText edAadhaarNo = (EditText) view.findViewById(R.id.edAadhaarNo);
        TextView textDigitCount = (TextView) view.findViewById(R.id.textDigitCount);
        EditText edBankAcNo = (EditText) view.findViewById(R.id.edBankAcNo);
        TextView txtAccountDigitCount = (TextView) view.findViewById(R.id.txtAccountDigitCount);
        EditText edConfirmBankAcNo = (EditText) view.findViewById(R.id.edConfirmBankAcNo);
        TextView txtConfirmAccountDigitCount = (TextView) view.findViewById(R.id.txtConfirmAccountDigitCount);
        spinnerBankList = (Spinner) view.findViewById(R.id.spinnerBankList);
        EditText edIfscCode = (EditText) view.findViewById(R.id.edIfscCode);
        AppCompatButton btnSubmit = (AppCompatButton) view.findViewById(R.id.btnSubmit);
        AppCompatButton btnGoBack = (AppCompatButton) view.findViewById(R.id.btnGoBack);

        // Starts from the current bankDataList, which is empty when called from onCreate;
        // setBankListAdaptor replaces this adapter with bank names once the request returns.
        ArrayAdapter<BankData> adapter =
                new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                        bankDataList);
        adapter.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);

        spinnerBankList.setAdapter(adapter);

        spinnerBankList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder, so it never overwrites strOperatorName.
                if (position > 0) {
                    strOperatorName = parent.getSelectedItem().toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        edMobileNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Shows the live length of the field; for example ten typed digits read
                // "Digit-10". The other three watchers below work the same way for their fields.
                txtMobileCount.setText("Digit-"+edMobileNo.getText().toString().length());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        edAadhaarNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                textDigitCount.setText("Digit-"+edAadhaarNo.getText().toString().length());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        edBankAcNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                txtAccountDigitCount.setText("Digit-"+edBankAcNo.getText().toString().length());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        edConfirmBankAcNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                txtConfirmAccountDigitCount.setText("Digit-"+edConfirmBankAcNo.getText().toString().length());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        // Returning false consumes no key events; since the dialog is not cancelable, Back still
        // does not close it.
        alertDialog.setOnKeyListener((dialogInterface, i, keyEvent) -> false);
        // The transparent decor lets the inflated layout's own background show, and the window
        // then takes the full screen width.
        alertDialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        alertDialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        // A second GetLocation is created so latitude and longitude are read at submit time rather
        // than taken from onCreate.
        GetLocation gps = new GetLocation(ICICIEKYCActivity.this);

        btnSubmit.setOnClickListener(view1 -> {
            String aadhaarNo = edAadhaarNo.getText().toString().trim();
            String accountNo = edBankAcNo.getText().toString().trim();
            String cAccountNo = edConfirmBankAcNo.getText().toString().trim();
            String ifscCode = edIfscCode.getText().toString().trim();

            // The Aadhaar number must be non-empty and at least 12 characters after trimming; the
            // other checks then run in order: account present, confirmation equal ignoring case,
            // bank chosen.
            if (!aadhaarNo.isEmpty() && aadhaarNo.length() >= 12) {
                if (accountNo.isEmpty()) {
                    edBankAcNo.setError("Enter valid account no");
                } else if (!cAccountNo.equalsIgnoreCase(accountNo)) {
                    edConfirmBankAcNo.setError("Enter valid confirm account no");
                } else if (spinnerBankList.getSelectedItem().toString().equalsIgnoreCase("Select Bank Name")) {
                    Toast.makeText(context, "Select Bank Name", Toast.LENGTH_SHORT).show();
                } else {
                    JSONObject jsonObject = new JSONObject();
                    JSONObject jsonObject1 = new JSONObject();
                    try {
                        jsonObject.put("Key", developer_id);
                        jsonObject.put("agent_id", agentId);
                        jsonObject.put("uidNumber", Base64.encodeToString(aadhaarNo.getBytes(), Base64.DEFAULT));
                        jsonObject.put("mobile", edMobileNo.getText().toString());
                        // Truncation example: a 55-character address sends only its first 40
                        // characters, while shorter text is sent whole.
                        jsonObject.put("transLocName", ((location.length() > 40) ? location.substring(0, 40) : location));
                        jsonObject.put("lat", gps.getLatitude());
                        jsonObject.put("lng", gps.getLongitude());
                        jsonObject.put("channel", "SDK");
                        jsonObject.put("bankIfscCode", ifscCode);
                        jsonObject.put("companyBankAccountNumber", accountNo);
                        jsonObject.put("bankName", strOperatorName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The whole JSON payload is encrypted with developer_id as the key, and only
                    // the encoded result is sent, wrapped as the data field.
                    String data = AesBase64Wrapper.encryptAndEncode(jsonObject.toString(), developer_id);

                    try {
                        jsonObject1.put("data", data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The payload has already been built with the current coordinates; with GPS
                    // off it is discarded and only the settings prompt appears, so the user must
                    // press submit again.
                    if (!gps.isGPSEnabled()) {
                        gps.showSettingsAlert();
                    } else {
                        submitKycDetails(jsonObject1, alertDialog, aadhaarNo);
                    }

                }
            } else {
                edAadhaarNo.setError("Enter valid aadhaar no");
            }
        });

        btnGoBack.setOnClickListener(view12 -> finish());

        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    /**
     * Posts the encrypted onboarding payload with Volley; status "0" closes the dialog and, when
     * icici_flag is "1", the activity too, while any other status shows the server message and
     * keeps the dialog open.
     */
    private void submitKycDetails(JSONObject jsonObject, AlertDialog alertDialog, String aadhaarNo) {
        try {
            Utils.showProgressDialog(this, "Please wait..", false);
            String url = "https://aeps-gateway.example:8443/CMS/switch/v1/iciciOnboard";

            JsonObjectRequest myRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                    response -> {
                        Utils.hideProgressDialog();
                        try {
                            if (response.optString("status").equalsIgnoreCase("0")) {
                                Utils.hideProgressDialog();
                                alertDialog.dismiss();
                                if(icici_flag.equalsIgnoreCase("1")) {
                                    finish();
                                }
                            } else {
                                // The dialog stays open on a non-zero status, so the user can
                                // correct the details and submit again.
                                Utils.showAlert(response.optString("message"), this);
                            }

                        } catch (Throwable e) {
                            Utils.hideProgressDialog();
                        }

                    }, error -> {
                Utils.hideProgressDialog();
                // Volley errors are turned into text by Utils.checkConnectionError and shown as a
                // toast; the dialog stays open.
                String errorReason = Utils.checkConnectionError(error);
                Toast.makeText(this, errorReason, Toast.LENGTH_SHORT).show();
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    headers.put("agentId", agentId);
                    headers.put("txnKey", developer_id);

                    return headers;
                }
            };
            // 80000 ms socket timeout and zero retries, so a slow server produces one error
            // instead of a repeated onboarding post.
            myRequest.setRetryPolicy(new DefaultRetryPolicy(80000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The tag lets this request be cancelled through the shared queue by tag.
            myRequest.setTag("RetailsDetails");
            MySingleton.getInstance(this).addToRequestQueue(myRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /******************* Get Bank List **********************/
    private void fnGetBankListFromServerApiCall() {
        Utils.showProgressDialog(this,"Please wait",false);
        String url ="https://aeps-gateway.example:8443/CMS/customer/v1/banklist?bankVendorType="+bankVendorType;
        try {
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Utils.hideProgressDialog();
                    if (response != null) {
                        bankDataList = new ArrayList<>();
                        try {
                            Gson gson = new Gson();
                            DataResponse dataResponse = gson.fromJson(response, DataResponse.class);
                            bankDataList = new ArrayList<>();
                            BankData bankData = new BankData();
                            bankData.setBankIIN("0");
                            bankData.setBankName("Select Bank Name");
                            bankDataList.add(bankData);
                            // dataResponse.getBankList() is parsed into a JSONArray; each entry
                            // must carry bankName (getString throws otherwise), while a missing
                            // bankIIN becomes an empty string.
                            JSONArray jsonArray = new JSONArray(dataResponse.getBankList());
                            for(int i=0;i<jsonArray.length();i++) {

                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                bankData = new BankData();
                                bankData.setBankIIN(jsonObject.optString("bankIIN"));
                                bankData.setBankName(jsonObject.getString("bankName"));

                                bankDataList.add(bankData);
                            }

                            // The placeholder makes the size at least 1, so the adaptor is always
                            // rebound after a parse that completes.
                            if(bankDataList.size()>0) {
                                setBankListAdaptor();
                            }

                        } catch (JSONException | RuntimeException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, error -> {
                Utils.hideProgressDialog();
                bankDataList = new ArrayList<>();
                BankData bankData = new BankData();
                bankData.setBankIIN("0");
                bankData.setBankName("Select Bank Name");
                bankDataList.add(bankData);
                int size = bankDataList.size();
                setBankListAdaptor();

            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The bank list request uses the same Basic credentials as the Retrofit calls,
                    // plus agent_id as a header.
                    final Map<String, String> params = new HashMap<>();
                    String credentials = "" + developer_id + ":" + password + "";
                    String auth = "Basic "
                            + Base64.encodeToString(credentials.getBytes(),
                            Base64.NO_WRAP);
                    params.put("Content-Type", "application/json; charset=utf-8");
                    params.put("Authorization", auth);
                    params.put("agent_id",agentId);
                    return params;
                }
            };
            // The timeout is 8000000 ms (over two hours) with zero retries, so the backoff
            // multiplier of 2 never applies.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(8000000, 0, 2f));
            MySingleton.getInstance(this).addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /******************* bind bank list in spinner **********************/
    private void setBankListAdaptor(){
        ArrayList<String> BankNameList = new ArrayList<>();
        for(int i=0;i<bankDataList.size();i++) {
            BankNameList.add(bankDataList.get(i).getBankName());
        }
        ArrayAdapter<String> adapter =
                new SpinnerAdapter(this, android.R.layout.simple_spinner_item,
                        BankNameList);
        adapter.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        spinnerBankList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

}
