package com.belnodex.paytech.pojo.get_ifsc_from_service;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The banks of the RBL IFSC finder.
 */
public class RBLBank {

    @SerializedName("BankList")
    private List<BankList> bankList;

    public List<BankList> getBankList() {
        return bankList;
    }
}
