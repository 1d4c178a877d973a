/*
 * A name-and-value pair from a bill's additional info, both kept as the Strings Gson reads from
 * infoName and infoValue.
 */
package com.belnodex.paytech.bbps.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * One item of a bill's additional information.
 */
public class InfoData {

    @SerializedName("infoName")
    private String infoName;
    @SerializedName("infoValue")
    private String infoValue;

    public String getInfoName() {
        return infoName;
    }

    public String getInfoValue() {
        return infoValue;
    }
}
