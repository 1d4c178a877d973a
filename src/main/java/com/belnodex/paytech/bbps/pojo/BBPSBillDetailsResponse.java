package com.belnodex.paytech.bbps.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * The fetched bill: ResponseStatus "1" with the bill in Data, else the reason in Remarks.
 */
public class BBPSBillDetailsResponse {

    @SerializedName("ResponseStatus")
    private String responseStatus;
    @SerializedName("Remarks")
    private String remarks;
    @SerializedName("Data")
    private BillDetailsData data;

    public String getResponseStatus() {
        return responseStatus;
    }

    public String getRemarks() {
        return remarks;
    }

    public BillDetailsData getData() {
        return data;
    }
}
