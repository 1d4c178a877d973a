package com.belnodex.paytech.bbps.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * One input of a bill fetch: the field's label and the customer's value.
 */
public class InputData {

    @SerializedName("paramName")
    private String paramName;
    @SerializedName("paramValue")
    private String paramValue;

    public String getParamName() {
        return paramName;
    }

    public String getParamValue() {
        return paramValue;
    }
}
