/*
 * Wraps the list found under "BeneficiaryDetail"; the getter returns Gson's list as is, null when
 * the key is absent.
 */
package com.belnodex.paytech.money_transfer_rbl.pojo.beneficiary_list;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The beneficiaries inside the list reply.
 */
public class BeneficiaryDetails {

    @SerializedName("BeneficiaryDetail")
    private List<BeneficiaryDetail> beneficiaryDetail;

    public List<BeneficiaryDetail> getBeneficiaryDetail() {
        return beneficiaryDetail;
    }
}
