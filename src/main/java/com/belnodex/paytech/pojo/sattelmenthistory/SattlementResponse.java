/*
 * Plain holder of sixteen text fields describing one request, from the requester and amount
 * through the target account to approval and payment; none carry Gson annotations, and each starts
 * null until its setter runs.
 */
package com.belnodex.paytech.pojo.sattelmenthistory;

/** A settlement request (wallet to bank account) as the history lists it. */
public class SattlementResponse {

    private String id;
    private String userId;
    private String username;
    /**
     * Amount, like every date here, is text: sums, comparisons or sorting need the caller to parse
     * it and to handle null.
     */
    private String amount;
    /**
     * Of the account fields, accountHolderName and accountNo can be read back, while accountType
     * and ifsc (written through setIFSC, in upper case) have setters only.
     */
    private String accountHolderName;
    private String accountNo;
    private String accountType;
    private String ifsc;
    private String depositBank;
    private String remarks;
    private String requestDate;
    /**
     * approved and approvalRemarks, like userId, username and requestDate, have setters but no
     * getters, so readers of this object learn the outcome only from status, tranNo and
     * paymentDate.
     */
    private String approved;
    private String approvalRemarks;
    private String tranNo;
    private String status;
    private String paymentDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAccountHolderName() {
        return accountHolderName;
    }

    public void setAccountHolderName(String accountHolderName) {
        this.accountHolderName = accountHolderName;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setIFSC(String ifsc) {
        this.ifsc = ifsc;
    }

    public String getDepositBank() {
        return depositBank;
    }

    public void setDepositBank(String depositBank) {
        this.depositBank = depositBank;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setRequestDate(String requestDate) {
        this.requestDate = requestDate;
    }

    public void setApproved(String approved) {
        this.approved = approved;
    }

    public void setApprovalRemarks(String approvalRemarks) {
        this.approvalRemarks = approvalRemarks;
    }

    public String getTranNo() {
        return tranNo;
    }

    public void setTranNo(String tranNo) {
        this.tranNo = tranNo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(String paymentDate) {
        this.paymentDate = paymentDate;
    }
}
