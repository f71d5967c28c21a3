/*
 * Runs the screen for adding or editing a delivery address: recipient name, mobile number,
 * detailed address, and a province/city/county picker built from three wheels. The intent extra
 * "addrType" picks the mode, and "modify" also parses the "content" JSON to prefill the form.
 * Tapping the region button opens the wheel panel and starts a chain of requests: provinces, then
 * the current province's cities, then the current city's counties; scrolling a wheel restarts the
 * chain from that level. Each request is a PPtakeCallService whose returned id callFinish matches
 * to pick a handler, and onDestroy cancels any request still pending. Save validates the form and
 * sends an add or edit request, delete asks for confirmation first, and a successful reply
 * finishes the screen, with "orderCreate" also returning the new address as the result.
 */
package com.brivara.digitalprint.activity.addr;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.bean.CityBean;
import com.brivara.digitalprint.bean.CountyBean;
import com.brivara.digitalprint.bean.ProvinceBean;
import com.brivara.digitalprint.bean.UserAddrBean;
import com.brivara.digitalprint.bean.response.AddAddrResponseBean;
import com.brivara.digitalprint.bean.response.CityResponseBean;
import com.brivara.digitalprint.bean.response.CountyResponseBean;
import com.brivara.digitalprint.bean.response.DelAddrResponseBean;
import com.brivara.digitalprint.bean.response.ProvinceResponseBean;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.model.wheel.ArrayWheelAdapter;
import com.brivara.digitalprint.model.wheel.OnWheelScrollListener;
import com.brivara.digitalprint.model.wheel.WheelView;
import com.brivara.digitalprint.network.CallService;
import com.brivara.digitalprint.network.PPtakeCallService;
import com.brivara.digitalprint.utils.StringUtils;
import com.brivara.digitalprint.view.CustomDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增地址的界面 修改地址的界面 
 * 
 */
public class EditAddrActivity extends BaseActivity implements CallService.CallServiceListener {
	public static final String TAG = EditAddrActivity.class.getSimpleName();

	/**
	 * Holds the delete button; onCreate shows it only in "modify" mode.
	 */
	private RelativeLayout delRelativeLayout;
	/**
	 * Save/delete bar; showPCCRelativeLayout hides it while the wheel panel is visible and shows
	 * it again when the panel closes.
	 */
	private RelativeLayout btnsRelativeLayout;
	/**
	 * Panel with the three wheels plus cancel and confirm; its visibility is always the opposite
	 * of btnsRelativeLayout's.
	 */
	private RelativeLayout wheelRelativeLayout;

	private EditText nameEditText;
	/**
	 * Clear button for the name field; shown only while the field has focus and holds text.
	 */
	private Button nameDelBtn;

	private EditText mobileEditText;
	private Button mobileDelBtn;

	/**
	 * Shows the chosen "province city county" text; checkUserAddrInfo compares this text with the
	 * placeholder to decide whether a region was picked.
	 */
	private Button ssqBtn;

	/**
	 * Closes the wheel panel without changing the selection.
	 */
	private Button cancleBtn;
	/**
	 * Copies the wheel positions into the selected beans, unless the last region request failed.
	 */
	private Button sureBtn;

	private EditText addrEditText;

	private Button addrDelBtn;

	private Button otherBtn;

	private Button saveBtn;
	private Button delBtn;

	// 其他服务接口的调用
	private PPtakeCallService editUserAddrCaller = null;
	/**
	 * Id returned by callOAService for the edit request; callFinish compares incoming ids with
	 * this and the other *CallId fields. The matching caller is non-null only while its request is
	 * outstanding.
	 */
	private int editUserAddrCallId = 0;

	private PPtakeCallService addUserAddrCaller = null;
	private int addUserAddrCallId = 0;

	private PPtakeCallService delUserAddrCaller = null;
	private int delUserAddrCallId = 0;

	/**
	 * A new caller is created on each province fetch, so this field only ever points at the latest
	 * request.
	 */
	private PPtakeCallService getProvinceCaller = null;
	private int getProvinceCallId = 0;

	private PPtakeCallService getCityCaller = null;
	private int getCityCallId = 0;

	private PPtakeCallService getCountyCaller = null;
	private int getCountyCallId = 0;

	// 是否是首次点击wheelView
	private boolean isFirstShow = true;
	// 当前是否有弹出
	private boolean isWheelShow = false;

	// 省的信息
	private List<ProvinceBean> provinceBeanList = new ArrayList<ProvinceBean>();
	/**
	 * Display labels for the province wheel, in the same order as provinceBeanList, with long
	 * names cut to maxContentLength characters plus "...".
	 */
	private String provinceName[] = null;
	// wheelView
	private WheelView provWheelView = null;
	// 选中的省
	private ProvinceBean selectedProvBean = null;
	// 当前省选中下标
	private int selectProvince = 0;

	// 市的信息
	private List<CityBean> cityBeanList = new ArrayList<CityBean>();
	/**
	 * City wheel labels, built the same way as provinceName and kept in step with cityBeanList.
	 */
	private String cityName[] = null;
	// wheelView
	private WheelView cityWheelView = null;
	// 选中的市
	private CityBean selectedCityBean = null;
	// 当前市选中下标
	private int selectCity = 0;

	// 区的信息
	private List<CountyBean> countyBeanList = new ArrayList<CountyBean>();
	/**
	 * County wheel labels, kept in step with countyBeanList.
	 */
	private String countyName[] = null;
	// wheelView
	private WheelView countyWheelView = null;
	// 选中的区
	private CountyBean selectedCountyBean = null;
	// 当前区选中下标
	private int selectCounty = 0;

	/**
	 * Last edit text that gained focus; the region button uses it to hide that field's cursor and
	 * clear button.
	 */
	private EditText selectEditText = null;

	/**
	 * Set from the "addrType" extra to "modify", "manageCreate", "selectCreate" or "orderCreate";
	 * the caller must supply it, because onCreate calls equals on it directly.
	 */
	private String editType = "";
	/** 修改地址的的信息体 **/
	private UserAddrBean userAddrBean = null;

	/** 单个内容的最大允许字符长度 **/
	private int maxContentLength = 0;

	/** 数据请求是否成功 **/
	private boolean isGetDataSuccess = true;

	// 键盘管理器
	private InputMethodManager inputMethodManager;

	/**
	 * Reads the mode from the intent, sets the title and delete-bar visibility, and in "modify"
	 * mode fills the form and selected beans from the stored address. Region data is not loaded
	 * here; it is first requested when the region button opens the panel.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_editaddr);

		// Each wheel gets a third of the width reported by getWidth.
		int wheelViewWidth = getWidth() / 3;
		int textSize = (int) getResources().getDimension(R.dimen.text_size_36);
		// The number of text-size-wide cells in one wheel, minus 2. Example: width 1080 gives 360
		// per wheel, and a text size of 36 px gives 10 − 2 = 8, so a 10-character name is shown as
		// its first 8 characters plus "...".
		maxContentLength = wheelViewWidth / textSize - 2;
		// 初始化界面控件
		initEditAddrActivity();

		editType = getIntent().getStringExtra("addrType");
		// 判断界面显示的类型
		if (editType.equals("modify")) {
			setTitle("修改地址");
			delRelativeLayout.setVisibility(View.VISIBLE);
			// If the "content" JSON fails to parse, userAddrBean stays null and the form is not
			// prefilled.
			try {
				JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("content"));
				userAddrBean = new UserAddrBean(jsonObject);
				Log.e(TAG, userAddrBean.toJSONObject().toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (editType.equals("manageCreate")) {
			setTitle("新增地址");
			delRelativeLayout.setVisibility(View.GONE);
		} else if (editType.equals("selectCreate")) {
			setTitle("新增地址");
			delRelativeLayout.setVisibility(View.GONE);
		} else if (editType.equals("orderCreate")) {
			setTitle("新增地址");
			delRelativeLayout.setVisibility(View.GONE);
		}

		/**
		 * 赋值的内容和变量类
		 */
		if (userAddrBean != null) {
			// setText fires the fields' TextWatchers, which show the clear buttons for non-empty
			// text, so the buttons are hidden again right after.
			nameEditText.setText(userAddrBean.getAcceptPerson());
			mobileEditText.setText(userAddrBean.getMobile());
			addrEditText.setText(userAddrBean.getAddress());
			nameDelBtn.setVisibility(View.INVISIBLE);
			mobileDelBtn.setVisibility(View.INVISIBLE);
			addrDelBtn.setVisibility(View.INVISIBLE);
			// Shows the stored region so checkUserAddrInfo accepts the form even if the picker is
			// never opened.
			ssqBtn.setText(userAddrBean.getProVName() + " " + userAddrBean.getCityName() + " "
					+ userAddrBean.getCountyName());
			// Seeds the selected beans from the stored address. A save without the picker then
			// sends the existing IDs, and the init*WheelView methods use the names to preselect
			// matching rows.
			selectedProvBean = new ProvinceBean(userAddrBean);
			selectedCityBean = new CityBean(userAddrBean);
			selectedCountyBean = new CountyBean(userAddrBean);
		}

	}

	// 实现基类的返回事件
	@Override
	public void backToParent(View v) {
		finish();
	}

	/**
	 * Dismisses the progress dialog, then cancels each pending request by its id and drops the
	 * caller, so no reply is handled after the screen is gone.
	 */
	@Override
	protected void onDestroy() {
		// 停止进度条
		dismissProgressDialog();
		// 停止数据以及服务请求
		if (editUserAddrCaller != null) {
			editUserAddrCaller.cancelCallService(editUserAddrCallId);
			editUserAddrCaller = null;
		}
		if (addUserAddrCaller != null) {
			addUserAddrCaller.cancelCallService(addUserAddrCallId);
			addUserAddrCaller = null;
		}
		if (delUserAddrCaller != null) {
			delUserAddrCaller.cancelCallService(delUserAddrCallId);
			delUserAddrCaller = null;
		}
		if (getProvinceCaller != null) {
			getProvinceCaller.cancelCallService(getProvinceCallId);
			getProvinceCaller = null;
		}
		if (getCityCaller != null) {
			getCityCaller.cancelCallService(getCityCallId);
			getCityCaller = null;
		}
		if (getCountyCaller != null) {
			getCountyCaller.cancelCallService(getCountyCallId);
			getCountyCaller = null;
		}
		super.onDestroy();
	}

	/**
	 * 初始化界面控件
	 */
	private void initEditAddrActivity() {
		// 设置backRelativeLayout是否可见
		setBackRelativeLayoutVisibility(true);

		// Each of the three edit texts gets the same touch and focus listeners plus its own
		// watcher, which tells them apart by object identity.
		nameEditText = (EditText) findViewById(R.id.editText_activityEditAddr_name);
		nameEditText.setOnFocusChangeListener(focusListener);
		nameEditText.setOnTouchListener(touchListener);
		nameEditText.addTextChangedListener(new watcher(nameEditText));

		mobileEditText = (EditText) findViewById(R.id.editText_activityEditAddr_mobile);
		mobileEditText.setOnFocusChangeListener(focusListener);
		mobileEditText.setOnTouchListener(touchListener);
		mobileEditText.addTextChangedListener(new watcher(mobileEditText));

		addrEditText = (EditText) findViewById(R.id.editText_activityEditAddr_addr);
		addrEditText.setOnFocusChangeListener(focusListener);
		addrEditText.setOnTouchListener(touchListener);
		addrEditText.addTextChangedListener(new watcher(addrEditText));

		// 初始化键盘管理器
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		nameDelBtn = (Button) findViewById(R.id.button_activityEditAddr_nameDel);
		nameDelBtn.setOnClickListener(clickListener);

		mobileDelBtn = (Button) findViewById(R.id.button_activityEditAddr_mobileDel);
		mobileDelBtn.setOnClickListener(clickListener);

		addrDelBtn = (Button) findViewById(R.id.button_activityEditAddr_addrDel);
		addrDelBtn.setOnClickListener(clickListener);

		ssqBtn = (Button) findViewById(R.id.button_activityEditAddr_ssq);
		ssqBtn.setOnClickListener(clickListener);

		// 取消按钮
		cancleBtn = (Button) findViewById(R.id.button_activityEditAddr_wheel_cancle);
		cancleBtn.setOnClickListener(clickListener);
		// 确定按钮
		sureBtn = (Button) findViewById(R.id.button_activityEditAddr_wheel_sure);
		sureBtn.setOnClickListener(clickListener);

		otherBtn = (Button) findViewById(R.id.button_activityEditAddr_other);
		otherBtn.setOnClickListener(clickListener);

		// 操作按钮
		btnsRelativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout_activityEditAddr_btns);
		btnsRelativeLayout.setVisibility(View.VISIBLE);

		saveBtn = (Button) findViewById(R.id.button_activityEditAddr_btns_save);
		saveBtn.setOnClickListener(clickListener);

		delRelativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout_activityEditAddr_btns_del);

		delBtn = (Button) findViewById(R.id.button_activityEditAddr_btns_del);
		delBtn.setOnClickListener(clickListener);

		// 省市区布局
		wheelRelativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout_activityEditAddr_wheel);
		// 省wheelView控件
		provWheelView = (WheelView) findViewById(R.id.wheelView_activityEditAddr_province);
		// Each wheel shows seven rows at once.
		provWheelView.setVisibleItems(7);
		// When a province scroll settles, the index is stored and cities are fetched again; that
		// reply refetches counties in turn, so both lower wheels follow the new province.
		provWheelView.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
				Log.e("ScrollingListener", "onScrollingStarted");
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				Log.e("ScrollingListener", "onScrollingFinished");
				// 刷新市级
				selectProvince = provWheelView.getCurrentItem();
				getCity();
			}
		});

		// 市wheelView控件
		cityWheelView = (WheelView) findViewById(R.id.wheelView_activityEditAddr_city);
		cityWheelView.setVisibleItems(7);
		// When a city scroll settles, only the county wheel is refetched; the province wheel keeps
		// its position.
		cityWheelView.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// 刷新区级
				selectCity = cityWheelView.getCurrentItem();
				getCounty();
			}
		});

		// 区wheelView控件
		countyWheelView = (WheelView) findViewById(R.id.wheelView_activityEditAddr_county);
		countyWheelView.setVisibleItems(7);
		// The county wheel is the last level, so a finished scroll only records its index.
		countyWheelView.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				selectCounty = countyWheelView.getCurrentItem();
			}
		});

	}

	/**
	 * 获取省份列表
	 */
	private void getProvince() {
		// Called each time the panel opens, so provinces are always fetched fresh; the request
		// body is an empty JSON object.
		showProgressDialog();
		getProvinceCaller = new PPtakeCallService(this);
		JSONObject proviObject = new JSONObject();
		getProvinceCallId = getProvinceCaller.callOAService("", "GetProvinceReq", proviObject);
	}

	/**
	 * 初始化省份滚动条的内容
	 * 
	 * @param array
	 */
	private void initProvinceWheelView(JSONArray array) {
		// Rebuilds the province beans and labels from the reply, picks the row matching
		// selectedProvBean (or row 0), and immediately starts the city fetch for that row.
		Log.e(TAG, "initProvinceWheelView");
		// An empty province list hides the picker and stops here, so getCity never indexes an
		// empty list.
		if (array.length() == 0) {
			showPCCRelativeLayout(false);
			return;
		}
		// 清内存
		provinceBeanList.clear();
		// 创建数组
		provinceName = new String[array.length()];
		// Reset to 0 so the first province is preselected when no province name matches
		// selectedProvBean.
		selectProvince = 0;
		for (int i = 0; i < array.length(); i++) {
			try {
				JSONObject object = array.getJSONObject(i);
				ProvinceBean proviBean = new ProvinceBean();
				proviBean.setProCode(object.getString("ProCode"));
				proviBean.setProVName(object.getString("ProvName"));
				proviBean.setProVID(object.getString("ProvID"));
				provinceBeanList.add(proviBean);
				String name = object.getString("ProvName");
				// Only the label is truncated; the bean keeps the full name for matching and for
				// the region button text.
				if (name.length() > maxContentLength) {
					provinceName[i] = name.substring(0, maxContentLength) + "...";
				} else {
					provinceName[i] = name;
				}
				// 如果是有默认值 设置默认值的的下标
				if (selectedProvBean != null && selectedProvBean.getProVName().equals(proviBean.getProVName())) {
					selectProvince = i;
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		Log.e("setCurrentItem", selectProvince + "");
		// The adapter must be in place before setCurrentItem, and getCity reads the wheel's
		// current item, so the order of these three calls matters.
		provWheelView.setAdapter(new ArrayWheelAdapter(provinceName));
		provWheelView.setCurrentItem(selectProvince);
		getCity();
	}

	/**
	 * 获取所选省份的市级的内容
	 */
	private void getCity() {
		// Uses the province wheel's current position rather than selectProvince. The province list
		// must be non-empty here; initProvinceWheelView returns early on an empty reply and never
		// calls this method.
		Log.e("getCity", provinceBeanList.size() + "");
		showProgressDialog();
		getCityCaller = new PPtakeCallService(this);
		JSONObject cityObject = new JSONObject();
		try {

			cityObject.put("ProvID",
					provinceBeanList.get(provWheelView.getCurrentItem()).getProVID());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		getCityCallId = getCityCaller.callOAService("", "GetCityReq", cityObject);
	}

	/**
	 * 初始化市级滚动条内容
	 */
	private void initCityWheelView(JSONArray array) {
		// Same pattern as the province level, except that the wheel is refilled before the empty
		// check. An empty reply therefore still clears the city wheel, then hides the panel and
		// skips the county fetch.
		Log.e(TAG, "initCityWheelView");
		cityBeanList.clear();
		cityName = new String[array.length()];
		selectCity = 0;
		for (int i = 0; i < array.length(); i++) {
			try {
				JSONObject object = array.getJSONObject(i);
				CityBean cityBean = new CityBean();
				cityBean.setProVID(object.getString("ProvID"));
				cityBean.setCityCode(object.getString("CityCode"));
				cityBean.setCityID(object.getString("CityID"));
				cityBean.setCityName(object.getString("CityName"));
				cityBeanList.add(cityBean);
				String name = object.getString("CityName");
				if (name.length() > maxContentLength) {
					cityName[i] = name.substring(0, maxContentLength) + "...";
				} else {
					cityName[i] = name;
				}
				if (selectedCityBean != null && selectedCityBean.getCityName().equals(cityBean.getCityName())) {
					selectCity = i;
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		cityWheelView.setAdapter(new ArrayWheelAdapter(cityName));
		cityWheelView.setCurrentItem(selectCity);
		// Stopping here keeps getCounty from indexing an empty city list.
		if (cityBeanList.isEmpty()) {
			showPCCRelativeLayout(false);
			return;
		}
		getCounty();
	}

	/**
	 * 获取所选市级的区级的内容
	 */
	private void getCounty() {
		// Sends the CityID of the city wheel's current row; cityBeanList must hold an entry at
		// that index.
		showProgressDialog();
		getCountyCaller = new PPtakeCallService(this);
		JSONObject cityObject = new JSONObject();
		try {

			cityObject.put("CityID", cityBeanList.get(cityWheelView.getCurrentItem())
					.getCityID());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		getCountyCallId = getCountyCaller.callOAService("", "GetCountyReq", cityObject);
	}

	/**
	 * 区级滚动条内容赋值
	 */
	private void initCountyWheelView(JSONArray array) {
		// Last step of the chain; there is no empty check, so an empty reply leaves the county
		// wheel and list empty while the panel stays open.
		Log.e(TAG, "initCountyWheelView");
		countyBeanList.clear();
		countyName = new String[array.length()];
		selectCounty = 0;
		for (int i = 0; i < array.length(); i++) {
			try {
				JSONObject object = array.getJSONObject(i);
				CountyBean counyBean = new CountyBean();
				counyBean.setCityID(object.getString("CityID"));
				counyBean.setCountyCode(object.getString("CountyCode"));
				counyBean.setCountyID(object.getString("CountyID"));
				counyBean.setCountyName(object.getString("CountyName"));
				countyBeanList.add(counyBean);
				String name = object.getString("CountyName");
				if (name.length() > maxContentLength) {
					countyName[i] = name.substring(0, maxContentLength) + "...";
				} else {
					countyName[i] = name;
				}
				if (selectedCountyBean != null && selectedCountyBean.getCountyName().equals(counyBean.getCountyName())) {
					selectCounty = i;
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		countyWheelView.setAdapter(new ArrayWheelAdapter(countyName));
		countyWheelView.setCurrentItem(selectCounty);
		// These flags are set once the county wheel is filled, which completes one pass of the
		// chain.
		isWheelShow = true;
		isFirstShow = false;
	}

	/**
	 * 修改一个收件人地址
	 */
	private void editUserAddr(String isDefault) {
		// Builds the edit request only after checkUserAddrInfo passes. The three region IDs come
		// from the selected beans, which are set either in onCreate from the stored address or by
		// refreshPCCContentView on confirm.
		if (checkUserAddrInfo()) {
			showProgressDialog();
			editUserAddrCaller = new PPtakeCallService(this);
			JSONObject editObject = new JSONObject();
			try {
				editObject.put("UserID", Global.userInfo.get("UserID"));
				JSONObject object1 = new JSONObject();
				object1.put("ProVID", selectedProvBean.getProVID());
				object1.put("CityID", selectedCityBean.getCityID());
				object1.put("CountyID", selectedCountyBean.getCountyID());
				object1.put("Address", addrEditText.getText().toString());
				object1.put("Mobile", mobileEditText.getText().toString());
				object1.put("AcceptPerson", nameEditText.getText().toString());
				object1.put("PSMode", "快递送货上门");
				object1.put("IsDefault", isDefault);
				// The address details go as a JSON string nested inside the outer object, not as a
				// nested object; AddrID identifies which stored address to change.
				editObject.put("AddrInfo", object1.toString());
				editObject.put("AddrID", userAddrBean.getAddrID());
				Log.e("cartObject", editObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			editUserAddrCallId = editUserAddrCaller.callOAService("", "EditUserAddrReq", editObject);
		}
	}

	/**
	 * 添加一个收件人地址
	 */
	private void addUserAddr() {
		// Same payload as editUserAddr but with no AddrID, and IsDefault is always "0", so a newly
		// added address never starts as the default.
		if (checkUserAddrInfo()) {
			showProgressDialog();
			addUserAddrCaller = new PPtakeCallService(this);
			JSONObject addrObject = new JSONObject();
			try {
				addrObject.put("UserID", Global.userInfo.get("UserID"));
				JSONObject object1 = new JSONObject();
				object1.put("ProVID", selectedProvBean.getProVID());
				object1.put("CityID", selectedCityBean.getCityID());
				object1.put("CountyID", selectedCountyBean.getCountyID());
				object1.put("Address", addrEditText.getText().toString());
				object1.put("Mobile", mobileEditText.getText().toString());
				object1.put("AcceptPerson", nameEditText.getText().toString());
				object1.put("PSMode", "快递送货上门");
				object1.put("IsDefault", "0");
				addrObject.put("AddrInfo", object1.toString());
				Log.e("cartObject", addrObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			addUserAddrCallId = addUserAddrCaller.callOAService("", "AddUserAddrReq", addrObject);
		}
	}

	/**
	 * 删除一个收件人地址
	 */
	private void delUserAddr() {
		// No form validation is done; it needs userAddrBean, which exists only in "modify" mode,
		// the only mode that shows the delete button.
		showProgressDialog();
		delUserAddrCaller = new PPtakeCallService(this);
		JSONObject delObject = new JSONObject();
		try {
			delObject.put("UserID", Global.userInfo.get("UserID"));
			delObject.put("AddrID", userAddrBean.getAddrID());
			Log.e("cartObject", delObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		delUserAddrCallId = delUserAddrCaller.callOAService("", "DelUserAddrReq", delObject);
	}

	/**
	 * 服务回掉
	 */
	@Override
	public void callFinish(CallService.CallData callData) {
		// Dismisses the progress dialog on every reply, then picks the handler whose stored id
		// equals callData.id. In each branch a non-200 code shows the network toast, status 1
		// counts as success, and any other status shows the server's errorMsg.
		dismissProgressDialog();
		if (getProvinceCallId == callData.id) {
			getProvinceCaller = null;
			if (callData.responseCode != 200) {
				// Only the three region fetches update isGetDataSuccess, and the confirm button
				// checks it, so after a failed fetch the wheels cannot be committed until a later
				// fetch succeeds.
				isGetDataSuccess = false;
				showNetErrorToast();
			} else {
				isGetDataSuccess = true;
				// new String(byte[]) decodes the body with the platform default charset.
				ProvinceResponseBean provinceProduct = new ProvinceResponseBean(new String(callData.responseBody));
				if (provinceProduct.status == 1) {
					// Success continues the chain: the province reply fills the province wheel,
					// which then requests cities.
					initProvinceWheelView(provinceProduct.ProvinceInfoList);
				} else {
					showSingleButtonMessageAlert("提示", provinceProduct.errorMsg,
							"知道了");
				}
			}
		} else if (getCityCallId == callData.id) {
			getCityCaller = null;
			if (callData.responseCode != 200) {
				isGetDataSuccess = false;
				showNetErrorToast();
			} else {
				isGetDataSuccess = true;
				CityResponseBean cityProduct = new CityResponseBean(new String(callData.responseBody));
				if (cityProduct.status == 1) {
					initCityWheelView(cityProduct.CityInfoList);
				} else {
					showSingleButtonMessageAlert("提示", cityProduct.errorMsg,
							"知道了");
				}
			}
		} else if (getCountyCallId == callData.id) {
			getCountyCaller = null;
			if (callData.responseCode != 200) {
				isGetDataSuccess = false;
				showNetErrorToast();
			} else {
				isGetDataSuccess = true;
				CountyResponseBean countyProduct = new CountyResponseBean(new String(callData.responseBody));
				if (countyProduct.status == 1) {
					initCountyWheelView(countyProduct.CountyInfoList);
				} else {
					showSingleButtonMessageAlert("提示", countyProduct.errorMsg,
							"知道了");
				}
			}
		} else if (addUserAddrCallId == callData.id) {
			addUserAddrCaller = null;
			if (callData.responseCode != 200) {
				showNetErrorToast();
			} else {
				AddAddrResponseBean addrProduct = new AddAddrResponseBean(new String(callData.responseBody));
				if (addrProduct.status == 1) {
					// After a successful add, the two management modes simply close the screen.
					if (editType.equals("manageCreate")) {
						finish();
					} else if (editType.equals("selectCreate")) {
						finish();
					} else if (editType.equals("orderCreate")) {
						// "orderCreate" turns the returned AddrInfo into a UserAddrBean and hands
						// its JSON back under "UserAddr" with RESULT_OK.
						UserAddrBean userBean = new UserAddrBean(addrProduct.AddrInfo);
						Log.e("callFinish", userBean.toJSONObject().toString());
						Intent intent = new Intent();
						intent.putExtra("UserAddr", userBean.toJSONObject().toString());
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				} else {
					showSingleButtonMessageAlert("提示", addrProduct.errorMsg,
							"知道了");
				}
			}
		} else if (editUserAddrCallId == callData.id) {
			editUserAddrCaller = null;
			if (callData.responseCode != 200) {
				showNetErrorToast();
			} else {
				// The edit reply is parsed with the delete response type; only status and errorMsg
				// are read from it.
				DelAddrResponseBean addrProduct = new DelAddrResponseBean(new String(callData.responseBody));
				if (addrProduct.status == 1) {
					finish();
				} else {
					showSingleButtonMessageAlert("提示", addrProduct.errorMsg,
							"知道了");
				}
			}
		} else if (delUserAddrCallId == callData.id) {
			delUserAddrCaller = null;
			if (callData.responseCode != 200) {
				showNetErrorToast();
			} else {
				DelAddrResponseBean editProduct = new DelAddrResponseBean(new String(callData.responseBody));
				if (editProduct.status == 1) {
					finish();
				} else {
					showSingleButtonMessageAlert("提示", editProduct.errorMsg,
							"知道了");
				}
			}
		}
	}

	/**
	 * 省市区布局的显示与不显示
	 * 
	 * @param isShow
	 */
	private void showPCCRelativeLayout(boolean isShow) {
		// Opening the panel always triggers a fresh province fetch and the chain after it. Closing
		// only swaps visibility and cancels nothing, so a reply still in flight will refill the
		// wheels.
		if (isShow) {
			wheelRelativeLayout.setVisibility(View.VISIBLE);
			btnsRelativeLayout.setVisibility(View.GONE);
			getProvince();
		} else {
			wheelRelativeLayout.setVisibility(View.GONE);
			btnsRelativeLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 刷新省市区点击确定的按钮之后的界面内容
	 */
	private void refreshPCCContentView() {
		// All three wheels must hold a valid index into their lists. An empty province or city
		// level hides the picker; confirm is otherwise only blocked by isGetDataSuccess, so an
		// empty county level makes get() throw.
		selectedProvBean = provinceBeanList.get(provWheelView.getCurrentItem());
		selectedCityBean = cityBeanList.get(cityWheelView.getCurrentItem());
		selectedCountyBean = countyBeanList.get(countyWheelView.getCurrentItem());
		// Uses full names from the beans, not the truncated wheel labels.
		ssqBtn.setText(selectedProvBean.getProVName() + " " + selectedCityBean.getCityName() + " "
				+ selectedCountyBean.getCountyName());
	}

	/**
	 * 校验界面的数据是否有效
	 * 
	 * @return 数据有效时返回true
	 */
	private boolean checkUserAddrInfo() {
		// Checks run in a fixed order, and only the first failure is shown. Example: an empty
		// mobile number reports "cannot be empty" before the length or format checks run.
		if (nameEditText.getText().toString().equals("")) {
			showSingleButtonMessageAlert("提示", "收件人姓名不能为空。", "知道了");
			return false;
		} else if (mobileEditText.getText().toString().equals("")) {
			showSingleButtonMessageAlert("提示", "收件人电话号码不能为空。", "知道了");
			return false;
		} else if (!StringUtils.isMobileLengthValidate(mobileEditText.getText().toString())) {
			showSingleButtonMessageAlert("提示", "收件人电话号码长度为11位。", "知道了");
			return false;
		} else if (!StringUtils.isMobileCorrect(mobileEditText.getText().toString())) {
			showSingleButtonMessageAlert("提示", "请填写正确的手机号码", "知道了");
			return false;
		} else if (ssqBtn.getText().toString().equals("省、市、区")) {
			showSingleButtonMessageAlert("提示", "收件人省份不能为空。", "知道了");
			return false;
		} else if (addrEditText.getText().toString().equals("")) {
			showSingleButtonMessageAlert("提示", "收件人详细地址不能为空。", "知道了");
			return false;
		}
		return true;
	}

	/**
	 * 删除地址的确认弹窗提示
	 */
	private void showDelAddrAlert() {
		// Confirmation dialog: the positive button sends the delete request, and the negative
		// button only reports the click.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确定要删除选中的地址么？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(DialogInterface dialog, int which) {
				// Reports the click to GrowingIO analytics before handling it.
				VdsAgent.onClick(this, dialog, which);
				delUserAddr();
			}
		});

		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(DialogInterface dialog, int which) {
				VdsAgent.onClick(this, dialog, which);
			}
		});

		builder.create().show();
	}

	// //////////////////////////////////////////////////////////////////////////////////////
	//
	// 以下是点击事件的监听
	//
	// //////////////////////////////////////////////////////////////////////////////////////

	/**
	 * 手势触摸监听
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		// Any touch on an edit text closes the wheel panel; returning false leaves the touch
		// unconsumed, so the field still takes focus and places the cursor.
		@Override
		public boolean onTouch(View arg0, MotionEvent arg1) {
			showPCCRelativeLayout(false);
			return false;
		}
	};

	/**
	 * 输入框焦点监听
	 */
	private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Any focus change also closes the panel. A field's clear button is shown only when
			// that field gains focus with text in it, and is hidden on focus loss.
			showPCCRelativeLayout(false);
			int clickID = v.getId();
			if (clickID == R.id.editText_activityEditAddr_name) {
				if (hasFocus && nameEditText.getText().toString().length() > 0) {
					nameDelBtn.setVisibility(View.VISIBLE);
				} else {
					nameDelBtn.setVisibility(View.INVISIBLE);
				}
			} else if (clickID == R.id.editText_activityEditAddr_mobile) {
				if (hasFocus && mobileEditText.getText().toString().length() > 0) {
					mobileDelBtn.setVisibility(View.VISIBLE);
				} else {
					mobileDelBtn.setVisibility(View.INVISIBLE);
				}
			} else if (clickID == R.id.editText_activityEditAddr_addr) {
				if (hasFocus && addrEditText.getText().toString().length() > 0) {
					addrDelBtn.setVisibility(View.VISIBLE);
				} else {
					addrDelBtn.setVisibility(View.INVISIBLE);
				}
			}
			// Only the three edit texts use this listener, so the cast always holds; the field
			// that gains focus becomes selectEditText.
			if (hasFocus && clickID != R.id.button_activityEditAddr_ssq) {
				selectEditText = (EditText) v;
				selectEditText.setCursorVisible(true);
			}
		}
	};

	/**
	 * 按钮点击监听
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		@Instrumented
		public void onClick(View v) {
			// Reports the click to GrowingIO analytics before dispatching on the view id.
			VdsAgent.onClick(this, v);

			int clickID = v.getId();

			if (clickID == R.id.button_activityEditAddr_ssq) {
				// Before opening the panel, hides the soft keyboard and the focused field's cursor
				// and clear button.
				inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				if (selectEditText != null) {
					selectEditText.setCursorVisible(false);
					int selectEditTextID = selectEditText.getId();
					if (selectEditTextID == R.id.editText_activityEditAddr_name) {
						nameDelBtn.setVisibility(View.INVISIBLE);
					} else if (selectEditTextID == R.id.editText_activityEditAddr_mobile) {
						mobileDelBtn.setVisibility(View.INVISIBLE);
					} else if (selectEditTextID == R.id.editText_activityEditAddr_addr) {
						addrDelBtn.setVisibility(View.INVISIBLE);
					}
				}
				showPCCRelativeLayout(true);
			} else if (clickID == R.id.button_activityEditAddr_wheel_cancle) {
				showPCCRelativeLayout(false);
			} else if (clickID == R.id.button_activityEditAddr_wheel_sure) {
				// Confirm is refused after a failed region request, so the selected beans are
				// never read from wheels that were not refilled.
				if (!isGetDataSuccess) {
					showSingleButtonMessageAlert("提示", "网络连接错误", "知道了");
				} else {
					// The panel is hidden first, then the selected beans and button text are
					// updated from the wheel positions.
					showPCCRelativeLayout(false);
					refreshPCCContentView();
				}
			} else if (clickID == R.id.button_activityEditAddr_nameDel) {
				// setText("") fires the watcher, but the watcher only shows buttons for non-empty
				// text, so the button is hidden here explicitly.
				nameEditText.setText("");
				nameDelBtn.setVisibility(View.INVISIBLE);
			} else if (clickID == R.id.button_activityEditAddr_mobileDel) {
				mobileEditText.setText("");
				mobileDelBtn.setVisibility(View.INVISIBLE);
			} else if (clickID == R.id.button_activityEditAddr_addrDel) {
				addrEditText.setText("");
				addrDelBtn.setVisibility(View.INVISIBLE);
			} else if (clickID == R.id.button_activityEditAddr_btns_save) {
				// "modify" edits the stored address; every create mode adds a new one.
				if (editType.equals("modify")) {
					// Saving an edit keeps the address's own IsDefault.
					editUserAddr(userAddrBean.getIsDefault());
				} else {
					addUserAddr();
				}
			} else if (clickID == R.id.button_activityEditAddr_btns_del) {
				// Deleting always goes through the confirmation dialog first.
				showDelAddrAlert();
			}
		}

	};

	/**
	 * 编辑框监听类
	 * 
	 */
	public class watcher implements TextWatcher {

		/**
		 * The field this watcher is attached to, compared by reference with the three activity
		 * fields.
		 */
		private EditText editID = null;

		public watcher(EditText id) {
			this.editID = id;
		}

		@Override
		public void afterTextChanged(Editable arg0) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Only shows the clear button when text is present, never hides it; the focus listener
			// and clear buttons handle hiding.
			if (s.toString().length() > 0) {
				if (editID == nameEditText) {
					nameDelBtn.setVisibility(View.VISIBLE);
				} else if (editID == mobileEditText) {
					mobileDelBtn.setVisibility(View.VISIBLE);
				} else if (editID == addrEditText) {
					addrDelBtn.setVisibility(View.VISIBLE);
				}
			}
		}

	}

}
