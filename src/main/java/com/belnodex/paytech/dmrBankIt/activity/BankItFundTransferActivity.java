/*
 * Runs a money transfer to one beneficiary received through the launching intent, splitting the
 * entered amount into chunks of at most 5000 that each need their own OTP. Pay Now checks the
 * amount and remarks, then a confirmation dialog builds the chunk list and starts a chain. First
 * getTransactionOtp requests an OTP for the chunk at index count, then its dialog calls
 * transferAmount, and each success goes through processAmount to the next chunk or to the final
 * message. The count, guid and stringArrayList fields carry this state across the asynchronous
 * callbacks. onResume refreshes the remitter's details, which feed monthLimit and the preferences
 * that the transfer calls read back.
 */
package com.belnodex.paytech.dmrBankIt.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.belnodex.paytech.R;
import com.belnodex.paytech.dmrBankIt.pojo.AmountIterationModel;
import com.belnodex.paytech.dmrBankIt.pojo.GetBankitTransactionOtp;
import com.belnodex.paytech.dmrBankIt.pojo.allrecepeint.BankItRecipientListItem;
import com.belnodex.paytech.dmrBankIt.utilsdmr.BankItServiceCallApi;
import com.belnodex.paytech.helper.CustomProgressDialog;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.moneytransfr_dmr2.pojo.validcust.DMR2ValidCsutomerResponse;
import com.belnodex.paytech.moneytransfr_dmr2.utilsdmr.ServiceCallApiDMR;
import com.belnodex.paytech.utils.ApiServiceGenerator;
import com.belnodex.paytech.utils.ApplicationConstant;
import com.belnodex.paytech.utils.KeyboardView;
import com.belnodex.paytech.utils.ServiceCallApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener so that only the Pay Now button is routed through onClick; the
 * toolbar and all dialog buttons use their own listeners.
 */
public class BankItFundTransferActivity extends AppCompatActivity implements View.OnClickListener {

    private Context mContext;
    private Toolbar mToolbar;
    private ImageView mImage_view;
    private TextView mTxtName , mTxtAcountNumber , mTxtIFSC;
    /**
     * Custom input view whose getInputText supplies the amount for every check, the confirmation
     * text, the chunk split and the OTP dialog's total.
     */
    private KeyboardView mKeyboardView;
    private Spinner mSpinnerTransferType;
    private Button mButtonPayNow;

    BankItRecipientListItem beneficiary;
    /**
     * Spinner options; the selected text is sent as the transaction type with every chunk.
     */
    String[] transferType = {"IMPS" , "NEFT"};
    EditText  EditRemark , EditTpin;
    /**
     * Holds the stored "pinEnable" preference; only the exact string "true" makes the TPIN field
     * visible.
     */
    private String EnableTpin = "";

    PrefUtils prefs;
    BankItServiceCallApi bankitServiceCallApi;
    ServiceCallApi service;
    String DMR;

    /**
     * Generated once per confirmed transfer and sent unchanged with every chunk, so all chunks of
     * one split transfer share it.
     */
    String guid = "";

    /**
     * Zero-based index into the current chunk list. It is reset to 0 on confirmation and advanced
     * only by processAmount after a chunk succeeds, so a failed chunk keeps its index and can be
     * retried with a new OTP.
     */
    Integer count = 0;
    /**
     * Numbered result texts of the chunks that have succeeded in the current transfer, such as "1.
     * ..."; whether it is empty decides what the OTP dialog shows and what Cancel does.
     */
    ArrayList<String> stringArrayList = new ArrayList<>();
    /**
     * Upper bound for the entered amount, compared as a double; replaced from the "DMR2BALANCE"
     * preference in onCreate and from the remitter's wallet balance in getUserDetailsDmt2.
     */
    String monthLimit = "0.0";
    String walletBalance = "0.0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fund_transfer_bankit);
        bindViews();
        // bindViews has already assigned mContext at this point, so the preference reads below
        // have a context.
        EnableTpin = PrefUtils.getFromPrefs(mContext, "pinEnable", "");
        // If the balance preference was never saved this is empty, and Pay Now reports the limit
        // as reached until the remitter lookup started in onResume fills it.
        monthLimit = PrefUtils.getFromPrefs(mContext, "DMR2BALANCE", "");
        if (EnableTpin.equals("true")) {
            EditTpin.setVisibility(View.VISIBLE);
        } else {
            EditTpin.setVisibility(View.GONE);
        }
    }

    private void bindViews() {
        mContext = this;
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setVisibility(View.VISIBLE);
        mToolbar.setNavigationIcon(R.mipmap.ic_navigation_arrow_back);
        mToolbar.setTitle("Fund Transfer");
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mImage_view = findViewById(R.id.image_view);
        mTxtName = findViewById(R.id.txtName);
        mTxtAcountNumber = findViewById(R.id.txtAcountNumber);
        mTxtIFSC = findViewById(R.id.txtIFSC);
        mKeyboardView = findViewById(R.id.keyboardView);
        mSpinnerTransferType = findViewById(R.id.spinnerTransferType);
        mButtonPayNow = findViewById(R.id.buttonPayNow);
        EditRemark = findViewById(R.id.EditRemark);
        EditTpin = findViewById(R.id.EditTpin);

        // The beneficiary's name, udf1 and udf2 fill the header here and are read again by every
        // OTP and transfer request.
        beneficiary = (BankItRecipientListItem) getIntent().getSerializableExtra("BeneficiaryList");
        DMR = getIntent().getExtras().getString("DMR");
        mTxtName.setText(beneficiary.getRecipientName());
        mTxtAcountNumber.setText(beneficiary.getUdf1());
        mTxtIFSC.setText(beneficiary.getUdf2());

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, transferType);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // The drop down view
        mSpinnerTransferType.setAdapter(spinnerArrayAdapter);

        mButtonPayNow.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the limit and the stored customer id, name and
        // mobile are refreshed before the next transfer.
        getUserDetailsDmt2(PrefUtils.getFromPrefs(mContext,"DMR2MOBILE",""));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.buttonPayNow :
                // Checks run in this order: empty amount, amount above monthLimit, amount above
                // 25000, empty remarks; the confirmation dialog appears only when all pass.
                if (TextUtils.isEmpty(mKeyboardView.getInputText().toString().trim())){
                    Toast.makeText(mContext,"Enter Amount",Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(monthLimit) || Integer.parseInt(mKeyboardView.getInputText().trim()) > Double.parseDouble(monthLimit)) {
                    Toast.makeText(mContext,"Your available limit is reached",Toast.LENGTH_LONG).show();
                } else {
                    try {
                        // Same 25000 cap as the check inside the confirmation; exceeding it shows
                        // a message dialog instead of asking for confirmation.
                        if (Double.parseDouble(mKeyboardView.getInputText().toString().trim())>25000){
                            ApplicationConstant.DisplayMessageDialog((Activity) mContext, "", "Invalid amount .Please do not use the amount more than \u20b925000");
                        } else {
                            if (EditRemark.getText().toString().isEmpty()) {
                                EditRemark.requestFocus();
                                EditRemark.setError("Please enter Remarks");
                            } else {
                                AlertDialog.Builder builder1 = new AlertDialog.Builder((Context) this);
                                builder1.setTitle("Transfer Confirmation");
                                builder1.setMessage("Are you sure to transfer Rs " + mKeyboardView.getInputText().toString().trim() + " ? ");
                                builder1.setNegativeButton("No", (dialog, which) -> {
                                    // Dismiss the Dialog
                                    dialog.dismiss();
                                });
                                builder1.setPositiveButton(
                                        "Yes",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                int amount = Integer.parseInt(mKeyboardView.getInputText().trim());
                                                int chunkSize = 5000;
                                                // The chunk list is rebuilt from the typed text at
                                                // the moment Yes is pressed.
                                                if (amount <= 25000) {
                                                    // Split the amount into chunks, each needing its own OTP
                                                    int noOfIterations = (int) Math.ceil((double) amount / chunkSize);
                                                    ArrayList<AmountIterationModel> listAmount = new ArrayList<>();
                                                    // Worked example: 12000 gives ceil(12000 / 5000) = 3
                                                    // iterations, and the loop takes 5000, then 5000,
                                                    // then the remaining 2000.
                                                    for (int i = 0; i < noOfIterations; i++) {
                                                        // Each pass takes the smaller of the chunk size and
                                                        // what is left, so only the last chunk can be below
                                                        // 5000.
                                                        int currentAmount = Math.min(chunkSize, amount);
                                                        amount -= currentAmount;
                                                        System.out.println("OTP for ₹" + currentAmount);
                                                        AmountIterationModel amountIterationModel = new AmountIterationModel();
                                                        amountIterationModel.setAmount(String.valueOf(currentAmount));
                                                        listAmount.add(amountIterationModel);
                                                    }
                                                    // A fresh guid, a zeroed count and an emptied result
                                                    // list start a new transfer; without this reset a
                                                    // second transfer would continue from the previous
                                                    // transfer's index and results.
                                                    guid = "";
                                                    guid = generateGUID();
                                                    System.out.println("GUID:-" + guid);
                                                    count = 0;
                                                    stringArrayList.clear();
                                                    // The confirmation dialog is handed over so it is
                                                    // dismissed only once the first OTP request
                                                    // succeeds.
                                                    getTransactionOtp(beneficiary.getRecipientName(), listAmount, dialog);
                                                } else {
                                                    System.out.println("Amount exceeds the allowed limit of ₹25000.");
                                                    ApplicationConstant.displayToastMessage(BankItFundTransferActivity.this, "Amount exceeds the allowed limit of ₹25000.");
                                                }
                                            }
                                        });
                                AlertDialog Dialog = builder1.create();
                                Dialog.show();
                            }
                        }
                    } catch (NumberFormatException e){
                        Toast.makeText(mContext,"Invalid Amount",Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    /**
     * Looks up the remitter by the given mobile number using the stored credentials. On SUCCESS it
     * saves customer id, wallet balance, name and mobile to preferences, which getTransactionOtp
     * and transferAmount read back; any other message opens BankItMoneyRegister with the number. A
     * successful response with no body returns without any action.
     */
    private void getUserDetailsDmt2(final String username) {
        ApplicationConstant.hideKeypad((Activity) mContext);
        final ProgressDialog pDialog = CustomProgressDialog.ctor(mContext);
        pDialog.show();
        ServiceCallApiDMR serviceCallApi = ApiServiceGenerator.createService(ServiceCallApiDMR.class);

        Call<DMR2ValidCsutomerResponse> result = serviceCallApi.checkRemitter(PrefUtils.getFromPrefs(mContext,"userName",""),PrefUtils.getFromPrefs(mContext,"password",""),username);
        result.enqueue(new Callback<DMR2ValidCsutomerResponse>() {
            @Override
            public void onResponse(Call<DMR2ValidCsutomerResponse> call, Response<DMR2ValidCsutomerResponse> response) {
                if (pDialog.isShowing())
                    pDialog.dismiss();
                if (response.isSuccessful()){
                    DMR2ValidCsutomerResponse Data = response.body();

                    if (response.body() == null){
                        return;
                    }
                    if (Data == null) {
                        throw new AssertionError();
                    }

                    if (Data.getErrorMsg().equalsIgnoreCase("SUCCESS")) {

                        // The balance is also copied into monthLimit so the next Pay Now check
                        // uses the fresh value without rereading preferences.
                        monthLimit = Data.getData().getWalletbal();
                        PrefUtils.saveToPrefs(mContext,"DMR2customerId",Data.getData().getCustomerId());
                        PrefUtils.saveToPrefs(mContext,"DMR2BALANCE",Data.getData().getWalletbal());
                        PrefUtils.saveToPrefs(mContext,"DMR2NAME",Data.getData().getName());
                        PrefUtils.saveToPrefs(mContext,"DMR2MOBILE",username);

                    } else {
                        Intent intent = new Intent(mContext, BankItMoneyRegister.class);
                        intent.putExtra("MobileNumber", username);
                        startActivity(intent);
                    }
                } else {
                    ApplicationConstant.DisplayMessageDialog(BankItFundTransferActivity.this, "Response" , response.body() != null ? response.body().getErrorMsg() : response.message());
                }
            }
            @Override
            public void onFailure(Call<DMR2ValidCsutomerResponse> call, Throwable t) {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                ApplicationConstant.DisplayMessageDialog(BankItFundTransferActivity.this, "Response" , t.getMessage());
            }
        });
    }

    /**
     * Called after each chunk succeeds. It advances count and requests the OTP for the next chunk
     * with no dialog to dismiss; after the last chunk it shows that chunk's result text. Example:
     * with three chunks, the calls after chunks 1 and 2 continue, and the third makes count 3 and
     * ends.
     */
    public void processAmount(ArrayList<AmountIterationModel> listAmount,String previousResult) {
        count++;
        if (count < listAmount.size()) {
            getTransactionOtp(beneficiary.getRecipientName() , listAmount , null);
        } else {
            System.out.println("All Transaction executed, now you can print the receipt");
            ApplicationConstant.DisplayMessageDialog(BankItFundTransferActivity.this, "Response" , previousResult);
        }
    }

    /**
     * Requests an OTP for listAmount.get(count), so count must be a valid index. On SUCCESS it
     * builds a dialog showing the full amount, this chunk's number and amount, beneficiary, sender
     * and any earlier results, and Verify passes the OTP on to transferAmount. Any other message
     * logs the HTTP code and shows a generic error.
     */
    private void getTransactionOtp(String recipientName, ArrayList<AmountIterationModel> listAmount , DialogInterface dialogInterface) {
        ApplicationConstant.hideKeypad((Activity) mContext);
        final ProgressDialog pDialog = CustomProgressDialog.ctor(mContext);
        pDialog.show();
        bankitServiceCallApi = ApiServiceGenerator.createService(BankItServiceCallApi.class);
        Call<GetBankitTransactionOtp> result = bankitServiceCallApi.GetTransactionOtp(PrefUtils.getFromPrefs(mContext,"userName",""),PrefUtils.getFromPrefs(mContext,"password",""),PrefUtils.getFromPrefs(mContext,"DMR2MOBILE",""),recipientName,listAmount.get(count).getAmount());
        result.enqueue(new Callback<GetBankitTransactionOtp>() {
            @Override
            public void onResponse(Call<GetBankitTransactionOtp> call, Response<GetBankitTransactionOtp> response) {
                if (pDialog.isShowing())
                    pDialog.dismiss();
                if (response.isSuccessful()){
                    GetBankitTransactionOtp Data = response.body();

                    if (response.body() == null){
                        return;
                    } if (Data.getErrorMsg().equalsIgnoreCase("SUCCESS")) {

                                 // Only the first request carries the confirmation dialog;
                                 // requests for later chunks pass null.
                                 if (dialogInterface != null) {
                                     dialogInterface.dismiss();
                                 }
                                // Inflate the dialog layout
                                View dialogLayout = LayoutInflater.from(mContext).inflate(R.layout.multiple_otp_dmr_dialog, null);
                                EditText aOtpET = dialogLayout.findViewById(R.id.editOTP);
                                Button BtnCancel = dialogLayout.findViewById(R.id.BtnCancel);
                                Button aVerifyOtpBtn = dialogLayout.findViewById(R.id.verifyOtpBtn);
                                TextView textTitle = dialogLayout.findViewById(R.id.textTitle);
                                TextView txtTxnAmount = dialogLayout.findViewById(R.id.txtTxnAmount);
                                TextView txtBeniName = dialogLayout.findViewById(R.id.txtBeniName);
                                TextView txtAccountNo = dialogLayout.findViewById(R.id.txtAccountNo);
                                TextView txtIFSC = dialogLayout.findViewById(R.id.txtIFSC);
                                TextView txtSendorNo = dialogLayout.findViewById(R.id.txtSendorNo);
                                TextView txtSendorName = dialogLayout.findViewById(R.id.txtSendorName);
                                TextView currentCount = dialogLayout.findViewById(R.id.currentCount);
                                TextView currentAmount = dialogLayout.findViewById(R.id.currentAmount);
                                View txnView = dialogLayout.findViewById(R.id.txnView);

                                // One-based number shown to the user while count stays zero-based;
                                // for the second chunk count is 1 and the dialog shows 2.
                                int Count = count+1;
                                // Shows the whole typed amount, while currentAmount below shows
                                // only this chunk's share.
                                txtTxnAmount.setText("₹ "+mKeyboardView.getInputText().trim());
                                txtBeniName.setText(beneficiary.getRecipientName());
                                txtAccountNo.setText(beneficiary.getUdf1());
                                txtIFSC.setText(beneficiary.getUdf2());
                                txtSendorNo.setText(PrefUtils.getFromPrefs(mContext,"DMR2MOBILE",""));
                                 currentCount.setText(""+Count);
                                 currentAmount.setText("₹ "+listAmount.get(count).getAmount());
                                txtSendorName.setText(PrefUtils.getFromPrefs(mContext,"DMR2NAME",""));
                                aOtpET.setHint("Enter OTP for "+ Count + " transaction");
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                // Not cancelable, so the only ways out are Cancel and a successful
                                // transfer.
                                builder.setCancelable(false);
                                builder.setView(dialogLayout);

                                 // Earlier successful chunks, if any, are listed one per line
                                 // above the OTP field.
                                 if (stringArrayList.isEmpty()){
                                     txnView.setVisibility(View.GONE);
                                     textTitle.setVisibility(View.GONE);

                                 } else {
                                     txnView.setVisibility(View.VISIBLE);
                                     textTitle.setVisibility(View.VISIBLE);
                                     String joinedString = String.join("\n", stringArrayList);
                                     textTitle.setText(joinedString);
                                 }
                                // Create the dialog
                                AlertDialog dialog = builder.create();

                                // Show the dialog
                                dialog.show();

                                // With no chunk done yet, Cancel refreshes the remitter details;
                                // once some chunks have succeeded it shows the first chunk's
                                // result and stops there.
                                BtnCancel.setOnClickListener(view -> {
                                    if (stringArrayList.isEmpty()){
                                        dialog.dismiss();
                                        getUserDetailsDmt2(PrefUtils.getFromPrefs(mContext, "DMR2MOBILE", ""));
                                    } else {
                                        dialog.dismiss();
                                        ApplicationConstant.DisplayMessageDialog(BankItFundTransferActivity.this, "Response", stringArrayList.get(0));
                                    }
                                });
                                // Add click listener to the "Verify OTP" button
                                aVerifyOtpBtn.setOnClickListener(view -> {
                                    String otpFromUser = aOtpET.getText().toString().trim();
                                    if (otpFromUser.isEmpty()) {
                                        aOtpET.setError("Enter OTP");
                                        aOtpET.requestFocus();
                                    } else if (aOtpET.getText().toString().length() < 4) {
                                        aOtpET.setError("Enter valid OTP");
                                        aOtpET.requestFocus();
                                    } else {
                                        // Transfer type, TPIN and remarks are read from the main
                                        // screen at this moment, so each chunk uses their current
                                        // values.
                                        transferAmount(listAmount.get(count).getAmount(),listAmount,mSpinnerTransferType.getSelectedItem().toString().trim(),EditTpin.getText().toString().trim(),EditRemark.getText().toString().trim(),aOtpET.getText().toString().trim(),dialog);
                                    }
                                });
                            } else {
                                Log.e("API Error", "Response Error: " + response.code());
                                ApplicationConstant.DisplayMessageDialog(BankItFundTransferActivity.this, "Response" , "Something went wrong!");
                            }
                } else {
                    ApplicationConstant.DisplayMessageDialog(BankItFundTransferActivity.this, "Response" , response.body() != null ? response.body().getErrorMsg() : response.message());
                }
            }
            @Override
            public void onFailure(Call<GetBankitTransactionOtp> call, Throwable t) {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                Toast.makeText(mContext,t.toString(),Toast.LENGTH_LONG).show();
            }
        });
    }

    private String generateGUID() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }

    /**
     * Sends one chunk with its OTP. The body is converted from HTML to plain text, and success
     * means it contains "Transaction ID -" or "Refrence ID -". Success closes the OTP dialog,
     * records the numbered result and hands over to processAmount. Any other text is shown while
     * the OTP dialog stays open and count is unchanged, so the same chunk can be retried.
     */
    private void transferAmount(String amount , ArrayList<AmountIterationModel> listAmount , String transactionType, String pin, String Remarks , String otp , AlertDialog alertDialog) {
        ApplicationConstant.hideKeypad((Activity) this);
        final ProgressDialog pDialog = CustomProgressDialog.ctor(this);
        pDialog.show();
        bankitServiceCallApi = ApiServiceGenerator.createService(BankItServiceCallApi.class);
        // Remarks get count appended: remarks "rent" are sent as "rent0", "rent1" and "rent2" for
        // three chunks, and the same guid goes with each of them.
        Call<ResponseBody> result = bankitServiceCallApi.transferMoney(PrefUtils.getFromPrefs(mContext,"userName",""),PrefUtils.getFromPrefs(mContext,"password",""),PrefUtils.getFromPrefs(mContext,"DMR2customerId",""),PrefUtils.getFromPrefs(mContext,"DMR2MOBILE",""),beneficiary.getRecipientId(),amount,beneficiary.getRecipientName(),transactionType,Remarks+count,otp,pin,guid);
        result.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (pDialog.isShowing())
                    pDialog.dismiss();
                    // Retrofit gives a null body for non-2xx responses, so this check also
                    // separates HTTP errors, which the else branch shows from the error body after
                    // closing the OTP dialog.
                    if (response.body() != null) {
                        String MyResult = null;
                        try {
                            MyResult = Html.fromHtml(response.body().string()).toString();
                        if (MyResult.contains("Transaction ID -") || MyResult.contains("Refrence ID -")){
                            // Closing this dialog first makes room for the next chunk's new OTP
                            // dialog opened through processAmount.
                            alertDialog.dismiss();
                            int Count = count+1;
                            System.out.println("Result of iteration " + Count + " and amount "+amount+" :-" + MyResult);
                            stringArrayList.add(Count + ". "  + MyResult);
                            processAmount(listAmount , MyResult);
                        } else {
                            int Count = count+1;
                            System.out.println("Result of iteration " + Count + " and amount "+amount+" :-" + MyResult);
                            // OTP-related failures are matched case-insensitively against these
                            // phrases; in this branch the OTP dialog is left open for another
                            // attempt.
                            if (MyResult.toLowerCase().contains("Wrong OTP".toLowerCase()) || MyResult.toLowerCase().contains("OTP Verification failed".toLowerCase()) || MyResult.toLowerCase().contains("OTP Must Not Be EMPTY and Must be 6 Digits".toLowerCase()) || MyResult.toLowerCase().contains("Must be 6 Digits".toLowerCase()) || MyResult.toLowerCase().contains("Authentication failed. Please try again with correct OTP.".toLowerCase())|| MyResult.toLowerCase().contains("Invalid OTP".toLowerCase())){
                                ApplicationConstant.DisplayMessageDialog(BankItFundTransferActivity.this, "Response", MyResult);
                            } else if (!stringArrayList.isEmpty()){
                                ApplicationConstant.DisplayMessageDialog(BankItFundTransferActivity.this, "Response", MyResult);
                            } else {
                                ApplicationConstant.DisplayMessageDialog(BankItFundTransferActivity.this, "Response", MyResult);
                            }
                        }
                        } catch (IOException e) {
                            e.printStackTrace();
                            ApplicationConstant.DisplayMessageDialog(BankItFundTransferActivity.this, "Response", e.getMessage());
                        }
                    } else {
                        alertDialog.dismiss();
                        try {
                            ApplicationConstant.DisplayMessageDialog(BankItFundTransferActivity.this, "",response.errorBody().string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (pDialog.isShowing())
                    pDialog.dismiss();
                ApplicationConstant.DisplayMessageDialog(BankItFundTransferActivity.this, "Response" , t.getMessage());
            }
        });
    }

    /**
     * Draws the view in its current state onto a new ARGB_8888 bitmap; width and height set the
     * bitmap size, so content outside it is cut off.
     */
    public static Bitmap loadBitmapFromView(final View v, final int width, final int height) {
        final Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas c = new Canvas(b);
        v.draw(c);
        return b;
    }

    /**
     * Writes the bitmap as PNG into a Receipt folder under external storage, creating the folder
     * if needed, then shares the file. PNG is lossless, so the quality value 90 has no effect. Any
     * exception is printed and sharing is skipped.
     */
    public void store (final Bitmap bm, final String fileName) {
         String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Receipt";
        File dir = new File(dirPath);
        if (!dir.exists())
            dir.mkdirs();
        File file = new File(dirPath, fileName);
        try {
            FileOutputStream fOut = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.PNG, 90, fOut);
            fOut.flush();
            fOut.close();
            shareImage(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The authority must match a FileProvider declared for this package with that suffix,
     * otherwise getUriForFile throws; the chooser lets the user pick the receiving app.
     */
    private void shareImage(File file){
        Uri scrURI = FileProvider.getUriForFile(this,
                getApplicationContext().getPackageName() + ".android.fileprovider",
                file);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        intent.putExtra(Intent.EXTRA_TEXT, "");
        intent.putExtra(Intent.EXTRA_STREAM, scrURI);
        try {
            startActivity(Intent.createChooser(intent, "Share Screenshot"));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "No App Available", Toast.LENGTH_SHORT).show();
        }
    }
}
