/*
 * Collects a beneficiary's name, account number entered twice and IFSC code, checks them in order
 * and sends them to the add-beneficiary service, opening an OTP dialog when the service accepts.
 * The IFSC code can be typed, or filled through a picker dialog that chains requests: banks, then
 * states for the picked bank, cities for the picked state and branches for the picked city. Each
 * reply fills the next spinner and wires the listener that starts the following request. Picking a
 * branch writes its IFSC into the form. An OTP success reply shows a confirmation and then closes
 * the activity.
 */
package com.belnodex.paytech.money_transfer_rbl;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.belnodex.paytech.R;
import com.belnodex.paytech.helper.CustomProgressDialog;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.money_transfer_rbl.dialog_fragment.OTPDialogFragment;
import com.belnodex.paytech.money_transfer_rbl.pojo.add_ben.AddBeneficiaryResponse;
import com.belnodex.paytech.money_transfer_rbl.utils.RandomJenerator;
import com.belnodex.paytech.money_transfer_rbl.utils.ServiceCallApiRBL;
import com.belnodex.paytech.pojo.get_ifsc_from_service.BankBranchList;
import com.belnodex.paytech.pojo.get_ifsc_from_service.BankCityList;
import com.belnodex.paytech.pojo.get_ifsc_from_service.BankList;
import com.belnodex.paytech.pojo.get_ifsc_from_service.BankStateList;
import com.belnodex.paytech.pojo.get_ifsc_from_service.RBLBank;
import com.belnodex.paytech.pojo.get_ifsc_from_service.RBLBankCITY;
import com.belnodex.paytech.pojo.get_ifsc_from_service.RBLBankCityBranch;
import com.belnodex.paytech.pojo.get_ifsc_from_service.RBLBankState;
import com.belnodex.paytech.utils.ApiServiceGenerator;
import com.belnodex.paytech.utils.ApplicationConstant;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddBeneficiaryRBL extends AppCompatActivity implements View.OnClickListener, OTPDialogFragment.OnOTPSUCCESSListener {
    private EditText mEdittextName;
    private EditText mEdBankAccountNumber;
    private EditText mEdIFSCCode;
    private Button mButtonAddBeneficiary;
    private ImageView mIconName;
    private ImageView mIconAccount;
    private ImageView mIconConfirmAccount;
    private EditText mEdConfirmAccountNumber;
    private Spinner mSpinnerBank;
    private ImageView mIconBank;
    private ImageView mIconIFSC;
    private Context mContext;
    /**
     * Latest replies for each level of the IFSC picker. The spinner listeners look up the chosen
     * item with get(position), so each list is read by the spinner position of the adapter built
     * from it.
     */
    private List<BankList> masterBankLIst = new ArrayList<>();
    private List<BankStateList> masterBankStateList = new ArrayList<>();
    private List<BankCityList> masterBankStateCityList = new ArrayList<>();
    private List<BankBranchList> masterBankStateCityBRANCHList = new ArrayList<>();

    ServiceCallApiRBL serviceCallApiRBL;
    /**
     * Set just before enqueue in getbankSateList, so both of its callbacks can compare their own
     * call against it.
     */
    private Call<RBLBankState> stateCall;
    /**
     * Point at the spinners of the picker opened most recently: getBankList reassigns them on each
     * open, and the request callbacks fill whatever these hold when the reply arrives.
     */
    Spinner mSpinnerState, mSpinnerCity, mSpinnerBranch, GetmSpinnerBank;
    PrefUtils prefs;
    LinearLayout defaultIFCLayout;
    TextView TextGetIFSCBYBank;
    Toolbar mToolbar;
    private Button mBtnFind;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.add_beneficiary);


        // bindViews must follow setContentView, because its findViewById lookups search the layout
        // set here.
        bindViews();

    }

    private void bindViews() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        mToolbar.setVisibility(View.VISIBLE);
        mToolbar.setNavigationIcon(R.mipmap.ic_navigation_arrow_back);
        mToolbar.setTitle("Add Beneficiary");
        // The toolbar arrow closes the activity; nothing typed in the form is kept.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // mContext is used by the dialogs, toasts and preference reads below; it is set here,
        // before any listener that needs it can fire.
        this.mContext = this;

        mIconName = (ImageView) findViewById(R.id.iconName);
        mEdittextName = (EditText) findViewById(R.id.edittextName);
        mIconAccount = (ImageView) findViewById(R.id.iconAccount);
        mEdBankAccountNumber = (EditText) findViewById(R.id.edBankAccountNumber);
        mIconConfirmAccount = (ImageView) findViewById(R.id.iconConfirmAccount);
        mEdConfirmAccountNumber = (EditText) findViewById(R.id.edConfirmAccountNumber);
        mIconBank = (ImageView) findViewById(R.id.iconBank);
        mIconIFSC = (ImageView) findViewById(R.id.iconIFSC);
        mEdIFSCCode = (EditText) findViewById(R.id.edIFSCCode);
        defaultIFCLayout = findViewById(R.id.DefaultIfcLayout);
        TextGetIFSCBYBank = findViewById(R.id.txtGetIFSCBYBank);
        mButtonAddBeneficiary = (Button) findViewById(R.id.buttonAddBeneficiary);
        // The add button is handled by this activity's onClick, which switches on the view id.
        mButtonAddBeneficiary.setOnClickListener(this);


        TextGetIFSCBYBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Each tap builds a new picker dialog and requests the bank list again.
                getBankList();

            }
        });
    }

    // Shows a dialog where bank, state, city and branch are picked in turn to fill in the IFSC code
    private void getBankList() {


        LayoutInflater li = LayoutInflater.from(AddBeneficiaryRBL.this);
        // Inflated without a parent because the dialog takes the view through setView.
        View promptsView = li.inflate(R.layout.bank_ifsc_layout, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        alertDialogBuilder.setView(promptsView);
        alertDialogBuilder.setTitle("Get IFSC");


        // create alert dialog
        final AlertDialog alertDialog = alertDialogBuilder.create();

        // The shared spinner fields are pointed at this dialog's views, so the callbacks below
        // fill the picker that is now open.
        GetmSpinnerBank = promptsView.findViewById(R.id.spinnerBank);
        mSpinnerState = promptsView.findViewById(R.id.spinnerState);
        mSpinnerCity = promptsView.findViewById(R.id.spinnerCity);
        mSpinnerBranch = promptsView.findViewById(R.id.spinnerBranch);
        mBtnFind = promptsView.findViewById(R.id.btnFind);

        mBtnFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The picker closes only once the bank's branches have loaded. The IFSC field is
                // already filled when a branch is selected, so closing is all that is left to do here.
                if (masterBankStateCityBRANCHList != null && masterBankStateCityBRANCHList.size() > 0) {
                    alertDialog.dismiss();


                } else {
                    Toast.makeText(mContext, "No branch found for this bank", Toast.LENGTH_LONG).show();
                }


            }
        });
// show it
        alertDialog.show();
        // Taps outside the picker are ignored, so it closes through Find or the back key.
        alertDialog.setCanceledOnTouchOutside(false);

        // The bank request goes out after the spinner fields are assigned, because its reply sets
        // GetmSpinnerBank's adapter. Retrofit delivers the reply on the main thread only after
        // this method returns, so the listener set next is already in place.
        bankname();

        GetmSpinnerBank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes masterBankLIst, the list behind the bank adapter, and the
                // bank's id starts the state request. Setting an adapter makes a spinner report
                // its first item, so the first bank's states load without a tap.
                getbankSateList(masterBankLIst.get(position).getId());

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Loads the states for the given bank, then wires the state spinner. If there is no body, the
     * state spinner keeps its previous contents; if the call fails, the state, city and branch
     * spinners are emptied. Replies to any but the latest request are ignored.
     */
    private void getbankSateList(final String ID) {

        ApplicationConstant.hideKeypad(this);
        serviceCallApiRBL = ApiServiceGenerator.createService(ServiceCallApiRBL.class);
        // Recorded before enqueue, so each reply can compare its own call against the latest bank
        // choice.
        Call<RBLBankState> result = serviceCallApiRBL.getRBLBANKstate(ID);
        stateCall = result;
        result.enqueue(new Callback<RBLBankState>() {
            @Override
            public void onResponse(Call<RBLBankState> call, Response<RBLBankState> response) {

                if (call != stateCall) {
                    return;
                }
                if (response != null && response.body() != null) {
                    // The previous bank's branches are discarded, so Find keeps the picker open
                    // until this bank's branches arrive.
                    masterBankStateCityBRANCHList = new ArrayList<>();
                    masterBankStateList = response.body().getBankStateList();

                    CustomSpinnerBankStateAdapter customAdapter = new CustomSpinnerBankStateAdapter(getApplicationContext(), masterBankStateList);
                    mSpinnerState.setAdapter(customAdapter);

                    // getcity only wires the state spinner; the city request starts when that
                    // spinner reports a selection, carrying this bank's ID.
                    getcity(ID);

                }
            }

            @Override
            public void onFailure(Call<RBLBankState> call, Throwable t) {

                if (call != stateCall) {
                    return;
                }
                masterBankStateList = new ArrayList<>();
                masterBankStateCityList = new ArrayList<>();
                masterBankStateCityBRANCHList = new ArrayList<>();
                mSpinnerState.setAdapter(null);
                mSpinnerCity.setAdapter(null);
                mSpinnerBranch.setAdapter(null);
                // The IFSC field is cleared as well, so a code picked for an earlier bank is not
                // left in the form.
                mEdIFSCCode.setText("");
                Toast.makeText(mContext, "Unable to load states for this bank", Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Binds the state spinner to one bank: every state picked sends that bank's ID with the
     * state's name to getBankCity. A later call replaces the listener, so the ID used is the one
     * from the last state reply.
     */
    private void getcity(final String ID) {
        mSpinnerState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                getBankCity(ID, masterBankStateList.get(position).getStateName());

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    private void getBankCity(final String bankid, String bankStateName) {

        ApplicationConstant.hideKeypad(this);
        serviceCallApiRBL = ApiServiceGenerator.createService(ServiceCallApiRBL.class);
        // The state is sent by its name, not by an id.
        Call<RBLBankCITY> result = serviceCallApiRBL.getRBLBANKstateCITY(bankid, bankStateName);
        result.enqueue(new Callback<RBLBankCITY>() {
            @Override
            public void onResponse(Call<RBLBankCITY> call, Response<RBLBankCITY> response) {

                if (response != null && response.body() != null) {
                    masterBankStateCityList = response.body().getBankCityList();

                    CustomSpinnerBankCityAdapter customAdapter = new CustomSpinnerBankCityAdapter(getApplicationContext(), masterBankStateCityList);
                    mSpinnerCity.setAdapter(customAdapter);

                    // The listener is set after the list and adapter are replaced, so the
                    // positions it receives index this reply's cities. getBranch gets the bank id
                    // from the state step along with the city's getCITY value.
                    mSpinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            getBranch(bankid, masterBankStateCityList.get(position).getCITY());

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });


                }
            }

            @Override
            public void onFailure(Call<RBLBankCITY> call, Throwable t) {
                // On failure the city spinner keeps its previous adapter and list.
                Toast.makeText(mContext, "Unable to load cities for this bank", Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * trim carries the getCITY value chosen in getBankCity. The reply becomes the branch list that
     * the Find button checks.
     */
    private void getBranch(String bankid, String trim) {
        ApplicationConstant.hideKeypad(this);
        serviceCallApiRBL = ApiServiceGenerator.createService(ServiceCallApiRBL.class);
        Call<RBLBankCityBranch> result = serviceCallApiRBL.getRBLBANKstateCityBranch(bankid, trim);
        result.enqueue(new Callback<RBLBankCityBranch>() {
            @Override
            public void onResponse(Call<RBLBankCityBranch> call, Response<RBLBankCityBranch> response) {

                if (response != null && response.body() != null) {
                    // Replacing this list with a non-empty reply is what lets Find close the
                    // picker.
                    masterBankStateCityBRANCHList = response.body().getBankBranchList();

                    CustomSpinnerBankCityBranchAdapter customAdapter = new CustomSpinnerBankCityBranchAdapter(getApplicationContext(), masterBankStateCityBRANCHList);
                    mSpinnerBranch.setAdapter(customAdapter);

                    mSpinnerBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            // This is the only picker step that writes to the form: the branch's
                            // IFSC replaces whatever the IFSC field held.
                            mEdIFSCCode.setText(masterBankStateCityBRANCHList.get(position).getIFSC());


                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<RBLBankCityBranch> call, Throwable t) {
                // The branch list keeps what it last held. After a bank change that is the empty
                // list set in getbankSateList, so Find keeps showing its message.
                Toast.makeText(mContext, "Unable to load branches for this bank", Toast.LENGTH_SHORT).show();
            }
        });

    }


    private void bankname() {
        final ProgressDialog pDialog;
        ApplicationConstant.hideKeypad(this);
        serviceCallApiRBL = ApiServiceGenerator.createService(ServiceCallApiRBL.class);

        // A progress dialog is shown while the bank list loads; each callback dismisses it if it
        // is still showing.
        pDialog = CustomProgressDialog.ctor(mContext);
        pDialog.show();
        Call<RBLBank> result = serviceCallApiRBL.BankName();

        result.enqueue(new Callback<RBLBank>() {
            @Override
            public void onResponse(Call<RBLBank> call, Response<RBLBank> response) {

                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }


                if (response != null && response.body() != null) {

                    // The list and adapter are replaced together, so the bank listener's
                    // get(position) reads the entries the spinner shows.
                    masterBankLIst = response.body().getBankList();

                    CustomSpinnerAdapter customAdapter = new CustomSpinnerAdapter(getApplicationContext(), masterBankLIst);
                    GetmSpinnerBank.setAdapter(customAdapter);
                }

            }

            @Override
            public void onFailure(Call<RBLBank> call, Throwable t) {

                // On failure no adapter is set and no message is shown; only the progress dialog
                // closes.
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }


            }
        });
    }

    @Override
    public void onClick(View view) {
        // The checks run in a fixed order: name, account number, confirmation, match, IFSC. Only
        // the first failing check sets an error, and each check passed clears its own, so errors
        // left from an earlier tap go away. Example: a name, account '1234' and confirmation
        // '1243' stop at the match test, with the error on the confirmation field.
        switch (view.getId()) {
            case R.id.buttonAddBeneficiary:
                if (TextUtils.isEmpty(mEdittextName.getText().toString().trim())) {
                    mEdittextName.setError("Enter Beneficary Name");
                } else {
                    mEdittextName.setError(null);
                    if (TextUtils.isEmpty(mEdBankAccountNumber.getText().toString().trim())) {
                        mEdBankAccountNumber.setError("Enter Acount Number");
                    } else {
                        mEdBankAccountNumber.setError(null);

                        if (TextUtils.isEmpty(mEdConfirmAccountNumber.getText().toString().trim())) {
                            mEdConfirmAccountNumber.setError("Enter Acount Number");
                        } else {
                            mEdConfirmAccountNumber.setError(null);
                            // Both numbers are trimmed before an exact text comparison, so ' 1234'
                            // matches '1234 ' but '01234' does not match '1234'.
                            if (mEdBankAccountNumber.getText().toString().trim().equals(mEdConfirmAccountNumber.getText().toString().trim())) {
                                mEdBankAccountNumber.setError(null);
                                if (TextUtils.isEmpty(mEdIFSCCode.getText().toString().trim())) {
                                    mEdIFSCCode.setError("Enter IFSC Code");
                                } else {
                                    mEdIFSCCode.setError(null);

                                    // The request is sent only when every check passes. The
                                    // beneficiary mobile is the value stored under 'mobile' in the
                                    // preferences, not a field on this form.
                                    addBeneficary(mEdittextName.getText().toString().trim(), mEdBankAccountNumber.getText().toString().trim(),
                                            mEdIFSCCode.getText().toString().trim(), PrefUtils.getFromPrefs(mContext, "mobile", ""));
                                }

                            } else {
                                mEdConfirmAccountNumber.setError("Acount Number not match");
                            }


                        }

                    }

                }

                break;


        }

    }

    /**
     * Sends the beneficiary with the stored user name, password and session ID and a number from
     * RandomJenerator.nextIntInRange(10000,99999), drawn anew for each request. The progress
     * dialog closes in both callbacks before anything else is shown.
     */
    private void addBeneficary(String benName, String acountNumber, String ifscCode, final String beneficiaryMobile) {

        final ProgressDialog pDialog;
        ApplicationConstant.hideKeypad(this);
        serviceCallApiRBL = ApiServiceGenerator.createService(ServiceCallApiRBL.class);

        pDialog = CustomProgressDialog.ctor(mContext);
        pDialog.show();
        Call<AddBeneficiaryResponse> result = serviceCallApiRBL.addBeneficiary(
                PrefUtils.getFromPrefs(mContext,"userName",""),
                PrefUtils.getFromPrefs(mContext,"password",""),
                PrefUtils.getFromPrefs(mContext,"sessionID",""),
                RandomJenerator.nextIntInRange(10000,99999),
                benName,acountNumber,ifscCode,beneficiaryMobile);
        result.enqueue(new Callback<AddBeneficiaryResponse>() {
            @Override
            public void onResponse(Call<AddBeneficiaryResponse> call, Response<AddBeneficiaryResponse> response) {

                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }


                // A reply without a body or a response code shows nothing; only the progress
                // dialog closes.
                if (response != null && response.body() != null) {

                    AddBeneficiaryResponse addBeneficiaryResponse = response.body();
                    if(addBeneficiaryResponse!=null && addBeneficiaryResponse.getResponseCode()!=null){

                        // Only the exact code "0" counts as accepted. Any other code shows the
                        // service's status and message in a dialog, and the form stays open with
                        // its values.
                        if(addBeneficiaryResponse.getResponseCode().equals("0")){
                            ApplicationConstant.displayToastMessage(AddBeneficiaryRBL.this,addBeneficiaryResponse.getResponseMessage());
                            FragmentManager fm = getSupportFragmentManager();
                            OTPDialogFragment otpDialogFragment = new OTPDialogFragment();
                            Bundle bundle = new Bundle();
                            // The OTP dialog receives the acknowledgement number as otcRef, the
                            // mobile passed to this method as benNumber and the beneficiary code
                            // from the reply as benCode.
                            bundle.putString("otcRef",addBeneficiaryResponse.getAckNo());
                            bundle.putString("benNumber",beneficiaryMobile);
                            bundle.putString("benCode",addBeneficiaryResponse.getBeneficiaryCode());
                            otpDialogFragment.setArguments(bundle);
                            otpDialogFragment.show(fm, "otpDialogFragment");
                        }else {
                            ApplicationConstant.DisplayMessageDialog(AddBeneficiaryRBL.this, addBeneficiaryResponse.getStatus(), addBeneficiaryResponse.getResponseMessage());
                        }


                    }

                }


            }

            @Override
            public void onFailure(Call<AddBeneficiaryResponse> call, Throwable t) {

                // A failed call only closes the progress dialog; no message is shown and the form
                // keeps its values.
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }

            }
        });
    }

    /**
     * Receives the outcome through OTPDialogFragment.OnOTPSUCCESSListener, which this activity
     * implements. Only a status exactly equal to "Success" shows the confirmation; any other
     * status leaves the screen as it is.
     */
    @Override
    public void OnOTPSUCCESSListener(String status, String remarks) {
        if (status.equals("Success")) {

            androidx.appcompat.app.AlertDialog.Builder builder1 = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder1.setMessage(remarks);
            builder1.setCancelable(true);
            builder1.setTitle(status);


            builder1.setPositiveButton(
                    "Okay",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            // Okay closes the dialog and then finishes the activity;
                            // setCancelable(true) also lets the dialog be dismissed without
                            // finishing.
                            AddBeneficiaryRBL.this.finish();
                        }
                    });


            androidx.appcompat.app.AlertDialog alert11 = builder1.create();
            alert11.show();
        }
    }
}
