package com.belnodex.paytech.money_transfer_rbl.pojo.add_ben;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the RBL beneficiary registration: code 0 with the beneficiary code and the acknowledgement of the OTP sent.
 */
public class AddBeneficiaryResponse {

    @SerializedName("ResponseCode")
    private String responseCode;

    @SerializedName("ResponseMessage")
    private String responseMessage;

    @SerializedName("Status")
    private String status;

    @SerializedName("AckNo")
    private String ackNo;

    @SerializedName("BeneficiaryCode")
    private String beneficiaryCode;

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public String getStatus() {
        return status;
    }

    public String getAckNo() {
        return ackNo;
    }

    public String getBeneficiaryCode() {
        return beneficiaryCode;
    }
}
