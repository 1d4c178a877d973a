/*
 * Shows the money-transfer dashboard for the remitter whose mobile number is stored in prefs under
 * DMR2MOBILE, drawing a wallet balance against a fixed 25000 limit as a pie, along with the
 * customer name and a timestamp. onCreate binds the views and draws whatever cached values prefs
 * hold. Each onResume then asks ServiceCallApiDMR about that number; for a known remitter it saves
 * the id, balance and name to prefs and redraws, and for an unknown one it opens registration
 * once. Buttons open the add and select beneficiary screens, and the update image opens a dialog
 * that renames the customer through BankItServiceCallApi and then re-reads the name. Prefs are the
 * state shared between this screen, the network callbacks and the screens it opens.
 */
package com.belnodex.paytech.dmrBankIt.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import az.plainpie.PieView;

import com.belnodex.paytech.R;
import com.belnodex.paytech.dmrBankIt.pojo.deletebene.BankItDeleteBeneResponse;
import com.belnodex.paytech.dmrBankIt.pojo.validcust.BankItValidCsutomerResponse;
import com.belnodex.paytech.dmrBankIt.utilsdmr.BankItServiceCallApi;
import com.belnodex.paytech.helper.CustomProgressDialog;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.money_transfer_rbl.utils.ServiceCallApiRBL;
import com.belnodex.paytech.moneytransfr_dmr2.pojo.validcust.DMR2ValidCsutomerResponse;
import com.belnodex.paytech.moneytransfr_dmr2.utilsdmr.ServiceCallApiDMR;
import com.belnodex.paytech.utils.ApiServiceGenerator;
import com.belnodex.paytech.utils.ApplicationConstant;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for the three views registered in bindViews, so a single onClick
 * dispatches on view id.
 */
public class BankItMoneyDashboard extends AppCompatActivity implements View.OnClickListener {
    private Context mContext;
    private Button mButtonSelectBeneficiary,mButtonAddBeneficiary;
    private PieView mPieView;
    private TextView mTxtAvailableLimit,mTxtRemainingLimit,mLbldate,mTxtAvailableBalancet,mTxtBankStatus,mMobile_id;
    ImageView mImageUpdateCustomerName;
    /**
     * Set once registration has been launched, so a second unknown-remitter result closes this
     * screen instead of reopening registration. It is a plain field not written to the saved
     * state, so it starts false again if the activity is recreated.
     */
    private boolean mRegisterOpened;
    PrefUtils prefs;
    ServiceCallApiRBL serviceCallApiRBL;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.money_dashboard);
        bindViews();
    }
    /**
     * Must run before onResume, which the activity lifecycle guarantees after onCreate, because
     * the network callbacks write into the views bound here. mContext is assigned first since
     * DisplayLimit reads prefs through it.
     */
    private void bindViews() {
        mContext = this;
        Toolbar mToolbar = findViewById(R.id.tool_bar_about);
        mToolbar.setVisibility(View.VISIBLE);
        mToolbar.setNavigationIcon(R.mipmap.ic_navigation_arrow_back);
        mToolbar.setTitle("Money Transfer");
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPieView=findViewById(R.id.pieView);
        mImageUpdateCustomerName=findViewById(R.id.ImageUpdateCustomerName);
        mTxtAvailableLimit=findViewById(R.id.txtAvailableLimit);
        mTxtRemainingLimit=findViewById(R.id.txtRemainingLimit);
        mTxtAvailableBalancet=findViewById(R.id.txtAvailableBalancet);
        mLbldate=findViewById(R.id.lbldate);
        mButtonSelectBeneficiary=findViewById(R.id.buttonSelectBeneficiary);
        mButtonAddBeneficiary=findViewById(R.id.buttonAddBeneficiary);
        mMobile_id=findViewById(R.id.mobile_id);
        // Draws the cached balance before any request returns; with nothing cached the empty
        // default is shown as a balance of 0.
        DisplayLimit(PrefUtils.getFromPrefs(mContext, "DMR2BALANCE", ""));
        mButtonSelectBeneficiary.setOnClickListener(this);
        mButtonAddBeneficiary.setOnClickListener(this);
        mImageUpdateCustomerName.setOnClickListener(this);
    }
    private void callBankDown() {
        final ProgressDialog pDialog = CustomProgressDialog.ctor(mContext);
        pDialog.show();
        BankItServiceCallApi iserveUServiceCallApi = ApiServiceGenerator.createService(BankItServiceCallApi.class);
        Call<ResponseBody> result = iserveUServiceCallApi.getdmrnabknews();
        result.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                if (response != null) {
                    if (response.body() != null) {
                        try {
                            String MyResult = response.body().string();
                            if (MyResult != null){
                                mTxtBankStatus.setText(MyResult.toString());
                                mTxtBankStatus.setSelected(true);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }

            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Re-queried on every resume, so returning from registration or a beneficiary screen
        // refreshes the balance and name from the server.
        getUserDetailsDmt2(PrefUtils.getFromPrefs(mContext, "DMR2MOBILE", ""));
    }
    private void getUserDetailsDmt2(final String username) {
        ApplicationConstant.hideKeypad(this);
        final ProgressDialog pDialog = CustomProgressDialog.ctor(mContext);
        pDialog.show();
        ServiceCallApiDMR serviceCallApiDMR = ApiServiceGenerator.createService(ServiceCallApiDMR.class);
        // Sends the stored login credentials along with the mobile number being looked up.
        Call<DMR2ValidCsutomerResponse> result = serviceCallApiDMR.checkRemitter(
                PrefUtils.getFromPrefs(mContext, "userName", ""),
                PrefUtils.getFromPrefs(mContext, "password", ""),
                username);
        result.enqueue(new Callback<DMR2ValidCsutomerResponse>() {
            @Override
            public void onResponse(Call<DMR2ValidCsutomerResponse> call, Response<DMR2ValidCsutomerResponse> response) {
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                if (response.isSuccessful()) {
                    DMR2ValidCsutomerResponse response1 = response.body();
                    if (response.body() != null) {
                        assert response1 != null;
                        // The outcome is read from the body's error message compared
                        // case-insensitively with SUCCESS, not from the HTTP status alone.
                        if (response1.getErrorMsg().equalsIgnoreCase("SUCCESS")) {
                            PrefUtils.saveToPrefs(mContext, "DMR2customerId", response1.getData().getCustomerId());
                            PrefUtils.saveToPrefs(mContext, "DMR2BALANCE", response1.getData().getWalletbal());
                            PrefUtils.saveToPrefs(mContext, "DMR2NAME", response1.getData().getName());
                            PrefUtils.saveToPrefs(mContext, "DMR2MOBILE", username);
                            // DisplayLimit reads DMR2NAME from prefs, which is saved above.
                            DisplayLimit(response1.getData().getWalletbal());
                        } else if (mRegisterOpened) {
                            // Registration was already offered and the number is still unknown
                            finish();
                        } else {
                            // Unknown remitter: open registration for this number
                            mRegisterOpened = true;
                            Intent intent = new Intent(mContext, BankItMoneyRegister.class);
                            intent.putExtra("MobileNumber", username);
                            startActivity(intent);
                        }
                    }
                } else {
                    // An unsuccessful response carries no parsed body
                    String message = response.body() != null ? response.body().getErrorMsg() : response.message();
                    ApplicationConstant.DisplayMessageDialog(BankItMoneyDashboard.this, "Response", message);
                }
            }

            @Override
            public void onFailure(Call<DMR2ValidCsutomerResponse> call, Throwable t) {
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                ApplicationConstant.DisplayMessageDialog(BankItMoneyDashboard.this, "Response", t.getMessage());
            }
        });

    }

    /**
     * Fills the limit texts, pie, name and timestamp from a balance string; the name always comes
     * from the DMR2NAME pref, not from the argument.
     */
    private void DisplayLimit(String moneyBalance) {
        mTxtAvailableLimit.setText(moneyBalance+" RS") ;
        mTxtRemainingLimit.setText(" Of 25000 Remaining:  ") ;
        try {
            // split takes a regex, so the dot is escaped; this drops any fractional part before
            // parsing, so "12500.75" becomes "12500". An empty string splits to a single empty
            // element, which the isEmpty check below turns into 0.
            String[] seperatePassbook = moneyBalance.split("\\.");
            moneyBalance=seperatePassbook[0];
        } catch (Exception e) {

        }

        mTxtAvailableBalancet.setText("Available Balance "+moneyBalance);
        // Traced with "12500": parseInt gives 12500, and 12500 of 25000 gives 50.0, which the pie
        // shows as half filled.
        float percentage= getPercentageCorrect(TextUtils.isEmpty(moneyBalance) ? 0 : Integer.parseInt(moneyBalance),25000);
        mPieView.setPercentageBackgroundColor(ContextCompat.getColor(mContext, R.color.sage));
        mPieView.setMainBackgroundColor(getResources().getColor(R.color.darker_gray));
        mPieView.setInnerBackgroundColor(getResources().getColor(R.color.white));
        mPieView.setInnerText("A");
        mPieView.setPercentage(percentage);
        mPieView.setTextColor(getResources().getColor(R.color.colorPrimary));
        mMobile_id.setText(PrefUtils.getFromPrefs(mContext, "DMR2NAME", ""));
        // hh gives hours 1 to 12 followed by the AM/PM marker, as in "02:30 PM"; names
        // use the default locale.
        DateFormat sdf = new SimpleDateFormat("dd MMM, hh:mm a");
        Calendar cal = Calendar.getInstance();
        mLbldate.setText("As On "+sdf.format(cal.getTime()));


    }

    /**
     * Casts to float before dividing so the result is fractional rather than integer-truncated;
     * 12500 and 25000 give 0.5 and then 50.0. A total of 0 yields Infinity or NaN rather than an
     * exception, since float division does not throw.
     */
    public float getPercentageCorrect(int remLimit,int total) {
        float proportionCorrect = (float) remLimit / total;
        return proportionCorrect * 100;
    }
    @Override
    public void onClick(View view) {
        // Views that are not listed fall through with no action.
        switch (view.getId()) {
            case R.id.ImageUpdateCustomerName:
                CallUpdateCustomerName();
                break;
            case R.id.buttonAddBeneficiary:
                Intent mIntentAddBeneficiary = new Intent(mContext, BankItAddBeneficiary.class);
                startActivity(mIntentAddBeneficiary);
                break;
            case R.id.buttonSelectBeneficiary:
                Intent mIntentSelectBeneficiary = new Intent(mContext, BankItViewBeneficaryListActivity.class);
                startActivity(mIntentSelectBeneficiary);
                break;
        }
    }
    private void CallUpdateCustomerName() {
        // Inflated with no parent because the AlertDialog becomes its container through setView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.custupdate, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setView(view);
        // Called before show, because window features must be requested before the dialog's
        // content is installed.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.show();
        // Looked up only after show, since an AlertDialog builds its content view when it is first
        // shown.
        Button mBtnUpdate = dialog.findViewById(R.id.BtnUpdate);
        EditText mEditCustName = dialog.findViewById(R.id.EditCustName);
        mBtnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty or whitespace-only name marks the field with an error and leaves the
                // dialog open; otherwise the trimmed name is sent and the dialog is passed along
                // so it can be closed when the reply arrives.
                if (TextUtils.isEmpty(mEditCustName.getText().toString().trim())) {
                    mEditCustName.setError("Enter Customer Name");
                } else {
                    mEditCustName.setError(null);
                    callUpdate(mEditCustName.getText().toString().trim(),dialog);
                }
            }
        });
    }
    /**
     * Renames the customer for the mobile number stored in prefs, then refreshes the displayed
     * name through getCallDMR.
     */
    private void callUpdate(String mSelectedName,final AlertDialog dialog) {
        final ProgressDialog pDialog = CustomProgressDialog.ctor(mContext);
        pDialog.show();
        BankItServiceCallApi iserveUServiceCallApi = ApiServiceGenerator.createService(BankItServiceCallApi.class);
        Call<BankItDeleteBeneResponse> result = iserveUServiceCallApi.getupdatecustName(
                PrefUtils.getFromPrefs(mContext, "userName", ""),
                PrefUtils.getFromPrefs(mContext, "password", ""),
                PrefUtils.getFromPrefs(mContext, "DMR2MOBILE", ""),
                mSelectedName
        );
        result.enqueue(new Callback<BankItDeleteBeneResponse>() {
            @Override
            public void onResponse(Call<BankItDeleteBeneResponse> call, Response<BankItDeleteBeneResponse> response) {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }

                if (response != null) {
                    if (response.body() != null) {
                        final BankItDeleteBeneResponse beneficiaryListRBL = response.body();
                        if (beneficiaryListRBL != null) {
                            // Success and failure are handled the same way: the server message is
                            // shown, the rename dialog is closed and the name is reloaded, so the
                            // label always reflects what the server now holds.
                            if (beneficiaryListRBL.getErrorMsg().equalsIgnoreCase("SUCCESS")) {
                                ApplicationConstant.DisplayMessageDialog(BankItMoneyDashboard.this, "Response", beneficiaryListRBL.getErrorMsg());
                                dialog.dismiss();
                                getCallDMR(PrefUtils.getFromPrefs(mContext, "DMR2MOBILE", ""));
                            }
                            else {
                                ApplicationConstant.DisplayMessageDialog(BankItMoneyDashboard.this, "Response", beneficiaryListRBL.getErrorMsg());
                                dialog.dismiss();
                                getCallDMR(PrefUtils.getFromPrefs(mContext, "DMR2MOBILE", ""));
                            }

                            }
                    }
                }
            }
            // On a network failure only the progress dialog is closed, so the rename dialog stays
            // open and the user can press update again.
            @Override
            public void onFailure(Call<BankItDeleteBeneResponse> call, Throwable t) {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
        });
    }
    /**
     * Looks the remitter up through the BankIt checkRemitter endpoint, which also takes an empty
     * fourth argument and the longitude and latitude cached in prefs, and uses the result only to
     * refresh the name label.
     */
    private void getCallDMR(final String number) {
        ApplicationConstant.hideKeypad(this);
        final ProgressDialog pDialog = CustomProgressDialog.ctor(mContext);
        pDialog.show();
        String longitude = PrefUtils.getFromPrefs(mContext, "longitude", "");
        String latitude = PrefUtils.getFromPrefs(mContext, "latitude", "");
        BankItServiceCallApi iserveUServiceCallApi = ApiServiceGenerator.createService(BankItServiceCallApi.class);
        Call<BankItValidCsutomerResponse> result = iserveUServiceCallApi.checkRemitter(
                PrefUtils.getFromPrefs(mContext, "userName", ""),
                PrefUtils.getFromPrefs(mContext, "password", ""),
                number,
                "",
                longitude,
                latitude);

        result.enqueue(new Callback<BankItValidCsutomerResponse>() {
            @Override
            public void onResponse(Call<BankItValidCsutomerResponse> call, retrofit2.Response<BankItValidCsutomerResponse> response) {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }

                if (response != null) {
                    if (response.isSuccessful()) {
                        BankItValidCsutomerResponse response1 = response.body();
                        if (response.body() != null) {
                            if (response1.getErrorMsg().equalsIgnoreCase("SUCCESS")) {
                                // Updates only the label; DMR2NAME in prefs keeps its old value
                                // until the next onResume lookup saves the name again.
                                mMobile_id.setText(response1.getData().getName());
                             }
                          }
                        }
                    }
                }

            @Override
            public void onFailure(Call<BankItValidCsutomerResponse> call, Throwable t) {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
        });
    }


}
