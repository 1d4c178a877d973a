/*
 * Retrofit turns each method into an HTTP call whose parameters all travel in the query string,
 * POST included, and Gson reads the reply into the named type. Calls that touch a remitter send
 * the login's SessionID with the credentials, so Login comes first; the bank, state, city and
 * branch lookups need neither. Several flows take two steps: one call sends an OTP and a second
 * call carries it back.
 */
package com.belnodex.paytech.money_transfer_rbl.utils;

import com.belnodex.paytech.money_transfer_rbl.pojo.add_ben.AddBeneficiaryResponse;
import com.belnodex.paytech.money_transfer_rbl.pojo.beneficiary_list.BeneficiaryListRBL;
import com.belnodex.paytech.money_transfer_rbl.pojo.check_remitter.CheckRemitter;
import com.belnodex.paytech.money_transfer_rbl.pojo.history_check.HistoryCheckStatusResponse;
import com.belnodex.paytech.money_transfer_rbl.pojo.money_history.MoneyHistoryRBL;
import com.belnodex.paytech.money_transfer_rbl.pojo.otp_sent.OTPSentResponse;
import com.belnodex.paytech.money_transfer_rbl.pojo.session_check.LoginRBL;
import com.belnodex.paytech.money_transfer_rbl.pojo.verify.VerifyBeneficiary;
import com.belnodex.paytech.pojo.get_ifsc_from_service.RBLBank;
import com.belnodex.paytech.pojo.get_ifsc_from_service.RBLBankCITY;
import com.belnodex.paytech.pojo.get_ifsc_from_service.RBLBankCityBranch;
import com.belnodex.paytech.pojo.get_ifsc_from_service.RBLBankState;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The RBL money-transfer service (DMR1Service). The calls BankItServiceCallApi also declares keep its paths and
 * parameter names; the remitter is named by its mobile number (RemitterCode).
 */
public interface ServiceCallApiRBL {

    /**
     * Returns the SessionID that the session-bearing calls below send.
     */
    @POST("/api/DMR1Service/Login")
    Call<LoginRBL> getSessionDetails(
            @Query("Username") String username,
            @Query("CurrentPassword") String password
    );

    /**
     * The int TransactionRefNo is the kind RandomJenerator.nextIntInRange produces, as are the
     * other int reference numbers here.
     */
    @POST("/api/DMR1Service/CheckRemitter")
    Call<CheckRemitter> checkRemitter(
            @Query("Username") String username,
            @Query("CurrentPassword") String password,
            @Query("SessionID") String sessionID,
            @Query("TransactionRefNo") int transactionNo,
            @Query("Mobile") String mobile
    );

    /**
     * Sends an OTP to the mobile; SessionID comes last in the argument order, unlike the calls
     * around it.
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
     * Takes the OTP sent to the mobile, so an OTP request must come first; the reply is a
     * VerifyBeneficiary, read by its Status.
     */
    @POST("/api/DMR1Service/RemitterRegistration")
    Call<VerifyBeneficiary> CustomerRegistration(
            @Query("Username") String username,
            @Query("CurrentPassword") String password,
            @Query("SessionID") String sessionID,
            @Query("TransactionRefNo") int transactionNo,
            @Query("Mobile") String mobile,
            @Query("FirstName") String firstName,
            @Query("LastName") String lastName,
            @Query("DateOfBirth") String dateOfBirth,
            @Query("PinCode") String pinCode,
            @Query("OTP") String OTP,
            @Query("AgentCode") String agentCode
    );

    /**
     * A GET with the credentials and the remitter's mobile but no session; Gson fills a
     * MoneyHistoryRBL from the reply.
     */
    @GET("/api/DMR1Service/TransactionHistory")
    Call<MoneyHistoryRBL> getMoneyHistory(
            @Query("Username") String username,
            @Query("CurrentPassword") String password,
            @Query("RemitterCode") String mobile
    );

    /**
     * The four bank lookups chain: a bank's id feeds GetBankStates, the chosen state feeds
     * GetBankCities and the chosen city feeds GetBankBranches, each also keyed by BankId.
     */
    @GET("/api/DMR1Service/GetBankList")
    Call<RBLBank> BankName();

    @GET("/api/DMR1Service/GetBankStates")
    Call<RBLBankState> getRBLBANKstate(
            @Query("BankId") String bankId
    );

    @GET("/api/DMR1Service/GetBankCities")
    Call<RBLBankCITY> getRBLBANKstateCITY(
            @Query("BankId") String bankId,
            @Query("State") String state
    );

    @GET("/api/DMR1Service/GetBankBranches")
    Call<RBLBankCityBranch> getRBLBANKstateCityBranch(
            @Query("BankId") String bankId,
            @Query("City") String city
    );

    /**
     * The reply carries the new BeneficiaryCode and the AckNo of the OTP it sends.
     * ValidateBeneficiary then takes that OTP, and ReSendBeneficiaryRegistrationOTP sends it
     * again.
     */
    @POST("/api/DMR1Service/BeneficiaryRegistration")
    Call<AddBeneficiaryResponse> addBeneficiary(
            @Query("Username") String username,
            @Query("CurrentPassword") String password,
            @Query("SessionID") String sessionID,
            @Query("TransactionRefNo") int transactionNo,
            @Query("BeneficiaryName") String beneficiaryName,
            @Query("AccountNumber") String accountNumber,
            @Query("IFSCCode") String ifscCode,
            @Query("RemitterCode") String remitterCode
    );

    /**
     * The amount travels as text and no TransactionRefNo is sent; the reply is read as an
     * OTPSentResponse.
     */
    @POST("/api/DMR1Service/Transaction")
    Call<OTPSentResponse> fundTransfer(
            @Query("Username") String username,
            @Query("CurrentPassword") String password,
            @Query("SessionID") String sessionID,
            @Query("RemitterCode") String remitterCode,
            @Query("Amount") String amount,
            @Query("RemittanceType") String remittanceType,
            @Query("BeneficiaryCode") String beneficiaryCode,
            @Query("BeneficiaryName") String beneficiaryName
    );

    /**
     * A GET, unlike its POST validation step. It takes Amount as text, while
     * ValidateRefundTransactionRequest takes a long.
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
     * Names the transfer by AckNo and TransactionRefNo, both as text here, in the form a history
     * row holds them.
     */
    @POST("/api/DMR1Service/TransactionStatus")
    Call<HistoryCheckStatusResponse> checkStatus(
            @Query("Username") String username,
            @Query("CurrentPassword") String password,
            @Query("SessionID") String sessionID,
            @Query("AckNo") String ackNo,
            @Query("TransactionRefNo") String tranRefNo
    );

    /**
     * Carries the registration OTP for the BeneficiaryCode that BeneficiaryRegistration returned.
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
     * The second step of removal: it carries the OTP that BeneficiaryDeactivation sent for the
     * same remitter and beneficiary.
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
     * Takes no TransactionRefNo, like the other deactivation and refund calls.
     */
    @POST("/api/DMR1Service/BeneficiaryDeactivation")
    Call<OTPSentResponse> SendBeneficiaryDeactivationOTP(
            @Query("Username") String username,
            @Query("CurrentPassword") String password,
            @Query("SessionID") String sessionID,
            @Query("RemitterCode") String remitterCode,
            @Query("BeneficiaryCode") String beneficiaryCode
    );

    /**
     * Amount is a long here, so a fractional or non-numeric amount cannot be sent; the other five
     * transfer values repeat those of the refund request.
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

    /**
     * Gson nests the result as BeneficiaryListRBL, then BeneficiaryDetails, then the list.
     */
    @POST("/api/DMR1Service/BeneficiaryList")
    Call<BeneficiaryListRBL> getBeneficiaryList(
            @Query("Username") String username,
            @Query("CurrentPassword") String password,
            @Query("SessionID") String sessionID,
            @Query("RemitterCode") String remitterCode
    );

    /**
     * Sends the account number, IFSC and name again with the BeneficiaryCode, plus a
     * BeneficiaryMobile that no other call here takes.
     */
    @POST("/api/DMR1Service/BeneficiaryAccountValidation")
    Call<VerifyBeneficiary> validateBeneficiar(
            @Query("Username") String username,
            @Query("CurrentPassword") String password,
            @Query("SessionID") String sessionID,
            @Query("BeneficiaryCode") String beneficiaryCode,
            @Query("AccountNumber") String accountNumber,
            @Query("IFSCCode") String ifscCode,
            @Query("BeneficiaryName") String beneficiaryName,
            @Query("BeneficiaryMobile") String beneficiaryMobile,
            @Query("RemitterCode") String remitterCode
    );
}
