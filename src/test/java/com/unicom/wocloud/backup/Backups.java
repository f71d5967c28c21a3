package com.unicom.wocloud.backup;

import com.unicom.wocloud.activity.WoCloudStartActivity;
import com.unicom.wocloud.activity_new.MainActivity;
import com.unicom.wocloud.database.GreenDaoHelper;
import com.unicom.wocloud.database.daos.DaoSession;
import com.unicom.wocloud.testing.AppDriver;
import com.unicom.wocloud.testing.CloudStandIn;
import com.unicom.wocloud.testing.Phone;
import com.unicom.wocloud.transferlist.UDTaskWorkServiceHelper;
import com.unicom.wocloud.utils.DataTool;

import java.io.IOException;

/**
 * Test helper of the backup jobs: a user signed in on the cloud server stand-in, on a phone
 * (Phone: its stores, permissions, Wi-Fi, services), the app's tables emptied of an earlier test's
 * rows, and the transfer helper set up as the main screen does.
 */
final class Backups {

    final CloudStandIn cloud;
    final Phone device;

    Backups(String user) throws IOException {
        cloud = CloudStandIn.startPointed();
        // The password is "secret" plus the user's last two characters, e.g. 13800000051 gives
        // secret51. The user must have at least two characters.
        cloud.register(user, "secret" + user.substring(user.length() - 2));
        cloud.signIn(user, "secret" + user.substring(user.length() - 2));
        device = new Phone();
        UDTaskWorkServiceHelper.getInstance().init(device.app);
        // the app's database outlives a test: tasks and files of an earlier one would be taken for these
        DaoSession db = GreenDaoHelper.getInstance().getDaoSession();
        db.getTransTaskDao().deleteAll();
        db.getFileDao().deleteAll();
        db.getFolderDao().deleteAll();
    }

    /**
     * Runs the screens, and the phone around them, until the condition holds (a minute at most:
     * uploads and downloads go through the services and the server).
     */
    void await(final AppDriver screens, final CloudStandIn.Condition condition) {
        // Each timeout of waitFor is caught until the sixth, which is rethrown.
        for (int tries = 1; ; tries++) {
            try {
                screens.waitFor(() -> {
                    // The phone's services are run on every poll. Without this, uploads and
                    // downloads would not move.
                    device.run(screens);
                    return condition.holds();
                });
                return;
            } catch (AssertionError timedOut) {
                if (tries == 6) {
                    throw timedOut;
                }
            }
        }
    }

    void stop() {
        device.stop();
        cloud.stop();
    }

    /**
     * Starts the app from its launcher (the user signs in by itself) and waits until the files tab
     * has synced and made the device folder, then goes past the first start's backup prompt.
     */
    void startApp(AppDriver screens) {
        screens.launch(WoCloudStartActivity.class);
        screens.waitForScreen(MainActivity.class);
        // The default "-1" means no folder id is saved yet. Both the folder and the prompt must
        // show.
        await(screens, () -> !"-1".equals(DataTool.getShareData("auto_backup_photo_folderid", "-1"))
                && shows(screens, "auto_backup_dialog_into_button"));
        screens.click("auto_backup_dialog_into_button");
    }

    /** Whether the view is on the screen (on its dialog on top, if one shows). */
    static boolean shows(AppDriver screens, String id) {
        try {
            // view throws AssertionError when the view is absent, which is read here as false.
            screens.view(id);
            return true;
        } catch (AssertionError notShown) {
            return false;
        }
    }
}
