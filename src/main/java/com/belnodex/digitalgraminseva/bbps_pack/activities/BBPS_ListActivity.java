/*
 * Shows a screen of bill-payment category tiles and turns a tap on one into a server request for
 * that category's operators. Each tile listener passes a fixed action name to getBbpsoperators,
 * which appends it to "api/Recharge/" and sends the request asynchronously. A usable reply is
 * handed to BbpsCategoriesActivity as a Serializable extra under the key "opeators". An
 * unsuccessful reply, an empty body or a network failure only shows a short toast, and the user
 * stays on this screen.
 */
package com.belnodex.digitalgraminseva.bbps_pack.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.belnodex.digitalgraminseva.bbps_pack.model_class.BbpsOperatorDetails;
import com.belnodex.digitalgraminseva.bbps_pack.services.BbpsInterface;
import com.belnodex.paytech.R;
import com.belnodex.paytech.adapter.BBPSCategoryAdapter;
import com.belnodex.paytech.helper.CustomProgressDialog;
import com.belnodex.paytech.pojo.OperatorList;
import com.belnodex.paytech.utils.ApiServiceGenerator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BBPS_ListActivity extends AppCompatActivity {
    private LinearLayout mLinear_Electric;
    private LinearLayout mLinear_Landline;
    private LinearLayout mLinear_Gas;
    private LinearLayout mLinear_Insurance;
    private LinearLayout mLinear_Broadband;
    private LinearLayout mLinear_Metro;

    Context context = this;
    BBPSCategoryAdapter operatorAdapter;

    Toolbar toolbar;
    RecyclerView operatorView;
    List<OperatorList> operatorDataArrayList = new ArrayList<>();
    CustomProgressDialog progressDialog;

    private BbpsInterface service;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbps__list);

        // Relies on the activity theme supplying an action bar, since getSupportActionBar returns
        // null when there is none and this call would then throw.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle("Bbps Category List");
        // Must run before the listeners below are attached, because the tile fields stay null
        // until bindViews looks them up and setOnClickListener on null would throw.
        bindViews();

        mLinear_Electric.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The action name becomes the last path segment, so this tile requests
                // "api/Recharge/GetElectricOperator"; the other tiles differ only in that segment.
                getBbpsoperators("GetElectricOperator");
            }
        });

        mLinear_Landline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBbpsoperators("GetLandlineOperator");
            }
        });

        mLinear_Gas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBbpsoperators("GetGasOperator");
            }
        });

        mLinear_Insurance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBbpsoperators("GetInsuranceOperator");
            }
        });

        mLinear_Broadband.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBbpsoperators("GetBroadbandOperator");
            }
        });

        mLinear_Metro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBbpsoperators("GetMetroOperator");
            }
        });
    }

    private void bindViews() {
        mLinear_Electric = (LinearLayout) findViewById(R.id.linear_Electric);
        mLinear_Insurance = (LinearLayout) findViewById(R.id.linear_Insurance);
        mLinear_Broadband = (LinearLayout) findViewById(R.id.linear_Broadband);
        mLinear_Landline = (LinearLayout) findViewById(R.id.linear_Landline);
        mLinear_Gas = (LinearLayout) findViewById(R.id.linear_Gas);
        mLinear_Metro = (LinearLayout) findViewById(R.id.linear_Metro);

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Treats the toolbar Up arrow as Back, and returning true marks the navigation as handled.
        onBackPressed();
        return true;
    }


    public void getBbpsoperators(String operator){
        // A new service is built on every tap, so each tap sends its own request and, if it
        // succeeds, launches its own activity.
        service = ApiServiceGenerator.createService(BbpsInterface.class);
        Call<List<BbpsOperatorDetails>> result= service.getBbpsOperators("api/Recharge/"+operator);
        result.enqueue(new Callback<List<BbpsOperatorDetails>>() {
            @Override
            public void onResponse(Call<List<BbpsOperatorDetails>> call, Response<List<BbpsOperatorDetails>> response) {

                // Guarded because the dialog may not exist or may already be closed when the
                // callback arrives.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // An HTTP error status and a successful reply with no body are handled the same
                // way: a toast appears and nothing is launched.
                if (!response.isSuccessful() || response.body() == null) {
                    Toast.makeText(BBPS_ListActivity.this, "Unable to load operators", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(BBPS_ListActivity.this, BbpsCategoriesActivity.class);
                // The cast succeeds only if the list returned by the converter implements
                // Serializable, and the receiving activity must read it back under the same key
                // "opeators".
                intent.putExtra("opeators",(Serializable) response.body());
                startActivity(intent);

            }

            @Override
            public void onFailure(Call<List<BbpsOperatorDetails>> call, Throwable t) {
                if(progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                // Reached on network errors, timeouts or unreadable replies, where no HTTP
                // response exists to inspect.
                Toast.makeText(BBPS_ListActivity.this, "Unable to load operators", Toast.LENGTH_SHORT).show();
            }
        });

    }

}
