package com.belnodex.paytech.moneytransfr_dmr2.pojo;

import com.google.gson.annotations.SerializedName;

/** The server's answer to an OTP request for a settlement or a cash deposit: "false" in IsOTP when refused. */
public class GetSettelmantOtp {

    @SerializedName("IsOTP")
    private String isOTP;
    @SerializedName("Message")
    private String message;
    @SerializedName("OTPRef")
    private String otpRef;

    public String getIsOTP() {
        return isOTP;
    }

    public String getMessage() {
        return message;
    }

    public String getOTPRef() {
        return otpRef;
    }
}
