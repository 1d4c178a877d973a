/*
 * Shows the money-transfer beneficiaries fetched for the mobile number stored in preferences, and
 * lets the user open a transfer screen for one, validate it or delete it. onCreate sets up the
 * toolbar and calls getBeneficaryList, which fetches the list over Retrofit with stored
 * credentials and binds it to the inner BaseAdapter. Each row's icons open
 * DMR2ConfirmationDialogFragment with a type string. onComplete, the listener method this activity
 * implements for that fragment, routes the type to validateBeneficiary or deleteBeneficiary. A
 * successful delete and the OTP success callback both reload the list, which replaces the
 * beneficiary field that the row click handlers read from.
 */
package com.belnodex.paytech.moneytransfr_dmr2.activity;

import android.app.Activity;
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
import com.belnodex.paytech.dmrBankIt.activity.BankItFundTransferActivity;
import com.belnodex.paytech.helper.CustomProgressDialog;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.money_transfer_rbl.dialog_fragment.OTPDialogFragmentDELETE;
import com.belnodex.paytech.moneytransfr_dmr2.fragment.DMR2ConfirmationDialogFragment;
import com.belnodex.paytech.moneytransfr_dmr2.pojo.accountverify.DMR2AccountVerifyResponse;
import com.belnodex.paytech.moneytransfr_dmr2.pojo.allrecepeint.DMR2GetRecipientResponse;
import com.belnodex.paytech.moneytransfr_dmr2.pojo.allrecepeint.RecipientListItem;
import com.belnodex.paytech.moneytransfr_dmr2.pojo.deletebene.DeleteBeneResponse;
import com.belnodex.paytech.moneytransfr_dmr2.utilsdmr.ServiceCallApiDMR;
import com.belnodex.paytech.utils.ApiServiceGenerator;
import com.belnodex.paytech.utils.ApplicationConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewBeneficaryListActivityDMR2 extends AppCompatActivity implements DMR2ConfirmationDialogFragment.DMR2OnCompleteListener
        , OTPDialogFragmentDELETE.OnOTPSUCCESSListener {
    Context mContext;
    private Toolbar mToolbar;
    private ListView mListView;
    private TextView mTxtEmptyView;
    /**
     * Starts as an empty list and is replaced by the server's recipient list on each successful
     * non-empty load; row click handlers index into it by row position, so it has to line up with
     * the list the current adapter shows.
     */
    List<RecipientListItem> beneficiary = new ArrayList<>();
    private ProgressBar mProgressabr;
    PrefUtils prefs;
    /**
     * Each request method recreates this service right before using it, so no request depends on
     * an earlier one having set it.
     */
    ServiceCallApiDMR serviceCallApiDMR;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.money_benefiary_main);
        mContext = this;
        mListView = (ListView) findViewById(R.id.listView);
        mProgressabr = (ProgressBar) findViewById(R.id.progressabr);
        mTxtEmptyView = (TextView) findViewById(R.id.txtEmptyView);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setVisibility(View.VISIBLE);
        mToolbar.setNavigationIcon(R.mipmap.ic_navigation_arrow_back);
        mToolbar.setTitle("Beneficiary List");
        // The back arrow only finishes this activity; nothing is passed back to the caller.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        getBeneficaryList();
    }

    private void getBeneficaryList() {

        // All three result views are hidden before every load, including reloads after a delete,
        // so only the outcome of this request becomes visible; the ProgressBar is never shown
        // again here, because a ProgressDialog is used instead.
        mTxtEmptyView.setVisibility(View.GONE);
        mProgressabr.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        final ProgressDialog pDialog = CustomProgressDialog.ctor(mContext);
        pDialog.show();
        serviceCallApiDMR = ApiServiceGenerator.createService(ServiceCallApiDMR.class);
        // User name, password and mobile default to empty strings, so a missing preference key
        // still sends the request, just with empty values.
        Call<DMR2GetRecipientResponse> result = serviceCallApiDMR.getBeneficiaryList(PrefUtils.getFromPrefs(mContext, "userName", ""),
                PrefUtils.getFromPrefs(mContext, "password", ""), PrefUtils.getFromPrefs(mContext, "DMR2MOBILE", ""));
        result.enqueue(new Callback<DMR2GetRecipientResponse>() {
            @Override
            public void onResponse(Call<DMR2GetRecipientResponse> call, Response<DMR2GetRecipientResponse> response) {

                // The dialog is dismissed first in both callbacks, so it closes whatever the
                // outcome is.
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }

                // If Retrofit returns no body, as it does for a non-2xx response, none of the
                // branches run and all three views stay hidden from the start of this method.
                if (response != null) {
                    if (response.body() != null) {
                        DMR2GetRecipientResponse beneficiaryListRBL = response.body();
                        if (beneficiaryListRBL != null) {
                            // Only an errorMsg equal to "SUCCESS", ignoring case (so "success"
                            // also passes), counts as a good result; any other value shows the
                            // same empty message as an empty list or a network failure.
                            if (beneficiaryListRBL.getErrorMsg().equalsIgnoreCase("SUCCESS")) {
                                // An empty recipient list shows the empty-state text instead of an
                                // empty ListView.
                                if (beneficiaryListRBL.getData().getRecipientList().size() > 0) {
                                    beneficiary.clear();
                                    beneficiary = beneficiaryListRBL.getData().getRecipientList();
                                    // A new adapter is built on every successful load instead of
                                    // notifying the old one, so the ListView always reflects the
                                    // latest response.
                                    BenefiacryAdapterDMR2 benefiacryAdapter = new BenefiacryAdapterDMR2(mContext, beneficiaryListRBL.getData().getRecipientList());
                                    mListView.setAdapter(benefiacryAdapter);
                                    mListView.setVisibility(View.VISIBLE);
                                } else {
                                    mTxtEmptyView.setVisibility(View.VISIBLE);
                                    mTxtEmptyView.setText("No Beneficiary found ..!");
                                }
                            } else {
                                mTxtEmptyView.setVisibility(View.VISIBLE);
                                mTxtEmptyView.setText("No Beneficiary found ..!");
                            }
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<DMR2GetRecipientResponse> call, Throwable t) {

                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                // A network failure shows the same text as an empty result, so the user cannot
                // tell the two cases apart.
                mTxtEmptyView.setVisibility(View.VISIBLE);
                mTxtEmptyView.setText("No Beneficiary found ..!");
            }
        });
    }


    /**
     * Deletion is keyed by the stored customer id and the recipient id, not the mobile number. On
     * success it reloads through getBeneficaryList, which opens its own progress dialog after this
     * one is dismissed.
     */
    private void deleteBeneficiary(final RecipientListItem beneficiary) {
        final ProgressDialog pDialog = CustomProgressDialog.ctor(ViewBeneficaryListActivityDMR2.this);
        pDialog.show();
        serviceCallApiDMR = ApiServiceGenerator.createService(ServiceCallApiDMR.class);
        Call<DeleteBeneResponse> result = serviceCallApiDMR.dmr2DeleteBeneficiary(PrefUtils.getFromPrefs(mContext, "userName", ""),
                PrefUtils.getFromPrefs(mContext, "password", ""), PrefUtils.getFromPrefs(mContext, "DMR2customerId", ""), beneficiary.getRecipientId());
        result.enqueue(new Callback<DeleteBeneResponse>() {
            @Override
            public void onResponse(Call<DeleteBeneResponse> call, Response<DeleteBeneResponse> response) {

                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                if (response != null) {
                    if (response.body() != null) {
                        DeleteBeneResponse addBeneficiaryResponse = response.body();
                        if (addBeneficiaryResponse != null) {
                            if (addBeneficiaryResponse.getErrorMsg().equalsIgnoreCase("SUCCESS")) {
                                // The cast works because mContext was set to this activity in
                                // onCreate.
                                ApplicationConstant.DisplayMessageDialog((Activity) mContext, "Response", addBeneficiaryResponse.getErrorMsg());
                                // Reload the list so the deleted beneficiary disappears
                                getBeneficaryList();
                            } else {
                                ApplicationConstant.DisplayMessageDialog((Activity) mContext, "Response", addBeneficiaryResponse.getErrorMsg());
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<DeleteBeneResponse> call, Throwable t) {

                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                ApplicationConstant.DisplayMessageDialog(ViewBeneficaryListActivityDMR2.this, "Response", "Unable to delete beneficiary. Please try again.");

            }
        });
    }

    /**
     * Validation sends the mobile number, the customer id and the row's udf1 and udf2, the same
     * two values the row shows as account number and bank name.
     */
    private void validateBeneficiary(final RecipientListItem beneficiary) {
        final ProgressDialog pDialog = CustomProgressDialog.ctor(ViewBeneficaryListActivityDMR2.this);
        pDialog.show();
        serviceCallApiDMR = ApiServiceGenerator.createService(ServiceCallApiDMR.class);
        Call<DMR2AccountVerifyResponse> result = serviceCallApiDMR.validateBeneficiar(PrefUtils.getFromPrefs(mContext, "userName", ""),
                PrefUtils.getFromPrefs(mContext, "password", ""), PrefUtils.getFromPrefs(mContext, "DMR2MOBILE", ""),
                PrefUtils.getFromPrefs(mContext, "DMR2customerId", ""), beneficiary.getUdf1(), beneficiary.getUdf2());

        result.enqueue(new Callback<DMR2AccountVerifyResponse>() {
            @Override
            public void onResponse(Call<DMR2AccountVerifyResponse> call, Response<DMR2AccountVerifyResponse> response) {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                if (response != null) {
                    if (response.body() != null) {
                        DMR2AccountVerifyResponse addBeneficiaryResponse = response.body();
                        if (addBeneficiaryResponse != null) {
                            if (addBeneficiaryResponse.getErrorMsg().equalsIgnoreCase("SUCCESS")) {
                                // On success the server's status word becomes the dialog title and
                                // the name returned in the response data becomes the message.
                                ApplicationConstant.DisplayMessageDialog(ViewBeneficaryListActivityDMR2.this, addBeneficiaryResponse.getErrorMsg(), addBeneficiaryResponse.getData().getName());
                            } else {
                                ApplicationConstant.DisplayMessageDialog(ViewBeneficaryListActivityDMR2.this, "Response", addBeneficiaryResponse.getErrorMsg());
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<DMR2AccountVerifyResponse> call, Throwable t) {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                ApplicationConstant.DisplayMessageDialog(ViewBeneficaryListActivityDMR2.this, "Response", "Unable to validate beneficiary. Please try again.");
            }
        });
    }

    /**
     * The status and remarks are ignored; any OTP success simply reloads the beneficiary list.
     */
    @Override
    public void OnOTPSUCCESSListener(String status, String remarks) {
        getBeneficaryList();
    }

    @Override
    public void onComplete(String type, RecipientListItem beneficiary) {
        // The type must exactly match one of the strings the row icons put into the dialog's
        // bundle; any other value does nothing.
        if (type.equals("VALIDATERBL")) {
            validateBeneficiary(beneficiary);
        } else if (type.equals("DELETERBL")) {
            deleteBeneficiary(beneficiary);
        }
    }

    /**
     * Serves rows from the list passed at construction; getItemId returns the position itself, so
     * ids are not stable across reloads.
     */
    class BenefiacryAdapterDMR2 extends BaseAdapter {
        Context mContext;
        List<RecipientListItem> beneficaryList;

        public BenefiacryAdapterDMR2(Context mContext, List<RecipientListItem> beneficaryList) {
            this.mContext = mContext;
            this.beneficaryList = beneficaryList;
        }

        @Override
        public int getCount() {
            return beneficaryList.size();
        }

        @Override
        public RecipientListItem getItem(int position) {
            return beneficaryList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A new row is inflated only when there is no view to recycle; the ViewHolder
            // constructor stores itself as the view's tag, and a recycled row gets its holder back
            // from that tag.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.beneficiary_row, null);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The empty-string concatenation turns each value into text, so a null field appears
            // as "null" rather than throwing.
            holder.mTxtAcountNumber.setText("" + beneficaryList.get(position).getUdf1());
            // The name is lowercased and then capitalized word by word, so "ABC DEF" is shown as
            // "Abc Def".
            holder.mTxtName.setText("" + WordUtils.capitalize(beneficaryList.get(position).getRecipientName().toLowerCase()));
            holder.mTxtBankName.setText("" + beneficaryList.get(position).getUdf2());
            // Listeners are reattached on every call because a recycled row may now stand for a
            // different position; each one captures the final position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intentTransfer = new Intent(mContext, BankItFundTransferActivity.class);
                    // The item is read from the activity's beneficiary field, which was set from
                    // the same response as the adapter's list, and is passed whole as an intent
                    // extra.
                    intentTransfer.putExtra("BeneficiaryList", beneficiary.get(position));
                    mContext.startActivity(intentTransfer);
                }
            });

            holder.mImageValidate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentManager fm = getSupportFragmentManager();
                    // The validate and delete icons open the same fragment under the same tag and
                    // differ only in the type string, which onComplete later uses to choose the
                    // action.
                    DMR2ConfirmationDialogFragment confirmationDialogFragment = new DMR2ConfirmationDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "VALIDATERBL");
                    bundle.putSerializable("beneficiaryData", beneficiary.get(position));
                    confirmationDialogFragment.setArguments(bundle);
                    confirmationDialogFragment.show(fm, "confirmationDialogFragment");
                }
            });
            holder.mImageDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentManager fm = getSupportFragmentManager();
                    DMR2ConfirmationDialogFragment confirmationDialogFragment = new DMR2ConfirmationDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "DELETERBL");
                    bundle.putSerializable("beneficiaryData", beneficiary.get(position));
                    confirmationDialogFragment.setArguments(bundle);
                    confirmationDialogFragment.show(fm, "confirmationDialogFragment");
                }
            });

            return convertView;
        }

        /**
         * Holds the row's child views, so each row looks them up only once when it is first
         * inflated.
         */
        class ViewHolder {
            private TextView mTxtName, mTxtAcountNumber, mTxtBankName;
            private ImageView image, mImageValidate, mImageDelete;

            public ViewHolder(View view) {

                mTxtName = (TextView) view.findViewById(R.id.txtName);
                mTxtAcountNumber = (TextView) view.findViewById(R.id.txtAcountNumber);
                mTxtBankName = (TextView) view.findViewById(R.id.txtBankName);
                image = (ImageView) view.findViewById(R.id.image_view);
                mImageValidate = (ImageView) view.findViewById(R.id.imageValidate);
                mImageDelete = (ImageView) view.findViewById(R.id.imageDelete);
                // Storing the holder as the tag is what lets getView take it back from a recycled
                // row instead of repeating the lookups.
                view.setTag(this);
            }
        }
    }
}
