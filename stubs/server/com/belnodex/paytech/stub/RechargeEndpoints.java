package com.belnodex.paytech.stub;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Mobile, DTH and postpaid recharges and utility bills: the operator and circle lists, mobile plans and R-offers,
 * DTH plans and customer info (reference data, apart from what the info reads back from the recharges done).
 * Each recharge or bill is taken from the wallet and recorded under "recharge".
 */
class RechargeEndpoints {

    /** Reference data: id, name, type (the operator_type the screens ask the local table for). */
    static final String[][] OPERATORS = {
            {"1", "Airtel", "Mobile"}, {"2", "Jio", "Mobile"}, {"3", "Vi", "Mobile"}, {"4", "BSNL", "Mobile"},
            {"10", "Tata Play", "DTH"}, {"11", "Dish TV", "DTH"}, {"12", "Airtel Digital TV", "DTH"},
            {"50", "Airtel Postpaid", "Postpaid"}, {"51", "Jio Postpaid", "Postpaid"}, {"52", "BSNL Landline", "Postpaid"},
            {"60", "Mahanagar Gas", "Gas"}, {"61", "Indraprastha Gas", "Gas"},
            {"70", "Delhi Jal Board", "Water"}, {"71", "Pune Municipal Water", "Water"},
            {"80", "LIC of India", "Insurance"}, {"81", "HDFC Life", "Insurance"}};

    static final List<String> CIRCLES = List.of("Andhra Pradesh", "Delhi NCR", "Gujarat", "Karnataka", "Kolkata",
            "Maharashtra", "Mumbai", "Tamil Nadu", "UP East", "UP West");

    /** What looking up a subscriber (R-offer, DTH info) costs the agent. */
    static final double LOOKUP_CHARGE = 0.10;

    static void register(StubServer s) {
        s.on("/api/AndroidService/GetOperatorList", r -> {
            if (!r.authed()) {
                return Reply.denied();
            }
            List<Map<String, String>> list = new ArrayList<>();
            for (String[] o : OPERATORS) {
                list.add(Map.of("OpId", o[0], "OpName", o[1], "OpType", o[2],
                        "OpImageURL", o[1].toLowerCase().replace(' ', '_') + ".png"));
            }
            return list;
        });
        s.on("/api/Plans/GetCircleData", r -> CIRCLES);
        s.on("/api/Plans/GetPlans", r -> {
            if (name(r.get("operator")) == null || !CIRCLES.contains(r.get("circle"))) {
                return List.of();
            }
            return List.of(plan("199", "28 days", "1.5 GB/day, unlimited calls, 100 SMS/day"),
                    plan("299", "28 days", "2 GB/day, unlimited calls, 100 SMS/day"),
                    plan("719", "84 days", "1.5 GB/day, unlimited calls, 100 SMS/day"));
        });
        s.on("/api/Plans/GetROffer", r -> {
            Object refused = lookup(s, r, "R-offer");
            if (refused != null) {
                return refused;
            }
            return List.of(plan("155", "24 days", "Special offer for " + r.get("number") + " on " + name(r.get("operator"))
                    + ": 1 GB/day, unlimited calls"));
        });
        s.on("/api/AndroidService/GetDTHPlan", r -> {
            if (!r.authed()) {
                return Reply.denied();
            }
            String op = name(r.get("operator"));
            Map<String, Object> records = new LinkedHashMap<>();
            records.put("Plan", op == null ? List.of() : List.of(
                    dthPlan(op + " Hindi Basic", "150 channels", 249),
                    dthPlan(op + " Family Sports", "220 channels with sports", 399)));
            records.put("Add_On_Pack", op == null ? null : List.of(
                    plan("45", "30 days", "Regional movies pack"),
                    plan("80", "30 days", "Kids pack")));
            return Map.of("records", records);
        });
        s.on("/api/AndroidService/GetDTHInfo", r -> {
            Object refused = lookup(s, r, "DTH info");
            if (refused != null) {
                return refused;
            }
            Map<String, Object> last = null;
            for (Map<String, Object> row : s.list("recharge")) {
                if (r.get("number").equals(row.get("number")) && r.get("operator").equals(row.get("operator"))) {
                    last = row;
                }
            }
            if (last == null) {
                return Map.of("records", List.of());
            }
            LocalDate date = LocalDateTime.parse((String) last.get("Date")).toLocalDate();
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("customerName", "Subscriber " + r.get("number"));
            info.put("status", "Active");
            info.put("MonthlyRecharge", last.get("amount"));
            info.put("lastrechargeamount", last.get("amount"));
            info.put("lastrechargedate", date.toString());
            info.put("NextRechargeDate", date.plusMonths(1).toString());
            info.put("planname", name(r.get("operator")) + " " + last.get("amount"));
            return Map.of("records", List.of(info));
        });
        s.on("/api/AndroidService/Recharge", r -> pay(s, r, "Recharge", "number", "amount", "operator"));
        s.on("/api/AndroidService/PostpaidRecharge", r -> pay(s, r, "Landline bill", "number", "amount", "operator", "auth", "account"));
        s.on("/api/AndroidService/UtilityRecharge", r -> pay(s, r, "Bill", "number", "amount", "operator"));
        s.on("/api/AndroidService/MSEDCBillPay", r -> {
            Object refused = ApplyEndpoints.refuse(r, "CONSUMERNUMBER", "BILLINGUNIT", "PROCESSINGCYCLE", "AMOUNT");
            if (refused != null) {
                return refused;
            }
            double amount = Double.parseDouble(r.get("AMOUNT"));
            if (!s.debit(amount, "MSEDC bill, consumer " + r.get("CONSUMERNUMBER"))) {
                return Reply.error("Insufficient wallet balance for " + r.get("AMOUNT"));
            }
            Map<String, Object> row = s.record("recharge", r);
            row.put("Amount", amount);
            row.put("Status", "Success");
            return Map.of("Status", "Success", "TranID", row.get("Ref"), "Message", "MSEDC bill of Rs " + r.get("AMOUNT")
                    + " for consumer " + r.get("CONSUMERNUMBER") + " paid, reference " + row.get("Ref"));
        });
    }

    /** Takes a recharge or bill from the wallet and records it; the Status/Message shape the dialogs read. */
    private static Object pay(StubServer s, Req r, String what, String... fields) {
        Object refused = ApplyEndpoints.refuse(r, fields);
        if (refused != null) {
            return refused;
        }
        String operator = name(r.get("operator"));
        if (operator == null) {
            return Reply.error("Unknown operator " + r.get("operator"));
        }
        double amount = Double.parseDouble(r.get("amount"));
        if (!s.debit(amount, what + " " + operator + " " + r.get("number"))) {
            return Reply.error("Insufficient wallet balance for " + r.get("amount"));
        }
        Map<String, Object> row = s.record("recharge", r);
        row.put("Amount", amount);
        row.put("Status", "Success");
        return Map.of("Status", "Success", "Message", what + " of Rs " + r.get("amount") + " to " + r.get("number") + " ("
                + operator + ") successful, reference " + row.get("Ref"));
    }

    /** Refuses a charged lookup without credentials, number or known operator, or when the wallet can't pay for it. */
    private static Object lookup(StubServer s, Req r, String what) {
        Object refused = ApplyEndpoints.refuse(r, "number", "operator");
        if (refused != null) {
            return new Reply(400, refused);
        }
        if (name(r.get("operator")) == null || !s.debit(LOOKUP_CHARGE, what + " " + r.get("number"))) {
            return new Reply(400, Reply.error("Lookup refused"));
        }
        return null;
    }

    static String name(String opId) {
        for (String[] o : OPERATORS) {
            if (o[0].equals(opId)) {
                return o[1];
            }
        }
        return null;
    }

    private static Map<String, String> plan(String rs, String validity, String desc) {
        return Map.of("rs", rs, "validity", validity, "desc", desc);
    }

    private static Map<String, Object> dthPlan(String name, String desc, int monthly) {
        return Map.of("plan_name", name, "desc", desc, "rs", Map.of("1 MONTHS", String.valueOf(monthly),
                "3 MONTHS", String.valueOf(monthly * 3 - 30), "6 MONTHS", String.valueOf(monthly * 6 - 90),
                "1 YEAR", String.valueOf(monthly * 12 - 240)));
    }
}
