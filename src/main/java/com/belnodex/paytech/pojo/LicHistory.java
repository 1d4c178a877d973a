/*
 * Gson fills each report row from the annotated JSON keys and writes the fields directly, so the
 * accessors serve other code that reads or edits rows. All twelve values are strings kept as
 * received: the amount and the three dates are not parsed, and a key missing from the answer
 * leaves its field null.
 */
package com.belnodex.paytech.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * One LIC premium payment, as the LIC report tab lists it.
 */
public class LicHistory {

    /**
     * The key here is the upper-case ID, unlike the Id that AepsHistory uses, and Gson matches it
     * exactly.
     */
    @SerializedName("ID")
    private String id;
    @SerializedName("FullName")
    private String fullName;
    @SerializedName("MobileNumber")
    private String mobileNumber;
    @SerializedName("EmailAddress")
    private String emailAddress;
    @SerializedName("PolicyNumber")
    private String policyNumber;
    /**
     * Amount is text, so anything that adds or compares premiums must parse it and handle blank or
     * malformed values itself.
     */
    @SerializedName("Amount")
    private String amount;
    @SerializedName("Status")
    private String status;
    @SerializedName("DueDate")
    private String dueDate;
    @SerializedName("DateSubmitted")
    private String dateSubmitted;
    /**
     * ActionDate and AdminRemarks, like DueDate, stay null when the server omits them, so a view
     * should check them before formatting or showing them.
     */
    @SerializedName("ActionDate")
    private String actionDate;
    @SerializedName("AdminRemarks")
    private String adminRemarks;
    /**
     * RechargeID is a separate key from ID, and the class keeps both without tying one to the
     * other.
     */
    @SerializedName("RechargeID")
    private String rechargeID;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getPolicyNumber() {
        return policyNumber;
    }

    public void setPolicyNumber(String policyNumber) {
        this.policyNumber = policyNumber;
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

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getDateSubmitted() {
        return dateSubmitted;
    }

    public void setDateSubmitted(String dateSubmitted) {
        this.dateSubmitted = dateSubmitted;
    }

    public String getActionDate() {
        return actionDate;
    }

    public void setActionDate(String actionDate) {
        this.actionDate = actionDate;
    }

    public String getAdminRemarks() {
        return adminRemarks;
    }

    public void setAdminRemarks(String adminRemarks) {
        this.adminRemarks = adminRemarks;
    }

    public String getRechargeID() {
        return rechargeID;
    }

    public void setRechargeID(String rechargeID) {
        this.rechargeID = rechargeID;
    }
}
