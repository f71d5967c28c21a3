/*
 * Serializable record of one conversation: a thread id, the contact name, the last-message fields
 * and the count as strings, a check flag, and the list of its SmsBean messages.
 */
package com.unicom.wocloud.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A conversation of the phone: its contact, its last message and its messages.
 */
public class SmsThreadBean implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String thread_id;
    private String contactName;
    private String body;
    private String date;
    private String msgCount;
    private boolean check;
    /**
     * Starts as an empty ArrayList and has no setter; getSmsList returns this same list, so
     * callers add messages by changing it.
     */
    private List<SmsBean> smsList = new ArrayList<SmsBean>();

    public String getThread_id() {
        return thread_id;
    }

    public void setThread_id(String thread_id) {
        this.thread_id = thread_id;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setMsgCount(String msgCount) {
        this.msgCount = msgCount;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public List<SmsBean> getSmsList() {
        return smsList;
    }
}
