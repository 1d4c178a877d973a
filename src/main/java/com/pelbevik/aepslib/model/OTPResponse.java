package com.pelbevik.aepslib.model;

import com.google.gson.annotations.SerializedName;

/** The gateway's answer to an OTP request or check: status "0" is success. */
public class OTPResponse {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
