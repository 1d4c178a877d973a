/*
 * Gson model of the agent's two-factor authentication reply. Here status is a primitive boolean,
 * unlike the string status of the other replies. A missing or null "status" key therefore reads as
 * false. Data holds the gateway's transaction details and is null when the JSON has no "data" key.
 */
package com.example.aepssdk_digigovi.aeps_pack_.response_pojo;

import com.google.gson.annotations.SerializedName;

/** The agent's two-factor (fingerprint) authentication: status true with the gateway's data, or a message. */
public class BaseResponsefingpayAuth {
    @SerializedName("status")
    private boolean status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private Data data;

    /**
     * The getter's name does not matter to parsing, because Gson fills the field directly.
     */
    public boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    /**
     * The transaction ID, timestamp and mobile number stay strings and are not parsed.
     */
    public static class Data {
        @SerializedName("fingpayTransactionId")
        private String fingpayTransactionId;
        @SerializedName("bankRrn")
        private String bankRrn;
        @SerializedName("mobileNumber")
        private String mobileNumber;
        @SerializedName("transactionTimestamp")
        private String transactionTimestamp;
        @SerializedName("responseMessage")
        private String responseMessage;

        public String getFingpayTransactionId() {
            return fingpayTransactionId;
        }

        public String getBankRrn() {
            return bankRrn;
        }

        public String getMobileNumber() {
            return mobileNumber;
        }

        public String getTransactionTimestamp() {
            return transactionTimestamp;
        }

        public String getResponseMessage() {
            return responseMessage;
        }
    }
}
