package com.belnodex.paytech.dmrBankIt.pojo.validcust;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the remitter lookup (CustNoValidate): errorMsg SUCCESS with the customer, or the reason it is
 * not known.
 */
public class BankItValidCsutomerResponse {

    @SerializedName("errorMsg")
    private String errorMsg;

    @SerializedName("data")
    private Data data;

    public String getErrorMsg() {
        return errorMsg;
    }

    public Data getData() {
        return data;
    }

    /** The customer: its id, the remitter's remaining monthly limit and its name. */
    public static class Data {

        @SerializedName("customerId")
        private String customerId;

        @SerializedName("walletbal")
        private String walletbal;

        @SerializedName("name")
        private String name;

        public String getCustomerId() {
            return customerId;
        }

        public String getWalletbal() {
            return walletbal;
        }

        public String getName() {
            return name;
        }
    }
}
