/*
 * Gson fills these from the reply's errorMsg and data keys. No getter checks them, so data is null
 * when the key is absent.
 */
package com.belnodex.paytech.dmrBankIt.pojo.allrecepeint;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the recipient list.
 */
public class BankItGetRecipientResponse {

    @SerializedName("errorMsg")
    private String errorMsg;

    @SerializedName("data")
    private BankItGetRecipientResponseData data;

    public String getErrorMsg() {
        return errorMsg;
    }

    public BankItGetRecipientResponseData getData() {
        return data;
    }
}
