/*
 * Plain holder of seven text fields, each with a getter and a setter and each null until set; it
 * carries no SerializedName annotations, so any Gson mapping rests on the field names exactly as
 * written.
 */
package com.belnodex.paytech.pojo.payment_request_history;

/** A payment (wallet top-up) request as the history lists it. */
public class PaymentRequestHistoryData {

    private String id;
    private String amount;
    private String status;
    private String dateAdded;
    private String userId;
    private String rpCode;
    private String username;

    /**
     * The accessor pairs getID/setID and getRPCode/setRPCode are spelled in upper case while the
     * fields are id and rpCode; callers must use these spellings.
     */
    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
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

    public String getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRPCode() {
        return rpCode;
    }

    public void setRPCode(String rpCode) {
        this.rpCode = rpCode;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
