package com.belnodex.paytech.pojo;

/**
 * A row of the operator table: what the operator spinners list (by name) and the code they send.
 */
public class OperatorList {

    private String opId;
    private String opName;
    private String opType;
    private String opImageURL;

    public String getOpId() {
        return opId;
    }

    public void setOpId(String opId) {
        this.opId = opId;
    }

    public String getOpName() {
        return opName;
    }

    public void setOpName(String opName) {
        this.opName = opName;
    }

    public String getOpType() {
        return opType;
    }

    public void setOpType(String opType) {
        this.opType = opType;
    }

    public String getOpImageURL() {
        return opImageURL;
    }

    public void setOpImageURL(String opImageURL) {
        this.opImageURL = opImageURL;
    }

    @Override
    public String toString() {
        return opName;
    }
}
