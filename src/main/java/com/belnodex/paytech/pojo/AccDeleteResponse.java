package com.belnodex.paytech.pojo;

import com.google.gson.annotations.SerializedName;

/** The server's answer to deleting a bank account: whether an OTP was sent to confirm it, and its reference. */
public class AccDeleteResponse extends BaseResponse {

    @SerializedName("IsOTP")
    private boolean isOTP;
    @SerializedName("OTPRef")
    private String otpRef;

    public boolean getIsOTP() {
        return isOTP;
    }

    public String getOTPRef() {
        return otpRef;
    }
}
