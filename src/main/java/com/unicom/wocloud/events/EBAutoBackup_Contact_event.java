/*
 * Carries an integer event type and a message string, both held in public fields set by the
 * constructor.
 */
package com.unicom.wocloud.events;

public class EBAutoBackup_Contact_event {

    public EBAutoBackup_Contact_event(int eventtype,String eventMsg){
        this.eventtype=eventtype;
        this.eventMsg=eventMsg;
    }

    public int eventtype;

    public String eventMsg;

}
