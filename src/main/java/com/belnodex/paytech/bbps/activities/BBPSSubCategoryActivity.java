/*
 * Lists the billers of one BBPS category, named by the "category" extra, fetched with
 * getSubOperators. Each search keystroke filters the loaded list by biller name. The activity
 * registers itself as the adapter's listener. When the adapter reports a biller ID, it starts
 * BbpsBillFetchActivity with that biller's details and this category.
 */
package com.belnodex.paytech.bbps.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnodex.paytech.R;
import com.belnodex.paytech.bbps.adapter.BbpsSubCategoryAdapter;
import com.belnodex.paytech.bbps.pojo.BBPSSubCategoryResponse;
import com.belnodex.paytech.bbps.pojo.BbpsSubOperatorData;
import com.belnodex.paytech.bbps.service.BBPSApiInterface;
import com.belnodex.paytech.helper.CustomProgressDialog;
import com.belnodex.paytech.utils.ApiServiceGenerator;
import com.belnodex.paytech.utils.ApplicationConstant;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BBPSSubCategoryActivity extends AppCompatActivity implements BbpsSubCategoryAdapter.OperatorListener {
    RecyclerView RecyclerCategory;
    /**
     * The full server list. Both filtering and the click lookup read from it, so a click still
     * resolves while a search is narrowing the visible rows.
     */
    List<BbpsSubOperatorData> bbpsCatagaryList = new ArrayList<>();
    BbpsSubCategoryAdapter bbpsSubCategoryAdapter;
    /**
     * Sent as the request parameter and forwarded to the bill fetch screen as "categoryName".
     */
    String CategoryName="";
    private EditText edit_search;
    ImageView mSearchImageview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b_b_p_s_sub_category);
        setTitle("BBPS Categories");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Must be read before getSubCategory runs, because the request sends this value.
        CategoryName=getIntent().getExtras().getString("category");
        RecyclerCategory=findViewById(R.id.RecyclerCategory);
        RecyclerCategory.setLayoutManager(new LinearLayoutManager(this));

        edit_search=(EditText)findViewById(R.id.edit_search);
        mSearchImageview=(ImageView)findViewById(R.id.SearchImageview);
        getSubCategory();
        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
                
            }
        });
    }
    /**
     * Case-insensitive substring match on biller name, with no trimming. An empty query brings
     * every biller back. If reading one entry throws, for example on a null name, that entry is
     * logged and skipped.
     */
    private void filter(String text) {
        try {
            List<BbpsSubOperatorData> listnew_category = new ArrayList<>();
            for (BbpsSubOperatorData allBankResponse : bbpsCatagaryList) {
                try {
                    if (allBankResponse.getBillerName().toLowerCase().contains(text.toLowerCase())) {
                        listnew_category.add(allBankResponse);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Before the fetch succeeds the adapter is null, so this throws and the outer catch
            // logs it.
            bbpsSubCategoryAdapter.setNewList(listnew_category);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void getSubCategory() {
        final ProgressDialog progressDialog = CustomProgressDialog.ctor(this);
        progressDialog.show();

        BBPSApiInterface apiInterface = ApiServiceGenerator.createService(BBPSApiInterface.class);
        Call<BBPSSubCategoryResponse> result = apiInterface.getSubOperators(CategoryName);
        result.enqueue(new Callback<BBPSSubCategoryResponse>() {
            @Override
            public void onResponse(Call<BBPSSubCategoryResponse> call, Response<BBPSSubCategoryResponse> response) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response.body() != null) {
                    // Only a status of "1" fills the list. Other statuses show the HTTP code as
                    // the title, and a null body shows "Response" plus the code.
                    if (response.body().getResponseStatus().equals("1")) {
                        try {
                            bbpsCatagaryList =response.body().getData();
                            bbpsSubCategoryAdapter=new BbpsSubCategoryAdapter(BBPSSubCategoryActivity.this,bbpsCatagaryList);
                            // The listener is set before the adapter is attached, so row clicks
                            // reach operatorListner.
                            bbpsSubCategoryAdapter.setListner(BBPSSubCategoryActivity.this);
                            RecyclerCategory.setAdapter(bbpsSubCategoryAdapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ApplicationConstant.DisplayMessageDialog(BBPSSubCategoryActivity.this, "" + response.code(), response.message());
                    }
                } else {
                    ApplicationConstant.DisplayMessageDialog(BBPSSubCategoryActivity.this, "Response" + response.code(), response.message());
                }
            }

            @Override
            public void onFailure(Call<BBPSSubCategoryResponse> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ApplicationConstant.DisplayMessageDialog(BBPSSubCategoryActivity.this, "Response", t.getMessage());
            }
        });
    }
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void operatorListner(String catagaryName) {
        for (BbpsSubOperatorData biller : bbpsCatagaryList) {
            if (biller.getBillerId().equals(catagaryName)) {
                Intent intent = new Intent(this, BbpsBillFetchActivity.class);
                intent.putExtra("billerId", biller.getBillerId());
                intent.putExtra("billerName", biller.getBillerName());
                intent.putExtra("categoryName", CategoryName);
                intent.putExtra("ourCode", biller.getOurCode());
                intent.putExtra("billerFetchRequiremet", biller.getBillerFetchRequiremet());
                startActivity(intent);
            }
        }
    }

}
