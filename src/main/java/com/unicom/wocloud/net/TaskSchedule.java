package com.unicom.wocloud.net;

import com.unicom.wocloud.database.entity.Task;

/**
 * Hook for deciding when upload tasks may run and for reporting on them.
 */
public interface TaskSchedule {

    /**
     * 广播任务
     * 
     * @param task
     */
    public void broadCastTask(Task task);

    /**
     * 网络超时 断点续传 等待任务
     * 
     * @param task
     */
    public void errorRangeTask(Task task);

    /**
     * 判断网络条件是否允许 上传数据
     * 
     * @return true 表示可以上传 false不可以上传
     */
    public boolean canSchedule(Task task);

    /**
     * 调度上传任务
     */
    public static class TaskScheduleImpl implements TaskSchedule {

        /**
         * This default always allows scheduling and ignores the task.
         */
        @Override
        public boolean canSchedule(Task task) {
            return true;
        }

        /**
         * The broadcast and error-range hooks do nothing in this default.
         */
        @Override
        public void broadCastTask(Task task) {

        }

        @Override
        public void errorRangeTask(Task task) {

        }

    }
}
