/*
 * Gson fills these from the reply's errorMsg and data keys. No getter checks them, so data is null
 * when the key is absent.
 */
package com.belnodex.paytech.dmrBankIt.pojo.banklist;

import com.google.gson.annotations.SerializedName;

/**
 * The banks a beneficiary can be added for.
 */
public class BankItBankListResponse {

    @SerializedName("errorMsg")
    private String errorMsg;

    @SerializedName("data")
    private BankItBankListResponseData data;

    public String getErrorMsg() {
        return errorMsg;
    }

    public BankItBankListResponseData getData() {
        return data;
    }
}
