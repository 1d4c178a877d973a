/*
 * Retrofit endpoints of the BBPS flow, where each lookup takes what the one before returned.
 * getSubOperators takes a category name from getOperator, and getBillParam takes a biller id from
 * getSubOperators.
 */
package com.belnodex.paytech.bbps.service;

import com.belnodex.paytech.bbps.pojo.BBPSBillDetailsResponse;
import com.belnodex.paytech.bbps.pojo.BBPSBillerParamResponse;
import com.belnodex.paytech.bbps.pojo.BBPSOperatorResponse;
import com.belnodex.paytech.bbps.pojo.BBPSSubCategoryResponse;
import com.belnodex.paytech.bbps.pojo.BillPayResponse;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface BBPSApiInterface {

    /**
     * The leading slash makes each path resolve from the host root, so any path part of the base
     * URL is dropped.
     */
    @GET("/api/BBPSAndroidService/GetCategories")
    Call<BBPSOperatorResponse> getOperator();

    @GET("/api/BBPSAndroidService/GetBillers")
    Call<BBPSSubCategoryResponse> getSubOperators(
            @Query("category") String category
    );

    @GET("/api/BBPSAndroidService/GetBillerParams")
    Call<BBPSBillerParamResponse> getBillParam(
            @Query("billerId") String billerId
    );

    /**
     * The map goes out as the request body through the Retrofit instance's converter. Its keys are
     * chosen by the caller, not by this interface.
     */
    @POST("/api/BBPSAndroidService/FetchBill")
    Call<BBPSBillDetailsResponse> getBillDetails(@Body HashMap<String, String> body);

    @POST("/api/BBPSAndroidService/PayBill")
    Call<BillPayResponse> getBillPay(@Body HashMap<String, String> body);
}
