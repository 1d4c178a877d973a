/*
 * The beneficiaries sit two levels down, at getBeneficiaryDetails().getBeneficiaryDetail(), and
 * either level is null when its key is missing.
 */
package com.belnodex.paytech.money_transfer_rbl.pojo.beneficiary_list;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the RBL beneficiary list.
 */
public class BeneficiaryListRBL {

    @SerializedName("ResponseCode")
    private String responseCode;

    @SerializedName("BeneficiaryDetails")
    private BeneficiaryDetails beneficiaryDetails;

    public String getResponseCode() {
        return responseCode;
    }

    public BeneficiaryDetails getBeneficiaryDetails() {
        return beneficiaryDetails;
    }
}
