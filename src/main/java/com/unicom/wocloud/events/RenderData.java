/*
 * Carries one boolean flag, set by the constructor, in a public field.
 */
package com.unicom.wocloud.events;

public class RenderData {
    public boolean showDialog;

    public RenderData(boolean showDialog) {
        this.showDialog = showDialog;
    }
}
