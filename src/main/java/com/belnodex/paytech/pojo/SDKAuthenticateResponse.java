/*
 * Gson reads the top-level StatusCode and Message and the nested Data object; the status stays a
 * string, so it must be compared as text.
 */
package com.belnodex.paytech.pojo;

import com.google.gson.annotations.SerializedName;

/** The agent's SDK credentials for a service: StatusCode "1" with the user name, auth key and merchant id. */
public class SDKAuthenticateResponse {
    @SerializedName("StatusCode")
    private String statusCode;
    @SerializedName("Message")
    private String message;
    /**
     * This is null when the answer has no Data key, so check it before reading the credentials
     * inside.
     */
    @SerializedName("Data")
    private Data data;

    public String getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    /**
     * Each of the three credentials is kept as a plain string.
     */
    public static class Data {
        @SerializedName("UserName")
        private String userName;
        @SerializedName("AuthKey")
        private String authKey;
        @SerializedName("MerchantID")
        private String merchantID;

        public String getUserName() {
            return userName;
        }

        public String getAuthKey() {
            return authKey;
        }

        public String getMerchantID() {
            return merchantID;
        }
    }
}
