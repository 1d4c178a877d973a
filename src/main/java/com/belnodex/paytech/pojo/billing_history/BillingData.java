/*
 * Gson fills each entry from snake_case JSON keys into fields with different names, so the
 * annotations, not the field names, tie the two together: renaming a field is harmless, but
 * changing a key breaks the match. Every value is a string, amounts and balances included, kept
 * exactly as the server sent it.
 */
package com.belnodex.paytech.pojo.billing_history;

import com.google.gson.annotations.SerializedName;

/**
 * One wallet passbook entry: a credit or debit with the balances before and after it.
 */
public class BillingData {

    @SerializedName("balance_id")
    private String id;
    @SerializedName("user_id")
    private String userId;
    /**
     * old_bal and new_bal are stored separately and are not checked here against amount, so any
     * difference between them is shown as received.
     */
    @SerializedName("old_bal")
    private String oldBalance;
    @SerializedName("new_bal")
    private String newBalance;
    @SerializedName("transaction_type")
    private String transType;
    @SerializedName("remarks")
    private String remarks;
    @SerializedName("transaction_date")
    private String date;
    /**
     * cr_dr_type tells credit from debit only as text, and the class does not interpret its value.
     */
    @SerializedName("cr_dr_type")
    private String crDrType;
    /**
     * The pay_ref_id key lands in refNo, which other code can set through setRefNo.
     */
    @SerializedName("pay_ref_id")
    private String refNo;
    @SerializedName("amount")
    private String amount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOldBalance() {
        return oldBalance;
    }

    public void setOldBalance(String oldBalance) {
        this.oldBalance = oldBalance;
    }

    public String getNewBalance() {
        return newBalance;
    }

    public void setNewBalance(String newBalance) {
        this.newBalance = newBalance;
    }

    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCrDrType() {
        return crDrType;
    }

    public void setCrDrType(String crDrType) {
        this.crDrType = crDrType;
    }

    public void setRefNo(String refNo) {
        this.refNo = refNo;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
