/*
 * Gson model of the replies in the agent eKYC OTP steps: a status string, a message and, in Data,
 * two identifiers.
 */
package com.example.aepssdk_digigovi.aeps_pack_.response_pojo;

import com.google.gson.annotations.SerializedName;

/** The agent eKYC's OTP steps: status "true" with the keys of the KYC request, or a message. */
public class KYCOTPResponse {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private Data data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    /**
     * Both identifiers are kept as strings, exactly as received. Gson leaves data null when a
     * reply has no "data" key, so check it before reading them.
     */
    public static class Data {
        @SerializedName("primaryKeyId")
        private String primaryKeyId;
        @SerializedName("encodeFPTxnId")
        private String encodeFPTxnId;

        public String getPrimaryKeyId() {
            return primaryKeyId;
        }

        public String getEncodeFPTxnId() {
            return encodeFPTxnId;
        }
    }
}
