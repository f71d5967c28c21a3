/*
 * Keeps each column of a message as a String that is set and read through plain getters and
 * setters, so a message turns into one object of string fields. A field nobody set stays null. The
 * date can be set from text or from a long, and both leave it stored as text. toString prints only
 * three fields, which keeps log lines short.
 */
package com.unicom.wocloud.service.utils;

/**
 * One text message as the SMS backup stores it (a JSON array of these); empty strings stand for
 * the columns the phone left empty.
 */
public class Sms {

    /**
     * Numeric columns such as type, read, status or locked are held as their text too, so a reader
     * parses them where a number is needed.
     */
    private String address;
    private String content;
    private String date;
    private String type;
    private String person;
    private String protocol;
    private String read;
    private String status;
    private String reply_path_present;
    private String error_code;
    private String locked;
    private String seen;
    private String deviceId;
    private String userId;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    /**
     * Stores the text as given; nothing checks that it holds a number.
     */
    public void setDate(String date) {
        this.date = date;
    }

    /** The older SMS backup reads the date as the provider's milliseconds. */
    public void setDate(long date) {
        // String.valueOf gives the plain decimal form: 1500000000000L becomes "1500000000000".
        // getDate returns the same form whichever setter ran.
        this.date = String.valueOf(date);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPerson() {
        return person;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getRead() {
        return read;
    }

    public void setRead(String read) {
        this.read = read;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReply_path_present() {
        return reply_path_present;
    }

    public void setReply_path_present(String reply_path_present) {
        this.reply_path_present = reply_path_present;
    }

    public String getError_code() {
        return error_code;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public String getLocked() {
        return locked;
    }

    public void setLocked(String locked) {
        this.locked = locked;
    }

    public String getSeen() {
        return seen;
    }

    public void setSeen(String seen) {
        this.seen = seen;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Prints, for example, Sms{address=12345, date=1500000000000, type=1}. The content and the
        // other ten fields do not appear.
        return "Sms{address=" + address + ", date=" + date + ", type=" + type + "}";
    }
}
