package com.belnodex.paytech.pojo.plans;

import com.google.gson.annotations.SerializedName;

/**
 * One plan with a single price: a mobile plan or R-offer, or a DTH add-on pack.
 */
public class PlansDatum {

    @SerializedName("rs")
    private String rs;
    @SerializedName("desc")
    private String desc;
    @SerializedName("validity")
    private String validity;

    public String getRs() {
        return rs;
    }

    public String getDesc() {
        return desc;
    }

    public String getValidity() {
        return validity;
    }
}
