/*
 * Downloads one group-space file into a local file, resuming from the local file's length when it
 * is only partly written. execute checks network and login, then opens the target through
 * getAccessFile, which records the local path on meta. If meta already carries a URL, it downloads
 * from it at once. Otherwise it first asks the server through getMeta, stores the returned URL on
 * meta and in the backup and task tables, and then downloads. When the returned length matches
 * meta's size, it writes the completed state to the database. Failures pause the task with type 1,
 * end it and send an error, and handlerLogout runs after the try block.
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
import com.unicom.wocloud.protocol.response.MediaGetResponse;
import com.unicom.wocloud.utils.Constants;
import com.unicom.wocloud.utils.WoCloudUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class GroupSpaceDownloadTask extends TaskBase {

	/**
	 * No request is passed here; the download uses the URL held on meta or fetched by getMeta.
	 */
	public GroupSpaceDownloadTask(TaskEngine taskEngine, MediaMeta meta) {
		super(taskEngine, meta);
	}

	@Override
	public void execute() {
		// The disconnected case returns before login, so handlerLogout is not reached.
		if (!taskEngine.getNetworkStatus().isConnected()) {
			taskEngine.getDbAdapter().updatePauseType(1, index);
			taskEngine.endTask(this);
			Log.e("1", "1");
			taskEngine.notifyError(meta.getIndex(), "");
			return;
		}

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
				// This runs before either branch reads meta.getPath(), because getAccessFile sets
				// that path; "rw" mode keeps existing bytes for resuming.
				RandomAccessFile accessFile = getAccessFile();
				if (meta.getUrl() != null) {
					long position = 0;
					String size = null;
					if (meta.getPath() != null) {
						File file = new File(meta.getPath());
						position = file.length();
						size = meta.getSize();
						System.out.println("position----" + position + " 文件的总长度是size---"
								+ size);
						// The task resumes only when 0 < local length < size. Example: size "5000"
						// with 2000 bytes on disk seeks to 2000; an empty or complete file
						// restarts at 0. A non-numeric size throws NumberFormatException, which is
						// caught below.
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
					long length = mSapiHandler.downloadStream(meta.getUrl(),
							position, meta, accessFile);
					System.out.println("下载回来的长度是--->" + length
							+ " 文件的总长度是--->" + size);
					taskEngine.notifyChangeStatus(index, "结束...");
					taskEngine.updateStatusText(index, "结束...");
					// Success means the length's decimal text equals the size string, e.g. 5000
					// and "5000".
					if (String.valueOf(length).equals(size)) {
						taskEngine.notifyPreview(meta.getPath());
						meta.setFlag(302);
						meta.setDone(302);
						// Type 202 writes a share record through insertShare or saveShareFilePath;
						// other types insert a backup row and signal a data-set change.
						if (meta.getTaskType() == 202) {
							MessageBean messageBean = new MessageBean();
							messageBean.setMeta(meta);
							if (taskEngine.getDbAdapter().isExitsShareFile(
									meta.getId())) {
								taskEngine.getDbAdapter().insertShare(
										messageBean);
							} else {
								taskEngine.getDbAdapter().saveShareFilePath(
										meta);
							}
						} else {
							taskEngine.getDbAdapter().insertBackup(meta);
							taskEngine.notifyChangeSetData();
						}
						taskEngine.getDbAdapter().updataTask(meta);
						taskEngine.getDbAdapter().updatePauseType(0, index);
						taskEngine.notifyProgressEnd(meta.getIndex());
						taskEngine.endTask(this);
					} else if (length == -7001L) {
						// 密钥错误
						taskEngine.getDbAdapter().updatePauseType(0, index);
						taskEngine.endTask(this);
						taskEngine.notifyEncryptError(meta, meta.getName()
								+ "的密钥错误!");
					} else {
						// Any other returned length ends the task with an error and leaves the
						// pause type as it was.
						taskEngine.endTask(this);
						Log.e("3", "3");
						taskEngine.notifyError(meta.getIndex(), "");
					}
				} else {
					String downLoadUrl;
					// The type sent is "b" plus the media type, e.g. media type "x" gives "bx",
					// and getMeta decodes the reply as "bxs". The URL is saved on meta and in both
					// tables before downloading.
					downLoadUrl = getMeta("b" + meta.getMediatype());
					meta.setUrl(downLoadUrl);
					taskEngine.getDbAdapter().updateBackupUrl(meta);
					taskEngine.getDbAdapter().upadateTaskUrl(meta);
					long position = 0;
					System.out.println("下载----->准备下载");
					if (meta.getPath() != null) {
						File file = new File(meta.getPath());
						position = file.length();
						// Same resume rule as the branch above, reading size directly from meta
						// each time.
						if (position <= 0 || position >= Long.valueOf(meta.getSize())) {
							if (position == Long.valueOf(meta.getSize())) {
								position = 0;
							} else {
								position = 0;
							}
						} else {
							accessFile.seek(position);
						}
					}
					// In this branch a data-set change is signalled before the transfer starts, as
					// well as after success.
					taskEngine.notifyChangeSetData();
					taskEngine.notifyChangeStatus(index, "开始下载...");
					taskEngine.updateStatusText(index, "开始下载...");
					long length = mSapiHandler.downloadStream(meta.getUrl(),
							position, meta, accessFile);
					taskEngine.notifyChangeStatus(index, "结束...");
					taskEngine.updateStatusText(index, "结束...");
					// In this branch, type 202 always calls insertShare with no existence check.
					// Other types update the path and insert a backup row. No preview notice is
					// sent here.
					if (String.valueOf(length).equals(meta.getSize())) {
						meta.setFlag(302);
						meta.setDone(302);
						if (meta.getTaskType() == 202) {
							MessageBean messageBean = new MessageBean();
							messageBean.setMeta(meta);
							taskEngine.getDbAdapter().insertShare(messageBean);
						} else {
							taskEngine.getDbAdapter().updataPath(meta);
							taskEngine.getDbAdapter().insertBackup(meta);
						}
						taskEngine.getDbAdapter().updataTask(meta);
						taskEngine.getDbAdapter().updatePauseType(0, index);
						taskEngine.notifyProgressEnd(meta.getIndex());
						taskEngine.endTask(this);
					} else if (length == -7001L) {
						// 密钥错误
						taskEngine.getDbAdapter().updatePauseType(0, index);
						taskEngine.endTask(this);
						taskEngine.notifyEncryptError(meta, meta.getName()
								+ "的密钥错误!");
					} else {
						taskEngine.endTask(this);
						Log.e("4", "4");
						taskEngine.notifyError(meta.getIndex(), "");
					}
				}
			} else {
				// A null id cannot be downloaded or looked up, so the task is paused with type 1
				// and fails.
				taskEngine.getDbAdapter().updatePauseType(1, index);
				taskEngine.endTask(this);
				Log.e("5", "5");
				taskEngine.notifyError(meta.getIndex(), "");
			}
		} catch (IOException e) {
			// All catches share the same cleanup; the log tag is the only difference.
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
			// A non-empty id prefixes the name, e.g. "42" and "a.jpg" give "42a.jpg". With no id
			// and no name, the fixed name "nullName" is used without the childOf check.
			if (!WoCloudUtils.isNullOrEmpty(meta.getId())){
				file = childOf(dir, meta.getId() + meta.getName());
			}else{
				if (WoCloudUtils.isNullOrEmpty(meta.getName())){
					file = new File(dir, "nullName");
				}else{
					file = childOf(dir, meta.getName());
				}
			}
		}
		if (!fileStep) {
			// "rw" creates the file when it is absent.
			randomFile = new RandomAccessFile(file, "rw");
		}

		meta.setPath(file.getPath());
		return randomFile;
	}

	/**
	 * Throws FileNotFoundException when the canonical path of name under dir falls outside dir,
	 * e.g. "../x". It also throws when canonicalization itself fails.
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
		// Unlike the isExitsBackups choice below, the URL is taken from every returned item, so
		// the last item's URL is returned. Null is returned when the response is null, carries an
		// error, or is empty.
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
					// The URL is read before the insert-or-update choice, so both branches
					// contribute it.
					downLoadUrl = m.getUrl();
					if (taskEngine.getDbAdapter().isExitsBackups(m.getId(),
							"picture")) {
						taskEngine.getDbAdapter().insertBackup(m);
					} else {
						taskEngine.getDbAdapter().updateBackup(m);
					}
				}
				return downLoadUrl;
			}
		}
		return downLoadUrl;
	}
}// end of class
