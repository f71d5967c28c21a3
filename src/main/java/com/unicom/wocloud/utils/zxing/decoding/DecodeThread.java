/*
 * Decodes camera frames on a dedicated thread that runs its own Looper. The constructor builds the
 * zxing hints: the allowed formats, an optional character set, and an optional callback that
 * passes candidate points to the viewfinder. run() creates the DecodeHandler with the result
 * handler and those hints, then loops. getHandler() waits on a latch until run() has created that
 * handler.
 */
package com.unicom.wocloud.utils.zxing.decoding;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.unicom.wocloud.utils.zxing.view.ViewfinderView;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * 解码线程：帧在这里解码，不占主线程。
 */
final class DecodeThread extends Thread {

    private final CaptureActivityHandler resultHandler;
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    /**
     * Released once in run(), only after handler is assigned. The latch also makes that write
     * visible to the thread calling getHandler(), so handler needs no volatile.
     */
    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
    private Handler handler;

    DecodeThread(CaptureActivityHandler resultHandler, Vector<BarcodeFormat> decodeFormats, String characterSet,
                 final ViewfinderView viewfinderView) {
        this.resultHandler = resultHandler;
        // A null or empty format list falls back to QR codes only.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = new Vector<>();
            decodeFormats.add(BarcodeFormat.QR_CODE);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        if (viewfinderView != null) {
            hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ResultPointCallback() {
                @Override
                public void foundPossibleResultPoint(ResultPoint point) {
                    viewfinderView.addPossibleResultPoint(point);
                }
            });
        }
    }

    /**
     * Blocks until run() has built the handler, and blocks forever if the thread was never
     * started. If the wait is interrupted, it restores the interrupt flag and may return null.
     */
    Handler getHandler() {
        try {
            handlerInitLatch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return handler;
    }

    @Override
    public void run() {
        // The handler is created on this thread, so its Looper must be prepared before the handler
        // is constructed.
        Looper.prepare();
        handler = new DecodeHandler(resultHandler, hints);
        handlerInitLatch.countDown();
        // Blocks here, dispatching the handler's messages, until the Looper quits.
        Looper.loop();
    }
}
