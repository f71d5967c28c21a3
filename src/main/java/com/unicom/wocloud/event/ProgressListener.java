package com.unicom.wocloud.event;

import com.evberia.wocloud.exception.MyException;
import com.unicom.wocloud.model.MediaMeta;

/**
 * 传输进度回调
 */
public interface ProgressListener {
	/**
	 * 传输开始
	 * @param mtype 传输类型
	 */
	public void progressStarted(String name, int mtype);

	/**
	 * 传输进度
	 *
	 * @param progress
	 */
	public void taskProgress(String phase, long progress, String speed);

	/**
	 * Reports a failed transfer with the result text and the local media path involved.
	 */
	public void error(String result, String mediapath);

	/**
	 * 传输结束
	 *
	 * @param result
	 */
	public void progressEnded(String result);

	public void preview(String mLocalPath);

	/**
	 * Signals that a transfer of the given type changed state for the given directory.
	 */
	public void progressChangeStatus(String transType, String dir);

	/**
	 * 保存多媒体数据成功回调
	 *
	 * @param string
	 */
	public void saveMediaSuccess(String string, String mediaType);

	/**
	 * 上传联系人成功
	 *
	 */
	public void uploadContaactSuccess(MediaMeta mediaMeta, int size);

	/**
	 * Asks the receiver to refresh its displayed data set.
	 */
	public void notifyChangeSetData();

	/**
	 * 下载联系人成功
	 *
	 * @param name
	 */
	public void downloadContaactSuccess(String name, int size);

	/**
	 * Notify the result of the synchronization
	 *
	 * @param string
	 * @param uploadResult
	 */
	public void notifyResult(String string, MyException uploadResult);
	/**
	 * @return 1 activity_manage 2 activity_backup 3
	 *         WoCloudActivityMediaBrowse
	 */
	public int activityFlag();



	/**
	 * Error callbacks for sharing and for encryption checks; encryptError also receives the
	 * affected MediaMeta.
	 */
	public void shareError(String result);

	public void encryptRight(String isEncrypt);

	public void encryptError(MediaMeta mediameta,String isDelete);

	/**
	 * Contact transfer failures pass the MediaMeta and an int id, mirroring the success callbacks.
	 */
	public void uploadContactFaild(MediaMeta mediaMeta, int id);

	public void downloadContactFaild(MediaMeta mediaMeta, int id);
}
