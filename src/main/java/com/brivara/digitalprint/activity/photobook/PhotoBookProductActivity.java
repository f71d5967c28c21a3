/*
 * Shows the photo book catalogue as a rotating advertisement banner above a row of tabs, one tab
 * per product type, where each tab pages to a grid of products. onCreate picks the tab styling
 * from Global.SDK_FOR and binds the fixed views. It then sends two service requests through
 * PPtakeCallService, one for the template list and one for the banner ads. Both replies arrive in
 * callFinish, which tells them apart by the call id each request returned and then builds either
 * the tab pager or the banner. Tapping a grid item opens PhotoBookProductInfoActivity with its
 * template ID, and tapping a banner whose URL is http or https opens ProductInfoActivity.
 */
package com.brivara.digitalprint.activity.photobook;

import android.annotation.SuppressLint;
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
import com.brivara.digitalprint.adapter.PhotoBookViewPagerGridAdapter;
import com.brivara.digitalprint.adapter.WoodViewPagerAdapter;
import com.brivara.digitalprint.bean.AdvertisementBean;
import com.brivara.digitalprint.bean.PhotoBookProductBean;
import com.brivara.digitalprint.bean.PhotoBookTypeProductBean;
import com.brivara.digitalprint.bean.response.IndexADResponseBean;
import com.brivara.digitalprint.bean.response.WoodResponseBean;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.network.CallService;
import com.brivara.digitalprint.network.PPtakeCallService;
import com.brivara.digitalprint.utils.ImageUtils;
import com.brivara.digitalprint.view.ADViewPager;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 照片书产品列表
 */

public class PhotoBookProductActivity extends BaseActivity {

    /**
     * Created anew for each ad request in getADInfo and set to null once callFinish has handled
     * its reply.
     */
    private PPtakeCallService ADInfoCaller = null;//通过这个调用网络接口
    /**
     * Created in onCreate before the list request is sent, and set to null after its reply is
     * handled in callFinish.
     */
    private PPtakeCallService getIDPhotoListCallService = null;

    private RadioGroup tabGroup = null;
    private ViewPager idPhotoViewPager = null;
    private ImageView cursorImageView = null;
    private LinearLayout cursorLayout = null;

    /**
     * Id that callOAService returned for the ad request; callFinish compares it with CallData.id
     * to route the ad reply.
     */
    private int ADInfoCallId = -1;

    /**
     * Number of product types in the list reply. Tab width, cursor width and cursor offset are all
     * divided by it, so initTabViewAndPager returns before any division when it is zero.
     */
    private int tabCount = 1;
    private int tabCursorColorResID;
    private int tabTextColorResID;
    /**
     * One grid page per product type, added in the same order as the radio buttons, so page index
     * i and tab id i refer to the same type.
     */
    private List<View> listViewPager = new ArrayList<View>();

    private WoodViewPagerAdapter pagerAdapter = null;
    private List<PhotoBookTypeProductBean> typeProductList = new ArrayList<PhotoBookTypeProductBean>();
    private String TAG=PhotoBookProductActivity.class.getSimpleName();
    //广告相关
    private ADViewPager adViewPager;
    private LayoutInflater adLayoutInflater;
    /**
     * Parsed banner entries, in the same order as the banner pages and indicator dots, so a page
     * position indexes straight into this list.
     */
    private List<AdvertisementBean> adBeanList=new ArrayList<AdvertisementBean>();
    private AdvertisingAdapter advertisingAdapter;
    /**
     * One dot per banner entry; after setup or any page selection exactly one dot carries the
     * selected drawable.
     */
    private ImageView[] indicator_imgs;
    /**
     * Id of the template list request, matched against CallData.id in callFinish.
     */
    private int getPhotoBookListcallID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setView(R.layout.activity_photo_book_product);
        setTitle("照片书");
        ImageUtils.clearAllCache(this);
        getIDPhotoListCallService = new PPtakeCallService(this);
        // Must run before any tab is built, because getRadioButton and initTabViewAndPager read
        // the colour and style ids it sets.
        setResID();
        // Views are bound before either request goes out, so callFinish always finds them ready to
        // fill.
        initPhotoBookProductActivity();
        //初始化界面以后获取数据
        getPhotoBookProductList();       //获取照片书产品列表
        getADInfo();       //获取广告栏信息
    }

    /**
     * 获取照片书产品列表
     */
    private void getPhotoBookProductList()
    {
        showProgressDialog();
        JSONObject calendarObject = new JSONObject();
        try {
            calendarObject.put("Pfor",Global.SDK_FOR);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The returned id is kept so callFinish can recognise this reply among others delivered to
        // the same callback.
        getPhotoBookListcallID = getIDPhotoListCallService.callOAService("", "GetPhotoBookTemplateListReq", calendarObject);
    }



    private void getADInfo(){
        Log.e(TAG,"getADInfo");
        showProgressDialog();
        ADInfoCaller = new PPtakeCallService(this);
        JSONObject adObject = new JSONObject();
        try {
            adObject.put("ADType", "2");
            adObject.put("Adfor",Global.SDK_FOR);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        ADInfoCallId = ADInfoCaller.callOAService("", "GetIndexADReq", adObject);
    }

    /**
     * 根据SDK类型设置选项卡游标颜色和文字样式
     */
    private void setResID()
    {
        // Any SDK_FOR value other than WO_YUN falls through to the baidu colour and style.
        if (Global.SDK_FOR.equals(Global.WO_YUN))
        {
            tabCursorColorResID = R.color.woyun_text;
            tabTextColorResID = R.style.wood_tab_textView_style;
        } else
        {
            tabCursorColorResID = R.color.baidu_text;
            tabTextColorResID = R.style.baidu_wood_tab_textView_style;
        }

    }

    /**
     * 初始化界面
     */
    private void initPhotoBookProductActivity()
    {
        setBackRelativeLayoutVisibility(true);
        adViewPager = (ADViewPager) findViewById(R.id.viewPager_activityIDPhotoProduct_advertisement);
        adLayoutInflater = LayoutInflater.from(this);
        //选项卡
        tabGroup = (RadioGroup) findViewById(R.id.rg_activityIDPhotoProduct_tabLayout);
        // The checked radio id is used directly as a page index. This works because getRadioButton
        // gives each tab its position as its id. The pager is also assigned in initTabViewAndPager
        // before the first tab is checked.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                VdsAgent.onCheckedChanged(this, group, checkedId);
                idPhotoViewPager.setCurrentItem(checkedId);
            }
        });
        cursorImageView = (ImageView) findViewById(R.id.iv_activityIDPhotoProduct_cursor);
        cursorLayout = (LinearLayout) findViewById(R.id.ll_activityIDPhotoProduct_cursor);

    }
    // 返回按钮
    @Override
    public void backToParent(View view) {
        finish();
    }
    @Override
    public void callFinish(CallService.CallData data) {
        // Dismissed on every reply, whichever of the two requests it answers.
        dismissProgressDialog();
        if (ADInfoCallId == data.id) {
            //获取广告栏
            ADInfoCaller = null;

            // A non-200 response shows the transport error message; a 200 whose status is not 1
            // shows the service's own errorMsg instead.
            if (data.responseCode == HttpURLConnection.HTTP_OK)
            {
                IndexADResponseBean adInfo = new IndexADResponseBean(new String(data.responseBody));
                if (adInfo.status == 1) {
                    //广告栏初始化
                    initADInfoScrollView(adInfo.adInfoList);
                } else {
                    showSingleButtonMessageAlert("提示", adInfo.errorMsg, "知道了");
                }

            } else {
                showSingleButtonMessageAlert("提示", data.errorMsg, "知道了");
            }
        }
        else if(getPhotoBookListcallID==data.id)
        {
            //获取照片书产品列表
            getIDPhotoListCallService = null;

            if (data.responseCode == HttpURLConnection.HTTP_OK)
            {

                WoodResponseBean woodResponseBean = new WoodResponseBean(new String(data.responseBody));
                JSONArray array=woodResponseBean.productList;
                Log.e(TAG,array.toString());
                if (woodResponseBean.status == 1) {
                    // Each element becomes a PhotoBookTypeProductBean; an element that fails to
                    // parse is logged and skipped, so only parsed types get tabs.
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            JSONObject object = array.getJSONObject(i);
                            PhotoBookTypeProductBean photoBookProductBean = new PhotoBookTypeProductBean(object);
                            typeProductList.add(photoBookProductBean);
                        } catch (JSONException e) {
                            Log.e(TAG,e.getMessage());
                            e.printStackTrace();
                        }
                    }
                    // Called even when every element failed to parse; the empty list then makes
                    // initTabViewAndPager return without touching the views.
                    initTabViewAndPager(typeProductList);
                } else {
                    showSingleButtonMessageAlert("提示", woodResponseBean.errorMsg, "知道了");
                }

            } else {
                showSingleButtonMessageAlert("提示", data.errorMsg, "知道了");
            }
        }


    }

    /**
     * 初始化ViewPager
     *
     * @param idPhotoTypeProductBeans
     */
    private void initTabViewAndPager(List<PhotoBookTypeProductBean> idPhotoTypeProductBeans) {
        tabCount = idPhotoTypeProductBeans.size();
        if (tabCount == 0) {
            return;
        }
        // Cursor width and tab width are both getWidth() / tabCount in integer division; for
        // example 1080 with 3 types gives 360 each.
        cursorImageView.getLayoutParams().width = getWidth() / tabCount;
        cursorImageView.setBackgroundResource(tabCursorColorResID);
        LinearLayout.LayoutParams params_group = new LinearLayout.LayoutParams(getWidth() / tabCount, LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < tabCount; i++) {
            PhotoBookTypeProductBean bean = idPhotoTypeProductBeans.get(i);
            // Tab i and page i are added in the same pass so their indexes stay aligned.
            tabGroup.addView(getRadioButton(bean, i), params_group);
            listViewPager.add(getGridView(bean));
        }

        idPhotoViewPager = (ViewPager) findViewById(R.id.vp_activityIDPhotoProduct_page);
        pagerAdapter = new WoodViewPagerAdapter(listViewPager);
        idPhotoViewPager.setAdapter(pagerAdapter);
        // Selecting a page checks the tab at the same index, which keeps the radio group in step
        // with swipes.
        idPhotoViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                ((RadioButton) (tabGroup.getChildAt(arg0))).setChecked(true);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // Moves the cursor through its container's left padding. Whole pages add
                // getWidth() * position / tabCount, and the partial scroll in pixels is divided by
                // tabCount. With width 1080, 3 tabs, position 1 and 540 pixels scrolled, the
                // padding is 360 + 180 = 540, halfway between the second and third tab.
                cursorLayout.setPadding(getWidth() * arg0 / tabCount + arg2 / tabCount, 0, 0, 0);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        ((RadioButton) (tabGroup.getChildAt(0))).setChecked(true);
    }

    /**
     * Each tab's id equals its index, which the group listener relies on to choose the page. The
     * type bean is attached as the tab's tag. The transparent button drawable hides the radio
     * circle so only the text shows.
     */
    private RadioButton getRadioButton(PhotoBookTypeProductBean bean, int id) {
        RadioButton tab = new RadioButton(this);
        tab.setGravity(Gravity.CENTER);
        tab.setTextAppearance(this, tabTextColorResID);
        tab.setId(id);
        tab.setTag(bean);
        tab.setText(bean.getProductType());
        tab.setButtonDrawable(android.R.color.transparent);
        tab.setPadding(20, 20, 20, 20);
        return tab;
    }

    /**
     * 初始化GridView控件
     * @param bean
     * @return
     */
    private View getGridView(final PhotoBookTypeProductBean bean) {

        // The grid adapter and the click handler both read bean.getList(), so a clicked position
        // indexes the same product list the grid displays.
        PhotoBookViewPagerGridAdapter idPhotoViewPagerGridAdapter = new PhotoBookViewPagerGridAdapter(this, bean.getList());//获取适配器
        View view = this.getLayoutInflater().inflate(R.layout.gridview_wood_viewpager, null);
        GridView gridView = (GridView) view.findViewById(R.id.grid_wood_viewpager);
        gridView.setAdapter(idPhotoViewPagerGridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @SuppressLint("NewApi")
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                VdsAgent.onItemClick(this, arg0, arg1, arg2, arg3);
                PhotoBookProductBean productBean = bean.getList().get(arg2);

                // Items whose product ID is the empty string do nothing when tapped.
                if (!productBean.getProductID().equals("")) {

                    Log.e("getGridView",productBean.toJSONObject().toString());
                    // Both branches below start PhotoBookProductInfoActivity with the product's
                    // template ID as the "TemplateID" extra.
                    if (!productBean.getProductID().isEmpty()) {

                        Intent productIntent = new Intent(PhotoBookProductActivity.this, PhotoBookProductInfoActivity.class);
                        productIntent.putExtra("TemplateID", productBean.getTemplateID());
                        startActivity(productIntent);
                    }

                    else {
                        Intent productIntent = new Intent(PhotoBookProductActivity.this, PhotoBookProductInfoActivity.class);
                        productIntent.putExtra("TemplateID", productBean.getTemplateID());
                        startActivity(productIntent);
                    }
                }
            }
        });
        return view;
    }

    //初始化ScrollView显示的广告信息
    private void initADInfoScrollView(JSONArray array){
        Log.e("initADInfoScrollView",array.toString());
        // Entries that fail to parse are skipped, so adBeanList, the page views and the indicator
        // dots end up with the same length and order.
        for(int i=0;i<array.length();i++)
        {
            try {
                AdvertisementBean bean=new AdvertisementBean(array.getJSONObject(i));
                adBeanList.add(bean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        List<View> list = new ArrayList<View>();
        // Each banner page view carries its AdvertisementBean as its tag and is handed to
        // AdvertisingAdapter together with the others.
        for (int i = 0; i < adBeanList.size(); i++) {
            View view = adLayoutInflater.inflate(R.layout.adapter_advertising, null);
            view.setTag(adBeanList.get(i));
            list.add(view);
        }

        advertisingAdapter = new AdvertisingAdapter(list, this, true);
        adViewPager.setAdapter(advertisingAdapter);
        adViewPager.start();
        adViewPager.setOnPageChangeListener(new ViewPagerChangeListener());
        adViewPager.setOnSingleTouchListener(new ADViewPager.OnSingleTouchListener() {
            @Override
            public void onSingleTouch(int position) {
                // The touched position indexes adBeanList directly, which matches the order in
                // which the pages were built.
                AdvertisementBean bean=adBeanList.get(position);
                String url = bean.getAdURL();//广告条连接URL

                //只打开HTTP/HTTPS链接
                if (!url.equals("")&&(url.startsWith("http://")||url.startsWith("https://"))) {
                    Intent intent = new Intent(PhotoBookProductActivity.this, ProductInfoActivity.class);
                    intent.putExtra("productTitle", bean.getAdTitle());
                    intent.putExtra("productUrl", bean.getAdURL());
                    startActivity(intent);
                }
            }
        });

        // Each dot is a square whose side is ad_indicator_size, truncated to whole pixels by the
        // int cast.
        int indicatorSize=(int)getResources().getDimension(R.dimen.ad_indicator_size);
        indicator_imgs = new ImageView[adBeanList.size()];
        // The indicator container is cast to ViewGroup to hold the dots; the first dot starts
        // selected to match banner page 0.
        View v=findViewById(R.id.indicator_activityIDPhotoProduct);
        for (int i = 0; i < adBeanList.size(); i++) {

            ImageView imgView = new ImageView(this);
            LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
            imgView.setLayoutParams(params_linear);
            indicator_imgs[i] = imgView;

            if (i == 0) {
                indicator_imgs[i].setBackgroundResource(R.drawable.advertising_select);
            } else {
                indicator_imgs[i].setBackgroundResource(R.drawable.advertising_disselect);
            }
            ((ViewGroup) v).addView(indicator_imgs[i]);
        }
    }
    //广告指示器切换处理类
    private class ViewPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int arg0) {
            // Every dot is reset before the selected one is marked. arg0 is used directly as a dot
            // index, so the page positions the banner reports must stay within adBeanList's range.
            for (int i = 0; i < indicator_imgs.length; i++) {
                indicator_imgs[i].setBackgroundResource(R.drawable.advertising_disselect);
            }
            indicator_imgs[arg0].setBackgroundResource(R.drawable.advertising_select);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

    }
}
