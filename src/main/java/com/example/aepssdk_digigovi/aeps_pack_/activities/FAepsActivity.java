/*
 * Runs an Aadhaar-enabled payment screen. The operator picks a service tile and fills in a bank, a
 * 12-digit Aadhaar number split over three boxes, a mobile number and, for withdrawal and Aadhaar
 * pay, an amount. A fingerprint is then captured through an installed registered-device (RD)
 * service app. The PID XML that comes back in onActivityResult is confirmed in a dialog and
 * posted, with the form values and the credentials, to the Retrofit endpoint chosen by the Control
 * string. At start-up, CheckKyc decides whether only the KYC tile or the five service tiles
 * appear; KYC then runs as send OTP, verify OTP, finalize. Withdrawal and Aadhaar pay first fetch
 * a server 2FA status, using pending flags to re-enter themselves when it arrives; a separate
 * capture under request code 3 feeds twofactoauth, and the callbacks share fields such as
 * PID_DATA, CW2FA, AP2FA and MODE2FA on the main thread.
 */
package com.example.aepssdk_digigovi.aeps_pack_.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.aepssdk.R;
import com.example.aepssdk_digigovi.aeps_pack_.adapters.FBankListAdapter;
import com.example.aepssdk_digigovi.aeps_pack_.adapters.FStateListAdapter;
import com.example.aepssdk_digigovi.aeps_pack_.response_pojo.AepsEnquiryRsponse;
import com.example.aepssdk_digigovi.aeps_pack_.response_pojo.BalanceEnquiryResponse;
import com.example.aepssdk_digigovi.aeps_pack_.response_pojo.BankListData;
import com.example.aepssdk_digigovi.aeps_pack_.response_pojo.BankListResponse;
import com.example.aepssdk_digigovi.aeps_pack_.response_pojo.BaseResponsefingpayAuth;
import com.example.aepssdk_digigovi.aeps_pack_.response_pojo.CashWithdrawalResponse;
import com.example.aepssdk_digigovi.aeps_pack_.response_pojo.GetStatesNameResponse;
import com.example.aepssdk_digigovi.aeps_pack_.response_pojo.KYCOTPResponse;
import com.example.aepssdk_digigovi.aeps_pack_.response_pojo.MiniStatementResponse;
import com.example.aepssdk_digigovi.aeps_pack_.response_pojo.StatesNameItem;
import com.example.aepssdk_digigovi.aeps_pack_.services.FApiInterface;
import com.example.aepssdk_digigovi.aeps_pack_.services.FApiService;
import com.example.aepssdk_digigovi.aeps_pack_.services.FApplicationConstant;
import com.example.aepssdk_digigovi.aeps_pack_.services.FCustomProgressDialog;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.example.aepssdk_digigovi.aeps_pack_.services.FApplicationConstant.DisplayMessageDialog;
import static com.example.aepssdk_digigovi.aeps_pack_.services.FApplicationConstant.displayMessageDialog;
import static com.example.aepssdk_digigovi.aeps_pack_.services.FApplicationConstant.isNetworkAvailable;

/**
 * Implements both list-selection callbacks so the bank and state adapters can report a tapped row
 * to selectbank or selectState. Those methods fill the form and close whichever picker dialog is
 * held in the shared alertDialog field.
 */
public class FAepsActivity extends AppCompatActivity implements FBankListAdapter.SelectBankFromList, FStateListAdapter.SelectStateFromList {
    /**
     * Coordinates sent as strings in every transaction body. They are seeded from the launching
     * intent's extras in onCreate and overwritten whenever getLastLocation or mLocationCallback
     * obtains a fix.
     */
    String latitude, longitude;
    private final String TOKEN = "";
    private LinearLayout fLinear_enquiry, fLinear_reports, fLinear_statement, fLinear_kyc;
    private ImageView fImage_enquiry, fImage_reports, fImage_statement, fImage_kyc;
    private TextView fText_enquiry, fText_reports, fText_statement, fText_kyc;
    private LinearLayout fLinear_withdrawal, fLinear_amount, fLinear_Bank, linear_aadharpay, fLinearForm, fmainSet, fLinearAeps, fLinearPerform2Fa, flinear_perform_2fa;

    private ImageView fImage_withdrawal;
    private ImageView image_adharpay;
    private TextView fText_withdrwal;
    private TextView text_adharpay;
    private RecyclerView view_bank_list;
    /**
     * Code of the chosen bank. Only selectbank sets it, and it is sent as
     * nationalbankidentification; BANK_Name is kept only so the receipt screen can show the bank.
     */
    private String BANK_CODE = "";
    private String BANK_Name = "";
    private String STATE_CODE = "";
    private final String AADHAR_NO = "";
    private Spinner fSpinner_biometric_device, fspinner_biometric_device_kyc;
    Spinner fSpinner_biometric_device1;
    private LinearLayout fLinear_capture_fingureprint;
    private EditText fEdit_bank_name;
    private TextView fText_aadhar_count;
    private TextView fText_mobile_count;
    private EditText fEdit_mobile_number;
    private EditText fEdit_aadhar_number;
    private EditText fEdit_amount_value;
    private EditText fEdit_state_name;
    /**
     * USERNAME, PASSWORD and AGENTID come from the launching intent and go into nearly every
     * request. PARENT_ID is filled by GetParentId. CW2FA and AP2FA hold the raw text returned by
     * the withdrawal and Aadhaar pay 2FA status calls, matched later by substring. MODE2FA ("CW"
     * or "AP") records which of the two a 2FA capture is for.
     */
    private String USERNAME = "", PASSWORD = "", AGENTID = "", PARENT_ID = "", CW2FA = "", MODE2FA = "", AP2FA = "";
    private final int READ_PHONE_REQUEST = 20;
    /**
     * Control names the selected service: "balance_enquiry", "cash_withdrawal", "aadhar_pay",
     * "mini_statement" or "Kyc". Every comparison uses trim().equals, which is case-sensitive, so
     * these spellings must match the tile handlers exactly. PIDOPTS_MORPHO holds the PID options
     * XML handed to the capture app for the main form, whatever device is chosen.
     */
    String Control = "", PIDOPTS_MORPHO = "";
    String Control1 = "";
    /**
     * Capture button of the 2FA dialog. It is rebound to the freshly inflated layout each time
     * display2factoauthdialog runs.
     */
    LinearLayout linear_capture_fingureprint1;
    //2fa screen:
    ImageView btn_close;
    private String TIMESTAMP = "";
    /**
     * Biometric_Device is the label picked on the main form and chooses the capture package for
     * request code 2. Biometric_Device1 is the label picked in the 2FA dialog; it chooses the
     * package for request code 3 and is also sent as the device field of the 2FA request.
     */
    private String Biometric_Device = "";
    private String Biometric_Device1 = "";
    private String kycOtp = "";
    /**
     * Ids returned by the KYC send-OTP call and passed back to the verify-OTP call. They stay null
     * until doKyc receives a response with data.
     */
    private String encodeFPTxnId, primaryKeyId;
    /**
     * Raw PID text returned under request codes 2 and 3, kept before it is classified as a success
     * or a failure.
     */
    private String result = "";
    private String result1 = "";
    /**
     * Re-entry flags for AdharPay and cashWithdrwal. The first submit sets the flag so the
     * matching 2FA status callback calls the submit method back instead of only switching panels.
     * The flag is cleared before the transaction is decided, or when the status call fails, so the
     * next submit starts again from the first pass.
     */
    private boolean apSubmitPending = false;
    private boolean cwSubmitPending = false;
    /**
     * Sum of the trimmed lengths of the three Aadhaar boxes, recomputed by their watchers. Every
     * transaction except KYC requires it to be exactly 12.
     */
    int TextCount;
    private EditText first_aadhar, second_aadhar, third_aadhar;
    FCustomProgressDialog progressDialog;
    private AlertDialog alertDialog;
    /**
     * Full lists as last received from the server. filter and filterState build new lists from
     * these and never shrink them, so clearing the search text shows every row again.
     */
    private List<BankListData> BANK_LIST = new ArrayList<>();
    private List<StatesNameItem> STATE_LIST = new ArrayList<>();
    TextView tvTest;
    FBankListAdapter bankListAdapter;
    FStateListAdapter fStateListAdapter;
    /**
     * PID_DATA is the accepted capture for the pending transaction and is read by every request
     * builder and by callVerifyOtp. PIDOPTS holds the options for the 2FA capture. PID_DATA1 is
     * the accepted 2FA capture that is passed to twofactoauth.
     */
    String PID_DATA = "", PIDOPTS = "", PID_DATA1 = "";
    Context context;
    FusedLocationProviderClient mFusedLocationClient;
    LocationManager locationManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faeps1);
        context = this;
        // One progress dialog is shared by all network calls. Each call shows it with getDialogue
        // and hides it in its callbacks, so overlapping calls share a single indicator.
        progressDialog = new FCustomProgressDialog(this);
        // This client is created here and replaced again in requestNewLocationData.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        tvTest = findViewById(R.id.tvTest);
        first_aadhar = findViewById(R.id.first_aadhar);
        second_aadhar = findViewById(R.id.second_aadhar);
        third_aadhar = findViewById(R.id.third_aadhar);
        tvTest.setVisibility(View.GONE);
        fLinear_enquiry = findViewById(R.id.linear_enquiry);
        fImage_enquiry = findViewById(R.id.image_enquiry);
        fText_enquiry = findViewById(R.id.text_enquiry);

        fLinear_reports = findViewById(R.id.linear_reports);
        fImage_reports = findViewById(R.id.image_reports);
        fText_reports = findViewById(R.id.text_reports);

        fLinear_withdrawal = findViewById(R.id.linear_withdrawal);
        fImage_withdrawal = findViewById(R.id.image_withdrawal);
        fText_withdrwal = findViewById(R.id.text_withdrwal);

        linear_aadharpay = findViewById(R.id.linear_aadharpay);
        image_adharpay = findViewById(R.id.image_adharpay);
        text_adharpay = findViewById(R.id.text_adharpay);

        fLinear_statement = findViewById(R.id.linear_statement);
        fImage_statement = findViewById(R.id.image_statement);
        fText_statement = findViewById(R.id.text_statement);

        fImage_kyc = findViewById(R.id.image_kyc);
        fText_kyc = findViewById(R.id.text_kyc);

        fText_mobile_count = findViewById(R.id.text_mobile_count);
        fEdit_mobile_number = findViewById(R.id.edit_mobile_number);
        fEdit_bank_name = findViewById(R.id.edit_bank_name);
        fText_aadhar_count = findViewById(R.id.text_aadhar_count);
        fLinear_amount = findViewById(R.id.linear_amount);
        fLinear_Bank = findViewById(R.id.linear_Bank);
        fLinearForm = findViewById(R.id.LinearForm);
        fLinearPerform2Fa = findViewById(R.id.LinearPerform2Fa);
        fmainSet = findViewById(R.id.mainSet);
        fLinearAeps = findViewById(R.id.LinearAeps);
        flinear_perform_2fa = findViewById(R.id.linear_perform_2fa);
        fEdit_amount_value = findViewById(R.id.edit_amount_value);
        fEdit_state_name = findViewById(R.id.edit_state_name);
        fSpinner_biometric_device = findViewById(R.id.spinner_biometric_device);
        fLinear_capture_fingureprint = findViewById(R.id.linear_capture_fingureprint);

        // getExtras() must be non-null, so the caller has to start this activity with extras. A
        // missing key only yields a null string, which is then placed into request bodies as is.
        USERNAME = getIntent().getExtras().getString("USERNAME");
        PASSWORD = getIntent().getExtras().getString("PASSWORD");
        AGENTID =getIntent().getExtras().getString("AGENTID");
        // The caller's coordinates are used until getLastLocation or the location callback
        // replaces them.
        longitude =getIntent().getExtras().getString("longitude");
        latitude =getIntent().getExtras().getString("latitude");
        // When the device is offline CheckKyc is not called, so the tile row keeps its layout
        // defaults and Control stays empty until the activity is started again.
        if (!isNetworkAvailable(this))
            displayMessageDialog(this, "No Internet Connection",
                    "Please enable internet connection first to proceed");
        else {
            // The callback of this asynchronous call reads fLinear_kyc, which is only assigned
            // further down in this method. That works because Retrofit on Android delivers
            // callbacks on the main thread, which stays busy until onCreate returns.
            CheckKyc();
        }


        // Each tile handler marks its own tile as selected (selected drawable, white icon and
        // text), marks the other five as not selected, shows or hides the amount and bank
        // sections, and sets Control. Balance enquiry needs a bank but no amount.
        fLinear_enquiry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fLinear_enquiry.setBackground(getResources().getDrawable(R.drawable.selected));
                fImage_enquiry.setColorFilter(ContextCompat.getColor(FAepsActivity.this, R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);
                fText_enquiry.setTextColor(getResources().getColor(R.color.white));

                linear_aadharpay.setBackground(getResources().getDrawable(R.drawable.non_selected));
                image_adharpay.setColorFilter(ContextCompat.getColor(FAepsActivity.this, R.color.black), android.graphics.PorterDuff.Mode.SRC_IN);
                text_adharpay.setTextColor(getResources().getColor(R.color.black));

                fLinear_withdrawal.setBackground(getResources().getDrawable(R.drawable.non_selected));
                fImage_withdrawal.setColorFilter(ContextCompat.getColor(FAepsActivity.this, R.color.black), android.graphics.PorterDuff.Mode.SRC_IN);
                fText_withdrwal.setTextColor(getResources().getColor(R.color.black));

                fLinear_statement.setBackground(getResources().getDrawable(R.drawable.non_selected));
                fImage_statement.setColorFilter(ContextCompat.getColor(FAepsActivity.this, R.color.black), android.graphics.PorterDuff.Mode.SRC_IN);
                fText_statement.setTextColor(getResources().getColor(R.color.black));

                fLinear_kyc.setBackground(getResources().getDrawable(R.drawable.non_selected));
                fImage_kyc.setColorFilter(ContextCompat.getColor(FAepsActivity.this, R.color.black), android.graphics.PorterDuff.Mode.SRC_IN);
                fText_kyc.setTextColor(getResources().getColor(R.color.black));

                fLinear_reports.setBackground(getResources().getDrawable(R.drawable.non_selected));
                fImage_reports.setColorFilter(ContextCompat.getColor(FAepsActivity.this, R.color.black), android.graphics.PorterDuff.Mode.SRC_IN);
                fText_reports.setTextColor(getResources().getColor(R.color.black));
                fLinear_amount.setVisibility(View.GONE);
                fLinear_Bank.setVisibility(View.VISIBLE);
                // Control is read later by the device spinner and by the capture button. A device
                // picked before switching tiles keeps the PID options built for the earlier
                // Control until it is picked again.
                Control = "balance_enquiry";

            }
        });
        // Withdrawal shows both the amount and bank sections and immediately asks for the
        // withdrawal 2FA status. With cwSubmitPending false, the reply only switches panels or
        // opens the 2FA dialog; it does not submit anything.
        fLinear_withdrawal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                fLinear_withdrawal.setBackground(getResources().getDrawable(R.drawable.selected));
                fImage_withdrawal.setColorFilter(ContextCompat.getColor(FAepsActivity.this, R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);
                fText_withdrwal.setTextColor(getResources().getColor(R.color.white));

                linear_aadharpay.setBackground(getResources().getDrawable(R.drawable.non_selected));
                image_adharpay.setColorFilter(ContextCompat.getColor(FAepsActivity.this, R.color.black), android.graphics.PorterDuff.Mode.SRC_IN);
                text_adharpay.setTextColor(getResources().getColor(R.color.black));

                fLinear_enquiry.setBackground(getResources().getDrawable(R.drawable.non_selected));
                fImage_enquiry.setColorFilter(ContextCompat.getColor(FAepsActivity.this, R.color.black), android.graphics.PorterDuff.Mode.SRC_IN);
                fText_enquiry.setTextColor(getResources().getColor(R.color.black));

                fLinear_statement.setBackground(getResources().getDrawable(R.drawable.non_selected));
                fImage_statement.setColorFilter(ContextCompat.getColor(FAepsActivity.this, R.color.black), android.graphics.PorterDuff.Mode.SRC_IN);
                fText_statement.setTextColor(getResources().getColor(R.color.black));

                fLinear_kyc.setBackground(getResources().getDrawable(R.drawable.non_selected));
                fImage_kyc.setColorFilter(ContextCompat.getColor(FAepsActivity.this, R.color.black), android.graphics.PorterDuff.Mode.SRC_IN);
                fText_kyc.setTextColor(getResources().getColor(R.color.black));

                fLinear_reports.setBackground(getResources().getDrawable(R.drawable.non_selected));
                fImage_reports.setColorFilter(ContextCompat.getColor(FAepsActivity.this, R.color.black), android.graphics.PorterDuff.Mode.SRC_IN);
                fText_reports.setTextColor(getResources().getColor(R.color.black));

                fLinear_amount.setVisibility(View.VISIBLE);
                fLinear_Bank.setVisibility(View.VISIBLE);
                // The request is asynchronous, so Control is already "cash_withdrawal" by the time
                // its callback, and any 2FA dialog it opens, runs.
                AEPSDCheck2FA();
                Control = "cash_withdrawal";
            }
        });

        // Aadhaar pay mirrors withdrawal, but it queries the Aadhaar pay 2FA status, whose
        // callback sets MODE2FA to "AP".
        linear_aadharpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                linear_aadharpay.setBackground(getResources().getDrawable(R.drawable.selected));
                image_adharpay.setColorFilter(ContextCompat.getColor(FAepsActivity.this, R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);
                text_adharpay.setTextColor(getResources().getColor(R.color.white));

                fLinear_withdrawal.setBackground(getResources().getDrawable(R.drawable.non_selected));
                fImage_withdrawal.setColorFilter(ContextCompat.getColor(FAepsActivity.this, R.color.black), android.graphics.PorterDuff.Mode.SRC_IN);
                fText_withdrwal.setTextColor(getResources().getColor(R.color.black));

                fLinear_enquiry.setBackground(getResources().getDrawable(R.drawable.non_selected));
                fImage_enquiry.setColorFilter(ContextCompat.getColor(FAepsActivity.this, R.color.black), android.graphics.PorterDuff.Mode.SRC_IN);
                fText_enquiry.setTextColor(getResources().getColor(R.color.black));

                fLinear_statement.setBackground(getResources().getDrawable(R.drawable.non_selected));
                fImage_statement.setColorFilter(ContextCompat.getColor(FAepsActivity.this, R.color.black), android.graphics.PorterDuff.Mode.SRC_IN);
                fText_statement.setTextColor(getResources().getColor(R.color.black));

                fLinear_kyc.setBackground(getResources().getDrawable(R.drawable.non_selected));
                fImage_kyc.setColorFilter(ContextCompat.getColor(FAepsActivity.this, R.color.black), android.graphics.PorterDuff.Mode.SRC_IN);
                fText_kyc.setTextColor(getResources().getColor(R.color.black));

                fLinear_reports.setBackground(getResources().getDrawable(R.drawable.non_selected));
                fImage_reports.setColorFilter(ContextCompat.getColor(FAepsActivity.this, R.color.black), android.graphics.PorterDuff.Mode.SRC_IN);
                fText_reports.setTextColor(getResources().getColor(R.color.black));


                fLinear_amount.setVisibility(View.VISIBLE);
                fLinear_Bank.setVisibility(View.VISIBLE);
                AEPSDAPCheck2FA();
                Control = "aadhar_pay";
            }
        });
        // Mini statement, like balance enquiry, needs a bank but no amount.
        fLinear_statement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fLinear_statement.setBackground(getResources().getDrawable(R.drawable.selected));
                fImage_statement.setColorFilter(ContextCompat.getColor(FAepsActivity.this, R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);
                fText_statement.setTextColor(getResources().getColor(R.color.white));

                linear_aadharpay.setBackground(getResources().getDrawable(R.drawable.non_selected));
                image_adharpay.setColorFilter(ContextCompat.getColor(FAepsActivity.this, R.color.black), android.graphics.PorterDuff.Mode.SRC_IN);
                text_adharpay.setTextColor(getResources().getColor(R.color.black));

                fLinear_enquiry.setBackground(getResources().getDrawable(R.drawable.non_selected));
                fImage_enquiry.setColorFilter(ContextCompat.getColor(FAepsActivity.this, R.color.black), android.graphics.PorterDuff.Mode.SRC_IN);
                fText_enquiry.setTextColor(getResources().getColor(R.color.black));

                fLinear_withdrawal.setBackground(getResources().getDrawable(R.drawable.non_selected));
                fImage_withdrawal.setColorFilter(ContextCompat.getColor(FAepsActivity.this, R.color.black), android.graphics.PorterDuff.Mode.SRC_IN);
                fText_withdrwal.setTextColor(getResources().getColor(R.color.black));

                fLinear_reports.setBackground(getResources().getDrawable(R.drawable.non_selected));
                fImage_reports.setColorFilter(ContextCompat.getColor(FAepsActivity.this, R.color.black), android.graphics.PorterDuff.Mode.SRC_IN);
                fText_reports.setTextColor(getResources().getColor(R.color.black));

                fLinear_amount.setVisibility(View.GONE);
                fLinear_Bank.setVisibility(View.VISIBLE);
                Control = "mini_statement";
            }
        });
        // Reports only recolours the tiles and opens the reports screen with the credentials.
        // Control and the visible form sections keep their previous values.
        fLinear_reports.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fLinear_reports.setBackground(getResources().getDrawable(R.drawable.selected));
                fImage_reports.setColorFilter(ContextCompat.getColor(FAepsActivity.this, R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);
                fText_reports.setTextColor(getResources().getColor(R.color.white));

                fLinear_withdrawal.setBackground(getResources().getDrawable(R.drawable.non_selected));
                fImage_withdrawal.setColorFilter(ContextCompat.getColor(FAepsActivity.this, R.color.black), android.graphics.PorterDuff.Mode.SRC_IN);
                fText_withdrwal.setTextColor(getResources().getColor(R.color.black));

                linear_aadharpay.setBackground(getResources().getDrawable(R.drawable.non_selected));
                image_adharpay.setColorFilter(ContextCompat.getColor(FAepsActivity.this, R.color.black), android.graphics.PorterDuff.Mode.SRC_IN);
                text_adharpay.setTextColor(getResources().getColor(R.color.black));

                fLinear_enquiry.setBackground(getResources().getDrawable(R.drawable.non_selected));
                fImage_enquiry.setColorFilter(ContextCompat.getColor(FAepsActivity.this, R.color.black), android.graphics.PorterDuff.Mode.SRC_IN);
                fText_enquiry.setTextColor(getResources().getColor(R.color.black));

                fLinear_statement.setBackground(getResources().getDrawable(R.drawable.non_selected));
                fImage_statement.setColorFilter(ContextCompat.getColor(FAepsActivity.this, R.color.black), android.graphics.PorterDuff.Mode.SRC_IN);
                fText_statement.setTextColor(getResources().getColor(R.color.black));

                fLinear_kyc.setBackground(getResources().getDrawable(R.drawable.non_selected));
                fImage_kyc.setColorFilter(ContextCompat.getColor(FAepsActivity.this, R.color.black), android.graphics.PorterDuff.Mode.SRC_IN);
                fText_kyc.setTextColor(getResources().getColor(R.color.black));

                Intent i = new Intent(FAepsActivity.this, FAepsReportsActivity.class);
                i.putExtra("USERNAME", USERNAME);
                i.putExtra("PASSWORD", PASSWORD);
                startActivity(i);

            }
        });
        // This tile is looked up only here, after the handlers above that already repaint it.
        // Those handlers run on a click, which cannot happen before onCreate finishes.
        fLinear_kyc = findViewById(R.id.linear_kyc1);
        // KYC hides both the amount and bank sections. Its validation later checks only the mobile
        // number and that a device is chosen.
        fLinear_kyc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fLinear_kyc.setBackground(getResources().getDrawable(R.drawable.selected));
                fImage_kyc.setColorFilter(ContextCompat.getColor(FAepsActivity.this, R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);
                fText_kyc.setTextColor(getResources().getColor(R.color.white));

                linear_aadharpay.setBackground(getResources().getDrawable(R.drawable.non_selected));
                image_adharpay.setColorFilter(ContextCompat.getColor(FAepsActivity.this, R.color.black), android.graphics.PorterDuff.Mode.SRC_IN);
                text_adharpay.setTextColor(getResources().getColor(R.color.black));

                fLinear_statement.setBackground(getResources().getDrawable(R.drawable.non_selected));
                fImage_statement.setColorFilter(ContextCompat.getColor(FAepsActivity.this, R.color.black), android.graphics.PorterDuff.Mode.SRC_IN);
                fText_statement.setTextColor(getResources().getColor(R.color.black));

                fLinear_enquiry.setBackground(getResources().getDrawable(R.drawable.non_selected));
                fImage_enquiry.setColorFilter(ContextCompat.getColor(FAepsActivity.this, R.color.black), android.graphics.PorterDuff.Mode.SRC_IN);
                fText_enquiry.setTextColor(getResources().getColor(R.color.black));

                fLinear_withdrawal.setBackground(getResources().getDrawable(R.drawable.non_selected));
                fImage_withdrawal.setColorFilter(ContextCompat.getColor(FAepsActivity.this, R.color.black), android.graphics.PorterDuff.Mode.SRC_IN);
                fText_withdrwal.setTextColor(getResources().getColor(R.color.black));

                fLinear_reports.setBackground(getResources().getDrawable(R.drawable.non_selected));
                fImage_reports.setColorFilter(ContextCompat.getColor(FAepsActivity.this, R.color.black), android.graphics.PorterDuff.Mode.SRC_IN);
                fText_reports.setTextColor(getResources().getColor(R.color.black));

                fLinear_amount.setVisibility(View.GONE);
                fLinear_Bank.setVisibility(View.GONE);

                Control = "Kyc";
            }
        });
        fEdit_mobile_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the trimmed length as "Count-N" and moves focus to the amount box once
                // exactly 10 characters are present. For example, typing the tenth digit jumps to
                // the amount field.
                fText_mobile_count.setText("Count-" + fEdit_mobile_number.getText().toString().trim().length());
                if (fEdit_mobile_number.getText().toString().trim().length() == 10) {
                    fEdit_amount_value.requestFocus();
                }
            }
        });
        // The Aadhaar number is typed as three groups of four. Filling a box moves focus forward,
        // emptying the second or third box moves it back, and every change recomputes TextCount
        // from all three. For example, "1234", "5678" and "90" give 4+4+2 = 10, shown as
        // "Count-10", which the capture check rejects.
        first_aadhar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The first box has no backward move, so it is where focus settles when the boxes
                // are backspaced or cleared.
                if (s.length() == 4)
                    second_aadhar.requestFocus();
                TextCount = first_aadhar.getText().toString().trim().length() + second_aadhar.getText().toString().trim().length() + third_aadhar.getText().toString().trim().length();
                fText_aadhar_count.setText("Count-" + TextCount);
            }
        });
        second_aadhar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A full second box hands focus to the third; an empty one sends it back to the
                // first, so a backspace continues across boxes.
                if (s.length() == 4) {
                    third_aadhar.requestFocus();
                } else if (s.length() == 0) {
                    first_aadhar.requestFocus();
                }
                TextCount = first_aadhar.getText().toString().trim().length() + second_aadhar.getText().toString().trim().length() + third_aadhar.getText().toString().trim().length();
                fText_aadhar_count.setText("Count-" + TextCount);
            }
        });
        third_aadhar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // A full third box completes the 12 digits, so focus moves on to the mobile
                // number; an empty one steps back to the second box.
                if (s.length() == 4)
                    fEdit_mobile_number.requestFocus();
                else if (s.length() == 0)
                    second_aadhar.requestFocus();
                TextCount = first_aadhar.getText().toString().trim().length() + second_aadhar.getText().toString().trim().length() + third_aadhar.getText().toString().trim().length();
                fText_aadhar_count.setText("Count-" + TextCount);
            }
        });
        // Chooses the PID options XML for the picked device label. Each known label gets a fixed
        // string, and when Control is "Kyc" at the moment of selection, a variant with an extra
        // wadh attribute replaces it. An unlisted label leaves PIDOPTS_MORPHO unchanged, and the
        // string is not rebuilt if Control changes later.
        fSpinner_biometric_device.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The label is trimmed and compared without regard to case, the same way
                // captureFingureprintNow compares it. Both methods must therefore list the same
                // labels for a capture to start.
                Biometric_Device = parent.getItemAtPosition(position).toString().trim();
                if (Biometric_Device.trim().equalsIgnoreCase("MANTRA")) {
                    PIDOPTS_MORPHO = "<?xml version=\"1.0\"?> <PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" pgCount=\"2\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" pTimeout=\"20000\" posh=\"UNKNOWN\" env=\"p\" /> <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> </PidOptions>";
                    if (Control.trim().equals("Kyc"))
                        PIDOPTS_MORPHO = "<?xml version=\"1.0\"?> <PidOptions ver=\"1.0\"> <Opts fCount=\"1\" wadh=\"E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc=\" fType=\"2\" iCount=\"0\" pCount=\"0\" pgCount=\"2\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" pTimeout=\"20000\" posh=\"UNKNOWN\" env=\"p\" /> <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> </PidOptions>";
                } else if (Biometric_Device.trim().equalsIgnoreCase("MORPHO")) {
                    PIDOPTS_MORPHO = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iType=\"0\" iCount=\"0\" pType=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" posh=\"UNKNOWN\" /> </PidOptions>";
                    if (Control.trim().equals("Kyc"))
                        PIDOPTS_MORPHO = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" wadh=\"E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc=\" iType=\"0\" iCount=\"0\" pType=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" posh=\"UNKNOWN\" /> </PidOptions>";

                } else if (Biometric_Device.trim().equalsIgnoreCase("STARTEK")) {
                    PIDOPTS_MORPHO = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\"  env=\"P\"  /><Demo></Demo> <CustOpts><Param name=\"Param1\" value=\"\" /></CustOpts> </PidOptions>";
                    if (Control.trim().equals("Kyc"))
                        PIDOPTS_MORPHO = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" wadh=\"E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc=\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\"  env=\"P\"  /><Demo></Demo> <CustOpts><Param name=\"Param1\" value=\"\" /></CustOpts> </PidOptions>";
                } else if (Biometric_Device.trim().equalsIgnoreCase("MANTRA L1")) {
                    // The L1 labels reuse the exact option strings of their counterparts without
                    // L1; only the capture package chosen in captureFingureprintNow differs.
                    PIDOPTS_MORPHO = "<?xml version=\"1.0\"?> <PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" pgCount=\"2\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" pTimeout=\"20000\" posh=\"UNKNOWN\" env=\"p\" /> <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> </PidOptions>";
                    if (Control.trim().equals("Kyc"))
                        PIDOPTS_MORPHO = "<?xml version=\"1.0\"?> <PidOptions ver=\"1.0\"> <Opts fCount=\"1\" wadh=\"E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc=\" fType=\"2\" iCount=\"0\" pCount=\"0\" pgCount=\"2\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" pTimeout=\"20000\" posh=\"UNKNOWN\" env=\"p\" /> <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> </PidOptions>";
                } else if (Biometric_Device.trim().equalsIgnoreCase("MORPHO L1")) {
                    PIDOPTS_MORPHO = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iType=\"0\" iCount=\"0\" pType=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" posh=\"UNKNOWN\" /> </PidOptions>";
                    if (Control.trim().equals("Kyc"))
                        PIDOPTS_MORPHO = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" wadh=\"E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc=\" iType=\"0\" iCount=\"0\" pType=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" posh=\"UNKNOWN\" /> </PidOptions>";

                } else if (Biometric_Device.trim().equalsIgnoreCase("STARTEK L1")) {
                    PIDOPTS_MORPHO = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\"  env=\"P\"  /><Demo></Demo> <CustOpts><Param name=\"Param1\" value=\"\" /></CustOpts> </PidOptions>";
                    if (Control.trim().equals("Kyc"))
                        PIDOPTS_MORPHO = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" wadh=\"E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc=\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\"  env=\"P\"  /><Demo></Demo> <CustOpts><Param name=\"Param1\" value=\"\" /></CustOpts> </PidOptions>";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Each tap on the bank box fetches the list from the server again rather than reusing
        // BANK_LIST.
        fEdit_bank_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBankList();
            }
        });

        // Validates the form for the current Control before any capture app is launched. Checks
        // run in order and stop at the first failure: bank chosen, TextCount of 12, mobile number
        // present, mobile number exactly 10 characters, amount present where needed, then a device
        // label. If Control matches no branch, for example while it is still empty, the click does
        // nothing.
        fLinear_capture_fingureprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Control.trim().equals("balance_enquiry")) {
                    if (fEdit_bank_name.getText().toString().trim().isEmpty()) {
                        fEdit_bank_name.setError("select bank from list");
                        fEdit_bank_name.requestFocus();
                    } else if (TextCount != 12) {
                        DisplayMessageDialog(FAepsActivity.this, "", "enter correct aadhar");
                    } else if (fEdit_mobile_number.getText().toString().trim().isEmpty()) {
                        fEdit_mobile_number.setError("enter mobile number");
                        fEdit_mobile_number.requestFocus();
                    } else if (fEdit_mobile_number.getText().toString().trim().length() != 10) {
                        fEdit_mobile_number.setError("enter correct mobile number");
                        fEdit_mobile_number.requestFocus();
                    } else {
                        // Only emptiness is checked here. A placeholder label such as "Select" is
                        // caught later, inside captureFingureprintNow.
                        if (Biometric_Device.trim().isEmpty()) {
                            DisplayMessageDialog(FAepsActivity.this, "", "Select Biometric device");
                        } else {
                            captureFingureprintNow();
                        }
                    }
                } else if (Control.trim().equals("Kyc")) {
                    // KYC skips the bank and Aadhaar-length checks, although doKyc and
                    // callFinalizeKyc still send whatever the three Aadhaar boxes hold.
                    if (fEdit_mobile_number.getText().toString().trim().isEmpty()) {
                        fEdit_mobile_number.setError("enter mobile number");
                        fEdit_mobile_number.requestFocus();
                    } else if (fEdit_mobile_number.getText().toString().trim().length() != 10) {
                        fEdit_mobile_number.setError("enter correct mobile number");
                        fEdit_mobile_number.requestFocus();
                    } else {
                        if (Biometric_Device.trim().isEmpty()) {
                            DisplayMessageDialog(FAepsActivity.this, "", "Select Biometric device");
                        } else {
                            captureFingureprintNow();
                        }
                    }
                } else if (Control.trim().equals("cash_withdrawal")) {
                    if (fEdit_bank_name.getText().toString().trim().isEmpty()) {
                        fEdit_bank_name.setError("select bank from list");
                        fEdit_bank_name.requestFocus();
                    } else if (TextCount != 12) {
                        DisplayMessageDialog(FAepsActivity.this, "", "enter correct aadhar");
                    } else if (fEdit_mobile_number.getText().toString().trim().isEmpty()) {
                        fEdit_mobile_number.setError("enter mobile number");
                        fEdit_mobile_number.requestFocus();
                    } else if (fEdit_mobile_number.getText().toString().trim().length() != 10) {
                        fEdit_mobile_number.setError("enter correct mobile number");
                        fEdit_mobile_number.requestFocus();
                    } else if (fEdit_amount_value.getText().toString().trim().isEmpty()) {
                        fEdit_amount_value.setError("enter amount");
                        fEdit_amount_value.requestFocus();
                    } else {
                        if (Biometric_Device.trim().isEmpty()) {
                            DisplayMessageDialog(FAepsActivity.this, "", "Select Biometric device");
                        } else {
                            captureFingureprintNow();
                        }
                    }
                } else if (Control.trim().equals("aadhar_pay")) {
                    if (fEdit_bank_name.getText().toString().trim().isEmpty()) {
                        fEdit_bank_name.setError("select bank from list");
                        fEdit_bank_name.requestFocus();
                    } else if (TextCount != 12) {
                        DisplayMessageDialog(FAepsActivity.this, "", "enter correct aadhar");
                    } else if (fEdit_mobile_number.getText().toString().trim().isEmpty()) {
                        fEdit_mobile_number.setError("enter mobile number");
                        fEdit_mobile_number.requestFocus();
                    } else if (fEdit_mobile_number.getText().toString().trim().length() != 10) {
                        fEdit_mobile_number.setError("enter correct mobile number");
                        fEdit_mobile_number.requestFocus();
                    } else if (fEdit_amount_value.getText().toString().trim().isEmpty()) {
                        fEdit_amount_value.setError("enter amount");
                        fEdit_amount_value.requestFocus();
                    } else {
                        if (Biometric_Device.trim().isEmpty()) {
                            DisplayMessageDialog(FAepsActivity.this, "", "Select Biometric device");
                        } else {
                            captureFingureprintNow();
                        }
                    }
                } else if (Control.trim().equals("mini_statement")) {
                    if (fEdit_bank_name.getText().toString().trim().isEmpty()) {
                        fEdit_bank_name.setError("select bank from list");
                        fEdit_bank_name.requestFocus();
                    } else if (TextCount != 12) {
                        DisplayMessageDialog(FAepsActivity.this, "", "enter correct aadhar");
                    } else if (fEdit_mobile_number.getText().toString().trim().isEmpty()) {
                        fEdit_mobile_number.setError("enter mobile number");
                        fEdit_mobile_number.requestFocus();
                    } else if (fEdit_mobile_number.getText().toString().trim().length() != 10) {
                        fEdit_mobile_number.setError("enter correct mobile number");
                        fEdit_mobile_number.requestFocus();
                    } else {
                        if (Biometric_Device.trim().isEmpty()) {
                            DisplayMessageDialog(FAepsActivity.this, "", "Select Biometric device");
                        } else {
                            captureFingureprintNow();
                        }
                    }
                }

            }
        });
        // The button on the perform-2FA panel reruns the withdrawal status check, even after an
        // Aadhaar pay check. If the reply still contains "false", the 2FA capture dialog reopens.
        flinear_perform_2fa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AEPSDCheck2FA();
            }
        });

    }
    /**
     * Launches the capture for the main form. For each known label, it checks whether the RD
     * service package tied to that label is installed. If it is, it sends the standard capture
     * action to that package with PIDOPTS_MORPHO as the PID_OPTIONS extra and expects the reply
     * under request code 2. A missing package, or any exception while launching, opens that
     * package's store page instead; an unknown label does nothing.
     */
    private void captureFingureprintNow() {
        if (PIDOPTS_MORPHO != null) {
            // A placeholder label is rejected before any package lookup is done.
            if (Biometric_Device.trim().equalsIgnoreCase("Select")) {
                DisplayMessageDialog(FAepsActivity.this, "", "Select Biometric device first");
            } else if (Biometric_Device.trim().equalsIgnoreCase("MORPHO")) {
                try {
                    if (isAppInstalled(FAepsActivity.this, "com.scl.rdservice")) {
                        Intent intent = new Intent();
                        intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                        intent.setPackage("com.scl.rdservice");
                        intent.putExtra("PID_OPTIONS", PIDOPTS_MORPHO);
                        // Request code 2 routes the reply to the transaction branch of
                        // onActivityResult; the 2FA capture uses 3.
                        startActivityForResult(intent, 2);
                    } else {
                        Intent intent = new Intent();
                        onGoToAnotherInAppStore(intent, "com.scl.rdservice");
                    }

                } catch (Exception e) {
                    Intent intent = new Intent();
                    onGoToAnotherInAppStore(intent, "com.scl.rdservice");
                }
            } else if (Biometric_Device.trim().equalsIgnoreCase("MANTRA")) {
                try {
                    if (isAppInstalled(FAepsActivity.this, "com.mantra.rdservice")) {
                        Intent intent = new Intent();
                        intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                        intent.setPackage("com.mantra.rdservice");
                        intent.putExtra("PID_OPTIONS", PIDOPTS_MORPHO);
                        startActivityForResult(intent, 2);
                    } else {
                        Intent intent = new Intent();
                        onGoToAnotherInAppStore(intent, "com.mantra.rdservice");
                    }

                } catch (Exception ae) {
                    Intent intent = new Intent();
                    onGoToAnotherInAppStore(intent, "com.mantra.rdservice");

                }
            } else if (Biometric_Device.trim().equalsIgnoreCase("STARTEK")) {
                try {
                    if (isAppInstalled(FAepsActivity.this, "com.acpl.registersdk")) {
                        Intent intent = new Intent();
                        intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                        intent.setPackage("com.acpl.registersdk");
                        intent.putExtra("PID_OPTIONS", PIDOPTS_MORPHO);
                        startActivityForResult(intent, 2);
                    } else {
                        Intent intent = new Intent();
                        onGoToAnotherInAppStore(intent, "com.acpl.registersdk");
                    }

                } catch (Exception e) {
                    Intent intent = new Intent();
                    onGoToAnotherInAppStore(intent, "com.acpl.registersdk");
                }
            } else if (Biometric_Device.trim().equalsIgnoreCase("MORPHO L1")) {
                try {
                    if (isAppInstalled(FAepsActivity.this, "com.idemia.l1rdservice")) {
                        Intent intent = new Intent();
                        intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                        intent.setPackage("com.idemia.l1rdservice");
                        intent.putExtra("PID_OPTIONS", PIDOPTS_MORPHO);
                        startActivityForResult(intent, 2);
                    } else {
                        Intent intent = new Intent();
                        onGoToAnotherInAppStore(intent, "com.idemia.l1rdservice");
                    }

                } catch (Exception e) {
                    Intent intent = new Intent();
                    onGoToAnotherInAppStore(intent, "com.idemia.l1rdservice");
                }
            } else if (Biometric_Device.trim().equalsIgnoreCase("MANTRA L1")) {
                try {
                    if (isAppInstalled(FAepsActivity.this, "com.mantra.mfs110.rdservice")) {
                        Intent intent = new Intent();
                        intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                        intent.setPackage("com.mantra.mfs110.rdservice");
                        intent.putExtra("PID_OPTIONS", PIDOPTS_MORPHO);
                        startActivityForResult(intent, 2);
                    } else {
                        Intent intent = new Intent();
                        onGoToAnotherInAppStore(intent, "com.mantra.mfs110.rdservice");
                    }

                } catch (Exception ae) {
                    Intent intent = new Intent();
                    onGoToAnotherInAppStore(intent, "com.mantra.mfs110.rdservice");

                }
            } else if (Biometric_Device.trim().equalsIgnoreCase("STARTEK L1")) {
                try {
                    if (isAppInstalled(FAepsActivity.this, "com.acpl.registersdk_l1")) {
                        Intent intent = new Intent();
                        intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                        intent.setPackage("com.acpl.registersdk_l1");
                        intent.putExtra("PID_OPTIONS", PIDOPTS_MORPHO);
                        startActivityForResult(intent, 2);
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


    /**
     * Repeats onCreate's view lookups for the form and tiles. It does not look up the 2FA panels,
     * the aadhaar-pay tile or the test label, so those fields keep whatever onCreate assigned.
     */
    private void bindViews() {
        first_aadhar = findViewById(R.id.first_aadhar);
        second_aadhar = findViewById(R.id.second_aadhar);
        third_aadhar = findViewById(R.id.third_aadhar);
        fLinear_enquiry = findViewById(R.id.linear_enquiry);
        fImage_enquiry = findViewById(R.id.image_enquiry);
        fText_enquiry = findViewById(R.id.text_enquiry);

        fLinear_reports = findViewById(R.id.linear_reports);
        fImage_reports = findViewById(R.id.image_reports);
        fText_reports = findViewById(R.id.text_reports);

        fLinear_withdrawal = findViewById(R.id.linear_withdrawal);
        fImage_withdrawal = findViewById(R.id.image_withdrawal);
        fText_withdrwal = findViewById(R.id.text_withdrwal);

        fLinear_statement = findViewById(R.id.linear_statement);
        fLinear_kyc = findViewById(R.id.linear_kyc1);
        fImage_statement = findViewById(R.id.image_statement);
        fText_statement = findViewById(R.id.text_statement);

        fImage_kyc = findViewById(R.id.image_kyc);
        fText_kyc = findViewById(R.id.text_kyc);

        fText_mobile_count = findViewById(R.id.text_mobile_count);
        fEdit_mobile_number = findViewById(R.id.edit_mobile_number);
        fEdit_bank_name = findViewById(R.id.edit_bank_name);
        fText_aadhar_count = findViewById(R.id.text_aadhar_count);
        fLinear_amount = findViewById(R.id.linear_amount);
        fLinear_Bank = findViewById(R.id.linear_Bank);
        fLinearForm = findViewById(R.id.LinearForm);
        fmainSet = findViewById(R.id.mainSet);
        fLinearAeps = findViewById(R.id.LinearAeps);
        fEdit_amount_value = findViewById(R.id.edit_amount_value);
        fEdit_state_name = findViewById(R.id.edit_state_name);
        fSpinner_biometric_device = findViewById(R.id.spinner_biometric_device);
        fLinear_capture_fingureprint = findViewById(R.id.linear_capture_fingureprint);
    }

    /**
     * Treats the package as installed when the package manager can return its application info,
     * and as absent when that lookup throws NameNotFoundException. On newer Android versions the
     * package must also be visible to this app through manifest queries, or the lookup reports it
     * as absent.
     */
    public static boolean isAppInstalled(Context ctx, String appName) {
        try {
            PackageManager pm = ctx.getPackageManager();
            pm.getApplicationInfo(appName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The intent argument is replaced at once, so callers may pass any intent. The market scheme
     * opens the store app; if no activity handles it, the same package is opened on the store's
     * web page. NEW_TASK is added so the store opens in a task of its own.
     */
    private void onGoToAnotherInAppStore(Intent intent, String appPackageName) {
        try {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id=" + appPackageName));
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName));
            startActivity(intent);
        }

    }


    /**
     * Classifies the PID text returned by a capture app. Request code 2 stores an accepted capture
     * in PID_DATA and shows the transaction confirmation. Request code 3 stores it in PID_DATA1
     * and offers a Proceed button that calls twofactoauth. Any other result code, such as a
     * cancelled capture, is ignored without a message.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                // -1 is the value of Activity.RESULT_OK. Cancelled or failed captures return
                // another code and fall through without feedback.
                if (resultCode == -1) {
                    try {
                        if (data == null) {
                            Toast.makeText(FAepsActivity.this, "Data not capcture", Toast.LENGTH_SHORT).show();
                        } else {
                            // getStringExtra returns null when the app omits PID_DATA. The trim
                            // then throws, and the outer catch only logs the error.
                            result = data.getStringExtra("PID_DATA").trim();
                            try {
                                // The device-not-ready text is checked first and only asks for a
                                // new capture; no other classification runs for it.
                                if (result.contains("Device not ready")) {
                                    Toast.makeText(this, "Capture fingureprint again", Toast.LENGTH_LONG).show();
                                } else {
                                    // Output containing this device label is judged only by the
                                    // absence of "capture aborted". Output from other devices goes
                                    // through the errInfo checks below.
                                    if (result.trim().contains("STARTEK")) {
                                        if (result.toLowerCase().trim().contains("capture aborted")) {
                                            DisplayMessageDialog(this, "", "Fingureprint didn't captured, try again");
                                        } else {
                                            byte[] bytes = result.getBytes(StandardCharsets.UTF_8);
                                            PID_DATA = result.trim();
                                            displayFingerprintSuccess();
                                        }
                                    } else {
                                        // Output with an errInfo attribute is accepted when, after
                                        // lowercasing, it mentions success or contains
                                        // errCode="0". For example, errCode="0" errInfo="Capture
                                        // Success" lowercases to text containing "capture success"
                                        // and is stored. Output that fails both tests gets a
                                        // timeout message or a generic retry message.
                                        if (result.toLowerCase().trim().contains("errinfo")) {
                                            if (result.toLowerCase().trim().contains("capture success")
                                                    || result.toLowerCase().trim().contains("success")
                                                    || result.toLowerCase().trim().contains("SUCCESS")
                                                    || result.toLowerCase().trim().contains("errcode=\"0\"")) {
                                                PID_DATA = result.trim();
                                                displayFingerprintSuccess();
                                            } else {
                                                // The timeout text is matched in its original case,
                                                // unlike the lowercased success checks above.
                                                if (result.contains("Capture timed out")) {
                                                    DisplayMessageDialog(this, "", "Capture timed out, try again");
                                                } else {
                                                    DisplayMessageDialog(this, "", "Fingureprint didn't captured, try again");
                                                }
                                            }
                                        } else {
                                            // Output with no errInfo attribute at all is stored
                                            // and confirmed without further checks.
                                            PID_DATA = result.trim();
                                            displayFingerprintSuccess();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        Log.e("Error", "Error while deserialze pid data", e);
                    }
                }
                break;
            // Request code 3 applies the same rules to the 2FA capture. Success leads to a dialog
            // whose Proceed button sends PID_DATA1 to twofactoauth instead of opening the
            // transaction confirmation.
            case 3:
                if (resultCode == -1) {
                    try {
                        if (data == null) {
                            Toast.makeText(FAepsActivity.this, "Data not capture", Toast.LENGTH_SHORT).show();
                        } else {
                            result1 = data.getStringExtra("PID_DATA").trim();
                            try {
                                if (result1.contains("Device not ready")) {
                                    Toast.makeText(this, "Capture fingerprint again", Toast.LENGTH_LONG).show();
                                } else {
                                    if (result1.trim().contains("STARTEK")) {
                                        if (result1.toLowerCase().trim().contains("capture aborted")) {
                                            DisplayMessageDialog(this, "", "Fingerprint didn't captured, try again");
                                        } else {
                                            PID_DATA1 = result1.trim();
                                            AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                                            builder1.setMessage("Fingerprint captured Successfully");
                                            // The dialog cannot be closed with Back or an outside
                                            // touch, so Proceed is the only way out and always
                                            // starts the 2FA request.
                                            builder1.setCancelable(false);
                                            builder1.setTitle("Captured Fingerprint");
                                            builder1.setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {
                                                    twofactoauth(PID_DATA1);
                                                }
                                            });
                                            AlertDialog alert11 = builder1.create();
                                            alert11.show();
                                        }
                                    } else {
                                        if (result1.toLowerCase().trim().contains("errinfo")) {
                                            if (result1.toLowerCase().trim().contains("capture success")
                                                    || result1.toLowerCase().trim().contains("success")
                                                    || result1.toLowerCase().trim().contains("SUCCESS")
                                                    || result1.toLowerCase().trim().contains("errcode=\"0\"")) {
                                                PID_DATA1 = result1.trim();
                                                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                                                builder1.setMessage("Fingerprint captured Successfully");
                                                builder1.setCancelable(false);
                                                builder1.setTitle("Captured Fingerprint");
                                                builder1.setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        twofactoauth(PID_DATA1);
                                                    }
                                                });
                                                AlertDialog alert11 = builder1.create();
                                                alert11.show();
                                            } else {
                                                if (result1.contains("Capture timed out")) {
                                                    DisplayMessageDialog(this, "", "Capture timed out, try again");
                                                } else {
                                                    DisplayMessageDialog(this, "", "Fingerprint didn't captured, try again");
                                                }
                                            }
                                        } else {
                                            PID_DATA1 = result1.trim();
                                            AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                                            builder1.setMessage("Fingerprint captured Successfully");
                                            builder1.setCancelable(false);
                                            builder1.setTitle("Captured Fingerprint");
                                            builder1.setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {
                                                    twofactoauth(PID_DATA1);
                                                }
                                            });
                                            AlertDialog alert11 = builder1.create();
                                            alert11.show();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        Log.e("Error", "Error while deserialize pid data", e);
                    }
                }
                break;
        }
    }

    /**
     * Shows the fingerprint confirmation with the service name and amount for the current Control;
     * services without an amount show 0. Cancel discards PID_DATA so a later submit cannot reuse
     * it. Submit closes the dialog, checks the network and calls the request method that matches
     * Control.
     */
    private void displayFingerprintSuccess() {
        View view = getLayoutInflater().inflate(R.layout.layout_success_fingerprint1, null);
        ImageView IconFinger = view.findViewById(R.id.IconFinger);
        TextView TextFingerStatus = view.findViewById(R.id.TextFingerStatus);
        TextView sTextOrderType = view.findViewById(R.id.TextOrderType);
        TextView sTextAmount = view.findViewById(R.id.TextAmount);
        Button sBtnSumbit = view.findViewById(R.id.BtnSumbit);
        Button sBtnCancel = view.findViewById(R.id.BtnCancel);

        if (Control.trim().equals("balance_enquiry")) {
            sTextOrderType.setText("Balance Enquiry");
            sTextAmount.setText("0");
        } else if (Control.trim().equals("cash_withdrawal")) {
            sTextOrderType.setText("Cash Withdrawal");
            sTextAmount.setText(fEdit_amount_value.getText().toString().trim());
        } else if (Control.trim().equals("aadhar_pay")) {
            sTextOrderType.setText("Addhar Pay");
            sTextAmount.setText(fEdit_amount_value.getText().toString().trim());
        } else if (Control.trim().equals("mini_statement")) {
            sTextOrderType.setText("Mini Statement");
            sTextAmount.setText("0");
        } else if (Control.trim().equals("Kyc")) {
            sTextOrderType.setText("Kyc");
            sTextAmount.setText("0");
        }

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(FAepsActivity.this);

        // The local alertDialog shadows the field of the same name, so closing this confirmation
        // leaves the bank or state picker held in the field untouched.
        final android.app.AlertDialog alertDialog = builder.create();
        alertDialog.setView(view);
        alertDialog.show();

        sBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a cancel, the next submit needs a fresh capture because PID_DATA is empty.
                PID_DATA = "";
                alertDialog.dismiss();
            }
        });

        sBtnSumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Each branch checks the network again at submit time, because the check in
                // onCreate only covered start-up.
                if (Control.trim().equals("balance_enquiry")) {
                    if (!isNetworkAvailable(FAepsActivity.this)) {
                        displayMessageDialog(FAepsActivity.this, "No Internet Connection",
                                "Please enable internet connection first to proceed");
                    } else {
                        checkBalanceEnquiry();
                    }
                } else if (Control.trim().equals("cash_withdrawal")) {
                    if (!isNetworkAvailable(FAepsActivity.this)) {
                        displayMessageDialog(FAepsActivity.this, "No Internet Connection",
                                "Please enable internet connection first to proceed");
                    } else {

                        cashWithdrwal();
                    }
                } else if (Control.trim().equals("aadhar_pay")) {
                    if (!isNetworkAvailable(FAepsActivity.this)) {
                        displayMessageDialog(FAepsActivity.this, "No Internet Connection",
                                "Please enable internet connection first to proceed");
                    } else {
                        AdharPay();
                    }
                } else if (Control.trim().equals("mini_statement")) {
                    if (!isNetworkAvailable(FAepsActivity.this)) {
                        displayMessageDialog(FAepsActivity.this, "No Internet Connection",
                                "Please enable internet connection first to proceed");
                    } else {
                        miniStatement();
                    }
                } else if (Control.trim().equals("Kyc")) {
                    if (!isNetworkAvailable(FAepsActivity.this)) {
                        displayMessageDialog(FAepsActivity.this, "No Internet Connection",
                                "Please enable internet connection first to proceed");
                    } else {
                        doKyc();
                    }
                }
            }
        });

    }


    /**
     * Posts a mini statement request with transaction type "MS", built from the form, PID_DATA and
     * the credentials, with an empty amount. A true status with data either opens the 2FA dialog
     * (status code FP069) or clears the form and opens the mini statement screen. Other replies
     * show the server message; a null body only hides the progress dialog.
     */
    private void miniStatement() {
        progressDialog.getDialogue();
        // The boxes are joined in order, so "1234", "5678" and "9012" are sent as "123456789012".
        String Aadhar  = first_aadhar.getText().toString().trim() + second_aadhar.getText().toString().trim() + third_aadhar.getText().toString().trim();
        String DeviceName = android.os.Build.MODEL;
        HashMap<String, String> body = new HashMap<>();
        TIMESTAMP = String.valueOf(System.currentTimeMillis());
        body.put("longitude", longitude);
        body.put("latitude", latitude);
        body.put("nationalbankidentification", BANK_CODE);
        body.put("mobilenumber", fEdit_mobile_number.getText().toString().trim());
        body.put("adhaarnumber", Aadhar);
        body.put("data", PID_DATA);
        body.put("device", DeviceName);
        body.put("amount", "");
        body.put("username", USERNAME);
        body.put("password", PASSWORD);
        body.put("transactiontype", "MS");
        // A new Retrofit service is created on every call from getApiClient2, which the
        // transaction, KYC and list calls use. The parent id and the two 2FA status calls use
        // getApiClient instead.
        FApiInterface apiservice =
                FApiService.getApiClient2().create(FApiInterface.class);
        Call<MiniStatementResponse> result = apiservice.AEPSMiniStatement(
                body

        );
        result.enqueue(new Callback<MiniStatementResponse>() {
            @Override
            public void onResponse(Call<MiniStatementResponse> call, Response<MiniStatementResponse> response) {
                // The progress dialog is hidden before any branch, so every later path leaves it
                // closed.
                progressDialog.hideDialog();
                if (response.body() != null) {
                    if (response.body().getStatus().trim().equalsIgnoreCase("true")) {
                        if (response.body().getData() != null) {
                            // Here the FP069 test reads the top-level status code, while balance
                            // enquiry and the two payment calls read the response code inside
                            // data.
                            if (response.body().getStatusCode().equals("FP069")) {
                                display2factoauthdialog();
                            } else {
                                clearFields();
                                Intent intent = new Intent(FAepsActivity.this, FAepsMiniStatementActivity.class);
                                // Passing the whole response object as an extra requires its class
                                // to be Serializable or Parcelable.
                                intent.putExtra("result_data", response.body());
                                intent.putExtra("message", response.body().getMessage());
                                intent.putExtra("TOKEN", TOKEN);
                                startActivity(intent);
                            }
                        } else {
                            DisplayMessageDialog(FAepsActivity.this, "Response", response.body().getMessage());
                        }

                    } else {
                        DisplayMessageDialog(FAepsActivity.this, "Response", response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<MiniStatementResponse> call, Throwable t) {
                progressDialog.hideDialog();
                FApplicationConstant.displayMessageDialog(FAepsActivity.this, "",
                        t.getMessage());
            }
        });
    }

    /**
     * Posts a balance enquiry with transaction type "BE". A data response code of FP069 opens the
     * 2FA dialog. A status of "False" in any case shows only the message. Any other reply shows
     * the balance, RRN, status, account number and terminal id, and an HTTP error shows the raw
     * error body.
     */
    private void checkBalanceEnquiry() {
        progressDialog.getDialogue();
        String Aadhar = first_aadhar.getText().toString().trim() + second_aadhar.getText().toString().trim() + third_aadhar.getText().toString().trim();
        String DeviceName = android.os.Build.MODEL;
        String device_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        HashMap<String, String> body = new HashMap<>();
        TIMESTAMP = String.valueOf(System.currentTimeMillis());
        body.put("transactiontype", "BE");
        body.put("longitude", longitude);
        body.put("latitude", latitude);
        body.put("nationalbankidentification", BANK_CODE);
        body.put("mobilenumber", fEdit_mobile_number.getText().toString().trim());
        body.put("adhaarnumber", Aadhar);
        body.put("data", PID_DATA);
        body.put("device", DeviceName);
        body.put("username", USERNAME);
        body.put("password", PASSWORD);
        FApiInterface apiservice =
                FApiService.getApiClient2().create(FApiInterface.class);
        Call<BalanceEnquiryResponse> result = apiservice.AEPSBalanceInquiry(
                body
        );
        result.enqueue(new Callback<BalanceEnquiryResponse>() {
            @Override
            public void onResponse(Call<BalanceEnquiryResponse> call, Response<BalanceEnquiryResponse> response) {
                progressDialog.hideDialog();
                if (response.body() != null) {
                    // Data is null-checked before the FP069 test so that test cannot dereference
                    // missing data.
                    if (response.body().getData() != null && response.body().getData().getResponseCode().equals("FP069")) {
                        display2factoauthdialog();
                    } else {
                        // Any status other than "False" is treated as success, including an
                        // unexpected status string.
                        if (!response.body().getStatus().trim().equalsIgnoreCase("False")) {
                            FApplicationConstant.DisplayMessageDialog(FAepsActivity.this, "Response",
                                    response.body().getMessage() +
                                            "\nAvailable Balance: " + response.body().getData().getBalanceAmount() +
                                            "\nRRN: " + response.body().getData().getBankRRN() +
                                            "\nStatus: " + response.body().getData().getTransactionStatus() +
                                            "\nAccno: " + response.body().getData().getBankAccountNumber() + "" +
                                            "\nTerminal Id: " + response.body().getData().getTerminalId());
                        } else {
                            DisplayMessageDialog(FAepsActivity.this, "Response", response.body().getMessage());
                        }
                    }
                } else {
                    try {
                        // errorBody().string() reads the error body once and may throw
                        // IOException, which is only printed.
                        FApplicationConstant.DisplayMessageDialog(FAepsActivity.this, "Response", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<BalanceEnquiryResponse> call, Throwable t) {
                progressDialog.hideDialog();
                FApplicationConstant.displayMessageDialog(FAepsActivity.this, "",
                        t.getMessage());
            }
        });
    }

    /**
     * Shows a non-cancellable dialog to capture a fingerprint for two-factor authentication.
     * PIDOPTS is reset and then set from the device picked in the dialog's own spinner. The close
     * button discards PID_DATA and PIDOPTS and then asks whether to leave the screen. Capturing
     * uses the overload of captureFingureprintNow that takes this dialog, so the dialog can be
     * closed before the capture app starts.
     */
    private void display2factoauthdialog() {
        PIDOPTS = "";
        View view = getLayoutInflater().inflate(R.layout.layout_capture_fingerprit_auth, null);
        // These fields are rebound on every call, so they always point at the latest 2FA dialog's
        // controls.
        fSpinner_biometric_device1 = view.findViewById(R.id.spinner_biometric_device);
        linear_capture_fingureprint1 = view.findViewById(R.id.linear_capture_fingureprint);
        btn_close = view.findViewById(R.id.btn_close);

        fSpinner_biometric_device1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Biometric_Device1 = parent.getItemAtPosition(position).toString().trim();
                // The option strings match the main form's for the same labels. Here only the
                // three L1 labels switch to a KYC variant when Control is "Kyc".
                if (Biometric_Device1.trim().equalsIgnoreCase("MANTRA")) {
                    PIDOPTS = "<?xml version=\"1.0\"?> <PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" pgCount=\"2\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" pTimeout=\"20000\" posh=\"UNKNOWN\" env=\"p\" /> <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> </PidOptions>";
                } else if (Biometric_Device1.trim().equalsIgnoreCase("MORPHO")) {
                    PIDOPTS = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iType=\"0\" iCount=\"0\" pType=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" posh=\"UNKNOWN\" /> </PidOptions>";
                } else if (Biometric_Device1.trim().equalsIgnoreCase("STARTEK")) {
                    PIDOPTS = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\"  env=\"P\"  /><Demo></Demo> <CustOpts><Param name=\"Param1\" value=\"\" /></CustOpts> </PidOptions>";
                } else if (Biometric_Device1.trim().equalsIgnoreCase("MANTRA L1")) {
                    PIDOPTS = "<?xml version=\"1.0\"?> <PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" pgCount=\"2\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" pTimeout=\"20000\" posh=\"UNKNOWN\" env=\"p\" /> <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> </PidOptions>";
                    if (Control.trim().equals("Kyc"))
                        PIDOPTS = "<?xml version=\"1.0\"?> <PidOptions ver=\"1.0\"> <Opts fCount=\"1\" wadh=\"E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc=\" fType=\"2\" iCount=\"0\" pCount=\"0\" pgCount=\"2\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" pTimeout=\"20000\" posh=\"UNKNOWN\" env=\"p\" /> <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> </PidOptions>";
                } else if (Biometric_Device1.trim().equalsIgnoreCase("MORPHO L1")) {
                    PIDOPTS = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iType=\"0\" iCount=\"0\" pType=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" posh=\"UNKNOWN\" /> </PidOptions>";
                    if (Control.trim().equals("Kyc"))
                        PIDOPTS = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" wadh=\"E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc=\" iType=\"0\" iCount=\"0\" pType=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" posh=\"UNKNOWN\" /> </PidOptions>";
                } else if (Biometric_Device1.trim().equalsIgnoreCase("STARTEK L1")) {
                    PIDOPTS = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\"  env=\"P\"  /><Demo></Demo> <CustOpts><Param name=\"Param1\" value=\"\" /></CustOpts> </PidOptions>";
                    if (Control.trim().equals("Kyc"))
                        PIDOPTS = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" wadh=\"E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc=\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\"  env=\"P\"  /><Demo></Demo> <CustOpts><Param name=\"Param1\" value=\"\" /></CustOpts> </PidOptions>";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(FAepsActivity.this);

        final android.app.AlertDialog alertDialog = builder.create();
        alertDialog.setView(view);
        // Neither Back nor an outside touch closes the dialog; only the close button or a capture
        // attempt does.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PID_DATA = "";
                PIDOPTS = "";
                alertDialog.dismiss();
                // onBackPressed shows the exit confirmation rather than closing at once. Answering
                // NO keeps the screen open without the 2FA dialog.
                onBackPressed();

            }
        });

        linear_capture_fingureprint1.setOnClickListener(v -> {
            // Biometric_Device1 is empty until some 2FA spinner has reported a selection, and it
            // keeps its value between dialogs.
            if (Biometric_Device1.trim().isEmpty()) {
                DisplayMessageDialog(FAepsActivity.this, "", "Select Biometric device");
            } else {
                captureFingureprintNow(alertDialog);
            }
        });
    }

    /**
     * Uses the same package lookup and store fallback as the main capture, but with PIDOPTS and
     * request code 3. The reply therefore reaches the 2FA branch of onActivityResult.
     */
    private void captureFingureprintNow(android.app.AlertDialog alertDialog) {
        if (PIDOPTS != null) {
            if (Biometric_Device1.trim().equalsIgnoreCase("Select")) {
                DisplayMessageDialog(this, "", "Select Biometric device first");
            } else if (Biometric_Device1.trim().equalsIgnoreCase("MORPHO")) {
                try {
                    // The 2FA dialog is dismissed before the lookup, so it is already gone even
                    // when the store page opens instead of a capture.
                    alertDialog.dismiss();
                    if (isAppInstalled(FAepsActivity.this, "com.scl.rdservice")) {
                        Intent intent = new Intent();
                        intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                        intent.setPackage("com.scl.rdservice");
                        intent.putExtra("PID_OPTIONS", PIDOPTS);
                        startActivityForResult(intent, 3);
                    } else {
                        Intent intent = new Intent();
                        onGoToAnotherInAppStore(intent, "com.scl.rdservice");
                    }

                } catch (Exception e) {
                    Intent intent = new Intent();
                    onGoToAnotherInAppStore(intent, "com.scl.rdservice");
                }
            } else if (Biometric_Device1.trim().equalsIgnoreCase("MANTRA")) {
                try {
                    alertDialog.dismiss();
                    if (isAppInstalled(FAepsActivity.this, "com.mantra.rdservice")) {
                        Intent intent = new Intent();
                        intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                        intent.setPackage("com.mantra.rdservice");
                        intent.putExtra("PID_OPTIONS", PIDOPTS);
                        startActivityForResult(intent, 3);
                    } else {
                        Intent intent = new Intent();
                        onGoToAnotherInAppStore(intent, "com.mantra.rdservice");
                    }

                } catch (Exception ae) {
                    Intent intent = new Intent();
                    onGoToAnotherInAppStore(intent, "com.mantra.rdservice");

                }
            } else if (Biometric_Device1.trim().equalsIgnoreCase("STARTEK")) {
                try {
                    alertDialog.dismiss();
                    if (isAppInstalled(FAepsActivity.this, "com.acpl.registersdk")) {
                        Intent intent = new Intent();
                        intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                        intent.setPackage("com.acpl.registersdk");
                        intent.putExtra("PID_OPTIONS", PIDOPTS);
                        startActivityForResult(intent, 3);
                    } else {
                        Intent intent = new Intent();
                        onGoToAnotherInAppStore(intent, "com.acpl.registersdk");
                    }

                } catch (Exception e) {
                    Intent intent = new Intent();
                    onGoToAnotherInAppStore(intent, "com.acpl.registersdk");
                }
            } else if (Biometric_Device1.trim().equalsIgnoreCase("MORPHO L1")) {
                try {
                    alertDialog.dismiss();
                    if (isAppInstalled(FAepsActivity.this, "com.idemia.l1rdservice")) {
                        Intent intent = new Intent();
                        intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                        intent.setPackage("com.idemia.l1rdservice");
                        intent.putExtra("PID_OPTIONS", PIDOPTS);
                        startActivityForResult(intent, 3);
                    } else {
                        Intent intent = new Intent();
                        onGoToAnotherInAppStore(intent, "com.idemia.l1rdservice");
                    }

                } catch (Exception e) {
                    Intent intent = new Intent();
                    onGoToAnotherInAppStore(intent, "com.idemia.l1rdservice");
                }
            } else if (Biometric_Device1.trim().equalsIgnoreCase("MANTRA L1")) {
                try {
                    alertDialog.dismiss();
                    if (isAppInstalled(FAepsActivity.this, "com.mantra.mfs110.rdservice")) {
                        Intent intent = new Intent();
                        intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                        intent.setPackage("com.mantra.mfs110.rdservice");
                        intent.putExtra("PID_OPTIONS", PIDOPTS);
                        startActivityForResult(intent, 3);
                    } else {
                        Intent intent = new Intent();
                        onGoToAnotherInAppStore(intent, "com.mantra.mfs110.rdservice");
                    }

                } catch (Exception ae) {
                    Intent intent = new Intent();
                    onGoToAnotherInAppStore(intent, "com.mantra.mfs110.rdservice");

                }
            } else if (Biometric_Device1.trim().equalsIgnoreCase("STARTEK L1")) {
                try {
                    alertDialog.dismiss();
                    if (isAppInstalled(FAepsActivity.this, "com.acpl.registersdk_l1")) {
                        Intent intent = new Intent();
                        intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                        intent.setPackage("com.acpl.registersdk_l1");
                        intent.putExtra("PID_OPTIONS", PIDOPTS);
                        startActivityForResult(intent, 3);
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

    /**
     * Posts the 2FA capture with the location, credentials, MODE2FA and the 2FA device label. A
     * true status shows the transaction id, bank RRN, mobile number, timestamp and remarks;
     * otherwise the server message is shown. The parameter shadows the PID_DATA field, so the
     * transaction capture is left unchanged.
     */
    private void twofactoauth(String PID_DATA) {
        progressDialog.getDialogue();
        FApiInterface apiservice = FApiService.getApiClient2().create(FApiInterface.class);
        HashMap<String, String> body = new HashMap<>();
        body.put("longitude", longitude);
        body.put("latitude", latitude);
        body.put("data", PID_DATA);
        body.put("username", USERNAME);
        body.put("password", PASSWORD);
        // MODE2FA was set by whichever 2FA status callback ran last, withdrawal ("CW") or Aadhaar
        // pay ("AP").
        body.put("mode", MODE2FA);
        body.put("device", Biometric_Device1.trim().toString());

        Call<BaseResponsefingpayAuth> result = apiservice.twofactorAuth(
                body
        );
        result.enqueue(new Callback<BaseResponsefingpayAuth>() {
            @Override
            public void onResponse(Call<BaseResponsefingpayAuth> call, Response<BaseResponsefingpayAuth> response) {
                progressDialog.hideDialog();
                if (response.body() != null) {
                    // This response's status is boolean-valued, unlike the string statuses
                    // compared elsewhere in this class.
                    if (response.body().getStatus()) {
                        FApplicationConstant.DisplayMessageDialog(FAepsActivity.this, "Response",
                                "Id: " + response.body().getData().getFingpayTransactionId() +
                                        "\nBank Rrn: " + response.body().getData().getBankRrn() +
                                        "\nMobile Number: " + response.body().getData().getMobileNumber() +
                                        "\nDate: " + response.body().getData().getTransactionTimestamp() +
                                        "\nRemarks: " + response.body().getData().getResponseMessage());
                    } else {
                        FApplicationConstant.DisplayMessageDialog(FAepsActivity.this, "Response", "" + response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponsefingpayAuth> call, Throwable t) {
                progressDialog.hideDialog();
                FApplicationConstant.displayMessageDialog(FAepsActivity.this, "",
                        t.getMessage());
            }
        });
    }

    /**
     * First KYC step: asks the server to send an OTP for the Aadhaar number in the boxes. It
     * passes the credentials, the Android ID and the coordinates as separate parameters. Returned
     * ids are stored for the verify call even when the status is not true. A true status opens an
     * OTP prompt whose OK button sends the typed value to callVerifyOtp.
     */
    private void doKyc() {
        progressDialog.getDialogue();
        String Aadhar  = first_aadhar.getText().toString().trim() + second_aadhar.getText().toString().trim() + third_aadhar.getText().toString().trim();
        // The Android ID identifies the device to the KYC endpoints and is sent again by the
        // verify and finalize calls.
        String device_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        FApiInterface apiservice = FApiService.getApiClient2().create(FApiInterface.class);
        Call<KYCOTPResponse> result = apiservice.AEPSKYCSendOTP(
                USERNAME,
                PASSWORD,
                Aadhar,
                device_id,
                longitude,
                latitude

        );
        result.enqueue(new Callback<KYCOTPResponse>() {
            @Override
            public void onResponse(Call<KYCOTPResponse> call, Response<KYCOTPResponse> response) {
                progressDialog.hideDialog();
                if (response.body() != null) {

                    if (response.body().getData() != null) {
                        primaryKeyId = response.body().getData().getPrimaryKeyId();
                        encodeFPTxnId = response.body().getData().getEncodeFPTxnId();
                    }
                    if (response.body().getStatus().trim().equalsIgnoreCase("true")) {
                        progressDialog.hideDialog();
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                        builder.setTitle("Kyc OTP");

                        final EditText input = new EditText(context);
                        // The password variation masks the OTP while it is typed.
                        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        input.setHint("Enter OTP");

                        builder.setView(input);
                        builder.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The OTP is taken as typed, with no trimming or length
                                        // check before it is sent.
                                        kycOtp = input.getText().toString();
                                        callVerifyOtp(kycOtp);
                                    }
                                });

                        builder.setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.cancel();
                                    }
                                });
                        builder.show();
                    } else {
                        progressDialog.hideDialog();
                        FApplicationConstant.DisplayMessageDialog(FAepsActivity.this, "Response", response.body().getMessage());
                    }

                } else {
                    try {
                        progressDialog.hideDialog();
                        FApplicationConstant.DisplayMessageDialog(FAepsActivity.this, "Response", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<KYCOTPResponse> call, Throwable t) {
                progressDialog.hideDialog();
                FApplicationConstant.displayMessageDialog(FAepsActivity.this, "",
                        t.getMessage());
            }
        });
    }

    /**
     * Runs in two passes. The first call only sets cwSubmitPending and requests the withdrawal 2FA
     * status. That callback calls this method again, which clears the flag and sends the
     * withdrawal only if CW2FA contains "true". After the request, success, a refusal, a caught
     * exception and a null body all re-select balance enquiry; FP069 and network failures do not.
     */
    private void cashWithdrwal() {

        if (!cwSubmitPending) {
            cwSubmitPending = true;
            AEPSDCheck2FA();
            return;
        }
        cwSubmitPending = false;
        // The test is a case-insensitive substring match, so a reply of "True" or one containing
        // "true" anywhere passes.
        if (String.valueOf(CW2FA).toLowerCase().contains("true")) {

            String Aadhar = first_aadhar.getText().toString().trim() + second_aadhar.getText().toString().trim() + third_aadhar.getText().toString().trim();
            progressDialog.getDialogue();
            HashMap<String, String> body = new HashMap<>();
            TIMESTAMP = String.valueOf(System.currentTimeMillis());
            String DeviceName = android.os.Build.MODEL;
            String device_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            // The transaction type is sent under both key spellings with the same value.
            body.put("transcationtype", "CW");
            body.put("transactiontype", "CW");
            body.put("longitude", longitude);
            body.put("latitude", latitude);
            body.put("nationalbankidentification", BANK_CODE);
            body.put("mobilenumber", fEdit_mobile_number.getText().toString().trim());
            body.put("adhaarnumber", Aadhar);
            body.put("data", PID_DATA);
            body.put("amount", fEdit_amount_value.getText().toString().trim());
            body.put("device", DeviceName);
            // deviceNo carries the Android ID, while device carries the phone model.
            body.put("deviceNo", device_id);
            body.put("username", USERNAME);
            body.put("password", PASSWORD);
            body.put("agentid", AGENTID);
            FApiInterface apiservice =
                    FApiService.getApiClient2().create(FApiInterface.class);
            Call<CashWithdrawalResponse> result = apiservice.AEPSCashWithdraw(
                    body
            );
            result.enqueue(new Callback<CashWithdrawalResponse>() {
                @Override
                public void onResponse(Call<CashWithdrawalResponse> call, Response<CashWithdrawalResponse> response) {
                    progressDialog.hideDialog();
                    if (response.body() != null) {
                        // FP069 sends the user back to 2FA capture without clearing the form or
                        // re-selecting a tile.
                        if (response.body().getData() != null && response.body().getData().getResponseCode().equals("FP069")) {
                            display2factoauthdialog();
                        } else {
                            try {
                                if (response.body().getStatus().trim().equalsIgnoreCase("true")) {
                                    clearFields();
                                    Intent intent = new Intent(FAepsActivity.this, FAepsReceiptActivity.class);
                                    intent.putExtra("result_data", response.body());
                                    intent.putExtra("message", response.body().getMessage());
                                    // The receipt receives the Aadhaar number joined before the
                                    // request, because clearFields has just emptied the boxes.
                                    intent.putExtra("adharnumber", Aadhar);
                                    intent.putExtra("bankname", BANK_Name);
                                    intent.putExtra("status", "1");
                                    startActivity(intent);
                                    // Re-selecting balance enquiry resets Control and hides the
                                    // amount section, so a repeated withdrawal needs the tile
                                    // tapped again.
                                    activateBalanceEnquiry();
                                } else {
                                    DisplayMessageDialog(FAepsActivity.this, "Response", response.body().getMessage());
                                    activateBalanceEnquiry();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                activateBalanceEnquiry();
                            }
                        }
                    } else {
                        activateBalanceEnquiry();
                    }

                }

                @Override
                public void onFailure(Call<CashWithdrawalResponse> call, Throwable t) {
                    progressDialog.hideDialog();
                    FApplicationConstant.displayMessageDialog(FAepsActivity.this, "",
                            t.getMessage());
                }
            });
        } else {
            // When the status is not true, the user is told to perform 2FA and the status is
            // fetched again with the flag now cleared. That fetch opens the 2FA dialog if the
            // reply contains "false".
            displayMessageDialog(FAepsActivity.this, "",
                    "Please perform 2FA and Try again or Try opening the Application again.");
            AEPSDCheck2FA();

        }
    }

    /**
     * Same two-pass flow as cashWithdrwal, but using apSubmitPending, AP2FA, the Aadhaar pay
     * endpoint and transaction type "AP".
     */
    private void AdharPay() {
        if (!apSubmitPending) {
            apSubmitPending = true;
            AEPSDAPCheck2FA();
            return;
        }
        apSubmitPending = false;
        if (String.valueOf(AP2FA).toLowerCase().contains("true")) {

            String Aadhar = first_aadhar.getText().toString().trim() + second_aadhar.getText().toString().trim() + third_aadhar.getText().toString().trim();
            progressDialog.getDialogue();
            HashMap<String, String> body = new HashMap<>();
            TIMESTAMP = String.valueOf(System.currentTimeMillis());
            String DeviceName = android.os.Build.MODEL;
            String device_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            body.put("transcationtype", "AP");
            body.put("transactiontype", "AP");
            body.put("longitude", longitude);
            body.put("latitude", latitude);
            body.put("nationalbankidentification", BANK_CODE);
            body.put("mobilenumber", fEdit_mobile_number.getText().toString().trim());
            body.put("adhaarnumber", Aadhar);
            body.put("data", PID_DATA);
            body.put("amount", fEdit_amount_value.getText().toString().trim());
            body.put("device", DeviceName);
            body.put("deviceNo", device_id);
            body.put("username", USERNAME);
            body.put("password", PASSWORD);
            body.put("agentid", AGENTID);
            FApiInterface apiservice =
                    FApiService.getApiClient2().create(FApiInterface.class);
            Call<CashWithdrawalResponse> result = apiservice.AEPSAadharPay(
                    body
            );
            result.enqueue(new Callback<CashWithdrawalResponse>() {
                @Override
                public void onResponse(Call<CashWithdrawalResponse> call, Response<CashWithdrawalResponse> response) {
                    progressDialog.hideDialog();
                    if (response.body() != null) {
                        if (response.body().getData() != null && response.body().getData().getResponseCode().equals("FP069")) {
                            display2factoauthdialog();
                        } else {
                            try {
                                if (response.body().getStatus().trim().equalsIgnoreCase("true")) {
                                    clearFields();
                                    Intent intent = new Intent(FAepsActivity.this, FAepsReceiptActivity.class);
                                    intent.putExtra("result_data", response.body());
                                    intent.putExtra("message", response.body().getMessage());
                                    intent.putExtra("adharnumber", Aadhar);
                                    intent.putExtra("bankname", BANK_Name);
                                    intent.putExtra("status", "1");
                                    startActivity(intent);
                                    activateBalanceEnquiry();
                                } else {
                                    DisplayMessageDialog(FAepsActivity.this, "Response", response.body().getMessage());
                                    activateBalanceEnquiry();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                activateBalanceEnquiry();
                            }
                        }
                    } else {
                        // Unlike withdrawal, a null body here shows the Response object's text
                        // before balance enquiry is re-selected.
                        DisplayMessageDialog(FAepsActivity.this, "Response", response.toString());
                        activateBalanceEnquiry();
                    }

                }

                @Override
                public void onFailure(Call<CashWithdrawalResponse> call, Throwable t) {
                    progressDialog.hideDialog();
                    FApplicationConstant.displayMessageDialog(FAepsActivity.this, "",
                            t.getMessage());
                }
            });
        } else {
            displayMessageDialog(FAepsActivity.this, "",
                    "Please perform 2FA and Try again or Try opening the Application again.");
            AEPSDAPCheck2FA();

        }
    }

    /**
     * Simulates a tap on the balance enquiry tile, so its handler repaints the tiles, hides the
     * amount and sets Control.
     */
    private void activateBalanceEnquiry() {
        fLinear_enquiry.performClick();
    }

    /**
     * Second KYC step: sends the OTP along with the ids stored by doKyc. On a true status it calls
     * callFinalizeKyc with the ids from this response, not the stored ones, and with PID_DATA from
     * the earlier KYC capture. Otherwise it shows the server message; a null body only hides the
     * progress dialog.
     */
    private void callVerifyOtp(String otp) {
        progressDialog.getDialogue();
        String Aadhar = first_aadhar.getText().toString().trim() + second_aadhar.getText().toString().trim() + third_aadhar.getText().toString().trim();
        String device_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        FApiInterface apiservice = FApiService.getApiClient2().create(FApiInterface.class);
        Call<KYCOTPResponse> result = apiservice.AEPSKYCVerifyOTP(
                USERNAME,
                PASSWORD,
                primaryKeyId,
                encodeFPTxnId,
                otp,
                device_id
        );
        result.enqueue(new Callback<KYCOTPResponse>() {
            @Override
            public void onResponse(Call<KYCOTPResponse> call, Response<KYCOTPResponse> response) {
                progressDialog.hideDialog();
                if (response.body() != null) {

                    if (response.body().getStatus().trim().equalsIgnoreCase("true")) {
                        callFinalizeKyc(response.body().getData().getPrimaryKeyId(), response.body().getData().getEncodeFPTxnId(), PID_DATA);
                    } else {
                        FApplicationConstant.DisplayMessageDialog(FAepsActivity.this, "Response", response.body().getMessage());
                    }
                }

            }

            @Override
            public void onFailure(Call<KYCOTPResponse> call, Throwable t) {
                FApplicationConstant.DisplayMessageDialog(FAepsActivity.this, "Response", t.toString());
                progressDialog.hideDialog();
            }
        });
    }

    /**
     * Final KYC step: posts the Aadhaar number, the fingerprint data, the Android ID under the key
     * imei and the two ids, then shows the plain-text reply. An HTTP error shows a fixed message
     * instead of the error body.
     */
    private void callFinalizeKyc(String primaryKeyId, String encodeFPTxnId, String PID_DATA) {
        progressDialog.getDialogue();
        String Aadhar = first_aadhar.getText().toString().trim() + second_aadhar.getText().toString().trim() + third_aadhar.getText().toString().trim();
        HashMap<String, String> body = new HashMap<>();
        TIMESTAMP = String.valueOf(System.currentTimeMillis());
        String device_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        body.put("aadharNo", Aadhar);
        body.put("fingetPrintData", PID_DATA);
        body.put("imei", device_id);
        body.put("primaryKeyId", primaryKeyId);
        body.put("encodeFPTxnId", encodeFPTxnId);
        body.put("username", USERNAME);
        body.put("password", PASSWORD);
        FApiInterface apiservice =
                FApiService.getApiClient2().create(FApiInterface.class);
        // The reply is typed as String, so the Retrofit client must have a converter that produces
        // plain strings.
        Call<String> result = apiservice.AEPSKYC(
                body
        );
        result.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.hideDialog();
                if (response.body() != null) {
                    try {
                        if (!response.body().toString().isEmpty()) {
                            FApplicationConstant.DisplayMessageDialog(FAepsActivity.this, "Response", response.body().toString());
                        } else {
                            FApplicationConstant.DisplayMessageDialog(FAepsActivity.this, "Response", response.body().toString());
                        }
                    } catch (Exception e) {
                        FApplicationConstant.DisplayMessageDialog(FAepsActivity.this, "Response", e.toString());
                    }
                } else if (response.errorBody() != null) {
                    FApplicationConstant.DisplayMessageDialog(FAepsActivity.this, "Response", "Something went wrong !");
                }
                // The progress dialog was already hidden at the top of this callback; hiding it
                // again leaves it closed on every path.
                progressDialog.hideDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.hideDialog();
                FApplicationConstant.displayMessageDialog(FAepsActivity.this, "",
                        t.getMessage());
            }
        });
    }

    /**
     * Validates an auth token. Status code "1" moves on to the bank list; any other code finishes
     * the activity with RESULT_OK and puts the server message under response_aeps for the caller.
     */
    private void checkTokenAuthentication(String token) {
        progressDialog.getDialogue();
        HashMap<String, String> body = new HashMap<>();
        body.put("AuthToken", token);
        FApiInterface apiservice =
                FApiService.getApiClient2().create(FApiInterface.class);
        Call<AepsEnquiryRsponse> result = apiservice.getSDAuthentication(
                body
        );
        result.enqueue(new Callback<AepsEnquiryRsponse>() {
            @Override
            public void onResponse(Call<AepsEnquiryRsponse> call, Response<AepsEnquiryRsponse> response) {
                progressDialog.hideDialog();
                if (response.body() != null) {
                    try {
                        if (response.body().getStatusCode().equals("1")) {
                            getBankList();
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("response_aeps", response.body().getMessage());
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<AepsEnquiryRsponse> call, Throwable t) {
                progressDialog.hideDialog();
                FApplicationConstant.displayMessageDialog(FAepsActivity.this, "",
                        t.getMessage());
            }
        });
    }

    /**
     * Fetches the partner id as plain text into PARENT_ID without the progress dialog. An HTTP
     * error shows the error body, and a network failure shows its message.
     */
    private void GetParentId() {
        FApiInterface apiservice =
                FApiService.getApiClient().create(FApiInterface.class);
        Call<String> result = apiservice.GetPartnerID(
                USERNAME,
                PASSWORD,
                AGENTID
        );
        result.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.body() != null) {
                    PARENT_ID = response.body();
                } else {
                    try {
                        FApplicationConstant.displayMessageDialog(FAepsActivity.this, "",
                                response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                FApplicationConstant.displayMessageDialog(FAepsActivity.this, "",
                        t.getMessage());
            }
        });
    }

    /**
     * Fetches the withdrawal 2FA status into CW2FA. If cashWithdrwal is waiting, the reply goes
     * straight back to it. Otherwise, a reply containing "false" clears the form, opens the 2FA
     * dialog and shows only the perform-2FA panel; any other reply shows the form panel. Both
     * branches set MODE2FA to "CW".
     */
    private void AEPSDCheck2FA() {
        FApiInterface apiservice =
                FApiService.getApiClient().create(FApiInterface.class);
        Call<String> result = apiservice.AEPSDCheck2FA(
                USERNAME,
                PASSWORD,
                AGENTID
        );

        result.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.body() != null) {
                    CW2FA = response.body();
                    // The pending check comes before the panel switch, so a submit in progress is
                    // decided by cashWithdrwal rather than by this callback.
                    if (cwSubmitPending) {
                        cashWithdrwal();
                        return;
                    }
                    // This test for "false" and cashWithdrwal's test for "true" are separate. A
                    // reply containing neither word shows the form here but is refused at submit.
                    if (String.valueOf(CW2FA).toLowerCase().contains("false")) {
                        MODE2FA = "CW";
                        clearFields();
                        display2factoauthdialog();
                        fLinearForm.setVisibility(View.INVISIBLE);
                        fLinearAeps.setVisibility(View.INVISIBLE);
                        fLinearPerform2Fa.setVisibility(View.VISIBLE);
                    } else {
                        MODE2FA = "CW";
                        fLinearForm.setVisibility(View.VISIBLE);
                        fLinearAeps.setVisibility(View.INVISIBLE);
                        fLinearPerform2Fa.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // Clearing the flag on an HTTP error, as on a network failure, lets the next
                    // submit start again at the first pass.
                    cwSubmitPending = false;
                    try {
                        FApplicationConstant.displayMessageDialog(FAepsActivity.this, "",
                                response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                cwSubmitPending = false;
                FApplicationConstant.displayMessageDialog(FAepsActivity.this, "",
                        t.getMessage());
            }
        });
    }

    /**
     * Aadhaar pay counterpart of AEPSDCheck2FA. It stores AP2FA, hands the reply to AdharPay when
     * apSubmitPending is set, and otherwise switches panels or opens the 2FA dialog with MODE2FA
     * set to "AP".
     */
    private void AEPSDAPCheck2FA() {
        FApiInterface apiservice =
                FApiService.getApiClient().create(FApiInterface.class);
        Call<String> result = apiservice.AEPSDAPCheck2FA(
                USERNAME,
                PASSWORD,
                AGENTID
        );
        result.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.body() != null) {
                    AP2FA = response.body();
                    if (apSubmitPending) {
                        AdharPay();
                        return;
                    }
                    if (String.valueOf(AP2FA).toLowerCase().contains("false")) {
                        MODE2FA = "AP";
                        clearFields();
                        display2factoauthdialog();
                        fLinearForm.setVisibility(View.INVISIBLE);
                        fLinearAeps.setVisibility(View.INVISIBLE);
                        fLinearPerform2Fa.setVisibility(View.VISIBLE);
                    } else {
                        MODE2FA = "AP";
                        fLinearForm.setVisibility(View.VISIBLE);
                        fLinearAeps.setVisibility(View.INVISIBLE);
                        fLinearPerform2Fa.setVisibility(View.INVISIBLE);
                    }
                } else {
                    apSubmitPending = false;
                    try {
                        FApplicationConstant.displayMessageDialog(FAepsActivity.this, "",
                                response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                apSubmitPending = false;
                FApplicationConstant.displayMessageDialog(FAepsActivity.this, "",
                        t.getMessage());
            }
        });
    }

    /**
     * Checks the credentials. Only the reply "Login Successful" (trimmed, any case) continues to
     * GetParentId. Any other reply finishes the activity with RESULT_OK and that text under
     * response_aeps; an HTTP error shows the error body.
     */
    private void CheckCredentials() {
        progressDialog.getDialogue();
        FApiInterface apiservice2 =
                FApiService.getApiClient2().create(FApiInterface.class);
        Call<String> result = apiservice2.CheckCredentials(
                USERNAME,
                PASSWORD,
                AGENTID
        );
        result.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.hideDialog();
                if (response.body() != null) {
                    if (response.body().trim().equalsIgnoreCase("Login Successful")) {
                        GetParentId();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("response_aeps", response.body().trim());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else {
                    try {
                        FApplicationConstant.displayMessageDialog(FAepsActivity.this, "",
                                response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.hideDialog();
                FApplicationConstant.displayMessageDialog(FAepsActivity.this, "",
                        t.getMessage());
            }
        });
    }

    //2fa getting auth
    private void get2FAuth() {
        // Asks a yes/no auth endpoint. A false answer opens the 2FA capture dialog, while a true
        // answer does nothing. A null body and a network failure are both dropped without a
        // message.
        FApiInterface apiservice =
                FApiService.getApiClient2().create(FApiInterface.class);
        Call<Boolean> result = apiservice.CheckAuth(
                USERNAME, PASSWORD
        );
        result.enqueue(new Callback<Boolean>() {
            @Override
            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                if (response.body() != null) {

                    Boolean MyResult = response.body();
                    // The Boolean is unboxed for this comparison, which is why the body was
                    // null-checked first.
                    if (MyResult != true) {
                        display2factoauthdialog();
                    }

                }
            }

            @Override
            public void onFailure(Call<Boolean> call, Throwable t) {
            }
        });
    }

    /**
     * Sets up the start-up layout from a plain "true" or other reply. When KYC is done, the KYC
     * tile is hidden, the five service tiles share a weight sum of 5, balance enquiry is selected
     * by a simulated tap, and the parent id and auth status are fetched. Otherwise only the KYC
     * tile shows, with weight sum 1, and it is selected so the form opens in KYC mode.
     */
    private void CheckKyc() {
        FApiInterface apiservice2 =
                FApiService.getApiClient2().create(FApiInterface.class);
        Call<String> result = apiservice2.CheckKyc(
                USERNAME,
                PASSWORD,
                AGENTID
        );
        result.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.body() != null) {
                    if (response.body().trim().equalsIgnoreCase("true")) {
                        fLinear_kyc.setVisibility(View.GONE);
                        fLinear_withdrawal.setVisibility(View.VISIBLE);
                        fLinear_reports.setVisibility(View.VISIBLE);
                        fLinear_enquiry.setVisibility(View.VISIBLE);
                        fLinear_statement.setVisibility(View.VISIBLE);
                        linear_aadharpay.setVisibility(View.VISIBLE);
                        fmainSet.setWeightSum(5);
                        // The simulated tap sets Control, so the capture button works before the
                        // user picks a tile.
                        fLinear_enquiry.performClick();
                        GetParentId();
                        get2FAuth();
                    } else {
                        fLinear_kyc.setVisibility(View.VISIBLE);
                        fLinear_withdrawal.setVisibility(View.GONE);
                        fLinear_reports.setVisibility(View.GONE);
                        fLinear_enquiry.setVisibility(View.GONE);
                        fLinear_statement.setVisibility(View.GONE);
                        linear_aadharpay.setVisibility(View.GONE);
                        fLinear_kyc.performClick();
                        fmainSet.setWeightSum(1);
                    }
                } else {
                    try {
                        FApplicationConstant.displayMessageDialog(FAepsActivity.this, "",
                                response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                FApplicationConstant.displayMessageDialog(FAepsActivity.this, "",
                        t.getMessage());
            }
        });
    }

    /**
     * Loads the bank list. A "True" status (any case) with data replaces BANK_LIST and opens the
     * picker; otherwise the server message is shown. Exceptions from an unexpected body, such as a
     * null status, are caught and their message is shown.
     */
    private void getBankList() {
        progressDialog.getDialogue();
        FApiInterface apiservice =
                FApiService.getApiClient2().create(FApiInterface.class);
        Call<BankListResponse> result = apiservice.GetBankList(
                USERNAME,
                PASSWORD,
                AGENTID
        );
        result.enqueue(new Callback<BankListResponse>() {
            @Override
            public void onResponse(Call<BankListResponse> call, Response<BankListResponse> response) {
                progressDialog.hideDialog();
                if (response.body() != null) {
                    try {
                        if (response.body().getStatus().equalsIgnoreCase("True")) {
                            if (response.body().getData() != null) {
                                BANK_LIST = response.body().getData();
                                displayBankList();
                            } else {
                                DisplayMessageDialog(FAepsActivity.this, "Response", response.body().getMessage());
                            }
                        } else {
                            DisplayMessageDialog(FAepsActivity.this, "Response", response.body().getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DisplayMessageDialog(FAepsActivity.this, "Response", e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<BankListResponse> call, Throwable t) {
                progressDialog.hideDialog();
                FApplicationConstant.displayMessageDialog(FAepsActivity.this, "",
                        t.getMessage());
            }
        });
    }

    /**
     * Loads the state list the same way as getBankList. The states come from the response's
     * getBanklist accessor, replace STATE_LIST and open the state picker.
     */
    private void getStatesList() {
        progressDialog.getDialogue();
        FApiInterface apiservice =
                FApiService.getApiClient2().create(FApiInterface.class);
        Call<GetStatesNameResponse> result = apiservice.GetStateList(
                USERNAME,
                PASSWORD,
                AGENTID
        );
        result.enqueue(new Callback<GetStatesNameResponse>() {
            @Override
            public void onResponse(Call<GetStatesNameResponse> call, Response<GetStatesNameResponse> response) {
                progressDialog.hideDialog();
                if (response.body() != null) {
                    try {
                        if (response.body().getStatus().equalsIgnoreCase("True")) {
                            STATE_LIST = response.body().getBanklist();
                            displayStateList();
                        } else {
                            DisplayMessageDialog(FAepsActivity.this, "Response", response.body().getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DisplayMessageDialog(FAepsActivity.this, "Response", e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<GetStatesNameResponse> call, Throwable t) {
                progressDialog.hideDialog();
                FApplicationConstant.displayMessageDialog(FAepsActivity.this, "",
                        t.getMessage());
            }
        });
    }

    /**
     * Returns an 8-digit number from 10,000,000 to 29,999,999. The leading factor is 1 or 2, and
     * the tail is 0 to 9,999,999; for example, draws of 1 and 2,345,678 give 2×10,000,000 +
     * 2,345,678 = 22,345,678. Seeding with the current millisecond makes two calls within the same
     * millisecond return the same value.
     */
    public int gen() {
        Random r = new Random(System.currentTimeMillis());
        return ((1 + r.nextInt(2)) * 10000000 + r.nextInt(10000000));
    }

    /**
     * Builds a new bank picker each time and stores it in the alertDialog field, which selectbank,
     * the Ok button and the close icon dismiss. The search box calls filter, which needs
     * bankListAdapter; the adapter is created below, before show(), so typing is only possible
     * once it exists.
     */
    private void displayBankList() {
        View view = getLayoutInflater().inflate(R.layout.layout_banklist_aeps1, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(FAepsActivity.this);
        alertDialog = builder.create();
        alertDialog.setView(view);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });

        view_bank_list = view.findViewById(R.id.view_bank_list);
        ImageView image_delete = view.findViewById(R.id.image_delete);
        EditText edit_searchbank = view.findViewById(R.id.edit_searchbank);
        edit_searchbank.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        image_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // The adapter gets the full BANK_LIST and reports taps to selectbank through the listener
        // set just after.
        bankListAdapter = new FBankListAdapter(this, BANK_LIST);
        view_bank_list.setLayoutManager(new LinearLayoutManager(FAepsActivity.this));
        view_bank_list.setAdapter(bankListAdapter);
        bankListAdapter.setBankListener(FAepsActivity.this);
        alertDialog.show();

    }

    /**
     * Reuses the bank list layout for states and overwrites the same alertDialog field. Whichever
     * picker was opened last is the one that selectbank or selectState will dismiss.
     */
    private void displayStateList() {
        View view = getLayoutInflater().inflate(R.layout.layout_banklist_aeps1, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(FAepsActivity.this);
        alertDialog = builder.create();
        alertDialog.setView(view);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });

        view_bank_list = view.findViewById(R.id.view_bank_list);
        ImageView image_delete = view.findViewById(R.id.image_delete);
        EditText edit_searchbank = view.findViewById(R.id.edit_searchbank);
        edit_searchbank.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterState(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        image_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        fStateListAdapter = new FStateListAdapter(this, STATE_LIST);
        view_bank_list.setLayoutManager(new LinearLayoutManager(FAepsActivity.this));
        view_bank_list.setAdapter(fStateListAdapter);
        fStateListAdapter.setStateListener(FAepsActivity.this);
        alertDialog.show();

    }

    /**
     * Keeps the banks whose name contains the search text, ignoring case, and hands the new list
     * to the adapter. For example, "BA" lowercases to "ba" and keeps "Sample Bank"; empty text
     * keeps every bank.
     */
    private void filter(final String text) {
        List<BankListData> listnew_Banks = new ArrayList<>();
        for (BankListData allBankResponse : this.BANK_LIST) {
            if (allBankResponse.getBankName().toLowerCase().contains(text.toLowerCase())) {
                listnew_Banks.add(allBankResponse);
            }
        }
        bankListAdapter.setNewList(listnew_Banks);
    }

    /**
     * Same case-insensitive substring filter over state names, replacing the state adapter's rows
     * and leaving STATE_LIST intact.
     */
    private void filterState(final String text) {
        List<StatesNameItem> listnew_States = new ArrayList<>();
        for (StatesNameItem allStateResponse : this.STATE_LIST) {
            if (allStateResponse.getStatename().toLowerCase().contains(text.toLowerCase())) {
                listnew_States.add(allStateResponse);
            }
        }
        fStateListAdapter.setNewList(listnew_States);
    }

    /**
     * Called by the adapter when a bank row is tapped. It fills the bank box, keeps the name for
     * the receipt and the code for requests, and closes the picker. Validation checks only the box
     * text, so once clearFields empties it, capture is blocked until a bank is chosen again.
     */
    @Override
    public void selectbank(String bankName, String CODE) {
        fEdit_bank_name.setText(bankName);
        BANK_Name = bankName;
        BANK_CODE = CODE;
        alertDialog.dismiss();
    }

    /**
     * Returns true only when all four permissions are granted. A single denied permission makes
     * getLastLocation request the whole set again.
     */
    private boolean checkPermissions() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Request code 20 is the one that onRequestPermissionsResult handles.
     */
    private void requestPermissions() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 20);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for any other request code are passed to super only.
        if (requestCode == 20) {
            if (grantResults.length > 0) {
                // Only the first result is inspected, which is coarse location given the order
                // used in requestPermissions.
                boolean locationAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            }
        }
    }

    /**
     * Location counts as enabled when either the GPS provider or the network provider is on.
     */
    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Fills latitude and longitude from the fused provider's last known fix. A null fix falls back
     * to a single fresh update. If location is off, the user is sent to system settings; if
     * permissions are missing, a request is started. Every path finishes asynchronously or not at
     * all, so the coordinates are not updated by the time this method returns.
     */
    @SuppressLint("MissingPermission")
    private void getLastLocation() {
        if (checkPermissions()) {
            if (isLocationEnabled()) {
                mFusedLocationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(Task<Location> task) {
                        Location location = task.getResult();
                        if (location == null) {
                            requestNewLocationData();
                        } else {
                            latitude = String.valueOf(location.getLatitude());
                            longitude = String.valueOf(location.getLongitude());
                        }
                    }
                });
            } else {
                Toast.makeText(this, "Turn on location", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        } else {
            requestPermissions();
        }
    }

    /**
     * Asks for exactly one high-accuracy update with no interval wait. The result arrives in
     * mLocationCallback on the calling thread's looper, so this must run on a thread that has one,
     * such as the main-thread task callback that calls it.
     */
    @SuppressLint("MissingPermission")
    private void requestNewLocationData() {
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(0);
        mLocationRequest.setFastestInterval(0);
        mLocationRequest.setNumUpdates(1);
        // A new client replaces the one from onCreate; the same callback object is registered with
        // it.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
    }

    /**
     * Writes the newest fix into latitude and longitude as strings. Requests already built keep
     * the coordinates they were built with.
     */
    private final LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            Location mLastLocation = locationResult.getLastLocation();
            latitude = String.valueOf(mLastLocation.getLatitude());
            longitude = String.valueOf(mLastLocation.getLongitude());
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        checkPermissions();
    }

    /**
     * Empties the form after a completed transaction or before 2FA. Clearing the Aadhaar and
     * mobile boxes fires their watchers, which move focus and write "Count-0". The count labels
     * are blanked afterwards, and TextCount ends at 0, so the 12-digit check fails until new input
     * arrives. BANK_CODE and BANK_Name are left as they were.
     */
    public void clearFields() {
        fEdit_bank_name.setText("");
        first_aadhar.setText("");
        second_aadhar.setText("");
        third_aadhar.setText("");
        fText_aadhar_count.setText("");
        fEdit_mobile_number.setText("");
        fText_mobile_count.setText("");
        fEdit_amount_value.setText("");
    }


    /**
     * Back always asks for confirmation. YES finishes with RESULT_CANCELED and a blank
     * response_aeps extra. NO only closes the prompt, and skips that when the activity is already
     * finishing.
     */
    @Override
    public void onBackPressed() {

        AlertDialog.Builder builder = new AlertDialog.Builder(
                this);

        builder.setTitle("Closing AEPS");
        builder.setMessage("Are you sure you want to exit?");

        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent i = new Intent();
                i.putExtra("response_aeps", "");
                // The super calls reach the activity's own setResult and finish from inside the
                // anonymous listener.
                FAepsActivity.super.setResult(RESULT_CANCELED,i);
                FAepsActivity.super.finish();

            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!FAepsActivity.this.isFinishing()){
                    dialog.dismiss();
                }
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * State counterpart of selectbank: fills the state box, keeps the code in STATE_CODE and
     * closes the picker held in the shared alertDialog field.
     */
    @Override
    public void selectState(String stateName, String CODE) {
        fEdit_state_name.setText(stateName);
        STATE_CODE = CODE;
        alertDialog.dismiss();
    }
}
