package com.unicom.wocloud.me;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.evberia.wocloud.android.lib.apis.UserApi;
import com.evberia.wocloud.android.lib.pojos.users.UserInfoResult;
import com.unicom.wocloud.testing.CloudStandIn;
import com.unicom.wocloud.utils.DataTool;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Test helpers of the "me" part: a signed-in user on the stand-in, a tab's fragment on screen,
 * rows of a list laid out so that they can be clicked, the screen an activity started.
 */
final class MeScreens {

    static final String USER = "13800000009";
    static final String PASSWORD = "password9";

    private MeScreens() {
    }

    /**
     * The stand-in started, the app pointed at it, USER registered and signed in, and the user's
     * info saved as the main screen's files tab saves it when it opens.
     */
    static CloudStandIn signedIn() throws Exception {
        CloudStandIn cloud = CloudStandIn.start();
        cloud.pointApp();
        cloud.register(USER, PASSWORD);
        cloud.signIn(USER, PASSWORD);
        final AtomicBoolean saved = new AtomicBoolean();
        UserApi.getInstance().getUserInfo(new UserApi.UserInfoListener() {
            @Override
            public void onSuccess(UserInfoResult result) {
                DataTool.updateUserInfo(result);
                saved.set(true);
            }

            @Override
            public void onError(int errcode, String errmsg) {
                throw new AssertionError(errcode + " " + errmsg);
            }
        });
        CloudStandIn.waitFor(saved::get);
        return cloud;
    }

    /** Shows the fragment as its tab's page does. */
    static <T extends Fragment> T show(T fragment) {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** Lays the list out on a phone-sized screen and gives its row at this position. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.getLayoutManager().findViewByPosition(position);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits until the screen's text view shows this text. */
    static void waitForText(final Activity screen, final int id, final String text) {
        CloudStandIn.waitFor(() -> text.equals(text(screen.getWindow().getDecorView(), id)));
    }

    /** Waits until the app's message dialog shows this text. */
    static void waitForDialog(final String text) {
        CloudStandIn.waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView message = dialog == null ? null : (TextView) dialog.findViewById(R.id.detail_text);
            return dialog != null && dialog.isShowing() && message != null && text.contentEquals(message.getText());
        });
    }

    /** Waits until a toast with this text has been shown. */
    static void waitForToast(final String text) {
        CloudStandIn.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
