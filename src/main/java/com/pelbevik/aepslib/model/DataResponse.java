package com.pelbevik.aepslib.model;

import com.google.gson.annotations.SerializedName;

/**
 * The gateway's bank list answer: the vendor's path under /CMS/customer/ for the transaction calls, the PID format
 * its RD captures must use, and the banks as JSON array text of {bankIIN, bankName}.
 */
public class DataResponse {
    @SerializedName("url")
    private String url;
    @SerializedName("pidoption")
    private String pidoption;
    @SerializedName("bankList")
    private String bankList;

    public String getUrl() {
        return url;
    }

    public String getPidoption() {
        return pidoption;
    }

    public String getBankList() {
        return bankList;
    }
}
