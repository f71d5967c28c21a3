/*
 * Carries one long count, set by the constructor, in a public field.
 */
package com.unicom.wocloud.events;

public class SetTaskCountTip {
    public long count;
    public SetTaskCountTip(long count) {
        this.count = count;
    }
}
