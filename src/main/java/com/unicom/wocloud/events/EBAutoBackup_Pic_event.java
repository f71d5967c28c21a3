/*
 * Holds an integer event type and a message, both public fields filled by the constructor.
 */
package com.unicom.wocloud.events;

public class EBAutoBackup_Pic_event {
    public EBAutoBackup_Pic_event(int eventtype,String eventMsg){
        this.eventtype=eventtype;
        this.eventMsg=eventMsg;
    }
    public int eventtype;

    public String eventMsg;
}
