package com.belnodex.paytech.bbps.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The inputs a bill was fetched with.
 */
public class InputParams {

    @SerializedName("input")
    private List<InputData> input;

    public List<InputData> getInput() {
        return input;
    }
}
