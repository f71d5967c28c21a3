/*
 * Holds one boolean flag, set by the constructor, in a public field.
 */
package com.unicom.wocloud.events;

public class FootStateChange {
    public boolean isHiden;
    public FootStateChange(boolean isHiden) {
        this.isHiden = isHiden;
    }
}
