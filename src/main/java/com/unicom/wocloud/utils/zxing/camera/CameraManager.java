package com.unicom.wocloud.utils.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * 二维码扫描的相机：打开/关闭相机，预览，取帧，自动对焦，以及扫描框的位置。
 * One instance for the app, set up by init() and reached through get().
 */
public final class CameraManager {

    /**
     * The pause between one focus ending and the next being asked for.
     */
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private boolean previewing;
    /** 屏幕上的扫描框 */
    private Rect framingRect;
    /** 扫描框在预览帧中的位置 */
    private Rect framingRectInPreview;
    private Point screenResolution;
    private Point cameraResolution;

    /**
     * Only the first context is kept; later calls do nothing. get() returns null before init().
     */
    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    private CameraManager(Context context) {
        this.context = context;
    }

    /**
     * Opens the camera and shows its preview on the given surface.
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open() gives null on a device with no back-facing camera.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            screenResolution = new Point(dm.widthPixels, dm.heightPixels);
            Camera.Size size = camera.getParameters().getPreviewSize();
            cameraResolution = new Point(size.width, size.height);
            // Portrait screens show the landscape sensor turned by 90 degrees.
            if (isPortrait()) {
                camera.setDisplayOrientation(90);
            }
            // Sizes were just read again, so the cached rects are dropped and rebuilt from them.
            framingRect = null;
            framingRectInPreview = null;
        }
    }

    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
            framingRect = null;
            framingRectInPreview = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // Clears any pending frame request so that no callback fires after the preview stops.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * The next preview frame goes to the handler as message what, with the frame's width and
     * height in arg1/arg2 and its bytes in obj.
     */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera c) {
                    // Width and height are the camera's unrotated size. DecodeHandler turns the
                    // frame itself in portrait.
                    if (handler != null && cameraResolution != null) {
                        handler.obtainMessage(what, cameraResolution.x, cameraResolution.y, data).sendToTarget();
                    }
                }
            });
        }
    }

    /**
     * Focuses once; the handler gets message what a little later so that it can ask again.
     */
    public void requestAutoFocus(final Handler handler, final int what) {
        if (camera != null && previewing) {
            try {
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera c) {
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(what, AUTO_FOCUS_INTERVAL_MS);
                        }
                    }
                });
            } catch (RuntimeException e) {
                // some cameras have no focus; scanning goes on without it
            }
        }
    }

    /**
     * 扫描框：屏幕中间的正方形，宽为屏幕短边的 5/8。Null while the camera is closed.
     */
    public Rect getFramingRect() {
        if (camera == null || screenResolution == null) {
            return null;
        }
        if (framingRect == null) {
            // A 1080x1920 screen gives side 675, left 202, top 622, so Rect(202, 622, 877, 1297).
            int side = Math.min(screenResolution.x, screenResolution.y) * 5 / 8;
            int left = (screenResolution.x - side) / 2;
            int top = (screenResolution.y - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /**
     * The framing rect in the coordinates of a (portrait-turned) preview frame.
     */
    private Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            Rect frame = getFramingRect();
            if (frame == null) {
                return null;
            }
            Point preview = previewSize();
            Rect rect = new Rect(frame);
            // Multiplies before dividing to keep integer precision. With a 720x1280 portrait
            // preview, left 202 becomes 134 and top 622 becomes 414.
            rect.left = rect.left * preview.x / screenResolution.x;
            rect.right = rect.right * preview.x / screenResolution.x;
            rect.top = rect.top * preview.y / screenResolution.y;
            rect.bottom = rect.bottom * preview.y / screenResolution.y;
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    /** The size of the frames that buildLuminanceSource receives. */
    private Point previewSize() {
        // Assumes the camera delivers landscape frames; in portrait the sides are swapped to match
        // the turned frame.
        return isPortrait() ? new Point(cameraResolution.y, cameraResolution.x) : cameraResolution;
    }

    /** A portrait screen shows the landscape camera turned by 90 degrees. */
    public boolean isPortrait() {
        // A square screen counts as landscape.
        return screenResolution != null && screenResolution.x < screenResolution.y;
    }

    /**
     * The part of a preview frame (Y plane first, as the camera gives it) under the framing rect.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview();
        if (rect == null) {
            // Without a framing rect the whole frame is decoded.
            return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        }
        // Clamped so the crop never runs past the frame's edges.
        int left = Math.max(0, rect.left);
        int top = Math.max(0, rect.top);
        int w = Math.min(rect.width(), width - left);
        int h = Math.min(rect.height(), height - top);
        return new PlanarYUVLuminanceSource(data, width, height, left, top, w, h, false);
    }
}
