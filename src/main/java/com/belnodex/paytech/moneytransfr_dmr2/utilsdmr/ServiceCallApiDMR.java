/*
 * Each method becomes a Retrofit call whose parameters all go in the query string, with Gson
 * reading the reply into the named type. The remitter is found by mobile number, and adding one
 * takes an OTP. The recipient calls name the customer by mobile, by customerId, or by both.
 */
package com.belnodex.paytech.moneytransfr_dmr2.utilsdmr;

import com.belnodex.paytech.moneytransfr_dmr2.pojo.accountverify.DMR2AccountVerifyResponse;
import com.belnodex.paytech.moneytransfr_dmr2.pojo.allrecepeint.DMR2GetRecipientResponse;
import com.belnodex.paytech.moneytransfr_dmr2.pojo.deletebene.DeleteBeneResponse;
import com.belnodex.paytech.moneytransfr_dmr2.pojo.validcust.DMR2ValidCsutomerResponse;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The DMR2 money-transfer service as the DMR2 screens call it: the same endpoints as BankItServiceCallApi (same
 * paths and parameter names), with the DMR2 reply types and without the location and pin parameters.
 */
public interface ServiceCallApiDMR {

    @POST("/api/DMR2AndroidService/CustNoValidate")
    Call<DMR2ValidCsutomerResponse> checkRemitter(
            @Query("username") String username,
            @Query("password") String password,
            @Query("mobileNo") String MobileNo);

    /**
     * The only call whose body is not parsed: the caller reads the raw ResponseBody and must close
     * it.
     */
    @GET("/api/DMR2AndroidService/GetBankDown")
    Call<ResponseBody> getdmrnabknews();

    /**
     * Several different calls share DeleteBeneResponse, so each of them is read from its errorMsg
     * alone.
     */
    @POST("/api/DMR2AndroidService/UpdateCustomer")
    Call<DeleteBeneResponse> getupdatecustName(
            @Query("username") String username,
            @Query("password") String password,
            @Query("mobileno") String mobileno,
            @Query("name") String name
    );

    @POST("/api/DMR2AndroidService/ReSendOTPAddCustomer")
    Call<DeleteBeneResponse> CustomerResendOTPRegistration(
            @Query("username") String username,
            @Query("password") String password,
            @Query("mobileno") String mobileno);

    /**
     * Takes the OTP the mobile received; CustomerResendOTPRegistration sends another for the same
     * mobileno.
     */
    @POST("/api/DMR2AndroidService/AddCustomer")
    Call<DeleteBeneResponse> CustomerRegistration(
            @Query("username") String username,
            @Query("password") String password,
            @Query("mobileno") String mobileno,
            @Query("name") String name,
            @Query("address") String address,
            @Query("dob") String dob,
            @Query("otp") String otp
    );

    @GET("/api/DMR2AndroidService/GetAllrecipients")
    Call<DMR2GetRecipientResponse> getBeneficiaryList(
            @Query("username") String username,
            @Query("password") String password,
            @Query("mobileNo") String mobileNo
    );

    /**
     * Sends "Username" capitalised where the other calls send "username", and its CurrentPassword
     * argument goes out as "password". Keep these exact strings, since the query names are what
     * the server receives.
     */
    @POST("/api/DMR2AndroidService/DeleteBeneficiary")
    Call<DeleteBeneResponse> dmr2DeleteBeneficiary(
            @Query("Username") String username,
            @Query("password") String CurrentPassword,
            @Query("customerId") String customerId,
            @Query("recipient_id") String recipient_id
    );

    /**
     * Needs both the customer's mobile and customerid, along with the account number and IFSC to
     * check.
     */
    @POST("/api/DMR2AndroidService/VerifyAccount")
    Call<DMR2AccountVerifyResponse> validateBeneficiar(
            @Query("username") String username,
            @Query("password") String password,
            @Query("mobileno") String mobileno,
            @Query("customerid") String customerid,
            @Query("accountno") String accountno,
            @Query("ifsc") String ifsc
    );
}
