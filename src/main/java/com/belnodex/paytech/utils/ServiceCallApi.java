package com.belnodex.paytech.utils;

import com.belnodex.paytech.pojo.AepsDetailsResponse;
import com.belnodex.paytech.pojo.BaseResponse;
import com.belnodex.paytech.pojo.DTHInfoResponset;
import com.belnodex.paytech.pojo.DthPlanResponse;
import com.belnodex.paytech.pojo.BaseResponse;
import com.belnodex.paytech.pojo.InsuranceData;
import com.belnodex.paytech.pojo.LoginResponse;
import com.belnodex.paytech.pojo.SubmitAadharCenterResponse;
import com.belnodex.paytech.pojo.SubmitCspResponse;
import com.belnodex.paytech.pojo.SubmitHitachiResponse;
import com.belnodex.paytech.pojo.SubmitIRCTCResponse;
import com.belnodex.paytech.pojo.SubmitLicResponse;
import com.belnodex.paytech.pojo.SubmitMatmResponse;
import com.belnodex.paytech.pojo.UtilityBill;
import com.belnodex.paytech.pojo.operator.OperatorData;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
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

    @POST("/api/AndroidService/Login")
    Call<LoginResponse> login(
            @Query("username") String username,
            @Query("password") String password);

    @POST("/api/AndroidService/ForgotPassword")
    Call<ResponseBody> forgotPassword(
            @Query("username") String username);

    @GET("/api/AndroidService/ListBanners")
    Call<List<String>> listBanners();

    @GET("/api/AndroidService/GetNews")
    Call<String> getNews(
            @Query("type") String type);

    @GET("/api/AndroidService/GetAepsData")
    Call<ArrayList<String>> getAepsData();

    @POST("/api/AndroidService/GetCredentials")
    Call<AepsDetailsResponse> getCredentials(
            @Query("username") String username,
            @Query("password") String password);
    /** Every operator the recharge and bill screens offer: what fills the local operator table. */
    @POST("/api/AndroidService/GetOperatorList")
    Call<List<OperatorData>> getOperatorList(
            @Query("username") String username,
            @Query("password") String password);

    /** A prepaid, DTH or postpaid recharge from the wallet. */
    @POST("/api/AndroidService/Recharge")
    Call<BaseResponse> doRecharge(
            @Query("username") String username,
            @Query("password") String password,
            @Query("number") String number,
            @Query("amount") String amount,
            @Query("operator") String operator,
            @Query("circle") String circle);

    /** A landline bill with its type (LLI/LLC) and account number. */
    @POST("/api/AndroidService/PostpaidRecharge")
    Call<BaseResponse> doPostpaidRecharge(
            @Query("username") String username,
            @Query("password") String password,
            @Query("number") String number,
            @Query("amount") String amount,
            @Query("operator") String operator,
            @Query("auth") String auth,
            @Query("account") String account);

    /** A utility bill (gas, water, insurance premium) with the screen's extra fields. */
    @POST("/api/AndroidService/UtilityRecharge")
    Call<BaseResponse> doUtilityRecharge(
            @Query("username") String username,
            @Query("password") String password,
            @Query("number") String number,
            @Query("amount") String amount,
            @Query("operator") String operator,
            @Query("circle") String circle,
            @Query("mode") String mode,
            @Query("params1") String params1,
            @Query("params2") String params2,
            @Query("param3") String param3,
            @Query("param4") String param4,
            @Query("param5") String param5,
            @Query("param6") String param6,
            @Query("extra") String extra);

    @POST("/api/AndroidService/GetDTHInfo")
    Call<DTHInfoResponset> getDTHinfo(
            @Query("username") String username,
            @Query("password") String password,
            @Query("operator") String operator,
            @Query("number") String number);

    @POST("/api/AndroidService/GetDTHPlan")
    Call<DthPlanResponse> getDTHPlan(
            @Query("username") String username,
            @Query("password") String password,
            @Query("operator") String operator);

    @POST("/api/AndroidService/MSEDCBillPay")
    Call<ResponseBody> MSEDCBillPay(@Body UtilityBill utilityBill);
    @POST("/api/AndroidService/UpdateKyc")
    Call<String> updateKyc(@Body HashMap<String, String> body);

    @POST("/api/AndroidService/ChangePassword")
    Call<BaseResponse> changePassword(
            @Query("username") String username,
            @Query("password") String password,
            @Query("oldPassword") String oldPassword,
            @Query("newPassword") String newPassword);

    @POST("/api/AndroidService/RaiseComplaint")
    Call<BaseResponse> raiseComplaint(
            @Query("username") String username,
            @Query("password") String password,
            @Query("SupportType") String supportType,
            @Query("TranId") String tranId,
            @Query("Message") String message);

    @POST("/api/AndroidService/UpdateDeviceToken")
    Call<BaseResponse> updateDeviceToken(
            @Query("username") String username,
            @Query("password") String password,
            @Query("token") String token);
}
