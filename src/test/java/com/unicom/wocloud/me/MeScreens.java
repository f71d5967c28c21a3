package com.unicom.wocloud.me;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.evberia.wocloud.android.lib.apis.UserApi;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.unicom.wocloud.activity.WoCloudTwoDimensionalActivity;
import com.evberia.wocloud.android.lib.pojos.users.UserInfoResult;
import com.unicom.wocloud.testing.CloudStandIn;
import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.zxing.camera.CameraManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Test helpers of the "me" part: a signed-in user on the stand-in, a tab's fragment on screen,
 * rows of a list laid out so that they can be clicked, the screen an activity started.
 */
final class MeScreens {

    /**
     * One fixed account for every test of this part.
     */
    static final String USER = "13800000009";
    static final String PASSWORD = "password9";

    private MeScreens() {
    }

    /**
     * The stand-in started, the app pointed at it, USER registered and signed in, and the user's
     * info saved as the main screen's files tab saves it when it opens.
     */
    static CloudStandIn signedIn() throws Exception {
        CloudStandIn cloud = CloudStandIn.startPointed();
        cloud.register(USER, PASSWORD);
        cloud.signIn(USER, PASSWORD);
        final AtomicBoolean saved = new AtomicBoolean();
        // Waits for the user info to be saved, as the files tab saves it, before any screen opens.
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
        // A bare host activity. commitNow attaches the fragment synchronously, so its view exists
        // on return.
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** Lays the list out on a phone-sized screen and gives its row at this position. */
    static View row(RecyclerView list, int position) {
        // RecyclerView only creates rows during layout. At 720x1280 the first rows fit; a row off
        // screen comes back null.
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
            // Any of dialog, message or shown state may be missing while the app is still working;
            // each is checked before the text. contentEquals because getText gives a CharSequence.
            return dialog != null && dialog.isShowing() && message != null && text.contentEquals(message.getText());
        });
    }

    /** Waits until a toast with this text has been shown. */
    static void waitForToast(final String text) {
        // Only the latest toast is compared; an earlier matching one that another toast followed
        // is missed.
        CloudStandIn.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The scanner's preview surface comes up, its camera (Robolectric's device) opens, and the
     * camera's next frame shows this text as a QR code.
     */
    static void showToCamera(WoCloudTwoDimensionalActivity scanner, String text) throws Exception {
        SurfaceView preview = (SurfaceView) scanner.findViewById(R.id.preview_view);
        SurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // The fake surface doesn't report itself created, so each callback is told by hand; that
        // is what starts the camera.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera camera = openedCamera();
        assertTrue(shadowOf(camera).isPreviewing());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The frame has the preview's exact size, as a real camera's would.
        shadowOf(camera).invokePreviewCallback(frame(text, size.width, size.height));
    }

    /** The camera the scanner opened (Robolectric's device). */
    private static Camera openedCamera() throws Exception {
        // Reads CameraManager's private field "camera" by reflection; renaming that field breaks
        // this helper.
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        return (Camera) field.get(CameraManager.get());
    }

    /**
     * A preview frame (its luminance plane) with the code in the middle, at half the frame's
     * height or, where the reader can't read that one (a few codes aren't read at some sizes),
     * held farther away.
     */
    private static byte[] frame(String text, int width, int height) throws Exception {
        byte[] y = null;
        // The code's side is min(width, height) / part for part 2 to 6. For 640x480 that gives
        // 240, 160, 120, 96, 80. If none is read, the last one tried is still returned.
        for (int part = 2; part <= 6; part++) {
            y = frame(text, width, height, Math.min(width, height) / part);
            try {
                new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new PlanarYUVLuminanceSource(y, width, height, 0, 0, width, height, false))));
                return y;
            } catch (ReaderException e) {
                // not read at this distance
            }
        }
        return y;
    }

    private static byte[] frame(String text, int width, int height, int side) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // One byte per pixel, the Y plane of a preview frame; 0xff is white, and dark modules are
        // set to 0.
        byte[] y = new byte[width * height];
        Arrays.fill(y, (byte) 0xff);
        // Centred; side is at most min(width, height) / 2, so the code always fits.
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int j = 0; j < side; j++) {
            for (int i = 0; i < side; i++) {
                if (m.get(i, j)) {
                    // Row-major: pixel (x, y) is at y * width + x.
                    y[(top + j) * width + left + i] = 0;
                }
            }
        }
        return y;
    }
}
