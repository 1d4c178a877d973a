/*
 * Loads the signed-in remitter's beneficiaries from a remote service and shows them in a list.
 * Each row can open a fund transfer, validate the account, or start a deletion. Every request
 * sends the user name, password, session ID and mobile number stored in PrefUtils. The validate
 * and delete icons open a ConfirmationDialogFragment, and onComplete routes on its type string to
 * validateBeneficiary or deleteBeneficiary. Deletion first requests an OTP and opens
 * OTPDialogFragmentDELETE; OnOTPSUCCESSListener then reloads the list through getBeneficaryList.
 * The field beneficiary holds the current list, and the adapter's click handlers read from it.
 */
package com.belnodex.paytech.money_transfer_rbl;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.belnodex.paytech.R;
import com.belnodex.paytech.helper.CustomProgressDialog;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.money_transfer_rbl.dialog_fragment.ConfirmationDialogFragment;
import com.belnodex.paytech.money_transfer_rbl.dialog_fragment.OTPDialogFragmentDELETE;
import com.belnodex.paytech.money_transfer_rbl.pojo.beneficiary_list.BeneficiaryDetail;
import com.belnodex.paytech.money_transfer_rbl.pojo.beneficiary_list.BeneficiaryListRBL;
import com.belnodex.paytech.money_transfer_rbl.pojo.otp_sent.OTPSentResponse;
import com.belnodex.paytech.money_transfer_rbl.pojo.verify.VerifyBeneficiary;
import com.belnodex.paytech.money_transfer_rbl.utils.ServiceCallApiRBL;
import com.belnodex.paytech.utils.ApiServiceGenerator;
import com.belnodex.paytech.utils.ApplicationConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the listener interfaces of the two dialog fragments it shows, which supplies
 * onComplete and OnOTPSUCCESSListener as the methods that act on their results.
 */
public class ViewBeneficaryListActivityRBL extends AppCompatActivity implements ConfirmationDialogFragment.OnCompleteListener, OTPDialogFragmentDELETE.OnOTPSUCCESSListener {

    private ListView mListView;
    private ProgressBar mProgressabr;
    private TextView mTxtEmptyView;
    Context mContext;
    PrefUtils prefs;
    ServiceCallApiRBL serviceCallApiRBL;
    /**
     * getBeneficaryList replaces this list with the server's list. The adapter's click handlers
     * index into it by row position, so it must stay the same list object the adapter displays.
     */
    List<BeneficiaryDetail> beneficiary = new ArrayList<>();
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.money_benefiary_main);
        // Set before getBeneficaryList runs, because the progress dialog and every PrefUtils read
        // below use this context.
        mContext = ViewBeneficaryListActivityRBL.this;
        mListView = findViewById(R.id.listView);
        mProgressabr = findViewById(R.id.progressabr);
        mTxtEmptyView = findViewById(R.id.txtEmptyView);

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setVisibility(View.VISIBLE);
        mToolbar.setNavigationIcon(R.mipmap.ic_navigation_arrow_back);
        mToolbar.setTitle("Beneficiary List");//To add tittle
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The list is requested on every creation, and again after each successful OTP deletion.
        getBeneficaryList();
    }

    /**
     * Hides the list, the empty text and the inline progress bar, so only the modal progress
     * dialog is visible while the request runs. The callbacks then make either the list or the
     * empty text visible.
     */
    private void getBeneficaryList() {
        mTxtEmptyView.setVisibility(View.GONE);
        mProgressabr.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);

        final ProgressDialog pDialog = CustomProgressDialog.ctor(mContext);
        pDialog.show();

        // A new service instance is built on each call and overwrites the field; the other two
        // request methods do the same.
        serviceCallApiRBL = ApiServiceGenerator.createService(ServiceCallApiRBL.class);
        // Each value is read from preferences, with an empty string when the key has not been
        // stored.
        Call<BeneficiaryListRBL> result = serviceCallApiRBL.getBeneficiaryList(PrefUtils.getFromPrefs(mContext, "userName", ""),
                PrefUtils.getFromPrefs(mContext, "password", ""),
                PrefUtils.getFromPrefs(mContext, "sessionID", ""),
                PrefUtils.getFromPrefs(mContext, "mobile", ""));

        result.enqueue(new Callback<BeneficiaryListRBL>() {
            @Override
            public void onResponse(Call<BeneficiaryListRBL> call, Response<BeneficiaryListRBL> response) {
                // The dialog is dismissed before the response is examined, so it closes on every
                // outcome, including a null body.
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                if (response != null && response.body() != null) {
                    BeneficiaryListRBL beneficiaryListRBL = response.body();
                    // If the body is missing or its response code is null, nothing below runs and
                    // all three views stay hidden.
                    if (beneficiaryListRBL != null && beneficiaryListRBL.getResponseCode() != null) {

                        if (beneficiaryListRBL.getBeneficiaryDetails().getBeneficiaryDetail().size() > 0) {

                            // clear() empties the old list object, and the field is then pointed
                            // at the server's list. Because the adapter receives that same list,
                            // the positions used by the row click handlers match the rows shown.
                            beneficiary.clear();
                            beneficiary = beneficiaryListRBL.getBeneficiaryDetails().getBeneficiaryDetail();

                            BenefiacryAdapter benefiacryAdapter = new BenefiacryAdapter(mContext, beneficiaryListRBL.getBeneficiaryDetails().getBeneficiaryDetail());
                            mListView.setAdapter(benefiacryAdapter);
                            mListView.setVisibility(View.VISIBLE);

                        } else {
                            // An empty list from the server shows the empty-state text instead of
                            // the list.
                            mTxtEmptyView.setVisibility(View.VISIBLE);
                            mTxtEmptyView.setText("No Beneficiary found ..!");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BeneficiaryListRBL> call, Throwable t) {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                // A network or parsing failure shows the same message as an empty list.
                mTxtEmptyView.setVisibility(View.VISIBLE);
                mTxtEmptyView.setText("No Beneficiary found ..!");
            }
        });
    }

    /**
     * Only the first of the two deletion steps: it asks the service to send a deactivation OTP.
     * The OTP dialog receives the returned ack number as "otcRef" and the beneficiary code as
     * "benCode".
     */
    private void deleteBeneficiary(final BeneficiaryDetail beneficiary) {
        final ProgressDialog pDialog = CustomProgressDialog.ctor(ViewBeneficaryListActivityRBL.this);
        pDialog.show();

        serviceCallApiRBL = ApiServiceGenerator.createService(ServiceCallApiRBL.class);
        Call<OTPSentResponse> result = serviceCallApiRBL.SendBeneficiaryDeactivationOTP(PrefUtils.getFromPrefs(mContext, "userName", ""),
                PrefUtils.getFromPrefs(mContext, "password", ""),
                PrefUtils.getFromPrefs(mContext, "sessionID", ""),
                PrefUtils.getFromPrefs(mContext, "mobile", ""),
                beneficiary.getBeneficiaryCode());

        result.enqueue(new Callback<OTPSentResponse>() {
            @Override
            public void onResponse(Call<OTPSentResponse> call, Response<OTPSentResponse> response) {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                if (response != null && response.body() != null) {
                    OTPSentResponse addBeneficiaryResponse = response.body();
                    if (addBeneficiaryResponse != null && addBeneficiaryResponse.getStatus() != null) {

                        // A response code of "0" opens the OTP entry dialog. Any other code shows
                        // the server's status and message in a message dialog.
                        if (addBeneficiaryResponse.getResponseCode().equals("0")) {
                            FragmentManager fm = getSupportFragmentManager();
                            OTPDialogFragmentDELETE otpDialogFragment = new OTPDialogFragmentDELETE();
                            Bundle bundle = new Bundle();
                            bundle.putString("otcRef", addBeneficiaryResponse.getAckNo());
                            bundle.putString("benCode", beneficiary.getBeneficiaryCode());
                            otpDialogFragment.setArguments(bundle);
                            otpDialogFragment.show(fm, "otpDialogFragment");

                        } else {
                            ApplicationConstant.DisplayMessageDialog(ViewBeneficaryListActivityRBL.this, addBeneficiaryResponse.getStatus(),
                                    addBeneficiaryResponse.getResponseMessage());
                        }
                    }
                }
            }

            // A failed request only closes the progress dialog; no message is shown.
            @Override
            public void onFailure(Call<OTPSentResponse> call, Throwable t) {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
        });
    }

    /**
     * Sends the beneficiary's code, account number, IFSC and name with the stored credentials,
     * then shows whatever status and message come back. It does not change the list.
     */
    private void validateBeneficiary(BeneficiaryDetail beneficiary) {
        final ProgressDialog pDialog = CustomProgressDialog.ctor(ViewBeneficaryListActivityRBL.this);
        pDialog.show();

        serviceCallApiRBL = ApiServiceGenerator.createService(ServiceCallApiRBL.class);
        Call<VerifyBeneficiary> result = serviceCallApiRBL.validateBeneficiar(PrefUtils.getFromPrefs(mContext, "userName", ""),
                PrefUtils.getFromPrefs(mContext, "password", ""),
                PrefUtils.getFromPrefs(mContext, "sessionID", ""),
                beneficiary.getBeneficiaryCode(),
                beneficiary.getBankAccountNumber(),
                beneficiary.getBankIfscode(),
                beneficiary.getName(),
                PrefUtils.getFromPrefs(mContext, "mobile", ""),
                PrefUtils.getFromPrefs(mContext, "mobile", ""));

        result.enqueue(new Callback<VerifyBeneficiary>() {
            @Override
            public void onResponse(Call<VerifyBeneficiary> call, Response<VerifyBeneficiary> response) {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                if (response != null && response.body() != null) {
                    VerifyBeneficiary addBeneficiaryResponse = response.body();
                    if (addBeneficiaryResponse != null && addBeneficiaryResponse.getStatus() != null) {
                        // The same dialog is used for success and failure; the server's status
                        // text serves as its title.
                        ApplicationConstant.DisplayMessageDialog(ViewBeneficaryListActivityRBL.this, addBeneficiaryResponse.getStatus(),
                                addBeneficiaryResponse.getResponseMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<VerifyBeneficiary> call, Throwable t) {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
        });
    }

    /**
     * Ignores status and remarks and reloads the whole list, so a deactivated beneficiary no
     * longer appears.
     */
    @Override
    public void OnOTPSUCCESSListener(String status, String remarks) {
        getBeneficaryList();
    }

    @Override
    public void onComplete(String type, BeneficiaryDetail beneficiary) {
        // These type strings must match the ones the adapter puts in the confirmation dialog's
        // bundle. Any other type is silently ignored.
        if (type.equals("VALIDATERBL")) {
            validateBeneficiary(beneficiary); // account validation Api call

        } else if (type.equals("DELETERBL")) {
            deleteBeneficiary(beneficiary); // beneficiary delete
        }
    }

    /**
     * Displays the list passed to its constructor. The click handlers read the outer activity's
     * beneficiary field, which holds the same list after a load.
     */
    class BenefiacryAdapter extends BaseAdapter {
        Context mContext;
        List<BeneficiaryDetail> beneficaryList;

        public BenefiacryAdapter(Context mContext, List<BeneficiaryDetail> beneficaryList) {
            this.mContext = mContext;
            this.beneficaryList = beneficaryList;
        }

        @Override
        public int getCount() {
            return beneficaryList.size();
        }

        @Override
        public BeneficiaryDetail getItem(int i) {
            return beneficaryList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as its ID, since the items carry no numeric key that is
            // used here.
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // A new row is inflated only when ListView has no recycled view to reuse. The
            // ViewHolder constructor stores itself as the row's tag, so getTag below always
            // returns a holder.
            if (view == null) {
                view = View.inflate(getApplicationContext(), R.layout.beneficiary_row, null);
                // the holder attaches itself to the row as its tag
                new ViewHolder(view);
            }
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            viewHolder.mTxtAcountNumber.setText("" + beneficaryList.get(position).getBankAccountNumber());
            // The name is lower-cased and then each word is capitalized, e.g. "ACCOUNT HOLDER"
            // becomes "account holder" and then "Account Holder". A null name would throw here.
            viewHolder.mTxtName.setText("" + WordUtils.capitalize(beneficaryList.get(position).getName().toLowerCase()));
            // The bank-name view displays the IFSC code.
            viewHolder.mTxtBankName.setText("" + beneficaryList.get(position).getBankIfscode());

            // Listeners are set again on every bind because recycled rows keep the listener for
            // their earlier position. Each listener captures the final position of the current
            // bind.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intentTransfer = new Intent(mContext, FundTransferActivity.class);
                    // Passes the whole BeneficiaryDetail object to FundTransferActivity under the
                    // key "BeneficiaryList".
                    intentTransfer.putExtra("BeneficiaryList", beneficiary.get(position));
                    mContext.startActivity(intentTransfer);
                }
            });

            viewHolder.mImageValidate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    FragmentManager fm = getSupportFragmentManager();
                    ConfirmationDialogFragment confirmationDialogFragment = new ConfirmationDialogFragment();
                    Bundle bundle = new Bundle();
                    // onComplete later dispatches on this "type" value, and the beneficiary object
                    // travels under "beneficiaryData".
                    bundle.putString("type", "VALIDATERBL");
                    bundle.putSerializable("beneficiaryData", beneficiary.get(position));
                    confirmationDialogFragment.setArguments(bundle);
                    confirmationDialogFragment.show(fm, "confirmationDialogFragment");
                }
            });

            viewHolder.mImageDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    FragmentManager fm = getSupportFragmentManager();
                    ConfirmationDialogFragment confirmationDialogFragment = new ConfirmationDialogFragment();
                    Bundle bundle = new Bundle();
                    // The same dialog class is reused; only this type string tells onComplete to
                    // start a deletion instead of a validation.
                    bundle.putString("type", "DELETERBL");
                    bundle.putSerializable("beneficiaryData", beneficiary.get(position));
                    confirmationDialogFragment.setArguments(bundle);
                    confirmationDialogFragment.show(fm, "confirmationDialogFragment");

                }
            });

            return view;
        }

        /**
         * Caches the row's child views so each bind skips the findViewById lookups.
         */
        class ViewHolder {
            private TextView mTxtName;
            private TextView mTxtAcountNumber;
            private TextView mTxtBankName;
            private ImageView image;
            private ImageView mImageValidate;
            private ImageView mImageDelete;

            public ViewHolder(View view) {
                mTxtName = view.findViewById(R.id.txtName);
                mTxtAcountNumber = view.findViewById(R.id.txtAcountNumber);
                mTxtBankName = view.findViewById(R.id.txtBankName);
                image = view.findViewById(R.id.image_view);
                mImageValidate = view.findViewById(R.id.imageValidate);
                mImageDelete = view.findViewById(R.id.imageDelete);
                // Attaching the holder here is why getView can create a ViewHolder without keeping
                // the reference.
                view.setTag(this);
            }
        }
    }
}
