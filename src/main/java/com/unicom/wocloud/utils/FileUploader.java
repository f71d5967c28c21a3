/*
 * Runs one media upload on a background thread: it logs in through the sync handler, registers the
 * file's metadata to get a server id, and sends the content from byte 0. It then records the
 * backup in the local database and logs out. The caller learns of progress and outcome only
 * through the UploadListener given at construction, and every failure path calls onError and end.
 * One sync handler, built in the constructor from the global credentials, serves login, saveMeta,
 * upload and logout in that order. uploadThread is shared between the caller's thread (cancel,
 * end) and the worker.
 */
package com.unicom.wocloud.utils;

import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.unicom.wocloud.exception.NotSupportedCallException;
import com.gallavio.sapisync.SapiException;
import com.unicom.wocloud.controller.Controller;
import com.unicom.wocloud.engine.TaskEngine;
import com.unicom.wocloud.manage.sapi.WoCloudSapiSyncHandler;
import com.unicom.wocloud.model.MediaMeta;
import com.unicom.wocloud.protocol.request.MediaUploadMetaRequest;
import com.unicom.wocloud.protocol.request.MediaUploadRequest;

import java.io.IOException;

public class FileUploader {
	/**
	 * Receives every status text, the cancel notice and the final success or error; it is also
	 * handed to uploadFile.
	 */
	private final UploadListener listener;
	/**
	 * Built once per uploader and reused for the login, both metadata requests, the file transfer
	 * and the logout of each upload run.
	 */
	private WoCloudSapiSyncHandler sapiSyncHandler;
	private Controller controller;
	/**
	 * Set by upload(MediaMeta), cleared by end and read by cancel, so it can be touched from both
	 * the caller's thread and the worker.
	 */
	private Thread uploadThread;

	public FileUploader(UploadListener listener, TaskEngine taskEngine) {
		this.listener = listener;
		sapiSyncHandler = new WoCloudSapiSyncHandler(Constants.SERVERIP,
				AppInitializer.username, AppInitializer.password, taskEngine);
		controller = Controller.getInstance();
	}

	public void cancel() {
		// The listener hears onCancel even when no upload is running, because it is called before
		// the thread check.
		listener.onCancel();
		// Nothing is interrupted if cancel is called before upload or after end has cleared
		// uploadThread.
		Thread thread = uploadThread;
		// Testing the local copy means a worker calling end, which nulls the field, cannot clear
		// it between this test and the interrupt.
		if (thread != null) {
			thread.interrupt();
		}
	}

	/**
	 * Each call starts a new thread and overwrites uploadThread, then returns at once; results
	 * arrive only through the listener.
	 */
	public void upload(final MediaMeta meta) {
		uploadThread = new Thread() {
			public void run() {
				boolean isRepeat = false;// 是否重复上传
				// A meta that already has an id counts as a repeat backup, so a successful upload
				// updates its row instead of inserting one.
				if (meta.getId() != null)
					isRepeat = true;
				listener.onPre("连接中");
				boolean isLogin = handlerLogin();
				if (isLogin) {
					try {
						listener.onPre("准备上传");
						// A null or empty id from saveMeta stops the run with onError before any
						// content is sent.
						String id = saveMeta(meta);
						if (WoCloudUtils.isNullOrEmpty(id)) {
							listener.onError();
							end();
							return;
						}
						meta.setId(id);
						listener.onPre("开始上传");
						// Starts at byte 0; an empty string (no response) and null (server error)
						// both fail the isNullOrEmpty test below.
						String guid = upload(meta, 0);
						if (WoCloudUtils.isNullOrEmpty(guid)) {
							listener.onError();
							end();
							return;
						}
						// Status is set before the database write so the stored row records the
						// upload as done.
						meta.setUploadStatus("U");
						if (isRepeat) {

							controller.getDbAdapter().updateBackup(meta);
						} else {
							controller.getDbAdapter().insertBackup(meta);
						}
						listener.onSuccess("上传成功");
					} catch (NotSupportedCallException e) {
						e.printStackTrace();
						listener.onError();
						end();
					} catch (JSONException e) {
						e.printStackTrace();
						listener.onError();
						end();
					} catch (IOException e) {
						e.printStackTrace();
						listener.onError();
						end();
					} catch (Exception e) {
						e.printStackTrace();
						listener.onError();
						end();
					}
					// Reached after success and after each catch, so logout runs in both cases;
					// end runs twice on failure, and the second call finds uploadThread null and
					// does nothing.
					handlerLogout();
					end();
				} else {
					// Login failed, so no logout is attempted.
					listener.onError();
					end();
				}
			}
		};
		uploadThread.start();
	}

	/**
	 * 结束任务进程
	 */
	public void end() {
		// When the worker calls this, it interrupts its own thread, which only sets that thread's
		// interrupt flag.
		if (uploadThread != null) {
			uploadThread.interrupt();
			uploadThread = null;
		}
	}

	/**
	 * Returns the server's id on success, null when the response carries an error, and an empty
	 * string when there is no response at all.
	 */
	public String upload(MediaMeta meta, long fromByte) throws Exception {
		String id = null;
		MediaUploadRequest mediaUploadRequest = new MediaUploadRequest();
		mediaUploadRequest.setContentType(meta.getContenttype());
		mediaUploadRequest.setEncryptStatus(meta.getEncryptStatus());
		mediaUploadRequest.setFromByte(fromByte);
		mediaUploadRequest.setId(meta.getId());
		mediaUploadRequest.setMediaName(meta.getName());
		mediaUploadRequest.setPath(meta.getPath());
		mediaUploadRequest.setType(meta.getMediatype());
		mediaUploadRequest.setSize(meta.getSize());
		mediaUploadRequest.setSession(meta.getSessionId());
		// A size that is not a decimal number throws NumberFormatException here, which the run
		// method handles in its general Exception catch.
		long contentlength = Long.parseLong(meta.getSize());
		mediaUploadRequest.setContentLength(contentlength);
		mediaUploadRequest.setMeta(meta);
		mediaUploadRequest.encoding();
		JSONObject res = sapiSyncHandler.uploadFile(mediaUploadRequest,
				listener);
		if (res != null) {
			if (!res.has("error")) {
				id = res.getString("id");
			}

		} else {
			id = "";
		}

		return id;
	}

	/**
	 * Sends the metadata and returns the new id; if the server answers with an error that lists
	 * parameters, it retries once using the first parameter's param as the id. When there is no
	 * response, or the retry does not succeed, it returns the meta's existing id, which may be
	 * null.
	 */
	protected String saveMeta(MediaMeta meta)
			throws NotSupportedCallException, JSONException, IOException {
		String id = meta.getId();
		MediaUploadMetaRequest mediaMetaUploadRequest = new MediaUploadMetaRequest();
		mediaMetaUploadRequest.setTaskType(meta.getTaskType());
		mediaMetaUploadRequest.setType(meta.getMediatype());
		mediaMetaUploadRequest.setId(meta.getId());
		mediaMetaUploadRequest.setMedianame(meta.getName());
		mediaMetaUploadRequest.setFolderId(meta.getFolderId());
		mediaMetaUploadRequest.setContenttype(meta.getContenttype());
		mediaMetaUploadRequest.setSize(meta.getSize());
		mediaMetaUploadRequest.setCreationdate(meta.getCreationdate());
		mediaMetaUploadRequest.setModificationdate(meta.getModificationdate());
		mediaMetaUploadRequest.setEncryptStatus(meta.getEncryptStatus());
		mediaMetaUploadRequest.setEncrypt(meta.getEncrypt());
		mediaMetaUploadRequest.encoding();

		JSONObject res = sapiSyncHandler.request(mediaMetaUploadRequest);
		if (res != null) {
			if (!res.has("error")) {
				id = res.getString("id");
			} else {
				JSONArray array = res.getJSONObject("error").getJSONArray(
						"parameters");
				// An error with an empty or missing parameter list gets no retry, and the meta's
				// own id is returned.
				if (array != null && array.length() > 0) {
					String pram = array.getJSONObject(0).getString("param");
					mediaMetaUploadRequest.setId(pram);
					mediaMetaUploadRequest.encoding();
					res = sapiSyncHandler.request(mediaMetaUploadRequest);
					if (res != null) {
						if (!res.has("error")) {
							id = res.getString("id");
						}
					}
				}
			}
		}
		return id;
	}

	protected boolean handlerLogin() {
		long res = -1;
		// -1 stays the result when login throws, so an exception counts as failure just like the
		// -1, -2 and -3 codes checked below.
		try {
			res = sapiSyncHandler.login(AppInitializer.deviceId);
		} catch (SapiException e) {
			e.printStackTrace();
		}
		// Any other value, including 0 or a positive number, is treated as a successful login.
		if (res == -1 || res == -2 || res == -3) {
			return false;
		} else {
			return true;
		}
	}

	private void handlerLogout() {
		try {
			// Logout errors are only printed and do not change the upload's outcome.
			sapiSyncHandler.logout();
		} catch (SapiException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Implemented by the caller; onPre carries stage texts, onSuccess and onError end a run, and
	 * onCancel comes from cancel.
	 */
	public interface UploadListener {
		void onPre(String message);

		void onTransferred(int percent);

		void onSuccess(String message);

		void onError();

		void onCancel();
	}

}
