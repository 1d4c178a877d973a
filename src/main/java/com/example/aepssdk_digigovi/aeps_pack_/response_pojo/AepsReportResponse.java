/*
 * Gson model of one AEPS report row, with every field a string mapped by its exact JSON key. The
 * keys "AdhaarNumber" and "TranscationType" must keep that spelling, or Gson leaves those fields
 * null.
 */
package com.example.aepssdk_digigovi.aeps_pack_.response_pojo;

import com.google.gson.annotations.SerializedName;

/** One row of the AEPS report; Json holds the gateway's answer (status, message, bank, mobile, agent, merchant). */
public class AepsReportResponse {
    @SerializedName("ReferenceNo")
    private String referenceNo;
    @SerializedName("Id")
    private String id;
    @SerializedName("Date")
    private String date;
    @SerializedName("Status")
    private String status;
    @SerializedName("Amount")
    private String amount;
    @SerializedName("AdhaarNumber")
    private String adhaarNumber;
    @SerializedName("TranscationType")
    private String transcationType;
    /**
     * A JSON document held as a plain string. Nothing here parses it, so callers must decode it
     * themselves.
     */
    @SerializedName("Json")
    private String json;

    public String getReferenceNo() {
        return referenceNo;
    }

    public String getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }

    public String getAmount() {
        return amount;
    }

    public String getAdhaarNumber() {
        return adhaarNumber;
    }

    public String getTranscationType() {
        return transcationType;
    }

    public String getJson() {
        return json;
    }
}
