package com.belnodex.digitalgraminseva.bbps_pack.model_class;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A bill-pay operator of one category: its id (sent with the payment) and its name.
 */
public class BbpsOperatorDetails implements Serializable {

    @SerializedName("Id")
    private String id;
    @SerializedName("Name")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
