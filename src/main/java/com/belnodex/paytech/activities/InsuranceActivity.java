/*
 * Shows the insurance entries returned by the server in a three-column grid. onCreate finds the
 * RecyclerView and the empty-state layout, gives the grid its layout manager, and calls
 * getInsuranceData. That method sends the stored credentials asynchronously. When the response
 * body is present, the list replaces insuranceData and a new InsuranceDataAdapter is attached.
 * Otherwise the grid is hidden, the empty-state layout is shown and the server's error text is
 * displayed.
 */
package com.belnodex.paytech.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnodex.paytech.R;
import com.belnodex.paytech.adapter.InsuranceDataAdapter;
import com.belnodex.paytech.helper.CustomProgressDialog;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.pojo.InsuranceData;
import com.belnodex.paytech.utils.ApiServiceGenerator;
import com.belnodex.paytech.utils.ApplicationConstant;
import com.belnodex.paytech.utils.ServiceCallApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InsuranceActivity extends AppCompatActivity {
    RecyclerView recycle_insurance;
    LinearLayout hLinearNoDetails;
    /**
     * The list starts empty and is replaced whole by each response, not appended to.
     */
    private List<InsuranceData> insuranceData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance);
        setTitle("Insurance");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        recycle_insurance = (RecyclerView)findViewById(R.id.recycle_insurance);
        hLinearNoDetails = (LinearLayout)findViewById(R.id.LinearNoDetails);
        // Three spans per row, so seven items fill rows of 3, 3 and 1.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        recycle_insurance.setLayoutManager(mLayoutManager);
        // The layout manager is set before loading, so the grid can lay out items as soon as the
        // adapter arrives.
        getInsuranceData();
    }

    private void getInsuranceData(){
        final ProgressDialog progressDialog = CustomProgressDialog.ctor(this);
        progressDialog.show();
        // Missing credentials default to an empty string, and the request is still sent.
        String username = PrefUtils.getFromPrefs(InsuranceActivity.this, "userName", "");
        String password = PrefUtils.getFromPrefs(InsuranceActivity.this, "password", "");
        ServiceCallApi apiservice = ApiServiceGenerator.createService(ServiceCallApi.class);
        Call<ArrayList<InsuranceData>> result = apiservice.getInsuranceData(username, password);
        // The callbacks arrive on the main thread, so they can change view visibility directly.
        result.enqueue(new Callback<ArrayList<InsuranceData>>() {
            @Override
            public void onResponse(Call<ArrayList<InsuranceData>> call, Response<ArrayList<InsuranceData>> response) {
                // The dialog is dismissed first so it never covers the grid or the message.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // An empty list is still non-null, so it shows an empty grid and keeps the
                // empty-state layout hidden.
                if(response.body() != null) {
                    recycle_insurance.setVisibility(View.VISIBLE);
                    hLinearNoDetails.setVisibility(View.GONE);
                    insuranceData = response.body();
                    // A new adapter is built for every load. It holds the list just received.
                    InsuranceDataAdapter detailsAdapter = new InsuranceDataAdapter(InsuranceActivity.this, insuranceData);
                    recycle_insurance.setAdapter(detailsAdapter);
                    detailsAdapter.notifyDataSetChanged();
                }else {
                    hLinearNoDetails.setVisibility(View.VISIBLE);
                    recycle_insurance.setVisibility(View.GONE);
                    // Reading the error body can throw IOException. In that case only the stack
                    // trace is printed and no dialog appears, though the empty-state layout is
                    // already visible.
                    try {
                        ApplicationConstant.displayMessageDialog(InsuranceActivity.this, "Response", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(Call<ArrayList<InsuranceData>> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // getMessage can be null, so toString is used instead, which at least gives the
                // exception's class name.
                ApplicationConstant.displayMessageDialog(InsuranceActivity.this, "Response", t.getMessage() != null ? t.getMessage() : t.toString());
            }
        });
    }
    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves like Back. Returning true marks the event as handled.
        onBackPressed();
        return true;
    }
}
