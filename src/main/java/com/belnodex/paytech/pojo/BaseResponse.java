package com.belnodex.paytech.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to a submission: "Error" in Status when refused, and a Message to show.
 */
public class BaseResponse {

    @SerializedName("Status")
    private String status;
    @SerializedName("Message")
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
