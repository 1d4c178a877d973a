/*
 * Declares the server's endpoints as a Retrofit interface; ApiServiceGenerator.createService
 * builds it over baseUrl(), and each request then passes through that client's redirecting
 * interceptor. Each @Query parameter travels in the URL query string even on POST, and Retrofit
 * leaves out any parameter whose value is null. Paths that start with a slash resolve from the
 * host root and ignore any path in the base URL; the one relative path relies on getApiClient2's
 * sdk/ base. The return type picks the converter: String comes back as raw text because the
 * scalars converter is registered first, ResponseBody comes back unparsed, and other types go
 * through lenient Gson. Callbacks of enqueued calls run on the main thread.
 */
package com.belnodex.paytech.utils;

import com.belnodex.paytech.moneytransfr_dmr2.pojo.GetSettelmantOtp;
import com.belnodex.paytech.pojo.AccConfirmDeleteResponse;
import com.belnodex.paytech.pojo.AccDefaultResponse;
import com.belnodex.paytech.pojo.AccDeleteResponse;
import com.belnodex.paytech.pojo.AccountListResposne;
import com.belnodex.paytech.pojo.AddAccOtpResponse;
import com.belnodex.paytech.pojo.AddAccResponse;
import com.belnodex.paytech.pojo.AepsDetailsResponse;
import com.belnodex.paytech.pojo.BankListResposne;
import com.belnodex.paytech.pojo.BaseResponse;
import com.belnodex.paytech.pojo.CashDepositResponse;
import com.belnodex.paytech.pojo.DTHInfoResponset;
import com.belnodex.paytech.pojo.DthPlanResponse;
import com.belnodex.paytech.pojo.GetBankDetails;
import com.belnodex.paytech.pojo.GetUserProfileDetails;
import com.belnodex.paytech.pojo.InsuranceData;
import com.belnodex.paytech.pojo.LoginResponse;
import com.belnodex.paytech.pojo.SDKAuthenticateResponse;
import com.belnodex.paytech.pojo.SubmitAadharCenterResponse;
import com.belnodex.paytech.pojo.SubmitCspResponse;
import com.belnodex.paytech.pojo.SubmitHitachiResponse;
import com.belnodex.paytech.pojo.SubmitIRCTCResponse;
import com.belnodex.paytech.pojo.SubmitLicResponse;
import com.belnodex.paytech.pojo.SubmitMatmResponse;
import com.belnodex.paytech.pojo.TokenResponse;
import com.belnodex.paytech.pojo.UserBankDetails;
import com.belnodex.paytech.pojo.UtilityBill;
import com.belnodex.paytech.pojo.operator.OperatorData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The company's server, as the app's screens call it. Every call carries the saved user name and password.
 */
public interface ServiceCallApi {

    /**
     * Parameters are positional Strings, so a swapped pair at the call site still compiles; this
     * form sends pan before aadhar, while applyIrctc takes aadhar before pan.
     */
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

    /**
     * The only application form here with a cspBank parameter, which comes after shopAddress.
     */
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

    /**
     * Takes exactly the parameters applyMatm takes, in the same order; only the path and the
     * response type differ.
     */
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

    /**
     * Mirrors applyHitachi's parameter list and is answered with its own SubmitMatmResponse type.
     */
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

    /**
     * Adds email and the two identity numbers to the common form fields, with aadhar ahead of pan.
     */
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

    /**
     * dueDate and amount go as whatever text the caller passes; this declaration imposes no format
     * on either.
     */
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

    /**
     * Gson parses the JSON array into an ArrayList; an empty array gives an empty list.
     */
    @POST("/api/AndroidService/GetInsuranceData")
    Call<ArrayList<InsuranceData>> getInsuranceData(
            @Query("username") String username,
            @Query("password") String password);

    /**
     * Sends the entered user name and password as query parameters and parses the answer into
     * LoginResponse with lenient Gson, which also accepts loosely formed JSON.
     */
    @POST("/api/AndroidService/Login")
    Call<LoginResponse> login(
            @Query("username") String username,
            @Query("password") String password);

    /**
     * Carries only the user name and no password, and returns the raw body for the caller to read
     * and close.
     */
    @POST("/api/AndroidService/ForgotPassword")
    Call<ResponseBody> forgotPassword(
            @Query("username") String username);

    /**
     * Takes no credentials; Gson reads the JSON array of strings, since the scalars converter does
     * not handle lists.
     */
    @GET("/api/AndroidService/ListBanners")
    Call<List<String>> listBanners();

    /**
     * Takes no credentials; the String return makes the scalars converter hand back the body text
     * as it is, without JSON parsing. A null type leaves the parameter out.
     */
    @GET("/api/AndroidService/GetNews")
    Call<String> getNews(
            @Query("type") String type);

    /**
     * Takes neither credentials nor parameters; as with listBanners, Gson builds the list.
     */
    @GET("/api/AndroidService/GetAepsData")
    Call<ArrayList<String>> getAepsData();

    /**
     * Gson fills AepsDetailsResponse; keys with no matching field are skipped, and fields with no
     * key keep their defaults.
     */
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

    /**
     * Takes the operator and the subscriber number, while getDTHPlan takes the operator alone.
     */
    @POST("/api/AndroidService/GetDTHInfo")
    Call<DTHInfoResponset> getDTHinfo(
            @Query("username") String username,
            @Query("password") String password,
            @Query("operator") String operator,
            @Query("number") String number);

    /**
     * Plans for one operator, with no subscriber number.
     */
    @POST("/api/AndroidService/GetDTHPlan")
    Call<DthPlanResponse> getDTHPlan(
            @Query("username") String username,
            @Query("password") String password,
            @Query("operator") String operator);

    /**
     * Gson serializes the whole UtilityBill object as the JSON body, with no credentials in the
     * query; the answer comes back unparsed as a ResponseBody.
     */
    @POST("/api/AndroidService/MSEDCBillPay")
    Call<ResponseBody> MSEDCBillPay(@Body UtilityBill utilityBill);
    /**
     * Gson writes the map as one JSON object, so the keys the caller puts in are the field names
     * the server receives; the String return gives back the raw reply text.
     */
    @POST("/api/AndroidService/UpdateKyc")
    Call<String> updateKyc(@Body HashMap<String, String> body);

    /**
     * Sends password and oldPassword as two separate parameters, both in the query string.
     */
    @POST("/api/AndroidService/ChangePassword")
    Call<BaseResponse> changePassword(
            @Query("username") String username,
            @Query("password") String password,
            @Query("oldPassword") String oldPassword,
            @Query("newPassword") String newPassword);

    /**
     * The query names SupportType, TranId and Message are capitalized, matching the keys
     * ComplaintHistory reads back for ticket rows.
     */
    @POST("/api/AndroidService/RaiseComplaint")
    Call<BaseResponse> raiseComplaint(
            @Query("username") String username,
            @Query("password") String password,
            @Query("SupportType") String supportType,
            @Query("TranId") String tranId,
            @Query("Message") String message);

    /**
     * Registers the given token text for this user; a null token leaves the parameter out of the
     * request.
     */
    @POST("/api/AndroidService/UpdateDeviceToken")
    Call<BaseResponse> updateDeviceToken(
            @Query("username") String username,
            @Query("password") String password,
            @Query("token") String token);
    /**
     * amount is text, so its format is whatever the caller sends; the answer is an unparsed
     * ResponseBody.
     */
    @POST("/api/AndroidService/AddBalance")
    Call<ResponseBody> addBalance(
            @Query("username") String username,
            @Query("password") String password,
            @Query("amount") String amount);

    /**
     * Gson parses the answer into a list of GetBankDetails entries.
     */
    @POST("/api/AndroidService/GetBankDetails")
    Call<ArrayList<GetBankDetails>> getBankDetails(
            @Query("username") String username,
            @Query("password") String password);

    /**
     * Six text parameters; paymentMode, depositBank and remarks pass through with no checks here.
     */
    @POST("/api/AndroidService/PaymentRequest")
    Call<BaseResponse> paymentRequest(
            @Query("username") String username,
            @Query("password") String password,
            @Query("amount") String amount,
            @Query("paymentMode") String paymentMode,
            @Query("depositBank") String depositBank,
            @Query("remarks") String remarks);

    /**
     * Returns the raw body: the caller parses the rows and must close the ResponseBody after
     * reading it.
     */
    @POST("/api/AndroidService/GetPaymentHistory")
    Call<ResponseBody> getPaymentHistory(
            @Query("username") String username,
            @Query("password") String password,
            @Query("fromDate") String fromDate,
            @Query("toDate") String toDate);

    /**
     * Gson parses the answer into a single UserBankDetails object, not a list.
     */
    @POST("/api/AndroidService/GetUserBankDetails")
    Call<UserBankDetails> getUserBankDetails(
            @Query("username") String username,
            @Query("password") String password);

    /**
     * Shares its GetSettelmantOtp answer type with getcashdepoOtp; amount is sent here and again
     * with sattelmentrequestNew1.
     */
    @POST("/api/AndroidService/GetSettlementOtp")
    Call<GetSettelmantOtp> getSettalmentOtp(
            @Query("username") String username,
            @Query("password") String password,
            @Query("amount") String amount);

    /**
     * Carries amount and remark together with otp, otpRef and accountId, and returns the raw body;
     * the query name is remark, singular, unlike the remarks used by other calls.
     */
    @POST("/api/AndroidService/SettlementRequest")
    Call<ResponseBody> sattelmentrequestNew1(
            @Query("username") String username,
            @Query("password") String password,
            @Query("amount") String amount,
            @Query("remark") String remark,
            @Query("otp") String otp,
            @Query("otpRef") String otpRef,
            @Query("accountId") String accountId);

    /**
     * Takes the same four parameters as the report calls and returns a raw body that the caller
     * parses and then closes.
     */
    @POST("/api/AndroidService/GetSettlementHistory")
    Call<ResponseBody> getsattelmentPaymentHistory(
            @Query("username") String username,
            @Query("password") String password,
            @Query("fromDate") String fromDate,
            @Query("toDate") String toDate);

    /**
     * Gson parses the account list from a JSON array; an empty array gives an empty list.
     */
    @POST("/api/AndroidService/GetMultipleAccList")
    Call<ArrayList<AccountListResposne>> getMultipleAccList(
            @Query("username") String username,
            @Query("password") String password);

    /**
     * Uses the same BankListResposne element type as getCDBankList, from a different path.
     */
    @POST("/api/AndroidService/GetMultipleBankList")
    Call<ArrayList<BankListResposne>> getMultipleBankList(
            @Query("username") String username,
            @Query("password") String password);

    /**
     * First call of a pair: getAddAcc repeats these seven parameters in the same order and adds
     * otp and otpRef.
     */
    @POST("/api/AndroidService/GetAddAccOtp")
    Call<AddAccOtpResponse> getAddAccOtp(
            @Query("username") String username,
            @Query("password") String password,
            @Query("bankName") String bankName,
            @Query("accountNo") String accountNo,
            @Query("accountHolderName") String accountHolderName,
            @Query("ifsc") String ifsc,
            @Query("accountType") String accountType);

    /**
     * Nine positional Strings; a swap such as accountNo for ifsc still compiles.
     */
    @POST("/api/AndroidService/AddAccount")
    Call<AddAccResponse> getAddAcc(
            @Query("username") String username,
            @Query("password") String password,
            @Query("bankName") String bankName,
            @Query("accountNo") String accountNo,
            @Query("accountHolderName") String accountHolderName,
            @Query("ifsc") String ifsc,
            @Query("accountType") String accountType,
            @Query("otp") String otp,
            @Query("otpRef") String otpRef);

    /**
     * setDefaultAcc, getAccDelete and getAccConfirmDelete each pick an account through the same id
     * parameter.
     */
    @POST("/api/AndroidService/SetDefaultAcc")
    Call<AccDefaultResponse> setDefaultAcc(
            @Query("username") String username,
            @Query("password") String password,
            @Query("id") String id);

    /**
     * getAccConfirmDelete takes this same id together with otp and otpRef.
     */
    @POST("/api/AndroidService/GetAccDelete")
    Call<AccDeleteResponse> getAccDelete(
            @Query("username") String username,
            @Query("password") String password,
            @Query("id") String id);

    /**
     * id, otp and otpRef are all text, and a null one is left out of the query.
     */
    @POST("/api/AndroidService/ConfirmAccDelete")
    Call<AccConfirmDeleteResponse> getAccConfirmDelete(
            @Query("username") String username,
            @Query("password") String password,
            @Query("id") String id,
            @Query("otp") String otp,
            @Query("otpRef") String otpRef);

    @POST("/api/AndroidService/GetCDBankList")
    Call<ArrayList<BankListResposne>> getCDBankList(
            @Query("username") String username,
            @Query("password") String password);

    /**
     * Takes only credentials, unlike getSettalmentOtp, yet returns the same GetSettelmantOtp type.
     */
    @POST("/api/AndroidService/GetCashDepositOtp")
    Call<GetSettelmantOtp> getcashdepoOtp(
            @Query("username") String username,
            @Query("password") String password);

    /**
     * Fourteen positional Strings ending in txnType, otp, otpRef and pin; callers pass them in
     * this order, and a swap between two of them still compiles.
     */
    @POST("/api/AndroidService/CashDeposit")
    Call<CashDepositResponse> getCashDeposit(
            @Query("username") String username,
            @Query("password") String password,
            @Query("name") String name,
            @Query("mobile") String mobile,
            @Query("bankName") String bankName,
            @Query("accountNo") String accountNo,
            @Query("amount") String amount,
            @Query("ifsc") String ifsc,
            @Query("pan") String pan,
            @Query("remarks") String remarks,
            @Query("txnType") String txnType,
            @Query("otp") String otp,
            @Query("otpRef") String otpRef,
            @Query("pin") String pin);

    // Reports: each history tab lists what was done between two dates (MM/dd/yyyy)

    @POST("/api/AndroidService/GetRechargeHistory")
    Call<ResponseBody> getRechargeHistory(
            @Query("username") String username,
            @Query("password") String password,
            @Query("fromDate") String fromDate,
            @Query("toDate") String toDate);

    /**
     * Like the other report calls, it returns ResponseBody: nothing is parsed here, and the caller
     * reads the text once and closes it.
     */
    @POST("/api/AndroidService/GetBalancePassbookHistory")
    Call<ResponseBody> getBalancePassbookHistory(
            @Query("username") String username,
            @Query("password") String password,
            @Query("fromDate") String fromDate,
            @Query("toDate") String toDate);

    @POST("/api/AndroidService/GetBillingSummaryHistory")
    Call<ResponseBody> getBillingSummaryHistory(
            @Query("username") String username,
            @Query("password") String password,
            @Query("fromDate") String fromDate,
            @Query("toDate") String toDate);

    @POST("/api/AndroidService/GetTicketHistory")
    Call<ResponseBody> getTicketHistory(
            @Query("username") String username,
            @Query("password") String password,
            @Query("fromDate") String fromDate,
            @Query("toDate") String toDate);

    @POST("/api/AndroidService/GetAepsHistory")
    Call<ResponseBody> getAepsHistory(
            @Query("username") String username,
            @Query("password") String password,
            @Query("fromDate") String fromDate,
            @Query("toDate") String toDate);

    @POST("/api/AndroidService/GetMATMHistory")
    Call<ResponseBody> getMATMHistory(
            @Query("username") String username,
            @Query("password") String password,
            @Query("fromDate") String fromDate,
            @Query("toDate") String toDate);

    @POST("/api/AndroidService/GetDmrHistory")
    Call<ResponseBody> getDmrHistory(
            @Query("username") String username,
            @Query("password") String password,
            @Query("fromDate") String fromDate,
            @Query("toDate") String toDate);

    @POST("/api/AndroidService/GetCDHistory")
    Call<ResponseBody> getCDHistory(
            @Query("username") String username,
            @Query("password") String password,
            @Query("fromDate") String fromDate,
            @Query("toDate") String toDate);

    @POST("/api/AndroidService/GetLicHistory")
    Call<ResponseBody> getLicHistory(
            @Query("username") String username,
            @Query("password") String password,
            @Query("fromDate") String fromDate,
            @Query("toDate") String toDate);

    /**
     * Looks up one transaction by transId instead of a date range, and the answer is raw.
     */
    @POST("/api/AndroidService/GetRechargeHistoryByID")
    Call<ResponseBody> getRechargeHistoryByID(
            @Query("username") String username,
            @Query("password") String password,
            @Query("transId") String transId);

    /**
     * Eight text parameters with amount last; returns the raw body.
     */
    @POST("/api/AndroidService/WithdrawalCash")
    Call<ResponseBody> withdrwalcash(
            @Query("username") String username,
            @Query("password") String password,
            @Query("accountNo") String accountNo,
            @Query("name") String name,
            @Query("bankName") String bankName,
            @Query("mobile") String mobile,
            @Query("remarks") String remarks,
            @Query("amount") String amount);

    /**
     * The leading slash makes this resolve from the host root even on getApiClient2's client,
     * whose base ends in sdk/; the map goes as a JSON body with no credentials in the query.
     */
    @POST("/api/AndroidService/GetSDKAuthentication")
    Call<SDKAuthenticateResponse> getSDKAuthentication(@Body HashMap<String, String> body);

    /** On ApiServiceGenerator.getApiClient2(): a path relative to the SDK token service's own path. */
    @POST("api/AndroidService/GenerateAuthToken")
    Call<TokenResponse> getSDGenerateAuthToken(@Body HashMap<String, String> body);

    @POST("/api/AndroidService/GetProfileInfo")
    Call<GetUserProfileDetails> getProfileInfo(
            @Query("username") String username,
            @Query("password") String password);

    /**
     * The profile goes as a JSON object built from the map, with no query parameters, and the
     * reply comes back as plain text.
     */
    @POST("/api/AndroidService/UpdateProfile")
    Call<String> updateProfile(@Body HashMap<String, String> body);

    /**
     * Both newPin and confirmPin are sent; this declaration does no comparison between them.
     */
    @POST("/api/AndroidService/SetTpin")
    Call<String> SetTpin(
            @Query("username") String username,
            @Query("password") String password,
            @Query("newPin") String newPin,
            @Query("confirmPin") String confirmPin);

    /**
     * Adds oldPin ahead of the two new values; the String return is the raw reply text.
     */
    @POST("/api/AndroidService/ManageTpin")
    Call<String> ManageTpin(
            @Query("username") String username,
            @Query("password") String password,
            @Query("oldPin") String oldPin,
            @Query("newPin") String newPin,
            @Query("confirmPin") String confirmPin);

    /**
     * Sends only the credentials, and the reply is raw text.
     */
    @POST("/api/AndroidService/GetForgotPin")
    Call<String> GetForgotPin(
            @Query("username") String username,
            @Query("password") String password);

    /**
     * Retrofit sends the boolean as the text true or false.
     */
    @POST("/api/AndroidService/UpdatePinStatus")
    Call<String> getUpdateStatus(
            @Query("username") String username,
            @Query("password") String password,
            @Query("enable") boolean enable);
}
