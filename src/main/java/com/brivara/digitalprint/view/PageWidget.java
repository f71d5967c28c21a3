package com.brivara.digitalprint.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * The photo book's page turner. It shows two spreads from the adapter (positions -1 for the
 * cover up to getCount() for the back cover): the next view on top and its transcript below. A
 * turn slides the top view off to the left, uncovering the transcript; a swipe to the left turns
 * forward, a swipe to the right turns back. While the book is enlarged and a UI handler is set,
 * swipes are only reported to it: 3 (left page shown, swipe left), 5 (right page shown, swipe
 * left), 4 (right page shown, swipe right) and 6 (left page shown, swipe right).
 */
public class PageWidget extends FrameLayout {

	/** Spread shown, -1 for the cover. */
	public static int currentPosition = -1;
	/** Set while a turn is to be drawn; cleared when it has ended. */
	public static boolean isAnimated = false;
	/**
	 * Static like the two fields above, so one value is shared by every PageWidget; setAdapter on
	 * any one of them replaces it for all.
	 */
	public static BaseAdapter mAdapter;

	public Scroller mScroller;
	private View nextView;
	private View nextViewTranscript;
	private Handler uiHandler;
	private boolean isEnlarge = false;
	private boolean isLeft = true;
	private float cornerX;
	private float cornerY;
	private int turnOffset = 0;
	private int positionStep = 0;
	private float downX;
	private final int touchSlop;

	public PageWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context, new DecelerateInterpolator());
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(BaseAdapter adapter) {
		mAdapter = adapter;
	}

	public void setUIhandler(Handler handler) {
		this.uiHandler = handler;
	}

	public boolean getIsEnlarge() {
		return isEnlarge;
	}

	public void setIsEnlarge(boolean isEnlarge) {
		this.isEnlarge = isEnlarge;
	}

	public boolean getIsLeft() {
		return isLeft;
	}

	public void setIsLeft(boolean isLeft) {
		this.isLeft = isLeft;
	}

	public View getNextView() {
		return nextView;
	}

	/** The spread on top, shown until a turn slides it away. */
	public void setNextView(View view) {
		// Added last, so it is drawn above the transcript, which always goes to index 0.
		nextView = swapChild(nextView, view, getChildCount());
		turnOffset = 0;
		invalidate();
	}

	public View getNextViewTranscript() {
		return nextViewTranscript;
	}

	/** The spread underneath, shown once the top one is turned away. */
	public void setNextViewTranscript(View view) {
		nextViewTranscript = swapChild(nextViewTranscript, view, 0);
		invalidate();
	}

	/**
	 * Returns the view now held. A view can have only one parent, so it is first taken from its
	 * old one; the index is clamped because removing old can leave it too large.
	 */
	private View swapChild(View old, View view, int index) {
		if (old == view) {
			return view;
		}
		if (old != null) {
			removeView(old);
		}
		if (view != null) {
			if (view.getParent() != null) {
				((android.view.ViewGroup) view.getParent()).removeView(view);
			}
			addView(view, Math.min(index, getChildCount()), new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
		}
		return view;
	}

	/** The point the turn starts from. */
	public void calcCornerXY(float x, float y) {
		cornerX = x;
		cornerY = y;
	}

	/** Stops a running turn and shows the top spread again. */
	public void abortAnimation() {
		if (!mScroller.isFinished()) {
			mScroller.forceFinished(true);
		}
		positionStep = 0;
		turnOffset = 0;
		invalidate();
	}

	/** Turns the top spread away from the point (x, y) within duration ms. */
	public void startAnimationOut(int duration, int x, int y) {
		calcCornerXY(x, y);
		startTurn(duration, 0);
	}

	/** Turns forward onto the transcript within duration ms; currentPosition moves on by one. */
	public void startAnimationToright(int duration) {
		startTurn(duration, 1);
	}

	private void startTurn(int duration, int step) {
		positionStep = step;
		// Before the first layout the width is 0, so the start x stands in; it is at least one
		// pixel, so the offset always ends away from 0. A width of 720 moves the top view from 0
		// to -720.
		int width = getWidth() > 0 ? getWidth() : (int) cornerX;
		mScroller.startScroll(0, 0, -Math.max(width, 1), 0, duration);
		isAnimated = true;
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			turnOffset = mScroller.getCurrX();
			if (mScroller.isFinished()) {
				finishTurn();
			}
			invalidate();
		} else if (isAnimated && mScroller.isFinished() && turnOffset != 0) {
			finishTurn();
		}
	}

	private void finishTurn() {
		// +1 after a forward turn, -1 after a turn back, 0 after startAnimationOut.
		currentPosition += positionStep;
		positionStep = 0;
		isAnimated = false;
	}

	@Override
	protected void dispatchDraw(android.graphics.Canvas canvas) {
		if (nextView != null) {
			// Only the top spread moves; the transcript stays still beneath it.
			nextView.setTranslationX(turnOffset);
		}
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The DOWN isn't taken, so children still get taps. downX is kept here because once a move
		// is intercepted, onTouchEvent never sees that DOWN.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			return false;
		}
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || mAdapter == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			return true;
		case MotionEvent.ACTION_UP:
			float dx = event.getX() - downX;
			// Ignored while a turn is running; a finger moved left (dx < 0) turns forward.
			if (Math.abs(dx) > touchSlop && mScroller.isFinished()) {
				swipe(dx < 0, event.getX(), event.getY());
			}
			return true;
		default:
			return true;
		}
	}

	private void swipe(boolean forward, float x, float y) {
		if (isEnlarge && uiHandler != null) {
			int what;
			if (forward) {
				what = isLeft ? 3 : 5;
			} else {
				what = isLeft ? 6 : 4;
			}
			// No turn happens while enlarged; isLeft flips on every swipe, so the next swipe is
			// read for the other page.
			isLeft = !isLeft;
			uiHandler.sendEmptyMessage(what);
			return;
		}
		int target = forward ? currentPosition + 1 : currentPosition - 1;
		// With getCount() 10 the spreads run from -1 to 10, so a forward swipe on 10 does nothing.
		if (target < -1 || target > mAdapter.getCount()) {
			return;
		}
		abortAnimation();
		calcCornerXY(x, y);
		if (forward) {
			setNextView(mAdapter.getView(currentPosition, nextView, null));
			setNextViewTranscript(mAdapter.getView(target, nextViewTranscript, null));
			startAnimationToright(300);
		} else {
			// turning back: the earlier spread is put underneath and the shown one slid away
			setNextView(mAdapter.getView(currentPosition, nextView, null));
			setNextViewTranscript(mAdapter.getView(target, nextViewTranscript, null));
			// A positive distance slides the top spread to the right; currentPosition drops by one
			// when the turn ends.
			positionStep = -1;
			int width = Math.max(getWidth(), 1);
			mScroller.startScroll(0, 0, width, 0, 300);
			isAnimated = true;
			invalidate();
		}
	}
}
