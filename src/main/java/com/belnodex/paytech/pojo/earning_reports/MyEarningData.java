/*
 * Gson fills the seven text fields from the keys named in their SerializedName annotations; id,
 * amount, rechargeDate and operator also have setters, while serviceType, commission and image can
 * only be filled by parsing.
 */
package com.belnodex.paytech.pojo.earning_reports;

import com.google.gson.annotations.SerializedName;

/**
 * One transaction with what the agent earned on it, one row of the earning report.
 */
public class MyEarningData {

    @SerializedName("Id")
    private String id;
    @SerializedName("Amount")
    private String amount;
    @SerializedName("RechargeDate")
    private String rechargeDate;
    @SerializedName("Operator")
    private String operator;
    @SerializedName("ServiceType")
    private String serviceType;
    @SerializedName("Commission")
    private String commission;
    @SerializedName("Image")
    private String image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRechargeDate() {
        return rechargeDate;
    }

    public void setRechargeDate(String rechargeDate) {
        this.rechargeDate = rechargeDate;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    /**
     * RechargeHistory overrides this and getCommission to return its RechargeMode and Cost values,
     * so code that reads rows through this type gets those for recharge rows, and this class's own
     * serviceType and commission are not returned there.
     */
    public String getServiceType() {
        return serviceType;
    }

    public String getCommission() {
        return commission;
    }

    public String getImage() {
        return image;
    }
}
