package com.belnodex.paytech.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An insurance partner: its name, logo path and the address of its page.
 */
public class InsuranceData implements Serializable {

    @SerializedName("ServiceName")
    private String serviceName;
    @SerializedName("ServiceImage")
    private String serviceImage;
    @SerializedName("ServiceURL")
    private String serviceURL;

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceImage() {
        return serviceImage;
    }

    public String getServiceURL() {
        return serviceURL;
    }
}
