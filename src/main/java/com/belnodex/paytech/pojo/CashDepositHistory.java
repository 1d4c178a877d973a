/*
 * Gson fills each report row from the annotated JSON keys and matches them case-sensitively, so
 * the upper-case ID and the camel-case RechargeID must arrive exactly as written; an absent key
 * leaves its field null. Gson writes the fields directly, while the getters and setters let other
 * code read and change rows. Every value is a string, dates and amount included, stored as
 * received without parsing or validation.
 */
package com.belnodex.paytech.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * One cash deposit to a bank account, as the cash deposit report tab lists it.
 */
public class CashDepositHistory {

    @SerializedName("ID")
    private String id;
    @SerializedName("RechargeID")
    private String rechargeID;
    @SerializedName("BankName")
    private String bankName;
    @SerializedName("BankIFSC")
    private String bankIFSC;
    @SerializedName("AccountNumber")
    private String accountNumber;
    /**
     * Amount stays text, so any total over several rows must parse each value and decide how to
     * treat a blank or malformed one.
     */
    @SerializedName("Amount")
    private String amount;
    @SerializedName("Status")
    private String status;
    @SerializedName("TransactionType")
    private String transactionType;
    /**
     * TranNo and RechargeID are two separate keys kept side by side, and the class links neither
     * of them to ID.
     */
    @SerializedName("TranNo")
    private String tranNo;
    @SerializedName("DateAdded")
    private String dateAdded;
    /**
     * AdminResponse and AdminDateAdded are read like the rest: when the server leaves either key
     * out, the field stays null, so a view should check it before use.
     */
    @SerializedName("AdminResponse")
    private String adminResponse;
    @SerializedName("AdminDateAdded")
    private String adminDateAdded;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRechargeID() {
        return rechargeID;
    }

    public void setRechargeID(String rechargeID) {
        this.rechargeID = rechargeID;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankIFSC() {
        return bankIFSC;
    }

    public void setBankIFSC(String bankIFSC) {
        this.bankIFSC = bankIFSC;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public String getTranNo() {
        return tranNo;
    }

    public void setTranNo(String tranNo) {
        this.tranNo = tranNo;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }

    public String getAdminResponse() {
        return adminResponse;
    }

    public void setAdminResponse(String adminResponse) {
        this.adminResponse = adminResponse;
    }

    public String getAdminDateAdded() {
        return adminDateAdded;
    }

    public void setAdminDateAdded(String adminDateAdded) {
        this.adminDateAdded = adminDateAdded;
    }
}
