/*
 * Paths have no leading slash, so Retrofit appends them to the base URL's path. Under
 * EKYCActivity's base, for example, yes/sendotp lands after its /v1/. The icici/ and yes/
 * onboarding sets mirror each other: login returns EKYCLogin, the OTP steps return OTPResponse and
 * postkyc returns BalanceEnquiryModel. The transaction calls sit directly under the base. Callers
 * build the Basic header value themselves, as EKYCActivity.auth() does.
 */
package com.pelbevik.aepslib.interfaces;

import com.pelbevik.aepslib.model.BalanceEnquiryResp.BalanceEnquiryModel;
import com.pelbevik.aepslib.model.OTPResponse;
import com.pelbevik.aepslib.model.cashdeposit.CashDepositModel;
import com.pelbevik.aepslib.model.ekyclgin.EKYCLogin;
import com.pelbevik.aepslib.model.ministatement.MiniStatementModel;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The AEPS gateway. Every call sends its fields as a JSON body, HTTP Basic credentials (developer id and password)
 * and the agent id.
 */
public interface RetrofitApiInterface {

    @POST("icici/ekyclogin")
    Call<EKYCLogin> ekyc_ICICI(@Body HashMap<String, String> body, @Header("Authorization") String authorization, @Header("agent_id") String agentId);

    @POST("icici/sendotp")
    Call<OTPResponse> sendotp_ICICI(@Body HashMap<String, String> body, @Header("Authorization") String authorization, @Header("agent_id") String agentId);

    /**
     * Only the icici set has a separate resend path; the yes screen resends through sendotp_YES.
     */
    @POST("icici/resendotp")
    Call<OTPResponse> resendotp_ICICI(@Body HashMap<String, String> body, @Header("Authorization") String authorization, @Header("agent_id") String agentId);

    @POST("icici/verifyotp")
    Call<OTPResponse> verifyotp_ICICI(@Body HashMap<String, String> body, @Header("Authorization") String authorization, @Header("agent_id") String agentId);

    @POST("icici/postkyc")
    Call<BalanceEnquiryModel> postkyc_ICICI(@Body HashMap<String, String> body, @Header("Authorization") String authorization, @Header("agent_id") String agentId);

    @POST("yes/ekyclogin")
    Call<EKYCLogin> ekyc_YES(@Body HashMap<String, String> body, @Header("Authorization") String authorization, @Header("agent_id") String agentId);

    @POST("yes/sendotp")
    Call<OTPResponse> sendotp_YES(@Body HashMap<String, String> body, @Header("Authorization") String authorization, @Header("agent_id") String agentId);

    @POST("yes/verifyotp")
    Call<OTPResponse> verifyotp_YES(@Body HashMap<String, String> body, @Header("Authorization") String authorization, @Header("agent_id") String agentId);

    @POST("yes/postkyc")
    Call<BalanceEnquiryModel> postkyc_YES(@Body HashMap<String, String> body, @Header("Authorization") String authorization, @Header("agent_id") String agentId);

    /**
     * Balance enquiry, cash withdrawal, Aadhaar Pay and both postkyc calls share
     * BalanceEnquiryModel as their reply type.
     */
    @POST("balanceenquiry")
    Call<BalanceEnquiryModel> balanceenquiry(@Body HashMap<String, String> body, @Header("Authorization") String authorization, @Header("agent_id") String agentId);

    @POST("cashwithdrawal")
    Call<BalanceEnquiryModel> cashwithdrawal(@Body HashMap<String, String> body, @Header("Authorization") String authorization, @Header("agent_id") String agentId);

    @POST("aadhaarpay")
    Call<BalanceEnquiryModel> aadhaarpay(@Body HashMap<String, String> body, @Header("Authorization") String authorization, @Header("agent_id") String agentId);

    @POST("ministatement")
    Call<MiniStatementModel> ministatement(@Body HashMap<String, String> body, @Header("Authorization") String authorization, @Header("agent_id") String agentId);

    /**
     * Cash deposit is the only transaction with its own reply model.
     */
    @POST("cashdeposit")
    Call<CashDepositModel> cashdeposit(@Body HashMap<String, String> body, @Header("Authorization") String authorization, @Header("agent_id") String agentId);
}
