/*
 * Gson maps each PascalCase key of the lookup reply onto a String field. Every value, numbers
 * included, arrives as text and stays null when its key is absent.
 */
package com.belnodex.paytech.money_transfer_rbl.pojo.check_remitter;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the RBL remitter lookup: code 0 with the remitter, its session and limit; 274 when unknown.
 */
public class CheckRemitter {

    /**
     * Held as text, so a caller tests for "0" or "274" as strings, not as numbers.
     */
    @SerializedName("ResponseCode")
    private String responseCode;

    @SerializedName("ResponseMessage")
    private String responseMessage;

    @SerializedName("Status")
    private String status;

    /**
     * The session this reply carries, under the same key the login reply uses.
     */
    @SerializedName("SessionID")
    private String sessionID;

    @SerializedName("FirstName")
    private String firstName;

    @SerializedName("LastName")
    private String lastName;

    @SerializedName("Mobile")
    private String mobile;

    @SerializedName("DateOfBirth")
    private String dateOfBirth;

    @SerializedName("PinCode")
    private String pinCode;

    @SerializedName("TransactionStatus")
    private String transactionStatus;

    /**
     * The remaining transfer limit, as text; any arithmetic on it needs a parse that copes with
     * null or non-numeric values.
     */
    @SerializedName("AvailLimit")
    private String availLimit;

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public String getStatus() {
        return status;
    }

    public String getSessionID() {
        return sessionID;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getPinCode() {
        return pinCode;
    }

    public String getTransactionStatus() {
        return transactionStatus;
    }

    public String getAvailLimit() {
        return availLimit;
    }
}
