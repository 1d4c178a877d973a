package com.belnodex.paytech.pojo;

import com.google.gson.annotations.SerializedName;

/** A bank of the server's bank list, with the IFSC filled in when it is chosen. */
public class BankListResposne {

    @SerializedName("BankName")
    private String bankName;
    @SerializedName("DefaultIFSC")
    private String defaultIFSC;

    public String getBankName() {
        return bankName;
    }

    public String getDefaultIFSC() {
        return defaultIFSC;
    }
}
