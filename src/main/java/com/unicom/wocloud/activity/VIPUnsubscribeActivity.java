/*
 * Screen where a member cancels a paid subscription after confirming an SMS code sent to the phone
 * that was charged. onCreate reads the number from the launching Intent, binds the views and
 * requests a code at once. Each successful code request stores the returned pkey in shared data
 * and in mPkey, and starts a 60-second resend countdown on a Timer. The unsubscribe button sends
 * the typed code with that pkey, and server errors become text in the inline error label, which
 * any edit of the code field hides again.
 */
package com.unicom.wocloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evberia.wocloud.R;
import com.evberia.wocloud.android.lib.apis.CaptchaApi;
import com.evberia.wocloud.android.lib.apis.PayApi;
import com.evberia.wocloud.android.lib.pojos.captchas.UnSubscribeRequest;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.dialog.WoCloudDefaultDialog;
import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.StringUtil;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.gallavio.NetworkStatus;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 会员退订
 *
 */
public class VIPUnsubscribeActivity extends WoCloudStausLabelBaseActivity
		implements View.OnClickListener {
	
	private Context mContext;
	private LinearLayout mCancelLin;// 关闭
	private LinearLayout mMonPayHisLin;// 退订记录
	
	private TextView mMonPayMess;// 扣手机信息
	private TextView mErrorTx;//输入后提醒错误信息
	private TextView mTitleTx;// 标题
	private EditText mMonPayEcurityEd;// 安全验证码
	 
	private Button mUnsubscribeBtn;// 退订按钮
	private Button mEcurityBtn;// 验证码按钮
 
	private NetworkStatus networkStatus;
	/**
	 * Must arrive as the "unsubscribe_phone" Intent extra; initView masks it and every code
	 * request sends it.
	 */
	private String mUnsubscribePhone;//  订购账号

	private TextWatcher mSecucodeWatcher;
	
	/**
	 * Key returned by a successful code request; unsubscribing sends it with the typed code.
	 */
	private String mPkey;
	/**
	 * Created only when a countdown starts, and set back to null by the final tick.
	 */
	private Timer timer;
	/**
	 * Given to the success dialog: only the other-click callback acts, closing this screen, and
	 * the rest do nothing.
	 */
	private WoCloudDefaultDialog.OnClickDefaultLinstener linstener = new WoCloudDefaultDialog.OnClickDefaultLinstener() {
		
		@Override
		public void onTouchOutsideLintener() {
			
		}
		
		@Override
		public void onOtherClickLintener() {
			VIPUnsubscribeActivity.this.finish();
		}
		
		@Override
		public void onOkClickLintener() {
			
		}
		
		@Override
		public void onCancelClickLintener() {
 
		}
	};
	/**
	 * Seconds left before another code may be requested; a value of 60 means no countdown is
	 * running.
	 */
	private int verifyCountdown = 60;// 验证码倒计时

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_unsubscribe);
		mContext = this;
		networkStatus =new NetworkStatus(this);
		
		mUnsubscribePhone = getIntent().getStringExtra("unsubscribe_phone");
		initView();
		// Passing false makes this automatic request fail quietly, only resetting the button
		// instead of showing an error.
		getSMSCaptcha(false);
		// Keeping the watcher in a field lets onDestroy remove this same instance.
		mMonPayEcurityEd.addTextChangedListener(mSecucodeWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				hindTxtPhone();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	private void initView() {
		mCancelLin = (LinearLayout) findViewById(R.id.activity_cancel_imageview);
		mMonPayHisLin = (LinearLayout) findViewById(R.id.monthly_payment_his);
		mMonPayMess = (TextView) findViewById(R.id.mon_pay_unsubscribe_message);
		mTitleTx = (TextView) findViewById(R.id.head_title_text);
		mErrorTx = (TextView) findViewById(R.id.error_phone_text);
		
		mMonPayEcurityEd = (EditText) findViewById(R.id.monthly_payment_phone_secucode_ed);
		
		mUnsubscribeBtn = (Button) findViewById(R.id.monthly_payment_unsubscribe);
		mEcurityBtn = (Button) findViewById(R.id.get_secucode_btn);
		
		mErrorTx.setVisibility(View.INVISIBLE);
		
		
		mCancelLin.setOnClickListener(this);
		mMonPayHisLin.setOnClickListener(this);
		mUnsubscribeBtn.setOnClickListener(this);
		mEcurityBtn.setOnClickListener(this);
		
		
		// Masks the middle digits, e.g. 13812345678 becomes 138****5678; the number needs at least
		// seven characters or substring throws.
		String number = mUnsubscribePhone.substring(0, 3)
				+"****" + mUnsubscribePhone.substring(7);
		mMonPayMess.setText("已向您扣款手机"+number+"发送短信验证码，请输入：");
		mTitleTx.setText("退订");
	}
	 
	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.activity_cancel_imageview:
			finish();
			break;
		case R.id.monthly_payment_his:
			// Every network action is blocked with a toast while offline.
			if (!networkStatus.isConnected()) {
				WoCloudUtils.displayToast(getString(R.string.embed_browser_no_connection));// 无网络提示
				return;
			}
			// 退订记录
			Intent intentHis = new Intent(this,VIPPhoneHistoryActivity.class);
			startActivity(intentHis);
			break;
		case R.id.get_secucode_btn:// 点击获取验证码
			if (!networkStatus.isConnected()) {
				WoCloudUtils.displayToast(getString(R.string.embed_browser_no_connection));// 无网络提示
				return;
			}
			getSMSCaptcha(true);
			break;
		case R.id.monthly_payment_unsubscribe:// 点击退订按钮-判断验证码输入
			if (!networkStatus.isConnected()) {
				WoCloudUtils.displayToast(getString(R.string.embed_browser_no_connection));// 无网络提示
				return;
			}
			String ecurity = mMonPayEcurityEd.getText().toString().trim();
			if(StringUtil.isNullOrEmpty(ecurity)){
				showTxtPhone("请填写验证码");
				return;
			}
			// The stored key takes precedence whenever it is non-empty; mPkey is only the
			// fallback.
			if(!StringUtil.isNullOrEmpty(DataTool.getShareData("unsubscribe_pkey", ""))){
				mPkey = DataTool.getShareData("unsubscribe_pkey", "");
			}
			
			// With no key there is no code request to match, so the user is asked to request a new
			// code.
			if(StringUtil.isNullOrEmpty(mPkey)){
				showTxtPhone("请重新获取验证码");
				return;
			}
			// 退订接口
			UnSubscribeRequest request = new UnSubscribeRequest(
					1, ecurity, mPkey);
			PayApi.getInstance().unsubscribeVip(request,
					new PayApi.UnSubscribeListener() {
						
						@Override
						public void onSuccess() {
							// 退订成功
							WoCloudDefaultDialog dialog = new WoCloudDefaultDialog(
									mContext, R.style.wocloud_dialog,
									"退订成功", false, linstener);
							dialog.show();
						}
						
						@Override
						public void onError(int errcode, String errmsg) {
							// A 404 shows the raw error text as a toast; any other code expects
							// errmsg to be JSON holding err_code and err_message.
							switch (errcode) {
							case 404:
								Toast toast = Toast.makeText(
										VIPUnsubscribeActivity.this,
										errmsg, Toast.LENGTH_SHORT);
								VdsAgent.showToast(toast);
								break;

							default:
								// 提示服务器错误信息
								try {
									JSONObject obj = new JSONObject(errmsg);
									String code = obj.getString("err_code");
									String message = obj.getString("err_message");
									
									// Four codes show the server's own message, the empty-code and
									// wrong-code codes get fixed local texts, and anything else
									// gets a generic retry text.
									switch (code) {
									case "PAY-0003":
										showTxtPhone(message);
										break;
									case "PAY-0006":
										showTxtPhone(message);
										break;
									case "MED-2001":
										showTxtPhone(message);
										break;
									
									case "MED-0000":
										showTxtPhone(message);
										break;
									
									case "MED-3025"://验证码不能为空
										showTxtPhone("请填写验证码");
										break;
									
									case "MED-3005"://验证码错误
										showTxtPhone("验证码错误，请重新填写");
										break;
									
									case "MED-3006"://验证码错误
										showTxtPhone("验证码错误，请重新填写");
										break;
									
									default:
										showTxtPhone("退订失败，请重试");
										break;
									}
									
								} catch (JSONException e) {
									// If errmsg is not JSON or lacks a field, the exception is
									// only printed and no message appears.
									e.printStackTrace();
								}
								break;
							}
						}
					});
		break;
		default:
			break;
		}
	}

	/**
	 * 获取验证码
	 * 
	 * @param isTure 是否由用户点击触发，是则提示错误信息
	 */
	private void getSMSCaptcha(final boolean isTure) {
		CaptchaApi.getInstance().getNewSMSCaptcha(mUnsubscribePhone,
				new CaptchaApi.GetNewSMSCatuchaListener() {
					@Override
					public void onSuccess(String pkey) {
						// The countdown disables the button, so no new request can be made until
						// it ends.
						startVerifyCountdown();
						DataTool.setShareData("unsubscribe_pkey", pkey);
						mPkey = pkey;
						
					}

					@Override
					public void onError(int errcode, String errmsg) {
						// For the request made on open nothing is shown; the button just gets its
						// initial text back and is enabled.
						if (!isTure) {
							// 重设
							mEcurityBtn.setText("获取验证码");
							mEcurityBtn.setEnabled(true);
							return;
						}
						switch (errcode) {
						case 404:
							Toast toast = Toast.makeText(
									VIPUnsubscribeActivity.this,
									errmsg, Toast.LENGTH_SHORT);
							VdsAgent.showToast(toast);
							break;

						default:
							try {
								JSONObject obj = new JSONObject(errmsg);
								String code = obj.getString("err_code");
								// Both rate-limit codes share one text; any other code gets a
								// generic failure text.
								switch (code) {
								case "MED-3026":
									showTxtPhone("操作过于频繁，请稍后再试");
									break;
								case "MED-3027":
									showTxtPhone("操作过于频繁，请稍后再试");
									break;
								default:
									showTxtPhone("获取验证码失败，请重试");
									break;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							break;
						}
					}
				});
	}

	/**
	 * 显示错误提示信息
	 * 
	 * @param tel 提示内容
	 */
	private void showTxtPhone(final String tel) {
		mErrorTx.setVisibility(View.VISIBLE);
		mErrorTx.setText(tel);
	}

	/**
	 * 隐藏输入时的错误信息
	 */
	private void hindTxtPhone() {
		// INVISIBLE rather than GONE keeps the label's space, so the layout does not shift as
		// errors appear and vanish.
		mErrorTx.setVisibility(View.INVISIBLE);
	}

	/**
	 * 验证码倒计时 60秒
	 */
	private void startVerifyCountdown() {
		// A second successful request during a countdown therefore creates no extra Timer.
		if (verifyCountdown == 60) {
			timer = new Timer();
			TimerTask task = new TimerTask() {

				@Override
				public void run() {
					verifyCountdown--;
					countDowning(verifyCountdown);
					// On reaching 0 the counter is reset to 60 first, so the next successful
					// request can start a new countdown.
					if (verifyCountdown == 0) {
						verifyCountdown = 60;
						countDownFinish();
						this.cancel();
						timer.cancel();
						timer = null;
					}
				}
			};
			// Zero delay makes the first tick fire at once and show 59; the 60th tick, about 59
			// seconds later, reaches 0 and stops the timer.
			timer.schedule(task, 0, 1000);
		}
	}

	public void countDowning(final int count) {
		// Called from the Timer thread, so the view change is posted to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mEcurityBtn.setText(
						count + "秒后可重发");
				mEcurityBtn.setEnabled(false);
			}
		});
	}

	public void countDownFinish() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Same button is made usable again, now offering a resend.
				mEcurityBtn.setText("重新发送");
				mEcurityBtn.setEnabled(true);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the watcher added in onCreate.
		mMonPayEcurityEd.removeTextChangedListener(mSecucodeWatcher);
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Starts analytics session timing, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
