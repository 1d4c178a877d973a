package com.belnodex.paytech.pojo.recharge_history;

import com.belnodex.paytech.pojo.earning_reports.MyEarningData;
import com.google.gson.annotations.SerializedName;

/**
 * One recharge or bill payment, as the recharge tab lists it. It is an earning report row (id, amount, date,
 * operator), whose service is the recharge mode and whose commission is the recharge's cost field.
 */
public class RechargeHistory extends MyEarningData {

    @SerializedName("Number")
    private String number;
    @SerializedName("RPCode")
    private String RPCode;
    @SerializedName("Username")
    private String username;
    @SerializedName("Status")
    private String status;
    @SerializedName("RechargeMode")
    private String rechargeMode;
    @SerializedName("Balance")
    private String balance;
    @SerializedName("Cost")
    private String cost;
    @SerializedName("OPTID")
    private String OPTID;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setRPCode(String RPCode) {
        this.RPCode = RPCode;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setRechargeMode(String rechargeMode) {
        this.rechargeMode = rechargeMode;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public void setOPTID(String OPTID) {
        this.OPTID = OPTID;
    }

    @Override
    public String getServiceType() {
        return rechargeMode;
    }

    @Override
    public String getCommission() {
        return cost;
    }
}
