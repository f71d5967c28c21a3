/*
 * Bitmap helpers: scaling with rotation, picking a power-of-two sample size from pixel and side
 * limits, and decoding a file sampled down toward a target size.
 */
package com.unicom.wocloud.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * 图片缩放与解码
 */
public class ImageUtil {

    /** 缩放到 width x height 并旋转 degree 度 */
    public static Bitmap zoomRotateBitmap(Bitmap bitmap, int width, int height, int degree) {
        // A missing or empty bitmap comes back as given, which also keeps the scale from dividing
        // by zero.
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 取样倍数（2 的幂）：解码后不超过 maxNumOfPixels 个像素（-1 不限），短边不小于 minSideLength（-1 不限）
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int w = options.outWidth;
        int h = options.outHeight;
        int sample = 1;
        // Doubles while the decoded pixel count still exceeds the cap and the short side would
        // stay at least minSideLength; 4000x3000 with a cap of 1,000,000 and no side limit stops
        // at 4 (1000x750).
        while (maxNumOfPixels > 0 && (long) (w / sample) * (h / sample) > maxNumOfPixels
                && (minSideLength <= 0 || Math.min(w, h) / (sample * 2) >= minSideLength)) {
            sample *= 2;
        }
        return sample;
    }

    /** 按目标宽高取样解码，解不出时返回 null */
    public static Bitmap decodeBitmapFromFileWithWH(String path, int width, int height) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Largest sample keeping both sides at least the target: 4000x3000 for 1000x1000 gives 2,
        // since 4 would leave 750 rows.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
