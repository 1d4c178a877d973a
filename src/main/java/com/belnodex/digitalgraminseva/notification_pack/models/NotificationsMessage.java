/*
 * Plain holder with a getter and a setter for each column, filled from NotifyDb. The date is kept
 * as a string, so no parsing or ordering happens here.
 */
package com.belnodex.digitalgraminseva.notification_pack.models;

/**
 * One stored push notification (a row of NotifyDb's push_notifications table).
 */
public class NotificationsMessage {

    /**
     * The notification's row id.
     */
    private int id;
    private String title;
    private String message;
    private String date;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
