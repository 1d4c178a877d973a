package com.belnodex.paytech.utils;

import com.belnodex.paytech.pojo.InsuranceData;
import com.belnodex.paytech.pojo.SDKAuthenticateResponse;
import com.belnodex.paytech.pojo.SubmitAadharCenterResponse;
import com.belnodex.paytech.pojo.SubmitCspResponse;
import com.belnodex.paytech.pojo.SubmitHitachiResponse;
import com.belnodex.paytech.pojo.SubmitIRCTCResponse;
import com.belnodex.paytech.pojo.SubmitLicResponse;
import com.belnodex.paytech.pojo.SubmitMatmResponse;
import com.belnodex.paytech.pojo.TokenResponse;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The company's server, as the app's screens call it. Every call carries the saved user name and password.
 */
public interface ServiceCallApi {

    @POST("/api/AndroidService/ApplyAadharCenter")
    Call<SubmitAadharCenterResponse> applyAadharCenter(
            @Query("username") String username,
            @Query("password") String password,
            @Query("name") String name,
            @Query("mobile") String mobile,
            @Query("state") String state,
            @Query("city") String city,
            @Query("address") String address,
            @Query("pan") String pan,
            @Query("aadhar") String aadhar);

    @POST("/api/AndroidService/ApplyCsp")
    Call<SubmitCspResponse> applyCsp(
            @Query("username") String username,
            @Query("password") String password,
            @Query("name") String name,
            @Query("mobile") String mobile,
            @Query("email") String email,
            @Query("state") String state,
            @Query("city") String city,
            @Query("address") String address,
            @Query("shopAddress") String shopAddress,
            @Query("cspBank") String cspBank);

    @POST("/api/AndroidService/ApplyHitachi")
    Call<SubmitHitachiResponse> applyHitachi(
            @Query("username") String username,
            @Query("password") String password,
            @Query("name") String name,
            @Query("mobile") String mobile,
            @Query("email") String email,
            @Query("state") String state,
            @Query("city") String city,
            @Query("address") String address,
            @Query("shopAddress") String shopAddress);

    @POST("/api/AndroidService/ApplyMatm")
    Call<SubmitMatmResponse> applyMatm(
            @Query("username") String username,
            @Query("password") String password,
            @Query("name") String name,
            @Query("mobile") String mobile,
            @Query("email") String email,
            @Query("state") String state,
            @Query("city") String city,
            @Query("address") String address,
            @Query("shopAddress") String shopAddress);

    @POST("/api/AndroidService/ApplyIrctc")
    Call<SubmitIRCTCResponse> applyIrctc(
            @Query("username") String username,
            @Query("password") String password,
            @Query("name") String name,
            @Query("mobile") String mobile,
            @Query("email") String email,
            @Query("state") String state,
            @Query("city") String city,
            @Query("address") String address,
            @Query("aadhar") String aadhar,
            @Query("pan") String pan);

    @POST("/api/AndroidService/SubmitLic")
    Call<SubmitLicResponse> getSubmitLic(
            @Query("username") String username,
            @Query("password") String password,
            @Query("mobile") String mobile,
            @Query("email") String email,
            @Query("policyNo") String policyNo,
            @Query("name") String name,
            @Query("dueDate") String dueDate,
            @Query("amount") String amount,
            @Query("remarks") String remarks);

    @POST("/api/AndroidService/GetInsuranceData")
    Call<ArrayList<InsuranceData>> getInsuranceData(
            @Query("username") String username,
            @Query("password") String password);

    @POST("/api/AndroidService/GetSDKAuthentication")
    Call<SDKAuthenticateResponse> getSDKAuthentication(@Body HashMap<String, String> body);

    /** On ApiServiceGenerator.getApiClient2(): a path relative to the SDK token service's own path. */
    @POST("api/AndroidService/GenerateAuthToken")
    Call<TokenResponse> getSDGenerateAuthToken(@Body HashMap<String, String> body);
}
