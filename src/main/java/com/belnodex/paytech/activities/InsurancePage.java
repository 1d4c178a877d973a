/*
 * Shows the web page at the service URL of an InsuranceData passed in the launching intent.
 */
package com.belnodex.paytech.activities;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.belnodex.paytech.R;
import com.belnodex.paytech.pojo.InsuranceData;

public class InsurancePage extends AppCompatActivity {


    WebView mywebview;
    InsuranceData insuranceData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_page);


        mywebview = findViewById(R.id.webView);

        // getSerializableExtra returns null when the "InsuranceData" extra is absent, and the next
        // line would then throw, so every caller must supply it.
        insuranceData = (InsuranceData) getIntent().getSerializableExtra("InsuranceData");
        String ServiceUrl = insuranceData.getServiceURL();

        mywebview.loadUrl(ServiceUrl);


    }

}
