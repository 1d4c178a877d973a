package com.belnodex.paytech.money_transfer_rbl.pojo.verify;

import com.google.gson.annotations.SerializedName;

/**
 * Status ("Success" or not) and message of the RBL registration and account validation.
 */
public class VerifyBeneficiary {

    @SerializedName("Status")
    private String status;

    @SerializedName("ResponseMessage")
    private String responseMessage;

    public String getStatus() {
        return status;
    }

    public String getResponseMessage() {
        return responseMessage;
    }
}
