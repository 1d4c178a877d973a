/*
 * Gson fills a plan from desc, plan_name and the nested rs object. The four price keys inside rs
 * contain spaces, so they need the annotations on Rs to reach Java fields.
 */
package com.belnodex.paytech.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * A DTH plan, priced for one, three, six and twelve months.
 */
public class Plan {

    @SerializedName("rs")
    private Rs rs;
    @SerializedName("desc")
    private String desc;
    @SerializedName("plan_name")
    private String plan_name;

    public Rs getRs() {
        return rs;
    }

    public String getDesc() {
        return desc;
    }

    public String getPlan_name() {
        return plan_name;
    }

    public static class Rs {
        /**
         * The keys must match exactly, "1 MONTHS" but "1 YEAR", so a plan that lacks a duration
         * leaves that price null; the prices stay strings.
         */
        @SerializedName("1 MONTHS")
        private String ONE_MONTHS;
        @SerializedName("3 MONTHS")
        private String THREE_MONTHS;
        @SerializedName("6 MONTHS")
        private String SIX_MONTHS;
        @SerializedName("1 YEAR")
        private String ONE_YEAR;

        public String getONE_MONTHS() {
            return ONE_MONTHS;
        }

        public String getTHREE_MONTHS() {
            return THREE_MONTHS;
        }

        public String getSIX_MONTHS() {
            return SIX_MONTHS;
        }

        public String getONE_YEAR() {
            return ONE_YEAR;
        }
    }
}
