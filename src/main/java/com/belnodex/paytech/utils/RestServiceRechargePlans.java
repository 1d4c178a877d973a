package com.belnodex.paytech.utils;

import com.belnodex.paytech.pojo.plans.PlansDatum;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The recharge plans service, on the same host as the circle list (api/Plans/GetCircleData); its
 * requests go through ApiServiceGenerator's client, which sends them to the set server.
 */
public class RestServiceRechargePlans {

    private static final String PLANS_URL = "https://recharge.example/";

    private final PlansService service;

    public RestServiceRechargePlans() {
        service = ApiServiceGenerator.getApiClient(PLANS_URL).create(PlansService.class);
    }

    public PlansService getService() {
        return service;
    }

    public interface PlansService {

        @GET("api/Plans/GetPlans")
        Call<List<PlansDatum>> getPlans(
                @Query("operator") String operator,
                @Query("circle") String circle);

        /** The plans on offer for one number: charged to the agent's wallet (10 paise). */
        @GET("api/Plans/GetROffer")
        Call<List<PlansDatum>> getROffer(
                @Query("username") String username,
                @Query("password") String password,
                @Query("operator") String operator,
                @Query("number") String number);
    }
}
