package com.belnodex.paytech.stub;

import java.util.Map;

/** The agent's own account: KYC documents, password change, complaints (tickets) and the device's push token. */
class AccountEndpoints {

    static final String[] KYC_FIELDS = {"FIRSTNAME", "MIDDLENAME", "LASTNAME", "COMPANYNAME", "MOBILENO", "EMAILID", "DOB",
            "IDCARDNUMBER", "PINCODE", "DISTRICT", "ADDRESS", "LOCALSTATE", "LOCALCITY", "adhaar", "adhaarBack", "pancard"};

    static void register(StubServer s) {
        // the app reads this answer as plain text and shows it as it comes
        s.on("/api/AndroidService/UpdateKyc", r -> {
            if (!r.authed()) {
                return new Reply(401, "Invalid user name or password");
            }
            String missing = r.missing(KYC_FIELDS);
            if (missing != null) {
                return new Reply(400, missing + " is required");
            }
            if (!r.get("IDCARDNUMBER").matches("[A-Z]{5}[0-9]{4}[A-Z]")) {
                return new Reply(400, "Invalid PAN " + r.get("IDCARDNUMBER"));
            }
            Map<String, Object> row = s.record("kyc", r);
            row.remove("CurrentPassword");
            row.put("Status", "Pending");
            return "KYC documents of " + r.get("FIRSTNAME") + " " + r.get("LASTNAME") + " received for verification, reference "
                    + row.get("Ref");
        });
        s.on("/api/AndroidService/ChangePassword", r -> {
            Object refused = ApplyEndpoints.refuse(r, "oldPassword", "newPassword");
            if (refused != null) {
                return refused;
            }
            if (!r.get("oldPassword").equals(s.agentPassword)) {
                return Reply.error("Old password is incorrect");
            }
            s.agentPassword = r.get("newPassword");
            return Map.of("Status", "Success", "Message", "Password changed successfully");
        });
        s.on("/api/AndroidService/RaiseComplaint", r -> {
            Object refused = ApplyEndpoints.refuse(r, "SupportType", "Message");
            if (refused != null) {
                return refused;
            }
            Map<String, Object> row = s.record("ticket", r);
            row.put("Status", "Open");
            return Map.of("Status", "Success", "Message", "Complaint registered, ticket number " + row.get("Ref"));
        });
        s.on("/api/AndroidService/UpdateDeviceToken", r -> {
            Object refused = ApplyEndpoints.refuse(r, "token");
            if (refused != null) {
                return refused;
            }
            s.record("deviceToken", r);
            return Map.of("Status", "Success", "Message", "Device registered for notifications");
        });
    }
}
