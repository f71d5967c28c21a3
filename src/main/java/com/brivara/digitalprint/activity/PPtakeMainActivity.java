/*
 * Builds the home screen: it binds the category buttons and eight horizontal product grids, then
 * sends server requests for the product list and the ad banner, and on every resume for the cart
 * count. Each request goes through its own PPtakeCallService, and the id it returns is kept so
 * callFinish can tell the replies apart. Product-list replies fill the grids, whose taps open the
 * matching detail screens, and ad replies build a rotating banner with dot indicators. The print
 * flow runs across callbacks: a print-grid tap opens material selection for a result,
 * onActivityResult opens the image picker, printSelectedImagesListener stores the picks (logging
 * in first if needed), mHandler counts per-image upload results, and a fully successful round
 * posts the uploaded images to the cart. successNum, failNum, countNum and lastContext are the
 * state shared along that path, and Global.selectedPrintProduct carries the chosen product between
 * steps.
 */
package com.brivara.digitalprint.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.calendar.CalendarProductActivity;
import com.brivara.digitalprint.activity.calendar.CalendarProductInfoActivity;
import com.brivara.digitalprint.activity.gifts.GiftsProductActivity;
import com.brivara.digitalprint.activity.gifts.GiftsProductInfoActivity;
import com.brivara.digitalprint.activity.idphoto.IDPhotoChooseCountryActivity;
import com.brivara.digitalprint.activity.idphoto.IDPhotoProductActivity;
import com.brivara.digitalprint.activity.idphoto.IDPhotoProductInfoActivity;
import com.brivara.digitalprint.activity.lomo.LomoProductActivity;
import com.brivara.digitalprint.activity.lomo.LomoProductInfoActivity;
import com.brivara.digitalprint.activity.photobook.PhotoBookProductInfoActivity;
import com.brivara.digitalprint.activity.photograph.PhotographProductActivity;
import com.brivara.digitalprint.activity.photograph.PhotographProductInfoActivity;
import com.brivara.digitalprint.activity.print.SelectMaterialActivity;
import com.brivara.digitalprint.activity.print.SelectPrintSizeMaterialActivity;
import com.brivara.digitalprint.activity.shopping.ShoppingCartActivity;
import com.brivara.digitalprint.activity.wood.WoodProductActivity;
import com.brivara.digitalprint.activity.wood.WoodProductPreviewActivity;
import com.brivara.digitalprint.adapter.AdvertisingAdapter;
import com.brivara.digitalprint.adapter.ProductGridAdapter;
import com.brivara.digitalprint.bean.AdvertisementBean;
import com.brivara.digitalprint.bean.GiftsProductBean;
import com.brivara.digitalprint.bean.IDPhotoProductBean;
import com.brivara.digitalprint.bean.ImageBean;
import com.brivara.digitalprint.bean.ImageCropInfoBean;
import com.brivara.digitalprint.bean.LomoProductBean;
import com.brivara.digitalprint.bean.PhotographProductBean;
import com.brivara.digitalprint.bean.ProductBean;
import com.brivara.digitalprint.bean.SelectedPrintProdctuBean;
import com.brivara.digitalprint.bean.response.AddShoppingCartResponseBean;
import com.brivara.digitalprint.bean.response.CartNumResponseBean;
import com.brivara.digitalprint.bean.response.IndexADResponseBean;
import com.brivara.digitalprint.bean.response.IndexProductListResponseBean;
import com.brivara.digitalprint.interfaces.OnLoginListener;
import com.brivara.digitalprint.interfaces.OnSelectedImagesListener;
import com.brivara.digitalprint.manager.PPtakeManager;
import com.brivara.digitalprint.manager.UploadManager;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.model.ImageSelectionOperation;
import com.brivara.digitalprint.network.CallService;
import com.brivara.digitalprint.network.PPtakeCallService;
import com.brivara.digitalprint.utils.ClickUtils;
import com.brivara.digitalprint.utils.PPtakeLog;
import com.brivara.digitalprint.utils.SDKTools;
import com.brivara.digitalprint.view.ADViewPager;
import com.brivara.digitalprint.view.CustomDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself to every PPtakeCallService it creates and handles their replies in callFinish,
 * matching each reply by the stored call id.
 */
public class PPtakeMainActivity extends BaseActivity implements CallService.CallServiceListener {
    public final static String TAG = PPtakeMainActivity.class.getSimpleName();
    /**
     * Checked by checkApplication in onCreate; if a package with this name is installed, the user
     * is offered an uninstall.
     */
    public final static String OLD_PACKAGE = "com.brivara.digitalprintpptake";
    /**
     * Launched directly by the maker button when installed; otherwise the maker button opens a
     * download page instead.
     */
    public final static String NEW_PACKAGE = "com.gamma.pptake";
    private RelativeLayout makerRelativeLayout;
    private Button makerBtn;
    private ADViewPager adViewPager; // 广告栏
    private LayoutInflater adLayoutInflater;
    private Button printCenterBtn;
    private Button idphotoCenterBtn;
    private Button calendarCenterBtn;
    private Button lomoCenterBtn;
    private Button woodCenterBtn;
    private Button photographCenterBtn;
    private Button giftsCenterBtn;
    private Button photoBookCenterBtn;
    private GridView printGridView;
    private GridView idPhotoGridView;
    private GridView lomoGridView;
    private GridView calendarGridView;
    private GridView woodGridView;
    private GridView photographGridView;
    private GridView giftsGridView;
    private GridView photoBookGridView;
    /**
     * Request code used only by print-grid taps; onActivityResult continues the print flow only
     * when the result carries this code.
     */
    public final static int MAIN_MATERIAL_CODE = 0x1111;
    /**
     * Incremented by mHandler for each image reported as uploaded; reset to 0 before every upload
     * round.
     */
    private int successNum = 0; //成功的数量
    /**
     * Incremented by mHandler for each failed image; decides at the end of a round whether the
     * cart is filled or the failure dialog is shown.
     */
    private int failNum = 0; // 失败的数量
    /**
     * Total for the current round, shown as the denominator of the progress; set to the selected
     * image count, or to failNum when the user retries.
     */
    private int countNum = 0;
    /**
     * Screen the upload progress and failure dialog are shown on; set to this activity in
     * onActivityResult and replaced by the picker's context in setSelectedImages, then closed
     * before the cart request unless it is a SelectPrintSizeMaterialActivity.
     */
    private Context lastContext = null;
    /**
     * Time of the last back press that showed the exit toast; a second press within 2000 ms of it
     * exits.
     */
    private long mExitTime = 0; // 双击退出的计算时间
    /**
     * Each caller/id pair belongs to one request kind; the caller is set to null once its reply is
     * handled, and the id stays 0 until the request is first sent.
     */
    private PPtakeCallService indexProductListCaller = null;
    private int indexProductListCallId = 0;
    private PPtakeCallService cartNumCaller = null;
    private int cartNumCallId = 0;
    private PPtakeCallService ADInfoCaller = null;
    private int ADInfoCallId = 0;
    private PPtakeCallService addShoppingCartCaller = null;
    private int addShoppingCartCallId = 0;
    /**
     * Appended to by initADInfoScrollView; a pager position indexes this list when a page is
     * tapped.
     */
    private List<AdvertisementBean> adBeanList = new ArrayList<AdvertisementBean>(); // 广告栏的bean列表
    /**
     * One dot per ad, sized to adBeanList when the banner is built; onPageSelected highlights the
     * dot at the selected position.
     */
    private ImageView[] indicator_imgs; // 广告栏的指示器
    private AdvertisingAdapter advertisingAdapter;
    /**
     * Each bean list backs one grid's adapter and resolves a tapped position back to its product.
     */
    private List<ProductBean> printBeanList = new ArrayList<ProductBean>();
    private ProductGridAdapter printProductAdapter = null;

    private List<ProductBean> idPhotoBeanList = new ArrayList<ProductBean>();
    private ProductGridAdapter idPhotoProductAdapter = null;
    private List<ProductBean> lomoBeanList = new ArrayList<ProductBean>();
    private ProductGridAdapter lomoProductAdapter = null;
    private List<ProductBean> calendarBeanList = new ArrayList<ProductBean>();
    private ProductGridAdapter calendarProductAdapter = null;
    private List<ProductBean> woodBeanList = new ArrayList<ProductBean>();
    private ProductGridAdapter woodProductAdapter = null;
    private List<ProductBean> photographBeanList = new ArrayList<ProductBean>();
    private ProductGridAdapter photographProductAdapter = null;

    private List<ProductBean> giftsBeanList = new ArrayList<ProductBean>();
    private ProductGridAdapter giftsProductAdapter = null;

    private List<ProductBean> photoBookBeanList = new ArrayList<ProductBean>();
    private ProductGridAdapter photoBookProductAdapter = null;

    /**
     * The layout must be set before initMainActivity, because that method looks up every view, and
     * the views must exist before the requests go out because their replies fill them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_pptakemain);
        // 添加标题文件
        if (Global.SDK_FOR.equals(Global.BAI_DU)) {
            this.setTitle("云冲印");
        } else if (Global.SDK_FOR.equals(Global.WO_YUN)) {
            this.setTitle("沃云冲印");
        } else {
            this.setTitle("片客云印");
        }

        this.initMainActivity();
        this.getProductList();
        this.getADInfo();
        // Only when the package named by OLD_PACKAGE is installed is the uninstall prompt shown.
        if(checkApplication(OLD_PACKAGE)){
            this.showUnstallAppAlert();
        }
    }
    /**
     * Positive button dismisses the dialog and starts the system uninstall of OLD_PACKAGE through
     * unstallApp; the negative button only dismisses.
     */
    public  void showUnstallAppAlert() {
        CustomDialog.Builder builder = new CustomDialog.Builder(PPtakeMainActivity.this);
        builder.setTitle("提示");
        builder.setMessage("片客云印V1.3升级完成，旧版本将不再更新停止服务，请点击删除旧版");
        builder.setPositiveButton("去删除", new android.content.DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                // Forwards the click to VdsAgent before acting, as every instrumented listener in
                // this class does.
                VdsAgent.onClick(this, dialog, which);
                dialog.dismiss();

                unstallApp(OLD_PACKAGE);
            }
        });
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener()

        {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                dialog.dismiss();

            }
        });

        builder.create().show();

    }

    /**
     * The badge is hidden first and shown again only if the cart reply reports a non-zero count,
     * so the count is refreshed each time the user returns here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 隐藏购物车数量
        this.setTrolleyCountViewVisibility(false);
        this.setSettingRelativeLayoutVisibility(true);
        this.getCartNum();
    }

    // 初始化主界面
    private void initMainActivity() {
        // 非PPtake时显示返回
        if (!Global.SDK_FOR.equals(Global.PPTAKE)) {
            this.setBackRelativeLayoutVisibility(true);
        }
        // 显示购物车
        this.setTrolleyRelativeLayoutVisibility(true);
        // 制作
        this.makerRelativeLayout = (RelativeLayout) this.findViewById(R.id.relativeLayout_activityPPtakeMain_maker);
        this.makerBtn = (Button) this.findViewById(R.id.button_activityPPtakeMain_maker);
        // Every center button and the maker button share mainClickListener, which branches on the
        // clicked view's id.
        this.makerBtn.setOnClickListener(mainClickListener);

        // 广告栏
        this.adViewPager = (ADViewPager) this.findViewById(R.id.viewPager_activityPPtakeMain);
        this.adLayoutInflater = LayoutInflater.from(this);
        // 中心的按钮
        this.printCenterBtn = (Button) this.findViewById(R.id.button_activityPPtakeMain_center_print);
        this.printCenterBtn.setOnClickListener(mainClickListener);
        this.idphotoCenterBtn = (Button) this.findViewById(R.id.button_activityPPtakeMain_center_idphoto);
        this.idphotoCenterBtn.setOnClickListener(mainClickListener);

        this.lomoCenterBtn = (Button) this.findViewById(R.id.button_activityPPtakeMain_center_lomo);
        this.lomoCenterBtn.setOnClickListener(mainClickListener);
        this.calendarCenterBtn = (Button) this.findViewById(R.id.button_activityPPtakeMain_center_calendar);
        this.calendarCenterBtn.setOnClickListener(mainClickListener);

        this.woodCenterBtn = (Button) this.findViewById(R.id.button_activityPPtakeMain_center_wood);
        this.woodCenterBtn.setOnClickListener(mainClickListener);
        this.photographCenterBtn = (Button) this.findViewById(R.id.button_activityPPtakeMain_center_photoGraph);
        this.photographCenterBtn.setOnClickListener(mainClickListener);

        this.giftsCenterBtn = (Button) this.findViewById(R.id.button_activityPPtakeMain_center_gifts);
        this.giftsCenterBtn.setOnClickListener(mainClickListener);

        this.photoBookCenterBtn = (Button) this.findViewById(R.id.button_activityPPtakeMain_center_photoBook);
        this.photoBookCenterBtn.setOnClickListener(mainClickListener);

        // 商品列表
        this.printGridView = (GridView) this.findViewById(R.id.gridView_activityPPtakeMain_PhotoPrint);
        this.idPhotoGridView = (GridView) this.findViewById(R.id.gridView_activityPPtakeMain_IDPhoto); // 证件照

        this.lomoGridView = (GridView) this.findViewById(R.id.gridView_activityPPtakeMain_Lomo);// lomo
        this.calendarGridView = (GridView) this.findViewById(R.id.gridView_activityPPtakeMain_Calendar);// 台历
        this.woodGridView = (GridView) this.findViewById(R.id.gridView_activityPPtakeMain_WoodCut);//木刻
        this.photographGridView = (GridView) this.findViewById(R.id.gridView_activityPPtakeMain_Photograph); //写真

        this.giftsGridView = (GridView) this.findViewById(R.id.gridView_activityPPtakeMain_Gifts); //门店自产
        this.photoBookGridView = (GridView) this.findViewById(R.id.gridView_activityPPtakeMain_PhotoBook); //相册
        // 显示制作
        if (Global.SDK_FOR.equals(Global.WO_YUN) || Global.SDK_FOR.equals(Global.BAI_DU)) {
            makerRelativeLayout.setVisibility(View.VISIBLE);
        } else if (Global.SDK_FOR.equals(Global.PPTAKE)) {// PPtake
            makerRelativeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * ClickUtils.isFastDoubleClick guards finish so a rapid second tap is ignored.
     */
    @Override
    public void backToParent(View view) {
        // 防止双击
        if (!ClickUtils.isFastDoubleClick()) {
            this.finish();
        }
    }

    // 获取购物车数量
    private void getCartNum() {
        // The request is sent only when a user is logged in with a non-empty UserID; otherwise
        // nothing is sent, cartNumCallId keeps its previous value and the badge stays hidden.
        if (Global.userInfo != null && !Global.userInfo.opt("UserID").equals("")) {
            this.showProgressDialog();
            this.cartNumCaller = new PPtakeCallService(this);
            JSONObject cartNumObject = new JSONObject();
            try {
                cartNumObject.put("UserID", Global.userInfo.get("UserID"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The returned id is what callFinish compares against callData.id to route the reply
            // to the cart-count branch.
            this.cartNumCallId = this.cartNumCaller.callOAService("", "GetCartNumReq", cartNumObject);
        }
    }

    // 获取广告信息
    private void getADInfo() {
        // Sends ADType "1" and the current build in Adfor; the reply is routed by ADInfoCallId to
        // initADInfoScrollView.
        this.showProgressDialog();
        this.ADInfoCaller = new PPtakeCallService(this);
        JSONObject adObject = new JSONObject();
        try {
            adObject.put("ADType", "1");
            adObject.put("Adfor", Global.SDK_FOR);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.ADInfoCallId = this.ADInfoCaller.callOAService("", "GetIndexADReq", adObject);
    }

    // 首页产品列表获取
    private void getProductList() {
        // Pfor carries Global.SDK_FOR so the request names the current build; the reply fills all
        // eight grids in callFinish.
        this.showProgressDialog();
        this.indexProductListCaller = new PPtakeCallService(this);
        JSONObject productObject = new JSONObject();
        try {
            productObject.put("Pfor", Global.SDK_FOR);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.indexProductListCallId = this.indexProductListCaller.callOAService("", "GetIndexProductListReq", productObject);
    }

    // 添加购物车
    private void addShoppingCart() {
        // Closes the screen the upload ran on unless it is a SelectPrintSizeMaterialActivity, then
        // collects only images whose upload succeeded; e.g. 5 selected with 3 uploaded gives a
        // PhotoList of 3 entries.
        if(!(lastContext instanceof  SelectPrintSizeMaterialActivity)) {
            ((Activity) lastContext).finish();
        }
        JSONArray array = new JSONArray();
        for (ImageBean bean : ImageSelectionOperation.getSelectedImages()) {
            if (bean.getUploadResult()) {
                array.put(bean.toUploadSucessObject());
            }
        }
        // With no successful uploads no request is sent, so neither the cart screen nor an error
        // follows.
        if (array.length() != 0) {
            this.showProgressDialog();
            this.addShoppingCartCaller = new PPtakeCallService(this);
            JSONObject object = new JSONObject();
            try {
                // Product id and name come from Global.selectedPrintProduct, and the user id from
                // Global.userInfo; the other fields are sent as fixed values.
                object.put("ProductID", Global.selectedPrintProduct.getProductID());
                object.put("ProductName", Global.selectedPrintProduct.getProductName());
                object.put("ProductType", "1");
                object.put("PhotoList", array);
                object.put("Number", "0");
                object.put("UserID", Global.userInfo.get("UserID"));
                object.put("CutType", "2");
                object.put("TemplateID", "0");
                object.put("DiyID", "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The reply is matched on addShoppingCartCallId; on success callFinish clears the
            // selection and opens the cart.
            this.addShoppingCartCallId = this.addShoppingCartCaller.callOAService("", "AddShoppingCartReq", object);
        }
    }

    // 处理广告栏的数据
    @SuppressLint("InflateParams")
    private void initADInfoScrollView(JSONArray array) {
        // Entries that fail to parse are skipped by the catch, and the rest are appended to
        // adBeanList without clearing it first.
        for (int i = 0; i < array.length(); i++) {
            try {
                AdvertisementBean bean = new AdvertisementBean(array.getJSONObject(i));
                adBeanList.add(bean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        List<View> list = new ArrayList<View>();
        for (int i = 0; i < adBeanList.size(); i++) {
            // Each page view is tagged with its bean so the adapter has the ad for that page.
            View item = this.adLayoutInflater.inflate(R.layout.adapter_advertising, null);
            item.setTag(adBeanList.get(i));
            list.add(item);
        }
        advertisingAdapter = new AdvertisingAdapter(list, this, true);
        adViewPager.setAdapter(advertisingAdapter);
        adViewPager.setOnPageChangeListener(new ViewPagerChangeListener());
        adViewPager.setOnSingleTouchListener(new ADViewPager.OnSingleTouchListener() {

            @Override
            public void onSingleTouch(int position) {
                AdvertisementBean bean = adBeanList.get(position);
                String url = bean.getAdURL();
                if (url.equals("") || (!url.startsWith("http://") && !url.startsWith("https://"))) {
                } else {
                    Intent intent = new Intent(PPtakeMainActivity.this, ProductInfoActivity.class);
                    intent.putExtra("productTitle", bean.getAdTitle());
                    // The download flag is joined with & when the URL already has a query and with
                    // ? otherwise, e.g. a URL ending "?id=3" becomes
                    // "?id=3&and_package_new_download_2017=1".
                    if (url.contains("?")) {
                        intent.putExtra("productUrl", url + "&and_package_new_download_2017=1");
                    } else {
                        intent.putExtra("productUrl", url + "?and_package_new_download_2017=1");
                    }
                    startActivity(intent);
                }
            }
        });
        // Starts automatic page rotation on the ADViewPager once its adapter and listeners are in
        // place.
        adViewPager.start(); //轮播
        // getDimension returns pixels as a float, and the cast truncates it for the dot size.
        int indicatorSize = (int) getResources().getDimension(R.dimen.ad_indicator_size);
        // 设置轮播图片的圆点数量
        indicator_imgs = new ImageView[adBeanList.size()];
        View v = findViewById(R.id.linearLayout_activityPPtakeMain_ad);
        for (int i = 0; i < adBeanList.size(); i++) {
            ImageView imgView = new ImageView(this);
            LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
            imgView.setLayoutParams(params_linear);
            indicator_imgs[i] = imgView;
            // Only the first dot starts selected, matching the pager's initial page 0;
            // onPageSelected moves the highlight afterwards.
            if (i == 0) {
                indicator_imgs[i].setBackgroundResource(R.drawable.advertising_select);
            } else {
                indicator_imgs[i].setBackgroundResource(R.drawable.advertising_disselect);
            }
            // 将点加入LinerLayout布局中
            ((ViewGroup) v).addView(indicator_imgs[i]);
        }
    }

    /**
     * 数字产品初始化
     */
    // 初始化界面
    private void initPhotoPrintView(JSONArray printArray) {
        // Malformed entries are skipped; each parsed product is appended to printBeanList.
        for (int i = 0; i < printArray.length(); i++) {
            try {
                JSONObject object = printArray.getJSONObject(i);
                ProductBean productBean = new ProductBean(object);
                printBeanList.add(productBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        LinearLayout.LayoutParams printViewParams = (LinearLayout.LayoutParams) printGridView.getLayoutParams();
        printViewParams.height = (int) this.getResources().getDimension(R.dimen.main_product_grid_height);
        // Width is the per-item width times the item count, and setNumColumns below uses the same
        // count, so every product sits in one row; e.g. 4 products of width W give a grid 4W wide
        // with 4 columns, and an empty array gives width 0.
        printViewParams.width = (int) (this.getResources().getDimension(R.dimen.main_product_grid_width) * printBeanList.size());
        printGridView.setLayoutParams(printViewParams);
        printProductAdapter = new ProductGridAdapter(this, printBeanList,printGridView);
        printGridView.setAdapter(printProductAdapter);
        printGridView.setNumColumns(printBeanList.size());
        printGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                Intent material = new Intent(PPtakeMainActivity.this,
                        com.brivara.digitalprint.activity.print.SelectMaterialActivity.class);
                // The product is passed as a JSON string, and startActivityForResult with
                // MAIN_MATERIAL_CODE makes onActivityResult continue to image selection on
                // RESULT_OK.
                material.putExtra("ProductBean", printBeanList.get(position).toJSONObject().toString());
                startActivityForResult(material, MAIN_MATERIAL_CODE);
            }
        });
        // A transparent selector removes the default tap highlight from the grid items.
        printGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Fills the wood grid as a single row, as initPhotoPrintView does; a tap opens the wood
     * preview directly instead of returning a result.
     */
    private void initWoodCutView(JSONArray woodArray) {
        for (int i = 0; i < woodArray.length(); i++) {
            try {
                JSONObject object = woodArray.getJSONObject(i);
                ProductBean productBean = new ProductBean(object);
                woodBeanList.add(productBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        LinearLayout.LayoutParams woodViewParams = (LinearLayout.LayoutParams) woodGridView.getLayoutParams();
        woodViewParams.height = (int) this.getResources().getDimension(R.dimen.main_product_grid_height);
        woodViewParams.width = (int) (this.getResources().getDimension(R.dimen.main_product_grid_width) * woodBeanList.size());
        woodGridView.setLayoutParams(woodViewParams);
        woodProductAdapter = new ProductGridAdapter(this, woodBeanList,woodGridView);
        woodGridView.setAdapter(woodProductAdapter);
        woodGridView.setNumColumns(woodBeanList.size());
        woodGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                ProductBean woodBean = woodBeanList.get(position);
                // The bean's index cycles through 1 to 4 on each tap: any value of 4 or more
                // resets to 0 before the increment, so 4 becomes 1 and 2 becomes 3; it is stored
                // before the bean is serialised so the preview receives it.
                int index =  woodBean.getIndex();
                if(index>=4){
                    index = 0;
                }
                index++;
                woodBean.setIndex(index);
                // Global.selectedPrintProduct is created on first use and then overwritten with
                // this product's values on every tap.
                if (Global.selectedPrintProduct == null) {
                    Global.selectedPrintProduct = new SelectedPrintProdctuBean();
                }

                // The rate and minimum-size fields are strings on the bean; Float.valueOf and
                // Integer.valueOf throw NumberFormatException if they are not numeric.
                Global.selectedPrintProduct.setRateX(Float.valueOf(woodBean.getRateX()));
                Global.selectedPrintProduct.setRateY(Float.valueOf(woodBean.getRateY()));
                Global.selectedPrintProduct.setMinX(Integer.valueOf(woodBean.getMinX()));
                Global.selectedPrintProduct.setMinY(Integer.valueOf(woodBean.getMinY()));
                Global.selectedPrintProduct.setProductName(woodBean.getProductName());
                Global.selectedPrintProduct.setProductID(woodBean.getProductID());

                // 进入木刻的预览
                Intent woodActivity = new Intent(PPtakeMainActivity.this, WoodProductPreviewActivity.class);
                // The preview is told it was opened from the main screen and receives the full
                // product JSON.
                woodActivity.putExtra("woodPreviewFrom", "main");
                woodActivity.putExtra("woodPreviewInfo", woodBean.toJSONObject().toString());
                startActivity(woodActivity);
            }
        });
        woodGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }



    /**
     * 相册
     * @param photobookArray
     */
    private void initPhotoBookView(JSONArray photobookArray) {
        // Parses into photoBookBeanList and lays out a single-row grid as the other init methods
        // do; a tap passes only the product's TemplateID onward.
        Log.e("photobookArray", "photobookArray : " + photobookArray.toString());
        for (int i = 0; i < photobookArray.length(); i++) {
            try {
                JSONObject object = photobookArray.getJSONObject(i);
                ProductBean productBean = new ProductBean(object);
                photoBookBeanList.add(productBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        LinearLayout.LayoutParams photoBookViewParams = (LinearLayout.LayoutParams) photoBookGridView.getLayoutParams();
        photoBookViewParams.height = (int) this.getResources().getDimension(R.dimen.main_product_grid_height);
        photoBookViewParams.width = (int) (this.getResources().getDimension(R.dimen.main_product_grid_width) * photoBookBeanList.size());
        photoBookGridView.setLayoutParams(photoBookViewParams);
        photoBookProductAdapter = new ProductGridAdapter(this, photoBookBeanList,photoBookGridView);
        photoBookGridView.setAdapter(photoBookProductAdapter);
        photoBookGridView.setNumColumns(photoBookBeanList.size());
        photoBookGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                ProductBean photobookBean = photoBookBeanList.get(position);
                Log.e("initCalendarView", photobookBean.toJSONObject().toString());


                Log.e("initCalendarView", photobookBean.getTemplateID());
                // Only the TemplateID is sent, so PhotoBookProductInfoActivity gets no other field
                // of the product.
                Intent photobookActivity = new Intent(PPtakeMainActivity.this, PhotoBookProductInfoActivity.class);
                photobookActivity.putExtra("TemplateID", photobookBean.getTemplateID());
                startActivity(photobookActivity);
            }
        });
        photoBookGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }
    /**
     * 台历
     * @param calendarArray
     */
    private void initCalendarView(JSONArray calendarArray) {
        // Same parsing and single-row layout as the other grids; a tap passes only the calendar's
        // TemplateID to CalendarProductInfoActivity.
        for (int i = 0; i < calendarArray.length(); i++) {
            try {
                JSONObject object = calendarArray.getJSONObject(i);
                ProductBean productBean = new ProductBean(object);
                calendarBeanList.add(productBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        LinearLayout.LayoutParams calendarViewParams = (LinearLayout.LayoutParams) calendarGridView.getLayoutParams();
        calendarViewParams.height = (int) this.getResources().getDimension(R.dimen.main_product_grid_height);
        calendarViewParams.width = (int) (this.getResources().getDimension(R.dimen.main_product_grid_width) * calendarBeanList.size());
        calendarGridView.setLayoutParams(calendarViewParams);
        calendarProductAdapter = new ProductGridAdapter(this, calendarBeanList,calendarGridView);
        calendarGridView.setAdapter(calendarProductAdapter);
        calendarGridView.setNumColumns(calendarBeanList.size());
        calendarGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                ProductBean calendarBean = calendarBeanList.get(position);
                Log.e("initCalendarView", calendarBean.toJSONObject().toString());


                Log.e("initCalendarView", calendarBean.getTemplateID());
                Intent calendarActivity = new Intent(PPtakeMainActivity.this, CalendarProductInfoActivity.class);
                calendarActivity.putExtra("TemplateID", calendarBean.getTemplateID());
                startActivity(calendarActivity);
            }
        });
        calendarGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 写真
     * @param photographArray
     */
    private void initPhotographView(JSONArray photographArray) {
        // Same parsing and single-row layout; a tap turns the ProductBean into a
        // PhotographProductBean by round-tripping through its JSON.
        for (int i = 0; i < photographArray.length(); i++) {
            try {
                JSONObject object = photographArray.getJSONObject(i);
                ProductBean productBean = new ProductBean(object);
                photographBeanList.add(productBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        LinearLayout.LayoutParams photographViewParams = (LinearLayout.LayoutParams) photographGridView.getLayoutParams();
        photographViewParams.height = (int) this.getResources().getDimension(R.dimen.main_product_grid_height);
        photographViewParams.width = (int) (this.getResources().getDimension(R.dimen.main_product_grid_width) * photographBeanList.size());
        photographGridView.setLayoutParams(photographViewParams);
        photographProductAdapter = new ProductGridAdapter(this, photographBeanList,photographGridView);
        photographGridView.setAdapter(photographProductAdapter);
        photographGridView.setNumColumns(photographBeanList.size());
        photographGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                ProductBean calendarBean = photographBeanList.get(position);
                // The conversion goes through toJSONObject, so only fields ProductBean serialises
                // reach PhotographProductBean.
                PhotographProductBean productBean = new PhotographProductBean(calendarBean.toJSONObject());
                Log.e("initPhotographView", productBean.toJSONObject().toString());
                Intent photographActivity = new Intent(PPtakeMainActivity.this, PhotographProductInfoActivity.class);
                photographActivity.putExtra("ProductInfo", productBean.toJSONObject().toString());
                startActivity(photographActivity);
            }
        });
        photographGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * lomo
     * @param lomoArray
     */
    private void initLomoView(JSONArray lomoArray) {
        // Same parsing and single-row layout; a tap converts the product to a LomoProductBean
        // through its JSON and opens LomoProductInfoActivity.
        for (int i = 0; i < lomoArray.length(); i++) {
            try {
                JSONObject object = lomoArray.getJSONObject(i);
                ProductBean productBean = new ProductBean(object);
                lomoBeanList.add(productBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        LinearLayout.LayoutParams lomoViewParams = (LinearLayout.LayoutParams) lomoGridView.getLayoutParams();
        lomoViewParams.height = (int) this.getResources().getDimension(R.dimen.main_product_grid_height);
        lomoViewParams.width = (int) (this.getResources().getDimension(R.dimen.main_product_grid_width) * lomoBeanList.size());
        lomoGridView.setLayoutParams(lomoViewParams);
        lomoProductAdapter = new ProductGridAdapter(this, lomoBeanList,lomoGridView);
        lomoGridView.setAdapter(lomoProductAdapter);
        lomoGridView.setNumColumns(lomoBeanList.size());
        lomoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                ProductBean lomoBean = lomoBeanList.get(position);
                LomoProductBean productBean = new LomoProductBean(lomoBean.toJSONObject());
                Log.e("initlomoView", productBean.toJSONObject().toString());
                Intent lomoActivity = new Intent(PPtakeMainActivity.this, LomoProductInfoActivity.class);
                lomoActivity.putExtra("ProductInfo", productBean.toJSONObject().toString());
                startActivity(lomoActivity);
            }
        });
        lomoGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }


    /**
     * 证件照
     * @param idPhotoArray
     */
    private void initIDPhotoView(JSONArray idPhotoArray) {
        // Same parsing and single-row layout; the tap handler picks the next screen from the
        // product type.
        Log.e("initIDPhotoView", idPhotoArray.toString());
        for (int i = 0; i < idPhotoArray.length(); i++) {
            try {
                JSONObject object = idPhotoArray.getJSONObject(i);
                ProductBean productBean = new ProductBean(object);
                idPhotoBeanList.add(productBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        LinearLayout.LayoutParams idPhotoViewParams = (LinearLayout.LayoutParams) idPhotoGridView.getLayoutParams();
        idPhotoViewParams.height = (int) this.getResources().getDimension(R.dimen.main_product_grid_height);
        idPhotoViewParams.width = (int) (this.getResources().getDimension(R.dimen.main_product_grid_width) * idPhotoBeanList.size());
        idPhotoGridView.setLayoutParams(idPhotoViewParams);
        idPhotoProductAdapter = new ProductGridAdapter(this, idPhotoBeanList,idPhotoGridView);
        idPhotoGridView.setAdapter(idPhotoProductAdapter);
        idPhotoGridView.setNumColumns(idPhotoBeanList.size());
        idPhotoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                ProductBean idPhotoBean = idPhotoBeanList.get(position);
                IDPhotoProductBean productBean = new IDPhotoProductBean(idPhotoBean.toJSONObject());
                // 按产品类型进入证件照详情或国家选择
                if(TextUtils.equals(productBean.getProductType(),"0")){
                    Intent prodectActivity = new Intent(PPtakeMainActivity.this, IDPhotoProductInfoActivity.class);
                    prodectActivity.putExtra("ProductInfo", productBean.toJSONObject().toString());
                    startActivity(prodectActivity);
                }else if(TextUtils.equals(productBean.getProductType(),"1")){
                    Intent selectCountryActivity = new Intent(PPtakeMainActivity.this, IDPhotoChooseCountryActivity.class);
                    selectCountryActivity.putExtra("ProductInfo", productBean.toJSONObject().toString());
                    startActivity(selectCountryActivity);
                }
            }
        });
        idPhotoGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     *门店自产
     * @param idPhotoArray
     */
    private void initGiftsView(JSONArray idPhotoArray) {

        Log.e("initGiftsView", idPhotoArray.toString());
        for (int i = 0; i < idPhotoArray.length(); i++) {
            try {
                JSONObject object = idPhotoArray.getJSONObject(i);
                ProductBean productBean = new ProductBean(object);
                giftsBeanList.add(productBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        LinearLayout.LayoutParams giftsViewParams = (LinearLayout.LayoutParams) giftsGridView.getLayoutParams();
        giftsViewParams.height = (int) this.getResources().getDimension(R.dimen.main_product_grid_height);
        giftsViewParams.width = (int) (this.getResources().getDimension(R.dimen.main_product_grid_width) * giftsBeanList.size());
        giftsGridView.setLayoutParams(giftsViewParams);
        giftsProductAdapter = new ProductGridAdapter(this, giftsBeanList,giftsGridView);
        giftsGridView.setAdapter(giftsProductAdapter);
        giftsGridView.setNumColumns(giftsBeanList.size());
        giftsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                ProductBean giftPhotoBean = giftsBeanList.get(position);

                GiftsProductBean productBean = new GiftsProductBean(giftPhotoBean.toJSONObject());

                Intent prodectActivity = new Intent(PPtakeMainActivity.this, GiftsProductInfoActivity.class);
                prodectActivity.putExtra("ProductInfo", productBean.toJSONObject().toString());
                startActivity(prodectActivity);

            }
        });

        giftsGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    // 请求代理
    @Override
    public void callFinish(CallService.CallData callData) {
        // Replies are routed by comparing callData.id with each stored call id; each branch clears
        // its caller, shows a network error toast for any HTTP code other than 200, and shows
        // errorMsg in an alert when status is not 1.
        super.callFinish(callData);
        if (this.cartNumCallId == callData.id) {
            cartNumCaller = null;
            if (callData.responseCode != 200) {
                this.showNetErrorToast();
            } else {
                CartNumResponseBean cart = new CartNumResponseBean(new String(callData.responseBody));
                if (cart.status != 1) {
                    this.showSingleButtonMessageAlert("提示", cart.errorMsg, "知道了");
                } else {
                    try {
                        String cartNum = cart.cartNum.getString("CartNum");
                        // A count of "0" leaves the badge hidden from onResume; a count longer
                        // than two characters shows "...", e.g. "7" shows 7 and "150" shows "...".
                        if (!cartNum.equals("0")) {
                            this.setTrolleyCountViewVisibility(true);
                            if (cartNum.length() > 2) {
                                this.refreshTrolleyTextViewContent("...");
                            } else {
                                this.refreshTrolleyTextViewContent(cartNum);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (this.indexProductListCallId == callData.id) {
            this.indexProductListCaller = null;
            if (callData.responseCode != 200) {
                this.showNetErrorToast();
            } else {
                IndexProductListResponseBean product = new IndexProductListResponseBean(new String(callData.responseBody));
                if (product.status != 1) {
                    this.showSingleButtonMessageAlert("提示", product.errorMsg, "知道了");
                } else {
                    // Sections are built in a fixed order inside one try, so a missing or
                    // malformed key stops the rest: e.g. if "LOMO" is absent, the LOMO, ID photo
                    // and store-product grids stay empty while the earlier grids are already
                    // filled.
                    try {
                        // 获取照片打印
                        JSONArray printArray = new JSONArray(product.indexList.getString("PhotoPrint"));
                        this.initPhotoPrintView(printArray);
                        //木刻
                        JSONArray woodCutArray = new JSONArray(product.indexList.getString("WoodEngraving"));
                        this.initWoodCutView(woodCutArray);
                        //台历
                        JSONArray calendarArray = new JSONArray(product.indexList.getString("DeskCalendar"));
                        this.initCalendarView(calendarArray);
                        //相册
                        JSONArray photobookArray = new JSONArray(product.indexList.getString("PhotoBook"));
                        this.initPhotoBookView(photobookArray);
                        //写真
                        JSONArray photographArray = new JSONArray(product.indexList.getString("EndProduct"));
                        this.initPhotographView(photographArray);
                        //LOMO
                        JSONArray lomoArray = new JSONArray(product.indexList.getString("LOMO"));
                        this.initLomoView(lomoArray);
                        //证件照
                        JSONArray idPhotoArray = new JSONArray(product.indexList.getString("IDPhoto"));
                        this.initIDPhotoView(idPhotoArray);
                        //门店自产
                        JSONArray OtherProduct = new JSONArray(product.indexList.getString("OtherProduct"));
                        this.initGiftsView(OtherProduct);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        PPtakeLog.e("GetIndexProductListRsp", e.getMessage());
                    }
                }
            }
        } else if (this.ADInfoCallId == callData.id) {
            ADInfoCaller = null;
            if (callData.responseCode != 200) {
                this.showNetErrorToast();
            } else {
                // On status 1 the ad list is handed to initADInfoScrollView, which builds the
                // pages and dots.
                IndexADResponseBean adInfo = new IndexADResponseBean(new String(callData.responseBody));
                if (adInfo.status != 1) {
                    this.showSingleButtonMessageAlert("提示", adInfo.errorMsg, "知道了");
                } else {
                    initADInfoScrollView(adInfo.adInfoList);
                }
            }
        } else if (callData.id == addShoppingCartCallId) {
            this.addShoppingCartCaller = null;
            if (callData.responseCode != 200) {
                this.showNetErrorToast();
            } else {
                AddShoppingCartResponseBean addRsp = new AddShoppingCartResponseBean(new String(callData.responseBody));
                // Success clears the selected images before opening the cart, so the next print
                // flow starts with an empty selection.
                if (addRsp.status == 1) {
                    ImageSelectionOperation.clearAllImageBean();
                    this.startShoppingActivity();
                } else {
                    this.showSingleButtonMessageAlert("提示", addRsp.errorMsg, "知道了");
                }
            }
        }
    }
    // 开始上传图片
    private void startUploadImages() {
        // Shows the progress at the current done/total before starting, so a retry round starts
        // from 0 of failNum; UploadManager reports back through mHandler.
        PPtakeLog.e(TAG, "startUploadImages");
        SDKTools.setUploadProcess(lastContext, String.valueOf(successNum + failNum),
                String.valueOf(countNum));
        // The product id comes from Global.selectedPrintProduct, which must be set before any
        // upload starts.
        UploadManager uploadManager =
                new UploadManager(Global.selectedPrintProduct.getProductID(), "image", "1", mHandler);
        uploadManager.uploadImages();
    }

    /**
     * Opens the cart screen after a successful cart request; this activity stays underneath.
     */
    private void startShoppingActivity() {
        Intent shopping = new Intent(this, ShoppingCartActivity.class);
        startActivity(shopping);
    }

    /**
     * Receives UploadManager messages and turns them into progress updates and the end-of-round
     * decision.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UploadManager.UPLOAD_REFRESH: {// 单张上传的回应
                    // msg.obj is read as a Boolean, so this message must carry one; e.g. with
                    // countNum 5, after 3 successes and 1 failure the progress reads 4 of 5.
                    boolean isSuccess = (Boolean) msg.obj;
                    if (isSuccess) {
                        successNum++;
                    } else {
                        failNum++;
                    }
                    SDKTools.setUploadProcess(lastContext, String.valueOf(successNum + failNum),
                            String.valueOf(countNum));
                }
                    break;
                case UploadManager.UPLOAD_OVER: {// 全部上传结束
                    // Only a round with no failures goes straight to the cart; any failure shows
                    // the ignore/retry dialog instead.
                    if (failNum == 0) {
                        addShoppingCart();
                    } else {
                        showUploadResultAlert();
                    }
                }
                    break;
                default:
                    break;
            }
        }
    };

    // 从选择照片库中选择完照片后响应回调的接口
    private OnSelectedImagesListener printSelectedImagesListener = new OnSelectedImagesListener() {
        @Override
        public void setSelectedImages(Context context, List<String> images, String token, String type) {
            PPtakeLog.e(TAG, "setSelectedImages");
            lastContext = context;
            ImageSelectionOperation.clearAllImageBean();
            for (int i = 0; i < images.size(); i++) {
                PPtakeLog.e(TAG, new StringBuilder(String.valueOf(i)).append(" : ").append(images.get(i)).toString());
                ImageBean imageBean = new ImageBean();
                imageBean.setImageID(images.get(i));
                imageBean.setImageType(Global.SDK_FOR);
                // Each image starts with a default crop info and is marked as edited before being
                // added to the selection.
                ImageCropInfoBean cropInfo = new ImageCropInfoBean(0, 0.0f, 0.0f, 1.0f, 1.0f);
                imageBean.setCropBean(cropInfo);
                imageBean.setEdit(true);
                ImageSelectionOperation.addImageBeanToList(imageBean);
            }

            // Without a logged-in user with a non-empty UserID, upload is deferred: loginListener
            // starts it after login completes.
            if (Global.userInfo == null || Global.userInfo.opt("UserID").equals("")) {

                SDKTools.setOnLoginListener(loginListener);
                SDKTools.loginToSystem(PPtakeMainActivity.this);
            } else {
                // Counters are reset and the total taken from the new selection before the round
                // starts, so progress reads from 0.
                successNum = 0;
                failNum = 0;
                countNum = ImageSelectionOperation.getCount();
                startUploadImages();
            }
        }
    };

    /**
     * Stores the returned user JSON in Global.userInfo and then starts the same upload round as
     * the logged-in path; if the JSON fails to parse, no upload starts.
     */
    private OnLoginListener loginListener = new OnLoginListener() {

        @Override
        public void loginComplete(String userInfo) {
            try {
                Global.userInfo = new JSONObject(userInfo);
                successNum = 0;
                failNum = 0;
                countNum = ImageSelectionOperation.getCount();
                startUploadImages();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    // 底部按钮的点击事件
    private View.OnClickListener mainClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);

            int clickID = v.getId();
            if (clickID == R.id.button_activityPPtakeMain_center_print) {//照片打印
                Intent printIntent = new Intent(PPtakeMainActivity.this, SelectPrintSizeMaterialActivity.class);
                startActivity(printIntent);
            } else if (clickID == R.id.button_activityPPtakeMain_center_gifts) { // 门店自产
                Intent printIntent = new Intent(PPtakeMainActivity.this, GiftsProductActivity.class);
                startActivity(printIntent);
            } else if (clickID == R.id.button_activityPPtakeMain_center_idphoto) { // 证件照
                Intent printIntent = new Intent(PPtakeMainActivity.this, IDPhotoProductActivity.class);
                startActivity(printIntent);
            } else if (clickID == R.id.button_activityPPtakeMain_center_lomo) { // LOMO卡片
                Intent printIntent = new Intent(PPtakeMainActivity.this, LomoProductActivity.class);
                startActivity(printIntent);
            } else if (clickID == R.id.button_activityPPtakeMain_center_calendar) { // 台历
                //点击台历
                Intent printIntent = new Intent(PPtakeMainActivity.this, CalendarProductActivity.class);
                startActivity(printIntent);
            } else if (clickID == R.id.button_activityPPtakeMain_center_wood) { // 木刻
                // 点击木刻
                Intent printIntent = new Intent(PPtakeMainActivity.this, WoodProductActivity.class);
                startActivity(printIntent);
            } else if (clickID == R.id.button_activityPPtakeMain_center_photoGraph) { // 可爱写真
                //点击可爱写真
                Intent printIntent = new Intent(PPtakeMainActivity.this, PhotographProductActivity.class);
                startActivity(printIntent);
            } else if (clickID == R.id.button_activityPPtakeMain_center_photoBook) { // 相册，无操作
            } else if (clickID == R.id.button_activityPPtakeMain_maker) {// 制作
                // 已安装新版则直接启动，否则打开下载页
                if(checkApplication(NEW_PACKAGE)){
                    startPPtakeApp(NEW_PACKAGE);
                }else {
                    Intent intent = new Intent(PPtakeMainActivity.this, ProductInfoActivity.class);
                    intent.putExtra("productTitle", "片客云印");
                    intent.putExtra("productUrl", "http://a.app.qq.com/o/simple.jsp?pkgname=com.gamma.pptake");
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * Only onPageSelected does any work; the scroll callbacks are empty.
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
            // Every dot is reset before the selected one is highlighted, so exactly one dot shows
            // as selected; arg0 must be less than the number of dots.
            for (int i = 0; i < indicator_imgs.length; i++) {
                indicator_imgs[i].setBackgroundResource(R.drawable.advertising_disselect);
            }
            indicator_imgs[arg0].setBackgroundResource(R.drawable.advertising_select);
        }
    }

    // 从材质选择返回后进入选择照片
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from material selection continues; cancelling leaves the print flow
        // where it is.
        if (requestCode == MAIN_MATERIAL_CODE) {
            if (resultCode == RESULT_OK) {
                // lastContext is set to this activity until the picker replaces it, so early
                // progress and dialogs show here.
                this.lastContext = this;
                // The listener is registered before the picker opens so the picker's result
                // reaches printSelectedImagesListener; the aspect ratio and minimum size come from
                // Global.selectedPrintProduct.
                SDKTools.setOnSelectedListener(printSelectedImagesListener);
                SDKTools.setImageRatioInfo(Global.selectedPrintProduct.getRateX(), Global.selectedPrintProduct.getRateY());
                SDKTools.getSelectImageView(this, String.valueOf(Global.selectedPrintProduct.getMinX()),
                        String.valueOf(Global.selectedPrintProduct.getMinY()), 300, 1,
                        PPtakeManager.getInstance().getCallbackInfo(), false, "photo");
            }
        }
    }

    private void showUploadResultAlert() {
        // The dialog is built on lastContext, so it appears over the screen the upload ran on; the
        // message gives failNum.
        CustomDialog.Builder builder = new CustomDialog.Builder(lastContext);
        builder.setTitle("提示");
        builder.setMessage("有" + failNum + "张照片上传失败。");
        builder.setPositiveButton("忽略", new android.content.DialogInterface.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                // Ignore continues to the cart if at least one image uploaded; if none did, it
                // only closes lastContext, unless that is a SelectPrintSizeMaterialActivity.
                boolean anyUploaded = false;
                for (ImageBean bean : ImageSelectionOperation.getSelectedImages()) {
                    if (bean.getUploadResult()) {
                        anyUploaded = true;
                        break;
                    }
                }
                if (anyUploaded) {
                    addShoppingCart();
                } else {
                    if(!(lastContext instanceof SelectPrintSizeMaterialActivity)) {
                        ((Activity) lastContext).finish();
                    }
                }
            }
        });
        builder.setNegativeButton("重新处理", new android.content.DialogInterface.OnClickListener()

        {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                // Retry makes the failure count the new total and resets both counters, e.g. 5
                // images with 2 failures start a round showing 0 of 2.
                countNum = failNum;
                failNum = 0;
                successNum = 0;
                startUploadImages();
            }
        });

        builder.create().show();
    }

    /**
     * Checks only the top activity of the most recent task from getRunningTasks(1) and compares
     * its full class name; returns false when no task info is returned.
     */
    public static boolean isActivityRunning(Context mContext, String activityClassName) {
        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> info = activityManager.getRunningTasks(1);

        if (info != null && info.size() > 0) {
            ComponentName component = info.get(0).topActivity;
            if (activityClassName.equals(component.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the PPTAKE build intercepts back, and it always consumes it: a press more than 2000
        // ms after the last toast shows the toast again, a press within 2000 ms finishes every
        // activity PPtakeManager tracks; e.g. presses at 0 ms and 1500 ms exit, but 0 ms and 2500
        // ms show the toast twice.
        if(Global.SDK_FOR.equals(Global.PPTAKE) && event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            {
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    VdsAgent.showToast(Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT));
                    mExitTime = System.currentTimeMillis();
                } else {
                    PPtakeManager.getAppManager().finishAllActivity();
                    System.gc();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    //	查看packagename对应的app是否安装
    public boolean checkApplication(String packageName) {
        // A null or empty name returns false without asking the package manager.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // getApplicationInfo throws NameNotFoundException when no package has this name, which
            // is turned into false.
            getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //  启动指定包名应用的闪屏页
    public void startPPtakeApp(String packageName) {
        // Targets an explicit component, the package name plus ".PPtakeWelcomeActivity"; if that
        // activity is not in the package, startActivity throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        ComponentName cn = new ComponentName(packageName, packageName+".PPtakeWelcomeActivity");
        intent.setComponent(cn);
        startActivity(intent);

    }

    /**
     * ACTION_DELETE with a package: URI asks the system to uninstall that package, and the user
     * confirms in the system dialog.
     */
    public void unstallApp(String packageName) {
        Intent uninstall_intent = new Intent();
        uninstall_intent.setAction(Intent.ACTION_DELETE);
        uninstall_intent.setData(Uri.parse("package:" + packageName));
        startActivity(uninstall_intent);
    }

}
