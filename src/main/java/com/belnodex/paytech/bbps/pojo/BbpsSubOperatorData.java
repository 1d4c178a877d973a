package com.belnodex.paytech.bbps.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * One biller: its BBPS id and name, the company's own code for it, and whether its bill can be fetched
 * ("MANDATORY", "OPTIONAL" or "NOT_SUPPORTED").
 */
public class BbpsSubOperatorData {

    @SerializedName("billerId")
    private String billerId;
    @SerializedName("billerName")
    private String billerName;
    @SerializedName("ourCode")
    private String ourCode;
    @SerializedName("billerFetchRequiremet")
    private String billerFetchRequiremet;

    public String getBillerId() {
        return billerId;
    }

    public String getBillerName() {
        return billerName;
    }

    public String getOurCode() {
        return ourCode;
    }

    public String getBillerFetchRequiremet() {
        return billerFetchRequiremet;
    }
}
