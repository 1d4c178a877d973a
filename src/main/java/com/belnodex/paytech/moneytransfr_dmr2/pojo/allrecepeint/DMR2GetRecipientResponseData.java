/*
 * Gson fills the list from "recipientList"; it stays null, not empty, when that key is missing.
 */
package com.belnodex.paytech.moneytransfr_dmr2.pojo.allrecepeint;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The recipients inside the DMR2 list reply.
 */
public class DMR2GetRecipientResponseData {

    @SerializedName("recipientList")
    private List<RecipientListItem> recipientList;

    public List<RecipientListItem> getRecipientList() {
        return recipientList;
    }
}
