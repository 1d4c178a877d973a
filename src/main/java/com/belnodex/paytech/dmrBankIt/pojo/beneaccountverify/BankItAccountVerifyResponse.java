package com.belnodex.paytech.dmrBankIt.pojo.beneaccountverify;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of a bank-account verification: errorMsg SUCCESS with the account holder's name, else the reason.
 */
public class BankItAccountVerifyResponse {

    @SerializedName("errorMsg")
    private String errorMsg;

    @SerializedName("reason")
    private String reason;

    @SerializedName("data")
    private Data data;

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getReason() {
        return reason;
    }

    public Data getData() {
        return data;
    }

    /** The account holder as the bank knows it. */
    public static class Data {

        @SerializedName("name")
        private String name;

        public String getName() {
            return name;
        }
    }
}
