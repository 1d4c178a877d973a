package com.belnodex.paytech.bbps.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The input fields a biller asks for: ResponseStatus "1" with the fields in Data, else Status and Remarks.
 */
public class BBPSBillerParamResponse {

    @SerializedName("ResponseStatus")
    private String responseStatus;
    @SerializedName("Status")
    private String status;
    @SerializedName("Remarks")
    private String remarks;
    @SerializedName("Data")
    private List<BillerParamData> data;

    public String getResponseStatus() {
        return responseStatus;
    }

    public String getStatus() {
        return status;
    }

    public String getRemarks() {
        return remarks;
    }

    public List<BillerParamData> getData() {
        return data;
    }
}
