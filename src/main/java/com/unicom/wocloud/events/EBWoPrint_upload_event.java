/*
 * Pairs an integer event type with a message string, both public fields set by the constructor.
 */
package com.unicom.wocloud.events;

public class EBWoPrint_upload_event {

    public EBWoPrint_upload_event(int eventtype,String eventMsg){
        this.eventtype=eventtype;
        this.eventMsg=eventMsg;
    }

    public int eventtype;

    public String eventMsg;
}
