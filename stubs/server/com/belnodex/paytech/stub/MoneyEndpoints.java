/*
 * Answers both money-transfer services from memory. Sessions, OTPs and the bank-down list live in
 * one MoneyEndpoints per StubServer, while remitters, beneficiaries, customers, recipients and
 * transfers are StubServer rows found by a linear scan. No SMS or bank is reached: each OTP is a
 * random six-digit code kept in lastOtp for tests, and account checks only compare a beneficiary's
 * stored account and IFSC. A transfer debits the StubServer wallet before its row is recorded. An
 * RBL refund of a pending or failed transfer credits the wallet back and restores the remitter's
 * limit.
 */
package com.belnodex.paytech.stub;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

/**
 * Money transfer: the RBL service (DMR1Service) and the DMR2 service that the DMR2 and BankIt screens share
 * (DMR2AndroidService). Remitters, beneficiaries, sessions and OTPs are kept per flow in memory; the bank, state,
 * city, branch and IFSC lists are reference data. A transfer lowers the wallet and the remitter's monthly limit and
 * is recorded under "dmr" with its Amount and Status. A BankIt deletion, and a transfer that sends a pin, is checked
 * against the agent's TPIN (set in Profile).
 */
public class MoneyEndpoints {

    /** A remitter's monthly limit. */
    static final double LIMIT = 25000;
    /** The largest single transfer of the DMR2 service (BankIt splits bigger ones). */
    static final double PART = 5000;
    /** Bank branches: bank id, bank, bank code, state, city, branch, address, IFSC. */
    static final String[][] BRANCHES = {
            {"1", "State Bank of India", "SBIN", "Maharashtra", "Pune", "Shivajinagar", "FC Road, Pune 411005", "SBIN0000454"},
            {"1", "State Bank of India", "SBIN", "Maharashtra", "Mumbai", "Fort", "Horniman Circle, Mumbai 400001", "SBIN0000300"},
            {"1", "State Bank of India", "SBIN", "Karnataka", "Bengaluru", "MG Road", "MG Road, Bengaluru 560001", "SBIN0000813"},
            {"2", "HDFC Bank", "HDFC", "Maharashtra", "Pune", "Camp", "East Street, Pune 411001", "HDFC0000056"},
            {"2", "HDFC Bank", "HDFC", "Delhi", "New Delhi", "Connaught Place", "Connaught Place, New Delhi 110001", "HDFC0000003"},
            {"3", "ICICI Bank", "ICIC", "Maharashtra", "Mumbai", "Bandra", "Hill Road, Mumbai 400050", "ICIC0000034"},
            {"4", "Punjab National Bank", "PUNB", "Delhi", "New Delhi", "Karol Bagh", "Ajmal Khan Road, New Delhi 110005", "PUNB0012300"},
    };
    /**
     * Lets of(s) find the state that register built for that server.
     */
    private static final Map<StubServer, MoneyEndpoints> ALL = Collections.synchronizedMap(new WeakHashMap<>());

    /** Banks reported down, shown by the bank-down notice. */
    public final List<String> banksDown = new ArrayList<>();
    private final StubServer s;
    /** RBL sessions: session id to the remitter it was issued for ("" for a login session). */
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final Map<String, String> otpAmounts = new HashMap<>();
    private final Random random = new Random();
    private String lastOtp;

    private MoneyEndpoints(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        MoneyEndpoints m = new MoneyEndpoints(s);
        ALL.put(s, m);
        m.rbl();
        m.dmr2();
    }

    /** This part's state of a stand-in. */
    public static MoneyEndpoints of(StubServer s) {
        return ALL.get(s);
    }

    /** The OTP sent last (a test reads it as the remitter reads his SMS). */
    public synchronized String lastOtp() {
        return lastOtp;
    }

    // ---------------------------------------------------------------- RBL (DMR1Service)

    private void rbl() {
        String p = "/api/DMR1Service/";
        s.on(p + "Login", r -> {
            if (!r.authed()) {
                return rblFail("Invalid user name or password");
            }
            return m("ResponseCode", "0", "Status", "Success", "ResponseMessage", "Logged in", "SessionID", session(""));
        });
        s.on(p + "CheckRemitter", r -> {
            Object refused = rblRefuse(r, false, "Mobile");
            if (refused != null) {
                return refused;
            }
            Map<String, Object> rem = rblRemitter(r.get("Mobile"));
            if (rem == null) {
                return m("ResponseCode", "274", "Status", "Failed", "ResponseMessage", "Remitter " + r.get("Mobile") + " is not registered");
            }
            // The session returned here is bound to this mobile, and calls made for a remitter
            // accept it only with RemitterCode equal to that mobile. A remitter must therefore be
            // looked up before any beneficiary or transfer call.
            return m("ResponseCode", "0", "Status", "Success", "ResponseMessage", "Remitter found",
                    "SessionID", session(r.get("Mobile")), "FirstName", rem.get("FirstName"), "LastName", rem.get("LastName"),
                    "Mobile", rem.get("Mobile"), "DateOfBirth", rem.get("DateOfBirth"), "PinCode", rem.get("PinCode"),
                    "TransactionStatus", "Active", "AvailLimit", fmt((Double) rem.get("AvailLimit")));
        });
        s.on(p + "GenerateOTP", r -> {
            Object refused = rblRefuse(r, false, "Mobile", "RequestType");
            if (refused != null) {
                return refused;
            }
            if (rblRemitter(r.get("Mobile")) != null) {
                return rblFail("Remitter " + r.get("Mobile") + " is already registered");
            }
            otp("rbl-register:" + r.get("Mobile"), null);
            return m("ResponseCode", "0", "Status", "Success", "ResponseMessage", "OTP sent to " + r.get("Mobile"),
                    "SessionID", r.get("SessionID"), "AckNo", s.newRef());
        });
        s.on(p + "RemitterRegistration", r -> {
            Object refused = rblRefuse(r, false, "Mobile", "FirstName", "LastName", "DateOfBirth", "PinCode", "OTP");
            if (refused != null) {
                return m("Status", "Failed", "ResponseMessage", ((Map<?, ?>) refused).get("ResponseMessage"));
            }
            if (rblRemitter(r.get("Mobile")) != null) {
                return m("Status", "Failed", "ResponseMessage", "Remitter " + r.get("Mobile") + " is already registered");
            }
            if (!checkOtp("rbl-register:" + r.get("Mobile"), r.get("OTP"), null)) {
                return m("Status", "Failed", "ResponseMessage", "Invalid OTP");
            }
            // The remitter starts with the full LIMIT of 25000, which a transfer lowers and a
            // refund restores.
            s.record("rblRemitter", r).put("AvailLimit", LIMIT);
            return m("Status", "Success", "ResponseMessage", "Remitter " + r.get("FirstName") + " " + r.get("LastName")
                    + " registered with mobile " + r.get("Mobile"));
        });
        s.on(p + "GetBankList", r -> m("BankList", banks(false)));
        s.on(p + "GetBankStates", r -> m("BankStateList", states(r.get("BankId"))));
        s.on(p + "GetBankCities", r -> m("BankCityList", cities(r.get("BankId"), r.get("State"))));
        s.on(p + "GetBankBranches", r -> m("BankBranchList", branches(r.get("BankId"), r.get("City"))));
        s.on(p + "BeneficiaryRegistration", r -> {
            Object refused = rblRefuse(r, true, "BeneficiaryName", "AccountNumber", "IFSCCode");
            if (refused != null) {
                return refused;
            }
            if (!r.get("IFSCCode").matches("[A-Z]{4}0[A-Z0-9]{6}")) {
                return rblFail("Invalid IFSC " + r.get("IFSCCode"));
            }
            Map<String, Object> bene = s.record("rblBeneficiary", r);
            bene.put("BeneficiaryCode", bene.get("Ref"));
            bene.put("Status", "Pending");
            // The OTP is keyed by the beneficiary's Ref; the beneficiary stays Pending, and out of
            // the list, until ValidateBeneficiary matches it.
            otp("rbl-bene:" + bene.get("Ref"), null);
            return m("ResponseCode", "0", "Status", "Success", "ResponseMessage", "OTP sent to " + r.get("RemitterCode"),
                    "AckNo", s.newRef(), "BeneficiaryCode", bene.get("Ref"));
        });
        s.on(p + "ValidateBeneficiary", r -> {
            Object refused = rblRefuse(r, true, "BeneficiaryCode", "OTP");
            Map<String, Object> bene = refused != null ? null : rblBene(r, "Pending");
            if (bene == null) {
                return refused != null ? refused : rblFail("No beneficiary " + r.get("BeneficiaryCode") + " awaiting its OTP");
            }
            if (!checkOtp("rbl-bene:" + bene.get("Ref"), r.get("OTP"), null)) {
                return rblFail("Invalid OTP");
            }
            bene.put("Status", "Active");
            return m("ResponseCode", "0", "Status", "Success", "ResponseMessage", "Beneficiary " + bene.get("BeneficiaryName") + " added");
        });
        s.on(p + "ReSendBeneficiaryRegistrationOTP", r -> {
            Object refused = rblRefuse(r, true, "BeneficiaryCode");
            Map<String, Object> bene = refused != null ? null : rblBene(r, "Pending");
            if (bene == null) {
                return refused != null ? refused : rblFail("No beneficiary " + r.get("BeneficiaryCode") + " awaiting its OTP");
            }
            otp("rbl-bene:" + bene.get("Ref"), null);
            return m("ResponseCode", "0", "Status", "Success", "ResponseMessage", "OTP sent again to " + r.get("RemitterCode"));
        });
        s.on(p + "BeneficiaryList", r -> {
            Object refused = rblRefuse(r, true);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> b : refused != null ? List.<Map<String, Object>>of() : s.list("rblBeneficiary")) {
                if ("Active".equals(b.get("Status")) && r.get("RemitterCode").equals(b.get("RemitterCode"))) {
                    list.add(m("BeneficiaryCode", b.get("BeneficiaryCode"), "Name", b.get("BeneficiaryName"),
                            "BankAccountNumber", b.get("AccountNumber"), "BankIfscode", b.get("IFSCCode")));
                }
            }
            Map<String, Object> reply = refused != null ? new LinkedHashMap<>((Map<String, Object>) refused) : m("ResponseCode", "0", "Status", "Success");
            reply.put("BeneficiaryDetails", m("BeneficiaryDetail", list));
            return reply;
        });
        s.on(p + "BeneficiaryAccountValidation", r -> {
            Object refused = rblRefuse(r, true, "BeneficiaryCode", "AccountNumber", "IFSCCode");
            Map<String, Object> bene = refused != null ? null : rblBene(r, "Active");
            if (refused != null) {
                return m("Status", "Failed", "ResponseMessage", ((Map<?, ?>) refused).get("ResponseMessage"));
            }
            if (bene == null || !r.get("AccountNumber").equals(bene.get("AccountNumber")) || !r.get("IFSCCode").equals(bene.get("IFSCCode"))) {
                return m("Status", "Failed", "ResponseMessage", "Account " + r.get("AccountNumber") + " not found at " + r.get("IFSCCode"));
            }
            return m("Status", "Success", "ResponseMessage", "Account " + bene.get("AccountNumber") + " at " + bene.get("IFSCCode")
                    + " is held by " + String.valueOf(bene.get("BeneficiaryName")).toUpperCase());
        });
        s.on(p + "Transaction", r -> {
            Object refused = rblRefuse(r, true, "Amount", "RemittanceType", "BeneficiaryCode");
            Map<String, Object> bene = refused != null ? null : rblBene(r, "Active");
            if (bene == null) {
                return refused != null ? refused : rblFail("No beneficiary " + r.get("BeneficiaryCode"));
            }
            double amount = number(r.get("Amount"));
            Map<String, Object> rem = rblRemitter(r.get("RemitterCode"));
            // The limit is checked before the debit and lowered only after it succeeds, so a
            // refused debit leaves the limit unchanged.
            if (amount > (Double) rem.get("AvailLimit")) {
                return rblFail("Amount exceeds the remitter's available limit of " + fmt((Double) rem.get("AvailLimit")));
            }
            if (!s.debit(amount, "RBL transfer to " + bene.get("BeneficiaryName"))) {
                return rblFail("Insufficient wallet balance for " + r.get("Amount"));
            }
            rem.put("AvailLimit", (Double) rem.get("AvailLimit") - amount);
            Map<String, Object> row = s.record("dmr", r);
            // NEFT is settled in batches: it stays pending until the bank settles or it is refunded
            String status = "NEFT".equalsIgnoreCase(r.get("RemittanceType")) ? "Pending" : "Success";
            row.put("Amount", amount);
            row.put("Status", status);
            row.put("AckNo", row.get("Ref"));
            row.put("TranRefNo", s.newRef());
            row.put("AccountNumber", bene.get("AccountNumber"));
            String msg = "Rs " + fmt(amount) + " to " + bene.get("BeneficiaryName") + " by " + r.get("RemittanceType")
                    + (status.equals("Success") ? " sent" : " is pending") + ", reference " + row.get("TranRefNo");
            row.put("ResponseMsg", msg);
            return m("ResponseCode", "0", "Status", status, "ResponseMessage", msg, "AckNo", row.get("AckNo"));
        });
        s.on(p + "TransactionHistory", r -> {
            if (!r.authed()) {
                return m("ResponseMessage", "Invalid user name or password");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> t : s.list("dmr")) {
                if (t.containsKey("AckNo") && String.valueOf(r.get("RemitterCode")).equals(t.get("RemitterCode"))) {
                    list.add(0, m("Amount", fmt((Double) t.get("Amount")), "AddDate", t.get("Date"), "TranRefNo", t.get("TranRefNo"),
                            "AckNo", t.get("AckNo"), "Status", t.get("Status"), "Param1", t.get("BeneficiaryName"),
                            "RemittanceType", t.get("RemittanceType"), "ResponseMsg", t.get("ResponseMsg"),
                            "RemitterCode", t.get("RemitterCode"), "BeneficiaryCode", t.get("BeneficiaryCode"),
                            "SessionId", t.get("SessionID")));
                }
            }
            return m("MoneyList", list.isEmpty() ? null : list);
        });
        s.on(p + "RefundTransactionRequest", r -> {
            Object refused = rblRefuse(r, false, "Amount", "OriginalAckNo", "OriginalTransactionRefNo");
            Map<String, Object> t = refused != null ? null : refundable(r);
            if (t == null) {
                return refused != null ? refused : rblFail(refusal(r));
            }
            // This request gives the amount in rupees, while ValidateRefundTransactionRequest
            // expects paise. A 1500 transfer is requested with "1500" and validated with "150000";
            // an unparsable amount gives NaN, which never matches.
            if (number(r.get("Amount")) != (Double) t.get("Amount")) {
                return rblFail("Amount " + r.get("Amount") + " is not the amount of transaction " + t.get("AckNo"));
            }
            otp("rbl-refund:" + t.get("AckNo"), null);
            return m("ResponseCode", "0", "Status", "Success", "ResponseMessage", "OTP sent to " + t.get("RemitterCode")
                    + " to refund Rs " + fmt((Double) t.get("Amount")));
        });
        s.on(p + "ValidateRefundTransactionRequest", r -> {
            Object refused = rblRefuse(r, false, "Amount", "OriginalAckNo", "OriginalTransactionRefNo", "OTP");
            Map<String, Object> t = refused != null ? null : refundable(r);
            if (t == null) {
                return refused != null ? refused : rblFail(refusal(r));
            }
            double amount = (Double) t.get("Amount");
            if (number(r.get("Amount")) != Math.round(amount * 100)) {
                return rblFail("Amount " + r.get("Amount") + " paise is not the amount of transaction " + t.get("AckNo"));
            }
            if (!checkOtp("rbl-refund:" + t.get("AckNo"), r.get("OTP"), null)) {
                return rblFail("Invalid OTP");
            }
            s.credit(amount, "Refund of RBL transfer " + t.get("AckNo"));
            t.put("Status", "Refunded");
            Map<String, Object> rem = rblRemitter((String) t.get("RemitterCode"));
            rem.put("AvailLimit", (Double) rem.get("AvailLimit") + amount);
            return m("ResponseCode", "0", "Status", "Success", "ResponseMessage", "Rs " + fmt(amount) + " of transaction "
                    + t.get("AckNo") + " refunded to the wallet");
        });
        s.on(p + "TransactionStatus", r -> {
            Object refused = rblRefuse(r, false, "AckNo");
            if (refused != null) {
                return refused;
            }
            Map<String, Object> t = rblTransfer(r.get("AckNo"), r.get("TransactionRefNo"));
            return m("ResponseMessage", t == null ? "No transaction " + r.get("AckNo") : "Transaction " + t.get("AckNo")
                    + " of Rs " + fmt((Double) t.get("Amount")) + " to " + t.get("BeneficiaryName") + ": " + t.get("Status"));
        });
        s.on(p + "BeneficiaryDeactivation", r -> {
            Object refused = rblRefuse(r, true, "BeneficiaryCode");
            Map<String, Object> bene = refused != null ? null : rblBene(r, "Active");
            if (bene == null) {
                return refused != null ? refused : rblFail("No beneficiary " + r.get("BeneficiaryCode"));
            }
            otp("rbl-delete:" + bene.get("Ref"), null);
            return m("ResponseCode", "0", "Status", "Success", "ResponseMessage", "OTP sent to " + r.get("RemitterCode"), "AckNo", s.newRef());
        });
        s.on(p + "ValidateBeneficiaryDeactivation", r -> {
            Object refused = rblRefuse(r, true, "BeneficiaryCode", "OTP");
            Map<String, Object> bene = refused != null ? null : rblBene(r, "Active");
            if (bene == null) {
                return refused != null ? refused : rblFail("No beneficiary " + r.get("BeneficiaryCode"));
            }
            if (!checkOtp("rbl-delete:" + bene.get("Ref"), r.get("OTP"), null)) {
                return rblFail("Invalid OTP");
            }
            bene.put("Status", "Deleted");
            return m("ResponseCode", "0", "Status", "Success", "ResponseMessage", "Beneficiary " + bene.get("BeneficiaryName") + " deleted");
        });
    }

    private static Map<String, Object> rblFail(String message) {
        return m("ResponseCode", "1", "Status", "Failed", "ResponseMessage", message);
    }

    /**
     * Refuses a request without the agent's credentials, with a session the RBL login did not issue (or, when the
     * call acts for a remitter, one not issued by that remitter's lookup), or with a blank field.
     */
    private synchronized Object rblRefuse(Req r, boolean forRemitter, String... fields) {
        if (!r.authed()) {
            return rblFail("Invalid user name or password");
        }
        String bound = sessions.get(String.valueOf(r.get("SessionID")));
        if (bound == null || forRemitter && (bound.isEmpty() || !bound.equals(r.get("RemitterCode")))) {
            return m("ResponseCode", "2", "Status", "Failed", "ResponseMessage", "Session expired: look the remitter up again");
        }
        String missing = r.missing(fields);
        return missing == null ? null : rblFail(missing + " is required");
    }

    private synchronized String session(String mobile) {
        String id = "S" + s.newRef();
        sessions.put(id, mobile);
        return id;
    }

    private Map<String, Object> rblRemitter(String mobile) {
        return find("rblRemitter", "Mobile", mobile);
    }

    /** The remitter's beneficiary named by BeneficiaryCode, in the given state. */
    private Map<String, Object> rblBene(Req r, String status) {
        Map<String, Object> b = find("rblBeneficiary", "BeneficiaryCode", r.get("BeneficiaryCode"));
        return b != null && status.equals(b.get("Status")) && String.valueOf(r.get("RemitterCode")).equals(b.get("RemitterCode")) ? b : null;
    }

    private Map<String, Object> rblTransfer(String ackNo, String tranRefNo) {
        Map<String, Object> t = find("dmr", "AckNo", ackNo);
        return t != null && (tranRefNo == null || tranRefNo.equals(t.get("TranRefNo"))) ? t : null;
    }

    /** The transfer a refund names, when it is pending or failed. */
    private Map<String, Object> refundable(Req r) {
        Map<String, Object> t = rblTransfer(r.get("OriginalAckNo"), r.get("OriginalTransactionRefNo"));
        return t != null && ("Pending".equals(t.get("Status")) || "Failed".equals(t.get("Status"))) ? t : null;
    }

    private String refusal(Req r) {
        Map<String, Object> t = rblTransfer(r.get("OriginalAckNo"), r.get("OriginalTransactionRefNo"));
        return t == null ? "No transaction " + r.get("OriginalAckNo")
                : "Transaction " + t.get("AckNo") + " is " + t.get("Status") + ": only a pending or failed transfer is refunded";
    }

    // ---------------------------------------------------------------- DMR2 service (DMR2 and BankIt screens)

    private void dmr2() {
        String p = "/api/DMR2AndroidService/";
        s.on(p + "CustNoValidate", r -> {
            Object refused = dmrRefuse(r, "mobileNo");
            if (refused != null) {
                return refused;
            }
            Map<String, Object> c = customer("mobileno", r.get("mobileNo"));
            if (c == null) {
                otp("dmr-register:" + r.get("mobileNo"), null);
                return err("Customer " + r.get("mobileNo") + " is not registered: OTP sent to register");
            }
            return m("errorMsg", "SUCCESS", "data", m("customerId", c.get("customerId"), "walletbal", fmt((Double) c.get("walletbal")),
                    "name", c.get("name")));
        });
        s.on(p + "GetBankDown", r -> banksDown.isEmpty() ? "All banks are working normally" : "Bank down: " + String.join(", ", banksDown));
        s.on(p + "UpdateCustomer", r -> {
            Object refused = dmrRefuse(r, "mobileno", "name");
            Map<String, Object> c = refused != null ? null : customer("mobileno", r.get("mobileno"));
            if (c == null) {
                return refused != null ? refused : err("Customer " + r.get("mobileno") + " is not registered");
            }
            c.put("name", r.get("name"));
            return err("SUCCESS");
        });
        s.on(p + "ReSendOTPAddCustomer", r -> {
            Object refused = dmrRefuse(r, "mobileno");
            if (refused != null) {
                return refused;
            }
            if (customer("mobileno", r.get("mobileno")) != null) {
                return err("Customer " + r.get("mobileno") + " is already registered");
            }
            otp("dmr-register:" + r.get("mobileno"), null);
            return err("OTP sent to " + r.get("mobileno"));
        });
        s.on(p + "GetRegistrationOtp", r -> {
            if (!r.authed()) {
                return m("errorCode", "01", "errorMsg", "Invalid user name or password");
            }
            String missing = r.missing("MobileNo", "AadharNumber", "Name", "PidData");
            if (missing != null) {
                return m("errorCode", "01", "errorMsg", missing + " is required");
            }
            String pid = URLDecoder.decode(r.get("PidData"), StandardCharsets.UTF_8);
            // No biometric is matched: the check only needs a 12-digit number and a decoded
            // PidData that contains a PidData element with errCode="0".
            if (!r.get("AadharNumber").matches("\\d{12}") || !pid.contains("<PidData") || !pid.contains("errCode=\"0\"")) {
                return m("errorCode", "01", "errorMsg", "Biometric authentication failed for Aadhaar " + r.get("AadharNumber"));
            }
            if (customer("mobileno", r.get("MobileNo")) != null) {
                return m("errorCode", "01", "errorMsg", "Customer " + r.get("MobileNo") + " is already registered");
            }
            s.record("dmrEkyc", r);
            otp("dmr-register:" + r.get("MobileNo"), null);
            return m("errorCode", "00", "errorMsg", "SUCCESS");
        });
        s.on(p + "AddCustomer", r -> {
            Object refused = dmrRefuse(r, "mobileno", "name", "otp");
            if (refused != null) {
                return refused;
            }
            if (customer("mobileno", r.get("mobileno")) != null) {
                return err("Customer " + r.get("mobileno") + " is already registered");
            }
            if (!checkOtp("dmr-register:" + r.get("mobileno"), r.get("otp"), null)) {
                return err("Invalid OTP");
            }
            Map<String, Object> c = s.record("dmrCustomer", r);
            c.put("customerId", "C" + c.get("Ref"));
            // walletbal is the customer's remaining transfer limit, starting at LIMIT; transfer
            // checks and lowers it alongside the agent's wallet.
            c.put("walletbal", LIMIT);
            return err("SUCCESS");
        });
        s.on(p + "GetAllrecipients", r -> {
            Object refused = dmrRefuse(r, "mobileNo");
            Map<String, Object> c = refused != null ? null : customer("mobileno", r.get("mobileNo"));
            if (c == null) {
                return refused != null ? refused : err("Customer " + r.get("mobileNo") + " is not registered");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> b : s.list("dmrRecipient")) {
                if (c.get("customerId").equals(b.get("customerId"))) {
                    list.add(m("recipientId", b.get("recipientId"), "recipientName", b.get("recipientname"), "udf1", b.get("account"),
                            "udf2", b.get("ifsc"), "bankCode", b.get("bankname"), "bankName", bankName(String.valueOf(b.get("ifsc"))),
                            "mobileNo", b.get("benemobile"), "channel", "IMPS"));
                }
            }
            return m("errorMsg", "SUCCESS", "data", m("recipientList", list));
        });
        s.on(p + "GetBankListForAddBeneficiary", r -> m("errorMsg", "SUCCESS", "data", m("bankList", banks(true))));
        s.on("/api/DMR4AndroidService/GetDefaultIFSCList", r -> {
            if (!r.authed()) {
                return new Reply(401, err("Invalid user name or password"));
            }
            List<Map<String, Object>> list = new ArrayList<>();
            list.add(m("ID", 0, "BankName", "Please select bank", "IFSC", ""));
            for (Map<String, Object> b : banks(false)) {
                list.add(m("ID", Integer.parseInt((String) b.get("ID")), "BankName", b.get("BankName"), "IFSC", b.get("IFSC")));
            }
            return list;
        });
        s.on(p + "GetBranchStatesForIFSC", r -> r.authed() ? m("BankStateList", states(r.get("bankid")))
                : new Reply(401, err("Invalid user name or password")));
        s.on(p + "GetBranchCityDistrictForIFSC", r -> r.authed() ? m("BankCityList", cities(r.get("bankid"), r.get("state")))
                : new Reply(401, err("Invalid user name or password")));
        s.on(p + "GetBranchNameForIFSC", r -> r.authed() ? m("BankBranchList", branches(r.get("bankid"), r.get("city")))
                : new Reply(401, err("Invalid user name or password")));
        s.on(p + "AddBeneficiary", r -> {
            Object refused = dmrRefuse(r, "customerId", "account", "recipientname", "ifsc");
            Map<String, Object> c = refused != null ? null : customer("customerId", r.get("customerId"));
            if (c == null) {
                return refused != null ? refused : err("Customer " + r.get("customerId") + " is not registered");
            }
            if (!r.get("ifsc").matches("[A-Z]{4}0[A-Z0-9]{6}")) {
                return err("Invalid IFSC " + r.get("ifsc"));
            }
            if (recipient(c, "account", r.get("account")) != null) {
                return err("Account " + r.get("account") + " is already a beneficiary");
            }
            Map<String, Object> b = s.record("dmrRecipient", r);
            b.put("recipientId", "R" + b.get("Ref"));
            return err("SUCCESS");
        });
        s.on(p + "VerifyAccount", r -> {
            Object refused = dmrRefuse(r, "customerid", "accountno", "ifsc");
            Map<String, Object> c = refused != null ? null : customer("customerId", r.get("customerid"));
            Map<String, Object> b = c == null ? null : recipient(c, "account", r.get("accountno"));
            if (b == null || !r.get("ifsc").equals(b.get("ifsc"))) {
                return refused != null ? refused : m("errorMsg", "FAILED", "reason", "Account " + r.get("accountno") + " not found at " + r.get("ifsc"));
            }
            return m("errorMsg", "SUCCESS", "data", m("name", String.valueOf(b.get("recipientname")).toUpperCase()));
        });
        s.on(p + "DeleteBeneficiary", r -> {
            Object refused = dmrRefuse(r, "customerId", "recipient_id");
            Map<String, Object> c = refused != null ? null : customer("customerId", r.get("customerId"));
            Map<String, Object> b = c == null ? null : recipient(c, "recipientId", r.get("recipient_id"));
            if (b == null) {
                return refused != null ? refused : err("Beneficiary " + r.get("recipient_id") + " not found");
            }
            // The agent's Tpin is checked only when the request carries a pin.
            if (r.params.containsKey("pin") && !r.get("pin").equals(s.profile.get("Tpin"))) {
                return err("Invalid PIN");
            }
            s.list("dmrRecipient").remove(b);
            return err("SUCCESS");
        });
        s.on(p + "GetTransactionOtp", r -> {
            Object refused = dmrRefuse(r, "mobileNo", "amount");
            if (refused != null) {
                return refused;
            }
            if (customer("mobileno", r.get("mobileNo")) == null) {
                return err("Customer " + r.get("mobileNo") + " is not registered");
            }
            // The OTP is tied to this amount; checkOtp compares amounts as numbers, so "500" and
            // "500.00" match.
            otp("dmr-transfer:" + r.get("mobileNo"), r.get("amount"));
            return err("SUCCESS");
        });
        s.on(p + "TransferMoney", r -> html(transfer(r)));
    }

    /** A DMR2 transfer of one part; the answer is the text the app shows. */
    private String transfer(Req r) {
        if (!r.authed()) {
            return "Authentication failed: invalid user name or password";
        }
        String missing = r.missing("customerid", "mobileno", "recipient_id", "amount", "paytype", "otp");
        if (missing != null) {
            return missing + " is required";
        }
        Map<String, Object> c = customer("customerId", r.get("customerid"));
        Map<String, Object> b = c == null ? null : recipient(c, "recipientId", r.get("recipient_id"));
        if (b == null || !r.get("mobileno").equals(c.get("mobileno"))) {
            return "Beneficiary " + r.get("recipient_id") + " not found for customer " + r.get("mobileno");
        }
        double amount = number(r.get("amount"));
        // Written as a negated range so that NaN from an unparsable amount is refused as well.
        if (!(amount >= 1 && amount <= PART)) {
            return "Amount must be from 1 to " + fmt(PART) + " per transaction";
        }
        // A matching OTP is used up here, before the PIN, limit and wallet checks, so a transfer
        // refused by any of those needs a new OTP.
        if (!checkOtp("dmr-transfer:" + r.get("mobileno"), r.get("otp"), r.get("amount"))) {
            return "Invalid OTP";
        }
        if (r.get("pin") != null && !r.get("pin").isEmpty() && !r.get("pin").equals(s.profile.get("Tpin"))) {
            return "Invalid T-PIN";
        }
        if (amount > (Double) c.get("walletbal")) {
            return "Amount exceeds the remitter's monthly limit of " + fmt((Double) c.get("walletbal"));
        }
        if (!s.debit(amount, "Money transfer to " + b.get("recipientname"))) {
            return "Insufficient wallet balance for " + r.get("amount");
        }
        c.put("walletbal", (Double) c.get("walletbal") - amount);
        Map<String, Object> row = s.record("dmr", r);
        row.put("Amount", amount);
        row.put("Status", "Success");
        return "<b>Transaction Successful</b><br/>Transaction ID - " + row.get("Ref") + "<br/>Amount - " + fmt(amount)
                + "<br/>Beneficiary - " + b.get("recipientname") + " (" + b.get("account") + ")<br/>Mode - " + r.get("paytype");
    }

    private static String html(String text) {
        return "<html><body>" + text + "</body></html>";
    }

    private static Map<String, Object> err(String message) {
        return m("errorMsg", message);
    }

    private static Object dmrRefuse(Req r, String... fields) {
        if (!r.authed()) {
            return err("Invalid user name or password");
        }
        String missing = r.missing(fields);
        return missing == null ? null : err(missing + " is required");
    }

    private Map<String, Object> customer(String key, String value) {
        return find("dmrCustomer", key, value);
    }

    private Map<String, Object> recipient(Map<String, Object> customer, String key, String value) {
        for (Map<String, Object> b : s.list("dmrRecipient")) {
            if (customer.get("customerId").equals(b.get("customerId")) && String.valueOf(value).equals(b.get(key))) {
                return b;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- shared

    private Map<String, Object> find(String kind, String key, String value) {
        synchronized (s) {
            for (Map<String, Object> row : s.list(kind)) {
                if (value != null && value.equals(row.get(key))) {
                    return row;
                }
            }
        }
        return null;
    }

    /** Sends a new OTP for the key (remembering the amount it was asked for, if any). */
    private synchronized void otp(String key, String amount) {
        // A zero-padded code from 000000 to 999999; a new OTP for the same key replaces the old
        // one.
        lastOtp = String.format("%06d", random.nextInt(1_000_000));
        otps.put(key, lastOtp);
        otpAmounts.put(key, amount);
    }

    /** Whether the OTP (and amount) match the one sent for the key; a match uses it up. */
    private synchronized boolean checkOtp(String key, String otp, String amount) {
        if (otp == null || !otp.equals(otps.get(key)) || amount != null && number(amount) != number(otpAmounts.get(key))) {
            return false;
        }
        otps.remove(key);
        return true;
    }

    /** The banks: ID, BankName and the bank's IFSC; with the DMR2 bank list's own keys when asked. */
    private static List<Map<String, Object>> banks(boolean dmr2Keys) {
        Map<String, Map<String, Object>> banks = new LinkedHashMap<>();
        for (String[] b : BRANCHES) {
            if (!banks.containsKey(b[0])) {
                banks.put(b[0], dmr2Keys ? m("bankCode", b[2], "bankName", b[1], "ifsc", b[7], "ifscStatus", "1",
                        "channelsSupported", "IMPS,NEFT", "accVerAvailabe", "1") : m("ID", b[0], "BankName", b[1], "IFSC", b[7]));
            }
        }
        return new ArrayList<>(banks.values());
    }

    private static List<Map<String, Object>> states(String bankId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] b : BRANCHES) {
            if (b[0].equals(bankId) && list.stream().noneMatch(x -> x.get("STATE").equals(b[3]))) {
                list.add(m("STATE", b[3]));
            }
        }
        return list;
    }

    private static List<Map<String, Object>> cities(String bankId, String state) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] b : BRANCHES) {
            if (b[0].equals(bankId) && b[3].equals(state) && list.stream().noneMatch(x -> x.get("CITY").equals(b[4]))) {
                list.add(m("CITY", b[4]));
            }
        }
        return list;
    }

    private static List<Map<String, Object>> branches(String bankId, String city) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] b : BRANCHES) {
            if (b[0].equals(bankId) && b[4].equals(city)) {
                list.add(m("BRANCH", b[5], "ADDRESS", b[6], "IFSC", b[7]));
            }
        }
        return list;
    }

    private static String bankName(String ifsc) {
        for (String[] b : BRANCHES) {
            if (ifsc.startsWith(b[2])) {
                return b[1];
            }
        }
        return "";
    }

    private static double number(String value) {
        try {
            return Double.parseDouble(value);
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    /** An amount as the app shows it: "1500" for whole rupees. */
    static String fmt(double amount) {
        // 1500.0 gives "1500" and 1500.5 gives "1500.5".
        return amount == Math.rint(amount) ? String.valueOf((long) amount) : String.valueOf(amount);
    }

    /** A map that keeps its order and takes nulls. */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }
}
