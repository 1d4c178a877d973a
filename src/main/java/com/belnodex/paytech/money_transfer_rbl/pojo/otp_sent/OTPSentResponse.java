package com.belnodex.paytech.money_transfer_rbl.pojo.otp_sent;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the RBL calls that send or check an OTP, and of the transfer: code 0 on success.
 */
public class OTPSentResponse {

    @SerializedName("ResponseCode")
    private String responseCode;

    @SerializedName("ResponseMessage")
    private String responseMessage;

    @SerializedName("Status")
    private String status;

    @SerializedName("SessionID")
    private String sessionID;

    @SerializedName("AckNo")
    private String ackNo;

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public String getStatus() {
        return status;
    }

    public String getSessionID() {
        return sessionID;
    }

    public String getAckNo() {
        return ackNo;
    }
}
