/*
 * Holds one state's id and name as text; both start null and are filled through their setters.
 */
package com.belnodex.paytech.pojo.model;

/**
 * A state of indian_states.json.
 */
public class IndianState {

    private String stateId;
    private String stateName;

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }
}
