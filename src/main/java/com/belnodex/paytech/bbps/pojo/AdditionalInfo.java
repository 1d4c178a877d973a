package com.belnodex.paytech.bbps.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * What else the biller tells about a bill.
 */
public class AdditionalInfo {

    @SerializedName("info")
    private List<InfoData> info;

    public List<InfoData> getInfo() {
        return info;
    }
}
