/*
 * Runs the account sign-up screen. The screen fetches a captcha image from the server and keeps
 * the session id the server returns with it. The user enters a phone number or email and the
 * captcha code, and must keep the agreement box checked. Pressing submit checks the input and
 * posts a signup request carrying that session id as a cookie. The numeric status in the reply
 * picks the message shown, and whether the screen closes or a new captcha is loaded.
 */
package com.unicom.wocloud.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.evberia.wocloud.util.ImageLoader;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.platform.HttpConnectionAdapter;
import com.unicom.wocloud.utils.gallavio.NetworkStatus;
import com.unicom.wocloud.exception.NotSupportedCallException;
import com.gallavio.util.ConnectionManager;
import com.unicom.wocloud.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.manage.sapi.WoCloudSapiHandler;
import com.unicom.wocloud.protocol.request.RegisterRequest;
import com.unicom.wocloud.utils.Constants;
import com.unicom.wocloud.utils.WoCloudUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class WoCloudRegisterActivity extends WoCloudBaseActivity {
	private NetworkStatus networkStatus;
	private EditText usernameet;
	private EditText codeet;
	private ImageView codeimg;
	private ImageView wocloud_register_agreement_img;
	/**
	 * Written by GetAuthCode from the captcha response cookie and read by RegisterTask, so the
	 * signup call can send the same session the captcha was issued in; it is null until a captcha
	 * fetch sees a Set-Cookie header.
	 */
	private String jsessionId;
	private Button back;
	private Button register;
	/**
	 * Agreement checkbox state; it starts checked, is flipped by the agreement image's click
	 * handler, and blocks submission while false.
	 */
	private boolean tag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wocloud_register_screen_new);
		this.controller.addIndexActivity(this);
		// Consulted on each submit click so no request is built while offline.
		networkStatus = new NetworkStatus(this);
		initalizer();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private OnClickListener backListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			finish();

		}
	};
	private OnClickListener registerListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			InputMethodManager imm = (InputMethodManager) WoCloudRegisterActivity.this.
					getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus() returns null when no view has focus, so the keyboard is hidden
			// only when a focused view exists.
			View focus = WoCloudRegisterActivity.this.getCurrentFocus();
			if (focus != null) {
				imm.hideSoftInputFromWindow(focus.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			}
			// The checks run in a fixed order (agreement, network, empty username, empty code,
			// then email or mobile format), and only the first failing check's toast is shown.
			if (tag) {
				if (networkStatus.isConnected()) {
					String username = usernameet.getText().toString();
					String code = codeet.getText().toString();
					if (username == null || username.length() == 0) {
						displayToast("请输入手机号码");
					} else if (code == null || code.length() == 0) {
						displayToast("请输入验证码");
					} else if (WoCloudUtils.isMail(username)
							|| WoCloudUtils.isMobileNO(username)) {
						// Every exit of RegisterTask.onPostExecute hides this dialog, including
						// the JSON parse failure path, so it never stays up after a reply.
						showProgressDialog("注册请求中...", false);
						RegisterRequest registerRequest = new RegisterRequest();
						registerRequest.setUsername(username);
						registerRequest.setSecucode(code);
						// The request is filled and encoding() is called on the UI thread before
						// the request is handed to the background task.
						registerRequest.encoding();

						RegisterTask registerTask = new RegisterTask();
						registerTask.execute(registerRequest);
					} else {
						displayToast("请输入正确的邮箱或手机号码");
					}
				} else {
					displayToast("网络未连接");
				}
			} else {
				displayToast("请阅读并同意《注册协议》");
			}
		}
	};
	private OnClickListener getcodeListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clears the old image first, so a stale captcha is not shown while the new one loads.
			codeimg.setImageBitmap(null);
			GetAuthCode getAuthCode = new GetAuthCode();
			getAuthCode.execute();
		}
	};
	private OnClickListener authListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			openActivity(WoCloudUserAuthActivity.class);
		}
	};

	/**
	 * Downloads the captcha image bytes off the UI thread. A null result means a non-200 reply or
	 * an I/O error, and onPostExecute shows an error image for it. Otherwise the bytes are decoded
	 * and displayed.
	 */
	private class GetAuthCode extends
			AsyncTask<Void, Void, ByteArrayOutputStream> {

		@Override
		protected ByteArrayOutputStream doInBackground(Void... params) {
			// Cleared before each fetch, so a reply without a cookie leaves no session id from an
			// older captcha.
			jsessionId = null;
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			InputStream is = null;
			HttpConnectionAdapter connection = null;
			String url = Constants.SERVERIP + "/sapi/profile?action=secucode";
			ConnectionManager wrapperManager = ConnectionManager.getInstance();
			String wrapper = "wrapper";
			try {
				connection = wrapperManager.openHttpConnection(url,
						wrapper);
				connection.setRequestMethod("GET");
				connection.execute(null, 0);
				int responseCode = connection.getResponseCode();
				if (responseCode == HttpConnectionAdapter.HTTP_OK) {
					is = connection.openInputStream();
					// Only the first ';'-separated part of the cookie header is used; the other
					// attributes are ignored.
					String cookie = connection.getHeaderField("Set-Cookie");
					if (cookie != null) {
						String[] cookieSplit = cookie.split(";");
						// strip the leading "JSESSIONID=" from the first cookie part
						jsessionId = cookieSplit[0].substring(11);
					}
					int rchar;
					int length;

					// A positive length caps the read; for example, a length of 3 reads at most
					// three bytes and stops early on end of stream. A negative length reads until
					// end of stream. A length of 0 reads nothing and returns an empty stream.
					length = connection.getLength();
					if (length > 0) {
						do {
							rchar = is.read();
							length--;
							if (rchar != -1) {
								os.write(rchar);
							}
						} while ((rchar != -1) && length > 0);
					} else if (length < 0) {
						do {
							rchar = is.read();
							if (rchar != -1) {
								os.write(rchar);
							}
						} while (rchar != -1);
					}
				} else {
					System.out.println("请求失败");
					// Returning null here, or after an IOException, makes onPostExecute show the
					// error drawable; the finally block still closes the stream and connection.
					return null;
				}
			} catch (IOException e) {
				System.out.println("获取验证码失败");
				e.printStackTrace();
				return null;
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
				if (connection != null) {
					try {
						connection.close();
					} catch (IOException e) {
					}
				}
			}
			return os;
		}

		@Override
		protected void onPostExecute(ByteArrayOutputStream os) {
			// runOnUiThread is called from onPostExecute, which already runs on the UI thread, so
			// the Runnable executes at once.
			if (os == null) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						loadBitmapFromResID(codeimg, R.drawable.error);
					}
				});
			} else {
				// The image is decoded from the collected bytes before being passed to the image
				// cache and the captcha view.
				final Bitmap bitmap = BitmapFactory.decodeByteArray(os.toByteArray(), 0,
						os.toByteArray().length);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						ImageLoader.getInstance().putBitmapToCacheAndDisplay(
								bitmap, codeimg);
					}
				});
			}
			super.onPostExecute(os);
		}

	}

	/**
	 * Posts the signup request and turns the returned status code into UI. 0 and 1 close the
	 * screen after saving the username. 2, 3, 4, 5 and 13 show specific errors. Any other status
	 * shows a generic failure.
	 */
	private class RegisterTask extends
			AsyncTask<RegisterRequest, Void, JSONObject> {
		private final static int REGISTER_PENDING_ACTIVE = 1;

		private final static int SUCCESS = 0;
		private final static int REGISTER_FAILUER_MAIL_EXIST = 5;
		private final static int REGISTER_FAILUER_MOBILE_EXIST = 4;
		private final static int REGISTER_FAILUER_INVIAD_FORMAT = 3;
		private final static int REGISTER_FAILUER_NO_INVITED = 13;
		private final static int REGISTER_FAILUER_INVIAD_SECUODE = 2;

		@Override
		protected JSONObject doInBackground(RegisterRequest... params) {
			JSONObject jsonObject = null;
			String address = StringUtil.extractAddressFromUrl(Constants.SERVERIP);
			WoCloudSapiHandler sapiHandler = new WoCloudSapiHandler(address);
			// With no session id, neither JSESSIONID forcing nor the Cookie header is set, so the
			// request goes out without the captcha's session.
			if (jsessionId != null) {
				sapiHandler.enableJSessionAuthentication(true);
				sapiHandler.forceJSessionId(jsessionId);
			}
			try {
				Hashtable<String, String> headers = new Hashtable<String, String>();
				if(jsessionId != null){
					headers.put("Cookie", "JSESSIONID=" + jsessionId);
				}
				// The channel header is only added when the channel string resource is neither
				// null nor empty.
				String channel = getString(R.string.channel);
				if(!WoCloudUtils.isNullOrEmpty(channel)){
					headers.put("channel", channel);
				}
				// Any of the three caught exceptions leaves jsonObject null, which onPostExecute
				// treats as a failed registration.
				jsonObject = sapiHandler.query("POST", "profile", "signup",
						null, headers, params[0].getRequestJson());
			} catch (NotSupportedCallException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonObject;
		}

		@Override
		protected void onPostExecute(JSONObject jsonObject) {
			// A null reply shows a failure and fetches a fresh captcha, because GetAuthCode clears
			// and then replaces the session id.
			if (jsonObject == null) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						hideProgressDialog();
						displayToast("注册失败");
						codeimg.setImageBitmap(null);GetAuthCode getAuthCode = new GetAuthCode();getAuthCode.execute();
					}
				});
			} else {
				try {
					// In this branch the reply has no "error" key. Each failure status also clears
					// and refetches the captcha, so the user retries with a new code and session.
					if (!jsonObject.has("error")) {
						int status = jsonObject.getJSONObject("data")
								.getJSONObject("user").getInt("status");
						switch (status) {
						case SUCCESS:
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									hideProgressDialog();
									displayToast("注册成功,密码发送到你的短信上请查收");
									// The entered account is stored in the shared AppInitializer
									// field before the screen finishes, so later screens can read
									// it.
									AppInitializer.username = usernameet.getText().toString();
									finish();
								}
							});
							break;
						case REGISTER_PENDING_ACTIVE:
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									hideProgressDialog();
									displayToast("注册成功,密码发送到邮箱上,等待激活");
									AppInitializer.username = usernameet.getText().toString();
									finish();
								}
							});
							break;

						case REGISTER_FAILUER_MAIL_EXIST:
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									hideProgressDialog();
									displayToast("邮箱已注册");codeimg.setImageBitmap(null);
									GetAuthCode getAuthCode = new GetAuthCode();
									getAuthCode.execute();
								}
							});
							break;

						case REGISTER_FAILUER_MOBILE_EXIST:
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									hideProgressDialog();
									displayToast("手机号已注册");codeimg.setImageBitmap(null);
									GetAuthCode getAuthCode = new GetAuthCode();
									getAuthCode.execute();
								}
							});
							break;

						case REGISTER_FAILUER_INVIAD_FORMAT:
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									hideProgressDialog();
									displayToast("输入必须是手机号或邮箱");codeimg.setImageBitmap(null);
									GetAuthCode getAuthCode = new GetAuthCode();
									getAuthCode.execute();
								}
							});
							break;

						case REGISTER_FAILUER_INVIAD_SECUODE:
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									hideProgressDialog();
									displayToast("验证码错误");codeimg.setImageBitmap(null);
									GetAuthCode getAuthCode = new GetAuthCode();
									getAuthCode.execute();
								}
							});
							break;

						case REGISTER_FAILUER_NO_INVITED:
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									hideProgressDialog();
									displayToast("非受邀用户暂时不能注册");codeimg.setImageBitmap(null);
									GetAuthCode getAuthCode = new GetAuthCode();
									getAuthCode.execute();
								}
							});
							break;

						// An unknown status hides the progress dialog and reports a failure.
						default:
							hideProgressDialog();
							displayToast("注册失败");
							break;
						}
						return;
					}
					// The reply here carries an "error" key but is read through the same
					// data.user.status path. Unlike the branch above, failure statuses show the
					// message only and keep the current captcha.
					int status = jsonObject.getJSONObject("data")
							.getJSONObject("user").getInt("status");
					switch (status) {
					case SUCCESS:
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								hideProgressDialog();
								displayToast("注册成功,密码发送到你的短信上请查收");
								AppInitializer.username = usernameet.getText().toString();
								finish();
							}
						});
						break;
					case REGISTER_PENDING_ACTIVE:
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								hideProgressDialog();
								displayToast("注册成功,密码发送到邮箱上,等待激活");
								AppInitializer.username = usernameet.getText().toString();
								finish();
							}
						});
						break;

					case REGISTER_FAILUER_MAIL_EXIST:
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								hideProgressDialog();
								displayToast("邮箱已注册");
							}
						});
						break;

					case REGISTER_FAILUER_MOBILE_EXIST:
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								hideProgressDialog();
								displayToast("手机号已注册");
							}
						});
						break;

					case REGISTER_FAILUER_INVIAD_FORMAT:
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								hideProgressDialog();
								displayToast("输入必须是手机号或邮箱");
							}
						});
						break;

					case REGISTER_FAILUER_INVIAD_SECUODE:
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								hideProgressDialog();
								displayToast("验证码错误");
							}
						});
						break;

					case REGISTER_FAILUER_NO_INVITED:
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								hideProgressDialog();
								displayToast("非受邀用户暂时不能注册");
							}
						});
						break;

					default:
						hideProgressDialog();
						displayToast("注册失败");
						break;
					}
				} catch (JSONException e) {
					hideProgressDialog();
					e.printStackTrace();
				}
			}
			super.onPostExecute(jsonObject);
		}
	}

	/**
	 * Binds the views, attaches their listeners and starts the first captcha fetch.
	 */
	private void initalizer() {
		ImageView wocloud_register_back_img = (ImageView)findViewById(R.id.wocloud_register_back_img);
		loadBitmapFromResID(wocloud_register_back_img, R.drawable.wocloud_register_back_img);
		back = (Button) findViewById(R.id.wocloud_register_back);
		back.setOnClickListener(backListener);
		ImageView wocloud_register_submit_img = (ImageView)findViewById(R.id.wocloud_register_submit_img);
		loadBitmapFromResID(wocloud_register_submit_img, R.drawable.wocloud_register_submit_img);
		register = (Button) findViewById(R.id.wocloud_register_submit);
		register.setOnClickListener(registerListener);
		usernameet = (EditText) findViewById(R.id.wocloud_register_account);
		// Puts the cursor at the end of any text already in the account field.
		usernameet.setSelection(usernameet.getText().length(), usernameet
				.getText().length());
		ImageView wocloud_register_clean = (ImageView)findViewById(R.id.wocloud_register_clean);
		loadBitmapFromResID(wocloud_register_clean, R.drawable.wocloud_register_clean);
		wocloud_register_clean.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				usernameet.setText("");
			}
		});

		codeet = (EditText) findViewById(R.id.wocloud_register_edtcode);
		codeimg = (ImageView) findViewById(R.id.wocloud_register_imgcode);
		// codeimg is assigned just above this line because GetAuthCode.onPostExecute writes into
		// it.
		GetAuthCode getAuthCode = new GetAuthCode();
		getAuthCode.execute();

		wocloud_register_agreement_img = (ImageView) findViewById(R.id.wocloud_register_agreement_img);
		// The starting image follows tag, which starts true, so the box first appears checked.
		if (tag) {
			loadBitmapFromResID(wocloud_register_agreement_img,
					R.drawable.wocloud_register_agreement_img_checked);
		} else {
			loadBitmapFromResID(wocloud_register_agreement_img, R.drawable.wocloud_register_agreement_img);
		}
		wocloud_register_agreement_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each click swaps the image and flips tag together, so the image always matches
				// the flag that the submit handler checks.
				if (tag) {
					loadBitmapFromResID(wocloud_register_agreement_img, R.drawable.wocloud_register_agreement_img);
					tag = false;
				} else {
					loadBitmapFromResID(wocloud_register_agreement_img,
							R.drawable.wocloud_register_agreement_img_checked);
					tag = true;
				}
			}
		});
		
		ImageView wocloud_register_refresh = (ImageView)findViewById(R.id.wocloud_register_refresh);
		loadBitmapFromResID(wocloud_register_refresh, R.drawable.wocloud_register_refresh);
		wocloud_register_refresh.setOnClickListener(getcodeListener);
		
		TextView auth = (TextView) findViewById(R.id.wocloud_register_agreement_txt);
		// The text is 12 characters long: the spans color indices 0 to 8 ("我已经阅读并同意") #FFFFFF and
		// indices 8 to 12 ("用户协议") #006699.
		SpannableStringBuilder builder = new SpannableStringBuilder("我已经阅读并同意用户协议");
		ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#FFFFFF"));
		ForegroundColorSpan whiteSpan = new ForegroundColorSpan(Color.parseColor("#006699"));
		builder.setSpan(redSpan, 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(whiteSpan, 8, 12, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		auth.setText(builder);
		// Tapping the agreement text opens WoCloudUserAuthActivity; this does not change tag.
		auth.setOnClickListener(authListener);
	}
}
