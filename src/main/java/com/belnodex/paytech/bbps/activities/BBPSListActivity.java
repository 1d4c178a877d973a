/*
 * Fetches BBPS category names with getOperator and shows them in a two-column grid. Text typed in
 * the search field filters them by case-insensitive substring. Each keystroke rebuilds a filtered
 * list from the full server list and hands it to the adapter. The search bar starts hidden, but
 * its watcher is attached anyway.
 */
package com.belnodex.paytech.bbps.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnodex.paytech.R;
import com.belnodex.paytech.bbps.adapter.BBPSOperatorAdapter;
import com.belnodex.paytech.bbps.pojo.BBPSOperatorResponse;
import com.belnodex.paytech.bbps.service.BBPSApiInterface;
import com.belnodex.paytech.helper.CustomProgressDialog;
import com.belnodex.paytech.utils.ApiServiceGenerator;
import com.belnodex.paytech.utils.ApplicationConstant;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BBPSListActivity extends AppCompatActivity {
    RecyclerView RecyclerCategory;
    /**
     * Holds the full server list. filter always reads from here, so widening a search brings back
     * entries that an earlier, narrower search hid.
     */
    List<String> bbpsCatagaryList = new ArrayList<>();
    BBPSOperatorAdapter operatorAdapter;
    private EditText edit_search;
    private LinearLayout LinearSearch;
    ImageView mSearchImageview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbps_list);
        setTitle("BBPS List");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        RecyclerCategory = findViewById(R.id.RecyclerCategory);
        RecyclerCategory.setLayoutManager(new GridLayoutManager(this, 2));
        LinearSearch=findViewById(R.id.LinearSearch);
        edit_search = (EditText) findViewById(R.id.edit_search);
        mSearchImageview = findViewById(R.id.SearchImageview);
        // The search row starts hidden.
        LinearSearch.setVisibility(View.GONE);

        getBbpsCategory();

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
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
    private void getBbpsCategory() {
        final ProgressDialog progressDialog = CustomProgressDialog.ctor(this);
        progressDialog.show();

        BBPSApiInterface apiInterface = ApiServiceGenerator.createService(BBPSApiInterface.class);
        Call<BBPSOperatorResponse> result = apiInterface.getOperator();
        result.enqueue(new Callback<BBPSOperatorResponse>() {
            @Override
            public void onResponse(Call<BBPSOperatorResponse> call, Response<BBPSOperatorResponse> response) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A null body shows "Response" plus the HTTP code as the title, for example
                // "Response500". A body whose status is not "1" shows the bare code as the title.
                // Both use the HTTP message as the text.
                if (response.body() != null) {
                    if (response.body().getResponseStatus().equals("1")) {
                        try {
                            // Each successful reply replaces the list and builds a new adapter
                            // around it.
                            bbpsCatagaryList = response.body().getData();
                            operatorAdapter = new BBPSOperatorAdapter(BBPSListActivity.this, bbpsCatagaryList);
                            RecyclerCategory.setAdapter(operatorAdapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ApplicationConstant.DisplayMessageDialog(BBPSListActivity.this, "" + response.code(), response.message());
                    }
                } else {
                    ApplicationConstant.DisplayMessageDialog(BBPSListActivity.this, "Response" + response.code(), response.message());
                }
            }

            @Override
            public void onFailure(Call<BBPSOperatorResponse> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ApplicationConstant.DisplayMessageDialog(BBPSListActivity.this, "Response", t.getMessage());
            }
        });
    }
    /**
     * Before the first successful reply operatorAdapter is null, so setNewList throws and the
     * outer catch logs it.
     */
    private void filter(String text) {
        try {
            List<String> listnew_category = new ArrayList<>();
            for (String allBankResponse : bbpsCatagaryList) {
                try {
                    // Entries are trimmed but the query is not, so " Electricity " matches "elec",
                    // while a query with a leading space may match nothing. An empty query matches
                    // every entry, because contains("") is true, which restores the full list.
                    if (allBankResponse.trim().toLowerCase().contains(text.toLowerCase())) {
                        listnew_category.add(allBankResponse);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            operatorAdapter.setNewList(listnew_category);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
