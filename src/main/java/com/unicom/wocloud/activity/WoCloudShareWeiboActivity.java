/*
 * Shows a preview of a shared file and sends a link to it through one platform, chosen with
 * mutually exclusive check boxes. onCreate wires the views and reads the MediaMeta and URL from
 * the launching intent. It then resolves a preview image from a local path, a finished temp
 * download or a background download, and only then sets isCanShare, which gates the share button.
 * The share handler sends to the Weibo client, posts a Weibo status over HTTP with a stored or
 * newly authorized token, or shares to QQ, Qzone, WeChat or a browser page. Results come back
 * through onResponse, the QQ IUiListener callbacks, onActivityResult for SSO, and an event adapter
 * registered with engine from onCreate until onDestroy.
 */
package com.unicom.wocloud.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.evberia.wocloud.R;
import com.gallavio.android.App;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.gallavio.sapisync.SapiException;
import com.gallavio.sapisync.source.util.DownloadException;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.event.WoCloudEventAdapter;
import com.unicom.wocloud.manage.sapi.WoCloudSapiSyncHandler;
import com.unicom.wocloud.model.MediaMeta;
import com.unicom.wocloud.utils.Constants;
import com.unicom.wocloud.utils.ImageManager2;
import com.unicom.wocloud.utils.ImageUtil;
import com.unicom.wocloud.utils.WoCloudUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class WoCloudShareWeiboActivity extends WoCloudBaseActivity implements IWeiboHandler.Response , IUiListener{
	
	/**
	 * The six platform boxes behave as a radio group: each one's listener in initView unchecks the
	 * other five when it becomes checked.
	 */
	private CheckBox sinaBox;
	private CheckBox tencentBox;
	private Button cancelBtn;
	private Button shareBtn;
	private CheckBox wojiaBox;
	private CheckBox wxFriendBox;
	
	private CheckBox qqZone;
	private CheckBox wxFriends;
	

	private ImageView imageView;
	private ProgressBar progressBar;
	private MediaMeta meta;
	
	/**
	 * Becomes true only once setShowPicture or DownLoadPicture has settled the preview; until then
	 * the share button only shows a wait toast.
	 */
	private boolean isCanShare=false;
	
	/**
	 * Link text sent to every platform; getExtra falls back to Constants.SERVERIP when the intent
	 * carries no URL or an empty one.
	 */
	private String File_Url;
	/**
	 * Local path of the preview file, used as the WeChat thumbnail source and the QQ
	 * imageLocalUrl; for non-picture items it is meta.getPath(), which may be null.
	 */
	private String Image_Url;

	// 分享到微博内容
	private Oauth2AccessToken mAccessToken;
	/**
	 * Written only by getDrawable, which keeps the sampled bitmap here.
	 */
	private Bitmap mBitmap;

	//新浪分享
	private IWeiboShareAPI  mWeiboShareAPI = null;
	//新浪微博授权
	private WeiboAuth mWeiboAuth;
	/**
	 * Created lazily the first time authorization is needed and reused afterwards;
	 * onActivityResult forwards results to it.
	 */
	SsoHandler mSsoHandler;
	//微信分享需要使用
	private IWXAPI wxApi;
	//腾讯的分享API
	private Tencent mTencent;
	
	/**
	 * Event adapter created with flag 34; noConnection reacts only to flag 0 or 34, so broadcasts
	 * meant for other screens stay silent here.
	 */
	private WoCloudEventAdapter eventAdapter = new WoCloudEventAdapter(34) {
		
		@Override
		public void noConnection(int mActivityFlag) {
			if ((mActivityFlag == 0)||(mActivityFlag == 34)) {
				displayToast("网络异常！");
				
			}
		}

		@Override
		public void shareWeiboTxtSuc(final String pState, final String pUrl) {
			// Adapter callbacks may arrive off the UI thread, so the toasts are posted with
			// runOnUiThread.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (pState == null) {
						displayToast("分享失败,请重新分享");
					} else {
						// A state of "0" with a null URL means success; with a URL, the user must
						// authorize on that page first. Any other non-null state shows nothing.
						if (pState.equals("0")) {
							if (pUrl == null) {
								displayToast("分享成功");
							} else {
								displayToast("需要先进行授权");
								openActivityByUrl(pUrl);
							}
						}
					}
				}
			});
		}
	};

	/**
	 * Opens WoCloudWebViewActivity with the URL under the bundle key "url".
	 */
	private void openActivityByUrl(String pUrl) {

		Bundle mBundle = new Bundle();
		mBundle.putString("url", pUrl);
		openActivityOnBundle(WoCloudWebViewActivity.class, mBundle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wocloud_invite_picture);
		// The listener added here is removed in onDestroy, so the adapter lives exactly as long as
		// the activity.
		engine.addListener(eventAdapter);
		// initView must run before setShowPicture, because setShowPicture writes to imageView and
		// progressBar and may set isCanShare right away.
		initView();
		getExtra();
		setShowPicture();
		init_setting();
		
		
	}
	
	/**
	 * 第三方SDK初始化
	 */
	public void init_setting()
	{
		// 新浪微博 sdk 初始化
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking needs onResume and onPause paired on every visible activity.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);   
	}

	private View.OnClickListener shareListener = new Button.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Sharing is blocked until a preview path exists, because QQ and WeChat both read
			// Image_Url.
			if (!isCanShare) {
				displayToast("请耐心等待图片加载完成再分享");
			}else
			{
				// An else-if chain over the boxes; the exclusivity listeners leave at most one box
				// checked, and none checked falls through to the choose-platform toast.
				if (sinaBox.isChecked()) {
					// With the Weibo client installed, the message is handed to it; otherwise the
					// code posts straight to the Weibo HTTP API with an OAuth token.
					if (mWeiboShareAPI.isWeiboAppInstalled()) {
						//注册app
						mWeiboShareAPI.registerApp();
						if (mWeiboShareAPI.checkEnvironment(true)) {
							sendMessage();
						}else {
							displayToast("检查环境失败，不支持微博分享功能");
						}
						
						if (App.ISDEUG) {
							Toast.makeText(WoCloudShareWeiboActivity.this, "share", 1000).show();
						}
					}else
					{
						
						
						// Stays true only when a stored "weibo_token" parses to a valid session;
						// every other branch clears it and starts SSO authorization below.
						boolean isauth=true;
						if (App.ISDEUG) {
							Log.i("xxc", "-----1---"+(settings!=null));
						}
						if (App.ISDEUG) {
							Log.i("xxc", "-----2---"+(settings.getString("weibo_token", null)!=null));
						}
						if (settings != null) {
							if (settings.getString("weibo_token", null) != null) {
								String tokenstring = settings.getString(
										"weibo_token", null);
								mAccessToken = Oauth2AccessToken
										.parseAccessToken(tokenstring);
								if (App.ISDEUG) {
									Log.i("xxc", "-----tokenstring---"+(tokenstring != null));
								}
								if (App.ISDEUG) {
									Log.i("xxc", "-----mAccessToken.isSessionValid()---"+mAccessToken.isSessionValid());
								}
								// The valid-token path shows a progress dialog that sendWeibo
								// hides on success.
								if (mAccessToken.isSessionValid()) {
									showProgressDialog("分享中...", true);
									// sendWeibo performs a blocking HTTP post, so here it is
									// run on a background thread.
									final String weiboText = "沃家云盘分享\n"+new Date().toLocaleString() + "\n" + File_Url;
									new Thread(new Runnable() {
										@Override
										public void run() {
											sendWeibo(weiboText);
										}
									}).start();
								}else
								{
									isauth=false;	
								}
							}else
							{
								isauth=false;
							}
						}else
						{
							
							isauth=false;	
						}
						if (!isauth) {
							// Reuses the same SsoHandler across clicks so onActivityResult can
							// route the SSO result back to it.
							if (mSsoHandler == null) {
								mWeiboAuth = new WeiboAuth(
										WoCloudShareWeiboActivity.this,
										"YOUR_WEIBO_APP_KEY", "http://sns.whalecloud.com/sina2/callback",
										"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
								mSsoHandler = new SsoHandler(
										WoCloudShareWeiboActivity.this, mWeiboAuth);
							}

							// The result reaches AuthListener, through onActivityResult for SSO or
							// directly otherwise; on success it stores the token and posts the
							// status.
							mSsoHandler.authorize(new AuthListener());
						}
						
					}
				}else if (tencentBox.isChecked()) {
					QQShare();
				}else if (qqZone.isChecked()) {
					shareToQzone();
				}else if (wxFriendBox.isChecked()) {
					// The WeChat API object is rebuilt on every click and registered only if
					// WeChat is installed and supports the API; wechatShare(0) targets a chat,
					// wechatShare(1) the timeline.
					wxApi = WXAPIFactory.createWXAPI(WoCloudShareWeiboActivity.this,"YOUR_WX_APP_ID",true);
					if (wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI()) {
						wxApi.registerApp("YOUR_WX_APP_ID");
						wechatShare(0);
					}else
					{
						displayToast("您没有安装微信,请您安装微信后分享");
					}
				}else if (wxFriends.isChecked()) {
					wxApi = WXAPIFactory.createWXAPI(WoCloudShareWeiboActivity.this,"YOUR_WX_APP_ID",true);
					if (wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI()) {
						wxApi.registerApp("YOUR_WX_APP_ID");
						wechatShare(1);
					}else
					{
						displayToast("您没有安装微信,请您安装微信后分享");
					}
				}else if (wojiaBox.isChecked()) {
					// Builds a share page URL from three URL-encoded query values and opens it
					// with a VIEW intent; an encoding failure is only logged and nothing opens.
					try {
						
						Intent intent = new Intent();
		                intent.setAction("android.intent.action.VIEW");
		                // Encoding keeps characters such as & or ? in meta.getUrl() from splitting
		                // the outer query string.
		                String url_param = URLEncoder.encode(meta.getUrl(), "UTF-8");		              
		                String title = URLEncoder.encode("沃家云盘分享", "UTF-8");
		                String android = URLEncoder.encode("android", "UTF-8");
		                Uri uri = Uri.parse("http://share.example/ThirdPartyShare.do?u="+url_param+"&t="+title+"&s="+android);
		                intent.setData(uri);
		                startActivity(intent);
						
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}else{
					displayToast("请选择要分享的平台");
				}
			}
		}
	};
	

	private View.OnClickListener cancelListener = new Button.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Cancel closes the screen without any cleanup beyond the normal lifecycle.
			finish();
		}
	};

	private void initView() {
		cancelBtn = (Button) findViewById(R.id.bt_invite_cancel);
		cancelBtn.setOnClickListener(cancelListener);
		shareBtn = (Button) findViewById(R.id.bt_invite_picture);
		shareBtn.setOnClickListener(shareListener);
		imageView = (ImageView) findViewById(R.id.iv_invite_show_picture);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);

		wxFriendBox = (CheckBox) findViewById(R.id.cb_share_renren);
		// Checked before its listener is attached, so this default selection does not touch the
		// other boxes, which are still null at this point.
		wxFriendBox.setChecked(true);
		wxFriendBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only the checked transition clears the others; unchecking a box leaves the rest
				// alone, so no box may be selected at all.
				if (isChecked) {
					sinaBox.setChecked(false);
					tencentBox.setChecked(false);
					wojiaBox.setChecked(false);
					wxFriends.setChecked(false);
					qqZone.setChecked(false);
				}
			}
		});
		
		
		wxFriends = (CheckBox) findViewById(R.id.cb_share_renrenFriends);
		wxFriends.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					wxFriendBox.setChecked(false);
					sinaBox.setChecked(false);
					tencentBox.setChecked(false);
					wojiaBox.setChecked(false);
					qqZone.setChecked(false);
				}
			}
		});
		
		qqZone = (CheckBox) findViewById(R.id.cb_share_tencentZone);
		qqZone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					wxFriendBox.setChecked(false);
					sinaBox.setChecked(false);
					tencentBox.setChecked(false);
					wojiaBox.setChecked(false);
					wxFriends.setChecked(false);
				}
			}
		});
		
		sinaBox = (CheckBox) findViewById(R.id.cb_share_sina);
		sinaBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					tencentBox.setChecked(false);
					wxFriendBox.setChecked(false);
					wojiaBox.setChecked(false);
					wxFriends.setChecked(false);
					qqZone.setChecked(false);
				}
			}
		});
		
		tencentBox = (CheckBox) findViewById(R.id.cb_share_tencent);
		tencentBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					sinaBox.setChecked(false);
					wxFriendBox.setChecked(false);
					wojiaBox.setChecked(false);
					wxFriends.setChecked(false);
					qqZone.setChecked(false);
				}
			}
		});
		
		wojiaBox = (CheckBox) findViewById(R.id.cb_share_wojia);
		wojiaBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					sinaBox.setChecked(false);
					wxFriendBox.setChecked(false);
					tencentBox.setChecked(false);
					wxFriends.setChecked(false);
					qqZone.setChecked(false);
				}
			}
		});
	}	
	// -----------------新浪微博分享---------开始-----------


	/**
	 * 接收微博客户端返回的分享结果，交给 {@link #onResponse} 处理。
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Hands the Weibo client's returned intent to the SDK, which calls onResponse on this
		// activity.
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}	
	
	/**
	 * 分享到微信好友或微信朋友圈
	 * 
	 */
	private void wechatShare(int flag) {

		// initialize a new object
		WXWebpageObject webpage = new WXWebpageObject();
		// The shared page is File_Url, so WeChat opens the link, not the file bytes.
		webpage.webpageUrl = File_Url;
		// 用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
		
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "我的沃家云盘图片分享";
		msg.description = "沃家云盘分享";

		// The thumbnail comes from Image_Url; when it loads as null, the message goes out without
		// thumbData.
		Bitmap thumbBmp = ImageManager2.from(WoCloudShareWeiboActivity.this).loadSDCardBitmapThumbnail(Image_Url);
		if (thumbBmp != null) {
			msg.thumbData = Util.bmpToByteArray(thumbBmp, false);
		}
		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current millisecond time serves as the request's transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// flag 0 selects a chat session; any other value selects the timeline.
		req.scene = flag==0 ? SendMessageToWX.Req.WXSceneSession :SendMessageToWX.Req.WXSceneTimeline;
		
		wxApi.sendReq(req);
	}

	/**
	 * Prefixes the type to the millisecond clock, e.g. "webpage" and 12345 give "webpage12345"; a
	 * null type gives just the digits.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	
	
	/**
	 * meta may be null when the intent lacks it; setShowPicture then does nothing and isCanShare
	 * stays false.
	 */
	private void getExtra(){
		Intent intent=getIntent();
		meta=(MediaMeta)intent.getSerializableExtra("meta");
		File_Url=intent.getStringExtra("url");
		if (File_Url==null || File_Url.equals("")) {
			File_Url = Constants.SERVERIP;
		}
	}
	
	
	

	/**
	 * Settles the preview in order: the item's own local path, then a complete temp download, then
	 * a background download; non-picture items get an icon and are shareable at once.
	 */
	private void setShowPicture(){
		if (meta!=null) {
			if (meta.getMediatype() != null) {
				if (meta.getMediatype().equals("picture")) {
					if (App.ISDEUG) {
						Log.i("xxc", "meta.getUrl()===>"+ meta.getUrl());
					}
					if (App.ISDEUG) {
						Log.i("xxc", "meta.getPath()===>"+ meta.getPath());
					}
					
					// A picture with a local path is shown from that path at once.
					if (!WoCloudUtils.isNullOrEmpty(meta.getPath())) {
						imageView.setImageBitmap(ImageManager2.from(WoCloudShareWeiboActivity.this).loadSDCardBitmapThumbnail(meta.getPath()));
						
						progressBar.setVisibility(View.GONE);
						isCanShare=true;
						Image_Url = meta.getPath();
					}else {
						// With no local path, a complete .part_ file in the temp folder is reused.
						String localPath=getLocalPicture();
						if(!WoCloudUtils.isNullOrEmpty(localPath)){
							imageView.setImageBitmap(ImageManager2.from(WoCloudShareWeiboActivity.this).loadSDCardBitmapThumbnail(localPath));
							
							progressBar.setVisibility(View.GONE);
							isCanShare=true;
							Image_Url = localPath;
						}else {
							if (App.ISDEUG) {
								Log.i("xxc", "meta.getViewurl()-->"+meta.getViewurl());
							}
							
							// The download finishes on a background thread;
							// DownLoadPicture.onPostExecute sets isCanShare or closes the screen.
							DownLoadPicture loadtask=new DownLoadPicture();
							loadtask.execute();
							
						}
						
					}
				} else {
					// Video and music items both show the video icon; other types are matched by
					// file name in showImageItemNew.
					if (meta.getMediatype().equals("video")) {
						loadBitmapFromResID(imageView, R.drawable.icon_video);
					}
					else if (meta.getMediatype().equals("music")) {
						loadBitmapFromResID(imageView, R.drawable.icon_video);
					}
					else
					{
						String mediatype=WoCloudUtils.getMediaType(meta.getName());
						showImageItemNew(imageView, mediatype, meta);
					}
					progressBar.setVisibility(View.GONE);
					isCanShare=true;
					Image_Url = meta.getPath();
				}
			}else {
				// Without a media type, the icon is picked from the file name alone.
				String mediatype=WoCloudUtils.getMediaType(meta.getName());
				showImageItemNew(imageView, mediatype, meta);
				progressBar.setVisibility(View.GONE);
				isCanShare=true;
				Image_Url = meta.getPath();
			}
			
		}
		
	}
	
	/**
	 * 获取下载好的本地图片
	 * @return
	 */
	private String getLocalPicture(){
		// Looks for TEMP_PATH/name + ".part_" and treats it as complete when its length is at
		// least the declared size, e.g. size "2048" with a 2048-byte file returns the path and a
		// 1000-byte file returns null.
		File dir=new File(Constants.TEMP_PATH);
		File f = new File(dir,meta.getName()+".part_");
		// Remains null, so every case except a complete file returns null.
		String download=null;
		if (f.exists()) {
			if (meta.getSize()!=null) {
				if (f.length()>=Long.valueOf(meta.getSize())) {
					return f.getPath();
				}
			}
		}
		return download;
	}
	/**
	 * 删除未下载完整的本地图片
	 * @return
	 */
	private String setLocalPicture(){
		// Deletes the temp .part_ file only when it is shorter than the declared size; complete
		// files stay for later reuse, and the method always returns null.
		File dir=new File(Constants.TEMP_PATH);
		File f = new File(dir,meta.getName()+".part_");
		if (f!=null) {
			if (f.exists()) {
				if (meta.getSize()!=null) {
					if (f.length()<Long.valueOf(meta.getSize())) {
						f.delete();
					}
				}
			}
		}
		return null;
	}
	
	
	/**
	 * 下载图片并设置图片
	 */
	private class DownLoadPicture extends AsyncTask<Void, Void ,String>{

		/**
		 * Logs in as the stored user, streams meta.getUrl() from offset 0 into TEMP_PATH/name +
		 * ".part_", logs out and returns that path; a failed login or any caught exception returns
		 * null.
		 */
		@Override
		protected String doInBackground(Void... params) {
			try {
				
				
				WoCloudSapiSyncHandler sapiSyncHandler = new WoCloudSapiSyncHandler(
						Constants.SERVERIP, AppInitializer.username, AppInitializer.password, null);
				long userid = sapiSyncHandler.login(AppInitializer.deviceId);
				
				// Login codes -1, -2 and -3 are all treated as failure, which makes onPostExecute
				// close the screen.
				if (userid == -1) {
					return null;
				}else if (userid == -2) {
					return null;
				} else if (userid == -3) {
					return null;
				}
				
			
				File dir=new File(Constants.TEMP_PATH);
				File f = null;
				RandomAccessFile file = null;
				// The temp folder may not exist on first use; RandomAccessFile cannot create
				// missing parent directories.
				if (!dir.exists()) {
					dir.mkdirs();
				}

				int eTag=0;

				if (eTag == 0) {

					// Uses the same file name getLocalPicture checks, so a finished download is
					// found directly next time.
					f = new File(dir,meta.getName()+".part_");

				}
				long ff=0;

				if (ff == 0) {
					file = new RandomAccessFile(f, "rw");

				}
				// Writes from position 0 of the "rw" file; the returned path is the same file
				// later used as the thumbnail.
				sapiSyncHandler.downloadStream(meta.getUrl(), 0, meta,file);
				// Logout runs only after a successful download; an exception skips straight to the
				// catch blocks.
				sapiSyncHandler.logout();

				return f.getPath();
			} catch (SapiException e) {
				e.printStackTrace();
				
			} catch (DownloadException e) {
				e.printStackTrace();
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return null;
		}
		
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on the UI thread, so the views and isCanShare can be updated directly.
			if (result != null) {
				imageView.setImageBitmap(ImageManager2.from(WoCloudShareWeiboActivity.this).loadSDCardBitmapThumbnail(result));
				progressBar.setVisibility(View.GONE);
				isCanShare=true;
				Image_Url = result;
			}else {
				progressBar.setVisibility(View.GONE);
				// On failure, the short temp file is deleted and the meta path cleared, and the
				// screen closes, since nothing can be shared without a preview.
				setLocalPicture();
				meta.setPath(null);

				// The toast is skipped when the activity is already finishing.
				if (!isFinishing()) {
					displayToast("读取在线图片失败，请下载到本地后再分享");
				}
				finish();				
			}			
		}
	}
	

	
	
	private Drawable getDrawable(String ipath){
		// The first full decode only serves to learn the image size; it is recycled before the
		// sampled decode.
		Bitmap map=BitmapFactory.decodeFile(ipath);
		BitmapDrawable d=null;
		if (map != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true; 
			BitmapFactory.decodeFile(ipath, options);       
			
			// Targets about a quarter of the pixels: integer math runs left to right, so 1000x800
			// gives 500*800/2 = 200000, a quarter of 800000.
			options.inSampleSize = ImageUtil.computeSampleSize(options, -1, map.getWidth()/2*map.getHeight()/2);
			
			options.inJustDecodeBounds = false;
			
			map.recycle();
			Bitmap bm = BitmapFactory.decodeFile(ipath, options);
			mBitmap=bm;
			d = new BitmapDrawable(bm);
			if (d != null) {
				return d;
			}
			
		}else {
			
			Log.e("LoadingImage", "Cancel");
			
		}
		// Null results when the file cannot be decoded.
		return null;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addListener in onCreate so the engine stops calling into a destroyed
		// activity.
		engine.removeListener(eventAdapter);
	}
	
	
	// ///////------------------=----------------------新浪分享-----------开始------------------------
	
	/**
	 * 第三方应用发送请求消息到微博，唤起微博分享界面。
	 * @see {@link #sendMultiMessage} 或者 {@link #sendSingleMessage}
	 */
	private void sendMessage() {
		// Weibo client API level 10351 or higher takes a multi-message request, lower levels a
		// single message; both carry only the text object from getTextObj.
		if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
			int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
			if (supportApi >= 10351) {
				sendMultiMessage();
			} else {
				sendSingleMessage();
			}
		} else {
			displayToast("微博客户端不支持 SDK 分享或微博客户端未安装或微博客户端是非官方版本。");
		}
	}


	/**
	 * 第三方应用发送请求消息到微博，唤起微博分享界面。注意：当
	 * {@link IWeiboShareAPI#getWeiboAppSupportAPI()} >= 10351 时，支持同时分享多条消息，
	 * 同时可以分享文本、图片以及其它媒体资源（网页、音乐、视频、声音中的一种）。
	 * 
	 */
	private void sendMultiMessage() {
		// 1. 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

		TextObject textObject = getTextObj();
		// Only the text slot is filled, so the client shares the link text without an image.
		weiboMessage.textObject = textObject;

		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		// The transaction set above lets the SDK match the client's reply to this request.
		request.multiMessage = weiboMessage;
		// 3. 发送请求消息到微博，唤起微博分享界面
		mWeiboShareAPI.sendRequest(request);
	}
	
	/**
	 * 第三方应用发送请求消息到微博，唤起微博分享界面。注意：当
	 * {@link IWeiboShareAPI#getWeiboAppSupportAPI()} < 10351 时，只支持分享单条消息，即
	 * 文本、图片、网页、音乐、视频中的一种，不支持Voice消息。
	 */
	private void sendSingleMessage() {
		
		// 1. 初始化微博的分享消息
		WeiboMessage weiboMessage = new WeiboMessage();
		
		TextObject textObject = getTextObj();
		weiboMessage.mediaObject = textObject;
		
		// 2. 初始化从第三方到微博的消息请求
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;
		
		// 3. 发送请求消息到微博，唤起微博分享界面
		mWeiboShareAPI.sendRequest(request);
	}
	
	
	/**
	 * 获取分享的文本对象
	 */
	private TextObject getTextObj(){
		// The same text is used for single and multi messages: a title line, then File_Url.
		TextObject textObject = new TextObject();
		textObject.text = "沃家云盘分享\n"+File_Url;
		return textObject;
	}
	
	
	/**
	 * 微博客户端分享成功/取消/失败时，第三方 App 会收到回调。
	 * @param baseResp 微博响应数据对象
	 */
	@Override
	public void onResponse(BaseResponse baseResp) {
		// Codes 0, 1 and 2 map to success, cancel and failure toasts; any other code is ignored.
		switch (baseResp.errCode) {
		case 0:
			displayToast("分享成功");
			break;
		case 1:
			displayToast( "取消分享");
			break;
		case 2:
			displayToast("分享失败 ：请再次尝试");
			break;
		default:
			break;
		}
	}
	
	/**
	 * 读取本地图片返回字节数组数据
	 * @param filename  文件路径名称
	 * @return
	 * @throws IOException
	 */
	public static byte[] readFileImage(String filename) throws IOException {  
        // Sizes the buffer from available() and reads once; if the read returns fewer bytes than
        // expected, it throws IOException.
        BufferedInputStream bufferedInputStream = new BufferedInputStream(  
                new FileInputStream(filename));  
        int len = bufferedInputStream.available();  
        byte[] bytes = new byte[len];  
        int r = bufferedInputStream.read(bytes);  
        if (len != r) {  
            throw new IOException("读取文件不正确");  
        }  
        bufferedInputStream.close();  
        return bytes;  
    }
	
	
	
	// ////////////----------------------新浪分享-----------结束------------------------
	
	
	/**
	 * 微博认证授权回调类。 1. SSO 授权时，需要在 {@link #onActivityResult} 中调用
	 * {@link SsoHandler#authorizeCallBack} 后，该回调才会被执行。 2. 非 SSO
	 * 授权时，当授权结束后，该回调就会被执行。 授权成功后，将 access_token 等信息保存到
	 * SharedPreferences 中并发送微博。
	 */
	public class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {

			// Copies every key of the auth bundle as a string so the JSON matches what
			// parseAccessToken reads back from preferences.
			Map<String, String> map = new HashMap<String, String>();
			if (values != null && !values.keySet().isEmpty()) {
				for (String key : values.keySet()) {
					map.put(key, values.getString(key));
				}
			}

			final String tokenstring = new JSONObject(map).toString();
			if (App.ISDEUG) {
				Log.i("xxc", "weibo token received");
			}
			mAccessToken = Oauth2AccessToken.parseAccessToken(tokenstring);
			if (mAccessToken.isSessionValid()) {
				// Saved under "weibo_token", the key the share handler reads, so later shares skip
				// authorization while the token stays valid.
				editor.putString("weibo_token", tokenstring).commit();
				
				// sendWeibo blocks on HTTP, so it runs on its own thread; unlike the share
				// handler, this text has no timestamp line.
				new Thread(new Runnable() {
					@Override
					public void run() {
						sendWeibo("沃家云盘分享\n"+File_Url);
					}
				}).start();
			} else {

				// An invalid session may still carry an authorization code, which is appended to
				// the failure toast.
				String code = values.getString("code");
				String message = "授权失败";
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				displayToast(message);
			}

		}

		@Override
		public void onCancel() {
			displayToast("取消授权");
		}

		@Override
		public void onWeiboException(WeiboException arg0) {
			displayToast("授权失败，请重新分享");
		}

	}

	/**
	 * 通过微博开放接口直接发送一条微博
	 */
	protected void sendWeibo (String text) {

		// Must run off the UI thread: it does a blocking HTTP post, then posts its toasts back
		// through runOnUiThread.
		List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		// The status always ends with the fixed site link after the caller's text.
		params.add(new BasicNameValuePair("status", text+"\n"+"http://www.cloud-drive.example"));
		params.add(new BasicNameValuePair("access_token", mAccessToken.getToken()));
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost postMethod = new HttpPost("https://api.weibo.com/2/statuses/update.json");
		
		try {
			postMethod.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			HttpResponse httpResponse = httpClient.execute(postMethod);
			String resultStr = EntityUtils.toString(httpResponse.getEntity());
			if (App.ISDEUG)
				Log.e("xxc", resultStr);
			
			JSONObject jsonObject = new JSONObject(resultStr);
			// Success is judged only by the absence of an "error" key in the JSON reply.
			final boolean failed = jsonObject.has("error");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (failed) {
						displayToast("发送失败");
					} else {
						hideProgressDialog();
						displayToast("分享成功");
					}
				}
			});
			
			
		} catch (UnsupportedEncodingException e) {
			Log.e("WocloudShareWeiboActivity", e.getLocalizedMessage());
		} catch (ClientProtocolException e) {
			Log.e("WocloudShareWeiboActivity", e.getLocalizedMessage());
		} catch (IOException e) {
			Log.e("WocloudShareWeiboActivity", e.getLocalizedMessage());
		} catch (ParseException e) {
			Log.e("WocloudShareWeiboActivity", e.getLocalizedMessage());
		} catch (JSONException e) {
			Log.e("WocloudShareWeiboActivity", e.getLocalizedMessage());
		}
	}
	
	
	
	// ///////////------------------- QQ分享 ---------开始----------------------
	
	/**
	 * 分享到QQ好友
	 */
	private void QQShare(){
		// Tencent类是SDK的主要实现类，创建时传入分配给第三方应用的appid。
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", "我的沃家云盘分享");// 标题
		params.putString("summary", "沃家云盘分享\n"+File_Url);// 摘要
		params.putString("targetUrl",File_Url);// 内容地址
		// Needs the preview path set during setup; isCanShare guarantees that step has finished.
		params.putString("imageLocalUrl", Image_Url);// 本地图片地址
		params.putString("appName", "沃家云盘");// 应用名称
		params.putInt("cflag", 2);
		
		//分享回调使用
		mTencent.shareToQQ(WoCloudShareWeiboActivity.this, params, this);
	}

	
	/**
	 * 分享到QQ空间
	 */
	private void shareToQzone() {
		// Same flow as QQShare, but the title follows the media type and cflag is 1 instead of 2.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());

		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		if (meta.getMediatype()!=null) {
			if (meta.getMediatype().equals("picture")) {
				params.putString("title", "我的图片分享");// 标题
			}else if (meta.getMediatype().equals("video")) {
				params.putString("title", "我的视频分享");// 标题
			}else if (meta.getMediatype().equals("music")) {
				params.putString("title", "我的音乐分享");// 标题
			}else {
				params.putString("title", "我的分享");// 标题
			}
		}else {
			params.putString("title", "我的分享");// 标题
		}
		params.putString("summary", "沃家云盘分享\n"+File_Url);// 摘要
		params.putString("targetUrl",File_Url);
		params.putString("imageLocalUrl", Image_Url);
		params.putInt("cflag", 1);
		
		mTencent.shareToQQ(WoCloudShareWeiboActivity.this, params, this);

	}
	
	// 图片缩放为 99x99 的缩略图
	public Bitmap createBitmapThumbnail(Bitmap bitMap) {
		// Scales each side to 99 independently, so aspect ratio is not kept: 198x396 gives factors
		// 0.5 and 0.25, hence 99x99.
		int width = bitMap.getWidth();
		int height = bitMap.getHeight();
		// 图片宽度
		int newWidth = 99;
		// 图片高度
		int newHeight = 99;
		// 缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newBitMap = Bitmap.createBitmap(bitMap, 0, 0, width, height,
				matrix, true);
		return newBitMap;
	}
	// ///////////------------------- QQ分享 ---------结束----------------------

	// ///////////------------------- QQ分享的回调 ---------开始----------------------
	@Override
	public void onCancel() {
		// These three callbacks receive QQ and Qzone share results, since both pass this activity
		// as the listener.
		displayToast("取消分享");
	}

	@Override
	public void onComplete(Object response) {
		displayToast("分享成功");
	}

	@Override
	public void onError(UiError e) {
		displayToast("错误码：" + e.errorCode + "，错误信息：" + e.errorMessage
				+ "，详细：" + e.errorDetail + "。");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// SSO 授权回调
		// 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResults
		if (mSsoHandler != null) {
			// The Weibo SSO flow returns through onActivityResult, and AuthListener only fires
			// after this forward.
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		
	}

}
