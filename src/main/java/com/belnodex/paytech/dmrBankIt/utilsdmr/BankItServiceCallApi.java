/*
 * Retrofit turns each method into an HTTP request whose leading-slash path resolves against the
 * host of the base URL. Every argument goes into the query string, except the map that
 * getRegistrationOtp sends as the body. A returned Call sends nothing until execute or enqueue
 * runs and can run only once, so a retry needs clone. Typed replies decode through the converter
 * the Retrofit instance registers, while ResponseBody and String returns leave parsing to the
 * caller. Null query arguments are left out of the URL; int and long ones are always sent.
 */
package com.belnodex.paytech.dmrBankIt.utilsdmr;

import com.belnodex.paytech.dmrBankIt.pojo.GetBankitTransactionOtp;
import com.belnodex.paytech.dmrBankIt.pojo.allrecepeint.BankItGetRecipientResponse;
import com.belnodex.paytech.dmrBankIt.pojo.banklist.BankItBankListResponse;
import com.belnodex.paytech.dmrBankIt.pojo.beneaccountverify.BankItAccountVerifyResponse;
import com.belnodex.paytech.dmrBankIt.pojo.deletebene.BankItDeleteBeneResponse;
import com.belnodex.paytech.dmrBankIt.pojo.dmrtrsansactiostatus.BankItTrsacrionResponse;
import com.belnodex.paytech.dmrBankIt.pojo.searchbank.branchifscseach.BranchIFSCBank;
import com.belnodex.paytech.dmrBankIt.pojo.searchbank.citysearch.SearchCityBank;
import com.belnodex.paytech.dmrBankIt.pojo.searchbank.stateseach.SearchStateBankResponse;
import com.belnodex.paytech.dmrBankIt.pojo.validcust.BankItValidCsutomerResponse;
import com.belnodex.paytech.money_transfer_rbl.pojo.otp_sent.OTPSentResponse;
import com.belnodex.paytech.money_transfer_rbl.pojo.session_check.LoginRBL;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface BankItServiceCallApi {

    /**
     * Returns Call<String>, so the Retrofit instance needs a converter that can turn the body into
     * a String; Retrofit's built-in converters alone only cover ResponseBody and Void.
     */
    @POST("/api/DMR7AndroidService/CheckVerificationAPI")
    Call<String> CheckAccountVerificationAPI(
            @Query("username") String username,
            @Query("password") String password,
            @Query("MobileNo") String MobileNo
    );

    /**
     * Amount travels as text, so the caller formats it; the key here is mobileNo with a capital N,
     * unlike the mobileno key used by the customer endpoints.
     */
    @POST("/api/DMR2AndroidService/GetTransactionOtp")
    Call<GetBankitTransactionOtp> GetTransactionOtp(
            @Query("username") String username,
            @Query("password") String password,
            @Query("mobileNo") String MobileNo,
            @Query("name") String name,
            @Query("amount") String amount
    );

    /**
     * Sends ipAddress, longitude and latitude as strings next to the credentials and mobile
     * number; null drops a key, while empty text sends it blank.
     */
    @POST("/api/DMR2AndroidService/CustNoValidate")
    Call<BankItValidCsutomerResponse> checkRemitter(
            @Query("username") String username,
            @Query("password") String password,
            @Query("mobileNo") String MobileNo,
            @Query("ipAddress") String IpAddress,
            @Query("longitude") String longitude,
            @Query("latitude") String latitude);

    @GET("/api/DMR2AndroidService/GetBankListForAddBeneficiary")
    Call<BankItBankListResponse> getBankNameList();

    @GET("/api/DMR2AndroidService/GetAllrecipients")
    Call<BankItGetRecipientResponse> getBeneficiaryList(
            @Query("username") String username,
            @Query("password") String password,
            @Query("mobileNo") String mobileNo
    );

    /**
     * Uses the Username and CurrentPassword keys of the DMR1Service calls, not the lower-case
     * username and password keys of the DMR2 calls.
     */
    @POST("/api/DMR1Service/Login")
    Call<LoginRBL> getSessionDetails(
            @Query("Username") String username,
            @Query("CurrentPassword") String password
    );

    /**
     * Returns BankItDeleteBeneResponse, a type shared with the resend, update, add and delete
     * beneficiary calls; dob and otp go out as plain strings in whatever format the caller builds.
     */
    @POST("/api/DMR2AndroidService/AddCustomer")
    Call<BankItDeleteBeneResponse> CustomerRegistration(
            @Query("username") String username,
            @Query("password") String password,
            @Query("mobileno") String mobileno,
            @Query("name") String name,
            @Query("address") String address,
            @Query("dob") String dob,
            @Query("otp") String otp
    );


    /**
     * Raw ResponseBody: the caller parses the bytes and should close the body after reading, since
     * it holds the open response stream.
     */
    @GET("/api/DMR4AndroidService/GetDefaultIFSCList")
    Call<ResponseBody> getDefaultIFSCList(
            @Query("username") String username,
            @Query("password") String password
    );

    @POST("/api/DMR2AndroidService/UpdateCustomer")
    Call<BankItDeleteBeneResponse> getupdatecustName(
            @Query("username") String username,
            @Query("password") String password,
            @Query("mobileno") String mobileno,
            @Query("name") String name
    );

    @GET("/api/DMR2AndroidService/GetBankDown")
    Call<ResponseBody> getdmrnabknews();

    /**
     * Same three keys as the first three of CustomerRegistration, with no name, address, dob or
     * otp.
     */
    @POST("/api/DMR2AndroidService/ReSendOTPAddCustomer")
    Call<BankItDeleteBeneResponse> CustomerResendOTPRegistration(
            @Query("username") String username,
            @Query("password") String password,
            @Query("mobileno") String mobileno);

    /**
     * The only method with a request body: the registered converter serialises the map, so with a
     * JSON converter each entry becomes one key of a flat JSON object.
     */
    @POST("/api/DMR2AndroidService/GetRegistrationOtp")
    Call<ResponseBody> getRegistrationOtp(
            @Body HashMap<String, String> params
    );

    /**
     * First of three narrowing lookups that share bankid: this one adds nothing, the next adds
     * state, and the last adds city.
     */
    @GET("/api/DMR2AndroidService/GetBranchStatesForIFSC?")
    Call<SearchStateBankResponse> getRBLBANKstate(
            @Query("username") String username,
            @Query("password") String password,
            @Query("bankid") String bankid
    );

    /**
     * Adds a state value to bankid and returns the city list for it.
     */
    @GET("/api/DMR2AndroidService/GetBranchCityDistrictForIFSC")
    Call<SearchCityBank> getRBLBANKstateCITY(
            @Query("username") String username,
            @Query("password") String password,
            @Query("bankid") String bankid,
            @Query("state") String state
    );

    /**
     * Sends city but no state key, so only bankid and city reach the server.
     */
    @GET("/api/DMR2AndroidService/GetBranchNameForIFSC")
    Call<BranchIFSCBank> getRBLBANKstateCityBranch(
            @Query("username") String username,
            @Query("password") String password,
            @Query("bankid") String bankid,
            @Query("city") String city
    );

    /**
     * Sends only the Username key and leaves the reply raw for the caller.
     */
    @POST("/api/ForgotPassword")
    Call<ResponseBody> forgotPassword(
            @Query("Username") String username
    );

    /**
     * RequestType and SessionID go out as given; a null SessionID drops that key from the URL.
     */
    @POST("/api/DMR1Service/GenerateOTP")
    Call<OTPSentResponse> getOTPForNewUser(
            @Query("Username") String username,
            @Query("CurrentPassword") String password,
            @Query("Mobile") String mobile,
            @Query("RequestType") String RequestType,
            @Query("SessionID") String SessionID
    );

    /**
     * All eight keys are strings, including account and benemobile, so leading zeros in account
     * numbers survive.
     */
    @POST("/api/DMR2AndroidService/AddBeneficiary")
    Call<BankItDeleteBeneResponse> addBeneficiary(
            @Query("username") String username,
            @Query("password") String password,
            @Query("customerId") String customerId,
            @Query("account") String account,
            @Query("recipientname") String recipientname,
            @Query("benemobile") String benemobile,
            @Query("ifsc") String ifsc,
            @Query("bankname") String bankname
    );

    /**
     * Shares its path with validateBeneficiar but decodes into the beneaccountverify response
     * class instead of the accountverify one.
     */
    @POST("/api/DMR2AndroidService/VerifyAccount")
    Call<BankItAccountVerifyResponse> addBeneficiaryAccountVerify(
            @Query("username") String username,
            @Query("password") String password,
            @Query("mobileno") String mobileno,
            @Query("customerid") String customerid,
            @Query("accountno") String accountno,
            @Query("ifsc") String ifsc
    );

    /**
     * Same keys as addBeneficiaryAccountVerify plus otp, posted to the VerifyAccountBankit path.
     */
    @POST("/api/DMR2AndroidService/VerifyAccountBankit")
    Call<BankItAccountVerifyResponse> addBeneficiaryAccountVerifyBankIt(
            @Query("username") String username,
            @Query("password") String password,
            @Query("mobileno") String mobileno,
            @Query("customerid") String customerid,
            @Query("accountno") String accountno,
            @Query("ifsc") String ifsc,
            @Query("otp") String otp

    );

    /**
     * TransactionRefNo is an int, so it is always sent, as 0 when the caller passes 0, and values
     * beyond the int range cannot be expressed.
     */
    @POST("/api/DMR1Service/ReSendBeneficiaryRegistrationOTP")
    Call<OTPSentResponse> resendOTP(
            @Query("Username") String username,
            @Query("CurrentPassword") String password,
            @Query("SessionID") String sessionID,
            @Query("TransactionRefNo") int transactionNo,
            @Query("BeneficiaryCode") String beneficiaryCode,
            @Query("RemitterCode") String remitterCode
    );

    /**
     * Same keys as resendOTP plus OTP; the int TransactionRefNo is always present.
     */
    @POST("/api/DMR1Service/ValidateBeneficiary")
    Call<OTPSentResponse> verifyBeneficiary(
            @Query("Username") String username,
            @Query("CurrentPassword") String password,
            @Query("SessionID") String sessionID,
            @Query("TransactionRefNo") int transactionNo,
            @Query("BeneficiaryCode") String beneficiaryCode,
            @Query("RemitterCode") String remitterCode,
            @Query("OTP") String OTP
    );

    /**
     * Keys are sent exactly as spelled, so Username is capitalised while password, customerId and
     * recipient_id are not; the OTP argument goes out under the pin key.
     */
    @POST("/api/DMR2AndroidService/DeleteBeneficiary")
    Call<BankItDeleteBeneResponse> dmr2DeleteBeneficiary(
            @Query("Username") String username,
            @Query("password") String CurrentPassword,
            @Query("customerId") String customerId,
            @Query("recipient_id") String recipient_id,
            @Query("pin") String OTP
    );

    @GET("/api/DMR2AndroidService/CheckTransactionStatus")
    Call<BankItTrsacrionResponse> DMR2CheckTransactionStatus(
            @Query("username") String username,
            @Query("password") String password,
            @Query("rechargeTranId") String rechargeTranId
    );

    /**
     * Sends twelve query keys; the fourth argument goes out as mobileno and the last as uniqueId.
     * Retrofit drops null arguments, so passing null for otp and JWTToken yields the same key set
     * that fundTransfer sends.
     */
    @POST("/api/DMR2AndroidService/TransferMoney")
    Call<ResponseBody> transferMoney(
            @Query("Username") String username,
            @Query("password") String CurrentPassword,
            @Query("customerid") String customerid,
            @Query("mobileno") String SessionID,
            @Query("recipient_id") String recipient_id,
            @Query("amount") String amount,
            @Query("beneyname") String beneyname,
            @Query("paytype") String paytype,
            @Query("remarks") String remarks,
            @Query("otp") String otp,
            @Query("pin") String Pin,
            @Query("uniqueId") String JWTToken
    );

    /**
     * Same endpoint as transferMoney without the otp and uniqueId keys; the reply is raw and the
     * caller must parse it.
     */
    @POST("/api/DMR2AndroidService/TransferMoney")
    Call<ResponseBody> fundTransfer(
            @Query("Username") String username,
            @Query("password") String CurrentPassword,
            @Query("customerid") String customerid,
            @Query("mobileno") String SessionID,
            @Query("recipient_id") String recipient_id,
            @Query("amount") String amount,
            @Query("beneyname") String beneyname,
            @Query("paytype") String paytype,
            @Query("remarks") String remarks,
            @Query("pin") String Pin
    );

    /**
     * Shares the VerifyAccount path and its six keys with addBeneficiaryAccountVerify; only the
     * response class, taken from the accountverify package, differs.
     */
    @POST("/api/DMR2AndroidService/VerifyAccount")
    Call<com.belnodex.paytech.dmrBankIt.pojo.accountverify.BankItAccountVerifyResponse> validateBeneficiar(
            @Query("username") String username,
            @Query("password") String password,
            @Query("mobileno") String mobileno,
            @Query("customerid") String customerid,
            @Query("accountno") String accountno,
            @Query("ifsc") String ifsc
    );

    /**
     * The keys RemitterCode, BeneficiaryCode and OTP are capitalised, matching the other
     * DMR1Service calls.
     */
    @POST("/api/DMR1Service/ValidateBeneficiaryDeactivation")
    Call<OTPSentResponse> ValidateBeneficiaryDeactivation(
            @Query("Username") String username,
            @Query("CurrentPassword") String password,
            @Query("SessionID") String sessionID,
            @Query("RemitterCode") String remitterCode,
            @Query("BeneficiaryCode") String beneficiaryCode,
            @Query("OTP") String OTP
    );

    /**
     * A GET, unlike the verify step below, which uses POST; Amount is a String here.
     */
    @GET("/api/DMR1Service/RefundTransactionRequest")
    Call<OTPSentResponse> refundTransaction(
            @Query("Username") String username,
            @Query("CurrentPassword") String password,
            @Query("SessionID") String sessionID,
            @Query("RemitterCode") String remitterCode,
            @Query("BeneficiaryCode") String beneficiaryCode,
            @Query("RemittanceType") String RemittanceType,
            @Query("Amount") String Amount,
            @Query("OriginalAckNo") String OriginalAckNo,
            @Query("OriginalTransactionRefNo") String OriginalTransactionRefNo
    );

    /**
     * Amount is a long here, so it is always sent as whole digits and cannot be null, unlike the
     * String Amount of refundTransaction.
     */
    @POST("/api/DMR1Service/ValidateRefundTransactionRequest")
    Call<OTPSentResponse> verifyRefundTransaction(
            @Query("Username") String username,
            @Query("CurrentPassword") String password,
            @Query("SessionID") String sessionID,
            @Query("RemitterCode") String remitterCode,
            @Query("BeneficiaryCode") String beneficiaryCode,
            @Query("RemittanceType") String RemittanceType,
            @Query("Amount") long Amount,
            @Query("OriginalAckNo") String OriginalAckNo,
            @Query("OriginalTransactionRefNo") String OriginalTransactionRefNo,
            @Query("OTP") String OTP
    );

}
