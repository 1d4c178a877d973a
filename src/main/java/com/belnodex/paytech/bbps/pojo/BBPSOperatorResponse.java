package com.belnodex.paytech.bbps.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The BBPS categories: ResponseStatus "1" with the category names in Data.
 */
public class BBPSOperatorResponse {

    @SerializedName("ResponseStatus")
    private String responseStatus;
    @SerializedName("Data")
    private List<String> data;

    public String getResponseStatus() {
        return responseStatus;
    }

    public List<String> getData() {
        return data;
    }
}
