/*
 * Orders a mobile traffic package after the user proves ownership of a phone number with an SMS
 * verification code. The order type and phone number come from the launching intent, and the type
 * decides which package views are shown. The code button validates the number and calls get_code,
 * which asks the order server for a code, keeps that response's cookies in cookiemap and starts a
 * 60-second resend countdown. Submitting calls buy_orders, which posts the number, type and code
 * along with those saved cookies, then records the result in the "MyFirst" preferences and closes
 * the screen.
 */
package com.unicom.wocloud.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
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
import com.unicom.wocloud.utils.WoCloudUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.cookie.Cookie;

public class FlowOrderCodeActivity extends WoCloudStausLabelBaseActivity
		implements View.OnClickListener {

	private LinearLayout mBack;

	private TextWatcher mCodeTextWatcher;
	private TextView mSubmitOk;
	private TextView mSixOrder, mZreoOrder, mSixText;

	/**
	 * Order type from the intent extra "type"; the code handles "0", "6" and "w1", sends it as
	 * order_type in both requests and uses it to pick the success text and preference flag.
	 */
	String mType = null;
	AQuery aq;
	EditText codEditText, phoneEditText;
	/**
	 * Seconds left before a new code may be requested; set to 60 by code_timer and lowered by one
	 * each second.
	 */
	int code_timer_sum = 0;
	ProgressDialog dialog;
	Handler handler;
	Runnable runnable;
	String code;
	/**
	 * Cookies from the last successful code request, keyed by name; cleared at the start of every
	 * get_code and attached to the purchase request.
	 */
	Map<String, String> cookiemap = new HashMap<String, String>();
	String phoneString;

	/**
	 * tip_0 names the package in the success message when mType is "0"; tip_1 is used for every
	 * other type.
	 */
	String tip_0 = "0元500M流量包";
	String tip_1 = "1元1G流量包";
	/**
	 * Keys written here are order_ok, orderlist_zero, orderlist_six and orderlist_phone.
	 */
	SharedPreferences sp;// 保存订购状态
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		aq = new AQuery(this);
		// initView calls mType.equals, so the launching intent must supply "type" or creation
		// fails with a NullPointerException.
		mType = getIntent().getStringExtra("type");
		phoneString = getIntent().getStringExtra("phone");
		sp = getSharedPreferences("MyFirst", MODE_PRIVATE);
		initView();

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		}

	@Override
	protected void onDestroy() {
		codEditText.removeTextChangedListener(mCodeTextWatcher);
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	private void initView() {
		// One dialog is created per screen and reused; buy_orders shows it and its callback
		// dismisses it.
		dialog = new ProgressDialog(this);
		dialog.setMessage("订购...");
		codEditText = aq.id(R.id.wocloud_flow_edtcode).getEditText();
		phoneEditText = aq.id(R.id.activity_flow_phone_number).getEditText();
		mSubmitOk = aq.id(R.id.ok_flow).getTextView();
		// Submit starts disabled and only the watcher below turns it on.
		mSubmitOk.setEnabled(false);
		mCodeTextWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Submit is enabled only when the trimmed code is exactly six characters, e.g.
				// "12345" disables, "123456" enables, "1234567" disables again; the background
				// drawable changes with it.
				if (codEditText.getText().toString().trim().length() == 6) {
					mSubmitOk.setEnabled(true);
					mSubmitOk.setBackground(getResources().getDrawable(
							R.drawable.action_shape_ok_flow));
				} else {
					mSubmitOk.setEnabled(false);
					mSubmitOk.setBackground(getResources().getDrawable(
							R.drawable.action_shape_out_flow));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		codEditText.addTextChangedListener(mCodeTextWatcher);
		// The number field is prefilled unless the extra is null or equals the literal all-ones
		// string.
		if(phoneString != null && !phoneString.equals("11111111111")){
			phoneEditText.setText(phoneString);
		}
		mBack = (LinearLayout) findViewById(R.id.back);

		mZreoOrder = (TextView) findViewById(R.id.preview_zero_page);
		mSixOrder = (TextView) findViewById(R.id.preview_six_page);
		mSixText = (TextView) findViewById(R.id.six_flow_text);
		// Type "0" hides the six-order view and its text; "6" and "w1" show the six-order view and
		// hide the zero-order view; any other type leaves the layout as inflated.
		if (mType.equals("0") || mType == "0") {
			mSixOrder.setVisibility(View.GONE);
			mSixText.setVisibility(View.GONE);
			mSixOrder.setVisibility(View.GONE);
		} else if (mType.equals("6") || mType == "6") {
			mSixOrder.setVisibility(View.VISIBLE);
			mSixText.setVisibility(View.GONE);
			mZreoOrder.setVisibility(View.GONE);
		} else if(mType.equals("w1") || mType == "w1"){
			mSixOrder.setVisibility(View.VISIBLE);
			mSixText.setVisibility(View.GONE);
			mZreoOrder.setVisibility(View.GONE);
		}
		mBack.setOnClickListener(this);
		// Both the code button and the submit button route to onClick below.
		aq.id(R.id.six_oh_timer).clicked(this);
		aq.id(R.id.ok_flow).clicked(this);
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.six_oh_timer:
			// Clearing the code field also disables submit through the watcher, so an old code
			// can't be sent with a new request.
			codEditText.setText("");
			String p = phoneEditText.getEditableText().toString().trim();
			// Validation uses WoCloudUtils.isMobileNO, not the static method of the same name in
			// this class.
			if (WoCloudUtils.isMobileNO(p)) {
				get_code();
			} else {
				Toast toast = Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT);
				if(toast instanceof Toast){
					VdsAgent.showToast(toast);
				} else {
					toast.show();
				}
			}
			break;
		case R.id.ok_flow:
			buy_orders(mType);
			break;
		}
	}

	/**
	 * Accepts exactly 11 digits whose first three match one of the listed prefixes, e.g.
	 * "13812345678" matches ("138" then eight digits) while "12345678901" does not; null or empty
	 * returns false.
	 */
	public static boolean isMobileNO(String mobiles) {
		String telRegex = "(13[0-9]|14[57]|15[012356789]|17[678]|18[012356789])\\d{8}";
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}

	public void code_timer() {

		code_timer_sum = 60;
		// Removing the click handler and disabling the button stops repeat taps from firing more
		// code requests during the countdown.
		aq.id(R.id.six_oh_timer).clicked(null);
		aq.id(R.id.six_oh_timer).enabled(false);
		aq.id(R.id.six_oh_timer).text(code_timer_sum + "秒后可重发");

		// The runnable reposts itself on this handler once per second until the count reaches
		// zero.
		handler = new Handler();
		runnable = new Runnable() {

			@Override
			public void run() {
				// Trace: the first tick after one second shows 59, each later tick reposts itself,
				// and the sixtieth tick reaches 0 and restores the handler, enabled state and
				// label.
				code_timer_sum--;

				if (code_timer_sum == 0) {
					aq.id(R.id.six_oh_timer).clicked(FlowOrderCodeActivity.this);
					aq.id(R.id.six_oh_timer).enabled(true);
					aq.id(R.id.six_oh_timer).text("获取验证码");
				} else {
					handler.postDelayed(this, 1000);
					aq.id(R.id.six_oh_timer).text(code_timer_sum + "秒后可重发");
				}

			}
		};
		handler.postDelayed(runnable, 1000);
	}

	public void get_code() {
		// Resetting first means a failed request leaves no cookies from an earlier request for
		// buy_orders to send.
		code = null;
		cookiemap.clear();
		String mobile = phoneEditText.getEditableText().toString().trim();
		// A GET request with the number and order type as query parameters.
		String url = RequestURL.SERVERIP
				+ "/orderEngine/buytraffic/getauthcode.u?mobile=" + mobile
				+ "&order_type=" + mType;
		if (LogUtil.ISDEUG)
			Log.i("xxc", "url=>" + url);
		AjaxCallback<String> cb = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String json, AjaxStatus status) {
				super.callback(url, json, status);
				if (LogUtil.ISDEUG)
					Log.i("xxc", "get_code-----" + status.getCode());
				if (LogUtil.ISDEUG)
					Log.i("xxc", "get_code =======json--------" + json);

				// A 401 response produces no message at all; any other non-200 status, or a null
				// body, shows the network error toast.
				if (status.getCode() != 401) {

					if (status.getCode() == 200 && json != null) {// 正常200
						// The "data" value is itself a JSON string and is parsed a second time; if
						// "data" or getAuthCodeStatus is missing, nothing is shown.
						JSONObject object = JSON.parseObject(json);
						if (object != null) {
							if (object.containsKey("data")) {
								JSONObject dataObject = JSON.parseObject(object
										.getString("data"));
								if (dataObject != null) {
									if (dataObject
											.containsKey("getAuthCodeStatus")) {
										String getAuthCodeStatus = dataObject
												.getString("getAuthCodeStatus");
										// Status "1" means the code was sent; "2", "3" and "4"
										// have their own messages and any other value gets the
										// generic failure toast.
										if (getAuthCodeStatus.equals("1")) {
											code = dataObject
													.getString("authcode");
											status.getCookies();

											// Cookies with the same name overwrite each other, so
											// the last one in the response wins.
											for (Cookie cookie : status
													.getCookies()) {
												if (LogUtil.ISDEUG)
													Log.i("xxc", "cookie.getName()-----"
															+ cookie.getName());
												if (LogUtil.ISDEUG)
													Log.i("xxc", "cookie.getValue()-----"
															+ cookie.getValue());
												cookiemap.put(cookie.getName(),
														cookie.getValue());
											}
											// The countdown starts only on status "1", so after
											// any failure the button can be tapped again at once.
											code_timer();
										} else if (getAuthCodeStatus
												.equals("2")) {
											Toast toast = Toast.makeText(FlowOrderCodeActivity.this,
													"请使用联通手机号码",
													Toast.LENGTH_LONG);
											if(toast instanceof Toast){
												VdsAgent.showToast(toast);
											} else {
												toast.show();
											}
										} else if (getAuthCodeStatus
												.equals("3")) {// 获取验证码次数已达上限
											Toast toast = Toast.makeText(FlowOrderCodeActivity.this,
													"获取验证码次数已达到每日上限",
													Toast.LENGTH_LONG);
											if(toast instanceof Toast){
												VdsAgent.showToast(toast);
											} else {
												toast.show();
											}
										} else if (getAuthCodeStatus
												.equals("4")) {// 不是智慧沃家用户
											Toast toast = Toast.makeText(
													FlowOrderCodeActivity.this,
													"您的账号非智慧沃家用户，暂不支持此套餐的订购，请仔细阅读活动规则",
													Toast.LENGTH_LONG);
											if(toast instanceof Toast){
												VdsAgent.showToast(toast);
											} else {
												toast.show();
											}
										} else {
											Toast toast = Toast.makeText(
													FlowOrderCodeActivity.this,
													"验证码获取失败，请稍后重试",
													Toast.LENGTH_LONG);
											if(toast instanceof Toast){
												VdsAgent.showToast(toast);
											} else {
												toast.show();
											}
										}

									}

								}
							}

						}

					} else {// 网络异常
						Toast toast = Toast.makeText(FlowOrderCodeActivity.this, "网络异常",
								Toast.LENGTH_SHORT);
						if(toast instanceof Toast){
							VdsAgent.showToast(toast);
						} else {
							toast.show();
						}
					}
				}
			}
		};
		cb.url(url).type(String.class);
		aq.ajax(cb);
	}

	/**
	 * The request sends the order parameter, but the success message and preference writes read
	 * mType; onClick always passes mType, so they agree.
	 */
	public void buy_orders(final String order) {
		String mobile = phoneEditText.getEditableText().toString().trim();
		// Only emptiness and a length of 11 are checked here, not the prefix pattern used for the
		// code request.
		if (!mobile.equals("") && mobile.length() == 11) {
			String authcode = codEditText.getEditableText().toString().trim();
			if(authcode.equals("")){
				Toast toast = Toast.makeText(FlowOrderCodeActivity.this, "请填写手机验证码",
						Toast.LENGTH_SHORT);
				if(toast instanceof Toast){
					VdsAgent.showToast(toast);
				} else {
					toast.show();
				}
			} else {
				// Giving AQuery a parameter map sends these fields as a form POST.
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("mobile", mobile);
				map.put("order_type", order);
				map.put("authcode", authcode);
				map.put("channel", "wocloud");
				String url = RequestURL.SERVERIP
						+ "/orderEngine/buytraffic/buytraffic.u";
				if (LogUtil.ISDEUG)
					Log.i("xxc", "url=>" + url);
				if (LogUtil.ISDEUG)
					Log.i("xxc", "JSONObject.toJSONString(map)=>"
							+ JSON.toJSONString(map));
				// The dialog is shown before the request, and the callback dismisses it first,
				// whatever status comes back.
				if(this.dialog != null){
					if(dialog instanceof ProgressDialog){
						VdsAgent.showDialog(dialog);
					} else {
						dialog.show();
					}
				}
				AjaxCallback<String> cb = new AjaxCallback<String>() {

					@Override
					public void callback(String url, String json,
							AjaxStatus status) {
						super.callback(url, json, status);
						if (dialog != null) {
							dialog.dismiss();
						}
						if (LogUtil.ISDEUG)
							Log.i("xxc",
									"buy_orders.getCode()-----"
											+ status.getCode());
						if (LogUtil.ISDEUG)
							Log.i("xxc", "buy_orders =======json--------" + json);
						// As in get_code, a 401 shows nothing and other non-200 or null-body
						// responses show the network error toast.
						if (status.getCode() != 401) {
							if (status.getCode() == 200 && json != null) {// 正常200

								JSONObject object = JSON.parseObject(json);
								if (object != null) {
									if (object.containsKey("data")) {
										JSONObject dataObject = JSON
												.parseObject(object
														.getString("data"));
										if (dataObject != null) {
											if (dataObject.containsKey("result")) {
												String result = dataObject
														.getString("result");
												// The number the server reports for the order,
												// compared below with the field's current text.
												String mobile_cur = dataObject.getString("mobile");
												if (result != null) {
													// Results "1" (ordered) and "2" (already ordered)
													// both save the same preferences and close the
													// screen; "3" reports a wrong code; any other value
													// or a null result shows the failure message and
													// keeps the screen open.
													if (result.equals("1")) {// ok
														String msg = "订购"
																+ (mType
																		.equals("0") ? tip_0
																		: tip_1)
																+ "成功";
														Toast toast = Toast.makeText(FlowOrderCodeActivity.this, msg,
																Toast.LENGTH_LONG);
														if(toast instanceof Toast){
															VdsAgent.showToast(toast);
														} else {
															toast.show();
														}
													
														// order_ok is saved only when the server's number
														// equals the field's current trimmed text, while the
														// list flag and phone below are saved either way.
														if(mobile_cur != null && mobile_cur.equals(phoneEditText.getEditableText().toString()
																.trim())){
															sp.edit().putString("order_ok", mType).commit();
														}
														// Type "0" sets orderlist_zero; every other type,
														// including "w1", sets orderlist_six.
														if(mType.equals("0")){
															sp.edit().putBoolean("orderlist_zero", true).commit();
														} else {
															sp.edit().putBoolean("orderlist_six", true).commit();
														}
														sp.edit().putString("orderlist_phone", phoneEditText.getEditableText()
																.toString().trim()).commit();
														FlowOrderCodeActivity.this
																.finish();
													} else if(result.equals("2")){
														String msg = "该号码已订购此业务，请勿重复订购";
														Toast toast = Toast.makeText(FlowOrderCodeActivity.this, msg,
																Toast.LENGTH_LONG);
														if(toast instanceof Toast){
															VdsAgent.showToast(toast);
														} else {
															toast.show();
														}
														if(mobile_cur != null && mobile_cur.equals(phoneEditText.getEditableText().toString()
																.trim())){
															sp.edit().putString("order_ok", mType).commit();
														}
														if(mType.equals("0")){
															sp.edit().putBoolean("orderlist_zero", true).commit();
														} else {
															sp.edit().putBoolean("orderlist_six", true).commit();
														}
														sp.edit().putString("orderlist_phone", phoneEditText.getEditableText()
																.toString().trim()).commit();
														FlowOrderCodeActivity.this
																.finish();
																
													} else if(result.equals("3")){
														Toast toast = Toast.makeText(FlowOrderCodeActivity.this, "验证码错误",
																Toast.LENGTH_LONG);
														if(toast instanceof Toast){
															VdsAgent.showToast(toast);
														} else {
															toast.show();
														}
													}else {
														Toast toast = Toast
																.makeText(
																		FlowOrderCodeActivity.this,
																		"订购失败,请重试。如需帮助，请详询10010",
																		Toast.LENGTH_LONG);
														if(toast instanceof Toast){
															VdsAgent.showToast(toast);
														} else {
															toast.show();
														}
													}
													// Cookies from the purchase response are only
													// logged, never stored.
													for (Cookie cookie : status
															.getCookies()) {
														if (LogUtil.ISDEUG)
															Log.i("xxc",
																	"cookie.getName()-----"
																			+ cookie.getName());
														if (LogUtil.ISDEUG)
															Log.i("xxc",
																	"cookie.getValue()-----"
																			+ cookie.getValue());
													}
												} else {
													// Reached when "result" is present but null.
													Toast toast = Toast.makeText(
															FlowOrderCodeActivity.this,
															"订购失败,请重试。如需帮助，请详询10010",
															Toast.LENGTH_LONG);
													if(toast instanceof Toast){
														VdsAgent.showToast(toast);
													} else {
														toast.show();
													}
												}

											}

										}

									}

								}

							} else {// 网络异常
								Toast toast = Toast.makeText(FlowOrderCodeActivity.this, "网络异常",
										Toast.LENGTH_SHORT);
								if(toast instanceof Toast){
									VdsAgent.showToast(toast);
								} else {
									toast.show();
								}
							}
						}
					}
				};
				cb.params(map);
				if (LogUtil.ISDEUG)
					Log.i("xxc",
							"JSONObject.toJSONString(cookiemap)-----"
									+ JSON.toJSONString(cookiemap));
				// Attaches the cookies saved by get_code; if no code request has succeeded since
				// the last reset, the map is empty and none are sent.
				for (Map.Entry<String, String> cookie : cookiemap.entrySet())
					cb.cookie(cookie.getKey(), cookie.getValue());
				cb.url(url).type(String.class);
				aq.ajax(cb);
			}
		} else {
			Toast toast = Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT);
			if(toast instanceof Toast){
				VdsAgent.showToast(toast);
			} else {
				toast.show();
			}
		}
	}

}
