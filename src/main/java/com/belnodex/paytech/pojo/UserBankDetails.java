package com.belnodex.paytech.pojo;

import com.google.gson.annotations.SerializedName;

/** The agent's primary bank account, where a settlement goes unless another saved account is picked. */
public class UserBankDetails {

    @SerializedName("AccountHolderName")
    private String accountHolderName;
    @SerializedName("AccountNo")
    private String accountNo;
    @SerializedName("AccountType")
    private String accountType;
    @SerializedName("Name")
    private String name;
    @SerializedName("IFSC")
    private String ifsc;

    public String getAccountHolderName() {
        return accountHolderName;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getAccountType() {
        return accountType;
    }

    /** The bank's name. */
    public String getName() {
        return name;
    }

    public String getIFSC() {
        return ifsc;
    }
}
