/*
 * Carries one history row's refund details, unchanged after construction, from the code that
 * requested the refund to the subscriber that asks for the OTP. Its six values line up with the
 * refund parameters of ServiceCallApiRBL.verifyRefundTransaction, apart from session and OTP.
 */
package com.belnodex.paytech.money_transfer_rbl.events;

/**
 * Posted on the EventBus when the server accepted a refund request for a history row: MoneyHistory then asks
 * for the refund OTP.
 */
public class MoneyHistoryReiniateClick {

    private final String remitterCode;
    private final String beneficiaryCode;
    private final String remittanceType;
    /**
     * The amount is kept as text, but verifyRefundTransaction takes it as a long, so it must be
     * converted before that call; Long.parseLong would reject a value such as "100.50".
     */
    private final String amount;
    private final String ackNo;
    private final String tranRefNo;

    public MoneyHistoryReiniateClick(String remitterCode, String beneficiaryCode, String remittanceType, String amount,
                                     String ackNo, String tranRefNo) {
        this.remitterCode = remitterCode;
        this.beneficiaryCode = beneficiaryCode;
        this.remittanceType = remittanceType;
        this.amount = amount;
        this.ackNo = ackNo;
        this.tranRefNo = tranRefNo;
    }

    public String getRemitterCode() {
        return remitterCode;
    }

    public String getBeneficiaryCode() {
        return beneficiaryCode;
    }

    public String getRemittanceType() {
        return remittanceType;
    }

    public String getAmount() {
        return amount;
    }

    public String getAckNo() {
        return ackNo;
    }

    public String getTranRefNo() {
        return tranRefNo;
    }
}
