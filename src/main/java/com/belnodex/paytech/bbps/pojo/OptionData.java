package com.belnodex.paytech.bbps.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * One payable amount of a bill: its name and its value in paise.
 */
public class OptionData {

    @SerializedName("amountName")
    private String amountName;
    @SerializedName("amountValue")
    private String amountValue;

    public String getAmountName() {
        return amountName;
    }

    public String getAmountValue() {
        return amountValue;
    }
}
