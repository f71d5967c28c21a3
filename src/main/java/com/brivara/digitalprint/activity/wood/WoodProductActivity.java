/*
 * Lists wood-print products by category above an advertisement carousel. onCreate picks the tab
 * colours and sends the GetWoodProductListReq and GetIndexADReq requests through
 * PPtakeCallService, and callFinish tells the replies apart by the call ID each request returned.
 * A successful product reply becomes one RadioButton tab and one GridView page per category, with
 * tab IDs equal to page indexes so the RadioGroup and ViewPager can drive each other. A successful
 * ad reply builds the carousel pages and their dot indicators. Tapping a product fills the shared
 * Global.selectedPrintProduct and opens WoodProductPreviewActivity.
 */
package com.brivara.digitalprint.activity.wood;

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
import com.brivara.digitalprint.adapter.WoodViewPagerAdapter;
import com.brivara.digitalprint.adapter.WoodViewPagerGridAdapter;
import com.brivara.digitalprint.bean.AdvertisementBean;
import com.brivara.digitalprint.bean.SelectedPrintProdctuBean;
import com.brivara.digitalprint.bean.WoodProductBean;
import com.brivara.digitalprint.bean.WoodTypeProductBean;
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

/**
 * 木板画Activity
 */
public class WoodProductActivity extends BaseActivity implements
		CallService.CallServiceListener, android.view.View.OnClickListener {

	private String TAG = WoodProductActivity.class.getSimpleName();
	/** 木板画产品切换Pager **/
	private ViewPager woodViewPager = null;
	/** 木板画产品页面View List **/
	private List<View> list_viewpager = new ArrayList<View>();
	/** Pager适配器 **/
	private WoodViewPagerAdapter pagerAdapter = null;
	/** 木板画产品类型List **/
	private List<WoodTypeProductBean> woodTypeProductBeans = new ArrayList<WoodTypeProductBean>();
	/** 选中状态ImageView **/
	private ImageView cursorImageView = null;
	/** 选中状态ImageView的Layout **/
	private LinearLayout cursorLayout = null;

	// 顶部tab
	private RadioGroup tabGroup = null;

	/** 木版画列表通信对象 */
	private PPtakeCallService getWoodListCallService = null;

	/** 木版画列表回调ID */
	private int getWoodListcallID;

	/** 广告信息通信对象 */
	private PPtakeCallService ADInfoCaller;

	/** 广告信息回调ID */
	private int ADInfoCallId = -1;

	/** 广告滚动Scroll */
	private ADViewPager adViewPager;

	/** 广告AdapterLayout填充对象 */
	private LayoutInflater adLayoutInflater;

	/** 适配器 */
	private AdvertisingAdapter advertisingAdapter;

	/** 广告Viewpager指示图标 */
	private ImageView[] indicator_imgs;

	/** 广告信息Array */
	private List<AdvertisementBean> adBeanList = new ArrayList<AdvertisementBean>();

	/**
	 * Number of category tabs, used to divide the screen width for tab and cursor sizing; it
	 * starts at 1 and is replaced by the category count in initTabViewAndPager.
	 */
	private int tabCount = 1;

	/**
	 * Colour resource for the cursor under the selected tab, set by setResID before any tab is
	 * built.
	 */
	private int tabCursorColorResID;

	/**
	 * Text appearance style applied to each tab label by getRadioButton.
	 */
	private int tabTextColorResID;

	/**
	 * setResID runs before the product request so the resource IDs are set when tabs are built.
	 * initTabViewAndPager also reads cursorImageView and tabGroup, which initView assigns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//初始化Activity内容填充View
		setView(R.layout.activity_wood);
		//初始化标题
		setTitle("木版画");
		//显示顶部条返回按钮
		setBackRelativeLayoutVisibility(true);
		
		//新建木版画通信对象
		this.getWoodListCallService = new PPtakeCallService(this);
		
		//根据合作SDK的不同，获取设置tab的“光标”与字体颜色
		setResID();
		//取得木版画产品类型与产品介绍
		getWoodProductList();
		//初始化view与控件
		this.initView();
		//获取广告信息
		this.getADInfo();
	}
	
	/**
	 * 根据合作SDK的不同，获取设置tab的“光标”与字体颜色
	 */
	private void setResID() {
		// Only the WO_YUN partner gets the woyun colour and style; every other SDK_FOR value falls
		// back to the baidu resources.
		if (Global.SDK_FOR.equals(Global.WO_YUN)) {
			tabCursorColorResID = R.color.woyun_text;
			tabTextColorResID = R.style.wood_tab_textView_style;
		} else {
			tabCursorColorResID = R.color.baidu_text;
			tabTextColorResID = R.style.baidu_wood_tab_textView_style;
		}
	}

	/**
	 * 顶部Bar返回按钮事件，从父类继承此方法，实现按钮按下时点击事件 
	 * @param v 返回按钮View对象
	 */
	@Override
	public void backToParent(View v) {
		//关闭Activity
		this.finish();
	}

	/**
	 * Looks up only the ad pager, the tab group and the cursor views; the product pager is looked
	 * up later in initTabViewAndPager, once the categories exist.
	 */
	private void initView() {
		// 初始化广告View
		this.adViewPager = (ADViewPager) this
				.findViewById(R.id.viewPager_wood_advertisement);
		// 初始化广告适配器填充
		this.adLayoutInflater = LayoutInflater.from(this);
		// 初始化顶部Tab
		this.tabGroup = (RadioGroup) this
				.findViewById(R.id.rg_wood_tabLayout);
		// tab切换监听
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			// checkedId is the tab's view ID, which getRadioButton sets to the page index, so it
			// can be passed to setCurrentItem unchanged.
			@Override
			@Instrumented
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				VdsAgent.onCheckedChanged(this, group, checkedId);
				// 改变viewpager当前对象
				woodViewPager.setCurrentItem(checkedId);
			}
		});

		cursorImageView = (ImageView) findViewById(R.id.iv_wood_cursor);

		cursorLayout = (LinearLayout) findViewById(R.id.ll_wood_cursor);
	}

	/**
	 * Keeps the ad dot indicators in step with the carousel. On each page selection every dot is
	 * reset to the unselected drawable and then the dot at the selected position is marked, so
	 * exactly one is highlighted. The position indexes indicator_imgs directly, which has one
	 * entry per ad page.
	 */
	private class ViewPagerChangeListener implements
			android.support.v4.view.ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			for (int i = 0; i < indicator_imgs.length; i++) {
				indicator_imgs[i]
						.setBackgroundResource(R.drawable.advertising_disselect);
			}
			indicator_imgs[position]
					.setBackgroundResource(R.drawable.advertising_select);
		}

	}

	/**
	 * 获取广告信息
	 */
	private void getADInfo() {
		Log.e(TAG, "getADInfo");
		showProgressDialog();
		// A fresh PPtakeCallService is created for this request, and the returned ID is kept in
		// ADInfoCallId so that callFinish can route the reply.
		ADInfoCaller = new PPtakeCallService(this);
		//新建广告请求JSONObject
		JSONObject adObject = new JSONObject();
		try {
			// 广告类型ID
			adObject.put("ADType", "3");
			// 合作SDK
			adObject.put("Adfor", Global.SDK_FOR);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		//发起通信，返回结果由 IndexADResponseBean 解析
		ADInfoCallId = ADInfoCaller.callOAService("", "GetIndexADReq", adObject);
	}

	/**
	 * 获取木版画列表
	 */
	private void getWoodProductList() {

		// The progress dialog shown here and in getADInfo is dismissed at the top of callFinish
		// for whichever reply arrives.
		WoodProductActivity.this.showProgressDialog();
		//木版画产品类型请求JSONObject
		JSONObject woodObject = new JSONObject();
		try {
			// 合作SDK
			woodObject.put("Pfor", Global.SDK_FOR);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		//发起通信，回调ID用 getWoodListcallID获取
		getWoodListcallID = getWoodListCallService.callOAService("",
				"GetWoodProductListReq", woodObject);
	}

	/**
	 * Builds one tab and one grid page per category, keeping tab id i paired with page i. An empty
	 * category list builds no tabs. The method also appends to tabGroup and list_viewpager without
	 * clearing them, so a second call would duplicate both.
	 */
	private void initTabViewAndPager(List<WoodTypeProductBean> typeProductBeans) {
		if (typeProductBeans.isEmpty()) {
			return;
		}
		tabCount = typeProductBeans.size();
		// The cursor is one tab's share of the screen, e.g. 1080 px with 3 tabs gives 360 px; each
		// tab gets the same width through paramentParams.
		this.cursorImageView.getLayoutParams().width = (getWidth() / tabCount);

		this.cursorImageView.setBackgroundResource(tabCursorColorResID);
		LinearLayout.LayoutParams paramentParams = new LinearLayout.LayoutParams(
				getWidth() / tabCount, LinearLayout.LayoutParams.WRAP_CONTENT);

		for (int i = 0; i < tabCount; i++) {
			WoodTypeProductBean bean = typeProductBeans.get(i);
			tabGroup.addView(getRadioButton(bean, i), paramentParams);
			list_viewpager.add(getGridView(bean));

		}
		woodViewPager = (ViewPager) findViewById(R.id.vp_wood_page);
		pagerAdapter = new WoodViewPagerAdapter(list_viewpager);
		// 设置适配器
		woodViewPager.setAdapter(pagerAdapter);
		// 设置View切换监听
		woodViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			// 根据当前页与偏移像素移动tab下方的光标
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// The cursor moves one tab width per page, plus the drag distance divided by
				// tabCount. With width 1080, 3 tabs, page 1 and 540 px dragged, the left padding
				// is 360 + 180 = 540.
				cursorLayout.setPadding(getWidth() * position / tabCount + positionOffsetPixels
						/ tabCount, 0, 0, 0);
			}

			// Selecting a page checks the tab with the same index, and that tab's listener then
			// asks the pager for the page it is already on, so swiping and tapping stay in sync.
			@Override
			public void onPageSelected(int position) {
				((RadioButton) tabGroup.getChildAt(position)).setChecked(true);
			}
		});
		((RadioButton) tabGroup.getChildAt(0)).setChecked(true);
	}

	/**
	 * 设置grid
	 * 
	 * @return 包含产品网格的View
	 */
	private View getGridView(final WoodTypeProductBean bean) {
		// The grid adapter and the click handler share the category's product list, so a click
		// position maps straight to bean.getList().get(position).
		WoodViewPagerGridAdapter pagerGridAdapter = new WoodViewPagerGridAdapter(
				WoodProductActivity.this, bean.getList());

		View view = getLayoutInflater().inflate(R.layout.gridview_wood_viewpager, null);

		GridView gridview = (GridView) view.findViewById(R.id.grid_wood_viewpager);

		gridview.setAdapter(pagerGridAdapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				WoodProductBean woodProductBean = bean
						.getList().get(position);
				// Products with an empty ID do nothing when tapped.
				if (!woodProductBean.getProductid().equals("")) {

					// 每点击一次切换到下一张覆盖图，超过4后从1重新循环
					int targetIndex = woodProductBean.getIndex()>=4?1:woodProductBean.getIndex()+1;
					// The new index is stored on the bean itself, so it carries over between
					// clicks while this list is alive; e.g. 2 becomes 3 and 7 becomes 1.
					woodProductBean.setIndex(targetIndex);
					
					// Global.selectedPrintProduct is shared across screens and is created only
					// once. Later selections overwrite just the rate, minimum size, name and ID. A
					// non-numeric rate or minimum string throws NumberFormatException here.
					if (Global.selectedPrintProduct == null) {
						Global.selectedPrintProduct = new SelectedPrintProdctuBean();
					}
					Global.selectedPrintProduct.setRateX(Float
							.valueOf(woodProductBean.getXrate()));
					Global.selectedPrintProduct.setRateY(Float
							.valueOf(woodProductBean.getYrate()));
					Global.selectedPrintProduct.setMinX(Integer
							.valueOf(woodProductBean.getXminpt()));
					Global.selectedPrintProduct.setMinY(Integer
							.valueOf(woodProductBean.getYminpt()));
					Global.selectedPrintProduct.setProductName(woodProductBean
							.getProductname());
					Global.selectedPrintProduct.setProductID(woodProductBean
							.getProductid());

					// Passes both a source tag and the whole product bean to the preview screen as
					// extras.
					Intent intent = new Intent(WoodProductActivity.this,
							WoodProductPreviewActivity.class);
					// 标记预览来源
					intent.putExtra("woodPreviewFrom", "wood");
					// 产品信息
					intent.putExtra("woodPreviewInfo", woodProductBean);
					// 启动Activity
					WoodProductActivity.this.startActivity(intent);
				}
			}

		});
		return view;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissProgressDialog();

		// Cancels the product-list request only while it is pending; callFinish clears
		// getWoodListCallService when the reply arrives, so a finished call is not cancelled
		// again.
		if (getWoodListCallService != null) {
			getWoodListCallService.cancelCallService(getWoodListcallID);
			getWoodListCallService = null;
		}

	}

	/**
	 * 获取顶栏tab
	 * 
	 * @param bean 产品类型
	 * @param id tab的ID，与页面序号一致
	 * @return tab按钮
	 */
	private RadioButton getRadioButton(WoodTypeProductBean bean, int id) {
		// The ID equals the page index and the tag keeps the category bean. The transparent button
		// drawable hides the radio circle so that only the label text shows.
		RadioButton rb = new RadioButton(this);

		rb.setGravity(Gravity.CENTER);

		rb.setTextAppearance(WoodProductActivity.this, tabTextColorResID);

		rb.setId(id);

		rb.setTag(bean);

		rb.setText(bean.getProductType());

		rb.setButtonDrawable(android.R.color.transparent);

		rb.setPadding(20, 20, 20, 20);

		return rb;
	}

	/**
	 * Routes each reply by matching data.id against the two stored call IDs; a reply that matches
	 * neither only closes the dialog. For a matched reply, the caller reference is cleared. A
	 * non-200 code then shows the network error toast, and a status other than 1 shows the
	 * server's errorMsg.
	 */
	@Override
	public void callFinish(CallService.CallData data) {
		this.dismissProgressDialog();
		if (getWoodListcallID == data.id) {
			getWoodListCallService = null;
			if (data.responseCode == 200) {
				WoodResponseBean getWoodList = new WoodResponseBean(new String(
						data.responseBody));

				JSONArray woodTypeListArray = getWoodList.productList;
				// Clearing first means the list holds only this reply's categories. An entry that
				// fails to parse is logged and skipped, so the tabs follow the remaining order.
				woodTypeProductBeans.clear();

				if (getWoodList.status == 1) {

					for (int i = 0; i < woodTypeListArray.length(); i++) {
						try {
							// 循环获取产品分类信息并更新tab缓存
							JSONObject jsonObject = woodTypeListArray
									.getJSONObject(i);
							WoodTypeProductBean bean = new WoodTypeProductBean(
									jsonObject);
							woodTypeProductBeans.add(bean);
						} catch (JSONException e) {
							e.printStackTrace();
							Log.e("initWoodGridView", e.getMessage());
						}
					}

					// 初始化tab与viewpager
					initTabViewAndPager(woodTypeProductBeans);

				} else {
					showSingleButtonMessageAlert("提示", getWoodList.errorMsg,
							"知道了");
				}
			} else {
				showNetErrorToast();
			}
		} else if (ADInfoCallId == data.id) {
			ADInfoCaller = null;
			if (data.responseCode == 200) {
				IndexADResponseBean adResponse = new IndexADResponseBean(
						new String(data.responseBody));
				if (adResponse.status == 1) {
					this.initADInfoScrollView(adResponse.adInfoList);
				} else {
					this.showSingleButtonMessageAlert("提示", adResponse.errorMsg,
							"知道了");
				}
			} else {
				this.showNetErrorToast();
			}
		}
	}
	/**
	 * 初始化广告信息滚动栏
	 * 
	 * @param array 广告信息JSON数组
	 */
	private void initADInfoScrollView(JSONArray array) {
		// Ads that fail to parse are skipped, which keeps adBeanList, the pages and indicator_imgs
		// at the same length and index order; ViewPagerChangeListener and the touch handler both
		// rely on this.
		for (int i = 0; i < array.length(); i++) {
			try {
				AdvertisementBean bean = new AdvertisementBean(
						array.getJSONObject(i));
				adBeanList.add(bean);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		List<View> list = new ArrayList<View>();
		for (int i = 0; i < adBeanList.size(); i++) {
			View view = adLayoutInflater.inflate(R.layout.adapter_advertising,
					null);
			view.setTag(adBeanList.get(i));
			list.add(view);
		}
		advertisingAdapter = new AdvertisingAdapter(list, this, true);
		adViewPager.setAdapter(advertisingAdapter);
		adViewPager.setOnPageChangeListener(new ViewPagerChangeListener());
		adViewPager.setOnSingleTouchListener(new ADViewPager.OnSingleTouchListener() {
			@Override
			public void onSingleTouch(int position) {
				// Only absolute http or https URLs open ProductInfoActivity; tapping any other ad
				// does nothing.
				AdvertisementBean tempBean = adBeanList.get(position);
				String URL = tempBean.getAdURL();
				if (!URL.equals("")
						&& (URL.startsWith("http://") || URL
								.startsWith("https://"))) {
					Intent intent = new Intent(WoodProductActivity.this,
							ProductInfoActivity.class);
					intent.putExtra("productTitle", tempBean.getAdTitle());
					intent.putExtra("productUrl", tempBean.getAdURL());
					WoodProductActivity.this.startActivity(intent);
				}
			}
		});
		adViewPager.start();
		// Builds one square dot per ad, sized by ad_indicator_size, and the first dot starts in
		// the selected state.
		int pad = (int) getResources().getDimension(R.dimen.ad_indicator_size);
		LinearLayout.LayoutParams params_linear = null;
		indicator_imgs = new ImageView[adBeanList.size()];
		ViewGroup v = (ViewGroup) findViewById(R.id.indicator_wood);
		for (int i = 0; i < adBeanList.size(); i++) {
			ImageView imgView = new ImageView(this);
			params_linear = new LinearLayout.LayoutParams(pad, pad);
			imgView.setLayoutParams(params_linear);
			indicator_imgs[i] = imgView;
			if (i == 0) {
				indicator_imgs[i]
						.setBackgroundResource(R.drawable.advertising_select);
			} else {
				indicator_imgs[i]
						.setBackgroundResource(R.drawable.advertising_disselect);
			}
			v.addView(indicator_imgs[i]);
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		// Only forwards the click to VdsAgent; nothing else happens here.
		VdsAgent.onClick(this, v);
	}

}
