/*
 * Downloads one remote file for a task into a local file, resuming from the local file's current
 * length when that file is only partly written. execute checks network and login, then opens the
 * target through getAccessFile, which also records the local path on meta. It then calls
 * mSapiHandler.downloadByParameters with the request, the start position and the open file. When
 * the returned length matches meta's size, it writes the completed state to the database. Each
 * failure marks the task paused with type 1, ends it in the engine and sends an error;
 * handlerLogout runs after the try block but not after the two early returns.
 */
package com.unicom.wocloud.manage.task;

import android.util.Log;

import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.unicom.wocloud.exception.NotSupportedCallException;
import com.gallavio.sapisync.source.util.DownloadException;
import com.unicom.wocloud.engine.TaskEngine;
import com.unicom.wocloud.model.MediaMeta;
import com.unicom.wocloud.model.MessageBean;
import com.unicom.wocloud.protocol.request.MediaGetChangeSignRequest;
import com.unicom.wocloud.protocol.request.Request;
import com.unicom.wocloud.protocol.response.MediaGetResponse;
import com.unicom.wocloud.utils.Constants;
import com.unicom.wocloud.utils.WoCloudUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 解压包下载任务
 * 
 */
public class DecompressionDownloadTask extends TaskBase {

	public DecompressionDownloadTask(TaskEngine taskEngine, Request request,
			MediaMeta meta) {
		super(taskEngine, request, meta);
	}

	@Override
	public void execute() {
		// A null network status counts as disconnected. The method returns before login, so
		// handlerLogout is not reached.
		if (taskEngine.getNetworkStatus() == null
				|| !taskEngine.getNetworkStatus().isConnected()) {
			taskEngine.getDbAdapter().updatePauseType(1, index);
			taskEngine.endTask(this);
			Log.e("1", "1");
			taskEngine.notifyError(meta.getIndex(), "");
			return;
		}

		// At each stage the status text is both pushed to listeners and stored through
		// updateStatusText.
		taskEngine.notifyChangeStatus(index, "连接中...");
		taskEngine.updateStatusText(index, "连接中...");
		boolean islogin = handlerLogin();
		if (!islogin) {
			taskEngine.getDbAdapter().updatePauseType(1, index);
			taskEngine.endTask(this);
			Log.e("2", "2");
			taskEngine.notifyError(meta.getIndex(), "连接异常...");
			return;
		}

		try {
			taskEngine.notifyChangeStatus(index, "准备下载...");
			taskEngine.updateStatusText(index, "准备下载...");
			if (meta.getId() != null) {
				// This must run before meta.getPath() is read below, because getAccessFile sets
				// that path; opening in "rw" mode keeps any bytes already on disk.
				RandomAccessFile accessFile = getAccessFile();
				long position = 0;
				String size = null;
				if (meta.getPath() != null) {
					File file = new File(meta.getPath());
					position = file.length();
					size = meta.getSize();
					System.out.println("position----" + position + " 文件的总长度是size---"
							+ size);
					// Resume rule: the task seeks and resumes only when 0 < local length < size.
					// Example: size "1000" and a 400-byte file seeks to 400 and requests from 400;
					// 0 or 1000+ bytes restarts at 0. A null or non-numeric size makes
					// Long.valueOf throw NumberFormatException, which is handled below.
					if (position <= 0 || position >= Long.valueOf(size)) {
						if (position == Long.valueOf(size)) {
							position = 0;
						} else {
							position = 0;
						}
					} else {
						accessFile.seek(position);
					}
				}

				taskEngine.notifyChangeStatus(index, "开始下载...");
				taskEngine.updateStatusText(index, "开始下载...");
				long length = mSapiHandler.downloadByParameters(request,
						position, meta, accessFile);
				taskEngine.notifyChangeStatus(index, "结束...");
				taskEngine.updateStatusText(index, "结束...");
				// Success requires the decimal text of the returned length to equal the size
				// string exactly, e.g. 1000 and "1000". If size was never read, the check fails
				// and the error branch runs.
				if (String.valueOf(length).equals(size)) {
					taskEngine.notifyPreview(meta.getPath());
					meta.setFlag(302);
					meta.setDone(302);
					// Type 202 results go to share records: insertShare when isExitsShareFile is
					// true, otherwise saveShareFilePath. Other types update the stored path.
					if (meta.getTaskType() == 202) {
						MessageBean messageBean = new MessageBean();
						messageBean.setMeta(meta);
						if (taskEngine.getDbAdapter().isExitsShareFile(
								meta.getId())) {
							taskEngine.getDbAdapter().insertShare(messageBean);
						} else {
							taskEngine.getDbAdapter().saveShareFilePath(meta);
						}

					} else {
						taskEngine.getDbAdapter().updataPath(meta);
					}
					// After the type-specific write, the task row is updated and the pause type is
					// reset to 0 before progress end is sent.
					taskEngine.getDbAdapter().updataTask(meta);
					taskEngine.getDbAdapter().updatePauseType(0, index);
					taskEngine.notifyProgressEnd(meta.getIndex());
					taskEngine.notifyPreview(meta.getPath());
					taskEngine.endTask(this);
				} else if (length == -7001L) {
					// 密钥错误
					taskEngine.getDbAdapter().updatePauseType(0, index);
					taskEngine.endTask(this);
					taskEngine.notifyEncryptError(meta, meta.getName()
							+ "的密钥错误!");
				} else {
					// Any other length, such as a short transfer, ends the task with an error and
					// leaves the pause type unchanged.
					taskEngine.endTask(this);
					Log.e("3", "3");
					taskEngine.notifyError(meta.getIndex(), "");
				}

			} else {
				// With no id there is nothing to request, so the task is paused with type 1 and
				// fails.
				taskEngine.getDbAdapter().updatePauseType(1, index);
				taskEngine.endTask(this);
				Log.e("5", "5");
				taskEngine.notifyError(meta.getIndex(), "");
			}
		} catch (IOException e) {
			// Every catch below does the same cleanup (pause type 1, end task, error notice); only
			// the log tag differs.
			taskEngine.getDbAdapter().updatePauseType(1, index);
			taskEngine.endTask(this);
			Log.e("6", "6");
			taskEngine.notifyError(meta.getIndex(), "");
			e.printStackTrace();
		} catch (NumberFormatException e) {
			taskEngine.getDbAdapter().updatePauseType(1, index);
			taskEngine.endTask(this);
			Log.e("7", "7");
			taskEngine.notifyError(meta.getIndex(), "");
			e.printStackTrace();
		} catch (JSONException e) {
			taskEngine.getDbAdapter().updatePauseType(1, index);
			taskEngine.endTask(this);
			Log.e("8", "8");
			taskEngine.notifyError(meta.getIndex(), "");
			e.printStackTrace();
		} catch (DownloadException e) {
			taskEngine.getDbAdapter().updatePauseType(1, index);
			taskEngine.endTask(this);
			Log.e("9", "11111111111");
			taskEngine.notifyError(meta.getIndex(), "");
			e.printStackTrace();
		} catch (Exception e) {
			taskEngine.getDbAdapter().updatePauseType(1, index);
			taskEngine.endTask(this);
			Log.e("10", "10");
			taskEngine.notifyError(meta.getIndex(), "");
			e.printStackTrace();
		}

		handlerLogout();

	}

	/**
	 * 创建该下载任务的２进制读写文件根据不同的任务类型 确定创建的位置
	 * 
	 * @return RandomAccessFile 文件2进制读写文件
	 * @throws FileNotFoundException
	 */
	private RandomAccessFile getAccessFile() throws FileNotFoundException {
		RandomAccessFile randomFile = null;
		File dir = null;
		File file = null;
		boolean dirStep = false;
		boolean fileStep = false;
		if (!dirStep) {
			// The directory is chosen by task type; if mkdirs fails, opening the file below throws
			// FileNotFoundException.
			if (meta.getTaskType() == 201) {
				dir = new File(Constants.BACKUP_DEFAULT_PATH);
			} else if (meta.getTaskType() == 202) {
				dir = new File(Constants.SHARE_DEFAULT_PATH);
			} else if (meta.getTaskType() == 204) {
				dir = new File(Constants.BACKUP_SMS_PATH);
			} else {
				dir = new File(Constants.DEFAULT_PATH);
			}
			if (!dir.exists()) {
				dir.mkdirs();
			}
		}
		if (!fileStep) {
			// A non-empty folder id prefixes the name with the id, e.g. id "42" and name "a.zip"
			// give "42a.zip".
			if (!WoCloudUtils.isNullOrEmpty(meta.getFolderId())){
				file = childOf(dir, meta.getId() + meta.getName());
			}else{
				file = childOf(dir, meta.getName());
			}
		}
		if (!fileStep) {
			randomFile = new RandomAccessFile(file, "rw");
		}

		meta.setPath(file.getPath());
		return randomFile;
	}

	/**
	 * Resolves name under dir and throws FileNotFoundException if the canonical result is outside
	 * dir. For example, "../x" under /sd/wo becomes /sd/x and fails the prefix check. The trailing
	 * separator stops /sd/wo2/x from passing as inside /sd/wo.
	 */
	private static File childOf(File dir, String name)
			throws FileNotFoundException {
		File file = new File(dir, name);
		String base;
		String path;
		try {
			base = dir.getCanonicalPath();
			path = file.getCanonicalPath();
		} catch (IOException e) {
			throw new FileNotFoundException(name);
		}
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		if (!path.startsWith(base)) {
			throw new FileNotFoundException(name);
		}
		return file;
	}

	/**
	 * 网络请求DownLoadUrl
	 * 
	 * @return DownLoadUrl
	 */
	private String getMeta(String type) throws NotSupportedCallException,
			JSONException, IOException {
		// The id is parsed as a long, and the response list is decoded under type + "s". For each
		// item, isExitsBackups true leads to insert; otherwise the item's URL is kept and the
		// record updated, with the last such URL winning. Null is returned on a null response, a
		// JSON error, or when no item reaches the update branch.
		String downLoadUrl = null;
		JSONArray jsonArray = new JSONArray();
		jsonArray.put(Long.valueOf(meta.getId()));
		MediaGetChangeSignRequest request = new MediaGetChangeSignRequest();
		request.setIds(jsonArray);

		request.setType(type);

		request.encoding();

		JSONObject response = mSapiHandler.request(request);

		if (response != null) {
			if (!jsonError(response)) {
				MediaGetResponse mediaGetResponse = new MediaGetResponse();
				mediaGetResponse.setMediaType(type + "s");
				mediaGetResponse.decoding(response);
				for (MediaMeta m : mediaGetResponse.getDataList()) {
					if (taskEngine.getDbAdapter().isExitsBackups(m.getId(),
							"picture")) {
						taskEngine.getDbAdapter().insertBackup(m);
					} else {
						downLoadUrl = m.getUrl();
						taskEngine.getDbAdapter().updateBackup(m);
					}
				}
				return downLoadUrl;
			}
		}
		return downLoadUrl;
	}
}// end of class
