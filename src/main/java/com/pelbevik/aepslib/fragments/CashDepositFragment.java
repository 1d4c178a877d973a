/*
 * Runs a two-step cash deposit screen. The mobile number, account number, bank and amount are
 * checked, an initiate request is posted, and when the server answers with status "0" an OTP field
 * and a submit button appear so the deposit can be completed with that OTP. The bank list is
 * fetched on creation and whenever the page becomes visible, and the spinner selection is mapped
 * back to a bank IIN kept in a field. The transaction id returned by the initiate step is stored
 * and sent with the final request, so the initiate call must succeed before submit can complete a
 * deposit. Every request carries Basic credentials built from the developer id and password passed
 * in as arguments. Final server outcomes finish the host activity with RESULT_OK or
 * RESULT_CANCELED and a message extra, except a failure flagged closeScreen, which shows a dialog
 * and returns to the capture step.
 */
package com.pelbevik.aepslib.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.pelbevik.aepslib.R;
import com.pelbevik.aepslib.Volley.MySingleton;
import com.pelbevik.aepslib.adaptors.SpinnerAdapter;
import com.pelbevik.aepslib.interfaces.APIClient;
import com.pelbevik.aepslib.interfaces.RetrofitApiInterface;
import com.pelbevik.aepslib.model.BalanceEnquiryResp.BalanceEnquiryModel;
import com.pelbevik.aepslib.model.BankData;
import com.pelbevik.aepslib.model.Data;
import com.pelbevik.aepslib.model.DataResponse;
import com.pelbevik.aepslib.model.cashdeposit.CashDepositModel;
import com.pelbevik.aepslib.utils.ConnectivityCheckUtility;
import com.pelbevik.aepslib.utils.GetLocation;
import com.pelbevik.aepslib.utils.Utils;
import com.pelbevik.aepslib.utils.Validator;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Registered in initView as the click listener for submit, capture, resend and both consent links,
 * and onClick branches on the view id.
 */
public class CashDepositFragment extends Fragment implements View.OnClickListener {
    private AppCompatCheckBox checkBoxAgent;
    private AppCompatCheckBox checkBoxCustomer;
    private TextView mobileNumberCount;
    private RetrofitApiInterface apiInterface;
    private TextView adharNumberCount;
    private TextView termConditionAgent, termConditionCustomer;
    private TextView deviceInfo;
    private EditText mobileNo;
    private EditText adhaarNo;
    private EditText edittextAmount;
    private EditText etOtp;
    private TextInputLayout itlOtp;
    private TextView tv_resend_otp;
    private Spinner bankNameSpinner;
    private TextView captureFinger;
    private TextView submit;
    private View view;
    private ConnectivityCheckUtility networkCheck;
    private List<String> deviceList;
    /**
     * Replaced with a new list on every bank-list response. After any response has been handled,
     * index 0 holds the "Select Bank Name" placeholder with IIN "0", and spinner position i
     * matches list index i.
     */
    private List<BankData> bankDataList = new ArrayList<>(0);
    /**
     * BankIIN follows the spinner selection. agentId, password, developer_id and
     * clientTransactionId are read from the fragment arguments in onCreateView and feed the
     * request headers and bodies.
     */
    private String BankIIN = "", deviceName = "", device = "", pidData = "", agentId = "", password = "",
            developer_id = "", clientTransactionId = "";
    /**
     * Read from the arguments and used in three places: as the query value of the bank-list URL,
     * as the format argument of the agent clause text, and as a field of the final deposit
     * request.
     */
    private String bankVendorType = "";
    private String dynamicUrl = "";
    private Boolean isCaptured = false;
    /**
     * submitData, initiateTransaction and balanceEnquiry each build a new instance before reading
     * coordinates, so every request reads location from a fresh GetLocation.
     */
    private GetLocation getLocation = null;
    /**
     * Filled from data.transactionId of a successful initiate response and sent as
     * clientTransactionId in the final request. It stays empty until an initiate succeeds, and
     * each resend overwrites it.
     */
    private String transactionId = "";
    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view must be inflated before initView, because initView looks up every widget
        // through this field.
        view = inflater.inflate(R.layout.cash_deposit_fragments, container, false);
        initView();
        // Used only by submitData to refuse the final request when there is no connection.
        networkCheck = new ConnectivityCheckUtility(getActivity());
        // The location helper is built only if none exists yet, so a view recreated on the same
        // fragment instance keeps its earlier helper.
        if (getLocation == null) {
            getLocation = new GetLocation(getActivity());
        }
        Bundle bundle = getArguments();
        // Arguments are read only when present. Without them the credential fields keep their
        // empty defaults and no bank list is requested from here, although setUserVisibleHint can
        // still request one.
        if (bundle != null) {
            agentId = bundle.getString("agent_id");
            password = bundle.getString("password");
            developer_id = bundle.getString("developer_id");
            clientTransactionId = bundle.getString("clientTransactionId");
            bankVendorType = bundle.getString("bankVendorType");
            // Called after bankVendorType is read, because that value is part of the bank-list
            // URL.
            setBankSpinner();
        }
        bankNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Before the first bank-list response the list is empty, and the selection is
                // ignored so BankIIN keeps its current value.
                if (bankDataList.size() != 0) {
                    String strCashInBankName = parent.getSelectedItem().toString();

                    // Maps the displayed name back to an IIN by case-insensitive comparison. The
                    // first match wins, so duplicate names resolve to the earliest entry. Choosing
                    // the placeholder at index 0 sets BankIIN to "0".
                    for (int i = 0; i < bankDataList.size(); i++) {
                        if (bankDataList.get(i).getBankName().equalsIgnoreCase(strCashInBankName)) {
                            BankIIN = bankDataList.get(i).getBankIIN();
                            break;
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mobileNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Shows the current length as "Digit-N". For example, ten typed digits display
                // "Digit-10". The text is read from the EditText, which holds the same text as s
                // at this point.
                mobileNumberCount.setText("Digit-" + mobileNo.getText().toString().length());


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        adhaarNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same running count as the mobile field, shown in adharNumberCount for the
                // account number field.
                adharNumberCount.setText("Digit-" + adhaarNo.getText().toString().length());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return view;
    }

    private void initView() {
        mobileNumberCount = view.findViewById(R.id.txt_mobile_count);
        adharNumberCount = view.findViewById(R.id.txt_adhar_count);
        termConditionAgent = view.findViewById(R.id.term_condition_agent);
        termConditionCustomer = view.findViewById(R.id.term_condition_customer);
        captureFinger = view.findViewById(R.id.capture_finger_txt);
        deviceInfo = view.findViewById(R.id.txt_device_info);
        submit = view.findViewById(R.id.submit);
        adhaarNo = view.findViewById(R.id.edittextAdharNo);
        edittextAmount = view.findViewById(R.id.edittextAmount);
        etOtp = view.findViewById(R.id.etOtp);
        itlOtp = view.findViewById(R.id.itlOtp);
        tv_resend_otp = view.findViewById(R.id.tv_resend_otp);
        mobileNo = view.findViewById(R.id.edittextMobileNo);
        bankNameSpinner = view.findViewById(R.id.bank_name_spinner);
        checkBoxAgent = view.findViewById(R.id.check_agent);
        checkBoxCustomer = view.findViewById(R.id.check_customer);
        // All five clickable views share this fragment's onClick, which dispatches on the view id.
        submit.setOnClickListener(this);
        captureFinger.setOnClickListener(this);
        tv_resend_otp.setOnClickListener(this);
        termConditionAgent.setOnClickListener(this);
        termConditionCustomer.setOnClickListener(this);
        // Both helpers need the widgets found above. setColor also casts the capture and submit
        // backgrounds, so it must run after those two lookups.
        setDeviceListAdaptor();
        setColor();
    }

    private void setDeviceListAdaptor() {
        // Builds four entries, a prompt followed by three device names, all read from string
        // resources through the attached activity.
        deviceList = new ArrayList<>();
        deviceList.add(getActivity().getString(R.string.choose_biometric_device));
        deviceList.add(getActivity().getString(R.string.morpho_device));
        deviceList.add(getActivity().getString(R.string.mantra_device));
        deviceList.add(getActivity().getString(R.string.startek_device));
    }

    private void setBankListAdaptor() {
        // Names are copied in list order, so the adapter position of each name equals its index in
        // bankDataList, including the placeholder at 0.
        ArrayList<String> BankNameList = new ArrayList<>();
        for (int index = 0; index < bankDataList.size(); index++) {
            BankNameList.add(bankDataList.get(index).getBankName());
        }
        ArrayAdapter<String> adapter = new SpinnerAdapter(getActivity(), android.R.layout.simple_spinner_item, BankNameList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bankNameSpinner.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The resend link runs the same validation and initiate request as the first capture. Each
        // resend therefore posts a new initiate request and, on success, replaces transactionId.
        if (v.getId() == R.id.submit) {
            submitData();
        } else if (v.getId() == R.id.capture_finger_txt) {
            captureFingerData();
        } else if (v.getId() == R.id.term_condition_agent) {
            showTermAndConditionDialog("agent");
        } else if (v.getId() == R.id.term_condition_customer) {
            showTermAndConditionDialog("customer");
        } else if (v.getId() == R.id.tv_resend_otp) {
            captureFingerData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Acts only when the page becomes visible while resumed. Each time, it re-requests the
        // bank list. The size check below reads the list as it stood before that new response
        // arrives.
        if (isVisibleToUser && isResumed()) {
            setBankSpinner();
            if (bankDataList != null && bankDataList.size() > 0) {
                // Within this class isCaptured stays false, so the form is cleared on every
                // qualifying visibility change once a bank list has been loaded.
                if (!isCaptured) {
                    resetData();
                }
            }
        }
    }

    private void resetData() {
        // Returns the form to the first step: OTP field, resend link and submit hidden, capture
        // shown, checkboxes cleared, fields emptied, and every input enabled again.
        adhaarNo.setText("");
        edittextAmount.setText("");
        deviceInfo.setVisibility(View.GONE);
        etOtp.getText().clear();
        itlOtp.setVisibility(View.GONE);
        tv_resend_otp.setVisibility(View.GONE);
        submit.setVisibility(View.GONE);
        captureFinger.setVisibility(View.VISIBLE);
        checkBoxCustomer.setChecked(false);
        checkBoxAgent.setChecked(false);
        // Set to the placeholder IIN so the stored IIN agrees with the selection at index 0 even
        // when setSelection does not fire the item-selected listener.
        BankIIN = "0";
        bankNameSpinner.setSelection(0);
        mobileNo.setText("");
        // Undoes the non-focusable amount state that a successful initiate response applies.
        edittextAmount.setEnabled(true);
        edittextAmount.setFocusable(true);
        edittextAmount.setFocusableInTouchMode(true);
        edittextAmount.setCursorVisible(true);
        adhaarNo.setEnabled(true);
        mobileNo.setEnabled(true);
        enableAllInouts();
        // The Handler posts to the thread running resetData, and the 100 ms delay lets the
        // visibility and text changes above be processed before the mobile field takes focus.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mobileNo.requestFocus();
            }
        }, 100);
    }

    //Data validation method called
    private String validateData() {
        // Checks run in a fixed order, and the first failure's message is returned. Only when all
        // pass are the mobile, account and bank inputs disabled and "success" returned, so a
        // passing call has that side effect. It differs from validateData1 only by the OTP check.
        if (!Validator.mobileValidate(mobileNo.getText().toString())) {
            return "Invalid Mobile No.";
        } else if (bankNameSpinner.getSelectedItem() == null || bankNameSpinner.getSelectedItem().toString().equalsIgnoreCase(getActivity().getString(R.string.select_bank_name))) {
            return "Please select bank name.";
        } else if (adhaarNo.getText().toString().length() == 0) {
            return "Please Enter Account No.";
        } else if (!(Validator.commonValidate(adhaarNo.getText().toString()))) {
            return "Invalid acount.";
        } else if (!(Validator.commonValidate(edittextAmount.getText().toString()))) {
            return "Invalid amount.";
        } else if (!(Validator.amountValidate(edittextAmount.getText().toString()))) {
            return "Amount must be 100 to 10000 Rs.";
        } else if (etOtp.getText().toString().equalsIgnoreCase("") || etOtp.getText().toString().length() != 6) {
            return "Invalid OTP.";
        } else if (!checkBoxAgent.isChecked()) {
            return "Please check agent consent clause.";
        } else if (!checkBoxCustomer.isChecked()) {
            return "Please customer agent consent clause.";
        } else {
            disableAllInputs();
            return "success";
        }
    }

    /**
     * Same order and messages as validateData without the OTP check. It is used before initiating,
     * when no OTP exists yet, and it also locks the mobile, account and bank inputs on success.
     */
    private String validateData1() {
        if (!Validator.mobileValidate(mobileNo.getText().toString())) {
            return "Invalid Mobile No.";
        } else if (bankNameSpinner.getSelectedItem() == null || bankNameSpinner.getSelectedItem().toString().equalsIgnoreCase(getActivity().getString(R.string.select_bank_name))) {
            return "Please select bank name.";
        } else if (adhaarNo.getText().toString().length() == 0) {
            return "Please Enter Account No.";
        } else if (!(Validator.commonValidate(adhaarNo.getText().toString()))) {
            return "Invalid acount.";
        } else if (!(Validator.commonValidate(edittextAmount.getText().toString()))) {
            return "Invalid amount.";
        } else if (!(Validator.amountValidate(edittextAmount.getText().toString()))) {
            return "Amount must be 100 to 10000 Rs.";
        } else if (!checkBoxAgent.isChecked()) {
            return "Please check agent consent clause.";
        } else if (!checkBoxCustomer.isChecked()) {
            return "Please customer agent consent clause.";
        } else {
            disableAllInputs();
            return "success";
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Checks network, permissions and location, then submits the cash deposit on validation success.
     */

    private void submitData() {
        // The checks stop at the first failure, in this order: network, permissions (all four are
        // requested if any is missing), GPS enabled, positive coordinates, then form validation.
        // Only when all pass is the final request sent.
        getLocation = new GetLocation(getActivity());
        if (!networkCheck.isInternetAvailable()) {
            Toast.makeText(getActivity(), "Please check, Network is not available", Toast.LENGTH_SHORT).show();
        } else if (!checkPermission()) {
            requestPermission();
        } else if (!getLocation.isGPSEnabled) {
            getLocation.showSettingsAlert();
        } else if (getLocation.getLatitude() <= 0 || getLocation.getLongitude() <= 0) {
            Toast.makeText(getActivity(), "Please check Network, Internet seems to be weak! ", Toast.LENGTH_SHORT).show();
        } else if (!validateData().equalsIgnoreCase("success")) {//validation for data
            Toast.makeText(getActivity(), validateData(), Toast.LENGTH_SHORT).show();//toast for warning
            enableAllInouts();//enabled all clicks
        } else {
            // Reached only after validateData has passed and locked the inputs.
            balanceEnquiry();
        }
    }

    private void captureFingerData() {
        // On success the inputs are locked and the initiate request is posted. On failure
        // validateData1 is called again only to get the toast message.
        if (!validateData1().equalsIgnoreCase("success")) {
            Toast.makeText(getActivity(), validateData1(), Toast.LENGTH_SHORT).show();
        } else {
            initiateTransaction();
        }

    }

    private void initiateTransaction() {
        // This progress dialog is hidden on each path that follows: the location-failure return,
        // the response listener and the error listener.
        Utils.showProgressDialog(getActivity(), "Please wait", false);
        String url = "https://api.aeps-gateway.example:8443/CMS/customer/initiate/cashdeposit";
        JSONObject jsonObject = new JSONObject();
        try {
            getLocation = new GetLocation(getActivity());
            jsonObject.put("agent_id", agentId);
            // The account number is sent Base64-encoded with the DEFAULT flag, which ends the
            // encoded text with a newline. The bytes come from the platform default charset.
            jsonObject.put("uidNumber", Base64.encodeToString(adhaarNo.getText().toString().getBytes(), Base64.DEFAULT));
            jsonObject.put("bankIIN", BankIIN);
            // Both consents are sent as "Y" because validateData1 has already required both
            // checkboxes to be ticked.
            jsonObject.put("consent", "Y");
            jsonObject.put("customerconsent", "Y");
            jsonObject.put("amount", edittextAmount.getText().toString());
            jsonObject.put("device", device);
            jsonObject.put("deviceId", "NA");
            jsonObject.put("mobile", mobileNo.getText().toString());

            // Getting the user's current location
            String address = getLocation.getAddress(getLocation.getLatitude(), getLocation.getLongitude());
            // The location text is "Address :" followed by the geocoded address, cut to 40
            // characters. For example, a 60-character address becomes "Address :" plus its first
            // 31 characters. A null or empty address, or both coordinates at 0, ends the activity
            // through showAuthFailedError before any request is made.
            String location = "Address :" + address;
            if (address == null || address.length() == 0
                    || (getLocation.getLatitude() == 0 && getLocation.getLongitude() == 0)) {
                Utils.hideProgressDialog();
                showAuthFailedError("Unable To fetch Location");
                return;
            } else if (location.length() > 40) {
                location = location.substring(0, 40);
            }
            jsonObject.put("transLocName", location);
            jsonObject.put("lat", getLocation.getLatitude());
            jsonObject.put("lng", getLocation.getLongitude());
            // The initiate request carries the clientTransactionId from the arguments. The final
            // request instead sends the transactionId returned by this call.
            jsonObject.put("clientTransactionId", clientTransactionId);
            jsonObject.put("channel", "SDK");
            jsonObject.put("txnType", "CD");
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Utils.hideProgressDialog();
                if (response != null) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response);
                        // Status "0", compared as a string, starts the OTP step. The OTP field,
                        // submit and the underlined resend link are shown, capture is hidden, and
                        // the amount stops taking focus. Any other status finishes the activity
                        // with the server message.
                        if (jsonObject.optString("status").equals("0")) {
                            itlOtp.setVisibility(View.VISIBLE);
                            submit.setVisibility(View.VISIBLE);
                            edittextAmount.setFocusable(false);
                            edittextAmount.setFocusableInTouchMode(false);
                            edittextAmount.setCursorVisible(false);
                            captureFinger.setVisibility(View.GONE);
                            tv_resend_otp.setVisibility(View.VISIBLE);
                            tv_resend_otp.setPaintFlags(tv_resend_otp.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                            submit.setEnabled(true);

                            // The data field is read as a string and parsed again. If it is
                            // missing or not an object, JSONException is thrown after the OTP
                            // views are already shown. Because jsonObject is non-null by then,
                            // nothing is reported and transactionId keeps its previous value.
                            JSONObject dataObject = new JSONObject(jsonObject.optString("data"));
                            transactionId = dataObject.optString("transactionId");
                        } else {
                            showAuthFailedError(jsonObject.optString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Only a response that is not JSON at all, leaving jsonObject null,
                        // finishes the activity with the generic message.
                        if (jsonObject == null) {
                            showAuthFailedError("Something went wrong!");
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.hideProgressDialog();
                // parseVolleyError turns the error into a failure result that finishes the
                // activity.
                parseVolleyError(error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The Authorization value is Base64 of "developer_id:password", encoded with
                // NO_WRAP so the header stays on one line. agent_id is also sent as a header of
                // its own.
                Map<String, String> params = new HashMap<String, String>();
                String creds = developer_id + ":" + password;
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("Authorization", auth);
                params.put("agent_id", agentId);
                return params;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // The body is the JSON object built above, captured by this anonymous request and
                // encoded with the platform default charset.
                return jsonObject.toString().getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=UTF-8";
            }
        };

        // The timeout argument is 80 * 100000 = 8,000,000 ms. With 0 retries Volley never repeats
        // the POST, so the 2.0 backoff multiplier never applies.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(80 * 100000, 0, 2.0F));
        // The request goes on the queue obtained from MySingleton for the current activity.
        MySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }

    private void showTermAndConditionDialog(String type) {
        // The dialog is built from clause_layout. "customer" and "agent" select its title and
        // message, and the agent message has bankVendorType substituted into it. Any other type
        // keeps the layout's own text. Both the Ok button and the close icon dismiss it.
        final AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.clause_layout, null);
        dialog.setView(dialogView);
        final AlertDialog alertDialog = dialog.create();
        TextView title = (TextView) dialogView.findViewById(R.id.heading);
        TextView message = (TextView) dialogView.findViewById(R.id.message);
        ImageView close = (ImageView) dialogView.findViewById(R.id.close);
        // This local view shadows the fragment's view field inside this method and refers to a
        // view in the dialog layout.
        View view = dialogView.findViewById(R.id.view_dialog);
        title.setTextColor(getResources().getColor(Utils.ACCENT_COLOR));
        view.setBackgroundColor(getResources().getColor(Utils.PRIMARY_COLOR));
        if (type.equalsIgnoreCase("customer")) {
            title.setText(getActivity().getString(R.string.customer_clause));
            message.setText(getActivity().getString(R.string.customer_clause_message));
        } else if (type.equalsIgnoreCase("agent")) {
            title.setText(getActivity().getString(R.string.agent_clause));
            message.setText(getActivity().getString(R.string.agent_clause_message_yes, bankVendorType));
        }
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    private void setBankSpinner() {
        // Shows a progress dialog until either listener runs, then rebuilds the spinner from the
        // response.
        String url = "https://api.aeps-gateway.example:8443/CMS/customer/v1/banklist?bankVendorType=" + bankVendorType;
        Utils.showProgressDialog(getActivity(), "Please wait..", false);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Utils.hideProgressDialog();
                if (response != null) {
                    // The list is replaced before parsing. If parsing throws, it stays empty, the
                    // adapter is not replaced, and the selection listener's guard leaves BankIIN
                    // unchanged.
                    bankDataList = new ArrayList<>();
                    try {
                        Gson gson = new Gson();
                        // The response is parsed with Gson into DataResponse, whose bank list is
                        // then handed to a JSONArray for iteration.
                        DataResponse dataResponse = gson.fromJson(response, DataResponse.class);
                        dynamicUrl = dataResponse.getUrl();
                        bankDataList = new ArrayList<>();
                        // The placeholder with IIN "0" always goes first, so position 0 never maps
                        // to a real bank.
                        BankData bankData = new BankData();
                        bankData.setBankIIN("0");
                        bankData.setBankName("Select Bank Name");
                        bankDataList.add(bankData);
                        JSONArray jsonArray = new JSONArray(dataResponse.getBankList());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Keeps only entries whose bankName equals the single literal name in
                            // this check, ignoring case. An entry without bankName throws, which
                            // ends the loop, and the adapter is then not updated.
                            if (jsonObject.getString("bankName").equalsIgnoreCase("ICICI Bank")) {
                                bankData = new BankData();
                                bankData.setBankIIN(jsonObject.optString("bankIIN"));
                                bankData.setBankName(jsonObject.getString("bankName"));
                                bankDataList.add(bankData);
                            }
                        }
                        // The placeholder has already been added, so this condition is always true
                        // on this path.
                        if (bankDataList.size() > 0) {
                            setBankListAdaptor();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.hideProgressDialog();
                // parseVolleyError finishes the host activity with a failure result on each path
                // except an encoding exception. The spinner is still reset to the placeholder
                // alone afterwards.
                parseVolleyError(error);
                bankDataList = new ArrayList<>();
                BankData bankData = new BankData();
                bankData.setBankIIN("0");
                bankData.setBankName("Select Bank Name");
                bankDataList.add(bankData);
                if (bankDataList.size() > 0) {
                    setBankListAdaptor();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                String creds = developer_id + ":" + password;
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("Authorization", auth);
                params.put("agent_id", agentId);
                return params;
            }
        };
        // Same 8,000,000 ms timeout and zero retries as the initiate request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(80 * 100000, 0, 2.0F));
        MySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }

    /**
     * Locks the mobile, account and bank inputs while a request is in progress
     */
    private void disableAllInputs() {
        // Amount, OTP, checkboxes and submit are not touched here and stay as they were.
        mobileNo.setEnabled(false);
        adhaarNo.setEnabled(false);
        bankNameSpinner.setEnabled(false);
    }

    /**
     * Re-enables the submit button and the input fields
     */
    private void enableAllInouts() {
        // Called from resetData, after a failed submit validation, and from the closeScreen
        // dialog. It also turns submit back on after balanceEnquiry has disabled it.
        submit.setEnabled(true);
        submit.setClickable(true);
        mobileNo.setEnabled(true);
        adhaarNo.setEnabled(true);
        bankNameSpinner.setEnabled(true);
    }

    /**
     * Sends the cash deposit request with the entered OTP and reports the result
     */
    private void balanceEnquiry() {
        // Submit is disabled first, so another tap cannot start a second call while this one is in
        // flight. Only enableAllInouts turns it back on.
        submit.setEnabled(false);
        Utils.showProgressDialog(getActivity(), "Please wait..", false);
        // A Retrofit service is built through APIClient on every call. cashdeposit receives the
        // field map, the Basic header and agentId.
        apiInterface = APIClient.getClient("https://api.aeps-gateway.example:8443/CMS/customer/").create(RetrofitApiInterface.class);
        getLocation = new GetLocation(getActivity());
        HashMap<String, String> datahashMap = new HashMap<String, String>(0);
        String adhar = adhaarNo.getText().toString();
        try {
            datahashMap.put("pidData", pidData);
            // Same Base64 DEFAULT encoding of the account number as in the initiate request.
            datahashMap.put("uidNumber", Base64.encodeToString(adhar.getBytes(), Base64.DEFAULT));
            datahashMap.put("bankIIN", BankIIN);
            datahashMap.put("modality", "bio");
            datahashMap.put("consent", "Y");
            datahashMap.put("customerconsent", "Y");
            datahashMap.put("amount", edittextAmount.getText().toString());
            datahashMap.put("deviceId", "NA");
            datahashMap.put("agent_id", agentId);
            datahashMap.put("device", device);
            datahashMap.put("mobile", mobileNo.getText().toString());
            datahashMap.put("otp", etOtp.getText().toString());
            datahashMap.put("txnType", "CD");

            // Getting the user's current location
            String address = getLocation.getAddress(getLocation.getLatitude(), getLocation.getLongitude());
            // Only an empty address is checked here. In that case the method returns through
            // showAuthFailedError, which finishes the activity before any call is made.
            String location = "Address :" + address;
            if (address.length() == 0) {
                showAuthFailedError("Unable To fetch Location");
                return;
            } else if (location.length() > 40) {
                datahashMap.put("transLocName",location.substring(0, 40));
            }else {
            datahashMap.put("transLocName",location);}
            datahashMap.put("lat","" + getLocation.getLatitude());
            datahashMap.put("lng","" + getLocation.getLongitude());
            // The transactionId from the initiate response, not the clientTransactionId argument,
            // is sent under this key.
            datahashMap.put("clientTransactionId", transactionId);
            datahashMap.put("bankVendorType", bankVendorType);
            datahashMap.put("channel","SDK");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String credentials = developer_id + ":" + password;
        // NO_WRAP keeps the encoded credentials on one line for the header value.
        final String basic = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
        Call<CashDepositModel> call = apiInterface.cashdeposit(datahashMap, basic, agentId);
        call.enqueue(new Callback<CashDepositModel>() {
            @Override
            public void onResponse(Call<CashDepositModel> call, retrofit2.Response<CashDepositModel> response) {
                Utils.hideProgressDialog();
                // On an HTTP success, status "0" with data returns RESULT_OK through showSuccess,
                // and status "0" without data finishes with a failure. Any other status either
                // shows a dialog and keeps the screen (closeScreen true) or finishes with the
                // message. Any exception while reading the body falls to the catch, which reports
                // the body's message.
                if (response.isSuccessful()) {
                    try {
                        if (response.body().getStatus().equalsIgnoreCase("0")) {
                            if (response.body().getData() == null) {
                                showAuthFailedError(response.body().getMessage());
                            } else {
                                showSuccess(response.body().getStatus(),
                                        response.body().getMessage(), response.body().getData());
                            }

                        } else {
                            if (response.body().getCloseScreen()) {
                                showAlertDialog(response.body().getMessage());
                            } else {
                                showAuthFailedError(response.body().getMessage());
                            }
                        }
                    } catch (Throwable e) {
                        showAuthFailedError(response.body().getMessage());
                    }
                } else {
                    Gson gson = new GsonBuilder().create();
                    BalanceEnquiryModel errorResponse = new BalanceEnquiryModel();
                    try {
                        // A 404 gets a fixed text. Any other non-success code has its error body
                        // parsed as BalanceEnquiryModel, and that body's message is reported.
                        if (response.code() == 404) {
                            showAuthFailedError("Server is currently not available,Please try later!");
                        } else {
                            // If the error body cannot be read or parsed, a generic failure is
                            // reported.
                            errorResponse = gson.fromJson(response.errorBody().string(), BalanceEnquiryModel.class);
                            showAuthFailedError(errorResponse.getMessage());
                        }
                    } catch (Exception e) {
                        showAuthFailedError("Something went wrong!");
                    }
                }
            }

            @Override
            public void onFailure(Call<CashDepositModel> call, Throwable t) {
                Utils.hideProgressDialog();
                // Only these two exact messages, compared ignoring case, count as a timeout. Any
                // other failure passes the throwable's message through, and a throwable's message
                // can be null.
                if ("timeout".equalsIgnoreCase(t.getMessage()) || "SSL handshake timed out".equalsIgnoreCase(t.getMessage())) {
                    showAuthFailedError("Transaction is timeout, Please check your transaction history!");
                } else {
                    showAuthFailedError(t.getMessage());
                }
            }
        });
    }

    /**
     * Parses a Volley error and reports its message
     *
     * @param error
     */
    public void parseVolleyError(VolleyError error) {
        try {
            // No networkResponse, as on a timeout or lost connection, is reported as a possible
            // timeout. A 404 gets a fixed text. Otherwise the body is decoded as UTF-8 and its
            // message field is reported. Each of these paths ends the activity through
            // showAuthFailedError.
            if (error.networkResponse == null) {
                showAuthFailedError("Timeout recieved , Please check your transaction history!");
                return;
            } else if (error.networkResponse.statusCode == 404) {
                showAuthFailedError("Server is currently not available,Please try later!");
                return;
            }
            String responseBody = "";
            if (error.networkResponse.data != null) {
                responseBody = new String(error.networkResponse.data, "utf-8");
                // The body must be JSON with a "message" field. A non-JSON body throws, is caught
                // below, and a generic failure is reported.
                JSONObject data = new JSONObject(responseBody);
                String message = data.optString("message");
                data.optString("status");
                showAuthFailedError(message);
            } else {
                showAuthFailedError("Something went wrong!");
            }
        } catch (JSONException e) {
            showAuthFailedError("Something went wrong!");
        } catch (UnsupportedEncodingException e) {
        }
    }


    private boolean checkPermission() {
        // All four permissions must be granted. If one is missing, submitData requests all four
        // again.
        int result = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        int result1 = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int result2 = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int result3 = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
        return result == PackageManager.PERMISSION_GRANTED &&
                result1 == PackageManager.PERMISSION_GRANTED &&
                result2 == PackageManager.PERMISSION_GRANTED &&
                result3 == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // The order here (fine location, write storage, read storage, coarse location) is the
        // order in which grantResults comes back with PERMISSION_REQUEST_CODE.
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_COARSE_LOCATION},
                PERMISSION_REQUEST_CODE);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // grantResults lines up with the requested array: index 0 is fine location, 1
                // write storage, 2 read storage and 3 coarse location. All four must be granted
                // for the success snackbar.
                if (grantResults.length > 0) {
                    boolean locationAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean readAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean writeAccepted = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    boolean locFineAccepted = grantResults[3] == PackageManager.PERMISSION_GRANTED;

                    if (locationAccepted && readAccepted && writeAccepted && locFineAccepted) {
                        Snackbar.make(view, "Permission Granted, Now you can access location data and Write data.", Snackbar.LENGTH_SHORT).show();
                    } else {

                        Snackbar.make(view, "Permission Denied, You cannot access location data and Write data.", Snackbar.LENGTH_SHORT).show();

                        // After a denial, if the system reports that a rationale should be shown
                        // for fine location, a dialog offers to ask again. Its OK button
                        // re-requests all four permissions, and the answer comes back to this
                        // method.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                                showMessageOKCancel("You need to allow access to all the permissions",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                                                                    Manifest.permission.ACCESS_COARSE_LOCATION},
                                                            PERMISSION_REQUEST_CODE);
                                                }
                                            }
                                        });
                            }
                        }
                    }
                }
                break;
        }
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        // OK runs the given listener. Cancel only dismisses the dialog.
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    private void setColor() {
        // setStrokeColor casts the capture and submit backgrounds to GradientDrawable, so both
        // must be shape drawables in the layout or a ClassCastException is thrown.
        view.findViewById(R.id.bank_spinner_bottom_view).setBackgroundColor(getActivity().getResources().getColor(R.color.libcolorBlack));
        captureFinger.setTextColor(getActivity().getResources().getColor(Utils.PRIMARY_COLOR));
        setStrokeColor(captureFinger);
        setStrokeColor(submit);
    }

    private void setStrokeColor(TextView captureFinger) {
        GradientDrawable drawable = (GradientDrawable) captureFinger.getBackground();
        // The stroke width is given in pixels, so 2 draws a 2-pixel border whatever the screen
        // density.
        drawable.setStroke(2, getResources().getColor(Utils.PRIMARY_COLOR));
        captureFinger.setTextColor(getResources().getColor(Utils.PRIMARY_COLOR));
    }

    private void showSuccess(String statusCode, String message, Data data) {

        // The Data object is serialised to a JSON string with Gson and returned under "data", next
        // to the status code and message. RESULT_OK is set and the host activity finished, so the
        // caller receives all three through its activity result.
        Intent intent = new Intent();
        intent.putExtra("statusCode", statusCode);
        intent.putExtra("message", message);
        Gson gson = new Gson();
        intent.putExtra("data", gson.toJson(data));
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    private void showAuthFailedError(String message) {

        // Used for every reported failure in this fragment. It sets RESULT_CANCELED with the
        // message and finishes the host activity, so any code after the call on the same path runs
        // against a finishing activity.
        Intent intent = new Intent();
        intent.putExtra("message", message);
        getActivity().setResult(Activity.RESULT_CANCELED, intent);
        getActivity().finish();
    }

    private void showAlertDialog(String message) {
        // A non-cancelable dialog for server failures flagged closeScreen. OK returns to the
        // capture step (submit hidden, capture shown, inputs enabled) without clearing the fields,
        // and the OTP field and resend link stay as they were. The activity stays open.
        new AlertDialog.Builder(getActivity()).setMessage(message).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                submit.setVisibility(View.GONE);
                deviceInfo.setVisibility(View.GONE);
                captureFinger.setVisibility(View.VISIBLE);
                enableAllInouts();
            }
        }).create().show();
    }


}
