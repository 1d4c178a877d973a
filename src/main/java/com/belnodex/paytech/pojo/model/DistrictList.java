package com.belnodex.paytech.pojo.model;

/**
 * A district of indian_cities.json, with the state it belongs to.
 */
public class DistrictList {

    private String stateId;
    private String districtName;
    private String districtId;

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }
}
