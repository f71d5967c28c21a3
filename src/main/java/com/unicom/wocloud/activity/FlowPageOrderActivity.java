/*
 * Shows whether the number being ordered for already has the packages coded "0" and "w1", and
 * sends each button tap to either a package detail page or an ordering page. onCreate stores
 * launch flags, then initView finds the phone number: first from "oauth_mobile" or
 * "orderlist_phone" in the "MyFirst" preferences, otherwise from MobileManager, whose encrypted
 * result is decrypted and saved. Each number it finds starts get_orders, which merges the codes
 * the server returns into orderlist. orderlist is the shared state: onClick reads it to pick a
 * target page, and onResume edits it from the "unOrder" and "order_ok" keys in the same
 * preferences.
 */
package com.unicom.wocloud.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.Constants;
import com.evberia.wocloud.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sdk.base.api.CallBack;
import com.sdk.base.api.ToolUtils;
import com.sdk.mobile.manager.MobileManager;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.dialog.WoCloudDefaultDialog;
import com.unicom.wocloud.dialog.WoCloudPrintDialog;
import com.unicom.wocloud.net.define.RequestURL;
import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.StringUtil;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.vip.VipPreviewActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FlowPageOrderActivity extends WoCloudStausLabelBaseActivity implements View.OnClickListener {
    private Button mZeroPass;
    private Button mNowPass;

    private Context mContext;

    private TextView mOutOeder;
    private AppCompatImageView mImg;
    private TextView mHeadTitleText;
    private LinearLayout mBackLinear;

    /**
     * "MyFirst" preferences, holding oauth_mobile, orderlist_phone, unOrder and order_ok;
     * initGetAuthNumber reassigns it to the same file opened through the application context.
     */
    SharedPreferences sp;
    SharedPreferences spTwo;

    /**
     * Replaced whenever a number is found in preferences or decrypted from MobileManager; it is
     * the mobile parameter of get_orders and the number passed to the next pages.
     */
    String phoneNumber = "11111111111";

    AQuery aq;
    /**
     * Codes of packages known to be ordered; "0" drives the zero button and "w1" the six button.
     * get_orders and onResume keep each code at most once.
     */
    List<String> orderlist = new ArrayList<String>();

    /**
     * Of the four actions only OK does anything: it opens VipPreviewActivity.
     */
    WoCloudDefaultDialog.OnClickDefaultLinstener listen = new WoCloudDefaultDialog.OnClickDefaultLinstener() {

        @Override
        public void onTouchOutsideLintener() {
        }

        @Override
        public void onOtherClickLintener() {
        }

        @Override
        public void onOkClickLintener() {
            mContext.startActivity(new Intent(mContext, VipPreviewActivity.class));
        }

        @Override
        public void onCancelClickLintener() {
        }
    };
    private TextView mAgreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_page_order);
        mContext = this;
        aq = new AQuery(this);

        sp = getSharedPreferences("MyFirst", Context.MODE_PRIVATE);

        Intent intent = getIntent();
        spTwo = getSharedPreferences("MyFristRedPage", Context.MODE_PRIVATE);
        // Each flag is written only when its extra is true, so a false or missing extra leaves any
        // earlier stored value in "MyFristRedPage" as it was.
        boolean isRedPage = intent.getBooleanExtra("isRedPage", false);
        boolean isRunTool = intent.getBooleanExtra("isRunTool", false);
        SharedPreferences.Editor editor = spTwo.edit();
        if (isRedPage) {
            editor.putBoolean("isRunWebView", true);
        }
        if (isRunTool) {
            editor.putBoolean("isRunFlowPage", true);
        }
        // commit writes synchronously, so the flags are on disk before the views are built.
        editor.commit();

        initView();
    }

    private void initView() {
        mBackLinear = (LinearLayout) findViewById(R.id.activity_cancel_imageview);
        mBackLinear.setOnClickListener(this);
        mHeadTitleText = (TextView) findViewById(R.id.head_title_text);
        mHeadTitleText.setText(R.string.flowpage_order);
        mOutOeder = (TextView) findViewById(R.id.detail_activity_text);
        mOutOeder.setText(R.string.flow_page_out);
        mOutOeder.setVisibility(View.VISIBLE);
        mImg = (AppCompatImageView) findViewById(R.id.detail_right_guide_img);
        mImg.setVisibility(View.GONE);
        mZeroPass = (Button) findViewById(R.id.activity_flow_pager_order_btn_zero);
        mNowPass = (Button) findViewById(R.id.activity_flow_pager_order_btn_six);
        mAgreement = (TextView) findViewById(R.id.wocloud_tool_agreement_txt);

        // The span runs from 0 to 4, the whole length of the four-character text, so the entire
        // label is coloured.
        SpannableStringBuilder style = new SpannableStringBuilder("注意事项");
        ForegroundColorSpan colorRed = new ForegroundColorSpan(Color.parseColor("#4ab0ff"));
        style.setSpan(colorRed, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mAgreement.setText(style);
        mAgreement.setOnClickListener(this);
        mOutOeder.setOnClickListener(this);
        // Both buttons start enabled, and every get_orders response enables them again whatever
        // its status.
        mZeroPass.setEnabled(true);
        mNowPass.setEnabled(true);
        mZeroPass.setOnClickListener(this);
        mNowPass.setOnClickListener(this);

        // If oauth_mobile is stored, the page queries with it. If orderlist_phone is also stored,
        // the block below replaces the number and queries a second time; the merge in get_orders
        // keeps duplicate codes out. If orderlist_phone is absent, the number label is hidden and
        // the lookup below starts even when oauth_mobile was found.
        if (sp.contains("oauth_mobile")) {
            phoneNumber = sp.getString("oauth_mobile", "");
            aq.id(R.id.flow_phone_number).text(phoneNumber);
            get_orders();
        }

        String order_phone = sp.getString("orderlist_phone", null);
        if (!StringUtil.isNullOrEmpty(order_phone)) {
            aq.id(R.id.flow_phone_number).visible();
            aq.id(R.id.flow_phone_number_title).visible().text("您当前的手机号：");
            aq.id(R.id.flow_phone_number).text(order_phone);
            phoneNumber = order_phone;
            get_orders();
        } else {
            aq.id(R.id.flow_phone_number).gone();
            aq.id(R.id.flow_phone_number_title).text("请用联通手机号码进行流量包订购");
            initGetAuthNumber();
        }
    }

    /**
     * Reads "public_key" from the "ZzxCache" preferences, using the default when the key is
     * absent; initGetAuthNumber uses it to decrypt the aesKey.
     */
    @NonNull
    private String getPublicKey() {
        return getSharedPreferences("ZzxCache", MODE_PRIVATE).getString("public_key", "");
    }

    /**
     * Asks MobileManager for the number asynchronously; the UI changes only in the callbacks
     * below.
     */
    private void initGetAuthNumber() {
        MobileManager mobileManager = new MobileManager.MobileBuilder()
                .setTimeOut(60).setMode(1).build();
        mobileManager.getMobile(null, new CallBack<Object>() {
            @Override
            public void onSuccess(int errorCode, String errorMsg, int msgCode, Object obj, String token) {
                String tempPhone = null;
                try {
                    // The result's string form is parsed as JSON. "aesKey" is RSA-decrypted with
                    // the stored public key into the key that AES-decrypts "data" into the number.
                    // A missing field, bad JSON or a null obj throws; the catch logs it, tempPhone
                    // stays null and the page is left as it was.
                    JSONObject json = new JSONObject(obj.toString());
                    String rasKey = json.getString("aesKey");
                    String public_key = getPublicKey();
                    String rkey = ToolUtils.RsaDecrypt(rasKey, public_key);
                    String string = json.getString("data");
                    tempPhone = ToolUtils.AES_Decrypt(string, rkey);
                    if (!StringUtil.isNullOrEmpty(tempPhone)) {
                        if (!StringUtil.isNullOrEmpty(tempPhone)) {
                            // Saving the number in orderlist_phone lets the next initView use it
                            // directly and skip this lookup.
                            sp = getApplicationContext().getSharedPreferences("MyFirst", MODE_PRIVATE);
                            sp.edit().putString("orderlist_phone", tempPhone).commit();
                            aq.id(R.id.flow_phone_number).visible();
                            aq.id(R.id.flow_phone_number_title).visible().text("您当前的手机号：");
                            aq.id(R.id.flow_phone_number).text(tempPhone);
                            phoneNumber = tempPhone;
                            get_orders();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("GetAuthNumber", "onSuccess: " + "\ncode:" + errorCode + "   " + "\nstatus:" + errorMsg + "   " + "\nmsg:" + msgCode + "    " +
                        "\nphone: " + tempPhone + "    " + "\nseq: " + token);
            }

            @Override
            public void onFailure(int errorCode, int msgCode, String seq) {
                Log.d("GetAuthNumber", "onFailure" + "  \ncode:   " + errorCode + "   \nstatus: " + msgCode + "  \nmsg：" + seq);
                // On failure the number label stays hidden and the title asks the user to order
                // with an eligible mobile number.
                aq.id(R.id.flow_phone_number).gone();
                aq.id(R.id.flow_phone_number_title).text("请用联通手机号码进行流量包订购");
            }
        });
    }

    /**
     * When invoked, and only if oauth_mobile is stored, shows that number and queries orders
     * again. onDestroy removes it from DataTool.callbacks.
     */
    DataTool.CommonCallback callback = new DataTool.CommonCallback() {

        @Override
        public void ok(String s) {
            Log.i("xxc2", "CommonCallback ok=======s--------" + s);
            if (sp.contains("oauth_mobile")) {
                aq.id(R.id.flow_phone_number).visible();
                aq.id(R.id.flow_phone_number_title).visible().text("您当前的手机号：");
                phoneNumber = sp.getString("oauth_mobile", "");
                aq.id(R.id.flow_phone_number).text(phoneNumber);
                get_orders();
            }

        }
    };

    /**
     * POSTs phoneNumber as the "mobile" form parameter and reads the response as a String. On 200,
     * "data" is read as a string and parsed again, then "order_status" is split. For example, data
     * {"order_status":"0,w1"} marks both buttons as ordered. Codes are only ever added here, never
     * removed.
     */
    public void get_orders() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("mobile", phoneNumber);
        String url = RequestURL.SERVERIP + "/orderEngine/buytraffic/querytraffic.u";
        AjaxCallback<String> cb = new AjaxCallback<String>() {
            @Override
            public void callback(String url, String json, AjaxStatus status) {
                super.callback(url, json, status);
                mZeroPass.setEnabled(true);
                mNowPass.setEnabled(true);
                // A 401 changes nothing, any other non-200 shows a network-error toast, and a 200
                // without "data" or "order_status" is ignored silently.
                if (status.getCode() == 401) {
                    // unauthorized: the page is left unchanged
                } else {
                    if (status.getCode() == 200) {
                        if (json != null) {
                            com.alibaba.fastjson.JSONObject object = JSON.parseObject(json);
                            if (object != null && object.containsKey("data")) {
                                object = JSON.parseObject(object.getString("data"));
                                if (object != null && object.containsKey("order_status")) {
                                    String order_status = object.getString("order_status");
                                    if (order_status != null) {
                                        // order_status is a comma-separated list of package codes,
                                        // so "0,w1" becomes ["0", "w1"]. The codes are appended to
                                        // orderlist without clearing it, and a code already present
                                        // is skipped, so each code appears at most once even after
                                        // a repeated query.
                                        List<String> l = Arrays.asList(order_status.split(","));
                                        if (l != null) {
                                            for (String code : l) {
                                                if (!orderlist.contains(code)) {
                                                    orderlist.add(code);
                                                }
                                            }
                                        }
                                        // The checks run on the whole accumulated list, so a code
                                        // from an earlier query or from onResume keeps its button
                                        // marked.
                                        if (orderlist.contains("0")) {
                                            aq.id(R.id.activity_flow_pager_order_btn_zero).text("已开通");
                                            aq.id(R.id.activity_flow_pager_order_btn_zero).getView().setBackgroundResource(R.drawable.action_shape_green);
                                        }
                                        if (orderlist.contains("w1")) {
                                            aq.id(R.id.activity_flow_pager_order_btn_six).text("已开通");
                                            aq.id(R.id.activity_flow_pager_order_btn_six).getView().setBackgroundResource(R.drawable.action_shape_green);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        WoCloudUtils.displayToast("网络异常");
                    }
                }
            }
        };
        cb.params(map);
        cb.method(Constants.METHOD_POST);
        cb.url(url);
        cb.type(String.class);
        aq.ajax(cb);

    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.activity_cancel_imageview:
                finish();
                break;
            case R.id.detail_activity_text:
                // The dialog offers three package choices, handled by onClickFlowPage.
                final WoCloudPrintDialog woCloudDefaultDialog2 = new WoCloudPrintDialog(mContext, R.style.dialog, true, getString(R.string.flow_page_choose),
                        getString(R.string.flow_page_zero), getString(R.string.flow_page_one), getString(R.string.flow_page_six), onClickFlowPage);
                woCloudDefaultDialog2.show();
                break;
            case R.id.activity_flow_pager_order_btn_zero:
                // An ordered package opens FlowZeroPassActivity with the number, the type and the
                // whole orderlist as a JSON array string. Otherwise the ordering page gets the
                // type and the number under the key "phone", not "mobile".
                if (orderlist.contains("0")) {
                    Intent intent = new Intent(mContext, FlowZeroPassActivity.class);
                    intent.putExtra("mobile", phoneNumber);
                    intent.putExtra("type", "0");
                    intent.putExtra("list", JSON.toJSONString(orderlist));
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, FlowOrderCodeActivity.class);
                    intent.putExtra("type", "0");
                    intent.putExtra("phone", phoneNumber);
                    startActivity(intent);
                }
                break;
            case R.id.activity_flow_pager_order_btn_six:
                // Same split as the zero button, except that FlowSixPassActivity is not given the
                // list.
                if (orderlist.contains("w1")) {
                    Intent intent2 = new Intent(mContext, FlowSixPassActivity.class);
                    intent2.putExtra("mobile", phoneNumber);
                    intent2.putExtra("type", "w1");
                    mContext.startActivity(intent2);
                } else {
                    Intent intent2 = new Intent(mContext, FlowOrderCodeActivity.class);
                    intent2.putExtra("type", "w1");
                    intent2.putExtra("phone", phoneNumber);
                    startActivity(intent2);
                }
                break;
            case R.id.wocloud_tool_agreement_txt:
                Intent intent3 = new Intent(FlowPageOrderActivity.this, WoCloudSettingAgreementActivity.class);
                startActivity(intent3);
                break;
        }
    }

    /**
     * Each choice opens FlowOutActivity with radiotype and type set to the same code: "0", "6" or
     * "w1". Cancel does nothing.
     */
    private WoCloudPrintDialog.onClickFlowPage onClickFlowPage = new WoCloudPrintDialog.onClickFlowPage() {
        @Override
        public void onFlowPageOneClickLintener() {
            Intent intent1 = new Intent(FlowPageOrderActivity.this, FlowOutActivity.class);
            intent1.putExtra("radiotype", "0");
            intent1.putExtra("type", "0");
            startActivity(intent1);
        }

        @Override
        public void onFlowPageTwoClickLinrener() {
            Intent intent1 = new Intent(FlowPageOrderActivity.this, FlowOutActivity.class);
            intent1.putExtra("radiotype", "6");
            intent1.putExtra("type", "6");
            startActivity(intent1);
        }

        @Override
        public void onFlowPageTheeClickLintener() {
            Intent intent1 = new Intent(FlowPageOrderActivity.this, FlowOutActivity.class);
            intent1.putExtra("radiotype", "w1");
            intent1.putExtra("type", "w1");
            startActivity(intent1);
        }

        @Override
        public void onFlowPageCancelClickLintener() {

        }
    };

    protected void onDestroy() {
        super.onDestroy();
        // Removes callback from the shared DataTool.callbacks list when the page is destroyed.
        DataTool.callbacks.remove(callback);
    }

    protected void onPause() {
        super.onPause();
        // Analytics pause hook, paired with the resume hook in onResume.
        MobclickAgent.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // "unOrder" names a code to drop. It is removed from orderlist and its button is reset;
        // for example "w1" sets the six button back to its open-now text and background. Deleting
        // the key means it is handled only once.
        if (sp.contains("unOrder")) {
            String typeString = sp.getString("unOrder", null);
            if (typeString != null) {
                // remove(Object) drops only the first occurrence; codes are kept unique in
                // orderlist.
                orderlist.remove(typeString);
                sp.edit().remove("unOrder").commit();
                if (typeString.equals("0")) {
                    aq.id(R.id.activity_flow_pager_order_btn_zero).text("立即开通");
                    aq.id(R.id.activity_flow_pager_order_btn_zero).getView().setBackgroundResource(R.drawable.action_shape_flow_faile);
                }
                if (typeString.equals("w1")) {
                    aq.id(R.id.activity_flow_pager_order_btn_six).text("立即开通");
                    aq.id(R.id.activity_flow_pager_order_btn_six).getView().setBackgroundResource(R.drawable.action_shape_flow_faile);
                }
            }
        }
        // "order_ok" names a newly ordered code. The stored number is queried again, and the code
        // is also added and its button marked right away, so the page shows it as ordered before
        // the response arrives. The key is deleted so this runs once.
        if (sp.contains("order_ok")) {
            String order_ok_type = sp.getString("order_ok", null);
            String order_phone = sp.getString("orderlist_phone", null);
            if (!StringUtil.isNullOrEmpty(order_phone)) {
                aq.id(R.id.flow_phone_number).visible();
                aq.id(R.id.flow_phone_number_title).visible().text("您当前的手机号：");
                aq.id(R.id.flow_phone_number).text(order_phone);
                phoneNumber = order_phone;
                get_orders();
            }

            sp.edit().remove("order_ok").commit();
            if (order_ok_type != null) {
                if (!orderlist.contains(order_ok_type)) {
                    orderlist.add(order_ok_type);
                }
                if (order_ok_type.equals("0")) {
                    aq.id(R.id.activity_flow_pager_order_btn_zero).text("已开通");
                    aq.id(R.id.activity_flow_pager_order_btn_zero).getView().setBackgroundResource(R.drawable.action_shape_green);
                }
                if (order_ok_type.equals("w1")) {
                    aq.id(R.id.activity_flow_pager_order_btn_six).text("已开通");
                    aq.id(R.id.activity_flow_pager_order_btn_six).getView().setBackgroundResource(R.drawable.action_shape_green);
                }
            }
        }
    }
}
