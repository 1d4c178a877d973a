/*
 * Gson model of a balance enquiry reply: a status string, a message and a nested Data object with
 * the bank's fields. Status is plain text, so callers compare it as a string. Gson leaves data
 * null when the reply has no "data" key, so check it before reading the balance.
 */
package com.example.aepssdk_digigovi.aeps_pack_.response_pojo;

import com.google.gson.annotations.SerializedName;

/** A balance enquiry's answer: status "True"/"False", the message and the bank's data. */
public class BalanceEnquiryResponse {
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
     * A static nested class, so Gson can create it without an outer instance. The balance, RRN and
     * account number all stay strings, exactly as received.
     */
    public static class Data {
        @SerializedName("responseCode")
        private String responseCode;
        @SerializedName("balanceAmount")
        private String balanceAmount;
        @SerializedName("bankRRN")
        private String bankRRN;
        @SerializedName("transactionStatus")
        private String transactionStatus;
        @SerializedName("bankAccountNumber")
        private String bankAccountNumber;
        @SerializedName("terminalId")
        private String terminalId;

        public String getResponseCode() {
            return responseCode;
        }

        public String getBalanceAmount() {
            return balanceAmount;
        }

        public String getBankRRN() {
            return bankRRN;
        }

        public String getTransactionStatus() {
            return transactionStatus;
        }

        public String getBankAccountNumber() {
            return bankAccountNumber;
        }

        public String getTerminalId() {
            return terminalId;
        }
    }
}
