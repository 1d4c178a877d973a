package com.belnodex.paytech.stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The AEPS gateway of the AEPS library (/CMS/customer/... and /CMS/switch/...): bank list, agent registration and
 * daily 2FA, balance enquiry, cash withdrawal, Aadhaar Pay, mini statement, cash deposit with OTP, ICICI onboarding
 * and the ICICI and YES agent e-KYC. Each customer account (keyed by the Aadhaar or account number) holds a balance in
 * memory, opened at {@link #OPENING_BALANCE}; withdrawals and Aadhaar Pay lower it and credit the agent's wallet, a
 * cash deposit raises it and is paid from the agent's wallet. Transactions are recorded under "aeps" with Amount and
 * Status; the gateway's own state lives under the kinds aepsCredentials, aepsAccount, aepsAgent, aeps2fa, aepsOtp,
 * aepsEkyc, aepsOnboard. It takes only the developer credentials GetCredentials handed to the agent. Answers use the
 * gateway's shape {status ("0" success), message, data, closeScreen}.
 */
public class AepsEndpoints {
    public static final double OPENING_BALANCE = 10000;
    private static final String C = "/CMS/customer/";
    private static final Gson GSON = new Gson();
    private static final Random RANDOM = new Random();
    /** Reference data: the banks of the gateway, IIN to name. */
    private static final Map<String, String> BANKS = new LinkedHashMap<>();

    static {
        BANKS.put("508534", "ICICI Bank");
        BANKS.put("607094", "State Bank of India");
        BANKS.put("607027", "Punjab National Bank");
        BANKS.put("606985", "Bank of Baroda");
        BANKS.put("607153", "Axis Bank");
        BANKS.put("607152", "HDFC Bank");
        BANKS.put("607223", "YES Bank");
    }

    static void register(StubServer s) {
        s.on(C + "v1/banklist", r -> authed(s, r, () -> {
            List<Map<String, String>> banks = new ArrayList<>();
            BANKS.forEach((iin, name) -> banks.add(Map.of("bankIIN", iin, "bankName", name)));
            if (agent(r) != null && r.get("bankVendorType") != null) {
                row(s, "aepsVendor", "agent_id", agent(r), "vendor", r.get("bankVendorType"));
            }
            return Map.of("status", "0", "message", "Bank list", "url", "v1/", "pidoption", "0", "bankList", GSON.toJson(banks));
        }));
        s.on(C + "apiCheck2FA", r -> authed(s, r, () -> {
            String agent = agent(r);
            if (agent == null) {
                return fail("agent_id is required", false);
            }
            boolean registered = find(s, "aepsAgent", "agent_id", agent) != null;
            boolean doneToday = s.list("aeps2fa").stream().anyMatch(row -> agent.equals(row.get("agent_id"))
                    && LocalDate.now().toString().equals(row.get("Day")));
            Map<String, Object> vendorRow = last(s, "aepsVendor", "agent_id", agent);
            String vendor = s.balance < 1 ? "Insufficient Balance" : vendorRow == null ? "ICICI" : (String) vendorRow.get("vendor");
            Map<String, String> bio = Map.of("status", registered && doneToday ? "1" : "0", "vendor", vendor,
                    "type", registered ? "Authentication" : "Registration");
            return Map.of("status", "0", "message", "2FA status", "data", GSON.toJson(Map.of("bioAuthData", GSON.toJson(bio))));
        }));
        s.on(C + "twoFactorAuthentication", r -> authed(s, r, () -> {
            String missing = r.missing("agent_id", "mobile", "uidNumber", "pidData", "device");
            if (missing != null) {
                return fail(missing + " is required", false);
            } else if (!pidCaptured(r.get("pidData"))) {
                return fail("Biometric data not captured", false);
            } else if (!uid(r).matches("\\d{12}")) {
                return fail("Invalid Aadhaar number", false);
            }
            boolean registration = "Registration".equalsIgnoreCase(r.get("serviceType"));
            if (registration) {
                row(s, "aepsAgent", "agent_id", r.get("agent_id"), "mobile", r.get("mobile"), "uid", uid(r));
            }
            row(s, "aeps2fa", "agent_id", r.get("agent_id"), "operator", r.get("operator"), "Day", LocalDate.now().toString());
            return Map.of("status", "0", "message", registration ? "Agent registration successful" : "Agent 2FA successful for today");
        }));
        s.on(C + "v1/balanceenquiry", r -> transaction(s, r, "BE"));
        s.on(C + "v1/cashwithdrawal", r -> transaction(s, r, "CW"));
        s.on(C + "v1/aadhaarpay", r -> transaction(s, r, "AP"));
        s.on(C + "v1/ministatement", r -> transaction(s, r, "MS"));
        s.on(C + "initiate/cashdeposit", r -> authed(s, r, () -> {
            String missing = r.missing("agent_id", "uidNumber", "bankIIN", "amount", "mobile", "clientTransactionId");
            if (missing != null) {
                return fail(missing + " is required", false);
            } else if (!BANKS.containsKey(r.get("bankIIN"))) {
                return fail("Invalid bank", false);
            } else if (Double.parseDouble(r.get("amount")) > s.balance) {
                return fail("Insufficient wallet balance for a deposit of " + r.get("amount"), false);
            }
            String transactionId = s.newRef();
            // The OTP is only stored in an aepsOtp row and never sent to the mobile number the
            // answer names; tests read it back through otp().
            row(s, "aepsOtp", "key", transactionId, "OTP", newOtp(), "amount", r.get("amount"), "account", uid(r),
                    "agent_id", r.get("agent_id"));
            return Map.of("status", "0", "message", "OTP sent to " + mask(r.get("mobile")),
                    "data", Map.of("transactionId", transactionId));
        }));
        s.on(C + "cashdeposit", r -> authed(s, r, () -> {
            String missing = r.missing("agent_id", "uidNumber", "bankIIN", "amount", "mobile", "otp", "clientTransactionId");
            if (missing != null) {
                return fail(missing + " is required", false);
            }
            Map<String, Object> otp = last(s, "aepsOtp", "key", r.get("clientTransactionId"));
            if (otp == null || otp.containsKey("Used") || !uid(r).equals(otp.get("account"))
                    || Double.parseDouble(r.get("amount")) != Double.parseDouble((String) otp.get("amount"))) {
                return fail("No cash deposit was initiated for transaction " + r.get("clientTransactionId"), false);
            } else if (!r.get("otp").equals(otp.get("OTP"))) {
                return fail("Invalid OTP", true);
            }
            double amount = Double.parseDouble(r.get("amount"));
            if (!s.debit(amount, "AEPS cash deposit to account " + mask(uid(r)))) {
                return fail("Insufficient wallet balance for a deposit of " + r.get("amount"), false);
            }
            otp.put("Used", "true");
            double balance = account(s, uid(r)) + amount;
            setAccount(s, uid(r), balance);
            Map<String, Object> row = record(s, r, "CD", amount, "Success");
            return Map.of("status", "0", "message", "Cash deposit of \u20B9 " + money(amount) + " successful", "closeScreen", false,
                    "data", data(row, "CD", amount, uid(r)));
        }));
        for (String vendor : new String[]{"icici", "yes"}) {
            ekyc(s, vendor);
        }
        s.on("/CMS/switch/v1/iciciOnboard", r -> onboard(s, r));
        s.on("/api/AndroidService/WithdrawalCash", r -> {
            Object refused = ApplyEndpoints.refuse(r, "accountNo", "name", "bankName", "mobile", "amount");
            if (refused != null) {
                return refused;
            }
            Map<String, Object> row = s.record("withdrawalCash", r);
            row.put("Amount", Double.parseDouble(r.get("amount")));
            row.put("Status", "Success");
            return Map.of("Status", "Success", "Message", "Withdrawal of " + r.get("amount") + " from " + r.get("bankName")
                    + " recorded, reference " + row.get("Ref"));
        });
    }

    // ---- state a test reads or sets

    /** The latest OTP the gateway made for a key: a cash deposit's transaction id, or "icici:agent" / "yes:agent". */
    public static String otp(StubServer s, String key) {
        Map<String, Object> row = last(s, "aepsOtp", "key", key);
        return row == null ? null : (String) row.get("OTP");
    }

    /** A customer account's balance (Aadhaar or account number). */
    public static double accountBalance(StubServer s, String uid) {
        return account(s, uid);
    }

    /** Records the developer id and password that GetCredentials hands to an agent, which the gateway then takes. */
    public static synchronized void handOut(StubServer s, String agentId, String developerId, String password) {
        if (s.list("aepsCredentials").stream().noneMatch(c -> agentId.equals(c.get("agent_id"))
                && developerId.equals(c.get("developer_id")) && password.equals(c.get("password")))) {
            row(s, "aepsCredentials", "agent_id", agentId, "developer_id", developerId, "password", password);
        }
    }

    /** Marks the agent as registered and through today's 2FA, as a completed 2FA capture does. */
    public static void authenticated(StubServer s, String agentId) {
        row(s, "aepsAgent", "agent_id", agentId);
        row(s, "aeps2fa", "agent_id", agentId, "Day", LocalDate.now().toString());
    }

    // ---- transactions

    private static Object transaction(StubServer s, Req r, String service) throws Exception {
        return authed(s, r, () -> {
            boolean payout = service.equals("CW") || service.equals("AP");
            String missing = r.missing("agent_id", "pidData", "uidNumber", "bankIIN", "mobile", "clientTransactionId", payout ? "txnAmount" : "mobile");
            if (missing != null) {
                return fail(missing + " is required", false);
            } else if (!pidCaptured(r.get("pidData"))) {
                return fail("Biometric data not captured", true);
            } else if (!uid(r).matches("\\d{12}")) {
                return fail("Invalid Aadhaar number", false);
            } else if (!BANKS.containsKey(r.get("bankIIN"))) {
                return fail("Invalid bank", false);
            } else if (s.list("aeps").stream().anyMatch(t -> r.get("clientTransactionId").equals(t.get("clientTransactionId")))) {
                return fail("Duplicate client transaction id " + r.get("clientTransactionId"), true);
            }
            double amount = payout ? Double.parseDouble(r.get("txnAmount")) : 0;
            String uid = uid(r);
            if (payout && s.list("aeps2fa").stream().noneMatch(t -> r.get("agent_id").equals(t.get("agent_id"))
                    && LocalDate.now().toString().equals(t.get("Day")))) {
                return fail("Agent 2FA is pending for today", false);
            }
            if (payout && !(amount > 0 && amount <= account(s, uid))) {
                record(s, r, service, amount, "Failed");
                return fail("Insufficient funds in the customer account", true);
            }
            double balance = account(s, uid) - amount;
            if (payout) {
                setAccount(s, uid, balance);
                s.credit(amount, (service.equals("CW") ? "AEPS cash withdrawal" : "Aadhaar Pay") + " from " + mask(uid));
            }
            Map<String, Object> row = record(s, r, service, amount, "Success");
            String balanceText = "Available Balance is \u20B9 " + money(balance);
            if (service.equals("MS")) {
                Map<String, Object> ms = new LinkedHashMap<>(data(row, service, 0, uid));
                ms.put("dateOfTransaction", row.get("Date"));
                ms.put("balance", money(balance));
                ms.put("ministatement", statement(s, uid));
                return Map.of("status", "0", "message", "Mini statement. " + balanceText, "closeScreen", false, "data", ms);
            }
            String done = service.equals("BE") ? "" : (service.equals("CW") ? "Cash withdrawal" : "Aadhaar Pay")
                    + " of \u20B9 " + money(amount) + " successful. ";
            return Map.of("status", "0", "message", done + balanceText, "closeScreen", false, "data", data(row, service, amount, uid));
        });
    }

    /** The account's last ten money movements, newest first. */
    private static List<Map<String, String>> statement(StubServer s, String uid) {
        List<Map<String, String>> lines = new ArrayList<>();
        List<Map<String, Object>> rows = s.list("aeps");
        for (int i = rows.size() - 1; i >= 0 && lines.size() < 10; i--) {
            Map<String, Object> t = rows.get(i);
            double amount = ((Number) t.get("Amount")).doubleValue();
            if (uid.equals(t.get("uid")) && amount > 0 && "Success".equals(t.get("Status"))) {
                boolean credit = "CD".equals(t.get("Service"));
                lines.add(Map.of("date", ((String) t.get("Date")).substring(0, 10), "txnType", credit ? "Cr" : "Dr",
                        "amount", money(amount), "narration", (credit ? "CASH DEPOSIT " : "AEPS ") + t.get("Ref")));
            }
        }
        return lines;
    }

    private static Map<String, Object> record(StubServer s, Req r, String service, double amount, String status) {
        Map<String, Object> row = s.record("aeps", r);
        row.put("Service", service);
        row.put("uid", uid(r));
        row.put("BankName", BANKS.get(r.get("bankIIN")));
        row.put("Amount", amount);
        row.put("Status", status);
        return row;
    }

    private static Map<String, String> data(Map<String, Object> row, String service, double amount, String uid) {
        String ref = (String) row.get("Ref");
        return Map.of("bankName", (String) row.get("BankName"), "bankrefrenceNo", "RRN" + ref, "service", service,
                "stanNo", ref.substring(Math.max(0, ref.length() - 6)), "transactionAmount", money(amount),
                "transactionId", ref, "transactionNO", (String) row.get("clientTransactionId"), "uidNo", mask(uid));
    }

    // ---- agent e-KYC and onboarding

    private static void ekyc(StubServer s, String vendor) {
        String p = C + "v1/" + vendor + "/";
        s.on(p + "ekyclogin", r -> authed(s, r, () -> {
            String agent = agent(r);
            if (agent == null) {
                return fail("agent_id is required", false);
            }
            String session = s.newRef();
            String wadh = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256")
                    .digest((vendor + agent + session).getBytes(StandardCharsets.UTF_8)));
            row(s, "aepsEkyc", "agent_id", agent, "vendor", vendor, "sessionid", session, "wadh", wadh);
            Map<String, Object> onboard = last(s, "aepsOnboard", "agent_id", agent);
            Map<String, Object> before = last(s, "aepsKyc", "agent_id", agent);
            Map<String, String> out = new LinkedHashMap<>();
            out.put("status", "0");
            out.put("message", "Agent e-KYC session started");
            out.put("mobile", before != null ? (String) before.get("mobile") : onboard != null ? (String) onboard.get("mobile") : "");
            out.put("pancard", before != null ? (String) before.get("pancard") : "");
            out.put("emailId", before != null ? (String) before.get("emailId") : "");
            out.put("sessionid", session);
            out.put("wadh", wadh);
            return out;
        }));
        StubServer.Endpoint send = r -> authed(s, r, () -> {
            Object refused = ekycRefused(s, r, vendor, false);
            if (refused != null) {
                return refused;
            }
            row(s, "aepsOtp", "key", vendor + ":" + r.get("agent_id"), "OTP", newOtp());
            return Map.of("status", "0", "message", "OTP sent to " + mask(r.get("mobile")));
        });
        s.on(p + "sendotp", send::answer);
        s.on(p + "resendotp", send::answer);
        s.on(p + "verifyotp", r -> authed(s, r, () -> {
            Object refused = ekycRefused(s, r, vendor, false);
            if (refused != null) {
                return refused;
            } else if (r.missing("otp") != null || !r.get("otp").equals(otp(s, vendor + ":" + r.get("agent_id")))) {
                return fail("Invalid OTP", false);
            }
            last(s, "aepsEkyc", "agent_id", r.get("agent_id")).put("verified", "true");
            return Map.of("status", "0", "message", "OTP verified");
        }));
        s.on(p + "postkyc", r -> authed(s, r, () -> {
            Object refused = ekycRefused(s, r, vendor, true);
            if (refused != null) {
                return refused;
            }
            Map<String, Object> session = last(s, "aepsEkyc", "agent_id", r.get("agent_id"));
            String pid = new String(Base64.getMimeDecoder().decode(r.get("pidData")), StandardCharsets.UTF_8);
            if (!pidCaptured(pid)) {
                return fail("Biometric data not captured", false);
            } else if (!pidWadh(pid).equals(session.get("wadh"))) {
                return fail("The fingerprint was not captured for this e-KYC session", false);
            }
            Map<String, Object> row = s.record("aepsKyc", r);
            row.keySet().removeIf(k -> k.equals("pidData"));
            row.put("vendor", vendor);
            row.put("Status", "Success");
            // the agent is onboarded with YES by its e-KYC, with ICICI by its onboarding and e-KYC
            if (r.get("agent_id").equals(s.profile.get("AgentCode"))
                    && (vendor.equals("yes") || last(s, "aepsOnboard", "agent_id", r.get("agent_id")) != null)) {
                s.profile.put(vendor + "onboardstatus", "1");
            }
            return Map.of("status", "0", "message", vendor.toUpperCase() + " e-KYC completed for agent " + r.get("agent_id")
                    + ", reference " + row.get("Ref"));
        }));
    }

    /** Refuses an e-KYC step without the agent's fields, a login session or (for the submission) a verified OTP. */
    private static Object ekycRefused(StubServer s, Req r, String vendor, boolean submit) {
        String missing = submit ? r.missing("agent_id", "uidNumber", "mobile", "pancard", "emailId", "pidData", "device")
                : r.missing("agent_id", "uidNumber", "mobile", "pancard", "emailId");
        if (missing != null) {
            return fail(missing + " is required", false);
        }
        Map<String, Object> session = last(s, "aepsEkyc", "agent_id", r.get("agent_id"));
        if (session == null || !vendor.equals(session.get("vendor"))) {
            return fail("No e-KYC session for agent " + r.get("agent_id"), false);
        } else if (submit && !session.containsKey("verified")) {
            return fail("Verify the OTP first", false);
        } else if (!uid(r).matches("\\d{12}")) {
            return fail("Invalid Aadhaar number", false);
        }
        return null;
    }

    /** ICICI onboarding: the body's data is the AES payload, keyed by the developer id sent as txnKey. */
    private static Object onboard(StubServer s, Req r) throws Exception {
        String key = r.headers.getFirst("txnKey");
        String agent = r.headers.getFirst("agentId");
        JsonObject in;
        try {
            byte[] sealed = Base64.getDecoder().decode(r.get("data"));
            byte[] k = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(Arrays.copyOf(sealed, 16)));
            in = JsonParser.parseString(new String(cipher.doFinal(sealed, 16, sealed.length - 16), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            return fail("The request could not be read with this key", false);
        }
        if (!key.equals(str(in, "Key")) || agent == null || !agent.equals(str(in, "agent_id"))) {
            return fail("The request does not match its key and agent", false);
        } else if (s.list("aepsCredentials").stream().noneMatch(c -> key.equals(c.get("developer_id")) && agent.equals(c.get("agent_id")))) {
            return fail("Invalid developer credentials", false);
        }
        for (String field : new String[]{"uidNumber", "mobile", "bankIfscCode", "companyBankAccountNumber", "bankName"}) {
            if (str(in, field).trim().isEmpty()) {
                return fail(field + " is required", false);
            }
        }
        String uid = new String(Base64.getMimeDecoder().decode(str(in, "uidNumber")), StandardCharsets.UTF_8).trim();
        if (!uid.matches("\\d{12}")) {
            return fail("Invalid Aadhaar number", false);
        }
        Map<String, Object> row = row(s, "aepsOnboard", "agent_id", agent, "uid", uid, "mobile", str(in, "mobile"),
                "bankName", str(in, "bankName"), "bankIfscCode", str(in, "bankIfscCode"),
                "companyBankAccountNumber", str(in, "companyBankAccountNumber"), "transLocName", str(in, "transLocName"),
                "lat", str(in, "lat"), "lng", str(in, "lng"));
        return Map.of("status", "0", "message", "Agent " + agent + " onboarded with ICICI Bank, reference " + row.get("Ref"));
    }

    // ---- helpers

    private interface Action {
        Object answer() throws Exception;
    }

    /**
     * Runs the endpoint when the request carries Basic credentials of a developer id and password that GetCredentials
     * handed to the request's agent (to any agent when the request names none), else 401.
     */
    private static Object authed(StubServer s, Req r, Action endpoint) throws Exception {
        String header = r.headers.getFirst("Authorization");
        String credentials = "";
        if (header != null && header.startsWith("Basic ")) {
            credentials = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        }
        String[] parts = credentials.split(":", 2);
        String agent = agent(r);
        if (parts.length < 2 || s.list("aepsCredentials").stream().noneMatch(c -> parts[0].equals(c.get("developer_id"))
                && parts[1].equals(c.get("password")) && (agent == null || agent.equals(c.get("agent_id"))))) {
            return new Reply(401, fail("Invalid developer credentials", false));
        }
        return endpoint.answer();
    }

    private static Map<String, Object> fail(String message, boolean closeScreen) {
        return Map.of("status", "1", "message", message, "closeScreen", closeScreen);
    }

    private static String agent(Req r) {
        String agent = r.get("agent_id");
        if (agent == null || agent.isEmpty()) {
            agent = r.headers.getFirst("agent_id");
        }
        return agent == null || agent.isEmpty() ? null : agent;
    }

    /** The customer's Aadhaar (or account) number, which the app sends Base64-encoded. */
    private static String uid(Req r) {
        try {
            return new String(Base64.getMimeDecoder().decode(r.get("uidNumber")), StandardCharsets.UTF_8).trim();
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private static boolean pidCaptured(String pid) {
        // Accepts any PID text that holds a PidData element and errCode="0". No fingerprint is
        // matched here, whereas a real AEPS transaction has the biometric authenticated against
        // the Aadhaar records.
        return pid != null && pid.contains("<PidData") && pid.contains("errCode=\"0\"");
    }

    /** The wadh the RD service captured with, read from the PID record's data. */
    private static String pidWadh(String pid) {
        Matcher m = Pattern.compile("<Data[^>]*>([^<]*)</Data>").matcher(pid);
        if (!m.find()) {
            return "";
        }
        Matcher w = Pattern.compile("wadh=([^;]*)").matcher(new String(Base64.getDecoder().decode(m.group(1)), StandardCharsets.UTF_8));
        return w.find() ? w.group(1) : "";
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    private static String newOtp() {
        return String.valueOf(100000 + RANDOM.nextInt(900000));
    }

    private static String mask(String number) {
        return number.length() <= 4 ? number : "X".repeat(number.length() - 4) + number.substring(number.length() - 4);
    }

    private static String money(double amount) {
        return String.format("%.2f", amount);
    }

    private static double account(StubServer s, String uid) {
        Map<String, Object> row = find(s, "aepsAccount", "uid", uid);
        return row == null ? OPENING_BALANCE : (Double) row.get("Balance");
    }

    private static void setAccount(StubServer s, String uid, double balance) {
        Map<String, Object> row = find(s, "aepsAccount", "uid", uid);
        if (row == null) {
            row = row(s, "aepsAccount", "uid", uid);
        }
        row.put("Balance", balance);
    }

    private static synchronized Map<String, Object> row(StubServer s, String kind, String... keyValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            row.put(keyValues[i], keyValues[i + 1]);
        }
        row.put("Ref", s.newRef());
        row.put("Date", LocalDateTime.now().toString());
        s.list(kind).add(row);
        return row;
    }

    private static Map<String, Object> find(StubServer s, String kind, String key, String value) {
        return s.list(kind).stream().filter(row -> value != null && value.equals(row.get(key))).findFirst().orElse(null);
    }

    private static Map<String, Object> last(StubServer s, String kind, String key, String value) {
        List<Map<String, Object>> rows = s.list(kind);
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (value != null && value.equals(rows.get(i).get(key))) {
                return rows.get(i);
            }
        }
        return null;
    }
}
