/*
 * Holds the bill part of a fetch reply as Gson fills it from the JSON keys in the annotations.
 * Every value but amountOptions arrives as a String, and no getter converts or checks it.
 */
package com.belnodex.paytech.bbps.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * The bill: the fetch's request id, the amount due in paise, other payable amounts, the customer and the bill's dates.
 */
public class BillerResponse {

    @SerializedName("requestId")
    private String requestId;
    /**
     * A String in paise: "12345" stands for 123.45 rupees, so callers must parse it and divide by
     * 100.
     */
    @SerializedName("billAmount")
    private String billAmount;
    /**
     * Stays null when the reply has no amountOptions key, since Gson leaves missing fields unset.
     */
    @SerializedName("amountOptions")
    private AmountOptions amountOptions;
    @SerializedName("customerName")
    private String customerName;
    @SerializedName("billDate")
    private String billDate;
    @SerializedName("dueDate")
    private String dueDate;
    @SerializedName("billNumber")
    private String billNumber;
    @SerializedName("billPeriod")
    private String billPeriod;

    public String getRequestId() {
        return requestId;
    }

    public String getBillAmount() {
        return billAmount;
    }

    public AmountOptions getAmountOptions() {
        return amountOptions;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getBillDate() {
        return billDate;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getBillNumber() {
        return billNumber;
    }

    public String getBillPeriod() {
        return billPeriod;
    }
}
