/*
 * Drives the phone-number registration screen. Three text watchers check the phone, password and
 * SMS-code fields as the user types and store the results in boolean flags, and checkRegist
 * enables the submit button only when all flags hold and the agreement box is ticked. Requesting a
 * code first asks UserApi whether the number is registered, then opens an image-captcha dialog;
 * the session id that comes with that image must be sent with the SMS request. A sent code starts
 * a Timer countdown on the verify button, and submitting sends a RegisterRequest whose outcome
 * handleRegistResult routes to login, password recovery or inline error text.
 */
package com.unicom.wocloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evberia.wocloud.R;
import com.evberia.wocloud.android.lib.apis.CaptchaApi;
import com.evberia.wocloud.android.lib.apis.CaptchaApi.GetBitmapCaptchaListener;
import com.evberia.wocloud.android.lib.apis.CaptchaApi.GetSMSCaptchaListener;
import com.evberia.wocloud.android.lib.apis.UserApi;
import com.evberia.wocloud.android.lib.apis.UserApi.UserRegisterListener;
import com.evberia.wocloud.android.lib.pojos.captchas.CaptchaRequest;
import com.evberia.wocloud.android.lib.pojos.users.RegisterRequest;
import com.evberia.wocloud.android.lib.pojos.users.ValidateMobileResult;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.WoCloudApplication;
import com.unicom.wocloud.dialog.WoCloudDefaultDialog;
import com.unicom.wocloud.dialog.WoCloudDefaultDialog.OnClickDefaultLinstener;
import com.unicom.wocloud.dialog.WoCloudProgressBarDialog;
import com.unicom.wocloud.utils.StringUtil;
import com.unicom.wocloud.utils.ToolsUtils;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.gallavio.NetworkStatus;
import com.unicom.wocloud.view.ClearEditText;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single click handler for every view wired in initListener, and onClick dispatches on
 * the view id.
 */
public class WoCloudRegistActivity extends WoCloudStausLabelBaseActivity implements
		OnClickListener {
	private Button btnSure;
	private TextView btnVerify;
	private ClearEditText edtPhone;
	private ClearEditText edtPwd;
	private ClearEditText edtVerify;
	private CheckBox cbProtocol;
	/**
	 * txtRegetpwd is the clickable recovery link; it appears only next to the "already registered"
	 * hint and is hidden by every other phone hint change.
	 */
	private TextView txtPhone ,txtRegetpwd;// 手机栏下方的提示栏
	private TextView txtPwd;// 密码栏下方提示栏
	private TextView txtVerify;// 验证码栏下方提示栏
	private TextView txtProtocol;
	private ImageView imgPwd;// 密码明文显示开关

	/**
	 * These flags feed checkRegist. Each field watcher recomputes its own flag on every edit, and
	 * isRegisted is cleared whenever the phone text changes, so a new number is judged afresh.
	 */
	private boolean isPhone = false, isPwd = false, isVerify = false, isRegisted = false;// 记录输入框内容是否符合规则及手机号是否已注册
	/**
	 * Holds the session id of the latest image captcha. Every captcha refresh replaces it, and
	 * getSMSCaptcha sends it so the server can match the code the user typed to the image shown.
	 */
	private String mSessionId = "";
	private NetworkStatus networkStatus;
	private WoCloudProgressBarDialog progressDialog;

	private WoCloudApplication application;
	private Timer timer;
	/**
	 * Seconds left before a new code may be requested. The value 60 means no countdown is running,
	 * and startVerifyCountdown checks it so a second timer is never started.
	 */
	private int verifyCountdown = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);

		networkStatus = new NetworkStatus(this);
		progressDialog = new WoCloudProgressBarDialog(this, R.style.wocloud_dialog, "处理中...");
		application = (WoCloudApplication) getApplication();

		initView();

		// Must run after initView, because the listeners use the view fields that initView
		// assigns.
		initListener();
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
	
	@Override
	protected void onDestroy() {		
		// The same watcher instances that initListener added are removed here, which is why they
		// are kept as fields.
		edtPhone.removeTextChangedListener(edtPhoneTextWatcher);
		edtPwd.removeTextChangedListener(edtPwdTextWatcher);
		edtVerify.removeTextChangedListener(edtVerifyTextWatcher);
		super.onDestroy();
		// Cancelling the timer stops further ticks from posting updates to this activity's views
		// after it is destroyed.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		((TextView) findViewById(R.id.head_title_text)).setText("注册沃家云盘账户");
		btnVerify = (TextView) findViewById(R.id.regist_btn_verify);
		btnSure = (Button) findViewById(R.id.regist_btn_sure);
		edtPhone = (ClearEditText) findViewById(R.id.regist_edt_phone);
		edtPwd = (ClearEditText) findViewById(R.id.regist_edt_pwd);
		edtVerify = (ClearEditText) findViewById(R.id.regist_edt_verify);
		txtPhone = (TextView) findViewById(R.id.regist_txt_phone);
		txtRegetpwd = (TextView) findViewById(R.id.regist_txt_regetpwd);
		txtPwd = (TextView) findViewById(R.id.regist_txt_pwd);
		txtVerify = (TextView) findViewById(R.id.regist_txt_verify);
		txtProtocol = (TextView) findViewById(R.id.regist_txt_protocol);
		imgPwd = (ImageView) findViewById(R.id.regist_img_pwd);
		cbProtocol = (CheckBox) findViewById(R.id.regist_cb_protocol);
		// The agreement box starts ticked, so at first only the three field flags gate the submit
		// button.
		cbProtocol.setChecked(true);

		restoreView();
	}

	/**
	 * INVISIBLE keeps layout space for the three hint rows, while the recovery link uses GONE and
	 * takes no space. Both buttons stay disabled until the watchers validate input.
	 */
	private void restoreView() {
		txtPhone.setVisibility(View.INVISIBLE);
		txtRegetpwd.setVisibility(View.GONE);
		txtPwd.setVisibility(View.INVISIBLE);
		txtVerify.setVisibility(View.INVISIBLE);

		btnVerify.setEnabled(false);
		btnSure.setEnabled(false);
	}

	/**
	 * 设置控件的监听
	 */
	private void initListener() {
		findViewById(R.id.activity_cancel_imageview).setOnClickListener(this);
		btnSure.setOnClickListener(this);
		txtRegetpwd.setOnClickListener(this);
		txtProtocol.setOnClickListener(this);

		btnVerify.setOnClickListener(this);
		imgPwd.setOnClickListener(this);

		edtPhoneTextWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A changed number invalidates an earlier "registered" answer. The verify button
				// follows phone validity, but while a countdown runs, countDowning disables it
				// again on the next tick.
				isRegisted = false;
				isPhone = handleTxtPhone();
				checkRegist();
				btnVerify.setEnabled(isPhone);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		
		edtPhone.addTextChangedListener(edtPhoneTextWatcher);
		
		edtPwdTextWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				isPwd = handleTxtPwd();
				checkRegist();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		
		edtPwd.addTextChangedListener(edtPwdTextWatcher);
		
		edtVerifyTextWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				isVerify = handleTxtVerify();
				checkRegist();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};

		
		edtVerify.addTextChangedListener(edtVerifyTextWatcher);

		cbProtocol.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				checkRegist();
			}
		});
	}
	
	/**
	 * secucodeTextWatcher is assigned in initSecucodeDialog and removed in that dialog's dismiss
	 * override.
	 */
	private TextWatcher edtVerifyTextWatcher;
	private TextWatcher edtPhoneTextWatcher;
	private TextWatcher edtPwdTextWatcher;
	private TextWatcher secucodeTextWatcher;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.activity_cancel_imageview:
			finish();
			break;
		case R.id.regist_txt_regetpwd:
			// Passes the raw field text; gotoForgetPassword forwards it only when it is a valid
			// mobile number.
			gotoForgetPassword(edtPhone.getText().toString());
			break;
		case R.id.regist_btn_verify:
			clickVerify();
			break;
		case R.id.regist_img_pwd:
			clickShowPwd();
			break;
		case R.id.regist_btn_sure:
			clickRegist();
			break;
		case R.id.regist_txt_protocol:
			startActivity(new Intent(this, WoCloudUserAuthActivity.class));
			break;

		default:
			break;
		}
	}
	/**
	 * The number codes are being requested for. clickVerify sets it, showSecucodeDialog overwrites
	 * it, and the captcha dialog's SMS request uses it.
	 */
	private String mobile = "";

	/**
	 * 获取验证码
	 */
	private void clickVerify() {
		// handleTxtPhone also refreshes the phone hint, so an invalid number shows its error and
		// no request is sent.
		hideTxtVerify();
		String phone = edtPhone.getText().toString();

		if (handleTxtPhone()) {
			if (!networkStatus.isConnected()) {
				WoCloudUtils.displayToast(getString(R.string.embed_browser_no_connection));
			} else {
				// Disabled to block repeated taps while the lookup is in flight; both callbacks
				// enable it again.
				btnVerify.setEnabled(false);
				mobile = phone;
				// Checks whether the number is registered before any captcha is requested. Status
				// 0 (not registered) maps to handleVerifyResult case 6, which opens the
				// image-captcha dialog; any other status maps to case 1, the already-registered
				// path.
				UserApi.getInstance().validateMobile(mobile, new UserApi.ValidateMobile() {
					@Override
					public void onSuccess(ValidateMobileResult result) {
						hideProgressDialog();
						btnVerify.setEnabled(true);
						if (result == null) {
							Toast.makeText(WoCloudRegistActivity.this, "获取注册信息失败", Toast.LENGTH_SHORT).show();
						} else {
							if (result.getStatus() == 0) {// 0为未注册 1为注册
								handleVerifyResult(6, mobile);
							} else {
								handleVerifyResult(1, mobile);
							}
						}
					}

					@Override
					public void onError(int errcode , String errmsg) {
						hideProgressDialog();
						btnVerify.setEnabled(true);
						Toast.makeText(WoCloudRegistActivity.this, errmsg, Toast.LENGTH_SHORT).show();
						// A failed lookup clears the code flag, so submit stays disabled.
						isVerify = false;
						checkRegist();
					}
				});
			}
		}
	}

	/**
	 * The task fires at once and then every 1000 ms on the Timer's own thread, so the first tick
	 * shows 59. When the count reaches 0 it resets to 60, restores the button, and cancels both
	 * the task and the timer. The button therefore counts down for about 59 seconds.
	 */
	private void startVerifyCountdown() {
		if (verifyCountdown == 60) {
			timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					verifyCountdown--;
					countDowning(verifyCountdown);
					if (verifyCountdown == 0) {
						verifyCountdown = 60;
						countDownFinish();
						cancel();
						timer.cancel();
						timer = null;
					}
				}
			};

			timer.schedule(task, 0, 1000);
		}
	}

	/**
	 * Turns a numeric status into UI. 0 means the SMS was sent, 1 the number is registered, 3 the
	 * daily limit was reached, 4 requests are too frequent, 6 opens the captcha dialog, 7 the
	 * captcha was wrong, and anything else is a generic failure.
	 */
	private void handleVerifyResult(int status, String mobile) {
		switch (status) {
		case 0:// 获取验证码成功
			try {
				if (secucodeDialog != null && secucodeDialog.isShowing()) {
					secucodeDialog.dismiss();
				}
				startVerifyCountdown();
				// Masks the middle of the number, so "13812345678" becomes "138****5678". If the
				// text is shorter than 7 characters, substring throws and the catch shows the
				// message without the number.
				String str = mobile.substring(0, 3) + "****" + mobile.substring(7);
				showTxtPhone("验证码已发送至" + str);
			} catch (Exception e) {
				showTxtPhone("验证码已发送");
			}
			break;
		case 1:// 已经注册
			// Keeps submit disabled until the phone text changes and the watcher clears the flag.
			isRegisted = true;
			checkRegist();
			showRegetTxt();
			break;
		case 3:
			if (secucodeDialog != null && secucodeDialog.isShowing()) {
				secucodeDialog.dismiss();
			}
			showTxtVerify("今日获取短信次数已达到上限");
			isVerify = false;
			checkRegist();
			break;
		case 4:
			// Cases 4 and 7 act only once the dialog exists, because they write to its error text
			// and reload its image.
			if (secucodeDialog != null ) {
				showTxtVerifyDialogError("操作过于频繁，请稍候再试");
				// Loads a new image, so the retry uses a fresh captcha and session id.
				doGetCaptcha(secucodeImg);
				isVerify = false;
				checkRegist();
			}
			break;
		case 6:
			showSecucodeDialog(mobile);
			break;
		case 7:
			if (secucodeDialog != null ) {
				secucodeTxtErr.setVisibility(View.VISIBLE);
				showTxtVerifyDialogError("验证码错误");
				doGetCaptcha(secucodeImg);
			}
			break;

		default:
			if (secucodeDialog != null && secucodeDialog.isShowing()) {
				secucodeDialog.dismiss();
			}
			showTxtVerify("获取验证码失败，请重试");
			isVerify = false;
			checkRegist();
			break;
		}
	}
	
	private void showTxtVerifyDialogError(String error) {
		secucodeTxtErr.setText(error);
		secucodeTxtErr.setVisibility(View.VISIBLE);
	}

	private Dialog secucodeDialog = null;
	private ClearEditText secucodeEdt = null;
	private TextView secucodeTxtErr = null;

	private ImageView secucodeImg = null;

	/**
	 * Builds the dialog only on first use. On every show it fetches a new captcha, clears the
	 * previous entry and hides old errors.
	 */
	private void showSecucodeDialog(String mobile1) {
		mobile = mobile1;
		if (secucodeDialog == null) {
			initSecucodeDialog();
		}
		doGetCaptcha(secucodeImg);
		secucodeEdt.setText("");
		secucodeTxtErr.setVisibility(View.INVISIBLE);
		secucodeDialog.show();
	}
	
	/**
	 * The bitmap is applied through post, which queues it on the view's UI thread whatever thread
	 * delivers the callback. mSessionId is stored directly. On error the previous image and
	 * session id remain.
	 */
	private void doGetCaptcha(final ImageView secucodeImg) {
		CaptchaApi.getInstance().getBitmapCaptcha(new GetBitmapCaptchaListener() {
			
			@Override
			public void onSuccess(final Bitmap bitmap ,String jsonid) {
				mSessionId = jsonid;
				secucodeImg.post(new Runnable() {
					
					@Override
					public void run() {
						secucodeImg.setImageBitmap(bitmap);
					}
				});
			}
			
			@Override
			public void onError(int errcode, String errmsg) {

			}
		});
	}
	
	private void initSecucodeDialog() {
		View viewDialog = View.inflate(this, R.layout.dialog_verify_secucode, null);
		// dismiss is overridden so every close path, including the cancel button, a successful
		// send and a back-key cancel, detaches the captcha watcher.
		secucodeDialog = new Dialog(this, R.style.dialog) {
			@Override
			public void dismiss() {
				secucodeEdt.removeTextChangedListener(secucodeTextWatcher);
				super.dismiss();
			}
		};
		secucodeDialog.setCancelable(true);

		Window window = secucodeDialog.getWindow();
		if (window != null) {
			window.setGravity(Gravity.CENTER);
		}

		// Wrap-content parameters size the dialog to its inflated layout.
		secucodeDialog.addContentView(viewDialog, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		Button btnCancel = (Button) viewDialog.findViewById(R.id.secucode_btn_cancel);
		Button btnOk = (Button) viewDialog.findViewById(R.id.secucode_btn_ok);
		secucodeEdt = (ClearEditText) viewDialog.findViewById(R.id.secucode_edt);
		secucodeTxtErr = (TextView) viewDialog.findViewById(R.id.secucode_txt_error);
		ImageView imgRefresh = (ImageView) viewDialog.findViewById(R.id.secucode_img_refresh);
		secucodeImg = (ImageView) viewDialog.findViewById(R.id.secucode_img);
		
		secucodeImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				doGetCaptcha(secucodeImg);
			}
		});
		
		imgRefresh.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doGetCaptcha(secucodeImg);
			}
		});
		
		
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				secucodeDialog.dismiss();
			}
		});

		btnOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String secucode = secucodeEdt.getText().toString();
				// Empty input is rejected locally, without a network call.
				if (StringUtil.isNullOrEmpty(secucode)) {
					secucodeTxtErr.setText("请输入验证码");
					secucodeTxtErr.setVisibility(View.VISIBLE);
				} else {
					collapseSoftInputMethod();
					// The typed captcha travels with mSessionId, which links it to the image
					// currently displayed.
					CaptchaRequest request = new CaptchaRequest(mobile, secucode);
					CaptchaApi.getInstance().
					getSMSCaptcha(mSessionId, request, new GetSMSCaptchaListener() {
						
						@Override
						public void onSuccess(String responseTime, String mobile) {
							// Uses the mobile passed back by the callback, not the phone field.
							handleVerifyResult(0, mobile);
						}
						
						@Override
						public void onError(int errcode , String errmsg) {
							Log.v("tempa", "errmsg = " + errmsg);
							switch (errcode) {
							// A 404 shows errmsg as it is. Other codes expect errmsg to be JSON
							// with err_code and err_message; if it does not parse, the stack trace
							// is printed and there is no toast and no image refresh.
							case 404:
								Toast.makeText(WoCloudRegistActivity.this, errmsg, Toast.LENGTH_SHORT).show();
								break;

							default:{
								try {
									JSONObject obj = new JSONObject(errmsg);
									String code = obj.getString("err_code");
									String message = obj.getString("err_message");
									switch (code) {
									case "MED-3005":
										Toast.makeText(WoCloudRegistActivity.this, "验证码已经失效", Toast.LENGTH_SHORT).show();
										break;
									case "MED-3018":
										Toast.makeText(WoCloudRegistActivity.this, "图片验证码错误", Toast.LENGTH_SHORT).show();
										break;
									default:
										Toast.makeText(WoCloudRegistActivity.this, message, Toast.LENGTH_SHORT).show();
									}
									// After any parsed error a new image is fetched, so the user
									// retries against a fresh captcha.
									doGetCaptcha(secucodeImg);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
								break;
							}
							
						}
					});
				}
			}
		});

		secucodeTextWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Typing hides any error shown in the dialog.
				secucodeTxtErr.setVisibility(View.INVISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};

		secucodeEdt.addTextChangedListener(secucodeTextWatcher);

	}

	private void collapseSoftInputMethod() {
		Log.v("tempa", "collapseSoftInputMethod called");
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// Uses the activity's decor-view window token to hide the keyboard; the flag 0 adds no
			// extra hide conditions.
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		}
	}

	/**
	 * Uses named constants for the status values. 1 and 2 share the code-error branch. clickRegist
	 * passes 0 on success, 1 for MED-3004 and 4 for MED-3005; other values fall to the generic
	 * message.
	 */
	private void handleRegistResult(int status, final String mobile) {
		final int registSuccess = 0, registPhoneError = 1, registVerifyError = 2, registPhoneGrammarError = 3, registPhoneExisted = 4;
		switch (status) {
		case registSuccess:// 注册成功
			WoCloudUtils.displayToast("注册成功");
			gotoLogin(mobile);
			break;

		case registPhoneError:
		case registVerifyError:// 验证码错误显示
			showTxtVerify("验证码错误");
			isVerify = false;
			checkRegist();
			break;
		case registPhoneGrammarError:// 手机号格式错误
			showTxtPhone("请输入正确的手机号");
			isPhone = false;
			checkRegist();
			break;
		case registPhoneExisted:// 手机号已存在
			// Offers recovery both as a dialog and as the inline link. Clearing isPhone keeps
			// submit off until the number is edited.
			showRegetPwdDialog(mobile);
			showRegetTxt();
			isPhone = false;
			checkRegist();
			break;
		default:// 未知错误
			showTxtPhone("注册失败,请重试");
			isPhone = false;
			checkRegist();
			break;
		}
	}

	/**
	 * Cannot be cancelled; only its "other" action navigates, opening login with the number.
	 */
	private void showRegistSuccessDialog(final String mobile) {
		WoCloudDefaultDialog defaultDialog = new WoCloudDefaultDialog(
				this, R.style.wocloud_dialog, "注册成功", false,
				new OnClickDefaultLinstener() {
					@Override
					public void onTouchOutsideLintener() {
					}

					@Override
					public void onOtherClickLintener() {
						gotoLogin(mobile);
					}

					@Override
					public void onOkClickLintener() {

					}

					@Override
					public void onCancelClickLintener() {

					}
				});
		defaultDialog.setCancelable(false);
		defaultDialog.show();
	}

	/**
	 * The hint text and the link shown beside it read as one prompt. setSelected on the field
	 * serves as its error highlight.
	 */
	private void showRegetTxt() {
		txtPhone.setText("该手机号已注册，是否");
		txtPhone.setVisibility(View.VISIBLE);
		txtRegetpwd.setVisibility(View.VISIBLE);
		edtPhone.setSelected(true);
	}

	/**
	 * Only the OK action, labelled for password recovery, navigates; the other callbacks do
	 * nothing.
	 */
	private void showRegetPwdDialog(final String phone) {
		WoCloudDefaultDialog dialog = new WoCloudDefaultDialog(
				this, R.style.wocloud_dialog, "该手机号码已注册，是否找回密码？",
				"取消", "找回密码", new OnClickDefaultLinstener() {
					@Override
					public void onTouchOutsideLintener() {

					}

					@Override
					public void onOtherClickLintener() {

					}

					@Override
					public void onOkClickLintener() {
						gotoForgetPassword(phone);
					}

					@Override
					public void onCancelClickLintener() {

					}
				});
		dialog.show();
	}

	/**
	 * Calls finish, so this screen is not returned to from recovery. gotoLogin does the same.
	 */
	private void gotoForgetPassword(String phone) {
		Intent intent = new Intent(this, WoCloudForgetPasswordActivity.class);
		if (WoCloudUtils.isMobileNO(phone)) {
			intent.putExtra("acount_phone", phone);
		}
		startActivity(intent);
		finish();
	}

	private void gotoLogin(String mobile) {
		Intent intent = new Intent(this, WoCloudLoginActivity.class);
		if (WoCloudUtils.isMobileNO(mobile)) {
			intent.putExtra("acount_phone", mobile);
		}
		startActivity(intent);
		finish();
	}

	/**
	 * 处理手机号码栏的输入结果
	 * 
	 * @return 如果返回true表示手机号验证通过,false表示不通过
	 */
	private boolean handleTxtPhone() {
		// Returns true only for non-empty text accepted by isMobileNO. Empty text hides the hint
		// but does not count as valid. The recovery link is always hidden first.
		boolean result = false;
		String phone = edtPhone.getText().toString();
		txtRegetpwd.setVisibility(View.GONE);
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
	 * 处理密码栏的输入结果
	 * 
	 * @return 如果返回true表示密码通过验证
	 */
	private boolean handleTxtPwd() {
		// Checks in order: empty text, the ToolsUtils.isPassword rule (reported with a
		// minimum-eight-characters message), then Chinese characters. Only the first failure is
		// shown.
		boolean result = false;
		String pwd = edtPwd.getText().toString();// 获得密码输入框的内容
		if (pwd.length() == 0) {
			hideTxtPwd();
		} else if (!ToolsUtils.isPassword(pwd)) {
			showTxtPwd("密码不能少于8位");
		} else if (ToolsUtils.isContainChinese(pwd)) {
			showTxtPwd("密码中不能有中文");
		} else {
			hideTxtPwd();
			result = true;
		}
		return result;
	}

	/**
	 * 处理验证码栏的输入
	 * 
	 * @return 如果返回true表示验证码符合要求
	 */
	private boolean handleTxtVerify() {
		boolean result = false;
		String verify = edtVerify.getText().toString();// 获得验证码输入框的内容
		// Checks only the length. Under 6 characters is an error and 6 or more passes, so a
		// 7-character entry is accepted; the characters themselves are not checked.
		if (verify.length() == 0) {
			hideTxtVerify();
		} else if (verify.length() < 6) {
			showTxtVerify("请输入6位验证码");
		} else {
			hideTxtVerify();
			result = true;
		}
		return result;
	}

	/**
	 * 显示手机号栏的提示文字
	 * 
	 * @param msg
	 *            提示文字内容
	 */
	private void showTxtPhone(String msg) {
		// Hides the recovery link, so a plain phone message never appears beside it.
		txtRegetpwd.setVisibility(View.GONE);
		txtPhone.setVisibility(View.VISIBLE);
		txtPhone.setText(msg);
		edtPhone.setSelected(true);
	}

	/**
	 * 隐藏手机号栏的提示文字
	 */
	private void hideTxtPhone() {
		txtPhone.setVisibility(View.INVISIBLE);
		txtRegetpwd.setVisibility(View.GONE);
		edtPhone.setSelected(false);
	}

	/**
	 * 显示验证码栏的提示文字
	 * 
	 * @param msg
	 *            提示内容
	 */
	private void showTxtVerify(String msg) {
		txtVerify.setText(msg);
		txtVerify.setVisibility(View.VISIBLE);
		edtVerify.setSelected(true);
	}

	/**
	 * 隐藏验证码栏的提示文字
	 */
	private void hideTxtVerify() {
		txtVerify.setVisibility(View.INVISIBLE);
		edtVerify.setSelected(false);
	}

	/**
	 * 显示密码栏的提示文字
	 * 
	 * @param msg
	 *            提示内容
	 */
	private void showTxtPwd(String msg) {
		txtPwd.setText(msg);
		txtPwd.setVisibility(View.VISIBLE);
		edtPwd.setSelected(true);
	}

	/**
	 * 隐藏密码栏的提示文字
	 */
	private void hideTxtPwd() {
		txtPwd.setVisibility(View.INVISIBLE);
		edtPwd.setSelected(false);
	}

	/**
	 * 点击切换密码是否可见
	 */
	private void clickShowPwd() {
		// imgPwd's selected state records visibility: selected means the password is shown as
		// plain text. Each tap flips the state and swaps the transformation. The cursor is then
		// placed at the end of the text.
		boolean isShow = imgPwd.isSelected();
		imgPwd.setSelected(!isShow);
		if (isShow) {
			edtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		} else {
			edtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}
		edtPwd.setSelection(edtPwd.length(), edtPwd.length());
	}

	/**
	 * 检查输入是否完整
	 */
	private void checkRegist() {
		// The single gate for the submit button; each watcher, the checkbox and every result
		// handler call it after changing a flag.
		if (isPhone && isPwd && isVerify && cbProtocol.isChecked() && !isRegisted) {
			btnSure.setEnabled(true);
		} else {
			btnSure.setEnabled(false);
		}
	}

	/**
	 * 调用注册接口
	 */
	private void clickRegist() {
		// Reads the three fields directly. The button enabling done by checkRegist is the only
		// validation before sending.
		if (networkStatus.isConnected()) {
			progressDialog.show();
			final String mobile = edtPhone.getText().toString();
			String password = edtPwd.getText().toString();
			String secucode = edtVerify.getText().toString();

			RegisterRequest request = new RegisterRequest(password, secucode, mobile, "android");
			UserApi.getInstance().register(request, new UserRegisterListener() {
				@Override
				public void onSuccess() {
					hideProgressDialog();
					handleRegistResult(0, mobile);
				}
				
				@Override
				public void onError(int errcode , String errmsg) {
					hideProgressDialog();
					switch (errcode) {
					case 404:
						Toast.makeText(WoCloudRegistActivity.this, errmsg, Toast.LENGTH_SHORT).show();
						break;

					default:
						try {
							// Same error format as the SMS request: JSON with err_code and
							// err_message. Codes other than those listed are shown as toasts and
							// change no flags.
							JSONObject obj = new JSONObject(errmsg);
							String code = obj.getString("err_code");
							String message = obj.getString("err_message");
							
							switch (code) {
							case "MED-3004":
								handleRegistResult(1, mobile);
								break;
							case "MED-3005":
								handleRegistResult(4, mobile);// 已经注册
								break;
							default:
								Toast.makeText(WoCloudRegistActivity.this, message, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					}
				}
			});

		} else {
			WoCloudUtils.displayToast(getString(R.string.embed_browser_no_connection));
		}
	}

	/**
	 * Does nothing when the dialog is absent or not showing, so the lookup and registration
	 * callbacks can call it unconditionally.
	 */
	public void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Called from the Timer thread; runOnUiThread moves the view updates to the UI thread.
	 * Disabling on every tick overrides the phone watcher re-enabling the button mid-countdown.
	 */
	public void countDowning(final int count) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				btnVerify.setText(count + "秒后可重发");
				btnVerify.setEnabled(false);
			}
		});
	}

	/**
	 * Uses the current phone validity to offer a resend or to keep the button disabled with its
	 * initial label.
	 */
	public void countDownFinish() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isPhone) {
					btnVerify.setText("重新发送");
					btnVerify.setEnabled(true);
				} else {
					btnVerify.setText("获取验证码");
					btnVerify.setEnabled(false);
				}
			}
		});
	}

}
