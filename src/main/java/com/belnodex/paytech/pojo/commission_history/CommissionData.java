/*
 * Gson fills the five fields from the keys named in their SerializedName annotations; with no
 * setters or constructor, parsing is the only way values get in, and a key missing from the JSON
 * leaves its field null.
 */
package com.belnodex.paytech.pojo.commission_history;

import com.google.gson.annotations.SerializedName;

/**
 * An operator's surcharge and commission rate, one row of the commission report.
 */
public class CommissionData {

    @SerializedName("Id")
    private String id;
    @SerializedName("Operators")
    private String operators;
    /**
     * Charge and Percentage stay text, so a caller doing arithmetic must parse them and handle
     * null.
     */
    @SerializedName("Charge")
    private String charge;
    @SerializedName("Percentage")
    private String percentage;
    @SerializedName("Image")
    private String image;

    public String getId() {
        return id;
    }

    public String getOperators() {
        return operators;
    }

    public String getCharge() {
        return charge;
    }

    public String getPercentage() {
        return percentage;
    }

    public String getImage() {
        return image;
    }
}
