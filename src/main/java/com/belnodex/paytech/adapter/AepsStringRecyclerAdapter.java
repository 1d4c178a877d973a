/*
 * Shows a list of AEPS option names as tappable cards. Tapping an item whose text contains "RBL"
 * starts a two-step token flow. First, fetchTokenInformation authenticates with the stored
 * credentials and fills the UserName, AuthKey, MerchantId and AgentId fields. Then fetchTokenData
 * sends those fields to a second API client, gets a token and starts FAepsActivity for a result.
 * Any other item is passed to the SelectListener registered through setListner. Responses show
 * dialogs and start the activity through casts, so the context must be an Activity.
 */
package com.belnodex.paytech.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.aepssdk_digigovi.aeps_pack_.activities.FAepsActivity;
import com.belnodex.paytech.R;
import com.belnodex.paytech.helper.CustomProgressDialog;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.pojo.SDKAuthenticateResponse;
import com.belnodex.paytech.pojo.TokenResponse;
import com.belnodex.paytech.utils.ApiServiceGenerator;
import com.belnodex.paytech.utils.ApplicationConstant;
import com.belnodex.paytech.utils.ServiceCallApi;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AepsStringRecyclerAdapter extends RecyclerView.Adapter<AepsStringRecyclerAdapter.ViewHolder>
{
    PrefUtils prefs;
    /**
     * These four fields are written by the authentication response and read by fetchTokenData,
     * which runs only after they are set.
     */
    private String UserName = "";
    private String AuthKey = "";
    private String MerchantId = "";
    private String AgentId = "";

    private Context mContext;
    List<String> disputeReport;

    /**
     * Must be set through setListner before a tap on an item without "RBL".
     */
    SelectListener selectListener;
    public void setListner(SelectListener selectListener)
    {
        this.selectListener = selectListener;
    }


    public AepsStringRecyclerAdapter(Context context, List<String> walletHistoryData)
    {
        this.mContext = context;
        this.disputeReport = walletHistoryData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_daepsdata, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position)
    {
        // Row text is "Aeps " followed by the item string.
        holder.mTextString.setText("Aeps "+disputeReport.get(position).toString());

        holder.mLayoutDatacard.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // A substring test, so any item containing "RBL" anywhere takes the token path.
                if (disputeReport.get(position).contains("RBL"))
                {
                    fetchTokenInformation();
                }
                else
                {
                    selectListener.itemListner(disputeReport.get(position));
                }
            }
        });
    }

    /**
     * Sends a map with the stored user name, the stored password and the fixed ServiceId "451".
     */
    private void fetchTokenInformation()
    {
        final ProgressDialog progressDialog = CustomProgressDialog.ctor(mContext);
        progressDialog.show();
        HashMap<String, String> body = new HashMap<String, String>();

        body.put("UserName", PrefUtils.getFromPrefs(mContext, "userName", ""));
        body.put("Password", PrefUtils.getFromPrefs(mContext, "password", ""));
        body.put("ServiceId", "451");

        ServiceCallApi service = ApiServiceGenerator.createService(ServiceCallApi.class);
        Call<SDKAuthenticateResponse> result = service.getSDKAuthentication(body);
        result.enqueue(new Callback<SDKAuthenticateResponse>() {
            @Override
            public void onResponse(Call<SDKAuthenticateResponse> call, Response<SDKAuthenticateResponse> response) {

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // When Retrofit gives no body, as it does for an unsuccessful HTTP response, the
                // spinner closes and nothing else is shown.
                if (response.body() != null)
                {
                    // Only statusCode "1" continues. Any other code, or a missing data object,
                    // shows the server's message.
                    if (response.body().getStatusCode().equals("1"))
                    {
                        if (response.body().getData() != null)
                        {
                            UserName = response.body().getData().getUserName();
                            AuthKey = response.body().getData().getAuthKey();
                            // AgentId and MerchantId both take the value of getMerchantID().
                            AgentId = response.body().getData().getMerchantID();
                            MerchantId = response.body().getData().getMerchantID();

                            // Called only after the four fields are filled, so the second request
                            // carries this response's values.
                            fetchTokenData();

                        }
                        else
                        {
                            ApplicationConstant.DisplayMessageDialog((Activity) mContext, "Response", response.body().getMessage());
                        }

                    }
                    else
                    {
                        ApplicationConstant.DisplayMessageDialog((Activity) mContext, "Response", response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<SDKAuthenticateResponse> call, Throwable t)
            {
                if (progressDialog != null && progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
                // The title is empty, and t.toString() is used when the throwable has no message.
                ApplicationConstant.DisplayMessageDialog((Activity) mContext, "", t.getMessage() != null ? t.getMessage() : t.toString());
            }
        });
    }

    /**
     * Sends the fields saved from authentication with the fixed ServiceID "151". The service is
     * created from getApiClient2() instead of createService, so this call uses that separate
     * client.
     */
    private void fetchTokenData()
    {
        final ProgressDialog progressDialog = CustomProgressDialog.ctor(mContext);
        progressDialog.show();
        HashMap<String, String> body = new HashMap<String, String>();

        body.put("UserName", UserName);
        body.put("AuthKey", AuthKey);
        body.put("MerchantID", MerchantId);
        body.put("UniqueAgentID", AgentId);
        body.put("ServiceID", "151");

        ServiceCallApi service = ApiServiceGenerator.getApiClient2().create(ServiceCallApi.class);
        Call<TokenResponse> result = service.getSDGenerateAuthToken(body);
        result.enqueue(new Callback<TokenResponse>() {
            @Override
            public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response) {

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (response.body() != null)
                {
                    if (response.body().getStatusCode().equals("1"))
                    {
                        if (response.body().getData() != null)
                        {
                            // The intent carries the token, the stored user name and password, and
                            // the stored longitude and latitude. AGENTID takes the stored user
                            // name, not the AgentId field. It starts with request code 101, so the
                            // result reaches the host Activity's onActivityResult.
                            Intent intent = new Intent((Activity) mContext, FAepsActivity.class);
                            intent.putExtra("token", response.body().getData().getToken());
                            intent.putExtra("USERNAME", PrefUtils.getFromPrefs(mContext, "userName", ""));
                            intent.putExtra("PASSWORD", PrefUtils.getFromPrefs(mContext, "password", ""));
                            intent.putExtra("AGENTID", PrefUtils.getFromPrefs(mContext, "userName", ""));
                            intent.putExtra("longitude", PrefUtils.getFromPrefs(mContext, "longitude", ""));
                            intent.putExtra("latitude", PrefUtils.getFromPrefs(mContext, "latitude", ""));
                            ((Activity)mContext).startActivityForResult(intent, 101);
                        }
                        else
                        {
                            ApplicationConstant.DisplayMessageDialog((Activity) mContext, "Response", response.body().getMessage());
                        }
                    }
                    else
                    {
                        ApplicationConstant.DisplayMessageDialog((Activity) mContext, "Response", response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<TokenResponse> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
                ApplicationConstant.DisplayMessageDialog((Activity) mContext, "", t.getMessage() != null ? t.getMessage() : t.toString());
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return disputeReport.size();
    }


    /**
     * Row clicks are handled by the listener that onBindViewHolder sets on mLayoutDatacard.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private TextView mTextString;
        private LinearLayout mLayoutDatacard;

        public ViewHolder(View view)
        {
            super(view);
            mLayoutDatacard = (LinearLayout) itemView.findViewById(R.id.layoutDatacard);
            mTextString = (TextView) itemView.findViewById(R.id.TextString);
        }

        @Override
        public void onClick(View view)
        {

        }
    }

    /**
     * Lets the host handle any tapped item that does not contain "RBL".
     */
    public interface  SelectListener
    {
        public void itemListner(String stringItem);
    }
}
