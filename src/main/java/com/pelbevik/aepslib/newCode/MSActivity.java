/*
 * Runs the mini statement screen: the agent enters a mobile number and an Aadhaar number, picks a
 * bank and a biometric device, and captures a fingerprint through an RD service app. The agent
 * then submits the capture and gets back a balance and a list of recent entries, shown as a
 * printable receipt. onCreate reads the agent credentials from the launching intent and starts two
 * Volley requests. One loads the bank list, the server path segment and the PID options format.
 * The other asks whether agent 2FA is due, and if so opens a blocking dialog with its own device
 * list and capture. Capture and scan results return through onActivityResult, error paths report
 * to the caller through a RESULT_CANCELED result with a "message" extra, and the tab buttons hand
 * the same launch extras to sibling screens.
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
import android.os.Handler;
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
import androidx.print.PrintHelper;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbevik.aepslib.R;
import com.pelbevik.aepslib.ScanCodeActivity;
import com.pelbevik.aepslib.Volley.MySingleton;
import com.pelbevik.aepslib.adaptors.MiniStatementAdapter;
import com.pelbevik.aepslib.adaptors.SpinnerAdapter;
import com.pelbevik.aepslib.interfaces.APIClient;
import com.pelbevik.aepslib.interfaces.RetrofitApiInterface;
import com.pelbevik.aepslib.model.BankData;
import com.pelbevik.aepslib.model.DataResponse;
import com.pelbevik.aepslib.model.ministatement.MiniStatementModel;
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

public class MSActivity extends AppCompatActivity implements View.OnClickListener {
    private static final int PERMISSION_REQUEST_CODE = 200;
    private TextView tvTransactionID, tvRrn, tvAgentId, tvMobileNo, tvAvailableAmount, tvBankName, tvDateTime, tvAadhar, tv_print, tvReset,
            captureFinger, termConditionAgent, termConditionCustomer, submit, deviceInfo;

    private LinearLayout lrmain, lrDebitCredit;
    LinearLayout llProgress;
    Button cashWithdrawBtn, balanceEnquiryBtn, miniStatementBtn, aadhaarPayBtn, cashDepositBtn;
    private AppCompatCheckBox checkBoxAgent, checkBoxCustomer;
    private EditText mobileNo, adhaarNo;
    private RecyclerView rvMiniStatement;
    private ImageView ivLogo, imgQrScan;
    private TextView adharNumberCount, mobileNumberCount;
    private Spinner bankNameSpinner;
    private MaterialSpinner biometricDeviceSpinner;
    /**
     * These five strings come from the launch intent in onCreate and are forwarded unchanged by
     * openActivity. developer_id and password together form the Basic auth value of every request
     * this screen sends.
     */
    String agentId = "";
    String password = "";
    String developer_id = "";
    String clientTransactionId = "";
    String bankVendorType = "";
    /**
     * Once any bank list response or error arrives, index 0 holds a placeholder entry with IIN
     * "0". setBankListAdaptor builds the spinner from the names in this same order, so spinner
     * positions line up with list indexes.
     */
    private List<BankData> bankDataList = new ArrayList<>(0);
    private String fileName = "";
    /**
     * Set by the bank spinner listener through a name lookup, and sent as bankIIN in the mini
     * statement request. resetData puts back "0", the placeholder's IIN.
     */
    private String BankIIN = "";

    private String deviceName = "";
    /**
     * Copied from the device spinner text only when a main capture succeeds, so it names the
     * device that produced the pidData being submitted.
     */
    private String device = "";
    /**
     * PID XML from the latest main-screen capture result. balanceEnquiry sends it as is, and
     * resetData clears it.
     */
    private String pidData = "";
    private boolean status = false;
    /**
     * Path segment taken from the bank list response and appended to the fixed host in
     * balanceEnquiry. Nothing else sets it.
     */
    private String dynamicUrl = "";
    private Boolean isCaptured = false;
    /**
     * Holds 100, the same value as devicekRequestCode and the literal used in one capture branch,
     * so all of those results are handled by the first branch of onActivityResult.
     */
    private int startekRequestCode = 100;
    private GetLocation getLocation = null;
    private String location = "";
    private int devicekRequestCode = 100;
    /**
     * Request code for the QR scan screen, whose result fills the Aadhaar field.
     */
    private final int ScanRequestCode = 1098;
    /**
     * The main device spinner's adapter is built on this list object. kycDialogView later clears
     * and refills the same object for the 2FA dialog, so both adapters end up holding the same
     * list.
     */
    private List<String> deviceList;
    /**
     * Options strings for the main capture. setBankSpinner rebuilds them from each bank list
     * response, embedding the server's format value in all but one of them.
     */
    private String pidMorpho = "", pidMantra = "", pidStartek = "", evolute = "", pidprecision = "";
    /**
     * Options strings for captures. Most are built by kycDialogView for the 2FA dialog with a
     * fixed format of "0". Two of them are instead filled by setBankSpinner for the main capture.
     */
    private String morpho = "", mantra = "", mantraIris = "", startek = "", tatvik = "", precision = "",
            nextBiometric = "", secugen = "", aratek = "";
    /**
     * Vendor and type from the 2FA check response. They choose the dialog's layout and header, and
     * are echoed back in the 2FA submit request.
     */
    String kycVendor = "", serviceType = "";
    String kycDeviceName = "";
    /**
     * PID XML from the latest capture returned under request code 7. checkStatusOfKYC_Submit sends
     * it.
     */
    private String pidDataKyc = "";
    private RetrofitApiInterface apiInterface;
    private BroadcastReceiver onComplete;
    private boolean isViewShown = false;
    Dialog dialogKyc;
    /**
     * Read from the 2FA dialog when its capture button passes validation. They are sent only
     * later, once the capture result comes back.
     */
    String kyc_MobileNo_Str, kyc_AadhaarNo_Str;
    private ConnectivityCheckUtility networkCheck;
    TextView nameShowTT;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msactivity);
        // initView has to run first, because the listeners below and the setBankSpinner call use
        // the views it looks up.
        initView();
        nameShowTT = findViewById(R.id.nameShowTT);
        nameShowTT.setText("Mini Statement");
        cashWithdrawBtn = findViewById(R.id.cashWithdrawBtn);
        balanceEnquiryBtn = findViewById(R.id.balanceEnquiryBtn);
        miniStatementBtn = findViewById(R.id.miniStatementBtn);
        aadhaarPayBtn = findViewById(R.id.aadhaarPayBtn);
        cashDepositBtn = findViewById(R.id.cashDepositBtn);
        // llProgress is looked up here, before setBankSpinner and checkStatusOfKYC make it
        // visible.
        llProgress = findViewById(R.id.llProgress);
        Intent i = getIntent();

        // These extras are stored exactly as received. An extra the caller did not set comes back
        // as null from getStringExtra.
        agentId = i.getStringExtra("agent_id");
        developer_id = i.getStringExtra("developer_id");
        password = i.getStringExtra("password");
        clientTransactionId = i.getStringExtra("clientTransactionId");
        bankVendorType = i.getStringExtra("bankVendorType");

        upperHandler();
        setTabButtonSelected();

        networkCheck = new ConnectivityCheckUtility(this);

        if (getLocation == null) {
            getLocation = new GetLocation(this);
        }
        // Starts the bank list request. The selection listener below only sees real banks after
        // setBankListAdaptor gives the spinner its items.
        setBankSpinner();
        bankNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // An empty list means no bank list response or error has been handled yet, so
                // nothing is looked up.
                if (bankDataList.size() == 0) {
                } else {
                    // Looks up the selected name case-insensitively and stops at the first match.
                    // If two banks share a name, the earlier one's IIN wins. If nothing matches,
                    // BankIIN keeps its previous value.
                    String strCashInBankName = parent.getSelectedItem().toString();
                    for (int i = 0; i < bankDataList.size(); i++) {
                        if (bankDataList.get(i).getBankName().equalsIgnoreCase(strCashInBankName)) {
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

        biometricDeviceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a device re-enables the inputs that a successful validateData locked,
                // so the agent can correct entries before capturing again.
                enableAllInouts();
                int operatorPosition = biometricDeviceSpinner.getSelectedItemPosition();
                deviceName = biometricDeviceSpinner.getItemAtPosition(operatorPosition).toString();
                Utils.hideKeyboard(MSActivity.this);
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
                // Shows the live length, for example "Digit-10" once ten digits are typed.
                mobileNumberCount.setText("Digit-" + mobileNo.getText().toString().length());
            }

            @Override
            public void afterTextChanged(Editable editable) {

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
            public void afterTextChanged(Editable editable) {

            }
        });

        //Setting OnClick in imageView Of Scan code
        // In activity when you need to call the scanner and wants the result to be returned to the same activity.
        imgQrScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scan result comes back in onActivityResult under ScanRequestCode.
                startActivityForResult(new Intent(MSActivity.this, ScanCodeActivity.class), ScanRequestCode);
            }
        });


        // Runs the 2FA check alongside the bank list request, so their callbacks may arrive in
        // either order.
        checkStatusOfKYC();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Gives the mini statement tab a different background from the other four tab buttons.
     */
    private void setTabButtonSelected() {
        cashWithdrawBtn.setBackground(this.getDrawable(R.drawable.button_bg_add_money2));
        balanceEnquiryBtn.setBackground(this.getDrawable(R.drawable.button_bg_add_money2));
        miniStatementBtn.setBackground(this.getDrawable(R.drawable.button_bg_add_money));
        aadhaarPayBtn.setBackground(this.getDrawable(R.drawable.button_bg_add_money2));
        cashDepositBtn.setBackground(this.getDrawable(R.drawable.button_bg_add_money2));
    }

    private void upperHandler() {
        // The mini statement tab only redraws the tab backgrounds, since this is already that
        // screen. Each of the other four tabs replaces this screen through openActivity.
        cashWithdrawBtn.setOnClickListener(view -> openActivity(AepsActivity.class));
        balanceEnquiryBtn.setOnClickListener(view -> openActivity(BEActivity.class));
        miniStatementBtn.setOnClickListener(view -> setTabButtonSelected());
        aadhaarPayBtn.setOnClickListener(view -> openActivity(APActivity.class));
        cashDepositBtn.setOnClickListener(view -> openActivity(CDActivity.class));
    }

    /**
     * Every tab is started with the same five extras this screen received. This activity finishes
     * at once, so switching tabs replaces the screen instead of stacking it; the new tab answers
     * this screen's caller.
     */
    private void openActivity(Class<? extends Activity> activity) {
        Intent intent = new Intent(this, activity);
        intent.putExtra("agent_id", agentId);
        intent.putExtra("developer_id", developer_id);
        intent.putExtra("password", password);
        intent.putExtra("clientTransactionId", clientTransactionId);
        intent.putExtra("bankVendorType", bankVendorType);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        finish();
    }

    /**
     * Looks up every form and receipt view, then wires their listeners. setColor has to come after
     * the lookups, because it reads the backgrounds of the capture and submit views.
     */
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
        rvMiniStatement = findViewById(R.id.rvMiniStatement);
        ivLogo = findViewById(R.id.ivLogo);
        imgQrScan = findViewById(R.id.imgQrScan);
        tvAgentId = findViewById(R.id.tvAgentId);
        tvMobileNo = findViewById(R.id.tvMobileNo);
        tvBankName = findViewById(R.id.tvBankName);
        tvTransactionID = findViewById(R.id.tvTransactionID);
        tvRrn = findViewById(R.id.tvRrn);
        tvDateTime = findViewById(R.id.tvDateTime);
        tvAvailableAmount = findViewById(R.id.tvAvailableAmount);
        tvAadhar = findViewById(R.id.tvAadhar);
        tv_print = findViewById(R.id.tv_print);
        tvReset = findViewById(R.id.tvReset);
        lrmain = findViewById(R.id.lr_main);
        lrDebitCredit = findViewById(R.id.lrDebitCredit);
        bankNameSpinner = findViewById(R.id.bank_name_spinner);
        biometricDeviceSpinner = findViewById(R.id.biometric_spinner_device);
        checkBoxAgent = findViewById(R.id.check_agent);
        checkBoxCustomer = findViewById(R.id.check_customer);

        // These four views share the activity's onClick, which tells them apart by view ID.
        submit.setOnClickListener(this);
        captureFinger.setOnClickListener(this);
        termConditionAgent.setOnClickListener(this);
        termConditionCustomer.setOnClickListener(this);
        setDeviceListAdaptor();
        setColor();

        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a new transaction. It unlocks the inputs, clears the entries and the
                // captured PID, takes a fresh client transaction ID so the next request does not
                // reuse the old one, and swaps the receipt back to the form.
                enableAllInouts();
                resetData();
                clientTransactionId = Utils.createMultipleTransactionID();
                lrmain.setVisibility(View.VISIBLE);
                lrDebitCredit.setVisibility(View.GONE);
            }
        });

        tv_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Hides the print and reset links and shows the logo, so the bitmap taken from
                    // the receipt layout contains only the receipt content.
                    tv_print.setVisibility(View.GONE);
                    tvReset.setVisibility(View.GONE);
                    ivLogo.setVisibility(View.VISIBLE);

                    Handler handler = new Handler();
                    // The snapshot runs 100 ms later on the main thread, after the visibility
                    // changes above have been posted.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PrintHelper help = new PrintHelper(MSActivity.this);
                            help.setScaleMode(PrintHelper.SCALE_MODE_FIT);
                            // The bitmap is scaled to fit the page, and "Photo!" is passed as the
                            // print job name.
                            help.printBitmap("Photo!", Utils.getBitmapFromView(lrDebitCredit));
                        }
                    }, 100);

                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Position 0 is the choose-device prompt that validateData rejects. fingerResonse matches the
     * remaining entries by their text, not by position, so their order here does not decide which
     * app is launched.
     */
    private void setDeviceListAdaptor() {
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
        // Selects the prompt without animating. Passing false does not stop the selection listener
        // from running.
        biometricDeviceSpinner.setSelection(0, false);
    }

    /**
     * Builds the spinner items from bankDataList names in list order, including the placeholder at
     * index 0.
     */
    private void setBankListAdaptor() {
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
     * Puts the form back into its pre-capture state. Submit is hidden and capture shown again, so
     * a new fingerprint is required before the next request can be sent.
     */
    private void resetData() {
        adhaarNo.setText("");
        pidData = "";
        deviceInfo.setVisibility(View.GONE);
        submit.setVisibility(View.GONE);
        captureFinger.setVisibility(View.VISIBLE);
        checkBoxCustomer.setChecked(false);
        checkBoxAgent.setChecked(false);
        // "0" matches the IIN given to the placeholder bank entry.
        BankIIN = "0";
        bankNameSpinner.setSelection(0);
        biometricDeviceSpinner.setSelection(0);
        mobileNo.setText("");

        // The mobile field gets focus 100 ms later rather than at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mobileNo.requestFocus();
            }
        }, 100);

    }

    /**
     * Returns the message of the first rule that fails, or "success" when all pass. Checks run in
     * this order: mobile, bank, Aadhaar, agent consent, customer consent, device. For example, an
     * empty mobile field yields "Invalid Mobile No." whatever the other fields hold. Only the
     * success path changes anything: it locks the four inputs, so the values validated are the
     * ones captured and sent.
     */
    private String validateData() {
        if (!Validator.mobileValidate(mobileNo.getText().toString())) {
            return "Invalid Mobile No.";
        }

        // Rejects both an empty spinner and the prompt entry, compared against the
        // select_bank_name string resource.
        if (bankNameSpinner.getSelectedItem() == null || bankNameSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.select_bank_name))) {
            return "Please select bank name.";
        }

        // The Aadhaar entry must be non-empty, pass Validator.aadhaarValidate and be at least 12
        // characters long. An 11-character entry fails at one of the last two checks with the same
        // message.
        if (adhaarNo.getText().toString().length() == 0) {
            return "Please Enter Aadhar No.";
        } else if (!Validator.aadhaarValidate(adhaarNo.getText().toString())) {
            return "Invalid Account No.";
        } else if (adhaarNo.getText().toString().length() < 12) {
            return "Invalid Account No.";
        }

        if (!checkBoxAgent.isChecked()) {
            return "Please check agent consent clause.";
        }
        if (!checkBoxCustomer.isChecked()) {
            return "Please customer agent consent clause.";
        }
        // Rejects the choose-device prompt at position 0 of the device list.
        if (biometricDeviceSpinner.getSelectedItem() == null || biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.choose_biometric_device))) {
            return "Please select any biometric device.";
        }
        disableAllInputs();
        return "success";
    }

    /**
     * Checks run in this order: network, GPS enabled, a location fix, then form validation. The
     * request is sent only if all four pass.
     */
    private void submitData() {
        // A new GetLocation is created on every submit, so the coordinates checked here are read
        // fresh.
        getLocation = new GetLocation(this);
        if (!networkCheck.isInternetAvailable()) {
            Toast.makeText(this, "Please check, Network is not available", Toast.LENGTH_SHORT).show();
        } else {
            if (!getLocation.isGPSEnabled) {
                getLocation.showSettingsAlert();
            } else {
                // Only strictly positive latitude and longitude pass. A reading of 0.0 on either
                // axis blocks the request with the weak-network toast.
                if (getLocation.getLatitude() <= 0 || getLocation.getLongitude() <= 0) {
                    Toast.makeText(this, "Please check Network, Internet seems to be weak! ", Toast.LENGTH_SHORT).show();
                } else {
                    if (!validateData().equalsIgnoreCase("success")) {
                        Toast.makeText(this, validateData(), Toast.LENGTH_SHORT).show();
                        // Re-enables the inputs after a failed validation.
                        enableAllInouts();
                    } else {
                        // Sends the captured pidData in the mini statement request.
                        balanceEnquiry();
                    }
                }
            }
        }
    }

    /**
     * Capturing requires the same validation as submitting. On success the inputs stay locked
     * while the device app runs.
     */
    private void captureFingerData() {
        if (!validateData().equalsIgnoreCase("success")) {
            Toast.makeText(this, validateData(), Toast.LENGTH_SHORT).show();
        } else {
            fingerResonse();
        }
    }

    /**
     * Checks for the package through PackageManager. NameNotFoundException is taken to mean the
     * package is not installed.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager packageManager = getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * type chooses which clause texts to show; any other value leaves the layout's own text in
     * place. The agent clause formats bankVendorType into its message. Both the Ok button and the
     * close icon only dismiss the dialog.
     */
    private void showTermAndConditionDialog(String type) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.clause_layout, null);
        dialog.setView(dialogView);
        final AlertDialog alertDialog = dialog.create();

        final TextView title = (TextView) dialogView.findViewById(R.id.heading);
        final TextView message = (TextView) dialogView.findViewById(R.id.message);
        final ImageView close = (ImageView) dialogView.findViewById(R.id.close);

        final View view = dialogView.findViewById(R.id.view_dialog);

        title.setTextColor(getResources().getColor(Utils.ACCENT_COLOR));
        view.setBackgroundColor(getResources().getColor(Utils.PRIMARY_COLOR));
        if (type.equalsIgnoreCase("customer")) {
            title.setText(getString(R.string.customer_clause));
            message.setText(getString(R.string.customer_clause_message));
        } else if (type.equalsIgnoreCase("agent")) {
            title.setText(getString(R.string.agent_clause));
            message.setText(this.getString(R.string.agent_clause_message_yes, bankVendorType));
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
     * Fetches the bank list for bankVendorType. The response also supplies dynamicUrl and the
     * format value that all but one of the main-capture options strings embed. A capture or submit
     * made before this response arrives therefore uses those fields' initial values.
     */
    private void setBankSpinner() {
        String url = "https://api.aeps-service.example:8443/CMS/customer/v1/banklist?bankVendorType=" + bankVendorType;
        llProgress.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        llProgress.setVisibility(View.GONE);
                        if (response != null) {
                            bankDataList = new ArrayList<>();
                            try {
                                Gson gson = new Gson();
                                DataResponse dataResponse = gson.fromJson(response, DataResponse.class);
                                dynamicUrl = dataResponse.getUrl();
                                evolute = "<PidOptions ver =\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"2\" iCount=\"1\" iType=\"0\" pCount=\"1\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\"/> <Demo></Demo> <CustOpts> <Param name=\"Param1\" value=\"\"/>  </CustOpts></PidOptions>";
                                // Each of these strings embeds dataResponse.getPidoption() as its
                                // format attribute. For example, a pidoption of "0" gives
                                // format="0" in each of them.
                                pidMorpho = "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"\" pCount=\"0\" pType=\"\" format=\"" + dataResponse.getPidoption() + "\" pidVer=\"2.0\" timeout=\"10000\" otp=\"\"  posh=\"UNKNOWN\" env=\"P\"/></PidOptions>";
                                pidMantra = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"" + dataResponse.getPidoption() + "\" pidVer=\"2.0\" timeout=\"10000\"  env=\"P\"  /> <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> </PidOptions>";
                                pidStartek = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"" + dataResponse.getPidoption() + "\" pidVer=\"2.0\" timeout=\"10000\"  env=\"P\"  /><Demo></Demo> <CustOpts><Param name=\"Param1\" value=\"\" /></CustOpts> </PidOptions>";
                                pidprecision = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"" + dataResponse.getPidoption() + "\" pidVer=\"2.0\" timeout=\"20000\"  env=\"P\"  /> <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> </PidOptions>";
                                tatvik = "<PidOptions ver='1.0'><Opts env='P' fCount='1' fType='2' format=\"" + dataResponse.getPidoption() + "\" pType='0' pCount='0' pgCount='0' pTimeout='20000' pidVer='2.0'></Opts><Demo></Demo><CustOpts></CustOpts><Bios></Bios></PidOptions>";
                                secugen = "<PidOptions ver='1.0'><Opts env='P' fCount='1' fType='2' format=\"" + dataResponse.getPidoption() + "\" pType='0' pCount='0' pgCount='0' pTimeout='20000' pidVer='2.0'></Opts><Demo></Demo><CustOpts></CustOpts><Bios></Bios></PidOptions>";
                                BankData bankData;
                                bankDataList = new ArrayList<>();
                                bankData = new BankData();
                                // Placeholder entry that keeps index 0 of the spinner as a prompt.
                                // Its IIN "0" is the value resetData restores.
                                bankData.setBankIIN("0");
                                bankData.setBankName("Select Bank Name");
                                bankDataList.add(bankData);

                                // Each element must have a bankName, because getString throws
                                // without one, while bankIIN is optional. A throw skips
                                // setBankListAdaptor, which runs only after the loop, so the
                                // spinner gets no items.
                                JSONArray jsonArray = new JSONArray(dataResponse.getBankList());
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    bankData = new BankData();
                                    bankData.setBankIIN(jsonObject.optString("bankIIN"));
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
                        // Every branch of parseVolleyError calls showAuthFailedError, so a failed
                        // bank list always ends the screen. The placeholder list is still set into
                        // the spinner first.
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
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                String credentials = developer_id + ":" + password;
                final String auth = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("Authorization", auth);
                params.put("agent_id", agentId);
                return params;
            }
        };
        // The initial timeout is 8,000,000 ms with zero retries. The backoff multiplier of 2 only
        // applies on a retry, so it has no effect here.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(8000000, 0, 2f));
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reads data without a null check, so this branch assumes the device app returns an Intent
        // along with RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == startekRequestCode) {
            Bundle b = data.getExtras();
            if (b != null) {
                // pidData is replaced before errCode is checked, so it always holds the latest
                // returned PID XML.
                pidData = b.getString("PID_DATA");
                try {
                    // XML.toJSONObject turns the PID XML into nested JSON. The attributes of the
                    // Resp element, such as errCode and errInfo, become keys of the response
                    // object.
                    JSONObject jsonObj = XML.toJSONObject(pidData);
                    JSONObject jsonObject = jsonObj.getJSONObject("PidData");
                    JSONObject response = jsonObject.getJSONObject("Resp");

                    deviceInfo.setVisibility(View.VISIBLE);
                    // errCode "0" means the capture succeeded. Capture is swapped for submit, the
                    // device name is recorded for the request, and an info dialog appears whose
                    // close button only dismisses it.
                    if (response.getString("errCode").equals("0")) {
                        deviceInfo.setText(getString(R.string.capturing_successful));
                        deviceInfo.setTextColor(getResources().getColor(R.color.libcolorGreen));
                        submit.setVisibility(View.VISIBLE);
                        captureFinger.setVisibility(View.GONE);
                        submit.requestFocus();
                        device = biometricDeviceSpinner.getSelectedItem().toString();
                        isCaptured = true;
                        showingMessageDialog(false, getString(R.string.capturing_successful));


                    } else {
                        String errMessage = response.getString("errInfo");
                        // The dialog always shows a generic not-ready text, and its OK re-enables
                        // the inputs. deviceInfo shows the device's own errInfo, except for one
                        // integrity message, which is replaced with the same generic text.
                        new AlertDialog.Builder(this).setMessage("Device not ready.").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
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
                    Log.e("JSON exception", e.getMessage());
                    e.printStackTrace();
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == 7) {
            Bundle b = data.getExtras();
            if (b != null) {
                pidDataKyc = b.getString("PID_DATA");
                try {
                    JSONObject jsonObj = XML.toJSONObject(pidDataKyc);
                    JSONObject jsonObject = jsonObj.optJSONObject("PidData");
                    JSONObject response = jsonObject.optJSONObject("Resp");
                    // errCode "0" sends the 2FA request once a connected network is confirmed.
                    // "700" and "720" show fixed toasts: for example, "720" shows the
                    // biometric_plugin string. Any other code shows the device's errInfo, with one
                    // integrity message reworded.
                    if (response.optString("errCode").equals("0")) {
                        // Checks the active network through ConnectivityManager directly before
                        // sending the 2FA request.
                        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                        if (networkInfo != null && networkInfo.isConnected()) {
                            checkStatusOfKYC_Submit();
                        } else {
                            Snackbar.make(submit, "Please check internet connection", Snackbar.LENGTH_LONG)
                                    .setAction("Please check internet connection", null).show();
                        }
                    } else if (response.optString("errCode").equals("700")) {
                        Toast.makeText(this, R.string.biomeric_data, Toast.LENGTH_SHORT).show();
                    } else if (response.optString("errCode").equals("720")) {
                        Toast.makeText(this, R.string.biometric_plugin, Toast.LENGTH_SHORT).show();
                    } else {
                        String errMessage = response.optString("errInfo");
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
            // Passes the returned message on to this screen's caller as RESULT_CANCELED and
            // closes. A null data Intent leaves the screen open.
            if (data != null) {
                String message = data.getStringExtra("message");
                Intent i = new Intent();
                i.putExtra("message", message);
                setResult(RESULT_CANCELED, i);
                finish();
            }
        } else if (requestCode == ScanRequestCode) {
            Bundle bundle = data.getExtras();

            // On RESULT_OK the scanned number fills the Aadhaar field. Any other result shows the
            // scanner's "message" extra as a toast.
            if (resultCode == RESULT_OK) {
                if (bundle == null) {
                    throw new AssertionError();
                }
                adhaarNo.setText(bundle.getString("AdharNumber"));
            } else {
                Toast.makeText(getApplicationContext(), bundle.getString("message"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Locks the four fields that validateData checked. Submit is left alone here.
     */
    private void disableAllInputs() {
        mobileNo.setEnabled(false);
        adhaarNo.setEnabled(false);
        bankNameSpinner.setEnabled(false);
        biometricDeviceSpinner.setEnabled(false);
    }

    /**
     * Also re-enables submit, which balanceEnquiry disables while its request is in flight.
     */
    private void enableAllInouts() {
        submit.setEnabled(true);
        submit.setClickable(true);
        mobileNo.setEnabled(true);
        adhaarNo.setEnabled(true);
        bankNameSpinner.setEnabled(true);
        biometricDeviceSpinner.setEnabled(true);
    }

    /**
     * Despite its name, this sends the mini statement request. It builds a form map from the
     * captured pidData, the entries and the location, calls the ministatement endpoint through
     * Retrofit, and either fills the receipt or reports the outcome. Every outcome except a
     * success or a closeScreen reply ends the activity through showAuthFailedError.
     */
    private void balanceEnquiry() {
        submit.setEnabled(false);
        llProgress.setVisibility(View.VISIBLE);
        // The base URL is the fixed customer path plus dynamicUrl from the bank list response.
        apiInterface = APIClient.getClient("https://api.aeps-service.example:8443/CMS/customer/" + dynamicUrl).create(RetrofitApiInterface.class);

        getLocation = new GetLocation(this);
        HashMap<String, String> datahashMap = new HashMap<>(0);
        String adhar = adhaarNo.getText().toString();
        try {
            datahashMap.put("pidData", pidData);
            // Base64.DEFAULT ends its output with a line feed. For example, a 12-digit number
            // becomes 16 Base64 characters followed by a newline, while the auth header below uses
            // NO_WRAP and has none.
            datahashMap.put("uidNumber", Base64.encodeToString(adhar.getBytes(), Base64.DEFAULT));
            datahashMap.put("bankIIN", BankIIN);
            datahashMap.put("modality", "bio");
            datahashMap.put("consent", "Y");
            datahashMap.put("isIris", "2");
            datahashMap.put("customerconsent", "Y");
            datahashMap.put("txnAmount", "0");
            datahashMap.put("deviceId", "NA");
            datahashMap.put("agent_id", agentId);
            datahashMap.put("device", device);
            datahashMap.put("mobile", mobileNo.getText().toString());
            String address = getLocation.getAddress(getLocation.getLatitude(), getLocation.getLongitude());
            // The "Address :" prefix is 9 characters, so after the 40-character cut below at most
            // 31 characters of the address remain.
            String location = "Address :" + address;
            // An empty or null address ends the activity before any request is sent.
            if (address == null || address.length() == 0) {
                showAuthFailedError("Unable To fetch Location");
                return;
            }
            // Location name is limited to 40 characters
            datahashMap.put("transLocName", location.length() > 40 ? location.substring(0, 40) : location);
            datahashMap.put("lat", "" + getLocation.getLatitude());
            datahashMap.put("lng", "" + getLocation.getLongitude());
            datahashMap.put("clientTransactionId", clientTransactionId);
            datahashMap.put("bankVendorType", bankVendorType);
            datahashMap.put("channel", "SDK");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String credentials = developer_id + ":" + password;
        String auth = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
        // Passes the form map, the Basic auth value and the agent ID to the ministatement call.
        Call<MiniStatementModel> call = apiInterface.ministatement(datahashMap, auth, agentId);
        // Retrofit runs the call in the background and, on Android, delivers both callbacks on the
        // main thread, so they can update views directly.
        call.enqueue(new Callback<MiniStatementModel>() {
            @Override
            public void onResponse(Call<MiniStatementModel> call, retrofit2.Response<MiniStatementModel> response) {
                llProgress.setVisibility(View.GONE);
                try {
                    if (response.isSuccessful()) {
                        Log.e("responseBody", "" + response.body().getMessage());
                        Log.e("responseBody2", "" + response.body());
                        // Status "0" is the success case: the form is replaced by the receipt,
                        // filled from the response data.
                        if (response.body().getStatus().equalsIgnoreCase("0")) {
                            ivLogo.setVisibility(View.VISIBLE);
                            // Three vendor types each get their own logo drawable. Any other
                            // vendor type hides the logo.
                            if (bankVendorType.equalsIgnoreCase("ICICI")) {
                                ivLogo.setBackgroundResource(R.drawable.icici);
                            } else if (bankVendorType.equalsIgnoreCase("FINO")) {
                                ivLogo.setBackgroundResource(R.drawable.fino);
                            } else if (bankVendorType.equalsIgnoreCase("YES")) {
                                ivLogo.setBackgroundResource(R.drawable.yes_bank);
                            } else {
                                ivLogo.setVisibility(View.GONE);
                            }
                            lrmain.setVisibility(View.GONE);
                            lrDebitCredit.setVisibility(View.VISIBLE);
                            // Concatenating with "" turns a null field into the text "null"
                            // instead of throwing.
                            tvTransactionID.setText("" + response.body().getData().getTransactionId());
                            tvRrn.setText("" + response.body().getData().getBankrefrenceNo());
                            tvDateTime.setText("" + response.body().getData().getDateOfTransaction());
                            tvAadhar.setText("" + response.body().getData().getUidNo());
                            tvAgentId.setText(agentId);
                            tvMobileNo.setText(mobileNo.getText().toString());
                            tvBankName.setText("" + response.body().getData().getBankName());
                            // Prefixes the balance with the rupee sign.
                            tvAvailableAmount.setText("\u20B9 " + response.body().getData().getBalance());
                            // The statement entries from the response fill a vertical list through
                            // MiniStatementAdapter.
                            MiniStatementAdapter miniStatementAdapter = new MiniStatementAdapter(MSActivity.this, response.body().getData().getMinistatement());
                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(MSActivity.this);
                            rvMiniStatement.setLayoutManager(mLayoutManager);
                            rvMiniStatement.setItemAnimator(new DefaultItemAnimator());
                            rvMiniStatement.setAdapter(miniStatementAdapter);
                        } else if (response.body().getCloseScreen()) {
                            clientTransactionId = Utils.createMultipleTransactionID();
                            showAlertDialog(response.body().getMessage());
                        } else {
                            // Any other status ends the activity with the server's message.
                            showAuthFailedError(response.body().getMessage());
                        }
                    } else {
                        Gson gson = new GsonBuilder().create();
                        MiniStatementModel apiError = new MiniStatementModel();
                        try {
                            // A 404 gets a fixed message. Other codes parse the error body as a
                            // MiniStatementModel and pass its message on. If that parse throws,
                            // the exception is logged and the activity ends with a generic
                            // message.
                            if (response.code() == 404) {
                                showAuthFailedError("Server is currently not available,Please try later!");
                            } else {
                                apiError = gson.fromJson(response.errorBody().string(), MiniStatementModel.class);
                                showAuthFailedError(apiError.getMessage());
                            }

                        } catch (Exception e) {
                            Log.d("Msg", e.getMessage());
                            showAuthFailedError("Something went wrong");
                        }
                    }
                } catch (Exception e) {
                    // Any exception while handling the reply, such as a null body, clears the form
                    // and then ends the activity with a generic message.
                    resetData();
                    showAuthFailedError("Something went wrong");
                }
            }

            @Override
            public void onFailure(Call<MiniStatementModel> call, Throwable t) {
                llProgress.setVisibility(View.GONE);
                // Only these two exact messages, compared case-insensitively, get the timeout
                // wording. Any other failure passes its own message on to the caller.
                if ("timeout".equalsIgnoreCase(t.getMessage()) || "SSL handshake timed out".equalsIgnoreCase(t.getMessage())) {
                    showAuthFailedError("Transaction is timeout, Please check your transaction history!");
                } else {
                    showAuthFailedError(t.getMessage());
                }
            }
        });

    }

    /**
     * Turns a Volley error into a message, and every branch ends the activity through
     * showAuthFailedError. The bank list request uses it.
     */
    public void parseVolleyError(VolleyError error) {
        JSONObject data;
        String responseBody;
        try {
            // A null networkResponse covers both timeouts and having no connection at all, and
            // both get the timeout wording. If the body is not valid JSON, a generic message is
            // returned instead.
            if (error.networkResponse == null) {
                showAuthFailedError("Timeout recieved , Please check your transaction history!");
            } else if (error.networkResponse.statusCode == 404) {
                showAuthFailedError("Server is currently not available,Please try later!");
            } else if (error.networkResponse.data != null) {
                // Decodes the error body as UTF-8 and passes on its message field.
                responseBody = new String(error.networkResponse.data, "utf-8");
                data = new JSONObject(responseBody);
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
     * Applies the black divider colour under the bank spinner and the primary colour to the
     * capture, reset and print views.
     */
    private void setColor() {
        findViewById(R.id.bank_spinner_bottom_view).setBackgroundColor(getResources().getColor(R.color.libcolorBlack));
        captureFinger.setTextColor(getResources().getColor(Utils.PRIMARY_COLOR));
        tvReset.setTextColor(getResources().getColor(Utils.PRIMARY_COLOR));
        tv_print.setTextColor(getResources().getColor(Utils.PRIMARY_COLOR));
        setStrokeColor(captureFinger);
        setStrokeColor(submit);
    }

    /**
     * Casts the view's background to GradientDrawable, so the layout must give these views a shape
     * background, or the cast throws ClassCastException. The stroke is 2 pixels wide, in the
     * primary colour.
     */
    private void setStrokeColor(TextView textView) {
        GradientDrawable drawable = (GradientDrawable) textView.getBackground();
        drawable.setStroke(2, getResources().getColor(Utils.PRIMARY_COLOR));
        textView.setTextColor(getResources().getColor(Utils.PRIMARY_COLOR));
    }

    /**
     * Ends the screen with RESULT_CANCELED and the text in a "message" extra. This is how network,
     * location and server errors from this screen reach the caller.
     */
    private void showAuthFailedError(String message) {
        Intent i = new Intent();
        i.putExtra("message", message);
        setResult(RESULT_CANCELED, i);
        finish();
    }

    /**
     * The dialog cannot be cancelled. Its OK hides submit and the device status and shows capture
     * again, so a fresh capture is needed before resubmitting.
     */
    private void showAlertDialog(String message) {
        new AlertDialog.Builder(this).setMessage(message).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                submit.setVisibility(View.GONE);
                deviceInfo.setVisibility(View.GONE);
                captureFinger.setVisibility(View.VISIBLE);
                enableAllInouts();
            }
        }).create().show();
    }

    /**
     * Launches the RD service capture for the main-screen device choice, matched by spinner text
     * against string resources. Some branches check the install first with appInstalledOrNot and
     * offer the store page if the app is absent. Others launch directly and fall back to the store
     * page when startActivityForResult throws. The request code each branch uses decides which
     * onActivityResult branch handles the result.
     */
    private void fingerResonse() {
        if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.precision_pb510))) {
            if (appInstalledOrNot("com.precision.pb510.rdservice")) {
                Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                intent.setPackage("com.precision.pb510.rdservice");
                intent.putExtra("PID_OPTIONS", pidprecision);
                // devicekRequestCode is 100, so this result is handled by the startekRequestCode
                // branch of onActivityResult.
                startActivityForResult(intent, devicekRequestCode);
            } else {
                new AlertDialog.Builder(this).setMessage(getString(R.string.install_app_precision)).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            // Tries the store's market link first, and falls back to the https
                            // store page when no app handles market links.
                            intent.setData(Uri.parse("market://details?id=com.precision.pb510.rdservice"));
                            MSActivity.this.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            MSActivity.this.startActivity(new Intent("android.intent.action.VIEW",
                                    Uri.parse("https://play.google.com/store/apps/details?id=com.precision.pb510.rdservice")));
                        }
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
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
                new AlertDialog.Builder(this).setMessage(getString(R.string.install_app_morpho)).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            fileName = "Morpho";
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.scl.rdservice&hl=en_IN"));
                            MSActivity.this.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                        }
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.morpho_device_l1))) {
            // There is no install check here. If no activity matches the package,
            // startActivityForResult throws ActivityNotFoundException and the catch offers the
            // store page.
            try {
                Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                intent.setPackage("com.idemia.l1rdservice");
                intent.putExtra("PID_OPTIONS", pidMorpho);
                startActivityForResult(intent, devicekRequestCode);
            } catch (Exception e1) {
                new AlertDialog.Builder(this).setMessage(getString(R.string.install_app_morpho)).setCancelable(false).setPositiveButton("Ok", (dialog, id) -> {
                    try {
                        fileName = "Morpho";
                        Intent intent6 = new Intent("android.intent.action.VIEW");
                        intent6.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.idemia.l1rdservice&hl=en_IN"));
                        startActivity(intent6);
                    } catch (ActivityNotFoundException e) {
                    }
                }).setNegativeButton("Cancel", (dialog, which) -> {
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
                new AlertDialog.Builder(this).setMessage(getString(R.string.install_app_mantra)).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            fileName = "Mantra";
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.mantra.rdservice&hl=en_IN"));
                            MSActivity.this.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                        }
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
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
            } catch (Exception e1) {
                new AlertDialog.Builder(this).setMessage(getString(R.string.install_app_mantra)).setCancelable(false).setPositiveButton("Ok", (dialog, id) -> {
                    try {
                        Intent intent6 = new Intent("android.intent.action.VIEW");
                        intent6.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.mantra.mfs110.rdservice"));
                        startActivity(intent6);
                    } catch (ActivityNotFoundException e) {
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
                new AlertDialog.Builder(this).setMessage(getString(R.string.install_app_startek)).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.acpl.registersdk&hl=en_IN"));
                            MSActivity.this.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                        }
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.startek_device_l1))) {
            if (appInstalledOrNot("com.acpl.registersdk_l1")) {
                Intent intent2 = new Intent();
                intent2.setAction("in.gov.uidai.rdservice.fp.INFO");
                // Only the last setAction call takes effect, so this intent launches CAPTURE.
                intent2.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                intent2.setPackage("com.acpl.registersdk_l1");
                intent2.putExtra("PID_OPTIONS", pidStartek);
                startActivityForResult(intent2, devicekRequestCode);
            } else {
                new AlertDialog.Builder(this).setMessage(getString(R.string.install_app_startek)).setCancelable(false).setPositiveButton("Ok", (dialog, id) -> {
                    try {
                        Intent intent6 = new Intent(Intent.ACTION_VIEW);
                        intent6.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.acpl.registersdk_l1"));
                        startActivity(intent6);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=com.acpl.registersdk_l1")));
                    }
                }).setNegativeButton("Cancel", (dialog, which) -> {
                }).show();
            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.bluprint_device))) {
            // Uses the same package and options string as the L1 branch above, launched without an
            // install check.
            try {
                Intent intent2 = new Intent();
                intent2.setAction("in.gov.uidai.rdservice.fp.INFO");
                intent2.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                intent2.setPackage("com.acpl.registersdk_l1");
                intent2.putExtra("PID_OPTIONS", pidStartek);
                startActivityForResult(intent2, devicekRequestCode);
            } catch (Exception e1) {
                new AlertDialog.Builder(this).setMessage(getString(R.string.install_app_bluprints)).setCancelable(false).setPositiveButton("Ok", (dialog, id) -> {
                    try {
                        Intent intent6 = new Intent(Intent.ACTION_VIEW);
                        intent6.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.acpl.registersdk_l1"));
                        startActivity(intent6);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=com.acpl.registersdk_l1")));
                    }
                }).setNegativeButton("Cancel", (dialog, which) -> {
                }).show();
            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.evolute_device))) {
            // These are the fixed evolute options built in setBankSpinner, not the server-supplied
            // format.
            if (appInstalledOrNot("com.evolute.rdservice")) {
                Intent intent1 = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                intent1.setPackage("com.evolute.rdservice");
                intent1.putExtra("PID_OPTIONS", evolute);
                // The literal 100 equals devicekRequestCode, so this result is handled the same
                // way as the other main captures.
                startActivityForResult(intent1, 100);
            } else {
                new AlertDialog.Builder(this).setMessage(getString(R.string.install_app_evolute)).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            fileName = "Morpho";
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.evolute.rdservice&hl=en_IN"));
                            MSActivity.this.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                        }
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.tatvik))) {
            // Launched with request code 7, so its result goes through the 2FA branch of
            // onActivityResult, not the pidData branch.
            if (appInstalledOrNot("com.tatvik.bio.tmf20")) {
                try {
                    Intent intent2 = new Intent();
                    intent2.setAction("in.gov.uidai.rdservice.fp.INFO");
                    intent2.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                    intent2.setPackage("com.tatvik.bio.tmf20");
                    intent2.putExtra("PID_OPTIONS", tatvik);
                    startActivityForResult(intent2, 7);
                } catch (ActivityNotFoundException e1) {
                }
            } else {
                // When the app is absent, this opens the store page directly without asking.
                try {
                    Intent intent1 = new Intent(Intent.ACTION_VIEW);
                    intent1.setData(Uri.parse("market://details?id=com.tatvik.bio.tmf20"));
                    startActivity(intent1);
                } catch (android.content.ActivityNotFoundException e1) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.tatvik.bio.tmf20")));
                }
            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.secugen))) {
            // Like the branch above, this uses request code 7 and opens the store page directly
            // when the app is absent.
            if (appInstalledOrNot("com.secugen.rdservice")) {
                try {
                    Intent intent2 = new Intent();
                    intent2.setAction("in.gov.uidai.rdservice.fp.INFO");
                    intent2.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                    intent2.setPackage("com.secugen.rdservice");
                    intent2.putExtra("PID_OPTIONS", secugen);
                    startActivityForResult(intent2, 7);
                } catch (ActivityNotFoundException anf) {
                    anf.printStackTrace();
                }
            } else {
                final String url = "https://play.google.com/store/apps/details?id=com.secugen.rdservice";
                try {
                    Intent intent1 = new Intent(Intent.ACTION_VIEW);
                    intent1.setData(Uri.parse(url));
                    startActivity(intent1);
                } catch (android.content.ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        }
    }

    /**
     * Asks the server whether agent 2FA is due for operator "MS". Unlike the bank list request,
     * the agent ID goes in the JSON body rather than a header.
     */
    private void checkStatusOfKYC() {
        llProgress.setVisibility(View.VISIBLE);
        String request = "https://api.aeps-service.example:8443/CMS/customer/apiCheck2FA";

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("agent_id", agentId);
            jsonObject.put("operator", "MS");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest myRequest = new JsonObjectRequest(
                Request.Method.POST,
                request,
                jsonObject,
                response -> {
                    try {
                        Log.e("FINAL-Response-BE", "" + response);
                        if (response != null) {
                            // The data field holds a JSON string whose bioAuthData is again a JSON
                            // string, so the response is parsed twice.
                            String dataRes = response.optString("data");
                            String bioAuthData = new JSONObject(dataRes).optString("bioAuthData");
                            JSONObject jsonObject3 = new JSONObject(bioAuthData);

                            // Status "0" inside bioAuthData opens the blocking 2FA dialog. Any
                            // other status leaves the form usable.
                            if (jsonObject3.optString("status").equals("0")) {
                                kycVendor = jsonObject3.optString("vendor");
                                serviceType = jsonObject3.optString("type");
                                Log.e("TT", "" + kycVendor);
                                kycDialogView();
                            }
                            llProgress.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        // A parse failure only hides the progress view, and the form stays usable.
                        llProgress.setVisibility(View.GONE);
                    }
                },
                error -> {
                    Log.e("FINAL-ResponseF-1", "" + error);
                    // Network errors are only logged, so a failed check never blocks the form.
                    llProgress.setVisibility(View.GONE);
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();

                String credentials = developer_id + ":" + password;
                String auth = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);

                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Authorization", auth);
                return headers;
            }
        };

        myRequest.setRetryPolicy(new DefaultRetryPolicy(8000000, 0, 2f));
        MySingleton.getInstance(this).addToRequestQueue(myRequest);
    }

    /**
     * Builds the 2FA dialog. The dialog cannot be cancelled, and its close icon finishes the whole
     * activity, so the form cannot be reached without a successful 2FA capture.
     */
    private void kycDialogView() {
        dialogKyc = new Dialog(MSActivity.this);
        dialogKyc.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogKyc.setContentView(R.layout.kyc_for_all);

        EditText mobileKycET = dialogKyc.findViewById(R.id.mobileKycET);
        EditText aadhaarKycET = dialogKyc.findViewById(R.id.aadhaarKycET);
        TextView captureKycBtn = dialogKyc.findViewById(R.id.captureKycBtn);
        ImageView close = dialogKyc.findViewById(R.id.close);
        LinearLayout kycLayout = dialogKyc.findViewById(R.id.kycLayout);
        LinearLayout errorLayout = dialogKyc.findViewById(R.id.errorLayout);
        // The vendor value "Insufficient Balance" swaps the capture layout for the error layout.
        if (kycVendor.equalsIgnoreCase("Insufficient Balance")) {
            kycLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        } else {
            kycLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
        }
        MaterialSpinner spinnerBiometricKyc = dialogKyc.findViewById(R.id.spinnerBiometricKyc);
        close.setOnClickListener(view -> finish());

        // This is the list object behind the main device spinner's adapter, so clearing and
        // refilling it here also changes what that adapter holds.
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
        TextView headerTT = dialogKyc.findViewById(R.id.headerTT);
        // serviceType "Registration" chooses the registration header. Any other value gets the 2FA
        // header.
        if (serviceType.equalsIgnoreCase("Registration")) {
            headerTT.setText("Complete your Agent Registration");
        } else {
            headerTT.setText("Mini Statement-Agent 2FA for the day");
        }

        // Every 2FA options string uses this fixed format, unlike the main-capture strings, which
        // take the server's value.
        String format = "0";
        morpho = "<PidOptions ver=\"1.0\"><Opts env='P' fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"\" pCount=\"0\" pType=\"\" format=\"" + format + "\" pidVer=\"2.0\" timeout=\"20000\"  otp=\"\"  posh=\"UNKNOWN\"/></PidOptions>";
        mantra = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"" + format + "\" pidVer=\"2.0\" timeout=\"20000\"  env=\"P\"  /> <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> </PidOptions>";
        precision = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"" + format + "\" pidVer=\"2.0\" timeout=\"20000\"  env=\"P\"  /> <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> </PidOptions>";
        // The iris variant sets fCount to 0 and iCount to 1, so it asks for one iris instead of
        // one finger.
        mantraIris = "<PidOptions ver=\"1.0\"> <Opts fCount=\"0\" fType=\"2\" iCount=\"1\" pCount=\"0\" format=\"" + format + "\" pidVer=\"2.0\" timeout=\"20000\"  env=\"P\"  /> <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> </PidOptions>";

        startek = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"" + format + "\" pidVer=\"2.0\" timeout=\"20000\"  env=\"P\"  /> <Demo></Demo> <CustOpts><Param name=\"Param1\" value=\"\" /></CustOpts> </PidOptions>";
        // The 2FA options for Tatvik, Evolute and SecuGen are kept in locals. The bank-list
        // response in setBankSpinner assigns the tatvik, evolute and secugen fields read by the
        // main capture, and does not change these.
        String tatvikKyc = "<PidOptions ver='1.0'><Opts env='P' fCount='1' fType='2' format=\"" + format + "\" pType='0' pCount='0' pgCount='0' pTimeout='20000' pidVer='2.0'></Opts><Demo></Demo><CustOpts></CustOpts><Bios></Bios></PidOptions>";
        String evoluteKyc = "<PidOptions ver='1.0'><Opts env='P' fCount='1' fType='2' format=\"" + format + "\" pType='0' pCount='0' pgCount='0' pTimeout='20000' pidVer='2.0'></Opts><Demo></Demo><CustOpts></CustOpts><Bios></Bios></PidOptions>";
        String secugenKyc = "<PidOptions ver='1.0'><Opts env='P' fCount='1' fType='2' format=\"" + format + "\" pType='0' pCount='0' pgCount='0' pTimeout='20000' pidVer='2.0'></Opts><Demo></Demo><CustOpts></CustOpts><Bios></Bios></PidOptions>";
        nextBiometric = "<PidOptions ver='1.0'><Opts env='P' fCount='1' fType='2' format=\"" + format + "\" pType='0' pCount='0' pgCount='0' pTimeout='20000' pidVer='2.0'></Opts><Demo></Demo><CustOpts></CustOpts><Bios></Bios></PidOptions>";
        aratek = "<PidOptions ver='1.0'><Opts env='P' fCount='1' fType='2' format=\"" + format + "\" pType='0' pCount='0' pgCount='0' pTimeout='20000' pidVer='2.0'></Opts><Demo></Demo><CustOpts></CustOpts><Bios></Bios></PidOptions>";

        // Validation runs in order: mobile non-empty, then exactly 10 characters and
        // Utils.validatePhoneNumber, then Aadhaar non-empty and exactly 12 characters, then a
        // device other than the prompt. A 9-character mobile, for example, gets the valid-number
        // error.
        captureKycBtn.setOnClickListener(view -> {
            kyc_MobileNo_Str = mobileKycET.getText().toString();
            kyc_AadhaarNo_Str = aadhaarKycET.getText().toString();
            if (kyc_MobileNo_Str.equalsIgnoreCase("")) {
                mobileKycET.setError("Please enter mobile number");
            } else if (kyc_MobileNo_Str.length() == 10 && Utils.validatePhoneNumber(kyc_MobileNo_Str)) {
                if (kyc_AadhaarNo_Str.equalsIgnoreCase("")) {
                    aadhaarKycET.setError("Please enter Aadhaar card number");
                } else if (kyc_AadhaarNo_Str.length() != 12) {
                    aadhaarKycET.setError("Please enter valid Aadhaar card number");
                } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Choose Biometric Device")) {
                    Toast.makeText(this, "Please select device", Toast.LENGTH_SHORT).show();
                } else {
                    // Stored here and sent later as the device field of the 2FA request.
                    kycDeviceName = spinnerBiometricKyc.getSelectedItem().toString();
                    if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Morpho MSO 1300")) {
                        if (appInstalledOrNot("com.scl.rdservice")) {
                            try {
                                Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                                intent.setPackage("com.scl.rdservice");
                                intent.putExtra("PID_OPTIONS", morpho);
                                // Every 2FA capture uses request code 7. The result sends the 2FA
                                // request, and the mobile and Aadhaar values are read back from
                                // the fields set above.
                                startActivityForResult(intent, 7);
                            } catch (ActivityNotFoundException ignored) {
                            }
                        } else {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("market://details?id=com.scl.rdservice"));
                                startActivity(intent);
                            } catch (android.content.ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.scl.rdservice")));
                            }
                        }
                    } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Morpho MSO 1300 L1")) {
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
                            } catch (android.content.ActivityNotFoundException e1) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.idemia.l1rdservice")));
                            }
                        }
                    } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Mantra MFS 100")) {
                        if (appInstalledOrNot("com.mantra.rdservice")) {
                            try {
                                Intent intent2 = new Intent();
                                intent2.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                intent2.setPackage("com.mantra.rdservice");
                                intent2.putExtra("PID_OPTIONS", mantra);
                                startActivityForResult(intent2, 7);
                            } catch (ActivityNotFoundException ignored) {
                            }
                        } else {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("market://details?id=com.mantra.rdservice"));
                                startActivity(intent);
                            } catch (android.content.ActivityNotFoundException e) {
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
                            } catch (android.content.ActivityNotFoundException e1) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mantra.mfs110.rdservice")));
                            }
                        }
                    } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Precision PB510")) {
                        if (appInstalledOrNot("com.precision.pb510.rdservice")) {
                            try {
                                Intent intent2 = new Intent();
                                intent2.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                intent2.setPackage("com.precision.pb510.rdservice");
                                intent2.putExtra("PID_OPTIONS", precision);
                                startActivityForResult(intent2, 7);
                            } catch (ActivityNotFoundException ignored) {
                            }
                        } else {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("market://details?id=com.precision.pb510.rdservice"));
                                startActivity(intent);
                            } catch (android.content.ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.precision.pb510.rdservice")));
                            }
                        }
                    } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Mantra IRIS")) {
                        if (appInstalledOrNot("com.mantra.mis100v2.rdservice")) {
                            try {
                                Intent intent2 = new Intent();
                                // The only branch that uses the iris capture action instead of the
                                // fingerprint one.
                                intent2.setAction("in.gov.uidai.rdservice.iris.CAPTURE");
                                intent2.setPackage("com.mantra.mis100v2.rdservice");
                                intent2.putExtra("PID_OPTIONS", mantraIris);
                                startActivityForResult(intent2, 7);
                            } catch (ActivityNotFoundException ignored) {
                            }
                        } else {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("market://details?id=com.mantra.mis100v2.rdservice"));
                                startActivity(intent);
                            } catch (android.content.ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mantra.mis100v2.rdservice")));
                            }
                        }
                    } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Startek FM220U")) {
                        if (appInstalledOrNot("com.acpl.registersdk")) {
                            try {
                                Intent intent2 = new Intent();
                                intent2.setAction("in.gov.uidai.rdservice.fp.INFO");
                                intent2.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                intent2.setPackage("com.acpl.registersdk");
                                intent2.putExtra("PID_OPTIONS", startek);
                                startActivityForResult(intent2, 7);
                            } catch (ActivityNotFoundException ignored) {
                            }
                        } else {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("market://details?id=com.acpl.registersdk"));
                                startActivity(intent);
                            } catch (android.content.ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.acpl.registersdk")));
                            }
                        }
                    } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Startek FM220U L1") || spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Bluprints")) {
                        try {
                            Intent intent2 = new Intent();
                            intent2.setAction("in.gov.uidai.rdservice.fp.INFO");
                            intent2.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                            intent2.setPackage("com.acpl.registersdk_l1");
                            intent2.putExtra("PID_OPTIONS", startek);
                            startActivityForResult(intent2, 7);
                        } catch (ActivityNotFoundException e) {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=com.acpl.registersdk_l1")));
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Tatvik TMF20")) {

                        if (appInstalledOrNot("com.tatvik.bio.tmf20")) {
                            try {
                                Intent intent2 = new Intent();
                                intent2.setAction("in.gov.uidai.rdservice.fp.INFO");
                                intent2.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                intent2.setPackage("com.tatvik.bio.tmf20");
                                intent2.putExtra("PID_OPTIONS", tatvikKyc);
                                startActivityForResult(intent2, 7);
                            } catch (ActivityNotFoundException ignored) {
                            }
                        } else {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("market://details?id=com.tatvik.bio.tmf20"));
                                startActivity(intent);
                            } catch (android.content.ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.tatvik.bio.tmf20")));
                            }
                        }
                    } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Evolute i5")) {

                        if (appInstalledOrNot("com.evolute.rdservice")) {
                            try {
                                Intent intent2 = new Intent();
                                intent2.setAction("in.gov.uidai.rdservice.fp.INFO");
                                intent2.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                intent2.setPackage("com.evolute.rdservice");
                                intent2.putExtra("PID_OPTIONS", evoluteKyc);
                                startActivityForResult(intent2, 7);
                            } catch (ActivityNotFoundException anf) {
                                anf.printStackTrace();
                            }
                        } else {
                            final String url = "https://play.google.com/store/apps/details?id=com.evolute.rdservice";
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            }
                        }
                    } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("SecuGen")) {

                        if (appInstalledOrNot("com.secugen.rdservice")) {
                            try {
                                Intent intent2 = new Intent();
                                intent2.setAction("in.gov.uidai.rdservice.fp.INFO");
                                intent2.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                intent2.setPackage("com.secugen.rdservice");
                                intent2.putExtra("PID_OPTIONS", secugenKyc);
                                startActivityForResult(intent2, 7);
                            } catch (ActivityNotFoundException anf) {
                                anf.printStackTrace();
                            }
                        } else {
                            final String url = "https://play.google.com/store/apps/details?id=com.secugen.rdservice";
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                startActivity(intent);
                            } catch (android.content.ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            }
                        }
                    } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Next Biometric")) {

                        if (appInstalledOrNot("com.nextbiometrics.onetouchrdservice")) {
                            try {
                                Intent intent2 = new Intent();
                                intent2.setAction("in.gov.uidai.rdservice.fp.INFO");
                                intent2.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                intent2.setPackage("com.nextbiometrics.onetouchrdservice");
                                intent2.putExtra("PID_OPTIONS", nextBiometric);
                                startActivityForResult(intent2, 7);
                            } catch (ActivityNotFoundException anf) {
                                anf.printStackTrace();
                            }
                        } else {
                            final String url = "https://play.google.com/store/apps/details?id=com.nextbiometrics.onetouchrdservice";
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                startActivity(intent);
                            } catch (android.content.ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            }
                        }
                    } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Aratek A600 RD Service")) {

                        if (appInstalledOrNot("co.aratek.asix_gms.rdservice")) {
                            try {
                                Intent intent2 = new Intent();
                                intent2.setAction("in.gov.uidai.rdservice.fp.INFO");
                                intent2.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                intent2.setPackage("co.aratek.asix_gms.rdservice");
                                intent2.putExtra("PID_OPTIONS", aratek);
                                startActivityForResult(intent2, 7);
                            } catch (ActivityNotFoundException anf) {
                                anf.printStackTrace();
                            }
                        } else {
                            final String url = "https://play.google.com/store/apps/details?id=co.aratek.asix_gms.rdservice";
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                startActivity(intent);
                            } catch (android.content.ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            }
                        }
                    } else {
                        Toast.makeText(this, getString(R.string.select_device_aeps), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                mobileKycET.setError("Please enter valid mobile number");
            }
        });

        // Stretches the dialog to the full screen width, with height fitted to its content.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialogKyc.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogKyc.getWindow().setAttributes(layoutParams);
        dialogKyc.setCancelable(false);
        dialogKyc.show();
    }

    /**
     * Sends the 2FA capture with the mobile and Aadhaar numbers entered in the dialog. Both status
     * branches show the server message in a dialog whose close finishes the activity, and the 2FA
     * dialog is dismissed. A network error only removes the progress dialog and leaves the 2FA
     * dialog up for another try.
     */
    private void checkStatusOfKYC_Submit() {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.show();
        String request = "https://api.aeps-service.example:8443/CMS/customer/twoFactorAuthentication";

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("api_id", "");
            jsonObject.put("agent_id", agentId);
            jsonObject.put("channel", "APP");
            jsonObject.put("ip", "0:0:0:0:0:0:0:1");
            jsonObject.put("pidData", pidDataKyc);
            jsonObject.put("mobile", kyc_MobileNo_Str);
            // Encoded with Base64.DEFAULT as in the mini statement request, so the value ends with
            // a line feed.
            jsonObject.put("uidNumber", Base64.encodeToString(kyc_AadhaarNo_Str.getBytes(), Base64.DEFAULT));
            jsonObject.put("consent", "");
            jsonObject.put("customerconsent", "");
            jsonObject.put("amount", "");
            // The coordinates come from GetLocation, as in the mini statement request.
            jsonObject.put("lat", "" + getLocation.getLatitude());
            jsonObject.put("lng", "" + getLocation.getLongitude());
            // The device name and the two values from the 2FA check are echoed back so the server
            // can match this submit to that check.
            jsonObject.put("device", kycDeviceName);
            jsonObject.put("serviceType", serviceType);
            jsonObject.put("operator", "MS");
            jsonObject.put("clientTransactionId", "");
            jsonObject.put("vendor", kycVendor);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest myRequest = new JsonObjectRequest(
                Request.Method.POST,
                request,
                jsonObject,
                response -> {
                    try {
                        Log.e("FINAL-Request-2", "" + response);
                        if (response != null) {
                            if (response.optString("status").equals("0")) {
                                showingMessageDialog(true, response.optString("message"));
                            } else {
                                showingMessageDialog(true, response.optString("message"));
                            }
                            dialogKyc.dismiss();
                        }
                        dialog.dismiss();
                    } catch (Exception e) {
                        dialog.dismiss();
                    }
                },
                error -> dialog.dismiss()
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();

                String credentials = developer_id + ":" + password;
                String auth = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);

                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Authorization", auth);
                return headers;
            }
        };

        myRequest.setRetryPolicy(new DefaultRetryPolicy(8000000, 0, 2f));
        MySingleton.getInstance(this).addToRequestQueue(myRequest);
    }

    /**
     * When type is true, closing the message finishes the activity; when it is false, closing only
     * dismisses the dialog. If building the custom dialog throws, an AlertDialog with the same
     * behaviour is shown, unless the activity is already finishing.
     */
    private void showingMessageDialog(boolean type, String msg) {
        try {
            Dialog myDialog = new Dialog(this);
            myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            myDialog.setContentView(R.layout.showing_dialog_ok);
            TextView textMsgTT = myDialog.findViewById(R.id.textMsgTT);
            TextView closeBtn = myDialog.findViewById(R.id.closeBtn);

            textMsgTT.setText(msg);

            closeBtn.setOnClickListener(view -> {
                try {
                    if (type) {
                        finish();
                    } else {
                        myDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(myDialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            myDialog.getWindow().setAttributes(layoutParams);
            myDialog.setCancelable(false);
            myDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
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
            if (!isFinishing()) {
                dialog.show();
            }
        }
    }
}
