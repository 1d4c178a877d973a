/*
 * Reads the operator list passed in the intent and hands it to BBPSCategoryAdapter in a vertical
 * RecyclerView; the screen makes no network call of its own.
 */
package com.belnodex.digitalgraminseva.bbps_pack.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnodex.digitalgraminseva.bbps_pack.model_class.BbpsOperatorDetails;
import com.belnodex.paytech.R;
import com.belnodex.paytech.adapter.BBPSCategoryAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The operators of the bill-pay category chosen on BBPS_ListActivity or the home screen (extra "opeators");
 * tapping one opens its bill form (BillFetchFormActivity, through BBPSCategoryAdapter).
 */
public class BbpsCategoriesActivity extends AppCompatActivity {
    RecyclerView operatorView;
    BBPSCategoryAdapter operatorAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbps_categories);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle("Select Operator");
        // Senders must use this exact key, "opeators". The cast is unchecked, so a list holding
        // another element type would fail only when the adapter reads an item.
        List<BbpsOperatorDetails> operators = (List<BbpsOperatorDetails>) getIntent().getSerializableExtra("opeators");
        operatorView = findViewById(R.id.recycler_operators);
        operatorView.setLayoutManager(new LinearLayoutManager(this));
        // A missing extra becomes an empty list instead of null, so the adapter always gets a list
        // and the screen simply shows no rows.
        operatorAdapter = new BBPSCategoryAdapter(this, operators == null ? new ArrayList<BbpsOperatorDetails>() : operators);
        operatorView.setAdapter(operatorAdapter);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
