package com.example.aepssdk_digigovi.aeps_pack_.response_pojo;

import com.google.gson.annotations.SerializedName;

/** One bank of the AEPS bank list: its name and IIN (national bank identification). */
public class BankListData {
    @SerializedName("bankName")
    private String bankName;
    @SerializedName("iinno")
    private String iinno;

    public String getBankName() {
        return bankName;
    }

    public String getIinno() {
        return iinno;
    }
}
