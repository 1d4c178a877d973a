package com.belnodex.paytech.stub;

import java.util.List;
import java.util.Map;

/** The apply forms (Aadhaar centre, CSP, Hitachi ATM, IRCTC, Micro-ATM), the LIC premium and the insurance partners. */
class ApplyEndpoints {

    static void register(StubServer s) {
        apply(s, "ApplyAadharCenter", "aadharCenter", "Aadhaar centre application", "name", "mobile", "pan", "aadhar", "state", "city", "address");
        apply(s, "ApplyCsp", "csp", "CSP application", "name", "mobile", "email", "state", "city", "address", "shopAddress", "cspBank");
        apply(s, "ApplyHitachi", "hitachi", "Hitachi ATM application", "name", "mobile", "email", "state", "city", "address", "shopAddress");
        apply(s, "ApplyIrctc", "irctc", "IRCTC agent application", "name", "mobile", "email", "pan", "aadhar", "state", "city", "address");
        apply(s, "ApplyMatm", "matmApply", "Micro-ATM application", "name", "mobile", "email", "state", "city", "address", "shopAddress");
        s.on("/api/AndroidService/SubmitLic", r -> {
            Object refused = refuse(r, "name", "mobile", "email", "policyNo", "dueDate", "amount", "remarks");
            if (refused != null) {
                return refused;
            }
            double amount = Double.parseDouble(r.get("amount"));
            if (!s.debit(amount, "LIC premium, policy " + r.get("policyNo"))) {
                return Reply.error("Insufficient wallet balance for " + r.get("amount"));
            }
            Map<String, Object> row = s.record("lic", r);
            row.put("Amount", amount);
            row.put("Status", "Success");
            return Map.of("Status", "Success", "Message", "LIC premium " + r.get("amount") + " for policy " + r.get("policyNo")
                    + " paid, reference " + row.get("Ref"));
        });
        s.on("/api/AndroidService/GetInsuranceData", r -> {
            if (!r.authed()) {
                return Reply.denied();
            }
            return List.of(partner(s, "LIC"), partner(s, "Bajaj Allianz"), partner(s, "HDFC Ergo"), partner(s, "ICICI Lombard"));
        });
        s.on("/insurance", r -> "<html><body><h1>" + r.get("partner") + "</h1></body></html>");
    }

    private static Map<String, String> partner(StubServer s, String name) {
        String key = name.toLowerCase().replace(' ', '-');
        return Map.of("ServiceName", name, "ServiceImage", "/images/insurance/" + key + ".png",
                "ServiceURL", s.url() + "insurance?partner=" + key);
    }

    /** Refuses a request without the agent's credentials or with a blank field, in the Status/Message shape. */
    static Object refuse(Req r, String... fields) {
        if (!r.authed()) {
            return Reply.error("Invalid user name or password");
        }
        String missing = r.missing(fields);
        return missing == null ? null : Reply.error(missing + " is required");
    }

    private static void apply(StubServer s, String path, String kind, String what, String... fields) {
        s.on("/api/AndroidService/" + path, r -> {
            Object refused = refuse(r, fields);
            if (refused != null) {
                return refused;
            }
            Map<String, Object> row = s.record(kind, r);
            return Map.of("Status", "Success", "Message", what + " of " + r.get("name") + " received, reference " + row.get("Ref"));
        });
    }
}
