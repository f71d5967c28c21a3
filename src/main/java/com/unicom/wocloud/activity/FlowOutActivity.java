/*
 * Lets the user cancel a data-traffic package for a phone number: it first asks the server to send
 * a verification code, then submits that code together with a cancellation reason and a free-text
 * suggestion. A successful code response fills cookiemap with the response cookies and starts a
 * 60-second resend countdown. action_unorders sends those cookies back with the cancel request, so
 * the code request has to come first. The intent extras mobile, type and radiotype set the
 * prefilled number, the package being cancelled and which reason button is shown. On success the
 * cancelled type is written to the "MyFirst" preferences and the screen closes.
 */
package com.unicom.wocloud.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.evberia.wocloud.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.log.LogUtil;
import com.unicom.wocloud.net.define.RequestURL;
import com.unicom.wocloud.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.cookie.Cookie;

/**
 * 退订流量包
 *
 */
public class FlowOutActivity extends WoCloudStausLabelBaseActivity implements View.OnClickListener {

	LinearLayout mBack;
	EditText codEditText;
	/**
	 * Reason radio buttons in the group. Which one starts checked depends on radioType.
	 */
	RadioButton mRad, mRadTwo;
	AQuery aq;
	ProgressDialog dialog;
	Handler handler;
	Runnable runnable;
	SharedPreferences sp;
	
	TextWatcher codeTextWatcher;
	EditText mOutOrderEditText;//输入退订手机号码
	EditText msginputEditText;
	
	String mobile;
	String msg;
	String type;
	String codeString;
	/**
	 * Text of the checked reason button, sent as cancel_cause. It stays empty if radioType matches
	 * no known value and the user never picks a reason.
	 */
	String radiotxtString="";//单选按钮的选项文字内容
	TextView mCancel;
	/**
	 * Seconds left on the resend countdown. code_timer sets it to 60 and the runnable counts it
	 * down to 0.
	 */
	int code_timer_sum = 0;
	String code;//退订验证码
	/**
	 * Filled from the cookies of a successful code response and attached to the cancel request.
	 * Cleared at the start of every code request.
	 */
	Map<String,String> cookiemap = new HashMap<String, String>();//验证码cookie
	
	/**
	 * On a successful cancel the message text is chosen by type: "0" uses tip_0, "6" uses tip_6,
	 * and any other value uses tip_1.
	 */
	String tip_0 = "0元500M流量包";
	String tip_6 = "6元1G流量包";
	String tip_1 = "1元1G流量包";
	
	String radioType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flow_out);
		aq = new AQuery(this);
		// The same preferences file is written by action_unorders to record what was cancelled.
		sp = getSharedPreferences("MyFirst", Context.MODE_PRIVATE);
		
		mobile = getIntent().getStringExtra("mobile");//退订的流量包手机号码
		type = getIntent().getStringExtra("type");//要退订的流量包类型
		radioType = getIntent().getStringExtra("radiotype");//退订流量时显示的radiobutton
		// When the mobile extra is absent the number field stays empty and the user has to type a
		// number.
		if(mobile != null){
			aq.id(R.id.activity_flow_out_mobile).text(mobile);
		}

		initView();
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
	
	private void initView(){
		 dialog = new ProgressDialog(FlowOutActivity.this);
		 dialog.setMessage("退订...");
		 aq.id(R.id.activity_flow_out_code_send).clicked(this);
		 mBack = (LinearLayout) findViewById(R.id.back);
		 mCancel=(TextView) findViewById(R.id.out_flow);
		 // Stays disabled until the watcher sees a six-character code.
		 mCancel.setEnabled(false);
		 msginputEditText=(EditText) findViewById(R.id.activity_flow_out_msg_input);
		 codEditText = (EditText) findViewById(R.id.activity_flow_out_code_input);
		 mRad = (RadioButton) findViewById(R.id.expensive_rad);
		 mRadTwo=(RadioButton) findViewById(R.id.nothing_two);
		 mOutOrderEditText=(EditText) findViewById(R.id.activity_flow_out_mobile);
		 
		 // radioType is dereferenced here, so the radiotype extra must be present. "6" and "w1"
		 // both show and check mRad, while "0" hides mRad and checks mRadTwo.
		 if(radioType.equals("6")){
			 mRad.setVisibility(View.VISIBLE);
			 mRad.setChecked(true);
			 radiotxtString = mRad.getText().toString();
		 }else if(radioType.equals("0")){
			 mRad.setVisibility(View.GONE);
			 radiotxtString = mRadTwo.getText().toString();
			 mRadTwo.setChecked(true);
		 }else if(radioType.equals("w1")){
			 mRad.setVisibility(View.VISIBLE);
			 mRad.setChecked(true);
			 radiotxtString = mRad.getText().toString();
		 }
		 
		 mBack.setOnClickListener(this);
		 mCancel.setOnClickListener(this);
		 
		 RadioGroup radioGroupOne = (RadioGroup)aq.id(R.id.activity_flow_out_radio_group).getView();
		 radioGroupOne.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			 
			@Override
			@Instrumented
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				VdsAgent.onCheckedChanged(this,group, checkedId);
				// Looks up the checked button by id so radiotxtString always matches the user's
				// current choice.
				int checkid = group.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton)findViewById(checkid);
				radiotxtString = rb.getText().toString();
			}
		});
		 
		 codEditText.addTextChangedListener(codeTextWatcher = new TextWatcher() {

			@SuppressLint("NewApi")
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Exactly 6 trimmed characters enable cancel. For example, 5 or 7 characters keep
				// it disabled and switch to the other background.
				if (codEditText.getText().toString().trim().length() == 6) {
					mCancel.setEnabled(true);
					mCancel.setBackground(getResources().getDrawable(R.drawable.action_shape_flow_faile));
				} else {
					mCancel.setEnabled(false);
					mCancel.setBackground(getResources().getDrawable(R.drawable.action_shape_out_flow));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	 @Instrumented
	public void onClick(View v) {VdsAgent.onClick(this,v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.activity_flow_out_code_send: // 获取验证码
			// Clearing the old code fires the watcher, which disables the cancel button until a
			// new code is entered.
			codEditText.setText("");
			// Only the typed field is checked here. get_code uses the intent's number instead
			// while that number is non-empty.
			if (StringUtil.isNullOrEmpty(mOutOrderEditText.getText().toString().trim())) {
				Toast toast = Toast.makeText(FlowOutActivity.this, "请填写退订手机号", Toast.LENGTH_LONG);
				
				if(!(toast instanceof Toast)){toast.show();}else{VdsAgent.showToast(toast);};
			} else {
				get_code();
			}
			break;
		case R.id.out_flow: // 确定
			action_unorders();
			break;
		default:
			break;
		}
	}

	// 获取验证码计时器
	public void code_timer() {
		code_timer_sum = 60;
		// The click listener is removed and the button disabled for the whole countdown, so no
		// second code can be requested.
		aq.id(R.id.activity_flow_out_code_send).clicked(null);
		aq.id(R.id.activity_flow_out_code_send).enabled(false);
		aq.id(R.id.activity_flow_out_code_send).text(code_timer_sum + "秒后可重发");
		handler = new Handler();
		runnable = new Runnable() {

			@Override
			public void run() {
				// Each tick runs one second after the previous one. Starting from 60, the counter
				// reaches 0 on the 60th tick, so the button comes back after about 60 seconds.
				code_timer_sum--;
				if (code_timer_sum == 0) {
					aq.id(R.id.activity_flow_out_code_send).clicked(FlowOutActivity.this);
					aq.id(R.id.activity_flow_out_code_send).enabled(true);
					aq.id(R.id.activity_flow_out_code_send).text("获取验证码");
				} else {
					// The runnable reposts itself only while the count is above zero, which stops
					// the loop at 0.
					handler.postDelayed(this, 1000);
					aq.id(R.id.activity_flow_out_code_send).text(code_timer_sum + "秒后可重发");
				}
			}
		};
		handler.postDelayed(runnable, 1000);
	}

	// 获取验证码接口
	public void get_code() {
		// Code and cookies are reset first, so a failed request leaves no stale session for the
		// cancel call.
		code = null;
		cookiemap.clear();
		// The intent's number takes priority over the typed one while it is non-empty.
		if (StringUtil.isNullOrEmpty(mobile)){mobile = mOutOrderEditText.getText().toString().trim();}
		final Map<String, Object> map = new HashMap<String, Object>();
		map.put("mobile", mobile);// mobile order_type
		map.put("order_type", radioType);// mobile order_type
		// The number and radioType travel as query-string parameters of a GET request.
		String url = RequestURL.SERVERIP + "/orderEngine/buytraffic/getauthcode.u"+"?mobile="+mobile+"&order_type="+radioType;
		if(LogUtil.ISDEUG){Log.i("xxc", "url=>" +url);}
		AjaxCallback<String> cb = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String json, AjaxStatus status) {
				super.callback(url, json, status);
				if(LogUtil.ISDEUG){Log.i("xxc", "get_code-----" + status.getCode());}
				if(LogUtil.ISDEUG){Log.i("xxc", "get_code =======json--------" + json);}
				// A 401 response produces no toast and no state change.
				if (status.getCode() != 401) {
					// mobile is cleared after any non-401 response, so later calls read the number
					// from the text field.
					mobile = "";
					if (status.getCode() == 200 && json != null) {
						JSONObject object = JSONObject.parseObject(json);
						if (object != null && object.containsKey("data")) {
							// The data value is itself a JSON string, so it is parsed a second
							// time.
							JSONObject dataObject = JSONObject.parseObject(object.getString("data"));
							if (dataObject != null && dataObject.containsKey("getAuthCodeStatus")) {
								String getAuthCodeStatus = dataObject.getString("getAuthCodeStatus");

								// Status "1" means the code was sent. "2" and "3" show the
								// number-rejected and daily-limit toasts, and any other value
								// shows a generic failure.
								if (getAuthCodeStatus.equals("1")) {// 发送成功

									code = dataObject.getString("authcode");

									for (Cookie cookie : status.getCookies()) {
										if(LogUtil.ISDEUG){Log.i("xxc", "cookie.getName()-----" + cookie.getName());}
										if(LogUtil.ISDEUG){Log.i("xxc", "cookie.getValue()-----" + cookie.getValue());}
										// If two cookies share a name, the later one overwrites
										// the earlier one.
										cookiemap.put(cookie.getName(), cookie.getValue());
									}
									// The countdown starts only on success, so after a failure the
									// send button stays usable.
									code_timer();
								} else if (getAuthCodeStatus.equals("2")) {
									Toast toast=Toast.makeText(FlowOutActivity.this, "请使用联通手机号码", Toast.LENGTH_LONG);
									if(!(toast instanceof Toast)){toast.show();}else{VdsAgent.showToast(toast);};
								} else if (getAuthCodeStatus.equals("3")) {
									Toast toast=Toast.makeText(FlowOutActivity.this, "获取验证码次数已达到每日上限", Toast.LENGTH_LONG);
									
									if(!(toast instanceof Toast)){toast.show();}else{VdsAgent.showToast(toast);};
								} else {
									Toast toast=Toast.makeText(FlowOutActivity.this, "验证码获取失败，请稍后重试", Toast.LENGTH_LONG);
									
									if(!(toast instanceof Toast)){toast.show();}else{VdsAgent.showToast(toast);};
								}
							}
						}
					} else {
						Toast toast=Toast.makeText(FlowOutActivity.this, "网络异常", Toast.LENGTH_SHORT);
						if(!(toast instanceof Toast)){toast.show();}else{VdsAgent.showToast(toast);};
					}
				}
			}
		};
		cb.url(url);
		cb.type(String.class);
		aq.ajax(cb);
	}

	// 退订流量包接口
	public void action_unorders() {
		// Same fallback as in get_code, which by now has usually cleared mobile.
		if (StringUtil.isNullOrEmpty(mobile)) {
			mobile = mOutOrderEditText.getText().toString().trim();
		}
		final Map<String, Object> map = new HashMap<String, Object>();
		map.put("mobile", mobile);
		// order_type here is type, the package being cancelled, whereas get_code sends radioType.
		map.put("order_type", type);
		codeString = codEditText.getText().toString().trim();
		msg = msginputEditText.getText().toString().trim();
		map.put("cancel_cause", radiotxtString);
		map.put("suggestion", msg);
		// Only emptiness is checked here, because the watcher already keeps the button disabled
		// unless the code is exactly six characters long.
		if (codeString.trim().equals("")) {
			Toast toast=Toast.makeText(this, "请填写手机验证码", Toast.LENGTH_SHORT);
			if(!(toast instanceof Toast)){toast.show();}else{VdsAgent.showToast(toast);};
		} else {
			map.put("authcode", codeString);
			if(LogUtil.ISDEUG){Log.i("xxc", "action_unorders =======JSONObject.toJSONString(map)--------" + JSONObject.toJSONString(map));}
			String url = RequestURL.SERVERIP + "/orderEngine/buytraffic/canceltraffic.u";
			if(LogUtil.ISDEUG){Log.i("xxc", "url=>" +url);}
			// The progress dialog is shown before the request and dismissed at the start of the
			// callback, whatever the outcome.
			if (dialog != null){if(!(dialog instanceof ProgressDialog)){dialog.show();}else{VdsAgent.showDialog(dialog);}}

			AjaxCallback<String> cb = new AjaxCallback<String>() {

				@Override
				public void callback(String url, String json, AjaxStatus status) {
					super.callback(url, json, status);
					if(dialog != null ){dialog.dismiss();}
					
					
					if(LogUtil.ISDEUG){Log.i("xxc", "action_unorders  .getCode()-----" + status.getCode());}
					
					if(LogUtil.ISDEUG){Log.i("xxc", "action_unorders =======json--------" + json);	}
					// As in get_code, a 401 response is ignored without feedback.
					if (status.getCode() != 401) {
						if (status.getCode() == 200 && json != null) {
							JSONObject object = JSONObject.parseObject(json);
							if (object != null && object.containsKey("data")) {
								JSONObject dataObject = JSONObject.parseObject(object.getString("data"));
								if (dataObject != null && dataObject.containsKey("result")) {
									String result = dataObject.getString("result");
									if(result!=null&&result.equals("1")){//退订成功
										
										String defMessage;
										// Same type-to-text mapping as the tip fields: "0", "6",
										// otherwise the 1-yuan package.
										if (type.equals("0")) {
											defMessage = tip_0;
										} else if (type.equals("6")) {
											defMessage = tip_6;
										} else {
											defMessage = tip_1;
										}
										String msg = "退订" + defMessage + "成功";
										
										// Records the cancelled type. "0" clears orderlist_zero
										// and every other type clears orderlist_six, each write
										// committed right away.
										sp.edit().putString("unOrder", type).commit();										
										if(type.equals("0")){
											sp.edit().putBoolean("orderlist_zero", false).commit();											
										}else{
											sp.edit().putBoolean("orderlist_six", false).commit();
										}
										
										
										Toast toast=Toast.makeText(FlowOutActivity.this, msg, Toast.LENGTH_LONG);
										if(!(toast instanceof Toast)){toast.show();}else{VdsAgent.showToast(toast);};
										// The screen closes only on result "1". Results "2", "3"
										// and others leave the form open for another try.
										FlowOutActivity.this.finish();
										
									}else if(result!=null&&result.equals("2")){//未订购
										String msg = "该号码未订购此业务，无需退订";
										Toast toast=Toast.makeText(FlowOutActivity.this, msg, Toast.LENGTH_LONG);
										if(!(toast instanceof Toast)){toast.show();}else{VdsAgent.showToast(toast);};
										
									}else if(result!=null&&result.equals("3")){//验证码错误
										String msg = "验证码错误";
										Toast toast=Toast.makeText(FlowOutActivity.this, msg, Toast.LENGTH_LONG);
										if(!(toast instanceof Toast)){toast.show();}else{VdsAgent.showToast(toast);};
										
									}else{				
										Toast toast=Toast.makeText(FlowOutActivity.this, "退订失败,请重试。如需帮助，请详询10010", Toast.LENGTH_LONG);
										if(!(toast instanceof Toast)){toast.show();}else{VdsAgent.showToast(toast);};
									}
								}
							}
						} else {
							Toast toast=Toast.makeText(FlowOutActivity.this, "网络异常", Toast.LENGTH_SHORT);
							if(!(toast instanceof Toast)){toast.show();}else{VdsAgent.showToast(toast);};
						}
					}
				}
			};
			// The map becomes the request parameters, and the stored cookies tie this request to
			// the session of the earlier code request.
			cb.params(map);
			for (Map.Entry<String, String> cookie : cookiemap.entrySet())
				cb.cookie(cookie.getKey(), cookie.getValue());
			cb.url(url);
			cb.type(String.class);
			aq.ajax(cb);
		}
	}

	@Override
	protected void onDestroy() {
		// Detaches the watcher that was attached in initView before the activity is torn down.
		codEditText.removeTextChangedListener(codeTextWatcher);
		super.onDestroy();
	}
	
	
}
