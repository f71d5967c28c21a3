/*
 * Binds a new phone number to the logged-in user, or changes the existing one. The phone field is
 * validated first; then either an SMS check code is requested, or the user ID, phone and code are
 * submitted. Both requests go through PPtakeCallService with this activity as the listener.
 * callFinish tells the two replies apart by comparing the ID it got back with the call IDs saved
 * when each request was sent. A text watcher shared by both fields enables the confirm button, and
 * a 90-second timer locks the get-code button after each code request.
 */
package com.brivara.digitalprint.activity.personal;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.bean.response.CommonResponseBean;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.network.CallService;
import com.brivara.digitalprint.network.PPtakeCallService;
import com.brivara.digitalprint.utils.StringUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneActivity  extends BaseActivity implements CallService.CallServiceListener{

	public static final String TAG = BindPhoneActivity.class.getSimpleName();
	
	/*
	 * 绑定手机号
	 */
	private PPtakeCallService bindCaller = null;
	/**
	 * ID returned by callOAService for the bind request; callFinish compares it with the finished
	 * call's ID.
	 */
	private int bindCallId = 0;
	
	/*
	 * 获取验证码
	 */
	private PPtakeCallService getCodeCaller = null;
	/**
	 * ID returned by callOAService for the check-code request, matched in callFinish in the same
	 * way as bindCallId.
	 */
	private int getCodeCallId = 0;
	
	private EditText phoneEditText;
	private EditText codeEditText;
	private Button getCodeButton;
	private Button sureButton;
	
	/**
	 * Filled from the "BindType" intent extra; "bind" and "change" pick the title, and any other
	 * value leaves the title unset here.
	 */
	private String bindType = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_bindphone);
		
		//获取绑定类型
		bindType = getIntent().getStringExtra("BindType");
		//设置标题
		if (bindType.equals("bind")) {
			setTitle("绑定手机号");
		}else if(bindType.equals("change")){
			setTitle("更换手机号");
		}
		
		//初始化绑定界面
		initChangePhoneActivity();
	}

	@Override
	public void backToParent(View view) {
		finish();		
	}

	private void initChangePhoneActivity()
	{
		setBackRelativeLayoutVisibility(true);
		
		getCodeButton = (Button)findViewById(R.id.button_activityBindPhone_getCode);
		getCodeButton.setOnClickListener(bindPhoneClickListener);
		
		sureButton = (Button)findViewById(R.id.button_activityBindPhone_sure);
		sureButton.setOnClickListener(bindPhoneClickListener);
		
		phoneEditText = (EditText)findViewById(R.id.editText_activityBindPhone_phone);
		phoneEditText.addTextChangedListener(watcher);
		
		codeEditText = (EditText)findViewById(R.id.editText_activityBindPhone_code);
		codeEditText.addTextChangedListener(watcher);
		
	}
	
	/**
	 * Checks only the phone field, in order: empty, then length via StringUtils, then format. The
	 * first failure shows an alert and returns false. Both buttons call it, so the confirm path
	 * relies on the text watcher to make sure the code field is not empty.
	 */
	private boolean checkLegitimacy()
	{
		boolean result = false;
		
		String phone = phoneEditText.getText().toString();
		
		if(phone.equals(""))
		{
			showSingleButtonMessageAlert("提示", "手机号码不能为空", "知道了");
		}else if(!StringUtils.isMobileLengthValidate(phone))
		{
			showSingleButtonMessageAlert("提示", "手机号码为11位", "知道了");
		}else if(!StringUtils.isMobileCorrect(phone))
		{
			showSingleButtonMessageAlert("提示", "请填写正确的手机号码", "知道了");
		}else{
			result = true;
		}
		return result;
	}
	
	private void getPhoneCode()
	{
		showProgressDialog();
		
		getCodeCaller = new PPtakeCallService(this);
		
		JSONObject phoneCodeObject = new JSONObject();
		try {
			phoneCodeObject.put("Mobile", phoneEditText.getText().toString());
			phoneCodeObject.put("Type", "4");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The reply arrives in callFinish and is recognised by getCodeCallId.
		getCodeCallId = getCodeCaller.callOAService("", "SendCheckCodeReq", phoneCodeObject);
	}
	
	private void bindPhoneNum()
	{
		showProgressDialog();
		
		bindCaller = new PPtakeCallService(this);
		
		JSONObject unBindObject = new JSONObject();
		
		try {
			// The user ID is read with get, so whatever object Global.userInfo holds under
			// "UserID" is sent as is.
			unBindObject.put("UserID", Global.userInfo.get("UserID"));
			unBindObject.put("PhoneNo", phoneEditText.getText().toString());
			unBindObject.put("CheckCode", codeEditText.getText().toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		bindCallId = bindCaller.callOAService("", "BindPhoneNoReq", unBindObject);
	}
	
	private View.OnClickListener bindPhoneClickListener = new View.OnClickListener() {
		
		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			int clickID = v.getId();
			if (clickID == R.id.button_activityBindPhone_getCode) {
				
				if (checkLegitimacy()) {
					
					// The button is locked before the request goes out, so repeated taps within 90
					// s cannot ask for another code. It stays locked even if the request fails,
					// until the timer's onFinish restores it.
					getCodeButton.setBackgroundResource(R.drawable.code_unable);
					getCodeButton.setText("已发送（90s）");
					getCodeButton.setEnabled(false);
					
					countDownTimer.start();
					
					getPhoneCode();
				}
				
			}else if(clickID == R.id.button_activityBindPhone_sure)
			{
				if (checkLegitimacy()) {
					bindPhoneNum();
				}
			}
		}
	};
	
	/**
	 * Runs 90000 ms with a tick every 1000 ms. onTick shows whole seconds left by integer
	 * division, e.g. 45300 ms remaining displays 45s.
	 */
	private CountDownTimer countDownTimer = new CountDownTimer(90000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			getCodeButton.setText("已发送（" + (millisUntilFinished / 1000) + "s）");
		}

		@Override
		public void onFinish() {
			
			getCodeButton.setBackgroundResource(R.drawable.code_enable);
			getCodeButton.setText("获取验证码");
			getCodeButton.setEnabled(true);
			
		}
	};
	
	private TextWatcher watcher  = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,	int after) {

		}
		
		@Override
		public void afterTextChanged(Editable s) {

			// The same watcher is attached to both fields, so an edit in either one re-checks
			// both. Confirm is enabled only when neither field is empty.
			if (phoneEditText.getText().toString().equals("") || codeEditText.getText().toString().equals("")) {
				
				sureButton.setTextColor(getResources().getColor(R.color.text_b5b5b8));
				sureButton.setBackgroundResource(R.drawable.big_btn_unable);
				sureButton.setEnabled(false);
				
			}else {
				
				sureButton.setTextColor(getResources().getColor(R.color.white));
				sureButton.setBackgroundResource(R.drawable.big_btn_enable);
				sureButton.setEnabled(true);
			}
		}
	};
	
	
	@Override
	public void callFinish(CallService.CallData callData) {
		// The progress dialog is dismissed for any finished call, before the ID is matched.
		dismissProgressDialog();
		
		if(bindCallId == callData.id)
		{
			bindCaller = null;
			// A non-200 HTTP code shows the network toast. Otherwise the body is parsed into
			// CommonResponseBean, where status 1 means success, and a successful bind closes the
			// screen.
			if(callData.responseCode != 200)
			{
				showNetErrorToast();
			}else{
				CommonResponseBean bindResponse = new CommonResponseBean(new String(callData.responseBody));
				if(bindResponse.status != 1)
				{
					showSingleButtonMessageAlert("提示", bindResponse.errorMsg, "知道了");
				}else{
					
					finish();
					
				}
			}
		}else if(getCodeCallId == callData.id)
		{
			getCodeCaller = null;
			
			if(callData.responseCode != 200)
			{
				showNetErrorToast();
			}else{
				CommonResponseBean bindResponse = new CommonResponseBean(new String(callData.responseBody));
				// For the code request, success shows nothing and only a server error message is
				// shown; the countdown keeps running either way.
				if(bindResponse.status != 1)
				{
					showSingleButtonMessageAlert("提示", bindResponse.errorMsg, "知道了");
				}
			}
		}
		
	}
}
