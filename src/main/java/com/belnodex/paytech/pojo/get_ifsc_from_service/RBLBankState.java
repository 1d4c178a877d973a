package com.belnodex.paytech.pojo.get_ifsc_from_service;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The states of a bank, for the RBL IFSC finder.
 */
public class RBLBankState {

    @SerializedName("BankStateList")
    private List<BankStateList> bankStateList;

    public List<BankStateList> getBankStateList() {
        return bankStateList;
    }
}
