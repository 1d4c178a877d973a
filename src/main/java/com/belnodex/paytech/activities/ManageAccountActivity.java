/*
 * Shows the user's saved bank accounts in a list and lets them add a new account through a dialog
 * that is confirmed with an OTP. Each server call reads the stored user name and password from
 * preferences, sends them through a Retrofit service made by ApiServiceGenerator, and shows a
 * progress dialog that both callbacks dismiss. Adding an account runs in order: the add button
 * loads banks into the dialog's spinner, the OTP request stores a reference in OtpRef, and the
 * final add call sends that reference with the OTP. A successful add reloads the account list, and
 * the list adapter can trigger the same reload through refreshList.
 */
package com.belnodex.paytech.activities;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbevik.aepslib.utils.SearchableSpinner;
import com.belnodex.paytech.R;
import com.belnodex.paytech.adapter.AccountListAdapter;
import com.belnodex.paytech.helper.CustomProgressDialog;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.pojo.AccountListResposne;
import com.belnodex.paytech.pojo.AddAccOtpResponse;
import com.belnodex.paytech.pojo.AddAccResponse;
import com.belnodex.paytech.pojo.BankListResposne;
import com.belnodex.paytech.utils.ApiServiceGenerator;
import com.belnodex.paytech.utils.ApplicationConstant;
import com.belnodex.paytech.utils.ServiceCallApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the adapter's refresh callback so that the account list adapter can ask this screen
 * to fetch the accounts again.
 */
public class ManageAccountActivity extends AppCompatActivity implements AccountListAdapter.RefreshAccountList {

    RecyclerView RecyclerAccounts;
    LinearLayout LinearNoDetails;
    Button BtnAddAccount;
    /**
     * These form fields stay null until the add button is pressed; each press inflates a new
     * dialog and points them at that dialog's views, so later reads always use the latest form.
     */
    SearchableSpinner spinnerBank;
    Spinner spinnerAccType;
    EditText editAccNo;
    EditText editNAme;
    EditText editIFSC;
    EditText editOtp;
    TextView TextOtp;
    Button addAccountOtp;
    Button addAccount;
    TextView txtNews;

    /**
     * An empty string means nothing is selected yet, and the add validation checks for exactly
     * that; BankName, IFSC and acc_type are filled by the spinner listeners.
     */
    String BankName = "";
    String IFSC = "";
    String acc_type = "";
    /**
     * Filled from the OTP response and sent back with the OTP by the add button of the form
     * dialog; it stays empty until an OTP request succeeds.
     */
    String OtpRef = "";
    /**
     * Replaced by each bank list response and indexed by spinner position, so it must stay in the
     * same order as updateBankListData.
     */
    private List<BankListResposne> bankListData = new ArrayList<>();
    private List<AccountListResposne> accData = new ArrayList<>();
    /**
     * The same list instance backs the spinner adapter; it is cleared and refilled on each load
     * instead of being replaced.
     */
    private List<String> updateBankListData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_account);
        this.setTitle("Manage Account");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Must run before getAccList, because the account callback writes to RecyclerAccounts and
        // LinearNoDetails, which bindView assigns.
        this.bindView();
        getAccList();

        this.BtnAddAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is asynchronous and its callback runs later on the main thread,
                // after this click handler has assigned spinnerBank below, so the adapter is set
                // on this dialog's spinner.
                getBankList();
                // Inflated with no parent because the view becomes the dialog's content through
                // setView.
                final View view = getLayoutInflater().inflate(R.layout.layout_add_account, null);
                spinnerBank = (SearchableSpinner) view.findViewById(R.id.spinnerBank);
                spinnerAccType = (Spinner) view.findViewById(R.id.spinnerAccType);
                editAccNo = (EditText) view.findViewById(R.id.editAccNo);
                editNAme = (EditText) view.findViewById(R.id.editNAme);
                editIFSC = (EditText) view.findViewById(R.id.editIFSC);
                TextOtp = (TextView) view.findViewById(R.id.TextOtp);
                editOtp = (EditText) view.findViewById(R.id.editOtp);
                addAccount = (Button) view.findViewById(R.id.addAccount);
                addAccountOtp = (Button) view.findViewById(R.id.addAccountOtp);
                AlertDialog.Builder alert = new AlertDialog.Builder(ManageAccountActivity.this);
                final AlertDialog a = alert.create();
                a.setView(view);



                spinnerBank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The position indexes both the adapter and bankListData, since the names
                        // were built in the same order; picking position 2 takes the third bank's
                        // name and its default IFSC.
                        BankName = parent.getItemAtPosition(position).toString();
                        IFSC = bankListData.get(position).getDefaultIFSC();
                        // Prefills the IFSC field from the chosen bank, and the user can still
                        // edit it before submitting.
                        editIFSC.setText(IFSC);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

                spinnerAccType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Stores the selected item's text as the account type sent to the server.
                        acc_type = parent.getItemAtPosition(position).toString();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

                addAccountOtp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checks run in a fixed order (bank, name, account number, type, IFSC) and
                        // stop at the first failure. The name check does not trim, so a name of
                        // only spaces passes, while the account number and IFSC are trimmed before
                        // testing.
                        if (BankName.isEmpty()) {
                            ApplicationConstant.DisplayMessageDialog(ManageAccountActivity.this, "Required", "Please select bank");
                        } else if (editNAme.getText().toString().isEmpty()) {
                            editNAme.setError("Enter acc holder name");
                            editNAme.requestFocus();
                        } else if (editAccNo.getText().toString().trim().isEmpty()) {
                            // Clears the error left on the previous field once that field has
                            // passed.
                            editNAme.setError(null);
                            editAccNo.setError("Enter acc no");
                            editAccNo.requestFocus();
                        } else if (acc_type.isEmpty()) {
                            editAccNo.setError(null);
                            ApplicationConstant.DisplayMessageDialog(ManageAccountActivity.this, "Required", "Please select acc type");
                        } else if (editIFSC.getText().toString().trim().isEmpty()) {
                            editIFSC.setError("Enter IFSC");
                            editIFSC.requestFocus();
                        } else {
                            // The raw, untrimmed text of each field is sent.
                            getAddAccOtp(a, BankName, editNAme.getText().toString(), editAccNo.getText().toString(), acc_type,editIFSC.getText().toString());
                        }

                    }
                });

                addAccount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same checks as the OTP button, plus a non-empty OTP; this path sends the
                        // OtpRef from the last OTP response, which is still empty if none was
                        // requested.
                        if (BankName.isEmpty()) {
                            ApplicationConstant.DisplayMessageDialog(ManageAccountActivity.this, "Required", "Please select bank");
                        } else if (editNAme.getText().toString().isEmpty()) {
                            editNAme.setError("Enter acc holder name");
                            editNAme.requestFocus();
                        } else if (editAccNo.getText().toString().trim().isEmpty()) {
                            editNAme.setError(null);
                            editAccNo.setError("Enter acc no");
                            editAccNo.requestFocus();
                        } else if (acc_type.isEmpty()) {
                            editAccNo.setError(null);
                            ApplicationConstant.DisplayMessageDialog(ManageAccountActivity.this, "Required", "Please select acc type");
                        } else if (editIFSC.getText().toString().trim().isEmpty()) {
                            editIFSC.setError("Enter IFSC");
                            editIFSC.requestFocus();
                        } else if (editOtp.getText().toString().trim().isEmpty()) {
                            editIFSC.setError(null);
                            editOtp.setError("Enter OTP");
                            editOtp.requestFocus();
                        } else {
                            getAddAcc(a, BankName, editNAme.getText().toString(), editAccNo.getText().toString(), acc_type, editIFSC.getText().toString(), editOtp.getText().toString(), OtpRef);
                        }

                    }
                });
                // Shown only after all listeners are attached, so no tap can arrive before its
                // handler exists.
                a.show();
            }
        });
    }

    /**
     * Fetches the saved accounts; a non-null body shows the list, and a null body shows the empty
     * panel together with the server's error text.
     */
    private void getAccList() {
        final ProgressDialog pDialog = CustomProgressDialog.ctor(this);
        pDialog.show();

        String username = PrefUtils.getFromPrefs(this, "userName", "");
        String password = PrefUtils.getFromPrefs(this, "password", "");

        ServiceCallApi serviceCallApi = ApiServiceGenerator.createService(ServiceCallApi.class);
        Call<ArrayList<AccountListResposne>> result = serviceCallApi.getMultipleAccList(username, password);
        result.enqueue(new Callback<ArrayList<AccountListResposne>>() {
            @Override
            public void onResponse(Call<ArrayList<AccountListResposne>> call, Response<ArrayList<AccountListResposne>> response) {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }

                // Retrofit leaves the body null for non-success HTTP codes, and the server's error
                // text is then in errorBody.
                if (response.body() != null) {
                    RecyclerAccounts.setVisibility(View.VISIBLE);
                    LinearNoDetails.setVisibility(View.GONE);
                    accData = response.body();
                    // A new adapter is built on each load and registers this activity as its
                    // refresh listener, so refreshes keep working after a reload.
                    AccountListAdapter detailsAdapter = new AccountListAdapter(ManageAccountActivity.this, accData);
                    RecyclerAccounts.setAdapter(detailsAdapter);
                    detailsAdapter.notifyDataSetChanged();
                    detailsAdapter.refreshListListener(ManageAccountActivity.this);

                } else {
                    LinearNoDetails.setVisibility(View.VISIBLE);
                    RecyclerAccounts.setVisibility(View.GONE);
                    try {
                        // Reading the error body can throw IOException, which is caught and only
                        // printed.
                        ApplicationConstant.displayMessageDialog(ManageAccountActivity.this, "Response", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<AccountListResposne>> call, Throwable t) {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                // String.valueOf turns a null message into the text "null" rather than passing
                // null to the dialog.
                ApplicationConstant.displayMessageDialog(ManageAccountActivity.this, "Response", String.valueOf(t.getMessage()));
            }
        });

    }

    /**
     * Sends the entered account details to request an OTP. The response decides whether a separate
     * OTP entry dialog replaces the form.
     */
    private void getAddAccOtp(final AlertDialog a, String bank, final String name, final String accno, String acctype,final String ifsc) {
        final ProgressDialog pDialog = CustomProgressDialog.ctor(this);
        pDialog.show();

        String username = PrefUtils.getFromPrefs(this, "userName", "");
        String password = PrefUtils.getFromPrefs(this, "password", "");

        ServiceCallApi serviceCallApi = ApiServiceGenerator.createService(ServiceCallApi.class);
        Call<AddAccOtpResponse> result = serviceCallApi.getAddAccOtp(username, password, bank, accno, name, ifsc, acctype);
        result.enqueue(new Callback<AddAccOtpResponse>() {
            @Override
            public void onResponse(Call<AddAccOtpResponse> call, final Response<AddAccOtpResponse> response) {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                // A null body means a non-success HTTP response; the HTTP status message is shown
                // and nothing else happens.
                if (response.body() == null) {
                    ApplicationConstant.DisplayMessageDialog(ManageAccountActivity.this, "Response", response.message());
                    return;
                }
                // Any status other than the exact string "Error" counts as success.
                if (!response.body().getStatus().equals("Error")){
                    // Saved before the IsOTP check so the form's own add button can also send this
                    // reference.
                    OtpRef = response.body().getOTPRef();
                    // When the server asks for an OTP, the form dialog is closed and a separate
                    // OTP dialog takes its place.
                    if (response.body().getIsOTP().equals(true)){
                        a.dismiss();
                        View view = getLayoutInflater().inflate(R.layout.layout_otp_beneficiary, null);
                        final EditText edit_otp_number = (EditText) view.findViewById(R.id.edit_otp_number);
                        TextView view1 = (TextView) view.findViewById(R.id.text_resend);
                        edit_otp_number.setHint("Enter Otp");

                        final Button btn_send_otp = (Button) view.findViewById(R.id.btn_send_otp);
                        ImageView image_delete = (ImageView) view.findViewById(R.id.image_cancel);
                        AlertDialog.Builder alert = new AlertDialog.Builder(ManageAccountActivity.this);
                        // Inside this block a names the new OTP dialog, so this dialog is the one
                        // getAddAcc closes when the add succeeds.
                        final AlertDialog a = alert.create();
                        a.setView(view);
                        a.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        a.show();
                        // The dialog cannot be cancelled by back or by an outside tap; only the
                        // cancel image closes it.
                        a.setCancelable(false);
                        a.setCanceledOnTouchOutside(false);
                        image_delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                a.dismiss();
                            }
                        });
                        btn_send_otp.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The form values come from the closed form's views, which the
                                // fields still hold. The OTP reference comes straight from this
                                // response, the same value stored in OtpRef.
                                getAddAcc(a, BankName, editNAme.getText().toString(), editAccNo.getText().toString(), acc_type, editIFSC.getText().toString(), edit_otp_number.getText().toString(),response.body().getOTPRef());
                            }
                        });
                    }else {
                        // When no OTP is required, only the server message appears as a toast, and
                        // the form dialog stays open.
                        ApplicationConstant.displayToastMessage(ManageAccountActivity.this,response.body().getMessage());
                    }
                } else {
                    ApplicationConstant.DisplayMessageDialog(ManageAccountActivity.this, "Response", response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<AddAccOtpResponse> call, Throwable t) {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                ApplicationConstant.DisplayMessageDialog(ManageAccountActivity.this, "Response", t.getMessage());
            }
        });

    }

    /**
     * Submits the account with its OTP and reference. On success it closes whichever dialog it was
     * given, the form or the OTP dialog, and reloads the list.
     */
    private void getAddAcc(final AlertDialog a, String bank, String name, String accno, String type, String ifsc, String otp, String otpref) {
        final ProgressDialog pDialog = CustomProgressDialog.ctor(this);
        pDialog.show();

        String username = PrefUtils.getFromPrefs(this, "userName", "");
        String password = PrefUtils.getFromPrefs(this, "password", "");

        ServiceCallApi serviceCallApi = ApiServiceGenerator.createService(ServiceCallApi.class);
        Call<AddAccResponse> result = serviceCallApi.getAddAcc(username, password, bank, accno, name, ifsc, type, otp, otpref);
        result.enqueue(new Callback<AddAccResponse>() {
            @Override
            public void onResponse(Call<AddAccResponse> call, Response<AddAccResponse> response) {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                if (response.body() == null) {
                    ApplicationConstant.DisplayMessageDialog(ManageAccountActivity.this, "Response", response.message());
                    return;
                }
                // As in the OTP request, any status except "Error" counts as success.
                if (!response.body().getStatus().equals("Error")) {
                    a.dismiss();
                    ApplicationConstant.displayMessageDialog(ManageAccountActivity.this, "Response", response.body().getMessage());

                    // Clears the selections and form fields so that values from this account are
                    // not reused by the next add.
                    BankName = "";
                    acc_type = "";
                    editNAme.setText("");
                    editAccNo.setText("");
                    editIFSC.setText("");
                    // This is the form's OTP field; the separate OTP dialog's field is not cleared
                    // here.
                    editOtp.setText("");
                    // Reloads the list so the new account appears.
                    getAccList();

                } else {
                    ApplicationConstant.DisplayMessageDialog(ManageAccountActivity.this, "Response", response.body().getMessage());

                }
            }

            @Override
            public void onFailure(Call<AddAccResponse> call, Throwable t) {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                ApplicationConstant.DisplayMessageDialog(ManageAccountActivity.this, "Response", t.getMessage());
            }
        });

    }


    /**
     * Loads the banks for the add dialog's spinner. A null body changes nothing and shows no
     * message; only the progress dialog is closed.
     */
    private void getBankList() {
        final ProgressDialog pDialog = CustomProgressDialog.ctor(this);
        pDialog.show();

        String username = PrefUtils.getFromPrefs(this, "userName", "");
        String password = PrefUtils.getFromPrefs(this, "password", "");

        ServiceCallApi serviceCallApi = ApiServiceGenerator.createService(ServiceCallApi.class);
        Call<ArrayList<BankListResposne>> result = serviceCallApi.getMultipleBankList(username, password);
        result.enqueue(new Callback<ArrayList<BankListResposne>>() {
            @Override
            public void onResponse(Call<ArrayList<BankListResposne>> call, Response<ArrayList<BankListResposne>> response) {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }

                if (response.body() != null) {
                    bankListData = response.body();
                    // Names must line up with bankListData positions
                    updateBankListData.clear();
                    for (BankListResposne bankData : bankListData) {
                        updateBankListData.add(bankData.getBankName());
                    }
                    ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(ManageAccountActivity.this, android.R.layout.simple_list_item_1, updateBankListData);
                    adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // The adapter is set on whatever spinnerBank points at when the response
                    // arrives, which is the most recently opened form.
                    spinnerBank.setAdapter(adapter1);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<BankListResposne>> call, Throwable t) {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                ApplicationConstant.displayMessageDialog(ManageAccountActivity.this, "Response", String.valueOf(t.getMessage()));
            }
        });

    }

    private void bindView() {
        this.RecyclerAccounts = findViewById(R.id.RecyclerAccounts);
        this.LinearNoDetails = findViewById(R.id.LinearNoDetails);
        this.BtnAddAccount = findViewById(R.id.BtnAddAccount);
        this.txtNews = findViewById(R.id.txtNews);

        // Selecting the text view lets a marquee scroll run if the layout sets marquee
        // ellipsizing.
        this.txtNews.setSelected(true);
        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(this);
        RecyclerAccounts.setLayoutManager(linearLayoutManager);

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the action bar's up arrow act the same as the back button.
        onBackPressed();
        return true;
    }

    @Override
    public void refreshList() {
        // Called by the adapter when its list changes; it fetches the accounts from the server
        // again instead of editing the list in place.
        getAccList();
    }
}
