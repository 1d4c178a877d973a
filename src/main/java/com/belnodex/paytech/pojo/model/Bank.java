/*
 * Holds a bank's id, name and IFSC code as text; values go in only through the three setters, and
 * the class defines no getters.
 */
package com.belnodex.paytech.pojo.model;

/**
 * A bank of banks.json or master_ifsc_banks.json.
 */
public class Bank {

    private String bankId;
    private String bankName;
    private String ifscCode;

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setIfscCode(String ifscCode) {
        this.ifscCode = ifscCode;
    }
}
