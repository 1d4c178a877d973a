/*
 * Gson fills the ten text fields from the JSON keys named in their SerializedName annotations, and
 * each field also has a plain setter, so a row can be built or changed by hand. A key absent from
 * the response leaves its field null.
 */
package com.belnodex.paytech.pojo.complaint_history;

import com.google.gson.annotations.SerializedName;

/**
 * One complaint ticket the agent raised, with its reply, as the ticket report tab lists it.
 */
public class ComplaintHistory {

    @SerializedName("Id")
    private String id;
    @SerializedName("SupportType")
    private String supportType;
    @SerializedName("Name")
    private String name;
    /**
     * AddDate, ReqDate and ReplyDate are kept as the server sends them, with no parsing here;
     * ConvertData's helpers turn a null into an empty string and return any value they cannot
     * parse unchanged.
     */
    @SerializedName("AddDate")
    private String addDate;
    @SerializedName("Message")
    private String message;
    /**
     * ServiceCallApi.raiseComplaint sends query parameters named SupportType, TranId and Message,
     * the same spellings as the keys this class reads back for a ticket.
     */
    @SerializedName("TranId")
    private String tranId;
    @SerializedName("Status")
    private String status;
    @SerializedName("ReqDate")
    private String reqDate;
    @SerializedName("ReplyDate")
    private String replyDate;
    @SerializedName("Message2")
    private String message2;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSupportType() {
        return supportType;
    }

    public void setSupportType(String supportType) {
        this.supportType = supportType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddDate() {
        return addDate;
    }

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTranId() {
        return tranId;
    }

    public void setTranId(String tranId) {
        this.tranId = tranId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReqDate() {
        return reqDate;
    }

    public void setReqDate(String reqDate) {
        this.reqDate = reqDate;
    }

    public String getReplyDate() {
        return replyDate;
    }

    public void setReplyDate(String replyDate) {
        this.replyDate = replyDate;
    }

    public String getMessage2() {
        return message2;
    }

    public void setMessage2(String message2) {
        this.message2 = message2;
    }
}
