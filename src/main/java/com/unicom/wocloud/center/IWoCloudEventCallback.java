package com.unicom.wocloud.center;

import com.duowan.mobile.netroid.NetroidError;
import com.unicom.wocloud.database.entity.Task;
import com.unicom.wocloud.request.BaseRequest;
import com.unicom.wocloud.result.ChecksecucodeResult;
import com.unicom.wocloud.result.ForgetPasswordResult;
import com.unicom.wocloud.result.RegistResult;
import com.unicom.wocloud.result.RegistVerifyResult;
import com.unicom.wocloud.result.TvLoginResult;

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
}
