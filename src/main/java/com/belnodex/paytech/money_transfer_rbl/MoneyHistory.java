/*
 * Lists the transfer history handed over by the dashboard in a RecyclerView, and starts a refund
 * OTP dialog when a MoneyHistoryReiniateClick event arrives. The list comes in as a serializable
 * extra under "value" and is given to RBLMoneyHistoryRecyclerAdapter along with this activity. The
 * activity is registered on the default EventBus only between onStart and onStop, so events posted
 * outside that window are not handled here. Each handled event opens an OTPRefundDialogFragment
 * with the event's codes, amount and reference numbers. Results reach the user through
 * OnOTPSUCCESSListener as a message dialog.
 */
package com.belnodex.paytech.money_transfer_rbl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnodex.paytech.R;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.money_transfer_rbl.adapters.RBLMoneyHistoryRecyclerAdapter;
import com.belnodex.paytech.money_transfer_rbl.dialog_fragment.OTPRefundDialogFragment;
import com.belnodex.paytech.money_transfer_rbl.events.MoneyHistoryReiniateClick;
import com.belnodex.paytech.money_transfer_rbl.pojo.money_history.MoneyList;
import com.belnodex.paytech.utils.ApplicationConstant;
import com.belnodex.paytech.utils.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MoneyHistory extends AppCompatActivity implements OTPRefundDialogFragment.OnOTPSUCCESSListener{

    private RecyclerView mMy_recycler_view;
    private LinearLayoutManager mLayoutManager;
    private ProgressBar mRegistrationProgressBar;
    private TextView mEmpty_view;
    RBLMoneyHistoryRecyclerAdapter sPaisaMoneyHistoryRecyclerAdapter;
    Context mContext;
    PrefUtils prefs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.money_history_spaisa);
        bindViews();
    }


    private void bindViews() {
        // The application context, not this activity, is what the adapter receives as its context.
        mContext = getApplicationContext();
        //toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setNavigationIcon(R.mipmap.ic_navigation_arrow_back);
        toolbar.setTitle("History");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRegistrationProgressBar = (ProgressBar) findViewById(R.id.registrationProgressBar);
        mMy_recycler_view = (RecyclerView) findViewById(R.id.my_recycler_view);
        mEmpty_view = (TextView) findViewById(R.id.empty_view);
        mLayoutManager = new LinearLayoutManager(MoneyHistory.this);
        // The progress bar is hidden at once, because the data is already in the Intent and no
        // loading takes place here.
        mRegistrationProgressBar.setVisibility(View.GONE);
        mMy_recycler_view.setLayoutManager(mLayoutManager);
        //add ItemDecoration
        mMy_recycler_view.addItemDecoration(new SimpleDividerItemDecoration(MoneyHistory.this));
        Intent intent = getIntent();
        // The caller must supply extras holding a List under "value"; with no extras at all, this
        // line throws. The cast is unchecked, so element types are not verified here.
        transDetails = (List<MoneyList>) intent.getExtras().getSerializable("value");
        // This activity is passed in as the third argument alongside the context and the list.
        sPaisaMoneyHistoryRecyclerAdapter = new RBLMoneyHistoryRecyclerAdapter(mContext, transDetails,MoneyHistory.this);
        mMy_recycler_view.setAdapter(sPaisaMoneyHistoryRecyclerAdapter);
    }

    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    public void registerEventBus() {
        EventBus eventBus = EventBus.getDefault();
        // The isRegistered check keeps a repeated onStart from registering the same subscriber
        // twice.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    @Override

    public void onStart() {
        // Registration before super.onStart and removal before super.onStop keep the subscription
        // inside the started window.
        registerEventBus();
        super.onStart();
    }

    @Override
    public void onStop() {
        unregisterEventBus();
        super.onStop();
    }

    /**
     * Starts as an empty list but is replaced in bindViews by the list from the Intent.
     */
    private List<MoneyList> transDetails = new ArrayList<MoneyList>();

    /**
     * No ThreadMode is given, so EventBus calls this on the posting thread; showing the fragment
     * needs that to be the main thread.
     */
    @Subscribe
    public void onEvent(final MoneyHistoryReiniateClick event) {
        FragmentManager fm = getSupportFragmentManager();
        OTPRefundDialogFragment otpRefundDialogFragment = new OTPRefundDialogFragment();
        Bundle bundle = new Bundle();
        // Each event field is copied under its own key into the fragment's arguments.
        bundle.putString("remitterCode", event.getRemitterCode());
        bundle.putString("beneficiaryCode", event.getBeneficiaryCode());
        bundle.putString("remittanceType", event.getRemittanceType());
        bundle.putString("amount", event.getAmount());
        bundle.putString("ackNo", event.getAckNo());
        bundle.putString("tranRefNo", event.getTranRefNo());
        otpRefundDialogFragment.setArguments(bundle);
        // The fragment is added under a fixed tag through the activity's support fragment manager.
        otpRefundDialogFragment.show(fm, "otpRefundDialogFragment");

    }

    @Override
    public void OnOTPSUCCESSListener(String status, String message) {
        // Shows the status and message passed in as a dialog on this activity.
        ApplicationConstant.DisplayMessageDialog(MoneyHistory.this,status,message);
    }
}
