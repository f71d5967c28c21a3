/*
 * Gives an empty body for every IWoCloudEventCallback method, so a listener can extend it and
 * override only the events it cares about; all others are silently ignored. WoCloudEventCenter
 * calls these methods on every registered listener, so each screen handles only its own results.
 * It also adds saveMateDataResult, which is not part of the interface.
 */
package com.unicom.wocloud.center;

import com.duowan.mobile.netroid.NetroidError;
import com.unicom.wocloud.database.entity.Task;
import com.alibaba.fastjson.JSONObject;
import com.unicom.wocloud.request.BaseRequest;
import com.unicom.wocloud.result.BaseResult;
import com.unicom.wocloud.result.ChecksecucodeResult;
import com.unicom.wocloud.result.FolderCreateResult;
import com.unicom.wocloud.result.ForgetPasswordResult;
import com.unicom.wocloud.result.GroupShareDumpResult;
import com.unicom.wocloud.result.MediaSyncResult;
import com.unicom.wocloud.result.MoveFileResult;
import com.unicom.wocloud.result.RegistResult;
import com.unicom.wocloud.result.RegistVerifyResult;
import com.unicom.wocloud.result.TvLoginResult;
import com.unicom.wocloud.utils.SyncType;

/**
 * @description 加载结果数据的扩展实现类
 */

public class WocloudEventCallbackCommon implements IWoCloudEventCallback
{
	/**
	 * Most requests report network failures here; request is null when the failure came from
	 * getVideoPlayUrl.
	 */
	@Override
	public void httpExceptionError(BaseRequest request, NetroidError error,
			String errMsg) {
		
	}

	@Override
	public void md5Validate(Task task, boolean result) {
		
	}

	@Override
	public void tvLoginResult(TvLoginResult result) {
		
	}

	@Override
	public void checksecucode(ChecksecucodeResult result) {
		
	}

	public void saveMateDataResult(BaseResult<?, ?> result) {
		
	}
	@Override
	public void registVerifyResult(RegistVerifyResult result) {
	}
	@Override
	public void registResult(RegistResult result) {
	}

	@Override
	public void forgetPasswordResult(ForgetPasswordResult result) {

	}

	/**
	 * WoCloudEventCenter passes a sync type's name or "getDeviceList" as the tag.
	 */
	@Override
	public void httpExceptionError2(String tag, NetroidError error, String unified_msg) {
	}

	@Override
	public void moveFileResult(MoveFileResult result) {
	}

	@Override
	public void createFolderResult(FolderCreateResult result) {
	}

	@Override
	public void groupShareDumpResult(GroupShareDumpResult result) {
	}

	/**
	 * Called after every page of every type, so overriders should check whether the sync is
	 * complete before acting on it.
	 */
	@Override
	public void mediaSyncResult(MediaSyncResult result) {
	}

	@Override
	public void slowSyncResult(String result, SyncType synctype) {
	}

	/**
	 * Receives the device map already converted to a fastjson object.
	 */
	@Override
	public void getDeviceList(JSONObject obj) {
	}

	@Override
	public void getVideoPlayUrl(JSONObject obj) {
	}

	@Override
	public void onTaskPreExecute(Task task) {
	}

	@Override
	public void taskOnUploadProgress(Task task, long fileSize, long uploadedSize) {
	}

	@Override
	public void taskOnFinish(Task task) {
	}

	@Override
	public void taskOnError(Task task, NetroidError error) {
	}
}
