/*
 * Holds a mini-statement reply as Gson reads it from JSON. The top level has status, status code
 * and message, and a nested Data holds the balance and the statement lines. The outer class, Data
 * and the line items all implement Serializable, so the parsed reply can be put into an Intent or
 * Bundle.
 */
package com.example.aepssdk_digigovi.aeps_pack_.response_pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/** A mini statement's answer; handed to the statement screen as an intent extra. */
public class MiniStatementResponse implements Serializable {
    @SerializedName("status")
    private String status;
    @SerializedName("statusCode")
    private String statusCode;
    @SerializedName("message")
    private String message;
    /**
     * Gson leaves this null when the JSON has no data key, so callers must check it before reading
     * the balance or the lines.
     */
    @SerializedName("data")
    private Data data;

    public String getStatus() {
        return status;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        @SerializedName("balanceAmount")
        private String balanceAmount;
        /**
         * The key is all lower case, unlike the camel-case keys around it. The getter returns the
         * list as parsed, which is null if the key is absent.
         */
        @SerializedName("ministatement")
        private List<MinistatementItem> ministatement;

        public String getBalanceAmount() {
            return balanceAmount;
        }

        public List<MinistatementItem> getMinistatement() {
            return ministatement;
        }
    }
}
