package com.pelbevik.aepslib.model;

import com.google.gson.annotations.SerializedName;

/** A transaction as the gateway answers it; handed back to the caller as JSON under "data". */
public class Data {
    @SerializedName("bankName")
    private String bankName;
    @SerializedName("bankrefrenceNo")
    private String bankrefrenceNo;
    @SerializedName("service")
    private String service;
    @SerializedName("stanNo")
    private String stanNo;
    @SerializedName("transactionAmount")
    private String transactionAmount;
    @SerializedName("transactionId")
    private String transactionId;
    @SerializedName("transactionNO")
    private String transactionNO;
    @SerializedName("uidNo")
    private String uidNo;
}
