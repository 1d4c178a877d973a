package com.belnodex.paytech.notification.model;

/**
 * A pushed message and the time it came, as the notification table keeps it.
 */
public class GCMMessage {

    private String message;
    private String time;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
