package com.belnodex.paytech.money_transfer_rbl.pojo.session_check;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the RBL login: the session the other RBL calls send.
 */
public class LoginRBL {

    @SerializedName("ResponseCode")
    private String responseCode;

    @SerializedName("SessionID")
    private String sessionID;

    public String getResponseCode() {
        return responseCode;
    }

    public String getSessionID() {
        return sessionID;
    }
}
