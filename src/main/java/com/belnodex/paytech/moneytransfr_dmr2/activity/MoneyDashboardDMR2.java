/*
 * Shows a money-transfer dashboard for the customer whose details an earlier screen saved in
 * preferences, and lets the user rename that customer or go on to the beneficiary screens.
 * onCreate builds the views through bindViews, which passes the stored DMR2BALANCE value to
 * DisplayLimit to fill the limit text, pie chart, name label and timestamp. The rename icon opens
 * a dialog whose button calls callUpdate. That call posts the new name for the stored DMR2MOBILE
 * number and, once a response body arrives, runs getCallDMR to fetch the customer again and show
 * the returned name. Each network call shows its own progress dialog and dismisses it in both its
 * response and failure callbacks.
 */
package com.belnodex.paytech.moneytransfr_dmr2.activity;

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
import com.belnodex.paytech.dmrBankIt.activity.BankItAddBeneficiary;
import com.belnodex.paytech.helper.CustomProgressDialog;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.money_transfer_rbl.utils.ServiceCallApiRBL;
import com.belnodex.paytech.moneytransfr_dmr2.pojo.deletebene.DeleteBeneResponse;
import com.belnodex.paytech.moneytransfr_dmr2.pojo.validcust.DMR2ValidCsutomerResponse;
import com.belnodex.paytech.moneytransfr_dmr2.utilsdmr.ServiceCallApiDMR;
import com.belnodex.paytech.utils.ApiServiceGenerator;
import com.belnodex.paytech.utils.ApplicationConstant;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity itself is the click listener for the two buttons and the rename icon, all
 * registered in bindViews, and onClick routes by view id.
 */
public class MoneyDashboardDMR2 extends AppCompatActivity implements View.OnClickListener{

    private PieView mPieView;
    private TextView mTxtAvailableLimit;
    private TextView mTxtRemainingLimit;
    private TextView mTxtAvailableBalancet;
    private TextView mLbldate;
    private Context mContext;
    private Button mButtonSelectBeneficiary;
    private Button mButtonAddBeneficiary;
    private TextView mMobile_id;
    PrefUtils prefs;
    ServiceCallApiRBL serviceCallApiRBL;
    ImageView mImageUpdateCustomerName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.money_dashboard);
        bindViews();
    }



    private void bindViews() {
        mContext=this;
        Toolbar mToolbar=(Toolbar)findViewById(R.id.tool_bar_about);
        mToolbar.setVisibility(View.VISIBLE);
        mToolbar.setNavigationIcon(R.mipmap.ic_navigation_arrow_back);
        mToolbar.setTitle("Money Transfer");
        setSupportActionBar(mToolbar);
        // The back arrow only finishes this activity, returning to whatever screen started it.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              finish();
            }
        });

        mPieView=(PieView)findViewById(R.id.pieView);
        mImageUpdateCustomerName=(ImageView)findViewById(R.id.ImageUpdateCustomerName);
        mTxtAvailableLimit=(TextView)findViewById(R.id.txtAvailableLimit);
        mTxtRemainingLimit=(TextView)findViewById(R.id.txtRemainingLimit);
        mTxtAvailableBalancet=(TextView)findViewById(R.id.txtAvailableBalancet);
        mLbldate=(TextView)findViewById(R.id.lbldate);

        mButtonSelectBeneficiary=findViewById(R.id.buttonSelectBeneficiary);
        mButtonAddBeneficiary=findViewById(R.id.buttonAddBeneficiary);
        mMobile_id=findViewById(R.id.mobile_id);
        // The registration screen saves DMR2BALANCE after a successful customer lookup; if nothing
        // was saved, the empty-string default is what reaches DisplayLimit.
        DisplayLimit(PrefUtils.getFromPrefs(mContext, "DMR2BALANCE", ""));



        mButtonSelectBeneficiary.setOnClickListener(this);
        mButtonAddBeneficiary.setOnClickListener(this);
        mImageUpdateCustomerName.setOnClickListener(this);
    }


    /**
     * The limit ceiling of 25000 is a literal here, used for both the label and the pie. For
     * example, "5000.75" shows "5000.75 RS" as the limit, because that text is set before the
     * split, then "Available Balance 5000", and a pie at 20.0 percent.
     */
    private void DisplayLimit(String moneyBalance) {

        mTxtAvailableLimit.setText(moneyBalance+" RS");
        mTxtRemainingLimit.setText(" Of "+25000+" Remaining:  ");

        // Keep only the integer part of the balance
        try{
            // split takes a regex, so the dot is escaped. With no dot the array holds the whole
            // string, and an empty string gives one empty element, so index 0 exists in both
            // cases.
            String[] RemainingBalance = moneyBalance.split("\\.");
            moneyBalance = RemainingBalance[0];
        }catch(Exception e){

        }
        mTxtAvailableBalancet.setText("Available Balance "+moneyBalance);


        // This needs an integer string or the "" default, which counts as 0. For example, 5000 of
        // 25000 gives 20.0, and a balance above 25000 gives more than 100.
        float percentage=(float)getPercentageCorrect(TextUtils.isEmpty(moneyBalance) ? 0 : Integer.parseInt(moneyBalance),25000);
        mPieView.setPercentageBackgroundColor(ContextCompat.getColor(mContext, R.color.sage));
        mPieView.setMainBackgroundColor(getResources().getColor(R.color.darker_gray));
        mPieView.setInnerBackgroundColor(getResources().getColor(R.color.white));
        mPieView.setInnerText("A");
        mPieView.setPercentage(percentage);
        mPieView.setTextColor(getResources().getColor(R.color.colorPrimary));

        // This shows the stored DMR2NAME; getCallDMR later overwrites the label after a rename.
        mMobile_id.setText(PrefUtils.getFromPrefs(mContext, "DMR2NAME", ""));
        // The pattern has no year and uses a 12-hour clock with an AM/PM marker, formatted with
        // the default locale, so the label shows when the screen was built, not when the balance
        // was fetched.
        DateFormat sdf = new SimpleDateFormat("dd MMM, hh:mm a");
        Calendar cal = Calendar.getInstance();
        mLbldate.setText("As On " +sdf.format(cal.getTime()));
    }

    /**
     * The cast applies to remLimit before the division, so the division is done in float. For
     * example, 5000/25000 gives 0.2 and then 20.0, where integer division would give 0.
     */
    public float getPercentageCorrect(int remLimit,int total){
        float proportionCorrect = (float) remLimit/total;
        float percentCorrect = proportionCorrect * 100;
        return percentCorrect;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ImageUpdateCustomerName:
                CallUpdateCustomerName();

                break;
            case R.id.buttonAddBeneficiary:
                Intent mIntentAddBeneficiary=new Intent(mContext, BankItAddBeneficiary.class);
                startActivity(mIntentAddBeneficiary);
                break;
            case R.id.buttonSelectBeneficiary:
                Intent mIntentSelectBeneficiary=new Intent(mContext, ViewBeneficaryListActivityDMR2.class);
                startActivity(mIntentSelectBeneficiary);
                break;
        }

    }

    /**
     * The views are looked up through the dialog only after show(), once the dialog has installed
     * its content, including subView.
     */
    private void CallUpdateCustomerName() {


        LayoutInflater inflater = LayoutInflater.from(mContext);
        View subView = inflater.inflate(R.layout.custupdate, null);

        final AlertDialog dialog =new AlertDialog.Builder(MoneyDashboardDMR2.this).create();
        dialog.setView(subView);

        // A window feature has to be requested before the dialog's content is added, which happens
        // when it is shown, so this call must stay ahead of show().
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog
                .setCancelable(true);
        dialog.show();


        Button mBtnUpdate=(Button)dialog.findViewById(R.id.BtnUpdate);
        EditText mEditCustName=(EditText)dialog.findViewById(R.id.EditCustName);
        mBtnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank or whitespace-only name keeps the dialog open with an error. Otherwise
                // the trimmed name goes to callUpdate together with the dialog, so the callback
                // can close it.
                if (TextUtils.isEmpty(mEditCustName.getText().toString().trim())) {
                    mEditCustName.setError("Enter Customer Name");
                }
                else {
                    mEditCustName.setError(null);
                    callUpdate(mEditCustName.getText().toString().trim(),dialog);
                }

            }
        });

    }

    /**
     * Sends the new name for the customer stored under DMR2MOBILE, along with the userName and
     * password preferences. Only getErrorMsg of the response is read.
     */
    private void callUpdate(String name, final AlertDialog dialog) {
        final ProgressDialog pDialog= CustomProgressDialog.ctor(mContext);
        pDialog.show();
        ServiceCallApiDMR serviceCallApiDMR= ApiServiceGenerator.createService(ServiceCallApiDMR.class);
        Call<DeleteBeneResponse> result = serviceCallApiDMR.getupdatecustName(PrefUtils.getFromPrefs(mContext, "userName", ""), PrefUtils.getFromPrefs(mContext, "password", ""), PrefUtils.getFromPrefs(mContext, "DMR2MOBILE", ""),name);
        result.enqueue(new Callback<DeleteBeneResponse>() {
            @Override
            public void onResponse(Call<DeleteBeneResponse> call, Response<DeleteBeneResponse> temp) {
                if (null!=pDialog && pDialog.isShowing()){
                    pDialog.dismiss();
                }

                // A response with no body, such as an HTTP error status, leaves the rename dialog
                // open and shows nothing.
                if (temp!=null && temp.body()!=null){
                    DeleteBeneResponse beneficiaryListRBL=temp.body();
                    if (beneficiaryListRBL!=null){
                            // Both branches do the same three things: show the server message,
                            // close the rename dialog and query the customer again. So the name
                            // label ends up showing what the server holds, whether or not the
                            // update was accepted.
                            if (beneficiaryListRBL.getErrorMsg().equalsIgnoreCase("SUCCESS")){
                                ApplicationConstant.DisplayMessageDialog(MoneyDashboardDMR2.this,"Response",beneficiaryListRBL.getErrorMsg());
                                dialog.dismiss();
                                getCallDMR(PrefUtils.getFromPrefs(mContext, "DMR2MOBILE", ""));
                            }else {
                                ApplicationConstant.DisplayMessageDialog(MoneyDashboardDMR2.this,"Response",beneficiaryListRBL.getErrorMsg());
                                dialog.dismiss();
                                getCallDMR(PrefUtils.getFromPrefs(mContext, "DMR2MOBILE", ""));
                            }

                    }
                }

            }

            @Override
            public void onFailure(Call<DeleteBeneResponse> call, Throwable t) {
                if (null!=pDialog && pDialog.isShowing()){
                    pDialog.dismiss();
                }
            }
        });
    }

    /**
     * Looks up the customer for the given number through checkRemitter and, on a SUCCESS message,
     * replaces only the name label; the balance, limit and pie chart are not redrawn.
     */
    private void getCallDMR(String username) {
        ApplicationConstant.hideKeypad(this);
        final ProgressDialog pDialog= CustomProgressDialog.ctor(mContext);
        pDialog.show();
        ServiceCallApiDMR serviceCallApiDMR= ApiServiceGenerator.createService(ServiceCallApiDMR.class);
        Call<DMR2ValidCsutomerResponse> result = serviceCallApiDMR.checkRemitter(PrefUtils.getFromPrefs(mContext, "userName", ""), PrefUtils.getFromPrefs(mContext, "password", ""), username);
        result.enqueue(new Callback<DMR2ValidCsutomerResponse>() {
            @Override
            public void onResponse(Call<DMR2ValidCsutomerResponse> call, Response<DMR2ValidCsutomerResponse> temp) {


                if (null!=pDialog && pDialog.isShowing()){
                    pDialog.dismiss();
                }

                if (temp!=null && temp.isSuccessful()){
                    DMR2ValidCsutomerResponse response=temp.body();
                    if (temp.body()!=null) {
                        if (response.getErrorMsg().equalsIgnoreCase("SUCCESS")){

                            mMobile_id.setText(response.getData().getName());
                        }
                    }
                }


            }

            @Override
            public void onFailure(Call<DMR2ValidCsutomerResponse> call, Throwable t) {
                if (null!=pDialog && pDialog.isShowing()){
                    pDialog.dismiss();
                }
            }
        });
    }
}
