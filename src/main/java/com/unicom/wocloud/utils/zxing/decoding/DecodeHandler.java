/*
 * Decodes on the decode thread. A DECODE message carries one preview frame, which is turned
 * upright on a portrait screen, cropped to the framing rect by CameraManager, binarised and read
 * by a MultiFormatReader set up with the given hints. Every frame ends in one DECODE_SUCCEEDED or
 * DECODE_FAILED message to CaptureActivityHandler, and QUIT ends the thread's looper.
 */
package com.unicom.wocloud.utils.zxing.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.unicom.wocloud.utils.zxing.camera.CameraManager;

import java.util.Map;

/**
 * Decodes one preview frame on the decode thread and tells the result handler how it went.
 */
final class DecodeHandler extends Handler {

    private final CaptureActivityHandler resultHandler;
    private final MultiFormatReader reader = new MultiFormatReader();

    DecodeHandler(CaptureActivityHandler resultHandler, Map<DecodeHintType, Object> hints) {
        this.resultHandler = resultHandler;
        reader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case CaptureActivityHandler.DECODE:
                decode((byte[]) message.obj, message.arg1, message.arg2);
                break;
            case CaptureActivityHandler.QUIT:
                Looper.myLooper().quit();
                break;
            default:
                break;
        }
    }

    private void decode(byte[] data, int width, int height) {
        CameraManager manager = CameraManager.get();
        if (manager.isPortrait()) {
            // 竖屏：相机给的是横向的帧，先把亮度平面转 90 度
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixel (x, y) moves to row x, column height-1-y, a clockwise turn: with width
                    // 4 and height 3, pixel (0, 0) lands at index 2, the top right of the new
                    // 3-wide frame.
                    rotated[x * height + height - y - 1] = data[x + y * width];
                }
            }
            data = rotated;
            // Swapped so the size matches the rotated frame, as previewSize does for the crop.
            int tmp = width;
            width = height;
            height = tmp;
        }
        Result result = null;
        try {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(manager.buildLuminanceSource(data, width, height)));
            result = reader.decodeWithState(bitmap);
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            // Reset runs on both success and failure, so no state carries over to the next frame.
            reader.reset();
        }
        if (result != null) {
            Message.obtain(resultHandler, CaptureActivityHandler.DECODE_SUCCEEDED, result).sendToTarget();
        } else {
            Message.obtain(resultHandler, CaptureActivityHandler.DECODE_FAILED).sendToTarget();
        }
    }
}
