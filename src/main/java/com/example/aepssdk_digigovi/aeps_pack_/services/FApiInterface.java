/*
 * Declares the AEPS service calls for Retrofit. Each method becomes an HTTP POST under
 * /api/AEPSService and returns an unexecuted Call that the caller must enqueue or execute. Because
 * every path starts with a slash, Retrofit resolves it against the host alone and drops any path
 * in the base URL. Two styles are used. The checks, lists, OTP steps and history send credentials
 * and ids as URL query parameters and take no body parameter. The transactions, two-factor auth,
 * KYC and SD authentication send a HashMap that the Retrofit instance's converter writes out as
 * the request body.
 */
package com.example.aepssdk_digigovi.aeps_pack_.services;

import com.example.aepssdk_digigovi.aeps_pack_.response_pojo.AepsEnquiryRsponse;
import com.example.aepssdk_digigovi.aeps_pack_.response_pojo.AepsReportResponse;
import com.example.aepssdk_digigovi.aeps_pack_.response_pojo.BalanceEnquiryResponse;
import com.example.aepssdk_digigovi.aeps_pack_.response_pojo.BankListResponse;
import com.example.aepssdk_digigovi.aeps_pack_.response_pojo.BaseResponsefingpayAuth;
import com.example.aepssdk_digigovi.aeps_pack_.response_pojo.CashWithdrawalResponse;
import com.example.aepssdk_digigovi.aeps_pack_.response_pojo.GetStatesNameResponse;
import com.example.aepssdk_digigovi.aeps_pack_.response_pojo.KYCOTPResponse;
import com.example.aepssdk_digigovi.aeps_pack_.response_pojo.MiniStatementResponse;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The AEPS service as the SDK screens call it: the agent's KYC and 2FA state, the bank list, the four
 * transactions (balance enquiry, cash withdrawal, Aadhaar Pay, mini statement), the agent eKYC and the report.
 */
public interface FApiInterface {

    /**
     * Returns the raw answer as a String, so the Retrofit instance needs a converter that can
     * produce plain String and Boolean results as well as the response classes.
     */
    @POST("/api/AEPSService/CheckKyc")
    Call<String> CheckKyc(
            @Query("username") String username,
            @Query("password") String password,
            @Query("agentid") String agentid);

    /**
     * Takes only the login pair, with no agent id, and answers with a bare Boolean.
     */
    @POST("/api/AEPSService/CheckAuth")
    Call<Boolean> CheckAuth(
            @Query("username") String username,
            @Query("password") String password);

    @POST("/api/AEPSService/CheckCredentials")
    Call<String> CheckCredentials(
            @Query("username") String username,
            @Query("password") String password,
            @Query("agentid") String agentid);

    @POST("/api/AEPSService/GetPartnerID")
    Call<String> GetPartnerID(
            @Query("username") String username,
            @Query("password") String password,
            @Query("agentid") String agentid);

    /**
     * This call and AEPSDAPCheck2FA take the same three parameters and differ only by path.
     */
    @POST("/api/AEPSService/AEPSDCheck2FA")
    Call<String> AEPSDCheck2FA(
            @Query("username") String username,
            @Query("password") String password,
            @Query("agentid") String agentid);

    @POST("/api/AEPSService/AEPSDAPCheck2FA")
    Call<String> AEPSDAPCheck2FA(
            @Query("username") String username,
            @Query("password") String password,
            @Query("agentid") String agentid);

    @POST("/api/AEPSService/GetBankList")
    Call<BankListResponse> GetBankList(
            @Query("username") String username,
            @Query("password") String password,
            @Query("agentid") String agentid);

    @POST("/api/AEPSService/GetStateList")
    Call<GetStatesNameResponse> GetStateList(
            @Query("username") String username,
            @Query("password") String password,
            @Query("agentid") String agentid);

    /**
     * The four transaction calls take their fields as one map whose keys the caller must match to
     * the server; this interface fixes none of them.
     */
    @POST("/api/AEPSService/AEPSBalanceInquiry")
    Call<BalanceEnquiryResponse> AEPSBalanceInquiry(@Body HashMap<String, String> body);

    @POST("/api/AEPSService/AEPSMiniStatement")
    Call<MiniStatementResponse> AEPSMiniStatement(@Body HashMap<String, String> body);

    @POST("/api/AEPSService/AEPSCashWithdraw")
    Call<CashWithdrawalResponse> AEPSCashWithdraw(@Body HashMap<String, String> body);

    /**
     * Aadhaar Pay reuses the cash-withdrawal reply class, so both are read through the same
     * fields.
     */
    @POST("/api/AEPSService/AEPSAadharPay")
    Call<CashWithdrawalResponse> AEPSAadharPay(@Body HashMap<String, String> body);

    @POST("/api/AEPSService/TwoFactorAuth")
    Call<BaseResponsefingpayAuth> twofactorAuth(@Body HashMap<String, String> body);

    /**
     * Sends the Aadhaar number, device IMEI and location as query parameters, so they travel in
     * the URL rather than in a body.
     */
    @POST("/api/AEPSService/AEPSKYCSendOTP")
    Call<KYCOTPResponse> AEPSKYCSendOTP(
            @Query("username") String username,
            @Query("password") String password,
            @Query("adhaarnumber") String adhaarnumber,
            @Query("imei") String imei,
            @Query("longitude") String longitude,
            @Query("latitude") String latitude);

    /**
     * Verification takes primaryKeyId and encodeFPTxnId together with the typed OTP and the IMEI.
     */
    @POST("/api/AEPSService/AEPSKYCVerifyOTP")
    Call<KYCOTPResponse> AEPSKYCVerifyOTP(
            @Query("username") String username,
            @Query("password") String password,
            @Query("primaryKeyId") String primaryKeyId,
            @Query("encodeFPTxnId") String encodeFPTxnId,
            @Query("otp") String otp,
            @Query("imei") String imei);

    @POST("/api/AEPSService/AEPSKYC")
    Call<String> AEPSKYC(@Body HashMap<String, String> body);

    @POST("/api/AEPSService/SDAuthentication")
    Call<AepsEnquiryRsponse> getSDAuthentication(@Body HashMap<String, String> body);

    /**
     * The reply is a JSON array, parsed into a list of report rows. The date format of fromDate
     * and toDate is not fixed here and must be whatever the server accepts.
     */
    @POST("/api/AEPSService/GetAepsHistory")
    Call<List<AepsReportResponse>> getAepsHistory(
            @Query("username") String username,
            @Query("password") String password,
            @Query("fromDate") String fromDate,
            @Query("toDate") String toDate);
}
