/*
 * Gson maps a bank search reply onto three fields: error_msg, the BankList array and status.
 * errorMsg is typed Object, so Gson stores whatever JSON type arrives there as is.
 */
package com.belnodex.paytech.dmrBankIt.pojo.searchbank;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DMRBankSearch {

    @SerializedName("error_msg")
    private Object errorMsg;

    @SerializedName("BankList")
    private List<DMRBankSearchData> bankList;

    @SerializedName("status")
    private String status;

    public void setErrorMsg(Object errorMsg) {
        this.errorMsg = errorMsg;
    }

    public Object getErrorMsg() {
        return errorMsg;
    }

    /**
     * Stores the given list reference without copying, and getBankList returns that same
     * reference, so changes made by a caller show up here.
     */
    public void setBankList(List<DMRBankSearchData> bankList) {
        this.bankList = bankList;
    }

    public List<DMRBankSearchData> getBankList() {
        return bankList;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return
                "DMRBankSearch{" +
                        "error_msg = '" + errorMsg + '\'' +
                        ",bankList = '" + bankList + '\'' +
                        ",status = '" + status + '\'' +
                        "}";
    }
}
