/*
 * Shows the user's coupons of one kind, chosen by the "type" extra, and returns the user's choice
 * to the calling screen as an activity result. The choice can be one usable coupon, no coupon, or
 * none at all when leaving with back. onCreate reads the cart JSON, the order total, the earlier
 * selection and any coupon list the caller passed. When no list was passed, it fetches one through
 * PPtakeCallService. callFinish handles both the list and the bind responses, telling them apart
 * by the stored call IDs. filterUsable sorts coupons into usable and unusable using the order
 * total and per-product page counts, and the adapter shows the result with usable coupons first. A
 * successful bind can switch the coupon kind, then redraws the texts and fetches the list again.
 */
package com.brivara.digitalprint.activity.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.adapter.CouponCodeListAdapter;
import com.brivara.digitalprint.bean.BaseCouponBean;
import com.brivara.digitalprint.bean.ShoppingCartBean;
import com.brivara.digitalprint.bean.UserCouponCodeBean;
import com.brivara.digitalprint.bean.response.BindCouponCodeResponseBean;
import com.brivara.digitalprint.bean.response.CouponCodeListResponseBean;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.network.CallService;
import com.brivara.digitalprint.network.PPtakeCallService;
import com.brivara.digitalprint.utils.PPtakeLog;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponCodeListAcitiviy extends BaseActivity implements CallService.CallServiceListener{

	private TextView empty_content;
	
	private Button no_use;
	private Button coupon_use;
	private TextView sign;
	
	/**
	 * The list the adapter holds. filterUsable refills it in place, so notifyDataSetChanged is
	 * enough to show new data without a new adapter.
	 */
	private ArrayList<UserCouponCodeBean> viewCouponCodeBeans = new ArrayList<>();
	/**
	 * The full coupon list, taken from the intent or refilled by initData. backOrderConfirm hands
	 * it back so the caller can pass it in again and skip a fetch.
	 */
	private ArrayList<UserCouponCodeBean> couponCodeBeans = new ArrayList<>();;
	/**
	 * Scratch lists rebuilt by each filterUsable run; only their merged order in
	 * viewCouponCodeBeans reaches the screen.
	 */
	private ArrayList<UserCouponCodeBean> useable_coupon = new ArrayList<>();
	private ArrayList<UserCouponCodeBean> unuseable_coupon = new ArrayList<>();
	
	private ArrayList<ShoppingCartBean> orderCartList = new ArrayList<>();
	/**
	 * Page totals per product, summed over all cart lines of that product. The page-count coupons
	 * in filterUsable are checked against these totals.
	 */
	@SuppressLint("NewApi")
	private Map<String, Integer> shoppingCartIDToNum = new ArrayMap<>(); //购物车中每个产品的id与对应的数量
	
	/**
	 * Stays 0 when the intent has no "type" extra. It is compared against the OrderConfirmActivity
	 * constants and can change after a successful bind.
	 */
	private int codeType = 0;
	private CouponCodeListAdapter adapter =null;
	private RelativeLayout emptyLayout = null;
	private ImageView  imageView = null;
	private Button  no_use_empty = null;
	private TextView bottom_sign = null;
	private EditText content = null;
	private Button coupon_del;
	
	private ListView listView = null;
	/**
	 * Order total from the "TotalPrice" extra, compared against each amount coupon's getX
	 * threshold.
	 */
	private double couponMoney = 0.0; //用于金额判断
	/**
	 * The coupon chosen earlier; only its card number reaches the adapter, to mark it.
	 */
	private UserCouponCodeBean  selectCouponBean = null;//已经选择的

	private String title_str = "";
	
	private PPtakeCallService getUserCouponCodeListCaller;
	private int getUserCouponCodeListCallID;
	private PPtakeCallService bindCouponCodeReq;
	/**
	 * Holds -1 until the first bind request is sent; callFinish compares each response ID with
	 * this and the list call ID.
	 */
	private int bindCouponCodeCallID = -1;
	
	private View hearderView;
	private View footView;
	
	private InputMethodManager imm = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		setView(R.layout.activity_couponcode_list);
		Intent intent = getIntent();
		String shoppingcarListString = intent.getStringExtra("CartList");
		try {
			// If the cart JSON fails to parse, the exception is caught and only the lines read
			// before the failure count toward page totals.
			JSONArray cartArray = new JSONArray(shoppingcarListString);
			for (int i = 0; i < cartArray.length(); i++) {
				ShoppingCartBean bean = new ShoppingCartBean(cartArray.getJSONObject(i));
				orderCartList.add(bean);
				PPtakeLog.e("CouponCodeListAcitiviy", bean.toString());
				PPtakeLog.e("CouponCodeListAcitiviy", bean.getProductID());
				// Example: two lines of one product, with countAll 2 × 10 pages and countAll 1 × 5
				// pages, give 20 and then 20 + 5 = 25.
				if (shoppingCartIDToNum.containsKey(bean.getProductID())) {
					int count = shoppingCartIDToNum.get(bean.getProductID());
					shoppingCartIDToNum.put(bean.getProductID(), bean.getCountAll() *
							bean.getTemplateInfoPagesNum() + count);
					PPtakeLog.e("CouponCodeListAcitiviy", "containsKey");
				}
				else {
					shoppingCartIDToNum.put(bean.getProductID(), bean.getCountAll() *
							bean.getTemplateInfoPagesNum());
					PPtakeLog.e("CouponCodeListAcitiviy", "------------------");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		codeType = intent.getIntExtra("type", codeType);
		Log.e("codetType", "codetType : "+codeType);
		selectCouponBean =(UserCouponCodeBean)intent.getSerializableExtra("selectData");
		// A passed-in list skips the server fetch; a null list is replaced by an empty one so
		// later size checks work.
		couponCodeBeans = (ArrayList<UserCouponCodeBean>)intent.getSerializableExtra("couponlist");
		if (couponCodeBeans == null) {
			couponCodeBeans = new ArrayList<>();
		}
		unuseable_coupon.addAll(couponCodeBeans);
		
		emptyLayout = (RelativeLayout) findViewById(R.id.include_couponcode_list_empty_layout);
		
		// Only an empty list triggers a fetch; the data arrives later in callFinish, so the first
		// screen may show the empty layout until then.
		if (couponCodeBeans == null || couponCodeBeans.isEmpty()) {
			getUserCouponCodeList(codeType);
		}
		
		hearderView = getLayoutInflater().inflate(R.layout.include_couponlist_header, null);
		footView = getLayoutInflater().inflate(R.layout.include_couponlist_foot, null);
		
		couponMoney = intent.getDoubleExtra("TotalPrice", 0);
		Log.e("couponMoney",couponMoney+"+++++");
		
		setBackRelativeLayoutVisibility(true);
		no_use = (Button) hearderView.findViewById(R.id.btn_couponcode_list_no_use);
		no_use_empty = (Button) findViewById(R.id.btn_couponcode_list_no_use1);
		// Both "no use" buttons return a null selection with isuse true; the back action returns
		// null with isuse false, so the caller can tell the two apart.
		no_use.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backOrderConfirm(null,true);
			}
		});
		no_use_empty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backOrderConfirm(null,true);
			}
		});
		imageView = (ImageView) findViewById(R.id.iv_couponcode_list_empty_image);
		empty_content = (TextView) findViewById(R.id.tv_couponcode_list_empty_content);
		
		bottom_sign = (TextView) findViewById(R.id.tv_couponcodelist_bottom_sign);
		
		sign = (TextView) footView.findViewById(R.id.tv_couponcodelist_sign);
		sign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		content = (EditText) findViewById(R.id.et_couponcodelist_content);
		coupon_use = (Button) findViewById(R.id.btn_couponcodelist_use);
		//判断是百度版还是沃云版，设置按钮样式
		coupon_use.setBackgroundResource(Global.SDK_FOR.equals(Global.WO_YUN)?R.drawable.shape_wood_preview_btn_bg_woyun
				:R.drawable.shape_wood_preview_btn_bg_baidu);
		coupon_use.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imm.toggleSoftInput(0,InputMethodManager.RESULT_SHOWN);
				String str = content.getText().toString();
				// Empty input only shows a toast; any other text, spaces included, is sent as
				// typed by bindCouponCode.
				if(TextUtils.isEmpty(str)){
					Toast.makeText(CouponCodeListAcitiviy.this, "请填写"+title_str+"号码", Toast.LENGTH_SHORT).show();
				}else{
					bindCouponCode();
				}
			}
		});
		coupon_del = (Button) findViewById(R.id.btn_couponcodelist_del);
		coupon_del.setVisibility(View.GONE);
		coupon_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				content.setText("");
			}
		});
		// Runs before the adapter is built so the first draw already has usable coupons ahead of
		// unusable ones.
		filterUsable();
		
		listView = (ListView) findViewById(R.id.lv_couponcode_list);
		listView.addHeaderView(hearderView);
		// The notice goes into the list footer only with 3 or more coupons, and bottom_sign is
		// hidden then. The footer-count check keeps the footer from being added twice.
		if (couponCodeBeans.size() >= 3 && listView.getFooterViewsCount() == 0) {
			bottom_sign.setVisibility(View.GONE);
			listView.addFooterView(footView);
		}else {
			bottom_sign.setVisibility(View.VISIBLE);
			listView.removeFooterView(footView);
		}
		showEmptyLayout();
		adapter = new CouponCodeListAdapter(this, viewCouponCodeBeans);
		// An empty string is passed when nothing was selected before.
		adapter.setCardNo(selectCouponBean == null?"":selectCouponBean.getCardNo());
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions count the header row. Example: with one header, tapping position 1
				// gives index 0.
				int index = position-listView.getHeaderViewsCount();
				// 点击头部或底部视图时不处理
				if (index < 0 || index >= viewCouponCodeBeans.size()) {
					return;
				}
				UserCouponCodeBean bean = viewCouponCodeBeans.get(index);
				// Taps on unusable coupons are ignored, so only usable ones can be returned.
				if(bean.getUsable()){
					backOrderConfirm(bean,false);
				}
			}

		});
		// Runs last because it writes into views found above; it is also rerun after a bind
		// changes codeType.
		refreshCodeType();
	}
	
	/**
	 * Sets the title, both "no use" button texts, the empty image and text, the input hint and the
	 * notice text for the current codeType.
	 */
	private void refreshCodeType(){
		// TYPE_COUPON_CARD and every other value each choose their own set of texts. The title is also
		// reused in the input hint and in the notice text.
		title_str = codeType == OrderConfirmActivity.TYPE_COUPON_CARD?"\u4f18\u60e0\u5361":
			"\u7ea2\u5305";
		setTitle(title_str);
		no_use.setText(codeType == OrderConfirmActivity.TYPE_COUPON_CARD?"\u4e0d\u4f7f\u7528\u4f18\u60e0\u5361":"\u4e0d\u4f7f\u7528\u7ea2\u5305");
		no_use_empty.setText(codeType == OrderConfirmActivity.TYPE_COUPON_CARD?"\u4e0d\u4f7f\u7528\u4f18\u60e0\u5361":"\u4e0d\u4f7f\u7528\u7ea2\u5305");
		imageView.setImageResource(codeType == OrderConfirmActivity.TYPE_COUPON_CARD?
				R.drawable.ico_couponcard_empty:R.drawable.ico_bribery_money_empty);
		empty_content.setText(codeType == OrderConfirmActivity.TYPE_COUPON_CARD?
                "\u60a8\u8fd8\u6ca1\u6709\u53ef\u4ee5\u4f7f\u7528\u7684\u4f18\u60e0\u5361\u5466":"\u60a8\u8fd8\u6ca1\u6709\u53ef\u4ee5\u4f7f\u7528\u7684\u7ea2\u5305\u5466");

		content.setHint("\u8bf7\u8f93\u5165"+title_str+"(\u53ef\u957f\u6309\u7c98\u8d34)");
		content.addTextChangedListener(textWatcher);

		// The same notice text fills both the list footer and the bottom view, since only one of
		// them is visible at a time.
		StringBuffer signBuffer = new StringBuffer();
		signBuffer.append("\u6e29\u99a8\u63d0\u793a:")
				.append("\n\n")
				.append("\u5f53\u60a8\u5728\u4f7f\u7528")
				.append(title_str)
				.append("\u8d2d\u4e70\u7684\u5546\u54c1\u53d1\u751f\u9000\u8d27\u65f6\uff0c\u60a8\u7684")
				.append(title_str)
				.append("\u6240\u62b5\u6263\u7684\u8d39\u7528\u5c06\u4e0d\u4f1a\u9000\u8fd8,")
				.append("\u6bcf\u7b14\u8ba2\u5355\u4ec5\u9650\u4f7f\u7528\u4e00\u4e2a\u3002");
		sign.setText(signBuffer.toString());
		bottom_sign.setText(signBuffer.toString());
	}
	
	/**
	 * Always finishes with RESULT_OK. It has three callers: the no-use buttons pass (null, true),
	 * an item tap passes (bean, false), and back passes (null, false).
	 */
	private void backOrderConfirm(BaseCouponBean bean,boolean isuse){
		Intent intent = new Intent();
		intent.putExtra("type", codeType);
		intent.putExtra("selectData", bean);
		intent.putExtra("isuse" ,isuse);
		intent.putExtra("couponlist", couponCodeBeans);
		setResult(RESULT_OK, intent);
		finish();
	}
	//刷选可用的优惠卡和红包
	private void filterUsable(){
		// Does nothing on an empty list, so viewCouponCodeBeans keeps whatever it held before.
		if (!couponCodeBeans.isEmpty()) {
			viewCouponCodeBeans.clear();
			unuseable_coupon.clear();
			unuseable_coupon.addAll(couponCodeBeans);
			useable_coupon.clear();
			// Every coupon starts as unusable. Only the checks below can mark one usable, so a
			// codeType other than TYPE_COUPON_CARD or TYPE_BRIBERY_MONEY leaves all of them unusable.
			for (int i = 0; i < unuseable_coupon.size(); i++) {
				unuseable_coupon.get(i).setUsable(false);
			}
			//红包只需判断订单金额，优惠卡还需作其它判断
			if (codeType == OrderConfirmActivity.TYPE_BRIBERY_MONEY) {
				for (int i = 0; i < couponCodeBeans.size(); i++) {
					UserCouponCodeBean bean = couponCodeBeans.get(i);
					// Example: with couponMoney 50, a coupon with getX "30" and status "1" becomes
					// usable; with getX "60" it stays unusable.
					double coupon_amount = Double.valueOf(bean.getX());
					if (couponMoney >= coupon_amount && "1".equals(bean.getStatus())) {
						bean.setUsable(true);
						// Keeps a coupon from being added twice to the usable list.
						if (!useable_coupon.contains(bean)) {
							useable_coupon.add(bean);
						}
					}
				}
			}else if(codeType == OrderConfirmActivity.TYPE_COUPON_CARD){
				for (int i = 0; i < couponCodeBeans.size(); i++) {
					UserCouponCodeBean bean = couponCodeBeans.get(i);
					// Amount coupons follow the same total check as above, but only for this
					// coupon code.
					if ("h0002".equals(bean.getCouponCode()) && "1".equals(bean.getStatus())) {//金额券
						double coupon_amount = Double.valueOf(bean.getX());
						if (couponMoney >= coupon_amount) {
							bean.setUsable(true);
							if (!useable_coupon.contains(bean)) {
								useable_coupon.add(bean);
							}
						}
					}else if ("h0004".equals(bean.getCouponCode()) && "1".equals(bean.getStatus())) {//页数券
						// Page coupons need their product in the cart. Example: 25 pages of that
						// product and getX "20" make the coupon usable; a product missing from the
						// cart never does.
						if (shoppingCartIDToNum.containsKey(bean.getProductid())) {
							if (Double.valueOf(shoppingCartIDToNum.get(bean.getProductid()))
									>= Double.valueOf(bean.getX())) {
								bean.setUsable(true);
								if (!useable_coupon.contains(bean)) {
									useable_coupon.add(bean);
								}
							}
						}
					}
				}
			}
			// The final order is the usable coupons in list order, then the rest in list order.
			unuseable_coupon.removeAll(useable_coupon);
			viewCouponCodeBeans.addAll(useable_coupon);
			viewCouponCodeBeans.addAll(unuseable_coupon);
		}
	}
	
	/**
	 * 获取优惠卡或红包列表
	 * @param type
	 */
	private void getUserCouponCodeList(int type) {
		// The dialog shown here is dismissed in callFinish, whichever response arrives.
		showProgressDialog();
		getUserCouponCodeListCaller = new PPtakeCallService(this);
		JSONObject sendObject = new JSONObject();
		try {
			sendObject.put("UserID", Global.userInfo.get("UserID"));
			// TYPE_COUPON_CARD is requested as "1" and every other type as "2".
			sendObject.put("Type", type == OrderConfirmActivity.TYPE_COUPON_CARD ? "1":"2");
			Log.e("sendObject   getUserCouponCodeList",sendObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The returned ID is what callFinish uses to recognise this response.
		getUserCouponCodeListCallID = getUserCouponCodeListCaller.callOAService("", "GetUserCouponCodeListReq", sendObject);
	}
	/**
	 * 绑定优惠卡或红包
	 */
	private void bindCouponCode(){
		showProgressDialog();
		bindCouponCodeReq = new PPtakeCallService(this);
		JSONObject sendObject = new JSONObject();
		try {
			sendObject.put("UserID", Global.userInfo.get("UserID"));
			sendObject.put("CouponCode", content.getText().toString());
			Log.e("sendObject   bindCouponCode",sendObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A new caller is built for each bind, and only the latest ID is remembered.
		bindCouponCodeCallID = bindCouponCodeReq.callOAService("", "BindCouponCodeReq", sendObject);
	}
	
	@Override
	public void backToParent(View view) {
		backOrderConfirm(null,false);
	}
	
	@Override
	public void callFinish(CallService.CallData callData) {
		// The dialog is dismissed before any branch, including failed calls.
		dismissProgressDialog();		
		if (getUserCouponCodeListCallID == callData.id) {
			getUserCouponCodeListCaller = null;
			// On a non-200 code the lists and screen stay unchanged apart from the error toast.
			if (callData.responseCode != 200) {
				showNetErrorToast();
			}else {
				CouponCodeListResponseBean couponListBean = new CouponCodeListResponseBean(new String(callData.responseBody));
				// initData must refill couponCodeBeans before the footer check, filterUsable and
				// showEmptyLayout read it.
				initData(couponListBean.couponList);
				if (couponCodeBeans.size() >= 3 && listView.getFooterViewsCount() == 0) {
					bottom_sign.setVisibility(View.GONE);
					listView.addFooterView(footView);
				}else {
					bottom_sign.setVisibility(View.VISIBLE);;
					listView.removeFooterView(footView);
				}
				filterUsable();
				showEmptyLayout();
				adapter.notifyDataSetChanged();
			}
		} else if(bindCouponCodeCallID == callData.id){
			bindCouponCodeReq = null;
			if (callData.responseCode != 200) {
				showNetErrorToast();
			}else {
				//绑定红包或优惠卡成功或失败
				BindCouponCodeResponseBean bean = new BindCouponCodeResponseBean(new String(callData.responseBody));
				// Only status 1 counts as success; any other status shows the server's error
				// message.
				if (bean.status == 1) {
					// 绑定成功
					Toast.makeText(this, "\u7ed1\u5b9a\u6210\u529f", Toast.LENGTH_SHORT).show();
					content.setText("");
					// Type values other than 1 or 2 keep the current codeType.
					if(bean.type == 1){//代表优惠卡
						codeType = OrderConfirmActivity.TYPE_COUPON_CARD;
					}else if (bean.type == 2) {//代表红包
						codeType = OrderConfirmActivity.TYPE_BRIBERY_MONEY;
					}
					// Texts are redrawn for the possibly new kind before the list of that kind is
					// fetched.
					refreshCodeType();
					getUserCouponCodeList(codeType);
				}else {
					//绑定失败
					Toast.makeText(this, bean.errorMsg, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	private void initData(JSONArray array){
		// Entries that fail to parse are skipped one by one; the rest are still added.
		couponCodeBeans.clear();
		for (int i = 0; i < array.length(); i++) {
			try {
				JSONObject object = array.getJSONObject(i);
				couponCodeBeans.add(new UserCouponCodeBean(object));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void showEmptyLayout(){
		// Based on the full list, not the usable subset, so a list with only unusable coupons
		// still hides the empty layout.
		if (couponCodeBeans == null || couponCodeBeans.isEmpty()) {
			emptyLayout.setVisibility(View.VISIBLE);
		}else {
			emptyLayout.setVisibility(View.GONE);
		}
	}
	
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// The clear button shows only while the input holds text.
			if(s.toString().length() == 0){
				coupon_del.setVisibility(View.GONE);
			}else{
				coupon_del.setVisibility(View.VISIBLE);
			}		
		}
	};
}
