/*
 * Because this class extends BaseResponse, one Gson parse gives both the Status and Message check
 * and the session fields. Any key the answer omits leaves its field null.
 */
package com.belnodex.paytech.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to a login: the agent's session and profile on success, Status "Error" and a Message else.
 */
public class LoginResponse extends BaseResponse {

    @SerializedName("Name")
    private String name;
    @SerializedName("Email")
    private String email;
    @SerializedName("Mobile")
    private String mobile;
    @SerializedName("KYCStatus")
    private String kycStatus;
    @SerializedName("Token")
    private String token;
    @SerializedName("AgentCode")
    private String agentCode;
    @SerializedName("PartnerId")
    private String partnerId;
    /**
     * PinEnable arrives as a string, not a boolean, so code must compare its text rather than test
     * it as a flag.
     */
    @SerializedName("PinEnable")
    private String pinEnable;

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getKycStatus() {
        return kycStatus;
    }

    public String getToken() {
        return token;
    }

    public String getAgentCode() {
        return agentCode;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPinEnable() {
        return pinEnable;
    }
}
