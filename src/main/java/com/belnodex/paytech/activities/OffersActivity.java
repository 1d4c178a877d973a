/*
 * Fetches a list of banner image addresses from the service once, when the screen is created. It
 * shows them as swipeable pages in the pager, or puts a notice in the empty-state text when none
 * arrive. The request is asynchronous, and each callback updates only the two views looked up
 * here.
 */
package com.belnodex.paytech.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.belnodex.paytech.R;
import com.belnodex.paytech.adapter.ImageAdapter;
import com.belnodex.paytech.utils.ApiServiceGenerator;
import com.belnodex.paytech.utils.ServiceCallApi;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The current offers: the server's offer banners, one page each.
 */
public class OffersActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers);
        setTitle("Offers");
        ViewPager pager = findViewById(R.id.pagerOffers);
        TextView empty = findViewById(R.id.textNoOffers);
        ServiceCallApi service = ApiServiceGenerator.createService(ServiceCallApi.class);
        // The call runs in the background. Retrofit delivers its Android callbacks on the main
        // thread, so the captured views can be changed directly.
        service.listBanners().enqueue(new Callback<List<String>>() {
            @Override
            public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                // A null body, as on an error status, and an empty list both lead to the notice,
                // so the pager only gets an adapter when there is at least one page.
                if (response.body() != null && !response.body().isEmpty()) {
                    // The body is copied into an ArrayList because ImageAdapter takes that type.
                    pager.setAdapter(new ImageAdapter(OffersActivity.this, new ArrayList<>(response.body())));
                } else {
                    empty.setText("No offers right now");
                }
            }

            @Override
            public void onFailure(Call<List<String>> call, Throwable t) {
                // On a network or conversion failure the exception's message is shown where the
                // notice would go.
                empty.setText(t.getMessage());
            }
        });
    }
}
