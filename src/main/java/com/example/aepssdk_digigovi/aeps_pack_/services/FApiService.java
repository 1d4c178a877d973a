package com.example.aepssdk_digigovi.aeps_pack_.services;

import com.belnodex.paytech.utils.ApiServiceGenerator;

import retrofit2.Retrofit;

/**
 * The AEPS SDK's two Retrofit clients. Both reach the app's one server setting
 * ({@link ApiServiceGenerator#baseUrl()}), and send through its redirecting client.
 */
public class FApiService {

    public static Retrofit getApiClient() {
        return ApiServiceGenerator.getApiClient(ApiServiceGenerator.baseUrl());
    }

    public static Retrofit getApiClient2() {
        return ApiServiceGenerator.getApiClient2();
    }
}
