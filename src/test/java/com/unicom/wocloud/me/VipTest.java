/*
 * Walks the VIP purchase screens against the local server. The VIP centre opens the package list.
 * A one-off package goes to a payment-method popup. The monthly package goes to the phone-bill
 * screens, with image and SMS codes, its charge history and unsubscribing. openPackages keeps the
 * package screen's controller in payScreen so a test can pause and resume it later. The server
 * reports the codes it issued (lastCaptcha, captcha), so the tests can enter correct codes after
 * checking that wrong ones are rejected.
 */
package com.unicom.wocloud.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.unicom.wocloud.activity.VIPPhoneHistoryActivity;
import com.unicom.wocloud.activity.VIPPhoneInfo;
import com.unicom.wocloud.activity.VIPPhonePayActivity;
import com.unicom.wocloud.activity.VIPUnsubscribeActivity;
import com.unicom.wocloud.testing.CloudStandIn;
import com.unicom.wocloud.vip.VipPayActivity;
import com.unicom.wocloud.vip.VipPreviewActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * VIP: the packages on sale, an order paid through Alipay or WeChat (which answer unpaid here),
 * the monthly package paid on the phone bill with its picture and SMS codes.
 */
@RunWith(RobolectricTestRunner.class)
public class VipTest {

    private CloudStandIn cloud;
    /**
     * Controller of the package screen, set by openPackages and kept so a test can pause and
     * resume that screen after visiting others.
     */
    private ActivityController<VipPayActivity> payScreen;

    @Before
    public void setUp() throws Exception {
        cloud = MeScreens.signedIn();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /** The VIP centre's button to the packages; the packages of the first tier. */
    private VipPayActivity openPackages() {
        VipPreviewActivity preview = Robolectric.setupActivity(VipPreviewActivity.class);
        // Waits for the button to show its final text before clicking it.
        CloudStandIn.waitFor(() -> "立即开通".contentEquals(((Button) preview.findViewById(R.id.bt_vip)).getText()));
        preview.findViewById(R.id.bt_vip).performClick();
        Intent next = MeScreens.started(preview);
        assertEquals(VipPayActivity.class.getName(), next.getComponent().getClassName());
        // Builds the package screen from the intent the centre started.
        payScreen = Robolectric.buildActivity(VipPayActivity.class, next).setup();
        VipPayActivity pay = payScreen.get();
        RecyclerView list = (RecyclerView) pay.findViewById(R.id.recyclerView);
        // The first tier holds two packages. The tests use row 0 as the one-off package and row 1
        // as the monthly one.
        CloudStandIn.waitFor(() -> list.getAdapter().getItemCount() == 2);
        return pay;
    }

    /**
     * Clicks the row and returns its view so the test can read its labels.
     */
    private static View choose(Activity pay, int row) {
        View item = MeScreens.row((RecyclerView) pay.findViewById(R.id.recyclerView), row);
        item.performClick();
        return item;
    }

    @Test
    public void anOrderIsPlacedAndPaymentAnswersUnpaid() {
        VipPayActivity pay = openPackages();
        View month = choose(pay, 0);
        assertEquals("1个月", MeScreens.text(month, R.id.tv_date));
        assertEquals("￥10.00", MeScreens.text(month, R.id.tv_fee));
        // The chosen package's price also becomes the total.
        assertEquals("￥10.00", MeScreens.text(pay.getWindow().getDecorView(), R.id.tv_total));
        Button ok = (Button) pay.findViewById(R.id.bt_vipok);
        assertTrue(ok.isEnabled());
        assertEquals("立即开通", ok.getText().toString());

        ok.performClick();
        CloudStandIn.waitFor(() -> shadowOf(pay.getApplication()).getLatestPopupWindow() != null);
        PopupWindow methods = shadowOf(pay.getApplication()).getLatestPopupWindow();
        // The popup shows the amount followed by a space.
        assertEquals("10.00 ", MeScreens.text(methods.getContentView(), R.id.a_fee));
        // Alipay answers unpaid here, and the screen reports it as a cancelled payment.
        methods.getContentView().findViewById(R.id.layout_ali).performClick();
        MeScreens.waitForToast("用户取消支付");

        ok.performClick();
        // A second click shows a new popup. Waiting for an instance other than methods avoids
        // clicking the closed one.
        CloudStandIn.waitFor(() -> shadowOf(pay.getApplication()).getLatestPopupWindow() != methods);
        shadowOf(pay.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layout_weixin).performClick();
        // WeChat's answer produces the install-or-update message.
        MeScreens.waitForToast("请安装或更新到最新版本微信");
    }

    @Test
    public void monthlyPackageGoesThroughThePhoneBillWithItsCodes() {
        VipPayActivity pay = openPackages();
        choose(pay, 1);
        Button ok = (Button) pay.findViewById(R.id.bt_vipok);
        // Choosing the monthly package switches the button to phone-bill payment.
        assertEquals("话费支付(限联通用户)", ok.getText().toString());
        ok.performClick();
        CloudStandIn.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent next = MeScreens.started(pay);
        assertEquals(VIPPhonePayActivity.class.getName(), next.getComponent().getClassName());

        VIPPhonePayActivity phone = Robolectric.buildActivity(VIPPhonePayActivity.class, next).setup().get();
        View screen = phone.getWindow().getDecorView();
        assertEquals("￥10.00/月", MeScreens.text(screen, R.id.monthly_payment_price));
        // The screen fetches an image code when it opens. The test waits until the server has
        // issued one and the image is shown.
        CloudStandIn.waitFor(() -> cloud.server.lastCaptcha() != null
                && ((android.widget.ImageView) phone.findViewById(R.id.monthly_payment_secucode_img)).getDrawable() != null);
        Button send = (Button) phone.findViewById(R.id.get_secucode_btn);
        Button payNow = (Button) phone.findViewById(R.id.monthly_payment_pay_now);

        ((EditText) phone.findViewById(R.id.monthly_payment_phone_ed)).setText(MeScreens.USER);
        ((EditText) phone.findViewById(R.id.monthly_payment_secucode_ed)).setText("0000");
        // A wrong image code is entered, and firstImage is kept to spot the moment a new image
        // replaces it.
        android.graphics.drawable.Drawable firstImage = ((android.widget.ImageView) phone.findViewById(R.id.monthly_payment_secucode_img)).getDrawable();
        send.performClick();
        MeScreens.waitForText(phone, R.id.error_phone_text, "图形验证码错误");

        // the failure fetches a new image captcha; its pkey is set before its image shows
        CloudStandIn.waitFor(() -> ((android.widget.ImageView) phone.findViewById(R.id.monthly_payment_secucode_img)).getDrawable() != firstImage);
        ((EditText) phone.findViewById(R.id.monthly_payment_secucode_ed)).setText(cloud.server.lastCaptcha());
        // The server's latest code now belongs to the new image, because the failure fetched a
        // fresh one.
        send.performClick();
        // The confirmation shows the phone number masked.
        MeScreens.waitForText(phone, R.id.error_phone_text, "验证码已发送至138****0009");
        // the countdown's timer shows its first tick on the button a moment later
        CloudStandIn.waitFor(() -> send.getText().toString().endsWith("秒后可重发"));
        // The send button stays disabled while the countdown runs.
        assertFalse(send.isEnabled());

        ((EditText) phone.findViewById(R.id.monthly_payment_phone_secucode_ed)).setText(cloud.server.captcha(MeScreens.USER));
        // Pay becomes enabled once the phone number, the image code and the server's SMS code are
        // all filled in.
        assertTrue(payNow.isEnabled());
        payNow.performClick();
        // The order is not marked paid, so paying reports it as incomplete.
        MeScreens.waitForText(phone, R.id.error_phone_text, "支付未完成");
    }

    @Test
    public void monthlyPackageShowsItsChargesAndCanBeUnsubscribed() {
        VipPayActivity pay = openPackages();
        choose(pay, 1);
        pay.findViewById(R.id.bt_vipok).performClick();
        CloudStandIn.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        cloud.server.markPaid(MeScreens.started(pay).getStringExtra("oder_id")); // the operator's bill took it
        // the VIP centre shows the level and the day its month ends
        String monthEnds = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                .format(new Date(System.currentTimeMillis() + 31L * 24 * 3600 * 1000));
        VipPreviewActivity preview = Robolectric.setupActivity(VipPreviewActivity.class);
        MeScreens.waitForText(preview, R.id.tv_vipdate, "普通会员至：" + monthEnds);

        payScreen.pause().resume(); // back on the packages screen
        View details = pay.findViewById(R.id.mon_pay_details);
        // On resume the screen sees the paid monthly package and shows its details entry.
        CloudStandIn.waitFor(() -> details.getVisibility() == View.VISIBLE);
        details.performClick();
        // Opens the details screen from the intent its click started.
        VIPPhoneInfo info = Robolectric.buildActivity(VIPPhoneInfo.class, MeScreens.started(pay)).setup().get();
        View screen = info.getWindow().getDecorView();
        assertEquals("VIP会员 包月", MeScreens.text(screen, R.id.monthly_payment_type));
        assertEquals("￥10.00/月", MeScreens.text(screen, R.id.monthly_payment_price));
        assertEquals("138****0009", MeScreens.text(screen, R.id.mon_pay_info_phone));

        info.findViewById(R.id.monthly_payment_his).performClick();
        VIPPhoneHistoryActivity history = Robolectric.buildActivity(VIPPhoneHistoryActivity.class, MeScreens.started(info)).setup().get();
        RecyclerView charges = (RecyclerView) history.findViewById(R.id.recyclerView);
        // One charge is listed: the order marked paid above.
        CloudStandIn.waitFor(() -> charges.getAdapter().getItemCount() == 1);
        View charge = MeScreens.row(charges, 0);
        assertEquals("￥10.00", MeScreens.text(charge, R.id.vip_history_item_fee));
        assertEquals("扣费成功", MeScreens.text(charge, R.id.vip_history_item_status));

        info.findViewById(R.id.monthly_payment_stop_pay).performClick();
        VIPUnsubscribeActivity stop = Robolectric.buildActivity(VIPUnsubscribeActivity.class, MeScreens.started(info)).setup().get();
        // The unsubscribe screen names the masked phone number that the code went to.
        assertEquals("已向您扣款手机138****0009发送短信验证码，请输入：",
                MeScreens.text(stop.getWindow().getDecorView(), R.id.mon_pay_unsubscribe_message));
        // The screen sends a code when it opens, so the send button turns disabled for the
        // countdown.
        CloudStandIn.waitFor(() -> !((Button) stop.findViewById(R.id.get_secucode_btn)).isEnabled());
        EditText code = (EditText) stop.findViewById(R.id.monthly_payment_phone_secucode_ed);
        // A wrong code is rejected with a message.
        code.setText("000000");
        stop.findViewById(R.id.monthly_payment_unsubscribe).performClick();
        MeScreens.waitForText(stop, R.id.error_phone_text, "验证码错误，请重新填写");

        // The server's last issued code is accepted.
        code.setText(cloud.server.lastCaptcha());
        stop.findViewById(R.id.monthly_payment_unsubscribe).performClick();
        MeScreens.waitForDialog("退订成功");
    }

    @Test
    public void theVipCentreClosedBeforeTheUserInfoArrivesStaysQuiet() {
        // Only created, not started or resumed, before being destroyed.
        ActivityController<VipPreviewActivity> centre = Robolectric.buildActivity(VipPreviewActivity.class).create();
        TextView name = (TextView) centre.get().findViewById(R.id.tool_user_number_textview);
        centre.destroy(); // closed at once; the user info still comes
        // The user info still fills in after the screen is destroyed. The test passes when that
        // happens without an exception.
        CloudStandIn.waitFor(() -> name.getText().length() > 0);
    }
}
