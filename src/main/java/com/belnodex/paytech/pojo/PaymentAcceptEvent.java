package com.belnodex.paytech.pojo;

/** Posted on the EventBus when a pending payment request is to be approved or rejected. */
public class PaymentAcceptEvent {

    public final String id;
    public final String username;

    public PaymentAcceptEvent(String id, String username) {
        this.id = id;
        this.username = username;
    }
}
