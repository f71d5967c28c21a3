/*
 * Serializable record of one message: a string id, type and statuses, an int categore, and a
 * MediaMeta for the item it concerns, all set and read through plain accessors.
 */
package com.unicom.wocloud.model;

/**
 * A message of the user (a friend request, a share, a notice) with the media item it is about.
 */
public class MessageBean implements java.io.Serializable {

    /**
     * Fixed serialization id, so serialized messages and their nested MediaMeta still read back
     * after compatible changes.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String type;
    /**
     * categore is an int while type is a string; they are separate fields, and nothing here keeps
     * them in step.
     */
    private int categore;
    private String content;
    private String date;
    private String fromsource;
    private String viewStatus;
    private String opStatus;
    /**
     * Held by reference: getMeta returns the same MediaMeta that was passed to setMeta, so changes
     * to it show through the message; it stays null until set.
     */
    private MediaMeta meta;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCategore() {
        return categore;
    }

    public void setCategore(int categore) {
        this.categore = categore;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFromsource() {
        return fromsource;
    }

    public void setFromsource(String fromsource) {
        this.fromsource = fromsource;
    }

    public String getViewStatus() {
        return viewStatus;
    }

    public void setViewStatus(String viewStatus) {
        this.viewStatus = viewStatus;
    }

    public String getOpStatus() {
        return opStatus;
    }

    public void setOpStatus(String opStatus) {
        this.opStatus = opStatus;
    }

    public MediaMeta getMeta() {
        return meta;
    }

    public void setMeta(MediaMeta meta) {
        this.meta = meta;
    }
}
