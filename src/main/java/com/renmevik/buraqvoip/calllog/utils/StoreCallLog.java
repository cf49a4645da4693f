package com.renmevik.buraqvoip.calllog.utils;

import java.io.Serializable;

/**
 * One call log entry: who was called or called in, when, for how long and in which direction.
 * It travels to CalllogDetailsActivity as a Serializable extra. The id is the database row id,
 * set when the entry is read back, and deletion goes by it.
 */
public class StoreCallLog implements Serializable {
    private int id;
    private String name;
    private String number;
    private String imageUri;
    private String datetime;
    private String duration;
    private String callType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }
}
