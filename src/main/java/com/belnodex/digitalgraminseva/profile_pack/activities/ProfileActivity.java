/*
 * Runs the signed-in user's profile screen. It first shows the cached name, email, mobile and
 * photo from PrefUtils, then refreshes the profile fields from the server into preferences.
 * Tapping rows opens dialogs to set, change or recover a transaction PIN, to switch PIN use on or
 * off, or to edit the profile; other rows open other activities. Every server call reads the
 * stored userName and password, shows a CustomProgressDialog, enqueues a Retrofit call and reports
 * the reply through ApplicationConstant dialogs. The photo path goes selectImage, then the camera
 * or gallery, then onActivityResult, which loads the picture and stores its path under
 * "profile_image".
 */
package com.belnodex.digitalgraminseva.profile_pack.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belnodex.digitalgraminseva.ContactUsActivity;
import com.belnodex.digitalgraminseva.HelpSupportActivity;
import com.belnodex.paytech.R;
import com.belnodex.paytech.activities.ChangePasswordActivity;
import com.belnodex.paytech.activities.HistoryActivity;
import com.belnodex.paytech.activities.LoginActivity;
import com.belnodex.paytech.activities.ManageAccountActivity;
import com.belnodex.paytech.helper.CustomProgressDialog;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.pojo.GetUserProfileDetails;
import com.belnodex.paytech.utils.ApiServiceGenerator;
import com.belnodex.paytech.utils.ApplicationConstant;
import com.belnodex.paytech.utils.ServiceCallApi;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for the seven rows that bindView registers with "this", and the
 * switch in onClick routes them. The PIN rows, the KYC card, the camera icon, the save button and
 * the manage-account row get anonymous listeners instead.
 */
public class ProfileActivity extends AppCompatActivity implements View.OnClickListener {
    private CircleImageView mImage_prof;
    private ImageView mCamera;
    private TextView mText_name_, mText_mail_, mText_mob_;
    private Button btn_save, mBtn_logout;
    private LinearLayout mCard_profile, card_update_kyc, layout_history, layout_change_password, layout_helpdesk, layout_complaint, mLayout_about_us,
            mLayout_terms, mLayout_help, mLayout_feedback, layout_manage_acc, layout_set_tpin, layout_check_tpin, layout_change_tpin, layout_forgot_tpin;
    /**
     * Matches five uppercase letters, then four digits, then one uppercase letter, and must match
     * the whole input because validate uses matches(). For example "ABCDE1234F" passes and
     * "ABCDE1234" fails. The pattern is compiled once per activity instance in the field below.
     */
    String PASSWORD_PATTERN = "([A-Z]{5}[0-9]{4}[A-Z]{1})";
    final Pattern pattern = Pattern.compile(PASSWORD_PATTERN);
    private ArrayAdapter adapter;
    private RecyclerView view_city_list;
    Context mContext;
    private ProgressDialog progressDialog;
    ServiceCallApi service;
    /**
     * Holds the absolute path of the camera target file. createImageFile sets it before the camera
     * intent is launched, and onActivityResult reads it for request code 1, so that order must be
     * kept.
     */
    private String photo_1 = "";
    private List<String> stateList = new ArrayList<>();
    private String ABOUT = "", faq = "", TC = "", MOBILE = "", FIRMTYPE = "", STATE = "", CITY = "", PINCODE = "", IDPROOFTYPE = "", IDPROOFNO = "";
    private String KEYDOC = "", profile_path = "";
    PrefUtils prefs;
    /**
     * enable_pin carries the PIN-status dialog's checkbox choice to getPinStatus. enable_otp
     * starts false, is overwritten by the IsOtpEnabled value from getProfileDetails, and drives
     * the edit-profile dialog's checkboxes and the value sent by getUpdateProfile.
     */
    boolean enable_pin, enable_otp = false;
    String TOKEN;
    /**
     * Holds the string loaded from the "pinEnable" preference in onCreate. getPinStatus replaces
     * it after a reply so the next status dialog opens in the new state. It is trimmed and
     * compared case-insensitively against "true".
     */
    private String PINEnabled = "";

    /**
     * Calls File.delete on the context's cache directory and ignores the boolean result. Any
     * exception is printed and swallowed, so the caller carries on.
     */
    public static void deleteCache(Context context, File FileName) {
        try {
            context.getCacheDir().delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a null server field into "" and trims any other value, so preferences never get a null
     * from the profile response. For example " ABC " becomes "ABC".
     */
    private static String trimOrEmpty(String value) {
        return value == null ? "" : value.trim();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        setTitle("My Profile");
        // The up arrow enabled here is handled by onSupportNavigateUp, which acts like the back
        // button.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // bindView must run before anything below, because it assigns every view field and
        // mContext that the following lines and listeners use.
        bindView();
        // Read once here. After that, only getPinStatus updates PINEnabled, and the PIN-status
        // dialog builds its checkboxes from it.
        PINEnabled = PrefUtils.getFromPrefs(this, "pinEnable", "");
        // These three labels come from the Name, Email and Mobile keys. The profile refresh below
        // writes other keys, so the labels are not changed by it.
        mText_name_.setText(PrefUtils.getFromPrefs(this, "Name", ""));
        mText_mail_.setText(PrefUtils.getFromPrefs(this, "Email", ""));
        mText_mob_.setText(PrefUtils.getFromPrefs(this, "Mobile", ""));
        TOKEN = PrefUtils.getFromPrefs(this, "token", "");
        // An empty stored path skips the load. The try block makes any exception from reading
        // preferences or starting Glide only get logged.
        try {
            profile_path = PrefUtils.getFromPrefs(this, "profile_image", "");
            if (!profile_path.isEmpty()) {
                Glide.with(this).load(profile_path).into(mImage_prof);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The token is passed in, but the request body is built from the stored userName and
        // password. The reply fills the preference keys that the edit-profile dialog reads later.
        getProfileDetails(TOKEN);
        mCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });
        // Only shows a message naming the same path that createImageFile builds for the camera
        // photo (external storage, app name, Images, profile.png). No file is written here.
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);
                builder.setTitle("Saved");
                String directoryPath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + "Images" + "/profile.png";
                String message = "Profile photo saved at " + directoryPath;
                builder.setMessage(message);
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.create();
                builder.show();
            }
        });
        // Opens the KYC document upload screen without finishing this one, so back returns here.
        card_update_kyc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ProfileActivity.this, DocUploadForKycActivity.class));
            }
        });
        // Takes no input. The server reply text is simply shown in a dialog.
        layout_forgot_tpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getForgotPin();
            }
        });
        // Reuses the change-PIN layout, with the old-PIN row hidden, so only the new and confirm
        // fields are shown.
        layout_set_tpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = getLayoutInflater().inflate(R.layout.layout_change_tpin, null);
                LinearLayout LinearOldPin = view.findViewById(R.id.LinearOldPin);
                EditText mEditNewpin = view.findViewById(R.id.EditNewpin);
                ImageView mImgEyePwd1 = view.findViewById(R.id.ImgEyePwd1);
                EditText mEditConfirmpin = view.findViewById(R.id.EditConfirmpin);
                Button mBtnSet = view.findViewById(R.id.BtnSet);
                androidx.appcompat.app.AlertDialog.Builder alBuilder = new androidx.appcompat.app.AlertDialog.Builder(ProfileActivity.this);
                final androidx.appcompat.app.AlertDialog alertDialog = alBuilder.create();
                // A transparent window background lets the inflated layout's own background be the
                // visible shape of the dialog.
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.setView(view);
                LinearOldPin.setVisibility(View.GONE);
                // Toggles the new-PIN mask. If the field currently uses the shared
                // PasswordTransformationMethod instance, it switches to
                // HideReturnsTransformationMethod (plain text) and swaps the icon to hide_pwd.
                // Otherwise it masks the field again with show_pwd.
                mImgEyePwd1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view.getId() == R.id.ImgEyePwd1) {
                            if (mEditNewpin.getTransformationMethod()
                                    .equals(PasswordTransformationMethod.getInstance())) {
                                ((ImageView) (mImgEyePwd1)).setImageResource(R.drawable.hide_pwd);

                                // Show password
                                mEditNewpin.setTransformationMethod(HideReturnsTransformationMethod
                                        .getInstance());
                            } else {
                                ((ImageView) (mImgEyePwd1)).setImageResource(R.drawable.show_pwd);

                                // Hide password
                                mEditNewpin.setTransformationMethod(PasswordTransformationMethod
                                        .getInstance());

                            }
                        }

                    }
                });
                // Checks in order: new PIN empty, then confirm empty (clearing the new-PIN error),
                // then a mismatch after trimming. Trimming applies only to the comparison: "1234 "
                // and "1234" pass, and the untrimmed strings are sent.
                mBtnSet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mEditNewpin.getText().toString().isEmpty()) {
                            mEditNewpin.setError("Enter New Pin");
                            mEditNewpin.requestFocus();
                        } else if (mEditConfirmpin.getText().toString().isEmpty()) {
                            mEditNewpin.setError(null);
                            mEditConfirmpin.setError("Enter Confirm Pin");
                            mEditConfirmpin.requestFocus();
                        } else if (!(mEditConfirmpin.getText().toString().trim()).
                                equals(mEditNewpin.getText().toString().trim())) {
                            mEditConfirmpin.setError("New Pin & Confirm should be same");
                            mEditConfirmpin.requestFocus();
                        } else {
                            // The dialog is passed along so that only a non-null server reply
                            // dismisses it. On failure or an empty body it stays open for another
                            // try.
                            setTpin(mEditNewpin.getText().toString(), mEditConfirmpin.getText().toString(), alertDialog);
                        }
                    }
                });
                alertDialog.show();
            }
        });
        // Same layout as set-PIN, but the old-PIN row stays visible and has its own eye toggle
        // next to the new-PIN one.
        layout_change_tpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = getLayoutInflater().inflate(R.layout.layout_change_tpin, null);
                LinearLayout linearOldPin = view.findViewById(R.id.LinearOldPin);
                EditText mEditOldPin = view.findViewById(R.id.EditOldPin);
                EditText mEditNewpin = view.findViewById(R.id.EditNewpin);
                ImageView mImgEyePwd = view.findViewById(R.id.ImgEyePwd);
                ImageView mImgEyePwd1 = view.findViewById(R.id.ImgEyePwd1);
                EditText mEditConfirmpin = view.findViewById(R.id.EditConfirmpin);
                Button mBtnSet = view.findViewById(R.id.BtnSet);
                androidx.appcompat.app.AlertDialog.Builder alBuilder = new androidx.appcompat.app.AlertDialog.Builder(ProfileActivity.this);
                final androidx.appcompat.app.AlertDialog alertDialog = alBuilder.create();
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.setView(view);

                // Masks or unmasks the old-PIN field, with the same singleton comparison as the
                // new-PIN toggle.
                mImgEyePwd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view.getId() == R.id.ImgEyePwd) {
                            if (mEditOldPin.getTransformationMethod()
                                    .equals(PasswordTransformationMethod.getInstance())) {
                                ((ImageView) (mImgEyePwd)).setImageResource(R.drawable.hide_pwd);

                                // Show password
                                mEditOldPin.setTransformationMethod(HideReturnsTransformationMethod
                                        .getInstance());
                            } else {
                                ((ImageView) (mImgEyePwd)).setImageResource(R.drawable.show_pwd);

                                // Hide password
                                mEditOldPin.setTransformationMethod(PasswordTransformationMethod
                                        .getInstance());

                            }
                        }
                    }
                });
                mImgEyePwd1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view.getId() == R.id.ImgEyePwd1) {
                            if (mEditNewpin.getTransformationMethod()
                                    .equals(PasswordTransformationMethod.getInstance())) {
                                ((ImageView) (mImgEyePwd1)).setImageResource(R.drawable.hide_pwd);

                                // Show password
                                mEditNewpin.setTransformationMethod(HideReturnsTransformationMethod
                                        .getInstance());
                            } else {
                                ((ImageView) (mImgEyePwd1)).setImageResource(R.drawable.show_pwd);

                                // Hide password
                                mEditNewpin.setTransformationMethod(PasswordTransformationMethod
                                        .getInstance());

                            }
                        }

                    }
                });
                // The old PIN is checked first, in the outer else. Only when it is filled do the
                // new/confirm checks run, in the same order as in set-PIN, clearing the previous
                // field's error as each step passes.
                mBtnSet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!mEditOldPin.getText().toString().isEmpty()) {
                            if (mEditNewpin.getText().toString().isEmpty()) {
                                mEditOldPin.setError(null);
                                mEditNewpin.setError("Enter New Pin");
                                mEditNewpin.requestFocus();
                            } else if (mEditConfirmpin.getText().toString().isEmpty()) {
                                mEditNewpin.setError(null);
                                mEditConfirmpin.setError("Enter Confirm Pin");
                                mEditConfirmpin.requestFocus();
                            } else if (!(mEditConfirmpin.getText().toString().trim()).
                                    equals(mEditNewpin.getText().toString().trim())) {
                                mEditConfirmpin.setError("New Pin & Confirm should be same");
                                mEditConfirmpin.requestFocus();
                            } else {
                                // Passes all three strings exactly as typed, without trimming, and
                                // the dialog so a reply can close it.
                                changeTpin(mEditOldPin.getText().toString(), mEditNewpin.getText().toString(),
                                        mEditConfirmpin.getText().toString(), alertDialog);
                            }
                        } else {
                            mEditOldPin.setError("Enter Old Pin");
                            mEditOldPin.requestFocus();
                        }

                    }
                });
                alertDialog.show();
            }
        });

        // Builds a yes/no dialog whose two checkboxes act as a radio pair. Pressing BtnChange
        // sends the choice to the server.
        layout_check_tpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View done = getLayoutInflater().inflate(R.layout.layout_tpin_status, null);
                CheckBox mCheck_yes = done.findViewById(R.id.check_yes);
                CheckBox mCheck_no = done.findViewById(R.id.check_no);
                Button mBtnChange = done.findViewById(R.id.BtnChange);
                androidx.appcompat.app.AlertDialog.Builder alBuilder = new androidx.appcompat.app.AlertDialog.Builder(ProfileActivity.this);
                final androidx.appcompat.app.AlertDialog alertDialog = alBuilder.create();
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.setView(done);
                // Any stored value other than "true" (ignoring case and surrounding spaces),
                // including "", starts the dialog with "no" checked and enable_pin false.
                if (PINEnabled.trim().equalsIgnoreCase("true")) {
                    mCheck_yes.setChecked(true);
                    mCheck_no.setChecked(false);
                    enable_pin = true;
                } else {
                    mCheck_no.setChecked(true);
                    mCheck_yes.setChecked(false);
                    enable_pin = false;
                }
                // Each listener sets the other box, which fires that box's listener. The chain
                // stops because setChecked on a box already in that state fires nothing. Trace of
                // tapping yes: yes becomes checked, no.setChecked(false) runs no's listener (else
                // branch, enable_pin = true), then yes's listener sets enable_pin = true.
                // Unchecking yes checks no, so both boxes can't end up unchecked.
                mCheck_yes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (mCheck_yes.isChecked()) {
                            mCheck_no.setChecked(false);
                            mCheck_yes.setChecked(true);
                            enable_pin = true;
                        } else {
                            mCheck_no.setChecked(true);
                            mCheck_yes.setChecked(false);
                            enable_pin = false;
                        }
                    }
                });
                // Mirror of the yes listener. A checked "no" means enable_pin false; unchecking
                // "no" re-checks "yes" and sets it true.
                mCheck_no.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (mCheck_no.isChecked()) {
                            mCheck_no.setChecked(true);
                            mCheck_yes.setChecked(false);
                            enable_pin = false;
                        } else {
                            mCheck_no.setChecked(false);
                            mCheck_yes.setChecked(true);
                            enable_pin = true;

                        }
                    }
                });
                // Sends enable_pin as it is at the moment of the press, which is the checkbox
                // state after the last change.
                mBtnChange.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPinStatus(alertDialog,enable_pin);
                    }
                });
                alertDialog.show();
            }
        });
    }
    /**
     * Hides the keyboard and shows a progress dialog, then sends the stored credentials and the
     * requested on/off state. The service is kept in the field, but each call makes a new one.
     */
    private void getPinStatus(final androidx.appcompat.app.AlertDialog alertDialog, final boolean checkStatus) {
        ApplicationConstant.hideKeypad(ProfileActivity.this);
        final ProgressDialog progressDialog = CustomProgressDialog.ctor(ProfileActivity.this);
        progressDialog.show();
        service = ApiServiceGenerator.createService(ServiceCallApi.class);
        Call<String> result = service.getUpdateStatus(PrefUtils.getFromPrefs(ProfileActivity.this, "userName", ""),
                PrefUtils.getFromPrefs(ProfileActivity.this, "password", ""),checkStatus);
        result.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Any non-null body counts as success. The local flag is saved from checkStatus
                // without looking at the reply text, and that text is shown as the message.
                if (response.body() != null) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    String MyResult = response.body();
                    if (MyResult != null) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (checkStatus){
                            // mContext is this activity, set in bindView. The preference keeps the
                            // new state for later launches, and PINEnabled keeps it for the rest
                            // of this one.
                            PrefUtils.saveToPrefs(mContext, "pinEnable", "true");
                            PINEnabled = "true";
                        }else {
                            PrefUtils.saveToPrefs(mContext, "pinEnable", "false");
                            PINEnabled = "false";
                        }
                        alertDialog.dismiss();
                        ApplicationConstant.DisplayMessageDialog(ProfileActivity.this,
                                "Response", MyResult);
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        ApplicationConstant.DisplayMessageDialog(ProfileActivity.this,
                                "Response", "An error has occurred");
                    }
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ApplicationConstant.DisplayMessageDialog(ProfileActivity.this,
                            "Response", "No Data found");


                }

            }

            // Network or conversion errors land here. The throwable's message is shown and the PIN
            // dialog remains open.
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ApplicationConstant.DisplayMessageDialog(ProfileActivity.this,
                        "Response", t.getMessage());

            }
        });
    }
    /**
     * Follows the same call pattern as getPinStatus, but sends old, new and confirm PIN through
     * ManageTpin. No local state changes, whatever the reply.
     */
    private void changeTpin(String oldPin, String newPin, String confirmPin, final androidx.appcompat.app.AlertDialog alertDialog) {
        ApplicationConstant.hideKeypad(ProfileActivity.this);
        final ProgressDialog progressDialog = CustomProgressDialog.ctor(ProfileActivity.this);
        progressDialog.show();
        service = ApiServiceGenerator.createService(ServiceCallApi.class);
        Call<String> result = service.ManageTpin(PrefUtils.getFromPrefs(ProfileActivity.this, "userName", ""),
                PrefUtils.getFromPrefs(ProfileActivity.this, "password", ""),
                oldPin,newPin,confirmPin);
        result.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.body() != null) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    String MyResult = response.body();
                    if (MyResult != null) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // The PIN dialog closes only once the server has answered with a body. The
                        // reply text is shown as is, even if it describes a rejection.
                        alertDialog.dismiss();
                        ApplicationConstant.DisplayMessageDialog(ProfileActivity.this,
                                "Response", MyResult);
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        ApplicationConstant.DisplayMessageDialog(ProfileActivity.this,
                                "Response", "An error has occurred");
                    }
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ApplicationConstant.DisplayMessageDialog(ProfileActivity.this,
                            "Response", "No Data found");
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ApplicationConstant.DisplayMessageDialog(ProfileActivity.this,
                        "Response", t.getMessage());
            }
        });
    }
    /**
     * Sends the new and confirm PIN through SetTpin with the stored credentials. A non-null body
     * closes the dialog and shows the reply.
     */
    private void setTpin(String newPin, String confirmPin, final androidx.appcompat.app.AlertDialog alertDialog) {
        ApplicationConstant.hideKeypad(ProfileActivity.this);
        final ProgressDialog progressDialog = CustomProgressDialog.ctor(ProfileActivity.this);
        progressDialog.show();
        service = ApiServiceGenerator.createService(ServiceCallApi.class);
        Call<String> result = service.SetTpin(PrefUtils.getFromPrefs(ProfileActivity.this, "userName", ""),
                PrefUtils.getFromPrefs(ProfileActivity.this, "password", ""),
                newPin,confirmPin);
        result.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.body() != null) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    String MyResult = response.body();
                    if (MyResult != null) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        alertDialog.dismiss();
                        ApplicationConstant.DisplayMessageDialog(ProfileActivity.this,
                                "Response", MyResult);
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        ApplicationConstant.DisplayMessageDialog(ProfileActivity.this,
                                "Response", "An error has occurred");
                    }
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ApplicationConstant.DisplayMessageDialog(ProfileActivity.this,
                            "Response", "No Data found");
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ApplicationConstant.DisplayMessageDialog(ProfileActivity.this,
                        "Response", t.getMessage());
            }
        });
    }
    /**
     * Asks the server to handle a forgotten PIN using only the stored credentials. There is no
     * dialog to close, so every outcome just shows a message.
     */
    private void getForgotPin() {
        ApplicationConstant.hideKeypad(ProfileActivity.this);
        final ProgressDialog progressDialog = CustomProgressDialog.ctor(ProfileActivity.this);
        progressDialog.show();
        service = ApiServiceGenerator.createService(ServiceCallApi.class);
        Call<String> result = service.GetForgotPin(PrefUtils.getFromPrefs(ProfileActivity.this, "userName", ""),
                PrefUtils.getFromPrefs(ProfileActivity.this, "password", ""));
        result.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.body() != null) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    String MyResult = response.body();
                    if (MyResult != null) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        ApplicationConstant.DisplayMessageDialog(ProfileActivity.this,
                                "Response", MyResult);
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        ApplicationConstant.DisplayMessageDialog(ProfileActivity.this,
                                "Response", "An error has occurred");
                    }
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ApplicationConstant.DisplayMessageDialog(ProfileActivity.this,
                            "Response", "No Data found");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ApplicationConstant.DisplayMessageDialog(ProfileActivity.this,
                        "Response", t.getMessage());
            }
        });
    }

    /**
     * Assigns mContext first, because later callbacks such as getPinStatus pass it to PrefUtils.
     * Then it looks up every view field. The PIN rows and the KYC card found here get their
     * listeners in onCreate, which is why onCreate calls this method first.
     */
    private void bindView() {
        mContext = ProfileActivity.this;
        mImage_prof = findViewById(R.id.image_prof);
        mCamera = findViewById(R.id.camera);
        mText_name_ = findViewById(R.id.text_name_);
        mText_mail_ = findViewById(R.id.text_mail_);
        mText_mob_ = findViewById(R.id.text_mob_);
        btn_save = findViewById(R.id.btn_save);
        mBtn_logout = findViewById(R.id.btn_logout);
        mCard_profile = findViewById(R.id.card_profile);
        card_update_kyc = findViewById(R.id.card_update_kyc);
        layout_history = findViewById(R.id.layout_history);
        layout_change_password = findViewById(R.id.layout_change_password);
        layout_complaint = findViewById(R.id.layout_complaint);
        layout_helpdesk = findViewById(R.id.layout_helpdesk);
        mLayout_about_us = findViewById(R.id.layout_about_us);
        mLayout_terms = findViewById(R.id.layout_terms);
        mLayout_help = findViewById(R.id.layout_help);
        mLayout_feedback = findViewById(R.id.layout_feedback);
        layout_manage_acc = findViewById(R.id.layout_manage_acc);
        layout_set_tpin = findViewById(R.id.layout_set_tpin);
        layout_change_tpin = findViewById(R.id.layout_change_tpin);
        layout_forgot_tpin = findViewById(R.id.layout_forgot_tpin);
        layout_check_tpin = findViewById(R.id.layout_check_tpin);
        // These seven views use the activity as listener, so their handling lives in the onClick
        // switch below.
        mCard_profile.setOnClickListener(this);
        mBtn_logout.setOnClickListener(this);
        layout_history.setOnClickListener(this);
        layout_change_password.setOnClickListener(this);
        layout_helpdesk.setOnClickListener(this);
        layout_complaint.setOnClickListener(this);
        mLayout_feedback.setOnClickListener(this);
        // Opens account management without finishing, unlike most rows in the onClick switch.
        layout_manage_acc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ProfileActivity.this, ManageAccountActivity.class));

            }
        });
    }


    /**
     * Dispatches on the view id. Most branches start another activity and finish this one, so back
     * does not return to the profile. card_profile instead opens the edit dialog in place.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_logout:
                // Opens the login screen and finishes this one. The stored preferences are not
                // cleared here.
                startActivity(new Intent(ProfileActivity.this, LoginActivity.class));
                finish();
                break;
            case R.id.card_profile:
                // Inflated fresh on each tap, so no text or listener carries over from an earlier
                // edit dialog.
                View view = getLayoutInflater().inflate(R.layout.activity_edit_profile, null);
                ImageView mImage_cancel = view.findViewById(R.id.image_cancel);
                CircleImageView userPhoto = view.findViewById(R.id.user_profile_photo);
                LinearLayout linUserInfo = view.findViewById(R.id.LinUser_info);
                TextView mTextUserName = view.findViewById(R.id.TextUserName);
                LinearLayout mLinear_kyc = view.findViewById(R.id.linear_kyc);
                LinearLayout linearAddBank = view.findViewById(R.id.linear_addbank);
                EditText mEdit_ownername = view.findViewById(R.id.edit_ownername);
                EditText mEdit_firmName = view.findViewById(R.id.edit_firmName);
                final EditText mEdit_lastName = view.findViewById(R.id.edit_last);
                final EditText mEdit_mobile = view.findViewById(R.id.edit_mobile);
                EditText mEdit_email = view.findViewById(R.id.edit_email);
                EditText mEdit_pan = view.findViewById(R.id.edit_pan);
                EditText mEdit_bankname = view.findViewById(R.id.edit_bankname);
                EditText mEdit_accNo = view.findViewById(R.id.edit_accNo);
                EditText mEdit_accHolderName = view.findViewById(R.id.edit_accHolderName);
                EditText mEdit_accType = view.findViewById(R.id.edit_accType);
                EditText mEdit_ifsc = view.findViewById(R.id.edit_ifsc);
                Button mBtn_update_profile = view.findViewById(R.id.btn_update_profile);
                CheckBox check_yes = view.findViewById(R.id.check_yes);
                CheckBox check_no = view.findViewById(R.id.check_no);
                // enable_otp is still false if the profile fetch has not completed or has failed.
                // In that case "no" starts checked.
                if (enable_otp) {
                    check_yes.setChecked(true);
                    check_no.setChecked(false);
                } else {
                    check_no.setChecked(true);
                    check_yes.setChecked(false);
                }
                // Unlike the PIN dialog, enable_otp is only written in the checked branches.
                // Tapping yes sets it true. The fired "no" listener takes its else branch and only
                // re-checks yes. Tapping no sets it false.
                check_yes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (check_yes.isChecked()) {
                            check_no.setChecked(false);
                            check_yes.setChecked(true);
                            enable_otp = true;
                        } else {
                            check_no.setChecked(true);
                            check_yes.setChecked(false);
                        }
                    }
                });
                check_no.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (check_no.isChecked()) {
                            check_no.setChecked(true);
                            check_yes.setChecked(false);
                            enable_otp = false;
                        } else {
                            check_no.setChecked(false);
                            check_yes.setChecked(true);
                        }
                    }
                });
                androidx.appcompat.app.AlertDialog.Builder alBuilder = new androidx.appcompat.app.AlertDialog.Builder(ProfileActivity.this);
                final androidx.appcompat.app.AlertDialog alertDialog = alBuilder.create();
                alertDialog.setView(view);
                // Touching outside does not close it, so the only in-dialog ways out are the
                // cancel image and a successful update.
                alertDialog.setCanceledOnTouchOutside(false);
                // ADJUST_RESIZE makes the keyboard shrink the window rather than cover the lower
                // bank fields.
                alertDialog.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                // Prefilled from the keys getProfileDetails writes. The mobile and last-name
                // fields keep whatever the layout gives them.
                mEdit_ownername.setText(PrefUtils.getFromPrefs(this, "OwnerName", ""));
                mEdit_firmName.setText(PrefUtils.getFromPrefs(this, "FirmName", ""));
                mEdit_email.setText(PrefUtils.getFromPrefs(this, "EmailId", ""));
                mEdit_pan.setText(PrefUtils.getFromPrefs(this, "PanCard", ""));
                mEdit_bankname.setText(PrefUtils.getFromPrefs(this, "BankName", ""));
                mEdit_accNo.setText(PrefUtils.getFromPrefs(this, "AccountNo", ""));
                mEdit_accHolderName.setText(PrefUtils.getFromPrefs(this, "AccountHolderName", ""));
                mEdit_accType.setText(PrefUtils.getFromPrefs(this, "AccountType", ""));
                mEdit_ifsc.setText(PrefUtils.getFromPrefs(this, "ifsc", ""));
                mTextUserName.setText(PrefUtils.getFromPrefs(this, "OwnerName", ""));
                mLinear_kyc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(ProfileActivity.this, DocUploadForKycActivity.class));
                    }
                });
                // Comparison is on the lowercased value, so "Verified" and "VERIFIED" also lock
                // the fields. Email is made non-focusable in both branches.
                String kyc_status = PrefUtils.getFromPrefs(this, "KYCStatus", "");
                // Turning off click and touch focus stops editing by touch, but the text is still
                // read and sent by getUpdateProfile.
                if (kyc_status.toLowerCase().equals("verified")) {
                    mEdit_email.setClickable(false);
                    mEdit_email.setFocusableInTouchMode(false);
                    mEdit_ownername.setClickable(false);
                    mEdit_ownername.setFocusableInTouchMode(false);
                    mEdit_firmName.setClickable(false);
                    mEdit_firmName.setFocusableInTouchMode(false);
                    mEdit_pan.setClickable(false);
                    mEdit_pan.setFocusableInTouchMode(false);
                    mEdit_bankname.setClickable(false);
                    mEdit_bankname.setFocusableInTouchMode(false);
                    mEdit_accNo.setClickable(false);
                    mEdit_accNo.setFocusableInTouchMode(false);
                    mEdit_accHolderName.setClickable(false);
                    mEdit_accHolderName.setFocusableInTouchMode(false);
                    mEdit_accType.setClickable(false);
                    mEdit_accType.setFocusableInTouchMode(false);
                    mEdit_ifsc.setClickable(false);
                    mEdit_ifsc.setFocusableInTouchMode(false);
                } else {
                    mEdit_email.setClickable(false);
                    mEdit_email.setFocusableInTouchMode(false);
                    mEdit_ownername.setClickable(true);
                    mEdit_ownername.setFocusableInTouchMode(true);
                    mEdit_firmName.setClickable(true);
                    mEdit_firmName.setFocusableInTouchMode(true);
                    mEdit_pan.setClickable(true);
                    mEdit_pan.setFocusableInTouchMode(true);
                    mEdit_bankname.setClickable(true);
                    mEdit_bankname.setFocusableInTouchMode(true);
                    mEdit_accNo.setClickable(true);
                    mEdit_accNo.setFocusableInTouchMode(true);
                    mEdit_accHolderName.setClickable(true);
                    mEdit_accHolderName.setFocusableInTouchMode(true);
                    mEdit_accType.setClickable(true);
                    mEdit_accType.setFocusableInTouchMode(true);
                    mEdit_ifsc.setClickable(true);
                    mEdit_ifsc.setFocusableInTouchMode(true);
                }
                // enable_otp is read when the button is pressed, so it carries the latest checkbox
                // choice.
                mBtn_update_profile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getUpdateProfile(mEdit_ownername, mEdit_firmName, mEdit_email, mEdit_pan, mEdit_bankname, mEdit_accHolderName,
                                mEdit_accNo, mEdit_accType, mEdit_ifsc, alertDialog, enable_otp);
                    }
                });
                mImage_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                // create() builds the dialog views before show(). Both run only on API 21 and
                // above, so nothing is shown on older versions.
                if (Build.VERSION.SDK_INT >= 21) {
                    alertDialog.create();
                    alertDialog.show();
                }
                break;
            case R.id.layout_change_password:
                startActivity(new Intent(ProfileActivity.this, ChangePasswordActivity.class));
                finish();
                break;
            case R.id.layout_complaint:
                startActivity(new Intent(ProfileActivity.this, HelpSupportActivity.class));
                finish();
                break;
            // Tries the store app's market scheme for this package first. If no activity handles
            // it, ActivityNotFoundException falls back to the store's web page. This screen
            // finishes either way.
            case R.id.layout_feedback:
                final String appPackage = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + appPackage)));
                }
                finish();
                break;
            case R.id.layout_helpdesk:
                startActivity(new Intent(ProfileActivity.this, ContactUsActivity.class));
                finish();
                break;
            case R.id.layout_history:
                startActivity(new Intent(ProfileActivity.this, HistoryActivity.class));
                finish();
                break;
        }

    }

    /**
     * Progress is dismissed at the start of both callbacks. A failure or null body leaves the
     * preferences untouched, with no message.
     */
    private void getProfileDetails(String token) {
        final ProgressDialog progressDialog = CustomProgressDialog.ctor(ProfileActivity.this);
        progressDialog.show();
        ServiceCallApi service = ApiServiceGenerator.createService(ServiceCallApi.class);
        Call<GetUserProfileDetails> result = service.getProfileInfo(PrefUtils.getFromPrefs(this, "userName", ""),
                PrefUtils.getFromPrefs(this, "password", ""));
        result.enqueue(new Callback<GetUserProfileDetails>() {
            @Override
            public void onResponse(Call<GetUserProfileDetails> call, Response<GetUserProfileDetails> response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response.body() != null) {
                    // Keys are written one by one, so if a getter throws partway, the keys already
                    // saved stay and the rest keep their old values.
                    try {
                        PrefUtils.saveToPrefs(ProfileActivity.this, "OwnerName", trimOrEmpty(response.body().getOwnerName()));
                        PrefUtils.saveToPrefs(ProfileActivity.this, "FirmName", trimOrEmpty(response.body().getFirmName()));
                        PrefUtils.saveToPrefs(ProfileActivity.this, "EmailId", trimOrEmpty(response.body().getEmail()));
                        PrefUtils.saveToPrefs(ProfileActivity.this, "PanCard", trimOrEmpty(response.body().getPANCard()));
                        PrefUtils.saveToPrefs(ProfileActivity.this, "BankName", trimOrEmpty(response.body().getBankName()));
                        PrefUtils.saveToPrefs(ProfileActivity.this, "AccountHolderName", trimOrEmpty(response.body().getAccountHolderName()));
                        PrefUtils.saveToPrefs(ProfileActivity.this, "AccountNo", trimOrEmpty(response.body().getAccountNo()));
                        PrefUtils.saveToPrefs(ProfileActivity.this, "AccountType", trimOrEmpty(response.body().getAccountType()));
                        PrefUtils.saveToPrefs(ProfileActivity.this, "ifsc", trimOrEmpty(response.body().getIFSC()));
                        // Set last, after all preference writes. It only affects edit dialogs
                        // opened after this reply arrives.
                        enable_otp = response.body().getIsOtpEnabled();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<GetUserProfileDetails> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Builds a form map with the stored credentials, the trimmed field texts and IsOtpEnabled as
     * "true" or "false". The caller's EditTexts and dialog are passed so a reply can clear and
     * close them.
     */
    private void getUpdateProfile(final EditText mEdit_ownername, final EditText mEdit_firmName, final EditText mEdit_email,
                                  final EditText mEdit_pan, final EditText mEdit_bankname, final EditText mEdit_accHolderName,
                                  final EditText mEdit_accNo, final EditText mEdit_accType, final EditText mEdit_ifsc,
                                  final androidx.appcompat.app.AlertDialog alertDialog, boolean checkStatus) {
        final ProgressDialog progressDialog = CustomProgressDialog.ctor(ProfileActivity.this);
        progressDialog.show();
        HashMap<String, String> body = new HashMap<>();
        body.put("Username", PrefUtils.getFromPrefs(ProfileActivity.this, "userName", ""));
        body.put("Password", PrefUtils.getFromPrefs(ProfileActivity.this, "password", ""));
        body.put("OwnerName", mEdit_ownername.getText().toString().trim());
        body.put("FirmName", mEdit_firmName.getText().toString().trim());
        body.put("Email", mEdit_email.getText().toString().trim());
        body.put("PANCard", mEdit_pan.getText().toString().trim());
        body.put("BankName", mEdit_bankname.getText().toString().trim());
        body.put("AccountNo", mEdit_accNo.getText().toString().trim());
        body.put("AccountHolderName", mEdit_accHolderName.getText().toString().trim());
        body.put("AccountType", mEdit_accType.getText().toString().trim());
        body.put("IFSC", mEdit_ifsc.getText().toString().trim());
        body.put("IsOtpEnabled", String.valueOf(checkStatus));
        ServiceCallApi service = ApiServiceGenerator.createService(ServiceCallApi.class);
        Call<String> result = service.updateProfile(body);
        result.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.body() != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    try {
                        // toString on the String body returns the same text.
                        String MyResult = response.body().toString();
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Refetches so that the preferences, and the next edit dialog, hold the
                        // server's copy. This opens its own progress dialog.
                        getProfileDetails(TOKEN);
                        ApplicationConstant.displayMessageDialog(ProfileActivity.this, "", MyResult);
                        // Fields are cleared just before the dialog closes. The next open refills
                        // them from preferences.
                        mEdit_ownername.setText("");
                        mEdit_firmName.setText("");
                        mEdit_email.setText("");
                        mEdit_pan.setText("");
                        mEdit_bankname.setText("");
                        mEdit_accHolderName.setText("");
                        mEdit_accNo.setText("");
                        mEdit_accType.setText("");
                        mEdit_ifsc.setText("");
                        alertDialog.dismiss();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A null body with an error status gives its text through
                    // errorBody().string(). If reading fails, the IOException is only logged and
                    // no message is shown.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    try {
                        ApplicationConstant.displayMessageDialog(ProfileActivity.this, "Response", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // String.valueOf turns a null throwable message into the text "null".
                ApplicationConstant.displayMessageDialog(ProfileActivity.this, "Response", String.valueOf(t.getMessage()));
            }
        });

    }

    /**
     * Returns false at the first bad field, after setting its error and focus. Empty fields pass.
     * The emptiness check uses trimmed text but the pattern match does not, so " ABCDE1234F"
     * fails. The second field must be exactly 12 characters after trimming, of any kind.
     */
    private boolean validate(EditText edit_pan, EditText edit_aadhar_no) {
        if (!edit_pan.getText().toString().trim().isEmpty()) {
            if (!pattern.matcher(edit_pan.getText().toString()).matches()) {
                edit_pan.setError("enter correct pancard number");
                edit_pan.requestFocus();
                return false;
            }

        }
        if (!edit_aadhar_no.getText().toString().trim().isEmpty()) {
            if (edit_aadhar_no.getText().toString().trim().length() != 12) {
                edit_aadhar_no.setError("enter correct aadhar number");
                edit_aadhar_no.requestFocus();
                return false;
            }
        }
        return true;
    }

    /**
     * Returning true tells the support action bar the up press was handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Options are matched by label text, so the strings in the array and in the checks must stay
     * identical. Request code 1 is the camera and 2 is the gallery, matching the branches in
     * onActivityResult.
     */
    private void selectImage() {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The camera is started only if an app resolves the capture intent and the target
                // file could be made. Otherwise the tap does nothing.
                if (options[item].equals("Take Photo")) {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Ensure that there's a camera activity to handle the intent

                    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                        // Create the File where the photo should go
                        File photoFile = null;
                        try {
                            // Besides returning the file, this sets photo_1, which
                            // onActivityResult needs later.
                            photoFile = createImageFile("profile", "Images");
                        } catch (IOException ex) {
                            // Error occurred while creating the File
                            ex.printStackTrace();
                        }
                        // Continue only if the File was successfully created
                        if (photoFile != null) {
                            // FileProvider gives a content URI for the file so the camera app can
                            // write to it. The authority must match a provider declared in the
                            // manifest.
                            Uri photoURI = FileProvider.getUriForFile(ProfileActivity.this,
                                    "com.dgs.digitalgraminseva.android.fileprovider", photoFile);
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                            startActivityForResult(takePictureIntent, 1);
                        }
                    }

                } else if (options[item].equals("Choose from Gallery")) {
                    // Opens the image picker over external media. The picked item's URI comes back
                    // in the result intent's data.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 2);

                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Builds external storage / app name / subfolder / name.png, creating missing folders with
     * mkdirs. For ("profile", "Images") the result ends in app name/Images/profile.png. Both
     * branches return a File for that same path and set photo_1.
     */
    private File createImageFile(String file_image, String subfolder) throws IOException {
        String folder_main = getResources().getString(R.string.app_name);
        File f = new File(Environment.getExternalStorageDirectory(), folder_main);
        if (!f.exists()) {
            f.mkdirs();
        }
        File sub_folder = new File(f, subfolder);
        if (!sub_folder.exists()) {
            sub_folder.mkdirs();
        }
        File f1 = new File(sub_folder, file_image + ".png");

        // A new path is returned at once. If the file already exists, deleteCache runs first and a
        // new File for the same path is returned, so the camera writes over the old photo.
        if (!f1.exists()) {
            photo_1 = f1.getAbsolutePath();
            return f1;
        } else {

            deleteCache(ProfileActivity.this, f1);

            File f1_new = new File(sub_folder, file_image + ".png");
            photo_1 = f1_new.getAbsolutePath();
            return f1_new;
        }

    }

    /**
     * Ignores any result other than RESULT_OK, such as a cancelled capture. The request code picks
     * where the image path comes from.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // The camera wrote to photo_1, so it is loaded and stored as the profile image
                // path that onCreate loads next time.
                Glide.with(this).load(photo_1).into(mImage_prof);
                PrefUtils.saveToPrefs(this, "profile_image", photo_1);

            } else if (requestCode == 2) {
                // Queries the picked URI for the DATA column and reads the first row as a file
                // path. The cursor is closed before the path is used.
                Uri selectedImage = data.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePath[0]);
                String picturePath = c.getString(columnIndex);
                c.close();

                // The gallery file path is stored under the same key as a camera photo, so
                // onCreate loads whichever was chosen last.
                Glide.with(this).load(picturePath).into(mImage_prof);
                PrefUtils.saveToPrefs(this, "profile_image", picturePath);

            }
        }
    }

}
