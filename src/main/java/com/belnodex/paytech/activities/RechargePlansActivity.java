/*
 * Shows one of two plan lists, chosen by the Page extra. With "R" it asks the plans service for
 * offers for one number, sending the stored credentials, the operator and the Number extra. With
 * any other value, or none, it asks for the operator's plans in circleName.
 * DTHRechargeAddOnPack_RecyclerAdapter lists the results, while an empty, null or failed result
 * shows the not-found text. The progress bar stays visible until either callback hides it.
 */
package com.belnodex.paytech.activities;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnodex.paytech.R;
import com.belnodex.paytech.adapter.plan.DTHRechargeAddOnPack_RecyclerAdapter;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.pojo.plans.PlansDatum;
import com.belnodex.paytech.utils.RestServiceRechargePlans;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The mobile plans of an operator and circle (extra Page "A"), or the R-offers of one number (Page "R", extra
 * Number). A tapped plan goes back to MobileFragment as "Amount" with result code 200.
 */
public class RechargePlansActivity extends AppCompatActivity {

    private RecyclerView mMy_recycler_view;
    private ProgressBar mRegistrationProgressBar;
    private TextView mEmpty_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_history);
        String page = getIntent().getStringExtra("Page");
        // Calling equals on the literal "R" means a missing Page extra, which is null, falls to
        // Browse Plans without throwing.
        setTitle("R".equals(page) ? "R-Offer" : "Browse Plans");
        mMy_recycler_view = (RecyclerView) findViewById(R.id.my_recycler_view);
        mRegistrationProgressBar = (ProgressBar) findViewById(R.id.registrationProgressBar);
        mEmpty_view = (TextView) findViewById(R.id.empty_view);
        TextView planNotes = (TextView) findViewById(R.id.planNotes);
        planNotes.setVisibility(View.VISIBLE);
        // Html.fromHtml turns the markup in the notes string resource into styled text.
        planNotes.setText(Html.fromHtml(getString(R.string.rechargePlanNotes)));
        mMy_recycler_view.setLayoutManager(new LinearLayoutManager(this));

        RestServiceRechargePlans.PlansService service = new RestServiceRechargePlans().getService();
        String operator = getIntent().getStringExtra("operatorName");
        Call<List<PlansDatum>> result = "R".equals(page)
                ? service.getROffer(PrefUtils.getFromPrefs(this, "userName", ""), PrefUtils.getFromPrefs(this, "password", ""),
                operator, getIntent().getStringExtra("Number"))
                : service.getPlans(operator, getIntent().getStringExtra("circleName"));
        result.enqueue(new Callback<List<PlansDatum>>() {
            @Override
            public void onResponse(Call<List<PlansDatum>> call, Response<List<PlansDatum>> response) {
                mRegistrationProgressBar.setVisibility(View.GONE);
                // A null body, as on an error status, or an empty list shows the empty view
                // instead of an adapter with no rows.
                if (response.body() != null && !response.body().isEmpty()) {
                    mMy_recycler_view.setAdapter(new DTHRechargeAddOnPack_RecyclerAdapter(RechargePlansActivity.this, response.body()));
                } else {
                    showEmpty();
                }
            }

            @Override
            public void onFailure(Call<List<PlansDatum>> call, Throwable t) {
                // A failure gets the same treatment as an empty answer: the spinner goes and the
                // not-found text appears.
                mRegistrationProgressBar.setVisibility(View.GONE);
                showEmpty();
            }
        });
    }

    /**
     * Empty, error and failed responses all come here, so the user sees the same message for each
     * of them.
     */
    private void showEmpty() {
        mEmpty_view.setVisibility(View.VISIBLE);
        mEmpty_view.setText("Record Not Found");
    }
}
