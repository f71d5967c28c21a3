package com.unicom.wocloud.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.unicom.wocloud.activity_new.MainActivity;
import com.unicom.wocloud.service.BackUpService;
import com.unicom.wocloud.testing.AppDriver;
import com.unicom.wocloud.transferlist.UDTaskWorkService;
import com.unicom.wocloud.testing.CloudStandIn;
import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.WoCloudUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The account jobs from the launcher, through the screens, against the server stand-in: login
 * errors, register, forgotten password (by SMS code, by mail), logout, version update, the main
 * screen's start-up calls, the splash ad (with none, every test's start moves on to the login screen).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private CloudStandIn cloud;
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        cloud = CloudStandIn.startPointed();
        app = AppDriver.startApp(WoCloudLoginActivity.class);
    }

    @After
    public void tearDown() {
        app.finishAll();
        cloud.stop();
    }

    private void submitLogin(String name, String password) {
        app.type("input_ip", cloud.url());
        app.type("wocloud_login_account", name);
        app.type("wocloud_login_password", password);
        app.click("login_button");
    }

    /** A user registered on the stand-in logs in on the login screen and gets the main screen. */
    private void logInAsNew(String name, String password) throws Exception {
        cloud.register(name, password);
        submitLogin(name, password);
        app.waitForScreen(MainActivity.class);
    }

    /**
     * The code of the captcha dialog's picture. On its first showing the dialog asks for two
     * pictures at once and keeps whichever answer comes last; so, as a person at the console does,
     * this asks for one more alone, lets the answers come in, and reads the code of the session the
     * screen holds then.
     */
    private String pictureCode() throws Exception {
        // mSessionId is private on the screen hosting the captcha dialog and is read by
        // reflection; the field name must match that screen's code.
        final Field session = app.top().getClass().getDeclaredField("mSessionId");
        session.setAccessible(true);
        app.waitFor(() -> app.view("secucode_img") != null);
        newPicture(null, session, false);
        // Second round passes the picture now shown and clicks refresh, so only a picture made
        // after it counts.
        newPicture(((ImageView) app.view("secucode_img")).getDrawable(), session, true);
        Thread.sleep(1000); // an earlier picture's answer still on its way may take the screen's session
        app.settle();
        // The code is looked up by the session the screen holds now, so it belongs to the picture
        // shown.
        return cloud.server.captcha((String) session.get(app.top()));
    }

    /**
     * Waits until the dialog shows a picture other than the given one, the newest the stand-in
     * made (an older answer that comes late does not count); asking for it with the refresh button
     * when told to, and again when it does not come (an answer lost on a busy machine), as a
     * person does.
     */
    private void newPicture(final Drawable before, final Field session, boolean ask) throws InterruptedException {
        CloudStandIn.Condition shows = () -> {
            try {
                String code = cloud.server.captcha((String) session.get(app.top()));
                return ((ImageView) app.view("secucode_img")).getDrawable() != before
                        && code != null && code.equals(cloud.server.lastCaptcha());
            } catch (IllegalAccessException e) {
                // The lambda cannot throw the checked reflection exception, so it is wrapped
                // unchecked.
                throw new IllegalStateException(e);
            }
        };
        // Up to five rounds of ten seconds each; refresh is clicked when ask is true or from the
        // second round on, e.g. with ask false round 0 only waits and round 1 clicks.
        for (int asked = 0; asked < 5; asked++) {
            if (ask || asked > 0) {
                app.click("secucode_img_refresh");
            }
            long end = System.currentTimeMillis() + 10000;
            app.settle();
            // Polls every 20 ms, settling between checks so answers posted to the screen are
            // handled.
            while (!shows.holds() && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                app.settle();
            }
            if (shows.holds()) {
                return;
            }
        }
        // After five rounds without the picture, falls back to the driver's waitFor on the same
        // condition.
        app.waitFor(shows);
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPassword() throws Exception {
        cloud.register("13800000001", "password1");
        submitLogin("", "password1");
        // Each toast is awaited before the next submit, so the three refusals are told apart.
        app.waitForToast("请输入手机号或邮箱");
        submitLogin("13800000001", "");
        app.waitForToast("请输入密码");
        submitLogin("13800000001", "wrongpass");
        app.waitForToast("用户名或密码错误");
        assertTrue(app.top() instanceof WoCloudLoginActivity);
        // The empty USERNAME preference shows that no refused login stored a user.
        assertEquals("", DataTool.getShareData("USERNAME", ""));
    }

    @Test
    public void registerWithThePictureAndSmsCodesThenLogin() throws Exception {
        app.click("register_button");
        app.waitForScreen(WoCloudRegistActivity.class);
        // The user agreement is opened from the register screen and closed, which must return to
        // the register screen.
        app.click("regist_txt_protocol");
        app.waitForScreen(WoCloudUserAuthActivity.class);
        app.click("activity_cancel_imageview");
        app.waitForScreen(WoCloudRegistActivity.class);
        app.type("regist_edt_verify", smsCodeForRegistering("13900000002", "password22"));
        app.click("regist_btn_sure");
        app.waitForToast("注册成功");
        app.waitForScreen(WoCloudLoginActivity.class);

        submitLogin("13900000002", "password22");
        app.waitForScreen(MainActivity.class);
        // The stored USERNAME shows the login after registering went through.
        assertEquals("13900000002", DataTool.getShareData("USERNAME", ""));
    }

    @Test
    public void registerRefusesAWrongSmsCode() throws Exception {
        app.click("register_button");
        String code = smsCodeForRegistering("13900000008", "password88");
        // The wrong code is made to differ from the real one: "000000" unless that is the real
        // code, then "111111".
        app.type("regist_edt_verify", code.equals("000000") ? "111111" : "000000");
        app.click("regist_btn_sure");
        app.waitFor(() -> app.screen().contains("验证码错误"));
        assertFalse(app.view("regist_btn_sure").isEnabled());
        // Back leaves the register screen; the login then failing shows no account was made.
        app.back();
        submitLogin("13900000008", "password88");
        app.waitForToast("用户名或密码错误");
    }

    /** On the register screen: the number and password typed, the picture code given; the SMS code sent. */
    private String smsCodeForRegistering(final String phone, String password) throws Exception {
        app.waitForScreen(WoCloudRegistActivity.class);
        app.type("regist_edt_phone", phone);
        app.type("regist_edt_pwd", password);
        app.click("regist_btn_verify");
        // The captcha dialog opened by regist_btn_verify is open here, as pictureCode needs.
        app.type("secucode_edt", pictureCode());
        app.click("secucode_btn_ok");
        app.waitFor(() -> cloud.server.captcha(phone) != null);
        return cloud.server.captcha(phone);
    }

    @Test
    public void forgottenPasswordIsResetWithTheCodes() throws Exception {
        cloud.register("13800000003", "oldpassword");
        app.click("wocloud_login_forget_txt");
        app.waitForScreen(WoCloudForgetPasswordActivity.class);
        app.type("pwd_edt_user", "13800000003");
        app.click("pwd_btn_verify");
        app.type("secucode_edt", pictureCode());
        app.click("secucode_btn_ok");
        app.waitFor(() -> cloud.server.captcha("13800000003") != null);
        app.type("pwd_edt_verify", cloud.server.captcha("13800000003"));
        app.type("pwd_edt_pwd", "newpassword");
        app.type("pwd_edt_repwd", "newpassword");
        app.click("pwd_btn_sure");
        app.waitForToast("修改密码成功，请使用新密码登录");
        app.click("ok_btn_one");
        app.waitForScreen(WoCloudLoginActivity.class);

        submitLogin("13800000003", "oldpassword");
        app.waitForToast("用户名或密码错误");
        submitLogin("13800000003", "newpassword");
        app.waitForScreen(MainActivity.class);
    }

    @Test
    public void logoutFromSettingsReturnsToLoginAndTheNextStartStaysThere() throws Exception {
        logInAsNew("13800000004", "password4");
        app.click("me_bottom_rel");
        app.click("wocloud_tools_tool_img");
        app.waitForScreen(WoCloudSettingActivity.class);
        app.click("bt_setting_cancel");
        app.click("ok_btn");
        app.waitForScreen(WoCloudLoginActivity.class);
        // Depth 1 means the login screen is the only one left, so back cannot return to the main
        // screen.
        assertEquals(1, app.depth());
        app.finishAll();

        // A second start of the app after the logout, launched with the login screen as the screen
        // to reach, and then finished.
        AppDriver again = AppDriver.startApp(WoCloudLoginActivity.class);
        again.finishAll();
    }

    @Test
    public void aResetMailGoesOnlyToARegisteredAddress() throws Exception {
        cloud.register("user6@example.cn", "password6");
        app.click("wocloud_login_forget_txt");
        app.click("pwd_txt_mail");
        app.waitForScreen(WoCloudForgetMailActivity.class);
        app.type("pwdmail_edt_mail", "nobody@example.cn");
        app.click("pwdmail_btn_sure");
        app.waitFor(() -> app.screen().contains("该邮箱尚未注册"));
        // The sure button is left disabled after the unknown-address error.
        assertFalse(app.view("pwdmail_btn_sure").isEnabled());
        app.type("pwdmail_edt_mail", "user6@example.cn");
        app.click("pwdmail_btn_sure");
        app.waitFor(() -> app.screen().contains("找回密码相关链接已发送至您的邮箱"));
        app.click("ok_btn_one");
        app.waitForScreen(WoCloudLoginActivity.class);
        // Back on login, the account field holds the address the reset went to.
        assertEquals("user6@example.cn", ((EditText) app.view("wocloud_login_account")).getText().toString());
    }

    @Test
    public void aNewerVersionIsOfferedByTheMainScreenSettingsAndLoginAndDownloaded() throws Exception {
        // The setUp driver's screens are finished, since this test must start on the main screen
        // after the release is set and a user signed in.
        app.finishAll();
        byte[] apk = "apk of 9.9.9".getBytes("UTF-8");
        // The release is set before any screen starts, so the first version check already sees
        // 9.9.9.
        cloud.server.setClientRelease("9.9.9", false, apk);
        cloud.register("13800000007", "password7");
        cloud.signIn("13800000007", "password7");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The saved file is deleted first, so a file left by another test cannot pass the later
        // checks.
        File saved = new File(WoCloudUtils.getDefaultSavePath(), "Wocloud_9.9.9.apk");
        saved.delete();
        app = AppDriver.startApp(MainActivity.class);
        app.waitFor(() -> app.screen().contains("9.9.9"));
        // the main screen installs only a package signed as this app: the download is deleted
        app.click("version_update_btn");
        app.waitForToast("下载失败，请稍候再试");
        assertFalse(app.screen(), app.screen().contains("正在下载安装"));
        // The download is removed and nothing is handed outside the app.
        assertFalse(saved.exists());
        assertTrue(app.outside().isEmpty());

        app.click("me_bottom_rel");
        app.click("wocloud_tools_tool_img");
        app.waitForScreen(WoCloudSettingActivity.class);
        app.click("setting_version");
        app.waitFor(() -> app.screen().contains("9.9.9"));
        app.click("version_update_btn");
        // From settings the download is handed on: the first intent leaving the app carries the
        // package MIME type, and the file holds exactly the served bytes.
        app.waitFor(() -> !app.outside().isEmpty());
        assertTrue(app.outside().get(0), app.outside().get(0).contains("application/vnd.android.package-archive"));
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));

        app.click("bt_setting_cancel");
        // After logout the login screen also offers 9.9.9.
        app.click("ok_btn");
        app.waitForScreen(WoCloudLoginActivity.class);
        app.waitFor(() -> app.screen().contains("9.9.9"));
    }

    /** A release whose package the server lacks fails to download: the progress dialog goes. */
    @Test
    public void aFailedUpdateDownloadClosesTheMainScreensProgressDialog() throws Exception {
        app.finishAll();
        // The release has no package bytes, so its download must fail.
        cloud.server.setClientRelease("9.9.9", false, null);
        cloud.register("13800000009", "password9");
        cloud.signIn("13800000009", "password9");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new File(WoCloudUtils.getDefaultSavePath(), "Wocloud_9.9.9.apk").delete();
        app = AppDriver.startApp(MainActivity.class);
        app.waitFor(() -> app.screen().contains("9.9.9"));
        app.click("version_update_btn");
        app.waitForToast("下载失败，请稍候再试");
        // The progress text must be gone once the failure toast shows.
        assertFalse(app.screen(), app.screen().contains("正在下载安装"));
    }

    /** A release numbered "3.10" is newer than 3.3.1: the main screen offers it. */
    @Test
    public void aReleaseWithATwoDigitPartIsOfferedByTheMainScreen() throws Exception {
        app.finishAll();
        // Compared part by part 3.10 is newer than 3.3.1 because 10 is greater than 3, while as
        // text "3.10" sorts before "3.3.1"; the offer showing means the parts are compared as
        // numbers.
        cloud.server.setClientRelease("3.10", false, "apk of 3.10".getBytes("UTF-8"));
        cloud.register("13800000008", "password8");
        cloud.signIn("13800000008", "password8");
        app = AppDriver.startApp(MainActivity.class);
        app.waitFor(() -> app.screen().contains("3.10"));
    }

    @Test
    public void anUpdateDownloadedOverALongerOldFileKeepsNoneOfItsTail() throws Exception {
        app.finishAll();
        byte[] apk = "apk of 9.9.9".getBytes("UTF-8");
        cloud.server.setClientRelease("9.9.9", false, apk);
        cloud.register("13800000008", "password8");
        cloud.signIn("13800000008", "password8");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File saved = new File(WoCloudUtils.getDefaultSavePath(), "Wocloud_9.9.9.apk");
        saved.getParentFile().mkdirs();
        // A longer file with the same name is written first; if the download overwrote it without
        // truncating, the old tail would remain and the byte comparison would fail.
        Files.write(saved.toPath(), "an interrupted, longer download".getBytes("UTF-8"));
        app = new AppDriver();
        // The settings screen is launched directly, without going through login or the main
        // screen.
        app.launch(WoCloudSettingActivity.class);
        app.click("setting_version");
        app.waitFor(() -> app.screen().contains("9.9.9"));
        app.click("version_update_btn");
        app.waitFor(() -> !app.outside().isEmpty());
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
    }

    /** The package is gone when the settings screen fetches it: the download's progress closes. */
    @Test
    public void aFailedUpdateDownloadFromSettingsClosesItsProgress() throws Exception {
        app.finishAll();
        cloud.server.setClientRelease("9.9.9", false, "apk of 9.9.9".getBytes("UTF-8"));
        cloud.register("13800000009", "password9");
        cloud.signIn("13800000009", "password9");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new File(WoCloudUtils.getDefaultSavePath(), "Wocloud_9.9.9.apk").delete();
        app = new AppDriver();
        app.launch(WoCloudSettingActivity.class);
        app.click("setting_version");
        app.waitFor(() -> app.screen().contains("9.9.9"));
        // The package is removed after the offer shows but before the click, so the check sees a
        // release and the download finds no package.
        cloud.server.setClientRelease("9.9.9", false, null);
        app.click("version_update_btn");
        app.waitForToast("下载失败，请稍候再试");
        app.waitFor(() -> !app.screen().contains("正在下载安装"));
    }

    @Test
    public void mainScreenStartUpCallsComplete() throws Exception {
        logInAsNew("13800000005", "password5");
        app.waitForToast("您当前正通过IPv6网络使用本应用");
        // A start-up call stores group_enable_status as "1"; waiting for it shows that call
        // finished before the services are read.
        app.waitFor(() -> "1".equals(DataTool.getShareData("group_enable_status", "")));
        List<String> services = new ArrayList<>();
        // Collects the class name of every service started on the application.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            services.add(i.getComponent().getClassName());
        }
        assertTrue(services.toString(), services.contains(BackUpService.class.getName()));
        assertTrue(services.toString(), services.contains(UDTaskWorkService.class.getName()));
    }

    @Test
    public void theSplashShowsTheServersAdAndATapOpensIt() throws Exception {
        app.finishAll();
        cloud.server.setStartAd("2", cloud.url() + "/ad.png", "http://ad.example/page");
        app = new AppDriver();
        app.launch(WoCloudStartActivity.class);
        app.waitFor(() -> app.screen().contains("[tv_ad] 跳过"));
        app.click("wocloud_start_screen_bg_imageview");
        AndroidWebviewActivity page = app.waitForScreen(AndroidWebviewActivity.class);
        // The tap opens the web screen with the ad's page in its url extra.
        assertEquals("http://ad.example/page", page.getIntent().getStringExtra("url"));
        // Backing out of the page must land on the login screen.
        app.back();
        app.waitForScreen(WoCloudLoginActivity.class);
    }

    /** An ad that comes without a picture: the splash moves on to the login screen. */
    @Test
    public void aSplashAdWithoutAPictureMovesOnToLogin() throws Exception {
        app.finishAll();
        // An empty picture URL with a page still given.
        cloud.server.setStartAd("2", "", "http://ad.example/page");
        app = new AppDriver();
        app.launch(WoCloudStartActivity.class);
        app.waitForScreen(WoCloudLoginActivity.class);
    }
}
