/*
 * Runs the main dashboard screen. onCreate inflates the dashboard into the inherited container,
 * and bindViews wires the service tiles to their screens and starts the requests for the AEPS bank
 * options, the news ticker, the stored credentials and push registration. A timer rotates the
 * banner images. getCredentials saves credentials and onboarding flags to preferences, and
 * callaeps and launchMicroAtm read them back later, so those launches use whatever the last
 * response stored. Fingerprint capture runs from display2factoauthdialog through
 * captureFingureprintNow to an external capture app, and onActivityResult then sends the captured
 * data to twofactoauth and reports the results of the external AEPS, e-KYC and capture screens by
 * request code.
 */
package com.belnodex.paytech.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelbevik.aepslib.ICICIEKYCActivity;
import com.pelbevik.aepslib.fragments.EKYCActivity;
import com.pelbevik.aepslib.newCode.AepsActivity;
import com.example.aepssdk_digigovi.aeps_pack_.activities.FAepsActivity;
import com.example.aepssdk_digigovi.aeps_pack_.response_pojo.BaseResponsefingpayAuth;
import com.example.aepssdk_digigovi.aeps_pack_.services.FApiInterface;
import com.example.aepssdk_digigovi.aeps_pack_.services.FApiService;
import com.example.aepssdk_digigovi.aeps_pack_.services.FApplicationConstant;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.belnodex.digitalgraminseva.bbps_pack.activities.BbpsCategoriesActivity;
import com.belnodex.digitalgraminseva.bbps_pack.model_class.BbpsOperatorDetails;
import com.belnodex.digitalgraminseva.bbps_pack.services.BbpsInterface;
import com.belnodex.digitalgraminseva.notification_pack.activities.NotificationActivity;
import com.belnodex.digitalgraminseva.profile_pack.activities.ProfileActivity;
import com.belnodex.paytech.MainActivity;
import com.belnodex.paytech.R;
import com.belnodex.paytech.adapter.AepsStringRecyclerAdapter;
import com.belnodex.paytech.adapter.ImageAdapter;
import com.belnodex.paytech.bbps.activities.BBPSListActivity;
import com.belnodex.paytech.bbps.adapter.BBPSOperatorAdapter;
import com.belnodex.paytech.helper.CustomProgressDialog;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.money_transfer_rbl.MoneyLoginActivityRBL;
import com.belnodex.paytech.notification.RegistrationIntentService;
import com.belnodex.paytech.pojo.AepsDetailsResponse;
import com.belnodex.paytech.utils.ApiServiceGenerator;
import com.belnodex.paytech.utils.ApplicationConstant;
import com.belnodex.paytech.utils.ServiceCallApi;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Extends MainActivity rather than a Fragment, so it is started as an activity of its own and
 * inherits the frameLayout container. It implements SelectListener so the AEPS grid adapter can
 * report taps through itemListner.
 */
public class DashBoardFragment extends MainActivity implements View.OnClickListener, AepsStringRecyclerAdapter.SelectListener {
    /**
     * Assigned to this at the start of bindViews. Every request, dialog and preference call below
     * uses it, so nothing that reads it may run before bindViews.
     */
    Context mContext;
    /**
     * PID options XML handed to the fingerprint capture app. The spinner listener sets it from the
     * chosen device label, and the close button resets it to "".
     */
    String PIDOPTS = "";
    /**
     * Captured fingerprint data. onActivityResult stores it for request code 2, and the Proceed
     * button passes it to twofactoauth.
     */
    String PID_DATA = "";
    /**
     * Compared with "Kyc" when a device is picked; on a match the PID options variant with the
     * extra wadh attribute is used.
     */
    String Control = "";
    ProgressDialog progressDialog;
    /**
     * User type passed to getNews from bindViews.
     */
    String type = "RETAILER";
    ServiceCallApi service;
    PrefUtils prefs;
    private String NEWS = "";
    private String CREDENTIALS = "";
    private BroadcastReceiver mReceiver;
    private LinearLayout mLayoutInsurance, mLayoutFlight, mLayoutBus, mLayoutHotel, mLayoutCar, mLayoutTour, layoutCsp, layoutsdkAeps,
            mLayoutAddMoney, mLayoutSPaisa, mLayoutRecharges, mLayoutVouchers, mLayoutDgsMoney,
            mLayoutAskUs, mLayoutOffers, mLayoutEarn, mLayoutGifts, mLayoutMobile, mLayoutDth, layoutLic, mLayoutElectricity, layoutWater, mLayoutGas, mLayoutLandline, mLayoutBroadband, mLayoutMetro,
            mLayoutPostpaid, layoutBBPS, layoutFasttag, layoutCashDeposit, layoutLpg, layoutManageAcc, layoutAadharapply, layoutHitachiApply, layoutAeps, mLayoutAepsFino, layoutMatmApply;
    private LinearLayout mLayoutUpdatePayment, mLayoutDatacard, mLinSattelmentRequest;
    private RelativeLayout mLinear_services;
    private TextView mTextProfileID, mTextProfileName, mText_news;
    private LinearLayout tab_home, tab_offers, tab_notification, tab_profile;
    /**
     * Static, so the pager reference and the banner index are shared by every instance of this
     * class and outlive an activity recreation; a new instance carries on from the old index
     * instead of restarting at 0.
     */
    private static ViewPager mPager;
    private static int currentPage = 0;
    /**
     * Drives the banner rotation; onDestroy cancels it so no more updates are posted after the
     * screen is gone.
     */
    private Timer swipeTimer;
    /**
     * Holds the download-complete receiver registered by downloadApkFile. onDestroy can then
     * unregister it if the download never finished, and the receiver clears the field itself once
     * it has run.
     */
    private BroadcastReceiver downloadReceiver;
    private TextView mAction_amount;
    private LinearLayout btn_microatm;
    private RecyclerView bbpsRecycler, aepsRecyaler;
    /**
     * Banner URLs in slot order ImageUrl1 to ImageUrl6, so it holds six entries after slideBanners
     * even when some are "".
     */
    private ArrayList<String> XMENArray = new ArrayList<String>();
    private ArrayList<String> redirectList = new ArrayList<String>();
    /**
     * Names both the saved APK file and the download notification, so it must be set before
     * downloadApkFile is called, as the mini-ATM install dialog does.
     */
    private String fileName = "";
    private String bankVendorType = "";
    /**
     * Replaced by the list from the AEPS options response, and getAepsData appends one more fixed
     * entry to it.
     */
    ArrayList<String> listAeps = new ArrayList<>();
    BBPSOperatorAdapter operatorAdapter;
    List<String> bbpsCatagaryList = new ArrayList<>();

    private String AGENT_ID = "";
    private String AGENT_USERNAME = "";
    private String AGENT_PASSWORD = "";
    /**
     * Trimmed label of the spinner item the user picked. It selects both the PID options string
     * and the capture app package, and it stays "" until the spinner reports a selection.
     */
    private String Biometric_Device = "";
    /**
     * Raw PID string returned by the capture app for request code 2; onActivityResult inspects it
     * before it becomes PID_DATA.
     */
    private String result = "";
    /**
     * Which mini-ATM option is highlighted: "" until a choice is tapped. Being a field, the last
     * choice survives into the next opening of the dialog.
     */
    private String request_type = "";
    LinearLayout linear_capture_fingureprint;
    ImageView btn_close;
    Spinner fSpinner_biometric_device;
    /**
     * Set to this in onCreate right after bindViews. Results started through it arrive in this
     * class's onActivityResult.
     */
    Activity activity;
    private static final String TAG = "SplashActivity";
    /**
     * Request code handed to the Play services error dialog when the problem can be resolved by
     * the user.
     */
    private static final int RESOLUTION_REQUEST = 9000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Puts the dashboard layout inside the container inherited from MainActivity. It must come
        // before bindViews, whose findViewById calls need these views to exist.
        getLayoutInflater().inflate(R.layout.dashboard, frameLayout);
        // Must run before the banner request and slideBanners, because it assigns mContext, which
        // both of them use.
        bindViews();
        activity = this;
        service = ApiServiceGenerator.createService(ServiceCallApi.class);
        // Queued asynchronously. Its callback runs only after onCreate returns, so slideBanners
        // below still reads the URLs saved by an earlier response.
        Call<List<String>> result = service.listBanners();
        result.enqueue(new Callback<List<String>>() {
            @Override
            public void onResponse(Call<List<String>> call, Response<List<String>> response) {

                // Stores up to six URLs. Slots beyond the list size get "". For example, a body of
                // four URLs fills ImageUrl1 to ImageUrl4 and writes "" to ImageUrl5 and ImageUrl6.
                if (response != null && response.body() != null) {
                    PrefUtils.saveToPrefs(mContext, "ImageUrl1", response.body().size() > 0 ? response.body().get(0) : "");
                    PrefUtils.saveToPrefs(mContext, "ImageUrl2", response.body().size() > 1 ? response.body().get(1) : "");
                    PrefUtils.saveToPrefs(mContext, "ImageUrl3", response.body().size() > 2 ? response.body().get(2) : "");
                    PrefUtils.saveToPrefs(mContext, "ImageUrl4", response.body().size() > 3 ? response.body().get(3) : "");
                    PrefUtils.saveToPrefs(mContext, "ImageUrl5", response.body().size() > 4 ? response.body().get(4) : "");
                    PrefUtils.saveToPrefs(mContext, "ImageUrl6", response.body().size() > 5 ? response.body().get(5) : "");
                } else
                    Toast.makeText(mContext, "Service is Failed", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<List<String>> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                ApplicationConstant.displayMessageDialog(mContext, "Response", String.valueOf(t.getMessage()));
            }
        });

        // Reads the six ImageUrl preferences now. URLs saved by the request above take effect on a
        // later creation of the screen.
        slideBanners();

        // Each tab listener gives its own tab the light colour and turns the other three white, so
        // exactly one tab looks selected. Home closes the drawer; the others open their screens.
        tab_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tab_home.setBackgroundColor(getResources().getColor(R.color.light_color));
                tab_offers.setBackgroundColor(getResources().getColor(R.color.white));
                tab_notification.setBackgroundColor(getResources().getColor(R.color.white));
                tab_profile.setBackgroundColor(getResources().getColor(R.color.white));
                // Finds the drawer through the inherited layout, because the dashboard layout is
                // inflated into it.
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                drawer.closeDrawer(GravityCompat.START);
            }
        });
        tab_offers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tab_offers.setBackgroundColor(getResources().getColor(R.color.light_color));
                tab_home.setBackgroundColor(getResources().getColor(R.color.white));
                tab_notification.setBackgroundColor(getResources().getColor(R.color.white));
                tab_profile.setBackgroundColor(getResources().getColor(R.color.white));
                startActivity(new Intent(getApplicationContext(), OffersActivity.class));
            }
        });
        tab_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tab_notification.setBackgroundColor(getResources().getColor(R.color.light_color));
                tab_offers.setBackgroundColor(getResources().getColor(R.color.white));
                tab_home.setBackgroundColor(getResources().getColor(R.color.white));
                tab_profile.setBackgroundColor(getResources().getColor(R.color.white));
                startActivity(new Intent(getApplicationContext(), NotificationActivity.class));
            }
        });
        tab_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tab_profile.setBackgroundColor(getResources().getColor(R.color.light_color));
                tab_offers.setBackgroundColor(getResources().getColor(R.color.white));
                tab_notification.setBackgroundColor(getResources().getColor(R.color.white));
                tab_home.setBackgroundColor(getResources().getColor(R.color.white));
                startActivity(new Intent(getApplicationContext(), ProfileActivity.class));
            }
        });

        // Simulates a tap on Home so the screen opens with Home highlighted and the drawer closed.
        tab_home.performClick();
    }

    /**
     * Fetches the list of AEPS bank options and shows them in the four-column grid set up in
     * bindViews. A tap on an entry comes back through itemListner and then goes to callaeps. Its
     * progress dialog is dismissed on both success and failure.
     */
    private void getAepsData() {

        final ProgressDialog progressDialog = CustomProgressDialog.ctor(mContext);
        progressDialog.show();
        ServiceCallApi service = ApiServiceGenerator.createService(ServiceCallApi.class);
        Call<ArrayList<String>> result = service.getAepsData();
        result.enqueue(new Callback<ArrayList<String>>() {
            @Override
            public void onResponse(Call<ArrayList<String>> call, Response<ArrayList<String>> response) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                if (response.body() != null) {
                    try {
                        // The response list becomes the grid's data.
                        listAeps = response.body();
                        AepsStringRecyclerAdapter aepsStringRecyclerAdapter = new AepsStringRecyclerAdapter(DashBoardFragment.this, listAeps);
                        aepsStringRecyclerAdapter.setListner(DashBoardFragment.this);
                        aepsRecyaler.setAdapter(aepsStringRecyclerAdapter);
                        // The extra fixed option is appended after the adapter is attached, so
                        // notifyDataSetChanged is needed for it to appear.
                        listAeps.add("RBL");
                        aepsStringRecyclerAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Reached when the body is null, for example on a non-2xx response; the HTTP
                    // code is the dialog title.
                    ApplicationConstant.DisplayMessageDialog(DashBoardFragment.this, "" + response.code(), response.message());
                }
            }

            @Override
            public void onFailure(Call<ArrayList<String>> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });

    }

    /**
     * Asks the AEPS service whether the stored user has completed the second factor. If the answer
     * is true it opens the AEPS screen with request code 101; if false it shows the fingerprint
     * dialog. With a null body only the progress dialog is dismissed.
     */
    private void get2FAuth() {
        final ProgressDialog progressDialog = CustomProgressDialog.ctor(mContext);
        progressDialog.show();

        FApiInterface apiservice = FApiService.getApiClient2().create(FApiInterface.class);
        Call<Boolean> result = apiservice.CheckAuth(PrefUtils.getFromPrefs(mContext, "userName", ""),
                PrefUtils.getFromPrefs(mContext, "password", ""));
        result.enqueue(new Callback<Boolean>() {
            @Override
            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                if (response.body() != null) {
                    Boolean MyResult = response.body();
                    // Boolean unboxing: a body of true opens the AEPS screen and a body of false
                    // opens the fingerprint capture dialog.
                    if (MyResult==true) {
                        Intent intentw =new Intent(mContext, FAepsActivity.class);
                        intentw.putExtra("USERNAME",prefs.getFromPrefs(mContext,"userName",""));
                        intentw.putExtra("PASSWORD", prefs.getFromPrefs(mContext,"password",""));
                        intentw.putExtra("AGENTID",prefs.getFromPrefs(mContext,"userName",""));
                        intentw.putExtra("longitude", prefs.getFromPrefs(mContext, "longitude", ""));
                        intentw.putExtra("latitude", prefs.getFromPrefs(mContext, "latitude", ""));
                        // Started through activity, which is this screen, so the result lands in
                        // onActivityResult under request code 101.
                        DashBoardFragment.this.activity.startActivityForResult(intentw, 101);
                    }
                    else
                    {
                        display2factoauthdialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<Boolean> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });

    }

    /**
     * Shows the device-selection dialog for fingerprint capture. The spinner sets Biometric_Device
     * and PIDOPTS, Close clears the capture state, and the capture button hands the dialog to
     * captureFingureprintNow, which dismisses it.
     */
    private void display2factoauthdialog() {

        View view2 = getLayoutInflater().inflate(R.layout.layout_capture_fingerprit_auth, null);
        fSpinner_biometric_device = view2.findViewById(R.id.spinner_biometric_device);
        linear_capture_fingureprint = view2.findViewById(R.id.linear_capture_fingureprint);
        btn_close = view2.findViewById(R.id.btn_close);

        fSpinner_biometric_device.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Trimmed so labels with stray spaces still match the equalsIgnoreCase checks
                // below.
                Biometric_Device = parent.getItemAtPosition(position).toString().trim();
                // Each known label has two PID options strings, and the second, with a wadh
                // attribute, is used only when Control is "Kyc". A label that matches none of the
                // branches, such as a placeholder entry, leaves PIDOPTS as it was.
                if (Biometric_Device.trim().equalsIgnoreCase("MANTRA")) {
                    PIDOPTS = "<?xml version=\"1.0\"?> <PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" pgCount=\"2\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" pTimeout=\"20000\" posh=\"UNKNOWN\" env=\"p\" /> <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> </PidOptions>";
                    if (Control.trim().equals("Kyc"))
                        PIDOPTS = "<?xml version=\"1.0\"?> <PidOptions ver=\"1.0\"> <Opts fCount=\"1\" wadh=\"E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc=\" fType=\"2\" iCount=\"0\" pCount=\"0\" pgCount=\"2\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" pTimeout=\"20000\" posh=\"UNKNOWN\" env=\"p\" /> <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> </PidOptions>";
                } else if (Biometric_Device.trim().equalsIgnoreCase("MORPHO")) {
                    PIDOPTS = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iType=\"0\" iCount=\"0\" pType=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" posh=\"UNKNOWN\" /> </PidOptions>";
                    if (Control.trim().equals("Kyc"))
                        PIDOPTS = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" wadh=\"E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc=\" iType=\"0\" iCount=\"0\" pType=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" posh=\"UNKNOWN\" /> </PidOptions>";
                } else if (Biometric_Device.trim().equalsIgnoreCase("STARTEK")) {
                    PIDOPTS = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\"  env=\"P\"  /><Demo></Demo> <CustOpts><Param name=\"Param1\" value=\"\" /></CustOpts> </PidOptions>";
                    if (Control.trim().equals("Kyc"))
                        PIDOPTS = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" wadh=\"E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc=\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\"  env=\"P\"  /><Demo></Demo> <CustOpts><Param name=\"Param1\" value=\"\" /></CustOpts> </PidOptions>";
                } else if (Biometric_Device.trim().equalsIgnoreCase("MANTRA L1")) {
                    PIDOPTS = "<?xml version=\"1.0\"?> <PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" pgCount=\"2\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" pTimeout=\"20000\" posh=\"UNKNOWN\" env=\"p\" /> <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> </PidOptions>";
                    if (Control.trim().equals("Kyc"))
                        PIDOPTS = "<?xml version=\"1.0\"?> <PidOptions ver=\"1.0\"> <Opts fCount=\"1\" wadh=\"E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc=\" fType=\"2\" iCount=\"0\" pCount=\"0\" pgCount=\"2\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" pTimeout=\"20000\" posh=\"UNKNOWN\" env=\"p\" /> <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> </PidOptions>";
                } else if (Biometric_Device.trim().equalsIgnoreCase("MORPHO L1")) {
                    PIDOPTS = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iType=\"0\" iCount=\"0\" pType=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" posh=\"UNKNOWN\" /> </PidOptions>";
                    if (Control.trim().equals("Kyc"))
                        PIDOPTS = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" wadh=\"E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc=\" iType=\"0\" iCount=\"0\" pType=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" posh=\"UNKNOWN\" /> </PidOptions>";
                } else if (Biometric_Device.trim().equalsIgnoreCase("STARTEK L1")) {
                    PIDOPTS = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\"  env=\"P\"  /><Demo></Demo> <CustOpts><Param name=\"Param1\" value=\"\" /></CustOpts> </PidOptions>";
                    if (Control.trim().equals("Kyc"))
                        PIDOPTS = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" wadh=\"E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc=\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\"  env=\"P\"  /><Demo></Demo> <CustOpts><Param name=\"Param1\" value=\"\" /></CustOpts> </PidOptions>";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Not cancelable by back or outside touch, so the dialog closes only through Close or
        // through captureFingureprintNow, which dismisses it before starting capture.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setView(view2);
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // Applied after show(), once the dialog window exists, so the inflated layout's own
        // background shows.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both strings means a later capture must pick a device again before any
                // options are sent.
                PID_DATA = "";
                PIDOPTS = "";
                alertDialog.dismiss();
            }
        });

        linear_capture_fingureprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks capture until the spinner has reported a selection; the dialog stays
                // open.
                if (Biometric_Device.trim().isEmpty()) {
                    FApplicationConstant.DisplayMessageDialog(activity, "", "Select Biometric device");
                } else
                    captureFingureprintNow(alertDialog);
            }
        });
    }

    /**
     * Sends the capture request to the app registered for the chosen device. Each branch dismisses
     * the dialog, then either starts the capture action with PIDOPTS under request code 2 or, if
     * that app is missing or starting it throws, opens its store page. A "Select" label shows a
     * message and keeps the dialog, and an unmatched label does nothing.
     */
    private void captureFingureprintNow(final AlertDialog alertDialog) {
        if (PIDOPTS != null) {
            if (Biometric_Device.trim().equalsIgnoreCase("Select")) {
                FApplicationConstant.DisplayMessageDialog(activity, "", "Select Biometric device first");
            }
            /*..........MORPHO.........................*/
            else if (Biometric_Device.trim().equalsIgnoreCase("MORPHO")) {
                try {
                    alertDialog.dismiss();
                    if (isAppInstalled(activity, "com.scl.rdservice")) {
                        Intent intent2 = new Intent();
                        intent2.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                        intent2.setPackage("com.scl.rdservice");
                        intent2.putExtra("PID_OPTIONS", PIDOPTS);
                        // Request code 2 is what onActivityResult checks before reading PID_DATA
                        // from the result.
                        startActivityForResult(intent2, 2);
                    } else {
                        Intent intent = new Intent();
                        onGoToAnotherInAppStore(intent, "com.scl.rdservice");
                    }
                } catch (Exception ex) {
                    Intent intent = new Intent();
                    onGoToAnotherInAppStore(intent, "com.scl.rdservice");
                }
            }
            /*..........MANTRA.........................*/
            else if (Biometric_Device.trim().equalsIgnoreCase("MANTRA")) {
                try {
                    alertDialog.dismiss();
                    if (isAppInstalled(activity, "com.mantra.rdservice")) {

                        Intent intent2 = new Intent();
                        intent2.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                        intent2.setPackage("com.mantra.rdservice");
                        intent2.putExtra("PID_OPTIONS", PIDOPTS);
                        startActivityForResult(intent2, 2);
                    } else {
                        Intent intent = new Intent();
                        onGoToAnotherInAppStore(intent, "com.mantra.rdservice");
                    }
                } catch (Exception ex) {
                    Intent intent = new Intent();
                    onGoToAnotherInAppStore(intent, "com.mantra.rdservice");
                }
            }
            /*..........Startek.........................*/
            else if (Biometric_Device.trim().equalsIgnoreCase("STARTEK")) {
                try {
                    alertDialog.dismiss();
                    if (isAppInstalled(activity, "com.acpl.registersdk")) {
                        Intent intent2 = new Intent();
                        intent2.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                        intent2.setPackage("com.acpl.registersdk");
                        intent2.putExtra("PID_OPTIONS", PIDOPTS);
                        startActivityForResult(intent2, 2);
                    } else {
                        Intent intent = new Intent();
                        onGoToAnotherInAppStore(intent, "com.acpl.registersdk");
                    }
                } catch (Exception ex) {
                    Intent intent = new Intent();
                    onGoToAnotherInAppStore(intent, "com.acpl.registersdk");
                }
            }
            /*..........MORPHO  L1........................*/
            else if (Biometric_Device.trim().equalsIgnoreCase("MORPHO L1")) {
                try {
                    alertDialog.dismiss();
                    if (isAppInstalled(activity, "com.idemia.l1rdservice")) {
                        Intent intent2 = new Intent();
                        intent2.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                        intent2.setPackage("com.idemia.l1rdservice");
                        intent2.putExtra("PID_OPTIONS", PIDOPTS);
                        startActivityForResult(intent2, 2);
                    } else {
                        Intent intent = new Intent();
                        onGoToAnotherInAppStore(intent, "com.idemia.l1rdservice");
                    }
                } catch (Exception ex) {
                    Intent intent = new Intent();
                    onGoToAnotherInAppStore(intent, "com.scl.rdservice");
                }
            }
            /*..........MANTRA  L1.........................*/
            else if (Biometric_Device.trim().equalsIgnoreCase("MANTRA L1")) {
                try {
                    alertDialog.dismiss();
                    if (isAppInstalled(activity, "com.mantra.mfs110.rdservice")) {

                        Intent intent2 = new Intent();
                        intent2.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                        intent2.setPackage("com.mantra.mfs110.rdservice");
                        intent2.putExtra("PID_OPTIONS", PIDOPTS);
                        startActivityForResult(intent2, 2);
                    } else {
                        Intent intent = new Intent();
                        onGoToAnotherInAppStore(intent, "com.mantra.mfs110.rdservice");
                    }
                } catch (Exception ex) {
                    Intent intent = new Intent();
                    onGoToAnotherInAppStore(intent, "com.mantra.mfs110.rdservice");
                }
            }

            /*..........Startek L1.........................*/
            else if (Biometric_Device.trim().equalsIgnoreCase("STARTEK L1")) {
                try {
                    alertDialog.dismiss();
                    if (isAppInstalled(activity, "com.acpl.registersdk_l1")) {
                        Intent intent2 = new Intent();
                        intent2.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                        intent2.setPackage("com.acpl.registersdk_l1");
                        intent2.putExtra("PID_OPTIONS", PIDOPTS);
                        startActivityForResult(intent2, 2);
                    } else {
                        Intent intent = new Intent();
                        onGoToAnotherInAppStore(intent, "com.acpl.registersdk_l1");
                    }
                } catch (Exception ex) {
                    Intent intent = new Intent();
                    onGoToAnotherInAppStore(intent, "com.acpl.registersdk_l1");
                }
            }
        }
    }

    /**
     * The package manager throws NameNotFoundException for a package that is not installed; that
     * is turned into false and any other result into true.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            pm.getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the store page for a package. It first tries the market: scheme and, if no activity
     * handles that, falls back to the web details page for the same id. The intent argument is
     * replaced in both paths.
     */
    private void onGoToAnotherInAppStore(Intent intent, String appPackageName) {
        try {
            intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets the store open as its own task on top of the current one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id=" + appPackageName));
            startActivity(intent);
        } catch (ActivityNotFoundException e2) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName));
            startActivity(intent);
        }
    }

    /**
     * Sends the captured fingerprint with the stored credentials, location and device label to the
     * second-factor endpoint. On a true status it shows the transaction id, bank reference, mobile
     * number, timestamp and remarks. A false status shows the server message, a null body shows
     * the HTTP message, and a failure only dismisses the progress dialog.
     */
    private void twofactoauth(String PID_DATA) {
        final ProgressDialog progressDialog = CustomProgressDialog.ctor(mContext);
        progressDialog.show();

        FApiInterface apiservice = FApiService.getApiClient2().create(FApiInterface.class);
        HashMap<String, String> body = new HashMap<>();
        body.put("longitude", prefs.getFromPrefs(mContext, "longitude", ""));
        body.put("latitude", prefs.getFromPrefs(mContext, "latitude", ""));
        body.put("data", PID_DATA);
        body.put("username", prefs.getFromPrefs(mContext, "userName", ""));
        body.put("password", prefs.getFromPrefs(mContext, "password", ""));
        // The trimmed label goes out as the device name, so the server receives the same text that
        // chose the capture app.
        body.put("device", Biometric_Device.trim().toString());
        Call<BaseResponsefingpayAuth> result = apiservice.twofactorAuth(body);
        result.enqueue(new Callback<BaseResponsefingpayAuth>() {
            @Override
            public void onResponse(Call<BaseResponsefingpayAuth> call, Response<BaseResponsefingpayAuth> response) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                if (response.body() != null) {
                    if (response.body().getStatus()) {
                        ApplicationConstant.DisplayMessageDialog(activity, "Response", "Id: "+response.body().getData().getFingpayTransactionId()+
                                "\nBank Rrn: "+response.body().getData().getBankRrn()+
                                "\nMobile Number: "+response.body().getData().getMobileNumber()+
                                "\nDate: "+response.body().getData().getTransactionTimestamp()+
                                "\nRemarks: "+response.body().getData().getResponseMessage());

                    } else {
                        ApplicationConstant.DisplayMessageDialog(activity, "Response",""+response.body().getMessage());
                    }
                } else {
                    ApplicationConstant.DisplayMessageDialog(activity,"Response",""+response.message().toString());
                }
            }

            @Override
            public void onFailure(Call<BaseResponsefingpayAuth> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    /**
     * Binds the dashboard views, attaches tile listeners and starts the startup work: the AEPS
     * options, push registration, news and credentials requests. Each request shows its own
     * progress dialog, so several can be on screen at once while they complete.
     */
    private void bindViews() {
        // Set first because getAepsData and every listener below use mContext.
        mContext = this;
        mLayoutFlight = (LinearLayout) findViewById(R.id.layoutFlight);
        mLayoutBus = (LinearLayout) findViewById(R.id.layoutBus);
        mLayoutHotel = (LinearLayout) findViewById(R.id.layoutHotel);
        mLayoutCar = (LinearLayout) findViewById(R.id.layoutCar);
        mLayoutTour = (LinearLayout) findViewById(R.id.layoutTour);
        mText_news = (TextView) findViewById(R.id.text_news);
        mLayoutAddMoney = (LinearLayout) findViewById(R.id.layoutAddMoney);
        mLayoutSPaisa = (LinearLayout) findViewById(R.id.layoutSPaisa);
        mLayoutRecharges = (LinearLayout) findViewById(R.id.layoutRecharges);
        mLayoutVouchers = (LinearLayout) findViewById(R.id.layoutVouchers);
        mLayoutDgsMoney = (LinearLayout) findViewById(R.id.layoutDgsMoney);
        mLayoutAskUs = (LinearLayout) findViewById(R.id.layoutAskUs);
        mLayoutOffers = (LinearLayout) findViewById(R.id.layoutOffers);
        mLayoutEarn = (LinearLayout) findViewById(R.id.layoutEarn);
        mLayoutGifts = (LinearLayout) findViewById(R.id.layoutGifts);
        mLayoutMobile = (LinearLayout) findViewById(R.id.layoutMobile);
        mLayoutDth = (LinearLayout) findViewById(R.id.layoutDth);

        mLayoutElectricity = (LinearLayout) findViewById(R.id.layoutElectricity);
        mLayoutGas = (LinearLayout) findViewById(R.id.layoutGas);
        mLayoutLandline = (LinearLayout) findViewById(R.id.layoutLandline);
        mLayoutBroadband = (LinearLayout) findViewById(R.id.layoutBroadband);
        mLayoutMetro = (LinearLayout) findViewById(R.id.layoutMetro);
        layoutBBPS = (LinearLayout) findViewById(R.id.layoutBBPS);
        layoutCashDeposit = (LinearLayout) findViewById(R.id.layoutCashDeposit);
        layoutManageAcc = (LinearLayout) findViewById(R.id.layoutManageAcc);
        layoutLic = (LinearLayout) findViewById(R.id.layoutLic);
        layoutMatmApply = (LinearLayout) findViewById(R.id.layoutMatmApply);
        layoutCsp = (LinearLayout) findViewById(R.id.layoutCsp);
        layoutHitachiApply = (LinearLayout) findViewById(R.id.layoutHitachiApply);
        layoutAadharapply = (LinearLayout) findViewById(R.id.layoutAadharapply);
        layoutFasttag = (LinearLayout) findViewById(R.id.layoutFasttag);
        layoutWater = (LinearLayout) findViewById(R.id.layoutWater);
        layoutLpg = (LinearLayout) findViewById(R.id.layoutLpg);
        mLayoutInsurance = (LinearLayout) findViewById(R.id.layoutInsurance);
        mLayoutPostpaid = (LinearLayout) findViewById(R.id.layoutPostpaid);
        layoutsdkAeps = (LinearLayout) findViewById(R.id.layoutsdkAeps);
        mLinSattelmentRequest = (LinearLayout) findViewById(R.id.LinSattelmentRequest);
        mLayoutUpdatePayment = (LinearLayout) findViewById(R.id.layoutUpdatePayment);
        mLinear_services = (RelativeLayout) findViewById(R.id.linear_services);
        mPager = (ViewPager) findViewById(R.id.pager);

        aepsRecyaler = findViewById(R.id.aepsRecyaler);
        // Four columns; getAepsData below fills the grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 4);
        aepsRecyaler.setLayoutManager(gridLayoutManager);
        // Must follow the layout manager assignment, because the response callback attaches its
        // adapter to this RecyclerView.
        getAepsData();

        tab_home = (LinearLayout) findViewById(R.id.tab_home);
        tab_offers = (LinearLayout) findViewById(R.id.tab_offers);
        tab_notification = (LinearLayout) findViewById(R.id.tab_notification);
        tab_profile = (LinearLayout) findViewById(R.id.tab_profile);
        btn_microatm = findViewById(R.id.btn_microatm);

        // These tiles share the class-level onClick switch; the tiles further down get their own
        // listeners.
        mLinSattelmentRequest.setOnClickListener(this);
        mLayoutMobile.setOnClickListener(this);
        mLayoutDth.setOnClickListener(this);
        mLayoutPostpaid.setOnClickListener(this);
        mLayoutRecharges.setOnClickListener(this);
        mLayoutUpdatePayment.setOnClickListener(this);
        mLayoutAddMoney.setOnClickListener(this);
        mLayoutSPaisa.setOnClickListener(this);
        mLayoutOffers.setOnClickListener(this);

        // Opens the AEPS screen directly with the stored credentials and location, without the
        // second-factor check in get2FAuth; its result also comes back as request code 101.
        layoutsdkAeps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intentw =new Intent(mContext, FAepsActivity.class);
                intentw.putExtra("USERNAME",prefs.getFromPrefs(mContext,"userName",""));
                intentw.putExtra("PASSWORD", prefs.getFromPrefs(mContext,"password",""));
                intentw.putExtra("AGENTID",prefs.getFromPrefs(mContext,"userName",""));
                intentw.putExtra("longitude", prefs.getFromPrefs(mContext, "longitude", ""));
                intentw.putExtra("latitude", prefs.getFromPrefs(mContext, "latitude", ""));
                activity.startActivityForResult(intentw, 101);
            }
        });
        // onResume registers it for the local "registrationComplete" broadcast and onPause
        // unregisters it; on delivery it reads the sentTokenToServer preference.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean sentToken = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("sentTokenToServer", false);
            }
        };
        // Starts the push registration service only when Play services is available; otherwise a
        // dialog may be shown or the screen closed.
        startRegistration();
        getNews(type);
        // The utility bill tiles below, electricity through BBPS, all open the same bill list
        // screen.
        mLayoutElectricity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, BBPSListActivity.class));
            }
        });
        layoutWater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, BBPSListActivity.class));
            }
        });
        layoutFasttag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, BBPSListActivity.class));
            }
        });
        layoutLpg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, BBPSListActivity.class));
            }
        });
        mLayoutGas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, BBPSListActivity.class));
            }
        });
        mLayoutInsurance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, InsuranceActivity.class));
            }
        });
        mLayoutMetro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, BBPSListActivity.class));
            }
        });
        mLayoutBroadband.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, BBPSListActivity.class));
            }
        });
        mLayoutLandline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, BBPSListActivity.class));
            }
        });
        layoutBBPS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, BBPSListActivity.class));
            }
        });
        layoutCashDeposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, CashDepsitActivity.class));
            }
        });
        layoutManageAcc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, IRCTCApplyActivity.class));
            }
        });
        layoutLic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, LICActivity.class));
            }
        });

        layoutAadharapply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, AadharCenterApplyActivity.class));
            }
        });

        layoutMatmApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, MATMApplyActivity.class));
            }
        });

        layoutCsp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, CSPApplyActivity.class));
            }
        });

        layoutHitachiApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, HitachiApplyActivity.class));
            }
        });
        // launchMicroAtm decides between the option dialog and the install prompt, depending on
        // whether the mini-ATM app is present.
        btn_microatm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchMicroAtm();
            }
        });
        // Runs last. Until its response arrives, launchMicroAtm and callaeps read whatever an
        // earlier run stored, or "".
        getCredentials();
    }

    /**
     * Fetches the agent's AEPS credentials, onboarding flags and contact details with the stored
     * login and saves each under its own preference key. A null body shows the HTTP code and
     * message, and a failure shows the error text.
     */
    private void getCredentials() {
        final ProgressDialog progressDialog = CustomProgressDialog.ctor(mContext);
        progressDialog.show();
        service = ApiServiceGenerator.createService(ServiceCallApi.class);
        Call<AepsDetailsResponse> result = service.getCredentials(PrefUtils.getFromPrefs(mContext, "userName", ""), PrefUtils.getFromPrefs(mContext, "password", ""));
        result.enqueue(new Callback<AepsDetailsResponse>() {
            @Override
            public void onResponse(Call<AepsDetailsResponse> call, Response<AepsDetailsResponse> response) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                if (response.body() != null) {
                    try {
                        AepsDetailsResponse apiResponse = response.body();
                        // These keys are read back by launchMicroAtm and callaeps. The onboarding
                        // flags decide whether callaeps opens an e-KYC screen instead of the AEPS
                        // screen.
                        PrefUtils.saveToPrefs(mContext, "AEPSAGENT_ID", response.body().getAgentCode());
                        PrefUtils.saveToPrefs(mContext, "AEPSDEVELOPER_ID", response.body().getDEVELOPERID());
                        PrefUtils.saveToPrefs(mContext, "AEPSPASSWORD", response.body().getPASSWORD());
                        PrefUtils.saveToPrefs(mContext, "icicionboardstatus", response.body().geticicionboardstatus());
                        PrefUtils.saveToPrefs(mContext, "finoonboardstatus", response.body().getfinoonboardstatus());
                        PrefUtils.saveToPrefs(mContext, "yesonboardstatus", response.body().getyesonboardstatus());
                        PrefUtils.saveToPrefs(mContext, "mobile", response.body().getmobile());
                        PrefUtils.saveToPrefs(mContext, "aadhaar", response.body().getaadhaar());
                        PrefUtils.saveToPrefs(mContext, "email", response.body().getemail());
                        PrefUtils.saveToPrefs(mContext, "pan", response.body().getpan());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ApplicationConstant.displayMessageDialog(DashBoardFragment.this, "" + response.code(), response.message());
                }
            }

            @Override
            public void onFailure(Call<AepsDetailsResponse> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                ApplicationConstant.displayMessageDialog(DashBoardFragment.this, "Response", t.getMessage());
            }
        });

    }

    private void ViewECollections() {
    }

    /**
     * If the mini-ATM app is installed, shows a dialog with two provider options; Next launches
     * that app with the stored credentials, location and a new transaction id. If it is not
     * installed, offers to download its APK.
     */
    private void launchMicroAtm() {
        boolean isAppInstalled = appInstalledOrNot("com.microatm.services");
        if (isAppInstalled) {
            // Read once when the dialog is built, so credentials saved by getCredentials after
            // this point are not picked up until the next call.
            final String agent_id = PrefUtils.getFromPrefs(mContext, "AEPSAGENT_ID", "");
            final String developer_id = PrefUtils.getFromPrefs(mContext, "AEPSDEVELOPER_ID", "");
            final String password = PrefUtils.getFromPrefs(mContext, "AEPSPASSWORD", "");

            View view_types = getLayoutInflater().inflate(R.layout.layout_view_matmoption, null);
            TextView view1 = view_types.findViewById(R.id.text_title);
            TextView text_option1 = view_types.findViewById(R.id.text_option1);
            TextView text_option2 = view_types.findViewById(R.id.text_option2);
            LinearLayout type_option1 = view_types.findViewById(R.id.type_option1);
            LinearLayout type_option2 = view_types.findViewById(R.id.type_option2);
            Button btn_next = view_types.findViewById(R.id.btn_next);

            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            final androidx.appcompat.app.AlertDialog alertDialog = builder.create();
            alertDialog.setView(view_types);
            // Lets the dialog resize when the keyboard opens; the transparent background lets the
            // layout's own shape show.
            alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            type_option1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setBackground exists from API 16. Below that the tap changes neither the
                    // highlight nor request_type.
                    if (android.os.Build.VERSION.SDK_INT >= 16) {
                        type_option1.setBackground(getResources().getDrawable(R.drawable.violet_button_background));
                        text_option1.setTextColor(Color.WHITE);
                        type_option2.setBackground(getResources().getDrawable(R.drawable.dash_line_bg));
                        text_option2.setTextColor(Color.BLACK);
                        // Highlights the first option and dims the second; Next reads this value.
                        request_type = "Fino";
                    }
                }
            });

            type_option2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (android.os.Build.VERSION.SDK_INT >= 16) {
                        type_option2.setBackground(getResources().getDrawable(R.drawable.violet_button_background));
                        text_option2.setTextColor(Color.WHITE);
                        type_option1.setBackground(getResources().getDrawable(R.drawable.dash_line_bg));
                        text_option1.setTextColor(Color.BLACK);
                        // Highlights the second option and dims the first.
                        request_type = "I-Serve";
                    }
                }
            });

            btn_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With neither option tapped, request_type is "" and Next does nothing,
                    // leaving the dialog open.
                    if (request_type.equals("I-Serve")) {
                        alertDialog.dismiss();
                        try {
                            Intent microatm = new Intent();
                            // setComponent below replaces this component, so the intent targets
                            // the external app's package rather than this app's.
                            microatm.setClassName(DashBoardFragment.this, "com.microatm.services.Activities.MainActivity");
                            microatm.putExtra("mobileNo", PrefUtils.getFromPrefs(mContext, "mobile", ""));
                            // The second option sends the agent id as "agentId" and adds apiId and
                            // mType, while the first sends it as "agent_id"; the two launches
                            // differ only in these extras.
                            microatm.putExtra("agentId", agent_id);
                            microatm.putExtra("partnerAgentId", PrefUtils.getFromPrefs(mContext, "ParterId", ""));
                            microatm.putExtra("developer_id", developer_id);
                            microatm.putExtra("password", password);
                            microatm.putExtra("apiId", "10112");
                            microatm.putExtra("longitude", prefs.getFromPrefs(mContext, "longitude", ""));
                            microatm.putExtra("latitude", prefs.getFromPrefs(mContext, "latitude", ""));
                            // A fresh id is built for each launch; see createMultipleTransactionID
                            // for its layout.
                            microatm.putExtra("clientTransactionId", createMultipleTransactionID());
                            microatm.putExtra("mType", "I");
                            microatm.setComponent(new ComponentName("com.microatm.services", "com.microatm.services.Activities.MainActivity"));
                            startActivity(microatm);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ApplicationConstant.DisplayMessageDialog(DashBoardFragment.this, "Response", e.getMessage());
                        }
                    } else if (request_type.equals("Fino")) {
                        alertDialog.dismiss();

                        try {

                            Intent intent = new Intent();
                            intent.setClassName(DashBoardFragment.this, "com.microatm.services.Activities.MainActivity");
                            intent.putExtra("mobileNo", PrefUtils.getFromPrefs(mContext, "mobile", ""));
                            intent.putExtra("partnerAgentId", PrefUtils.getFromPrefs(mContext, "ParterId", ""));
                            intent.putExtra("agent_id", agent_id);
                            intent.putExtra("developer_id", developer_id);
                            intent.putExtra("password", password);
                            intent.putExtra("longitude", prefs.getFromPrefs(mContext, "longitude", ""));
                            intent.putExtra("latitude", prefs.getFromPrefs(mContext, "latitude", ""));
                            intent.putExtra("clientTransactionId", createMultipleTransactionID());

                            intent.setComponent(new ComponentName("com.microatm.services",
                                    "com.microatm.services.Activities.MainActivity"));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ApplicationConstant.DisplayMessageDialog(DashBoardFragment.this, "Response", e.getMessage());
                        }
                    }
                }
            });

            alertDialog.show();
        } else {
            // Shown when the mini-ATM app is missing. Ok sets fileName and queues the APK
            // download, and Cancel only closes the dialog.
            new AlertDialog.Builder(this)
                    .setMessage("Please install the microatm service app")
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            try {
                                fileName = "Microatm";
                                downloadApkFile("https://portal.apkhost.example:9090/Demo/APK/MicroatmServices.apk");
                            } catch (android.content.ActivityNotFoundException anfe) {
                            }
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        }
    }

    /**
     * Single lookup by package name. getPackageInfo throws NameNotFoundException when the package
     * is absent, which gives false.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Scans every installed application for an exact package name match; returns false when none
     * matches, including on an empty list.
     */
    public boolean isPackageExisted(String targetPackage) {
        List<ApplicationInfo> packages;
        PackageManager pm;
        pm = getPackageManager();
        packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(targetPackage))
                return true;
        }
        return false;
    }

    /**
     * Queues an APK download to a fixed public path and registers a receiver that, on the next
     * download-complete broadcast, offers to install the file if the mini-ATM package is still
     * absent. The receiver unregisters itself after running once.
     */
    private void downloadApkFile(String url) {
        // Path is the public Download directory plus "/Downloads/" plus fileName plus ".apk"; with
        // fileName "Microatm" the file ends in "/Downloads/Microatm.apk".
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/Downloads/" + fileName + ".apk");
        Uri uri = Uri.fromFile(file);
        if (file.exists()) //Delete the old copy of the file
            file.delete();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType("application/vnd.android.package-archive");
        request.setDescription(fileName + "RD Servicelist");   //appears the same in Notification bar while downloading
        request.setTitle(fileName + "RD Servicelist");
        request.setDestinationUri(uri);
        // Allowed over mobile data or Wi-Fi but not while roaming.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setAllowedOverRoaming(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
        final DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
        // Reacts to any ACTION_DOWNLOAD_COMPLETE broadcast it receives; it does not compare the
        // download id returned by enqueue.
        BroadcastReceiver onComplete = new BroadcastReceiver() {
            public void onReceive(Context ctxt, Intent intent) {
                // One-element array so the anonymous click listener can replace the intent,
                // because captured locals must be effectively final.
                Intent[] intent1 = {intent};
                Uri path = Uri.fromFile(file);
                // From API 24 a file: URI handed to another app throws FileUriExposedException, so
                // from API 23 a content URI is used. The authority must match a FileProvider
                // declared in the manifest.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    path = FileProvider.getUriForFile(DashBoardFragment.this, "az.plainpie.android.fileprovider", file); // Marshmallow
                }
                final Uri finalFileUri = path;
                // Checked again at completion; if the package has appeared meanwhile, only a toast
                // is shown.
                boolean isExists = isPackageExisted("com.microatm.services");
                if (!isExists) {
                    new AlertDialog.Builder(DashBoardFragment.this)
                            .setMessage("Service downloaded Please install the service.")
                            .setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.dismiss();
                                    // Read permission is granted so the installer can open the
                                    // content URI; NEW_TASK lets it start from this dialog
                                    // callback.
                                    intent1[0] = new Intent(Intent.ACTION_INSTALL_PACKAGE, finalFileUri);
                                    intent1[0].putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                                    intent1[0].setDataAndType(finalFileUri, "application/vnd.android.package-archive");
                                    intent1[0].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent1[0].addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    startActivity(intent1[0]);
                                }
                            }).show();
                } else {
                    Toast.makeText(DashBoardFragment.this, "Package  installed", Toast.LENGTH_SHORT).show();
                }
                // Unregisters before clearing the field, so onDestroy does not unregister the same
                // receiver a second time, which would throw IllegalArgumentException.
                unregisterReceiver(this);
                if (downloadReceiver == this)
                    downloadReceiver = null;
            }
        };
        // register receiver for when .apk download is complete
        registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Kept so onDestroy can unregister the receiver if the activity ends before any completion
        // broadcast arrives.
        downloadReceiver = onComplete;
    }

    /**
     * Builds the banner pager from the six stored URLs and starts a timer that advances it every
     * 3.7 seconds after a 1.5 second delay. The timer thread posts each step to a Handler created
     * here on the main thread, because the ViewPager may only be touched from that thread.
     */
    private void slideBanners() {
        final String Image1 = PrefUtils.getFromPrefs(mContext, "ImageUrl1", "");
        final String Image2 = PrefUtils.getFromPrefs(mContext, "ImageUrl2", "");
        final String Image3 = PrefUtils.getFromPrefs(mContext, "ImageUrl3", "");
        final String Image4 = PrefUtils.getFromPrefs(mContext, "ImageUrl4", "");
        final String Image5 = PrefUtils.getFromPrefs(mContext, "ImageUrl5", "");
        final String Image6 = PrefUtils.getFromPrefs(mContext, "ImageUrl6", "");
        // Appends to the list, so each call adds six more entries; slideBanners is called once per
        // onCreate.
        XMENArray.add(Image1);
        XMENArray.add(Image2);
        XMENArray.add(Image3);
        XMENArray.add(Image4);
        XMENArray.add(Image5);
        XMENArray.add(Image6);

        mPager = findViewById(R.id.pager);
        mPager.setAdapter(new ImageAdapter(mContext, XMENArray));

        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // Wraps before reading. Currentpage runs 0,1,...,5, and when it reaches 6, the
                // size, it is reset to 0, so the sixth banner is followed by the first.
                if (currentPage == XMENArray.size()) {
                    currentPage = 0;
                }
                // Post-increment: shows the current index, then advances it for the next tick.
                mPager.setCurrentItem(currentPage++, true);
            }
        };
        swipeTimer = new Timer();
        // TimerTask.run executes on the Timer's background thread, so it only posts Update instead
        // of changing the pager itself.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 1500, 3700);
    }

    /**
     * Fetches the news text for the given user type and shows it as a scrolling single-line
     * ticker. A null body shows the HTTP code and message; a failure only dismisses the progress
     * dialog.
     */
    private void getNews(String type) {
        final ProgressDialog progressDialog = CustomProgressDialog.ctor(mContext);
        progressDialog.show();
        service = ApiServiceGenerator.createService(ServiceCallApi.class);
        Call<String> result = service.getNews(type);
        result.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                if (response.body() != null) {
                    try {
                        NEWS = response.body().toString();
                        // Html.fromHtml turns markup into styled text, and toString keeps only the
                        // plain characters, so tags do not appear in the ticker.
                        mText_news.setText(Html.fromHtml(NEWS).toString());
                        // A marquee TextView scrolls only while selected, so setSelected(true) is
                        // what starts the ticker.
                        mText_news.setSelected(true);
                        mText_news.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ApplicationConstant.displayMessageDialog(DashBoardFragment.this, "" + response.code(), response.message());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    /**
     * Shared handler for the tiles registered with this in bindViews. Mobile and Recharges open
     * the same screen, as do UpdatePayment and AddMoney; an id not listed falls through and does
     * nothing.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        Intent intent;
        switch (id) {
            case R.id.LinSattelmentRequest:
                intent = new Intent(mContext, SattelmentRequestActvity.class);
                startActivity(intent);
                break;
            case R.id.layoutUpdatePayment:
                intent = new Intent(mContext, Payment_Request.class);
                startActivity(intent);
                break;
            case R.id.layoutMobile:
                intent = new Intent(mContext, MobileFragment.class);
                startActivity(intent);
                break;
            case R.id.layoutAddMoney:
                intent = new Intent(mContext, Payment_Request.class);
                startActivity(intent);
                break;
            case R.id.layoutRecharges:
                startActivity(new Intent(mContext, MobileFragment.class));
                break;
            case R.id.layoutSPaisa:
                intent = new Intent(mContext, MoneyLoginActivityRBL.class);
                startActivity(intent);
                break;
            case R.id.layoutDth:
                intent = new Intent(mContext, DTHFragment.class);
                startActivity(intent);
                break;
            case R.id.layoutPostpaid:
                intent = new Intent(mContext, PostpaidFragment.class);
                startActivity(intent);
                break;
            case R.id.layoutOffers:
                startActivity(new Intent(mContext, OffersActivity.class));
                break;
        }
    }

    /**
     * Routes a tapped bank option to the right external screen. A bank whose stored onboarding
     * flag is "0" first gets the matching e-KYC screen under request code 400; every other case
     * opens the AEPS screen under request code 300 with the option as bankVendorType.
     */
    private void callaeps(String aepsType) {
        final String agent_id = PrefUtils.getFromPrefs(mContext, "AEPSAGENT_ID", "");
        final String developer_id = PrefUtils.getFromPrefs(mContext, "AEPSDEVELOPER_ID", "");
        final String password = PrefUtils.getFromPrefs(mContext, "AEPSPASSWORD", "");
        final String icicionboardstatus = PrefUtils.getFromPrefs(mContext, "icicionboardstatus", "");
        final String finoonboardstatus = PrefUtils.getFromPrefs(mContext, "finoonboardstatus", "");
        final String yesonboardstatus = PrefUtils.getFromPrefs(mContext, "yesonboardstatus", "");
        final String mobile = PrefUtils.getFromPrefs(mContext, "mobile", "");
        final String aadhaar = PrefUtils.getFromPrefs(mContext, "aadhaar", "");
        final String email = PrefUtils.getFromPrefs(mContext, "email", "");
        final String pan = PrefUtils.getFromPrefs(mContext, "pan", "");

        // Both conditions are needed: the first fixed bank literal and an onboarding flag of
        // exactly "0". Any other flag, including "" before getCredentials has stored one, falls to
        // the AEPS screen.
        if (aepsType.toString().equals("ICICI") && icicionboardstatus.equals("0")) {

            Intent i = new Intent(this, ICICIEKYCActivity.class);
            i.putExtra("agent_id", agent_id);
            i.putExtra("developer_id", developer_id);
            i.putExtra("rnfi_onboarding_flag", "0");
            i.putExtra("icici_flag", "0");
            i.putExtra("password", password);
            i.putExtra("mobile", mobile);
            i.putExtra("aadhaar", aadhaar);
            i.putExtra("email", email);
            i.putExtra("pan", pan);
            i.putExtra("bankVendorType", "ICICI");
            // The colour extras carry resource ids, not resolved colour values.
            i.putExtra("primary_color", R.color.colorAccent);
            i.putExtra("accent_color", R.color.colorAccent);
            i.putExtra("primary_dark_color", R.color.colorAccent);
            // CLEAR_TOP removes any activities above an existing copy of the target in the task
            // before it is shown.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(i, 400);
        } else if (aepsType.toString().equals("YES") && yesonboardstatus.equals("0")) {

            Intent i = new Intent(this, EKYCActivity.class);
            i.putExtra("agent_id", agent_id);
            i.putExtra("developer_id", developer_id);
            i.putExtra("password", password);
            i.putExtra("mobile", mobile);
            i.putExtra("aadhaar", aadhaar);
            i.putExtra("email", email);
            i.putExtra("pan", pan);
            i.putExtra("primary_color", R.color.colorAccent);
            i.putExtra("accent_color", R.color.colorAccent);
            i.putExtra("primary_dark_color", R.color.colorAccent);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(i, 400);
        } else {
            Intent i = new Intent(this, AepsActivity.class);
            i.putExtra("agent_id", agent_id);
            i.putExtra("developer_id", developer_id);
            i.putExtra("password", password);
            i.putExtra("primary_color", R.color.colorAccent);
            i.putExtra("accent_color", R.color.colorAccent);
            i.putExtra("primary_dark_color", R.color.colorAccent);
            // A new id per launch, so repeated taps send different client transaction ids.
            i.putExtra("clientTransactionId", createMultipleTransactionID());
            i.putExtra("bankVendorType", aepsType);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Started through activity, which is this screen, so the result arrives in
            // onActivityResult as request code 300.
            activity.startActivityForResult(i, 300);
        }
    }

    /**
     * Joins a timestamp with a six-digit random number to make a client transaction id. If
     * anything throws, it returns "".
     */
    public final String createMultipleTransactionID() {
        String AgentTranID = "";
        try {
            // "SS" means milliseconds padded to at least two digits, so the timestamp part is 14
            // characters when the millisecond value is below 100 and 15 otherwise.
            SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmssSS");
            Date date = new Date();
            String tranID = sdf.format(date);
            int n = 6;
            Random randGen = new Random();
            // With n = 6, startNum = 100000 and range = 900000. nextInt gives 0 to 899999, so
            // randomNum is 100000 to 999999 and always has six digits, which makes the full id 20
            // or 21 characters.
            int startNum = (int) Math.pow(10, n - 1); //starting number 100000
            int range = (int) (Math.pow(10, n) - startNum);
            int randomNum = randGen.nextInt(range) + startNum;
            String ran = String.valueOf(randomNum);
            AgentTranID = tranID + ran; //Append
        } catch (Throwable ex) {
        }
        return AgentTranID;
    }

    /**
     * Handles results by result code first and then by request code: 101 for the AEPS screen, 300
     * for the AEPS transaction screen, 400 for e-KYC and 201 for the mini-ATM screen. A second
     * block at the end handles request code 2, the fingerprint capture.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Shows the text the AEPS screen returned under response_aeps, when it is present and
            // not empty.
            if (requestCode == 101) {
                if (data.hasExtra("response_aeps")) {
                    String message = data.getStringExtra("response_aeps");
                    if (message != null && !message.isEmpty()) {
                        ApplicationConstant.DisplayMessageDialog(this, "Response", message);
                    }
                }
            } else {

                // Request code 2 also reaches this branch with RESULT_OK, but none of the cases
                // below match it, so only the block at the end of the method acts on it.
                String message = data.getStringExtra("message");
                if ((requestCode == 300 && resultCode == RESULT_OK)) {
                    try {

                        // optString returns "" for a missing key, so a partial JSON still shows.
                        // The message is followed directly by the eight values, joined with single
                        // spaces; for example message "Done", bankName "B" and the rest missing
                        // give "DoneB" followed by seven spaces.
                        JSONObject jsonTransactionJsonObject = new JSONObject(data.getStringExtra("data"));
                        ApplicationConstant.DisplayMessageDialog(this, "Response", message +
                                jsonTransactionJsonObject.optString("bankName") + " " + jsonTransactionJsonObject.optString("bankrefrenceNo") + " " + jsonTransactionJsonObject.optString("service") + " " + jsonTransactionJsonObject.optString("stanNo") + " " + jsonTransactionJsonObject.optString("transactionAmount") + " " + jsonTransactionJsonObject.optString("transactionId") + " " + jsonTransactionJsonObject.optString("transactionNO") + " " + jsonTransactionJsonObject.optString("uidNo"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                        ApplicationConstant.DisplayMessageDialog(this, "Response", message);
                    }

                } else if (requestCode == 400) {
                    // Shows the e-KYC message followed by its status code, separated by a space.
                    final String status = data.getStringExtra("statusCode");
                    showAlertDialog(message + " " + status);
                } else if (resultCode == RESULT_CANCELED && !message.equalsIgnoreCase("")) {
                    ApplicationConstant.DisplayMessageDialog(this, "Response", message);
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (requestCode == 101) {
                if (data != null && data.hasExtra("response_aeps")) {
                    String message = data.getStringExtra("response_aeps");
                    if (message != null && !message.isEmpty()) {
                        ApplicationConstant.DisplayMessageDialog(this, "Response", message);
                    }
                }

            } else if (requestCode == 201) {
                if (data != null) {
                    if (data.hasExtra("response_matm")) {
                        String message = data.getStringExtra("response_matm");
                        if (!message.equalsIgnoreCase(""))
                            ApplicationConstant.DisplayMessageDialog(this, "Response", message);
                    }
                }
            } else if (requestCode == 300) {
                if (data != null) {
                    String message = data.getStringExtra("message");
                    if (!message.equalsIgnoreCase(""))
                        ApplicationConstant.DisplayMessageDialog(this, "Response", message);
                }
            } else if (requestCode == 400) {
                if (data != null) {
                    String message = data.getStringExtra("message");
                    if (!message.equalsIgnoreCase(""))
                        ApplicationConstant.DisplayMessageDialog(this, "Response", message);
                }
            }
        } else {
            String message = data.getStringExtra("response_aeps");
            if (message != null && !message.isEmpty()) {
                ApplicationConstant.DisplayMessageDialog(this, "Response", message);
            }
        }

        // Interprets the capture app's PID string. "Device not ready" asks for another capture,
        // and a result containing the uppercase device label checked below fails only on "capture
        // aborted". Otherwise a result mentioning errinfo must also say "capture success", while
        // one without errinfo is accepted as is. An accepted result is stored in PID_DATA and
        // confirmed in a dialog whose Proceed button sends it to twofactoauth.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            try {

                if (data == null) {
                    Toast.makeText(activity, "Data not capture", Toast.LENGTH_SHORT).show();
                } else {

                    // Trimmed once here, so the checks below and PID_DATA all see the same text.
                    result = data.getStringExtra("PID_DATA").trim();
                    try {
                        if (result.contains("Device not ready")) {
                            Toast.makeText(activity, "Capture fingerprint again", Toast.LENGTH_LONG).show();

                        } else if (result.trim().contains("STARTEK")) {
                            if (result.toLowerCase().trim().contains("capture aborted")) {
                                FApplicationConstant.DisplayMessageDialog(activity, "", "Fingerprint didn't captured, try again");
                            } else {
                                PID_DATA = result.trim();

                                androidx.appcompat.app.AlertDialog.Builder alerBuilder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                                alerBuilder.setMessage("Fingerprint captured Successfully");
                                alerBuilder.setCancelable(false);
                                alerBuilder.setTitle("Captured Fingerprint");
                                alerBuilder.setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        twofactoauth(PID_DATA);
                                    }
                                });
                                androidx.appcompat.app.AlertDialog alert11 = alerBuilder.create();
                                alert11.show();
                            }
                        } else {

                            // Lowercased first, so "errInfo" and "Capture Success" in any case
                            // match. For example, a result containing errInfo="Capture Success"
                            // passes, while errInfo="Timeout" is rejected.
                            if (result.toLowerCase().trim().contains("errinfo")) {

                                if (result.toLowerCase().trim().contains("capture success")) {

                                    PID_DATA = result.trim();

                                    androidx.appcompat.app.AlertDialog.Builder alerBuilder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                                    alerBuilder.setMessage("Fingerprint captured Successfully");
                                    alerBuilder.setCancelable(false);
                                    alerBuilder.setTitle("Captured Fingerprint");
                                    alerBuilder.setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, final int id) {
                                            twofactoauth(PID_DATA);
                                        }
                                    });
                                    androidx.appcompat.app.AlertDialog alert11 = alerBuilder.create();
                                    alert11.show();
                                } else {
                                    FApplicationConstant.DisplayMessageDialog(activity, "", "Fingerprint didn't captured, try again");
                                }
                            } else {
                                // Results without any errinfo text are accepted without further
                                // checks.
                                PID_DATA = result.trim();

                                androidx.appcompat.app.AlertDialog.Builder alerBuilder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                                alerBuilder.setMessage("Fingerprint captured Successfully");
                                alerBuilder.setCancelable(false);
                                alerBuilder.setTitle("Captured Fingerprint");
                                alerBuilder.setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        twofactoauth(PID_DATA);
                                    }
                                });
                                androidx.appcompat.app.AlertDialog alert11 = alerBuilder.create();
                                alert11.show();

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
    }

    /**
     * Casts mContext, which bindViews set to this activity, to show the text in a message dialog
     * with no title.
     */
    private void showAlertDialog(String s) {
        ApplicationConstant.DisplayMessageDialog((Activity) mContext, "", s);
    }

    /**
     * Posts a cash withdrawal with the stored login and the given bank name and amount, then shows
     * the parsed result. A non-2xx response shows a generic error, and a failure only dismisses
     * the progress dialog.
     */
    private void showAlertDialogOld(final String message, String bankName, String bankrefrenceNo, String service, String stanNo, String transactionAmount, String transactionId, String transactionNO, String uidNo) {
        ApplicationConstant.hideKeypad(this);
        final ProgressDialog progressDialog = CustomProgressDialog.ctor(this);
        progressDialog.show();
        final ServiceCallApi service1 = ApiServiceGenerator.createService(ServiceCallApi.class);
        Call<ResponseBody> result = service1.withdrwalcash(PrefUtils.getFromPrefs(mContext, "userName", ""),
                PrefUtils.getFromPrefs(mContext, "password", ""),
                "12321", "testagent", bankName, "9000000000", "remark", transactionAmount);

        result.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                if (response.isSuccessful()) {
                    if (response != null) {
                        try {
                            String MyResult = response.body().string();
                            if (MyResult != null) {
                                final JSONObject jsonObject = new JSONObject(MyResult);
                                String errorMessage = "Failure";
                                String status = "Failure";
                                // ExceptionMessage takes priority over Status.
                                // {"Status":"Success","Message":"Done"} shows a "Success" dialog
                                // reading "Done"; {"ExceptionMessage":"x"} shows "x" under
                                // "Response"; a body with neither key shows "Failure".
                                if (jsonObject.has("ExceptionMessage")) {
                                    status = jsonObject.getString("ExceptionMessage");
                                } else if (jsonObject.has("Status")) {
                                    status = jsonObject.getString("Status");
                                    if (status.equalsIgnoreCase("Success")) {
                                        status = jsonObject.getString("Status");
                                        errorMessage = jsonObject.getString("Message");
                                    } else {
                                        errorMessage = jsonObject.getString("Message");
                                    }
                                }
                                if (status.equalsIgnoreCase("Success"))
                                    ApplicationConstant.DisplayMessageDialog((Activity) mContext, status, errorMessage);
                                else
                                    ApplicationConstant.DisplayMessageDialog((Activity) mContext, "Response", status);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    ApplicationConstant.DisplayMessageDialog((Activity) mContext, "Response", "An error has occurred");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    /**
     * Registered on every resume and unregistered in onPause, so registration-complete broadcasts
     * reach mReceiver only while the screen is in front.
     */
    @Override
    protected void onResume() {
        super.onResume();

        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter("registrationComplete"));
    }

    /**
     * Requests the operator list for one bill category and opens the categories screen with it as
     * an extra. The screen is opened whenever a response arrives; a failure only dismisses the
     * progress dialog.
     */
    public void getBbpsoperators(String operator) {
        BbpsInterface service = ApiServiceGenerator.createService(BbpsInterface.class);
        // The category becomes the last path segment; for example, "Electricity" requests
        // "api/Recharge/Electricity".
        Call<List<BbpsOperatorDetails>> result = service.getBbpsOperators("api/Recharge/" + operator);
        result.enqueue(new Callback<List<BbpsOperatorDetails>>() {
            @Override
            public void onResponse(Call<List<BbpsOperatorDetails>> call, Response<List<BbpsOperatorDetails>> response) {
                // Uses the progressDialog field, not a local dialog; this method shows none of its
                // own.
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                Intent intent = new Intent(DashBoardFragment.this, BbpsCategoriesActivity.class);
                // Intent extras need a Serializable, so the list is cast before it is attached to
                // the intent.
                intent.putExtra("opeators", (Serializable) response.body());
                startActivity(intent);
            }

            @Override
            public void onFailure(Call<List<BbpsOperatorDetails>> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    /**
     * Mirrors onResume, so every registration of mReceiver is paired with one unregistration.
     */
    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        super.onPause();
    }

    /**
     * Stops the banner timer and removes any download receiver still registered, so neither keeps
     * running after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (swipeTimer != null)
            swipeTimer.cancel();
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Starts the push registration service only when Play services reports success.
     */
    private void startRegistration() {
        if (isGooglePlayServiceAvailable()) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
    }

    /**
     * Returns true only on ConnectionResult.SUCCESS. A resolvable problem shows the standard error
     * dialog, and any other problem ends this activity; both of those return false.
     */
    private boolean isGooglePlayServiceAvailable() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                // Closes the dashboard when the device cannot run Play services and the problem
                // cannot be resolved.
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Called by AepsStringRecyclerAdapter with the tapped option string, which goes to callaeps
     * unchanged.
     */
    @Override
    public void itemListner(String aepsType) {
        callaeps(aepsType);
    }
}
