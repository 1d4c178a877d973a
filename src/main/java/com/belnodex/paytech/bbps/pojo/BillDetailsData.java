package com.belnodex.paytech.bbps.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * The data of a bill fetch: the biller's answer.
 */
public class BillDetailsData {

    @SerializedName("billFetchResponse")
    private BillFetchResponse billFetchResponse;

    public BillFetchResponse getBillFetchResponse() {
        return billFetchResponse;
    }
}
