package com.belnodex.paytech.bbps.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The billers of one BBPS category: ResponseStatus "1" with the billers in Data.
 */
public class BBPSSubCategoryResponse {

    @SerializedName("ResponseStatus")
    private String responseStatus;
    @SerializedName("Data")
    private List<BbpsSubOperatorData> data;

    public String getResponseStatus() {
        return responseStatus;
    }

    public List<BbpsSubOperatorData> getData() {
        return data;
    }
}
