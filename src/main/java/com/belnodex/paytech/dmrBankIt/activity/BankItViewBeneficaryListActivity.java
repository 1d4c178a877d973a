/*
 * Shows a money-transfer customer's saved beneficiaries in a list and lets the user open a
 * transfer, verify an account or delete a beneficiary from each row. On create the activity
 * fetches the list over a Retrofit call, sending credentials and the customer mobile read from
 * preferences. The inner adapter renders the rows and opens a confirmation dialog fragment for
 * verify or delete. That fragment reports back through onComplete with a type string, which routes
 * to the verify or delete request. A successful delete or an OTP success callback triggers a fresh
 * fetch, and the beneficiary field holds the list that row click handlers read by position.
 */
package com.belnodex.paytech.dmrBankIt.activity;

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
import com.belnodex.paytech.dmrBankIt.fragment.BankItConfirmationDialogFragment;
import com.belnodex.paytech.dmrBankIt.pojo.accountverify.BankItAccountVerifyResponse;
import com.belnodex.paytech.dmrBankIt.pojo.allrecepeint.BankItGetRecipientResponse;
import com.belnodex.paytech.dmrBankIt.pojo.allrecepeint.BankItRecipientListItem;
import com.belnodex.paytech.dmrBankIt.pojo.deletebene.BankItDeleteBeneResponse;
import com.belnodex.paytech.dmrBankIt.utilsdmr.BankItServiceCallApi;
import com.belnodex.paytech.helper.CustomProgressDialog;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.money_transfer_rbl.dialog_fragment.OTPDialogFragmentDELETE;
import com.belnodex.paytech.utils.ApiServiceGenerator;
import com.belnodex.paytech.utils.ApplicationConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements both dialog callbacks so the confirmation and OTP dialogs can route their results
 * back to this activity.
 */
public class BankItViewBeneficaryListActivity extends AppCompatActivity implements BankItConfirmationDialogFragment.DMR2OnCompleteListener, OTPDialogFragmentDELETE.OnOTPSUCCESSListener {
  /**
   * Recreated by each request method just before it builds its call.
   */
  BankItServiceCallApi iserveUServiceCallApi;
  Context mContext;
  /**
   * Row click handlers index into this field by adapter position, so it must line up with the
   * adapter's list; it is replaced only on a non-empty fetch and keeps the previous list when a
   * fetch returns empty or fails.
   */
  List<BankItRecipientListItem> beneficiary = new ArrayList<>();
  PrefUtils prefs;
  private Toolbar mToolbar;
  private ListView mListView;
  private ProgressBar mProgressabr;
  private TextView mTxtEmptyView;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.money_benefiary_main);
    mContext = BankItViewBeneficaryListActivity.this;
    mListView = findViewById(R.id.listView);
    mProgressabr = findViewById(R.id.progressabr);
    mTxtEmptyView = findViewById(R.id.txtEmptyView);
    mToolbar = findViewById(R.id.toolbar);
    mToolbar.setVisibility(View.VISIBLE);
    mToolbar.setNavigationIcon(R.mipmap.ic_navigation_arrow_back);
    mToolbar.setTitle("Beneficiary List");
    mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });
    // The list is fetched on every creation of the activity, not cached between instances.
    getBeneficaryList();
  }

  /**
   * Hides the list, empty text and progress bar first so only the modal progress dialog shows
   * while loading; the callbacks then reveal either the list or the empty text. User name,
   * password and the mobile stored under DMR2MOBILE each default to an empty string when absent.
   */
  private void getBeneficaryList() {
    mTxtEmptyView.setVisibility(View.GONE);
    mProgressabr.setVisibility(View.GONE);
    mListView.setVisibility(View.GONE);
    final ProgressDialog pDialog = CustomProgressDialog.ctor(mContext);
    pDialog.show();
    iserveUServiceCallApi = ApiServiceGenerator.createService(BankItServiceCallApi.class);
    Call<BankItGetRecipientResponse> result = iserveUServiceCallApi.getBeneficiaryList(PrefUtils.getFromPrefs(mContext, "userName", ""), PrefUtils.getFromPrefs(mContext, "password", ""), PrefUtils.getFromPrefs(mContext, "DMR2MOBILE", ""));
    result.enqueue(new Callback<BankItGetRecipientResponse>() {
      @Override
      public void onResponse(Call<BankItGetRecipientResponse> call, Response<BankItGetRecipientResponse> response) {
        // Dismissed before the body is examined, so the dialog closes even when the body is null,
        // in which case nothing else is shown and all three views stay hidden.
        if (pDialog != null && pDialog.isShowing()) {
          pDialog.dismiss();
        }
        if (response != null && response.body() != null) {
          BankItGetRecipientResponse beneficiaryListRBL = response.body();
          if (beneficiaryListRBL != null) {
            // The status comes from getErrorMsg and is compared case-insensitively, so "success"
            // or "Success" also count as success.
            if (beneficiaryListRBL.getErrorMsg().equalsIgnoreCase("SUCCESS")) {
              // An empty list shows the empty text and the server status. Any status other than
              // SUCCESS shows the empty text and the server message.
              if (beneficiaryListRBL.getData().getRecipientList().size()>0){
                beneficiary.clear();
                beneficiary = beneficiaryListRBL.getData().getRecipientList();
                // The adapter reads rows from the response's recipient list while click handlers
                // read the beneficiary field; both come from getRecipientList on the same
                // response.
                BenefiacryAdapterDMR2 benefiacryAdapter = new BenefiacryAdapterDMR2(mContext, beneficiaryListRBL.getData().getRecipientList());
                mListView.setAdapter(benefiacryAdapter);
                mListView.setVisibility(View.VISIBLE);
              }else {
                mTxtEmptyView.setVisibility(View.VISIBLE);
                mTxtEmptyView.setText("No Beneficiary found ..!");
                ApplicationConstant.DisplayMessageDialog(BankItViewBeneficaryListActivity.this, "Response", beneficiaryListRBL.getErrorMsg());
              }
            } else {
              mTxtEmptyView.setVisibility(View.VISIBLE);
              mTxtEmptyView.setText("No Beneficiary found ..!");
              ApplicationConstant.DisplayMessageDialog(BankItViewBeneficaryListActivity.this, "Response", beneficiaryListRBL.getErrorMsg());
            }
          }
        }
      }

      @Override
      public void onFailure(Call<BankItGetRecipientResponse> call, Throwable t) {
        if (pDialog != null && pDialog.isShowing()) {
          pDialog.dismiss();
        }
        // A network or conversion failure shows the empty text and the throwable's message in a
        // dialog; the list view stays hidden from the reset at the start.
        mTxtEmptyView.setVisibility(View.VISIBLE);
        mTxtEmptyView.setText("No Beneficiary found ..!");
        ApplicationConstant.DisplayMessageDialog(BankItViewBeneficaryListActivity.this, "Response", t.getMessage());
      }
    });


  }

  /**
   * Sends the stored credentials, the customer id stored under DMR2customerId, the row's recipient
   * id and the pin entered in the confirmation dialog. On SUCCESS it shows the server message and
   * refetches so the deleted row disappears; any other status only shows the message and leaves
   * the list as it is.
   */
  private void  deleteBeneficiary(final BankItRecipientListItem beneficiary, final String pin) {
    final ProgressDialog pDialog = CustomProgressDialog.ctor(this);
    pDialog.show();
    iserveUServiceCallApi = ApiServiceGenerator.createService(BankItServiceCallApi.class);
    Call<BankItDeleteBeneResponse> result = iserveUServiceCallApi.dmr2DeleteBeneficiary(PrefUtils.getFromPrefs(mContext, "userName", ""),PrefUtils.getFromPrefs(mContext, "password", ""),PrefUtils.getFromPrefs(mContext, "DMR2customerId", ""),
      beneficiary.getRecipientId(),pin);
    result.enqueue(new Callback<BankItDeleteBeneResponse>() {
      @Override
      public void onResponse(Call<BankItDeleteBeneResponse> call, Response<BankItDeleteBeneResponse> response) {
        if (pDialog != null && pDialog.isShowing()) {
          pDialog.dismiss();
        }
        if (response != null && response.body() != null) {
          BankItDeleteBeneResponse delBeneficiaryResponse = response.body();
          if (delBeneficiaryResponse != null) {
            if (delBeneficiaryResponse.getErrorMsg().equalsIgnoreCase("SUCCESS")) {
              // mContext holds this activity once onCreate has run, which is what makes the cast
              // to Activity hold.
              ApplicationConstant.DisplayMessageDialog((Activity) mContext, "Response", delBeneficiaryResponse.getErrorMsg());
              getBeneficaryList();
            } else {
              ApplicationConstant.DisplayMessageDialog((Activity) mContext, "Response", delBeneficiaryResponse.getErrorMsg());
            }
          }

        }
      }

      @Override
      public void onFailure(Call<BankItDeleteBeneResponse> call, Throwable t) {
        if (pDialog != null && pDialog.isShowing()) {
          pDialog.dismiss();
        }
        ApplicationConstant.DisplayMessageDialog((Activity) mContext, "Response", t.getMessage());
      }
    });
  }

  /**
   * Asks the server to verify the account using the row's udf1 and udf2, the values the row shows
   * as account number and bank name, together with the stored mobile and customer id. Unlike
   * delete, no pin is sent, and the list is not refreshed afterwards.
   */
  private void validateBeneficiary(BankItRecipientListItem beneficiary) {
    final ProgressDialog pDialog = CustomProgressDialog.ctor(BankItViewBeneficaryListActivity.this);
    pDialog.show();
    iserveUServiceCallApi = ApiServiceGenerator.createService(BankItServiceCallApi.class);
    Call<BankItAccountVerifyResponse> result = iserveUServiceCallApi.validateBeneficiar(PrefUtils.getFromPrefs(mContext, "userName", ""),PrefUtils.getFromPrefs(mContext, "password", ""),PrefUtils.getFromPrefs(mContext, "DMR2MOBILE", ""),
            PrefUtils.getFromPrefs(mContext, "DMR2customerId", ""),beneficiary.getUdf1(),beneficiary.getUdf2());
    result.enqueue(new Callback<BankItAccountVerifyResponse>() {
      @Override
      public void onResponse(Call<BankItAccountVerifyResponse> call, Response<BankItAccountVerifyResponse> response) {
        if (pDialog != null && pDialog.isShowing()) {
          pDialog.dismiss();
        }
        if (response != null && response.body() != null) {
          BankItAccountVerifyResponse addBeneficiaryResponse = response.body();
          if (addBeneficiaryResponse != null) {
            if (addBeneficiaryResponse.getErrorMsg().equalsIgnoreCase("SUCCESS")) {
              // On success the dialog title is the status text and its body is the name returned
              // in the response data.
              ApplicationConstant.DisplayMessageDialog(BankItViewBeneficaryListActivity.this, addBeneficiaryResponse.getErrorMsg(), addBeneficiaryResponse.getData().getName() );
            } else {
              ApplicationConstant.DisplayMessageDialog(BankItViewBeneficaryListActivity.this, "Response", addBeneficiaryResponse.getErrorMsg());
            }
          }

        }
      }

      @Override
      public void onFailure(Call<BankItAccountVerifyResponse> call, Throwable t) {
        if (pDialog != null && pDialog.isShowing()) {
          pDialog.dismiss();
        }
        ApplicationConstant.DisplayMessageDialog(BankItViewBeneficaryListActivity.this, "Response", t.getMessage());
      }
    });
  }

  @Override
  public void OnOTPSUCCESSListener(String s, String message) {
    getBeneficaryList();
  }

  @Override
  public void onComplete(String type, BankItRecipientListItem beneficiary, String pin) {
    if (type.equals("VALIDATERBL")) {
      validateBeneficiary(beneficiary);
    } else if (type.equals("DELETERBL")) {
      deleteBeneficiary(beneficiary, pin);
    }
  }

  /**
   * Renders one row per recipient and wires the three row actions; its own mContext field shadows
   * the activity's field of the same name.
   */
  class BenefiacryAdapterDMR2 extends BaseAdapter {

    List<BankItRecipientListItem> beneficaryList;
    Context mContext;

    public BenefiacryAdapterDMR2(Context mContext, List<BankItRecipientListItem> beneficaryList) {
      this.mContext = mContext;
      this.beneficaryList = beneficaryList;
    }

    @Override
    public int getCount() {
      return beneficaryList.size();

    }

    @Override
    public BankItRecipientListItem getItem(int i) {
      return beneficaryList.get(i);
    }

    @Override
    public long getItemId(int i) {
      // The position serves as the row id, so ids are not stable across reloads.
      return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
      // Rows are inflated only when there is no recycled view to reuse; a recycled view already
      // carries its holder as a tag, which the cast below relies on.
      if (view == null) {
        view = View.inflate(getApplicationContext(),R.layout.beneficiary_row,null);
        // the holder attaches itself to the view as its tag
        new ViewHolder(view);
      }

      ViewHolder holder = (ViewHolder) view.getTag();

      holder.mTxtAcountNumber.setText(""+beneficaryList.get(position).getUdf1());
      // Lower-casing before WordUtils.capitalize turns the name into title case, e.g. "ABC
      // TRADERS" becomes "Abc Traders".
      holder.mTxtName.setText(""+ WordUtils.capitalize(beneficaryList.get(position).getRecipientName().toLowerCase()));
      holder.mTxtBankName.setText(""+beneficaryList.get(position).getUdf2());

      // Listeners are set on every bind, not only on inflation, so a recycled row always acts on
      // its current position. Tapping the row opens the transfer screen with the item as an extra,
      // and the DMR extra set to DMR2 marks which flow it belongs to.
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intentTransfer = new Intent(mContext, BankItFundTransferActivity.class);
          intentTransfer.putExtra("BeneficiaryList", beneficiary.get(position));
          intentTransfer.putExtra("DMR", "DMR2");
          mContext.startActivity(intentTransfer);
        }
      });

      // The verify icon opens the confirmation dialog with type VALIDATERBL and the row item; the
      // dialog's result returns through onComplete.
      holder.mImageValidate.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            FragmentManager fm =  getSupportFragmentManager();
            BankItConfirmationDialogFragment confirmationDialogFragment = new BankItConfirmationDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", "VALIDATERBL");
            bundle.putSerializable("beneficiaryData", beneficiary.get(position));
            confirmationDialogFragment.setArguments(bundle);
            confirmationDialogFragment.show(fm, "confirmationDialogFragment");
          }
      });

      // The delete icon opens the same dialog with type DELETERBL; both actions share one fragment
      // tag.
      holder.mImageDelete.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          FragmentManager fm =  getSupportFragmentManager();
          BankItConfirmationDialogFragment confirmationDialogFragment = new BankItConfirmationDialogFragment();
          Bundle bundle = new Bundle();
          bundle.putString("type", "DELETERBL");
          bundle.putSerializable("beneficiaryData", beneficiary.get(position));
          confirmationDialogFragment.setArguments(bundle);
          confirmationDialogFragment.show(fm, "confirmationDialogFragment");
        }
      });

      return view;
    }

    /**
     * Caches a row's child views so getView avoids repeated lookups; the constructor stores itself
     * as the view's tag, which is why getView can create it without keeping the reference.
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
        mImageDelete =  view.findViewById(R.id.imageDelete);
        view.setTag(this);
      }
    }
  }
}
