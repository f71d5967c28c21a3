package com.brivara.digitalprint.activity.photobook;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.bean.BackGroundImg;
import com.brivara.digitalprint.view.PageWidget;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Preview screen for a photo book. The book is shown as a two-page spread whose layout, page-turn
 * slides and shadows are driven by uiHandler messages 1 to 11.
 */
public class PhotoBookEditPreviewActivity extends BaseActivity implements
		View.OnClickListener {

	private boolean isfinish = false;
	private int screenWidth;
	private float mar_left = 0;
	/**
	 * Page count of the book. Half of it is used as the last spread index when positioning pages.
	 */
	public static int pageNum;
	/**
	 * Zoom factor applied in message 1. Layout sizes, margins and slide distances are all
	 * multiplied by it.
	 */
	public static float realProportion = 0.0f;
	/**
	 * JSON for one page. It must contain a "backgroundimg" object, or messages 1 and 2 throw
	 * JSONException and change nothing.
	 */
	public static String pageItemMsg = null;
	/**
	 * JSON array whose first element holds the "Shadow_left" and "Shadow_right" image sources used
	 * by messages 9 and 10.
	 */
	public static String totalMsg = null;
	private ImageView Shadow_left;
	private ImageView Shadow_right;
	/** Drives page layout, page-turn slide animations and shadow images. */
	@SuppressLint("HandlerLeak")
	private Handler uiHandler = new Handler() {
		@SuppressLint("ResourceAsColor")
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				try {
					JSONObject jsonObject = new JSONObject(pageItemMsg);
					BackGroundImg img = new BackGroundImg(jsonObject
							.getJSONObject("backgroundimg"));
					float book_mar_left = getResources()
							.getDimension(
									R.dimen.pb_edit_preview_book_mar_left);
					float bookWidth = screenWidth - 2 * book_mar_left;
					// The book width covers two facing pages, so one page is bookWidth / 2 wide
					// and the height follows the background image's aspect ratio. Example:
					// screenWidth 1080 and a margin of 40 give bookWidth 1000 and a page width of
					// 500. An image of 400 x 600 then gives a height of 750.
					float bookHeight = img.getH() * bookWidth / 2
							/ img.getW();
					Log.e("height", bookHeight + "");
					// Enlarged layout: both the size and the left margin are scaled by
					// realProportion, so the book can be wider than the screen.
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							(int) (bookWidth * realProportion),
							(int) (bookHeight * realProportion));
					RelativeLayout.LayoutParams rel_params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT,
							RelativeLayout.LayoutParams.FILL_PARENT);
					rel_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					params.setMargins(
							(int) (realProportion * mar_left), 0, 0, 0);
					params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
					pageWidget.setLayoutParams(rel_params);
					rel_container_page.setLayoutParams(params);
					lin_change_edit_container.setLayoutParams(params);
					int pagesize = pageNum / 2;
					pageWidget.setIsLeft(true);
					pageWidget.abortAnimation();
					pageWidget.calcCornerXY(1197.102f, 723.3948f);
					// When noEnlargeposition is 0 or less, the widget is pinned to the opening
					// state: position -1, with the views for -1 and 0.
					if (noEnlargeposition - 1 <= -1) {
						PageWidget.currentPosition = -1;
						pageWidget.setNextView(PageWidget.mAdapter.getView(-1, pageWidget.getNextView(), null));
						pageWidget.setNextViewTranscript(PageWidget.mAdapter.getView(0, pageWidget.getNextViewTranscript(), null));
						
					} else if (noEnlargeposition >= pageNum / 2) {
						Log.e("noEnlargeposition >= pageNum / 2", "noEnlargeposition  " + noEnlargeposition);
						PageWidget.currentPosition = 8;
						pageWidget.setNextView(PageWidget.mAdapter.getView(9, pageWidget.getNextView(), null));
						pageWidget.setNextViewTranscript(PageWidget.mAdapter.getView(8, pageWidget.getNextViewTranscript(), null));
					} else {
						// The current position is one less than noEnlargeposition. The next view
						// and its transcript show the left and right pages of that spread.
						PageWidget.currentPosition = noEnlargeposition - 1;
						pageWidget.setNextView(PageWidget.mAdapter.getView(noEnlargeposition - 1, pageWidget.getNextView(), null));
						pageWidget.setNextViewTranscript(PageWidget.mAdapter.getView(noEnlargeposition, pageWidget.getNextViewTranscript(), null));
					}
					// The widget is flagged as animated before postInvalidate, so the next draw
					// uses the views set above.
					PageWidget.isAnimated = true;
					pageWidget.postInvalidate();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == 2) {
				try {
					JSONObject jsonObject = new JSONObject(pageItemMsg);
					BackGroundImg img = new BackGroundImg(jsonObject
							.getJSONObject("backgroundimg"));
					float book_mar_left = getResources()
							.getDimension(
									R.dimen.pb_edit_preview_book_mar_left);
					float bookWidth = screenWidth - 2 * book_mar_left;
					float bookHeight = img.getH() * bookWidth / 2
							/ img.getW();
					// Unscaled layout: the book is centred at its natural size, unlike the zoomed,
					// left-aligned layout of message 1.
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							(int) bookWidth, (int) bookHeight);
					params.gravity = Gravity.CENTER_HORIZONTAL
							| Gravity.CENTER_VERTICAL;
					rel_container_page.setLayoutParams(params);
					lin_change_edit_container.setLayoutParams(params);
					pageWidget.abortAnimation();
					pageWidget.calcCornerXY(1197.102f, 723.3948f);
					Log.e("noEnlargeposition", "noEnlargeposition   "
							+ noEnlargeposition);
					// Unlike message 1, there is no clamping here, so noEnlargeposition must
					// already be in a range the adapter accepts.
					PageWidget.currentPosition = noEnlargeposition - 1;
					pageWidget.setNextView(PageWidget.mAdapter.getView(noEnlargeposition - 1, pageWidget.getNextView(), null));
					pageWidget.setNextViewTranscript(PageWidget.mAdapter.getView(noEnlargeposition, pageWidget.getNextViewTranscript(), null));
					PageWidget.isAnimated = true;
					pageWidget.postInvalidate();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == 3) {
				// 向左滑动
				isfinish = false;
				// This is how far the enlarged book overflows the screen. Example: a widget width
				// of 1500, mar_left 20 and realProportion 1.5 give 1500 + 60 - 1080 = 480 px of
				// travel.
				float moveDistance = pageWidget.getWidth() + 2 * mar_left
						* realProportion - screenWidth;
				// Touches on the widget are blocked for the 1 s slide and enabled again in
				// onAnimationEnd.
				pageWidget.setEnabled(false);
				AnimationSet animationSet = new AnimationSet(true);
				TranslateAnimation translateAnimation = new TranslateAnimation(
						0, -moveDistance, 0, 0);
				translateAnimation.setDuration(1000);
				animationSet.addAnimation(translateAnimation);
				// fillAfter holds the translated position until clearAnimation runs in
				// onAnimationEnd, after changePageHandler has been told to apply the move.
				animationSet.setFillAfter(true);
				rel_container_page.startAnimation(animationSet);
				translateAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// isfinish is set before the message is sent here, while messages 5 and 6
						// set it last. In both cases it is true once the listener returns.
						isfinish = true;
						changePageHandler.sendEmptyMessage(3);
						rel_container_page.clearAnimation();
						pageWidget.setEnabled(true);
					}
				});

			} else if (msg.what == 4) {
				// 向右滑动
				isfinish = false;
				float moveDistance = pageWidget.getWidth() + 2 * mar_left
						* realProportion - screenWidth;
				pageWidget.setEnabled(false);
				AnimationSet animationSet = new AnimationSet(true);
				TranslateAnimation translateAnimation = new TranslateAnimation(
						0, moveDistance, 0, 0);
				translateAnimation.setDuration(1000);
				animationSet.addAnimation(translateAnimation);
				animationSet.setFillAfter(true);
				rel_container_page.startAnimation(animationSet);
				translateAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						isfinish = true;
						changePageHandler.sendEmptyMessage(4);
						rel_container_page.clearAnimation();
						pageWidget.setEnabled(true);
					}
				});
			} else if (msg.what == 5) {
				isfinish = false;
				float moveDistance = pageWidget.getWidth() + 2 * mar_left
						* realProportion - screenWidth;
				pageWidget.setEnabled(false);
				AnimationSet animationSet = new AnimationSet(true);
				TranslateAnimation translateAnimation = new TranslateAnimation(
						0, -moveDistance, 0, 0);
				translateAnimation.setDuration(1000);
				animationSet.addAnimation(translateAnimation);
				animationSet.setFillAfter(true);
				rel_container_page.startAnimation(animationSet);
				translateAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// The same what value is forwarded, so changePageHandler decides the final
						// page state for this direction.
						changePageHandler.sendEmptyMessage(5);
						rel_container_page.clearAnimation();
						pageWidget.setEnabled(true);
						isfinish = true;
					}
				});
			} else if (msg.what == 6) {
				isfinish = false;
				float moveDistance = pageWidget.getWidth() + 2 * mar_left
						* realProportion - screenWidth;
				pageWidget.setEnabled(false);
				AnimationSet animationSet = new AnimationSet(true);
				TranslateAnimation translateAnimation = new TranslateAnimation(
						0, moveDistance, 0, 0);
				translateAnimation.setDuration(1000);
				animationSet.addAnimation(translateAnimation);
				animationSet.setFillAfter(true);
				rel_container_page.startAnimation(animationSet);
				translateAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						changePageHandler.sendEmptyMessage(6);
						rel_container_page.clearAnimation();
						pageWidget.setEnabled(true);
						isfinish = true;
					}
				});
			} else if (msg.what == 7) {
				// The edit panel opens only when no slide is running and the page-curl scroller
				// has stopped. Otherwise the tap is dropped.
				if (isfinish && pageWidget.mScroller.isFinished()) {
					imageViewNum = msg.arg1;
					frame_change_edit_layout_container.setVisibility(View.VISIBLE);
					lin_change_edit_left.setVisibility(View.VISIBLE);
					// Message 7 shows only the left edit panel, and message 8 shows only the right
					// one. arg1 records which image was tapped.
					lin_change_edit_right.setVisibility(View.INVISIBLE);
					pageWidget.getIsEnlarge();

				}
			} else if (msg.what == 8) {
				if (isfinish && pageWidget.mScroller.isFinished()) {
					imageViewNum = msg.arg1;
					frame_change_edit_layout_container.setVisibility(View.VISIBLE);
					lin_change_edit_left.setVisibility(View.INVISIBLE);
					lin_change_edit_right.setVisibility(View.VISIBLE);
					pageWidget.getIsEnlarge();
				}
			} else if (msg.what == 9) {
				try {
					// The per-page shadows are hidden so that only the single right-hand shadow
					// loaded from totalMsg is shown.
					page_shadow_left.setVisibility(View.GONE);
					page_shadow_right.setVisibility(View.GONE);
					Shadow_right.setVisibility(View.VISIBLE);
					Shadow_left.setVisibility(View.INVISIBLE);
					JSONArray jsonArray = new JSONArray(totalMsg);
					Glide.with(getApplicationContext())
							.load(jsonArray.getJSONObject(0).getString(
									"Shadow_right")).into(Shadow_right);
					Shadow_right.setScaleType(ImageView.ScaleType.CENTER_CROP);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == 10) {
				try {
					page_shadow_left.setVisibility(View.GONE);
					page_shadow_right.setVisibility(View.GONE);
					Shadow_left.setVisibility(View.VISIBLE);
					Shadow_right.setVisibility(View.INVISIBLE);
					JSONArray jsonArray = new JSONArray(totalMsg);
					Glide.with(getApplicationContext())
							.load(jsonArray.getJSONObject(0).getString(
									"Shadow_left")).into(Shadow_left);
					Shadow_left.setScaleType(ImageView.ScaleType.CENTER_CROP);
				} catch (Exception e) {
				}

			} else if (msg.what == 11) {
				// This restores the per-page shadows on both sides and hides the single-side
				// shadows set by messages 9 and 10.
				Shadow_left.setVisibility(View.GONE);
				Shadow_right.setVisibility(View.GONE);
				page_shadow_left.setVisibility(View.VISIBLE);
				page_shadow_left.setScaleType(ImageView.ScaleType.CENTER_CROP);
				page_shadow_right.setVisibility(View.VISIBLE);
				page_shadow_right.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
		};
	};
	private int imageViewNum;
	private PageWidget pageWidget;
	private LinearLayout lin_change_edit_left;
	private LinearLayout lin_change_edit_right;
	private LinearLayout lin_change_edit_container;
	private RelativeLayout rel_container_page;
	private FrameLayout frame_change_edit_layout_container;
	/**
	 * A position index for the spread. 0 or less maps to the opening state, and pageNum / 2 or
	 * more maps to the last spread.
	 */
	private int noEnlargeposition;
	private ImageView page_shadow_left;
	private ImageView page_shadow_right;
}
