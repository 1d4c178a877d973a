/*
 * Validates the two fields, calls ServiceCallApi.login, and on success writes the credentials and
 * profile fields into prefs, records the last known location, refreshes the local operator table,
 * and then starts DashBoardFragment and finishes itself. The steps are chained through callbacks,
 * so the home screen opens only after the operator call returns, whether that call succeeded or
 * not. Location permission is requested at launch and checked again before reading, because the
 * agent may refuse it.
 */
package com.belnodex.paytech.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.belnodex.paytech.R;
import com.belnodex.paytech.helper.CustomProgressDialog;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.pojo.LoginResponse;
import com.belnodex.paytech.pojo.operator.OperatorData;
import com.belnodex.paytech.utils.ApiServiceGenerator;
import com.belnodex.paytech.utils.ApplicationConstant;
import com.belnodex.paytech.utils.DBHelper;
import com.belnodex.paytech.utils.ServiceCallApi;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher: signs the agent in, saves the session every screen reads, then opens the home screen.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText editUserName, editPassword;
    /**
     * The activity itself, kept so that lambdas and callbacks can pass a Context.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mContext = this;
        // Asked for up front so a position can be saved after login; saveLocation checks the grant
        // again and skips if it is missing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
        editUserName = findViewById(R.id.editUserName);
        editPassword = findViewById(R.id.editPassword);
        Button btnLogin = findViewById(R.id.btnLogin);
        TextView txtForgotPassword = findViewById(R.id.txtForgotPassword);
        txtForgotPassword.setOnClickListener(v -> startActivity(new Intent(mContext, ForgetPassword.class)));
        btnLogin.setOnClickListener(v -> {
            ApplicationConstant.hideKeypad(this);
            String userName = editUserName.getText().toString().trim();
            // Both fields are trimmed, so the password that is sent and saved has no leading or
            // trailing spaces.
            String password = editPassword.getText().toString().trim();
            if (userName.isEmpty()) {
                editUserName.setError("Enter Username");
                editUserName.requestFocus();
            } else if (password.isEmpty()) {
                // Clears any username error left over from an earlier attempt.
                editUserName.setError(null);
                editPassword.setError("Enter Password");
                editPassword.requestFocus();
            } else {
                login(userName, password);
            }
        });
    }

    private void login(final String userName, final String password) {
        // A local final instead of a field, since only this call's callbacks use it.
        final ProgressDialog progressDialog = CustomProgressDialog.ctor(mContext);
        progressDialog.show();
        ServiceCallApi service = ApiServiceGenerator.createService(ServiceCallApi.class);
        service.login(userName, password).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                LoginResponse login = response.body();
                // A null body shows response.message(), the HTTP reason text; a Status of exactly
                // "Error" shows the server's message. In both cases nothing is saved and the agent
                // stays on this screen.
                if (login == null || "Error".equals(login.getStatus())) {
                    ApplicationConstant.DisplayMessageDialog(LoginActivity.this, "Login",
                            login == null ? response.message() : login.getMessage());
                    return;
                }
                // These keys form the session that other screens read; for example, userName and
                // password go with each call made in HelpSupportActivity and
                // ChangePasswordActivity.
                PrefUtils.saveToPrefs(mContext, "userName", userName);
                PrefUtils.saveToPrefs(mContext, "password", password);
                PrefUtils.saveToPrefs(mContext, "Name", login.getName());
                PrefUtils.saveToPrefs(mContext, "Email", login.getEmail());
                PrefUtils.saveToPrefs(mContext, "Mobile", login.getMobile());
                PrefUtils.saveToPrefs(mContext, "KYCStatus", login.getKycStatus());
                PrefUtils.saveToPrefs(mContext, "token", login.getToken());
                PrefUtils.saveToPrefs(mContext, "AgentCode", login.getAgentCode());
                PrefUtils.saveToPrefs(mContext, "ParterId", login.getPartnerId());
                PrefUtils.saveToPrefs(mContext, "pinEnable", login.getPinEnable());
                // Reads only cached positions on the main thread, so it adds no wait before the
                // operator call.
                saveLocation();
                loadOperators(userName, password);
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ApplicationConstant.DisplayMessageDialog(LoginActivity.this, "Login", t.getMessage());
            }
        });
    }

    /** Fills the operator table every recharge and bill screen reads, then opens the home screen. */
    private void loadOperators(String userName, String password) {
        // Uses the credentials just typed rather than reading prefs; both hold the same values at
        // this point.
        ApiServiceGenerator.createService(ServiceCallApi.class).getOperatorList(userName, password).enqueue(new Callback<List<OperatorData>>() {
            @Override
            public void onResponse(Call<List<OperatorData>> call, Response<List<OperatorData>> response) {
                if (response.body() != null) {
                    DBHelper dbHelper = new DBHelper(mContext);
                    // The old operators are deleted before the inserts, so the table holds only
                    // this reply. With a null body, the previous table is kept and home still
                    // opens.
                    dbHelper.deleteAllExistingOperatorOperator();
                    for (OperatorData operator : response.body()) {
                        dbHelper.insertOperator(operator, DBHelper.DataTable.TABLE_OPERATORMOBILE);
                    }
                }
                openHome();
            }

            @Override
            public void onFailure(Call<List<OperatorData>> call, Throwable t) {
                // Loading operators never blocks sign-in: a failure still opens home with whatever
                // table was there before.
                openHome();
            }
        });
    }

    private void openHome() {
        startActivity(new Intent(mContext, DashBoardFragment.class));
        // finish removes the login screen from the back stack, so Back from home does not return
        // here.
        finish();
    }

    /** The last known position, which the AEPS and Micro-ATM screens send with their requests. */
    private void saveLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // getProviders(true) lists only enabled providers. The first one with a cached fix wins;
        // with none, nothing is saved and any earlier latitude and longitude stay in place.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null) {
                // Stored as strings through String.valueOf, e.g. a latitude of 12.5 is saved as
                // "12.5".
                PrefUtils.saveToPrefs(mContext, "latitude", String.valueOf(location.getLatitude()));
                PrefUtils.saveToPrefs(mContext, "longitude", String.valueOf(location.getLongitude()));
                return;
            }
        }
    }
}
