/*
 * Gson fills this answer field by field from the annotated keys, which mix upper case, lower case
 * and camel case and must match the server's spelling exactly. Every value stays a String,
 * onboarding states included, and each getter follows the key's spelling rather than the field's
 * name.
 */
package com.belnodex.paytech.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * The agent's AEPS credentials and onboarding state with each AEPS bank.
 */
public class AepsDetailsResponse {

    @SerializedName("AgentCode")
    private String agentCode;
    @SerializedName("DEVELOPERID")
    private String developerId;
    @SerializedName("PASSWORD")
    private String password;
    /**
     * The three onboarding fields are independent strings, one per bank; nothing here compares or
     * interprets them, so callers decide what each value means.
     */
    @SerializedName("icicionboardstatus")
    private String iciciOnboardStatus;
    @SerializedName("finoonboardstatus")
    private String finoOnboardStatus;
    @SerializedName("yesonboardstatus")
    private String yesOnboardStatus;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("aadhaar")
    private String aadhaar;
    @SerializedName("email")
    private String email;
    @SerializedName("pan")
    private String pan;

    public String getAgentCode() {
        return agentCode;
    }

    public String getDEVELOPERID() {
        return developerId;
    }

    public String getPASSWORD() {
        return password;
    }

    public String geticicionboardstatus() {
        return iciciOnboardStatus;
    }

    public String getfinoonboardstatus() {
        return finoOnboardStatus;
    }

    public String getyesonboardstatus() {
        return yesOnboardStatus;
    }

    public String getmobile() {
        return mobile;
    }

    public String getaadhaar() {
        return aadhaar;
    }

    public String getemail() {
        return email;
    }

    public String getpan() {
        return pan;
    }
}
