/*
 * Carries a single task id string in a public field.
 */
package com.unicom.wocloud.events;

public class EBMetaDownloaded {

    public String taskId;

    public EBMetaDownloaded(String taskId){
        this.taskId=taskId;
    }

}
