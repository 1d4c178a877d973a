package com.belnodex.paytech.stub;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiFunction;

/**
 * The reports: each history tab lists what the other parts recorded under one kind, from the fromDate to the
 * toDate the app sends (MM/dd/yyyy, both days included), in the keys its tab reads. A recorded row holds the
 * request parameters under the names the recording part sent, so each tab key is taken from the first of a few
 * likely names that is present (any case), else from a default:
 * <ul>
 * <li>recharge (GetRechargeHistory, GetRechargeHistoryByID by Ref; recharges, bills and BBPS payments): Id=Ref,
 * Number=number|CONSUMERNUMBER, RPCode=RPCode|opcode|operatorCode|opId|operatorId, Username=username|userName,
 * Operator=the name of the operator or BBPS biller that operator|Billercode names, Amount, Status,
 * RechargeMode=rechargeMode|serviceType|mode|type, RechargeDate=Date, Balance=balance|closingBalance,
 * Cost=cost|commission (else 0), OPTID=OPTID|operatorRef|operatorTxnId|tranId|txnId (else Ref);</li>
 * <li>passbook (GetBalancePassbookHistory, the rows of StubServer.debit/credit): balance_id=pay_ref_id=Ref,
 * user_id=the agent, amount=Debit|Credit, cr_dr_type "Debit"/"Credit", new_bal=Balance, old_bal=Balance before,
 * transaction_type=remarks=Description, transaction_date=Date;</li>
 * <li>settlement (GetBillingSummaryHistory): Id=Ref, CrUser=CrUser|accountHolderName|holderName|beneficiaryName|
 * bankName|accountNo|accountNumber, DrUser=DrUser|username|userName (else the agent), PaymentType=paymentType|
 * paymentMode|transferMode|mode|type (else "Settlement"), Amount, Remarks=remarks|remark|description,
 * PaymentDate=Date, Balance=the wallet's closing balance, recorded with the request;</li>
 * <li>ticket (GetTicketHistory): Id=Ref, SupportType=supportType|complaintType|type|category|subject,
 * Name=name|userName|username, AddDate=ReqDate=Date, Message=message|complaint|remarks|description,
 * TranId=tranId|transId|transactionId|txnId|refId, Status (else "Open"), ReplyDate, Message2=Message2|reply;</li>
 * <li>aeps, matm, dmr (GetAepsHistory, GetMATMHistory with "ID", GetDmrHistory): Id=Ref, Number=number|aadhaar|
 * aadhar|aadharNo|aadhaarNumber|aadharNumber|uid|cardNumber|accountNo|accountNumber|beneficiaryAccount|mobile|
 * mobileNumber|remitterMobile|senderMobile, RPCode=RPCode|rrn|bankRRN|stan (else Ref), Username=username|userName,
 * Operator=operator|bankName|bank|beneficiaryBank|iin, Amount, Status, RechargeMode=rechargeMode|transactionType|
 * txnType|transferMode|serviceType|service|mode|channel|type, RechargeDate=Date, Balance=balance|balanceAmount|
 * accountBalance, Cost=cost|commission (else 0), OPTID=OPTID|utr|rrn|bankRRN|bankRef|stan|txnId (else Ref);</li>
 * <li>cashDeposit (GetCDHistory): ID=Ref, RechargeID (else Ref), BankName=bankName|bank, BankIFSC=ifsc|ifscCode,
 * AccountNumber=accountNumber|accountNo, Amount, Status, TransactionType=txnType, TranNo=tranNo|utr|rrn|bankRef
 * (else Ref), DateAdded=AdminDateAdded=Date, AdminResponse=message|remarks (else Status);</li>
 * <li>lic (GetLicHistory, keys of ApplyEndpoints' SubmitLic): ID=RechargeID=Ref, FullName=name,
 * MobileNumber=mobile, EmailAddress=email, PolicyNumber=policyNo, Amount, Status, DueDate=dueDate,
 * DateSubmitted=ActionDate=Date, AdminRemarks=remarks.</li>
 * </ul>
 * Amount and Status default to 0 and "Pending"; dates are the records' (yyyy-MM-dd'T'HH:mm:ss). Wrong credentials
 * or a date not in MM/dd/yyyy are refused in the Status/Message shape.
 */
class ReportEndpoints {

    private static final DateTimeFormatter APP_DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy");

    static void register(StubServer s) {
        history(s, "GetRechargeHistory", "recharge", ReportEndpoints::recharge);
        history(s, "GetBalancePassbookHistory", "passbook", ReportEndpoints::passbook);
        history(s, "GetBillingSummaryHistory", "settlement", ReportEndpoints::settlement);
        history(s, "GetTicketHistory", "ticket", ReportEndpoints::ticket);
        history(s, "GetAepsHistory", "aeps", (row, agent) -> transaction(row, "Id"));
        history(s, "GetMATMHistory", "matm", (row, agent) -> transaction(row, "ID"));
        history(s, "GetDmrHistory", "dmr", (row, agent) -> transaction(row, "Id"));
        history(s, "GetCDHistory", "cashDeposit", ReportEndpoints::cashDeposit);
        history(s, "GetLicHistory", "lic", ReportEndpoints::lic);
        s.on("/api/AndroidService/GetRechargeHistoryByID", r -> {
            Object refused = ApplyEndpoints.refuse(r, "transId");
            if (refused != null) {
                return refused;
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> row : s.list("recharge")) {
                if (r.get("transId").trim().equals(String.valueOf(row.get("Ref")))) {
                    out.add(recharge(new Row(row), s.agentUser));
                }
            }
            return out;
        });
    }

    /** A list endpoint: the rows of a kind dated within the request's range, each in its tab's keys. */
    private static void history(StubServer s, String path, String kind, BiFunction<Row, String, Map<String, Object>> tab) {
        s.on("/api/AndroidService/" + path, r -> {
            Object refused = ApplyEndpoints.refuse(r, "fromDate", "toDate");
            if (refused != null) {
                return refused;
            }
            LocalDate from;
            LocalDate to;
            try {
                from = LocalDate.parse(r.get("fromDate").trim(), APP_DATE);
                to = LocalDate.parse(r.get("toDate").trim(), APP_DATE);
            } catch (DateTimeParseException e) {
                return Reply.error("Dates must be MM/dd/yyyy");
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> row : new ArrayList<>(s.list(kind))) {
                LocalDate day = day(row.get("Date"));
                if (day != null && !day.isBefore(from) && !day.isAfter(to)) {
                    out.add(tab.apply(new Row(row), s.agentUser));
                }
            }
            return out;
        });
    }

    private static LocalDate day(Object date) {
        try {
            return LocalDateTime.parse(String.valueOf(date)).toLocalDate();
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static Map<String, Object> recharge(Row row, String agent) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Id", row.ref());
        m.put("Number", row.first("", "number", "CONSUMERNUMBER"));
        m.put("RPCode", row.first("", "RPCode", "opcode", "operatorCode", "opId", "operatorId"));
        m.put("Username", row.first(agent, "username", "userName"));
        String code = row.first("", "operator", "Billercode");
        String operator = RechargeEndpoints.name(code);
        BbpsEndpoints.Biller biller = BbpsEndpoints.biller(code);
        m.put("Operator", operator != null ? operator : biller != null ? biller.name : code);
        m.put("Amount", row.first("0", "Amount"));
        m.put("Status", row.first("Pending", "Status"));
        m.put("RechargeMode", row.first("", "rechargeMode", "serviceType", "mode", "type"));
        m.put("RechargeDate", row.first("", "Date"));
        m.put("Balance", row.first("", "balance", "closingBalance"));
        m.put("Cost", row.first("0", "cost", "commission"));
        m.put("OPTID", row.first(row.ref(), "OPTID", "operatorRef", "operatorTxnId", "tranId", "txnId"));
        return m;
    }

    private static Map<String, Object> passbook(Row row, String agent) {
        boolean debit = row.has("Debit");
        double amount = Double.parseDouble(row.first("0", debit ? "Debit" : "Credit"));
        double balance = Double.parseDouble(row.first("0", "Balance"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("balance_id", row.ref());
        m.put("user_id", agent);
        m.put("old_bal", number(debit ? balance + amount : balance - amount));
        m.put("new_bal", number(balance));
        m.put("transaction_type", row.first("", "Description"));
        m.put("remarks", row.first("", "Description"));
        m.put("transaction_date", row.first("", "Date"));
        m.put("cr_dr_type", debit ? "Debit" : "Credit");
        m.put("pay_ref_id", row.ref());
        m.put("amount", number(amount));
        return m;
    }

    private static Map<String, Object> settlement(Row row, String agent) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Id", row.ref());
        m.put("CrUser", row.first("", "CrUser", "accountHolderName", "holderName", "beneficiaryName", "bankName",
                "accountNo", "accountNumber"));
        m.put("DrUser", row.first(agent, "DrUser", "username", "userName"));
        m.put("PaymentType", row.first("Settlement", "paymentType", "paymentMode", "transferMode", "mode", "type"));
        m.put("Amount", row.first("0", "Amount"));
        m.put("Remarks", row.first("", "remarks", "remark", "description"));
        m.put("PaymentDate", row.first("", "Date"));
        m.put("Balance", row.first("", "balance", "closingBalance"));
        return m;
    }

    private static Map<String, Object> ticket(Row row, String agent) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Id", row.ref());
        m.put("SupportType", row.first("", "supportType", "complaintType", "type", "category", "subject"));
        m.put("Name", row.first(agent, "name", "userName", "username"));
        m.put("AddDate", row.first("", "Date"));
        m.put("Message", row.first("", "message", "complaint", "remarks", "description"));
        m.put("TranId", row.first("", "tranId", "transId", "transactionId", "txnId", "refId"));
        m.put("Status", row.first("Open", "Status"));
        m.put("ReqDate", row.first("", "Date"));
        m.put("ReplyDate", row.first("", "ReplyDate"));
        m.put("Message2", row.first("", "Message2", "reply"));
        return m;
    }

    /** An AEPS, Micro-ATM or money transfer row; idKey is the spelling of the id its tab reads. */
    private static Map<String, Object> transaction(Row row, String idKey) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(idKey, row.ref());
        m.put("Number", row.first("", "number", "aadhaar", "aadhar", "aadharNo", "aadhaarNumber", "aadharNumber", "uid",
                "cardNumber", "accountNo", "accountNumber", "beneficiaryAccount", "mobile", "mobileNumber",
                "remitterMobile", "senderMobile"));
        m.put("RPCode", row.first(row.ref(), "RPCode", "rrn", "bankRRN", "stan"));
        m.put("Username", row.first("", "username", "userName"));
        m.put("Operator", row.first("", "operator", "bankName", "bank", "beneficiaryBank", "iin"));
        m.put("Amount", row.first("0", "Amount"));
        m.put("Status", row.first("Pending", "Status"));
        m.put("RechargeMode", row.first("", "rechargeMode", "transactionType", "txnType", "transferMode", "serviceType",
                "service", "mode", "channel", "type"));
        m.put("RechargeDate", row.first("", "Date"));
        m.put("Balance", row.first("", "balance", "balanceAmount", "accountBalance"));
        m.put("Cost", row.first("0", "cost", "commission"));
        m.put("OPTID", row.first(row.ref(), "OPTID", "utr", "rrn", "bankRRN", "bankRef", "stan", "txnId"));
        return m;
    }

    private static Map<String, Object> cashDeposit(Row row, String agent) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ID", row.ref());
        m.put("RechargeID", row.first(row.ref(), "RechargeID"));
        m.put("BankName", row.first("", "bankName", "bank"));
        m.put("BankIFSC", row.first("", "BankIFSC", "ifsc", "ifscCode"));
        m.put("AccountNumber", row.first("", "accountNumber", "accountNo"));
        m.put("Amount", row.first("0", "Amount"));
        m.put("Status", row.first("Pending", "Status"));
        m.put("TransactionType", row.first("", "txnType"));
        m.put("TranNo", row.first(row.ref(), "tranNo", "utr", "rrn", "bankRef"));
        m.put("DateAdded", row.first("", "Date"));
        m.put("AdminResponse", row.first(row.first("Pending", "Status"), "AdminResponse", "message", "remarks"));
        m.put("AdminDateAdded", row.first("", "Date"));
        return m;
    }

    private static Map<String, Object> lic(Row row, String agent) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ID", row.ref());
        m.put("FullName", row.first("", "name", "fullName"));
        m.put("MobileNumber", row.first("", "mobile", "mobileNumber"));
        m.put("EmailAddress", row.first("", "email", "emailAddress"));
        m.put("PolicyNumber", row.first("", "policyNo", "policyNumber"));
        m.put("Amount", row.first("0", "Amount"));
        m.put("Status", row.first("Pending", "Status"));
        m.put("DueDate", row.first("", "dueDate"));
        m.put("DateSubmitted", row.first("", "Date"));
        m.put("ActionDate", row.first("", "Date"));
        m.put("AdminRemarks", row.first("", "remarks", "AdminRemarks"));
        m.put("RechargeID", row.ref());
        return m;
    }

    /** A whole amount without ".0", others as they are. */
    private static String number(Object value) {
        if (value instanceof Number) {
            return new BigDecimal(String.valueOf(value)).stripTrailingZeros().toPlainString();
        }
        return String.valueOf(value);
    }

    /** A recorded row read under any case of its keys. */
    private static final class Row {
        private final Map<String, Object> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

        Row(Map<String, Object> row) {
            values.putAll(row);
        }

        boolean has(String key) {
            return values.get(key) != null && !String.valueOf(values.get(key)).trim().isEmpty();
        }

        String ref() {
            return first("", "Ref");
        }

        /** The value of the first key present and not blank, else the default. */
        String first(String otherwise, String... keys) {
            for (String k : keys) {
                if (has(k)) {
                    return number(values.get(k));
                }
            }
            return otherwise;
        }
    }
}
