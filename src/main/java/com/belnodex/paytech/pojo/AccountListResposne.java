/*
 * Gson fills one account entry of the server's JSON from the key in each field's annotation, and
 * the values are read back through getters only, since the class has no setters.
 */
package com.belnodex.paytech.pojo;

import com.google.gson.annotations.SerializedName;

/** One of the agent's saved bank accounts (settlements are paid into them). */
public class AccountListResposne {

    @SerializedName("Id")
    private String id;
    @SerializedName("AccountHolderName")
    private String accountHolderName;
    @SerializedName("BankName")
    private String bankName;
    @SerializedName("AccountType")
    private String accountType;
    @SerializedName("AccountNo")
    private String accountNo;
    @SerializedName("IFSC")
    private String ifsc;
    /**
     * Gson leaves this false when the key is absent, so an entry without IsDefault reads as not
     * the default.
     */
    @SerializedName("IsDefault")
    private boolean isDefault;

    public String getId() {
        return id;
    }

    public String getAccountHolderName() {
        return accountHolderName;
    }

    public String getBankName() {
        return bankName;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getIfsc() {
        return ifsc;
    }

    public boolean getIsDefault() {
        return isDefault;
    }
}
