/*
 * Gson fills each field from its annotated key and matches case exactly. The values are exposed
 * only through getters, so edits cannot be written back into this object.
 */
package com.belnodex.paytech.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * The agent's profile as the profile screen edits it: owner, firm, contact and settlement bank details.
 */
public class GetUserProfileDetails {

    @SerializedName("OwnerName")
    private String ownerName;
    @SerializedName("FirmName")
    private String firmName;
    @SerializedName("Email")
    private String email;
    @SerializedName("PANCard")
    private String panCard;
    /**
     * The bank fields describe one settlement account as plain strings, and nothing here checks
     * the format of the IFSC or the account number.
     */
    @SerializedName("BankName")
    private String bankName;
    @SerializedName("AccountHolderName")
    private String accountHolderName;
    @SerializedName("AccountNo")
    private String accountNo;
    @SerializedName("AccountType")
    private String accountType;
    @SerializedName("IFSC")
    private String ifsc;
    /**
     * This is a primitive boolean, so a missing or null IsOtpEnabled reads as false rather than
     * failing; the other fields stay null when their keys are absent.
     */
    @SerializedName("IsOtpEnabled")
    private boolean isOtpEnabled;

    public String getOwnerName() {
        return ownerName;
    }

    public String getFirmName() {
        return firmName;
    }

    public String getEmail() {
        return email;
    }

    public String getPANCard() {
        return panCard;
    }

    public String getBankName() {
        return bankName;
    }

    public String getAccountHolderName() {
        return accountHolderName;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getIFSC() {
        return ifsc;
    }

    public boolean getIsOtpEnabled() {
        return isOtpEnabled;
    }
}
