/*
 * Gson model of a cash withdrawal or Aadhaar Pay reply. It is passed whole to FAepsReceiptActivity
 * as a Serializable intent extra. The outer class and Data must both implement Serializable, or
 * writing the extra throws NotSerializableException.
 */
package com.example.aepssdk_digigovi.aeps_pack_.response_pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A cash withdrawal's or Aadhaar Pay's answer; handed to the receipt screen as an intent extra. */
public class CashWithdrawalResponse implements Serializable {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private Data data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    /**
     * The receipt screen reads transactionAmount, balanceAmount and bankRRN from here. It does not
     * show responseCode.
     */
    public static class Data implements Serializable {
        @SerializedName("responseCode")
        private String responseCode;
        @SerializedName("transactionAmount")
        private String transactionAmount;
        @SerializedName("balanceAmount")
        private String balanceAmount;
        @SerializedName("bankRRN")
        private String bankRRN;

        public String getResponseCode() {
            return responseCode;
        }

        public String getTransactionAmount() {
            return transactionAmount;
        }

        public String getBalanceAmount() {
            return balanceAmount;
        }

        public String getBankRRN() {
            return bankRRN;
        }
    }
}
