/*
 * Opens older screens through AppDriver and checks one behaviour each. A friend stored through
 * FriendDAO opens on his info screen from the grouped contacts, and a long press on the sorted
 * list offers deletion. The picture viewer's arrows hide at the ends, three album lists finish
 * loading, and both backup services unregister their receivers on destroy. tearDown clears the
 * state the tests write: the controller's picture map and AppInitializer.userId.
 */
package com.evberia.wocloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.evberia.wocloud.service.PicBackupService;
import com.evberia.wocloud.service.VideoBackupService;
import com.gallavio.android.activities.AndroidViewPictureActivity;
import com.unicom.wocloud.activity.WoCloudFriendInfoActivity;
import com.unicom.wocloud.controller.Controller;
import com.unicom.wocloud.model.FrdFaceBean;
import com.unicom.wocloud.model.FriendBean;
import com.unicom.wocloud.oldui.AutoBackupAlbumChoiceTest;
import com.unicom.wocloud.store.FriendDAO;
import com.unicom.wocloud.testing.AppDriver;
import com.unicom.wocloud.testing.Phone;
import com.unicom.wocloud.utils.gallavio.AppInitializer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** The older com.evberia.wocloud screens: a friend opened from my contacts, the synced pictures' viewer. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        app.finishAll();
        // Controller is reached through getInstance, so its picture map outlives the test unless
        // cleared here.
        Controller.getInstance().getPicMap().clear();
        AppInitializer.userId = null;
    }

    @Test
    public void aFriendOfMyContactsOpensOnHisInfo() {
        // The group below is created for this user id, so it is set before anything is stored.
        AppInitializer.userId = "100001";
        FriendBean friend = new FriendBean();
        friend.setFrdId("f1");
        friend.setNick("Lin");
        friend.setMobile("13800000002");
        friend.setEmail("lin@example.com");
        friend.setProvince("北京");
        friend.setCity("海淀");
        friend.setType("wocloud_friend");
        friend.setFrdFace(new FrdFaceBean());
        FriendDAO dao = new FriendDAO(RuntimeEnvironment.getApplication());
        dao.createGroup("1", "同事", AppInitializer.userId);
        dao.addFriend(friend);
        // f1 joins group 1, which makes him that group's first child.
        dao.friendJoinGroup("f1", "1");

        app.launch(WoCloudMyContactsActivity.class);
        ExpandableListView groups = (ExpandableListView) app.view("elv_frdgrp");
        groups.expandGroup(0);
        app.settle();
        // Flat position 1: position 0 is the expanded group's own row, and 1 is its first child,
        // f1.
        groups.performItemClick(null, 1, 0);
        app.waitForScreen(WoCloudFriendInfoActivity.class);

        assertEquals("Lin", ((TextView) app.view("tv_frd_name")).getText().toString());
        assertEquals("13800000002", ((TextView) app.view("tv_mobile")).getText().toString());
        assertEquals("海淀", ((TextView) app.view("tv_city")).getText().toString());
    }

    /** A long press on a friend in the sorted list offers to delete the contact. */
    @Test
    public void aLongPressOnASortedFriendOffersToDeleteHim() {
        AppInitializer.userId = "100001";
        FriendBean friend = new FriendBean();
        friend.setFrdId("f1");
        friend.setNick("Lin");
        friend.setMobile("13800000002");
        friend.setType("wocloud_user");
        friend.setFrdFace(new FrdFaceBean());
        // This friend joins no group; he is reached through the sorted list instead.
        new FriendDAO(RuntimeEnvironment.getApplication()).addFriend(friend);

        app.launch(WoCloudMyContactsActivity.class);
        ListView sorted = (ListView) app.view("lv_sorted_friends");
        app.settle();
        // the list shares the screen with others and gets no height here: it is laid out by hand
        sorted.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        sorted.layout(0, 0, 480, 800);
        // The context menu for the first row is what a long press opens; its text is then looked
        // for on screen.
        sorted.showContextMenuForChild(sorted.getChildAt(0));
        app.settle();
        assertTrue(app.screen(), app.screen().contains("删除联系人"));
    }

    /** The arrows walk the pictures and hide at the first and the last one. */
    @Test
    public void thePictureViewerStopsAtBothEnds() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Map<Integer, String> pictures = Controller.getInstance().getPicMap();
        for (int i = 0; i < 3; i++) {
            // Each picture is a real 8x8 PNG in the cache dir, so the viewer has something to
            // decode for keys 0 to 2.
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            pictures.put(i, file.getPath());
        }

        app.launch(AndroidViewPictureActivity.class);
        // At picture 0 only right shows; after two rights, at picture 2, only left; two lefts
        // bring it back to 0.
        assertEquals("right", visibleArrows());
        app.click("right");
        assertEquals("left right", visibleArrows());
        app.click("right");
        assertEquals("left", visibleArrows());
        app.click("left");
        app.click("left");
        assertEquals("right", visibleArrows());
    }

    /** The older album list opens, and its wait for the phone's albums ends. */
    @Test
    public void theOlderAlbumListOpens() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The TwoAlbums provider is registered under MediaStore's authority, so the screen's album
        // query is served by it.
        Robolectric.buildContentProvider(AutoBackupAlbumChoiceTest.TwoAlbums.class).create(MediaStore.AUTHORITY);

        app.launch(LocalPhotoAlbumActivity.class);
        // The loading text goes away once the album load ends; the screen must still be on top
        // afterwards.
        app.waitFor(() -> !app.screen().contains("正在获取相册"));
        assertTrue(app.screen(), app.top() instanceof LocalPhotoAlbumActivity);
    }

    /** The older album list of a backup opens, and its wait for the phone's albums ends. */
    @Test
    public void theOlderBackupAlbumListOpens() throws Exception {
        // One image under DCIM/Camera gives the screen an album to find.
        new Phone().addMedia("images", "DCIM/Camera", "a.jpg", new byte[1]);

        app.launch(ChooseLocalMediaBackupActivity.class);
        app.waitFor(() -> !app.screen().contains("正在获取相册"));
        assertTrue(app.screen(), app.top() instanceof ChooseLocalMediaBackupActivity);
    }

    /** The older list of the albums that back up by themselves opens, and its wait for the phone's albums ends. */
    @Test
    public void theOlderAutoBackupAlbumListOpens() throws Exception {
        new Phone().addMedia("images", "DCIM/Camera", "a.jpg", new byte[1]);

        app.launch(ChooseAutoBackupAlbumsActivity.class);
        app.waitFor(() -> !app.screen().contains("正在获取相册"));
        assertTrue(app.screen(), app.top() instanceof ChooseAutoBackupAlbumsActivity);
    }

    /** The picture backup service, once stopped, no longer takes the backup or network broadcasts. */
    @Test
    public void aStoppedPictureBackupServiceLetsGoOfItsReceivers() {
        // The count is taken first, so an equal count after create and destroy shows that the
        // service let go of every receiver it registered.
        int before = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
        Robolectric.buildService(PicBackupService.class).create().destroy();
        assertEquals(before, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
    }

    /** The video backup service, once stopped, no longer takes the backup or network broadcasts. */
    @Test
    public void aStoppedVideoBackupServiceLetsGoOfItsReceivers() {
        int before = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
        Robolectric.buildService(VideoBackupService.class).create().destroy();
        assertEquals(before, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
    }

    private String visibleArrows() {
        app.settle();
        // settle comes first so the arrows reflect the last click; trim drops the trailing space
        // when only left shows, giving "left", "right", "left right" or an empty string.
        return ((app.top().findViewById(R.id.left).isShown() ? "left " : "")
                + (app.top().findViewById(R.id.right).isShown() ? "right" : "")).trim();
    }
}
