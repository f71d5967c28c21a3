/*
 * Runs the phone-based password reset screen: the user enters a user name or phone number,
 * requests an SMS code, then types the code and a new password twice. Each text watcher
 * re-validates its field, updates a boolean flag and calls checkInputInfo, which enables the
 * confirm button only when all four flags are true. Requesting a code goes through
 * UserApi.validateMobile, then a picture-captcha dialog whose answer, sent with the captcha
 * session id, makes CaptchaApi send the SMS. handleVerifyResult routes every outcome of that path,
 * and a success starts a Timer-driven 60-second resend countdown. The final request uses the
 * number saved in the mobile field when the code was requested.
 */
package com.unicom.wocloud.activity;

import android.app.Dialog;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evberia.wocloud.R;
import com.evberia.wocloud.android.lib.apis.CaptchaApi;
import com.evberia.wocloud.android.lib.apis.UserApi;
import com.evberia.wocloud.android.lib.pojos.captchas.CaptchaRequest;
import com.evberia.wocloud.android.lib.pojos.users.ForgetUserPasswordRequest;
import com.evberia.wocloud.android.lib.pojos.users.ValidateMobileResult;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.dialog.WoCloudDefaultDialog;
import com.unicom.wocloud.dialog.WoCloudProgressBarDialog;
import com.unicom.wocloud.switchbtn.TextWatchEdit;
import com.unicom.wocloud.utils.StringUtil;
import com.unicom.wocloud.utils.ToolsUtils;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.gallavio.NetworkStatus;
import com.unicom.wocloud.view.ClearEditText;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class WoCloudForgetPasswordActivity extends WoCloudStausLabelBaseActivity implements View.OnClickListener {

	private RelativeLayout layoutPwd;
	private ClearEditText edtPhone;
	private ClearEditText edtVerify;
    private ClearEditText edtPwd;
    private ClearEditText edtRepwd;
    private TextView txtPhone;
    private TextView txtVerify;
    private TextView txtPwd;
    private TextView btnVerify;
    private Button btnSure;
	
    private ImageView imgPwd;
    private ImageView imgRepwd;
    
    /**
     * Per-field validity flags set by the watchers and by server replies; checkInputInfo ANDs them
     * to decide whether the confirm button is enabled.
     */
    private boolean isPhone = false;
    private boolean isPwd = false;
    private boolean isVerify = false;
    /**
     * Starts true and is set back to true on every phone edit, so an "unregistered" reply only
     * blocks confirmation until the user changes the number.
     */
    private boolean isRegisted = true;
    
    /**
     * Session id returned with the latest captcha image; it must go with the typed captcha text,
     * so each new image replaces it.
     */
    private String mSessionId = "";    
    /**
     * Counts down from 60 to 0 during the resend wait; the value 60 also means no countdown is
     * running, which startVerifyCountdown checks before creating a timer.
     */
    private int verifyCountdown = 60;
    private Timer timer;

    private WoCloudProgressBarDialog progressDialog;
    /**
     * The captcha dialog and its views are built once on first use by initSecucodeDialog and
     * reused afterwards; until then these stay null and handleVerifyResult checks for that.
     */
    private Dialog secucodeDialog = null;
    private ClearEditText secucodeEdt = null;
    private TextView secucodeTxtErr = null;
    private ImageView secucodeImg = null;
	private NetworkStatus networkStatus;
	
	private TextWatcher edtPwdTextWatcher;
	private TextWatcher edtRepwdTextWatcher;
	private TextWatcher edtVerifyTextWatcher;
	private TextWatcher secucodeEdtTextWatcher;
	
	/**
	 * The number captured when the code was requested; both the SMS request and the reset request
	 * use this value, not the current text of the phone field.
	 */
	private String mobile = "";
	
	private TextWatchEdit mTextWatchEdit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpassword);
		networkStatus = new NetworkStatus(this);
        progressDialog = new WoCloudProgressBarDialog(this, R.style.wocloud_dialog, "处理中...");
		initView();
		initListener();
		
		// The watchers are attached in initListener before this setText, so a prefilled number
		// runs the phone validation and may enable the code button straight away.
		String phone = getIntent().getStringExtra("acount_phone");
		if(!StringUtil.isNullOrEmpty(phone)) {
			edtPhone.setText(phone);
		}
 	}
	
	private void initView() {
		((TextView)findViewById(R.id.head_title_text)).setText("找回密码");

		layoutPwd = (RelativeLayout)findViewById(R.id.pwd_layout_pwd);
		edtPhone = (ClearEditText)findViewById(R.id.pwd_edt_user);
		edtVerify = (ClearEditText)findViewById(R.id.pwd_edt_verify);
	    edtPwd = (ClearEditText)findViewById(R.id.pwd_edt_pwd);
	    edtRepwd = (ClearEditText)findViewById(R.id.pwd_edt_repwd);
	    txtPhone = (TextView)findViewById(R.id.pwd_txt_user);
	    txtVerify = (TextView)findViewById(R.id.pwd_txt_verify);
	    txtPwd = (TextView)findViewById(R.id.pwd_txt_pwd);
	    btnVerify = (TextView)findViewById(R.id.pwd_btn_verify);
	    btnSure = (Button)findViewById(R.id.pwd_btn_sure);
	    imgPwd = (ImageView)findViewById(R.id.pwd_img_pwd);
		imgRepwd = (ImageView)findViewById(R.id.pwd_img_repwd);
		
		// Starts with every hint hidden and both buttons disabled; the watchers enable them as
		// input becomes valid.
		restoreTxt();
	}
	
	private void initListener() {
		findViewById(R.id.activity_cancel_imageview).setOnClickListener(this);
		btnSure.setOnClickListener(this);
		findViewById(R.id.pwd_txt_mail).setOnClickListener(this);
		btnVerify.setOnClickListener(this);
		
		imgPwd.setOnClickListener(this);
		imgRepwd.setOnClickListener(this);
		
		// The value 35 and the phone field are handed to TextWatchEdit; this subclass calls super
		// first and then adds its own validation.
		int maxlen = 35;
		mTextWatchEdit = new TextWatchEdit(maxlen, edtPhone, 0) {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				super.onTextChanged(s, start, before, count);
				
				// Any edit clears a previous "unregistered" verdict, and the code button follows
				// isPhone, so it is only usable for a name of at least 5 characters.
				isRegisted = true;
				isPhone = handleTxtPhone();
				checkInputInfo();
				
				btnVerify.setEnabled(isPhone);
			}
		};
		edtPhone.addTextChangedListener(mTextWatchEdit);
		
		edtPwdTextWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Both password fields run the same check, because whether either is valid depends
				// on comparing the two.
				isPwd = handleTxtPwd();
				checkInputInfo();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		edtPwd.addTextChangedListener(edtPwdTextWatcher);
		
		edtRepwdTextWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				isPwd = handleTxtPwd();
				checkInputInfo();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		edtRepwd.addTextChangedListener(edtRepwdTextWatcher);
		
		edtVerifyTextWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				isVerify = handleTxtVerify();
				checkInputInfo();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		edtVerify.addTextChangedListener(edtVerifyTextWatcher);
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
		super.onDestroy();
		// Watchers are removed and the timer is cancelled so the timer thread stops posting
		// countdown updates for an activity that has gone.
		edtPhone.removeTextChangedListener(mTextWatchEdit);
		edtPwd.removeTextChangedListener(edtPwdTextWatcher);
		edtRepwd.removeTextChangedListener(edtRepwdTextWatcher);
		edtVerify.removeTextChangedListener(edtVerifyTextWatcher);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	private void restoreTxt() {
		hideTxtPhone();
		hideTxtVerify();
		hideTxtPwd();
		
		btnSure.setEnabled(false);
		btnVerify.setEnabled(false);
	}
	
	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.activity_cancel_imageview:
			finish();
			break;
		case R.id.pwd_txt_mail:
			Intent intent = new Intent(WoCloudForgetPasswordActivity.this, WoCloudForgetMailActivity.class);
			startActivity(intent);
			break;
		case R.id.pwd_btn_verify:
			clickVerify();
			break;
		case R.id.pwd_img_pwd:
			clickShowPwd();
			break;
		case R.id.pwd_img_repwd:
			clickShowRepwd();
			break;
		case R.id.pwd_btn_sure:
			clickResetPwd();
			break;
		default:
			break;
		}
	}
	
	private void clickShowPwd() {
		// The icon's selected state means the password is shown as plain text; this flips it and
		// picks the matching transformation.
		boolean isShow = imgPwd.isSelected();
		imgPwd.setSelected(!isShow);
		if(isShow){
			edtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		} else {
			edtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}
		// Changing the transformation method re-sets the text, so the cursor is moved back to the
		// end of the input.
		edtPwd.setSelection(edtPwd.length(), edtPwd.length());
	}

	private void clickShowRepwd() {
		boolean isShow = imgRepwd.isSelected();
		imgRepwd.setSelected(!isShow);
		if(isShow){
			edtRepwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		} else {
			edtRepwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}
		edtRepwd.setSelection(edtRepwd.length(), edtRepwd.length());
	}


	private void clickVerify() {
        String phone = edtPhone.getText().toString();
        // An empty field is only reachable here by clicking; otherwise the button stays disabled
        // while isPhone is false.
        if(phone.length() == 0) {
        	showTxtPhone("请输入用户名/手机号");
        } else if(!networkStatus.isConnected()) {
        	WoCloudUtils.displayToast(getString(R.string.embed_browser_no_connection));
        } else {
        	// The result is discarded; the call only refreshes the hint under the phone field.
        	handleTxtPhone();
        	// The button is disabled while the check is in flight so a second click cannot start
        	// another request; both callbacks enable it again.
        	btnVerify.setEnabled(false);
        	mobile = phone;
        	UserApi.getInstance().validateMobile(mobile, new UserApi.ValidateMobile() {
				
				@Override
				public void onSuccess(ValidateMobileResult result) {
					hideProgressDialog();
					btnVerify.setEnabled(true);
					if (result == null) {
						VdsAgent.showToast(Toast.makeText(WoCloudForgetPasswordActivity.this, "获取注册信息失败", Toast.LENGTH_SHORT));
					} else {
						int status = result.getStatus();
						switch (status) {
						case 1:
							// Status 1 continues to the picture-captcha dialog (case 6); any other
							// status is shown as an unregistered number (case 2).
							handleVerifyResult(6, mobile);
							break;

						default:
							handleVerifyResult(2, mobile);
							break;
						}
					}
				}
				
				@Override
				public void onError(int errcode, final String errmsg) {
					hideProgressDialog();
					btnVerify.setEnabled(true);
					VdsAgent.showToast(Toast.makeText(WoCloudForgetPasswordActivity.this, errmsg, Toast.LENGTH_SHORT));
					// After a failed check the code flag is cleared, so confirmation stays
					// disabled until a code is typed again.
					isVerify = false;
					checkInputInfo();
				}
			});
        }
	}
	
	private void showTxtPhone(String msg) {
		txtPhone.setVisibility(View.VISIBLE);
	    txtPhone.setText(msg);
	    edtPhone.setSelected(true);
	}
	
	private void hideTxtPhone() {
		txtPhone.setVisibility(View.GONE);
	    edtPhone.setSelected(false);
	}
	
	private void doGetCaptcha(final ImageView secucodeImg) {
		CaptchaApi.getInstance().getBitmapCaptcha(new CaptchaApi.GetBitmapCaptchaListener() {
			@Override
			public void onSuccess(final Bitmap bitmap, String jsonid) {
				mSessionId = jsonid;
				
				// The bitmap is set through View.post so the image view is updated on the UI
				// thread whatever thread the callback runs on.
				secucodeImg.post(new  Runnable() {
					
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
	
	private void showTxtVerify(String msg) {
		txtVerify.setText(msg);
		txtVerify.setVisibility(View.VISIBLE);
		edtVerify.setSelected(true);
	}
	
	private void hideTxtVerify() {
		// INVISIBLE, unlike the GONE used for the phone hint, keeps the hint's space so the layout
		// does not shift when it appears.
		txtVerify.setVisibility(View.INVISIBLE);
		edtVerify.setSelected(false);
	}
	
	private void showTxtPwd(String msg) {
		txtPwd.setText(msg);
	    txtPwd.setVisibility(View.VISIBLE);
	    // Selecting the layout also selects its children, which would change the eye icons; their
	    // states are saved first and restored after.
	    boolean showPwd = imgPwd.isSelected();
	    boolean showRepwd = imgRepwd.isSelected();
	    layoutPwd.setSelected(true);
	    imgPwd.setSelected(showPwd);
	    imgRepwd.setSelected(showRepwd);
	}
	
	private void hideTxtPwd() {
		txtPwd.setVisibility(View.INVISIBLE);
		boolean showPwd = imgPwd.isSelected();
	    boolean showRepwd = imgRepwd.isSelected();
		layoutPwd.setSelected(false);
		imgPwd.setSelected(showPwd);
	    imgRepwd.setSelected(showRepwd);
	}

	/**
	 * Returns true only for five or more characters, e.g. "1234" shows the too-short hint and
	 * returns false, while an empty field hides the hint but still returns false.
	 */
	private boolean handleTxtPhone() {
		boolean result = false;
		String phone = edtPhone.getText().toString();
        if(phone.length() == 0) {
        	hideTxtPhone();
        } else if(phone.length() < 5){
        	showTxtPhone("用户名/手机号不能少于5位");
        } else {
        	hideTxtPhone();
        	result = true;
        }
        return result;
	}

    private boolean handleTxtPwd() {
    	boolean result = false;
    	String pwd = edtPwd.getText().toString();
    	String repwd = edtRepwd.getText().toString();
    	// Order matters: the retype problems are reported first when only the second field has
    	// text, then the first password is checked for format, Chinese characters, an empty retype
    	// and finally equality. For example, an accepted password with a differing retype reaches
    	// the mismatch branch and returns false.
    	if(pwd.length() == 0 && repwd.length() != 0 && !ToolsUtils.isPassword(repwd)) {
    		showTxtPwd("再次输入密码不能少于8位");
    	} else if(pwd.length() == 0 && repwd.length() != 0) {
    		showTxtPwd("密码不能为空");
    	} else if(pwd.length() == 0) {
    		hideTxtPwd();
    	} else if(!ToolsUtils.isPassword(pwd)){
    		showTxtPwd("密码不能少于8位");
    	} else if (ToolsUtils.isContainChinese(pwd)) {
			showTxtPwd("密码中不能有中文");
		}else if(repwd.length() == 0){
    		showTxtPwd("再次输入密码不能为空");
    	}else if(!pwd.equals(repwd)){
    		showTxtPwd("两次输入密码不一致");
    	} else {
    		hideTxtPwd();
    		result = true;
    	}
		return result;
	}
    
    private boolean handleTxtVerify() {
    	boolean result = false;
    	String verify = edtVerify.getText().toString();
    	// Any length of six or more passes, e.g. "12345" shows the six-digit hint and "123456"
    	// returns true.
    	if(verify.length() == 0) {
    		hideTxtVerify();
    	} else if(verify.length() < 6) {
    		showTxtVerify("请输入6位验证码");
    	} else {
    		hideTxtVerify();
    		result = true;
    	}
    	return result;
	}
    
    private void checkInputInfo() {
    	if(isPhone && isPwd && isVerify && isRegisted) {
    		btnSure.setEnabled(true);
    	} else {
    		btnSure.setEnabled(false);
    	}
    }

    private void clickResetPwd() {
    	if(!networkStatus.isConnected()) {
			WoCloudUtils.displayToast(getString(R.string.embed_browser_no_connection));
		} else {
			// The progress dialog is dismissed in both callbacks through hideProgressDialog.
			progressDialog.show();
			String phone = edtPhone.getText().toString();
	 		String verify = edtVerify.getText().toString();
			String pwd = edtPwd.getText().toString();
			
			// The new password is passed twice because both fields already had to match to enable
			// this button.
			ForgetUserPasswordRequest request = new ForgetUserPasswordRequest(verify, pwd, pwd, mobile);
			UserApi.getInstance().forgetUserPassword(request, new UserApi.UpdateUserPasswordListener() {
				@Override
				public void onSuccess() {
					hideProgressDialog();
					WoCloudUtils.displayToast("修改密码成功，请使用新密码登录");
					showDialog(mobile);
				}
				
				@Override
				public void onError(final int errcode, final String errmsg) {
					hideProgressDialog();
					switch (errcode) {
					// A 404 shows the raw message; other errors are expected to carry a JSON body
					// with err_code and err_message.
					case 404:
						VdsAgent.showToast(Toast.makeText(WoCloudForgetPasswordActivity.this, errmsg, Toast.LENGTH_SHORT));
						break;
						
					default:
						JSONObject obj = null;
						try {
							obj = new JSONObject(errmsg);
							// The server code is first mapped to a local errorType, and that type
							// chooses the reaction; an unknown code shows the server's message.
							String code = obj.getString("err_code");
							String message = obj.getString("err_message");
							int errorType;
							switch (code) {
							case "MED-3004":
								errorType = 1;
								break;
							case "MED-3014"://号码未注册
								errorType = 2;
								break;
							default:
								errorType = -1;
								break;
							}
							switch (errorType) {
							case 1:
								break;
							case 2:
								// An unregistered number clears isPhone and marks the phone field,
								// which disables the confirm button.
								handleErrorResetpwd(2);
								break;
								
								default:
									VdsAgent.showToast(Toast.makeText(WoCloudForgetPasswordActivity.this, message, Toast.LENGTH_SHORT));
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
    }

    
    private void handleErrorResetpwd(int status) {
    	// Each branch that flags a field also clears its flag and re-runs checkInputInfo so the
    	// confirm button turns off.
    	switch (status) {
		case 2:
			showTxtPhone("该用户名/手机号尚未注册");
			isPhone = false;
			checkInputInfo();
			break;
		case 3:
		case 4:
			showTxtVerify("验证码错误");
			isVerify = false;
			checkInputInfo();
			break;
		case 5:
			showTxtPhone("两次输入密码不一致");
			isVerify = false;
			checkInputInfo();
			break;
		default:
			WoCloudUtils.displayToast("密码修改失败，请重试");
			break;
		}
	}
    
    
    public void hideProgressDialog() {
		// Both checks let it be called from callbacks even when the dialog was never shown.
		if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
	}
    
    private void gotoLogin(String phone) {
    	Intent intent = new Intent(WoCloudForgetPasswordActivity.this, WoCloudLoginActivity.class);
    	// Uses the same extra key that onCreate reads, and finish removes this screen from the
    	// back stack.
    	intent.putExtra("acount_phone", phone);
		startActivity(intent);
		finish();
    }
    
    private void showDialog(final String phone) {
		// Only the other-button callback navigates; the rest are empty, and setCancelable(false)
		// stops the back key from closing the notice.
		WoCloudDefaultDialog dialog = new WoCloudDefaultDialog(WoCloudForgetPasswordActivity.this, R.style.wocloud_dialog, "修改密码成功，请使用新密码登录", false, new WoCloudDefaultDialog.OnClickDefaultLinstener(){

			@Override
			public void onOkClickLintener() {
			}

			@Override
			public void onCancelClickLintener() {
			}

			@Override
			public void onOtherClickLintener() {
				gotoLogin(phone);
			}

			@Override
			public void onTouchOutsideLintener() {
			}});
		dialog.setCancelable(false);
    	dialog.show();
    }
    
    private void startVerifyCountdown() {
    	// A second call while counting is ignored, because only the idle value 60 creates a timer.
    	if(verifyCountdown==60){
    		timer = new Timer();
    		 TimerTask task = new  TimerTask() { 
    		 @Override 
    		 public  void  run() {
    			 // This runs on the Timer's thread; with a delay of 0 the first tick shows 59, and
    			 // after 60 ticks the value resets to 60 and the task and timer cancel themselves.
    			 verifyCountdown--;
    			 countDowning(verifyCountdown);
    			 if (verifyCountdown == 0) {
    				 verifyCountdown=60;
    				 countDownFinish();
    				 cancel();
    				 timer.cancel();
    				 timer=null;
    			 } 
    		 }
    		 }; 
    		 timer.schedule(task,  0 , 1000 ); // tick once per second
    		 
    	}
    } 
    
    /**
     * Handles every result of a code request, including success (status 0).
     * Status 2 marks the user as unregistered, 3 is the daily SMS limit, 4 and 7 refresh the
     * picture captcha, 6 opens the captcha dialog, and anything else shows a generic failure. The
     * button is re-enabled first whatever the status.
     */
    private void handleVerifyResult(int status, final String mobile) {
    	btnVerify.setEnabled(true);
    	switch (status) {
		case 0:
			// A sent code means the captcha step is over, so the dialog is closed before the
			// countdown starts.
			if(null != secucodeDialog && secucodeDialog.isShowing()){
				secucodeDialog.dismiss();
			}
			
			startVerifyCountdown();
			try {
				// For an 11-digit number the middle four digits are masked, e.g. "13812345678"
				// becomes "138****5678".
				if(WoCloudUtils.isMobileNO(mobile)) {
					String phone = mobile.substring(0, 3) + "****" + mobile.substring(7);
					showTxtPhone("验证码已发送至"+phone);
				} else {
					throw new Exception("not phonenum");
				}
			} catch(Exception e) {
				showTxtPhone("验证码已发送");
			}
			break;
		case 2:
			isRegisted = false;
			showTxtPhone("该用户名/手机号尚未注册");
			checkInputInfo();
			break;
		case 3:
			if(null != secucodeDialog && secucodeDialog.isShowing()){
				secucodeDialog.dismiss();
			}
			showTxtVerify("今日获取短信次数已达上限");
			break;
		case 4:
			// Codes 4 and 7 only act on the captcha dialog, so nothing happens if it has not been
			// built yet.
			if(null != secucodeDialog) {
				showTxtVerifyDialogError("操作过于频繁，请稍候再试");
				doGetCaptcha(secucodeImg);
			}
			break;
		case 6:
			showSecucodeDialog(mobile);
			break;
		case 7:
			if(null != secucodeDialog) {
				secucodeTxtErr.setVisibility(View.VISIBLE);
				showTxtVerifyDialogError("验证码错误");
				doGetCaptcha(secucodeImg);
			}
			break;
		default:
			if(null != secucodeDialog && secucodeDialog.isShowing()){
				secucodeDialog.dismiss();
			}
			showTxtVerify("获取验证码失败，请重试");
			break;
		}
    }
    
    private void showTxtVerifyDialogError(String message) {
    	secucodeTxtErr.setText(message);
        secucodeTxtErr.setVisibility(View.VISIBLE);
	}
    
    private void showSecucodeDialog(String mobile){
    	// Stores the number so the captcha submit sends it with the typed code.
    	this.mobile = mobile;
    	if(this.secucodeDialog == null){
    		initSecucodeDialog();
    	}
    	
    	// Each opening starts with an empty input, a new captcha image and the error hidden.
    	secucodeEdt.setText("");
    	doGetCaptcha(secucodeImg);
    	secucodeTxtErr.setVisibility(View.INVISIBLE);
		VdsAgent.showDialog(secucodeDialog);
    }
    
    private void initSecucodeDialog(){

		View viewDialog = View.inflate(this, R.layout.dialog_verify_secucode, null);
		
		secucodeDialog = new Dialog(this, R.style.dialog) {
			
			@Override
			public void dismiss() {
				// The watcher is taken off before the normal dismiss.
				secucodeEdt.removeTextChangedListener(secucodeEdtTextWatcher);
				super.dismiss();
			}
		};
		
		secucodeDialog.setCancelable(true);
		
		Window window = secucodeDialog.getWindow();
		if(window != null){
			window.setGravity(Gravity.CENTER);
		}
		
		secucodeDialog.addContentView(viewDialog, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
		
		Button btnCancel = (Button)viewDialog.findViewById(R.id.secucode_btn_cancel);
		Button btnOk = (Button)viewDialog.findViewById(R.id.secucode_btn_ok);
		secucodeTxtErr = (TextView)viewDialog.findViewById(R.id.secucode_txt_error);
		secucodeEdt = (ClearEditText)viewDialog.findViewById(R.id.secucode_edt);
		ImageView imgRefresh = (ImageView)viewDialog.findViewById(R.id.secucode_img_refresh);
		secucodeImg = (ImageView)viewDialog.findViewById(R.id.secucode_img);
		
		// Clicking the image or the refresh icon loads a new captcha and a new session id.
		doGetCaptcha(secucodeImg);
		secucodeImg.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				doGetCaptcha(secucodeImg);
			}
		});
		imgRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				doGetCaptcha(secucodeImg);
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				secucodeDialog.dismiss();
			}
		});
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				String code = secucodeEdt.getText().toString();
				// An empty answer is rejected locally without a request.
				if(StringUtil.isNullOrEmpty(code)) {
					secucodeTxtErr.setText("请输入验证码");
					secucodeTxtErr.setVisibility(View.VISIBLE);
				}else {
					// The typed text is sent with mSessionId, which must belong to the image
					// currently shown.
					CaptchaRequest request = new CaptchaRequest(mobile, code);
					CaptchaApi.getInstance().getResetPasswordSMSCaptcha(mSessionId, request, new CaptchaApi.GetSMSCaptchaListener() {
						
						@Override
						public void onSuccess(String responseTime, String mobile) {
							// Passes the number from the callback to the shared success path,
							// which closes the dialog, starts the countdown and shows the masked
							// number.
							handleVerifyResult(0, mobile);
						}
						
						@Override
						public void onError(final int errcode, final String errmsg) {
							Log.v("tempa", "errmsg = "+ errmsg);
							switch (errcode) {
							case 404:
								VdsAgent.showToast(Toast.makeText(WoCloudForgetPasswordActivity.this, errmsg, Toast.LENGTH_SHORT));
								break;
								
							default:
								JSONObject obj = null;
								try {
									obj = new JSONObject(errmsg);
									String code = obj.getString("err_code");
									String message = obj.getString("err_message");
									int errorType;
									// Two known codes get fixed messages and any other code shows
									// the server's message; after any parsed error a fresh captcha
									// is loaded, but a body that is not JSON leaves the old image
									// in place.
									switch (code) {
									case "MED-3005"://验证码已经失效
										errorType = 2;
										break;
									case "MED-3018"://图片验证码错误
										errorType = 1;
										break;
									default:
										errorType = -1;
										break;
									}
									switch (errorType) {
									case 1:
										
										VdsAgent.showToast(Toast.makeText(WoCloudForgetPasswordActivity.this,
												"图片验证码错误", Toast.LENGTH_SHORT));
										break;
									case 2:
										
										VdsAgent.showToast(Toast.makeText(WoCloudForgetPasswordActivity.this,
												"验证码已经失效", Toast.LENGTH_SHORT));
										break;
										
										default:
											VdsAgent.showToast(Toast.makeText(WoCloudForgetPasswordActivity.this,
													message, Toast.LENGTH_SHORT));
											break;
									}
									doGetCaptcha(secucodeImg);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								break;
							}
						}
					});
				}
			}
		});
		
		secucodeEdtTextWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Typing hides the dialog's error text.
				secucodeTxtErr.setVisibility(View.INVISIBLE);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		
		secucodeEdt.addTextChangedListener(secucodeEdtTextWatcher);
	}
    public void countDowning(final int count){
		// Called from the Timer thread, so the button is updated through runOnUiThread.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				btnVerify.setText(count + "秒后可重发");
				btnVerify.setEnabled(false);
			}
		});
    }
    public void countDownFinish(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// When the wait ends, the button is only enabled again if the phone field is still
				// valid.
				if(isPhone) {
					btnVerify.setText("重新发送");
					btnVerify.setEnabled(true);
				}else {
					btnVerify.setText("获取验证码");
					btnVerify.setEnabled(false);
				}
			}
		});
    }
    
    private void handleSecucodeResult(int status) {
    	// Does nothing if the dialog was never built; status 0 closes it and follows the success
    	// path, and any other status keeps it open with its error text and a new captcha.
    	if(secucodeDialog != null) {
    		if(status == 0){
    			secucodeDialog.dismiss();
    			handleVerifyResult(0, mobile);
    		}else{
    			secucodeTxtErr.setVisibility(View.VISIBLE);
    			doGetCaptcha(secucodeImg);
    		}
    	}
	}
}
