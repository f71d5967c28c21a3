/*
 * Runs a phone-bill payment screen for a monthly membership. It takes the price, tier and order id
 * from the launching intent and prefills the phone from shared preferences. It loads an image
 * captcha whose key goes out with the SMS-code request, then submits the order with the SMS code.
 * Three text watchers set the isPhone, isSecucode and isSecucodePhone flags that checkInputInfo
 * combines into the pay button's state. A 60-second Timer throttles resending, and server errors
 * are mapped to messages in the single error label.
 */
package com.unicom.wocloud.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evberia.wocloud.R;
import com.evberia.wocloud.android.lib.apis.CaptchaApi;
import com.evberia.wocloud.android.lib.apis.PayApi;
import com.evberia.wocloud.android.lib.pojos.captchas.CaptchaConvergeConfirmRequest;
import com.evberia.wocloud.android.lib.pojos.captchas.CaptchaConvergeSubmitRequest;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.dialog.WoCloudDefaultDialog;
import com.unicom.wocloud.switchbtn.TextWatchEdit;
import com.unicom.wocloud.utils.StringUtil;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.unicom.wocloud.utils.gallavio.NetworkStatus;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class VIPPhonePayActivity extends WoCloudStausLabelBaseActivity implements View.OnClickListener {

	private EditText mMonPayPhoneEd;
	private EditText mMonPaySecucodeEd;
	private EditText mMonPayPhoneSecucodeEd;
	private ImageView mMonPaySecucodeImg;
	private Button mGetSecucodeBtn;
	private Timer timer;
	/**
	 * Seconds left before resend; the value 60 doubles as the idle marker that
	 * startVerifyCountdown checks before creating a timer.
	 */
	private int verifyCountdown = 60;
	/**
	 * Key returned with the most recent image captcha; getCatcha sends it so the server can match
	 * the typed captcha to that image.
	 */
	private String mPkey;
	private TextWatcher mSecucodeWatcher;
	private TextWatcher mSecucodePhoneWatcher;
	/**
	 * Set only by the text watchers, so a phone prefilled in initView leaves isPhone false until
	 * the user edits the field.
	 */
	private boolean isPhone = false;
	private boolean isSecucode = false;
	private boolean isSecucodePhone = false;
	private LinearLayout mCancel;
	private TextView mTitle;
	private TextWatchEdit mTextWatchEdit;
	private LinearLayout mMonPayHis;
	private TextView mMonPayPrice;
	private TextView mErrorPhone;
	private String mOrderId;
	private String mPayMonPriceString;
	private NetworkStatus networkStatus;
	private Button mMonPayNow;
	private TextView mMonPayType;
	private int mVipType;
	private Context mContext;
	private SharedPreferences sp;
	/**
	 * Phone saved under "orderlist_phone"; null when nothing was stored, in which case the field
	 * starts empty.
	 */
	private String order_phone;
	/**
	 * Dialog callbacks for the payment-success dialog; only the other-click path does anything,
	 * closing this screen.
	 */
	private WoCloudDefaultDialog.OnClickDefaultLinstener linstener = new WoCloudDefaultDialog.OnClickDefaultLinstener() {
		@Override
		public void onTouchOutsideLintener() {

		}

		@Override
		public void onOtherClickLintener() {
			finish();
		}

		@Override
		public void onOkClickLintener() {

		}

		@Override
		public void onCancelClickLintener() {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_vip_phone_pay);
		mContext = this;
		networkStatus = new NetworkStatus(this);

		Intent intent = this.getIntent();
		mPayMonPriceString = intent.getStringExtra("pay_mon_price");
		mVipType = intent.getIntExtra("vip_type", 0);
		// The extra key "oder_id" must match whatever the caller puts; a mismatch leaves mOrderId
		// null for both server requests.
		mOrderId = intent.getStringExtra("oder_id");
		sp = getApplicationContext().getSharedPreferences("MyFirst", MODE_PRIVATE);
		order_phone = sp.getString("orderlist_phone",null);

		// Order matters: views must exist before listeners attach, and restoreTxt runs last so
		// both buttons start disabled whatever initView filled in.
		initView();
		initListener();
		initData();
		restoreTxt();
	}

	private void initView() {
		mCancel = (LinearLayout) findViewById(R.id.activity_cancel_imageview);
		mMonPayHis = (LinearLayout) findViewById(R.id.monthly_payment_his);
		mTitle = (TextView) findViewById(R.id.head_title_text);
		mMonPayPrice = (TextView) findViewById(R.id.monthly_payment_price);
		mErrorPhone = (TextView) findViewById(R.id.error_phone_text);
		mMonPayType = (TextView) findViewById(R.id.monthly_payment_tpe);

		mMonPayPhoneEd = (EditText) findViewById(R.id.monthly_payment_phone_ed);
		mMonPaySecucodeEd = (EditText) findViewById(R.id.monthly_payment_secucode_ed);
		mMonPayPhoneSecucodeEd = (EditText) findViewById(R.id.monthly_payment_phone_secucode_ed);
		mGetSecucodeBtn = (Button) findViewById(R.id.get_secucode_btn);
		mMonPayNow = (Button) findViewById(R.id.monthly_payment_pay_now);
		mMonPaySecucodeImg = (ImageView) findViewById(R.id.monthly_payment_secucode_img);

		mTitle.setText("话费支付");

		// setText here happens before initListener attaches the watchers, so no watcher fires for
		// this prefill.
		if (!StringUtil.isNullOrEmpty(order_phone)) {
			mMonPayPhoneEd.setText(order_phone);
		}

		mMonPayPrice.setText("￥" + mPayMonPriceString + "/月");
		// Any vip_type other than 1, including the default 0 when the extra is absent, selects the
		// second tier label.
		if (mVipType == 1) {
			mMonPayType.setText("沃家云盘普通会员包月");
		} else {
			mMonPayType.setText("沃家云盘白金会员包月");
		}
	}

	private void initListener() {
		mMonPaySecucodeImg.setOnClickListener(this);
		mGetSecucodeBtn.setOnClickListener(this);
		mMonPayNow.setOnClickListener(this);
		mMonPayHis.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		// TextWatchEdit is built with (35, field, 0); its base onTextChanged runs first, then the
		// phone is revalidated and the combined button state recomputed.
		mMonPayPhoneEd.addTextChangedListener(mTextWatchEdit = new TextWatchEdit(35, mMonPayPhoneEd, 0) {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				super.onTextChanged(s, start, before, count);

				isPhone = handleTxtPhone();
				checkInputInfo();
			}
		});
		mMonPaySecucodeEd.addTextChangedListener(mSecucodeWatcher = new TextWatcher() {

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				isSecucode = handleTxtSecucode();
				checkInputInfo();
				// The send-code button follows only whether the image captcha field is non-empty,
				// independent of the phone check.
				mGetSecucodeBtn.setEnabled(isSecucode);
			}

			public void afterTextChanged(Editable s) {

			}
		});
		mMonPayPhoneSecucodeEd.addTextChangedListener(mSecucodePhoneWatcher = new TextWatcher() {

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				isSecucodePhone = handleTxtSecucodePhone();
				checkInputInfo();
				mMonPayNow.setEnabled(isSecucodePhone);
			}

			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Pay is enabled only when all three flags hold, e.g. valid phone, non-empty image captcha and
	 * non-empty SMS code.
	 */
	private void checkInputInfo() {
		if (isPhone && isSecucode && isSecucodePhone) {
			mMonPayNow.setEnabled(true);
		} else {
			mMonPayNow.setEnabled(false);
		}
	}

	private void restoreTxt() {
		mErrorPhone.setVisibility(View.INVISIBLE);
		mGetSecucodeBtn.setEnabled(false);
		mMonPayNow.setEnabled(false);
	}

	private void initData() {
		getBitmapCatcha();
	}

	private void getBitmapCatcha() {

		// The request is keyed by the current user id. On success the bitmap is posted to the
		// ImageView so the view update runs on the UI thread, while mPkey is stored directly.
		// Errors are ignored, leaving the previous image and key in place.
		CaptchaApi.getInstance().getNewBitmapCaptcha(String.valueOf(AppInitializer.getUserId()),
				new CaptchaApi.GetNewBitmapCaptchaListener() {

					@Override
					public void onSuccess(final Bitmap bitmap, String jsonid, String pkey) {
						mPkey = pkey;
						mMonPaySecucodeImg.post(new Runnable() {
							@Override
							public void run() {
								mMonPaySecucodeImg.setImageBitmap(bitmap);
							}
						});
					}

					@Override
					public void onError(int errcode, String errmsg) {

					}
				});
	}

	/**
	 * Returns true only for a non-blank trimmed number that WoCloudUtils.isMobileNO accepts; an
	 * empty field hides the error instead of flagging it.
	 */
	private boolean handleTxtPhone() {
		boolean result = false;
		String phone = mMonPayPhoneEd.getText().toString().trim();
		if (phone.length() == 0) {
			hideTxtPhone();
		} else if (!WoCloudUtils.isMobileNO(phone)) {
			showTxtPhone("请输入正确的手机号");
		} else {
			hideTxtPhone();
			result = true;
		}
		return result;
	}

	/**
	 * Non-empty after trimming counts as valid; the content itself is checked only by the server.
	 */
	private boolean handleTxtSecucode() {
		boolean result = false;
		String secucode = mMonPaySecucodeEd.getText().toString().trim();
		if (secucode.length() == 0) {
			hideTxtPhone();
		} else {
			hideTxtPhone();
			result = true;
		}
		return result;
	}

	private boolean handleTxtSecucodePhone() {
		boolean result = false;
		String secucodeForPhone = mMonPayPhoneSecucodeEd.getText().toString().trim();
		if (secucodeForPhone.length() == 0) {
			hideTxtPhone();
		} else {
			hideTxtPhone();
			result = true;
		}
		return result;
	}

	private void showTxtPhone(String txt) {
		mErrorPhone.setVisibility(View.VISIBLE);
		mErrorPhone.setText(txt);
	}

	private void hideTxtPhone() {
		mErrorPhone.setVisibility(View.INVISIBLE);
	}

	/**
	 * The check against 60 stops a second timer from starting while one is running. With zero
	 * delay and a one-second period, the first tick shows 59 at once. After 60 ticks the count
	 * reaches 0, resets to 60 and cancels both task and timer.
	 */
	private void startVerifyCountdown() {
		if (this.verifyCountdown == 60) {
			timer = new Timer();
			TimerTask task = new TimerTask() {
				public void run() {
					// Runs on the Timer thread, so all button changes go through runOnUiThread in
					// countDowning and countDownFinish.
					verifyCountdown = verifyCountdown - 1;
					countDowning(verifyCountdown);
					if (verifyCountdown == 0) {
						verifyCountdown = 60;
						countDownFinish();
						this.cancel();
						timer.cancel();
						timer = null;
					}
				}
			};
			timer.schedule(task, 0, 1000);
		}
	}

	public void countDowning(final int count) {
		runOnUiThread(new Runnable() {
			public void run() {
				mGetSecucodeBtn.setText(count + "秒后可重发");
				mGetSecucodeBtn.setEnabled(false);
			}
		});

	}

	/**
	 * When the countdown ends, the button is re-enabled as resend only if the phone was valid at
	 * that moment; otherwise it reverts to its initial label and stays disabled.
	 */
	public void countDownFinish() {
		runOnUiThread(new Runnable() {
			public void run() {
				if (isPhone) {
					mGetSecucodeBtn.setText("重新发送");
					mGetSecucodeBtn.setEnabled(true);
				} else {
					mGetSecucodeBtn.setText("获取验证码");
					mGetSecucodeBtn.setEnabled(false);
				}
			}
		});
	}

	private void getCatcha() {
		final String phone = mMonPayPhoneEd.getText().toString().trim();
		// paykind and biz are fixed at 1 for this screen; biz is the same value payNow sends.
		int paykind = 1;
		int biz = 1;
		final String captcha = mMonPaySecucodeEd.getText().toString().trim();
		String pkey = mPkey;
		CaptchaConvergeConfirmRequest request = new CaptchaConvergeConfirmRequest(phone, mOrderId, paykind, biz, captcha, pkey);
		PayApi.getInstance().convergeConfirm(request, new PayApi.ConvergeConfirmListener() {
			@Override
			public void onSuccess() {
				// The countdown starts only after the server accepts the request, so a failed
				// request leaves the button free to retry.
				startVerifyCountdown();
				try {
					if (WoCloudUtils.isMobileNO(phone)) {
						// Masks the middle digits, e.g. 13812345678 becomes 138 + **** + 5678 from
						// substring(0,3) and substring(7). Any failure, including a number
						// rejected by isMobileNO, falls to the catch and shows the generic sent
						// message.
						String phoneN = phone.substring(0, 3) + "****" + phone.substring(7);
						showTxtPhone("验证码已发送至" + phoneN);
					} else
						throw new Exception("not phonenum");
				} catch (Exception e) {
					showTxtPhone("验证码已发送");
				}
			}

			@Override
			public void onError(int errcode, String errmsg) {
				// Every error fetches a fresh image captcha and key, so the next attempt never
				// reuses the one just tried.
				getBitmapCatcha();

				switch (errcode) {
				// A 404 shows errmsg as a toast. Other codes expect errmsg to be JSON with
				// err_code and err_message.
				case 404:
					Toast toast = Toast.makeText(VIPPhonePayActivity.this, errmsg, Toast.LENGTH_SHORT);
					VdsAgent.showToast(toast);
					break;
				default:
					try {
						JSONObject obj = new JSONObject(errmsg);
						String err_code = obj.getString("err_code");
						String err_message = obj.getString("err_message");
						int type = -1;
						// Server codes map to local types, e.g. "MED-3018" becomes 4 and shows the
						// wrong-captcha message. PAY-0005 (type 5) shows nothing, and unknown
						// codes fall through to err_message.
						switch (err_code) {
						case "PAY-0003":
							type = 6;
							break;
						case "MED-3022":
							type = 2;
							break;
						case "MED-3024":
							type = 3;
							break;
						case "MED-3018":
							type = 4;
							break;
						case "MED-2009":
							type = 1;
							break;
						case "MED-2001":
							type = 7;
							break;
						case "PAY-0005":
							type = 5;
							break;
						case "MED-0000":
							type = 0;
							break;
						default:
							type = -1;
							break;
						}
						switch (type) {
						case 0:
							showTxtPhone("操作失败");
							break;
						case 1:
							showTxtPhone("此手机号不是联通手机号码");
							break;
						case 2:
							showTxtPhone("图形验证码不能为空");
							break;
						case 3:
							showTxtPhone("图形验证码已经失效");
							break;
						case 4:
							showTxtPhone("图形验证码错误");
							break;
						case 5:
							break;
						case 6:
							showTxtPhone(err_message);
							break;
						case 7:
							showTxtPhone("操作失败");
							break;
						default:
							showTxtPhone(err_message);
							break;
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					break;
				}

			}
		});

	}

	private void payNow() {
		final String phone = mMonPayPhoneEd.getText().toString().trim();

		int biz = 1;
		final String capcha = mMonPayPhoneSecucodeEd.getText().toString().trim();

		// Submits phone, order id, biz and the SMS code; the image captcha and its key are not
		// part of this request.
		CaptchaConvergeSubmitRequest request = new CaptchaConvergeSubmitRequest(phone, mOrderId, biz, capcha);
		PayApi.getInstance().convergePay(request, new PayApi.ConvergeSubmitListener() {

			@Override
			public void onSuccess() {
				// Shown with linstener, so leaving the dialog via its other-click closes the
				// payment screen.
				WoCloudDefaultDialog defaultDialog = new WoCloudDefaultDialog(mContext, R.style.wocloud_dialog, "支付成功!", false, linstener);
				defaultDialog.show();

			}

			@Override
			public void onError(int errcode, String errmsg) {
				switch (errcode) {
				case 404:
					Toast toast = Toast.makeText(VIPPhonePayActivity.this, errmsg, Toast.LENGTH_SHORT);
					VdsAgent.showToast(toast);
					break;
				default:
					try {
						JSONObject obj = new JSONObject(errmsg);
						String err_code = obj.getString("err_code");
						String err_message = obj.getString("err_message");
						int type = -1;
						// A smaller code table than getCatcha's: PAY-0005 (type 1) again shows
						// nothing. Unlike getCatcha, errors here do not refresh the image captcha.
						switch (err_code) {
						case "MED-2001":
							type = 3;
							break;
						case "PAY-0003":
							type = 2;
							break;
						case "MED-0000":
							type = 0;
							break;
						case "PAY-0005":
							type = 1;
							break;
						default:
							type = -1;
							break;
						}
						switch (type) {
						case 0:
							showTxtPhone("操作失败");
							break;
						case 1:
							break;
						case 2:
							showTxtPhone(err_message);
							break;
						case 3:
							showTxtPhone("操作失败");
							break;
						default:
							showTxtPhone(err_message);
							break;
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					break;
				}
			}
		});
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.get_secucode_btn:
			if (!networkStatus.isConnected()) {
				WoCloudUtils.displayToast(getString(R.string.embed_browser_no_connection));
			} else {
				// The return value is discarded; the call only refreshes the error label, and
				// getCatcha runs whether or not the phone passed.
				handleTxtPhone();
				getCatcha();
			}
			break;
		case R.id.activity_cancel_imageview:
			finish();
			break;
		case R.id.monthly_payment_his:
			if (!networkStatus.isConnected()) {
				WoCloudUtils.displayToast(getString(R.string.embed_browser_no_connection));
			} else {
				// Opens the payment history screen; like the other network actions it is gated on
				// connectivity first.
				Intent intent = new Intent(this,VIPPhoneHistoryActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.monthly_payment_secucode_img:
			if (!networkStatus.isConnected()) {
				WoCloudUtils.displayToast(getString(R.string.embed_browser_no_connection));
			} else {
				getBitmapCatcha();
			}
			break;
		case R.id.monthly_payment_pay_now:
			if (!networkStatus.isConnected()) {
				WoCloudUtils.displayToast(getString(R.string.embed_browser_no_connection));
			} else {
				payNow();
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the watchers and cancels any running timer so its task cannot keep ticking and
		// posting UI updates after the activity is destroyed.
		mMonPayPhoneEd.removeTextChangedListener(mTextWatchEdit);
		mMonPaySecucodeEd.removeTextChangedListener(mSecucodeWatcher);
		mMonPayPhoneSecucodeEd.removeTextChangedListener(mSecucodePhoneWatcher);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking needs onResume and onPause called in pairs for each activity.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
