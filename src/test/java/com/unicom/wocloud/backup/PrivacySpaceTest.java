package com.unicom.wocloud.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.unicom.wocloud.privacy.ForgotPwdActivity;
import com.unicom.wocloud.privacy.RegisterActivity;
import com.unicom.wocloud.privacy.ValidateActivity;
import com.unicom.wocloud.testing.CloudStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The privacy space: its password is set, entered (a wrong one refused) and reset through the
 * captchas, against the cloud server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacySpaceTest {

    private static final String USER = "13800000009";

    private CloudStandIn cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudStandIn.start();
        cloud.pointApp();
        cloud.register(USER, "password1");
        cloud.signIn(USER, "password1");
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void passwordIsSetEnteredAndReset() {
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.pwd_edt_pwd, "abc123");
        type(register, R.id.pwd_edt_repwd, "abc123");
        register.findViewById(R.id.bt_ok).performClick();
        CloudStandIn.waitFor(register::isFinishing);

        assertEquals("隐私空间密码错误\n5次输入错误将锁定隐私空间！", enter("abc999").getText().toString());
        assertFalse(token("abc123").isEmpty());

        ForgotPwdActivity forgot = Robolectric.buildActivity(ForgotPwdActivity.class).setup().get();
        View pictureRow = forgot.findViewById(R.id.layout_bitmapCaptcha);
        forgot.findViewById(R.id.btn_getpin).performClick();
        ImageView picture = forgot.findViewById(R.id.img_bitmapcaptcha);
        CloudStandIn.waitFor(() -> pictureRow.getVisibility() == View.VISIBLE && picture.getDrawable() != null);
        type(forgot, R.id.tv_validateBitmap, cloud.server.lastCaptcha());
        forgot.findViewById(R.id.btn_getpin).performClick();
        CloudStandIn.waitFor(() -> cloud.server.captcha(USER) != null && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.detail_text) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.detail_text)).getText().toString().startsWith("发送成功"));
        Dialog sent = ShadowDialog.getLatestDialog();
        type(forgot, R.id.tv_validatenumber, cloud.server.captcha(USER));
        type(forgot, R.id.pwd_edt_pwd, "xyz789");
        type(forgot, R.id.pwd_edt_repwd, "xyz789");
        forgot.findViewById(R.id.bt_ok).performClick();
        CloudStandIn.waitFor(() -> ShadowDialog.getLatestDialog() != sent && ShadowDialog.getLatestDialog().isShowing());
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("密码修改成功", ((TextView) done.findViewById(R.id.detail_text)).getText().toString());
        done.findViewById(R.id.ok_btn).performClick();
        assertTrue(forgot.isFinishing());

        assertFalse(token("xyz789").isEmpty());
    }

    @Test
    public void registerChecksThePasswordRules() {
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        TextView message = register.findViewById(R.id.pwd_txt_pwd);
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
        assertFalse(register.isFinishing());
    }

    /** Opens the password screen as the files tab does and submits the password; returns its message. */
    private TextView enter(String password) {
        ValidateActivity validate = validateScreen().get();
        type(validate, R.id.pwd_edt_pwd, password);
        validate.findViewById(R.id.tv_ok).performClick();
        TextView message = validate.findViewById(R.id.pwd_txt_pwd);
        CloudStandIn.waitFor(() -> message.getVisibility() == View.VISIBLE);
        assertFalse(validate.isFinishing());
        return message;
    }

    /** Enters the right password; returns the privacy token handed back to the files tab. */
    private String token(String password) {
        ActivityController<ValidateActivity> controller = validateScreen();
        ValidateActivity validate = controller.get();
        type(validate, R.id.pwd_edt_pwd, password);
        validate.findViewById(R.id.tv_ok).performClick();
        CloudStandIn.waitFor(validate::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(validate).getResultCode());
        assertEquals("privacy-folder", shadowOf(validate).getResultIntent().getStringExtra("privacyFolderId"));
        return shadowOf(validate).getResultIntent().getStringExtra("privacy_token");
    }

    private ActivityController<ValidateActivity> validateScreen() {
        Intent intent = new Intent().putExtra("mobile", USER).putExtra("privacyFolderId", "privacy-folder");
        return Robolectric.buildActivity(ValidateActivity.class, intent).setup();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
