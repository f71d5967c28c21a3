package com.unicom.wocloud.center;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.image.NetworkImageView;
import com.unicom.wocloud.database.WoDataManager;
import com.unicom.wocloud.database.out.IWoDataAgent;
import com.unicom.wocloud.net.WoCloudNetManager;
import com.unicom.wocloud.net.define.RequestURL;
import com.unicom.wocloud.request.BaseRequest;
import com.unicom.wocloud.request.ForgetPasswordRequest;
import com.unicom.wocloud.request.RegistRequest;
import com.unicom.wocloud.request.RegistVerifyReuqest;
import com.unicom.wocloud.request.TvLoginRequest;
import com.unicom.wocloud.response.ErrorResponse;
import com.unicom.wocloud.response.ForgetPasswordResponse;
import com.unicom.wocloud.response.RegistResponse;
import com.unicom.wocloud.response.RegistVerifyResponse;
import com.unicom.wocloud.response.TvLoginResponse;
import com.unicom.wocloud.result.ForgetPasswordResult;
import com.unicom.wocloud.result.RegistResult;
import com.unicom.wocloud.result.RegistVerifyResult;
import com.unicom.wocloud.result.TvLoginResult;
import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.ImageLoader;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.Header;

public class WoCloudEventCenter implements IWoCloudEvent
{
	private static WoCloudEventCenter instance;
	/**
	 * An empty array is used only as a lock object for listener add, remove and dispatch.
	 */
	private final byte[] listenerLock = new byte[0];
	private final CopyOnWriteArrayList<IWoCloudEventCallback> eventListeners = new CopyOnWriteArrayList<IWoCloudEventCallback>();
	private final IWoDataAgent dataAgent;

	protected ErrorResponse error;
	public static enum ActiveType
	{
		P, N
	}
	private WoCloudEventCenter()
	{
		dataAgent = new WoDataManager();
	}
	/**
	 * The instance is created on first use without synchronization, so concurrent first calls
	 * could each build one.
	 */
	public static WoCloudEventCenter getInstance()
	{
		if (instance == null)
		{
			instance = new WoCloudEventCenter();
		}
		return instance;
	}
	/**
	 * 添加监听回调
	 */
	@Override
	public void addListener(IWoCloudEventCallback event)
	{
		synchronized (listenerLock)
		{
			// Null and duplicate listeners are ignored, so each listener is notified at most once
			// per event.
			if (event != null && !eventListeners.contains(event))
			{
				eventListeners.add(event);
			}
		}
	}

	/**
	 * 移除监听回调
	 */
	@Override
	public void removeListener(IWoCloudEventCallback event)
	{
		synchronized (listenerLock)
		{
			if (event != null && eventListeners.contains(event))
			{
				eventListeners.remove(event);

			}
		}
	}
	/**
	 * 网络事件回调统一处理
	 * 
	 * @param error
	 * @param msg
	 */
	private void netExceptionCallback(NetroidError error, final BaseRequest msg)
	{
		synchronized (listenerLock)
		{
			// Assumes error is not null, because its message is read for each listener.
			for (IWoCloudEventCallback event : eventListeners)
				event.httpExceptionError(msg, error, error.getMessage());
		}
	}
	/**
	 * 登录Tv,登录调用此接口,登录成功后,获取登录的返回值
	 */
	@Override
	public void loginTv(String token) {
		final TvLoginRequest request = new TvLoginRequest(token);
		WoCloudNetManager.getInstance().sendRequest(request, TvLoginResponse.class, new Listener<TvLoginResponse>()
		{
			@Override
			public void onSuccess(TvLoginResponse response)
			{
				TvLoginResult result = new TvLoginResult();
				result.addSelfResult(request, response);
				synchronized (listenerLock)
				{
					for (IWoCloudEventCallback event : eventListeners)
						event.tvLoginResult(result);
				}
			}

			
			@Override
			public void onError(NetroidError error)
			{
				netExceptionCallback(error, request);	
			}
		});

	}
	
	/**
	 * 页面初始化时，获取图形验证码
	 * @param img
	 */
	@Override
	public void secucode(final NetworkImageView img){

		// The code image is loaded straight from the secucode url; the session cookie set on that
		// response is needed for the later verification requests.
		final String url = RequestURL.createUrl("profile", "secucode", null);
		
		img.setNetworkImageListener(new NetworkImageView.NetworkImageListener()
		{
			@Override
			public void onGetResponseHeaders(Header[] headers) 
			{
				for (Header header : headers)
				{
					if (header.getName().equalsIgnoreCase("Set-Cookie"))							
					{
						// Reads the first part of the cookie, up to ";", and drops its first 11
						// characters; a part of 11 characters or fewer is not stored.
						String arr[] = header.getValue().split(";");
						if( arr[0].length() > 11){
							String jsessionId = arr[0].substring(11);
							DataTool.setShareData("jsessionId", jsessionId);
						}
						// Only the first Set-Cookie header is read.
						break;
					}
				}
				// The listener removes itself after the first response, so later loads into this
				// view leave the stored session id alone.
				img.setNetworkImageListener(null);
			}
		});
		
		ImageLoader.loadNetImage(img,url, true, null);
	}
	
	/**
	 * 检验图形验证码的正确性
	 */
	@Override
	public void checksecucode(String username,String code, String type ){
		
		// Uses the session id saved by secucode; if none was saved, an empty string is sent.
		String jsessionId = DataTool.getShareData("jsessionId", "");
		// Sends the same request type as getRegistVerify, only with the code added, and the result
		// is delivered through registVerifyResult.
		final RegistVerifyReuqest request = new RegistVerifyReuqest(username,type,code,jsessionId);
		WoCloudNetManager.getInstance().sendRequest(request, RegistVerifyResponse.class, new Listener<RegistVerifyResponse>()
		{
			@Override
			public void onSuccess(RegistVerifyResponse response)
			{
				RegistVerifyResult result = new RegistVerifyResult();
				result.addSelfResult(request, response);
				synchronized (listenerLock)
				{
					for (IWoCloudEventCallback event : eventListeners)
						event.registVerifyResult(result);
				}
			}

			
			@Override
			public void onError(NetroidError error)
			{
				netExceptionCallback(error, request);	
			}
		});

	}

	@Override
	public IWoDataAgent dataAgent()
	{
		return this.dataAgent;
	}
	@Override
	public void removeAllListener()
	{
		synchronized (listenerLock)
		{
			eventListeners.clear();
		}
	}

	/**
	 *	获取验证码
	 *
	 */
	@Override
	public void getRegistVerify(String mobile, String type) {
		String jsessionId = DataTool.getShareData("jsessionId", "");
		// Without a code the request asks for a verification code to be sent.
		final RegistVerifyReuqest request = new RegistVerifyReuqest(mobile, type, null, jsessionId);
		WoCloudNetManager.getInstance().sendRequest(request, RegistVerifyResponse.class, new Listener<RegistVerifyResponse>()
		{
			@Override
			public void onSuccess(RegistVerifyResponse response)
			{
				RegistVerifyResult result = new RegistVerifyResult();
				result.addSelfResult(request, response);
				synchronized (listenerLock)
				{
					for (IWoCloudEventCallback event : eventListeners)
						event.registVerifyResult(result);
				}
			}
			
			@Override
			public void onError(NetroidError error)
			{
				netExceptionCallback(error, request);	
			}
		});
	}
	/**
	 *	注册
	 *
	 */
	@Override
	public void regist(String mobile, String password, String secucode) {
		final RegistRequest request = new RegistRequest(mobile, password, secucode);
		WoCloudNetManager.getInstance().sendRequest(request, RegistResponse.class, new Listener<RegistResponse>()
		{
			@Override
			public void onSuccess(RegistResponse response)
			{
				RegistResult result = new RegistResult();
				result.addSelfResult(request, response);
				synchronized (listenerLock)
				{
					for (IWoCloudEventCallback event : eventListeners)
						event.registResult(result);
				}
			}
			
			@Override
			public void onError(NetroidError error)
			{
				netExceptionCallback(error, request);	
			}
		});
	}

	//忘记密码
	@Override
	public void forgetPassword(String username,String validcode,String password,String confpassword, final IWoCloudEventCallback callback)
	{

		final ForgetPasswordRequest request = new ForgetPasswordRequest(username,validcode,password,confpassword);
		// The callback must not be null, because a successful result is passed only to it; errors
		// still go to all registered listeners.
		WoCloudNetManager.getInstance().sendRequest(request, ForgetPasswordResponse.class, new Listener<ForgetPasswordResponse>()
		{
			@Override
			public void onSuccess(ForgetPasswordResponse response)
			{
				ForgetPasswordResult result = new ForgetPasswordResult();
				result.addSelfResult(request, response);
				callback.forgetPasswordResult(result);
			}
			
			@Override
			public void onError(NetroidError error)
			{
				netExceptionCallback(error, request);	
			}
		});

	}

	/**
	 * Whether every flag is set (true for none): a sync of several types has ended when each
	 * type's finish flag is.
	 */
	public boolean getValueBool(Collection<Boolean> values) {
		for (Boolean value : values) {
			if (value == null || !value) {
				return false;
			}
		}
		return true;
	}
}
