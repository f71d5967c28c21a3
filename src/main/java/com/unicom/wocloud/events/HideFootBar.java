/*
 * Holds one boolean flag, set by the constructor, in a public field.
 */
package com.unicom.wocloud.events;

public class HideFootBar {
    public boolean isShow;
    public HideFootBar(boolean isShow) {
        this.isShow = isShow;
    }
}
