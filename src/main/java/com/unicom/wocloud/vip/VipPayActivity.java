/*
 * Sells VIP and super VIP membership packages and drives the resulting payment through Alipay,
 * WeChat or a phone-bill monthly plan. onCreate loads the packages into two lists shown in a
 * RecyclerView and queries whether a monthly plan is already active; picking a row sets the chosen
 * role and the confirm button places an order. Each payment step is posted to MyHandler so it runs
 * on the main thread: order, start-pay request, SDK call, result check, success dialog. The WeChat
 * result arrives through shared data read in onResume, while the Alipay result comes back from a
 * worker thread.
 */
package com.unicom.wocloud.vip;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.evberia.wocloud.R;
import com.evberia.wocloud.android.lib.apis.PayApi;
import com.evberia.wocloud.android.lib.apis.UserApi;
import com.evberia.wocloud.android.lib.apis.VIPApi;
import com.evberia.wocloud.android.lib.pojos.pay.GetWXPayStatusResult;
import com.evberia.wocloud.android.lib.pojos.pay.StartPayResult_alipay;
import com.evberia.wocloud.android.lib.pojos.pay.StartPayResult_weixin;
import com.evberia.wocloud.android.lib.pojos.users.UserInfoResult;
import com.evberia.wocloud.android.lib.pojos.vip.GetConvergeInfoResult;
import com.evberia.wocloud.android.lib.pojos.vip.GetVIPPackageResult;
import com.evberia.wocloud.android.lib.pojos.vip.Role;
import com.evberia.wocloud.android.lib.pojos.vip.VipPlaceOrderRequest;
import com.evberia.wocloud.android.lib.pojos.vip.VipPlaceOrderResult;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity.VIPPhoneInfo;
import com.unicom.wocloud.activity.VIPPhonePayActivity;
import com.unicom.wocloud.dialog.WoCloudDefaultDialog;
import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.StringUtil;
import com.unicom.wocloud.utils.SystemBarTintManager;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.gallavio.NetworkStatus;
import com.unicom.wocloud.utils.pay.PayResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click listener for its own views and for the payment popup it opens, so
 * onClick has cases for views created outside onCreate.
 */
public class VipPayActivity extends AppCompatActivity implements View.OnClickListener {
    public VipPayActivity() {
    }

    private Button mBtnOK;

    private TextView mPriceExplain;
    private FrameLayout mFrameVip;
    private FrameLayout mFrameSupervip;
    private ImageView mVipCheck;
    private ImageView mSuperVipCheck;
    private TextView mTvTotalFee;

    private IWXAPI api;
    /**
     * Shared-data key under which the last non-phone-bill order id is saved, so the WeChat status
     * check in onResume can still find it after the activity's in-memory id is lost.
     */
    private final String ORDERID = "VipPayActivity_orderid";

    /**
     * Packages split by level in onCreate: lev "1" goes here and lev "2" goes to mSuperVip; roles
     * of any other level are dropped.
     */
    private List<Role> mVip = new ArrayList<>(0);
    private List<Role> mSuperVip = new ArrayList<>(0);
    private RecyclerView mRecyclerView = null;
    private MyRecyclerAdapter mRecyclerAdapter;
    /**
     * Which tab is shown, 1 for the ordinary list and 2 for the super list; onClick compares
     * against it so tapping the active tab does nothing.
     */
    private int mCurrentVip = 1;
    /**
     * Set only by tapping a row; the confirm button and the Alipay case both do nothing while it
     * is null.
     */
    private Role mCheckedRole = null;
    private String mOrderId;
    /**
     * Set true while the Alipay task runs; both third-party pay methods skip the call while it is
     * true.
     */
    private boolean mIsPaying = false;
    private StartPayResult_weixin mStartPayResult_weixin;
    /**
     * Adapter position drawn as selected; -1 means no row is highlighted and is restored on every
     * tab switch.
     */
    private int mCurrentCheckIndex = -1;
    /**
     * Set to "0" when Alipay is chosen and "1" when WeChat is chosen.
     */
    private String mPayMethod = "";

    private Context mContext;
    private LinearLayout monPayDetails;
    private String mMonPayNameSelf;
    private String mMonPayDateSelf;
    private String mMonPayPhoneSelf;
    private String mMonPayMoneySelf;
    /**
     * True only after the monthly-plan query succeeds; order() uses it to refuse a second monthly
     * (type "1") subscription.
     */
    private boolean isMonPay = false;
    private NetworkStatus networkStatus;
    /**
     * Created during field initialisation, so it binds to the thread constructing the activity and
     * every payment step it dispatches runs there.
     */
    private MyHandler mMyHandler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Status bar tinting is only applied from KitKat upward.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            SystemBarTintManager systemBarTintManager = new SystemBarTintManager(this);
            systemBarTintManager.setStatusBarTintEnabled(true);
            systemBarTintManager.setStatusBarTintResource(R.color.main_color);
        }

        mContext=this;
        networkStatus = new NetworkStatus(this);
        setContentView(R.layout.activity_vip_pay);

        //设置标题栏
        findViewById(android.support.design.R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTvTotalFee = (TextView) findViewById(R.id.tv_total);
        mBtnOK = (Button) findViewById(R.id.bt_vipok);
        mBtnOK.setOnClickListener(this);

        mFrameVip = (FrameLayout) findViewById(R.id.frame_vip);
        mFrameVip.setOnClickListener(this);
        mFrameSupervip = (FrameLayout) findViewById(R.id.frame_supervip);
        mFrameSupervip.setOnClickListener(this);
        mVipCheck = (ImageView) findViewById(R.id.iv_vipcheck);
        mSuperVipCheck = (ImageView) findViewById(R.id.iv_supercheck);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerAdapter = new MyRecyclerAdapter();
        CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(this);
        // Vertical scrolling of the package list is switched off through the custom layout manager
        // below.
        linearLayoutManager.setScrollEnabled(false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mPriceExplain = (TextView) findViewById(R.id.price_explain);
        mPriceExplain.setOnClickListener(this);

        monPayDetails = (LinearLayout) findViewById(R.id.mon_pay_details);
        monPayDetails.setVisibility(View.GONE);
        monPayDetails.setOnClickListener(this);

        // Asynchronous fetch; until it returns both lists are empty and the adapter shows no rows.
        VIPApi.getInstance().getVIPPackage(new VIPApi.GetVIPPackageListener() {
            @Override
            public void onSuccess(GetVIPPackageResult result) {
                if (result != null) {
                    int size = result.getRoles().size();

                    for (int i = 0; i < size; i++) {
                        Role role = result.getRoles().get(i);
                        Log.v("tempa", " = " + role.toString());
                        // A role whose level is null would throw here, since equals is called on
                        // the returned value.
                        if (role.getLev().equals("1")) {
                            mVip.add(role);
                        } else if (role.getLev().equals("2")) {
                            mSuperVip.add(role);
                        }
                    }
                    // The ordinary list is shown first to match mCurrentVip starting at 1.
                    mRecyclerAdapter.setupDataset(mVip, false);
                }
            }

            @Override
            public void onError(int errcode, String errmsg) {
                Toast.makeText(VipPayActivity.this, "获取套餐失败", Toast.LENGTH_SHORT).show();
            }
        });


        // Decides whether the monthly-plan details row is shown; it is queried again on every
        // onResume.
        getConverInfo();
        // The WeChat API object is registered here and unregistered in onDestroy;
        // callThirdPay_weixin uses it between those two points.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * On success it shows the monthly-plan row, keeps the subject, pay time, mobile and fee for
     * the detail screen and sets isMonPay; on any error it hides the row and clears the flag.
     */
    private void getConverInfo() {
        VIPApi.getInstance().getConvergeInfo(new VIPApi.GetConvergeInfoLinstener() {
            @Override
            public void onSuccess(GetConvergeInfoResult result) {
                monPayDetails.setVisibility(View.VISIBLE);
                mMonPayNameSelf = result.getSubject();
                mMonPayDateSelf = result.getPaytime();
                mMonPayPhoneSelf = result.getMobile();
                mMonPayMoneySelf = result.getA_fee();
                isMonPay = true;
            }

            @Override
            public void onError(int errcode, String errmsg) {
                monPayDetails.setVisibility(View.GONE);
                isMonPay = false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        api.unregisterApp();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Reacts to a WeChat pay outcome saved in shared data by another component before returning
     * here; only a success code triggers a server-side status check, failure and cancel just show
     * a toast.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        //成功-0  失败-1   取消-2   初始值-3
        int respCode = DataTool.getShareData("print_pay_order_res", -3);
        if (respCode == 0) {
            checkWeixinPayResult();
        } else if (respCode == -1) {
            Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
        } else if (respCode == -2) {
            Toast.makeText(this, "用户取消支付", Toast.LENGTH_SHORT).show();
        }
        // Resetting to the initial value makes sure the same outcome is not acted on again at the
        // next resume, for example after returning from VIPPhoneInfo.
        DataTool.setShareData("print_pay_order_res", -3);
        getConverInfo();
    }

    /**
     * Asks the server for the WeChat order status and posts PAY_SUCCESS only when it reports "0";
     * any other status or an error leaves the screen unchanged.
     */
    private void checkWeixinPayResult() {
        // The in-memory id is lost if the activity was recreated while WeChat was in front, so the
        // id saved under ORDERID is used instead.
        if (TextUtils.isEmpty(mOrderId)) {
            mOrderId = DataTool.getShareData(ORDERID, "");
            if (TextUtils.isEmpty(mOrderId)) {
                Toast.makeText(this, "订单编号为空，请稍后重试", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        PayApi.getInstance().getWXPayStatus(mOrderId, new PayApi.GetWXPayStatusListener() {
            @Override
            public void onSuccess(GetWXPayStatusResult result) {
                if (result != null) {
                    String resultstatus = result.getStatus();
                    Log.v("tempa", "result = " + result.getStatus());
                    if (resultstatus.equals("0")) {
                        mMyHandler.sendEmptyMessage(MyHandler.PAY_SUCCESS);
                    }

                }
            }

            @Override
            public void onError(int errcode, String errmsg) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Places an order for the selected package with its id and payment type; with nothing
            // selected the tap is ignored.
            case R.id.bt_vipok:
                if (mCheckedRole != null) {
                    String id = mCheckedRole.getId();
                    String type = mCheckedRole.getP_type();
                    order(id, type);
                }
                break;

            case R.id.frame_vip:
                // Switching tabs swaps the highlighted frame and the list, then clears the
                // selection display: no row highlighted, button disabled and total reset to ￥0.
                if (mCurrentVip != 1) {
                    mCurrentVip = 1;
                    mFrameVip.setBackgroundResource(R.drawable.vippay_view_withborder);
                    mFrameSupervip.setBackgroundResource(R.drawable.vippay_default_withborder);
                    mVipCheck.setVisibility(View.VISIBLE);
                    mSuperVipCheck.setVisibility(View.INVISIBLE);
                    mRecyclerAdapter.setupDataset(mVip, false);
                    mCurrentCheckIndex = -1;
                    mBtnOK.setEnabled(false);
                    mTvTotalFee.setText("￥0");
                }
                break;
            case R.id.frame_supervip:
                if (mCurrentVip != 2) {
                    mCurrentVip = 2;
                    mFrameSupervip.setBackgroundResource(R.drawable.vippay_view_withborder);
                    mFrameVip.setBackgroundResource(R.drawable.vippay_default_withborder);
                    mSuperVipCheck.setVisibility(View.VISIBLE);
                    mVipCheck.setVisibility(View.INVISIBLE);
                    mRecyclerAdapter.setupDataset(mSuperVip, true);
                    mCurrentCheckIndex = -1;
                    mBtnOK.setEnabled(false);
                    mTvTotalFee.setText("￥0");
                }
                break;
            // Shows a static explanation of upgrading from ordinary to platinum membership; all
            // dialog callbacks are empty, so closing it has no side effects.
            case R.id.price_explain:

                String content = "1、当普通会员剩余天数不足31天，不能补差价，直接购买白金会员并优先使用，到期后继续使用原会员，" +
                        "例如：当您的普通会员剩余天数为15天，选择购买3个月白金会员，则白金会员（93天）到期后转变为普通会员，" +
                        "普通会员（15天）到期后转变为普通用户；\n" +
                        "2、当普通会员剩余天数超过31天，则按整除31来计算差价总金额。例如：当您普通会员的剩余天数为56天，" +
                        "选择升级白金会员时，按照56/31=1计算，补差价总金额为1*10元=10元，确认升级后立刻生效白金会员（31天），" +
                        "31天后转变为普通会员（25天），25天后变为普通用户。";

                WoCloudDefaultDialog dialog = new WoCloudDefaultDialog(mContext, R.style.dialog, content, true, false, "普通会员购买白金会员补差价升级说明", 5.0f, new WoCloudDefaultDialog.OnClickDefaultLinstener() {
                    @Override
                    public void onOkClickLintener() {

                    }

                    @Override
                    public void onCancelClickLintener() {

                    }

                    @Override
                    public void onOtherClickLintener() {

                    }

                    @Override
                    public void onTouchOutsideLintener() {

                    }
                });
                dialog.show();
                break;
            case R.id.mon_pay_details:
                // The monthly-plan detail screen is only opened while a network connection exists.
                if (!networkStatus.isConnected()) {
                    WoCloudUtils.displayToast(getString(R.string.embed_browser_no_connection));
                    return;
                }
                Intent intent = new Intent(this, VIPPhoneInfo.class);
                intent.putExtra("mMonPayNameSelf", mMonPayNameSelf);
                intent.putExtra("mMonPayDateSelf", mMonPayDateSelf);
                intent.putExtra("mMonPayPhoneSelf", mMonPayPhoneSelf);
                intent.putExtra("mMonPayMoneySelf", mMonPayMoneySelf);
                startActivity(intent);
                break;
            // Chosen in the payment popup; the Alipay flow starts only when a package is selected,
            // and continues through ORDER_PAY_ALI on the handler.
            case R.id.layout_ali:
                Log.v("tempa", "alipay");
                if (mCheckedRole != null) {
                    String comboid = mCheckedRole.getId();
                    String fee = mCheckedRole.getA_fee();
                    mPayMethod = "0";
                    mMyHandler.sendEmptyMessage(MyHandler.ORDER_PAY_ALI);
                }
                break;
            // Unlike the Alipay case this starts the WeChat flow without checking mCheckedRole;
            // startPay_weixin relies only on the saved order id.
            case R.id.layout_weixin:
                Log.v("tempa", "weixin");
                mPayMethod = "1";
                mMyHandler.sendEmptyMessage(MyHandler.ORDER_PAY_WEIXIN);
                break;
        }
    }

    /**
     * Places an order with the server and routes by package type: type "1" is paid through the
     * phone bill in VIPPhonePayActivity, every other type opens the bottom popup to choose Alipay
     * or WeChat.
     */
    private void order(String comboid, final String type) {
        // An active monthly plan blocks ordering another monthly package; the dialog explains it
        // and no request is sent.
        if (isMonPay && type.equals("1")) {
            WoCloudDefaultDialog dialog = new WoCloudDefaultDialog(mContext, R.style.wocloud_dialog, "您已开通会员包月服务!", false, null);
            dialog.show();
        } else {
            VipPlaceOrderRequest request = new VipPlaceOrderRequest(comboid);
            VIPApi.getInstance().vipPlaceOrder(request, new VIPApi.VipPlaceOrderListener() {
                @Override
                public void onSuccess(VipPlaceOrderResult result) {
                    if (result != null) {
                        mOrderId = result.getOrderid();
                        Log.v("tempa", "order = " + mOrderId);
                        if ("1".equals(type)) {
                            Intent intent = new Intent(mContext, VIPPhonePayActivity.class);
                            intent.putExtra("pay_mon_price", mCheckedRole.getA_fee());
                            intent.putExtra("vip_type", mCurrentVip);
                            intent.putExtra("oder_id", mOrderId);
                            startActivity(intent);
                        } else {
                            // Only popup orders are persisted, because their WeChat result is
                            // checked later in onResume using this id.
                            DataTool.setShareData(ORDERID, mOrderId);
                            showPopFormBottom(result.getO_fee(), result.getA_fee());
                        }
                    }
                }

                @Override
                public void onError(int errcode, String errmsg) {
                    Log.v("tempa", "order onError errcode" + errcode + "order = " + errmsg);
                    Toast.makeText(mContext, "订单发生错误，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Requests the signed Alipay order string for the current order and hands it to the handler as
     * STARTPAY_ALI; an empty order id stops the flow with a toast.
     */
    private void startPay_ali() {
        if (TextUtils.isEmpty(mOrderId)) {
            mOrderId = DataTool.getShareData(ORDERID, "");
            if (TextUtils.isEmpty(mOrderId)) {
                Toast.makeText(this, "订单编号为空，请稍后重试", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        PayApi.getInstance().startPay_alipay("1", mOrderId, new PayApi.StartAliPayListener() {
            @Override
            public void onSuccess(StartPayResult_alipay result) {
                if (result != null) {
                    String paystr = result.getAlipay_str();
                    Log.v("tempa", "paystr = " + paystr);
                    Message msg = mMyHandler.obtainMessage();
                    msg.what = MyHandler.STARTPAY_ALI;
                    msg.obj = paystr;
                    mMyHandler.sendMessage(msg);
                }
            }

            @Override
            public void onError(int errcode, String errmsg) {
                Log.v("tempa", "errcode" + errcode + "order = " + errmsg);
                // A 400 error carries a JSON body; err_code "PAY-0002" is reported as an already
                // paid order, other codes and unparsable bodies are only logged.
                if (errcode == 400) {
                    try {
                        JSONObject jsonObject = new JSONObject(errmsg);
                        String err_code = jsonObject.getString("err_code");
                        if (err_code.equals("PAY-0002")) {
                            Log.v("tempa", "PAY-0002");
                            Toast.makeText(VipPayActivity.this, "该订单已支付", Toast.LENGTH_SHORT).show();
                        } else {
                            Log.v("tempa", "Not PAY-0002");
                        }
                    } catch (JSONException e) {
                        Log.v("tempa", "error = " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Requests the WeChat prepay parameters for the current order, keeps them in
     * mStartPayResult_weixin and posts STARTPAY_WEIXIN; errors are only logged.
     */
    private void startPay_weixin() {
        if (TextUtils.isEmpty(mOrderId)) {
            mOrderId = DataTool.getShareData(ORDERID, "");
            if (TextUtils.isEmpty(mOrderId)) {
                Toast.makeText(this, "订单编号为空，请稍后重试", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        PayApi.getInstance().startPay_weixin("1", mOrderId, new PayApi.StartWXPayListener() {
            @Override
            public void onSuccess(StartPayResult_weixin result) {
                if (result != null) {
                    mStartPayResult_weixin = result;
                    Message msg = mMyHandler.obtainMessage();
                    msg.what = MyHandler.STARTPAY_WEIXIN;
                    msg.obj = mStartPayResult_weixin;
                    mMyHandler.sendMessage(msg);
                }
            }

            @Override
            public void onError(int errcode, String errmsg) {
                Log.d("tempa", errmsg);
            }
        });
    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and the raw result
     * string is posted back as PAYRESULT_ALI for handling on the handler's thread.
     */
    private void callThirdPay_ali(final String paystr) {
        if (mIsPaying == false) {
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    // The flag is raised inside the worker thread, so it only guards calls made
                    // after this thread has started running.
                    mIsPaying = true;
                    PayTask alipay = new PayTask(VipPayActivity.this);
                    String result = alipay.pay(paystr, true);
                    Log.v("tempa", "callThirdPay_ali result = " + result + " payVersion= " + alipay.getVersion());
                    mIsPaying = false;

                    Message msg = mMyHandler.obtainMessage();
                    msg.what = MyHandler.PAYRESULT_ALI;
                    msg.obj = result;
                    mMyHandler.sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    /**
     * Sends the prepay request to the WeChat app; the outcome is not returned here but read from
     * shared data in onResume.
     */
    private void callThirdPay_weixin() {
        if (mIsPaying == false) {
            // A WeChat app reporting a lower support level than this threshold gets a prompt to
            // install or update instead of a request.
            boolean isPaySupported = (api.getWXAppSupportAPI() >= 0x22000001);
            if (isPaySupported == false) {
                Toast.makeText(this, "请安装或更新到最新版本微信", Toast.LENGTH_SHORT).show();
                return;
            }
            // Every field comes from the server response stored by startPay_weixin, so this must
            // only run after STARTPAY_WEIXIN has been posted.
            final PayReq request = new PayReq();
            request.appId = mStartPayResult_weixin.getAppid();
            request.partnerId = mStartPayResult_weixin.getPartnerid();
            request.prepayId = mStartPayResult_weixin.getPrepayid();
            request.packageValue = mStartPayResult_weixin.getCombo();
            request.nonceStr = mStartPayResult_weixin.getNoncestr();
            request.timeStamp = mStartPayResult_weixin.getTimestamp();
            request.sign = mStartPayResult_weixin.getSign();
            //发起支付
            api.sendReq(request);
        }
    }

    /**
     * Parses the Alipay result string and maps its status: success leads to PAY_SUCCESS, "6001" is
     * shown as a user cancel, and any other status is shown with its code asking to pay again.
     */
    private void handlePayResult_ali(String result) {
        PayResult payResult = new PayResult(result);
        String resultInfo = payResult.getResult();// 同步返回需要验证的信息
        String resultStatus = payResult.getResultStatus();
        String memo = payResult.getMemo();
        Log.v("tempa", "resultInfo = " + resultInfo);
        Log.v("tempa", "resultStatus = " + resultStatus);
        // 判断resultStatus 为9000则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
            // A success status with empty result info is ignored, so no success dialog appears in
            // that case.
            if (!StringUtil.isNullOrEmpty(resultInfo)) {
                mMyHandler.sendEmptyMessage(MyHandler.PAY_SUCCESS);
            }
        } else if (TextUtils.equals(resultStatus, "6001")) {
            Toast.makeText(this, "用户取消支付", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "支付状态异常:" + resultStatus + ",请重新支付", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Dispatches every payment step on the thread it was created on and holds the activity only
     * weakly, so a pending message does not keep a finished activity alive.
     */
    private static class MyHandler extends Handler {
        static final int ORDER_PAY_WEIXIN = 101;
        static final int ORDER_PAY_ALI = 102;
        static final int STARTPAY_WEIXIN = 103;
        static final int STARTPAY_ALI = 104;
        static final int PAYRESULT_ALI = 105;
        static final int PAY_SUCCESS = 106;

        private final WeakReference<VipPayActivity> mWeakRef;

        MyHandler(VipPayActivity ref) {
            mWeakRef = new WeakReference<>(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each case below works on this strong reference, which lives only for the duration of
            // the message.
            final VipPayActivity ref = mWeakRef.get();
            // the activity may already have been collected
            if (ref == null) {
                return;
            }
            switch (msg.what) {
                case PAY_SUCCESS:
                    // The success dialog cannot be dismissed by touch or back; its "other" button
                    // refreshes the user info and then closes the activity whether that request
                    // succeeds or fails.
                    final WoCloudDefaultDialog dialog = new WoCloudDefaultDialog(ref.mContext, R.style.dialog, "支付成功，请在会员中心页面查看最新会员状态", false, new WoCloudDefaultDialog.OnClickDefaultLinstener() {
                        @Override
                        public void onOkClickLintener() {
                        }

                        @Override
                        public void onCancelClickLintener() {
                        }

                        @Override
                        public void onOtherClickLintener() {
                            UserApi.getInstance().getUserInfo(new UserApi.UserInfoListener() {
                                @Override
                                public void onSuccess(UserInfoResult u) {

                                    ref.finish();
                                }

                                @Override
                                public void onError(int i, String s) {

                                    ref.finish();

                                }
                            });

                        }

                        @Override
                        public void onTouchOutsideLintener() {
                        }
                    });


                    dialog.setCanceledOnTouch(false);
                    dialog.setCancelable(false);
                    dialog.show();

                    break;
                case ORDER_PAY_WEIXIN:
                    ref.startPay_weixin();
                    break;
                case ORDER_PAY_ALI:
                    ref.startPay_ali();
                    break;
                case STARTPAY_WEIXIN:
                    ref.callThirdPay_weixin();
                    break;
                case STARTPAY_ALI:
                    ref.callThirdPay_ali((String) msg.obj);
                    break;
                case PAYRESULT_ALI:
                    ref.handlePayResult_ali((String) msg.obj);
                    break;
            }
        }
    }

    /**
     * LinearLayoutManager whose vertical scrolling can be switched off; onCreate turns it off for
     * the package list.
     */
    private class CustomLinearLayoutManager extends LinearLayoutManager {
        private boolean isScrollEnabled = true;

        public CustomLinearLayoutManager(Context context) {
            super(context);
        }

        public void setScrollEnabled(boolean flag) {
            this.isScrollEnabled = flag;
        }

        @Override
        public boolean canScrollVertically() {
            // Both the flag and the parent's own answer must allow scrolling.
            return isScrollEnabled && super.canScrollVertically();
        }
    }

    /**
     * Shows the packages of the current tab and writes the user's selection back into the
     * activity's fields.
     */
    private class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerAdapter.ViewHolder> {
        private List<Role> mRoles = new ArrayList<>(0);
        private boolean mIsSuperVip = false;

        MyRecyclerAdapter() {
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private FrameLayout mLayout;
            private TextView mTvDate;
            private TextView mTvFee;
            private ImageView mIvCheck;
            private TextView mTvOFee;
            private ImageView mHuiyuanimg;

            ViewHolder(View view) {
                super(view);
                mLayout = (FrameLayout) view.findViewById(R.id.layout_package);
                mTvDate = (TextView) view.findViewById(R.id.tv_date);
                mTvFee = (TextView) view.findViewById(R.id.tv_fee);
                mIvCheck = (ImageView) view.findViewById(R.id.iv_check);
                mTvOFee = (TextView) view.findViewById(R.id.tv_ofee);
                mTvOFee.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                mHuiyuanimg = (ImageView) view.findViewById(R.id.huiyuanimg);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a row records its position and role, redraws all rows so only
                        // this one is highlighted, shows its actual fee as the total and enables
                        // the confirm button.
                        mCurrentCheckIndex = mIndex;
                        mCheckedRole = mRoles.get(mIndex);
                        mRecyclerAdapter.notifyDataSetChanged();

                        mTvTotalFee.setText("￥" + mRoles.get(mIndex).getA_fee());
                        mBtnOK.setEnabled(true);
                        // Type "1" packages are paid through the phone bill, so the button text
                        // changes to say it is limited to Unicom users; all other types use the
                        // normal open-now text.
                        if (!StringUtil.isNullOrEmpty(mRoles.get(mIndex).getP_type()) && mRoles.get(mIndex).getP_type().equals("1")) {
                            mBtnOK.setText("话费支付(限联通用户)");
                        } else {
                            mBtnOK.setText("立即开通");
                        }
                    }
                });
            }

            /**
             * Set on each bind from the holder's adapter position; the click listener reads it to
             * find the tapped role.
             */
            private int mIndex;
        }

        @Override
        public MyRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View layout = LayoutInflater.from(VipPayActivity.this).inflate(R.layout.vippay_package_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(layout);
            return viewHolder;
        }

        /**
         * Draws one package row: highlighted colours and check mark for the selected position,
         * member image by tab, duration text by type, then the actual fee and the struck-through
         * original fee.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (position < mRoles.size()) {

                // The click listener uses this value rather than the bind argument, so it follows
                // the holder's current adapter position.
                holder.mIndex = holder.getAdapterPosition();

                if (position == mCurrentCheckIndex) {
                    holder.mLayout.setBackgroundResource(R.drawable.vippay_view_withborder);
                    holder.mIvCheck.setVisibility(View.VISIBLE);
                    holder.mTvDate.setTextColor(getResources().getColor(R.color.blue_accent_700));
                    holder.mTvFee.setTextColor(getResources().getColor(R.color.blue_accent_700));
                } else {
                    holder.mLayout.setBackgroundResource(R.drawable.vippay_default_withborder);
                    holder.mIvCheck.setVisibility(View.GONE);
                    holder.mTvDate.setTextColor(getResources().getColor(R.color.gray_font_color));
                    holder.mTvFee.setTextColor(getResources().getColor(R.color.gray_font_color));
                }

                if (mIsSuperVip) {
                    Glide.with(VipPayActivity.this).load(R.drawable.platinummember).into(holder.mHuiyuanimg);
                } else {
                    Glide.with(VipPayActivity.this).load(R.drawable.ordinarymember).into(holder.mHuiyuanimg);
                }

                Role role = mRoles.get(position);
                String type = role.getP_type();
                // Type "0" stores its duration in days and shows whole 31-day months; "93" shows
                // 3个月 and "45" shows 1个月 because the division truncates.
                if (!StringUtil.isNullOrEmpty(type) && type.equals("0")) {
                    int month = 0;
                    try {
                        month = Integer.parseInt(role.getExpiry_date()) / 31;
                    } catch (Exception e) {
                        // A duration that is not an integer ends the bind here, leaving the date
                        // and both fee texts as they were.
                        return;
                    }
                    holder.mTvDate.setText(month + "个月");
                } else if (!StringUtil.isNullOrEmpty(type) && type.equals("1")) {
                    holder.mTvDate.setText("会员包月");
                    Glide.with(VipPayActivity.this).load(R.drawable.unicom_icon).into(holder.mHuiyuanimg);
                }

                holder.mTvFee.setText("￥" + role.getA_fee());
                holder.mTvOFee.setText("￥" + role.getO_fee());
            }

        }

        /**
         * Returning the position gives each row its own view type, so a holder is never reused for
         * a different position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return mRoles.size();
        }

        /**
         * Keeps the given list itself, not a copy, so the tab lists and the adapter share the same
         * Role objects; the selection index is reset by the caller, not here.
         */
        void setupDataset(List<Role> roles, boolean isSuperVip) {
            mIsSuperVip = isSuperVip;
            mRoles = roles;
            notifyDataSetChanged();
        }
    }

    /**
     * Opens the payment popup with the order's original and actual fee, passing this activity as
     * its listener.
     */
    private void showPopFormBottom(String ofee, String afee) {
        VipPayPopupWindow takePhotoPopWin = new VipPayPopupWindow(this, ofee, afee, this);
        //显示窗口
        //设置layout在PopupWindow中显示的位置
        View rootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        takePhotoPopWin.showAtLocation(rootView,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
