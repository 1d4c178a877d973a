/*
 * Gson maps each history row's keys onto String fields. Serializable lets a row travel in a Bundle
 * or Intent extra.
 */
package com.belnodex.paytech.money_transfer_rbl.pojo.money_history;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One RBL transfer of the remitter's history.
 */
public class MoneyList implements Serializable {

    /**
     * The amount is text, not a number; the refund validation call takes a long, so it must be
     * parsed first.
     */
    @SerializedName("Amount")
    private String amount;

    @SerializedName("AddDate")
    private String addDate;

    /**
     * Together with ackNo, this is the pair of values that the TransactionStatus and refund calls
     * of ServiceCallApiRBL take to name a transfer.
     */
    @SerializedName("TranRefNo")
    private String tranRefNo;

    @SerializedName("AckNo")
    private String ackNo;

    @SerializedName("Status")
    private String status;

    @SerializedName("Param1")
    private String param1;

    @SerializedName("RemittanceType")
    private String remittanceType;

    @SerializedName("ResponseMsg")
    private String responseMsg;

    /**
     * These two codes, with remittanceType, amount, ackNo and tranRefNo, make up the six values of
     * a MoneyHistoryReiniateClick.
     */
    @SerializedName("RemitterCode")
    private String remitterCode;

    @SerializedName("BeneficiaryCode")
    private String beneficiaryCode;

    @SerializedName("SessionId")
    private String sessionId;

    public String getAmount() {
        return amount;
    }

    public String getAddDate() {
        return addDate;
    }

    public String getTranRefNo() {
        return tranRefNo;
    }

    public String getAckNo() {
        return ackNo;
    }

    public String getStatus() {
        return status;
    }

    public String getParam1() {
        return param1;
    }

    public String getRemittanceType() {
        return remittanceType;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    public String getRemitterCode() {
        return remitterCode;
    }

    public String getBeneficiaryCode() {
        return beneficiaryCode;
    }

    public String getSessionId() {
        return sessionId;
    }
}
