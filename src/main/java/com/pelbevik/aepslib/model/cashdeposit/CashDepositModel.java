package com.pelbevik.aepslib.model.cashdeposit;

import com.google.gson.annotations.SerializedName;
import com.pelbevik.aepslib.model.Data;

/**
 * The gateway's answer to a cash deposit: status "0" is success with its data; otherwise closeScreen tells whether
 * the agent may retry on the same screen.
 */
public class CashDepositModel {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private Data data;
    @SerializedName("closeScreen")
    private boolean closeScreen;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public boolean getCloseScreen() {
        return closeScreen;
    }
}
