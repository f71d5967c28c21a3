/*
 * Shows the photo album and frame catalogue: a banner of ads on top, with a row of category tabs
 * above swipeable pages of product grids. onCreate starts two service requests: the product list
 * and the ads. Both answer through callFinish, which tells them apart by call id. A good product
 * list becomes one radio button and one grid page per category, kept in step with each other and
 * with a sliding cursor. A good ad list becomes banner pages plus indicator dots. Tapping a
 * product passes its JSON to PhotographProductInfoActivity, and tapping an ad with an http or
 * https URL opens ProductInfoActivity.
 */
package com.brivara.digitalprint.activity.photograph;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.activity.ProductInfoActivity;
import com.brivara.digitalprint.adapter.AdvertisingAdapter;
import com.brivara.digitalprint.adapter.PhotographViewPagerGridAdapter;
import com.brivara.digitalprint.adapter.WoodViewPagerAdapter;
import com.brivara.digitalprint.bean.AdvertisementBean;
import com.brivara.digitalprint.bean.PhotographProductBean;
import com.brivara.digitalprint.bean.PhotographTypeProductBean;
import com.brivara.digitalprint.bean.response.IndexADResponseBean;
import com.brivara.digitalprint.bean.response.WoodResponseBean;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.network.CallService;
import com.brivara.digitalprint.network.PPtakeCallService;
import com.brivara.digitalprint.view.ADViewPager;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotographProductActivity extends BaseActivity implements
		CallService.CallServiceListener {

	/**
	 * 装载所有view的数据结构
	 */
	private ViewPager calendarViewPager = null;
	/**
	 * One grid page per category, added in the same order as the tab buttons, so page i belongs to
	 * the radio button whose id is i.
	 */
	private List<View> listViewPager = new ArrayList<View>();
	private WoodViewPagerAdapter pagerAdapter = null;
	private List<PhotographTypeProductBean> photographTypeProductBeans = new ArrayList<PhotographTypeProductBean>();

	/**
	 * 游标控件，游标容器
	 */
	private ImageView cursorImageView = null;
	private LinearLayout cursorLayout = null;

	/**
	 * 标签页组，标签参数
	 */
	private RadioGroup tabGroup = null;
	/**
	 * Number of categories; the screen width is divided by it for the tab width, the cursor width
	 * and the cursor offset.
	 */
	private int tabCount = 1;
	// 游标和标签字体的颜色ID
	private int tabCursorColorResID;
	/**
	 * Despite the name, this holds a style resource, which getRadioButton passes to
	 * setTextAppearance.
	 */
	private int tabTextColorResID;

	/**
	 * 获取广告网络访问服务及接口回调
	 */
	private PPtakeCallService ADInfoCaller = null;
	private PPtakeCallService getPhotographListCaller = null;

	/**
	 * callFinish compares each reply's id against these two fields to decide which response
	 * arrived.
	 */
	private int ADInfoCallId = -1;
	private int getPhotographListcallID;

	/**
	 * 广告栏组件
	 */
	private ADViewPager adViewPager;
	private ImageView[] indicator_imgs;
	private LayoutInflater adLayoutInflater;
	/**
	 * Positions in this list match the banner pages and indicator dots, and the touch handler
	 * indexes it by page position.
	 */
	private List<AdvertisementBean> adBeanList = new ArrayList<AdvertisementBean>();
	private AdvertisingAdapter advertisingAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_photographproduct);
		setTitle("影集相框");

		// The list caller is built here; the ad caller is built inside getADInfo.
		getPhotographListCaller = new PPtakeCallService(this);
		// Resource ids must be chosen before any tab is built, and views must be found before
		// either request is sent, because callFinish uses them.
		setResID();
		initCalendarProductActivity();
		getCalendarProductList();
		getADInfo();
	}

	@Override
	public void backToParent(View view) {
		finish();
	}

	/**
	 * 根据平台选择SDK相关资源ID
	 */
	private void setResID() {
		// The platform constant picks the cursor colour and the tab text style; any value other
		// than WO_YUN gets the second pair.
		if (Global.SDK_FOR.equals(Global.WO_YUN)) {
			tabCursorColorResID = R.color.woyun_text;
			tabTextColorResID = R.style.wood_tab_textView_style;
		} else {
			tabCursorColorResID = R.color.baidu_text;
			tabTextColorResID = R.style.baidu_wood_tab_textView_style;
		}
	}

	/**
	 * 类初始化
	 */
	private void initCalendarProductActivity() {
		/******************************************** 广告栏 **********************/
		setBackRelativeLayoutVisibility(true);
		adViewPager = (ADViewPager) findViewById(R.id.viewPager_activityPhotographProduct_advertisement);
		adLayoutInflater = LayoutInflater.from(this);

		tabGroup = (RadioGroup) findViewById(R.id.rg_activityPhotographProduct_tabLayout);
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			// checkedId is used directly as the page index, which works because getRadioButton
			// gives each tab its position as its id.
			@Override
			@Instrumented
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				VdsAgent.onCheckedChanged(this, group, checkedId);
				// 点击标签的回调函数，页面跟随移动
				calendarViewPager.setCurrentItem(checkedId);
			}
		});

		cursorImageView = (ImageView) findViewById(R.id.iv_activityPhotographProduct_cursor);
		cursorLayout = (LinearLayout) findViewById(R.id.ll_activityPhotographProduct_cursor);
	}

	/**
	 * 获取影集相框产品列表
	 */
	private void getCalendarProductList() {
		// callFinish dismisses the dialog for each reply.
		showProgressDialog();
		JSONObject calendarObject = new JSONObject();

		try {
			calendarObject.put("Pfor", Global.SDK_FOR);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The returned id is kept so callFinish can recognise this reply.
		getPhotographListcallID = getPhotographListCaller
				.callOAService("", "GetEndProductListReq", calendarObject);
	}

	/**
	 * 获取广告信息
	 */
	private void getADInfo() {
		Log.e(TAG, "getADInfo");
		showProgressDialog();
		ADInfoCaller = new PPtakeCallService(this);
		JSONObject adObject = new JSONObject();
		try {
			adObject.put("ADType", "9");
			adObject.put("Adfor", Global.SDK_FOR);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// ADType "9" and the platform value are sent as the request body.
		ADInfoCallId = ADInfoCaller.callOAService("", "GetIndexADReq",
				adObject);
	}

	/**
	 * 添加游标，标签，页面滚动内容
	 * 
	 * @param photographTypeProductBeans
	 *            数据源
	 */
	private void initTabViewAndPager(
			List<PhotographTypeProductBean> photographTypeProductBeans) {
		// With no categories the method returns early, so no tabs are added and nothing is divided
		// by zero.
		tabCount = photographTypeProductBeans.size();
		if (tabCount == 0) {
			return;
		}

		// 设置游标图片和游走范围
		cursorImageView.getLayoutParams().width = getWidth() / tabCount;
		// The cursor is one tab wide; for example, a 1080 px screen with 3 categories gives 360
		// px.
		cursorImageView.setBackgroundResource(tabCursorColorResID);

		// 定义标签控件的宽度
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				getWidth() / tabCount, LinearLayout.LayoutParams.WRAP_CONTENT);

		// Each pass adds a tab with id i and a grid page at index i, so both stay aligned.
		for (int i = 0; i < tabCount; i++) {
			// for循环实例化标签和页面，并添加到容器中
			PhotographTypeProductBean bean = photographTypeProductBeans.get(i);
			tabGroup.addView(getRadioButton(bean, i), params);
			listViewPager.add(getGridView(bean));
		}
		// 初始化ViewPager和PagerAdapter
		calendarViewPager = (ViewPager) findViewById(R.id.vp_activityPhotographProduct_page);
		// The pager is set up before the first tab is checked at the end of this method, because
		// checking a tab calls setCurrentItem on calendarViewPager.
		pagerAdapter = new WoodViewPagerAdapter(listViewPager);
		calendarViewPager.setAdapter(pagerAdapter);
		// 标签页和游标的页面滚动事件回调函数
		calendarViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Checking the tab fires the group listener, which sets the same page again, so swipes
			// and tab taps stay in step.
			@Override
			public void onPageSelected(int index) {
				((RadioButton) tabGroup.getChildAt(index)).setChecked(true);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// The cursor is moved by left padding. Example: a 1080 px width with 3 tabs, at
				// position 1 and offset 540 px, gives 1080*1/3 + 540/3 = 360 + 180 = 540 px.
				cursorLayout.setPadding(getWidth() * position / tabCount
						+ positionOffsetPixels / tabCount, 0, 0, 0);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// 默认显示第一页
		((RadioButton) tabGroup.getChildAt(0)).setChecked(true);
	}

	/**
	 * 广告栏ScrollView初始化
	 * 
	 * @param jsonArray
	 *            从后台获取的JSON格式的广告信息
	 */
	private void initADInfoScrollView(JSONArray jsonArray) {
		Log.e("initADInfoScrollView", jsonArray.toString());

		// 解析JSONArray，生成AdvertisementBean列表
		for (int i = 0; i < jsonArray.length(); i++) {
			// An entry that fails to parse is logged and skipped. adBeanList is not cleared, so a
			// later call appends to it.
			try {
				AdvertisementBean bean = new AdvertisementBean(
						jsonArray.getJSONObject(i));
				adBeanList.add(bean);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		// This local list of banner pages hides the field of the same name used for the product
		// pages.
		List<View> listViewPager = new ArrayList<View>();
		for (int i = 0; i < adBeanList.size(); i++) {
			// 从布局创建View
			View item = adLayoutInflater.inflate(
					R.layout.adapter_advertising, null);
			// The bean rides on the view's tag for the adapter to read.
			item.setTag(adBeanList.get(i));
			listViewPager.add(item);
		}

		// 广告栏滚动展示初始化
		advertisingAdapter = new AdvertisingAdapter(listViewPager, this, true);
		adViewPager.setAdapter(advertisingAdapter);
		adViewPager
				.setOnPageChangeListener(new PhotographProductActivity.ViewPagerChangeListener());
		adViewPager
				.setOnSingleTouchListener(new ADViewPager.OnSingleTouchListener() {
					@Override
					public void onSingleTouch(int position) {
						// 点击广告栏后打开对应url
						AdvertisementBean bean = adBeanList.get(position);
						String url = bean.getAdURL();
						// An ad with an empty URL ignores the touch.
						if (url.equals(""))
							return;
						// Only web URLs open the in-app page; any other scheme is ignored.
						if (url.startsWith("http://")
								|| url.startsWith("https://")) {
							Intent productInfoIntent = new Intent(
									PhotographProductActivity.this,
									ProductInfoActivity.class);
							productInfoIntent.putExtra("productTitle",
									bean.getAdTitle());
							productInfoIntent.putExtra("productUrl",
									bean.getAdURL());
							startActivity(productInfoIntent);
						}
					}

				});
		adViewPager.start();

		int indicatorSize = (int) getResources().getDimension(
				R.dimen.ad_indicator_size);
		// There is one dot per ad. The first starts selected to match the first page.
		indicator_imgs = new ImageView[adBeanList.size()];
		View v = findViewById(R.id.indicator_activityPhotographProduct);
		for (int i = 0; i < adBeanList.size(); i++) {
			ImageView imgView = new ImageView(this);
			LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(
					indicatorSize, indicatorSize);
			imgView.setLayoutParams(params_linear);
			indicator_imgs[i] = imgView;
			if (i == 0) {
				indicator_imgs[i]
						.setBackgroundResource(R.drawable.advertising_select);
			} else {
				indicator_imgs[i]
						.setBackgroundResource(R.drawable.advertising_disselect);
			}

			((ViewGroup) v).addView(indicator_imgs[i]);
		}
	}

	/**
	 * 根据标签实例化对应的GridView列表
	 * 
	 * @param bean
	 *            标签信息Bean
	 * @return 填好数据的页面
	 */
	private View getGridView(final PhotographTypeProductBean bean) {
		
		// The grid lists the category's products; the click handler reads from the same list, so
		// positions line up.
		PhotographViewPagerGridAdapter gridAdapter = new PhotographViewPagerGridAdapter(
				this, bean.getList());
		View view = this.getLayoutInflater().inflate(
				R.layout.gridview_wood_viewpager, null);
		GridView gridView = (GridView) view
				.findViewById(R.id.grid_wood_viewpager);
		gridView.setAdapter(gridAdapter);

		// GridView的点击事件，跳转到产品详情
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				PhotographProductBean productBean = bean.getList()
						.get(position);
				// A product with an empty id is not opened.
				if (!productBean.getProductid().equals("")) {
					Intent pamperedActivity = new Intent(
							PhotographProductActivity.this,
							PhotographProductInfoActivity.class);
					// The product travels as a JSON string, which PhotographProductInfoActivity
					// parses back into a PhotographProductBean.
					pamperedActivity.putExtra("ProductInfo",
							productBean.toJSONObject().toString());
					startActivity(pamperedActivity);
				}
			}
		});
		return view;
	}

	/**
	 * 根据产品类别bean动态初始化具有相同属性操作的标签按钮
	 * 
	 * @param bean
	 *            产品类别bean
	 * @param id
	 *            标签页ID
	 * @return 标签的View
	 */
	private RadioButton getRadioButton(
			PhotographTypeProductBean bean, int id) {
		RadioButton tab = new RadioButton(this);
		tab.setGravity(Gravity.CENTER);
		tab.setTextAppearance(this, tabTextColorResID);

		// The id is the tab's index, which the check listener treats as a page number.
		tab.setId(id);
		tab.setTag(bean);
		tab.setText(bean.getProductType());
		// A transparent button drawable hides the radio circle, so only the centred label shows.
		tab.setButtonDrawable(android.R.color.transparent);
		tab.setPadding(20, 20, 20, 20);
		return tab;
	}

	@Override
	public void callFinish(CallService.CallData callData) {
		dismissProgressDialog();
		// Each reply dismisses the dialog first, then is routed by matching its id.
		if (ADInfoCallId == callData.id) {

			ADInfoCaller = null;
			// A non-200 status only shows the network error toast; nothing is built.
			if (callData.responseCode != 200) {
				showNetErrorToast();
			} else {
				IndexADResponseBean adInfo = new IndexADResponseBean(new String(
						callData.responseBody));
				// Status 1 means success. Any other status shows the server's error message in an
				// alert.
				if (adInfo.status == 1) {
					initADInfoScrollView(adInfo.adInfoList);
				} else {
					showSingleButtonMessageAlert("提示", adInfo.errorMsg, "知道了");
				}
			}
		} else if (getPhotographListcallID == callData.id) {
			getPhotographListCaller = null;

			if (callData.responseCode != 200) {
				showNetErrorToast();
			} else {
				// The list is cleared before parsing, so repeated replies do not add the same
				// categories again.
				WoodResponseBean woodResponseBean = new WoodResponseBean(
						new String(callData.responseBody));
				JSONArray array = woodResponseBean.productList;

				// 清空之前的数据
				photographTypeProductBeans.clear();

				if (woodResponseBean.status == 1) {
					// 数据解析，存入List
					for (int i = 0; i < array.length(); i++) {
						// A category that fails to parse is logged and skipped; the rest still
						// become tabs.
						try {
							JSONObject object = array.getJSONObject(i);
							PhotographTypeProductBean typeProductBean = new PhotographTypeProductBean(
									object);
							photographTypeProductBeans.add(typeProductBean);
						} catch (JSONException e) {
							e.printStackTrace();
							Log.e("initWoodGridView", e.getMessage());
						}
					}
					initTabViewAndPager(photographTypeProductBeans);

				} else {
					showSingleButtonMessageAlert("提示",
							woodResponseBean.errorMsg, "知道了");
				}

			}
		}
	}

	/**
	 * 广告栏图片的选中状态
	 */
	private class ViewPagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// All dots are reset first, then only the selected page's dot is marked.
			for (int i = 0; i < indicator_imgs.length; i++) {
				indicator_imgs[i]
						.setBackgroundResource(R.drawable.advertising_disselect);
			}
			indicator_imgs[arg0]
					.setBackgroundResource(R.drawable.advertising_select);
		}

	}
}
