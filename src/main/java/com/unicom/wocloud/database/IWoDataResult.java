/*
 * Callback contract through which a task list is handed to a receiver.
 */
package com.unicom.wocloud.database;

import com.unicom.wocloud.database.entity.Task;

import java.util.List;

public interface IWoDataResult{
    void getTaskList(List<Task> list);
}
