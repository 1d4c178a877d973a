/*
 * Collects a new payee's name, account number and IFSC, then sends them with a bank code to the
 * addBeneficiary service. On start it requests two bank lists, each of which installs its own
 * adapter and listener on the same searchable spinner. That spinner, or a dialog that drills down
 * from bank to state to city to branch, fills the IFSC field and the shared BankCode and BANKNAME
 * strings. Selection listeners write these fields when the user picks a row, and the add button
 * reads them later. Service calls carry credentials read from preferences and run as asynchronous
 * Retrofit callbacks, so results arrive in no fixed order.
 */
package com.belnodex.paytech.dmrBankIt.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pelbevik.aepslib.utils.SearchableSpinner;
import com.belnodex.paytech.R;
import com.belnodex.paytech.dmrBankIt.adapter.BankItCustomSpinnerAdapter;
import com.belnodex.paytech.dmrBankIt.adapter.BankItCustomSpinnerBankCityAdapter;
import com.belnodex.paytech.dmrBankIt.adapter.BankItCustomSpinnerBankCityBranchAdapter;
import com.belnodex.paytech.dmrBankIt.adapter.BankItCustomSpinnerBankStateAdapter;
import com.belnodex.paytech.dmrBankIt.pojo.DefaultIFSCCode;
import com.belnodex.paytech.dmrBankIt.pojo.GetBankitTransactionOtp;
import com.belnodex.paytech.dmrBankIt.pojo.banklist.BankItBankListItem;
import com.belnodex.paytech.dmrBankIt.pojo.banklist.BankItBankListResponse;
import com.belnodex.paytech.dmrBankIt.pojo.beneaccountverify.BankItAccountVerifyResponse;
import com.belnodex.paytech.dmrBankIt.pojo.deletebene.BankItDeleteBeneResponse;
import com.belnodex.paytech.dmrBankIt.pojo.searchbank.branchifscseach.BranchIFSCBank;
import com.belnodex.paytech.dmrBankIt.pojo.searchbank.branchifscseach.BranchIFSCBankData;
import com.belnodex.paytech.dmrBankIt.pojo.searchbank.citysearch.SearchCityBank;
import com.belnodex.paytech.dmrBankIt.pojo.searchbank.citysearch.SearchCityBankData;
import com.belnodex.paytech.dmrBankIt.pojo.searchbank.stateseach.SearchStateBankResponse;
import com.belnodex.paytech.dmrBankIt.pojo.searchbank.stateseach.SearchStateBankResponseData;
import com.belnodex.paytech.dmrBankIt.utilsdmr.BankItServiceCallApi;
import com.belnodex.paytech.helper.CustomProgressDialog;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.money_transfer_rbl.utils.ServiceCallApiRBL;
import com.belnodex.paytech.utils.ApiServiceGenerator;
import com.belnodex.paytech.utils.ApplicationConstant;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own click listener for the verify and add buttons. Every other listener is
 * an anonymous class that reads or writes the shared fields below.
 */
public class BankItAddBeneficiary extends AppCompatActivity implements View.OnClickListener {
    private EditText mEdittextName;
    private EditText mEdBankAccountNumber;
    private EditText mEdConfirmAccountNumber;
    private EditText mEdIFSCCode;
    private Button mButtonAddBeneficiary;
    private Button mbuttonAccountVerify;
    /**
     * Filled by bankNameList() with a placeholder row at index 0 followed by the service's banks.
     * findBankCode searches this list, so it returns "" until that response arrives.
     */
    List<BankItBankListItem> bankNameList = new ArrayList<>();
    /**
     * Holds whichever adapter was set last: the full bank list from bankNameList() or the default
     * IFSC list from getDefaultIFSCList(). Both run from bindViews, and the later response
     * replaces the earlier adapter and its selection listener.
     */
    SearchableSpinner mautoCompleteBankFromDalogtop;
    private Context mContext;
    ServiceCallApiRBL serviceCallApiRBL;
    Toolbar mToolbar;
    RelativeLayout mRelativeMode;
    LinearLayout defaultIFCLayout;
    TextView mTxtGetIFSC,TextGetIFSCBYBank;
    Spinner GetmSpinnerBank, mSpinnerState, mSpinnerCity, mSpinnerBranch;
    private Button mBtnFind;
    /**
     * Sent as the final argument of addBeneficary. Selection listeners overwrite it; it stays ""
     * until some selection sets it.
     */
    String BankCode="";
    /**
     * Updated by every bank selection path. Dialog and default-list selections pass it to
     * findBankCode to derive BankCode.
     */
    String BANKNAME="";

    /**
     * Rows of ID, BankName and IFSC parsed from the default IFSC response. The same list backs the
     * searchable spinner and the bank spinner of the Get IFSC dialog.
     */
    private List<DefaultIFSCCode> defaultIFSCBankList = new ArrayList<>();
    /**
     * The three lists below feed the state, city and branch spinners of the Get IFSC dialog. Each
     * is replaced when its service response arrives, so a spinner's listener reads the list that
     * was current when the user selected.
     */
    private List<SearchStateBankResponseData> masterBankStateList = new ArrayList<>();
    private List<SearchCityBankData> masterBankStateCityList = new ArrayList<>();
    private List<BranchIFSCBankData> masterBankStateCityBRANCHList = new ArrayList<>();
    /**
     * Shared Retrofit service, re-created by most calls before use. bankNameList and
     * getDefaultIFSCList use local instances instead.
     */
    BankItServiceCallApi iserveUServiceCallApi;
    PrefUtils prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every view id looked up in bindViews must exist in this layout, or findViewById returns
        // null and the later setup calls fail.
        setContentView(R.layout.dmr2add_beneficiary);
        bindViews();
    }

    /**
     * Looks up views, wires listeners and starts both network loads. Both loads begin before any
     * user input, so the IFSC field can change on its own once their responses set adapters.
     */
    private void bindViews() {
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setVisibility(View.VISIBLE);
        mToolbar.setNavigationIcon(R.mipmap.ic_navigation_arrow_back);
        mToolbar.setTitle("Add Beneficiary");
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Set before the network calls below, because they use mContext for progress dialogs,
        // adapters and preference reads.
        mContext = this;
        mautoCompleteBankFromDalogtop = findViewById(R.id.SerchableBankSpiner);
        mEdittextName = findViewById(R.id.edittextName);
        mEdBankAccountNumber = findViewById(R.id.edBankAccountNumber);
        mEdConfirmAccountNumber = findViewById(R.id.edConfirmAccountNumber);
        mEdIFSCCode = findViewById(R.id.edIFSCCode);

        defaultIFCLayout=findViewById(R.id.DefaultIfcLayout);
        TextGetIFSCBYBank=findViewById(R.id.txtGetIFSCBYBank);
        mButtonAddBeneficiary = findViewById(R.id.buttonAddBeneficiary);
        mbuttonAccountVerify = findViewById(R.id.buttonAccountVerify);
        mbuttonAccountVerify.setOnClickListener(this);
        mButtonAddBeneficiary.setOnClickListener(this);
        // Starts the full bank list request, whose response also supplies the bank codes used by
        // findBankCode.
        bankNameList();
        TextGetIFSCBYBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBankList();
            }
        });
        // Starts the default IFSC request. Its rows back the searchable spinner and the Get IFSC
        // dialog, which shows an empty bank spinner until this list is filled.
        getDefaultIFSCList();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Fetches the complete bank list and, only when errorMsg equals SUCCESS ignoring case,
     * rebuilds bankNameList and makes it the searchable spinner's source. Any other result leaves
     * the list and spinner untouched without telling the user. A network failure shows the
     * throwable's message.
     */
    private void bankNameList() {
        final ProgressDialog pDialog = CustomProgressDialog.ctor(mContext);
        pDialog.show();
        BankItServiceCallApi iserveUServiceCallApi = ApiServiceGenerator.createService(BankItServiceCallApi.class);
        Call<BankItBankListResponse> result = iserveUServiceCallApi.getBankNameList();
        result.enqueue(new Callback<BankItBankListResponse>() {
            @Override
            public void onResponse(Call<BankItBankListResponse> call, Response<BankItBankListResponse> response) {
                // The progress dialog is dismissed first so it closes even when the body is null
                // or the status is not SUCCESS.
                if (pDialog.isShowing()) pDialog.dismiss();
                if (response.body() != null) {
                    if (pDialog.isShowing()) pDialog.dismiss();
                    BankItBankListResponse beneficiaryListRBL = response.body();
                    if (beneficiaryListRBL != null) {
                        if (pDialog.isShowing()) pDialog.dismiss();
                        // getErrorMsg() must be non-null here, or equalsIgnoreCase throws inside
                        // the callback.
                        if (beneficiaryListRBL.getErrorMsg().equalsIgnoreCase("SUCCESS")) {
                            if (pDialog.isShowing()) pDialog.dismiss();
                            // Cleared before the rebuild so a repeated response does not duplicate
                            // entries.
                            bankNameList.clear();
                            BankItBankListItem iserveUBankListItem = new BankItBankListItem();
                            iserveUBankListItem.setBankName("Please select bank");
                            iserveUBankListItem.setIfsc("Please select ifsc");
                            // The placeholder's ifsc text is non-null, so picking it writes
                            // "Please select ifsc" into the IFSC field. onClick checks for that
                            // exact text and refuses to continue.
                            bankNameList.add(0, iserveUBankListItem);
                            // Server rows start at index 1. Spinner position 1 maps to the first
                            // bank, because the placeholder holds position 0.
                            bankNameList.addAll(beneficiaryListRBL.getData().getBankList());
                            ArrayAdapter<BankItBankListItem> arrayAdapter = new ArrayAdapter<BankItBankListItem>(mContext,
                                    android.R.layout.simple_list_item_1, bankNameList);
                            mautoCompleteBankFromDalogtop.setAdapter(arrayAdapter);
                            mautoCompleteBankFromDalogtop.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // A row with a null ifsc changes nothing: the IFSC field,
                                    // BankCode and BANKNAME keep their previous values.
                                    if (bankNameList.get(position).getIfsc() != null) {
                                        mEdIFSCCode.setText(bankNameList.get(position).getIfsc());
                                        BankCode=bankNameList.get(position).getBankCode();
                                        BANKNAME=bankNameList.get(position).getBankName();
                                    }
                                    else {
                                        if (pDialog.isShowing()) pDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> arg0) {
                                }
                            });

                        }
                        else {
                            if (pDialog != null && pDialog.isShowing()) pDialog.dismiss();

                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<BankItBankListResponse> call, Throwable t) {
                if (pDialog != null && pDialog.isShowing()) pDialog.dismiss();
                ApplicationConstant.DisplayMessageDialog(BankItAddBeneficiary.this, "Response", t.getMessage());

            }
        });
    }

    /**
     * Builds the Get IFSC dialog. The bank spinner calls getbankSateList, which fills the state
     * spinner and hooks getcity. State selection calls getBankCity, city selection calls
     * getBranch, and branch selection writes the IFSC. Each level's listener is attached only
     * after the level above has loaded.
     */
    private void getBankList() {
        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.bank_ifsc_layout, null);
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                mContext);

        alertDialogBuilder.setView(promptsView);
        alertDialogBuilder.setTitle("Get IFSC");
        final AlertDialog alertDialog = alertDialogBuilder.create();
        GetmSpinnerBank=promptsView.findViewById(R.id.spinnerBank);
        mSpinnerState=promptsView.findViewById(R.id.spinnerState);
        mSpinnerCity=promptsView.findViewById(R.id.spinnerCity);
        mSpinnerBranch=promptsView.findViewById(R.id.spinnerBranch);
        mBtnFind=promptsView.findViewById(R.id.btnFind);
        // Find closes the dialog only once some branch list is loaded and non-empty.
        // getbankSateList resets that list for each new bank, so choosing a bank alone is not
        // enough.
        mBtnFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (masterBankStateCityBRANCHList!=null && masterBankStateCityBRANCHList.size() > 0){
                    alertDialog.dismiss();
                }else{
                    Toast.makeText(mContext,"No branch found for this bank", Toast.LENGTH_LONG).show();
                }
            }
        });
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        // Shares defaultIFSCBankList with the searchable spinner, so the dialog is empty if
        // getDefaultIFSCList has not yet succeeded.
        BankItCustomSpinnerAdapter customAdapter=new BankItCustomSpinnerAdapter(getApplicationContext(), defaultIFSCBankList);
        GetmSpinnerBank.setAdapter(customAdapter);
        GetmSpinnerBank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The row's numeric ID, as a string, is the bank key for the state, city and
                // branch requests. The bank's default IFSC is written right away, before any
                // branch is chosen.
                getbankSateList(String.valueOf(defaultIFSCBankList.get(position).getId()));
                mEdIFSCCode.setText(defaultIFSCBankList.get(position).getIfsc());
                BANKNAME=defaultIFSCBankList.get(position).getBankName();
                // The code comes from a name match against bankNameList, so a bank absent from
                // that list, or a list not yet loaded, leaves BankCode as "".
                BankCode=findBankCode(BANKNAME);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * Requests the states where the given bank ID has branches. It resets the branch list so Find
     * refuses until a new branch list arrives, then shows the states and arms the state listener.
     * A null body changes nothing; a failure shows the throwable's message.
     */
    private void getbankSateList(final String ID){
        ApplicationConstant.hideKeypad(BankItAddBeneficiary.this);
        iserveUServiceCallApi =  ApiServiceGenerator.createService(BankItServiceCallApi.class);
        Call<SearchStateBankResponse> result = iserveUServiceCallApi.getRBLBANKstate(PrefUtils.getFromPrefs(mContext, "userName", ""),PrefUtils.getFromPrefs(mContext, "password", ""), ID);
        result.enqueue(new Callback<SearchStateBankResponse>() {
            @Override
            public void onResponse(Call<SearchStateBankResponse> call, Response<SearchStateBankResponse> response) {

                if (response!=null&& response.body()!=null){
                    // Replaced with an empty list rather than cleared, so any adapter still bound
                    // to the old list keeps its rows.
                    masterBankStateCityBRANCHList = new ArrayList<>();
                    masterBankStateList=response.body().getBankStateList();

                    BankItCustomSpinnerBankStateAdapter customAdapter=new BankItCustomSpinnerBankStateAdapter(getApplicationContext(), masterBankStateList);
                    mSpinnerState.setAdapter(customAdapter);
                    // Called only after the state adapter is set, so the listener it installs
                    // reads the list that was just loaded.
                    getcity(ID);
                }
            }
            @Override
            public void onFailure(Call<SearchStateBankResponse> call, Throwable t) {
                ApplicationConstant.DisplayMessageDialog(BankItAddBeneficiary.this, "Response", t.getMessage());
            }
        });
    }
    /**
     * Attaches only the state spinner's listener; each selected state name is sent with the same
     * bank ID to getBankCity.
     */
    private void getcity(final String ID){
        mSpinnerState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                getBankCity(ID,masterBankStateList.get(position).getStateName());
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }
    /**
     * Requests cities for a bank ID and state name, fills the city spinner and arms its listener
     * to call getBranch with the chosen CITY value.
     */
    private void getBankCity(final String bankid, String bankStateName){
        ApplicationConstant.hideKeypad(BankItAddBeneficiary.this);
        iserveUServiceCallApi =  ApiServiceGenerator.createService(BankItServiceCallApi.class);
        // Passes the state name exactly as the state response returned it, not an ID.
        Call<SearchCityBank> result = iserveUServiceCallApi.getRBLBANKstateCITY(PrefUtils.getFromPrefs(mContext, "userName", ""),PrefUtils.getFromPrefs(mContext, "password", ""), bankid, bankStateName);
        result.enqueue(new Callback<SearchCityBank>() {
            @Override
            public void onResponse(Call<SearchCityBank> call, Response<SearchCityBank> response) {
                if (response!=null&& response.body()!=null){
                    masterBankStateCityList=response.body().getBankCityList();
                    BankItCustomSpinnerBankCityAdapter customAdapter=new BankItCustomSpinnerBankCityAdapter(getApplicationContext(), masterBankStateCityList);
                    mSpinnerCity.setAdapter(customAdapter);
                    // Attached after the adapter so the lookup at a position reads the list the
                    // adapter now shows.
                    mSpinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            getBranch(bankid,masterBankStateCityList.get(position).getCITY());
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });

                }
            }
            @Override
            public void onFailure(Call<SearchCityBank> call, Throwable t) {
                ApplicationConstant.DisplayMessageDialog(BankItAddBeneficiary.this, "Response", t.getMessage());

            }
        });

    }

    /**
     * Requests branches for a bank ID and city name, named trim here. The result becomes
     * masterBankStateCityBRANCHList, which Find checks, and each branch selection writes that
     * branch's IFSC into the main form.
     */
    private void getBranch(String bankid, String trim) {
        ApplicationConstant.hideKeypad(BankItAddBeneficiary.this);
        iserveUServiceCallApi =  ApiServiceGenerator.createService(BankItServiceCallApi.class);
        Call<BranchIFSCBank> result = iserveUServiceCallApi.getRBLBANKstateCityBranch(PrefUtils.getFromPrefs(mContext, "userName", ""),PrefUtils.getFromPrefs(mContext, "password", ""), bankid, trim);
        result.enqueue(new Callback<BranchIFSCBank>() {
            @Override
            public void onResponse(Call<BranchIFSCBank> call, Response<BranchIFSCBank> response) {
                if (response!=null&& response.body()!=null){
                    // Once this list is non-empty, Find will close the dialog.
                    masterBankStateCityBRANCHList=response.body().getBankBranchList();
                    BankItCustomSpinnerBankCityBranchAdapter customAdapter=new BankItCustomSpinnerBankCityBranchAdapter(getApplicationContext(), masterBankStateCityBRANCHList);
                    mSpinnerBranch.setAdapter(customAdapter);
                    mSpinnerBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Overwrites the bank default IFSC set earlier; BankCode and BANKNAME
                            // keep their values from the bank selection.
                            mEdIFSCCode.setText(masterBankStateCityBRANCHList.get(position).getIFSC());
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });

                }

            }
            @Override
            public void onFailure(Call<BranchIFSCBank> call, Throwable t) {
                ApplicationConstant.DisplayMessageDialog(BankItAddBeneficiary.this, "Response", t.getMessage());

            }
        });

    }

    /**
     * Fetches the default IFSC list as raw JSON, parses it into defaultIFSCBankList and binds it
     * to the searchable spinner with a listener that fills IFSC, bank name and code. A failure or
     * a non-2xx status only closes the progress dialog.
     */
    private void getDefaultIFSCList() {
        ApplicationConstant.hideKeypad(BankItAddBeneficiary.this);
        final ProgressDialog pDialog = CustomProgressDialog.ctor(mContext);
        pDialog.show();
        BankItServiceCallApi iserveUServiceCallApi = ApiServiceGenerator.createService(BankItServiceCallApi.class);
        // The body is read as a raw ResponseBody, so the array below is parsed by hand rather than
        // mapped to a class.
        Call<ResponseBody> result = iserveUServiceCallApi.getDefaultIFSCList(PrefUtils.getFromPrefs(mContext, "userName", ""),PrefUtils.getFromPrefs(mContext, "password", ""));
        result.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (pDialog.isShowing()) pDialog.dismiss();
                // string() reads the body stream once; reading it a second time would not return
                // the text again.
                if (response.isSuccessful() && response.body()!=null) {
                    String res = null;
                    try {
                        res = response.body().string();
                        // The top-level JSON must be an array, or JSONException is thrown and
                        // caught below, and the spinner keeps its previous adapter.
                        JSONArray MyResult = new JSONArray(res);
                        defaultIFSCBankList.clear();
                        // Each element needs ID as an int and BankName and IFSC as strings. A
                        // missing key throws mid-loop, leaving the rows parsed so far in the list
                        // with no adapter set.
                        for(int i=0; i<MyResult.length(); i++){
                            JSONObject jsonObject = MyResult.getJSONObject(i);
                            DefaultIFSCCode ifscResponse = new DefaultIFSCCode();
                            ifscResponse.setId(jsonObject.getInt("ID"));
                            ifscResponse.setBankName(jsonObject.getString("BankName"));
                            ifscResponse.setIfsc(jsonObject.getString("IFSC"));
                            defaultIFSCBankList.add(ifscResponse);
                        }
                        // Looked up again rather than reusing the field; it resolves the same view
                        // id, so it sets the same spinner as bankNameList.
                        SearchableSpinner mautoCompleteBankFromDalogTop = findViewById(R.id.SerchableBankSpiner);
                        ArrayAdapter<DefaultIFSCCode> arrayAdapter = new ArrayAdapter<DefaultIFSCCode>(mContext,
                                android.R.layout.simple_list_item_1, defaultIFSCBankList);
                        mautoCompleteBankFromDalogTop.setAdapter(arrayAdapter);
                        mautoCompleteBankFromDalogTop.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // Position 0 never updates the fields; the first row here is a
                                // real bank, not a placeholder.
                                if (position != 0) {
                                    DefaultIFSCCode spinner1 = (DefaultIFSCCode) parent.getItemAtPosition(position);
                                    mEdIFSCCode.setText(spinner1.getIfsc());
                                    BANKNAME=spinner1.getBankName();
                                    // As in the dialog, the code depends on bankNameList holding
                                    // an entry with a matching name, ignoring case.
                                    BankCode=findBankCode(spinner1.getBankName());
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> arg0) {
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (pDialog.isShowing()) pDialog.dismiss();
            }
        });
    }

    /**
     * Linear scan of bankNameList for the first entry whose name equals bankName ignoring case.
     * Entries with a null name or code are skipped, so the placeholder row never matches. For
     * example, bankName "state bank" matches a row named "State Bank" and returns its code.
     */
    private String findBankCode(String bankName) {
        for (BankItBankListItem item : bankNameList) {
            if (item.getBankName() != null && item.getBankCode() != null && item.getBankName().equalsIgnoreCase(bankName)) {
                return item.getBankCode();
            }
        }
        // "" means no match, including when bankNameList is still empty.
        return "";
    }

    /**
     * Handles the verify and add buttons. Each check runs in order, and only the first failing
     * check is reported.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.buttonAccountVerify:
                // Empty text is tested after trim, so input of only spaces counts as empty.
                if (TextUtils.isEmpty(mEdBankAccountNumber.getText().toString().trim())){
                    mEdBankAccountNumber.setError("Enter Account Number");}
                else {
                    mEdBankAccountNumber.setError(null);
                    if (TextUtils.isEmpty(mEdConfirmAccountNumber.getText().toString().trim())){
                        mEdConfirmAccountNumber.setError("Enter Account Number");}
                    else {
                        mEdConfirmAccountNumber.setError(null);
                        // Compares the trimmed numbers exactly: "1234 " and "1234" match, but
                        // "01234" and "1234" do not.
                        if (mEdBankAccountNumber.getText().toString().trim().equals(mEdConfirmAccountNumber.getText().
                                toString().trim())){
                            mEdBankAccountNumber.setError(null);
                            if (TextUtils.isEmpty(mEdIFSCCode.getText().toString().trim())){
                                mEdIFSCCode.setError("Enter IFSC Code");}
                            else if(mEdIFSCCode.getText().toString().trim().equals("Please select ifsc")){
                                Toast.makeText(mContext,"Please select ifsc",Toast.LENGTH_SHORT).show();
                            }
                            else {
                                mEdIFSCCode.setError(null);
                            }
                        }
                        else {
                            mEdConfirmAccountNumber.setError("Acount Number not match");
                        }
                    }
                }
                break;

            case R.id.buttonAddBeneficiary:
                // Position 0 counts as no bank chosen, whichever adapter the spinner holds.
                if (mautoCompleteBankFromDalogtop.getSelectedItemPosition()==0){
                    Toast.makeText(mContext,"Please select bank",Toast.LENGTH_SHORT).show();
                }
                else {
                    if (TextUtils.isEmpty(mEdittextName.getText().toString().trim())) {
                        mEdittextName.setError("Enter Beneficiary Name");
                    } else {
                        mEdittextName.setError(null);
                        if (TextUtils.isEmpty(mEdBankAccountNumber.getText().toString().trim())) {
                            mEdBankAccountNumber.setError("Enter Account Number");
                        } else {
                            mEdBankAccountNumber.setError(null);
                            if (TextUtils.isEmpty(mEdConfirmAccountNumber.getText().toString().trim())) {
                                mEdConfirmAccountNumber.setError("Enter Account Number");
                            } else {
                                mEdConfirmAccountNumber.setError(null);
                                // A mismatch marks the confirm field, not the first account field.
                                if (mEdBankAccountNumber.getText().toString().trim().equals(mEdConfirmAccountNumber.getText().
                                        toString().trim())) {
                                    mEdBankAccountNumber.setError(null);
                                    if (TextUtils.isEmpty(mEdIFSCCode.getText().toString().trim())) {
                                        mEdIFSCCode.setError("Enter IFSC Code");
                                    }
                                    else if (mEdIFSCCode.getText().toString().equals("Please select ifsc")) {
                                        Toast.makeText(mContext,"Please select ifsc",Toast.LENGTH_SHORT).show();
                                    }
                                    else {
                                        mEdIFSCCode.setError(null);
                                        // The fourth argument is the mobile stored under
                                        // DMR2MOBILE, and the fifth is BankCode, which
                                        // addBeneficary receives in its parameter named BANKNAME.
                                        addBeneficary(mEdittextName.getText().toString().trim()
                                                , mEdBankAccountNumber.getText().toString().trim(),
                                                mEdIFSCCode.getText().toString().trim(),
                                                PrefUtils.getFromPrefs(mContext, "DMR2MOBILE", ""),BankCode);
                                    }
                                } else {
                                    mEdConfirmAccountNumber.setError("Account Number not match");
                                }
                            }
                        }
                    }

                }
                break;
        }
    }

    /**
     * Verifies an account and IFSC for the customer stored under DMR2MOBILE and DMR2customerId. On
     * SUCCESS it writes the returned name into the name field and hides the verify button.
     * Otherwise it shows the server's reason.
     */
    private void addBeneficiaryAccountVerify(String accountNumber, String ifsc) {
        ApplicationConstant.hideKeypad(BankItAddBeneficiary.this);
        final ProgressDialog pDialog = CustomProgressDialog.ctor(mContext);
        pDialog.show();
        iserveUServiceCallApi = ApiServiceGenerator.createService(BankItServiceCallApi.class);
        Call<BankItAccountVerifyResponse> result = iserveUServiceCallApi.addBeneficiaryAccountVerify(PrefUtils.getFromPrefs(mContext,  "userName", ""),
                PrefUtils.getFromPrefs(mContext, "password", ""), PrefUtils.getFromPrefs(mContext, "DMR2MOBILE", ""), PrefUtils.getFromPrefs(mContext, "DMR2customerId", ""), accountNumber, ifsc);
        result.enqueue(new Callback<BankItAccountVerifyResponse>() {
            @Override
            public void onResponse(Call<BankItAccountVerifyResponse> call, Response<BankItAccountVerifyResponse> response) {
                // Dismissed before any branch so the progress dialog never stays open after a
                // response.
                if (pDialog.isShowing()) pDialog.dismiss();

                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        BankItAccountVerifyResponse addBeneficiaryResponse = response.body();
                        if (addBeneficiaryResponse.getData() != null) {
                            // Both getData() and getErrorMsg() must be non-null for a message to
                            // appear. A null data value shows nothing, even on failure.
                            if (addBeneficiaryResponse.getErrorMsg().equalsIgnoreCase("SUCCESS")){
                                mEdittextName.setText(addBeneficiaryResponse.getData().getName());
                                mbuttonAccountVerify.setVisibility(View.GONE);
                                ApplicationConstant.DisplayMessageDialog(BankItAddBeneficiary.this, "SUCCESS", addBeneficiaryResponse.getData().getName());
                            }
                            else {
                                ApplicationConstant.DisplayMessageDialog(BankItAddBeneficiary.this, "Response", addBeneficiaryResponse.getReason());

                            } }
                        }
                    } else {
                    ApplicationConstant.displayToastMessage(mContext, "Something went wrong");

                }
            }

            @Override
            public void onFailure(Call<BankItAccountVerifyResponse> call, Throwable t) {
                if (pDialog.isShowing()) pDialog.dismiss();
            }
        });
    }

    /**
     * Does the same as addBeneficiaryAccountVerify but also sends the OTP. On success it closes
     * the OTP dialog passed in, so the user can retry in the same dialog after a failure.
     */
    private void addBeneficiaryAccountVerifyBankIT(String accountNumber, String ifsc, String otp, androidx.appcompat.app.AlertDialog alertDialog) {
        ApplicationConstant.hideKeypad(BankItAddBeneficiary.this);
        final ProgressDialog pDialog = CustomProgressDialog.ctor(mContext);
        pDialog.show();
        iserveUServiceCallApi = ApiServiceGenerator.createService(BankItServiceCallApi.class);
        Call<BankItAccountVerifyResponse> result = iserveUServiceCallApi.addBeneficiaryAccountVerifyBankIt(PrefUtils.getFromPrefs(mContext,  "userName", ""),
                PrefUtils.getFromPrefs(mContext, "password", ""), PrefUtils.getFromPrefs(mContext, "DMR2MOBILE", ""), PrefUtils.getFromPrefs(mContext, "DMR2customerId", ""), accountNumber, ifsc, otp);
        result.enqueue(new Callback<BankItAccountVerifyResponse>() {
            @Override
            public void onResponse(Call<BankItAccountVerifyResponse> call, Response<BankItAccountVerifyResponse> response) {
                if (pDialog.isShowing()) pDialog.dismiss();

                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        BankItAccountVerifyResponse addBeneficiaryResponse = response.body();
                        if (addBeneficiaryResponse.getData() != null) {
                            if (addBeneficiaryResponse.getErrorMsg().equalsIgnoreCase("SUCCESS")){
                            // The OTP dialog is closed only on success; failures leave it open
                            // with the entered OTP.
                            alertDialog.dismiss();
                                mEdittextName.setText(addBeneficiaryResponse.getData().getName());
                                mbuttonAccountVerify.setVisibility(View.GONE);
                                ApplicationConstant.DisplayMessageDialog(BankItAddBeneficiary.this, "SUCCESS", addBeneficiaryResponse.getData().getName());
                            }
                            else {
                                ApplicationConstant.DisplayMessageDialog(BankItAddBeneficiary.this, "Response", addBeneficiaryResponse.getReason());

                            } }
                    }
                } else {
                    ApplicationConstant.displayToastMessage(mContext, "Something went wrong");

                }
            }

            @Override
            public void onFailure(Call<BankItAccountVerifyResponse> call, Throwable t) {
                if (pDialog != null && pDialog.isShowing()) pDialog.dismiss();
            }
        });
    }

    /**
     * Requests an OTP for the stored DMR2MOBILE, then shows a dialog whose button checks the entry
     * and calls addBeneficiaryAccountVerifyBankIT. The account number and IFSC are read from the
     * form when the button is pressed, not when the OTP is requested.
     */
    private void generateOtpForAccountVerification() {
        ApplicationConstant.hideKeypad(BankItAddBeneficiary.this);
        final ProgressDialog pDialog = CustomProgressDialog.ctor(mContext);
        pDialog.show();
        iserveUServiceCallApi = ApiServiceGenerator.createService(BankItServiceCallApi.class);
        // The last two arguments are sent as empty strings.
        Call<GetBankitTransactionOtp> result = iserveUServiceCallApi.GetTransactionOtp(PrefUtils.getFromPrefs(mContext, "userName", ""),
                PrefUtils.getFromPrefs(mContext, "password", ""),PrefUtils.getFromPrefs(mContext, "DMR2MOBILE", ""),"","");
        result.enqueue(new Callback<GetBankitTransactionOtp>() {
            @Override
            public void onResponse(Call<GetBankitTransactionOtp> call, Response<GetBankitTransactionOtp> response) {
                if (pDialog.isShowing()) pDialog.dismiss();
                if (response.body() != null && response.isSuccessful()) {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.otp_dmr_dialog, null);
                    final EditText aOtpET = view.findViewById(R.id.editOTP);
                    final Button aVerifyOtpBtn = view.findViewById(R.id.verifyOtpBtn);
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mContext);
                    builder.setView(view);
                    final androidx.appcompat.app.AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    aVerifyOtpBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Empty-after-trim input is refused before the length check.
                            if (aOtpET.getText().toString().trim().isEmpty()) {
                                aOtpET.setError("Enter OTP");
                                aOtpET.requestFocus();
                            }
                            else if (aOtpET.getText().toString().length()<4) {
                                aOtpET.setError("Enter valid OTP");
                                aOtpET.requestFocus();
                            }
                            else {
                                // Passes the OTP dialog along so the verify call can close it
                                // after a successful response.
                                addBeneficiaryAccountVerifyBankIT(mEdBankAccountNumber.getText().toString().trim(),mEdIFSCCode.getText().toString().trim(),aOtpET.getText().toString().trim(),alertDialog);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<GetBankitTransactionOtp> call, Throwable t) {
                if (pDialog != null && pDialog.isShowing()) pDialog.dismiss();
            }
        });

    }
    /**
     * Sends the add request with credentials, the stored DMR2customerId and the form values. The
     * parameter BANKNAME carries the bank code given by onClick. On "Success" it offers a dialog
     * leading to the beneficiary list; otherwise it shows errorMsg.
     */
    private void addBeneficary(String benName, String acountNumber, String ifscCode, final String beneficiaryMobile, String BANKNAME) {
        ApplicationConstant.hideKeypad(BankItAddBeneficiary.this);
        final ProgressDialog pDialog = CustomProgressDialog.ctor(mContext);
        pDialog.show();
        iserveUServiceCallApi = ApiServiceGenerator.createService(BankItServiceCallApi.class);
        // Argument order here sets the service fields: customer id, account, name, mobile, IFSC,
        // then the bank code.
        Call<BankItDeleteBeneResponse> result = iserveUServiceCallApi.addBeneficiary(PrefUtils.getFromPrefs(mContext, "userName", ""),
                PrefUtils.getFromPrefs(mContext, "password", ""), PrefUtils.getFromPrefs(mContext, "DMR2customerId", ""), acountNumber, benName, beneficiaryMobile, ifscCode, BANKNAME);
        result.enqueue(new Callback<BankItDeleteBeneResponse>() {
            @Override
            public void onResponse(Call<BankItDeleteBeneResponse> call, Response<BankItDeleteBeneResponse> response) {

                if (pDialog != null && pDialog.isShowing()) pDialog.dismiss();
                if (response != null && response.isSuccessful() && response.body() != null) {
                    // Compared ignoring case, so "SUCCESS" and "Success" both succeed. A null
                    // errorMsg would throw here.
                    if (response.body().getErrorMsg().equalsIgnoreCase("Success")) {
                        androidx.appcompat.app.AlertDialog.Builder builder1 = new androidx.appcompat.app.AlertDialog.Builder(BankItAddBeneficiary.this);
                        builder1.setMessage(response.body().getErrorMsg());
                        builder1.setCancelable(true);
                        builder1.setTitle("Response");
                        builder1.setPositiveButton(
                                "Okay",
                                new DialogInterface.OnClickListener() {
                                    // Opens the beneficiary list on top of this screen, and this
                                    // activity stays on the back stack.
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        Intent mIntentSelectBeneficiary = new Intent(mContext, BankItViewBeneficaryListActivity.class);
                                        startActivity(mIntentSelectBeneficiary);
                                    }
                                });

                        androidx.appcompat.app.AlertDialog alert11 = builder1.create();
                        alert11.show();

                    } else {
                        // The cast holds because mContext is set to this activity in bindViews.
                        ApplicationConstant.DisplayMessageDialog((Activity) mContext, "Response", response.body().getErrorMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<BankItDeleteBeneResponse> call, Throwable t) {
                if (pDialog != null && pDialog.isShowing()) pDialog.dismiss();
            }
        });

    }
}
