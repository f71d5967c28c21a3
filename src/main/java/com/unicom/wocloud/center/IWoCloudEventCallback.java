package com.unicom.wocloud.center;

import com.duowan.mobile.netroid.NetroidError;
import com.unicom.wocloud.database.entity.Task;
import com.alibaba.fastjson.JSONObject;
import com.unicom.wocloud.request.BaseRequest;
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
 * Receives the results of the requests in IWoCloudEvent; a network failure of any request arrives
 * in httpExceptionError.
 */
public interface IWoCloudEventCallback
{

	/**
	 * Called for every registered listener whenever a request fails, whichever request it was.
	 */
	public void httpExceptionError(BaseRequest request, NetroidError error, String errMsg);

	/**
	 * 检查MD５码
	 * 
	 * @param task
	 *            任务
	 */
	public void md5Validate(Task task, boolean result);

	public void tvLoginResult(TvLoginResult result);

	/**
	 * Declared here but never called by WoCloudEventCenter; code checks arrive through
	 * registVerifyResult.
	 */
	public void checksecucode(ChecksecucodeResult result);
	
	/**
	 *	注册验证码
	 *
	 */
	public void registVerifyResult(RegistVerifyResult result);
	/**
	 *	注册
	 *
	 */
	public void registResult(RegistResult result);

	public void forgetPasswordResult(ForgetPasswordResult result);

	/** A failed request of a call that is told apart by its tag (a sync type's name, getDeviceList). */
	public void httpExceptionError2(String tag, NetroidError error, String unified_msg);

	public void moveFileResult(MoveFileResult result);

	public void createFolderResult(FolderCreateResult result);

	public void groupShareDumpResult(GroupShareDumpResult result);

	/** Progress of a media list sync; isCompleted() once every type's list is in. */
	public void mediaSyncResult(MediaSyncResult result);

	/** A page of backups of a type: the answer's data as JSON text. */
	public void slowSyncResult(String result, SyncType synctype);

	/** The user's devices, device id to name. */
	public void getDeviceList(JSONObject obj);

	/** The play address of a video: type ("6" when it can be played), url, tips. */
	public void getVideoPlayUrl(JSONObject obj);

	public void onTaskPreExecute(Task task);

	public void taskOnUploadProgress(Task task, long fileSize, long uploadedSize);

	public void taskOnFinish(Task task);

	public void taskOnError(Task task, NetroidError error);
}
