/*
 * Presents a choice between Alipay and WeChat Pay for an order whose fields arrive as a map in the
 * launching intent, signs that map, and posts it to the server to create an order. The server's
 * reply then goes to the chosen payment SDK. Alipay runs on a worker thread and reports back
 * through mHandler with message 200. A server check of that result leads to message 100, which
 * finishes the screen and reports through SDKTools.payComplete. WeChat results arrive separately:
 * a response code left in shared data is read by onResume, acted on and reset to -3. payType,
 * orderNum and payNotifyInfo are shared by these paths and rewritten as the flow moves on.
 */
package com.evberia.wocloud.wxapi;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.androidquery.AQuery;
import com.androidquery.callback.AbstractAjaxCallback;
import com.androidquery.callback.AjaxCallback;
import com.evberia.wocloud.R;
import com.brivara.digitalprint.utils.SDKTools;
import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unicom.wocloud.activity.WoCloudBaseActivity;
import com.unicom.wocloud.net.WoCloudNetManager;
import com.unicom.wocloud.request.PayMobileReturnRequest;
import com.unicom.wocloud.request.PayMobileSaveRequest;
import com.unicom.wocloud.request.QueryPayRequest;
import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.SerializableMap;
import com.unicom.wocloud.utils.StringUtil;
import com.unicom.wocloud.utils.pay.PayResult;
import com.unicom.wocloud.utils.pay.SignUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.Map;

public class PaySelectActivity extends WoCloudBaseActivity implements
		View.OnClickListener {
	/**
	 * Set only by clicks on the two payment rows. It is read at confirm time to pick paymethod "0"
	 * or "1", and again when the order reply arrives, to choose payAlipay or payWeChat.
	 */
	private boolean payType = true;// true为支付宝，false为微信支付
	private IWXAPI api;
	/**
	 * Overwritten in onResume from shared data, so the initial value only matters until the first
	 * resume.
	 */
	private int respCode = -3;// -3为未返回结果，0为支付成功，-1为支付失败，-2为用户取消支付
	AQuery aq;
	String product_info;
	AjaxCallback<String> cb, cbPay;
	/**
	 * data holds the order-creation reply, dataPay the Alipay confirmation reply, and data2 the
	 * WeChat status query reply. Each is overwritten by its own callback.
	 */
	JSONObject data, dataPay, data2;
	String total;
	/**
	 * Message 1 finishes the activity. The back and cancel paths post it with a 200 ms delay,
	 * after calling payComplete.
	 */
	Handler handle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				finish();
			}
		};
	};
	boolean isRequest = true;

	/**
	 * Order fields from the intent extra "map". It stays null when that extra is absent. onClick
	 * adds paymethod, originalfee and sign to it before serializing.
	 */
	private Map<String, Object> map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aq = new AQuery(this);
		setContentView(R.layout.pay_select_activity);
		product_info = getIntent().getStringExtra("product_info");
		total = getIntent().getStringExtra("total");
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		initView();
		SerializableMap serializableMap = (SerializableMap) this.getIntent()
				.getExtras().get("map");
		if (serializableMap != null) {
			map = serializableMap.getMap();
		}

	}

	public void initView() {
		aq.id(R.id.picture_backup_activity_cancel_imageview).clicked(this);
		aq.id(R.id.pay_select_sure).clicked(this);
		aq.id(R.id.pay_select_money).text(total + "元");
		// The installed WeChat's supported API level is compared against a fixed minimum. Below
		// it, the WeChat row is disabled and greyed out with an update hint, and a disabled view
		// delivers no clicks, so payType stays on Alipay.
		boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
		aq.id(R.id.pay_select_ali_icon_weichat).image(R.drawable.wechat_pay_icon);
		if (!isPaySupported) {
			aq.id(R.id.pay_select_ali_laya_wechat).enabled(false);
			aq.id(R.id.pay_wechat_message).text("请安装或更新到最新版本微信");
			aq.id(R.id.pay_wechat_message).textColor(R.color.wechat_dis);
			aq.id(R.id.pay_select_ali_name_wechat).textColor(R.color.wechat_dis);
			aq.id(R.id.pay_select_ali_icon_weichat).image(R.drawable.wechat_pay_icon_display);
		}
		aq.id(R.id.pay_select_ali_lay).clicked(this);
		aq.id(R.id.pay_select_ali_laya_wechat).clicked(this);
	}

	/**
	 * Sends Alipay's synchronous result and status to the server for confirmation. Every outcome
	 * (status "0", another status, no status, no data, null response or network error) shows a
	 * toast and posts 100. So the screen always finishes with a success notification; only the
	 * toast text and its code (702 to 705) differ.
	 */
	private void payResult(String result, String status) {
		PayMobileReturnRequest s = new PayMobileReturnRequest(result, status);
		WoCloudNetManager.getInstance().sendJsonRequest(s,
				new Listener<org.json.JSONObject>() {

					@Override
					public void onSuccess(org.json.JSONObject response) {
						if (null != response) {
							String j = response.toString();
							String mm;
							// fastjson returns null for a missing "data" key, which the next check
							// treats like an empty object.
							dataPay = JSON.parseObject(j).getJSONObject("data");
							if (null != dataPay && !StringUtil.isNullOrEmpty(dataPay
									.toJSONString())) {
								if (!StringUtil.isNullOrEmpty(dataPay
										.getString("status"))) {
									if (dataPay.getString("status").equals("0")) {
										mm = "支付成功,赶快去我的界面看看吧";
										Toast tos = Toast.makeText(
												PaySelectActivity.this, mm,
												Toast.LENGTH_SHORT);
										if (!(tos instanceof Toast)) {
											tos.show();
										}else{
											VdsAgent.showToast(tos);
										}
										mHandler.sendEmptyMessage(100);
									} else {
										mm = "订单状态异常:704,正在处理中,请稍后刷新订单状态";
										Toast tos = Toast.makeText(
												PaySelectActivity.this, mm,
												Toast.LENGTH_SHORT);
										if (!(tos instanceof Toast)) {
											tos.show();
										}else{
											VdsAgent.showToast(tos);
										}
										mHandler.sendEmptyMessage(100);
									}
								} else {
									mm = "订单状态异常:705,正在处理中,请稍后刷新订单状态";
									Toast tos = Toast.makeText(
											PaySelectActivity.this, mm,
											Toast.LENGTH_SHORT);
									if (!(tos instanceof Toast)) {
										tos.show();
									}else{
										VdsAgent.showToast(tos);
									}
									mHandler.sendEmptyMessage(100);
								}
							} else {
								mm = "订单状态异常:703,正在处理中,请稍后刷新订单状态";
								Toast tos = Toast.makeText(
										PaySelectActivity.this, mm,
										Toast.LENGTH_SHORT);
								if (!(tos instanceof Toast)) {
									tos.show();
								}else{
									VdsAgent.showToast(tos);
								}
								mHandler.sendEmptyMessage(100);
							}
						} else {
							String mm = "订单状态异常:703,正在处理中,请稍后刷新订单状态";
							Toast tos = Toast.makeText(PaySelectActivity.this,
									mm, Toast.LENGTH_SHORT);
							if (!(tos instanceof Toast)) {
								tos.show();
							}else{
								VdsAgent.showToast(tos);
							}
							mHandler.sendEmptyMessage(100);
						}
					}

					@Override
					public void onError(NetroidError error) {
						super.onError(error);
						String mm = "订单状态异常:702,正在处理中,请稍后刷新订单状态";
						Toast tos = Toast.makeText(PaySelectActivity.this, mm,
								Toast.LENGTH_SHORT);
						if (!(tos instanceof Toast)) {
							tos.show();
						}else{
							VdsAgent.showToast(tos);
						}
						mHandler.sendEmptyMessageDelayed(100, 1000);
						mHandler.sendEmptyMessage(100);
					}
				});
	}

	/**
	 * Used only after WeChat reports success, with the order number saved in shared data. Only a
	 * top-level status of "0" does anything further. Any other status, or a missing key, just
	 * closes the dialog and leaves the screen open.
	 */
	private void query_pay_status(String order_num)// 校验支付状态
	{
		QueryPayRequest s = new QueryPayRequest(order_num);
		WoCloudNetManager.getInstance().sendJsonRequest(s,
				new Listener<org.json.JSONObject>() {

					@Override
					public void onSuccess(org.json.JSONObject response) {
						if (null != dialog) {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
						}
						if (null != response) {
							String j = response.toString();
							// Unlike the other replies, status is read from the top level here,
							// not from a nested "data" object.
							data2 = JSON.parseObject(j);
							if (null != data2 && (data2
									.containsKey("status"))) {
								if (data2.getString(
										"status")
										.equals("0")) {
									// The 1 s delay lets the toast appear before message 100
									// finishes the screen.
									mHandler.sendEmptyMessageDelayed(100, 1000);
									Toast tos = Toast.makeText(
											PaySelectActivity.this, "支付成功",
											Toast.LENGTH_SHORT);
									if (!(tos instanceof Toast)) {
										tos.show();
									}else{
										VdsAgent.showToast(tos);
									}
								}
							}
						}
					}

					@Override
					public void onError(NetroidError error) {
						super.onError(error);
						if (null != dialog) {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
						}
						Toast tos = Toast.makeText(PaySelectActivity.this,
								"网络异常或服务处理异常", Toast.LENGTH_SHORT);
						if (!(tos instanceof Toast)) {
							tos.show();
						}else{
							VdsAgent.showToast(tos);
						}
					}
				});
	}

	/**
	 * Created on each confirm click and not cancelable by the user. It is dismissed by the network
	 * callbacks or by onDestroy. The null checks matter because a callback can arrive after
	 * onDestroy has cleared it.
	 */
	ProgressDialog dialog;

	/**
	 * Posts the signed order JSON. Status "0" hands the reply to the SDK chosen by payType. "-1"
	 * and "-2" show specific toasts. Any other status shows nothing, and a missing data or status
	 * shows the generic network toast.
	 */
	private void action_order(String product_info_res) {// 创建订单
		PayMobileSaveRequest s = new PayMobileSaveRequest(product_info_res);
		WoCloudNetManager.getInstance().sendJsonRequest(s,
				new Listener<org.json.JSONObject>() {

					@Override
					public void onSuccess(org.json.JSONObject response) {
						if (null != dialog) {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
						}
						if (null != response) {
							String j = response.toString();
							data = JSON.parseObject(j).getJSONObject("data");
							if (null != data
									&& (data.containsKey("status"))) {
								if (data.getString(
										"status").equals("0")) {
									if (payType) {
										payAlipay(data);
									} else {
										payWeChat(data);
										// Saved so that onResume can query this order's status
										// after WeChat returns control to the app.
										DataTool.setShareData("print_pay_order", data.getString("wo_ordernumber"));
									}
								} else if (data.getString(
										"status").equals("-1")) {
									Toast tos = Toast.makeText(
											PaySelectActivity.this, "云冲印传参验签失败",
											Toast.LENGTH_SHORT);
									if (!(tos instanceof Toast)) {
										tos.show();
									}else{
										VdsAgent.showToast(tos);
									}
								} else if (data.getString(
										"status").equals("-2")) {
									Toast tos = Toast.makeText(
											PaySelectActivity.this, "支付请求失败",
											Toast.LENGTH_SHORT);
									if (!(tos instanceof Toast)) {
										tos.show();
									}else{
										VdsAgent.showToast(tos);
									}
								}
							} else {
								Toast tos = Toast.makeText(
										PaySelectActivity.this, "网络异常或服务处理异常",
										Toast.LENGTH_SHORT);
								if (!(tos instanceof Toast)) {
									tos.show();
								}else{
									VdsAgent.showToast(tos);
								}
							}
						} else {
							Toast tos = Toast.makeText(PaySelectActivity.this,
									"网络异常或服务处理异常", Toast.LENGTH_SHORT);
							if (!(tos instanceof Toast)) {
								tos.show();
							}else{
								VdsAgent.showToast(tos);
							}
						}
					}

					@Override
					public void onError(NetroidError error) {
						super.onError(error);
						if (null != dialog) {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
						}
						Toast tos = Toast.makeText(PaySelectActivity.this,
								"网络异常或服务处理异常", Toast.LENGTH_SHORT);
						if (!(tos instanceof Toast)) {
							tos.show();
						}else{
							VdsAgent.showToast(tos);
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != dialog) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		// Cleared so that callbacks arriving later skip a dialog whose window is already gone.
		dialog = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean back = true;
		// Checking repeat count 0 means a held back key acts once. Returning true stops the
		// default back handling, so finishing waits for the 200 ms message posted after the
		// cancellation notice.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			SDKTools.payComplete(payNotifyInfo);
			if (null != cb) {
				AbstractAjaxCallback.cancel();
			}
			handle.sendEmptyMessageDelayed(1, 200);
		} else {
			back = super.onKeyDown(keyCode, event);
		}
		return back;
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		// The click is forwarded to VdsAgent before the switch handles it.
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.picture_backup_activity_cancel_imageview:
			SDKTools.payComplete(payNotifyInfo);
			handle.sendEmptyMessageDelayed(1, 200);
			break;
		case R.id.pay_select_ali_lay:
			payType = true;
			aq.id(R.id.pay_select_ali_tag).image(
					R.drawable.list_pressed_icon_new_selected2);
			aq.id(R.id.pay_select_ali_tag_wechat).image(
					R.drawable.list_pressed_icon_new2);
			break;
		case R.id.pay_select_ali_laya_wechat:
			payType = false;
			aq.id(R.id.pay_select_ali_tag)
					.image(R.drawable.list_pressed_icon_new2);
			aq.id(R.id.pay_select_ali_tag_wechat).image(
					R.drawable.list_pressed_icon_new_selected2);
			break;
		// Confirm shows the dialog, then fills paymethod and originalfee, signs the map and sends
		// it. A second confirm finds the earlier sign entry still in the map, so that entry
		// becomes part of the new signed string.
		case R.id.pay_select_sure:
			dialog = new ProgressDialog(this);
			dialog.setCancelable(false);
			dialog.setMessage("请求数据...");
			if (!(dialog instanceof ProgressDialog)) {
				dialog.show();
			}else{
				VdsAgent.showDialog(dialog);
			}
			
			DecimalFormat df = new DecimalFormat("######0.00");
			// 0 divided by 100 gives 0.0, which df formats as "0.00". So originalfee is "0.00" for
			// both methods.
			Double t = Double.valueOf("0") / 100;
			if (payType) {
				map.put("paymethod", "0");
				map.put("originalfee", String.valueOf(df.format(t)));
			} else {
				map.put("paymethod", "1");
				map.put("originalfee", String.valueOf(df.format(t)));
			}
			StringBuilder sb = new StringBuilder();
			// Pairs are joined in the map's own iteration order, which the server must reproduce
			// to check the sign. For example, {a=1, b=2} gives "a=1&b=2&key=...". A null value
			// would throw here.
			for (String key : map.keySet()) {
				sb.append(key + "=" + map.get(key).toString() + "&");
			}
			sb.append("key=" + "YOUR_SIGN_KEY");

			map.put("sign", md5(sb.toString()));
			product_info = JSON.toJSONString(map);
			action_order(product_info);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns the lowercase hex MD5 of the string's bytes in the platform default charset, always
	 * 32 characters. Each signed byte is lifted into 0..255 and padded to two digits: byte -1
	 * becomes 255, giving "ff", and byte 10 gives "0a". It returns an empty string if hashing
	 * throws.
	 */
	public String md5(String str) {
		String result = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(str.getBytes());
			byte b[] = md.digest();

			int i;

			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < b.length; offset++) {
				i = b[offset];
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			result = buf.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// 私钥String
	String RSA_PRIVATE = "";
	/**
	 * Field initializers run in order, so payNotifyInfo captures orderNum while it is still empty.
	 * The back and cancel paths send that text unless a result handler has rebuilt it.
	 */
	String orderNum = "";
	String payNotifyInfo = "statecode={1};order_no={" + orderNum
			+ "};notify={支付取消或失败};";

	/**
	 * Builds the Alipay order string on the client from server fields and RSA-signs it with the
	 * private key from the reply. Only the signature is URL-encoded. It then appends sign_type and
	 * runs PayTask on a worker thread, which posts 200 like payAlipay does.
	 */
	public void pay(JSONObject data) {
		// 订单
		RSA_PRIVATE = data.getString("rsa_private");
		String price = data.getString("total_fee");
		final String payInfo;

		// 订单
		orderNum = data.getString("out_trade_no");// 订单号
		String orderInfo = getOrderInfo(data.getString("subject"),
				data.getString("body"), price,
				data.getString("partner"), data.getString("seller_id"),
				data.getString("out_trade_no"),
				data.getString("notify_url"));

		// 对订单做RSA 签名
		String sign = SignUtils.sign(orderInfo, RSA_PRIVATE);
		try {
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 完整的符合支付宝参数规范的订单信息
		payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

		// PayTask.pay blocks while the Alipay screens run, so it is kept off the main thread. Its
		// result is returned through mHandler.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(PaySelectActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo, true);

				Message msg = new Message();
				msg.what = 200;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Copies the server's prepay fields into a PayReq and hands it to WeChat. No result comes back
	 * here: it shows up later as the code read in onResume.
	 */
	private void payWeChat(JSONObject data) {
		PayReq r = new PayReq();
		r.appId = data.getString("appid");
		r.partnerId = data.getString("partnerid");
		r.prepayId = data.getString("prepayid");
		r.packageValue = data.getString("package");
		r.nonceStr = data.getString("noncestr");
		r.timeStamp = data.getString("timestamp");
		r.sign = data.getString("sign");
		api.sendReq(r);
	}

	/**
	 * The server already returns a complete signed alipayStr. Only out_trade_no is pulled out of
	 * it, so later notifications can name the order.
	 */
	private void payAlipay(JSONObject data) {
		final String payInfo;
		// 订单
		String orderInfo = data.getString("alipayStr");
		orderNum = getOrderNum(orderInfo);
		// 完整的符合支付宝参数规范的订单信息
		payInfo = orderInfo;
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(PaySelectActivity.this);
				Log.v("txx", "alipayVersion=" + alipay.getVersion());
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo, true);
				Message msg = new Message();
				msg.what = 200;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Created on the main thread without a Looper argument, so every case runs on the UI thread
	 * even when posted from the payment worker.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				PayResult payResult = new PayResult((String) msg.obj);// 同步返回需要验证的信息
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();

				// 9000 with a non-empty result goes to server confirmation, which later posts 100.
				// 9000 with an empty result posts 100 at once. The break skips the failure notice
				// below in both cases.
				if (TextUtils.equals(resultStatus, "9000")) {
					if(!StringUtil.isNullOrEmpty(resultInfo)){
						payResult(resultInfo,resultStatus);
					}else{
						mHandler.sendEmptyMessage(100);
						Toast tos = Toast.makeText(PaySelectActivity.this,
								"支付状态异常:700,请刷新订单状态", Toast.LENGTH_SHORT);
						if (!(tos instanceof Toast)) {
							tos.show();
						}else{
							VdsAgent.showToast(tos);
						}
					}
					break;
				} else if (TextUtils.equals(resultStatus, "6001")) {
					Toast tos = Toast.makeText(PaySelectActivity.this, "用户取消支付",
							Toast.LENGTH_SHORT);
					if (!(tos instanceof Toast)) {
						tos.show();
					}else{
						VdsAgent.showToast(tos);
					}
				} else {
					Toast tos = Toast.makeText(PaySelectActivity.this,
							"支付状态异常:" + resultStatus + ",请到我的订单界面重新支付", Toast.LENGTH_SHORT);
					if (!(tos instanceof Toast)) {
						tos.show();
					}else{
						VdsAgent.showToast(tos);
					}
				}
				// finish only schedules teardown, so the notification below still runs and uses
				// the current orderNum.
				finish();
				payNotifyInfo = "statecode={1};order_no={" + orderNum
						+ "};notify={支付取消或失败};";
				SDKTools.payComplete(payNotifyInfo);
				break;
			case 100:
				finish();
				payNotifyInfo = "statecode={0};order_no={" + orderNum
						+ "};notify={支付成功};";
				SDKTools.payComplete(payNotifyInfo);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Appended after the signature in pay, so this part of the string is not covered by the
	 * signature.
	 */
	private String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * Joins the fields as key="value" pairs with & in a fixed order, then appends the constant
	 * service, payment type, charset, timeout and return fields. For example, partner p and seller
	 * s start the string as partner="p"&seller_id="s".
	 */
	private String getOrderInfo(String subject, String body, String price,
			String PARTNER, String SELLER, String tradeno, String notify_url) {
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";
		orderInfo += "&out_trade_no=" + "\"" + tradeno + "\"";
		orderInfo += "&subject=" + "\"" + subject + "\"";
		orderInfo += "&body=" + "\"" + body + "\"";
		orderInfo += "&total_fee=" + "\"" + price + "\"";
		orderInfo += "&notify_url=" + "\"" + notify_url + "\"";
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		orderInfo += "&payment_type=\"1\"";
		orderInfo += "&_input_charset=\"utf-8\"";
		orderInfo += "&it_b_pay=\"30m\"";
		orderInfo += "&return_url=\"m.alipay.com\"";
		return orderInfo;
	}

	/**
	 * Quotes are stripped and the string is split on &. Every parameter starting with the tag
	 * overwrites orderNum, so the last match wins. If none matches, the previous orderNum is
	 * returned. Example: partner="p"&out_trade_no="123" gives "123".
	 */
	private String getOrderNum(String resultInfo) {
		String tag = "out_trade_no";
		String[] resultParams = resultInfo.replace("\"", "").split("&");
		for (String resultParam : resultParams) {
			if (resultParam.startsWith(tag)) {
				orderNum = gatValue(resultParam, tag);
			}
		}
		return orderNum;
	}

	/**
	 * Skips the tag plus one character for the "=". For "out_trade_no=123" that is 0 + 12 + 1 =
	 * 13, which returns "123".
	 */
	private static String gatValue(String content, String tag) {
		String values = content.substring(content.indexOf(tag) + tag.length()
				+ 1, content.length());
		return values;
	}

	/**
	 * Also runs on first display, when the stored default of -3 does nothing. A code of 0 queries
	 * the server. -1 and -2 finish the screen with a failure or cancel notice.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		respCode = DataTool.getShareData("print_pay_order_res", -3);
		if (respCode == 0) {
			String order = DataTool.getShareData("print_pay_order", "");
			query_pay_status(order);
		} else if (respCode == -1) {
			finish();
			payNotifyInfo = "statecode={1};order_no={" + orderNum + "};notify={支付失败};";
			Toast tos = Toast.makeText(PaySelectActivity.this,"支付失败", Toast.LENGTH_SHORT);
			if (!(tos instanceof Toast)) {
				tos.show();
			}else{
				VdsAgent.showToast(tos);
			}
			SDKTools.payComplete(payNotifyInfo);
		} else if (respCode == -2) {
			finish();
			payNotifyInfo = "statecode={1};order_no={" + orderNum
					+ "};notify={支付取消};";
			Toast tos = Toast.makeText(PaySelectActivity.this,
					"用户取消支付", Toast.LENGTH_SHORT);
			if (!(tos instanceof Toast)) {
				tos.show();
			}else{
				VdsAgent.showToast(tos);
			}
			SDKTools.payComplete(payNotifyInfo);
		}
		// Reset so the same WeChat result is not handled again on the next resume.
		DataTool.setShareData("print_pay_order_res", -3);
	}
}
