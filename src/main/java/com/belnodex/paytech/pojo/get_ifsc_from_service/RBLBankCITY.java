package com.belnodex.paytech.pojo.get_ifsc_from_service;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The cities of a bank in a state, for the RBL IFSC finder.
 */
public class RBLBankCITY {

    @SerializedName("BankCityList")
    private List<BankCityList> bankCityList;

    public List<BankCityList> getBankCityList() {
        return bankCityList;
    }
}
