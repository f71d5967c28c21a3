/*
 * Carries an integer event type and a message string, set at construction and publicly writable.
 */
package com.unicom.wocloud.events;

public class EBAutoBackup_Video_event {

    public int eventtype;
    public String eventMsg;

    public EBAutoBackup_Video_event(int eventtype,String eventMsg){
        this.eventtype=eventtype;
        this.eventMsg=eventMsg;
    }


}
