package com.belnodex.paytech.bbps.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * A biller's answer to a bill fetch: the bill, the inputs it was fetched with, and additional information.
 */
public class BillFetchResponse {

    @SerializedName("billerResponse")
    private BillerResponse billerResponse;
    @SerializedName("inputParams")
    private InputParams inputParams;
    @SerializedName("additionalInfo")
    private AdditionalInfo additionalInfo;

    public BillerResponse getBillerResponse() {
        return billerResponse;
    }

    public InputParams getInputParams() {
        return inputParams;
    }

    public AdditionalInfo getAdditionalInfo() {
        return additionalInfo;
    }
}
