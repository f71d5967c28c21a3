/*
 * Shows the details of one order passed in through the launching Intent, and lets the user pay for
 * it if it is still unpaid. onCreate reads the order, and initView binds every view and then fills
 * prices, progress steps, logistics, numbers and contact details from it. Payment takes one of two
 * paths. One hands a product map to SDKTools and waits for payComplete, which posts through the
 * Handler so that showBuilder reports the result. The other, for orders matching the price check
 * in the pay button, sends a PayNotifyReq itself and reads the answer in callFinish.
 */
package com.brivara.digitalprint.activity.order;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.activity.ProductInfoActivity;
import com.brivara.digitalprint.adapter.OrderProductListAdapter;
import com.brivara.digitalprint.bean.OrderListBean;
import com.brivara.digitalprint.bean.OrderProductListBean;
import com.brivara.digitalprint.bean.response.BaseResponseBean;
import com.brivara.digitalprint.interfaces.OnPayListener;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.network.CallService;
import com.brivara.digitalprint.network.PPtakeCallService;
import com.brivara.digitalprint.utils.PPtakeLog;
import com.brivara.digitalprint.utils.SDKTools;
import com.brivara.digitalprint.utils.StringUtils;
import com.brivara.digitalprint.view.CustomDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfoAcitvity extends BaseActivity implements CallService.CallServiceListener,OnPayListener {
	public static final String TAG = MyOrderListActivity.class.getSimpleName();
	/**
	 * Message.what value used by payComplete and matched in the Handler to tell pay results from
	 * other messages.
	 */
	public static final int PAY_COMPLETE = 21;
	private TextView pptakeorderno;
	private TextView createtime;
	private TextView schedule_take_order;
	private TextView schedule_take_order_time;
	private TextView schedule_take_order_point;
	private TextView schedule_take_order_to_accept;
	private TextView schedule_accept;
	private TextView schedule_accept_time;
	private TextView schedule_accept_point;
	private TextView schedule_accept_to_make;
	private TextView schedule_make;
	private TextView schedule_make_time;
	private TextView schedule_make_point;
	private TextView schedule_make_to_send;
	private TextView schedule_send;
	private TextView schedule_send_time;
	private TextView schedule_send_point;
	private TextView status;
	private TextView pirce;
	private TextView sendprice;
	private TextView logisticInfo;
	private TextView logistics_state;
	private TextView senduser;
	private TextView sendaddr;
	private TextView senduserphone;
	private TextView alipayno;
	private TextView pirce_bottom;
	private TextView sendprice_bottom;
	private OrderListBean orderListBean;
	private ListView orderListView;
	private OrderProductListAdapter productAdapter;
	private LinearLayout schedule_layout;
	private RelativeLayout logistics_layout;
	private Button payButton = null;
	private CustomDialog.Builder builder = null;
	/**
	 * Last pay result code given to showBuilder; -1 until a result arrives, and the shared
	 * dialog's positive button reads it to decide whether to close the screen.
	 */
	private int pay_state = -1;
	private CustomDialog alertDialog = null;
	private TextView pirce_desc_bottom;
	private TextView pirce_desc_bottom1;
	private TextView contact_customer_service;
	/**
	 * Set once in onCreate from the SDK_FOR check; setOrderSchedule uses these two resources to
	 * highlight the steps already reached.
	 */
	private int textBgResID;
	private int textColorResID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_order_info);
		setTitle("订单详情");
		// The builder must exist before SDKTools can deliver a result, because showBuilder reuses
		// it.
		initBuilder();
		// Picks one of two resource sets by comparing Global.SDK_FOR with Global.WO_YUN; the same
		// check is repeated in initView for the pay button and the first step.
		if (Global.SDK_FOR.equals(Global.WO_YUN)) {
			textColorResID = R.color.woyun_text;
			textBgResID = R.drawable.shape_order_round_orange;
		} else {
			textColorResID = R.color.baidu_text;
			textBgResID = R.drawable.shape_order_round_blue;
		}
		setBackRelativeLayoutVisibility(true);
		
		// Registers this activity as the receiver of payComplete callbacks from SDKTools.
		SDKTools.setOnPayListener(this);
		// Must run before initView, which dereferences orderListBean throughout; the extra is
		// expected to be a non-null OrderListBean.
		orderListBean = (OrderListBean) getIntent().getSerializableExtra("OrderInfo");
		initView();
	}

	/**
	 * Created while the activity is constructed, so it is bound to the main looper and showBuilder
	 * always runs on the UI thread, whichever thread calls payComplete.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == PAY_COMPLETE) {
				String[] res = paserPayResult((String) msg.obj);
				// Only the first slot is used, and it holds the value from the first segment, so
				// the statecode segment must come first; Integer.valueOf throws if that slot is
				// null or not numeric.
				showBuilder(Integer.valueOf(res[0]));
			}
		}
	};

	/**
	 * 获取物流信息URL
	 * @param bean
	 * @return
	 */
	private String getLogisticsUrl(OrderListBean bean){
		StringBuffer stringBuffer = new StringBuffer();
		String url = PPtakeCallService.getServletUrl();
		url = url.substring(0,url.lastIndexOf("/"));
		try {
			stringBuffer
			.append(url).append("/kdinfo?")
			.append("no="+bean.getSendcode())
			.append("&com="+URLEncoder.encode(bean.getSendcompany(), "UTF-8"))
			.append("&oimg="+URLEncoder.encode(bean.getProductList().get(0).getProductpicture(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java runtime must support, so this branch is not reached in
			// practice.
			e.printStackTrace();
		};
		return stringBuffer.toString();
	}
	
	/**
	 * 初始化AlerDialog
	 */
	private void initBuilder() {
		builder = new CustomDialog.Builder(this);
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The same builder serves both outcomes, so the button closes the screen only when
				// the stored result is success (0) and otherwise just dismisses the dialog.
				if(pay_state == 0){
					finish();
				}
			}
		});
	}

	/**
	 * 显示AlerDialog
	 * @param result
	 */
	private void showBuilder(int result) {
		pay_state = result;
		String messString = "";
		if(pay_state == 0){
			messString = "支付成功";
		}else{
			messString = "未支付成功";
		}
		builder.setMessage(messString);
		// Dismisses an earlier result dialog first, so that a second pay result replaces it
		// instead of stacking a new window on top.
		if(null != alertDialog && alertDialog.isShowing()){
			alertDialog.dismiss();
		}
		alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		orderListView = (ListView) findViewById(R.id.mlv_orderinfo_productlist);
		// The adapter receives the order's product list as given; nothing here copies or filters
		// it.
		productAdapter = new OrderProductListAdapter(OrderInfoAcitvity.this, orderListBean.getProductList());
		orderListView.setAdapter(productAdapter);
		
		logistics_layout = (RelativeLayout)findViewById(R.id.include_order_logistics);
		// Opens the tracking page in ProductInfoActivity; the URL is built at click time from the
		// current orderListBean.
		logistics_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderInfoAcitvity.this,ProductInfoActivity.class);
				intent.putExtra("productTitle", "物流跟踪");
				intent.putExtra("productUrl", getLogisticsUrl(orderListBean));
				startActivity(intent);
			}
		});
		
		schedule_layout = (LinearLayout)findViewById(R.id.include_order_schedule);
		
		pptakeorderno = (TextView) findViewById(R.id.tv_orderinfo_pptakeno);
		alipayno = (TextView) findViewById(R.id.tv_orderinfo_alipay);
		createtime = (TextView) findViewById(R.id.tv_orderinfo_time);
		schedule_take_order = (TextView) findViewById(R.id.tv_order_schedule_take_order);
		schedule_accept = (TextView) findViewById(R.id.tv_order_schedule_accept);
		schedule_make = (TextView) findViewById(R.id.tv_order_schedule_make);
		schedule_send = (TextView) findViewById(R.id.tv_order_schedule_send);
		logisticInfo = (TextView) findViewById(R.id.tv_orderinfo_logistics_no);
		logistics_state = (TextView) findViewById(R.id.tv_orderinfo_logistics_state);
		
		schedule_take_order_time = (TextView) findViewById(R.id.tv_order_schedule_take_order_time);
		schedule_accept_time = (TextView) findViewById(R.id.tv_order_schedule_accept_time);
		schedule_make_time = (TextView) findViewById(R.id.tv_order_schedule_make_time);
		schedule_send_time = (TextView) findViewById(R.id.tv_order_schedule_send_time);
		schedule_take_order_point = (TextView) findViewById(R.id.tv_order_schedule_take_order_point);
		schedule_take_order_to_accept = (TextView) findViewById(R.id.tv_order_schedule_take_order_to_accept);
		schedule_accept_point = (TextView) findViewById(R.id.tv_order_schedule_accept_point);
		schedule_accept_to_make = (TextView) findViewById(R.id.tv_order_schedule_accept_to_make);
		schedule_make_point = (TextView) findViewById(R.id.tv_order_schedule_make_point);
		schedule_make_to_send = (TextView) findViewById(R.id.tv_order_schedule_make_to_send);
		schedule_send_point = (TextView) findViewById(R.id.tv_order_schedule_send_point);
		
		LinearLayout takeLayout = (LinearLayout) findViewById(R.id.ll_order_schedule_take_order_point_layout);
		LinearLayout sendLayout = (LinearLayout) findViewById(R.id.ll_order_schedule_send_point_layout);
		
		// Insets the first and last step markers by an eighth of getWidth() minus 10 px; for
		// example, 1080 gives 125 px on each outer side.
		takeLayout.setPadding(getWidth()/8 - 10, 0, 0, 0);
		sendLayout.setPadding(0, 0, getWidth()/8 - 10, 0);
		
		status = (TextView) findViewById(R.id.tv_orderinfo_state);
		pirce = (TextView) findViewById(R.id.tv_orderinfo_price);
		sendprice = (TextView) findViewById(R.id.tv_orderinfo_freight);
		
		pirce_bottom = (TextView) findViewById(R.id.tv_orderinfo_price_bottom);
		sendprice_bottom = (TextView) findViewById(R.id.tv_orderinfo_freight_bottom);
		
		pirce_desc_bottom = (TextView) findViewById(R.id.tv_orderinfo_price_desc_bottom);
		pirce_desc_bottom1 = (TextView) findViewById(R.id.tv_orderinfo_price_desc_bottom1);
		
		senduser = (TextView) findViewById(R.id.tv_orderinfo_customer);
		senduserphone = (TextView) findViewById(R.id.tv_orderinfo_tel);
		sendaddr = (TextView) findViewById(R.id.tv_orderinfo_address);
		
		contact_customer_service = (TextView)findViewById(R.id.tv_orderinfo_contact_customer_service_bottom);
		contact_customer_service.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_CALL dials straight away instead of opening the dialer, so the app needs
				// the phone call permission at runtime.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+Global.serviceNum));
				startActivity(intent);
			}
		});
		
		payButton = (Button) findViewById(R.id.btn_orderinfo_pay);
		if (Global.SDK_FOR.equals(Global.WO_YUN)) {
			payButton.setBackgroundResource(R.drawable.shape_wood_preview_btn_bg_woyun);
		} else {
			payButton.setBackgroundResource(R.drawable.shape_wood_preview_btn_bg_baidu);
		}
		payButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same condition that setOrderPrice uses to show ¥0: such orders skip the SDK and
				// are settled through payNotify.
				if((orderListBean.getPriceInt() == 0) && (orderListBean.getSendPriceInt() == 1)){
					payNotify();
					return;
				}
				SDKTools.payForPPTakeProduct(OrderInfoAcitvity.this, getProductInfo());
			}
		});
		
		// Only these three statuses change visibility; any other status keeps the defaults from
		// the layout file.
		if("待付款".equals(orderListBean.getStatus())){
			schedule_layout.setVisibility(View.GONE);
			logistics_layout.setVisibility(View.GONE);
			payButton.setVisibility(View.VISIBLE);
			pirce_desc_bottom.setVisibility(View.VISIBLE);
			pirce_desc_bottom1.setVisibility(View.INVISIBLE);
		}else if("待收货".equals(orderListBean.getStatus())){
			schedule_layout.setVisibility(View.GONE);
			logistics_layout.setVisibility(View.VISIBLE);
			pirce_desc_bottom.setVisibility(View.INVISIBLE);
			pirce_desc_bottom1.setVisibility(View.VISIBLE);
			payButton.setVisibility(View.GONE);
		}else if("待发货".equals(orderListBean.getStatus())){
			schedule_layout.setVisibility(View.VISIBLE);
			logistics_layout.setVisibility(View.GONE);
			pirce_desc_bottom.setVisibility(View.INVISIBLE);
			pirce_desc_bottom1.setVisibility(View.VISIBLE);
			payButton.setVisibility(View.GONE);
		}

		// Gives the first step its highlighted look by default; setOrderSchedule then re-colors
		// the steps based on the order's actual progress.
		if (Global.SDK_FOR.equals(Global.WO_YUN)) {
			logisticInfo.setTextColor(getResources().getColor(R.color.woyun_text));
			schedule_take_order.setTextColor(getResources().getColor(R.color.woyun_text));
			schedule_take_order_to_accept.setTextColor(getResources().getColor(R.color.woyun_text));
			schedule_take_order_point.setBackgroundResource(R.drawable.shape_order_round_orange);
		} else {
			logisticInfo.setTextColor(getResources().getColor(R.color.baidu_text));
			schedule_take_order.setTextColor(getResources().getColor(R.color.baidu_text));
			schedule_take_order_to_accept.setTextColor(getResources().getColor(R.color.baidu_text));
			schedule_take_order_point.setBackgroundResource(R.drawable.shape_order_round_blue);
		}

		// Every setter below reads orderListBean and the views bound above, so it must run after
		// all findViewById calls.
		setOrderPrice();
		setOrderSchedule();
		setOrderLogistics();
		setOrderNo();
		setOrderContact();
	}

	// Extracts the statecode, order_no and notify values from the ';'-separated pay result
	private String[] paserPayResult(String result){
		String[] string = new String[3];
		String temp2 = result;
		if(result.contains("@")){
			temp2 = result.replace("@", "");
		}
		String temp = temp2.endsWith(";") ? temp2.substring(0, temp2.length() - 1): temp2;
		String[] strings = temp.split(";");
		for (int i = 0; i < 3; i++) {
			String result2 = strings[i];
			if(result2.contains("statecode={")){
				int startIndex = result2.indexOf("statecode={");
				String temp3 = result2.substring(startIndex + "statecode={".length(), result2.indexOf("}"));
				string[i] = temp3;
			}else if(result2.contains("order_no={")){
				int startIndex = result2.indexOf("order_no={");
				String temp3 = result2.substring(startIndex + "order_no={".length(), result2.indexOf("}"));
				string[i] = temp3;
			}else if(result2.contains("notify={")){
				int startIndex = result2.indexOf("notify={");
				String temp3 = result2.substring(startIndex + "notify={".length(), result2.indexOf("}"));
				string[i] = temp3;
			}
		}
		return string;
	}
	
	@Override
	public void payComplete(String result) {
		PPtakeLog.e(TAG, "payComplete : " + System.currentTimeMillis());
		PPtakeLog.e(TAG, "payComplete : " + result);
		// Hands the raw result to the Handler instead of touching views here, because the caller's
		// thread is not known.
		Message msg = Message.obtain();
		msg.what = PAY_COMPLETE;
		msg.obj = result;
		handler.sendMessage(msg);
	}
	

	/**
	 * Builds the argument map for SDKTools.payForPPTakeProduct. print_info is a JSON array of
	 * {name, num} for each product, and the money fields are strings.
	 */
	private Map<Object, Object> getProductInfo(){
		HashMap<Object, Object> productInfo = new HashMap<Object, Object>();
		
		List<OrderProductListBean> productList = orderListBean.getProductList();
		JSONArray jsonArray = new JSONArray();
		// A JSONException on one product still puts its (possibly empty) object into the array, so
		// the array keeps one entry per product.
		for (OrderProductListBean productListBean : productList) {
			JSONObject jsonObject = new JSONObject();
			try{
				jsonObject.put("name", productListBean.getProductname());
				jsonObject.put("num", productListBean.getNum());
			}catch (JSONException e) {
				e.printStackTrace();
			}
			jsonArray.put(jsonObject);
		}
		String sendString = StringUtils.getPriceByFen(orderListBean.getSendprice());
		// getPriceByFen must return an integer string, or Integer.valueOf throws
		// NumberFormatException; the same holds for the order price below.
		int sendInt = Integer.valueOf(sendString);
		productInfo.put("send_fee", sendInt+"");
		productInfo.put("accept_user", orderListBean.getSenduser());
		productInfo.put("accept_phone", orderListBean.getSenduserphone());
		productInfo.put("province", orderListBean.getProvincename());
		productInfo.put("city", orderListBean.getCityname());
		productInfo.put("county", orderListBean.getCountyname());
		productInfo.put("address", orderListBean.getSendaddr());
		productInfo.put("ordertime", orderListBean.getCreatetime());
		productInfo.put("coupons", "");
		productInfo.put("print_no", orderListBean.getOrderno());
		productInfo.put("print_info", jsonArray.toString());
		productInfo.put("print_type", orderListBean.getOrderType());
		productInfo.put("total_num", orderListBean.getCount());
		String priceString = StringUtils.getPriceByFen(orderListBean.getPirce());
		int priceInt = Integer.valueOf(priceString);
		// Sum of the two converted amounts, e.g. "1500" and "500" give "2000".
		productInfo.put("total_pay", (priceInt + sendInt)+"");
		productInfo.put("remarks", orderListBean.getMemo());
		
		Set<Object> keySet = productInfo.keySet();
		// Logs every entry by calling toString on its value, so each value put above must be
		// non-null.
		for(Object key:keySet){
			Log.e(key.toString(),productInfo.get(key).toString());
		}
		return productInfo;
	}
	
	private void setOrderSchedule() {
		// Each time string is split onto two lines at its spaces, so a "day time" value shows the
		// day above the time; all four getters must return non-null.
		schedule_take_order_time.setText(orderListBean.getProcesscreatetime().replace(" ", "\n"));
		schedule_accept_time.setText(orderListBean.getProcessdealtime().replace(" ", "\n"));
		schedule_make_time.setText(orderListBean.getProcessproducetime().replace(" ", "\n"));
		schedule_send_time.setText(orderListBean.getProcesssendtime().replace(" ", "\n"));
		// Each branch highlights the labels, markers and connectors up to the current step; an
		// unknown process string leaves the view as initView set it.
		if ("下单".equals(orderListBean.getOrderprocess())) {
			schedule_take_order.setTextColor(getResources().getColor(textColorResID));
			schedule_take_order_point.setBackgroundResource(textColorResID);
			schedule_take_order_to_accept.setBackgroundResource(textBgResID);
		} else if ("受理".equals(orderListBean.getOrderprocess())) {
			schedule_take_order.setTextColor(getResources().getColor(textColorResID));
			schedule_take_order_point.setBackgroundResource(textColorResID);
			schedule_take_order_to_accept.setBackgroundResource(textBgResID);
			schedule_accept.setTextColor(getResources().getColor(textColorResID));
			schedule_accept_point.setBackgroundResource(textColorResID);
			schedule_accept_to_make.setBackgroundResource(textBgResID);
		} else if ("生产".equals(orderListBean.getOrderprocess())) {
			schedule_take_order.setTextColor(getResources().getColor(textColorResID));
			schedule_take_order_point.setBackgroundResource(textColorResID);
			schedule_take_order_to_accept.setBackgroundResource(textBgResID);
			schedule_accept.setTextColor(getResources().getColor(textColorResID));
			schedule_make.setTextColor(getResources().getColor(textColorResID));
			schedule_accept_point.setBackgroundResource(textColorResID);
			schedule_accept_to_make.setBackgroundResource(textBgResID);
			schedule_make_point.setBackgroundResource(textColorResID);
			schedule_make_to_send.setBackgroundResource(textBgResID);
		} else if ("发货".equals(orderListBean.getOrderprocess())) {
			schedule_take_order.setTextColor(getResources().getColor(textColorResID));
			schedule_accept.setTextColor(getResources().getColor(textColorResID));
			schedule_make.setTextColor(getResources().getColor(textColorResID));
			schedule_send.setTextColor(getResources().getColor(textColorResID));
			schedule_take_order_point.setBackgroundResource(textColorResID);
			schedule_accept_point.setBackgroundResource(textBgResID);
			schedule_make_point.setBackgroundResource(textBgResID);
			schedule_send_point.setBackgroundResource(textBgResID);
			schedule_take_order_to_accept.setBackgroundResource(textBgResID);
			schedule_accept_to_make.setBackgroundResource(textColorResID);
			schedule_make_to_send.setBackgroundResource(textColorResID);
		}
	}

	/**
	 * Id returned by callOAService for the latest PayNotifyReq; callFinish ignores results whose
	 * id does not match.
	 */
	private int payNotifyCallID;
	private PPtakeCallService payNotifyCaller;
	
	private void setOrderPrice() {
		Log.e("setOrderPrice","-----------");
		// Adds the raw price and freight strings as floats; both must parse, or Float.valueOf
		// throws.
		float price = (Float.valueOf(orderListBean.getPirce()) + Float.valueOf(orderListBean.getSendprice()));
		String state = orderListBean.getStatus();
		// Maps the status to the label shown in both the header and the logistics row; statuses
		// not listed here are shown unchanged.
		if("待付款".equals(orderListBean.getStatus())){
			state = "待支付";
		}else if ("待发货".equals(orderListBean.getStatus())) {
			state = "交易成功";
		} else if ("待收货".equals(orderListBean.getStatus())) {
			state = "已发货";
		}
		logistics_state.setText(state);
		status.setText(state);
		// For orders matching this check, every amount shows as ¥0 whatever the stored price and
		// freight strings hold.
		if((orderListBean.getPriceInt() == 0) && (orderListBean.getSendPriceInt() == 1)){
			pirce.setText("订单金额(含运费):"+"¥0");
			sendprice.setText("运费:"+"¥0");
			pirce_bottom.setText("¥0");
			sendprice_bottom.setText("¥0");
		}else{
			// The total and the freight are each formatted by StringUtils.getFinalPrice; the total
			// goes through a float first, via price+"".
			pirce.setText("订单金额(含运费):"+"¥"+StringUtils.getFinalPrice(price+""));
			sendprice.setText("运费:"+"¥"+StringUtils.getFinalPrice(orderListBean.getSendprice()));
			pirce_bottom.setText("¥"+StringUtils.getFinalPrice(price + ""));
			sendprice_bottom.setText("¥"+StringUtils.getFinalPrice(orderListBean.getSendprice()));
		}
	}

	private void setOrderLogistics() {
		logisticInfo.setText(orderListBean.getSendcompany() + ":" + orderListBean.getSendcode());
	}

	private void setOrderNo() {
		createtime.setText("成交时间:"+orderListBean.getCreatetime());
		pptakeorderno.setText("订单号:" + orderListBean.getOrderno());
		// An empty pay number is shown as "无"; getAlipayno must not return null, or equals throws.
		alipayno.setText("支付订单号:" + (orderListBean.getAlipayno().equals("") ? "无" : orderListBean.getAlipayno()));
	}

	private void setOrderContact() {
		senduser.setText("收货人:"+orderListBean.getSenduser());
		// Province, city, county and street address are joined directly with no separators.
		sendaddr.setText("收货地址:"+orderListBean.getProvincename() + orderListBean.getCityname() + orderListBean.getCountyname() + orderListBean.getSendaddr());
		senduserphone.setText(orderListBean.getSenduserphone());
	}

	/**
	 * Sends the pay notification for orders paid outside the SDK. Each call makes a new caller and
	 * overwrites payNotifyCallID, so a retry replaces the earlier request in callFinish's
	 * matching.
	 */
	private void payNotify(){
		Log.e(TAG,"payNotify");
		showProgressDialog();
		payNotifyCaller = new PPtakeCallService(this);
		JSONObject payObject = new JSONObject();
		try {
			// Global.userInfo must be present and hold "UserID"; a JSONException here is only
			// printed, and the request is still sent with whatever fields were added.
			payObject.put("UserID", Global.userInfo.getString("UserID"));
			payObject.put("OrderNo", orderListBean.getOrderno());
			payObject.put("PayNo", "999999999");
			Log.e("payObject", payObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		payNotifyCallID = payNotifyCaller.callOAService("", "PayNotifyReq", payObject);
	}
	
	@Override
	public void callFinish(CallService.CallData callData) {
		// Always dismisses the progress dialog first, even for calls whose id does not match
		// payNotifyCallID.
		dismissProgressDialog();
		if (payNotifyCallID == callData.id) {
			payNotifyCaller = null;
			// A non-200 response only shows a toast and offers no retry dialog; a retry dialog
			// appears only after a 200 reply whose status is not 1.
			if (callData.responseCode != 200) {
				showNetErrorToast();
			} else {
				BaseResponseBean responseBean = new BaseResponseBean(new String(callData.responseBody));
				// Status 1 is treated as success; any other value shows the server's errorMsg with
				// a retry choice.
				if (responseBean.status == 1) {
					showPayNotifySuccess();
				} else {
					showPayNotifyFail(responseBean.errorMsg);
				}
			}
		}
	}

	/**
	 * Uses its own builder, so the shared pay-result builder and its pay_state check are left
	 * alone; confirming always closes the screen.
	 */
	public void showPayNotifySuccess(){
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("自动支付成功");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		builder.create().show();
	}
	
	public void showPayNotifyFail(String message) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(message);
		// Retry starts a whole new payNotify call, which shows the progress dialog again and
		// records a new call id.
		builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                payNotify();
            }
        });
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
		builder.create().show();
	}
	
	@Override
	public void backToParent(View v) {
		finish();
	}
}
