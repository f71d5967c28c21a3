/*
 * Runs the picker screen the way the print shop opens it through WoPrintClientCallback. A bare
 * Activity stands in for the shop, the callback starts ServerAlbumsActivity from it, and the
 * captured intent is used to build that screen under Robolectric. Photos come from the app's file
 * table, which each test empties, fills and empties again, because the table is shared by all
 * tests. One test checks that the idPhoto product takes a single photo and refuses a second. The
 * other submits a calendar pick while a photo not in the grid is preselected.
 */
package com.unicom.wocloud.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.brivara.digitalprint.PrintShopRun;
import com.evberia.wocloud.R;
import com.unicom.wocloud.database.GreenDaoHelper;
import com.unicom.wocloud.database.daos.File;
import com.unicom.wocloud.database.daos.FileDao;
import com.unicom.wocloud.testing.CloudStandIn;
import com.unicom.wocloud.thirdpart.WoPrintClientCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * The host's picker as the shop opens it for an ID photo (WoPrintClientCallback): one photo is
 * taken, a second is refused with the product's limit.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerAlbumsRulesTest {

    @Test
    public void anIdPhotoTakesOnePhoto() {
        FileDao files = GreenDaoHelper.getInstance().getDaoSession().getFileDao();
        // Rows left by other tests are removed, so the grid shows only the two written here.
        files.deleteAll();
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            File f = new File();
            f.setFileid("id-" + name);
            f.setPid("-1");
            f.setTrue_name(name);
            f.setTypestr("picture");
            f.setCtime("1700000000");
            f.setObject_size("120000");
            f.setImg_width("900");
            f.setImg_height("1200");
            files.insert(f);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity shop = Robolectric.buildActivity(Activity.class).setup().get();
        // Width "600" and height "800" are passed, then 1 and 1, an empty map, false and the
        // product idPhoto.
        new WoPrintClientCallback().getSelectImageView(shop, "600", "800", 1, 1, new HashMap<Object, Object>(), false,
                "idPhoto");
        // The intent the callback started from the shop is fed to buildActivity, so the picker
        // gets the shop's extras.
        Intent started = shadowOf(shop).getNextStartedActivity();
        ActivityController<ServerAlbumsActivity> screen = Robolectric.buildActivity(ServerAlbumsActivity.class, started).setup();
        final ServerAlbumsActivity picker = screen.get();
        // The grid fills after setup, so this waits until a grid shows b.jpg and then looks that
        // grid up again.
        CloudStandIn.waitFor(() -> PrintShopRun.gridShowing(picker.getWindow().getDecorView(), "b.jpg") != null);
        GridView photos = PrintShopRun.gridShowing(picker.getWindow().getDecorView(), "b.jpg");

        // Clicking a.jpg then b.jpg: the first is taken, the second brings up the limit dialog.
        PrintShopRun.clickItem(photos, PrintShopRun.positionOf(photos, "a.jpg"));
        PrintShopRun.clickItem(photos, PrintShopRun.positionOf(photos, "b.jpg"));
        assertEquals("超出数量限制,证件照最多选择一张照片", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.dialog_detail_text)).getText().toString());
        // The count staying at "1" shows the refused photo was not added.
        assertEquals("1", ((TextView) picker.findViewById(R.id.current_count)).getText().toString());
        // The picker is taken through its lifecycle and the table emptied before the next test.
        screen.pause().stop().destroy();
        files.deleteAll();
    }

    @Test
    public void aCalendarPreselectedPhotoOutsideTheGridIsCountedOnSubmit() {
        FileDao files = GreenDaoHelper.getInstance().getDaoSession().getFileDao();
        files.deleteAll();
        File a = new File();
        a.setFileid("id-a.jpg");
        a.setPid("-1");
        a.setTrue_name("a.jpg");
        a.setTypestr("picture");
        a.setCtime("1700000000");
        a.setObject_size("120000");
        a.setImg_width("900");
        a.setImg_height("1200");
        files.insert(a);
        // notLoaded has only a file id and is never inserted, so it never shows in the grid.
        File notLoaded = new File();
        notLoaded.setFileid("id-not-loaded.jpg");
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        // The preselection goes in under "checkList" as a mutable list.
        map.put("checkList", new ArrayList<File>(Collections.singletonList(notLoaded)));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity shop = Robolectric.buildActivity(Activity.class).setup().get();
        // The calendar product is passed with 5 and 3; the dialog below names the same 3.
        new WoPrintClientCallback().getSelectImageView(shop, "600", "800", 5, 3, map, false, "calendar");
        Intent started = shadowOf(shop).getNextStartedActivity();
        ActivityController<ServerAlbumsActivity> screen = Robolectric.buildActivity(ServerAlbumsActivity.class, started).setup();
        final ServerAlbumsActivity picker = screen.get();
        CloudStandIn.waitFor(() -> PrintShopRun.gridShowing(picker.getWindow().getDecorView(), "a.jpg") != null);
        GridView photos = PrintShopRun.gridShowing(picker.getWindow().getDecorView(), "a.jpg");

        // One photo is picked from the grid and the form is submitted.
        PrintShopRun.clickItem(photos, PrintShopRun.positionOf(photos, "a.jpg"));
        picker.findViewById(R.id.ok_sub).performClick();
        assertEquals("台历制作不能少于3张", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.dialog_detail_text)).getText().toString());
        screen.pause().stop().destroy();
        files.deleteAll();
    }
}
