package com.belnodex.paytech.bbps.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The other amounts a bill may be paid with.
 */
public class AmountOptions {

    @SerializedName("option")
    private List<OptionData> option;

    public List<OptionData> getOption() {
        return option;
    }
}
