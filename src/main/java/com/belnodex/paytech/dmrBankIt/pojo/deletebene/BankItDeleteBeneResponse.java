package com.belnodex.paytech.dmrBankIt.pojo.deletebene;

import com.google.gson.annotations.SerializedName;

/**
 * The errorMsg-only reply (SUCCESS or the reason) of the DMR2 service's calls that change something.
 */
public class BankItDeleteBeneResponse {

    @SerializedName("errorMsg")
    private String errorMsg;

    public String getErrorMsg() {
        return errorMsg;
    }
}
