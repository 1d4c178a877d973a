/*
 * One line of a mini statement, filled by Gson from the date, txnType, amount and narration keys.
 * Every value stays the String the server sent, with no parsing of dates, amounts or types.
 */
package com.example.aepssdk_digigovi.aeps_pack_.response_pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** One mini-statement line: date, type (Cr/Dr), amount and narration. */
public class MinistatementItem implements Serializable {
    @SerializedName("date")
    private String date;
    @SerializedName("txnType")
    private String txnType;
    @SerializedName("amount")
    private String amount;
    @SerializedName("narration")
    private String narration;

    public String getDate() {
        return date;
    }

    public String getTxnType() {
        return txnType;
    }

    public String getAmount() {
        return amount;
    }

    public String getNarration() {
        return narration;
    }
}
