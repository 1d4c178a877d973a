/*
 * Gson fills the eight text fields from the keys in their SerializedName annotations, and each
 * field also has a setter and a getter for rows built by hand; a key absent from the JSON leaves
 * its field null.
 */
package com.belnodex.paytech.pojo.wallet_history;

import com.google.gson.annotations.SerializedName;

/**
 * One settlement: money moved from one user's wallet (DrUser) to another account (CrUser), as the settlement report tab lists it.
 */
public class WalletHistoryData {

    @SerializedName("Id")
    private String id;
    /**
     * The JSON keys CrUser and DrUser differ from the field names crUserName and drUserName, so
     * renaming a field is harmless, but changing an annotation breaks parsing of that key.
     */
    @SerializedName("CrUser")
    private String crUserName;
    @SerializedName("DrUser")
    private String drUserName;
    /**
     * PaymentType is free text from the server; no set of allowed values is checked here.
     */
    @SerializedName("PaymentType")
    private String paymentType;
    @SerializedName("Amount")
    private String amount;
    @SerializedName("Remarks")
    private String remarks;
    @SerializedName("PaymentDate")
    private String paymentDate;
    /**
     * Balance is stored as sent, not computed here from Amount; any sum or comparison needs the
     * caller to parse it and handle null.
     */
    @SerializedName("Balance")
    private String balance;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCrUserName() {
        return crUserName;
    }

    public void setCrUserName(String crUserName) {
        this.crUserName = crUserName;
    }

    public String getDrUserName() {
        return drUserName;
    }

    public void setDrUserName(String drUserName) {
        this.drUserName = drUserName;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(String paymentDate) {
        this.paymentDate = paymentDate;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
