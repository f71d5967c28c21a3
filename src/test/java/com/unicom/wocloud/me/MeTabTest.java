package com.unicom.wocloud.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evberia.wocloud.android.lib.apis.UserFaceApi;
import com.evberia.wocloud.android.lib.apis.VIPApi;
import com.evberia.wocloud.android.lib.pojos.userface.UserFaceResult;
import com.evberia.wocloud.android.lib.pojos.vip.VipPlaceOrderRequest;
import com.evberia.wocloud.android.lib.pojos.vip.VipPlaceOrderResult;
import com.unicom.wocloud.activity.WoCloudLoginActivity;
import com.unicom.wocloud.activity_new.MainActivity;
import com.unicom.wocloud.testing.AppDriver;
import com.unicom.wocloud.testing.CloudStandIn;
import com.unicom.wocloud.utils.DataTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The "me" tab from the launcher: the user's name, storage and VIP state as the server tells
 * them; a new avatar from the album; the password changed in the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    private CloudStandIn cloud;
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        cloud = CloudStandIn.startPointed();
        cloud.register(MeScreens.USER, MeScreens.PASSWORD);
        // Granted before the app starts, so no permission request interrupts the flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app = AppDriver.startApp(WoCloudLoginActivity.class);
        login(MeScreens.PASSWORD);
        app.waitForScreen(MainActivity.class);
        app.click("me_bottom_rel");
    }

    @After
    public void tearDown() {
        app.finishAll();
        cloud.stop();
    }

    private void login(String password) {
        // The server address is typed on each login. The helper is reused after the password
        // change, with either password.
        app.type("input_ip", cloud.url());
        app.type("wocloud_login_account", MeScreens.USER);
        app.type("wocloud_login_password", password);
        app.click("login_button");
    }

    private String text(String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    @Test
    public void showsTheUserStorageAndVipStateAndTakesANewAvatar() throws Exception {
        // The user info arrives asynchronously; the assertions below depend on this wait having
        // seen it.
        app.waitFor(() -> MeScreens.USER.equals(text("tool_user_number_textview")));
        // A newly registered user has nothing stored, out of a 10.0GB quota.
        assertEquals("容量(0.0MB/10.0GB)", text("tool_txt_space"));
        assertEquals(1, ((ProgressBar) app.view("tool_pb_space")).getProgress());
        // The label a user without VIP sees.
        assertEquals("立即开通", text("me_vip_btn"));

        // a VIP month is bought (paid by the operator), and the tab shows it when it is opened again
        AtomicReference<String> order = new AtomicReference<>();
        // The order is placed straight through the API, skipping the purchase screens; the package
        // id is passed as it stands.
        VIPApi.getInstance().vipPlaceOrder(new VipPlaceOrderRequest("10001"), new VIPApi.VipPlaceOrderListener() {
            @Override
            public void onSuccess(VipPlaceOrderResult result) {
                order.set(result.getOrderid());
            }

            @Override
            public void onError(int errcode, String errmsg) {
                throw new AssertionError(errmsg);
            }
        });
        app.waitFor(() -> order.get() != null);
        cloud.server.markPaid(order.get());
        app.click("discover_bottom_rel");
        // Leaving the tab and coming back makes it show the VIP state again, now with the renewal
        // label.
        app.click("me_bottom_rel");
        app.waitFor(() -> "续费会员".equals(text("me_vip_btn")));

        // the avatar: from the album, cropped, uploaded
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
        // A plain 240×240 colored picture, saved as a JPEG where the album result will point.
        Bitmap face = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        face.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            face.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        app.click("tool_user_head_pic_imageview");
        app.click("photo_bil");
        // The screen that started the picker; both results below go to it.
        Activity main = app.top();
        // Robolectric matches the result to the pending request by this intent, so its action and
        // type must equal the ones the screen started.
        shadowOf(main).receiveResult(new Intent(Intent.ACTION_PICK).setType("image/*"), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        Intent crop = new Intent("com.android.camera.action.CROP").setDataAndType(Uri.fromFile(picture), "image/*");
        Intent cropped = new Intent().putExtra("data", face);
        // The crop result carries the cropped bitmap under "data".
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, cropped);
        // The face id is stored locally once the upload has finished.
        app.waitFor(() -> !DataTool.getShareData("userinfo_faceid", "").isEmpty());

        AtomicReference<String> onServer = new AtomicReference<>();
        UserFaceApi.getInstance().getUserFaceInfo("", new UserFaceApi.GetUserFaceInfoListener() {
            @Override
            public void onSuccess(UserFaceResult result) {
                onServer.set(result.getFaces().getFaceid());
            }

            @Override
            public void onError(int errcode, String errmsg) {
                // An error is recorded as text so the wait ends and the assertion fails with the
                // server's message.
                onServer.set("error " + errmsg);
            }
        });
        app.waitFor(() -> onServer.get() != null);
        assertEquals(DataTool.getShareData("userinfo_faceid", ""), onServer.get());
    }

    @Test
    public void passwordIsChangedAndAWrongOldOneIsRefused() {
        // Opens the settings, then the password editor.
        app.click("wocloud_tools_tool_img");
        app.click("bt_setting_password_edit");
        app.type("et_password_old", "notmypassword");
        app.type("et_password_new", "newpassword9");
        app.type("et_password_new_ok", "newpassword9");
        app.click("detail_activity_linear");
        // A wrong old password is refused with a toast, and the screen stays open.
        app.waitForToast("账号与密码不匹配");

        // Only the old-password field is retyped; both new-password fields keep their text.
        app.type("et_password_old", MeScreens.PASSWORD);
        app.click("detail_activity_linear");
        // Success shows a dialog, and its button returns to the login screen.
        MeScreens.waitForDialog("修改成功，请使用新密码重新登录");
        app.click("ok_btn_one");
        app.waitForScreen(WoCloudLoginActivity.class);

        // The old password must now fail and the new one must succeed.
        login(MeScreens.PASSWORD);
        app.waitForToast("用户名或密码错误");
        login("newpassword9");
        app.waitForScreen(MainActivity.class);
    }
}
