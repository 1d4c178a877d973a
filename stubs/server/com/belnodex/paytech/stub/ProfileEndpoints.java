package com.belnodex.paytech.stub;

import java.util.LinkedHashMap;
import java.util.Map;

/** The profile screen: profile details and their update, and the transaction PIN (set, change, forgot, on/off). */
class ProfileEndpoints {

    private static final String[] FIELDS = {"OwnerName", "FirmName", "PANCard", "BankName", "AccountHolderName", "AccountNo",
            "AccountType", "IFSC"};

    static void register(StubServer s) {
        s.profile.put("OwnerName", s.profile.get("Name"));
        for (String f : FIELDS) {
            s.profile.putIfAbsent(f, "");
        }
        s.profile.put("IsOtpEnabled", "false");
        s.on("/api/AndroidService/GetProfileInfo", r -> {
            if (!r.authed()) {
                return Reply.denied();
            }
            Map<String, Object> p = new LinkedHashMap<>();
            for (String f : FIELDS) {
                p.put(f, s.profile.get(f));
            }
            p.put("Email", s.profile.get("Email"));
            p.put("IsOtpEnabled", Boolean.parseBoolean(s.profile.get("IsOtpEnabled")));
            return p;
        });
        s.on("/api/AndroidService/UpdateProfile", r -> {
            if (!s.agentUser.equals(r.get("Username")) || !s.agentPassword.equals(r.get("Password"))) {
                return new Reply(401, "Invalid user name or password");
            }
            if ("verified".equalsIgnoreCase(s.profile.get("KYCStatus"))) {
                return new Reply(400, "KYC is verified: the profile can no longer be changed");
            }
            String missing = r.missing("OwnerName", "FirmName");
            if (missing != null) {
                return new Reply(400, missing + " is required");
            }
            for (String f : FIELDS) {
                s.profile.put(f, r.params.getOrDefault(f, ""));
            }
            s.profile.put("IsOtpEnabled", r.params.getOrDefault("IsOtpEnabled", "false"));
            return "Profile of " + r.get("OwnerName") + " updated";
        });
        s.on("/api/AndroidService/SetTpin", r -> setPin(s, r, s.profile.containsKey("Tpin") ? "TPIN is already set: change it instead" : null));
        s.on("/api/AndroidService/ManageTpin", r -> setPin(s, r, r.get("oldPin") == null || !r.get("oldPin").equals(s.profile.get("Tpin"))
                ? "Old TPIN does not match" : null));
        s.on("/api/AndroidService/GetForgotPin", r -> {
            if (!r.authed()) {
                return "Invalid user name or password";
            }
            if (!s.profile.containsKey("Tpin")) {
                return "No TPIN is set";
            }
            String mobile = s.profile.get("Mobile");
            return "Your TPIN has been sent to your registered mobile ******" + mobile.substring(mobile.length() - 4);
        });
        s.on("/api/AndroidService/UpdatePinStatus", r -> {
            if (!r.authed()) {
                return "Invalid user name or password";
            }
            boolean enable = Boolean.parseBoolean(r.get("enable"));
            s.profile.put("PinEnable", String.valueOf(enable));
            return enable ? "TPIN will be asked for on transactions" : "TPIN will not be asked for on transactions";
        });
    }

    private static String setPin(StubServer s, Req r, String refusal) {
        if (!r.authed()) {
            return "Invalid user name or password";
        }
        if (refusal != null) {
            return refusal;
        }
        String pin = String.valueOf(r.get("newPin"));
        if (!pin.matches("\\d{4}") || !pin.equals(r.get("confirmPin"))) {
            return "TPIN must be 4 digits, confirmed";
        }
        s.profile.put("Tpin", pin);
        return "TPIN set successfully";
    }
}
