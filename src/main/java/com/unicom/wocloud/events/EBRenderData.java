/*
 * Wraps one boolean flag, set by the constructor and publicly mutable.
 */
package com.unicom.wocloud.events;

public class EBRenderData {

    public EBRenderData(boolean isRender){
        this.isRender=isRender;
    }

    public boolean isRender;
}
