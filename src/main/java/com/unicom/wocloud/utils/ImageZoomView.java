/*
 * A view that draws a bitmap under the zoom and pan of a ZoomState it observes; every notification
 * from the state calls invalidate, and onDraw maps the visible window of the picture onto the
 * view, leaving uncovered parts empty.
 */
package com.unicom.wocloud.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.Observable;
import java.util.Observer;

/** Shows a picture at the zoom and pan of its ZoomState, redrawn whenever the state changes. */
public class ImageZoomView extends View implements Observer {

	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Rect src = new Rect();
	private final Rect dst = new Rect();
	private Bitmap bitmap;
	private ZoomState state;

	public ImageZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImage(Bitmap bitmap) {
		this.bitmap = bitmap;
		invalidate();
	}

	/**
	 * Stops observing the previous state first, so its later changes no longer redraw this view.
	 */
	public void setZoomState(ZoomState state) {
		if (this.state != null) {
			this.state.deleteObserver(this);
		}
		this.state = state;
		state.addObserver(this);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null || state == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		int bw = bitmap.getWidth(), bh = bitmap.getHeight();
		// at zoom 1 the whole picture fits the view, keeping its aspect
		float fit = Math.min((float) getWidth() / bw, (float) getHeight() / bh);
		// E.g. a 2000x2000 picture in a 1000x500 view has fit 0.25, so at zoom 2 the scale is 0.5.
		float scale = fit * state.getZoom();
		// Half the view's size in picture pixels; pan values are fractions of the picture, so 0.5
		// centres it on that axis.
		float halfW = getWidth() / scale / 2, halfH = getHeight() / scale / 2;
		float cx = state.getPanX() * bw, cy = state.getPanY() * bh;
		src.set((int) (cx - halfW), (int) (cy - halfH), (int) (cx + halfW), (int) (cy + halfH));
		dst.set(0, 0, getWidth(), getHeight());
		// parts of the window outside the picture are left empty
		if (src.left < 0) {
			// The clipped amount, scaled back to view pixels, moves that edge of the target inward
			// so the drawn part stays in place.
			dst.left += (int) (-src.left * scale);
			src.left = 0;
		}
		if (src.right > bw) {
			dst.right -= (int) ((src.right - bw) * scale);
			src.right = bw;
		}
		if (src.top < 0) {
			dst.top += (int) (-src.top * scale);
			src.top = 0;
		}
		if (src.bottom > bh) {
			dst.bottom -= (int) ((src.bottom - bh) * scale);
			src.bottom = bh;
		}
		canvas.drawBitmap(bitmap, src, dst, paint);
	}

	@Override
	public void update(Observable observable, Object data) {
		invalidate();
	}
}
