/*
 * Shows the signed-in user's coupon codes in a list split across two tabs, type 1 and type 2, and
 * lets the user bind a new code typed into a text field. onCreate sizes the tabs, wires the
 * listeners and sends the first list request. Each tab change or successful bind sends another
 * request through PPtakeCallService. Replies arrive in callFinish, which tells a list reply from a
 * bind reply by comparing data.id with the call ID stored when each request was sent.
 * couponCodeType is the shared state: it sets the request's Type field, the cursor position and
 * the empty-list and tip texts.
 */
package com.brivara.digitalprint.activity.personal;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.adapter.CouponCodeListAdapter;
import com.brivara.digitalprint.bean.UserCouponCodeBean;
import com.brivara.digitalprint.bean.response.BindCouponCodeResponseBean;
import com.brivara.digitalprint.bean.response.CouponCodeListResponseBean;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.network.CallService;
import com.brivara.digitalprint.network.PPtakeCallService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself as the listener to every PPtakeCallService it creates, so both kinds of reply end
 * in callFinish.
 */
public class MyCouponAcitiviy extends BaseActivity implements CallService.CallServiceListener {
	public static final String TAG = MyCouponAcitiviy.class.getSimpleName();
	
	/**
	 * Handed to the adapter once, then cleared and refilled in place, so the adapter always reads
	 * this same list object.
	 */
	private ArrayList<UserCouponCodeBean> couponCodeBeans = new ArrayList<UserCouponCodeBean>();
	private CouponCodeListAdapter adapter = null;
	private RelativeLayout emptyLayout = null;
	private ImageView imageView = null;
	private Button coupon_use = null, coupon_del = null;
	private TextView bottom_sign = null, empty_content, sign;
	private EditText content = null;
	private View footView = null;
	private ListView listView = null;
	private LinearLayout cursorLayout = null;
	private ImageView cursorImageView = null;
	private RadioGroup tabGroup;
	private RadioButton yhkTab, hbTab;

	private InputMethodManager imm = null;
	
	/**
	 * Caller and call ID of the latest list request; callFinish matches data.id against the ID and
	 * drops the caller once the reply arrives.
	 */
	private PPtakeCallService getUserCouponCodeListCaller;
	private int getUserCouponCodeListCallID;
	
	private PPtakeCallService bindCouponCodeCaller;
	private int bindCouponCodeCallID;
	
	/**
	 * width is half of getWidth() and serves as each tab's width and as the cursor step;
	 * couponCodeType starts at 1, so the first tab loads first.
	 */
	private int width = 0, tabStyleResID, tabBgResID, couponCodeType = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fetched before the views are set up so the use button can toggle the soft keyboard.
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		setView(R.layout.activity_mycoupon);
		setTitle("我的卡券");
		initMyCouponAcitiviy();
	}

	private void initMyCouponAcitiviy() {
		setBackRelativeLayoutVisibility(true);

		width = getWidth()/2;
		// Global.SDK_FOR picks one of two style and drawable sets; the same check is repeated for
		// the cursor colour and the use button background.
		if (Global.SDK_FOR.equals(Global.WO_YUN)) {
			tabStyleResID = R.style.woyun_orderlist_tab_textView_style;
			tabBgResID = R.drawable.woyun_orderlist_tab_bg_selecter;
		} else {
			tabStyleResID = R.style.baidu_orderlist_tab_textView_style;
			tabBgResID = R.drawable.baidu_orderlist_tab_bg_selecter;
		}
		
		yhkTab = (RadioButton) findViewById(R.id.radioButton_activityMyCoupon_tab_yhk);
		hbTab = (RadioButton) findViewById(R.id.radioButton_activityMyCoupon_tab_hb);
		yhkTab.getLayoutParams().width = width;
		hbTab.getLayoutParams().width = width;
		
		yhkTab.setBackgroundResource(tabBgResID);
		hbTab.setBackgroundResource(tabBgResID);
		
		yhkTab.setTextAppearance(this, tabStyleResID);
		hbTab.setTextAppearance(this, tabStyleResID);
		
		cursorImageView = (ImageView) findViewById(R.id.imageView_activityMyCoupon_tabCursor);
		cursorImageView.setBackgroundResource(Global.SDK_FOR.equals(Global.WO_YUN) ? R.color.woyun_background : R.color.baidu_background);
		
		cursorLayout = (LinearLayout) findViewById(R.id.linearLayout_activityMyCoupon_tabCursor_layout);
		// The left padding slides the cursor under the selected tab: type 1 gives 0, and type 2
		// with a width of 540 gives 540.
		cursorLayout.setPadding(width * (couponCodeType - 1), 0, 0, 0);
		
		tabGroup = (RadioGroup) findViewById(R.id.radioGroup_activityMyCoupon_tab);
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				if (checkedId == R.id.radioButton_activityMyCoupon_tab_yhk) {
					couponCodeType = 1;
				} else if (checkedId == R.id.radioButton_activityMyCoupon_tab_hb) {
					couponCodeType = 2;
				}
				
				// The cursor moves, the list for the new type is requested, then the texts are
				// swapped; a checkedId matching neither tab leaves couponCodeType unchanged.
				cursorLayout.setPadding(width * (couponCodeType - 1), 0, 0, 0);
				getUserCouponCodeList(couponCodeType);
				refreshViewContent(couponCodeType);
			}
		});

		// Inflated once with no parent; it is attached to the list only when a reply holds at
		// least three coupons.
		footView = getLayoutInflater().inflate(R.layout.include_couponlist_foot,
				null);
		
		emptyLayout = (RelativeLayout) findViewById(R.id.relativeLayout_activityMyCoupon_empty_layout);
		imageView = (ImageView) findViewById(R.id.imageView_activityMyCoupon_empty_image);
		imageView.setImageResource(couponCodeType == 1 ? R.drawable.ico_couponcard_empty : R.drawable.ico_bribery_money_empty);
		
		empty_content = (TextView) findViewById(R.id.textView_activityMyCoupon_empty_content);
		empty_content.setText(couponCodeType == 1 ? "您还没有可以使用的优惠卡呦~" : "您还没有可以使用的红包呦~");
		
		bottom_sign = (TextView) findViewById(R.id.textView_activityMyCoupon_bottom_sign);
		sign = (TextView) footView.findViewById(R.id.tv_couponcodelist_sign);
		sign.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		content = (EditText) findViewById(R.id.editText_activityMyCoupon_content);
		content.addTextChangedListener(textWatcher);
		
		coupon_use = (Button) findViewById(R.id.button_activityMyCoupon_use);
		coupon_use.setBackgroundResource(Global.SDK_FOR.equals(Global.WO_YUN) ? R.drawable.shape_wood_preview_btn_bg_woyun : R.drawable.shape_wood_preview_btn_bg_baidu);
		coupon_use.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The keyboard is toggled before the field is read.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				String str = content.getText().toString();
				// An empty field only shows a toast and sends no request; bindCouponCode reads the
				// field again itself.
				if (TextUtils.isEmpty(str)) {
					String contentString = couponCodeType == 1 ? "优惠卡" : "红包" ;
					Toast.makeText(MyCouponAcitiviy.this, "请填写" + contentString + "号码",Toast.LENGTH_SHORT).show();
				} else {
					bindCouponCode();
				}
			}
		});

		coupon_del = (Button) findViewById(R.id.btn_couponcodelist_del);
		// Starts hidden; textWatcher shows it once the field holds text.
		coupon_del.setVisibility(View.GONE);
		coupon_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				content.setText("");
			}
		});

		listView = (ListView) findViewById(R.id.listView_activityMyCoupon);

		// The list is still empty here, so the empty layout shows until the first reply fills it.
		showEmptyLayout();
		adapter = new CouponCodeListAdapter(this, couponCodeBeans);
		listView.setAdapter(adapter);

		// OA请求
		getUserCouponCodeList(couponCodeType);
		
		refreshViewContent(couponCodeType);
	}
	
	/**
	 * Type 1 selects the card texts, and any other value selects the second set. Both tip views
	 * get the same text; callFinish decides which of them is visible.
	 */
	private void refreshViewContent(int type) {
		imageView.setImageResource(type == 1 ? R.drawable.ico_couponcard_empty : R.drawable.ico_bribery_money_empty);
		empty_content.setText(type == 1 ? "您还没有可以使用的优惠卡呦~" : "您还没有可以使用的红包呦~");
		String s = type == 1 ? "优惠卡" : "红包" ;
		StringBuffer sb = new StringBuffer();
		sb.append("温馨提示:").append("\n\n").append("当您在使用").append(s).append("购买的商品发生退货时，您的")
				.append(s).append("所抵扣的费用将不会退还,").append("每笔订单仅限使用一个。");
		sign.setText(sb.toString());
		bottom_sign.setText(sb.toString());
		content.setHint("请输入" + s + "(可长按粘贴)");
	}
	
	private void getUserCouponCodeList(int type) {
		// Only footView is ever added as a footer, so a nonzero count means it is attached;
		// removing it first keeps a later addFooterView from adding it twice.
		if (listView.getFooterViewsCount() != 0) {
			listView.removeFooterView(footView);
		}
		// The dialog is dismissed in callFinish when any reply arrives.
		showProgressDialog();
		getUserCouponCodeListCaller = new PPtakeCallService(this);
		
		JSONObject sendObject = new JSONObject();
		try {
			// A JSONException from put is only printed, and the request is still sent with
			// whatever fields were set.
			sendObject.put("UserID", Global.userInfo.get("UserID"));
			sendObject.put("Type", String.valueOf(type));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Overwrites the previous ID, so a reply carrying an earlier list ID no longer matches
		// this field.
		getUserCouponCodeListCallID = getUserCouponCodeListCaller.callOAService("", "GetUserCouponCodeListReq", sendObject);
	}
	
	/**
	 * Sends the field's raw text as CouponCode together with the user ID from Global.userInfo.
	 */
	private void bindCouponCode() {
		showProgressDialog();
		bindCouponCodeCaller = new PPtakeCallService(this);
		
		JSONObject sendObject = new JSONObject();
		try {
			sendObject.put("UserID", Global.userInfo.get("UserID"));
			sendObject.put("CouponCode", content.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		bindCouponCodeCallID = bindCouponCodeCaller.callOAService("", "BindCouponCodeReq", sendObject);
	}

	@Override
	public void backToParent(View v) {
		finish();
	}

	/**
	 * Rebuilds couponCodeBeans from the array and marks each entry usable; an element that throws
	 * JSONException is printed and skipped.
	 */
	private void initData(JSONArray jsonArray) {
		couponCodeBeans.clear();
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				couponCodeBeans.add(new UserCouponCodeBean(jsonObject));
				couponCodeBeans.get(i).setUsable(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void showEmptyLayout() {
		if (couponCodeBeans == null || couponCodeBeans.isEmpty()) {
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			emptyLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void callFinish(CallService.CallData data) {
		// Runs for either reply before dispatch, so a reply matching neither ID only closes the
		// dialog.
		dismissProgressDialog();
		if (getUserCouponCodeListCallID == data.id) {
			getUserCouponCodeListCaller = null;
			// Any status other than 200 shows the network error toast and leaves the current list
			// and footer state as they were.
			if (data.responseCode != 200) {
				showNetErrorToast();
			} else {
				CouponCodeListResponseBean couponListBean = new CouponCodeListResponseBean(new String(data.responseBody));
				//数据数组
				JSONArray cArray = couponListBean.couponList;
				initData(cArray);
				// With three or more coupons the tip travels as the list footer and the fixed
				// bottom tip is hidden; with fewer, the bottom tip is shown instead.
				if (couponCodeBeans.size() >= 3) {
					listView.addFooterView(footView);
					bottom_sign.setVisibility(View.GONE);
				} else {
					bottom_sign.setVisibility(View.VISIBLE);
				}
				
				showEmptyLayout();
				// The adapter is notified only after the shared list has been refilled and the
				// empty layout updated.
				adapter.notifyDataSetChanged();
			}
		}else if(bindCouponCodeCallID == data.id){
			bindCouponCodeCaller = null;
			if (data.responseCode != 200) {
				showNetErrorToast();
			} else {
				BindCouponCodeResponseBean bean = new BindCouponCodeResponseBean(new String(data.responseBody));
				// Status 1 means the code was bound; any other status shows the server's errorMsg.
				if(bean.status==1){
					Toast.makeText(this, "绑定成功", Toast.LENGTH_SHORT).show();
					content.setText("");
					// The tab follows the type reported by the server for the bound code. Checking
					// a different tab fires the tab listener, which reloads the list. Checking the
					// tab that is already checked fires nothing, so the list is reloaded here.
					int checkedId = tabGroup.getCheckedRadioButtonId();
					couponCodeType = bean.type;
					if (couponCodeType == 1) {
						tabGroup.check(yhkTab.getId());
					} else {
						tabGroup.check(hbTab.getId());
					}
					if (tabGroup.getCheckedRadioButtonId() == checkedId) {
						// Example: with the second tab checked, a reported type of 1 switches tabs
						// and the listener reloads, while a reported type of 2 changes nothing, so
						// the type is taken again from the checked tab as 2 and the list is
						// reloaded here.
						couponCodeType = checkedId == yhkTab.getId() ? 1 : 2;
						getUserCouponCodeList(couponCodeType);
					}
				}else {
					Toast.makeText(this, bean.errorMsg, Toast.LENGTH_SHORT).show();
				}
			}
			
		}
		
	}

	/**
	 * 编辑卡券Listener
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		// Left empty; only afterTextChanged reacts to edits.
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
			// The clear button is visible exactly when the field has text, so clearing it with
			// coupon_del or after a successful bind hides the button again.
			if (s.toString().length() == 0) {
				coupon_del.setVisibility(View.GONE);
			} else {
				coupon_del.setVisibility(View.VISIBLE);
			}
		}
	};
}
