/*
 * Gson reads StatusCode and Message at the top level and the token inside the nested Data object,
 * all as strings.
 */
package com.belnodex.paytech.pojo;

import com.google.gson.annotations.SerializedName;

/** An SDK session token: StatusCode "1" with the token. */
public class TokenResponse {
    @SerializedName("StatusCode")
    private String statusCode;
    @SerializedName("Message")
    private String message;
    /**
     * This is null when the answer lacks Data, so test it before calling getToken.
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

    public static class Data {
        @SerializedName("Token")
        private String token;

        public String getToken() {
            return token;
        }
    }
}
