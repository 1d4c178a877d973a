package com.belnodex.paytech.dmrBankIt.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the request for a transfer OTP: errorMsg SUCCESS when it was sent.
 */
public class GetBankitTransactionOtp {

    @SerializedName("errorMsg")
    private String errorMsg;

    public String getErrorMsg() {
        return errorMsg;
    }
}
