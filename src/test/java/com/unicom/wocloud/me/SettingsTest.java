/*
 * Exercises the settings screens against the local server from MeScreens.signedIn. It covers
 * editing and saving the user info, choosing and cropping a head picture, sending a suggestion,
 * and the about and agreement pages. Each check clicks the real views and waits for the toast or
 * screen change that marks the outcome. The server is stopped after each test.
 */
package com.unicom.wocloud.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.evberia.wocloud.R;
import com.unicom.wocloud.activity.WoCloudSettinAboutIdeaActivity;
import com.unicom.wocloud.activity.WoCloudSettinUserinfoActivity;
import com.unicom.wocloud.activity.WoCloudSettingAboutActivity;
import com.unicom.wocloud.activity.WoCloudSettingAgreementActivity;
import com.unicom.wocloud.testing.CloudStandIn;
import com.unicom.wocloud.utils.DataTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Settings: the user's info edited and saved on the server; a suggestion sent; about. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private CloudStandIn cloud;

    @Before
    public void setUp() throws Exception {
        cloud = MeScreens.signedIn();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /**
     * Sets an EditText's text directly by view id.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String field(Activity screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void userInfoIsEditedAndSaved() {
        WoCloudSettinUserinfoActivity info = Robolectric.setupActivity(WoCloudSettinUserinfoActivity.class);
        // An empty nickname is refused with a toast.
        type(info, R.id.tv_setting_message_nickname, "");
        info.findViewById(R.id.detail_activity_linear).performClick();
        MeScreens.waitForToast("昵称不能为空");

        type(info, R.id.tv_setting_message_nickname, "小沃");
        type(info, R.id.tv_setting_message_province, "广东");
        type(info, R.id.tv_setting_message_city, "深圳");
        info.findViewById(R.id.detail_activity_linear).performClick();
        MeScreens.waitForToast("更新用户信息成功");
        // A successful save closes the screen.
        assertTrue(info.isFinishing());

        // opened again, with nothing kept on the phone, the screen shows what the server holds
        DataTool.setShareData("nickname", "");
        DataTool.setShareData("userinfo_provice", "");
        DataTool.setShareData("userinfo_city", "");
        WoCloudSettinUserinfoActivity again = Robolectric.setupActivity(WoCloudSettinUserinfoActivity.class);
        // Waits for the server's values to fill the nickname. Province and city are checked once
        // the nickname has arrived.
        CloudStandIn.waitFor(() -> "小沃".equals(field(again, R.id.tv_setting_message_nickname)));
        assertEquals("广东", field(again, R.id.tv_setting_message_province));
        assertEquals("深圳", field(again, R.id.tv_setting_message_city));
    }

    @Test
    public void aCropThatHandsBackNoPictureAsksForAnotherPhoto() {
        // Granted so the screen can read and write the picture file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WoCloudSettinUserinfoActivity info = Robolectric.setupActivity(WoCloudSettinUserinfoActivity.class);
        // The icon opens a dialog of picture sources, and photo_bil chooses one of them.
        info.findViewById(R.id.setting_message_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_bil).performClick();
        Uri picture = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg"));
        // The pick result is delivered by hand, under an intent matching the pick request the
        // screen made.
        shadowOf(info).receiveResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*"),
                Activity.RESULT_OK, new Intent().setData(picture));
        // the crop app hands back its output address, not the picture
        shadowOf(info).receiveResult(new Intent("com.android.camera.action.CROP").setDataAndType(picture, "image/*"),
                Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, picture));
        // A crop result without picture data makes the screen ask for a new photo.
        MeScreens.waitForToast("请重新拍照获取头像");
    }

    @Test
    public void suggestionIsSentAndAnEmptyOneGetsTheMessage() {
        WoCloudSettinAboutIdeaActivity idea = Robolectric.setupActivity(WoCloudSettinAboutIdeaActivity.class);
        // Submitting with no text brings up a prompt toast.
        idea.findViewById(R.id.detail_activity_linear).performClick();
        MeScreens.waitForToast("请输入您的宝贵意见");

        // Choosing the error option changes the message field's hint.
        idea.findViewById(R.id.error_sub).performClick();
        assertEquals("发现错误了？", ((EditText) idea.findViewById(R.id.message_et)).getHint().toString());
        type(idea, R.id.message_et, "上传大文件时进度条不动");
        type(idea, R.id.email_et, "not-a-mail");
        idea.findViewById(R.id.detail_activity_linear).performClick();
        // A malformed address is refused before anything is sent.
        MeScreens.waitForToast("请输入正确邮箱");

        type(idea, R.id.email_et, "user@example.com");
        idea.findViewById(R.id.detail_activity_linear).performClick();
        MeScreens.waitForToast("提交成功");
        // A successful submission closes the screen.
        assertTrue(idea.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheAgreement() {
        WoCloudSettingAboutActivity about = Robolectric.setupActivity(WoCloudSettingAboutActivity.class);
        // The version line shown on the about page.
        assertEquals("当前版本：v3.3.1", MeScreens.text(about.getWindow().getDecorView(), R.id.text_version));
        about.findViewById(R.id.agreement).performClick();
        Intent next = MeScreens.started(about);
        assertEquals(WoCloudSettingAgreementActivity.class.getName(), next.getComponent().getClassName());
        // Builds the agreement page from the intent the about page started, as the system would.
        WoCloudSettingAgreementActivity agreement = Robolectric.buildActivity(WoCloudSettingAgreementActivity.class, next).setup().get();
        assertEquals("用户协议", MeScreens.text(agreement.getWindow().getDecorView(), R.id.head_title_text));
        agreement.findViewById(R.id.activity_cancel_imageview).performClick();
        // The cancel icon closes the agreement page.
        assertTrue(agreement.isFinishing());
    }
}
