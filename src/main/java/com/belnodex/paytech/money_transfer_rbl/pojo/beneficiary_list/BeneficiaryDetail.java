/*
 * Gson fills the fields from the reply's keys and leaves null any key absent from the JSON.
 * Serializable lets the record ride in a Bundle, as ConfirmationDialogFragment reads it from
 * "beneficiaryData".
 */
package com.belnodex.paytech.money_transfer_rbl.pojo.beneficiary_list;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One beneficiary of the RBL remitter.
 */
public class BeneficiaryDetail implements Serializable {

    /**
     * The code that the beneficiary-specific RBL calls send as BeneficiaryCode.
     */
    @SerializedName("BeneficiaryCode")
    private String beneficiaryCode;

    @SerializedName("Name")
    private String name;

    @SerializedName("BankAccountNumber")
    private String bankAccountNumber;

    @SerializedName("BankIfscode")
    private String bankIfscode;

    public String getBeneficiaryCode() {
        return beneficiaryCode;
    }

    public String getName() {
        return name;
    }

    public String getBankAccountNumber() {
        return bankAccountNumber;
    }

    public String getBankIfscode() {
        return bankIfscode;
    }
}
