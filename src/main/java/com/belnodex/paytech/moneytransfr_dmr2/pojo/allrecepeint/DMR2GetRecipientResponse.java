package com.belnodex.paytech.moneytransfr_dmr2.pojo.allrecepeint;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the recipient list, as the DMR2 list reads it.
 */
public class DMR2GetRecipientResponse {

    @SerializedName("errorMsg")
    private String errorMsg;

    @SerializedName("data")
    private DMR2GetRecipientResponseData data;

    public String getErrorMsg() {
        return errorMsg;
    }

    public DMR2GetRecipientResponseData getData() {
        return data;
    }
}
