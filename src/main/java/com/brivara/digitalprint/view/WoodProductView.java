package com.brivara.digitalprint.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Preview of a wood print: the user's picture cut to the view's shape, with the product's frame
 * picture (transparent where the photo shows) drawn over it. The direction says where the cut is
 * taken: "1" keeps the picture's top or left edge, any other value its centre.
 */
public class WoodProductView extends View {

	private Bitmap topBitmap;
	private Bitmap sourceBitmap;
	/**
	 * Any value but "1" crops from the centre; setDirection stores null as an empty string.
	 */
	private String direction = "";
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public WoodProductView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDirection(String direction) {
		this.direction = direction == null ? "" : direction;
		invalidate();
	}

	/** Sizes the view to width x height pixels. */
	public void setWoodProductViewLayout(int width, int height) {
		// The view must already have layout params, as a view inflated into a parent does; they
		// are changed in place and set again so a new layout is asked for.
		ViewGroup.LayoutParams params = getLayoutParams();
		params.width = width;
		params.height = height;
		setLayoutParams(params);
	}

	public void setTopAndSourceImage(Bitmap top, Bitmap source) {
		this.topBitmap = top;
		this.sourceBitmap = source;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Rect dst = new Rect(0, 0, getWidth(), getHeight());
		// A zero size is skipped because getCutRect divides by the height and the width.
		if (sourceBitmap != null && !sourceBitmap.isRecycled() && getWidth() > 0 && getHeight() > 0) {
			canvas.drawBitmap(sourceBitmap, getCutRect(sourceBitmap), dst, paint);
		}
		if (topBitmap != null && !topBitmap.isRecycled()) {
			// Drawn second so the frame lies over the photo; the whole frame picture is stretched
			// to fit the view.
			canvas.drawBitmap(topBitmap, null, dst, paint);
		}
	}

	/** The largest part of the picture with the view's shape. */
	private Rect getCutRect(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		boolean keepStart = "1".equals(direction);
		// Compares shapes by cross-multiplying in long, so large pictures can't overflow. For
		// 4000x3000 into 300x300 the picture is wider: cutW = 3000, and the centre cut is
		// Rect(500, 0, 3500, 3000).
		if ((long) w * getHeight() > (long) h * getWidth()) {
			int cutW = (int) ((long) h * getWidth() / getHeight());
			int left = keepStart ? 0 : (w - cutW) / 2;
			return new Rect(left, 0, left + cutW, h);
		}
		// For 3000x4000 into 600x300: cutH = 3000 * 300 / 600 = 1500, and the centre cut starts at
		// top = 1250.
		int cutH = (int) ((long) w * getHeight() / getWidth());
		int top = keepStart ? 0 : (h - cutH) / 2;
		return new Rect(0, top, w, top + cutH);
	}
}
