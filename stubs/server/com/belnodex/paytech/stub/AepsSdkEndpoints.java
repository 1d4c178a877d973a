package com.belnodex.paytech.stub;

import com.google.gson.Gson;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * The AEPS SDK screens (com.example.aepssdk_digigovi): the agent's eKYC (OTP) and daily fingerprint 2FA, the bank
 * list, balance enquiry, cash withdrawal, Aadhaar Pay and mini statement on a customer's account (one per Aadhaar
 * number and bank, its balance kept here and lowered by a withdrawal or payment, which credits the agent's wallet),
 * the report of what was done; and the SDK token the home screen's bank tile asks for before it opens them.
 * State: kinds "aepsKyc" (agents with eKYC done), "aepsKycOtp", "aeps2fa" (modes "" daily, "CW", "AP"),
 * "aepsAccount", "sdkAuth", "sdkToken"; every transaction under "aeps".
 */
public class AepsSdkEndpoints {
    private static final String P = "/api/AEPSService/";
    private static final Map<String, String> BANKS = new LinkedHashMap<>();
    private static final DateTimeFormatter REPORT_DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    private static final DateTimeFormatter STATEMENT_DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final Random RANDOM = new Random();

    static {
        BANKS.put("607094", "State Bank of India");
        BANKS.put("606985", "Bank of Baroda");
        BANKS.put("607027", "Punjab National Bank");
        BANKS.put("607152", "HDFC Bank");
        BANKS.put("508534", "ICICI Bank");
        BANKS.put("607153", "Axis Bank");
        BANKS.put("607396", "Canara Bank");
        BANKS.put("607161", "Union Bank of India");
    }

    static void register(StubServer s) {
        s.on(P + "CheckKyc", r -> r.authed() ? String.valueOf(kycDone(s, r.get("username"))) : denied());
        s.on(P + "CheckAuth", r -> r.authed() ? String.valueOf(twoFactorDone(s, r.get("username"), null)) : denied());
        s.on(P + "AEPSDCheck2FA", r -> r.authed() ? String.valueOf(twoFactorDone(s, r.get("username"), "CW")) : denied());
        s.on(P + "AEPSDAPCheck2FA", r -> r.authed() ? String.valueOf(twoFactorDone(s, r.get("username"), "AP")) : denied());
        s.on(P + "GetPartnerID", r -> r.authed() ? "DIST-" + String.valueOf(r.get("agentid")).toUpperCase() : denied());
        s.on(P + "GetBankList", r -> {
            if (!r.authed()) {
                return Map.of("status", "False", "message", "Invalid user name or password");
            }
            List<Map<String, String>> banks = new ArrayList<>();
            BANKS.forEach((iin, name) -> banks.add(Map.of("bankName", name, "iinno", iin)));
            return Map.of("status", "True", "message", banks.size() + " banks", "data", banks);
        });
        s.on(P + "AEPSBalanceInquiry", r -> transaction(s, r, "BE"));
        s.on(P + "AEPSMiniStatement", r -> transaction(s, r, "MS"));
        s.on(P + "AEPSCashWithdraw", r -> transaction(s, r, "CW"));
        s.on(P + "AEPSAadharPay", r -> transaction(s, r, "AP"));
        s.on(P + "TwoFactorAuth", r -> twoFactor(s, r));
        s.on(P + "AEPSKYCSendOTP", r -> sendKycOtp(s, r));
        s.on(P + "AEPSKYCVerifyOTP", r -> verifyKycOtp(s, r));
        s.on(P + "AEPSKYC", r -> finishKyc(s, r));
        s.on(P + "GetAepsHistory", r -> report(s, r));
        s.on("/api/AndroidService/GetSDKAuthentication", r -> sdkAuthentication(s, r));
        s.on("/sdk/api/AndroidService/GenerateAuthToken", r -> sdkToken(s, r));
    }

    /** For tests: the agent's eKYC done, and the 2FA of the modes given ("" the daily one, "CW", "AP") done today. */
    public static void onboarded(StubServer s, String agent, String... twoFactorModes) {
        s.list("aepsKyc").add(new LinkedHashMap<>(Map.of("username", agent, "Ref", s.newRef(), "Date", LocalDateTime.now().toString())));
        for (String mode : twoFactorModes) {
            s.list("aeps2fa").add(new LinkedHashMap<>(Map.of("username", agent, "mode", mode, "Ref", s.newRef(),
                    "Date", LocalDateTime.now().toString())));
        }
    }

    /** For tests: the OTP of the latest eKYC request (sent to the customer's phone). */
    public static String lastKycOtp(StubServer s) {
        List<Map<String, Object>> otps = s.list("aepsKycOtp");
        return otps.isEmpty() ? null : (String) otps.get(otps.size() - 1).get("Otp");
    }

    /** For tests: the balance of the account of an Aadhaar number at a bank, null when it was never used. */
    public static Double accountBalance(StubServer s, String aadhaar, String iin) {
        Map<String, Object> a = findAccount(s, aadhaar, iin);
        return a == null ? null : (Double) a.get("Balance");
    }

    private static Reply denied() {
        return new Reply(401, "Invalid user name or password");
    }

    private static boolean kycDone(StubServer s, String agent) {
        return s.list("aepsKyc").stream().anyMatch(k -> agent.equalsIgnoreCase(String.valueOf(k.get("username"))));
    }

    /** Whether the agent did a 2FA today: of the mode given, or of any mode when it is null. */
    private static boolean twoFactorDone(StubServer s, String agent, String mode) {
        return s.list("aeps2fa").stream().anyMatch(t -> agent.equalsIgnoreCase(String.valueOf(t.get("username")))
                && (mode == null || mode.equals(t.get("mode")))
                && LocalDateTime.parse((String) t.get("Date")).toLocalDate().equals(LocalDate.now()));
    }

    private static boolean captured(String pid) {
        // Only the PID text is checked here: a PidData element with errCode="0" passes, and no
        // fingerprint is matched against Aadhaar records as a real AEPS gateway does.
        return pid != null && pid.contains("<PidData") && pid.contains("errCode=\"0\"");
    }

    private static boolean aadhaar(String no) {
        return no != null && no.matches("[2-9][0-9]{11}");
    }

    private static String money(double v) {
        return String.format("%.2f", v);
    }

    private static String rrn(Object ref) {
        return String.format("%012d", Long.parseLong(String.valueOf(ref)));
    }

    /** A refusal in the shape the four transactions read (status, message, the code in data). */
    private static Map<String, Object> refused(String message, String code) {
        return Map.of("status", "False", "statusCode", code, "message", message, "data", Map.of("responseCode", code));
    }

    private static Map<String, Object> findAccount(StubServer s, String aadhaar, String iin) {
        for (Map<String, Object> a : s.list("aepsAccount")) {
            if (aadhaar.equals(a.get("adhaarnumber")) && iin.equals(a.get("iin"))) {
                return a;
            }
        }
        return null;
    }

    /** The customer's account at the bank, opened on first use with a balance taken from the Aadhaar number. */
    private static synchronized Map<String, Object> account(StubServer s, String aadhaar, String iin) {
        Map<String, Object> a = findAccount(s, aadhaar, iin);
        if (a == null) {
            a = new LinkedHashMap<>();
            a.put("adhaarnumber", aadhaar);
            a.put("iin", iin);
            a.put("AccountNumber", iin.substring(0, 4) + "XXXXXX" + aadhaar.substring(8));
            // The opening balance is made up from the Aadhaar number rather than read from a bank:
            // 5000 plus its last four digits, so a number ending 1234 opens at 6234.00.
            a.put("Balance", 5000.0 + Integer.parseInt(aadhaar.substring(8)));
            a.put("Opening", a.get("Balance"));
            a.put("Date", LocalDateTime.now().toString());
            s.list("aepsAccount").add(a);
        }
        return a;
    }

    /** Balance enquiry (BE), mini statement (MS), cash withdrawal (CW) and Aadhaar Pay (AP). */
    private static Object transaction(StubServer s, Req r, String type) {
        if (!r.authed()) {
            return refused("Invalid user name or password", "U1");
        }
        String missing = r.missing("nationalbankidentification", "adhaarnumber", "mobilenumber", "data");
        if (missing == null && (type.equals("CW") || type.equals("AP"))) {
            missing = r.missing("amount");
        }
        if (missing != null) {
            return refused(missing + " is required", "M0");
        }
        String agent = r.get("username");
        if (!kycDone(s, agent)) {
            return refused("Agent eKYC is not done", "KY");
        }
        if (!twoFactorDone(s, agent, type.equals("CW") || type.equals("AP") ? type : null)) {
            return Map.of("status", "true", "statusCode", "FP069", "message", "Agent 2FA is not done today",
                    "data", Map.of("responseCode", "FP069"));
        }
        String aadhaar = r.get("adhaarnumber");
        String iin = r.get("nationalbankidentification");
        if (!aadhaar(aadhaar)) {
            return refused("Invalid Aadhaar number " + aadhaar, "U2");
        }
        if (!BANKS.containsKey(iin)) {
            return refused("No bank with IIN " + iin, "U3");
        }
        if (!r.get("mobilenumber").matches("[0-9]{10}")) {
            return refused("Invalid mobile number " + r.get("mobilenumber"), "U4");
        }
        if (!captured(r.get("data"))) {
            return refused("Fingerprint not captured, try again", "FP");
        }
        double amount = 0;
        if (type.equals("CW") || type.equals("AP")) {
            try {
                amount = Double.parseDouble(r.get("amount"));
            } catch (NumberFormatException e) {
                amount = -1;
            }
            if (!(amount > 0)) {
                return refused("Invalid amount " + r.get("amount"), "13");
            }
        }
        Map<String, Object> account = account(s, aadhaar, iin);
        String what = Map.of("BE", "Balance enquiry", "MS", "Mini statement", "CW", "Cash withdrawal", "AP", "Aadhaar Pay").get(type);
        Map<String, Object> row;
        synchronized (s) {
            double balance = (Double) account.get("Balance");
            boolean refusedFunds = amount > balance;
            if (!refusedFunds) {
                account.put("Balance", balance - amount);
            }
            row = s.record("aeps", r);
            row.remove("data");
            row.put("Amount", amount);
            row.put("Status", refusedFunds ? "Failed" : "Success");
            row.put("BankName", BANKS.get(iin));
            row.put("RRN", rrn(row.get("Ref")));
            row.put("Message", refusedFunds ? "Insufficient balance in account"
                    : what + (amount > 0 ? " of " + money(amount) : "") + " successful");
            if (refusedFunds) {
                return refused((String) row.get("Message"), "51");
            }
        }
        if (amount > 0) {
            s.credit(amount, what + " of Aadhaar XXXXXXXX" + aadhaar.substring(8) + ", reference " + row.get("Ref"));
        }
        String balance = money((Double) account.get("Balance"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("responseCode", "00");
        data.put("balanceAmount", balance);
        data.put("bankRRN", row.get("RRN"));
        data.put("transactionStatus", "successful");
        data.put("bankAccountNumber", account.get("AccountNumber"));
        data.put("terminalId", "T-" + agent.toUpperCase());
        if (amount > 0) {
            data.put("transactionAmount", money(amount));
        }
        if (type.equals("MS")) {
            data.put("ministatement", statement(s, account));
        }
        return Map.of("status", "true", "statusCode", "00", "message", row.get("Message"), "data", data);
    }

    /** The account's last ten lines: its opening credit and the withdrawals and payments on it. */
    private static List<Map<String, String>> statement(StubServer s, Map<String, Object> account) {
        List<Map<String, String>> lines = new ArrayList<>();
        lines.add(Map.of("date", LocalDateTime.parse((String) account.get("Date")).format(STATEMENT_DATE), "txnType", "Cr",
                "amount", money((Double) account.get("Opening")), "narration", "Opening balance"));
        for (Map<String, Object> row : s.list("aeps")) {
            if (account.get("adhaarnumber").equals(row.get("adhaarnumber")) && account.get("iin").equals(row.get("nationalbankidentification"))
                    && "Success".equals(row.get("Status")) && (Double) row.get("Amount") > 0) {
                lines.add(Map.of("date", LocalDateTime.parse((String) row.get("Date")).format(STATEMENT_DATE), "txnType", "Dr",
                        "amount", money((Double) row.get("Amount")),
                        "narration", ("CW".equals(row.get("transactiontype")) ? "AEPS cash withdrawal " : "Aadhaar Pay ") + row.get("RRN")));
            }
        }
        return lines.subList(Math.max(0, lines.size() - 10), lines.size());
    }

    private static Object twoFactor(StubServer s, Req r) {
        if (!r.authed()) {
            return Map.of("status", false, "message", "Invalid user name or password");
        }
        if (!captured(r.get("data"))) {
            return Map.of("status", false, "message", "Fingerprint not captured, try again");
        }
        if (!kycDone(s, r.get("username"))) {
            return Map.of("status", false, "message", "Agent eKYC is not done");
        }
        Map<String, Object> row = s.record("aeps2fa", r);
        row.remove("data");
        row.putIfAbsent("mode", "");
        String mode = (String) row.get("mode");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("fingpayTransactionId", "2FA" + row.get("Ref"));
        data.put("bankRrn", rrn(row.get("Ref")));
        data.put("mobileNumber", "");
        data.put("transactionTimestamp", row.get("Date"));
        data.put("responseMessage", "Agent authenticated" + (mode.isEmpty() ? " for today" : " for " + mode));
        return Map.of("status", true, "message", "2FA successful", "data", data);
    }

    private static Object sendKycOtp(StubServer s, Req r) {
        if (!r.authed()) {
            return Map.of("status", "false", "message", "Invalid user name or password");
        }
        if (!aadhaar(r.get("adhaarnumber"))) {
            return Map.of("status", "false", "message", "Invalid Aadhaar number " + r.get("adhaarnumber"));
        }
        Map<String, Object> row = s.record("aepsKycOtp", r);
        // The OTP is only kept in the aepsKycOtp row and never reaches a phone, despite the
        // answer's message; tests read it through lastKycOtp().
        row.put("Otp", String.format("%06d", RANDOM.nextInt(1_000_000)));
        row.put("primaryKeyId", row.get("Ref"));
        row.put("encodeFPTxnId", "EKYC" + UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        row.put("Verified", false);
        return Map.of("status", "true", "message", "OTP sent to the mobile number linked with Aadhaar XXXXXXXX"
                + r.get("adhaarnumber").substring(8), "data", keys(row));
    }

    private static Map<String, Object> keys(Map<String, Object> otpRow) {
        return Map.of("primaryKeyId", otpRow.get("primaryKeyId"), "encodeFPTxnId", otpRow.get("encodeFPTxnId"));
    }

    private static Map<String, Object> kycRequest(StubServer s, Req r) {
        for (Map<String, Object> row : s.list("aepsKycOtp")) {
            if (String.valueOf(row.get("primaryKeyId")).equals(r.get("primaryKeyId"))
                    && String.valueOf(row.get("encodeFPTxnId")).equals(r.get("encodeFPTxnId"))
                    && String.valueOf(row.get("username")).equalsIgnoreCase(r.get("username"))) {
                return row;
            }
        }
        return null;
    }

    private static Object verifyKycOtp(StubServer s, Req r) {
        if (!r.authed()) {
            return Map.of("status", "false", "message", "Invalid user name or password");
        }
        Map<String, Object> row = kycRequest(s, r);
        if (row == null) {
            return Map.of("status", "false", "message", "No eKYC request " + r.get("primaryKeyId"));
        }
        if (!row.get("Otp").equals(r.get("otp"))) {
            return Map.of("status", "false", "message", "Invalid OTP");
        }
        row.put("Verified", true);
        return Map.of("status", "true", "message", "OTP verified", "data", keys(row));
    }

    /** The last eKYC step: answered with a text the screen shows as it is. */
    private static Object finishKyc(StubServer s, Req r) {
        if (!r.authed()) {
            return "Invalid user name or password";
        }
        Map<String, Object> request = kycRequest(s, r);
        if (request == null || !Boolean.TRUE.equals(request.get("Verified"))) {
            return "eKYC failed: OTP not verified";
        }
        if (!String.valueOf(request.get("adhaarnumber")).equals(r.get("aadharNo"))) {
            return "eKYC failed: Aadhaar number differs from the one the OTP was sent for";
        }
        if (!captured(r.get("fingetPrintData"))) {
            return "eKYC failed: fingerprint not captured";
        }
        Map<String, Object> row = s.record("aepsKyc", r);
        row.remove("fingetPrintData");
        return "eKYC completed for Aadhaar XXXXXXXX" + r.get("aadharNo").substring(8) + ", reference " + row.get("Ref");
    }

    /** The AEPS rows between two dates (MM/dd/yyyy, both included), newest first. */
    private static Object report(StubServer s, Req r) {
        if (!r.authed()) {
            return Reply.denied();
        }
        LocalDate from;
        LocalDate to;
        try {
            from = LocalDate.parse(r.get("fromDate"), REPORT_DATE);
            to = LocalDate.parse(r.get("toDate"), REPORT_DATE);
        } catch (DateTimeParseException | NullPointerException e) {
            return new Reply(400, Map.of("Message", "Dates must be MM/dd/yyyy"));
        }
        Gson gson = new Gson();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : s.list("aeps")) {
            LocalDate day = LocalDateTime.parse((String) row.get("Date")).toLocalDate();
            if (day.isBefore(from) || day.isAfter(to)) {
                continue;
            }
            String aadhaar = String.valueOf(row.get("adhaarnumber"));
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("status", String.valueOf("Success".equals(row.get("Status"))));
            json.put("message", row.get("Message"));
            json.put("bankName", row.get("BankName"));
            json.put("mobileNumber", row.get("mobilenumber"));
            json.put("agentId", row.getOrDefault("agentid", row.get("username")));
            json.put("merchantTxnId", "MTX" + row.get("Ref"));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("ReferenceNo", row.get("Ref"));
            item.put("Id", row.get("RRN"));
            item.put("Date", row.get("Date"));
            item.put("Status", row.get("Status"));
            item.put("Amount", money(((Number) row.get("Amount")).doubleValue()));
            item.put("AdhaarNumber", aadhaar.length() == 12 ? "XXXXXXXX" + aadhaar.substring(8) : aadhaar);
            item.put("TranscationType", row.get("transactiontype"));
            item.put("Json", gson.toJson(json));
            out.add(0, item);
        }
        return out;
    }

    private static Object sdkAuthentication(StubServer s, Req r) {
        if (!r.authed()) {
            return Map.of("StatusCode", "0", "Message", "Invalid user name or password");
        }
        if (r.missing("ServiceId") != null) {
            return Map.of("StatusCode", "0", "Message", "ServiceId is required");
        }
        Map<String, Object> row = s.record("sdkAuth", r);
        row.put("AuthKey", UUID.randomUUID().toString());
        row.put("MerchantID", "M-" + r.get("UserName").toUpperCase());
        return Map.of("StatusCode", "1", "Message", "Authenticated", "Data",
                Map.of("UserName", r.get("UserName"), "AuthKey", row.get("AuthKey"), "MerchantID", row.get("MerchantID")));
    }

    private static Object sdkToken(StubServer s, Req r) {
        for (Map<String, Object> auth : s.list("sdkAuth")) {
            if (String.valueOf(auth.get("AuthKey")).equals(r.get("AuthKey")) && auth.get("MerchantID").equals(r.get("MerchantID"))
                    && String.valueOf(auth.get("UserName")).equalsIgnoreCase(r.get("UserName"))) {
                Map<String, Object> row = s.record("sdkToken", r);
                row.put("Token", UUID.randomUUID().toString().replace("-", ""));
                return Map.of("StatusCode", "1", "Message", "Token generated", "Data", Map.of("Token", row.get("Token")));
            }
        }
        return Map.of("StatusCode", "0", "Message", "Invalid auth key");
    }
}
