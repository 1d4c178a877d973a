/*
 * Retrofit endpoints for bill pay: an operator list, a list of strings for one operator, and the
 * payment itself.
 */
package com.belnodex.digitalgraminseva.bbps_pack.services;

import com.belnodex.digitalgraminseva.bbps_pack.model_class.BbpsOperatorDetails;
import com.belnodex.digitalgraminseva.bbps_pack.model_class.BbpsRechargeResponse;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface BbpsInterface {

    /** The operators of one category; the callers give the path, e.g. "api/Recharge/GetElectricOperator". */
    @GET
    Call<List<BbpsOperatorDetails>> getBbpsOperators(@Url String url);

    /**
     * The operator id goes out as the "operator" query parameter.
     */
    @GET("/api/Recharge/GetOperatorParams")
    Call<List<String>> getOperatorparams(
            @Query("operator") String operator
    );

    /**
     * The caller builds the whole request as a string map, which the configured converter sends as
     * the body.
     */
    @POST("/api/Recharge/BbpsRecharge")
    Call<BbpsRechargeResponse> getBbpsRecharge(@Body HashMap<String, String> body);
}
