/*
 * Queues upload and download tasks, runs up to three at a time on their own threads, and relays
 * their progress and results to registered listeners. runTaskNew marks a task waiting in
 * runStatusMap, resets its pause type in the database and queues it, starting a Timer whose
 * RunTask ticks every second. On each tick, under the engine's lock, the head of the queue moves
 * into a new TaskThread when fewer than three threads are registered in threadQueueMap, and the
 * timer is cancelled once the queue is empty. endTask removes a task's entries from the three
 * index-keyed maps, freeing its slot; pause, cancel and logout act on the queue or on those maps.
 */
package com.unicom.wocloud.engine;

import android.content.Context;
import android.util.Log;

import com.evberia.wocloud.exception.MyException;
import com.unicom.wocloud.utils.gallavio.NetworkStatus;
import com.unicom.wocloud.event.BackupContactListner;
import com.unicom.wocloud.event.ProgressListener;
import com.unicom.wocloud.manage.task.BackupUploadTask;
import com.unicom.wocloud.manage.task.DownloadTask;
import com.unicom.wocloud.manage.task.ShareUploadTask;
import com.unicom.wocloud.manage.task.TaskBase;
import com.unicom.wocloud.model.MediaMeta;
import com.unicom.wocloud.store.DbAdapter;
import com.unicom.wocloud.utils.WoCloudConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * 上传下载任务引擎
 */
public class TaskEngine extends AbstractDataEngine {
	/**
	 * Listeners that every notify method calls in registration order; null and duplicate listeners
	 * are refused when registering.
	 */
	private Vector<ProgressListener> progressListeners = new Vector<ProgressListener>();
	private Vector<BackupContactListner> backupContactListeners = new Vector<BackupContactListner>(); 
	/**
	 * Waiting tasks in the order they will start; RunTask removes the head when it starts it, so a
	 * running task is no longer in this list.
	 */
	public Vector<TaskBase> tasks = new Vector<TaskBase>();
	/**
	 * timer and runTask are both null while nothing is scheduled; runTaskNew creates them together
	 * and end() clears them together.
	 */
	private Timer timer;
	private RunTask runTask;
	/**
	 * Upper bound on entries in threadQueueMap before RunTask stops starting new tasks.
	 */
	private static final int MAX_THREAD_SIZE = 3;
	private NetworkStatus networkStatus;
	/**
	 * Task index to the thread running it; its size is what the thread limit counts, so an entry
	 * must be removed through endTask or removeTaskThread for its slot to free up.
	 */
	private Map<String, TaskThread> threadQueueMap = new HashMap<String, TaskThread>();
	/**
	 * Task index to "W" (queued) or "R" (started); the presence of a key is what runTaskNew uses
	 * to refuse a task it already holds.
	 */
	private Map<String, String> runStatusMap = new HashMap<String, String>();
	private Map<String, String> statusTextMap = new HashMap<String, String>();//任务的状态，进行中，未开始，等待中等
	private DbAdapter dbAdapter;
	private WoCloudConfig cloudConfig;
	
	public TaskEngine(NetworkStatus networkStatus, WoCloudConfig cloudConfig) {
		this.networkStatus = networkStatus;
		this.cloudConfig = cloudConfig;
	}
	
	public Map<String, TaskThread> getThreadQueueMap() {
		return threadQueueMap;
	}

	@Override
	public boolean start(int activityFlag) {
		// A null networkStatus is treated as connected, so start returns true.
		if (null != networkStatus && !networkStatus.isConnected()) {
			this.noticeNoConnection( activityFlag);
			return false;
		}
		return true;
	}
	
	/**
	 * A task whose index already has a run status is ignored, so calling this twice for the same
	 * index queues it once. dbAdapter must already be set through setDbAdapter, because it is used
	 * here before the task is queued.
	 */
	public synchronized void runTaskNew(TaskBase task)
	{
			//检测是都已经在执行queue中
		if (!runStatusMap.containsKey(task.getIndex()))
		{
			// "W": 等待中
			this.updateRunStatus(task.getIndex(), "W");
			this.dbAdapter.updatePauseType(0, task.getIndex());
			this.addTasks(task);
			// Only one timer exists at a time; after end() clears both fields, the next call here
			// starts a fresh one. The first tick comes after 100 ms and then every 1000 ms, so at
			// most one task starts per second.
			if(timer == null&&runTask==null)
			{
				timer = new Timer();
				runTask = new RunTask();
				timer.schedule(runTask, 100, 1000 * 1);
			}
		}
		
	}
	
	/**
	 * Shown tasks go before the first task whose meta is not shown, while others go to the end, so
	 * shown tasks keep their own arrival order ahead of hidden ones. Example: queue S1, S2, H1
	 * plus shown S3 gives tempCount 2 and S1, S2, S3, H1; adding hidden H2 appends it after H1.
	 */
	public void addTasks(TaskBase task) {
		if(task.getMeta().isIsShow()) {
			int tempCount = -1;
			for(TaskBase base : tasks) {
				if(!base.getMeta().isIsShow()){
					tempCount = tasks.indexOf(base);
					break;
				}
			}
			if(tempCount == -1) {
				tasks.addElement(task);
			}else {
				tasks.add(tempCount, task);
			}
		}else{
			tasks.addElement(task);
		}
	}
	
	/**
	 * Timer callback; it locks the engine so a tick does not interleave with runTaskNew, endTask,
	 * cancelTask or the other synchronized engine methods.
	 */
	public class RunTask extends TimerTask
	{
		@Override
		public void run() {
			synchronized (TaskEngine.this) {
			// 执行上传或下载任务
			if (!tasks.isEmpty())
			{
				int currentThread = getThreadCount();
				// Example: with two threads registered one more task starts; with three nothing
				// starts, and the queue waits for a later tick after endTask frees a slot.
				if(currentThread < MAX_THREAD_SIZE){
					this.runTask();
				}
			}
			else 
			{
				// 完成后，取消定时器
				end();
			}
			}
		}
		
		/**
		 * @description 执行任务
		 */
		private synchronized void runTask() 
		{
			// Order here matters: the run status becomes "R", listeners hear progressStarted, and
			// the thread is registered in threadQueueMap before it is started, so its entry
			// already exists when the task begins executing.
			TaskBase task = tasks.remove(0);
			//更新运行状态 ("R": 进行中)
			updateRunStatus(task.getIndex(), "R");
			//发送开始事件
			notifyProgressStarted(task.getIndex(),task.getMeta().getAction());
			TaskThread taskThread = new TaskThread(task);
			addTaskThread(task.getIndex(), taskThread);
			taskThread.start();
		}
	}

	/**
	 * @description 取消传输定时器任务
	 */
	@Override
	public void end() {
		// Cancels the timer task and the timer and clears both fields; running TaskThreads are not
		// stopped. Does nothing when nothing is scheduled.
		if(this.runTask != null)
		{
			this.runTask.cancel();
			this.runTask = null;
		}
		if (this.timer != null) 
		{
			this.timer.cancel();
			this.timer = null;
		}
	}
	
	
	/**
	 * Dropping the thread, run status and status text entries frees the task's thread slot and
	 * lets runTaskNew accept the same index again; a null task is ignored.
	 */
	public synchronized void endTask(TaskBase task) {
		if(task != null)  {
			this.removeTaskThread(task.getIndex());
			this.removeRunStatus(task.getIndex());
			this.removeStatusText(task.getIndex());
		}
	}

	/**
	 * @description 
	 * 监听
	 * @param progressListener
	 */
	public void registerProgressListener(ProgressListener progressListener) {
		// Null and already-registered listeners are skipped, so each listener receives each
		// notification at most once.
		if (null != progressListener && !this.progressListeners.contains(progressListener)) 
		{
			this.progressListeners.addElement(progressListener);
		}
	}
	
	/**
	 * @description 
	 * 取消监听
	 * @param progressListener
	 */
	public void unregisterProgressListener(ProgressListener progressListener) {
		this.progressListeners.remove(progressListener);
	}
	
	/**
	 * 删除指定的监听器。
	 * @param activityFlag
	 */
	public void removeProgressListener(int activityFlag) {
		// i is stepped back after a removal because the next listener shifts into slot i; example:
		// flags 5, 5, 7 with activityFlag 5 removes both 5s and keeps 7.
		for(int i = 0; i < progressListeners.size(); i++) {
			ProgressListener listener = progressListeners.get(i);
			if(activityFlag == listener.activityFlag()) {
				progressListeners.remove(i);
				i--;
			}
		}
	}
	
	/**
	 * Unlike registerProgressListener, no null or duplicate check is made here.
	 */
	public void registerBackupContactListener(BackupContactListner backupContactListner) {
		backupContactListeners.addElement(backupContactListner);
	}
	
	public void unregisterBackupContactListener(BackupContactListner backupContactListner) {
		backupContactListeners.remove(backupContactListner);
	}
	
	public void backupContaactProgress(int progress, int activityFlag) {
		Iterator iterator=backupContactListeners.iterator();
		if (iterator.hasNext()) {
			BackupContactListner backupContactListner = (BackupContactListner) iterator.next();
			backupContactListner.backupContaactProgress(progress,activityFlag);	
		}
	}
	
	public void recoveryContaactProgress(int progress, int activityFlag) {
		Iterator iterator=backupContactListeners.iterator();
		if (iterator.hasNext()) {
			BackupContactListner backupContactListner = (BackupContactListner) iterator.next();
			backupContactListner.recoveryContaactProgress(progress,activityFlag);	
		}
	}
	
	public void backupContaactSuccess(int activityFlag) {
		Iterator iterator=backupContactListeners.iterator();
		if (iterator.hasNext()) {
			BackupContactListner backupContactListner = (BackupContactListner) iterator.next();
			backupContactListner.backupContaactSuccess(activityFlag);	
		}
	}
	
	public void backupContaactFailed(int activityFlag) {
		Iterator iterator=backupContactListeners.iterator();
		if (iterator.hasNext()) {
			BackupContactListner backupContactListner = (BackupContactListner) iterator.next();
			backupContactListner.backupContaactFailed(activityFlag);	
		}
	}
	
	public void recoveryContaactSuccess(int activityFlag) {
		Iterator iterator=backupContactListeners.iterator();
		if (iterator.hasNext()) {
			BackupContactListner backupContactListner = (BackupContactListner) iterator.next();
			backupContactListner.recoveryContaactSuccess(activityFlag);	
		}
	}
	
	public void recoveryContaactFailed(int activityFlag) {
		Iterator iterator=backupContactListeners.iterator();
		if (iterator.hasNext()) {
			BackupContactListner backupContactListner = (BackupContactListner) iterator.next();
			backupContactListner.recoveryContaactFailed(activityFlag);	
		}
	}
	
	/**
	 * 任务进度通知(所有的观察者)。
	 * @param index
	 * @param totalSize
	 * @param precent
	 */
	public void notifyChangeProgess(String index, long totalSize, String precent) {
		// Each notify method below forwards its arguments unchanged to every registered progress
		// listener, on the calling thread.
		for(ProgressListener listener : progressListeners) {
			listener.taskProgress(index, totalSize, precent);
		}
	}
	
	/**
	 * 任务状态通知(所有的观察者)。
	 * @param index
	 * @param statusText
	 */
	public void notifyChangeStatus(String index, String statusText) {
		for(ProgressListener listener : progressListeners) {
			listener.progressChangeStatus(index, statusText);
		}
	}
	
	/**
	 * 任务开始通知(所有的观察者)。
	 * @param index
	 * @param action
	 */
	public void notifyProgressStarted(String index, int action) {
		for(ProgressListener listener : progressListeners) {
			listener.progressStarted(index, action);
		}
	}
	
	/**
	 * 任务完成通知(所有的观察者)。
	 * @param index
	 */
	public void notifyProgressEnd(String index) {
		for(ProgressListener listener : progressListeners) {
			listener.progressEnded(index);
		}
	}
	
	/**
	 * 上传普通文件和联系人备份的失败通知(所有的观察者)。
	 * @param meta
	 * @param activityFlag
	 */
	public void uploadContactFaild(MediaMeta meta,int activityFlag) {
		for(ProgressListener listener : progressListeners) {
			listener.uploadContactFaild(meta,activityFlag);
		}
	}
	/**
	 * 上传普通文件和联系人备份的成功通知(所有的观察者)。
	 * @param meta
	 * @param activityFlag
	 */
	public void uploadContactSuccess(MediaMeta meta,int activityFlag) {
		for(ProgressListener listener : progressListeners) {
			listener.uploadContaactSuccess(meta, activityFlag);
		}
	}
	
	/**
	 * 下载普通文件和联系人恢复的失败通知(所有的观察者)。
	 * @param meta
	 * @param activityFlag
	 */
	public void downloadContactFaild(MediaMeta meta, int activityFlag) {
		for(ProgressListener listener : progressListeners) {
			listener.downloadContactFaild(meta,activityFlag);
		}
	}
	
	/**
	 * 下载普通文件和联系人恢复的成功通知(所有的观察者)。
	 * @param index
	 * @param activityFlag
	 */
	public void downloadContactSuccess(String index, int activityFlag) {
		for(ProgressListener listener : progressListeners) {
			listener.downloadContaactSuccess(index, activityFlag);
		}
	}
	
	/**
	 * 支持预览的时候使用。
	 * @param path
	 */
	public void notifyPreview(String path) {
		for(ProgressListener listener : progressListeners) {
			listener.preview(path);
		}
	}
	
	/**
	 *保存下载成功的mediaid
	 */
	public void notifySaveMediaSuccess(String index, String id){
		for(ProgressListener listener : progressListeners) {
			listener.saveMediaSuccess(index,id);
		}
	}
	
	/**
	 *任务错误通知(所有的观察者)
	 */
	public void notifyError(String index, String msg) {
		for(ProgressListener listener : progressListeners) {
			listener.error(index, msg);
		}
	}
	
	public void notifyEncryptRight(String index) {
		for(ProgressListener listener : progressListeners) {
			listener.encryptRight(index);
		}
		
	}

	
	public void notifyChangeSetData() {
		for(ProgressListener listener : progressListeners) {
			listener.notifyChangeSetData();
		}
	}
	
	public void notifyEncryptError(MediaMeta meta, String msgText) {
		for(ProgressListener listener : progressListeners) {
			listener.encryptError(meta,msgText);
		}
	}

	
	public synchronized void addTaskThread(String index, TaskThread thread)
	{
		this.threadQueueMap.put(index, thread);
	}
	
	/**
	 * @description 统计当前执行任务的数量
	 * @return
	 */
	public int getThreadCount() {
		// Counts registered threads, which RunTask compares against MAX_THREAD_SIZE.
		return threadQueueMap.size();
	}
	
	public synchronized void removeTaskThread(String index) {
		if(threadQueueMap.containsKey(index))
			threadQueueMap.remove(index);
	}
	
	/**
	 * For a task that has a registered thread, calls setCancel(false) on it and then endTask,
	 * which drops its entries from all three maps; an index with no thread, including one that is
	 * only queued, is left unchanged.
	 */
	public synchronized void pauseTask(String index) {
		
		if(threadQueueMap.containsKey(index))
		{
			TaskThread taskThread = this.threadQueueMap.get(index);
			TaskBase task = taskThread.getTaskBase();
			task.setCancel(false);
			endTask(task);
		}
	}
	
	/**
	 * Does nothing for a null meta or for an index that already has a thread. Task type 201 with
	 * action 102 builds a BackupUploadTask, any other task type with action 102 builds a
	 * ShareUploadTask, and any other action builds a DownloadTask; runTaskNew then ignores it if
	 * the index already has a run status.
	 */
	public synchronized void resumeTask(MediaMeta meta, Context context, int activityFlag) {
		if(meta != null){
			if(threadQueueMap.containsKey(meta.getIndex())){
				Log.e("yinxs", "resumeTask error index = " + meta.getIndex());
				return;
			}else {
				// 201: 备份任务, 102: 上传动作
				if(meta.getTaskType() == 201) {
					if(meta.getAction() == 102)
					{
						BackupUploadTask uploadTask = new BackupUploadTask(this, meta,activityFlag);
						runTaskNew(uploadTask);
					}
					else
					{
						DownloadTask downloadTask = new DownloadTask(this, meta, context,activityFlag);
						runTaskNew(downloadTask);
					}
				}else {
					if(meta.getAction() == 102) {
						ShareUploadTask shareUploadTask = new ShareUploadTask(this, meta);
						runTaskNew(shareUploadTask);
					}else {
						DownloadTask downloadTask = new DownloadTask(this, meta, context,activityFlag);
						runTaskNew(downloadTask);
					}
				}
			}
		}
	}
	
	/**
	 * For a queued index, the first match gets setCancel(false) and loses its run status, and it
	 * is taken out of the queue after the loop rather than during iteration. For a running index
	 * only setCancel(false) is called; its map entries stay until endTask. An index in neither
	 * place changes nothing.
	 */
	public synchronized void cancelTask(String index) {
		
		if(!threadQueueMap.containsKey(index))
		{
			List<TaskBase> tempList = new ArrayList<TaskBase>();
			Iterator<TaskBase> iterator = tasks.iterator();
			System.out.println("tasks.size()=>"+tasks.size());
			while (iterator.hasNext()) {
				TaskBase taskBase = iterator.next();
				if(taskBase.getIndex().equals(index))
				{
					taskBase.setCancel(false);
					removeRunStatus(index);
					tempList.add(taskBase);
					break;
				}
			}
			tasks.removeAll(tempList);
			System.out.println("tasks.size() 2=>"+tasks.size());
		}
		else
		{
			TaskThread taskThread = this.threadQueueMap.get(index);
			TaskBase task = taskThread.getTaskBase();
			task.setCancel(false);
		}
	}
	
	public Map<String, String> getRunStatusMap() {
		return runStatusMap;
	}
	
	/**
	 * Keyed by task index; a later value replaces the earlier one, as when "W" becomes "R".
	 */
	public synchronized void updateRunStatus(String index, String runStauts)
	{
		this.runStatusMap.put(index, runStauts);
	}
	
	public synchronized void removeRunStatus(String index)
	{
		this.runStatusMap.remove(index);
	}
	
	public Map<String, String> getStatusTextMap() {
		return statusTextMap;
	}
	
	public synchronized void updateStatusText(String index, String statusText)
	{
		this.statusTextMap.put(index, statusText);
	}
	
	public synchronized void removeStatusText(String index) {
		statusTextMap.remove(index);
	}
	
	/**
	 * end() comes first so no tick starts a new task while the collections are emptied. pauseTask
	 * acts only on queued indexes that also have a thread; the maps are then cleared wholesale,
	 * which forgets running threads without stopping them.
	 */
	public void logout() {
		this.end();

		Iterator<TaskBase> iterator = tasks.iterator();
		while (iterator.hasNext()) {
			TaskBase taskBase = iterator.next();
			pauseTask(taskBase.getIndex());
			iterator.remove();
		}
		tasks.clear();
		threadQueueMap.clear();
		runStatusMap.clear();
		statusTextMap.clear();
	
	}
	
	public DbAdapter getDbAdapter() {
		return dbAdapter;
	}

	public void setDbAdapter(DbAdapter dbAdapter) {
		this.dbAdapter = dbAdapter;
	}

	public WoCloudConfig getCloudConfig() {
		return cloudConfig;
	}

	public void setCloudConfig(WoCloudConfig cloudConfig) {
		this.cloudConfig = cloudConfig;
	}

	public NetworkStatus getNetworkStatus() {
		return networkStatus;
	}

	public void setNetworkStatus(NetworkStatus networkStatus) {
		this.networkStatus = networkStatus;
	}
	
	public Vector<TaskBase> getTasks() {
		return tasks;
	}

	/**
	 * Forwards the index and its exception to every registered progress listener.
	 */
	public void notifyResult(String index, MyException e) {
		for(ProgressListener listener : progressListeners) {
			listener.notifyResult(index, e);
		}
	}

}
