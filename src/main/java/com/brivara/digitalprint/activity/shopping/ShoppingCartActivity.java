/*
 * Shows the user's shopping cart and lets them select, re-count, preview, delete and check out
 * entries, keeping each change in step with the server. Loading is a chain: onResume requests the
 * promotion list, and only its response requests the cart, so that h0003 promotions can be applied
 * to matching entries as the cart is built. All four server calls report to callFinish, which
 * tells them apart by the call id kept for each. Events from the list adapter, which is given
 * shoppingCartHandler, drive quantity edits, selection and opening previews. Quantity and photo
 * edits resend the whole cart, while deletions go one entry per request from the shared
 * selectedCartList queue.
 */
package com.brivara.digitalprint.activity.shopping;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.activity.PPtakeMainActivity;
import com.brivara.digitalprint.activity.order.OrderConfirmActivity;
import com.brivara.digitalprint.activity.photobook.PhotoBookPreviewActivity;
import com.brivara.digitalprint.adapter.ShoppingCartAdapter;
import com.brivara.digitalprint.bean.ActivityBean;
import com.brivara.digitalprint.bean.DelCartBean;
import com.brivara.digitalprint.bean.ShoppingCartBean;
import com.brivara.digitalprint.bean.response.ActivityResponseBean;
import com.brivara.digitalprint.bean.response.EditShoppingCartResponseBean;
import com.brivara.digitalprint.bean.response.ShoppingCartResponseBean;
import com.brivara.digitalprint.coupon.CouponTool;
import com.brivara.digitalprint.manager.PPtakeManager;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.network.CallService;
import com.brivara.digitalprint.network.PPtakeCallService;
import com.brivara.digitalprint.utils.ClickUtils;
import com.brivara.digitalprint.utils.PPtakeLog;
import com.brivara.digitalprint.utils.StringUtils;
import com.brivara.digitalprint.view.CustomDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartActivity extends BaseActivity implements CallService.CallServiceListener {
	public static final String TAG = ShoppingCartActivity.class.getSimpleName();
	
	/**
	 * Request codes for the screens opened from SHOPPING_NEXT, matched in onActivityResult;
	 * PHOTOGRAPH_DETAIL_REQUEST_CODE has no branch there, so returning from that screen reloads
	 * the cart.
	 */
	public static final int PRINT_DETAIL_REQUEST_CODE = 2321;
	public static final int WOOD_DETAIL_REQUEST_CODE = 2338;
	public static final int CALENDAR_DETAIL_REQUEST_CODE = 2355;
	public static final int LOMO_DETAIL_REQUEST_CODE = 2406;
	public static final int IDPHOTO_DETAIL_REQUEST_CODE = 2389;
	public static final int GIFT_DETAIL_REQUEST_CODE = 2423;
	public static final int PHOTOGRAPH_DETAIL_REQUEST_CODE = 2372;
	
	private RelativeLayout activityRelativeLayout;
	private TextView h0001ActivityTextView;
	/**
	 * Raw promotion array from the last successful GetActivityReq, forwarded as ActivityList at
	 * checkout; initActivityBeanList sets it to the received array, or to a new empty array when
	 * none arrive.
	 */
	private JSONArray activityArray =null;
	/**
	 * Promotions with coupon code h0003; while the cart is built, each entry whose product ID
	 * equals one of these product IDs is passed with it to CouponTool.h0003_change.
	 */
	private List<ActivityBean> h0003ActivityList = new ArrayList<ActivityBean>();
	private TextView h0002ActivityTextView;
	private Button selectAllBtn;
	private ImageView selectAllImageView;
	private Button delCartBtn;
	private Button payCartBtn;
	private TextView activityPriceTextView;
	private TextView initPriceNoticeTextView;
	
	private RelativeLayout emptyRelativeLayout;
	private Button goMainBtn;
	
	private ListView shoppingCartListView;
	
	private List<ShoppingCartBean> shoppingCartBeanList = new ArrayList<ShoppingCartBean>();
	/**
	 * Holds either the live entry opened by SHOPPING_NEXT or a snapshot copy taken before an edit;
	 * the edit response uses it to roll back a rejected change and then clears it.
	 */
	private ShoppingCartBean selectedCartBean = null;
	
	/**
	 * Queue of entries by cart ID and list position. Delete and checkout fill it highest position
	 * first with add(0, ...), SHOPPING_NEXT fills it lowest first, and getBeforeSelectState reads
	 * it to keep selections across a reload.
	 */
	private List<DelCartBean> selectedCartList = new ArrayList<DelCartBean>();
	/**
	 * True while a confirmed bulk delete works through selectedCartList; set by the dialog's
	 * confirm button, cleared when the queue runs empty or the dialog is cancelled.
	 */
	private boolean isDelShoppingCart = false;

	private ShoppingCartAdapter shoppingCartAdapter;
	private View footerView;
	private Button goShoppingBtn;
	
	/**
	 * Each request keeps its caller and the id from callOAService; callFinish routes the reply by
	 * that id and nulls the caller, and onDestroy cancels any caller still set.
	 */
	private PPtakeCallService getActivityCaller = null;
	private int getActivityCallId = 0;
	
	private PPtakeCallService getShoppingCartCaller = null;
	private int getShoppingCartCallId = 0;
	
	private PPtakeCallService delShoppingCartCaller = null;
	private int delShoppingCartCallId = 0;
	
	private PPtakeCallService editShoppingCartCaller = null;
	private int editShoppingCartCallId = 0;
	
	/**
	 * Index of the entry last opened or edited, or -1 before any; onActivityResult and the edit
	 * rollback index shoppingCartBeanList with it.
	 */
	private int selectPosition = -1;
	
	/**
	 * onPause sets this true and onActivityResult sets it false for the detail screens, so
	 * onResume reloads after other screens but keeps the list as it is after a detail screen.
	 */
	private boolean isRefresh = true;
	
	/**
	 * False after the cart request failed at transport level; the select-all button then shows
	 * only an error alert.
	 */
	private boolean isGetDataSuccess = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_shoppingcart);
		
		setTitle("购物车");
		
		initShoppingCartActivity();
		
		Global.selectedPrintProduct = null;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// getActivity starts the load chain; the cart itself is requested only from the promotion
		// response.
		if(isRefresh) {
			getUserAddrList();
			getActivity();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Reset on every pause so any return reloads, unless onActivityResult clears it again;
		// Android delivers that result before onResume.
		isRefresh = true;
	}
	
	@Override
	public void backToParent(View v) {
		// In WO_YUN mode with a product type other than "main", goes back to the class of the
		// host's parent context; in every other case to PPtakeMainActivity. CLEAR_TOP with
		// SINGLE_TOP brings an existing instance forward and removes the screens above it.
		if(Global.SDK_FOR.equals(Global.WO_YUN)){
			if(!PPtakeManager.getInstance().getProductType().equals("main")) {
				Intent backHome = new Intent(ShoppingCartActivity.this, PPtakeManager.getInstance().getParentContext().getClass());
				backHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(backHome);
			}
			else {
				Intent backHome = new Intent(ShoppingCartActivity.this,PPtakeMainActivity.class);
				backHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(backHome);
			}
		}
		else {
			Intent backHome = new Intent(ShoppingCartActivity.this,PPtakeMainActivity.class);
			backHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(backHome);
		}
		
		finish();
	}
	
	@Override
	protected void onDestroy() {
		dismissProgressDialog();
		
		// Cancels requests still pending so no reply is routed to a destroyed screen; a caller is
		// already null once its reply was handled.
		if(getActivityCaller != null) {
			getActivityCaller.cancelCallService(getActivityCallId);
			getActivityCaller = null;
		}
		
		if(getShoppingCartCaller != null) {
			getShoppingCartCaller.cancelCallService(getShoppingCartCallId);
			getShoppingCartCaller = null;
		}
		
		if(delShoppingCartCaller != null) {
			delShoppingCartCaller.cancelCallService(delShoppingCartCallId);
			delShoppingCartCaller = null;
		}
		
		if(editShoppingCartCaller != null) {
			editShoppingCartCaller.cancelCallService(editShoppingCartCallId);
			editShoppingCartCaller = null;
		}
		
		super.onDestroy();
	}

	private void initShoppingCartActivity() {
		setBackRelativeLayoutVisibility(true);
		
		activityRelativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout_activityShoppingCart_activityContent);
		h0001ActivityTextView = (TextView) findViewById(R.id.textView_activityShoppingCart_h0001Activity);
		h0002ActivityTextView = (TextView) findViewById(R.id.textView_activityShoppingCart_h0002Activity);
		
		selectAllBtn = (Button) findViewById(R.id.button_activityShoppingCart_header_navigation_selectall);
		selectAllBtn.setOnClickListener(clickListener);
		selectAllImageView = (ImageView) findViewById(R.id.imageView_activityShoppingCart_header_navigation);
		
		goMainBtn = (Button) findViewById(R.id.button_activityShoppingCart_empty);
		goMainBtn.setOnClickListener(clickListener);
		delCartBtn = (Button) findViewById(R.id.button_activityShoppingCart_header_navigation_delCart);
		delCartBtn.setOnClickListener(clickListener);
		payCartBtn = (Button) findViewById(R.id.button_activityShoppingCart_payCart);
		payCartBtn.setOnClickListener(clickListener);
		
		activityPriceTextView = (TextView) findViewById(R.id.textView_activityShoppingCart_activityPrice);
		initPriceNoticeTextView = (TextView) findViewById(R.id.textView_activityShoppingCart_initPriceNotice);
		
		// Totals read zero until the cart arrives and refreshMoneyTextViewContent replaces them.
		activityPriceTextView.setText("0");
		initPriceNoticeTextView.setText("¥0");
		
		shoppingCartListView = (ListView) findViewById(R.id.listView_activityShoppingCart);
		
		// Inflated against the list without attaching, then added with addFooterView so it scrolls
		// below the last cart entry.
		footerView = getLayoutInflater().inflate(R.layout.footer_shoppingcart, shoppingCartListView, false);
		
		goShoppingBtn = (Button) footerView.findViewById(R.id.button_footerShoppingCart_goShopping);
		goShoppingBtn.setOnClickListener(clickListener);
		
		shoppingCartListView.addFooterView(footerView);
		
		emptyRelativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout_activityShoppingCart_empty);
	}
	
	
	private void getActivity() {
		// callFinish dismisses the dialog first for every reply, successful or not.
		showProgressDialog();
		getActivityCaller = new PPtakeCallService(this);
		
		JSONObject activityObject = new JSONObject();
		try {
			activityObject.put("Afor", Global.SDK_FOR);
			Log.e("activityObject", activityObject.toString());
		}
		catch(JSONException e) {
			e.printStackTrace();
		}
		
		// The id lets callFinish route the reply to initActivityBeanList.
		getActivityCallId = getActivityCaller.callOAService("", "GetActivityReq", activityObject);
	}
	
	private void getShoppingCartList() {
		Log.e(TAG, "getShoppingCartList");
		
		showProgressDialog();
		getShoppingCartCaller = new PPtakeCallService(this);
		
		JSONObject cartObject = new JSONObject();
		try {
			// Needs Global.userInfo to hold UserID; if getString throws, the exception is only
			// logged and the request goes out without UserID and without CartType.
			cartObject.put("UserID", Global.userInfo.getString("UserID"));
			cartObject.put("CartType", Global.SDK_FOR);
			Log.e("cartObject", cartObject.toString());
		}
		catch(JSONException e) {
			e.printStackTrace();
		}
		
		getShoppingCartCallId = getShoppingCartCaller.callOAService("", "GetShoppingCartListReq", cartObject);
	}
	
	private void getUserAddrList() {
		Log.e(TAG, "getUserAddrList");
	}
	
	/**
	 * Deletes the queue one entry per request: each DelShoppingCartReq reply drops the head and
	 * calls back here until the queue is empty; nothing happens unless a confirmed delete run is
	 * active. Example: with entries selected at positions 1 and 3 the queue is [3, 1], so position
	 * 3 goes first and position 1 still points at the right entry.
	 */
	private void delShoppingCartList() {
		Log.e(TAG, "delShoppingCart");
		
		if(isDelShoppingCart) {
			if(selectedCartList.size() == 0) {
				// Queue drained: ends the run, disables the delete button, and shows the empty
				// view if no entry is left.
				isDelShoppingCart = false;
				delCartBtn.setClickable(false);
				delCartBtn.setTextColor(getResources().getColor(R.color.text_949494));
				
				if(shoppingCartBeanList.size() == 0)
					showEmptyShoppingXML(true);
			}
			else {
				delShoppintCartByID(selectedCartList.get(0).getShoppingCartID());
			}
		}
	}
	
	/**
	 * Sends one delete by cart ID; the queue head must describe this same entry, since callFinish
	 * takes selectedCartList.get(0) and removes the list entry at its position.
	 */
	private void delShoppintCartByID(String id) {
		showProgressDialog();
		delShoppingCartCaller = new PPtakeCallService(this);
		
		JSONObject delObject = new JSONObject();
		try {
			delObject.put("CartID", id);
			delObject.put("UserID", Global.userInfo.getString("UserID"));
			Log.e("delObject", delObject.toString());
		}
		catch(JSONException e) {
			e.printStackTrace();
		}
		
		delShoppingCartCallId = delShoppingCartCaller.callOAService("", "DelShoppingCartReq", delObject);
	}
	
	/**
	 * Sends the whole cart, each entry as toEditJSONObject, as one string under ShoppingCartList.
	 * It shows no progress dialog itself, so each caller shows it first.
	 */
	private void editShoppingCart() {
		Log.e(TAG, "editShoppingCart");

		editShoppingCartCaller = new PPtakeCallService(this);
		
		JSONObject editObject = new JSONObject();
		try {
			JSONArray array = new JSONArray();
			for(int i = 0 ; i < shoppingCartBeanList.size() ; i++)
				array.put(shoppingCartBeanList.get(i).toEditJSONObject());
			editObject.put("ShoppingCartList", array.toString());
			Log.e("editObject", editObject.toString());
		}
		catch(JSONException e) {
			e.printStackTrace();
		}
		
		editShoppingCartCallId = editShoppingCartCaller.callOAService("", "EditShoppingCartReq", editObject);
		Log.e("editObject    " + editShoppingCartCallId, editObject.toString());
	}
	
	/**
	 * Sets one entry's quantity to addNum and resends the full cart. For type "1" the count sits
	 * on each photo as PhotoNum, so every photo gets it; types 2 to 7 and 9 set Number instead,
	 * and any other type is sent unchanged.
	 */
	private void changeEditShoppingCartNum(int index, int addNum) {
		showProgressDialog();
		
		// A copy is kept so callFinish can put the number and photos back if the edit is rejected.
		// selectedCartBean is cleared after every successful-transport edit response.
		selectedCartBean = new ShoppingCartBean(shoppingCartBeanList.get(index).toConfirmJSONObject());
		selectPosition = index;
		ShoppingCartBean cartBean = shoppingCartBeanList.get(index);
		Log.e("-------", cartBean.toConfirmJSONObject().toString());
		JSONArray array = cartBean.getPhotoList();
		
		if(cartBean.getProductType().equals("1")) {
			try {
				for(int i = 0 ; i < array.length() ; i++)
					array.getJSONObject(i).put("PhotoNum", String.valueOf(addNum));
			}
			catch(JSONException e) {
				e.printStackTrace();
			}
			cartBean.setPhotoList(array);
		}
		else if(cartBean.getProductType().equals("2")) {
			cartBean.setNumber(String.valueOf(addNum));
			cartBean.setPhotoList(array);
		}
		else if(cartBean.getProductType().equals("3")) {
			cartBean.setNumber(String.valueOf(addNum));
			cartBean.setPhotoList(array);
		}
		else if(cartBean.getProductType().equals("4")) {
			cartBean.setNumber(String.valueOf(addNum));
			cartBean.setPhotoList(array);
		}
		else if(cartBean.getProductType().equals("5")) {
			cartBean.setNumber(String.valueOf(addNum));
			cartBean.setPhotoList(array);
		}
		else if(cartBean.getProductType().equals("6")) {
			cartBean.setNumber(String.valueOf(addNum));
			cartBean.setPhotoList(array);
		}
		else if(cartBean.getProductType().equals("7")) {
			cartBean.setNumber(String.valueOf(addNum));
			cartBean.setPhotoList(array);
		}
		else if(cartBean.getProductType().equals("9")) {
			cartBean.setNumber(String.valueOf(addNum));
			cartBean.setPhotoList(array);
		}
		
		editShoppingCart();
	}
	
	/**
	 * Splits the promotions by coupon code: h0001 and h0002 texts become the two comma-joined
	 * banner lines, and h0003 entries are kept for the cart build. Ends by requesting the cart on
	 * both branches; an element that fails to parse is logged and skipped.
	 */
	private void initActivityBeanList(JSONArray array) {
		Log.e(TAG,"initActivityBeanList");
		activityArray = new JSONArray();
		if(array.length() != 0) {
			String activityH0001 = "";
			String activityH0002 = "";
			activityArray = array;
			h0003ActivityList.clear();
			for(int i = 0 ; i < array.length() ; i++) {			
				try {
					JSONObject object = array.getJSONObject(i);
					PPtakeLog.e("ActivityBean", i + " - " + object.toString());
					
					 ActivityBean activityBean = new ActivityBean(object);
					 
					 if(activityBean.getCouponCode().equals("h0001")) {
						// Each text is prefixed with a comma and the first one is cut afterwards;
						// contents A and B build ",A,B", which becomes "A,B".
						activityH0001 += "," + activityBean.getAcontent();
					 }
					 else if(activityBean.getCouponCode().equals("h0002")) {
						activityH0002 += "," + activityBean.getAcontent();
					 }	
					 else if(activityBean.getCouponCode().equals("h0003")) {
						 h0003ActivityList.add(activityBean);
					 }
				}
				catch(JSONException e) {
					e.printStackTrace();
					PPtakeLog.e("initUserAddrBeanList", e.getMessage());
				}
			}
			
			if(!activityH0001.equals(""))
				activityH0001 = activityH0001.substring(1);
			if(!activityH0002.equals(""))
				activityH0002 = activityH0002.substring(1);
			
			// The banner hides when neither code has text; otherwise each line shows only when its
			// own text is not empty.
			if(activityH0001.equals("") && activityH0002.equals("")) {
				activityRelativeLayout.setVisibility(View.GONE);
			}
			else {
				activityRelativeLayout.setVisibility(View.VISIBLE);
				h0001ActivityTextView.setVisibility(View.VISIBLE);
				h0002ActivityTextView.setVisibility(View.VISIBLE);
				h0001ActivityTextView.setText(activityH0001);
				h0002ActivityTextView.setText(activityH0002);
				if(activityH0001.equals(""))
					h0001ActivityTextView.setVisibility(View.GONE);
				if(activityH0002.equals(""))
					h0002ActivityTextView.setVisibility(View.GONE);
			}
		}
		else {
			PPtakeLog.e("ActivityBean", "activitylist is null");
			activityRelativeLayout.setVisibility(View.GONE);
		}
		getShoppingCartList();
	}
	
	/**
	 * Rebuilds the list from the server array. The empty-view switch runs before the loop because
	 * showEmptyShoppingXML(false) clears shoppingCartBeanList. An entry that fails to parse is
	 * logged and left out, and a new adapter is bound on each load.
	 */
	@SuppressLint("NewApi")
	private void initShoppingCartListView(JSONArray array) {
		shoppingCartBeanList.clear();
		if(array.length() == 0) {
			showEmptyShoppingXML(true);
		}else{
			showEmptyShoppingXML(false);
			for(int i = 0 ; i < array.length() ; i++) {
				try {
					JSONObject object = array.getJSONObject(i);
					ShoppingCartBean cartBean = new ShoppingCartBean(object);
					// Carries the selection over from before the reload; see getBeforeSelectState.
					cartBean.setIsSelected(getBeforeSelectState(cartBean.getShoppingCartID()));
					for(ActivityBean activityBean : h0003ActivityList){
						if(cartBean.getProductID().equals(activityBean.getProductid())){
							CouponTool.h0003_change(cartBean,activityBean);
						}
					}
					shoppingCartBeanList.add(cartBean);
				}
				catch(JSONException e) {
					e.printStackTrace();
					Log.e("initShoppingCartListView", e.getMessage());
				}
			}
		}
		
		// The adapter gets shoppingCartHandler, through which its add, minus, select, open and
		// changed events reach this screen.
		shoppingCartAdapter = new ShoppingCartAdapter(this, shoppingCartBeanList, shoppingCartListView, shoppingCartHandler);
		shoppingCartListView.setAdapter(shoppingCartAdapter);
		
		refreshMoneyTextViewContent();
		refeshSelectAllBtnBackground();
	}
	
	/**
	 * Switches between the empty view and the list and sets the delete, pay and select-all buttons
	 * to match. Both branches show select-all unchecked, which refeshSelectAllBtnBackground
	 * corrects after a load.
	 */
	@SuppressLint("NewApi")
	private void showEmptyShoppingXML(boolean flag) {
		if(flag) {
			emptyRelativeLayout.setVisibility(View.VISIBLE);
			delCartBtn.setClickable(false);
			delCartBtn.setTextColor(getResources().getColor(R.color.text_949494));
			payCartBtn.setClickable(false);
			payCartBtn.setBackground(getResources().getDrawable(R.drawable.pay_no));
			selectAllBtn.setClickable(false);
			selectAllImageView.setBackgroundResource(R.drawable.shopping_uncheck);
			shoppingCartListView.setVisibility(View.GONE);
		}else{
			emptyRelativeLayout.setVisibility(View.GONE);			
			shoppingCartBeanList.clear();
			delCartBtn.setClickable(true);
			delCartBtn.setTextColor(getResources().getColor(R.color.text_020202));
			payCartBtn.setClickable(true);
			payCartBtn.setBackground(getResources().getDrawable(R.drawable.pay));
			selectAllBtn.setClickable(true);
			selectAllImageView.setBackgroundResource(R.drawable.shopping_uncheck);
			shoppingCartListView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * With a non-empty queue an entry is selected only if its cart ID is queued. With an empty
	 * queue every entry gets the same state, selected unless a delete run is active, so a first
	 * load selects everything.
	 */
	private boolean getBeforeSelectState(String id) {
		boolean flag = false;
		
		if(selectedCartList.size() != 0) {
			for(int i = 0 ; i < selectedCartList.size() ; i++) {
				if(selectedCartList.get(i).getShoppingCartID().equals(id)) {
					flag = true;
					break;
				}
			}
		}else
			flag = !isDelShoppingCart;
		
		return flag;
	}
	
	/**
	 * Select-all shows checked only when every entry is selected, and delete is enabled when at
	 * least one is; an empty cart turns both off. Example: 2 of 3 selected leaves select-all
	 * unchecked with delete enabled.
	 */
	private void refeshSelectAllBtnBackground() {
		boolean isSelectedAll = true;
		boolean candel = true;
		if(shoppingCartBeanList.size() != 0) {
			int selectNum = 0; 
			for(int i = 0 ; i < shoppingCartBeanList.size() ; i++) {
				if(shoppingCartBeanList.get(i).isSelected())
					selectNum++;
			}
			
			if(selectNum != shoppingCartBeanList.size())
				isSelectedAll = false;
			if(selectNum == 0) {
				candel = false;
			}
			
			Log.e(TAG, "refeshSelectAllBtnBackground : " + selectNum);
		}else{
			isSelectedAll = false;
			candel = false;
		}
		
		Log.e(TAG, "refeshSelectAllBtnBackground : " + isSelectedAll);
		changeSelectAllImageView(isSelectedAll);
		changeDelBtnView(candel);
	}
	
	private void changeDelBtnView(boolean canDel) {
		if(canDel) {
			delCartBtn.setClickable(true);
			delCartBtn.setTextColor(getResources().getColor(R.color.text_020202));
		}else{
			delCartBtn.setClickable(false);
			delCartBtn.setTextColor(getResources().getColor(R.color.text_949494));
		}
	}
	
	/**
	 * Sums InitSPrice and SPrice over the selected entries; the SPrice sum is the amount shown and
	 * passed on at checkout. A gap of at least 0.01 shows the total with the discount, otherwise
	 * only the total, so rounding noise in double sums never appears as a discount. Example: 30
	 * and 25.5 differ by 4.5, so both figures appear.
	 */
	private void refreshMoneyTextViewContent() {	
		double initSPrice = 0;
		double activitySPrice = 0;
		for(ShoppingCartBean cartBean : shoppingCartBeanList) {
			if(cartBean.isSelected()) {			
				initSPrice += Double.valueOf(cartBean.getInitSPrice());
				activitySPrice += Double.valueOf(cartBean.getSPrice());
			}
		}
		Log.e("refreshMoneyTextViewContent", initSPrice + "----" + activitySPrice);
		activityPriceTextView.setText(StringUtils.getFinalPrice(activitySPrice + ""));
		
		double dValue = initSPrice - activitySPrice;
		Log.e("refreshMoneyTextViewContent", "dValue : " + dValue);
		String notice = "";	
		if(Math.abs(dValue) >= 0.01)
			notice = "总额 : ¥" + StringUtils.getFinalPrice(initSPrice + "") + " 折扣商品立减 : ¥" + StringUtils.getFinalPrice(dValue + "");	
		else
			notice = "¥" + StringUtils.getFinalPrice(initSPrice + "");
		
		initPriceNoticeTextView.setText(notice);
	}
	
	private void changeSelectAllImageView(boolean isSelected) {
		if(isSelected) {
			selectAllImageView.setBackgroundResource(R.drawable.shopping_checked);
			selectAllBtn.setSelected(true);
		}else{
			selectAllImageView.setBackgroundResource(R.drawable.shopping_uncheck);
			selectAllBtn.setSelected(false);
		}
	}
	
	/**
	 * Applies one state to every entry and redraws; the caller refreshes totals and buttons.
	 */
	private void changeItemSelectState(boolean isSelected) {
		for(int i = 0 ; i < shoppingCartBeanList.size() ; i++)
			shoppingCartBeanList.get(i).setIsSelected(isSelected);
		shoppingCartAdapter.setCartBeans(shoppingCartBeanList);
		shoppingCartAdapter.notifyDataSetChanged();
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			if(v.getId() == R.id.button_activityShoppingCart_header_navigation_selectall) {
				if(!isGetDataSuccess) {
					showSingleButtonMessageAlert("提示", "网络连接错误", "知道了");
				}else{
					// Toggles from the button's own selected flag, then updates delete, the icon,
					// every entry and the totals.
					boolean isSelected = !selectAllBtn.isSelected();
					changeDelBtnView(isSelected);
					changeSelectAllImageView(isSelected);
					changeItemSelectState(isSelected);
					refreshMoneyTextViewContent();
				}
			}
			else if(v.getId() == R.id.button_footerShoppingCart_goShopping) {
				Intent main = new Intent(ShoppingCartActivity.this, PPtakeMainActivity.class);
				main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(main);
				finish();
			}
			else if(v.getId() == R.id.button_activityShoppingCart_empty) {
				Intent main = new Intent(ShoppingCartActivity.this, PPtakeMainActivity.class);
				main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(main);
				finish();
			}
			else if(v.getId() == R.id.button_activityShoppingCart_header_navigation_delCart) {
				// Rebuilt from the current selection with add(0, ...), giving descending positions
				// for the one-at-a-time delete.
				selectedCartList.clear();
				for(int i = 0 ; i < shoppingCartBeanList.size() ; i++) {
					if(shoppingCartBeanList.get(i).isSelected()) {
						DelCartBean delBean = new DelCartBean();
						delBean.setShoppingCartID(shoppingCartBeanList.get(i).getShoppingCartID());
						delBean.setPosition(i);
						selectedCartList.add(0, delBean);
					}
				}
				
				if(selectedCartList.size() > 0)
					showDelShoppingAlert();
			}
			else if(v.getId() == R.id.button_activityShoppingCart_payCart) 
			{
				if(ClickUtils.isFastDoubleClick()){
					return;
				}
				
				boolean isConfirm = false;
				selectedCartList.clear();
				JSONArray cartConfirmArray = new JSONArray();
				for(int i = 0 ; i < shoppingCartBeanList.size() ; i++) {
					if(shoppingCartBeanList.get(i).isSelected()) {
						isConfirm = true;
						cartConfirmArray.put(shoppingCartBeanList.get(i).toConfirmJSONObject());
						
						DelCartBean delBean = new DelCartBean();
						delBean.setShoppingCartID(shoppingCartBeanList.get(i).getShoppingCartID());
						delBean.setPosition(i);
						selectedCartList.add(0, delBean);
					}
				}
				
				if(!isConfirm) {
					showSingleButtonMessageAlert("提示", "未选择任何商品", "知道了");
					return;
				}
				
				isRefresh = true;
				
				// The order screen gets the selected entries as toConfirmJSONObject, the promotion
				// array, and the shown total as text.
				Intent orderConfirm = new Intent(ShoppingCartActivity.this, OrderConfirmActivity.class);
				orderConfirm.putExtra("CartList", cartConfirmArray.toString());
				orderConfirm.putExtra("ActivityList", activityArray.toString());
				orderConfirm.putExtra("TotalPrice", activityPriceTextView.getText().toString());
				startActivity(orderConfirm);
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	private Handler shoppingCartHandler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case ShoppingCartAdapter.SHOPPING_ADD: { //add
					// getMinNum is read as the current quantity; the increase stops at 9999, so
					// 9998 becomes 9999 and 9999 only shows the alert.
					int addNum = shoppingCartBeanList.get(msg.arg1).getMinNum();
					if(addNum < 9999)
						changeEditShoppingCartNum(msg.arg1, addNum + 1);
					else
						showSingleButtonMessageAlert("提示", "最多可购买9999张", "知道了");
					break;
				}
				
				case ShoppingCartAdapter.SHOPPING_MINUS: {//minus
					// The decrease stops at 1: 2 becomes 1, and 1 only shows the alert.
					int minusNum = shoppingCartBeanList.get(msg.arg1).getMinNum();
					if(minusNum != 1)
						changeEditShoppingCartNum(msg.arg1, minusNum - 1);
					else
						showSingleButtonMessageAlert("提示", "数量最少为1", "知道了");
					break;
				}
				
				case ShoppingCartAdapter.SHOPPING_SELECT: {//item select
					int pos = msg.arg1;
					boolean select = shoppingCartBeanList.get(pos).isSelected();
					
					// Toggling one entry also refreshes the totals and the select-all and delete
					// buttons.
					shoppingCartBeanList.get(pos).setIsSelected(!select);
					
					shoppingCartAdapter.setCartBeans(shoppingCartBeanList);
					shoppingCartAdapter.notifyDataSetChanged();
					
					refreshMoneyTextViewContent();
					refeshSelectAllBtnBackground();
					
					break;
				}
				
				case ShoppingCartAdapter.SHOPPING_NEXT: {//open the item's detail or preview
					// Records the current selection in ascending order so getBeforeSelectState can
					// restore it on a later reload.
					selectedCartList.clear();
					for(int i = 0 ; i < shoppingCartBeanList.size() ; i++) {
						if(shoppingCartBeanList.get(i).isSelected()) {
							DelCartBean delBean = new DelCartBean();
							delBean.setShoppingCartID(shoppingCartBeanList.get(i).getShoppingCartID());
							delBean.setPosition(i);
							selectedCartList.add(delBean);
						}
					}
					
					selectPosition = msg.arg1;
					
					Log.e("SHOPPING_NEXT", "selectPosition : " + selectPosition);
					Log.e("SHOPPING_NEXT", "cartid : " + shoppingCartBeanList.get(selectPosition).getShoppingCartID());
					
					// The live entry, not a copy; an edit returned from the print detail screen
					// takes a fresh snapshot before changing it.
					selectedCartBean = shoppingCartBeanList.get(selectPosition);
					
					// Each product type opens its own preview with the data it needs; every type
					// except photo books ("2") is opened for a result.
					if(selectedCartBean.getProductType().equals("1")) {
						Intent detail = new Intent(ShoppingCartActivity.this, ShoppingPrintDetailActivity.class);
						detail.putExtra("shoppingProductInfo", selectedCartBean.toDetailJSONObject().toString());
						startActivityForResult(detail, PRINT_DETAIL_REQUEST_CODE);
					}
					else if(selectedCartBean.getProductType().equals("3")) {
						Intent wPreview = new Intent(ShoppingCartActivity.this, ShoppingWoodPreviewActivity.class);
						wPreview.putExtra("shoppingProductInfo", selectedCartBean.toConfirmJSONObject().toString());
						startActivityForResult(wPreview, WOOD_DETAIL_REQUEST_CODE);
					}
					else if(selectedCartBean.getProductType().equals("4")) {
						Intent cPreview = new Intent(ShoppingCartActivity.this, ShoppingCalendarPreviewActivity.class);
						cPreview.putExtra("startDate", selectedCartBean.getStartMonth());
						cPreview.putExtra("templateInfo", selectedCartBean.getTemplateInfo());
						cPreview.putExtra("templateRing", selectedCartBean.getTempRing());
						cPreview.putExtra("templateColor", selectedCartBean.getTempColor());
						cPreview.putExtra("imageArray", selectedCartBean.getPhotoList().toString());
						startActivityForResult(cPreview, CALENDAR_DETAIL_REQUEST_CODE);
					}
					else if(selectedCartBean.getProductType().equals("5")) {
						Intent lPreview = new Intent(ShoppingCartActivity.this,ShoppingLomoPreviewActivity.class);
						lPreview.putExtra("templateInfo", selectedCartBean.getTemplateInfo());
						lPreview.putExtra("imageArray", selectedCartBean.getPhotoList().toString());
						startActivityForResult(lPreview, LOMO_DETAIL_REQUEST_CODE);
					}
					else if(selectedCartBean.getProductType().equals("6")) {
						Log.e("--gifts preview--", selectedCartBean.toConfirmJSONObject().toString());
						Intent gPreview = new Intent(ShoppingCartActivity.this,ShoppingGiftsPreviewActivity.class);
						gPreview.putExtra("TemplateInfoDetail", selectedCartBean.getTemplateInfo());
						gPreview.putExtra("GiftsType", selectedCartBean.getGType());
						gPreview.putExtra("imageArray", selectedCartBean.getPhotoList().toString());
						startActivityForResult(gPreview, GIFT_DETAIL_REQUEST_CODE);
					}
					else if(selectedCartBean.getProductType().equals("7")) {
						Intent idIntent = new Intent(ShoppingCartActivity.this,ShoppingIDPhotoViewActivity.class);
						try {
							// Only the first photo's URL is passed; if it cannot be read, the
							// screen still opens without it.
							Log.e("PictureUrl", selectedCartBean.getPhotoList().getJSONObject(0).getString("PhotoURL") + "-------");
							idIntent.putExtra("PictureUrl", selectedCartBean.getPhotoList().getJSONObject(0).getString("PhotoURL").toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}					
						startActivityForResult(idIntent, IDPHOTO_DETAIL_REQUEST_CODE);
					}
					else if(selectedCartBean.getProductType().equals("9")) {
						Intent pPreview = new Intent(ShoppingCartActivity.this, ShoppingPhotographPreviewActivity.class);
						pPreview.putExtra("ProductName", selectedCartBean.getProductName());
						pPreview.putExtra("Price", selectedCartBean.getOPrice());
						pPreview.putExtra("CouponPrice", selectedCartBean.getPrice());
						pPreview.putExtra("ProductInfoURL", selectedCartBean.getProductInfoUrl());
						startActivityForResult(pPreview, PHOTOGRAPH_DETAIL_REQUEST_CODE);
					}
					else if(selectedCartBean.getProductType().equals("2")) {
						Intent photoBook = new Intent(ShoppingCartActivity.this, PhotoBookPreviewActivity.class);
						photoBook.putExtra("templateInfo", selectedCartBean.getTemplateInfo());
						photoBook.putExtra("photoList", selectedCartBean.getPhotoList().toString());
						startActivity(photoBook);
					}
					
					break;
				}
				
				case ShoppingCartAdapter.SHOPPING_CHANGED: { //edit num
					// Sends the quantity the entry already holds, with none of the 1 to 9999
					// checks the add and minus buttons apply.
					int changeNum = shoppingCartBeanList.get(msg.arg1).getMinNum();
					changeEditShoppingCartNum(msg.arg1, changeNum);

					break;
				}
			}
		}
	};
	
	@Override
	public void callFinish(CallService.CallData callData) {
		dismissProgressDialog();
		
		if(getActivityCallId == callData.id) {
			getActivityCaller = null;
			// A transport failure here, or a status other than 1, ends the load chain before the
			// cart is requested.
			if(callData.responseCode != 200) {
				showNetErrorToast();
			}
			else {
				ActivityResponseBean activityInfo = new ActivityResponseBean(new String(callData.responseBody));
				
				if(activityInfo.status == 1) {
					initActivityBeanList(activityInfo.activityList);
				}
				else {
					showSingleButtonMessageAlert("提示", activityInfo.errorMsg, "知道了");
				}
			}
		}
		else if(getShoppingCartCallId == callData.id) {
			getShoppingCartCaller = null;
			if(callData.responseCode != 200) {
				isGetDataSuccess = false;
				showNetErrorToast();
			}
			else  {
				isGetDataSuccess = true;
				ShoppingCartResponseBean cartProduct = new ShoppingCartResponseBean(new String(callData.responseBody));
				
				if(cartProduct.status == 1) {
					initShoppingCartListView(cartProduct.ShoppingCartList);
				}
				else {
					showSingleButtonMessageAlert("提示", cartProduct.errorMsg, "知道了");
				}
			}
		}
		else if(delShoppingCartCallId == callData.id) {
			delShoppingCartCaller = null;
			if(callData.responseCode != 200) {
				showNetErrorToast();
			}
			else {
				EditShoppingCartResponseBean delProduct = new EditShoppingCartResponseBean(new String(callData.responseBody));
				// The head is dropped once the server answers, accepted or not; a rejected delete
				// keeps the entry and the run goes on. A non-200 reply keeps the head and stops
				// the run.
				DelCartBean deletedCartBean = selectedCartList.remove(0); // remove the selected cart to be deleted
				
				if(delProduct.status == 1) {
					// The recorded position stays valid because entries are deleted from the
					// highest position down.
					shoppingCartBeanList.remove(deletedCartBean.getPosition());
					shoppingCartAdapter.notifyDataSetChanged();
				}
				else {
					showSingleButtonMessageAlert("提示", delProduct.errorMsg, "知道了");
				}
				
				refreshMoneyTextViewContent();
				delShoppingCartList();
			}
		}
		else if(editShoppingCartCallId == callData.id) {
			editShoppingCartCaller = null;
			if(callData.responseCode != 200) {
				showNetErrorToast();
			}
			else {
				EditShoppingCartResponseBean editProduct = new EditShoppingCartResponseBean(new String(callData.responseBody));
				
				Log.e("editShoppingCartCallId", editProduct.status + "    " + editShoppingCartCallId);
				if(editProduct.status == 1) {
					shoppingCartAdapter.notifyDataSetChanged();
				}
				else {
					// On rejection the entry at selectPosition takes back selectedCartBean's number
					// and photos before the alert.
					if(selectedCartBean != null) {
						shoppingCartBeanList.get(selectPosition).setNumber(selectedCartBean.getNumber());
						shoppingCartBeanList.get(selectPosition).setPhotoList(selectedCartBean.getPhotoList());
						shoppingCartAdapter.notifyDataSetChanged();
					}
					showSingleButtonMessageAlert("提示", editProduct.errorMsg, "知道了");
				}
				
				refreshMoneyTextViewContent();
				// Cleared only after a 200 reply; after a transport failure the snapshot and the
				// changed entry stay as they are.
				selectedCartBean = null;
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		// Only RESULT_OK from the print detail screen skips the reload and acts on
		// shoppingPrintOperation; any other result lets onResume reload.
		if(requestCode == PRINT_DETAIL_REQUEST_CODE) {
			if(resultCode == Activity.RESULT_OK) {
				isRefresh = false;
				
				String operation = intent.getStringExtra("shoppingPrintOperation");
				Log.e(TAG, "onActivityResult : " + operation);
				if(operation.equals("shoppingPrintEdit")) {
					try {
						JSONArray array = new JSONArray(intent.getStringExtra("photoList"));
						// Snapshot first so a rejected edit can put the previous photos back.
						selectedCartBean = new ShoppingCartBean(shoppingCartBeanList.get(selectPosition).toConfirmJSONObject());
						shoppingCartBeanList.get(selectPosition).setPhotoList(array);
						
						showProgressDialog();
						editShoppingCart();
					}
					catch(JSONException e) {
						e.printStackTrace();
					}
				}
				else if(operation.equals("shoppingPrintDel")) {
					// Any queued entry with this cart ID is removed and a fresh one put at the
					// head, so the reply removes this entry with no duplicate left.
					// isDelShoppingCart is not set, so without an active run only this entry is
					// deleted.
					String delCartID = shoppingCartBeanList.get(selectPosition).getShoppingCartID();
					for(int i = 0 ; i < selectedCartList.size() ; i++) {
						if(delCartID.equals(selectedCartList.get(i).getShoppingCartID())) {
							selectedCartList.remove(i);
							break;
						}
					}
					DelCartBean delBean = new DelCartBean();
					delBean.setShoppingCartID(shoppingCartBeanList.get(selectPosition).getShoppingCartID());
					delBean.setPosition(selectPosition);
					selectedCartList.add(0,delBean);
					Log.e("del", "selectedCartList.size : " + selectedCartList.size());
					delShoppintCartByID(shoppingCartBeanList.get(selectPosition).getShoppingCartID());
				}
				else if(operation.equals("shoppingNoOperation")) {
					
				}
			}
		}
		else if(requestCode == WOOD_DETAIL_REQUEST_CODE) {
				// These previews need no follow-up; only the reload is skipped, whatever the
				// result code.
				isRefresh = false;
		}
		else if(requestCode == CALENDAR_DETAIL_REQUEST_CODE) {
				isRefresh = false;
		}
		else if(requestCode == LOMO_DETAIL_REQUEST_CODE) {
			isRefresh = false;
		}
		else if(requestCode == IDPHOTO_DETAIL_REQUEST_CODE){
			isRefresh = false;
		}
		else if(requestCode == GIFT_DETAIL_REQUEST_CODE){
			isRefresh = false;
		}
	}

	/**
	 * Confirm starts the delete run over the queue the delete button built; cancel leaves the
	 * queue filled, and getBeforeSelectState then reads it as the selection on the next reload.
	 */
	private void showDelShoppingAlert() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确定要删除选中的产品么？");
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(DialogInterface dialog, int which) {
				VdsAgent.onClick(this, dialog, which);
				dialog.dismiss();
				
				isDelShoppingCart = true;
				delShoppingCartList();
			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(DialogInterface dialog, int which) {
				VdsAgent.onClick(this, dialog, which);
				dialog.dismiss();
				
				isDelShoppingCart = false;
			}
		});
		
		builder.create().show();
	}	
}
