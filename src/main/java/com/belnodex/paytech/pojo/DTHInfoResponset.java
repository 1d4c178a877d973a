/*
 * Gson maps the answer's records array to a list of Record objects, each filled from its annotated
 * keys. The keys differ in case, such as MonthlyRecharge against customerName and
 * lastrechargedate, and Gson matches them exactly, so a change of case on the server leaves that
 * field null.
 */
package com.belnodex.paytech.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The customer info of a DTH subscriber number.
 */
public class DTHInfoResponset {

    /**
     * This is null when the answer has no records key, and an empty array gives an empty list, so
     * callers must check both before reading the first record.
     */
    @SerializedName("records")
    private List<Record> records;

    public List<Record> getRecords() {
        return records;
    }

    public static class Record {
        @SerializedName("MonthlyRecharge")
        private String monthlyRecharge;
        @SerializedName("customerName")
        private String customerName;
        @SerializedName("status")
        private String status;
        @SerializedName("lastrechargeamount")
        private String lastrechargeamount;
        @SerializedName("lastrechargedate")
        private String lastrechargedate;
        @SerializedName("NextRechargeDate")
        private String nextRechargeDate;
        @SerializedName("planname")
        private String planname;

        public String getMonthlyRecharge() {
            return monthlyRecharge;
        }

        public String getCustomerName() {
            return customerName;
        }

        public String getStatus() {
            return status;
        }

        public String getLastrechargeamount() {
            return lastrechargeamount;
        }

        public String getLastrechargedate() {
            return lastrechargedate;
        }

        public String getNextRechargeDate() {
            return nextRechargeDate;
        }

        public String getPlanname() {
            return planname;
        }
    }
}
