package com.belnodex.paytech.money_transfer_rbl.pojo.history_check;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the RBL transfer status check.
 */
public class HistoryCheckStatusResponse {

    @SerializedName("ResponseMessage")
    private String responseMessage;

    public String getResponseMessage() {
        return responseMessage;
    }
}
