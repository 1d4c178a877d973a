/*
 * Registers the wallet endpoints on the server, keeping their state in its record lists: top-up
 * requests go under "paymentRequest" as Pending, saved accounts under "bankAccount" (the first one
 * added becomes the default, and deleting the default passes the flag to the first account left),
 * and settlements and cash deposits go through StubServer.debit before their rows are recorded.
 * Each OTP is a row under "otp" holding a purpose, a subject and a code, and checkOtp accepts a
 * request only when its otpRef, purpose, subject and otp all match a row not yet marked Used, and
 * then marks it. The matching Get...Otp call must therefore come before AddAccount,
 * ConfirmAccDelete, SettlementRequest or CashDeposit, and each OTP works once. A settlement OTP's
 * subject is the amount exactly as sent, so one issued for "500" does not match a
 * SettlementRequest sending "500.00". The history endpoints keep only rows whose date falls
 * between fromDate and toDate (MM/dd/yyyy), both days included.
 */
package com.belnodex.paytech.stub;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The wallet: top-up (payment) requests, settlements to the agent's saved bank accounts, cash deposits to any
 * bank account, and the saved accounts themselves (added and deleted with an OTP). Each OTP is made per request
 * and kept under "otp" with its reference; tests read it from there.
 */
class WalletEndpoints {

    private static final String P = "/api/AndroidService/";
    private static final Random RANDOM = new Random();
    private static final String[] ACCOUNT_FIELDS = {"bankName", "accountNo", "accountHolderName", "ifsc", "accountType"};

    /** The company's accounts agents deposit into before a payment request (reference data). */
    private static final List<Map<String, String>> COMPANY_BANKS = List.of(
            companyBank("1", "State Bank of India", "30012345678", "SBIN0000300", "Mumbai Main"),
            companyBank("2", "HDFC Bank", "50200012345678", "HDFC0000060", "Fort, Mumbai"),
            companyBank("3", "ICICI Bank", "000405012345", "ICIC0000004", "Nariman Point"));

    /** Banks an account can be held at, with the IFSC filled in when one is chosen (reference data). */
    private static final List<Map<String, String>> BANKS = List.of(
            bank("State Bank of India", "SBIN0000001"), bank("HDFC Bank", "HDFC0000001"), bank("ICICI Bank", "ICIC0000001"),
            bank("Axis Bank", "UTIB0000001"), bank("Punjab National Bank", "PUNB0000100"));

    static void register(StubServer s) {
        s.on(P + "GetBankDetails", r -> r.authed() ? COMPANY_BANKS : Reply.denied());
        s.on(P + "GetMultipleBankList", r -> r.authed() ? BANKS : Reply.denied());
        s.on(P + "GetCDBankList", r -> r.authed() ? BANKS : Reply.denied());

        s.on(P + "AddBalance", r -> {
            if (!r.authed()) {
                return Reply.denied();
            }
            if (!(amount(r) > 0)) {
                return new Reply(400, Map.of("Message", "Enter a valid amount"));
            }
            Map<String, Object> row = pending(s.record("paymentRequest", r), r);
            return "Request to add Rs " + r.get("amount") + " to your wallet received, reference " + row.get("Ref");
        });
        s.on(P + "PaymentRequest", r -> {
            Object refused = ApplyEndpoints.refuse(r, "amount", "paymentMode", "depositBank");
            if (refused != null) {
                return refused;
            }
            if (!(amount(r) > 0)) {
                return Reply.error("Enter a valid amount");
            }
            Map<String, Object> row = pending(s.record("paymentRequest", r), r);
            return Map.of("Status", "Success", "Message", "Payment request of Rs " + r.get("amount") + " by " + r.get("paymentMode")
                    + " into " + r.get("depositBank") + " received, reference " + row.get("Ref"));
        });
        s.on(P + "GetPaymentHistory", r -> {
            List<Map<String, Object>> rows = between(s, "paymentRequest", r);
            if (rows == null) {
                return r.authed() ? new Reply(400, Map.of("Message", "fromDate and toDate are required as MM/dd/yyyy")) : Reply.denied();
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> row : rows) {
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("Id", row.get("Ref"));
                o.put("Amount", row.get("amount"));
                o.put("Status", row.get("Status"));
                o.put("PaymentDate", row.get("Date"));
                o.put("PaymentMode", row.getOrDefault("paymentMode", ""));
                o.put("DepositBank", row.getOrDefault("depositBank", ""));
                o.put("Username", row.get("username"));
                out.add(o);
            }
            return out;
        });

        s.on(P + "GetMultipleAccList", r -> {
            if (!r.authed()) {
                return Reply.denied();
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> acc : s.list("bankAccount")) {
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("Id", acc.get("Ref"));
                o.put("AccountHolderName", acc.get("accountHolderName"));
                o.put("BankName", acc.get("bankName"));
                o.put("AccountType", acc.get("accountType"));
                o.put("AccountNo", acc.get("accountNo"));
                o.put("IFSC", acc.get("ifsc"));
                o.put("IsDefault", acc.get("IsDefault"));
                out.add(o);
            }
            return out;
        });
        s.on(P + "GetAddAccOtp", r -> {
            Object refused = ApplyEndpoints.refuse(r, ACCOUNT_FIELDS);
            if (refused != null) {
                return refused;
            }
            return Map.of("Status", "Success", "Message", "OTP sent to your registered mobile", "IsOTP", true,
                    "OTPRef", issueOtp(s, "addAccount", r.get("accountNo")));
        });
        s.on(P + "AddAccount", r -> {
            Object refused = ApplyEndpoints.refuse(r, ACCOUNT_FIELDS);
            if (refused != null) {
                return refused;
            }
            if (!checkOtp(s, "addAccount", r.get("accountNo"), r)) {
                return Reply.error("Invalid OTP");
            }
            boolean first = s.list("bankAccount").isEmpty();
            Map<String, Object> acc = s.record("bankAccount", r);
            acc.put("IsDefault", first);
            return Map.of("Status", "Success", "Message", "A/c " + r.get("accountNo") + " of " + r.get("accountHolderName")
                    + " (" + r.get("bankName") + ") added");
        });
        s.on(P + "SetDefaultAcc", r -> {
            Map<String, Object> acc = account(s, r);
            if (acc == null) {
                return r.authed() ? Reply.error("No such bank account") : Reply.error("Invalid user name or password");
            }
            for (Map<String, Object> row : s.list("bankAccount")) {
                row.put("IsDefault", row == acc);
            }
            return Map.of("Status", "Success", "Message", "A/c " + acc.get("accountNo") + " (" + acc.get("bankName") + ") is now your default account");
        });
        s.on(P + "GetAccDelete", r -> {
            Map<String, Object> acc = account(s, r);
            if (acc == null) {
                return r.authed() ? Reply.error("No such bank account") : Reply.error("Invalid user name or password");
            }
            return Map.of("Status", "Success", "Message", "OTP sent to your registered mobile", "IsOTP", true,
                    "OTPRef", issueOtp(s, "deleteAccount", r.get("id")));
        });
        s.on(P + "ConfirmAccDelete", r -> {
            Map<String, Object> acc = account(s, r);
            if (acc == null) {
                return r.authed() ? Reply.error("No such bank account") : Reply.error("Invalid user name or password");
            }
            if (!checkOtp(s, "deleteAccount", r.get("id"), r)) {
                return Reply.error("Invalid OTP");
            }
            List<Map<String, Object>> accounts = s.list("bankAccount");
            accounts.remove(acc);
            if (Boolean.TRUE.equals(acc.get("IsDefault")) && !accounts.isEmpty()) {
                accounts.get(0).put("IsDefault", true);
            }
            return Map.of("Status", "Success", "Message", "A/c " + acc.get("accountNo") + " (" + acc.get("bankName") + ") deleted");
        });

        s.on(P + "GetUserBankDetails", r -> {
            if (!r.authed()) {
                return Reply.denied();
            }
            for (Map<String, Object> acc : s.list("bankAccount")) {
                if (Boolean.TRUE.equals(acc.get("IsDefault"))) {
                    Map<String, Object> o = new LinkedHashMap<>();
                    o.put("AccountHolderName", acc.get("accountHolderName"));
                    o.put("AccountNo", acc.get("accountNo"));
                    o.put("AccountType", acc.get("accountType"));
                    o.put("Name", acc.get("bankName"));
                    o.put("IFSC", acc.get("ifsc"));
                    return o;
                }
            }
            return new Reply(404, Map.of("Message", "No bank account saved"));
        });
        s.on(P + "GetSettlementOtp", r -> {
            if (!r.authed()) {
                return Map.of("IsOTP", "false", "Message", "Invalid user name or password");
            }
            if (!(amount(r) > 0)) {
                return Map.of("IsOTP", "false", "Message", "Enter a valid amount");
            }
            if (amount(r) > s.balance) {
                return Map.of("IsOTP", "false", "Message", "Insufficient wallet balance for " + r.get("amount"));
            }
            return Map.of("IsOTP", "true", "Message", "OTP sent to your registered mobile", "OTPRef", issueOtp(s, "settlement", r.get("amount")));
        });
        s.on(P + "SettlementRequest", r -> {
            if (!r.authed()) {
                return Reply.denied();
            }
            String missing = r.missing("amount", "remark", "otp", "otpRef", "accountId");
            if (missing != null) {
                return new Reply(400, Map.of("Message", missing + " is required"));
            }
            if (!checkOtp(s, "settlement", r.get("amount"), r)) {
                return new Reply(400, Map.of("Message", "Invalid OTP"));
            }
            Map<String, Object> acc = null;
            for (Map<String, Object> row : s.list("bankAccount")) {
                if (row.get("Ref").equals(r.get("accountId"))) {
                    acc = row;
                }
            }
            if (acc == null) {
                return new Reply(400, Map.of("Message", "No such bank account"));
            }
            if (!s.debit(amount(r), "Settlement to A/c " + acc.get("accountNo") + " (" + acc.get("bankName") + ")")) {
                return new Reply(400, Map.of("Message", "Insufficient wallet balance for " + r.get("amount")));
            }
            Map<String, Object> row = s.record("settlement", r);
            row.put("Amount", amount(r));
            row.put("Balance", s.balance);
            row.put("Status", "Pending");
            row.put("AccountHolderName", acc.get("accountHolderName"));
            row.put("AccountNo", acc.get("accountNo"));
            row.put("AccountType", acc.get("accountType"));
            row.put("IFSC", acc.get("ifsc"));
            row.put("DepositBank", acc.get("bankName"));
            return "Settlement request of Rs " + r.get("amount") + " to A/c " + acc.get("accountNo") + " (" + acc.get("bankName")
                    + ") received, reference " + row.get("Ref");
        });
        s.on(P + "GetSettlementHistory", r -> {
            List<Map<String, Object>> rows = between(s, "settlement", r);
            if (rows == null) {
                return r.authed() ? new Reply(400, Map.of("Message", "fromDate and toDate are required as MM/dd/yyyy")) : Reply.denied();
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> row : rows) {
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("Id", row.get("Ref"));
                o.put("UserId", row.get("username"));
                o.put("Username", row.get("username"));
                o.put("Amount", row.get("amount"));
                for (String k : new String[]{"AccountHolderName", "AccountNo", "AccountType", "IFSC", "DepositBank"}) {
                    o.put(k, row.get(k));
                }
                o.put("Remarks", row.get("remark"));
                o.put("RequestDate", row.get("Date"));
                o.put("Approved", String.valueOf(!"Pending".equals(row.get("Status"))));
                o.put("ApprovalRemarks", "");
                o.put("TranNo", row.getOrDefault("TranNo", ""));
                o.put("Status", row.get("Status"));
                o.put("PaymentDate", row.get("Date"));
                out.add(o);
            }
            return out;
        });

        s.on(P + "GetCashDepositOtp", r -> r.authed()
                ? Map.of("IsOTP", "true", "Message", "OTP sent to your registered mobile", "OTPRef", issueOtp(s, "cashDeposit", ""))
                : Map.of("IsOTP", "false", "Message", "Invalid user name or password"));
        s.on(P + "CashDeposit", r -> {
            Object refused = ApplyEndpoints.refuse(r, "name", "mobile", "bankName", "accountNo", "amount", "ifsc", "pan", "remarks", "txnType", "pin");
            if (refused != null) {
                return refused;
            }
            if (!checkOtp(s, "cashDeposit", "", r)) {
                return Reply.error("Invalid OTP");
            }
            if ("true".equals(s.profile.get("PinEnable")) && !r.get("pin").equals(s.profile.get("Tpin"))) {
                return Reply.error("Invalid TPIN");
            }
            if (!s.debit(amount(r), "Cash deposit to A/c " + r.get("accountNo") + " (" + r.get("bankName") + ")")) {
                return Reply.error("Insufficient wallet balance for " + r.get("amount"));
            }
            Map<String, Object> row = s.record("cashDeposit", r);
            row.put("Amount", amount(r));
            row.put("Status", "Success");
            return Map.of("Status", "Success", "Message", "Cash deposit of Rs " + r.get("amount") + " to A/c " + r.get("accountNo")
                    + " (" + r.get("bankName") + ") by " + r.get("txnType") + " done, reference " + row.get("Ref"));
        });
    }

    /** The request's amount, NaN when it is not a number. */
    private static double amount(Req r) {
        try {
            return Double.parseDouble(r.get("amount"));
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    private static Map<String, Object> pending(Map<String, Object> row, Req r) {
        row.put("Amount", amount(r));
        row.put("Status", "Pending");
        return row;
    }

    /** The saved account the request's "id" names, or null (also without the agent's credentials). */
    private static Map<String, Object> account(StubServer s, Req r) {
        if (r.authed()) {
            for (Map<String, Object> acc : s.list("bankAccount")) {
                if (acc.get("Ref").equals(r.get("id"))) {
                    return acc;
                }
            }
        }
        return null;
    }

    /** Rows of a kind dated within the request's fromDate..toDate (MM/dd/yyyy); null without credentials or dates. */
    private static List<Map<String, Object>> between(StubServer s, String kind, Req r) {
        if (!r.authed()) {
            return null;
        }
        LocalDate from;
        LocalDate to;
        try {
            DateTimeFormatter f = DateTimeFormatter.ofPattern("MM/dd/yyyy");
            from = LocalDate.parse(r.get("fromDate"), f);
            to = LocalDate.parse(r.get("toDate"), f);
        } catch (RuntimeException e) {
            return null;
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : s.list(kind)) {
            LocalDate day = LocalDateTime.parse((String) row.get("Date")).toLocalDate();
            if (!day.isBefore(from) && !day.isAfter(to)) {
                out.add(row);
            }
        }
        return out;
    }

    /** Makes a 6-digit OTP for one purpose and subject (an amount, an account) and gives its reference. */
    private static String issueOtp(StubServer s, String purpose, String subject) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("Ref", s.newRef());
        row.put("Date", LocalDateTime.now().toString());
        row.put("Purpose", purpose);
        row.put("Subject", subject);
        row.put("Otp", String.format("%06d", RANDOM.nextInt(1_000_000)));
        s.list("otp").add(row);
        return (String) row.get("Ref");
    }

    /** Whether the request's otp/otpRef match an unused OTP of that purpose and subject; a match is used up. */
    private static boolean checkOtp(StubServer s, String purpose, String subject, Req r) {
        for (Map<String, Object> row : s.list("otp")) {
            if (row.get("Ref").equals(r.get("otpRef")) && purpose.equals(row.get("Purpose")) && subject.equals(row.get("Subject"))
                    && !row.containsKey("Used") && row.get("Otp").equals(r.get("otp"))) {
                row.put("Used", true);
                return true;
            }
        }
        return false;
    }

    private static Map<String, String> companyBank(String id, String name, String accountNo, String ifsc, String branch) {
        return Map.of("Id", id, "AccountName", "PayTech Services Pvt Ltd", "Name", name, "AccountNo", accountNo, "IFSCode", ifsc, "Branch", branch);
    }

    private static Map<String, String> bank(String name, String ifsc) {
        return Map.of("BankName", name, "DefaultIFSC", ifsc);
    }
}
