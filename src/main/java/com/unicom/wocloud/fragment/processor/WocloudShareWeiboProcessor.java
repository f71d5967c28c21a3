/*
 * Shares an invite message to a weibo platform through the shared engine and reacts to the result
 * on the UI thread. getInstance keeps one instance per Context and rebuilds it when a different
 * Context is requested, first unregistering the old adapter. The constructor registers the adapter
 * with the engine. On success the adapter shows a toast or opens the returned URL in a web view.
 */
package com.unicom.wocloud.fragment.processor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evberia.wocloud.R;
import com.unicom.wocloud.activity.WoCloudWebViewActivity;
import com.unicom.wocloud.event.WoCloudEventAdapter;
import com.unicom.wocloud.protocol.request.RequestSendWeiboTxt;

/**
 * 
 * 功能描述：微博分享
 */
public class WocloudShareWeiboProcessor extends Processor {
	
	/**
	 * Cached instance, read and replaced under the class lock in getInstance and
	 * removeWeiboListener.
	 */
	private static WocloudShareWeiboProcessor intance;
	
	private WoCloudEventAdapter mAdapter = new WoCloudEventAdapter(41) {

		@Override
		public void noConnection(int activityFlag) {
			super.noConnection(activityFlag);
			if (activityFlag == 0
					|| activityFlag == 41) {
				hideProgressDialog();
				displayToast("网络异常！");
			}
		}
		
		// The engine may call back off the UI thread, so work is posted through runOnUiThread,
		// which needs context to be an Activity. State "0" with a URL asks for authorisation
		// first; any other non-null state only hides the dialog.
		@Override
		public void shareWeiboTxtSuc(final String pState, final String pUrl) {
			((Activity) context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					hideProgressDialog();
					if (pState == null) {
						displayToast("分享失败,请重新分享！");
					} else if (pState.equals("0")) {
						if (pUrl == null) {
							displayToast("分享成功!!!");
						} else {
							displayToast("请先授权，再分享！");
							openActivityByUrl(pUrl);
						}

					}
				}
			});
		}
		
	};
	
	private WocloudShareWeiboProcessor(Context context) {
		super(context);
		engine.addListener(mAdapter);
	}
	
	public static synchronized WocloudShareWeiboProcessor getInstance(Context context) {
		if (intance == null || intance.context != context) {
			if (intance != null) {
				intance.removeWeiboListener();
			}
			intance = new WocloudShareWeiboProcessor(context);
		}
		return intance;
	}
	
	public void removeWeiboListener() {
		engine.removeListener(mAdapter);
		synchronized (WocloudShareWeiboProcessor.class) {
			// Clears the cache only if this object is still cached, so removing an older instance
			// keeps a newer one.
			if (intance == this) {
				intance = null;
			}
		}
	}
	
	/**
	 * 打开网页页面
	 */
	private void openActivityByUrl(String pUrl) {
		Bundle mBundle = new Bundle();
		mBundle.putString("url", pUrl);
		Intent _Intent = new Intent(context, WoCloudWebViewActivity.class);
		_Intent.putExtras(mBundle);
		context.startActivity(_Intent);
	}
	
	public void shareWeibo(String pPlatform) {
		// 访问网络共享到微博
		if (!controller.getNetworkStatus().isConnected()) {
			displayToast("网络未连接！");
		} else {
			showProgressDialog("正在分享到微博...");
			RequestSendWeiboTxt _Request = new RequestSendWeiboTxt();
			_Request.setPlatform(pPlatform);
			_Request.setContent(context.getString(R.string.tv_setting_invite_weibo_message));
			_Request.encoding();
			// The flag 41 matches the adapter's filter in noConnection.
			engine.sendRequest(context, _Request, 143, 41);
		}
	}
}
