package com.evberia.wocloud.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.brivara.digitalprint.utils.SDKTools;
import com.evberia.wocloud.R;
import com.google.gson.Gson;
import com.unicom.wocloud.testing.CloudStandIn;
import com.unicom.wocloud.utils.SerializableMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The print shop's pay screen: the order is saved on the cloud server, paid through Alipay (the
 * stand-in answers unpaid unless a test says otherwise), the server is asked to confirm, and the
 * print module hears the outcome through SDKTools.payComplete.
 */
@RunWith(RobolectricTestRunner.class)
public class PaySelectActivityTest {

    private static final String ORDER = "P20240001";

    private CloudStandIn cloud;
    /**
     * Holds the last report handed to the pay listener; null means nothing has been reported yet.
     */
    private final AtomicReference<String> answered = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        cloud = CloudStandIn.startPointed();
        cloud.register("13800000021", "password21");
        cloud.signIn("13800000021", "password21");
        SDKTools.setOnPayListener(answered::set);
    }

    @After
    public void tearDown() {
        // Cleared so the static listener does not keep reporting into this test's reference.
        SDKTools.setOnPayListener(null);
        cloud.stop();
    }

    /** The pay screen as the print module's pay request opens it (order fields, total in yuan). */
    private PaySelectActivity open() {
        // A TreeMap fixes the field order of the Gson JSON. The same map also goes into the "map"
        // extra.
        Map<String, Object> order = new TreeMap<>();
        order.put("wo_userid", "21");
        order.put("userid", "21");
        order.put("ordernumber", ORDER);
        order.put("orderfee", "12.34");
        order.put("transfee", "0.00");
        order.put("address", "天河区-广东省-广州市-天河路3号");
        order.put("count", "2");
        order.put("ordertime", "1700000000");
        order.put("orderstatus", "0");
        order.put("remarks", "");
        order.put("coupons", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaySelectActivity.class);
        intent.putExtra("product_info", new Gson().toJson(order));
        SerializableMap map = new SerializableMap();
        map.setMap(order);
        Bundle bundle = new Bundle();
        bundle.putSerializable("map", map);
        intent.putExtras(bundle);
        intent.putExtra("total", "12.34");
        PaySelectActivity pay = Robolectric.buildActivity(PaySelectActivity.class, intent).setup().get();
        // The "total" extra is shown with 元 appended.
        assertEquals("12.34元", ((TextView) pay.findViewById(R.id.pay_select_money)).getText().toString());
        return pay;
    }

    private void payWithAlipay(PaySelectActivity pay) {
        pay.findViewById(R.id.pay_select_ali_lay).performClick();
        pay.findViewById(R.id.pay_select_sure).performClick();
        CloudStandIn.waitFor(() -> answered.get() != null);
    }

    @Test
    public void paidOrderIsConfirmedAndReportedToThePrintShop() {
        // a first try, cancelled, has saved the order; the payment then reaches the server
        payWithAlipay(open());
        answered.set(null);
        cloud.server.markPaid(ORDER);
        PaySelectActivity pay = open();
        // The stubbed paid answer applies to the next Alipay call only.
        PayTask.answerPaidOnceForTest("partner=\"wocloud\"&out_trade_no=\"" + ORDER + "\"&success=\"true\"");
        payWithAlipay(pay);
        // statecode 0 reports a paid order, and 1 reports a cancelled or failed one.
        assertEquals("statecode={0};order_no={" + ORDER + "};notify={支付成功};", answered.get());
        assertEquals("支付成功,赶快去我的界面看看吧", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void cancelledOrUnconfirmedPaymentsAndLeavingAreReported() {
        // the Alipay stand-in answers "cancelled"
        PaySelectActivity pay = open();
        payWithAlipay(pay);
        assertEquals("statecode={1};order_no={" + ORDER + "};notify={支付取消或失败};", answered.get());
        assertEquals("用户取消支付", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());

        // Alipay says paid but the server has no payment for the order: it is still being processed
        answered.set(null);
        PaySelectActivity again = open();
        // Alipay says paid but the server has no payment, so confirmation ends in code 704.
        PayTask.answerPaidOnceForTest("out_trade_no=\"" + ORDER + "\"&success=\"true\"");
        payWithAlipay(again);
        assertEquals("订单状态异常:704,正在处理中,请稍后刷新订单状态", ShadowToast.getTextOfLatestToast());

        // back before paying: the shop hears that nothing was paid
        answered.set(null);
        PaySelectActivity left = open();
        left.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Leaving before paying reports an empty order_no.
        assertEquals("statecode={1};order_no={};notify={支付取消或失败};", answered.get());
    }

    @Test
    public void weChatWithoutItsAppCannotBeChosen() {
        PaySelectActivity pay = open();
        // With no WeChat app installed, the option is disabled and nothing is reported.
        assertFalse(pay.findViewById(R.id.pay_select_ali_laya_wechat).isEnabled());
        assertEquals("请安装或更新到最新版本微信",
                ((TextView) pay.findViewById(R.id.pay_wechat_message)).getText().toString());
        assertNull(answered.get());
    }
}
