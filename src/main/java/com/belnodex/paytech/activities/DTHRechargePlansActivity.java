/*
 * Builds two tabs by hand: the plans sit in a RecyclerView, and the add-on packs sit in a fragment
 * created the first time the second tab is chosen. Switching tabs only toggles which container is
 * visible, so each keeps its content. The plans load once in onCreate with the saved credentials
 * and the operator id. A failed call, or a reply missing any level down to the plan list, shows
 * the empty view instead.
 */
package com.belnodex.paytech.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnodex.paytech.R;
import com.belnodex.paytech.adapter.plan.DTHRechargePlansRecyclerAdapter;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.pojo.AddOnPackFragment;
import com.belnodex.paytech.pojo.DthPlanResponse;
import com.belnodex.paytech.utils.ApiServiceGenerator;
import com.belnodex.paytech.utils.ServiceCallApi;
import com.google.android.material.tabs.TabLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The DTH plans of an operator (extra operatorName, its id) in two tabs: its plans, and its add-on packs
 * (AddOnPackFragment). A tapped plan or pack goes back to DTHFragment as "Amount" with result code 200.
 */
public class DTHRechargePlansActivity extends AppCompatActivity {

    private RecyclerView mPlansRecycler;
    private View mAddOnContainer;
    private TextView mEmptyView;
    private String operator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dth_recharge_plans);
        setTitle("DTH Plans");
        // Sent as-is both to getDTHPlan and to the add-on fragment; a missing extra gives null.
        operator = getIntent().getStringExtra("operatorName");
        mPlansRecycler = (RecyclerView) findViewById(R.id.plansRecycler);
        mAddOnContainer = findViewById(R.id.addOnContainer);
        mEmptyView = (TextView) findViewById(R.id.plansEmpty);
        mPlansRecycler.setLayoutManager(new LinearLayoutManager(this));

        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        tabs.addTab(tabs.newTab().setText("Plans"));
        tabs.addTab(tabs.newTab().setText("Add-On Pack"));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 is Plans and 1 is Add-On Pack, following the order of the addTab
                // calls above.
                boolean addOn = tab.getPosition() == 1;
                // The lookup keeps a second fragment from being added each time the tab is chosen
                // again; once added, the fragment stays attached.
                if (addOn && getSupportFragmentManager().findFragmentById(R.id.addOnContainer) == null) {
                    AddOnPackFragment fragment = new AddOnPackFragment();
                    Bundle args = new Bundle();
                    // The operator is passed to the fragment under the key "operator".
                    args.putString("operator", operator);
                    fragment.setArguments(args);
                    // commit runs asynchronously; the container is made visible right away, and
                    // the fragment shows up once the transaction runs.
                    getSupportFragmentManager().beginTransaction().add(R.id.addOnContainer, fragment).commit();
                }
                // Exactly one of the two containers is visible at a time.
                mAddOnContainer.setVisibility(addOn ? View.VISIBLE : View.GONE);
                mPlansRecycler.setVisibility(addOn ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        ServiceCallApi service = ApiServiceGenerator.createService(ServiceCallApi.class);
        service.getDTHPlan(PrefUtils.getFromPrefs(this, "userName", ""), PrefUtils.getFromPrefs(this, "password", ""), operator)
                .enqueue(new Callback<DthPlanResponse>() {
                    @Override
                    public void onResponse(Call<DthPlanResponse> call, Response<DthPlanResponse> response) {
                        DthPlanResponse body = response.body();
                        // Any of the three levels can be null, so all are checked before the
                        // adapter is built. An empty plan list still gets an adapter and shows no
                        // rows, without the empty view.
                        if (body != null && body.getRecords() != null && body.getRecords().getPlan() != null) {
                            mPlansRecycler.setAdapter(new DTHRechargePlansRecyclerAdapter(DTHRechargePlansActivity.this, body.getRecords().getPlan()));
                        } else {
                            mEmptyView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(Call<DthPlanResponse> call, Throwable t) {
                        // A failed call shows the same empty view and no message.
                        mEmptyView.setVisibility(View.VISIBLE);
                    }
                });
    }
}
