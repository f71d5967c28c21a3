/*
 * Pairs one upload task with its listener and tracks a small status. The status starts as WAITING,
 * moves to UPLOADING through start, and otherwise changes only through setStatus.
 */
package com.unicom.wocloud.net;

import com.duowan.mobile.netroid.Listener;
import com.unicom.wocloud.database.entity.Task;

public class BackupTaskController {

    
    private Task task;
    private Listener<Void> listener;
    private BackUpStatus status=BackUpStatus.WAITING;
    
    public enum BackUpStatus {
        WAITING,
        UPLOADING,
        /**
         * Reached only by calling setStatus, because no method here moves to it on its own.
         */
        REMOVE,
    };
    
    public BackupTaskController(Task task, Listener<Void> listener) {
        super();
        this.task = task;
        this.listener = listener;
    }

   
    /**
     * Reads through to the current task, so it reflects any replacement made with setTask.
     */
    public String getTaskId(){
       return task.getId();
    };
    
    public void setStatus(BackUpStatus status){
        this.status = status;
    };
    
    public BackUpStatus getStatus(){
        
        return status;
        
    };
    
    public void setTask(Task task){
        this.task = task;
    };
    


    public Listener<Void> getListener() {
        return listener;
    }


    public void setListener(Listener<Void> listener) {
        this.listener = listener;
    }


    public Task getTask() {
        return task;
    }
    
    public void start(){
        status = BackUpStatus.UPLOADING;
    }
    
    public boolean isUploading(){
        return status==BackUpStatus.UPLOADING;
    }
    
}
