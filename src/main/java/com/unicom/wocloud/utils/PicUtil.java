package com.unicom.wocloud.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Picture decoding for the older screens' image cache: small copies that keep memory low.
 */
public class PicUtil {

    /** Largest size, in bytes, of a compressed picture */
    private static final int MAX_BYTES = 100 * 1024;

    /** A JPEG copy of the picture, its quality lowered until it takes 100 KB at most */
    public static Bitmap compressImage(Bitmap image) {
        // A null picture gives null.
        if (image == null) {
            return null;
        }
        // Each pass re-encodes the original bitmap, so quality losses don't stack.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality runs 100, 90, ... 10 and stops there; a picture still over MAX_BYTES at 10 is
        // returned at that size.
        while (out.size() > MAX_BYTES && quality > 10) {
            // Emptied so out.size() measures only the newest pass.
            out.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));
    }

    /**
     * The picture at path, decoded at 1/inSampleSize of its size, or at the sample size that fits
     * width x height when both are given
     */
    public static Bitmap getSmallBitmap(String path, int inSampleSize, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Values below 1 decode at full size. When width and height are both given, this value is
        // replaced.
        int sample = Math.max(1, inSampleSize);
        if (width > 0 && height > 0) {
            // This decode reads only outWidth and outHeight, not the pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            sample = 1;
            // Doubles while half still covers the target: 4000x3000 asked at 1000x750 gives 4,
            // decoding at 1000x750. Unreadable bounds skip the loop, leaving 1.
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
        }
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
