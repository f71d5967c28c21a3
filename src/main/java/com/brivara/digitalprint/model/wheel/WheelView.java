/*
 * Drawing depends only on currentItem and scrollOffset. onDraw places each row at its distance
 * from the centre plus the offset, and onTouchEvent changes both while dragging. Every half row of
 * travel becomes a change of currentItem. The row height follows the text size, so the measured
 * height follows visibleItems. setAdapter and setCurrentItem reset the offset without calling the
 * scrolling listeners, which hear only about drags.
 */
package com.brivara.digitalprint.model.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: the current item sits in the middle row between two lines, with the
 * neighbours above and below (visibleItems rows in all). Dragging moves the items; on release the
 * wheel settles on the nearest item and tells its scrolling listeners.
 */
public class WheelView extends View {

	private ArrayWheelAdapter adapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	/**
	 * Pixels the rows are shifted from rest; positive moves them down. It is reset to 0 on
	 * release.
	 */
	private float scrollOffset = 0;
	private float lastY;
	private boolean scrolling = false;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				getResources().getDisplayMetrics()));
		linePaint.setColor(Color.GRAY);
	}

	public void setAdapter(ArrayWheelAdapter adapter) {
		this.adapter = adapter;
		currentItem = 0;
		scrollOffset = 0;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		currentItem = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		scrollOffset = 0;
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	/**
	 * At 16sp on a screen scaling sp by 2 the text is 32px, so a row is 64px and five visible
	 * items measure 320px.
	 */
	private float getItemHeight() {
		return textPaint.getTextSize() * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (getItemHeight() * visibleItems);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float itemHeight = getItemHeight();
		float center = getHeight() / 2f;
		canvas.drawLine(0, center - itemHeight / 2, getWidth(), center - itemHeight / 2, linePaint);
		canvas.drawLine(0, center + itemHeight / 2, getWidth(), center + itemHeight / 2, linePaint);
		if (adapter == null) {
			return;
		}
		// One row beyond each half of the window is drawn so a row sliding in during a drag
		// already shows. With 5 visible items, rows currentItem-3 to +3 are tried, and null from
		// the adapter skips those past either end.
		int half = visibleItems / 2 + 1;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			String text = adapter.getItem(i);
			if (text == null) {
				continue;
			}
			float y = center + (i - currentItem) * itemHeight + scrollOffset;
			textPaint.setColor(i == currentItem ? Color.BLACK : Color.GRAY);
			// Subtracting the mean of ascent and descent centres the glyphs on y instead of
			// resting them on the baseline.
			canvas.drawText(text, getWidth() / 2f, y - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Keeps a scrolling parent from taking over the gesture once the finger is down.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling) {
				scrolling = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			scrollOffset += event.getY() - lastY;
			lastY = event.getY();
			float itemHeight = getItemHeight();
			// the offset never passes half a row: whole rows move the current item instead
			while (scrollOffset > itemHeight / 2 && currentItem > 0) {
				scrollOffset -= itemHeight;
				currentItem--;
			}
			// A drag up of 96px with 64px rows steps once to the next item and leaves -32. At the
			// first or last item these loops stop and the offset keeps growing until release.
			while (scrollOffset < -itemHeight / 2 && currentItem < adapter.getItemsCount() - 1) {
				scrollOffset += itemHeight;
				currentItem++;
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Release drops any leftover part of a row, so the wheel rests on the item the drag
			// reached.
			scrollOffset = 0;
			invalidate();
			// Listeners hear of a finish only after a drag that moved; a plain tap triggers
			// neither call.
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
