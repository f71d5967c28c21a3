/*
 * Wraps one long count in a public field set at construction.
 */
package com.unicom.wocloud.events;

public class EBSetTaskCountTip {

    public EBSetTaskCountTip(long count){
        this.count=count;
    }

    public long count;
}
