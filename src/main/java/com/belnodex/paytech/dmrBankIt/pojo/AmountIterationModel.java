/*
 * Gson model mapping the "amount" and "errorMsg" JSON keys to strings. Only amount has a getter
 * and setter, so errorMsg is filled solely by Gson.
 */
package com.belnodex.paytech.dmrBankIt.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AmountIterationModel {
    @SerializedName("amount")
    @Expose
    private String amount;
    @SerializedName("errorMsg")
    @Expose
    private String errorMsg;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

}
