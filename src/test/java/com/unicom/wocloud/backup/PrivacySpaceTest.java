package com.unicom.wocloud.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.unicom.wocloud.activity_new.MainActivity;
import com.unicom.wocloud.privacy.ForgotPwdActivity;
import com.unicom.wocloud.privacy.RegisterActivity;
import com.unicom.wocloud.privacy.ValidateActivity;
import com.unicom.wocloud.testing.AppDriver;
import com.unicom.wocloud.testing.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The privacy space, from the files tab: opened with a password, entered (a wrong password
 * refused, five locking it), its password reset through the captchas, a folder moved in, listed and removed.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacySpaceTest {

    private Backups phone;
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        phone = new Backups("13800000009");
    }

    @After
    public void tearDown() {
        app.finishAll();
        phone.stop();
    }

    @Test
    public void theSpaceIsOpenedEnteredResetAndHoldsWhatIsMovedIn() {
        phone.startApp(app);
        app.click("new_folder");
        // The new-folder dialog's name field has the id wocloud_login_account.
        app.type("wocloud_login_account", "旅行照片");
        app.click("rename_addf_ok_btn");
        phone.await(app, () -> app.screen().contains("旅行照片"));

        // the space is opened with a password
        Phone.tap(app, "隐私空间");
        phone.await(app, () -> app.screen().contains("您还未开启隐私空间，是否开启?"));
        app.click("开启");
        app.waitForScreen(RegisterActivity.class);
        app.type("pwd_edt_pwd", "abc123");
        app.type("pwd_edt_repwd", "abc123");
        app.click("bt_ok");
        app.waitForScreen(MainActivity.class);

        // entering: a wrong password is refused, the fifth locks the space; the password is reset
        // with the picture and SMS codes, and the new one opens it
        Phone.tap(app, "隐私空间");
        app.waitForScreen(ValidateActivity.class);
        // Four wrong tries (1 to 4), each shown the warning that five will lock the space.
        for (int wrong = 1; wrong < 5; wrong++) {
            app.type("pwd_edt_pwd", "abc99" + wrong);
            app.click("tv_ok");
            phone.await(app, () -> app.screen().contains("隐私空间密码错误\n5次输入错误将锁定隐私空间！"));
        }
        // The fifth wrong password locks the space, and the message masks the phone number.
        app.type("pwd_edt_pwd", "abc995");
        app.click("tv_ok");
        phone.await(app, () -> app.screen().contains("隐私空间密码多次输入错误，请点击忘记密码\n通过手机号138****0009找回密码后，进行登录！"));
        app.click("forgot_pwd");
        app.waitForScreen(ForgotPwdActivity.class);
        app.click("btn_getpin");
        // The captcha picture arrives asynchronously, so the test waits until the image view has a
        // drawable.
        phone.await(app, () -> app.screen().contains("[img_bitmapcaptcha]")
                && ((ImageView) app.view("img_bitmapcaptcha")).getDrawable() != null);
        app.type("tv_validateBitmap", phone.cloud.server.lastCaptcha());
        app.click("btn_getpin");
        phone.await(app, () -> app.screen().contains("验证码已经发送到您"));
        app.click("ok_btn_one");
        app.type("tv_validatenumber", phone.cloud.server.captcha("13800000009"));
        app.type("pwd_edt_pwd", "xyz789");
        app.type("pwd_edt_repwd", "xyz789");
        app.click("bt_ok");
        phone.await(app, () -> app.screen().contains("密码修改成功"));
        app.click("ok_btn");
        // After the reset the space asks for the password again, and the new one opens it.
        app.waitForScreen(ValidateActivity.class);
        app.type("pwd_edt_pwd", "xyz789");
        app.click("tv_ok");
        app.waitForScreen(MainActivity.class);
        phone.await(app, () -> app.screen().contains("这里还没有文件"));

        // a folder of the files is moved in, listed there, and removed
        app.click("mybackup_head_cancle");
        phone.await(app, () -> app.screen().contains("旅行照片"));
        // Splitting with limit -1 keeps empty tail pieces, so the piece count is the number of
        // matches plus one. One listing gives two pieces, so the result is 1.
        assertEquals("the space, once opened, is listed once", 1, app.screen().split("\\[metaname\\] 隐私空间\n", -1).length - 1);
        app.click("mybackup_choose_view");
        Phone.tap(app, "旅行照片");
        app.click("mybackup_foot_more");
        app.click("移入隐私空间");
        // After the move the folder is gone from the files list, and then found inside the space.
        app.waitForToast("移动完成");
        assertFalse(app.screen().contains("旅行照片"));
        Phone.tap(app, "隐私空间");
        phone.await(app, () -> app.screen().contains("旅行照片"));
        app.click("mybackup_choose_view");
        Phone.tap(app, "旅行照片");
        app.click("mybackup_foot_del_left");
        app.click("ok_btn");
        phone.await(app, () -> app.screen().contains("这里还没有文件"));
    }

    @Test
    public void aWrongSmsCodeLeavesThePasswordAsItWas() {
        app.launch(RegisterActivity.class);
        app.type("pwd_edt_pwd", "abc123");
        app.type("pwd_edt_repwd", "abc123");
        app.click("bt_ok");
        // A finished register screen leaves no activity on top.
        app.waitFor(() -> app.top() == null);

        app.launch(ForgotPwdActivity.class);
        app.click("btn_getpin");
        app.waitFor(() -> app.screen().contains("[img_bitmapcaptcha]")
                && ((ImageView) app.view("img_bitmapcaptcha")).getDrawable() != null);
        app.type("tv_validateBitmap", phone.cloud.server.lastCaptcha());
        app.click("btn_getpin");
        app.waitFor(() -> app.screen().contains("验证码已经发送到您"));
        app.click("ok_btn_one");
        // Chooses a code sure to differ from the real one: "111111" if the real code is "000000",
        // else "000000".
        app.type("tv_validatenumber", "000000".equals(phone.cloud.server.captcha("13800000009")) ? "111111" : "000000");
        app.type("pwd_edt_pwd", "xyz789");
        app.type("pwd_edt_repwd", "xyz789");
        app.click("bt_ok");
        app.waitForToast("验证码输入错误");
        // The refused code is cleared from its field.
        assertEquals("", ((TextView) app.view("tv_validatenumber")).getText().toString());
        app.finishAll();

        app.launch(ValidateActivity.class);
        app.type("pwd_edt_pwd", "abc123");
        app.click("tv_ok");
        // The old password still opens the space, proof that the failed reset left it unchanged.
        app.waitFor(() -> app.top() == null);
    }

    @Test
    public void registerChecksThePasswordRules() {
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        TextView message = register.findViewById(R.id.pwd_txt_pwd);
        // The cases, in order: passwords that differ, 4 characters where 6 to 16 are needed,
        // letters only, and a symbol among letters and digits, which gives the same message as
        // letters only.
        String[][] cases = {
                {"abc123", "abc124", "两次密码不相同"},
                {"ab12", "ab12", "密码长度为6-16位"},
                {"abcdefg", "abcdefg", "密码应该包含字母和数字"},
                {"abc12!", "abc12!", "密码应该包含字母和数字"},
        };
        for (String[] c : cases) {
            type(register, R.id.pwd_edt_pwd, c[0]);
            type(register, R.id.pwd_edt_repwd, c[1]);
            register.findViewById(R.id.bt_ok).performClick();
            assertEquals(c[2], message.getText().toString());
            assertEquals(View.VISIBLE, message.getVisibility());
        }
        // Each refusal keeps the screen open.
        assertFalse(register.isFinishing());
    }

    /**
     * Sets the text directly on the activity's field, without going through AppDriver.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
