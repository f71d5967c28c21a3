/*
 * Drives the scan loop on the scan screen's thread. It starts the decode thread and asks the
 * camera for one preview frame at a time for that thread, asking again after each failed decode
 * while in PREVIEW. A decoded Result switches the state to SUCCESS, which stops further frame and
 * focus requests, and goes to the activity. Auto-focus repeats itself through delayed AUTO_FOCUS
 * messages. quitSynchronously sets DONE and ends the decode thread.
 */
package com.unicom.wocloud.utils.zxing.decoding;

import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.unicom.wocloud.activity.WoCloudTwoDimensionalActivity;
import com.unicom.wocloud.utils.zxing.camera.CameraManager;

import java.util.Vector;

/**
 * 扫描页的消息处理：开始预览，把预览帧交给解码线程，解出结果后交给扫描页。
 */
public final class CaptureActivityHandler extends Handler {

    static final int AUTO_FOCUS = 1;
    static final int DECODE = 2;
    static final int DECODE_SUCCEEDED = 3;
    static final int DECODE_FAILED = 4;
    static final int QUIT = 5;

    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final WoCloudTwoDimensionalActivity activity;
    private final DecodeThread decodeThread;
    private State state;

    public CaptureActivityHandler(WoCloudTwoDimensionalActivity activity, Vector<BarcodeFormat> decodeFormats,
                                  String characterSet) {
        this.activity = activity;
        decodeThread = new DecodeThread(this, decodeFormats, characterSet, activity.getViewfinderView());
        decodeThread.start();
        // State starts at SUCCESS because restartPreviewAndDecode only acts from SUCCESS.
        state = State.SUCCESS;
        // The preview must run first, because frame and focus requests do nothing unless
        // CameraManager is previewing.
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case AUTO_FOCUS:
                if (state == State.PREVIEW) {
                    CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
                }
                break;
            case DECODE_SUCCEEDED:
                state = State.SUCCESS;
                activity.handleDecode((Result) message.obj);
                break;
            case DECODE_FAILED:
                // 没解出来，取下一帧
                if (state == State.PREVIEW) {
                    CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stops the preview and the decode thread; no message reaches the activity afterwards.
     */
    public void quitSynchronously() {
        state = State.DONE;
        CameraManager.get().stopPreview();
        // QUIT makes the decode handler stop that thread's looper, and the join then waits for it
        // at most half a second.
        Message.obtain(decodeThread.getHandler(), QUIT).sendToTarget();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Results the decode thread sent before it stopped are dropped here, after the join.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
        removeMessages(AUTO_FOCUS);
    }

    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
            CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
            activity.drawViewfinder();
        }
    }
}
