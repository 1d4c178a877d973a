package com.belnodex.paytech.dmrBankIt.pojo.searchbank;

import com.google.gson.annotations.SerializedName;

/**
 * One bank of the IFSC finder's bank list.
 */
public class DMRBankSearchData {

    @SerializedName("ID")
    private String id;

    @SerializedName("BankName")
    private String bankName;

    public String getId() {
        return id;
    }

    public String getBankName() {
        return bankName;
    }
}
