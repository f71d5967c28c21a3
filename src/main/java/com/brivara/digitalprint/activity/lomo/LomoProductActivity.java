/*
 * Lists LOMO products grouped by type, with one tab and one grid page per type, above a rotating
 * advertisement banner. onCreate picks platform colours, binds views, then sends two asynchronous
 * requests through PPtakeCallService: one for the product list and one for ads. callFinish tells
 * the replies apart by their stored call ids. initTabViewAndPager turns a product reply into tabs
 * and pages that follow each other in both directions. initADInfoScrollView turns an ad reply into
 * banner pages and indicator dots. Clicking a product opens LomoProductInfoActivity, and clicking
 * an ad with a URL opens ProductInfoActivity.
 */
package com.brivara.digitalprint.activity.lomo;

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
import com.brivara.digitalprint.adapter.LomoViewPagerGridAdapter;
import com.brivara.digitalprint.adapter.WoodViewPagerAdapter;
import com.brivara.digitalprint.bean.AdvertisementBean;
import com.brivara.digitalprint.bean.LomoProductBean;
import com.brivara.digitalprint.bean.LomoTypeProductBean;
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
 * LOMO卡产品列表界面
 */
public class LomoProductActivity extends BaseActivity implements CallService.CallServiceListener {
    /**
     * Log
     */
    public static final String TAG = LomoProductActivity.class.getSimpleName();

    /*
     * 页
     */

    /**
     * 主Pager
     */
    private ViewPager lomoViewPager = null;

    /**
     * 主listView
     */
    private List<View> listViewPager = new ArrayList<View>();

    /**
     * ViewPagerAdapter
     */
    private WoodViewPagerAdapter pagerAdapter = null;
    /**
     * 页内容
     */
    private List<LomoTypeProductBean> lomoTypeProductBeans = new ArrayList<LomoTypeProductBean>();
    /**
     * 滑块
     */
    private ImageView cursorImageView = null;
    /*
    滚动条父布局
     */
    private LinearLayout cursorLayout = null;
    /**
     * Tab父控件
     */
    private RadioGroup tabGroup = null;
    /**
     * 滑块数量
     */
    private int tabCount = 1;

    /**
     * 滑块色
     */
    private int tabCursorColorResID;

    /**
     * 根据平台调整字体
     */
    private int tabTextColorResID;

	
    /*
     * 广告
     */

    /**
     * 广告条
     */
    private ADViewPager adViewPager = null;

    /**
     * 广告条adapter
     */
    private AdvertisingAdapter advertisingAdapter = null;

    /**
     * Inflater for banner item views, set in initCalendarProductActivity before any reply can
     * arrive.
     */
    private LayoutInflater adLayoutInflater = null;

    /**
     * 指示器
     */
    private ImageView[] indicator_imgs;

    /**
     * 广告的信息
     */
    private PPtakeCallService ADInfoCaller = null;

    /**
     * 产品列表数据
     */
    private PPtakeCallService getLomoListCallService = null;

    /**
     * Starts at -1 and is replaced by the id callOAService returns; callFinish tests it before the
     * product-list id.
     */
    private int ADInfoCallId = -1;

    /**
     * Id of the product-list request, compared with CallData.id in callFinish.
     */
    private int getLomoListcallID;

    /**
     * 广告的信息bean
     */
    private List<AdvertisementBean> adBeanList = new ArrayList<AdvertisementBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_lomoproduct);
        setTitle("LOMO");
        // The product-list caller is created here while the ad caller is created inside getADInfo.
        // setResID and the view setup come before the requests because building the tabs from a
        // reply reads the colour ids and views.
        getLomoListCallService = new PPtakeCallService(this);
        // 资源ID
        setResID();
        // 初始化界面
        initCalendarProductActivity();
        // 获取产品
        getCalendarProductList();
        // 获取广告信息
        getADInfo();
    }
    @Override
    public void backToParent(View view) {
        finish();
    }
    /**
     * 设置资源ID，根据平台调整资源
     */
    private void setResID(){
        // Any SDK_FOR value other than WO_YUN gets the Baidu colour and text style.
        String flag = Global.SDK_FOR;
        if(flag.equals(Global.WO_YUN)){
            tabCursorColorResID = R.color.woyun_text;
            tabTextColorResID = R.style.wood_tab_textView_style;
        }else{
            tabCursorColorResID = R.color.baidu_text;
            tabTextColorResID = R.style.baidu_wood_tab_textView_style;
        }
    }

    /**
     * 初始化
     */
    private void initCalendarProductActivity() {
        // 返回键显示
        setBackRelativeLayoutVisibility(true);

        adViewPager = (ADViewPager) findViewById(R.id.viewPager_activityLomoProduct_advertisement);
        adLayoutInflater = LayoutInflater.from(this);

        tabGroup = (RadioGroup) findViewById(R.id.rg_activityLomoProduct_tabLayout);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            @Instrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                VdsAgent.onCheckedChanged(this, group, checkedId);
                // Tab ids are set to their index by getRadioButton, so checkedId doubles as the
                // page number; lomoViewPager is assigned in initTabViewAndPager before the first
                // tab is checked there.
                lomoViewPager.setCurrentItem(checkedId);
            }
        });
        cursorImageView = (ImageView) findViewById(R.id.iv_activityLomoProduct_cursor);
        cursorLayout = (LinearLayout)findViewById(R.id.ll_activityLomoProduct_cursor);
    }

    /**
     * 获取data产品列表
     */
    private void getCalendarProductList() {
        // Both requests show the progress dialog, and callFinish dismisses it on every reply from
        // either request.
        showProgressDialog();
        JSONObject requestBody = new JSONObject();
        try {
            // 组装request
            requestBody.put("Pfor",Global.SDK_FOR );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //发送http请求，
        getLomoListcallID = getLomoListCallService.callOAService("",
                "GetLOMOProductListReq", requestBody);
    }

    /**
     * 获取广告
     */
    private void getADInfo() {
        Log.e(TAG, "getADInfo");
        showProgressDialog();
        ADInfoCaller = new PPtakeCallService(this);

        JSONObject requestBody = new JSONObject();
        try {
            // 类型
            requestBody.put("ADType", "5");
            requestBody.put("Adfor", Global.SDK_FOR);
        } catch (JSONException e) {

            e.printStackTrace();
        }

        //http请求

        ADInfoCallId = ADInfoCaller.callOAService("", "GetIndexADReq",
                requestBody);
    }

    /**
     * 添加标签和内容信息
     *
     * @param lomoTypeProductBeans
     */
    private void initTabViewAndPager(final List<LomoTypeProductBean> lomoTypeProductBeans) {
        tabCount = lomoTypeProductBeans.size();
        // With zero types nothing is built and lomoViewPager stays null.
        if (tabCount != 0) {
            // 设置滑块长度
            cursorImageView.getLayoutParams().width = getWidth()
                    / tabCount;
            cursorImageView.setBackgroundResource(tabCursorColorResID);
            // 声明类型
            RadioButton tab;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    getWidth() / tabCount,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Tab i and page i are built together, so on a first call child index i in tabGroup
            // matches page i in the pager. Tabs and pages are appended to what is already there,
            // so each call adds another full set.
            for (int i = 0; i < tabCount; i++) {
                LomoTypeProductBean bean = lomoTypeProductBeans.get(i);
                tab = getRadioButton(bean, i);
                tabGroup.addView(tab, params);
               listViewPager.add(getGridView(bean));
            }
            lomoViewPager = (ViewPager) findViewById(R.id.vp_activityLomoProduct_page);

            pagerAdapter = new WoodViewPagerAdapter(listViewPager);
            lomoViewPager.setAdapter(pagerAdapter);
            lomoViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int index) {
                    // Checking the tab fires onCheckedChanged, which asks the pager for the page
                    // it is already showing.
                    RadioButton tab = (RadioButton) tabGroup.getChildAt(index);
                    tab.setChecked(true);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Moves the cursor by padding its parent: page position times one tab width,
                    // plus the drag divided by the tab count. With width 1080, 3 tabs, position 1
                    // and 540 px dragged, the left padding is 360 + 180 = 540.
                    cursorLayout.setPadding(position * getWidth() / tabCount + positionOffsetPixels / tabCount, 0, 0, 0);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            ((RadioButton) tabGroup.getChildAt(0)).setChecked(true);
        }
    }

    /**
     * 初始化ADscrollView
     *
     * @param adInfoArray
     */
    private void initADInfoScrollView(JSONArray adInfoArray) {

        Log.e("initADInfoScrollView", adInfoArray.toString());
        // Entries that fail to parse are skipped; adBeanList is appended to, not cleared, so a
        // second reply would add to the earlier ads.
        for (int i = 0; i < adInfoArray.length(); i++) {
            try {
                AdvertisementBean bean = new AdvertisementBean(adInfoArray.getJSONObject(i));
                adBeanList.add(bean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        List<View> list = new ArrayList<View>();
        for (int i = 0; i < adBeanList.size(); i++) {
            View adItem = adLayoutInflater.inflate(
                    R.layout.adapter_advertising, null);
            // Each banner view carries its AdvertisementBean as its tag, and the view list keeps
            // the same order as adBeanList.
            adItem.setTag(adBeanList.get(i));
            list.add(adItem);
        }

        advertisingAdapter = new AdvertisingAdapter(list, this, true);
        adViewPager.setAdapter(advertisingAdapter);

        adViewPager.setOnPageChangeListener(new ViewPagerChangeListener());

        adViewPager.setOnSingleTouchListener(new ADViewPager.OnSingleTouchListener() {

            @Override
            public void onSingleTouch(int pos) {
                // pos indexes adBeanList, which was built in the same order as the banner pages.
                AdvertisementBean bean = adBeanList.get(pos);

                // 检查ULR
                if (!bean.getAdURL().equals("")) {
                    // 跳转页面
                    Intent intent = new Intent(LomoProductActivity.this, ProductInfoActivity.class);
                    intent.putExtra("productTitle", bean.getAdTitle());
                    intent.putExtra("productUrl", bean.getAdURL());
                    startActivity(intent);
                }
            }
        });

        adViewPager.start();

        // 初始化指示器大小
        int width = (int) getResources()
                .getDimension(R.dimen.ad_indicator_size);
        // getDimension returns pixels as a float; the cast drops the fraction, and the value is
        // used for both sides of each square dot.
        LinearLayout.LayoutParams params_linear = null;

        // 实例化指示器数组
        indicator_imgs = new ImageView[adBeanList.size()];

        // 获取指示器布局并动态添加视图
        View v = findViewById(R.id.indicator_activityLomoProduct);

        // One dot is built per ad, with only the first marked as selected.
        for (int i = 0; i < adBeanList.size(); i++) {
            // 声明指示器，并设置其创建参数
            ImageView imgView = new ImageView(this);
            params_linear = new LinearLayout.LayoutParams(width, width);
            imgView.setLayoutParams(params_linear);
            indicator_imgs[i] = imgView;

            // 初始化选中状态
            if (i == 0) {
                indicator_imgs[i].setBackgroundResource(R.drawable.advertising_select);
            } else {
                indicator_imgs[i].setBackgroundResource(R.drawable.advertising_disselect);
            }
            ((ViewGroup) v).addView(indicator_imgs[i]);
        }
    }

    /**
     * 获取产品列表细节
     *
     * @return
     */
    private View getGridView(LomoTypeProductBean bean) {
        // Builds one grid page for a product type; the adapter and the click handler both read the
        // same bean.getList().
        LomoViewPagerGridAdapter adapter = new LomoViewPagerGridAdapter(this, bean.getList());
        View view = getLayoutInflater().inflate(R.layout.gridview_wood_viewpager, null);
        GridView calendarGrid = (GridView) view
                .findViewById(R.id.grid_wood_viewpager);
        calendarGrid.setAdapter(adapter);
        calendarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // position indexes the same list given to the adapter.
                LomoProductBean productBean = bean.getList().get(position);
                // Products with an empty id are ignored; others are passed to the detail screen as
                // one JSON string under ProductInfo.
                if (!productBean.getProductid().equals("")) {
                    Intent productInfoIntent = new Intent(LomoProductActivity.this, LomoProductInfoActivity.class);
                    productInfoIntent.putExtra("ProductInfo", productBean.toJSONObject().toString());
                    startActivity(productInfoIntent);
                }
            }
        });
        return view;
    }


    /**
     * 获取按钮
     *
     * @return
     */
    private RadioButton getRadioButton(LomoTypeProductBean bean, int id) {
        RadioButton tab = new RadioButton(this);
        tab.setGravity(Gravity.CENTER);
        tab.setTextAppearance(this, tabTextColorResID);
        // The index becomes the view id, which onCheckedChanged uses as the page number.
        tab.setId(id);
        tab.setTag(bean);
        tab.setText(bean.getProductType());
        // A transparent button drawable hides the radio circle, so the tab shows only its text.
        tab.setButtonDrawable(android.R.color.transparent);
        tab.setPadding(20, 20, 20, 20);

        return tab;
    }

    @Override
    public void callFinish(CallService.CallData callData) {
        dismissProgressDialog();

        // Replies are routed by comparing their id with the two stored call ids.
        if (ADInfoCallId == callData.id) {
            // The ad caller is released once its reply arrives; the product-list caller is kept.
            ADInfoCaller = null;
            if (callData.responseCode != 200) {
                showNetErrorToast();
            } else {
                IndexADResponseBean indexADResponse = new IndexADResponseBean(
                        new String(callData.responseBody));
                if (indexADResponse.status != 1) {
                    showSingleButtonMessageAlert("提示",
                            indexADResponse.errorMsg, "知道了");
                } else {
                    initADInfoScrollView(indexADResponse.adInfoList);
                }
            }
        }else if(getLomoListcallID == callData.id){
            // 产品数据
            if (callData.responseCode != 200) {
                showNetErrorToast();
            } else {
                WoodResponseBean woodResponseBean = new WoodResponseBean(new String(callData.responseBody));
                JSONArray jsonArray = woodResponseBean.productList;
                Log.e("-------------", jsonArray.toString());
                // The list is emptied before parsing, so a reply with a status other than 1 leaves
                // it empty and only shows an alert.
                lomoTypeProductBeans.clear();
                if (woodResponseBean.status == 1) {
                    // Entries that fail to parse are logged and skipped, so the tab count equals
                    // the number of entries that parsed.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            LomoTypeProductBean typeProductBean = new LomoTypeProductBean(jsonObject);
                            lomoTypeProductBeans.add(typeProductBean);
                            Log.e("-------------", jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("", e.getMessage());
                        }
                    }
                    initTabViewAndPager(lomoTypeProductBeans);
                } else {
                    showSingleButtonMessageAlert("提示",
                            woodResponseBean.errorMsg, "知道了");
                }
            }
        }
    }

    /**
     * 广告监听
     *
     */
    private class ViewPagerChangeListener implements
            ViewPager.OnPageChangeListener {
        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int pos) {
            // Resets every dot, then highlights the selected one; pos must be a valid index into
            // indicator_imgs, which has one dot per ad.
            for (int i = 0; i < indicator_imgs.length; i++) {
                indicator_imgs[i]
                        .setBackgroundResource(R.drawable.advertising_disselect);
            }
            indicator_imgs[pos]
                    .setBackgroundResource(R.drawable.advertising_select);
        }
    }

}
