/*
 * Builds the order confirmation screen from the cart and activity JSON in the launching Intent,
 * works out discounts, postage and the amount to pay, then creates the order and starts payment.
 * onCreate sorts activities into the h0001–h0004 lists and per-product maps, sums cart quantities
 * and prices per product, and subtracts qualifying h0004 and h0001 activity savings from
 * couponMoney and shoppingMoney. It then requests the coupon-card list and the address list. Each
 * reply reaches callFinish and is matched by the call ID stored when its request was sent; the
 * address reply triggers the delivery-price request, and the coupon-card reply chains the
 * red-packet request. Coupon choices return through onActivityResult, which recomputes couponMoney
 * and the shown totals, and payment results return through payComplete and a Handler.
 */
package com.brivara.digitalprint.activity.order;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.ArrayMap;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.activity.addr.SelectAddrActivity;
import com.brivara.digitalprint.adapter.OrderConfirmAdapter;
import com.brivara.digitalprint.adapter.SaveListAdapter;
import com.brivara.digitalprint.adapter.SendPriceListAdapter;
import com.brivara.digitalprint.bean.ActivityBean;
import com.brivara.digitalprint.bean.BaseCouponBean;
import com.brivara.digitalprint.bean.OrderResultInfoBean;
import com.brivara.digitalprint.bean.OrderResultProductListBean;
import com.brivara.digitalprint.bean.SendPriceBean;
import com.brivara.digitalprint.bean.ShoppingCartBean;
import com.brivara.digitalprint.bean.UserAddrBean;
import com.brivara.digitalprint.bean.UserCouponCodeBean;
import com.brivara.digitalprint.bean.response.BaseResponseBean;
import com.brivara.digitalprint.bean.response.CouponCodeListResponseBean;
import com.brivara.digitalprint.bean.response.OrderResultResponseBean;
import com.brivara.digitalprint.bean.response.SendPriceResponseBean;
import com.brivara.digitalprint.bean.response.UserAddrListResponseBean;
import com.brivara.digitalprint.interfaces.OnPayListener;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.network.CallService;
import com.brivara.digitalprint.network.PPtakeCallService;
import com.brivara.digitalprint.utils.PPtakeLog;
import com.brivara.digitalprint.utils.SDKTools;
import com.brivara.digitalprint.utils.StringUtils;
import com.brivara.digitalprint.view.CustomDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单确认界面
 */
public class OrderConfirmActivity extends BaseActivity
        implements CallService.CallServiceListener, OnPayListener {
    public static final String TAG = OrderConfirmActivity.class.getSimpleName();

    /**
     * Request code for the address picker; onActivityResult matches it and parses the returned
     * UserAddr extra.
     */
    public final static int SELECT_ACCEPT_ADDR_CODE = 0x11; // 选择收货地址
    /**
     * Only checked in onActivityResult, where a returned SelectPosition replaces
     * sendPriceSelection.
     */
    public final static int SELECT_SEND_PRICE_CODE = 0x12; // 选择配送方式价格

    /**
     * The five state values below are produced by getCouponState and each maps to one display
     * branch in setCouponTextView.
     */
    public final static int USABLE_COUPON = 0x13; // 可使用优惠券
    public final static int USABLE_COUPON_POST = 0x14; // 可使用优惠券(包邮)
    public final static int UNUSABLE_COUPON = 0x16; // 无优惠券可使用
    public final static int UNUSABLE = 0x17; // 不使用优惠卡\红包
    public final static int USABLE_COUPON_NO_POST = 0x18; // 可使用优惠券(不包邮)
    /**
     * TYPE_COUPON_CARD and TYPE_BRIBERY_MONEY are used three ways: as the type argument
     * throughout, as the request code for CouponCodeListAcitiviy, and to choose Type "1" or "2" in
     * GetUserCouponCodeListReq.
     */
    public final static int TYPE_COUPON_CARD = 0x19; // 优惠卡
    public final static int TYPE_BRIBERY_MONEY = 0x20; // 红包
    /**
     * Message.what used by payComplete and checked in the handler.
     */
    public final static int PAY_COMPLETE = 0x15; // 支付完成

    private ScrollView scrollView = null;
    private RelativeLayout userInfoRelativeLayout; // 用户信息(布局)
    private RelativeLayout userInfoRelativeLayoutNotNull; // 用户信息(布局)
    private RelativeLayout userInfoRelativeLayoutNull; // 用户信息(布局)
    private RelativeLayout postModeRelativeLayout; // 配送方式
    private RelativeLayout couponCardRelativeLayout; // 优惠卡
    private RelativeLayout briberyMoneyRelativeLayout; // 红包
    private TextView personTextView; // 用户名
    private TextView mobileTextView; // 电话
    private TextView addressTextView; // 地址
    private TextView rawTotalTextView; // 商品总计
    private TextView couponTotalTextView; // 优惠后总计
    private ListView confirmCartListView; // 商品列表
    private TextView modeContentTextView; // 配送方式内容
    private EditText remarkEditText; // 订单备注
    private TextView moneyTextView; // 支付金额
    /**
     * Shows the red-packet state; written only through refreshCouponView.
     */
    private TextView briberyMoney_is_use;
    /**
     * Shows the coupon-card state; written only through refreshCouponView.
     */
    private TextView couponCard_is_use;
    private Button sureBtn; // 确认按钮
    /**
     * Shown from the delivery-mode row; while it is open the window alpha is 0.5, and the dismiss
     * listener restores it to 1.
     */
    private PopupWindow choosePostModePopupWindow; // 配送方式选择弹框
    private ListView postModeListView; // 配送方式选择列表
    /**
     * Lists the activity savings that setSaveListView collected in saveList.
     */
    private ListView saveListView; // 优惠列表
    private TextView lineTextView; // 分割线
    // 底部订单信息提示
    private TextView countTextView; // 订单总数
    private SaveListAdapter saveListAdapter; // 优惠列表适配器
    private OrderConfirmAdapter orderConfirmAdapter; // 商品列表适配器
    private SendPriceListAdapter sendPriceListAdapter; // 配送方式适配器
    /**
     * Shared with sendPriceListAdapter; initSendPriceBeanList clears and refills this same
     * instance rather than replacing it.
     */
    private List<SendPriceBean> sendPriceList = new ArrayList<>(); // 配送方式选择列表

    // 活动
    private List<ActivityBean> h0001ActivityList = new ArrayList<>();
    /**
     * Filled in onCreate by coupon code. h0001 entries are inserted at index 0, so that list ends
     * up in reverse input order; the others keep input order.
     */
    private List<ActivityBean> h0002ActivityList = new ArrayList<>();
    private List<ActivityBean> h0003ActivityList = new ArrayList<>();
    private List<ActivityBean> h0004ActivityList = new ArrayList<>();

    /**
     * One entry per cart line whose product has an h0003 activity, so a product that appears on
     * two cart lines is added twice.
     */
    private List<ActivityBean> useH0003ActivityList = new ArrayList<>();
    @SuppressLint("NewApi")
    private Map<String, Integer> productIDToH0003 = new ArrayMap<>();
    private List<ActivityBean> useH0004ActivityList = new ArrayList<>();
    @SuppressLint("NewApi")
    private Map<String, Integer> productIDToH0004 = new ArrayMap<>();

    @SuppressLint("NewApi")
    private Map<String, String> h0003ProductIDToEpids = new ArrayMap<>();
    /**
     * Split epids of every cart line whose product is in h0003ProductIDToEpids, duplicates
     * included.
     */
    private List<String> h0003Epids = new ArrayList<>();
    /**
     * Set in onCreate when any cart product has an h0003 postage activity.
     */
    private boolean isHaveH0003 = false;
    @SuppressLint("NewApi")
    private Map<String, String> h0004ProductIDToEpids = new ArrayMap<>();
    private List<String> h0004Epids = new ArrayList<>();
    private boolean isHaveH0004 = false;

    @SuppressLint("NewApi")
    private Map<String, String> productIDToEpids = new ArrayMap<>();
    private List<String> epidsList = new ArrayList<>();

    /**
     * Parsed from the TotalPrice extra; an empty string is read as 0.0.
     */
    private double allMoney; // 订单所有金额
    private ArrayList<ShoppingCartBean> orderCartList = new ArrayList<>(); // 订单商品列表
    @SuppressLint("NewApi")
    private Map<String, Integer> shoppingCartIDToNum = new ArrayMap<>();
    @SuppressLint("NewApi")
    private Map<String, Double> shoppingCartIDToSPrice = new ArrayMap<>();

    /**
     * Coupon card chosen on the coupon list screen; null while none is chosen.
     */
    private UserCouponCodeBean couponCard; // 优惠卡
    private UserCouponCodeBean briberyMoney = null; // 红包
    private ArrayList<BaseCouponBean> couponCardList = new ArrayList<>(); // 优惠卡列表
    private ArrayList<BaseCouponBean> briberyMoneyList = new ArrayList<>(); // 红包列表
    private ArrayList<BaseCouponBean> saveList = new ArrayList<>(); // 优惠列表
    /**
     * First h0002 activity whose X threshold the total reached when getUsableActivityH0002 ran;
     * stays null when none did.
     */
    private ActivityBean h0002CouponCodeBean = null;

    private OrderResultInfoBean orderResultInfoBean = null; // 订单结果
    private UserAddrBean userAddrInfo = null; // 用户信息 —— 默认地址

    // 接口

    private int getSendPriceCallId = 0; // 获取配送价格
    /**
     * Index into sendPriceList used for display and for SendModenum and SendFee in createOrder.
     */
    private int sendPriceSelection = 0; // 配送方式选择列表选定位置
    private int createOrderCallId = 0; // 创建订单
    private int getUserCouponCodeListCallID = 0;
    private int getUserAddrCallId = 0; // 获取收货地址

    /**
     * Amount to pay before delivery fee, after activity savings, the coupon card and the red
     * packet; several methods overwrite it, so their call order matters.
     */
    private double couponMoney;
    /**
     * Amount after activity savings only; set in setSaveListView and used as the base that
     * h0004CurrentCouponMoney subtracts the card saving from.
     */
    private double shoppingMoney;

    private PPtakeCallService getSendPriceCaller;
    private PPtakeCallService createOrderCaller;
    private PPtakeCallService getUserCouponCodeListCaller = null;
    private PPtakeCallService getUserAddrCaller;

    /**
     * Set when the user returns from the red-packet or card screen; while set, the matching list
     * reply in callFinish no longer redraws that view.
     */
    private boolean return_briberymoney = false;
    private boolean return_couponcard = false;
    /**
     * The isuse flags returned by the coupon screens; when true, getCouponState reports UNUSABLE
     * for that type.
     */
    private boolean is_unusable_briberymoney = false;
    private boolean is_unusable_couponcard = false;

    /**
     * Last delivery fee read by refreshMoneyTextView, 0.0 when no delivery modes are loaded.
     */
    private double sendFee = 0.0;
    /**
     * Tells callFinish which list a GetUserCouponCodeListReq reply fills; it holds only the type
     * most recently requested.
     */
    private int curr_coupon_type = 0x01;
    private int jump_type = 0x00;
    /**
     * Raw CartList JSON kept so it can be forwarded unchanged to the coupon list screen.
     */
    private String shoppingcarListString = "";

    /**
     * Shared by showBuilder and showPayNotifySuccess; its positive button opens the order list and
     * closes this screen.
     */
    private CustomDialog.Builder builder;
    private CustomDialog alertDialog;
    private PPtakeCallService payNotifyCaller;
    /**
     * Each call ID is replaced by the next request of its kind, so callFinish only recognises the
     * latest reply of each kind.
     */
    private int payNotifyCallID = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_orderconfirm);
        setTitle("结算中心");
        setBackRelativeLayoutVisibility(true);

        // Views must be bound before the Intent parsing below writes to them.
        initOrderConfirmActivity();

        // Registers this activity so payment results arrive in payComplete.
        SDKTools.setOnPayListener(this);
        initPopupWindow();

        // The result dialog builder must exist before any payment result can arrive.
        initBuilder();

        Intent intent = getIntent();
        if (null != intent) {
            try {
                // 总价格
                String totalPrice = intent.getStringExtra("TotalPrice");

                /**
                 * 遍历activity list, 分别获取h0001 ,h0002 ,h0003 ,h0004
                 **/
                JSONArray activityArray = new JSONArray(
                        intent.getStringExtra("ActivityList"));
                for (int i = 0; i < activityArray.length(); i++) {
                    JSONObject object = activityArray.getJSONObject(i);

                    ActivityBean activityBean = new ActivityBean(object);
                    // Because of add(0, …), setSaveListView, which takes the first qualifying
                    // h0001, ends up with the last qualifying one in input order.
                    if (activityBean.getCouponCode().equals("h0001")) {
                        Log.e("h0001", object.toString());
                        h0001ActivityList.add(0, activityBean);
                    } else {
                        if (activityBean.getCouponCode().equals("h0002")) {
                            h0002ActivityList.add(activityBean);
                            Log.e("h0002", object.toString());
                        } else if (activityBean.getCouponCode().equals("h0003")) {
                            // The index is recorded before the add, so it equals the position the
                            // activity is about to take.
                            productIDToH0003.put(activityBean.getProductid(),
                                    h0003ActivityList.size());
                            h0003ActivityList.add(activityBean);
                            Log.e("h0003", object.toString());
                            if (activityBean.getIspostage().equals("1")) {
                                h0003ProductIDToEpids.put(
                                        activityBean.getProductid(),
                                        activityBean.getEpids());
                            }
                        } else if (activityBean.getCouponCode().equals("h0004")) {
                            productIDToH0004.put(activityBean.getProductid(),
                                    h0004ActivityList.size());
                            h0004ActivityList.add(activityBean);
                            Log.e("h0004", object.toString());
                            if (activityBean.getIspostage().equals("1")) {
                                h0004ProductIDToEpids.put(
                                        activityBean.getProductid(),
                                        activityBean.getEpids());
                            }
                        }
                        // Applies to every non-h0001 activity, including h0002 and codes other
                        // than the four named ones.
                        if (activityBean.getIspostage().equals("1")) {
                            productIDToEpids.put(activityBean.getProductid(),
                                    activityBean.getEpids());
                        }
                    }
                }

                shoppingcarListString = intent.getStringExtra("CartList");
                JSONArray cartArray = new JSONArray(
                        shoppingcarListString);
                for (int i = 0; i < cartArray.length(); i++) {
                    ShoppingCartBean bean = new ShoppingCartBean(
                            cartArray.getJSONObject(i));
                    orderCartList.add(bean);

                    // Merges cart lines of the same product: quantity adds countAll × page count
                    // and SPrice adds the line's SPrice. Example: lines priced "3.5" and "2.0"
                    // leave 5.5.
                    if (shoppingCartIDToNum.containsKey(bean.getProductID())) {
                        int count = shoppingCartIDToNum.get(bean.getProductID());
                        shoppingCartIDToNum.put(bean.getProductID(),
                                count + bean.getCountAll() * bean.getTemplateInfoPagesNum());
                        double sprice = shoppingCartIDToSPrice.get(bean
                                .getProductID());
                        shoppingCartIDToSPrice.put(bean.getProductID(),
                                sprice + Double.valueOf(bean.getSPrice()));
                    } else {
                        shoppingCartIDToNum.put(bean.getProductID(),
                                bean.getCountAll() * bean.getTemplateInfoPagesNum());
                        shoppingCartIDToSPrice.put(bean.getProductID(),
                                Double.valueOf(bean.getSPrice()));
                    }
                    Log.e("-shoppingCartID-", bean.getProductID());

                    // 订单的产品是否包含不包邮的地区
                    if (h0003ProductIDToEpids.containsKey(bean.getProductID())) {
                        isHaveH0003 = true;
                        String epids = h0003ProductIDToEpids.get(bean
                                .getProductID());
                        String[] temp = epids.split(",");
                        for (int j = 0; j < temp.length; j++) {
                            h0003Epids.add(temp[j]);
                        }
                    }
                    if (h0004ProductIDToEpids.containsKey(bean.getProductID())) {
                        isHaveH0004 = true;
                        String epids = h0004ProductIDToEpids.get(bean
                                .getProductID());
                        String[] temp = epids.split(",");
                        for (int j = 0; j < temp.length; j++) {
                            h0004Epids.add(temp[j]);
                        }
                    }
                    if (productIDToEpids.containsKey(bean.getProductID())) {
                        String epids = productIDToEpids.get(bean.getProductID());
                        String[] temp = epids.split(",");
                        for (int j = 0; j < temp.length; j++) {
                            epidsList.add(temp[j]);
                        }
                    }

                    // The index maps back to the activity object itself, so later save_money
                    // writes on it are visible through both lists.
                    if (productIDToH0003.containsKey(bean.getProductID())) {
                        useH0003ActivityList.add(h0003ActivityList
                                .get(productIDToH0003.get(bean.getProductID())));
                    }
                    if (productIDToH0004.containsKey(bean.getProductID())) {
                        useH0004ActivityList.add(h0004ActivityList
                                .get(productIDToH0004.get(bean.getProductID())));
                    }
                }

                for (String epids : h0003Epids) {
                    PPtakeLog.e("h0003Epids", epids);
                }

                for (String epids : h0004Epids) {
                    PPtakeLog.e("h0004Epids", epids);
                }

                // Shows the original total before any saving.
                rawTotalTextView.setText(Global.SYMBOL
                        + StringUtils.getFinalPrice(totalPrice));

                // 更新订单确认界面的值
                countTextView.setText("共计" + orderCartList.size() + "件商品");

                allMoney = Double.valueOf(
                        totalPrice.equals("") ? "0.0" : totalPrice).doubleValue();
                Log.e("----------", allMoney + "-------");

                // Both totals start at the full amount; setSaveListView then subtracts activity
                // savings from them.
                couponMoney = allMoney;
                shoppingMoney = allMoney;

                // Runs before setSaveListView, so h0002 thresholds are compared with the full
                // total, not the discounted one.
                getUsableActivityH0002();

                setSaveListView();

                // The separator is only shown when at least one activity saving applies.
                lineTextView.setVisibility(saveList.isEmpty() ? View.GONE : View.VISIBLE);

                orderConfirmAdapter = new OrderConfirmAdapter(this,
                        orderCartList, confirmCartListView);
                confirmCartListView.setAdapter(orderConfirmAdapter);

                // userAddrInfo is still null here, so the empty-address layout shows until the
                // address reply arrives.
                refreshUserUInfoTextView(userAddrInfo);

                // Delivery fee is not included yet; refreshMoneyTextView adds it once delivery
                // modes are loaded.
                moneyTextView.setText(StringUtils.getFinalPrice(couponMoney + ""));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        scrollView.smoothScrollTo(0, 0);
        // The coupon-card reply chains the red-packet request, while the address request below
        // runs alongside; callFinish tells the replies apart by call ID.
        getUserCouponCodeList(TYPE_COUPON_CARD);
        getUserAddrList();
    }

    /**
     * 跳转到优惠卡或红包选择列表
     */
    private void toCouponCodeList(int type) {
        // Opens the coupon list with request code equal to type; onActivityResult routes the
        // result to refreshCodeListInfo.
        Intent intent = new Intent(OrderConfirmActivity.this,
                CouponCodeListAcitiviy.class);
        intent.putExtra(
                "type",
                type);
        // The card screen gets shoppingMoney; the red-packet screen gets the amount after the
        // chosen card, which is only lower when that card is an h0004 whose product threshold is
        // met. This call also sets that card's save_money.
        intent.putExtra("TotalPrice",
                type == TYPE_COUPON_CARD ? shoppingMoney : h0004CurrentCouponMoney(couponCard));
        intent.putExtra(
                "selectData",
                type == TYPE_COUPON_CARD ? couponCard : briberyMoney);
        intent.putExtra(
                "couponlist",
                type == TYPE_COUPON_CARD ? couponCardList : briberyMoneyList);
        intent.putExtra("CartList", shoppingcarListString);
        // The request code is 0x19 or 0x20, matching the branches in onActivityResult.
        startActivityForResult(intent, type);
    }

    @Override
    public void backToParent(View view) {
        finish();
    }

    private void getUserCouponCodeList(int type) {
        // Must be set before sending, because callFinish uses it to decide which list the reply
        // fills.
        curr_coupon_type = type;
        getUserCouponCodeListCaller = new PPtakeCallService(this);
        JSONObject sendObject = new JSONObject();
        try {
            sendObject.put("UserID",
                    Global.userInfo.get("UserID"));
            // "1" requests coupon cards; any other type requests "2".
            sendObject.put("Type", (type == TYPE_COUPON_CARD ? "1" : "2"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        getUserCouponCodeListCallID = getUserCouponCodeListCaller.callOAService(
                "", "GetUserCouponCodeListReq", sendObject);
    }

    /**
     * Builds the map handed to SDKTools.payForPPTakeProduct: product names and counts as a JSON
     * array string, address, times, coupon IDs and fees. A null bean gives an empty map. It reads
     * userAddrInfo, which createOrder checked before sending the order request.
     */
    private Map<Object, Object> getProductInfo(OrderResultInfoBean bean) {
        HashMap<Object, Object> map = new HashMap<>();
        if (null != bean) {
            List<OrderResultProductListBean> list = bean.getProductList();

            JSONArray array = new JSONArray();

            for (OrderResultProductListBean productListBean : list) {
                JSONObject object = new JSONObject();
                try {
                    object.put("name", productListBean.getSizename());
                    object.put("num", productListBean.getPnumber());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                array.put(object);
            }
            // Fees pass through StringUtils.getPriceByFen and must come back as integer text for
            // Integer.valueOf.
            String sendString = StringUtils.getPriceByFen(bean.getSendfee());
            int sendInt = Integer.valueOf(sendString);
            map.put("send_fee", sendInt + "");
            map.put("accept_user", userAddrInfo.getAcceptPerson());
            map.put("accept_phone", userAddrInfo.getMobile());
            map.put("province", bean.getProvincename());
            map.put("city", bean.getCityname());
            map.put("county", bean.getCountyname());
            map.put("address", bean.getSendaddr());
            map.put("ordertime", bean.getCretime());
            // Comma-joined couponcodeid values of the chosen card and red packet, card first.
            map.put("coupons", getCouponCode());
            map.put("print_no", bean.getOrderno());
            map.put("print_info", array.toString());
            map.put("print_type", bean.getProducttype());
            map.put("total_num", bean.getPnumber());
            String priceString = StringUtils.getPriceByFen(bean.getFee());
            int priceInt = Integer.valueOf(priceString);
            // Sum of product fee and delivery fee in the converted unit. Example: "1200" and "800"
            // give "2000".
            map.put("total_pay", (priceInt + sendInt) + "");
            map.put("remarks", remarkEditText.getText().toString());

            Set<Object> set = map.keySet();

            for (Object key : set) {
                Log.e(key.toString(), map.get(key).toString());
            }
        }

        return map;
    }

    /**
     * 获取用户收货地址
     */
    private void getUserAddrList() {
        Log.e(TAG, "getUserAddrList");
        // The dialog is dismissed in callFinish when any reply arrives.
        showProgressDialog();
        getUserAddrCaller = new PPtakeCallService(this);
        JSONObject addrObject = new JSONObject();
        try {
            addrObject.put("UserID",
                    Global.userInfo.getString("UserID"));
            Log.e("cartObject", addrObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        getUserAddrCallId = getUserAddrCaller.callOAService("", "GetUserAddrListReq",
                addrObject);
    }

    /**
     * 从地址列表中选出默认地址
     */
    private void initUserAddrBeanList(JSONArray array) {
        Log.e(TAG, "initUserAddrBeanList : " + array.toString());
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject object = array.getJSONObject(i);
                UserAddrBean addrBean = new UserAddrBean(object);
                if (addrBean.getIsDefault().equals("1")) {
                    userAddrInfo = addrBean;
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("initUserAddrBeanList", e.getMessage());
            }
        }
        refreshUserUInfoTextView(userAddrInfo);
        // Delivery prices depend on the address province, so they are requested only after the
        // address is known; getSendPrice does nothing while it is null.
        getSendPrice();
    }

    /**
     * Returns couponcodeid values of the chosen card and red packet joined with a comma, card
     * first; "" when neither is chosen.
     */
    private String getCouponCode() {

        StringBuffer stringBuffer = new StringBuffer();

        if (couponCard != null && briberyMoney != null) {
            stringBuffer.append(couponCard.getCouponcodeid() + "," + briberyMoney.getCouponcodeid());
        } else if (couponCard == null && briberyMoney != null) {
            stringBuffer.append(briberyMoney.getCouponcodeid());
        } else if (couponCard != null && briberyMoney == null) {
            stringBuffer.append(couponCard.getCouponcodeid());
        }

        return stringBuffer.toString();
    }

    /**
     * For red packets, true when any has status "1" and X no greater than couponMoney. For cards,
     * true for an h0002 with status "1" and X ≤ couponMoney, or an h0004 with status "1" whose
     * product quantity in the cart is at least X; other codes never count.
     */
    private boolean isHaveUsableCoupon(int type) {
        UserCouponCodeBean bean;
        if (type == TYPE_BRIBERY_MONEY && !briberyMoneyList.isEmpty()) {
            for (int i = 0; i < briberyMoneyList.size(); i++) {
                // The casts rely on the lists holding UserCouponCodeBean, as initCouponList and
                // refreshCodeListInfo fill them.
                bean = (UserCouponCodeBean) briberyMoneyList.get(i);

                double coupon_amount = Double.valueOf(bean.getX());

                if (couponMoney >= coupon_amount) {
                    if ("1".equals(bean.getStatus()))
                        return true;
                }
            }
        } else if (type == TYPE_COUPON_CARD && !couponCardList.isEmpty()) {
            for (int i = 0; i < couponCardList.size(); i++) {
                bean = (UserCouponCodeBean) couponCardList.get(i);

                if ("h0002".equals(bean.getCouponCode()) && "1".equals(bean.getStatus())) {
                    double coupon_amount = Double.valueOf(bean.getX());
                    if (couponMoney >= coupon_amount) {
                        return true;
                    }
                }

                if ("h0004".equals(bean.getCouponCode())) {
                    if ("1".equals(bean.getStatus()))
                        if (shoppingCartIDToNum.containsKey(bean.getProductid())) {
                            // Example: an h0004 card with X "20" qualifies when the summed
                            // quantity for its product is 30.
                            if (Double.valueOf(shoppingCartIDToNum.get(bean.getProductid())) >= Double.valueOf(bean.getX())) {
                                return true;
                            }
                        }
                }
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * Declined (isuse) gives UNUSABLE. With nothing chosen, the result is USABLE_COUPON or
     * UNUSABLE_COUPON depending on isHaveUsableCoupon. A chosen h0002 gives USABLE_COUPON_POST and
     * any other chosen code gives USABLE_COUPON_NO_POST.
     */
    private int getCouponState(BaseCouponBean bean, boolean isuse, int type) {
        int result = USABLE_COUPON;
        if (isuse) {
            Log.e("getCouponState", "isuse");
            result = UNUSABLE;
        } else {
            if (null == bean) {
                Log.e("getCouponState", "null == bean");
                if (isHaveUsableCoupon(type)) {
                    result = USABLE_COUPON;
                } else {
                    result = UNUSABLE_COUPON;
                }

            } else {
                if (null != bean) {
                    Log.e("getCouponState", "null != bean");
                    Log.e("getCouponState", bean.getCouponCode() + "-");
                    if ("h0002".equals(bean.getCouponCode())) {
                        result = USABLE_COUPON_POST;
                    } else {
                        result = USABLE_COUPON_NO_POST;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 根据优惠券状态刷新显示
     */
    private void refreshCouponView(TextView view, BaseCouponBean bean,
                                   boolean isuse, int type) {
        // Recomputes couponMoney as a side effect through setCouponTextView, not only the text.
        int state = 0;
        state = getCouponState(bean, isuse, type);
        setCouponTextView(view, bean, type, state);
    }

    private void setCouponTextView(TextView couponTextView, BaseCouponBean bean,
                                   int type, int state) {
        // Runs for every state, so couponMoney is recomputed even when the coupon is declined or
        // absent.
        showCondition(bean, type); // 计算使用优惠后的金额

        // The icon-only states clear the text; the chosen-coupon states clear the icon and show
        // text instead.
        if (UNUSABLE == state) { // 不使用优惠卡\红包
            couponTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    null, null);
            couponTextView.setText(type == TYPE_COUPON_CARD ? "不使用优惠卡" : "不使用红包");
        } else if (USABLE_COUPON == state) { // 有可用优惠卡\红包
            couponTextView.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(
                            type == TYPE_COUPON_CARD ? R.drawable.dscount_more
                                    : R.drawable.red_gift_more), null, null, null);
            couponTextView.setText("");
        } else if (UNUSABLE_COUPON == state) { // 无可用优惠卡\红包
            couponTextView.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(
                            type == TYPE_COUPON_CARD ? R.drawable.dscount_none
                                    : R.drawable.red_gift_none), null, null, null);
            couponTextView.setText("");
        } else if (USABLE_COUPON_POST == state) { // 可使用优惠券(h0002包邮)
            couponTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    null, null);
            // A card in this state shows its Ccontent text; a red packet shows its saving as a
            // negative amount.
            couponTextView.setText(type == TYPE_COUPON_CARD ? ((UserCouponCodeBean) bean)
                    .getCcontent() : "-" + Global.SYMBOL
                    + StringUtils.getFinalPrice("" + bean.getSave_money()));
        } else if (USABLE_COUPON_NO_POST == state) { // 可用优惠券(不包邮)
            couponTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    null, null);
            // Both branches of the ternary produce the same text: the saving as a negative amount.
            couponTextView.setText(type == TYPE_COUPON_CARD ? "-" + Global.SYMBOL
                    + StringUtils.getFinalPrice("" + bean.getSave_money()) : "-"
                    + Global.SYMBOL + StringUtils.getFinalPrice("" + bean.getSave_money()));
        }
    }

    /**
     * Scans from the last entry to the first and keeps the first one met with status "1" and X ≤
     * couponMoney. After a full scan without a match briberyMoney is null; an empty list leaves it
     * unchanged.
     */
    private void autoChooseBriberyMoney() {
        UserCouponCodeBean bean = null;
        for (int i = briberyMoneyList.size(); i > 0; i--) {
            bean = (UserCouponCodeBean) briberyMoneyList.get(i - 1);
            Log.e("--autoChooseBriberyMoney--", bean.toJSONObject().toString());
            double coupon_amount = Double.valueOf(bean.getX());
            if (couponMoney >= coupon_amount && "1".equals(bean.getStatus())) {
                briberyMoney = bean;
                break;
            }
            briberyMoney = null;
        }
    }

    /**
     * 选择可用的优惠活动h0002
     */
    private void getUsableActivityH0002() {
        // Takes the first h0002 in list order whose X is no greater than couponMoney; otherwise
        // h0002CouponCodeBean is left as it was.
        if (!h0002ActivityList.isEmpty()) {
            for (ActivityBean bean : h0002ActivityList) {
                if (couponMoney >= Double.valueOf(bean.getX())) {
                    h0002CouponCodeBean = null;
                    h0002CouponCodeBean = bean;
                    break;
                }
            }
        }
    }

    /**
     * 计算满足条件的h0004与h0001活动优惠并显示优惠列表
     */
    private void setSaveListView() {
        // Every qualifying h0004 applies and their savings add up, then at most one h0001 applies.
        // Savings subtract from couponMoney as it stands, which onCreate has just set to the full
        // total.
        Log.e(TAG, "setSaveListView");
        saveList.clear();
        for (ActivityBean activityBean : h0004ActivityList) {
            if (shoppingCartIDToNum.containsKey(activityBean.getProductid())) {
                // X is parsed with Integer.valueOf here, so it must be integer text.
                if (shoppingCartIDToNum.get(activityBean.getProductid()) >= Integer
                        .valueOf(activityBean.getX())) {
                    // Saving is Y when the product's summed SPrice exceeds Y, else SPrice minus Z.
                    // Example: X "10", Y "5", Z "1", quantity 12: SPrice 8.0 saves 5, SPrice 4.0
                    // saves 3.
                    if (shoppingCartIDToSPrice.get(activityBean.getProductid()) > Double
                            .valueOf(activityBean.getY())) {
                        activityBean.setSave_money(Double.valueOf(activityBean.getY()));
                    } else {
                        activityBean
                                .setSave_money((shoppingCartIDToSPrice
                                        .get(activityBean.getProductid()) - Double
                                        .valueOf(activityBean.getZ())));
                    }
                    Log.e("----", activityBean.getProductid() + " - "
                            + activityBean.getSave_money() + "");
                    saveList.add(activityBean);
                    Log.e("----",
                            activityBean.toBaseCouponBeanObject("activity") + "");
                    couponMoney -= activityBean.getSave_money();
                    shoppingMoney = couponMoney;
                }
            }
        }
        Log.e("setSaveListView", saveList.size() + "-----");

        // The h0001 threshold is compared with the amount already reduced by the h0004 savings,
        // and only the first qualifying entry applies.
        for (ActivityBean activityBean : h0001ActivityList) {
            if (couponMoney >= Double.valueOf(activityBean.getX())) {
                activityBean.setSave_money(Double.valueOf(activityBean.getY()));
                saveList.add(activityBean);
                couponMoney -= Double.valueOf(activityBean.getY());
                shoppingMoney = couponMoney;
                break;
            }
        }

        saveListAdapter = new SaveListAdapter(this, saveList);
        saveListView.setAdapter(saveListAdapter);
    }

    /**
     * Free delivery if any check passes, tried in this order: the chosen card's postage rule, an
     * in-cart h0004 activity, an in-cart h0003 activity, or the h0002 rule, which needs both the
     * province check and the threshold.
     */
    private boolean isPostage() {
        boolean result = false;

        if (isH0004Postage()) {
            Log.e("isPostage", "isH0004Postage true");
            result = true;
        } else if (isActivityH4Postage()) {
            Log.e("isPostage", "isActivityH4Postage true");
            result = true;
        } else if (isActivityH3Postage()) {
            Log.e("isPostage", "isActivityH3Postage true");
            result = true;
        } else if (containsCityCode() && isUseH0002()) {
            result = true;
        }

        return result;
    }

    /**
     * Only entries with ispostage "1" change the flag, and the loop stops at the first true. It is
     * false with no address, and the epids test is a text substring search over the
     * comma-separated string.
     */
    private boolean isActivityH4Postage() {
        boolean flag = false;

        if (useH0004ActivityList.size() != 0) {

            for (ActivityBean bean : useH0004ActivityList) {

                if (bean.getIspostage().equals("1")) {
                    if (userAddrInfo != null
                            && (!bean.getEpids().contains(userAddrInfo.getProVID()))) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                }
                if (flag) {
                    break;
                }
            }
        }

        return flag;
    }

    /**
     * Same rule as isActivityH4Postage, applied to the in-cart h0003 activities.
     */
    private boolean isActivityH3Postage() {

        boolean flag = false;

        if (useH0003ActivityList.size() != 0) {

            for (ActivityBean bean : useH0003ActivityList) {

                if (bean.getIspostage().equals("1")) {
                    if (userAddrInfo != null
                            && (!bean.getEpids().contains(userAddrInfo.getProVID()))) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                }
                if (flag) {
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * 优惠卡h0004 是否包邮
     */
    private boolean isH0004Postage() {
        // Reads ispostage and epids from whatever card is chosen, whatever its code; with no card,
        // isPostage stays "0" and the result is false.
        boolean flag = false;
        String isPostage = "0";
        String epids = "";

        if (couponCard != null) {
            isPostage = couponCard.getIspostage();
            epids = couponCard.getEpids();
            Log.e("isH0004Postage", "isPostage " + isPostage);
            Log.e("isH0004Postage", "epids " + epids);
        }

        if (isPostage.equals("1")) {
            if (userAddrInfo != null
                    && (!epids.contains(userAddrInfo.getProVID()))) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 收货地址是否在h0002包邮范围内
     */
    private boolean containsCityCode() {
        // A chosen h0002 card takes priority over the automatically picked h0002 activity; with
        // neither, the result is false.
        boolean flag = false;
        if (couponCard != null && "h0002".equals(couponCard.getCouponCode())) {
            flag = containsAddresCode(couponCard);
        } else if (h0002CouponCodeBean != null) {
            flag = containsAddresCode(h0002CouponCodeBean);
        }
        return flag;
    }

    /**
     * 收货省份不在排除列表(y, z, m, n, q)中时返回true
     */
    private boolean containsAddresCode(BaseCouponBean baseCouponCodeBean) {
        // The province ID is compared by equals against the five values Y, Z, M, N and Q, so only
        // an exact match excludes it.
        List<String> array = new ArrayList<>();
        array.add(baseCouponCodeBean.getY());
        array.add(baseCouponCodeBean.getZ());
        array.add(baseCouponCodeBean.getM());
        array.add(baseCouponCodeBean.getN());
        array.add(baseCouponCodeBean.getQ());

        boolean containsAcode = false;

        // With no address the result is false, so h0002 free delivery needs a chosen address.
        if (userAddrInfo != null) {
            if (!array.contains(userAddrInfo.getProVID())) {
                containsAcode = true;
            }
        }

        return containsAcode;
    }

    /**
     * Compares the h0002 threshold X with the current couponMoney, using the chosen h0002 card if
     * there is one, else the automatic activity; false when neither exists. Example: X "99" and
     * couponMoney 120 give true.
     */
    private boolean isUseH0002() {
        boolean flag = true;

        Log.e("isUseH0002", "couponMoney : " + couponMoney);
        Log.e("isUseH0002", "shoppingMoney : " + shoppingMoney);

        if (couponCard != null && "h0002".equals(couponCard.getCouponCode())) {
            if (!(couponMoney >= Double.valueOf(couponCard.getX()))) {
                flag = false;
            }
        } else {
            if (h0002CouponCodeBean != null) {
                if (!(couponMoney >= Double.valueOf(h0002CouponCodeBean.getX()))) {
                    flag = false;
                }
            } else {
                flag = false;
            }
        }

        return flag;
    }

    /**
     * 初始化配送方式选择弹框
     */
    @SuppressLint("InflateParams")
    private void initPopupWindow() {
        View view = getLayoutInflater().inflate(
                R.layout.popwindow_choose_postmode, null);

        choosePostModePopupWindow = new PopupWindow(view,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        //颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);

        choosePostModePopupWindow.setFocusable(true);
        choosePostModePopupWindow.setTouchable(true);
        choosePostModePopupWindow.setBackgroundDrawable(dw);

        choosePostModePopupWindow
                .setAnimationStyle(R.style.mypopwindow_anim_style);

        // The adapter holds the same sendPriceList object that initSendPriceBeanList refills.
        sendPriceListAdapter = new SendPriceListAdapter(this, sendPriceList);

        postModeListView = (ListView) view
                .findViewById(R.id.lv_popwindow_postmode_list);
        postModeListView.setAdapter(sendPriceListAdapter);
        postModeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                // Each click handler in this file forwards the event to VdsAgent before handling
                // it.
                VdsAgent.onItemClick(this, parent, itemView, position, id);

                // The selection is stored first because createOrder later reads
                // sendPriceSelection; both views recompute postage with isPostage.
                sendPriceSelection = position;
                refreshModeContentTextView(sendPriceSelection, isPostage());
                refreshMoneyTextView(sendPriceSelection, isPostage());
                choosePostModePopupWindow.dismiss();
            }
        });

        TextView cancel = (TextView) view
                .findViewById(R.id.tv_popwindow_postmode_cancel);
        // Only the cancel text color depends on Global.SDK_FOR.
        if (Global.SDK_FOR.equals(Global.WO_YUN)) {
            cancel.setTextColor(getResources().getColor(R.color.woyun_text));
        } else {
            cancel.setTextColor(getResources().getColor(R.color.baidu_text));
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                choosePostModePopupWindow.dismiss();
            }
        });

        choosePostModePopupWindow
                .setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        // Undoes the 0.5 dimming applied when the popup is shown, whichever way it
                        // closes.
                        WindowManager.LayoutParams lp = getWindow()
                                .getAttributes();
                        lp.alpha = 1f;
                        getWindow().setAttributes(lp);
                    }
                });
    }

    /**
     * 初始化界面控件
     */
    private void initOrderConfirmActivity() {
        // Lookups need setView to have run in onCreate first.
        scrollView = (ScrollView) findViewById(R.id.sv_activity_orderconfirm_scrollview);
        personTextView = (TextView) findViewById(R.id.textView_activityOrderConfirm_acceptPerson);
        mobileTextView = (TextView) findViewById(R.id.textView_activityOrderConfirm_acceptMobile);
        addressTextView = (TextView) findViewById(R.id.textView_activityOrderConfirm_acceptAddress);
        rawTotalTextView = (TextView) findViewById(R.id.textView_activityOrderConfirm_raw_total); // 商品总计
        couponTotalTextView = (TextView) findViewById(R.id.textView_activityOrderConfirm_coupon_total); // 优惠后总计

        lineTextView = (TextView) findViewById(R.id.tv_orderconfirm_savelist_line);

        userInfoRelativeLayout = (RelativeLayout) findViewById(R.id.rl_activityOrderConfirm_userInfo);
        userInfoRelativeLayoutNotNull = (RelativeLayout) findViewById(R.id.rl_activityOrderConfirm_userInfo_notNull);
        userInfoRelativeLayoutNull = (RelativeLayout) findViewById(R.id.rl_activityOrderConfirm_userInfo_null);
        postModeRelativeLayout = (RelativeLayout) findViewById(R.id.rl_activityOrderConfirm_psMode);
        couponCardRelativeLayout = (RelativeLayout) findViewById(R.id.rl_activityOrderConfirm_couponcard_layout);
        briberyMoneyRelativeLayout = (RelativeLayout) findViewById(R.id.rl_activityOrderConfirm_bribery_money_layout);

        confirmCartListView = (ListView) findViewById(R.id.listView_activityOrderConfirm);
        saveListView = (ListView) findViewById(R.id.mlv_orderconfirm_savelist);
        modeContentTextView = (TextView) findViewById(R.id.textView_activityOrderConfirm_psModeContent);

        // All four rows and the confirm button share clickListener, which routes by view ID.
        userInfoRelativeLayout.setOnClickListener(clickListener);
        postModeRelativeLayout.setOnClickListener(clickListener);
        couponCardRelativeLayout.setOnClickListener(clickListener);
        briberyMoneyRelativeLayout.setOnClickListener(clickListener);

        remarkEditText = (EditText) findViewById(R.id.edittext_activityOrderConfirm_remark);
        countTextView = (TextView) findViewById(R.id.textView_activityOrderConfirm_count);
        moneyTextView = (TextView) findViewById(R.id.textView_activityOrderConfirm_money);

        briberyMoney_is_use = (TextView) findViewById(R.id.tv_activityOrderConfirm_bribery_money_isused);
        couponCard_is_use = (TextView) findViewById(R.id.tv_activityOrderConfirm_couponCard_isused);

        sureBtn = (Button) findViewById(R.id.button_activityOrderConfirm_sure);
        sureBtn.setOnClickListener(clickListener);
    }

    private boolean curr_briberyMoney_is_usable() {
        // False with no red packet chosen; otherwise compares its X threshold with the current
        // couponMoney.
        return (briberyMoney != null && (couponMoney >= Double.valueOf(briberyMoney.getX())));
    }

    /**
     * 获取配送方式
     */
    private void getSendPrice() {
        Log.e(TAG, "getSendPrice");
        // Without an address no request is sent, so sendPriceList stays as it was.
        if (userAddrInfo != null) {
            getSendPriceCaller = new PPtakeCallService(this);
            JSONObject sendObject = new JSONObject();
            try {
                sendObject.put("ProvinceCode", userAddrInfo.getProCode());

                JSONArray array = new JSONArray();
                // One entry per cart line with its countAll, not the page-multiplied quantity used
                // for coupon thresholds.
                for (int i = 0; i < orderCartList.size(); i++) {
                    JSONObject object = new JSONObject();
                    object.put("ProductID", orderCartList.get(i).getProductID());
                    object.put("ProductNum",
                            String.valueOf(orderCartList.get(i).getCountAll()));
                    array.put(object);
                }

                // ProductList is sent as a JSON string inside the object, not as a nested array.
                sendObject.put("ProductList", array.toString());
                sendObject.put("CountyID", userAddrInfo.getCountyID());

                Log.e("sendObject", sendObject.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            Log.e(TAG, "sendObject : " + sendObject.toString());
            getSendPriceCallId = getSendPriceCaller.callOAService("",
                    "GetSendPriceReq", sendObject);
        }

    }

    /**
     * 返回优惠码、优惠内容和活动内容
     */
    private String[] getCouponCodeAndDesc() {
        String code = "";
        String content = "";
        String activity = "";

        if (couponCard != null) {
            code = couponCard.getCardNo();
            content = couponCard.getCcontent();
        }

        if (briberyMoney != null) {
            code += (couponCard != null ? "," : "") + briberyMoney.getCardNo();
            content += (couponCard != null ? "," : "") + briberyMoney.getCcontent();
        }

        if (!saveList.isEmpty()) {
            StringBuffer stringBuffer = new StringBuffer();

            for (BaseCouponBean bean : saveList) {
                stringBuffer.append(bean.getContent() + ",");
            }
            String temp = stringBuffer.toString();

            if (temp.endsWith(",")) {
                activity = temp.substring(0, temp.length() - 1);
            }
        }

        return new String[]{code, content, activity};
    }

    /**
     * 创建订单
     */
    private void createOrder() {
        Log.e(TAG, "createOrder");
        // Both checks show an alert and return without sending, so an order always carries an
        // address and a delivery mode.
        if (userAddrInfo == null) {
            showSingleButtonMessageAlert("提示", "请先填写收货人信息！", "知道了");
            return;
        }

        if (sendPriceList == null || sendPriceList.isEmpty()) {
            showSingleButtonMessageAlert("提示", "无法获取，相关数据", "知道了");
            return;
        }

        showProgressDialog();

        createOrderCaller = new PPtakeCallService(this);
        JSONObject createObject = new JSONObject();
        try {
            createObject.put("UserID",
                    Global.userInfo.getString("UserID"));
            createObject.put("Memo", remarkEditText.getText().toString());
            // Two decimals of couponMoney, which excludes delivery; the fee goes separately in
            // SendFee. Example: 95.5 becomes "95.50".
            createObject.put("OrderFee", String.format("%.2f", couponMoney));
            createObject.put("AddrID", userAddrInfo.getAddrID());
            String[] data = getCouponCodeAndDesc();
            createObject.put("CouponCode", data[0]);
            createObject.put("Ccontent", data[1]);
            createObject.put("Acontent", data[2]);

            JSONArray array = new JSONArray();

            // ShoppingCartID is the comma-joined cart IDs, while CartNum pairs each ID with its
            // countAll.
            String shoppingCartID = "";
            for (int i = 0; i < orderCartList.size(); i++) {
                ShoppingCartBean bean = orderCartList.get(i);
                if (shoppingCartID.equals("")) {
                    shoppingCartID = bean.getShoppingCartID();
                } else {
                    shoppingCartID += ",";
                    shoppingCartID += bean.getShoppingCartID();
                }
                JSONObject object = new JSONObject();
                object.put("id", bean.getShoppingCartID());
                object.put("num", bean.getCountAll());
                array.put(object);
            }

            createObject.put("CartNum", array.toString());
            createObject.put("ShoppingCartID", shoppingCartID);
            createObject.put("SendModenum",
                    sendPriceList.get(sendPriceSelection).getModeID());
            // SendFee is 0 whenever isPostage holds at the moment of ordering.
            createObject.put(
                    "SendFee",
                    isPostage() ? 0 : sendPriceList
                            .get(sendPriceSelection).getSendFee());

            createObject.put("Domain", Global.SDK_FOR);

            PPtakeLog.e("createObject", createObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        createOrderCallId = createOrderCaller.callOAService("", "CreateOrderReq",
                createObject);
    }

    private void payNotify() {
        Log.e(TAG, "payNotify");
        // Runs only once an order result exists; it is reached from callFinish and from the retry
        // button of showPayNotifyFail.
        if (null != orderResultInfoBean) {
            showProgressDialog();

            payNotifyCaller = new PPtakeCallService(this);
            JSONObject payObject = new JSONObject();
            try {
                payObject.put("UserID", Global.userInfo.getString("UserID"));
                payObject.put("OrderNo", orderResultInfoBean.getOrderno());
                payObject.put("PayNo", "999999999");
                Log.e("payObject", payObject.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            payNotifyCallID = payNotifyCaller.callOAService("", "PayNotifyReq",
                    payObject);
        }
    }

    /**
     * 刷新配送方式
     */
    private void initSendPriceBeanList(JSONArray array) {
        Log.e(TAG, "initSendPriceBeanList");
        // Entries that fail to parse are skipped, so indexes follow the surviving entries only.
        sendPriceList.clear();
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject object = array.getJSONObject(i);
                SendPriceBean priceBean = new SendPriceBean();
                priceBean.setModeID(object.getString("ModeID"));
                priceBean.setModeName(object.getString("ModeName"));
                priceBean.setSendFee(object.getString("SendFee"));
                priceBean.setIsDeauft(object.getString("IsDeauft"));

                sendPriceList.add(priceBean);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("initSendPriceBeanList", e.getMessage());
            }
        }

        // Selects and displays the first mode whose IsDeauft is "1". If none is marked,
        // sendPriceSelection keeps its previous value and the views are not refreshed.
        for (int i = 0; i < sendPriceList.size(); i++) {
            if (sendPriceList.get(i).getIsDeauft().equals("1")) {
                refreshMoneyTextView(i, isPostage());
                refreshModeContentTextView(i, isPostage());
                sendPriceSelection = i;
                break;
            }
        }
    }

    /**
     * 配送价格
     */
    private void refreshMoneyTextView(int position, boolean isPost) {
        // An empty list counts as a zero fee.
        if (sendPriceList.size() != 0) {
            SendPriceBean bean = sendPriceList.get(position);
            sendFee = Double.valueOf(bean.getSendFee());
        } else {
            sendFee = 0.0;
        }
        // Example: couponMoney 95.0, fee "10", no free delivery gives "105.0" before formatting.
        // Both money views get the same text.
        double price = couponMoney + (isPost ? 0.0 : sendFee);
        String s = price + "";
        String moneyContent = "¥"
                + StringUtils.getFinalPrice(s);
        moneyTextView.setText(moneyContent);
        couponTotalTextView.setText(moneyContent);
    }

    /**
     * 配送方式
     */
    private void refreshModeContentTextView(int position, boolean isPost) {
        StringBuffer modeContent = new StringBuffer();
        // Formats: empty list ": ¥0"; free delivery "name: ¥0(已减免¥fee)"; otherwise "name:¥fee".
        if (sendPriceList.size() == 0) {
            modeContent.append(": ¥").append("0");
        } else {
            SendPriceBean bean = sendPriceList.get(position);
            if (isPost) {
                modeContent.append(bean.getModeName()).append(": ¥").append("0")
                        .append("(已减免").append(Global.SYMBOL)
                        .append(bean.getSendFee()).append(")");
            } else {
                modeContent.append(bean.getModeName()).append(":¥")
                        .append(bean.getSendFee());
            }
        }
        modeContentTextView.setText(modeContent);
    }

    private void refreshUserUInfoTextView(UserAddrBean bean) {
        // Both layouts are hidden first so that exactly one ends up visible.
        userInfoRelativeLayoutNotNull.setVisibility(View.GONE);
        userInfoRelativeLayoutNull.setVisibility(View.GONE);
        if (bean != null) {
            userInfoRelativeLayoutNotNull.setVisibility(View.VISIBLE);
            personTextView.setText(bean.getAcceptPerson());
            mobileTextView.setText(bean.getMobile());
            addressTextView.setText(bean.getProVName() + bean.getCityName()
                    + bean.getCountyName() + bean.getAddress());
        } else {
            userInfoRelativeLayoutNull.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void callFinish(CallService.CallData callData) {
        // Dismissed for every reply, whichever request it answers. Each branch below clears its
        // caller, needs HTTP 200, then a status of 1.
        dismissProgressDialog();
        // 获取配送价格
        if (getSendPriceCallId == callData.id) {
            getSendPriceCaller = null;
            if (callData.responseCode == 200) {
                SendPriceResponseBean priceProduct = new SendPriceResponseBean(
                        new String(callData.responseBody));

                if (priceProduct.status == 1) {
                    initSendPriceBeanList(priceProduct.SendPriceList);
                } else {
                    showSingleButtonMessageAlert("提示",
                            priceProduct.errorMsg,
                            "知道了");
                }
            } else {
                showNetErrorToast();
            }
            return;
        }
        // 创建订单
        if (createOrderCallId == callData.id) {
            createOrderCaller = null;
            if (callData.responseCode == 200) {
                OrderResultResponseBean responseBean = new OrderResultResponseBean(
                        new String(callData.responseBody));
                if (responseBean.status == 1) {
                    orderResultInfoBean = new OrderResultInfoBean(
                            responseBean.orderinfo);
                    Log.e("orderResultInfoBean", orderResultInfoBean
                            .toJSONObject().toString());

                    int feeInt = Integer.valueOf(StringUtils.getPriceByFen(orderResultInfoBean.getFee()));
                    int sendFeeInt = Integer.valueOf(StringUtils.getPriceByFen(orderResultInfoBean.getSendfee()));

                    Log.e("orderResultInfoBean", "getFeeInt : "
                            + orderResultInfoBean.getFeeInt());
                    Log.e("orderResultInfoBean", "getSendFeeInt : "
                            + orderResultInfoBean.getSendFeeInt());

                    // When getFeeInt() is 0 and getSendFeeInt() is 1 the order is confirmed
                    // through payNotify; otherwise payment starts through SDKTools with the map
                    // from getProductInfo.
                    if (orderResultInfoBean.getFeeInt() == 0 && orderResultInfoBean.getSendFeeInt() == 1) {
                        payNotify();
                    } else {
                        SDKTools.payForPPTakeProduct(this,
                                getProductInfo(orderResultInfoBean));
                    }

                } else {
                    showSingleButtonMessageAlert("提示", responseBean.errorMsg,
                            "知道了");
                }
            } else {
                showNetErrorToast();
            }
            return;
        }

        if (payNotifyCallID == callData.id) {
            payNotifyCaller = null;
            if (callData.responseCode == 200) {
                BaseResponseBean responseBean = new BaseResponseBean(
                        new String(callData.responseBody));
                if (responseBean.status == 1) {
                    showPayNotifySuccess();
                } else {
                    showPayNotifyFail(responseBean.errorMsg);
                }
            } else {
                showNetErrorToast();
            }
            return;
        }

        if (getUserCouponCodeListCallID == callData.id) {
            getUserCouponCodeListCaller = null;
            if (callData.responseCode == 200) {
                CouponCodeListResponseBean couponListBean = new CouponCodeListResponseBean(
                        new String(callData.responseBody));
                // The reply is routed by curr_coupon_type, not by any field in the reply itself.
                if (curr_coupon_type == TYPE_COUPON_CARD) {
                    initCouponList(couponListBean.couponList, couponCardList);
                    // Until the user returns from the card screen, a card reply redraws the card
                    // view and chains the red-packet request.
                    if (!return_couponcard) {
                        refreshCouponView(couponCard_is_use, couponCard,
                                false, TYPE_COUPON_CARD);
                        return_couponcard = false;
                        getUserCouponCodeList(TYPE_BRIBERY_MONEY);
                    }
                } else if (curr_coupon_type == TYPE_BRIBERY_MONEY) {
                    initCouponList(couponListBean.couponList, briberyMoneyList);
                    // After the user has returned from the red-packet screen, replies refill
                    // briberyMoneyList but leave its view alone.
                    if (!return_briberymoney) {
                        return_briberymoney = false;
                        refreshCouponView(briberyMoney_is_use, briberyMoney,
                                false, TYPE_BRIBERY_MONEY);
                    }
                }
            } else {
                showNetErrorToast();
            }
            return;
        }

        // 获取收货地址列表
        if (getUserAddrCallId == callData.id) {
            getUserAddrCaller = null;
            if (callData.responseCode == 200) {
                UserAddrListResponseBean editProduct = new UserAddrListResponseBean(
                        new String(callData.responseBody));
                if (editProduct.status == 1) {
                    initUserAddrBeanList(editProduct.addrList);
                } else {
                    showSingleButtonMessageAlert("提示", editProduct.errorMsg,
                            "知道了");
                }
            } else {
                showNetErrorToast();
            }
            return;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results change nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_SEND_PRICE_CODE) {
                sendPriceSelection = data.getIntExtra("SelectPosition",
                        sendPriceSelection);

                refreshModeContentTextView(sendPriceSelection, isPostage());
                refreshMoneyTextView(sendPriceSelection, isPostage());
            } else if (requestCode == SELECT_ACCEPT_ADDR_CODE) {
                String addrInfo;
                try {
                    addrInfo = data.getStringExtra("UserAddr");
                    Log.e("onActivityResult", "addrInfo : " + addrInfo);
                    // The picker returns the text "null" when no address is selected; that clears
                    // userAddrInfo.
                    if (addrInfo.equals("null")) {
                        userAddrInfo = null;
                    } else {
                        JSONObject object = new JSONObject(addrInfo);
                        userAddrInfo = new UserAddrBean(object);
                    }

                    refreshUserUInfoTextView(userAddrInfo);

                    // A new address may change delivery prices, so they are fetched again; with a
                    // null address nothing is sent.
                    getSendPrice();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == TYPE_BRIBERY_MONEY) {
                // The type extra defaults to the request code, so a missing extra still reaches
                // the right branch.
                int type = data.getIntExtra("type", TYPE_BRIBERY_MONEY);
                refreshCodeListInfo(type, data);
            } else if (requestCode == TYPE_COUPON_CARD) {
                int type = data.getIntExtra("type", TYPE_COUPON_CARD);
                refreshCodeListInfo(type, data);
            }
        }
    }

    /**
     * Replaces list contents with the parsed beans; entries that fail to parse are skipped.
     */
    private void initCouponList(JSONArray array, ArrayList<BaseCouponBean> list) {
        list.clear();
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject object = array.getJSONObject(i);
                Log.e("initCouponList ---- " + i, object.toString());
                UserCouponCodeBean bean = new UserCouponCodeBean(object);
                // h0004 savings use the same rule as setSaveListView. Other beans, and h0004 beans
                // below the quantity threshold, keep save_money untouched.
                if (bean.getCouponCode().equals("h0004")) {
                    if (shoppingCartIDToNum.containsKey(bean.getProductid())) {
                        if (shoppingCartIDToNum.get(bean.getProductid()) >= Integer
                                .valueOf(bean.getX())) {
                            if (shoppingCartIDToSPrice.get(bean.getProductid()) > Double
                                    .valueOf(bean.getY())) {
                                bean.setSave_money(Double
                                        .valueOf(bean.getY()));
                            } else {
                                bean.setSave_money((shoppingCartIDToSPrice
                                        .get(bean.getProductid()) - Double
                                        .valueOf(bean.getZ())));
                            }
                        }
                    }
                }
                list.add(bean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns couponMoney unchanged for null or non-h0001 beans. When couponMoney reaches X, Y is
     * subtracted.
     */
    private double h0001CurrentCouponMoney(BaseCouponBean couponInfoBean) {
        double temp_money = couponMoney;
        do {
            if (couponInfoBean == null) {
                break;
            }
            if (!"h0001".equals(couponInfoBean.getCouponCode())) {
                break;
            }
            double coupon_amount = Double.valueOf(couponInfoBean.getX());
            double money = Double.valueOf(couponInfoBean.getY());
            if (couponMoney >= coupon_amount) {
                temp_money = couponMoney - money;
            }
            double save_money = money;
            // If the subtraction would reach zero or below, the saving is capped at the current
            // amount and couponMoney itself is set to 0. Example: couponMoney 30, X 20, Y 50 saves
            // 30 and returns 0.
            if (temp_money > 0) {
            } else {
                save_money = couponMoney;
                couponMoney = 0;
                temp_money = 0;
            }
            couponInfoBean.setSave_money(save_money);
        } while (false);

        return temp_money;
    }

    /**
     * Starts from shoppingMoney, so a null or non-h0004 card returns the activity-only total.
     */
    private double h0004CurrentCouponMoney(BaseCouponBean couponInfoBean) {
        double temp_money = shoppingMoney;
        do {
            if (couponInfoBean == null) {
                break;
            }
            if (!"h0004".equals(couponInfoBean.getCouponCode())) {
                break;
            }
            double save_money = 0;
            if (shoppingCartIDToNum.containsKey(couponInfoBean.getProductid())) {
                if (shoppingCartIDToNum.get(couponInfoBean.getProductid()) >= Double
                        .valueOf(couponInfoBean.getX())) {
                    // With quantity at least X, the saving is SPrice minus Z when SPrice is below
                    // Y, else Y. Example: shoppingMoney 95, SPrice 8, Y 5 returns 90.
                    if (shoppingCartIDToSPrice.get(couponInfoBean.getProductid()) - Double
                            .valueOf(couponInfoBean.getY()) < 0) {
                        save_money += shoppingCartIDToSPrice
                                .get(couponInfoBean.getProductid()) - Double
                                .valueOf(couponInfoBean.getZ());
                    } else {
                        save_money += Double.valueOf(couponInfoBean.getY());
                    }
                }
            }
            temp_money = shoppingMoney - save_money;
            couponInfoBean.setSave_money(save_money);

        } while (false);

        return temp_money;
    }

    private void showCondition(BaseCouponBean couponInfoBean, int type) {
        // Cards recompute couponMoney from shoppingMoney. Red packets subtract from the current
        // couponMoney, so the card must be applied before the red packet.
        couponMoney = type == TYPE_COUPON_CARD ? h0004CurrentCouponMoney(couponInfoBean) : h0001CurrentCouponMoney(couponInfoBean);
    }

    /**
     * Applies a selection returned by the coupon list screen, replaces the held list with the
     * returned one, then redraws the coupon, delivery and money views.
     */
    private void refreshCodeListInfo(int type, Intent data) {
        if (type == TYPE_BRIBERY_MONEY) {
            return_briberymoney = true;
            briberyMoney = (UserCouponCodeBean) data
                    .getSerializableExtra("selectData");
            is_unusable_briberymoney = data.getBooleanExtra("isuse", false);
            ArrayList<UserCouponCodeBean> couponCodeBeans =
                    (ArrayList<UserCouponCodeBean>) data
                            .getSerializableExtra("couponlist");
            briberyMoneyList.clear();
            briberyMoneyList.addAll(couponCodeBeans);

            // Resets couponMoney to the card-applied amount, so the red-packet subtraction in
            // refreshCouponView is not applied twice.
            showCondition(couponCard, TYPE_COUPON_CARD);

            refreshCouponView(briberyMoney_is_use, briberyMoney,
                    is_unusable_briberymoney, TYPE_BRIBERY_MONEY);
            refreshModeContentTextView(sendPriceSelection, isPostage());
            refreshMoneyTextView(sendPriceSelection, isPostage());
        } else if (type == TYPE_COUPON_CARD) {
            return_couponcard = true;
            couponCard = (UserCouponCodeBean) data
                    .getSerializableExtra("selectData");
            Log.e("refreshCodeListInfo", "TYPE_COUPON_CARD");

            is_unusable_couponcard = data.getBooleanExtra("isuse", false);
            ArrayList<UserCouponCodeBean> couponCodeBeans =
                    (ArrayList<UserCouponCodeBean>) data
                            .getSerializableExtra("couponlist");
            couponCardList.clear();
            couponCardList.addAll(couponCodeBeans);
            // This redraw recomputes couponMoney from the new card before the red packet is
            // checked against it.
            refreshCouponView(couponCard_is_use, couponCard, is_unusable_couponcard, TYPE_COUPON_CARD);

            if (briberyMoney != null) {
                // A red packet that no longer meets its threshold after the card change is
                // replaced automatically, unless the user declined red packets.
                if (!is_unusable_briberymoney && !curr_briberyMoney_is_usable()) {
                    autoChooseBriberyMoney();
                }
            }

            refreshCouponView(briberyMoney_is_use, briberyMoney,
                    is_unusable_briberymoney, TYPE_BRIBERY_MONEY);
            refreshModeContentTextView(sendPriceSelection, isPostage());
            refreshMoneyTextView(sendPriceSelection, isPostage());
        }
        // Refetches the red-packet list; return_briberymoney is set by now, so that reply will not
        // redraw the red-packet view.
        getUserCouponCodeList(TYPE_BRIBERY_MONEY);
    }

    /**
     * Strips every "@" and one trailing ";", splits on ";", and reads the first three parts, so
     * fewer than three parts throws. Each slot gets the text between its key's "{" and the first
     * "}" in that part. Example: "statecode={0};order_no={A1};notify={x};" gives {"0", "A1", "x"}.
     */
    private String[] paserPayResult(String data) {
        String[] string = new String[3];

        if (data.contains("@")) {
            data = data.replace("@", "");
        }

        if (data.endsWith(";")) {
            data = data.substring(0, data.length() - 1);
        }
        String[] temp = data.split(";");
        // Slots follow the position of each part, not its key, and a part with none of the three
        // keys leaves its slot null.
        for (int i = 0; i < 3; i++) {
            String str = temp[i];
            if (str.contains("statecode={")) {
                string[i] = str.substring(
                        str.indexOf("statecode={") + "statecode={".length(),
                        str.indexOf("}"));
            } else if (str.contains("order_no={")) {
                string[i] = str.substring(
                        str.indexOf("order_no={") + "order_no={".length(),
                        str.indexOf("}"));
            } else if (str.contains("notify={")) {
                string[i] = str.substring(
                        str.indexOf("notify={") + "notify={".length(),
                        str.indexOf("}"));
            }
        }
        return string;
    }

    private void initBuilder() {
        // Builds the dialog builder once; its positive button opens the order list and finishes
        // this activity.
        builder = new CustomDialog.Builder(
                this);
        builder.setTitle("提示");

        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        Log.e("--initBuilder--", "initBuilder : " + builder.getMessage());
                        Intent intent = new Intent(OrderConfirmActivity.this,
                                MyOrderListActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
    }

    /**
     * Each result gets a new dialog with its message. An open one is dismissed first, so only one
     * result dialog is visible.
     */
    private void showBuilder(int state) {
        // Only state 0 gives the success message; any other code gives the failure message.
        builder.setMessage((state == 0) ? "支付成功" : "未支付成功");
        if (null != alertDialog && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog = builder.create();
        alertDialog.show();
    }

    private void showPayNotifySuccess() {
        // Reuses the shared builder, so confirming also leads to the order list.
        builder.setMessage("自动支付成功");
        if (null != alertDialog && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog = builder.create();
        alertDialog.show();
    }

    public void showPayNotifyFail(String msg) {
        // Uses its own builder so the shared one keeps its positive button.
        CustomDialog.Builder builder = new CustomDialog.Builder(
                this);
        builder.setTitle("提示");
        builder.setMessage(msg);

        builder.setPositiveButton("重试",
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        dialog.dismiss();
                        // Retry sends PayNotifyReq again for the same order.
                        payNotify();
                    }
                });

        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        dialog.dismiss();
                        Intent intent = new Intent(OrderConfirmActivity.this,
                                MyOrderListActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });

        builder.create().show();
    }

    @Override
    public void payComplete(String string) {
        Log.e("--payComplete--", "++payComplete++");

        // Results are posted to handler, so the parsing and dialogs run in handleMessage on the
        // main thread where the activity, and so the handler, was created.
        Message message = Message.obtain();
        message.what = PAY_COMPLETE;
        message.obj = string;
        handler.sendMessage(message);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == PAY_COMPLETE) {
                String[] res = paserPayResult((String) msg.obj);
                // Integer.valueOf needs res[0] to hold the statecode value, so statecode must be
                // the first part of the result string.
                showBuilder(Integer.valueOf(res[0]));
            }

        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            int clickID = view.getId();
            if (clickID == R.id.rl_activityOrderConfirm_userInfo) {
                Intent addr = new Intent(OrderConfirmActivity.this,
                        SelectAddrActivity.class);
                if (userAddrInfo != null) {
                    addr.putExtra("selectedAddrID",
                            userAddrInfo.getAddrID());
                } else {
                    addr.putExtra("selectedAddrID", "null");
                }
                startActivityForResult(addr, SELECT_ACCEPT_ADDR_CODE);
            } else if (clickID == R.id.rl_activityOrderConfirm_psMode) {
                // Dims the window before showing the popup at the bottom; the popup's dismiss
                // listener restores it.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.5f;
                getWindow().setAttributes(lp);
                VdsAgent.showAtLocation(choosePostModePopupWindow, view, Gravity.BOTTOM, 0, 0);
            } else if (clickID == R.id.button_activityOrderConfirm_sure) {
                // createOrder itself checks the address and delivery list before sending.
                createOrder();
            } else if (clickID == R.id.rl_activityOrderConfirm_bribery_money_layout) {
                // jump_type records which coupon screen was opened; the result is routed by the
                // type extra instead.
                jump_type = TYPE_BRIBERY_MONEY;
                toCouponCodeList(jump_type);
            } else if (clickID == R.id.rl_activityOrderConfirm_couponcard_layout) {
                jump_type = TYPE_COUPON_CARD;
                toCouponCodeList(jump_type);
            }
        }
    };
}
