/*
 * Gson fills the list from "MoneyList"; it stays null, not empty, when the reply lacks that key.
 */
package com.belnodex.paytech.money_transfer_rbl.pojo.money_history;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The remitter's RBL transfers.
 */
public class MoneyHistoryRBL {

    @SerializedName("MoneyList")
    private List<MoneyList> moneyList;

    public List<MoneyList> getMoneyList() {
        return moneyList;
    }
}
