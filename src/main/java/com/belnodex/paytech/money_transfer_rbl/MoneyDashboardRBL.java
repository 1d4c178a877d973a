/*
 * A money transfer dashboard. It shows the saved available limit as text and as a pie chart share
 * of a fixed 25000 cap, together with the user's name and the current time. It also opens the
 * screens for adding or choosing a beneficiary. The history menu item sends a request with the
 * saved user name, password and mobile, and opens MoneyHistory with the returned list when it has
 * entries. bindViews must find every view and both buttons before DisplayLimit writes to them and
 * before the listeners are attached.
 */
package com.belnodex.paytech.money_transfer_rbl;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import az.plainpie.PieView;

import com.belnodex.paytech.R;
import com.belnodex.paytech.helper.CustomProgressDialog;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.money_transfer_rbl.pojo.money_history.MoneyHistoryRBL;
import com.belnodex.paytech.money_transfer_rbl.utils.ServiceCallApiRBL;
import com.belnodex.paytech.utils.ApiServiceGenerator;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MoneyDashboardRBL extends AppCompatActivity implements View.OnClickListener {
    private PieView mPieView;
    ImageView mImageUpdateCustomerName;
    private TextView mTxtAvailableLimit;
    private TextView mTxtRemainingLimit;
    private TextView mTxtAvailableBalancet;
    private TextView mLbldate;
    private Context mContext;
    private TextView mobile_id;
    ServiceCallApiRBL serviceCallApiRBL;
    PrefUtils prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.money_dashboard);
        setTitle("Money Transfer");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        bindViews();
    }

    private void bindViews() {
        mContext = MoneyDashboardRBL.this;
        mPieView = (PieView) findViewById(R.id.pieView);
        mImageUpdateCustomerName = (ImageView) findViewById(R.id.ImageUpdateCustomerName);
        // The image for updating the customer name is hidden on this screen.
        mImageUpdateCustomerName.setVisibility(View.GONE);
        mTxtAvailableLimit = (TextView) findViewById(R.id.txtAvailableLimit);
        mTxtRemainingLimit = (TextView) findViewById(R.id.txtRemainingLimit);
        mTxtAvailableBalancet = (TextView) findViewById(R.id.txtAvailableBalancet);
        mLbldate = (TextView) findViewById(R.id.lbldate);
        mButtonSelectBeneficiary = (Button) findViewById(R.id.buttonSelectBeneficiary);
        mButtonAddBeneficiary = (Button) findViewById(R.id.buttonAddBeneficiary);
        mobile_id = (TextView) findViewById(R.id.mobile_id);
        // The limit string comes from preferences with "" as the fallback. An empty value shows "
        // RS" and a 0% pie.
        DisplayLimit(PrefUtils.getFromPrefs(mContext, "availLimit", ""));
        mButtonSelectBeneficiary.setOnClickListener(this);
        mButtonAddBeneficiary.setOnClickListener(this);
    }

    /**
     * Fills the limit texts, the pie chart, the saved first and last name, and an "As On"
     * timestamp of the moment it runs.
     */
    private void DisplayLimit(String mAvailableLimit) {
        mTxtAvailableLimit.setText(mAvailableLimit + " RS");
        // The 25000 here is the same cap used as the pie's total below.
        mTxtRemainingLimit.setText(" Of 25000 Remaining:  ");
        mTxtAvailableBalancet.setText("Available Balance " + mAvailableLimit);
        float mPercentageValue = 0;
        try {
            // The value is parsed as a float, then truncated to int before the percentage. For
            // example, "12500.75" becomes 12500, which gives 12500 / 25000 = 0.5, times 100, so
            // 50.0.
            mPercentageValue = getPercentageCorrect((int) Float.parseFloat(mAvailableLimit), 25000);
        } catch (NumberFormatException e) {
            mPercentageValue = 0;
        }
        mPieView.setPercentageBackgroundColor(ContextCompat.getColor(mContext, R.color.sage));
        mPieView.setMainBackgroundColor(getResources().getColor(R.color.darker_gray));
        mPieView.setInnerBackgroundColor(getResources().getColor(R.color.white));
        mPieView.setInnerText("A");
        mPieView.setPercentage(mPercentageValue);
        mPieView.setTextColor(getResources().getColor(R.color.colorPrimary));
        mobile_id.setText(PrefUtils.getFromPrefs(mContext, "firstName", "") + " " + PrefUtils.getFromPrefs(mContext, "lastName", ""));
        // Uses the 12-hour hh field with an AM/PM marker and the device's default locale for the
        // month name.
        DateFormat sdf = new SimpleDateFormat("dd MMM, hh:mm a");
        Calendar cal = Calendar.getInstance();
        mLbldate.setText("As On " + sdf.format(cal.getTime()));
    }

    /**
     * Returns mDailyLimit as a percentage of mTotalLimit using float division: 5000 of 25000 gives
     * 0.2 times 100, so 20.0. A total of 0 gives Infinity or NaN rather than an exception, because
     * the division is in float.
     */
    public float getPercentageCorrect(int mDailyLimit, int mTotalLimit) {
        final float mPercentage = ((float) mDailyLimit / mTotalLimit);
        return (mPercentage * 100);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The history request is asynchronous, so its result opens another screen later, after
            // this method has returned.
            case R.id.menu_history:
                getMoneyHistory();
                break;
        }
        // The superclass handler still runs for every item, history included.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Declared here but assigned in bindViews, which must run before onClick can use them.
     */
    private Button mButtonAddBeneficiary;
    private Button mButtonSelectBeneficiary;

    @Override
    public void onClick(View view) {
        Intent mIntent;
        switch (view.getId()) {
            // Each button starts its screen without extras and keeps this dashboard on the back
            // stack.
            case R.id.buttonAddBeneficiary:
                mIntent = new Intent(mContext, AddBeneficiaryRBL.class);
                startActivity(mIntent);
                break;
            case R.id.buttonSelectBeneficiary:
                mIntent = new Intent(mContext, ViewBeneficaryListActivityRBL.class);
                startActivity(mIntent);
                break;
        }
    }

    /**
     * Shows a progress dialog, requests the history and, when the returned list is non-empty,
     * opens MoneyHistory with it.
     */
    private void getMoneyHistory() {
        final ProgressDialog pDialog = CustomProgressDialog.ctor(this);
        pDialog.show();
        serviceCallApiRBL = ApiServiceGenerator.createService(ServiceCallApiRBL.class);
        // Credentials and mobile come from preferences with "" as the fallback; no session ID is
        // sent with this request.
        Call<MoneyHistoryRBL> result = serviceCallApiRBL.getMoneyHistory(PrefUtils.getFromPrefs(mContext, "userName", ""),
                PrefUtils.getFromPrefs(mContext, "password", ""),
                PrefUtils.getFromPrefs(mContext, "mobile", ""));

        //Execute the mRequest and enqueue the response.
        result.enqueue(new Callback<MoneyHistoryRBL>() {


            @Override
            public void onResponse(Call<MoneyHistoryRBL> call, Response<MoneyHistoryRBL> response) {

                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }

                // A response without a body ends with no message once the dialog closes. Only a
                // present body with a null or empty list shows "No Record Found".
                if (response != null) {
                    if (response.body() != null) {
                        MoneyHistoryRBL addBeneficiaryResponse = response.body();
                        if (addBeneficiaryResponse != null) {
                            if (addBeneficiaryResponse.getMoneyList() != null) {
                                if (addBeneficiaryResponse.getMoneyList().size() > 0) {
                                    final Intent mIntent = new Intent(mContext, MoneyHistory.class);

                                    Bundle bundle = new Bundle();
                                    // The list is cast to Serializable and stored under "value",
                                    // the key MoneyHistory reads it back from.
                                    bundle.putSerializable("value", (Serializable) addBeneficiaryResponse.getMoneyList());

                                    mIntent.putExtras(bundle);
                                    startActivity(mIntent);
                                } else {
                                    Toast.makeText(mContext, "No Record Found", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(mContext, "No Record Found", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<MoneyHistoryRBL> call, Throwable t) {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                // Any transport or parsing failure gives this short notice, and no screen is
                // opened.
                Toast.makeText(mContext, "Unable to load history", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves like the Back button.
        onBackPressed();
        return true;
    }
}
