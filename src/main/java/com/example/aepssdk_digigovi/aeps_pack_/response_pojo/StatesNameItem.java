/*
 * One entry of the state list, read by Gson from the statename and stateId keys. Unlike the
 * mini-statement classes, it is not Serializable.
 */
package com.example.aepssdk_digigovi.aeps_pack_.response_pojo;

import com.google.gson.annotations.SerializedName;

/** One state: its name and id. */
public class StatesNameItem {
    @SerializedName("statename")
    private String statename;
    @SerializedName("stateId")
    private String stateId;

    public String getStatename() {
        return statename;
    }

    public String getStateId() {
        return stateId;
    }
}
