package com.pelbevik.aepslib.model;

/** A bank of the gateway's bank list: its IIN (sent as bankIIN) and name (shown). */
public class BankData {
    private String bankIIN;
    private String bankName;

    public String getBankIIN() {
        return bankIIN;
    }

    public void setBankIIN(String bankIIN) {
        this.bankIIN = bankIIN;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }
}
