package com.belnodex.paytech.bbps.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to a bill payment: Status "Success" or not, the message in Remarks, the transaction reference in Data.
 */
public class BillPayResponse {

    @SerializedName("Status")
    private String status;
    @SerializedName("Remarks")
    private String remarks;
    @SerializedName("Data")
    private String data;

    public String getData() {
        return data;
    }

    public String getStatus() {
        return status;
    }

    public String getRemarks() {
        return remarks;
    }
}
