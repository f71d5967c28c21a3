/*
 * Carries one int color value, set by the constructor, in a public field.
 */
package com.unicom.wocloud.events;

public class UpdateStatus {
    public int color;
    public UpdateStatus(int color) {
        this.color = color;
    }
}
