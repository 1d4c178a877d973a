/*
 * Unlike the DTH info answer, records here is a single JSON object, not an array, and Gson reads
 * its Plan and Add_On_Pack arrays into two lists of different element types.
 */
package com.belnodex.paytech.pojo;

import com.belnodex.paytech.pojo.plans.PlansDatum;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The DTH plans of an operator: its plans and its add-on packs.
 */
public class DthPlanResponse {

    @SerializedName("records")
    private Records records;

    public Records getRecords() {
        return records;
    }

    public static class Records {
        @SerializedName("Plan")
        private List<Plan> plan;
        /**
         * This is null when Add_On_Pack is missing from the answer.
         */
        @SerializedName("Add_On_Pack")
        private List<PlansDatum> add_On_Pack;

        public List<Plan> getPlan() {
            return plan;
        }

        public List<PlansDatum> getAdd_On_Pack() {
            return add_On_Pack;
        }
    }
}
