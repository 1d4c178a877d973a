package com.pelbevik.aepslib.interfaces;

import com.belnodex.paytech.utils.ApiServiceGenerator;

import retrofit2.Retrofit;

/** Retrofit clients of the AEPS gateway, one per base address the screens give. */
public class APIClient {

    public static Retrofit getClient(String baseUrl) {
        return ApiServiceGenerator.getApiClient(baseUrl);
    }
}
