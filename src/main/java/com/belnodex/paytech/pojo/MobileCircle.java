package com.belnodex.paytech.pojo;

/**
 * A telecom circle of circle_codes.json: its name (what the circle spinner shows) and its code.
 */
public class MobileCircle {

    private String circle;
    private String cirlceID;

    public String getCircle() {
        return circle;
    }

    public void setCircle(String circle) {
        this.circle = circle;
    }

    public void setCirlceID(String cirlceID) {
        this.cirlceID = cirlceID;
    }

    @Override
    public String toString() {
        return circle;
    }
}
