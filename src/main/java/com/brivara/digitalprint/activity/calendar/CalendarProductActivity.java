/*
 * Builds a calendar product screen from two server requests sent from onCreate: one for the list
 * of calendar template categories and one for a scrolling advertisement banner. Both replies
 * arrive in callFinish, which tells them apart by the call id each request returned. The category
 * reply becomes one radio-button tab and one product grid page per category, with a sliding cursor
 * under the tabs that follows the pager. The ad reply fills an auto-scrolling banner with dot
 * indicators, and tapping a banner or a product opens a detail screen.
 */
package com.brivara.digitalprint.activity.calendar;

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
import com.brivara.digitalprint.adapter.CalendarViewPagerGridAdapter;
import com.brivara.digitalprint.adapter.WoodViewPagerAdapter;
import com.brivara.digitalprint.bean.AdvertisementBean;
import com.brivara.digitalprint.bean.CalendarProductBean;
import com.brivara.digitalprint.bean.CalendarTypeProductBean;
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
 * Implements CallServiceListener so that both network requests report back through callFinish.
 */
public class CalendarProductActivity extends BaseActivity implements CallService.CallServiceListener {

    /**
     * 广告栏
     */
    private ADViewPager adViewPager = null;

    /**
     * 广告栏的装载(用于在代码中加载布局文件)
     */
    private LayoutInflater adLayoutInflater;

    /**
     * 标签页面
     */
    private ViewPager calendarViewPager = null;

    /**
     * 存放标签页面布局的集合
     */
    private List<View> listViewPager = new ArrayList<>();

    /**
     * 标签页面布局的适配器
     */
    private WoodViewPagerAdapter pagerAdapter = null;

    /**
     * 标签页面布局中的产品实体类
     */
    private List<CalendarTypeProductBean> calendaTypeProductBeans = new ArrayList<>();

    /**
     * 滑动导航条上的光标
     */
    private ImageView cursorImageView = null;

    /**
     * 滑动导航条的画框
     */
    private LinearLayout cursorLayout = null;

    /**
     * 存放标签
     */
    private RadioGroup tabGroup = null;

    /**
     * 标签的数量
     */
    private int tabCount = 1;

    /**
     * 广告服务
     */
    private PPtakeCallService ADInfoCaller = null;

    /**
     * 台历挂历中列产品表的服务
     */
    private PPtakeCallService getCalenderListCallService = null;

    /**
     * 广告请求ID
     */
    private int ADInfoCallId = -1;

    /**
     * 得到的是台历挂历产品表的种类(台历,挂历...)的请求ID
     */
    private int getCalendarListcallID;

    /**
     * 光标的颜色资源ID
     */
    private int tabCursorColorResID;

    /**
     * tab的字体的颜色ID
     */
    private int tabTextColorResID;

    /**
     * 广告信息
     */
    private List<AdvertisementBean> adBeanList = new ArrayList<>();

    /**
     * 广告栏适配器
     */
    private AdvertisingAdapter advertisingAdapter;

    /**
     * 广告标志页
     */
    private ImageView[] indicator_imgs;

    /**
     * Order matters: setResID must run before tabs are built because getRadioButton and
     * initTabViewAndPager read its resource ids, and views are looked up before the requests go
     * out because the replies fill them in.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_calendarproduct);
        setTitle("台历挂历");
        // Only the template-list service is created here; getADInfo creates its own service for
        // the banner request.
        this.getCalenderListCallService = new PPtakeCallService(this);
        setResID();
        initCalendarProductActivity();
        getCalendarProductList();
        getADInfo();
    }

    public void backToParent(View v) {
        this.finish();
    }

    /***
     * 设置不同平台的资源id
     */
    private void setResID() {
        // Only an exact match with Global.WO_YUN picks the first set of resources; any other
        // SDK_FOR value falls through to the else branch.
        if (Global.SDK_FOR.equals(Global.WO_YUN)) {
            this.tabCursorColorResID = R.color.woyun_text;
            this.tabTextColorResID = R.style.wood_tab_textView_style;
        } else {
            this.tabCursorColorResID = R.color.baidu_text;
            this.tabTextColorResID = R.style.baidu_wood_tab_textView_style;
        }
    }

    /**
     * 初始化台历挂历页面
     */
    private void initCalendarProductActivity() {
        this.setBackRelativeLayoutVisibility(true);
        this.adViewPager = (ADViewPager) findViewById(R.id.viewPager_activityCalendarProduct_advertisement);
        this.adLayoutInflater = LayoutInflater.from(this);

        tabGroup = (RadioGroup) findViewById(R.id.rg_activityCalendarProduct_tabLayout);
        // Tab ids are their indices (getRadioButton sets id to i), so checkedId is the page to
        // show; calendarViewPager is only assigned in initTabViewAndPager, before that method
        // checks the first tab.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                VdsAgent.onCheckedChanged(this, group, checkedId);
                calendarViewPager.setCurrentItem(checkedId);
            }
        });
        this.cursorImageView = (ImageView) findViewById(R.id.iv_activityCalendarProduct_cursor);
        this.cursorLayout = (LinearLayout) findViewById(R.id.ll_activityCalendarProduct_cursor);
    }

    /**
     * 访问服务器获得台历挂历产品的种类(台历,挂历)
     */
    private void getCalendarProductList() {
        showProgressDialog();
        JSONObject calendarObject = new JSONObject();
        try {
            // A JSONException here is only logged, and the request is still sent with whatever the
            // object holds.
            calendarObject.put("Pfor", Global.SDK_FOR);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The returned id is kept so callFinish can recognise this request's reply.
        this.getCalendarListcallID = getCalenderListCallService.callOAService("", "GetCalendarTemplateListReq", calendarObject);
    }

    /**
     * 获得广告信息
     */
    private void getADInfo() {
        Log.e(TAG, "getADInfo");
        showProgressDialog();
        this.ADInfoCaller = new PPtakeCallService(this);
        JSONObject adObject = new JSONObject();
        try {
            // The request carries a fixed ad type value and the current platform value.
            adObject.put("ADType", "4");
            adObject.put("Adfor", Global.SDK_FOR);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Like the template request, the id is stored so callFinish can route the banner reply to
        // initADInfoScrollView.
        this.ADInfoCallId = ADInfoCaller.callOAService("", "GetIndexADReq", adObject);
    }

    /**
     * 根据产品种类生成标签和标签页面
     */
    private void initTabViewAndPager(List<CalendarTypeProductBean> typeProductBeans) {
        // Called only after the template list parses with status 1; an empty list builds no tabs.
        if (typeProductBeans.isEmpty()) {
            return;
        }
        // One tab and one page per category; e.g. a list of 3 gives tabCount 3.
        tabCount = typeProductBeans.size();
        // 总共几页，就分为几屏，光标宽度 = 每屏的宽度
        cursorImageView.getLayoutParams().width = getWidth() / tabCount;
        cursorImageView.setBackgroundResource(tabCursorColorResID);
        // Every tab gets the same width as the cursor, so the cursor sits exactly under one tab at
        // a time.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getWidth() / tabCount, LinearLayout.LayoutParams.WRAP_CONTENT);

        // 添加标签
        for (int i = 0; i < tabCount; i++) {
            CalendarTypeProductBean productBean = typeProductBeans.get(i);
            // The tab's id is its index and its page is added at the same index, keeping tab i and
            // page i paired.
            tabGroup.addView(getRadioButton(productBean, i), params);
            listViewPager.add(getGridView(productBean));
        }
        calendarViewPager = (ViewPager) findViewById(R.id.vp_activityCalendarProduct_page);
        pagerAdapter = new WoodViewPagerAdapter(listViewPager);
        calendarViewPager.setAdapter(pagerAdapter);

        // Keeps the tabs in step with swipes: selecting a page checks the tab at the same index,
        // and scrolling moves the cursor.
        calendarViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((RadioButton) tabGroup.getChildAt(position)).setChecked(true);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                /**
                 * 这里设置了padding值的大小是利用 滑动后的位置+(整个屏幕宽度*position)/tabCount 来计算的，
                 * 这里的positionOffsetPixels 是偏移的屏幕宽度的像素值！
                 */
                cursorLayout.setPadding(getWidth() * position / tabCount + positionOffsetPixels / tabCount, 0, 0, 0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // 让第一个按钮出现按下状态
        ((RadioButton) tabGroup.getChildAt(0)).setChecked(true);
    }

    /**
     * Converts the ad JSON array to beans, builds one banner view per bean, then builds one dot
     * indicator per bean; entries that fail to parse are logged and skipped, so views and
     * indicators match adBeanList rather than the raw array.
     */
    private void initADInfoScrollView(JSONArray adInfoList) {
        for (int i = 0 ; i < adInfoList.length() ; i++){
            try {
                AdvertisementBean advertisementBean = new AdvertisementBean(adInfoList.getJSONObject(i));
                adBeanList.add(advertisementBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        List<View> adViewList = new ArrayList<>();
        for(int i=0;i<adBeanList.size();i++){
            View inflate = adLayoutInflater.inflate(R.layout.adapter_advertising, null);
            // Each view carries its bean as a tag so the adapter can read the ad's data from it.
            inflate.setTag(adBeanList.get(i));
            adViewList.add(inflate);
        }
        this.advertisingAdapter = new AdvertisingAdapter(adViewList, this, true);

        this.adViewPager.setAdapter(this.advertisingAdapter);
        this.adViewPager.setOnPageChangeListener(new ViewPagerChangeListener());
        this.adViewPager.setOnSingleTouchListener(new ADViewPager.OnSingleTouchListener() {
            @Override
            public void onSingleTouch(int position) {
                // The touched position indexes adBeanList directly, since the banner views were
                // created in the same order.
                AdvertisementBean adBean = adBeanList.get(position);
                String adURL = adBean.getAdURL();
                if(!adURL.equals("") && (adURL.startsWith("http://") || adURL.startsWith("https://"))) {
                    Intent intent = new Intent(CalendarProductActivity.this, ProductInfoActivity.class);
                    intent.putExtra("productTitle", adBean.getAdTitle());
                    intent.putExtra("productUrl", adBean.getAdURL());
                    startActivity(intent);
                }
            }
        });

        adViewPager.start();
        // getDimension returns pixels as a float, cut to an int for the square indicator size.
        int indicator_size = (int) getResources().getDimension(R.dimen.ad_indicator_size);		// 获得广告栏图片滚动的标志的大小
        this.indicator_imgs = new ImageView[adBeanList.size()];
        // The indicator container is cast to ViewGroup so the dots can be added to it.
        View v = findViewById(R.id.indicator_activityCalendarProduct);
        for (int i = 0; i < adBeanList.size(); i++) {
            ImageView imgView = new ImageView(this);
            LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(indicator_size, indicator_size);
            imgView.setLayoutParams(params_linear);
            this.indicator_imgs[i] = imgView;
            // The first dot starts selected to match the banner's first page.
            if (i == 0) {
                this.indicator_imgs[i].setBackgroundResource(R.drawable.advertising_select);
            } else {
                this.indicator_imgs[i].setBackgroundResource(R.drawable.advertising_disselect);
            }
            ((ViewGroup)v).addView(this.indicator_imgs[i]);
        }
    }

    /**
     * 广告栏的滚动事件
     *
     */
    private class ViewPagerChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int index) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int index) {
            // Every dot is reset to unselected and then only the dot at the new index is
            // highlighted, so exactly one dot shows as selected.
            for (int i = 0; i < indicator_imgs.length; i++) {
                indicator_imgs[i].setBackgroundResource(R.drawable.advertising_disselect);
            }
            indicator_imgs[index].setBackgroundResource(R.drawable.advertising_select);
        }
    }

    /**
     * 生成该类产品列表的网格页面
     */
    private View getGridView(final CalendarTypeProductBean bean) {
        // The grid shows this category's product list, and the click handler reads from the same
        // list, so a grid position maps straight to a product.
        CalendarViewPagerGridAdapter adapter = new CalendarViewPagerGridAdapter(this, bean.getList());
        View view = this.getLayoutInflater().inflate(R.layout.gridview_wood_viewpager, null);
        GridView gridview = (GridView) view.findViewById(R.id.grid_wood_viewpager);

        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                CalendarProductBean productBean = bean.getList().get(position);
                // Products with an empty product id do not open; otherwise the template id, not
                // the product id, is passed to the detail screen.
                if (!productBean.getProductid().equals("")) {
                    Intent calendarActivity = new Intent(CalendarProductActivity.this, CalendarProductInfoActivity.class);
                    calendarActivity.putExtra("TemplateID", productBean.getTemplateid());
                    startActivity(calendarActivity);
                }
            }
        });
        return view;
    }

    /**
     * 根据传入参数动态生成标签
     */
    private RadioButton getRadioButton(CalendarTypeProductBean tabName, int id) {
        RadioButton tab = new RadioButton(this);
        tab.setGravity(Gravity.CENTER);
        // Uses the text style chosen per platform in setResID.
        tab.setTextAppearance(this, this.tabTextColorResID);
        // The index as id is what lets onCheckedChanged pass checkedId straight to setCurrentItem.
        tab.setId(id);
        tab.setTag(tabName);
        tab.setText(tabName.getProductType());
        // A transparent button drawable hides the radio circle, so the tab shows only its text.
        tab.setButtonDrawable(android.R.color.transparent); // 消除原有的样式
        // Padding values are raw pixels, not dp.
        tab.setPadding(20, 20, 20, 20);
        return tab;
    }

    @Override
    public void callFinish(CallService.CallData callData) {
        // Called once per reply, so the progress dialog is dismissed when the first reply arrives,
        // even if the other request is still pending.
        dismissProgressDialog();
        // Each reply is matched against the two stored call ids; a reply matching neither is
        // ignored apart from dismissing the dialog.
        if (this.ADInfoCallId == callData.id) {
            this.ADInfoCaller = null;

            // A non-200 HTTP code shows a network error toast and leaves the banner empty.
            if (callData.responseCode != 200) {
                showNetErrorToast();
                return;
            }

            String responseBodyString = new String(callData.responseBody);
            IndexADResponseBean responseBean = new IndexADResponseBean(responseBodyString);
            // Status 1 means success; any other status shows the server's errorMsg in an alert and
            // builds no banner.
            if (responseBean.status != 1) {
                showSingleButtonMessageAlert("提示",responseBean.errorMsg,"知道了");
                return;
            }
            initADInfoScrollView(responseBean.adInfoList);	// 获取广告信息滚动栏
        } else if (this.getCalendarListcallID == callData.id) {
            if (callData.responseCode != 200) {
                showNetErrorToast();
            } else {
                String str = new String(callData.responseBody);
                WoodResponseBean responseBean = new WoodResponseBean(str);
                JSONArray array = responseBean.productList;
                // The category list is cleared before parsing, so it only holds beans from this
                // reply; entries that fail to parse are logged and skipped.
                this.calendaTypeProductBeans.clear();
                if (responseBean.status == 1) {
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            JSONObject o = array.getJSONObject(i);
                            CalendarTypeProductBean productBean = new CalendarTypeProductBean(o);
                            this.calendaTypeProductBeans.add(productBean);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("initWoodGridView",e.getMessage());
                        }

                    }
                    // Tabs and pages are built only when status is 1; an error status shows the
                    // server's message instead.
                    initTabViewAndPager(this.calendaTypeProductBeans);
                } else {
                    this.showSingleButtonMessageAlert("提示", responseBean.errorMsg, "知道了");
                }
            }
        }
    }
}
