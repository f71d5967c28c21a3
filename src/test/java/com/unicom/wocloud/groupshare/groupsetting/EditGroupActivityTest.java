/*
 * Tests the rename screen on its own, with no server. open starts it with the current name 家人, and
 * confirm types a name and presses the header's right button. A changed name is returned trimmed
 * as RESULT_OK in the newname extra and the screen finishes. An unchanged, blank or 21-character
 * name only leaves a toast, and the screen stays open.
 */
package com.unicom.wocloud.groupshare.groupsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.evberia.wocloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Renaming a group (EditGroupActivity): the new name goes back to the settings page, which sends
 * it to the server; an unchanged, empty or over-long name is refused on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class EditGroupActivityTest {

    private EditGroupActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditGroupActivity.class);
        // The current name, which the screen shows and compares new input against.
        intent.putExtra("groupName", "家人");
        ActivityController<EditGroupActivity> controller = Robolectric.buildActivity(EditGroupActivity.class, intent);
        return controller.setup().get();
    }

    private static void confirm(EditGroupActivity activity, String name) {
        ((EditText) activity.findViewById(R.id.group_creat_name)).setText(name);
        activity.findViewById(R.id.mybackup_head_right).performClick();
    }

    @Test
    public void aNewNameGoesBackToTheSettingsPage() {
        EditGroupActivity activity = open();
        assertEquals("家人", ((EditText) activity.findViewById(R.id.group_creat_name)).getText().toString());

        // The surrounding spaces are dropped in the returned name.
        confirm(activity, " 一家人 ");

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("一家人", shadowOf(activity).getResultIntent().getStringExtra("newname"));
    }

    @Test
    public void unchangedEmptyAndLongNamesAreRefused() {
        EditGroupActivity activity = open();

        // Same as the current name, so it is refused as unchanged.
        confirm(activity, "家人");
        assertEquals("您还没有修改名称", ShadowToast.getTextOfLatestToast());
        // Only spaces counts as an empty name.
        confirm(activity, "   ");
        assertEquals("请输入新的家庭空间名", ShadowToast.getTextOfLatestToast());
        // Twenty-one characters, one over the 20-character limit.
        confirm(activity, "一二三四五六七八九十一二三四五六七八九十一");
        assertEquals("名称不能超过20个长度字符", ShadowToast.getTextOfLatestToast());
        // None of the three refused names finished the screen.
        assertFalse(activity.isFinishing());
    }
}
