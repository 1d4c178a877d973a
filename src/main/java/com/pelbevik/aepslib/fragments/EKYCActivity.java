/*
 * onCreate reads the extras, applies the colours, builds the device list and wires the buttons,
 * then starts login at once. State is shared through fields. login stores the wadh that capture()
 * puts into the PID options. onActivityResult stores pidData and the device label, which postEKyc
 * sends. auth() builds the Basic header fresh for every call from developer_id and password. The
 * steps are kept in order by visibility. A successful send locks the fields and shows the OTP
 * input. A successful verify shows the device spinner and the capture button. A good capture shows
 * submit. finishWith ends the screen with the result.
 */
package com.pelbevik.aepslib.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.pelbevik.aepslib.R;
import com.pelbevik.aepslib.interfaces.APIClient;
import com.pelbevik.aepslib.interfaces.RetrofitApiInterface;
import com.pelbevik.aepslib.model.OTPResponse;
import com.pelbevik.aepslib.model.BalanceEnquiryResp.BalanceEnquiryModel;
import com.pelbevik.aepslib.model.ekyclgin.EKYCLogin;
import com.pelbevik.aepslib.utils.MaterialSpinner;
import com.pelbevik.aepslib.utils.Utils;
import com.pelbevik.aepslib.utils.Validator;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.XML;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * YES Bank agent e-KYC, the onboarding the home screen asks for (request 400) before the agent's first YES Bank AEPS
 * service. Extras: agent_id, developer_id, password, the agent's mobile, aadhaar, email and pan (they fill the form)
 * and the colour resource ids. Steps: login (the agent's details on record and the wadh), generate OTP, verify OTP,
 * pick a device, capture the finger with the wadh, submit. The caller gets "message" and "statusCode":
 * RESULT_OK when the e-KYC went through, RESULT_CANCELED otherwise.
 */
public class EKYCActivity extends AppCompatActivity {
    /**
     * Retrofit resolves the interface's relative paths, such as yes/ekyclogin, after this base.
     * The base ends in a slash, which Retrofit requires of a base URL.
     */
    private static final String GATEWAY = "https://aeps-gateway.example:8443/CMS/customer/v1/";
    /**
     * Request code of the RD service capture; onActivityResult ignores results for any other code.
     */
    private static final int DEVICE_REQUEST = 100;

    private EditText adhaarNo, mobileNo, etEmailAddress, etPanCard, et_otp;
    private TextView captureFinger, submit, btn_generateOTP, btn_verifyOTP, deviceInfo;
    private TextInputLayout txtinputOTP;
    private MaterialSpinner biometricDeviceSpinner;
    /**
     * These start empty rather than null, but getStringExtra puts null into the first three when
     * the caller omits an extra. wadh, pidData and device hold whatever login and the last capture
     * left in them when submit is pressed.
     */
    private String agentId = "", password = "", developer_id = "", wadh = "", pidData = "", device = "";
    /** RD service app of each device the spinner offers. */
    private final Map<String, String> devicePackages = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.icici_ekyc_fragments);
        Intent i = getIntent();
        agentId = i.getStringExtra("agent_id");
        password = i.getStringExtra("password");
        developer_id = i.getStringExtra("developer_id");
        // The colour ids go into static fields of Utils, so they outlast this screen. A missing
        // extra keeps the value already there.
        Utils.PRIMARY_COLOR = i.getIntExtra("primary_color", Utils.PRIMARY_COLOR);
        Utils.ACCENT_COLOR = i.getIntExtra("accent_color", Utils.ACCENT_COLOR);
        Utils.PRIMARY_DARK_COLOR = i.getIntExtra("primary_dark_color", Utils.PRIMARY_DARK_COLOR);

        findViewById(R.id.rel).setBackgroundColor(getResources().getColor(Utils.PRIMARY_COLOR));
        adhaarNo = findViewById(R.id.adhar_no);
        mobileNo = findViewById(R.id.mobile_no);
        etEmailAddress = findViewById(R.id.etEmailAddress);
        etPanCard = findViewById(R.id.etPanCard);
        et_otp = findViewById(R.id.et_otp);
        txtinputOTP = findViewById(R.id.txtinputOTP);
        captureFinger = findViewById(R.id.capture_frag);
        submit = findViewById(R.id.submit);
        deviceInfo = findViewById(R.id.txt_device_info);
        btn_generateOTP = findViewById(R.id.btn_generateOTP);
        btn_verifyOTP = findViewById(R.id.btn_verifyOTP);
        biometricDeviceSpinner = findViewById(R.id.biometric_spinner_device);
        mobileNo.setText(i.getStringExtra("mobile"));
        adhaarNo.setText(i.getStringExtra("aadhaar"));
        etEmailAddress.setText(i.getStringExtra("email"));
        etPanCard.setText(i.getStringExtra("pan"));

        // The LinkedHashMap's insertion order sets the spinner order below. The key is the label
        // shown to the agent, and capture() looks up the package by that same label.
        devicePackages.put(getString(R.string.morpho_device), "com.scl.rdservice");
        devicePackages.put(getString(R.string.mantra_device), "com.mantra.rdservice");
        devicePackages.put(getString(R.string.mantra_device_l1), "com.mantra.mfs110.rdservice");
        devicePackages.put(getString(R.string.startek_device), "com.acpl.registersdk");
        devicePackages.put(getString(R.string.evolute_device), "com.evolute.rdservice");
        devicePackages.put(getString(R.string.precision_pb510), "com.precision.pb510.rdservice");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        // The prompt sits at position 0 and has no entry in devicePackages, so choosing it makes
        // capture() refuse to start.
        adapter.add(getString(R.string.choose_biometric_device));
        adapter.addAll(devicePackages.keySet());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        biometricDeviceSpinner.setAdapter(adapter);

        // Each of the five button backgrounds is cast to GradientDrawable, so a layout that gives
        // any of them another drawable type throws ClassCastException here. The stroke width is 2
        // px.
        for (TextView button : new TextView[]{captureFinger, submit, btn_generateOTP, btn_verifyOTP, findViewById(R.id.btn_resendTP)}) {
            ((GradientDrawable) button.getBackground()).setStroke(2, getResources().getColor(Utils.PRIMARY_COLOR));
            button.setTextColor(getResources().getColor(Utils.PRIMARY_COLOR));
        }
        // The back arrow cancels with this message and an empty status code.
        findViewById(R.id.image_back).setOnClickListener(v -> finishWith(RESULT_CANCELED, "e-KYC not completed", ""));
        btn_generateOTP.setOnClickListener(v -> otp(false));
        // Resend makes the same send call as generate, so it resets nothing else.
        findViewById(R.id.btn_resendTP).setOnClickListener(v -> otp(false));
        btn_verifyOTP.setOnClickListener(v -> {
            if (et_otp.getText().toString().isEmpty()) {
                Toast.makeText(this, "Enter Valid OTP", Toast.LENGTH_LONG).show();
            } else {
                otp(true);
            }
        });
        captureFinger.setOnClickListener(v -> capture());
        submit.setOnClickListener(v -> postEKyc());
        // Login runs immediately so the wadh and the record's details are in place before the
        // agent can reach the capture step.
        login();
    }

    private RetrofitApiInterface api() {
        return APIClient.getClient(GATEWAY).create(RetrofitApiInterface.class);
    }

    private String auth() {
        // Worked example: developer_id "dev" and password "pw" encode "dev:pw" as "ZGV2OnB3", so
        // the header value is "Basic ZGV2OnB3". NO_WRAP keeps the header on one line.
        return "Basic " + Base64.encodeToString((developer_id + ":" + password).getBytes(), Base64.NO_WRAP);
    }

    /** The agent's fields as the gateway takes them, Aadhaar Base64-encoded. */
    private HashMap<String, String> agentFields() {
        HashMap<String, String> map = new HashMap<>();
        map.put("agent_id", agentId);
        // Base64.DEFAULT, unlike the NO_WRAP in auth(), adds a trailing newline. A 12-digit
        // Aadhaar number encodes to 16 characters followed by that newline.
        map.put("uidNumber", Base64.encodeToString(adhaarNo.getText().toString().getBytes(), Base64.DEFAULT));
        map.put("mobile", mobileNo.getText().toString());
        map.put("pancard", etPanCard.getText().toString());
        map.put("emailId", etEmailAddress.getText().toString());
        map.put("channel", "SDK");
        return map;
    }

    /**
     * Checks mobile, then Aadhaar, then email, then PAN, and returns the first failure's message.
     * "success" is the value callers compare against.
     */
    private String validateData() {
        if (!Validator.mobileValidate(mobileNo.getText().toString())) {
            return "Invalid Mobile No.";
        } else if (!Validator.aadhaarValidate(adhaarNo.getText().toString())) {
            return "Invalid Aadhar No.";
        } else if (!Utils.checkEmail(etEmailAddress.getText().toString())) {
            return "Please enter valid email address";
        } else if (!Utils.checkPanCard(etPanCard.getText().toString())) {
            return "Please enter valid Pancard number";
        }
        return "success";
    }

    /** The gateway's answer to an unsuccessful call: its message, or the HTTP status. */
    private String errorOf(Response<?> response) {
        try {
            // errorBody() is null for a 2xx reply with an empty body, and the error text may not
            // be OTPResponse JSON. Any exception, including that null, falls back to the status
            // code, e.g. "Server error 200".
            return new Gson().fromJson(response.errorBody().string(), OTPResponse.class).getMessage();
        } catch (Exception e) {
            return "Server error " + response.code();
        }
    }

    private void showAlert(String message) {
        // A null listener on OK simply closes the dialog. Turning cancel off means OK is the only
        // way out.
        new AlertDialog.Builder(this).setMessage(message).setCancelable(false).setPositiveButton("OK", null).show();
    }

    /** The agent's details on record fill what the caller left empty; the wadh goes into the capture. */
    private void login() {
        Utils.showProgressDialog(this, "Please wait", false);
        HashMap<String, String> map = new HashMap<>();
        map.put("agent_id", agentId);
        api().ekyc_YES(map, auth(), agentId).enqueue(new Callback<EKYCLogin>() {
            @Override
            public void onResponse(Call<EKYCLogin> call, Response<EKYCLogin> response) {
                Utils.hideProgressDialog();
                EKYCLogin login = response.body();
                // A null body comes from a non-2xx reply or an empty one, so the message is taken
                // from the error body.
                if (login == null) {
                    showAlert(errorOf(response));
                } else if (!"0".equals(login.getStatus())) {
                    showAlert(login.getMessage());
                } else {
                    // The record's mobile, PAN and email fill only empty fields, so values from
                    // the caller's extras take precedence.
                    wadh = login.getWadh();
                    fill(mobileNo, login.getMobile());
                    fill(etPanCard, login.getPancard());
                    fill(etEmailAddress, login.getEmailId());
                }
            }

            @Override
            public void onFailure(Call<EKYCLogin> call, Throwable t) {
                Utils.hideProgressDialog();
                showAlert(t.getMessage());
            }
        });
    }

    private static void fill(EditText field, String value) {
        // Checks the length rather than null, since an EditText's text is never null.
        if (field.getText().length() == 0 && value != null) {
            field.setText(value);
        }
    }

    /** Sends the OTP to the agent's mobile, or with verify checks the one typed; a verified OTP opens the capture. */
    private void otp(boolean verify) {
        // On failure validateData runs a second time to get the toast text. It only reads the
        // fields, so both runs give the same message.
        if (!validateData().equals("success")) {
            Toast.makeText(this, validateData(), Toast.LENGTH_SHORT).show();
            return;
        }
        Utils.showProgressDialog(this, "Please wait", false);
        HashMap<String, String> map = agentFields();
        Call<OTPResponse> call;
        if (verify) {
            // Verification sends the same agent fields as the send step, plus the typed OTP.
            map.put("otp", et_otp.getText().toString());
            call = api().verifyotp_YES(map, auth(), agentId);
        } else {
            call = api().sendotp_YES(map, auth(), agentId);
        }
        call.enqueue(new Callback<OTPResponse>() {
            @Override
            public void onResponse(Call<OTPResponse> call, Response<OTPResponse> response) {
                Utils.hideProgressDialog();
                OTPResponse body = response.body();
                if (body == null || !"0".equals(body.getStatus())) {
                    showAlert(body == null ? errorOf(response) : body.getMessage());
                } else if (verify) {
                    // A verified OTP locks the OTP input, hides verify and resend, and reveals the
                    // device spinner and the capture button.
                    et_otp.setEnabled(false);
                    btn_verifyOTP.setVisibility(View.GONE);
                    findViewById(R.id.lvResend).setVisibility(View.GONE);
                    biometricDeviceSpinner.setVisibility(View.VISIBLE);
                    captureFinger.setVisibility(View.VISIBLE);
                } else {
                    // After a successful send, the four agent fields are locked, so verify and
                    // submit carry the values the OTP was sent for.
                    for (EditText field : new EditText[]{mobileNo, adhaarNo, etEmailAddress, etPanCard}) {
                        field.setEnabled(false);
                    }
                    txtinputOTP.setVisibility(View.VISIBLE);
                    findViewById(R.id.lvResend).setVisibility(View.VISIBLE);
                    btn_generateOTP.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<OTPResponse> call, Throwable t) {
                Utils.hideProgressDialog();
                showAlert(t.getMessage());
            }
        });
    }

    private void capture() {
        // Turns the chosen label into an RD service package. The prompt row, or no selection,
        // gives null.
        String packageName = devicePackages.get(String.valueOf(biometricDeviceSpinner.getSelectedItem()));
        if (packageName == null) {
            Toast.makeText(this, "Please select any biometric device.", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // Used only to test whether the package is installed; an uninstalled app throws
            // NameNotFoundException.
            getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            showAlert("Install the " + biometricDeviceSpinner.getSelectedItem() + " RD Service app to capture the fingerprint.");
            return;
        }
        // The UIDAI RD service capture action, pinned to the chosen package so that only that app
        // answers and no chooser appears.
        Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
        intent.setPackage(packageName);
        // The options ask for one finger (fCount 1) with a timeout of 10000 ms. The wadh from
        // login is inserted verbatim, so an empty wadh yields wadh="".
        intent.putExtra("PID_OPTIONS", "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" wadh=\""
                + wadh + "\" posh=\"UNKNOWN\" env=\"P\" /></PidOptions>");
        startActivityForResult(intent, DEVICE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture, a missing intent or any other request code leaves pidData and the
        // screen unchanged.
        if (requestCode != DEVICE_REQUEST || resultCode != RESULT_OK || data == null) {
            return;
        }
        pidData = data.getStringExtra("PID_DATA");
        JSONObject resp;
        try {
            // XML.toJSONObject turns the PID XML into nested objects. A null pidData, or a missing
            // PidData or Resp element, throws and is reported as device not ready.
            resp = XML.toJSONObject(pidData).getJSONObject("PidData").getJSONObject("Resp");
        } catch (Exception e) {
            showAlert("Device not ready.");
            return;
        }
        deviceInfo.setVisibility(View.VISIBLE);
        // optString gives "" for a missing errCode, which takes the error branch. On a good
        // capture, the device label is stored for submit, capture is hidden and submit is shown.
        // On any other code, errInfo is shown and capture stays visible for another try.
        if (resp.optString("errCode").equals("0")) {
            device = biometricDeviceSpinner.getSelectedItem().toString();
            deviceInfo.setText(getString(R.string.capturing_successful));
            deviceInfo.setTextColor(getResources().getColor(R.color.libcolorGreen));
            captureFinger.setVisibility(View.GONE);
            submit.setVisibility(View.VISIBLE);
        } else {
            deviceInfo.setText(resp.optString("errInfo"));
            deviceInfo.setTextColor(getResources().getColor(R.color.libcolorRed));
        }
    }

    private void postEKyc() {
        Utils.showProgressDialog(this, "Please wait..", false);
        HashMap<String, String> map = agentFields();
        // pidData is the raw XML from the last good capture, Base64-encoded with DEFAULT flags
        // like the Aadhaar field.
        map.put("pidData", Base64.encodeToString(pidData.getBytes(), Base64.DEFAULT));
        map.put("device", device);
        api().postkyc_YES(map, auth(), agentId).enqueue(new Callback<BalanceEnquiryModel>() {
            @Override
            public void onResponse(Call<BalanceEnquiryModel> call, Response<BalanceEnquiryModel> response) {
                Utils.hideProgressDialog();
                BalanceEnquiryModel body = response.body();
                // Without a body, the HTTP code becomes the status. A code such as "500" is never
                // "0", so the result is RESULT_CANCELED with the error text.
                String status = body == null ? String.valueOf(response.code()) : body.getStatus();
                finishWith("0".equals(status) ? RESULT_OK : RESULT_CANCELED, body == null ? errorOf(response) : body.getMessage(), status);
            }

            @Override
            public void onFailure(Call<BalanceEnquiryModel> call, Throwable t) {
                Utils.hideProgressDialog();
                // A network failure cancels with the exception's message and an empty status code.
                finishWith(RESULT_CANCELED, t.getMessage(), "");
            }
        });
    }

    /** Shows the outcome; its OK hands "message" and "statusCode" back to the caller. */
    private void finishWith(int resultCode, String message, String statusCode) {
        // The result is set before the dialog appears, so it stands even if the activity ends some
        // other way.
        setResult(resultCode, new Intent().putExtra("message", message).putExtra("statusCode", statusCode));
        // Only success waits for OK before finishing; a cancel finishes at once without a dialog.
        if (resultCode == RESULT_OK) {
            new AlertDialog.Builder(this).setMessage(message).setCancelable(false)
                    .setPositiveButton("OK", (dialog, which) -> finish()).show();
        } else {
            finish();
        }
    }
}
