package com.unicom.wocloud.center;

import com.duowan.mobile.netroid.NetroidError;
import com.unicom.wocloud.database.entity.Task;
import com.unicom.wocloud.request.BaseRequest;
import com.unicom.wocloud.result.BaseResult;
import com.unicom.wocloud.result.ChecksecucodeResult;
import com.unicom.wocloud.result.ForgetPasswordResult;
import com.unicom.wocloud.result.RegistResult;
import com.unicom.wocloud.result.RegistVerifyResult;
import com.unicom.wocloud.result.TvLoginResult;

/**
 * @description 加载结果数据的扩展实现类
 */

public class WocloudEventCallbackCommon implements IWoCloudEventCallback
{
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

	/**
	 * Not part of IWoCloudEventCallback, so WoCloudEventCenter never calls it.
	 */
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
}
