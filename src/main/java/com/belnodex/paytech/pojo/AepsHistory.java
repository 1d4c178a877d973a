/*
 * Gson builds each row from the JSON keys named in the annotations and writes the fields directly
 * by reflection, so the setters serve only code that builds or edits rows by hand. Every value is
 * kept as the string the server sent, amounts, balance and date included, with no parsing or
 * checks. DMRHistory and MatmHistory extend this class and add nothing, so changing a key or field
 * here changes how all three reports read their rows.
 */
package com.belnodex.paytech.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * One AEPS transaction of the agent, as the AEPS report tab lists it.
 */
public class AepsHistory {

    @SerializedName("Id")
    private String id;
    @SerializedName("Number")
    private String number;
    /**
     * The field RPCode keeps the key's capitalised spelling, unlike its neighbours, and getRPCode
     * and setRPCode follow it; a missing key leaves it null like any other field.
     */
    @SerializedName("RPCode")
    private String RPCode;
    @SerializedName("Username")
    private String username;
    @SerializedName("Operator")
    private String operator;
    /**
     * Amount, Balance and Cost are text, so a sum or comparison needs parsing first, and a blank
     * or non-numeric value would fail at that point, not here.
     */
    @SerializedName("Amount")
    private String amount;
    @SerializedName("Status")
    private String status;
    @SerializedName("RechargeMode")
    private String rechargeMode;
    @SerializedName("RechargeDate")
    private String rechargeDate;
    @SerializedName("Balance")
    private String balance;
    @SerializedName("Cost")
    private String cost;
    @SerializedName("OPTID")
    private String optid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getRPCode() {
        return RPCode;
    }

    public void setRPCode(String RPCode) {
        this.RPCode = RPCode;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRechargeMode() {
        return rechargeMode;
    }

    public void setRechargeMode(String rechargeMode) {
        this.rechargeMode = rechargeMode;
    }

    public String getRechargeDate() {
        return rechargeDate;
    }

    public void setRechargeDate(String rechargeDate) {
        this.rechargeDate = rechargeDate;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getOptid() {
        return optid;
    }

    public void setOptid(String optid) {
        this.optid = optid;
    }
}
