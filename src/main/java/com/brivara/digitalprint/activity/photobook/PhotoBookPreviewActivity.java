/*
 * Shows a photo book preview built from two JSON strings passed in the starting Intent: a template
 * holding a "pages" array and an "Issimple" flag, and a photo list. onCreate parses them, and
 * ViewInit sizes the page container from the background of page index 1 and hands a
 * PhotoBookPreviewAdapter to the PageWidget. The buttons start an automatic run, open the overall
 * preview activity, or zoom the book in and out. In an automatic run, AlbumThread posts numbered
 * messages to turnPageHandler once a second. While the book is zoomed, changePageHandler slides
 * the container sideways, and pageWidgetChangeHandler then applies the real layout and reloads the
 * widget's views. The main-thread flag isfinish blocks back navigation, zooming and new runs while
 * a run or a slide is in progress.
 */
package com.brivara.digitalprint.activity.photobook;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.adapter.PhotoBookPreviewAdapter;
import com.brivara.digitalprint.bean.BackGroundImg;
import com.brivara.digitalprint.bean.CoverBackGroundBean;
import com.brivara.digitalprint.bean.PreviewBean;
import com.brivara.digitalprint.bean.PtextsBean;
import com.brivara.digitalprint.view.PageWidget;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 照片书预览界面
 *
 */
public class PhotoBookPreviewActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView image_automaticpreview;           // 自动预览
	private ImageView image_globalpreview;              // 全局预览
	private ImageView image_zoom_add;                   // 放大/缩小
	private TextView textView_automaticpreview;			// 自动预览文本
	private TextView text_globalpreview;		        // 全局预览文本
	private TextView textView_zoom_add;			        // 放大/缩小文本
	/**
	 * The run started by the last albumPreview call; the global preview click is the only place
	 * that asks it to stop.
	 */
	private AlbumThread thread;
	// 整本书的模板信息和图片信息
	private String templateInfo = null;
	/**
	 * Both raw JSON strings are kept unchanged so that the global preview click can forward them
	 * to the next activity.
	 */
	private String photoList = null;
	/**
	 * This is the length of the pages array minus one, not the full count; with 21 pages it is 20,
	 * and the automatic run then sends messages 0 to 12 (pageNum / 2 + 2).
	 */
	private int pageNum;            //获取的json对象的总页数
	private ImageView Shadow_left;     // 左侧阴影
	private ImageView Shadow_right;    // 右侧阴影

	/**
	 * This is copied from PhotoBookPreviewAdapter.position when zoom starts and again after each
	 * zoomed slide, then used as the base page index for the widget's two views.
	 */
	private int noEnlargeposition;     // 未放大的当前位置，放大缩小后根据这个值显示当前的页面
	/**
	 * A click counter for the zoom button: after the increment an odd value means zoom in and an
	 * even value means zoom out.
	 */
	private int selectEnlarge = 0;
	private FrameLayout rel_container;

	private String TAG = "PhotoBookPreviewActivity";
	private JSONObject templateInfoObj = null;
	private JSONArray pagesArray = null;
	private JSONArray photoListArray = null;
	private RelativeLayout relativelayout_activityBase_back;   // 标题返回键
	/**
	 * Compared with "1": that value builds the adapter with true, and any other value builds it
	 * with false.
	 */
	private String Issimple = null;     // 判断使用使用的哪种适配器
	private PageWidget pageWidget = null;
	private PhotoBookPreviewAdapter adapter;
	private TextView textView_text;
	/**
	 * The zoom scale, set on zoom in to 17/19 of the container height divided by the page widget
	 * height. Every zoomed layout multiplies by it, and zoom out scales by its inverse.
	 */
	public static float realProportion = 0;
	private RelativeLayout rel_container_page;
	private ImageView page_shadow_left;            // 横向的
	private ImageView page_shadow_right;
	/**
	 * Display width in pixels, read in ViewInit and refreshed by pageWidgetChangeHandler codes 0
	 * and 4; the other codes reuse the stored value.
	 */
	private int screenWidth;
	/**
	 * Set on zoom in to half of the horizontal space beside the page widget. The handlers declare
	 * a local mar_left from a dimension resource, so they reach this field through
	 * PhotoBookPreviewActivity.this.
	 */
	private float mar_left = 0;
	private LinearLayout lin_total;
	/**
	 * Static: InterceptCover's background thread sets it to the current millisecond time and uses
	 * it as the prefix of the saved file name.
	 */
	public static String time = "";

	// 左右阴影图片的处理
	private Handler simPleHandler = new Handler() {

		// This handler is passed to every PhotoBookPreviewAdapter built here. Code 0 shows the
		// right shadow image loaded from the template's Shadow_right URL, code 2 shows the left
		// one from Shadow_left, and code 1 hides both and shows the two page shadows. Other codes
		// change nothing.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				page_shadow_left.setVisibility(View.GONE);
				page_shadow_right.setVisibility(View.GONE);
				Shadow_right.setVisibility(View.VISIBLE);
				// INVISIBLE rather than GONE keeps the left shadow's layout space while only the
				// right one is drawn.
				Shadow_left.setVisibility(View.INVISIBLE);
				Shadow_right.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// If the template has no Shadow_right key, getString throws; the exception is only
				// printed and the visibility changes above stay in place.
				try {
					Glide.with(PhotoBookPreviewActivity.this)
							.load(templateInfoObj.getString("Shadow_right"))
							.into(Shadow_right);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == 1) {
				Shadow_left.setVisibility(View.GONE);
				Shadow_right.setVisibility(View.GONE);
				page_shadow_left.setVisibility(View.VISIBLE);
				page_shadow_right.setVisibility(View.VISIBLE);
				page_shadow_left.setScaleType(ImageView.ScaleType.CENTER_CROP);
				page_shadow_right.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else if (msg.what == 2) {
				page_shadow_left.setVisibility(View.GONE);
				page_shadow_right.setVisibility(View.GONE);
				Shadow_left.setVisibility(View.VISIBLE);
				Shadow_right.setVisibility(View.INVISIBLE);
				Shadow_left.setScaleType(ImageView.ScaleType.CENTER_CROP);
				try {
					Glide.with(PhotoBookPreviewActivity.this)
							.load(templateInfoObj.getString("Shadow_left"))
							.into(Shadow_left);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Installed on the PageWidget with setUIhandler when zooming in. Codes 3 and 5 slide the
	 * container left by scrollwidth and codes 4 and 6 slide it right. When the slide ends, the
	 * same code is passed to pageWidgetChangeHandler, which replaces the translation with real
	 * layout params.
	 */
	private Handler changePageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.e("  === animation finish== ", "animation_finish" + "  " + time);
			// 点击后占用动画占用这个频率
			isfinish = false;
			// isfinish is cleared before the code is checked, so back, zoom and autoplay stay
			// blocked until the slide's end listener sets it again.
			if (msg.what == 3) {
				// The overflow of the zoomed book past the screen: for example a widget width of
				// 1000, mar_left of 40, realProportion of 1.7 and a screen of 1080 give 1000 + 136
				// - 1080 = 56 px.
				float scrollwidth =
						pageWidget.getWidth() + (mar_left * 2) * realProportion
								- screenWidth;
				pageWidget.setEnabled(false);
				AnimationSet animationSet = new AnimationSet(true);
				TranslateAnimation translateAnimation =
						new TranslateAnimation(0, -scrollwidth, 0, 0);
				translateAnimation.setDuration(1000);
				animationSet.addAnimation(translateAnimation);
				// Fill-after holds the shifted position until onAnimationEnd clears the animation
				// and the layout params take over.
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
						// 动画重置
						isfinish = true;
						// The message is sent before clearAnimation, but it is handled on a later
						// main-thread turn, so the new layout is applied after the translation has
						// been removed.
						pageWidgetChangeHandler.sendEmptyMessage(3);
						rel_container_page.clearAnimation();
						pageWidget.setEnabled(true);
					}
				});
			} else if (msg.what == 4) {
				// Code 4 slides the other way and leaves the widget's enabled state untouched.
				float scrollwidth =
						pageWidget.getWidth() + (mar_left * 2) * realProportion
								- screenWidth;
				AnimationSet animationSet = new AnimationSet(true);
				TranslateAnimation translateAnimation =
						new TranslateAnimation(0, scrollwidth, 0, 0);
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
						// 动画重置
						isfinish = true;
						pageWidgetChangeHandler.sendEmptyMessage(4);
						rel_container_page.clearAnimation();
					}
				});
			} else if (msg.what == 5) {
				float scrollwidth =
						pageWidget.getWidth() + (mar_left * 2) * realProportion
								- screenWidth;
				pageWidget.setEnabled(false);
				float anchor_point_x = pageWidget.getWidth() / 2;
				AnimationSet animationSet = new AnimationSet(true);
				TranslateAnimation translateAnimation =
						new TranslateAnimation(0, -scrollwidth, 0, 0);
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
						// 动画重置
						isfinish = true;
						pageWidgetChangeHandler.sendEmptyMessage(5);
						rel_container_page.clearAnimation();
						pageWidget.setEnabled(true);
					}
				});
			} else if (msg.what == 6) {
				float scrollwidth =
						pageWidget.getWidth() + (mar_left * 2) * realProportion
								- screenWidth;
				pageWidget.setEnabled(false);
				float anchor_point_x = pageWidget.getWidth() / 2;
				AnimationSet animationSet = new AnimationSet(true);
				TranslateAnimation translateAnimation =
						new TranslateAnimation(0, scrollwidth, 0, 0);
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
						// 动画重置
						isfinish = true;
						pageWidgetChangeHandler.sendEmptyMessage(6);
						rel_container_page.clearAnimation();
						pageWidget.setEnabled(true);
					}
				});
			}
		}
	};

	/**
	 * Main-thread busy flag: false while an automatic run or a zoomed slide is in progress.
	 * onBackPressed, backToParent, the autoplay clicks and the zoom click each check it.
	 */
	private boolean isfinish = true;

	/*
	 * 放大缩小后的处理
	 */
	private Handler pageWidgetChangeHandler = new Handler() {
		// Each branch computes the unzoomed page size from the background of page index 1, resizes
		// rel_container_page, resets the widget's animation and loads two adapter views around
		// noEnlargeposition. Codes 0, 3, 4, 5 and 6 scale the size by realProportion; code 1 uses
		// it unscaled.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				try {
					PreviewBean previewBean =
							new PreviewBean(pagesArray.getJSONObject(1));
					BackGroundImg backImgBean =
							new BackGroundImg(
									previewBean.getBackgroundimg());
					WindowManager wm =
							(WindowManager) getSystemService(Context.WINDOW_SERVICE);
					screenWidth = wm.getDefaultDisplay().getWidth();
					float mar_left =
							getResources().getDimension(
									R.dimen.pb_edit_preview_book_mar_left);
					float width = screenWidth - 2 * mar_left;
					// Half the page width times the background's aspect ratio; for example a
					// screen of 1080, a margin of 40 and a 2000x1000 background give a width of
					// 1000 and a height of 1000 * 1000 / 2 / 2000 = 250.
					float height = backImgBean.getH() * width / 2
							/ backImgBean.getW();
					Log.e("height", height + "");
					float proportion =
							(rel_container.getHeight() - getResources().getDimension(
									R.dimen.pb_pb_over_all_text_marleft))
									/ height;
					Log.e("height", height * proportion + "");
					FrameLayout.LayoutParams layoutParams =
							new FrameLayout.LayoutParams(
									(int) (realProportion * width),
									(int) (realProportion * height));
					// The left margin uses the zoom-in field mar_left, not the local dimension, so
					// the zoomed page lines up with the scale pivot.
					layoutParams.setMargins((int) (realProportion * PhotoBookPreviewActivity.this.mar_left),
							0, 0, 0);
					layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
					RelativeLayout.LayoutParams rel_params =
							new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.FILL_PARENT,
									RelativeLayout.LayoutParams.FILL_PARENT);
					rel_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

					pageWidget.setLayoutParams(rel_params);
					rel_container_page.setLayoutParams(layoutParams);

					// 点击下一页时重新初始化
					pageWidget.abortAnimation();
					// Every widget reset in this file passes this same fixed point before loading
					// new views.
					pageWidget.calcCornerXY(1197.102f, 723.3948f);
					Log.e("noEnlargeposition", "" + noEnlargeposition);
					// A stored position of -1 or lower is raised to 0 before the offsets below are
					// applied.
					if (noEnlargeposition <= -1) {
						noEnlargeposition = 0;
					}
					// The next view is the page before the stored position and the transcript view
					// is the stored position itself. Codes 1, 5 and 6 use the same pair, code 3
					// uses the pair one page later and code 4 the pair one page earlier.
					pageWidget.currentPosition = noEnlargeposition - 1;
					pageWidget.setNextView(PageWidget.mAdapter.getView(noEnlargeposition - 1,
							pageWidget.getNextView(), null));
					pageWidget.setNextViewTranscript(PageWidget.mAdapter.getView(noEnlargeposition,
							pageWidget.getNextViewTranscript(), null));
					pageWidget.isAnimated = true; // 执行动画
					pageWidget.postInvalidate();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == 1) {
				// Code 1 follows zoom out: the container goes back to the unscaled, centered size
				// that ViewInit set, and the stored position is not re-read.
				try {
					PreviewBean previewBean =
							new PreviewBean(pagesArray.getJSONObject(1));
					BackGroundImg backImgBean =
							new BackGroundImg(
									previewBean.getBackgroundimg());
					float mar_left =
							getResources().getDimension(
									R.dimen.pb_edit_preview_book_mar_left);
					float width = screenWidth - 2 * mar_left;
					float height = backImgBean.getH() * width / 2
							/ backImgBean.getW();
					FrameLayout.LayoutParams layoutParams =
							new FrameLayout.LayoutParams((int) width, (int) height);
					layoutParams.gravity = Gravity.CENTER;
					rel_container_page.setLayoutParams(layoutParams);
					// 点击下一页时重新初始化
					pageWidget.abortAnimation();
					pageWidget.calcCornerXY(1197.102f, 723.3948f);
					pageWidget.currentPosition = noEnlargeposition - 1;
					pageWidget.setNextView(PageWidget.mAdapter.getView(noEnlargeposition - 1,
							pageWidget.getNextView(), null));
					pageWidget.setNextViewTranscript(PageWidget.mAdapter.getView(noEnlargeposition,
							pageWidget.getNextViewTranscript(), null));
					pageWidget.isAnimated = true; // 执行动画
					pageWidget.postInvalidate();
				} catch (Exception e) {
				}
			} else if (msg.what == 3) {
				try {
					// Code 3 follows a left slide: it re-reads the adapter position and anchors
					// the zoomed page to the right with a scaled right margin.
					noEnlargeposition = PhotoBookPreviewAdapter.position;
					PreviewBean previewBean =
							new PreviewBean(pagesArray.getJSONObject(1));
					BackGroundImg backImgBean =
							new BackGroundImg(
									previewBean.getBackgroundimg());
					float mar_left =
							getResources().getDimension(
									R.dimen.pb_edit_preview_book_mar_left);
					float width = screenWidth - 2 * mar_left;
					float height = backImgBean.getH() * width / 2
							/ backImgBean.getW();
					FrameLayout.LayoutParams layoutParams =
							new FrameLayout.LayoutParams((int) (realProportion * width),
									(int) (realProportion * height));
					layoutParams.setMargins(0, 0, (int) (PhotoBookPreviewActivity.this.mar_left * realProportion),
							0);
					layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
					rel_container_page.setLayoutParams(layoutParams);
					// 点击下一页时重新初始化
					pageWidget.abortAnimation();
					pageWidget.calcCornerXY(1197.102f, 723.3948f);
					pageWidget.currentPosition = noEnlargeposition;
					pageWidget.setNextView(PageWidget.mAdapter.getView(noEnlargeposition,
							pageWidget.getNextView(), null));
					pageWidget.setNextViewTranscript(PageWidget.mAdapter.getView(noEnlargeposition
							+ 1, pageWidget.getNextViewTranscript(), null));
					pageWidget.isAnimated = true; // 执行动画
					pageWidget.postInvalidate();
				} catch (Exception e) {
					Log.e("msg.what = 3", "catch---msg.what = 3");
				}
			} else if (msg.what == 4) {
				try {
					// Code 4 follows a right slide: it re-reads the screen width, anchors the page
					// to the left and starts a rightward turn of the widget.
					noEnlargeposition = PhotoBookPreviewAdapter.position;
					PreviewBean previewBean =
							new PreviewBean(pagesArray.getJSONObject(1));
					BackGroundImg backImgBean =
							new BackGroundImg(
									previewBean.getBackgroundimg());
					WindowManager wm =
							(WindowManager) getSystemService(Context.WINDOW_SERVICE);
					screenWidth = wm.getDefaultDisplay().getWidth();
					float mar_left =
							getResources().getDimension(
									R.dimen.pb_edit_preview_book_mar_left);
					float width = screenWidth - 2 * mar_left;
					float height = backImgBean.getH() * width / 2
							/ backImgBean.getW();
					Log.e("height", height + "");

					FrameLayout.LayoutParams layoutParams =
							new FrameLayout.LayoutParams(
									(int) (realProportion * width),
									(int) (realProportion * height));
					layoutParams.setMargins((int) (realProportion * PhotoBookPreviewActivity.this.mar_left), 0,
							0, 0);
					layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
					RelativeLayout.LayoutParams rel_params =
							new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.FILL_PARENT,
									RelativeLayout.LayoutParams.FILL_PARENT);
					rel_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

					pageWidget.setLayoutParams(rel_params);
					rel_container_page.setLayoutParams(layoutParams);

					// 点击下一页时重新初始化
					pageWidget.abortAnimation();
					pageWidget.calcCornerXY(1197.102f, 723.3948f);
					pageWidget.currentPosition = noEnlargeposition - 2;
					pageWidget.setNextView(PageWidget.mAdapter.getView(noEnlargeposition - 2,
							pageWidget.getNextView(), null));
					pageWidget.setNextViewTranscript(PageWidget.mAdapter.getView(noEnlargeposition - 1,
							pageWidget.getNextViewTranscript(), null));
					// Unlike codes 0, 1 and 3, codes 4, 5 and 6 also start a rightward turn with
					// the argument 10.
					pageWidget.startAnimationToright(10);
					pageWidget.isAnimated = true; // 执行动画
					pageWidget.postInvalidate();
				} catch (Exception e) {
					Log.e("msg.what = 4", "catch---msg.what = 4");
				}
			} else if (msg.what == 5) {
				try {
					// Code 5 uses the right-anchored layout of code 3 but the view pair of code 0,
					// and it starts a rightward turn.
					noEnlargeposition = PhotoBookPreviewAdapter.position;
					PreviewBean previewBean =
							new PreviewBean(pagesArray.getJSONObject(1));
					BackGroundImg backImgBean =
							new BackGroundImg(
									previewBean.getBackgroundimg());
					float mar_left =
							getResources().getDimension(
									R.dimen.pb_edit_preview_book_mar_left);
					float width = screenWidth - 2 * mar_left;
					float height = backImgBean.getH() * width / 2
							/ backImgBean.getW();
					Log.e("height", height + "");
					FrameLayout.LayoutParams layoutParams =
							new FrameLayout.LayoutParams((int) (realProportion * width),
									(int) (realProportion * height));
					layoutParams.setMargins(0, 0, (int) (PhotoBookPreviewActivity.this.mar_left * realProportion),
							0);
					layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
					rel_container_page.setLayoutParams(layoutParams);

					// 点击下一页时重新初始化
					pageWidget.abortAnimation();
					pageWidget.calcCornerXY(1197.102f, 723.3948f);
					pageWidget.currentPosition = noEnlargeposition - 1;
					pageWidget.setNextView(PageWidget.mAdapter.getView(noEnlargeposition - 1,
							pageWidget.getNextView(), null));
					pageWidget.setNextViewTranscript(PageWidget.mAdapter.getView(noEnlargeposition,
							pageWidget.getNextViewTranscript(), null));
					pageWidget.startAnimationToright(10);
					pageWidget.isAnimated = true; // 执行动画
					pageWidget.postInvalidate();
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("msg.what = 5", "catch---msg.what = 5");
				}
			} else if (msg.what == 6) {
				try {
					// Code 6 uses the left-anchored layout of codes 0 and 4 with the view pair of
					// code 0, and it starts a rightward turn.
					noEnlargeposition = PhotoBookPreviewAdapter.position;
					PreviewBean previewBean =
							new PreviewBean(pagesArray.getJSONObject(1));
					BackGroundImg backImgBean =
							new BackGroundImg(
									previewBean.getBackgroundimg());
					float mar_left =
							getResources().getDimension(
									R.dimen.pb_edit_preview_book_mar_left);
					float width = screenWidth - 2 * mar_left;
					float height = backImgBean.getH() * width / 2
							/ backImgBean.getW();
					Log.e("height", height + "");
					FrameLayout.LayoutParams layoutParams =
							new FrameLayout.LayoutParams((int) (realProportion * width),
									(int) (realProportion * height));
					layoutParams.setMargins((int) (realProportion * PhotoBookPreviewActivity.this.mar_left), 0,
							0, 0);
					layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
					RelativeLayout.LayoutParams rel_params =
							new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.FILL_PARENT,
									RelativeLayout.LayoutParams.FILL_PARENT);
					rel_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

					pageWidget.setLayoutParams(rel_params);
					rel_container_page.setLayoutParams(layoutParams);
					// 点击下一页时重新初始化
					pageWidget.abortAnimation();
					pageWidget.calcCornerXY(1197.102f, 723.3948f);
					pageWidget.currentPosition = noEnlargeposition - 1;
					pageWidget.setNextView(PageWidget.mAdapter.getView(noEnlargeposition - 1,
							pageWidget.getNextView(), null));
					pageWidget.setNextViewTranscript(PageWidget.mAdapter.getView(noEnlargeposition,
							pageWidget.getNextViewTranscript(), null));
					pageWidget.startAnimationToright(10);
					pageWidget.isAnimated = true; // 执行动画
					pageWidget.postInvalidate();
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("msg.what = 6", "catch---msg.what = 6");
				}
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any JSONException, including a missing "Issimple" or "pages" key, is only printed;
		// ViewInit is then skipped, so pageWidget and adapter stay unset.
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_photo_book_preview);
		setTitle("照片书预览");
		templateInfo = getIntent().getStringExtra("templateInfo");
		photoList = getIntent().getStringExtra("photoList");
		// 获取标题返回键
		relativelayout_activityBase_back =
				(RelativeLayout) findViewById(R.id.relativelayout_activityBase_back);
		relativelayout_activityBase_back.setVisibility(View.VISIBLE);
		try {
			templateInfoObj = new JSONObject(templateInfo);
			if (templateInfoObj.has("Shadow_right")) {
				Log.e("Shadow_right",
						templateInfoObj.getString("Shadow_right"));
			}
			Issimple = templateInfoObj.getString("Issimple");
			// The pages array is stored as a string inside the template object, so it is parsed a
			// second time here.
			JSONArray templete = new JSONArray(templateInfoObj.getString("pages"));
			// 获取的json对象的总页数
			pageNum = templete.length() - 1;
			this.pagesArray = templete;
			photoListArray = new JSONArray(photoList);

			// These two loops only log the photo and page entries.
			for (int i = 0; i < photoListArray.length(); i++) {
				Log.e(TAG, "photoList数量" + photoListArray.length());
				Log.e(TAG, "photoList" + photoListArray.getString(i));
			}
			for (int i = 0; i < pagesArray.length(); i++) {
				Log.e(TAG, "数量" + pagesArray.length());
				Log.e(TAG, pagesArray.getString(i));
			}
			ViewInit(templete, photoListArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// 清空静态变量信息
	@Override
	protected void onDestroy() {
		// The adapter's static lists outlive this activity, so they are emptied here to keep a
		// later preview from seeing these entries.
		super.onDestroy();
		PhotoBookPreviewAdapter.previewBeans.clear();
		PhotoBookPreviewAdapter.textList.clear();
		PhotoBookPreviewAdapter.bottomTextList.clear();
	}

	/**
	 * Binds the views, registers this activity for the six clicks and sets the unscaled, centered
	 * container size, then gives the widget its first adapter.
	 */
	private void ViewInit(JSONArray templateInfos, JSONArray photoList) {
		pageWidget = (PageWidget) findViewById(R.id.pagewidget);
		image_automaticpreview =
				(ImageView) findViewById(R.id.image_automaticpreview);
		image_globalpreview =
				(ImageView) findViewById(R.id.image_globalpreview);
		image_zoom_add = (ImageView) findViewById(R.id.image_zoom_add);
		textView_automaticpreview =
				(TextView) findViewById(R.id.textView_automaticpreview);
		text_globalpreview =
				(TextView) findViewById(R.id.text_globalpreview);
		textView_zoom_add = (TextView) findViewById(R.id.textView_zoom_add);
		rel_container_page =
				(RelativeLayout) findViewById(R.id.rel_container_page);
		Shadow_left =
				(ImageView) findViewById(R.id.Shadow_left);
		Shadow_right = (ImageView) findViewById(R.id.Shadow_right);
		page_shadow_left =
				(ImageView) findViewById(R.id.page_shadow_left);
		page_shadow_right =
				(ImageView) findViewById(R.id.page_shadow_right);
		lin_total = (LinearLayout) findViewById(R.id.lin_total);
		rel_container = (FrameLayout) findViewById(R.id.rel_container);
		image_automaticpreview.setOnClickListener(this);
		image_globalpreview.setOnClickListener(this);
		image_zoom_add.setOnClickListener(this);
		textView_automaticpreview.setOnClickListener(this);
		text_globalpreview.setOnClickListener(this);
		textView_zoom_add.setOnClickListener(this);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		wm.getDefaultDisplay().getHeight();

		// A failure while reading the background size is only printed, and the container keeps its
		// size from the layout XML.
		try {
			PreviewBean previewBean =
					new PreviewBean(templateInfos.getJSONObject(1));
			// Here the background of page index 1 is read through CoverBackGroundBean, while
			// pageWidgetChangeHandler reads the same entry through BackGroundImg.
			CoverBackGroundBean backImgBean =
					new CoverBackGroundBean(
							previewBean.getBackgroundimg());
			float mar_left =
					getResources().getDimension(
							R.dimen.pb_edit_preview_book_mar_left);
			float width = screenWidth - 2 * mar_left;
			float height = backImgBean.getH() * width / 2
					/ backImgBean.getW();

			FrameLayout.LayoutParams layoutParams =
					new FrameLayout.LayoutParams((int) width, (int) height);
			layoutParams.gravity = Gravity.CENTER;
			rel_container_page.setLayoutParams(layoutParams);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The else branch only adds a log of the page's "backimg" value before building the
		// adapter with false.
		if (Issimple.equals("1")) {
			adapter =
					new PhotoBookPreviewAdapter(this, templateInfos,
							photoList, simPleHandler, true);
			pageWidget.setAdapter(adapter);
		} else {
			try {
				PreviewBean previewBean =
						new PreviewBean(templateInfos.getJSONObject(1));
				Log.e("upLoadurl---------", previewBean.getBackgroundimg()
						.getString("backimg"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			adapter =
					new PhotoBookPreviewAdapter(this, templateInfos,
							photoList, simPleHandler, false);
			pageWidget.setAdapter(adapter);
		}
	}

	@Override
	public void onBackPressed() {
		// Back presses are ignored while a run or a slide is in progress.
		if (isfinish) {
			super.onBackPressed();
		}
	}

	@Override
	public void backToParent(View view) {
		// The parent method always runs first; finish is called only when the screen is idle.
		super.backToParent(view);
		if (isfinish) {
			finish();
		}
	}

	/**
	 * Clears isfinish first, so repeat clicks are ignored until the run ends, then installs a new
	 * adapter built from the parsed arrays and starts a new AlbumThread.
	 */
	public void albumPreview() {
		isfinish = false;
		if (Issimple.equals("1")) {
			adapter =
					new PhotoBookPreviewAdapter(this, pagesArray,
							photoListArray, simPleHandler, true);
		} else {
			adapter =
					new PhotoBookPreviewAdapter(this, pagesArray,
							photoListArray, simPleHandler, false);
		}
		pageWidget.setAdapter(adapter);
		thread = new AlbumThread();
		thread.start();
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		// Reports the click to the GrowingIO agent before the click is handled.
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
			case R.id.image_automaticpreview: // 点击自动预览
				// Autoplay starts only when the book is not zoomed and nothing else is running.
				if (!pageWidget.getIsEnlarge() && isfinish) {
					albumPreview();
				}
				break;
			case R.id.textView_automaticpreview : // 点击自动预览
				if (!pageWidget.getIsEnlarge() && isfinish) {
					albumPreview();
				}
				break;
			case R.id.image_globalpreview: // 点击全局预览
			case R.id.text_globalpreview:
				if (!isfinish && thread != null) {
					// This only sets the flag. AlbumThread checks it after each wait and stops
					// posting turns.
					thread.setIsstop(true);
				}
				// The raw JSON strings are forwarded unchanged, whether or not a run was stopped.
				Intent intent =
						new Intent(PhotoBookPreviewActivity.this,
								PhotoBookPreviewOverAllActivity.class);
				intent.putExtra("templateInfo", templateInfo);
				intent.putExtra("photoList", photoList);
				startActivity(intent);
				break;
			case R.id.image_zoom_add:
				if (isfinish) {
					// The current adapter page is stored so the layout applied after the animation
					// can reload around it.
					noEnlargeposition = PhotoBookPreviewAdapter.position;
					int selectNum = selectEnlarge + 1;
					selectEnlarge = selectNum;
					// Both zoom controls are disabled for the length of the animation and enabled
					// again in its end listener.
					if (selectNum % 2 == 1) {
						image_zoom_add.setEnabled(false);
						textView_zoom_add.setEnabled(false);
						AnimationSet animationSet =
								new AnimationSet(true);
						float container_hei = rel_container.getHeight();
						float pagewidget_hei = pageWidget.getHeight();
						float pageWidget_wid = pageWidget.getWidth();
						int screenWidth;
						WindowManager wm =
								(WindowManager) getSystemService(Context.WINDOW_SERVICE);
						screenWidth = wm.getDefaultDisplay().getWidth();
						// For example, a container 950 high, a widget 500 high and 1000 wide, and
						// a screen 1080 wide give a proportion of 1.9, mar_left = 40 and
						// realProportion = 1.7.
						float proportion =
								(container_hei) / pagewidget_hei;
						mar_left = (screenWidth - pageWidget_wid) / 2;
						realProportion =
								17f * (proportion) / 19f;
						// The pivot is an absolute point mar_left to the left of the container at
						// its vertical middle, so the book grows away from the screen's left edge.
						ScaleAnimation alphaAnimation =
								new ScaleAnimation(1.0f, realProportion, 1, realProportion,
										-mar_left, pagewidget_hei / 2);
						textView_zoom_add.setText("缩小");
						image_zoom_add
								.setBackgroundResource(R.drawable.pagebtn_zoom_reduce);
						// The enlarge flags and changePageHandler are set before the animation
						// starts, so page turns made while zoomed route through the slide handler.
						pageWidget.setIsEnlarge(true);
						adapter.setEnlarge(true);
						pageWidget.setUIhandler(changePageHandler);
						alphaAnimation.setDuration(1000);
						animationSet.addAnimation(alphaAnimation);
						animationSet.setFillAfter(true);
						rel_container_page.startAnimation(animationSet);
						alphaAnimation
								.setAnimationListener(new Animation.AnimationListener() {

									@Override
									public void onAnimationStart(
											Animation animation) {

									}

									@Override
									public void onAnimationRepeat(
											Animation animation) {

									}

									@Override
									public void onAnimationEnd(Animation animation) {
										// Code 0 replaces the scale with real zoomed layout
										// params.
										pageWidgetChangeHandler.sendEmptyMessage(0);
										rel_container_page.clearAnimation();
										image_zoom_add.setEnabled(true);
										textView_zoom_add.setEnabled(true);
									}
								});
					} else {
						// 执行缩小动画，防止在动画的过程中连续点击放大/缩小按钮
						image_zoom_add.setEnabled(false);
						textView_zoom_add.setEnabled(false);
						// The flags are cleared before the animation, and again below after it
						// starts.
						pageWidget.setIsEnlarge(false);
						adapter.setEnlarge(false);
						AnimationSet animationSet =
								new AnimationSet(true);
						ScaleAnimation translateAnimation;
						// The pivot depends on which half is shown: a left pivot for the left
						// page, otherwise a point past the right edge. Scaling by 1 /
						// realProportion (1 / 1.7 is about 0.59) undoes the zoom.
						if (pageWidget.getIsLeft()) {
							translateAnimation =
									new ScaleAnimation(1, 1 / realProportion, 1, 1 / realProportion,
											-mar_left * realProportion,
											pageWidget.getHeight() / 2);
						} else {
							translateAnimation =
									new ScaleAnimation(1, 1 / realProportion, 1, 1 / realProportion,
											pageWidget.getWidth() + mar_left * realProportion,
											pageWidget.getHeight() / 2);
						}
						// 创建动画
						translateAnimation.setDuration(1000);
						animationSet.addAnimation(translateAnimation);
						animationSet.setFillAfter(true);
						rel_container_page.startAnimation(animationSet);
						textView_zoom_add.setText("放大");
						adapter.setEnlarge(false);
						pageWidget.setIsEnlarge(false);
						image_zoom_add
								.setBackgroundResource(R.drawable.pagebtn_zoom_add);
						translateAnimation
								.setAnimationListener(new Animation.AnimationListener() {

									@Override
									public void onAnimationStart(
											Animation animation) {
									}

									@Override
									public void onAnimationRepeat(
											Animation animation) {
									}

									@Override
									public void onAnimationEnd(Animation animation) {
										// Code 1 restores the centered unscaled layout, and the
										// widget is marked as showing its left side again.
										pageWidgetChangeHandler.sendEmptyMessage(1);
										rel_container_page.clearAnimation();
										image_zoom_add.setEnabled(true);
										// 将页面显示的位置改为左边
										pageWidget.setIsLeft(true);
										textView_zoom_add.setEnabled(true);

									}
								});
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Draws the given text view into a bitmap on a new thread. The bitmap is sized from the text
	 * box at index position of the first preview bean, saved as a PNG and its file name appended
	 * to PhotoBookPreviewAdapter.textList.
	 */
	private void InterceptCover(final TextView textView, final int position) {
		Log.e("wid-----hei", textView.getWidth() + "" + textView.getHeight() + "");

		textView_text = textView;
		if (textView == null) {
			Log.i("xing", "savePicture: ------------------textView为空------");
		}

		new Thread(new Runnable() {

			@Override
			public void run() {
				// 得到要截取的bitmap
				Bitmap bm = getViewBitMap(textView, position);
				Log.e("bm", bm + "");
				// 获取系统时间
				time =
						(new StringBuilder(String.valueOf(System.currentTimeMillis()))).toString();
				Log.e("开始保存图片", "开始保存图片");
				// The saved name and the listed name are built from the same time value, so they
				// match.
				savePicture(bm,
						(new StringBuilder(String.valueOf(time))).append("test.png").toString());
				PhotoBookPreviewAdapter.textList.add(((new StringBuilder(String.valueOf(time)))).append(
						"test.png").toString());
				textView_text.destroyDrawingCache();
			}
		}).start();
	}

	// 截取bitmap并缩放
	public static Bitmap getViewBitMap(View view, int position) {
		// The bitmap size is the text box's w and h, parsed as integers and multiplied by the
		// adapter's cover proportions; for example w "300" with a width proportion of 1.5 gives
		// 450 px. A JSONException is only printed and leaves jsonObject null.
		JSONObject jsonObject = null;
		try {
			jsonObject =
					PhotoBookPreviewAdapter.previewBeans.get(0).getPtexts()
							.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PtextsBean ptextBean = new PtextsBean(jsonObject);
		// A w or h value that is not an integer string makes parseInt throw NumberFormatException.
		int budgetWidth = Integer.parseInt(ptextBean.getW());
		int budgetHeight = Integer.parseInt(ptextBean.getH());
		Log.e("budgetWidth---budgetHeight", ((int) (budgetWidth * PhotoBookPreviewAdapter.proportion_cover_width))
				+ "---" + (int) (budgetHeight * PhotoBookPreviewAdapter.proportion_cover_height));
		Log.e("proportion-wid---proportion-hei",
				PhotoBookPreviewAdapter.proportion_cover_width + "---"
						+ (int) PhotoBookPreviewAdapter.proportion_cover_height);
		Bitmap bitmap =
				Bitmap.createBitmap(
						(int) (budgetWidth * PhotoBookPreviewAdapter.proportion_cover_width),
						(int) (budgetHeight * PhotoBookPreviewAdapter.proportion_cover_height),
						Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The view draws at its own size, and anything beyond the bitmap's bounds is clipped.
		view.draw(canvas); // 将布局画到canvas上
		return bitmap;
	}

	/**
	 * 保存图片
	 *
	 * @param fileName
	 */
	public void savePicture(Bitmap bm, String fileName) {
		// A null bitmap is only logged. Otherwise the image is written to the "test" folder under
		// external storage, which is created if it is missing, and an IOException is only printed.
		if (bm == null) {
			Log.i("xing", "savePicture: ------------------图片为空------");
		} else {
			Log.e("进入保存图片放发", "进入保存图片放发");
			// 图片保存路径
			File foder =
					new File(((new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory()
							.getAbsolutePath()))).append("/test")).toString());
			if (!foder.exists()) {
				foder.mkdirs();
			}
			File myCaptureFile = new File(foder, fileName);
			try {
				if (!myCaptureFile.exists()) {
					myCaptureFile.createNewFile();
				}
				BufferedOutputStream bos =
						new BufferedOutputStream(new FileOutputStream(myCaptureFile));
				// PNG is lossless, so the quality value 90 has no effect.
				bm.compress(Bitmap.CompressFormat.PNG, 90, bos);
				bos.flush();
				bos.close();
				Log.e("保存成功", "保存成功");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Sends page numbers to turnPageHandler, one per second on the main thread's queue, so every
	 * widget change happens on the main thread.
	 */
	class AlbumThread extends Thread {
		/**
		 * volatile, so the main thread's write in setIsstop is seen by the loop.
		 */
		private volatile boolean isStop = false;

		@Override
		public void run() {
			super.run();
			// isStop is read here, before the first message, and again after each wait.
			if (!isStop) {
				// Each pass sleeps one second and then sends i. With pageNum 20, messages 0 to 10
				// turn pages, 11 rebuilds the adapter and 12 turns back to page 0 and clears the
				// busy state.
				for (int i = 0; i <= pageNum / 2 + 2; i++) {
					try {
						Thread.sleep(1000);
						if (isStop) {
							// On a stop, isfinish is restored through the handler, so it is only
							// written on the main thread.
							turnPageHandler.post(new Runnable() {
								@Override
								public void run() {
									isfinish = true;
								}
							});
							break;
						}
						// 1. 获取消息
						Message msg = new Message();
						msg.what = i;
						// 2. 将消息发送到主线程的消息队列
						turnPageHandler.sendMessage(msg);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}

		private void setIsstop(boolean isStop) {
			this.isStop = isStop;
		}
	}

	/**
	 * Handles AlbumThread's numbers: pageNum / 2 + 1 installs a fresh adapter, pageNum / 2 + 2
	 * turns to page 0 and ends the run, and any other number turns to that page index.
	 */
	private Handler turnPageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The rebuilt adapter comes from the same parsed arrays and the same Issimple choice
			// as in albumPreview.
			if (pageNum / 2 + 1 == msg.what) {
				if (Issimple.equals("1")) {
					adapter =
							new PhotoBookPreviewAdapter(PhotoBookPreviewActivity.this,
									pagesArray, photoListArray, simPleHandler, true);
				} else {
					adapter =
							new PhotoBookPreviewAdapter(PhotoBookPreviewActivity.this,
									pagesArray, photoListArray, simPleHandler, false);
				}
				pageWidget.setAdapter(adapter);
			} else if (pageNum / 2 + 2 == msg.what) {
				// The final message loads index 0 into both views before the closing turn.
				pageWidget.abortAnimation();
				pageWidget.calcCornerXY(1197.102f, 723.3948f);
				pageWidget.setNextView(PageWidget.mAdapter.getView(0,
						pageWidget.getNextView(), null));
				pageWidget.setNextViewTranscript(PageWidget.mAdapter.getView(0,
						pageWidget.getNextViewTranscript(), null));
				// 计算屏幕的宽高
				WindowManager wm =
						(WindowManager) getSystemService(Context.WINDOW_SERVICE);
				int screenWidth = wm.getDefaultDisplay().getWidth();
				float mar_width =
						getResources().getDimension(
								R.dimen.pb_edit_preview_book_mar_left);
				float width = screenWidth - 2 * mar_width;
				float difference =
						getResources().getDimension(
								R.dimen.pb_edit_preview_book_difference);
				float nav_hei =
						getResources().getDimension(
								R.dimen.navigation_title_height);
				float pageWidget_mar_top =
						getResources().getDimension(
								R.dimen.pb_preview_widget_mar_top);
				// 得到rel_container的高度
				float rel = rel_container.getHeight();
				// 得到PageWidget的高度
				float pageWidget_hei = pageWidget.getHeight();
				float mar_top = (rel - pageWidget_hei) / 2;
				float mar_hei =
						getResources().getDimension(
								R.dimen.pb_edit_preview_book_difference_height);
				// The turn starts near the page's right edge and a computed height. For example
				// mar_width 40 and difference 30 on a 1080 screen give x = 1010; nav 120, top 20,
				// rel 950, widget 500 and mar_hei 50 give y = 120 + 20 + 225 + 225 - 50 = 540.
				int y =
						(int) (nav_hei + pageWidget_mar_top + mar_top + mar_top - mar_hei);
				int x = (int) (mar_width + width - difference);
				Log.e(" touch  y ", y + "-----");
				pageWidget.startAnimationOut(300, x, y);
				pageWidget.isAnimated = true; // 执行动画
				pageWidget.postInvalidate();
				// Set as soon as the closing turn starts, not when it finishes.
				isfinish = true;
			} else {
				Log.e("pageNum", msg.what + "");
				pageWidget.abortAnimation();
				pageWidget.calcCornerXY(1197.102f, 723.3948f);
				// The message number is the adapter index for both views, and the same start point
				// as in the final branch is used.
				pageWidget.setNextView(PageWidget.mAdapter.getView(msg.what,
						pageWidget.getNextView(), null));
				pageWidget.setNextViewTranscript(PageWidget.mAdapter.getView(msg.what,
						pageWidget.getNextViewTranscript(), null));
				// 计算屏幕的宽高
				WindowManager wm =
						(WindowManager) getSystemService(Context.WINDOW_SERVICE);
				int screenWidth = wm.getDefaultDisplay().getWidth();
				float mar_width =
						getResources().getDimension(
								R.dimen.pb_edit_preview_book_mar_left);
				float width = screenWidth - 2 * mar_width;
				float difference =
						getResources().getDimension(
								R.dimen.pb_edit_preview_book_difference);
				float nav_hei =
						getResources().getDimension(
								R.dimen.navigation_title_height);
				float pageWidget_mar_top =
						getResources().getDimension(
								R.dimen.pb_preview_widget_mar_top);
				// 得到rel_container的高度
				float rel = rel_container.getHeight();
				// 得到PageWidget的高度
				float pageWidget_hei = pageWidget.getHeight();
				float mar_top = (rel - pageWidget_hei) / 2;
				float mar_hei =
						getResources().getDimension(
								R.dimen.pb_edit_preview_book_difference_height);
				int y =
						(int) (nav_hei + pageWidget_mar_top + mar_top + mar_top - mar_hei);
				int x = (int) (mar_width + width - difference);
				Log.e(" touch  y ", y + "-----");
				pageWidget.startAnimationOut(300, x, y);
				pageWidget.isAnimated = true; // 执行动画
				pageWidget.postInvalidate();
				Log.e("mar_width", mar_width + "");
				Log.e("pageWidget.getWidth()", pageWidget.getWidth() + "");
			}
		}
	};

}
