/*
 * Empty implementation of IWoDataResult whose getTaskList ignores the list it receives.
 */
package com.unicom.wocloud.database;

import com.unicom.wocloud.database.entity.Task;

import java.util.List;

public class WoDataResultCommon implements IWoDataResult{
    @Override
    public void getTaskList(List<Task> list) {
    }
}
