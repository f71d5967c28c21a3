package com.unicom.wocloud.events;

/**
 * Posted by SyncService: the event number says what happened (0 reload, 1, 2, 4 and 5 sync
 * failures, 3 device folder check, 6 progress); errcode and errmsg carry the details.
 */
public class EBSync_event {

    /**
     * Only the event number is fixed at construction; errcode and errmsg stay 0 and null unless a
     * setter is called.
     */
    private final int eventNum;
    private int errcode;
    private String errmsg;

    public EBSync_event(int eventNum) {
        this.eventNum = eventNum;
    }

    public int getEventNum() {
        return eventNum;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }
}
