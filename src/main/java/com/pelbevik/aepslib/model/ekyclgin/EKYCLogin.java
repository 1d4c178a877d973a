package com.pelbevik.aepslib.model.ekyclgin;

import com.google.gson.annotations.SerializedName;

/**
 * The agent e-KYC login: the agent's details on record, the session and the wadh (hash the RD capture must carry).
 */
public class EKYCLogin {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("pancard")
    private String pancard;
    @SerializedName("emailId")
    private String emailId;
    @SerializedName("sessionid")
    private String sessionid;
    @SerializedName("wadh")
    private String wadh;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPancard() {
        return pancard;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getWadh() {
        return wadh;
    }
}
