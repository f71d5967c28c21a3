package com.unicom.wocloud.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Pictures read small and kept small for the older picture lists.
 */
public class PicUtil {

	/**
	 * The picture at path, sampled down by at least inSampleSize and further (by halves) until it
	 * fits width x height (0: no bound); null when it can't be decoded.
	 */
	public static Bitmap getSmallBitmap(String path, int inSampleSize, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = Math.max(1, inSampleSize);
		while ((width > 0 && options.outWidth / sample > width)
				|| (height > 0 && options.outHeight / sample > height)) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/** The bitmap again as a JPEG of at most 100 KB, at the best quality that fits. */
	public static Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, out);
		while (out.size() > 100 * 1024 && quality > 10) {
			out.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		byte[] bytes = out.toByteArray();
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
