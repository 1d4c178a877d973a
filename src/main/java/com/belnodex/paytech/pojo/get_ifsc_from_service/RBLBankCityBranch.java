package com.belnodex.paytech.pojo.get_ifsc_from_service;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The branches of a bank in a city, with their IFSC, for the RBL IFSC finder.
 */
public class RBLBankCityBranch {

    @SerializedName("BankBranchList")
    private List<BankBranchList> bankBranchList;

    public List<BankBranchList> getBankBranchList() {
        return bankBranchList;
    }
}
