package com.belnodex.paytech.utils;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.GsonBuilder;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit services of the company's server. The server's address is one setting, read in
 * {@link #baseUrl()}: the system property {@code paytech.server} when set (runs and tests point it at the
 * stand-in on this machine), else the production address. Every network class of the app sends through
 * {@link #redirect(String)}, so addresses spelled out in the code reach the same server.
 */
public class ApiServiceGenerator {

    public static final String PRODUCTION_URL = "https://api.paytech.example/";

    public static String baseUrl() {
        return System.getProperty("paytech.server", PRODUCTION_URL);
    }

    /** The address a request really goes to: unchanged in production, else moved to the set server. */
    public static String redirect(String url) {
        HttpUrl to = HttpUrl.parse(baseUrl());
        HttpUrl from = HttpUrl.parse(url);
        if (baseUrl().equals(PRODUCTION_URL) || to == null || from == null) {
            return url;
        }
        return from.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build().toString();
    }

    public static final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                    .url(redirect(chain.request().url().toString())).build()))
            .build();

    public static Retrofit getApiClient(String baseUrl) {
        Handler main = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .callbackExecutor(main::post)
                .build();
    }

    public static <S> S createService(Class<S> serviceClass) {
        return getApiClient(baseUrl()).create(serviceClass);
    }

    /** The SDK token service, under its own path of the same server. */
    public static Retrofit getApiClient2() {
        return getApiClient(baseUrl() + "sdk/");
    }
}
