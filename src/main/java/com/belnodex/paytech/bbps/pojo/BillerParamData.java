package com.belnodex.paytech.bbps.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * One input field of a biller: its label, length bounds, whether it may be left out, and "TEXT" or "NUMERIC".
 */
public class BillerParamData {

    @SerializedName("paramName")
    private String paramName;
    @SerializedName("minLength")
    private int minLength;
    @SerializedName("maxLength")
    private int maxLength;
    @SerializedName("isOptional")
    private boolean isOptional;
    @SerializedName("dataType")
    private String dataType;

    public String getParamName() {
        return paramName;
    }

    public int getMinLength() {
        return minLength;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public boolean getIsOptional() {
        return isOptional;
    }

    public String getDataType() {
        return dataType;
    }
}
