package com.unicom.wocloud.events;

/**
 * Posted when an SMS backup file has been downloaded (or failed to): a result code and a message.
 */
public class EBSMSDownloadEvent {

    /**
     * Both fields are final, so a posted event cannot change after it is built.
     */
    private final int resultCode;
    private final String message;

    public EBSMSDownloadEvent(int resultCode, String message) {
        this.resultCode = resultCode;
        this.message = message;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }
}
