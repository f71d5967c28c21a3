/*
 * Shows the user's orders under four filter tabs and lets each row be closed, tracked, paid or
 * opened in detail. Every server request uses a new PPtakeCallService and stores the call id it
 * returns. callFinish compares the finished call's id with those stored ids to tell a list reload,
 * an order close and a pay notification apart. orderType holds the current tab and currSelect
 * holds the row that orderListItemOperate last acted on; the close dialog, payNotify and
 * getProductInfo all read that row later. Payment results come in through payComplete, pass
 * through handler, are parsed and shown in a dialog that reloads the list on success.
 */
package com.brivara.digitalprint.activity.order;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.activity.PPtakeMainActivity;
import com.brivara.digitalprint.activity.ProductInfoActivity;
import com.brivara.digitalprint.adapter.OrderListAdapter;
import com.brivara.digitalprint.bean.OrderListBean;
import com.brivara.digitalprint.bean.OrderProductListBean;
import com.brivara.digitalprint.bean.response.BaseResponseBean;
import com.brivara.digitalprint.bean.response.CloseOrderResponseBean;
import com.brivara.digitalprint.bean.response.OrderResponseBean;
import com.brivara.digitalprint.interfaces.OnPayListener;
import com.brivara.digitalprint.manager.PPtakeManager;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.network.CallService;
import com.brivara.digitalprint.network.PPtakeCallService;
import com.brivara.digitalprint.utils.ClickUtils;
import com.brivara.digitalprint.utils.PPtakeLog;
import com.brivara.digitalprint.utils.SDKTools;
import com.brivara.digitalprint.utils.StringUtils;
import com.brivara.digitalprint.view.CustomDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderListActivity extends BaseActivity implements CallService.CallServiceListener, OnPayListener {

	public static final String TAG = MyOrderListActivity.class.getSimpleName();
	private TextView empty_back;
	private ListView orderlist = null;
	/**
	 * Backing list given to OrderListAdapter in onCreate. It is only cleared, filled or shrunk in
	 * place and never replaced, so notifyDataSetChanged is enough for the adapter to redraw.
	 */
	private List<OrderListBean> orderListBeans = new ArrayList<>();
	private PPtakeCallService getOrderListCallService;
	private PPtakeCallService closeOrderCallService = null;
	private OrderListAdapter orderListAdapter;
	private LinearLayout emptyLayout;
	private int getOrderListcallID;
	/**
	 * Starts at -1 until the first close request. callFinish checks the list id before this one
	 * and the pay-notify id after it.
	 */
	private int closeOrdercallID = -1;
	private RadioButton tab_all, tab_payment, tab_deliver, tab_receive;
	private ImageView cursorImageView = null;
	private LinearLayout cursorLayout = null;
	/**
	 * Holds "0" to "3" for the all, payment, deliver and receive tabs. It is sent to the server as
	 * OrderType and also parsed with Integer.valueOf for the cursor offset, so it must stay
	 * numeric.
	 */
	private String orderType = "0";
	/**
	 * Index into orderListBeans of the row last acted on; -1 until orderListItemOperate runs.
	 */
	private int currSelect = -1;
	private RadioGroup tabGroup;
	/**
	 * One tab's width, a quarter of getWidth(). A width of 1080 gives 270 per tab and per cursor
	 * step.
	 */
	private int width = 0;
	private int tabStyleResID;
	private int tabBgResID;
	private CustomDialog.Builder builder = null;
	private CustomDialog.Builder closeBuilder = null;
	/**
	 * Outcome of the last payment shown by showBuilder. 0 means success, and only then does the
	 * dialog's button reload the list.
	 */
	private int pay_state = -1;
	private CustomDialog alertDialog = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_my_order_list);
		setBackRelativeLayoutVisibility(true);
		SDKTools.setOnPayListener(this);
		setTitle("我的订单");
		// Picks the tab text style and background for the build flavour in Global.SDK_FOR.
		if (Global.SDK_FOR.equals(Global.WO_YUN)) {
			tabStyleResID = R.style.woyun_orderlist_tab_textView_style;
			tabBgResID = R.drawable.woyun_orderlist_tab_bg_selecter;
		} else {
			tabStyleResID = R.style.baidu_orderlist_tab_textView_style;
			tabBgResID = R.drawable.baidu_orderlist_tab_bg_selecter;
		}
		Intent intent = getIntent();
		// An optional extra preselects a tab. It should be "0" to "3", because the same value
		// picks the tab below and is parsed as an integer for the cursor.
		if (intent.hasExtra("orderType")) {
			orderType = intent.getStringExtra("orderType");
		}
		Log.e(TAG, "orderType : " + orderType);
		initBuilder();
		initCloseBuilder();
		// The four tabs and the cursor all get this same width, so the cursor offset is a whole
		// multiple of it.
		width = getWidth() / 4;
		empty_back = (TextView) findViewById(R.id.tv_myroderlist_empty_back);
		empty_back.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// CLEAR_TOP brings back an existing PPtakeMainActivity and removes the activities
				// above it; this screen then finishes as well.
				Intent intent = new Intent(MyOrderListActivity.this, PPtakeMainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				MyOrderListActivity.this.finish();
			}
		});

		tab_all = (RadioButton) findViewById(R.id.rb_myorder_list_tab_all);
		tab_payment = (RadioButton) findViewById(R.id.rb_myorder_list_tab_payment);
		tab_deliver = (RadioButton) findViewById(R.id.rb_myorder_list_tab_deliver);
		tab_receive = (RadioButton) findViewById(R.id.rb_myorder_list_tab_receive);
		tab_all.getLayoutParams().width = width;
		tab_payment.getLayoutParams().width = width;
		tab_deliver.getLayoutParams().width = width;
		tab_receive.getLayoutParams().width = width;
		tab_all.setBackgroundResource(tabBgResID);
		tab_payment.setBackgroundResource(tabBgResID);
		tab_deliver.setBackgroundResource(tabBgResID);
		tab_receive.setBackgroundResource(tabBgResID);
		cursorImageView = (ImageView) findViewById(R.id.iv_myorderlist_cursor);
		cursorImageView.getLayoutParams().width = width;
		cursorImageView.setBackgroundResource(Global.SDK_FOR.equals(Global.BAI_DU) ? R.color.baidu_background
				: R.color.woyun_background);
		tab_all.setTextAppearance(this, tabStyleResID);
		tab_payment.setTextAppearance(this, tabStyleResID);
		tab_deliver.setTextAppearance(this, tabStyleResID);
		tab_receive.setTextAppearance(this, tabStyleResID);
		cursorLayout = (LinearLayout) findViewById(R.id.ll_myorderlist_cursor_layout);
		emptyLayout = (LinearLayout) findViewById(R.id.include_empty_orderlist);
		orderlist = (ListView) findViewById(R.id.lv_myorder_list);
		orderListAdapter = new OrderListAdapter(this, orderListBeans);
		// The header is added before setAdapter, which older Android versions require.
		View headerView = getLayoutInflater().inflate(R.layout.include_list_myorderlist_header, null);
		orderlist.addHeaderView(headerView);
		orderlist.setAdapter(orderListAdapter);
		tabGroup = (RadioGroup) findViewById(R.id.rg_myorder_list_tab);
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			@Instrumented
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				VdsAgent.onCheckedChanged(this, group, checkedId);
				if (checkedId == R.id.rb_myorder_list_tab_all) {
					orderType = "0";
				} else if (checkedId == R.id.rb_myorder_list_tab_payment) {
					orderType = "1";
				} else if (checkedId == R.id.rb_myorder_list_tab_deliver) {
					orderType = "2";
				} else if (checkedId == R.id.rb_myorder_list_tab_receive) {
					orderType = "3";
				}
				// The cursor moves by left padding equal to tab index times width. Tab "2" with a
				// width of 270 gives padding 540.
				cursorLayout.setPadding(width * Integer.valueOf(orderType), 0, 0, 0);
				getMyOrderList(orderType);
			}
		});
		// When check changes the selection, the listener above runs and requests the list. The
		// padding and request after this block run in every case, including when orderType matches
		// no tab.
		if (orderType.equals("0")) {
			tabGroup.check(R.id.rb_myorder_list_tab_all);
		} else if (orderType.equals("1")) {
			tabGroup.check(R.id.rb_myorder_list_tab_payment);
		} else if (orderType.equals("2")) {
			tabGroup.check(R.id.rb_myorder_list_tab_deliver);
		} else if (orderType.equals("3")) {
			tabGroup.check(R.id.rb_myorder_list_tab_receive);
		}
		cursorLayout.setPadding(width * Integer.valueOf(orderType), 0, 0, 0);
		getMyOrderList(orderType);
	}

	/**
	 * One reusable payment-result dialog. Its button reloads the current tab only when pay_state
	 * is 0.
	 */
	private void initBuilder() {
		builder = new CustomDialog.Builder(this);
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(DialogInterface dialog, int which) {
				VdsAgent.onClick(this, dialog, which);
				if (pay_state == 0) {
					getMyOrderList(orderType);
				}
			}
		});
	}

	/**
	 * Stores the state for the button handler, then sets the message. A dialog that is showing is
	 * dismissed first, so both branches end up building a new dialog from builder and the new
	 * message always appears.
	 */
	private void showBuilder(int state) {
		pay_state = state;
		builder.setMessage(state == 0 ? "支付成功" : "未支付成功");
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
		if (alertDialog == null || !alertDialog.isShowing()) {
			alertDialog = builder.create();
		}
		alertDialog.show();
	}

	/**
	 * Close confirmation. Its positive button closes the order at currSelect, which
	 * orderListItemOperate sets before it shows this dialog.
	 */
	private void initCloseBuilder() {
		closeBuilder = new CustomDialog.Builder(this);
		closeBuilder.setTitle("提示");
		closeBuilder.setMessage("确认要关闭订单吗？");
		closeBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(DialogInterface dialog, int which) {
				VdsAgent.onClick(this, dialog, which);
				closeOrder(orderListBeans.get(currSelect).getOrderno());
			}
		});
		closeBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(DialogInterface dialog, int which) {
				VdsAgent.onClick(this, dialog, which);
			}
		});
	}

	/**
	 * Converts dp to pixels and rounds half up by adding 0.5 before truncation. 5 dp at density
	 * 1.5 gives 7.5 + 0.5 = 8.
	 */
	public int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * On return from another screen this activity registers again as pay listener and reloads the
	 * current tab, so payment results come back here.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		SDKTools.setOnPayListener(this);
		getMyOrderList(orderType);
	}

	@Override
	public void backToParent(View v) {
		backToNewPage();
	}

	/**
	 * In the WO_YUN flavour it opens the parent context's activity class, or PPtakeMainActivity
	 * when the product type is "main", with CLEAR_TOP. Other flavours only finish.
	 */
	private void backToNewPage() {
		PPtakeLog.e(TAG, "backToNewPage");
		PPtakeLog.e(TAG, Global.SDK_FOR + "－" + PPtakeManager.getInstance().getProductType());
		if (Global.SDK_FOR.equals(Global.WO_YUN)) {
			if (!PPtakeManager.getInstance().getProductType().equals("main")) {
				Intent i = new Intent(this, PPtakeManager.getInstance().getParentContext().getClass());
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			} else {
				Intent i = new Intent(this, PPtakeMainActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		} else {
			finish();
		}
		finish();
	}

	/**
	 * Sends GetMyOrdersReq with the user id, tab type and flavour. The progress dialog shown here
	 * is dismissed in callFinish, and the stored id routes the reply there.
	 */
	private void getMyOrderList(String ordertype) {
		showProgressDialog();
		getOrderListCallService = new PPtakeCallService(this);
		JSONObject cartNumObject = new JSONObject();
		try {
			cartNumObject.put("UserID", Global.userInfo.get("UserID"));
			cartNumObject.put("OrderType", ordertype);
			cartNumObject.put("Ofor", Global.SDK_FOR);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("getMyOrderList", cartNumObject.toString());
		getOrderListcallID = getOrderListCallService.callOAService("", "GetMyOrdersReq", cartNumObject);
	}

	/**
	 * Called with the clicked view id and the row position. currSelect is set first because the
	 * close dialog, payNotify and getProductInfo read it later, not the position argument.
	 */
	public void orderListItemOperate(int id, int position) {
		currSelect = position;
		if (id == R.id.tv_adapter_myorderlist_close) {
			// A fast double tap does not open a second close dialog.
			if (!ClickUtils.isFastDoubleClick()) {
				closeBuilder.create().show();
			}
		} else if (id == R.id.tv_adapter_myorderlist_logistics) {
			Intent intent = new Intent(this, ProductInfoActivity.class);
			intent.putExtra("productTitle", "物流跟踪");
			intent.putExtra("productUrl", getLogisticsUrl(orderListBeans.get(position)));
			startActivity(intent);
		} else if (id == R.id.tv_adapter_myorderlist_continue) {
			// An order whose price converts to 0 and whose shipping converts to 1 skips the
			// payment SDK and is reported as paid straight away through payNotify. All other
			// orders go to SDKTools.payForPPTakeProduct with the map from getProductInfo.
			if(orderListBeans.get(currSelect).getPriceInt()==0&&orderListBeans.get(currSelect).getSendPriceInt()==1){
				payNotify();
			}else{
				SDKTools.payForPPTakeProduct(MyOrderListActivity.this, getProductInfo());
			}
		} else if (id == R.id.tv_adapter_myorderlist_info) {
			Intent intent = new Intent(this, OrderInfoAcitvity.class);
			intent.putExtra("OrderInfo", orderListBeans.get(position));
			startActivity(intent);
		}
	}
	
	/**
	 * Sends PayNotifyReq for the order at currSelect, using the user id and a fixed PayNo. The
	 * reply is handled in the last branch of callFinish.
	 */
	private void payNotify(){
		Log.e(TAG, "payNotify");
		showProgressDialog();
		payNotifyCaller=new PPtakeCallService(this);
		JSONObject  payObject=new JSONObject();
		try {
			payObject.put("UserID", Global.userInfo.getString("UserID"));
			payObject.put("OrderNo", orderListBeans.get(currSelect).getOrderno());
			payObject.put("PayNo", "999999999");
			Log.e("payObject",payObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		payNotifyCallID=payNotifyCaller.callOAService("", "PayNotifyReq", payObject);
	}
	
	
	private PPtakeCallService payNotifyCaller;
	private int payNotifyCallID;
	

	/**
	 * Drops the last path segment of the servlet URL, so a/b/servlet becomes a/b, then adds kdinfo
	 * with the tracking number, the courier name and the first product's picture. The courier name
	 * and picture are encoded as UTF-8; the tracking number is appended as it is. The order must
	 * have at least one product.
	 */
	private String getLogisticsUrl(OrderListBean bean) {
		StringBuffer stringBuffer = new StringBuffer();
		String url = PPtakeCallService.getServletUrl();
		url = url.substring(0, url.lastIndexOf("/"));
		try {
			stringBuffer.append(url).append("/kdinfo?no=").append(bean.getSendcode()).append("&com=")
					.append(URLEncoder.encode(bean.getSendcompany(), "UTF-8")).append("&oimg=")
					.append(URLEncoder.encode(bean.getProductList().get(0).getProductpicture(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return stringBuffer.toString();
	}

	/**
	 * Sends CloseOrderReq for one order number. On success callFinish removes row currSelect from
	 * the list locally instead of reloading.
	 */
	private void closeOrder(String orderno) {
		Log.e("closeOrder", orderno);
		showProgressDialog();
		closeOrderCallService = new PPtakeCallService(this);
		JSONObject orderNoObject = new JSONObject();
		try {
			orderNoObject.put("OrderNo", orderno);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		closeOrdercallID = closeOrderCallService.callOAService("", "CloseOrderReq", orderNoObject);
	}

	/**
	 * A Handler built without a Looper binds to the thread that creates it. Here that is the
	 * activity's main thread, so dialogs shown from handleMessage run on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == PAY_COMPLETE) {
				String []res=paserPayResult((String) msg.obj);
				// The first parsed segment is expected to be the status code. showBuilder treats 0
				// as success and any other number as failure.
				showBuilder(Integer.valueOf(res[0]));
			}
		}
	};

	public static final int PAY_COMPLETE = 21;
	
	/**
	 * Removes every "@", cuts one trailing ";", splits on ";", and for each of the first three
	 * segments keeps the text between its "key={" marker and the first "}". Results follow the
	 * input order, not the key. So "statecode={0};order_no={A1};notify={x};" gives ["0","A1","x"].
	 * A segment with no known marker stays null, and the input needs at least three segments.
	 */
	private String[] paserPayResult(String result){
		String[] string = new String[3];
		if(result.contains("@")){
			result=result.replace("@", "");
		}
		if (result.endsWith(";")) {
			result = result.substring(0, result.length() - 1);
		}
		String arr[] = result.split(";");
		for (int i = 0; i < 3; i++) {
			String temp = arr[i];
			if (temp.contains("statecode={")) {
				string[i] = temp.substring(temp.indexOf("statecode={") + "statecode={".length(), temp.indexOf("}"));
			} else if (temp.contains("order_no={")) {
				string[i] = temp.substring(temp.indexOf("order_no={") + "order_no={".length(), temp.indexOf("}"));
			} else if (temp.contains("notify={")) {
				string[i] = temp.substring(temp.indexOf("notify={") + "notify={".length(), temp.indexOf("}"));
			}
		}
		return string;
	}
	
	/**
	 * Only posts the raw result to handler, so parsing and the dialog happen on the main thread.
	 */
	@Override
	public void payComplete(String result) {
		PPtakeLog.e(TAG, "payComplete : " + System.currentTimeMillis());
		PPtakeLog.e(TAG, "payComplete : " + result);
		Message message = Message.obtain();
		message.what = PAY_COMPLETE;
		message.obj = result;
		handler.sendMessage(message);
	}

	/**
	 * Builds the payment map from the row at currSelect. print_info is a JSON array of {name, num}
	 * for each product.
	 */
	private Map<Object, Object> getProductInfo() {
		OrderListBean orderListBean = orderListBeans.get(currSelect);
		Map<Object, Object> map = new HashMap<Object, Object>();
		List<OrderProductListBean> list = orderListBean.getProductList();
		JSONArray array = new JSONArray();
		for (OrderProductListBean productListBean : list) {
			JSONObject object = new JSONObject();
			try {
				object.put("name", productListBean.getProductname());
				object.put("num", productListBean.getNum());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			array.put(object);
		}
		Log.e("orderListBean", orderListBean.toJSONObject().toString());
		// The shipping and price strings from StringUtils.getPriceByFen are parsed as integers, so
		// they must be whole numbers. total_pay is their sum: 1200 and 300 give "1500".
		String sendString=StringUtils.getPriceByFen(orderListBean.getSendprice());
		int sendInt=Integer.valueOf(sendString);
		map.put("send_fee", sendInt+"");
		map.put("accept_user", orderListBean.getSenduser());
		map.put("accept_phone", orderListBean.getSenduserphone());
		map.put("province", orderListBean.getProvincename());
		map.put("city", orderListBean.getCityname());
		map.put("county", orderListBean.getCountyname());
		map.put("address", orderListBean.getSendaddr());

		map.put("ordertime", orderListBean.getCreatetime());

		map.put("coupons", "");
		map.put("print_no", orderListBean.getOrderno());
		map.put("print_info", array.toString());
		map.put("print_type", orderListBean.getOrderType());
		map.put("total_num", orderListBean.getCount());
		String priceString=StringUtils.getPriceByFen(orderListBean.getPirce());
		int priceInt=Integer.valueOf(priceString);
		map.put("total_pay", (priceInt+sendInt)+"");
		map.put("remarks", orderListBean.getMemo());
		 Set<Object> set=map.keySet();
		for(Object key:set){
			Log.e(key.toString(), map.get(key).toString());
		}
		return map;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (getOrderListCallService != null) {
			getOrderListCallService = null;
		}
		// Closes the progress dialog in case a request is still open when the activity is
		// destroyed.
		dismissProgressDialog();
	}

	@Override
	public void callFinish(CallService.CallData calldata) {
		// Every finished call closes the progress dialog first, whichever request it belongs to.
		dismissProgressDialog();
		if (getOrderListcallID == calldata.id) {
			getOrderListCallService = null;
			if (calldata.responseCode != 200) {
				showNetErrorToast();
			} else {
				OrderResponseBean orderResponseBean = new OrderResponseBean(new String(calldata.responseBody));
				JSONArray array = orderResponseBean.orderList;
				// The list is emptied and redrawn before the status check, so a failed status
				// leaves an empty list and shows the server's error message.
				orderListBeans.clear();
				orderListAdapter.notifyDataSetChanged();
				if (orderResponseBean.status == 1) {
					Log.e("OrderResponseBean", array.length() + "---");
					// A row that fails to parse is skipped and the remaining rows still load.
					for (int i = 0; i < array.length(); i++) {
						try {
							JSONObject object = array.getJSONObject(i);
							OrderListBean orderListBean = new OrderListBean(object);
							orderListBeans.add(orderListBean);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if (orderListBeans.isEmpty()) {
						emptyLayout.setVisibility(View.VISIBLE);
					} else {
						orderListAdapter.notifyDataSetChanged();
						emptyLayout.setVisibility(View.GONE);
					}
				} else {
					showSingleButtonMessageAlert("提示", orderResponseBean.errorMsg, "知道了");
				}
			}
		} else if (closeOrdercallID == calldata.id) {
			closeOrderCallService = null;
			if (calldata.responseCode != 200) {
				showNetErrorToast();
			} else {
				CloseOrderResponseBean closeOrderResponseBean = new CloseOrderResponseBean(new String(
						calldata.responseBody));

				if (1 == closeOrderResponseBean.status) {
					Toast toast = Toast.makeText(this, "操作成功", Toast.LENGTH_SHORT);
					if(!(toast instanceof Toast)){
						toast.show();
					}else{
						VdsAgent.showToast(toast);
					}
					// Removing at currSelect relies on the list not having been reloaded since the
					// close dialog was opened.
					orderListBeans.remove(currSelect);
					if (orderListBeans.isEmpty()) {
						orderListAdapter.notifyDataSetChanged();
						emptyLayout.setVisibility(View.VISIBLE);
					} else {
						orderListAdapter.notifyDataSetChanged();
						emptyLayout.setVisibility(View.GONE);
					}
				} else {
					Toast toast = Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT);
					if(!(toast instanceof Toast)){
						toast.show();
					}else{
						VdsAgent.showToast(toast);
					}
				}
			}
		} else if(payNotifyCallID==calldata.id){
			payNotifyCaller=null;
			if(calldata.responseCode!=200){
				showNetErrorToast();
			}else{
				BaseResponseBean responseBean=new BaseResponseBean(new String(calldata.responseBody));
				if(responseBean.status==1){
					showPayNotifySuccess();
				}else{
					showPayNotifyFail(responseBean.errorMsg);
				}
			}
		}
	}
	
	/**
	 * After an automatic payment succeeds, confirming the dialog reloads the current tab so the
	 * paid order moves out of the payment tab.
	 */
	public void showPayNotifySuccess(){
		CustomDialog.Builder builder=new CustomDialog.Builder(MyOrderListActivity.this);
		builder.setTitle("提示");
		builder.setMessage("自动支付成功");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(DialogInterface dialog, int which) {
				VdsAgent.onClick(this, dialog, which);
				dialog.dismiss();
				getMyOrderList(orderType);
			}
		});
		builder.create().show();
	}
	
	
	/**
	 * Retry calls payNotify again for the same currSelect row. Cancel reloads the current tab.
	 */
	public void showPayNotifyFail(String errorMsg){
		CustomDialog.Builder builder=new CustomDialog.Builder(MyOrderListActivity.this);
		builder.setTitle("提示");
		builder.setMessage(errorMsg);
		builder.setPositiveButton("重试",new DialogInterface.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(DialogInterface dialog, int which) {
				VdsAgent.onClick(this, dialog, which);
				dialog.dismiss();
				payNotify();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(DialogInterface dialog, int which) {
				VdsAgent.onClick(this, dialog, which);
				dialog.dismiss();
				getMyOrderList(orderType);
			}
		});
		builder.create().show();
		
	}
	
	
}
