/*
 * Decodes image files into Android bitmaps for preview and upload, applying the EXIF orientation,
 * optional downscaling and crop rectangles given as fractions. The decoders open a file, decode it
 * in full, shrink it against the minimum sizes of Global.selectedPrintProduct when needed, crop,
 * and rotate last. getLocalCropInfo maps crop fractions chosen on the rotated view back onto the
 * unrotated pixels, so cropping can happen before rotation. getUserImage picks the source file by
 * image type and falls back to placeholder drawables. Other helpers clear cache directories, map
 * URLs to cache file names and scale JSON layout boxes into Rects.
 */
package com.brivara.digitalprint.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.bean.ImageBean;
import com.brivara.digitalprint.bean.ImageCropInfoBean;
import com.brivara.digitalprint.manager.PPtakeManager;
import com.brivara.digitalprint.model.Global;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageUtils {
	public static final String TAG = ImageUtils.class.getSimpleName();
	/**
	 * Target width in pixels for getWidth600ImageBitmap, and the divisor getScaleSize uses to pick
	 * a decode sample size.
	 */
	private static int LOCAL_IMAGE_SIZE = 600;

	/**
	 * Decodes the whole file (inSampleSize 1) and rotates it by the EXIF angle. A missing file or
	 * an OutOfMemoryError is logged and swallowed, so the result is null in those cases and
	 * callers must check it.
	 */
	public static Bitmap getNetworkImageBitmap(String pathName) {
		Bitmap bmp = null;
		try {
			InputStream input = new FileInputStream(new File(pathName));
			BitmapFactory.Options options = new BitmapFactory.Options();
			// 10 * 4 * 1024 gives the decoder a 40960-byte scratch buffer.
			options.inTempStorage = new byte[10 * 4 * 1024];
			options.inPreferredConfig = Bitmap.Config.RGB_565; // 改为该类型，节约内存
			options.inInputShareable = true;
			options.inSampleSize = 1;
			bmp = BitmapFactory.decodeStream(input, null, options);
			// BitmapFactory does not apply the EXIF orientation itself, so it is applied here with
			// a Matrix; createBitmap returns a new rotated bitmap with the width and height
			// swapped for 90 and 270.
			int digree = getOrientationByPath(pathName);
			if (digree != 0) {
				Matrix m = new Matrix();
				m.postRotate(digree);
				bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
						bmp.getHeight(), m, true);
			}
		} catch (FileNotFoundException e) {
			PPtakeLog.e("getNetworkImageBitmap", "FileNotFoundException : "
					+ e.getMessage());
			e.printStackTrace();
		} catch (OutOfMemoryError ex) {
			PPtakeLog.e("getNetworkImageBitmap", "OutOfMemoryError : "
					+ ex.getMessage());
			ex.printStackTrace();
		} finally {
			// The finally block runs on every exit, including after a caught OutOfMemoryError, and
			// asks the runtime to reclaim the discarded intermediate bitmaps.
			System.gc();
		}
		return bmp;
	}

	/**
	 * The external cache is only touched when storage reports MEDIA_MOUNTED, so no deletion is
	 * tried while external storage is unavailable.
	 */
	public static void clearAllCache(Context context) {
		deleteDir(context.getCacheDir());
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			deleteDir(context.getExternalCacheDir());
		}
	}

	/**
	 * Deletes depth-first, because File.delete only removes empty directories. It stops at the
	 * first child that fails and returns false, leaving the remaining entries in place. A null dir
	 * counts as success, and a plain file skips the loop and is deleted directly.
	 */
	private static boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			// list() returns null on an I/O error; the loop is then skipped and dir.delete() is
			// still attempted.
			String[] children = dir.list();
			if (children != null) {
				for (int i = 0, size = children.length; i < size; i++) {
					boolean success = deleteDir(new File(dir, children[i]));
					if (!success) {
						return false;
					}
				}
			}
		}
		return dir == null ? true : dir.delete();
	}

	/**
	 * Same decode as getNetworkImageBitmap, but it shrinks through getProcessBitmap(Bitmap) before
	 * rotating. That scale compares the shorter and longer sides, so rotating first would not
	 * change it.
	 */
	public static Bitmap getUploadLocalImageBitmap(String pathName) {
		Bitmap bmp = null;
		try {
			InputStream input = new FileInputStream(new File(pathName));
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inTempStorage = new byte[10 * 4 * 1024];
			options.inPreferredConfig = Bitmap.Config.RGB_565; // 改为该类型，节约内存
			options.inInputShareable = true;
			options.inSampleSize = 1;
			bmp = BitmapFactory.decodeStream(input, null, options);
			bmp = getProcessBitmap(bmp);
			int digree = getOrientationByPath(pathName);
			if (digree != 0) {
				Matrix m = new Matrix();
				m.postRotate(digree);
				bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
						bmp.getHeight(), m, true);
			}
		} catch (FileNotFoundException e) {
			PPtakeLog.e("getUploadLocalImageBitmap", "FileNotFoundException : "
					+ e.getMessage());
			e.printStackTrace();
		} catch (OutOfMemoryError ex) {
			PPtakeLog.e("getUploadLocalImageBitmap", "OutOfMemoryError : "
					+ ex.getMessage());
			ex.printStackTrace();
		} finally {
			System.gc();
		}
		return bmp;
	}

	public static Bitmap getLocalProcessImageBitmap(String pathName,
			ImageCropInfoBean imageCropBean) {
		Bitmap bmp = null;
		try {
			InputStream input = new FileInputStream(new File(pathName));
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inTempStorage = new byte[10 * 4 * 1024];
			options.inPreferredConfig = Bitmap.Config.RGB_565; // 改为该类型，节约内存
			options.inInputShareable = true;
			options.inSampleSize = 1;
			bmp = BitmapFactory.decodeStream(input, null, options);
			PPtakeLog.e("getLocalProcessImageBitmap", bmp.getWidth() + "-"
					+ bmp.getHeight());
			int initDigree = getOrientationByPath(pathName); 
			// Only exact totals of 90, 180 and 270 remap the crop in getLocalCropInfo. Any other
			// sum leaves the crop fractions unchanged, while the Matrix below still rotates by the
			// full total.
			int totlaDigree = initDigree + imageCropBean.getRotateAngle(); 
			PPtakeLog.e("getUploadLocalImageBitmap", "totlaDigree : " + totlaDigree);  
			float[] initCrop = new float[] { imageCropBean.getLeft(),
					imageCropBean.getTop(), imageCropBean.getWidth(),
					imageCropBean.getHeight() }; 
			// The crop was chosen on the rotated view, but it is cut before rotation, so the
			// fractions are moved into the unrotated frame first.
			float[] resultCrop = getLocalCropInfo(totlaDigree, initCrop); 
			// Only initDigree is passed, because getLocalScaleSize adds the crop bean's rotate
			// angle itself.
			float scaleSize = getLocalScaleSize(initDigree, bmp, imageCropBean);
			PPtakeLog.e("getUploadLocalImageBitmap", "scaleSize : " + scaleSize);
			// Scales up to 1.5 keep full resolution. Example: 2.37 / 0.1 = 23.7, truncated to 23,
			// gives 2.3, and a 4000x3000 bitmap becomes 1739x1304.
			if(scaleSize > 1.5){
				scaleSize = (float) ((int)(scaleSize / 0.1) * 0.1);
				// OPTIONS_RECYCLE_INPUT recycles the full-size bitmap, so only the returned
				// thumbnail may be used afterwards.
				bmp = ThumbnailUtils.extractThumbnail(bmp,
						(int) (bmp.getWidth() / scaleSize), 
						(int) (bmp.getHeight() / scaleSize), ThumbnailUtils.OPTIONS_RECYCLE_INPUT); 
			}
			// The crop fractions are relative to the current size, so downscaling first does not
			// move the rectangle.
			bmp = getCropUserImage(bmp, resultCrop); 
			if (totlaDigree != 0) {
				Matrix m = new Matrix();
				m.postRotate(totlaDigree);
				bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
						bmp.getHeight(), m, true);
			}
		} catch (FileNotFoundException e) {
			PPtakeLog.e("getUploadLocalImageBitmap", "FileNotFoundException : "
					+ e.getMessage());
			e.printStackTrace();
		} catch (OutOfMemoryError ex) {
			PPtakeLog.e("getUploadLocalImageBitmap", "OutOfMemoryError : "
					+ ex.getMessage());
			ex.printStackTrace();
		} finally {
			System.gc();
		}
		return bmp;
	}

	/**
	 * Decodes with default options through decodeFile, which returns null for a missing file
	 * instead of throwing, so only OutOfMemoryError is caught. Unedited beans come back without
	 * the EXIF rotation.
	 */
	public static Bitmap getUploadLocalInitImageBitmap(ImageBean imageBean) {
		PPtakeLog.e(TAG, "getUploadLocalImageBitmap");
		String pathName = imageBean.getImagePath();
		Bitmap bmp = null;
		try {
			bmp = BitmapFactory.decodeFile(imageBean.getImagePath());
			
			if (imageBean.isEdit()) {
				int initDigree = getOrientationByPath(pathName); 
				int totlaDigree = initDigree + imageBean.getCropBean().getRotateAngle(); 
				// 根据旋转角度转换裁剪值
				float[] initCrop = new float[] { imageBean.getCropBean().getLeft(),
						imageBean.getCropBean().getTop(), imageBean.getCropBean().getWidth(),
						imageBean.getCropBean().getHeight() }; 
				float[] resultCrop = getLocalCropInfo(totlaDigree, initCrop); 
				
				// 裁剪
				bmp = getCropUserImage(bmp, resultCrop); 
				// 裁剪后旋转
				if (totlaDigree != 0) {
					Matrix m = new Matrix();
					m.postRotate(totlaDigree);
					bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
							bmp.getHeight(), m, true);
				}
			}
			
		} catch (OutOfMemoryError ex) {
			PPtakeLog.e("getUploadLocalImageBitmap", "OutOfMemoryError : "
					+ ex.getMessage());
			ex.printStackTrace();
		} finally {
			System.gc();
		}
		return bmp;
	}
	
	/**
	 * Bean-based upload decode. For edited beans it follows the same steps as
	 * getLocalProcessImageBitmap, with the same 1.5 threshold and 0.1 rounding.
	 */
	public static Bitmap getUploadLocalImageBitmap(ImageBean imageBean) {
		PPtakeLog.e(TAG, "getUploadLocalImageBitmap");
		String pathName = imageBean.getImagePath();
		Bitmap bmp = null;
		try {
			Log.e("imagepath : ","----imagepath:----" + pathName);
			InputStream input = new FileInputStream(new File(pathName));
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inTempStorage = new byte[10 * 4 * 1024];
			options.inPreferredConfig = Bitmap.Config.RGB_565; // 改为该类型，节约内存
			options.inInputShareable = true;
			options.inSampleSize = 1;
			bmp = BitmapFactory.decodeStream(input, null, options);
			// Unedited beans return the RGB_565 decode as it is, with no EXIF rotation and no
			// scaling.
			if (imageBean.isEdit()) {
				int initDigree = getOrientationByPath(pathName); 
				int totlaDigree = initDigree + imageBean.getCropBean().getRotateAngle(); 
				// 根据旋转角度转换裁剪值
				float[] initCrop = new float[] { imageBean.getCropBean().getLeft(),
						imageBean.getCropBean().getTop(), imageBean.getCropBean().getWidth(),
						imageBean.getCropBean().getHeight() }; 
				float[] resultCrop = getLocalCropInfo(totlaDigree, initCrop); 
				float scaleSize = getLocalScaleSize(initDigree, bmp, imageBean.getCropBean());
				if(scaleSize > 1.5){
					scaleSize = (float) ((int)(scaleSize / 0.1) * 0.1);
					bmp = ThumbnailUtils.extractThumbnail(bmp,
							(int) (bmp.getWidth() / scaleSize), 
							(int) (bmp.getHeight() / scaleSize), ThumbnailUtils.OPTIONS_RECYCLE_INPUT); 
				}
				// 裁剪
				bmp = getCropUserImage(bmp, resultCrop); 
				// 裁剪后旋转
				if (totlaDigree != 0) {
					Matrix m = new Matrix();
					m.postRotate(totlaDigree);
					bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
							bmp.getHeight(), m, true);
				}
			}
			
		} catch (FileNotFoundException e) {
			PPtakeLog.e("getUploadLocalImageBitmap", "FileNotFoundException : "
					+ e.getMessage());
			e.printStackTrace();
		} catch (OutOfMemoryError ex) {
			PPtakeLog.e("getUploadLocalImageBitmap", "OutOfMemoryError : "
					+ ex.getMessage());
			ex.printStackTrace();
		} finally {
			System.gc();
		}
		return bmp;
	}

	/**
	 * Builds a preview about LOCAL_IMAGE_SIZE wide. It subsamples while decoding, applies the EXIF
	 * rotation, then shrinks to exactly 600 wide when wider. Failures are swallowed without
	 * logging and give null.
	 */
	public static Bitmap getWidth600ImageBitmap(String pathName) {
		Bitmap bmp = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		try {
			InputStream input = new FileInputStream(new File(pathName));
			// getScaleSize reads only the bounds, in a separate pass over the same path, before
			// this stream is decoded.
			int ratio = getScaleSize(pathName);
			options.inSampleSize = ratio;
			options.inJustDecodeBounds = false;
			options.inTempStorage = new byte[10 * 4 * 1024];
			options.inPreferredConfig = Bitmap.Config.RGB_565; // 改为该类型，节约内存
			options.inInputShareable = true;
			bmp = BitmapFactory.decodeStream(input, null, options);
			int digree = getOrientationByPath(pathName);
			if (digree != 0) {
				Matrix m = new Matrix();
				m.postRotate(digree);
				bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
						bmp.getHeight(), m, true);
			}
			// The ratio is taken after rotation, so a portrait photo stored sideways keeps its
			// portrait shape. Example: 1000x1500 gives hwScale 1.5 and a 600x900 result.
			float hwScale = (float) bmp.getHeight() / (float) bmp.getWidth();
			if (bmp.getWidth() > LOCAL_IMAGE_SIZE) {
				bmp = ThumbnailUtils.extractThumbnail(bmp, LOCAL_IMAGE_SIZE,
						(int) (LOCAL_IMAGE_SIZE * hwScale),
						ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError ex) {
			ex.printStackTrace();
		} finally {
			System.gc();
		}
		return bmp;
	}

	/**
	 * Returns the smaller of the rounded width/600 and height/600 ratios, so the shorter side
	 * stays near or above 600. Example: 4000x3000 gives round(6.67)=7 and round(5.0)=5, so 5. An
	 * unreadable file reports -1 bounds, which round to 0 and are clamped to 1. BitmapFactory may
	 * round a non-power-of-two sample size down to a power of two.
	 */
	private static int getScaleSize(String pathName) {
		int ret = 1;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);// 只解码尺寸，避免oom
		int totalSize = LOCAL_IMAGE_SIZE;
		int outWidth = options.outWidth;
		int outHeight = options.outHeight;
		int widthScale = Math.round((float) outWidth
				/ (float) totalSize);
		int heightScale = Math.round((float) outHeight
				/ (float) totalSize);
		ret = widthScale < heightScale ? widthScale : heightScale;
		return ret >= 1 ? ret : 1;// 防止意外
	}

	/**
	 * Converts the EXIF orientation tag to clockwise degrees. Only the three pure rotations are
	 * matched, so normal, mirrored or unreadable orientations all give 0. An IOException from
	 * ExifInterface is logged and leaves exif null.
	 */
	public static int getOrientationByPath(String pathName) {
		PPtakeLog.e(TAG, "getOrientationByPath");
		int digree = 0;
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(pathName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (exif != null) {
			int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_UNDEFINED);
			switch (ori) {
			case ExifInterface.ORIENTATION_UNDEFINED:
				digree = 0;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				digree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				digree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				digree = 270;
				break;
			}
		}
		return digree;
	}
	
	/**
	 * Returns how many times the cropped area exceeds the product minimum, never less than 1. For
	 * totals of 90 or 270 the sides swap, so the crop fractions taken on the rotated view multiply
	 * the matching side. The longer side is compared with the larger minimum and the shorter with
	 * the smaller, and the smaller ratio wins, so dividing by it keeps both sides at or above
	 * their minimums. Example: a 3000x4000 full crop with minimums 1200 and 1800 gives
	 * 4000/1800=2.22 and 3000/1200=2.5, so 2.22.
	 */
	public static float getLocalScaleSize(int digree, Bitmap source,
			ImageCropInfoBean imageCropBean) {
		PPtakeLog.e(TAG, "getProcessBitmap");
		PPtakeLog.e(TAG, imageCropBean.toImageCropString());

		int totlaDigree = digree + imageCropBean.getRotateAngle();
		int width = source.getWidth();
		int height = source.getHeight();
		if (totlaDigree == 90 || totlaDigree == 270) {
			width = source.getHeight();
			height = source.getWidth();
		} else {
			width = source.getWidth();
			height = source.getHeight();
		}
		int sourceWidth = (int) (width * imageCropBean.getWidth());
		int sourceHeight = (int) (height * imageCropBean.getHeight());

		int sourceMin = Math.min(sourceWidth, sourceHeight);
		int sourceMax = Math.max(sourceWidth, sourceHeight);

		// Global.selectedPrintProduct must be set, and getMinX/getMinY must hold integer text,
		// because Integer.valueOf throws NumberFormatException otherwise.
		int quglifiedMax = Math.max(Integer
				.valueOf(Global.selectedPrintProduct.getMinX()),
				Integer.valueOf(Global.selectedPrintProduct.getMinY()));
		int quglifiedMin = Math.min(Integer
				.valueOf(Global.selectedPrintProduct.getMinX()),
				Integer.valueOf(Global.selectedPrintProduct.getMinY()));

		PPtakeLog.e("getProcessBitmap", sourceMin + "-" + sourceMax);
		PPtakeLog.e("getProcessBitmap", quglifiedMin + "-" + quglifiedMax);

		float maxScale = (float) sourceMax / (float) quglifiedMax;
		float minScale = (float) sourceMin / (float) quglifiedMin;

		float resultScale = maxScale < minScale ? maxScale : minScale;
		resultScale = resultScale < 1.0f ? 1.0f : resultScale;

		PPtakeLog.e("getProcessBitmap", "resultScale -" + resultScale);

		return resultScale;
	}

	/**
	 * Uses the same scale as getLocalScaleSize, rounded down to a 0.1 step, and always builds a
	 * thumbnail while recycling the source. A scale of 1.0 keeps the dimensions.
	 */
	public static Bitmap getProcessBitmap(int digree, Bitmap source,
			ImageCropInfoBean imageCropBean) {
		PPtakeLog.e(TAG, "getProcessBitmap");
		PPtakeLog.e(TAG, imageCropBean.toImageCropString());

		int totlaDigree = digree + imageCropBean.getRotateAngle();
		int width = source.getWidth();
		int height = source.getHeight();
		if (totlaDigree == 90 || totlaDigree == 270) {
			width = source.getHeight();
			height = source.getWidth();
		} else {
			width = source.getWidth();
			height = source.getHeight();
		}
		int sourceWidth = (int) (width * imageCropBean.getWidth());
		int sourceHeight = (int) (height * imageCropBean.getHeight());

		int sourceMin = Math.min(sourceWidth, sourceHeight);
		int sourceMax = Math.max(sourceWidth, sourceHeight);

		int quglifiedMax = Math.max(Integer
				.valueOf(Global.selectedPrintProduct.getMinX()),
				Integer.valueOf(Global.selectedPrintProduct.getMinY()));
		int quglifiedMin = Math.min(Integer
				.valueOf(Global.selectedPrintProduct.getMinX()),
				Integer.valueOf(Global.selectedPrintProduct.getMinY()));

		PPtakeLog.e("getProcessBitmap", sourceMin + "-" + sourceMax);
		PPtakeLog.e("getProcessBitmap", quglifiedMin + "-" + quglifiedMax);

		float maxScale = (float) sourceMax / (float) quglifiedMax;
		float minScale = (float) sourceMin / (float) quglifiedMin;

		float resultScale = maxScale < minScale ? maxScale : minScale;
		resultScale = resultScale < 1.0f ? 1.0f : resultScale;
		// Example: 2.47 / 0.1 = 24.7, truncated to 24, gives 2.4.
		float scaleSize = (float) ((int) (resultScale / 0.1) * 0.1);

		PPtakeLog.e("getProcessBitmap", resultScale + "-" + resultScale);
		PPtakeLog.e("getProcessBitmap", scaleSize + "-" + scaleSize);

		Bitmap result = ThumbnailUtils.extractThumbnail(source,
				(int) (source.getWidth() / scaleSize),
				(int) (source.getHeight() / scaleSize),
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

		PPtakeLog
				.e("getProcessBitmap result", result.getWidth() + "-----"
						+ result.getHeight());

		return result;
	}


	/**
	 * Only shrinks when Global.SDK_FOR equals Global.PPTAKE; otherwise the input bitmap is
	 * returned unchanged. The minimums are padded by 1.2 and the scale is rounded down to a 0.5
	 * step, so it is 1.0, 1.5, 2.0 and so on. Example: minimums 1000 and 1500 become 1200 and
	 * 1800; a 4000x3000 source gives 2.22 and 2.5, so 2.0 and a 2000x1500 result.
	 */
	public static Bitmap getProcessBitmap(Bitmap source) {
		PPtakeLog.e(TAG, "getProcessBitmap");
		Bitmap result = source;
		if (Global.SDK_FOR.equals(Global.PPTAKE)) {
			PPtakeLog.e("source", source.getWidth() + "-" + source.getHeight());

			int sourceMin = Math.min(source.getWidth(), source.getHeight());
			int sourceMax = Math.max(source.getWidth(), source.getHeight());

			int quglifiedMax = (int) Math.max(Integer
					.valueOf(Global.selectedPrintProduct.getMinX()) * 1.2,
					Integer.valueOf(Global.selectedPrintProduct.getMinY()) * 1.2);
			int quglifiedMin = (int) Math.min(Integer
					.valueOf(Global.selectedPrintProduct.getMinX()) * 1.2,
					Integer.valueOf(Global.selectedPrintProduct.getMinY()) * 1.2);

			PPtakeLog.e("getProcessBitmap", sourceMin + "-" + sourceMax);
			PPtakeLog.e("getProcessBitmap", quglifiedMin + "-" + quglifiedMax);

			float maxScale = (float) sourceMax / (float) quglifiedMax;
			float minScale = (float) sourceMin / (float) quglifiedMin;

			float resultScale = maxScale < minScale ? maxScale : minScale;
			resultScale = resultScale < 1.0f ? 1.0f : resultScale;
			resultScale = (float) ((int) (resultScale / 0.5) * 0.5);

			result = ThumbnailUtils.extractThumbnail(source,
					(int) (source.getWidth() / resultScale),
					(int) (source.getHeight() / resultScale),
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

			PPtakeLog
					.e("getProcessBitmap result", result.getWidth() + "-----"
							+ result.getHeight());
		}
		return result;
	}

	/**
	 * Crops with fractions [left, top, width, height] of the bitmap size, truncated to whole
	 * pixels. Example: 1000x800 with {0.1, 0.25, 0.5, 0.5} gives x=100, y=200 and a 500x400 cut.
	 * createBitmap throws IllegalArgumentException if the cut leaves the bitmap or a side
	 * truncates to 0. The log line reads all four entries before the null check, so the array must
	 * hold at least four.
	 */
	public static Bitmap getCropUserImage(Bitmap bmp, float[] cropBean) {
		PPtakeLog.e(TAG, "getCropUserImage");
		PPtakeLog.e(TAG, "cropBean : " + cropBean[0] + "-" + cropBean[1] + "-"
				+ cropBean[2] + "-" + cropBean[3]);
		Bitmap iconBmp = null;
		if (bmp == null) {
			return iconBmp;
		}

		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int left = (int) (width * cropBean[0]);
		int top = (int) (height * cropBean[1]);
		int newWidth = (int) (width * cropBean[2]);
		int newHeight = (int) (height * cropBean[3]);

		PPtakeLog.e(TAG, "source size : " + width + "-" + height);
		PPtakeLog.e(TAG, "size : " + left + "-" + top + "-" + newWidth + "-"
				+ newHeight);

		iconBmp = Bitmap.createBitmap(bmp, left, top, newWidth, newHeight);
		return iconBmp;
	}

	/**
	 * Rotates by the bean's own angle first, then crops in the rotated frame, so its fractions are
	 * used without remapping through getLocalCropInfo. In getUserImage the bitmaps passed here
	 * already carry the EXIF rotation from their decoders.
	 */
	public static Bitmap getCropUserImage(Bitmap bmp, ImageCropInfoBean cropBean) {
		PPtakeLog.e(TAG, "getCropUserImage");
		PPtakeLog.e(TAG, "cropBean : " + cropBean.toImageCropString());
		Bitmap iconBmp = null;
		if (bmp == null) {
			return iconBmp;
		}
		if (cropBean.getRotateAngle() != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(cropBean.getRotateAngle(), bmp.getWidth() / 2,
					bmp.getHeight() / 2);

			bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
					bmp.getHeight(), matrix, true);
		}
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int left = (int) (width * cropBean.getLeft());
		int top = (int) (height * cropBean.getTop());
		int newWidth = (int) (width * cropBean.getWidth());
		int newHeight = (int) (height * cropBean.getHeight());
		PPtakeLog.e(TAG, "source size : " + width + "-" + height);
		PPtakeLog.e(TAG, "size : " + left + "-" + top + "-" + newWidth + "-"
				+ newHeight);
		iconBmp = Bitmap.createBitmap(bmp, left, top, newWidth, newHeight);
		return iconBmp;
	}

	/**
	 * Maps crop fractions [left, top, width, height], chosen on the image turned clockwise by
	 * digree, onto the same region of the unturned image; width and height swap for 90 and 270.
	 * Example for 90: {0.1, 0.2, 0.3, 0.4} becomes left 0.2, top 1-0.1-0.3=0.6, width 0.4, height
	 * 0.3. Any other angle, including 0 and 360, returns an unchanged copy.
	 */
	public static float[] getLocalCropInfo(int digree, float[] cropInfo) {
		PPtakeLog.e(TAG, "getLocalCropInfo");
		float[] result = new float[4];
		for (int i = 0; i < 4; i++) {
			result[i] = cropInfo[i];
		}
		if (digree == 90) {
			result[0] = cropInfo[1];
			result[1] = 1 - cropInfo[0] - cropInfo[2];
			result[2] = cropInfo[3];
			result[3] = cropInfo[2];
		} else if (digree == 180) {
			result[0] = 1 - cropInfo[0] - cropInfo[2];
			result[1] = 1 - cropInfo[1] - cropInfo[3];
			result[2] = cropInfo[2];
			result[3] = cropInfo[3];
		} else if (digree == 270) {
			result[0] = 1 - cropInfo[1] - cropInfo[3];
			result[1] = cropInfo[0];
			result[2] = cropInfo[3];
			result[3] = cropInfo[2];
		}
		return result;
	}

	/**
	 * Only the parent directory is created, and the result of mkdirs is not checked. The returned
	 * File points at the cache name for the URL, and the file itself is not created.
	 */
	public static File createImageLocalPath(String imageUrl) {
		String fileName = getFileNameByUrl(imageUrl);
		File parentPath = PPtakeManager.getInstance().getImageParentFile();
		if (!parentPath.exists()) {
			parentPath.mkdirs();
		}
		File file = new File(parentPath, fileName);
		return file;
	}

	public static String getImageLocalPath(String imageUrl) {
		// a picture already on this device is its own copy
		if (imageUrl != null && imageUrl.startsWith("/") && new File(imageUrl).isFile()) {
			return imageUrl;
		}
		// An empty string, not null, signals that no cached copy exists.
		String localPath = "";
		String fileName = getFileNameByUrl(imageUrl);
		File parentPath = PPtakeManager.getInstance().getImageParentFile();
		File file = new File(parentPath, fileName);
		if (file.exists()) {
			localPath = file.getAbsolutePath();
		}
		return localPath;
	}

	private static String getFileNameByUrl(String url) {
		// The cache name is the StringUtils.getMd5Password result for the URL with .jpg appended;
		// getImageLocalPath and createImageLocalPath both use it, so they agree on the file.
		String fileName = StringUtils.getMd5Password(url) + ".jpg";
		return fileName;
	}

	/**
	 * Picks the preview bitmap for a bean. Null-type beans get diyproduct_null. For the
	 * Global.PPTAKE type, the thumbnail is decoded through getWidth600ImageBitmap, with
	 * diyproduct_fail for an empty path or a failed decode. Other types are only read once
	 * isDownload() is true; a failed download gets diyproduct_fail. If the image is not
	 * downloaded, the result is null.
	 */
	public static Bitmap getUserImage(ImageBean iemgBean, Context context) {
		Log.e(TAG, "getUserImage");
		Bitmap userBmp = null;
		if (iemgBean.isNullType()) {
			userBmp = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.diyproduct_null);
		} else {
			if (iemgBean.getImageType().equals(Global.PPTAKE)) {
				String pathName = iemgBean.getImageThumbnailPath();
				if (pathName == null || TextUtils.equals("", pathName)) {
					userBmp = null;
				} else {
					userBmp = getWidth600ImageBitmap(pathName);
				}
				if (userBmp == null) {
					userBmp = BitmapFactory.decodeResource(context
							.getResources(), R.drawable.diyproduct_fail);
				} else {
					if (iemgBean.isEdit()) {
						userBmp = getCropUserImage(userBmp, iemgBean
								.getCropBean());
					}
				}
			} else {
				if (iemgBean.isDownload()) {
					if (iemgBean.isDownloadSuccess()) {
						String pathName = "";
						if (iemgBean.getImageType().equals(Global.WO_YUN)) {
							pathName = iemgBean.getImageThumbnailPath();
						} else {
							// Only the two types matched by these checks take the thumbnail path;
							// for any other downloaded type, pathName stays empty before the cache
							// lookup.
							if (!iemgBean.getImageType().equals(Global.BAI_DU)
									&& iemgBean.getImageType().equals(
											Global.NETWORK)) {
								pathName = iemgBean
										.getImageThumbnailPath();
							}
						}
						Log.e(TAG, "--filePath--" + pathName);
						// When nothing is cached, the empty path makes the FileInputStream fail,
						// getNetworkImageBitmap returns null, and the edit crop then also returns
						// null. userBmp stays null rather than becoming the failure drawable.
						pathName = getImageLocalPath(pathName);
						Log.e(TAG, "--localPath--" + pathName);
						userBmp = getNetworkImageBitmap(pathName);
						if (iemgBean.isEdit()) {
							userBmp = getCropUserImage(userBmp, iemgBean
									.getCropBean());
						}
					} else {
						userBmp = BitmapFactory.decodeResource(context
								.getResources(), R.drawable.diyproduct_fail);
					}
				}
			}
		}
		return userBmp;
	}
	/**
	 * 获取View的尺寸
	 */
	public static Rect getViewSizeByObject(JSONObject viewSizeInfo,float scale){
		// Scales x, y, w and h, computing right and bottom from the unrounded left and top, then
		// rounds each edge half up with +0.5. Example: x=10, w=33, scale 1.5 gives left 15 and
		// right 64.5, which rounds to 65. Every getInt runs before the first assignment, so a
		// JSONException returns an all-zero Rect.
		Rect rect = new Rect();
		try {
			float left = (viewSizeInfo.getInt("x") * scale);
			float top = (viewSizeInfo.getInt("y") * scale);
			float right = (viewSizeInfo.getInt("w") * scale) + left;
			float bottom = (viewSizeInfo.getInt("h") * scale) + top;
			rect.left = (int) (left + 0.5);
            rect.top = (int) (top + 0.5);
            rect.right = (int) (right + 0.5);
            rect.bottom = (int) (bottom + 0.5);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rect;
	}
}
