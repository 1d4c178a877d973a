/*
 * Gson fills this object from one entry of the server's list, field by field from the annotated
 * keys; it has getters only, so the values stay as received.
 */
package com.belnodex.paytech.pojo;

import com.google.gson.annotations.SerializedName;

/** A bank account of the company that agents deposit money into before a payment request. */
public class GetBankDetails {

    @SerializedName("Id")
    private String id;
    @SerializedName("AccountName")
    private String accountName;
    /**
     * Name and AccountName are separate keys, and the class keeps both without relating one to the
     * other.
     */
    @SerializedName("Name")
    private String name;
    @SerializedName("AccountNo")
    private String accountNo;
    @SerializedName("IFSCode")
    private String ifsCode;
    @SerializedName("Branch")
    private String branch;

    public String getId() {
        return id;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getName() {
        return name;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getIFSCode() {
        return ifsCode;
    }

    public String getBranch() {
        return branch;
    }
}
