/*
 * Registers a money-transfer customer in two stages: biometric eKYC that asks the server for an
 * OTP, then OTP verification that completes the registration. Picking a device in the spinner sets
 * the matching PID options XML. Tapping the capture area launches that device's RD service app for
 * a result, and onActivityResult keeps the returned PID XML in PID_DATA. The Get OTP button
 * validates the form and calls bioEkyc, which posts the encoded PID data and, on success, opens an
 * OTP dialog whose button calls verifyOTP; verifyOTP posts the form fields with the OTP and closes
 * the screen when the server reports success.
 */
package com.belnodex.paytech.dmrBankIt.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belnodex.paytech.R;
import com.belnodex.paytech.dmrBankIt.pojo.deletebene.BankItDeleteBeneResponse;
import com.belnodex.paytech.dmrBankIt.utilsdmr.BankItServiceCallApi;
import com.belnodex.paytech.helper.CustomProgressDialog;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.utils.ApiServiceGenerator;
import com.belnodex.paytech.utils.ApplicationConstant;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BankItMoneyRegister extends AppCompatActivity {

    Context mContext;
    /**
     * MobileNumber comes from the launching intent's "MobileNumber" extra and prefills the number
     * field. Description is written into txtDescription as it stands, and it is not assigned
     * anywhere else here, so that text view starts with the empty initial value.
     */
    String MobileNumber = "", Description = "", Token = "";
    String verifOTPToken = "";
    EditText editAadhaarNumber, editNumber, editFirstName, editLastName, editDOB, editAddress, editPinCode;
    private Button mBtnRegister, mbtnGetOTP;
    LinearLayout LinearForm, linear_capture_fingureprint, LinearFormFingerPrint;
    PrefUtils prefs;
    TextView txtDescription;

    // FingerPrint
    private String Biometric_Device = "";
    public static final String PRINT_FORMAT = "N", LOCAL_LANGUAGE_IR = "N", DECRYPTION = "N", RESIDENT_AUTHENTICATION_TYPE = "P";
    Spinner spinner_biometric_device;
    public static final String RESIDENT_CONSENT = "Y";
    /**
     * PIDOPTS_MORPHO holds the PID options XML for the selected device of any vendor and is sent
     * to the RD service as PID_OPTIONS. PID_DATA holds the last accepted capture and is empty
     * whenever no usable capture exists, which is exactly what both button handlers test before
     * going further.
     */
    String PIDOPTS_MORPHO = "", PID_DATA = "";
    /**
     * Keeps the raw trimmed PID string from the last fingerprint reply, including rejected ones;
     * PID_DATA only receives it once the reply is accepted.
     */
    private String result = "";
    public static final String CAPTURE_INTENT = "in.gov.uidai.rdservice.face.CAPTURE";
    /**
     * Request code that routes a result into the face branch of onActivityResult; fingerprint
     * captures use request code 2 instead.
     */
    public static final int CAPTURE_REQ_CODE = 1001;
    /**
     * Extra key read from the face capture result's bundle to get the response text.
     */
    String CAPTURE_INTENT_RESPONSE_DATA = "response";
    public static final String VERSION = "2.5";

    /**
     * Only compared in the Register handler. With this initial value the device check there never
     * applies, and only the captured PID data is tested.
     */
    String biometricType = "FID";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.money_register_bankit);
        // All view lookups and listeners are set up in bindViews, so they exist before the user
        // can interact.
        bindViews();
    }

    private void bindViews() {
        // mContext is set here and later used for preferences, progress dialogs and toasts in the
        // network callbacks, so bindViews has to run before any request starts.
        this.mContext = this;
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setNavigationIcon(R.mipmap.ic_navigation_arrow_back);
        toolbar.setTitle("Register");
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        MobileNumber = getIntent().getStringExtra("MobileNumber");
        LinearFormFingerPrint = findViewById(R.id.LinearFormFingerPrint);
        txtDescription = findViewById(R.id.txtDescription);
        txtDescription.setText(Description);
        editNumber = findViewById(R.id.editNumber);
        editNumber.setText(MobileNumber);
        editAadhaarNumber = findViewById(R.id.editAadhaarNumber);
        editFirstName = findViewById(R.id.editFirstName);
        editLastName = findViewById(R.id.editLastName);
        editDOB = findViewById(R.id.editDOB);
        mBtnRegister = findViewById(R.id.btnRegister);
        mbtnGetOTP = findViewById(R.id.btnGetOTP);
        editAddress = findViewById(R.id.editAddress);
        LinearForm = findViewById(R.id.LinearForm);
        spinner_biometric_device = findViewById(R.id.spinner_biometric_device);
        linear_capture_fingureprint = findViewById(R.id.linear_capture_fingureprint);
        editPinCode = findViewById(R.id.editPinCode);

        // Ensures these fields can take focus in touch mode, so the validation's requestFocus
        // calls can move the cursor to the first failing field.
        editAadhaarNumber.setFocusableInTouchMode(true);
        editFirstName.setFocusableInTouchMode(true);
        editLastName.setFocusableInTouchMode(true);
        editAddress.setFocusableInTouchMode(true);
        editPinCode.setFocusableInTouchMode(true);
        editDOB.setFocusableInTouchMode(true);

        // The screen starts with only the Get OTP button showing; the Register button is hidden.
        mbtnGetOTP.setVisibility(View.VISIBLE);
        mBtnRegister.setVisibility(View.GONE);


        spinner_biometric_device.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The spinner label, trimmed, becomes the device key used by both the capture
                // launcher and the validation.
                Biometric_Device = adapterView.getItemAtPosition(i).toString().trim();

                // Labels are compared exactly and case-sensitively. Each L1 variant reuses the
                // same options XML as its base device. A label that matches none, such as
                // "Select", leaves PIDOPTS_MORPHO holding whatever the previous selection set.
                if (Biometric_Device.trim().equals("MANTRA")) {
                    PIDOPTS_MORPHO = "<?xml version=\"1.0\"?> <PidOptions ver=\"1.0\"> <Opts fCount=\"1\" wadh=\"18f4CEiXeXcfGXvgWA/blxD+w2pw7hfQPY45JMytkPw=\" fType=\"2\" iCount=\"0\" pCount=\"0\" pgCount=\"2\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" pTimeout=\"20000\" posh=\"UNKNOWN\" env=\"p\" /> <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> </PidOptions>";
                    System.out.print("PID_OPTION:- " + PIDOPTS_MORPHO);
                } else if (Biometric_Device.trim().equals("MANTRA-L1")) {
                    PIDOPTS_MORPHO = "<?xml version=\"1.0\"?> <PidOptions ver=\"1.0\"> <Opts fCount=\"1\" wadh=\"18f4CEiXeXcfGXvgWA/blxD+w2pw7hfQPY45JMytkPw=\" fType=\"2\" iCount=\"0\" pCount=\"0\" pgCount=\"2\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" pTimeout=\"20000\" posh=\"UNKNOWN\" env=\"p\" /> <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> </PidOptions>";
                    System.out.print("PID_OPTION:- " + PIDOPTS_MORPHO);
                } else if (Biometric_Device.trim().equals("MORPHO")) {
                    // The Morpho options carry iType and pType attributes and no env attribute or
                    // CustOpts block, unlike the Mantra XML above.
                    PIDOPTS_MORPHO = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" wadh=\"18f4CEiXeXcfGXvgWA/blxD+w2pw7hfQPY45JMytkPw=\" iType=\"0\" iCount=\"0\" pType=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" posh=\"UNKNOWN\" /> </PidOptions>";
                } else if (Biometric_Device.trim().equals("MORPHO-L1")) {
                    PIDOPTS_MORPHO = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" wadh=\"18f4CEiXeXcfGXvgWA/blxD+w2pw7hfQPY45JMytkPw=\" iType=\"0\" iCount=\"0\" pType=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" posh=\"UNKNOWN\" /> </PidOptions>";
                } else if (Biometric_Device.trim().equals("STARTEK")) {
                    // The Startek options add env="P", an empty Demo element and a CustOpts
                    // parameter, with no pgCount or pTimeout.
                    PIDOPTS_MORPHO = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" wadh=\"18f4CEiXeXcfGXvgWA/blxD+w2pw7hfQPY45JMytkPw=\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\"  env=\"P\"  /><Demo></Demo> <CustOpts><Param name=\"Param1\" value=\"\" /></CustOpts> </PidOptions>";
                } else if (Biometric_Device.trim().equals("STARTEK-L1")) {
                    PIDOPTS_MORPHO = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" wadh=\"18f4CEiXeXcfGXvgWA/blxD+w2pw7hfQPY45JMytkPw=\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\"  env=\"P\"  /><Demo></Demo> <CustOpts><Param name=\"Param1\" value=\"\" /></CustOpts> </PidOptions>";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        linear_capture_fingureprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing PID_DATA before every attempt means an aborted or failed capture cannot
                // leave an older capture behind to pass the Get OTP check.
                PID_DATA = "";
                // The label is empty only until the spinner first reports a selection; the
                // "Select" label is handled inside captureFingureprintNow.
                if (Biometric_Device.trim().isEmpty()) {
                    ApplicationConstant.DisplayMessageDialog(BankItMoneyRegister.this, "", "Select Biometric device");
                } else {
                    captureFingureprintNow();
                }
            }
        });

        mbtnGetOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and stop at the first failure, focusing that field. For
                // example, "987654321" (nine digits) fails the length test before the Aadhaar
                // field is looked at. Lengths are only lower bounds, so longer values pass. Last
                // name and pin code are not required on this path.
                if (editNumber.getText().toString().isEmpty()) {
                    editNumber.requestFocus();
                    editNumber.setError("Enter mobile number");
                } else if (editNumber.getText().toString().length() < 10) {
                    editNumber.requestFocus();
                    editNumber.setError("Enter valid mobile number");
                } else if (editAadhaarNumber.getText().toString().isEmpty()) {
                    editAadhaarNumber.requestFocus();
                    editAadhaarNumber.setError("Enter aadhaar number");
                } else if (editAadhaarNumber.getText().toString().length() < 12) {
                    editAadhaarNumber.requestFocus();
                    editAadhaarNumber.setError("Enter valid aadhaar number");
                } else if (editFirstName.getText().toString().isEmpty()) {
                    editFirstName.requestFocus();
                    editFirstName.setError("Enter first name");
                } else if (editDOB.getText().toString().isEmpty()) {
                    editDOB.requestFocus();
                    editDOB.setError("Enter date of birth");
                } else if (editAddress.getText().toString().isEmpty()) {
                    editAddress.requestFocus();
                    editAddress.setError("Enter address");
                } else if (Biometric_Device.trim().isEmpty()) {
                    ApplicationConstant.displayToastMessage(BankItMoneyRegister.this, "Select Biometric device");
                } else if (PID_DATA.trim().isEmpty()) {
                    ApplicationConstant.displayToastMessage(BankItMoneyRegister.this, "Please capture biometric");
                } else {
                    bioEkyc();
                }
            }
        });

        mBtnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs the same ordered checks as Get OTP, with a pin code also required after the
                // address.
                if (editNumber.getText().toString().isEmpty()) {
                    editNumber.requestFocus();
                    editNumber.setError("Enter mobile number");
                } else if (editNumber.getText().toString().length() < 10) {
                    editNumber.requestFocus();
                    editNumber.setError("Enter valid mobile number");
                } else if (editAadhaarNumber.getText().toString().isEmpty()) {
                    editAadhaarNumber.requestFocus();
                    editAadhaarNumber.setError("Enter aadhaar number");
                } else if (editAadhaarNumber.getText().toString().length() < 12) {
                    editAadhaarNumber.requestFocus();
                    editAadhaarNumber.setError("Enter valid aadhaar number");
                } else if (editFirstName.getText().toString().isEmpty()) {
                    editFirstName.requestFocus();
                    editFirstName.setError("Enter first name");
                } else if (editDOB.getText().toString().isEmpty()) {
                    editDOB.requestFocus();
                    editDOB.setError("Enter date of birth");
                } else if (editAddress.getText().toString().isEmpty()) {
                    editAddress.requestFocus();
                    editAddress.setError("Enter address");
                } else if (editPinCode.getText().toString().isEmpty()) {
                    editPinCode.requestFocus();
                    editPinCode.setError("Enter pin code");
                } else if (biometricType.equals("FMR,FIR") && Biometric_Device.trim().isEmpty()) {
                    ApplicationConstant.displayToastMessage(BankItMoneyRegister.this, "Select Biometric device");
                } else if (PID_DATA.trim().isEmpty()) {
                    ApplicationConstant.displayToastMessage(BankItMoneyRegister.this, "Please capture biometric");
                }
            }
        });
    }

    /**
     * Maps the selected label to its RD service package and fires the fingerprint CAPTURE action
     * with the current options as PID_OPTIONS under request code 2. If the package is absent, or
     * launching throws, the user is sent to that package's store page instead. A label outside the
     * six listed does nothing.
     */
    private void captureFingureprintNow() {
        if (PIDOPTS_MORPHO != null) {
            if (Biometric_Device.trim().equals("Select")) {
                ApplicationConstant.DisplayMessageDialog(BankItMoneyRegister.this, "", "Select Biometric device first");
            } else if (Biometric_Device.trim().equals("MORPHO")) {
                try {
                    // The try covers both the install check and the launch, so an
                    // ActivityNotFoundException from startActivityForResult also ends in the store
                    // redirect.
                    if (isAppInstalled(BankItMoneyRegister.this, "com.scl.rdservice")) {
                        Intent intent2 = new Intent();
                        intent2.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                        intent2.setPackage("com.scl.rdservice");
                        intent2.putExtra("PID_OPTIONS", PIDOPTS_MORPHO);
                        // Request code 2 is what makes onActivityResult treat the reply as
                        // fingerprint PID data.
                        startActivityForResult(intent2, 2);
                    } else {
                        Intent intent = new Intent();
                        onGoToAnotherInAppStore(intent, "com.scl.rdservice");
                    }
                } catch (Exception e) {
                    Intent intent = new Intent();
                    onGoToAnotherInAppStore(intent, "com.scl.rdservice");
                }
            } else if (Biometric_Device.trim().equals("MORPHO-L1")) {
                try {
                    if (isAppInstalled(BankItMoneyRegister.this, "com.idemia.l1rdservice")) {
                        Intent intent2 = new Intent();
                        intent2.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                        intent2.setPackage("com.idemia.l1rdservice");
                        intent2.putExtra("PID_OPTIONS", PIDOPTS_MORPHO);
                        startActivityForResult(intent2, 2);
                    } else {
                        Intent intent = new Intent();
                        onGoToAnotherInAppStore(intent, "com.idemia.l1rdservice");
                    }
                } catch (Exception e) {
                    Intent intent = new Intent();
                    onGoToAnotherInAppStore(intent, "com.idemia.l1rdservice");
                }
            } else if (Biometric_Device.trim().equals("MANTRA")) {
                try {
                    if (isAppInstalled(BankItMoneyRegister.this, "com.mantra.rdservice")) {
                        Intent intent2 = new Intent();
                        intent2.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                        intent2.setPackage("com.mantra.rdservice");
                        intent2.putExtra("PID_OPTIONS", PIDOPTS_MORPHO);
                        startActivityForResult(intent2, 2);
                    } else {
                        Intent intent = new Intent();
                        onGoToAnotherInAppStore(intent, "com.mantra.rdservice");
                    }
                } catch (Exception e) {
                    Intent intent = new Intent();
                    onGoToAnotherInAppStore(intent, "com.mantra.rdservice");
                }
            } else if (Biometric_Device.trim().equals("MANTRA-L1")) {
                try {
                    if (isAppInstalled(BankItMoneyRegister.this, "com.mantra.mfs110.rdservice")) {
                        Intent intent2 = new Intent();
                        intent2.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                        intent2.setPackage("com.mantra.mfs110.rdservice");
                        intent2.putExtra("PID_OPTIONS", PIDOPTS_MORPHO);
                        startActivityForResult(intent2, 2);
                    } else {
                        Intent intent = new Intent();
                        onGoToAnotherInAppStore(intent, "com.mantra.mfs110.rdservice");
                    }
                } catch (Exception e) {
                    Intent intent = new Intent();
                    onGoToAnotherInAppStore(intent, "com.mantra.mfs110.rdservice");
                }
            } else if (Biometric_Device.trim().equals("STARTEK")) {
                try {
                    if (isAppInstalled(BankItMoneyRegister.this, "com.acpl.registersdk")) {
                        Intent intent2 = new Intent();
                        intent2.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                        intent2.setPackage("com.acpl.registersdk");
                        intent2.putExtra("PID_OPTIONS", PIDOPTS_MORPHO);
                        startActivityForResult(intent2, 2);
                    } else {
                        Intent intent = new Intent();
                        onGoToAnotherInAppStore(intent, "com.acpl.registersdk");
                    }
                } catch (Exception e) {
                    Intent intent = new Intent();
                    onGoToAnotherInAppStore(intent, "com.acpl.registersdk");
                }
            } else if (Biometric_Device.trim().equals("STARTEK-L1")) {
                try {
                    if (isAppInstalled(BankItMoneyRegister.this, "com.acpl.registersdk_l1")) {
                        Intent intent2 = new Intent();
                        intent2.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                        intent2.setPackage("com.acpl.registersdk_l1");
                        intent2.putExtra("PID_OPTIONS", PIDOPTS_MORPHO);
                        startActivityForResult(intent2, 2);
                    } else {
                        Intent intent = new Intent();
                        onGoToAnotherInAppStore(intent, "com.acpl.registersdk_l1");
                    }
                } catch (Exception e) {
                    Intent intent = new Intent();
                    onGoToAnotherInAppStore(intent, "com.acpl.registersdk_l1");
                }
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calling super first lets the framework dispatch results belonging to fragments before
        // this activity's own routing.
        super.onActivityResult(requestCode, resultCode, data);

        // Results are routed by request code: 2 for fingerprint, CAPTURE_REQ_CODE for face, and
        // anything else is treated as an error.
        if (requestCode == 2) {

            // -1 is Activity.RESULT_OK; any other result, including a user cancel, clears PID_DATA
            // in the else branch.
            if (resultCode == -1) {
                try {
                    if (data == null) {
                        Toast.makeText(BankItMoneyRegister.this, "Data not capcture", Toast.LENGTH_SHORT).show();
                    } else {
                        // If the reply lacks the PID_DATA extra, trim throws a
                        // NullPointerException that the outer catch only logs. PID_DATA then stays
                        // empty from the capture click.
                        result = data.getStringExtra("PID_DATA").trim();

                        try {

                            // A "Device not ready" reply returns without touching PID_DATA, so it
                            // stays empty and the user has to capture again.
                            if (result.contains("Device not ready")) {
                                Toast.makeText(this, "Capture Fingerprint again", Toast.LENGTH_LONG).show();
                                return;
                            }
                            // The "STARTEK" match is case-sensitive on the raw reply. Startek
                            // replies are rejected only when they contain "capture aborted" in any
                            // case; everything else from Startek is accepted.
                            if (result.trim().contains("STARTEK")) {
                                if (result.toLowerCase().trim().contains("capture aborted")) {
                                    PID_DATA = "";
                                    ApplicationConstant.DisplayMessageDialog(BankItMoneyRegister.this, "", "Fingerprint didn't captured, try again");
                                } else {
                                    PID_DATA = result.trim();
                                    ApplicationConstant.DisplayMessageDialog(BankItMoneyRegister.this, "", "Fingerprint captured successfully, now you can submit for registration");
                                }
                            } else {
                                // Other vendors' replies that carry errInfo are accepted only when
                                // the lowercased text contains "capture success", "success" or
                                // errcode="0". For example, errCode="0" errInfo="Success" is kept,
                                // while errCode="720" errInfo="Timeout" is rejected. Replies
                                // without errInfo are accepted as they are.
                                if (result.toLowerCase().trim().contains("errinfo")) {
                                    if (result.toLowerCase().trim().contains("capture success") || result.toLowerCase().trim().contains("SUCCESS") || result.toLowerCase().trim().contains("success") || result.toLowerCase().trim().contains("errcode=\"0\"")) {
                                        PID_DATA = result.trim();
                                        ApplicationConstant.DisplayMessageDialog(BankItMoneyRegister.this, "", "Fingerprint captured successfully, now you can submit for registration");
                                    } else {
                                        PID_DATA = "";
                                        ApplicationConstant.DisplayMessageDialog(BankItMoneyRegister.this, "", "Fingerprint didn't captured, try again");
                                    }
                                } else {
                                    PID_DATA = result.trim();
                                    ApplicationConstant.DisplayMessageDialog(BankItMoneyRegister.this, "", "Fingerprint captured successfully, now you can submit for registration");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } catch (Exception e3) {
                    Log.e("Error", "Error while deserialze pid data", e3);
                }

            } else {
                PID_DATA = "";
                ApplicationConstant.DisplayMessageDialog(BankItMoneyRegister.this, "", "Fingerprint didn't captured");
            }
        } else if (requestCode == CAPTURE_REQ_CODE) {
            // A face reply counts as a capture only when its response text contains "PID_CREATED".
            // Any other text is shown to the user as the message, and PID_DATA is cleared.
            if (resultCode == -1) {
                Bundle extra = data.getExtras();
                if (extra != null) {
                    String response = extra.getString(CAPTURE_INTENT_RESPONSE_DATA);
                    if (response != null) {
                        if (response.trim().contains("PID_CREATED")) {

                            PID_DATA = response;

                            ApplicationConstant.DisplayMessageDialog(BankItMoneyRegister.this, "", "Face captured successfully, now you can submit for registration");
                        } else {
                            PID_DATA = "";
                            ApplicationConstant.DisplayMessageDialog(BankItMoneyRegister.this, "", response);
                        }
                    } else {
                        PID_DATA = "";
                        ApplicationConstant.DisplayMessageDialog(BankItMoneyRegister.this, "", "Face didn't captured, try again");
                    }
                } else {
                    PID_DATA = "";
                    ApplicationConstant.DisplayMessageDialog(BankItMoneyRegister.this, "", "Face didn't captured, try again");
                }
            } else {
                PID_DATA = "";
                ApplicationConstant.DisplayMessageDialog(BankItMoneyRegister.this, "", "Face didn't captured, try again");
            }
        } else {
            // Results for any other request code clear PID_DATA and show a generic error.
            PID_DATA = "";
            ApplicationConstant.DisplayMessageDialog(BankItMoneyRegister.this, "", "Something went wrong!");
        }
    }

    /**
     * getApplicationInfo throws NameNotFoundException for a package that is not installed, which
     * becomes false; flags 0 asks for no extra metadata.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The passed intent is replaced, not used. The market: scheme is tried first, and the web
     * store URL is used when no app handles market links. FLAG_ACTIVITY_NEW_TASK starts the store
     * in its own task.
     */
    private void onGoToAnotherInAppStore(Intent intent, String appPackageName) {
        try {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id=" + appPackageName));
            startActivity(intent);
        } catch (ActivityNotFoundException e2) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName));
            startActivity(intent);
        }

    }

    /**
     * Posts the stored "userName" and "password" preferences (empty when unset) with mobile
     * number, first name, address, date of birth and the OTP. alertDialog is the OTP dialog from
     * bioEkyc, or null on the fixed-OTP paths. On a "Success" reply it closes the dialog, shows
     * the message and finishes the activity.
     */
    private void verifyOTP(String OTP, AlertDialog alertDialog) {
        ApplicationConstant.hideKeypad(this);
        ProgressDialog pDialog = CustomProgressDialog.ctor(mContext);
        pDialog.show();
        BankItServiceCallApi iserveUServiceCallApi = ApiServiceGenerator.createService(BankItServiceCallApi.class);
        Call<BankItDeleteBeneResponse> result = iserveUServiceCallApi.CustomerRegistration(PrefUtils.getFromPrefs(mContext, "userName", ""), PrefUtils.getFromPrefs(mContext, "password", ""), editNumber.getText().toString(), editFirstName.getText().toString(), editAddress.getText().toString(), editDOB.getText().toString(), OTP);
        result.enqueue(new Callback<BankItDeleteBeneResponse>() {
            @Override
            public void onResponse(Call<BankItDeleteBeneResponse> call, Response<BankItDeleteBeneResponse> response) {
                // The progress dialog is dismissed first on every response, so it never stays up
                // whichever branch follows.
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }

                if (response.isSuccessful()) {
                    // A successful HTTP reply with a null body shows no message at all.
                    if ((response.body()) != null) {

                        try {
                            BankItDeleteBeneResponse jsonResponse = response.body();
                            // The outcome is carried in errorMsg. A null value or any text other
                            // than "Success" (any case) gives a generic toast and leaves the OTP
                            // dialog open for another try.
                            if (response.body().getErrorMsg() != null) {
                                if (response.body().getErrorMsg().equalsIgnoreCase("Success")) {
                                    try {
                                        if (alertDialog != null) {
                                            alertDialog.dismiss();
                                        }
                                    } catch (Exception e) {
                                        // The RuntimeException thrown here lands in the enclosing
                                        // catch, which shows the generic dialog and skips the
                                        // toast and finish.
                                        throw new RuntimeException(e);
                                    }
                                    ApplicationConstant.displayToastMessage(BankItMoneyRegister.this, jsonResponse.getErrorMsg());
                                    finish();
                                } else {
                                    ApplicationConstant.displayToastMessage(BankItMoneyRegister.this, "Something went wrong!");
                                }
                            } else {
                                ApplicationConstant.displayToastMessage(BankItMoneyRegister.this, "Something went wrong!");
                            }
                        } catch (Exception e) {
                            // Any exception while reading the body fields ends here with a generic
                            // dialog; the OTP dialog, if any, stays open.
                            ApplicationConstant.DisplayMessageDialog(BankItMoneyRegister.this, "Response", "Something went wrong!");
                        }

                    }
                } else {
                    Log.e("API Error", "Response Error: " + response.code());
                    ApplicationConstant.DisplayMessageDialog(BankItMoneyRegister.this, "Response", "Something went wrong!");
                }
            }

            @Override
            public void onFailure(Call<BankItDeleteBeneResponse> call, Throwable t) {
                // Network or conversion failures dismiss the progress dialog and show the
                // throwable's text in a long toast.
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                Toast.makeText(mContext, t.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Sends the form's Aadhaar number, mobile number, first name and encoded PID data with the
     * stored credentials to request an OTP. The reply decides between showing the OTP dialog,
     * registering directly with a fixed OTP, or displaying the server's message.
     */
    private void bioEkyc() {
        String encodedData;
        try {
            // The PID XML is percent-encoded, so for example "<" becomes "%3C" and a space becomes
            // "+". UTF-8 is a charset every Java platform must support, so the catch is not
            // reached in practice.
            encodedData = URLEncoder.encode(PID_DATA, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        ApplicationConstant.hideKeypad(this);
        ProgressDialog pDialog = CustomProgressDialog.ctor(mContext);
        pDialog.show();
        BankItServiceCallApi iserveUServiceCallApi = ApiServiceGenerator.createService(BankItServiceCallApi.class);
        // The map keys are sent as the request's field names, so they have to match what the
        // server expects exactly.
        HashMap<String, String> body = new HashMap<>();
        body.put("Username", PrefUtils.getFromPrefs(mContext, "userName", ""));
        body.put("Password", PrefUtils.getFromPrefs(mContext, "password", ""));
        body.put("AadharNumber", editAadhaarNumber.getText().toString());
        body.put("MobileNo", editNumber.getText().toString());
        body.put("Name", editFirstName.getText().toString());
        body.put("PidData", encodedData);
        Call<ResponseBody> result = iserveUServiceCallApi.getRegistrationOtp(body);
        result.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // OkHttp's ResponseBody.string() consumes the body, so it is read once
                        // here and parsed from the saved string.
                        String responseBodyString = response.body().string();
                        JSONObject responseJson = new JSONObject(responseBodyString);
                        // optString returns "" for a missing key, so a reply without these fields
                        // falls through to the last branch and shows an empty message.
                        String errorCode = responseJson.optString("errorCode");
                        String errorMsg = responseJson.optString("errorMsg");
                        // Both conditions must hold. For example,
                        // {"errorCode":"00","errorMsg":"Success"} opens the OTP dialog, while
                        // errorCode "01" with "SUCCESS" does not.
                        if ("00".equals(errorCode) && "SUCCESS".equalsIgnoreCase(errorMsg)) {
                            View view = LayoutInflater.from(mContext).inflate(R.layout.otp_dmr_dialog, null);
                            final EditText aOtpET = view.findViewById(R.id.editOTP);
                            final Button aVerifyOtpBtn = view.findViewById(R.id.verifyOtpBtn);
                            final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setView(view);
                            // The dialog is kept open until verifyOTP gets a success reply and
                            // dismisses it.
                            final AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                            aVerifyOtpBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The emptiness test trims the input, but the length test
                                    // counts the raw text, and verifyOTP receives the trimmed
                                    // value. For example, "123" is rejected as shorter than 4.
                                    if (aOtpET.getText().toString().trim().isEmpty()) {
                                        aOtpET.setError("Enter OTP");
                                        aOtpET.requestFocus();
                                    } else if (aOtpET.getText().toString().length() < 4) {
                                        aOtpET.setError("Enter valid OTP");
                                        aOtpET.requestFocus();
                                    } else {
                                        verifyOTP(aOtpET.getText().toString().trim(), alertDialog);
                                    }
                                }
                            });
                        // Customers already known to the bank are registered with a fixed OTP
                        } else if (errorMsg.toLowerCase().contains("Sorry! Since you already have an existing relationship with the bank".toLowerCase())) {
                            // Matching is a case-insensitive substring test on errorMsg. These
                            // calls pass a null dialog, so verifyOTP has nothing to dismiss on
                            // success.
                            verifyOTP("123456", null);
                        } else if (errorMsg.toLowerCase().contains("Customer Id is already present".toLowerCase())) {
                            verifyOTP("123456", null);
                        } else if (errorMsg.toLowerCase().contains("This Sender Id is not Registered with us.".toLowerCase())) {
                            verifyOTP("123456", null);
                        } else {
                            // Any other server message is shown verbatim in a dialog, and no OTP
                            // dialog opens.
                            ApplicationConstant.DisplayMessageDialog(BankItMoneyRegister.this, "Response", errorMsg);
                        }
                    } catch (Exception e) {
                        // A body that is not valid JSON, or an I/O error while reading it, ends
                        // here with a generic error dialog.
                        Log.e("Response Parsing Error", e.getMessage(), e);
                        ApplicationConstant.DisplayMessageDialog(BankItMoneyRegister.this, "Error", "Something went wrong while processing the response!");
                    }
                } else {
                    Log.e("API Error", "Response Code: " + response.code());
                    ApplicationConstant.DisplayMessageDialog(BankItMoneyRegister.this, "Error", "Something went wrong! Please try again.");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On transport failure the progress dialog is closed and the throwable's text is
                // shown, with PID_DATA kept, so the user can press Get OTP again without
                // recapturing.
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                Toast.makeText(mContext, t.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }

}
