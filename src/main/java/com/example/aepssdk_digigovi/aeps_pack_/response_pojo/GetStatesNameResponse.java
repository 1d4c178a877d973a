/*
 * Gson model of the state list reply: a status string, a message and the states.
 */
package com.example.aepssdk_digigovi.aeps_pack_.response_pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The state list: status "True" with the states, or a message. */
public class GetStatesNameResponse {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    /**
     * The JSON key is "banklist" even though the entries are states. Renaming the key stops Gson
     * from filling the list, and the list is null when the key is absent.
     */
    @SerializedName("banklist")
    private List<StatesNameItem> banklist;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<StatesNameItem> getBanklist() {
        return banklist;
    }
}
