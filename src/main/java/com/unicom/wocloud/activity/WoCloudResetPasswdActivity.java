/*
 * Collects the verification code sent to a user during password reset and hands it, with the
 * session id, to the set-new-password screen. onCreate reads the username and session id from the
 * launching intent and masks the username for display. initalizer then wires the views and starts
 * a one-second timer that gates the resend link through the shared count field. Tapping the resend
 * link runs GetRandomCode in the background to request a new code for the same session, and its
 * result overwrites count, which the timer reads on its next tick. An engine listener, registered
 * in onCreate and removed in onDestroy, handles login and error events for activity flag 0 or 27
 * and drives the progress dialog.
 */
package com.unicom.wocloud.activity;

import android.accounts.AccountAuthenticatorActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evberia.wocloud.R;
import com.evberia.wocloud.WoCloudSetNewPasswordActivity;
import com.evberia.wocloud.util.ImageLoader;
import com.gallavio.android.AndroidAccountManager;
import com.gallavio.android.App;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.org.json.me.JSONException;
import com.unicom.wocloud.exception.NotSupportedCallException;
import com.unicom.wocloud.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.controller.Controller;
import com.unicom.wocloud.engine.Engine;
import com.unicom.wocloud.event.WoCloudEventAdapter;
import com.unicom.wocloud.manage.sapi.WoCloudSapiHandler;
import com.unicom.wocloud.utils.Constants;
import com.unicom.wocloud.utils.WoCloudConfig;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

public class WoCloudResetPasswdActivity extends AccountAuthenticatorActivity {
	private Button back;
	private TextView username;
	private TextView timertv;
	private Button ok;
	/**
	 * Holds the raw username only until onCreate replaces it with the masked form, so every later
	 * use, including the extra passed on submit, sees the masked text.
	 */
	private String user;
	private String userStart, userEnd;
	private String jsessionId;
	/**
	 * Seconds left before a resend is allowed; the timer decrements it on the UI thread, and
	 * GetRandomCode overwrites it with 90 on success or -1 on failure.
	 */
	private int count = 60;
	private Timer timer;
	private CountTimerTask task;
	private EditText passcode_et;
	private Configuration configuration;
	private WoCloudConfig config;
	private Controller controller;
	private Engine engine;
	protected ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wocloud_resetpassword);
		controller = Controller.getInstance();
		engine = controller.creatEngine();
		engine.addListener(eventAdapter);
		config = WoCloudConfig.getInstance(this);
		configuration = App.getContext().getAppInitializer().getConfiguration();
		Intent intent = getIntent();
		user = intent.getStringExtra("username");
		// The username needs at least 11 characters or substring throws; for example "13812345678"
		// becomes "138 **** 5678".
		userStart = user.substring(0, 3);
		userEnd = user.substring(7, 11);
		user = userStart + " **** " + userEnd;
		jsessionId = intent.getStringExtra("jsessionId");
		initalizer();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		engine.removeListener(eventAdapter);
		// timer is created in initalizer, so this relies on onCreate having run to completion.
		timer.cancel();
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

	private void initalizer() {
		ImageView back_img = (ImageView) findViewById(R.id.wocloud_resetpassword_back_img);
		ImageLoader.loadLoaclImage(back_img,
				R.drawable.wocloud_register_back_img);
		back = (Button) findViewById(R.id.wocloud_resetpassword_back);
		back.setOnClickListener(backListener);
		ImageView next_img = (ImageView) findViewById(R.id.wocloud_resetpassword_submit_img);
		ImageLoader.loadLoaclImage(next_img,
				R.drawable.wocloud_register_submit_img);
		ok = (Button) findViewById(R.id.wocloud_resetpassword_submit);
		ok.setOnClickListener(okListener);
		username = (TextView) findViewById(R.id.wocloud_resetpassword_content_txt);
		username.setText("请输入" + user + "收到的验证码");
		timertv = (TextView) findViewById(R.id.wocloud_resetpassword_resend_txt);
		timertv.setOnClickListener(timerListener);
		passcode_et = (EditText) findViewById(R.id.wocloud_resetpassword_edtcode);
		timer = new Timer();
		task = new CountTimerTask();
		// First tick after one second, then one per second; the timer is cancelled in onDestroy.
		timer.schedule(task, 1000, 1000);
	}

	/**
	 * Starting from 60, the first tick shows 59; the tick that sees count at 1 shows 0 and keeps
	 * the link disabled, and only the next tick, with count at 0, enables it, so the link opens
	 * about 61 seconds after start.
	 */
	private class CountTimerTask extends TimerTask {
		@Override
		public void run() {
			// TimerTask runs on the timer's own thread, so both the view updates and the read and
			// change of count are posted to the UI thread, where GetRandomCode also writes count.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (count > 0) {
						count--;
						timertv.setText(count + "秒后可重发");
						timertv.setClickable(false);
					} else {
						timertv.setText("点击重新获取");
						timertv.setClickable(true);
					}
				}
			});
		}
	}

	private View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(WoCloudResetPasswdActivity.this,
					WoCloudForgetPasswordActivity.class);
			startActivity(intent);
			finish();
		}
	};
	private View.OnClickListener okListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String random = passcode_et.getText().toString().trim();
			// Because the text is trimmed first, input made only of spaces counts as empty and
			// blocks navigation.
			if (random.equals("")) {
				Toast.makeText(getApplicationContext(), "验证码不能空",
						Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(WoCloudResetPasswdActivity.this,
						WoCloudSetNewPasswordActivity.class);
				intent.putExtra("username", user);
				intent.putExtra("jsessionId", jsessionId);
				intent.putExtra("code", random);
				startActivity(intent);
				finish();
			}
		}
	};
	private View.OnClickListener timerListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The link stays unclickable while count is above zero, because every tick sets
			// clickable to false, so a new request normally starts only after the countdown ends.
			GetRandomCode getcode = new GetRandomCode();
			getcode.execute();
		}
	};

	private class GetRandomCode extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			boolean flag = false;
			String url = StringUtil.extractAddressFromUrl(Constants.SERVERIP);
			WoCloudSapiHandler sapiHandler = new WoCloudSapiHandler(url);
			// Session authentication is switched on only when a session id was passed in, while
			// the Cookie header below is added in every case.
			if (jsessionId != null) {
				sapiHandler.enableJSessionAuthentication(true);
				sapiHandler.forceJSessionId(jsessionId);
			}
			Hashtable headers = new Hashtable();
			headers.put("Cookie", "JSESSIONID=" + jsessionId);
			try {
				// Each of the three caught exceptions leaves flag false, so network or parse
				// failures reach onPostExecute as a failed request.
				sapiHandler.query("POST", "profile", "authcode", null, headers,
						null);
				flag = sapiHandler.isFlag();
			} catch (NotSupportedCallException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return flag;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// On success, count is set to 90, which restarts a longer countdown and disables the
			// link on the next tick; on failure, -1 sends the next tick into the else branch, so
			// the link is enabled again at once.
			if (result) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						count = 90;
						Toast.makeText(getApplicationContext(),
								"请查收短信或邮箱的随机密码", Toast.LENGTH_SHORT).show();
					}
				});
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						count = -1;
						Toast.makeText(getApplicationContext(), "获取随机密码失败",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * The adapter is built with flag 27, and each handler that checks a flag also accepts 0.
	 */
	WoCloudEventAdapter eventAdapter = new WoCloudEventAdapter(27) {

		@Override
		public void loginCompleted(int actFlag) {
			System.out.println("登录成功");
			hideProgressDialog();
			// On login, the account is registered and the credentials held in AppInitializer are
			// stored both in WoCloudConfig and in the client Configuration. The signup is marked
			// as done with no credential check pending, and the Configuration is saved before the
			// screen closes.
			AndroidAccountManager.addNewGallavioAccount(
					AppInitializer.username, WoCloudResetPasswdActivity.this);
			// 记住密码
			config.saveUserInfo(AppInitializer.username,
					AppInitializer.password);
			engine.end();
			configuration.setUsername(AppInitializer.username);
			configuration.setPassword(AppInitializer.password);
			configuration.setSignupAccountCreated(true);
			configuration.setCredentialsCheckPending(false);
			configuration.save(false, true);
			finish();
		}

		@Override
		public void noConnection(int activityFlag) {
			if (activityFlag == 0
					|| activityFlag == 27) {
				hideProgressDialog();
				Toast.makeText(getApplicationContext(), "网络未连接!",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void noCredentials(int activityFlag) {
			// This handler has no flag check, unlike the others, so a missing-credentials event
			// with any flag hides the dialog.
			hideProgressDialog();
		}

		@Override
		public void exceptionCaught(final String msg, int actFlag) {
			if (actFlag == 0 || actFlag == 27) {
				hideProgressDialog();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), msg,
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	};

	/**
	 * When a dialog already exists, it is reused and only its message changes. Back can cancel a
	 * new dialog, but a touch outside cannot. Any exception while showing is swallowed, so
	 * progressDialog keeps its previous value.
	 */
	public synchronized void showProgressDialog(String message) {
		try {
			if (progressDialog == null) {
				progressDialog = ProgressDialog.show(this, "", message, true,
						true);
				progressDialog.setCanceledOnTouchOutside(false);
			} else {
				progressDialog.setMessage(message);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Always creates a new dialog and replaces the stored reference, with cancelable chosen by the
	 * caller; nothing is shown while the activity is finishing.
	 */
	public void showProgressDialog(String message, boolean cancelable) {
		if (!isFinishing()) {
			progressDialog = null;
			progressDialog = ProgressDialog.show(this, "", message, true,
					cancelable);
		}
	}

	/**
	 * Nulling the field after dismiss makes the next showProgressDialog(String) create a fresh
	 * dialog instead of updating a dismissed one; nothing happens while the activity is finishing.
	 */
	public void hideProgressDialog() {
		if (!isFinishing()) {
			if ((progressDialog != null) && (progressDialog.isShowing())) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}
}
