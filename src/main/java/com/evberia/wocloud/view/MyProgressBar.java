package com.evberia.wocloud.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar with its text (e.g. "35%") drawn in the middle. Progress is given in
 * bytes (setMaxRawProgress, setRawProgress) and shown as a share of 100.
 */
public class MyProgressBar extends ProgressBar {

	private static final int SCALE = 100;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect bounds = new Rect();
	private String text = "";
	private long maxRaw;

	public MyProgressBar(Context context) {
		this(context, null);
	}

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		// The bar counts up to 100, and setRawProgress scales bytes into it.
		setMax(SCALE);
		paint.setColor(Color.BLACK);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public synchronized void setMaxRawProgress(long max) {
		// Synchronized with setRawProgress, so a max and the progress computed from it are read
		// together.
		maxRaw = max;
	}

	public synchronized void setRawProgress(long raw) {
		// The product is a long, so large byte counts don't overflow. 350 of 1000 gives 35, more
		// than the max stays at 100, and no max gives 0.
		setProgress(maxRaw <= 0 ? 0 : (int) Math.min(SCALE, raw * SCALE / maxRaw));
	}

	public synchronized void setText(String text) {
		// The text is never derived from the progress; callers set it.
		this.text = text == null ? "" : text;
		invalidate();
	}

	/** Back to an empty bar with no text. */
	public synchronized void resetCount() {
		maxRaw = 0;
		setProgress(0);
		setText("");
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.getTextBounds(text, 0, text.length(), bounds);
		// Centred: the baseline sits half the text's height below the middle.
		canvas.drawText(text, (getWidth() - bounds.width()) / 2f, (getHeight() + bounds.height()) / 2f, paint);
	}
}
