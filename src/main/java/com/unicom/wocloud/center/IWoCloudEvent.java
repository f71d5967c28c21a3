/*
 * Account and data entry point: callers register IWoCloudEventCallback listeners, then start TV
 * login, captcha fetch and check, registration code, registration or password reset. Answers
 * arrive asynchronously through those listeners, or through the callback passed to forgetPassword.
 * dataAgent gives access to local data.
 */
package com.unicom.wocloud.center;

import com.duowan.mobile.netroid.image.NetworkImageView;
import com.unicom.wocloud.database.out.IWoDataAgent;

public interface IWoCloudEvent
{
	public void addListener(IWoCloudEventCallback event);

	public void removeListener(IWoCloudEventCallback event);
	public void removeAllListener();

	/**
	 * 登录Tv,登录调用此接口,登录成功后,获取登录的返回值
	 * @param token
	 */
	public void loginTv(String token);
	/**
	 * 页面初始化时，获取图形验证码
	 * @param img
	 */
	public void secucode(NetworkImageView img);
	/**
	 * 检验图形验证码的正确性
	 */
	public void checksecucode(String username,String code,String type);


	/**
	 * 生成数据管理的代理对象
	 */
	public IWoDataAgent dataAgent();

	/**
	 *	获取验证码
	 *
	 */
	public void getRegistVerify(String mobile, String type);

	/**
	 *	注册
	 *
	 */
	public void regist(String mobile, String password, String secucode);

	/**
	 * 忘记密码
	 * @param callback
	 */
	public void forgetPassword(String username,String validcode,String password,String confpassword, IWoCloudEventCallback callback);
}
