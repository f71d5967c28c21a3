/*
 * Serializable record of one phone text message: string ids, address and body, a long date, and
 * int type and read values kept as given.
 */
package com.unicom.wocloud.model;

/**
 * A text message of the phone.
 */
public class SmsBean implements java.io.Serializable {

    /**
     * Fixed serialization id, so serialized messages still read back after compatible changes.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String thread_id;
    private String contact_id;
    private String address;
    private String body;
    /**
     * date is a long, unlike the string dates of the other beans here, so numeric values wider
     * than int fit.
     */
    private long date;
    /**
     * type and read are raw ints, and read has a setter only.
     */
    private int type;
    private int read;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getThread_id() {
        return thread_id;
    }

    public void setThread_id(String thread_id) {
        this.thread_id = thread_id;
    }

    public void setContact_id(String contact_id) {
        this.contact_id = contact_id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRead(int read) {
        this.read = read;
    }
}
