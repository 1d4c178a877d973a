package com.belnodex.paytech.pojo;

import com.google.gson.annotations.SerializedName;

/** The server's answer to a new bank account: whether an OTP was sent, and its reference. */
public class AddAccOtpResponse extends BaseResponse {

    @SerializedName("IsOTP")
    private Boolean isOTP;
    @SerializedName("OTPRef")
    private String otpRef;

    public Boolean getIsOTP() {
        return isOTP;
    }

    public String getOTPRef() {
        return otpRef;
    }
}
