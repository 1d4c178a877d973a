/*
 * Answers the bill-pay calls from fixed in-memory data, with no biller reached: the categories and
 * billers are constants, and a fetched bill's amount, date and number come from a hash of the
 * biller id and the customer's field values. A payment runs the same field checks as a fetch,
 * debits the StubServer wallet and records a "recharge" row. A "Pay" mode payment also needs an
 * earlier bbpsFetch row with the same RequestId and Billercode.
 */
package com.belnodex.paytech.stub;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * BBPS bill pay: the categories and billers with their input fields (reference data), the bill fetched for a
 * biller and the customer's fields, and its payment from the wallet; also the older operator list and bill form.
 * A payment is recorded under "recharge", with the recharges and bills of the recharge tab.
 */
class BbpsEndpoints {

    /** One input field of a biller. */
    static final class Param {
        final String name;
        final int min;
        final int max;
        final boolean optional;
        final String type;

        Param(String name, int min, int max, boolean optional, String type) {
            this.name = name;
            this.min = min;
            this.max = max;
            this.optional = optional;
            this.type = type;
        }
    }

    /** One biller of a category. */
    static final class Biller {
        final String category;
        final String id;
        final String name;
        final String ourCode;
        final String fetch;
        final Param[] params;

        Biller(String category, String id, String name, String ourCode, String fetch, Param... params) {
            this.category = category;
            this.id = id;
            this.name = name;
            this.ourCode = ourCode;
            this.fetch = fetch;
            this.params = params;
        }
    }

    static final List<String> CATEGORIES = List.of("Electricity", "Water", "Gas", "LPG Gas", "Broadband Postpaid",
            "Landline Postpaid", "Metro", "Insurance", "Fastag");

    static final List<Biller> BILLERS = List.of(
            new Biller("Electricity", "MSED00000MAH01", "Maharashtra State Electricity Distribution", "EMSE", "MANDATORY",
                    new Param("Consumer Number", 12, 12, false, "NUMERIC"), new Param("BU", 4, 4, true, "NUMERIC")),
            new Biller("Electricity", "BESC00000KAR01", "Bangalore Electricity Supply Company", "EBES", "MANDATORY",
                    new Param("Account ID", 10, 10, false, "NUMERIC")),
            new Biller("Electricity", "TATA00000MUM01", "Tata Power Mumbai", "ETPM", "OPTIONAL",
                    new Param("Consumer Number", 12, 12, false, "NUMERIC")),
            new Biller("Water", "DJB000000DEL01", "Delhi Jal Board", "WDJB", "MANDATORY",
                    new Param("K Number", 10, 10, false, "NUMERIC")),
            new Biller("Water", "BWSS00000KAR01", "Bangalore Water Supply and Sewerage Board", "WBWS", "MANDATORY",
                    new Param("RR Number", 6, 12, false, "TEXT")),
            new Biller("Gas", "MAHA00000MUM01", "Mahanagar Gas", "GMGL", "MANDATORY",
                    new Param("CA Number", 12, 12, false, "NUMERIC"), new Param("Bill Group Number", 1, 8, true, "TEXT")),
            new Biller("Gas", "IGL000000DEL01", "Indraprastha Gas", "GIGL", "MANDATORY",
                    new Param("BP Number", 10, 10, false, "NUMERIC")),
            new Biller("LPG Gas", "HPCL00000NAT01", "HP Gas", "LHPG", "MANDATORY",
                    new Param("Consumer Number", 10, 17, false, "NUMERIC")),
            new Biller("Broadband Postpaid", "ACT000000NAT01", "ACT Fibernet", "BACT", "MANDATORY",
                    new Param("Account Number", 6, 12, false, "NUMERIC")),
            new Biller("Landline Postpaid", "BSNL00000NAT01", "BSNL Landline", "LBSN", "MANDATORY",
                    new Param("Number with STD Code", 11, 11, false, "NUMERIC"), new Param("Account Number", 10, 10, false, "NUMERIC")),
            new Biller("Metro", "MMOP00000MUM01", "Mumbai Metro One", "MMUM", "NOT_SUPPORTED",
                    new Param("Card Number", 8, 16, false, "NUMERIC")),
            new Biller("Insurance", "LICI00000NAT01", "Life Insurance Corporation", "ILIC", "MANDATORY",
                    new Param("Policy Number", 9, 9, false, "NUMERIC"), new Param("Email ID", 5, 50, true, "TEXT")),
            new Biller("Insurance", "HDFC00000NAT01", "HDFC Life Insurance", "IHDF", "MANDATORY",
                    new Param("Policy Number", 8, 8, false, "NUMERIC"), new Param("Date of Birth", 10, 10, false, "TEXT"),
                    new Param("Mobile Number", 10, 10, false, "NUMERIC")),
            new Biller("Fastag", "ICFT00000NAT01", "ICICI Bank Fastag", "FICI", "MANDATORY",
                    new Param("Vehicle Number", 8, 11, false, "TEXT")));

    /** The older flow's operator lists, by the last part of their path. */
    static final Map<String, String> OPERATOR_LISTS = Map.of("GetElectricOperator", "Electricity",
            "GetLandlineOperator", "Landline Postpaid", "GetGasOperator", "Gas", "GetInsuranceOperator", "Insurance",
            "GetBroadbandOperator", "Broadband Postpaid", "GetMetroOperator", "Metro");

    static void register(StubServer s) {
        s.on("/api/BBPSAndroidService/GetCategories", r -> Map.of("ResponseStatus", "1", "Data", CATEGORIES));
        s.on("/api/BBPSAndroidService/GetBillers", r -> {
            List<Map<String, Object>> billers = new ArrayList<>();
            for (Biller b : BILLERS) {
                if (b.category.equalsIgnoreCase(String.valueOf(r.get("category")))) {
                    billers.add(Map.of("billerId", b.id, "billerName", b.name, "ourCode", b.ourCode, "billerFetchRequiremet", b.fetch));
                }
            }
            return billers.isEmpty() ? Map.of("ResponseStatus", "0", "Data", billers) : Map.of("ResponseStatus", "1", "Data", billers);
        });
        s.on("/api/BBPSAndroidService/GetBillerParams", r -> {
            Biller b = biller(r.get("billerId"));
            if (b == null) {
                return Map.of("ResponseStatus", "0", "Status", "Failed", "Remarks", "Unknown biller " + r.get("billerId"));
            }
            List<Map<String, Object>> params = new ArrayList<>();
            for (Param p : b.params) {
                params.add(Map.of("paramName", p.name, "minLength", p.min, "maxLength", p.max, "isOptional", p.optional, "dataType", p.type));
            }
            return Map.of("ResponseStatus", "1", "Status", "Success", "Remarks", "", "Data", params);
        });
        s.on("/api/BBPSAndroidService/FetchBill", r -> fetchBill(s, r));
        s.on("/api/BBPSAndroidService/PayBill", r -> payBill(s, r));

        for (Map.Entry<String, String> list : OPERATOR_LISTS.entrySet()) {
            s.on("/api/Recharge/" + list.getKey(), r -> {
                List<Map<String, String>> operators = new ArrayList<>();
                for (Biller b : BILLERS) {
                    if (b.category.equals(list.getValue())) {
                        operators.add(Map.of("Id", b.id, "Name", b.name));
                    }
                }
                return operators;
            });
        }
        s.on("/api/Recharge/GetOperatorParams", r -> {
            Biller b = biller(r.get("operator"));
            if (b == null) {
                return new Reply(404, "Unknown operator " + r.get("operator"));
            }
            List<String> names = new ArrayList<>();
            for (Param p : b.params) {
                names.add(p.name);
            }
            return names;
        });
        s.on("/api/Recharge/BbpsRecharge", r -> {
            Biller b = biller(r.get("Operator"));
            String missing = r.missing("Number", "Amount", "Operator");
            String refusal = !r.authed() ? "Invalid user name or password"
                    : missing != null ? missing + " is required"
                    : b == null ? "Unknown operator " + r.get("Operator") : null;
            // each of the biller's fields comes as optional1, optional2, ... in its order
            for (int i = 0; refusal == null && i < b.params.length; i++) {
                refusal = r.missing("optional" + (i + 1)) != null ? b.params[i].name + " is required" : null;
            }
            if (refusal != null) {
                return Map.of("Status", "Failure", "Message", refusal);
            }
            double amount = Double.parseDouble(r.get("Amount"));
            if (!s.debit(amount, "BBPS bill " + b.name + ", " + r.get("optional1"))) {
                return Map.of("Status", "Failure", "Message", "Insufficient wallet balance for " + r.get("Amount"));
            }
            Map<String, Object> row = s.record("recharge", r);
            row.put("Amount", amount);
            row.put("Status", "Success");
            return Map.of("Status", "Success", "Message", "Bill of Rs " + r.get("Amount") + " for " + b.name + " paid, reference " + row.get("Ref"));
        });
    }

    static Biller biller(String id) {
        for (Biller b : BILLERS) {
            if (b.id.equals(id)) {
                return b;
            }
        }
        return null;
    }

    /** The customer's value of a biller's field i, as the app sends it ("value$label" under Consumernumber, Param2..Param5). */
    static String value(Req r, int i) {
        // Field 0 is read from Consumernumber and field i from Param(i+1), keeping the part before
        // the first $, so "123456789012$Consumer Number" gives "123456789012"; an absent field
        // gives "", which checkFields treats as blank.
        String v = r.get(i == 0 ? "Consumernumber" : "Param" + (i + 1));
        return v == null ? "" : v.split("\\$", 2)[0].trim();
    }

    /** The reason a fetch or payment's fields are refused, or null. */
    static String checkFields(Req r, Biller b) {
        if (!r.authed()) {
            return "Invalid user name or password";
        }
        if (b == null) {
            return "Unknown biller " + r.get("Billercode");
        }
        if (r.missing("Customermobileno") != null) {
            return "Customermobileno is required";
        }
        for (int i = 0; i < b.params.length; i++) {
            Param p = b.params[i];
            String v = value(r, i);
            if (v.isEmpty() && !p.optional) {
                return p.name + " is required";
            }
            if (!v.isEmpty() && (v.length() < p.min || v.length() > p.max || p.type.equals("NUMERIC") && !v.matches("[0-9]+"))) {
                return p.name + " must be " + p.min + " to " + p.max + (p.type.equals("NUMERIC") ? " digits" : " characters");
            }
        }
        return null;
    }

    /** The bill of a biller's customer: computed from the biller and the customer's fields, in rupees and paise, given in paise. */
    static Object fetchBill(StubServer s, Req r) {
        Biller b = biller(r.get("Billercode"));
        String refusal = checkFields(r, b);
        if (refusal != null) {
            return Map.of("ResponseStatus", "0", "Remarks", refusal);
        }
        StringBuilder key = new StringBuilder(b.id);
        List<Map<String, String>> input = new ArrayList<>();
        for (int i = 0; i < b.params.length; i++) {
            key.append('|').append(value(r, i));
            if (!value(r, i).isEmpty()) {
                input.add(Map.of("paramName", b.params[i].name, "paramValue", value(r, i)));
            }
        }
        // String.hashCode is fixed by the language, so the same biller and fields always give the
        // same bill; h lies in 0..4899, so a supported biller's amount runs from 10000 paise (h 0)
        // to 499999 paise (h 4899: 4999 rupees 99 paise), and a NOT_SUPPORTED biller's is 0.
        int h = Math.floorMod(key.toString().hashCode(), 4900);
        long paise = b.fetch.equals("NOT_SUPPORTED") ? 0 : (100 + h) * 100L + h % 100;
        Map<String, Object> row = s.record("bbpsFetch", r);
        String requestId = "REQ" + row.get("Ref");
        row.put("RequestId", requestId);
        row.put("BillAmount", String.valueOf(paise));
        // The bill is dated 1 to 28 days before today and falls due 15 days after its date.
        LocalDate billDate = LocalDate.now().minusDays(1 + h % 28);
        Map<String, Object> bill = new LinkedHashMap<>();
        bill.put("requestId", requestId);
        bill.put("billAmount", String.valueOf(paise));
        // The late amount is the bill plus 5000 paise; a zero bill has no amount options.
        bill.put("amountOptions", paise == 0 ? null
                : Map.of("option", List.of(Map.of("amountName", "Late Payment Amount", "amountValue", String.valueOf(paise + 5000)))));
        bill.put("customerName", "Customer " + value(r, 0));
        bill.put("billDate", billDate.toString());
        bill.put("dueDate", billDate.plusDays(15).toString());
        bill.put("billNumber", "BN" + (100000 + h));
        bill.put("billPeriod", "MONTHLY");
        Map<String, Object> fetched = new LinkedHashMap<>();
        fetched.put("billerResponse", bill);
        fetched.put("inputParams", Map.of("input", input));
        fetched.put("additionalInfo", Map.of("info", List.of(Map.of("infoName", "Biller", "infoValue", b.name))));
        return Map.of("ResponseStatus", "1", "Remarks", "Bill fetched from " + b.name, "Data", Map.of("billFetchResponse", fetched));
    }

    /** Pays a bill from the wallet: a fetched bill ("Pay") by its request id, or an amount typed in ("Offline"). */
    static Object payBill(StubServer s, Req r) {
        Biller b = biller(r.get("Billercode"));
        String refusal = checkFields(r, b);
        if (refusal == null && r.missing("BillAmount") != null) {
            refusal = "BillAmount is required";
        }
        // Only the Pay mode is matched to an earlier fetch, by RequestId and Billercode; any other
        // mode skips this.
        if (refusal == null && "Pay".equals(r.get("BillpaymentsMode")) && s.list("bbpsFetch").stream().noneMatch(
                f -> String.valueOf(r.get("RequestId")).equals(f.get("RequestId")) && b.id.equals(f.get("Billercode")))) {
            refusal = "No bill fetched for request " + r.get("RequestId");
        }
        if (refusal != null) {
            return Map.of("Status", "Failed", "Remarks", refusal);
        }
        double amount = Double.parseDouble(r.get("BillAmount"));
        if (!s.debit(amount, "BBPS bill " + b.name + ", " + value(r, 0))) {
            return Map.of("Status", "Failed", "Remarks", "Insufficient wallet balance for " + r.get("BillAmount"));
        }
        Map<String, Object> row = s.record("recharge", r);
        row.put("number", value(r, 0));
        row.put("Amount", amount);
        row.put("Status", "Success");
        return Map.of("Status", "Success", "Remarks", "Bill of Rs " + r.get("BillAmount") + " for " + b.name + " paid, reference "
                + row.get("Ref"), "Data", row.get("Ref"));
    }
}
