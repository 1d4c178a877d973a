/*
 * Maps the gateway's mini statement JSON through Gson's SerializedName keys: a top-level status,
 * message and closeScreen flag around a nested receipt object, which in turn holds a list of
 * statement lines. Every value, balance and amounts included, stays the text the gateway sent;
 * nothing here parses or converts it.
 */
package com.pelbevik.aepslib.model.ministatement;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The gateway's mini statement: status "0" with the receipt data, else closeScreen as for a transaction. */
public class MiniStatementModel {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    /**
     * This is the nested Data declared below, not the transaction Data of the model package, which
     * this file does not import.
     */
    @SerializedName("data")
    private Data data;
    /**
     * Gson leaves a primitive boolean at false when the key is absent from the answer.
     */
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

    /**
     * Receipt part of the statement: transaction and bank reference ids, date, customer UID
     * number, bank name and balance, each as the gateway sent it.
     */
    public static class Data {
        @SerializedName("transactionId")
        private String transactionId;
        @SerializedName("bankrefrenceNo")
        private String bankrefrenceNo;
        @SerializedName("dateOfTransaction")
        private String dateOfTransaction;
        @SerializedName("uidNo")
        private String uidNo;
        @SerializedName("bankName")
        private String bankName;
        @SerializedName("balance")
        private String balance;
        /**
         * Gson leaves this null, not empty, when the key is absent, so code that iterates it has
         * to check first.
         */
        @SerializedName("ministatement")
        private List<Statement> ministatement;

        public String getTransactionId() {
            return transactionId;
        }

        public String getBankrefrenceNo() {
            return bankrefrenceNo;
        }

        public String getDateOfTransaction() {
            return dateOfTransaction;
        }

        public String getUidNo() {
            return uidNo;
        }

        public String getBankName() {
            return bankName;
        }

        public String getBalance() {
            return balance;
        }

        public List<Statement> getMinistatement() {
            return ministatement;
        }
    }

    /** One line of the statement. */
    public static class Statement {
        /**
         * All four fields are text, amount included, so any sorting or summing needs the caller to
         * parse them.
         */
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
}
