/*
 * Runs one task's execute() on its own thread, keeping the task so the engine can reach it.
 */
package com.unicom.wocloud.engine;

import com.unicom.wocloud.manage.task.TaskBase;

/**
 * 任务线程
 */
public class TaskThread extends Thread {
	
	private TaskBase taskBase;
	
	public TaskThread(TaskBase taskBase) {
		this.taskBase = taskBase;
	}
	
	@Override
	public void run() {
		taskBase.execute();
	}
	
	public TaskBase getTaskBase() {
		return taskBase;
	}

}
