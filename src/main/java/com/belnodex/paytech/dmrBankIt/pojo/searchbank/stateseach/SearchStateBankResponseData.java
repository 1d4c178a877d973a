package com.belnodex.paytech.dmrBankIt.pojo.searchbank.stateseach;

import com.google.gson.annotations.SerializedName;

/**
 * One state in which the IFSC finder's bank has branches.
 */
public class SearchStateBankResponseData {

    @SerializedName("STATE")
    private String stateName;

    public String getStateName() {
        return stateName;
    }
}
