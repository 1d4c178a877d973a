package com.belnodex.paytech.pojo.operator;

import com.google.gson.annotations.SerializedName;

/**
 * An operator row of the server's operator list, stored in the local operator table by DBHelper.insertOperator.
 */
public class OperatorData {

    @SerializedName("OpId")
    private String opId;
    @SerializedName("OpName")
    private String opName;
    @SerializedName("OpType")
    private String opType;
    @SerializedName("OpImageURL")
    private String opImageURL;

    public String getOpId() {
        return opId;
    }

    public String getOpName() {
        return opName;
    }

    public String getOpType() {
        return opType;
    }

    public String getOpImageURL() {
        return opImageURL;
    }
}
